package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInUser;

/** The item exchange (map button 4103): resources (擂台貨) for items, each row as often as it allows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemExchangeListFragmentTest {

	private AppDriver mApp;

	@After
	public void tearDown() {
		mApp.close();
	}

	@Test
	public void resourcesBuyItems() throws Exception {
		mApp = new AppDriver();
		StandInUser user = mApp.returningUser();
		user.addItem(102, 60);
		// a new process: the exchange history of an earlier test is not kept
		RvrUserManager.getInstance().setRvrShopHistory(null);
		mApp.home();
		mApp.mapButton(4103);
		mApp.waitFor("the exchange list", () -> mApp.describe().contains("ItemExchangeListFragment"));
		ListView lv = (ListView) mApp.activity().findViewById(android.R.id.list);
		mApp.waitFor("the exchange rows", () -> lv.getChildCount() > 1);
		int open = corner(lv.getChildAt(1).findViewById(R.id.exchange_remain_button));
		mApp.tap(lv.getChildAt(1).findViewById(R.id.exchange_remain_button));
		mApp.tap(R.id.submit);
		mApp.tap(R.id.close);
		assertEquals(1, user.getItem(104));
		assertEquals(10, user.getItem(102));
		assertEquals(10, UserManager.getInstance().getUserProperty().getItemCount(102));
		assertEquals(4, RvrUtility.getRemainCount(1));
		// 10 left of the 50 the row costs: its button is drawn masked (dimmed)
		assertTrue(Color.green(corner(lv.getChildAt(1).findViewById(R.id.exchange_remain_button))) < Color.green(open));

		mApp.tap(lv.getChildAt(1).findViewById(R.id.exchange_remain_button));
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.dialog_item_exchange_resource_ng_message)));
		assertEquals(1, user.getItem(104));
	}

	/** The colour a view draws near its top left corner, clear of its text. */
	private static int corner(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp.getPixel(2, 2);
	}
}

package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot.AnimLotActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import standin.StandInUser;

/** The lottery (map button 4099): the coin lot and its repeat through the coin lot dialog, into room bought too, the line-up, a premium lot without tickets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotFragmentTest {

	private AppDriver mApp;
	private StandInUser mUser;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
		mApp.home();
		mApp.mapButton(4099);
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Drags the lot list down by a page, to the coin lot above the premium lots. */
	private void flingDown() {
		View v = mApp.activity().getWindow().getDecorView();
		float x = v.getWidth() / 2f, y = v.getHeight() / 4f, dy = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		mApp.pass(1500);
	}

	@Test
	public void coinLotDrawsCharactersThatJoinTheUser() throws Exception {
		flingDown();
		mApp.tap(R.id.coin_solo_button);
		mApp.watch(AnimLotActivity.class);
		mApp.tap(R.id.root);
		assertTrue(mApp.describe(), mApp.describe().contains("+LotResultFragment"));
		UserProperty property = UserManager.getInstance().getUserProperty();
		assertEquals(5, mUser.getCharacters().size());
		assertEquals(5, UserManager.getInstance().getUserCharaCount(false));
		assertEquals(1, property.getCharacterCount(4001651));
		assertEquals(2900, property.getMoney());

		// Again, ten at once, through the coin lot dialog: nine more characters and the item of the line-up.
		mApp.tap(R.id.repeat_button);
		mApp.tap(R.id.plural);
		mApp.watch(AnimLotActivity.class);
		for (int i = 0; i < 10 && mApp.describe().contains("NewCharacterLoadableDialog"); i++) {
			mApp.tap(R.id.root);
		}
		assertEquals(13, mUser.getCharacters().size());
		assertEquals(13, UserManager.getInstance().getUserCharaCount(false));
		assertEquals(1900, property.getMoney());
		assertEquals(mUser.getItem(5), property.getItemCount(5));
		assertEquals(2, mUser.getItem(5));
	}

	@Test
	public void coinLotDrawsIntoTheRoomBought() {
		// the room of the user's level is full, and five places more were bought
		while (mUser.getCharacters().size() < mUser.getInfo().get("max_chara").getAsInt()) {
			mUser.addCharacter(4001651, 1);
		}
		mUser.getInfo().addProperty("billing_chara_count", 5);
		flingDown();
		mApp.tap(R.id.coin_solo_button);
		mApp.watch(AnimLotActivity.class);
		assertEquals(mUser.getInfo().get("max_chara").getAsInt() + 1, mUser.getCharacters().size());
	}

	@Test
	public void premiumLotWithoutTicketsIsRefusedByTheClient() {
		mApp.tap(R.id.lineup_1);
		mApp.pass(1000);
		assertTrue(mApp.describe(), mApp.describe().contains("+LotLineUpListFragment"));
		mApp.tap(R.id.back_button);
		mApp.tap(R.id.solo);
		mApp.tap(R.id.submit);
		assertTrue(mApp.describe(), mApp.texts().contains(mApp.activity().getString(R.string.dialog_ask_purchase_ticket_title)));
		assertEquals(4, mUser.getCharacters().size());
	}
}

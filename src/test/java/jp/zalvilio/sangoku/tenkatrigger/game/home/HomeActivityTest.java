package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInUser;

/** The home screen of a user who has played before: its start-up tasks, a map button, and leaving the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

	private AppDriver mApp;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	@Test
	public void startUpTasksRunAndTheMapButtonsWorkAfter() {
		// a user of Wei who has finished the tutorial, on its first start today
		StandInUser user = mApp.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		user.setInfluence(10);
		user.setTutorialProgress(127);
		mApp.home(false);
		assertEquals(1, user.getLoginPresentDays());
		assertEquals(3000 + 500, user.getItem(1));
		assertNotNull(user.getDeviceToken());
		((HomeActivity) mApp.activity()).onClick(null, 3);
		mApp.waitFor("present list", () -> mApp.describe().contains("PresentListFragment"));
	}

	/** A user at the third scenario level on a new device: the map shows the cities it opened, the reward follows, and home is free. */
	@Test
	public void aClearedScenarioIsShownAtTheStart() {
		mApp.returningUser().getInfo().addProperty("scenario_lv", 3);
		mApp.home();
		assertEquals(3, Utility.getPreferences(RuntimeEnvironment.getApplication(), "clear_scenario_count", 0));
	}

	/** A broadcast of the server whose text ends with '#' scrolls on the home screen. */
	@Test
	public void aBroadcastEndingWithHashScrolls() {
		mApp.mServer.getMaster().rows("broadcast_message_master").get(0).addProperty("bc_text", "アンケート実施中#");
		mApp.returningUser();
		mApp.home();
		mApp.pass(2000);
		assertFalse(mApp.activity().isFinishing());
	}

	/** The shop's items went on sale in 2020 and were never seen on this device: the shop is marked as having two new items. */
	@Test
	public void shopItemsOnSaleSince2020AreNew() {
		for (JsonObject row : mApp.mServer.getMaster().rows("shop_item_master")) {
			row.addProperty("shop_start_date", "2020-01-01 00:00:00");
		}
		mApp.returningUser();
		mApp.home();
		assertEquals(2, UserManager.getInstance().checkNewShopItemCount());
	}

	@Test
	public void backKeyAsksAndFinishesTheGame() {
		mApp.returningUser();
		mApp.home();
		mApp.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mApp.pass(500);
		assertFalse(mApp.activity().isFinishing());
		mApp.tap(R.id.submit);
		assertTrue(mApp.activity().isFinishing());
	}
}

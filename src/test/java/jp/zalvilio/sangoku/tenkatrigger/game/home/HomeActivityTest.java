package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import standin.StandInUser;

/** The home screen of a user who has played before: its start-up tasks, a map button, and leaving the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

	private AppDriver mApp;

	/**
	 * Logs in as a user of Wei who has finished the tutorial, and lets the home screen's start-up
	 * tasks run. The tutorial flags are the device's, kept by a singleton that outlives a test:
	 * they start empty, as in a new process.
	 */
	public static StandInUser enterHome(AppDriver app) {
		TutorialManager.getInstance().resetTutoFlags();
		TutorialManager.getInstance().removeState();
		app.launch();
		app.waitFor(LoginActivity.class);
		app.tap(R.id.agree_button);
		app.tap(R.id.agree_button);
		StandInUser user = app.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		if (user.getInfluence() == 0) {
			user.setInfluence(10);
		}
		user.setTutorialProgress(127);
		app.tap(R.id.startButton);
		app.waitFor(HomeActivity.class);
		app.settleHome();
		return user;
	}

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
		StandInUser user = enterHome(mApp);
		assertEquals(1, user.getLoginPresentDays());
		assertEquals(3000 + 500, user.getItem(1));
		assertNotNull(user.getDeviceToken());
		((HomeActivity) mApp.activity()).onClick(null, 3);
		mApp.waitFor("present list", () -> mApp.describe().contains("PresentListFragment"));
	}

	@Test
	public void backKeyAsksAndFinishesTheGame() {
		// a device that has shown every guide, so that none holds the home screen
		enterHome(mApp);
		mApp.quit();
		for (int id : TutorialIds.INDIVIDUAL_TUTORIAL_ALL_ID_TBL) {
			TutorialManager.setFlag(id, true);
		}
		mApp.launch();
		mApp.waitFor(LoginActivity.class);
		mApp.tap(R.id.startButton);
		mApp.waitFor(HomeActivity.class);
		mApp.settleHome();
		mApp.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mApp.pass(500);
		assertFalse(mApp.activity().isFinishing());
		mApp.tap(R.id.submit);
		assertTrue(mApp.activity().isFinishing());
	}
}

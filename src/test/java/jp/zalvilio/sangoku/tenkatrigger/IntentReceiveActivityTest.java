package jp.zalvilio.sangoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import standin.StandInUser;

/** The URL scheme: a sangoku:// link, opened while the game runs or not, ends in its reward on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentReceiveActivityTest {

	private AppDriver mApp;
	private StandInUser mUser;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Opens the link as a browser does. */
	private void open(String url) {
		RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				.setClass(RuntimeEnvironment.getApplication(), IntentReceiveActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Waits for the home screen's dialog about the link. */
	private void waitForDialog(String dialog) {
		mApp.waitFor(dialog, () -> {
			mApp.surface();
			return mApp.describe().contains(dialog);
		});
	}

	@Test
	public void codeGivesItsReward() {
		mApp.home();
		int gems = mUser.getItem(10);
		open("sangoku://collabo001");
		waitForDialog("RewardDialogFragment");
		assertEquals(gems + 3, mUser.getItem(10));
	}

	/** Opened while the game is not running, the link starts the title, and home sends its code once. */
	@Test
	public void codeOpenedOnAColdStartIsSentOnce() {
		// the app's statics outlive a test: the game is not running, as in a new process
		CustomUrlSchemeManager.getInstance().setIsGameStarted(false);
		int gems = mUser.getItem(10);
		open("sangoku://collabo001");
		// the title (restarted through the splash where nothing is loaded yet) asks for the consent
		mApp.waitFor("terms", () -> mApp.activity() != null && mApp.describe().contains("LoginUserPolicyDialog"));
		mApp.tap(R.id.agree_button);
		mApp.tap(R.id.agree_button);
		mApp.tap(R.id.startButton);
		mApp.waitFor(HomeActivity.class);
		// the notices of the start-up come first
		mApp.waitFor("reward", () -> {
			mApp.surface();
			if (mApp.describe().contains("MyDecorationDialogFragment")) {
				mApp.tap(R.id.submit);
			}
			return mApp.describe().contains("RewardDialogFragment");
		});
		mApp.tap(R.id.close);
		mApp.waitFor(HomeActivity.class);
		assertFalse(mApp.describe(), mApp.texts().contains("取得に失敗しました"));
		assertEquals(gems + 3, mUser.getItem(10));
	}

	@Test
	public void unknownCodeShowsTheClientsError() {
		mApp.home();
		open("sangoku://nosuchcode");
		waitForDialog("MyDecorationDialogFragment");
		mApp.waitFor("error", () -> mApp.texts().contains("プレゼントコードが存在しません"));
	}
}

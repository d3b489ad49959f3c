package jp.zalvilio.sangoku.tenkatrigger.game.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import standin.StandInUser;

/** The title screen: a new user's first start, and the takeover of an account from another device, which that device is told of. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

	private AppDriver mApp;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mApp.agreeToTerms();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	private static String uiid() {
		return Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid();
	}

	@Test
	public void newUserIsAskedForACountry() {
		mApp.tap(R.id.startButton);
		mApp.waitFor(SelectInfluenceActivity.class);
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.common_select_influence)));
		// Zero influence: the server knows the new user, but no country has been chosen yet.
		assertEquals(0, mApp.mServer.getUser(uiid()).getInfluence());
		assertTrue(MasterDatabaseManager.getInstance().getResourceVersion(mApp.activity()) > 0);
	}

	/** A user who played on another device: it has chosen Wei, finished the tutorial and reserved a takeover password. */
	private StandInUser takeOver(String password) {
		StandInUser user = mApp.mServer.getOrCreateUser("previous-device");
		user.setInfluence(10);
		user.setTutorialProgress(127);
		// The stored password is fixed, so only the typed one varies: "abc123" succeeds and
		// anything else is refused.
		user.setTransferPassword("abc123");
		mApp.tap(R.id.takeoverButton);
		((TextView) mApp.find(R.id.edit_mine_id)).setText(String.valueOf(user.getFriendCode()));
		((TextView) mApp.find(R.id.edit_mine_pass)).setText(password);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		String done = mApp.activity().getString(R.string.dialog_inheriting_success_title);
		String failed = mApp.activity().getString(R.string.dialog_inheriting_failed_title);
		// Either title ends the wait, so a refused password returns at once instead of timing out.
		mApp.waitFor("takeover answer", () -> mApp.texts().contains(done) || mApp.texts().contains(failed));
		return user;
	}

	@Test
	public void returningUserTakesOverAndReachesHome() {
		StandInUser user = takeOver("abc123");
		// Closes the success dialog before starting the game.
		mApp.tap(R.id.submit);
		mApp.tap(R.id.startButton);
		mApp.waitFor(HomeActivity.class);
		// The taken-over account now belongs to this device's uiid.
		assertEquals(uiid(), user.getUiid());
	}

	@Test
	public void deviceWhoseAccountMovedIsToldSo() {
		// Gives the returning user's account to another uiid, so this device's login is refused
		// with the invalid-user notice.
		mApp.mServer.moveUser(mApp.returningUser(), "next-device");
		mApp.tap(R.id.startButton);
		mApp.waitFor("notice", () -> mApp.texts().contains(mApp.activity().getString(R.string.dialog_login_user_invalid_message)));
	}

	@Test
	public void wrongTakeoverPasswordIsRefused() {
		takeOver("wrong9");
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.dialog_inheriting_failed_message)));
	}
}

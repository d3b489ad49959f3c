package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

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
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterDoyaFace;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import standin.StandInUser;

/** The tutorial: a new user's first steps, kept over a restart, and the character present that ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutoHomeActivityTest {

	private AppDriver mApp;
	private final TutorialManager mTutoMan = TutorialManager.getInstance();

	/** The flags live in a singleton that outlives a test; a new process starts with none. */
	private void newProcess() {
		mTutoMan.resetTutoFlags();
		mTutoMan.removeState();
	}

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		newProcess();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Starts the game again, as after the app was closed. */
	private void restart() {
		mApp.quit();
		newProcess();
		mApp.launch();
		mApp.waitFor(LoginActivity.class);
		mApp.tap(R.id.startButton);
	}

	/** Taps on through the guide's lines and the dialogs of what the guide gives, until the tutorial reaches the step. */
	private void playUntil(int tutorial_id) {
		mApp.waitFor("tutorial " + tutorial_id, () -> {
			mApp.surface();
			String screen = mApp.describe();
			if (mTutoMan.getActiveId() == tutorial_id && screen.contains("TutoGunshiDialogFragment")) {
				return true;
			} else if (screen.contains("TutoGunshiDialogFragment")) {
				mApp.tap(R.id.next_button);
			} else if (screen.contains("NewCharacterLoadableDialog")) {
				mApp.tap(R.id.root);
			} else if (screen.contains("RewardDialogFragment")) {
				mApp.tap(R.id.close);
			}
			return false;
		});
	}

	@Test
	public void newUserChoosesACountryAndARestartResumesTheTutorial() {
		mApp.launch();
		mApp.waitFor(LoginActivity.class);
		mApp.tap(R.id.agree_button);
		mApp.tap(R.id.agree_button);
		mApp.tap(R.id.startButton);
		mApp.waitFor(SelectInfluenceActivity.class);
		while (mApp.describe().contains("TutoGunshiDialogFragment")) {
			mApp.tap(R.id.next_button);
		}
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		mApp.waitFor(TutoHomeActivity.class);
		StandInUser user = mApp.mServer.getUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		assertEquals(10, user.getInfluence());

		// the start of the game: the guide gives the first character, then leads to the administration
		playUntil(40);
		assertTrue(TutorialManager.getFlag(30));
		restart();
		mApp.waitFor(TutoHomeActivity.class);
		playUntil(40);
		assertFalse(TutorialManager.getFlag(40));
	}

	@Test
	public void characterPresentEndsTheTutorialAndTheHomeScreenFollows() {
		// a device that has played the tutorial up to its last step, 140, with the battles and the lot on the server
		StandInUser user = mApp.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		user.setInfluence(10);
		user.setTutorialProgress(1 | 2 | 64);
		mApp.launch();
		mApp.waitFor(LoginActivity.class);
		mApp.tap(R.id.agree_button);
		mApp.tap(R.id.agree_button);
		mTutoMan.setContext(RuntimeEnvironment.getApplication());
		for (int id : TutorialIds.ID_TBL) {
			TutorialManager.setFlag(id, id != 140);
		}
		mApp.tap(R.id.startButton);
		mApp.waitFor(TutoHomeActivity.class);
		mApp.waitFor("present dialog", () -> {
			mApp.surface();
			return mApp.describe().contains("RewardDialogFragment");
		});
		mApp.tap(R.id.close);
		mApp.waitFor("character presents", () -> mApp.describe().contains("CharacterPresentListFragment"));
		mApp.tap(first(CharacterDoyaFace.class));
		mApp.waitFor("character", () -> mApp.describe().contains("CharacterPresentDetailFragment"));
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		mApp.waitFor("received", () -> (user.getTutorialProgress() & 32) != 0 && mApp.describe().contains("MyDecorationDialogFragment"));
		mApp.tap(R.id.submit);
		assertFalse(mTutoMan.isTutorial());

		restart();
		mApp.waitFor(HomeActivity.class);
		assertFalse(mApp.activity() instanceof TutoHomeActivity);
	}

	private View first(Class<? extends View> cls) {
		List<View> views = new ArrayList<>();
		views.add(mApp.activity().getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (cls.isInstance(v) && v.isShown()) {
				return v;
			} else if (v instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on " + mApp.describe());
	}
}

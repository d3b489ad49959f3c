package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.OpenButton;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot.AnimLotActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterDoyaFace;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.EpisodeListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInUser;

/** The tutorial: a new user's guided steps, kept over a restart, and the character present that ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutoHomeActivityTest {

	/** The grid cell a step's arrow points at in the catalog (TutoFragmentCatalog.ClickablePosition). */
	private static final Map<String, Integer> CELLS = Map.of("TutoState041RedeAdminF", 5, "TutoState07FirstSortieG", 5, "TutoState07FirstSortieH", 6,
			"TutoState07FirstSortieI", 7, "TutoState10SecondSortieH", 5, "TutoState10SecondSortieI", 6, "TutoState10SecondSortieL", 7);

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

	/**
	 * Does what the guide asks for next, as a user does: reads on through its lines, closes what
	 * it gives, taps the view its arrow points at (the episode, column, grid cell or button under
	 * an arrow drawn by position), gives a name, watches the videos and the lot to their end, and on
	 * the map taps the city or the GL button it leads to, through the handlers the GL map calls.
	 */
	private void guide() {
		mApp.surface();
		String screen = mApp.describe();
		Object state = field(mTutoMan, TutorialManager.class, "mState");
		String step = state != null ? state.getClass().getSimpleName() : "";
		List<TutoNavigationView> navs = shown(TutoNavigationView.class);
		View target = navs.isEmpty() ? null : (View) field(navs.get(0), TutoNavigationView.class, "mTargetView");
		int infl = UserManager.getInstance().getUserInformation().getInfluence();
		if (RestManager.getInstance().isLoading()) {
			return;
		} else if (mApp.activity() instanceof AnimLotActivity) {
			mApp.watch(AnimLotActivity.class);
		} else if (screen.contains("TutoGunshiDialogFragment")) {
			mApp.tap(R.id.next_button);
		} else if (screen.contains("NewCharacterLoadableDialog")) {
			mApp.tap(R.id.root);
		} else if (screen.contains("RewardDialogFragment")) {
			mApp.tap(R.id.close);
		} else if (screen.contains("DecorationDialog")) {
			mApp.tap(R.id.submit);
		} else if (target != null && target.isShown()) {
			// a click on the view the arrow points at: under Robolectric a touch on two of them (the field's sortie button,
			// the sortie's team) lands on another view
			target.performClick();
			mApp.pass(1000);
		} else if (state == null && screen.contains("TutoFragmentReportResult")) {
			// the first report's last step can end before its arrow to the home button is followed: home, as it said
			mApp.tap(R.id.home_button);
		} else if (screen.contains("TutoFragmentSelectEpisode")) {
			int field_id = TutorialManager.TutoField.getTutoFieldId(mTutoMan.getActiveId(), infl);
			for (EpisodeListBamboo b : shown(EpisodeListBamboo.class)) {
				if (mTutoMan.getActiveId() == 40 ? b.isAdmin() : b.getFieldId() == field_id) {
					mApp.tap(b);
					break;
				}
			}
		} else if (screen.contains("TutoFragmentEtcAchieve") && !shown(OpenButton.class).isEmpty()) {
			mApp.tap(shown(OpenButton.class).get(0));
		} else if (screen.contains("TutoFragmentNameChange")) {
			((TextView) mApp.find(R.id.text_box)).setText("曹孟徳");
			mApp.tap(R.id.submit_button);
		} else if (screen.contains("CharacterPresentDetailFragment")) {
			mApp.tap(R.id.submit);
		} else if (screen.contains("CharacterPresentListFragment")) {
			mApp.tap(shown(CharacterDoyaFace.class).get(0));
		} else if (screen.contains("TutoFragmentAdminList")) {
			mApp.tap(R.id.column);
		} else if (screen.contains("TutoFragmentCatalog") && CELLS.containsKey(step)) {
			GridView grid = shown(GridView.class).get(0);
			mApp.tap(grid.getChildAt(CELLS.get(step) - grid.getFirstVisiblePosition()));
		} else if (!shown(VideoView.class).isEmpty() && Shadow.<ShadowVideoView>extract(shown(VideoView.class).get(0)).getOnCompletionListener() != null) {
			// the device plays the video to its end (the march, the battle's result)
			ShadowVideoView video = Shadow.extract(shown(VideoView.class).get(0));
			video.getOnPreparedListener().onPrepared(null);
			mApp.pass(500);
			video.getOnCompletionListener().onCompletion(null);
		} else if (mApp.activity() instanceof TutoHomeActivity && !mTutoMan.isDialogShown() && !screen.contains("+")) {
			TutoHomeActivity home = (TutoHomeActivity) mApp.activity();
			int mode = ((MapManager) field(home, HomeActivity.class, "mMapMan")).getTutoArraowMode();
			int id = mTutoMan.getActiveId();
			if (mode == 1 || mode == 2) {
				home.onCitySelect(TutorialManager.TutoField.getTutoCityGroupId(id, infl), false);
				mApp.pass(2000);
			} else if (id == 50 || id == 90 || id == 120) {
				// the harvest, the lot and the achievements buttons
				home.onClick(null, id == 50 ? 2 : id == 90 ? 4099 : 5);
			}
		}
	}

	/** Plays on until the condition holds (the harvest's count runs on the map's game loop in real time). */
	private void playUntil(String what, BooleanSupplier done) {
		for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
			mApp.pass(300);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			guide();
		}
		mApp.waitFor(what, done);
	}

	/** Plays on until the guide speaks at the start of this step. */
	private void playUntil(int tutorial_id) {
		playUntil("tutorial " + tutorial_id, () -> mTutoMan.getActiveId() == tutorial_id && mApp.describe().contains("TutoGunshiDialogFragment"));
	}

	@Test
	public void newUserPlaysTheTutorialToTheHomeScreen() {
		mApp.agreeToTerms();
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

		// a character placed in the base city, the harvest, the commanders, two sorties and their reports, the lot,
		// the conquest, its achievement, the name, and the character present that ends the tutorial
		playUntil("end of the tutorial", () -> !mTutoMan.isTutorial());
		assertTrue(user.getCity(4).get("user_chara_id1").getAsLong() != 0);
		assertEquals(1 | 2 | 32 | 64, user.getTutorialProgress());
		assertEquals(StandInUser.STACK_FLAG_MY_CITY, user.getCity(7).get("stack_flag").getAsInt());
		assertTrue(user.getCharacters().stream().anyMatch(c -> c.get("chara_id").getAsInt() == 1000123));
		assertTrue(user.getReceivedAchievements().contains(4));
		assertEquals("曹孟徳", user.getInfo().get("name").getAsString());
		mApp.tap(R.id.submit);

		restart();
		mApp.waitFor(HomeActivity.class);
		assertFalse(mApp.activity() instanceof TutoHomeActivity);
	}

	/** The shown views of this class on the top activity's window, outer first. */
	private <T extends View> List<T> shown(Class<T> cls) {
		List<View> views = new ArrayList<>();
		List<T> found = new ArrayList<>();
		views.add(mApp.activity().getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (cls.isInstance(v) && v.isShown()) {
				found.add(cls.cast(v));
			} else if (v instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
			}
		}
		return found;
	}

	private static Object field(Object o, Class<?> cls, String name) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

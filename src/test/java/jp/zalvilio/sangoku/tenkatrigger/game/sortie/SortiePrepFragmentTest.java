package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import com.google.gson.JsonObject;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.EpisodeListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.EventListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FoodBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FoodColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInUser;

/** A sortie from the home map: a city, its episode, the team and the food, and the march out; an event field from the event list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SortiePrepFragmentTest {

	private AppDriver mApp;

	/**
	 * Logs in as a user of Wei who has finished the tutorial and seen every guide, with food from
	 * presents on top of a full store, and lets the home screen's start-up tasks run.
	 */
	public static StandInUser enterHome(AppDriver app) {
		StandInUser user = app.returningUser();
		user.addItem(2, 30);
		app.home();
		return user;
	}

	/**
	 * The shown views of this class on the top activity, in drawing order. A view hidden but
	 * animated is shown (a list opens that way, its animation filling after).
	 */
	public static <T extends View> List<T> views(AppDriver app, Class<T> cls) {
		List<T> found = new ArrayList<>();
		List<View> all = new ArrayList<>();
		all.add(app.activity().getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v.getVisibility() != View.VISIBLE && v.getAnimation() == null) {
				continue;
			} else if (cls.isInstance(v)) {
				found.add(cls.cast(v));
			} else if (v instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					all.add(((ViewGroup) v).getChildAt(c));
				}
			}
		}
		return found;
	}

	/** Taps Chenliu, the next city of Wei, on the home map, and its first episode: the field's info. */
	public static void openChenliu(AppDriver app) {
		assertTrue(((HomeActivity) app.activity()).onCitySelect(7, false));
		app.pass(2000);
		for (EpisodeListBamboo b : views(app, EpisodeListBamboo.class)) {
			if (b.isOpen() && b.getEpisodeId() == 10071) {
				app.tap(b);
			}
		}
		app.waitFor("field info", () -> app.describe().contains("FieldInfoSimpleFragment"));
	}

	/**
	 * The device ends the march's video and the map comes back; a sortie on a new day brings the
	 * day's news up on it, which the user closes.
	 */
	public static void marchOut(AppDriver app) {
		HomeActivity home = (HomeActivity) app.activity();
		ShadowVideoView video = Shadow.extract(app.find(R.id.videoView));
		video.getOnCompletionListener().onCompletion(null);
		app.waitFor("home map", () -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
		app.waitFor("news", () -> {
			home.onMapUpdate();
			return !UserManager.getInstance().isReqInformation();
		});
		app.pass(1000);
		if (app.describe().contains("+BrowserFragment")) {
			home.onBackPressed();
			app.waitFor("home map", () -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
		}
	}

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/**
	 * Opens Chenliu's preparation, picks two characters and the march of this speed, and sends
	 * them out through the confirmations; returns their uids.
	 */
	private Set<Long> sortie(int speed_id) {
		Set<Long> team = chooseTeam();
		pickSpeed(speed_id);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		// a ticket's sortie confirms the bill too
		if (speed_id == 4) {
			mApp.tap(R.id.submit);
		}
		mApp.waitFor("sortie", () -> mApp.describe().contains("SortieAnimationFragment"));
		return team;
	}

	/** Opens Chenliu's preparation and picks two characters for the team; returns their uids. */
	private Set<Long> chooseTeam() {
		HomeActivity home = (HomeActivity) mApp.activity();
		openChenliu(mApp);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.team_info);
		// the catalog opens with the team the device kept, if any
		Set<Long> team = new HashSet<>();
		for (long uid : Selects.getInstance().getUids()) {
			if (uid > 0) {
				team.add(uid);
			}
		}
		while (team.size() < 2) {
			for (CatalogCell cell : views(mApp, CatalogCell.class)) {
				if (cell.getCharaId() > 0 && team.add(cell.getCharaId())) {
					mApp.tap(cell);
					break;
				}
			}
		}
		mApp.tap(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("CatalogFragment").getView().findViewById(R.id.submit_button));
		return team;
	}

	/** Opens the food list of the preparation and picks the march of this speed, which closes it. */
	private void pickSpeed(int speed_id) {
		mApp.tap(R.id.food_bamboo);
		for (FoodColumn column : views(mApp, FoodColumn.class)) {
			if (column.getSpeedId() == speed_id) {
				mApp.tap(column);
			}
		}
		mApp.pass(2000);
	}

	@Test
	public void sortieSendsTheChosenTeamWithItsFood() {
		StandInUser user = enterHome(mApp);
		// the plain march: two characters eat 2 a day each over the field's 9 days
		Set<Long> team = sortie(1);

		assertEquals(22 + 30 - 36, user.getItem(2));
		JsonObject log0 = user.getLogs().get(0);
		assertEquals(1001, log0.get("field_id").getAsInt());
		for (long uid : team) {
			assertEquals(1, user.getCharacter(uid).get("in_use_flag").getAsInt());
		}
		marchOut(mApp);
	}

	@Test
	public void ticketSortieSpendsABillAndNoFood() {
		mApp.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid()).addItem(10, 3);
		StandInUser user = enterHome(mApp);
		// the march by 三国札 takes a bill instead of the food
		sortie(4);

		assertEquals(22 + 30, user.getItem(2));
		assertEquals(2, user.getItem(10));
		marchOut(mApp);
	}

	@Test
	public void foodListShowsTheFoodOfTheMarchItFallsBackTo() throws ReflectiveOperationException {
		StandInUser user = mApp.returningUser();
		// level 30 stores up to 80 food; 40 feed the plain march of two (36), not the quick one (96) before a recovery
		user.addExp(84100);
		user.addItem(2, 40 - user.getItem(2));
		mApp.home();
		chooseTeam();
		pickSpeed(2);
		assertEquals(2, UserManager.getInstance().getArgsSortieSpeedId());

		// opened again, the list falls back to the plain march and shows its food: 4 a day, 36 over the 9 days
		mApp.tap(R.id.food_bamboo);
		mApp.waitFor("food list", () -> !views(mApp, FoodColumn.class).isEmpty());
		FoodBamboo shown = (FoodBamboo) mApp.find(R.id.bamboo);
		assertEquals(1, field(shown, "mSpeedId"));
		assertEquals("4", field(shown, "mStrFood"));
		assertEquals("36", field(shown, "mStrTotalCost"));
	}

	/** What the food bamboo draws, which no view holds as text. */
	private static Object field(FoodBamboo bamboo, String name) throws ReflectiveOperationException {
		Field f = FoodBamboo.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(bamboo);
	}

	@Test
	public void eventFieldOpensFromTheEventList() {
		enterHome(mApp);
		mApp.mapButton(4);
		mApp.waitFor("event list", () -> !views(mApp, EventListBamboo.class).isEmpty());
		mApp.tap(views(mApp, EventListBamboo.class).get(0));
		mApp.waitFor("episodes", () -> !views(mApp, EpisodeListBamboo.class).isEmpty());
		EpisodeListBamboo episode = views(mApp, EpisodeListBamboo.class).get(0);
		assertEquals(90011, episode.getEpisodeId());
		mApp.tap(episode);
		mApp.waitFor("field info", () -> mApp.describe().contains("FieldInfoSimpleFragment"));
		mApp.tap(R.id.submit_button);
		mApp.waitFor("sortie preparation", () -> mApp.describe().contains("SortiePrepFragment"));
		Fragment prep = ((FragmentActivity) mApp.activity()).getSupportFragmentManager().findFragmentByTag(SortiePrepFragment.TAG);
		assertEquals(9001, prep.getArguments().getInt("battlefield_id"));
	}
}

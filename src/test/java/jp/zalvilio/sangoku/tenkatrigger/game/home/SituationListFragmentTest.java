package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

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
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.SituationLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.report.RetreatManager;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.BattleVictoryLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInServer;
import standin.StandInUser;

/** The reports of a sortie: the situation list, the live report and its days, the result with its rewards (and the missions it reaches), the victories; a retreat (on a bill too), a lost battle and its going on after a new login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SituationListFragmentTest {

	private AppDriver mApp;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Sends the two characters to the field as the sortie screen does (the plain march, with the food it needs), and reads the logs after. */
	public static void sortie(AppDriver app, int field_id, long uid1, long uid2, int food) {
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsFieldId(field_id);
		userMan.setArgsSortieSpeedId(1);
		userMan.setArgsFoods(food);
		userMan.setArgsAttachUserCharaUid(new long[] { uid1, uid2, 0, 0, 0, 0, 0, 0, 0, 0 });
		userMan.setRestSortie(RuntimeEnvironment.getApplication(), RestManager.getInstance(), 0);
		userMan.setRestGetBattleLogRoot(RuntimeEnvironment.getApplication(), RestManager.getInstance());
		RestManager.getInstance().start(code -> assertEquals(0, code));
		app.waitFor("sortie", () -> !RestManager.getInstance().isLoading());
	}

	/** Lets the march's time pass on the device and on the server. */
	public static void passMinutes(AppDriver app, int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
		StandInServer.passTime(minutes * 60 * 1000L);
		app.pass(1000);
	}

	/** Scrolls the view's scroll view, as a swipe does, until the view stands in its middle. */
	public static void scrollTo(AppDriver app, View v) {
		View sv = v;
		while (!(sv instanceof ScrollView)) {
			sv = (View) sv.getParent();
		}
		int[] at = new int[2], sv_at = new int[2];
		v.getLocationInWindow(at);
		sv.getLocationInWindow(sv_at);
		sv.scrollBy(0, at[1] - sv_at[1] - (sv.getHeight() - v.getHeight()) / 2);
		app.pass(500);
	}

	/** Opens the situation list by its map button, and the first sortie in it. */
	public static void openSituation(AppDriver app) {
		((HomeActivity) app.activity()).onClick(null, 4097);
		app.waitFor("situation list", () -> !SortiePrepFragmentTest.views(app, SituationLargeBamboo.class).isEmpty());
		app.tap(SortiePrepFragmentTest.views(app, SituationLargeBamboo.class).get(0));
	}

	@Test
	public void reportsFollowTheBattleToItsReward() {
		StandInUser user = SortiePrepFragmentTest.enterHome(mApp);
		long uid = user.getCharacters().get(0).get("uid").getAsLong();
		sortie(mApp, 1001, uid, user.getCharacters().get(1).get("uid").getAsLong(), 36);
		UserManager userMan = UserManager.getInstance();
		int coins = userMan.getUserProperty().getItemCount(1);
		passMinutes(mApp, 3);

		// on the march: the live report, its days and a day's events
		openSituation(mApp);
		mApp.waitFor("live report", () -> mApp.describe().contains("ReportLiveFragment"));
		scrollTo(mApp, mApp.find(R.id.battle_detail_button));
		mApp.tap(R.id.battle_detail_button);
		mApp.waitFor("first report", () -> mApp.describe().contains("ReportFirstFragment"));
		assertEquals(3, SortiePrepFragmentTest.views(mApp, ReportLargeBamboo.class).size());
		mApp.tap(SortiePrepFragmentTest.views(mApp, ReportLargeBamboo.class).get(0));
		mApp.waitFor("second report", () -> mApp.describe().contains("ReportSecondFragment"));
		mApp.tap(R.id.home_button);

		// back home: the result, and what the battle brought
		passMinutes(mApp, 7);
		mApp.settleHome();
		openSituation(mApp);
		mApp.waitFor("result", () -> mApp.describe().contains("ReportResultFragment"));
		assertEquals(1, userMan.getUserProperty().getItemCount(5001));
		assertEquals(coins + 90, userMan.getUserProperty().getItemCount(1));
		assertTrue(userMan.getUserProperty().getCharacter(uid).getLevel() > 1);
		assertTrue(user.getLogs().isEmpty());
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(1001, BackupManager.getInstance().dbGetEventLog0(context).get(0).getField_id());
	}

	/** The missions of a sortie and of a lot, and the achievement of the first battle, reached by play: a battle's reward taken does not undo them. */
	@Test
	public void sortieAndLotReachTheirMissionsAndTheFirstBattle() {
		StandInUser user = SortiePrepFragmentTest.enterHome(mApp);
		UserManager.getInstance().setRestLotCharacter(RuntimeEnvironment.getApplication(), RestManager.getInstance(), 1, 1);
		RestManager.getInstance().start(code -> assertEquals(0, code));
		sortie(mApp, 1001, user.getCharacters().get(0).get("uid").getAsLong(), user.getCharacters().get(1).get("uid").getAsLong(), 36);
		passMinutes(mApp, 10);
		openSituation(mApp);
		seeResultThrough(mApp);
		mApp.tap(R.id.home_button);
		mApp.settleHome();
		// a new login before the rewards are taken: they still wait
		loginAgain();
		int coins = user.getItem(1);

		// the missions (the list's second page) and the achievements, each reward taken where it waits
		((HomeActivity) mApp.activity()).onClick(null, 5);
		mApp.waitFor("achievements", () -> mApp.describe().contains("EtcCollectionAchieveFragment"));
		mApp.tap(R.id.change_button);
		takeReward(R.id.mission_button);
		takeReward(R.id.mission_button);
		mApp.tap(R.id.change_button);
		takeReward(R.id.open_button);
		assertEquals(coins + 1000, user.getItem(1));
		assertTrue(user.getReceivedMissions().containsAll(List.of(1, 3)));
		assertTrue(user.getReceivedAchievements().contains(1));
	}

	/** Starts the game again, as after the app was closed, and lets the home screen settle. */
	private void loginAgain() {
		mApp.quit();
		mApp.launch();
		mApp.waitFor(LoginActivity.class);
		mApp.tap(R.id.startButton);
		mApp.waitFor(HomeActivity.class);
		mApp.settleHome();
	}

	/** Taps the shown button with this id of the first row whose reward waits, and closes the reward. */
	private void takeReward(int id) {
		mApp.tap(mApp.find(v -> v.getId() == id && v.hasOnClickListeners()));
		mApp.waitFor("reward", () -> mApp.describe().contains("RewardDialogFragment"));
		mApp.tap(R.id.close);
	}

	/** Lets the result's film end (the device does), skips the rest of its show with a tap, and waits for the home button. */
	public static void seeResultThrough(AppDriver app) {
		app.waitFor("result", () -> app.describe().contains("ReportResultFragment"));
		ShadowVideoView video = Shadow.extract(app.find(R.id.result_animation));
		video.getOnCompletionListener().onCompletion(null);
		app.tap(R.id.internalWrapper);
		app.waitFor("home button", () -> app.activity().findViewById(R.id.home_button).isShown());
	}

	/**
	 * The result of a lone character out on the plain march, which the enemy beats on its fifth
	 * day. The user holds a bill, which lets a lost battle go on.
	 */
	private StandInUser lose() {
		StandInUser user = mApp.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		user.addItem(12, 1);
		SortiePrepFragmentTest.enterHome(mApp);
		sortie(mApp, 1001, user.getCharacters().get(0).get("uid").getAsLong(), 0, 18);
		passMinutes(mApp, 10);
		openSituation(mApp);
		seeResultThrough(mApp);
		return user;
	}

	@Test
	public void pullingTheLiveReportFindsTheBattleOver() throws Exception {
		// a new process: the retreats of an earlier test, whose log ids the new server gives again, are not kept
		Field retreats = RetreatManager.class.getDeclaredField("list");
		retreats.setAccessible(true);
		((List<?>) retreats.get(RetreatManager.getInstance())).clear();
		StandInUser user = SortiePrepFragmentTest.enterHome(mApp);
		sortie(mApp, 1001, user.getCharacters().get(0).get("uid").getAsLong(), user.getCharacters().get(1).get("uid").getAsLong(), 36);
		passMinutes(mApp, 3);
		openSituation(mApp);
		mApp.waitFor("live report", () -> mApp.describe().contains("ReportLiveFragment"));
		passMinutes(mApp, 7);
		String over = mApp.activity().getString(R.string.dialog_sortie_finish_nortice_message);
		assertTrue(!mApp.texts().contains(over));

		// a finger drags the report down from its top, and lets go
		View v = mApp.find(R.id.scrollView);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + 20f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 80f * i, 0));
		}
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 400f, 0));
		mApp.waitFor("the end told", () -> mApp.texts().contains(over));
	}

	@Test
	public void victoryListShowsTheWonBattle() {
		StandInUser user = SortiePrepFragmentTest.enterHome(mApp);
		sortie(mApp, 1001, user.getCharacters().get(0).get("uid").getAsLong(), user.getCharacters().get(1).get("uid").getAsLong(), 36);
		passMinutes(mApp, 10);
		openSituation(mApp);
		seeResultThrough(mApp);
		mApp.tap(R.id.home_button);
		mApp.settleHome();

		// the field's victories: the one won, and its detail
		SortiePrepFragmentTest.openChenliu(mApp);
		mApp.tap(R.id.victory_button);
		mApp.waitFor("victories", () -> !SortiePrepFragmentTest.views(mApp, BattleVictoryLargeBamboo.class).isEmpty());
		assertEquals(1, SortiePrepFragmentTest.views(mApp, BattleVictoryLargeBamboo.class).size());
		mApp.tap(SortiePrepFragmentTest.views(mApp, BattleVictoryLargeBamboo.class).get(0));
		mApp.waitFor("victory detail", () -> mApp.describe().contains("ReportBattleVictoryDetailFragment"));
	}

	@Test
	public void retreatBringsTheTeamHome() {
		StandInUser user = SortiePrepFragmentTest.enterHome(mApp);
		long uid = user.getCharacters().get(0).get("uid").getAsLong();
		openRetreat(user);
		mApp.tap(R.id.normal_retreat);
		mApp.tap(R.id.submit);
		assertEquals(3, user.getLogs().get(0).get("state").getAsInt());

		// a minute later the team is home: the result
		passMinutes(mApp, 1);
		mApp.tap(R.id.submit);
		mApp.waitFor("result", () -> mApp.describe().contains("ReportResultFragment"));
		assertTrue(user.getLogs().isEmpty());
		assertEquals(1, user.getField(1001).get("retire_count").getAsInt());
		assertEquals(0, user.getCharacter(uid).get("in_use_flag").getAsInt());
	}

	@Test
	public void superRetreatIsPaidWithAnyBill() {
		StandInUser user = mApp.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		user.addItem(11, 1);
		SortiePrepFragmentTest.enterHome(mApp);
		openRetreat(user);
		mApp.tap(R.id.super_retreat);
		// the notice of what a super retreat gives up, and the bill's confirmation
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		assertEquals(0, user.getItem(11));
		assertEquals(6, user.getLogs().get(0).get("state").getAsInt());
	}

	/** Sends the user's first two characters to field 1001 and, three minutes on, opens the retreat of its live report. */
	private void openRetreat(StandInUser user) {
		sortie(mApp, 1001, user.getCharacters().get(0).get("uid").getAsLong(), user.getCharacters().get(1).get("uid").getAsLong(), 36);
		passMinutes(mApp, 3);
		openSituation(mApp);
		mApp.waitFor("live report", () -> mApp.describe().contains("ReportLiveFragment"));
		scrollTo(mApp, mApp.find(R.id.retreat_button));
		mApp.tap(R.id.retreat_button);
	}

	@Test
	public void loseListFollowsTheLostBattle() {
		StandInUser user = lose();
		mApp.tap(R.id.home_button);
		// the log of a lost battle is lost with it: the user agrees
		mApp.tap(R.id.submit);
		mApp.waitFor("lose list", () -> mApp.describe().contains("ReportLoseFragment"));
		assertTrue(user.getLogs().isEmpty());
		assertEquals(1, user.getField(1001).get("lose_count").getAsInt());
	}

	@Test
	public void continueSendsTheTeamOnFromTheLostDay() {
		StandInUser user = lose();
		// the game started again: the team comes from the server's record of the field
		loginAgain();
		openSituation(mApp);
		seeResultThrough(mApp);
		int rest_days = UserManager.getInstance().getFieldRestDays(1, 0);
		scrollTo(mApp, mApp.find(R.id.continue_button));
		mApp.tap(R.id.continue_button);
		mApp.tap(R.id.submit);
		// the same team and food, on a bill: the sortie screen, its confirmations
		mApp.waitFor("sortie preparation", () -> mApp.describe().contains("SortiePrepFragment"));
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		mApp.waitFor("sortie", () -> mApp.describe().contains("SortieAnimationFragment"));
		JsonObject log0 = user.getLogs().get(0);
		assertEquals(0, log0.get("state").getAsInt());
		assertEquals(1, log0.get("continue_count").getAsInt());
		assertEquals(0, user.getItem(12));
		// home on the day the client charged food for
		assertEquals(rest_days * 60000L, Utility.getTime(log0.get("return_time").getAsString()) - Utility.getTime(log0.get("start_time").getAsString()));
		SortiePrepFragmentTest.marchOut(mApp);
	}
}

package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.SituationLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInServer;
import standin.StandInUser;

/** The reports of a sortie: the situation list, the live report and its days, and the result with its rewards. */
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
	static void sortie(AppDriver app, int field_id, long uid1, long uid2, int food) {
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
	static void passMinutes(AppDriver app, int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
		StandInServer.passTime(minutes * 60 * 1000L);
		app.pass(1000);
	}

	private void openSituation() {
		((HomeActivity) mApp.activity()).onClick(null, 4097);
		mApp.waitFor("situation list", () -> !SortiePrepFragmentTest.views(mApp, SituationLargeBamboo.class).isEmpty());
		mApp.tap(SortiePrepFragmentTest.views(mApp, SituationLargeBamboo.class).get(0));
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
		openSituation();
		mApp.waitFor("live report", () -> mApp.describe().contains("ReportLiveFragment"));
		mApp.find(R.id.battle_detail_button).performClick();
		mApp.waitFor("first report", () -> mApp.describe().contains("ReportFirstFragment"));
		assertEquals(3, SortiePrepFragmentTest.views(mApp, ReportLargeBamboo.class).size());
		mApp.tap(SortiePrepFragmentTest.views(mApp, ReportLargeBamboo.class).get(0));
		mApp.waitFor("second report", () -> mApp.describe().contains("ReportSecondFragment"));
		mApp.tap(R.id.home_button);

		// back home: the result, and what the battle brought
		passMinutes(mApp, 7);
		mApp.settleHome();
		openSituation();
		mApp.waitFor("result", () -> mApp.describe().contains("ReportResultFragment"));
		assertEquals(1, userMan.getUserProperty().getItemCount(5001));
		assertEquals(coins + 90, userMan.getUserProperty().getItemCount(1));
		assertTrue(userMan.getUserProperty().getCharacter(uid).getLevel() > 1);
		assertTrue(user.getLogs().isEmpty());
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(1001, BackupManager.getInstance().dbGetEventLog0(context).get(0).getField_id());
	}
}

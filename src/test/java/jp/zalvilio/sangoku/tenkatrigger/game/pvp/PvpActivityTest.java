package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot.AnimLotActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup.PvpBackupDatabaseOpenHelper;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnPlayerListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogFirstColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRankingDetailListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRecordListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import standin.StandInServer;
import standin.StandInUser;
import standin.WarOperations;

/** PvP from the home map: the portal, an opponent scouted and fought, its result and logs, the ranking, help and lot, and the way home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PvpActivityTest {

	private AppDriver mApp;
	private StandInUser mUser;

	/**
	 * A user of Wei at the seventh scenario level (PvP opens there), with a general of level 10,
	 * 10 PvP coins and a bill to bet, who has taken the review reward and seen every guide, and a
	 * user of Shu on the server to fight; from the home map's PvP button to the portal.
	 */
	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
		mUser.getInfo().addProperty("scenario_lv", 7);
		mUser.getInfo().addProperty("review_reward", 1);
		mUser.addCharacter(1000082, 10);
		mUser.addItem(6, 10);
		mUser.addItem(10, 1);
		mApp.mServer.getOrCreateUser("rival").setInfluence(20);
		// the enemies of the fields that level opens come down first, once for each field they stand in
		for (int i = 0;; i++) {
			try {
				if (i == 0) {
					mApp.home();
				} else {
					mApp.settleHome();
				}
				break;
			} catch (AssertionError e) {
				if (i == 10 || !mApp.describe().contains("LoadProgressDialogFragment")) {
					throw e;
				}
			}
		}
		mApp.mapButton(8);
		mApp.waitFor(PvpActivity.class);
		mApp.surface();
		mApp.waitFor("portal", () -> mApp.describe().contains("PvpPortalFragment"));
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	private void waitFor(String fragment) {
		mApp.waitFor(fragment, () -> mApp.describe().contains(fragment));
	}

	/** Lets the GL effect that has begun play to its end, as its game loop plays it, and the screen take input again. */
	private void effect() {
		View layer = mApp.activity().findViewById(R.id.gl_effect_layer);
		mApp.waitFor("effect", () -> layer.isClickable());
		mApp.waitFor("effect end", () -> !layer.isClickable());
		mApp.pass(2000);
	}

	/** Swipes a finger across the view: right to left to the next page (1), or back (-1); then draws the screen as it scrolls. */
	private void swipe(int id, int dir) {
		View v = mApp.find(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() * (0.5f + 0.3f * dir), y, 0));
		for (int i = 1; i <= 5; i++) {
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + v.getWidth() * (0.5f + (0.3f - 0.12f * i) * dir), y, 0));
		}
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + v.getWidth() * (0.5f - 0.3f * dir), y, 0));
		mApp.frames(60);
	}


	@Test
	public void anOpponentScoutedAndFoughtPaysItsRewardAndKeepsItsLog() {
		// 150 coins of this term so far: the battle's coins lift the user to rank 2 (at 200)
		mUser.getPvp().addProperty("coin", 150);
		mApp.tap(R.id.button_battle);
		waitFor("PvpOffensePlayerListFragment");
		mApp.tap(SortiePrepFragmentTest.views(mApp, PvpCmnPlayerListColumn.class).get(0));
		waitFor("PvpOffensePlayerStatusFragment");
		// the viceroy shows; the next of Shu's generals is scouted for food
		mApp.tap(R.id.button_search_1);
		mApp.tap(R.id.submit);
		effect();
		assertTrue(mApp.texts().toString(), mApp.texts().toString().contains("陸遜"));
		mApp.tap(R.id.submit);
		mApp.tap(R.id.button_submit_battle);
		waitFor("PvpOffenseProvideFragment");
		// a look at the next team page, back, and a tap on the team: the generals to send
		swipe(R.id.mask_view, 1);
		swipe(R.id.mask_view, -1);
		mApp.tap(R.id.mask_view);
		waitFor("PvpCmnCharacterSelectFragment");
		for (CatalogCell cell : SortiePrepFragmentTest.views(mApp, CatalogCell.class)) {
			if (cell.getCharaId() > 0) {
				mApp.tap(cell);
			}
		}
		betAndFight();
		JsonObject battle = mUser.getPvp().getAsJsonArray("battles").get(0).getAsJsonObject();
		long uid = battle.getAsJsonArray("team").get(0).getAsLong();
		assertEquals(3, mUser.getCharacter(uid).get("in_use_flag").getAsInt());

		// the battle ends at its time; the user takes its result from the list
		takeResult();
		assertEquals(0, mUser.getCharacter(uid).get("in_use_flag").getAsInt());
		assertEquals(0, mUser.getItem(10));
		// the opponent's 30 coins with the bet, as the client showed them; the army left within the team's
		assertEquals(10 + PvpUtility.getBetRewardCoinNumValue(30), mUser.getItem(6));
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		int army = pvpMan.getPvpReward().getSelf_army_cnt();
		assertTrue(army + " of " + PvpUtility.getTeamHpArray(pvpMan.getPvpPlayerUnit()), army <= PvpUtility.getTeamHpArray(pvpMan.getPvpPlayerUnit()));
		// rank 2's reward (20 PvP coins) waits in the presents
		JsonObject present = mUser.getPresents().get(mUser.getPresents().size() - 1);
		assertEquals(6, present.get("item_id").getAsInt());
		assertEquals(20, present.get("value_1").getAsInt());
		mApp.tap(R.id.button_check_log);
		waitFor("PvpCmnResultLogFirstListFragment");
		assertEquals(1, SortiePrepFragmentTest.views(mApp, PvpCmnResultLogFirstColumn.class).size());

		// back through the result to the list, whose one opponent is fought (it says so), to the
		// portal: its record, which the device keeps, lists the battle
		for (int i = 0; i < 5 && !mApp.describe().contains("PvpPortalFragment"); i++) {
			if (mApp.describe().contains("MyDecorationDialogFragment")) {
				mApp.tap(R.id.submit);
			}
			mApp.find(R.id.button_back).performClick();
			mApp.pass(2000);
		}
		// the portal announces rank 2's reward
		waitFor("RewardDialogFragment");
		while (mApp.describe().contains("RewardDialogFragment")) {
			mApp.tap(R.id.close);
		}
		mApp.tap(R.id.button_log);
		waitFor("PvpBattleResultListFragment");
		mApp.tap(SortiePrepFragmentTest.views(mApp, PvpRecordListColumn.class).get(0));
		waitFor("PvpOffenseResultFragment");
	}

	/** A bet lost to a stronger opponent: the bill taken comes back. */
	@Test
	public void aLostBetGivesTheBillBack() {
		for (JsonObject c : mApp.mServer.getOrCreateUser("rival").getCharacters()) {
			c.addProperty("level", 99);
		}
		mApp.tap(R.id.button_battle);
		waitFor("PvpOffensePlayerListFragment");
		mApp.tap(SortiePrepFragmentTest.views(mApp, PvpCmnPlayerListColumn.class).get(0));
		waitFor("PvpOffensePlayerStatusFragment");
		mApp.tap(R.id.button_submit_battle);
		waitFor("PvpOffenseProvideFragment");
		swipe(R.id.mask_view, 1);
		swipe(R.id.mask_view, -1);
		mApp.tap(R.id.mask_view);
		waitFor("PvpCmnCharacterSelectFragment");
		// the catalog opens with the team the device kept from an earlier battle, if any
		if (Arrays.stream(Selects.getInstance().getUids()).noneMatch(uid -> uid > 0)) {
			mApp.tap(SortiePrepFragmentTest.views(mApp, CatalogCell.class).stream().filter(c -> c.getCharaId() > 0).findFirst().get());
		}
		betAndFight();
		assertEquals(0, mUser.getItem(10));
		takeResult();
		assertEquals(1, mUser.getItem(10));
	}

	/** Sends the chosen team with a bet of the bill shown on the team screen, through its dialogs, back to the list. */
	private void betAndFight() {
		mApp.tap(R.id.submit_button);
		waitFor("PvpOffenseProvideFragment");
		swipe(R.id.mask_view, 1);
		swipe(R.id.mask_view, -1);
		mApp.tap(R.id.button_sangoku_fuda);
		mApp.tap(R.id.button_submit_battle);
		while (mApp.describe().contains("MyDecorationDialogFragment")) {
			mApp.tap(R.id.submit);
		}
		effect();
		waitFor("PvpOffensePlayerListFragment");
	}

	/** Lets the battle's time pass and takes its result from the list. */
	private void takeResult() {
		mApp.pass(60000);
		StandInServer.passTime(60000);
		mApp.frames(60);
		mApp.tap(SortiePrepFragmentTest.views(mApp, PvpCmnPlayerListColumn.class).get(0));
		effect();
		waitFor("PvpOffenseResultFragment");
	}

	/** The device's record as an older version of the app (24) left it: after the update the record opens, empty. */
	@Test
	public void theRecordOfAnOlderVersionOpensAfterTheUpdate() {
		mApp.tap(R.id.button_log);
		waitFor("MyDecorationDialogFragment");
		mApp.tap(R.id.submit);
		waitFor("PvpPortalFragment");
		SQLiteDatabase db = PvpBackupDatabaseOpenHelper.getInstance().getWritableDatabase();
		db.setVersion(24);
		db.close();
		mApp.tap(R.id.button_log);
		waitFor("PvpBattleResultListFragment");
		waitFor("MyDecorationDialogFragment");
	}

	@Test
	public void theRankingHelpAndLotOpenFromThePortalAndSwitchLeavesForHome() {
		mApp.tap(R.id.button_ranking);
		waitFor("PvpRankingDetailListFragment");
		// the two users of the server, by their stars
		assertEquals(2, PvpUserManager.getInstance().getRankingDetail().getRanking_data().size());
		mApp.find(R.id.button_back).performClick();
		waitFor("PvpPortalFragment");
		mApp.tap(R.id.button_help);
		waitFor("PvpHelpFragment");
		mApp.find(R.id.button_back).performClick();
		mApp.tap(R.id.button_lot);
		waitFor("PvpLotFragment");
		mApp.waitFor("lot", () -> !RestManager.getInstance().isLoading());
		// the PvP lot's page opens; it draws a general for the 10 PvP coins
		int charas = mUser.getCharacters().size();
		mApp.tap(mApp.find(v -> v.getId() == R.id.solo && v.getTag() instanceof MasterLot && ((MasterLot) v.getTag()).getPremium() == 110));
		mApp.tap(R.id.submit);
		mApp.watch(AnimLotActivity.class);
		assertEquals(0, mUser.getItem(6));
		assertEquals(charas + 1, mUser.getCharacters().size());
		mApp.tap(R.id.root);
		waitFor("+PvpLotResultFragment");
		mApp.find(R.id.button_back).performClick();
		waitFor("+PvpLotFragment");
		mApp.find(R.id.button_back).performClick();
		waitFor("PvpPortalFragment");
		mApp.tap(R.id.button_switch);
		mApp.waitFor(HomeActivity.class);
	}

	/** In the ranking, a tap on the third general of a team of three, then a long press between the generals of a team of one: no card opens. */
	@Test
	public void aLongPressBesideTheGeneralsOfARankedTeamOpensNoCard() {
		// the rival fought last with three of the user's general, the user with one
		JsonObject c = mUser.getCharacters().get(0);
		for (StandInUser u : new StandInUser[] { mApp.mServer.getOrCreateUser("rival"), mUser }) {
			JsonArray team = new JsonArray();
			for (int i = 0; i < ((u == mUser) ? 1 : 3); i++) {
				team.add(WarOperations.unit(c));
			}
			u.getPvp().add("last_team", team);
		}
		mApp.tap(R.id.button_ranking);
		waitFor("PvpRankingDetailListFragment");
		ListView list = (ListView) mApp.find(android.R.id.list);
		for (int units : new int[] { 3, 1 }) {
			for (PvpRankingDetailListColumn column : SortiePrepFragmentTest.views(mApp, PvpRankingDetailListColumn.class)) {
				if (PvpUtility.getPvpUnitArray((PvpRankingDetailRankingData) list.getItemAtPosition(list.getPositionForView(column))).size() == units) {
					// the third general's icon (273 to 343), or the gap after the first one's (93 to 163)
					press(column, (units == 3) ? 300 : 173, (units == 3) ? 80 : 1500);
				}
			}
		}
		mApp.pass(1000);
		assertFalse(mApp.describe(), mApp.describe().contains("CharacterCardDialogFragment"));
	}

	/** Puts a finger on the view, x design units from its left, and lifts it after ms. */
	private void press(View v, float x, long ms) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		x = at[0] + x * ScreenManager.getInstance().getDisplayScale();
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mApp.pass(ms);
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
	}
}

package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowVideoView;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrFlagColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrResultView;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrVictoryRewardInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInServer;
import standin.StandInUser;

/** The alliance war from the home map's button 9. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RvrActivityTest {

	private AppDriver mApp;
	private StandInUser mUser;
	/** The texts of the last confirmation that setFromCatalog agreed to. */
	private String mConfirm;

	/**
	 * The app's managers outlive a test: the war's state, requests and teams of the last one are
	 * dropped, as a new process starts without them.
	 */
	@Before
	public void setUp() throws Exception {
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		rvrMan.release();
		rvrMan.setRvrInfo(null);
		rvrMan.setRvrLastRvrId(0);
		rvrMan.setRvrLastPhaseId(0);
		for (int page = 0; page < 100; page++) {
			rvrMan.setSaveArmyCharas(page, new long[5]);
		}
		UserManager.getInstance().resetArgsAttachUserCharaUid();
		mApp = new AppDriver();
		mUser = mApp.returningUser();
	}

	/** Enters the war from the home map and watches the influence's video to its end. */
	private void enter() {
		mApp.home();
		mApp.mapButton(9);
		mApp.waitFor(RvrActivity.class);
		mApp.waitFor("entry video", () -> mApp.describe().contains("RvrVideoPlayFragment"));
		endVideo();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Watches the videos shown to their ends, back to the war map. */
	private void backToMap() {
		mApp.waitFor("war map", () -> {
			if (mApp.describe().contains("RvrVideoPlayFragment")) {
				endVideo();
			}
			return ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getBackStackEntryCount() == 0;
		});
	}

	private void endVideo() {
		ShadowVideoView video = Shadow.extract(mApp.find(R.id.videoView));
		video.getOnCompletionListener().onCompletion(null);
		mApp.waitFor("war map", () -> ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getBackStackEntryCount() == 0);
	}


	/** The shown fragment of this class. */
	private Fragment fragment(Class<? extends Fragment> cls) {
		Fragment found = null;
		for (Fragment f : ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getFragments()) {
			found = cls.isInstance(f) ? f : found;
		}
		return found;
	}

	/** A city the user's influence may attack now, where the user has set no party yet. */
	private static int attackTarget() {
		for (UserRvrTerritory urt : RvrUserManager.getInstance().getRvrTerritory()) {
			if (urt.getCity_battle_status() == 1 && !RvrUtility.isAlreadyCityAction(urt.getCity_group_id())) {
				return urt.getCity_group_id();
			}
		}
		throw new AssertionError("no city to attack");
	}

	@Test
	public void resultsAndLogShowTheParty() throws Exception {
		for (JsonObject c : mUser.getCharacters()) {
			c.addProperty("luck", 20);
		}
		enter();
		// a player of Shu defends the city to be attacked
		StandInUser rival = mApp.mServer.getOrCreateUser("rival");
		rival.setInfluence(20);
		rival.getInfo().addProperty("name", "Rival");
		mApp.call(rival, "rvrEntry", "");
		int target = attackTarget();
		mApp.call(rival, "rvrSetCharacter", "city_group_id=" + target + "&match_type=2&c1_uid=" + rival.getCharacters().get(0).get("uid").getAsLong()
				+ "&c2_uid=0&c3_uid=0&c4_uid=0&c5_uid=0&use_bet=0");
		// an order for the city, then an attack there, and two supports of another city by characters of luck 20
		((RvrActivity) mApp.activity()).onCitySelect(target, false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		mApp.tap(R.id.command_button);
		mApp.tap(R.id.submit);
		mApp.pass(2000);
		mApp.tap(R.id.button_back);
		backToMap();
		Set<Long> team = attack();
		assertTrue(mConfirm, mConfirm.contains("獲得見込み名声値\n19～"));
		backToMap();
		// the profile was chosen before; the map's regular processing then fetches the war's state
		RvrUserManager.getInstance().updateReqRvrFirstEntry();
		mApp.surface();
		mApp.waitFor("war's state", () -> RvrUtility.isAlreadyCityAction(target));
		((RvrActivity) mApp.activity()).onCitySelect(attackTarget(), false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		setFromCatalog(R.id.atk_support_button);
		assertTrue(mConfirm, mConfirm.contains("獲得見込み名声値：25"));
		setFromCatalog(R.id.atk_support_button);
		assertTrue(mConfirm, mConfirm.contains("獲得見込み名声値：27"));
		mApp.tap(R.id.button_back);
		backToMap();
		((RvrActivity) mApp.activity()).onClick(null, 4101);
		mApp.waitFor("results", () -> mApp.describe().contains("RvrResultFragment"));

		// the ordered city's block shows the order's rate, the total the second support's, and the fame each was paid
		ListView list = ((ListFragment) fragment(RvrResultFragment.class)).getListView();
		List<String> total = new ArrayList<>(), city = new ArrayList<>(), into = total;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof RvrResultData) {
				RvrResultData data = (RvrResultData) list.getItemAtPosition(i);
				into = (data.getColumnKindId() == 6) ? city : into;
				for (int k = 0; data.getColumnKindId() == 3 && k < data.getStrings().size(); k++) {
					into.add(data.getStrings().get(k).getStr() + " " + data.getStrings().get(k).getParams());
				}
			}
		}
		assertEquals(Arrays.asList("号令ボーナス 名声1.1倍", "攻防戦参加名声値 19", "合計 19", "支援獲得名声値 52", "合計 52"), city);
		assertEquals(Arrays.asList("軍団ボーナス（支援） 名声1.1倍", "攻防戦参加名声値 19", "支援獲得名声値 52", "合計 71"), total);
		assertEquals(71, RvrUserManager.getInstance().getRvrInfo().getGet_battle_coin());

		// the party's row: its characters, one battle lost to the defender, with its log
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof RvrResultData && ((RvrResultData) list.getItemAtPosition(i)).getColumnKindId() == 7) {
				list.setSelection(i);
			}
		}
		mApp.pass(1000);
		RvrResultView row = null;
		for (RvrResultView v : SortiePrepFragmentTest.views(mApp, RvrResultView.class)) {
			row = (v.getData().getColumnKindId() == 7) ? v : row;
		}
		Set<Integer> charas = new HashSet<>();
		for (long uid : team) {
			charas.add(mUser.getCharacter(uid).get("chara_id").getAsInt());
		}
		Set<Integer> shown = new HashSet<>();
		for (RvrUnit unit : row.getData().getResultSortieData().getRvrUnitArray()) {
			shown.add(unit.getChara_id());
		}
		assertEquals(charas, shown);
		assertEquals(0, row.getData().getResultSortieData().getWin_count());
		mApp.tap(row);
		mApp.waitFor("log", () -> mApp.describe().contains("RvrCmnResultLogFirstListFragment"));
		ListFragment logs = (ListFragment) fragment(RvrCmnResultLogFirstListFragment.class);
		assertEquals(1, logs.getListAdapter().getCount());
		// the battle names the defender, and what happened in it
		RvrLog1 log1 = (RvrLog1) logs.getListAdapter().getItem(0);
		assertEquals("Rival", log1.getRival_user_name());
		assertEquals(1, RvrUserManager.getInstance().getLog2List(log1.getId(), log1.getSort_num()).size());
	}

	@Test
	public void orderCostsFlagsThatATicketRestores() {
		mUser.addItem(10, 1);
		// a 拡張の書 is no ticket
		mUser.addItem(9, 1);
		enter();
		RvrActivity rvr = (RvrActivity) mApp.activity();
		int city = attackTarget();
		rvr.onCitySelect(city, false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		mApp.tap(R.id.command_button);
		mApp.tap(R.id.submit);
		mApp.pass(2000);
		assertEquals(100 - 5, mUser.getItem(101));
		assertTrue(RvrUserManager.getInstance().isIssuedAlreadyCommand());
		assertTrue(RvrUserManager.getInstance().getRvrTerritory(city).isExist_order());

		// back on the map, a touch on the flags at the status bar's left restores them for a ticket
		mApp.tap(R.id.button_back);
		mApp.waitFor("war map", () -> ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getBackStackEntryCount() == 0);
		View status = mApp.find(R.id.status_area);
		int[] at = new int[2];
		status.getLocationInWindow(at);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + status.getHeight() / 2f, 0);
		status.getRootView().dispatchTouchEvent(down);
		mApp.pass(1000);
		mApp.tap(R.id.submit);
		mApp.pass(2000);
		assertEquals(100, mUser.getItem(101));
		assertEquals(0, mUser.getItem(10));
		assertEquals(0, UserManager.getInstance().getUserProperty().getBill());

		// a window over part of the map pauses it without stopping it; back in front, the map runs again
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(rvr);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(rvr);
		assertFalse(rvr.isPausedMap());
	}

	/** Picks the first shown character of the catalog opened from the city's button, and confirms. */
	private long setFromCatalog(int button) {
		mApp.tap(button);
		mApp.waitFor("catalog", () -> mApp.describe().contains("CatalogFragment"));
		long uid = 0;
		for (CatalogCell c : SortiePrepFragmentTest.views(mApp, CatalogCell.class)) {
			if (uid == 0 && c.getCharaId() > 0) {
				uid = c.getCharaId();
				mApp.tap(c);
			}
		}
		mApp.tap(fragment(CatalogFragment.class).getView().findViewById(R.id.submit_button));
		mConfirm = mApp.texts().toString();
		mApp.tap(R.id.submit);
		// back at the city, a notice tells what was set
		mApp.waitFor("notice", () -> !mApp.describe().contains("CatalogFragment") && mApp.describe().contains("MyDecorationDialogFragment"));
		mApp.tap(R.id.submit);
		return uid;
	}

	@Test
	public void supportAndDevelopmentSetACharacterEach() {
		for (JsonObject c : mUser.getCharacters()) {
			c.addProperty("luck", 20);
		}
		enter();
		RvrActivity rvr = (RvrActivity) mApp.activity();
		rvr.onCitySelect(attackTarget(), false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		long supporter = setFromCatalog(R.id.atk_support_button);
		// luck 20 with the bonus of Wei's tenshi city
		assertTrue(mConfirm, mConfirm.contains("支援値：30") && mConfirm.contains("1.5倍") && mConfirm.contains("獲得見込み名声値：25"));
		assertEquals(6, mUser.getCharacter(supporter).get("in_use_flag").getAsInt());
		assertEquals(100 - 5, mUser.getItem(101));

		mApp.tap(R.id.button_back);
		for (UserRvrTerritory urt : RvrUserManager.getInstance().getRvrTerritory()) {
			if (urt.getOwner_influence() == 1 && urt.getBase_city_flag() == 0 && !mApp.describe().contains("RvrCityFragment")) {
				rvr.onCitySelect(urt.getCity_group_id(), false);
				mApp.pass(1000);
			}
		}
		// the support earned the fame its confirmation showed
		assertEquals(25, RvrUserManager.getInstance().getRvrInfo().getGet_battle_coin());
		long developer = setFromCatalog(R.id.development_button);
		assertEquals(8, mUser.getCharacter(developer).get("in_use_flag").getAsInt());
		assertEquals(100 - 10, mUser.getItem(101));

		// the support ranking counts the support as the confirmation did
		mApp.tap(R.id.button_back);
		mApp.waitFor("war map", () -> ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getBackStackEntryCount() == 0);
		rvr.onClick(null, 10);
		mApp.waitFor("rankings", () -> mApp.describe().contains("RvrRankingTopFragment"));
		View support = mApp.find(R.id.support_all_spring_button);
		((ScrollView) mApp.find(R.id.scroll_view)).scrollTo(0, support.getTop());
		mApp.pass(500);
		mApp.tap(support);
		mApp.waitFor("ranking", () -> mApp.describe().contains("RvrRankingDetailListFragment"));
		RvrRankingDetailRankingData first = (RvrRankingDetailRankingData) ((ListFragment) fragment(RvrRankingDetailListFragment.class)).getListAdapter().getItem(0);
		assertEquals(30, first.getSupport_point());
	}

	@Test
	public void aNewRankIsRewardedAtTheNextTerm() {
		// rank 2 (whose reward is 10 of item 102) after 5 coins, one support's; the first term ends in a minute
		mApp.mServer.getMaster().rows("rvr_rank_master", "rank", 1).get(0).addProperty("next_rank_coin_num", 5);
		mApp.mServer.getMaster().rows("rvr_term_master", "sort_num", 1).get(0).addProperty("end_time", StandInServer.time(StandInServer.currentTimeMillis() + 60000));
		enter();
		RvrActivity rvr = (RvrActivity) mApp.activity();
		rvr.onCitySelect(attackTarget(), false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		setFromCatalog(R.id.atk_support_button);
		mApp.tap(R.id.button_back);
		// the map's regular processing sees the term end and takes the reward
		mApp.surface();
		StandInServer.passTime(60000);
		mApp.waitFor("reward", () -> mUser.getPresents().size() > 1);
		JsonObject reward = mUser.getPresents().get(mUser.getPresents().size() - 1);
		assertEquals(102, reward.get("item_id").getAsInt());
		assertEquals(10, reward.get("value_1").getAsInt());
		assertEquals(2, RvrUserManager.getInstance().getRvrInfo().getPhase_id());
	}

	@Test
	public void aNewTermTellsOnceWhereTheTenshiIs() {
		// the first term ends in a minute; the stand-in flags each city of rvr_tenshi_master as the tenshi's
		mApp.mServer.getMaster().rows("rvr_term_master", "sort_num", 1).get(0).addProperty("end_time", StandInServer.time(StandInServer.currentTimeMillis() + 60000));
		enter();
		// the profile was chosen before; the map's regular processing sees the new term: its results, then its notices
		RvrUserManager.getInstance().updateReqRvrFirstEntry();
		mApp.surface();
		StandInServer.passTime(60000);
		mApp.waitFor("results", () -> mApp.describe().contains("RvrResultFragment"));
		mApp.tap(R.id.button_back);
		mApp.waitFor("term notice", () -> mApp.texts().contains("攻防ターン切り替え"));
		mApp.tap(R.id.submit);
		assertEquals(mApp.texts().toString(), 1, Collections.frequency(mApp.texts(), "天子の所在"));
		// closing it goes on to the next notice, with no tenshi notice left behind
		mApp.tap(R.id.submit);
		assertTrue(mApp.texts().toString(), mApp.texts().contains("首都に迫る") && !mApp.texts().contains("天子の所在"));
	}

	@Test
	public void theTermChangeNoticeIsDueAtATermPastMidnight() {
		// term 1 lasts from the device's now to the day's end; terms 2 and 3 start at 0:00, so term 2 is the next day's
		String now = StandInServer.time(Utility.getCurrentTime());
		JsonObject term = mApp.mServer.getMaster().rows("rvr_term_master", "sort_num", 1).get(0);
		term.addProperty("start_time", "2000-01-01 " + now.substring(11));
		term.addProperty("end_time", now.substring(0, 11) + "23:59:59");
		enter();
		((RvrActivity) mApp.activity()).onCitySelect(attackTarget(), false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		setFromCatalog(R.id.atk_support_button);
		// the support sets the notice of the term change (GameUtility's 0x7f000001) at the next midnight
		long due = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == 0x7f000001) {
				due = alarm.triggerAtTime - SystemClock.elapsedRealtime() + Utility.getCurrentTime();
			}
		}
		assertEquals(Utility.getDayTimeInfo(Utility.getCurrentTime()).start_time_tomorrow, due, 60000);
	}

	@Test
	public void rankingsShowTheUserWithTheProfileChosen() {
		enter();
		// the map's regular processing asks the new entrant for its profile's character
		mApp.surface();
		mApp.waitFor("profile notice", () -> mApp.describe().contains("MyDecorationDialogFragment"));
		mApp.tap(R.id.submit);
		mApp.waitFor("catalog", () -> mApp.describe().contains("CatalogFragment"));
		int chara_id = 0;
		for (CatalogCell c : SortiePrepFragmentTest.views(mApp, CatalogCell.class)) {
			if (chara_id == 0 && c.getCharaId() > 0) {
				chara_id = (int) c.getCharaId();
				mApp.tap(c);
			}
		}
		mApp.tap(fragment(CatalogFragment.class).getView().findViewById(R.id.submit_button));
		mApp.waitFor("war map", () -> ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getBackStackEntryCount() == 0);

		((RvrActivity) mApp.activity()).onClick(null, 10);
		mApp.waitFor("rankings", () -> mApp.describe().contains("RvrRankingTopFragment"));
		mApp.tap(R.id.influence_fame_button);
		mApp.waitFor("ranking", () -> mApp.describe().contains("RvrRankingDetailListFragment"));
		ListFragment list = (ListFragment) fragment(RvrRankingDetailListFragment.class);
		RvrRankingDetailRankingData first = (RvrRankingDetailRankingData) list.getListAdapter().getItem(0);
		assertEquals(mUser.getInfo().get("user_id").getAsLong(), first.getUser_id());
		assertEquals(chara_id, first.getProfile_chara_id());
		// the rankings' help
		mApp.tap(R.id.button_back);
		mApp.waitFor("rankings", () -> !mApp.describe().contains("RvrRankingDetailListFragment"));
		mApp.tap(R.id.button_help);
		mApp.waitFor("help", () -> mApp.describe().contains("RvrHelpFragment"));
	}

	@Test
	public void entryJoinsTheInfluenceWithFullFlags() {
		enter();
		assertEquals(1, RvrUserManager.getInstance().getRvrInfo().getR_influence());
		assertEquals(100, mUser.getItem(101));
	}

	/**
	 * Chooses a party of two characters to attack a city, as the user does: the city, its attack
	 * button, the pager's second team and two characters from the catalog; returns their uids.
	 */
	private Set<Long> chooseParty() {
		RvrActivity rvr = (RvrActivity) mApp.activity();
		int city = attackTarget();
		rvr.onCitySelect(city, false);
		mApp.waitFor("city", () -> mApp.describe().contains("RvrCityFragment"));
		mApp.tap(R.id.atk_action_button);
		mApp.waitFor("action setting", () -> mApp.describe().contains("RvrActionSettingFragment"));
		mApp.tap(R.id.touch_arrow_right_view);
		mApp.frames(20);
		mApp.tap(R.id.mask_view);
		mApp.waitFor("catalog", () -> mApp.describe().contains("CatalogFragment"));
		// the catalog opens with the team the device kept for this page, if any
		Set<Long> team = new HashSet<>();
		for (long uid : Selects.getInstance().getUids()) {
			if (uid > 0) {
				team.add(uid);
			}
		}
		while (team.size() < 2) {
			for (CatalogCell cell : SortiePrepFragmentTest.views(mApp, CatalogCell.class)) {
				if (cell.getCharaId() > 0 && team.add(cell.getCharaId())) {
					mApp.tap(cell);
					break;
				}
			}
		}
		mApp.tap(fragment(CatalogFragment.class).getView().findViewById(R.id.submit_button));
		return team;
	}

	/**
	 * Sets a party of two characters to attack a city (chooseParty), then the second flag, the
	 * submit and its confirmation (whose texts are kept in mConfirm); returns their uids.
	 */
	private Set<Long> attack() {
		Set<Long> team = chooseParty();
		mApp.tap(R.id.flag_bamboo);
		mApp.waitFor("flags", () -> mApp.describe().contains("RvrSelectFlagFragment"));
		mApp.tap(SortiePrepFragmentTest.views(mApp, RvrFlagColumn.class).get(1));
		mApp.tap(R.id.button_submit_battle);
		mConfirm = mApp.texts().toString();
		mApp.tap(R.id.submit);
		mApp.waitFor("battle video", () -> mApp.describe().contains("RvrVideoPlayFragment"));

		return team;
	}

	@Test
	public void attackSendsTheTeamWithTheChosenFlag() {
		enter();
		Set<Long> team = attack();

		// two characters cost 10 flags, half as many again for the flag chosen
		assertEquals(100 - 15, mUser.getItem(101));
		for (long uid : team) {
			assertEquals(4, mUser.getCharacter(uid).get("in_use_flag").getAsInt());
		}
		// the team is kept in the backup database, at the pager's page
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		long[] kept = rvrMan.getPrevActionTeamCharaUids(rvrMan.getPageNum() + 1, 5, false);
		assertEquals(team, new HashSet<>(Arrays.asList(kept[0], kept[1])));
	}

	@Test
	public void attacksOnTwoCitiesEarnTheLeastFameTheirConfirmationsShow() {
		enter();
		// the profile was chosen before; the map's regular processing then fetches the war's state
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		rvrMan.updateReqRvrFirstEntry();
		int fame = 0;
		for (int parties = 1; parties <= 2; parties++) {
			attack();
			backToMap();
			mApp.surface();
			final int set = parties;
			mApp.waitFor("war's state", () -> rvrMan.getRvrInfo().getTotalSetActionNums() == set);
			int least = Integer.parseInt(mConfirm.replaceAll("(?s).*獲得見込み名声値\n(\\d+)～.*", "$1"));
			assertTrue(mConfirm + " paid " + (rvrMan.getRvrInfo().getGet_battle_coin() - fame), rvrMan.getRvrInfo().getGet_battle_coin() - fame >= least);
			fame = rvrMan.getRvrInfo().getGet_battle_coin();
		}
	}

	@Test
	public void aPassiveShowsTheFameRateItApplies() {
		// every character's passive raises the fame 1.05 times: a party of two, 2.1 times
		JsonObject passive = mApp.mServer.getMaster().rows("passive_master", "id", 1).get(0);
		passive.addProperty("effect_id", 1000);
		passive.addProperty("effect_value_1", 105);
		for (JsonObject c : mApp.mServer.getMaster().rows("character_master")) {
			c.addProperty("passive_group_id", 1);
		}
		enter();
		chooseParty();
		// with no flag, the rate's row reads as for the 1.5 times flag and a passive of 1.4: 2.1 times
		RvrVictoryRewardInfo same = new RvrVictoryRewardInfo(mApp.activity());
		same.setFlag(1, false, 0, 0, 1.4f);
		Bitmap shown = ((BitmapDrawable) ((ImageView) mApp.find(R.id.victory_reward)).getDrawable()).getBitmap();
		Bitmap expected = ((BitmapDrawable) same.getDrawable()).getBitmap();
		assertTrue(Bitmap.createBitmap(shown, 0, 0, 640, 90).sameAs(Bitmap.createBitmap(expected, 0, 0, 640, 90)));
	}
}

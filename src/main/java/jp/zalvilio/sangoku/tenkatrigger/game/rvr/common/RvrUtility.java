/*
 * Static helpers for the Rvr game mode. They read live state from RvrUserManager and UserManager
 * and master data from MasterManager, then turn it into values for screens: remaining-time text,
 * fame point estimates, action and develop costs, party bonus rates, unlock texts and dialogs.
 * isExchangebleItem decides whether a shop item can be exchanged by chaining three checks in turn:
 * purchase count, unlock condition and resources. getResultSituation classifies a battle result
 * from the winner id or, failing that, from each faction's territory lead over the other two. The
 * class holds no state of its own beyond constant tables and two shared comparator instances, and
 * many lookups fall back to 0, false, an empty string or null when the needed data is absent.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.common;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrBattleResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrMapInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrShopData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrShopHistory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupportPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class RvrUtility {
	/**
	 * Both thresholds are used in getResultSituation against a faction's territory lead over each
	 * rival. The 15 test runs before the 5 test, so a lead of 15 or more is reported as
	 * overwhelming rather than dominating.
	 */
	public static final int THRESHOLD_OVERWHELMED_NUM = 15; // 圧倒判定の所持領土数差分
	public static final int THRESHOLD_DOMINATE_NUM = 5;     // 支配判定の所持領土数差分
	
	/**
	 * Floor applied by calcInfluenceFameRate to any positive fame, so a tiny share still shows as
	 * 5 percent; zero fame keeps a rate of 0.
	 */
	private static final float MIN_INFLUENCE_FAME_RATE = 0.05f; 	// 覇業点割合の下限
	
	private static final String DATE_FORMAT_MMSS = "mm分ss秒";
	private static final String DATE_FORMAT_MMSS_REST_TIME = "HH時間";
	private static final String DATE_FORMAT_DD_REST_TIME = "dd日";
	
	/**
	 * Caps used only by getStrExpectedFameMinMax when min and max differ: the upper value is held
	 * to 9999999 and the lower to 999999.
	 */
	private static final int MAX_FAME_VALUE_HI = 9999999;
	private static final int MAX_FAME_VALUE_LOW = 999999;
	
	// 季節アイコンリソースID テーブル
	private static final int[] SEASON_ICON_TBL = new int[]{
		0,
		R.drawable.ic_gw_season01,
		R.drawable.ic_gw_season02,
		R.drawable.ic_gw_season03,
	};

	// ショップ開放条件文字列表示用
	private final static String[] STR_CONDITIONAL_STATEMENT = new String[]{
		"",
		"なし",
		"自勢力が大対戦で勝利",
		"自勢力が天子を所持",
		"季節【%s】である",
		"自勢力の領土数が%d以下である",
	};
	
	/**
	 * Single shared instance returned by getRvrResultLog1Comparator; the comparator has no fields,
	 * so reusing it across sorts carries nothing over.
	 */
	private final static RvrResultLog1Comparator sRvrResultLog1Comparator = new RvrResultLog1Comparator();

	public static final String changeFormatRvrDefenseResultMillis2mmss(long time) {
		// The pattern has only minute and second fields.
		String strTime = Utility.changeFormatMillis2(time, DATE_FORMAT_MMSS);
		return strTime;
	}
	
	public static final String changeFormatRvrRestTime(long end_time) {
		StringBuilder sb = new StringBuilder();

		String result = "";
		
		// Milliseconds left until end_time. A past end_time gives a negative value, which the
		// under-a-day branch clamps to zero before formatting.
		long rest_time = end_time - Utility.getCurrentTime();
		
		// 1日未満
		if (rest_time < 86400000L) {
			
			int total_sec;
			if (rest_time < 0) {
				rest_time = 0;
			}
			total_sec = (int) (rest_time / 1000L);

			// 1時間未満
			if (rest_time < 3600000L) {
				int minute = Utility.convSecToMinute(total_sec) % 60;
				int sec = total_sec % 60;
				
				// Each field is written as its tens digit then its units digit, which zero-pads it
				// to two places; for example, 7 minutes 5 seconds becomes 07分05秒.
				result = sb.append(minute / 10).append(minute % 10).append("分")
						.append(sec / 10).append(sec % 10).append("秒").toString();
			} else {
				int hour = Utility.convSecToHour(total_sec);
				int minute = Utility.convSecToMinute(total_sec) % 60;
 
				// Seconds are not shown in this branch; the hour comes from Utility.convSecToHour
				// applied to the whole second count.
				result = sb.append(hour / 10).append(hour % 10).append("時間")
						.append(minute / 10).append(minute % 10).append("分").toString();
			}
		} else {

			// Whole days, truncated and not padded: 1 day 23 hours is 169200000 ms, and 169200000
			// / 86400000 = 1, which gives 1日.
			int day = (int) (rest_time / 86400000L);
			
			result = sb.append(day).append("日").toString();
		}
		
		return result;
	}

	/**
	 * ユーザーキャラクター情報取得
	 */
	private static final UserCharacter getUserCharacter(long uid) {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		return userPro.getCharacter(uid);
	}
	
	/**
	 * 指定したキャラのサポート点（幸運値）
	 */
	public static final int getAttachUserCharaSupportPoint(long main_chr_uid) {
		// Same luck lookup as getCharacterFame; a uid with no matching character gives 0.
		UserCharacter uc = getUserCharacter(main_chr_uid);
		return uc != null ? uc.getLuck() : 0;
	}

	/**
	 * 指定したキャラの政治点（政治合計値）
	 */
	public static final int getAttachUserCharaDevelopPoint(long[] main_chr_uids) {
		
		int dev_point = 0;
		
		// A null array, or uids with no matching character, add nothing, so the sum can be 0; a
		// uid listed twice is counted twice.
		if (main_chr_uids != null) {
			
			for(long uid : main_chr_uids) {
				UserCharacter uc = getUserCharacter(uid);
				dev_point += uc != null ? uc.getAdminTotal(true) : 0;
			}
		}

		return dev_point;
	}
	
	/**
	 * 季節アイコンリソースID取得
	 */
	public static final int getSeasonIconResourceId(int season_id) {
		// Only the upper bound is checked, so season_id must be non-negative; id 0 and ids past
		// the end of the table both give resource id 0.
		return season_id < SEASON_ICON_TBL.length ? SEASON_ICON_TBL[season_id] : 0;
	}
	
	/**
	 * 覇業点割合計算 
	 */
	public final static float calcInfluenceFameRate(long targetFame, long topInfluenceFame) {
		// Divides in double before narrowing to float. For example, 3 against a top of 100 gives
		// 0.03, which the floor raises to 0.05, while 40 against 100 stays 0.4. Zero fame stays 0
		// because the floor requires targetFame > 0.
		float rate = (float) ((double) targetFame / topInfluenceFame);
		if ((targetFame > 0) && (rate < MIN_INFLUENCE_FAME_RATE)) {
			rate = MIN_INFLUENCE_FAME_RATE;
		}

		return rate;
	}
	
	/**
	 * RVR定数マスタ情報取得 
	 */
	private static final MasterRvrConst getRvrConst() {
		return MasterManager.getInstance().getRvrConst();
	}
	
	/**
	 * 総処理済み行動回数取得 
	 */
	public static final int getTotalSetActionNums() {
		
		int total_set_action_nums = 0;
		
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		// The counters below all follow this pattern: read RvrInfo from RvrUserManager and fall
		// back to 0 when none is held.
		RvrInfo info = rvrMan.getRvrInfo();
		if (info != null) {
			total_set_action_nums = info.getTotalSetActionNums();
		}

		return total_set_action_nums;
	}
	
	/**
	 * 指定の国における処理済み行動回数取得 
	 */
	public static final int getSetActionNums(int city_group_id) {
		
		int set_action_nums = 0;
		
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		RvrInfo info = rvrMan.getRvrInfo();
		if (info != null) {
			set_action_nums = info.getSetActionNums(city_group_id);
		}

		return set_action_nums;
	}
	
	/**
	 * 指定の国に対しての行動済みかどうか判定
	 */
	public static final boolean isAlreadyCityAction(int city_group_id) {
		// Any positive count counts as having acted, which is what turns off first-action fame in
		// getFameJoiningAction and getFameSuccessAction.
		return getSetActionNums(city_group_id) > 0;
	}

	/**
	 * 指定の国における処理済み支援回数取得 
	 */
	public static final int getCitySupportNums(int city_group_id) {
		
		int set_support_nums = 0;
		
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		RvrInfo info = rvrMan.getRvrInfo();
		if (info != null) {
			set_support_nums = info.getCitySupportNums(city_group_id);
		}

		return set_support_nums;
	}

	/**
	 * 指定の国に対しての支援済みかどうか判定
	 */
	public static final boolean isAlreadyCitySupport(int city_group_id) {
		// Same positive-count test as isAlreadyCityAction, applied to support counts.
		return getCitySupportNums(city_group_id) > 0;
	}

	/**
	 * 総処理済み支援回数取得 
	 */
	public static final int getTotalSupportNums() {
		
		int total_set_support_nums = 0;
		
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		RvrInfo info = rvrMan.getRvrInfo();
		if (info != null) {
			total_set_support_nums = info.getTotalSupportNums();
		}

		return total_set_support_nums;
	}
	
	/**
	 * 覇業点取得 [対戦参加] 
	 */
	public static final int getFameJoiningAction(int city_group_id) {
		
		int ret = 0;
		
		boolean isAlreadyCityAction = isAlreadyCityAction(city_group_id);
		
		// 既に行動済みの場合は対戦参加による覇業点は獲得できない
		if (!isAlreadyCityAction) {
			// Entry fame is granted only for the first action in a city group; once
			// getSetActionNums reports one, the estimate drops to 0.
			ret = getRvrConst().getGet_battle_coin_battle_entry();
		}
		
		return ret;
	}
	
	/**
	 * 覇業点取得 [対戦勝利時] 
	 */
	public static final int getFameActionWinner() {
		return getRvrConst().getGet_battle_coin_battle_win();
	}
	
	/**
	 * 覇業点取得 [対戦成功時] 
	 */
	public static final int getFameSuccessAction(int city_group_id) {
		
		int ret = 0;
		
		boolean isAlreadyCityAction = isAlreadyCityAction(city_group_id);
		
		// 既に行動済みの場合は対戦成功による覇業点は獲得できない
		if (!isAlreadyCityAction) {
			ret = getRvrConst().getGet_battle_coin_battle_success();
		}
		
		return ret;
	}
	
	/**
	 * 覇業点取得 [支援時] 
	 */
	public static final int getFameJoiningSupport() {
		return getRvrConst().getGet_battle_coin_support_entry();
	}
	
	/**
	 * 覇業点取得 [支援成功時] 
	 */
	public static final int getFameSuccessSupport() {
		return getRvrConst().getGet_battle_coin_support_success();
	}
	
	/**
	 * 覇業点取得値 [対戦保証値] 
	 */
	public static final int getFameActionGuaranteedValue() {
		return getRvrConst().getGet_battle_coin_battle_use_bet();
	}
	
	/**
	 * 覇業点取得値 [対戦連勝補正値] 
	 */
	public static final int getActionContinuousWinsValue() {
		// Fixed consecutive-win multiplier used by getExpectedFameActionMax; it is not read from
		// RvrConst.
		return 10;
	}
	
	/**
	 * 覇業点の期待獲得最小値 [対戦時] 
	 */
	public static final int getExpectedFameActionMin(int city_group_id, float getRate, float bonusSortie, float bonusOrder) {
		
		int valJoin =getFameJoiningAction(city_group_id);
		
		// 保証値
		int valGuaranteed =getFameActionGuaranteedValue();
		
		// Worked example: entry 50, guaranteed 100, getRate 0.5, bonusSortie 1.2 and bonusOrder
		// 1.0 give (50 + 50) × 1.2 × 1.0 = 120. The float product is truncated by the int cast,
		// not rounded.
		return (int)((valJoin + (valGuaranteed * getRate)) * bonusSortie * bonusOrder);
	}
	
	/**
	 * 覇業点の期待獲得最大値 [対戦時] 
	 */
	public static final int getExpectedFameActionMax(int city_group_id, float getRate, float bonusSortie, float bonusOrder) {
		
		int valJoin = getFameJoiningAction(city_group_id);

		// 連勝補正値
		int valContinuous = getActionContinuousWinsValue();
		
		// 対戦成功
		int valSuccess = getFameSuccessAction(city_group_id);
		
		// 対戦勝利
		int valWin = getFameActionWinner();
		
		// Example: entry 50, success 30, win 20, getRate 1.0 and both bonuses 1.0 give 50 + 30 +
		// 20 × 10 = 280. In a city group already acted on, entry and success drop to 0, leaving
		// 200.
		return (int)((valJoin + valSuccess + (valWin * valContinuous * getRate)) * bonusSortie * bonusOrder);
	}

	/**
	 * 覇業点の期待獲得最小値 [支援時] 
	 */
	public static final int getExpectedFameSupportMin(long chara_uid, float bonusSupport) {
		
		int fameJoin = getFameJoiningSupport();
		int fameChara = getCharacterFame(chara_uid);
		
		// Character luck is added to the flat support fame and the sum is scaled once; for
		// example, (40 + 15) × 1.2 = 66.
		return (int)((fameJoin + fameChara) * bonusSupport);
	}
	
	/**
	 * 覇業点の期待獲得最大値 [支援時] 
	 */
	public static final int getExpectedFameSupportMax(long chara_uid, float bonusSupport) {
		
		int fameJoin = getFameJoiningSupport();
		int fameChara = getCharacterFame(chara_uid);
		
		// Uses the same formula as getExpectedFameSupportMin, so equal arguments return equal
		// values, and getStrExpectedFameMinMax then shows a single number.
		return (int)((fameJoin + fameChara) * bonusSupport);
	}
	
	/**
	 * ユーザーキャラクター幸運（覇業点）取得
	 */
	private final static int getCharacterFame(long chara_uid) {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		UserCharacter uc = userPro.getCharacter(chara_uid);
		return uc != null ? uc.getLuck() : 0;
	}

	/**
	 * 覇業点の獲得［国開発］ 
	 */
	public static final int getExpectedFameCityDevelopment() {
		return getRvrConst().getGet_battle_coin_city_develop();
	}
	
	/**
	 * 最小値、最大値から表記する覇業点の表示データを作成する。
	 */
	public static final String getStrExpectedFameMinMax(int val_min, int val_max) {
		
		String ret_val = "";
		
		// 最小と最大が一致した場合には一つの値のみを表示
		if (val_min ==  val_max) {
			// Equal values skip the caps, so a single value above 9999999 is printed in full.
			ret_val = "" + val_min;
		} else {
			// 最小値の上限を999999、最大値の上限を9999999とする
			ret_val = (( val_min > MAX_FAME_VALUE_LOW) ? MAX_FAME_VALUE_LOW : val_min) 
					+ "～" 
					+ ((val_max > MAX_FAME_VALUE_HI)  ? MAX_FAME_VALUE_HI : val_max);
		}
		
		return ret_val;
	}
	
	// 開放条件文字列作成
	public static String getConditionalStatement(MasterRvrShop item) {
		
		String retStr = "";
		// Picks the unlock text from the table by achieve_type; types outside 1 to 5 match no case
		// and return an empty string.
		int achieve_type = item.getAchieve_type();
		int achieve_type_sub = item.getAchieve_type_sub();
		switch (achieve_type) {
		case 1:				// なし
			retStr = STR_CONDITIONAL_STATEMENT[achieve_type];
			break;
		case 2:				// 大対戦勝利
			retStr = STR_CONDITIONAL_STATEMENT[achieve_type];
			break;
		case 3:				// 天子ボーナス
			retStr = STR_CONDITIONAL_STATEMENT[achieve_type];
			break;
		case 4:				// 季節ON/OFF
			String[] STR_SEASON = RvrConsts.STR_SEASON_TBL;
			// Season names come from RvrConsts.STR_SEASON_TBL at achieve_type_sub. An index of 0,
			// an index past the table, or a null entry leaves the text empty.
			if ((achieve_type_sub > 0) && (achieve_type_sub < STR_SEASON.length)) {
				String season = STR_SEASON[achieve_type_sub];
				if (season != null) {
					retStr = String.format(STR_CONDITIONAL_STATEMENT[achieve_type], season);
				}
			}
			break;
		case 5:				// 支配判定
			// For example, achieve_type_sub 10 yields 自勢力の領土数が10以下である.
			retStr = String.format(STR_CONDITIONAL_STATEMENT[achieve_type], achieve_type_sub);
			break;
		}
		
		return retStr;
	}
	
	/**
	 * 指定した交換対象が開放条件を満たしているかどうか判定
	 */
	public static final boolean isSatisfyConditions(MasterRvrShop item) {
		boolean ret = false;
		
		// Each case below sets ret from live RvrUserManager state; when the data a case needs is
		// absent (no RvrInfo, no current season), ret stays false.
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo info = rvrMan.getRvrInfo();
		
		int achieve_type = item.getAchieve_type();
		int achieve_type_sub = item.getAchieve_type_sub();
		
		switch (achieve_type) {
		case 1:
			
			// なし
			return true;
		case 2:
			
			// 大対戦勝利
			if (info != null) {
				int user_influence = info.getR_influence();
				int win_influence = info.getWin_influence();
				// The influences must match and be positive, so a winner value of 0 never counts
				// as a win, even for a player whose influence is also 0.
				if((user_influence == win_influence) && (user_influence > 0)) {
					ret = true;
				} else {
					ret = false;
				}
			}
			
			break;
		case 3:
			
			// 天子ボーナス
			ret = isHaveEmperor();

			break;
		case 4:
			
			// 季節ON/OFF
			MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason();
			if (mrs != null) {
				int seasonId = mrs.getSeason_id();
				if (seasonId == achieve_type_sub) {
					ret = true;
				} else {
					ret = false;
				}
			}

			break;
		case 5:
			
			// 支配判定
			int owner_territory_num = getOwnerTerritoryNum();
			// The item unlocks while the player's faction holds at most achieve_type_sub
			// territories; for example, sub 10 passes at 10 owned and fails at 11.
			if (owner_territory_num <= achieve_type_sub) {
				ret = true;
			} else {
				ret = false;
			}
			
			break;
		}
		
		// 所属勢力が無い場合には交換条件を満たしていても交換不可
		int influence;
		if (info != null) {
			influence = info.getR_influence();
		} else {
			influence = 0;
		}
		// Type 1 returns before this point, so this affiliation requirement applies only to types
		// 2 to 5; any other type already has ret false.
		boolean isConditionEnable = influence > 0 ? true : false;

		return (ret && isConditionEnable); 
	}
	
	/**
	 * 指定した交換対象に必要なリソースを満たしているかどうか判定
	 */
	public static final boolean isSatisfyResources(MasterRvrShop item) {
		UserManager userMan = UserManager.getInstance();
		
		int[] resource_ids = new int[]{
			item.getResource_id1(),
			item.getResource_id2(),
			item.getResource_id3(),
			item.getResource_id4(),
		};
		int[] resource_nums = new int[]{
			item.getResource_num1(),
			item.getResource_num2(),
			item.getResource_num3(),
			item.getResource_num4(),
		};

		// Slots are scanned in order and the first zero id ends the scan. With ids {5, 0, 7, 0},
		// only slot 1 is checked and slot 3 is ignored.
		int num = resource_ids.length; 
		for (int i = 0; i < num; i++) {
			if (resource_ids[i] == 0) {
				break;
			}
			
			int have_cnt = userMan.getUserProperty().getItemCount(resource_ids[i]);
			// Any slot short of its quantity rejects at once; holding exactly the required count
			// passes.
			if (have_cnt < resource_nums[i]) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 天子ボーナス判定
	 */
	private static final boolean isHaveEmperor() {
		
		boolean is_have_enperor = false;
		
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		
		RvrInfo info = rvrUserMan.getRvrInfo();
		if (info != null) {
			is_have_enperor = info.isExistTenshiBonus();
		}
		
		return is_have_enperor;
	}

	/**
	 * 現在の所持領土数を取得
	 */
	public static final int getOwnerTerritoryNum() {
		
		int ret = 0;
		
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		ArrayList<UserRvrTerritory> ut_array = rvrUserMan.getRvrTerritory();

		// Holds the list's monitor during iteration, so code that changes the list under the same
		// monitor is kept out for the length of the count.
		synchronized (ut_array) {
			RvrInfo info = rvrUserMan.getRvrInfo();
			if (info != null) {
				int user_influence = info.getR_influence();
				for (UserRvrTerritory urt : ut_array) {
					// A territory counts only if RvrInfo has map info for its city group and it is
					// owned by the player's non-zero influence; territories without map info are
					// skipped.
					RvrMapInfo rmi = info.getRvr_map_info(urt.getCity_group_id());
					
					if (rmi != null) {
						
						int owner_influence = urt.getOwner_influence();
						if ((user_influence == owner_influence) && (user_influence != 0)) {
							ret++;
						}
					}
				}
				
			}
		}
		
		return ret;
	}
	
	/**
	 * 指定勢力の所持領土数を取得
	 */
	public static final int getTerritoryNum(int target_influence, ArrayList<RvrMapInfo> rvrMapInfo_array) {
		
		int ret = 0;
		
		// Plain count over the given map list; getResultSituation calls it once for each faction
		// id 1, 2 and 3.
		for(RvrMapInfo rmi : rvrMapInfo_array) {
			int owner_influence = rmi.getOwner_influence();
			if (target_influence == owner_influence) {
				ret++;
			}
		}
		
		return ret;
	}

	/**
	 * 指定IDのショップ交換可能残り回数を取得
	 */
	public static final int getRemainCount(int _id) {
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		
		RvrShopHistory rsh = rvrUserMan.getRvrShopHistory();
		if (rsh != null) {
			
			ArrayList<RvrShopData> rsh_array = rsh.getShop_data();
			// The first entry with a matching id decides the answer, and its max_buy_cnt is
			// returned as the remaining count. No history, or no matching entry, yields 0, which
			// existExchangeCount treats as not exchangeable.
			for(RvrShopData rsd : rsh_array) {
				if(_id == rsd.get_id()) {
					MyLog.DebugLog("交換可能残り回数", "rsd.get_id() = " + rsd.get_id());
					MyLog.DebugLog("交換可能残り回数", "rsd.getMax_buy_cnt() = " + rsd.getMax_buy_cnt());
					return rsd.getMax_buy_cnt();
				}
			}
		}
		
		return 0;
	}

	/**
	 * 指定のショップアイテムが交換可能回数を満たしているかどうかの判定
	 */
	public final static boolean existExchangeCount(MasterRvrShop mrs) {
		boolean ret = true;
		
		// 購入回数無制限が設定されている場合は交換可能
		if (!mrs.isNoLimitBuyCount()) {
			
			// Only limited items consult the shop history; an item with no purchase limit returns
			// true without it.
			int _id = mrs.getId();
			int remain_count = getRemainCount(_id);
			// 残り回数がある場合のみ交換可能
			if (remain_count > 0) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * 交換可能かどうかの判定
	 */
	public final static boolean isExchangebleItem(MasterRvrShop mrs) {
		
		// Checks run in the order count, conditions, resources and stop at the first failure, so
		// the item is exchangeable only when all three pass.
		boolean own_exist_count_enable = existExchangeCount(mrs);
		
		// 個人制限、残り回数があるかどうかの判定
		if (!own_exist_count_enable) {
			// 指定できない場合に処理を抜ける
			return false;
		}
		
		// 開放条件の判定
		boolean conditions_enable = isSatisfyConditions(mrs);
		if (!conditions_enable) {
			// 指定できない場合に処理を抜ける
			return false;
		}
		
		// 必要リソースの判定
		boolean resources_enable = isSatisfyResources(mrs);
		if (!resources_enable) {
			// 指定できない場合に処理を抜ける
			return false;
		}
		
		return true;
	}
	
	/**
	 * 行動コストを算出します。
	 */
	public static int getActionCostFlag(int match_type, int team_member_num, int ratio) {

		int rvr_prov_total_cost = 0;
		
		// An empty team costs 0 without any master data being read.
		if (team_member_num == 0) {
			// 比率に関系なく０として算出
			rvr_prov_total_cost = 0;
		} else {
			// 各種RVR定数/防衛・攻撃戦開始コスト
			MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
			if (rvrConst != null) {
				// Only match types 1 and 2 select a base cost; any other type, or a missing
				// RvrConst, leaves the base at 0, so the result is 0.
				switch(match_type) {
				case 1:

					// 攻撃側
					rvr_prov_total_cost = rvrConst.getRProvAttack(team_member_num);
					break;
					
				case 2:
					
					// 防衛側
					rvr_prov_total_cost = rvrConst.getRProvDefense(team_member_num);
					break;
				}
			}

			// 出撃数・比率を考慮した総行動コストレートを算出
			rvr_prov_total_cost = (rvr_prov_total_cost * ratio) / 100;
		}

		// By this point the base cost has been scaled by ratio as a percentage with integer
		// division; for example, base 30 at ratio 150 gives 45, and base 7 at ratio 50 gives 3.
		return rvr_prov_total_cost;
	}

	/**
	 * 政務コストを算出します。
	 */
	public static int getDevelopCostFlag() {
		
		int rvr_prov_total_cost = 0;
		
		// 各種RVR定数
		MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
		// A missing RvrConst yields a develop cost of 0.
		if (rvrConst != null) {
			// 発展コスト
			rvr_prov_total_cost = rvrConst.getR_prov_develop();
		}
		
		return rvr_prov_total_cost;
		
	}
	
	/**
	 * 出撃コストに関係した出撃数ボーナスレートを取得します。
	 */
	public static int getActionPartyBonus(int sortie_nums) {

		// Uses the shared range lookup in getPartyBonus; the result is a percentage, with 100
		// meaning an unchanged multiplier of 1.0.
		SparseArray<MasterRvrPartyBonus> array = MasterManager.getInstance().getRvrPartyBonus();
		int value = getPartyBonus(array, sortie_nums);
		
		return value;
	}
	
	/**
	 * 部隊ボーナスの取得
	 */
	private static final <T extends MasterRvrPartyBonus> int getPartyBonus(SparseArray<T> array, int nums) {
		
		// The starting value of 100 is returned when the array is null or no row's range contains
		// nums; the Rate wrappers turn it into 1.0.
		int bonus = 100;

		if (array != null) {

			int size = array.size(); 
			// Rows are visited in SparseArray key order, and the first row whose range contains
			// nums wins; a start or end of 0 leaves that side open. Example: a row covering 3 to 5
			// at 120 gives 120 for nums 4, while nums 6 falls through to later rows or to 100.
			for (int i = 0; i < size; i++) {

				T mrpb = array.valueAt(i);

				int start_num = mrpb.getStart_party_num();
				if ((start_num == 0) || (nums >= start_num)) {
					int end_num = mrpb.getEnd_party_num();
					if ((end_num == 0) || (nums <= end_num)) {
						bonus = mrpb.getBonus_rate();
						break;
					}
				}						
			}
		}
		
		return bonus;
	}
	
	/**
	 * 出撃コストに関係した出撃数ボーナス参照倍率を取得
	 */
	public static float getActionPartyBonusRate(int sortie_nums) {
		// Converts the percentage to a multiplier; for example, 120 becomes 1.2f.
		return (getActionPartyBonus(sortie_nums) / 100.0f );
	}	
	
	/**
	 * 支援コストに関係した支援数ボーナスレートを取得
	 */
	public static int getSupportPartyBonus(int support_nums) {
		
		SparseArray<MasterRvrSupportPartyBonus> array = MasterManager.getInstance().getRvrSupportPartyBonus();
		int value = getPartyBonus(array, support_nums);
		
		return value;
	}	

	/**
	 * 支援数ボーナスの参照倍率を取得
	 */
	public static float getSupportPartyBonusRate(int support_nums) {
		return (getSupportPartyBonus(support_nums) / 100.0f );
	}
	
	/**
	 * 旗回復ダイアログ生成
	 * @param target 呼び出し元オブジェクト
	 * @param title ダイアログのタイトル
	 * @param top_msg 本文上に表示するメッセージ
	 */
	public static final <T> MyDecorationDialogFragment createFlagRestoreDialog(T target, String title, String top_msg) {

		MyDecorationDialogFragment df = null;
		
		// リソース取得
		Resources res = Utility.getResources(target);
		
		// With no Resources nothing is built, and null is returned.
		if (res != null) {
			// 旗回復ダイアログ表示
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			// Both message strings below take flagMax and then flagCnt as their format arguments.
			int flagCnt = RvrUserManager.getRvrFlag();
			int flagMax = RvrUserManager.getInstance().getCurrentRvrFlagMax();

			// ダイアログ文言作成
			StringBuilder sb = new StringBuilder();
			// 旗BOX所持状態を取得
			int flagBoxCnt = UserManager.getInstance().getUserProperty().getItemCount(104);
			// When the player holds item 104, the shortage dialog is created through
			// MyDialogCreator but its result is not kept, so this branch returns null. Only the
			// other branch hands a fragment back to the caller.
			if(flagBoxCnt > 0) {
				sb.append(top_msg).append(res.getString(R.string.dialog_shop_flag_restore_ticket_or_flagbox_message, flagMax, flagCnt));
				mdc.createShortageFlagDialog(target, title, sb.toString());
			} else {
				sb.append(top_msg).append(res.getString(R.string.dialog_shop_flag_restore_message, flagMax, flagCnt));
				// The decoration dialog is created with the tag shop_rvr_flag_restore, and its two
				// buttons are swapped once it exists.
				df = mdc.createDecorationDialog(target, "shop_rvr_flag_restore", title, sb.toString(), true, 0xFF000000, R.string.button_recover_food, R.string.button_no, true);
				if (df != null) {
					df.setSwapButton(true);
				}
			}
		}
		
		return df;
	}	

	/**
	 * 大対戦結果報酬 キャラID取得 <br>
	 * 大対戦結果報酬マスタより、個別キャラIDを抜き出します。
	 * @return キャラID
	 */
	public static ArrayList<Integer> getRewardCharaIds() {
		
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<MasterRvrReward> mrr_array = masMan.getAllRvrRewardArray();
		
		// Ids keep the master array's order, and duplicates are not removed.
		for (MasterRvrReward mrr : mrr_array) {
			
			int reward_type = mrr.getReward_type();
			
			// 報酬種別：キャラクター
			if (reward_type == 1) {
				int chara_id = mrr.getReward_id();
				
				chara_ids.add(chara_id);
			}
		}
		
		return chara_ids;
	}
	
	/**
	 * 現在の情勢取得
	 */
	public static RvrResultData.SITUATION getResultSituation() {
		
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		RvrResult rvrResult = rvrUserMan.getRvrResult();
		
		if (rvrResult != null) {
			
			int win_influence = rvrResult.getWin_influence();
			
			// Winner ids 1 to 3 map directly to a victory; any other value, such as 0, falls
			// through to judging by territory counts.
			switch(win_influence) {
			case 1:		// 魏の勝利
				return RvrResultData.SITUATION.VICTORY_GI;
			case 2:			// 呉の勝利
				return RvrResultData.SITUATION.VICTORY_GO;
			case 3:			// 蜀の勝利
				return RvrResultData.SITUATION.VICTORY_SHOKU;
			default:					// 判定
				ArrayList<RvrMapInfo> rvrMapInfo_array = rvrResult.getRvr_map_info();
				if (rvrMapInfo_array != null) {

					// 各勢力の所持領土数を取得
					int domination_nums_gi = getTerritoryNum(1, rvrMapInfo_array);
					int domination_nums_go = getTerritoryNum(2, rvrMapInfo_array);
					int domination_nums_shoku = getTerritoryNum(3, rvrMapInfo_array);
					
					// Each faction's lead over each other faction; a faction qualifies for a tier
					// only if its lead over both rivals reaches that tier's threshold.
					int diff_gi_go = domination_nums_gi - domination_nums_go;
					int diff_gi_shoku = domination_nums_gi - domination_nums_shoku;
					int diff_go_gi = domination_nums_go - domination_nums_gi;
					int diff_go_shoku = domination_nums_go - domination_nums_shoku;
					int diff_shoku_gi = domination_nums_shoku - domination_nums_gi;
					int diff_shoku_go = domination_nums_shoku - domination_nums_go;
					
					// 魏が圧倒的
					if (diff_gi_go >= RvrUtility.THRESHOLD_OVERWHELMED_NUM
										&& diff_gi_shoku >= RvrUtility.THRESHOLD_OVERWHELMED_NUM) {
						// Example: counts of 20, 4 and 3 give 魏 leads of 16 and 17, which is
						// overwhelming, while 10, 4 and 5 give leads of 6 and 5, which only meet
						// the dominate threshold. A lead over both rivals can belong to just one
						// faction, so the order of factions within a tier does not change the
						// result.
						return RvrResultData.SITUATION.OVERWHELMED_GI;
					} else if (diff_go_gi >= RvrUtility.THRESHOLD_OVERWHELMED_NUM
										&& diff_go_shoku >= RvrUtility.THRESHOLD_OVERWHELMED_NUM) {
						// 呉が圧倒的
						return RvrResultData.SITUATION.OVERWHELMED_GO;
					} else if (diff_shoku_gi >= RvrUtility.THRESHOLD_OVERWHELMED_NUM
										&& diff_shoku_go >= RvrUtility.THRESHOLD_OVERWHELMED_NUM) {
						// 蜀が圧倒的
						return RvrResultData.SITUATION.OVERWHELMED_SHOKU;
					} else if (diff_gi_go >= RvrUtility.THRESHOLD_DOMINATE_NUM
										&& diff_gi_shoku >= RvrUtility.THRESHOLD_DOMINATE_NUM) {
						// 魏が支配
						return RvrResultData.SITUATION.DOMINATE_GI;
					} else if (diff_go_gi >= RvrUtility.THRESHOLD_DOMINATE_NUM
										&& diff_go_shoku >= RvrUtility.THRESHOLD_DOMINATE_NUM) {
						// 呉が支配
						return RvrResultData.SITUATION.DOMINATE_GO;
					} else if (diff_shoku_gi >= RvrUtility.THRESHOLD_DOMINATE_NUM
										&& diff_shoku_go >= RvrUtility.THRESHOLD_DOMINATE_NUM) {
						// 蜀が支配
						return RvrResultData.SITUATION.DOMINATE_SHOKU;
					} else {
						// 拮抗
						return RvrResultData.SITUATION.EVEN;
					}
				}
				// Reached only when rvr_map_info is null; that case, like a missing RvrResult,
				// returns null, so callers must handle a null situation.
				break;
			}
		}
		
		return null;
	}
	
	//
	// 大対戦結果上部表示情報
	//
	private interface ICalcTotalCallback {
		public int getValue(RvrBattleResult rbr);
	}
	/**
	 * Sums the field chosen by the callback over all results; a null list gives 0, and the int
	 * total wraps on overflow.
	 */
	private static final int getTotalCmn(ArrayList<RvrBattleResult> rbr_array, ICalcTotalCallback cb) {
		
		int total = 0;
		if (rbr_array != null) {
			
			for (RvrBattleResult rbr : rbr_array) {
				total += cb.getValue(rbr);
			}
		}
		
		return total;
	}
	
	/** 
	 * [対戦時]覇業点計
	 */
	public static int getTotalBattleCoin(ArrayList<RvrBattleResult> rbr_array) {
		// Each getTotal method below differs only in the anonymous callback, which picks one
		// RvrBattleResult field to sum.
		return getTotalCmn(rbr_array, new ICalcTotalCallback() {
			@Override
			public int getValue(RvrBattleResult rbr) {
				return rbr.getBattle_coin_btl();
			}
		});
	}

	/** 
	 * [対戦参加]覇業点計
	 */
	public static int getTotalEntryCoin(ArrayList<RvrBattleResult> rbr_array) {
		return getTotalCmn(rbr_array, new ICalcTotalCallback() {
			@Override
			public int getValue(RvrBattleResult rbr) {
				return rbr.getBattle_coin_ent();
			}
		});
	}
	
	/** 
	 * [支援]覇業点計
	 */
	public static int getTotalSupportCoin(ArrayList<RvrBattleResult> rbr_array) {
		return getTotalCmn(rbr_array, new ICalcTotalCallback() {
			@Override
			public int getValue(RvrBattleResult rbr) {
				return rbr.getBattle_coin_sup();
			}
		});
	}

	/**
	 *  [開発]覇業点計
	 */
	public static int getTotalDevlopCoin(ArrayList<RvrBattleResult> rbr_array) {
		return getTotalCmn(rbr_array, new ICalcTotalCallback() {
			@Override
			public int getValue(RvrBattleResult rbr) {
				return rbr.getBattle_coin_dev();
			}
		});
	}
	
	/**
	 *  勝利数
	 */
	public static int getTotalWinCount(ArrayList<RvrBattleResult> rbr_array) {
		return getTotalCmn(rbr_array, new ICalcTotalCallback() {
			@Override
			public int getValue(RvrBattleResult rbr) {
				return rbr.getWin_count();
			}
		});
	}
	
	/**
	 * 自勢力の連勝修正取得
	 */
	public static int getOrderNum(int order_rate) {
		int order_num = 0;
		// マスタ情報取得
		SparseArray<MasterRvrOrder> order_array = MasterManager.getInstance().getRvrOrder();

		// Only the first master row in SparseArray key order is used; an absent or empty table
		// gives 0.
		if ((order_array != null ? order_array.size(): 0) > 0) {
			MasterRvrOrder order = order_array.valueAt(0);
			// 連勝修正(パーセント)
			int val_1 = order.getValue1();
			// 　連勝修正計算
			order_num = (order_rate - 100) / val_1;
		}

		// order_rate is a percentage whose excess over 100 is divided by value1 with integer
		// division. For example, 130 with value1 10 gives 3, and 95 gives (95 − 100) / 10 = 0
		// after truncation toward zero.
		return order_num;
	}
	
	/**
	 * RvrUnit取得
	 */
	public static RvrUnit getRvrUnit(ArrayList<Integer> chara_data, ArrayList<Integer> equip_item_ids) {
		
		RvrUnit unit = null;
		
		// Null or empty character data returns null rather than an empty unit.
		if (chara_data != null && chara_data.size() > 0) {
			unit = new RvrUnit();
			
			// The new unit is passed to Utility.getUnit with both lists, and that same instance is
			// returned.
			Utility.getUnit(unit, chara_data, equip_item_ids);
		}
		
		return unit;
	}
	
	public static final RvrResultLog1Comparator getRvrResultLog1Comparator(){
		return sRvrResultLog1Comparator;
	}
	
	/**
	 * 大対戦結果 敵勢力中断キャラクター用のソータ
	 */
	public static class RvrResultLog1Comparator implements Comparator<RvrLog1> {
		@Override
		public int compare(RvrLog1 it1, RvrLog1 it2) {
			// The result starts at -1 and keeps that value whenever it1 has the larger sort_num,
			// or the same sort_num and a larger id, which gives descending order. For example, (5,
			// 9), (5, 8) and (3, 7) as sort_num and id already sort in that order.
			int result = -1;

			// 並び順の降順、並び順が同じ場合はIdの降順
			int sort_num1 = it1.getSort_num();
			int sort_num2 = it2.getSort_num();

			long id1 = it1.getId();
			long id2 = it2.getId();

			if (sort_num1 == sort_num2) {
				if (id1 == id2) {
					result = 0;
				} else if (id1 <= id2) {
					result = 1;
				}
			} else if (sort_num1 <= sort_num2) {
				result = 1;
			}

			return result;
		}
	}

	private final static RvrResultLog2Comparator sRvrResultLog2Comparator = new RvrResultLog2Comparator();
	public static final RvrResultLog2Comparator getRvrResultLog2Comparator(){
		return sRvrResultLog2Comparator;
	}
	
	/**
	 * 大対戦結果 城主討伐キャラクター用のソータ
	 */
	public static class RvrResultLog2Comparator implements Comparator<RvrLog2> {
		@Override
		public int compare(RvrLog2 it1, RvrLog2 it2) {
			long key1 = it1.getNumber();
			long key2 = it2.getNumber();
			// The larger number sorts first; equal numbers compare as 0.
			return key1 == key2 ? 0 : (key1 > key2 ? -1 : 1);
		}
	}

	public static final boolean checkRankingInvalidTiming(int ranking_type, MasterCmnRankingRewardObject mrr) {
		
		boolean isInvalidTiming = false;
		
		// Only ranking types 2 to 11 depend on the reward's weekly timing flag; every other type
		// returns false.
		switch(ranking_type) {
		
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			if(!mrr.isTimingWeek()) {
			    isInvalidTiming = true;
			}
			break;

		default:
			break;
		}
		
		return isInvalidTiming;
	}
	
	/**
	 * キャラクターカードダイアログ生成
	 */
	public static final CharacterCardDialogFragment getCharacterCardDialogFragment(Fragment target, RvrUnit ru) {
	
		// The unit's fields are copied into CharacterCardDialogFragment.newInstance along with two
		// fixed boolean flags; ru must be non-null.
		final int chara_id = ru.getChara_id();
		final int lv = ru.getLevel();
		final int skill_lv = ru.getSkill_level();
		final int luck = ru.getChara_luck();
		final ArrayList<Integer> equip_item_ids = ru.getEquip_item_ids();
		
		// キャラクター詳細ダイアログ表示設定
		CharacterCardDialogFragment chara_df = CharacterCardDialogFragment.newInstance(target, chara_id, lv, skill_lv, equip_item_ids, luck, false, true);
		
		return chara_df;
	}	
}

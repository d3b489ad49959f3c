/*
 * Static helpers for the PVP screens. They price challenges, matching refreshes and scouting from
 * the player's food capacity and the rates read from PvpUserManager, derive reward and bet coins,
 * grade the surviving-army ratio into a bonus tier, and total team attack, HP and defense from
 * master data. They also read and rewrite the per-slot scheme status string of a PvpMatching,
 * format remaining time against the server clock, hit-test touches on sortie unit slots, and turn
 * ranking or matching records into PvpUnit lists. Nothing is stored between calls: results come
 * from the UserManager, MasterManager and PvpUserManager singletons or from the arguments.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieTeamData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class PvpUtility
{
	/***************************************************************************
	 * public constant
	 **************************************************************************/
	private static final boolean IS_LOG = false;
	public static final String TAG = PvpUtility.class.getSimpleName();

	private static final String DATE_FORMAT_MMSS = "mm分ss秒";
	private static final String DATE_FORMAT_MMSS_REST_TIME = "HH:mm";	// 24時間表記
	private static final String DATE_FORMAT_DD_REST_TIME = "dd日";

	/** 防衛回数の最大表示文字列 */	
	public static final String MAX_DEFENSE_TERM_COUNT = "10+";

	/** ユニット数 */
	public static final int MAX_UNIT_NUM = 3;

	
	/***************************************************************************
	 * public data structure
	 **************************************************************************/
	public enum RestArmyBonus {
		/**
		 * Each tier holds its position, an exclusive upper bound on the surviving-army percentage,
		 * the bonus rate in percent and the displayed plus rank. getRestArmyBonus takes the first
		 * tier whose bound exceeds the ratio, so bounds must rise in table order.
		 */
		RANK_NONE	( 0, 70, 100, 2 ),
		RANK_A 		( 1, 100, 120, 3 ),
		/**
		 * The Integer.MAX_VALUE bound makes this tier catch a ratio of 100 or more, including
		 * ratios above 100 when army_cnt exceeds the maximum.
		 */
		RANK_S		( 2, Integer.MAX_VALUE, 150, 4 ),
		;

		private final int index;				// index
		private final int ratio;				// 残存兵率
		private final int bonus_rate;			// ボーナス率
		private final int rank;					// 表示ランク(+)

		private RestArmyBonus(int inIndex, int inRatio, int inBonusRate, int inRank)
		{
			index = inIndex;
			ratio = inRatio;
			bonus_rate = inBonusRate;
			rank = inRank;
		}

		public int getIndex() {
			return index;
		}

		public int getRatio() {
			return ratio;
		}

		public int getBonus_rate() {
			return bonus_rate;
		}

		public int getRank() {
			return rank;
		}
		
	};
	
	/**
	 * Tiers in ascending bound order. The lookup scans front to back and falls back to the last
	 * entry, so reordering or appending changes which tier a ratio maps to.
	 */
	public final static RestArmyBonus[] REST_ARMY_BONUS_TBL = new RestArmyBonus[]
	{		
			RestArmyBonus.RANK_NONE,
			RestArmyBonus.RANK_A,
			RestArmyBonus.RANK_S,
			
	};
	

	/***************************************************************************
	 * public function
	 **************************************************************************/
	/**
	 * 挑戦コストの算出
	 */
	public static int calcChallengeCost()
	{
		// Sums the food cost of each attached character and prices that sum with the overload
		// below. Empty slots (uid 0) and uids with no owned character are skipped. Any exception
		// is printed and leaves the cost at 0.
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		int cost = 0;

		try
		{
			// まず郡の計算用ストラクチャーを取得
			long[] CHARAS = userMan.getArgsAttachUserCharaUid();

			// アタッチした武将の食費合計値を求める
			int team_cost = 0;
			for (long uid : CHARAS)
			{
				if (uid != 0)
				{
					UserCharacter uc = userPro.getCharacter(uid);
					if (uc != null)
					{
						team_cost += uc.getCostFood();
					}
				}
			}

			cost = calcChallengeCost(team_cost);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return (cost);
	}


	/**
	 * 挑戦コストの算出
	 * 
	 * @param team_cost チームの食費合計値
	 */
	public static int calcChallengeCost(final int team_cost)
	{
		int cost = 0;

		// A team total of 0 or less costs nothing; any positive total costs at least 1.
		if (team_cost > 0)
		{
			int challenge_interval = PvpUserManager.getChallengeIntervalTimeSec();
			int attack_rate = PvpUserManager.getAttackRate();

			// Scales the team's food cost by the challenge interval in minutes and the attack rate
			// percent. For example, team_cost 30, interval 600 s and rate 50 gives floor(30 * 10 *
			// 50 / 100) = 150.
			cost = (int) Math.floor(team_cost * (challenge_interval / 60f) * attack_rate / 100f);
			if (cost < 1) {cost = 1;}
		}

		return (cost);
	}

	/**
	 * 更新時のコイン算出
	 * 
	 * @param targets 対象リスト（PVP対戦相手）
	 */
	public static int calcMatchingRefreshCost(List<PvpMatching> targets)
	{
		// 残りの対戦相手
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		int restCnt = 0;
		// Counts opponents whose battle is not finished; a null list would throw here.
		for( PvpMatching pm : targets ) {
			
			// 対戦終了しているかチェック。
			if( !pm.isBattleEnd() ) {
				
				restCnt += 1;
			}
		}		
		
		// 更新コスト計算
		int refresh_use_prov = PvpUserManager.getRefreshUseProv();
		// Cost grows with the opponents still left. For example, food max 1000, 2 opponents left
		// and refresh rate 5 gives floor(1000 * 2 * 5 / 100) = 100. When every opponent is
		// finished, restCnt is 0 and the minimum of 1 below applies.
		int cost = (int) Math.floor( userPro.getFoodsMax() * restCnt * refresh_use_prov/100f);
		if( cost < 1 )
		{
			
			cost = 1;
		}
	
		return cost;
	}


	/**
	 * 斥候コイン算出
	 * 
	 * @param spy_cnt 斥候回数
	 */
	public static int calcScoutCost(final int spy_cnt)
	{
		// Starts at 1 so an exception inside the try still returns the minimum price.
		int cost = 1;

		try
		{
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			int user_foodmax = userPro.getFoodsMax();
			int spy_use_prov = PvpUserManager.getScoutUseProvRate();
			int spy_up_rate = PvpUserManager.getScoutUpRate();

			float baseCost = (float)user_foodmax * (float)spy_use_prov / 100.0f;
			// Cost rises geometrically with each scout: the base (food max times use rate percent)
			// is multiplied by (up rate / 100) raised to spy_cnt - 1. For example, food max 1000,
			// use rate 10 and up rate 150 give 100 for the first scout, 150 for the second and 225
			// for the third.
			cost = (int) Math.floor(baseCost * Math.pow(((float)spy_up_rate / 100.0f), ( spy_cnt - 1 )));

			if (cost < 1)
			{
				cost = 1;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return (cost);
	}


	/**
	 * 対戦報酬コイン文字列
	 * 
	 * @return コイン文字列
	 */
	public static String getRewardCoinNum( PvpMatching minfo )
	{

		int coin = getRewardCoinNumValue(minfo);
		// Formats the reward with digit grouping; a null match is formatted as 0.
		return TextConverter.convInt2CommaSeparatedValue( coin );
	}

	
	/**
	 * 対戦勝利後のコイン値を取得
	 * 
	 * @param minfo 対戦相手データ
	 */
	public static int getRewardCoinNumValue(final PvpMatching minfo)
	{		
		// Reads the coin reward stored on the match; a null match counts as 0.
		return (minfo != null) ? minfo.getGet_coin() : 0;
	}
	
	/**
	 * ベット追加報酬コイン文字列
	 * 
	 * @return コイン文字列
	 */
	public static String getBetRewardCoinNum( int baseCoinNum )
	{
		
		int coin = getBetRewardCoinNumValue(baseCoinNum);
		return TextConverter.convInt2CommaSeparatedValue( coin );
	}
	
	
	/**
	 * ベット追加報酬コイン値取得
	 * 
	 * @return coin コイン値
	 */
	public static int getBetRewardCoinNumValue(int baseCoinNum)
	{		
		// Integer percentage of the base reward, truncated. For example, bet rate 50 on 125 coins
		// gives 6250 / 100 = 62.
		return PvpUserManager.getBetCoinRate() * baseCoinNum / 100;
	}

	
	/**
	 * 残存兵数からボーナス倍率を求める.
	 * 
	 * @param army_cnt 残存兵数
	 * @param army_cnt_max 全体の兵数
	 * 
	 * @return ボーナス情報
	 */
	public static RestArmyBonus getRestArmyBonus(final int army_cnt, final int army_cnt_max)
	{
		// Integer percentage of surviving troops. A zero maximum is replaced by 1 to avoid
		// dividing by zero, so the ratio then equals army_cnt * 100.
		int ratio = army_cnt * 100 / ((army_cnt_max == 0) ? 1 : army_cnt_max);		
		
		int num = REST_ARMY_BONUS_TBL.length;
		// The first tier whose bound exceeds the ratio wins: 69 maps to RANK_NONE, 70 and 99 map
		// to RANK_A, and 100 maps to RANK_S.
		for( int i = 0; i < num; i++ ) {
			
			RestArmyBonus rab = REST_ARMY_BONUS_TBL[i];
			if( ratio < rab.getRatio() ) {
				
				return rab;
			}
		}

		// Reached only when the ratio is not below any bound; returns the last tier.
		return REST_ARMY_BONUS_TBL[ num - 1];		
	}


	/**
	 * レアリティから表示するキャラ（兵種）IDを取得.
	 * 
	 * @param rarity キャラクターレアリティ
	 * @return 兵種
	 */
	public static int getCrimpCharaId(int rarity)
	{		
		int id = 0;

		// Rarity codes 3 and 8 give troop id 1, 4 gives 2, 5 gives 3, and 6 and 7 give 4. Any
		// other rarity keeps id 0.
		switch ( rarity )
		{
			case 3:
			case 8:
				id = 1;
				break;
			case 4:
				id = 2;
				break;
			case 5:
				id = 3;
				break;
			case 6:
			case 7:
				id = 4;
				break;			
		}

		return (id);		
	}
	
	/**
	 * 防衛回数をMAX考慮して返す
	 * 
	 * @param minfo 対戦情報
	 * @return String 
	 */
	public static String getDefenseTermCountStr(PvpMatching minfo) {
		
		final int cnt = minfo.getDefense_count();
		// Counts up to 10 are shown as digits and 11 or more as the capped label. minfo must not
		// be null.
		return ( 10 < cnt ) ? MAX_DEFENSE_TERM_COUNT : String.valueOf( cnt );
	}


	/**
	 * チームの攻撃力テーブルを取得.
	 *
	 * @param list PVPユニットのリスト.
	 * @return 攻撃力テーブル
	 */
	public static final int[] getTeamAtkArray(List<PvpUnit> list)
	{		
		// Splits the units into parallel id, level and equipment collections for the array
		// overload. An empty list still allocates one slot whose id stays 0, so the overload skips
		// it and never reads the empty equipment list.
		final int size = list.size();
		
		final int UNIT_NUM = ( size > 0 ) ? size : 1;
		final int[] chr_ids = new int[UNIT_NUM];
		final int[] chr_lvs = new int[UNIT_NUM];
		final ArrayList<ArrayList<Integer>> equips = new ArrayList<ArrayList<Integer>>();
		
		int idx = 0;
		for( PvpUnit item : list ) {
			
			chr_ids[idx] = item.getChara_id();
			chr_lvs[idx] = item.getLevel();
			equips.add( item.getEquip_item_ids() );
			
			idx++;
		}

		return getTeamAtkArray( chr_ids, chr_lvs, equips );
	}


	/**
	 * チームの攻撃力テーブルを取得.
	 *
	 * @param minfo 対戦情報.
	 * @return 攻撃力テーブル
	 */
	public static final int[] getTeamAtkArray(PvpMatching minfo)
	{		
		// Levels and equipment are read at the same index as each non-zero id, so these arrays
		// must line up.
		final int[] chr_ids = minfo.getCharacter_id_array();
		final int[] chr_lvs = minfo.getCharacter_lv_array();
		final ArrayList<ArrayList<Integer>> equip_ids = minfo.getEquip_item_ids_array();

		return getTeamAtkArray( chr_ids, chr_lvs, equip_ids );
	}

	/**
	 * チームの攻撃力テーブルを取得.
	 *
	 * @param chr_ids 攻撃力を取得するキャラID.
	 * @return 攻撃力テーブル
	 */
	public static final int[] getTeamAtkArray(final int[] chr_ids, final int[] chr_lvs, final ArrayList<ArrayList<Integer>> equips )
	{		
		// UserCharacterListタイプへ変換
		// SortieTeamDataがこのタイプしか受け付けないため
		ArrayList<UserCharacter> uc_list = new ArrayList<UserCharacter>();
		// A null id array yields an empty team. Slots with id 0 are skipped before the level and
		// equipment are read, so those collections need entries only for non-zero slots.
		if( chr_ids != null )
		{
			int len = chr_ids.length;
			for( int i = 0; i < len; i++ )
			{				
				int cid = chr_ids[i];
				if( cid != 0 )
				{
					// Level and equipment come from the same index as the id.
					uc_list.add( new UserCharacter( cid, chr_lvs[i] ,0 , equips.get( i ), 0) );
				}
			}			
		}
		
		// 編成計算ユーティリティ
		SortieTeamData team = new SortieTeamData( uc_list );

		// 攻撃力切り分け取得		
		final int[] atk_arr = { 0, team.getInfantry_atk(), team.getTrooper_atk(), team.getArcher_atk() };

		// Index 0 stays 0, so the infantry, trooper and archer attacks sit at indexes 1, 2 and 3.
		return atk_arr;
	}

	/**
	 * HP合計取得
	 *
	 * @param list PVPユニットのリスト.
	 * @return チームHP合計値.
	 */
	public static final int getTeamHpArray( List<PvpUnit> list )
	{
		int HpMax = 0;
		
		// A null list gives 0. A unit whose character id has no master entry adds nothing; every
		// other unit adds the HP computed from its id, level and equipment.
		if( list == null ) {
			
			return 0;
		}		

		MasterManager masMan = MasterManager.getInstance();
		for( PvpUnit unit : list ) {
			
			int chr_id = unit.getChara_id();
			MasterCharacter mc = masMan.getCharacter(chr_id);
			if( mc != null ) {
			
				HpMax += UserCharacter.calcHp(chr_id, unit.getLevel(), unit.getEquip_item_ids());
			}
		}
		return HpMax;
	}

	/**
	 * 2〜5番目のキャラの防御力合計を取得
	 *
	 * @param minfo 対戦情報
	 */
	public static int getStaffDefense(PvpMatching minfo)
	{
		// Slots 2 to 5 of the match; the first character is left out.
		final int[] chr_ids = {
			minfo.getUser_chara_id2(),
			minfo.getUser_chara_id3(),
			minfo.getUser_chara_id4(),
			minfo.getUser_chara_id5(),
		};

		return (getTeamDefense(chr_ids));
	}

	/**
	 * 全てのキャラの防御力を取得
	 */
	public static int getTeamDefenseAll(PvpMatching minfo)
	{
		final int[] chr_ids = minfo.getCharacter_id_array();
		return (getTeamDefense(chr_ids));
	}

	/**
	 * キャラの防御力合計を取得
	 *
	 * @param chr_ids キャラID
	 */
	static int getTeamDefense(final int[] chr_ids)
	{
		MasterManager masMan = MasterManager.getInstance();

		int def = 0;
		// Sums the defense field from each character's master data; an id with no master entry
		// adds nothing.
		for (int cid : chr_ids)
		{
			MasterCharacter mc = masMan.getCharacter(cid);
			if (mc != null) {def += mc.getAdmin_defense();}
		}

		return (def);
	}

	/**
	 * スペインエフェクトステータス更新
	 * 0 - 9
	 * 		0 未使用
	 * 		1 計略　- 攻
	 * 		2 計略  - 防
	 * 		3 計略　- 回復
	 * 		8 終了
	 * 		9 引継情報
	 * 
	 * @param index インデックス 2 - 5
	 * @param effect ステータスコード
	 */
	public static void updateSpyEffect( PvpMatching minfo, final int index, final int effect ) {
		// The status string holds one digit per slot, with slot 2 at position 0, so index must lie
		// between 2 and the string length plus 1. Only the first character of the decimal code is
		// written, so a code above 9 stores just its leading digit. A null match is ignored.
		if( minfo != null ) {
		
			// int型から文字列型へ
			String effect_str = Integer.toString( effect );
			
			// 文字列を配列に変換
			char effect_char = effect_str.toCharArray()[0];
			
			// 取得
			String spy_effect_str = minfo.getSpy_effect();
			
			// 変換
			char[] arr = spy_effect_str.toCharArray();
			
			// 更新
			arr[index-2] = effect_char;
			
			// セット
			minfo.setSpy_effect(String.valueOf( arr ) );
		}
	}
	
	/**
	 * スペインエフェクトステータス取得
	 * 
	 * 	0 未使用
	 * 		1 計略　- 攻
	 * 		2 計略  - 防
	 * 		3 計略　- 回復
	 * 		8 終了
	 * 		9 引継情報
	 * 
	 * @param index インデックス
	 * @return エフェクトコード
	 */
	public static int getSpyEffect(PvpMatching minfo, final int index) {
		// Decoding the slot is left to PvpMatching; a null match reads as 0, the unused code.
		return ( minfo == null ) ? 0 : minfo.getSpyEffectValue( index );
	}
	
	
	/**
	 * 全ての計略効果を閲覧済みかどうか
	 *
	 * @return true 全閲覧済 false 未閲覧あり
	 */
	public static boolean isAllOpenSpyEffect(PvpMatching minfo) {
		
		// Starts false so that a null match reports not all opened.
		boolean isAllOpen = false;
		if( minfo != null )	{
			
			final String spy_effect = minfo.getSpy_effect();
			final int len = spy_effect.length();
			
			isAllOpen = true;
			for( int i = 0; i < len; i++ ) {	
				
				final char aznable = spy_effect.charAt(i);
				// Only a 9 in a slot makes the result false; every other code counts as opened,
				// and an empty string gives true.
				if( aznable != '0'
					
				&&	aznable == '9' ) // 未開封
				{
					
					isAllOpen = false;
					break;
				}
			}
		}
		return isAllOpen;
	}
	
	/**
	 * 発動済み計略数を取得
	 *
	 * @return 発動済み計略数
	 */
	public static int getAllSpyEffect(PvpMatching minfo) {
		
		int count = 0;
		if( minfo == null ) {
			
			return 0;
		}		
			
		final String spy_effect = minfo.getSpy_effect();
		final int len = spy_effect.length();

		// Counts every slot whose code is not 0, so finished (8) and carried-over (9) slots count
		// along with active schemes.
		for( int i = 0; i < len; i++ ) {	
				
			final char aznable = spy_effect.charAt(i);
			if( aznable != '0' ) {
					
				count += 1;
			}
		}
		
		return count;
	}
	
	
	/**
	 * 計略効果(1〜3)の数を取得
	 *
	 * @return 計略効果数
	 */
	public static int getFinishSpyNum(PvpMatching minfo) {
		
		int count = 0;		
		if( minfo != null ) {
			
			final String spy_effect = minfo.getSpy_effect();
			final int len = spy_effect.length();
				
			// Counts only active scheme codes 1, 2 and 3; 0, 8 and 9 are excluded.
			for( int i = 0; i < len; i++ ) {	
					
				final char aznable = spy_effect.charAt(i);
				if( aznable == '1'
						
				||	aznable == '2'
						
				||	aznable == '3' ) {
						
					count += 1;
				}
			}
		}
		return count;
	}


	/**
	 * ミリ秒からmm分ss秒の形式に変換する
	 *
	 * @param time 時間(msec)
	 * @return mm分ss秒
	 */
	public static final String changeFormatPvpDefenseResultMillis2mmss(long time)
	{
		// Delegates to Utility with the minutes-and-seconds pattern.
		return Utility.changeFormatMillis2(time, DATE_FORMAT_MMSS);
	}


	/**
	 * 残り時間をHH:mm形式(1日以上はdd日)で表示する
	 *
	 * @param end_time 終了時刻(msec)
	 * @return "HH:mm"
	 */
	public static final String changeFormatPvpRestTime(long end_time)
	{
		return changeFormatPvpRestTime(end_time, false);
	}


	/**
	 * 残り時間をHH:mm形式(1日以上はdd日)で表示する
	 * 点滅指定時は秒が奇数のときに区切りを空白にする
	 *
	 * @param end_time 終了時刻(msec)
	 * @return "HH:mm"
	 */
	public static final String changeFormatPvpRestTime(long end_time, boolean is_blink)
	{
		UserManager um = UserManager.getInstance();
		// Remaining time is measured against the server time held by UserManager, not the device
		// clock.
		long rest_time = end_time - um.getServerTime();

		String s = "-1";
		// Below one day the result is hours and minutes, with a past end time clamped to zero. The
		// minute count is reduced modulo 60 so it never exceeds 59.
		if (rest_time < 1000 * 60 * 60 * 24)
		{
			if (rest_time < 0) {rest_time = 0;}

			int sec = (int)(rest_time / 1000);
			int hour = Utility.convSecToHour(sec);
			int minute = Utility.convSecToMinute(sec) % 60;
			// When blinking is requested, the separator is a blank on odd seconds, so redrawing every second makes it blink.
			boolean is_visible = (!is_blink || (sec & 0x01) == 0) ? true : false;
			// Each part is built from its tens and units digits so it always has two digits; for
			// example, 7 hours 5 minutes becomes 07:05.
			s = new StringBuilder().append(hour / 10).append(hour % 10)
					.append(is_visible ? ":" : " ")
					.append(minute / 10).append(minute % 10).toString();
		}
		else
		{
			// One day or more shows whole days, truncated. For example, 90,000,000 ms (25 hours)
			// gives 1 followed by the day suffix.
			int day = (int)(rest_time / (1000 * 60 * 60 * 24));
			s = day + "日";
		}

		return s;
	}
	/**
	 * アイテムIDから装備効果のスキルIDを取得.
	 * スキル無し、またはPVPで使用できない場合は0を返却.
	 *
	 * @param item_id アイテムID.
	 * @return スキルID.
	 */
	public static int getItemIdToSkillId(int item_id)
	{
		MasterManager masMan = MasterManager.getInstance();

		int skill_id = 0;
		// An item with no equip effect yields skill 0, and a skill not usable in PVP is also
		// reported as 0.
		MasterItem mi = masMan.getItem(item_id);
		MasterEquipEffect meq = mi.getEquip_effect();
		skill_id = (meq != null) ? meq.getSkill_id() : 0;
		MasterSkill msk = masMan.getSkill(skill_id);
		if (!msk.isAvailablePvp()) {skill_id = 0;}

		return (skill_id);

	}


	/**
	 * 装備アイテムIDから効果マスタを取得.
	 *
	 * @param item_id アイテムID.
	 * @return 効果マスタ.
	 */
	public static MasterEffect getItemIdToEffect(int item_id)
	{
		MasterManager masMan = MasterManager.getInstance();

		// Follows the chain from item to PVP-usable skill to effect id to effect master; the skill
		// id here may be 0.
		int skill_id = getItemIdToSkillId(item_id);
		MasterSkill msk = masMan.getSkill(skill_id);
		int effect_id = msk.getEffect_master_id();
		MasterEffect meff = masMan.getEffect(effect_id);

		return (meff);
	}


	/**
	 * 装備アイテムIDから効果発動確率を取得.
	 *
	 * @param item_id アイテムID.
	 * @return 効果発動確率.
	 */
	public static int getItemIdToEquipmentRate(int item_id)
	{
		MasterEffect meff = getItemIdToEffect(item_id);

		// Uses the effect's minimum rate as the activation rate.
		return (meff.getRate_min());
	}


	/**
	 * 完全装備ボーナスIDから効果発動確率を取得.
	 *
	 * @param comp_equip_effect_id 完全装備ボーナスID.
	 * @return 効果発動確率.
	 */
	public static int getCompEquipEffectIdToEquipmentRate(int comp_equip_effect_id)
	{
		MasterManager masMan = MasterManager.getInstance();

		// A missing complete-equip bonus falls back to skill id 0; from there the same
		// skill-to-effect chain as for items applies.
		MasterCompleteEquipEffect mcee_master = masMan.getCompleteEquipEffect(comp_equip_effect_id);
		MasterSkill msk = masMan.getSkill((mcee_master != null) ? mcee_master.getSkill_id() : 0);
		int effect_id = msk.getEffect_master_id();
		MasterEffect meff = masMan.getEffect(effect_id);

		return (meff.getRate_min());
	}

	/**
	 * キャラクタカードダイアログのフラグメントを取得.
	 *
	 * @param unit PVPユニットのデータ.
	 * @return キャラクタカードダイアログのフラグメント.
	 */
	public static final <T extends PvpUnit> CharacterCardDialogFragment getCharacterCardDialogFragment(Fragment target, T unit)
	{
		// Copies the unit's id, level, skill level, luck and equipment into a new card dialog. The
		// two trailing flags are the same for every PVP unit.
		int chara_id = unit.getChara_id();
		int lv = unit.getLevel();
		int skill_lv = unit.getSkill_level();
		int luck = unit.getChara_luck();
		ArrayList<Integer> equip_item_ids = unit.getEquip_item_ids();

		CharacterCardDialogFragment chara_df =
				CharacterCardDialogFragment.newInstance(target, chara_id, lv, skill_lv, equip_item_ids, luck, false, true);

		return (chara_df);
	}

	/**
	 * キャラの詳細画面に遷移する.
	 *
	 * @param unit PVPユニットのデータ.
	 */
	public static void moveToDetail(Fragment target, FragmentManager fm, PvpUnit unit)
	{
		// A dialog is shown only when no fragment tagged character_card exists, so repeated taps
		// open a single card. A null manager or unit does nothing.
		if( fm != null )
		{
			// タグがかぶらない場合にDialogを生成してタグを登録しにいく
			if (fm.findFragmentByTag("character_card") == null)
			{
				if (unit != null)
				{
					final CharacterCardDialogFragment df = getCharacterCardDialogFragment(target, unit);
					if (df != null) {df.show(fm, "character_card");}
				}
			}
		}
	}
	
	
	/**
	 * プレイヤー出撃選出の選出アイテム選択判定を行う.
	 *
	 * @param event タッチイベント.
	 * @param units チームデータ.
	 * @param range_x プレイヤーユニットのX座標.
	 * @param range_y プレイヤーユニットのY座標.
	 * @param range_w プレイヤーユニットの幅.
	 * @param range_lm プレイヤーユニット同士のマージン幅.
	 * @param isTargetItemClick 選択判定.
	 */
	public static int setIsTargetItemClick(
			MotionEvent event, ArrayList<PvpUnit> units,
			int range_x, int range_y, int range_w, int range_lm, boolean[] isTargetItemClick)
	{
		// Writes one hit flag per unit into isTargetItemClick and returns how many flags were
		// written, capped at that array's length; later entries are untouched. A null or empty
		// unit list returns 0 without touching any flags.
		int sortieItemNum = 0;

		// 条件チェック
		if (units == null || units.isEmpty()) {return(sortieItemNum);}

		float ds = ScreenManager.getInstance().getDisplayScale();

		sortieItemNum = units.size();
		final int targetLen = isTargetItemClick.length;
		if (sortieItemNum > targetLen) {sortieItemNum = targetLen;}

		float ex = event.getX();
		float ey = event.getY();

		// Each slot is a square of side range_w, set range_lm apart horizontally from range_x,
		// with all values scaled by the display scale. For example, scale 2, range_x 10, range_lm
		// 60 and range_w 50 put slot 1 between x 140 and 240.
		float w = ((float)range_w) * ds;
		for (int i = 0; i < sortieItemNum; i++)
		{
			boolean isHit = false;
			// The do-while(false) lets a failed axis check break out early, leaving isHit false.
			do
			{
				// X座標のチェック
				float rx1 = ((float)range_x + (i * range_lm)) * ds;
				float rx2 = rx1 + w;

				// Edges are inclusive: a touch exactly on rx1 or rx2 passes the x check.
				if (ex < rx1 || ex > rx2) {break;}

				// ここまで来ているということは、X座標値はOK
				// Y座標のチェック
				float ry1 = ((float)range_y) * ds;
				// The height equals the scaled width, so every slot is square and all slots share
				// the same y range.
				float ry2 = ry1 + w;

				if (ey < ry1 || ey > ry2) {break;}
				isHit = true;
			} while (false);
			isTargetItemClick[i] = isHit;
		}

		return(sortieItemNum);
	}
	
	/**
	 * 防衛チームやマッチング時の相手チームのデータをPvpUnitに変換し
	 * 配列で返す。
	 * 
	 * @param data PvpRankingDetails / PvpMatchingを参照
	 */
	public static < T extends PvpRankingDetail > ArrayList<PvpUnit> getPvpUnitArray( T data ) {
		
		ArrayList<PvpUnit> pu_array = new ArrayList<PvpUnit>();
		
		// Tries exactly MAX_UNIT_NUM slots. Slots that yield null are dropped, so the list can
		// hold fewer than 3 units while keeping slot order.
		for( int i = 0; i < MAX_UNIT_NUM; i++ ) {
			
			PvpUnit pu = getPvpUnit( data.getChara_data(i), data.getEquip_item_ids(i) ); 
			if( pu != null ) {

				pu_array.add( pu );
			}
		}
		
		return pu_array;
	}

	/**
	 * Parses the character and equipment strings into integer lists and has Utility fill a new
	 * PvpUnit. Returns null when the character data parses to null or to an empty list, which is
	 * how getPvpUnitArray drops empty slots. The parsed equipment list is passed on even when it
	 * is null.
	 */
	public static PvpUnit getPvpUnit( String chara_data, String equip_item_ids ) {
				
		PvpUnit unit = null;
		
		ArrayList<Integer> chara_data_array = Utility.convStringToIntegerArray( chara_data );
		final ArrayList<Integer> equip_item_ids_array = Utility.convStringToIntegerArray( equip_item_ids );
		
		if( chara_data_array != null
				
		&&	chara_data_array.size() > 0 )
		{
		
			unit = new PvpUnit();
			Utility.getUnit( unit, chara_data_array, equip_item_ids_array );
		}
		
		return unit;
	}

}

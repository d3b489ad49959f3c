/*
 * Holds one mission record: its reward, term type, achievement condition, prerequisite missions,
 * eligibility ranges for level, scenario level, influence and entry date, and a valid flag.
 * getUnit and isUnitMinuteToHour derive the display unit for achieve_count from achieve_type,
 * using ACHIEVE_UNIT_TBL plus overrides for total sortie time and some harvest kinds. getLimitDate
 * turns term_type into a deadline string, reading day boundaries from Utility for the daily,
 * weekly and monthly terms and the active PvP season from PvpUserManager for the PvP term. release
 * drops the string fields after the parent's release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;

public class MasterMission extends MasterObject {
	
	/**
	 * term_type values pick the branch in getLimitDate; TERM_TYPE_SPECIFIED has no case of its own
	 * there and, like any unknown value, goes through the default branch.
	 */
	public static final int TERM_TYPE_ONCE      = 0;                        // １回制
	public static final int TERM_TYPE_DAILY      = 1;                       // デイリー
	public static final int TERM_TYPE_WEEKLY     = 2; // ウィークリー
	public static final int TERM_TYPE_MONTHLY     = 3; // マンスリー
	public static final int TERM_TYPE_SPECIFIED = 4; // 期間指定
	public static final int TERM_TYPE_PVP = 5; // 対戦期間
	
	// 報酬種別
	public static final int REWARD_TYPE_CHARACTER = 1;                                // キャラ
	public static final int REWARD_TYPE_ITEM      = 2;                                // アイテム
	
	/**
	 * Hides the parent's name through the getName and setName overrides below.
	 */
	private String name;                                                              // ミッション名
	private int reward_type;                                                          // 報酬種別
	private int reward_id;                                                            // 報酬ID
	private int reward_num;                                                           // 報酬数
	private int term_type;                                                            // ミッション期間種別
	private int day_of_week;                                                          // ウィークリー時の開始曜日
	private String start_date;                                                        // 開始日
	private String end_date;                                                          // 終了日
	private int achieve_type;                                                         // 達成条件種別
	private int achieve_type_sub;                                                     // 達成条件サブ種別
	private int achieve_type_id;                                                      // 達成条件ID
	private int achieve_count;                                                        // 達成条件数
	private int need_mission_id_1;                                                    // 前提ミッションID_1
	private int need_mission_id_2;                                                    // 前提ミッションID_2
	private int need_mission_id_3;                                                    // 前提ミッションID_3
	private int need_user_level_start;                                                // 挑戦可能者レベルFrom
	private int need_user_level_end;                                                  // 挑戦可能者レベルTo
	private int need_scenario_level_start;                                            // 挑戦可能者シナリオレベルFrom
	private int need_scenario_level_end;                                              // 挑戦可能者シナリオレベルTo
	private int need_influence;                                                       // 挑戦可能者初期勢力
	private String need_entry_date_start;                                             // 挑戦可能者登録日From
	private String need_entry_date_end;                                               // 挑戦可能者登録日To
	private int valid;                                                                // 有効フラグ
	
	// 達成条件種別
	public static final int ACHIEVE_TYPE_SORTIE            = 1;                       // 出陣
	public static final int ACHIEVE_TYPE_FIELDCLEAR        = 2;                       // フィールドクリア
	public static final int ACHIEVE_TYPE_CAPTURE           = 3;                       // 捕縛
	public static final int ACHIEVE_TYPE_PRISONER_RELEASE  = 4;                       // 捕虜解放
	public static final int ACHIEVE_TYPE_COMPOSITION       = 5;                       // 合成
	public static final int ACHIEVE_TYPE_EVOLUTION         = 6;                       // 進化
	public static final int ACHIEVE_TYPE_CHARACTER_SELL    = 7;                       // 士魂売却
	public static final int ACHIEVE_TYPE_ADMIN_SET         = 8;                       // 管理設定ミッション
	public static final int ACHIEVE_TYPE_HARVEST           = 9;                       // 収穫
	public static final int ACHIEVE_TYPE_USE_SKILL         = 10;                      // スキル使用
	public static final int ACHIEVE_TYPE_USE_TACTICS       = 11;                      // 戦法使用
	public static final int ACHIEVE_TYPE_GET_ITEM          = 12;                      // アイテム所持
	public static final int ACHIEVE_TYPE_USE_ITEM          = 13;                      // アイテム使用
	public static final int ACHIEVE_TYPE_TOTAL_SORTIETIME  = 14;                      // 出陣経過時間
	public static final int ACHIEVE_TYPE_LOT_COUNT         = 15;                      // 抽選数
	public static final int ACHIEVE_TYPE_PVP_WINCOUNT      = 16;                      // PvP勝利数
	public static final int ACHIEVE_TYPE_PVP_COINCOUNT     = 17;                      // PvPコイン数
	public static final int ACHIEVE_TYPE_CLIENT_VER        = 18;                      // クライアントバージョン
	public static final int ACHIEVE_TYPE_USER_LEVEL        = 19;                      // ユーザーレベル

	
	/**
	 * Unit strings shown with achieve_count; UNIT_NONE is the empty string, so those types show a
	 * bare number.
	 */
	private static final String UNIT_NONE = "";
	private static final String UNIT_TIMES = "回";
	private static final String UNIT_PEOPLE = "人";
	private static final String UNIT_PIECE = "個";
	private static final String UNIT_HOUR = "時間";
	private static final String UNIT_MINUTE = "分";

	private static final String UNIT_COIN = "枚";
	
	/**
	 * Shown by getLimitDate for the PvP term when no active PvP season exists or its end date is
	 * null.
	 */
	private static final String DEFAULT_TYPE_PVP_LIMIT_DATE = "対戦期間終了まで";
	private static final String DATE_NO_LIMIT = "無期限";
	

	/**
	 * Indexed directly by achieve_type: entry 0 stands for no type and entries 1 to 19 follow the
	 * type constants, 20 entries in all. getUnit guards only the upper bound, so achieve_type must
	 * not be negative.
	 */
	public static final String[] ACHIEVE_UNIT_TBL = {
			UNIT_NONE,				// NONE
			UNIT_TIMES,				// ACHIEVE_TYPE_SORTIE   = 1;           
			UNIT_TIMES, 		    // ACHIEVE_TYPE_FIELDCLEAR = 2; 
			UNIT_PEOPLE,			// ACHIEVE_TYPE_CAPTURE   = 3;           
			UNIT_PEOPLE,			// ACHIEVE_TYPE_PRISONER_RELEASE = 4;
			UNIT_TIMES,				// ACHIEVE_TYPE_COMPOSITION = 5; 		 
			UNIT_TIMES,				// ACHIEVE_TYPE_EVOLUTION = 6;         
			UNIT_PEOPLE,			// ACHIEVE_TYPE_CHARACTER_SELL = 7;    
			UNIT_NONE,				// ACHIEVE_TYPE_ADMIN_SET = 8;            
			UNIT_TIMES,				// ACHIEVE_TYPE_HARVEST = 9;              
			UNIT_TIMES,				// ACHIEVE_TYPE_USE_SKILL = 10;           
			UNIT_TIMES,				// ACHIEVE_TYPE_USE_TACTICS = 11;         
			UNIT_PIECE,				// ACHIEVE_TYPE_GET_ITEM = 12;            
			UNIT_TIMES,				// ACHIEVE_TYPE_USE_ITEM = 13;            
			UNIT_HOUR,				// ACHIEVE_TYPE_TOTAL_SORTIETIME = 14;    
			UNIT_TIMES,				// ACHIEVE_TYPE_LOT_COUNT = 15;           
			UNIT_TIMES,				// ACHIEVE_TYPE_PVP_WINCOUNT = 16;        
			UNIT_COIN,				// ACHIEVE_TYPE_PVP_COINCOUNT = 17;       
			UNIT_NONE,				// ACHIEVE_TYPE_CLIENT_VER = 18;   
			UNIT_NONE,				// ACHIEVE_TYPE_USER_LEVEL = 19;          
	};
	
	/**
	 * @return name
	 */
	@Override
	public String getName() {
		return name;
	}
	/**
	 * @param name セットする name
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return reward_type
	 */
	public int getReward_type() {
		return reward_type;
	}
	/**
	 * @param reward_type セットする reward_type
	 */
	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}
	/**
	 * @return reward_id
	 */
	public int getReward_id() {
		return reward_id;
	}
	/**
	 * @param reward_id セットする reward_id
	 */
	public void setReward_id(int reward_id) {
		this.reward_id = reward_id;
	}
	/**
	 * @return reward_num
	 */
	public int getReward_num() {
		return reward_num;
	}
	/**
	 * @param reward_num セットする reward_num
	 */
	public void setReward_num(int reward_num) {
		this.reward_num = reward_num;
	}
	/**
	 * @return term_type
	 */
	public int getTerm_type() {
		return term_type;
	}
	/**
	 * @param term_type セットする term_type
	 */
	public void setTerm_type(int term_type) {
		this.term_type = term_type;
	}
	/**
	 * @return day_of_week
	 */
	public int getDay_of_week() {
		return day_of_week;
	}
	/**
	 * @param day_of_week セットする day_of_week
	 */
	public void setDay_of_week(int day_of_week) {
		this.day_of_week = day_of_week;
	}
	/**
	 * @return start_date
	 */
	public String getStart_date() {
		return start_date;
	}
	/**
	 * @param start_date セットする start_date
	 */
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	/**
	 * @return end_date
	 */
	public String getEnd_date() {
		return end_date;
	}
	/**
	 * @param end_date セットする end_date
	 */
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	/**
	 * @return achieve_type
	 */
	public int getAchieve_type() {
		return achieve_type;
	}
	/**
	 * @param achieve_type セットする achieve_type
	 */
	public void setAchieve_type(int achieve_type) {
		this.achieve_type = achieve_type;
	}
	/**
	 * @return achieve_type_sub
	 */
	public int getAchieve_type_sub() {
		return achieve_type_sub;
	}
	/**
	 * @param achieve_type_sub セットする achieve_type_sub
	 */
	public void setAchieve_type_sub(int achieve_type_sub) {
		this.achieve_type_sub = achieve_type_sub;
	}
	/**
	 * @return achieve_type_id
	 */
	public int getAchieve_type_id() {
		return achieve_type_id;
	}
	/**
	 * @param achieve_type_id セットする achieve_type_id
	 */
	public void setAchieve_type_id(int achieve_type_id) {
		this.achieve_type_id = achieve_type_id;
	}
	/**
	 * @return achieve_count
	 */
	public int getAchieve_count() {
		return achieve_count;
	}
	/**
	 * @param achieve_count セットする achieve_count
	 */
	public void setAchieve_count(int achieve_count) {
		this.achieve_count = achieve_count;
	}
	/**
	 * @return need_mission_id_1
	 */
	public int getNeed_mission_id_1() {
		return need_mission_id_1;
	}
	/**
	 * @param need_mission_id_1 セットする need_mission_id_1
	 */
	public void setNeed_mission_id_1(int need_mission_id_1) {
		this.need_mission_id_1 = need_mission_id_1;
	}
	/**
	 * @return need_mission_id_2
	 */
	public int getNeed_mission_id_2() {
		return need_mission_id_2;
	}
	/**
	 * @param need_mission_id_2 セットする need_mission_id_2
	 */
	public void setNeed_mission_id_2(int need_mission_id_2) {
		this.need_mission_id_2 = need_mission_id_2;
	}
	/**
	 * @return need_mission_id_3
	 */
	public int getNeed_mission_id_3() {
		return need_mission_id_3;
	}
	/**
	 * @param need_mission_id_3 セットする need_mission_id_3
	 */
	public void setNeed_mission_id_3(int need_mission_id_3) {
		this.need_mission_id_3 = need_mission_id_3;
	}
	/**
	 * @return need_user_level_start
	 */
	public int getNeed_user_level_start() {
		return need_user_level_start;
	}
	/**
	 * @param need_user_level_start セットする need_user_level_start
	 */
	public void setNeed_user_level_start(int need_user_level_start) {
		this.need_user_level_start = need_user_level_start;
	}
	/**
	 * @return need_user_level_end
	 */
	public int getNeed_user_level_end() {
		return need_user_level_end;
	}
	/**
	 * @param need_user_level_end セットする need_user_level_end
	 */
	public void setNeed_user_level_end(int need_user_level_end) {
		this.need_user_level_end = need_user_level_end;
	}
	/**
	 * @return need_scenario_level_start
	 */
	public int getNeed_scenario_level_start() {
		return need_scenario_level_start;
	}
	/**
	 * @param need_scenario_level_start セットする need_scenario_level_start
	 */
	public void setNeed_scenario_level_start(int need_scenario_level_start) {
		this.need_scenario_level_start = need_scenario_level_start;
	}
	/**
	 * @return need_scenario_level_end
	 */
	public int getNeed_scenario_level_end() {
		return need_scenario_level_end;
	}
	/**
	 * @param need_scenario_level_end セットする need_scenario_level_end
	 */
	public void setNeed_scenario_level_end(int need_scenario_level_end) {
		this.need_scenario_level_end = need_scenario_level_end;
	}
	/**
	 * @return need_influence
	 */
	public int getNeed_influence() {
		return need_influence;
	}
	/**
	 * @param need_influence セットする need_influence
	 */
	public void setNeed_influence(int need_influence) {
		this.need_influence = need_influence;
	}
	/**
	 * @return need_entry_date_start
	 */
	public String getNeed_entry_date_start() {
		return need_entry_date_start;
	}
	/**
	 * @param need_entry_date_start セットする need_entry_date_start
	 */
	public void setNeed_entry_date_start(String need_entry_date_start) {
		this.need_entry_date_start = need_entry_date_start;
	}
	/**
	 * @return need_entry_date_end
	 */
	public String getNeed_entry_date_end() {
		return need_entry_date_end;
	}
	/**
	 * @param need_entry_date_end セットする need_entry_date_end
	 */
	public void setNeed_entry_date_end(String need_entry_date_end) {
		this.need_entry_date_end = need_entry_date_end;
	}
	/**
	 * @return valid
	 */
	public int getValid() {
		return valid;
	}
	/**
	 * @param valid セットする valid
	 */
	public void setValid(int valid) {
		this.valid = valid;
	}
	
	/**
	 * Returns the unit text for achieve_count, checking the special cases before the table.
	 * Example: achieve_type 14 with achieve_count 90 gives 90 % 60 = 30, so the minute unit; with
	 * 120 the remainder is 0, so the hour unit. Harvest (9) with achieve_type_id 1, 2, 3 or 99
	 * gives the empty string, while harvest id 5 skips the inner switch and gets UNIT_TIMES from
	 * the table.
	 */
	public String getUnit() {
		
		switch (achieve_type) {
		case ACHIEVE_TYPE_TOTAL_SORTIETIME:
			return (0 != (achieve_count % 60)) ? UNIT_MINUTE : UNIT_HOUR;
		case ACHIEVE_TYPE_HARVEST:
			// 種別に応じて表記を切り替える（以下の収穫種別は単位なし）
			switch (achieve_type_id) {
			case 1:
			case 2:
			case 3:
			case 99:
				return "";
			}
		};
		
		// Values from 20 upward fall back to UNIT_NONE instead of overrunning the table.
		return (achieve_type < ACHIEVE_UNIT_TBL.length) ? ACHIEVE_UNIT_TBL[achieve_type] : UNIT_NONE;
	}
	
	// 時間を分で表示するか
	public boolean isUnitMinuteToHour() {
		
		// Uses the same divisible-by-60 test as getUnit, so this is true exactly when getUnit
		// chose the hour unit for total sortie time; a count of 0 also passes, since 0 % 60 is 0.
		switch (achieve_type) {
		case ACHIEVE_TYPE_TOTAL_SORTIETIME:
			return (0 == (achieve_count % 60));
		};
		
		return false;
	}
	
	// 達成期限日をｙｙｙｙ／ｍｍ／ｄｄ形式で返す
	public String getLimitDate(long time_ms) {
		
		// The day boundaries are computed from time_ms up front, although the once, PvP and
		// default branches do not use them.
		Utility.DayTimeInfo dti = Utility.getDayTimeInfo(time_ms);
		
		// Stays empty if any branch throws, since the catch below only prints the trace and the
		// method then returns "".
		String limit_date = "";
		
		try {
		
			switch (term_type) {
			case TERM_TYPE_ONCE :
				limit_date = DATE_NO_LIMIT;
				break;
			case TERM_TYPE_DAILY :
				// The start of tomorrow minus 1 ms is the last millisecond of the current day, so
				// the date shown is that day's.
				limit_date = Utility.changeFormatMillis2YYYYMMDD(dti.start_time_tomorrow - 1);
				break;
			case TERM_TYPE_WEEKLY :
				limit_date = Utility.changeFormatMillis2YYYYMMDD(dti.start_time_lastday_of_week);
				break;			
			case TERM_TYPE_MONTHLY :
				limit_date = Utility.changeFormatMillis2YYYYMMDD(dti.start_time_lastday_of_month);
				break;
			case TERM_TYPE_PVP :
				// The PvP deadline comes from the season that is active when this is called, not
				// from this record, so the same mission can show different dates over time.
				MasterPvp mp = PvpUserManager.getInstance().getActivePvp();
				if(null == mp){
					limit_date = DEFAULT_TYPE_PVP_LIMIT_DATE;
				}else {
					String endDate = mp.getEnd_date();
					if(endDate == null){
						limit_date = DEFAULT_TYPE_PVP_LIMIT_DATE;
					} else {
						String ymd = Utility.changeFormat2yyyyMMdd(endDate);						
						limit_date = ymd;
					}
				} 
				break;
			default:
				// Covers TERM_TYPE_SPECIFIED and unknown term types. When
				// Utility.isIndefinitePeriod, given the start and end dates and 50, reports an
				// indefinite range, the no-limit text is shown; otherwise end_date is reformatted
				// by Utility.changeFormat2yyyyMMdd.
				if (Utility.isIndefinitePeriod(start_date, end_date, 50)) {
					limit_date = DATE_NO_LIMIT;
				} else {
					limit_date = Utility.changeFormat2yyyyMMdd(end_date);
				}
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return limit_date;
	}
	
	// 期間限定イベントミッションか？
	public boolean isEventMission() {
		// True only for term_type 4; the once, daily, weekly, monthly and PvP terms all return
		// false.
		return (term_type == TERM_TYPE_SPECIFIED);
	}
	
	// 報酬タイプをチェック
	public boolean isRewardTypeCharacter() {
		return (reward_type == REWARD_TYPE_CHARACTER);
	}
	public boolean isRewardTypeItem() {
		return (reward_type == REWARD_TYPE_ITEM);
	}
	
	@Override
	public void release() {
		// Nulls the five string fields; a later getLimitDate call that reaches the default branch
		// passes null dates to Utility.
		super.release();
		name = null;
		start_date = null;
		end_date = null;
		need_entry_date_start = null;
		need_entry_date_end = null;
	}
	
}

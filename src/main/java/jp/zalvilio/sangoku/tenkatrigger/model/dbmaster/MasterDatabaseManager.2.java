package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMasterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;

/**
 * Single shared manager for the master SQLite database. It also receives REST callbacks for master
 * downloads, and tracks the starting version, the current version, the progress count and the
 * error count for one download run.
 */
public class MasterDatabaseManager
	implements IRestOperationCallback {

	/** ダウンロードキーの接頭辞 */
	private static final String STR_DL_KEY = "dl_";
	/**
	 * Prefix length, computed from the prefix itself so the two cannot drift apart: "dl_" gives 3.
	 */
	private static final int STR_DL_KEY_LEN = STR_DL_KEY.length();
	/** インスタンス */
	private static final class Holder {
		/**
		 * The JVM initializes Holder only when getInstance first touches it. The instance is
		 * therefore created lazily and exactly once, without explicit locking.
		 */
		private static final MasterDatabaseManager instance = new MasterDatabaseManager();
		private static MasterDatabaseManager getInstance() {
			return instance;
		}
	}
	private static final String TAG = "MasterDatabaseManager";
	/**
	 * The master and update totals are added into TOTAL_DATA_NUM: 101 + 103 = 204.
	 */
	private static final int TOTAL_MASTER_DATA_NUM = 101;
	private static final int TOTAL_UPDATE_DATA_NUM = 103;
	/**
	 * Derived from the two totals above. Change those, not this line.
	 */
	private static final int TOTAL_DATA_NUM = TOTAL_MASTER_DATA_NUM + TOTAL_UPDATE_DATA_NUM;
	/** 実際のデータベース操作 */
	private SQLiteDatabase db;
	/** データベースへの接続 */
	private MasterDatabaseOpenHelper connection;
	/** コンテキスト */
	private Context mContext;
	/** 現在の進捗数 */
	private int mCurProgressCnt;
	/** 取得開始時のマスタバージョン */
	private int mCurStartVersion;
	/** エラー回数 */
	private int mErrorCnt;
	/** マスタ現在のバージョン */
	private int mCurVersion = 0;

	/**
	 * Every *_STATEMENT constant begins at the table name with its column list and placeholders.
	 * It only becomes a complete SQL statement once an insert clause is put in front of it. The
	 * number of "?" must match the number of columns listed.
	 */
	private static final String RESOURCE_MASTER_STATEMENT = "resource_master(_version,filename,use_flag) values (?, ?, ?);";
	/** マスタ更新情報の取得 */
	public int getMasterVersion(final Context context) {
		// Returns 0 when no master version has been stored yet. setRestGetMaster treats 0 as
		// "nothing fetched" and requests from the beginning.
		return Utility.getPreferences(context, "pref_master_version", 0);
	}
	/** ユーザーマスタ テーブル名*/
	private static final String USER_MASTER_NAME = "user_master";
	/** ユーザーマスタ インサートステートメント */
	private static final String USER_MASTER_STATEMENT =
			"user_master(_id,level,max_exp,max_prov,max_chara) values (?, ?, ?, ?, ?);";

	/** シナリオマスタ テーブル名*/
	private static final String SCENARIO_MASTER_NAME = "scenario_master";
	/** シナリオマスタ インサートステートメント */
	private static final String SCENARIO_MASTER_STATEMENT =
			"scenario_master(_id,name,level,number) values (?, ?, ?, ?);";

	/** ステージ状態グループマスタ テーブル名*/
	private static final String STAGE_STATE_GROUP_MASTER_NAME = "stage_state_group_master";
	/** ステージ状態グループマスタ インサートステートメント */
	private static final String STAGE_STATE_GROUP_MASTER_STATEMENT =
			"stage_state_group_master(_id,stage_state_id_1,stage_state_id_2,stage_state_id_3) values (?, ?, ?, ?);";

	/** ステージ状態マスタ テーブル名*/
	private static final String STAGE_STATE_MASTER_NAME = "stage_state_master";
	/** ステージ状態マスタ インサートステートメント */
	private static final String STAGE_STATE_MASTER_STATEMENT =
			"stage_state_master(_id,effect_id,value,name,image,message_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦法マスタ テーブル名*/
	private static final String STRATEGY_MASTER_NAME = "strategy_master";
	/** 戦法マスタ インサートステートメント */
	private static final String STRATEGY_MASTER_STATEMENT =
			"strategy_master(_id,name,comment,effect_id,effect_value_1,effect_value_2,effect_value_3,pvp_flg,target) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** ステージ敵マスタ テーブル名*/
	private static final String STAGE_ENEMY_MASTER_NAME = "stage_enemy_master";
	/** ステージ敵マスタ インサートステートメント */
	private static final String STAGE_ENEMY_MASTER_STATEMENT =
		"stage_enemy_master(_id,field_id,group_id,scenario_id,enemy_set_boss_id,enemy_set_pipsqueak_id,stage_number) values (?, ?, ?, ?, ?, ?, ?);";

	/** ランク定義マスタ テーブル名*/
	private static final String RANK_DEFINITION_MASTER_NAME = "rank_definition_master";
	/** ランク定義マスタ インサートステートメント */
	private static final String RANK_DEFINITION_MASTER_STATEMENT =
			"rank_definition_master(_id,type_id,name,value_1,value_2,value_3) values (?, ?, ?, ?, ?, ?);";

	/** 報酬マスタ テーブル名*/
	private static final String REWARD_MASTER_NAME = "reward_master";
	/** 報酬マスタ インサートステートメント */
	private static final String REWARD_MASTER_STATEMENT =
			"reward_master(_id,field_id,reward_condition_id,reward_type,reward,reward_count,valid,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** Tipsマスタ テーブル名*/
	private static final String TIPS_MASTER_NAME = "tips_master";
	/** tipsマスタ インサートステートメント */
	private static final String TIPS_MASTER_STATEMENT =
			"tips_master(_id,c_rank_comment,c_rank_comment2,c_rank_comment3,b_rank_comment,a_rank_comment,s_rank_comment) values (?, ?, ?, ?, ?, ?, ?);";

	/** スキルマスタ テーブル名*/
	private static final String SKILL_MASTER_NAME = "skill_master";
	/** スキルマスタ インサートステートメント */
	private static final String SKILL_MASTER_STATEMENT =
			"skill_master(_id,effect_master_id,max_level,name,effect_id,effect_value_1,effect_value_2,message_id,action_timing,pvp_flg,target,action_count,resist_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 空き枠ボーナスマスタ テーブル名*/
	private static final String SPACE_BONUS_MASTER_NAME = "space_bonus_master";
	/** 空き枠ボーナスマスタ インサートステートメント */
	private static final String SPACE_BONUS_MASTER_STATEMENT =
			"space_bonus_master(_id,space_cnt,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?);";

	/** 出撃ボーナスマスタ テーブル名*/
	private static final String SORTIE_BONUS_MASTER_NAME = "sortie_bonus_master";
	/** 出撃ボーナスマスタ インサートステートメント */
	private static final String SORTIE_BONUS_MASTER_STATEMENT =
			"sortie_bonus_master(_id,field_id,bonus_exp,bonus_coin,bonus_search,bonus_captive,bonus_trap,bonus_luck," +
					"start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 定数マスタ テーブル名*/
	private static final String SANGOKU_CONST_MASTER_NAME = "sangoku_const_master";
	/** 定数マスタ インサートステートメント */
	private static final String SANGOKU_CONST_MASTER_STATEMENT =
		"sangoku_const_master(_id,prisoner_escape_time_hour,prisoner_chance_time_min,prisoner_chara_price_per," +
		"comp_base_price,comp_bonus_level,comp_bonus_same_chara,comp_bonus_same_influence,comp_bonus_great_success," +
		"max_scenario_lv,max_chara_space,max_normal_lot_num,max_pvp_lot_num,max_rvr_lot_num,max_resource_lot_num," +
		"chara_point_shop_valid_flag,present_limit_day) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちの定数マスタ インサートステートメント */
	private static final String PVP_CONST_MASTER_STATEMENT =
			"pvp_const_master(_id,challenge_interval,max_vs,spy_use_prov,spy_up_rate,refresh_use_prov,attack_rate," +
			"bet_ticket_num,bet_coin_rate,base_coin_rate,star_win_s,star_win_a,star_win_b,star_lose,star_win_rare," +
			"achieve_cond_reward1,achieve_cond_reward2,achieve_cond_reward3" +
			") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちのマスタ テーブル名*/
	private static final String PVP_MASTER_NAME = "pvp_master";
	/** 一騎打ちのマスタ インサートステートメント */
	private static final String PVP_MASTER_STATEMENT =
		"pvp_master(_id,name,rank_group_id,rankup_package_id,reward_package_id,start_date,end_date," +
		"weekday_id,valid,ranking_star_all_group_id,condition_id1,condition_id2,condition_id3) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちのランクマスタ テーブル名*/
	private static final String PVP_RANK_MASTER_NAME = "pvp_rank_master";
	/** 一騎打ちのランクマスタ インサートステートメント */
	private static final String PVP_RANK_MASTER_STATEMENT =
			"pvp_rank_master(_id,group_id,rank,next_rank_coin_num) values (?, ?, ?, ?);";

	/** 一騎打ちの報酬マスタ テーブル名*/
	private static final String PVP_REWARD_MASTER_NAME = "pvp_reward_master";
	/** 一騎打ちの報酬マスタ インサートステートメント */
	private static final String PVP_REWARD_MASTER_STATEMENT =
			"pvp_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちの報酬グループマスタ テーブル名*/
	private static final String PVP_REWARD_GROUP_MASTER_NAME = "pvp_reward_group_master";
	/** 一騎打ちの報酬グループマスタ インサートステートメント */
	private static final String PVP_REWARD_GROUP_MASTER_STATEMENT =
			"pvp_reward_group_master(_id,package_id,rank,group_id) values (?, ?, ?, ?);";

	/** 一騎打ちのスター総数ランキングマスタ テーブル名*/
	private static final String PVP_RANKING_STAR_ALL_MASTER_NAME = "pvp_ranking_star_all_master";
	/** 一騎打ちのスター総数ランキングマスタ インサートステートメント */
	private static final String PVP_RANKING_STAR_ALL_MASTER_STATEMENT =
			"pvp_ranking_star_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** RvR マスタ テーブル名*/
	private static final String RVR_MASTER_NAME = "rvr_master";
	/** RvR マスタ インサートステートメント */
	private static final String RVR_MASTER_STATEMENT =
			"rvr_master(_id,name,rank_group_id,top_rank_group_id,season_group_id,term_group_id" +
					",ranking_coin_all_group_id,ranking_coin_each_group_id,ranking_battle_win_group_id,ranking_support_point_group_id" +
					",develop_group_id,rank_reward_group_id,term_num_gi,term_num_go,term_num_shoku,start_time,end_time,valid" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** パーティーボーナスマスタ テーブル名*/
	private static final String RVR_PARTY_BONUS_MASTER_NAME = "rvr_party_bonus_master";
	/** パーティーボーナスマスタ インサートステートメント */
	private static final String RVR_PARTY_BONUS_MASTER_STATEMENT =
			"rvr_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) values (?, ?, ?, ?);";

	/** 兵糧ベットマスタ テーブル名*/
	private static final String RVR_PROV_BET_MASTER_NAME = "rvr_prov_bet_master";
	/** 兵糧ベットマスタ インサートステートメント */
	private static final String RVR_PROV_BET_MASTER_STATEMENT =
			"rvr_prov_bet_master(_id,r_prov_rate,bonus_rate) values (?, ?, ?);";

	/** RvR 定数マスタ テーブル名*/
	private static final String RVR_CONST_MASTER_NAME = "rvr_const_master";
	/** RvR 定数マスタ インサートステートメント */
	private static final String RVR_CONST_MASTER_STATEMENT =
			"rvr_const_master(_id,max_attack_party_num,max_defense_party_num,attack_party_border,defense_party_border,tenshi_support_bonus_rate," +
					"r_prov_attack,r_prov_attack_full,r_prov_defense,r_prov_defense_full,r_prov_attack_support," +
					"r_prov_defense_support,r_prov_develop,r_prov_order,cold_city_cnt_border,cold_win_cnt_border," +
					"loop_reward_battle_coin_cnt,loop_reward_group_id,max_attack_support_party_num," +
					"max_defense_support_party_num,max_develop_party_num,get_battle_coin_battle_entry,get_battle_coin_support_entry," +
					"get_battle_coin_battle_use_bet,get_battle_coin_battle_win,get_battle_coin_battle_success," +
					"get_battle_coin_support_success,get_battle_coin_city_develop" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
					", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** RvR 地図マスタ テーブル名*/
	private static final String RVR_MAP_MASTER_NAME = "rvr_map_master";
	/** RvR 地図マスタ インサートステートメント */
	private static final String RVR_MAP_MASTER_STATEMENT =
			"rvr_map_master(_id,hex_id,city_group_id,base_city_flag,influence" +
					") values (?, ?, ?, ?, ?);";

	/** RvR 隣接都市マスタ テーブル名*/
	private static final String RVR_LINK_CITY_MASTER_NAME = "rvr_link_city_master";
	/** RvR 隣接都市マスタ インサートステートメント */
	private static final String RVR_LINK_CITY_MASTER_STATEMENT =
			"rvr_link_city_master(_id,city_group_id,link_city_group_id" +
					") values (?, ?, ?);";

	/** シーズンマスタ テーブル名*/
	private static final String RVR_SEASON_MASTER_NAME = "rvr_season_master";
	/** シーズンマスタ インサートステートメント */
	private static final String RVR_SEASON_MASTER_STATEMENT =
			"rvr_season_master(_id,group_id,season_id,bonus_attack_rate,bonus_defense_rate,bonus_resource_rate,start_time" +
					",end_time) values (?, ?, ?, ?, ?, ?, ?, ?);";

	/** 期間マスタ テーブル名*/
	private static final String RVR_TERM_MASTER_NAME = "rvr_term_master";
	/** 期間マスタ インサートステートメント */
	private static final String RVR_TERM_MASTER_STATEMENT =
			"rvr_term_master(_id,group_id,sort_num,start_time" +
					",end_time) values (?, ?, ?, ?, ?);";

	/** 天子マスタ テーブル名*/
	private static final String RVR_TENSHI_MASTER_NAME = "rvr_tenshi_master";
	/** 天子マスタ インサートステートメント */
	private static final String RVR_TENSHI_MASTER_STATEMENT =
			"rvr_tenshi_master(_id,city_group_id,sort_num" +
					") values (?, ?, ?);";

	/** 命令マスタ テーブル名*/
	private static final String RVR_ORDER_MASTER_NAME = "rvr_order_master";
	/** 命令マスタ インサートステートメント */
	private static final String RVR_ORDER_MASTER_STATEMENT =
			"rvr_order_master(_id,name,type_id,value1,value2) values (?, ?, ?, ?, ?);";

	/** ランクマスタ テーブル名*/
	private static final String RVR_RANK_MASTER_NAME = "rvr_rank_master";
	/** ランクマスタ インサートステートメント */
	private static final String RVR_RANK_MASTER_STATEMENT =
			"rvr_rank_master(_id,group_id,rank,name,comment" +
					",max_r_prov,next_rank_coin_num) values (?, ?, ?, ?, ?, ?, ?);";

	/** 戦場ランク報酬マスタ テーブル名*/
	private static final String RVR_RANK_REWARD_MASTER_NAME = "rvr_rank_reward_master";
	/** 戦場ランク報酬マスタ インサートステートメント */
	private static final String RVR_RANK_REWARD_MASTER_STATEMENT =
			"rvr_rank_reward_master(" +
					"_id,group_id,need_rank,reward_group_id" +
					") values (?, ?, ?, ?);";

	/** トップランクマスタ テーブル名*/
	private static final String RVR_TOP_RANK_MASTER_NAME = "rvr_top_rank_master";
	/** トップランクマスタ インサートステートメント */
	private static final String RVR_TOP_RANK_MASTER_STATEMENT =
			"rvr_top_rank_master(_id,group_id,order_num,name,comment,person_num" +
					",max_r_prov,enable_order) values (?, ?, ?, ?, ?, ?, ?, ?);";

	/** サポートマスタ テーブル名*/
	private static final String RVR_SUPPORT_MASTER_NAME = "rvr_support_master";
	/** サポートマスタ インサートステートメント */
	private static final String RVR_SUPPORT_MASTER_STATEMENT =
			"rvr_support_master(_id,rank,support_point,name,comment,target,action_timing" +
					",effect_id,effect_value_1,effect_value_2,effect_value_3,start_up_flg" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** サポートパーティーボーナスマスタ テーブル名*/
	private static final String RVR_SUPPORT_PARTY_BONUS_MASTER_NAME = "rvr_support_party_bonus_master";
	/** サポートパーティーボーナスマスタ インサートステートメント */
	private static final String RVR_SUPPORT_PARTY_BONUS_MASTER_STATEMENT =
			"rvr_support_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) values (?, ?, ?, ?);";

	/** 開発マスタ テーブル名*/
	private static final String RVR_DEVELOP_MASTER_NAME = "rvr_develop_master";
	/** 開発マスタ インサートステートメント */
	private static final String RVR_DEVELOP_MASTER_STATEMENT =
			"rvr_develop_master(_id,group_id,city_group_id,item_id) values (?, ?, ?, ?);";

	/** 戦場ランキングコイン総数マスタ テーブル名*/
	private static final String RVR_RANKING_COIN_ALL_MASTER_NAME = "rvr_ranking_coin_all_master";
	/** 戦場ランキングコイン総数マスタ インサートステートメント */
	private static final String RVR_RANKING_COIN_ALL_MASTER_STATEMENT =
			"rvr_ranking_coin_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ランキングコイン個別マスタ テーブル名*/
	private static final String RVR_RANKING_COIN_EACH_MASTER_NAME = "rvr_ranking_coin_each_master";
	/** 戦場ランキングコイン個別マスタ インサートステートメント */
	private static final String RVR_RANKING_COIN_EACH_MASTER_STATEMENT =
			"rvr_ranking_coin_each_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ランキング戦闘勝利数マスタ テーブル名*/
	private static final String RVR_RANKING_BATTLE_WIN_MASTER_NAME = "rvr_ranking_battle_win_master";
	/** 戦場ランキング戦闘勝利数マスタ インサートステートメント */
	private static final String RVR_RANKING_BATTLE_WIN_MASTER_STATEMENT =
			"rvr_ranking_battle_win_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ランキングサポートポイントマスタ テーブル名*/
	private static final String RVR_RANKING_SUPPORT_POINT_MASTER_NAME = "rvr_ranking_support_point_master";
	/** 戦場ランキングサポートポイントマスタ インサートステートメント */
	private static final String RVR_RANKING_SUPPORT_POINT_MASTER_STATEMENT =
			"rvr_ranking_support_point_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ショップマスタ テーブル名*/
	private static final String RVR_SHOP_MASTER_NAME = "rvr_shop_master";
	/** 戦場ショップマスタ インサートステートメント */
	private static final String RVR_SHOP_MASTER_STATEMENT =
			"rvr_shop_master(" +
					"_id,target_type,target_id,target_cnt,resource_id1,resource_num1,resource_id2,resource_num2" +
					",resource_id3,resource_num3,resource_id4,resource_num4,achieve_type,achieve_type_sub,achieve_cnt,max_buy_cnt" +
					",order_num,target_level,target_skill_level,target_luck" +
					")" +
					" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 戦場報酬マスタ テーブル名*/
	private static final String RVR_REWARD_MASTER_NAME = "rvr_reward_master";
	/** 戦場報酬マスタ インサートステートメント */
	private static final String RVR_REWARD_MASTER_STATEMENT =
			"rvr_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 戦場休憩時間マスタ テーブル名*/
	private static final String RVR_REST_MASTER_NAME = "rvr_rest_master";
	/** 戦場休憩時間マスタ インサートステートメント */
	private static final String RVR_REST_MASTER_STATEMENT =
			"rvr_rest_master(_id,start_time,end_time,is_system) values (?, ?, ?, ?);";
	/** スキルドロップグループマスタ テーブル名*/
	private static final String SKILL_DROP_GROUP_MASTER_NAME = "skill_drop_group_master";
	/** スキルドロップグループマスタ インサートステートメント */
	private static final String SKILL_DROP_GROUP_MASTER_STATEMENT =
			"skill_drop_group_master(_id,drop_group,drop_present_id) values (?, ?, ?);";

	/** ショップアイテムマスタ テーブル名*/
	private static final String SHOP_ITEM_MASTER_NAME = "shop_item_master";
	/** ショップアイテム インサートステートメント */
	private static final String SHOP_ITEM_MASTER_STATEMENT =
			"shop_item_master(_id,product_id,display_name,display_comment,os_type,category,image,price,item_group,number,consumable,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** チケットショップマスタ テーブル名*/
	private static final String TICKET_SHOP_ITEM_MASTER_NAME = "ticket_shop_item_master";
	/** チケットショップマスタ インサートステートメント */
	private static final String TICKET_SHOP_ITEM_MASTER_STATEMENT =
			"ticket_shop_item_master(_id,number,type,display_name,display_comment,price,item_id,item_count,consumable,image_background,image_icon,image_button,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * Private so the only instance is the one held by Holder.
	 */
	private MasterDatabaseManager() {
	}

	/** インスタンスの取得 */
	public static MasterDatabaseManager getInstance() {
		// Every caller shares this instance, so the fields below are shared state across callers.
		return Holder.getInstance();
	}

	/** ダウンロード済みリソースバージョンの保存 */
	public void addResourceVersion(final Context context, final int version) {
		// Stored separately from the master version. The two versions advance independently.
		Utility.putPreferences(context, "pref_download_resource_version", version);
	}

	/** ダウンロード済みリソースバージョンの取得 */
	public int getResourceVersion(final Context context) {
		// Returns 0 if nothing was saved or the value was cleared.
		return Utility.getPreferences(context, "pref_download_resource_version", 0);
	}

	/** ダウンロード済みリソースバージョンの削除 */
	public void clearResourceVersion(final Context context) {
		// After removal, getResourceVersion falls back to its default of 0.
		Utility.removePreferences(context, "pref_download_resource_version");
	}

	/** データベースを開く */
	public void open(final Context context) {
		// The helper is built only on the first call. The context passed on later calls is not
		// used for it.
		if (connection == null) {
			connection = new MasterDatabaseOpenHelper(context);
		}
		if (db == null) {
			db = connection.getWritableDatabase();
		}
		db = connection.getWritableDatabase();
	}

	/** データベースを閉じる */
	public void close() {
		// open must have run before this, since db is only assigned there. The isOpen check makes
		// a repeated close a no-op.
		if (db.isOpen()) {
			db.close();
		}
	}

	/** マスタ取得オペレーションの登録 */
	public void setRestGetMaster(final Context context, final RestManager restMan) {
		// Kept so callbacks arriving later in this download run have a context.
		mContext = context;
		// 更新バージョンが古い場合はマスタバージョンを戻してDBを作り直す
		int oldDbVer = Utility.getPreferences(context, "pref_dbmaster_refresh_version", 0);
		// One-time rebuild for stored refresh markers below 200, which includes the default 0 on a
		// fresh install. The master version is reset to 0 and the database file is deleted, so the
		// next fetch starts from scratch. Because 200 is stored here, later calls skip this block.
		if (oldDbVer < 200) {
			Utility.putPreferences(context, "pref_master_version", 0);
			Utility.putPreferences(context, "pref_dbmaster_refresh_version", 200);
			MasterDatabaseOpenHelper.deleteDB(context);
		}
		// Read after the possible reset above. After a rebuild this is 0, not the old stored
		// version.
		int ver = getMasterVersion(context);
		mCurVersion = ver;
		// Current and start version begin equal. The start version keeps the value this run began
		// from while the current version moves on.
		mCurStartVersion = ver;
		// Each registration starts a new run with a zero error count.
		mErrorCnt = 0;
		// 取得済みバージョンがあれば次のバージョンから取得する
		RestOperation op = new GetMasterOperation(context, this, ver > 0 ? ver + 1 : 0, 0);
		op.setMessage("\u30de\u30b9\u30bf\u53d6\u5f97\u4e2d...");
		op.setIsAsyncResult(true);
		// Only registers the operation with the RestManager given here. Progress updates later go
		// to RestManager.getInstance(), so the two must be the same manager for the count to show.
		restMan.setOperation(op);
		// Turns on the count display that setProgressCnt feeds.
		restMan.setShowProgressCount(true);
	}

	/** 進捗数のリセット */
	private void resetProgressCnt() {
		// Unlike setProgressCnt, this only clears the field. The running operation keeps showing
		// its last count until the next set or increment.
		mCurProgressCnt = 0;
	}

	/** 進捗数の設定 */
	private void setProgressCnt(final int cnt) {
		mCurProgressCnt = cnt;
		// Progress is mirrored onto whatever operation is current at call time. When none is
		// running, only the field changes.
		RestOperation op = RestManager.getInstance().getCurrentOperation();
		if (op != null) {
			op.setProgressCnt(cnt);
		}
	}

	/** 進捗数を1つ進める */
	public void incProgressCnt() {
		// Pre-increment, so the new value is both stored and reported. For example, 4 becomes 5
		// and 5 is shown.
		setProgressCnt(++mCurProgressCnt);
	}

}

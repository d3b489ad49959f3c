/*
 * Creates and migrates the SQLite file tktt_backup.db, which holds the event log tables, the tmp_
 * user status, data, unit and event-count tables, battle results and rewards, the sortie lineup
 * and field-info read flags. Android's SQLiteOpenHelper calls onCreate when the file does not
 * exist yet, and calls onUpgrade when the version stored in the file is lower than
 * DATABASE_VERSION. onCreate runs each statement in CREATE_SQL_TBL, and onUpgrade replays the
 * per-version schema steps in ascending order. Every CREATE statement and ALTER step picks its
 * table by index into the public TABLE_NAME_TBL array, so the order of that array ties all of them
 * together. The constructor also stores itself in a static field that getInstance hands out.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * バックアップDB操作クラス
 *
 */
public class BackupDatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "BackupDatabaseOpenHelper";
	/**
	 * データベースの名前
	 */
	public static final String DATABASE_NAME = "tktt_backup.db";
	/**
	 * データベースのバージョン
	 */
	private final static int DATABASE_VERSION = 14;
	/**
	 * TABLEの名前
	 */
	public static final String[] TABLE_NAME_TBL = {
		"event_log_0", "event_log_1", "event_log_2",
		"tmp_user_status", "tmp_user_data", "tmp_user_unit",
		"tmp_user_event_count", "battle_result", "battle_reward",
		"sortie_info", "check_field_info"
	};	
	
	/**
	 * テーブル作成 イベント詳細ログ
	 */
	private static final String CREATE_EVENT_LOG_0_TABLE_SQL = 
		"create table "+ TABLE_NAME_TBL[0] +" ("
		 + BaseColumns._ID +" integer primary key, "
		 +"field_id integer, "
		 +"return_time text not null, "
		 +"state integer, "
		 +"changed_user_chara_id integer, "
		 +"changed_friend_chara_id integer, "
		 +"continue_count integer not null, "
		 +"chara_id1 integer, "
		 +"chara_id2 integer, "
		 +"chara_id3 integer, "
		 +"chara_id4 integer, "
		 +"chara_id5 integer, "
		 +"chara_lv1 integer, "
		 +"chara_lv2 integer, "
		 +"chara_lv3 integer, "
		 +"chara_lv4 integer, "
		 +"chara_lv5 integer, "
		 +"start_time text not null, "
		 +"end_time text not null, "
		 +"is_protect integer not null, "
		 +"changed_frame_number, "
		 +"clear_rank integer, "
		 +"user_exp integer, "
		 +"is_super_sortie integer, "
		 +"changed_friend_chara_lv integer, "
		 +"friend_equip_item_id integer, "
		 +"friend_skill_id integer, "
		 +"friend_skill_level integer, "
		 +"chara_equip_id1 integer, "
		 +"chara_equip_id2 integer, "
		 +"chara_equip_id3 integer, "
		 +"chara_equip_id4 integer, "
		 +"chara_equip_id5 integer, "
		 +"chara_exp1 integer, "
		 +"chara_exp2 integer, "
		 +"chara_exp3 integer, "
		 +"chara_exp4 integer, "
		 +"chara_exp5 integer, "
		 +"chara_get_exp1 integer, "
		 +"chara_get_exp2 integer, "
		 +"chara_get_exp3 integer, "
		 +"chara_get_exp4 integer, "
		 +"chara_get_exp5 integer,"
		 +"chara_lv_after1 integer, "
		 +"chara_lv_after2 integer, "
		 +"chara_lv_after3 integer, "
		 +"chara_lv_after4 integer, "
		 +"chara_lv_after5 integer, "
		 +"version integer, "
		 +"chara_state1 integer, "
		 +"chara_state2 integer, "
		 +"chara_state3 integer, "
		 +"chara_state4 integer, "
		 +"chara_state5 integer, "
		 +"chara_equip_ids1 text, "
		 +"chara_equip_ids2 text, "
		 +"chara_equip_ids3 text, "
		 +"chara_equip_ids4 text, "
		 +"chara_equip_ids5 text, "
		 +"friend_equip_item_ids text "
		 +")";
	/**
	 * テーブル作成 イベントログ
	 */
	private static final String CREATE_EVENT_LOG_1_TABLE_SQL =
		"create table "+ TABLE_NAME_TBL[1] +" ("
		 + BaseColumns._ID +" integer primary key, "
		 +"event_log_0_id integer, "
		 +"event_label_id integer, "
		 +"number integer, "
		 +"chara_id1 integer, "
		 +"chara_id2 integer, "
		 +"chara_id3 integer, "
		 +"chara_id4 integer, "
		 +"chara_id5 integer, "
		 +"prov integer, "
		 +"army_count integer, "
		 +"enemy_set_id integer, "
		 +"boss_flag integer, "
		 +"campaign_days integer, "
		 +"reduction_skill integer,"
         +"stage_state_ids text,"
         +"stage_state_msg text"
		 +")";
	/**
	 * テーブル作成　イベントログごとの詳細ログ
	 */
	private static final String CREATE_EVENT_LOG_2_TABLE_SQL =
		"create table "+ TABLE_NAME_TBL[2] +" ("
		 + BaseColumns._ID +" integer primary key, "
		 +"event_log_1_id integer, "
		 +"number integer, "
		 +"message_id integer, "
		 +"value_1 integer, "
		 +"value_2 integer, "
		 +"value_3 integer not null, "
		 +"executor_flag integer "
		 +")";
	/**
	 * テーブル作成　進撃開始ログ（ユーザーのステータス）
	 */
	private static final String CREATE_TMP_USER_STATUS_TABLE_SQL =
		"create table "+ TABLE_NAME_TBL[3] +" ("
		 + "event_log_0_id integer primary key, "
		 +"state integer, "
		 +"prov integer, "
		 +"max_prov integer, "
		 +"march_speed integer, "
		 +"day_count integer, "
		 +"field_id integer, "
		 +"total_moved integer, "
		 +"now_stage_moved integer, "
		 +"now_stage integer, "
		 +"bonus_exp integer, "
		 +"bonus_coin integer, "
		 +"bonus_search integer, "
		 +"bonus_captive integer, "
		 +"bonus_trap integer, "
		 +"bonus_luck integer "
		 +")";
	/**
	 * テーブル作成　進撃ログ（最大与ダメ、最大被ダメ、各種回数）
	 */
	private static final String CREATE_TMP_USER_DATA_TABLE_SQL =
		"create table "+ TABLE_NAME_TBL[4] +" ("
		 + "event_log_0_id integer primary key, "
		 +"max_attack_damage integer, "
		 +"max_receive_damage integer, "
		 +"skill_exec_count integer, "
		 +"strategy_exec_count integer, "
		 +"battle_count integer, "
		 +"rank_achieve_flag1 integer, "
		 +"rank_achieve_flag2 integer, "
		 +"rank_achieve_flag3 integer not null,"
		 +"pwn_battle_count integer, "
		 +"pwn_win_count integer, "
		 +"cavalry_battle_count integer, "
		 +"cavalry_win_count integer, "
		 +"archer_battle_count integer, "
		 +"archer_win_count integer, "
		 +"duel_count integer, "
		 +"one_fight_battle_win_count integer, "
		 +"change_friend_flag integer, "
		 +"get_coin integer, "
		 +"version integer"
		 +")";
	
	/**
	 * 部隊のステータス
	 */
	private static final String CREATE_TMP_USER_UNIT_TABLE_SQL =
		"create table "+ TABLE_NAME_TBL[5] +" ("
		 + "event_log_0_id integer primary key, "
		 +"user_status_id integer, "
		+"army_count integer, "
		 +"max_army_count integer, "
		 +"cost_prov integer not null, "
		 +"attack_pwn integer, "
		 +"attack_knight integer, "
		 +"attack_archer integer, "
		 +"total_defense integer, "
		 +"total_luck integer "
		 +")";
	
	/**
	 * イベント種別ごとの発生回数
	 */
	private static final String CREATE_TMP_USER_EVENT_COUNT_TABLE_SQL = 
		"create table "+ TABLE_NAME_TBL[6] +" ("
		 + "event_log_0_id integer primary key, "
		 +"event_type_1 integer, "
		+"event_type_2 integer, "
		 +"event_type_3 integer, "
		 +"event_type_4 integer, "
		 +"event_type_5 integer, "
		 +"event_type_6 integer, "
		 +"event_type_7 integer, "
		 +"event_type_8 integer, "
		 +"event_type_9 integer, "
		 +"event_type_10 integer, "
		 +"event_type_11 integer, "
         +"event_type_20 integer, "
		 +"mitigated_event_type_2 integer, "
		 +"mitigated_event_type_3 integer, "
		 +"mitigated_event_type_4 integer, "
		 +"mitigated_event_type_5 integer, "
		 +"mitigated_event_type_6 integer, "
		 +"mitigated_event_type_7 integer, "
		 +"mitigated_event_type_8 integer, "
		 +"disabled_event_type_2 integer, "
		 +"disabled_event_type_3 integer, "
		 +"disabled_event_type_4 integer, "
		 +"disabled_event_type_5 integer, "
		 +"disabled_event_type_6 integer, "
		 +"disabled_event_type_7 integer, "
		 +"disabled_event_type_8 integer" 
		 +") ";
	
	/**
	 * リザルトテーブル
	 */
	private static final String CREATE_BATTLE_RESULT_TABLE_SQL =
		"create table "+ TABLE_NAME_TBL[7] +" ("
		 + "event_log_0_id integer primary key, "
		 +"clear_rank integer, "
		 +"exp integer,"
		 +"luck_reward_cnt integer,"
		 +"base_exp integer"
		 +")";
	
	/**
	 * 報酬テーブル
	 */
	private static final String CREATE_BATTLE_REWARD_TABLE_SQL = 
		"create table "+ TABLE_NAME_TBL[8] +" ("
		 + BaseColumns._ID +" integer primary key autoincrement, "
		 +"event_log_0_id integer, "
		 +"item_id integer, "
		 +"chara_id integer, "
		 +"count integer, "
		 +"type integer"
		 +")";
	
	/**
	 * 出撃編成の情報
	 */
	private static final String CREATE_SORTIE_INFO_TABLE_SQL = 
		"create table "+ TABLE_NAME_TBL[9] +" ("
		 + BaseColumns._ID +" integer primary key, "
		 +"chara_uid1 integer , "
		 +"chara_uid2 integer , "
		 +"chara_uid3 integer , "
		 +"chara_uid4 integer , "
		 +"chara_uid5 integer"
		 +")";
	
    
    /**
     * フィールド情報の既読状態
     *
     */
    private static final String CREATE_CHECK_FIELD_INFO_TABLE_SQL =
        "create table "+ TABLE_NAME_TBL[10] +" ("
         + BaseColumns._ID +" integer primary key, "
        +"is_read integer"
        +")";


    
    /**
     * CREATE statements listed in the same order as TABLE_NAME_TBL, so entry i builds the table
     * named TABLE_NAME_TBL[i], and onCreate runs them in this order. A new table needs both a name
     * in TABLE_NAME_TBL and an entry here. None of these statements declares a foreign key, so
     * SQLite accepts them in any order, even though event_log_1 and event_log_2 hold ids that
     * point into event_log_0 and event_log_1 by name.
     */
    private final String[] CREATE_SQL_TBL = {
		CREATE_EVENT_LOG_0_TABLE_SQL,
		CREATE_EVENT_LOG_1_TABLE_SQL,
		CREATE_EVENT_LOG_2_TABLE_SQL,
		CREATE_TMP_USER_STATUS_TABLE_SQL,
		CREATE_TMP_USER_DATA_TABLE_SQL,
		CREATE_TMP_USER_UNIT_TABLE_SQL,
		CREATE_TMP_USER_EVENT_COUNT_TABLE_SQL,
		CREATE_BATTLE_RESULT_TABLE_SQL,
		CREATE_BATTLE_REWARD_TABLE_SQL,
		CREATE_SORTIE_INFO_TABLE_SQL,
        CREATE_CHECK_FIELD_INFO_TABLE_SQL
	};
    /**
     * Holds the most recently constructed helper. It stays null until the constructor has run
     * once, and each later construction replaces it.
     */
    private static BackupDatabaseOpenHelper instance;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public BackupDatabaseOpenHelper(Context context) {
        // The name and version passed here decide which callback SQLiteOpenHelper runs when the
        // database is first opened: onCreate for a missing file, or onUpgrade when the file's
        // stored version is lower than DATABASE_VERSION. A null cursor factory means the
        // platform's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Only the helper object is published here. SQLiteOpenHelper does not open the file in its
        // constructor; it does that when a readable or writable database is first requested, and
        // onCreate or onUpgrade runs at that moment.
        instance = this;
    }
    /**
     * Returns the helper stored by the last constructor call, or null if none has been built yet.
     * Callers must therefore construct one with a Context before they rely on this accessor.
     */
    public static BackupDatabaseOpenHelper getInstance() {
    	return instance;
    }


    /**
     * Runs only for a brand-new file, so it builds the full current schema directly, including
     * every column that onUpgrade adds step by step. No upgrade step runs after it, because the
     * new file is stamped straight away with DATABASE_VERSION.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
		
		// テーブルを作成
		for( String sql : (String[])CREATE_SQL_TBL ) {
        	// Each statement is executed on its own, since execSQL takes a single SQL statement.
        	// An exception from any of them propagates out of onCreate, the helper's transaction
        	// is not committed, and the version stays unset, so creation is tried again on the
        	// next open.
        	db.execSQL(sql);
		}
    }

    /**
     * Replays every schema step from oldVersion+1 up to newVersion inclusive, so a file at any
     * older version reaches the current schema in one pass. For example, oldVersion 11 and
     * newVersion 14 runs cases 12, 13 and 14: bonus_luck on tmp_user_status, then six equipment
     * text columns on event_log_0, then two stage_state columns on event_log_1. Steps already
     * applied are never repeated, because the loop starts past oldVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// バージョンごとの差分を順に適用
		for( int i=oldVersion+1; i<=newVersion; i++ ) {

			// Each case holds exactly the changes that brought the schema to version i, and a
			// version with no case, such as 1, does nothing. Raising DATABASE_VERSION needs a new
			// case here and the same columns added to the matching CREATE statement above;
			// otherwise new installs and upgraded installs end up with different columns.
			switch(i){
			case 2:
				// Adds executor_flag to event_log_2 (index 2). The type int gives the column the
				// same integer affinity in SQLite as the integer type used in the CREATE
				// statement.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[2]+" ADD executor_flag int column_definition AFTER value_3");
			break;
			case 3:
				// Adds reduction_skill to event_log_1. Case 14 later names this column in its own
				// AFTER clause.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[1]+" ADD reduction_skill int column_definition AFTER campaign_days");
			break;
			case 4:
				// Adds is_super_sortie to event_log_0, and case 5 names it in its first statement,
				// so this step must run before case 5.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD is_super_sortie int column_definition AFTER user_exp");
			break;
			case 5:
				// All four friend columns belong to version 5, so they go in one step. Each later
				// AFTER clause names the column added just before it in this same case, so these
				// statements keep their order.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD changed_friend_chara_lv int column_definition AFTER is_super_sortie");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD friend_equip_item_id    int column_definition AFTER changed_friend_chara_lv");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD friend_skill_id         int column_definition AFTER friend_equip_item_id");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD friend_skill_level      int column_definition AFTER friend_skill_id");
			break;
			case 6:
				// Adds five per-slot integer columns with suffixes 1 to 5, matching the five
				// chara_id columns of event_log_0.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_id1 int column_definition AFTER friend_skill_level");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_id2 int column_definition AFTER chara_equip_id1");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_id3 int column_definition AFTER chara_equip_id2");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_id4 int column_definition AFTER chara_equip_id3");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_id5 int column_definition AFTER chara_equip_id4");
			break;
			case 7:
				// Version 7 introduces the whole tmp_user_event_count table by reusing the current
				// CREATE statement, so an upgraded file gets the same columns as a fresh install.
				// That includes event_type_20 and the mitigated and disabled counters, and no
				// later case alters this table. As a result, columns added to
				// CREATE_TMP_USER_EVENT_COUNT_TABLE_SQL later would reach only files still below
				// version 7; files already past version 7 would need their own ALTER step.
				db.execSQL(CREATE_TMP_USER_EVENT_COUNT_TABLE_SQL);
				
				// Adds eleven counter and flag columns to tmp_user_data, ending with its own
				// version column. This is a different column from the version column that case 10
				// adds to event_log_0.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD pwn_battle_count int column_definition AFTER rank_achieve_flag3");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD pwn_win_count int column_definition AFTER pwn_battle_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD cavalry_battle_count int column_definition AFTER pwn_win_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD cavalry_win_count int column_definition AFTER cavalry_battle_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD archer_battle_count int column_definition AFTER cavalry_win_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD archer_win_count int column_definition AFTER archer_battle_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD duel_count int column_definition AFTER archer_win_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD one_fight_battle_win_count int column_definition AFTER duel_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD change_friend_flag int column_definition AFTER one_fight_battle_win_count");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD get_coin int column_definition AFTER change_friend_flag");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[4]+" ADD version int column_definition AFTER get_coin");
			break;
			case 8:
				// Adds luck_reward_cnt to battle_result. Case 11 names this column when it adds
				// base_exp.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[7]+" ADD luck_reward_cnt int column_definition AFTER exp");
			break;
			case 9:
				// Adds five stat columns to tmp_user_unit, each chained after the one before,
				// starting from cost_prov.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[5]+" ADD attack_pwn int column_definition AFTER cost_prov");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[5]+" ADD attack_knight int column_definition AFTER attack_pwn");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[5]+" ADD attack_archer int column_definition AFTER attack_knight");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[5]+" ADD total_defense int column_definition AFTER attack_archer");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[5]+" ADD total_luck int column_definition AFTER total_defense");
			break;
			case 10:
				// The largest step adds twenty-one columns to event_log_0. They are chara_exp,
				// chara_get_exp, chara_lv_after and chara_state for slots 1 to 5, plus one version
				// column placed between chara_lv_after5 and chara_state1.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_exp1 int column_definition AFTER chara_equip_id5");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_exp2 int column_definition AFTER chara_exp1");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_exp3 int column_definition AFTER chara_exp2");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_exp4 int column_definition AFTER chara_exp3");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_exp5 int column_definition AFTER chara_exp4");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_get_exp1 int column_definition AFTER chara_exp5");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_get_exp2 int column_definition AFTER chara_get_exp1");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_get_exp3 int column_definition AFTER chara_get_exp2");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_get_exp4 int column_definition AFTER chara_get_exp3");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_get_exp5 int column_definition AFTER chara_get_exp4");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_lv_after1 int column_definition AFTER chara_get_exp5");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_lv_after2 int column_definition AFTER chara_lv_after1");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_lv_after3 int column_definition AFTER chara_lv_after2");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_lv_after4 int column_definition AFTER chara_lv_after3");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_lv_after5 int column_definition AFTER chara_lv_after4");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD version int column_definition AFTER chara_lv_after5");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_state1 int column_definition AFTER version");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_state2 int column_definition AFTER chara_state1");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_state3 int column_definition AFTER chara_state2");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_state4 int column_definition AFTER chara_state3");
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_state5 int column_definition AFTER chara_state4");
			break;
			case 11:
				// Adds base_exp to battle_result and names luck_reward_cnt from case 8, so this
				// step assumes version 8 has already been applied.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[7]+" ADD base_exp int column_definition AFTER luck_reward_cnt");
			break;
			case 12:
				// Adds bonus_luck to tmp_user_status, after bonus_trap.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[3]+" ADD bonus_luck int column_definition AFTER bonus_trap");
			break;
			
			case 13:
			    // Version 13 adds text columns chara_equip_ids1 to 5 and friend_equip_item_ids.
			    // They sit alongside the earlier integer chara_equip_id and friend_equip_item_id
			    // columns rather than replacing them, so both sets exist in old and new files.
			    db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_ids1 text column_definition AFTER chara_state5");
			    db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_ids2 text column_definition AFTER chara_equip_ids1");
			    db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_ids3 text column_definition AFTER chara_equip_ids2");
			    db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_ids4 text column_definition AFTER chara_equip_ids3");
			    db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD chara_equip_ids5 text column_definition AFTER chara_equip_ids4");
			    db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[0]+" ADD friend_equip_item_ids text column_definition AFTER chara_equip_ids5");
			break;

			case 14:
				// Version 14, the current DATABASE_VERSION, is the last step: it adds two text
				// columns to event_log_1 after reduction_skill from case 3.
				db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[1]+" ADD stage_state_ids text column_definition AFTER reduction_skill");
                db.execSQL("ALTER TABLE "+TABLE_NAME_TBL[1]+" ADD stage_state_msg text column_definition AFTER stage_state_ids");
			break;

			}
		}
	}
}

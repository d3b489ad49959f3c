/*
 * Owns the local SQLite file that backs up PvP data: offense matching, rewards and reward items,
 * battle units on both sides, offense and defense logs, and defense city, defense unit and support
 * unit tables. Every CREATE statement uses IF NOT EXISTS and is listed in CREATE_SQL_TBL, so
 * onCreate can run on a fresh file and again as the last step of onUpgrade, where it rebuilds
 * whatever the version steps dropped. onUpgrade runs the version steps and that closing onCreate
 * inside one transaction, so a failing statement leaves the stored schema unchanged. The
 * constructor also publishes the newest helper through getInstance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PvpBackupDatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "BackupDatabaseOpenHelper";

	public static final String DATABASE_NAME = "tktt_pvp_backup.db";

	/**
	 * When this is above the version stored in the file, SQLiteOpenHelper calls onUpgrade with the
	 * stored value as oldVersion, and the steps up to this number then run.
	 */
	private static final int DATABASE_VERSION = 31;

	/**
	 * Set only by the constructor, so getInstance returns null until a helper has been built, and
	 * the most recently built one after that.
	 */
	private static PvpBackupDatabaseOpenHelper instance;

	public static PvpBackupDatabaseOpenHelper getInstance(){
		return instance;
	}


	public static final String TABLE_NAME_BATTLE_MATCHING = "offense_matching";
	/**
	 * The numbered groups 1 to 5 hold five slots side by side in a single row rather than in child
	 * rows.
	 */
	private static final String CREATE_BATTLE_MATCHING_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BATTLE_MATCHING + " ("
			+ "_id integer primary key"
			+ ", rival_user_id integer"
			+ ", rival_user_name text"
			+ ", rival_user_level integer"
			+ ", rival_user_pvp_rank integer"
			+ ", spy_effect text"
			+ ", spy_count integer"
			+ ", city_id integer"
			+ ", city_group_id integer"
			+ ", user_chara_id1 integer"
			+ ", user_chara_id2 integer"
			+ ", user_chara_id3 integer"
			+ ", user_chara_id4 integer"
			+ ", user_chara_id5 integer"
			+ ", user_chara_level1 integer"
			+ ", user_chara_level2 integer"
			+ ", user_chara_level3 integer"
			+ ", user_chara_level4 integer"
			+ ", user_chara_level5 integer"
			+ ", skill_id1 integer"
			+ ", skill_id2 integer"
			+ ", skill_id3 integer"
			+ ", skill_id4 integer"
			+ ", skill_id5 integer"
			+ ", skill_level1 integer"
			+ ", skill_level2 integer"
			+ ", skill_level3 integer"
			+ ", skill_level4 integer"
			+ ", skill_level5 integer"
			+ ", equip_item_id1 integer"
			+ ", equip_item_id2 integer"
			+ ", equip_item_id3 integer"
			+ ", equip_item_id4 integer"
			+ ", equip_item_id5 integer"
			+ ", strategy_id1 integer"
			+ ", defense_count integer"
			+ ", endurance integer"
			+ ", get_coin integer"
			+ ", status integer"
			+ ", battle_id integer"
			+ ", receive_date text"
			+ ", is_protect integer"
			+ ",rare_flag integer"
			+ ",equip_item_ids1 text"
			+ ", equip_item_ids2 text"
			+ ", equip_item_ids3 text"
			+ ", equip_item_ids4 text"
			+ ", equip_item_ids5 text"
			+ " )";
	public static final String TABLE_NAME_REWARD = "reward";
	private static final String CREATE_REWARD_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_REWARD + " ("
			+ "_id integer primary key"
			+ ",result integer"
			+ ",pvp_coin integer"
			+ ",total_pvp_coin integer"
			+ ",self_army_cnt integer"
			+ ",enemy_army_cnt integer"
			+ ",use_bet_cnt integer"
			+ ",use_bet_rate integer"
			+ ",user_rank integer"
			+ ",pvp_star integer"
			+ ",total_pvp_star integer"
			+ ",condition_star_bonus integer"
			+ ",chance_star_bonus integer"
			+ ")";
	public static final String TABLE_NAME_REWARD_ITEM = "reward_item";
	private static final String CREATE_REWARD_ITEM_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_REWARD_ITEM + " ("
			+ "_id integer primary key"
			+ ",uid_key integer"
			+ ",id integer"
			+ ",count integer"
			+ ")";
	/**
	 * The player and enemy unit tables share one column layout; step 30 of onUpgrade rebuilds both
	 * from these statements.
	 */
	public static final String TABLE_NAME_BATTLE_PLAYER_UNIT = "battle_player_unit";
	private static final String CREATE_PLAYER_UNIT_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BATTLE_PLAYER_UNIT	+ " ("
			+ "_id integer primary key"
			+ ",uid_key integer"
			+ ", chara_id integer"
			+ ", level integer"
			+ ", skill_id integer"
			+ ", skill_level integer"
			+ ", equip_item_id integer"
			+ ", equip_item_ids text"
			+ ",chara_luck integer"
			+ ")";

	public static final String TABLE_NAME_BATTLE_ENEMY_UNIT = "battle_enemy_unit";
	private static final String CREATE_ENEMY_UNIT_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BATTLE_ENEMY_UNIT	+ " ("
			+ "_id integer primary key"
			+ ",uid_key integer"
			+ ", chara_id integer"
			+ ", level integer"
			+ ", skill_id integer"
			+ ", skill_level integer"
			+ ", equip_item_id integer"
			+ ", equip_item_ids text"
			+ ",chara_luck integer"
			+ ")";

	public static final String TABLE_NAME_OFFENSE_LOG_0 = "offense_log_0";
	private static final String CREATE_OFFENSE_LOG_0_TABLE_SQL =
	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_OFFENSE_LOG_0	+ " ("
			+ "_id integer primary key"
			+ ",log1_id integer"
			+ ", state integer"
			+ ", update_date text not null"
			+ ")";

	public static final String TABLE_NAME_LOG_1 = "log_1";
	private static final String CREATE_LOG_1_TABLE_SQL =
	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LOG_1	+ " ("
			+ "_id integer primary key"
			+ ", event_log_0_id integer"
			+ ", event_label_id integer"
			+ ", number integer"
			+ ", chara_id1 integer"
			+ ", chara_id2 integer"
			+ ", chara_id3 integer"
			+ ", chara_id4 integer"
			+ ", chara_id5 integer"
			+ ", chara_level1 integer"
			+ ", chara_level2 integer"
			+ ", chara_level3 integer"
			+ ", chara_level4 integer"
			+ ", chara_level5 integer"
			+ ", prov integer"
			+ ", army_count integer"
			+ ", enemy_set_id integer"
			+ ", boss_flag integer"
			+ ", campaign_days integer"
			+ ", reduction_skill integer"
			+ ",message_master_type integer"
			+ ")";

	public static final String TABLE_NAME_LOG_2 = "log_2";
	private static final String CREATE_LOG_2_TABLE_SQL =
	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LOG_2	+ " ("
			+ "_id integer primary key"
			+ ", event_log_0_id integer"
			+ ", event_log_1_id integer"
			+ ", number integer"
			+ ", message_id integer"
			+ ", value_1 integer"
			+ ", value_2 integer"
			+ ", value_3 integer not null"
			+ ", executor_flag integer"
			+ ", message_master_type integer"
			+ ")";

	public static final String TABLE_NAME_OFFENSE_INFO = "offense_info";
	private static final String CREATE_OFFENSE_INFO_TABLE_SQL =
	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_OFFENSE_INFO	+ " ("
	+ "_id integer primary key"
	+ ", chara_uid1 integer "
	+ ", chara_uid2 integer "
	+ ", chara_uid3 integer "
	+ ", chara_uid4 integer "
	+ ", chara_uid5 integer "
	+ ", matching_id integer"
	+ ")";

	// ここより下は防衛側テーブル
	public static final String TABLE_NAME_DEFENSE_LOG_0 = "defense_log_0";
	/**
	 * Same layout as offense_log_0 plus is_protect; an insert that leaves out update_date or
	 * is_protect fails its NOT NULL check.
	 */
	private static final String CREATE_DEFENSE_LOG_0_TABLE_SQL =

	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEFENSE_LOG_0	+ " ("
			+ "_id integer primary key"
			+ ",log1_id integer"
			+ ", state integer"
			+ ", update_date text not null"
			+ ",is_protect integer not null"
			+ ")";

	public static final String TABLE_NAME_DEFENSE_CITY = "defense_city";
	private static final String CREATE_DEFENSE_CITY_INFO_TABLE_SQL =
	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEFENSE_CITY	+ " ("
				+ "_id integer primary key"
				+ ", rival_user_name text"
				+ ", city_id integer"
				+ ", city_level integer"
				+ ", endurance integer"
				+ ", max_endurance integer"
				+ ")";

	public static final String TABLE_NAME_DEFENSE_UNIT = "defense_unit";
	private static final String CREATE_DEFENSE_UNIT_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEFENSE_UNIT	+ " ("
				+ "_id integer primary key"
				+ ",uid_key integer"
				+ ", chara_id integer"
				+ ", level integer"
				+ ", skill_id integer"
				+ ", skill_level integer"
				+ ", equip_item_id integer"
				+ " )";
	public static final String TABLE_NAME_SUPPORT_UNIT = "support_unit";
	private static final String CREATE_SUPPORT_UNIT_TABLE_SQL =
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SUPPORT_UNIT + " ("
				+ "_id integer primary key"
				+ ",uid_key integer"
				+ ", chara_id integer"
				+ ", level integer"
				+ ", skill_id integer"
				+ ", skill_level integer"
				+ ", equip_item_id integer"
				+ " )";

	private static final String DROP_STATE = "DROP TABLE IF EXISTS ";
	private static final String CREATE_STATE = "CREATE TABLE IF NOT EXISTS ";

	/**
	 * onCreate runs these in order; no statement refers to another table, so the order carries no
	 * dependency. This array is not index-aligned with TABLE_NAME_TBL, where the defense log and
	 * defense unit entries swap places.
	 */
	private static final String[] CREATE_SQL_TBL = { CREATE_BATTLE_MATCHING_TABLE_SQL,
																		  CREATE_REWARD_TABLE_SQL,
																		  CREATE_REWARD_ITEM_TABLE_SQL,
																		  CREATE_PLAYER_UNIT_TABLE_SQL,
																		  CREATE_ENEMY_UNIT_TABLE_SQL,
																		  CREATE_OFFENSE_LOG_0_TABLE_SQL,
																		  CREATE_LOG_1_TABLE_SQL,
																		  CREATE_LOG_2_TABLE_SQL,
																		  CREATE_OFFENSE_INFO_TABLE_SQL,
																		  CREATE_DEFENSE_UNIT_TABLE_SQL,
																		  CREATE_DEFENSE_LOG_0_TABLE_SQL,
																		  CREATE_DEFENSE_CITY_INFO_TABLE_SQL,
																		  CREATE_SUPPORT_UNIT_TABLE_SQL
																		  };

	/**
	 * Step 25 drops every table named here; a table left out would keep its old columns and rows,
	 * because onCreate skips tables that already exist.
	 */
	public static final String[] TABLE_NAME_TBL =  { TABLE_NAME_BATTLE_MATCHING
	, TABLE_NAME_REWARD
	, TABLE_NAME_REWARD_ITEM
	, TABLE_NAME_BATTLE_PLAYER_UNIT
	, TABLE_NAME_BATTLE_ENEMY_UNIT
	, TABLE_NAME_OFFENSE_LOG_0
	, TABLE_NAME_LOG_1
	, TABLE_NAME_LOG_2
	, TABLE_NAME_OFFENSE_INFO
	, TABLE_NAME_DEFENSE_LOG_0
	, TABLE_NAME_DEFENSE_CITY
	, TABLE_NAME_DEFENSE_UNIT
	, TABLE_NAME_SUPPORT_UNIT
	};
	/**
	 * Only records the file name and version for SQLiteOpenHelper, which opens the file later; the
	 * shared instance is replaced by this helper.
	 */
	public PvpBackupDatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because each statement uses IF NOT EXISTS, running this again from onUpgrade leaves
		// existing tables and their rows untouched.
		for(String str : CREATE_SQL_TBL){
			db.execSQL(str);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Groups every version step and the closing onCreate; if any statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls all of them back.
		db.beginTransaction();
		try{
			// Steps run for each version above oldVersion up to newVersion, in order, unless step
			// 25 ends them early. Upgrading from 27 to 31 runs 28, 29, 30 and 31. Versions with no
			// case do nothing.
			for (int i = oldVersion+1; i <= newVersion; i++) {
			switch (i) {
			case 25:
				// This removes every table in TABLE_NAME_TBL together with all of its backed-up
				// rows. The later steps are skipped, since onCreate below builds the final schema.
				dropTable(db, TABLE_NAME_TBL);
				// Setting i to newVersion makes the loop's i++ pass newVersion, so upgrading from
				// 24 to 31 runs only this step and then onCreate.
				i = newVersion;
				break;
			case 26:
				// Adds matching_id to offense_info for files built before that column was in its
				// CREATE statement.
				db.execSQL("ALTER TABLE "+ TABLE_NAME_OFFENSE_INFO + " ADD matching_id int column_definition AFTER chara_uid5");
				break;
			case 27:
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_MATCHING + " ADD rare_flag AFTER is_protect int NOT NULL DEFAULT (0)");
				break;
			case 28:
				// Adds five equip_item_ids text columns to the matching table and one to each
				// battle unit table, bringing them in line with the current CREATE statements.
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_MATCHING + " ADD equip_item_ids1 text column_definition AFTER rare_flag");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_MATCHING + " ADD equip_item_ids2 text column_definition AFTER equip_item_ids1");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_MATCHING + " ADD equip_item_ids3 text column_definition AFTER equip_item_ids2");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_MATCHING + " ADD equip_item_ids4 text column_definition AFTER equip_item_ids3");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_MATCHING + " ADD equip_item_ids5 text column_definition AFTER equip_item_ids4");

				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_PLAYER_UNIT + " ADD equip_item_ids text column_definition AFTER equip_item_id");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_ENEMY_UNIT + " ADD equip_item_ids text column_definition AFTER equip_item_id");
				break;
			case 29:
				// Adds chara_luck to both battle unit tables.
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_PLAYER_UNIT + " ADD chara_luck text column_definition AFTER equip_item_ids");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_BATTLE_ENEMY_UNIT + " ADD chara_luck text column_definition AFTER equip_item_ids");
				break;
			case 30:
				// Rebuilds the two battle unit tables and the matching table from the current
				// CREATE statements, carrying their rows across through renewalTable.
				renewalTable(db, TABLE_NAME_BATTLE_PLAYER_UNIT, CREATE_PLAYER_UNIT_TABLE_SQL);
				renewalTable(db, TABLE_NAME_BATTLE_ENEMY_UNIT, CREATE_ENEMY_UNIT_TABLE_SQL);
				renewalTable(db, TABLE_NAME_BATTLE_MATCHING, CREATE_BATTLE_MATCHING_TABLE_SQL);
				break;
			case 31:
				// Adds the four star columns to the reward table, after user_rank.
				db.execSQL("ALTER TABLE "+ TABLE_NAME_REWARD + " ADD pvp_star int column_definition AFTER user_rank");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_REWARD + " ADD total_pvp_star int column_definition AFTER pvp_star");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_REWARD + " ADD condition_star_bonus int column_definition AFTER total_pvp_star");
				db.execSQL("ALTER TABLE "+ TABLE_NAME_REWARD + " ADD chance_star_bonus int column_definition AFTER condition_star_bonus");
				break;
				default:
					break;
				}
			}
			// Creates every table still missing, e.g. all of them after step 25, or one an older
			// file never had; tables that exist stay as they are.
			onCreate(db);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * Drops the named tables in array order; IF EXISTS lets a name with no table pass without
	 * error.
	 */
	private void dropTable(final SQLiteDatabase db, final String[] table) {
		for (String table_name : table) {
			dropTable(db, table_name);
		}
	}

	private void dropTable(final SQLiteDatabase db, final String table_name) {
		db.execSQL(DROP_STATE + table_name);
	}

	// Recreates the table with the given schema, copying the existing rows over
	private void renewalTable(final SQLiteDatabase db
							, final String target_table_name
							, final String target_table_create_sql) {
		// Renaming first, e.g. battle_player_unit to tmp_battle_player_unit, frees the original
		// name so the CREATE statement can build the new table under it.
		db.execSQL("ALTER TABLE "+ target_table_name + " RENAME TO tmp_" + target_table_name);
		db.execSQL(target_table_create_sql);
		// select * copies by column position, so the temporary table must have as many columns as
		// the new schema, in the order it expects; otherwise the insert throws and the upgrade
		// transaction rolls back.
		db.execSQL("INSERT INTO "+ target_table_name + " select * FROM tmp_" + target_table_name);
		// The temporary table is dropped only after the copy has succeeded, so the old rows exist
		// until then.
		dropTable(db,"tmp_" + target_table_name);
	}
}

/*
 * Creates and versions the SQLite file that holds RvR backup data, currently one table keyed by
 * _id with five character uid columns and an active flag. Android's SQLiteOpenHelper calls
 * onCreate on a fresh file and onUpgrade when DATABASE_VERSION rises, and both run the statements
 * in CREATE_SQL_TBL. Those statements use CREATE TABLE IF NOT EXISTS, so they can run again
 * without touching existing tables. Each constructed helper stores itself in the static instance,
 * which getInstance hands back.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * RvRバックアップデータ用DB
 */
public class RvrBackupDatabaseOpenHelper extends SQLiteOpenHelper {
	private static final boolean IS_LOG = false;
	private static final String TAG = "RvrBackupDatabaseOpenHelper";
	public static final String DATABASE_NAME = "tktt_rvr_backup.db";
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_STATE = "CREATE TABLE IF NOT EXISTS ";
	private static final String DROP_STATE = "DROP TABLE IF EXISTS ";

	/**
	 * Holds the most recently constructed helper and is null before the first constructor call.
	 * RvrBackupManager builds new helpers in open and resetDatabase, and each one replaces the
	 * value held here.
	 */
	private static RvrBackupDatabaseOpenHelper instance = null;
	public static RvrBackupDatabaseOpenHelper getInstance() { return instance; }

	// 作成SQL
	public static final String TABLE_NAME_ACTION_TEAM_INFO = "action_team_info";
	private static final String CREATE_ACTION_TEAM_INFO_TABLE_SQL = CREATE_STATE
			+ TABLE_NAME_ACTION_TEAM_INFO
			+ " ("
			+ "_id integer primary key, "
			+ "chara_uid1 integer , "
			+ "chara_uid2 integer , "
			+ "chara_uid3 integer , "
			+ "chara_uid4 integer , "
			+ "chara_uid5 integer , "
			+ "active_flag integer"
			+ ")";

	/**
	 * Every new table needs its CREATE statement here and its name in TABLE_NAME_TBL, which
	 * resetDatabase uses to clear rows.
	 */
	private static final String[] CREATE_SQL_TBL = {
	    CREATE_ACTION_TEAM_INFO_TABLE_SQL,
	};

	public static final String[] TABLE_NAME_TBL = {
		TABLE_NAME_ACTION_TEAM_INFO,
	};

	public RvrBackupDatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for( String sql : CREATE_SQL_TBL ) {
		    db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		// Steps through each version after oldVersion up to newVersion, e.g. going from 1 to 3
		// visits 2 and then 3. No version has its own step yet, so every pass falls to default.
		for (int ver = oldVersion + 1; ver <= newVersion; ver++) {
			switch (ver) {
			default:
				break;
			}
		}
		// 存在しないテーブルを作成する
		try {
			// Reruns the CREATE statements inside the transaction, so tables added in a newer
			// version appear while existing tables and their rows are left as they are.
			onCreate(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void dropTable(SQLiteDatabase db, String[] table) {
		for (String name : table) {
			dropTable(db, name);
		}
	}

	private void dropTable(SQLiteDatabase db, String table_name) {
		db.execSQL(DROP_STATE + table_name);
	}

	/**
	 * Rebuilds a table under new SQL while keeping its rows: rename it to a tmp_ name, create it
	 * anew, copy the rows with select *, then drop the tmp_ copy. select * copies by position, so
	 * the new table needs the same column count and order as the old one.
	 */
	private void renewalTable(SQLiteDatabase db, String target_table_name,
			String target_table_create_sql) {
		db.execSQL("ALTER TABLE " + target_table_name + " RENAME TO tmp_"
				+ target_table_name);
		db.execSQL(target_table_create_sql);
		db.execSQL("INSERT INTO " + target_table_name + " select * FROM tmp_"
				+ target_table_name);
		dropTable(db, "tmp_" + target_table_name);
	}

}

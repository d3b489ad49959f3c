/*
 * Reads and writes RvR action-team backups, one row per slot, through the lazily created instance
 * from getInstance. Each public call first runs open, which reuses one helper and fetches a
 * writable handle into db, then does its work and calls close. The private helpers and execQuery
 * assume db is already open. Writes go through a compiled REPLACE statement, so saving to a slot
 * overwrites what was there. Reads rebuild a BKRvrActionTeamInfo from the row's columns by
 * position.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.backup.data.BKRvrActionTeamInfo;

public class RvrBackupManager {
	public static final String TAG = RvrBackupManager.class.getSimpleName();
	static final boolean IS_LOG = false;
	public static final int BACKUP_NUM_MAX = 30;
	public static final int PROTECT_NUM_MAX = 10;
	
	private RvrBackupDatabaseOpenHelper connection;
	private static RvrBackupManager instance = null;
	private SQLiteDatabase db;

	public static RvrBackupManager getInstance() {
		if( instance == null ) {
			instance = new RvrBackupManager();
		}
		return instance;
	}	

	RvrBackupManager() {
	}
	
	/**
	 * Empties every table named in TABLE_NAME_TBL but keeps the tables themselves. It uses its own
	 * helper and handle, apart from the singleton's db field.
	 */
	public static void resetDatabase(Context context) {
		RvrBackupDatabaseOpenHelper helper = new RvrBackupDatabaseOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] NAME_TBL = RvrBackupDatabaseOpenHelper.TABLE_NAME_TBL;
		if( NAME_TBL != null ) {
			for( String tbl_nm : NAME_TBL ) {
				db.delete(tbl_nm, null, null);
			}
		}
		db.close();
	}
	
	/**
	 * Returns false for null data, and when the write threw SQLiteException: that exception is
	 * swallowed and the transaction rolls back.
	 */
	public boolean dbBackupActionTeamInfo(Context context, int slot_id, BKRvrActionTeamInfo action_team_info) {
		boolean isStored = false;
		if( action_team_info == null ) {
			return isStored;
		}

		// open must come first so that db is set, and close waits until endTransaction has
		// committed or rolled back.
		open(context);
		db.beginTransaction();
		try {
			addActionTeamInfo(slot_id, action_team_info);
			db.setTransactionSuccessful();
			isStored = true;
		} catch (SQLiteException e) {
			// 書き込み失敗は無視する
		} finally {
			db.endTransaction();
		}
		close();
		return isStored;
	}
	
	/**
	 * Returns null when no row has _id equal to slot_id, for example a slot that was never saved.
	 */
	public BKRvrActionTeamInfo dbLoadActionTeamInfo(Context context, int slot_id) {
		open(context);
		BKRvrActionTeamInfo action_team_info = null;
		action_team_info = getActionTeamInfo(slot_id);
		close();
		return action_team_info;
	}
	
	// action_team_info
	private static final String ACTION_TEAM_INFO_STATEMENT = "action_team_info(_id,chara_uid1,chara_uid2,chara_uid3,chara_uid4,chara_uid5,active_flag) values (?, ?, ?, ?, ?, ?, ?);";
	private static final String TABLE_NAME_ACTIVE_TEAM_INFO = "action_team_info";
	/**
	 * REPLACE deletes any row with the same primary key before inserting, so saving slot 3 twice
	 * leaves one row for slot 3 holding the later team.
	 */
	static final String INSERT_OR_REPLACE_STATEMENT = "replace into ";
	
	/**
	 * Binds the slot as _id and the team fields to placeholders 1 to 7, in the column order of
	 * ACTION_TEAM_INFO_STATEMENT; a null team writes nothing. The statement is closed even when
	 * executeInsert throws, and the exception passes to the caller.
	 */
	private void statementActionTeamInfo(String tbl_state, int id, BKRvrActionTeamInfo action_team_info) {
		if (action_team_info != null) {
			SQLiteStatement stmt = db.compileStatement(tbl_state);
			long slot_id = id;
			try {
				stmt.bindLong(1, slot_id);
				stmt.bindLong(2, action_team_info.getChara_uid1());
				stmt.bindLong(3, action_team_info.getChara_uid2());
				stmt.bindLong(4, action_team_info.getChara_uid3());
				stmt.bindLong(5, action_team_info.getChara_uid4());
				stmt.bindLong(6, action_team_info.getChara_uid5());
				stmt.bindLong(7, action_team_info.getActive_flag());

				stmt.executeInsert();
			} finally {
				stmt.close();
			}
		}
	}
	
	private void addActionTeamInfo(int id,
			BKRvrActionTeamInfo action_team_info) {
		statementActionTeamInfo(INSERT_OR_REPLACE_STATEMENT + ACTION_TEAM_INFO_STATEMENT, id, action_team_info);
	}
	
	private BKRvrActionTeamInfo getActionTeamInfo(long id) {
		Cursor c = null;
		BKRvrActionTeamInfo action_team_info = null;
		try {
			String queryString = "select * from " + TABLE_NAME_ACTIVE_TEAM_INFO
					+ " where _id =" + id + ";";
			c = db.rawQuery(queryString, null);
			// _id is the primary key, so the query yields at most one row. With no row the loop
			// does not run and null is returned. Columns are read by index, matching the table's
			// declared order.
			c.moveToFirst();
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				action_team_info = new BKRvrActionTeamInfo();
				action_team_info.setId(c.getLong(0));
				action_team_info.setChara_uid1(c.getLong(1));
				action_team_info.setChara_uid2(c.getLong(2));
				action_team_info.setChara_uid3(c.getLong(3));
				action_team_info.setChara_uid4(c.getLong(4));
				action_team_info.setChara_uid5(c.getLong(5));
				action_team_info.setActive_flag(c.getInt(6));
				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return action_team_info;
	}
	
	/**
	 * The helper is created once and kept, while the handle is fetched again on each call because
	 * close shuts it.
	 */
	void open(Context context) {
	    if( connection == null ) {
	        connection = new RvrBackupDatabaseOpenHelper(context);
	    }
		db = connection.getWritableDatabase();
	}

	void close() {
		if (db != null) {
			db.close();
		}
	}

	int execQuery(String query) {
		Cursor c = null;
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			int count = c.getCount();
			return count;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Increments a counter kept in preferences and scales it by 100000, e.g. a stored 4 becomes 5
	 * and yields 500000. The multiplication uses long arithmetic, so the product does not overflow
	 * int.
	 */
	long getUniqueKey(Context context) {
        int count = Utility.getPreferences(context, "pref_pvp_log_count_all", 0);
        count++;
        Utility.putPreferences(context, "pref_pvp_log_count_all", count);
        long unitq_key = count * 100000L;
        return unitq_key;
	}
}

/*
 * Keeps PvP offense battle records in a local SQLite database and reads them back for replay and
 * protection management. dbAddOffenseData pulls the current matching, reward, items, both unit
 * lists and the three log levels from PvpUserManager, takes a fresh key from a preference counter
 * and writes every row in one transaction under that key; the delete, get and load methods find
 * the same rows again through that key. Each public db method calls open, runs private helpers
 * against the shared db field, then calls close, so the helpers work only between that pair. Log
 * rows store their ids offset by the key, and the in-memory debug maps use the same offset ids.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup.data.BKOffenseInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog0;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgPartyInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgSkillInfo;
import jp.zalvilio.sangoku.tenkatrigger.test.DebugUtil;

public class PvpBackupManager {

	public static final String TAG = PvpBackupManager.class.getSimpleName();
	static final boolean IS_LOG = false;

	/**
	 * Prefix joined to each table statement below; SQLite's "replace into" deletes any row with
	 * the same key before inserting, so writing an existing key overwrites instead of failing.
	 */
	static final String INSERT_OR_REPLACE_STATEMENT = "replace into ";

	/**
	 * Row caps appended to select queries, each starting with a space so it can follow a table
	 * name or where clause directly. Some are shared across tables: LIMIT_MATCHING also caps the
	 * offense_log_0 lookup and LIMIT_LOG0 caps the single log_1 lookup.
	 */
	static final String LIMIT_ITEM = " limit 100";
	static final String LIMIT_LOG1 = " limit 20000";
	static final String LIMIT_LOG2 = " limit 100000";
	static final String LIMIT_LOG0 = " limit 30";
	static final String LIMIT_REWARD = " limit 10";
	static final String LIMIT_MATCHING = " limit 30";

	/**
	 * Column list and 21 placeholders for log_1; statementLog1 binds in exactly this order, and
	 * setCommonLog1 reads select * results by position, so adding or moving a column means
	 * changing all three together.
	 */
	static final String LOG_1_STATEMENT = "log_1" + "(" +
			"_id," +
			"event_log_0_id," +
			"event_label_id," +
			"number," +
			"chara_id1," +
			"chara_id2," +
			"chara_id3," +
			"chara_id4," +
			"chara_id5," +
			"chara_level1," +
			"chara_level2," +
			"chara_level3," +
			"chara_level4," +
			"chara_level5," +
			"prov," +
			"army_count," +
			"enemy_set_id," +
			"boss_flag," +
			"campaign_days," +
			"reduction_skill," +
			"message_master_type" +
			") values (" +
			"?, " + //_id
			"?, " + //event_log_0_id
			"?, " + //event_label_id
			"?, " + //number
			"?, " +//chara_id1
			"?, " +//chara_id2
			"?, " +//chara_id3
			"?, " +//chara_id4
			"?, " +//chara_id5
			"?, " +//chara_level1
			"?, " +//chara_level2
			"?, " +//chara_level3
			"?, " +//chara_level4
			"?, " +//chara_level5
			"?, " +//prov
			"?, " +//army_count
			"?, " +//enemy_set_id
			"?, " +//boss_flag
			"?, " +//campaign_days
			"?, " +//reduction_skill
			"?" + //message_master_type
			");";


	/**
	 * Ten placeholders for log_2, bound in this order by statementLog2 and read back by position
	 * in setCommonLog2.
	 */
	static final String LOG_2_STATEMENT = "log_2" + "(" +
			"_id," +
			"event_log_0_id," +
			"event_log_1_id," +
			"number," +
			"message_id," +
			"value_1," +
			"value_2," +
			"value_3," +
			"executor_flag," +
			"message_master_type" +
			") values (" +
			"?, " + //_id
			"?, " + //event_log_0_id
			"?, " + //event_log_1_id
			"?, " + //number
			"?, " +//message_id
			"?, " +//value_1
			"?, " +//value_2
			"?, " +//value_3
			"?, " +//executor_flag
			"?)" + //message_master_type
			";";

	/**
	 * Thirteen placeholders for reward; statementReward and setCommonPvpReward both walk this
	 * column order.
	 */
	static final String REWARD_STATEMENT = "reward" + "(" +
			"_id," +
			"result," +
			"pvp_coin," +
			"total_pvp_coin," +
			"self_army_cnt," +
			"enemy_army_cnt," +
			"use_bet_cnt," +
			"use_bet_rate," +
			"user_rank," +
			"pvp_star," +
			"total_pvp_star," +
			"condition_star_bonus," +
			"chance_star_bonus" +
			") values (" +
			"?, " + //_id
			"?, " + //result
			"?, " + //pvp_coin
			"?, " + //total_pvp_coin
			"?, " +//self_army_cnt
			"?, " +//enemy_army_cnt
			"?, " +//use_bet_cnt
			"?, " +//use_bet_rate
			"?, " +//user_rank
			"?, " +//pvp_star
			"?, " +//total_pvp_star
			"?, " +//condition_star_bonus
			"?)" +//chance_star_bonus
			";";

	/**
	 * Four placeholders for reward_item; statementRewardItem starts binding at index 2, so _id is
	 * left unbound (NULL) on every insert.
	 */
	static final String REWARD_ITEM_STATEMENT = "reward_item" + "(" +
			"_id," +
			"uid_key," +
			"id," +
			"count" +
			") values (" +
			"?, " + //_id
			"?, " + //uid_key
			"?, " + //id
			"?);";


	/**
	 * Same layout as the player unit statement, only the table differs, so statementUnit can serve
	 * both lists.
	 */
	static final String ENEMY_UNIT_STATEMENT = "battle_enemy_unit" + "(" +
			"_id," +
			"uid_key," +
			"chara_id," +
			"level," +
			"skill_id," +
			"skill_level," +
			"equip_item_id," +
			"equip_item_ids," +
			"chara_luck" +
			") values (" +
			"?, " + // _id
			"?, " + // uid_key
			"?, " + // chara_id
			"?, " + // level
			"?, " +// skill_id
			"?, " +// skill_level
			"?, " +// equip_item_id
			"?, " + //equip_item_ids
			"?);";// chara_luck

	static final String PLAYER_UNIT_STATEMENT = "battle_player_unit" + "(" +
			"_id," +
			"uid_key," +
			"chara_id," +
			"level," +
			"skill_id," +
			"skill_level," +
			"equip_item_id," +
			"equip_item_ids," +
			"chara_luck" +
			") values (" +
			"?, " + // _id
			"?, " + // uid_key
			"?, " + // chara_id
			"?, " + // level
			"?, " +// skill_id
			"?, " +// skill_level
			"?, " +// equip_item_id
			"?, " + //equip_item_ids
			"?);";// chara_luck

	/**
	 * Forty-eight columns and placeholders. statementOffenseMatching binds up to rare_flag (index
	 * 43) and leaves equip_item_id1 to 5 and equip_item_ids1 to 5 unbound, so those are stored as
	 * NULL.
	 */
	static final String OFFENSE_MATCHING_STATEMENT = "offense_matching" + "(" +
			"_id, " +
			"rival_user_id, " +
			"rival_user_name, " +
			"rival_user_level, " +
			"rival_user_pvp_rank, " +
			"spy_effect, " +
			"spy_count, " +
			"city_id, " +
			"city_group_id, " +
			"user_chara_id1, " +
			"user_chara_id2, " +
			"user_chara_id3, " +
			"user_chara_id4, " +
			"user_chara_id5, " +
			"user_chara_level1, " +
			"user_chara_level2, " +
			"user_chara_level3, " +
			"user_chara_level4, " +
			"user_chara_level5, " +
			"skill_id1, " +
			"skill_id2, " +
			"skill_id3, " +
			"skill_id4, " +
			"skill_id5, " +
			"skill_level1, " +
			"skill_level2, " +
			"skill_level3, " +
			"skill_level4, " +
			"skill_level5, " +
			"equip_item_id1, " +
			"equip_item_id2, " +
			"equip_item_id3, " +
			"equip_item_id4, " +
			"equip_item_id5, " +
			"strategy_id1, " +
			"defense_count, " +
			"endurance, " +
			"get_coin, " +
			"status, " +
			"battle_id, " +
			"receive_date, " +
			"is_protect," +
			"rare_flag," +
			"equip_item_ids1, " +
			"equip_item_ids2, " +
			"equip_item_ids3, " +
			"equip_item_ids4, " +
			"equip_item_ids5 " +
			") values (" +
			"?,?,?,?,?,?,?,?,?,?, " +
			"?,?,?,?,?,?,?,?,?,?, " +
			"?,?,?,?,?,?,?,?,?,?, " +
			"?,?,?,?,?,?,?,?,?,?, " +
			"?,?,?,?,?,?,?,?" +
			");";

	/**
	 * Four placeholders for offense_log_0, written by statementOffenseLog0 and read by
	 * setCommonLog0.
	 */
	static final String OFFENSE_LOG_0_STATEMENT = "offense_log_0" + "(" +
			"_id," +
			"log1_id," +
			"state," +
			"update_date" +
			") values (" +
			"?, " +
			"?, " +
			"?, " +
			"?" +
			");";

	/**
	 * Seven placeholders for offense_info, bound in order by statementOffenseInfo and read by
	 * position in getOffenseInfo.
	 */
	private static final String OFFENSE_INFO_STATEMENT = "offense_info" + "(" +
			"_id," +
			"chara_uid1," +
			"chara_uid2," +
			"chara_uid3," +
			"chara_uid4," +
			"chara_uid5," +
			"matching_id" +
			") values (" +
			"?, " +
			"?, " +
			"?, " +
			"?, " +
			"?, " +
			"?, " +
			"?" +
			");";

	/**
	 * Table names used to build raw select and delete strings; they must match the names spelled
	 * inside the insert statements above.
	 */
	private static final String TABLE_NAME_BATTLE_PLAYER_UNIT = "battle_player_unit";
	private static final String TABLE_NAME_BATTLE_ENEMY_UNIT = "battle_enemy_unit";
	private static final String TABLE_NAME_BATTLE_MATCHING = "offense_matching";
	private static final String TABLE_NAME_OFFENSE_LOG_0 = "offense_log_0";
	private static final String TABLE_NAME_DEFENSE_LOG_0 = "defense_log_0";
	private static final String TABLE_NAME_DEFENSE_CITY = "defense_city";
	private static final String TABLE_NAME_REWARD = "reward";
	private static final String TABLE_NAME_REWARD_ITEM = "reward_item";
	private static final String TABLE_NAME_LOG_1 = "log_1";
	private static final String TABLE_NAME_LOG_2 = "log_2";

	/**
	 * Padded with spaces because findOffenseMatching and getMatching concatenate "where" +
	 * column_name + "=" with no spaces of their own; callers pass this or COLUMN_NAME_BATTLE_ID as
	 * column_name.
	 */
	public static final String COLUMN_NAME_UID = " _id ";
	public static final String COLUMN_NAME_BATTLE_ID = " battle_id ";

	/**
	 * getUniqueKey multiplies its counter by this, giving each saved battle a block of 100000 ids;
	 * log ids are added to the key, e.g. key 300000 and log1 id 7 give stored _id 300007.
	 */
	private static final long UID_KEY_COUNT_DIGIT = 100000;
	/**
	 * Written into message_master_type of every log_1 and log_2 row; dbAddOffenseData passes the
	 * offense value.
	 */
	public static final int MESSAGE_MASTER_TYPE_OFFENSE = 1;
	public static final int MESSAGE_MASTER_TYPE_DEFENSE = 2;

	/**
	 * 保護の最大数.
	 */
	public static final int PROTECT_NUM_MAX = 10;
	/**
	 * バックアップMAX数（10回*３分類）.
	 */
	public static final int BACKUP_NUM_MAX = (PROTECT_NUM_MAX * 3);

	/**
	 * Created lazily by getInstance; the constructor is package-private, so outside this package
	 * the instance comes only from there.
	 */
	static PvpBackupManager instance;

	/**
	 * The helper is built once on the first open and kept; db is reassigned by every open and
	 * closed by close, and all private helpers use it directly.
	 */
	private PvpBackupDatabaseOpenHelper connection;
	private SQLiteDatabase db;

	/**
	 * Filled by dbLoadSortieData and dbLoadSortieDataLog1 and null until one of them runs;
	 * dbLoadSortieDataLog1 replaces only the log1 list, so m_log2_array can still hold rows from
	 * an earlier full load.
	 */
	private ArrayList<PvpLog1> m_log1_array;
	private ArrayList<PvpLog2> m_log2_array;

	PvpBackupManager() {
	}

	public static PvpBackupManager getInstance() {
		if (instance == null) {
			instance = new PvpBackupManager();
		}
		return instance;
	}

	/**
	 * Returns the field itself, so callers see later reloads only if they fetch again, and changes
	 * they make affect this list.
	 */
	public ArrayList<PvpLog1> getEventLog1() {
		return m_log1_array;
	}

	public ArrayList<PvpLog2> getEventLog2() {
		return m_log2_array;
	}

	/**
	 * Uses its own helper and database handle rather than the singleton's, and deletes every row
	 * of each table in TABLE_NAME_TBL while keeping the tables; each delete runs on its own with
	 * no transaction.
	 */
	public static void resetDatabase(final Context context) {
		PvpBackupDatabaseOpenHelper dboh = new PvpBackupDatabaseOpenHelper(context);
		SQLiteDatabase db = dboh.getWritableDatabase();

		final String[] NAME_TBL = PvpBackupDatabaseOpenHelper.TABLE_NAME_TBL;
		if (NAME_TBL != null) {
			for (String name : NAME_TBL) {
				db.delete(name, null, null);
			}
		}
		db.close();
	}

/*----------------------------------------------------------------------------------------------------------------------
 *DB（BKOffenseInfo）
 *---------------------------------------------------------------------------------------------------------------------*/

	public boolean dbBackupOffenseTeamInfo(Context context, final int id, final BKOffenseInfo offense_info) {
		// Returns false without opening the database when offense_info is null; otherwise one
		// offense_info row is replaced under id, and a SQLiteException rolls it back and yields
		// false.
		boolean bResult = true;

		if (offense_info == null) {
			bResult = false;
		}
		else {

			// open must come first because it assigns the db field that beginTransaction and the
			// helper use.
			open(context);

			db.beginTransaction();
			try {
					addOffenseInfo(id, offense_info);
					db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				bResult = false;
			} finally {
				// endTransaction commits only when setTransactionSuccessful was reached; after an
				// exception it rolls back, and close still runs afterwards.
				db.endTransaction();
			}
			close();
		}

		return (bResult);
	}

	public BKOffenseInfo dbLoadOffenseTeamInfo(Context context, final int id) {
		// Stays null when no offense_info row has this id.
		BKOffenseInfo offense_info = null;

			open(context);
			offense_info = getOffenseInfo(id);
			close();

		return (offense_info);
	}

	private void statementOffenseInfo(final String statement, final int id, final BKOffenseInfo offense_info) {
		if (offense_info != null) {
			// The statement is compiled per call and closed in finally even if the insert throws.
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int i = 1;

				stmt.bindLong(i++, id);
				stmt.bindLong(i++, offense_info.getChara_uid1());
				stmt.bindLong(i++, offense_info.getChara_uid2());
				stmt.bindLong(i++, offense_info.getChara_uid3());
				stmt.bindLong(i++, offense_info.getChara_uid4());
				stmt.bindLong(i++, offense_info.getChara_uid5());
				stmt.bindLong(i++, offense_info.getMatching_id());

				stmt.executeInsert();
			} finally {
				stmt.close();
			}
		}
	}

	private void addOffenseInfo(final int id, final BKOffenseInfo offense_info) {
		statementOffenseInfo(INSERT_OR_REPLACE_STATEMENT + OFFENSE_INFO_STATEMENT, id, offense_info);
	}

	/**
	 * The id is concatenated into the query text; if several rows matched, the last one read would
	 * be returned, and with none the result is null.
	 */
	private BKOffenseInfo getOffenseInfo(final long id) {

		Cursor c = null;
		BKOffenseInfo info = null;

		try {
			final String query = "select * from " + "offense_info" + " " +
					"where " + COLUMN_NAME_UID + " =" + id + ";";
			c = db.rawQuery(query, null);
			c.moveToFirst();

			final int cnt = c.getCount();
			for (int i = 0; i < cnt; ++i) {
				BKOffenseInfo item = new BKOffenseInfo();
				item.setId(c.getLong(0));
				item.setChara_uid1(c.getLong(1));
				item.setChara_uid2(c.getLong(2));
				item.setChara_uid3(c.getLong(3));
				item.setChara_uid4(c.getLong(4));
				item.setChara_uid5(c.getLong(5));
				item.setMatching_id(c.getLong(6));

				c.moveToNext();

				info = item;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return (info);
	}

/*----------------------------------------------------------------------------------------------------------------------
 *DB（PvpMatching）
 *---------------------------------------------------------------------------------------------------------------------*/

	public long findDeleteOffenseData(ArrayList<PvpMatching> minfo_array) {
		// Picks the oldest unprotected backup by receive date and returns its id, or 0 when the
		// list is null or no entry qualifies. Entries with a null or "0" date, or a date that
		// Utility.getTime turns into 0, are skipped; e.g. unprotected times 500 and 300 plus a
		// protected 100 select the entry with 300.
		long delete_uid = 0;
		if (minfo_array != null) {
			// Starting at Long.MAX_VALUE lets the first valid time always win the comparison.
			long old_time = Long.MAX_VALUE;
			PvpMatching old_minfo = null;
			for (PvpMatching minfo : minfo_array) {
				if (minfo.IsProtect()) {
					continue;
				}
				final String receive_date = minfo.getReceive_date();
				if (receive_date != null && !receive_date.equals("0")) {
					final long time = Utility.getTime(receive_date);
					if (time != 0 && old_time > time) {
						old_time = time;
						old_minfo = minfo;
					}
				}
			}
			if (old_minfo != null) {
				delete_uid = old_minfo.getId();
			}
		}
		return (delete_uid);
	}

	public void dbAddOffenseData(Context context, final long battle_id) {

		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		// Nothing is written when no offense matching exists for battle_id; below, nothing is
		// written either when log0 is null.
		PvpMatching minfo = pvpMan.getOffenseMatchingByBattleId(battle_id);
		if (minfo != null) {
			final String receive_date = minfo.getReceive_date();
			final PvpLog0 log0 = pvpMan.getPvpLog0();
			final ArrayList<PvpLog2> log2_array = new ArrayList<>();
			final ArrayList<PvpUnit> player_unit_array = pvpMan.getPvpPlayerUnit();
			final ArrayList<PvpUnit> enemy_unit_array = pvpMan.getPvpEnemyUnit();
			final Reward reward = pvpMan.getPvpReward();
			final ArrayList<PvpLog1> log1_array = pvpMan.getPvpLog1();

			if (log1_array != null) {
				// IDが0のLog1には最大IDの続きから番号を振り、それ以外はLog2を集める
				long max_id = 0;
				for (PvpLog1 log1 : log1_array) {
					final long id = log1.getId();
					if (max_id < id) {
						max_id = id;
					}
				}
				// Example: log1 ids 3, 0, 5, 0 give max_id 5, then the zero entries become 6 and
				// 7; only the entries 3 and 5 contribute log2 rows, fetched from PvpUserManager.
				for (PvpLog1 log1 : log1_array) {
					final long id = log1.getId();
					if (id == 0) {
						log1.setId(++max_id);
					}
					else {
						final ArrayList<PvpLog2> list = pvpMan.getPvpLog2(id);
						log2_array.addAll(list);
					}
				}
			}

			if (log0 != null) {

				// The counter is advanced before the transaction starts, so a write that later
				// fails still uses up that key.
				long uid_key = getUniqueKey(context);//一意のKEYを生成
				open(context);

				// Every insert below shares uid_key: it is the _id of the matching, reward and
				// log0 rows, the uid_key column of items and units, and the offset of the log ids.
				// A SQLiteException is caught and rolls back the whole set without reporting
				// failure.
				db.beginTransaction();
				try {//バッチ処理でDBへデータを挿入する
					addOffenseMatching(minfo, uid_key, receive_date);//CM
					addReward(reward, uid_key);//Reward
					addRewardItem(reward.getItem(), uid_key);//ItemList
					addPlayerUnit(player_unit_array, uid_key);//Our
					addEnemyUnit(enemy_unit_array, uid_key);//Their
					addOffenseLog0(log0, uid_key);//Log0
					addLog1(log1_array, uid_key, MESSAGE_MASTER_TYPE_OFFENSE);//Log1
					addLog2(log2_array, uid_key, MESSAGE_MASTER_TYPE_OFFENSE);//Log2
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
				} finally {
					db.endTransaction();
				}

				// Debug info goes only to the in-memory maps, outside the transaction, and uses
				// the same uid_key offset so it matches the stored log ids.
				if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {//デバッグ情報も
					addDbgLog1(log1_array, uid_key);//Log1
					addDbgLog2(log2_array, uid_key);//Log2
				}

				close();
			}
		}
	}

	public boolean dbDeleteOffenseData(Context context, final long log0_id) {
		// dbLoadSortieDataLog1 returns false only for log0_id 0, because getLog1List returns a
		// list even when no rows match, so any nonzero id continues to the deletes.
		boolean bResult = dbLoadSortieDataLog1(context, log0_id);//ログ情報を保持しておく
		if (bResult == false) {
			return (false);
		}

		open(context);
		db.beginTransaction();
		// All tables are cleared in one transaction keyed by the same value. A failure rolls back
		// every delete and false is returned.
		try {
			deleteOffenseMatching(log0_id);
			deleteReward(log0_id);
			// Reward items, units and log rows are matched on their uid_key or event_log_0_id
			// column, while matching, reward and log0 are matched on _id; all hold the same key
			// value.
			deleteRewardItem(log0_id);
			deletePlayerUnit(log0_id);
			deleteEnemyUnit(log0_id);
			deleteOffenseLog0(log0_id);
			deleteLog1(log0_id);
			deleteLog2(log0_id);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			bResult = false;
		} finally {
			db.endTransaction();
		}

		// These debug deletes return 0 without touching the in-memory maps.
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {//デバッグ情報も
			deleteDbgLog1(log0_id);//Log1
			deleteDbgLog2(log0_id);//Log2
		}

		close();

		return (bResult);
	}

	public ArrayList<PvpMatching> dbGetOffenseMatchingList(Context context) {
		// Returns at most 30 rows because getMatchingList applies LIMIT_MATCHING.
		open(context);
		ArrayList<PvpMatching> minfo_array = getMatchingList();
		close();
		return (minfo_array);
	}

	public PvpMatching dbGetOffenseMatching(Context context, final long id, final String column_name) {
		// column_name must carry its own surrounding spaces, such as COLUMN_NAME_UID or
		// COLUMN_NAME_BATTLE_ID; the newest row by receive date is returned, or null.
		open(context);
		PvpMatching minfo = getMatching(id, column_name);
		close();
		return (minfo);
	}

	public boolean dbFindOffenseMatching(Context context, final long id, final String column_name) {
		open(context);
		boolean bResult = findOffenseMatching(id, column_name);
		close();
		return (bResult);
	}

	public Reward dbGetBattleReward(Context context, final long log0_id) {
		// getReward always returns an object, filled with defaults when no row exists, so the
		// items are attached in either case.
		open(context);
		Reward reward = getReward(log0_id);
		if (reward != null) {
			reward.setItem(getRewardItem(log0_id));
		}
		close();
		return (reward);
	}

	public ArrayList<PvpUnit> dbGetBattlePlayerUnitList(Context context, final long uid_key) {
		// getPlayerUnitList builds a new list, so callers get an empty list when no rows match.
		open(context);
		ArrayList<PvpUnit> list = getPlayerUnitList(uid_key);
		close();
		if (list == null) {
			list = new ArrayList<>();
		}
		return (list);
	}

	public ArrayList<PvpUnit> dbGetBattleEnemyUnitList(Context context, final long uid_key) {
		open(context);
		ArrayList<PvpUnit> list = getEnemyUnitList(uid_key);
		close();
		if (list == null) {
			list = new ArrayList<>();
		}
		return (list);
	}

	public PvpLog0 dbGetOffenseLog0(Context context, final long log0_id) {
		// Returns an empty PvpLog0 rather than null when no row has this id.
		open(context);
		PvpLog0 log0 = getOffenseLog0(log0_id);
		close();
		return (log0);
	}

	public ArrayList<PvpLog1> dbGetLog1List(Context context, final long log0_id) {
		open(context);
		ArrayList<PvpLog1> log1_array = getLog1List(log0_id);
		close();
		return (log1_array);
	}

	public PvpLog1 dbGetLog1(Context context, final long log1_id) {
		open(context);
		PvpLog1 log1 = getLog1(log1_id);
		close();
		return (log1);
	}

	public ArrayList<PvpLog2> dbGetLog2List(Context context, final long log1_id) {
		open(context);
		ArrayList<PvpLog2> log2_array = getLog2(log1_id);
		close();
		return (log2_array);
	}

	/**
	 * Loads all log1 rows of one battle, then pulls their log2 rows with a single range query from
	 * the smallest to the largest log1 id instead of one query per log1. Example: log1 ids 300001
	 * to 300040 fetch log2 rows whose event_log_1_id lies in that range; with no log1 rows the
	 * range is MAX_VALUE to 0 and matches nothing. The result is always true.
	 */
	public boolean dbLoadSortieData(Context context, final long log0_id) {
		open(context);
		m_log1_array = getLog1List(log0_id);
		if (m_log1_array != null) {
			if (m_log2_array == null) {
				m_log2_array = new ArrayList<>();
			}
			// The same list object is reused and cleared, so references handed out by getEventLog2
			// see the new contents.
			m_log2_array.clear();
			long log1_start = Long.MAX_VALUE;
			long log1_end = 0;
			for (PvpLog1 log1 : m_log1_array) {
				final long log1_id = log1.getId();
				if (log1_start > log1_id) {
					log1_start = log1_id;
				}
				if (log1_end < log1_id) {
					log1_end = log1_id;
				}
			}
			m_log2_array.addAll(getLog2(log1_start, log1_end));
		}
		close();
		return (true);
	}

	public boolean dbLoadSortieDataLog1(Context context, final long log0_id) {
		// Returns false only for log0_id 0; any other id yields true, even when no log1 rows
		// exist.
		if (log0_id == 0) {
			return (false);
		}
		open(context);
		m_log1_array = getLog1List(log0_id);
		close();
		if (m_log1_array != null) {
			return (true);
		}
		else {
			return (false);
		}
	}


/*----------------------------------------------------------------------------------------------------------------------
 *保護管理
 *---------------------------------------------------------------------------------------------------------------------*/

	public boolean dbProtectData(Context context, final String table_name, final long uid_key, final boolean is_protect) {
		// uid_key 0 is rejected before opening. True only when at least one row's is_protect was
		// changed; a SQLiteException rolls back and leaves the count at 0.
		if (uid_key == 0) {
			return (false);
		}
		int update_count = 0;
		open(context);
		db.beginTransaction();
		try {
			update_count = updateProtectData(table_name, uid_key, is_protect);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
		} finally {
			db.endTransaction();
		}
		close();
		return (update_count > 0);
	}

	public int getProtectDataCount(Context context, final String table_name) {
		// Counts rows with is_protect = 1 through the cursor's row count; table_name is placed
		// into the query as given.
		String query = "select * from " + table_name + " where is_protect = 1;";
		open(context);
		int cnt = execQuery(query);
		close();
		return (cnt);
	}

	public int getOffenseDataCount(Context context) {
		// Never reports more than 30, because getCountOffenseMatching applies LIMIT_MATCHING.
		open(context);
		int cnt = getCountOffenseMatching();
		close();
		return (cnt);
	}


/*----------------------------------------------------------------------------------------------------------------------
 *Base
 *---------------------------------------------------------------------------------------------------------------------*/

	void open(Context context) {
		// The helper is kept across calls; getWritableDatabase is requested again on each open
		// because close shuts the previous handle.
		if (connection == null) {
			connection = new PvpBackupDatabaseOpenHelper(context);
		}
		db = connection.getWritableDatabase();
	}

	/**
	 * Closes only the database handle and keeps the helper, so the next open reopens through the
	 * same helper.
	 */
	void close() {
		if (db != null)
			db.close();
	}

	/**
	 * Sets is_protect to 1 or 0 on the row whose _id equals uid_key and returns how many rows
	 * changed.
	 */
	int updateProtectData(final String table_name, final long uid_key, final boolean is_protect) {//保護するかしないかの『bit』切替
		ContentValues cv = new ContentValues();
		cv.put("is_protect", is_protect ? 1 : 0);
		return db.update(table_name, cv, "_id = " + uid_key, null);
	}

/*----------------------------------------------------------------------------------------------------------------------
 *PvpMatching
 *---------------------------------------------------------------------------------------------------------------------*/

	void addOffenseMatching(final PvpMatching minfo, final long uid_key, final String receive_date) {
		// receive_date is passed separately and bound in place of the matching's own field.
		statementOffenseMatching(INSERT_OR_REPLACE_STATEMENT + OFFENSE_MATCHING_STATEMENT, minfo, uid_key, receive_date);
	}

	int deleteOffenseMatching(final long matching_uid) {
		// Matching rows are keyed by _id, which holds the uid_key given at insert time.
		String query = "delete from " + TABLE_NAME_BATTLE_MATCHING + " " +
				"where " + COLUMN_NAME_UID + " =" + matching_uid + ";";
		return execQuery(query);
	}

	boolean findOffenseMatching(final long log0_id, final String column_name) {
		// Unlike the other queries here, no space follows "where", so column_name must supply its
		// own.
		String query = "select * from " + TABLE_NAME_BATTLE_MATCHING + " " +
				"where" + column_name + "=" + log0_id + LIMIT_MATCHING + ";";
		int cnt = execQuery(query);
		return (cnt > 0);
	}

	int getCountOffenseMatching() {
		String query = "select * from " + TABLE_NAME_BATTLE_MATCHING + LIMIT_MATCHING + ";";
		return execQuery(query);
	}

	private void statementOffenseMatching(final String statement, final PvpMatching minfo, final long uid_key, final String receive_date) {
		if (minfo != null) {
			// The matching's own id is not stored; _id gets uid_key so every table of one battle
			// shares the key.
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int i = 1;
				PvpMatching item = minfo;
				stmt.bindLong(i++, uid_key);
				stmt.bindLong(i++, item.getRival_user_id());
				// Android's bindString rejects null, so the rival name, spy effect and
				// receive_date must all be non-null or the insert throws.
				stmt.bindString(i++, item.getRival_user_name());
				stmt.bindLong(i++, item.getRival_user_level());
				stmt.bindLong(i++, item.getRival_user_pvp_rank());
				stmt.bindString(i++, item.getSpy_effect());
				stmt.bindLong(i++, item.getSpy_count());
				stmt.bindLong(i++, item.getCity_id());
				stmt.bindLong(i++, item.getCity_group_id());
				stmt.bindLong(i++, item.getUser_chara_id1());
				stmt.bindLong(i++, item.getUser_chara_id2());
				stmt.bindLong(i++, item.getUser_chara_id3());
				stmt.bindLong(i++, item.getUser_chara_id4());
				stmt.bindLong(i++, item.getUser_chara_id5());
				stmt.bindLong(i++, item.getUser_chara_level1());
				stmt.bindLong(i++, item.getUser_chara_level2());
				stmt.bindLong(i++, item.getUser_chara_level3());
				stmt.bindLong(i++, item.getUser_chara_level4());
				stmt.bindLong(i++, item.getUser_chara_level5());
				stmt.bindLong(i++, item.getSkill_id1());
				stmt.bindLong(i++, item.getSkill_id2());
				stmt.bindLong(i++, item.getSkill_id3());
				stmt.bindLong(i++, item.getSkill_id4());
				stmt.bindLong(i++, item.getSkill_id5());
				stmt.bindLong(i++, item.getSkill_level1());
				stmt.bindLong(i++, item.getSkill_level2());
				stmt.bindLong(i++, item.getSkill_level3());
				stmt.bindLong(i++, item.getSkill_level4());
				stmt.bindLong(i++, item.getSkill_level5());
				i += 5;//equip_item_id1～5 はバインドしない
				stmt.bindLong(i++, item.getStrategy_id1());
				stmt.bindLong(i++, item.getDefense_count());
				stmt.bindLong(i++, item.getEndurance());
				stmt.bindLong(i++, item.getGet_coin());
				stmt.bindLong(i++, item.getStatus());
				stmt.bindLong(i++, item.getBattle_id());
				stmt.bindString(i++, receive_date);
				// New backups always start unprotected; dbProtectData changes the flag afterwards.
				stmt.bindLong(i++, 0);//IS_PROTECT
				stmt.bindLong(i++, item.getRare_flag());
				stmt.executeInsert();
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Among up to 30 matching rows, keeps the one with the latest receive time; rows whose time
	 * parses to 0 are never chosen, so if all do, null is returned although rows exist.
	 */
	private PvpMatching getMatching(final long id, final String column_name) {
		String query = "select * from " + TABLE_NAME_BATTLE_MATCHING + " " +
				"where" + column_name + "=" + id + LIMIT_MATCHING + ";";
		ArrayList<PvpMatching> tmp_array = getMatching(query);
		if (tmp_array.size() > 0) {
			long n_time = 0;
			PvpMatching pm = null;
			for (final PvpMatching m : tmp_array) {
				final long t = Utility.getTime(m.getReceive_date());
				if (n_time < t) {
					n_time = t;
					pm = m;
				}
			}
			return (pm);
		}
		else {
			return (null);
		}
	}

	private ArrayList<PvpMatching> getMatchingList() {
		final String query = "select * from " + TABLE_NAME_BATTLE_MATCHING + LIMIT_MATCHING + ";";
		return getMatching(query);
	}

	/**
	 * Builds a fresh list, so callers get an empty list rather than null when nothing matches.
	 */
	private ArrayList<PvpMatching> getMatching(final String query) {
		Cursor c = null;
		ArrayList<PvpMatching> list = new ArrayList<>();
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			final int cnt = c.getCount();
			for (int i = 0; i < cnt; ++i) {
				PvpMatching item = new PvpMatching();
				setCommonPvpMatching(item, c);
				list.add(item);

				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return (list);
	}

/*----------------------------------------------------------------------------------------------------------------------
 *Log0
 *---------------------------------------------------------------------------------------------------------------------*/

	void addOffenseLog0(final PvpLog0 log0, final long uid_key) {
		statementOffenseLog0(INSERT_OR_REPLACE_STATEMENT + OFFENSE_LOG_0_STATEMENT, log0, uid_key);
	}

	int deleteOffenseLog0(final long log0_id) {
		String query = "delete from " + TABLE_NAME_OFFENSE_LOG_0 + " " +
				"where " + COLUMN_NAME_UID + " =" + log0_id + ";";
		return execQuery(query);
	}

	private void statementOffenseLog0(final String statement, final PvpLog0 log0, final long uid_key) {
		if (log0 != null) {
			// Log0 is stored under uid_key as its _id, replacing the log0's own id.
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int i = 1;
				PvpLog0 item = log0;
				stmt.bindLong(i++, uid_key);

				stmt.bindLong(i++, item.getLog1_id());
				stmt.bindLong(i++, item.getState());
				stmt.bindString(i++, item.getUpdate_date());
				stmt.executeInsert();
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Returns a new PvpLog0 with default values when no row matches; the while loop breaks after
	 * one pass, so only the first row is read.
	 */
	private PvpLog0 getOffenseLog0(final long log0_id) {
		Cursor c = null;
		PvpLog0 item = new PvpLog0();
		try {
			final String query = "select * from " + TABLE_NAME_OFFENSE_LOG_0 + " " +
					"where " + COLUMN_NAME_UID + " =" + log0_id + LIMIT_MATCHING + ";";
			c = db.rawQuery(query, null);
			int i = 0;
			int cnt = c.getCount();//1 only!!
			while (i < cnt) {
				c.moveToFirst();
				setCommonLog0(item, c);
				break;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return (item);
	}

/*----------------------------------------------------------------------------------------------------------------------
 *PvpReward
 *---------------------------------------------------------------------------------------------------------------------*/

	void addReward(final Reward reward, final long uid_key) {
		statementReward(INSERT_OR_REPLACE_STATEMENT + REWARD_STATEMENT, reward, uid_key);
	}

	int deleteReward(final long uid_key) {
		String query = "delete from " + TABLE_NAME_REWARD + " " +
				"where " + COLUMN_NAME_UID + " =" + uid_key + ";";
		return execQuery(query);
	}

	private void statementReward(final String statement, final Reward reward, final long uid_key) {
		// A null reward writes no row and throws nothing, so the rest of the transaction still
		// commits.
		if (reward != null) {
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int i = 1;
				Reward item = reward;
				stmt.bindLong(i++, uid_key);

				stmt.bindLong(i++, item.getResult());
				stmt.bindLong(i++, item.getPvp_coin());
				stmt.bindLong(i++, item.getTotal_pvp_coin());
				stmt.bindLong(i++, item.getSelf_army_cnt());
				stmt.bindLong(i++, item.getEnemy_army_cnt());
				stmt.bindLong(i++, item.getUse_bet_cnt());
				stmt.bindLong(i++, item.getUse_bet_rate());
				stmt.bindLong(i++, item.getUser_rank());
				stmt.bindLong(i++, item.getPvp_star());
				stmt.bindLong(i++, item.getTotal_pvp_star());
				stmt.bindLong(i++, item.getCondition_star_bonus());
				stmt.bindLong(i++, item.getChance_star_bonus());
				stmt.executeInsert();
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Like getOffenseLog0, only the first row is read, and an unfilled Reward is returned when no
	 * row matches.
	 */
	Reward getReward(final long uid_key) {

		Cursor c = null;
		Reward item = new Reward();
		try {
			final String query = "select * from " + TABLE_NAME_REWARD + " " +
					"where " + COLUMN_NAME_UID + " =" + uid_key + LIMIT_REWARD + ";";
			c = db.rawQuery(query, null);
			final int cnt = c.getCount();//1 only!!
			int i = 0;
			while (i < cnt) {
				c.moveToFirst();
				setCommonPvpReward(item, c);
				break;
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return (item);
	}

/*----------------------------------------------------------------------------------------------------------------------
 *PvpReward（ITEM）
 *---------------------------------------------------------------------------------------------------------------------*/

	void addRewardItem(final ArrayList<Item> items, final long uid_key) {
		statementRewardItem(INSERT_OR_REPLACE_STATEMENT + REWARD_ITEM_STATEMENT, items, uid_key);
	}

	/**
	 * Items are matched on their uid_key column because their own _id is generated per row.
	 */
	int deleteRewardItem(final long uid_key) {
		String query = "delete from " + TABLE_NAME_REWARD_ITEM + " " +
				"where uid_key =" + uid_key + ";";
		return execQuery(query);
	}

	/**
	 * One compiled statement is reused for every item; each iteration overwrites parameters 2 to 4
	 * before executeInsert.
	 */
	private void statementRewardItem(final String statement, final ArrayList<Item> items, final long uid_key) {
		if (items != null) {
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int i;
				for (Item item : items) {
					i = 2;//_idは自働発番のためskip
					stmt.bindLong(i++, uid_key);

					stmt.bindLong(i++, item.getId());
					stmt.bindLong(i++, item.getCount());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Reads up to 100 items of one battle; a new list is returned in both branches, empty when no
	 * rows match.
	 */
	private ArrayList<Item> getRewardItem(long uid_key) {

		Cursor c = null;
		ArrayList<Item> items = new ArrayList<>();
		try {
			final String query = "select * from " + TABLE_NAME_REWARD_ITEM + " " +
					"where uid_key =" + uid_key + LIMIT_ITEM + ";";
			c = db.rawQuery(query, null);
			c.moveToFirst();
			final int cnt = c.getCount();
			if (cnt > 0) {
				for (int i = 0; i < cnt; ++i) {
					Item item = new Item();
					setCommonPvpRewardItem(item, c);
					items.add(item);

					c.moveToNext();
				}
				return (items);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return (items);
	}

/*----------------------------------------------------------------------------------------------------------------------
 *OurUnit
 *---------------------------------------------------------------------------------------------------------------------*/

	void addPlayerUnit(final ArrayList<PvpUnit> list, final long uid_key) {
		statementUnit(INSERT_OR_REPLACE_STATEMENT + PLAYER_UNIT_STATEMENT, list, uid_key);
	}

	void addEnemyUnit(final ArrayList<PvpUnit> list, final long uid_key) {
		statementUnit(INSERT_OR_REPLACE_STATEMENT + ENEMY_UNIT_STATEMENT, list, uid_key);
	}

	/**
	 * One compiled statement is reused across the list; _id and equip_item_id stay NULL, and
	 * uid_key ties each unit row to its battle.
	 */
	private void statementUnit(final String statement, final ArrayList<PvpUnit> list, final long uid_key) {
		if (list != null) {
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int i;
				for (PvpUnit item : list) {
					{
						i = 2;//_idは自働発番のためskip

						stmt.bindLong(i++, uid_key);

						stmt.bindLong(i++, item.getChara_id());
						stmt.bindLong(i++, item.getLevel());
						stmt.bindLong(i++, item.getSkill_id());
						stmt.bindLong(i++, item.getSkill_level());
						i++;//equip_item_id はバインドしない
						// The equipment id array is stored as a single hex string produced by
						// Utility.convIntegerArrayToHexString; getEquipIds reads it back together
						// with the legacy single-id column.
						stmt.bindString(i++, Utility.convIntegerArrayToHexString(item.getEquip_item_ids()));
						stmt.bindLong(i++, item.getChara_luck());

						stmt.executeInsert();
					}
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Rows are matched on uid_key, with no row cap.
	 */
	ArrayList<PvpUnit> getPlayerUnitList(long uid_key) {
		String query = "select * from " + TABLE_NAME_BATTLE_PLAYER_UNIT + " " +
				"where uid_key =" + uid_key + ";";
		return getUnitList(query);
	}

	ArrayList<PvpUnit> getEnemyUnitList(long uid_key) {
		String query = "select * from " + TABLE_NAME_BATTLE_ENEMY_UNIT + " " +
				"where uid_key =" + uid_key + ";";
		return getUnitList(query);
	}

	/**
	 * Shared by both unit tables since they have the same column layout; returns an empty list
	 * when nothing matches.
	 */
	ArrayList<PvpUnit> getUnitList(final String query) {
		Cursor c = null;
		ArrayList<PvpUnit> list = new ArrayList<>();
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			final int cnt = c.getCount();
			for (int i = 0; i < cnt; ++i) {
				PvpUnit item = new PvpUnit();
				setCommonPlayerUnit(item, c);
				list.add(item);

				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return (list);
	}

	int deletePlayerUnit(final long uid_key) {
		String query = "delete from " + TABLE_NAME_BATTLE_PLAYER_UNIT + " where uid_key = " + uid_key + ";";
		return execQuery(query);
	}

	int deleteEnemyUnit(final long uid_key) {
		String query = "delete from " + TABLE_NAME_BATTLE_ENEMY_UNIT + " where uid_key = " + uid_key + ";";
		return execQuery(query);
	}

	/*----------------------------------------------------------------------------------------------------------------------
	 *Log1
	 *---------------------------------------------------------------------------------------------------------------------*/

	void addLog1(final List<PvpLog1> list, final long log0_id, int message_master_type) {
		statementLog1(INSERT_OR_REPLACE_STATEMENT + LOG_1_STATEMENT, list, log0_id, message_master_type);
	}

	int deleteLog1(final long log0_id) {
		String query = "delete from " + TABLE_NAME_LOG_1 + " " +
				"where event_log_0_id =" + log0_id + ";";
		return execQuery(query);
	}

	/**
	 * Each _id is the log1 id plus the battle key, so ids of different battles do not collide
	 * while log1 ids stay below 100000; e.g. key 300000 and id 6 give 300006.
	 */
	private void statementLog1(final String statement, final List<PvpLog1> list, final long log0_id, int message_master_type) {
		if (list != null) {
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int col;
				for (PvpLog1 item : list) {
					col = 1;
					stmt.bindLong(col++, item.getId() + log0_id);
					stmt.bindLong(col++, log0_id);

					stmt.bindLong(col++, item.getEvent_label_id());
					stmt.bindLong(col++, item.getNumber());
					stmt.bindLong(col++, item.getChara_id1());
					stmt.bindLong(col++, item.getChara_id2());
					stmt.bindLong(col++, item.getChara_id3());
					stmt.bindLong(col++, item.getChara_id4());
					stmt.bindLong(col++, item.getChara_id5());

					stmt.bindLong(col++, item.getChara_level1());
					stmt.bindLong(col++, item.getChara_level2());
					stmt.bindLong(col++, item.getChara_level3());
					stmt.bindLong(col++, item.getChara_level4());
					stmt.bindLong(col++, item.getChara_level5());

					stmt.bindLong(col++, item.getProv());
					stmt.bindLong(col++, item.getArmy_count());
					stmt.bindLong(col++, item.getEnemy_set_id());
					// getBoss_num is written into the boss_flag column and read back by
					// setCommonLog1 with setBoss_num.
					stmt.bindLong(col++, item.getBoss_num());

					stmt.bindLong(col++, item.getCampaign_days());
					stmt.bindLong(col++, item.getReduction_skill());
					stmt.bindLong(col++, message_master_type);

					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * log1_id is the stored, already offset id; only the first row is returned, or null.
	 */
	private PvpLog1 getLog1(final long log1_id) {
		String query = "select * from " + TABLE_NAME_LOG_1 + " " +
				"where " + COLUMN_NAME_UID + " =" + log1_id + LIMIT_LOG0 + ";";
		ArrayList<PvpLog1> tmp_array = getLog1(query);
		if (tmp_array.size() > 0) {
			return (tmp_array.get(0));
		}
		else {
			return (null);
		}
	}

	/**
	 * Fetches up to 20000 log1 rows of one battle by event_log_0_id.
	 */
	private ArrayList<PvpLog1> getLog1List(final long log0_id) {
		String query = "select * from " + TABLE_NAME_LOG_1 + " " +
				"where event_log_0_id =" + log0_id + LIMIT_LOG1 + ";";
		return getLog1(query);
	}

	/**
	 * The ids read here already include the key offset, which is the same key addDbgLog1 used, so
	 * debug info can be matched to each entry.
	 */
	private ArrayList<PvpLog1> getLog1(final String query) {

		Cursor c = null;
		ArrayList<PvpLog1> list = new ArrayList<>();
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			final int cnt = c.getCount();
			for (int i = 0; i < cnt; ++i) {
				PvpLog1 item = new PvpLog1();
				setCommonLog1(item, c);
				list.add(item);

				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		//保持しているデバッグ情報を割り当て
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			getDbgLog1(list);
		}

		return (list);
	}


/*----------------------------------------------------------------------------------------------------------------------
 *Log2
 *---------------------------------------------------------------------------------------------------------------------*/

	private void addLog2(final List<PvpLog2> list, final long log0_id, int message_master_type) {
		statementLog2(INSERT_OR_REPLACE_STATEMENT + LOG_2_STATEMENT, list, log0_id, message_master_type);
	}

	private int deleteLog2(final long log0_id) {
		String query = "delete from " + TABLE_NAME_LOG_2 + " where event_log_0_id =" + log0_id + ";";
		return execQuery(query);
	}

	/**
	 * _id and event_log_1_id are both offset by the key, so event_log_1_id equals the stored _id
	 * of the parent log1 row. Zero ids are counted separately; e.g. with key 200000, ids 0, 0, 12
	 * become 200001, 200002, 200012.
	 */
	private void statementLog2(final String statement, final List<PvpLog2> list, final long log0_id, int message_master_type) {
		if (list != null) {
			long id;
			long archive_id = 0;
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				int col;
				for (PvpLog2 item : list) {
					col = 1;

					//IDが0のものには連番を振る
					if (item.getId() != 0) {
						id = item.getId();
					}
					else {
						id = ++archive_id;
					}

					stmt.bindLong(col++, id + log0_id);
					stmt.bindLong(col++, log0_id);

					stmt.bindLong(col++, item.getEvent_log_1_id() + log0_id);
					stmt.bindLong(col++, item.getNumber());
					stmt.bindLong(col++, item.getMessage_id());

					stmt.bindLong(col++, item.getValue_1());
					stmt.bindLong(col++, item.getValue_2());
					stmt.bindLong(col++, item.getValue_3());

					stmt.bindLong(col++, item.getExecutor_flag());
					stmt.bindLong(col++, message_master_type);
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * log1_id must be the stored, already offset log1 id.
	 */
	private ArrayList<PvpLog2> getLog2(final long log1_id) {
		String query = "select * from " + TABLE_NAME_LOG_2 + " " +
				"where event_log_1_id =" + log1_id + LIMIT_LOG2 + ";";
		return getLog2(query);
	}

	/**
	 * Both ends are inclusive, matching the min and max ids that dbLoadSortieData computes.
	 */
	private ArrayList<PvpLog2> getLog2(final long log1_id_start, final long log1_id_end) {
		String query = "select * from " + TABLE_NAME_LOG_2 + " " +
				"where event_log_1_id >= " + log1_id_start + " and event_log_1_id <= " + log1_id_end + LIMIT_LOG2 + ";";
		return getLog2(query);
	}

	/**
	 * Returns an empty list when nothing matches; debug info is attached after the cursor is
	 * closed.
	 */
	private ArrayList<PvpLog2> getLog2(final String query) {
		Cursor c = null;
		ArrayList<PvpLog2> list = new ArrayList<>();
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			final int cnt = c.getCount();
			for (int i = 0; i < cnt; ++i) {
				PvpLog2 item = new PvpLog2();
				setCommonLog2(item, c);
				list.add(item);

				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			//保持しているデバッグ情報を割り当て
			getDbgLog2(list);
		}

		return (list);
	}

	/**
	 * Reads by column position in the order of OFFENSE_MATCHING_STATEMENT; after skipping the five
	 * equip ids, index 34 is strategy_id1 and index 42 is rare_flag, while the equip_item_ids
	 * columns are not read.
	 */
	private void setCommonPvpMatching(PvpMatching item, Cursor c) {
		int i = 0;
		item.setId(c.getLong(i++));//0
		item.setRival_user_id(c.getInt(i++));
		item.setRival_user_name(c.getString(i++));
		item.setRival_user_level(c.getInt(i++));
		item.setRival_user_pvp_rank(c.getInt(i++));
		item.setSpy_effect(c.getString(i++));
		item.setSpy_count(c.getInt(i++));
		item.setCity_id(c.getInt(i++));
		item.setCity_group_id(c.getInt(i++));
		item.setUser_chara_id1(c.getInt(i++));
		item.setUser_chara_id2(c.getInt(i++));
		item.setUser_chara_id3(c.getInt(i++));
		item.setUser_chara_id4(c.getInt(i++));
		item.setUser_chara_id5(c.getInt(i++));
		item.setUser_chara_level1(c.getInt(i++));
		item.setUser_chara_level2(c.getInt(i++));
		item.setUser_chara_level3(c.getInt(i++));
		item.setUser_chara_level4(c.getInt(i++));
		item.setUser_chara_level5(c.getInt(i++));
		item.setSkill_id1(c.getInt(i++));
		item.setSkill_id2(c.getInt(i++));
		item.setSkill_id3(c.getInt(i++));
		item.setSkill_id4(c.getInt(i++));
		item.setSkill_id5(c.getInt(i++));
		item.setSkill_level1(c.getInt(i++));
		item.setSkill_level2(c.getInt(i++));
		item.setSkill_level3(c.getInt(i++));
		item.setSkill_level4(c.getInt(i++));
		item.setSkill_level5(c.getInt(i++));
		//------------------------
		i += 5;//equip_item_id1～5 はスキップ
		item.setStrategy_id1(c.getInt(i++));
		item.setDefense_count(c.getInt(i++));
		item.setEndurance(c.getInt(i++));
		item.setGet_coin(c.getInt(i++));
		item.setStatus(c.getInt(i++));
		item.setBattle_id(c.getInt(i++));
		item.setReceive_date(c.getString(i++));
		item.setIsProtect(c.getInt(i++) > 0);
		item.setIsBackup(true);//バックアップから読み込んだものなので常にtrue

		item.setRare_flag(c.getInt(i++));
	}

	/**
	 * Column positions follow REWARD_STATEMENT; _id, which holds the battle key, becomes the
	 * reward's id.
	 */
	private void setCommonPvpReward(final Reward item, final Cursor c) {
		int i = 0;
		item.setId(c.getLong(i++));//0

		item.setResult(c.getInt(i++));
		item.setPvp_coin(c.getInt(i++));
		item.setTotal_pvp_coin(c.getInt(i++));
		item.setSelf_army_cnt(c.getInt(i++));
		item.setEnemy_army_cnt(c.getInt(i++));
		item.setUse_bet_cnt(c.getInt(i++));
		item.setUse_bet_rate(c.getInt(i++));
		item.setUser_rank(c.getInt(i++));

		item.setPvp_star(c.getInt(i++));
		item.setTotal_pvp_star(c.getInt(i++));
		item.setCondition_star_bonus(c.getInt(i++));
		item.setChance_star_bonus(c.getInt(i++));

	}

	private void setCommonPvpRewardItem(final Item item, final Cursor c) {
		// Starts at column 2, skipping _id and uid_key, so id and count come from the item
		// columns.
		int i = 2;
		item.setId(c.getInt(i++));
		item.setCount(c.getInt(i++));
	}

	private void setCommonPlayerUnit(PvpUnit item, Cursor c) {
		// Reading starts at column 1, so the unit's id comes from uid_key, not from the row's _id.
		int i = 1;
		item.setId(c.getLong(i++));
		item.setChara_id(c.getInt(i++));
		item.setLevel(c.getInt(i++));
		item.setSkill_id(c.getInt(i++));
		item.setSkill_level(c.getInt(i++));
		// Java evaluates arguments left to right, so this passes index 6 (equip_item_id) and 7
		// (equip_item_ids), leaving i at 8 for chara_luck.
		item.setEquip_item_ids(getEquipIds(c, i++, i++));
		item.setChara_luck(c.getInt(i++));
	}

	private void setCommonLog0(PvpLog0 item, Cursor c) {
		int i = 0;
		// The id read here is the battle key that statementOffenseLog0 stored as _id.
		item.setId(c.getInt(i++));//0
		item.setLog1_id(c.getInt(i++));
		item.setState(c.getInt(i++));
		item.setUpdate_date(c.getString(i++));
	}

	/**
	 * Log1にセット.
	 *
	 * @param item log1
	 * @param c    カーソル
	 */
	private void setCommonLog1(final PvpLog1 item, final Cursor c) {
		// Positions follow LOG_1_STATEMENT; the id and event_log_0_id come back with the key
		// offset included.
		int i = 0;
		item.setId(c.getLong(i++));// 0
		item.setEvent_log_0_id(c.getLong(i++));
		item.setEvent_label_id(c.getInt(i++));
		item.setNumber(c.getInt(i++));
		item.setChara_id1(c.getInt(i++));
		item.setChara_id2(c.getInt(i++));
		item.setChara_id3(c.getInt(i++));
		item.setChara_id4(c.getInt(i++));
		item.setChara_id5(c.getInt(i++));
		item.setChara_level1(c.getInt(i++));
		item.setChara_level2(c.getInt(i++));
		item.setChara_level3(c.getInt(i++));
		item.setChara_level4(c.getInt(i++));
		item.setChara_level5(c.getInt(i++));
		item.setProv(c.getInt(i++));
		item.setArmy_count(c.getInt(i++));
		item.setEnemy_set_id(c.getInt(i++));
		item.setBoss_num(c.getInt(i++));
		// campaign_days is stored as an integer and narrowed to short here.
		item.setCampaign_days((short) (c.getInt(i++)));
		item.setReduction_skill(c.getInt(i++));
		item.setMessage_master_type(c.getInt(i++));
	}

	/**
	 * event_log_0_id is not read back; the id and event_log_1_id come back with the key offset
	 * included.
	 */
	private void setCommonLog2(PvpLog2 item, Cursor c) {
		int i = 0;
		item.setId(c.getLong(i++));//0

		i++;//1 event_log_0_idはスキップ
		item.setEvent_log_1_id(c.getInt(i++));
		item.setNumber(c.getInt(i++));
		item.setMessage_id(c.getInt(i++));
		item.setValue_1(c.getLong(i++));//5
		item.setValue_2(c.getLong(i++));
		item.setValue_3(c.getLong(i++));
		item.setExecutor_flag(c.getInt(i++));
		item.setMessage_master_type(c.getInt(i++));
	}

	/**
	 * rawQuery only prepares the statement; moving the cursor runs it, which is what executes the
	 * delete queries passed here. The value returned is the number of result rows, not the number
	 * of rows a delete removed.
	 */
	private int execQuery(final String query) {
		Cursor c = null;
		int cnt;
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			cnt = c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return (cnt);
	}

	/**
	 * The counter lives in preferences, so keys keep rising across restarts: with a stored 2 the
	 * next key is 3 × 100000 = 300000. The int count is multiplied by a long, so the product is
	 * computed in long.
	 */
	private long getUniqueKey(Context context) {
		final int count = Utility.getPreferences(context, "pref_pvp_log_count_all", 0) + 1;
		Utility.putPreferences(context, "pref_pvp_log_count_all", count);
		return (count * UID_KEY_COUNT_DIGIT);
	}

	/**
	 * Delegates to BackupManager so both backup stores decode equipment ids the same way.
	 */
	private final ArrayList<Integer> getEquipIds(final Cursor c, final int old_id_index, final int ids_index) {
		return (BackupManager.getEquipIds(c, old_id_index, ids_index));
	}


	/*----------------------------------------------------------------------------------------------------------------------
	 *Log1 Debug
	 *---------------------------------------------------------------------------------------------------------------------*/

	private final LongSparseArray<DbgPartyInfo> dbg_log1_info = new LongSparseArray<>();//保持用

	/**
	 * Keys are log0_id plus the log1 id, the same value statementLog1 stores as _id, so getDbgLog1
	 * finds them after a reload; the map exists only in memory and is empty after a process
	 * restart.
	 */
	@SuppressWarnings("unused")
	private void addDbgLog1(final List<PvpLog1> list, final long log0_id) {//log1毎の自軍情報保存
		if (list != null) {
			for (PvpLog1 log1 : list) {
				DbgPartyInfo info = log1.getParty_info();
				final long log1_id = log0_id + log1.getId();
				if (info != null) {
					dbg_log1_info.append(log1_id, info);//キーを作って保持しておく！
				}
			}
			DebugUtil.updateDbgPvpLogDiff(list);
		}
	}

	@SuppressWarnings("unused")
	private int deleteDbgLog1(final long log0_id) {
		return (0);
	}

	/**
	 * Looks up by the loaded, already offset id; entries with no stored info get null.
	 */
	@SuppressWarnings("unused")
	private void getDbgLog1(final List<PvpLog1> list) {//log1毎の自軍情報取得
		if (list != null) {
			for (PvpLog1 log1 : list) {
				DbgPartyInfo info = dbg_log1_info.get(log1.getId());
				log1.setParty_info(info);
			}
		}
	}

	/*----------------------------------------------------------------------------------------------------------------------
	 *Log2 Debug
	 *---------------------------------------------------------------------------------------------------------------------*/

	private final LongSparseArray<DbgPartyInfo> dbg_log2_info = new LongSparseArray<>();//保持用
	/**
	 * Holds skill info under the same offset log2 ids as dbg_log2_info.
	 */
	private final LongSparseArray<DbgSkillInfo> dbg_log2_skinfo = new LongSparseArray<>();//保持用

	/**
	 * Zero ids are renumbered exactly as statementLog2 does, so each key equals the _id stored for
	 * that log2 row.
	 */
	private void addDbgLog2(final List<PvpLog2> list, final long log0_id) {//log2毎の自軍情報保存
		if (list != null) {
			long new_log2_id;
			long id;
			long archive_id = 0;
			for (PvpLog2 log2 : list) {
				if (log2.getId() != 0) {
					id = log2.getId();
				}
				else {
					id = ++archive_id;
				}
				new_log2_id = log0_id + id;

				DbgPartyInfo info = log2.getParty_info();
				if (info != null) {
					dbg_log2_info.append(new_log2_id, info);//キーを作って保持しておく！
				}
				DbgSkillInfo skinfo = log2.getSkill_info();
				if (skinfo != null) {
					dbg_log2_skinfo.append(new_log2_id, skinfo);//キーを作って保持しておく！
				}
			}
			DebugUtil.updateDbgPvpLogDiff(list);
		}
	}

	@SuppressWarnings("unused")
	private int deleteDbgLog2(final long log0_id) {
		return (0);
	}

	/**
	 * Both party and skill info are set on every entry, null where nothing was kept under that id.
	 */
	private void getDbgLog2(final List<PvpLog2> list) {//log2毎の自軍情報取得
		if (list != null) {
			for (PvpLog2 log2 : list) {
				final long uid = log2.getId();
				log2.setParty_info(dbg_log2_info.get(uid));
				log2.setSkill_info(dbg_log2_skinfo.get(uid));
			}
		}
	}

//========================================================================================================================
}

package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMediaDownload;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrMap;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSkillDropGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStageState;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStageStateGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMediaDownload;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrMap;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkillDropGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageState;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageStateGroup;

/**
 * Every method here goes through db, so it must be open before any add or get call. Each add
 * method replaces a whole master table, and the matching get method reads it back into a
 * SparseArray keyed by _id.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
	/** master database instance */
	private SQLiteDatabase db;

	/**
	 * power_masterから全レコードを取り出す
	 * @return power_masterの全レコード
	 */
	public SparseArray<MasterPower> getPower() {
		// c starts as null so the finally block can tell whether rawQuery returned a cursor before
		// closing it.
		Cursor c = null;
		SparseArray<MasterPower> map = new SparseArray<MasterPower>();
		try {
			// Each cursor index below must match the column's position in the query built by
			// getSelect. Index 0 is taken as _id, the key of the returned array.
			c = db.rawQuery(MasterDatabaseManager.getSelect("power_master"), null);
			while (c.moveToNext()) {
				MasterPower item = new MasterPower();
				item.setId(c.getInt(0));
				item.setChara_id(c.getInt(1));
				item.setGroup_id(c.getInt(2));
				item.setPower_item_group_id(c.getInt(3));
				item.setBase_flag(c.getInt(4));
				// The array is keyed by id, so a repeated id keeps the last row read. An empty
				// table gives an empty array, never null.
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			// rawQuery can throw before c is assigned, which is why this null check is needed
			// before closing.
			if (c != null) {
				c.close();
			}
		}
	}

	//// power_item_group_master 系 ////
	/**
	 * DBMasterPowerItemGroup 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementPowerItemGroup(String statement, List<DBMasterPowerItemGroup> list) {
		// A null list skips this table entirely, so the old rows stay. An empty list still runs
		// the delete, so the table ends up with no rows. Null means "no update" and empty means
		// "clear the table"; the other statement methods below follow the same rule.
		if (list != null) {
			// The delete runs before any insert, so ids missing from the new list do not survive.
			// REPLACE then only settles repeated _id values inside the list itself, where the
			// later entry wins.
			deleteStatement("power_item_group_master");
			// The statement is compiled once and reused for every item. Each pass rebinds all 16
			// indexes, so no value carries over from the previous item. The int getters widen to
			// long for bindLong and are read back with getInt.
			SQLiteStatement stmt = db.compileStatement(statement);
			// The try starts after compileStatement, so if compiling fails there is nothing to
			// close.
			try {
				for (DBMasterPowerItemGroup item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getTarget_type_1());
					stmt.bindLong(3, item.getTarget_id_1());
					stmt.bindLong(4, item.getNum_1());
					stmt.bindLong(5, item.getTarget_type_2());
					stmt.bindLong(6, item.getTarget_id_2());
					stmt.bindLong(7, item.getNum_2());
					stmt.bindLong(8, item.getTarget_type_3());
					stmt.bindLong(9, item.getTarget_id_3());
					stmt.bindLong(10, item.getNum_3());
					stmt.bindLong(11, item.getTarget_type_4());
					stmt.bindLong(12, item.getTarget_id_4());
					stmt.bindLong(13, item.getNum_4());
					stmt.bindLong(14, item.getTarget_type_5());
					stmt.bindLong(15, item.getTarget_id_5());
					stmt.bindLong(16, item.getNum_5());
					stmt.executeInsert();
				}
			} finally {
				// Closing in finally releases the compiled statement even when an insert throws
				// partway through the list.
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterPowerItemGroup をデータベースに保存する
	 * @param list DBMasterPowerItemGroup
	 */
	public void addPowerItemGroup(List<DBMasterPowerItemGroup> list) {
		// The 16 placeholders match the 16 listed columns in order, and statementPowerItemGroup
		// binds by position. Adding or reordering a column means changing the column list, the
		// placeholder count, the bind indexes and the cursor indexes in getPowerItemGroup
		// together.
		String statement = "REPLACE INTO " +
				"power_item_group_master" +
				"(_id," +
				"target_type_1," +
				"target_id_1," +
				"num_1," +
				"target_type_2," +
				"target_id_2," +
				"num_2," +
				"target_type_3," +
				"target_id_3," +
				"num_3," +
				"target_type_4," +
				"target_id_4," +
				"num_4," +
				"target_type_5," +
				"target_id_5," +
				"num_5" +
				") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementPowerItemGroup(statement, list);
	}

	/**
	 * power_item_group_masterから全レコードを取り出す
	 * @return MasterPowerItemGroup
	 */
	public SparseArray<MasterPowerItemGroup> getPowerItemGroup() {
		Cursor c = null;
		SparseArray<MasterPowerItemGroup> map = new SparseArray<MasterPowerItemGroup>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("power_item_group_master"), null);
			while (c.moveToNext()) {
				MasterPowerItemGroup item = new MasterPowerItemGroup();
				item.setId(c.getInt(0));
				item.setTarget_type_1(c.getInt(1));
				item.setTarget_id_1(c.getInt(2));
				item.setNum_1(c.getInt(3));
				item.setTarget_type_2(c.getInt(4));
				item.setTarget_id_2(c.getInt(5));
				item.setNum_2(c.getInt(6));
				item.setTarget_type_3(c.getInt(7));
				item.setTarget_id_3(c.getInt(8));
				item.setNum_3(c.getInt(9));
				item.setTarget_type_4(c.getInt(10));
				item.setTarget_id_4(c.getInt(11));
				item.setNum_4(c.getInt(12));
				item.setTarget_type_5(c.getInt(13));
				item.setTarget_id_5(c.getInt(14));
				item.setNum_5(c.getInt(15));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// stage_state_master 系 ////
	/**
	 * DBMasterStageState 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementStageState(String statement, List<DBMasterStageState> list) {
		if (list != null) {
			deleteStatement("stage_state_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterStageState item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getEffect_id());
					stmt.bindLong(3, item.getValue());
					// bindString does not accept null, so name and image must be non-null for
					// every item. Otherwise the loop stops partway, after the delete has already
					// cleared the table and only the earlier items have been inserted.
					stmt.bindString(4, item.getName());
					stmt.bindString(5, item.getImage());
					stmt.bindLong(6, item.getMessage_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterStageState をデータベースに保存する
	 * @param list DBMasterStageState
	 */
	public void addStageState(List<DBMasterStageState> list) {
		// There are six placeholders for six columns. Bind indexes 4 and 5 in statementStageState
		// are the two text columns; the rest are bound as long.
		String statement = "REPLACE INTO " +
				"stage_state_master" +
				"(_id," +
				"effect_id," +
				"value," +
				"name," +
				"image," +
				"message_id" +
				") values (?, ?, ?, ?, ?, ?);";
		statementStageState(statement, list);
	}

	/**
	 * stage_state_masterから全レコードを取り出す
	 * @param dl_img_names ダウンロードするイメージファイル名
	 * @return MasterStageState
	 */
	public SparseArray<MasterStageState> getStageState(HashSet<String> dl_img_names) {
		Cursor c = null;
		SparseArray<MasterStageState> map = new SparseArray<MasterStageState>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("stage_state_master"), null);
			while (c.moveToNext()) {
				MasterStageState item = new MasterStageState();
				item.setId(c.getInt(0));
				item.setEffect_id(c.getInt(1));
				item.setValue(c.getInt(2));
				item.setName(c.getString(3));
				String src_img = c.getString(4);
				// The stored image is what getImgName returns for the raw column value and
				// dl_img_names, not the column value itself. dl_img_names is passed straight
				// through to it.
				item.setImage(MasterDatabaseManager.getImgName(src_img, dl_img_names));
				item.setMessage_id(c.getInt(5));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// stage_state_group_master 系 ////
	/**
	 * DBMasterStageStateGroup 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementStageStateGroup(String statement, List<DBMasterStageStateGroup> list) {
		if (list != null) {
			deleteStatement("stage_state_group_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterStageStateGroup item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getStage_state_id_1());
					stmt.bindLong(3, item.getStage_state_id_2());
					stmt.bindLong(4, item.getStage_state_id_3());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterStageStateGroup をデータベースに保存する
	 * @param list DBMasterStageStateGroup
	 */
	public void addStageStateGroup(List<DBMasterStageStateGroup> list) {
		// Four placeholders match _id and the three stage_state_id columns. getStageStateGroup
		// reads them back at indexes 0 to 3.
		String statement = "REPLACE INTO " +
				"stage_state_group_master" +
				"(_id," +
				"stage_state_id_1," +
				"stage_state_id_2," +
				"stage_state_id_3" +
				") values (?, ?, ?, ?);";
		statementStageStateGroup(statement, list);
	}

	/**
	 * stage_state_group_masterから全レコードを取り出す
	 * @return MasterStageStateGroup
	 */
	public SparseArray<MasterStageStateGroup> getStageStateGroup() {
		Cursor c = null;
		SparseArray<MasterStageStateGroup> map = new SparseArray<MasterStageStateGroup>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("stage_state_group_master"), null);
			while (c.moveToNext()) {
				MasterStageStateGroup item = new MasterStageStateGroup();
				item.setId(c.getInt(0));
				item.setStage_state_id_1(c.getInt(1));
				item.setStage_state_id_2(c.getInt(2));
				item.setStage_state_id_3(c.getInt(3));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// skill_drop_group_master 系 ////
	/**
	 * DBMasterSkillDropGroup 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementSkillDropGroup(String statement, List<DBMasterSkillDropGroup> list) {
		if (list != null) {
			deleteStatement("skill_drop_group_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterSkillDropGroup item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getDrop_group());
					stmt.bindLong(3, item.getDrop_present_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterSkillDropGroup をデータベースに保存する
	 * @param list DBMasterSkillDropGroup
	 */
	public void addSkillDropGroup(List<DBMasterSkillDropGroup> list) {
		// Three placeholders match _id, drop_group and drop_present_id, bound at 1 to 3 and read
		// at 0 to 2.
		String statement = "REPLACE INTO " +
				"skill_drop_group_master" +
				"(_id," +
				"drop_group," +
				"drop_present_id" +
				") values (?, ?, ?);";
		statementSkillDropGroup(statement, list);
	}

	/**
	 * skill_drop_group_masterから全レコードを取り出す
	 * @return MasterSkillDropGroup
	 */
	public SparseArray<MasterSkillDropGroup> getSkillDropGroup() {
		Cursor c = null;
		SparseArray<MasterSkillDropGroup> map = new SparseArray<MasterSkillDropGroup>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("skill_drop_group_master"), null);
			while (c.moveToNext()) {
				MasterSkillDropGroup item = new MasterSkillDropGroup();
				item.setId(c.getInt(0));
				item.setDrop_group(c.getInt(1));
				item.setDrop_present_id(c.getInt(2));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// passive_master 系 ////
	/**
	 * DBMasterPassive 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementPassive(String statement, List<DBMasterPassive> list) {
		if (list != null) {
			deleteStatement("passive_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterPassive item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getGroup_id());
					// As with stage_state_master, name and comment must be non-null. A null stops
					// the loop after the delete has already run.
					stmt.bindString(3, item.getName());
					stmt.bindString(4, item.getComment());
					stmt.bindLong(5, item.getEffect_id());
					stmt.bindLong(6, item.getEffect_value_1());
					stmt.bindLong(7, item.getEffect_value_2());
					stmt.bindLong(8, item.getEffect_value_3());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterPassive をデータベースに保存する
	 * @param list DBMasterPassive
	 */
	public void addPassive(List<DBMasterPassive> list) {
		// Eight placeholders. Columns 3 and 4 (name, comment) are text; the rest are bound as
		// long.
		String statement = "REPLACE INTO " +
				"passive_master" +
				"(_id," +
				"group_id," +
				"name," +
				"comment," +
				"effect_id," +
				"effect_value_1," +
				"effect_value_2," +
				"effect_value_3" +
				") values (?, ?, ?, ?, ?, ?, ?, ?);";
		statementPassive(statement, list);
	}

	/**
	 * passive_masterから全レコードを取り出す
	 * @return MasterPassive
	 */
	public SparseArray<MasterPassive> getPassive() {
		Cursor c = null;
		SparseArray<MasterPassive> map = new SparseArray<MasterPassive>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("passive_master"), null);
			while (c.moveToNext()) {
				MasterPassive item = new MasterPassive();
				item.setId(c.getInt(0));
				item.setGroup_id(c.getInt(1));
				item.setName(c.getString(2));
				item.setComment(c.getString(3));
				item.setEffect_id(c.getInt(4));
				item.setEffect_value_1(c.getInt(5));
				item.setEffect_value_2(c.getInt(6));
				item.setEffect_value_3(c.getInt(7));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// media_download_master 系 ////
	/**
	 * DBMasterMediaDownload 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementMediaDownload(String statement, List<DBMasterMediaDownload> list) {
		if (list != null) {
			deleteStatement("media_download_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterMediaDownload item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getOs_type());
					// filename and download_filename must be non-null for bindString. A failure
					// here leaves media_download_master holding only the items inserted before it.
					stmt.bindString(3, item.getFilename());
					stmt.bindString(4, item.getDownload_filename());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterMediaDownload をデータベースに保存する
	 * @param list DBMasterMediaDownload
	 */
	public void addMediaDownload(List<DBMasterMediaDownload> list) {
		// Four placeholders. Columns 3 and 4 are text, and getMediaDownload reads them back with
		// getString at indexes 2 and 3.
		String statement = "REPLACE INTO " +
				"media_download_master" +
				"(_id," +
				"os_type," +
				"filename," +
				"download_filename) values (?, ?, ?, ?);";
		statementMediaDownload(statement, list);
	}

	/**
	 * media_download_masterから全レコードを取り出す
	 * @return MasterMediaDownload
	 */
	public SparseArray<MasterMediaDownload> getMediaDownload() {
		Cursor c = null;
		SparseArray<MasterMediaDownload> map = new SparseArray<MasterMediaDownload>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("media_download_master"), null);
			while(c.moveToNext()) {
				MasterMediaDownload item = new MasterMediaDownload();
				item.setId(c.getInt(0));
				item.setOs_type(c.getInt(1));
				item.setFilename(c.getString(2));
				item.setDownload_filename(c.getString(3));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// rvr_const_master 系 ////
	/**
	 * DBMasterRvrConst 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementRvrConst(String statement, List<DBMasterRvrConst> list) {
		// Every item rebinds all 28 indexes before executeInsert, so the reused statement never
		// inserts a value left over from the previous item.
		if (list != null) {
			deleteStatement("rvr_const_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterRvrConst item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getMax_attack_party_num());
					stmt.bindLong(3, item.getMax_defense_party_num());
					stmt.bindLong(4, item.getAttack_party_border());
					stmt.bindLong(5, item.getDefense_party_border());
					stmt.bindLong(6, item.getTenshi_support_bonus_rate());
					stmt.bindLong(7, item.getR_prov_attack());
					stmt.bindLong(8, item.getR_prov_attack_full());
					stmt.bindLong(9, item.getR_prov_defense());
					stmt.bindLong(10, item.getR_prov_defense_full());
					stmt.bindLong(11, item.getR_prov_attack_support());
					stmt.bindLong(12, item.getR_prov_defense_support());
					stmt.bindLong(13, item.getR_prov_develop());
					stmt.bindLong(14, item.getR_prov_order());
					stmt.bindLong(15, item.getCold_city_cnt_border());
					stmt.bindLong(16, item.getCold_win_cnt_border());
					stmt.bindLong(17, item.getLoop_reward_battle_coin_cnt());
					stmt.bindLong(18, item.getLoop_reward_group_id());
					// Bind indexes 19 to 21 follow the column list order, where the support and
					// develop party limits come after loop_reward_group_id.
					stmt.bindLong(19, item.getMax_attack_support_party_num());
					stmt.bindLong(20, item.getMax_defense_support_party_num());
					stmt.bindLong(21, item.getMax_develop_party_num());
					stmt.bindLong(22, item.getGet_battle_coin_battle_entry());
					stmt.bindLong(23, item.getGet_battle_coin_support_entry());
					stmt.bindLong(24, item.getGet_battle_coin_battle_use_bet());
					stmt.bindLong(25, item.getGet_battle_coin_battle_win());
					stmt.bindLong(26, item.getGet_battle_coin_battle_success());
					stmt.bindLong(27, item.getGet_battle_coin_support_success());
					stmt.bindLong(28, item.getGet_battle_coin_city_develop());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterRvrConst をデータベースに保存する
	 * @param list DBMasterRvrConst
	 */
	public void addRvrConst(List<DBMasterRvrConst> list) {
		// There are 28 placeholders, one per listed column. Bind index n in statementRvrConst
		// fills column n, and getRvrConst reads that same column at cursor index n-1. For example,
		// get_battle_coin_city_develop is bound at 28 and read at 27.
		String statement = "REPLACE INTO " +
				"rvr_const_master" +
				"(_id," +
				"max_attack_party_num," +
				"max_defense_party_num," +
				"attack_party_border," +
				"defense_party_border," +
				"tenshi_support_bonus_rate," +
				"r_prov_attack," +
				"r_prov_attack_full," +
				"r_prov_defense," +
				"r_prov_defense_full," +
				"r_prov_attack_support," +
				"r_prov_defense_support," +
				"r_prov_develop," +
				"r_prov_order," +
				"cold_city_cnt_border," +
				"cold_win_cnt_border," +
				"loop_reward_battle_coin_cnt," +
				"loop_reward_group_id," +
				"max_attack_support_party_num," +
				"max_defense_support_party_num," +
				"max_develop_party_num," +
				"get_battle_coin_battle_entry," +
				"get_battle_coin_support_entry," +
				"get_battle_coin_battle_use_bet," +
				"get_battle_coin_battle_win," +
				"get_battle_coin_battle_success," +
				"get_battle_coin_support_success," +
				"get_battle_coin_city_develop" +
				") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementRvrConst(statement, list);
	}

	/**
	 * rvr_const_masterから全レコードを取り出す
	 * @return MasterRvrConst
	 */
	public SparseArray<MasterRvrConst> getRvrConst() {
		Cursor c = null;
		SparseArray<MasterRvrConst> map = new SparseArray<MasterRvrConst>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("rvr_const_master"), null);
			while(c.moveToNext()) {
				MasterRvrConst item = new MasterRvrConst();
				item.setId(c.getInt(0));
				item.setMax_attack_party_num(c.getInt(1));
				item.setMax_defense_party_num(c.getInt(2));
				item.setAttack_party_border(c.getInt(3));
				item.setDefense_party_border(c.getInt(4));
				item.setTenshi_support_bonus_rate(c.getInt(5));
				item.setR_prov_attack(c.getInt(6));
				item.setR_prov_attack_full(c.getInt(7));
				item.setR_prov_defense(c.getInt(8));
				item.setR_prov_defense_full(c.getInt(9));
				item.setR_prov_attack_support(c.getInt(10));
				item.setR_prov_defense_support(c.getInt(11));
				item.setR_prov_develop(c.getInt(12));
				item.setR_prov_order(c.getInt(13));
				item.setCold_city_cnt_border(c.getInt(14));
				item.setCold_win_cnt_border(c.getInt(15));
				item.setLoop_reward_battle_coin_cnt(c.getInt(16));
				item.setLoop_reward_group_id(c.getInt(17));
				item.setMax_attack_support_party_num(c.getInt(18));
				// Cursor indexes 18 to 20 are the three party limits that come after
				// loop_reward_group_id in the column list, not next to the other max_*_party_num
				// columns at 1 and 2.
				item.setMax_defense_support_party_num(c.getInt(19));
				item.setMax_develop_party_num(c.getInt(20));
				item.setGet_battle_coin_battle_entry(c.getInt(21));
				item.setGet_battle_coin_support_entry(c.getInt(22));
				item.setGet_battle_coin_battle_use_bet(c.getInt(23));
				item.setGet_battle_coin_battle_win(c.getInt(24));
				item.setGet_battle_coin_battle_success(c.getInt(25));
				item.setGet_battle_coin_support_success(c.getInt(26));
				item.setGet_battle_coin_city_develop(c.getInt(27));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// rvr_link_city_master 系 ////
	/**
	 * DBMasterRvrLinkCity 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementRvrLinkCity(String statement, List<DBMasterRvrLinkCity> list) {
		if (list != null) {
			deleteStatement("rvr_link_city_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterRvrLinkCity item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getCity_group_id());
					stmt.bindLong(3, item.getLink_city_group_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterRvrLinkCity をデータベースに保存する
	 * @param list DBMasterRvrLinkCity
	 */
	public void addRvrLinkCity(List<DBMasterRvrLinkCity> list) {
		// Three placeholders match _id, city_group_id and link_city_group_id.
		String statement = "REPLACE INTO " +
				"rvr_link_city_master" +
				"(_id," +
				"city_group_id," +
				"link_city_group_id" +
				") values (?, ?, ?);";
		statementRvrLinkCity(statement, list);
	}

	/**
	 * rvr_link_city_masterから全レコードを取り出す
	 * @return MasterRvrLinkCity
	 */
	public SparseArray<MasterRvrLinkCity> getRvrLinkCity() {
		Cursor c = null;
		SparseArray<MasterRvrLinkCity> map = new SparseArray<MasterRvrLinkCity>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("rvr_link_city_master"), null);
			while(c.moveToNext()) {
				MasterRvrLinkCity item = new MasterRvrLinkCity();
				item.setId(c.getInt(0));
				item.setCity_group_id(c.getInt(1));
				item.setLink_city_group_id(c.getInt(2));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// rvr_map_master 系 ////
	/**
	 * DBMasterRvrMap 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementRvrMap(String statement, List<DBMasterRvrMap> list) {
		if (list != null) {
			deleteStatement("rvr_map_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterRvrMap item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getHex_id());
					stmt.bindLong(3, item.getCity_group_id());
					stmt.bindLong(4, item.getBase_city_flag());
					stmt.bindLong(5, item.getInfluence());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterRvrMap をデータベースに保存する
	 * @param list DBMasterRvrMap
	 */
	public void addRvrMap(List<DBMasterRvrMap> list) {
		// Five placeholders match _id, hex_id, city_group_id, base_city_flag and influence, read
		// back at indexes 0 to 4.
		String statement = "REPLACE INTO " +
				"rvr_map_master" +
				"(_id," +
				"hex_id," +
				"city_group_id," +
				"base_city_flag," +
				"influence" +
				") values (?, ?, ?, ?, ?);";
		statementRvrMap(statement, list);
	}

	/**
	 * rvr_map_masterから全レコードを取り出す
	 * @return MasterRvrMap
	 */
	public SparseArray<MasterRvrMap> getRvrMap() {
		Cursor c = null;
		SparseArray<MasterRvrMap> map = new SparseArray<MasterRvrMap>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("rvr_map_master"), null);
			while(c.moveToNext()) {
				MasterRvrMap item = new MasterRvrMap();
				item.setId(c.getInt(0));
				item.setHex_id(c.getInt(1));
				item.setCity_group_id(c.getInt(2));
				item.setBase_city_flag(c.getInt(3));
				item.setInfluence(c.getInt(4));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}

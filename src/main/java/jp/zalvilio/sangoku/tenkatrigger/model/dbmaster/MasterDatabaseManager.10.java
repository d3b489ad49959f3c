package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterFieldAppearEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLocalPushNotification;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterFieldAppearEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLocalPushNotification;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;

/**
 * Each master table has an add method that feeds a REPLACE statement and a get method that reads
 * every row into a SparseArray keyed by id. The bind order in each statement method and the read
 * order in each get method must both follow the column list in the add method.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
	private SQLiteDatabase db;

	private void statementHarvestBonus(String statement, List<DBMasterHarvestBonus> list) {
		// A null list returns before deleteStatement runs, so the table is left as it is. An empty
		// list still reaches deleteStatement and then inserts nothing.
		if (list == null) return;

		// This runs once per call, before the statement is compiled and before any item is
		// inserted.
		deleteStatement("harvest_bonus_master");
		// One compiled statement serves every item. Each pass rebinds all 11 indexes, so no value
		// carries over from the previous item.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterHarvestBonus item : list) {
				// SQLiteStatement bind indexes are 1-based. Pre-incrementing from 0 puts the first
				// value at 1 and the eleventh at 11, one per placeholder in addHarvestBonus.
				int idx = 0;
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getAgriculture_bonus());
				stmt.bindLong(++idx, item.getIndustry_bonus());
				stmt.bindLong(++idx, item.getCommerce_bonus());
				// Android's bindString throws IllegalArgumentException on a null value. A null
				// date or time string stops the loop at this item.
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getRegular_bonus_flag());
				stmt.bindString(++idx, item.getStart_time());
				stmt.bindString(++idx, item.getEnd_time());
				stmt.bindLong(++idx, item.getWeekday_id());
				stmt.bindLong(++idx, item.getValid());

		        // With REPLACE, an item whose _id collides with an existing row under a unique key
		        // replaces that row. If the list repeats an _id, the later item wins.
		        stmt.executeInsert();
		    }
		} finally {
		    // The statement is closed even when a bind or insert throws. Items executed before the
		    // failure have already been written by then.
		    stmt.close();
		}
	}

	public void addHarvestBonus(List<DBMasterHarvestBonus> list) {
		// Changing this column list means changing the bind order in statementHarvestBonus and the
		// read order in getHarvestBonus to match.
		String statement = "REPLACE INTO harvest_bonus_master("
			+ "_id,"
			+ "agriculture_bonus,"
			+ "industry_bonus,"
			+ "commerce_bonus,"
			+ "start_date,"
			+ "end_date,"
			+ "regular_bonus_flag,"
			+ "start_time,"
			+ "end_time,"
			+ "weekday_id,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementHarvestBonus(statement, list);
	}

	public SparseArray<MasterHarvestBonus> getHarvestBonus() {
		Cursor c = null;
		SparseArray<MasterHarvestBonus> map = new SparseArray<MasterHarvestBonus>();
		try {
			// Columns are read by position, not name. This assumes the query returns them in the
			// same order as the REPLACE column list.
			c = db.rawQuery(getSelect("harvest_bonus_master"), null);
			// On an empty table this returns false. The loop below then runs zero times because
			// the count is 0.
			c.moveToFirst();
			// The loop is bounded by getCount, so the return values of moveToFirst and moveToNext
			// are not checked.
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterHarvestBonus item = new MasterHarvestBonus();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setAgriculture_bonus(c.getInt(idx++));
					item.setIndustry_bonus(c.getInt(idx++));
					item.setCommerce_bonus(c.getInt(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setRegular_bonus_flag(c.getInt(idx++));
					item.setStart_time(c.getString(idx++));
					item.setEnd_time(c.getString(idx++));
					item.setWeekday_id(c.getInt(idx++));
					// valid is bound with bindLong and read back here as a boolean, so any
					// non-zero value reads as true. The other tables keep the int.
					item.setValid(0 != c.getInt(idx++));
	
				// If two rows share an id, the one read later overwrites the earlier entry.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			// c is still null here if rawQuery threw.
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementEventCity(String statement, List<DBMasterEventCity> list) {
		if (list == null) return;

		// As with harvest bonus, a null list skips this, while an empty list still runs
		// deleteStatement.
		deleteStatement("event_city_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterEventCity item : list) {
				int idx = 0;
				// There are 8 binds, in the order of addEventCity's column list.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getName());
				stmt.bindString(++idx, item.getHiragana());
				stmt.bindLong(++idx, item.getScenario_id());
				stmt.bindString(++idx, item.getCity_img());
				stmt.bindLong(++idx, item.getPos_x());
				stmt.bindLong(++idx, item.getPos_y());
				stmt.bindLong(++idx, item.getValid());

		        // A repeated _id replaces the earlier row.
		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addEventCity(List<DBMasterEventCity> list) {
		String statement = "REPLACE INTO event_city_master("
			+ "_id,"
			+ "name,"
			+ "hiragana,"
			+ "scenario_id,"
			+ "city_img,"
			+ "pos_x,"
			+ "pos_y,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?);";
		statementEventCity(statement, list);
	}

	public SparseArray<MasterEventCity> getEventCity() {
		Cursor c = null;
		SparseArray<MasterEventCity> map = new SparseArray<MasterEventCity>();
		try {
			// Reading by position assumes the same column order as addEventCity.
			c = db.rawQuery(getSelect("event_city_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterEventCity item = new MasterEventCity();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setName(c.getString(idx++));
					item.setHiragana(c.getString(idx++));
					item.setScenario_id(c.getInt(idx++));
					item.setCity_img(c.getString(idx++));
					item.setPos_x(c.getInt(idx++));
					item.setPos_y(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				// A duplicate id keeps the last row read.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementMission(String statement, List<DBMasterMission> list) {
		if (list == null) return;

		deleteStatement("mission_master");
		// A single statement is reused for all 24 placeholders of each item.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterMission item : list) {
				int idx = 0;
				// Bind order has to match addMission's 24 columns. Inserting a column in the
				// middle shifts every index after it.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getName());
				stmt.bindLong(++idx, item.getReward_type());
				stmt.bindLong(++idx, item.getReward_id());
				stmt.bindLong(++idx, item.getReward_num());
				stmt.bindLong(++idx, item.getTerm_type());
				stmt.bindLong(++idx, item.getDay_of_week());
				// A null date string makes bindString throw and ends the insert loop.
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getAchieve_type());
				stmt.bindLong(++idx, item.getAchieve_type_sub());
				stmt.bindLong(++idx, item.getAchieve_type_id());
				stmt.bindLong(++idx, item.getAchieve_count());
				stmt.bindLong(++idx, item.getNeed_mission_id_1());
				stmt.bindLong(++idx, item.getNeed_mission_id_2());
				stmt.bindLong(++idx, item.getNeed_mission_id_3());
				stmt.bindLong(++idx, item.getNeed_user_level_start());
				stmt.bindLong(++idx, item.getNeed_user_level_end());
				stmt.bindLong(++idx, item.getNeed_scenario_level_start());
				stmt.bindLong(++idx, item.getNeed_scenario_level_end());
				stmt.bindLong(++idx, item.getNeed_influence());
				stmt.bindString(++idx, item.getNeed_entry_date_start());
				stmt.bindString(++idx, item.getNeed_entry_date_end());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addMission(List<DBMasterMission> list) {
		String statement = "REPLACE INTO mission_master("
			+ "_id,"
			+ "name,"
			+ "reward_type,"
			+ "reward_id,"
			+ "reward_num,"
			+ "term_type,"
			+ "day_of_week,"
			+ "start_date,"
			+ "end_date,"
			+ "achieve_type,"
			+ "achieve_type_sub,"
			+ "achieve_type_id,"
			+ "achieve_count,"
			+ "need_mission_id_1,"
			+ "need_mission_id_2,"
			+ "need_mission_id_3,"
			+ "need_user_level_start,"
			+ "need_user_level_end,"
			+ "need_scenario_level_start,"
			+ "need_scenario_level_end,"
			+ "need_influence,"
			+ "need_entry_date_start,"
			+ "need_entry_date_end,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementMission(statement, list);
	}

	public SparseArray<MasterMission> getMission() {
		Cursor c = null;
		SparseArray<MasterMission> map = new SparseArray<MasterMission>();
		try {
			// The read order must follow addMission's column list, the same order the binds above
			// use.
			c = db.rawQuery(getSelect("mission_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterMission item = new MasterMission();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setName(c.getString(idx++));
					item.setReward_type(c.getInt(idx++));
					item.setReward_id(c.getInt(idx++));
					item.setReward_num(c.getInt(idx++));
					item.setTerm_type(c.getInt(idx++));
					item.setDay_of_week(c.getInt(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setAchieve_type(c.getInt(idx++));
					item.setAchieve_type_sub(c.getInt(idx++));
					item.setAchieve_type_id(c.getInt(idx++));
					item.setAchieve_count(c.getInt(idx++));
					item.setNeed_mission_id_1(c.getInt(idx++));
					item.setNeed_mission_id_2(c.getInt(idx++));
					item.setNeed_mission_id_3(c.getInt(idx++));
					item.setNeed_user_level_start(c.getInt(idx++));
					item.setNeed_user_level_end(c.getInt(idx++));
					item.setNeed_scenario_level_start(c.getInt(idx++));
					item.setNeed_scenario_level_end(c.getInt(idx++));
					item.setNeed_influence(c.getInt(idx++));
					item.setNeed_entry_date_start(c.getString(idx++));
					item.setNeed_entry_date_end(c.getString(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementBeginnerGuide(String statement, List<DBMasterBeginnerGuide> list) {
		if (list == null) return;

		deleteStatement("beginner_guide_master");
		// A null list leaves the table untouched, and an empty list only runs deleteStatement.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterBeginnerGuide item : list) {
				int idx = 0;
				// There are 5 binds, matching addBeginnerGuide's column list.
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getNumber());
				stmt.bindLong(++idx, item.getMessage_id());
				stmt.bindLong(++idx, item.getValue());
				// A null url makes bindString throw.
				stmt.bindString(++idx, item.getUrl());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addBeginnerGuide(List<DBMasterBeginnerGuide> list) {
		String statement = "REPLACE INTO beginner_guide_master("
			+ "_id,"
			+ "number,"
			+ "message_id,"
			+ "value,"
			+ "url) values (?, ?, ?, ?, ?);";
		statementBeginnerGuide(statement, list);
	}

	public SparseArray<MasterBeginnerGuide> getBeginnerGuide() {
		Cursor c = null;
		SparseArray<MasterBeginnerGuide> map = new SparseArray<MasterBeginnerGuide>();
		try {
			// Columns are read by position in the order of addBeginnerGuide.
			c = db.rawQuery(getSelect("beginner_guide_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterBeginnerGuide item = new MasterBeginnerGuide();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setNumber(c.getInt(idx++));
					item.setMessage_id(c.getInt(idx++));
					item.setValue(c.getInt(idx++));
					item.setUrl(c.getString(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementMapImage(String statement, List<DBMasterMapImage> list) {
		if (list == null) return;

		deleteStatement("map_image_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterMapImage item : list) {
				int idx = 0;
				// There are 6 binds in addMapImage's column order.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getMap_img());
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getWeekly_id());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addMapImage(List<DBMasterMapImage> list) {
		String statement = "REPLACE INTO map_image_master("
			+ "_id,"
			+ "map_img,"
			+ "start_date,"
			+ "end_date,"
			+ "weekly_id,"
			+ "valid) values (?, ?, ?, ?, ?, ?);";
		statementMapImage(statement, list);
	}

	public SparseArray<MasterMapImage> getMapImage() {
		Cursor c = null;
		SparseArray<MasterMapImage> map = new SparseArray<MasterMapImage>();
		try {
			// The read order matches addMapImage's column list.
			c = db.rawQuery(getSelect("map_image_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterMapImage item = new MasterMapImage();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setMap_img(c.getString(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setWeekly_id(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementFieldAppearEnemy(String statement, List<DBMasterFieldAppearEnemy> list) {
		if (list == null) return;

		deleteStatement("field_appear_enemy_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterFieldAppearEnemy item : list) {
				int idx = 0;
				// Every column here is numeric, and there are 5 binds in addFieldAppearEnemy's
				// order.
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getField_master_id());
				stmt.bindLong(++idx, item.getEnemy_set_master_id());
				stmt.bindLong(++idx, item.getSet_num());
				stmt.bindLong(++idx, item.getOrder_num());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addFieldAppearEnemy(List<DBMasterFieldAppearEnemy> list) {
		String statement = "REPLACE INTO field_appear_enemy_master("
			+ "_id,"
			+ "field_master_id,"
			+ "enemy_set_master_id,"
			+ "set_num,"
			+ "order_num) values (?, ?, ?, ?, ?);";
		statementFieldAppearEnemy(statement, list);
	}

	public SparseArray<MasterFieldAppearEnemy> getFieldAppearEnemy() {
		Cursor c = null;
		SparseArray<MasterFieldAppearEnemy> map = new SparseArray<MasterFieldAppearEnemy>();
		try {
			// The read order matches addFieldAppearEnemy's column list.
			c = db.rawQuery(getSelect("field_appear_enemy_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterFieldAppearEnemy item = new MasterFieldAppearEnemy();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setField_master_id(c.getInt(idx++));
					item.setEnemy_set_master_id(c.getInt(idx++));
					item.setSet_num(c.getInt(idx++));
					item.setOrder_num(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementLocalPushNotification(String statement, List<DBMasterLocalPushNotification> list) {
		if (list == null) return;

		deleteStatement("local_push_notification_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterLocalPushNotification item : list) {
				int idx = 0;
				// There are 17 binds in addLocalPushNotification's order. String and long binds
				// alternate irregularly, so check each type against its column when reordering.
				stmt.bindLong(++idx, item.getId());
				// A null title, text or any term or time string makes bindString throw.
				stmt.bindString(++idx, item.getTitle());
				stmt.bindString(++idx, item.getText());
				stmt.bindString(++idx, item.getS_term_start());
				stmt.bindString(++idx, item.getS_term_end());
				stmt.bindLong(++idx, item.getS_day_of_week());
				stmt.bindString(++idx, item.getS_time());
				stmt.bindString(++idx, item.getC_login_term_start());
				stmt.bindString(++idx, item.getC_login_term_end());
				stmt.bindLong(++idx, item.getC_not_login_cnt());
				stmt.bindLong(++idx, item.getC_ulv_min());
				stmt.bindLong(++idx, item.getC_ulv_max());
				stmt.bindLong(++idx, item.getC_chara_cnt());
				stmt.bindLong(++idx, item.getC_slv_min());
				stmt.bindLong(++idx, item.getC_slv_max());
				stmt.bindLong(++idx, item.getC_os_type());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addLocalPushNotification(List<DBMasterLocalPushNotification> list) {
		String statement = "REPLACE INTO local_push_notification_master("
			+ "_id,"
			+ "title,"
			+ "text,"
			+ "s_term_start,"
			+ "s_term_end,"
			+ "s_day_of_week,"
			+ "s_time,"
			+ "c_login_term_start,"
			+ "c_login_term_end,"
			+ "c_not_login_cnt,"
			+ "c_ulv_min,"
			+ "c_ulv_max,"
			+ "c_chara_cnt,"
			+ "c_slv_min,"
			+ "c_slv_max,"
			+ "c_os_type,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementLocalPushNotification(statement, list);
	}

	public SparseArray<MasterLocalPushNotification> getLocalPushNotification() {
		Cursor c = null;
		SparseArray<MasterLocalPushNotification> map = new SparseArray<MasterLocalPushNotification>();
		try {
			// The read order matches addLocalPushNotification's column list.
			c = db.rawQuery(getSelect("local_push_notification_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterLocalPushNotification item = new MasterLocalPushNotification();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setTitle(c.getString(idx++));
					item.setText(c.getString(idx++));
					item.setS_term_start(c.getString(idx++));
					item.setS_term_end(c.getString(idx++));
					item.setS_day_of_week(c.getInt(idx++));
					item.setS_time(c.getString(idx++));
					item.setC_login_term_start(c.getString(idx++));
					item.setC_login_term_end(c.getString(idx++));
					item.setC_not_login_cnt(c.getInt(idx++));
					item.setC_ulv_min(c.getInt(idx++));
					item.setC_ulv_max(c.getInt(idx++));
					item.setC_chara_cnt(c.getInt(idx++));
					item.setC_slv_min(c.getInt(idx++));
					item.setC_slv_max(c.getInt(idx++));
					item.setC_os_type(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementSpaceBonus(String statement, List<DBMasterSpaceBonus> list) {
		if (list == null) return;

		deleteStatement("space_bonus_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterSpaceBonus item : list) {
				int idx = 0;
				// There are 6 binds in addSpaceBonus's column order.
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getSpace_cnt());
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getWeekday_id());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addSpaceBonus(List<DBMasterSpaceBonus> list) {
		String statement = "REPLACE INTO space_bonus_master("
			+ "_id,"
			+ "space_cnt,"
			+ "start_date,"
			+ "end_date,"
			+ "weekday_id,"
			+ "valid) values (?, ?, ?, ?, ?, ?);";
		statementSpaceBonus(statement, list);
	}

	public SparseArray<MasterSpaceBonus> getSpaceBonus() {
		Cursor c = null;
		SparseArray<MasterSpaceBonus> map = new SparseArray<MasterSpaceBonus>();
		try {
			// The read order matches addSpaceBonus's column list.
			c = db.rawQuery(getSelect("space_bonus_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterSpaceBonus item = new MasterSpaceBonus();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setSpace_cnt(c.getInt(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setWeekday_id(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementPvp(String statement, List<DBMasterPvp> list) {
		if (list == null) return;

		deleteStatement("pvp_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterPvp item : list) {
				int idx = 0;
				// There are 13 binds in addPvp's column order. Here valid sits ninth, not last, so
				// the order cannot be copied from the other tables.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getName());
				stmt.bindLong(++idx, item.getRank_group_id());
				stmt.bindLong(++idx, item.getRankup_package_id());
				stmt.bindLong(++idx, item.getReward_package_id());
				// A null start or end date makes bindString throw.
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getWeekday_id());
				stmt.bindLong(++idx, item.getValid());
				stmt.bindLong(++idx, item.getRanking_star_all_group_id());
				stmt.bindLong(++idx, item.getCondition_id1());
				stmt.bindLong(++idx, item.getCondition_id2());
				stmt.bindLong(++idx, item.getCondition_id3());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addPvp(List<DBMasterPvp> list) {
		// valid comes before ranking_star_all_group_id and the condition ids in this list.
		// statementPvp binds it at position 9 to match.
		String statement = "REPLACE INTO pvp_master("
			+ "_id,"
			+ "name,"
			+ "rank_group_id,"
			+ "rankup_package_id,"
			+ "reward_package_id,"
			+ "start_date,"
			+ "end_date,"
			+ "weekday_id,"
			+ "valid,"
			+ "ranking_star_all_group_id,"
			+ "condition_id1,"
			+ "condition_id2,"
			+ "condition_id3) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementPvp(statement, list);
	}

}

package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEnemySet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEffect;

/**
 * Master database manager. Holds the bulk-insert and read-back routines for the
 * master tables, among them the character, city, equipment, condition, effect and
 * enemy set master tables.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
        /**
         * Every add and get call uses this handle directly. Nothing shown here opens or closes it.
         */
        private SQLiteDatabase db;

	/**
	 * キャラクタームマスタ交換リスト
	 */
	private void statementCharacterExchange(String statement,
			List<DBMasterCharacterExchange> list) {
		if (null != list) {
			// A non-null list always reaches deleteStatement before any insert, even when it is
			// empty, so an empty list still runs that step and then inserts nothing. A null list
			// skips the whole method and leaves the table as it is.
			deleteStatement("character_exchange_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				// Rows go in list order through REPLACE. If two entries share an id, the later one
				// wins and only one row with that _id remains.
				for (DBMasterCharacterExchange i : list) {
					// Bind indexes are 1-based and must follow the column order in
					// addCharacterExchange. Moving a column there means renumbering every bind
					// here.
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getCharacter_id());
					stmt.bindLong(3, i.getTarget_id());
					stmt.bindLong(4, i.getTarget_level());
					stmt.bindLong(5, i.getTarget_skill_level());
					stmt.bindLong(6, i.getTarget_luck());
					stmt.executeInsert();
				}
			} finally {
				// The compiled statement is closed even when an insert throws. Rows inserted
				// before the failure are not undone here.
				stmt.close();
			}
		}
	}

	/**
	 * キャラクタームマスタ交換リストの追加
	 *
	 */
	public void addCharacterExchange(List<DBMasterCharacterExchange> list) {
		StringBuilder sb = new StringBuilder();
		// REPLACE INTO overwrites any existing row with the same _id instead of failing on the
		// duplicate.
		sb.append("REPLACE INTO character_exchange_master(");
		sb.append("_id,character_id,target_id,target_level,target_skill_level,target_luck) values (?, ?, ?, ?, ?, ?);");
		statementCharacterExchange(sb.toString(), list);
	}

	/**
	 * キャラクタームマスタ交換リストマップを取得する
	 *
	 */
	public SparseArray<MasterCharacterExchange> getCharacterExchange() {
		Cursor c = null;
		SparseArray<MasterCharacterExchange> map = new SparseArray<MasterCharacterExchange>();
		try {
			// Columns are read by position, so the select built by getSelect must return them in
			// the same order as the REPLACE column list.
			c = db.rawQuery(getSelect("character_exchange_master"), null);
			// moveToFirst plus a count-bounded loop visits each row once. On an empty table cnt is
			// 0 and an empty map is returned.
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCharacterExchange item = new MasterCharacterExchange();
				item.setId(c.getInt(0));
				item.setCharacter_id(c.getInt(1));
				item.setTarget_id(c.getInt(2));
				item.setTarget_level(c.getInt(3));
				item.setTarget_skill_level(c.getInt(4));
				item.setTarget_luck(c.getInt(5));
				// Keyed by id, so a repeated id keeps only the last row read.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			// c stays null if rawQuery throws, so close is guarded.
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * キャラクタポイントショップアイテムマスタ
	 */
	private void statementCharacterPointShopItem(String statement,
			List<DBMasterCharacterPointShopItem> list) {
		if (null != list) {
			deleteStatement("character_point_shop_item_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCharacterPointShopItem i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getTarget_type());
					stmt.bindLong(3, i.getTarget_id());
					stmt.bindLong(4, i.getTarget_cnt());
					stmt.bindLong(5, i.getTarget_level());
					stmt.bindLong(6, i.getTarget_skill_level());
					stmt.bindLong(7, i.getTarget_luck());
					stmt.bindLong(8, i.getPoint());
					stmt.bindLong(9, i.getOrder_num());
					// bindString rejects null. A null start or end date makes the insert throw,
					// and the rows already inserted in this loop remain.
					stmt.bindString(10, i.getShop_start_date());
					stmt.bindString(11, i.getShop_end_date());
					stmt.bindLong(12, i.getValid());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 名君ポイント交換リストの追加
	 *
	 */
	public void addCharacterPointShopItem(
			List<DBMasterCharacterPointShopItem> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO character_point_shop_item_master(");
		// 12 columns, matched by the 12 placeholders below and binds 1 to 12.
		sb.append("_id,target_type,target_id,target_cnt,target_level,target_skill_level,target_luck,point,order_num,shop_start_date,shop_end_date,valid) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCharacterPointShopItem(sb.toString(), list);
	}

	/**
	 * 名君ポイント交換アイテムマップを取得する
	 *
	 */
	public SparseArray<MasterCharacterPointShopItem> getCharacterPointShopItem() {
		Cursor c = null;
		SparseArray<MasterCharacterPointShopItem> map = new SparseArray<MasterCharacterPointShopItem>();
		try {
			c = db.rawQuery(getSelect("character_point_shop_item_master"),
					null);
			// A fresh cursor sits before the first row, so moveToNext alone walks every row. An
			// empty table skips the loop entirely.
			while (c.moveToNext()) {
				MasterCharacterPointShopItem item = new MasterCharacterPointShopItem();
				item.setId(c.getInt(0));
				item.setTarget_type(c.getInt(1));
				item.setTarget_id(c.getInt(2));
				item.setTarget_cnt(c.getInt(3));
				item.setTarget_level(c.getInt(4));
				item.setTarget_skill_level(c.getInt(5));
				item.setTarget_luck(c.getInt(6));
				item.setPoint(c.getInt(7));
				item.setOrder_num(c.getInt(8));
				item.setShop_start_date(c.getString(9));
				item.setShop_end_date(c.getString(10));
				item.setValid(c.getInt(11));
				map.put(item.getId(), item);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * キャラクタームマスタポイント
	 */
	private void statementCharacterPoint(String statement,
			List<DBMasterCharacterPoint> list) {
		if (null != list) {
			// As with the other tables, an empty list still reaches deleteStatement but inserts
			// nothing.
			deleteStatement("character_point_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCharacterPoint i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getRarity());
					stmt.bindLong(3, i.getPoint());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 名君ポイントマスタリストの追加
	 *
	 */
	public void addCharacterPoint(List<DBMasterCharacterPoint> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO character_point_master(");
		// 3 columns and 3 placeholders. Binds 1 to 3 follow this order.
		sb.append("_id,rarity,point) values (?, ?, ?);");
		statementCharacterPoint(sb.toString(), list);
	}

	/**
	 * 名君ポイントマスタマップを取得する
	 *
	 */
	public SparseArray<MasterCharacterPoint> getCharacterPoint() {
		Cursor c = null;
		SparseArray<MasterCharacterPoint> map = new SparseArray<MasterCharacterPoint>();
		try {
			c = db.rawQuery(getSelect("character_point_master"), null);
			while (c.moveToNext()) {
				MasterCharacterPoint item = new MasterCharacterPoint();
				item.setId(c.getInt(0));
				item.setRarity(c.getInt(1));
				item.setPoint(c.getInt(2));
				map.put(item.getId(), item);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 都市マスター
	 */
	private void statementCity(String statement, List<DBMasterCity> list) {
		if (null != list) {
			deleteStatement("city_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCity i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getCity_group_id());
					stmt.bindLong(3, i.getField_1_id());
					stmt.bindLong(4, i.getField_2_id());
					stmt.bindLong(5, i.getField_3_id());
					// Name and hiragana go through bindString, so a null in either throws.
					stmt.bindString(6, i.getName());
					stmt.bindString(7, i.getHiragana());
					stmt.bindLong(8, i.getHistory_id());
					stmt.bindLong(9, i.getLevel());
					stmt.bindLong(10, i.getNext_level_id());
					stmt.bindLong(11, i.getEndurance());
					stmt.bindLong(12, i.getLevel_up_money());
					stmt.bindLong(13, i.getMin_agriculture());
					stmt.bindLong(14, i.getMax_agriculture());
					stmt.bindLong(15, i.getMin_industry());
					stmt.bindLong(16, i.getMax_industry());
					stmt.bindLong(17, i.getMin_commerce());
					stmt.bindLong(18, i.getMax_commerce());
					stmt.bindLong(19, i.getMax_city_product());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Adds the city master list. Each row carries 19 values, bound in the order of the column
	 * list.
	 */
	public void addCity(List<DBMasterCity> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO city_master(");
		// 19 columns: _id, city_group_id, three field ids, two strings, and twelve numeric values.
		// Keep this in step with the 19 placeholders and binds 1 to 19.
		sb.append("_id,city_group_id,field_1_id,field_2_id,field_3_id,name,hiragana,history_id,level,next_level_id,endurance,level_up_money,min_agriculture,max_agriculture,min_industry,max_industry,min_commerce,max_commerce,max_city_product) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCity(sb.toString(), list);
	}

	/**
	 * 都市マスターマップを取得する
	 *
	 */
	public SparseArray<MasterCity> getCity() {
		Cursor c = null;
		SparseArray<MasterCity> map = new SparseArray<MasterCity>();
		try {
			c = db.rawQuery(getSelect("city_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCity item = new MasterCity();
				item.setId(c.getInt(0));
				item.setCity_group_id(c.getInt(1));
				// The three field columns are stored under keys 10, 20 and 30. Positions 2 to 4
				// map to those keys in that order.
				item.setField_id(10, c.getInt(2));
				item.setField_id(20, c.getInt(3));
				item.setField_id(30, c.getInt(4));
				item.setName(c.getString(5));
				// The hiragana column is read into R_name. The names differ between the table and
				// the model.
				item.setR_name(c.getString(6));
				item.setHistory_id(c.getInt(7));
				item.setLevel(c.getInt(8));
				item.setNext_level_id(c.getInt(9));
				item.setEndurance(c.getInt(10));
				// Columns 11 to 18 (level_up_money, then the min/max agriculture, industry and
				// commerce values) go to Lvup_cash, Agri_min/max, Indu_min/max and Comm_min/max.
				item.setLvup_cash(c.getInt(11));
				item.setAgri_min(c.getInt(12));
				item.setAgri_max(c.getInt(13));
				item.setIndu_min(c.getInt(14));
				item.setIndu_max(c.getInt(15));
				item.setComm_min(c.getInt(16));
				item.setComm_max(c.getInt(17));
				item.setProduct_max(c.getInt(18));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 完全装備付加価値マスタ
	 */
	private void statementCompleteEquipEffect(String statement,
			List<DBMasterCompleteEquipEffect> list) {
		if (null != list) {
			deleteStatement("complete_equip_effect_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCompleteEquipEffect i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getAttack());
					stmt.bindLong(3, i.getDefense());
					stmt.bindLong(4, i.getArmy_count());
					stmt.bindLong(5, i.getCost_prov());
					stmt.bindLong(6, i.getLuck());
					stmt.bindLong(7, i.getAgriculture_level());
					stmt.bindLong(8, i.getIndustry_level());
					stmt.bindLong(9, i.getCommerce_level());
					stmt.bindLong(10, i.getDefense_level());
					stmt.bindLong(11, i.getSkill_id());
					// A null comment throws in bindString.
					stmt.bindString(12, i.getComment());
					stmt.bindLong(13, i.getMessage_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 完全装備付加価値リストの追加
	 *
	 */
	public void addCompleteEquipEffect(List<DBMasterCompleteEquipEffect> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO complete_equip_effect_master(");
		// 13 columns and 13 placeholders. Binds 1 to 13 follow this order.
		sb.append("_id,attack,defense,army_count,cost_prov,luck,agriculture_level,industry_level,commerce_level,defense_level,skill_id,comment,message_id) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCompleteEquipEffect(sb.toString(), list);
	}

	/**
	 * 完全装備付加価値マップ取得
	 *
	 */
	public SparseArray<MasterCompleteEquipEffect> getCompleteEquipEffect() {
		Cursor c = null;
		SparseArray<MasterCompleteEquipEffect> map = new SparseArray<MasterCompleteEquipEffect>();
		try {
			c = db.rawQuery(getSelect("complete_equip_effect_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCompleteEquipEffect item = new MasterCompleteEquipEffect();
				item.setId(c.getInt(0));
				item.setAttack(c.getInt(1));
				item.setDefense(c.getInt(2));
				// army_count is read back as Hp, and cost_prov (position 4) as Cost_food.
				item.setHp(c.getInt(3));
				item.setCost_food(c.getInt(4));
				item.setLuck(c.getInt(5));
				item.setAgriculture_level(c.getInt(6));
				item.setIndustry_level(c.getInt(7));
				item.setCommerce_level(c.getInt(8));
				item.setDefense_level(c.getInt(9));
				item.setSkill_id(c.getInt(10));
				item.setComment(c.getString(11));
				item.setMessage_id(c.getInt(12));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 完全装備アイテム
	 */
	private void statementCompleteEquipItem(String statement,
			List<DBMasterCompleteEquipItem> list) {
		if (null != list) {
			deleteStatement("complete_equip_item_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCompleteEquipItem i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getItem_id1());
					stmt.bindLong(3, i.getItem_id2());
					stmt.bindLong(4, i.getItem_id3());
					stmt.bindLong(5, i.getItem_id4());
					stmt.bindLong(6, i.getItem_id5());
					// Name, hiragana and comment are bound as strings at 7 to 9, between the item
					// ids and the effect ids.
					stmt.bindString(7, i.getName());
					stmt.bindString(8, i.getHiragana());
					stmt.bindString(9, i.getComment());
					stmt.bindLong(10, i.getEquip_effect_2_id());
					stmt.bindLong(11, i.getEquip_effect_3_id());
					stmt.bindLong(12, i.getEquip_effect_4_id());
					stmt.bindLong(13, i.getEquip_effect_5_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 完全装備アイテムリストの追加
	 *
	 */
	public void addCompleteEquipItem(List<DBMasterCompleteEquipItem> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO complete_equip_item_master(");
		// 13 columns. The equip effect ids are numbered 2 to 5, so there are four of them at binds
		// 10 to 13.
		sb.append("_id,item_id1,item_id2,item_id3,item_id4,item_id5,name,hiragana,comment,equip_effect_2_id,equip_effect_3_id,equip_effect_4_id,equip_effect_5_id) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCompleteEquipItem(sb.toString(), list);
	}

	/**
	 * 完全装備アイテムマップを取得する
	 *
	 */
	public SparseArray<MasterCompleteEquipItem> getCompleteEquipItem() {
		Cursor c = null;
		SparseArray<MasterCompleteEquipItem> map = new SparseArray<MasterCompleteEquipItem>();
		try {
			c = db.rawQuery(getSelect("complete_equip_item_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCompleteEquipItem item = new MasterCompleteEquipItem();
				item.setId(c.getInt(0));
				item.setItem_id1(c.getInt(1));
				item.setItem_id2(c.getInt(2));
				item.setItem_id3(c.getInt(3));
				item.setItem_id4(c.getInt(4));
				item.setItem_id5(c.getInt(5));
				item.setName(c.getString(6));
				item.setHiragana(c.getString(7));
				item.setComment(c.getString(8));
				// Positions 9 to 12 map to equip_effect_2_id through equip_effect_5_id.
				item.setEquip_effect_2_id(c.getInt(9));
				item.setEquip_effect_3_id(c.getInt(10));
				item.setEquip_effect_4_id(c.getInt(11));
				item.setEquip_effect_5_id(c.getInt(12));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * スキルマスタ発動条件
	 */
	private void statementCondition(String statement,
			List<DBMasterCondition> list) {
		if (null != list) {
			deleteStatement("condition_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCondition i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getType());
					stmt.bindLong(3, i.getEquality());
					stmt.bindLong(4, i.getArg1());
					stmt.bindLong(5, i.getArg2());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * スキルマスタ発動条件リストの追加
	 *
	 */
	public void addCondition(List<DBMasterCondition> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO condition_master(");
		// 5 columns and 5 placeholders, bound as 1 to 5 in statementCondition.
		sb.append("_id,type,equality,arg1,arg2) values (?, ?, ?, ?, ?);");
		statementCondition(sb.toString(), list);
	}

	/**
	 * スキルマスタ発動条件マップを取得する
	 *
	 */
	public SparseArray<MasterCondition> getCondition() {
		Cursor c = null;
		SparseArray<MasterCondition> map = new SparseArray<MasterCondition>();
		try {
			c = db.rawQuery(getSelect("condition_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCondition item = new MasterCondition();
				item.setId(c.getInt(0));
				item.setType(c.getInt(1));
				item.setEquality(c.getInt(2));
				item.setArg1(c.getInt(3));
				item.setArg2(c.getInt(4));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * スキルマスタ効果
	 */
	private void statementEffect(String statement, List<DBMasterEffect> list) {
		if (null != list) {
			deleteStatement("effect_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterEffect i : list) {
					stmt.bindLong(1, i.getId());
					// Comment is the only string and sits at bind 2, between _id and the power and
					// rate values.
					stmt.bindString(2, i.getComment());
					stmt.bindLong(3, i.getMin_power());
					stmt.bindLong(4, i.getMax_power());
					stmt.bindLong(5, i.getMin_rate());
					stmt.bindLong(6, i.getMax_rate());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * スキルマスタ効果リストの追加
	 *
	 */
	public void addEffect(List<DBMasterEffect> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO effect_master(");
		// 6 columns and 6 placeholders. Comment is second, so the numeric binds start at 3.
		sb.append("_id,comment,min_power,max_power,min_rate,max_rate) values (?, ?, ?, ?, ?, ?);");
		statementEffect(sb.toString(), list);
	}

	/**
	 * スキルマスタ効果マップを取得する
	 *
	 */
	public SparseArray<MasterEffect> getEffect() {
		Cursor c = null;
		SparseArray<MasterEffect> map = new SparseArray<MasterEffect>();
		try {
			c = db.rawQuery(getSelect("effect_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterEffect item = new MasterEffect();
				item.setId(c.getInt(0));
				item.setComment(c.getString(1));
				// min_power and max_power are read into Power_min and Power_max, and min_rate and
				// max_rate into Rate_min and Rate_max.
				item.setPower_min(c.getInt(2));
				item.setPower_max(c.getInt(3));
				item.setRate_min(c.getInt(4));
				item.setRate_max(c.getInt(5));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 敵セットマスタ
	 */
	private void statementEnemySet(String statement, List<DBMasterEnemySet> list) {
		if (null != list) {
			deleteStatement("enemy_set_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterEnemySet i : list) {
					// Four binds per character slot, for slots 1 to 5: id, level, skill level,
					// prisoner flag. Slot n starts at bind 4n - 2, for example slot 3 at 10.
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getChara_1());
					stmt.bindLong(3, i.getChara_1_level());
					stmt.bindLong(4, i.getChara_1_skill_level());
					stmt.bindLong(5, i.getChara_1_prisoner_flg());
					stmt.bindLong(6, i.getChara_2());
					stmt.bindLong(7, i.getChara_2_level());
					stmt.bindLong(8, i.getChara_2_skill_level());
					stmt.bindLong(9, i.getChara_2_prisoner_flg());
					stmt.bindLong(10, i.getChara_3());
					stmt.bindLong(11, i.getChara_3_level());
					stmt.bindLong(12, i.getChara_3_skill_level());
					stmt.bindLong(13, i.getChara_3_prisoner_flg());
					stmt.bindLong(14, i.getChara_4());
					stmt.bindLong(15, i.getChara_4_level());
					stmt.bindLong(16, i.getChara_4_skill_level());
					stmt.bindLong(17, i.getChara_4_prisoner_flg());
					stmt.bindLong(18, i.getChara_5());
					stmt.bindLong(19, i.getChara_5_level());
					stmt.bindLong(20, i.getChara_5_skill_level());
					stmt.bindLong(21, i.getChara_5_prisoner_flg());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 敵セットマスタリストの追加
	 */
	public void addEnemySet(List<DBMasterEnemySet> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO enemy_set_master(");
		// _id plus 5 slots of 4 columns each gives 1 + 5 × 4 = 21 columns.
		sb.append("_id,chara_1,chara_1_level,chara_1_skill_level,chara_1_prisoner_flg,");
		sb.append("chara_2,chara_2_level,chara_2_skill_level,chara_2_prisoner_flg,");
		sb.append("chara_3,chara_3_level,chara_3_skill_level,chara_3_prisoner_flg,");
		sb.append("chara_4,chara_4_level,chara_4_skill_level,chara_4_prisoner_flg,");
		sb.append("chara_5,chara_5_level,chara_5_skill_level,chara_5_prisoner_flg) values (");
		// The first group has 5 placeholders because it covers _id as well as slot 1, making 5 + 4
		// + 4 + 4 + 4 = 21.
		sb.append("?, ?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?);");
		statementEnemySet(sb.toString(), list);
	}

}

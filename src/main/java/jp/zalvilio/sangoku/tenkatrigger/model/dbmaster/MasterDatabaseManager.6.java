package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterItemCategory;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterItemType;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLoginBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMessageType;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterProductGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRankDefinition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItemCategory;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItemType;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterProductGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRankDefinition;

/**
 * Each get method reads a whole master table into a SparseArray keyed by _id. Each add method
 * passes its list to a statement method, which runs deleteStatement on the table and then writes
 * every element with REPLACE INTO.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
	private SQLiteDatabase db;

	/**
	 * Builds a map of field rows keyed by id, reading columns by position from
	 * getSelect("field_master"). Any change to that column order shifts every index below.
	 */
	public SparseArray<MasterField> getField() {
		Cursor c = null;
		SparseArray<MasterField> map = new SparseArray<MasterField>();
		try {
			c = db.rawQuery(getSelect("field_master"), null);
			// The loop is driven by getCount, not by the result of moveToFirst. An empty table
			// therefore skips the loop and returns an empty map.
			c.moveToFirst();
			int cnt = c.getCount();
			MasterField item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterField();

				// columns 2 and 23 are not read
				item.setId(c.getInt(0));
				item.setTips_id(c.getInt(1));
				item.setCondition_id(c.getInt(3));
				item.setBattle_type_id(c.getInt(4));
				item.setHead_count(c.getInt(5));
				item.setName(c.getString(6));
				item.setR_name(c.getString(7));
				item.setHistory_id(c.getInt(8));
				item.setCapture_hint(c.getString(9));
				item.setStage_length_1(c.getInt(10));
				item.setStage_enemy_1(c.getInt(11));
				item.setStage_length_2(c.getInt(12));
				item.setStage_enemy_2(c.getInt(13));
				item.setStage_length_3(c.getInt(14));
				item.setStage_enemy_3(c.getInt(15));
				item.setStage_length_4(c.getInt(16));
				item.setStage_enemy_4(c.getInt(17));
				item.setStage_length_5(c.getInt(18));
				item.setStage_enemy_5(c.getInt(19));
				item.setRank_achieve_id1(c.getInt(20));
				item.setRank_achieve_id2(c.getInt(21));
				item.setRank_achieve_id3(c.getInt(22));
				// Column 24 follows the skipped column 23; the indices from here on are not
				// contiguous with the setters above.
				item.setDifficulty(c.getInt(24));
				item.setInvalid_action_flag(c.getInt(25));
				item.setEvent_group_id_1(c.getInt(26));
				item.setEvent_group_id_2(c.getInt(27));
				item.setEvent_group_id_3(c.getInt(28));
				item.setEvent_group_id_4(c.getInt(29));
				item.setEvent_group_id_5(c.getInt(30));
				item.setInvalid_action_msg(c.getInt(31));
				item.setStage_state_group_1(c.getInt(32));
				item.setStage_state_group_2(c.getInt(33));
				item.setStage_state_group_3(c.getInt(34));
				item.setStage_state_group_4(c.getInt(35));
				item.setStage_state_group_5(c.getInt(36));

				// If two rows share an id, SparseArray.put keeps the later one.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			// The cursor is closed even when a getter throws part way through a row. In that case
			// no map is returned.
			if (c != null) c.close();
		}
		return map;
	}

	/**
	 * A null list returns before deleteStatement, so the table is left untouched. An empty list
	 * still reaches deleteStatement and then inserts nothing.
	 */
	private void statementItem(String statement, List<DBMasterItem> list) {
		if (list == null) return;
		deleteStatement("item_master");
		// One compiled statement is reused for every row. Each of the 18 parameters is rebound on
		// every pass, so no value carries over from the previous row. No transaction is opened
		// here, so each executeInsert stands on its own. If a bind or insert throws part way
		// through, the rows already inserted stay, and the statement is still closed.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterItem item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getItem_type_master_id());
				stmt.bindLong(3, item.getItem_category_id());
				stmt.bindLong(4, item.getItem_cost());
				stmt.bindLong(5, item.getEquip_effect_id());
				// bindString throws IllegalArgumentException on a null string, which ends the loop
				// at that row. The same applies to every bindString in these methods.
				stmt.bindString(6, item.getName());
				stmt.bindString(7, item.getHiragana());
				stmt.bindLong(8, item.getItem_count());
				stmt.bindLong(9, item.getRarity());
				stmt.bindString(10, item.getComment());
				stmt.bindString(11, item.getImg());
				stmt.bindLong(12, item.getEffect_id());
				stmt.bindLong(13, item.getEffect_value_1());
				stmt.bindLong(14, item.getEffect_value_2());
				stmt.bindLong(15, item.getMessage_id());
				stmt.bindLong(16, item.getOrder_num());
				stmt.bindLong(17, item.getPvp_flg());
				stmt.bindLong(18, item.getComplete_equip_item_id());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addItem(List<DBMasterItem> list) {
		// The column list must stay in the same order as the bind indices 1 to 18 in
		// statementItem. REPLACE means a later entry with the same _id overwrites an earlier one.
		String statement = "REPLACE INTO item_master(_id,item_type_master_id,item_category_id,item_cost,equip_effect_id,name,hiragana,item_count,rarity,comment,img,effect_id,effect_value_1,effect_value_2,message_id,order_num,pvp_flg,complete_equip_item_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementItem(statement, list);
	}

	public SparseArray<MasterItem> getItem() {
		Cursor c = null;
		SparseArray<MasterItem> map = new SparseArray<MasterItem>();
		try {
			c = db.rawQuery(getSelect("item_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterItem item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterItem();

				item.setId(c.getInt(0));
				// item_type_master_id is read into kind, and column 6 (hiragana) is read into
				// r_name.
				item.setKind(c.getInt(1));
				item.setItem_category_id(c.getInt(2));
				item.setItem_cost(c.getInt(3));
				item.setEquip_effect_id(c.getInt(4));
				item.setName(c.getString(5));
				item.setR_name(c.getString(6));
				item.setItem_count(c.getInt(7));
				item.setRarity(c.getInt(8));
				item.setComment(c.getString(9));
				item.setImage(c.getString(10));
				int effect_id = c.getInt(11);
				int value_1 = c.getInt(12);
				int value_2 = c.getInt(13);
				// An EffectDefine is attached only when at least one of the three values is
				// nonzero. For example, effect_id 0 with effect_value_1 5 still gets one. When all
				// three are zero, setEffect_def is never called.
				if (effect_id != 0 || value_1 != 0 || value_2 != 0) {
					EffectDefine ed = new EffectDefine();
					ed.setEffect_id(effect_id);
					ed.setArg1(value_1);
					ed.setArg2(value_2);
					item.setEffect_def(ed);
				}
				item.setMessage_id(c.getInt(14));
				// order_num is copied as stored; this method does not sort by it, and the map
				// stays ordered by id.
				item.setOrder_num(c.getInt(15));
				item.setPvp_flg(c.getInt(16));
				item.setComplete_equip_item_id(c.getInt(17));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementItemType(String statement, List<DBMasterItemType> list) {
		if (list == null) return;
		deleteStatement("item_type_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterItemType item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getName());
				stmt.bindString(3, item.getComment());
				stmt.bindLong(4, item.getBilling_flag());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addItemType(List<DBMasterItemType> list) {
		String statement = "REPLACE INTO item_type_master(_id,name,comment,billing_flag) values (?, ?, ?, ?);";
		statementItemType(statement, list);
	}

	public SparseArray<MasterItemType> getItemType() {
		Cursor c = null;
		SparseArray<MasterItemType> map = new SparseArray<MasterItemType>();
		try {
			c = db.rawQuery(getSelect("item_type_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterItemType item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterItemType();

				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setComment(c.getString(2));
				// The billing flag is narrowed to a byte, so stored values outside -128..127 wrap
				// around. For example, 300 is read back as 44.
				item.setBilling_flag((byte) c.getInt(3));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementItemCategory(String statement,
			List<DBMasterItemCategory> list) {
		if (list == null) return;
		deleteStatement("item_category_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterItemCategory item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getName());
				stmt.bindString(3, item.getComment());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addItemCategory(List<DBMasterItemCategory> list) {
		String statement = "REPLACE INTO item_category_master(_id,name,comment) values (?, ?, ?);";
		statementItemCategory(statement, list);
	}

	public SparseArray<MasterItemCategory> getItemCategory() {
		Cursor c = null;
		SparseArray<MasterItemCategory> map = new SparseArray<MasterItemCategory>();
		try {
			c = db.rawQuery(getSelect("item_category_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterItemCategory item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterItemCategory();

				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setComment(c.getString(2));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementLinkCity(String statement, List<DBMasterLinkCity> list) {
		if (list == null) return;
		deleteStatement("link_city_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterLinkCity item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getCity_group_id());
				stmt.bindLong(3, item.getLink_city_group_id());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addLinkCity(List<DBMasterLinkCity> list) {
		String statement = "REPLACE INTO link_city_master(_id,city_group_id,link_city_group_id) values (?, ?, ?);";
		statementLinkCity(statement, list);
	}

	public SparseArray<MasterLinkCity> getLinkCity() {
		Cursor c = null;
		SparseArray<MasterLinkCity> map = new SparseArray<MasterLinkCity>();
		try {
			c = db.rawQuery(getSelect("link_city_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterLinkCity item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterLinkCity();

				item.setId(c.getInt(0));
				// city_group_id becomes the source and link_city_group_id the destination.
				item.setSrc_city_group_id(c.getInt(1));
				item.setDst_city_group_id(c.getInt(2));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementLoginBonus(String statement,
			List<DBMasterLoginBonus> list) {
		if (list == null) return;
		deleteStatement("login_bonus_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterLoginBonus item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getBonus_type());
				stmt.bindLong(3, item.getDays());
				stmt.bindLong(4, item.getEqual_sign());
				stmt.bindLong(5, item.getReward_type());
				stmt.bindLong(6, item.getReward_id());
				stmt.bindLong(7, item.getReward_num());
				stmt.bindLong(8, item.getOrder_num());
				// getVaild feeds the valid column, which getLoginBonus reads back from position 8
				// through setVaild.
				stmt.bindLong(9, item.getVaild());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addLoginBonus(List<DBMasterLoginBonus> list) {
		String statement = "REPLACE INTO login_bonus_master(_id,bonus_type,days,equal_sign,reward_type,reward_id,reward_num,order_num,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementLoginBonus(statement, list);
	}

	public SparseArray<MasterLoginBonus> getLoginBonus() {
		Cursor c = null;
		SparseArray<MasterLoginBonus> map = new SparseArray<MasterLoginBonus>();
		try {
			c = db.rawQuery(getSelect("login_bonus_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterLoginBonus item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterLoginBonus();

				item.setId(c.getInt(0));
				item.setBonus_type(c.getInt(1));
				item.setDays(c.getInt(2));
				item.setEqual_sign(c.getInt(3));
				item.setReward_type(c.getInt(4));
				item.setReward_id(c.getInt(5));
				item.setReward_num(c.getInt(6));
				item.setOrder_num(c.getInt(7));
				item.setVaild(c.getInt(8));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementMessage(String statement, List<DBMasterMessage> list) {
		if (list == null) return;
		deleteStatement("message_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterMessage item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getMessage_type_id());
				stmt.bindString(3, item.getMessage());
				stmt.bindString(4, item.getImg());
				stmt.bindLong(5, item.getDefense_message_id());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addMessage(List<DBMasterMessage> list) {
		String statement = "REPLACE INTO message_master(_id,message_type_id,message,img,defense_message_id) values (?, ?, ?, ?, ?);";
		statementMessage(statement, list);
	}

	/**
	 * Builds messages from two tables. Type rows are read first into a map, and each message then
	 * copies the category name and comment from its type. The image column goes through getImgName
	 * together with dl_img_names.
	 */
	public SparseArray<MasterMessage> getMessage(HashSet<String> dl_img_names) {
		Cursor c = null;
		SparseArray<MasterMessage> map = new SparseArray<MasterMessage>();
		try {
			// message types first, then messages joined with them by type id
			c = db.rawQuery(getSelect("message_type_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			SparseArray<DBMasterMessageType> mtmap = new SparseArray<DBMasterMessageType>();
			DBMasterMessageType item1;
			for (int i = 0; i < cnt; ++i) {
				item1 = new DBMasterMessageType();

				item1.setId(c.getInt(0));
				item1.setCategory_name(c.getString(1));
				item1.setComment(c.getString(2));
				mtmap.put(item1.getId(), item1);
				c.moveToNext();
			}
			// The first cursor is closed and set to null before the second query. If rawQuery then
			// throws, the finally block sees null and does not close the type cursor a second
			// time.
			c.close();
			c = null;

			c = db.rawQuery(getSelect("message_master"), null);
			c.moveToFirst();
			cnt = c.getCount();
			MasterMessage item2;
			for (int i = 0; i < cnt; ++i) {
				item2 = new MasterMessage();
				item2.setId(c.getInt(0));
				int type_id = c.getInt(1);
				// A type id of zero or less skips the lookup. An id with no matching row in
				// message_type_master also leaves the category name and comment unset.
				if (type_id > 0) {
					// This reads column 1 again, which is the same value already held in type_id.
					item1 = mtmap.get(c.getInt(1));
					if (item1 != null) {
						item2.setCategory_name(item1.getCategory_name());
						item2.setComment(item1.getComment());
					}
				}
				item2.setMessage(c.getString(2));
				// The stored img value is not set directly; getImgName's result, given
				// dl_img_names, is what becomes the image.
				item2.setImage(getImgName(c.getString(3), dl_img_names));
				item2.setDefense_message_id(c.getInt(4));
				map.put(item2.getId(), item2);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementMessageType(String statement,
			List<DBMasterMessageType> list) {
		if (list == null) return;
		deleteStatement("message_type_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterMessageType item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getCategory_name());
				stmt.bindString(3, item.getComment());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addMessageType(List<DBMasterMessageType> list) {
		String statement = "REPLACE INTO message_type_master(_id,category_name,comment) values (?, ?, ?);";
		statementMessageType(statement, list);
	}

	private void statementProductGroup(String statement,
			List<DBMasterProductGroup> list) {
		if (list == null) return;
		deleteStatement("product_group_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterProductGroup item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getProduct_kind());
				stmt.bindLong(3, item.getProduct_group());
				stmt.bindLong(4, item.getProduct_present_id());
				stmt.bindLong(5, item.getCity_group_id());
				stmt.bindLong(6, item.getCity_lv());
				stmt.bindLong(7, item.getScenario_lv());
				stmt.bindLong(8, item.getTarget_level());
				stmt.bindLong(9, item.getTarget_skill_level());
				stmt.bindLong(10, item.getTarget_luck());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addProductGroup(List<DBMasterProductGroup> list) {
		String statement = "REPLACE INTO product_group_master(_id,product_kind,product_group,product_present_id,city_group_id,city_lv,scenario_lv,target_level,target_skill_level,target_luck) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementProductGroup(statement, list);
	}

	public SparseArray<MasterProductGroup> getProductGroup() {
		Cursor c = null;
		SparseArray<MasterProductGroup> map = new SparseArray<MasterProductGroup>();
		try {
			c = db.rawQuery(getSelect("product_group_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterProductGroup item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterProductGroup();

				item.setId(c.getInt(0));
				item.setProduct_kind(c.getInt(1));
				item.setProduct_group(c.getInt(2));
				item.setProduct_present_id(c.getInt(3));
				item.setCity_group_id(c.getInt(4));
				item.setCity_lv(c.getInt(5));
				item.setScenario_lv(c.getInt(6));
				item.setTarget_level(c.getInt(7));
				item.setTarget_skill_level(c.getInt(8));
				item.setTarget_luck(c.getInt(9));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementRankDefinition(String statement,
			List<DBMasterRankDefinition> list) {
		if (list == null) return;
		deleteStatement("rank_definition_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterRankDefinition item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getType_id());
				stmt.bindString(3, item.getName());
				// Bound as doubles through bindDouble; getRankDefinition reads these columns back
				// with getFloat.
				stmt.bindDouble(4, item.getValue_1());
				stmt.bindDouble(5, item.getValue_2());
				stmt.bindDouble(6, item.getValue_3());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addRankDefinition(List<DBMasterRankDefinition> list) {
		String statement = "REPLACE INTO rank_definition_master(_id,type_id,name,value_1,value_2,value_3) values (?, ?, ?, ?, ?, ?);";
		statementRankDefinition(statement, list);
	}

	public SparseArray<MasterRankDefinition> getRankDefinition() {
		Cursor c = null;
		SparseArray<MasterRankDefinition> map = new SparseArray<MasterRankDefinition>();
		try {
			c = db.rawQuery(getSelect("rank_definition_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterRankDefinition item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterRankDefinition();

				item.setId(c.getInt(0));
				item.setType_id(c.getInt(1));
				item.setName(c.getString(2));
				// Values are bound as doubles when written but read back with getFloat, so they
				// lose precision. For example, a stored 0.1 comes back as 0.1f, roughly
				// 0.100000001.
				item.setValue_1(c.getFloat(3));
				item.setValue_2(c.getFloat(4));
				item.setValue_3(c.getFloat(5));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

}

package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotOmake;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotOmake;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;

/**
 * Each add method writes one master table from a list, and each get method reads a table back into
 * a SparseArray keyed by _id. The column order is shared by the REPLACE text, the bind order and
 * the read order.
 */
public class MasterDatabaseManager implements IRestOperationCallback {

    private SQLiteDatabase db;

	/**
	 * マスタDB抽選（lot_master）
	 * 
	 * @param list
	 */
	public void addLot(List<DBMasterLot> list) {
		// REPLACE INTO is SQLite's INSERT OR REPLACE: a row whose _id already exists is replaced,
		// so when the list holds the same _id twice the later entry is the one kept. The 30
		// columns here match the 30 placeholders.
		statementLot("REPLACE INTO lot_master(_id,lot_name,lot_text,lot_img,lot_resource,lot_resource_num,lot_req,lot_req_value_1,lot_req_value_2,lot_start_date,lot_end_date,lot_premium,lot_array,influence,draw_count,lot_group_1,lot_group_2,lot_group_3,lot_group_4,lot_group_5,lot_group_6,lot_group_7,lot_group_8,lot_group_9,lot_group_10,lot_limit,lot_limit_value_1,lot_limit_value_2,lot_limit_value_3,enable_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	public SparseArray<MasterLot> getLot() {
		Cursor c = null;
		SparseArray<MasterLot> map = new SparseArray<MasterLot>();

		try {
			String sql = getSelect("lot_master");

			c = db.rawQuery(sql, null);
			// Columns are read by position, so this order must match the column order of the
			// result of getSelect. The reads follow the column list of the REPLACE in addLot, so a
			// column moved or added there needs the same change here.
			c.moveToFirst();
			// On an empty table moveToFirst finds no row, but getCount is 0, so the loop never
			// reads and an empty map is returned.
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int cursor_pos = 0;
				MasterLot item = new MasterLot();
				item.setId(c.getInt(cursor_pos++));
				// lot_name and lot_text are read with getInt, while lot_img is read as a string.
				item.setLot_name(c.getInt(cursor_pos++));
				item.setLot_text(c.getInt(cursor_pos++));
				item.setLotImg(c.getString(cursor_pos++));
				item.setResource(c.getInt(cursor_pos++));
				item.setResource_num(c.getInt(cursor_pos++));
				item.setReq(c.getInt(cursor_pos++));
				item.setReq_value_1(c.getInt(cursor_pos++));
				item.setReq_value_2(c.getInt(cursor_pos++));
				item.setStart_date(c.getString(cursor_pos++));
				item.setEnd_date(c.getString(cursor_pos++));
				item.setPremium(c.getInt(cursor_pos++));
				item.setArray(c.getInt(cursor_pos++));
				item.setInfluence(c.getInt(cursor_pos++));
				item.setDraw_count(c.getInt(cursor_pos++));
				item.setLot_group_1(c.getInt(cursor_pos++));
				item.setLot_group_2(c.getInt(cursor_pos++));
				item.setLot_group_3(c.getInt(cursor_pos++));
				item.setLot_group_4(c.getInt(cursor_pos++));
				item.setLot_group_5(c.getInt(cursor_pos++));
				item.setLot_group_6(c.getInt(cursor_pos++));
				item.setLot_group_7(c.getInt(cursor_pos++));
				item.setLot_group_8(c.getInt(cursor_pos++));
				item.setLot_group_9(c.getInt(cursor_pos++));
				item.setLot_group_10(c.getInt(cursor_pos++));
				item.setLot_limit(c.getInt(cursor_pos++));
				item.setLot_limit_value_1(c.getInt(cursor_pos++));
				item.setLot_limit_value_2(c.getInt(cursor_pos++));
				item.setLot_limit_value_3(c.getInt(cursor_pos++));
				item.setEnable_flag(c.getInt(cursor_pos++));

				// SparseArray.put overwrites an existing key, so the result is keyed by _id and a
				// repeated id keeps the last row read.
				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 抽選演出DB登録
	private void statementLotLayout(String statement,
			List<DBMasterLotLayout> list) {
		// A null list returns before deleteStatement runs, so the table is left as it was. An
		// empty list still reaches deleteStatement and then inserts nothing.
		if (list == null) {
			return;
		}

		deleteStatement("lot_layout_master");

		// コンパイル
		SQLiteStatement stmt = null;
		// compileStatement sits outside the try, so if it throws there is nothing to close. The
		// statement is compiled once and reused for every row in the list.
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotLayout data : list) {
				int bind_num = 1;

				// Placeholders are numbered from 1, and bind_num starts again at 1 for every row.
				// Each row rebinds all ten values (1..10), so nothing is left over from the row
				// before.
				stmt.bindLong(bind_num++, data.getId());
				stmt.bindString(bind_num++, data.getUrl());
				stmt.bindString(bind_num++, data.getImage());
				stmt.bindLong(bind_num++, data.getSlot_1());
				stmt.bindLong(bind_num++, data.getSlot_2());
				stmt.bindLong(bind_num++, data.getOrder_num());
				stmt.bindLong(bind_num++, data.getMenu_button_priority());
				stmt.bindString(bind_num++, data.getMenu_button_image());
				stmt.bindString(bind_num++, data.getPickup());
				stmt.bindLong(bind_num++, data.getLot_message_id());

				// This method opens no transaction of its own. bindString throws on a null value,
				// so a null string from any getter stops the loop part way, and rows inserted
				// before it are not undone here.
				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 抽選演出DB登録
	 * 
	 * @param list
	 */
	public void addLotLayout(List<DBMasterLotLayout> list) {
		// Ten columns and ten placeholders; the binds in statementLotLayout fill them in this same
		// order.
		statementLotLayout("REPLACE INTO lot_layout_master(_id,url,image,slot_1,slot_2,order_num,menu_button_priority,menu_button_image,pickup,lot_message_id) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * 抽選演出マスタ読込
	 * 
	 * @return
	 */
	public SparseArray<MasterLotLayout> getLotLayout(HashSet<String> dl_img_names) {

		Cursor c = null;
		SparseArray<MasterLotLayout> map = new SparseArray<MasterLotLayout>();

		try {
			String sql = getSelect("lot_layout_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotLayout item = new MasterLotLayout();
				item.setId(c.getInt(pos++));
				item.setUrl(c.getString(pos++));
				item.setImage(c.getString(pos++));
				item.setSlot_1(c.getInt(pos++));
				item.setSlot_2(c.getInt(pos++));
				item.setOrder_num(c.getInt(pos++));
				item.setMenu_button_priority(c.getInt(pos++));
				// Only menu_button_image goes through getImgName with dl_img_names; the image
				// column two lines up is stored exactly as read.
				item.setMenu_button_image(getImgName(c.getString(pos++),
						dl_img_names));
				item.setPickup(c.getString(pos++));
				item.setLot_message_id(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 抽選メッセージDB登録
	private void statementLotMessage(String statement,
			List<DBMasterLotMessage> list) {
		if (list == null) {
			return;
		}

		deleteStatement("lot_message_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotMessage data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindString(bind_num++, data.getMessage());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 抽選メッセージDB登録
	 * 
	 * @param list
	 */
	public void addLotMessage(List<DBMasterLotMessage> list) {
		statementLotMessage(
				"REPLACE INTO lot_message_master(_id,message) values(?, ?);",
				list);
	}

	/**
	 * 抽選メッセージマスタデータ取得
	 * 
	 * @return
	 */
	public SparseArray<MasterLotMessage> getLotMessage() {
		Cursor c = null;
		SparseArray<MasterLotMessage> map = new SparseArray<MasterLotMessage>();

		try {
			String sql = getSelect("lot_message_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotMessage item = new MasterLotMessage();
				item.setId(c.getInt(pos++));
				item.setMessage(c.getString(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 抽選テーブル割り振りL
	private void statementLotPayGroup(String statement,
			List<DBMasterLotPayGroup> list) {
		if (list == null) {
			return;
		}

		deleteStatement("lot_pay_group_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotPayGroup data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getLot_kind());
				stmt.bindLong(bind_num++, data.getLot_group());
				stmt.bindLong(bind_num++, data.getLot_present_id());
				stmt.bindLong(bind_num++, data.getCount_min());
				stmt.bindLong(bind_num++, data.getCount_max());
				stmt.bindLong(bind_num++, data.getLot_lv_min());
				stmt.bindLong(bind_num++, data.getLot_lv_max());
				stmt.bindLong(bind_num++, data.getLot_skill_lv_min());
				stmt.bindLong(bind_num++, data.getLot_skill_lv_max());
				stmt.bindLong(bind_num++, data.getLot_luck_min());
				stmt.bindLong(bind_num++, data.getLot_luck_max());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 抽選テーブル割り振りL
	 * 
	 * @param list
	 */
	public void addLotPayGroup(List<DBMasterLotPayGroup> list) {
		// Twelve columns and twelve placeholders, bound in this order by statementLotPayGroup.
		statementLotPayGroup(
				"REPLACE INTO lot_pay_group_master(_id,lot_kind,lot_group,lot_present_id,count_min,count_max,lot_lv_min,lot_lv_max,lot_skill_lv_min,lot_skill_lv_max,lot_luck_min,lot_luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * 抽選テーブルお割り振りデータL取得
	 * 
	 * @return
	 */
	public SparseArray<MasterLotPayGroup> getLotPayGroup() {
		Cursor c = null;
		SparseArray<MasterLotPayGroup> map = new SparseArray<MasterLotPayGroup>();

		try {
			String sql = getSelect("lot_pay_group_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotPayGroup item = new MasterLotPayGroup();
				item.setId(c.getInt(pos++));
				item.setLot_kind(c.getInt(pos++));
				item.setLot_group(c.getInt(pos++));
				item.setLot_present_id(c.getInt(pos++));
				item.setCount_min(c.getInt(pos++));
				item.setCount_max(c.getInt(pos++));
				item.setLot_lv_min(c.getInt(pos++));
				item.setLot_lv_max(c.getInt(pos++));
				item.setLot_skill_lv_min(c.getInt(pos++));
				item.setLot_skill_lv_max(c.getInt(pos++));
				item.setLot_luck_min(c.getInt(pos++));
				item.setLot_luck_max(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// おまけ設定DB登録
	private void statementLotOmake(String statement,
			List<DBMasterLotOmake> list) {
		if (list == null) {
			return;
		}

		deleteStatement("lot_omake_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotOmake data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getGroup_id());
				stmt.bindLong(bind_num++, data.getStep_id());
				stmt.bindLong(bind_num++, data.getLot_group_id());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * おまけ設定DB登録
	 * 
	 * @param list
	 */
	public void addLotOmake(List<DBMasterLotOmake> list) {
		statementLotOmake(
				"REPLACE INTO lot_omake_master(_id,group_id,step_id,lot_group_id) values (?, ?, ?, ?);",
				list);
	}

	/**
	 * おまけ設定取得
	 * 
	 * @return
	 */
	public SparseArray<MasterLotOmake> getLotOmake() {
		Cursor c = null;
		SparseArray<MasterLotOmake> map = new SparseArray<MasterLotOmake>();

		try {
			String sql = getSelect("lot_omake_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotOmake item = new MasterLotOmake();
				item.setId(c.getInt(pos++));
				item.setGroup_id(c.getInt(pos++));
				item.setStep_id(c.getInt(pos++));
				item.setLot_group_id(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 課金ショップアイテムDB登録
	private void statementShopItem(String statement,
			List<DBMasterShopItem> list) {
		if (list == null) {
			return;
		}

		deleteStatement("shop_item_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			int bind_num;
			// statement実行
			for (DBMasterShopItem data : list) {
				bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindString(bind_num++, data.getProduct_id());
				stmt.bindString(bind_num++, data.getDisplay_name());
				stmt.bindString(bind_num++, data.getDisplay_comment());
				stmt.bindLong(bind_num++, data.getOs_type());
				stmt.bindLong(bind_num++, data.getCategory());
				stmt.bindString(bind_num++, data.getImage());
				stmt.bindLong(bind_num++, data.getPrice());
				stmt.bindLong(bind_num++, data.getItem_group());
				stmt.bindLong(bind_num++, data.getNumber());
				stmt.bindLong(bind_num++, data.getConsumable());
				stmt.bindString(bind_num++, data.getShop_start_date());
				stmt.bindString(bind_num++, data.getShop_end_date());
				stmt.bindLong(bind_num++, data.getEnable());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 課金ショップアイテムDB登録
	 * 
	 * @param list
	 */
	public void addShopItem(List<DBMasterShopItem> list) {
		// Fourteen columns and fourteen placeholders, bound in this order by statementShopItem.
		statementShopItem("REPLACE INTO shop_item_master(_id,product_id,display_name,display_comment,os_type,category,image,price,item_group,number,consumable,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * 課金ショップアイテムDB取得
	 * 
	 * @return
	 */
	public SparseArray<MasterShopItem> getShopItem() {
		Cursor c = null;
		SparseArray<MasterShopItem> map = new SparseArray<MasterShopItem>();

		try {
			String sql = getSelect("shop_item_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterShopItem item = new MasterShopItem();
				item.setId(c.getInt(pos++));
				// The display_name column is read into setName and display_comment into
				// setComment, matched only by position.
				item.setProduct_id(c.getString(pos++));
				item.setName(c.getString(pos++));
				item.setComment(c.getString(pos++));
				item.setOs_type(c.getInt(pos++));
				item.setCategory(c.getInt(pos++));
				item.setImage(c.getString(pos++));
				item.setPrice(c.getInt(pos++));
				item.setItem_group(c.getInt(pos++));
				item.setNumber(c.getInt(pos++));
				item.setConsumable(c.getInt(pos++));
				item.setStart_date(c.getString(pos++));
				item.setEnd_date(c.getString(pos++));
				item.setEnable(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// ポイント交換ショップアイテムDB登録
	private void statementTicketShopItem(String statement,
			List<DBMasterTicketShopItem> list) {
		if (list == null) {
			return;
		}

		deleteStatement("ticket_shop_item_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			int bind_num;
			// statement実行
			for (DBMasterTicketShopItem data : list) {
				bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getNumber());
				stmt.bindLong(bind_num++, data.getType());
				stmt.bindString(bind_num++, data.getDisplay_name());
				stmt.bindString(bind_num++, data.getDisplay_comment());
				stmt.bindLong(bind_num++, data.getPrice());
				stmt.bindLong(bind_num++, data.getItem_id());
				stmt.bindLong(bind_num++, data.getItem_count());
				stmt.bindLong(bind_num++, data.getConsumable());
				stmt.bindString(bind_num++, data.getImage_background());
				stmt.bindString(bind_num++, data.getImage_icon());
				stmt.bindString(bind_num++, data.getImage_button());
				stmt.bindString(bind_num++, data.getShop_start_date());
				stmt.bindString(bind_num++, data.getShop_end_date());
				stmt.bindLong(bind_num++, data.getEnable());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * ポイント交換ショップアイテムDB登録
	 * 
	 * @param list
	 */
	public void addTicketShopItem(List<DBMasterTicketShopItem> list) {
		// Fifteen columns and fifteen placeholders, bound in this order by
		// statementTicketShopItem.
		statementTicketShopItem("REPLACE INTO ticket_shop_item_master(_id,number,type,display_name,display_comment,price,item_id,item_count,consumable,image_background,image_icon,image_button,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * ポイント交換ショップアイテムDB取得
	 * 
	 * @return
	 */
	public SparseArray<MasterTicketShopItem> getTicketShopItem() {
		Cursor c = null;
		SparseArray<MasterTicketShopItem> map = new SparseArray<MasterTicketShopItem>();

		try {
			String sql = getSelect("ticket_shop_item_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterTicketShopItem item = new MasterTicketShopItem();
				item.setId(c.getInt(pos++));
				item.setNumber(c.getInt(pos++));
				item.setType(c.getInt(pos++));
				// The display_name and display_comment columns land in setName and setComment
				// here, matched only by position.
				item.setName(c.getString(pos++));
				item.setComment(c.getString(pos++));
				item.setPrice(c.getInt(pos++));
				item.setItem_id(c.getInt(pos++));
				item.setItem_count(c.getInt(pos++));
				item.setConsumable(c.getInt(pos++));
				item.setImage_background(c.getString(pos++));
				item.setImage_icon(c.getString(pos++));
				item.setImage_button(c.getString(pos++));
				item.setStart_date(c.getString(pos++));
				item.setEnd_date(c.getString(pos++));
				item.setEnable(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// イベントDB登録
	private void statementCityEpisode(String statement,
			List<DBMasterCityEpisode> list) {
		if (list == null) {
			return;
		}

		deleteStatement("city_episode_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterCityEpisode data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getInfluence());
				stmt.bindLong(bind_num++, data.getScenario_level());
				stmt.bindLong(bind_num++, data.getCity_group_id());
				stmt.bindLong(bind_num++, data.getEpisode_id());
				stmt.bindLong(bind_num++, data.getGet_first_chara_id());
				stmt.bindLong(bind_num++, data.getGet_all_s_item_id());
				stmt.bindLong(bind_num++, data.getGet_all_s_item_count());
				stmt.bindLong(bind_num++, data.getLuck_min());
				stmt.bindLong(bind_num++, data.getLuck_max());
				stmt.bindLong(bind_num++, data.getCity_field_id());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * イベントDB登録
	 * 
	 * @param list
	 */
	public void addCityEpisode(List<DBMasterCityEpisode> list) {
		// The pieces join into 11 columns and 11 placeholders (2 + 4 + 5); keep both counts equal
		// when the string is split differently.
		statementCityEpisode("REPLACE INTO city_episode_master(_id,influence,scenario_level,city_group_id,episode_id,get_first_chara_id," +
				"get_all_s_item_id,get_all_s_item_count,luck_min,luck_max,city_field_id) values (?, ?, " +
				"?, ?, ?, ?, " +
				"?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * イベント取得
	 * 
	 * @return
	 */
	public SparseArray<MasterCityEpisode> getCityEpisode() {
		Cursor c = null;
		SparseArray<MasterCityEpisode> map = new SparseArray<MasterCityEpisode>();

		try {
			String sql = getSelect("city_episode_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int cursor_pos = 0;
				MasterCityEpisode item = new MasterCityEpisode();
				item.setId(c.getInt(cursor_pos++));
				// influence, scenario_level and city_group_id are read with getShort, so stored
				// values must fit in a short (-32768 to 32767) to come back unchanged.
				item.setInfluence(c.getShort(cursor_pos++));
				item.setScenario_level(c.getShort(cursor_pos++));
				item.setCity_group_id(c.getShort(cursor_pos++));
				item.setEpisode_id(c.getInt(cursor_pos++));
				item.setGet_first_chara_id(c.getInt(cursor_pos++));
				item.setGet_all_s_item_id(c.getInt(cursor_pos++));
				item.setGet_all_s_item_count(c.getInt(cursor_pos++));
				item.setLuck_min(c.getInt(cursor_pos++));
				item.setLuck_max(c.getInt(cursor_pos++));
				item.setCity_field_id(c.getInt(cursor_pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 武将プレゼントDB登録
	private void statementCharacterPresent(String statement,
			List<DBMasterCharacterPresent> list) {
		if (list == null) {
			return;
		}

		deleteStatement("character_present_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterCharacterPresent data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getCharacter_id());
				stmt.bindLong(bind_num++, data.getLevel());
				stmt.bindLong(bind_num++, data.getSkill_lv());
				stmt.bindLong(bind_num++, data.getLuck());
				stmt.bindLong(bind_num++, data.getInfluence_1());
				stmt.bindLong(bind_num++, data.getInfluence_2());
				stmt.bindLong(bind_num++, data.getInfluence_3());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 武将プレゼントDB登録
	 * 
	 * @param list
	 */
	public void addCharacterPresent(List<DBMasterCharacterPresent> list) {
		// Eight columns and eight placeholders, bound in this order by statementCharacterPresent.
		statementCharacterPresent("REPLACE INTO character_present_master(_id,character_id,level,skill_lv,luck,influence_1,influence_2,influence_3) values (?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}
}

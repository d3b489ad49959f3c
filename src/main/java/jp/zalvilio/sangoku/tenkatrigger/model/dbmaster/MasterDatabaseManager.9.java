package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCollaboReceiveUrl;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterGameLimit;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboReceiveUrl;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterGameLimit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;

/**
 * Reads master tables into sparse arrays and rewrites them from lists
 * using prepared statements.
 */
public class MasterDatabaseManager implements IRestOperationCallback {

    /**
     * Must refer to an open database before any add or get method runs, because none of them
     * checks it for null.
     */
    private SQLiteDatabase db;

    /**
     * character_present_master
     */
    public SparseArray<MasterCharacterPresent> getCharacterPresent() {
        Cursor c = null;
        SparseArray<MasterCharacterPresent> map = new SparseArray<MasterCharacterPresent>();
        try {
            // Column positions below assume getSelect returns the columns in this order. Index 0
            // must be the id, since it becomes the array key.
            c = db.rawQuery(getSelect(
                    "character_present_master"), null);
            // The result of moveToFirst is ignored. On an empty result cnt is 0, so no column is
            // read and an empty array is returned, never null.
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCharacterPresent item = new MasterCharacterPresent();
                item.setId(c.getInt(0));
                item.setCharacter_id(c.getInt(1));
                item.setLevel(c.getInt(2));
                item.setSkill_lv(c.getInt(3));
                item.setLuck(c.getInt(4));
                item.setInfluence_1(c.getInt(5));
                item.setInfluence_2(c.getInt(6));
                item.setInfluence_3(c.getInt(7));
                // SparseArray.put replaces an existing key, so if two rows share an id only the
                // later one is kept.
                map.put(item.getId(), item);
                c.moveToNext();
            }
            // Returning inside try still runs finally. The cursor is closed only after the array
            // is built, and the items keep the values already read from it.
            return map;
        } finally {
            // c is still null if rawQuery throws, hence the check.
            if (c != null)
                c.close();
        }
    }

    private void statementCollaboReceiveUrl(
            String statement, List<DBMasterCollaboReceiveUrl> list) {
        // A null list leaves the table untouched. An empty list still runs deleteStatement and
        // then inserts nothing.
        if (list != null) {
            // This runs before compileStatement, so it has already happened if compiling or any
            // later insert fails.
            deleteStatement("collabo_receive_url_master");
            // compileStatement sits outside try because if it throws there is no statement to
            // close.
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCollaboReceiveUrl item : list) {
                    // Bind indices are 1-based and follow the column list of the REPLACE in
                    // addCollaboReceiveUrl. Changing one without the other shifts values into the
                    // wrong columns.
                    stmt.bindLong(1, item.getId());
                    // bindString throws IllegalArgumentException on null. A null field stops the
                    // loop, and the earlier items have already been executed.
                    stmt.bindString(2, item.getUrl_code());
                    stmt.bindString(3, item.getItem_code());
                    stmt.bindString(4, item.getMessage());
                    stmt.bindString(5, item.getStart_date());
                    stmt.bindString(6, item.getEnd_date());
                    // The one compiled statement is reused for every item. Every index is rebound
                    // each pass, so no value carries over from the previous item.
                    stmt.executeInsert();
                }
            } finally {
                // Closed even when a bind or insert throws.
                stmt.close();
            }
        }
    }

    /**
     * コラボ報酬受け取りマスタ
     */
    public void addCollaboReceiveUrl(List<DBMasterCollaboReceiveUrl> list) {
        // REPLACE INTO overwrites a row that conflicts on a unique key instead of failing. The
        // parameter count here must match the six binds in statementCollaboReceiveUrl.
        statementCollaboReceiveUrl("REPLACE INTO collabo_receive_url_master(_id,url_code,item_code,message,start_date,end_date) values (?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * コラボ報酬受け取りマスタ
     */
    public SparseArray<MasterCollaboReceiveUrl> getCollaboReceiveUrl() {
        Cursor c = null;
        SparseArray<MasterCollaboReceiveUrl> map =
                new SparseArray<MasterCollaboReceiveUrl>();
        try {
            c = db.rawQuery(getSelect(
                    "collabo_receive_url_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCollaboReceiveUrl item = new MasterCollaboReceiveUrl();
                // Cursor column n-1 holds what statementCollaboReceiveUrl binds at index n. For
                // example, end_date is bound at 6 and read at 5.
                item.setId(c.getInt(0));
                item.setUrl_code(c.getString(1));
                item.setItem_code(c.getString(2));
                item.setMessage(c.getString(3));
                item.setStart_date(c.getString(4));
                item.setEnd_date(c.getString(5));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementCollaboSend(
            String statement, List<DBMasterCollaboSend> list) {
        // Same rules as statementCollaboReceiveUrl: null skips everything, empty only runs
        // deleteStatement, and a null string field stops the loop.
        if (list != null) {
            deleteStatement("collabo_send_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCollaboSend item : list) {
                    // Eleven binds in the order of the column list in addCollaboSend. Strings
                    // start at index 3.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getEpisode_master());
                    stmt.bindString(3, item.getUrl_scheme());
                    stmt.bindString(4, item.getUrl_store_ios());
                    stmt.bindString(5, item.getUrl_store_android());
                    stmt.bindString(6, item.getImage());
                    stmt.bindString(7, item.getTitle_message());
                    stmt.bindString(8, item.getSuccess_message());
                    stmt.bindString(9, item.getNotfound_message());
                    stmt.bindString(10, item.getStart_date());
                    stmt.bindString(11, item.getEnd_date());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * コラボ送信　マスタ　
     */
    public void addCollaboSend(List<DBMasterCollaboSend> list) {
        // Eleven placeholders that must match the eleven binds in statementCollaboSend.
        statementCollaboSend("REPLACE INTO collabo_send_master(_id,episode_master,url_scheme,url_store_ios,url_store_android,image,title_message,success_message,notfound_message,start_date,end_date)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * コラボ送信　マスタ
     */
    public SparseArray<MasterCollaboSend> getCollaboSend() {
        Cursor c = null;
        SparseArray<MasterCollaboSend> map =
                new SparseArray<MasterCollaboSend>();
        try {
            c = db.rawQuery(
                    getSelect("collabo_send_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCollaboSend item = new MasterCollaboSend();
                // Column n-1 matches bind index n of statementCollaboSend. For example, image is
                // bound at 6 and read at 5.
                item.setId(c.getInt(0));
                item.setEpisode_master(c.getInt(1));
                item.setUrl_scheme(c.getString(2));
                item.setUrl_store_ios(c.getString(3));
                item.setUrl_store_android(c.getString(4));
                item.setImage(c.getString(5));
                item.setTitle_message(c.getString(6));
                item.setSuccess_message(c.getString(7));
                item.setNotfound_message(c.getString(8));
                item.setStart_date(c.getString(9));
                item.setEnd_date(c.getString(10));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementEvoItemGroup(
            String statement, List<DBMasterEvoItemGroup> list) {
        // A null list leaves evo_item_group_master untouched. An empty list only runs
        // deleteStatement.
        if (list != null) {
            deleteStatement("evo_item_group_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterEvoItemGroup item : list) {
                    // All eleven values are bound as longs, in pairs of item id and count after
                    // the id, matching the column list in addEvoItemGroup.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getItem_id_1());
                    stmt.bindLong(3, item.getNum_1());
                    stmt.bindLong(4, item.getItem_id_2());
                    stmt.bindLong(5, item.getNum_2());
                    stmt.bindLong(6, item.getItem_id_3());
                    stmt.bindLong(7, item.getNum_3());
                    stmt.bindLong(8, item.getItem_id_4());
                    stmt.bindLong(9, item.getNum_4());
                    stmt.bindLong(10, item.getItem_id_5());
                    stmt.bindLong(11, item.getNum_5());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 進化素材グループマスタ
     */
    public void addEvoItemGroup(List<DBMasterEvoItemGroup> list) {
        statementEvoItemGroup("REPLACE INTO evo_item_group_master(_id,item_id_1,num_1,item_id_2,num_2,item_id_3,num_3,item_id_4,num_4,item_id_5,num_5)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 進化素材グループ　マスタ
     */
    public SparseArray<MasterEvoItemGroup> getEvoItemGroup() {
        Cursor c = null;
        SparseArray<MasterEvoItemGroup> map =
                new SparseArray<MasterEvoItemGroup>();
        try {
            c = db.rawQuery(getSelect(
                    "evo_item_group_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterEvoItemGroup item = new MasterEvoItemGroup();
                // Columns alternate item id and count. Pair k is read from columns 2k-1 and 2k, so
                // pair 5 comes from 9 and 10.
                item.setId(c.getInt(0));
                item.setItem_id_1(c.getInt(1));
                item.setNum_1(c.getInt(2));
                item.setItem_id_2(c.getInt(3));
                item.setNum_2(c.getInt(4));
                item.setItem_id_3(c.getInt(5));
                item.setNum_3(c.getInt(6));
                item.setItem_id_4(c.getInt(7));
                item.setNum_4(c.getInt(8));
                item.setItem_id_5(c.getInt(9));
                item.setNum_5(c.getInt(10));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementGameLimit(
            String statement, List<DBMasterGameLimit> list) {
        // A null list leaves game_limit_master untouched. An empty list only runs deleteStatement.
        if (list != null) {
            deleteStatement("game_limit_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterGameLimit item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getScenario_lv());
                    stmt.bindLong(3, item.getSortie_max_num());
                    stmt.bindLong(4, item.getCity_max_num());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * ゲーム制限マスタ
     */
    public void addGameLimit(List<DBMasterGameLimit> list) {
        statementGameLimit("REPLACE INTO game_limit_master(_id,scenario_lv,sortie_max_num,city_max_num) values (?, ?, ?, ?);",
                list);
    }

    /**
     * ゲーム制限　マスタ
     */
    public SparseArray<MasterGameLimit> getGameLimit() {
        Cursor c = null;
        SparseArray<MasterGameLimit> map =
                new SparseArray<MasterGameLimit>();
        try {
            c = db.rawQuery(getSelect(
                    "game_limit_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterGameLimit item = new MasterGameLimit();
                // Column n-1 matches bind index n of statementGameLimit. For example, city_max_num
                // is bound at 4 and read at 3.
                item.setId(c.getInt(0));
                item.setScenario_lv(c.getInt(1));
                item.setSortie_max_num(c.getInt(2));
                item.setCity_max_num(c.getInt(3));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementSangokuConst(
            String statement, List<DBMasterSangokuConst> list) {
        // A null list leaves sangoku_const_master untouched. An empty list only runs
        // deleteStatement.
        if (list != null) {
            deleteStatement("sangoku_const_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterSangokuConst item : list) {
                    // Seventeen long binds in the column order of addSangokuConst. Inserting a
                    // field in the middle shifts every later index.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2,
                            item.getPrisoner_escape_time_hour());
                    stmt.bindLong(3,
                            item.getPrisoner_chance_time_min());
                    stmt.bindLong(4,
                            item.getPrisoner_chara_price_per());
                    stmt.bindLong(5,
                            item.getComp_base_price());
                    stmt.bindLong(6,
                            item.getComp_bonus_level());
                    stmt.bindLong(7,
                            item.getComp_bonus_same_chara());
                    stmt.bindLong(8,
                            item.getComp_bonus_same_influence());
                    stmt.bindLong(9,
                            item.getComp_bonus_great_success());
                    stmt.bindLong(10,
                            item.getMax_scenario_lv());
                    stmt.bindLong(11,
                            item.getMax_chara_space());
                    stmt.bindLong(12,
                            item.getMax_normal_lot_num());
                    stmt.bindLong(13,
                            item.getMax_pvp_lot_num());
                    stmt.bindLong(14,
                            item.getMax_rvr_lot_num());
                    stmt.bindLong(15,
                            item.getMax_resource_lot_num());
                    stmt.bindLong(16,
                            item.getChara_point_shop_valid_flag());
                    stmt.bindLong(17,
                            item.getPresent_limit_day());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 定数マスタ
     */
    public void addSangokuConst(List<DBMasterSangokuConst> list) {
        // Seventeen placeholders that must stay equal to the bind count in statementSangokuConst.
        statementSangokuConst("REPLACE INTO sangoku_const_master(_id,prisoner_escape_time_hour,prisoner_chance_time_min,prisoner_chara_price_per,comp_base_price,comp_bonus_level,comp_bonus_same_chara,comp_bonus_same_influence,comp_bonus_great_success,max_scenario_lv,max_chara_space,max_normal_lot_num,max_pvp_lot_num,max_rvr_lot_num,max_resource_lot_num,chara_point_shop_valid_flag,present_limit_day) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 定数　マスタ
     */
    public SparseArray<MasterSangokuConst> getSangokuConst() {
        Cursor c = null;
        SparseArray<MasterSangokuConst> map =
                new SparseArray<MasterSangokuConst>();
        try {
            c = db.rawQuery(getSelect(
                    "sangoku_const_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterSangokuConst item = new MasterSangokuConst();
                // Column n-1 matches bind index n of statementSangokuConst. For example,
                // present_limit_day is bound at 17 and read at 16.
                item.setId(c.getInt(0));
                item.setPrisoner_escape_time_hour(
                        c.getInt(1));
                item.setPrisoner_chance_time_min(
                        c.getInt(2));
                item.setPrisoner_chara_price_per(
                        c.getInt(3));
                item.setComp_base_price(
                        c.getInt(4));
                item.setComp_bonus_level(
                        c.getInt(5));
                item.setComp_bonus_same_chara(
                        c.getInt(6));
                item.setComp_bonus_same_influence(
                        c.getInt(7));
                item.setComp_bonus_great_success(
                        c.getInt(8));
                item.setMax_scenario_lv(
                        c.getInt(9));
                item.setMax_chara_space(
                        c.getInt(10));
                item.setMax_normal_lot_num(
                        c.getInt(11));
                item.setMax_pvp_lot_num(
                        c.getInt(12));
                item.setMax_rvr_lot_num(
                        c.getInt(13));
                item.setMax_resource_lot_num(
                        c.getInt(14));
                item.setChara_point_shop_valid_flag(
                        c.getInt(15));
                item.setPresent_limit_day(
                        c.getInt(16));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementCharacterBonus(
            String statement, List<DBMasterCharacterBonus> list) {
        // A null list leaves character_bonus_master untouched. An empty list only runs
        // deleteStatement. Any null date or time string throws partway through.
        if (list != null) {
            deleteStatement("character_bonus_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCharacterBonus item : list) {
                    // Longs and strings are interleaved. Indices 10, 11, 13 and 14 are strings and
                    // the rest are longs, following the column list in addCharacterBonus.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2,
                            item.getPrisoner_escape_bonus());
                    stmt.bindLong(3,
                            item.getPrisoner_chance_bonus());
                    stmt.bindLong(4,
                            item.getChara_price_bonus());
                    stmt.bindLong(5,
                            item.getPrisoner_chara_price_bonus());
                    stmt.bindLong(6,
                            item.getComp_exp_bonus());
                    stmt.bindLong(7,
                            item.getComp_base_price_bonus());
                    stmt.bindLong(8,
                            item.getComp_great_success_bonus());
                    stmt.bindLong(9,
                            item.getComp_skill_lvup_bonus());
                    stmt.bindString(10,
                            item.getStart_date());
                    stmt.bindString(11,
                            item.getEnd_date());
                    stmt.bindLong(12,
                            item.getRegular_bonus_flag());
                    stmt.bindString(13,
                            item.getStart_time());
                    stmt.bindString(14,
                            item.getEnd_time());
                    stmt.bindLong(15,
                            item.getWeekday_id());
                    // valid is bound as a number here and read back as an int at column 15.
                    stmt.bindLong(16, item.getValid());
                    stmt.bindLong(17,
                            item.getChara_point_price_bonus());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 武将補正ボーナスマスタ
     */
    public void addCharacterBonus(List<DBMasterCharacterBonus> list) {
        // Seventeen placeholders that must match the seventeen binds in statementCharacterBonus.
        statementCharacterBonus("REPLACE INTO character_bonus_master(_id,prisoner_escape_bonus,prisoner_chance_bonus,chara_price_bonus,prisoner_chara_price_bonus,comp_exp_bonus,comp_base_price_bonus,comp_great_success_bonus,comp_skill_lvup_bonus,start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid,chara_point_price_bonus) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 武将補正ボーナスマスタ
     */
    public SparseArray<MasterCharacterBonus> getCharacterBonus() {
        Cursor c = null;
        SparseArray<MasterCharacterBonus> map =
                new SparseArray<MasterCharacterBonus>();
        try {
            c = db.rawQuery(getSelect(
                    "character_bonus_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCharacterBonus item = new MasterCharacterBonus();
                // Column n-1 matches bind index n of statementCharacterBonus. For example, valid
                // is bound at 16 and read at 15.
                item.setId(c.getInt(0));
                item.setPrisoner_escape_bonus(c.getInt(1));
                item.setPrisoner_chance_bonus(c.getInt(2));
                item.setChara_price_bonus(c.getInt(3));
                item.setPrisoner_chara_price_bonus(
                        c.getInt(4));
                item.setComp_exp_bonus(c.getInt(5));
                item.setComp_base_price_bonus(c.getInt(6));
                item.setComp_great_success_bonus(
                        c.getInt(7));
                item.setComp_skill_lvup_bonus(c.getInt(8));
                item.setStart_date(c.getString(9));
                item.setEnd_date(c.getString(10));
                item.setRegular_bonus_flag(c.getInt(11));
                item.setStart_time(c.getString(12));
                item.setEnd_time(c.getString(13));
                item.setWeekday_id(c.getInt(14));
                // Kept as an int here, unlike sortie_bonus_master, where valid becomes a boolean.
                item.setValid(c.getInt(15));
                item.setChara_point_price_bonus(
                        c.getInt(16));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementSortieBonus(
            String statement, List<DBMasterSortieBonus> list) {
        // A null list leaves sortie_bonus_master untouched. An empty list only runs
        // deleteStatement. Any null date or time string throws partway through.
        if (list != null) {
            deleteStatement("sortie_bonus_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterSortieBonus item : list) {
                    // Indices 9, 10, 12 and 13 are strings and the rest are longs, following the
                    // column list in addSortieBonus.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getField_id());
                    stmt.bindLong(3, item.getBonus_exp());
                    stmt.bindLong(4, item.getBonus_coin());
                    stmt.bindLong(5, item.getBonus_search());
                    stmt.bindLong(6, item.getBonus_captive());
                    stmt.bindLong(7, item.getBonus_trap());
                    stmt.bindLong(8, item.getBonus_luck());
                    stmt.bindString(9, item.getStart_date());
                    stmt.bindString(10, item.getEnd_date());
                    stmt.bindLong(11, item.getRegular_bonus_flag());
                    stmt.bindString(12, item.getStart_time());
                    stmt.bindString(13, item.getEnd_time());
                    stmt.bindLong(14, item.getWeekday_id());
                    stmt.bindLong(15, item.getValid());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 出撃ボーナスマスタ
     */
    public void addSortieBonus(List<DBMasterSortieBonus> list) {
        // Fifteen placeholders that must match the fifteen binds in statementSortieBonus.
        statementSortieBonus("REPLACE INTO sortie_bonus_master(_id,field_id,bonus_exp,bonus_coin,bonus_search,bonus_captive,bonus_trap,bonus_luck,start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 出撃ボーナスマスタ
     */
    public SparseArray<MasterSortieBonus> getSortieBonus() {
        Cursor c = null;
        SparseArray<MasterSortieBonus> map =
                new SparseArray<MasterSortieBonus>();
        try {
            c = db.rawQuery(getSelect(
                    "sortie_bonus_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterSortieBonus item = new MasterSortieBonus();
                // Column n-1 matches bind index n of statementSortieBonus. For example, valid is
                // bound at 15 and read at 14.
                item.setId(c.getInt(0));
                item.setField_id(c.getInt(1));
                item.setBonus_exp(c.getInt(2));
                item.setBonus_coin(c.getInt(3));
                item.setBonus_search(c.getInt(4));
                item.setBonus_captive(c.getInt(5));
                item.setBonus_trap(c.getInt(6));
                item.setBonus_luck(c.getInt(7));
                item.setStart_date(c.getString(8));
                item.setEnd_date(c.getString(9));
                item.setRegular_bonus_flag(c.getInt(10));
                item.setStart_time(c.getString(11));
                item.setEnd_time(c.getString(12));
                item.setWeekday_id(c.getInt(13));
                // Any nonzero value reads as true, so a stored 2 gives true the same as 1.
                item.setValid(c.getInt(14) != 0);
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }
}

package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterExp;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCityEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterHistory;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStageEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterTips;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHistory;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTips;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;

/**
 * Each master table has a pair of methods. The add method clears and rewrites the whole table from
 * a downloaded list. The get method loads it into a SparseArray keyed by _id, except user_master,
 * which is keyed by level.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
    /**
     * Every reader and writer goes through this handle, and none of them checks it for null.
     */
    private SQLiteDatabase db;

    /**
     * 同じ構文のwrapper。
     *
     * @param statement
     * @param list
     */
    private void statementReward(String statement, List<DBMasterReward> list) {
        if (list != null) {
            // The table name is handed to deleteStatement before any row is bound. A null list
            // skips this and the inserts, leaving the table as it was, while an empty list still
            // reaches this call.
            deleteStatement("reward_master");
            // Because of REPLACE, a duplicate _id within the list does not fail: the later item
            // overwrites the earlier one.
            SQLiteStatement stmt = db.compileStatement(statement);
            // No transaction is opened here, so a failing bind or insert ends the loop with the
            // earlier rows already written. The finally only releases the compiled statement.
            try {
                for (DBMasterReward item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getField_id());
                    stmt.bindLong(3, item.getReward_condition_id());
                    stmt.bindLong(4, item.getReward_type());
                    stmt.bindLong(5, item.getReward());
                    stmt.bindLong(6, item.getReward_count());
                    stmt.bindLong(7, item.getValid());
                    stmt.bindLong(8, item.getLuck_min());
                    stmt.bindLong(9, item.getLuck_max());
                    stmt.executeInsert();
                }
            } finally {
                // Closing in finally releases the compiled statement even when a bind throws
                // partway through the list.
                stmt.close();
            }
        }
    }

    /*
     * 褒章マスタ
     */
    public void addReward(List<DBMasterReward> list) {
        // Nine columns and nine placeholders. Adding a column means changing this string, the
        // binds in statementReward and the read positions in getReward together.
        statementReward(
                "REPLACE INTO reward_master(_id,field_id,reward_condition_id,reward_type,reward,reward_count,valid,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterReward> getReward() {
        Cursor c = null;
        SparseArray<MasterReward> map = new SparseArray<MasterReward>();
        try {
            // Columns are read by position, 0 to 8, in the same order as the REPLACE column list
            // in addReward. Any change to the insert column order must be mirrored here.
            c = db.rawQuery(getSelect("reward_master"), null);
            // On an empty table the count is 0, so the loop body never runs and an empty map is
            // returned. The result of moveToFirst is not needed.
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                // only valid rows are loaded
                if (c.getInt(6) != 0) {
                    final MasterReward item = new MasterReward();
                    item.setId(c.getInt(0));
                    item.setField_id(c.getInt(1));
                    item.setReward_condition_id(c.getInt(2));
                    item.setReward_type(c.getInt(3));
                    item.setReward(c.getInt(4));
                    item.setReward_count(c.getInt(5));
                    item.setLuck_min(c.getInt(7));
                    item.setLuck_max(c.getInt(8));
                    // SparseArray.put overwrites, so two rows with the same _id leave only the one
                    // read last.
                    map.put(item.getId(), item);
                }
                c.moveToNext();
            }
            return map;
        } finally {
            // The cursor is closed even when a read throws. A failed rawQuery leaves c null, which
            // this check covers.
            if (c != null) c.close();
        }
    }

    /**
     * Shared body for addSkill. Thirteen parameters, bound in the column order of the statement.
     */
    private void statementSkill(String statement, List<DBMasterSkill> list) {
        if (list != null) {
            deleteStatement("skill_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterSkill item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getEffect_master_id());
                    stmt.bindLong(3, item.getMax_level());
                    // bindString throws on null, so every skill needs a non-null name; a null here
                    // stops the loop after the earlier rows were inserted.
                    stmt.bindString(4, item.getName());
                    stmt.bindLong(5, item.getEffect_id());
                    stmt.bindLong(6, item.getEffect_value_1());
                    stmt.bindLong(7, item.getEffect_value_2());
                    stmt.bindLong(8, item.getMessage_id());
                    stmt.bindLong(9, item.getAction_timing());
                    stmt.bindLong(10, item.getPvp_flg());
                    stmt.bindLong(11, item.getTarget());
                    stmt.bindLong(12, item.getAction_count());
                    stmt.bindLong(13, item.getResist_flag());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }

        }
    }

    public void addSkill(List<DBMasterSkill> list) {
        statementSkill(
                "REPLACE INTO skill_master(_id,effect_master_id,max_level,name,effect_id,effect_value_1,effect_value_2,message_id,action_timing,pvp_flg,target,action_count,resist_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * Returns skills keyed by _id. effect_value_1 and effect_value_2 live only inside effect_def,
     * so they are lost for rows whose effect_id is 0.
     */
    public SparseArray<MasterSkill> getSkill() {
        Cursor c = null;
        SparseArray<MasterSkill> map = new SparseArray<MasterSkill>();
        try {
            c = db.rawQuery(getSelect("skill_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterSkill item = new MasterSkill();
                item.setId(c.getInt(0));
                item.setEffect_master_id(c.getInt(1));
                item.setMax_level(c.getInt(2));
                // getString returns null for a NULL name, which only a row written outside
                // addSkill could hold.
                item.setName(c.getString(3));
                // An effect_id of 0 means the skill has no effect. No EffectDefine is set, and
                // columns 5 and 6 are ignored for that row.
                int effect_id = c.getInt(4);
                if (effect_id != 0) {
                    EffectDefine ed = new EffectDefine();
                    ed.setEffect_id(effect_id);
                    ed.setArg1(c.getInt(5));
                    ed.setArg2(c.getInt(6));
                    item.setEffect_def(ed);
                }
                item.setMessage_id(c.getInt(7));
                item.setAction_timing(c.getInt(8));
                item.setPvp_flg(c.getInt(9));
                item.setTarget(c.getInt(10));
                item.setAction_count(c.getInt(11));
                item.setResist_flag(c.getInt(12));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementStageEnemy(String statement, List<DBMasterStageEnemy> list) {
        if (list != null) {
            deleteStatement("stage_enemy_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterStageEnemy item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getField_id());
                    stmt.bindLong(3, item.getGroup_id());
                    stmt.bindLong(4, item.getScenario_id());
                    stmt.bindLong(5, item.getEnemy_set_boss_id());
                    stmt.bindLong(6, item.getEnemy_set_pipsqueak_id());
                    stmt.bindLong(7, item.getStage_number());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }

        }
    }

    public void addStageEnemy(List<DBMasterStageEnemy> list) {
        statementStageEnemy(
                "REPLACE INTO stage_enemy_master(_id,field_id,group_id,scenario_id,enemy_set_boss_id,enemy_set_pipsqueak_id,stage_number) values (?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterStageEnemy> getStageEnemy() {
        Cursor c = null;
        SparseArray<MasterStageEnemy> map = new SparseArray<MasterStageEnemy>();
        try {
            c = db.rawQuery(getSelect("stage_enemy_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterStageEnemy item = new MasterStageEnemy();
                item.setId(c.getInt(0));
                item.setField_id(c.getInt(1));
                item.setGroup_id(c.getInt(2));
                item.setScenario_id(c.getInt(3));
                // Columns 4 and 5 are enemy_set_boss_id and enemy_set_pipsqueak_id from the
                // insert, and column 6 is stage_number, stored through setNumber.
                item.setEnemyset_boss_id(c.getInt(4));
                item.setEnemyset_pipsqueak_id(c.getInt(5));
                item.setNumber(c.getInt(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Shared body for addStrategy. Name and comment are bound as strings and must not be null.
     */
    private void statementStrategy(String statement,
                                   List<DBMasterStrategy> list) {
        if (list != null) {
            deleteStatement("strategy_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterStrategy item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindString(2, item.getName());
                    stmt.bindString(3, item.getComment());
                    stmt.bindLong(4, item.getEffect_id());
                    stmt.bindLong(5, item.getEffect_value_1());
                    stmt.bindLong(6, item.getEffect_value_2());
                    stmt.bindLong(7, item.getEffect_value_3());
                    stmt.bindLong(8, item.getPvp_flg());
                    stmt.bindLong(9, item.getTarget());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addStrategy(List<DBMasterStrategy> list) {
        statementStrategy(
                "REPLACE INTO strategy_master(_id,name,comment,effect_id,effect_value_1,effect_value_2,effect_value_3,pvp_flg,target) values (?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterStrategy> getStrategy() {
        Cursor c = null;
        SparseArray<MasterStrategy> map = new SparseArray<MasterStrategy>();
        try {
            c = db.rawQuery(getSelect("strategy_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterStrategy item = new MasterStrategy();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setComment(c.getString(2));
                // Same rule as skills: effect_id 0 leaves effect_def unset, and the three effect
                // values are dropped. Strategies carry a third argument, unlike skills and city
                // events.
                int effect_id = c.getInt(3);
                if (effect_id != 0) {
                    EffectDefine ed = new EffectDefine();
                    ed.setEffect_id(effect_id);
                    ed.setArg1(c.getInt(4));
                    ed.setArg2(c.getInt(5));
                    ed.setArg3(c.getInt(6));
                    item.setEffect_def(ed);
                }
                item.setPvp_flg(c.getInt(7));
                item.setTarget(c.getInt(8));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementTips(String statement, List<DBMasterTips> list) {
        if (list != null) {
            deleteStatement("tips_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterTips item : list) {
                    stmt.bindLong(1, item.getId());
                    // All six comment fields are bound as strings, so each must be non-null, even
                    // for ranks that have no text.
                    stmt.bindString(2, item.getC_rank_comment());
                    stmt.bindString(3, item.getC_rank_comment2());
                    stmt.bindString(4, item.getC_rank_comment3());
                    stmt.bindString(5, item.getB_rank_comment());
                    stmt.bindString(6, item.getA_rank_comment());
                    stmt.bindString(7, item.getS_rank_comment());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addTips(List<DBMasterTips> list) {
        statementTips(
                "REPLACE INTO tips_master(_id,c_rank_comment,c_rank_comment2,c_rank_comment3,b_rank_comment,a_rank_comment,s_rank_comment) values (?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterTips> getTips() {
        Cursor c = null;
        SparseArray<MasterTips> map = new SparseArray<MasterTips>();
        try {
            c = db.rawQuery(getSelect("tips_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterTips item = new MasterTips();
                item.setId(c.getInt(0));
                // Positions 1 to 6 follow the insert order: c, c2, c3, b, a, s.
                item.setRank_c_comment(c.getString(1));
                item.setRank_c_comment2(c.getString(2));
                item.setRank_c_comment3(c.getString(3));
                item.setRank_b_comment(c.getString(4));
                item.setRank_a_comment(c.getString(5));
                item.setRank_s_comment(c.getString(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementUser(String statement, List<DBMasterUser> list) {
        if (list != null) {
            deleteStatement("user_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterUser item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getLevel());
                    stmt.bindLong(3, item.getMax_exp());
                    stmt.bindLong(4, item.getMax_prov());
                    stmt.bindLong(5, item.getMax_chara());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addUser(List<DBMasterUser> list) {
        statementUser("REPLACE INTO user_master(_id,level,max_exp,max_prov,max_chara) values (?, ?, ?, ?, ?);", list);
    }

    public SparseArray<MasterUser> getUser() {
        Cursor c = null;
        SparseArray<MasterUser> map = new SparseArray<MasterUser>();
        try {
            c = db.rawQuery(getSelect("user_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterUser item = new MasterUser();
                item.setId(c.getInt(0));
                item.setLevel(c.getInt(1));
                // Positions 2 to 4 hold max_exp, max_prov and max_chara, mapped onto setExp_max,
                // setFood_max and setChara_max.
                item.setExp_max(c.getInt(2));
                item.setFood_max(c.getInt(3));
                item.setChara_max(c.getInt(4));
                // keyed by level, not by id
                map.put(item.getLevel(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementCharacterExp(String statement,
                                       List<DBMasterCharacterExp> list) {
        if (list != null) {
            deleteStatement("character_exp_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCharacterExp item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getRarity());
                    stmt.bindLong(3, item.getCharacter_max_lv());
                    stmt.bindLong(4, item.getMax_exp());
                    stmt.bindLong(5, item.getExp_growtype());
                    // bindString throws on null, so a missing comment is stored as an empty
                    // string; getCharacterExp then returns "" rather than null for such rows.
                    stmt.bindString(6, item.getComment() != null ? item
                            .getComment() : "");
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addCharacterExp(List<DBMasterCharacterExp> list) {
        statementCharacterExp(
                "REPLACE INTO character_exp_master(_id,rarity,character_max_lv,max_exp,exp_growtype,comment) values (?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterCharacterExp> getCharacterExp() {
        Cursor c = null;
        SparseArray<MasterCharacterExp> map = new SparseArray<MasterCharacterExp>();
        try {
            c = db.rawQuery(getSelect("character_exp_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterCharacterExp item = new MasterCharacterExp();
                item.setId(c.getInt(0));
                item.setRarity(c.getInt(1));
                item.setCharacter_max_lv(c.getInt(2));
                item.setMax_exp(c.getInt(3));
                item.setExp_growtype(c.getInt(4));
                item.setComment(c.getString(5));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementCityEvent(String statement,
                                    List<DBMasterCityEvent> list) {
        if (list != null) {
            deleteStatement("city_event_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCityEvent item : list) {
                    stmt.bindLong(1, item.getId());
                    // Name and details must be non-null for bindString.
                    stmt.bindString(2, item.getName());
                    stmt.bindString(3, item.getDetails());
                    stmt.bindLong(4, item.getEffect_id());
                    stmt.bindLong(5, item.getEffect_value_1());
                    stmt.bindLong(6, item.getEffect_value_2());
                    stmt.bindLong(7, item.getMessage_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addCityEvent(List<DBMasterCityEvent> list) {
        statementCityEvent(
                "REPLACE INTO city_event_master(_id,name,details,effect_id,effect_value_1,effect_value_2,message_id) values (?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterCityEvent> getCityEvent() {
        Cursor c = null;
        SparseArray<MasterCityEvent> map = new SparseArray<MasterCityEvent>();
        try {
            c = db.rawQuery(getSelect("city_event_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterCityEvent item = new MasterCityEvent();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setDetails(c.getString(2));
                // effect_id 0 leaves effect_def unset and skips columns 4 and 5. message_id is
                // read either way.
                int effect_id = c.getInt(3);
                if (effect_id != 0) {
                    EffectDefine ed = new EffectDefine();
                    ed.setEffect_id(effect_id);
                    ed.setArg1(c.getInt(4));
                    ed.setArg2(c.getInt(5));
                    item.setEffect_def(ed);
                }
                item.setMessage_id(c.getInt(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementHistory(String statement, List<DBMasterHistory> list) {
        if (list != null) {
            deleteStatement("history_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterHistory item : list) {
                    stmt.bindLong(1, item.getId());
                    // A null history text makes bindString throw and ends the loop at that item.
                    stmt.bindString(2, item.getHistory_text());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addHistory(List<DBMasterHistory> list) {
        // The model getter is getHistory_text, but the column is named history.
        statementHistory("REPLACE INTO history_master(_id,history) values (?, ?);", list);
    }

    public SparseArray<MasterHistory> getHistory() {
        Cursor c = null;
        SparseArray<MasterHistory> map = new SparseArray<MasterHistory>();
        try {
            c = db.rawQuery(getSelect("history_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterHistory item = new MasterHistory();
                item.setId(c.getInt(0));
                item.setHistoryText(c.getString(1));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementLot(String statement, List<DBMasterLot> list) {
        if (list != null) {
            deleteStatement("lot_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterLot item : list) {
                    // Thirty columns are bound by index, so the index order must match the column
                    // list of whatever statement is passed in.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getLot_name());
                    stmt.bindLong(3, item.getLot_text());
                    stmt.bindString(4, item.getLot_img());
                    stmt.bindLong(5, item.getLot_resource());
                    stmt.bindLong(6, item.getLot_resource_num());
                    stmt.bindLong(7, item.getLot_req());
                    stmt.bindLong(8, item.getLot_req_value_1());
                    stmt.bindLong(9, item.getLot_req_value_2());
                    // Start and end dates are bound as strings, so neither may be null; everything
                    // else in this row is bound as a long.
                    stmt.bindString(10, item.getLot_start_date());
                    stmt.bindString(11, item.getLot_end_date());
                    stmt.bindLong(12, item.getLot_premium());
                    stmt.bindLong(13, item.getLot_array());
                    stmt.bindLong(14, item.getInfluence());
                    stmt.bindLong(15, item.getDraw_count());
                    stmt.bindLong(16, item.getLot_group_1());
                    stmt.bindLong(17, item.getLot_group_2());
                    stmt.bindLong(18, item.getLot_group_3());
                    stmt.bindLong(19, item.getLot_group_4());
                    stmt.bindLong(20, item.getLot_group_5());
                    stmt.bindLong(21, item.getLot_group_6());
                    stmt.bindLong(22, item.getLot_group_7());
                    stmt.bindLong(23, item.getLot_group_8());
                    stmt.bindLong(24, item.getLot_group_9());
                    stmt.bindLong(25, item.getLot_group_10());
                    stmt.bindLong(26, item.getLot_limit());
                    stmt.bindLong(27, item.getLot_limit_value_1());
                    stmt.bindLong(28, item.getLot_limit_value_2());
                    stmt.bindLong(29, item.getLot_limit_value_3());
                    stmt.bindLong(30, item.getEnable_flag());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
}

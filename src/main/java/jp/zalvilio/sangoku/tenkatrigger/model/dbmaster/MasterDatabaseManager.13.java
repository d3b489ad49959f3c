package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingBattleWin;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingCoinAll;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingCoinEach;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRest;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrTerm;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingBattleWin;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingCoinAll;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingCoinEach;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRest;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTerm;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;

/**
 * Keeps the local copies of the rvr master tables. Each table has an add method that rebuilds it
 * from a downloaded list, and a get method that reads it back into a SparseArray keyed by _id.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
    private SQLiteDatabase db;

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvr(final String statement , final List<DBMasterRvr> list) {
        // A null list leaves the table untouched. An empty list still reaches the delete below, so
        // it clears the table instead of skipping it.
        if (list != null) {
            // The delete runs before any insert, so rows whose _id is missing from the new list do
            // not survive the rebuild.
            deleteStatement("rvr_master");
            // The statement is compiled once and rebound for each item. All 18 slots are rebound
            // on every pass, so no value carries over from the previous item.
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvr item : list) {
                    // Bind indexes start at 1, and index n fills the nth column named in the SQL
                    // in addRvr. Adding or reordering a column means changing both places
                    // together.
                    stmt.bindLong(1,item.getId());
                    // bindString throws IllegalArgumentException on null. A null name, start_time
                    // or end_time stops the loop after the delete has already run.
                    stmt.bindString(2,item.getName());
                    stmt.bindLong(3,item.getRank_group_id());
                    stmt.bindLong(4,item.getTop_rank_group_id());
                    stmt.bindLong(5,item.getSeason_group_id());
                    stmt.bindLong(6,item.getTerm_group_id());
                    stmt.bindLong(7,item.getRanking_coin_all_group_id());
                    stmt.bindLong(8,item.getRanking_coin_each_group_id());
                    stmt.bindLong(9,item.getRanking_battle_win_group_id());
                    stmt.bindLong(10,item.getRanking_support_point_group_id());
                    stmt.bindLong(11,item.getDevelop_group_id());
                    stmt.bindLong(12,item.getRank_reward_group_id());
                    stmt.bindLong(13,item.getTerm_num_gi());
                    stmt.bindLong(14,item.getTerm_num_go());
                    stmt.bindLong(15,item.getTerm_num_shoku());
                    stmt.bindString(16,item.getStart_time());
                    stmt.bindString(17,item.getEnd_time());
                    stmt.bindLong(18,item.getValid());
                    // Each insert runs on its own unless the caller holds a transaction. An
                    // exception partway through keeps the delete and the rows inserted so far.
                    stmt.executeInsert();
                }
            } finally {
                // Closing in finally releases the compiled statement even when a bind or an insert
                // throws.
                stmt.close();
            }
        }
    }
    /**
     * Rvrデータ追加.
     * @param list  リスト
     */
    public void addRvr(final List<DBMasterRvr> list) {
        // REPLACE lets a later item overwrite an earlier one that clashes on a unique key, instead
        // of failing the whole batch.
        statementRvr("REPLACE INTO rvr_master(_id,name,rank_group_id,top_rank_group_id,season_group_id,term_group_id,ranking_coin_all_group_id,ranking_coin_each_group_id,ranking_battle_win_group_id,ranking_support_point_group_id,develop_group_id,rank_reward_group_id,term_num_gi,term_num_go,term_num_shoku,start_time,end_time,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * Rvr取得.
     * @return  Rvr
     */
    public SparseArray<MasterRvr> getRvr() {
        // Starts as null so the finally block can tell whether rawQuery got far enough to return a
        // cursor.
        Cursor c = null;
        SparseArray<MasterRvr> map = new SparseArray<>();
        try {
            // The reads below use fixed column positions, so the select must return the columns in
            // the same order as the REPLACE column list in addRvr.
            c = db.rawQuery(getSelect("rvr_master") ,null);
            while (c.moveToNext()) {
                MasterRvr item = new MasterRvr();
                // Position 0 is _id, and the getters follow up to position 17, valid.
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setRank_group_id(c.getInt(2));
                item.setTop_rank_group_id(c.getInt(3));
                item.setSeason_group_id(c.getInt(4));
                item.setTerm_group_id(c.getInt(5));
                item.setRanking_coin_all_group_id(c.getInt(6));
                item.setRanking_coin_each_group_id(c.getInt(7));
                item.setRanking_battle_win_group_id(c.getInt(8));
                item.setRanking_support_point_group_id(c.getInt(9));
                item.setDevelop_group_id(c.getInt(10));
                item.setRank_reward_group_id(c.getInt(11));
                item.setTerm_num_gi(c.getInt(12));
                item.setTerm_num_go(c.getInt(13));
                item.setTerm_num_shoku(c.getInt(14));
                item.setStart_time(c.getString(15));
                item.setEnd_time(c.getString(16));
                item.setValid(c.getInt(17));
                // Keyed by _id, so if two rows shared an id the later one would win. An empty
                // table gives an empty array, never null.
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRank(final String statement , final List<DBMasterRvrRank> list) {
        // Same rule as statementRvr: null keeps the table, and empty clears it.
        if (list != null) {
            // Clears the old rank rows before the new ones are written.
            deleteStatement("rvr_rank_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRank item : list) {
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getRank());
                    stmt.bindString(4,item.getName());
                    stmt.bindLong(5,item.getMax_r_prov());
                    stmt.bindLong(6,item.getNext_rank_coin_num());
                    stmt.bindString(7,item.getComment());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankデータ追加.
     * @param list  リスト
     */
    public void addRvrRank(final List<DBMasterRvrRank> list) {
        statementRvrRank("REPLACE INTO rvr_rank_master(_id,group_id,rank,name,comment,max_r_prov,next_rank_coin_num) values (?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRank取得.
     * @return  RvrRank
     */
    public SparseArray<MasterRvrRank> getRvrRank() {
        Cursor c = null;
        SparseArray<MasterRvrRank> map = new SparseArray<>();
        try {
            // Reads by fixed column position, so the select must keep the column order these
            // getters assume.
            c = db.rawQuery(getSelect("rvr_rank_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRank item = new MasterRvrRank();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setRank(c.getInt(2));
                item.setName(c.getString(3));
                item.setMax_r_prov(c.getInt(4));
                item.setNext_rank_coin_num(c.getInt(5));
                item.setComment(c.getString(6));
                // One entry per _id. Lookups by group_id or rank have to scan the whole result.
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRest(final String statement , final List<DBMasterRvrRest> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_rest_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRest item : list) {
                    // The four binds follow the column order in addRvrRest: _id, start_time,
                    // end_time, is_system.
                    stmt.bindLong(1,item.getId());
                    // start_time and end_time are bound as strings, and a null value throws before
                    // the insert.
                    stmt.bindString(2,item.getStart_time());
                    stmt.bindString(3,item.getEnd_time());
                    stmt.bindLong(4,item.getIs_system());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRestデータ追加.
     * @param list  リスト
     */
    public void addRvrRest(final List<DBMasterRvrRest> list) {
        // Only four columns are listed, and the values are bound in that order.
        statementRvrRest("REPLACE INTO rvr_rest_master(_id,start_time,end_time,is_system) values (?, ?, ?, ?);" , list);
    }
    /**
     * RvrRest取得.
     * @return  RvrRest
     */
    public SparseArray<MasterRvrRest> getRvrRest() {
        Cursor c = null;
        SparseArray<MasterRvrRest> map = new SparseArray<>();
        try {
            // Positions 0 to 3 map to _id, start_time, end_time and is_system, the same order as
            // the insert.
            c = db.rawQuery(getSelect("rvr_rest_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRest item = new MasterRvrRest();
                item.setId(c.getInt(0));
                item.setStart_time(c.getString(1));
                item.setEnd_time(c.getString(2));
                item.setIs_system(c.getInt(3));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrSeason(final String statement , final List<DBMasterRvrSeason> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_season_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrSeason item : list) {
                    // The eight binds follow the column list in addRvrSeason one for one.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getSeason_id());
                    // The three bonus rates are bound with bindLong and read back with getInt, so
                    // values outside the int range do not survive the read.
                    stmt.bindLong(4,item.getBonus_attack_rate());
                    stmt.bindLong(5,item.getBonus_defense_rate());
                    stmt.bindLong(6,item.getBonus_resource_rate());
                    stmt.bindString(7,item.getStart_time());
                    stmt.bindString(8,item.getEnd_time());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrSeasonデータ追加.
     * @param list  リスト
     */
    public void addRvrSeason(final List<DBMasterRvrSeason> list) {
        statementRvrSeason("REPLACE INTO rvr_season_master(_id,group_id,season_id,bonus_attack_rate,bonus_defense_rate,bonus_resource_rate,start_time,end_time) values (?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrSeason取得.
     * @return  RvrSeason
     */
    public SparseArray<MasterRvrSeason> getRvrSeason() {
        Cursor c = null;
        SparseArray<MasterRvrSeason> map = new SparseArray<>();
        try {
            // The getters assume the select returns columns in the insert order, with start_time
            // and end_time last.
            c = db.rawQuery(getSelect("rvr_season_master") ,null);
            while (c.moveToNext()) {
                MasterRvrSeason item = new MasterRvrSeason();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setSeason_id(c.getInt(2));
                item.setBonus_attack_rate(c.getInt(3));
                item.setBonus_defense_rate(c.getInt(4));
                item.setBonus_resource_rate(c.getInt(5));
                item.setStart_time(c.getString(6));
                item.setEnd_time(c.getString(7));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrTerm(final String statement , final List<DBMasterRvrTerm> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_term_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrTerm item : list) {
                    // The five binds follow the column list in addRvrTerm: _id, group_id,
                    // sort_num, start_time, end_time.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getSort_num());
                    stmt.bindString(4,item.getStart_time());
                    stmt.bindString(5,item.getEnd_time());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrTermデータ追加.
     * @param list  リスト
     */
    public void addRvrTerm(final List<DBMasterRvrTerm> list) {
        statementRvrTerm("REPLACE INTO rvr_term_master(_id,group_id,sort_num,start_time,end_time) values (?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrTerm取得.
     * @return  RvrTerm
     */
    public SparseArray<MasterRvrTerm> getRvrTerm() {
        Cursor c = null;
        SparseArray<MasterRvrTerm> map = new SparseArray<>();
        try {
            // The rows come back keyed by _id, not sorted by sort_num. Callers that need the
            // sort_num order must sort the values themselves.
            c = db.rawQuery(getSelect("rvr_term_master") ,null);
            while (c.moveToNext()) {
                MasterRvrTerm item = new MasterRvrTerm();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setSort_num(c.getInt(2));
                item.setStart_time(c.getString(3));
                item.setEnd_time(c.getString(4));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrTopRank(final String statement , final List<DBMasterRvrTopRank> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_top_rank_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrTopRank item : list) {
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindString(3,item.getName());
                    stmt.bindLong(4,item.getPerson_num());
                    stmt.bindLong(5,item.getMax_r_prov());
                    stmt.bindLong(6,item.getOrder_num());
                    stmt.bindLong(7,item.getEnable_order());
                    stmt.bindString(8,item.getComment());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrTopRankデータ追加.
     * @param list  リスト
     */
    public void addRvrTopRank(final List<DBMasterRvrTopRank> list) {
        statementRvrTopRank("REPLACE INTO rvr_top_rank_master(_id,group_id,order_num,name,comment,person_num,max_r_prov,enable_order) values (?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrTopRank取得.
     * @return  RvrTopRank
     */
    public SparseArray<MasterRvrTopRank> getRvrTopRank() {
        Cursor c = null;
        SparseArray<MasterRvrTopRank> map = new SparseArray<>();
        try {
            // Reads by fixed column position, so the select must keep the column order these
            // getters assume.
            c = db.rawQuery(getSelect("rvr_top_rank_master") ,null);
            while (c.moveToNext()) {
                MasterRvrTopRank item = new MasterRvrTopRank();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setPerson_num(c.getInt(3));
                item.setMax_r_prov(c.getInt(4));
                item.setOrder_num(c.getInt(5));
                item.setEnable_order(c.getInt(6));
                item.setComment(c.getString(7));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrReward(final String statement , final List<DBMasterRvrReward> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_reward_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrReward item : list) {
                    // The nine binds follow the column list in addRvrReward one for one, ending
                    // with luck_min and luck_max.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getReward_type());
                    stmt.bindLong(4,item.getReward_id());
                    stmt.bindLong(5,item.getReward_cnt());
                    stmt.bindLong(6,item.getChara_level());
                    stmt.bindLong(7,item.getChara_skill_level());
                    stmt.bindLong(8,item.getLuck_min());
                    stmt.bindLong(9,item.getLuck_max());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRewardデータ追加.
     * @param list  リスト
     */
    public void addRvrReward(final List<DBMasterRvrReward> list) {
        statementRvrReward("REPLACE INTO rvr_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrReward取得.
     * @return  RvrReward
     */
    public SparseArray<MasterRvrReward> getRvrReward() {
        Cursor c = null;
        SparseArray<MasterRvrReward> map = new SparseArray<>();
        try {
            // Positions 0 to 8 follow the same order as the insert.
            c = db.rawQuery(getSelect("rvr_reward_master") ,null);
            while (c.moveToNext()) {
                MasterRvrReward item = new MasterRvrReward();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setReward_type(c.getInt(2));
                item.setReward_id(c.getInt(3));
                item.setReward_cnt(c.getInt(4));
                item.setChara_level(c.getInt(5));
                item.setChara_skill_level(c.getInt(6));
                item.setLuck_min(c.getInt(7));
                item.setLuck_max(c.getInt(8));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRankingCoinAll(final String statement , final List<DBMasterRvrRankingCoinAll> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_ranking_coin_all_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRankingCoinAll item : list) {
                    // This table has the same six-column layout as the coin-each and battle-win
                    // tables. A change to one usually needs the matching change in the other two.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getTiming_id());
                    stmt.bindLong(4,item.getStart_num());
                    stmt.bindLong(5,item.getEnd_num());
                    stmt.bindLong(6,item.getReward_group_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankingCoinAllデータ追加.
     * @param list  リスト
     */
    public void addRvrRankingCoinAll(final List<DBMasterRvrRankingCoinAll> list) {
        statementRvrRankingCoinAll("REPLACE INTO rvr_ranking_coin_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRankingCoinAll取得.
     * @return  RvrRankingCoinAll
     */
    public SparseArray<MasterRvrRankingCoinAll> getRvrRankingCoinAll() {
        Cursor c = null;
        SparseArray<MasterRvrRankingCoinAll> map = new SparseArray<>();
        try {
            // Positions 0 to 5 are _id, group_id, timing_id, start_num, end_num and
            // reward_group_id.
            c = db.rawQuery(getSelect("rvr_ranking_coin_all_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRankingCoinAll item = new MasterRvrRankingCoinAll();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRankingCoinEach(final String statement , final List<DBMasterRvrRankingCoinEach> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_ranking_coin_each_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRankingCoinEach item : list) {
                    // The binds follow the column list in addRvrRankingCoinEach one for one.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getTiming_id());
                    stmt.bindLong(4,item.getStart_num());
                    stmt.bindLong(5,item.getEnd_num());
                    stmt.bindLong(6,item.getReward_group_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankingCoinEachデータ追加.
     * @param list  リスト
     */
    public void addRvrRankingCoinEach(final List<DBMasterRvrRankingCoinEach> list) {
        statementRvrRankingCoinEach("REPLACE INTO rvr_ranking_coin_each_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRankingCoinEach取得.
     * @return  RvrRankingCoinEach
     */
    public SparseArray<MasterRvrRankingCoinEach> getRvrRankingCoinEach() {
        Cursor c = null;
        SparseArray<MasterRvrRankingCoinEach> map = new SparseArray<>();
        try {
            // Uses the same position layout as the coin-all reader.
            c = db.rawQuery(getSelect("rvr_ranking_coin_each_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRankingCoinEach item = new MasterRvrRankingCoinEach();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRankingBattleWin(final String statement , final List<DBMasterRvrRankingBattleWin> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_ranking_battle_win_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRankingBattleWin item : list) {
                    // The binds follow the column list in addRvrRankingBattleWin one for one.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getTiming_id());
                    stmt.bindLong(4,item.getStart_num());
                    stmt.bindLong(5,item.getEnd_num());
                    stmt.bindLong(6,item.getReward_group_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankingBattleWinデータ追加.
     * @param list  リスト
     */
    public void addRvrRankingBattleWin(final List<DBMasterRvrRankingBattleWin> list) {
        statementRvrRankingBattleWin("REPLACE INTO rvr_ranking_battle_win_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRankingBattleWin取得.
     * @return  RvrRankingBattleWin
     */
    public SparseArray<MasterRvrRankingBattleWin> getRvrRankingBattleWin() {
        Cursor c = null;
        SparseArray<MasterRvrRankingBattleWin> map = new SparseArray<>();
        try {
            // Uses the same position layout as the coin-all and coin-each readers.
            c = db.rawQuery(getSelect("rvr_ranking_battle_win_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRankingBattleWin item = new MasterRvrRankingBattleWin();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

}

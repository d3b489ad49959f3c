package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMasterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrDevelop;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrProvBet;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingSupportPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrSupport;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrSupportPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrTenshi;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrDevelop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrProvBet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingSupportPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupport;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupportPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTenshi;

/**
 * Manages the master data tables stored in the local SQLite database.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
    /**
     * Every table read and write in this class goes through this single handle.
     */
    private SQLiteDatabase db;

        private void statementRvrRankingSupportPoint(String sql,
            List<DBMasterRvrRankingSupportPoint> dbms) {
        // A null list leaves the table untouched and skips deleteStatement. An empty list still
        // runs deleteStatement and then inserts nothing. Every statement* method in this class
        // follows this rule.
        if (dbms != null) {
            deleteStatement("rvr_ranking_support_point_master");
            // One compiled statement is reused for every row. Each row rebinds all six parameters,
            // so no value carries over from the row before. Rows inserted before a failing
            // executeInsert are not rolled back by this method.
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrRankingSupportPoint data : dbms) {
                    {
                        // Bind positions are 1-based and must follow the column list in the SQL
                        // from addRvrRankingSupportPoint: 1 is _id and 6 is reward_group_id.
                        // Adding a column means changing the SQL, these binds and the reader
                        // together.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getGroup_id());
                        stmt.bindLong(3, data.getTiming_id());
                        stmt.bindLong(4, data.getStart_num());
                        stmt.bindLong(5, data.getEnd_num());
                        stmt.bindLong(6, data.getReward_group_id());
                    }
                    stmt.executeInsert();
                }
            } finally {
                // Runs even when a bind or insert throws, so the compiled statement is always
                // released.
                stmt.close();
            }
        }
    }

        public void addRvrRankingSupportPoint(
            List<DBMasterRvrRankingSupportPoint> dbms) {
        // If an incoming row conflicts with an existing one on a unique or primary key constraint,
        // REPLACE INTO deletes the old row before inserting. A key repeated in the list then ends
        // with the later entry's values instead of an error.
        statementRvrRankingSupportPoint(
                "REPLACE INTO rvr_ranking_support_point_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) "
                        + "values (?, ?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads all of rvr_ranking_support_point_master into an array keyed by _id. An empty table
     * gives an empty array, never null.
     */
    public SparseArray<MasterRvrRankingSupportPoint> getRvrRankingSupportPoint(
) {
        Cursor cursor = null;
        SparseArray<MasterRvrRankingSupportPoint> masters = new SparseArray<MasterRvrRankingSupportPoint>();
        ;
        try {
            // If rawQuery throws, cursor stays null, which is why the finally block checks it
            // before closing.
            cursor = db.rawQuery(getSelect("rvr_ranking_support_point_master"), null);
            MasterRvrRankingSupportPoint master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrRankingSupportPoint();
                // Columns are read by position, starting with _id at index 0. The query from
                // getSelect must return them in this order.
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setGroup_id(cursor.getInt(col_id++));
                    master.setTiming_id(cursor.getInt(col_id++));
                    master.setStart_num(cursor.getInt(col_id++));
                    master.setEnd_num(cursor.getInt(col_id++));
                    master.setReward_group_id(cursor.getInt(col_id++));
                }
                // If an id repeats, the earlier entry is overwritten, so only the last row read
                // for that id is kept.
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * Same contract as the other statement* methods: null skips the table, and an empty list
         * only runs deleteStatement.
         */
        private void statementRvrShop(String sql, List<DBMasterRvrShop> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_shop_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrShop data : dbms) {
                    {
                        // Twenty parameters, where position n is the nth column listed in
                        // addRvrShop. For example, 13 is achieve_type and 20 is target_luck.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getTarget_type());
                        stmt.bindLong(3, data.getTarget_id());
                        stmt.bindLong(4, data.getTarget_cnt());
                        stmt.bindLong(5, data.getResource_id1());
                        stmt.bindLong(6, data.getResource_num1());
                        stmt.bindLong(7, data.getResource_id2());
                        stmt.bindLong(8, data.getResource_num2());
                        stmt.bindLong(9, data.getResource_id3());
                        stmt.bindLong(10, data.getResource_num3());
                        stmt.bindLong(11, data.getResource_id4());
                        stmt.bindLong(12, data.getResource_num4());
                        stmt.bindLong(13, data.getAchieve_type());
                        stmt.bindLong(14, data.getAchieve_type_sub());
                        stmt.bindLong(15, data.getAchieve_cnt());
                        stmt.bindLong(16, data.getMax_buy_cnt());
                        stmt.bindLong(17, data.getOrder_num());
                        stmt.bindLong(18, data.getTarget_level());
                        stmt.bindLong(19, data.getTarget_skill_level());
                        stmt.bindLong(20, data.getTarget_luck());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrShop(List<DBMasterRvrShop> dbms) {
        statementRvrShop(
                "REPLACE INTO rvr_shop_master(_id,target_type,target_id,target_cnt,resource_id1,resource_num1,resource_id2,resource_num2,resource_id3,resource_num3,resource_id4,resource_num4,achieve_type,achieve_type_sub,achieve_cnt,max_buy_cnt,order_num,target_level,target_skill_level,target_luck) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_shop_master into an array keyed by _id. An empty table gives an empty array.
     */
    public SparseArray<MasterRvrShop> getRvrShop() {
        Cursor cursor = null;
        SparseArray<MasterRvrShop> masters = new SparseArray<MasterRvrShop>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_shop_master"), null);
            MasterRvrShop master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrShop();
                int col_id = 0;
                {
                    // Must stay in step with the twenty bind positions in statementRvrShop, since
                    // reading is positional.
                    master.setId(cursor.getInt(col_id++));
                    master.setTarget_type(cursor.getInt(col_id++));
                    master.setTarget_id(cursor.getInt(col_id++));
                    master.setTarget_cnt(cursor.getInt(col_id++));
                    master.setResource_id1(cursor.getInt(col_id++));
                    master.setResource_num1(cursor.getInt(col_id++));
                    master.setResource_id2(cursor.getInt(col_id++));
                    master.setResource_num2(cursor.getInt(col_id++));
                    master.setResource_id3(cursor.getInt(col_id++));
                    master.setResource_num3(cursor.getInt(col_id++));
                    master.setResource_id4(cursor.getInt(col_id++));
                    master.setResource_num4(cursor.getInt(col_id++));
                    master.setAchieve_type(cursor.getInt(col_id++));
                    master.setAchieve_type_sub(cursor.getInt(col_id++));
                    master.setAchieve_cnt(cursor.getInt(col_id++));
                    master.setMax_buy_cnt(cursor.getInt(col_id++));
                    master.setOrder_num(cursor.getInt(col_id++));
                    master.setTarget_level(cursor.getInt(col_id++));
                    master.setTarget_skill_level(cursor.getInt(col_id++));
                    master.setTarget_luck(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * Null list skips rvr_develop_master. An empty list only runs deleteStatement.
         */
        private void statementRvrDevelop(String sql, List<DBMasterRvrDevelop> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_develop_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrDevelop data : dbms) {
                    {
                        // Positions 1 to 4 follow _id, group_id, city_group_id, item_id as listed
                        // in addRvrDevelop.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getGroup_id());
                        stmt.bindLong(3, data.getCity_group_id());
                        stmt.bindLong(4, data.getItem_id());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrDevelop(List<DBMasterRvrDevelop> dbms) {
        statementRvrDevelop(
                "REPLACE INTO rvr_develop_master(_id,group_id,city_group_id,item_id) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_develop_master keyed by _id. A repeated id keeps the last row read.
     */
    public SparseArray<MasterRvrDevelop> getRvrDevelop() {
        Cursor cursor = null;
        SparseArray<MasterRvrDevelop> masters = new SparseArray<MasterRvrDevelop>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_develop_master"), null);
            MasterRvrDevelop master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrDevelop();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setGroup_id(cursor.getInt(col_id++));
                    master.setCity_group_id(cursor.getInt(col_id++));
                    master.setItem_id(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_support_master. An empty list only runs deleteStatement.
     */
    private void statementRvrSupport(String sql, List<DBMasterRvrSupport> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_support_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrSupport data : dbms) {
                    {
                        // Positions 4 and 5 are text, and every other position is bound as a long.
                        // The order must match the column list in addRvrSupport.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getRank());
                        stmt.bindLong(3, data.getSupport_point());
                        // SQLiteStatement.bindString throws IllegalArgumentException on null. A
                        // support row with a null name or comment therefore stops the loop, and
                        // the rows already inserted stay.
                        stmt.bindString(4, data.getName());
                        stmt.bindString(5, data.getComment());
                        stmt.bindLong(6, data.getTarget());
                        stmt.bindLong(7, data.getAction_timing());
                        stmt.bindLong(8, data.getEffect_id());
                        stmt.bindLong(9, data.getEffect_value_1());
                        stmt.bindLong(10, data.getEffect_value_2());
                        stmt.bindLong(11, data.getEffect_value_3());
                        stmt.bindLong(12, data.getStart_up_flg());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrSupport(List<DBMasterRvrSupport> dbms) {
        statementRvrSupport(
                "REPLACE INTO rvr_support_master(_id,rank,support_point,name,comment,target,action_timing,effect_id,effect_value_1,effect_value_2,effect_value_3,start_up_flg) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_support_master keyed by _id. Columns 3 and 4 are read as strings and the rest as
     * ints.
     */
    public SparseArray<MasterRvrSupport> getRvrSupport() {
        Cursor cursor = null;
        SparseArray<MasterRvrSupport> masters = new SparseArray<MasterRvrSupport>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_support_master"), null);
            MasterRvrSupport master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrSupport();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setRank(cursor.getInt(col_id++));
                    master.setSupport_point(cursor.getInt(col_id++));
                    // Text columns are read with getString, and a SQL NULL comes back as null.
                    master.setName(cursor.getString(col_id++));
                    master.setComment(cursor.getString(col_id++));
                    master.setTarget(cursor.getInt(col_id++));
                    master.setAction_timing(cursor.getInt(col_id++));
                    master.setEffect_id(cursor.getInt(col_id++));
                    master.setEffect_value_1(cursor.getInt(col_id++));
                    master.setEffect_value_2(cursor.getInt(col_id++));
                    master.setEffect_value_3(cursor.getInt(col_id++));
                    master.setStart_up_flg(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_rank_reward_master. An empty list only runs deleteStatement.
     */
    private void statementRvrRankReward(String sql, List<DBMasterRvrRankReward> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_rank_reward_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrRankReward data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getGroup_id());
                        stmt.bindLong(3, data.getNeed_rank());
                        stmt.bindLong(4, data.getReward_group_id());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrRankReward(List<DBMasterRvrRankReward> dbms) {
        statementRvrRankReward(
                "REPLACE INTO rvr_rank_reward_master(_id,group_id,need_rank,reward_group_id) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_rank_reward_master keyed by _id, in the column order _id, group_id, need_rank,
     * reward_group_id.
     */
    public SparseArray<MasterRvrRankReward> getRvrRankReward() {
        Cursor cursor = null;
        SparseArray<MasterRvrRankReward> masters = new SparseArray<MasterRvrRankReward>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_rank_reward_master"), null);
            MasterRvrRankReward master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrRankReward();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setGroup_id(cursor.getInt(col_id++));
                    master.setNeed_rank(cursor.getInt(col_id++));
                    master.setReward_group_id(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * Null list skips rvr_tenshi_master. An empty list only runs deleteStatement.
         */
        private void statementRvrTenshi(String sql, List<DBMasterRvrTenshi> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_tenshi_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrTenshi data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getCity_group_id());
                        stmt.bindLong(3, data.getSort_num());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrTenshi(List<DBMasterRvrTenshi> dbms) {
        statementRvrTenshi(
                "REPLACE INTO rvr_tenshi_master(_id,city_group_id,sort_num) "
                        + "values (?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_tenshi_master keyed by _id. The array orders entries by _id, not by sort_num.
     */
    public SparseArray<MasterRvrTenshi> getRvrTenshi() {
        Cursor cursor = null;
        SparseArray<MasterRvrTenshi> masters = new SparseArray<MasterRvrTenshi>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_tenshi_master"), null);
            MasterRvrTenshi master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrTenshi();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setCity_group_id(cursor.getInt(col_id++));
                    master.setSort_num(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_prov_bet_master. An empty list only runs deleteStatement.
     */
    private void statementRvrProvBet(String sql, List<DBMasterRvrProvBet> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_prov_bet_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrProvBet data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getR_prov_rate());
                        stmt.bindLong(3, data.getBonus_rate());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrProvBet(List<DBMasterRvrProvBet> dbms) {
        statementRvrProvBet(
                "REPLACE INTO rvr_prov_bet_master(_id,r_prov_rate,bonus_rate) "
                        + "values (?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_prov_bet_master keyed by _id, in the column order _id, r_prov_rate, bonus_rate.
     */
    public SparseArray<MasterRvrProvBet> getRvrProvBet() {
        Cursor cursor = null;
        SparseArray<MasterRvrProvBet> masters = new SparseArray<MasterRvrProvBet>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_prov_bet_master"), null);
            MasterRvrProvBet master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrProvBet();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setR_prov_rate(cursor.getInt(col_id++));
                    master.setBonus_rate(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_order_master. An empty list only runs deleteStatement.
     */
    private void statementRvrOrder(String sql, List<DBMasterRvrOrder> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_order_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrOrder data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        // Same null rule as statementRvrSupport: a null name makes bindString
                        // throw.
                        stmt.bindString(2, data.getName());
                        stmt.bindLong(3, data.getType_id());
                        stmt.bindLong(4, data.getValue1());
                        stmt.bindLong(5, data.getValue2());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrOrder(List<DBMasterRvrOrder> dbms) {
        statementRvrOrder(
                "REPLACE INTO rvr_order_master(_id,name,type_id,value1,value2) "
                        + "values (?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_order_master keyed by _id. Unlike the other readers, it also stores each row's
     * position in the result.
     */
    public SparseArray<MasterRvrOrder> getRvrOrder() {
        Cursor cursor = null;
        SparseArray<MasterRvrOrder> masters = new SparseArray<MasterRvrOrder>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_order_master"), null);
            MasterRvrOrder master = null;
            // Counts rows in the order the cursor returns them, independent of _id.
            int idx = 0;
            while (cursor.moveToNext()) {
                master = new MasterRvrOrder();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setName(cursor.getString(col_id++));
                    master.setType_id(cursor.getInt(col_id++));
                    master.setValue1(cursor.getInt(col_id++));
                    master.setValue2(cursor.getInt(col_id++));
                }
                // The index records the row's position in the query result, which SparseArray
                // loses because it orders entries by key. Example: rows returned with ids 30, 10,
                // 20 get indexes 0, 1, 2, while keyAt walks 10, 20, 30. If an id repeats, the
                // dropped entry still uses up an index, leaving a gap.
                master.setIndex(idx++);
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_party_bonus_master. An empty list only runs deleteStatement.
     */
    private void statementRvrPartyBonus(String sql, List<DBMasterRvrPartyBonus> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_party_bonus_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrPartyBonus data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getStart_party_num());
                        stmt.bindLong(3, data.getEnd_party_num());
                        stmt.bindLong(4, data.getBonus_rate());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrPartyBonus(List<DBMasterRvrPartyBonus> dbms) {
        statementRvrPartyBonus(
                "REPLACE INTO rvr_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_party_bonus_master keyed by _id, in the column order _id, start_party_num,
     * end_party_num, bonus_rate.
     */
    public SparseArray<MasterRvrPartyBonus> getRvrPartyBonus() {
        Cursor cursor = null;
        SparseArray<MasterRvrPartyBonus> masters = new SparseArray<MasterRvrPartyBonus>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_party_bonus_master"), null);
            MasterRvrPartyBonus master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrPartyBonus();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setStart_party_num(cursor.getInt(col_id++));
                    master.setEnd_party_num(cursor.getInt(col_id++));
                    master.setBonus_rate(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        private void statementRvrSupportPartyBonus(String sql,
            List<DBMasterRvrSupportPartyBonus> dbms) {
        if (dbms != null) {
            // Targets rvr_support_party_bonus_master, a separate table from rvr_party_bonus_master
            // even though both have the same four columns.
            deleteStatement("rvr_support_party_bonus_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrSupportPartyBonus data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getStart_party_num());
                        stmt.bindLong(3, data.getEnd_party_num());
                        stmt.bindLong(4, data.getBonus_rate());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrSupportPartyBonus(List<DBMasterRvrSupportPartyBonus> dbms) {
        statementRvrSupportPartyBonus(
                "REPLACE INTO rvr_support_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_support_party_bonus_master keyed by _id, with the same column order as
     * getRvrPartyBonus.
     */
    public SparseArray<MasterRvrSupportPartyBonus> getRvrSupportPartyBonus() {
        Cursor cursor = null;
        SparseArray<MasterRvrSupportPartyBonus> masters = new SparseArray<MasterRvrSupportPartyBonus>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_support_party_bonus_master"), null);
            MasterRvrSupportPartyBonus master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrSupportPartyBonus();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setStart_party_num(cursor.getInt(col_id++));
                    master.setEnd_party_num(cursor.getInt(col_id++));
                    master.setBonus_rate(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * One-line summary of a list. A list of 3 gives "true size(3)", and null gives "false".
         */
        private <T> String dbgLogResult(List<T> dbms) {
        return dbms != null ? new StringBuilder().append(String.valueOf(true)).append(" size(")
                .append(dbms.size()).append(")").toString() : String.valueOf(false);
    }

        private void dbgLog(RestOperation.RestResult result) {
        {
        }
    }

            private void dbgLogDBAll(GetMasterOperation.DBMasterData dbms) {
        {
        }
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first call to getInstance. Only
     * one MasterDatabaseManager is built per class loader, even when the first calls run
     * concurrently.
     */
    private static final class Holder {
        private static final MasterDatabaseManager instance = new MasterDatabaseManager();

        private static MasterDatabaseManager getInstance() {
            return instance;
        }
    }
}

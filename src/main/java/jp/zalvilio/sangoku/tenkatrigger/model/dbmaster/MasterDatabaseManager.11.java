package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterDefenseMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpCoin;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpConst;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpRankingStarAll;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpRewardGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterDefenseMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpCoin;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRankingStarAll;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRewardGroup;

/**
 * Reads and rewrites the master tables through the SQLiteDatabase in db. Every method uses db
 * directly, so it must be set and open before any call.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
    private SQLiteDatabase db;

    /**
     * Loads every pvp_master row into a map keyed by _id. A later row with an id already seen
     * overwrites the earlier entry.
     */
    public SparseArray<MasterPvp> getPvp() {
        // c stays null if rawQuery throws, which is why the finally block checks it before
        // closing.
        Cursor c =null;
        SparseArray<MasterPvp> map = new SparseArray<>();
        try {
            // The column indexes below assume getSelect returns the columns in this fixed order,
            // with _id at 0.
            c = db.rawQuery(getSelect("pvp_master"), null);
            // On an empty result moveToFirst fails, but cnt is 0, so the loop never reads from the
            // cursor.
            c.moveToFirst();
            final int cnt = c.getCount();
            // Logs the row count for debugging only; the result does not depend on it.
            MyLog.DebugLog("MasterDatabaseManager","getPvp("+cnt+")");
            for (int i = 0; i < cnt; i++) {
                MasterPvp item = new MasterPvp();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setRank_group_id(c.getInt(2));
                item.setRankup_package_id(c.getInt(3));
                item.setReward_package_id(c.getInt(4));
                item.setStart_date(c.getString(5));
                item.setEnd_date(c.getString(6));
                item.setWeekday_id(c.getInt(7));
                item.setValid(c.getInt(8));
                item.setRanking_star_all_group_id(c.getInt(9));
                item.setCondition_id1(c.getInt(10));
                item.setCondition_id2(c.getInt(11));
                item.setCondition_id3(c.getInt(12));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return map;
    }

    private void statementPvpRewardGroup(final String statement, final List<DBMasterPvpRewardGroup> list){
        // A null list returns before deleteStatement runs, so the table is left as it was. An
        // empty list still reaches deleteStatement and then inserts nothing. The same rule holds
        // for every statement method below.
        if (list == null) {
            return;
        }
        // Nothing here opens a transaction, so each executeInsert stands on its own. An exception
        // partway through the loop keeps the rows already written unless the caller wraps the call
        // in a transaction.
        deleteStatement("pvp_reward_group_master");
        // One compiled statement serves the whole list. Bound values persist between executions,
        // so every placeholder is rebound for each item; a skipped bind would repeat the previous
        // item's value.
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpRewardGroup item : list) {
                // Bind indexes are 1-based and follow the column order in the statement text from
                // addPvpRewardGroup. Reordering columns there means reordering these binds.
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getPackage_id());
                st.bindLong(3, item.getRank());
                st.bindLong(4, item.getGroup_id());
                // With REPLACE, an item whose _id collides with an existing row under a unique key
                // replaces that row. A duplicate _id within the list therefore keeps only the
                // later item.
                st.executeInsert();
            }
        }finally {
            // Closing in finally releases the compiled statement even when a bind or insert
            // throws.
            st.close();
        }
    }

    public void addPvpRewardGroup(final List<DBMasterPvpRewardGroup> list){
        // The column list order must match the bind indexes in statementPvpRewardGroup.
        final String statement = "REPLACE INTO pvp_reward_group_master(_id,package_id,rank,group_id) values (?, ?, ?, ?);";
        statementPvpRewardGroup(statement,list);
    }

    public SparseArray<MasterPvpRewardGroup> getPvpRewardGroup(){
        Cursor c =null;
        SparseArray<MasterPvpRewardGroup> map = new SparseArray<>();
        try {
            // Columns are read in the same order they are bound in statementPvpRewardGroup: the
            // bind index minus one. For example, rank is bound at 3 and read at 2.
            c = db.rawQuery(getSelect("pvp_reward_group_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpRewardGroup item = new MasterPvpRewardGroup();
                item.setId(c.getInt(0));
                item.setPackage_id(c.getInt(1));
                item.setRank(c.getInt(2));
                item.setGroup_id(c.getInt(3));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return map;
    }

    private void statementPvpReward(final String statement, final List<DBMasterPvpReward> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_reward_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpReward item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getGroup_id());
                st.bindLong(3, item.getReward_type());
                st.bindLong(4, item.getReward_id());
                st.bindLong(5, item.getReward_cnt());
                st.bindLong(6, item.getChara_level());
                st.bindLong(7, item.getChara_skill_level());
                st.bindLong(8, item.getLuck_min());
                st.bindLong(9, item.getLuck_max());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpReward(final List<DBMasterPvpReward> list){
        // Nine columns and nine placeholders; the order must match the binds 1 to 9 in
        // statementPvpReward.
        final String statement = "REPLACE INTO pvp_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        statementPvpReward(statement,list);
    }

    public SparseArray<MasterPvpReward> getPvpReward(){
        Cursor c =null;
        SparseArray<MasterPvpReward> map = new SparseArray<>();
        try {
            // Reads back in the bind order of statementPvpReward, shifted to 0-based indexes:
            // luck_max is bound at 9 and read at 8.
            c = db.rawQuery(getSelect("pvp_reward_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpReward  item = new MasterPvpReward();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setReward_type(c.getInt(2));
                item.setReward_id(c.getInt(3));
                item.setReward_cnt(c.getInt(4));
                item.setChara_level(c.getInt(5));
                item.setChara_skill_level(c.getInt(6));
                item.setLuck_min(c.getInt(7));
                item.setLuck_max(c.getInt(8));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpRank(final String statement, final List<DBMasterPvpRank> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_rank_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpRank item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getGroup_id());
                st.bindLong(3, item.getRank());
                st.bindLong(4, item.getNext_rank_coin_num());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpRank(final List<DBMasterPvpRank> list){
        final String statement = "REPLACE INTO pvp_rank_master(_id,group_id,rank,next_rank_coin_num) values (?, ?, ?, ?);";
        statementPvpRank(statement,list);
    }

    public SparseArray<MasterPvpRank> getPvpRank(){
        Cursor c =null;
        SparseArray<MasterPvpRank> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_rank_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpRank item = new MasterPvpRank();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setRank(c.getInt(2));
                item.setNext_rank_coin_num(c.getInt(3));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementDefenseMessage(final String statement, final List<DBMasterDefenseMessage> list){
        if (list == null) {
            return;
        }
        deleteStatement("defense_message_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterDefenseMessage item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getMessage_master_id());
                // bindString throws IllegalArgumentException on a null value. An item with a null
                // message or img ends the loop with an exception, and items bound before it stay
                // written.
                st.bindString(3, item.getMessage());
                st.bindString(4, item.getImg());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addDefenseMessage(final List<DBMasterDefenseMessage> list){
        final String statement = "REPLACE INTO defense_message_master(_id,message_master_id,message,img) values (?, ?, ?, ?);";
        statementDefenseMessage(statement,list);
    }

    public SparseArray<MasterDefenseMessage> getDefenseMessage(){
        Cursor c =null;
        SparseArray<MasterDefenseMessage> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("defense_message_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterDefenseMessage item = new MasterDefenseMessage();
                item.setId(c.getInt(0));
                item.setMessage_master_id(c.getInt(1));
                // message and img are read as strings at columns 2 and 3, matching the bindString
                // calls at indexes 3 and 4.
                item.setMessage(c.getString(2));
                item.setImg(c.getString(3));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpCoin(final String statement, final List<DBMasterPvpCoin> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_coin_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpCoin item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getOffense_type());
                st.bindLong(3, item.getDefense_num());
                st.bindLong(4, item.getEqual_sign());
                st.bindLong(5, item.getReward_num());
                st.bindLong(6, item.getOrder_num());
                st.bindLong(7, item.getValid());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpCoin(final List<DBMasterPvpCoin> list){
        // Column order must match the seven binds in statementPvpCoin.
        final String statement = "REPLACE INTO pvp_coin_master(_id,offense_type,defense_num,equal_sign,reward_num,order_num,valid) values (?, ?, ?, ?, ?, ?, ?);";
        statementPvpCoin(statement,list);
    }

    public SparseArray<MasterPvpCoin> getPvpCoin(){
        Cursor c =null;
        SparseArray<MasterPvpCoin> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_coin_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpCoin item = new MasterPvpCoin();
                item.setId(c.getInt(0));
                item.setOffense_type(c.getInt(1));
                item.setDefense_num(c.getInt(2));
                item.setEqual_sign(c.getInt(3));
                item.setReward_num(c.getInt(4));
                item.setOrder_num(c.getInt(5));
                item.setValid(c.getInt(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpConst(final String statement, final List<DBMasterPvpConst> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_const_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpConst item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getChallenge_interval());
                st.bindLong(3, item.getMax_vs());
                st.bindLong(4, item.getSpy_use_prov());
                st.bindLong(5, item.getSpy_up_rate());
                st.bindLong(6, item.getRefresh_use_prov());
                // In getPvpConst, bind index n is read back at cursor column n-1. For example,
                // star_win_s is bound at 11 and read at 10, and achieve_cond_reward3 is bound at
                // 18 and read at 17.
                st.bindLong(7, item.getAttack_rate());
                st.bindLong(8, item.getBet_ticket_num());
                st.bindLong(9, item.getBet_coin_rate());
                st.bindLong(10, item.getBase_coin_rate());
                st.bindLong(11, item.getStar_win_s());
                st.bindLong(12, item.getStar_win_a());
                st.bindLong(13, item.getStar_win_b());
                st.bindLong(14, item.getStar_lose());
                st.bindLong(15, item.getStar_win_rare());
                st.bindLong(16, item.getAchieve_cond_reward1());
                st.bindLong(17, item.getAchieve_cond_reward2());
                st.bindLong(18, item.getAchieve_cond_reward3());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpConst(final List<DBMasterPvpConst> list){
        // Eighteen columns and eighteen placeholders. Adding a column means changing this string,
        // the binds in statementPvpConst and the reads in getPvpConst together.
        final String statement = "REPLACE INTO pvp_const_master(_id,challenge_interval,max_vs,spy_use_prov,spy_up_rate,refresh_use_prov,attack_rate,bet_ticket_num,bet_coin_rate,base_coin_rate,star_win_s,star_win_a,star_win_b,star_lose,star_win_rare,achieve_cond_reward1,achieve_cond_reward2,achieve_cond_reward3) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        statementPvpConst(statement,list);
    }

    public SparseArray<MasterPvpConst> getPvpConst(){
        Cursor c =null;
        SparseArray<MasterPvpConst> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_const_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpConst item = new MasterPvpConst();
                item.setId(c.getInt(0));
                item.setChallenge_interval(c.getInt(1));
                item.setMax_vs(c.getInt(2));
                item.setSpy_use_prov(c.getInt(3));
                item.setSpy_up_rate(c.getInt(4));
                item.setRefresh_use_prov(c.getInt(5));
                item.setAttack_rate(c.getInt(6));
                item.setBet_ticket_num(c.getInt(7));
                item.setBet_coin_rate(c.getInt(8));
                item.setBase_coin_rate(c.getInt(9));
                item.setStar_win_s(c.getInt(10));
                item.setStar_win_a(c.getInt(11));
                item.setStar_win_b(c.getInt(12));
                item.setStar_lose(c.getInt(13));
                item.setStar_win_rare(c.getInt(14));
                item.setAchieve_cond_reward1(c.getInt(15));
                item.setAchieve_cond_reward2(c.getInt(16));
                item.setAchieve_cond_reward3(c.getInt(17));
                map.put(item.getId(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpBonus(final String statement, final List<DBMasterPvpBonus> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_bonus_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpBonus item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getCoin_bonus_rate());
                // As with defense messages, a null start_date or end_date makes bindString throw
                // and stops the loop at that item.
                st.bindString(3, item.getStart_date());
                st.bindString(4, item.getEnd_date());
                st.bindLong(5, item.getWeekday_id());
                st.bindLong(6, item.getValid());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpBonus(final List<DBMasterPvpBonus> list){
        final String statement = "REPLACE INTO pvp_bonus_master(_id,coin_bonus_rate,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?);";
        statementPvpBonus(statement,list);
    }

    public SparseArray<MasterPvpBonus> getPvpBonus(){
        Cursor c =null;
        SparseArray<MasterPvpBonus> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_bonus_master"), null);
            // The cursor starts before the first row, so moveToNext both moves to row 0 and ends
            // the loop at once on an empty result. This form visits the same rows as the
            // moveToFirst and count loops above.
            while (c.moveToNext()) {
                MasterPvpBonus item = new MasterPvpBonus();
                item.setId(c.getInt(0));
                item.setCoin_bonus_rate(c.getInt(1));
                // The dates come back as the strings stored by statementPvpBonus; nothing here
                // parses or checks them.
                item.setStart_date(c.getString(2));
                item.setEnd_date(c.getString(3));
                item.setWeekday_id(c.getInt(4));
                item.setValid(c.getInt(5));
                map.put(item.getId(),item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpRankingStarAll(final String statement, final List<DBMasterPvpRankingStarAll> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_ranking_star_all_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpRankingStarAll item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getGroup_id());
                st.bindLong(3, item.getTiming_id());
                st.bindLong(4, item.getStart_num());
                st.bindLong(5, item.getEnd_num());
                st.bindLong(6, item.getReward_group_id());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpRankingStarAll(final List<DBMasterPvpRankingStarAll> list){
        final String statement = "REPLACE INTO pvp_ranking_star_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";
        statementPvpRankingStarAll(statement,list);
    }

    public SparseArray<MasterPvpRankingStarAll> getPvpRankingStarAll(){
        Cursor c =null;
        SparseArray<MasterPvpRankingStarAll> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_ranking_star_all_master"), null);
            // Columns 0 to 5 follow the bind order of statementPvpRankingStarAll, 1 to 6.
            while (c.moveToNext()) {
                MasterPvpRankingStarAll item = new MasterPvpRankingStarAll();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId(),item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpCondition(final String statement, final List<DBMasterPvpCondition> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_condition_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpCondition item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getType());
                st.bindLong(3, item.getEquality());
                st.bindLong(4, item.getArg1());
                st.bindLong(5, item.getArg2());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpCondition(final List<DBMasterPvpCondition> list){
        final String statement = "REPLACE INTO pvp_condition_master(_id,type,equality,arg1,arg2) values (?, ?, ?, ?, ?);";
        statementPvpCondition(statement,list);
    }

    public SparseArray<MasterPvpCondition> getPvpCondition(){
        Cursor c =null;
        SparseArray<MasterPvpCondition> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_condition_master"), null);
            // Columns 0 to 4 follow the bind order of statementPvpCondition, 1 to 5.
            while (c.moveToNext()) {
                MasterPvpCondition item = new MasterPvpCondition();
                item.setId(c.getInt(0));
                item.setType(c.getInt(1));
                item.setEquality(c.getInt(2));
                item.setArg1(c.getInt(3));
                item.setArg2(c.getInt(4));
                map.put(item.getId(),item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPower(final String statement, final List<DBMasterPower> list){
        if (list == null) {
            return;
        }
        // deleteStatement is called for power_master before the statement is compiled, just as in
        // the other statement methods.
        deleteStatement("power_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPower item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getChara_id());
                st.bindLong(3, item.getGroup_id());
                st.bindLong(4, item.getPower_item_group_id());
                st.bindLong(5, item.getBase_flag());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPower(final List<DBMasterPower> list){
        // The column order must match the five binds in statementPower.
        final String statement = "REPLACE INTO power_master(_id,chara_id,group_id,power_item_group_id,base_flag) values (?, ?, ?, ?, ?);";
        statementPower(statement,list);
    }

}

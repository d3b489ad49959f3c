/*
 * Saves a finished sortie from the in-memory state held by UserManager into a local SQLite backup
 * database, and reads it back later. It also stores five-character team slots and a per-field read
 * flag. Each public db* method first calls open(), then runs private add, get and delete helpers
 * that each map one table by column position, and ends with close(), so the helpers only work
 * between those two calls. A saved sortie gets a key of save count × 100000, and every row written
 * for it is keyed from that number, which lets loads and deletes find a sortie's rows by exact key
 * or by id range. Loaded results stay in instance fields for the getters until the next load
 * replaces them.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.data.BKSortieInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.FieldReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemReward;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgPartyInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgSkillInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.StageStateInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;

/**
 * One shared instance comes from getInstance(). The open helper is created on the first open() and
 * reused, while the SQLiteDatabase handle in db is obtained again on every public call and closed
 * at its end.
 */
public class BackupManager {

    private static final String TAG = "BackupManager";

    private static final boolean IS_LOG = false;
    private static final boolean IS_TIME_LOG = false;

    /**
     * Used twice: as the LIMIT on event_log_0 reads, so at most 10 sorties are ever listed or
     * counted, and as the save interval for VACUUM in dbAddSortieData.
     */
    public static final int BACKUP_SORTIE_NUM_MAX = 10;
    /**
     * SQLite's REPLACE removes any existing row whose unique key clashes before inserting. Writing
     * a sortie again under the same uid key therefore overwrites its rows instead of failing.
     */
    private static final String INSERT_OR_REPLACE_STATEMENT = "replace into ";

    /**
     * Row caps appended to select statements. With the event_log_0 cap of 10, getEventLog0 and
     * getCountEventLog0 return or count at most 10 rows even when the table holds more.
     */
    private static final String LIMIT_LOG0 =   " limit " + BACKUP_SORTIE_NUM_MAX;
    private static final String LIMIT_LOG1 =   " limit " + 20000;
    private static final String LIMIT_LOG2 =   " limit " + 100000;

    /**
     * Column order sets the bind positions used by statementEventLog0: the nth column is bind
     * position n. setCommonEventLog0 reads the same column at cursor index n−1, so reordering this
     * list means changing both methods.
     */
    private static final String EVENT_LOG_0_STATEMENT =
            "event_log_0(_id,field_id,return_time,state,changed_user_chara_id,changed_friend_chara_id,continue_count,chara_id1,chara_id2,chara_id3,chara_id4,chara_id5," +
                    "chara_lv1,chara_lv2,chara_lv3,chara_lv4,chara_lv5,start_time,end_time,is_protect,changed_frame_number,clear_rank,user_exp," +
                    "is_super_sortie,changed_friend_chara_lv," +
                    "friend_equip_item_id,friend_skill_id,friend_skill_level," +
                    "chara_equip_id1,chara_equip_id2,chara_equip_id3,chara_equip_id4,chara_equip_id5," +
                    "chara_exp1,chara_exp2,chara_exp3,chara_exp4,chara_exp5," +
                    "chara_get_exp1,chara_get_exp2,chara_get_exp3,chara_get_exp4,chara_get_exp5," +
                    "chara_lv_after1,chara_lv_after2,chara_lv_after3,chara_lv_after4,chara_lv_after5," +
                    "version,chara_state1,chara_state2,chara_state3,chara_state4,chara_state5," +
                    "chara_equip_ids1,chara_equip_ids2,chara_equip_ids3,chara_equip_ids4,chara_equip_ids5," +
                    "friend_equip_item_ids" +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * event_log_1 row layout. The event_log_0_id column receives the sortie's uid key, which is
     * also the _id of its event_log_0 row, so getEventLog1 can select a sortie's rows with an
     * exact match.
     */
    private static final String EVENT_LOG_1_STATEMENT =
            "event_log_1(_id,event_log_0_id,event_label_id,number,chara_id1,chara_id2,chara_id3,chara_id4,chara_id5," +
                    "prov,army_count,enemy_set_id,boss_flag,campaign_days,reduction_skill,stage_state_ids,stage_state_msg" +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * event_log_2 row layout. event_log_1_id holds the parent's event_log_1 _id with the uid key
     * already added, so a sortie's rows fall inside the id range of its event_log_1 rows.
     */
    private static final String EVENT_LOG_2_STATEMENT =
            "event_log_2(_id,event_log_1_id,number,message_id," +
                    "value_1,value_2,value_3,executor_flag" +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * tmp_user_status has no _id of its own; rows are written and read back only by
     * event_log_0_id.
     */
    private static final String TMP_USER_STATUS_STATEMENT =
            "tmp_user_status(event_log_0_id,state,prov,max_prov,march_speed,day_count,field_id,total_moved,now_stage_moved,now_stage," +
                    "bonus_exp,bonus_coin,bonus_search,bonus_captive,bonus_trap,bonus_luck" +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * Written into the version column of tmp_user_data on every save, in place of any version held
     * by the TmpUserData object. getTmpUserData then reads it back through setVersion.
     */
    public static final int BATTLE_LOG_VERSION = 220;
    /**
     * Twenty columns. The last one, version, is always bound to BATTLE_LOG_VERSION rather than to
     * a getter.
     */
    private static final String TMP_USER_DATA_STATEMENT =
            "tmp_user_data(event_log_0_id,max_attack_damage,max_receive_damage,skill_exec_count,strategy_exec_count,battle_count," +
                    "rank_achieve_flag1,rank_achieve_flag2,rank_achieve_flag3," +
                    "pwn_battle_count,pwn_win_count,cavalry_battle_count,cavalry_win_count,archer_battle_count,archer_win_count,duel_count,one_fight_battle_win_count," +
                    "change_friend_flag,get_coin,version" +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?, ?,? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String TMP_USER_UNIT_STATEMENT =
            "tmp_user_unit(event_log_0_id,user_status_id,army_count,max_army_count,cost_prov,attack_pwn,attack_knight,attack_archer,total_defense,total_luck" +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * One summary row per saved sortie; getBattleResult copies back whatever rows match the key.
     */
    private static final String BATTLE_RESULT_STATEMENT =  "battle_result(event_log_0_id,clear_rank,exp,luck_reward_cnt,base_exp) values (?, ?, ?, ?, ?);";
    /**
     * statementBattleReward binds only positions 2 to 6, so _id is never given a value from this
     * class.
     */
    private static final String BATTLE_REWARD_STATEMENT =  "battle_reward(_id,event_log_0_id,item_id,chara_id,count,type) values (?, ?, ?, ?, ?, ?);";

    /**
     * Twenty-seven columns in three groups: the key plus 12 plain event counts (positions 1–13), 7
     * mitigated counts (14–20) and 7 disabled counts (21–27). Each group is bound only when its
     * source object is present.
     */
    private static final String TMP_USER_EVENT_COUNT = "tmp_user_event_count(event_log_0_id,event_type_1,event_type_2,event_type_3,event_type_4,event_type_5," +
            "event_type_6,event_type_7,event_type_8,event_type_9,event_type_10," +
            "event_type_11,event_type_20," +
            "mitigated_event_type_2,mitigated_event_type_3,mitigated_event_type_4,mitigated_event_type_5," +
            "mitigated_event_type_6,mitigated_event_type_7,mitigated_event_type_8," +
            "disabled_event_type_2,disabled_event_type_3,disabled_event_type_4,disabled_event_type_5,disabled_event_type_6,disabled_event_type_7,disabled_event_type_8) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

    /**
     * The _id here is the team slot number passed to dbBackupSortieTeamInfo, so each slot holds
     * one replaceable row.
     */
    private static final String SORTIE_INFO_STATEMENT = "sortie_info(_id,chara_uid1,chara_uid2,chara_uid3,chara_uid4,chara_uid5) values (?, ?, ?, ?, ?, ?);";

    /**
     * _id holds the field id and is_read holds the state passed to dbSetFieldInfoState.
     */
    private static final String CHECK_FIELD_INFO_STATEMENT =  "check_field_info(_id,is_read) values (?, ?);";

    private static BackupManager instance;

    /**
     * Created on the first open() and kept for the life of the instance. db is replaced on each
     * open() and closed by close().
     */
    private BackupDatabaseOpenHelper connection;
    private SQLiteDatabase db;
    /**
     * The next three fields are filled by dbLoadSortieData and returned by the getters below.
     * m_log1_array is also overwritten by dbLoadSortieDataLog1, and dbDeleteSortieData reads it to
     * find the event_log_2 id range.
     */
    private ArrayList<EventLog1> m_log1_array;
    private ArrayList<EventLog2> m_log2_array;
    private TmpUserData m_tmp_user_data;

    /**
     * Rebuilt on each dbLoadSortieData from the plain-count columns of tmp_user_event_count.
     */
    private TmpUserEventCount m_tmp_user_event_count;

    /**
     * Rebuilt from battle_result and battle_reward on each dbLoadSortieData; it holds an empty
     * UserBattleReward when the sortie had no such rows.
     */
    private UserBattleReward m_user_battle_reward;
    public UserBattleReward getUserBattleReward() {
        return m_user_battle_reward;
    }
    public TmpUserEventCount getTmpUserEventCount(){
    	return m_tmp_user_event_count;
    }
    /**
     * Null after a load when the sortie's tmp_user_event_count row has a null first mitigated
     * column, for example when no MitigatedEventCount was present at save time.
     */
    private MitigatedEventCount m_mitigated_event_count;
    public MitigatedEventCount getmitigatedEventCount() {
        return m_mitigated_event_count;
    }
    /**
     * Null after a load under the same rule as the mitigated counts, tested on the first disabled
     * column.
     */
    private DisabledEventCount m_disabled_event_count;
    public DisabledEventCount getDisabledEventCount() {
        return m_disabled_event_count;
    }

    public TmpUserUnit getTmpUserUnit() {
        return m_tmp_user_unit;
    }
    private TmpUserUnit  m_tmp_user_unit;

    public TmpUserData getTmpUserData() {
        return m_tmp_user_data;
    }

    private TmpUserStatus m_tmp_user_status;

    public TmpUserStatus getTmpUserStatus() {
        return m_tmp_user_status;
    }

    public ArrayList<EventLog2> getEventLog2() {
        return m_log2_array;
    }

    public ArrayList<EventLog1> getEventLog1() {
        return m_log1_array;
    }

    /**
     * In-memory debug data keyed by stored row ids (uid key plus local id). It is never written to
     * the database, so it only covers sorties saved since this instance was created.
     */
    private final LongSparseArray<DbgPartyInfo> dbg_log1_info = new LongSparseArray<>();
    private final LongSparseArray<DbgPartyInfo> dbg_log2_info = new LongSparseArray<>();
    private final LongSparseArray<DbgSkillInfo> dbg_log2_skinfo = new LongSparseArray<>();

    private BackupManager() {
    }

    /**
     * Lazily creates the instance on first call; later calls return the same object.
     */
    public static BackupManager getInstance() {
        if (instance == null) {
            instance = new BackupManager();
        }
        return instance;
    }

    /**
     * Uses its own open helper, separate from the instance's connection, and deletes every row
     * from each table listed in TABLE_NAME_TBL. The tables themselves remain.
     */
    public static void resetDatabase(Context context) {
        BackupDatabaseOpenHelper dboh = new BackupDatabaseOpenHelper(context);
        SQLiteDatabase db = dboh.getWritableDatabase();
        String[] NAME_TBL = BackupDatabaseOpenHelper.TABLE_NAME_TBL;
        if (NAME_TBL != null) {
            for (String name : NAME_TBL) {
                db.delete(name, null, null);
            }
        }
        db.close();
        return;
    }

    /**
     * Picks the sortie to drop when space runs out: the oldest one that is not protected. Age is
     * end_time, or return_time when end_time is null. Returns 0 when the list is null, when every
     * entry is protected or has no time, or when all times fail to parse.
     */
    public long findDeleteSortieData(ArrayList<EventLog0> log0_array) {
        long result_id = 0;
        if (log0_array != null) {
            long oldTime = Long.MAX_VALUE;
            EventLog0 olderLog0 = null;
            for (EventLog0 log0 : log0_array) {
                // Protected sorties are never chosen, however old they are.
                if (!log0.IsProtect()) {
                    String strTime = log0.getEnd_time();
                    // Entries with neither time are skipped instead of being treated as oldest.
                    if (strTime == null) {
                        strTime = log0.getReturn_time();
                        if (strTime == null) {
                            continue;
                        }
                    }
                    // A time that Utility.getTime cannot parse only prints a stack trace, and that
                    // entry is left out of the comparison.
                    try {
                        long time = Utility.getTime(strTime);
                        // Strict comparison: when two sorties share the oldest time, the one
                        // earlier in the list is kept. For times 500, 300, 300 the second entry is
                        // returned.
                        if (oldTime > time) {
                            oldTime = time;
                            olderLog0 = log0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (olderLog0 != null) {
                result_id = olderLog0.getId();
            }
        }

        return result_id;
    }

    /**
     * Copies the current sortie for field_id from UserManager into the database as one new saved
     * sortie. It returns false only when UserManager has no EventLog0 for that field; otherwise it
     * returns true whatever happens inside the transaction.
     */
    public boolean dbAddSortieData(final Context context, final int field_id) {
        final UserManager userMan = UserManager.getInstance();
        EventLog0 log0 = userMan.getEventLog0OfFieldId(field_id);
        if (log0 == null) {
            return false;
        }
        ArrayList<EventLog1> log1_array = userMan.getEventLog1();
        ArrayList<EventLog2> log2_array = new ArrayList<EventLog2>();
        if (log1_array != null) {
            // First pass finds the largest existing event_log_1 id, so that new ids assigned below
            // cannot collide with ids already in use.
            long max_id = 0;
            for (EventLog1 log1 : log1_array) {
                long id = log1.getId();
                if (max_id < id) {
                    max_id = id;
                }
            }
            // Entries still at id 0 get max+1, max+2 and so on, and event_log_2 rows are collected
            // only for entries that already had an id. Example: ids [3, 0, 7, 0] have max 7 and
            // become [3, 8, 7, 9]; log2 rows are gathered for ids 3 and 7 only. Because setId
            // changes the UserManager objects themselves, those ids persist.
            for (EventLog1 log1 : log1_array) {
                long id = log1.getId();
                if (id == 0) {
                    max_id += 1;
                    log1.setId(max_id);
                } else {
                    ArrayList<EventLog2> list = userMan.getEventLog2(id);
                    log2_array.addAll(list);
                }
            }
        }
        TmpUserStatus tus = userMan.getTmpUserStatus();
        TmpUserData tud = userMan.getTmpUserData();
        TmpUserUnit tuu = userMan.getTmpUserUnit();
        TmpUserEventCount tuec = userMan.getTmpUserEventCount();
        DisabledEventCount dec = userMan.getDisableCount();
        MitigatedEventCount mec = userMan.getMitigatedEventCount();
        
        // Rewards are flattened into BattleReward rows so one table holds all three reward kinds.
        // BattleResult and the reward list stay empty when UserManager has no battle reward.
        BattleResult bres = new BattleResult();
        ArrayList<BattleReward> brew_array = new ArrayList<BattleReward>();
        UserBattleReward ubr = userMan.getTmpUserBattleReward();
        if (ubr != null) {
            bres.setClear_rank(ubr.getClear_rank());
            bres.setExp(ubr.getExp());
            bres.setBase_exp(ubr.getBase_exp());
            bres.setLuck_reward_cnt(ubr.getLuckRewardCnt());
            ArrayList<ItemReward> items = ubr.getItem();
            if (items != null && !items.isEmpty()) {
                // Plain item rewards keep the default type 0 (TYPE_NORMAL) and chara_id 0.
                // dbLoadSortieData relies on that to rebuild them as ItemReward.
                for (ItemReward item : items) {
                    BattleReward br = new BattleReward();
                    br.setItem_id(item.id);
                    br.setCount(item.count);
                    brew_array.add(br);
                }
            }
            ArrayList<FieldReward> rewards = ubr.getReward();
            if (rewards != null && !rewards.isEmpty()) {
                for (FieldReward fr : rewards) {
                    BattleReward br = new BattleReward();
                    int reward_id = fr.getReward();
                    // Reward type 1 is stored as a character id and type 2 as an item id. Any
                    // other type stores neither, and after a reload it comes back as an item
                    // reward with id 0. Every entry is tagged TYPE_GIFT.
                    switch (fr.getReward_type()) {
                    case 1:
                        br.setChara_id(reward_id);
                        break;
                    case 2:
                        br.setItem_id(reward_id);
                        break;
                    default:
                        break;
                    }
                    br.setCount(fr.getReward_count());
                    br.setType(BattleReward.TYPE_GIFT);
                    brew_array.add(br);
                }
            }
            ArrayList<UserCaptiveCharacter> caps = userMan.getRewardCaptives();
            if (caps != null && !caps.isEmpty()) {
                // Captive characters keep type 0 with only chara_id set. On reload, a non-gift row
                // with a positive chara_id becomes a captive again.
                for (UserCaptiveCharacter ucc : caps) {
                    BattleReward br = new BattleReward();
                    br.setChara_id(ucc.getChara_id());
                    brew_array.add(br);
                }
            }
        }

        // Opened only after all data is gathered from UserManager, so the database is held just
        // for the writes.
        open(context);

        if (log0 != null) {
            // A persistent save counter in preferences, raised once per save. It sets both the uid
            // key and the VACUUM schedule.
            int count = Utility.getPreferences(context, "pref_save_sortie_log_count", 0);
            ++count;
            Utility.putPreferences(context, "pref_save_sortie_log_count", count);
            // 10回に1回はVACUUMする
            final boolean isExecVacuum = ((count % BACKUP_SORTIE_NUM_MAX) == 0);

            // Base key for every row of this sortie. For count 3 the key is 300000: event_log_0
            // gets _id 300000, an event_log_1 with local id 5 gets 300005, and its event_log_2
            // rows point at 300005. The multiplication is done in long, so large counts do not
            // wrap.
            long uid_key = count * 100000L;

            // All nine table writes share one transaction. If any of them throws SQLiteException,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back, so no
            // sortie is ever partly saved.
            db.beginTransaction();
            try {
                addEventLog0(log0,uid_key);
                addEventLog1(log1_array,uid_key);
                addEventLog2(log2_array,uid_key);
                addTmpUserStatus(tus,uid_key);
                addTmpUserData(tud,uid_key);
                addTmpUserUnit(tuu,uid_key);
                addTmpUserEventCount(tuec,dec,mec,uid_key);
                addBattleResult(bres,uid_key);
                addBattleReward(brew_array,uid_key);

                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
            } finally {
                db.endTransaction();
            }

            // Runs after endTransaction because SQLite cannot VACUUM inside an open transaction.
            if(isExecVacuum) {
                db.execSQL("vacuum;");
            }

            // デバッグ用に情報を追加する。
            if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
                // Debug info is keyed the same way the rows were, so loads can attach it using the
                // stored ids.
                addDbgLog1(log1_array,uid_key);
                addDbgLog2(log2_array,uid_key);
            }
        }
        close();

        return true;
    }

    /**
     * Deletes every row of one saved sortie across all tables inside one transaction. It first
     * loads that sortie's event_log_1 rows, because event_log_2 rows can only be found through
     * their id range. Returns false for id 0, or when a SQLiteException reaches the catch.
     */
    public boolean dbDeleteSortieData(final Context context, final long log0_id) {
        boolean bResult = dbLoadSortieDataLog1(context,log0_id);
        if(!bResult) {
            return false;
        }
        open(context);
        db.beginTransaction();
        try {
            deleteEventLog0(log0_id);
            deleteEventLog1(log0_id);

            // event_log_2 rows are removed by the min..max range of the sortie's event_log_1 ids.
            // With no event_log_1 rows, min stays Long.MAX_VALUE and max stays Long.MIN_VALUE, so
            // the range matches nothing.
            if(m_log1_array != null) {
                long log1_id_min = Long.MAX_VALUE;
                long log1_id_max = Long.MIN_VALUE;
                for (EventLog1 log1 : m_log1_array) {
                    long id = log1.getId();
                    if (log1_id_min > id) {
                        log1_id_min = id;
                    }
                    if (log1_id_max < id) {
                        log1_id_max = id;
                    }
                }
                deleteEventLog2(log1_id_min, log1_id_max);
            }
            // These helpers catch and print their own exceptions. Only deleteEventLog0 can send a
            // SQLiteException to the catch below and cause a rollback.
            deleteTmpUserStatus(log0_id);
            deleteTmpUserData(log0_id);
            deleteTmpUserUnit(log0_id);
            deleteTmpUserEventCount(log0_id);
            deleteBattleResult(log0_id);
            deleteBattleReward(log0_id);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            bResult = false;
        } finally {
            db.endTransaction();
        }
        close();

        return bResult;
    }

    /**
     * Returns up to 10 saved sorties, capped by LIMIT_LOG0, in whatever order SQLite returns them.
     */
    public ArrayList<EventLog0> dbGetEventLog0(final Context context) {
        open(context);
        ArrayList<EventLog0> log0_array = getEventLog0();
        close();

        return log0_array;
    }

    /**
     * Returns an empty EventLog0 rather than null when no row has that id.
     */
    public EventLog0 dbGetEventLog0(final Context context, final long log0_id) {
        open(context);
        EventLog0 log0 = getEventLog0(log0_id);
        close();

        return log0;
    }

    /**
     * True when an event_log_0 row with this _id exists. Used to check a uid key before relying on
     * it.
     */
    public boolean dbFindEventLog0(final Context context, final long log0_uid) {
        open(context);
        boolean is_found = findEventLog0(log0_uid);
        close();

        return is_found;
    }

    /**
     * Loads one saved sortie into the instance fields read by the getters, and rebuilds its reward
     * data into UserBattleReward form. It always returns true.
     */
    public boolean dbLoadSortieData(final Context context, final long log0_id) {

        open(context);

        m_log1_array = getEventLog1(log0_id);
        if (m_log1_array != null) {
            // The list object is reused and cleared, so a list a caller got from an earlier
            // getEventLog2() call sees the new contents.
            if (m_log2_array == null) {
                m_log2_array = new ArrayList<EventLog2>();
            }
            m_log2_array.clear();
            // The event_log_2 rows are fetched by the min..max of the loaded event_log_1 ids. With
            // no event_log_1 rows the start stays at Long.MAX_VALUE and the end at 0, so the query
            // returns nothing.
            long log1_start = Long.MAX_VALUE;
            long log1_end = 0;
            for (EventLog1 log1 : m_log1_array) {
                long log1_id = log1.getId();
                if (log1_start > log1_id) {
                    log1_start = log1_id;
                }
                if (log1_end < log1_id) {
                    log1_end = log1_id;
                }
            }
            ArrayList<EventLog2> el2ar = getEventLog2(log1_start, log1_end);
            m_log2_array.addAll(el2ar);
        }

        // Each of these getters returns a default-constructed object when its table has no row for
        // this key. The mitigated and disabled getters return null instead.
        m_tmp_user_status = getTmpUserStatus(log0_id);
        m_tmp_user_data = getTmpUserData(log0_id);
        m_tmp_user_unit = getTmpUserUnit(log0_id);
        m_disabled_event_count = getDisabledEventCount(log0_id);
        m_mitigated_event_count = getMitigatedEventCount(log0_id);
        
        m_tmp_user_event_count = getTmpUserEventCount(log0_id);

        UserBattleReward ubr = new UserBattleReward();
        ArrayList<ItemReward> items = new ArrayList<ItemReward>();
        ArrayList<UserCaptiveCharacter> captives = new ArrayList<UserCaptiveCharacter>();
        ArrayList<FieldReward> rewards = new ArrayList<FieldReward>();

        // getBattleResult never returns null; when no row exists, the four values stay at the
        // defaults of a new BattleResult.
        BattleResult bres = getBattleResult(log0_id);
        if (bres != null) {
            ubr.setClear_rank(bres.getClear_rank());
            ubr.setExp(bres.getExp());
            ubr.setBase_exp(bres.getBase_exp());
            ubr.setLuckRewardCnt(bres.getLuck_reward_cnt());
        }
        ArrayList<BattleReward> brew_array = getBattleReward(log0_id);
        if (brew_array != null) {
            // Undoes the flattening done in dbAddSortieData. Gift rows become FieldReward entries;
            // other rows become captives when chara_id > 0, or ItemReward entries when item_id >
            // 0. Rows with neither id are dropped.
            for (BattleReward br : brew_array) {
                switch (br.getType()) {
                case BattleReward.TYPE_GIFT:
                    // A gift with a positive chara_id gets type 1; otherwise the item id is used
                    // with type 2. Example: a row with item_id 15, chara_id 0 and count 3 becomes
                    // reward 15, type 2, count 3.
                    FieldReward fr = new FieldReward();
                    int chara_id = br.getChara_id();
                    int item_id = br.getItem_id();
                    boolean is_chara = (chara_id > 0);
                    if (!is_chara) {
                        chara_id = item_id;
                    }
                    fr.setReward(chara_id);
                    fr.setReward_count(br.getCount());
                    fr.setReward_type(is_chara ? 1 : 2);
                    rewards.add(fr);
                    break;
                default:
                    int chr_id = br.getChara_id();
                    if (chr_id > 0) {
                        UserCaptiveCharacter ucc = new UserCaptiveCharacter(chr_id);
                        ucc.resetStatus();
                        ucc.setChara_id(chr_id);
                        captives.add(ucc);
                        break;
                    }
                    item_id = br.getItem_id();
                    if (item_id > 0) {
                        ItemReward item = new ItemReward();
                        item.id =  item_id;
                        item.count = br.getCount();
                        items.add(item);
                    }
                    break;
                }
            }
            ubr.setItem(items);
            // An empty gift list is stored as null, while the item and captive lists are set even
            // when empty.
            if (rewards.isEmpty()) {
                rewards = null;
            }
            ubr.setReward(rewards);
            ubr.setCaptive_character(captives);
            // The rebuilt captives are also handed to UserManager, so loading a sortie changes
            // state outside this class.
            UserManager.getInstance().updateRewardCaptives(captives);
        }
        m_user_battle_reward = ubr;

        close();

        return true;
    }

    /**
     * 指定のLogIDのLog1を取得する
     */
    public boolean  dbLoadSortieDataLog1(final Context context, final long log0_id) {
        // Loads only the event_log_1 rows of a sortie into m_log1_array. getEventLog1 always
        // returns a list, even an empty one, so any non-zero id yields true; only id 0 yields
        // false, and then nothing is loaded.
        boolean result = false;
        if (log0_id != 0) {
            open(context);
            m_log1_array = getEventLog1(log0_id);
            close();
            result = (m_log1_array != null);
        }
        return result;
    }

    /**
     * Sets or clears is_protect on one saved sortie. Returns true only when at least one row was
     * updated, so an unknown id or a rolled-back update gives false.
     */
    public boolean dbProtectSortieData(final Context context, final long log0_id, boolean is_protect) {
        boolean result = false;
        if (log0_id != 0) {
            int update_count = 0;
            open(context);
            db.beginTransaction();
            try {
                update_count = updateProtectEventLog0(log0_id,is_protect);

                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
            } finally {
                db.endTransaction();
            }
            close();
            result = (update_count > 0) ;
        }

        return result;
    }

    /**
     * Counts saved sorties, but never reports more than 10 because of LIMIT_LOG0.
     */
    public int getSortieDataCount(final Context context) {
        open(context);
        int cnt = getCountEventLog0();
        close();

        return cnt;
    }

    /**
     * Stores a five-character team under slot_id, replacing any earlier team in that slot. Returns
     * false for a null info or when a SQLiteException rolls the write back.
     */
    public boolean dbBackupSortieTeamInfo(final Context context, int slot_id, BKSortieInfo info) {
        if (info == null) {
            return false;
        }
        boolean result = true;

        open(context);
        db.beginTransaction();
        try {
            addSortieInfo(slot_id, info);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            result = false;
        } finally {
            db.endTransaction();
        }
        close();

        return result;
    }

    /**
     * Returns null when the slot has never been saved.
     */
    public BKSortieInfo dbLoadSortieTeamInfo(final Context context, int slot_id) {

        open(context);

        BKSortieInfo info = getSortieInfo(slot_id);

        close();
        return info;
    }

    /**
     * Returns 0 when no state was ever stored for this field.
     */
    public int  dbGetFieldInfoState(final Context context, int field_id) {

        open(context);

        int state = getFieldInfoState(field_id);

        close();

        return state;
    }

    /**
     * Always returns true, even when the write was rolled back.
     */
    public boolean dbSetFieldInfoState(final Context context, int field_id, int state) {

        open(context);

        db.beginTransaction();
        try {
            addFieldInfo(field_id, state);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            db.endTransaction();
        }
        close();

        return true;
    }

    /**
     * Must run before any private helper, since they all use db. The helper object is created
     * once; getWritableDatabase is called on every open.
     */
    private void open(final Context context) {
        if (connection == null) {
            connection = new BackupDatabaseOpenHelper(context);
        }
        db = connection.getWritableDatabase();
    }

    /**
     * Closes only an open handle, so a second close() in a row does nothing.
     */
    private void close() {
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * Writes one EventLog0 row whose _id is exactly uid_key, because the local id is fixed at 0.
     * The equip lists are stored as hex strings.
     */
    private void statementEventLog0(final String statement,EventLog0 log0,long uid_key) {
        if (log0 != null) {

            SQLiteStatement stmt = db.compileStatement(statement);

            long id =   0;
            EventLog0 item = log0;

            try {
                // uid_key alone becomes the sortie's _id; event_log_1 rows use the same value as
                // their event_log_0_id.
                stmt.bindLong  (1, id + uid_key);

                stmt.bindLong  (2, item.getField_id());
                stmt.bindString(3, item.getReturn_time());
                stmt.bindLong  (4, item.getState());

                stmt.bindLong  (5, item.getChanged_user_chara_id());
                stmt.bindLong  (6, item.getChanged_friend_chara_id());
                stmt.bindLong  (7, item.getContinue_count());

                stmt.bindLong  (8, item.getChara1_id());
                stmt.bindLong  (9, item.getChara2_id());
                stmt.bindLong (10, item.getChara3_id());
                stmt.bindLong (11, item.getChara4_id());
                stmt.bindLong (12, item.getChara5_id());

                stmt.bindLong (13, item.getChara1_lv());
                stmt.bindLong (14, item.getChara2_lv());
                stmt.bindLong (15, item.getChara3_lv());
                stmt.bindLong (16, item.getChara4_lv());
                stmt.bindLong (17, item.getChara5_lv());

                stmt.bindString(18, item.getStart_time());
                stmt.bindString(19, item.getEnd_time());
                stmt.bindLong  (20, item.IsProtect() ? 1 : 0);

                stmt.bindLong (21, item.getChanged_frame_number());
                stmt.bindLong (22, item.getClear_rank());
                stmt.bindLong (23, item.getUser_exp());
                stmt.bindLong  (24, item.isSuperSortie() ? 1 : 0);
                stmt.bindLong  (25, item.getChanged_friend_chara_lv());

                // Position 26 (friend_equip_item_id) is skipped here. The equipment list for that
                // slot goes into position 60 instead.
                stmt.bindLong  (27, item.getFriend_skill_id());
                stmt.bindLong  (28, item.getFriend_skill_level());

                // Positions 29–33 (chara_equip_id1..5) are skipped; equipment is written as lists
                // at 55–59.
                stmt.bindLong  (34, item.getChara_exp1());
                stmt.bindLong  (35, item.getChara_exp2());
                stmt.bindLong  (36, item.getChara_exp3());
                stmt.bindLong  (37, item.getChara_exp4());
                stmt.bindLong  (38, item.getChara_exp5());

                stmt.bindLong  (39, item.getChara_get_exp1());
                stmt.bindLong  (40, item.getChara_get_exp2());
                stmt.bindLong  (41, item.getChara_get_exp3());
                stmt.bindLong  (42, item.getChara_get_exp4());
                stmt.bindLong  (43, item.getChara_get_exp5());

                stmt.bindLong  (44, item.getChara_lv_after1());
                stmt.bindLong  (45, item.getChara_lv_after2());
                stmt.bindLong  (46, item.getChara_lv_after3());
                stmt.bindLong  (47, item.getChara_lv_after4());
                stmt.bindLong  (48, item.getChara_lv_after5());

                stmt.bindLong  (49, item.getVersion());

                stmt.bindLong  (50, item.getChara_state1());
                stmt.bindLong  (51, item.getChara_state2());
                stmt.bindLong  (52, item.getChara_state3());
                stmt.bindLong  (53, item.getChara_state4());
                stmt.bindLong  (54, item.getChara_state5());

                // Each equipment list is encoded by Utility into a single string column.
                // getEquipIds decodes it with the matching Utility call.
                stmt.bindString(55, Utility.convIntegerArrayToHexString(item.getChara_equip_ids1()));
                stmt.bindString(56, Utility.convIntegerArrayToHexString(item.getChara_equip_ids2()));
                stmt.bindString(57, Utility.convIntegerArrayToHexString(item.getChara_equip_ids3()));
                stmt.bindString(58, Utility.convIntegerArrayToHexString(item.getChara_equip_ids4()));
                stmt.bindString(59, Utility.convIntegerArrayToHexString(item.getChara_equip_ids5()));

                stmt.bindString(60, Utility.convIntegerArrayToHexString(item.getFriend_equip_item_ids()));

                stmt.executeInsert();

            } finally {
                stmt.close();
            }
        }
    }

    private void addEventLog0(EventLog0 log0,long uid_key) {
        statementEventLog0(INSERT_OR_REPLACE_STATEMENT + EVENT_LOG_0_STATEMENT,log0,uid_key);
    }
    /**
     * Returns the number of rows changed, which dbProtectSortieData turns into its result. The id
     * is placed directly in the where clause.
     */
    private int  updateProtectEventLog0(long event_log_0_id,  boolean is_protect) {
        ContentValues  cv = new ContentValues();
        cv.put("is_protect", is_protect ? 1 : 0);
        return  db.update("event_log_0", cv,"_id = " + event_log_0_id,null);
    }
    /**
     * Reads cursor columns by index in EVENT_LOG_0_STATEMENT order, which is bind position minus
     * one; for example field_id is bound at 2 and read at 1.
     */
    private  void  setCommonEventLog0(EventLog0 item,Cursor c) {
        item.setId(c.getLong  (0));

        item.setField_id(c.getInt(1));
        item.setReturn_time(c.getString(2));
        item.setState(c.getInt (3));
        item.setChanged_user_chara_id(c.getInt  (4));
        item.setChanged_friend_chara_id(c.getInt(5));
        item.setContinue_count(c.getInt(6));

        item.setChara1_id(c.getInt(7));
        item.setChara2_id(c.getInt(8));
        item.setChara3_id(c.getInt(9));
        item.setChara4_id(c.getInt(10));
        item.setChara5_id(c.getInt(11));
        item.setChara1_lv(c.getInt(12));
        item.setChara2_lv(c.getInt(13));
        item.setChara3_lv(c.getInt(14));
        item.setChara4_lv(c.getInt(15));
        item.setChara5_lv(c.getInt(16));

        item.setStart_time(c.getString(17));
        item.setEnd_time(c.getString(18));
        // Any positive stored value counts as protected, matching the 1/0 written by the bind and
        // by updateProtectEventLog0.
        item.setIsProtect(c.getInt(19) > 0);
        item.setChanged_frame_number(c.getInt(20));

        item.setClear_rank(c.getInt(21));
        item.setUser_exp(c.getInt(22));
        item.setIsSuperSortie(c.getInt(23));
        item.setChanged_friend_chara_lv(c.getInt(24));

        item.setFriend_skill_id(c.getInt(26));
        item.setFriend_skill_level(c.getInt(27));

        item.setChara_exp1(c.getInt(33));
        item.setChara_exp2(c.getInt(34));
        item.setChara_exp3(c.getInt(35));
        item.setChara_exp4(c.getInt(36));
        item.setChara_exp5(c.getInt(37));

        item.setChara_get_exp1(c.getInt(38));
        item.setChara_get_exp2(c.getInt(39));
        item.setChara_get_exp3(c.getInt(40));
        item.setChara_get_exp4(c.getInt(41));
        item.setChara_get_exp5(c.getInt(42));

        item.setChara_lv_after1(c.getInt(43));
        item.setChara_lv_after2(c.getInt(44));
        item.setChara_lv_after3(c.getInt(45));
        item.setChara_lv_after4(c.getInt(46));
        item.setChara_lv_after5(c.getInt(47));

        item.setVersion(c.getInt(48));

        item.setChara_state1(c.getInt(49));
        item.setChara_state2(c.getInt(50));
        item.setChara_state3(c.getInt(51));
        item.setChara_state4(c.getInt(52));
        item.setChara_state5(c.getInt(53));

        // Each list combines the new string column with the old single-id column: equipment slots
        // 1–5 use old indexes 28–32 and string indexes 54–58, and the friend uses 25 and 59.
        item.setChara_equip_ids1(getEquipIds(c,28,54));
        item.setChara_equip_ids2(getEquipIds(c,29,55));
        item.setChara_equip_ids3(getEquipIds(c,30,56));
        item.setChara_equip_ids4(getEquipIds(c,31,57));
        item.setChara_equip_ids5(getEquipIds(c,32,58));

        item.setFriend_equip_item_ids(getEquipIds(c, 25, 59));

        // Marks the object as loaded from this backup store rather than from live play.
        item.setIsBackup(true);

    }

    /**
     * 装備IDのリストを取得する
     * @param c Cursor
     * @param old_id_index 旧形式の装備IDのカラム番号
     * @param ids_index　装備IDのStringのカラム番号
     * @return　装備ID
     */
    public static ArrayList<Integer> getEquipIds(Cursor c,int old_id_index,int ids_index) {
        ArrayList<Integer> ids;
        // Decodes the string column into a list of ids with Utility.
        ids = Utility.convHexStringToIntegerArray(c.getString(ids_index));
        final int item_id =c.getInt(old_id_index);
        // Zero means the old column holds no equipment. Any other value is appended after the
        // decoded ids, so a decoded [4, 9] with an old value of 2 becomes [4, 9, 2].
        if (item_id != 0) {
            // 互換のため旧カラムの装備IDも追加する
            ids.add(item_id);
        }
        return ids;
    }

    /**
     * Reads at most 10 rows in no set order and converts each one through setCommonEventLog0.
     */
    private ArrayList<EventLog0> getEventLog0() {
        Cursor c = null;
        ArrayList<EventLog0> list = new ArrayList<EventLog0>();

        try {
            c = db.rawQuery("select * from event_log_0" + LIMIT_LOG0 + ";",null);

            // Steps through the rows by count rather than by moveToNext's return value; with zero
            // rows the loop body never runs.
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                EventLog0 item = new EventLog0();
                setCommonEventLog0(item,c);
                list.add(item);

                c.moveToNext();
            }
            return list;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    /**
     * Returns a new empty EventLog0 when no row matches, so callers cannot use null to detect a
     * missing sortie; dbFindEventLog0 exists for that.
     */
    private EventLog0 getEventLog0(long log0_id) {
        Cursor c = null;
        EventLog0 item = new EventLog0();
        try {
            c = db.rawQuery("select * from event_log_0 where _id =" + log0_id + LIMIT_LOG0 + ";", null);

            c.moveToFirst();
            final int cnt = c.getCount();

            if(cnt > 0) {
                setCommonEventLog0(item, c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }
    /**
     * True when at least one row has this _id.
     */
    private boolean findEventLog0(long log0_uid) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from event_log_0 where _id =" + log0_uid + LIMIT_LOG0 + ";", null);

            c.moveToFirst();
            final int cnt = c.getCount();
            return (cnt > 0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    /**
     * Counts by fetching the rows, capped at 10 by LIMIT_LOG0.
     */
    private int getCountEventLog0() {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from event_log_0" + LIMIT_LOG0 + ";", null);

            c.moveToFirst();
            final int cnt = c.getCount();
            return cnt;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void deleteEventLog0(long log0_id) {
        db.delete("event_log_0",  "_id =" + log0_id, null);
    }

    /**
     * Writes every EventLog1 with _id = local id + uid_key and event_log_0_id = uid_key. With key
     * 300000, local id 8 is stored as 300008. One compiled statement is reused, and every position
     * is rebound for each row.
     */
    private void statementEventLog1(final String statement,final List<EventLog1> list,long uid_key) {
        long id ;
        if (list != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (EventLog1 item : list) {
                    id  =   item.getId();

                    stmt.bindLong  (1, id + uid_key);
                    stmt.bindLong  (2, uid_key);
                    stmt.bindLong  (3, item.getEvent_label_id());
                    stmt.bindLong  (4, item.getNumber());

                    stmt.bindLong  (5, item.getChara_id1());
                    stmt.bindLong  (6, item.getChara_id2());
                    stmt.bindLong  (7, item.getChara_id3());
                    stmt.bindLong  (8, item.getChara_id4());
                    stmt.bindLong  (9, item.getChara_id5());

                    stmt.bindLong  (10, item.getProv());
                    stmt.bindLong  (11, item.getArmy_count());
                    stmt.bindLong  (12, item.getEnemy_set_id());
                    stmt.bindLong  (13, item.getBoss_num());
                    stmt.bindLong  (14, item.getCampaign_days());
                    stmt.bindLong  (15, item.getReduction_skill());

                    // Stage state goes in as two strings, and both stay empty unless the id list
                    // is non-empty. Messages are stored only alongside ids, which matches
                    // getEventLog1, where messages are read only when ids were decoded.
                    String  strSsIds = "";
                    String  strSsMsg = "";
                    StageStateInfo  info = item.getStage_state_info();
                    if (info != null) {
                        ArrayList<Integer> ids = info.getStage_state_ids();
                        if (!ids.isEmpty()) {
                            strSsIds = Utility.convIntegerArrayToHexString(ids);

                            ArrayList<ArrayList<Long>> lm_list = info.getStage_state_msg();
                            if (lm_list != null && !lm_list.isEmpty()) {
                                strSsMsg = Utility.convMultiLongArrayToHexString(lm_list);
                            }
                        }
                    }

                    stmt.bindString(16, strSsIds);
                    stmt.bindString(17, strSsMsg);

                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    private void addEventLog1(final List<EventLog1> list,long uid_key) {
        statementEventLog1(INSERT_OR_REPLACE_STATEMENT + EVENT_LOG_1_STATEMENT,list,uid_key);
    }


    private ArrayList<EventLog1> getEventLog1(long log0_id) {
        Cursor c = null;
        ArrayList<EventLog1> list = new ArrayList<EventLog1>();

        try {
            // Selects by exact event_log_0_id, which is the sortie's uid key, capped at 20000
            // rows.
            c = db.rawQuery("select * from event_log_1 where event_log_0_id =" + log0_id + LIMIT_LOG1 + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                EventLog1 item = new EventLog1();

                item.setId(c.getLong  (0));
                item.setEvent_log_0_id(c.getLong  (1));
                item.setEvent_label_id(c.getInt  (2));
                item.setNumber(c.getInt(3));

                item.setChara_id1(c.getInt (4));
                item.setChara_id2(c.getInt (5));
                item.setChara_id3(c.getInt (6));
                item.setChara_id4(c.getInt (7));
                item.setChara_id5(c.getInt (8));

                item.setProv(c.getInt(9));
                item.setArmy_count(c.getInt(10));
                item.setEnemy_set_id(c.getInt(11));
                item.setBoss_num(c.getInt(12));
                item.setCampaign_days((short)c.getInt(13));
                item.setReduction_skill(c.getInt(14));

                // A StageStateInfo is attached only when the decoded id list is non-empty;
                // otherwise the item's stage state info is not set here. An empty message string
                // leaves the messages unset.
                ArrayList<Integer>  state_ids = Utility.convHexStringToIntegerArray(c.getString(15));
                if (!state_ids.isEmpty()) {
                    StageStateInfo  info = new StageStateInfo();
                    item.setStage_state_info(info);

                    info.setStage_state_ids(state_ids);
                    String  str_vals    = c.getString(16);
                    if (!TextUtils.isEmpty(str_vals)) {
                        info.setStage_state_msg(Utility.convHexStringToMultiLongArray(str_vals));
                    }
                }

                list.add(item);

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // デバッグ用に情報を追加する。
        if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
            getDbgLog1(list);
        }

        return list;
    }
    /**
     * Failures are printed and ignored, so they cannot make the caller's transaction roll back.
     */
    private void deleteEventLog1(long log0_id) {
        try {
            db.delete("event_log_1", "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each EventLog2 with _id = local id + uid_key and the parent pointer = parent's local
     * id + uid_key. Rows still at id 0 are numbered 1, 2, 3 and so on, in order, within this call.
     */
    private void statementEventLog2(final String statement,final List<EventLog2> list,long uid_key) {
        long id = 0;
        if (list != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (EventLog2 item : list) {
                    // IDが無いものは連番を振る
                    long id1 = (item.getId() != 0) ? item.getId() : ++id;

                    // When some entries already hold an id, the numbers handed out to id-0 entries
                    // can equal them, and REPLACE then lets the later row overwrite the earlier
                    // one.
                    stmt.bindLong  (1, id1 + uid_key);
                    // The parent pointer gets the same key offset as the parent's own _id in
                    // statementEventLog1, so the pair stays linked after saving.
                    stmt.bindLong  (2, item.getEvent_log_1_id() + uid_key);
                    stmt.bindLong  (3, item.getNumber());
                    stmt.bindLong  (4, item.getMessage_id());

                    stmt.bindLong  (5, item.getValue_1());
                    stmt.bindLong  (6, item.getValue_2());
                    stmt.bindLong  (7, item.getValue_3());
                    stmt.bindLong  (8, item.getExecutor_flag());

                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    private void addEventLog2(final List<EventLog2> list,long uid_key) {
        statementEventLog2(INSERT_OR_REPLACE_STATEMENT + EVENT_LOG_2_STATEMENT,list,uid_key);
    }

    /**
     * Selects rows whose parent id lies in the inclusive range, capped at 100000. Correct results
     * depend on each sortie's event_log_1 ids being a block under its own uid key.
     */
    private ArrayList<EventLog2> getEventLog2(long log1_id_start,long log1_id_end) {
        Cursor c = null;
        ArrayList<EventLog2> list = new ArrayList<EventLog2>();

        try {
            c = db.rawQuery("select * from event_log_2" +
                                    " where event_log_1_id >= " + log1_id_start +
                                    " and event_log_1_id <= " + log1_id_end + LIMIT_LOG2+";",null);

            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                EventLog2 item = createEventLog2(c);
                list.add(item);

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // デバッグ用に情報を追加する。
        if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
            getDbgLog2(list);
        }
        return list;
    }

    /**
     * Maps one event_log_2 row by column index. The parent id is read with getInt, and the three
     * values with getLong.
     */
    private EventLog2 createEventLog2(Cursor c) {
        EventLog2 item = new EventLog2();
        item.setId(c.getLong  (0));
        item.setEvent_log_1_id(c.getInt  (1));

        item.setNumber(c.getInt(2));
        item.setMessage_id(c.getInt(3));

        item.setValue_1(c.getLong(4));
        item.setValue_2(c.getLong(5));
        item.setValue_3(c.getLong(6));
        item.setExecutor_flag(c.getInt (7));
        return item;
    }
    /**
     * Range delete on the parent id; printed and swallowed on failure like the other delete
     * helpers.
     */
    private void deleteEventLog2(long log1_id_min,long log1_id_max) {
        try {
            db.delete("event_log_2",
                      "event_log_1_id >=" + log1_id_min + " and event_log_1_id <=" + log1_id_max, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the uid key as event_log_0_id, then the 15 status values in column order. A null
     * status writes nothing.
     */
    private void statementTmpUserStatus(final String statement, TmpUserStatus tmp, long log0_id) {
        if (tmp != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            TmpUserStatus item = tmp;
            try {
                stmt.bindLong  (1, log0_id);

                stmt.bindLong  (2, item.getState());
                stmt.bindLong  (3, item.getProv());
                stmt.bindLong  (4, item.getMax_prov());

                stmt.bindLong  (5, item.getMarch_speed());
                stmt.bindLong  (6, item.getDay_count());
                stmt.bindLong  (7, item.getField_id());

                stmt.bindLong  (8, item.getTotal_moved());
                stmt.bindLong  (9, item.getNow_stage_moved());
                stmt.bindLong (10, item.getNow_stage());

                stmt.bindLong (11, item.getBonus_exp());
                stmt.bindLong (12, item.getBonus_coin());
                stmt.bindLong (13, item.getBonus_search());
                stmt.bindLong (14, item.getBonus_captive());
                stmt.bindLong (15, item.getBonus_trap());
                stmt.bindLong (16, item.getBonus_luck());

                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }
    }

    private void addTmpUserStatus(TmpUserStatus tmp, long log0_id) {
        statementTmpUserStatus(INSERT_OR_REPLACE_STATEMENT + TMP_USER_STATUS_STATEMENT, tmp, log0_id);
    }

    /**
     * Column 0, the key, is skipped. When several rows match, the loop copies each one into the
     * same object, so the last row wins; with no rows the defaults are returned.
     */
    private TmpUserStatus getTmpUserStatus(long log0_id) {
        Cursor c = null;
        TmpUserStatus item = new TmpUserStatus();

        try {
            c = db.rawQuery("select * from tmp_user_status where event_log_0_id =" + log0_id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                item.setState(c.getInt(1));
                item.setProv(c.getInt (2));
                item.setMax_prov(c.getInt(3));

                item.setMarch_speed(c.getInt(4));
                item.setDay_count(c.getInt (5));
                item.setField_id(c.getInt(6));

                item.setTotal_moved(c.getInt(7));
                item.setNow_stage_moved(c.getInt(8));
                item.setNow_stage(c.getInt(9));

                item.setBonus_exp(c.getInt(10));
                item.setBonus_coin(c.getInt(11));
                item.setBonus_search(c.getInt(12));
                item.setBonus_captive(c.getInt (13));
                item.setBonus_trap(c.getInt(14));
                item.setBonus_luck(c.getInt(15));

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    private void deleteTmpUserStatus(long log0_id) {
        try {
            db.delete("tmp_user_status",  "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the key and 18 counters, then the fixed BATTLE_LOG_VERSION. A null TmpUserData writes
     * nothing.
     */
    private void statementTmpUserData(final String statement, TmpUserData tmp, long log0_id) {
        if (tmp != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            TmpUserData item = tmp;

            try {
                stmt.bindLong  (1, log0_id);

                stmt.bindLong  (2, item.getMax_attack_damage());
                stmt.bindLong  (3, item.getMax_receive_damage());

                stmt.bindLong  (4, item.getSkill_exec_count());
                stmt.bindLong  (5, item.getStrategy_exec_count());
                stmt.bindLong  (6, item.getBattle_count());

                stmt.bindLong  (7, item.getRank_achieve_flag1());
                stmt.bindLong  (8, item.getRank_achieve_flag2());
                stmt.bindLong  (9, item.getRank_achieve_flag3());

                stmt.bindLong  (10, item.getPwn_battle_count());
                stmt.bindLong  (11, item.getPwn_win_count());

                stmt.bindLong  (12, item.getCavalry_battle_count());
                stmt.bindLong  (13, item.getCavalry_win_count());

                stmt.bindLong  (14, item.getArcher_battle_count());
                stmt.bindLong  (15, item.getArcher_win_count());

                stmt.bindLong  (16, item.getDuel_count());

                stmt.bindLong  (17, item.getOne_fight_battle_win_count());
                stmt.bindLong (18, item.getChange_friend_flag());
                stmt.bindLong (19, item.getGet_coin());
                stmt.bindLong (20, BATTLE_LOG_VERSION);

                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }
    }

    private void addTmpUserData(TmpUserData tmp, long log0_id) {
        statementTmpUserData(INSERT_OR_REPLACE_STATEMENT + TMP_USER_DATA_STATEMENT, tmp, log0_id);
    }

    /**
     * Same pattern as getTmpUserStatus: with no row, a default TmpUserData is returned, and with
     * several rows the last one wins.
     */
    private TmpUserData getTmpUserData(long log0_id) {
        Cursor c = null;
        TmpUserData item = new TmpUserData();

        try {
            c = db.rawQuery("select * from tmp_user_data where event_log_0_id =" + log0_id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                item.setMax_attack_damage(c.getInt(1));
                item.setMax_receive_damage(c.getInt (2));

                item.setSkill_exec_count(c.getInt(3));
                item.setStrategy_exec_count(c.getInt(4));
                item.setBattle_count(c.getInt(5));

                // The three rank flags are cast to short to fit the object's setters; stored
                // values outside the short range would be cut.
                item.setRank_achieve_flag1((short)c.getInt(6));
                item.setRank_achieve_flag2((short)c.getInt (7));
                item.setRank_achieve_flag3((short)c.getInt(8));

                item.setPwn_battle_count(c.getInt(9));
                item.setPwn_win_count(c.getInt(10));

                item.setCavalry_battle_count(c.getInt(11));
                item.setCavalry_win_count(c.getInt(12));

                item.setArcher_battle_count(c.getInt(13));
                item.setArcher_win_count(c.getInt(14));

                item.setDuel_count(c.getInt(15));

                item.setOne_fight_battle_win_count(c.getInt(16));
                item.setChange_friend_flag(c.getInt(17));
                item.setGet_coin(c.getInt(18));
                item.setVersion(c.getInt(19));

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    private void deleteTmpUserData(long log0_id) {
        try {
            db.delete("tmp_user_data",  "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the key plus nine unit values. A null unit writes nothing.
     */
    private void statementTmpUserUnit(final String statement, TmpUserUnit tmp, long log0_id) {
        if (tmp != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            TmpUserUnit item = tmp;
            try {
                stmt.bindLong  (1, log0_id);

                stmt.bindLong  (2, item.getUser_status_id());
                stmt.bindLong  (3, item.getArmy_count());
                stmt.bindLong  (4, item.getMax_army_count());

                stmt.bindLong  (5, item.getCost_prov());
                stmt.bindLong  (6, item.getAttack_pwn());
                stmt.bindLong  (7, item.getAttack_knight());

                stmt.bindLong  (8, item.getAttack_archer());
                stmt.bindLong  (9, item.getTotal_defense());
                stmt.bindLong (10, item.getTotal_luck());

                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }
    }

    private void addTmpUserUnit(TmpUserUnit tmp, long log0_id) {
        statementTmpUserUnit(INSERT_OR_REPLACE_STATEMENT + TMP_USER_UNIT_STATEMENT, tmp, log0_id);
    }

    /**
     * Returns a default TmpUserUnit when no row matches; the last row wins when several match.
     */
    private TmpUserUnit getTmpUserUnit(long log0_id) {
        Cursor c = null;
        TmpUserUnit item = new TmpUserUnit();

        try {
            c = db.rawQuery("select * from tmp_user_unit where event_log_0_id =" + log0_id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                item.setUser_status_id(c.getInt(1));
                item.setArmy_count(c.getInt (2));
                item.setMax_army_count(c.getInt(3));

                item.setCost_prov(c.getInt(4));
                item.setAttack_pwn(c.getInt(5));
                item.setAttack_knight(c.getInt(6));

                item.setAttack_archer(c.getInt(7));
                item.setTotal_defense(c.getInt(8));
                item.setTotal_luck(c.getInt(9));

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    private void deleteTmpUserUnit(long log0_id) {
        try {
            db.delete("tmp_user_unit",  "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the single tmp_user_event_count row from up to three sources. A row is written when
     * any of them is present, and each missing group leaves its seven or twelve positions unbound,
     * which SQLite stores as NULL.
     */
    private void statementTmpUserEventCount(final String statement, TmpUserEventCount tmp,DisabledEventCount dis,MitigatedEventCount mitigate, long log0_id) {
        // With all three null, no row is written at all, and the getters later return a default
        // object and two nulls.
        if (tmp != null || dis != null || mitigate != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            TmpUserEventCount item = tmp;
            try {
                stmt.bindLong  (1, log0_id);
                if (tmp != null){
                	stmt.bindLong  (2, item.getEvent_type_1());
                	stmt.bindLong  (3, item.getEvent_type_2());

                	stmt.bindLong  (4, item.getEvent_type_3());
                	stmt.bindLong  (5, item.getEvent_type_4());
                	stmt.bindLong  (6, item.getEvent_type_5());

                	stmt.bindLong  (7, item.getEvent_type_6());
                	stmt.bindLong  (8, item.getEvent_type_7());
                	stmt.bindLong  (9, item.getEvent_type_8());

                	stmt.bindLong  (10, item.getEvent_type_9());
                	stmt.bindLong  (11, item.getEvent_type_10());

                	stmt.bindLong  (12, item.getEvent_type_11());
                	stmt.bindLong  (13, item.getEvent_type_20());
                }
                if(mitigate != null){
                	stmt.bindLong  (14, mitigate.getEvent_type_2());
                	stmt.bindLong  (15, mitigate.getEvent_type_3());
                	stmt.bindLong  (16, mitigate.getEvent_type_4());
                	stmt.bindLong  (17, mitigate.getEvent_type_5());
                	stmt.bindLong  (18, mitigate.getEvent_type_6());
                	stmt.bindLong  (19, mitigate.getEvent_type_7());
                	stmt.bindLong  (20, mitigate.getEvent_type_8());
                }
                if(dis != null){
                	stmt.bindLong  (21, dis.getEvent_type_2());
                	stmt.bindLong  (22, dis.getEvent_type_3());
                	stmt.bindLong  (23, dis.getEvent_type_4());
                	stmt.bindLong  (24, dis.getEvent_type_5());
                	stmt.bindLong  (25, dis.getEvent_type_6());
                	stmt.bindLong  (26, dis.getEvent_type_7());
                	stmt.bindLong  (27, dis.getEvent_type_8());
                }

                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }
    }

    private void addTmpUserEventCount(TmpUserEventCount tmp,DisabledEventCount dis,MitigatedEventCount mitigate, long log0_id) {
        statementTmpUserEventCount(INSERT_OR_REPLACE_STATEMENT + TMP_USER_EVENT_COUNT, tmp,dis,mitigate, log0_id);
    }

    /**
     * Reads only columns 1–12 into the plain counts; the mitigated and disabled columns are read
     * by their own getters.
     */
    private TmpUserEventCount getTmpUserEventCount(long log0_id) {
        Cursor c = null;
        TmpUserEventCount item = new TmpUserEventCount();

        try {
        	String sql = "select * from tmp_user_event_count where event_log_0_id = " + log0_id + ";";
            c = db.rawQuery(sql, null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                item.setEvent_type_1(c.getInt(1));
                item.setEvent_type_2(c.getInt (2));

                item.setEvent_type_3(c.getInt(3));
                item.setEvent_type_4(c.getInt(4));
                item.setEvent_type_5(c.getInt(5));

                item.setEvent_type_6(c.getInt(6));
                item.setEvent_type_7(c.getInt(7));
                item.setEvent_type_8(c.getInt(8));

                item.setEvent_type_9(c.getInt(9));
                item.setEvent_type_10(c.getInt(10));

                item.setEvent_type_11(c.getInt(11));
                item.setEvent_type_20(c.getInt(12));

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }
    
    
    /**
     * The "is not null" test on the first mitigated column tells a row saved without a
     * MitigatedEventCount apart from one saved with it, and returns null in the first case.
     * Columns 13–19 hold the seven counts.
     */
    private MitigatedEventCount getMitigatedEventCount(long log0_id){
    	Cursor c = null;
    	MitigatedEventCount item = new MitigatedEventCount();
    	
    	try{
    		String	sql = "select * from tmp_user_event_count where event_log_0_id = " + log0_id + " AND mitigated_event_type_2 is not null" + ";";
    		
            c = db.rawQuery(sql, null);
            c.moveToFirst();
            final int  cnt = c.getCount();
            if(cnt == 0) return null;
            
            for(int i = 0; i < cnt; ++i){
            	item.setEvent_type_2(c.getInt(13));
            	item.setEvent_type_3(c.getInt(14));
            	item.setEvent_type_4(c.getInt(15));
            	item.setEvent_type_5(c.getInt(16));
            	item.setEvent_type_6(c.getInt(17));
            	item.setEvent_type_7(c.getInt(18));
            	item.setEvent_type_8(c.getInt(19));
    	      
            	c.moveToNext();
            }
    	}finally{
    		if (c != null) {
      		  c.close();
      	  	}
    	}        
    	return item;
    }
    
    
    /**
     * Same scheme as getMitigatedEventCount, using the first disabled column and reading columns
     * 20–26.
     */
    private DisabledEventCount getDisabledEventCount(long log0_id){
    	Cursor c = null;
    	DisabledEventCount item = new DisabledEventCount();
    	try{
    		String sql = "select * from tmp_user_event_count where event_log_0_id = " + log0_id 
    								+ " AND disabled_event_type_2 is not null" + ";";
            c = db.rawQuery(sql, null);
            c.moveToFirst();
            final int cnt = c.getCount();
            if(cnt == 0) return null;
            
            for(int i = 0; i < cnt; ++i){
            	item.setEvent_type_2(c.getInt(20));
            	item.setEvent_type_3(c.getInt(21));
            	item.setEvent_type_4(c.getInt(22));
            	item.setEvent_type_5(c.getInt(23));
            	item.setEvent_type_6(c.getInt(24));
            	item.setEvent_type_7(c.getInt(25));
            	item.setEvent_type_8(c.getInt(26));
    	      
            	c.moveToNext();
            }
    	}finally{
    		if (c != null) {
      		  c.close();
      	  	}
    	}
    	return item;
    }

    private void deleteTmpUserEventCount(long log0_id) {
        try {
            db.delete("tmp_user_event_count",  "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one summary row keyed by the uid key. dbAddSortieData always passes a non-null
     * BattleResult, so this row is written even when there were no rewards.
     */
    private void statementBattleResult(final String statement, BattleResult br, long log0_id) {
        if (br != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            BattleResult item = br;
            try {
                stmt.bindLong  (1, log0_id);

                stmt.bindLong  (2, item.getClear_rank());
                stmt.bindLong  (3, item.getExp ());
                stmt.bindLong  (4, item.getLuck_reward_cnt());
                stmt.bindLong  (5, item.getBase_exp());

                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }
    }

    private void addBattleResult(BattleResult br, long log0_id) {
        statementBattleResult(INSERT_OR_REPLACE_STATEMENT + BATTLE_RESULT_STATEMENT, br, log0_id);
    }

    /**
     * Returns zeros when no row exists; the last row wins when several match.
     */
    private BattleResult getBattleResult(long log0_id) {
        Cursor c = null;
        BattleResult item = new BattleResult();

        try {
            c = db.rawQuery("select * from battle_result where event_log_0_id =" + log0_id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                item.setClear_rank(c.getInt(1));
                item.setExp(c.getInt(2));
                item.setLuck_reward_cnt(c.getInt(3));
                item.setBase_exp(c.getInt(4));

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    private void deleteBattleResult(long log0_id) {
        try {
            db.delete("battle_result",  "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per reward, all with the same event_log_0_id. Positions 2–6 are rebound for every
     * row; position 1 is never bound.
     */
    private void statementBattleReward(final String statement, final List<BattleReward> list, long log0_id) {
        if (list != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (BattleReward item : list) {
                    stmt.bindLong  (2, log0_id);

                    stmt.bindLong  (3, item.getItem_id());
                    stmt.bindLong  (4, item.getChara_id());
                    stmt.bindLong  (5, item.getCount());
                    stmt.bindLong  (6, item.getType());

                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    private void addBattleReward(final List<BattleReward> list, long log0_id) {
        statementBattleReward(INSERT_OR_REPLACE_STATEMENT + BATTLE_REWARD_STATEMENT, list, log0_id);
    }

    /**
     * Reads item_id, chara_id, count and type from columns 2–5; column 0 (_id) and column 1 (key)
     * are not copied.
     */
    private ArrayList<BattleReward> getBattleReward(long log0_id) {
        Cursor c = null;
        ArrayList<BattleReward> list = new ArrayList<BattleReward>();

        try {
            c = db.rawQuery("select * from battle_reward where event_log_0_id =" + log0_id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                BattleReward item = new BattleReward();

                item.setItem_id(c.getInt(2));
                item.setChara_id(c.getInt(3));
                item.setCount(c.getInt(4));
                item.setType(c.getInt(5));

                list.add(item);

                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }
    private void deleteBattleReward(long log0_id) {
        try {
            db.delete("battle_reward",  "event_log_0_id =" + log0_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one team slot row: the slot number followed by five character uids. A null info
     * writes nothing.
     */
    private void statementSortieInfo(final String statement, int id, BKSortieInfo info) {
        if (info != null) {
            SQLiteStatement stmt = db.compileStatement(statement);
            long id_value = id;
            try {
                stmt.bindLong  (1, id_value);

                stmt.bindLong  (2, info.getChara_uid1());
                stmt.bindLong  (3, info.getChara_uid2());
                stmt.bindLong  (4, info.getChara_uid3());
                stmt.bindLong  (5, info.getChara_uid4());
                stmt.bindLong  (6, info.getChara_uid5());

                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }
    }

    private void addSortieInfo(int id, BKSortieInfo info) {
        statementSortieInfo(INSERT_OR_REPLACE_STATEMENT + SORTIE_INFO_STATEMENT, id, info);
    }

    /**
     * Returns null when the slot has no row; when several rows match, the last one read is
     * returned.
     */
    private BKSortieInfo getSortieInfo(long id) {
        Cursor c = null;
        BKSortieInfo info = null;

        try {
            c = db.rawQuery("select * from sortie_info where _id =" + id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                BKSortieInfo item = new BKSortieInfo();

                item.setId(c.getLong(0));
                item.setChara_uid1(c.getLong(1));
                item.setChara_uid2(c.getLong(2));
                item.setChara_uid3(c.getLong(3));
                item.setChara_uid4(c.getLong(4));
                item.setChara_uid5(c.getLong(5));

                c.moveToNext();
                info = item;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * Always writes a row; REPLACE keeps only one state per field id.
     */
    private void statementFieldInfo(final String statement, int id, int state) {
        SQLiteStatement stmt = db.compileStatement(statement);
        long id_value = id;
        try {
            stmt.bindLong  (1, id_value);

            stmt.bindLong  (2, state);

            stmt.executeInsert();
        } finally {
            stmt.close();
        }
    }

    private void addFieldInfo(int id, int state) {
        statementFieldInfo(INSERT_OR_REPLACE_STATEMENT + CHECK_FIELD_INFO_STATEMENT, id, state);
    }

    /**
     * Returns 0 when no row exists. The loop never moves the cursor, so every pass reads the first
     * row.
     */
    private int getFieldInfoState(int id) {
        Cursor c = null;
        int state = 0;

        try {
            c = db.rawQuery("select * from check_field_info where _id =" + id + ";", null);
            c.moveToFirst();
            final int cnt = c.getCount();

            for (int i = 0; i < cnt ; ++i) {
                state = c.getInt(1);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return state;
    }

    /**
     * Keeps each event_log_1's debug party info under its stored id (uid key + local id).
     * LongSparseArray.append replaces the value when the key is already present.
     */
    private void addDbgLog1(final List<EventLog1> list,long uid_key) {
        if (list != null) {
            for (EventLog1 log1 : list) {
                final DbgPartyInfo info = log1.getParty_info();
                final long  log1_id =uid_key+ log1.getId();
                if (info != null) {
                    dbg_log1_info.append(log1_id, info);
                }
            }
        }
    }
    private int deleteDbgLog1(long log0_id) {
        return 0;
    }
    /**
     * Looks up by the id as loaded from the database, which already contains the uid key. Entries
     * with no saved info have their party info set to null.
     */
    private void getDbgLog1(final List<EventLog1> list) {
        if(list != null) {
            for (EventLog1 log1 : list) {
                final DbgPartyInfo info = dbg_log1_info.get(log1.getId());
                log1.setParty_info(info);
            }
        }
        return;
    }

    /**
     * Repeats the numbering of statementEventLog2 (0 ids become 1, 2, 3…) so the debug keys equal
     * the stored event_log_2 _id values.
     */
    private void addDbgLog2(final List<EventLog2> list,long uid_key) {
        if (list != null) {
            long id = 0;
            for (EventLog2 log2 : list) {
                // IDが無いものは連番を振る
                long id1 = (log2.getId() != 0) ? log2.getId() : ++id;

                final long  log2_id =uid_key+ id1;
                final DbgPartyInfo info = log2.getParty_info();
                if (info != null) {
                    dbg_log2_info.append(log2_id, info);
                }
                final DbgSkillInfo skinfo = log2.getSkill_info();
                if (skinfo != null) {
                    dbg_log2_skinfo.append(log2_id, skinfo);
                }
            }
        }

    }
    private int deleteDbgLog2(long log0_id) {
        return 0;
    }
    /**
     * Sets both party and skill info for every loaded row; ids with no stored debug data get null
     * for each.
     */
    private void getDbgLog2(final List<EventLog2> list) {
        if(list != null) {
            for (EventLog2 log2 : list) {
                long    uid = log2.getId();
                log2.setParty_info(dbg_log2_info.get(uid));
                log2.setSkill_info(dbg_log2_skinfo.get(uid));
            }
        }
    }

    /**
     * Holds one battle_result row: rank, experience, base experience and the luck reward count. It
     * is moved to and from UserBattleReward in dbAddSortieData and dbLoadSortieData.
     */
    static final class BattleResult {
        private int clear_rank;
        private int exp;
        private int base_exp;
        private int luck_reward_cnt;

        public int getClear_rank() {
            return clear_rank;
        }

        public void setClear_rank(int clear_rank) {
            this.clear_rank = clear_rank;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getBase_exp() {
            return base_exp;
        }

        public void setBase_exp(int base_exp) {
            this.base_exp = base_exp;
        }

        public int getLuck_reward_cnt() {
            return luck_reward_cnt;
        }

        public void setLuck_reward_cnt(int luck_reward_cnt) {
            this.luck_reward_cnt = luck_reward_cnt;
        }
    }

    /**
     * Holds one battle_reward row. Type, chara_id and item_id together decide which reward kind it
     * becomes on reload.
     */
    private static class BattleReward {
        /**
         * TYPE_NORMAL is also the default type, so rows never given a type, such as plain items
         * and captives, count as normal.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_GIFT = 1;
        private int item_id;
        private int chara_id;
        private int count;
        private int type;

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public int getChara_id() {
            return chara_id;
        }

        public void setChara_id(int chara_id) {
            this.chara_id = chara_id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}

package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.CityLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.OpenMemoriesBoxInfo;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.OpenMemoriesBoxInfoResponseData;
import jp.zalvilio.sangoku.tenkatrigger.test.DebugUtil;

public class UserManager implements IRestOperationCallback {

    private Context mContext;
    private UserProperty mProperty;

    private MemoriesBoxInfoResponseData m_memories_box_info = new MemoriesBoxInfoResponseData();

    private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_normal_group_id_list;

    /**
     * The shared list is created on first use, so setLotGroupIdList never receives null from here.
     */
    public void setLotNormalGroupIdList(ArrayList<Integer> lot_normal_group_id_list, int lot_id) {
        if (m_lot_normal_group_id_list == null) {
            m_lot_normal_group_id_list = new ArrayList<>();
        }
        setLotGroupIdList(lot_normal_group_id_list, lot_id, m_lot_normal_group_id_list);
    }

    /**
     * Returns the list of the first pair with this lot_id, or null when none matches.
     */
    public ArrayList<Integer> getLotGroupIdList(int lot_id, ArrayList<Pair<Integer, ArrayList<Integer>>> lot_group_id_list) {
        ArrayList<Integer> ret = null;
        for (Pair<Integer, ArrayList<Integer>> pair_group_id : lot_group_id_list) {
            if (pair_group_id.first.compareTo(lot_id) == 0) {
                ret = pair_group_id.second;
                break;
            }
        }
        return ret;
    }

    /**
     * Adds the pair only when lot_id is not already present. An existing entry keeps its old list,
     * so a second call with the same lot_id has no effect.
     */
    public void setLotGroupIdList(ArrayList<Integer> lot_decision_group_id_list, int lot_id, ArrayList<Pair<Integer, ArrayList<Integer>>> lot_group_id_list) {
        boolean isCreated = false;
        for (Pair<Integer, ArrayList<Integer>> pair_group : lot_group_id_list) {
            int temp_lot_id = pair_group.first.intValue();
            if (temp_lot_id == lot_id) {
                isCreated = true;
                break;
            }
        }
        if (isCreated == false) {
            Pair<Integer, ArrayList<Integer>> new_pair_group = new Pair<>(lot_id, lot_decision_group_id_list);
            lot_group_id_list.add(new_pair_group);
        }
    }

    /**
     * Favorite flags are applied to user characters before the backup map is written from them.
     */
    private void setFavorite() {
        CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
        cfMan.setFavoriteFlagForUserCharacter();
        cfMan.setCharacterFavoriteFlagBackupMap(mContext);
    }

    private ArrayList<ShopOptionChara> m_shop_option_chara;
    private ArrayList<ShopOptionItem> m_shop_option_item;

    public ArrayList<ShopOptionChara> getShopOptionChara() {
        return m_shop_option_chara;
    }

    public void setShopOptionChara(ArrayList<ShopOptionChara> options) {
        m_shop_option_chara = options;
    }

    public ArrayList<ShopOptionItem> getShopOptionItem() {
        return m_shop_option_item;
    }

    public void setShopOptionItem(ArrayList<ShopOptionItem> options) {
        m_shop_option_item = options;
    }

    private UserFriend m_user_friend;
    private ArrayList<UserFriend> m_user_friend_list;

    public UserFriend getUserFriend() {
        return m_user_friend;
    }
    public void putUserFriend(UserFriend uf) {
        m_user_friend = uf;
    }

    public ArrayList<UserFriend> getUserFriendList() {
        return m_user_friend_list;
    }

    public void putUserFriendList(ArrayList<UserFriend> uf_list) {
        m_user_friend_list = uf_list;
    }

    /**
     * Removes only the first element equal to uf. Does nothing when the list is not set.
     */
    public void removeUserFriendList(UserFriend uf) {
        if (m_user_friend_list != null) {
            m_user_friend_list.remove(uf);
        }
    }

    private boolean m_is_friend_approval_refresh;

    public boolean isFriendApprovalRefresh() {
        return m_is_friend_approval_refresh;
    }

    public void setIsFriendApprovalRefresh(boolean is_friend_approval_refresh) {
        m_is_friend_approval_refresh = is_friend_approval_refresh;
    }

    public MemoriesBoxInfoResponseData getMemoriesBoxInfoData() {
        return m_memories_box_info;
    }

    public void setMemoriesBoxInfoData(MemoriesBoxInfoResponseData memories_box_info) {
        m_memories_box_info = memories_box_info;
    }

    /**
     * Characters built here start with an empty equip list and take their uid from the box info. A
     * null response or an empty array adds nothing.
     */
    public void addUserCharacterFromOpenMemoriesBoxInfoData(OpenMemoriesBoxInfoResponseData open_memories_box_info) {
        if (open_memories_box_info == null) {
            return;
        }

        ArrayList<OpenMemoriesBoxInfo> infos = open_memories_box_info.getMemoriesBoxInfoArray();
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (OpenMemoriesBoxInfo info : infos) {
            int uid = info.getUid();
            int chara_id = info.getChara_id();
            int lv = info.getLevel();
            int skill_lv = info.getSkill_level();
            ArrayList<Integer> equip_item_ids = new ArrayList<Integer>();
            int luck = info.getLuck();

            UserCharacter uc = new UserCharacter(chara_id, lv, skill_lv, equip_item_ids, luck);
            uc.setId(uid);
            addUserCharacter(uc);
        }
    }

    private int m_sengoku_link;
    private long m_next_chr_uid;
    private long m_exchange_next_uid;

    public int getSengokuLink() {
        return m_sengoku_link;
    }

    public long getNextCharaUid() {
        return m_next_chr_uid;
    }

    public long getNextExchangeCharaUid() {
        return m_exchange_next_uid;
    }

    public void setNextExchangeCharaUid(long exchange_next_uid) {
        m_exchange_next_uid = exchange_next_uid;
    }

    private ArrayList<CityProduct> m_city_product_all;

    public ArrayList<CityProduct> getCityProductAll() {
        return m_city_product_all;
    }

    public CityProduct getCityProduct(int city_group_id) {
        if (m_city_product_all != null) {
            for (CityProduct cp : m_city_product_all) {
                if (cp.getGroup_id() == city_group_id) {
                    return cp;
                }
            }
        }
        return null;
    }

    private ArrayList<CityProduct> m_city_harvests;

    /**
     * Created on first use, so callers never get null.
     */
    public ArrayList<CityProduct> getCityHarvests() {
        if (m_city_harvests == null) {
            m_city_harvests = new ArrayList<CityProduct>();
        }
        return m_city_harvests;
    }

    public CityProduct getCityHarvest(int city_group_id) {
        ArrayList<CityProduct> cp_array = getCityHarvests();
        if (cp_array != null) {
            for (CityProduct cp : cp_array) {
                if (cp.getGroup_id() == city_group_id) {
                    return cp;
                }
            }
        }
        return null;
    }

    /**
     * Clears the cached harvests before refilling them, so a null source leaves them empty. Each
     * entry is a clone whose items are sorted by item id.
     */
    private void updateCityHarvests(ArrayList<CityProduct> src_array) {
        ArrayList<CityProduct> cph_array = getCityHarvests();
        cph_array.clear();

        if(src_array != null) {
            for (CityProduct cp : src_array) {
                CityProduct cp_dst = cp.clone();
                Collections.sort(cp_dst.getItem(), ItemHarvest.getItemIdComparator());
                cph_array.add(cp_dst);
            }
        }
    }

    private int m_hb_agriculture_bonus;
    private int m_hb_industry_bonus;
    private int m_hb_commerce_bonus;

    public int getHbAgriculture_bonus() {
        return m_hb_agriculture_bonus;
    }

    public int getHbIndustry_bonus() {
        return m_hb_industry_bonus;
    }

    public int getHbCommerce_bonus() {
        return m_hb_commerce_bonus;
    }

    /**
     * Builds the three harvest bonuses (agriculture, industry, commerce) from a base row, the
     * normal bonus and the regular bonus. The base is {100, 0, 100}. A found normal bonus replaces
     * all three values. A regular bonus then replaces only the values that differ from the base.
     * Example: normal agriculture 120 with regular 100 keeps 120, while regular 150 gives 150.
     */
    private void setHarvestBonusId(int bonus_id, int regular_bonus_id) {
        MasterManager masMan = MasterManager.getInstance();

        final int BONUS_BASE_TBL[] = {100,0,100};
        int BONUS_TBL[] = new int[BONUS_BASE_TBL.length];
        for (int i = 0; i < BONUS_TBL.length; i++) {
            BONUS_TBL[i] = BONUS_BASE_TBL[i];
        }

        MasterHarvestBonus mhb_nor = masMan.getHarvestBonus(bonus_id);
        if (mhb_nor != null) {
            final int NORMAL_BONUS_TBL[] = {
                    mhb_nor.getAgriculture_bonus(),
                    mhb_nor.getIndustry_bonus(),
                    mhb_nor.getCommerce_bonus()
            };
            for (int i = 0; i < NORMAL_BONUS_TBL.length; i++) {
                BONUS_TBL[i] = NORMAL_BONUS_TBL[i];
            }
        }

        MasterHarvestBonus mhb_reg = masMan.getHarvestBonus(regular_bonus_id);
        if (mhb_reg != null) {
            final int REG_BONUS_TBL[] = {
                    mhb_reg.getAgriculture_bonus(),
                    mhb_reg.getIndustry_bonus(),
                    mhb_reg.getCommerce_bonus()
            };
            for (int i = 0; i < REG_BONUS_TBL.length; i++) {
                int bonus = REG_BONUS_TBL[i];
                // Compared with the base row rather than the current value, so a regular value
                // equal to the base never overrides the normal bonus. For industry, a regular 0 is
                // ignored.
                if (bonus != BONUS_BASE_TBL[i]) {
                    BONUS_TBL[i] = bonus;
                }
            }
        }

        m_hb_agriculture_bonus = BONUS_TBL[0];
        m_hb_industry_bonus = BONUS_TBL[1];
        m_hb_commerce_bonus = BONUS_TBL[2];
    }

    private int m_cb_prisoner_escape_bonus;
    private int m_cb_prisoner_chance_bonus;
    private int m_cb_chara_price_bonus;
    private int m_cb_chara_point_price_bonus;
    private int m_cb_prisoner_chara_price_bonus;
    private int m_cb_comp_exp_bonus;
    private int m_cb_comp_base_price_bonus;
    private int m_cb_comp_great_success_bonus;
    private int m_cb_comp_skill_lvup_bonus;

    public int getCbPrisoner_escape_bonus() {
        return m_cb_prisoner_escape_bonus;
    }

    public int getCbPrisoner_chance_bonus() {
        return m_cb_prisoner_chance_bonus;
    }

    public int getCbChara_price_bonus() {
        return m_cb_chara_price_bonus;
    }

    public int getCbChara_point_price_bonus() {
        return m_cb_chara_point_price_bonus;
    }

    public int getCbPrisoner_chara_price_bonus() {
        return m_cb_prisoner_chara_price_bonus;
    }

    public int getCbComp_exp_bonus() {
        return m_cb_comp_exp_bonus;
    }

    public int getCbComp_base_price_bonus() {
        return m_cb_comp_base_price_bonus;
    }

    public int getCbComp_great_success_bonus() {
        return m_cb_comp_great_success_bonus;
    }

    public int getCbComp_skill_lvup_bonus() {
        return m_cb_comp_skill_lvup_bonus;
    }

    /**
     * Same rule as the harvest bonus, but every base value is 100. A regular entry of 100 counts
     * as "no override", so it never resets a normal bonus back to 100.
     */
    private void setCharacterBonusId(int bonus_id, int regular_bonus_id) {
        MasterManager masMan = MasterManager.getInstance();

        final int BONUS_TBL[] = {100, 100, 100, 100, 100, 100, 100, 100, 100};
        MasterCharacterBonus mcb_nor = masMan.getCharacterBonus(bonus_id);
        if (mcb_nor != null) {
            final int NORMAL_BONUS_TBL[] = {
                    mcb_nor.getPrisoner_escape_bonus(),
                    mcb_nor.getPrisoner_chance_bonus(),
                    mcb_nor.getChara_price_bonus(),
                    mcb_nor.getChara_point_price_bonus(),
                    mcb_nor.getPrisoner_chara_price_bonus(),
                    mcb_nor.getComp_exp_bonus(),
                    mcb_nor.getComp_base_price_bonus(),
                    mcb_nor.getComp_great_success_bonus(),
                    mcb_nor.getComp_skill_lvup_bonus()
            };
            for (int i = 0; i < BONUS_TBL.length; i++) {
                BONUS_TBL[i] = NORMAL_BONUS_TBL[i];
            }
        }

        MasterCharacterBonus mcb_reg = masMan.getCharacterBonus(regular_bonus_id);
        if (mcb_reg != null) {
            final int REG_BONUS_TBL[] = {
                    mcb_reg.getPrisoner_escape_bonus(),
                    mcb_reg.getPrisoner_chance_bonus(),
                    mcb_reg.getChara_price_bonus(),
                    mcb_reg.getChara_point_price_bonus(),
                    mcb_reg.getPrisoner_chara_price_bonus(),
                    mcb_reg.getComp_exp_bonus(),
                    mcb_reg.getComp_base_price_bonus(),
                    mcb_reg.getComp_great_success_bonus(),
                    mcb_reg.getComp_skill_lvup_bonus()
            };
            for (int i = 0; i < BONUS_TBL.length; i++) {
                int bonus = REG_BONUS_TBL[i];
                if (100 != bonus) {
                    BONUS_TBL[i] = bonus;
                }
            }
        }

        m_cb_prisoner_escape_bonus = BONUS_TBL[0];
        m_cb_prisoner_chance_bonus = BONUS_TBL[1];
        m_cb_chara_price_bonus = BONUS_TBL[2];
        m_cb_chara_point_price_bonus = BONUS_TBL[3];
        m_cb_prisoner_chara_price_bonus = BONUS_TBL[4];
        m_cb_comp_exp_bonus = BONUS_TBL[5];
        m_cb_comp_base_price_bonus = BONUS_TBL[6];
        m_cb_comp_great_success_bonus = BONUS_TBL[7];
        m_cb_comp_skill_lvup_bonus = BONUS_TBL[8];
    }


    private ArrayList<CityLog> m_city_log;
    private ArrayList<EventLog0> m_event_log_0;
    private ArrayList<EventLog1> m_event_log_1;
    private ArrayList<EventLog2> m_event_log_2;

    public ArrayList<EventLog0> getEventLog0() {
        return m_event_log_0;
    }

    /**
     * Entries are keyed by field_id, not by id. A match is updated in place and is not replaced.
     * Otherwise the log is appended, and the list is created on first use. A null argument changes
     * nothing.
     */
    private void updateEventLog0(EventLog0 log0) {
        if (log0 == null) {
            return;
        }

        boolean is_update = false;
        if (m_event_log_0 != null) {
            for (EventLog0 l0 : m_event_log_0) {
                if (l0.getField_id() == log0.getField_id()) {
                    l0.update(log0);
                    is_update = true;
                    break;
                }
            }
        }
        else {
            m_event_log_0 = new ArrayList<EventLog0>();
        }
        if (is_update == false) {
            m_event_log_0.add(log0);
        }
    }

    private EventLog0 m_reward_event_log_0;

    /**
     * Matches only when the single reward log has this uid.
     */
    private EventLog0 getRewardEventLog0(long uid) {
        if (m_reward_event_log_0 != null && m_reward_event_log_0.getId() == uid) {
            return m_reward_event_log_0;
        }
        return null;
    }

    /**
     * The reward log is checked before the event log list, so it wins if both hold the same uid.
     * Returns null when neither has it.
     */
    private EventLog0 getLog0(long uid) {
        EventLog0 log0 = getRewardEventLog0(uid);
        if (null == log0) {
            if (m_event_log_0 != null) {
                for (EventLog0 log : m_event_log_0) {
                    if (uid == log.getId()) {
                        log0 = log;
                        break;
                    }
                }
            }
        }
        return log0;
    }

    /**
     * Never returns null. When nothing matches, the result is a new EventLog0 that is not stored
     * in this manager.
     */
    public EventLog0 getEventLog0(long uid) {
        EventLog0 log0 = getLog0(uid);
        if (log0 == null) {
            log0 = new EventLog0();
        }
        return log0;
    }

    /**
     * Falls back to the backup database before returning an empty EventLog0, so the result is
     * never null.
     */
    public EventLog0 getTotalEventLog0(Context context, long uid) {
        EventLog0 log0 = getLog0(uid);
        if (log0 == null) {
            BackupManager bkMan = BackupManager.getInstance();
            log0 = bkMan.dbGetEventLog0(context, uid);
            if (log0 == null) {
                log0 = new EventLog0();
            }
        }
        return log0;
    }

    /**
     * Removing inside the for-each loop is allowed only because the method returns right away.
     * Continuing the loop after remove would throw ConcurrentModificationException.
     * updateSortieInfo receives the list without the removed entry.
     */
    private boolean removeEventLog0(long uid) {
        if (m_event_log_0 != null) {
            for (EventLog0 log : m_event_log_0) {
                if (uid == log.getId()) {
                    m_event_log_0.remove(log);
                    updateSortieInfo(m_event_log_0);
                    return true;
                }
            }
        }
        return false;
    }

    private ArrayList<UserStatusInfo> m_user_status_info;

    public UserStatusInfo getUserStatusInfo(long uid) {
        if (m_user_status_info != null) {
            for (UserStatusInfo info : m_user_status_info) {
                if (uid == info.getUid()) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Sorts by campaign_days descending, then by number descending when the days are equal.
     */
    private static class LogComparator implements Comparator<EventLog1> {
        @Override
        public int compare(EventLog1 log1, EventLog1 log2) {
            return (log1.getCampaign_days()==log2.getCampaign_days())?
                    -(log1.getNumber()-log2.getNumber()):
                    -(log1.getCampaign_days()-log2.getCampaign_days());
        }
    }
    /**
     * Exact inverse of LogComparator, giving ascending order.
     */
    private static class LogRevComparator extends LogComparator {
        @Override
        public int compare(EventLog1 log1, EventLog1 log2) {
            return -super.compare(log1, log2);
        }
    }

    /**
     * When no logs are stored, returns a new empty list that is not kept. Otherwise returns the
     * stored list after re-sorting it.
     */
    public ArrayList<EventLog1> getEventLog1() {
        ArrayList<EventLog1> list = m_event_log_1;

        if (list == null) {
            list = new ArrayList<EventLog1>();
        }
        else {
            setupEventLog1(list);
        }
        return list;
    }

    /**
     * Sorts the list in place and recomputes diff_prov, diff_army and the mini flag on every
     * element. getEventLog1 calls this on each access, so the stored list is reordered each time.
     */
    public void setupEventLog1(ArrayList<EventLog1> list) {
        if (list != null) {
            if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
                // Debug builds hand DebugUtil an ascending list first. The normal descending sort
                // below always runs afterwards, so the final order is the same in every build.
                Collections.sort(list, new LogRevComparator());
                DebugUtil.updateDbgLogStageNum(list);
            }

            Collections.sort(list, new LogComparator());
            int num = list.size();

            // With the list descending, the last element is the oldest. The walk goes from there
            // towards the front, so each entry is compared with the entry just after it. The last
            // element never gets its diff fields set here, and lists of 0 or 1 entries get no
            // diffs at all.
            if (2 <= num) {
                EventLog1 log1 = list.get(num-1);

                int prev_prov = log1.getProv();
                int prev_army = log1.getArmy_count();
                for (int i = num-2; i >= 0; --i) {
                    log1 = list.get(i);

                    {
                        int prov = log1.getProv();
                        int diff = prov - prev_prov;
                        // Only the sign of the change is stored. Example: prov 5 after 7 gives -1,
                        // 7 after 7 gives 0, 9 after 7 gives 1.
                        byte change = (byte)((diff==0)?0:(diff>0)?1:-1);
                        log1.setDiff_prov(change);
                        prev_prov = prov;
                    }
                    {
                        int army = log1.getArmy_count();
                        int diff = army - prev_army;
                        byte change = (byte)((diff==0)?0:(diff>0)?1:-1);
                        log1.setDiff_army(change);
                        prev_army = army;
                    }
                }
            }

            for (int i = 0; i < num; ++i) {
                EventLog1 log1 = list.get(i);

                final int event_label_id = log1.getEvent_label_id();
                boolean is_mini;
                // Event labels 1 and 9 are the only ones shown as mini entries.
                switch (event_label_id) {
                    case 1:
                    case 9:
                        is_mini = true;
                        break;
                    default:
                        is_mini = false;
                        break;
                }
                log1.setIsMini(is_mini);
            }
        }
    }

    /**
     * Never returns null. When the uid is not found, returns a new EventLog1 that is not stored.
     */
    public EventLog1 getEventLog1(long uid) {
        EventLog1 log1 = null;

        ArrayList<EventLog1> log1_list = m_event_log_1;
        if (log1_list != null) {
            for (EventLog1 log : log1_list) {
                if (uid == log.getId()) {
                    log1 = log;
                    break;
                }
            }
        }

        if (log1 == null) {
            log1 = new EventLog1();
        }
        return log1;
    }

    public ArrayList<EventLog2> getEventLog2() {
        return m_event_log_2;
    }

    /**
     * Builds a new list of the logs linked to one EventLog1 id. The list is empty when nothing
     * matches or nothing is stored.
     */
    public ArrayList<EventLog2> getEventLog2(long log1uid) {
        ArrayList<EventLog2> list = new ArrayList<EventLog2>();
        if (m_event_log_2 != null) {
            for (EventLog2 log : m_event_log_2) {
                if (log1uid == log.getEvent_log_1_id()) {
                    list.add(log);
                }
            }
        }
        return list;
    }

    public ArrayList<CityLog> getCityLog() {
        return m_city_log;
    }

    /**
     * Returns messages from only one log: the newest one whose update time is no later than the
     * admin harvest timestamp. The result is an empty list when no log qualifies, and null when
     * there are no city logs. Because newest_time starts at 0 and the check is strict, logs with a
     * time of 0 or less are never chosen.
     */
    public ArrayList<LogMessage> getCityLogMessage() {
        if (m_city_log != null) {
            ArrayList<LogMessage> list = new ArrayList<LogMessage>();

            CityLog newest_log = null;
            long newest_time = 0;

            long last_harvest_time=mProperty.getAdminHarvestTimeStamp();
            for (CityLog log : m_city_log) {
                String log_date = log.getUpdate_date();
                long time=Utility.getTime(log_date);

                if(time<=last_harvest_time && newest_time < time) {
                    newest_time = time;
                    newest_log = log;
                }
            }
            if (newest_log != null) {
                list.addAll(newest_log.getLogMessage());
            }
            return list;
        }
        return null;
    }

    private TmpUserStatus m_tmp_user_status;
    private TmpUserData m_tmp_user_data;

    public TmpUserStatus getTmpUserStatus() {
        return m_tmp_user_status;
    }

    public TmpUserData getTmpUserData() {
        return m_tmp_user_data;
    }

}

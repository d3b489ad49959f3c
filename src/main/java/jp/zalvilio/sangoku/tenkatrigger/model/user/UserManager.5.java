package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import java.util.ArrayList;
import java.util.Collections;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.data.BKSortieInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotItem;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserClearEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class UserManager implements IRestOperationCallback {

    // cache用データ
    private final SparseIntArray mCacheCityEpisodeId = new SparseIntArray();
    private final SparseIntArray mCacheCityScenarioId = new SparseIntArray();
    private UserProperty mProperty;

    private Context mContext;

    private EventLog0 m_reward_event_log_0;            // reward_event_log_0ログ記録

    private long m_attach_s_char_friend_code;
    private int  m_domestic_admin_pvp_flag;

    private int m_result_code;
    private boolean m_presence_result_vals;

    private ArrayList<UserCharacter> m_user_lot_character;
    private ArrayList<LotPrize> m_lot_prize;

    private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_decision_group_id_list;
    private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_normal_group_id_list;

    private LotGift m_limit_lot_gift;
    private ArrayList<LimitLotInfo> m_limit_lot_info;

    private int m_equip_filter_item_id;

    private IRestOperationCallback m_callback;

    // 各種拡張Argメンバ変数
    // UserCharacter#id
    private long m_chr_uid;
    // UserCharacter#chara_id
    private int m_reb_chara_id;
    private int m_reb_material_chara_id;
    private int m_reb_material_chara_idx;
    // UserCharacter#id
    private final long[] m_attach_chr_uid = new long[10];
    private int m_item_id;
    private int m_field_id;
    private int m_foods;
    private int m_episode_id;
    private int m_city_group_id;
    private int m_speed_id;
    private ArrayList<Integer> m_city_group_id_list;
    private int m_cost_item_id;
    // スクロールポジション
    private int m_save_item_scroll_position;
    private final int[] m_save_scroll_position = new int[2];
    private int m_save_item_scroll_offset;
    private final long[] m_save_catalog_filter_flag = new long[2];
    private final boolean[] m_save_catalog_show_sortmenu = new boolean[2];

    private void setupUserEpisode(UserEpisode uep) {
        UserProperty upro = getUserProperty();

        MasterEpisode me = uep.getEpisode();
        int field_id = me.getField_id();

        UserField uf = upro.getField(field_id);
        // Without a UserField, the clear rank is left unset and the episode is flagged as new. The
        // sortie state is set either way.
        if (uf != null) {
            int clear_rank = uf.getClear_rank();
            uep.setClear_rank(clear_rank);
        } else {
            // 未プレイ
            // Note：クリア状況が、進行不能状態だとUserFieldにデータがないことがあるので注意
            uep.setIs_new(true);
        }
        int state = getNowSortieFieldState(field_id);
        uep.setSortie_state(state);
    }

    /**
     * イベント章の表示条件
     * @param me
     * @param mee
     * @return true:表示する false:表示しない
     */
    private boolean checkEventStartCondition(MasterEpisode me,
            MasterEventEpisode mee, Bundle bundle) {
        UserInformation userInfo = getUserInformation();

        int condition = mee.getStart_condition();
        int arg0 = 0;
        int arg1 = mee.getCondition_param1();
        int comp = mee.getCondition_param2();
        switch (condition) {
            case 1: { // user_level
                arg0 = userInfo.getLevel();
                break;
            }
            case 2: { // user_character_count
                arg0 = getUserCharaCount();
                break;
            }
            case 3: { // last_sortie_time
                UserField uf = mProperty.getField(me.getField_id());
                if (uf == null) {
                    // 未挑戦
                    return true;
                }
                String lastSortieDate = uf.getUpdate_date();
                if (null == lastSortieDate) {
                    // 未プレイ
                    return true;
                }
                long last_time = Utility.getTime(lastSortieDate);
                arg0 = (int)((getServerTime() - last_time) / (60 * 1000)); // Min
                // next_start_time is the last sortie time plus condition_param1 minutes. For
                // example, param1 = 30 adds 1,800,000 ms. This branch always returns true and
                // needs a non-null bundle.
                bundle.putLong("next_start_time", last_time + (arg1 * 60L * 1000L) );
                return true; // 期間を設定するのでOK
            }
            // For an unknown condition, arg0 stays 0 and is compared against condition_param1.
            default: {
                break;
            }
        }
        return compEventCondition(arg0, arg1, comp);
    }

    /**
     * イベント章の表示条件の比較
     * @return 比較種別 comp で arg0 と arg1 を比較した結果
     */
    private boolean compEventCondition(int arg0, int arg1, int comp) {
        boolean result = true;
        switch (comp) {
            case -2: {
                result = arg0 < arg1;
                break;
            }
            case -1: {
                result = arg0 <= arg1;
                break;
            }
            case 0: {
                result = arg0 == arg1;
                break;
            }
            case 1: {
                result = arg0 >= arg1;
                break;
            }
            case 2: {
                result = arg0 > arg1;
                break;
            }
        }
        return result;
    }

    /**
     * 「blocked」なエピソードを抽出
     *
     * @param mep_array
     */
    private CollectionsInt getClosedEpisodes(ArrayList<MasterEpisode> mep_array) {
        CollectionsInt closed_epid_array = new CollectionsInt();
        if (mep_array != null) {
            UserProperty userPro = getUserProperty();
            SparseArray<UserClearEpisode> clear_ep = getClearEpisode();

            for (MasterEpisode me : mep_array) {
                int nx_episode_id = me.getNext_number(); // 次章ID
                if (nx_episode_id == 0) {
                    continue;
                }

                int episode_id = me.getId();
                if (clear_ep.indexOfKey(episode_id) < 0) {
                    MasterEpisode me_nx = me.getNext_episode(); // 次章オブジェクト
                    if (me_nx != null) {
                        boolean isContainsField = userPro.isContainsUserField(me_nx.getField_id());
                        if (!isContainsField && !closed_epid_array.contains(nx_episode_id)) {
                            closed_epid_array.add(nx_episode_id);
                        }
                    }
                }
            }
        }
        return closed_epid_array;
    }

    /**
     * 最終章をクリア済みで、かつ自国の都市となっているシナリオ (scenario_id)
     *
     * @return scenario_id の一覧
     */
    public CollectionsInt getClearedScenarios() {
        CollectionsInt cleareds = new CollectionsInt();

        SparseArray<MasterEpisode> epimap = MasterManager.getInstance().getEpisode();
        SparseArray<UserClearEpisode> uce_array = getClearEpisode();
        UserProperty userPro = getUserProperty();

        // An episode with next_number 0 is the last episode of its scenario. A scenario counts
        // only if its city is also the user's own, and each scenario id is added once.
        for (int i = 0, y = uce_array.size(); i < y; i++) {
            UserClearEpisode uce = uce_array.valueAt(i);
            MasterEpisode ep = epimap.get(uce.getEpisode_id());
            if (ep == null || ep.getNext_number() != 0) {
                continue;
            }

            int sid = ep.getScenario_id();
            UserCity uc = userPro.getScenarioCity(sid);
            if (uc != null && uc.isMine() && !cleareds.contains(sid)) {
                cleareds.add(sid); // scenario_id
            }
        }

        return cleareds;
    }

    /**
     * 現在のシナリオレベル + offset_lv の都市グループIDを取得
     * @return city_group_id の一覧
     */
    public ArrayList<Integer> getNextCities(int offset_lv) {
        UserInformation userInfo = getUserInformation();

        // For example, scenario level 3 with offset_lv 1 looks up cities for level 4.
        int lv = userInfo.getScenario_lv() + offset_lv;

        return getNextCitiesFromScenarioLevel(lv);
    }

    public ArrayList<Integer> getNextCities() {
        return getNextCities(0);
    }

    public ArrayList<Integer> getNextCitiesFromScenarioLevel(int scenario_lv) {

        ArrayList<Integer> city_gid_list = new ArrayList<Integer>();

        ArrayList<MasterCityEpisode> mce_array = getUserCityEpisodes(scenario_lv);

        for (MasterCityEpisode mce : mce_array) {
            // scenario_lv が一致する都市 のみ
            if (mce.getScenario_level() == scenario_lv) {
                int city_group_id = mce.getCity_group_id();
                city_gid_list.add(city_group_id);
            }
        }
        return city_gid_list;
    }


    public int getCityScenarioId(int group_id) {
        // -1 marks a cache miss. When no episode is found, 0 is returned without caching, so a
        // later call looks it up again.
        int scenarioId = mCacheCityScenarioId.get(group_id, -1);
        if (scenarioId == -1) {
            // city_grp_id
            int eid = getCityEpisodeId(group_id);
            if (eid == 0) {
                return 0;
            }
            MasterEpisode me = MasterManager.getInstance().getEpisode(eid);
            scenarioId = (me != null) ? me.getScenario_id() : 0;
            mCacheCityScenarioId.put(group_id, scenarioId);
        }
        return scenarioId;
    }

    public int getCityEpisodeId(int group_id) {
        // The cache is keyed by group_id alone. While influence is 0, nothing is cached, so a
        // lookup is retried once an influence is set. A missing city episode is stored as 0, so
        // that lookup is not repeated.
        int episodeId = mCacheCityEpisodeId.get(group_id, -1);
        if (episodeId == -1) {
            int influence = getUserInformation().getInfluence();
            if (influence == 0) {
                return 0;
            }

            MasterManager masMan = MasterManager.getInstance();
            MasterCityEpisode mce = masMan.getCityEpisodeOfCityGroupId(influence, group_id);
            episodeId = (mce != null) ? mce.getEpisode_id() : 0;
            mCacheCityEpisodeId.put(group_id, episodeId);
        }
        return episodeId;
    }

    /**
     * Returns 0 when the city's episode or its scenario cannot be found.
     */
    private final int getCityEpisodeTotalCount(int group_id) {
        MasterManager masMan = MasterManager.getInstance();

        int episode_id = getCityEpisodeId(group_id);

        MasterEpisode me = masMan.getEpisode(episode_id);
        if (me != null) {
            int scenario_id = me.getScenario_id();
            MasterScenario ms = masMan.getScenario(scenario_id);
            if (ms != null) {
                return ms.getEpisodeCount();
            }
        }
        return 0;
    }

    /**
     * 前回出撃チームのキャラクタUID取得
     * 削除されたキャラクタが含まれていれば、そのインデックスには詰めず 0 アイテムのまま残す
     * @param set_num 配列範囲
     * @param slot_id　スロットID
     * @param bIncludeInUse 出撃時にセットされているキャラクターも含むかどうか
     * @return セットされたキャラクタ数
     */
    public int getPrevSortieTeamCharaUids(long[] sortie_chara_uids, int set_num, int slot_id, boolean bIncludeInUse) {
        BackupManager bkMan = BackupManager.getInstance();

        BKSortieInfo bk_info = bkMan.dbLoadSortieTeamInfo(mContext, slot_id);

        // DBからチームを戻す
        int chara_num = 0;
        if (bk_info != null) {
            // Only five uids come from the backup, so set_num must be at most 5 and at most the
            // length of sortie_chara_uids, or the copy below throws
            // ArrayIndexOutOfBoundsException.
            long BK_CHARA_TBL[] = {bk_info.getChara_uid1(),
                                   bk_info.getChara_uid2(),
                                   bk_info.getChara_uid3(),
                                   bk_info.getChara_uid4(),
                                   bk_info.getChara_uid5()};

            // The whole array is zeroed first, so slots past set_num never keep uids from an
            // earlier call.
            for (int i = 0; i < sortie_chara_uids.length; i++) {
                sortie_chara_uids[i] = 0;
            }

            for (int i = 0; i < set_num; i++) {
                sortie_chara_uids[i] = BK_CHARA_TBL[i];
            }

            boolean is_empty = false;

            UserProperty upro = getUserProperty();
            for (int i = 0, y = sortie_chara_uids.length; i < y; i++) {
                is_empty = false;
                UserCharacter uc = upro.getCharacter(sortie_chara_uids[i]);

                if (uc == null) {
                    // 存在しないキャラは外す(後で0詰めする！)
                    is_empty = true;
                } else if (bIncludeInUse){
                    // 出撃可能かどうかはチェックしない
                } else {
                    // 派遣・出撃中ならば外す
                    is_empty = uc.isUse();
                }

                if (is_empty) {
                    sortie_chara_uids[i] = 0;
                } else {
                    chara_num++; // カウント 0詰め処理はメソッド内では行わず
                }
            }
        } else {
            for (int i = 0, y = sortie_chara_uids.length; i < y; i++) {
                sortie_chara_uids[i] = 0;
            }
        }
        return chara_num;
    }


    /**
     * フィールド情報を既に読んだかどうか
     *
     * @param field_id
     * @return true:既読
     */
    public boolean isAlreadyReadFieldInfo(int field_id) {
        BackupManager bkMan = BackupManager.getInstance();
        // Any non-zero state counts as read, and setAlreadyReadFieldInfo stores 1.
        int state = bkMan.dbGetFieldInfoState(mContext, field_id);
        return (state != 0);
    }

    public void setAlreadyReadFieldInfo(int field_id) {
        BackupManager bkMan = BackupManager.getInstance();
        bkMan.dbSetFieldInfoState(mContext, field_id, 1);
    }

    /**
     * The friend code, domestic admin flag, scroll positions and catalog settings are kept. Use
     * resetCatalogParam for the catalog state.
     */
    public void resetArgs() {
        m_equip_filter_item_id = 0;
        m_chr_uid = 0;
        m_reb_chara_id = 0;
        m_reb_material_chara_id = 0;
        m_reb_material_chara_idx = 0;
        m_item_id = 0;
        m_field_id = 0;
        m_episode_id = 0;
        m_city_group_id = 0;
        m_city_group_id_list = null;
        m_foods = 0;
        m_speed_id = 0;
        m_callback = null;
        m_cost_item_id = 0;
        resetArgsAttachUserCharaUid();
    }

    public void setCallback(IRestOperationCallback cb) {
        m_callback = cb;
    }

    public void clearRewardEventLog0() {
        m_reward_event_log_0 = null;
    }

    public void resetArgsAttachUserCharaUid() {
        for (int i = 0, y = m_attach_chr_uid.length; i < y; i++) {
            m_attach_chr_uid[i] = 0;
        }
    }

    public void resetCatalogParam() {
        resetScrollPosition();
        resetCatalogSortParam();
    }

    public void resetScrollPosition() {
        for (int i = 0; i < 2; i++) {
            m_save_scroll_position[i] = 0;
        }
        m_save_item_scroll_position = 0;
        m_save_item_scroll_offset = 0;
    }

    private void resetCatalogSortParam() {
        // Both entries are reset together. The sort menu defaults to shown.
        for (int i = 0; i < 2; i++) {
            m_save_catalog_filter_flag[i] = 0;
            m_save_catalog_show_sortmenu[i] = true;
        }
    }

    // 変数セット/ゲット
    public int loadArgsAttachPrevSortieTeam(int team_max, boolean bIncludeInUse) {
        // Slot 1 is always read. The attach array holds 10 entries, so team_max must stay within
        // the five stored uids.
        int chara_num =  getPrevSortieTeamCharaUids(m_attach_chr_uid, team_max, 1, bIncludeInUse);
        return  (chara_num);
    }

    public void setArgsEquipFilterItemId(int value) {
        m_equip_filter_item_id  = value;
    }

    public int getArgsEquipFilterItemId() {
        return m_equip_filter_item_id;
    }

    public void setArgsUserCharaUid(long uid) {
        m_chr_uid = uid;
    }

    public long getArgsUserCharaUid() {
        return m_chr_uid;
    }

    public void setArgsRebCharaId(int chara_id) {
        m_reb_chara_id = chara_id;
    }

    public int getArgsRebCharaId() {
        return m_reb_chara_id;
    }

    public void setArgsRebMaterialCharaId(int chara_id) {
        m_reb_material_chara_id = chara_id;
    }

    public int getArgsRebMaterialCharaId() {
        return m_reb_material_chara_id;
    }

    public void setArgsRebMaterialCharaIndex(int chara_idx) {
        m_reb_material_chara_idx = chara_idx;
    }

    public int getArgsRebMaterialCharaIndex() {
        return m_reb_material_chara_idx;
    }

    public void setArgsAttachUserCharaUid(int index, long uid) {
        // An index out of range is ignored, and the getter returns 0 for it.
        if (index >= 0 && index < m_attach_chr_uid.length) {
            m_attach_chr_uid[index] = uid;
        }
    }

    public long getArgsAttachUserCharaUid(int index) {
        if (index >= 0 && index < m_attach_chr_uid.length) {
            return m_attach_chr_uid[index];
        }
        return 0;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes the stored uids.
     */
    public long[] getArgsAttachUserCharaUid() {
        return m_attach_chr_uid;
    }

    /**
     * uids must hold at least 10 entries, the size of the attach array.
     */
    public void setArgsAttachUserCharaUid(long[] uids) {
        for (int i = 0; i < m_attach_chr_uid.length; i++) {
            m_attach_chr_uid[i] = uids[i];
        }
    }

    /**
     * Compacts non-zero uids to the front in place, keeping their order, and fills the tail with
     * 0; for example {0, 5, 0, 7} becomes {5, 7, 0, 0}. A null array is left alone.
     */
    public static void packGapList(long[] uids) {
        int cnt = 0;

        if (uids != null) {
            int dst_index = 0;
            for (int i = 0, y = uids.length; i < y; i++) {
                long id = uids[i];
                if (id != 0) {
                    // When nothing has been skipped yet, the value is already in place and is
                    // neither copied nor cleared.
                    if (dst_index != i) {
                        uids[dst_index] = uids[i];
                        uids[i]  = 0;
                        cnt++;
                    }

                    dst_index++;
                }
            }
        }
    }

    public void setArgsAttachFrinedCode(long uid) {
        m_attach_s_char_friend_code = uid;
    }

    public long getArgsAttachFriendCode() {
        return m_attach_s_char_friend_code;
    }

    public void setArgsDomesticAdminMode(int flag) {
        m_domestic_admin_pvp_flag = flag;
    }

    public int getArgsDomesticAdminMode() {
        return m_domestic_admin_pvp_flag;
    }


    public void setArgsItemId(int item_id) {
        m_item_id = item_id;
    }

    public int getArgsItemId() {
        return m_item_id;
    }

    public void setArgsCityGroupId(int city_group_id) {
        m_city_group_id = city_group_id;
    }

    public int getArgsCityGroupId() {
        return m_city_group_id;
    }

    public void setArgsCityGroupId(ArrayList<Integer> city_group_id_list) {
        m_city_group_id_list = city_group_id_list;
    }

    public ArrayList<Integer> getArgsCityGroupIdList() {
        // Created lazily after resetArgs sets it to null, so callers never get null.
        if (m_city_group_id_list == null) {
            m_city_group_id_list = new ArrayList<Integer>();
        }
        return m_city_group_id_list;
    }


    public void setArgsFieldId(int field_id) {
        m_field_id = field_id;
    }

    public int getArgsFieldId() {
        return m_field_id;
    }

    public void setArgsEpisodeId(int episode_id) {
        m_episode_id = episode_id;
    }

    public int getArgsEpisodeId() {
        return m_episode_id;
    }

    public void setArgsFoods(int foods) {
        m_foods = foods;
    }

    public int getArgsFoods() {
        return m_foods;
    }

    public void setArgsSortieSpeedId(int speed_id) {
        m_speed_id = speed_id;
    }

    public int getArgsSortieSpeedId() {
        return m_speed_id;
    }

    public int getResultCode() {
        return m_result_code;
    }

    public boolean isPresenceResultVals() {
        return m_presence_result_vals;
    }

    public ArrayList<UserCharacter> getLotCharacter() {
        return m_user_lot_character;
    }

    /**
     * Copies the elements into this manager's own list, so later changes to the caller's list do
     * not show here. A null argument leaves the list empty.
     */
    public void setLotCharacter(ArrayList<UserCharacter> charas) {
        if (m_user_lot_character == null) {
            m_user_lot_character = new ArrayList<UserCharacter>();
        }
        m_user_lot_character.clear();
        if (charas != null && !charas.isEmpty()) {
            m_user_lot_character.addAll(charas);
        }
    }

    public ArrayList<LotPrize> getLotPrize() {
        // Created lazily, so callers never get null.
        m_lot_prize = (m_lot_prize != null) ? m_lot_prize : new ArrayList<LotPrize>();
        return m_lot_prize;
    }

    public LotPrize getLotPrize(int uid) {
        ArrayList<LotPrize> prizes = getLotPrize();
        for (LotPrize lp : prizes) {
            if (lp.getUid() == uid) {
                return lp;
            }
        }

        // 該当なしの場合はデフォルトの景品を返す
        return new LotPrize(0, 0, 1, 1, 1, 0);
    }

    /**
     * 抽選結果の景品リストをセット
     * 物品＋同じ品物を複数配置するためUniqueIDを振る
     * @param charas
     * @param items
     */
    private void setLotPrize(ArrayList<UserCharacter> charas, ArrayList<LotItem> items) {
        CollectionManager colMan = CollectionManager.getInstance();

        int uid = 0;
        ArrayList<LotPrize> prizes = getLotPrize();
        prizes.clear();
        if (charas != null && !charas.isEmpty()) {
            for (UserCharacter uc : charas) {
                int chara_id = uc.getChara_id();
                LotPrize lp = new LotPrize(++uid,
                        chara_id,
                        uc.getLevel(),
                        uc.getSkill_id(),
                        uc.getSkill_level(),
                        uc.getLuckBase());
                lp.setDecision_flag(uc.getDecision_flag());
                lp.setIsNew(colMan.isNew(CollectionManager.CollectionType.CHARACTER, chara_id));
                lp.setChara_uid(uc.getId());
                prizes.add(lp);
            }
        }
        if (items != null && !items.isEmpty()) {
            MasterManager masMan = MasterManager.getInstance();
            for (LotItem li : items) {
                int id = li.getItem_id();
                int cnt = li.getCount();
                int dicision_flag = li.getDecision_flag();
                LotPrize lp = new LotPrize(++uid, id, cnt);
                lp.setDecision_flag(dicision_flag);
                MasterItem mi = masMan.getItem(id);
                if (mi != null && mi.isCollect()) {
                    lp.setIsNew(colMan.isNew(CollectionManager.CollectionType.ITEM, id));
                }
                prizes.add(lp);
            }
        }

        // 表示をシャッフルする
        Collections.shuffle(prizes);
    }

    private void setLimitLotGift(LotGift gift) {
        m_limit_lot_gift = gift;
    }

    public LotGift getLimitLotGift() {
        return m_limit_lot_gift;
    }

    private void setLimitLotInfo(ArrayList<LimitLotInfo> infos) {
        m_limit_lot_info = infos;
    }

    /**
     * Never returns null. An unknown lot_id gets the shared null-object info.
     */
    public LimitLotInfo getLimitLotInfo(int lot_id) {
        if (m_limit_lot_info != null) {
            for (LimitLotInfo lli : m_limit_lot_info) {
                if (lli.getLot_id() == lot_id) {
                    return lli;
                }
            }
        }
        // null回避
        return LimitLotInfo.getNullLimitLotInfo();
    }

    public int getLimitLotRestCount(MasterLot lot) {
        LimitLotInfo lli = getLimitLotInfo(lot.getId());

        int rest_cnt = 0;
        if (lot.isLimitMultipleRewardLot()) {
            // omake_countがあるので「残り」を計算しなおす
            int total_reward_cnt = lot.getLimitLotWithBonusCount();
            // Bonus lots recompute what is left from the total including bonuses. For example, a
            // total of 10 with omake_count 3 leaves 7.
            rest_cnt = total_reward_cnt - lli.getOmake_count();
        } else {
            rest_cnt = (lli != null) ? lli.getLeft_count() : 0;
        }
        return rest_cnt;
    }



    public ArrayList<Integer> getLotDecisionGroupIdList(int lot_id) {
        return (m_lot_decision_group_id_list == null) ? null : getLotGroupIdList(lot_id, m_lot_decision_group_id_list);
    }

    public void setLotDecisionGroupIdList(ArrayList<Integer> lot_decision_group_id_list, int lot_id) {
        if (m_lot_decision_group_id_list == null) {
            m_lot_decision_group_id_list = new ArrayList<Pair<Integer, ArrayList<Integer>>>();
        }
        setLotGroupIdList(lot_decision_group_id_list, lot_id, m_lot_decision_group_id_list);
    }

    public ArrayList<Integer> getLotNormalGroupIdList(int lot_id) {
        return (m_lot_normal_group_id_list == null) ? null : getLotGroupIdList(lot_id, m_lot_normal_group_id_list);
    }

}

package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBroadcastMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterGameLimit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;

/**
 * Per-user state for the game: queued get-dialogs, temporary sortie data restored from backup,
 * admin slots, sortie limits and the currently active sortie and character bonuses.
 */
public class UserManager implements IRestOperationCallback
{
	private Context mContext;
	
	/**
	 * Queue of get-dialogs in arrival order. getEventInformation returns this live queue, so a
	 * caller polling it removes the entries for everyone.
	 */
	private final Queue<EventInformation> m_event_info_queue = new LinkedList<EventInformation>(); 

    public Queue<EventInformation> getEventInformation() { return m_event_info_queue; }

    public void addEventInformation(EventInformation info) {
        m_event_info_queue.add(info);
    }

    private void addEventGetCharacterRareDialog(int chara_id, int chara_lv, int chara_luck, int chara_skill_lv, String comment) {
        MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
        this.addEventGetCharacterRareDialog(mc, chara_lv, chara_luck, chara_skill_lv, comment);
    }

    /**
     * A null master character is ignored. Otherwise a dialog is queued only for an SRare character
     * that is still new in the collection.
     */
    private void addEventGetCharacterRareDialog(MasterCharacter mc, int chara_lv, int chara_luck, int chara_skill_lv, String comment) {
        if (mc != null) {
            if (mc.isSRare()) {
                int chara_id = mc.getId();
                boolean isNew = CollectionManager.getInstance().isNew(CollectionManager.CollectionType.CHARACTER, chara_id);
                if (isNew) {
                    addEventGetCharacterDialog(chara_id, chara_lv, chara_luck, chara_skill_lv,comment);
                }
            }
        }
    }

    public void addEventGetCharacterDialog(int chara_id, int chara_lv, int chara_luck, int chara_skill_lv,String comment) {
        EventInformation ei = EventInformation.createCharacter(chara_id, chara_lv, chara_luck, chara_skill_lv, comment);
        this.addEventInformation(ei);
    }

    public void addEventGetItemDialog(int item_id, int count, String comment) {
        EventInformation ei = EventInformation.createItem(item_id, count, comment);
        this.addEventInformation(ei);
    }

    /**
     * A dialog is queued only when the master item exists, is SRare, is not SP, has an id of 1000
     * or more, is new in the collection and is not already held.
     */
    public void addEventGetItemRareDialog(int item_id, int count, String comment) {
        MasterItem mi = MasterManager.getInstance().getItem(item_id);
        if (mi != null)
        {
        	if (mi.isSRare()){
				if (!mi.isSP()
					&& item_id >= 1000) {
		            boolean isNew = CollectionManager.getInstance().isNew(CollectionManager.CollectionType.ITEM, item_id);
		            if (isNew && !getUserProperty().isItemExist(item_id)) {
		            	addEventGetItemDialog(item_id, count, comment);
		            }
				}
        	}
        }
    }
    
    private MasterGameLimit getCurrentGameLimit() {
    	int scenario_lv = getUserInformation().getScenario_lv();
    	return MasterManager.getInstance().getGameLimit(scenario_lv);
    }
    
    private final ArrayList<SortieLog> m_sortie_logs = new ArrayList<SortieLog>();
    
    public TmpUserUnit getTmpUserUnit() {
		return m_tmp_user_unit;
    }

    public TmpUserEventCount getTmpUserEventCount() {
        return m_tmp_user_event_count;
    }

    public DisabledEventCount getDisableCount() {
		return m_disabled_event_count;
    }

    public MitigatedEventCount getMitigatedEventCount() {
        return m_mitigated_event_count;
    }

    public UserBattleReward getTmpUserBattleReward() {
		return m_tmp_user_battle_reward;
    }

    public void resetTmpUserBattleReward() {
        m_tmp_user_battle_reward = new UserBattleReward();
    }

    public ArrayList<TmpUserGetItem> getTmpUserGetItem() {
		return m_tmp_user_get_item;
    }
    
    public ArrayList<TmpBeatEnemyLog> getTmpBeatEnemyLog() {
		return m_tmp_beat_enemy_log;
    }
    
    private final ArrayList<UserCaptiveCharacter> m_reward_captives = new ArrayList<UserCaptiveCharacter>();

    public ArrayList<UserCaptiveCharacter> getRewardCaptives() {
        return m_reward_captives;
    }

    public void updateRewardCaptives(ArrayList<UserCaptiveCharacter> captives) {
        m_reward_captives.clear();
        if (captives != null) {
            m_reward_captives.addAll(captives);
        }
    }

    public boolean isBattleStatusEnable() {
        // Only temporary data with version 220 counts as usable battle status; missing data or any
        // other version gives false.
        return (m_tmp_user_data != null) && (m_tmp_user_data.getVersion() == 220);
    }

    /**
     * Nothing is changed when the backup load fails, so earlier sortie data stays in place. On
     * success the beat-enemy log and get-item list are set to null, so their getters return null
     * after a restore.
     */
    public void setupSortieDataFromBackup(Context context, EventLog0 log0) {
        BackupManager bkMan = BackupManager.getInstance();
        long log0_id = log0.getId();

        System.currentTimeMillis();
        boolean result = bkMan.dbLoadSortieData(context, log0_id);
        System.currentTimeMillis();

        if (result) {
            m_event_log_1 = bkMan.getEventLog1();

            m_event_log_2 = bkMan.getEventLog2();
            // The EventLog2 list takes the version stored in the EventLog0 entry it was loaded
            // for.
            EventLog2.setVersion(m_event_log_2, log0.getVersion());

            m_tmp_user_data = bkMan.getTmpUserData();
            m_tmp_user_status = bkMan.getTmpUserStatus();
            m_tmp_user_unit = bkMan.getTmpUserUnit();
            m_tmp_user_battle_reward = bkMan.getUserBattleReward();
            m_tmp_beat_enemy_log = null; // ignore
            m_tmp_user_get_item = null; // ignore

            m_disabled_event_count = bkMan.getDisabledEventCount();
            m_mitigated_event_count = bkMan.getmitigatedEventCount();
            m_tmp_user_event_count = bkMan.getTmpUserEventCount();
        }
    }

    /**
     * Every getResult method returns 0 when its temporary data has not been loaded.
     */
    public int getResultSortieDays() {
        return m_tmp_user_status != null ? m_tmp_user_status.getDay_count() : 0;
    }

    public int getResultTotalDays() {
        return m_tmp_user_status != null ? m_tmp_user_status.getDay_count() : 0;
    }

    public int getResultBattleCountDays() {
        return m_tmp_user_data != null ? m_tmp_user_data.getBattle_count() : 0;
    }

    public int getResultTotalMoved() {
        return m_tmp_user_status != null ? m_tmp_user_status.getTotal_moved() : 0;
    }

    public int getResultProvMax() {
        return m_tmp_user_status != null ? m_tmp_user_status.getMax_prov() : 0;
    }

    public int getResultProv() {
        return m_tmp_user_status != null ? m_tmp_user_status.getProv() : 0;
    }

    public int getResultArmy() {
        return m_tmp_user_unit != null ? m_tmp_user_unit.getArmy_count() : 0;
    }

    public int getResultArmyMax() {
        return m_tmp_user_unit != null ? m_tmp_user_unit.getMax_army_count() : 0;
    }

    /**
     * Skills and strategies are counted together, e.g. 3 skills + 2 strategies gives 5.
     */
    public int getResultSpecialCount() {
        return m_tmp_user_data != null ? m_tmp_user_data.getSkill_exec_count() + m_tmp_user_data.getStrategy_exec_count() : 0;
    }

    /**
     * @return 出陣にトータル攻撃ダメージのMAX値
     */
    public int getResultMaxAttackDamage() {
        return m_tmp_user_data != null ? m_tmp_user_data.getMax_attack_damage() : 0;
    }

    /**
     * 指定された難易度の達成フラグを取得
     * @param rank  難易度
     * @return  達成フラグ、該当なしは0
     */
    public int getResultRankAchieveCleared(int rank) {
        // Any rank other than 1 to 3, or missing data, gives 0.
        int clear = 0;
        if (m_tmp_user_data != null) {
            switch (rank) {
                case 1:	clear = m_tmp_user_data.getRank_achieve_flag1(); break;
                case 2:	clear = m_tmp_user_data.getRank_achieve_flag2(); break;
                case 3:	clear = m_tmp_user_data.getRank_achieve_flag3(); break;
            }
        }
        return clear;
    }

    /**
     * The cost comes from the loaded unit if there is one, or else from the team placed on the
     * field. It is then multiplied by the march-speed cost ratio only when status data exists,
     * e.g. cost 40 at ratio 2 gives 80.
     */
    public int getResultTeamCost(int field_id) {
        UserManager userMan = UserManager.getInstance();
        TmpUserUnit tuu = userMan.getTmpUserUnit();
        int total_cost;
        if (tuu != null) {
            total_cost = tuu.getCost_prov();
        } else {
            MasterField mf = MasterManager.getInstance().getField(field_id);
            total_cost = getTeamTotalCost(mf);
        }

        // 行軍速度のコスト倍率を反映
        TmpUserStatus tus = getTmpUserStatus();
        if (tus != null) {
            int speed = tus.getMarch_speed();
            int cost_rate = Consts.SortieSpeed.getSpeed(speed).getCostRatio();
            total_cost *= cost_rate;
        }

        return total_cost;
    }

    /**
     * A uid of 0 or less marks an empty slot and adds nothing. Without status data the total is 0.
     */
    private int getTeamTotalCost(MasterField field) {
        int team_cost = 0;

        TmpUserStatus tus = getTmpUserStatus();
        if (tus == null) {
            team_cost = 0;
        } else {
            UserProperty userPro = getUserProperty();
            UserField uf = userPro.getField(field.getId());
            long[] UIDS = uf.getCharaUids();
            for (long uid : UIDS) {
                if (0 < uid) {
                    team_cost += userPro.getCharacter(uid).getCostFood();
                }
            }
        }

        return team_cost;
    }

    /**
     * Days left = field length for this speed and item minus days already spent, e.g. 30 - 12 =
     * 18. Any exception is printed and 0 is returned, and without status data the result is also
     * 0.
     */
    public int getFieldRestDays(int speed_id, int item_id) {
        TmpUserStatus tus = getTmpUserStatus();
        int rest_days = 0;
        if (tus == null) {
            rest_days = 0;
        } else {
            MasterManager masMan  = MasterManager.getInstance();
            try {
                MasterField mf = masMan.getField(tus.getField_id());
                int field_length = mf.getLength(speed_id, item_id);
                rest_days = field_length - tus.getDay_count();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rest_days;
    }

    /**
     * 出陣に必要な食料を計算。
     * @param speed_id  行軍速度ID
     * @param cost  武将の維持費
     * @param is_continue   「続けてクリア」から起動されたかどうか
     * @return  必要な食料
     */
    public int getSortieNeedFood(int field_id, int speed_id, int cost, boolean is_continue) {
        // When continuing, food is worked out again from the days left. For example 18 days * cost
        // 5 * ratio 2 = 180, using item id 0 for the length.
        Consts.SortieSpeed s = Consts.SortieSpeed.getSpeed(speed_id);
        int needfood = s.getNeedFood(field_id, cost);

        if (is_continue) {
            MasterManager masMan  = MasterManager.getInstance();
            MasterField mf = masMan.getField(field_id);
            TmpUserStatus tus = getTmpUserStatus();
            if (mf != null && tus != null) {
                int rest_days = getFieldRestDays(speed_id, 0);
                needfood = (rest_days * cost) * s.getCostRatio();
            }
        }

        // Food is never less than 1, even when the days left come out 0 or negative.
        if (needfood < 1) {
            needfood = 1;
        }

        return needfood;
    }

    /**
     * @param is_continue   「続けてクリア」から起動されたかどうか
     */
    public int getSortieFieldLength(int field_id, int speed_id, int item_id, boolean is_continue)
    {
    	MasterManager masMan = MasterManager.getInstance();
        MasterField field = masMan.getField(field_id);
    	int length = 0;
    	if (field == null) {
    		length = 0;
    	} else {
    		if (is_continue) {
    			length = getFieldRestDays(speed_id, 0);
    		} else {
    			length = field.getLength(speed_id, item_id);
    		}
    		if (length < 1) {
    			length = 1;
    		}
    	}
    	return length;
    }

    public ArrayList<SortieLog> getSortieLogs() {
		return m_sortie_logs;
    }

    private ArrayList<UserStatusInfo> m_user_status_info;

    public ArrayList<UserStatusInfo> getStatusInfo() {
        // Built lazily. An empty result is built again on each call until it holds entries.
        if ((m_user_status_info == null) || m_user_status_info.isEmpty()) {
            m_user_status_info = createStatusInfo(mContext, getEventLog0());
        }
        return m_user_status_info;
    }

    public ArrayList<UserAdminInfo> getAdminInfo() {
        // Created on first use, so callers never get null.
        if (m_user_admin_info == null) {
            m_user_admin_info = new ArrayList<UserAdminInfo>();
        }
        return m_user_admin_info;
    }

    /**
     * Returns the first entry with the group id, or null when none matches.
     */
    public UserAdminInfo getAdminInfo(int city_group_id) {
        final ArrayList<UserAdminInfo> infos = getAdminInfo();
        for (UserAdminInfo info : infos) {
            if (city_group_id == info.getCity_group_id()) {
                return info;
            }
        }
        return null;
    }

    public ArrayList<UserAdminInfo> getActiveAdminInfo() {
        final ArrayList<UserAdminInfo> active_infos = new ArrayList<UserAdminInfo>();
        final ArrayList<UserAdminInfo> infos = getAdminInfo();
        for (UserAdminInfo info : infos) {
            if (info.isActive()) {
                active_infos.add(info);
            }
        }
        return active_infos;
    }

    public int getActiveAdminInfoCount() {
        int active_cnt = 0;
        final ArrayList<UserAdminInfo> infos = getAdminInfo();
        for (UserAdminInfo info : infos) {
            if (info.isActive()) {
                ++active_cnt;
            }
        }
        return active_cnt;
    }

    public int getAdminSlotCount() {
        return getCurrentGameLimit().getCity_max_num();
    }

    /**
     * Slot limit minus active entries, not clamped at 0, e.g. 5 - 3 = 2.
     */
    public int getAdminSlotRestCount() {
    	final int admin_cnt = getActiveAdminInfoCount();
    	final int admin_max = getAdminSlotCount();
    	return admin_max - admin_cnt;
    }

    public int getSortieCount() {
    	return m_sortie_count;
    }

    public int getEndSortieCount() {
        return m_end_sortie_count;
    }

    /**
     * 自由出陣可能な回数を取得
     */
    public int getSortiePossibleCountTotal()
    {
    	return getCurrentGameLimit().getSortie_max_num();
    }

    /**
     * 課金出陣可能な回数を取得
     */
    public int getSortiePossibleCountBilling()
    {
    	// Always 0, so the free and billing sortie checks compare against the same limit.
    	return 0;
    }

    /**
	 * 出陣可能かチェックする
	 * @return true：可能、false：不可能
	 */
    public boolean isSortiePossible()
    {
		// With a limit of 3 and billing 0, a sortie is allowed while the count is 0, 1 or 2.
		boolean can_go = m_sortie_count < getSortiePossibleCountTotal() - getSortiePossibleCountBilling();
        return can_go;
    }
    
    /**
     * 課金出陣可能かチェックする
     * @return true：可能 false：不可能
     */
    public boolean isSortieBillingPossible() {
    	final int cnt = m_sortie_count;

    	return (cnt < getSortiePossibleCountTotal());
    }

    /**
     * False when any existing EventLog0 entry maps to the same scenario under the user's current
     * influence. True when there is no log list.
     */
    public boolean isSortieScenarioPossible(int field_id)
    {
    	final ArrayList<EventLog0> log0_array = getEventLog0();
    	if (log0_array != null) {
        	final int inf_id = getUserInformation().getInfluence();
        	final int scenario_id = getScenarioFromFieldId(inf_id, field_id);
    		for (EventLog0 log0 : log0_array) {
    			int field_id_log0 = log0.getField_id();
    			final int scenario_id_log0 = getScenarioFromFieldId(inf_id, field_id_log0);
    			if (scenario_id == scenario_id_log0) {
    				return false;
    			}
    		}
    	}
        
        return true;
    }

    public ArrayList<MasterBroadcastMessage> getBroadcastMessage() {
        return broadcast_message;
    }

	private void setBroadcastMessage(ArrayList<MasterBroadcastMessage> mbm_array) {
		this.broadcast_message = mbm_array;
	}

    public ArrayList<MasterInformation> getNoticeInformations() {
        return this.notice_informations;
    }

	private void setNoticeInformations(ArrayList<MasterInformation> infos) {
		this.notice_informations = infos;
	}

    public ArrayList<MasterHarvestBonus> getBonusHarvest() {
        return bonus_harvest_list;
    }

    public ArrayList<MasterSortieBonus> getBonusSortie() {
        return bonus_sortie_list;
    }

    /**
     * One shared instance is reset and refilled on each call, so a caller holding the returned
     * object sees it change on the next call.
     */
    private final MasterSortieBonus mActiveMsb = new MasterSortieBonus();

    /**
     * 現在出陣ボーナスを取得する
     */
    public MasterSortieBonus getActiveBonusSortie(int field_id) {
    	MasterSortieBonus msb = mActiveMsb;
		msb.reset();
		
		final ArrayList<MasterSortieBonus> bonus_sortie_array = getBonusSortie();
        if (bonus_sortie_array != null) {
        	long curTime = getServerTime();
        	Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
        	
        	MasterSortieBonus active_msb;
        	
        	// タイムボーナス
			active_msb = selectSortieBonus(bonus_sortie_array, curTime, dti, false, field_id);
			if (active_msb != null)
				msb.update(active_msb);

    		// 通常ボーナス
			MasterSortieBonus reg_msb = selectSortieBonus(bonus_sortie_array, curTime, dti, true, field_id);
			if (reg_msb != null)
				msb.updateExists(reg_msb);
        }
        return msb;
    }

    private MasterSortieBonus selectSortieBonus(ArrayList<MasterSortieBonus> mbs_array, long curTime, Utility.DayTimeInfo dti, boolean is_regular, int field_id) {
    	// Minutes since midnight, e.g. 13:45 gives 13 * 60 + 45 = 825. Only regular bonuses are
    	// checked against this time window.
    	final int now_minutes = (dti.hour * 60) + dti.minute;
		MasterSortieBonus active_msb = null;
    	
    	final int num = mbs_array.size();
    	for (int i = 0; i < num; i++) {
    		final MasterSortieBonus msb = mbs_array.get(i);
    		// 有効状態
    		if (msb.isValid() == false)
    			continue;
    		// 通常ボーナス or タイムボーナス
    		if (msb.isRegular_bonus() != is_regular)
    			continue;
    		// フィールド指定
    		if (msb.getField_id() != field_id)
    			continue;
    		// 指定時間
    		if (dateNowValidCheck(curTime, msb.getStart_date_time(), msb.getEnd_date_time(), dti, msb.getWeekday_id()) == false)
    			continue;
    		// 通常ボーナスは時間帯の条件有り
    		if (is_regular) {
    			if (msb.checkInTime(now_minutes) == false)
    				continue;
    		}

    		// Among all matching entries the highest id wins, whatever their order in the list.
    		if (active_msb == null) {
				active_msb = msb;
			} else {
				if (active_msb.getId() < msb.getId()) {
					active_msb = msb;
				}
			}
		}
    	return active_msb;
    }

    /**
     * Shared instance like the sortie bonus; each call resets it and returns the same object.
     */
    private final MasterCharacterBonus mActiveMcb = new MasterCharacterBonus();

    /**
     * 有効な武将ボーナスを取得する 
     */
    public MasterCharacterBonus getActiveBonusCharacter() {
    	// 初期化
    	MasterCharacterBonus mcb = mActiveMcb;
		mcb.reset();

		// マスターデータを取得
    	final MasterManager masMan = MasterManager.getInstance();
    	final SparseArray<MasterCharacterBonus> mcb_array = masMan.getCharacterBonus();

		if (mcb_array != null) {
        	long curTime = getServerTime();
        	Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);

        	MasterCharacterBonus active_mcb;
        	
        	// タイムボーナス
			active_mcb = selectCharacterBonus(mcb_array, curTime, dti, false);
			if (active_mcb != null)
				mcb.set(active_mcb);

    		// 通常ボーナス
			MasterCharacterBonus reg_mcb = selectCharacterBonus(mcb_array, curTime, dti, true);
			// The regular bonus overwrites only the fields it flags as set. Those fields take the
			// regular value over the time bonus, and the rest keep the time-bonus value.
			if (reg_mcb != null) {
				if (reg_mcb.isChara_price_bonus()) {
					mcb.setChara_price_bonus(reg_mcb.getChara_price_bonus());
				}
				if (reg_mcb.isComp_base_price_bonus()) {
					mcb.setComp_base_price_bonus(reg_mcb.getComp_base_price_bonus());
				}
				if (reg_mcb.isComp_exp_bonus()) {
					mcb.setComp_exp_bonus(reg_mcb.getComp_exp_bonus());
				}
				if (reg_mcb.isComp_great_success_bonus()) {
					mcb.setComp_great_success_bonus(reg_mcb.getComp_great_success_bonus());
				}
				if (reg_mcb.isComp_skill_lvup_bonus()) {
					mcb.setComp_skill_lvup_bonus(reg_mcb.getComp_skill_lvup_bonus());
				}
				if (reg_mcb.isPrisoner_chance_bonus()) {
					mcb.setPrisoner_chance_bonus(reg_mcb.getPrisoner_chance_bonus());
				}
				if (reg_mcb.isPrisoner_chara_price_bonus()) {
					mcb.setPrisoner_chara_price_bonus(reg_mcb.getPrisoner_chara_price_bonus());
				}
				if (reg_mcb.isPrisoner_escape_bonus()) {
					mcb.setPrisoner_escape_bonus(reg_mcb.getPrisoner_escape_bonus());
				}
			}
		}
        return mcb;
    }

    private MasterCharacterBonus selectCharacterBonus(
    		SparseArray<MasterCharacterBonus> mcb_array,
    		long curTime, Utility.DayTimeInfo dti, boolean is_regular) {

    	final int now_minutes = (dti.hour * 60) + dti.minute;
		MasterCharacterBonus active_mcb = null;
    	
    	// SparseArray is walked by index with valueAt; the highest id still wins, so key order
    	// does not matter.
    	final int num = mcb_array.size();
    	for (int i = 0; i < num; i++) {
    		final MasterCharacterBonus mcb = mcb_array.valueAt(i);
    		// 有効状態
    		if (mcb.isValid() == false)
    			continue;
    		// 通常ボーナス or タイムボーナス
    		if (mcb.isRegular_bonus() != is_regular)
    			continue;
    		// 指定時間
    		if (dateNowValidCheck(curTime, mcb.getStart_date_time(), mcb.getEnd_date_time(), dti, mcb.getWeekday_id()) == false)
    			continue;
    		// 通常ボーナスは時間帯の条件有り
    		if (is_regular) {
    			if (mcb.checkInTime(now_minutes) == false)
    				continue;
    		}

    		if (active_mcb == null) {
				active_mcb = mcb;
			} else {
				if (active_mcb.getId() < mcb.getId()) {
					active_mcb = mcb;
				}
			}
		}
    	return active_mcb;
    }

	private int m_comp_exp_bonus;
	private int m_comp_skill_level_up;
	
    public int getCompExpBonus() {
		return m_comp_exp_bonus;
	}

	public int getCompSkillLevelUp() {
		return m_comp_skill_level_up;
	}

    private UserBattleReward m_tmp_user_battle_reward;
    private TmpUserStatus  m_tmp_user_status;
    private TmpUserEventCount m_tmp_user_event_count;
    private DisabledEventCount m_disabled_event_count;
    private MitigatedEventCount m_mitigated_event_count;
    private int m_sortie_count;
    private int m_end_sortie_count;
    
    private TmpUserData m_tmp_user_data;
    private TmpUserUnit m_tmp_user_unit;
    private ArrayList<TmpBeatEnemyLog> m_tmp_beat_enemy_log;
    private ArrayList<TmpUserGetItem> m_tmp_user_get_item;

    private ArrayList<UserAdminInfo> m_user_admin_info;

    private ArrayList<EventLog2> m_event_log_2;
    private ArrayList<EventLog1> m_event_log_1;

	private ArrayList<MasterBroadcastMessage> broadcast_message;
    private ArrayList<MasterInformation> notice_informations;
    
    // 収穫ボーナス情報
    private ArrayList<MasterHarvestBonus> bonus_harvest_list;
    // 出陣ボーナス情報
    private ArrayList<MasterSortieBonus> bonus_sortie_list;
    
}

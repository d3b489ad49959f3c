/*
 * Top-level event log entry that links to a parent id. It carries the event label id, a branch
 * number, up to five character ids, the campaign day, province and army counts with their changes,
 * a boss number and the stage state. Besides plain accessors, it classifies the event from its raw
 * label id. It also resolves its display label through the MasterManager singleton, where a
 * positive reduction_skill selects a derived label id instead of the raw one.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;

public class EventLog1 extends EventLogObject {

	private long event_log_0_id; //!(1) 親イベントID
	private int event_label_id; //!(2) イベントラベルID
	private int number;	//!(3) 同一イベントの枝番
	private int chara_id1; //! 1番目武将
	private int chara_id2; //! 2番目武将　0の場合、武将なし
	private int chara_id3; //! 3番目武将　0の場合、武将なし
	private int chara_id4; //! 4番目武将　0の場合、武将なし
	private int chara_id5; //! 5番目武将　0の場合、武将なし
	private int enemy_set_id; //!(7)
	private short campaign_days; //!(8) 日数
	private int prov; //!(9) 州
	private int army_count; //!(10) 兵数
	/**
	 * The province and army changes are stored as bytes, so each fits in -128 to 127.
	 */
	private byte diff_prov; //!(11) 州の変化
	private byte diff_army; //!(12) 兵の変化
	private boolean is_mini; //!(13) イベント表示を簡略化する
	private int boss_num; //!(14) ボス
	/**
	 * When positive, getEventLabel appends it to the label id as an extra decimal digit.
	 */
	private int reduction_skill; //!(15) ラベルIDの補正値
	private StageStateInfo stage_state_info;
	private int stage_num; //! ステージ番号

	public long getEvent_log_0_id() {
		return event_log_0_id;
	}

	public void setEvent_log_0_id(long event_log_0_id) {
		this.event_log_0_id = event_log_0_id;
	}

	public int getEvent_label_id() {
		return event_label_id;
	}

	public void setEvent_label_id(int event_label_id) {
		this.event_label_id = event_label_id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getChara_id1() {
		return chara_id1;
	}

	public void setChara_id1(int chara_id1) {
		this.chara_id1 = chara_id1;
	}

	public int getChara_id2() {
		return chara_id2;
	}

	public void setChara_id2(int chara_id2) {
		this.chara_id2 = chara_id2;
	}

	public int getChara_id3() {
		return chara_id3;
	}

	public void setChara_id3(int chara_id3) {
		this.chara_id3 = chara_id3;
	}

	public int getChara_id4() {
		return chara_id4;
	}

	public void setChara_id4(int chara_id4) {
		this.chara_id4 = chara_id4;
	}

	public int getChara_id5() {
		return chara_id5;
	}

	public void setChara_id5(int chara_id5) {
		this.chara_id5 = chara_id5;
	}

	public int getEnemy_set_id() {
		return enemy_set_id;
	}

	public void setEnemy_set_id(int enemy_set_id) {
		this.enemy_set_id = enemy_set_id;
	}

	public short getCampaign_days() {
		return campaign_days;
	}

	public void setCampaign_days(short campaign_days) {
		this.campaign_days = campaign_days;
	}

	public int getProv() {
		return prov;
	}

	public void setProv(int prov) {
		this.prov = prov;
	}

	public int getArmy_count() {
		return army_count;
	}

	public void setArmy_count(int army_count) {
		this.army_count = army_count;
	}

	public byte getDiff_prov() {
		return diff_prov;
	}

	public void setDiff_prov(byte diff_prov) {
		this.diff_prov = diff_prov;
	}

	public byte getDiff_army() {
		return diff_army;
	}

	public void setDiff_army(byte diff_army) {
		this.diff_army = diff_army;
	}

	public boolean isMini() {
		return is_mini;
	}

	public void setIsMini(boolean is_mini) {
		this.is_mini = is_mini;
	}

	public int getBoss_num() {
		return boss_num;
	}

	public void setBoss_num(int boss_num) {
		this.boss_num = boss_num;
	}

	public int getReduction_skill() {
		return reduction_skill;
	}

	public void setReduction_skill(int reduction_skill) {
		this.reduction_skill = reduction_skill;
	}

	public final void setStage_state_info(StageStateInfo stage_state_info) {
		this.stage_state_info = stage_state_info;
	}

	public final StageStateInfo getStage_state_info() {
		return stage_state_info;
	}

	public final int getStage_num() {
		return stage_num;
	}

	public final void setStage_num(int dbg_stage_num) {
		this.stage_num = dbg_stage_num;
	}

	/**
	 * Checks the raw event_label_id and ignores reduction_skill; only ids 110 and 270 give true.
	 */
	public boolean isEventBattle() {
		boolean result;
		switch(this.event_label_id) {
		case 110:
		case 270:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Inverse pattern of isEventBattle: every label id is clickable except 5 and 430, again using
	 * the raw id.
	 */
	public boolean isEventClickable() {
		boolean result;
		switch(this.event_label_id) {
		case 5:
		case 430:
			result = false;
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	/**
	 * 最後のボスか
	 * @return boss_numが99の場合、true
	 */
	public boolean isLastBoss() {
		return this.boss_num == 99;
	}

	/**
	 * A zero or negative reduction_skill looks up event_label_id unchanged. A positive one shifts
	 * the id one decimal place and adds itself, so id 42 with reduction 3 looks up 423. The result
	 * is whatever MasterManager returns for that id. The lookup runs on every call, since nothing
	 * is cached here.
	 */
	public MasterEventLabel getEventLabel() {
		MasterManager masMan = MasterManager.getInstance();
		int label_id = this.event_label_id;
		int reduction = this.reduction_skill;
		if(reduction > 0) label_id = label_id * 10 + reduction;
		return masMan.getEventLabel(label_id);
	}
}

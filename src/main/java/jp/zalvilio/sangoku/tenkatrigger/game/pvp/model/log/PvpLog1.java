/*
 * Holds one battle log record: five party slots with character id, level and equip state, plus
 * enemy set, campaign day, event label, and province and army figures. Through PvpLogObject it
 * also renders its own message. Helpers classify the record by event label and resolve its
 * MasterEventLabel, trying a reduction-specific label before the plain one. LogComparator orders
 * records newest first, by campaign day and then by number.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;

@SuppressWarnings("unused")
public class PvpLog1 extends PvpLogObject {

	private long event_log_0_id;
	private int number;
	private int chara_id1;
	private int chara_level1;
	private int equip_state_item1;

	private int chara_id2;
	private int chara_level2;
	private int equip_state_item2;

	private int chara_id3;
	private int chara_level3;
	private int equip_state_item3;

	private int chara_id4;
	private int chara_level4;
	private int equip_state_item4;

	private int chara_id5;
	private int chara_level5;
	private int equip_state_item5;

	private int enemy_set_id;
	private short campaign_days;
	private int event_label_id;

	/**
	 * When positive, getEventLabel uses it to select a variant of the event label.
	 */
	private int reduction_skill;

	private int prov;
	private int army_count;
	private byte diff_prov;
	private byte diff_army;
	private boolean is_mini;
	private int boss_num;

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

	public int getChara_level1() {
		return this.chara_level1;
	}
	public void setChara_level1(int chara_level1) {
		this.chara_level1 = chara_level1;
	}

	public int getChara_level2() {
		return this.chara_level2;
	}
	public void setChara_level2(int chara_level2) {
		this.chara_level2 = chara_level2;
	}

	public int getChara_level3() {
		return this.chara_level3;
	}
	public void setChara_level3(int chara_level3) {
		this.chara_level3 = chara_level3;
	}

	public int getChara_level4() {
		return this.chara_level4;
	}
	public void setChara_level4(int chara_level4) {
		this.chara_level4 = chara_level4;
	}

	public int getChara_level5() {
		return this.chara_level5;
	}
	public void setChara_level5(int chara_level5) {
		this.chara_level5 = chara_level5;
	}

	/**
	 * Writes the equip state of a party slot, where index 0 is character 1 and index 4 is
	 * character 5. Other indexes are ignored without error.
	 */
	public void setEquipItemState(int index, int state) {
		switch (index) {
		case 0: equip_state_item1 = state; break;
		case 1: equip_state_item2 = state; break;
		case 2: equip_state_item3 = state; break;
		case 3: equip_state_item4 = state; break;
		case 4: equip_state_item5 = state; break;
		}
	}
	/**
	 * Reads the same slots. An index outside 0 to 4 returns 0, which cannot be told apart from an
	 * unset slot.
	 */
	public int getEquipItemState(int index) {
		int result = 0;
		switch (index) {
		case 0: result = equip_state_item1; break;
		case 1: result = equip_state_item2; break;
		case 2: result = equip_state_item3; break;
		case 3: result = equip_state_item4; break;
		case 4: result = equip_state_item5; break;
		}
		return result;
	}

	/**
	 * True only for event labels 110, 270 and 410. Every other label, including an unset 0, is not
	 * an event battle.
	 */
	public boolean isEventBattle() {
		boolean result = false;
		switch (event_label_id) {
		case 110: result = true; break;
		case 270: result = true; break;
		case 410: result = true; break;
		default: result = false; break;
		}
		return result;
	}

	/**
	 * Clickable by default; only labels 5 and 430 are excluded.
	 */
	public boolean isEventClickable() {
		boolean result = true;
		switch (event_label_id) {
		case 5: result = false; break;
		case 430: result = false; break;
		default: result = true; break;
		}
		return result;
	}

	/**
	 * Tries the derived id first and falls back to the plain label, so the base label is returned
	 * when no variant is registered. The result is null if neither id exists.
	 */
	public MasterEventLabel getEventLabel() {
		MasterManager masMan = MasterManager.getInstance();
		int label_id = event_label_id;
		int reduction = reduction_skill;
		// A positive reduction is appended as an extra decimal digit, so label 110 with reduction
		// 3 looks up 1103. A reduction of 10 or more spills into the label digits: 110 with 12
		// gives 1112.
		if (reduction > 0) {
			label_id = label_id * 10 + reduction;
		}
		MasterEventLabel mel = masMan.getEventLabel(label_id);
		if (mel == null) {
			mel = masMan.getEventLabel(event_label_id);
		}
		return mel;
	}


	/**
	 * A single stateless comparator instance, shared through getLogComparator.
	 */
	private static final LogComparator sLogComparator = new LogComparator();
	public static final LogComparator getLogComparator() {
		return sLogComparator;
	}
	/**
	 * Sorts in descending order: the higher campaign_days comes first, and on the same day the
	 * higher number comes first.
	 */
	public static class LogComparator implements Comparator<PvpLog1> {
		@Override
		public int compare(PvpLog1 e1, PvpLog1 e2) {
			int result = 0;
			PvpLog1 log1 = e1;
			PvpLog1 log2 = e2;

			// Example: days 3 vs 5 gives 3-5 = -2, negated to 2, so the day-5 record sorts ahead.
			// With equal days, numbers 7 and 4 give 3, negated to -3, so number 7 comes first.
			if (log1.getCampaign_days() == log2.getCampaign_days()) {
				result = log1.getNumber() -log2.getNumber();
			} else {
				result = log1.getCampaign_days() -log2.getCampaign_days();
			}
			return -result;
		}
	}

}

/*
 * Describes one field of the game: its stage table, linked master records and movement
 * restrictions, filled through setters and read through derived getters. The five stage_length_N
 * and stage_enemy_N slots are copied into local five-entry tables by the length methods and
 * getStages, where index i stands for slot i+1. Linked records (tips, condition, ranks, history)
 * are fetched lazily from the MasterManager singleton by their ids and kept in fields, so the id
 * setters must run before the matching getters. invalid_action_flag is read as a bit set through
 * the FLAG_ constants.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterField extends MasterObject {

	// 無効行軍の種類
	public static final int FLAG_INVALID_ACTION_STRATEGY = 0x01;
	/**
	 * Each constant is a separate bit of invalid_action_flag, so both can be set at once; a flag
	 * of 3 marks both strategy and reinforcements as invalid.
	 */
	public static final int FLAG_INVALID_ACTION_REINFORCEMENTS = 0x02;

	// メンバ変数=================================================================
	private int history_id;
	/**
	 * Ids resolved through MasterManager by the lazy getters below; a value of 0 in
	 * rank_achieve_id1..3 is skipped by getRankDefinitionNames.
	 */
	private int tips_id;
	private int condition_id;
	private int battle_type_id;
	private int rank_achieve_id1;
	private int rank_achieve_id2;
	private int rank_achieve_id3;
	private String capture_hint;

	private int head_count;
	private int difficulty;

	private int invalid_action_flag;// フィールド進行制限フラグ(ビットフラグ)

	private int event_group_id_1;
	private int event_group_id_2;
	private int event_group_id_3;
	private int event_group_id_4;
	private int event_group_id_5;

	private int invalid_action_msg;// ステージ占拠効果表示用文言ID

	// ステージ占領状態Group１
	private int stage_state_group_1;
	// ステージ占領状態Group２
	private int stage_state_group_2;
	// ステージ占領状態Group３
	private int stage_state_group_3;
	// ステージ占領状態Group４
	private int stage_state_group_4;
	// ステージ占領状態Group５
	private int stage_state_group_5;

	/**
	 * Lengths of the five stage slots; the length methods add them up, rounding each stage
	 * separately once a speed rate applies.
	 */
	private int stage_length_1;
	private int stage_length_2;
	private int stage_length_3;
	private int stage_length_4;
	private int stage_length_5;

	/**
	 * Enemy ids paired by position with the stage lengths; getStages puts the Nth length and the
	 * Nth enemy id into the same MasterStageInfo.
	 */
	private int stage_enemy_1;
	private int stage_enemy_2;
	private int stage_enemy_3;
	private int stage_enemy_4;
	private int stage_enemy_5;

	/**
	 * Cached lookups for the id fields above; getTips, getCondition and getRank1..3 refresh them
	 * when null or when the cached record's id no longer matches.
	 */
	private MasterTips tips;
	private MasterCondition condition;

	private MasterRankDefinition rank1;
	private MasterRankDefinition rank2;
	private MasterRankDefinition rank3;

	/**
	 * Built once by getStages and then returned as is, so stage fields changed afterwards are not
	 * reflected in it.
	 */
	private ArrayList<MasterStageInfo> stages;

	/**
	 * Unlike tips and condition, this cache is only filled when null and is never checked against
	 * history_id.
	 */
	private MasterHistory history;

	// getter/setter-------------------------
	public int getTips_id() {
		return tips_id;
	}

	public void setTips_id(int tips_id) {
		this.tips_id = tips_id;
	}

	public int getCondition_id() {
		return condition_id;
	}

	public void setCondition_id(int condition_id) {
		this.condition_id = condition_id;
	}

	public int getBattle_type_id() {
		return battle_type_id;
	}

	public void setBattle_type_id(int battle_type_id) {
		this.battle_type_id = battle_type_id;
	}

	public int getRank_achieve_id1() {
		return rank_achieve_id1;
	}

	public void setRank_achieve_id1(int rank_achieve_id1) {
		this.rank_achieve_id1 = rank_achieve_id1;
	}

	public int getRank_achieve_id2() {
		return rank_achieve_id2;
	}

	public void setRank_achieve_id2(int rank_achieve_id2) {
		this.rank_achieve_id2 = rank_achieve_id2;
	}

	public int getRank_achieve_id3() {
		return rank_achieve_id3;
	}

	public void setRank_achieve_id3(int rank_achieve_id3) {
		this.rank_achieve_id3 = rank_achieve_id3;
	}

	public int getStage_length_1() {
		return stage_length_1;
	}

	public void setStage_length_1(int stage_length_1) {
		this.stage_length_1 = stage_length_1;
	}

	public int getStage_enemy_1() {
		return stage_enemy_1;
	}

	public void setStage_enemy_1(int stage_enemy_1) {
		this.stage_enemy_1 = stage_enemy_1;
	}

	public int getStage_length_2() {
		return stage_length_2;
	}

	public void setStage_length_2(int stage_length_2) {
		this.stage_length_2 = stage_length_2;
	}

	public int getStage_enemy_2() {
		return stage_enemy_2;
	}

	public void setStage_enemy_2(int stage_enemy_2) {
		this.stage_enemy_2 = stage_enemy_2;
	}

	public int getStage_length_3() {
		return stage_length_3;
	}

	public void setStage_length_3(int stage_length_3) {
		this.stage_length_3 = stage_length_3;
	}

	public int getStage_enemy_3() {
		return stage_enemy_3;
	}

	public void setStage_enemy_3(int stage_enemy_3) {
		this.stage_enemy_3 = stage_enemy_3;
	}

	public int getStage_length_4() {
		return stage_length_4;
	}

	public void setStage_length_4(int stage_length_4) {
		this.stage_length_4 = stage_length_4;
	}

	public int getStage_enemy_4() {
		return stage_enemy_4;
	}

	public void setStage_enemy_4(int stage_enemy_4) {
		this.stage_enemy_4 = stage_enemy_4;
	}

	public int getStage_length_5() {
		return stage_length_5;
	}

	public void setStage_length_5(int stage_length_5) {
		this.stage_length_5 = stage_length_5;
	}

	public int getStage_enemy_5() {
		return stage_enemy_5;
	}

	public void setStage_enemy_5(int stage_enemy_5) {
		this.stage_enemy_5 = stage_enemy_5;
	}

	public int getHistory_id() {
		return history_id;
	}

	public void setHistory_id(int history_id) {
		this.history_id = history_id;
	}

	public String getCapture_hint() {
		return capture_hint;
	}

	public void setCapture_hint(String capture_hint) {
		this.capture_hint = capture_hint;
	}

	public void setTips(MasterTips tips) {
		this.tips = tips;
	}

	public void setCondition(MasterCondition condition) {
		this.condition = condition;
	}

	public void setRank1(MasterRankDefinition rank1) {
		this.rank1 = rank1;
	}

	public void setRank2(MasterRankDefinition rank2) {
		this.rank2 = rank2;
	}

	public void setRank3(MasterRankDefinition rank3) {
		this.rank3 = rank3;
	}

	public int getHead_count() {
		return head_count;
	}

	public void setHead_count(int head_count) {
		this.head_count = head_count;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getInvalid_action_flag() {
		return invalid_action_flag;
	}

	public void setInvalid_action_flag(int invalid_action_flag) {
		this.invalid_action_flag = invalid_action_flag;
	}

	public int getEvent_group_id_1() {
		return event_group_id_1;
	}

	public void setEvent_group_id_1(int event_group_id_1) {
		this.event_group_id_1 = event_group_id_1;
	}

	public int getEvent_group_id_2() {
		return event_group_id_2;
	}

	public void setEvent_group_id_2(int event_group_id_2) {
		this.event_group_id_2 = event_group_id_2;
	}

	public int getEvent_group_id_3() {
		return event_group_id_3;
	}

	public void setEvent_group_id_3(int event_group_id_3) {
		this.event_group_id_3 = event_group_id_3;
	}

	public int getEvent_group_id_4() {
		return event_group_id_4;
	}

	public void setEvent_group_id_4(int event_group_id_4) {
		this.event_group_id_4 = event_group_id_4;
	}

	public int getEvent_group_id_5() {
		return event_group_id_5;
	}

	public void setEvent_group_id_5(int event_group_id_5) {
		this.event_group_id_5 = event_group_id_5;
	}

	public final int getInvalid_action_msg() {
		return invalid_action_msg;
	}

	public final void setInvalid_action_msg(int invalid_action_msg) {
		this.invalid_action_msg = invalid_action_msg;
	}

	public final int getStage_state_group_1() {
		return stage_state_group_1;
	}

	public final void setStage_state_group_1(int stage_state_group_1) {
		this.stage_state_group_1 = stage_state_group_1;
	}

	public final int getStage_state_group_2() {
		return stage_state_group_2;
	}

	public final void setStage_state_group_2(int stage_state_group_2) {
		this.stage_state_group_2 = stage_state_group_2;
	}

	public final int getStage_state_group_3() {
		return stage_state_group_3;
	}

	public final void setStage_state_group_3(int stage_state_group_3) {
		this.stage_state_group_3 = stage_state_group_3;
	}

	public final int getStage_state_group_4() {
		return stage_state_group_4;
	}

	public final void setStage_state_group_4(int stage_state_group_4) {
		this.stage_state_group_4 = stage_state_group_4;
	}

	public final int getStage_state_group_5() {
		return stage_state_group_5;
	}

	public final void setStage_state_group_5(int stage_state_group_5) {
		this.stage_state_group_5 = stage_state_group_5;
	}
	
	/**
	 * Raw sum of all five stage lengths with no speed correction or rounding; for example {10, 7,
	 * 0, 0, 0} gives 17.
	 */
	public int getLength() {
		final int LENGTH_TBL[] = { stage_length_1, stage_length_2,
				stage_length_3, stage_length_4, stage_length_5 };
		int length = 0;
		for (int len : LENGTH_TBL) {
			length += len;
		}
		return length;
	}

	/**
	 * Passes item_id 0 to the two-argument form, so only the speed id changes the rate unless 0
	 * equals one of the Consts speed item ids.
	 */
	public int getLength(int speed_id) {
		return getLength(speed_id, 0);
	}

	public int getLength(int speed_id, int item_id) {
		final int LENGTH_TBL[] = { stage_length_1, stage_length_2,
				stage_length_3, stage_length_4, stage_length_5 };
		return getLengthCmn(speed_id, item_id, LENGTH_TBL);
	}

	/**
	 * Distance still to travel: stages before now_stage (1-based) are zeroed, and now_stage_moved
	 * is subtracted from the current stage before the speed-corrected sum.
	 */
	public int getLengthRest(int speed_id, int item_id, int now_stage,
			int now_stage_moved) {
		final int LENGTH_TBL[] = { stage_length_1, stage_length_2,
				stage_length_3, stage_length_4, stage_length_5 };
		int now_index = now_stage - 1;
		// A now_stage of 0 or below leaves the table whole and only logs, so the final call
		// returns the full corrected length.
		if (0 <= now_index) {
			for (int i = 0; i < now_index; i++) {
				LENGTH_TBL[i] = 0;
			}
			// If more than the stage length was already moved, the entry goes negative and
			// getLengthCmn drops it; for example lengths {10, 7, 5, 0, 0} with now_stage 2 and
			// moved 3 become {0, 4, 5, 0, 0}.
			LENGTH_TBL[now_index] = LENGTH_TBL[now_index] - now_stage_moved;
			for (int i = 0; i < LENGTH_TBL.length; i++) {
				MyLog.DebugLog("", "ステージ" + i + "[" + LENGTH_TBL[i] + "]");
			}
			return getLengthCmn(speed_id, item_id, LENGTH_TBL);
		} else {
			MyLog.DebugLog("", "引きすぎ");
		}
		return getLengthCmn(speed_id, item_id, LENGTH_TBL);
	}

	/**
	 * The rate is 1/speed_id for positive ids and 1 for 0 or below, then multiplied by 0.25 or 0.5
	 * for the two speed items; each non-negative stage is then scaled and rounded up on its own.
	 */
	private int getLengthCmn(int speed_id, int item_id, final int LENGTH_TBL[]) {
		// 速度1の場合、アイテム無使用の場合は補正なし
		float speed_rate = 1.0f;
		// スピードIDが1以上ある場合
		if (0 < speed_id) {
			speed_rate = 1.0f / speed_id;
		}
		// アイテムIDによる補正
		float speed_item_rate = 1.0f;
		switch (item_id) {
		case Consts.ITEM_ID_SPEEDx4:// 速度1/4 アイテム
			speed_item_rate = 0.25f;
			break;
		case Consts.ITEM_ID_SPEEDx2:// 速度1/2 アイテム
			speed_item_rate = 0.5f;
			break;
		}
		speed_rate *= speed_item_rate;
		int length = 0;
		float len;
		for (int i : LENGTH_TBL) {
			len = i;
			if (0 <= len) {
				// Rounding is per stage, not on the total: {10, 7, 0, 0, 0} at rate 0.25 gives
				// ceil(2.5) + ceil(1.75) = 3 + 2 = 5, where the unrounded sum would be 4.25.
				length += (int) Math.ceil(len * speed_rate);
			}
		}
		return length;
	}

	public MasterTips getTips() {
		// A null result from MasterManager leaves the cache null, so the lookup repeats on every
		// call until a record is found.
		if (tips == null || tips.getId() != tips_id) {
			tips = MasterManager.getInstance().getTips(tips_id);
		}
		return tips;
	}

	public MasterCondition getCondition() {
		if (condition == null || condition.getId() != condition_id) {
			condition = MasterManager.getInstance().getCondition(condition_id);
		}
		return condition;
	}

	/**
	 * Returns the given cached record if its id matches, otherwise a fresh lookup; it stores
	 * nothing, so getRank1..3 assign the result back to their own field.
	 */
	private MasterRankDefinition getRank(MasterRankDefinition rank, int id) {
		if (rank == null || rank.getId() != id) {
			return MasterManager.getInstance().getRankDefinition(id);
		}
		return rank;
	}

	public MasterRankDefinition getRank1() {
		rank1 = getRank(this.rank1, this.rank_achieve_id1);
		return rank1;
	}

	public MasterRankDefinition getRank2() {
		rank2 = getRank(this.rank2, this.rank_achieve_id2);
		return rank2;
	}

	public MasterRankDefinition getRank3() {
		rank3 = getRank(this.rank3, this.rank_achieve_id3);
		return rank3;
	}

	/**
	 * Builds names in slot order 1 to 3 from fresh MasterManager lookups, bypassing the rank1..3
	 * caches; ids of 0, missing definitions and null names are left out, so the list holds 0 to 3
	 * entries.
	 */
	public ArrayList<String> getRankDefinitionNames() {
		ArrayList<String> names = new ArrayList<String>();
		final int id_tbl[] = { getRank_achieve_id1(), getRank_achieve_id2(),
				getRank_achieve_id3() };
		MasterRankDefinition mrd;
		String name;
		for (int id : id_tbl) {
			if (id != 0) {
				mrd = MasterManager.getInstance().getRankDefinition(id);
				if (mrd != null) {
					name = mrd.getName();
					if (name != null) {
						names.add(name);
					}
				}
			}
		}
		return names;
	}

	public ArrayList<MasterStageInfo> getStages() {
		if (this.stages == null) {
			ArrayList<MasterStageInfo> stages = new ArrayList<MasterStageInfo>();
			final int length_tbl[] = { stage_length_1, stage_length_2,
					stage_length_3, stage_length_4, stage_length_5 };
			final int enemy_tbl[] = { stage_enemy_1, stage_enemy_2,
					stage_enemy_3, stage_enemy_4, stage_enemy_5 };

			// One template is cloned for each slot, so the list always has five entries, including
			// slots whose length and enemy id are 0.
			MasterStageInfo stage_info = new MasterStageInfo();

			MasterStageInfo info;
			for (int i = 0; i < length_tbl.length; i++) {
				info = (MasterStageInfo) stage_info.clone();
				info.setLength(length_tbl[i]);
				info.setEnemy_id(enemy_tbl[i]);
				stages.add(info);
			}
			this.stages = stages;
		}
		return this.stages;
	}

	/**
	 * Returns null when no history record exists for history_id; the lookup is then retried on
	 * each call because the cache stays null.
	 */
	public String getHistory() {
		String str = null;
		if (history == null) {
			history = MasterManager.getInstance().getHistory(history_id);
		}
		if (history != null) {
			str = history.getHistoryText();
		}
		return str;
	}

	/**
	 * True when bit 0x01 is set; for example a flag of 2 gives false here and true from
	 * isInvalidReinforcements.
	 */
	public boolean isInvalidStrategy() {
		int flag = getInvalid_action_flag();
		return (flag & FLAG_INVALID_ACTION_STRATEGY) > 0;
	}

	public boolean isInvalidReinforcements() {
		int flag = getInvalid_action_flag();
		return (flag & FLAG_INVALID_ACTION_REINFORCEMENTS) > 0;
	}

	/**
	 * True as soon as any of the five stage state group ids is non-zero; false only when all five
	 * are 0.
	 */
	public boolean isExistStageState() {
		final int STAGE_STATE_GROUP_TBL[] = { stage_state_group_1,
				stage_state_group_2, stage_state_group_3, stage_state_group_4,
				stage_state_group_5, };
		for (int state : STAGE_STATE_GROUP_TBL) {
			if (state != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up the message by invalid_action_msg on every call without caching, and returns null
	 * when MasterManager has no such message.
	 */
	public String getStageGimmickMessage() {
		String str = null;
		MasterMessage mes = MasterManager.getInstance().getMessage(
				getInvalid_action_msg());
		if (mes != null) {
			str = mes.getMessage();
		}
		return str;
	}

	// release----------------------------------------------------------------
	public void release() {
		// Clears the base state first, then the hint and all cached records, so getTips,
		// getCondition, getRank1..3 and getHistory fetch them again from MasterManager if called
		// afterwards.
		super.release();
		this.capture_hint = null;
		this.tips = null;
		this.condition = null;
		this.rank1 = null;
		this.rank2 = null;
		this.rank3 = null;
		if (stages != null) {
			stages.clear();
		}
		this.history = null;
	}
}

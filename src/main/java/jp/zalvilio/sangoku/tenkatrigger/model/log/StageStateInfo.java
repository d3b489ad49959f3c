/*
 * Holds a list of stage state ids and a nested list of long values, with final accessors that
 * store and return the given references as they are.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

/**
 * ステージ情報を表すクラス.
 */
public class StageStateInfo {

	private ArrayList<Integer> stage_state_ids;
	private ArrayList<ArrayList<Long>> stage_state_msg;

	public final ArrayList<Integer> getStage_state_ids() {
		// When unset, this returns a new empty list that is not stored, so adding to it changes
		// nothing here. getStage_state_msg, by contrast, returns null when unset.
		return stage_state_ids == null ? new ArrayList<Integer>() : stage_state_ids;
	}

	public final ArrayList<ArrayList<Long>> getStage_state_msg() {
		return stage_state_msg;
	}

	public final void setStage_state_ids(ArrayList<Integer> stage_state_ids) {
		this.stage_state_ids = stage_state_ids;
	}

	public final void setStage_state_msg(ArrayList<ArrayList<Long>> stage_state_msg) {
		this.stage_state_msg = stage_state_msg;
	}
}

/*
 * Adapter that reuses the base adapter's row views and marks each row as loop reward or not,
 * purely by position. The first rows built by the dialog are the loop reward title followed by its
 * rewards.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrTitleRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

public class RvrTitleRewardListAdapter<T> extends CmnRewardListAdapter<T> {

	public RvrTitleRewardListAdapter(Context context, ArrayList<T> objects,
			int layout_id) {
		super(context, objects, layout_id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the base adapter to inflate RvrTitleRewardListColumn rows for the
		// given layout.
		RvrTitleRewardListColumn column = (RvrTitleRewardListColumn) super
				.getView(position, convertView, parent);

		setLoopReward(position, column);

		return column;
	}

	public void setLoopReward(int position, RvrTitleRewardListColumn column) {
		boolean isLoopReward = false;
		MasterManager masMan = MasterManager.getInstance();
		MasterRvrConst mrc = masMan.getRvrConst();
		int group_id = mrc.getLoop_reward_group_id();
		ArrayList<MasterRvrReward> rewardList = masMan
				.getRvrRewardArray(group_id);
		if (!rewardList.isEmpty()) {
			int rewardCnt = rewardList.size();
			// Positions 0 through rewardCnt are flagged, covering the title row and its rewardCnt
			// rows; with 3 loop rewards, positions 0 to 3 are flagged. With no loop rewards, no
			// row is flagged.
			if (position >= 0 && position <= rewardCnt) {
				isLoopReward = true;
			} else {
				isLoopReward = false;
			}
		}
		column.setLoopReward(isLoopReward);
	}
}

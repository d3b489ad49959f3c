/*
 * Shows the ranking reward list in a dialog, with a fixed-size title view as the list header.
 * getRewardList sorts the manager's ranking reward objects and keeps those whose group matches the
 * current reward group and whose timing is valid for the ranking type. Each kept object expands
 * into one title row followed by one row per reward, all carrying the same rank range. The header
 * is built in setHeader and added to or removed from the list view in attachForListView and
 * detachFromListView.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

/**
 * ランキング報酬一覧表示のDialog
 */
public class RvrRewardDialogFragment extends CmnRewardDialogFragment implements View.OnClickListener {
	
	/**
	 * Built in setHeader and added as a non-selectable header row.
	 */
	private RvrRewardTitle mHeader;
	
	public static CmnRewardDialogFragment newInstance(Object fragment) {
		return newInstance_2(fragment);
	}
	
	public static final <T> RvrRewardDialogFragment newInstance_2(T fragment) {
		// mLayoutId is assigned from a static method, so it is shared state that is set again each
		// time a dialog is created here.
		mLayoutId = R.layout.list_column_cmn_reward;
		RvrRewardDialogFragment df = new RvrRewardDialogFragment();
	    // The caller becomes the target fragment only if it is a MyFragment or a MyListFragment;
	    // anything else leaves the dialog without a target.
	    if (fragment instanceof MyFragment)
	        df.setTargetFragment((MyFragment)fragment, 0);
	    if (fragment instanceof MyListFragment)
	        df.setTargetFragment((MyListFragment)fragment, 0);	   
		Bundle args = new Bundle();
		df.setArguments(args);
		df.setCancelable(true);
	    return df;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
		
	@Override
	protected void setHeader(float ds) {	
		// The header is 620 by 120 scaled; at a scale of 1.5 it is 930 by 180 pixels.
		int w = Math.round(620f * ds);
		int h = Math.round(120f * ds);
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w,h);
		mHeader = new RvrRewardTitle(getActivity().getApplicationContext());
		mHeader.setLayoutParams(params);
	}
	
	@Override
	protected void attachForListView() {
		// The header is added only while the fragment is resumed, and failures are printed rather
		// than thrown.
		if (isResumed()) {
			try {
				mListView.addHeaderView(mHeader, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void detachFromListView() {
		// The listener, header and adapter are removed before the child views are cleared.
		mListView.setOnScrollListener(null);
		try {
		mListView.removeHeaderView(mHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListView.setAdapter(null);
		mListView.removeAllViewsInLayout();
	}
	
	@Override
	protected <T> ArrayList<T> getRewardList() {
		MasterManager masMan = MasterManager.getInstance();
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		ArrayList<RvrRewardListItem> myList = new ArrayList<RvrRewardListItem>();
		
		ArrayList<MasterCmnRankingRewardObject> list = rvrMan.getRvrRankingCoinArrayList();
		// A null or empty source gives an empty list, not null.
		if (list == null || list.isEmpty()) {
			return (ArrayList<T>) myList;
		}
		
		int ranking_type = rvrMan.getRankingType();
		// Sorts the returned list in place before filtering, so rows come out in the comparator's
		// order.
		Collections.sort(list, new CmnRewardDialogFragment.MasterCmnRankingObjectComparator());
		
		int rvrMasterGroupId = rvrMan.getRvrRankingRewardGroupId();
		
		for (MasterCmnRankingRewardObject mcro: list) {
			
			int mrrGroupId = mcro.getGroup_id();
			if (rvrMasterGroupId != mrrGroupId) {
				continue;
			}
			
			// Entries that RvrUtility judges invalid for the current ranking type are left out.
			if (RvrUtility.checkRankingInvalidTiming(ranking_type, mcro)) {
				continue;
			}
			
			int group_id = mcro.getReward_group_id();
			ArrayList<MasterRvrReward> rewardList = masMan.getRvrRewardArray(group_id);
			// A rank range without rewards produces no title row either.
			if (rewardList.isEmpty()) {
				continue;
			}
			
			int start_rank = mcro.getStart_num();
			int end_rank = mcro.getEnd_num();
			
			// For example, a range of 1 to 10 with three rewards adds four rows: one title row and
			// three reward rows.
			myList.add(new RvrRewardListItem(
					CmnRewardListItem.Type.TITLE,
					start_rank,
					end_rank));
			
			for (MasterRvrReward mrr: rewardList) {
				myList.add(new RvrRewardListItem(
						CmnRewardListItem.Type.REWARD,
						mrr,
						start_rank,
						end_rank));
			}
		}
		
		// Unchecked cast; callers must expect RvrRewardListItem elements.
		return (ArrayList<T>) myList;
	}
}

/*
 * Builds the city reward dialog on top of CmnRewardDialogFragment by filling its hooks for layout,
 * frame images, a title header row, list view sizing, adapter creation and the reward list.
 * getRewardList turns the reward data from the RvrUserManager singleton into a flat list of title
 * and reward rows, in up to three sections. The first section totals all rewards merged by item
 * id. The second has one block per reward type for every type other than 3 and 4, and the third is
 * one merged block for types 3 and 4 together. Rows are drawn by RvrInfluenceRewardListAdapter
 * with the layout id that newInstance_2 stores.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRewardData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrInfluenceRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

/**
 * 都市報酬ダイアログ
 */
public class RvrInfluenceRewardDialogFragment extends CmnRewardDialogFragment {

	static final int COLUMN_LAYOUT_ID = R.layout.dialog_rvr_influence_reward;
	
	public static final int TITLE_HEIGHT = 64;
	public static final int TOP_TITLE_HEIGHT = 90;
	
	protected static final int FRAME_MARGIN_TOP = 154;
	protected static final int FRAME_MARGIN_BOTTOM = 100;
	
	protected static final int SCROLL_MARGIN_TOP = 184;
	protected static final int SCROLL_MARGIN_BOTTOM = 130;
	
	private RvrInfluenceRewardTitle mHeader;
	
	/**
	 * Returns the subclass instance under the base type; newInstance_2 does the work.
	 */
	public static CmnRewardDialogFragment newInstance(Object target) {
		return newInstance_2 (target);
	}
	/** new Instance */
	public static <T extends Object> RvrInfluenceRewardDialogFragment newInstance_2 (T target) {
		
		// mLayoutId is assigned from a static method, so it is shared by the base class and all
		// its subclasses, and getRewardAdapter reads whatever value was set last.
		mLayoutId = R.layout.list_column_rvr_influence_reward;
		
		RvrInfluenceRewardDialogFragment dialog = new RvrInfluenceRewardDialogFragment();

		// A MyFragment or MyListFragment target is attached; anything else leaves the dialog
		// without a target.
		if ( target instanceof MyFragment ) {
			dialog.setTargetFragment((MyFragment)target, 0);
		}
		
		if ( target instanceof MyListFragment ) {
			dialog.setTargetFragment((MyListFragment)target, 0);
		}
		
		Bundle args = new Bundle();

		dialog.setArguments(args);
		dialog.setCancelable(true);
		
		return dialog;
	}
	
	@Override
	protected void setLayout(Dialog dialog) {

		dialog.setContentView(R.layout.dialog_rvr_influence_reward);
		dialog.setCancelable(true);
	}
	
	@Override
	protected void setFrameLayout(Dialog dialog) {
		
		// The top frame sits 154 units from the top and the bottom frame 100 units from the
		// bottom; the middle image takes the same height and margins as the list view in
		// setListViewLayoutParams, so it backs the scroll area.
		LayoutUtil.setLayoutParams(
				(ImageView)dialog.findViewById(R.id.frame_top_image), 
				620, 60, 0, FRAME_MARGIN_TOP, 0, 0, null);

		LayoutUtil.setLayoutParams(
				(ImageView)dialog.findViewById(R.id.frame_bottom_image), 
				620, 60, 0, 0, 0, FRAME_MARGIN_BOTTOM, null);

		LayoutUtil.setLayoutParams(
				(ImageView)dialog.findViewById(R.id.frame_middle_image), 
				620, -1, 0, SCROLL_MARGIN_TOP, 0, SCROLL_MARGIN_BOTTOM, null);
	}
	
	@Override
	protected void setHeader(float ds) {
		
		// The title row is 620 by 90 units, scaled and rounded, e.g. scale 1.5 gives 930 by 135
		// pixels.
		int w = Math.round(620 * ds);
		int h = Math.round(TOP_TITLE_HEIGHT * ds);
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		
		mHeader = new RvrInfluenceRewardTitle(getActivity().getApplicationContext());
		mHeader.setLayoutParams(params);
	}
	
	@Override
	protected void attachForListView() {
		
		// The header is added only while the fragment is resumed; otherwise the call does nothing.
		if ( isResumed() ) {
			try {
				mListView.addHeaderView(mHeader, null, false);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void detachFromListView() {
		// detach from ListView
		mListView.setOnScrollListener(null);
		
		// A removal failure is printed and ignored, so the adapter and child views are still
		// cleared after it.
		try {
			mListView.removeHeaderView(mHeader);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		mListView.setAdapter(null);
		mListView.removeAllViewsInLayout();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_button:
			try {
				// Reports the back button to the listener as a positive click under this
				// fragment's tag, then dismisses.
				onDialogClicked(getTag(), DialogInterface.BUTTON_POSITIVE, false);
				
				dismiss();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void setListViewLayoutParams() {
		
		LayoutUtil.setLayoutParams(mListView, 620, -1, 
				0, SCROLL_MARGIN_TOP, 0, SCROLL_MARGIN_BOTTOM, null);
	}
	
	@Override
	protected <T,A extends CmnRewardListAdapter<T>> A getRewardAdapter(Context context,
			ArrayList<T> list) {

		// Unchecked cast: the caller's A must be RvrInfluenceRewardListAdapter or one of its
		// supertypes.
		return (A)new RvrInfluenceRewardListAdapter<T>(context, list, mLayoutId);
	}
	
	/** リスト表示するアイテムの総数 */
	@Override
	protected <T> ArrayList<T> getRewardList() {
		
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		ArrayList<RvrInfluenceRewardListItem> myList = new ArrayList<RvrInfluenceRewardListItem>();
		
		// A null or empty list gives an empty result.
		ArrayList<RvrRewardData> list = rvrMan.getRvrRewardDataArray();
		
		// リスト(総計)制作
		if ( list != null && !list.isEmpty() ) {
			
			// Collections.sort is stable, so sorting by item id and then by type leaves the list
			// ordered by type, with item id ascending inside each type; the list the manager
			// returned is sorted in place.
			Collections.sort(list, new RvrRewardDataItemIdComparator());
			Collections.sort(list, new RvrRewardDataTypeComparator());
			
			// Totals clone every entry as type 0 and merge them by item id, e.g. (type 1, id 5,
			// count 2), (type 2, id 5, count 3) and (type 1, id 7, count 1) give id 5 with count 5
			// and id 7 with count 1.
			ArrayList<RvrRewardData> total_list = getTotalRvrRewardDataList(list);

			if ( total_list != null && !total_list.isEmpty() ) {

				int num = total_list.size();
				
				for ( int i = 0; i < num; i++ ) {

					RvrRewardData rrd = total_list.get(i);

					if ( i == 0  ) {
						// タイトル表示アイテム
						myList.add(new RvrInfluenceRewardListItem(CmnRewardListItem.Type.TITLE, rrd));
					}

					// リスト内の位置を取得（ONLY,TOP,MIDDLE,BOTTOM）
					RvrInfluenceRewardListItem.Postion pos = getRvrInfluenceRewardListItemPostion(i, num);

					// 報酬表示アイテム
					myList.add(new RvrInfluenceRewardListItem(CmnRewardListItem.Type.REWARD, pos, rrd));
				}
			}
			
			// 1件毎の報酬表示用リスト制作
			int temp_RewardType = 0;
			
			// temp_RewardType starts at 0, so a type-0 entry at the head gets no title row;
			// because the list is sorted by type, each other shown type gets exactly one title
			// before its first entry.
			for ( RvrRewardData rrd : list ) {
				
				int rewardType = rrd.get_type();
				
				// 種類3,4は1件毎のリスト表示はしない
				if ( rewardType == 3 || rewardType == 4 ) {
					continue;
				}
	
				// 報酬種類が変わったらタイトル表示
				if ( temp_RewardType != rewardType ) {

					// タイトル表示アイテム(報酬項目別)
					myList.add(new RvrInfluenceRewardListItem(CmnRewardListItem.Type.TITLE, rrd));

					// 記憶
					temp_RewardType = rewardType;
				}
				
				// 報酬表示アイテム（1件毎）
				myList.add(new RvrInfluenceRewardListItem(CmnRewardListItem.Type.REWARD, rrd));
			}

			// 種類3,4の報酬をまとめたリスト制作
			ArrayList<RvrRewardData> domination_reward = getDominationRvrRewardDataList(list);
			
			// Types 3 and 4 are merged into one block relabelled as type 3, with counts summed per
			// item id, and the first entry supplies the block title.
			if ( domination_reward != null && !domination_reward.isEmpty() ) {
				
				for ( int i = 0; i < domination_reward.size(); i++ ) {
					RvrRewardData rrd = domination_reward.get(i);
					
					if ( i == 0  ) {
						// タイトル表示アイテム
						myList.add(new RvrInfluenceRewardListItem(CmnRewardListItem.Type.TITLE, rrd));
					}

					// 報酬表示アイテム
					myList.add(new RvrInfluenceRewardListItem(CmnRewardListItem.Type.REWARD, rrd));
				}
			}
		}

	    return (ArrayList<T>)myList;
	}
	
	/**
	 * 総計リスト内の位置を取得
	 */
	private RvrInfluenceRewardListItem.Postion getRvrInfluenceRewardListItemPostion(int index, int num) {
		
		RvrInfluenceRewardListItem.Postion item_pos;
		
		// Position within the totals block: index 0 of 1 is ONLY, otherwise index 0 is TOP, the
		// last index is BOTTOM and the rest are MIDDLE, e.g. num 3 gives TOP, MIDDLE, BOTTOM.
		if ( index == 0 ) {
			// 1件の場合 ONLY
			if ( num == 1 ) {
				item_pos = RvrInfluenceRewardListItem.Postion.ONLY;
			} else {
				item_pos = RvrInfluenceRewardListItem.Postion.TOP; // 先頭
			}
		} else {
			if ( index == (num - 1) ) {
				item_pos = RvrInfluenceRewardListItem.Postion.BOTTOM;	// 最後尾
			} else {
				item_pos = RvrInfluenceRewardListItem.Postion.MIDDLE;	// 中間
			}
		}
		
		return item_pos;
	}
	
	/** 報酬リスト制作 */
	private ArrayList<RvrRewardData> getRvrRewardDataList(ArrayList<RvrRewardData> list) {
		
		return getRvrRewardDataList(list, true);
	}
	
	/** 報酬リスト制作（同じアイテムIDは個数を合算） */
	private ArrayList<RvrRewardData> getRvrRewardDataList(ArrayList<RvrRewardData> list, boolean isTypeAll) {

		// Each input entry is cloned and later counts are added onto the clone already in the
		// result, so each item id appears once; isTypeAll true keeps all entries as type 0, while
		// false keeps only types 3 and 4 as type 3.
		ArrayList<RvrRewardData> reward_list = new ArrayList<RvrRewardData>();
		
		if ( list != null && !list.isEmpty() ) {

			for ( RvrRewardData org_rrd : list ) {
				
				RvrRewardData new_rrd = (RvrRewardData)org_rrd.clone();
				
				if ( isTypeAll ) {
					new_rrd.set_type(0);
				} else {
					
					int type = org_rrd.get_type();
					if ( type == 3 || type == 4) {
						
						if ( type == 4 ) {
							new_rrd.set_type(3);
						}
						
					} else {
						
						continue;
					}
				}
				
				// リスト(総計)制作
				boolean isSameId = false;

				if ( reward_list != null && !reward_list.isEmpty() ) {
					
					for ( RvrRewardData temp_rrd : reward_list ) {

						isSameId = false;
						
						int temp_id   = temp_rrd.getItem_id();
						int reward_id = org_rrd.getItem_id();

						if ( temp_id == reward_id ) {
							
							int get_cnt    = org_rrd.getItem_count();
							int cmp_cnt    = temp_rrd.getItem_count();

							// Only the count is merged; the later entry's other fields are dropped
							// and the first entry's are kept.
							temp_rrd.setItem_count(get_cnt + cmp_cnt);
							
							isSameId = true;
							
							break;
						}
					}
					
					if ( !isSameId ) {
						reward_list.add(new_rrd);
					}
		            
				} else {
		            reward_list.add(new_rrd);
				}
			}
		}
		
		if ( reward_list != null && !reward_list.isEmpty() ) {
			// The result ends in ascending item id order, whatever order the input had.
			Collections.sort(reward_list, new RvrRewardDataItemIdComparator());
		}
		
		return reward_list;
	}
	
	/** 報酬総計リスト制作 */
	private ArrayList<RvrRewardData> getTotalRvrRewardDataList(ArrayList<RvrRewardData> list) {
		
		return getRvrRewardDataList(list);
	}
	
	/** 種類3,4の報酬リスト制作 */
	private ArrayList<RvrRewardData> getDominationRvrRewardDataList(ArrayList<RvrRewardData> list) {
		
		return getRvrRewardDataList(list, false);
	}
	
	// アイテムIDでソート
	static class RvrRewardDataItemIdComparator implements Comparator<RvrRewardData> {
	    @Override
	    public int compare(RvrRewardData l_obj, RvrRewardData r_obj) {
	        int l_item_id = l_obj.getItem_id();
	        int r_item_id = r_obj.getItem_id();
	        // Ascending by item id.
	        return l_item_id - r_item_id;
	    }
    }
	
	// 報酬項目種類でソート
	static class RvrRewardDataTypeComparator implements Comparator<RvrRewardData> {
		@Override
	    public int compare(RvrRewardData l_obj, RvrRewardData r_obj) {
	        int l_type = l_obj.get_type();
	        int r_type = r_obj.get_type();
	        // Ascending by reward type.
	        return l_type - r_type;
	    }
    }
}

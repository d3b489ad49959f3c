/*
 * Shows the bonus rewards of one lot in the shared reward list dialog, grouped by draw step. The
 * factory writes the lot id and the row layout into static fields, so every instance shares them
 * and the latest call wins. The overridden hooks supply a 620x120 header, the row list and a
 * detail dialog per reward kind. getRewardList expands the lot's omake entries through LotUtility
 * and sorts them by group, then step. It emits a TITLE row at each new step, followed by one
 * REWARD row per pay group entry, and marks rows achieved against the user's draw count.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotOmake;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class LotRewardDialogFragment extends CmnRewardDialogFragment implements View.OnClickListener {
	private static final boolean IS_LOG = false;

	/**
	 * Static, so the value set in newInstance is what getRewardList reads in whichever instance is
	 * shown.
	 */
	private static int mLotId;
	private LotRewardTitle mHeader;
	
	public static final <T> LotRewardDialogFragment newInstance(T target, int lot_id) {

		mLotId = lot_id;

		mLayoutId = R.layout.list_column_lot_reward;
		LotRewardDialogFragment df = new LotRewardDialogFragment();
		
		if(target instanceof MyFragment) {
			df.setTargetFragment((MyFragment)target, 0);
		}
		if(target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment)target, 0);
		}
	    Bundle args = new Bundle();
	    // The arguments stay empty, because the lot id travels only through the static field.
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
		// Scales the 620x120 base size by ds. For example, ds 1.5 gives 930x180 after rounding.
		int w = Math.round(620.0f*ds);
		int h = Math.round(120.0f*ds);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		mHeader = new LotRewardTitle(getActivity().getApplicationContext());
		mHeader.setLayoutParams(params);
	}
	
	@Override
	protected void attachForListView() {
		// Adds the header only while the fragment is resumed, as a non-selectable view. Failures
		// are printed, not thrown.
		if(isResumed()) {
	        try {
	        	mListView.addHeaderView(mHeader, null, false);
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
		}
	}

	@Override
	protected void detachFromListView() {
		
		mListView.setOnScrollListener(null);

		// ヘッダを削除
		try {
			mListView.removeHeaderView(mHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		mListView.setAdapter( null );
		mListView.removeAllViewsInLayout();

	}
	
	@Override
	protected <T> ArrayList<T> getRewardList() {
		
		ArrayList<LotRewardListItem> myList = new ArrayList<LotRewardListItem>();
		
		getActivity().getApplicationContext();
		MasterManager masMan = MasterManager.getInstance();


		// An unknown lot id makes this return null rather than an empty list.
		MasterLot ml = masMan.getLot(mLotId);
		if(ml!=null) {
			UserManager userMan = UserManager.getInstance();

			LimitLotInfo lli = userMan.getLimitLotInfo(ml.getId());
			int ownDrawCnt = lli.getDraw_count();
			ArrayList<MasterLotOmake> list = LotUtility.getOmakeArrayList(ml, ml.getMasterLotOmakeArray());
			Collections.sort(list, new MasterLotOmakeComparator());

			// Holds the last step id seen, so a TITLE row is added once per run of equal step ids.
			// Because sorting is by group first, the same step can reappear later under another
			// group and get another title. Starting at 0 means a step id of 0 never gets a title.
			int tmpStepId = 0;
			for(MasterLotOmake mlo : list) {
				int stepId = mlo.getStep_id();
				// Step 9999 is the loop step; its title shows the loop interval instead of the
				// step id. These entries only survive getOmakeArrayList when it copies the list
				// unchanged.
				boolean isLoop = (stepId==9999)?true:false;
				int drawCount;
				if(isLoop == true) {
					drawCount = ml.getMultipleRewardLotLoopStep();
				}
				else {
					drawCount = stepId;
				}
				if(tmpStepId!=stepId) {
					
					tmpStepId = stepId;
					LotRewardListItem item = new LotRewardListItem(CmnRewardListItem.Type.TITLE, drawCount, isLoop);
					myList.add(item);
				}

				int group_id = mlo.getLot_group_id();
				ArrayList<MasterLotPayGroup> rewardList = 
						masMan.getLotPayGroup(group_id);
				// A group with no pay entries adds no rows, but its step's TITLE row has already
				// been added.
				if(!rewardList.isEmpty()) {
					
					// ループステップ要素は達成済み表示しない
					boolean isAchieved = (!isLoop && (drawCount <= ownDrawCnt)) ? true : false;
					
					// A non-loop step counts as achieved once the user's draw count reaches it.
					// For example, step 10 with 12 draws is achieved.
					int rewardCnt = rewardList.size();
					for(int j=0;j<rewardCnt;j++) {
						
						LotRewardListItem item = new LotRewardListItem(CmnRewardListItem.Type.REWARD, rewardList.get(j), ownDrawCnt,isAchieved);
						
						myList.add(item);
					}
				}
			}
			return (ArrayList<T>) myList;
		}
		
		return null;
	}

	@Override
	protected <T extends CmnRewardListItem> CharacterCardDialogFragment getCharacterCardDialogFragment(T item) {
		CharacterCardDialogFragment itemDialogFragment = null;

		// Kind 1 opens an item dialog and kind 2 a character dialog. Any other kind returns null.
		int type = item.getmRewardType();
		switch (type) {
		case 1:
			itemDialogFragment = getItemDialogFragment(item);
			break;
		case 2:
			itemDialogFragment = getCharaDialogFragment(item);
			break;
		default:
			break;
		}
		return itemDialogFragment;
	}


	
	/**
	 * Sorts ascending by group id, then by step id, using subtraction. For example, group 1 step
	 * 20 sorts before group 2 step 5.
	 */
	public static class MasterLotOmakeComparator implements Comparator<MasterLotOmake> {

		@Override
		public int compare(MasterLotOmake l_obj, MasterLotOmake r_obj) {
			int result;
			int l_group_id = l_obj.getGroup_id();
			int r_group_id = r_obj.getGroup_id();
			if(l_group_id == r_group_id) {
				
				int l_step_id = l_obj.getStep_id();
				int r_step_id = r_obj.getStep_id();
				result = l_step_id - r_step_id;
				
			}else{
				result = l_group_id - r_group_id;
			}
			return result;
		}

	}
	
}

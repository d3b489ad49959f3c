/*
 * Shows a field's rewards in a list dialog, grouped by reward condition and marked with whether
 * the player's clear rank has earned each one. onCreateDialog reads the field id from the
 * arguments, loads the field's MasterReward entries and sets mIsUpper when any of them has
 * condition 10. That flag then picks the dialog layout, the frame and list margins, and which
 * header view is attached, so it must be set before the dialog is built. getRewardList sorts the
 * rewards with MasterRewardComparator and turns them into title and reward rows, using the user's
 * clear rank for the field. The back button dismisses the dialog and reports cancellation.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class FieldRewardDialogFragment extends EpisodeRewardDialogFragment implements View.OnClickListener {

    /**
     * Content view used by setLayout only when mIsUpper is true; the normal layout comes from the
     * superclass.
     */
    static final int UPPPER_DIALOG_LAYOUT_ID = R.layout.dialog_field_reward;

    private static final int FRAME_TOP_HEIGHT = 60;
    private static final int FRAME_BOTTOM_HEIGHT = 60;
    private static final int FRAME_TOP_MARGIN = 152;
    /**
     * In the normal layout the middle frame starts at 212, which is the top frame's margin 152
     * plus its height 60.
     */
    private static final int FRAME_CENTER_MARGIN = 212;
    private static final int FRAME_BOTTOM_MARGIN = 100;
    private static final int FRAME_UPPER_TOP_MARGIN = 152;
    private static final int FRAME_UPPER_CENTER_MARGIN = 188;
    private static final int FRAME_UPPER_CENTER_BOTTOM_MARGIN = 136;
    private static final int FRAME_UPPER_BOTTOM_MARGIN = 100;
    private static final int FRAME_UPPER_TOP_HEIGHT = 72;
    private static final int FRAME_UPPER_BOTTOM_HEIGHT = 72;

    /**
     * Top and bottom margins of the list, chosen by setListViewLayoutParams from mIsUpper.
     */
    private static final int SCROLL_MARGIN_TOP = 182;
    private static final int SCROLL_MARGIN_BOTTOM = 130;
    private static final int SCROLL_UPPER_MARGIN_TOP = 210;
    private static final int SCROLL_UPPER_MARGIN_BOTTOM = 157;

    /**
     * Heights of the empty header and footer spacers; they are multiplied by the display scale and
     * rounded, so 20 at scale 1.5 gives 30 px.
     */
    private static final int TOP_SPACE_HEIGHT = 20;
    private static final int FOOTER_SPACE_HEIGHT = 20;
    private static final int UPPER_TEXT_VIEW_HEIGHT = 34;
    private static final int UPPER_TEXT_VIEW_WIDTH = 174;
    private static final int UPPER_TEXT_VIEW_TOP = 20;

    /**
     * Set once in onCreateDialog; it stays false when the field has no rewards, so the normal
     * layout is used.
     */
    private boolean mIsUpper;

    private ArrayList<MasterReward> mRewards;
    private int mFieldId;
    protected Space mTopSpace;
    protected Space mFooterSpace;


    /**
     * Assigns the static mLayoutId, which every instance shares, before building the fragment.
     * Sets the target fragment when the caller is a MyFragment or MyListFragment; for any other
     * target type no target is set. The args Bundle should hold the int battlefield_id that
     * onCreateDialog reads.
     */
    public static final <T> FieldRewardDialogFragment newInstance(T target, Bundle args) {
        mLayoutId = R.layout.list_column_field_reward;
        FieldRewardDialogFragment df = new FieldRewardDialogFragment();
        if (target instanceof MyFragment) {
            df.setTargetFragment((MyFragment)target, 0);
        }
        if (target instanceof MyListFragment) {
            df.setTargetFragment((MyListFragment)target, 0);
        }
        df.setArguments(args);
        df.setCancelable(true);
        return df;
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A missing key makes Bundle.getInt return 0, which is then looked up as a field id.
        mFieldId = getArguments().getInt("battlefield_id");

        MasterManager masMan = MasterManager.getInstance();

        mRewards = masMan.getRewardOfFieldId(mFieldId);

        // mIsUpper must be decided here, before either dialog builder runs, because setLayout and
        // setListViewLayoutParams branch on it.
        if (mRewards != null) {
            mIsUpper = isUpper(mRewards);
        }

        Dialog dialog = null;
        if (mIsUpper) {
        	dialog = getUpperDialog(savedInstanceState);
        } else {
        	dialog = getNormalDialog(savedInstanceState);
        }

        ScreenManager scrMan = ScreenManager.getInstance();
        float ds = scrMan.getDisplayScale();
        // 620 design units scaled to pixels, e.g. 620 × 1.5 = 930 px; the height fills the parent.
        int dialogWidth = (int)((float)620 * ds);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        mListView = (ListView) dialog.findViewById(R.id.listView);

	    // Needs mListView and mIsUpper to be set already.
	    setListViewLayoutParams();
		mListView.setOnItemLongClickListener(this);
	    View btn = dialog.findViewById(R.id.back_button);
	    LayoutUtil.setLayoutParams(btn, 108, 108, 6, 0, 0, 12, null);
        mButtons.add(btn);
	    mButtons.setOnClickListener(this);
	    mButtons.setOnTouchListener(null);

        // Created on both paths, unlike the top spacer, because attachForListView always adds it
        // as the footer.
        setFooterSpace();

	    return dialog;
	}


    /**
     * Called only from getUpperDialog, so mTopSpace exists only when mIsUpper is true, which is
     * the only case where attachForListView and detachFromListView use it.
     */
    protected void setTopSpace() {
        ScreenManager scrMan = ScreenManager.getInstance();
        float ds = scrMan.getDisplayScale();
        int height = Math.round(ds * (float)TOP_SPACE_HEIGHT);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, height);
        mTopSpace = new Space(getActivity().getApplicationContext());
        mTopSpace.setLayoutParams(params);
    }

    protected void setFooterSpace() {
        ScreenManager scrMan = ScreenManager.getInstance();
        float ds = scrMan.getDisplayScale();
        int height = Math.round(ds * (float)FOOTER_SPACE_HEIGHT);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, height);
        mFooterSpace = new Space(getActivity().getApplicationContext());
        mFooterSpace.setLayoutParams(params);
    }

	/**
	 * super.onCreateDialog creates the dialog, and setLayout then falls through to the superclass
	 * layout because mIsUpper is false here.
	 */
	public Dialog getNormalDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		setLayout(dialog);

	    ImageView iv = (ImageView)dialog.findViewById(R.id.frame_top_image);
	    LayoutUtil.setLayoutParams(iv, 620, FRAME_TOP_HEIGHT, 0, FRAME_TOP_MARGIN, 0, 0, null);

	    iv = (ImageView)dialog.findViewById(R.id.frame_bottom_image);
	    LayoutUtil.setLayoutParams(iv, 620, FRAME_BOTTOM_HEIGHT, 0, 0, 0, FRAME_BOTTOM_MARGIN, null);

	    iv = (ImageView)dialog.findViewById(R.id.frame_middle_image);
	    LayoutUtil.setLayoutParams(iv, 620, -1, 0, FRAME_CENTER_MARGIN, 0, FRAME_BOTTOM_MARGIN, null);

	    return dialog;
	}

	/**
	 * Follows the same steps as getNormalDialog, except that setLayout installs the upper layout
	 * and the frames use the taller upper sizes. It also sizes the title text view and creates the
	 * top spacer used as the list header.
	 */
	public Dialog getUpperDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		setLayout(dialog);

	    ImageView iv = (ImageView)dialog.findViewById(R.id.frame_top_image);
	    LayoutUtil.setLayoutParams(iv, 620, FRAME_UPPER_TOP_HEIGHT, 0, FRAME_UPPER_TOP_MARGIN, 0, 0, null);

	    iv = (ImageView)dialog.findViewById(R.id.frame_bottom_image);
	    LayoutUtil.setLayoutParams(iv, 620, FRAME_UPPER_BOTTOM_HEIGHT, 0, 0, 0, FRAME_UPPER_BOTTOM_MARGIN, null);

	    iv = (ImageView)dialog.findViewById(R.id.frame_middle_image);
	    LayoutUtil.setLayoutParams(iv, 620, -1, 0, FRAME_UPPER_CENTER_MARGIN, 0, FRAME_UPPER_CENTER_BOTTOM_MARGIN, null);

	    PixelAssignedTextView tv = (PixelAssignedTextView)dialog.findViewById(R.id.field_reward_title_text);
	    LayoutUtil.setLayoutParams(tv, UPPER_TEXT_VIEW_WIDTH, UPPER_TEXT_VIEW_HEIGHT, 0, UPPER_TEXT_VIEW_TOP, 0, 0, null);

        setTopSpace();

	    return dialog;
	}

	@Override
    protected void setListViewLayoutParams() {

		int top = 0;
    	int bottom = 0;

		if (mIsUpper) {
			top = SCROLL_UPPER_MARGIN_TOP;
    		bottom = SCROLL_UPPER_MARGIN_BOTTOM;
		} else {
			top = SCROLL_MARGIN_TOP;
    		bottom = SCROLL_MARGIN_BOTTOM;
    	}

		LayoutUtil.setLayoutParams(mListView, 620, -1, 0, top, 0, bottom, null);
	}

	@Override
	protected void setLayout(Dialog dialog) {
		// For upper rewards the superclass layout is replaced entirely by the upper layout.
		if (mIsUpper) {
			dialog.setContentView(UPPPER_DIALOG_LAYOUT_ID);
			dialog.setCancelable(true);
		} else {
			super.setLayout(dialog);
		}
	}

	// condition id 10 marks an upper-rank reward
	private boolean isUpper(ArrayList<MasterReward> rewards) {
		for (MasterReward mr : rewards) {
			if (10 == mr.getReward_condition_id()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void attachForListView() {
        // Headers and footers are added only while the fragment is resumed; otherwise nothing is
        // attached. Any exception from the list view is printed and ignored.
        if (isResumed()) {
            try {
        		if (mIsUpper) {
        			// The upper layout uses the blank spacer as its header in place of the
        			// superclass header view mHeader.
        			mListView.addHeaderView(mTopSpace, null, false);
        		} else {
        			mListView.addHeaderView(mHeader, null, false);
        		}
        		mListView.addFooterView(mFooterSpace, null, false);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

	@Override
	protected void detachFromListView() {
		// Removes the header that attachForListView added, picked by the same mIsUpper branch, so
		// the two methods must stay in step.
		mListView.setOnScrollListener(null);
		try {
			if (mIsUpper) {
				mListView.removeHeaderView(mTopSpace);
			} else {
				mListView.removeHeaderView(mHeader);
			}
			mListView.removeFooterView(mFooterSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is cleared after the header and footer are removed and outside the try, so
		// it runs even if a removal throws.
		mListView.setAdapter(null);
		mListView.removeAllViewsInLayout();
	}

	/**
	 * Maps a reward condition id to its title row type: 10 is the upper rank, and 1, 2 and 3 are S
	 * first, S and A. 0 or any other id falls back to RANK_NORMAL.
	 */
	protected EpisodeRewardListItem.TitleType getTitleType(final int reward_condition_id) {
		EpisodeRewardListItem.TitleType type = EpisodeRewardListItem.TitleType.RANK_NORMAL;
		switch (reward_condition_id) {
		case 0:
			break;

		case 10:
			type = EpisodeRewardListItem.TitleType.RANK_UPPER;
			break;

		case 1:
			type = EpisodeRewardListItem.TitleType.RANK_S_FIRST;
			break;

		case 2:
			type = EpisodeRewardListItem.TitleType.RANK_S;
			break;

		case 3:
			type = EpisodeRewardListItem.TitleType.RANK_A;
			break;

		default:
			type = EpisodeRewardListItem.TitleType.RANK_NORMAL;
			break;
		}

		return type;
	}

	@Override
	protected <T> ArrayList<T> getRewardList() {
		ArrayList<FieldRewardListItem> myList = new ArrayList<FieldRewardListItem>();

		if (mRewards != null) {
			// Sorts mRewards in place so that each condition's rewards are contiguous, which lets
			// the loop below emit one title per group.
			Collections.sort(mRewards, new MasterRewardComparator());
			// Stays 0 when the user has no record for this field, so no ranked reward counts as
			// achieved.
			int clear_rank = 0;
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			UserField uf = userPro.getField(mFieldId);
			if (uf != null) {
				clear_rank = uf.getClear_rank();
			}
			// Starting at -1 makes the first reward always open with a title row. Example: sorted
			// conditions 1, 2, 2, 0 produce title 1, reward, title 2, reward, reward, title 0,
			// reward.
			int reward_condition_id = -1;
			for (MasterReward mr : mRewards) {
				final int temp_reward_condition_id = mr.getReward_condition_id();
				final EpisodeRewardListItem.TitleType l_title_type = getTitleType(temp_reward_condition_id);
				if (reward_condition_id != temp_reward_condition_id) {
					reward_condition_id = temp_reward_condition_id;
					myList.add(new FieldRewardListItem(CmnRewardListItem.Type.TITLE, l_title_type));
				}
				boolean is_reward_achieved = isRewardAchieved(clear_rank, temp_reward_condition_id);

				MasterCmnReward mcr = new MasterCmnReward();
				mcr.setReward_type(mr.getReward_type());
				mcr.setReward_id(mr.getReward());
				mcr.setReward_cnt(mr.getReward_count());
				// Character and skill levels are fixed at 1 for every field reward row.
				mcr.setChara_level(1);
				mcr.setChara_skill_level(1);
				mcr.setLuck_min(mr.getLuck_min());

				// Flags each upper reward row with the same id 10 test that isUpper uses.
				boolean is_upper = 10 == temp_reward_condition_id;

				myList.add(new FieldRewardListItem(CmnRewardListItem.Type.REWARD, l_title_type, mcr, is_reward_achieved, is_upper));

			}
		}

		// Unchecked cast, so the caller must expect FieldRewardListItem elements.
		return (ArrayList<T>)myList;
	}

	/**
	 * Compares the clear rank with a threshold for each condition: condition 1 needs 2, condition
	 * 3 needs 3 and condition 2 needs 4. Conditions 0 and 10 and unknown ids always give false.
	 * Example: clear_rank 3 achieves conditions 1 and 3 but not 2.
	 */
	private static final boolean isRewardAchieved(int clear_rank, int condition) {

		boolean ret = false;

		switch (condition) {
		case 0:
			break;

		case 10:
			break;

		case 1:
			if (2 <= clear_rank) {
				ret = true;
			}
			break;

		case 2:
			if (4 <= clear_rank) {
				ret = true;
			}
			break;

		case 3:
			if (3 <= clear_rank) {
				ret = true;
			}
			break;

		default:
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_button:
			try {
				// Dismisses first, then reports cancellation; an exception from either call is
				// printed and swallowed.
				dismiss();
				onDialogCancelled();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

	    default:
	        break;
		}
	}

	/**
	 * Orders rewards by condition id ascending, with 0 moved to the end, so getRewardList can
	 * group them.
	 */
	public static class MasterRewardComparator implements Comparator<MasterReward> {

		// condition id 0 (no rank) is sorted after any other condition
		@Override
		public int compare(MasterReward l_obj, MasterReward r_obj) {

			int temp_l_condition_id = l_obj.getReward_condition_id();
			int temp_r_condition_id = r_obj.getReward_condition_id();

			int l_condition_id = temp_l_condition_id;
			int r_condition_id = temp_r_condition_id;

			// Raising the 0 side to one above the other id gives the difference the needed sign.
			// Example: compare(0, 3) gives 4 - 3 = 1, compare(3, 0) gives 3 - 4 = -1, and two 0s
			// give 0.
			if (0 == temp_l_condition_id
					&& 0 != temp_r_condition_id) {
				l_condition_id = temp_r_condition_id + 1;
			}
			if (0 != temp_l_condition_id
					&& 0 == temp_r_condition_id) {
				r_condition_id = temp_l_condition_id + 1;
			}
			return ( l_condition_id -  r_condition_id );
		}
	}

}

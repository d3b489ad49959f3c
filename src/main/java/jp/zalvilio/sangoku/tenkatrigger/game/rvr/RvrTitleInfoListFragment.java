/*
 * Shows a scrolling list of rank rows, with a header window above it that displays up to three
 * rewards for the player's next rank and a button that opens a reward list dialog. onCreateView
 * lays out the header window and the reward slots from getRewardList, and builds two spacer views.
 * onResume calls setList, which builds a fresh adapter from RvrUserManager data, adds the spacers
 * as list header and footer, and scrolls to the player's own rank row. onPause saves the list
 * position and detaches everything from the ListView, so each resume rebuilds the list.
 * Long-pressing a reward slot opens a CharacterCardDialogFragment; mDialog keeps it so
 * onDestroyView can dismiss it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrTitleInfoListData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrTitleInfoListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrTitleInfoListWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrTitleInfoListWindowItem;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

public class RvrTitleInfoListFragment extends MyListFragment implements View.OnClickListener, AbsListView.OnScrollListener,
    FragmentManager.OnBackStackChangedListener, IRestManagerCallback, MyDialogCallbacks, IGameSceneId, TutoGunshiDialogFragment.Callback, TutorialManager.Callbacks, View.OnLongClickListener {
    private static final boolean IS_LOG = false;
    
    public static final String TAG = RvrTitleInfoListFragment.class.getSimpleName();
    private static final int VIEW_ID = 1026;
    private static final int LAYOUT_ID = R.layout.fragment_rvr_title_info_list ;
    
    /**
     * Multiplier that turns the design-unit sizes below into pixels, as in
     * Math.round(CORNER_BTN_BOTTOM_MARGIN * DISPLAY_SCALE).
     */
    private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
    
    protected final Buttons mButtons = new Buttons();
    
    private DialogFragment mDialog;
    /**
     * Guards attachForListView so the spacer header and footer are added once per resume;
     * detachFromListView clears it on pause.
     */
    private boolean isListAttached;
    
    private static final int LISTVIEW_MARGIN = 86;
    /**
     * The header spacer is (HEADER_HEIGHT + LISTVIEW_MARGIN) * scale tall, so at a scale of 1.5 it
     * is 282 * 1.5 = 423 px and the first rows start below the header window drawn over the list.
     */
    private static final int HEADER_HEIGHT = 196;
    private Space mHeaderSpace;
    
    private RvrTitleInfoListWindow mRvrTitleInfoListWindow;
    /**
     * Filled in onCreateView from the three fixed slot ids; index i matches reward i of
     * getRewardList and the index onLongClick maps back from a view id.
     */
    private final RvrTitleInfoListWindowItem[] mRvrTitleInfoListWindowItemArray = new RvrTitleInfoListWindowItem[MAX_REWARD_NUM];
    
    private static final int REWARD_LIST_BTN_SIZE = 192;
    private static final int REWARD_LIST_BTN_MARGIN_RIGHT = 39;
    private static final int REWARD_LIST_BTN_MARGIN_BOTTOM = 32;
    
    /**
     * Height of the footer spacer added below the last row, scaled the same way as the header
     * spacer.
     */
    private static final int CORNER_BTN_BOTTOM_MARGIN = 126;
    private Space mBottomSpace;
    
    /**
     * False after each onAttach; the first resumeSetList plays anim_open and sets it, and later
     * resumes restore the saved list position instead of animating.
     */
    private boolean isOpened;
    private Animation anim_open;
    
    private static final int LISTVIEW_MARGIN_TOP = 5;
    
    public static final int LAYOUT_TYPE_ONE = 1;
    public static final int LAYOUT_TYPE_TWO = 2;
    public static final int LAYOUT_TYPE_THREE = 3;
    public static final int MAX_REWARD_NUM = 3;
    
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        isOpened = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity().getApplicationContext();
        anim_open = GameAnimationUtils.getListOpenAnimation(context);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        view.setId(VIEW_ID);
        setViewId(VIEW_ID);
        
        mRvrTitleInfoListWindow = (RvrTitleInfoListWindow)view.findViewById(R.id.window);
        setLayoutParams(mRvrTitleInfoListWindow, 640, HEADER_HEIGHT, 0, LISTVIEW_MARGIN, 0, 0);
        
        //報酬表示
        {
        // Every slot is first hidden and disabled, so when fewer than three rewards exist the
        // unused slots stay GONE and cannot be long-pressed.
        for (int i = 0; i < MAX_REWARD_NUM; i++) {
        	switch(i) {
        	case 0: mRvrTitleInfoListWindowItemArray[i] = (RvrTitleInfoListWindowItem)view.findViewById(R.id.reward_item1); 	break;
        	case 1: mRvrTitleInfoListWindowItemArray[i] = (RvrTitleInfoListWindowItem)view.findViewById(R.id.reward_item2); 	break;
        	case 2: mRvrTitleInfoListWindowItemArray[i] = (RvrTitleInfoListWindowItem)view.findViewById(R.id.reward_item3); 	break;
        	}
        	
        	RvrTitleInfoListWindowItem item = mRvrTitleInfoListWindowItemArray[i];
        	item.setOnLongClickListener(this); //長押しで詳しい情報が見れるようにする
        	item.setEnabled(false);
        	item.setVisibility(View.GONE); //とりあえず見えなくする
        }
        
        //報酬表示制御
        ArrayList<MasterRvrReward> mrr_array = getRewardList();
        int array_size = mrr_array.size();
        // Rewards past the third are not shown, because only three slots exist.
        if (array_size >= MAX_REWARD_NUM) array_size = MAX_REWARD_NUM;
        for (int i = 0; i < array_size; i++) {
        	MasterRvrReward mrr = mrr_array.get(i);
        	RvrTitleInfoListWindowItem item = mRvrTitleInfoListWindowItemArray[i];
        	item.setInfo(mrr);
        	item.setEnabled(true);
        	item.setVisibility(View.VISIBLE);
        }
        
		final int B_SIZE = 116;  //画像のサイズ
		final int B_TOP_M = 134; //上マージン
		// Each slot is B_SIZE + 52 = 168 wide and the slots start 176 apart, so each arrangement
		// is centred on x = 320, half of the 640-wide window: three slots span 60 to 580, two span
		// 148 to 492, and one spans 236 to 404.
		switch(array_size) {
		default:
		case 3: 
			{
			//3つの場合（0の場合も同じ配置）
			int B_SIZE_LEFT_M = 60; //左マージン
			setLayoutParams(mRvrTitleInfoListWindowItemArray[0], B_SIZE + 52, B_SIZE, B_SIZE_LEFT_M, B_TOP_M, 0, 0);
			B_SIZE_LEFT_M = 236;
			setLayoutParams(mRvrTitleInfoListWindowItemArray[1], B_SIZE + 52, B_SIZE, B_SIZE_LEFT_M, B_TOP_M, 0, 0);
			B_SIZE_LEFT_M = 412;
			setLayoutParams(mRvrTitleInfoListWindowItemArray[2], B_SIZE + 52, B_SIZE, B_SIZE_LEFT_M, B_TOP_M, 0, 0);
			}
		break;
		
		case 2: 
			{
			int B_SIZE_LEFT_M = 148; //左マージン
			setLayoutParams(mRvrTitleInfoListWindowItemArray[0], B_SIZE + 52, B_SIZE, B_SIZE_LEFT_M, B_TOP_M, 0, 0);
			B_SIZE_LEFT_M = 324;
			setLayoutParams(mRvrTitleInfoListWindowItemArray[1], B_SIZE + 52, B_SIZE, B_SIZE_LEFT_M, B_TOP_M, 0, 0);
			}
		break;
		
		case 1: 
			{
			final int B_SIZE_LEFT_M = 236; //左マージン
			setLayoutParams(mRvrTitleInfoListWindowItemArray[0], B_SIZE + 52, B_SIZE, B_SIZE_LEFT_M, B_TOP_M, 0, 0);
			}
		break;
		}
        }
        
        //報酬一覧
        NoticeButton titleListBtn = (NoticeButton)view.findViewById(R.id.reward_list_button);
        // The right and bottom margins are passed as negatives, which places the button against
        // the window corner rather than inset from it.
        setLayoutParams(titleListBtn, REWARD_LIST_BTN_SIZE, REWARD_LIST_BTN_SIZE, 0, 0, -REWARD_LIST_BTN_MARGIN_RIGHT, -REWARD_LIST_BTN_MARGIN_BOTTOM, null);
        mButtons.add(titleListBtn);
        
        //リスト高さ調整
        {
        Context context = getActivity().getApplicationContext();
        mBottomSpace = new Space(context);
        // Footer spacer height; at a scale of 2 this is Math.round(126 * 2) = 252 px.
        final int height = Math.round(CORNER_BTN_BOTTOM_MARGIN * DISPLAY_SCALE);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
        mBottomSpace.setLayoutParams(params);
        }
        
        //リスト高さ調整
        {
        // Header spacer height, matching the header window plus its top margin so list rows are
        // not hidden under it.
        int height = Math.round((HEADER_HEIGHT + LISTVIEW_MARGIN) * DISPLAY_SCALE);
        mHeaderSpace = new Space(getActivity().getApplicationContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
        mHeaderSpace.setLayoutParams(params);
        }
        
        
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ListView lv = getListView();
        if (lv != null) {
            lv.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is registered only while the fragment
        // is started.
        getFragmentManager().addOnBackStackChangedListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        resumeSetList();
    }
    
    /**
     * Runs only while the fragment is added; setList first scrolls to the player's rank, then on
     * later resumes setListPosition applies the saved position after that scroll.
     */
    private void resumeSetList() {
        if (isAdded()) {
            setList();
            ListView lv = getListView();
            if ( lv != null) {
                if (!isOpened) {
                    isOpened = true;
                    lv.startAnimation(anim_open);
                } else {
                    setListPosition();
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before detachFromListView, because detaching clears the adapter
        // and removes the row views.
        saveListPosition();
        detachFromListView();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation and spacer views belong to this view hierarchy; onCreate and onCreateView
        // create them again when the fragment returns.
        Utility.cleanupAnimation(anim_open);
        anim_open = null;
        mHeaderSpace = null;
        mBottomSpace = null;
        
        if (mDialog != null) {
            // Dismisses with state loss allowed, since the view can be destroyed after the
            // activity has saved its state.
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utility.cleanupView(getView());
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public void onBackStackChanged() {
    }
    
    /**
     * Only acts while resumed and not yet attached, so repeated setList calls do not add the
     * spacers twice; setList calls this before setListAdapter so the header and footer are in
     * place before the adapter is set, and failures are only printed.
     */
    private void attachForListView(ListView lv) {
        if (isResumed() && !isListAttached) {
            isListAttached = true;
            
            lv.setOnScrollListener(this);
            try {
	            	//リスト用に余白を利用する
	            	lv.addHeaderView(mHeaderSpace, null, false);
	            	lv.addFooterView(mBottomSpace, null, false);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * Undoes attachForListView and drops the adapter, leaving an empty list until the next
     * setList; the flag is cleared first so the next resume can attach again.
     */
    private void detachFromListView() {
        isListAttached = false;
        
        ListView lv = getListView();
        lv.setOnScrollListener(null);
        try {
        	//リスト用に余白を足していたので消す
        	lv.removeHeaderView(mHeaderSpace);
        	lv.removeFooterView(mBottomSpace);
        }catch (Exception e) {
        	e.printStackTrace();
        }
        
        setListAdapter(null);
        lv.removeAllViewsInLayout();
    }
    
    /**
     * When the user manager has no rows, or a null list, nothing is attached or set, and the list
     * keeps whatever it showed before.
     */
    private void setList() {
        Context context = getActivity().getApplicationContext();
        RvrUserManager rvrUserMan = RvrUserManager.getInstance();
        
        ArrayList<RvrTitleInfoListData> list = rvrUserMan.getRvrTitleInfoList();
        if (list != null && !list.isEmpty()) {
            ListView lv = getListView();
            // 読み込み完了してからリスナを登録
            attachForListView(lv);
            
            // 今回のみ有効なアダプタ
            ListAdapter adapter = new ListAdapter(context, list);
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
            
            //各ランク毎のデータから自分のランクまで一番上に移動させる
            int pos = getScrollPotion();
            int height = getScrollHeight(pos, adapter);
            lv.setSelectionFromTop(pos, height);
        }
    }
    
    
    /**
     * Row adapter whose rows are all disabled, so they never react to taps; rank-type 1 rows are
     * 172 design units tall and the others 142, each scaled by the screen's display scale.
     */
    private final class ListAdapter extends ArrayAdapter<RvrTitleInfoListData> {
        private final String TAG = ListAdapter.class.getSimpleName();
        
        private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_title_info;
        public static final int MARGIN_HEIGHT = 10; // 段縞の間隔
        private final int height;
        private final int height_srank;
        
        public ListAdapter(Context context, ArrayList<RvrTitleInfoListData> list) {
            super(context, COLUMN_LAYOUT_ID, list);
            final ScreenManager screenManager = ScreenManager.getInstance();
            final float scale = screenManager.getDisplayScale();
            height = Math.round(142.0f * scale);
            height_srank = Math.round(172.0f * scale);
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        
        @Override
        public int getCount() {
            return super.getCount();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            
            RvrTitleInfoListData item = getItem(position);
            // Rank type 1 marks an S rank row, which gets the taller height and S rank styling.
            final boolean isSRank = (item.getRank_type() == 1 ? true : false);
            final int colum_height = isSRank ? height_srank : height;
            
            RelativeLayout view;
            RvrTitleInfoListColumn rvrTitleInfoListColumn;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = (RelativeLayout)inflater.inflate(COLUMN_LAYOUT_ID, null);
                
                rvrTitleInfoListColumn = (RvrTitleInfoListColumn)view.findViewById(R.id.column);
                // This sets the height only when the row is first inflated; the block below sets
                // it again on every call.
                rvrTitleInfoListColumn.getLayoutParams().height = colum_height;
                rvrTitleInfoListColumn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(rvrTitleInfoListColumn, ViewGroup.LayoutParams.MATCH_PARENT, colum_height, 0, 0, 0, 0);

            } else {
                view = (RelativeLayout)convertView;
                rvrTitleInfoListColumn = (RvrTitleInfoListColumn)view.findViewById(R.id.column);
            }
            
            // The height is applied on every call because a recycled convertView may have been
            // built for the other row type with a different height.
            ViewGroup.LayoutParams lp = rvrTitleInfoListColumn.getLayoutParams();
            lp.height = colum_height;
            rvrTitleInfoListColumn.setLayoutParams(lp);
            rvrTitleInfoListColumn.setInfo(item);
            rvrTitleInfoListColumn.setIsSRank(isSRank);
            rvrTitleInfoListColumn.setIsCurrentRank();
            rvrTitleInfoListColumn.invalidate();
            return view;
        }
    }

    @Override
    public void complete(int resultCode) {
        
    }


    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
    	// The reward list button opens the reward dialog; any other clicked view whose tag is
    	// "tag_pop_back_stack" triggers back().
    	int vid = v.getId();
    	switch (vid) {
    	case R.id.reward_list_button :
    		//報酬一覧へ移動
    		moveToRewardList();
    		break;
    	default:
            if (v.getTag() != null && v.getTag().equals("tag_pop_back_stack")) {
                back();
            }
    		break;
    	}
    }

    private void moveToRewardList() {
		// The dialog is created with this fragment as its target, and the fragment's TAG is passed
		// to showDialogFragment.
		RvrTitleRewardDialogFragment df = RvrTitleRewardDialogFragment.newInstanceWithTarget(this);
		MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
    }
    
    
    @Override
    public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos,
			TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {

	}
    @Override
    public void showEffect(int effect_id, long delay_time) {
	    
    }

    @Override
    public void setViewClickable(int id) {
    }

    @Override
    public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {
        // The home and back button state is passed on only when a callback is present; with no
        // callback the request is dropped.
        if(mCallback!=null){
            mCallback.setVisibility(back_visible,home_visible);
            mCallback.setEnabled(back_enabled,home_enabled);
        }
    }

    @Override
    public void onDialogClose(int tutorial_id) {

    }
    
    /**
     * With no current data, this returns an empty list and all three slots stay hidden. At or
     * above the maximum rank it returns the loop reward group from the constants; otherwise it
     * finds the row for own rank + 1 and returns that rank's rewards in the current group. For
     * example, own rank 4 with a maximum of 10 looks up rank 5, and if rank 5 has no reward entry
     * the result is empty.
     */
    private ArrayList<MasterRvrReward> getRewardList() {
    	MasterManager masMan = MasterManager.getInstance();
    	RvrUserManager rvrMan = RvrUserManager.getInstance();
    	
    	MasterRvr mr = rvrMan.getCurrentRvr();
    	RvrInfo ri = rvrMan.getRvrInfo();
    	if (ri == null || mr == null) return new ArrayList<MasterRvrReward>();
    	
    	final int own_rank = ri.getR_rank();
    	final int rank_reward_gruop_id = mr.getRank_reward_group_id();
    	ArrayList<MasterRvrRank> list = masMan.getRvrRankArrayList();
    	Collections.reverse(list);
    	MasterRvrConst mrc = masMan.getRvrConst();
    	
    	MasterRvrRank mrr_max = rvrMan.getMaxRvrRank();
    	int rank = mrr_max.getRank();
    	//ランクが最大値を超えた
    	if (own_rank >= rank) {
        	//新たにループ報酬を得るよう他
        	final int group_id = mrc.getLoop_reward_group_id();
    		return masMan.getRvrRewardArray(group_id);
    	} 
    	
    	//次のランクを目指すための更新
    	for (MasterRvrRank mrr : list) {
    		final int rank2 = mrr.getRank();
    		if (own_rank + 1 == rank2) {
    			MasterRvrRankReward mrrr = masMan.getRvrRankReward(rank_reward_gruop_id, rank2);
    			if (mrrr != null) {
    	        	final int group_id = mrrr.getReward_group_id();
    				return masMan.getRvrRewardArray(group_id);
    			}
    		}
    	}
    	
    	return new ArrayList<MasterRvrReward>();
    }

	@Override
    public boolean onLongClick(View v) {
    	
    	// Only the three reward slots are handled; other views return false so the long press is
    	// not consumed.
    	int id = v.getId();
    	int index = -1;
    	switch (id) {
    	case R.id.reward_item1: index = 0; break;
    	case R.id.reward_item2: index = 1; break;
    	case R.id.reward_item3: index = 2; break;
    	default: return false;
    	}
    	
    	onItemLongClick(mRvrTitleInfoListWindowItemArray[index].getMasterRvrReward());
    	
	    return true;
    }
	
	public void onItemLongClick(MasterRvrReward mrr) {
        final int item_id = mrr.getReward_id();
        // Item rewards (type 2) whose item is not displayable in the collection open no dialog.
        if (mrr.getReward_type() == 2 && MasterItem.isDispCollectionItem(item_id) == false) return;
        
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Looking up the "character_card" tag first means a second long press while the dialog
            // is open does not stack another one.
            Fragment f = fm.findFragmentByTag("character_card");
            if (f == null) {
                //ダイアログ
                CharacterCardDialogFragment df = getCharacterCardDialogFragment(mrr);
                if (df != null) {
                    df.show(fm, "character_card");
                    // Kept so onDestroyView can dismiss the dialog along with the view.
                    mDialog = df;
                }
            }

        }
        
	}
	
	/**
	 * Type 1 rewards open a character card with the reward's level, skill level and minimum luck;
	 * type 2 rewards open an item card with the reward count; any other type returns null, and
	 * onItemLongClick then shows nothing.
	 */
	private CharacterCardDialogFragment getCharacterCardDialogFragment(MasterRvrReward mrr) {
		CharacterCardDialogFragment item_df = null;
		final int type = mrr.getReward_type();
        final int reward_id = mrr.getReward_id();
		switch(type) {
		case 1:
            final int lv = mrr.getChara_level();
            final int skill_lv = mrr.getChara_skill_level();
            final int luck = mrr.getLuck_min();
            item_df = CharacterCardDialogFragment.newInstance(this, reward_id, lv, skill_lv, null, luck, false /*アイテムのカウントが無い*/, true);
		break;
		
		
		case 2:
	        final int cnt = mrr.getReward_cnt();
	        item_df = CharacterCardDialogFragment.newInstance(this, reward_id, cnt, false);
		break;
		}
		
		return item_df;
	}
	
	/**
	 * ListViewのスクロール位置を返す
	 * 
	 * @return
	 */
	public int getScrollPotion() {
		// Row index of the player's own rank, with S rank rows first and then normal ranks from
		// the maximum downward; it returns 0 when rank data is missing.
		int pos = 0;
		MasterManager masMan = MasterManager.getInstance();
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		MasterRvr mr = rvrMan.getCurrentRvr();
		RvrInfo ri = rvrMan.getRvrInfo();
		if (ri == null || mr == null) return pos;
		
		//自分のランクにあるところまで移動
		//コレが無いならoffsetで良い
		final int own_s_rank = ri.getR_s_rank();
    	// For example, S rank 3 gives pos 2; with no S rank, 10 S rank rows, a maximum rank of 50
    	// and own rank 45 give 10 + (50 - 45) = 15.
    	if (own_s_rank > 0) {
    		//自分のSランクから引く
    		pos = own_s_rank - 1; //0 origin
    	} else {
    		//自分のランクからランク表示の最大値から自分のランクの所まで
    		final int s_rank_num = masMan.getRvrTopRankArrayListNum();
    		final int own_rank = ri.getR_rank();
        	MasterRvrRank mrr_max = rvrMan.getMaxRvrRank();
        	final int rank_max = mrr_max.getRank();
        	pos = s_rank_num + (rank_max - own_rank);
    	}
    	
    	return pos;
	}
	
	/**
	 * Offset for setSelectionFromTop: the row height used here (162 or 132, plus the 10-unit gap)
	 * matches the adapter's 172 or 142, and the margin is 101 or 131. At a scale of 1, both row
	 * types give 273 px, for example 101 + 172 for an S rank row.
	 */
	public int getScrollHeight(int pos, ListAdapter adapter){
		MasterManager masMan = MasterManager.getInstance();
		final int s_rank_num = masMan.getRvrTopRankArrayListNum();
		// Indexes below the S rank row count are S rank rows, following the order getScrollPotion
		// assumes.
		final boolean isSrank = (pos < s_rank_num) ? true : false;
		
		int base_height = (isSrank) ? 162 : 132;
		base_height += RvrTitleInfoListFragment.ListAdapter.MARGIN_HEIGHT;
		final int height = Math.round(base_height * DISPLAY_SCALE);

		int base_margin = (isSrank) ? 0 : 30;
		base_margin += 101;
		final int top_margin   = Math.round(base_margin * DISPLAY_SCALE);
		
		return top_margin + height;
	}
}

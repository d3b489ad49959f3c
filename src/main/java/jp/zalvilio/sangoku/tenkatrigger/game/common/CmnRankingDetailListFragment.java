/*
 * Shows the player-versus-player ranking detail screen: a window at the top with the player's own
 * entry, a scrolling list of ranking rows and, for some ranking types, a button that opens the
 * reward list. All data come from the `RvrUserManager` singleton, whose current ranking type
 * selects both the list and whether the button appears. `onCreateView` builds the spacer views and
 * window, `onStart` fills in the player entry, `onResume` builds a new adapter and attaches the
 * header and footer spacers, and `onPause` saves the scroll position, then removes the spacers and
 * adapter. Tapping the footer spacer below the rows goes back, and the reward button first loads
 * character resources, then opens the reward dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrRankingDetailListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrRankingDetailWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

/**
 * 
 * 対人戦ランキング詳細一覧画面
 *
 */
public class CmnRankingDetailListFragment extends MyListFragment implements
View.OnClickListener,
AbsListView.OnScrollListener,
IRestManagerCallback,
MyDialogCallbacks,IGameSceneId,
TutoGunshiDialogFragment.Callback,TutorialManager.Callbacks{
	public static final String TAG = CmnRankingDetailListFragment.class.getSimpleName();
	
	/**
	 * Read once when the fragment object is constructed and reused for every size computed here.
	 */
	protected final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
	
	/**
	 * Base height of the header spacer that pushes the first row below the window: at ds = 2 it
	 * becomes round(604.0) = 604 pixels.
	 */
	protected static final int LISTVIEW_MARGIN = 302;	

	/** 報酬画面開くボタンサイズ */
	protected static final int REWARD_LIST_BTN_SIZE = 192;
	
	/** 報酬一覧ボタン margin **/
	protected static final int REWARD_LIST_BTN_MARGIN_RIGHT = 39;
	protected static final int REWARD_LIST_BTN_MARGIN_BOTTOM = 32;

	protected static final boolean IS_LOG = false;
	
	/*****レイアウト******/
	protected static final int LAYOUT_ID = R.layout.fragment_rvr_ranking_detail_list;
	/**
	 * The same fixed id goes to the root view and to `setViewId`.
	 */
	protected static final int VIEW_ID = 1024;
	
	/** 一覧 */
	protected ListView mListView;
	
	/**
	 * アニメーションあり
	 */
	protected Animation anim_open;
	/**
	 * Reset to false in `onAttach`; the first resume after that plays the open animation, and
	 * later resumes restore the saved scroll position instead.
	 */
	protected boolean isOpened;
	/**
	 * Guards `attachForListView` so the header and footer spacers are added only once until
	 * `detachFromListView` clears the flag.
	 */
	protected boolean isListAttached;
	protected RvrRankingDetailWindow mRvrRankingDetailWindow;
	
	protected LinearLayout mFooterSpace;
	protected Space mBottomSpace;
	
	protected Space mHeaderSpace;
	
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

	protected void setWindowView(View view){
		mRvrRankingDetailWindow = (RvrRankingDetailWindow)view.findViewById(R.id.window);
		// The window is given 640 by 226 base units with an 86-unit top margin.
		setLayoutParams(mRvrRankingDetailWindow, 640, 226,
				0, 86, 0, 0);
		
	}
	
	protected void setRewardButton(View view){
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		int rankingType = rvrMan.getRankingType();

		NoticeButton rewardListBtn = (NoticeButton) view.findViewById(R.id.reward_list_button);
		// The button is shown only for ranking types accepted by `isDispRankingInfo`; the negative
		// right and bottom margins (-39, -32) push it past those edges. Otherwise it is disabled
		// and gone, so `onClick` never receives it.
		if(RvrUserManager.isDispRankingInfo(rankingType)){
			setLayoutParams(rewardListBtn, REWARD_LIST_BTN_SIZE, REWARD_LIST_BTN_SIZE,
				0, 0,	REWARD_LIST_BTN_MARGIN_RIGHT * -1, REWARD_LIST_BTN_MARGIN_BOTTOM * -1, null);
		
			// 報酬一覧ボタン表示
			mButtons.add(rewardListBtn);
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);
		}else{
			rewardListBtn.setEnabled(false);
			rewardListBtn.setVisibility(View.GONE);
		}
	}
	
	protected View getView(LayoutInflater inflater,ViewGroup container){
		return inflater.inflate(LAYOUT_ID, container, false);
	}
	
	protected void setView(View view){
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);
	}
	
	protected int getHeaderHeight(){
		return Math.round(LISTVIEW_MARGIN * DISPLAY_SCALE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = getView(inflater, container);
		setView(view);
		Context context = getActivity().getApplicationContext();
		
		// 空ビューをセット
		mFooterSpace = new LinearLayout(context);
		// `onClick` matches this exact tag to call `back()`; `attachForListView` gives this footer
		// match-parent size, so taps in the empty area below the rows reach it.
		mFooterSpace.setTag("tag_pop_back_stack");
		mFooterSpace.setOnClickListener(this);
		
		// 最下部の余白
		mBottomSpace = new Space(context);
		
		// Fixed bottom padding of 126 base units, e.g. 252 pixels at ds = 2; it is later added as
		// a non-selectable footer.
		int height = Math.round(126.0f * DISPLAY_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,height);
		mBottomSpace.setLayoutParams(params_sp);
		
		// The header height comes from an overridable method, so a subclass can change the gap
		// above the list.
		height = getHeaderHeight();
		// 上部の余白
		mHeaderSpace = new Space(getActivity().getApplicationContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, height);
		mHeaderSpace.setLayoutParams(params);
		
		// ウィンドウの設定
		setWindowView(view);
		
		// Windowでタッチを受け止める
		CmnRankingDetailWindow window = (CmnRankingDetailWindow)view.findViewById(R.id.window);
		window.setClickable(true);
		window.setEnabled(true);
		
		// 「報酬一覧」ボタン設定
		setRewardButton(view);

		ListView lv = (ListView) view.findViewById(android.R.id.list); 
		mListView = lv;
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle bundle){
		super.onActivityCreated(bundle);
		
		final ListView lv = getListView();
		if(lv != null){
			// The list stays hidden until `resumeSetList` has filled it and made it visible.
			lv.setVisibility(View.INVISIBLE);
		}
		
	}
	
	protected void setPlayerInfo(){
		final Context context = getActivity().getApplicationContext();
		// データ設定
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		
		RvrRankingDetail rrd = rvrUserMan.getRankingDetail();
		
		if(rrd != null){
			mRvrRankingDetailWindow.setPlayerInfo(rrd);
		}else{
			// Without a ranking detail, the window still gets an entry: all counts are zero, and
			// the character comes from the saved preference, defaulting to 0.
			RvrRankingDetail dummy_rrd = new RvrRankingDetail();
			dummy_rrd.setRanking_num(0);
			dummy_rrd.setBattle_coin(0);
			dummy_rrd.setWin_count(0);
			dummy_rrd.setSupport_point(0);
			int chara_id = Utility.getPreferences(context, "pref_rvr_profile_chara_id", 0);
			dummy_rrd.setProfile_chara_id(chara_id);
			
			mRvrRankingDetailWindow.setPlayerInfo(dummy_rrd);
		}
	}
	
	@Override
	public void onStart(){		
		super.onStart();
		
		setPlayerInfo();
	}
	
	@Override
	public void onResume(){		
		super.onResume();
		resumeSetList();
	}
	
	protected boolean fragmentIsAdded(){
		return isAdded();
	}
	
	protected void resumeSetList(){
		// The list is filled before it is made visible, so the open animation plays on populated
		// rows.
		if (fragmentIsAdded()){
	        setList();

			final ListView lv = getListView();
			if(lv != null){	  
			
				lv.setVisibility(View.VISIBLE);
				if(!isOpened){
					isOpened = true;
					lv.startAnimation(anim_open);
				}else{
					setListPosition();
				}
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();

        // The position must be saved before the detach, because the detach clears the adapter and
        // removes the rows that `setListPosition` later restores to.
        saveListPosition();
        detachFromListView();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// The animation is cleaned up and released together with the views it was made for.
		Utility.cleanupAnimation(anim_open);
		anim_open = null;
		
		mListView = null;
		mRvrRankingDetailWindow = null;
		
		mFooterSpace = null;
		mBottomSpace = null;
		
		mHeaderSpace = null;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Utility.cleanupView(getView());	
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
	
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends CmnRankingDetailListFragment> T getFragment(){
		// Unchecked cast of this fragment to whatever subclass type the caller expects; it is used
		// to pass the fragment as the scroll listener.
		return (T) this;
	}
	
	protected void attachForListView(ListView lv){
		if (isResumed() && !isListAttached) {
			isListAttached = true;
			
			lv.setOnScrollListener(getFragment());

	        // On API 11 and above, touch splitting is turned off so one gesture cannot reach two
	        // rows at once.
	        if (Build.VERSION.SDK_INT >= 11) {
	        	lv.setMotionEventSplittingEnabled(false);
	        }
	        
	        try{
	        	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
				mFooterSpace.setLayoutParams(params);

	        	// The header spacer is added as non-selectable; the spacer footer after the
	        	// clickable footer is also non-selectable.
	        	lv.addHeaderView(mHeaderSpace,null,false);
				lv.addFooterView(mFooterSpace);
			    lv.addFooterView(mBottomSpace,null,false);
	        }catch(Exception e){
	        	e.printStackTrace();
	        }       
	    }
   }
	
   protected void detachFromListView(){
        isListAttached = false;
        final ListView lv = getListView();

		lv.setOnScrollListener(null);
		try{
			lv.removeHeaderView(mHeaderSpace);
			
			lv.removeFooterView(mFooterSpace);
			lv.removeFooterView(mBottomSpace);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The adapter is emptied and removed before the leftover child views are cleared, so the
		// next resume starts from an empty list.
		detachAdapter();
        lv.removeAllViewsInLayout();
   }
   
   @SuppressWarnings("unchecked")
   protected void detachAdapter(){
		RvrRankingDetailListAdapter<RvrRankingDetailRankingData> adapter = (RvrRankingDetailListAdapter<RvrRankingDetailRankingData>) getListAdapter();
		if (adapter != null){
			adapter.clear();
		}
		// After this, `getListAdapter()` returns null until `setList` sets a new adapter.
		setListAdapter(null);
   }
   
   private ArrayList<RvrRankingDetailRankingData> getList(){
	   RvrUserManager ruMan = RvrUserManager.getInstance();
	   RvrRankingDetails rrds = ruMan.getRvrRanking();
	   
		int ranking_type = ruMan.getRankingType();
		// The list is chosen by the current ranking type from the manager's ranking data.
		return rrds.getRankingDetailData(ranking_type);
   }
   
   protected void setList(){
	   ArrayList<RvrRankingDetailRankingData> list = getList();

	   // With no rows, no spacers are attached and a notice dialog is shown instead; the list is
	   // still made visible by `resumeSetList`.
	   if(list != null && !list.isEmpty()){
	        attachForListView(getListView());
			
	        final Context context = getActivity().getApplicationContext();
	        
	        RvrRankingDetailListAdapter<RvrRankingDetailRankingData> adapter = new RvrRankingDetailListAdapter<RvrRankingDetailRankingData>(context, list);
	        if (adapter != null) {
	        	setListAdapter(adapter);
	        }

	   }else{
			createDecorationDialog(this, TAG, R.string.dialog_rvr_ranking_type_title, R.string.dialog_rvr_ranking_nothing_message, false);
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
	public void onClick(View v){
		int vid = v.getId();
		
		switch(vid){
		case R.id.reward_list_button:
			showReawrdDialog();
		break;
		default:
			
			// Any other view is checked by tag, so only the footer spacer triggers `back()`.
			if (v.getTag() != null && v.getTag().equals("tag_pop_back_stack")){
				back();
				return;
			}
		}  
	}
	
	/**
	 * 報酬ダイアログを表示
	 */
	public void showReawrdDialog(){
		final Context context = getActivity().getApplicationContext();
		MasterManager masMan = MasterManager.getInstance();
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
				
		// 報酬リストを取得
		ArrayList<MasterCmnRankingRewardObject> list = rvrMan.getRvrRankingCoinArrayList();
		// With no reward list nothing happens; otherwise the character reward ids from every
		// reward group are collected, with empty groups skipped and duplicate ids kept.
		if(list != null){
			// 報酬グループIDからキャラを取得
			for(MasterCmnRankingRewardObject mrrca : list){
				int group_id = mrrca.getReward_group_id();
				ArrayList<MasterRvrReward> rewardList = masMan.getRvrRewardArray(group_id);
				
				if(rewardList.isEmpty()) continue;
				
				for(MasterRvrReward mrr : rewardList){
					if(mrr.isCharacter()){
						chara_ids.add(mrr.getReward_id());
					}
				}
			}
			
			// キャラリソースをロード
			CharacterResourceManager crMan = CharacterResourceManager.getInstance();
			// The dialog is opened only in the load-completion callback, so it appears after the
			// character resources it needs have loaded.
			crMan.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {
				@Override
				public void complete() {
					// Here `this` is the anonymous loader callback, not the fragment; the
					// fragment's own manager and tag are reached through the qualified `this`.
					RvrRewardDialogFragment df = RvrRewardDialogFragment.newInstance_2(this);
					MyDialogCreator.showDialogFragment(CmnRankingDetailListFragment.this.getFragmentManager(), df, CmnRankingDetailListFragment.TAG);
				}
			});
		}
	}
	
	/***************************************************************************************
	*
	*  TutoGunshiDialogFragment.Callback
	*
	*****************************************************************************************/
	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb,int tutorial_id){}
	@Override
	public void showEffect(int effect_id, long delay_time){}
	@Override
	public void onDialogClose(int tutorial_id) {}
	@Override
	public void setViewClickable(int id){}
	
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {
		// These forwards to the host callback happen only while it is set; the other tutorial
		// callbacks above do nothing on this screen.
		if (mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}
}

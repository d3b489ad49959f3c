/*
 * Builds the collection screen's scrollable list of missions and achievements, lets the player
 * filter it, and sends the server requests that claim rewards for them. updateListItem turns
 * master data and the user data snapshot taken by setAchievements into flat rows: a mission
 * header, unreceived missions, a mission footer, an achievement header, every achievement and an
 * achievement footer. The inner ListAdapter draws each row and hides or shows it according to
 * mListMode, which the change button cycles through. A tap on a row button, or the receive-all
 * button, goes through receiveRestAchieve or receiveRestMission, which update the row, the
 * CollectStateView counters and the reward dialog. The receive-all flow drains mReceiveAllQueue
 * one item per completed dialog and is driven through onDialogClicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcCollectionAchieveMissionColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcCollectionColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.MissionProgressButton;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.OpenButton;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 
 * コレクション画面のミッション&アチーブ群
 *
 */
public class EtcCollectionAchieveFragment extends MyListFragment implements MyDialogCallbacks, View.OnClickListener
{

	// リストビューの描画モード
	/** すべて */ public static final int LIST_MODE_ALL = 0;
	/** ミッションのみ */ public static final int LIST_MODE_MISSION = 1;
	/** 実績のみ */ public static final int LIST_MODE_ACHIEVE = 2;
	/**
	 * Number of list modes; setChangeButton wraps any mode at or above this value back to
	 * LIST_MODE_ALL.
	 */
	public static final int LIST_MODE_MAX = 3;
	
	static final String TAG = EtcCollectionAchieveFragment.class.getSimpleName();

	static final int VIEW_ID = 0x21;
	static final int LAYOUT_ID = R.layout.fragment_etc_achieve;
	/**
	 * Dialog tag that makes onDialogClicked reload the list from the server; the mission
	 * limit-over notice uses it.
	 */
	static final String TAG_REFRESH = TAG + "list_refresh";
	static final boolean IS_APPEND_TITLE = false;

	// ヘッダー
	private static final int HEADER_HEIGHT = 120;
	private static final int HEADER_MARGIN = 94;
	
	// 高さ
	private static final int COLUMN_HEADER_H = 86;
	private static final int COLUMN_FOOTER_H = 40;
	/**
	 * Row heights in unscaled units, multiplied by the column's display scale in updateColumn; for
	 * example, a mission row of 140 at scale 1.5 becomes 210 pixels.
	 */
	private static final int COLUMN_MISSION_H = 140;
	private static final int COLUMN_ACHIEVE_H = 92;
	// フッター
	private static final int FOOTER_HEIGHT = 118;
	// ヘッダー & フッターItem
	private static final CollectionListItem sAchieveHeaderItem = new CollectionListItem(null, null, null, EtcCollectionAchieveMissionColumn.ID_ITEM_ACHIEVE_HEADER);
	/**
	 * These marker rows are static, so every instance of this fragment shares them; updateListItem
	 * flags the mission pair as missions on each build so updateColumn treats them as mission
	 * rows.
	 */
	private static final CollectionListItem sAchieveFooterItem = new CollectionListItem(null, null, null, EtcCollectionAchieveMissionColumn.ID_ITEM_ACHIEVE_FOOTER);
	private static final CollectionListItem sMissionHeaderItem = new CollectionListItem(null, null, null, EtcCollectionAchieveMissionColumn.ID_ITEM_MISSION_HEADER);
	private static final CollectionListItem sMissionFooterItem = new CollectionListItem(null, null, null, EtcCollectionAchieveMissionColumn.ID_ITEM_MISSION_FOOTER);

	// 現在の描画モード
	private int mListMode;
	// フッタースペース
	private Space mFooterSpace;

	/**
	 * Read once when the instance is created and used as the width of the state view.
	 */
	private final int DISPLAY_WIDTH = pScreenManager.getDisplayWidth();

	/**
	 * Target of the receive request in flight; kept so the retry dialog can repeat the same call
	 * and the success handler can find the row. They are reset to zero and null after a success.
	 */
	private int mOpenPosition;
	private int mOpenItemId;
	private View mOpenViewParent;
	
	/**
	 * Reward kinds used by the dialog code; showAchievementDialog and showMissionDialog map each
	 * master table's own codes onto these.
	 */
	private final static int KIND_NONE = 0;
	private final static int KIND_ITEM = 1;
	private final static int KIND_CHARACTER = 2;
	private final static int KIND_EXTENSION = 3;
	
	protected CollectStateView mStateView;
	
	/**
	 * Snapshot of the user's achievement ids, newly earned ids not yet claimed, and mission
	 * states, filled by setAchievements and cleared in onDetach.
	 */
	protected ArrayList<Integer> achieve_array = new ArrayList<Integer>();
	protected Queue<Integer> new_achieve_queue;
	private ArrayList<MissionInfo> mission_info_array;
	
	/**
	 * True while a request or the receive-all chain is running; the adapter's onClick ignores row
	 * taps while it is set.
	 */
	private boolean bClickLock;
	
	/**
	 * Rows still waiting to be claimed by the receive-all chain; allOpenButton fills it and
	 * allOpenReceiveNext takes one row at a time.
	 */
	private final Queue<CollectionListItem> mReceiveAllQueue = new LinkedList<CollectionListItem>();
	
	/**
	 * Set only while the receive-all chain runs, so onDialogClicked advances the chain only when
	 * the reward and limit dialogs were opened by it.
	 */
	private boolean mActiveAllOpen;
	private CollectionListItem mReceiveAllCurrentItem;
	
	/**
	 * Server time when the view was built, passed to each mission column in updateColumn.
	 */
	private long mStartTimeMs;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		MyLog.DebugLog(TAG, "outState:" + outState);
		// リストデータを永続化
		if (outState != null)
		{
			// Saves the adapter items so onViewCreated can rebuild the list without recomputing
			// it. When the view is gone, the list is built again from master and user data.
			ListAdapter adapter = (ListAdapter) getListAdapter();
			// With an adapter, its current rows are saved. Without one, the rows are rebuilt from
			// the user snapshot so a later restore still gets a list.
			if (adapter != null)
			{
				outState.putParcelableArrayList("extra_listdata", adapter.getItemList());
			}
			else
			{
				ArrayList<CollectionListItem> item_list = new ArrayList<CollectionListItem>();
				updateListItem(item_list);
				outState.putParcelableArrayList("extra_listdata", item_list);
			}
		}
	}

	@Override
	public void onAttach(Activity act)
	{
		super.onAttach(act);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The host must be a HomeActivity, or this cast throws.
		HomeActivity home_activity = ((HomeActivity)getActivity());
		home_activity.checkGoogleAcvLinkAllAchievement();
		
		// Takes the user data snapshot before any view exists, because updateListItem and
		// updateState read it.
		setAchievements();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);

		// ヘッダースペース
		int height = Math.round(HEADER_MARGIN * DISPLAY_SCALE);
		Space tsp = (Space)view.findViewById(R.id.top_space);
		tsp.getLayoutParams().height = height;

		// 獲得状況埋め込み
		height = Math.round(HEADER_HEIGHT * DISPLAY_SCALE);
		mStateView = (CollectStateView)view.findViewById(R.id.collection_state);
		mStateView.getLayoutParams().width = DISPLAY_WIDTH;
		mStateView.getLayoutParams().height = height;
		
		// 切り替えボタン
		MyButton changeBtn = (MyButton)view.findViewById(R.id.change_button);
		mButtons.add(changeBtn);
		setLayoutParams(changeBtn, 166, 64, 0, 0, 30, 3);
		// Applies the current mode, which is 0 (all) on a new instance, to the button text and
		// state view. Any exception from the missing adapter is absorbed inside setChangeButton.
		switchingChangeButton(0);
		
		// ALL開放ボタン
		MyButton allOpenButton = (MyButton)view.findViewById(R.id.all_open_button);
		SetLayoutParamFromBottom(allOpenButton, 372, 98, 134, 20);
		mButtons.add(allOpenButton);
		
		// フッター
		height = Math.round(FOOTER_HEIGHT * DISPLAY_SCALE);
		// Blank footer so the last rows can scroll clear of the bottom buttons; its height is 118
		// units scaled, for example 177 pixels at scale 1.5.
		mFooterSpace = new Space(getActivity().getApplicationContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		mFooterSpace.setLayoutParams(params);

		bClickLock = false;

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);
		
		// Masks the receive-all button when the server-side receivable count is zero or less.
		setAllOpenButton();
		
		// Taken from UserManager's server time, not the device clock.
		mStartTimeMs = UserManager.getInstance().getServerTime();
		
		return view;
	}

    /**
     * Locks row taps and enables or disables the shared common buttons together, so the two stay
     * in step.
     */
    private void setButtons(boolean is_enable) {
		bClickLock = !is_enable;
    	
		MyFragment.Callback cmnBtnCb = getCommonButtonmCallback();
        cmnBtnCb.setEnabled(is_enable, is_enable);
	}

	/**
	 * Checked by the adapter's onClick before it starts any receive request.
	 */
	protected boolean isLockButton() {
		return bClickLock;
	}

	private boolean isTutorial() {
		 return TutorialManager.getInstance().isTutorial();
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onViewCreated(View view, Bundle inState)
	{
		super.onViewCreated(view, inState);
		
		MyLog.DebugLog(TAG, "inState:" + inState);
		Context context = getActivity().getApplicationContext();

		if (inState == null)
		{
			// リストのフッターを追加
			ListView listView = getListView();
			// The footer is added before setListAdapter, because older ListView versions accept
			// footers only before an adapter is set.
			listView.addFooterView(mFooterSpace, null, false);

			// リストデータセット
			ArrayList<CollectionListItem> item_list = new ArrayList<CollectionListItem>();
			updateListItem(item_list);

			// リストに設定
			ListAdapter adapter = new ListAdapter(context);
			adapter.add(item_list);
			setListAdapter(adapter);

			// During the tutorial the list opens in achievement-only mode; otherwise it shows
			// missions and achievements.
			int mode = LIST_MODE_ALL;
			if(isTutorial()){
				mode = LIST_MODE_ACHIEVE;
			}
			setChangeButton(mode);

		}
		else
		{
			// リストのフッターを追加
			ListView listView = getListView();
			listView.addFooterView(mFooterSpace, null, false);
			// ListView を選択状態に戻す
			listView.setChoiceMode(inState.getInt("extra_choicemode"));

			// リストデータをリストア
			ListAdapter adapter = new ListAdapter(context);
			// Reuses the rows saved in onSaveInstanceState rather than rebuilding them from user
			// data.
			adapter.addAll(inState.<CollectionListItem>getParcelableArrayList("extra_listdata"));

			setListAdapter(adapter);

		}
	}

	/**
	 * リストデータをセット
	 */
	private void updateListItem(ArrayList<CollectionListItem> item_list) {

		// Fills item_list in display order. For example, three unreceived missions and five
		// achievements give 1+3+1+1+5+1 = 12 rows, with the header and footer markers around each
		// group.
		MasterManager masMan = MasterManager.getInstance();
		
		SparseArray<MasterMission> missionArray = masMan.getMission();
		
		// The marker objects are shared statics, so the mission flag is set again here before they
		// are added.
		sMissionHeaderItem.setMission(true);
		sMissionFooterItem.setMission(true);
		item_list.add(sMissionHeaderItem);
		if (missionArray.size() > 0)
		{
			boolean isTop = true;
			CollectionListItem bottomItem = null;
			final int size = missionArray.size();
			for (int i=0; i<size; i++)
			{
				MasterMission item = missionArray.valueAt(i);
				
				// 未受け取りのミッションのみ表示
				MissionInfo minfo = this.findMission(item.getId());
				// A mission needs a MissionInfo entry that is not yet received; master missions
				// without user state are left out.
				if (minfo != null && !minfo.isReceived())
				{
					CollectionListItem collection_item = new CollectionListItem(item.getName(), item.getComment(), null, item.getId());
					collection_item.setMission(true);

					collection_item.setProgressCnt(minfo.getCnt_now());
					collection_item.setProgressCntMax(item.getAchieve_count());
					if(isTop){
						isTop = false;
						collection_item.setTop(true);
					}
					item_list.add(collection_item);
					bottomItem = collection_item;
				}
			}
			// The last mission added is marked bottom. When no mission qualifies, no row gets the
			// top or bottom flag.
			if (bottomItem != null)
			{
				bottomItem.setBottom(true);
			}
		}

		// アチーブ部分
		item_list.add(sMissionFooterItem);
		item_list.add(sAchieveHeaderItem);

		// The returned achievement list is sorted in place by order_num before rows are made. With
		// a single achievement, index 0 is both top and bottom.
		ArrayList<MasterAchievement> achieveList = masMan.getAchievementList();
		if (!achieveList.isEmpty())
		{
			// アチーブマスターを表示順でソート
			Collections.sort(achieveList, new AchievementComparator());

			int index = 0;
			// Index of the last achievement, used to set the bottom separator flag.
			int idBottom = achieveList.size() - 1;
			for (MasterAchievement item : achieveList)
			{
				CollectionListItem collection_item = new CollectionListItem(item.getName(), item.getComment(), null, item.getId());
				collection_item.setTop(index == 0);
				collection_item.setBottom(index == idBottom);
				item_list.add(collection_item);
				index++;
			}
		}

		// リストのフッターを追加
		item_list.add(sAchieveFooterItem);
	}

	/**
	 * ミッションをサーバーから取得して更新.
	 */
	private void refreshListItem() {
		// Locks buttons, asks the server for fresh mission state, and rebuilds every row on
		// success. A failure opens a retry dialog whose click calls this method again.
		setButtons(false);
		Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		RestOperation op = userMan.setRestCheckMission(context, restMan);
		op.setIsShowErrorDialog(false);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				// Result code 0 means the request finished. The list is rebuilt from the user
				// snapshot and buttons are unlocked only in this branch.
				if(resultCode == 0){
					ListAdapter adapter = (ListAdapter)EtcCollectionAchieveFragment.this.getListAdapter();
					// リストデータセット
					ArrayList<CollectionListItem> item_list = new ArrayList<CollectionListItem>();
					updateListItem(item_list);
					adapter.clear();
					adapter.add(item_list);
					adapter.notifyDataSetChanged();
					updateState();
					setButtons(true);
				}else{
					// Cancelling the retry dialog does nothing, so buttons stay locked.
					RestManager.showRetryDialog(EtcCollectionAchieveFragment.this, new MyDialogCallbacks(){

						@Override
						public void onDialogClicked(String tag, Bundle args, int which,	boolean isChecked) {
							refreshListItem();
						}

						@Override
						public void onDialogCancelled(String tag, Bundle args) {
							
						}});				
				}
			}
			
		}, true);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		UserManager userMan = UserManager.getInstance();
		userMan.resetArgs();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// A crossed day border reloads missions from the server, except during the tutorial.
		// Otherwise only the rows and counters are redrawn.
		boolean isDayBorder = UserManager.getInstance().isDayBorderCheckMission()
				&& !isTutorial();

		if(isDayBorder){
			// 日付をまたいだらミッション一覧を更新
			refreshListItem();
		}else{

			// The adapter must already exist here; it is set in onViewCreated.
			ListAdapter adapter = (ListAdapter)this.getListAdapter();
			adapter.notifyDataSetChanged();

			updateState();
		}
		
		
	}

	/**
	 * Copies references from UserManager; every later lookup and counter reads these fields.
	 */
	public void setAchievements(){
		UserManager userMan = UserManager.getInstance();
		achieve_array = userMan.getAchievements();
		new_achieve_queue = userMan.getNewAchievement();
		mission_info_array = userMan.getMissionInfos();
	}
	
	/**
	 * Linear search over the mission snapshot. Returns null when the snapshot is null or no entry
	 * has that mission id.
	 */
	private MissionInfo findMission(int id){
		MissionInfo minfo = null;
		if(mission_info_array != null){
			for (MissionInfo info : mission_info_array){
				if(id == info.getMission_id()){
					minfo = info;
					break;
				}
			}
		}
		return minfo;
		
	}
	
	private boolean isValidMission(int id){
		return (findMission(id) != null);
	}
	
	/**
	 * True only when the id is in the user's achievement list; a null list counts as not achieved.
	 */
	private boolean isAchieved(int id) {
		if(achieve_array != null){
			return achieve_array.contains(id);
		}else{
			return false;
		}
	}
	
	/**
	 * An achievement counts as earned but unclaimed while its id is still in the new-achievement
	 * queue.
	 */
	private boolean isAchieveNotReceived(int id) {
		MyLog.DebugLog(TAG, "isAchieveNotReceived new_achieve_queue["+new_achieve_queue+"]");
		if(new_achieve_queue == null){
			return false;
		}else{
			MyLog.DebugLog(TAG, "["+id+"]は新しい？"+new_achieve_queue.contains(id));
			return new_achieve_queue.contains(id);
		}
	}
	
	/**
	 * Counts a mission as achieved once it is achieved or already received.
	 */
	private boolean isMissionAchieved(int id) {
		MissionInfo minfo = findMission(id);
		return (minfo != null && (minfo.isAchieved()||minfo.isReceived()));
	}
	
	/**
	 * The achieved state here is the state before receiving; recievedMission switches it to
	 * received.
	 */
	private boolean isMissionNotReceived(int id) {
		MissionInfo minfo = findMission(id);
		return (minfo != null) ? minfo.isAchieved() : false;
	}
	
	private boolean isMissionReceived(int id) {
		MissionInfo minfo = findMission(id);
		return (minfo != null) ? minfo.isReceived() : false;
	}
	
	private void updateState(){
		// Indexed by mListMode, so the table order must match the LIST_MODE constants 0, 1 and 2.
		CollectStateView.Mode[] MODE_TBL = { 
				CollectStateView.Mode.COLLECTION_ACHIEVEMENT, 
				CollectStateView.Mode.COLLECTION_ACHIEVEMENT_M, 
				CollectStateView.Mode.COLLECTION_ACHIEVEMENT_A };
		CollectStateView.Mode mode = MODE_TBL[mListMode];
		
		// Example: 3 achievements of 10 owned and 2 of 5 missions received shows 3/10 in achieve
		// mode, 2/5 in mission mode and 5/15 in all mode.
		int achieve_users = achieve_array.size();
		int achieve_all = MasterManager.getInstance().getAchievement().size();
		int mission_all = mission_info_array.size();
		int mission_users = 0; 
		for (MissionInfo minfo : mission_info_array)
		{
			if (minfo.isReceived())
			{
				mission_users++;
			}
		}
		
		int users = 0;
		int all = 0;
		switch (mListMode) {
		case LIST_MODE_ACHIEVE:
			users = achieve_users;
			all = achieve_all;
			break;
		case LIST_MODE_MISSION:
			users = mission_users;
			all = mission_all;
			break;
		case LIST_MODE_ALL:
		default:
			users = achieve_users + mission_users;
			all = achieve_all + mission_all;
			break;
		}
		
		mStateView.drawContent(mode, users, all);
	}
	

	/**
	 * 実績Comparatorクラス
	 */
	private static class AchievementComparator implements Comparator<MasterAchievement>
	{
		@Override
		public int compare(MasterAchievement e1, MasterAchievement e2)
		{
			// Ascending order_num, so a lower number is listed first.
			int e1_order = e1.getOrder_num();
			int e2_order = e2.getOrder_num();
			return e1_order - e2_order;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Removes the footer and widgets and drops the adapter, so onViewCreated can add them
		// again on the next view.
		ListView listView = getListView();
		listView.removeFooterView(mFooterSpace);
		listView.clearAnimation();

		ListAdapter adapter = (ListAdapter)getListAdapter();
		adapter.removeAllWidgets();
		setListAdapter(null);
		
		mStateView = null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Drops the user snapshot and any pending receive-all rows once the fragment leaves its
		// activity.
		achieve_array = null;
		new_achieve_queue = null;
		mission_info_array = null;
		
		mReceiveAllQueue.clear();
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		MyLog.DebugLog(TAG, "onDialogClicked");
		// Handles dialogs opened with this fragment as callback; the refresh tag reloads the list
		// regardless of the receive-all state.
		if (tag.equals(TAG_REFRESH))
		{
			refreshListItem();
		}
		// "new_achievement" is the reward dialog tag, so closing it moves to the next queued row.
		// For the limit dialog, a positive answer claims the current row anyway and any other
		// answer skips it.
		if(mActiveAllOpen){
			if(tag.equals("new_achievement")){
				allOpenReceiveNext();
	        }else if(tag.equals("dialog_over_item_limit")){
	        	if(which == AlertDialog.BUTTON_POSITIVE){
	        		// 受け取り
	        		allOpenReceiveItem(mReceiveAllCurrentItem);
	        	}else{
	        		// 受け取り破棄で次へ
	        		allOpenReceiveNext();
	        	}
	        }
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args)
	{
		MyLog.DebugLog(TAG, "onDialogCancelled");
	}

	/**
	 * Maps the achievement's item kind: 1 to item, 2 to character shown as a gift, 3 to extension.
	 * Any other code stays KIND_NONE, and no dialog is shown.
	 */
	private void showAchievementDialog(int id){

		MasterManager masMan = MasterManager.getInstance();
		MasterAchievement ma = masMan.getAchievement(id);

		int item_id = ma.getItem_id();
		int item_count = ma.getItem_count();
		int item_lv = ma.getItem_lv();
		int item_kind = KIND_NONE;
		boolean isPresent = false;
		switch(ma.getItem_kind()){
		case 1:
			item_kind = KIND_ITEM;
			break;
		case 2:
			item_kind = KIND_CHARACTER;
			isPresent = true;
			break;
		case 3:
			item_kind = KIND_EXTENSION;
			break;
		}

		showGetRewardDialog(ma.getName(), item_kind, item_id, item_count, item_lv, isPresent);
	}
	/**
	 * Mission reward types use other codes: 1 is a character gift and 2 is an item. Any other
	 * value is passed through unchanged. The level is always 0.
	 */
	private void showMissionDialog(int id){

		MasterManager masMan = MasterManager.getInstance();
		MasterMission mm = masMan.getMission(id);

		int item_id = mm.getReward_id();
		int item_count = mm.getReward_num();
		int item_lv = 0;
		int item_kind = mm.getReward_type();
		boolean isPresent = true;
		switch(item_kind){
		case 1:
			item_kind = KIND_CHARACTER;
			break;
		case 2:
			item_kind = KIND_ITEM;
			isPresent = false;
			break;
		}

		showGetRewardDialog(mm.getName(), item_kind, item_id, item_count, item_lv, isPresent);
	}


	/**
	 * Builds and shows a reward dialog tagged "new_achievement" with this fragment as target.
	 * Nothing is shown for KIND_NONE.
	 */
	private void showGetRewardDialog(String title, int r_kind, int r_id, int r_count, int r_lv, boolean isPresent){
		if(r_kind != KIND_NONE){

			Resources res = getResources();
			MasterManager masMan = MasterManager.getInstance();
			RewardDialogFragment.RewardType type = null;
			Bundle params = new Bundle();
			
			StringBuilder sb = new StringBuilder();
			// Gift rewards get a prefix line before the reward message.
			if (isPresent) {
				sb.append("贈り物として\n");
			}

			switch(r_kind){
			case KIND_ITEM:
				String msg;
				// Items for which UserProperty.isBill is true are shown as tickets with only a
				// count; other items show their master name and count.
				if (UserProperty.isBill(r_id) ) {
					// 課金アイテムはチケットとして処理
					type = RewardDialogFragment.RewardType.GET_TICKET;
					msg =res.getString(R.string.dialog_get_new_achievement_ticket_message, String.valueOf(r_count));
				} else {
					MasterItem mi = masMan.getItem(r_id);
					type = RewardDialogFragment.RewardType.GET_ITEM;
					msg =res.getString(R.string.dialog_get_new_achievement_item_message, mi.getName(), String.valueOf(r_count));
					params.putInt("item_id", r_id);
				}
				sb.append(msg);
				break;
			case KIND_CHARACTER:
				MasterCharacter mc = masMan.getCharacter(r_id);
				// A missing character master gives an empty name rather than a null.
				String s = (mc!=null) ? mc.getName() : "";
				type = RewardDialogFragment.RewardType.GET_CHARACTER;
				msg =res.getString(R.string.dialog_get_new_achievement_chara_message, s);
				sb.append(msg);
				params.putInt("character", r_id);
				break;
				
			case KIND_EXTENSION:
				// Extension rewards get their own decoration dialog under the same tag. The reward
				// type stays null, so the RewardDialogFragment below is skipped.
				StringBuilder sbex = new StringBuilder();
                sbex.append(res.getString(R.string.dialog_get_new_achievement_extension_message,
                		String.valueOf(r_count)));
                
            	MyDialogCreator mdc = MyDialogCreator.getInstance();
        		MyDecorationDialogFragment df = mdc.createDecorationDialog(this, "new_achievement", 0, sbex.toString(), false);
        		if (df != null) {
        			df.setShowSe(SoundManager.Se.GET_RARE_ITEM);
        		}
				break;
			}

			// Character and item rewards pass their id through params under "character" or
			// "item_id".
			if (type != null) {
				RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
				b.setMessage(sb.toString());
				b.setRewardType(type);
				b.setTargetFragment(this, 0);
				b.setParams(params);
				b.create().show(getFragmentManager(), "new_achievement");
			}
		}
	}
	
	
	/**
	 * These do nothing here. startRestAchieve and startRestMission call removeArrow, and a claimed
	 * achievement calls receiveSuccess, so a subclass can hook those points by overriding.
	 */
	public void updateColumn(OpenButton btn) {}
	public void receiveSuccess() {}
	public void removeArrow() {}
	
	
	// ////////////////////
	// OnClickListener
	// ////////////////////
	@Override
	public void onClick(View v) {
		// Taps on the mode and receive-all buttons are ignored during the tutorial.
		if(!isTutorial()){
			int vid = v.getId();
			switch(vid) {
			case R.id.change_button:
				switchingChangeButton(+1);
				break;
			case R.id.all_open_button:
				allOpenButton();
				break;
			}
		}
	}


	/**
	 * Adds to the current mode; with +1 the modes cycle all, mission, achieve, all.
	 */
	private void switchingChangeButton(int addCnt) {
		setChangeButton(mListMode + addCnt);
	}
	
	private void setChangeButton(int mode) {
		MyButton btn = ((MyButton)mButtons.getButton(R.id.change_button));

		String text;
		Resources res = getResources();
		switch ( mode ) {
		case LIST_MODE_MISSION:
			text = res.getString(R.string.button_mission);
			break;
		case LIST_MODE_ACHIEVE:
			text = res.getString(R.string.button_achieve);
			break;
		case LIST_MODE_ALL:
		default:
			text = res.getString(R.string.button_mission_achieve);
			break;
		}
		btn.setText(text);
		
		// The text is chosen from the unwrapped value, so mode 3 falls to the default all-text and
		// is stored as LIST_MODE_ALL.
		mListMode = mode >= LIST_MODE_MAX ? LIST_MODE_ALL : mode;
		
        // Exceptions from the adapter step are printed and ignored, so updateState still runs.
        try {
        	ListAdapter adapter = (ListAdapter)getListAdapter();
            adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		updateState();
	}
	

	/**
	 * 受け取るとアイテムの所持上限を超える場合はダイアログを表示する
	 */
	private boolean checkAchieveReceiveLimitOver(int id, MyDialogCallbacks cb) {
		// Only item rewards (kind 1) are checked. When taking the reward would pass the user's
		// item limit, a confirm dialog is shown and true is returned so the caller waits for the
		// answer.
		UserManager userMan = UserManager.getInstance();
		MasterManager masMan = MasterManager.getInstance();
		MasterAchievement ma = masMan.getAchievement(id);
		boolean is_over = false;
        
        // アイテムのオーバーチェック
        switch (ma.getItem_kind()) {
        case 1:  // アイテム
        	int item_id = ma.getItem_id();
        	is_over = userMan.isOverUserItem(item_id, ma.getItem_count());
        	// The message shows the item name, the current count as formatted by UserProperty, and
        	// the reward count.
        	if (is_over) {
        		Resources res = getResources();
        		MasterItem mi = masMan.getItem(item_id);
        		String title = res.getString(R.string.dialog_user_item_over_title);
        		int curCnt = userMan.getUserProperty().getItemCount(item_id);
        		String strCnt = UserProperty.getStringItemDispCount(item_id, curCnt);
        		String msg = res.getString(R.string.dialog_user_item_over_message, mi != null ? mi.getName() : "", strCnt, ma.getItem_count());
        		MyDecorationDialogFragment mdf = MyDecorationDialogFragment.newInstance(this, "dialog_over_item_limit", title, msg, true, -1);
        		if (cb != null) {
        			mdf.setCallbacks(cb);
        		}
        		MyDialogCreator.showDialogFragment(getFragmentManager(), mdf, "dialog_over_item_limit");
        	}	
        	break;
        case 2:  // キャラクター
        	break;
        case 3:  // ユーザ成長
        	break;
        }
        
		// False means the caller may claim at once.
		return is_over;
	}
	
	
	/**
	 * Queues every row whose reward is earned but unclaimed, then starts the chain. Rows with a
	 * negative id are skipped, and exceptions while scanning are printed and ignored.
	 */
	private void allOpenButton() {
		SoundManager.getInstance().playSe(SoundManager.Se.CLICK_BUTTON);
		
		if (mReceiveAllQueue != null) {
			mReceiveAllQueue.clear();
		}
		try {
	        // 現在表示されているアイテムを取得
			ListAdapter adapter = (ListAdapter)getListAdapter();
			int count = adapter.getCount();
			MyLog.DebugLog(TAG, "adapter.getCount() = [" + count + "]");

			
			for (int i=0; i<count; i++) {
				CollectionListItem item = adapter.getItem(i);
				int id = item.id;
				if (id >= 0) {
					boolean is_not_received = false;
					if (item.isMission()) {
						is_not_received = isMissionNotReceived(id);
					} else {
						is_not_received = isAchieveNotReceived(id);
					}
					if (is_not_received) {
						// The list position is stored on the item, because allOpenReceiveItem has
						// no row view and needs the position to find the row again.
						item.setPosition(i);
						mReceiveAllQueue.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The flag must be set before the first step, so onDialogClicked treats the dialogs that
		// follow as part of the chain.
		mActiveAllOpen = true;
		allOpenReceiveNext();
	}
	
	
	/**
	 * Masks the receive-all button when UserManager reports nothing receivable.
	 */
	private void setAllOpenButton() {
		UserManager userMan = UserManager.getInstance();
		int count = userMan.getReceivableAchieveCount();
		mButtons.setMask(count <= 0, R.id.all_open_button);
	}
	
	
	/**
	 * Ends the chain: clears the flag and the current row, unlocks buttons, re-evaluates the
	 * receive-all mask and redraws the rows.
	 */
	private void allOpenEnd() {
		mActiveAllOpen = false;
		mReceiveAllCurrentItem = null;
		
        setButtons(true);
		setAllOpenButton();
		try {
			ListAdapter adapter = (ListAdapter)getListAdapter();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Buttons stay locked and the receive-all button masked for the whole chain. A mission row is
	 * claimed at once. An achievement is claimed at once unless the limit dialog opens, and then
	 * onDialogClicked decides. An empty queue ends the chain.
	 */
	private void allOpenReceiveNext() {
        setButtons(false);
    	mButtons.setMask(true, R.id.all_open_button);

		// 受け取るべきが無くなったら終了
		if (mReceiveAllQueue != null && (mReceiveAllQueue == null || !mReceiveAllQueue.isEmpty())) {
			CollectionListItem item = mReceiveAllQueue.poll();
			// A null entry is skipped by polling again.
			if (item == null) {
				// この時点で null はありえないが念のため次へ
				allOpenReceiveNext();
			} else {
				mReceiveAllCurrentItem = item;
				if (item.isMission()) {
					allOpenReceiveItem(item);
				} else {
					// The fragment itself is the callback, so the limit dialog's answer comes back
					// through onDialogClicked with "dialog_over_item_limit".
					boolean isOver = checkAchieveReceiveLimitOver(item.id, this);
					if (!isOver) {
						allOpenReceiveItem(item);
					}
				}
			}
		} else {
			allOpenEnd();
		}

	}

	/**
	 * Claims one row with a null row view. The success path then redraws through
	 * notifyDataSetChanged instead of updating the view directly.
	 */
	private void allOpenReceiveItem(CollectionListItem item) {
		try {
			ListAdapter adapter = (ListAdapter)getListAdapter();
			int id = item.id;
			int position = item.getPosition();
			if (item.isMission()) {
				adapter.receiveRestMission(id, position, null);
			} else {
				adapter.receiveRestAchieve(id, position, null);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * ////////////////////
	 * ListAdapter
	 */////////////////////
	class ListAdapter extends CollectionListAdapter implements View.OnClickListener
	{
		/**
		 * Row layout for every entry; getView inflates it, and the row keeps itself as its tag for
		 * reuse.
		 */
		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_etc_achieve_collection;
		
		public ListAdapter(Context context)
		{
			super(context);
		}

		/**
		 * Delegates to the fragment's snapshot so the base adapter sees the same achieved state.
		 */
		@Override
		boolean isAchieved(int id) {
			return EtcCollectionAchieveFragment.this.isAchieved(id);
		}
		
		/**
		 * Only two icons: the b trophy when achieved, else the c trophy.
		 */
		@Override
		Bitmap getIcon(String sub_image, boolean is_achieve) {
			// 特殊アイテムのアイコンを取得
			ImageCache cache = ImageCache.getInstance();
			return (is_achieve) ? cache.getBitmap(R.drawable.ic_trophy01_b) : cache.getBitmap(R.drawable.ic_trophy01_c);
		}		
		
		/**
		 * Three states: unclaimed gets the b trophy, achieved or received gets the c trophy, and
		 * the rest get the a trophy.
		 */
		private Bitmap getIcon(boolean is_achieve, boolean is_not_received) {
			// 特殊アイテムのアイコンを取得
			ImageCache cache = ImageCache.getInstance();
			return (is_not_received) ? cache.getBitmap(R.drawable.ic_trophy01_b) : (is_achieve) ? cache.getBitmap(R.drawable.ic_trophy01_c) : cache.getBitmap(R.drawable.ic_trophy01_a);

		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			RelativeLayout column = null;
			// New rows get button sizes scaled by the column's display scale. Recycled rows keep
			// theirs, and updateColumn resizes them later.
			if (convertView == null)
			{
				column = (RelativeLayout)getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
				// The row stores itself as its tag, so a recycled convertView maps back to the
				// same RelativeLayout.
				column.setTag(column);
				
				EtcCollectionAchieveMissionColumn ecc = (EtcCollectionAchieveMissionColumn)column.findViewById(R.id.column);
				if(ecc != null){

					float ds = ecc.getDisplayScale();

					// 開放ボタン
					OpenButton open_btn = (OpenButton)column.findViewById(R.id.open_button);
					if(open_btn != null){
						// Square open button of 70 units, for example 105 pixels and a 54-pixel
						// right margin at scale 1.5, centred vertically on the right edge.
						int size = (int)(70 * ds);
						RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(size, size);
						btn_params.addRule(RelativeLayout.CENTER_VERTICAL);
						btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						btn_params.rightMargin = (int)(36 * ds);
						open_btn.setLayoutParams(btn_params);
					}
					
					// ミッション進行ボタン
					MissionProgressButton mission_btn = (MissionProgressButton)column.findViewById(R.id.mission_button);
					if(mission_btn != null){
						// Mission button 98 by 64 units, anchored at the bottom right with 42 and
						// 14 unit margins.
						int w = (int)(98 * ds);
						int h = (int)(64 * ds);
						
						RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(w, h);
						btn_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						btn_params.rightMargin = (int)(42 * ds);
						btn_params.bottomMargin = (int)(14 * ds);
						mission_btn.setLayoutParams(btn_params);
					}
				}
			}else{
				column = (RelativeLayout)convertView.getTag();
			}
			
			// Fresh list layout params on every call; updateColumn then sets the height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);	
			column.setLayoutParams(params);
			
			updateColumn(column, position);
			
			return column;
		}
		
		/**
		 * Redraws one row from its item and mListMode. It resets the column and both buttons
		 * first, because recycled rows keep the previous row's state, then sets content, listeners
		 * and sizes.
		 */
		private void updateColumn(RelativeLayout column, int position) {
			MyLog.DebugLog(TAG, "#updateColumn position[" + position + "]");

			if (column != null)
			{
				CollectionListItem item = getItem(position);
				
				EtcCollectionAchieveMissionColumn ecc = (EtcCollectionAchieveMissionColumn)column.findViewById(R.id.column);
				if(ecc != null){
					ecc.reset();
					
					// Missions hide in achieve mode and achievements hide in mission mode. The
					// mission footer shows only in mission mode, because in all mode the
					// achievement header draws it.
					int vis =View.GONE;
					if (item.isMission()) {
						// ミッション
						vis = (mListMode == LIST_MODE_ACHIEVE) ? View.GONE : View.VISIBLE;
						if(item.id == EtcCollectionAchieveMissionColumn.ID_ITEM_MISSION_FOOTER){
							vis = (mListMode == LIST_MODE_MISSION) ? View.VISIBLE : View.GONE;
						}
					} else {
						// アチーブ
						vis = (mListMode == LIST_MODE_MISSION) ? View.GONE : View.VISIBLE;
						
					}
					column.setVisibility(vis);
					ecc.setVisibility(vis);
					float ds = ecc.getDisplayScale();
					
					// アチーブ開放ボタン
					OpenButton open_btn = (OpenButton)column.findViewById(R.id.open_button);
					// Both buttons start hidden with no listeners, so a recycled row cannot keep a
					// tap handler from another item.
					if(open_btn != null){
						open_btn.setVisibility(View.GONE);
						open_btn.setOnClickListener(null);
						open_btn.setOnTouchListener(null);
					}

					// ミッション進行ボタン
					MissionProgressButton mission_btn = (MissionProgressButton)column.findViewById(R.id.mission_button);
					if(mission_btn != null){
						mission_btn.setVisibility(View.GONE);
						mission_btn.setOnClickListener(null);
						mission_btn.setOnTouchListener(null);
						mission_btn.setIsMask(false);
					}
					
					int columnHeight = 0;

					// Marker ids select the header and footer layouts; any other id is a mission
					// or achievement row.
					switch(item.id){
					// コラムヘッダ
					case EtcCollectionAchieveMissionColumn.ID_ITEM_ACHIEVE_HEADER:
					case EtcCollectionAchieveMissionColumn.ID_ITEM_MISSION_HEADER:
						columnHeight = COLUMN_HEADER_H;
						ecc.setContent(item.id);
						// In all mode the achievement header overlays the mission footer, taking
						// the place of the hidden footer row.
						if (item.id == EtcCollectionAchieveMissionColumn.ID_ITEM_ACHIEVE_HEADER) {
							// 全表示時は実績ヘッダーにミッションフッターを重ねる
							ecc.setOverLayMissionFooter(mListMode == LIST_MODE_ALL);
						}
						break;
					// コラムフッタ
					case EtcCollectionAchieveMissionColumn.ID_ITEM_ACHIEVE_FOOTER:
					case EtcCollectionAchieveMissionColumn.ID_ITEM_MISSION_FOOTER:
						columnHeight = COLUMN_FOOTER_H;
						ecc.setContent(item.id);
						// The mission footer gets height 0 when hidden; below, a zero height
						// becomes a 1-pixel row.
						if (item.id == EtcCollectionAchieveMissionColumn.ID_ITEM_MISSION_FOOTER) {
							vis = (mListMode == LIST_MODE_MISSION) ? View.VISIBLE : View.GONE;
							if(vis == View.INVISIBLE || vis == View.GONE){
								columnHeight = 0;
							}
							ecc.setVisibility(vis);
							column.setVisibility(vis);
						}
						break;
					// それ以外（コラム）
					default:
						// Top and bottom flags from updateListItem choose the separator lines at
						// each end of a group.
						ecc.setSeparator(item.isTop(), item.isBottom());
						int id = item.id;
						if (item.isMission()) {
							columnHeight = COLUMN_MISSION_H;
							// Mission rows show progress, the start time and achieved or unclaimed
							// state.
							boolean is_achieve = isMissionAchieved(id);
							boolean is_not_received = isMissionNotReceived(id);
							Bitmap ico = getIcon(is_achieve, is_not_received);
							ecc.setContent(EtcCollectionAchieveMissionColumn.Mode.COLLECTION_MISSION, ico, id, item.name, item.comment, 
									item.getProgressCnt(), mStartTimeMs, is_achieve, is_not_received);

							// ミッション進行ボタン
							if(mission_btn != null){
								mission_btn.setPosition(position);
								boolean isReceived = isMissionReceived(id);
								// The mission button stays visible until the mission is received,
								// but a listener is attached only while the reward is unclaimed.
								mission_btn.setVisibility(isReceived ? View.GONE : View.VISIBLE);
								mission_btn.setOnClickListener(is_not_received ? this : null);
								mission_btn.setOnTouchListener(is_not_received ? mButtons : null);
								mission_btn.setView_parent(column);
								mission_btn.setProgressCnt(item.getProgressCnt());
								mission_btn.setProgressCntMax(item.getProgressCntMax());
                                mission_btn.invalidate();
                                
                                ecc.setAlready(isReceived);
							}
						} else {
							columnHeight = COLUMN_ACHIEVE_H;
							boolean is_achieve = isAchieved(id);
							boolean is_not_received = isAchieveNotReceived(id);
							Bitmap ico = getIcon(is_achieve, is_not_received);
							ecc.setContent(EtcCollectionAchieveMissionColumn.Mode.COLLECTION_ACHIEVEMENT, ico, id, item.name, item.comment,
									0, 0L, is_achieve, is_not_received);

							// アチーブ開放ボタン
							if(open_btn != null){
								open_btn.setPosition(position);
								// The achievement button shows once it is achieved or unclaimed.
								// Unclaimed rows get a tappable background and no image; claimed
								// rows get only the check image.
								open_btn.setVisibility(is_achieve || is_not_received ? View.VISIBLE : View.GONE);
								int img = (is_not_received) ? 0 : R.drawable.ic_check04;
								open_btn.setImageResource(img);    
								int bg = (is_not_received) ? R.drawable.selector_bt_24_a : 0;
								open_btn.setBackgroundResource(bg);
								open_btn.setOnClickListener(is_not_received ? this : null);
								open_btn.setOnTouchListener(is_not_received ? mButtons : null);
								open_btn.setView_parent(column);
								open_btn.invalidate();
							}
						}
						break;
					}
					
					// A hidden row always gets height 0, whatever its type.
					if(column.getVisibility() == View.GONE){
						columnHeight = 0;
					}

					ViewGroup.LayoutParams layoutParams = ecc.getLayoutParams();
					ViewGroup.LayoutParams layoutParams1 = column.getLayoutParams();
					// A height of 0 becomes 1 pixel rather than 0. For example, a mission row in
					// achieve mode is GONE and collapses to 1 pixel.
					layoutParams1.height = (columnHeight > 0) ? (int)(columnHeight * ds) : 1;
					layoutParams.height = (columnHeight > 0) ? (int)(columnHeight * ds) : 1;
					
					boolean isBtnVisible = (columnHeight > 0);

					if(open_btn != null){
						// Buttons on collapsed or hidden rows are sized to 0 so they take no
						// space; the mission button keeps its width and loses only its height.
						int btnSize = (isBtnVisible && open_btn.getVisibility() != View.GONE) ? (int)(70 * ds) : 0;
						open_btn.getLayoutParams().width = btnSize;
						open_btn.getLayoutParams().height = btnSize; 
					}
					if(mission_btn != null){
						int w = (int)(98 * ds);
						int h = (isBtnVisible && mission_btn.getVisibility() != View.GONE) ? (int)(64 * ds) : 0;
						mission_btn.getLayoutParams().width = w;
						mission_btn.getLayoutParams().height = h;
					}

					ecc.invalidate();
				}

			}
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored while a request or the receive-all chain holds the click lock.
			if (!isLockButton()) {		
				if (v instanceof MissionProgressButton) {
					MissionProgressButton btn = (MissionProgressButton)v;
					// The button's stored list position finds the item, so the right row is used
					// even after the view is recycled.
					CollectionListItem item = getItem(btn.getPosition());
					if(item != null){
						startRestMission(item.id, btn);
						return;
					}
				}
				
				if (v instanceof OpenButton) {
					final OpenButton btn = (OpenButton)v;
					
					MyLog.DebugLog(TAG, "open_btn position:" + btn.getPosition());
					
					final CollectionListItem item = getItem(btn.getPosition());
					if(item != null){
						// If the item limit would be passed, the claim waits for the dialog and
						// starts only on a positive answer. Otherwise it starts at once.
						boolean isOver = checkAchieveReceiveLimitOver(item.id, new MyDialogCallbacks() {
	
							@Override
							public void onDialogClicked(String tag, Bundle args,
									int which, boolean isChecked) {
								if(which == AlertDialog.BUTTON_POSITIVE){
									// 受け取り
									startRestAchieve(item.id, btn);
								}
							}
	
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
							
						});
						
						if(!isOver){
							startRestAchieve(item.id, btn);
						}
					}
				}
			}
		}

		/**
		 * Locks buttons and plays the click sound before the request; the success path unlocks
		 * them.
		 */
		public void startRestAchieve(int item_id, OpenButton btn) {
			setButtons(false);
			removeArrow();
			
			SoundManager.getInstance().playSe(SoundManager.Se.CLICK_BUTTON);
			
			receiveRestAchieve(item_id, btn.getPosition(), btn.getView_parent());
		}

		/**
		 * Stores the target in the mOpen fields, because the callback and the retry dialog read
		 * them rather than the arguments.
		 */
		private void receiveRestAchieve(int item_id, int position, View parent) {
			mOpenItemId = item_id;
			mOpenPosition = position;
			mOpenViewParent = parent;

			final RestManager restMan = RestManager.getInstance();
			Context context = getContext();
			final UserManager userMan = UserManager.getInstance();
			RestOperation op = userMan.setRestReceiveAchievement(context, restMan, item_id);
			
			// During the tutorial the request skips its master version check.
			if(isTutorial()){
				op.setIsDisableMasterVersionCheck(true);
			}

			op.setIsShowErrorDialog(false);
			op.setIsDisableDataMismatchCheck(true);
			// The manager is locked before start; the false passed to start differs from the list
			// refresh, which passes true.
			restMan.setLock();
			restMan.start(new IRestManagerCallback(){

				@Override
				public void complete(int resultCode) {
					int code = userMan.getResultCode();
					if(resultCode == 0){
						// A finished request whose result code does not count as success shows the
						// data mismatch notice instead of updating the row.
						if(ReceiveAchievementOperation.isSuccess(code)){
							receiveSuccess();
							recievedNewAchieve(mOpenPosition, mOpenViewParent);
							notifyDataSetChanged();
							mOpenItemId = 0;
							mOpenPosition = 0;
							mOpenViewParent = null;
							// When tutorial flag 140 is set, buttons and the receive-all mask are
							// fully restored; otherwise only the click lock is released.
							if(TutorialManager.getFlag(140)){
								setButtons(true);
								setAllOpenButton();
							}else{
								bClickLock = false;
							}
						}else{
							// Buttons stay locked on this path.
							MyDialogCreator mdc = MyDialogCreator.getInstance();
				            mdc.showDialog(EtcCollectionAchieveFragment.this, GameConsts.DIALOG_NOTICE_DATA_MISMATCH, "notice_data_mismatch_dialog");
						}
					}else{
						// The retry repeats the request from the stored mOpen fields; cancelling
						// leaves buttons locked.
						RestManager.showRetryDialog(EtcCollectionAchieveFragment.this, new MyDialogCallbacks(){

							@Override
							public void onDialogClicked(String tag, Bundle args, int which,	boolean isChecked) {
								receiveRestAchieve(mOpenItemId, mOpenPosition, mOpenViewParent);
							}

							@Override
							public void onDialogCancelled(String tag, Bundle args) {
								
							}});				
					}
				}
			}, false);
		}
		
		/**
		 * Redraws the row, refreshes the counters and opens the reward dialog. During receive-all
		 * the parent is null, and updateColumn then does nothing.
		 */
		private void recievedNewAchieve(int position, View parent){
			CollectionListItem item = getItem(position);
			
			MyLog.DebugLog(TAG, "recievedNewAchieve["+item+"]");
			
			if (item != null) {
				RelativeLayout column = (RelativeLayout)parent;
				updateColumn(column, position);
				updateState();
				showAchievementDialog(item.id);
			}
			
		}
		
		/**
		 * Same entry steps as startRestAchieve, for missions.
		 */
		public void startRestMission(int item_id, MissionProgressButton btn) {
			setButtons(false);
			removeArrow();
			SoundManager.getInstance().playSe(SoundManager.Se.CLICK_BUTTON);

			receiveRestMission(item_id, btn.getPosition(), btn.getView_parent());
		}

		/**
		 * Works like receiveRestAchieve. A success always restores buttons and the receive-all
		 * mask.
		 */
		private void receiveRestMission(int item_id, int position, View parent) {
			mOpenItemId = item_id;
			mOpenPosition = position;
			mOpenViewParent = parent;

			Context context = getContext();
			final RestManager restMan = RestManager.getInstance();
			final UserManager userMan = UserManager.getInstance();
			// Only the data mismatch check is turned off here; error dialogs and the tutorial
			// version check keep their defaults.
			userMan.setRestReceiveMission(context, restMan, item_id).setIsDisableDataMismatchCheck(true);
			restMan.setLock();
			restMan.start(new IRestManagerCallback(){

				@Override
				public void complete(int resultCode) {
					int code = userMan.getResultCode();
					if(resultCode == 0){
						if(ReceiveMissionOperation.isSuccess(code)){
							recievedMission(mOpenPosition, mOpenViewParent);
							notifyDataSetChanged();
							mOpenItemId = 0;
							mOpenPosition = 0;
							mOpenViewParent = null;
							setButtons(true);
							setAllOpenButton();
						}else{
							MyDialogCreator mdc = MyDialogCreator.getInstance();
							switch(code){
							// Code 20 is the mission receive limit. Its notice uses TAG_REFRESH,
							// so clicking it reloads the list, and buttons stay locked until that
							// reload succeeds.
							case 20:
								// ミッション受け取り上限
								mdc.createDecorationDialog(EtcCollectionAchieveFragment.this, 
										TAG_REFRESH, 
										R.string.dialog_mission_limitover_notice_title, 
										R.string.dialog_mission_limitover_notice_message, false, Color.RED);
								break;
							// Other failure codes only unlock the buttons.
							default:
								setButtons(true);
								break;
							}
						}
					}else{
						RestManager.showRetryDialog(EtcCollectionAchieveFragment.this, new MyDialogCallbacks(){

							@Override
							public void onDialogClicked(String tag, Bundle args, int which,	boolean isChecked) {
								receiveRestMission(mOpenItemId, mOpenPosition, mOpenViewParent);
							}

							@Override
							public void onDialogCancelled(String tag, Bundle args) {
								
							}});				
					}
				}
			}, false);
		}
		
		/**
		 * Marks the local MissionInfo as received, so the counters and icons change without a
		 * server reload. Only when a row view was given is it redrawn directly.
		 */
		private void recievedMission(int position, View parent){
			
			CollectionListItem item = getItem(position);

			if (item != null) {
				MissionInfo minfo = findMission(item.id);
				if(minfo != null){
					// 受け取り済みにする
					minfo.setStatus(MissionInfo.STATE_RECEIVED);
					if(parent != null){
						RelativeLayout column = (RelativeLayout)parent;
						updateColumn(column, position);
					}
					updateState();
					showMissionDialog(item.id);
				}
			}
		}
		
		/**
		 * Adds rows one at a time through the single-item add.
		 */
		public void add(ArrayList<CollectionListItem> list_item) {
			for (CollectionListItem item : list_item) {
				add(item);
			}
		}

		/**
		 * Returns null; this adapter draws rows through updateColumn and does not use a column
		 * mode.
		 */
		@Override
		EtcCollectionColumn.Mode getMode() {
			return null;
		}
	}

}

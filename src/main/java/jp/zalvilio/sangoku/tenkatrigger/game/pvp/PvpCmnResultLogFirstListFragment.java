/*
 * Shows one opponent's PvP result log as a list and opens a detail overlay for a tapped entry.
 * onCreateView builds the header, title, footer and bottom-space rows, the overlay views and a
 * message handler. resumeSetList, run from onResume, attaches those rows, reads the opponent uid
 * and result mode from the arguments, fills the adapter from PvpUserManager's backup data and
 * starts listening to back-stack changes; onPause undoes all of this. Row taps and back-stack
 * changes post SHOW or HIDE messages, which the handler turns into show and hide calls on
 * PvpCmnResultLogSecondViews.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm.PvpResultMode;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogFirstColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogFirstHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogSecondViews;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 対戦・結果 リスト画面フラグメント
 */
public class PvpCmnResultLogFirstListFragment extends MyListFragment implements FragmentManager.OnBackStackChangedListener, AdapterView.OnItemClickListener, PvpCmnResultLogSecondViews.Callback {
	public static final String TAG = PvpCmnResultLogFirstListFragment.class.getSimpleName();
	private static final boolean IS_LOG = false;
	private static final int LAYOUT_ID = R.layout.fragment_pvp_cmn_result_log_first_list;
	private static final int LIST_W = 606;				//!< リスト幅
	/**
	 * Unscaled row size; getView multiplies both by the display scale and rounds.
	 */
	private static final int COLUMN_W = 606;
	private static final int COLUMN_H = 168;
	private static final int LIST_MARGIN_TOP = 97;		//!< リストマージン(上)
	private static final int BOTTOM_SPACE_H = 120;		//!< リスト下部空き高
	private RelativeLayout mHeader;						//!< ヘッダー
	private RelativeLayout mFooter;						//!< フッター
	private RelativeLayout mTitleLayout;				//!< タイトル
	private PvpCmnResultLogFirstHeader mTitle;
	private Space mBottomSpace;							//!< リスト下部空き
	private PvpCmnResultLogSecondViews mSecViews;
	/**
	 * Opponent uid read from the arguments in resumeSetList; getUidKey returns 0 until then.
	 */
	private long mUidKey;
	/**
	 * Back-stack count recorded at the first change seen; 0 means no count has been recorded yet.
	 */
	private int mStackCnt;
	private MyHandler mMyHandler;
	/**
	 * Runs show and hide on the looper of the thread that created it in onCreateView. The weak
	 * reference keeps queued messages from holding the fragment alive.
	 */
	private static class MyHandler extends Handler {
		public static final int SHOW_FRAGMENT = 0;
		public static final int HIDE_FRAGMENT = 1;
		WeakReference<PvpCmnResultLogFirstListFragment> mFragment;
		MyHandler(PvpCmnResultLogFirstListFragment f) {
			mFragment = new WeakReference<PvpCmnResultLogFirstListFragment>(f);
		}
		@Override
		public void handleMessage(Message msg) {
			PvpCmnResultLogFirstListFragment fragment = mFragment.get();
			// Drops messages once the fragment is gone, being removed, or past onDestroyView,
			// which nulls mMyHandler.
			if (fragment == null || fragment.isRemoving() || !fragment.isAliveMyHandler()) {
				return;
			}
			switch (msg.what) {
				case SHOW_FRAGMENT: {
					Bundle args = msg.getData();
					// The log id travels in the data bundle and the start y in arg1, both set by
					// onItemClick.
					long log1_id = args.getLong("bundle_key_pvp_log1_id");
					fragment.onShow(msg.arg1, log1_id);
					break;
				}
				case HIDE_FRAGMENT: {
					fragment.onHide();
					break;
				}
			}//switch
		}
	}
	/**
	 * True from onCreateView until onDestroyView.
	 */
	boolean isAliveMyHandler() {return mMyHandler != null;}
	public PvpCmnResultLogFirstListFragment() {
	}
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LAYOUT_ID, null);
		// Created before any click or back-stack callback can post to it.
		mMyHandler = new MyHandler(this);
		//------------------------------------------------------------
		mSecViews = new PvpCmnResultLogSecondViews(this, v);
		//------------------------------------------------------------
		int list_margin_top = LIST_MARGIN_TOP;
		RelativeLayout animation_layout = (RelativeLayout)v.findViewById(R.id.animation_layout);
		super.setLayoutParams(animation_layout, 	LIST_W, 	ViewGroup.LayoutParams.MATCH_PARENT, 			0,list_margin_top,0,0, 					null);
		LayoutUtil.setLayoutAnimationListener(animation_layout, new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Plays the menu-open sound only when the list area's layout animation has
				// finished.
				playSe(SoundManager.Se.OPEN_MENU);
			}
		});
		//------------------------------------------------------------
		Context	context = getActivity().getApplicationContext();
		float display_scale = ScreenManager.getInstance().getDisplayScale();
		// Scaled with rounding: at scale 1.5, 606*1.5+0.5 = 909.5 gives 909 and 42*1.5+0.5 = 63.5
		// gives 63.
		int col_w = (int)(COLUMN_W*display_scale+0.5f);
		int col_h = (int)(42*display_scale+0.5f);
		//ＥＴＣ項目ヘッダー
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(col_w,col_h);
		mHeader = (RelativeLayout)inflater.inflate(R.layout.list_column_pvp_cmn_result_log_first_header, null);
		mHeader.setLayoutParams(params);
		PvpListHeader pvp_header = (PvpListHeader)mHeader.findViewById(R.id.header);
		super.setLayoutParams(pvp_header, 	600,42);
		pvp_header.setType(PvpListHeader.Type.HEADER);
		//ＥＴＣ項目フッター
		mFooter = (RelativeLayout)inflater.inflate(R.layout.list_column_pvp_cmn_result_log_first_header, null);
		mFooter.setLayoutParams(params);
		PvpListHeader pvp_footer = (PvpListHeader)mFooter.findViewById(R.id.header);
		super.setLayoutParams(pvp_footer, 	600,42);
		pvp_footer.setType(PvpListHeader.Type.FOOTER);
		//------------------------------------------------------------
		col_h = (int)(128*display_scale+0.5f);
		//タイトル
		params = new AbsListView.LayoutParams((int)(608*display_scale+0.5f),col_h);
		mTitleLayout = (RelativeLayout)inflater.inflate(R.layout.list_column_pvp_cmn_result_log_first_header_title, null);
		mTitleLayout.setLayoutParams(params);
		mTitle = (PvpCmnResultLogFirstHeader)mTitleLayout.findViewById(R.id.title);
		super.setLayoutParams(mTitle, 	608,128);
		
		// Clipping is off so that content drawn by these rows is not cut at their bounds.
		mHeader.setClipChildren(false);
		mHeader.setClipToPadding(false);
		mFooter.setClipChildren(false);
		mFooter.setClipToPadding(false);
		mTitleLayout.setClipChildren(false);
		mTitleLayout.setClipToPadding(false);
		//------------------------------------------------------------
		params = new AbsListView.LayoutParams(0,(int)(BOTTOM_SPACE_H*display_scale+0.5f));
		mBottomSpace = new Space(context);
		mBottomSpace.setLayoutParams(params);
		//------------------------------------------------------------
		setHomeButtonsState(true, true, false,false);
		return v;
	}
	/**
	 * ヘッダー？初期設定
	 * @param lyt_header ヘッダー(フッター)レイアウト
	 */
	private void drawHeader(View lyt_header) {
		// A missing view or a failed cast is printed and ignored, so one broken row does not stop
		// the list.
		if (lyt_header != null) {
			try {
				PvpListHeader pvp_header = (PvpListHeader)lyt_header.findViewById(R.id.header);
				pvp_header.drawHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	public long getUidKey() {return mUidKey;}
	/**
	 * onResume時処理内容 （必ずしもonResume時無くても良い）
	 */
	protected void resumeSetList() {
		// Header and footer views are added before setListAdapter. Because onPause clears the
		// adapter, every resume repeats this order.
		attachForListView();
		Bundle args = getArguments();
		long uid_key = args.getLong("bundle_key_pvp_matching_uid");
		mUidKey = uid_key;
		// May be null when the argument matches neither result-mode constant.
		PvpResultMode result_mode = getResultMode(args);
		mTitle.setResult(result_mode,uid_key);
		//====================================================
		PvpUserManager pvp_man = PvpUserManager.getInstance();
		ArrayList<PvpLog1> log1_list = pvp_man.getBackupLog1List(uid_key);
		//---------------------------------------
		Context	context = getActivity().getApplicationContext();
		// This is null on the first resume and after every onPause, since detachFromListView
		// clears the adapter, so the list is rebuilt from current backup data.
		ListAdapter<PvpLog1> adapter = (ListAdapter<PvpLog1>)getListAdapter();
		if (adapter == null) {
			ArrayList<PvpUnit> pvp_unit_list = pvp_man.getBackupEnemyUnit(uid_key);
			// Every log with a positive chara_id1 gets one equip state per enemy unit, indexed by
			// unit position. For example, with 3 units each such log receives states for indexes
			// 0, 1 and 2; logs with id 0 or less are left unchanged.
			if (!log1_list.isEmpty()) {
				int len = pvp_unit_list.size();
				for(PvpLog1 log1:log1_list) {
					int cid=log1.getChara_id1();
					if (cid > 0) {
						//******************** 装備情報設定 ********************
						for(int i=0;i<len;++i) {
							PvpUnit pu = pvp_unit_list.get(i);
							int equip_state = EquipmentUtility.getEquipState(pu.getEquip_item_ids());
							log1.setEquipItemState(i, equip_state);
						}
					}
				}
			}
			adapter = new ListAdapter<PvpLog1>(context, log1_list);
		}
		setListAdapter(adapter);
		FragmentManager manager = getFragmentManager();
		// Registered here and removed in onPause, so back-stack changes made while paused are not
		// counted.
		manager.addOnBackStackChangedListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		resumeSetList();
	}
	@Override
	public void onPause() {
		super.onPause();
		//------------------------------------------------------------
		detachFromListView();
		FragmentManager manager = getFragmentManager();
		manager.removeOnBackStackChangedListener(this);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the overlay. Nulling mMyHandler also makes any message still queued return
		// without acting.
		if (mSecViews != null) {
			mSecViews.release();
			mSecViews = null;
		}
		mHeader = null;
		mFooter = null;
		mTitleLayout = null;
		mTitle = null;
		mBottomSpace = null;
		mMyHandler = null;
	}
	@Override
	public void onSetScene(long log1_uid) {
		Bundle args = getArguments();
		// Writes the log id into this fragment's own arguments bundle, which is then passed to the
		// second log scene.
		args.putLong("bundle_key_pvp_log1_id", log1_uid);
		setScene(IGameSceneId.GAME_SCENE_ID_PVP_RESULT_LOG_SECOND,R.id.fragment_container, MyFragmentManager.AnimationType.SLOW_ALPHA, args);
	}
	@Override
	public void onBackStackChanged() {
		FragmentManager manager = getFragmentManager();
		boolean is_firstShow = false;
		int cnt = manager.getBackStackEntryCount();
		// The count at the first change becomes the baseline. After that, a count above it
		// disables the list, and a count at or below it re-enables the list and hides the overlay.
		// For example, with baseline 2, a push to 3 disables the list and popping back to 2 posts
		// HIDE.
		if (mStackCnt == 0) {
			mStackCnt = cnt;
			is_firstShow = true;
		}
		boolean enabled = mStackCnt >= cnt;
		ListView lv = getListView();
		if (lv != null) {
			lv.setEnabled(enabled);
		}
		//今回の数＜＝スタック数の時、自身が表示される時
		if (enabled && !is_firstShow) {
			// Not sent on the first change, which only records the baseline.
			mMyHandler.sendEmptyMessage(MyHandler.HIDE_FRAGMENT);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only item rows carry a column tag, set in getView; a view without a tag is ignored.
		PvpCmnResultLogFirstColumn	column = (PvpCmnResultLogFirstColumn)view.getTag();
		if (column != null) {
			playSe(SoundManager.Se.TOUCH_MENU);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			// Start y is the row's window top minus its height plus 24 scaled units. With top 500,
			// height 252 and scale 1.5, this is 500-252+36 = 284.
			int starty = location[1]-view.getHeight()+(int)(24*DISPLAY_SCALE);
			Message msg = new Message();
			msg.what = MyHandler.SHOW_FRAGMENT;
			msg.arg1 = starty;
			long log1_id = column.getUid();
			Bundle args = new Bundle();
			args.putLong("bundle_key_pvp_log1_id", log1_id);
			// The handler reads only the log id from this bundle.
			args.putBoolean("is_show_home_button", false);
			msg.setData(args);
			// Posted rather than called directly, so the overlay opens after this click callback
			// returns.
			mMyHandler.sendMessage(msg);
		}
	}
	void onShow(int start_y,long log1_id) {
		mSecViews.show(start_y,log1_id);
	}
	void onHide() {
		mSecViews.hide();
	}
	public void attachForListView() {
		// Does nothing unless the fragment is resumed.
		if (isResumed()) {
			ListView lv = getListView();
			if (lv != null) {
				lv.setOnItemClickListener(this);
				lv.setClickable(false);
				drawHeader(mHeader);
				drawHeader(mFooter);
				try {
					// Header and title go above the items; footer and bottom space go below. An
					// add failure is printed and the rest are skipped.
					lv.addHeaderView(mHeader,null,false);
					lv.addHeaderView(mTitleLayout,null,false);
					lv.addFooterView(mFooter,null,false);
					lv.addFooterView(mBottomSpace,null,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void detachFromListView() {
		ListView lv = getListView();
		if (lv != null) {
			lv.setOnScrollListener(null);
			lv.setOnItemClickListener(null);
			try {
				lv.removeHeaderView(mHeader);
				lv.removeHeaderView(mTitleLayout);
				lv.removeFooterView(mFooter);
				lv.removeFooterView(mBottomSpace);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clears the row views so none are reused with the next adapter.
			lv.removeAllViewsInLayout();
		}
		// Forces resumeSetList to build a new adapter on the next resume.
		setListAdapter(null);
	}
	PvpResultMode getResultMode(Bundle args) {
		// A missing key reads as 0, and any value other than the two constants gives a null mode.
		int pvp_mode = args.getInt("bundle_key_pvp_result_mode");
		PvpResultMode result_mode = null;
		switch(pvp_mode) {
			case PvpConsts.PVP_RESULT_MODE_DEFENSE:result_mode=PvpResultMode.DEFENSE;break;
			case PvpConsts.PVP_RESULT_MODE_BATTLE:result_mode=PvpResultMode.BATTLE;break;
			default:break;
		}
		return result_mode;
	}
	/**
	 * Builds each log row at a fixed scaled size and reuses recycled rows through their tag.
	 */
	static class ListAdapter<T> extends MyArrayAdapter<T>{
		@SuppressWarnings("hiding")
		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_cmn_result_log_first;
		public ListAdapter(Context	context, ArrayList<T> objects) {
			super(context, COLUMN_LAYOUT_ID, objects);
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PvpLog1 log = (PvpLog1)getItem(position);
			PvpCmnResultLogFirstColumn list_column;
			// A new row is inflated only when no recycled view is given; a recycled row's tag is
			// the row itself.
			if (convertView == null){
				float display_scale = ScreenManager.getInstance().getDisplayScale();
				int w = (int)(COLUMN_W*display_scale+0.5f);
				int h = (int)(COLUMN_H*display_scale+0.5f);
				LayoutInflater inflater = getLayoutInflater();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(w,h);
				list_column = (PvpCmnResultLogFirstColumn)inflater.inflate(COLUMN_LAYOUT_ID, null);
				list_column.setLayoutParams(params);
				list_column.setTag(list_column);
			} else {
				list_column = (PvpCmnResultLogFirstColumn)convertView.getTag();
			}
			list_column.setLog(log);
			return list_column;
		}
		@Override
		public boolean isEnabled(int position) {
			PvpLog1 log = (PvpLog1)getItem(position);
			// A log that is not clickable gives a disabled row, and ListView delivers no item
			// clicks to disabled rows.
			return log.isEventClickable() && super.isEnabled(position);
		}
	}
}

/*
 * Shows a scrollable list of result log entries (RvrLog1) below a window with the player's sortie
 * summary and up to five sortie character icons. onCreateView builds the window, character icons,
 * footer and spacer views from RvrUserManager data; onResume sorts the log list, copies each
 * entry's enemy unit data, marks army-count changes, builds the adapter and adds the header and
 * footers; onPause removes them and clears the adapter. A row tap posts a SHOW message through
 * MyHandler to open RvrCmnResultLogSecondViews; a return of the back stack to its first recorded
 * depth posts HIDE. Long-pressing a character icon opens a character card dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCmnResultLogFirstColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCmnResultLogFirstListWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCmnResultLogFirstListWindowChara;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCmnResultLogSecondViews;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrListHeader;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Back stack changes enable or disable the list and hide the detail views;
 * RvrCmnResultLogSecondViews.Callback calls onSetScene to move to the detail scene.
 */
public class RvrCmnResultLogFirstListFragment extends MyListFragment implements
		FragmentManager.OnBackStackChangedListener,
		AdapterView.OnItemClickListener,
		View.OnLongClickListener,
		RvrCmnResultLogSecondViews.Callback {
	
	
	// ***************************
	// 定数DefConst
	// ***************************
	private static final boolean IS_LOG = false;
	public static final String TAG = RvrCmnResultLogFirstListFragment.class.getSimpleName();
	
	/**
	 * Sets the size of the character view array and the bound of the icon loop; the loop also
	 * stops at the length of SORTIE_CHARA_VIEW_ID_TBL, leaving any extra slots null.
	 */
	public static final int MAX_SORTIE_NUM	= 5;
	
	/**
	 * Sizes are in unscaled units; COLUMN_W and COLUMN_H are multiplied by the display scale and
	 * rounded before use as pixels.
	 */
	private static final int LIST_W	= 606;
	private static final int COLUMN_W = LIST_W;
	private static final int COLUMN_H = 168;
	// 画面上部headerとの間スペース
	private static final int HEADER_SPACE_H	= 176;
	private static final int BOTTOM_SPACE_H = 120;
	
	private static final int LAYOUT_ID = R.layout.fragment_rvr_cmn_result_log_first_list;
	private static final int VIEW_ID = 1027;
	
	/**
	 * Top margin of the list's animation layout, 97 units.
	 */
	private static final int LIST_MARGIN_TOP = 85 + 12;
	
	// 出陣武将表示用ColumnViewIDリスト
	private static final int[] SORTIE_CHARA_VIEW_ID_TBL = {
		R.id.sortie_chara1,
		R.id.sortie_chara2,
		R.id.sortie_chara3,
		R.id.sortie_chara4,
		R.id.sortie_chara5,
	};
	
	
	// ***************************
	// メンバ変数Member
	// ***************************
	private RvrCmnResultLogFirstListWindow mWindow;					// 当該報告書 個別情報ウィンドウ
	/**
	 * Indexed like SORTIE_CHARA_VIEW_ID_TBL, so onLongClick can map a matching view id's position
	 * to its icon.
	 */
	private final RvrCmnResultLogFirstListWindowChara[] mRvrCmnResultLogFirstListWindowCharaArray = new RvrCmnResultLogFirstListWindowChara[MAX_SORTIE_NUM];	// 出陣キャラ情報
	
	private RelativeLayout mFooter;
	private MyHandler mMyHandler;
	/**
	 * Back stack depth recorded on the first onBackStackChanged call; later depths above it mean
	 * another fragment sits on top.
	 */
	private int mStackCnt;
	
	/**
	 * Last character card shown; dismissed in onDestroyView.
	 */
	private DialogFragment mDialog;
	private Space mHeaderSpace;
	private Space mBottomSpace;
	
	private RvrCmnResultLogSecondViews mSecViews;
	
	
	// ***************************
	// 関数Function
	// ***************************
	/*package*/boolean isAliveMyHandler() {
		// MyHandler checks this to drop messages that arrive after onDestroyView has cleared
		// mMyHandler.
		return (mMyHandler != null);
	}
	
	/**
	 *  Called when fragement is attached to activity
	 * */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment#getFragmentTag()
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back button shown and enabled; home button hidden and disabled.
		setHomeButtonsState(true, true, false, false);
	}

	/**
	 *  Sets the visibility and enabled state of the back and home buttons
	 * */
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {
		// Before mCallback is set nothing is changed.
		if (mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LAYOUT_ID, null);
		v.setId(VIEW_ID);
		setViewId(VIEW_ID);
		
		// Lives until onDestroyView; messages are handled only while it is non-null.
		mMyHandler = new MyHandler(this);
		mSecViews = new RvrCmnResultLogSecondViews(this, v);
		
		RelativeLayout animLayout = (RelativeLayout) v.findViewById(R.id.animation_layout);
		setLayoutParams(animLayout, LIST_W, -1, 0, LIST_MARGIN_TOP, 0, 0, null);
		LayoutUtil.setLayoutAnimationListener(animLayout, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The open-menu sound plays when the list's layout animation ends.
				playSe(SoundManager.Se.OPEN_MENU);
			}
		});
		
		
		
		Context context = getActivity().getApplicationContext();
		float ds = ScreenManager.getInstance().getDisplayScale();
		// Set the custom list footer
		AbsListView.LayoutParams fp = new AbsListView.LayoutParams(Math.round(COLUMN_W * ds), Math.round((COLUMN_H/4) * ds));
		mFooter = (RelativeLayout) inflater.inflate(R.layout.list_column_rvr_cmn_result_log_first_header, null);
		mFooter.setLayoutParams(fp);
		// フッターの設定
		RvrListHeader ftr = (RvrListHeader) mFooter.findViewById(R.id.header);
		// The footer header is 6 units narrower than the list, 600 wide.
		setLayoutParams(ftr, LIST_W - 6, (COLUMN_H/4));
		ftr.setType(PvpListHeader.Type.FOOTER);
		
		// The player's own units; the first MAX_SORTIE_NUM fill the icon slots in order.
		ArrayList<RvrUnit> ru_array = RvrUserManager.getInstance().getUnitList();
		int ru_size = ru_array.size();
		
		// 当該報告書 個別情報ウィンドウ
		mWindow = (RvrCmnResultLogFirstListWindow) v.findViewById(R.id.window);
		// Top margin works out to 200 − 114 = 86 units.
		setLayoutParams(mWindow, 640, 196, 0, 200 - 114, 0, 0);
		setWindowInfo(ru_array);
		
		// 出陣キャラ情報の初期化
		RvrCmnResultLogFirstListWindowChara wc;
		int left_margin = 80;
		for (int i = 0; i < MAX_SORTIE_NUM; i++) {
			if (i >= SORTIE_CHARA_VIEW_ID_TBL.length)
				break;
			
			wc = (RvrCmnResultLogFirstListWindowChara) v.findViewById(SORTIE_CHARA_VIEW_ID_TBL[i]);
			wc.setOnLongClickListener(this);
			wc.setEnabled(true);
			wc.setVisibility(View.VISIBLE);
			
			RvrUnit ru = null;
			// Slots past the end of the unit list get no unit and are disabled but stay visible.
			if (i < ru_size)
				ru = ru_array.get(i);
			
			if (ru != null)
				wc.setInfo(ru);
			else
				wc.setEnabled(false);
			
			// キャラ幅80 + 間隔20
			if (i != 0) {
				left_margin += (80 + 20);
			}
			
			setLayoutParams(wc, 80, 80, left_margin, 168, 0, 0);
			mRvrCmnResultLogFirstListWindowCharaArray[i] = wc;
		}
		
		// Set the header space
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(0, Math
				.round(HEADER_SPACE_H * ds));
		mHeaderSpace = new Space(context);
		mHeaderSpace.setLayoutParams(lp);

		// Set the bottom space
		AbsListView.LayoutParams bs = new AbsListView.LayoutParams(0, Math
				.round(BOTTOM_SPACE_H * ds));
		mBottomSpace = new Space(context);
		mBottomSpace.setLayoutParams(bs);
		
		return v;
	}
	
	/**
	 * A failed cast or lookup is caught and printed, so attachForListView still adds the header
	 * and footers.
	 */
	private void drawHeader(View lyt_header) {
		// ヘッダーを描画
		if (lyt_header != null) {
			try {
				RvrListHeader hdr = (RvrListHeader) lyt_header.findViewById(R.id.header);
				hdr.drawHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Header and footers are added here on every resume because onPause removes them.
		attachForListView();
		
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		ArrayList<RvrLog1> list = rvrMan.getLog1List();
		// Sorts the manager's own list in place, so the new order is shared with every other
		// holder of that list.
		Collections.sort(list, RvrUtility.getRvrResultLog1Comparator());
		
		Context context = getActivity().getApplicationContext();
		
		ListAdapter<RvrLog1> adapter = (ListAdapter<RvrLog1>) getListAdapter();
		
		// detachFromListView clears the adapter on pause, so this runs on each resume and
		// re-copies enemy data; with no entries no adapter is built and the list stays empty.
		if ((adapter == null) && (list != null) && (list.size() > 0)) {
			if (!list.isEmpty()) {
				int list_size = list.size();
				for (int idx = 0; idx < list_size; idx++) {
					RvrLog1 log1 = list.get(idx);
					int sort_num = log1.getSort_num();
					// Enemy units are looked up by the entry's sort_num.
					ArrayList<RvrUnit> units = rvrMan.getEnemyUnitList(sort_num);
					int len = units.size();
					
					int cid = log1.getChara_id1();
					
					// 大将キャラIDが有効な場合のみ敵ユニット情報を設定
					if (cid > 0) {
						// Unit i fills slot i of the log entry: character id, level and equipment
						// state.
						for (int i = 0; i < len; i++) {
							RvrUnit ru = units.get(i);
							log1.setChara_id(i, ru.getChara_id());
							log1.setChara_level(i, ru.getLevel());
							int equip_state = EquipmentUtility.getEquipState(ru.getEquip_item_ids());
							log1.setEquipItemState(i, equip_state);
						}
					}
				}
				
				// Done once all entries are filled, before the adapter is built.
				setDiffArmyCount(list);
			}
			
			adapter = new ListAdapter<RvrLog1>(context, list);
		}
			
		// May set null when there are no entries.
		setListAdapter(adapter);
		
		FragmentManager fm = getFragmentManager();
		// Registered on resume and removed on pause, so back stack changes are seen only while
		// resumed.
		fm.addOnBackStackChangedListener(this);
	}
	
	/**
	 * Walks from the last entry to the first and stores on each entry the sign of its army count
	 * minus the count of the entry after it. For counts [120, 100, 100], index 1 gets 0 and index
	 * 0 gets 1; the last entry is never written.
	 */
	private void setDiffArmyCount(ArrayList<RvrLog1> list) {
		// 総兵力変動を設定
		int num = list.size();
		
		// Fewer than two entries leaves nothing to compare.
		if (2 > num) {
			return;
		}
		
		RvrLog1 log1 = list.get(num - 1);
		int prev_army = log1.getArmy_count();
		
		for (int i = (num - 2); i >= 0; i--) {
			RvrLog1 log = list.get(i);
			int army = log.getArmy_count();
			
			int diff = (army - prev_army);
			// Stored as a byte: 1 for a rise, −1 for a drop, 0 for no change.
			log.setDiff_army((byte) ((diff == 0) ? 0 : ((diff > 0) ? 1 : -1)));
			
			prev_army = army;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the adapter here is what makes onResume rebuild it.
		detachFromListView();
		
		FragmentManager fm = getFragmentManager();
		fm.removeOnBackStackChangedListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Makes isAliveMyHandler false, so messages still queued are ignored.
		mMyHandler = null;
		
		if (mSecViews != null) {
			mSecViews.release();
			mSecViews = null;
		}
		
		if (mDialog != null) {
			// dismissAllowingStateLoss does not throw when the activity state has already been
			// saved.
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
		
		mFooter = null;
		mHeaderSpace = null;
		mBottomSpace = null;
		
		mWindow = null;
		Utility.cleanupArray(mRvrCmnResultLogFirstListWindowCharaArray);
	}

	@Override
	public void onSetScene(long log1_uid, int sort_num) {
		// 詳細報告書Fragmentへ
		Bundle args = getArguments();
		// Uses the same keys that onItemClick and MyHandler use.
		args.putLong("bundle_key_rvr_log1_uid", log1_uid);
		args.putInt("bundle_key_rvr_sort_num", sort_num);
		setScene(IGameSceneId.GAME_SCENE_ID_RVR_RESULT_LOG_SECOND, R.id.fragment_container, MyFragmentManager.AnimationType.SLOW_ALPHA, args);
	}
	
	/**
	 * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
	 * */
	@Override
	public void onBackStackChanged() {
		FragmentManager manager = getFragmentManager();
		int cnt = manager.getBackStackEntryCount();
		
		boolean is_first_show = false;
		// The first call takes the current depth as the baseline and posts no HIDE.
		if (mStackCnt == 0) {
			mStackCnt = cnt;
			is_first_show = true;
		}
		
		boolean enabled = true;
		// For example, with baseline 2, pushing to 3 disables the list so rows underneath ignore
		// taps; popping back to 2 enables it again and posts HIDE.
		if (mStackCnt < cnt) {
			enabled = false;
		}
		
		ListView lv = getListView();
		if (lv != null)
			lv.setEnabled(enabled);
		
		if (enabled && !is_first_show) {
			mMyHandler.sendEmptyMessage(MyHandler.HIDE_FRAGMENT);
		}
	}

	
	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getView tags each row with itself; views without that tag are ignored.
		RvrCmnResultLogFirstColumn column = (RvrCmnResultLogFirstColumn) view.getTag();
		if (column != null) {
			playSe(SoundManager.Se.TOUCH_MENU);
			
			int[] location = new int[2];
			view.getLocationInWindow(location);
			// Start position is the row's top in the window minus its height plus 24 scaled units,
			// e.g. 500 − 252 + 36 = 284 at scale 1.5.
			int starty = location[1] - view.getHeight() + (int) (24 * DISPLAY_SCALE);
			Message msg = new Message();
			msg.what = MyHandler.SHOW_FRAGMENT;
			msg.arg1 = starty;
			
			long log1_id = column.getUid();
			int sort_num = column.getLog1().getSort_num();
			
			Bundle args = new Bundle();
			args.putLong("bundle_key_rvr_log1_uid", log1_id);
			args.putInt("bundle_key_rvr_sort_num", sort_num);
			// Only the uid and sort_num are read back in MyHandler.
			args.putBoolean("is_show_home_button", false);
			msg.setData(args);
			
			// The show runs later from the handler's queue, after this click returns.
			mMyHandler.sendMessage(msg);
		}
	}
	
	/*package*/void onShow(int start_y, long log1_id, int sort_num) {
		
		mSecViews.show(start_y, log1_id, sort_num);
		
	}
	
	/*package*/void onHide() {
		mSecViews.hide();
	}
	
	/**
	 * Call this after all of the data has been set and fragment is resumed.
	 */
	public void attachForListView() {
		// Does nothing unless the fragment is resumed.
		if (isResumed()) {
			ListView lv = getListView();
			if (lv != null) {
				lv.setOnItemClickListener(this);
				lv.setClickable(false);
				drawHeader(mFooter);
				try {
					// Spacer and footers are added as non-selectable, so they are not treated as
					// clickable rows.
					lv.addHeaderView(mHeaderSpace, null, false);
					lv.addFooterView(mFooter, null, false);
					lv.addFooterView(mBottomSpace, null, false);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Removes the header and footer views and clears the list adapter.
	 */
	public void detachFromListView() {
		ListView lv = getListView();
		if (lv != null) {
			lv.setOnScrollListener(null);
			lv.setOnItemClickListener(this);
			try {
				lv.removeHeaderView(mHeaderSpace);
				lv.removeFooterView(mFooter);
				lv.removeFooterView(mBottomSpace);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Also drops row views left in the list.
			lv.removeAllViewsInLayout();
		}
		
		setListAdapter(null);
	}

	@Override
	public boolean onLongClick(View v) {
		int vid = v.getId();
		boolean is_on_click = false;
		int index = 0;
		
		// Table order matches the icon array, so a match at position index selects that slot's
		// unit.
		for (int target_vid : SORTIE_CHARA_VIEW_ID_TBL) {
			if (vid == target_vid) {
				onItemLongClick(mRvrCmnResultLogFirstListWindowCharaArray[index].getRvrUnit());
				is_on_click = true;
				break;
			}
			
			index++;
		}
		
		return is_on_click;
	}
	
	public void onItemLongClick(RvrUnit ru) {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// The tag lookup stops a second card opening while one is showing.
			Fragment f = fm.findFragmentByTag("character_card");
			
			if (f == null && ru != null) {
				CharacterCardDialogFragment df = RvrUtility.getCharacterCardDialogFragment(this, ru);
				if (df != null) {
					df.show(fm, "character_card");
					mDialog = df;
				}
			}
		}
	}
	
	private void setWindowInfo(ArrayList<RvrUnit> ru_array) {
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		RvrResultSortieProcessingData rrspd = rvrUserMan.getRvrResultSortieProcessingData();
		mWindow.setSortieInfo(rrspd, ru_array);
	}
	
	
	/**
	 * ListAdapter 
	 * */
	static class ListAdapter<T> extends MyArrayAdapter<T> {
		
		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_cmn_result_log_first;
		
		public ListAdapter(Context context, ArrayList<T> objects) {
			super(context, COLUMN_LAYOUT_ID, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The adapter is only built over RvrLog1 lists, so the cast holds.
			RvrLog1 log = (RvrLog1) getItem(position);
			RvrCmnResultLogFirstColumn column;
			
			// New rows are sized COLUMN_W × COLUMN_H scaled (606 × 168 at scale 1.0); recycled
			// rows are found again through their tag.
			if (convertView == null) {
				float ds = ScreenManager.getInstance().getDisplayScale();
				int w = Math.round(COLUMN_W * ds);
				int h = Math.round(COLUMN_H * ds);

				LayoutInflater inflater = getLayoutInflater();
				// Set the custom column layout
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
				column = (RvrCmnResultLogFirstColumn) inflater.inflate(COLUMN_LAYOUT_ID, null);
				column.setLayoutParams(params);
				// Tagged with itself so recycled rows and onItemClick can get the column back.
				column.setTag(column);
			}
			else {
				column = (RvrCmnResultLogFirstColumn) convertView.getTag();
			}
			
			column.setLog(log);
			
			return column;
		}

		@Override
		public boolean isEnabled(int position) {
			RvrLog1 log = (RvrLog1) getItem(position);
			// A row can be tapped only if its log entry reports an event is clickable.
			return (log.isEventClickable() && super.isEnabled(position)); 
		}
	}
	
	private static class MyHandler extends Handler {
		
		public static final int SHOW_FRAGMENT = 0;
		public static final int HIDE_FRAGMENT = 1;
		
		/**
		 * Weak, so queued messages do not keep a destroyed fragment alive.
		 */
		WeakReference<RvrCmnResultLogFirstListFragment> mFragment;
		
		MyHandler(RvrCmnResultLogFirstListFragment f) {
			mFragment = new WeakReference<RvrCmnResultLogFirstListFragment>(f);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RvrCmnResultLogFirstListFragment fragment = mFragment.get();
			
			// Messages are dropped once the fragment is collected, being removed, or past
			// onDestroyView.
			if (fragment == null 
					|| fragment.isRemoving() 
					|| !fragment.isAliveMyHandler()) {
				return;
			}
			
			switch (msg.what) {
			case HIDE_FRAGMENT: {
				fragment.onHide();
			} break;
			
			case SHOW_FRAGMENT: {
				
				Bundle args = msg.getData();
				// Reads the keys written in onItemClick; arg1 carries the start y.
				long log1_id = args.getLong("bundle_key_rvr_log1_uid");
				int sort_num = args.getInt("bundle_key_rvr_sort_num");
				fragment.onShow(msg.arg1, log1_id, sort_num);
				
			} break;

			default: {
				
			} break;
			}
			
		}
	}

}

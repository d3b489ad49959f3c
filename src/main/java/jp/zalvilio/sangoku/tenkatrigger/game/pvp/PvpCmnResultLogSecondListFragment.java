/*
 * Shows the second-level PvP battle log entries (PvpLog2) for one first-level log as a list.
 * onCreate fetches the backed-up enemy units for the matching uid. Each onResume first adds the
 * header and footer views through attachForListView, then sets the adapter; onPause removes them
 * and clears the adapter again. For event battles an enemy-team header is added: a touch on it
 * records which unit slot was pressed on ACTION_DOWN, and a following long click opens that unit's
 * detail screen. With the debug battle-log flag, rows that carry debug info can be tapped to
 * toggle an expanded info view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogSecondColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class PvpCmnResultLogSecondListFragment extends MyListFragment implements View.OnLongClickListener,View.OnTouchListener, AdapterView.OnItemClickListener
{
	public static final String TAG = PvpCmnResultLogSecondListFragment.class.getSimpleName();
	/**
	 * Widths and heights are base units multiplied by the display scale before use; COLUMN_H is
	 * the normal row height and BOTTOM_SPACE_H the height of the trailing spacer.
	 */
	protected static final int LIST_W = 600;
	protected static final int COLUMN_W = 600;
	protected static final int COLUMN_H = 86;
	protected static final int BOTTOM_SPACE_H = 120;
	public static final int LAYOUT_ID = R.layout.fragment_pvp_cmn_result_log_second_list;
	protected RelativeLayout mFooter;
	/**
	 * Set by setData from the first-level log; when true, attachForListView adds the enemy-team
	 * header.
	 */
	protected boolean m_is_event_battle;
	/**
	 * Enemy-team header, created anew on each attach for event battles; its touches and long
	 * clicks are routed back to this fragment.
	 */
	private PvpCmnResultLogSecondColumn mEnemy;
	/**
	 * Blank spacer added as the last footer, below mFooter.
	 */
	private Space mBottomSpace;
	protected long m_log1_id;
	private long m_uid_key;
	private long m_battle_id;
	private PvpLog1 m_log1;
	//-----------------------------------------------------------------------------------
	// ターゲットアイテムタッチ情報
	//-----------------------------------------------------------------------------------
	public static final int TARGET_ITEM_TOUCH_RANGE_X = 102;
	/**
	 * These four touch-range values are only passed through to PvpUtility.setIsTargetItemClick,
	 * which decides which unit slot a press hit.
	 */
	public static final int TARGET_ITEM_TOUCH_RANGE_Y = 8;
	private static final int TARGET_ITEM_TOUCH_RANGE_SIZE = 80;
	public static final int TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE = 105;
	private static final int MAX_SORTIE_NUM = 5;
	/**
	 * One less than the value PvpUtility.setIsTargetItemClick returned on the last ACTION_DOWN;
	 * onLongClick scans only this many flags.
	 */
	private int mSortieNum;
	/**
	 * Per-slot hit flags filled by PvpUtility on ACTION_DOWN and cleared after a long click opens
	 * a unit's detail.
	 */
	private final boolean[] isTargetItemClick = new boolean[MAX_SORTIE_NUM];
	/**
	 * Enemy units backed up under the matching uid; fetched in onCreate and set to null in
	 * onDestroyView.
	 */
	private ArrayList<PvpUnit> mUnits;
	//-----------------------------------------------------------------------------------
	// life cycle events
	//-----------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ホームボタン以外の、メニュー/戻るボタンを表示にする。
		setHomeButtonsState(true, true, false, false);
		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		// The matching uid argument selects which backed-up enemy unit list is used for touch hit
		// tests and the detail screen.
		m_uid_key = getArguments().getLong("bundle_key_pvp_matching_uid");
		mUnits = pvpMan.getBackupEnemyUnit(m_uid_key);
	}

	@Override
	public void onAttach(Activity act)
	{
		super.onAttach(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(LAYOUT_ID, null);
		final RelativeLayout animLayout = (RelativeLayout)v.findViewById(R.id.animation_layout);
		setLayoutParams(animLayout, LIST_W, ViewGroup.LayoutParams.MATCH_PARENT);

		// 親レイアウトに処理を追加
		// SE再生
		final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				final SoundManager soundMan = SoundManager.getInstance();
				soundMan.playSe(SoundManager.Se.OPEN_MENU_LITE);
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
			}
		};
		LayoutUtil.setLayoutAnimationListener(animLayout, animationListener);

		final Context context = getActivity().getApplicationContext();
		final float ds = ScreenManager.getInstance().getDisplayScale();
		int w, h;
		// フッター
		w = Math.round(COLUMN_W * ds);
		// The footer matches the row width; at a display scale of 1.5 it is 900 by 63 pixels after
		// rounding.
		h = Math.round(42.f * ds);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		setFooter(inflater, params);
		// スペース
		w = 0;
		// A zero-width spacer 120 units tall (180 pixels at scale 1.5) that leaves blank room
		// below the footer.
		h = Math.round(BOTTOM_SPACE_H * ds);
		params = new AbsListView.LayoutParams(w, h);
		mBottomSpace = new Space(context);
		mBottomSpace.setLayoutParams(params);
		return v;
	}

	protected void setFooter(LayoutInflater inflater, AbsListView.LayoutParams params)
	{
		// Reuses the first-list header layout and switches the PvpListHeader inside it to footer
		// mode.
		mFooter = (RelativeLayout)inflater.inflate(R.layout.list_column_pvp_cmn_result_log_first_header, null);
		mFooter.setLayoutParams(params);
		final PvpListHeader ftr = (PvpListHeader)mFooter.findViewById(R.id.header);
		setLayoutParams(ftr, LIST_W, 42);
		ftr.setType(PvpListHeader.Type.FOOTER);
	}

	protected void drawHeader(View lyt_header)
	{
		if (lyt_header != null) {
			// A missing or differently typed header view is logged and skipped rather than
			// stopping the attach.
			try {
				PvpListHeader hdr = (PvpListHeader)lyt_header.findViewById(R.id.header);
				hdr.drawHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Header and footer views are added before the adapter is set, an order older ListView
		// versions require; onPause tears both down again.
		attachForListView();
		setAdapter();
	}

	protected void setAdapter()
	{
		ListAdapter<PvpLog2> adapter;
		final Bundle args = getArguments();
		final long log1_id = args.getLong("bundle_key_pvp_log1_id");
		final int pvp_result_mode = args.getInt("bundle_key_pvp_result_mode");
		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		final ArrayList<PvpLog2> list = pvpMan.getBackupLog2(log1_id);
		final Context context = getActivity().getApplicationContext();
		adapter = (ListAdapter<PvpLog2>)getListAdapter();
		// After onPause the adapter is null, so in practice each resume builds a fresh adapter
		// over the current backed-up PvpLog2 list; an existing adapter would be reused as is.
		if (adapter == null) {
			adapter = new ListAdapter<PvpLog2>(context, list, pvp_result_mode);
		}
		setListAdapter(adapter);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		detachFromListView();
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
		if (mUnits != null) {
			mUnits = null;
		}
	}

	public void attachForListView()
	{
		// Returns early when called outside the resumed state, so nothing is added to the list
		// before onResume.
		if (!isResumed()) {
			return;
		}
		final ListView lv = getListView();
		if (lv != null) {
			lv.setClickable(false);
			if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
				lv.setOnItemClickListener(this);
			}
			// setData must run first because it sets m_is_event_battle, which the next check
			// reads.
			setData();
			if (m_is_event_battle) {
				final Context context = getActivity().getApplicationContext();
				final float ds = ScreenManager.getInstance().getDisplayScale();
				int h;
				// The enemy header spans the list width and is 248 units tall, for example 372
				// pixels at scale 1.5.
				h = Math.round(248.f * ds);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
				setEnemyProperty(context, lv, params);
			}
			drawHeader(mFooter);
			try {
				// Footers are added as non-selectable; an exception is only logged, so a failed
				// add does not stop the resume.
				lv.addFooterView(mFooter, null, false);
				lv.addFooterView(mBottomSpace, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void setData()
	{
		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		final Bundle args = getArguments();
		// Also stores the log1 and battle ids for the enemy header; getBackupLog1 is expected to
		// return a log for this id, since isEventBattle is called on it directly.
		m_log1_id = args.getLong("bundle_key_pvp_log1_id");
		m_battle_id = args.getLong("bundle_key_pvp_battle_id");
		m_log1 = pvpMan.getBackupLog1(m_log1_id);
		m_is_event_battle = m_log1.isEventBattle();
	}

	protected void setEnemyProperty(Context context, ListView lv, AbsListView.LayoutParams params)
	{
		mEnemy = new PvpCmnResultLogSecondColumn(context);
		mEnemy.setLayoutParams(params);
		mEnemy.setLogEnemyTeam(m_battle_id, m_log1_id);
		// The touch listener records which unit slot was pressed and the long-click listener then
		// opens that unit, so both are needed.
		mEnemy.setOnTouchListener(this);
		mEnemy.setOnLongClickListener(this);
		lv.addHeaderView(mEnemy, null, false);
	}

	public void detachFromListView()
	{
		final ListView lv = getListView();
		if (lv != null) {
			lv.setOnScrollListener(null);
			if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
				lv.setOnItemClickListener(null);
			}
			try {
				// Removes what attach added (enemy header, footer, spacer); because each resume
				// adds them again, removing them here keeps them from stacking up.
				detachEnemyFromListView(lv);
				lv.removeFooterView(mFooter);
				lv.removeFooterView(mBottomSpace);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lv.removeAllViewsInLayout();
		}
		// Clearing the adapter makes setAdapter build a new one on the next resume.
		detachAdapterFromListView();
	}

	protected void detachEnemyFromListView(ListView lv)
	{
		// mEnemy stays null until the first event-battle attach.
		if (mEnemy != null) {
			lv.removeHeaderView(mEnemy);
		}
	}

	protected void detachAdapterFromListView()
	{
		@SuppressWarnings("unused")
		ListAdapter<PvpLog2> adapter = (ListAdapter<PvpLog2>)getListAdapter();
		setListAdapter(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only ACTION_DOWN is handled; returning false leaves the event to the view's own
		// handling, which is what lets the long click fire afterwards.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final ArrayList<PvpUnit> units = getUnitArrayList();
			// The returned count minus one becomes the number of flags onLongClick scans.
			mSortieNum = PvpUtility.setIsTargetItemClick(event, units,
								TARGET_ITEM_TOUCH_RANGE_X, TARGET_ITEM_TOUCH_RANGE_Y,
								TARGET_ITEM_TOUCH_RANGE_SIZE,TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE,
								isTargetItemClick) - 1;
			break;
		default:
			break;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected <T extends PvpUnit> ArrayList<T> getUnitArrayList()
	{
		// The unchecked cast lets subclasses read the list as a PvpUnit subtype; the list is null
		// after onDestroyView.
		return (ArrayList<T>)mUnits;
	}

	@SuppressWarnings("unchecked")
	protected <T extends PvpUnit> T getUnit(int index)
	{
		return (T)getUnitArrayList().get(index);
	}

	@Override
	public boolean onLongClick(View v)
	{
		//-----------------------------------------------------------------------------------
		// ターゲットアイテムをクリックしたかどうかを調べる
		//-----------------------------------------------------------------------------------
		int index = 1;
		// index stays at i plus one, so the unit taken is list position i+1 for the first set flag
		// i: if flag 2 is the first one set, unit 3 opens.
		boolean isClick = false;
		for (int i = 0; i < mSortieNum; ++i) {
			if (isTargetItemClick[i]) {
				isClick = true;
				break;
			}
			index++;
		}
		//-----------------------------------------------------------------------------------
		// 詳細情報画面へ遷移する
		//-----------------------------------------------------------------------------------
		if (isClick) {
			final PvpUnit unit = getUnit(index);

			final FragmentManager fm = getFragmentManager();
			PvpUtility.moveToDetail(this, fm, unit);
			// Flags are cleared only after a detail move, so a long click that hit no slot leaves
			// them as they were.
			Arrays.fill(isTargetItemClick,false);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows can only be clicked under the debug setting, because isEnabled returns false
		// otherwise.
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			MyLog.DebugLog(TAG, "onItemClick[" + position + "]  id[" + id + "]");
			// The row's tag is the column itself, set in getView.
			final PvpCmnResultLogSecondColumn column = (PvpCmnResultLogSecondColumn)view.getTag();
			column.dbgSetShowInfo(!column.dbgIsShowInfo());
			dbgSetParam(column);
			column.invalidate();
		}
	}

	protected static void dbgSetParam(PvpCmnResultLogSecondColumn column)
	{
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			float ds = ScreenManager.getInstance().getDisplayScale();
			int w = (int)(COLUMN_W * ds);
			// The height grows to 240 units while info is shown, else the normal 86; at scale 1.5
			// that is 360 or 129 pixels, truncated rather than rounded.
			int h = (int)((column.dbgIsShowInfo()? 240 : COLUMN_H) * ds);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
			column.setLayoutParams(params);
		}
	}

	//-----------------------------------------------------------------------------------
	// inner class
	//-----------------------------------------------------------------------------------
	private static class ListAdapter<T> extends MyArrayAdapter<T>
	{
		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_cmn_result_log_second;
		/**
		 * Handed unchanged to each row's setLog along with its log.
		 */
		int m_pvp_result_mode;

		public ListAdapter(Context context, ArrayList<T> objects, int pvp_result_mode)
		{
			super(context, COLUMN_LAYOUT_ID, objects);
			m_pvp_result_mode = pvp_result_mode;
		}

		@Override
		public boolean isEnabled(int position)
		{
			// Rows are enabled only under the debug setting and only for logs that carry debug
			// info; any failure reading the item counts as disabled.
			if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
				try {
					PvpLog2 log = (PvpLog2)getItem(position);
					MyLog.DebugLog(TAG, "PvpCmnResultLogSecondListFragment.log[" + position + "].isFoundDbgInfo()[" + log.isFoundDbgInfo() + "]");
					return log.isFoundDbgInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final PvpLog2 log = (PvpLog2)getItem(position);
			PvpCmnResultLogSecondColumn column;
			// New rows get width COLUMN_W and height COLUMN_H times the display scale, truncated;
			// a recycled row keeps the layout params it already has, including a height set by
			// dbgSetParam.
			if (convertView == null) {
				// 新しくインスタンスを作成する
				final float ds = ScreenManager.getInstance().getDisplayScale();
				final int w = (int)(COLUMN_W * ds);
				final int h = (int)(COLUMN_H * ds);
				column = (PvpCmnResultLogSecondColumn)getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
				column.setLayoutParams(params);
				// ViewHolderパターンを使う
				column.setTag(column);
			} else {
				column = (PvpCmnResultLogSecondColumn)convertView.getTag();
			}
			column.setLog(log, m_pvp_result_mode);
			return column;
		}
	}
}

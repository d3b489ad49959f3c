/*
 * Wraps item click, item long click and plain click handling so that each enabled view plays a
 * sound effect from SoundManager before the caller's listener runs. Item clicks and plain clicks
 * arrive from the widget itself. Long presses are instead detected from raw touch events on an
 * AbsListView: a touch down on a child row posts a delayed runnable, and up, cancel, outside or
 * scroll events reset it. Each request and each reset bumps a shared counter, so a runnable that
 * runs after a reset sees a stale key and does nothing. One instance holds one listener and one
 * sound per event kind, so a later setter replaces the earlier one.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * リスナ統合クラス
 */
public class MyListenerAdapter
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnTouchListener
	{
	/** 音のタイプ */
	public enum ClickSound
		{
		BUTTON,
		BAMBOO,
		LISTMENU,
		}

	private static final boolean IS_LOG = false;
	private static final String TAG = "MyListenerAdapter";
	// ロングクリックトリガー用
	private static final int LONG_CLICK_TIME = 200;
	// ロングクリックと判定される移動量
	private static final int LONG_CLICK_CANCEL_DIST = 15;
	/**
	 * Delay in milliseconds before a pending long press fires; it is read only when a request is
	 * posted, so changing it does not affect a press already waiting.
	 */
	private int mLongClickTime = LONG_CLICK_TIME;

	// タッチした座標の保存
	private int mPx;
	private int mPy;
	// 現在座標
	private int mPtx;
	/**
	 * Updated on every touch event, so when the runnable runs these hold the latest point, which
	 * is compared with mPx/mPy to see how far the finger moved.
	 */
	private int mPty;
	// 現在のViewを取得
	private View mLcTargetView;
	// 現在のAdapterViewを取得
	private AdapterView mLcAdapterView;
	// 現在のViewのPositionを取得
	private int mLcViewPosition;

	// リスナ
	private AdapterView.OnItemClickListener mItemListener;
	private AdapterView.OnItemLongClickListener mLongListener;
	private View.OnClickListener mClickListener;

	// ロングクリック用のカウンタ
	private int mLcKey;
	// 長押しが処理されたか
	private boolean mLcFired;
	/**
	 * Incremented by every request and reset; mLcKey copies it at request time, so any later reset
	 * makes the two differ and marks the queued runnable as stale.
	 */
	private int mLcCount;

	/**
	 * Sound per event kind; these are null before a setter runs and after release, and
	 * getClickSound maps null to the list menu sound.
	 */
	private ClickSound sound_type_item;
	private ClickSound sound_type_long;
	private ClickSound sound_type_click;

	/**
	 * クリックを設定する
	 */
	public void setOnClickListener(View v, View.OnClickListener listener)
		{
		setOnClickListener(v, listener, ClickSound.LISTMENU);
		}
	public void setOnClickListener(View v, View.OnClickListener listener, ClickSound sound_type)
		{
		this.sound_type_click = sound_type;
		v.setOnClickListener(this);
		this.mClickListener = listener;
		}

	/**
	 * リストのクリックを設定する
	 */
	public void setOnItemClickListener(AdapterView v, AdapterView.OnItemClickListener listener)
		{
		setOnItemClickListener(v, listener, ClickSound.LISTMENU);
		}
	public void setOnItemClickListener(AdapterView v, AdapterView.OnItemClickListener listener, ClickSound sound_type)
		{
		this.sound_type_item = sound_type;
		v.setOnItemClickListener(this);
		this.mItemListener = listener;
		}

	/**
	 * 長押しを設定する
	 */
	public void setOnItemLongClickListener(AdapterView v, AdapterView.OnItemLongClickListener listener)
		{
		setOnItemLongClickListener(v, listener, ClickSound.LISTMENU);
		}
	public void setOnItemLongClickListener(AdapterView v, AdapterView.OnItemLongClickListener listener, ClickSound sound_type)
		{
		this.sound_type_long = sound_type;
		mLongListener = listener;
		// The widget's own long click is not used; this touch listener detects long presses
		// instead, and parents are asked not to intercept the gesture.
		v.setOnTouchListener(this);
		v.requestDisallowInterceptTouchEvent(true);
		}

	/** クリック時 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		// A disabled view gets neither the sound nor the caller's listener.
		if(view.isEnabled() == true) {
			SoundManager.Se se = getClickSound(this.sound_type_item);
			SoundManager.getInstance().playSe(se);
			if(mItemListener != null) {
				mItemListener.onItemClick(parent, view, position, id);
				}
			}
		}

	/** 長押し時 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
		// This stays false when the view is disabled or no listener is set; the runnable stores
		// the result in mLcFired, so the following up is then left as a normal tap.
		boolean ret = false;
		if(view.isEnabled() == true) {
			SoundManager.Se se = getClickSound(this.sound_type_long);
			SoundManager.getInstance().playSe(se);
			if(mLongListener != null) {
				ret = mLongListener.onItemLongClick(parent, view, position, id);
				}
			}
		return ret;
		}

	/** クリック時 */
	@Override
	public void onClick(View v)
		{
		if(v.isEnabled() == true) {
			SoundManager.Se se = getClickSound(this.sound_type_click);
			SoundManager.getInstance().playSe(se);
			if(mClickListener != null) {
				mClickListener.onClick(v);
				}
			}
		}

	/** ClickSoundからSEタイプ取得 */
	private SoundManager.Se getClickSound(ClickSound sound)
		{
		SoundManager.Se se;
		// Null (before any setter or after release) falls back to the same sound as LISTMENU.
		if(sound == null) {
			se = SoundManager.Se.CLICK_LIST_MENU;
			}
		else {
			switch (sound) {
				case BUTTON:
					se = SoundManager.Se.CLICK_BUTTON;
					break;

				case BAMBOO:
					se = SoundManager.Se.TOUCH_MENU;
					break;

				case LISTMENU:
					se = SoundManager.Se.CLICK_LIST_MENU;
					break;

				default:
					se = SoundManager.Se.CLICK_LIST_MENU;
					break;
				}
			}
		return se;
		}

	/** 開放 */
	public void release()
		{
		mItemListener = null;
		mLongListener = null;
		mClickListener = null;
		sound_type_item = null;
		sound_type_long = null;
		sound_type_click = null;
		// Also removes any long press still queued on its row view and bumps the counter.
		resetLongClick();
		}

	/**
	 * 長押し検出用（このクラスを呼び出し側のonTouchListenerに設定する）
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
		{
		// Only list views are tracked, and false is always returned so the list still scrolls and
		// clicks on its own.
		if(v instanceof AbsListView) {
			AbsListView abslv = (AbsListView)v;
			int px = (int)event.getX();
			int py = (int)event.getY();
			mPtx = px;
			mPty = py;

			final int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					mLcFired = false;
					reqLongClick(abslv, px, py);
					mPx = px;
					mPy = py;
					break;

				case MotionEvent.ACTION_UP:
					// Once a long press has been handled, the up is rewritten as a cancel so the
					// list does not also report an item click. It then falls through to the reset.
					if(mLcFired) {
						// 長押し処理済みなのでタップとして扱わせない
						event.setAction(MotionEvent.ACTION_CANCEL);
						mLcFired = false;
						}
					// fall through
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					resetLongClick();
					break;

				default:
					break;
				}
			// ここだけAPIレベル
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				switch (action) {
					// The literal 8 is used because the constant is only there from Honeycomb on;
					// a scroll drops any pending long press.
					case 8: // MotionEvent.ACTION_SCROLL
						resetLongClick();
						break;

					default:
						break;
					}
				}
			}
		return false;
		}

	/**
	 * ロングクリックのリセット
	 */
	private void resetLongClick()
		{
		// The runnable was posted on the row view, so it must be removed there before the
		// reference is cleared.
		if(mLcTargetView != null) {
			mLcTargetView.removeCallbacks(mRunLongClick);
			}
		mLcTargetView = null;
		mLcAdapterView = null;
		mLcViewPosition = -1;
		++mLcCount;
		}

	/**
	 * ロングクリックのリクエスト
	 */
	private void reqLongClick(AbsListView abslv, int px, int py)
		{
		// A list with no rows has nothing to press.
		int child = abslv.getChildCount();
		if(child != 0) {
			int pv = abslv.pointToPosition(px, py);
			// pointToPosition gives -1 when no item is under the point, which makes the index
			// negative, so getChildAt returns null and no long press is queued.
			View lv = abslv.getChildAt(pv - abslv.getFirstVisiblePosition());
			if(lv != null) {
				mLcTargetView = lv;
				mLcAdapterView = abslv;
				mLcViewPosition = pv;
				// The key matches the counter until the next reset or request.
				mLcKey = ++mLcCount;
				// substitute long press
				lv.postDelayed(mRunLongClick, mLongClickTime);
				}
			}
		}

	/**
	 * ロングクリックの起動
	 */
	private final Runnable mRunLongClick = new Runnable()
		{
		@Override
		public void run()
			{
			try {
				// A mismatch means a reset or a newer request came after this one was posted.
				if(mLcKey != mLcCount) {
					resetLongClick();
					}
				else {
					int vx = mPtx - mPx;
					int vy = mPty - mPy;
					float ds = ScreenManager.getInstance().getDisplayScale();
					// The movement is divided by the display scale before it is tested. Example: a
					// move of vx 9, vy 12 is 15 pixels; at scale 1.5 that is 10, under 15, so the
					// long press fires; at scale 1.0 it is exactly 15, so it is cancelled.
					if((float)(Math.sqrt((vx * vx) + (vy * vy)) / ds) < LONG_CLICK_CANCEL_DIST) {
						View v = mLcTargetView;
						AdapterView av = mLcAdapterView;
						if(v != null && av != null) {
							// Id is passed as 0; the listener's return value decides whether the
							// coming up is cancelled.
							mLcFired = onItemLongClick(av, v, mLcViewPosition, 0);
							resetLongClick();
							}
						}
					else {
						resetLongClick();
						}
					}
				}
			catch(Exception e) { e.printStackTrace(); }
			}
		};

	/**
	 * ロングクリック時間設定
	 * @param long_click_time
	 */
	public void setLongClickTime(int long_click_time)
		{
		// Applies only to long presses requested after this call.
		mLongClickTime = long_click_time;
		}
	}

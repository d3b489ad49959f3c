/*
 * Draws a one-line news ticker: a framed background composed once into an offscreen bitmap, and
 * the current message rendered into a wide offscreen strip that slides in and then scrolls left
 * inside a clip rectangle. Attaching to a window builds both bitmaps and loads the messages whose
 * period and weekday match the server time; detaching recycles them. startUpdater runs
 * updateBroadcast every 16 ms while auto update is enabled: a small state machine that slides a
 * message in, waits, scrolls it out and moves to the next, reloading the list after the last one
 * or when none is active. getCurrentBroadcastMessage exposes the message being shown.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.home.BroadcastMessageUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBroadcastMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * お知らせ一覧でのBroadcast用Draw
 */
public class Broadcast extends MyView {
	
	@SuppressWarnings("unused")
	private static final boolean IS_LOG = false;
	private static final String TAG = Broadcast.class.getSimpleName();
	
	// 画面上に描画するサイズ
	private static final float BASE_W = 600;
	private static final float BASE_H = 48;
	// 実際に描画するサイズ
	private static final float BC_W = 2048;
	private static final float BC_H = 32;

	// アップデート間隔
	private static final int REFRESH_RATE_MS = 16;
	
	// 各種カウンタ
	private static final int FIRST_WAITTIME = 125;		// 2秒間
	/**
	 * Counts are ticks of REFRESH_RATE_MS: 125 × 16 ms = 2000 ms, 62 × 16 = 992 ms, 46 × 16 = 736
	 * ms.
	 */
	private static final int SCROLL_IN_TIME = 62;		// 1秒間
	private static final int END_WAITTIME = 46;			// 0.75秒間
	private static final int WAIT_TIME_1000 = 62;
	
	// スクロールスピード(秒)
	private static final int SCROLL_SPD_SEC = 40;
	
	// お知らせの切り替え位置
	private int msgId;
	
	// カウンタ
	private int mCnt;
	
	/**
	 * Horizontal offset of the message strip from the left margin, in base units; it starts at
	 * BASE_W (off to the right), reaches 0 after the slide in, and goes negative while scrolling
	 * out. msgAddX is the per-tick step during the slide in.
	 */
	private float msgScrollX;
	private float msgAddX;
	
	// スクロール表示部クリップ領域
	private RectF clipRect;
	
	// テキストの幅
	private float msgWidth;
	
	// お知らせ表示数
	private int msgNum;
	
	// オートアップデートのON/OFF
	private boolean mEnableAutoUpdate;
	
	// SchedulingHandle
	private SchedulingHandler mSHandler;
	
	// 各種画像
	private Bitmap bmpBg;
	private Bitmap bmpBroadcast;

	// 内部状態
	private int mRn0;
	
	// 有効なお知らせリストの配列
	private ArrayList<MasterBroadcastMessage> mBcArray;
	
	private static final int FLAG_LTT = 273;
	
	/**
	 * コンストラクタ
	 */
	public Broadcast(Context context) {
		super(context);
	}
	public Broadcast(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Broadcast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void setParams() {
		// nop
	}

	private void loadImage() {
		// The background is composed once at base size; the message strip is far wider than the
		// visible area, so a long message can be drawn whole and scrolled.
		bmpBg = Bitmap.createBitmap(Math.round(BASE_W), Math.round(BASE_H), Bitmap.Config.ARGB_8888);
		bmpBroadcast = Bitmap.createBitmap(Math.round(BC_W), Math.round(BC_H), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmpBg);
		createBase(canvas);
		
		// 表示領域のサイズ指定
		final float ds = getDisplayScale();
		// Visible window for the message: with ds = 1 it spans x 12 to 545 and y 7 to 38, so the
		// strip only shows inside the frame.
		clipRect = new RectF(12*ds, 7*ds, 545*ds, 38*ds);
		
		initMessage();
	}
	
	private void initMessage() {
		// Start off the right edge of the visible area.
		msgScrollX = BASE_W;
		
		// 初期化
		mRn0 = 0;
		
		// Reloading re-evaluates which messages are active now; the previous list is a new list
		// built by getBcMessageList, so clearing it leaves the UserManager list intact.
		msgId = 0;

		// 表示可能なお知らせ一覧を取得
		releaseBcMessageList(mBcArray);
		mBcArray = null;
		mBcArray = getBcMessageList();
		
		// msgNum drives the state machine: zero sends it to the retry wait.
		msgNum = mBcArray.size();
	}
	
	private void createMessage(final String msg) {
		if (bmpBroadcast != null) {
			Canvas canvas = new Canvas(bmpBroadcast);

			// 背景色をクリアする
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			
			ArrayList<BroadcastMessageUtil.BroadcastMessage> bm_array = BroadcastMessageUtil.analysisMessage(msg);

			// The returned width is how far the text extends; it decides when the scroll-out phase
			// ends.
			msgWidth = BroadcastMessageUtil.draw(canvas, getMyDraw(), bm_array, 0, 16, 28);
		}
	}

	private void createBase(Canvas canvas) {
		ImageCache cache = ImageCache.getInstance();
		
		Bitmap bgL = cache.getBitmap(R.drawable.fr_broadcast01_1);
		Bitmap bgC = cache.getBitmap(R.drawable.fr_broadcast01_2);
		Bitmap bgR = cache.getBitmap(R.drawable.fr_broadcast01_3);

		float dx;
		float dy;
		
		// Left cap spans 0 to 24, the middle starts at 24 and spans 512, and the right piece is
		// placed at x 600.
		dx = 0 + 24; dy = 0;
		drawIcon(canvas, bgC, 1297, dx, dy, 512, 48);
		dx = 0 + 0; dy = 0;
		drawIcon(canvas, bgL, 1297, dx, dy, 24, 48);
		dx = 0 + 600; dy = 0;
		drawIcon(canvas, bgR, 1313, dx, dy, 64, 48);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bmpBg != null) {
			drawIcon(canvas, bmpBg, FLAG_LTT, 0, 0, BASE_W, BASE_H);
		}
		
		if (bmpBroadcast != null) {
			final float ds = getDisplayScale();
			// The scroll offset is in base units, shifted by the 12-unit left margin and then
			// scaled, e.g. msgScrollX = 100 and ds = 2 puts the strip at x 224.
			final float dx = (12 + msgScrollX) * ds;
			final float dy = 6 * ds;

			// clipをかける
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(clipRect);
			
			drawIcon(canvas, bmpBroadcast, FLAG_LTT, dx, dy, BC_W, BC_H);
			
			// Drawしたらclipをもとに戻す。
			canvas.restore();
		}
	}
	
	/**
	 * アップデーターの起動開始
	 */
	public void startUpdater() {
		// 初期化
		initMessage();
		
		// 16ミリ秒間隔
		mSHandler = new SchedulingHandler();
		// Each tick advances the ticker only while auto update is on, so setAutoUpdate(false)
		// freezes it in place without stopping the timer.
		mSHandler.start(REFRESH_RATE_MS, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				if (mEnableAutoUpdate) {
					updateBroadcast();
				}
			}
		});
	}
	
	/**
	 * アップデーターの停止
	 */
	public void endUpdater() {
		if (mSHandler != null) {
			mSHandler.stop();
			mSHandler = null;
		}
	}

	/**
	 * AutoUpdateの有効・無効
	 * @param enable
	 */
	public void setAutoUpdate(boolean enable) {
		mEnableAutoUpdate = enable;
	}
	
	/**
	 * 現在表示中のお知らせを取得する。
	 */
	public MasterBroadcastMessage getCurrentBroadcastMessage() {
		// Returns null when no list is loaded or msgId is past its end, e.g. for an empty list.
		if ((mBcArray != null) && (mBcArray.size() > msgId)) {
			return mBcArray.get(msgId);
		} else {
			return null;
		}
	}
	
	/**
	 * お知らせを更新する：Uiスレッドから呼び出されるように
	 */
	private void updateBroadcast() {
		// mRn0 is the phase: 0 load the next message, 1 slide in, 2 first wait, 3 scroll out, 4
		// end wait, 100 and 101 wait before reloading when nothing is active.
		switch (mRn0) {
		case 0:		// 初期化
			// With no active messages, wait about a second (62 ticks) and reload, so messages that
			// become active later are picked up.
			if (msgNum <= 0) {
				mRn0 = 100;
				break;
			}

			// ウエイト始め
			{
				MasterBroadcastMessage mbm = mBcArray.get(msgId);
			
				// メッセージ更新
				createMessage(mbm.getBc_text());
				
				msgScrollX = BASE_W;
				mCnt = SCROLL_IN_TIME;
				// Slide in over 62 ticks: from 600 the step is -600 / 62 ≈ -9.68 per tick.
				msgAddX = -msgScrollX / mCnt;
		
				mRn0 ++;
			}
			// fall through
		case 1:
			msgScrollX += msgAddX;
				
			invalidate();
			
			if (--mCnt <= 0) {
				mRn0 ++;
				// Snapping to 0 removes the rounding drift of the repeated float steps.
				msgScrollX = 0.0f;
				mCnt = FIRST_WAITTIME;
			}
			break;
		case 2:
			// first wait
			if (--mCnt <= 0) {
				mRn0 ++;
			}
			break;
		case 3:
			// Constant step of 2048 × 16 / (1000 × 40) ≈ 0.82 units per tick, i.e. the full strip
			// width every 40 seconds.
			msgScrollX -= BC_W * REFRESH_RATE_MS / ((float)1000 * SCROLL_SPD_SEC);
				
			invalidate();

			// Ends once msgScrollX ≤ -msgWidth, i.e. the whole text has passed the scroll origin.
			if (!(msgScrollX > -msgWidth)) {
				mCnt = END_WAITTIME;
				mRn0 ++;
			}
			break;
		case 4:
			// 終了強制
			if (--mCnt <= 0) {
				msgId ++;
				// After the last message the list is reloaded, which also resets msgId to 0.
				if (msgId >= msgNum) {
					initMessage();
				}
				mRn0 = 0;
			}
			break;
		case 100: // 再初期化迄のwait
			mCnt = 62;
			mRn0 ++;
			// fall through
		case 101: // 再初期化迄のwait
			if (--mCnt <= 0) {
				// initMessage sets mRn0 back to 0, which ends this wait.
				initMessage();
			}
			break;
		}
		
	}
	
	/**
	 * 現在日時を監視して有効なお知らせリストを取得する。
	 * イベント等でタイミングがわからないものでもリアルタイムで取得
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<MasterBroadcastMessage> getBcMessageList() {
		UserManager userMan = UserManager.getInstance();
		
		ArrayList<MasterBroadcastMessage> bc_live_array = new ArrayList<MasterBroadcastMessage>();
		ArrayList<MasterBroadcastMessage> bc_src_array  = userMan.getBroadcastMessage();
		
		if (bc_src_array != null) {
			// 現在時刻を取得
			long cur_time = userMan.getServerTime();
			Utility.DayTimeInfo dti = Utility.getDayTimeInfo(cur_time);
			int dow_today = dti.day_of_today;
			
			for (MasterBroadcastMessage mbm: bc_src_array) {
				String strBegin = mbm.getBegin_at();
				String strEnd = mbm.getEnd_at();
	
				int weekday_id = mbm.getDw_day();
				
				// 期間表示、曜日表示が決められていれば適合判定
				boolean isActive = isActiveMessage(cur_time, strBegin, strEnd, weekday_id, dow_today);
				if (isActive) {
					bc_live_array.add(mbm);
				}
			}
		}
		
		// 表示順にソートする
		Collections.sort(bc_live_array, new BCComparator());
		
		return bc_live_array;
	}
	
	private static class BCComparator implements Comparator<MasterBroadcastMessage> {
		@Override
		public int compare(MasterBroadcastMessage e1,
						   MasterBroadcastMessage e2) {
			// 降順
			long e1_order = e1.getOrder_num();
			long e2_order = e2.getOrder_num();
			// Descending by order number: for 2 and 5, compare(2, 5) returns 3, so 5 sorts first.
			return (int) (e2_order - e1_order);
		}
	}
		
	private final void releaseBcMessageList(ArrayList<MasterBroadcastMessage> bc_array) {
		if (bc_array != null) {
			bc_array.clear();
		}
	}
	
	/**
	 * 有効（現在表示可能）なお知らせか判定
	 */
	private boolean isActiveMessage(long cur_time, String strBegin, String strEnd,
			int weekday_id, int dow_today) {
		// A message with no begin, no end and a weekday_id of 0 or less is active at any time.
		boolean result = false;
		
		//上位 ---period--- 下位
		//開始判定
		if ((strBegin == null) || (!Utility.isFuture(strBegin, cur_time))) {
			//終了判定
			if ((strEnd == null) || (!Utility.isPast(strEnd, cur_time))) {
				// 曜日フラグ判定
				if (weekday_id > 0) {
					int[] DAY_OF_WEEK_BIT_TBL = Tables.DAY_OF_WEEK_BIT_TBL;
					// weekday_id is a bit mask; it matches when it shares a bit with the table
					// entry for today's day index.
					if ((weekday_id & DAY_OF_WEEK_BIT_TBL[dow_today]) != 0) {
						result = true;
					}
				} else {
					// 曜日指定がない＝いつでも表示するOKお知らせ
					result = true;
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// パラメータの取得
		setParams();
		
		// 画像のロード
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Only drawing resources are freed here; the timer from startUpdater is stopped only by
		// endUpdater.
		Utility.recycleBitmap(bmpBg);
		bmpBg = null;
		Utility.recycleBitmap(bmpBroadcast);
		bmpBroadcast = null;
		clipRect = null;
		releaseBcMessageList(mBcArray);
		mBcArray = null;
	}
}

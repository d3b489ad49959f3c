/*
 * Draws a tutorial marker over the screen: either a bobbing arrow pointing at a spot or target
 * view, or a rounded frame whose outline fades in and out. A setParams overload stores the anchor,
 * mode and unscaled offsets and marks the view as showable. start() then runs a daemon Timer about
 * every 17 ms. Its task posts through mHandler to update the arrow offset and frame alpha and then
 * invalidate. onDraw paints only after both start() and a setParams call, and stop() or clear()
 * end the animation.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 *
 * 説明/フレーム表示用ナビゲーションビュー
 *
 *
 */
public class TutoNavigationView extends MyView {

	private static final boolean IS_LOG = false;
	public static final String TAG = TutoNavigationView.class.getSimpleName();

	private static final int ARROW_SIZE = 128;

	/**
	 * イメージアーク(角丸フレーム用
	 */
	private static final float FRAME_ARC = 12f;// (原寸)

	private static final int LETS_W = 240;
	private static final int LETS_H = 56;

	/**
	 * Rounds 1000/60 ≈ 16.67 to 17 ms, the timer period.
	 */
	static final int INTERVAL = Math.round(1000f / 60f);

	private View mTargetView = null;
	private int m_target_w = 0;

	/** ベースとなるX座標(原寸) */
	private int m_base_x = 0;
	/** ベースとなるY座標(原寸) */
	private int m_base_y = 0;
	/** ベースとなる幅(原寸) */
	private int m_frame_w = 0;
	/** ベースとなる高さ(原寸) */
	private int m_frame_h = 0;
	/** 角アーク */
	private float m_arc = 0f;
	private int mStatusBarHeight = 0;
	/**
	 * モード
	 */
	private Mode mMode = Mode.ARROW;
	/**
	 * 基準点
	 */
	private Anchor mAnchor = Anchor.TOP;

	private CacheBitmap mImgArrow;
	private CacheBitmap mImgLetsScroll;
	private RectF mFrameRect;
	private Paint mFramePaint;
	private float mArrowOy = 0f;
	private int mFrameAlpha = 0;
	/**
	 * Set by start() and cleared by stop(), while isShowMark is set by setParams; onDraw needs
	 * both.
	 */
	private boolean isShow = false;
	private boolean isShowMark = false;

	/**
	 *
	 *
	 *
	 * コンストラクタ
	 *
	 *
	 *
	 */

	public TutoNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}

	public TutoNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	public TutoNavigationView(Context context) {
		super(context);
		loadImage();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	void loadImage() {
		mImgArrow = new CacheBitmap(R.drawable.ic_tutorial_arrow01);
		mImgLetsScroll = new CacheBitmap(R.drawable.ic_tutorial_scroll01);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isShow && isShowMark) {
			super.onDraw(canvas);
			switch (mMode) {
			case FRAME:
				drawFrame(canvas);
				break;
			default:
				drawArrow(canvas);
				break;
			}
		}
	}

	/**
	 *
	 * 透過部分に表示する矢印
	 *
	 * @param canvas
	 */
	void drawArrow(Canvas canvas) {
		// Positions scale by the display scale. The arrow sits horizontally centred plus base_x,
		// and is raised by the animated offset oy (0..48 unscaled).
		float ds = getDisplayScale();
		float cx = width * 0.5f + m_base_x * ds;
		float dy = 0f;
		float oy = mArrowOy;
		boolean isShowNaviScroll = false;
		switch (mAnchor) {
		case TOP:
			dy = m_base_y * ds - oy * ds;
			break;
		case CENTER:
			dy = height * 0.5f + m_base_y * ds - oy * ds;
			break;
		case BOTTOM:
			dy = height - (m_base_y + oy) * ds;
			break;
		case VIEW:// 領域指定で矢印表示の場合
			// With VIEW and a null target, cx stays at the centre and dy stays 0.
			if (mTargetView != null) {
				int[] location = new int[2];
				mTargetView.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				float scale = 1;
				if (Build.VERSION.SDK_INT >= 11) {
					scale = mTargetView.getScaleX();
				}
				// Uses the width captured in setParams, so a target not yet laid out then gives 0
				// and the arrow lands on its left edge.
				cx = x + Math.round(m_target_w * 0.5f * scale);// 対象ボタンのセンターＸ

				// 領域指定で矢印表示の場合
				// 表示オフセット調整させてレンダリング位置を補正

				// ウィンドウの左右サイズ
				int adjustedWidth = ScreenManager.getInstance().getAdjustedWidth();

				// コンテントの左右幅半分
				if (adjustedWidth > 0) {
					// 左右に幅があるので、
					// ビュー座標の半分ずらす＝(x-(adjustedWidth/2))
					final int w = Math.round(adjustedWidth / 2f);
					// For example, an adjusted width of 200 shifts cx left by 100.
					cx -= (float) w;
				}

				// ALLOW_OY is negative, so LIMIT_Y lies below the view. With ds=2 and height 1000:
				// LIMIT_Y=1056 and SHOWNAVI_Y=888. A target at y=900 shows the scroll hint, and dy
				// = 900-56-2*oy.
				final float ALLOW_OY = (float) -28 * ds;
				final float LIMIT_Y = height - ALLOW_OY;
				final float SHOWNAVI_Y = LIMIT_Y - 84f * ds;
				if (y > LIMIT_Y) {
					y = ((int) LIMIT_Y);
				}
				if (y > SHOWNAVI_Y) {
					isShowNaviScroll = true;
				}
				dy = y + ALLOW_OY - oy * ds;
				// オフセット調整させてレンダリング位置を補正
			}
			break;
		}

		// 矢印表示
		drawIcon(canvas, CacheBitmap.getBitmap(mImgArrow), 258, cx, dy,
				ARROW_SIZE);
		// 下スクロールINDICATORで箇所表示✕pulse
		if (isShowNaviScroll) {
			// clear() does not null this image, unlike the arrow.
			final CacheBitmap cb = mImgLetsScroll;
			if (cb != null) {
				long time = 0;
				float scl = 1f;
				time = System.currentTimeMillis();
				// |sin(πt/1000)| repeats each second, so the hint pulses between 1.0x and 1.1x
				// (240..264 by 56..61.6).
				final double theta = Math.PI * (double) time /*ms*/ / 1000;
				scl = (float) (1.0 + 0.1f * Math.abs(Math.sin(theta)));
				final float w = LETS_W * scl;
				final float h = LETS_H * scl;
				// The hint stays a fixed 170*ds above the bottom, sharing the arrow's cx.
				final float ly = height - 170f * ds;
				drawIcon(canvas, cb.get(), 256, cx, ly, w, h);
			}
		}
	}

	/**
	 *
	 * フレーム表示
	 *
	 * @param canvas
	 */
	void drawFrame(Canvas canvas) {
		if (mFramePaint != null) {
			// mFrameAlpha comes from the timer task, so without start() the frame stays fully
			// transparent.
			mFramePaint.setColor(Color.argb(mFrameAlpha, 41, 240, 240));// 水色
			// The rectangle is built once, on the first draw with a nonzero size. Later size
			// changes keep it until a FRAME setParams resets it.
			if (mFrameRect == null && 0f < width && 0f < height) {
				float ds = getDisplayScale();
				float y = 0f;
				float h = 0f;
				float cx = width * 0.5f + m_base_x * ds;
				float cy = 0f;
				float half_w = (m_frame_w * .5f) * ds;
				switch (mAnchor) {
				default:
				case TOP:
					y = m_base_y * ds;
					cy = y;
					// Here h is the bottom edge, not a height. With base_y=100, frame_h=50, ds=2,
					// it spans 200 to 300.
					h = y + m_frame_h * ds;
					break;
				case CENTER:
					// Shifts the centre down by half the status bar height from
					// setStatusBarHeight.
					cy = height * 0.5f + m_base_y * ds + mStatusBarHeight * 0.5f;
					y = cy - (m_frame_h * ds) * 0.5f;
					h = (m_frame_h * ds) * 0.5f;
					h += cy;
					break;
				case BOTTOM:
					h = height - m_base_y * ds;
					cy = h;
					y = cy - m_frame_h * ds;
					break;
				}
				// RectF takes left, top, right, bottom, so iw is the right edge.
				int ix = Math.round(cx - half_w);
				int iy = Math.round(y);
				int ih = Math.round(h);
				int iw = Math.round(cx + half_w);
				mFrameRect = new RectF(ix, iy, iw, ih);
			}
			if (mFrameRect != null) {
				// The corner radius and the stroke width are both 12*ds.
				canvas.drawRoundRect(mFrameRect, m_arc, m_arc, mFramePaint);
			}
		}
	}

	/**
	 * パラメータ
	 *
	 * @param target
	 */
	public void setParams(View target) {
		// Switches to arrow mode on the target and zeroes the offsets. A null target keeps the
		// previous m_target_w.
		mTargetView = target;
		mAnchor = Anchor.VIEW;
		mMode = Mode.ARROW;
		if (target != null) {
			m_target_w = target.getWidth();
		}
		m_base_x = 0;
		m_base_y = 0;
		m_frame_w = 0;
		m_frame_h = 0;
		isShowMark = true;
	}

	/**
	 * パラメータ
	 *
	 * @param anchorType
	 * @param mode
	 * @param base_x
	 * @param base_y
	 * @param frame_w
	 * @param frame_h
	 */
	public void setParams(int anchorType, Mode mode, int base_x, int base_y, int frame_w, int frame_h) {
		// Unknown ids fall back to TOP via getAnchor.
		Anchor anc = Anchor.getAnchor(anchorType);
		setParams(anc, mode, base_x, base_y, frame_w, frame_h);
	}

	/**
	 *
	 * パラメータ
	 *
	 * @param anchor
	 * @param mode
	 * @param base_x
	 * @param base_y
	 * @param frame_w
	 * @param frame_h
	 */
	public void setParams(Anchor anchor, Mode mode, int base_x, int base_y, int frame_w, int frame_h) {

		if (mode == Mode.FRAME) {
			// Dropping the cached rectangle makes the next drawFrame rebuild it from the new
			// values.
			mFrameRect = null;
		}
		mAnchor = anchor;
		mMode = mode;
		m_base_x = base_x;
		m_base_y = base_y;
		m_frame_w = frame_w;
		m_frame_h = frame_h;
		if (mode == Mode.FRAME) {
			float ds = getDisplayScale();
			m_arc = FRAME_ARC * ds;
			// Each FRAME call makes a new stroke paint, using the display scale at call time.
			mFramePaint = new Paint();
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(FRAME_ARC * ds);
		}
		isShowMark = true;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		mStatusBarHeight = statusBarHeight;
	}

	public void clear() {
		// Also stops the timer. isShowMark stays true, so onDraw needs only start() to resume.
		stop();
		mTargetView = null;
		mFramePaint = null;
		mFrameRect = null;
		mImgArrow = null;
	}

	/** タイマー */
	Timer mTimer;

	/** タイマータスク */
	Task mTask;
	Handler mHandler = new Handler();

	public void start() {
		isShow = true;
		// A live task means the timer is already running, so the call only re-sets isShow.
		if (mTask == null) {
			mTask = new Task();
		} else {
			return;
		}

		if (mTimer == null) {
			// A daemon timer does not keep the JVM alive.
			mTimer = new Timer(true);
		}
		mTimer.schedule(mTask, 0, INTERVAL);
	}

	public void stop() {
		isShow = false;

		if (mTask != null) {
			mTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}

		// A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
		// start() makes new ones.
		mTask = null;
		mTimer = null;
	}

	/**
	 *
	 * 表示モード
	 *
	 *
	 *
	 */
	public enum Mode {
		ARROW,
		FRAME
	}

	/**
	 *
	 * 基準点
	 *
	 *
	 *
	 */
	public enum Anchor {

		TOP(1),
		CENTER(2),
		BOTTOM(3),
		VIEW(4);

		int type;

		private Anchor(int type) {
			this.type = type;
		}

		/**
		 * idに対応したEnumを返す
		 *
		 * @param id
		 * @return Anchor
		 */
		public static Anchor getAnchor(int id) {
			for (Anchor enu : values()) {
				if (id == enu.type) {
					return enu;
				}
			}
			// 未定義の場合は、デフォルトを返す
			return Anchor.TOP;
		}
	}

	/**
	 *
	 * アニメーションタスク(非UI)
	 *
	 *
	 *
	 */
	class Task extends TimerTask {
		@Override
		public void run() {
			// Posting moves the field updates and invalidate() off the timer thread onto the
			// Handler's thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					long time = System.currentTimeMillis();
					// 1000/60 is integer 16, so cnt counts 16 ms steps. |48·sin(2π·cnt/60)|
					// repeats every 30 steps (≈480 ms), from 0 to 48.
					long cnt = (time / (1000 / (long) 60));
					// ARROW方向
					mArrowOy = (float) Math.abs(48 * Math.sin(Math.PI * cnt * 2 / 60));
					// ALPHA FRAME
					long alpha_cnt = (time / (1000 / (long) 60));
					// |sin| repeats every 40 steps (≈640 ms), so alpha swings from 0 to 255.
					mFrameAlpha = (int) Math.round(Math.abs(255 * Math.sin(Math.PI * alpha_cnt * 1.5f / 60)));

					invalidate();
				}
			});
		}
	}
}

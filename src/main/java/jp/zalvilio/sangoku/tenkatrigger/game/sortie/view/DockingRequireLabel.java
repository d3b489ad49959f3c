/*
 * Shows a sortie's cost as three values: food per time unit, duration, and total required food.
 * When the view is attached, it builds a background bitmap with the three captions painted on
 * once. Each onDraw paints that bitmap and overlays the values, fading them with the blinker's
 * alpha. setData computes the values and turns the required food red when the user holds too
 * little. While the shortfall lasts, a weakly referenced handler re-checks food once a second.
 * release clears the strings, the bitmap and the handler, and clearing the handler ends that loop.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class DockingRequireLabel extends MyView {

	/**
	 * Design-size canvas. loadImage scales it by the display scale, so at a scale of 1.5 the
	 * background bitmap is 960x180.
	 */
	public static final float BASE_W	= 640.0f;
	public static final float BASE_H	= 120.0f;

	private static final String FOOD_TITLE = "消費兵糧";
	private static final String TIME_TITLE = "時間";
	private static final String REQ_FOOD = "必要兵糧";

	/**
	 * Fractions of the view width or height. At the 640 base width, TEXT_SIZE gives a text size of
	 * 26.
	 */
	private static final float TEXT_SIZE = 0.0406250f;
	private static final float FOOD_RX = 0.2890625f;
	private static final float TIME_RX = 0.5968750f;
	private static final float REQ_FOOD_RX = 0.9328125f;
	private static final float TEXT_CENTER_Y = 0.575f;

	static final int MSG_REFRESH_FOOD = 1;
	static final int REFRESH_INTERVAL_MILLIS = 1000;

	private String food_str;
	private String time_str;
	private String req_str;

	private int food_color = Color.WHITE;

	private int total_cost;

	private int m_speed_id;

	private Bitmap bg;

	/**
	 * Supplies the alpha used by the blinking value texts. It gets its target view on attach and
	 * loses it in release.
	 */
	private final EffectBlinker mEBlinker = new EffectBlinker(INTERVAL);

	public DockingRequireLabel(Context context) {
		super(context);
	}

	public DockingRequireLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DockingRequireLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The bitmap and target view are set before the blinker starts, so the first blink frames
		// already have something to draw over.
		loadImage();
		mEBlinker.setTargetView(this);
		startBlinker();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the blinker before release detaches it from this view.
		stopBlinker();
		release();
	}

	void loadImage() {
		ImageCache cache = ImageCache.getInstance();


		float ds = ScreenManager.getInstance().getDisplayScale();

		int iW = Math.round(BASE_W * ds);
		int iH = Math.round(BASE_H * ds);

		// Skips building the bitmap when the scale rounds a size down to zero, because
		// Bitmap.createBitmap rejects non-positive dimensions. bg then stays null and onDraw
		// leaves out the background.
		if (0 < iW && 0 < iH) {

			bg = Bitmap.createBitmap(iW, iH, Config.ARGB_4444);

			Canvas canvas = new Canvas(bg);

			Bitmap src = cache.getBitmap(R.drawable.fr_total_cost01);

			if (null != src) {

				drawIcon(canvas, src, 273, 0, 0, BASE_W, BASE_H);

				float a, b, s;
				// Text size comes from the scaled bitmap width, the same rule onDraw applies to
				// the view width.
				s = TEXT_SIZE * iW;

				a = 68 * ds;
				b = 26 * ds;
				drawText(canvas, FOOD_TITLE, 17, a, b, s, 0xffd7be82);

				a = 279 * ds;
				drawText(canvas, TIME_TITLE, 17, a, b, s, 0xffd7be82);

				a = 496 * ds;
				b = 18 * ds;
				drawText(canvas, REQ_FOOD, 17, a, b, s, 0xffd7be82);

			}

		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null != bg) {
			drawIcon(canvas, bg, 273, 0, 0, BASE_W, BASE_H);
		}

		int blink_alpha = getBlinkAlpha();

		float a = FOOD_RX * width;
		float b = TEXT_CENTER_Y * height;
		float s = TEXT_SIZE * width;

		// The BILL speed shows a ticket icon with "×１" in the food column instead of a food
		// amount.
		if (m_speed_id != Consts.SortieSpeed.BILL.getId()) {
			if (null != food_str) {
				drawText(canvas, food_str, 32, a, b, s, Color.WHITE, blink_alpha);
			}
		} else {
			CacheBitmap cbmp = new CacheBitmap(R.drawable.ic_item_huda01_b);
			float ds = getDisplayScale();
			// The icon's x position is fixed in scaled pixels, while the other columns use the
			// width ratios.
			a = 138.0f * ds;
			if (null != cbmp) {
				drawIcon(canvas, cbmp.get(), 288, a, b, 32, 32);
			}
			drawText(canvas, "×１", 272, a, b, 24, Color.WHITE);
		}


		a = TIME_RX * width;
		if (null != time_str) {
			drawText(canvas, time_str, 32, a, b, s, Color.WHITE, blink_alpha);
		}

		a = REQ_FOOD_RX * width;
		if (null != req_str) {
			drawText(canvas, req_str, 32, a, b, s, food_color, blink_alpha);
		}

	}

	public void setData(int field_id, int speed_id, int unit_cost, int time_cnt, int food_rate, boolean isCampaign) {

		m_speed_id = speed_id;
		// For example, unit_cost 5, time_cnt 10 and food_rate 2 give a total of 100, while the
		// per-unit figure shown is 5*2 = 10.
		total_cost = (unit_cost * time_cnt) * food_rate;

		int sub_cost = unit_cost * food_rate;

		food_str = TextConverter.convInt2CommaSeparatedValue(sub_cost);

		// Caps the speed id at 3 for the length lookup, so a speed id of 5 looks up the length for
		// 3.
		int tmp_id = 3 < speed_id ? 3 : speed_id;
		int length = UserManager.getInstance().getSortieFieldLength(field_id, tmp_id, 0, isCampaign);

		time_str = new StringBuilder(String.valueOf(length)).append("分").toString();

		req_str = TextConverter.convInt2CommaSeparatedValue(total_cost);

		UserManager userMan = UserManager.getInstance();
		int food_possess;

		// In a campaign the total is compared with the user's food maximum; otherwise it is
		// compared with the food currently held.
		if (isCampaign) {
			food_possess = userMan.getUserInformation().getUser().getFood_max();
		}else {
			food_possess = userMan.getUserProperty().getFoods();
		}

		if (food_possess < total_cost) {
			food_color = Color.RED;

			if (null == mMyHandler) {
				mMyHandler = new MyHandler(this);
			}

			// Schedules the first re-check one second later. refreshFood keeps rescheduling it for
			// as long as food stays short.
			mMyHandler.sendEmptyMessageDelayed(MSG_REFRESH_FOOD, REFRESH_INTERVAL_MILLIS);

		} else {
			food_color = Color.WHITE;
		}

		invalidate();
	}

	@Override
	public void release() {
		food_str = null;
		time_str = null;
		req_str = null;

		if (null != bg) {
			bg.recycle();
			bg = null;
		}

		mEBlinker.setTargetView(null);
		// With the handler null, isAliveMyHandler returns false, so any message still queued does
		// nothing and no new re-check is scheduled.
		mMyHandler = null;
	}

	private void startBlinker() {
		if (null != mEBlinker) {
			mEBlinker.start();
		}
	}

	private void stopBlinker() {
		if (null != mEBlinker) {
			mEBlinker.stop();
		}
	}

	private int getBlinkAlpha() {
		return mEBlinker.getAlpha();
	}

	MyHandler mMyHandler;

	/**
	 * Static and holding only a weak reference, so queued delayed messages do not keep a detached
	 * view from being collected.
	 */
	static class MyHandler extends Handler {
		WeakReference<DockingRequireLabel> mView;
		MyHandler(DockingRequireLabel v) {
			mView = new WeakReference<DockingRequireLabel>(v);
		}

		@Override
		public void handleMessage(Message msg) {

			DockingRequireLabel view = mView.get();
			MyLog.DebugLog("DOCKING_REQUIRE_LABEL", "MyHandler handleMessage[" + msg + "] view[" + view + "]");

			// Drops the message if the view has been collected or released.
			if (null != view && view.isAliveMyHandler()) {

				switch (msg.what) {
				case MSG_REFRESH_FOOD:
					view.refreshFood();
					break;
				}

			}
		}
	}

	boolean isAliveMyHandler() {
		return null != mMyHandler;
	}

	private void refreshFood() {
		UserManager userMan = UserManager.getInstance();
		// Re-reads the food currently held and sets the red or white color to match. A shortfall
		// schedules the next check.
		int food_possess = userMan.getUserProperty().getFoods();

		if (food_possess < total_cost) {
			food_color = Color.RED;

			if (null != mMyHandler) {
				mMyHandler.sendEmptyMessageDelayed(MSG_REFRESH_FOOD, REFRESH_INTERVAL_MILLIS);
			}

		} else {
			food_color = Color.WHITE;
		}
	}

	static final int INTERVAL = 20;

}

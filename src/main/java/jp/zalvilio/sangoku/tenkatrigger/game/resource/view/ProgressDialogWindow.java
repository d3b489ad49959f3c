/*
 * Draws a download progress dialog with a message, a whole-number percentage and a gauge,
 * repainted on a timer. A caller passes in a shared ProgressValue through setProgress. Each onDraw
 * copies its four fields under that object's lock, turns them into a rate from 0 to 1, and hands
 * the rate to drawGauge. The repaint timer is created in every constructor, stopped and dropped on
 * detach, and recreated on a later attach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.resource.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.view.DialogWindowView;

/**
 * プログレスダイアログ
 */
public class ProgressDialogWindow extends DialogWindowView {

	public static final float BASE_W = 590;
	public static final float BASE_H = 348;

	public static final boolean ENABLE_PAR_FLOAT = false;

	private static final int INTERVAL = 20; // ms
	private SchedulingHandler mSHandler;

	/**
	 * Download state shared between whoever updates it and onDraw. now is read as a 1-based file
	 * index, so now-1 files count as finished. Writers should lock this object so onDraw reads the
	 * four fields as one set.
	 */
	public static class ProgressValue {
		int cur; // 現在のファイルのダウンロード済みバイト数
		int max; // 現在のファイルのサイズ
		int now; // 現在のファイルのIndex
		int total; // 全体のファイルの数
		public int getCur() {
			return cur;
		}
		public void setCur(int cur) {
			this.cur = cur;
		}
		public int getMax() {
			return max;
		}
		public void setMax(int max) {
			this.max = max;
		}
		public int getNow() {
			return now;
		}
		public void setNow(int now) {
			this.now = now;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
	}

	private ProgressValue mProgress;
	private String mMsg;

	public ProgressDialogWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setParams();
		loadImage();
	}

	public ProgressDialogWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
		loadImage();
	}

	public ProgressDialogWindow(Context context) {
		super(context);
		setParams();
		loadImage();
	}

	/**
	 * Loads the default message and starts a SchedulingHandler whose callback invalidates the view
	 * every INTERVAL, so new progress is drawn without callers invalidating.
	 */
	void setParams() {
		mMsg = getContext().getString(R.string.dialog_resource_dl_message);
		mSHandler = new SchedulingHandler();
		mSHandler.start(INTERVAL, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				invalidate();
			}
		});
	}

	void loadImage() {
	}

	private StringBuilder mStrBuilder = new StringBuilder();
	@Override
	public void onDraw(Canvas canvas) {
		// Fallbacks for when no ProgressValue is set. With them the rate below is (0-1+0)/1,
		// clamped to 0, so 0% is shown.
		int cur = 0, max = 1;
		int now = 0, total = 1;
		ProgressValue progress = mProgress;
		if (progress != null) {
			// Copying under the object's lock keeps a file index and byte count from different
			// updates out of the same frame.
			synchronized (progress) {
				cur = progress.cur;
				max = progress.max;
				now = progress.now;
				total = progress.total;
			}
		}
		super.onDraw(canvas);

		final float ds = getDisplayScale();
		float dx = (float)width * .5f, dy = (float)height * .5f; // 表示場所の基準の中心座標

		// ------------------------------------------------------------
		// テキスト
		dx = width * 0.5f;
		dy = 102*ds;
		{
			String strMsg = mMsg;
			drawMessage(canvas, dx, dy, strMsg);
		}

		float progRate = 1f;
		int prog_i = 100, prog_f = 0;
		// When total is 0 or now has reached total, the defaults stay: a full gauge and 100%.
		if (total > 0 && now < total) {
			float dl_rate = 0f;
			if (max > 0) {
				dl_rate = (float)cur / (float)max;
			}
			// Finished files plus the current file's fraction, over the file count. For example,
			// now=2, total=4, cur=50 and max=100 give (1+0.5)/4 = 0.375, so prog = 37500, prog_i =
			// 37 and 37% is shown.
			progRate = (now - 1 + dl_rate) / (float)total;
			if (progRate < 0f) {
				progRate = 0f;
			} else if (progRate > 1f) {
				progRate = 1f;
			}
			int prog = (int)(100 * 1000 * progRate);
			prog_i = prog / 1000; prog_f = prog % 1000;
		}

		final int prog_int = prog_i;

		mStrBuilder.setLength(0);
		mStrBuilder.append(prog_int);
		mStrBuilder.append("％");
		dx = 509*ds;
		dy = 265*ds;
		drawText(canvas, mStrBuilder.toString(), 34, dx, dy, 24*ds, Color.WHITE);

		// ------------------------------------------------------------
		// ゲージ
		dx = (81)*ds; dy = 197*ds;
		drawGauge(canvas, dx, dy, progRate);
	}

	/**
	 * Draws the background track in three pieces, then the fill, whose full width is 422 scaled
	 * units times rate.
	 */
	private void drawGauge(Canvas c, float lx, float ly, float rate) {
		final float ds = getDisplayScale();
		ImageCache cache = ImageCache.getInstance();
		// ゲージ部分
		Bitmap bBG_L = cache.getBitmap(R.drawable.ga_barbg01_1);
		Bitmap bBG_C = cache.getBitmap(R.drawable.ga_barbg01_2);
		Bitmap bBG_R = cache.getBitmap(R.drawable.ga_barbg01_3);
		// 現在のゲージ
		Bitmap bEX_L = cache.getBitmap(R.drawable.ga_bar01_1);
		Bitmap bEX_C = cache.getBitmap(R.drawable.ga_bar01_2);
		Bitmap bEX_R = cache.getBitmap(R.drawable.ga_bar01_3);
		{
			float w;
			// ゲージ部分
			w  = (428)*ds;
			drawIcon(c, bBG_C, 272, lx+(11)*ds, ly, 404+(2)*ds, 21);
			drawIcon(c, bBG_L, 272, lx, ly, 12, 21);
			drawIcon(c, bBG_R, 288, lx+w, ly, 12, 21);
			// 実際のゲージ
			w = (422)*ds * rate;
			float ex = lx + 3*ds;
			float scale = rate;
			// Centre length leaves room for the end caps. For example, rate 0.5 gives 422*0.5-18 =
			// 193, and small rates clamp to 0.
			float scale_c = ((float)422 * scale - 18f);
			if (scale_c < 0f) {
				scale_c = 0f;
			}
			// Above 16 scaled units the fill is drawn as caps plus centre. Below that, only the
			// caps are drawn, shrunk by w/(16*ds); for example, w=8 at ds=1 gives scale 0.5 and
			// caps of 5 by 8.
			if (w > 16*ds) {
				drawIcon(c, bEX_C, 272, ex + 9*ds, ly, scale_c, 16); // -18pixel を縮小率に従って縮小
				drawIcon(c, bEX_L, 272, ex, ly, 10, 16);
				drawIcon(c, bEX_R, 288, ex+w, ly, 10, 16);
			} else {
				scale = w / (16 * ds);
				float dscale = w * scale;
				float dscale_c = scale_c * scale;
				drawIcon(c, bEX_L, 272, ex, ly, 10 * scale, 16 * scale);
				drawIcon(c, bEX_R, 288, ex + dscale, ly, 10 * scale, 16 * scale);
			}
		}

	}

	public void setMessage(String msg) {
		mMsg = msg;
	}

	public void setProgress(ProgressValue progress) {
		mProgress = progress;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the repaint timer after a detach has stopped it.
		if (mSHandler == null) {
			setParams();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mSHandler != null) {
			// Nulling the handler after stopping it lets onAttachedToWindow recreate the timer on
			// reattach.
			mSHandler.stop();
			mSHandler = null;
		}
	}

}

/*
 * Renders a character banner into a bitmap owned by the view, then stretches that bitmap over the
 * view each time it draws. The bitmap and its canvas exist only between attach and detach.
 * onAttachedToWindow creates them at the layout-param size and paints a background, drawContent
 * paints a character and level on top, and onDetachedFromWindow recycles the bitmap and drops
 * both.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class AllianceCharacterBanner extends MyImageView {

	private Canvas mCanvas;
	private Bitmap mLicon;

	private final CDCharacterBanner mCde = new CDCharacterBanner();

	public AllianceCharacterBanner(Context context) {
		super(context);
	}

	public AllianceCharacterBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllianceCharacterBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		final int w = this.getLayoutParams().width;
		final int h = this.getLayoutParams().height;

		MyLog.DebugLog("aaa", "w[" + w + "] h[" + h + "]");

		// MATCH_PARENT and WRAP_CONTENT are negative, so only an explicit pixel size creates the
		// bitmap; without it drawContent and onDraw do nothing.
		if (w <= 0 || h <= 0) {
			return;
		}
		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);

		mCanvas = canvas;
		mLicon = bmp;

		MyLog.DebugLog("aaa", "#onAttachedToWindow mCanvas[" + mCanvas + "]");

		final Bitmap bg = ImageCache.getInstance().getBitmap(R.drawable.licon_bg01);
		if (null!= bg) {
			final float cx = w * 0.5f;
			final float cy = h * 0.5f;
			drawIcon(canvas, bg, 256, cx, cy, 408, 90);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (null != mLicon) {
			mLicon.recycle();
			mLicon = null;
		}
		mCanvas = null;
	}

	public void drawContent(int chr_id, int level) {

		final Canvas canvas = mCanvas;

		MyLog.DebugLog("aaa", "canvas[" + canvas + "]");

		// Calls made before attach, after detach or without a bitmap are ignored.
		if (null == canvas) {
			return;
		}

		final float ds = getDisplayScale();
		final int w = canvas.getWidth();
		final int h = canvas.getHeight();
		final float bw = 390 * ds;
		final float bh = 74 * ds;
		// Centres the 390 by 74 base banner and shifts it up and left by one scaled pixel; at
		// scale 1.5 on a 640 by 120 bitmap it spans 585 by 111 starting at 26, 3.
		final float ox = (w - bw) * 0.5f - ds;
		final float oy = (h - bh) * 0.5f - ds;
		mCde.drawBanner(canvas, ox, oy, bw, bh, chr_id, level);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final Bitmap bmp = mLicon;
		if (null == bmp) {
			return;
		}

		final float w = getWidth();
		final float h = getHeight();
		final float cx = w * 0.5f;
		final float cy = h * 0.5f;

		drawIcon(canvas, bmp, 1280, cx, cy, w, h);
	}
}

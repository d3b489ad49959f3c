/*
 * Draws a fixed title banner: a three-piece frame around the view centre, the MSG_TITLE caption in
 * black, and the same icon on both sides. Every constructor loads the bitmaps from ImageCache up
 * front. onDraw paints the frame, text and icons in that order, so the icons lie over the frame.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrInfluenceRewardTitle extends MyView {

	protected static final String MSG_TITLE = "勢力獲得報酬";

	protected static final int FRAME_W = 448;
	protected static final int FRAME_H = 56;
	protected static final int FRAME_CENTER_W = 384;
	protected static final int FRAME_SIDE_W = 32;
	protected static final int ICON_SIZE = 64;
	protected static final int TEXT_SIZE = 40;

	protected Bitmap mFrameL;
	protected Bitmap mFrameC;
	protected Bitmap mFrameR;
	protected Bitmap mLeftIco;
	protected Bitmap mRightIco;

	public RvrInfluenceRewardTitle(Context context) {
		super(context);
		loadImage();
	}

	public RvrInfluenceRewardTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	public RvrInfluenceRewardTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}

	protected void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		mFrameL = cache.getBitmap(R.drawable.fr_10_1);
		mFrameC = cache.getBitmap(R.drawable.fr_10_2);
		mFrameR = cache.getBitmap(R.drawable.fr_10_3);

		mLeftIco  = cache.getBitmap(R.drawable.ic_sen2_discovery);
		mRightIco = cache.getBitmap(R.drawable.ic_sen2_discovery);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float cx = width * 0.5f;
		final float cy = height * 0.5f;

		drawFrame(canvas, cx, cy, FRAME_W, FRAME_H);
		drawTitleText(canvas, cx, cy, TEXT_SIZE);
		drawIcon(canvas, cx, cy);
	}

	protected void drawFrame(Canvas canvas, float cx, float cy, int w, int h) {
		float ds = getDisplayScale();
		// The centre piece is w minus 64 (384 for the 448 frame, matching FRAME_CENTER_W), passed
		// unscaled. The side pieces are placed round(w times ds over 2) minus 1 from the centre,
		// for example 223 at ds 1 or 335 at ds 1.5, which pulls each one pixel inward.
		float cw = w - 64;
		float ch = h;
		drawIcon(canvas, mFrameC, 256, cx, cy, cw, ch);
		float ofs = Math.round(w * ds * 0.5f) - 1;
		float dx = cx - ofs;
		drawIcon(canvas, mFrameL, 272, dx, cy, FRAME_SIDE_W, h);
		dx = cx + ofs;
		drawIcon(canvas, mFrameR, 288, dx, cy, FRAME_SIDE_W, h);
	}

	protected void drawTitleText(Canvas canvas, float cx, float cy, float txtSize) {
		drawText(canvas, MSG_TITLE, 256, cx, cy, txtSize, Color.BLACK);
	}

	/**
	 * Overload taking only the centre point; it forwards to the inherited drawIcon once for each
	 * side icon.
	 */
	protected void drawIcon(Canvas canvas, float cx, float cy) {
		// Both icons use the same bitmap and sit 176 scaled pixels either side of centre, 2 scaled
		// pixels above it. They are skipped if either bitmap is null.
		if (mLeftIco != null && mRightIco != null) {
			float ds = getDisplayScale();

			float dx = cx + (-176f * ds);
			float dy = cy - (2f * ds);
			drawIcon(canvas, mLeftIco,  256, dx, dy, ICON_SIZE, ICON_SIZE);

			dx = cx + (176f * ds);
			drawIcon(canvas, mRightIco, 256, dx, dy, ICON_SIZE, ICON_SIZE);
		}
	}
}

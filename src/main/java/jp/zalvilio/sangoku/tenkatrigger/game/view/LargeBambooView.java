/*
 * Base for bamboo-strip views drawn through MyView. Subclasses call these helpers from their own
 * drawing to paint a centred background image, a left-aligned message line and pairs of rope
 * images at the top and bottom edges. The rope bitmap is fetched from ImageCache in each
 * constructor and again on attach, and it is dropped on detach. isTop and isBottom suppress the
 * ropes on that edge.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class LargeBambooView extends MyView {
	private static final float SIMPLE_MESSAGE_LENGTH = 20f;
	private static final float SIMPLE_MESSAGE_X = 0.183f;
	private static final float SIMPLE_MESSAGE_WIDTH_RATIO = 0.6863f;
	private static final float ROPE_OFFSET = 278;
	private static final int FLAG_CTTC = 1793;
	private static final int FLAG_CCT = 256;
	
	protected boolean isTop = false;
	protected boolean isBottom = false;
	
	private Bitmap rope;
	
	public LargeBambooView(Context context) {
		super(context);
		setParams();
		loadImage();
	}

	public LargeBambooView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
		loadImage();
	}

	public LargeBambooView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setParams();
		loadImage();
	}
	
	private void setParams() {
		
	}
	
	private void loadImage() {
		rope = ImageCache.getInstance().getBitmap(R.drawable.fr_shutujin_busho02);
	}
	
	protected void drawBackground(Canvas canvas, Bitmap bg) {
		if (bg != null) {
			float cx = width * 0.5f;
			drawIcon(canvas, bg, FLAG_CTTC, cx, 0, width, height);
		}
	}
	
	protected void drawSimpleMessage(Canvas canvas, String message) {
		drawSimpleMessage(canvas, message, Color.WHITE);
	}
	
	protected void drawSimpleMessage(Canvas canvas, String message, int color) {
		if (message != null) {
			// Text size is the width share divided by SIMPLE_MESSAGE_LENGTH, so a width of 640
			// gives 640 × 0.6863 / 20 ≈ 21.96.
			float textSize = width * SIMPLE_MESSAGE_WIDTH_RATIO / SIMPLE_MESSAGE_LENGTH;
			float dx = width * SIMPLE_MESSAGE_X;
			float dy = height * 0.5f;
			drawText(canvas, message, 16, dx, dy, textSize, color);
		}
	}
	
	protected void drawRope(Canvas canvas, Bitmap bg) {
		// The 278 offset is multiplied by the display scale, so at scale 1.5 the ropes sit 417
		// pixels either side of the centre.
		float ox = ROPE_OFFSET * getDisplayScale();
		drawRope(canvas, bg, ox);
	}
	
	protected void drawRope(Canvas canvas, Bitmap bg, float side_offset_x) {
		// bg only decides whether anything is drawn. The images placed are the cached rope: one at
		// each side of the centre on the top edge (y 0) unless isTop is set, and on the bottom
		// edge (y height) unless isBottom is set.
		if (bg != null) {
			float ox = side_offset_x;
			float cx = width * 0.5f;
			if (!isTop) {
				float dx = cx - ox;
				drawIcon(canvas, rope, FLAG_CCT, dx, 0, 24, 54);
				dx = cx + ox;
				drawIcon(canvas, rope, FLAG_CCT, dx, 0, 24, 54);
			}
			if (!isBottom) {
				float dx = cx - ox;
				drawIcon(canvas, rope, FLAG_CCT, dx, height, 24, 54);
				dx = cx + ox;
				drawIcon(canvas, rope, FLAG_CCT, dx, height, 24, 54);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImage();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// rope is loaded again in onAttachedToWindow when this view is attached again.
		rope = null;
	}
}

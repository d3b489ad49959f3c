/*
 * Draws a horizontal title bar centred in the view: a centre strip and two end caps from cached
 * bitmaps, then the title text in black on top. Each constructor sets the default title and loads
 * the three bitmaps. setTitle only stores new text, which appears on the next draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class CharacterEquipmentEffectTitle extends MyView {
	private static final String MSG_TITLE = "発動効果一覧";
	private static final int BASE_W = 484;
	private static final int BASE_H = 54;
	/**
	 * Evaluates to 64, the base width of each end cap.
	 */
	private static final int SIDE_W = BASE_W * 64 / 484;

	private String mTitle;
	private static final int	TEXT_SIZE       = 34;

	private Bitmap mFrameL, mFrameR, mFrameC;

	public CharacterEquipmentEffectTitle(Context context) {
		super(context);
		mTitle = MSG_TITLE;
		loadImage();
	}

	public CharacterEquipmentEffectTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = MSG_TITLE;
		loadImage();
	}

	public CharacterEquipmentEffectTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTitle = MSG_TITLE;
		loadImage();
	}

	protected void loadImage() {
		ImageCache   cache = ImageCache.getInstance();
		mFrameL = cache.getBitmap(R.drawable.fr_comp_title01_1);
		mFrameC = cache.getBitmap(R.drawable.fr_comp_title01_2);
		mFrameR = cache.getBitmap(R.drawable.fr_comp_title01_3);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = width * 0.5f;
		float cy = height * 0.5f;
		drawFrame(canvas, cx, cy, BASE_W, BASE_H);
		drawTitleText(canvas, cx, cy, (float)TEXT_SIZE);
	}

	private void drawFrame(Canvas canvas, float cx, float cy, int w, int h) {
		float ds = getDisplayScale();
		int zorder = 256;
		// The centre strip width is the base width less both caps: 484 - 2 × 64 = 356.
		float cw = w - SIDE_W * 2;

		drawIcon(canvas, mFrameC, zorder, cx, cy, cw, h);
		// The cap offset is scaled by the display scale because cx is in view pixels. With a scale
		// of 1.0 it is round(242) - 1 = 241, so the caps sit 241 pixels either side of the centre.
		float ofs = Math.round(w * ds * 0.5f) - 1;
		float dx;
		dx = cx - ofs;
		drawIcon(canvas, mFrameL, zorder+16, dx, cy, (float)SIDE_W, h);
		dx = cx  + ofs;
		drawIcon(canvas, mFrameR, zorder+32, dx, cy, (float)SIDE_W, h);
	}

    private void drawTitleText(Canvas canvas, float x, float y, float size) {
        int zorder = 256;
        drawText(canvas, mTitle, zorder, x, y, size, Color.BLACK);
    }

    public void setTitle(String title) {
		mTitle = title;
	}
}

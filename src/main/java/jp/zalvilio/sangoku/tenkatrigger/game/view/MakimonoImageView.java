/*
 * Builds a scroll-style background bitmap at the view's layout size and sets it as the view's
 * image. The bitmap is stacked from three ImageCache images: top, middle and bottom. Each piece is
 * scaled to the full width. The top and bottom keep their aspect ratio, and the middle is
 * stretched vertically to fill the gap between them. setMatrix builds the scale-then-translate
 * transform used for each draw. Both Type values select the same three images.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class MakimonoImageView extends ImageView {
 	private final Matrix mMatrix = new Matrix();
 	private final Matrix mScaleMatrix = new Matrix();
 	
 	public enum Type {
 		GREEN,
 		RED,
 	}
 	
	private static final int TOP = 0;
	private static final int CENTER = 1;
	private static final int BOTTOM = 2;

	public MakimonoImageView(Context context) {
		super(context);
	}

	public MakimonoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MakimonoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 上・中・下の3枚の画像を幅に合わせて拡大し、中央部を残りの高さに伸ばして描画する */
 	public void drawBackground(Type type) {
 		float width = getLayoutParams().width;
 		float height = getLayoutParams().height;
 		MyLog.DebugLog("", "width:" + width + " height:" + height);
		int x = getLayoutParams().width;
		int y = getLayoutParams().height;
		// Non-positive layout sizes skip drawing entirely and leave the previous image in place.
		if (x > 0 && y > 0) {
			Bitmap bmp = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bmp);
			Bitmap[] bg = new Bitmap[3];
			ImageCache cache = ImageCache.getInstance();
			switch (type) {
			case RED:
			case GREEN:
			default:
				bg[0] = cache.getBitmap(R.drawable.table_menu02_t01);
				bg[1] = cache.getBitmap(R.drawable.table_menu02_m01);
				bg[2] = cache.getBitmap(R.drawable.table_menu02_u01);
				break;
			}
			// For example, take width 600 and height 800, with a 300×100 top and a 300×50 bottom,
			// both scaled by 2. The top then takes 200 and the bottom starts at 700. The middle
			// starts at 200 and is stretched to a height of 500.
			float center_height = height;
			float center_dy = 0;
			if (bg[0] != null) {
				float w = bg[0].getWidth();
				float h = bg[0].getHeight();
				float scale = width / w;
				setMatrix(0, 0, scale, scale);
				canvas.drawBitmap(bg[0], mMatrix, null);
				center_height -= h * scale;
				center_dy = h * scale;
			}
			if (bg[2] != null) {
				float w = bg[2].getWidth();
				float h = bg[2].getHeight();
				float scale = width / w;
				float dy = height - h * scale;
				setMatrix(0, dy, scale, scale);
				canvas.drawBitmap(bg[2], mMatrix, null);
				center_height -= h * scale;
			}
			if (bg[1] != null) {
				float w = bg[1].getWidth();
				float h = bg[1].getHeight();
				float sx = width / w;
				float sy = center_height / h;
				setMatrix(0, center_dy, sx, sy);
				canvas.drawBitmap(bg[1], mMatrix, null);
			}
			setImageBitmap(bmp);
		}
 	}

 	/**
 	 * The scale is applied first and the translation after it, so dx and dy are in destination
 	 * pixels and are not multiplied by the scale.
 	 */
 	protected void setMatrix(float dx, float dy, float sx, float sy) {
 		mScaleMatrix.reset();
		mScaleMatrix.preScale(sx, sy);
		mMatrix.reset();
		mMatrix.preConcat(mScaleMatrix);
		mMatrix.postTranslate(dx, dy);
 	}
}

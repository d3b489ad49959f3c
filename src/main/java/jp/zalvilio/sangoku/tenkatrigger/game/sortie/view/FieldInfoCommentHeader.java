/*
 * Draws a header strip with a horizontal separator bar along the bottom edge and an optional title
 * icon above it. The bar is a stretched center piece between two end caps. Every constructor
 * fetches the separator bitmaps from the shared ImageCache once. The icon arrives later through
 * either setter and is drawn only when non-null. onDraw paints the separator first so the icon
 * lands on top, and all sizes are multiplied by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class FieldInfoCommentHeader extends MyView {

	/**
	 * End-cap size in base units, multiplied by getDisplayScale() before being used as pixels.
	 */
	private static final float SEPARATER_W = 10;
	private static final float SEPARATER_H = 10;
	private Bitmap ico;
	/**
	 * Indexed by END and CENTER below; the same end bitmap is drawn at both ends of the bar.
	 */
	private final Bitmap separater[]=new Bitmap[2];

	/** 終端 */
	private static final int END=0;

	/** 中央 */
	private static final int CENTER=1;

	public FieldInfoCommentHeader(Context context) {
		super(context);
		loadImage();
	}
	public FieldInfoCommentHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}
	public FieldInfoCommentHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}
	private void loadImage(){
		final ImageCache cache = ImageCache.getInstance();
		separater[END] = cache.getBitmap(R.drawable.fr_separate01_end);
		separater[CENTER] = cache.getBitmap(R.drawable.fr_separate01_center);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// セパレータ
		drawSeparater(canvas);
		// アイコン
		drawIcon(canvas);
	}

	private void drawIcon(Canvas canvas){
		final float dx = width * 0.025f;

		if(ico != null){
			// Places the icon one scaled separator height above the bottom edge, at the top of the
			// separator band.
			float dy = height - SEPARATER_H*getDisplayScale();
			// タイトルアイコン
			drawIcon(canvas, ico, 274,
					dx, dy, 110, 32);
		}
	}

	private void drawSeparater(Canvas canvas){
		float ds = getDisplayScale();
		float ew = SEPARATER_W*ds;
		float eh = SEPARATER_H*ds;
		float dx = 0.5f*ew;
		float dy = height - 0.5f*eh;

		// Center-piece stretch length, converted back to base units: with width 720 and display
		// scale 1.5, ew is 15 and the result is (720-30)/1.5 = 460.
		float scale = (width-2*ew)/ds;

		// 中央
		drawIcon(canvas, separater[CENTER], 272,
				dx, dy, scale, SEPARATER_W);

		// 終端
		drawIcon(canvas, separater[END], 256,
				dx, dy, SEPARATER_W, SEPARATER_H);

		// 終端
		dx = width-ew;
		// The right cap starts at width-ew, while the left cap used dx=0.5*ew.
		drawIcon(canvas, separater[END], 256,
				dx, dy, SEPARATER_W, SEPARATER_H);
	}
	/**
	 * タイトルアイコン設定
	 * @param resId
	 */
	public void setTitleIconResource(int resId) {
		final ImageCache cache = ImageCache.getInstance();
		ico = cache.getBitmap(resId);
	}
	
	/**
	 * タイトルアイコン設定
	 * @param bmp
	 */
	public void setTitleIconBitmap(Bitmap bmp) {
		ico = bmp;
	}
}

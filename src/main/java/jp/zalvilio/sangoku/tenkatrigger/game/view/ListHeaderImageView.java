/*
 * Renders a list header or footer: a bamboo bar image chosen by Type, plus two rope images either
 * side of the centre for every type except FOOTER_RVR_RESULT. Drawing runs on attach and again on
 * each setType call. Because drawHeader switches on type, a null type at attach time throws
 * NullPointerException.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * リストのヘッダ・フッタ用の竹とロープを描画する
 */
public class ListHeaderImageView extends MyImageView {
	private Type type;
	
	private static final int BAMBOO_W = 600;
	private static final int BAMBOO_ADMIN_W = 628; //読み込まれる元画像が違う
	private static final int BAMBOO_H = 42;
	private static final float ROPE_SIDE_OFFSET = 278;
	private static final int CMN_FLAG = 1280;
	private static final float HALF_SCALE = 0.5f;
	
	public enum Type {
		HEADER,
		FOOTER,
		HEADER_ADMIN,	//+28px
		FOOTER_ADMIN,
		FOOTER_RVR_RESULT,
	}
	
	public ListHeaderImageView(Context context) {
		super(context);
	}

	public ListHeaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListHeaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		drawHeader();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public void setType(Type type) {
		this.type = type;
		drawHeader();
	}
	
	private void drawHeader() {
		float ds = getDisplayScale();
		// The layout size is divided by the display scale, so the canvas is in base units; a
		// layout height of 84 at scale 2 gives 42, the same as BAMBOO_H.
		float width = getLayoutParams().width / ds;
		float height = getLayoutParams().height / ds;
		Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ARGB_8888);
		if (canvas == null) return;
		ImageCache cache = ImageCache.getInstance();
		Bitmap icon = null;
		int w = BAMBOO_W;
		switch (type) {
		case FOOTER:	icon = cache.getBitmap(R.drawable.senkyou_bamboo_under); break;
		case HEADER_ADMIN:
						w = BAMBOO_ADMIN_W;
						icon = cache.getBitmap(R.drawable.fr_city_bamboo_top); break;
		case FOOTER_ADMIN:
						w = BAMBOO_ADMIN_W;
						icon = cache.getBitmap(R.drawable.fr_city_bamboo_under); break;
		case FOOTER_RVR_RESULT: icon = cache.getBitmap(R.drawable.senkyo_bamboo_under); break;
		case HEADER:	
		default: 		icon = cache.getBitmap(R.drawable.senkyou_bamboo_top); break;
		}
		float cx = width * HALF_SCALE;
		float dy = 0;
		// The bar is centred horizontally at y 0. The admin images are drawn 628 wide and the rest
		// 600 wide.
		drawIcon(canvas, icon, 1281, cx, dy, w, BAMBOO_H);
		// Rope y depends on the type. Footers use minus half the height, and HEADER and
		// HEADER_ADMIN use plus half through the default branch. FOOTER_RVR_RESULT returns before
		// any rope is drawn. With a height of 42 the rope y is -21 or 21.
		switch (type) {
		case FOOTER:
		case FOOTER_ADMIN:
			dy = -height * HALF_SCALE;
			break;
		case FOOTER_RVR_RESULT:
			return;
		case HEADER:
		default:
			dy = height * HALF_SCALE;
			break;
		}
		Bitmap ropeImg = cache.getBitmap(R.drawable.fr_shutujin_busho02);
		// The ropes are placed 278 units to the left and right of the centre.
		float dx = cx - ROPE_SIDE_OFFSET;
		drawIcon(canvas, ropeImg, 1281, dx, dy, 24, 54);
		dx = cx + ROPE_SIDE_OFFSET;
		drawIcon(canvas, ropeImg, 1281, dx, dy, 24, 54);
	}
}

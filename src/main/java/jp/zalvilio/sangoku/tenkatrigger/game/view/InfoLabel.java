/*
 * Draws a one-row info label into the bitmap held by MyImageView: a beige backing shape, a
 * category icon at the left and one white text line built from an int value. The chosen Type
 * supplies the icon resource, the icon scale and how the value becomes text. drawContent clears
 * the shared canvas and redraws all three parts each time it is called.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class InfoLabel extends MyImageView {
	/** テキストの位置・サイズ用係数 */
	private static final float MESSAGE_X = 0.6243f;
	private static final float MESSAGE_SIZE = 0.405f;
	
	public InfoLabel(Context context) {
		super(context);
	}

	public InfoLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfoLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Sizes come from the layout params, which must be set before this is called. A null type
	 * draws nothing. A non-positive size also draws nothing, because createCanvas then returns
	 * null.
	 */
	public void drawContent(Type type, int value) {
		if (type == null) return;
		float width = getLayoutParams().width;
		float height = getLayoutParams().height;
		Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ARGB_4444);
		if (canvas == null) return;
		MyDraw md = getDrawer();
		md.drawClear(canvas);
		ImageCache cache = ImageCache.getInstance();
		int rid;
		rid = type.icon;
		Bitmap icon = cache.getBitmap(rid);
		if (icon != null) {
			// The backing shape starts at half the scaled icon width, so it sits behind the icon's
			// right half. For a 64-pixel icon at scale 0.84375 this gives 27, and the shape then
			// spans from 27 to width minus 27, at 65% of the height.
			float w = icon.getWidth() * 0.5f * type.scale;
			float h = height * 0.65f;
			float dy = height * 0.5f;
			Resources res = getResources();
			Drawable d = res.getDrawable(R.drawable.shape_title_bg_beige_square);
			drawShape(canvas, d, 16, w, dy, width - w, h);
		}
		if (icon != null) {
			float dy = height * 0.5f;
			drawIcon(canvas, icon, 272, 0, dy, 54, 54);
		}
		String msg = type.getMessage(value);
		if (msg != null) {
			float dx = width * MESSAGE_X;
			float dy = height * 0.5f;
			float size = height * MESSAGE_SIZE;
			drawText(canvas, msg, 0, dx, dy, size, Color.WHITE);
		}
	}
	
	public enum Type {
		BATTLE_TYPE(1, R.drawable.ic_bf_category01, 0.84375f) {
								@Override
								String getMessage(int value) {
									Consts.BattleType bt = Consts.BattleType.getTypeOfValue(value);
									return bt.getName();
								}
		},
		NEED_DAYS(2, R.drawable.ic_need_days01, 0.84375f) {
								@Override
								String getMessage(int value) {
									return String.format("攻略日数%1$d日", value);
								}
		},
		SORTIE_COUNT(3, R.drawable.ic_shutujin_busho01_b, 0.84375f) {
								@Override
								String getMessage(int value) {
									return String.format("出陣人数%1$d人", value);
								}
		};
		
		int value;
		int icon;
		float scale;
		
		Type(int v, int icon, float s) {
			value = v;
			this.icon = icon;
			scale = s;
		}
		
		/**
		 * Fallback text, used only when a constant does not override it; each of the three
		 * constants here does override it.
		 */
		String getMessage(int value) {
			return "";
		}
	}
}

/*
 * Defines how icons, shapes, text and rectangles are drawn on a Canvas, each placed by a pivot
 * code and scaled by one rate or by separate X and Y rates. setDisplayScale supplies the display
 * scale, and the two getters expose the paints in use. A pivot packs the horizontal placement into
 * the high nibble and the vertical placement into the low nibble. The values 0x0100, 0x0200 and
 * 0x0400 sit above that byte, so they can be ORed with a pivot without clashing.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public interface IDrawer {
	/**
	 * A single rate scales both axes by the same amount; the next overload takes the two rates
	 * separately.
	 */
	void drawIcon(Canvas canvas, Bitmap bitmap, int pivot, float x, float y, float rate);
	void drawIcon(Canvas canvas, Bitmap bitmap, int pivot, float x, float y, float rateX, float rateY);
	void drawShape(Canvas canvas, Drawable shape, int pivot, float x, float y, float rateX, float rateY);

	void drawText(Canvas canvas, String text, float x, float y, float rateX, float rateY);

	void drawText(Canvas canvas, String text, float x, float y, float rateX, float rateY, int color);

	public void setDisplayScale(float ds);

	Paint getIconPaint();
	Paint getTextPaint();
	void drawText(Canvas canvas, String text, int pivot, float x, float y, float rate, int color);
	void drawText(Canvas canvas, String text, int pivot, float x, float y, float rate, int color, int outlineColor);
	void drawRect(Canvas canvas, int color, float x, float y, float width, float height, int pivot);


	/** 何もしない */
	public static final int CM_MODE_NONE = 0;
	/** 修正1 */
	public static final int CM_MODE_BRIGHT = 1;
	/** 修正2 */
	public static final int CM_MODE_TONE_REVERSAL = 2;
	/** 修正3 */
	public static final int CM_MODE_SEPIA = 3;
	/** 修正4 */
	public static final int CM_MODE_LIGHT_SEPIA = 4;
	/** 修正5 */
	public static final int CM_MODE_GRAYSCALE = 5;
	/** 修正6 */
	public static final int CM_MODE_LIGHT_GRAYSCALE = 6;

	/**
	 * Bit 8, which lies outside the pivot byte 0x00–0xFF.
	 */
	public static final int TARGET_SIZE = 0x0100;

	/** アスペクト比を保持する設定 */
	public static final int KEEP_ASPECT = 0x0200;
	public static final int CANCEL_DS = 0x0400;
	/** 横位置のマスク(上位4ビット) */
	public static final int PIVOT_H_MASK	= 0xF0;
	/**
	 * The horizontal codes 0, 1 and 2 are shifted into the high nibble.
	 */
	public static final int PIVOT_H_C = 0x00;
	public static final int PIVOT_H_L = 0x10;
	public static final int PIVOT_H_R = 0x20;
	/** 縦位置のマスク(下位4ビット、横位置とORして使う) */
	public static final int PIVOT_V_MASK	= 0x0F;
	/**
	 * The vertical codes are 0 to 3 in the low nibble.
	 */
	public static final int PIVOT_V_C = 0x00;
	public static final int PIVOT_V_T = 0x01;
	public static final int PIVOT_V_B = 0x02;
	public static final int PIVOT_V_BASELINE = 0x03;
	/** 中央 */
	public static final int PIVOT_CC = 0x00;
	/** 天井中央 */
	public static final int PIVOT_CT = 0x01;
	/** 地面中央 */
	public static final int PIVOT_CB = 0x02;
	/** 地面中央(ベースライン表示 */
	public static final int PIVOT_CBASELINE = 0x03;

	/**
	 * Each combined pivot is a horizontal code ORed with a vertical one; for example, PIVOT_LB =
	 * PIVOT_H_L | PIVOT_V_B = 0x10 | 0x02 = 0x12.
	 */
	public static final int PIVOT_LC = 0x10;
	/** 天井左端 */
	public static final int PIVOT_LT = 0x11;
	/** 地面左端 */
	public static final int PIVOT_LB = 0x12;
	/** 地面左端(ベースライン表示) */
	public static final int PIVOT_LBASELINE = 0x13;
	/** 右端中央 */
	public static final int PIVOT_RC = 0x20;
	/** 天井右端 */
	public static final int PIVOT_RT = 0x21;
	/** 地面右端 */
	public static final int PIVOT_RB = 0x22;
	/** 地面右端(ベースライン表示) */
	public static final int PIVOT_RBASELINE = 0x23;

	/**
	 * The fraction for each nibble code: 0 (centre) gives 0.5, 1 (left or top) gives 0, and 2
	 * (right or bottom) gives 1. The baseline code 3 has no entry.
	 */
	public static final float[] PIVOT_RATE = {
		0.5f, 0f, 1f
	};


}

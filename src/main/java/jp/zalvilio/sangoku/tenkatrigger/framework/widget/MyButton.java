/*
 * Image button that draws one or two lines of bold text over its image. Text, size, color and
 * horizontal center come from XML attributes or setters. onDraw paints the image first and then
 * the text, and when the button is selected the text is drawn in mask mode. Positions are
 * fractions of the layout params' width and height, and sizes are multiplied by the display scale
 * at draw time.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class MyButton extends MyImageView implements IZoomable {
	
	private static final String TAG = MyButton.class.getSimpleName();
	
	private String mMainText;
	private boolean isMultiLine;
	private int mMainTextSize;
	private int mMainTextColor;
	/**
	 * Fraction of the width where the main text is centered; 0.5 is the middle.
	 */
	private float mMainTextCenter = 0.5f;
	private String mSubText;
	private int mSubTextSize;
	private int mSubTextColor;
	private float mSubTextCenter = 0.5f;
	private boolean isEnableOwnOnTouchListener = false;
	
	/**
	 * Vertical centers as fractions of the height in two-line mode. With a height of 100, the main
	 * line sits at 35 and the sub line at 67.5.
	 */
	private static final float MULTI_LINE_CY_MAIN = 0.35f;
	private static final float MULTI_LINE_CY_SUB = 0.675f;
	
	public MyButton(Context context) {
		super(context);
		setParams();
	}
	
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
		setAttribute(a);
		a.recycle();
	}
	
	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setParams();
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
		setAttribute(a);
		a.recycle();
	}
	
	public void setAttribute(TypedArray a) {
		// The indices are positions within R.styleable.MyButton. Sub-line values are read only
		// when the multi-line flag is set; otherwise they keep their defaults.
		isMultiLine = a.getBoolean(0, false);
		final CharSequence main_text = a.getString(7);
		// The default of 12 is in pixels and is scaled again by the display scale when drawn.
		mMainTextSize = a.getDimensionPixelOffset(5, 12);
		mMainTextColor = a.getColor(3, Color.BLACK);
		mMainTextCenter = a.getFloat(1, 0.5f);
		if (main_text != null) {
			mMainText = main_text.toString();
		}
		if (isMultiLine) {
			final CharSequence sub_text = a.getString(8);
			mSubTextSize = a.getDimensionPixelOffset(6, 12);
			mSubTextColor = a.getColor(4, Color.BLACK);
			mSubTextCenter = a.getFloat(2, 0.5f);
			if (sub_text != null) {
				mSubText = sub_text.toString();
			}
		}
	}
	
	private void setParams() {
		final Paint paint = getTextPaint();
		// Applied in every constructor, so all text on the button is drawn with fake bold.
		paint.setFakeBoldText(true);
	}
	
	/**
	 * テキストを設定します。
	 * @param main_str テキスト
	 */
	public void setText(String main_str) {
		mMainText = main_str;
		invalidate();
	}
	
	/**
	 * テキストを設定します。
	 * @param main_str テキスト
	 * @param size テキスト文字列サイズ
	 */
	public void setText(String main_str, int size) {
		mMainTextSize = size;
		mMainText = main_str;
		invalidate();
	}
	
	/**
	 * テキストカラーを設定します。
	 * @param main_text_color
	 */
	public void setTextColor(int main_text_color) {
		mMainTextColor = main_text_color;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		onDrawText(canvas);
	}
	
	/** テキストを表示します。 */
	protected void onDrawText(Canvas canvas) {
		final boolean isMask = isMask();
		if (isMask) {
			setMaskDrawMode(true);
		}
		if (isMultiLine) {
			drawMultiLineText(canvas);
		} else {
			drawSingleLineText(canvas);
		}
		// Mask mode is switched off again so that it applies only to the text.
		if (isMask) {
			setMaskDrawMode(false);
		}
	}
	
	private boolean isMask() {
		return isSelected();
	}
	
	private void drawSingleLineText(Canvas canvas) {
		final float scale = getDisplayScale();
		final float w = getLayoutParams().width;
		final float h = getLayoutParams().height;
		float cx = w * mMainTextCenter;
		float cy = h * 0.5f;
		// Example: size 12 at scale 2.0 draws at 24, and with a width of 200 and a center of 0.5
		// the text is centered at x 100.
		float size = mMainTextSize * scale;
		int color = mMainTextColor;
		drawText(canvas, mMainText, 0, cx, cy, size, color);
	}
	
	private void drawMultiLineText(Canvas canvas) {
		final float scale = getDisplayScale();
		final float w = getLayoutParams().width;
		final float h = getLayoutParams().height;
		
		float cx = w * mMainTextCenter;
		float cy = h * MULTI_LINE_CY_MAIN;
		float size = mMainTextSize * scale;
		drawText(canvas, mMainText, 0, cx, cy, size, mMainTextColor);
		
		cx = w * mSubTextCenter;
		cy = h * MULTI_LINE_CY_SUB;
		size = mSubTextSize * scale;
		drawText(canvas, mSubText, 0, cx, cy, size, mSubTextColor);
	}
	
	@Override
	public void setEnabledOwnOnTouchListener(boolean enable) {
		isEnableOwnOnTouchListener = enable;
	}
	
	@Override
	public boolean isEnableOwnOnTouchListener() {
		return isEnableOwnOnTouchListener;
	}
}

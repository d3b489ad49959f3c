/*
 * Draws text one character per row down the centre of the view, with an optional background
 * stretched to the view's size. Subclasses call these helpers from their own drawing. Both helpers
 * use the width and height that MyView.onMeasure records.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 縦向きの設定を自前で行えるTextViewの実装
 */
public class VerticalTextView extends MyView {

	public VerticalTextView(Context context) 
	{
		super(context);
	}
	
	public VerticalTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public VerticalTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}
	
	/**
	 * 背景イメージの描画
	 */
	protected void drawBackground(Canvas canvas, Bitmap bg)
	{
		if (bg != null) {
			drawIcon(canvas, bg, 1297, 0f, 0f, width, height);
		}
	}

	/**
	 * テキスト描画
	 * 1文字ずつ縦に並べて描画する
	 *
	 * @param canvas
	 * @param msg
	 * @param textsize
	 * @param color
	 * @param start_y
	 */
	protected void drawVerticalText(Canvas canvas, String msg, float textsize, int color, float start_y)
	{
		float x = 0.5f * width;
		float y = start_y;

		char[] txtarray = msg.toCharArray();
		for (char c : txtarray) {
			// y advances before each draw, so the first character sits one text size below
			// start_y: start_y 0 with size 20 gives y 20, 40, 60.
			y += textsize;
			String s = Character.toString(c);
			drawText(canvas, s, 0, x, y, textsize, color);
		}
	}

	/**
	 * テキスト描画
	 *
	 * @param canvas
	 * @param msg
	 * @param textsize
	 * @param color
	 */
	protected void drawVerticalText(Canvas canvas, String msg, float textsize, int color)
	{
		// Starting at textsize puts the first character at twice the text size, e.g. y 40 for size
		// 20.
		drawVerticalText(canvas, msg, textsize, color, textsize);
	}
}

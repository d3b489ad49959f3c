/*
 * Draws a dialog window and text on top of it. onDraw has CDDialogWindow paint the window over the
 * whole view from three 590x64 image entries, and subclasses call the protected helpers to add
 * text. drawSimpleTitle and drawSimpleMessage share mPaint, so each call sets size and color again
 * before measuring; both size text as a fraction of width and place it by fractions of height.
 * drawMessage wraps a string into lines, breaking at newlines and at a per-line character count,
 * and centers the block of lines on a given point.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDDialogWindow;

public class DialogWindowView extends MyView {
	private static final String TAG = DialogWindowView.class.getSimpleName();
	public static final float BASE_W = 590;
	public static final float BASE_H = 64;
	/**
	 * Three image entries, each sized to the 590x64 base; the table is passed to CDDialogWindow on
	 * every draw.
	 */
	private static final CDDialogWindow.ResourceInfo[] WINDOW_RES_TBL = {new CDDialogWindow.ResourceInfo(R.drawable.dialogwindow01,(int)BASE_W,(int)BASE_H),
																   new CDDialogWindow.ResourceInfo(R.drawable.dialogwindow02,(int)BASE_W,(int)BASE_H),
																   new CDDialogWindow.ResourceInfo(R.drawable.dialogwindow03,(int)BASE_W,(int)BASE_H),
																   };
	// Simple Text Title
	final float SIMPLE_TITLE_CENTER_Y = 0.2124f;
	/**
	 * Title size is width*0.8522/12, so 12 characters at that size span 85.22% of the width; for
	 * example, width 590 gives about 41.9.
	 */
	final float SIMPLE_TITLE_WIDTH = 0.8522f;
	final float SIMPLE_TITLE_LENGTH = 12;
	// Simple Message
	final float SIMPLE_MESSAGE_START_Y = 0.2768f;
	final float SIMPLE_MESSAGE_DIST_Y = 0.125f;
	final float SIMPLE_MESSAGE_TEXT_WIDTH = 0.7627f;
	final float MAX_MESSAGE_LENGTH_AT_LINE = 15.0f;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint.FontMetrics mFontMetrics = mPaint.getFontMetrics();
	final CDDialogWindow mCddw = new CDDialogWindow();	

	/* Constructor... */
	public DialogWindowView(Context context) {
		super(context);
		loadImage();
	}
	public DialogWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}
	public DialogWindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}
	
	private void loadImage() {
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWindow(canvas);
	}
	
	private void drawWindow(Canvas canvas) {
		float bw = getWidth();
		float bh = getHeight();
		float cx = bw * 0.5f;
		float cy = bh * 0.5f;
		// Passes the view center and full size, so the window covers the whole view.
		mCddw.draw(canvas, cx, cy, bw, bh, WINDOW_RES_TBL);
	}

	/**
	 * <p> タイトル文字を白で描画するメソッド.
	 * <p> フォントサイズは画像幅に対する割合から指定する。
	 */
	protected void drawSimpleTitle(Canvas canvas, String title) {
		drawSimpleTitle(canvas,title,Color.WHITE);
	}
	protected void drawSimpleTitle(Canvas canvas, String title, int color) {
		// テキストサイズを設定する。(横幅に対して　割合からサイズを求める) 
		float text_size = width * (SIMPLE_TITLE_WIDTH / SIMPLE_TITLE_LENGTH); 
		mPaint.setTextSize(text_size);
		mPaint.setColor(color);
		final float w = mPaint.measureText(title); 
		float dx = (width  - w) * 0.5f;
		// Ascent is negative, so subtracting half of ascent plus descent puts the glyphs' middle,
		// not the baseline, at 21.24% of height; for example, ascent -30 and descent 8 put the
		// baseline 11 below that point.
		float dy = height * SIMPLE_TITLE_CENTER_Y - (mPaint.ascent() + mPaint.descent()) * 0.5f; 
		canvas.drawText(title, dx, dy, mPaint);
	}
	/**
	 * <p> メッセージ文字を白で描画するメソッド.
	 * <p> フォントサイズは画像幅に対する割合から指定する。
	 * <p> 改行文字で分割し、各行を横方向の中央に描画する。
	 */
	protected void drawSimpleMessage(Canvas canvas, String message) {
		drawSimpleMessage(canvas, message, Color.WHITE);
	}
	protected void drawSimpleMessage(Canvas canvas, String message, int color) {
		// テキストサイズを設定する。(横幅に対して　割合からサイズを求める) 
		float text_size = width * (SIMPLE_MESSAGE_TEXT_WIDTH / MAX_MESSAGE_LENGTH_AT_LINE); 
		mPaint.setTextSize(text_size);
		mPaint.setColor(color);	
		
		// 描画座標
		float dx = width * 0.5f;
		float dy = height * SIMPLE_MESSAGE_START_Y;
		
		// 改行文字で分解
		String datas [];
		// split drops trailing empty strings, so a message ending in a newline draws no blank last
		// line; message must not be null.
		datas = message.split("\n");
		
		for(String data : datas) {
			// テキスト幅を求めて中央揃えにする。
			final float w = mPaint.measureText(data) * 0.5f; 
			// The step comes before drawing, so the first baseline is at (0.2768+0.125)*height;
			// with height 64 that is about 25.7, and the next is about 33.7.
			dy += height * SIMPLE_MESSAGE_DIST_Y;
			canvas.drawText(data, dx - w , dy, mPaint);
		}
	}
	
	/**
	 * ダイアログのメッセージを表示する
	 * 改行文字”\n”で改行される
	 * @param c キャンバス
	 * @param x x座標（センター）
	 * @param y y座標（センター）
	 * @param msg メッセージ
	 */
	protected void drawMessage(Canvas c, float x, float y, String msg)
	{
		// Defaults are size 30, a line pitch of 4/3 of the size, and 18 characters per line.
		drawMessage(c, x, y, msg, 30, 4.0f/3.0f, 18);
	}
	
	/**
	 * ダイアログのメッセージを表示する
	 * 改行文字”\n”で改行される
	 * @param c キャンバス
	 * @param x x座標（センター）
	 * @param y y座標（センター）
	 * @param msg メッセージ
	 * @param txt_size テキストサイズ
	 * @param txt_line_h テキストライン高さ（テキストサイズに対する比）
	 * @param line_char_num １ライン文字数
	 */
	protected void drawMessage(Canvas c, float x, float y, String msg, float txt_size, float txt_line_h, int line_char_num)
	{
		if(msg != null) {
			ArrayList<String> str_array = new ArrayList<String>(); // 行ごとの文字列リスト
			StringBuilder sb = new StringBuilder(); // 文字列生成用
			boolean is_enter;
			
			int len = msg.length();
			for(int i=0; i<len; i++) {
				is_enter = ('\n' == msg.charAt(i)) ? true : false; // 改行ならTrue
				// The check runs before appending, so a full line is flushed only when one more
				// character arrives. With 2 per line, "ABCDE" gives "AB","CD","E", and "AB\nC"
				// gives "AB","C" with no empty line. "A\n\nB" keeps one empty line.
				if(sb.length() == line_char_num || is_enter) { // 文字数に達するか改行時
					str_array.add(sb.toString());
					sb.setLength(0);
					if(is_enter) continue; // 改行ならappend継続せず
				}
				sb.append(msg.charAt(i));
			}
			// Flushes the last partial line; a trailing newline leaves sb empty and adds nothing.
			if(sb.length() > 0) {
				str_array.add(sb.toString());
			}
			
			// テキスト描画
			getTextPaint().setFakeBoldText(true);
			
			float ds = getDisplayScale();
			int line_num = str_array.size();
			float size_v = (txt_size * txt_line_h) * ds;
			float dx = x; 
			// Centers the baselines on y, then lifts them by a quarter pitch; for example, size
			// 30, ratio 4/3 and scale 1 give size_v 40, and three lines land at y-50, y-10 and
			// y+30.
			float dy = y - (line_num-1) * size_v * 0.5f - size_v * 0.25f;
			
			for(int i=0; i< line_num; i++) {
				final String s = str_array.get(i);
				drawText(c, s, 256, dx, dy, txt_size, Color.WHITE);
				dy += size_v;
			}
		}
	}
}

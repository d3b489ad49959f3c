/*
 * Draws one row of an icon log list: a background, the log's icon, separators on the top and
 * bottom edges, and the message text. setLog supplies the message and icon, and setTop and
 * setBottom choose which separators are skipped. A message with a newline is shown as two lines,
 * the first one larger. A single line gets one larger size, larger still when it matches the title
 * pattern. fixedSize shrinks every text size to fit a 440-unit width.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;

/**
 * アイコンつきログのカラムを描画するView
 */
public class AdminLogColumn extends MyView {
	private static final float BASE_W = 600;
	private static final float BASE_H = 96f;
	
	private static final float ICON_CENTER_X = 0.1419f;
	private static final float TEXT_X = 0.2244f;
	/**
	 * Line sizes and y positions are fractions of the height. At height 96 the first line is size
	 * 24 at y 36, and the second is size 20 at y 72.
	 */
	private static final float LINE1_SIZE = 24f / BASE_H;
	private static final float LINE2_SIZE = 20f / BASE_H;
	private static final float LINE1_Y = 36f / BASE_H;
	private static final float LINE2_Y = 72f / BASE_H;
	private static final float MESSAGE_W = 440f;
	
	private static final boolean IS_LOG = false;
	
	/**
	 * 改行パターン
	 */
	private static final String PARAGRAPH_PATTERN = ".*\n.*";
	/**
	 * タイトルパターン
	 */
	private static final String TITLE_PATTERN = ".*の記録.*";
	private static final Pattern PT_PARAGRAPH = Pattern.compile(PARAGRAPH_PATTERN, Pattern.DOTALL);
	private static final Pattern PT_TITLE = Pattern.compile(TITLE_PATTERN);
	private static final float ICON_TARGET_SIZE = 64f;
	
	/**
	 * 画像のセパレータデータ・センター固定サイズ
	 */
	private static final int SEP_CENTER_W = 500;
	private static final int SEP_H = 10;
	/**
	 * 画像のセパレータデータ・位置調整
	 */
	private static final float SEP_SIDE = 0.075f;
	
	/**
	 * 位置を記述
	 */
	public static final int END = 0;
	/**
	 * END and CENTER are indexes into sep.
	 */
	public static final int CENTER = 1;

	private static final float[] FONT_SIZE_RATE = { LINE1_SIZE, LINE2_SIZE };
	private static final float[] LINE_Y_RATE = { LINE1_Y, LINE2_Y };
	private static final int[] COLOR_TBL = { Color.BLACK, Color.DKGRAY };
	
	private CacheBitmap bg;
	private CacheBitmap icon;
	
	/**
	 * 左右の画像データ
	 */
	private final CacheBitmap[] sep = new CacheBitmap[2];
	
	private String message;
	
	private boolean isTop = false;
	private boolean isBottom = false; 

	public AdminLogColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}
	
	public AdminLogColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}
	
	public AdminLogColumn(Context context) {
		super(context);
		loadImage();
	}
	
	/**
	 * The icon stays null until setLog, and onDraw skips it until then.
	 */
	private void loadImage() {
		bg = new CacheBitmap(R.drawable.table_menu01_m01);
		sep[END] = new CacheBitmap(R.drawable.fr_separate01_end);
		sep[CENTER] = new CacheBitmap(R.drawable.fr_separate01_center);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float cx = width * 0.5f;
		float cy = height * 0.5f;
		
		/* 背景を描く */
		if (bg != null) {
			Bitmap bitmap = CacheBitmap.getBitmap(bg);
			drawIcon(canvas, bitmap, 273,
					0f, 0f, BASE_W, BASE_H);
		}
		
		/* アイコンを描く */
		cx = width * ICON_CENTER_X;
		cy = height * 0.5f;
		if (icon != null) {
			Bitmap im = CacheBitmap.getBitmap(icon);
			drawIcon(canvas, im, 256,
					cx, cy, ICON_TARGET_SIZE);
		}
		
		/* センターに 画像を描画(sep) */
		drawSep(canvas);
		
		/* テキストを描く */
		cx = width * TEXT_X;
		if (message != null) {
			// 改行はあるか？
			Pattern paragraph = PT_PARAGRAPH;
			Matcher paragraph_m = paragraph.matcher(message);

			if (paragraph_m.find()) {
				// Splits into at most 32 pieces, but only the first two are drawn, each with its
				// own size, y and color from the tables. Any third line or later is dropped.
				String[] lines = message.split("\n", 32);
				if (lines == null || lines.length == 0) {
					// 行に分けられない場合は赤字でそのまま表示
					cy = height * 0.5f;
					drawText(canvas, message, 16,
							cx, cy, 20f, Color.RED);
				} else {
					/**
					 * 改行があるので二段表示 前半の行のフォントサイズを大きく
					 */
					int line_num = Math.min(lines.length, FONT_SIZE_RATE.length);
					for (int i = 0; i < line_num; i++) {
						float size = height * FONT_SIZE_RATE[i];
						cy = height * LINE_Y_RATE[i];
						String msg = lines[i];
						drawText(canvas, msg, 16,
								cx, cy, fixedSize(size, msg), COLOR_TBL[i]);
					}
				}
			} else {
				/**
				 * 一行のログはフォントサイズを大きく
				 */
				Pattern tp = PT_TITLE;
				String msg = message;
				Matcher m1 = tp.matcher(msg);
				// 0.22916667 is 22/96 and 0.27083334 is 26/96, so at height 96 a plain line is
				// size 22 and a title line is size 26.
				float ratio_y = 0.22916667f;
				int size = (int) (height * ratio_y);
				if (m1.find()) {
					// タイトルバーはフォントサイズを更に大きく
					ratio_y = 0.27083334f;
					size = (int) (height * ratio_y);
				}
				drawText(canvas, msg, 16, cx, cy,
						fixedSize(size, msg), Color.BLACK);
			}
		}
	}
	
	/**
	 * Measures the text at the requested size and converts the width to design units by dividing
	 * by width/600. If the result exceeds 440, the size is scaled down in proportion: at width
	 * 600, a message measuring 550 at size 24 becomes 24 × 440 / 550 = 19.2. The size stays set on
	 * the text paint after this call.
	 */
	private float fixedSize(float text_size, String msg) {
		Paint tp = getTextPaint();
		float ds = width / BASE_W;

		tp.setTextSize(text_size);

		float w = tp.measureText(msg) / ds;
		if (w > MESSAGE_W) {
			// 文字列が長い
			text_size *= (MESSAGE_W / w);
		}
		return text_size;
	}

	/**
	 * アイコン つきログをセットする
	 * @param log セットするログ
	 */
	public void setLog(LogMessage log) {
		// A null log is ignored, keeping the previous message and icon. Each other call creates a
		// new CacheBitmap for the icon.
		if (log != null) {
			message = log.getMessage();
			
			icon = new CacheBitmap(log.getImage());
		}
	}
	
	private void drawSep(Canvas canvas) {
		// When both flags are set, nothing is drawn. Otherwise, a true isTop skips the separator
		// at y 0 and a true isBottom skips the one at y height.
		if (isTop && isBottom) {
			// セパレータを描かない
			return;
		}
		
		float cx;
		float cy;
		
		Bitmap sepC = CacheBitmap.getBitmap(sep[CENTER]);
		Bitmap sepE = CacheBitmap.getBitmap(sep[END]);
		
		float w;
		w = width;
		if (!isTop) {
			// center
			cx = w * 0.5f;
			cy = 0f;
			drawIcon(canvas, sepC, 256, cx, cy,
					SEP_CENTER_W, SEP_H);
			
			// left end
			cx = w * SEP_SIDE;
			drawIcon(canvas, sepE, 272, cx, 0f, SEP_H);
			
			// right end
			cx = w - cx;
			drawIcon(canvas, sepE, 288, cx, 0f, SEP_H);
		}
		
		if (!isBottom) {
			// center
			cx = w * 0.5f;
			cy = height;
			drawIcon(canvas, sepC, 256, cx, cy,
					SEP_CENTER_W, SEP_H);
			
			// left end
			cx = w * SEP_SIDE;
			drawIcon(canvas, sepE, 272, cx, cy, SEP_H);
			
			// right end
			cx = w - cx;
			drawIcon(canvas, sepE, 288, cx, cy, SEP_H);
		}
	}
	
	/**
	 * 上にあるカラムをセットする
	 * @param isTop true:上にある
	 */
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	
	/**
	 * 下にあるカラムをセットする
	 * @param isBottom true:下にある
	 */
	public void setBottom(boolean isBottom) {
		this.isBottom = isBottom;
	}
}

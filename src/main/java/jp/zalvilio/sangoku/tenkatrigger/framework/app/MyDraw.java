/*
 * Draws bitmaps, text, rectangles and drawables onto an Android Canvas, placing each by an int
 * flag: its high nibble (bits 4 to 7) picks a horizontal pivot, its low nibble a vertical pivot,
 * and bits 0x100, 0x200 and 0x400 control sizing and display scaling. Every draw reuses one Matrix
 * and two Paints held by the instance, so alpha, colour, text size and colour filters set by one
 * call remain on those Paints for the next. Text wrapping runs through commonWrappingText, which
 * measures characters in half-width units and reports each character and line break to a callback;
 * splitting, drawing and line counting differ only in that callback. The colour-matrix methods put
 * one shared filter on both Paints until it is cleared.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class MyDraw implements IDrawer {
	private static final String TAG = MyDraw.class.getSimpleName();
	private static final boolean IS_LOG = false;
	protected static final float HALF_SCALE = 0.5f;
	private static final float LG_RATE = 1.5f;
	private static final float LS_RATE = 1.5f;

	/**
	 * Static, so every MyDraw instance shares this one rectangle; drawRoundRect overwrites it on
	 * each call.
	 */
	private static final RectF sRectF = new RectF();
	/**
	 * Reused by every bitmap draw; each call rebuilds it from scratch with setScale, so nothing
	 * carries over between icons.
	 */
	protected final Matrix mMatrix = new Matrix();
	/**
	 * Text and rectangle paint; drawText, drawRect and drawRoundRect all overwrite its colour, and
	 * drawText also sets its size and alpha.
	 */
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bitmap paint with filtering on, so scaled or rotated icons are smoothed; its alpha is left
	 * at whatever the last drawIcon call set.
	 */
	protected final Paint mIconPaint;
	protected float mDisplayScale = 1.0f;

	public MyDraw() {
		Utility.setTextDefaultTypeface(mPaint);
		mIconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		// This placeholder is replaced a few lines below by the value from ScreenManager, so
		// display scaling is active as soon as the constructor returns.
		mDisplayScale = 1f;
		mIconPaint.setFilterBitmap(true);

		mCm_bright = new ColorMatrix();
		mCm = new ColorMatrix();

		mDisplayScale = ScreenManager.getInstance().getDisplayScale();

		shadow_ox = 0;
		shadow_oy = 0;
		// Shadows start off; setTextShadow turns them on only for a non-zero offset.
		isEnableTextShadow = false;

	}

	@Override
	public void setDisplayScale(float displayScale) {
		mDisplayScale = displayScale;
	}

	public float getDisplayScale() {
		return mDisplayScale;
	}

	public void drawClear(Canvas c) {
		/** bitmapの画像を完全に消す */
		c.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	@Override
	public void drawIcon(Canvas canvas, Bitmap bmp, int flag, float x, float y, float sx, float sy) {
		drawIcon(canvas, bmp, flag, x, y, sx, sy, 0, 255);
	}

	public void drawIcon(Canvas canvas, Bitmap bmp, int flag, float x, float y, float sx, float sy, int alpha) {
		drawIcon(canvas, bmp, flag, x, y, sx, sy, 0, alpha);
	}

	/***
	 *
	 * @param canvas
	 * @param bmp
	 *            画像
	 * @param flag
	 *            pivot,表示フラグ(0x100：sx,syを表示サイズとして扱う,0x200:アスペクト比を保つ) 0x400:表示スケールを掛けない
	 * @param x
	 *            pivotのX座標
	 * @param y
	 *            pivotのY座標
	 * @param sx
	 *            X方向の拡縮率
	 * @param sy
	 *            Y方向の拡縮率
	 * @param degRotz
	 *            時計回りの回転角度
	 * @param alpha
	 */
	public void drawIcon(Canvas canvas, Bitmap bmp, int flag, float x, float y, float sx, float sy, float degRotz,
			int alpha) {
		if (bmp != null) {
			float w = bmp.getWidth();
			float h = bmp.getHeight();
			// With 0x100, sx and sy are target sizes in pixels and are turned into scale factors,
			// e.g. a 100x50 bitmap with sx=sy=200 gets sx=2, sy=4.
			if ((flag & 0x100) > 0) {
				/** スケーリング */
				sx /= w;
				sy /= h;
			}
			// With 0x200, the smaller factor wins so the whole bitmap fits the target box.
			// Continuing the 200x200 box: src_aspect=2, aspect=1, so sy becomes 200/2/50=2 and the
			// image is drawn 200x100.
			if ((flag & 0x200) > 0) {
				/** アスペクト比を保つ **/
				float src_aspect = w / h;
				float tx = sx * w;
				float ty = sy * h;
				float aspect = tx / ty;
				if (src_aspect < aspect) {
					sx = ty * src_aspect / w;
				} else {
					sy = tx / src_aspect / h;
				}
			}
			// Unlike drawText, icons get the display scale by default and 0x400 turns it off.
			if ((flag & 0x400) > 0) {

			} else {
				sx *= mDisplayScale;
				sy *= mDisplayScale;
			}

			int pivot_h = (flag & 0xF0) >> 4;
			int pivot_v = flag & 0x0F;

			// The pivot is a point in the unscaled bitmap, chosen by the PIVOT_RATE entry that
			// each nibble indexes.
			float cx = w * PIVOT_RATE[pivot_h];
			float cy = h * PIVOT_RATE[pivot_v];
			drawIcon(canvas, bmp, cx, cy, x, y, sx, sy, degRotz, alpha);
		}
	}

	/***
	 * pivotのX方向のオフセットを求める
	 * 
	 * @param flag
	 *            pivot,
	 * @param w
	 */
	public static float calcPivotOffsetX(int flag, float w) {
		int pivot_h = (flag & 0xF0) >> 4;
		float dx = PIVOT_RATE[pivot_h] * w;
		return dx;
	}

	/***
	 * pivotのY方向のオフセットを求める
	 * 
	 * @param flag
	 *            pivot,
	 * @param h
	 */
	public static float calcPivotOffsetY(int flag, float h) {
		int pivot_v = flag & 0x0F;
		float dy = PIVOT_RATE[pivot_v] * h;
		return dy;
	}

	/***
	 *
	 * @param canvas
	 * @param bmp
	 *            画像
	 * @param x
	 *            pivotのX座標
	 * @param y
	 *            pivotのY座標
	 * @param sx
	 *            X方向の拡縮率
	 * @param sy
	 *            Y方向の拡縮率
	 * @param degRotz
	 *            時計回りの回転角度
	 * @param alpha
	 */
	public void drawIcon(Canvas canvas, Bitmap bmp, float cx, float cy, float x, float y, float sx, float sy,
			float degRotz, int alpha) {
		// Recycled bitmaps are skipped as well as null ones, since Canvas cannot draw a recycled
		// bitmap.
		if (bmp != null && bmp.isRecycled() == false) {
			// The pivot is moved into scaled space, so rotation turns about the same visual point
			// whatever the scale.
			final float ox = cx * sx;
			final float oy = cy * sy;

			Matrix m = mMatrix;
			m.setScale(sx, sy);

			m.postRotate(degRotz, ox, oy);
			// Translating by x minus the scaled pivot puts the pivot exactly on (x, y) after the
			// scale and rotation.
			x += -ox;
			y += -oy;
			m.postTranslate(x, y);
			mIconPaint.setAlpha(alpha);
			canvas.drawBitmap(bmp, m, mIconPaint);
		}
	}

	@Override
	public void drawIcon(Canvas canvas, Bitmap bmp, int flag, float x, float y, float scale) {
		drawIcon(canvas, bmp, flag, x, y, scale, scale);
	}

	/**
	 * Entries that are null, or have no bitmap, are skipped. w and h reach drawIcon as sx and sy,
	 * so they act as pixel sizes only when the entry's flag contains 0x100.
	 */
	public void drawIconInfoTable(Canvas c, DrawIconInfo[] TBL) {
		for (DrawIconInfo info : TBL) {
			if (info != null) {
				Bitmap ic = info.getIc();
				if (ic != null) {
					float dx = info.getX();
					float dy = info.getY();
					float w = info.getW();
					float h = info.getH();
					drawIcon(c, ic, info.getFlag(), dx, dy, w, h);
				}
			}
		}
	}

	/**
	 * Immutable description of one icon draw, consumed by drawIconInfoTable.
	 */
	public static final class DrawIconInfo {
		public DrawIconInfo(Bitmap ic, int flag, float x, float y, float w, float h) {
			this.ic = ic;
			this.flag = flag;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public Bitmap getIc() {
			return ic;
		}

		public int getFlag() {
			return flag;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getW() {
			return w;
		}

		public float getH() {
			return h;
		}

		private final Bitmap ic;
		private final int flag;
		private final float x, y, w, h;
	}

	@Override
	public Paint getIconPaint() {
		return mIconPaint;
	}

	@Override
	public Paint getTextPaint() {
		return mPaint;
	}

	@Override
	public void drawText(Canvas canvas, String msg, int flag, float x, float y, float size, int color, int alpha) {
		// A null message draws nothing, and the paint keeps its previous size and colour.
		if (msg != null) {
			int pivot_h = (flag & 0xF0) >> 4;
			int pivot_v = flag & 0x0F;

			float textSize = size;
			// 0x400 uses size as given; otherwise 0x100 multiplies it by the display scale. With
			// neither bit, size is also used unscaled, unlike drawIcon.
			if ((flag & 0x400) > 0) {
				/** 射影座標空間 */
			} else {
				if ((flag & 0x100) > 0) {
					/** スケーリングする */
					textSize = size * mDisplayScale;
				}
			}
			mPaint.setTextSize(textSize);
			mPaint.setColor(color);
			float w = mPaint.measureText(msg);
			Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
			float ascent = fontMetrics.ascent;
			float descent = fontMetrics.descent;
			float cx = w * PIVOT_RATE[pivot_h];
			float cy = 0;
			// Vertical pivot 0 centres the glyph box on y, 1 puts the ascent line (top) on y, 2
			// puts the descent line on y; any other value leaves cy=0, so y is the baseline.
			switch (pivot_v) {
			case 0:
				cy = (ascent + descent) * HALF_SCALE;
				break;
			case 1:
				cy = ascent;
				break;
			case 2:
				cy = descent;
				break;
			}
			drawText(canvas, msg, cx, cy, x, y, alpha);
		}
	}

	@Override
	public void drawText(Canvas canvas, String msg, int flag, float x, float y, float size, int color) {
		drawText(canvas, msg, flag, x, y, size, color, 255);
	}

	@Override
	public void drawText(Canvas canvas, String msg, float cx, float cy, float x, float y) {
		drawText(canvas, msg, cx, cy, x, y, 255);
	}

	@Override
	public void drawText(Canvas canvas, String msg, float cx, float cy, float x, float y, int alpha) {
		// cx and cy are offsets from the text origin; subtracting them moves the chosen pivot onto
		// (x, y).
		float textX = x - cx;
		float textY = y - cy;
		mPaint.setAlpha(alpha);
		// The shadow is drawn first in black with the same alpha, so the main text covers it; the
		// colour is then restored for the main draw.
		if (isEnableTextShadow) {
			// テキストシャドウを描く
			float sdx = shadow_ox;
			float sdy = shadow_oy;

			int col = mPaint.getColor();
			mPaint.setColor(Color.argb(alpha, 0, 0, 0));
			canvas.drawText(msg, textX + sdx, textY + sdy, mPaint);
			mPaint.setColor(col);
		}
		canvas.drawText(msg, textX, textY, mPaint);
	}

	/**
	 * Treated as no limit: line or total lengths this large turn off wrapping and truncation.
	 */
	private static final int DEFAULT_LIMIT_LEN = 65536;

	/***
	 * @param s
	 *            表示する文字列
	 * @param line_len
	 *            1行の横幅
	 */
	public static final ArrayList<String> splitWrappingText(String s, int line_len) {
		/** 1行ずつの文字列に分割する */
		final ArrayList<String> str_list = new ArrayList<String>();
		if (s != null) {
			final StringBuilder sb = new StringBuilder();
			// Collects each finished line into str_list; the StringBuilder is emptied after each
			// line_break.
			final class SplitWrappingTextCallback implements IWrappingTextCallback {

				@Override
				public void line_break() {
					str_list.add(sb.toString());
					sb.setLength(0);
				}

				@Override
				public void append_char(char chr) {
					sb.append(chr);
				}
			}
			commonWrappingText(s, line_len, DEFAULT_LIMIT_LEN, new SplitWrappingTextCallback());
		}
		return str_list;
	}

	/** 折り返し処理なしに，1行に表示する */
	public static final ArrayList<String> splitWrappingText(String s) {
		return splitWrappingText(s, DEFAULT_LIMIT_LEN);
	}

	/***
	 * @param s
	 *            表示する文字列
	 * @param flag
	 *            pivot
	 * @param x
	 * @param start_y
	 *            最初のy座標
	 * @param dist_y
	 *            y座標間の距離
	 * @param size
	 *            文字のサイズ
	 * @param line_len
	 *            1行の横幅
	 * @param color
	 *            色
	 */
	public void drawWrappingText(Canvas c, String s, int flag, float x, float start_y, float dist_y, float size,
			int line_len, int color) {
		drawWrappingText(c, s, flag, x, start_y, dist_y, size, line_len, DEFAULT_LIMIT_LEN, color);
	}

	public void drawWrappingText(Canvas c, String s, final int flag, final float x, float start_y, final float dist_y,
			final float size, int line_len, int limit_len, final int color) {
		if (s != null) {
			final StringBuilder sb = new StringBuilder();
			// Draws each finished line at the current y, then moves y down by dist_y for the next
			// line.
			final class DrawWrappingTextCallback implements IWrappingTextCallback {
				float dy = 0;

				DrawWrappingTextCallback(float dy) {
					this.dy = dy;
				}

				@Override
				public void line_break() {
					drawText(c, sb.toString(), flag, x, dy, size, color);
					sb.setLength(0);
					dy += dist_y;
				}

				@Override
				public void append_char(char chr) {
					sb.append(chr);
				}
			}
			commonWrappingText(s, line_len, limit_len, new DrawWrappingTextCallback(start_y));
		}
	}

	/**
	 * Counts lines only: the callback does nothing, and the result is the return value of
	 * commonWrappingText.
	 */
	public static int calcWrappingTextLines(String s, int h_len) {
		return commonWrappingText(s, h_len, DEFAULT_LIMIT_LEN, sICalcWrappingTextLines);
	}

	public static int calcWrappingTextLines(String s) {
		return commonWrappingText(s, DEFAULT_LIMIT_LEN, DEFAULT_LIMIT_LEN, sICalcWrappingTextLines);
	}

	/**
	 * Shared no-op callback; it keeps no state, so one instance serves every line count.
	 */
	private static final IWrappingTextCallback sICalcWrappingTextLines = new IWrappingTextCallback() {
		@Override
		public void line_break() {
		}

		@Override
		public void append_char(char chr) {
		}
	};

	private interface IWrappingTextCallback {
		public void line_break();

		public void append_char(char chr);
	}

	/**
	 * Returns the number of lines produced, or 0 for null. Widths are in half-width units:
	 * half-width characters count 1, others 2, so line_len and limit_len are in full-width
	 * characters and are doubled. Example: line_len=3 gives H_LEN=6, and "abcdefg" yields "abcdef"
	 * then "g", returning 2.
	 */
	public static int commonWrappingText(String s, int line_len, int limit_len, IWrappingTextCallback cb) {
		if (s != null) {
			// When a real line width is given, each finished line counts as full width toward the
			// total limit, even if it broke early because of a newline.
			final boolean isFixedTotalCnt = line_len < DEFAULT_LIMIT_LEN;
			final int H_LEN = line_len * 2;// 半角=1;全角=2;
			final int LIMIT_LEN = limit_len * 2;// 半角=1;全角=2;
			int line_cnt = 0;
			int total_cnt = 0;

			final int len = s.length();
			int str_len = 0;
			for (int i = 0; i < len; i++) {
				char chr = s.charAt(i);
				int add_cnt = Utility.isHalfCharacter(chr) ? 1 : 2;
				final boolean isEnter = chr == '\n';

				// A newline or a character that would overflow the line ends the current line; a
				// newline is consumed here and never passed to append_char.
				if (isEnter || (str_len + add_cnt) > H_LEN) {
					// 改行
					if (isFixedTotalCnt) {
						// 最大を超えないように
						total_cnt = (line_cnt + 1) * H_LEN;
					}
					// If the lines so far already exceed the total limit, an ellipsis goes onto
					// the current line instead of starting another, and that line is flushed after
					// the loop.
					if (total_cnt > LIMIT_LEN) {
						cb.append_char('…');
						break;
					}
					line_cnt++;
					cb.line_break();
					str_len = 0;
					if (isEnter) {
						continue;
					}
				}

				str_len += add_cnt;
				total_cnt += add_cnt;
				int next_add_cnt = 0;// or 1 or 2
				char next_chr = ((i + 1) < len) ? s.charAt(i + 1) : 0;
				if (next_chr != 0) {
					next_add_cnt = Utility.isHalfCharacter(next_chr) ? 1 : 2;
				}
				// Look-ahead: if the next character would push past the limit, an ellipsis
				// replaces this character and processing stops. E.g. line_len=2, limit_len=2 on
				// "あいう" gives "あ…". The final character is never replaced, since there is no next
				// character.
				if ((total_cnt + next_add_cnt) > LIMIT_LEN && (i + 1) < len) {
					cb.append_char('…');
					break;
				}
				cb.append_char(chr);
			}

			// Flushes the unfinished last line; text ending in a newline adds no empty extra line.
			if (str_len > 0) {
				line_cnt++;
				cb.line_break();
			}
			return line_cnt;
		}
		return 0;
	}

	/**
	 * Describes one text segment for drawDirectTextTbl; str_minimum is a string whose measured
	 * width is the least space the segment takes up.
	 */
	public static class DrawTextInfo {
		String str;
		int flag;
		int size;
		int color;
		String str_minimum;
		int ofsx, ofsy;

		public DrawTextInfo(String str, int flag, int size, int color, String str_minimum, int ox, int oy) {
			this.str = str;
			this.flag = flag;
			this.size = size;
			this.color = color;
			this.str_minimum = str_minimum;
			this.ofsx = ox;
			this.ofsy = oy;
		}

		public String getStr() {
			return str;
		}

		public int getFlag() {
			return flag;
		}

		public int getSize() {
			return size;
		}

		public int getColor() {
			return color;
		}

		public String getStr_minimum() {
			return str_minimum;
		}

		public int getOfsx() {
			return ofsx;
		}

		public int getOfsy() {
			return ofsy;
		}
	}

	public final void drawTextTbl(Canvas c, float rx, float y, DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, getDisplayScale(), true, DTI_TBL);
	}

	public final void drawTextTbl(Canvas c, float rx, float y, float scale, DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, scale, true, DTI_TBL);
	}

	public final void drawTextTblL(Canvas c, float rx, float y, DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, getDisplayScale(), true, false,  DTI_TBL);
	}

	public final void drawTextTblL(Canvas c, float rx, float y, float scale, DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, scale, true, false,  DTI_TBL);
	}

	public final void drawDirectTextTbl(Canvas c, float rx, float y, float scale, boolean isCorrection, DrawTextInfo[] DTI_TBL) {
		drawDirectTextTbl(c, rx, y, scale, isCorrection, true,  DTI_TBL);
	}

	/**
	 * Segments are drawn one after another starting at x. With isCorrection, x moves by each
	 * segment's measured width, or by str_minimum's width when that is larger; with isRightBase
	 * the move is leftward, otherwise rightward. Without isCorrection every segment starts at x.
	 */
	public final void drawDirectTextTbl(Canvas c, float x, float y, float scale, boolean isCorrection, boolean isRightBase, DrawTextInfo[] DTI_TBL) {
		if (DTI_TBL != null) {
			String str;
			int flag;
			float size;
			float xx = x;

			Paint tp = getTextPaint();
			String strMin;

			for (DrawTextInfo dti : DTI_TBL) {
				str = dti.getStr();
				size = dti.getSize() * scale;
				float ox = dti.getOfsx() * scale;
				float oy = dti.getOfsy() * scale;
				// 0x400 makes drawText use size unscaled, because scale has already been applied
				// here.
				flag = dti.getFlag() | 0x400;// 直接座標
				drawText(c, str, flag, xx + ox, y + oy, size, dti.getColor());

				if (isCorrection) {
					// Measures at the same size drawText just used, so the advance matches the
					// drawn text.
					tp.setTextSize(size);
					float tw = tp.measureText(str);
					strMin = dti.getStr_minimum();
					if (strMin != null) {
						float tw_min = tp.measureText(strMin);
						if (tw < tw_min) {
							tw = tw_min;
						}
					}
					if(isRightBase){
						tw = -tw;
					}
					xx += tw;
				}
			}
		}
	}

	private float shadow_ox, shadow_oy;
	private boolean isEnableTextShadow;

	public void setTextShadow(float ox, float oy) {
		shadow_ox = ox;
		shadow_oy = oy;
		// The shadow is enabled only by a non-zero offset, so (0, 0) turns it off.
		isEnableTextShadow = ox != 0 || oy != 0;
	}

	public void setTextShadow(boolean is_enable) {
		setTextShadow(is_enable, true);
	}

	public void setTextShadow(boolean is_enable, boolean isEnableDisplayScale) {
		int ofs = is_enable ? 2 : 0;
		// The offset goes straight down and is truncated to an int, e.g. display scale 1.4 gives
		// 2.8 and so 2 pixels; a scale under 0.5 truncates to 0 and turns the shadow off.
		setTextShadow(0, (int) (isEnableDisplayScale ? (ofs * mDisplayScale) : ofs));
	}

	@Override
	public void drawShape(Canvas canvas, Drawable Dr, int flag, float x, float y, float width, float height) {
		if (Dr != null) {
			// Unlike drawIcon, the nibble is not shifted: 16 puts the left edge at x, 0 centres on
			// x, 32 puts the right edge at x; other values leave left and right at 0.
			int pivot_h = flag & 0xF0;
			int pivot_v = flag & 0x0F;

			int left = 0, right = 0, top = 0, bottom = 0;
			switch (pivot_h) {
			case 16:
				left = Math.round(x);
				right = Math.round(x + width);
				break;
			case 0:
				left = Math.round(x - width * HALF_SCALE);
				right = Math.round(width * HALF_SCALE + x);
				break;
			case 32:
				left = Math.round(x - width);
				right = Math.round(x);
				break;
			default:
				break;
			}

			// 1 puts the top at y, 0 centres on y, 2 puts the bottom at y; other values leave top
			// and bottom at 0.
			switch (pivot_v) {
			case 1:
				top = Math.round(y);
				bottom = Math.round(y + height);
				break;
			case 0:
				top = Math.round(y - height * HALF_SCALE);
				bottom = Math.round(height * HALF_SCALE + y);
				break;
			case 2:
				top = Math.round(y - height);
				bottom = Math.round(y);
				break;
			default:
				break;
			}
			Dr.setBounds(left, top, right, bottom);
			Dr.draw(canvas);
		}
	}

	@Override
	public void drawRect(Canvas canvas, int flag, float x, float y, float width, float height, int color) {
		// Uses the same pivot values as drawShape; sizes are used as given, with no display
		// scaling.
		int pivot_h = flag & 0xF0;
		int pivot_v = flag & 0x0F;
		mPaint.setColor(color);

		int left = 0, right = 0, top = 0, bottom = 0;
		switch (pivot_h) {
		case 16:
			left = Math.round(x);
			right = Math.round(x + width);
			break;
		case 0:
			left = Math.round(x - width * HALF_SCALE);
			right = Math.round(width * HALF_SCALE + x);
			break;
		case 32:
			left = Math.round(x - width);
			right = Math.round(x);
			break;
		default:
			break;
		}

		switch (pivot_v) {
		case 1:
			top = Math.round(y);
			bottom = Math.round(y + height);
			break;
		case 0:
			top = Math.round(y - height * HALF_SCALE);
			bottom = Math.round(height * HALF_SCALE + y);
			break;
		case 2:
			top = Math.round(y - height);
			bottom = Math.round(y);
			break;
		default:
			break;
		}
		canvas.drawRect(left, top, right, bottom, mPaint);
	}

	public void drawRoundRect(Canvas canvas, int flag, float x, float y, float w, float h, int color, int round) {

		float ds = mDisplayScale;
		// 0x400 skips the scaling of w and h, but the corner radius below is always multiplied by
		// the display scale.
		if ((flag & 0x400) > 0) {

		} else {
			/** w,hを画面サイズに合わせて変換する */
			w *= ds;
			h *= ds;
		}

		int pivot_h = (flag & 0xF0) >> 4;
		int pivot_v = flag & 0x0F;

		// Uses PIVOT_RATE like drawIcon, so here the high nibble is shifted, unlike drawRect and
		// drawShape.
		float cx = w * PIVOT_RATE[pivot_h];
		float cy = h * PIVOT_RATE[pivot_v];

		float RectLx = x + -cx;
		float RectLy = y + -cy;
		float RectRx = RectLx + w;
		float RectRy = RectLy + h;
		float r = round * ds;

		mPaint.setColor(color);

		RectF rf = sRectF;
		rf.set(RectLx, RectLy, RectRx, RectRy);

		canvas.drawRoundRect(rf, r, r, mPaint);
	}

	public void setColorMatrix(int mode, float bright) {
		setColorMatrix(mode, bright, bright, bright);
	}

	private final ColorMatrix mCm_bright;
	private final ColorMatrix mCm;
	private static final float[] TONE_REVERSAL_TBL = { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0,
			1, 0 };
	private static final float[] SEPIA_TBL = { 0.38858557f, 0.7625942f, 0.1488214f, 0f, 0f, 0.298912f, 0.586611f,
			0.114478f, 0f, 0f, 0.23912959f, 0.4692888f, 0.0915824f, 0f, 0f, 0f, 0f, 0f, 1f, 0f };
	private static final float[] LIGHT_SEPIA_TBL = { 0.5380416f, 1.0558997f, 0.20606041f, 0f, 0f,
			0.44836798f, 0.8799164f, 0.171717f, 0f, 0f, 0.35869437f, 0.7039332f, 0.1373736f, 0f,
			0f, 0f, 0f, 0f, 1f, 0f };
	private static final float[] LIGHT_GRAYSCALE_TBL = { 0.44836798f, 0.8799164f, 0.171717f, 0f,
			0f, 0.44836798f, 0.8799164f, 0.171717f, 0f, 0f, 0.44836798f, 0.8799164f,
			0.171717f, 0f, 0f, 0f, 0f, 0f, 1f, 0f };

	/**
	 * Modes 1 to 6 build a matrix and apply it to both the icon and text paints. Any other mode
	 * clears both filters and ignores r, g and b. Mode 1 starts from the identity, so only the
	 * brightness scaling has any effect.
	 */
	public void setColorMatrix(int mode, float r, float g, float b) {
		Paint ip = getIconPaint();
		Paint tp = getTextPaint();
		switch (mode) {
		case 1:
			mCm.reset();
			break;

		case 2: /** トーン反転 */
			mCm.set(TONE_REVERSAL_TBL);
			break;

		case 3:/** セピア */
			mCm.set(SEPIA_TBL);
			break;

		case 4:/** 明るいセピア */
			mCm.set(LIGHT_SEPIA_TBL);
			break;

		case 5:/** 白黒(暗め) */
			mCm.setSaturation(0);
			break;

		case 6:/** 明るい白黒 */
			mCm.set(LIGHT_GRAYSCALE_TBL);
			break;

		default:
			ip.setColorFilter(null);
			tp.setColorFilter(null);
			return;
		}

		/** 明るさを調整する */
		if (r != 1f || g != 1f || b != 1f) {
			mCm_bright.setScale(r, g, b, 1.0f);
			mCm.postConcat(mCm_bright);
		}

		// A new filter is built on each call, so later changes to mCm do not affect filters
		// already set on the paints.
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(mCm);
		ip.setColorFilter(cmcf);
		tp.setColorFilter(cmcf);
	}

	/** 元の色にもどす */
	public void resetColorMatrix() {
		Paint ip = getIconPaint();
		Paint tp = getTextPaint();
		ip.setColorFilter(null);
		tp.setColorFilter(null);
	}

	/**
	 * Built once and shared by every instance, since it never changes.
	 */
	private static final ColorMatrixColorFilter sCmHalfBright;
	static {
		ColorMatrix cmBrightHalf = new ColorMatrix();
		cmBrightHalf.reset();
		float tbl[] = new float[20];
		// Indices 0, 6 and 12 scale red, green and blue by 0.5, and 18 keeps alpha, so a red value
		// of 200 is drawn as 100.
		tbl[0] = tbl[6] = tbl[12] = 0.5f;
		tbl[18] = 1;
		cmBrightHalf.set(tbl);
		sCmHalfBright = new ColorMatrixColorFilter(cmBrightHalf);
	}

	/** 半分の輝度の色味にする */
	public void setHalfBrightColorMatrix() {
		Paint ip = getIconPaint();
		Paint tp = getTextPaint();
		ip.setColorFilter(sCmHalfBright);
		tp.setColorFilter(sCmHalfBright);
	}

	/**
	 * true dims everything drawn afterwards to half brightness; false removes any colour filter,
	 * including one set by setColorMatrix.
	 */
	public void setMaskDrawMode(boolean is_mask) {
		if (is_mask) {
			setHalfBrightColorMatrix();
		} else {
			resetColorMatrix();
		}
	}

}

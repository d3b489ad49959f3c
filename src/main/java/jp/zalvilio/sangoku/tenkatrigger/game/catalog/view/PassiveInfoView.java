/*
 * Lays out a passive effect's description as a vertical stack: an optional separator, the effect
 * name, a rounded "効果説明" label and a wrapped comment. onDraw walks down the view with a running y.
 * It centres each fixed-height section in its band and starts the comment where the label band
 * ends. calcTotalHeight adds up the same heights, so setParam and setShowSep must be called before
 * it for the result to match what is drawn.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class PassiveInfoView extends MyView {
	
	static final String TAG = PassiveInfoView.class.getSimpleName();
	
	public static final int BASE_W = 600;
	
	// セパレータ
	private static final int SEP_W = 450;
	private static final int SEP_H = 16;
	private static final int SEP_E_SIZE = 10;
	
	// 効果名
	private static final int NAME_H = 64;
	private static final int NAME_TXT_SIZE = 36;
	
	// ラベル
	private static final int LABEL_H = 50;
	private static final String STR_LABEL = "効果説明";
	private static final int LABEL_TXT_SIZE = 24;
	private static final int LABEL_LX = 62;
	private static final int COLOR_TITLE_BASE = Color.rgb(30, 30, 30);
	
	// 解説文
	private static final int COMMENT_LINE_LEN = 18;
	private static final int COMMENT_TXT_SIZE = 24;
	private static final int COMMENT_LINE_DIST = 30;
	private static final int MAX_NAME_LENGTH = 12;
	
	private String mStrName;
	private String mStrComment;
	private boolean mIsShowSep;
	
	// 描画フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_CTT = 257;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LTT = 273;
	
	// Constructor
	public PassiveInfoView(Context context) {
		super(context);
	}
	public PassiveInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PassiveInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final float ds = getDisplayScale();
		float cx = width * 0.5f;
		
		// Running top of the next section; each block adds its scaled height.
		float by = 0;
		
		float h, y;
		// セパレータ
		if (mIsShowSep) {
			h = SEP_H * ds;
			// At scale 1 with the separator shown, the centres come out at 8 for the separator, 48
			// for the name and 105 for the label, and the comment starts at 130.
			y = by + h * 0.5f;
			drawSep(canvas, cx, y, ds);
			by += h;
		}
		
		// 効果名
		h = NAME_H * ds;
		y = by + h * 0.5f;
		drawEffectName(canvas, cx, y, mStrName);
		by += h;
		
		// ラベル
		h = LABEL_H * ds;
		y = by + h * 0.5f;
		drawLabel(canvas, LABEL_LX, y, ds);
		by += h;
		
		// 解説文
		y = by;
		drawComment(canvas, cx, y, ds, mStrComment);
	}
	
	// 効果名を描画
	private final void drawEffectName(Canvas c, float cx, float cy, String name) {
		// A null name leaves its band empty, but the band's height is still added in onDraw.
		if (name != null) {
			drawText(c, name, FLAG_CCT, cx, cy, NAME_TXT_SIZE, Color.BLACK);
		}
	}
	
	// ラベルを描画
	private final void drawLabel(Canvas c, float lx, float cy, float ds) {
		// The label's left edge is lx scaled, and its centre is half its 170 width further right,
		// for example 62 + 85 = 147 at scale 1.
		float cx = lx * ds + 170 * ds * 0.5f;
		{
			MyDraw md = getMyDraw();
			md.drawRoundRect(c, FLAG_CCT, cx, cy, 170f, 34f, COLOR_TITLE_BASE, 17);
			
			drawText(c, STR_LABEL, FLAG_CCT, cx, cy, LABEL_TXT_SIZE, Color.WHITE);
		}
	}
	
	// 解説文を描画
	private final void drawComment(Canvas c, float cx, float cy, float ds, String str) {
		MyDraw md = getMyDraw();
		float dist = COMMENT_LINE_DIST * ds;
		// The comment's left edge is (600 - 168) / 2 = 216 base units left of the centre, scaled
		// by ds.
		float lx = cx - (BASE_W - 168) * ds * 0.5f;
		
		md.drawWrappingText(c, str, FLAG_LTT, lx, cy, dist, COMMENT_TXT_SIZE, COMMENT_LINE_LEN, Color.BLACK);
	}
	
	// セパレータを描画
	private final void drawSep(Canvas c, float cx, float cy, float ds) {
		ImageCache cache = ImageCache.getInstance();
		Bitmap sep_e = cache.getBitmap(R.drawable.fr_separate01_end);
		Bitmap sep_c = cache.getBitmap(R.drawable.fr_separate01_center);
		
		float barW = SEP_W * ds;
		// The centre strip spans SEP_W scaled, and one end cap is drawn at each of its two ends.
		drawIcon(c, sep_c, 1280, cx, cy, barW, SEP_E_SIZE);
		
		float half_w = SEP_W * ds * 0.5f;
		float lx = cx - half_w;
		float rx = cx + half_w;
		drawIcon(c, sep_e, FLAG_CCT, lx, cy, SEP_E_SIZE);
		drawIcon(c, sep_e, FLAG_CCT, rx, cy, SEP_E_SIZE);
	}
	
	// パラメータを設定
	public void setParam(String name, String comment) {
		// The name is limited to MAX_NAME_LENGTH through Utility.restrictString; the comment is
		// kept as given.
		mStrName = Utility.restrictString(name, MAX_NAME_LENGTH);
		mStrComment = comment;
	}
	
	public void setShowSep(boolean is_show) {
		mIsShowSep = is_show;
	}
	
	public int calcTotalHeight() {
		int lines = MyDraw.calcWrappingTextLines(mStrComment, COMMENT_LINE_LEN);
		// Returns base units that are not multiplied by the display scale, and uses the same wrap
		// length as drawComment; for example, with a separator and three comment lines the result
		// is 16 + 64 + 50 + 90 = 220.
		return (mIsShowSep ? SEP_H : 0) + NAME_H + LABEL_H + COMMENT_LINE_DIST * lines;
	}
}

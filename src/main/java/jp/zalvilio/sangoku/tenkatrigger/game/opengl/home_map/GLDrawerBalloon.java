/*
 * Cuts digit and time-unit glyphs out of one shared texture atlas and draws time readouts with
 * them for the balloon subclasses. The constructor builds every texture once. drawTimeCountDown
 * renders minutes, a separator and two second digits centred on a point. drawRestTimeCount picks
 * minutes, hours or days by size and hands the value to DrawTimeUnit, which draws the unit glyph
 * and up to two digits. Each draw goes through GLDrawer.drawTex2D with the y coordinate negated.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/**
 * 吹き出しの描画クラス
 */
public class GLDrawerBalloon {
	//--------------------------------------------------
	// 固定数
	//--------------------------------------------------
	// 通常仕様
	private final int BALLOON_W = 100;
	private final int BALLOON_H = 96;

	/** 「日」の文字のU座標 */
	private static final float DAY_U = 0.625f;

	/**
	 * Seconds per minute, hour and day; drawRestTimeCount uses them both as thresholds and as
	 * divisors.
	 */
	private static final int TIME_MIN_SEC = 60;
	private static final int TIME_HOUR_SEC = 3600;
	private static final int TIME_DAY_SEC = 86400;
	private static final int TIME_END_SEC = 432000;


	//--------------------------------------------------
	// メンバ変数
	//--------------------------------------------------
	private Texture mTexChar[] = new Texture[MapManager.TEX_CHAR_NUM];	// 数字と区切りの文字
	private Texture mTexAfter;
	private Texture mTexRest;
	private Texture mTexHour;
	private Texture mTexMinute;
	private Texture mTexDay;


	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	/**
	 * コンストラクタ
	 * @param sceMan シーンマネージャー
	 */
	public GLDrawerBalloon(SceneManager sceMan) {
		//--------------------------------------------------
		// テクスチャ初期化
		//--------------------------------------------------
		float tw = 0.04296875f;
		// Glyph cells sit side by side in one atlas row, tw apart, so cell i starts at u = i * tw
		// and is inset by margin, e.g. cell 2 starts at 0.0859375 + 0.001.
		float th = 0.0625f;
		float u = 0.f;
		float v = 0.56640625f;
		float margin = 0.001f;
		for( int i = 0; i < MapManager.TEX_CHAR_NUM; i++ ) {
			mTexChar[i] = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME,
					u + margin, v + margin, tw - margin, th - margin);
			u += tw;
		}

		// 時間の単位などの文字
		u = 0;
		v = 0.6308594f;
		tw = 0.078125f;
		th = 0.0625f;
		mTexAfter = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw * 2, th);
		u += tw * 2;
		mTexRest  = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw, th);
		u += tw;
		mTexMinute = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw, th);
		u += tw;
		mTexHour = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw, th);
		mTexDay = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, DAY_U, v, tw, th);
	}


	//--------------------------------------------------
	// 描画
	//--------------------------------------------------
	/**
	 * 時間表示を描画
	 * @param gl OpenGLハンドル
	 * @param x 中心x座標
	 * @param y 中心y座標
	 * @param rest_sec 表示する秒
	 */
	protected void drawTimeCountDown(GL10 gl, float x, float y, int rest_sec, float scalex ) {
		// Negative input is clamped so a passed deadline shows zero; minutes are split into four
		// decimal digits, so only the lowest four are shown.
		if( rest_sec < 0 ) { rest_sec = 0; };
		int rest_min = rest_sec / 60;
		int time_min_3 = rest_min / 1000 % 10;
		int time_min_2 = rest_min /  100 % 10;
		int time_min_1 = rest_min /   10 % 10;
		int time_min_0 = rest_min % 10;
		int time_sec_1 = rest_sec % 60 / 10 % 10;
		int time_sec_0 = rest_sec % 60 % 10;
		float ts = 0.9f;

		// Glyph count grows with the minutes: 5 for up to two minute digits, 6 for three, 7 for
		// four, so minutes always show at least two digits.
		int digits;
		if( time_min_3 > 0 ) {
			digits = 7;
		} else if( time_min_2 > 0 ) {
			digits = 6;
		} else {
			digits = 5;
		}
		// Ordered left to right as displayed, with mTexChar index 11 as the glyph between minutes
		// and seconds; the loop reads this table from its end.
		Texture[] NUM_TEX_TBL = {
				mTexChar[time_min_3], mTexChar[time_min_2], mTexChar[time_min_1], mTexChar[time_min_0],
				mTexChar[11],
				mTexChar[time_sec_1], mTexChar[time_sec_0],
		};

		int num_width = 40;
		int num_height = 27;
		// Total width stays 80 * scalex whatever the digit count, so each glyph narrows as digits
		// are added: 5 digits at scalex 1 give nw = 16.
		float nw = num_width*2.0f * scalex / digits;	// 横幅
		float nh = num_height*ts;						// 縦幅

		// Starts at the rightmost glyph's centre so the row is centred on x; with nw = 16 and 5
		// digits, bx = x + 32. Example: 754 s reads 12, separator, 34.
		float bx = x + (digits-1)*nw*0.5f;
		float by = y;

		final int TBL_LEN = NUM_TEX_TBL.length - 1;
		for( int i = 0; i < digits; i++ ) {
			Texture tex = NUM_TEX_TBL[TBL_LEN - i];
			GLDrawer.drawTex2D(gl, tex, bx, -by, nw, nh, 0.5f, 0.5f);
			bx -= nw;
		}
	}

	protected void drawRestTimeCount(GL10 gl, float x, float y, int rest_sec ) {
		final float ts = 0.8f;

		// Below one hour the value is shown in minutes, below one day in hours, otherwise in days;
		// 5400 s gives hours with the digit 1. The last argument shifts the digits sideways, -4
		// for hours and 6 otherwise.
		if( rest_sec < TIME_HOUR_SEC ) {
			float oy = 6;

			// 分の描画
			DrawTimeUnit(gl, mTexMinute, x, y, rest_sec, TIME_MIN_SEC, ts, oy);
		} else if( rest_sec < TIME_DAY_SEC ) {
			float oy = -4;
			// 時間の描画
			DrawTimeUnit(gl, mTexHour, x, y, rest_sec, TIME_HOUR_SEC, ts, oy);
		} else {
			float oy = 6;
			// 日の描画
			DrawTimeUnit(gl, mTexDay, x, y, rest_sec, TIME_DAY_SEC, ts, oy);
		}
	}

	/**
	 * Draws the unit glyph and the truncated quotient restSec / originTime as up to two digits;
	 * textWidth is a horizontal shift, not a width.
	 */
	private void DrawTimeUnit(GL10 gl, Texture unitTex, float x, float y, int restSec, final int originTime, float textScale, float textWidth ) {
		// Only the tens and ones of the quotient are drawn; 864000 s in days gives 10, so two
		// digits.
		int time_min1 = restSec / originTime / 10 % 10;
		int time_min0 = restSec / originTime % 10;

		// Ones first because the loop draws right to left.
		Texture[] NUM_TEX_TBL = {
				mTexChar[time_min0], mTexChar[time_min1]
		};

		int digits = (time_min1 > 0) ? 2 : 1;

		// The unit glyph is anchored at its left edge from bx, nudged by -3 for one digit and +3
		// for two.
		float bx = x + ((digits == 1) ? -3 : 3);
		float by = y;
		float nw = 20 * 2 * textScale;
		float nh = 16 * 2 * textScale;

		GLDrawer.drawTex2D(gl, unitTex, bx, -by, nw, nh, 0.f, 0.5f);

		nw = 11*2 * textScale;
		nh = 16*2 * textScale;
		// Digits are anchored at their right edge at bx + textWidth and step left by one digit
		// width, 11 * 2 * 0.8 = 17.6 at scale 0.8.
		bx += textWidth;

		for( int i = 0; i < digits; i++ ) {
			Texture tex = NUM_TEX_TBL[i];
			GLDrawer.drawTex2D(gl, tex, bx, -by, nw, nh, 1.f, 0.5f);
			bx -= nw;
		}
	}

}

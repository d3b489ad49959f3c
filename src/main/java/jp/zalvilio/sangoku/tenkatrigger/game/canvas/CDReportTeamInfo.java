/*
 * Draws a team summary strip: a team army-type panel on the left, and status panels for three
 * attack values, defense and luck. Callers pass PARAMS indexed by the PARAM_KIND_* constants and
 * optionally a matching COLORS array. The shortest draw overload fills every color with white, and
 * the middle one enables display scaling. Each helper multiplies its base offsets, including the
 * origin passed in, by the display scale when is_enable_ds is true and by 1.0 otherwise. When
 * scaling is off, it also ORs CANCEL_DS into every drawing flag. One MyDraw instance with fake
 * bold text is shared by all drawing in the instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDReportTeamInfo extends CanvasDrawer {
	
	// ベースデータ.
	public final static float BASE_W = 600;
	public final static float BASE_H = 96;
	
	private final static int FLAG_CCT = 256;
	private final static int FLAG_RCT = 288;
	private final static int FLAG_LCT = 272;
	
	private final static int FLAG_LTT = 273;
	
	/**
	 * Added to the flag only when is_enable_ds is false, via CANCEL_DS * (is_enable_ds ? 0 : 1).
	 */
	private final static int CANCEL_DS = 1024;
	
	private final static int COLOR_TEAMTYPE = Color.rgb(219, 190, 132);
	private final static int TEAMTYPE_SIZE = 20;
	
	private final static String STR_TEAMTYPE_TITLE = "軍団兵種";
	
	// 区分定数.
	public final static int PARAM_KIND_ATK_INFANTRY = 0;
	public final static int PARAM_KIND_ATK_TROOPER  = 1;
	public final static int PARAM_KIND_ATK_ARCHER   = 2;
	public final static int PARAM_KIND_DEFENSE      = 3;
	public final static int PARAM_KIND_LUCK         = 4;
	/**
	 * PARAMS and COLORS must both hold at least this many entries, or indexing throws.
	 */
	public final static int PARAM_KIND_NUM          = 5;
	
	// 最大値設定.
	private final static int MAX_VALUE = 999999;
	
	// 6桁判定値.
	private final static int SIX_COLUMN_VALUE = 100000;
	
	/**
	 * Each entry is used as an index into four-element arrays, so every army type id must be in
	 * 0..3.
	 */
	private final static int[] ARMY_TYPE_TBL = Tables.ARMY_TYPE_TBL;

	private final MyDraw mMd;
	
	public CDReportTeamInfo() {
		mMd = new MyDraw();
		init();
	}

	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		// Fake bold applies to every text drawn by this instance, including luck and status
		// values.
		mMd.getTextPaint().setFakeBoldText(true);
	}
	
	/**
	 * 横並びの場合の描画です.
	 */
	public void draw(Canvas c, int ltx, int lty, int teamType, int PARAMS[]) {
		// デフォルトカラー作成.
		int COLORS[] = new int[PARAM_KIND_NUM];
		for (int i = 0; i < PARAM_KIND_NUM; i++) {
			// White is the default for all five parameter kinds.
			COLORS[i] = Color.WHITE;
		}
		draw(c, ltx, lty, teamType, PARAMS, COLORS);
	}

	/**
	 * 横並びの場合の描画です.
	 */
	public void draw(Canvas c, int ltx, int lty, int teamType, int PARAMS[], int COLORS[]) {
		
		draw(c, ltx, lty, teamType, PARAMS, COLORS, true);
	}
		
	/**
	 * 横並びの場合の描画です.
	 */
	public void draw(Canvas c, int ltx, int lty, int teamType, int PARAMS[], int COLORS[], boolean is_enable_ds) {
		
		int dx, dy;
		
		// 軍団兵種.
		dx = ltx + 48;
		// Offsets are in base units. ltx and lty are also base units, because the helpers multiply
		// the whole sum by ds.
		dy = lty + 5;
		drawTeamType(c, dx, dy, is_enable_ds, teamType);
		
		// 軍団ステータス.
		dx = ltx + 148;
		dy = lty + 0;
		drawTeamStatus(c, dx, dy, is_enable_ds, PARAMS, COLORS);
	}
	
	// 軍団兵種描画.
	private void drawTeamType(Canvas c, int ltx, int lty, boolean is_enable_ds, int type) {
		
		final ImageCache cache = ImageCache.getInstance();
		float ds = 1.0f;
		if (is_enable_ds) {
			ds = mMd.getDisplayScale();
		}
		
		int flag;
		// Example: ds = 2 and ltx = 10 + 48 give bx = 116 pixels.
		float bx = ltx * ds;
		float by = lty * ds;
		float dx = bx;
		float dy = by;
		
		// 背景パネル.
		Bitmap frCorps = cache.getBitmap(R.drawable.fr_corps01);
		flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
		flag |= FLAG_LTT;
		mMd.drawIcon(c, frCorps, flag, dx, dy, 96, 86);
		
		// タイトル.
		dx = bx + (48.0f * ds);
		dy = by + (19.0f * ds);
		flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
		flag |= FLAG_CCT;
		mMd.drawText(c,
			STR_TEAMTYPE_TITLE,
			flag,
			dx, dy, TEAMTYPE_SIZE, COLOR_TEAMTYPE);
		
		// 兵種アイコン.
		Bitmap icon = cache.getArmyTypeIcon(type);
		if (icon != null) {
			dx = bx + (48.0f * ds);
			dy = by + (55.0f * ds);
			flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
			flag |= FLAG_CCT;
			// The army type icon uses the single-size overload with 40, centred below the title.
			mMd.drawIcon(c, icon, flag, dx, dy, 40);
		}
	}
	
	// 軍団ステータス描画.
	private void drawTeamStatus(Canvas c, int ltx, int lty, boolean is_enable_ds, int PARAMS[], int COLORS[]) {
		
		final ImageCache cache = ImageCache.getInstance();
		float ds = 1.0f;
		if (is_enable_ds) {
			ds = mMd.getDisplayScale();
		}
		
		float bx = ltx * ds;
		float by = lty * ds;
		float dx = bx;
		// The attack row sits 27 units below the top, and each army type panel is 108 units to the
		// right of the previous one.
		float dy = by + (27.0f * ds);
		
		float step = 108.0f * ds;
		
		// 兵種毎描画(添字は兵種).
		int[] teamAtk = new int[4];
		// teamAtk is indexed by army type id, not by parameter kind. Type 1 gets infantry, 2
		// trooper and 3 archer, and index 0 stays 0.
		teamAtk[1]	= PARAMS[PARAM_KIND_ATK_INFANTRY]; 
		teamAtk[2]	= PARAMS[PARAM_KIND_ATK_TROOPER];
		teamAtk[3]	= PARAMS[PARAM_KIND_ATK_ARCHER];

		int[] teamAtkColor = new int[4];
		teamAtkColor[1]	= COLORS[PARAM_KIND_ATK_INFANTRY]; 
		teamAtkColor[2]	= COLORS[PARAM_KIND_ATK_TROOPER];
		teamAtkColor[3]	= COLORS[PARAM_KIND_ATK_ARCHER];
		
		// 兵種パネル.
		Bitmap fr_armytype = cache.getBitmap(R.drawable.fr_armytype01);

		for (int i=0; i<ARMY_TYPE_TBL.length; i++) {
			int type = ARMY_TYPE_TBL[i];
			Bitmap typeBmp = cache.getArmyTypeIcon(type);
			// If the army type icon is missing, drawArmyStatus draws nothing for this type, but dx
			// still advances, leaving a gap.
			drawArmyStatus(c, fr_armytype, typeBmp, dx, dy, is_enable_ds, teamAtk[type], teamAtkColor[type]);
			dx += step;
		}
		
		dx = bx;
		// The defense row is 68 units below the top and reuses the army type panel frame.
		dy = by + (68.0f * ds);
		
		// 防御ステータス.
		int param = PARAMS[PARAM_KIND_DEFENSE];
		int color = COLORS[PARAM_KIND_DEFENSE]; 
		drawArmyStatusBase(c, fr_armytype, dx, dy, is_enable_ds, param, color);

		Bitmap typeBmp = cache.getBitmap(R.drawable.ic_status_def02);
		if (typeBmp != null) {
			// The defense icon is drawn 17 units in, where attack rows show their type icon.
			dx += 17.0f * ds;
			int flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
			flag |= FLAG_CCT;
			mMd.drawIcon(c, typeBmp, flag, dx, dy, 34, 31);
		}
		
		// 運.
		dx = bx + (368.0f * ds);
		// Luck is placed 368 units right and 50 down, to the right of the attack panels.
		dy = by + (50.0f * ds);
		
		{
			Bitmap luck = cache.getBitmap(R.drawable.ic_luck02);
			if (luck != null) {
				int flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
				flag |= FLAG_CCT;
				mMd.drawIcon(c, luck, flag, dx, dy, 84);
			}
			
			float tx = dx;
			float ty = dy + (2.0f * ds);
			String strLuck = Integer.toString(PARAMS[PARAM_KIND_LUCK]);
			color = COLORS[PARAM_KIND_LUCK];
			// Shadow is switched on only for the luck number and turned off afterwards, so other
			// text on the shared MyDraw is drawn without it.
			mMd.setTextShadow(true);
			int flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
			flag |= FLAG_CCT;
			mMd.drawText(c, strLuck, flag, tx, ty, 26, color);
			mMd.setTextShadow(false);
		}
		
	}
	
	/**
	 * Draws the panel frame and the right-side value text. It draws nothing when the frame bitmap
	 * is missing.
	 */
	private void drawArmyStatusBase(Canvas c, Bitmap frArmy, float bx, float by, boolean is_enable_ds, int value, int color) {

		if (frArmy == null) {
			return;
		}
		
		float ds = 1.0f;
		if (is_enable_ds) {
			ds = mMd.getDisplayScale();
		}
		int flag;
		float dx = bx;
		float dy = by;
		
		// 兵種パネルtextイメージバックグラウンド.
		flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
		flag |= FLAG_LCT;
		mMd.drawIcon(c, frArmy, flag, dx, dy, 106, 32);
		
		dx = bx + (102.0f * ds);
		dy = by + (1.0f * ds);
		// Example: 1234567 is shown as 999999. The six-digit shift below tests the raw value, so
		// capped values are also shifted.
		String value_str = Integer.toString((value < MAX_VALUE) ? value : MAX_VALUE);
		
		// 兵種ステータステキスト(6桁の値は表示位置を調整).
		if (value >= SIX_COLUMN_VALUE) {
			dx = dx + 4.0f * ds;
		}
		
		flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
		flag |= FLAG_RCT;
		mMd.drawText(c, value_str, flag, dx, dy, 22, color);
	}
	
	/**
	 * Draws the shared frame and value first, then overlays the type icon 2 units from the left
	 * edge. It draws nothing if either bitmap is missing.
	 */
	private void drawArmyStatus(Canvas c, Bitmap frArmy, Bitmap typeBmp, float bx, float by, boolean is_enable_ds, int value, int color) {

		if ((frArmy == null) || (typeBmp == null)) {
			return;
		}
	
		drawArmyStatusBase(c, frArmy, bx, by, is_enable_ds, value, color);
		
		float ds = 1.0f;
		if (is_enable_ds) {
			ds = mMd.getDisplayScale();
		}
		int flag;
		float dx = bx + (2.0f * ds);
		float dy = by;
		
		// 兵種アイコン.
		flag = CANCEL_DS * (is_enable_ds ? 0 : 1);
		flag |= FLAG_LCT;
		mMd.drawIcon(c, typeBmp, flag, dx, dy, 28, 28);
	}
}

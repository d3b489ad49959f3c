/*
 * Draws the sections of a character status window onto an Android Canvas: the portrait with luck,
 * level and name, the army type and item, the domestic-affairs icons, the four stats plus luck,
 * the skill row and the tactics row. Each public method takes its anchor in base layout units and
 * multiplies positions by the inherited scale before handing text and bitmaps to the shared MyDraw
 * in mMd. drawCharaStatus skips any stat whose bit is set in its ef_kind mask, so that
 * drawCharaStatusEffect can draw that stat's number in its place.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDCharacterWindow extends CDCharacterWindowCommon {

	
	
	// ステータスウィンドウ基準サイズ
	public static final float BASE_W = 608.0f;
	public static final float BASE_H = 310.0f;
	
	private static final int ITEM_ICON_SIZE = 46;
	private static final int TYPE_ICON_SIZE = 46;
		
	// 値の変化を表す色
	private static final int COLOR_EVEN = -1;
	private static final int COLOR_UP = -16711936;
	private static final int COLOR_DOWN = -65536;

	// 発動効果
	public static final int EFFECT_HP = 1;
	/**
	 * Each EFFECT_* bit equals 1 << the matching KIND_* index (HP 1<<0, ATK 1<<1, COST 1<<2, DEF
	 * 1<<3, LUCK 1<<4), which is why COST is 4 and DEF is 8; drawCharaStatus tests these bits with
	 * 1 << kind.
	 */
	public static final int EFFECT_ATK = 2;
	public static final int EFFECT_DEF = 8;
	public static final int EFFECT_COST = 4;
	public static final int EFFECT_LUCK = 16;
	
	// ステータスの種類
	public static final int KIND_HP = 0;
	/**
	 * KIND_* values index the PARAMS and EF_PARAMS arrays and the two layout tables below.
	 */
	public static final int KIND_ATK = 1;
	public static final int KIND_COST = 2;
	public static final int KIND_DEF = 3;
	public static final int KIND_LUCK = 4;
	public static final int KIND_NUM = 5;
	
	// Effect更新のときに使う
	public static final int LUCK_DIFF_NONE = -1;
	
	// 運
	private static final int LUCK_CX = -36;
	/**
	 * The luck number is drawn at this offset from the stats origin, left of and above it, rather
	 * than through the layout tables.
	 */
	private static final int LUCK_CY = -7;
	private static final int LUCK_BASE_W = 76;
	private static final int LUCK_BASE_H = 76;
	private static final int LUCK_SIZE = 18;
	
	// パラメータのレイアウト表
	private static final int[] PARAMS_RX_TBL = {
			142, 376, 142, 376, 0
	};
	/**
	 * Positions in base units, indexed by KIND_*: two columns (142, 376) and two rows (18, 54).
	 * The luck entry is 0 because luck uses LUCK_CX/LUCK_CY, so PARAMS may hold at most five
	 * entries.
	 */
	private static final int[] PARAMS_CY_TBL = {
			18, 18, 54, 54, 0
	};
	

	
	// 名前
	private static final int COLOR_TXT = Color.rgb(0xd2, 0xc8, 0xbe);
	
	public static final float NAME_SIZE = 32.0f;
	public static final float R_NAME_SIZE = 20.0f;
	public static final float LEVEL_SIZE = 24.0f;
	private static final float TAC_SIZE = 24.0f;
	
	// ４つの値のテキストサイズ
	public static final int STATUS_SIZE = 25;
	public static final int STATUS_T_SIZE = 18;
	
	// 特技
	private static final int FLAG_LT = 17;
	private static final int FLAG_LTT = 273;
	
	// 種類
	private static final int FLAG_LCT = 272;
	private static final int FLAG_CCT = 256;
	
	private static final int COLOR_CAT = Color.rgb(200, 184, 150);
	
	
	// 特技
	private static final float SKILL_SIZE = 24.0f;
	private static final String NOTHING_SKILL = "特技なし";
	private static final int COLOR_SKILL = Color.rgb(0xf5, 0x75, 0x03);
    private static final int FLAG_LB = 18;
    private static final int FLAG_LBT = 274;
	private static final int SKILL_BY = 23;
	private static final int SKILL_LV_LX = 307;
	private static final int SKILL_LV_BY = 25;
	private static final int SKILL_LV_CUR_SIZE = 19;
	private static final int SKILL_LV_MAX_BY = 23;
	private static final int SKILL_LV_MAX_SIZE = 14;
	private static final int SKILL_RATE_BY = 25;
	private static final int SKILL_NAME_BY = 25;
	private static final int SKILL_RATE_RX = 494;
	private static final int SKILL_RATE_SIZE = 21;

	
	
	public CDCharacterWindow() {
		super();
	}
	
	
	
	/**
	 * Draws the luck icon centered at (cx, cy), given in base units, and writes luck_max with a
	 * text shadow at 8 and 11 base units right of and below that center. If the bitmap is not
	 * cached, neither the icon nor the number is drawn.
	 */
	private void drawLuck(Canvas canvas,
			float cx, float cy, int luck_max) {
		
		Bitmap ico = ImageCache.getInstance().getBitmap(R.drawable.ic_luck01);
		if (ico != null) {

			float dx = cx * scale;
			float dy = cy * scale;

			mMd.drawIcon(canvas, ico, FLAG_CCT, dx, dy, LUCK_BASE_W, LUCK_BASE_H);

			float maxx = dx + (8 * scale);
			float maxy = dy + (11 * scale);
			
			// The shadow is switched off right after drawing so that it does not carry over to
			// later text drawn through the shared mMd.
			mMd.setTextShadow(true);
			mMd.drawText(canvas, Integer.toString(luck_max), FLAG_CCT, maxx, maxy, 15.0f, COLOR_EVEN);
			mMd.setTextShadow(false);
		}
	}
	
	
	private void drawName(Canvas canvas, float lx, float ly, String name, String r_name) {
		
		float dx = lx * scale;
		float cy_r = (ly + 12) * scale;
		float cy = (ly + 46) * scale;
		
		float size = NAME_SIZE * scale;
		float size_r = R_NAME_SIZE * scale;
		
		String dst_name = Utility.restrictString(name, 8);
		mMd.drawText(canvas, r_name, 16, dx, cy_r, size_r, COLOR_TXT);
		mMd.drawText(canvas, dst_name, 16, dx, cy, size, COLOR_EVEN);
	}
	
	
	/**
	 * Resolves the icon resource from item_kind through Consts.ItemType, then draws it like the
	 * bitmap overload; a missing bitmap draws nothing.
	 */
	public void drawItem(Canvas canvas, float cx, float cy, float size, int item_kind) {
		int resid = Consts.ItemType.getTypeOfValue(item_kind).getOnId();
		Bitmap ico = ImageCache.getInstance().getBitmap(resid);
		if (ico != null) {
			float x = cx * scale;
			float y = cy * scale;
			
			mMd.drawIcon(canvas, ico, FLAG_CCT, x, y, size, size);
		}
	}
	
	/**
	 * Takes a bitmap the caller has already loaded; null draws nothing.
	 */
	private void drawItem(Canvas canvas, float cx, float cy, float size, Bitmap ico) {

		if (ico != null) {
			float x = cx * scale;
			float y = cy * scale;
			
			mMd.drawIcon(canvas, ico, FLAG_CCT, x, y, size, size);
		}
	}
	
	
	/**
	 * Picks one of three forms: the max-level icon, a level-up text with the new level
	 * highlighted, or plain text. (x, y) is in base units.
	 */
	private void drawLevel(Canvas canvas, float x, float y, int level, int max_chr_lv, int old_lv) {
		
		float bx = x * scale;
		float cy = y * scale;
		
		float size = LEVEL_SIZE * scale;
		
		
		float dx = bx;
		
		boolean isLvUp = false;
		// An old_lv of 0 disables the comparison, so no level-up highlight is shown.
		if (old_lv != 0) {
			if (level > old_lv)
				isLvUp = true;
		}
		
		// The max check comes before the level-up check, so reaching the maximum shows the icon
		// even when the level just went up.
		if (level >= max_chr_lv) {
			Bitmap ico = ImageCache.getInstance().getBitmap(R.drawable.ic_lvmax01);
			
			dx += -9 * scale;
			mMd.drawText(canvas, "Lv.", 32, dx, cy, size, COLOR_EVEN);
			
			cy += -5 * scale;
			mMd.drawIcon(canvas, ico, FLAG_LCT, dx, cy, 64, 32);
		}
		else if (isLvUp) {
			
			// The full string is measured only to center it on x. The text size must be set on the
			// paint before measureText, or the width would come from a stale size.
			String strLv = TextConverter.convLevelCurMaxToText(level, max_chr_lv);

			Paint tp = mMd.getTextPaint();
			tp.setTextSize(size);
			dx -= tp.measureText(strLv) * 0.5f;
			
			String[] strParts = new String[]{"Lv.", Integer.toString(level), "/" + max_chr_lv};
			int[] strColors = new int[]{COLOR_EVEN, COLOR_UP, COLOR_EVEN};
			
			int len = strParts.length;
			// Draws "Lv.", the level and "/max" one after another, moving dx by each part's
			// measured width so that the pieces join up. For example, with level 12 and max 50 the
			// "12" is drawn in COLOR_UP.
			for (int i = 0; i < len; ++i) {
				
				String s = strParts[i];
				int color = strColors[i];

				mMd.drawText(canvas, s, 16, dx, cy, size, color);
				dx += tp.measureText(s);
			}
		}
		else {
			
			String s;
			// A negative level means there is no value and is shown as a placeholder.
			if (level < 0) {
				s = "LV.-";
			}
			else {
				s = TextConverter.convLevelCurMaxToText(level, max_chr_lv);
			}
			
			mMd.drawText(canvas, s, 0, dx, cy, size, COLOR_EVEN);
		}
	}

	
	
	// ステータスウィンドウ
	public void drawBaseStatus(Canvas canvas, float lx, float ly, Bitmap chr_ico,
			String name, String r_name, int lv, int max_chr_lv, int old_lv,
			int luck_max, int army_type, Bitmap item_ico, int ico_wh) {

		// Section offsets below are added in base units and each helper scales them itself; only
		// the portrait, drawn at 100 by 100, uses the pre-scaled origin directly.
		float bx = lx * scale;
		float by = ly * scale;
		
		if (chr_ico != null) {
			mMd.drawIcon(canvas, chr_ico, FLAG_LTT, bx, by, 100, 100);
		}
		
		
		
		//===========================
		// ステータスウィンドウ開始
		//===========================
		
		// Luck
		float dx = lx + 84;
		float dy = ly + 76;
		drawLuck(canvas, dx, dy, luck_max);
		
		// Level
		dx = lx + 50;
		dy = ly + 126;
		drawLevel(canvas, dx, dy, lv, max_chr_lv, old_lv);
		
		// Name
		dx = lx + 128;
		dy = ly + 0;
		drawName(canvas, dx, dy, name, r_name);
		
		// 兵種
		dx = lx + 403;
		dy = ly + 29;
		drawArmyType(canvas, dx, dy, 46, army_type);
		
		// Item
		dx = lx + 467;
		// The item reuses dy from the army-type step, so both icons share the row 29 units below
		// ly.
		drawItem(canvas, dx, dy, ico_wh, item_ico);
	}
	
	

	// 内政
	public void drawAdminStatus(Canvas canvas, float lx, float ly,
			int inds, int agri, int comm, int defe) {

		// Lays out one row: the admin label, then inds industry icons, agri agriculture icons,
		// comm commerce icons and defe defence icons, each 36 base units apart. With inds = 2 and
		// agri = 1, icons land at 52, 88 and 124 units past lx. A count of zero or less draws none
		// of that kind.
		ImageCache cache = ImageCache.getInstance();

		Bitmap admin_ico = cache.getBitmap(R.drawable.ic_naisei01);
		Bitmap inds_ico = cache.getBitmap(R.drawable.ic_naisei_kougyo_l);
		Bitmap agri_ico = cache.getBitmap(R.drawable.ic_naisei_nougyo_l);
		Bitmap comm_ico = cache.getBitmap(R.drawable.ic_naisei_syougyo_l);
		Bitmap defe_ico = cache.getBitmap(R.drawable.ic_naisei_ic_bougyo_l);
		
		float start = lx * scale;
		float dist = 36 * scale;
		float cy = ly * scale;
		float dx = start;
		
		// 「内政」
		mMd.drawIcon(canvas, admin_ico, FLAG_LCT, dx, cy, 56, 32);
		start += 52 * scale;
		dx = start;
		
		// 「工業」アイコン
		for (int i = 0; i < inds; ++i) {
			mMd.drawIcon(canvas, inds_ico, FLAG_LCT, dx, cy, 32, 32);
			dx += dist;
		}

		// 「農業」アイコン
		for (int i = 0; i < agri; ++i) {
			mMd.drawIcon(canvas, agri_ico, FLAG_LCT, dx, cy, 32, 32);
			dx += dist;
		}

		// 「商業」アイコン
		for (int i = 0; i < comm; ++i) {
			mMd.drawIcon(canvas, comm_ico, FLAG_LCT, dx, cy, 32, 32);
			dx += dist;
		}

		// 「防業」アイコン
		for (int i = 0; i < defe; ++i) {
			mMd.drawIcon(canvas, defe_ico, FLAG_LCT, dx, cy, 32, 32);
			dx += dist;
		}
	}
	
	
	// ４つのステータス
	public void drawCharaStatus(Canvas canvas, float lx, float ly, int[] PARAMS) {
		// Draws every stat with no effect mask and no previous luck to compare against.
		drawCharaStatus(canvas, lx, ly, PARAMS, 0, LUCK_DIFF_NONE);
	}
	
	/**
	 * Draws the stat labels, icons and separators, then each value in PARAMS, except those whose
	 * KIND bit is set in ef_kind.
	 */
	public void drawCharaStatus(Canvas canvas, float lx, float ly,
			int[] PARAMS, int ef_kind, int old_luck) {

		ImageCache cache = ImageCache.getInstance();

		Bitmap atk_ico = cache.getBitmap(R.drawable.ic_status_atk01);
		Bitmap hp_ico = cache.getBitmap(R.drawable.ic_status_heiryoku01);
		Bitmap def_ico = cache.getBitmap(R.drawable.ic_status_def01);
		Bitmap cost_ico = cache.getBitmap(R.drawable.ic_status_cost01);
		Bitmap separate = cache.getBitmap(R.drawable.fr_separate04);

		float bx = lx * scale;
		float cy = ly * scale;

		MyDraw.DrawTextInfo[] DTI_TBL = new MyDraw.DrawTextInfo[] {
				// 兵
				new MyDraw.DrawTextInfo("兵", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null, 142 - 112, 18),
				// 攻
				new MyDraw.DrawTextInfo("攻", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null, 376 - 112, 18),
				// 糧
				new MyDraw.DrawTextInfo("糧", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null, 142 - 112, 54),
				// 防
				new MyDraw.DrawTextInfo("防", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null, 376 - 112, 54) };
		// Each label sits 112 base units left of its value column in PARAMS_RX_TBL, on the same
		// rows 18 and 54.
		mMd.drawDirectTextTbl(canvas, bx, cy, scale, false, DTI_TBL);

		// アイコンとセパレート
		MyDraw.DrawIconInfo[] DRAW_ICON_TBL = new MyDraw.DrawIconInfo[] {
				// HP用アイコン
				new MyDraw.DrawIconInfo(hp_ico, FLAG_CCT, bx + 16 * scale, cy + 16 * scale, 32, 32),
				// Atk用アイコン
				new MyDraw.DrawIconInfo(atk_ico, FLAG_CCT, bx + 250 * scale, cy + 16 * scale, 32, 32),
				// コスト用アイコン
				new MyDraw.DrawIconInfo(cost_ico, FLAG_CCT, bx + 16 * scale, cy + 52 * scale, 32, 32),
				// 防御用アイコン
				new MyDraw.DrawIconInfo(def_ico, FLAG_CCT, bx + 250 * scale, cy + 52 * scale, 32, 32),
				// セパレート
				new MyDraw.DrawIconInfo(separate, FLAG_CCT, bx + 188 * scale, cy + 16 * scale, 2, 32),
				new MyDraw.DrawIconInfo(separate, FLAG_CCT, bx + 188 * scale, cy + 52 * scale, 2, 32), };
		mMd.drawIconInfoTable(canvas, DRAW_ICON_TBL);

		// パラメータ値の表示
		int len = PARAMS.length;
		float size = STATUS_SIZE * scale;

		for (int kind = 0; kind < len; ++kind) {

			int val = PARAMS[kind];
			// For kind 3 (DEF) the mask is 8, which equals EFFECT_DEF, so passing EFFECT_DEF in
			// ef_kind hides the defence value here.
			int mask = 1 << kind;

			// 効果が現れている場合は表示しない
			// drawCharaStatusEffect()で表示しているため
			if ((mask & ef_kind) != 0)
				continue;

			if (kind == KIND_LUCK) {

				boolean bLuckEven = true;
				// With LUCK_DIFF_NONE no comparison is made. Otherwise, for example, val 5 with
				// old_luck 3 gives COLOR_UP, and val 2 gives COLOR_DOWN.
				if (old_luck != LUCK_DIFF_NONE) {
					if (val != old_luck) {
						bLuckEven = false;
					}
				}

				int col;
				if (bLuckEven) {
					col = COLOR_EVEN;
				} else if (val > old_luck) {
					col = COLOR_UP;
				} else {
					col = COLOR_DOWN;
				}

				String str;
				// Negative stat values mean there is no value and are shown as "---".
				if (val < 0) {
					str = "---";
				} else {
					str = Integer.toString(val);
				}

				float tx = bx + LUCK_CX * scale;
				float ty = cy + LUCK_CY * scale;

				float lsize = LUCK_SIZE * scale;

				mMd.setTextShadow(true);
				mMd.drawText(canvas, str, 0, tx, ty, lsize, col);
				mMd.setTextShadow(false);
			} else {

				String s;
				if (val < 0) {
					s = "---";
				} else {
					s = Integer.toString(val);

				}

				float tx = bx + PARAMS_RX_TBL[kind] * scale;
				float ty = cy + PARAMS_CY_TBL[kind] * scale;

				mMd.drawText(canvas, s, 32, tx, ty, size, COLOR_EVEN);
			}
		}
	}

	
	
	// 値の増加が見込みのときに表示
	public void drawCharaStatusEffect(Canvas canvas, float lx, float ly,
			int[] PARAMS, int[] EF_PARAMS, int alpha) {
		
		// EF_PARAMS is indexed with PARAMS' length, so it must be at least as long as PARAMS.
		if (PARAMS == null)
			return;
		
		if (EF_PARAMS == null)
			return;

		float size = STATUS_SIZE * scale;
		float bx = lx * scale;
		float cy = ly * scale;

		// The sign of alpha selects the mode, positive for the current value in COLOR_EVEN and
		// zero or below for the signed change, while only its magnitude is passed on as the
		// drawing alpha.
		int absAlpha = Math.abs(alpha);

		int len = PARAMS.length;
		for (int kind = 0; kind < len; ++kind) {

			int efval = EF_PARAMS[kind];
			
			// Stats with no change are skipped, so getEffectColor never receives zero.
			if (efval == 0)
				continue;
			
			int upval;
			// Cost is inverted for colouring, so a cost increase of +2 gives upval -2 and is drawn
			// in the red of getEffectColor.
			if (kind == KIND_COST) {
				upval = -efval;
			}
			else {
				upval = efval;
			}
			
			int val = PARAMS[kind];
			int col;
			
			String str;
			if (alpha > 0) {
				if (val < 0) {
					str = "---";
				} else {
					str = Integer.toString(val);
				}

				col = COLOR_EVEN;
			}
			else {
				String sign = "";
				// Negative changes already carry their minus sign from Integer.toString; only
				// positive changes get a "+" prefix.
				if (efval > 0) {
					sign = "+";
				}
				
				str = sign + Integer.toString(efval);
				col = getEffectColor(upval);
			}

			
			if (kind == KIND_LUCK) {

				float tx = bx + LUCK_CX * scale;
				float ty = cy + LUCK_CY * scale;
				
				float lsize = LUCK_SIZE * scale;
				
				mMd.setTextShadow(true);
				mMd.drawText(canvas, str, 0, tx, ty, lsize, col, absAlpha);
				mMd.setTextShadow(false);
			} else {

				float tx = bx + PARAMS_RX_TBL[kind] * scale;
				float ty = cy + PARAMS_CY_TBL[kind] * scale;
				mMd.drawText(canvas, str, 32, tx, ty, size, col, absAlpha);
			}
		}
	}
	
	
	/**
	 * Returns green for a positive value and red otherwise.
	 */
	private int getEffectColor(int val) {
		if (val > 0) {
			return Color.rgb(0, 255, 30);
		}
		else {
			return Color.rgb(255, 25, 25);
		}
	}
	
	
	
	
	// 特技
	public void drawSkillStatus(Canvas canvas, float lx, float ly,
			String name, int lv, int lvmax, int rate) {

		ImageCache cache = ImageCache.getInstance();

		float bx = lx * scale;
		float by = ly * scale;
		
		MyDraw.DrawTextInfo[] DTI_TBL = new MyDraw.DrawTextInfo[] {
			
			new MyDraw.DrawTextInfo("特技", FLAG_LBT, STATUS_T_SIZE, COLOR_SKILL, null, 0, SKILL_BY),
			new MyDraw.DrawTextInfo("レベル", FLAG_LBT, SKILL_LV_MAX_SIZE, COLOR_SKILL, null, 260, 23),
			new MyDraw.DrawTextInfo("発動率", FLAG_LBT, SKILL_LV_MAX_SIZE, COLOR_SKILL, null, 392, 23),
		};
		// The labels are placed at fixed base-unit offsets from (lx, ly) before the name, level
		// and rate values are drawn.
		mMd.drawDirectTextTbl(canvas, bx, by, scale, false, DTI_TBL);
		

		// 特技名
		// レベル
		// 発動率
		StringBuilder sb = new StringBuilder();
		
		float size = SKILL_SIZE * scale;
		
		float nx = bx + 48 * scale;
		float ny = by + SKILL_NAME_BY * scale;
		
		mMd.drawText(canvas, name, FLAG_LB, nx, ny, size, COLOR_TXT);
		
		
		// 発動率の処理
		String strRate;
		
		// The no-skill placeholder name switches to "Lv.-/-" and a "－" rate, and ignores lv, lvmax
		// and rate.
		if (name.equals(NOTHING_SKILL)) {
			strRate = "－";

			// Lv.0/0みたいに表示するのも違和感あるので
			// Lv.-/-と表示する
			float size_cur = SKILL_LV_CUR_SIZE * scale;
			float dx = bx + SKILL_LV_LX * scale;
			float dy = by + SKILL_LV_BY * scale;
			mMd.drawText(canvas, "Lv.-/-", FLAG_LB, dx, dy, size_cur, COLOR_EVEN);
		}
		else {
			// At maximum level the icon replaces the level text completely.
			if (lv == lvmax) {
				
				float dx = bx + 346 * scale;
				float dy = by + 12 * scale;
				Bitmap ic_lvmax = cache.getBitmap(R.drawable.ic_lvmax02);
				mMd.drawIcon(canvas, ic_lvmax, FLAG_CCT, dx, dy, 68, 28);
			}
			else {
				
				Paint tp = mMd.getTextPaint();
				
				// Lv.00/
				float size_cur = SKILL_LV_CUR_SIZE * scale;
				
				sb.setLength(0);
				String strLv = sb.append("Lv.").append(lv).append("/").toString();
				
				float dx = bx + SKILL_LV_LX * scale;
				float dy = by + SKILL_LV_BY * scale;
				
				mMd.drawText(canvas, strLv, FLAG_LB, dx, dy, size_cur, COLOR_EVEN);
				// The paint is set to the current-level size before measuring, so the smaller
				// max-level number starts exactly where "Lv.3/" ends.
				tp.setTextSize(size_cur);
				
				dx += tp.measureText(strLv);
				
				// 30
				dy = by + SKILL_LV_MAX_BY * scale;
				float size_max = SKILL_LV_MAX_SIZE * scale;
				
				sb.setLength(0);
				String strMaxLv = Integer.toString(lvmax);
				mMd.drawText(canvas, strMaxLv, FLAG_LB, dx, dy, size_max, COLOR_EVEN);
			}
			
			// A negative rate shows "－"; otherwise, for example, 30 becomes "30%".
			if (rate >= 0) {
				sb.setLength(0);
				strRate = sb.append(rate).append("%").toString();
			}
			else {
				strRate = "－";
			}
		}
		
		// 30%
		float dx = bx + SKILL_RATE_RX * scale;
		float dy = by + SKILL_RATE_BY * scale;
		size = SKILL_RATE_SIZE * scale;
		
		mMd.drawText(canvas, strRate, 34, dx, dy, size, COLOR_EVEN);
	}

	
	
	
	// 計略
	public void drawTacticsStatus(Canvas canvas, float lx, float ly, String name) {
		
		ImageCache cache = ImageCache.getInstance();

		// Draws the tactics icon at lx and the name 62 base units to its right, both on the center
		// line ly.
		Bitmap tac_ico = cache.getBitmap(R.drawable.ic_tactics02);
		
		float size = TAC_SIZE * scale;
		
		float bx = lx * scale;
		float cy = ly * scale;
		
		float dx = lx * scale;
		mMd.drawIcon(canvas, tac_ico, FLAG_LCT, dx, cy, 56, 32);
		
		dx = bx + 62 * scale;
		mMd.drawText(canvas, name, 16, dx, cy, size, COLOR_EVEN);
	}
}

/*
 * Draws the parts of a character's equipment window on a Canvas: portrait, level, name, army-type
 * icon, item icons, character stats, admin stats, and overlays that show stat changes. Every
 * method takes positions in base layout units and multiplies them by the inherited scale before
 * handing them to the inherited mMd drawer. Character stats are indexed by the KIND_* constants,
 * which pick offsets from the two position tables. An ef_kind bitmask built from the EFFECT_* or
 * ADMIN_EFFECT_* bits hides chosen entries. The effect methods use the sign of alpha to switch
 * between showing current values and showing signed changes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CDEquipmentWindow extends CDEquipmentCommon {
	public static final float BASE_W = 608;
	public static final float NAME_SIZE = 36;
	public static final float R_NAME_SIZE = 20;
	public static final float LEVEL_SIZE = 24;
	private static final int TYPE_ICON_SIZE = 52;
	public static final float BASE_H = 310;

	    
    private static final int COLOR_TXT = Color.rgb(210, 200, 190);
    private static final int COLOR_SKILL = Color.rgb(245, 117, 3);
    private static final int COLOR_CAT = Color.rgb(200, 184, 150);
    

	public static final int LUCK_MARGIN = 5;
	public static final int STATUS_SIZE = 25;
	public static final int STATUS_T_SIZE = 18;

	public static final int STATUS_LCUK_MAX_SIZE = 20;
	private static final String STR_SLASH = "/";

	
	/** ｈｐ */
	public static final int KIND_HP = 0;
	/** こうげき */
	public static final int KIND_ATK = 1;
	/** うんりょく */
	public static final int KIND_LUCK = 2;
	/** ぼうぎょ */
	public static final int KIND_DEF = 3;
	/** こすと */
	public static final int KIND_COST = 4;
	
	/**
	 * KIND_NUM equals the number of KIND_* indices and the length of both position tables; the
	 * stat loops index those tables by array position, so every index a caller passes must have an
	 * entry in each.
	 */
	public static final int KIND_NUM = 5;
	
	/** Must sync KIND access number */
	private static final int[] EQUIP_PARAMS_RX_TBL = new int[] {
			0,
			208,
			-8,
			208,
			-78
	};
	
	/**
	 * Vertical offsets per KIND index, paired with the horizontal offsets above. For example,
	 * KIND_DEF is placed 208 units right and 48 down from the stat origin, and KIND_COST 78 left
	 * and 94 down.
	 */
	private static final int[] EQUIP_PARAMS_CY_TBL = new int[] {
			0,
			0,
			48,
			48,
			94
	};

	/**
	 * ADMIN_KIND_* are positions in the admin value arrays, and the ADMIN_EFFECT_* bits below are
	 * their masks for ef_kind in the array form of drawEquipAdminStatus.
	 */
	public static final int ADMIN_KIND_AGRI = 0;
	public static final int ADMIN_KIND_COMM = 1;
	public static final int ADMIN_KIND_INDS = 2;
	public static final int ADMIN_KIND_DEFE = 3;
	public static final int ADMIN_KIND_NUM = 4;
	
	public static final int ADMIN_EFFECT_AGRI = (1 << ADMIN_KIND_AGRI);
	public static final int ADMIN_EFFECT_COMM = (1 << ADMIN_KIND_COMM);
	public static final int ADMIN_EFFECT_INDS = (1 << ADMIN_KIND_INDS);
	public static final int ADMIN_EFFECT_DEFE = (1 << ADMIN_KIND_DEFE);

	private static final int COLOR_DOWN = Color.RED;
	private static final int COLOR_UP = Color.GREEN;
	private static final int COLOR_EVEN = Color.WHITE;
	/**
	 * EFFECT_* masks put bit n on KIND n; for example EFFECT_LUCK | EFFECT_COST = 4 | 16 = 20
	 * hides luck and cost in drawEquipCharaStatus.
	 */
	public static final int EFFECT_HP = (1 << KIND_HP);
	public static final int EFFECT_ATK = (1 << KIND_ATK);
	public static final int EFFECT_LUCK = (1 << KIND_LUCK);
	public static final int EFFECT_DEF = (1 << KIND_DEF);
	public static final int EFFECT_COST = (1 << KIND_COST);
	
	
	/**
     * 名前描画
     * @param c
     * @param x
     * @param y
     * @param name
     * @param r_name
     */

    private void drawName(Canvas c, float x, float y, String name, String r_name) {
		// The reading name goes 12 base units below y in the smaller size and COLOR_TXT, and the
		// main name 46 units below in NAME_SIZE and white, both starting at the same scaled x.
		float bx = x * scale;
		float cy_r = (12 + y) * scale;
	    float cy = (46 + y) * scale;
	    float size = NAME_SIZE * scale;
	    float size_r = R_NAME_SIZE * scale;
	    mMd.drawText(c, r_name, 16, bx, cy_r, size_r, COLOR_TXT);
	    mMd.drawText(c, name, 16, bx, cy, size, COLOR_EVEN);
	}	
	
    
	/**
	 * アイテムアイコン描画
	 * @param c
	 * @param cx
	 * @param cy
	 * @param size
	 * @param item_kind
	 */
	public void drawItem(Canvas c, float cx, float cy, float size, int item_kind) {
		// The item kind is mapped to its ItemType and that type's on-state resource; when the
		// cache returns no bitmap nothing is drawn. The position is scaled, but size is passed as
		// given.
		Consts.ItemType type = Consts.ItemType.getTypeOfValue(item_kind);
		int resid = type.getOnId();
		
		Bitmap bmp = ImageCache.getInstance().getBitmap(resid);
		if (bmp != null) {
			float x = cx * scale;
			float y = cy * scale;
		    mMd.drawIcon(c, bmp, 256, x, y, size, size);
		}
	}
	
	
	/**
     * レベル描画
     * @param c
     * @param x
     * @param y
     * @param level
     * @param max_chr_lv
     * @param old_lv
     */
    private void drawLevel(Canvas c, float x, float y, int level, int max_chr_lv, int old_lv) {
		// Callers pass base units; position and text size are scaled here.
		float bx = x * scale;
		float cy = y * scale;
	    float size = LEVEL_SIZE * scale;
	    
	    float dx = bx;
	    
	    boolean isLvUp = false;
	    // A level-up is flagged only when a previous level is known (non-zero) and the new level
	    // is above it.
	    if (old_lv != 0) {
	    	if (level > old_lv) {
	    		isLvUp = true;
	    	}
	    }
	    
	    // The max-level case is tested first, so reaching the maximum shows the max badge instead
	    // of the level-up highlight.
	    if (level >= max_chr_lv) {
	    	// 最大レベル
	    	Bitmap bmp = ImageCache.getInstance().getBitmap(R.drawable.ic_lvmax01);	
	    	
	    	dx += (-9) * scale;
	    	mMd.drawText(c, "Lv.", 0x20, dx, cy, size, Color.WHITE);
	    	
	    	cy += (-5) * scale;
	    	mMd.drawIcon(c, bmp, 0x110, dx, cy, 64, 32);
	    } else if (isLvUp) {
	    	// Centers on x by measuring the whole current/max text and subtracting half its width.
	    	// Three segments are then drawn left to right, each advancing by its measured width,
	    	// with the current level in green. For example, level 12 of 50 draws "Lv.", "12",
	    	// "/50".
	    	String strLv = TextConverter.convLevelCurMaxToText(level, max_chr_lv);
	    	Paint tp = mMd.getTextPaint();
	    	tp.setTextSize(size);
	    	dx -= tp.measureText(strLv) * 0.5f;

	    	String[] text_tbl = { "Lv.", Integer.toString(level), STR_SLASH + max_chr_lv };
	    	int[] text_color_tbl = { Color.WHITE, Color.GREEN, Color.WHITE };
	    	int num = text_tbl.length;
	    	int i;
	    	for (i = 0; i < num; ++i ) {
	    		mMd.drawText(c, text_tbl[i], 16, dx, cy, size, text_color_tbl[i]);
	    		dx += tp.measureText(text_tbl[i]);
	    	}
	    } else {
	    	String lstr;
	    	// A negative level shows "LV.-" instead of numbers.
	    	if (level < 0) {
		    	lstr = "LV.-";
	    	} else {
	    		lstr = TextConverter.convLevelCurMaxToText( level, max_chr_lv );
	    	}
	    	mMd.drawText(c, lstr, 0, dx, cy, size, Color.WHITE);
	    }

	}	
    
	/**
	 * Places the portrait at (lx, ly), then the level, name and army-type icon at fixed base-unit
	 * offsets from it. The offsets are left unscaled here because each helper scales its own
	 * coordinates.
	 */
	public void drawEquipStatus(Canvas c, float lx, float ly, Bitmap ischr, String name, String r_name, int level, int max_chr_lv, int old_lv, int army_type) {
		float bx = lx * scale;
		float by = ly * scale;
	
		//------------------------------------------------------------------------------
		// キャラアイコン表示
		
		if (ischr != null) {
			mMd.drawIcon(c, ischr, 273, bx, by, 100, 100);
		}
		
		//------------------------------------------------------------------------------
		// レベル
		
	    float dx = lx + 50;
	    float dy = ly + 120;
	    
		this.drawLevel(c, dx, dy, level, max_chr_lv, old_lv);
	    
				
	    //------------------------------------------------------------------------------
		// 名前		
	    dx = lx + 156;
	    dy = ly - 8;
		this.drawName(c, dx, dy, name, r_name);

		//-------------------------------------------------------------------------------
		// 兵種ボタン
	    dx = lx + 494;
	    dy = ly + 26;
		this.drawArmyType(c, dx, dy, TYPE_ICON_SIZE, army_type);
		
	}
	
	
	/**
	 * 上書きカード用エクイップステータス表示
	 * @param c
	 */
	public void drawEquipOverwriteStatus(Canvas c, float lx, float ly, Bitmap ischr, int level, int max_chr_lv, int old_lv) {
		
		// Uses the same portrait and level placement as drawEquipStatus, without the name or army
		// type.
		float bx = lx * scale;
		float by = ly * scale;
		
		//------------------------------------------------------------------------------
		// キャラアイコン表示
		
		if (ischr != null) {
			mMd.drawIcon(c, ischr, 273, bx, by, 100, 100);
		}
		
		//------------------------------------------------------------------------------
		// レベル
		
	    float dx = lx + 50;
	    float dy = ly + 120;
	    
		this.drawLevel(c, dx, dy, level, max_chr_lv, old_lv);
	    
	}

	
	/**
	 * 管理ステータス表示
	 * @param c
	 * @param lx
	 * @param ly
	 * @param inds
	 * @param agri
	 * @param comm
	 * @param defe
	 */
	public void drawEquipAdminStatus(Canvas c, float lx, float ly, int inds, int agri, int comm, int defe) {
		// The four values are drawn 64 scaled units apart in the order agri, comm, inds, defe,
		// which differs from the parameter order.
		float x = lx * scale;
		float dist = 64 * scale;
		float cy = ly * scale;
		float size = STATUS_SIZE * scale;
		
		float dx = x;
		
		String str;
		
		str = Integer.toString(agri);
		mMd.drawText(c, str, 0, dx, cy, size, COLOR_EVEN);
		
		dx += dist;
		
		str = Integer.toString(comm);
		mMd.drawText(c, str, 0, dx, cy, size, COLOR_EVEN);
		
		dx += dist;
				
		str = Integer.toString(inds);
		mMd.drawText(c, str, 0, dx, cy, size, COLOR_EVEN);
		
		dx += dist;
		
		str = Integer.toString(defe);
		mMd.drawText(c, str, 0, dx, cy, size, COLOR_EVEN);
		
	}

	
	
	/**
	 * 管理ステータス表示2
	 * @param c
	 * @param lx
	 * @param ly
	 * @param PARAMS
	 * @param ef_kind
	 */
	public void drawEquipAdminStatus(Canvas c, float lx, float ly, int[] PARAMS, int ef_kind) {

		float x = lx * scale;
		float dist = 64 * scale;
		float cy = ly * scale;
		float size = STATUS_SIZE * scale;
		
		float dx = x;
		
		int step = PARAMS.length;
		int flg, i;
		String str;
		int params;
		
		// The loop's update step advances dx even for skipped entries, so hidden values leave a
		// blank slot and columns stay tied to their index. For example, ef_kind =
		// ADMIN_EFFECT_COMM (2) leaves the second column empty while the third stays 128 units
		// from the start.
		for (i = 0; i < step; ++i, dx += dist) {
			params = PARAMS[i];
			flg = (1 << i) & ef_kind;
			if (flg != 0) {
				continue;
			}
			
			str = Integer.toString(params);			
			mMd.drawText(c, str, 0, dx, cy, size, COLOR_EVEN);			
		}

	}

	
	/**
	 * キャラステータス表示
	 * @param c
	 * @param lx
	 * @param ly
	 * @param PARAMS
	 * @param ef_kind
	 * @param max_luck
	 */

	public void drawEquipCharaStatus(Canvas c, float lx, float ly, int[] PARAMS, int ef_kind, int max_luck) {
		
		float bx = lx * scale;
		float cy = ly * scale;
		
		int step = PARAMS.length;
		int flg, i;
		String str;
		int params;
		float size = STATUS_SIZE * scale;
		
		for (i = 0; i < step; ++i) {
			
			params = PARAMS[i];
			// A set bit for this index in ef_kind hides the value, and a negative value is shown
			// as "---".
			flg = (1 << i) & ef_kind;
			if (flg != 0) {
				continue;
			}

			if (params < 0) {
				str = "---";
			} else {
				str = Integer.toString(params);
			}
			
			float tx = bx + EQUIP_PARAMS_RX_TBL[i] * scale;
			float ty = cy + EQUIP_PARAMS_CY_TBL[i] * scale;
			
			// For luck, the max is drawn first at the smaller STATUS_LCUK_MAX_SIZE at the anchor.
			// x then moves left by the measured width of that text, and a slash is appended to the
			// value drawn there.
			if (i == KIND_LUCK) {
				String max_lv_str = Integer.toString(max_luck);
				mMd.drawText(c, max_lv_str, 34, tx, ty, STATUS_LCUK_MAX_SIZE * scale, Color.WHITE);
				Paint tp = mMd.getTextPaint();
				tx -= tp.measureText(max_lv_str);
				str += STR_SLASH;
			}
			
			mMd.drawText(c, str, 34, tx, ty, size, Color.WHITE);
			
		}
	}
	
	
	
	/**
	 * キャラステータスエフェクト表示
	 * @param c
	 * @param lx
	 * @param ly
	 * @param PARAMS
	 * @param max_luck
	 * @param EF_PARAMS
	 * @param alpha
	 */
	public void drawEquipCharaStatusEffect(Canvas c, float lx, float ly, int[] PARAMS, int max_luck, int[] EF_PARAMS, int alpha) {
		
		// Returns without drawing if either array is null; EF_PARAMS is read at every PARAMS
		// index.
		if (PARAMS == null || EF_PARAMS == null) {
			return;
		}
		
		float size = STATUS_SIZE * scale;
		float bx = lx * scale;
		float cy = ly * scale;

		int abs_alpha = Math.abs(alpha);
		
		
		int step = PARAMS.length;
		int i;
		String str;
		int params;
		int efval;
		for (i = 0; i < step; ++i) {
			efval = EF_PARAMS[i];
			
			// Only kinds with a non-zero change are drawn.
			if (efval == 0) {
				continue;
			}
			
			int upval;
			// For cost, a decrease counts as a gain, so the sign is flipped before the colour is
			// chosen. An effect of -3 on cost shows "-3" in green, while -3 on attack shows red.
			if (i == KIND_COST) {
				upval = -efval;
			} else {
				upval = efval;
			}
			
			int col;
			params = PARAMS[i];
			// Positive alpha shows the resulting value in white; zero or negative alpha shows the
			// signed change, with "+" added only for gains. The magnitude of alpha is the opacity
			// of the value text in both modes.
			if (alpha > 0) {
				if (params < 0) {
					str = "---";
				} else {
					str = Integer.toString(params);
				}
				col = COLOR_EVEN;
			} else {
				String prefix;
				if (efval > 0) {
					prefix = "+";
				} else {
					prefix = "";
				}
				
				str = prefix + Integer.toString(efval);
				col = this.getEffectColor(upval);
			}
			
			float ix = bx + EQUIP_PARAMS_RX_TBL[i] * scale;
			float iy = cy + EQUIP_PARAMS_CY_TBL[i] * scale;
			
			// The max and the slash are drawn without the alpha argument, and x then steps left
			// past both so the value sits before them.
			if (i == KIND_LUCK) {
				String str_max_luck = Integer.toString(max_luck);
				mMd.drawText(c, str_max_luck, 34, ix, iy, STATUS_LCUK_MAX_SIZE * scale, Color.WHITE);
				Paint tp = mMd.getTextPaint();
				ix -= tp.measureText(str_max_luck);
				mMd.drawText(c, STR_SLASH, 34, ix, iy, size, Color.WHITE);
				ix -= tp.measureText(STR_SLASH);
			}
			
			mMd.drawText(c, str, 34, ix, iy, size, col, abs_alpha);
		}
	}

	/**
	 * 管理ステータスエフェクト表示
	 * @param c
	 * @param lx
	 * @param ly
	 * @param PARAMS
	 * @param EF_PARAMS
	 * @param alpha
	 */
	public void drawEquipAdminStatusEffect(Canvas c, float lx, float ly, int[] PARAMS, int[] EF_PARAMS, int alpha) {
		// Uses the same value-or-change scheme as the character overlay, but entries sit in a row
		// 64 units apart, and a skipped entry still advances the column.
		if (PARAMS == null || EF_PARAMS == null) {
			return;
		}

		float size = STATUS_SIZE * scale;
		float bx = lx * scale;
		float cy = ly * scale;

		int abs_alpha = Math.abs(alpha);
		
		float dist = 64 * scale;
		float dx = bx;
		
		int step = PARAMS.length;
		int i;
		String str;

		int params;
		int efval;
		for (i = 0; i < step; ++i, dx += dist) {
			efval = EF_PARAMS[i];
			
			if (efval == 0) {
				continue;
			}
			
			int upval;
			if (i == KIND_COST) {
				upval = -efval;
			} else {
				upval = efval;
			}
			
			int col;
			params = PARAMS[i];
			if (alpha > 0) {
				if (params < 0) {
					str = "---";
				} else {
					str = Integer.toString(params);
				}
				col = COLOR_EVEN;
			} else {
				String prefix;
				if (efval > 0) {
					prefix = "+";
				} else {
					prefix = "";
				}
				
				str = prefix + Integer.toString(efval);
				col = this.getEffectColor(upval);
			}
			
			mMd.drawText(c, str, 32, dx, cy, size, col, abs_alpha);
		}
	}


	/**
	 * Any positive value gives green and anything else red; zero does not arrive from the effect
	 * methods because unchanged entries are skipped first.
	 */
	private int getEffectColor(int val) {
		int col;
		if (val > 0) {
			col = Color.rgb(0, 255, 30);
		} else {
			col = Color.rgb(255, 25, 25);
		}

		return col;

	}

	
	/**
	 * 上書き用カードアイコン表示
	 * @param c
	 * @param width
	 * @param height
	 * @param ucard
	 * @param bg_color
	 */
	public void drawOverWriteCardEquipIcon(Canvas c, float width, float height, UserCharacter ucard, int bg_color) {
		// Passes 2 as the final argument of the inherited drawCardEquipIcon, where
		// drawCardEquipIcon below passes 1.
		this.drawCardEquipIcon(c, width, height, ucard, bg_color, 2);	
	}
	
	/**
	 * カードアイコン表示
	 * @param c
	 * @param width
	 * @param height
	 * @param ucard
	 * @param bg_color
	 */
	public void drawCardEquipIcon(Canvas c, float width, float height, UserCharacter ucard, int bg_color) {
		this.drawCardEquipIcon(c, width, height, ucard, bg_color, 1);
	}
	
	
}

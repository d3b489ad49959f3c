/*
 * Draws a character info window onto a Canvas: a portrait with a luck badge, the name and its
 * reading, army type and influence icons, four administration values with icons, and HP, attack,
 * cost, defense and luck values with labels. Callers pass positions in base units, and each method
 * multiplies them by the inherited scale before handing them to the inherited drawer mMd. init
 * must run before drawAdminStatus, because it fills the admin icon array that method reads. Value
 * colors come from CompositionUtility.getParamDiffColor, read from fixed slots of a shared
 * paramDiffTable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;

// キャラクター情報ウィンドウ
public class CDCharacterRebWindow extends CDCharacterWindowCommon{

	// 基準座標
	public final static float BASE_W = 624;
	public final static float BASE_H = 216;

	// 描画位置フラグ
	private final static int FLAG_CCT = 256;
	private final static int FLAG_LB = 18;
	private final static int FLAG_LBT = 274;
	private final static int FLAG_LCT = 272;
	private final static int FLAG_LT = 17;
	private final static int FLAG_LTT = 273;

	// 武将名：フリガナと武将名
	public final static float R_NAME_SIZE = 18f;
	public final static float NAME_SIZE = 32f;

	// 武将パラメータ
	public final static int STATUS_SIZE = 25;
	public final static int STATUS_T_SIZE = 18;


	// 色定義
	private final static int COLOR_TXT = Color.rgb(210,200,190);
	private final static int COLOR_CAT = Color.rgb(200,184,150);

	// 各種パラメータの種類
	public final static int KIND_HP = 0;
	public final static int KIND_ATK = 1;
	public final static int KIND_COST = 2;
	public final static int KIND_DEF = 3;
	public final static int KIND_LUCK = 4;
	public final static int KIND_NUM = 5;

	// 兵科アイコンサイズ
	private final static int TYPE_ICON_SIZE = 52;
	// 影響アイコンサイズ
	private final static int INFLUENCE_ICON_SIZE = 52;

	// 武将ステータスの座標
	private final static int [] PARAMS_RX_TBL = {172,396,172,396,0};
	/**
	 * Both tables are indexed by the KIND_ constants; the fifth entry goes unused because luck is
	 * drawn at LUCK_CX/LUCK_CY instead.
	 */
	private final static int [] PARAMS_CY_TBL = {18,18,51,51,0};

	// 内政アイコン
	private final static int ADMIN_ICON_NUM = 5;
	public final static int ADMIN_ICON_SIZE = 32;
	/**
	 * Base-unit x offsets per admin slot: slot 0 is the header icon, and slots 1 to 4 hold agri,
	 * comm, inds and defe.
	 */
	private final static int [] PARAMS_ADMIN_RX_TBL = {0,124,204,284,364};

	private Bitmap[] adminIcon;	// アイコン
	/**
	 * Reused on every drawAdminStatus call; only slots 1 to 4 are ever written.
	 */
	private final int[] adminData = new int[ADMIN_ICON_NUM];

	// 運命力表示の座標・サイズ
	private final static int LUCK_CX = -65;
	private final static int LUCK_CY = 64;
	private final static int LUCK_BASE_W = 76;
	private final static int LUCK_BASE_H = 76;
	private final static int LUCK_SIZE = 18;

	// 初期化
	@Override
	protected void init(){

		super.init();

		final ImageCache cache = ImageCache.getInstance();

		// 内政
		adminIcon = new Bitmap[ADMIN_ICON_NUM];
		// Slot order must match PARAMS_ADMIN_RX_TBL and the adminData indices used in
		// drawAdminStatus.
		adminIcon[0] = cache.getBitmap(R.drawable.ic_naisei01);
		adminIcon[1] = cache.getBitmap(R.drawable.ic_naisei_nougyo_l);
		adminIcon[2] = cache.getBitmap(R.drawable.ic_naisei_syougyo_l);
		adminIcon[3] = cache.getBitmap(R.drawable.ic_naisei_kougyo_l);
		adminIcon[4] = cache.getBitmap(R.drawable.ic_naisei_ic_bougyo_l);
	}

	// 運命力の描画
	private void drawLuck(Canvas canvas, float cx, float cy, int luck_max, int[] paramDiffTable){
		Bitmap ico = ImageCache.getInstance().getBitmap(R.drawable.ic_luck01);
		if (ico != null){
			// Takes base units and scales them here, so callers must pass unscaled coordinates.
			cx = cx * scale;
			cy = cy * scale;
			mMd.drawIcon(canvas, ico, FLAG_CCT, cx, cy, LUCK_BASE_W, LUCK_BASE_H);

			// Luck color comes from slot 2, so the table needs at least three entries.
			int color = CompositionUtility.getParamDiffColor(paramDiffTable[2]);

			// The number sits 8 units right and 11 units down from the icon center; with cx = 100
			// and scale 1.5, cx becomes 150 and maxx becomes 162.
			float maxx = cx + 8 * scale, maxy = cy + 11 * scale;
			// Shadow is turned on only for this number and turned off right after, so later text
			// is drawn without it.
			mMd.setTextShadow(true);
			mMd.drawText(canvas, Integer.toString(luck_max), FLAG_CCT, maxx, maxy, 15, color);
			mMd.setTextShadow(false);
		}
	}

	// 名前の描画
	private void drawName(Canvas canvas, float lx, float ly, String name, String r_name){
		// The reading goes 12 units below ly and the name 42 units below, so the reading sits
		// above the larger name.
		float dx = lx * scale,
			  cy_r = (ly + 12) * scale,
			  cy = (ly + 42) * scale;
		float size = NAME_SIZE * scale,
			  size_r = R_NAME_SIZE * scale;

		mMd.drawText(canvas, r_name, 16,dx, cy_r, size_r, COLOR_TXT);
		mMd.drawText(canvas, name, 16,dx, cy, size, Color.WHITE);
	}

	// 戦術影響画像
	private void drawInfluence(Canvas canvas, float cx, float cy, float size, Bitmap ico){
		// A missing icon is skipped without drawing anything.
		if (ico == null) return;
		cx *= scale; cy *= scale;
		mMd.drawIcon(canvas, ico, FLAG_CCT, cx, cy, size, size);
	}

	public void drawBaseStatus(Canvas canvas, float lx, float ly
			, Bitmap chr_ico, String name, String r_name, int luck_max, int army_type,
			Bitmap influence_ico, int ico_wh, int idx, int[] paramDiffTable){

		float bx, by, dx, dy;
		bx = lx * scale;
		by = ly * scale;

		// キャラ画像の表示
		if (chr_ico != null){
			// The portrait position is scaled here, while the helper methods below scale their own
			// arguments.
			mMd.drawIcon(canvas, chr_ico, FLAG_LTT, bx, by, 100, 100);
		}

		// 運命力
		{
			// Unscaled offsets are used because drawLuck applies scale itself.
			dx = lx + 84;
			dy = ly + 76;
			drawLuck(canvas, dx, dy, luck_max, paramDiffTable);
		}
		// idx が負の場合の表示位置調整
		final int adjust_y = (idx < 0) ? 8 : 0;

		// 名前の描画
		{
			dx = lx + 34;
			// With ly = 200 and a negative idx, the name is placed at 200 - 62 - 8 = 130 base
			// units.
			dy = ly - 62 - adjust_y;
			drawName(canvas,dx,dy, name, r_name);
		}

		// ly is lowered only after the portrait and luck are drawn, so just the army type and
		// influence icons share the shift: in the same example, the army icon lands at 192 - 32 =
		// 160.
		ly -= adjust_y;

		// 兵科情報表示
		{
			dx = lx + 452;
			dy = ly - 32;
			// 兵科アイコンの表示
			drawArmyType(canvas, dx, dy
					, TYPE_ICON_SIZE, army_type);
		}

		// 戦術関係の表示
		{
			{							
				dx = lx + 522;
				dy = ly - 32;

				// ico_wh is passed as the icon size without scaling.
				drawInfluence(canvas, dx,  dy, ico_wh, influence_ico);
			}
		}
	}

	// 内政値の描画
	public void drawAdminStatus(Canvas canvas, float lx, float ly
			, int agri, int comm, int inds, int defe, int[]paramDiffTable){
		adminData[1] = agri;
		adminData[2] = comm;
		adminData[3] = inds;
		adminData[4] = defe;
		int color;
		lx *= scale;
		ly *= scale;
		for (int i = 0;i < PARAMS_ADMIN_RX_TBL.length ;i++){
			if (i == 0){
				// The header icon is drawn wider (56 by 32) and shows no value; its offset is 0,
				// so it needs no scaling.
				mMd.drawIcon(canvas, adminIcon[i], FLAG_LCT, lx + PARAMS_ADMIN_RX_TBL[i], ly
						, 56, 32);
			}else{
				float px = lx + PARAMS_ADMIN_RX_TBL[i] * scale;
				mMd.drawIcon(canvas, adminIcon[i], 288, px, ly
						, ADMIN_ICON_SIZE, ADMIN_ICON_SIZE);
				// Diff slots run from i + 6: agri uses 7, comm 8, inds 9 and defe 10.
				color = CompositionUtility.getParamDiffColor(paramDiffTable[i + 7 - 1]);
				final String str = Integer.toString(adminData[i]);
				// The value text starts one icon width to the right: for slot 1 at scale 2, the
				// icon is at lx + 248 and the text at lx + 312.
				px += ADMIN_ICON_SIZE * scale;
				float size = STATUS_SIZE * scale;
				mMd.drawText(canvas, str, 32, px, ly, size, color);
			}
		}
	}

	// 各種パラメータの描画
	public void drawCharaStatus(Canvas canvas, float lx, float ly, int[] PARAMS){
		// Defaults hide nothing and pass no diff table, so every value is drawn in white.
		drawCharaStatus(canvas, lx, ly, PARAMS, 0, -1, null);
	}
	public void drawCharaStatus(Canvas canvas, float lx, float ly, int[] PARAMS
			, int ef_kind, int old_luck, int[] paramDiffTable){
		int i = 0;
		int val;
		int len;

		final ImageCache cache = ImageCache.getInstance();

		Bitmap atk_ico, hp_ico, def_ico, cost_ico;
		atk_ico = cache.getBitmap(R.drawable.ic_status_atk01);
		hp_ico =cache.getBitmap(R.drawable.ic_status_heiryoku01);
		def_ico =	cache.getBitmap(R.drawable.ic_status_def01);
		cost_ico =	cache.getBitmap(R.drawable.ic_status_cost01);
		lx *= scale;
		ly *= scale;

		// Label positions stay in base units, and scale is passed alongside them to
		// drawDirectTextTbl.
		final MyDraw.DrawTextInfo[] DTI_TBL = {
				new MyDraw.DrawTextInfo("兵", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null
						, (1 + 29) , STATUS_T_SIZE),
				new MyDraw.DrawTextInfo("攻", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null
						, (230 + 21),STATUS_T_SIZE),
				new MyDraw.DrawTextInfo("糧", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null
						, (1 + 29) , 51),
				new MyDraw.DrawTextInfo("防", FLAG_LCT, STATUS_T_SIZE, COLOR_CAT, null
						, (230 + 21) , 51),
		};
		mMd.drawDirectTextTbl(canvas, lx, ly, scale, false, DTI_TBL);

		// アイコン表示
		final MyDraw.DrawIconInfo[] DRAW_ICON_TBL = {
				new MyDraw.DrawIconInfo(hp_ico, FLAG_CCT, lx + 16 * scale, ly + 16 * scale
						, ADMIN_ICON_SIZE, ADMIN_ICON_SIZE),
				new MyDraw.DrawIconInfo(atk_ico, FLAG_CCT, lx + ((230 + 7) * scale), ly + 16 * scale
						, ADMIN_ICON_SIZE, ADMIN_ICON_SIZE),
				new MyDraw.DrawIconInfo(cost_ico, FLAG_CCT,lx + 16 * scale,  ly + (36 + 16) * scale
						, ADMIN_ICON_SIZE, ADMIN_ICON_SIZE),
				new MyDraw.DrawIconInfo(def_ico, FLAG_CCT, lx + ((230 + 7) * scale), ly + (36 + 16) * scale
						, ADMIN_ICON_SIZE, ADMIN_ICON_SIZE),
		};
		// Icon positions in this table are already multiplied by scale.
		mMd.drawIconInfoTable(canvas, DRAW_ICON_TBL);

		// PARAMS is indexed by the KIND_ constants, so it must not have more than five entries or
		// the position tables run out.
		len = PARAMS.length;
		float size = STATUS_SIZE * scale;
		for (i = 0;i < len;i++){
			val = PARAMS[i];
			// ef_kind is a bitmask in which bit i hides value i only; for example, ef_kind = 2
			// hides attack, while its label and icon are still drawn.
			if ((ef_kind&(1<<i)) != 0) continue;
			int col = Color.WHITE;
			if (i == KIND_LUCK){
				// A negative value shows "---" instead of a number.
				String str = ((val < 0) ? ("---") : Integer.toString(val));
				float dx = lx + LUCK_CX * scale, dy = ly + LUCK_CY * scale;
				float lsize = LUCK_SIZE * scale;
				mMd.setTextShadow(true);
				mMd.drawText(canvas, str, 0
						, dx, dy, lsize, col);
				mMd.setTextShadow(false);
			}else{
				// 差分による色変更
				if (paramDiffTable != null){
					// Each stat reads its own diff slot: HP uses 5, attack 4, cost 3 and defense
					// 6.
					switch(i){
					case KIND_HP:col = CompositionUtility.getParamDiffColor(paramDiffTable[5]); break;
					case KIND_ATK:col = CompositionUtility.getParamDiffColor(paramDiffTable[4]); break;
					case KIND_COST:col = CompositionUtility.getParamDiffColor(paramDiffTable[3]); break;
					case KIND_DEF:col = CompositionUtility.getParamDiffColor(paramDiffTable[6]); break;
					}
				}
				String s = (val < 0) ? ("---") : Integer.toString(val);
				float dx = lx + PARAMS_RX_TBL[i] * scale, dy = ly + PARAMS_CY_TBL[i] * scale;
				// 各種パラメータの表示
				mMd.drawText(canvas, s, 32, dx, dy, size, col); 
			}
		}

	}
}

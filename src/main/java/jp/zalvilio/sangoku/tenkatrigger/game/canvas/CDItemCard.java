/*
 * Draws an item's detail card onto a Canvas, laying everything out in a 640×960 base layout scaled
 * by canvas width / 640. The two public entry points look the item up by id and call the private
 * drawCardFront. That method sets up the paints on its first call, then paints the background,
 * rarity frame and large item image, followed by the owned-count strip, name block, status panel
 * and rarity icon. The MyDraw instance keeps the scale taken from the first canvas drawn and does
 * not recompute it. An exception in any of the last four steps is printed and leaves the layers
 * already drawn in place.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

// アイテム詳細用カード描画
public class CDItemCard extends CanvasDrawer {

	/**
	 * Reference layout size. Offsets and font sizes below are in these units and multiplied by the
	 * display scale, e.g. a 1080-wide canvas gives 1080 / 640 = 1.6875.
	 */
	private static final float BASE_W = 640.0f, BASE_H = 960.0f;

	private static final int FLAG_CC = 0;
	private static final int FLAG_LB = 18;
	private static final int FLAG_RC = 32;
	private static final int FLAG_LC = 16;
	private static final int FLAG_LT = 17;
	private static final int FLAG_CCT = 256;
	private static final int FLAG_CTT = 257;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_CCTC = 1280;

	private final MyDraw mMd = new MyDraw();
	private final CDItemIcon mCdii;

	/**
	 * The corner arrays have four slots to match the four entries of each rarity icon set and of
	 * FLAG_TBL.
	 */
	public CDItemCard() {
		mCdii = new CDItemIcon();
		mCdii.setFlagAppend(1024);
		mBaseXTbl = new float[4];
		mBaseYTbl = new float[4];
	}

	private boolean isInitialized;
	/**
	 * Runs once per instance, guarded by isInitialized, so the scale comes from whichever canvas
	 * is drawn first.
	 */
	private void init(float w) {
		float sc = w / BASE_W;
		mMd.setDisplayScale(sc);

		Paint p;
		p = mMd.getTextPaint();				// テキスト出力用Paint
		p.setFakeBoldText(true);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		p = mMd.getIconPaint();		// アイコン描画用Paint
		p.setAntiAlias(true);
		p.setFilterBitmap(true);

		isInitialized = true;
	}

	// 所持数・ステータス無しで簡単に描画
	public void drawCardFrontSimple(Canvas c, int item_id) {
		// Passes true for both flags, so neither the status panel nor the owned count is drawn.
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		drawCardFront(c, mi, true, true);
	}
	/**
	 * Always draws the owned count; only the status panel depends on is_status_hide.
	 */
	public void drawCardFront(Canvas c, int item_id, boolean is_status_hide) {
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		drawCardFront(c, mi, is_status_hide, false);
	}

	// 前面描画
	private void drawCardFront(Canvas c, MasterItem mi, boolean is_status_hide, boolean is_hascnt_hide) {
		// An id with no master item returns null and nothing is drawn.
		if (mi == null) return;

		final float width = c.getWidth(), height = c.getHeight();
		if (isInitialized == false) {
			init(width);
		}

		final ImageCache cache = ImageCache.getInstance();
		final float ds = mMd.getDisplayScale();
		final float cx = width * 0.5f, cy = height * 0.5f;

		Bitmap bg;
		// The background follows the character's rarity, while the frame and image size below
		// follow the item's own rarity.
		bg = cache.getCharaCardBg(mi.getCharacterRarity());	// 背景はキャラのレアリティに連動
		if (bg != null) {
			mMd.drawIcon(c, bg, FLAG_CCTC, cx, cy, width, height);
		}

		final int rarity = mi.getRarity();
		Bitmap frame;
		frame = cache.getItemCardFrame(rarity);
		if (frame != null) {
			mMd.drawIcon(c, frame, FLAG_CCTC, cx, cy, width, height);
		}

		final Bitmap bmpChar;
		bmpChar = cache.getItemBmp(ImageCache.KIND_ITEM_LARGE, mi.getId());	// カード用画像
		if (bmpChar != null && ITEM_DRAWINFO_TBL[rarity] != null) {
			float dx, dy, bw, bh;
			DrawInfo[] DRAWINFO_TBL = ITEM_DRAWINFO_TBL;
			// Rarity indexes this table directly, so it must be at most 7. Index 0 is skipped above.
			DrawInfo di = DRAWINFO_TBL[rarity];
			// All table offsets are 0, so the image is centred on the canvas; only ox and oy are
			// multiplied by ds.
			dx = cx + di.ox * ds; dy = cy + di.oy * ds;
			// Width and height are equal, so the image is square; for SR (rarity 3), 640 × 0.80 =
			// 512.
			bw = BASE_W * di.scale_rate; bh = BASE_W * di.scale_rate;
			mMd.drawIcon(c, bmpChar, FLAG_CCT, dx, dy, bw, bh);
		}

		// If a step throws, the steps after it are skipped and the card is left partly drawn.
		try {
			if (!is_hascnt_hide) {
				drawCardFrontHasCount(c, width, ds, mi);	// 所持数
			}
			drawCardFrontTopInfo(c, width, ds, mi);			// 名前とか
			if (!is_status_hide) {
				drawCardFrontStatus(c, width, ds, mi);		// ステータス等
			}
			drawCardFrontRarityIcon(c, width, height, rarity);
				
		} catch(Exception e) {
			e.printStackTrace();
		}
	} 

	// 所持数描画
	public void drawCardFrontHasCount(Canvas c, float width, float scale, MasterItem mi) {
		// The strip and text are drawn only if the background bitmap loads. The count is formatted
		// by UserProperty from the user's current stock.
		Bitmap get_frame = ImageCache.getInstance().getBitmap(R.drawable.cd_statusbg_08);
		float x, y;
		if(get_frame != null){
			x = 0; y = 118.0f * scale; 
			mMd.drawIcon(c, get_frame, FLAG_LCT, x, y, 360.0f, 36.0f);
			// The text starts 134 base units in from the left, on the same base y = 118 as the
			// strip.
			x = 134.0f * scale; y = 118.0f * scale; 
			int has_count = UserManager.getInstance().getUserProperty().getItemCount(mi.getId() );
			String stringItemDispCount = UserProperty.getStringItemDispCount(mi.getId(), has_count );
			mMd.drawText(c, "所持数：" + stringItemDispCount, FLAG_LCT, x, y, 20.0f, Color.WHITE);
		}
	}

	// 上部情報描画
	public void drawCardFrontTopInfo(Canvas c, float width, float scale, MasterItem mi) {

		ImageCache cache = ImageCache.getInstance();
		float x, y, size;
		float cx;

		// ステータス背景(上)
		cx = width * 0.5f;
		// Top bar centred vertically at base y = 54 and 108 tall, spanning the full 640 width.
		Bitmap stbg_top = cache.getBitmap(R.drawable.cd_statusbg_05);
		if(stbg_top != null){
			y = STATUS_BG_TOP_BASE_CY * scale;
			mMd.drawIcon(c, stbg_top, FLAG_CCT, cx, y, BASE_W, 108.0f);
		}

		// Name
		x = Math.round(NAME_X * scale); y = Math.round(NAME_Y * scale);
		size = NAME_SIZE * scale;
		mMd.drawText(c, mi.getName(), FLAG_LB, x, y, size, Color.WHITE);		// Name

		// R.Name
		x = Math.round(NAME_X * scale); y = Math.round(R_NAME_Y * scale);
		size = R_NAME_SIZE * scale;											// R name
		mMd.drawText(c, mi.getR_name(), FLAG_LB, x, y, size, Color.WHITE);

	}

	// ステータス等描画
	public void drawCardFrontStatus(Canvas c, float width, float scale, MasterItem mi) {
		// The effect values and the domestic values are placed relative to by (base y = 520). The
		// item icon and comment use absolute base coordinates.
		ImageCache cache = ImageCache.getInstance();
		float x, y, size;
		float dx;
		float cx, by;

		// ステータス背景(下)
		cx = width * 0.5f;
		by = STATUS_BG_BOTTOM_BASE_TY * scale;
		Bitmap stbg_btm;
		stbg_btm = cache.getBitmap(R.drawable.cd_statusbg_09);
		mMd.drawIcon(c, stbg_btm, FLAG_CTT, cx, by, BASE_W, 400.0f);

		x = 97.0f * scale; y = 639.0f * scale;
		size = 90.0f * scale;
		// Item icon 90 base units square at base (97, 639).
		mCdii.draw(c, x, y, size, size, 1.0f, mi);

		MasterEquipEffect mee = mi.getEquip_effect();
		size = 30.0f * scale;
		// Each effect is drawn at (ox, by + oy) in scaled units; e.g. HP lands at base (358, 520 +
		// 70 = 590).
		for (DrawEquipEffect ee : DRAW_EFFECT_TBL) {
			ee.draw(c, mMd, 0.0f, by, scale, size, mee);
		}

		size = 28.0f * scale;
		y = by + 214.0f * scale;
		final int TXT_COLOR = Color.rgb(210, 200, 190);
		final boolean isEquipable;
		// A category id of 0 marks a non-equipable item, which shows "－" for both category and
		// cost.
		if (mi.getItem_category_id() != 0) {
			isEquipable = true;
		}
		else {
			isEquipable = false;
		}
		String txt;

		x = 0.0f; x += 148.0f * scale;
		txt = mi.getCategoryName();
		if (!isEquipable || txt == null) txt = "－";
		mMd.drawText(c, txt, FLAG_LC, x, y, size, TXT_COLOR);

		x = 0.0f; x += 554.0f * scale;
		int val = mi.getItem_cost();
		// A cost of 0 or below is also shown as "－".
		if (!isEquipable || val <= 0) {
			txt = "－";
		}
		else {
			txt = Integer.toString(val);
		}
		mMd.drawText(c, txt, FLAG_CC, x, y, size, TXT_COLOR);

		// Drawn left to right starting at base x = 372 with a 64 step, giving x = 372, 436, 500,
		// 564 at base y = 520 + 165 = 685.
		final int[] ADMIN_PARAMS = new int[] {		// 対応：AGR, COM, IND, DEF
			mee.getAgriculture_level(), mee.getCommerce_level(), mee.getIndustry_level(), mee.getDefense_level()
		};

		x = 0.0f; x += ADMIN_POINT_X * scale;
		y = by;   y += ADMIN_POINT_Y * scale;
		dx = ADMIN_DIST_X * scale;
		size = ADMIN_POINT_SIZE * scale;
		for (int param : ADMIN_PARAMS) {
			mMd.drawText(c, getParamStr(param), FLAG_RC, x, y, size, getParamColor(param, false));
			x += dx;
		}

		// The comment starts at base (122, 766) with 32-unit line spacing and is drawn with line
		// length 18 and max length 52.
		x = COMMENT_X * scale; y = COMMENT_Y * scale;
		dx = COMMENT_DIST * scale;
		size = COMMENT_SIZE * scale;
		mMd.drawWrappingText(c, mi.getComment(), FLAG_LT,
				x, y, dx, size, COMMENT_LINE_LEN, COMMENT_MAX_LEN, Color.WHITE);
	}

	/**
	 * Zero shows as "－", so a stat without an effect reads as a dash rather than "0".
	 */
	private static final String getParamStr(int value) {
		String txt;
		if (value == 0) {
			txt = "－";
		}
		else {
			txt = Integer.toString(value);
		}
		return txt;
	}
	/**
	 * isRev inverts the sense for values where more is worse. Food cost 5 with isRev is red,
	 * whereas HP 5 without it is green; zero is white either way.
	 */
	private static final int getParamColor(int value, boolean isRev) {
		final int color;
		if (isRev) {
			if (value == 0) color = Color.WHITE;
			else if (value < 0) color = Color.GREEN;
			else color = Color.RED;
		}
		else {
			if (value == 0) color = Color.WHITE;
			else if (value > 0) color = Color.GREEN;
			else color = Color.RED;
		}
		return color;
	}

	// レアリティ
	public void drawCardFrontRarityIcon(Canvas c, float width, float height, int rarity) {
		// Rarity 0 maps to null, so no icon is drawn.
		ResourceInfo[] RI_TBL = RARITY_ICONSET_TBL[rarity];
		if (RI_TBL == null) return;
		{
			final float[] mBaseXTbl = this.mBaseXTbl, mBaseYTbl = this.mBaseYTbl;
			// Corner slots: 0 = (0,0), 1 = (w,h), 2 = (w,0), 3 = (0,h), each paired with the same
			// index in FLAG_TBL.
			mBaseXTbl[0] = mBaseXTbl[3] = 0.0f; mBaseXTbl[1] = mBaseXTbl[2] = width;
			mBaseYTbl[0] = mBaseYTbl[2] = 0.0f; mBaseYTbl[1] = mBaseYTbl[3] = height;
		}
		{
			ImageCache cache = ImageCache.getInstance();
			Bitmap img;
			float dx, dy;
			int w, h;

			// Every set fills only slot 0, so in practice one icon is drawn at the top-left corner
			// with flag 273.
			for (int i = 0; i < RI_TBL.length; ++i) {
				ResourceInfo ri = RI_TBL[i];
				if (ri == null) continue;
				img = cache.getBitmap(ri.res_id);
				if (img == null) continue;
				int flag = FLAG_TBL[i];
				dx = mBaseXTbl[i]; dy = mBaseYTbl[i];
				w = ri.width; h = ri.height;
				mMd.drawIcon(c, img, flag, dx, dy, w, h);
			}
		}
	}

	/**
	 * Each constant holds its base offset inside the bottom panel, whether larger values count as
	 * worse (passed to getParamColor as isRev), and the getter that reads its value.
	 */
	private enum DrawEquipEffect {
		HP  (358, 70, false, new IGetEffect() {@Override public int getValue(MasterEquipEffect mee) {return mee.getHp();}}),
		ATK (566, 70, false, new IGetEffect() {@Override public int getValue(MasterEquipEffect mee) {return mee.getAttack();}}),
		LUCK(358, 118, false, new IGetEffect() {@Override public int getValue(MasterEquipEffect mee) {return mee.getLuck();}}),
		DEF (566, 118, false, new IGetEffect() {@Override public int getValue(MasterEquipEffect mee) {return mee.getDefense();}}),
		COST_FOOD(282, 163, true, new IGetEffect() {@Override public int getValue(MasterEquipEffect mee) {return mee.getCost_food();}})
		;
		private final int ox, oy;
		private final boolean isNegative;
		private final IGetEffect mGetEffect;
		private DrawEquipEffect(int ox, int oy, boolean isNegative, IGetEffect mGetEffect) {
			this.ox = ox;
			this.oy = oy;
			this.isNegative = isNegative;
			this.mGetEffect = mGetEffect;
		}
		private void draw(Canvas c, MyDraw md, float bx, float by, float scale, float size, MasterEquipEffect mee) {
			// Callers pass bx = 0, so px is just ox × scale while py is offset from the panel top.
			float px = bx + this.ox * scale, py = by + this.oy * scale;
			int val = mGetEffect.getValue(mee);
			md.drawText(c, getParamStr(val), FLAG_RC, px, py, size, getParamColor(val, isNegative));
		}
		interface IGetEffect {
			public int getValue(MasterEquipEffect mee);
		}
	}


	// ステータス y
	private static final int STATUS_BG_BOTTOM_BASE_TY = 520;
	private static final int STATUS_BG_TOP_BASE_CY    = 54;
	private static final int ICON_RARITY_WH = 200;
	/**
	 * SSR, UR and L icons use the larger 280 size; the other rarities use 200.
	 */
	private static final int ICON_RARE_WH   = 280;

	// アイテム名 x,y
	private static final int NAME_X = 206, NAME_Y = 84;
	private static final int NAME_SIZE   = 34;
	private static final int R_NAME_Y    = 46;
	private static final int R_NAME_SIZE = 18;

	// 内政パラメータ
	private static final int  ADMIN_POINT_X = 372,  ADMIN_POINT_Y = 165;
	private static final int  ADMIN_POINT_SIZE = 22;
	private static final int  ADMIN_DIST_X = 64;

	// コメント
	private static final int  COMMENT_X = 122, COMMENT_Y = 766;// 左寄せ
	private static final int  COMMENT_DIST = 32;
	private static final int  COMMENT_SIZE = 24;
	private static final int  COMMENT_LINE_LEN = 18, COMMENT_MAX_LEN = 52;

	// レアリティアイコン
	private static final ResourceInfo[] RARITY_ICONSET_C_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_c, ICON_RARITY_WH, ICON_RARITY_WH), null, null, null
	};
	private static final ResourceInfo[] RARITY_ICONSET_R_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_r, ICON_RARITY_WH, ICON_RARITY_WH), null, null, null
	};
	private static final ResourceInfo[] RARITY_ICONSET_SR_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_sr, ICON_RARITY_WH, ICON_RARITY_WH), null, null, null
	};
	private static final ResourceInfo[] RARITY_ICONSET_SSR_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_ssr, ICON_RARE_WH, ICON_RARE_WH), null, null, null
	};
	private static final ResourceInfo[] RARITY_ICONSET_UR_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_ur, ICON_RARE_WH, ICON_RARE_WH), null, null, null
	};
	private static final ResourceInfo[] RARITY_ICONSET_SP_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_sp, ICON_RARITY_WH, ICON_RARITY_WH), null, null, null
	};
	private static final ResourceInfo[] RARITY_ICONSET_LE_TBL = {
		new ResourceInfo(R.drawable.cd_rarity_l, ICON_RARE_WH, ICON_RARE_WH), null, null, null
	};

	/**
	 * Indexed directly by item rarity 0–7; slot 0 is null so unrated items get no icon.
	 */
	private static final ResourceInfo[][] RARITY_ICONSET_TBL = {
		null,				// 無
		RARITY_ICONSET_C_TBL,		// C
		RARITY_ICONSET_R_TBL,		// R
		RARITY_ICONSET_SR_TBL,		// SR
		RARITY_ICONSET_SSR_TBL,		// SSR
		RARITY_ICONSET_UR_TBL,		// UR
		RARITY_ICONSET_SP_TBL,		// SP
		RARITY_ICONSET_LE_TBL,		// L
	};

	/**
	 * Image size ratio per rarity, same index order as the icon table.
	 */
	private static final DrawInfo[] ITEM_DRAWINFO_TBL = {
		null,					// なし
		new DrawInfo(0, 0, 0.65f),		// C
		new DrawInfo(0, 0, 0.70f),		// R
		new DrawInfo(0, 0, 0.80f),		// SR
		new DrawInfo(0, 0, 0.90f),		// SSR
		new DrawInfo(0, 0, 0.90f),		// UR
		new DrawInfo(0, 0, 0.70f),		// SP
		new DrawInfo(0, 0, 0.90f),		// L
	};

	/**
	 * Drawing order of the equipment effect values.
	 */
	private static final DrawEquipEffect[] DRAW_EFFECT_TBL = {
		DrawEquipEffect.HP, DrawEquipEffect.ATK,
		DrawEquipEffect.LUCK, DrawEquipEffect.DEF,
		DrawEquipEffect.COST_FOOD
	};

	// AGR, COM, IND, DEF
	public static final int AGRICULTURE = 1, COMMERCE = 2, INDUSTRY = 0, DEFENCE = 3;

	/**
	 * Layout flags for the four corner slots, used in drawCardFrontRarityIcon.
	 */
	private static final int[] FLAG_TBL = {
		273, 290, 289, 274,
	};

	/**
	 * Per-instance scratch arrays, overwritten on each rarity icon draw.
	 */
	private final float[] mBaseXTbl, mBaseYTbl;

	/**
	 * Drawable id with its draw size in base units.
	 */
	private static final class ResourceInfo {
		private final int res_id;
		private final int width, height;
		public ResourceInfo(int res_id, int w, int h) {
			this.res_id = res_id; this.width = w; this.height = h;
		}
	}

	/**
	 * Image offset in base units and size as a fraction of the 640 base width.
	 */
	private static final class DrawInfo {
		private final int ox, oy; private final float scale_rate;
		public DrawInfo(int ox, int oy, float scale_rate) { this.ox = ox; this.oy = oy; this.scale_rate = scale_rate; }
	}
}

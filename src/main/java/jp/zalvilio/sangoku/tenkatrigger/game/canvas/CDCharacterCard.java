/*
 * Renders the front face of a character card onto an Android Canvas. It layers the background,
 * character art, frame, header, rarity badge, name icons, equipment and attribute icons, and
 * optionally a detailed status panel. Positions are fractions of the canvas width or height, and
 * text sizes are fractions of the width; mMd's display scale is set once, from the first canvas
 * width divided by 640. Stat numbers are split between drawCardDetailStatus, which can skip stats
 * that carry an equipment effect, and drawCardFrontParam, which draws only those stats. Drawing
 * mutates mMd's shared text paint and this instance's corner arrays.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * mMd, setCompEquipData, drawCardEquipIcon, drawAttribute and getArmyTypeIcon are not declared in
 * this class, so they come from CDCharacterCommon or its ancestors.
 */
public class CDCharacterCard extends CDCharacterCommon {
	private static final boolean ENABLE_TIMELOG = false;
	public static final int COMP_INTERVAL = 40;
	
	/**
	 * These two lengths are passed together to every drawWrappingText call, for skill comments and
	 * strategy comments alike.
	 */
	private static final int TXT_COMMENT_LINE_LEN = 20;
	private static final int TXT_COMMENT_LIMIT_LEN = 60;
	private static final String STR_EXP = "EXP";
	private static final String STR_SLASH = "/";
	private static final int TXT_COMMENT_COLOR = Color.rgb(210, 200, 190);

	/**
	 * The FLAG_* values are passed unchanged as the flag argument of mMd.drawIcon and
	 * mMd.drawText; FLAG_TBL's first entry equals FLAG_LTT.
	 */
	private static final int FLAG_LT = 17;
	private static final int FLAG_LB = 18;
	private static final int FLAG_RB = 34;
	private static final int FLAG_LC = 16;
	private static final int FLAG_RC = 32;
	private static final int FLAG_CT = 1;
	private static final int FLAG_LTT = 273;
	
	private static final int FLAG_CTT = 257;
	private static final int FLAG_CCT = 256;
	private static final int FLAG_CBT = 258;
	
	private static final int FLAG_LCT = 272;
	private static final int FLAG_RCT = 288;
	
	/**
	 * Reference card size: the fractional layout constants below multiply the real canvas width or
	 * height. At 640 wide, GAUGE_X 0.4625 puts the gauge at x 296 and STATUS_SIZE 0.04375 gives
	 * 28-pixel text; at 320 wide both halve.
	 */
	private static final float BASE_W = 640.0f;
	private static final float BASE_H = 920.0f;
	
	private static final float STATUS_SIZE = 0.04375f;
	private static final float STATUS_T_SIZE = 0.03125f;
	
	private static final float ABILITY_NAME_SIZE = 0.040625f;
	private static final float ABILITY_NAME_LX = 0.18125f;
	private static final float ABILITY_COMMENT_SIZE = 0.03125f;
	private static final float ABILITY_COMMENT_LX = 0.18125f;
	private static final float ABILITY_COMMENT_DIST = 0.026086956f;
	
	private static final float GAUGE_X = 0.4625f;
	private static final float GAUGE_Y = 0.5652174f;
	
	private static final float ATTR_X = 0.91875f;
	private static final float ATTR_Y = 0.13478261f;
	
	private static final float SKILL_LV_LX = 0.590625f;
	private static final float SKILL_LV_BY = 0.723913f;
	private static final float SKILL_LV_MAX_BY = 0.72282606f;
	private static final float SKILL_LV_CUR_SIZE = 0.0296875f;
	private static final float SKILL_LV_MAX_SIZE = 0.021875f;
	
	private static final float SKILL_NAME_CY = 0.71086955f;
	private static final float SKILL_COMMENT_START = 0.7478261f;
	private static final float STRATEGY_COMMENT_START = 0.87826085f;

	private static final float SKILL_LVMAX_CX = 0.653125f;
	private static final float SKILL_LVMAX_CY = 0.70869565f;

	private static final float SKILL_RATE_SIZE = 0.0296875f;
	private static final float SKILL_RATE_LX = 0.8f;
	private static final float SKILL_RATE_CY = 0.7119565f;

	private static final float STATUS_LUCK_MAX_Y = 0.67391306f;
	private static final float STATUS_LUCK_CUR_Y = 0.67826086f;
	private static final float STATUS_LUCKMAX_SIZE = 0.03125f;

	private static final float R_NAME_X = 0.34375f;
	private static final float R_NAME_Y = 0.052173913f;
	private static final float R_NAME_SIZE = 0.03125f;
	
	private static final float LV_ICON_X = 0.246875f;
	private static final float LV_ICON_Y = 0.57173914f;

	private static final float INFLUENCE_ICON_CX = 0.225f;
	private static final float INFLUENCE_ICON_CY = 0.030434782f;
	/**
	 * The *_SIZE values in these icon groups are absolute numbers handed to drawIcon as width and
	 * height, unlike the fractional centre positions beside them.
	 */
	private static final float INFLUENCE_ICON_SIZE = 40.0f;
	private static final float INFLUENCE_BASE_SIZE = 56.0f;

	private static final float CANEVO_ICON_CX = 0.30625f;
	private static final float CANEVO_ICON_CY = 0.073913045f;
	private static final float CANEVO_ICON_SIZE = 32.0f;

	private static final float CANREBIRTH_ICON_CX = 0.30625f;
	private static final float CANREBIRTH_ICON_CY = 0.039130434f;
	private static final float CANREBIRTH_ICON_SIZE = 32.0f;
	
	private static final float TYPE_ICON_CX = 0.871875f;
	private static final float TYPE_ICON_CY = 0.05869565f;
	private static final float TYPE_ICON_SIZE = 52.0f;
	
	private static final float FEMALE_ICON_CX = 0.775f;
	private static final float FEMALE_ICON_CY = 0.05869565f;
	private static final float FEMALE_ICON_SIZE = 40.0f;

	private static final float NAME_SIZE = 0.05f;
	
	private static final float ATK_N_TEXT_RX = 0.6125f;
	private static final float DEF_N_TEXT_RX = 0.859375f;
	private static final float LUCK_N_TEXT_RX = 0.325f;
	private static final float HP_N_TEXT_RX = 0.365625f;
	private static final float COST_NUM_TEXT_RX = 0.515625f;
	private static final float EXP_VALUE_RX = 0.771875f;
	
	private static final float LEVEL_MAX_W = 64.0f;
	private static final float LEVEL_MAX_H = 32.0f;
	private static final float LEVEL_MAX_CX = 0.35f;
	private static final float LEVEL_MAX_CY = 0.5543478f;

	private static final int LVMAX_W = 68;
	private static final int LVMAX_H = 28;

	private static final float EXP_CY = 0.54565215f;
	private static final float EXP_VALUE_CY = 0.54565215f;

	private static final float EXP_LX = 0.4625f;

	private static final float STATUS_1_CY = 0.6130435f;
	private static final float STATUS_2_CY = 0.6597826f;

	/**
	 * At 640 wide the admin icons start at x 351 and step 62, giving 351, 413, 475 and 537. The
	 * admin point x positions in getEquipDataTable (406, 468, 530, 592) use the same 62 step, 55
	 * to the right of each icon.
	 */
	private static final float ADMIN_ICON_START = 0.5484375f;
	private static final float ADMIN_ICON_DIST = 0.096875f;
	private static final float ADMIN_ICON_CY = 0.65869564f;
	private static final float ADMIN_ICON_SIZE = 32.0f;
	private static final float ADMIN_POINT_RX_OFS = 0.0859375f;
	private static final float ADMIN_POINT_RY_OFS = 0.0046875f;
	private static final float ADMIN_POINT_SIZE = 0.034375f;
	
	/**
	 * 200 sizes the lower-rarity badges; the SSR, UR, LE and DR sets, and their plus variants, use
	 * 280 instead.
	 */
	private static final int IC_RARITY_WH = 200;
	private static final int IC_RARE_WH = IC_RARITY_WH+80;
	
	public final static int INDUSTRY = 0;
	public final static int AGRICULTURE = 1;
	public final static int COMMERCE = 2;
	public final static int DEFENCE = 3;
	
	/**
	 * This order sets the left-to-right order of the four admin icons and must match the x order
	 * of the admin entries in getEquipDataTable: agriculture, commerce, industry, defence.
	 */
	private static final int[] ADMIN_KIND_TBL = new int[] {
			AGRICULTURE, COMMERCE, 
			INDUSTRY, DEFENCE,
		};
	
	/**
	 * Each per-rarity set holds one ResourceInfo. drawCardFrontRarityIcon draws entry i at corner
	 * i with FLAG_TBL[i], so with one entry only corner 0 at (0,0) is used.
	 */
	private static final ResourceInfo RARITY_ICONSET_C_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_c, IC_RARITY_WH, IC_RARITY_WH),
		};
	private static final ResourceInfo RARITY_ICONSET_UC_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_uc, IC_RARITY_WH, IC_RARITY_WH),
		};
	private static final ResourceInfo RARITY_ICONSET_R_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_r, IC_RARITY_WH, IC_RARITY_WH),
		};
	private static final ResourceInfo RARITY_ICONSET_SR_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_sr, IC_RARITY_WH, IC_RARITY_WH),
		};
	private static final ResourceInfo RARITY_ICONSET_SSR_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_ssr, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_UR_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_ur, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_LE_TBL[] = {
		new ResourceInfo(R.drawable.cd_rarity_l, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_DR_TBL[] = {
		new ResourceInfo(R.drawable.cd_rarity_dr, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_SP_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_sp, IC_RARITY_WH, IC_RARITY_WH),
	};
	/**
	 * Indexed directly by rarity, so rarity must fall within the nine slots 0 to 8. Slot 0 is
	 * null, so rarity 0 gets no badge.
	 */
	private static final ResourceInfo RARITY_ICONSET_TBL[][] = {
			null, RARITY_ICONSET_C_TBL, RARITY_ICONSET_UC_TBL,
			RARITY_ICONSET_R_TBL, RARITY_ICONSET_SR_TBL, RARITY_ICONSET_SSR_TBL,
			RARITY_ICONSET_UR_TBL, RARITY_ICONSET_LE_TBL, RARITY_ICONSET_SP_TBL,
	};

	private static final ResourceInfo RARITY_ICONSET_C_PLUS_TBL[] = {
		new ResourceInfo(R.drawable.cd_rarity_c_2, IC_RARITY_WH, IC_RARITY_WH),
	};
	private static final ResourceInfo RARITY_ICONSET_R_PLUS_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_r_2, IC_RARITY_WH, IC_RARITY_WH),
	};
	private static final ResourceInfo RARITY_ICONSET_SR_PLUS_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_sr_2, IC_RARITY_WH, IC_RARITY_WH),
	};
	private static final ResourceInfo RARITY_ICONSET_SSR_PLUS_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_ssr_2, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_UR_PLUS_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_ur_2, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_LE_PLUS_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_l_2, IC_RARITY_WH+80, IC_RARITY_WH+80),
	};
	private static final ResourceInfo RARITY_ICONSET_SP_PLUS_TBL[] = {
			new ResourceInfo(R.drawable.cd_rarity_sp_2, IC_RARITY_WH, IC_RARITY_WH),
	};
	/**
	 * Used for rebirth characters, indexed like RARITY_ICONSET_TBL. Slots 0 and 2 are null, so a
	 * rebirth card of rarity 0 or 2 draws no badge.
	 */
	private static final ResourceInfo RARITY_ICONSET_PLUS_TBL[][] = {
			null,
			RARITY_ICONSET_C_PLUS_TBL,
			null,
			RARITY_ICONSET_R_PLUS_TBL,
			RARITY_ICONSET_SR_PLUS_TBL,
			RARITY_ICONSET_SSR_PLUS_TBL,
			RARITY_ICONSET_UR_PLUS_TBL,
			RARITY_ICONSET_LE_PLUS_TBL,
			RARITY_ICONSET_SP_PLUS_TBL,
	};
	
	/**
	 * Used whenever a full image exists for the character, whatever its rarity or influence. It
	 * gives a y offset of 15, scaled by the display scale, and 90% of the base card size.
	 */
	private static final DrawInfo CHAR_FIT_SCALE_DRAWINFO  = new DrawInfo(0, 15, 0.9f);
	/**
	 * Indexed by rarity. For example, rarity 1 gives y offset 40 and scale 0.65, so the art is
	 * sized 416 by 598 and centred 40·ds below the card centre. Slot 0 is null, so rarity 0 relies
	 * on the full-image path.
	 */
	private static final DrawInfo CHAR_DRAWINFO_TBL[] = {
		null,
		new DrawInfo(0, 40, 0.65f),
		new DrawInfo(0, 0, 0.7f),
		new DrawInfo(0, 0, 0.7f),
		new DrawInfo(0, 0, 0.8f),
		new DrawInfo(0, 0, 0.9f),
		new DrawInfo(0, 0, 0.95f),
		new DrawInfo(0, 0, 0.95f),
		new DrawInfo(0, 0, 0.9f),
	};
	/**
	 * Chosen instead of CHAR_DRAWINFO_TBL when the influence equals 90; it is indexed by rarity in
	 * the same way.
	 */
	private static final DrawInfo CHAR_DRAWINFO_DRAMA_TBL[] = {
		null,
		new DrawInfo(0, 0, 0.8f),
		new DrawInfo(0, 0, 0.8f),
		new DrawInfo(0, 0, 0.8f),
		new DrawInfo(0, 0, 0.8f),
		new DrawInfo(0, 0, 0.9f),
		new DrawInfo(0, 0, 0.95f),
		new DrawInfo(0, 0, 0.95f),
		new DrawInfo(0, 0, 0.9f),
	};
	
	/**
	 * Digit bitmaps indexed by a single decimal digit, 0 to 9, when drawCardDetailStatus builds
	 * the level display.
	 */
	private static final int LV_NUM_RES_ID_TBL[] = {
			R.drawable.ic_citylv_0,
			R.drawable.ic_citylv_1,
			R.drawable.ic_citylv_2,
			R.drawable.ic_citylv_3,
			R.drawable.ic_citylv_4,
			R.drawable.ic_citylv_5,
			R.drawable.ic_citylv_6,
			R.drawable.ic_citylv_7,
			R.drawable.ic_citylv_8,
			R.drawable.ic_citylv_9,
		};

	/**
	 * Per-corner flags aligned with mBaseXTbl and mBaseYTbl indices 0 to 3. Its length of 4 caps
	 * how many entries one rarity set may hold.
	 */
	private static final int FLAG_TBL[] = new int[] {
			273, 290, 289, 274,
	};
	
	public static final String ADD_FULL_PREFIX = "char_";
	public static final String ADD_FULL_SUFFIX = "_full";

	/**
	 * -1 hides the possession panel; any value of 0 or more shows it, including 0.
	 */
	private int mPossessionCount = -1;
	/**
	 * Set by the first init call, so later canvases of another width keep the first display scale.
	 */
	private boolean isDsInitialized;
	/**
	 * Scratch corner coordinates, rewritten on each drawCardFrontRarityIcon call: index 0 is
	 * (0,0), 1 is (width,height), 2 is (width,0) and 3 is (0,height).
	 */
	private final float[] mBaseXTbl;
	private final float[] mBaseYTbl;

	/**
	 * A drawable resource id paired with the width and height passed to drawIcon for it.
	 */
	private static final class ResourceInfo {
		private final int res_id;
		private final int width;
		private final int height;
		
		public ResourceInfo(int res_id, int w, int h) {
			this.res_id = res_id;
			this.width = w;
			this.height = h;
		}
	}

	/**
	 * Configures mMd's text and icon paints once: fake bold, anti-aliasing and fill for all later
	 * text, and bitmap filtering so scaled icons are smoothed. Methods below still change the text
	 * size on this same paint before measuring.
	 */
	public CDCharacterCard() {
		super();
		final Paint p = mMd.getTextPaint();
		p.setFakeBoldText(true);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		final Paint ipt = mMd.getIconPaint();
		ipt.setAntiAlias(true);
		ipt.setFilterBitmap(true);
		mBaseXTbl = new float[4];
		mBaseYTbl = new float[4];
	}
	
	/**
	 * For example, a 320-pixel-wide canvas gives display scale 0.5. drawCardFront multiplies this
	 * into the art offsets, and drawGauge into the gauge geometry.
	 */
	private void init(float w) {
		final float ps = w / BASE_W;
		mMd.setDisplayScale(ps);
		isDsInitialized = true;
	}
	
	public void setPossessionCount(int count) {
		this.mPossessionCount = count;
	}
	
	/**
	 * Passes is_status_hide true, so the detailed status panel is skipped and only the header,
	 * art, frame and icon layers are drawn.
	 */
	public void drawCardFrontSimple(Canvas c, UserCharacter uc) {
		drawCardFront(c, uc, false, true);
	}
	
	/**
	 * Draw order sets stacking: each later layer paints over earlier ones, so the frame covers the
	 * art and the detail panel lands on top. A null uc draws nothing. is_ef_hide is forwarded to
	 * the detail panel, where it leaves effect-carrying stats out.
	 */
	public void drawCardFront(Canvas c, final UserCharacter uc, boolean is_ef_hide, boolean is_status_hide) {
		if(uc == null) return;
		final float width = c.getWidth();
		final float height = c.getHeight();
		
		if(!isDsInitialized) {
			init(width);
		}

		final ImageCache cache = ImageCache.getInstance();

		final boolean isReBirth = uc.isRebirthCharacter();
		final int rarity = uc.getRarity();
		final int influence = uc.getInfluence();
			
		//背景
		Bitmap bg = null;
		// Rebirth characters use the alternate background set for the same rarity. A null bitmap
		// simply skips this layer.
		if(isReBirth) {
			bg = cache.getCharaPulsCardBg(rarity);
		}
		else {
			bg = cache.getCharaCardBg(rarity);
		}
		final float cx = width * 0.5f, cy = height * 0.5f;
		if(bg != null) {
			mMd.drawIcon(c, bg, FLAG_CCT, cx, cy, BASE_W, BASE_H);
		}
		
		final float ds = mMd.getDisplayScale();
		
		//キャラ本体
		final Bitmap bmpChar = cache.getCharaBmp(ImageCache.KIND_CHARA_LARGE, uc.getChara_id());
		if(bmpChar != null) {
			// Only the table is chosen here; the full-image check below can still override the
			// choice.
			final DrawInfo DRAWINFO_TBL[] = (influence == 90)
					? CHAR_DRAWINFO_DRAMA_TBL : CHAR_DRAWINFO_TBL;
			//full画像があれば専用の表示情報
			DrawInfo info;
			// A full image overrides both rarity tables, so the same fit scale applies to every
			// rarity.
			if(cache.ExistFullCharaImg(uc.getChara_id())) {
				info = CHAR_FIT_SCALE_DRAWINFO;
			}
			else {
				info = DRAWINFO_TBL[rarity];
			}
			
			// Offsets are multiplied by the display scale, but sizes are base units times
			// scale_rate. For example, with ds 0.5 and CHAR_FIT_SCALE_DRAWINFO, dy = cy + 7.5 and
			// the size is 576 by 828.
			final float dx = cx + (info.ox * ds);
			final float dy = cy + (info.oy * ds);
			final float bw = BASE_W * info.scale_rate;
			final float bh = BASE_H * info.scale_rate;
			mMd.drawIcon(c, bmpChar, FLAG_CCT, dx, dy, bw, bh);
		}
		
		// The frame depends on both rarity and influence, and is drawn after the art so it sits on
		// top of it.
		final Bitmap frame = cache.getCharaCardFrame(rarity, influence);
		if(frame != null) {
			mMd.drawIcon(c, frame, FLAG_CCT, cx, cy, BASE_W, BASE_H);
		}
		
		//基礎ステータス文字
		drawCardTopStatus(c, width, height);
		
		//レアリティアイコン
		drawCardFrontRarityIcon(c, width, height, 
				isReBirth ? RARITY_ICONSET_PLUS_TBL:RARITY_ICONSET_TBL, rarity, influence);

		// Draws the influence, female, army type, evolution and rebirth icons, then the rarity
		// name and name, over the frame and badge.
		drawCardFrontInfo(c, width, height, uc, is_ef_hide, is_status_hide);
		
		//装備アイコン
		setCompEquipData(uc);
		// Called right after setCompEquipData receives the same character; neither call is
		// declared in this class.
		drawCardEquipIcon(c, width, height, uc, 0, 0);

		//属性アイコン
		drawCardAttributeIcon(c, width, height, uc);

		// The detail panel comes last, so its background covers whatever lies beneath it in the
		// lower card area.
		if(!is_status_hide) {
			//詳細ステータス
			drawCardDetailStatus(c, width, height, uc, is_ef_hide);
		}
	}

	/**
	 * Builds a temporary UserCharacter from the master id, level and equipment ids, then draws it
	 * with the status shown and effects not hidden. A null master character draws nothing.
	 */
	public void drawCardFront(Canvas c, final MasterCharacter mc, int level, ArrayList<Integer> equip_item_ids) {
		if(mc == null) return;
		final UserCharacter uc = new UserCharacter(mc.getId());
		uc.setLevel(level);
		uc.setEquip_item_ids(equip_item_ids);
		drawCardFront(c, uc, false, false);
	}

	private void drawCardTopStatus(Canvas c, final float width, final float height) {
		final ImageCache cache = ImageCache.getInstance();
		//中央揃えで
		final float cx = width * 0.5f;

		// The possession panel and count appear only after setPossessionCount has been given a
		// value of 0 or more.
		if(mPossessionCount >= 0) {
			final Bitmap cnt_panel = cache.getBitmap(R.drawable.cd_statusbg_07);
			if(cnt_panel != null) {
				final float px = width * 0f;
				// py and cy derive from width, not height. At 640 wide the panel is placed at y
				// 100 and the count text at y 116.
				final float py = width * 0.15625f;
				mMd.drawIcon(c, cnt_panel, FLAG_LTT, px, py, 284, 36);
			}
			
			//所持数
			final float size = width * 0.03125f;
			final float cy = width * 0.18125f;
			final int col = Color.WHITE;
			float lx;
			float rx;
			mMd.drawText(c, "所持数：", FLAG_LC, (lx = width * 0.20625f), cy, size, col);
			mMd.drawText(c, Integer.toString(mPossessionCount), FLAG_RC, (rx = width * 0.4f), cy, size, col);
		}
		
		// The top panel is placed at y 0 with base size 640 by 108, after the optional count
		// panel.
		final Bitmap top_panel = cache.getBitmap(R.drawable.cd_statusbg_05);
		if(top_panel != null) {
			mMd.drawIcon(c, top_panel, FLAG_CTT, cx, 0, BASE_W, 108);
		}
	}
	
	/**
	 * Collects six icon entries into one table and hands them to drawIconInfoTable in a single
	 * call, then draws the rarity name and the name from the master character.
	 */
	public void drawCardFrontInfo(final Canvas c, final float width, final float height, final UserCharacter uc, 
				boolean is_ef_hide, boolean is_status_hide) {
		final MasterCharacter mc = uc.getCharacter();
		final ImageCache cache = ImageCache.getInstance();
		
		//アイコン
		final MyDraw.DrawIconInfo DrawTbl[] = new MyDraw.DrawIconInfo[6];
		int cnt = 0;
		//国アイコンの台座
		Bitmap bmp_atochi = cache.getBitmap(R.drawable.fr_force01_slot);
		// The slot base is added first, at the same centre as the influence icon, with size 56
		// against the icon's 40.
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp_atochi, FLAG_CCT, 
				Math.round(width*INFLUENCE_ICON_CX),
				Math.round(height*INFLUENCE_ICON_CY), 
				INFLUENCE_BASE_SIZE, INFLUENCE_BASE_SIZE);

		//国アイコン
		Bitmap bmp_icon = cache.getInfluenceIcon(uc.getInfluence());
		
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp_icon, FLAG_CCT, 
				Math.round(width*INFLUENCE_ICON_CX),
				Math.round(height*INFLUENCE_ICON_CY), 
				INFLUENCE_ICON_SIZE, INFLUENCE_ICON_SIZE);

		//女性アイコン
		bmp_icon = (uc.isFemale()) ? cache.getBitmap(R.drawable.ic_female01) : null;
		// The female, evolution and rebirth entries keep their slot with a null bitmap when the
		// condition is false, so the table always holds six entries.
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp_icon, FLAG_CCT, 
				Math.round(width*FEMALE_ICON_CX), Math.round(height*FEMALE_ICON_CY), 
				FEMALE_ICON_SIZE, FEMALE_ICON_SIZE);
		
		//兵種アイコン
		bmp_icon = getArmyTypeIcon(mc.getArmy_type());
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp_icon, FLAG_CCT, 
				Math.round(width*TYPE_ICON_CX), Math.round(height*TYPE_ICON_CY), 
				TYPE_ICON_SIZE, TYPE_ICON_SIZE);

		//上級進化可否
		bmp_icon = (uc.isEvolutionPossible()) ? cache.getBitmap(R.drawable.ic_can_evol01) : null;
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp_icon, FLAG_CCT, 
				Math.round(width*CANEVO_ICON_CX), Math.round(height*CANEVO_ICON_CY), 
				CANEVO_ICON_SIZE, CANEVO_ICON_SIZE);
		
		//転生可否
		bmp_icon = (uc.isRebirthPossible()) ? cache.getBitmap(R.drawable.ic_can_tensei) : null;
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp_icon, FLAG_CCT, 
				Math.round(width*CANREBIRTH_ICON_CX), Math.round(height*CANREBIRTH_ICON_CY), 
				CANREBIRTH_ICON_SIZE, CANREBIRTH_ICON_SIZE);
		
		mMd.drawIconInfoTable(c, DrawTbl);

		//二つ名
		float lx; float cy2; float size;
		lx = Math.round(width*R_NAME_X);
		cy2 = Math.round(height*R_NAME_Y);
		size = width * R_NAME_SIZE;
		// The rarity name and the name share the point (lx, cy2), differing only in flag (FLAG_LB
		// against FLAG_LT) and size. At 640 wide their sizes are 20 and 32 pixels.
		mMd.drawText(c, mc.getR_name(), FLAG_LB, lx, cy2, size, Color.WHITE);
		
		//名前
		size = width * NAME_SIZE;
		mMd.drawText(c, mc.getName(), FLAG_LT, lx, cy2, size, Color.WHITE);
	}
	
	/**
	 * Draws nothing when the master character is null or its attribute is 0. The base size of 32
	 * is scaled separately per axis: at 320 by 460 it becomes 16 by 16, and at 320 by 920 it would
	 * be 16 by 32.
	 */
	public void drawCardAttributeIcon(
				final Canvas c, final float width, final float height, final UserCharacter uc) 
	{
		final MasterCharacter mc = uc.getCharacter();
		if(mc == null) return;
		int attribute = mc.getAttribute();
		if(attribute != 0) {
			float sx = (width / BASE_W);
			float sy = (height / BASE_H);
			float sw = 32*sx;
			float sh = 32*sy;
			float dx = ATTR_X * width;
			float dy = ATTR_Y * height;
			drawAttribute(c, dx, dy, sw, sh, attribute);
		}
	}
	
	/**
	 * Draws the lower status panel in order: background first, then level, admin icons, the EXP
	 * gauge, stats, luck, availability icons, skill details and strategy details. Each text or
	 * icon is placed on top of the background.
	 */
	private void drawCardDetailStatus(
				Canvas c, final float width, final float height, final UserCharacter uc, boolean is_ef_hide) 
	{
		final ImageCache cache = ImageCache.getInstance();

		final MyDraw.DrawIconInfo DrawTbl[] = new MyDraw.DrawIconInfo[1];
		int cnt = 0;
		// The panel background is placed at (half width, full height) with FLAG_CBT and base size
		// 640 by 472.
		DrawTbl[cnt++] = new MyDraw.DrawIconInfo(cache.getBitmap(R.drawable.cd_statusbg_06), 
				FLAG_CBT, 
				Math.round(width * 0.5f), Math.round(height), 
				BASE_W, 472);
		mMd.drawIconInfoTable(c, DrawTbl);

		//レベル
		float dx = Math.round(LV_ICON_X * width);
		float dy = Math.round(LV_ICON_Y * height);

		Bitmap ic_base = cache.getBitmap(R.drawable.ic_citylv_lv);
		mMd.drawIcon(c, ic_base, FLAG_CBT, dx, dy, 24, 20);

		// At maximum level a single icon replaces the digit display.
		if(uc.isMaxLevel()) {
			dx = Math.round(LEVEL_MAX_CX * width);
			dy = Math.round(LEVEL_MAX_CY * height);
			Bitmap ico = cache.getBitmap(R.drawable.ic_lvmax01);
			mMd.drawIcon(c, ico, FLAG_CCT, dx, dy, LEVEL_MAX_W, LEVEL_MAX_H);
		}
		else {
			int curLv = uc.getLevel();
			int maxLv = uc.getMaxLevel();
			// Levels below 1 are shown as 1. For example, level 37 of 50 gives digits 3 and 7 over
			// 5 and 0. Only the last two digits appear, so level 105 would yield 0 and 5.
			if(curLv < 1) curLv = 1;
			int curLvH = (curLv/10) % 10;
			int curLvL = curLv % 10;
			int maxLvH = (maxLv/10) % 10;
			int maxLvL = maxLv % 10;
			
			int lvSize = 22;
			final MyDraw.DrawIconInfo LvIconTbl[] = new MyDraw.DrawIconInfo[5];
			dx = Math.round(0.2828125f*width);
			// A zero tens digit yields a null bitmap, so level 8 shows only "8", while its slot is
			// still passed in the table.
			Bitmap lvICur = curLvH > 0 ? cache.getBitmap(LV_NUM_RES_ID_TBL[curLvH]) : null;
			LvIconTbl[0] = new MyDraw.DrawIconInfo(lvICur, FLAG_CBT, dx, dy, lvSize, 32);
			dx = Math.round(0.3171875f*width);
			lvICur = cache.getBitmap(LV_NUM_RES_ID_TBL[curLvL]);
			LvIconTbl[1] = new MyDraw.DrawIconInfo(lvICur, FLAG_CBT, dx, dy, lvSize, 32);
			dx = Math.round(0.3515625f*width);
			lvICur = cache.getBitmap(R.drawable.ic_citylv_slash);
			LvIconTbl[2] = new MyDraw.DrawIconInfo(lvICur, FLAG_CBT, dx, dy, lvSize, 32);
			dx = Math.round(0.3859375f*width);
			lvICur = maxLvH > 0 ? cache.getBitmap(LV_NUM_RES_ID_TBL[maxLvH]) : null;
			LvIconTbl[3] = new MyDraw.DrawIconInfo(lvICur, FLAG_CBT, dx, dy, lvSize, 32);
			dx = Math.round(0.4203125f*width);
			lvICur = cache.getBitmap(LV_NUM_RES_ID_TBL[maxLvL]);
			LvIconTbl[4] = new MyDraw.DrawIconInfo(lvICur, FLAG_CBT, dx, dy, lvSize, 32);
			mMd.drawIconInfoTable(c, LvIconTbl);
		}
		
		//内政
		dy = Math.round(height*ADMIN_ICON_CY);
		float icoSz = 32;
		dx = width * ADMIN_ICON_START;
		// Icons go left to right in ADMIN_KIND_TBL order, each 0.096875 of the width after the
		// previous one.
		for(int kind_at : ADMIN_KIND_TBL) {
			int kind = kind_at;
			int rid = getAdminIcon(kind);
			Bitmap icon = cache.getBitmap(rid);
			mMd.drawIcon(c, icon, FLAG_LCT, dx, dy, icoSz);
			dx += width * ADMIN_ICON_DIST;
		}

		// One builder is reused for the EXP text and the skill level text, cleared with
		// setLength(0) before each use.
		StringBuilder sb = new StringBuilder();
		//EXP
		float TH = STATUS_T_SIZE * width;
		float rate;
		dx = Math.round(EXP_LX*width);
		dy = Math.round(EXP_CY*height);
		mMd.drawText(c, STR_EXP, FLAG_LC, dx, dy, TH, Color.rgb(200, 184, 150));
		dx = Math.round(GAUGE_X*width);
		dy = Math.round(GAUGE_Y*height);
		sb.setLength(0);
		// At maximum level the gauge is full and the text reads "-/-".
		if(uc.isMaxLevel()) {
			rate = 1.0f;
			sb.append("-").append(STR_SLASH).append("-");
		}
		else {
			// EXP is shown relative to the current level's range. For example, min 100, max 300
			// and exp 250 give 150/200 and rate 0.75. An exp below min clamps to 0, and an empty
			// range gives rate 0.
			int curLvExpMin = uc.getExpMin();
			int curLvExpMax = uc.getExpMax();
			int exp = uc.getExp() - curLvExpMin;
			if(exp < 0) exp = 0;
			int expMax = curLvExpMax - curLvExpMin;
			rate = expMax != 0 ? ((float)exp / (float)expMax) : 0;
			if(rate < 0) rate = 0;
			if(rate > 1) rate = 1;
			sb.append(exp).append(STR_SLASH).append(expMax);
		}
		drawGauge(c, dx, dy, rate);
		dx = Math.round(EXP_VALUE_RX*width);
		dy = Math.round(EXP_VALUE_CY*height);
		mMd.drawText(c, sb.toString(), FLAG_RC, dx, dy, TH, Color.WHITE);
		
		// When the character is not equipped, every effect stays 0, so nothing is skipped below.
		EquipEffect ef = new EquipEffect();
		if(uc.isEquipped()) {
			ef.setValue(uc);
		}
		int val;
		float size;
		final EquipData EQUIP_DATA_TBL[] = getEquipDataTable(uc, ef);
		for(EquipData ed : EQUIP_DATA_TBL) {
			// With is_ef_hide set, any stat with a nonzero effect is left undrawn here;
			// drawCardFrontParam draws exactly those stats.
			if(ed.getEf_value() != 0 && is_ef_hide) continue;
			dx = Math.round(ed.getX() * width);
			dy = Math.round(ed.getY() * height);
			size = ed.getSize() * width;
			val = ed.getBase_value();
			// Every value passes through convIntToString, the one place that formats numbers for
			// these stats.
			mMd.drawText(c, convIntToString(val), FLAG_RC, dx, dy, size, Color.WHITE);
		}
		
		//運
		if(ef.luck == 0 || !is_ef_hide) {
			// Luck follows the loop's rule. Alpha 255 selects the base luck value in white.
			drawParamLuck(c, width, height, uc, ef, 255);
		}
		
		//能力スキル他
		final MasterSkill mskl = uc.getSkill();
		// The results of getSkill and getStrategy are dereferenced directly, so a character drawn
		// here needs both.
		final boolean isSkillSortie = mskl.isAvailableSortie();
		final boolean isSkillPvp = mskl.isAvailablePvp();
		final MasterStrategy mstr = uc.getStrategy();
		final boolean isStrategySortie = mstr.isAvailableSortie();
		final boolean isStrategyPvp = mstr.isAvailablePvp();
		final int ABILITY_ICON_SZ = 44;

		cnt = 0;
		final MyDraw.DrawIconInfo AbilityDrawTbl[] = new MyDraw.DrawIconInfo[4];
		Bitmap bmp;
		// Four availability icons share x 0.859375 of the width, stacked as skill sortie, skill
		// pvp, strategy sortie and strategy pvp. Each uses its _b resource when available and its
		// _a resource otherwise.
		bmp = cache.getBitmap(isSkillSortie ? R.drawable.ic_adv_shutujin01_b : R.drawable.ic_adv_shutujin01_a);
		AbilityDrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp, FLAG_CCT, 
				Math.round(width * 0.859375f), Math.round(height * 0.750f), 
				ABILITY_ICON_SZ, ABILITY_ICON_SZ);
		
		bmp = cache.getBitmap(isSkillPvp ? R.drawable.ic_adv_taisen01_b : R.drawable.ic_adv_taisen01_a);
		AbilityDrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp, FLAG_CCT, 
				Math.round(width * 0.859375f), Math.round(height * 0.7967391f), 
				ABILITY_ICON_SZ, ABILITY_ICON_SZ);
		
		bmp = cache.getBitmap(isStrategySortie ? R.drawable.ic_adv_shutujin01_b : R.drawable.ic_adv_shutujin01_a);
		AbilityDrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp, FLAG_CCT, 
				Math.round(width * 0.859375f), Math.round(height * 0.8826087f), 
				ABILITY_ICON_SZ, ABILITY_ICON_SZ);
		
		bmp = cache.getBitmap(isStrategyPvp ? R.drawable.ic_adv_taisen01_b : R.drawable.ic_adv_taisen01_a);
		AbilityDrawTbl[cnt++] = new MyDraw.DrawIconInfo(bmp, FLAG_CCT, 
				Math.round(width * 0.859375f), Math.round(height * 0.9293478f), 
				ABILITY_ICON_SZ, ABILITY_ICON_SZ);
		mMd.drawIconInfoTable(c, AbilityDrawTbl);

		// スキル
		dx = Math.round(ABILITY_NAME_LX * width);
		dy = Math.round(SKILL_NAME_CY*height);
		mMd.drawText(c, mskl.getName(), FLAG_LC, dx, dy, width * ABILITY_NAME_SIZE, -1);
		
		//スキルレベル
		String strRate = "－";
		float lx;
		float cy2;
		float gap;
		// strRate stays the full-width dash when the character has no skill or its rate is
		// negative.
		if(!uc.isSkillNothing()) {
			int s_lv = uc.getSkill_level();

			if(uc.isSkillMaxLevel()) {
				dx = Math.round(SKILL_LVMAX_CX * width);
				dy = Math.round(SKILL_LVMAX_CY*height);
				Bitmap ic_lvmax = cache.getBitmap(R.drawable.ic_lvmax02);
				mMd.drawIcon(c, ic_lvmax, FLAG_CCT, 
						dx, dy, LVMAX_W, LVMAX_H);
			}
			else {
				Paint tp = mMd.getTextPaint();
				float size_cur = width * SKILL_LV_CUR_SIZE;
				sb.setLength(0);
				// Builds text such as "Lv.3/"; a level of 0 or below gives "Lv.-/". The maximum
				// level follows in smaller text.
				sb.append("Lv.").append(s_lv > 0 ? s_lv : "-").append(STR_SLASH);
				String strLv = sb.toString();

				dx = Math.round(SKILL_LV_LX * width);
				dy = Math.round(SKILL_LV_BY*height);
				mMd.drawText(c, strLv, FLAG_LB, dx, dy, size_cur, Color.WHITE);

				// measureText uses the paint's current size, so that size is set first. The width
				// of the level text then moves dx to where the maximum level starts.
				tp.setTextSize(size_cur);
				dx += tp.measureText(strLv);
				dy = Math.round(SKILL_LV_MAX_BY*height);
				
				int s_lvMax = uc.getSkill().getMax_level();
				float size_max = width * SKILL_LV_MAX_SIZE;
				sb.setLength(0);
				String strMaxLv = Integer.toString(s_lvMax);
				mMd.drawText(c, strMaxLv, FLAG_LB, dx, dy, size_max, Color.WHITE);
			}
			
			//スキルコメント
			lx = Math.round(ABILITY_COMMENT_LX*width);
			cy2 = Math.round(SKILL_COMMENT_START*height);
			gap = Math.round(ABILITY_COMMENT_DIST*height);
			size = width * ABILITY_COMMENT_SIZE;
			// The comment text is fetched for the current skill level.
			String s = mskl.getComment(s_lv);
			mMd.drawWrappingText(c, s, FLAG_LC, lx, cy2, gap, size, TXT_COMMENT_LINE_LEN, TXT_COMMENT_LIMIT_LEN, TXT_COMMENT_COLOR);
			
			int s_rate = uc.getSkillRate();
			// A rate of 0 still shows "0%"; only a negative rate keeps the dash.
			if(s_rate >= 0) {
				sb.setLength(0);
				sb.append(s_rate).append("%");
				strRate = sb.toString();
			}
		}
		else {
			// With no skill, only a fixed "Lv.-/-" is drawn, with no comment; the rate shows the
			// dash.
			float size_cur = width * SKILL_LV_CUR_SIZE;
			
			dx = Math.round(SKILL_LV_LX * width);
			dy = Math.round(SKILL_LV_BY*height);
			mMd.drawText(c, "Lv.-/-", FLAG_LB, dx, dy, size_cur, Color.WHITE);
			
		}
		
		//発動率
		dx = SKILL_RATE_LX * width;
		// Unlike most positions in this method, the rate position is not rounded.
		dy = SKILL_RATE_CY * height;
		size = SKILL_RATE_SIZE * width;
		mMd.drawText(c, strRate, FLAG_LC, dx, dy, size, -1);

		//戦法文字
		float lx2; 
		// The strategy name shares the skill name's x, at 0.8445652 of the height.
		lx2 = Math.round(ABILITY_NAME_LX*width);
		dy = Math.round(0.8445652f*height);
		mMd.drawText(c, mstr.getName(), FLAG_LC, lx2, dy, width * ABILITY_NAME_SIZE, -1);

		//戦法コメント
		lx = Math.round(ABILITY_COMMENT_LX*width);
		cy2 = Math.round(STRATEGY_COMMENT_START*height);
		gap = Math.round(ABILITY_COMMENT_DIST*height);
		// The strategy comment wraps with the same lengths, size and colour as the skill comment,
		// but takes no level.
		mMd.drawWrappingText(c, mstr.getComment(), FLAG_LC, lx, 
				cy2, gap, width * ABILITY_COMMENT_SIZE, TXT_COMMENT_LINE_LEN, TXT_COMMENT_LIMIT_LEN, TXT_COMMENT_COLOR);
	}

	/**
	 * A null set for this rarity draws nothing. The set may hold at most four entries, since
	 * FLAG_TBL and the corner arrays have four.
	 */
	public void drawCardFrontRarityIcon(Canvas c, float width, float height, ResourceInfo RS_TBL[][], int rarity, int influence) {
		final ResourceInfo RI_TBL[] = RS_TBL[rarity];
		if(RI_TBL == null) return;
		
		// The corners are reset from this call's size before drawing, so a card of another size
		// gets correct corners.
		mBaseXTbl[3] = mBaseXTbl[0] = 0;
		mBaseXTbl[2] = mBaseXTbl[1] = width;
		mBaseYTbl[2] = mBaseYTbl[0] = 0;
		mBaseYTbl[3] = mBaseYTbl[1] = height;
		
		final ImageCache cache = ImageCache.getInstance();
		
		for(int i=0; i<RI_TBL.length; i++) {
			final ResourceInfo ri = RI_TBL[i];
			// Null entries and missing bitmaps are skipped, without moving the later entries to
			// other corners.
			if(ri == null) continue;
			final Bitmap img = cache.getBitmap(ri.res_id);
			if(img == null) continue;
			final int flag = FLAG_TBL[i];
			final float dx = mBaseXTbl[i];
			final float dy = mBaseYTbl[i];
			int w = ri.width;
			int h = ri.height;
			mMd.drawIcon(c, img, flag, dx, dy, w, h);
		}
	}
	
	//装備効果のあるパラメータを描画
	public boolean drawCardFrontParam(Canvas c, float width, float height, UserCharacter uc, int alpha) {
		// Draws only stats with a nonzero equipment effect, at the same positions
		// drawCardDetailStatus uses. It returns whether any effect exists; a null uc or an
		// unequipped character returns false and draws nothing.
		if(uc == null) return false;
		
		if(!isDsInitialized) {
			init(width);
		}

		EquipEffect ef = new EquipEffect();
		final boolean isEquipped = uc.isEquipped(); 
		if(isEquipped) {
			ef.setValue(uc);
		}
		// For an unequipped character ef is never filled, so the result is false without calling
		// isFoundEffect.
		final boolean isEffectFound = isEquipped ? ef.isFoundEffect() : false;
		
		int ef_val;
		int val;
		float dx;
		float dy;
		float size;
		final EquipData EQUIP_DATA_TBL[] = getEquipDataTable(uc, ef);
		for(EquipData ed : EQUIP_DATA_TBL) {
			ef_val = ed.getEf_value();
			if(ef_val == 0) continue;
			dx = Math.round(ed.getX() * width);
			dy = Math.round(ed.getY() * height);
			size = ed.getSize() * width;
			val = ed.getBase_value();
			drawParamCmn(c, dx, dy, size, ef_val, val, alpha);
		}

		// Luck is drawn only when its effect is nonzero, mirroring the check in
		// drawCardDetailStatus.
		if(ef.luck != 0) {
			drawParamLuck(c, width, height, uc, ef, alpha);
		}
		
		return isEffectFound;
	}
	
	/**
	 * Pairs each stat's position and size with its effect from ef and its base value from uc: HP,
	 * attack and defence on the first row, cost on the second, then the four admin points.
	 */
	private final EquipData[] getEquipDataTable(UserCharacter uc, EquipEffect ef) {
		final EquipData EQUIP_DATA_TBL[] = new EquipData[] {
				new EquipData(HP_N_TEXT_RX, STATUS_1_CY, STATUS_SIZE, ef.hp, uc.getHp()),
				new EquipData(ATK_N_TEXT_RX, STATUS_1_CY, STATUS_SIZE, ef.atk, uc.getAtk()),
				new EquipData(DEF_N_TEXT_RX, STATUS_1_CY, STATUS_SIZE, ef.def, uc.getDef()),
				new EquipData(COST_NUM_TEXT_RX, STATUS_2_CY, STATUS_SIZE, ef.cost, uc.getCostFood()),
				
				new EquipData(0.6343750f, 0.6633831f, ADMIN_POINT_SIZE, ef.admin_agri, uc.getAdminAgriculture()),
				new EquipData(0.731250f, 0.6633831f, ADMIN_POINT_SIZE, ef.admin_comm, uc.getAdminCommerce()),
				new EquipData(0.828125f, 0.6633831f, ADMIN_POINT_SIZE, ef.admin_indu, uc.getAdminIndustry()),
				new EquipData(0.92499995f, 0.6633831f, ADMIN_POINT_SIZE, ef.admin_defe, uc.getAdminDefense()),
			};
		return EQUIP_DATA_TBL;
	}
	
	/**
	 * One stat entry: fractional x and y, size as a fraction of the width, the effect value and
	 * the base value.
	 */
	private static final class EquipData {
		private final float x;
		private final float y;
		private final float size;
		private final int ef_value;
		private final int base_value;
		public EquipData(float x, float y, float size, int ef_value, int base_value) {
			super();
			this.x = x;
			this.y = y;
			this.size = size;
			this.ef_value = ef_value;
			this.base_value = base_value;
		}
		public float getX() {
			return x;
		}
		public float getY() {
			return y;
		}
		public float getSize() {
			return size;
		}
		public int getEf_value() {
			return ef_value;
		}
		public int getBase_value() {
			return base_value;
		}
	}
	
	/**
	 * The sign of alpha chooses the mode and its magnitude the opacity. A positive alpha gives the
	 * base value in white. Zero or a negative alpha gives the signed effect in green, e.g. 12
	 * becomes "+12" and -5 becomes "-5".
	 */
	private void drawParamCmn(Canvas c, float x, float y, float size, int ef_val, int param_val, int alpha) {
		String str;
		int col;
		if(alpha > 0) {
			str = convIntToString(param_val);
			col = Color.WHITE;
		}
		else {
			String s = ef_val > 0 ? "+" : "";
			str = new StringBuilder(s).append(Integer.toString(ef_val)).toString();
			col = Color.GREEN;
		}
		// For example, -255 and 255 both draw fully opaque; 0 draws the effect with alpha 0.
		int alphaAbs = Math.abs(alpha);
		mMd.drawText(c, str, FLAG_RC, x, y, size, col, alphaAbs);
	}

	/**
	 * Turns the fixed luck layout fractions into pixels, then reads current and maximum luck from
	 * uc and the luck effect from ef.
	 */
	private void drawParamLuck(Canvas c, final float width, final float height, 
			final UserCharacter uc, EquipEffect ef, int alpha) 
	{
		float dx, dy, my;
		float sizeCur;
		float sizeMax;
		int value;
		int valueMax;
		dx = Math.round(LUCK_N_TEXT_RX * width);
		dy = Math.round(STATUS_LUCK_CUR_Y * height);
		my = Math.round(STATUS_LUCK_MAX_Y * height);
		sizeCur = CDCharacterCard.STATUS_SIZE * width;
		sizeMax = CDCharacterCard.STATUS_LUCKMAX_SIZE * width;
		value = uc.getLuck();
		valueMax = uc.getLuckMax();
		drawParamLuck(c, dx, dy, my, sizeCur, sizeMax, ef.luck, value, valueMax, alpha);
	}
	
	/**
	 * Lays out "current/max" from right to left, starting at rx. The maximum is drawn at max_y,
	 * slightly above cur_y, in smaller text.
	 */
	private void drawParamLuck(Canvas c, 
				float rx, float cur_y, float max_y, float size_cur, 
				float size_max, int ef_val, int val_cur, int val_max, int alpha) 
	{
		float lx;
		StringBuilder sb = new StringBuilder();
		Paint tp = mMd.getTextPaint();
		String strMaxLuck = Integer.toString(val_max);
		sb.setLength(0);
		mMd.drawText(c, strMaxLuck, FLAG_RB, rx, max_y, size_max, -1);
		tp.setTextSize(size_max);
		// For a maximum of "80", lx becomes rx minus the width of "80" at size_max, so the slash
		// ends where the maximum begins.
		lx = rx-tp.measureText(strMaxLuck);
		mMd.drawText(c, STR_SLASH, FLAG_RB, lx, cur_y, size_cur, -1);
		tp.setTextSize(size_cur);
		// The current value then ends where the slash begins, measured at size_cur.
		lx = lx-tp.measureText(STR_SLASH);

		sb.setLength(0);
		int col;
		// Same sign rule as drawParamCmn: the base value in white, or the signed effect in green.
		if(alpha > 0) {
			sb.append(val_cur);
			col = Color.WHITE;
		}
		else {
			sb.append(ef_val > 0 ? "+" : "").append(ef_val);
			col = Color.GREEN;
		}
		int alphaAbs = Math.abs(alpha);
		String strCurLuck = sb.toString();
		mMd.drawText(c, strCurLuck, FLAG_RB, lx, cur_y, size_cur, col, alphaAbs);
	}

	/**
	 * Nine equipment effect totals. They all stay 0 until setValue copies them from the character.
	 */
	private static class EquipEffect {
		private int hp;
		private int atk;
		private int def;
		private int cost;
		private int luck;
		private int admin_agri;
		private int admin_comm;
		private int admin_indu;
		private int admin_defe;
		
		public void setValue(UserCharacter uc) {
			hp = uc.getEffectHp();
			atk = uc.getEffectAtk();
			def = uc.getEffectDef();
			cost = uc.getEffectCostFood();
			luck = uc.getEffectLuck();
			admin_agri = uc.getEffectAdminAgriculture();
			admin_comm = uc.getEffectAdminCommerce();
			admin_indu = uc.getEffectAdminIndustry();
			admin_defe = uc.getEffectAdminDefense();
		}
		/**
		 * True when any of the nine values is nonzero, negative ones included.
		 */
		public boolean isFoundEffect() {
			return !(hp == 0 && atk == 0 && def == 0 && cost == 0 && luck == 0
					&& admin_agri == 0 && admin_comm == 0 && admin_indu == 0
					&& admin_defe == 0);
		}
	}
	
	// 経験値ゲージ
	private void drawGauge(Canvas c, float lx, float ly, float rate) {
		// Draws the background in three pieces over 200·ds pixels, then a fill over 196·ds·rate
		// pixels starting 2·ds in from the left.
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap bmBG_L = cache.getBitmap(R.drawable.ga_barbg_s_01_1);
		final Bitmap bmBG_C = cache.getBitmap(R.drawable.ga_barbg_s_01_2);
		final Bitmap bmBG_R = cache.getBitmap(R.drawable.ga_barbg_s_01_3);
		final Bitmap bmEX_L = cache.getBitmap(R.drawable.ga_bar01_1);
		final Bitmap bmEX_C = cache.getBitmap(R.drawable.ga_bar01_2);
		final Bitmap bmEX_R = cache.getBitmap(R.drawable.ga_bar01_3);
		float ds = mMd.getDisplayScale();
		
		// Positions here are multiplied by ds, while the size arguments passed to drawIcon are
		// not.
		final float LW = 2*ds;
		float w = 200*ds;
		mMd.drawIcon(c, bmBG_C, FLAG_CCT, lx+w/2f, ly, 186, 12);
		mMd.drawIcon(c, bmBG_L, FLAG_LCT, lx, ly, 8, 12);
		mMd.drawIcon(c, bmBG_R, FLAG_RCT, lx+w, ly, 8, 12);
		
		w = 196*ds*rate;
		lx += LW;
		// The centre piece's size excludes the two 7-unit ends. For example, rate 0.5 gives _w 84
		// and w 98·ds; a small rate clamps _w at 0.
		float _w = 196*rate - 14;
		if(_w < 0) _w = 0;
		// Above 16·ds the fill uses all three pieces. Below that only the two ends are drawn,
		// shrunk together.
		if(w > 16*ds) {
			mMd.drawIcon(c, bmEX_C, FLAG_CCT, lx+w/2f, ly, _w, 8);
			mMd.drawIcon(c, bmEX_L, FLAG_LCT, lx, ly, 8, 8);
			mMd.drawIcon(c, bmEX_R, FLAG_RCT, lx+w, ly, 8, 8);
		}
		else {
			// 短すぎる場合は端の部品を縮小して描画
			float scale = w/(16f*ds);
			// For example, rate 0.05 with ds 1 gives w 9.8, scale 0.6125 and end pieces of 4.9.
			mMd.drawIcon(c, bmEX_L, FLAG_LCT, lx, ly, 8*scale, 8*scale);
			mMd.drawIcon(c, bmEX_R, FLAG_RCT, lx+w, ly, 8*scale, 8*scale);
		}
	}

	/**
	 * Maps an admin kind to its icon resource; any kind outside the four constants falls back to
	 * ic_item00.
	 */
	private int getAdminIcon(int kind) {
		int res_id;
		switch(kind) {
		case AGRICULTURE:
			res_id = R.drawable.ic_naisei_nougyo_l;
			break;
		case INDUSTRY:
			res_id = R.drawable.ic_naisei_kougyo_l;
			break;
		case COMMERCE:
			res_id = R.drawable.ic_naisei_syougyo_l;
			break;
		case DEFENCE:
			res_id = R.drawable.ic_naisei_ic_bougyo_l;
			break;
		default:
			res_id = R.drawable.ic_item00;
			break;
		}
		return res_id;
	}
	
	/**
	 * Plain decimal, with no grouping; both stat text paths go through here.
	 */
	private String convIntToString(int val) {
		return Integer.toString(val);
	}

	/**
	 * Placement of the character art: x and y offsets multiplied by the display scale, and a
	 * scale_rate applied to the 640 by 920 base size.
	 */
	private static final class DrawInfo {
		private final int ox;
		private final int oy;
		private final float scale_rate;
		
		public DrawInfo(int ox, int oy, float scale_rate) {
			this.ox = ox;
			this.oy = oy;
			this.scale_rate = scale_rate;
		}
	}
}

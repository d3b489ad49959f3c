/*
 * Draws a fixed-layout character status panel in one of two variants, BEFORE or AFTER, chosen at
 * construction from a styled attribute; the variant picks the background and whether the level
 * text is red. The constructors load most bitmaps once. setCharacter then supplies the character,
 * its portrait and its army-type icon, and clears the diff table. setParamDiffTable must be called
 * after setCharacter, because its values pick the color of each stat that onDraw paints. Attaching
 * to a window creates the timer effects; detaching stops them, releases the bitmaps and clears the
 * character through release().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class EvoWindow extends MyView {
	enum Type {
		BEFORE(R.drawable.fr_evol01),
		AFTER(R.drawable.fr_evol02)
		;
		int bg_res_id;
		Type(int bg_res_id) {
			this.bg_res_id = bg_res_id;
		}
		/**
		 * Maps 1 to AFTER and any other value, including the attribute default 0, to BEFORE.
		 */
		static Type getType(int value) {
			Type type = null;
			switch (value) {
			case 1:
				type = AFTER;
				break;
			default:
				type = BEFORE;
				break;
			}
			return type;
		}
	}

	private static final String TAG = EvoWindow.class.getSimpleName();

	/**
	 * Timer interval passed to both effect objects when they are created in onAttachedToWindow.
	 */
	static final int INTERVAL = 20;

	private static final int FR_HEIGHT = 28;
	/**
	 * The three frame pieces that are drawn side by side behind the name row; the left x positions
	 * and widths below are in unscaled units and are multiplied by the display scale when drawn.
	 */
	private static final int[] FR_16_RES_ID = {
		R.drawable.fr_16_1,
		R.drawable.fr_16_2,
		R.drawable.fr_16_3
	};
	private static final float[] FR_16_LX = {
		10.0f, 33.0f, 254.0f
	};
	private static final int[] FR_16_W = {
		24, 222, 24
	};
	private static final int[] FR_17_RES_ID = {
		R.drawable.fr_17_1,
		R.drawable.fr_17_2,
		R.drawable.fr_17_3
	};
	/**
	 * Two layouts for the same three fr_17 pieces: the ADMIN arrays span the skill and admin rows,
	 * and the plain arrays span the right-hand stat rows.
	 */
	private static final float[] FR_17_ADMIN_LX = {
		18.0f, 33.0f, 254.0f
	};
	private static final int[] FR_17_ADMIN_W = {
		16, 222, 16
	};
	private static final float[] FR_17_LX = {
		120.0f, 135.0f, 254.0f
	};
	private static final float[] FR_17_W = {
		16.0f, 120.0f, 16.0f
	};
	private static final int[] STATUS_PARAM_RES_ID = {
		R.drawable.ic_status_heiryoku01,
		R.drawable.ic_status_atk01,
		R.drawable.ic_status_cost01,
		R.drawable.ic_status_def01
	};
	private static final String[] STATUS_PARAMS_TITLE = {
		"兵", "攻", "糧", "防"
	};
	/**
	 * Per-stat diff values that getParamDiffColor turns into text colors. Index 0 is the max
	 * character level, 1 the max skill level, 2 the max luck, 3 food cost, 4 attack, 5 hp and 6
	 * defense. Indices 7 to 10 are the admin values in drawAdminStatus order: agriculture,
	 * commerce, industry, defense.
	 */
	private final int[] mParamDiffTable = new int[11];

	/**
	 * Shared builder for the level strings; it is reset with setLength(0) before each use.
	 */
	private final StringBuilder mBuilder = new StringBuilder();

	private EffectFader mEfader;
	private EffectFlasher mEFlasher;

	private final CacheBitmap[] fr_16_tbl = new CacheBitmap[3];
	private final CacheBitmap[] fr_17_tbl = new CacheBitmap[3];

	private final CacheBitmap[] status_param_ico_tbl = new CacheBitmap[4];

	private CacheBitmap nazo_ico;

	private CacheBitmap bg;
	private CacheBitmap char_ico;
	private CacheBitmap army_type_ico;
	private CacheBitmap luck_ico;

	private CacheBitmap max_chara_level_ico;
	private CacheBitmap max_skill_level_ico;
	private CacheBitmap admin_inds_ico;
	private CacheBitmap admin_agri_ico;
	private CacheBitmap admin_comm_ico;
	private CacheBitmap admin_defe_ico;

	private CacheBitmap separate_ico;

	private UserCharacter mUserCharacter;
	private Type mType;

	public EvoWindow(Context context) {
		super(context);
		loadImage(0);
	}

	public EvoWindow(Context context, AttributeSet attrs) {
		// Reads the first EvolWindow attribute, default 0, to pick the variant; the TypedArray is
		// recycled before the bitmaps are loaded.
		super(context, attrs);
		final TypedArray a =
			context.obtainStyledAttributes(attrs, R.styleable.EvolWindow, 0, 0);
		int value = a.getInteger(0, 0);
		a.recycle();
		loadImage(value);
	}

	public EvoWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a =
			context.obtainStyledAttributes(attrs, R.styleable.EvolWindow, 0, 0);
		int value = a.getInteger(0, 0);
		a.recycle();
		loadImage(value);
	}

	/**
	 * Creates every bitmap that does not depend on the character. Portrait and army-type icons
	 * come later from setCharacter.
	 */
	private void loadImage(int value) {
		nazo_ico = new CacheBitmap(R.drawable.icon_0000001);
		Type type = Type.getType(value);
		if (type != null) {
			bg = new CacheBitmap(type.bg_res_id);
		}
		int i;
		for (i=0;i<3;++i) {
			fr_16_tbl[i] = new CacheBitmap(FR_16_RES_ID[i]);
			fr_17_tbl[i] = new CacheBitmap(FR_17_RES_ID[i]);
		}
		for (i=0;i<4;++i) {
			status_param_ico_tbl[i] = new CacheBitmap(STATUS_PARAM_RES_ID[i]);
		}
		admin_inds_ico = new CacheBitmap(R.drawable.ic_naisei_kougyo_l);
		admin_agri_ico = new CacheBitmap(R.drawable.ic_naisei_nougyo_l);
		admin_comm_ico = new CacheBitmap(R.drawable.ic_naisei_syougyo_l);
		admin_defe_ico = new CacheBitmap(R.drawable.ic_naisei_ic_bougyo_l);
		max_chara_level_ico = new CacheBitmap(R.drawable.ic_lvmax01);
		max_skill_level_ico = new CacheBitmap(R.drawable.ic_lvmax02);
		luck_ico = new CacheBitmap(R.drawable.ic_luck01);
		separate_ico = new CacheBitmap(R.drawable.fr_separate05);
		mType = type;
	}

	/**
	 * Paints the sections in a fixed order: background, name row, skill level, admin row, four
	 * stat rows, character level, portrait, then the luck badge on top of the portrait. Each
	 * section falls back to "-" or skips its text when no character is set.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float scale = getDisplayScale();
		Bitmap bmp;

		bmp = CacheBitmap.getBitmap(bg);
		if (bmp != null) {
			// The background is centered on the view using the width and height fields from
			// MyView, not placed from the top-left like the other parts.
			float cx = ((float)width)*0.5f;
			float cy = ((float)height)*0.5f;
			drawIcon(canvas, bmp, 256, cx, cy, 288, 242);
		}

		Paint text_paint = getMyDraw().getTextPaint();

		float dx;
		float dy;

		UserCharacter userChar = mUserCharacter;

		int i;

		// 兵種アイコン
		dy = Math.round(8.0f*scale);
		for (i=0;i<3;++i) {
			dx = FR_16_LX[i]*scale;
			bmp = CacheBitmap.getBitmap(fr_16_tbl[i]);
			if (bmp != null) {
				drawIcon(canvas, bmp, 273, dx, dy, FR_16_W[i], 40.0f);
			}
		}
		bmp = CacheBitmap.getBitmap(army_type_ico);
		if (bmp != null) {
			dx = 220.0f*scale;
			dy = 12.0f*scale;
			drawIcon(canvas, bmp, 273, dx, dy, 32, 32);
		}

		// 武将名
		if (userChar != null) {
			String name = userChar.getName();
			dx = 30.0f*scale;
			dy = 27.0f*scale;
			if (name != null) {
				drawText(canvas, name, 272, dx, dy, 22.0f, Color.WHITE);
			}
		}

		// 特技レベル
		dy = 172.0f*scale;
		for (i=0;i<3;++i) {
			bmp = CacheBitmap.getBitmap(fr_17_tbl[i]);
			if (bmp != null) {
				dx = FR_17_ADMIN_LX[i]*scale;
				drawIcon(canvas, bmp, 273, dx, dy, FR_17_ADMIN_W[i], FR_HEIGHT);
			}
		}
		dx = 28.0f*scale;
		dy = 186.0f*scale;
		drawText(canvas, "特技レベル", 272, dx, dy, 16.0f, Color.rgb(0xfe, 0x78, 0x00));
		// A character with no skill shows "-" instead of a level.
		if (userChar != null && !userChar.isSkillNothing()) {
			int acLevel = userChar.getSkill_level();
			boolean bLevelMax = userChar.isSkillMaxLevel();
			int maxLevel = userChar.getSkillMaxLevel();
			dx = 225.0f*scale;
			dy = 185.0f*scale;
			if (bLevelMax) {
				drawIcon(canvas, CacheBitmap.getBitmap(max_skill_level_ico), 256, dx, dy, 69, 28);
			} else {
				final int color = CompositionUtility.getParamDiffColor(mParamDiffTable[1]);
				dx = 260.0f*scale;
				dy = 186.0f*scale;
				// The paint size is set to the same 20 units passed to drawText so that the
				// measureText call below matches the drawn width.
				text_paint.setTextSize(20.0f*scale);
				mBuilder.setLength(0);
				mBuilder.append(maxLevel);
				String max_lv_str = mBuilder.toString();
				drawText(canvas, max_lv_str, 288, dx, dy, 20.0f, color);
				final int normal_color = Color.WHITE;
				mBuilder.setLength(0);
				mBuilder.append("Lv.").append(acLevel).append("/");
				String lv_str = mBuilder.toString();
				// The max level is drawn first at x 260. "Lv.cur/" then ends where the max begins.
				// For example, with max 10 and current 3, "10" is drawn and "Lv.3/" is shifted
				// left by the width of "10".
				dx -= text_paint.measureText(max_lv_str);
				drawText(canvas, lv_str, 288, dx, dy, 20.0f, normal_color);
			}
		} else {
			dx = 260.0f*scale;
			dy = 186.0f*scale;
			drawText(canvas, "-", 288, dx, dy, 20.0f, Color.WHITE);
		}

		// 内政ステータス
		dy = 202.0f*scale;
		for (i=0;i<3;++i) {
			bmp = CacheBitmap.getBitmap(fr_17_tbl[i]);
			if (bmp != null) {
				dx = FR_17_ADMIN_LX[i]*scale;
				drawIcon(canvas, bmp, 273, dx, dy, FR_17_ADMIN_W[i], FR_HEIGHT);
			}
		}
		if (userChar != null) {
			int inds = userChar.getAdminIndustry();
			int agri = userChar.getAdminAgriculture();
			int comm = userChar.getAdminCommerce();
			int defe = userChar.getAdminDefense();
			drawAdminStatus(canvas, 28.0f, 230.0f, inds, agri, comm, defe);
		}

		// ステータスパラメータ
		float start_y = 52.0f*scale;
		float dst = 30.0f*scale;
		float oy = 14.0f*scale;
		// Stat rows start at 52 and step by 30 unscaled units (52, 82, 112, 142); the icon, title
		// and value are centered 14 units below each row top.
		for (i=0;i<4;++i) {
			dy = start_y + ((float)i)*dst;
			for (int k=0;k<3;++k) {
				bmp = CacheBitmap.getBitmap(fr_17_tbl[k]);
				if (bmp != null) {
					dx = FR_17_LX[k]*scale;
					drawIcon(canvas, bmp, 273, dx, dy, FR_17_W[k], FR_HEIGHT);
				}
			}
			float cy = dy+oy;
			bmp = CacheBitmap.getBitmap(status_param_ico_tbl[i]);
			if (bmp != null) {
				float ico_x = 130.0f*scale;
				drawIcon(canvas, bmp, 272, ico_x, cy, 32, 32);
				float title_x = 162.0f*scale;
				float size = 16.0f*scale;
				final int color = Color.WHITE;
				drawText(canvas, STATUS_PARAMS_TITLE[i], 16, title_x, cy, size, color);
				float param_x = 260.0f*scale;
				String text = "";
				int text_color = Color.WHITE;
				if (userChar != null) {
					// Row order is hp, attack, food cost, defense, but their diff indices are 5,
					// 4, 3, 6, not the row index.
					switch (i) {
					case 0:
						text = String.valueOf(userChar.getHp());
						text_color = CompositionUtility.getParamDiffColor(mParamDiffTable[5]);
						break;
					case 1:
						text = String.valueOf(userChar.getAtk());
						text_color = CompositionUtility.getParamDiffColor(mParamDiffTable[4]);
						break;
					case 2:
						text = String.valueOf(userChar.getCostFood());
						text_color = CompositionUtility.getParamDiffColor(mParamDiffTable[3]);
						break;
					case 3:
						text = String.valueOf(userChar.getDef());
						text_color = CompositionUtility.getParamDiffColor(mParamDiffTable[6]);
						break;
					}
				} else {
					text = "-";
				}
				drawText(canvas, text, 288, param_x, cy, 20.0f, text_color);
			}
		}

		// キャラレベル
		dy = 156.0f*scale;
		if (userChar != null) {
			dx = 13.0f*scale;
			drawText(canvas, "Lv.", 272, dx, dy, 22.0f, Color.WHITE);
			final boolean isMaxLevel = userChar.isMaxLevel();
			if (isMaxLevel) {
				bmp = CacheBitmap.getBitmap(max_chara_level_ico);
				if (bmp != null) {
					dx = 80.0f*scale;
					dy = 154.0f*scale;
					drawIcon(canvas, bmp, 256, dx, dy, 64, 32);
					// The max-level badge is drawn twice. The second copy uses the flasher's
					// alpha, scale and xfermode, and the xfermode is removed right after so later
					// icons draw normally.
					final int icon_alpha = getFlashAlpha();
					final float icon_scale = getFlashScale();
					float icon_w = 64.0f*icon_scale;
					float icon_h = 32.0f*icon_scale;
					PorterDuffXfermode xfermode = EffectFlasher.getXfermode();
					setIconPaintXfermode(xfermode);
					drawIcon(canvas, bmp, 256, dx, dy, icon_w, icon_h, icon_alpha);
					removeIconPaintXfermode();
				}
			} else {
				int color_max = CompositionUtility.getParamDiffColor(mParamDiffTable[0]);
				int color_cur = Color.WHITE;
				// In the BEFORE variant both parts of the level turn red and override the diff
				// color for the max level.
				if (mType != null && mType == Type.BEFORE) {
					color_max = Color.RED;
					color_cur = Color.RED;
				}
				dx = 116.0f*scale;
				int max_lv = userChar.getMaxLevel();
				int cur_lv = userChar.getLevel();
				// Same right-to-left layout as the skill level: the max level ends at x 116, and
				// "cur/" is placed to its left by the measured width of the max string at 22
				// units.
				text_paint.setTextSize(22.0f*scale);
				mBuilder.setLength(0);
				mBuilder.append(max_lv);
				String max_lv_str = mBuilder.toString();
				setTextShadow(true);
				drawText(canvas, max_lv_str, 288, dx, dy, 22.0f, color_max);
				mBuilder.setLength(0);
				mBuilder.append(cur_lv).append("/");
				String lv_str = mBuilder.toString();
				dx -= text_paint.measureText(max_lv_str);
				drawText(canvas, lv_str, 288, dx, dy, 22.0f, color_cur);
				setTextShadow(false);
			}
		} else {
			dx = 116.0f*scale;
			drawText(canvas, "-", 288, dx, dy, 22.0f, Color.WHITE);
		}

		// アイコン
		if (char_ico != null) {
			// Setting mType here only matters when it is null. It affects the level color from the
			// next frame on, because the level section was already painted in this pass.
			if (mType == null) {
				mType = Type.BEFORE;
			}
			bmp = CacheBitmap.getBitmap(char_ico);
		} else {
			// With no portrait set, the placeholder icon is drawn instead.
			bmp = CacheBitmap.getBitmap(nazo_ico);
		}
		if (bmp != null) {
			dx = 14.0f*scale;
			dy = 52.0f*scale;
			drawIcon(canvas, bmp, 273, dx, dy, 80, 80);
		}
		dx = 52.0f*scale;
		dy = 82.0f*scale;
		drawIcon(canvas, CacheBitmap.getBitmap(luck_ico), 273, dx, dy, 62, 62);

		// 運勢
		if (userChar != null) {
			setTextShadow(true);
			int maxLuck = userChar.getLuckMax();
			int acLuck = userChar.getLuck();
			dx = 90.0f*scale;
			dy = 122.0f*scale;
			// Only the max luck takes a diff color; the current luck stays white.
			int luck_max_color = CompositionUtility.getParamDiffColor(mParamDiffTable[2]);
			drawText(canvas, String.valueOf(maxLuck), 256, dx, dy, 13.0f, luck_max_color);
			dx = 80.0f*scale;
			dy = 105.0f*scale;
			drawText(canvas, String.valueOf(acLuck), 256, dx, dy, 16.0f, Color.WHITE);
			setTextShadow(false);
		}
	}

	/**
	 * Lays out four admin entries in one row. lx and lby are unscaled and are multiplied by the
	 * display scale. Entries are 61 units apart, and each value sits 50 units right of its icon.
	 * For example, lx 28 gives entries at 28, 89, 150 and 211, with separators 5 units to the left
	 * of the last three: 84, 145, 206.
	 */
	public void drawAdminStatus(Canvas canvas, float lx, float lby,
			int inds, int agri, int comm, int defe) {
		float scale = getDisplayScale();
		float start = lx*scale;
		float dist = 61.0f*scale;
		float dx = start;
		float dy = lby*scale;
		float ds = getDisplayScale();
		// This order fixes both the display order and the diff index used for each entry, which is
		// i+7.
		final int[] ADMIN_POINT_TBL = {
				agri, comm, inds, defe
		};
		final Bitmap[] ADMIN_ICON_TBL = {
				CacheBitmap.getBitmap(admin_agri_ico),
				CacheBitmap.getBitmap(admin_comm_ico),
				CacheBitmap.getBitmap(admin_inds_ico),
				CacheBitmap.getBitmap(admin_defe_ico),
		};
		final Bitmap sep_ico = CacheBitmap.getBitmap(separate_ico);
		int i = 0;
		int num = ADMIN_POINT_TBL.length;
		Bitmap ico;
		int point;
		for (i=0;i<num;++i) {
			ico = ADMIN_ICON_TBL[i];
			if (ico != null) {
				drawIcon(canvas, ico, 274, dx, dy, 28, 28);
				float tx = dx + 50.0f*ds;
				point = ADMIN_POINT_TBL[i];
				final int admin_color = CompositionUtility.getParamDiffColor(mParamDiffTable[i+7]);
				drawText(canvas, Integer.toString(point), 290, tx, dy, 22.0f, admin_color);
			}
			// 2つ目以降の項目の左側に区切り線を描く
			if (i > 0) {
				// The separator is drawn even when that entry's icon bitmap is null, so the
				// spacing stays the same.
				float sx = dx - 5.0f*ds;
				drawIcon(canvas, sep_ico, 258, sx, dy, 2, 28);
			}
			dx += dist;
		}
	}

	/**
	 * A null character is ignored and the previous one is kept. The character is stored before the
	 * master-data check, so without master data it is still drawn, but its icons, diff table and
	 * redraw are not updated.
	 */
	public void setCharacter(UserCharacter uc) {
		if (uc == null) {
			return;
		}
		mUserCharacter = uc;
		MasterCharacter mc = uc.getCharacter();
		if (mc == null) {
			return;
		}

		int chara_id;
		int army_type_id;
		int army_type_res_id;

		chara_id = uc.getChara_id();
		// Only a positive id gets a portrait; otherwise the earlier portrait, or the placeholder,
		// stays in place.
		if (chara_id > 0) {
			char_ico = new CacheCharaIconBitmap(chara_id);
		}

		// The old army-type icon is released before it is replaced, so repeated calls do not keep
		// the previous one.
		CacheBitmap.releaseCacheBitmap(army_type_ico);
		army_type_ico = null;

		army_type_id = mc.getArmy_type();
		army_type_res_id = ImageCache.getArmyTypeIconResourceId(army_type_id);
		army_type_ico = new CacheBitmap(army_type_res_id);

		// Zeroes every diff value, so any diffs set before this call are lost and must be set
		// again afterwards.
		initParamDiffTable();
		invalidate();
	}

	public void initParamDiffTable() {
		int i = 0;
		int table_size = mParamDiffTable.length;
		for (i=0;i<table_size;++i) {
			mParamDiffTable[i] = 0;
		}
	}

	/**
	 * Accepted only when the array has exactly 11 entries; any other length is silently ignored.
	 * The values are copied, and no redraw is requested here.
	 */
	public void setParamDiffTable(int[] param_diff_table) {
		int table_size = param_diff_table.length;
		int local_table_size = mParamDiffTable.length;
		if (table_size != local_table_size) {
			return;
		}
		for (int i=0;i<table_size;++i) {
			mParamDiffTable[i] = param_diff_table[i];
		}
	}

	public UserCharacter getCharacter() {
		return mUserCharacter;
	}

	/**
	 * Clears only the character; onDraw then shows placeholders, but no redraw is requested.
	 */
	public void resetWindow() {
		mUserCharacter = null;
	}

	/**
	 * Does nothing before the effects exist, that is, before attach or after release.
	 */
	public void start() {
		if (mEfader != null) {
			mEfader.start();
		}
		if (mEFlasher != null) {
			mEFlasher.start();
		}
	}

	public void stop() {
		if (mEfader != null) {
			mEfader.stop();
		}
		if (mEFlasher != null) {
			mEFlasher.stop();
		}
	}

	/**
	 * Falls back to alpha 0 and scale 1 when no flasher exists.
	 */
	int getFlashAlpha() {
		return mEFlasher != null ? mEFlasher.getAlpha() : 0;
	}

	float getFlashScale() {
		return mEFlasher != null ? mEFlasher.getScale() : 1.0f;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// New effect objects are made on every attach because release() discards them on detach.
		// Only the flasher gets this view as its target.
		mEfader = new EffectFader(INTERVAL);
		mEFlasher = new EffectFlasher(INTERVAL);
		mEFlasher.setTargetView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Targets are cleared before release() stops the effects.
		mEfader.setTargetView(null);
		mEFlasher.setTargetView(null);
		release();
	}

	/**
	 * Stops and drops both effects, releases the single bitmaps and nulls them, and clears the
	 * character.
	 */
	@Override
	public void release() {
		if (mBuilder != null) {
			mBuilder.setLength(0);
		}
		if (mEfader != null) {
			mEfader.stop();
			mEfader = null;
		}
		if (mEFlasher != null) {
			mEFlasher.stop();
			mEFlasher = null;
		}
		CacheBitmap.releaseCacheBitmap(bg);
		bg = null;
		CacheBitmap.releaseCacheBitmap(char_ico);
		char_ico = null;
		CacheBitmap.releaseCacheBitmap(nazo_ico);
		nazo_ico = null;
		CacheBitmap.releaseCacheBitmap(luck_ico);
		luck_ico = null;
		CacheBitmap.releaseCacheBitmap(separate_ico);
		separate_ico = null;
		CacheBitmap.releaseCacheBitmap(max_chara_level_ico);
		max_chara_level_ico = null;
		CacheBitmap.releaseCacheBitmap(max_skill_level_ico);
		max_skill_level_ico = null;
		CacheBitmap.releaseCacheBitmap(army_type_ico);
		army_type_ico = null;
		CacheBitmap.releaseCacheBitmap(admin_inds_ico);
		admin_inds_ico = null;
		CacheBitmap.releaseCacheBitmap(admin_agri_ico);
		admin_agri_ico = null;
		CacheBitmap.releaseCacheBitmap(admin_comm_ico);
		admin_comm_ico = null;
		CacheBitmap.releaseCacheBitmap(admin_defe_ico);
		admin_defe_ico = null;
		resetWindow();
	}

	/**
	 * Periodic task that redraws its target view, if set, and keeps an alpha value in the 0 to 255
	 * range.
	 */
	static class EffectFader extends EffectTimerTask {
		View mTargetView;
		int mValueAlpha = 255;
		private final Runnable mRun = new Runnable() {

			@Override
			public void run() {
				int prevAlpha = mValueAlpha;
				if (mTargetView != null) {
					mTargetView.invalidate();
				}
				// alpha = |255·sin(t/16·π/60)| rounded, where t is the elapsed-realtime value. It
				// repeats every 960 units of t. For example, t/16 = 30 gives sin(π/2) = 1, so
				// alpha is 255, and t/16 = 60 gives 0.
				int alpha = (int)Math.round(Math.abs(255*Math.sin(Utility.getElapsedRealtime()/16*Math.PI/60)));
				mValueAlpha = alpha;
			}

		};

		/**
		 * Registers mRun as the task the base timer runs at the given interval.
		 */
		public EffectFader(int interval) {
			super(interval);
			setTask(mRun);
		}

		public void setTargetView(View tv) {
			mTargetView = tv;
		}

		public int getAlpha() {
			return mValueAlpha;
		}
	}
}

/*
 * Draws one city's harvest result as a custom view. It shows tiled background, a title band with
 * the city rank icon and name, an optional accident icon, one band per active bonus, then one row
 * per harvested product (or a "no products" message) and a separator at the bottom. setHarvest
 * fills the shared state (city name, sorted items, bonus_infos) and sizes the layout params, and
 * onDraw only reads that state. Bitmaps are loaded when the view is attached and released when it
 * is detached, which also drops the items. getColumnHeight repeats setHarvest's height formula
 * statically, so a list can size a row before any view is bound.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCityRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.HarvestProductInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class AdminHarvestIndiv extends MyView {
	private static final boolean IS_LOG = false;

	/* ID */
	private static final int ID_BONUS_PEOPLE = 0;
	private static final int ID_BONUS_FOODUP = 1;
	private static final int ID_BONUS_ZENIUP = 2;
	private static final int ID_BONUS_ITEMUP = 3;
	/**
	 * ID_BONUS_NUM sizes bonus_infos, and the ID order is also the top-to-bottom order in which
	 * onDraw stacks the bonus bands.
	 */
	private static final int ID_BONUS_NUM = 4;

	/* Int定数 */
	private static final int SMALL = 0;
	/**
	 * Indexes the two-element icon arrays; BIG is picked when a harvested count reaches
	 * HARVEST_HI_CNT.
	 */
	private static final int BIG = 1;
	private static final int BONUS_KIND_PEOPLE_80 = 1;
	private static final int BONUS_KIND_PEOPLE_100 = 2;
	private static final int BONUS_ZENIUP_ICON = R.drawable.ic_bonus_zeni_up01;
	private static final int BONUS_FOODUP_ICON = R.drawable.ic_bonus_nougyo_up01;
	private static final int BONUS_ITEMUP_ICON = R.drawable.ic_bonus_product_itemi_up01;
	private static final String STR_BONUS_FOODUP = "生産兵糧ボーナス！";
	private static final String STR_BONUS_ZENIUP = "生産銭ボーナス！";
	private static final String STR_BONUS_ITEMUP = "アイテム生産率UPボーナス！";
	/**
	 * Indexes the sep array: the END image is drawn at both sides, the CENTER image in the middle.
	 */
	public static final int END = 0;
	public static final int CENTER = 1;

	/**
	 * Threshold for the large food or coin icon, e.g. a count of 99 uses SMALL and 100 uses BIG.
	 */
	private static final int HARVEST_HI_CNT = 100;

	/**
	 * Layout is designed for a 600-unit width; BASE_H, COLUMN_H and BONUS_COLUMN_H are unscaled
	 * heights multiplied by the display scale in setHarvest and getColumnHeight.
	 */
	private static final float BASE_W = 600;
	private static final float BASE_H = 105;
	private static final float BONUS_COLUMN_H = 50;
	private static final float COLUMN_H = 70;
	/**
	 * The float constants below are fractions of the view width, e.g. on a 600-wide view BG_DIST
	 * gives 96 (the background tile height), TITLE_Y gives 46 and ITEM_START_Y gives 114.
	 */
	private static final float BG_DIST = 0.160f;
	private static final float TITLE_BG_X = 0.31333333f; // px *　width
	private static final float ACCIDENT_X = 0.41666666f; // px *　width
	private static final float TITLE_Y = 0.07666667f;
	private static final float RANK_IC_X = 0.11333334f;
	private static final float CITY_NAME_X = 0.18166667f;
	private static final float TITLE_SIZE = 0.043333333f;
	private static final float SEP_SIDE = 0.075f;
	private static final float ITEM_START_Y = 0.19f;
	private static final float HARV_CX = 0.20833333f;
	private static final float ITEM_LX = 0.26333332f;
	/**
	 * On a 600-wide view these steps are 50 and 70, equal to BONUS_COLUMN_H and COLUMN_H, so the
	 * rows drawn match the height reserved in setHarvest.
	 */
	private static final float BONUS_COLUMN_DIST = 0.083333336f;
	private static final float COLUMN_DIST = 0.11666667f;
	private static final float COUNT_RX = 0.8983333f;
	private static final int SEP_H = 10;
	private static final int SEP_CENTER_W = 500;
	private static final String NOTHING_MESSAGE = "生産物なし";

	/* 画像 */
	private CacheBitmap bg;
	private final CacheBitmap[] sep = new CacheBitmap[2];
	private CacheBitmap title_back_left;
	private CacheBitmap title_back_right;
	private CacheBitmap town_icon;
	private final CacheBitmap[] food_icon = new CacheBitmap[2];
	private final CacheBitmap[] coin_icon = new CacheBitmap[2];
	private final CacheBitmap[] bonus_food_icon = new CacheBitmap[2];
	private final CacheBitmap[] bonus_coin_icon = new CacheBitmap[2];
	private CacheBitmap accident_icon;

	/**
	 * Number of converted harvest items from the last setHarvest; zero still reserves one row for
	 * the "no products" message.
	 */
	private int harvest_cnt = 0;

	/* 変数関係 */
	private boolean isAccident;
	private int city_group_id;
	private String city_name;
	/**
	 * Null until setHarvest runs and again after detach; onDraw draws bonus bands and item rows
	 * only while this is non-null.
	 */
	private ArrayList<HarvestProductInfo> items;
	private final CDItemIcon mCdii = new CDItemIcon();
	/**
	 * Draws the icon for items of kind 1, looked up by the item id.
	 */
	private final CDCharacterIcon mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.CITYLIST, getDisplayScale(), 52);
	/**
	 * Static, so one rank-icon drawer is shared by every instance.
	 */
	private final static CDCityRankIcon sCdcr = new CDCityRankIcon();

	/**
	 * Slots indexed by ID_BONUS_*; a null slot means that bonus is inactive, and isBonusFood and
	 * isBonusMoney read these slots to pick icons and count colours.
	 */
	private final BonusInfo[] bonus_infos = new BonusInfo[ID_BONUS_NUM];

	/* カラー */
	private static final int COLOR_BONUS_COMMENT = Color.rgb(215,192,128);
	private static final int COLOR_BONUS_RATE = Color.rgb(2,255,30);
	private static final int COLOR_BONUS_COUNT = Color.rgb(9,174,22);

	/**
	 * Indexed by the people bonus flag; entry 0 is unused because flag 0 means no bonus.
	 */
	private static final int[] BONUS_PEOPLE_ICON_TBL = {
		0,
		R.drawable.ic_bonus_people_80,
		R.drawable.ic_bonus_people_max,
	};
	private static final String[] STR_BONUS_PEOPLE_TBL = {
		null,
		"人口80％以上ボーナス！(兵糧・銭)",
		"人口MAXボーナス！(兵糧・銭)"
	};
	/**
	 * Indexed by city level 0 to 10, so the level must stay in that range, e.g. level 4 with the
	 * max bonus gives +10%.
	 */
	private static final int[] BONUS_PEOPLE_MAX_TBL = {
		0,
		5, 5, 5,
		10, 10, 10,
		20, 20, 20,
		25,
	};
	/**
	 * Same level indexing for the 80% bonus, e.g. level 7 gives +7%.
	 */
	private static final int[] BONUS_PEOPLE_OVER80_TBL = {
		0,
		2, 2, 2,
		5, 5, 5,
		7, 7, 7,
		10,
	};

	/**
	 * Describes one user-wide bonus: it is shown only when val exceeds val_base, and the displayed
	 * rate is val minus val_base.
	 */
	private static class HarvestBonusInfo {
		int info_id;
		String title;
		int icon_rid;
		int val_base;
		int val;
		public HarvestBonusInfo(
			int info_id
			, String title
			, int icon_rid
			, int val_base
			, int val
		) {
			this.info_id = info_id;
			this.title = title;
			this.icon_rid = icon_rid;
			this.val_base = val_base;
			this.val = val;
		}
	}

	/* ==============================================
	 *
	 * ボーナス情報構造体
	 *
	 * ============================================== */
	private final static class BonusInfo {
		/**
		 * Ready-to-draw text for one bonus band; onDraw skips any entry whose flag is 0.
		 */
		private final String comment;
		private final String bonus;
		private final int flag;
		private final int icon;

		public BonusInfo(
			final String comment
			, final String bonus
			, final int flag
			, final int icon
		) {
			super();
			this.comment = comment;
			this.bonus = bonus;
			this.flag = flag;
			this.icon = icon;
		}

		public String getComment() {
			return comment;
		}
		public String getBonus() {
			return bonus;
		}
		public int getFlag() {
			return flag;
		}
		public int getIcon() {
			return icon;
		}
	}

	public AdminHarvestIndiv(final Context context) {
		super(context);
	}
	public AdminHarvestIndiv(
		Context context
		, AttributeSet attrs
	) {
		super(context, attrs);
	}
	public AdminHarvestIndiv(
		Context context
		, AttributeSet attrs
		, int defStyle
	) {
		super(context, attrs, defStyle);
	}

	/**
	 * Images are recreated on every attach, pairing with their release in onDetachedFromWindow.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}
	/**
	 * Besides freeing bitmaps it nulls city_name and items, so a reattached view shows no rows
	 * until setHarvest is called again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		/* 画像系開放 */
		CacheBitmap.releaseCacheBitmap(sep);
		CacheBitmap.releaseCacheBitmap(food_icon);
		CacheBitmap.releaseCacheBitmap(coin_icon);
		CacheBitmap.releaseCacheBitmap(bonus_food_icon);
		CacheBitmap.releaseCacheBitmap(bonus_coin_icon);

		CacheBitmap.releaseCacheBitmap(bg);
		bg = null;
		CacheBitmap.releaseCacheBitmap(town_icon);
		town_icon = null;

		CacheBitmap.releaseCacheBitmap(title_back_left);
		title_back_left = null;
		CacheBitmap.releaseCacheBitmap(title_back_right);
		title_back_right = null;
		CacheBitmap.releaseCacheBitmap(accident_icon);
		accident_icon = null;

		city_name = null;
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	/**
	 * Every text drawn by this view is fake-bold, because the shared text paint is changed here.
	 */
	void setParams() {
		getTextPaint().setFakeBoldText(true);
	}
	void loadImage() {
		bg = new CacheBitmap(R.drawable.table_menu01_m02);

		town_icon = new CacheBitmap(R.drawable.ic_town01);

		title_back_left = new CacheBitmap(R.drawable.fr_06_1);
		title_back_right = new CacheBitmap(R.drawable.fr_06_2);

		sep[END] = new CacheBitmap(R.drawable.fr_separate01_end);
		sep[CENTER] = new CacheBitmap(R.drawable.fr_separate01_center);

		food_icon[SMALL] = new CacheBitmap(R.drawable.ic_harvest_food01);
		food_icon[BIG] = new CacheBitmap(R.drawable.ic_harvest_food02);

		coin_icon[SMALL] = new CacheBitmap(R.drawable.ic_harvest_zeni01);
		coin_icon[BIG] = new CacheBitmap(R.drawable.ic_harvest_zeni02);

		bonus_food_icon[SMALL] = new CacheBitmap(R.drawable.ic_bonus_harvest_food01);
		bonus_food_icon[BIG] = new CacheBitmap(R.drawable.ic_bonus_harvest_food02);

		bonus_coin_icon[SMALL] = new CacheBitmap(R.drawable.ic_bonus_harvest_zeni01);
		bonus_coin_icon[BIG] = new CacheBitmap(R.drawable.ic_bonus_harvest_zeni02);

		accident_icon = new CacheBitmap(R.drawable.ic_city_accident02);
	}

	@Override
	protected void onSizeChanged(
		int w
		, int h
		, int oldw
		, int oldh
	) {
	}
	/**
	 * Drawing order matters: background first, then title band and accident icon, then bonuses,
	 * items and the separator on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 背景
		drawBg(canvas);

		// 帯とカテゴリネーム
		drawCityTag(canvas);

		drawAccident(canvas);

		// cy starts at ITEM_START_Y times width and moves down one band or row at a time, so
		// bonuses always sit above the items.
		if (items != null) {

			ImageCache cache = ImageCache.getInstance();
			float cy = ITEM_START_Y * width;
			float dist = BONUS_COLUMN_DIST * width;
			// Inactive slots are skipped without advancing cy, so active bands stack with no gaps.
			for (int bki = 0; bki < ID_BONUS_NUM; bki++) {
				BonusInfo bi = bonus_infos[bki];
				if (bi != null) {
					int flag = bi.getFlag();
					if (flag != 0) {
						String comment = bi.getComment();
						String bonus = bi.getBonus();
						Bitmap icon = cache.getBitmap(bi.getIcon());
						drawBonus(canvas, icon, bki, comment, bonus, cy);
						cy += dist;
					}
				}
			}

			// An empty list still draws a message, matching the single row reserved for it in the
			// height.
			int len = items.size();
			if (len > 0) {

				float ico_x = HARV_CX * width;
				float item_x = ITEM_LX * width;
				float count_x = COUNT_RX * width;
				dist = COLUMN_DIST * width;

				for (HarvestProductInfo it : items) {
					drawItem(canvas, it, ico_x, item_x, count_x, cy);
					cy += dist;
				}

			} else {

				// 生産物なし状態
				float cx = width * 0.5f;
				// Moves the message down 14 scaled units from the row's top.
				cy += 14 * getDisplayScale();
				drawText(canvas, NOTHING_MESSAGE, 256, cx, cy, 26, Color.BLACK);

			}

			// セパレータ
			drawSeparator(canvas);

		}

	}

	/* ==============================================
	 *
	 * 背景
	 *
	 * ============================================== */
	private void drawBg(Canvas canvas) {
		// Tiles the background every BG_DIST times width until the layout-params height is
		// reached; this needs layout params to be present.
		Bitmap bmBg = CacheBitmap.getBitmap(bg);
		if (bmBg != null) {
			float dist = BG_DIST * width;
			float cx = width * 0.5f;
			float height = getLayoutParams().height;
			for (float dy = 0; dy < height; dy += dist) {
				drawIcon(canvas, bmBg, 257, cx, dy, BASE_W, 96);
			}
		}
	}

	/* ==============================================
	 *
	 * 都市名タグ
	 *
	 * ============================================== */
	private void drawCityTag(Canvas canvas) {
		// Rounded to a whole pixel; both halves of the title band are drawn at this same x with
		// different alignment codes.
		float dx = Math.round(TITLE_BG_X * width);
		float cy = TITLE_Y * width;

		drawIcon(canvas, title_back_left.get(), 288, dx, cy, 116, 40);
		drawIcon(canvas, title_back_right.get(), 272, dx, cy, 24, 40);

		float cx = RANK_IC_X * width;
		final float ds = getDisplayScale();
		final float CI_W = 82 * ds;
		// Keeps the icon's 128:112 aspect, e.g. at scale 1 the width 82 gives a height of 71.75.
		final float CI_H = 112 * CI_W / 128;

		sCdcr.drawCityIcon(canvas, cx, cy, CI_W, CI_H, city_group_id, true);

		// city_name is null before setHarvest or after detach, and empty when the master city was
		// not found.
		if (city_name != null) {
			dx = CITY_NAME_X * width;
			cy = TITLE_Y * width;
			float size = TITLE_SIZE * width;
			drawText(canvas, city_name, 16, dx, cy, size, Color.WHITE);
		}
	}

	/* ==============================================
	 *
	 * 災害
	 *
	 * ============================================== */
	private void drawAccident(Canvas canvas) {
		// Set from the city's accident state in setHarvest.
		if (isAccident) {
			float dx = Math.round(ACCIDENT_X * width);
			float cy = TITLE_Y * width;
			drawIcon(canvas, accident_icon.get(), 256, dx, cy, 64);
		}
	}

	/* ==============================================
	 *
	 * セパレータ
	 *
	 * ============================================== */
	private void drawSeparator(Canvas canvas) {
		float dx = width * 0.5f;
		// Falls back to the view height minus the scaled separator height; the layout-params
		// height replaces it whenever params exist.
		float dy = getHeight() - SEP_H * (1f / BASE_W) * width;

		if (getLayoutParams() != null) {
			dy = getLayoutParams().height;
		}
		Bitmap sepC = CacheBitmap.getBitmap(sep[CENTER]);
		Bitmap sepE = CacheBitmap.getBitmap(sep[END]);
		drawIcon(canvas, sepC, 258, dx, dy , SEP_CENTER_W, SEP_H);
		dx = width * SEP_SIDE;
		drawIcon(canvas, sepE, 274, dx, dy, SEP_H);
		dx = width - dx;
		drawIcon(canvas, sepE, 290, dx, dy, SEP_H);
	}

	/**
	 * Positions are fixed design units times the display scale, not fractions of width; the kind
	 * argument is not read.
	 */
	private final void drawBonus(
		final Canvas canvas
		, final Bitmap icon
		, final int kind
		, final String comment
		, final String bonus
		, final float cy
	) {
		ImageCache cache = ImageCache.getInstance();
		final float ds = getDisplayScale();
		Bitmap frL = cache.getBitmap(R.drawable.fr_13_1);
		Bitmap frR = cache.getBitmap(R.drawable.fr_13_3);
		Bitmap frC = cache.getBitmap(R.drawable.fr_13_2);

		float dx = 300 * ds;
		drawIcon(canvas, frC, 256, dx, cy, 496, 34);
		dx = 44 * ds;
		drawIcon(canvas, frL, 272, dx, cy, 16, 34);
		dx = 556 * ds;
		drawIcon(canvas, frR, 288, dx, cy, 16, 34);

		// Icon, comment and rate are each drawn only when present, so a missing part leaves its
		// place blank.
		if (icon != null) {
			dx = 78 * ds;
			drawIcon(canvas, icon, 256, dx, cy, 44);
		}

		if (comment != null) {
			dx = 108 * ds;
			drawText(canvas, comment, 272, dx, cy, 20, COLOR_BONUS_COMMENT);
		}
		if (bonus != null) {
			dx = 538 * ds;
			drawText(canvas, bonus, 288, dx, cy, 24, COLOR_BONUS_RATE);
		}

	}
	/**
	 * Kind 1 draws a character icon and kind 0 an item icon; any other kind draws no icon but
	 * still gets a name and a count.
	 */
	private final void drawItem(
		final Canvas canvas
		, final HarvestProductInfo item
		, final float ico_x
		, final float nam_x
		, final float cnt_x
		, final float cy
	) {

		final float ds = getDisplayScale();

		// 生産別取得
		int kind = item.getKind();
		int id = item.getId();
		int cnt = item.getCnt();

		// アイコン
		switch (kind) {
		case 1:
			mCdCi.drawIcon(canvas, ico_x, cy, id);
			break;
		case 0:
			int which = SMALL;
			if (HARVEST_HI_CNT <= cnt) {
				which = BIG;
			}
			// getItemIcon only knows ids 1 and 2; other items fall back to the item-icon drawer.
			Bitmap icon = getItemIcon(id, which);
			if (icon != null) {
				drawIcon(canvas, icon, 256, ico_x, cy, 52, 52);
			} else {
				mCdii.draw(canvas, ico_x, cy, 52, 52, id);
			}
			break;
		}

		// 名前と個数
		float tby = cy + (17 * ds);

		drawText(canvas, item.getName(), 274, nam_x, tby, 26, Color.BLACK);

		// getCount ignores the id and returns e.g. "×150" for a count of 150.
		String strCnt = getCount(id, cnt);
		int col = getItemCountColor(id);

		drawText(canvas, strCnt, 290, cnt_x, tby, 24, col);

	}
	/**
	 * Picks the bonus variant of the coin or food icon while a matching bonus is active; other ids
	 * return null.
	 */
	private Bitmap getItemIcon(
		final int item_id
		, final int which
	) {
		Bitmap bitmap = null;
		switch (item_id) {
		case 1: // 銭
			if (isBonusMoney()) {
				bitmap = CacheBitmap.getBitmap(bonus_coin_icon[which]);
			} else {
				bitmap = CacheBitmap.getBitmap(coin_icon[which]);
			}
			break;
		case 2: // 兵糧
			if (isBonusFood()) {
				bitmap = CacheBitmap.getBitmap(bonus_food_icon[which]);
			} else {
				bitmap = CacheBitmap.getBitmap(food_icon[which]);
			}
			break;
		}
		return bitmap;
	}
	private final String getCount(
		final int item_id
		, final int count
	) {
		return "×" + count;
	}
	/**
	 * The count turns green only for money or food while a bonus raises that resource.
	 */
	private final int getItemCountColor(
		final int item_id
	) {
		int color = Color.BLACK;
		switch (item_id) {
		case 1: // 銭
			if (isBonusMoney()) {
				color = COLOR_BONUS_COUNT;
			}
			break;
		case 2: // 兵糧
			if (isBonusFood()) {
				color = COLOR_BONUS_COUNT;
			}
			break;
		}
		return color;
	}
	/**
	 * The people bonus counts for both food and money, so it also appears in isBonusMoney.
	 */
	private boolean isBonusFood() {
		return
			bonus_infos[ID_BONUS_PEOPLE] != null
			|| bonus_infos[ID_BONUS_FOODUP] != null
			;
	}
	private boolean isBonusMoney() {
		return
			bonus_infos[ID_BONUS_PEOPLE] != null
			|| bonus_infos[ID_BONUS_ZENIUP] != null
			;
	}

	/* ==============================================
	 *
	 * 拠点ボーナスを付けた場合の縦幅を計算
	 *
	 * ============================================== */
	public static int getColumnHeight(
		final CityProduct ct
	) {
		// Same formula as setHarvest, using the same user bonuses, e.g. 2 items and 1 bonus at
		// scale 1.5 gives round((105 + 140 + 50) * 1.5) = 443.
		int h = 0;
		if (ct != null) {
			ArrayList<ItemHarvest> list = new ArrayList<ItemHarvest>();
			AdminProductUtils.convCityHarvestToCollectItems(list, ct.getItem());
			int cnt = list.size();
			// An empty harvest still reserves one row for the "no products" message.
			if (cnt <= 0) {
				cnt = 1;
			}
			int flag = ct.getBonus_people_flag();
			int bonus_num = 0;
			if (flag != 0) {
				bonus_num = 1;
			}
			UserManager userMan = UserManager.getInstance();
			// These thresholds must match the val_base test in setHarvest: agriculture and
			// commerce above 100, industry above 0.
			if (userMan.getHbAgriculture_bonus() > 100) {
				bonus_num++;
			}
			if (userMan.getHbCommerce_bonus() > 100) {
				bonus_num++;
			}
			if (userMan.getHbIndustry_bonus() > 0) {
				bonus_num++;
			}
			float scale = ScreenManager.getInstance().getDisplayScale();
			h = Math.round((BASE_H + COLUMN_H * cnt + BONUS_COLUMN_H * bonus_num) * scale);
		}
		return h;
	}

	/* ==============================================
	 *
	 * データセット
	 *
	 * ============================================== */
	public void setHarvest(
		final CityProduct ct
	) {
		// A null product leaves all previous state and the layout untouched.
		if (ct != null) {

			isAccident = ct.isAccident();

			UserManager userMan = UserManager.getInstance();
			MasterManager masMan = MasterManager.getInstance();

			city_group_id = ct.getGroup_id();
			{
				MasterCity mcity = masMan.getCity(1, city_group_id);
				city_name = (mcity != null) ? mcity.getName() : "";
			}
			ArrayList<ItemHarvest> list = new ArrayList<ItemHarvest>();
			AdminProductUtils.convCityHarvestToCollectItems(list, ct.getItem());

			harvest_cnt = list.size();
			items = new ArrayList<HarvestProductInfo>(harvest_cnt);

			for (ItemHarvest item : list) {
				items.add(HarvestProductInfo.newInstance(item));
			}

			// The list is sorted once here so onDraw can draw it in order.
			Collections.sort(items, HarvestProductInfo.getHarvestProductComparator());

			int bonus_num = 0;

			// Clearing every slot first keeps bonuses from a previously bound city from being
			// drawn again.
			for (int i = 0; i < bonus_infos.length; i++) {
				bonus_infos[i] = null;
			}

			int flag = ct.getBonus_people_flag();
			if (flag != 0) {
				int city_lv;
				int city_id = ct.getCity_id();
				// A nonzero city_id takes its level from master data; zero takes the user's city
				// for the group. Both lookups must return a city.
				if (city_id != 0) {
					MasterCity mc = masMan.getCity(city_id);
					city_lv = mc.getLevel();
				} else {
					UserCity uc = userMan.getUserProperty().getGroupCity(city_group_id);
					city_lv = uc.getLevel();
				}
				// The flag indexes both tables, so only 1 or 2 are valid here.
				BonusInfo bi = new BonusInfo(
					STR_BONUS_PEOPLE_TBL[flag]
					, getStrPeopleBonusRate(flag, city_lv)
					, flag
					, BONUS_PEOPLE_ICON_TBL[flag]
				);
				bonus_infos[ID_BONUS_PEOPLE] = bi;
				bonus_num++;
			}
			// These bonuses are user-wide, so every city row shows the same set.
			final HarvestBonusInfo[] HARVEST_BONUS_INFO_TBL = {
				new HarvestBonusInfo(
					ID_BONUS_FOODUP
					, STR_BONUS_FOODUP
					, BONUS_FOODUP_ICON
					, 100
					, userMan.getHbAgriculture_bonus()
				),
				new HarvestBonusInfo(
					ID_BONUS_ZENIUP
					, STR_BONUS_ZENIUP
					, BONUS_ZENIUP_ICON
					, 100
					, userMan.getHbCommerce_bonus()
				),
				new HarvestBonusInfo(
					ID_BONUS_ITEMUP
					, STR_BONUS_ITEMUP
					, BONUS_ITEMUP_ICON
					, 0 // base_rate 無し
					, userMan.getHbIndustry_bonus()
				)
			};
			final StringBuilder sb = new StringBuilder();
			for (final HarvestBonusInfo hbi : HARVEST_BONUS_INFO_TBL) {
				int bonus = hbi.val;
				// Strictly greater, e.g. agriculture 130 shows " ＋30％", 100 shows nothing, and
				// industry 15 shows " ＋15％" since its base is 0.
				if (bonus > hbi.val_base) {
					bonus -= hbi.val_base;
					sb.setLength(0);
					appendPercentage(sb, bonus);
					final BonusInfo bi = new BonusInfo(
						hbi.title
						, sb.toString()
						, 1
						, hbi.icon_rid
					);
					bonus_infos[hbi.info_id] = bi;
					bonus_num++;
				}
			}
			float scale = getDisplayScale();
			// The width is fixed at BASE_W times the scale, so the width-fraction constants line
			// up with the design units used in drawBonus.
			int column_height = Math.round((BASE_H + COLUMN_H * (harvest_cnt <= 0 ? 1 : harvest_cnt) + BONUS_COLUMN_H * bonus_num) * scale);
			int width = Math.round(BASE_W * scale);
			// Sizes are written only when layout params exist; invalidate then asks for a redraw
			// with the new data.
			if (getLayoutParams() != null) {
				getLayoutParams().height = column_height;
				getLayoutParams().width = width;
			}
			invalidate();
		}
	}

	private void appendPercentage(
		final StringBuilder sb
		, final int val_per
	) {
		// Produces text such as " ＋30％", with a leading space and full-width signs.
		sb.append(" ＋");
		sb.append(Integer.toString(val_per));
		sb.append("％");
	}
	/**
	 * Flag 0 returns null; flags other than 1 or 2 return an empty string.
	 */
	private String getStrPeopleBonusRate(
		final int bonus_flag
		, final int city_lv
	) {
		String s = null;
		if (bonus_flag != 0) {
			final StringBuilder sb = new StringBuilder();
			switch (bonus_flag) {
			case BONUS_KIND_PEOPLE_80: // 人口８０％
				appendPercentage(sb, BONUS_PEOPLE_OVER80_TBL[city_lv]);
				break;
			case BONUS_KIND_PEOPLE_100: // 人口MAX
				appendPercentage(sb, BONUS_PEOPLE_MAX_TBL[city_lv]);
				break;
			}
			s = sb.toString();
		}
		return s;
	}

}

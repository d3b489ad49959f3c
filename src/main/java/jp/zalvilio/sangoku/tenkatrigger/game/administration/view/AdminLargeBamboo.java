/*
 * Draws one city's administration panel: a background, the city name, an item icon, a population
 * gauge, three administration values, a defense value and a row of up to five character slots.
 * setUserAdminInfo copies everything the panel needs into fields from the given admin info, the
 * master character and city data and the user's territory, and then requests a redraw. onDraw
 * reads only those fields. When the city point is 0 or the level is above 10, the panel uses the
 * other background and hides the character row. In the NORMAL type it also shows a pulsing tap
 * prompt that redraws itself every 20 ms. Bitmaps are loaded on attach and released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * 配置武将リスト：大
 */
public class AdminLargeBamboo extends MyView {
	/** logcat TAG */
	public static final String TAG = AdminLargeBamboo.class.getSimpleName();
	private static final boolean IS_LOG = false;

	// リソーステーブル
	/** ステータスアイコン */
	private static final int [] ICON_TBL = {
		R.drawable.ic_naisei_nougyo_l,
		R.drawable.ic_syougyo,
		R.drawable.ic_naisei_kougyo_l,
	};
	/** ボーナスアイコン */
	private static final int [] ICON_BONUS_TBL = {
		R.drawable.ic_bonus_nougyo,
		R.drawable.ic_bonus_syougyo,
		R.drawable.ic_bonus_kougyo,
	};


	// 配置行政項目
	public static final int KIND_ADMIN_AGRICULTURE = 0;
	public static final int KIND_ADMIN_COMMERCE = 1;
	public static final int KIND_ADMIN_INDUSTRY = 2;
	public static final int KIND_ADMIN_DEFENSE = 3;
	/**
	 * Kinds 0 to 2 index admin_point_chr, admin_point_city, is_bonus, ICON_TBL, ICON_BONUS_TBL and
	 * ADMIN_POS_X_TBL. Kind 3, defense, has no entry in the icon or position tables and is drawn
	 * by drawDefense. KIND_ADMIN_NUM gives the length of the per-kind arrays.
	 */
	public static final int KIND_ADMIN_NUM = 4;

	// コメントタイプ
	public static final int COMMENT_TYPE_NONE = 0;
	public static final int COMMENT_TYPE_MENU = 1;

	public static final int EMPTY = 0;

	/** 基準幅 */
	public static final int BASE_W = 628;
	/** 基準高さ */
	public static final int BASE_H = 248;
	/** パネルのサイズ */
	public static final int PANEL_W = 628;
	/** パネルのサイズ */
	public static final int PANEL_H = 240;

	/** 配置武将最大数 */
	public static final int MAX_CHARACTER = 5;

	// カラーテーブル
	/** 名前文字の色 */
	public static final int COLOR_NAME = Color.WHITE;
	/** 数値の色 */
	public static final int COLOR_NUM = Color.WHITE;
	/** HPテキストの色 */
	public static final int COLOR_HP = Color.rgb(200, 184, 150);
	/** 　HPの色	*/
	public static final int COLOR_HP_VAL = Color.WHITE;

	/** 薄い灰色 */
	public static final int LIGHT_GRAY = 0x828282;

	public static final int OFF = 0;
	public static final int ON = 1;

	public static final int SLASH = 1;
	
	/** サイズ：HP */
	private static final int SIZE_HP = 20;

	/** ステータス数値 X位置基準値 */
	private static final int [] ADMIN_POS_X_TBL = {
		209, 369, 529,
	};

	/** 文字列：分子/分母 */
	private static final String STR_SLASH = "/";
	/** 文字列 */
	private static final String STR_CROSS = "×";

	/** 文字列 */
	private static final String STR_HP = "人口";
	/** 文字列 */
	private static final String STR_TAP = "タップして武将を選択";
	
	/** 選択時の効果 */
	protected boolean isTop = false;
	protected boolean isBottom = false;
	
	/** タイプ */
	public enum Type {
		NORMAL,
		LEVEL_UP,
	}
	
	/** タイプ */
	private Type mType;
	
	
	/**
	 * Slot frames: mBmpFrBase goes under an occupied slot, mBmpFrEmpty marks a vacant slot below
	 * character_max, and mBmpFrNone marks a slot at or beyond it.
	 */
	private CacheBitmap mBmpFrBase;
	private CacheBitmap mBmpFrEmpty;
	private CacheBitmap mBmpFrNone;

	/** 背景画像 */
	private final CacheBitmap [] mBmpBg = new CacheBitmap[2];

	/** アイテムアイコン */
	private final CacheBitmap [] mBmpItem = new CacheBitmap[2];

	/** 都市レベル */
	private int level;
	/** ユーザーの都市Uid */
	private long city_uid;
	/** マスターの都市id */
	private int group_id;
	/** 都市名 */
	private String name;
	/** 都市名（R_name） */
	private String name_r;
	/** 現在HP */
	private int hp_cur;
	/** 最大HP */
	private int hp_max;
	/** 都市ポイント */
	private int city_point;
	/** アイテムID */
	private int item_id;

	/** 最大配置項目 */
	private int character_max = MAX_CHARACTER;

	/** 武将ID */
	public final int [] mCharaId = new int [MAX_CHARACTER];
	/** 武将レベル */
	public final int [] mCharaLv = new int [MAX_CHARACTER];
	/** 装備状態 */
	public final int [] mEquipState = new int [MAX_CHARACTER];
	/** 武将レベルMAXか */
	public final boolean [] mCharaIsLvMax = new boolean [MAX_CHARACTER];

	/** ゲージ背景画像 */
	private final CacheBitmap[] mBmpGaugeBg = new CacheBitmap[3];

	/** ゲージ */
	private Drawable gauge;

	/** 配置武将行政値 */
	private final int [] admin_point_chr = new int [KIND_ADMIN_NUM];
	/** 配置都市行政値 */
	private final int [] admin_point_city = new int[KIND_ADMIN_NUM];

	/** ボーナス */
	private final boolean [] is_bonus = new boolean[KIND_ADMIN_NUM];
	/**
	 * The tap prompt is rendered into this bitmap once by drawEmpty and then reused; it is
	 * recycled and nulled on detach.
	 */
	private Bitmap mBmpLetsTap;
	
	/**
	 * SRC_IN with white paints the alpha-only prompt bitmap in white wherever its text has
	 * coverage.
	 */
	private static final ColorFilter sCfLetsTap = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

	/** 武将アイコン */
	private final CDCharacterIcon mCdCi;

	/**
	 * drawCityStatus reuses this rect on every draw instead of allocating a new one.
	 */
	private final RectF mClipRect = new RectF();

	public AdminLargeBamboo(final Context context) {
		super(context);

		// The character icon drawer takes the display scale once, at construction.
		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.CITYLIST, getDisplayScale(), 80);
	}

	public AdminLargeBamboo(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.CITYLIST, getDisplayScale(), 80);
	}

	public AdminLargeBamboo(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.CITYLIST, getDisplayScale(), 80);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clearing the drawable's callback and the field drops its link to this view; loadImage
		// fetches it again on the next attach.
		if (gauge != null) {
			gauge.setCallback(null);
			gauge = null;
		}

		CacheBitmap.releaseCacheBitmap(mBmpBg);
		CacheBitmap.releaseCacheBitmap(mBmpItem);
		CacheBitmap.releaseCacheBitmap(mBmpFrBase);
		CacheBitmap.releaseCacheBitmap(mBmpFrEmpty);
		CacheBitmap.releaseCacheBitmap(mBmpFrNone);
		CacheBitmap.releaseCacheBitmap(mBmpGaugeBg);

		// Nulling the field after the recycle makes drawEmpty render the prompt again after a
		// later attach.
		Utility.recycleBitmap(mBmpLetsTap);
		mBmpLetsTap = null;

		// The names are cleared here, and drawCity skips them while they are null, until
		// setUserAdminInfo runs again.
		name = null;
		name_r = null;
	}

	private void loadImage() {
		gauge = getResources().getDrawable(R.drawable.shape_bar_orange_s);

        mBmpBg[0] = new CacheBitmap(R.drawable.fr_city_info02);
        mBmpBg[1] = new CacheBitmap(R.drawable.fr_city_info01);



		mBmpItem[0] = new CacheBitmap(R.drawable.ic_city_itemset_01_a);
		mBmpItem[1] = new CacheBitmap(R.drawable.ic_city_itemset_01_b);

		mBmpFrBase = new CacheBitmap(R.drawable.fr_city_info01_waku00);
		mBmpFrEmpty = new CacheBitmap(R.drawable.fr_city_info01_waku01);
		mBmpFrNone = new CacheBitmap(R.drawable.fr_city_info01_waku02);

		mBmpGaugeBg[0] = new CacheBitmap(R.drawable.ga_barbg_s_02_1);
		mBmpGaugeBg[1] = new CacheBitmap(R.drawable.ga_barbg_s_02_2);
		mBmpGaugeBg[2] = new CacheBitmap(R.drawable.ga_barbg_s_02_3);


	}

	/**
	 * 行政、城点
	 * @param c		Canvas
	 * @param cx	X座標
	 * @param cy	Y座標
	 * @param kind	項目アイコン
	 * @param chr_point	武将値
	 * @param city_point	都市値
	 */
	private final void drawAdmin(final Canvas c, final float cx, final float cy, final int kind, final int chr_point, final int city_point) {
		MyDraw md = getMyDraw();
		// The whole entry is drawn at half strength when the character value is 0 and at full
		// strength otherwise.
		md.setColorMatrix(1, chr_point == 0 ? 0.5f : 1.0f);

		float w;
		float dx, dy;
		int align;
		int sz;
		String s;

		float ds = getDisplayScale();

		// Everything is laid out from bx = cx - 75 scaled. For the first column at a scale of 1:
		// cx 209 gives bx 134, the city value at 221, "×" at 236, the character value at 280 and
		// the icon at 150.
		float bx = cx - 75 * ds;
		//都市値
		dy = cy;
		s = String.valueOf(city_point);
		w = 87 * ds;
		dx = bx + w;
		align = 0x120;
		sz = 25;

		drawText(c, s, align, dx, dy, sz, Color.WHITE);
		// ×
		w = 102 * ds;
		dx = bx + w;
		align = 0x100;
		sz = 25;
		drawText(c, STR_CROSS, align, dx, dy, sz, Color.WHITE);
		//武将値
		s = String.valueOf(chr_point);
		w = 146 * ds;
		dx = bx + w;
		align = 0x120;
		sz = 25;
		drawText(c, s, align, dx, dy, sz, Color.WHITE);

        ImageCache cache = ImageCache.getInstance();
        Bitmap icon;
		//アイコン
		if (is_bonus[kind]) {
			icon = cache.getBitmap(ICON_BONUS_TBL[kind]);
		} else {
			icon = cache.getBitmap(ICON_TBL[kind]);
		}
		if (null != icon) {
			// From drawAdminStatus this equals chr_point, so the icon is dimmed together with the
			// numbers.
			md.setColorMatrix(1, admin_point_chr[kind] == 0 ? 0.5f : 1.0f);

			w = 16 * ds;
			dx = bx + w;
			align = 0x100;
			drawIcon(c, icon, align, dx, dy, 32, 32);
		}

		// Resetting here keeps the dimming from carrying over to whatever is drawn next.
		md.resetColorMatrix();
	}

	/**
	 * 防御力描画

	 * @param c
	 * @param lcx	X座標
	 * @param lcy	Y座標
	 * @param point
	 */
	private final void drawDefense(final Canvas c, final float lcx, final float lcy, final int point) {
		MyDraw md = getMyDraw();
		md.setColorMatrix(1, point == 0 ? 0.5f : 1.0f);

        ImageCache cache = ImageCache.getInstance();
        Bitmap icon;

		float ds = getDisplayScale();

		//表示 icon
		icon = cache.getBitmap(R.drawable.ic_bougyo);
		if (null != icon) {
			float w = 15 * ds;
			float dx = lcx + w;
			float dy = lcy;
			int align = 0x100;
			drawIcon(c, icon, align, dx, dy, 30, 30);
		}

		// 文字列表示
		String s_point = String.valueOf(point);
		// The icon is placed 15 scaled right of lcx and the number 48 scaled right of it.
		drawText(c, s_point, 256,lcx + 48 * ds, lcy, 22, Color.WHITE);

		md.resetColorMatrix();
	}

	@Override
	public void onDraw(final Canvas canvas) {

		// 人口が0、武将が未配置か
		final boolean isEmpty = isCharaEmpty();
		// レベル10超か
		final boolean isOverLv = isOverLevel();
		
		// An empty city or a level above 10 uses mBmpBg[0]; every other case uses mBmpBg[1].
		drawIcon(canvas,
				(isEmpty | isOverLv) ? CacheBitmap.getBitmap(mBmpBg[0]) : CacheBitmap.getBitmap(mBmpBg[1]),
				273,
				0, 0,
				PANEL_W, PANEL_H
		);
		// The tap prompt appears only in the NORMAL type, so a LEVEL_UP panel never starts the 20
		// ms redraw loop.
		if ((isEmpty | isOverLv) & mType == Type.NORMAL) {
			this.drawEmpty(canvas);	
		}
		
		drawCity(canvas);									// 都市名の表示
		drawItem(canvas);									// アイテムアイコンの表示
		drawCityStatus(canvas);								// ステータスの表示
		drawAdminStatus(canvas);							// 行政項目の表示
		drawCharacterIcon(canvas);							// 武将アイコン
		
		if(isOverLv & mType == Type.LEVEL_UP){
			this.setMaskDrawMode(true);
		}
	}

	/**
	 * 誰も選択されていない時の処理
	 * @param canvas	Canvasインスタンス
	 */
	private void drawEmpty(final Canvas canvas){
		// The prompt is rendered once into a 320x40 alpha bitmap and then reused on every frame.
		if (mBmpLetsTap == null) {
			mBmpLetsTap = Bitmap.createBitmap(320, 40, Bitmap.Config.ALPHA_8);
			Canvas c = new Canvas(mBmpLetsTap);
			drawText(c, STR_TAP, 0, 160, 20, 30, Color.WHITE);
		}

		Paint ip = getIconPaint();
		
		ip.setColorFilter(sCfLetsTap);

		long curTime = System.currentTimeMillis();

		curTime %= 1000;
		float scale = 1;
		// Over each 1000 ms cycle, the first 500 ms follow a sine from 1 up to 2 (at 250 ms) and
		// back to 1; the rest of the cycle stays at 1.
		if (curTime < 500) {
			scale = (float)(1 + Math.sin(curTime * Math.PI / 500));
		}

		ScreenManager manager = ScreenManager.getInstance();
		float ds = manager.getDisplayScale();

		float dx = 274 * ds;
		float dy = 178 * ds;
		
		// A scale of 1 gives a size of about 1.067 and a scale of 2 gives about 1.133, so the
		// prompt grows by up to about 13 percent.
		float size = 1.0f + (2f * scale) / 30;
		drawIcon(canvas, mBmpLetsTap, 0, dx, dy, size, size);
	
		// Removing the filter keeps later icons drawn with this paint from being painted white.
		ip.setColorFilter(null);
	
		// Requests the next frame after 20 ms, which keeps the animation running for as long as
		// drawEmpty keeps being called.
		postInvalidateDelayed(1000 / 50);
		
	}
	
	/**
	 * アイテムの描画
	 * @param canvas	Canvasインスタンス
	 */
	private void drawItem(final Canvas canvas) {
		final boolean IsUseItem = (this.item_id != 0);

		// mBmpItem[1] is used while an item is active, that is while item_id is not 0, and
		// mBmpItem[0] otherwise.
		Bitmap ic = CacheBitmap.getBitmap(mBmpItem[(IsUseItem) ? 1 : 0]);
		if (null != ic) {
			float ds = getDisplayScale();

			float dx = 138 * ds;
			float dy = 36 * ds;
			float d = 56;
			drawIcon(canvas, ic, 256, dx, dy, d, d);
		}

		return;
	}

	/**
	 * 都市名
	 * @param canvas	Canvasインスタンス
	 */
	private void drawCity(final Canvas canvas){
		float dx, dy;
		int sz;
		// 設定
		setTextShadow(true);
		
		float ds = getDisplayScale();

		dx = 178 * ds;
		dy = 28 * ds;
		sz = 18;

		if (null != name_r) {
			drawText(canvas, name_r, 272, dx, dy, sz, 0xFFFFFFFF);
		}

		dy = 57 * ds;
		sz = 36;

		if (null != name) {
			drawText(canvas, name, 272, dx, dy, sz, 0xFFFFFFFF);
		}

		// 設定
		setTextShadow(false);
	}


	/**
	 * 人口ステータスの描画
	 * @param canvas	Canvasインスタンス
	 */
	private void drawCityStatus(Canvas canvas){
		float ds = getDisplayScale();

		float dx = 308 * ds;
		float dy = 26 * ds;
		int sz = 20;
		drawText(canvas, STR_HP, 272, dx, dy, sz, COLOR_HP);

		//表示 HP
		String strHp = hp_cur+ STR_SLASH +hp_max;
		dx = 544 * ds;
		sz = 20;
		drawText(canvas, strHp, 288, dx, dy, sz, 0xFFFFFFFF);

		//表示 ゲージ
		float lx = 308 * ds;
		// The gauge background is drawn in three pieces: an 8-wide left piece at lx, a 224-wide
		// middle piece at lx+8 and an 8-wide right piece at lx+232, all scaled.
		float cx = lx + (8 * ds);
		float rx = cx + (224 * ds);
		dy = 38 * ds;
		{
			//中央部描画
			drawIcon(canvas, CacheBitmap.getBitmap(mBmpGaugeBg[1]), 273, cx, dy, 224, 12);
			//左端描画
			drawIcon(canvas, CacheBitmap.getBitmap(mBmpGaugeBg[0]), 273, lx, dy, 8, 12);
			//右端描画
			drawIcon(canvas, CacheBitmap.getBitmap(mBmpGaugeBg[2]), 273, rx, dy, 8, 12);
		}	// HP表示
		dx = lx + (2 * ds);
		float w = 236 * ds;
		float h = 8 * ds;

		// The filled width is proportional to the population. At a scale of 1, hp_cur 500 and
		// hp_max 1000 give 118 of 236.
		float cw = (w * hp_cur) / hp_max;
		mClipRect.set(dx, dy, dx + cw, dy + (12 * ds));
		// The full-width gauge is drawn inside a clip of the filled width, so it is cut off rather
		// than stretched; restore then removes the clip.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(mClipRect);
		dy += 2 * ds;
		drawShape(canvas, gauge, 17, dx, dy, w, h);
		canvas.restore();

	}

	/**
	 * 行政項目の描画
	 * @param canvas	Canvasインスタンス
	 */
	private void drawAdminStatus(Canvas canvas){
		float ds = getDisplayScale();

		//配置行政項目
		for (int i = 0; i < KIND_ADMIN_DEFENSE; i++) {
			int kind = i;

			float cx = ADMIN_POS_X_TBL[i] * ds;
			float cy = 108 * ds;
			drawAdmin(canvas, cx, cy,
					kind, admin_point_chr[kind],
					admin_point_city[kind]
			);

		}
		// 防御
		float dx = 484 * ds;
		float dy = 65 * ds;
		drawDefense(canvas, dx , dy , admin_point_chr[KIND_ADMIN_DEFENSE]);

	}

	private boolean isOverLevel() {
		// Levels 11 and above count as over level.
		return this.level > 10;
	}
	
	private boolean isCharaEmpty() {
		// 人口が0、武将が未配置か
		return (this.city_point == 0);		
	}
	
	/**
	 * 武将アイコンの描画
	 * @param canvas	Canvasインスタンス
	 */
	private void drawCharacterIcon(Canvas canvas){
		// 人口が0、武将が未配置か
		final boolean isEmpty = isCharaEmpty();
		// レベル10超か
		final boolean isOverLv = isOverLevel();

		// Character icons are drawn only when the city point is nonzero and the level is 10 or
		// below.
		if (!isEmpty && !isOverLv) {
			float ds = getDisplayScale();

			//X座標を移動して描画
			float start_x = 80 * ds;
			float dist_x = 96 * ds;
			float dy = 176 * ds;

			float dx = start_x;
			//枠
			Bitmap icFrBase = CacheBitmap.getBitmap(mBmpFrBase);
			Bitmap icFrEmpty = CacheBitmap.getBitmap(mBmpFrEmpty);
			Bitmap icFrNone = CacheBitmap.getBitmap(mBmpFrNone);
			// The slots are spaced 96 apart starting at 80, so at a scale of 1 they sit at 80,
			// 176, 272, 368 and 464.
			for (int i = 0; i < MAX_CHARACTER; i++) {
				int chara_id = this.mCharaId[i];
				if (0 < chara_id) {
					//キャラアイコン表示
					drawIcon(canvas, icFrBase, 256, dx, dy, 88);
					int chara_lv = this.mCharaLv[i];
					boolean is_lvmax = this.mCharaIsLvMax[i];
					CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(mEquipState[i]);
					mCdCi.drawIcon(canvas, dx, dy, chara_id, chara_lv, is_lvmax, ei);
					// Only the first slot gets the position type icon.
					if (0 == i) {
						mCdCi.drawPositionTypeIcon(canvas, dx, dy,1);
					}
				} else {
					Bitmap icEmpty;
					// For example, with character_max 3, empty slots 0 to 2 show the empty frame
					// and slots 3 and 4 show the none frame.
					if (i < character_max) {
						icEmpty = icFrEmpty;
					} else {
						icEmpty = icFrNone;
					}
					//アイコン枠表示
					drawIcon(canvas, icEmpty, 256, dx, dy, 88);
				}
				dx += dist_x;
			}
		}
	}

	/**
	 * 都市の配置武将を設定
	 * @param item
	 */
	public void setUserAdminInfo(final UserAdminInfo item) {
		setUserAdminInfo(item, Type.NORMAL);
	}
	
	/**
	 * A null item gives level 0, but the three-argument overload ignores a null item except for
	 * storing the type.
	 */
	public void setUserAdminInfo(final UserAdminInfo item, final Type type) {
		setUserAdminInfo(
				item, type,
				(item == null) ? 0 : item.getLv()
		);
	}
	
	public void setUserAdminInfo(final UserAdminInfo item, final Type type, final int city_lv) {	
		// The type is stored even when item is null; all other fields keep their earlier values.
		this.mType = type; 
		if (item != null) {
			int cid = item.getChr1_id();
			MasterCharacter mc_ = MasterManager.getInstance().getCharacter(cid);
			if (mc_ != null) {
				// character_max is the table value for the rarity of the first character, plus 1.
				// If that character is not in the master data, the value from an earlier call
				// stays.
				character_max = Tables.VICEROY_FOLLOWER_NUM_TBL[mc_.getRarity()] + 1;
			}
	
			//都市情報取得
			MasterCity m_city = item.getMaster_city();

			//指定したレベルの都市に都市名群IDで検索
			this.group_id = m_city.getCity_group_id();
			// The maximum population comes from the master city at the given level in the same
			// group, not from the item's own master city.
			MasterCity mc = MasterManager.getInstance().getCity(city_lv, group_id);

			this.name = m_city.getName();
			this.name_r = m_city.getR_name();
			//都市レベル
			this.level = city_lv;
			//現在HP
			this.hp_cur = item.getHp();
			//最大HP
			this.hp_max = mc.getEndurance();
			//都市ポイント
			this.city_point = AdminUtils.getCityPoint(item);

			//武将値
			admin_point_chr[KIND_ADMIN_AGRICULTURE] = item.getAdmin_agriculture();
			admin_point_chr[KIND_ADMIN_INDUSTRY] = item.getAdmin_industry();
			admin_point_chr[KIND_ADMIN_COMMERCE] = item.getAdmin_commerce();
			admin_point_chr[KIND_ADMIN_DEFENSE] = item.getAdmin_defense();
	
			//アイテムID
			item_id = (item.getItem_turn() > 0) ? item.getItem_id() : 0;

			//都市情報
			UserTerritory ut = UserManager.getInstance().getTerritory(group_id);
			// City values and bonus flags are updated only when the territory exists; otherwise
			// the values from an earlier call remain.
			if (null != ut) {
				UserCity uc = ut.getCity();

				admin_point_city[KIND_ADMIN_AGRICULTURE] = uc.getAgriculture();
				admin_point_city[KIND_ADMIN_INDUSTRY] = uc.getIndustry();
				admin_point_city[KIND_ADMIN_COMMERCE] = uc.getCommerce();
				
				is_bonus[KIND_ADMIN_AGRICULTURE] = ut.isBonus_agri();
				is_bonus[KIND_ADMIN_INDUSTRY] = ut.isBonus_indu();
				is_bonus[KIND_ADMIN_COMMERCE] = ut.isBonus_comm();
			}
	
			//配置武将
			for (int i = 0; i < MAX_CHARACTER; i++) {
				int chara_id = item.getChr_id(i);
				int chara_lv = item.getChr_lv(i);
				mCharaId[i] = chara_id;
				mCharaLv[i] = chara_lv;
				mEquipState[i] = item.getChr_equip_state(i);
				mCharaIsLvMax[i] = UserCharacter.isMaxLevel(chara_id, chara_lv);
			}
	
			this.invalidate();
		}
		
	}
	
	public void setHpMax(){
		// Does not invalidate; a full gauge appears on the next redraw.
		this.hp_cur = this.hp_max;
	}

	/**
	 * 画面最上部にあるかを設定
	 * @param isTop
	 */
	public void setIsTop(boolean isTop) {
		// isTop and isBottom are only stored here; no drawing in this class reads them.
		this.isTop = isTop;
	}

	/**
	 * 画面最下部にあるかを設定
	 * @param isBottom
	 */
	public void setIsBottom(boolean isBottom) {
		this.isBottom = isBottom;
	}

	/**
	 * 持っている都市情報のマスターの都市ID取得
	 */
	public int getCityGroupId(){
		return this.group_id;
	}

	/**
	 * ユーザーマスターのユニークID
	 */
	public long getCityUId(){
		return this.city_uid;
	}

	public int getLevel() {
		return this.level;
	}

	public void removeCharacter() {
		// Setting the city point to 0 makes isCharaEmpty true, which switches the background,
		// shows the prompt in NORMAL and hides the icons. Only the ids are cleared and no redraw
		// is requested.
		this.city_point = 0;
		int size = this.mCharaId.length;
		for (int i = 0; i < size; i++) {
			this.mCharaId[i] = 0;
		}
	}

}

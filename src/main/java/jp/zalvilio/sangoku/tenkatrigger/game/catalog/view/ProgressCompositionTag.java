/*
 * Draws a composition progress panel (level, experience, required coin and luck) into an offscreen
 * 640x116 bitmap and copies that bitmap to the screen in onDraw. Attaching to a window builds the
 * bitmap, its canvas and the bar drawables, and starts a flasher. Detaching stops the flasher and
 * drops these, so updateValue only repaints while the canvas exists. updateValue redraws the frame
 * and reads the character and its attached material uids from the user model. From these it
 * derives the level, experience, luck and cost after composition, then draws the text and two
 * stacked bars. When the current or resulting level reaches the maximum, it sets a flag so onDraw
 * overlays a pulsing max-level icon at the position drawProgressText recorded.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 合成の進捗（レベル・経験値・必要銭・幸運値）を表示するタグ
 */
public class ProgressCompositionTag extends CatalogSelectInfoView {

	public static final String TAG = ProgressCompositionTag.class.getSimpleName();

	/**
	 * Size of the offscreen background bitmap; every coordinate below is a position inside it.
	 */
	public static final int BASE_W = 640;
	public static final int BASE_H = 116;

	/**
	 * The bar background spans x 196..536 and is 22 high, while the fill starts at 199 and is 334
	 * wide and 16 high, both centred on BAR_CY, so the fill sits inset 3 px on every side.
	 */
	private static final float BAR_BG_LEFT = 196;
	private static final float BAR_BG_W = 340;
	private static final float BAR_BG_H = 22;
	private static final float BAR_CY = 85;
	private static final float BAR_LX = 199;
	private static final float BAR_W = 334;
	private static final float BAR_H = 16;

	private static final int CHARA_LX = 32;
	private static final int CHARA_LY = 8;
	private static final int CHARA_SIZE = 92;
	private static final int LEVEL_LX = 144;
	private static final int TXT_LV_SIZE = 19;
	private static final int TXT_EXP_CY = 54;
	private static final int TXT_EXP_SIZE = 20;
	private static final int TXT_ZENI_CY = 22;
	private static final int TXT_ZENI_SIZE = 22;
	private static final int TXT_SIZE = 20;
	/**
	 * Right edge for right-aligned numbers; it equals the bar background's right end (196 + 340 =
	 * 536).
	 */
	private static final int TXT_RX = 536;
	private static final int LUCK_CX = 590;
	private static final int LUCK_CY = 54;
	private static final int LUCK_TXT_CY = 56;
	private static final int LUCK_TXT_SIZE = 26;
	private static final int COLOR_EVEN = Color.WHITE;
	private static final int COLOR_UP = Color.GREEN;
	private static final int COLOR_DOWN = Color.RED;

	private static final String STR_NEED = "必要銭";
	private static final String STR_GETREST = "獲得/残り";
	private static final String STR_LV = "Lv.";
	private static final String STR_NA = "-/-";
	private static final String STR_NA_BER = "-";

	/** レベルMAXアイコンのX座標 */
	private int lvMaxX;
	/** レベルMAXアイコンのY座標 */
	private int lvMaxY;

	/** 配置フラグ */
	private static final int FLAG_LT = 1297;
	private static final int FLAG_CT = 1281;
	private static final int FLAG_RT = 1313;
	private static final int FLAG_LC = 1296;
	private static final int FLAG_CC = 1280;
	private static final int FLAG_RC = 1312;

	/**
	 * Offscreen panel image that this view creates on attach and recycles on detach; mCv draws
	 * onto it and is reused by every updateValue call.
	 */
	private Bitmap mBg;
	private Bitmap mLvMax;
	private Drawable mBarBg;
	private Drawable mBarY;
	private Drawable mBarG;
	/**
	 * Written by updateValue and read by onDraw to decide whether the max-level flash is drawn.
	 */
	private boolean isEfLvMax;
	private Canvas mCv;
	/**
	 * Uid from the last updateValue call that ran while attached.
	 */
	private long mChrUid;

	/**
	 * レベルMAXアイコンを拡大・点滅させるエフェクト。
	 */
	private EffectFlasher mEFlasher;

	public ProgressCompositionTag(final Context context) {
		super(context);
	}

	public ProgressCompositionTag(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressCompositionTag(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Images are loaded before the flasher starts, so the first frames already have the
		// background to draw.
		loadImage();

		// A new flasher is made on each attach and targets this view; detach stops and clears it,
		// after which getFlashAlpha and getFlashScale fall back to 0 and 1.
		mEFlasher = new EffectFlasher(20);
		mEFlasher.setTargetView(this);
		mEFlasher.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mEFlasher != null) {
			mEFlasher.stop();
			mEFlasher.setTargetView(null);
			mEFlasher = null;
		}
		// Clearing mCv here makes updateValue a no-op until the view is attached again.
		Utility.recycleBitmap(mBg);
		mBg = null;
		mCv = null;
		mBarBg = null;
		mBarY = null;
		mBarG = null;
		mLvMax = null;
	}

	private void loadImage() {
		mBg = Bitmap.createBitmap(BASE_W, BASE_H, Bitmap.Config.ARGB_8888);
		if (mBg != null) {
			Canvas c = new Canvas(mBg);
			mCv = c;
			// Draws the empty frame with character id 0, so the panel shows something before the
			// first updateValue.
			drawBase(c);
			drawCharaIcon(c, 0);
		}

		final Resources res = getResources();
		mBarBg = res.getDrawable(R.drawable.shape_bar_bg_brown);
		mBarY = res.getDrawable(R.drawable.shape_bar_yellow);
		mBarG = res.getDrawable(R.drawable.shape_bar_green);

		// 効果で使用するレベルMAXのアイコン
		final ImageCache cache = ImageCache.getInstance();
		mLvMax = cache.getBitmap(R.drawable.ic_lvmax01);
	}

	/**
	 * 背景の描画
	 * @param c
	 */
	private void drawBase(final Canvas c) {
		// Each updateValue reruns this on the same canvas, so the panel is rebuilt from the frame
		// up on every call.
		drawClear(c);

		drawBaseFrame(c);
		drawExpBarBase(c);

		drawText(c, STR_NEED, FLAG_LC, 146, 22, TXT_SIZE, Color.WHITE);
		drawText(c, STR_GETREST, FLAG_LC, 258, 54, TXT_SIZE, Color.WHITE);
	}

	/**
	 * 枠を描画
	 * @param c
	 */
	private void drawBaseFrame(final Canvas c) {
		final ImageCache cache = ImageCache.getInstance();
		Bitmap frL;
		Bitmap frC;
		Bitmap frR;

		// 枠基材
		frL = cache.getBitmap(R.drawable.fr_exp01_1);
		frC = cache.getBitmap(R.drawable.fr_exp01_2);
		frR = cache.getBitmap(R.drawable.fr_exp01_3);
		// The centre strip is 640 - 2*40 = 560 wide around x=320, covering 40..600, which leaves
		// 40 px at each end for the caps drawn next.
		drawIcon(c, frC, FLAG_CT, 640 / 2, 0, 640 - (40 * 2), 116);
		drawIcon(c, frL, FLAG_LT, 0, 0, 40, 116);
		drawIcon(c, frR, FLAG_RT, 640, 0, 40, 116);

		// 枠上
		frL = cache.getBitmap(R.drawable.fr_exp02_1);
		frC = cache.getBitmap(R.drawable.fr_exp02_2);
		frR = cache.getBitmap(R.drawable.fr_exp02_3);
		// Upper strip: left cap 132..148, centre 148..528, and a 16 px right cap ending at 544.
		drawIcon(c, frC, FLAG_LT, 148, 8, 380, 28);
		drawIcon(c, frL, FLAG_LT, 132, 8, 16, 28);
		drawIcon(c, frR, FLAG_RT, 544, 8, 16, 28);

		// 枠下
		frL = cache.getBitmap(R.drawable.fr_exp03_1);
		frC = cache.getBitmap(R.drawable.fr_exp03_2);
		frR = cache.getBitmap(R.drawable.fr_exp03_3);
		// Lower strip: left cap 132..260 (128 wide), centre 260..520, and a 24 px right cap ending
		// at 544.
		drawIcon(c, frC, FLAG_LT, 260, 40, 260, 60);
		drawIcon(c, frL, FLAG_LT, 132, 40, 128, 60);
		drawIcon(c, frR, FLAG_RT, 544, 40, 24, 60);

		final Bitmap icLuck = cache.getBitmap(R.drawable.ic_luck02);
		// Centred on LUCK_CX/LUCK_CY, so the luck value in drawProgressText lands on this icon.
		drawIcon(c, icLuck, FLAG_CC, LUCK_CX, LUCK_CY, 84);
	}

	/**
	 * キャラクターアイコン描画
	 * @param c
	 * @param chara_id
	 */
	private void drawCharaIcon(final Canvas c, final int chara_id) {
		if (c != null) {
			final ImageCache cache = ImageCache.getInstance();
			Bitmap bmChr = cache.getCharaIconBmp(chara_id);
			// If the cache has no icon for this id, the default character icon is drawn instead.
			if (bmChr == null) {
				bmChr = cache.getBitmap(R.drawable.icon_0000000);
			}

			drawIcon(c, bmChr, FLAG_LT, CHARA_LX, CHARA_LY, CHARA_SIZE);
		}
	}

	/**
	 * Expバーの土台を描画
	 * @param c
	 */
	private void drawExpBarBase(final Canvas c) {
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap bmExp = cache.getBitmap(R.drawable.ic_exp01);
		drawIcon(c, bmExp, FLAG_LT, 140, 72, 54, 26);
		drawShape(c, mBarBg, 16, BAR_BG_LEFT, BAR_CY, BAR_BG_W, BAR_BG_H);
	}

	/**
	 * Expバーを描画
	 * @param c
	 * @param minExp そのレベルでの最小経験値
	 * @param maxExp そのレベルでの最大経験値
	 * @param curExp 現在の経験値
	 * @param aftExp 合成後の経験値
	 */
	private void drawExpBar(final Canvas c, final int minExp, final int maxExp, final int curExp, final int aftExp) {
		float w;
		float h;
		float r;
		float expGap;

		// 合成後
		expGap = (float) maxExp - (float) minExp;
		if (expGap <= 0) {
			expGap = 1;
		}
		// 0～1の実数値。
		r = ((float) aftExp - (float) minExp) / expGap;
		if (r < 0) {
			r = 0;
		} else if (r > 1) {
			r = 1;
		}
		w = BAR_W * r;
		// 幅が高さより小さい時は高さを幅に合わせ、角丸の形状を保つ。
		h = w < BAR_H ? w : BAR_H;
		// The green post-composition bar is drawn first and the yellow current bar over it, so
		// green only shows for the part gained beyond current experience.
		drawShape(c, mBarG, 16, BAR_LX, BAR_CY, w, h);

		// 現在
		expGap = (float) maxExp - (float) minExp;
		if (expGap <= 0) {
			expGap = 1;
		}
		// 0～1の実数値。
		r = ((float) curExp - (float) minExp) / expGap;
		if (r < 0) {
			r = 0;
		} else if (r > 1) {
			r = 1;
		}
		w = BAR_W * r;
		// 幅が高さより小さい時は高さを幅に合わせ、角丸の形状を保つ。
		h = w < BAR_H ? w : BAR_H;
		drawShape(c, mBarY, 16, BAR_LX, BAR_CY, w, h);
	}

	/**
	 * テキストを表示
	 * @param c
	 * @param lv
	 * @param lvMax
	 * @param lvAft
	 * @param luck
	 * @param luckAft
	 * @param expGet
	 * @param expRest
	 * @param cost
	 * @param money
	 */
	private void drawProgressText(final Canvas c,
			final int lv, final int lvMax, final int lvAft, final int luck, final int luckAft, final int expGet, final int expRest, final int cost, final int money) {
		final ImageCache cache = ImageCache.getInstance();
		int color;
		// Level 0 is treated as "no character"; the no-character path in updateValue passes all
		// zeros.
		final boolean isLvUp = lvAft > lv;
		final boolean isLvAftMax = lvAft == lvMax;
		final boolean isLvMax = lv == lvMax;
		final boolean isNothing = lv == 0;
		final StringBuilder sb = new StringBuilder();

		final Paint tp = getTextPaint();

		// レベル表示
		float tx = LEVEL_LX;
		tp.setTextSize(TXT_EXP_SIZE);
		final float txtW = tp.measureText(STR_LV);
		drawText(c, STR_LV, FLAG_LC, tx, TXT_EXP_CY, TXT_EXP_SIZE, Color.WHITE);
		// The next text starts after the "Lv." label plus a 3 px gap, measured at TXT_EXP_SIZE,
		// the size the label is drawn at.
		tx += txtW + 3;
		// The lv > 0 test keeps the all-zero no-character case (0 == 0) out of this branch. The
		// icon centre (tx + 27) is stored so onDraw can flash the icon at the same place.
		if (lv > 0 && isLvAftMax) {
			// レベルMAX（画像表示）
			final Bitmap bmMax = cache.getBitmap(R.drawable.ic_lvmax01);
			drawIcon(c, bmMax, FLAG_LC, tx, TXT_EXP_CY, 54, 26);
			final int xplus = 54 / 2;
			lvMaxX = (int) tx + xplus;
			lvMaxY = TXT_EXP_CY;
		} else if (isNothing) {
			// レベルが分かんない
			sb.append(STR_NA);
			color = Color.WHITE;
			drawText(c, sb.toString(), FLAG_LC, tx, TXT_EXP_CY, TXT_LV_SIZE, color);
		} else {
			// レベル（文字表示）
			tp.setTextSize(TXT_LV_SIZE);
			color = (isLvUp ? Color.GREEN : Color.WHITE);
			final String lvstr = Integer.toString(lvAft);
			drawText(c, lvstr, FLAG_LC, tx, TXT_EXP_CY, TXT_LV_SIZE, color);
			tx += tp.measureText(lvstr);

			// レベル最大（文字表示）
			sb.append("/");
			sb.append(lvMax);
			drawText(c, sb.toString(), FLAG_LC, tx, TXT_EXP_CY, TXT_LV_SIZE, Color.WHITE);
		}

		// 経験値の獲得情報
		tx = TXT_RX;
		sb.setLength(0);
		// Uses the current level, so the dash text appears when the character is already at max,
		// not when composition would reach it.
		if (isNothing || isLvMax) {
			// レベルMAX・分かんない
			String united = STR_NA;
			drawText(c, united, FLAG_RC, tx, TXT_EXP_CY, TXT_EXP_SIZE, Color.WHITE);
		} else {
			// 残り経験値
			sb.append("/");
			sb.append(TextConverter.convInt2CommaSeparatedValue(expRest));
			final String strRest = sb.toString();
			drawText(c, strRest, FLAG_RC, tx, TXT_EXP_CY, TXT_EXP_SIZE, Color.WHITE);
			tx -= tp.measureText(strRest);

			// 獲得経験値
			final boolean isEven = expGet == 0;
			final String expStr = TextConverter.convInt2CommaSeparatedValue(expGet);
			drawText(c, expStr, FLAG_RC, tx, TXT_EXP_CY, TXT_EXP_SIZE, isEven ? Color.WHITE : Color.GREEN);
		}

		// 必要銭
		color = (money < cost ? Color.RED : Color.WHITE);
		String zeni;
		if (isNothing) {
			zeni = STR_NA_BER;
		} else {
			zeni = TextConverter.convInt2CommaSeparatedValue(cost);
		}
		drawText(c, zeni, FLAG_RC, TXT_RX, TXT_ZENI_CY, TXT_ZENI_SIZE, color);

		// 幸運値
		color = luckAft > luck ? Color.GREEN : Color.WHITE;
		final String luckStr = Integer.toString(luckAft);
		// The shadow is turned on only for the luck number and turned off again, so later text
		// drawn through the shared text settings is not shadowed.
		setTextShadow(true);
		drawText(c, luckStr, FLAG_CC, LUCK_CX, LUCK_TXT_CY, LUCK_TXT_SIZE, color);
		setTextShadow(false);
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (mBg != null) {
			// The panel bitmap is centred horizontally on the view's width.
			final float cx = width * 0.5f;
			final float cy = 0;
			drawIcon(canvas, mBg, 257, cx, cy, BASE_W, BASE_H);
		}

		if (isEfLvMax) {
			if (mLvMax != null) {
				final float dsp = getDisplayScale();
				// lvMaxX/lvMaxY are in panel coordinates, so they are multiplied by the display
				// scale. The 54x26 icon is scaled by the flasher's current scale.
				final float cx = lvMaxX * dsp;
				final float cy = lvMaxY * dsp;
				final float scale = getFlashScale();
				final float ico_w = 54 * scale;
				final float ico_h = 26 * scale;
				final int alpha = getFlashAlpha();
				final PorterDuffXfermode xfermode = EffectFlasher.getXfermode();
				// The flasher's transfer mode is set only around this draw and removed afterwards,
				// so other icon draws use the normal mode.
				setIconPaintXfermode(xfermode);
				drawIcon(canvas, mLvMax, 256, cx, cy, ico_w, ico_h, alpha);
				removeIconPaintXfermode();
			}
		}
	}

	@Override
	public void updateValue(final long chr_uid, final long[] attach_uids) {
		// Does nothing while detached, because mCv is null outside attach.
		if (mCv != null) {
			mChrUid = chr_uid;

			final Canvas c = mCv;
			drawBase(c);

			// 所期値
			final UserManager userMan = UserManager.getInstance();
			final UserProperty userPro = userMan.getUserProperty();
			final int money = userPro.getMoney();
			final UserCharacter uc = userPro.getCharacter(chr_uid);
			if (uc != null) {
				drawCharaIcon(c, uc.getChara_id());
				final int item_id = userMan.getArgsItemId();
				final int lv = uc.getLevel();
				final int lvMax = uc.getMaxLevel();
				final int expGet = CompositionUtility.getAttachUserCharaExp(chr_uid, attach_uids, item_id);
				final int luckGet = CompositionUtility.getAttachUserCharaLuck(chr_uid, attach_uids, true);
				// Remaining experience is measured to the level's maximum experience. lvAft is
				// computed from current experience plus the gain, bounded using lv and lvMax.
				final int expRest = uc.getExpMax() - uc.getExp();
				final int lvAft = uc.calcLevel(uc.getExp() + expGet, lv, lvMax);
				final int luck = uc.getLuckBase();
				final int luckAft = luck + luckGet;
				final int cost = CompositionUtility.getAttachUserCharaCompositionCost(chr_uid, attach_uids, item_id);
				drawProgressText(c, lv, lvMax, lvAft, luck, luckAft, expGet, expRest, cost, money);

				// Below max, the bars span this level's min..max experience, with the green end at
				// current + gained.
				if (lv < lvMax) {
					final int expMin = uc.getExpMin();
					final int expMax = uc.getExpMax();
					final int expCur = uc.getExp();
					drawExpBar(c, expMin, expMax, expCur, expCur + expGet);
				} else {
					// レベル最大のため現在値のバーを満たした状態で描画する
					drawExpBar(c, 0, 0, 1, 0);
				}

				// The flash is enabled if either the current or the predicted level is at or above
				// max.
				isEfLvMax = (lvAft >= lvMax) || (lv >= lvMax);
			} else {
				drawCharaIcon(c, 0);
				// All zeros send drawProgressText down its no-character path ("-/-" and "-"); no
				// experience bar is drawn over the base.
				drawProgressText(c, 0, 0, 0, 0, 0, 0, 0, 0, money);
				isEfLvMax = false;
			}
		}
	}

	/**
	 * エフェクト用のアルファ値取得
	 * @return
	 */
	private int getFlashAlpha() {
		// Without a flasher the overlay is fully transparent.
		return mEFlasher != null ? mEFlasher.getAlpha() : 0;
	}

	/**
	 * エフェクト用の拡大率取得
	 * @return
	 */
	private float getFlashScale() {
		return mEFlasher != null ? mEFlasher.getScale() : 1;
	}

	/**
	 * キャラクター識別子を取得する
	 * @return
	 */
	public long getCharaUid() {
		return mChrUid;
	}
}

/*
 * Shows the player's status bar (name, level, experience progress, food, coins and bills) as a
 * custom view. When attached, it composes the static frame and icons once into an off-screen
 * bitmap, then pulls user and master data into display strings with updateInformation. onDraw
 * paints that bitmap, then a yellow bar sized by experience progress, then the strings. A
 * SchedulingHandler started through startUpdater refreshes the strings every second and repaints
 * only while auto update is enabled. endUpdater stops it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Must be attached before drawing, since attaching builds the bitmap and the strings that onDraw
 * reads; the once-a-second refresh runs only after startUpdater is called.
 */
public class Status extends MyView {
	private final static String TAG = Status.class.getSimpleName();

	// 横基本長さ
	public final static int BASE_W = 640;
	// 縦基本長さ
	public final static int BASE_H = 128;
	// サイドの余白
	public final static int SIDE = 0;
	// バー
	public final static int BAR = 1;

	// 更新周波数
	private final static int UPDATE_FREQ_MS = 1000;

	// 中央寄せ
	public final static int CENTER = 1;
	// イメージID
	public final static int IMG_ICON_EXP_ID = R.drawable.ic_exp;
	public final static int IMG_ICON_LEVEL_ID = R.drawable.ic_level;
	public final static int IMG_ICON_RICE_ID = R.drawable.ic_rice01;
	public final static int IMG_ICON_COIN_ID = R.drawable.ic_coin01;
	public final static int IMG_ICON_FUDA_ID = R.drawable.ic_ticket01;
	public final static int IMG_ICON_BAR_ID = R.drawable.fr_topbar01_1;
	public final static int IMG_ICON_FOOD_ID = R.drawable.ic_food01;

	// 背景
	public final static int BACKGROUND = 0;
	// ステータス表示用定義
	private final static float TEXT_SIZE_NAME = 25.0f;
	private final static float TEXT_SIZE_LV = 24.0f;
	private final static float TEXT_SIZE_EXP = 17.0f;
	private final static float TEXT_SIZE_UNDER = 24.0f;

	/**
	 * Layout positions are in base units of the 640 by 128 design; onDraw and drawText multiply
	 * them by getDisplayScale before drawing.
	 */
	private final static float UPPER_STATUS_CENTER_Y = 20;
	private final static float INFLU_ICON_CENTER_X = 30;
	private final static float NAME_LEFT_X = 60;
	private final static float UPPER_TEXT_CENTER_Y = 20;
	private final static float LEVEL_ICON_CENTER_X = 336;
	private final static float LEVEL_LEFT_X = 354;
	private final static float EXP_ICON_CENTER_X = 444;
	private final static float EXP_RIGHT_X = 624;

	/**
	 * The yellow fill sits inside the brown background, inset by 3 on each side: 166 - 2 * 3 = 160
	 * matches EXP_BAR_MAX_LENGTH, and the fill height is 22 - 2 * 3 = 16.
	 */
	private final static float EXP_BAR_BG_LEFT = 466;
	private final static float EXP_BAR_BG_LENGTH = 166;
	private final static float EXP_BAR_BG_HEIGHT = 22;
	private final static float EXP_BAR_CENTER_Y = 20;
	private final static float EXP_BAR_DIST_X = 3;
	private final static float EXP_BAR_DIST_Y = 3;
	private final static float EXP_BAR_MAX_LENGTH = 160;
	private final static float EXP_BAR_FR_CENTER_Y = 19.5f;

	private final static float FOOD_ICON_CENTER_X = 44;
	private final static float FOOD_LEFT_X = 74;
	private final static float UNDER_STATUS_CENTER_Y = 68;
	private final static float COIN_BAR_LX = 328;
	private final static float COIN_ICON_CENTER_X = 350;
	private final static float COIN_LEFT_X = 370;
	private final static float TICKET_BAR_LX = 514;
	private final static float TICKET_ICON_CENTER_X = 536;
	private final static float BILL_LEFT_X = 558;

	/**
	 * Values above these caps are shown as the cap followed by "+" by convStatusIntToStr.
	 */
	public final static int MAX_STATUS_MONEY = 99999999;
	public final static int MAX_STATUS_BILLS = 9999;
	public final static int MAX_STATUS_FOODS = 999999;

	private final static int FLAG_CCT = 256;
	private final static int FLAG_LCT = 272;
	private final static int FLAG_LTT = 273;
	private final static int FLAG_LBT = 274;

	/**
	 * Composed once per attach by loadImage and cleared on detach; onDraw skips it while null.
	 */
	private Bitmap bg;
	private Drawable exp_bar;

	private String nameStr;
	private String levelStr;
	private String restExpStr;
	private String foodStr;
	private String coinStr;
	private String billStr;

	/**
	 * Experience bounds of the current level, from the previous level's exp_max up to this level's
	 * exp_max, used to compute the bar fill.
	 */
	private float maxExp, minExp;
	private float userExp;
	private boolean isLvMax;

	/**
	 * Set when stored food is at or above the level's food cap; drawText then shows the food text
	 * in green instead of white.
	 */
	boolean mIsFoodsOver;

	// スケジューラ
	private SchedulingHandler mSHandler;
	// 画面自動更新を許可するか
	private boolean mEnableAutoUpdate;
	/**
	 * Recovery countdown seen on the previous update, kept so a wrap from 1 back to the full
	 * recover time can be detected.
	 */
	int mFoodRecoverRestSecOld;

	// デバッグ文字列
	private String mDbgEnv;
	private long mDbgOldTime;
	private boolean is_tutorial = false;

	public Status(Context context) {
		super(context);
	}

	public Status(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Status(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * loadImage must run before onDraw can show the frame, and updateInformation fills the strings
	 * so the first frame already has text without waiting for the scheduler.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
		initUpdater();

		updateInformation();
	}

	/**
	 * Drops the bitmap and drawable so onDraw skips them; the next attach rebuilds both, and
	 * stopping the scheduler is left to endUpdater.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bg = null;
		exp_bar = null;
	}

	private void setParams() {
		Paint tp = getTextPaint();
		tp.setFakeBoldText(true);
		mFoodRecoverRestSecOld = 0;
	}

	/**
	 * Builds the static part once: the frame, the level, experience, influence, coin and ticket
	 * icons, the divider bars and the brown experience background. Only values that change per
	 * update are drawn in onDraw.
	 */
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		Resources res = getResources();

		// プログレスバーオブジェクトを取得
		exp_bar = res.getDrawable(R.drawable.shape_bar_yellow);

		// ステータス長方形
		bg = Bitmap.createBitmap(BASE_W, BASE_H, Bitmap.Config.ARGB_8888);
		if (bg != null) {
			Canvas bc = new Canvas(bg);
			// 中身 = 背景
			Bitmap bgL = cache.getBitmap(R.drawable.fr_topbar01_2);
			Bitmap bgC = cache.getBitmap(R.drawable.fr_topbar01_3);
			Bitmap bgR = cache.getBitmap(R.drawable.fr_topbar01_4);
			// Tiles the middle frame piece every 32 units, 20 tiles across 640, before the edge
			// pieces are drawn over both ends.
			for (float i = 0; i < BASE_W; i += 32) {
				drawIcon(bc, bgC, 1297, i, 0, 32, BASE_H);
			}
			drawIcon(bc, bgL, 1297, 0, 0, 32, BASE_H);
			drawIcon(bc, bgR, 1313, BASE_W, 0, 32, BASE_H);

			// レベルアイコン
			Bitmap levelIc = cache.getBitmap(R.drawable.ic_level);
			// 経験値アイコン
			Bitmap expIc = cache.getBitmap(R.drawable.ic_exp);
			// 影響力アイコン
			Bitmap influIc = getInfluenceIcon();
			// The influence icon is read here only, so a change of influence shows up only after
			// the view is attached again.
			drawIcon(bc, influIc, 1280, INFLU_ICON_CENTER_X, UPPER_STATUS_CENTER_Y, 40, 40);
			drawIcon(bc, levelIc, 1280, LEVEL_ICON_CENTER_X, UPPER_STATUS_CENTER_Y, 32, 24);
			drawIcon(bc, expIc, 1280, EXP_ICON_CENTER_X, UPPER_STATUS_CENTER_Y, 40, 24);

			// コイン、札アイコン画像を元を元にステータス画像を生成
			Bitmap coinIc = cache.getBitmap(R.drawable.ic_coin01);
			Bitmap issueIc = cache.getBitmap(R.drawable.ic_ticket01);
			Bitmap bar = cache.getBitmap(R.drawable.fr_topbar01_1);
			drawIcon(bc, bar, 1296, COIN_BAR_LX, UNDER_STATUS_CENTER_Y, 2, 38);

			drawIcon(bc, coinIc, 1280, COIN_ICON_CENTER_X, UNDER_STATUS_CENTER_Y, 32, 32);
			drawIcon(bc, bar, 1296, TICKET_BAR_LX, UNDER_STATUS_CENTER_Y, 2, 38);
			drawIcon(bc, issueIc, 1280, TICKET_ICON_CENTER_X, UNDER_STATUS_CENTER_Y, 32, 32);

			// 経験値バー
			Drawable bg = res.getDrawable(R.drawable.shape_bar_bg_brown);
			// This local Drawable shadows the bg field inside this block; the field keeps the
			// composed bitmap.
			Utility.setDrawableShapeStroke(bg, 3, Color.rgb(120, 85, 65));
			drawShape(bc, bg, 1296, EXP_BAR_BG_LEFT, EXP_BAR_CENTER_Y, EXP_BAR_BG_LENGTH, EXP_BAR_BG_HEIGHT);

		}
	}

	/**
	 * Looks up the icon for the user's current influence value through the shared ImageCache.
	 */
	private Bitmap getInfluenceIcon() {
		UserManager userMan = UserManager.getInstance();
		UserInformation uinfo = userMan.getUserInformation();
		int influence = uinfo.getInfluence();
		ImageCache cache = ImageCache.getInstance();
		return cache.getInfluenceIcon(influence);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// ステータスエリア
		if (bg != null) {
			drawIcon(canvas, bg, 273, 0, 0, BASE_W, BASE_H);
		}

		// 経験値バー
		if (exp_bar != null) {
			float ds = getDisplayScale();
			float center_y = EXP_BAR_FR_CENTER_Y * ds;
			float v_length = EXP_BAR_MAX_LENGTH * ds;
			// Example with scale 1: the fill starts at 466 + 3 = 469 and is 22 - 6 = 16 high,
			// centred at 19.5.
			float height = (EXP_BAR_BG_HEIGHT - EXP_BAR_DIST_Y * 2) * ds;
			float left = (EXP_BAR_BG_LEFT + EXP_BAR_DIST_X) * ds;
			float exp_rate;
			if (isLvMax) {
				exp_rate = 1.0f;
			} else {
				// Example: previous max 100, max 200, current 150 gives (150 - 100) / (200 - 100)
				// = 0.5, so the width is 160 * 0.5 = 80. At max level the bar is always full.
				exp_rate = ((userExp - minExp) / (maxExp - minExp));
			}
			if (exp_rate < 0.0f) {
				exp_rate = 0.0f;
			} else if (exp_rate > 1.0f) {
				exp_rate = 1.0f;
			}
			float width = v_length * exp_rate;
			// Near empty, the height shrinks to the width, so for a rate of 0.05 (width 8) the
			// fill becomes 8 by 8 instead of a thin 16-high sliver.
			if (width < height) {
				height = width;
			}

			drawShape(canvas, exp_bar, 16, left, center_y, width, height);
		}

		// テキスト
		drawText(canvas);
	}

	/**
	 * Draws two 600-unit debug bars, a green track with a red fill for Java heap use and one with
	 * a blue fill for native heap use.
	 */
	private void drawMemInfo(Canvas c) {
		float ds = getDisplayScale();
		Paint tp = getTextPaint();
		tp.setAlpha(192);
		final float barHeight = 5;
		Runtime runtime = Runtime.getRuntime();
		long nswsize = Debug.getNativeHeapAllocatedSize();
		long nssize = Debug.getNativeHeapSize();
		long dalwsize = runtime.totalMemory();
		long free = runtime.freeMemory();
		long max = runtime.maxMemory();
		// Used Java heap is total minus free, divided by the runtime's max memory.
		float barWidth = 600.0f * ((float) (dalwsize - free) / max) * ds;
		float barBottom = 40.0f;
		float barLeft = 20.0f;

		drawRect(c, 17, barLeft * ds, barBottom * ds, 600 * ds, barHeight * ds, Color.GREEN);
		drawRect(c, 17, barLeft * ds, barBottom * ds, barWidth, barHeight * ds, Color.RED);

		// Native ratio is allocated native bytes over the current native heap size, drawn 6 units
		// below the first bar.
		barWidth = 600.0f * ((float) nswsize / nssize) * ds;
		barBottom = 46.0f;
		drawRect(c, 17, barLeft * ds, barBottom * ds, 600 * ds, barHeight * ds, Color.GREEN);
		drawRect(c, 17, barLeft * ds, barBottom * ds, barWidth, barHeight * ds, Color.BLUE);
	}

	/**
	 * Each string is drawn only when non-null, so a null restExpStr (max level or no remaining
	 * exp) leaves that spot blank.
	 */
	private void drawText(Canvas c) {
		float ds = getDisplayScale();
		float cy = UPPER_TEXT_CENTER_Y * ds;
		// ステータス上段
		if (nameStr != null) {
			// 名前
			drawText(c, nameStr, 16, NAME_LEFT_X * ds, cy, TEXT_SIZE_NAME * ds, Color.BLACK);
		}

		if (levelStr != null) {
			// レベル
			drawText(c, levelStr, 16, LEVEL_LEFT_X * ds, cy, TEXT_SIZE_LV * ds, Color.BLACK);
		}

		// EXP
		if (restExpStr != null) {
			drawText(c, restExpStr, 32, EXP_RIGHT_X * ds, cy, TEXT_SIZE_EXP * ds, Color.BLACK);
		}

		// ステータス下段
		float ts = TEXT_SIZE_UNDER;
		float under_cy = UNDER_STATUS_CENTER_Y * ds;
		int foodColor;
		if (foodStr != null) {
			// FOOD
			Bitmap foodicon = ImageCache.getInstance().getBitmap(R.drawable.ic_rice01);
			if (foodicon != null) {
				drawIcon(c, foodicon, 256, FOOD_ICON_CENTER_X * ds,
						UNDER_STATUS_CENTER_Y * ds, 48, 32);
			}
			// Green marks food at or above its cap, where no recovery timer is shown.
			if (mIsFoodsOver) {
				foodColor = Color.GREEN;
			} else {
				foodColor = Color.WHITE;
			}
			drawText(c, foodStr, 16, FOOD_LEFT_X * ds, under_cy, ts * ds, foodColor);
		}

		if (coinStr != null) {
			// COIN
			drawText(c, coinStr, 16, COIN_LEFT_X * ds, under_cy, ts * ds, Color.WHITE);
		}

		if (billStr != null) {
			// BILL
			drawText(c, billStr, 16, BILL_LEFT_X * ds, under_cy, ts * ds, Color.WHITE);
		}

	}

	/**
	 * Rebuilds every display string from UserManager and MasterManager. It runs on attach and on
	 * each scheduler tick, and it also drives the food recovery sound.
	 */
	public void updateInformation() {
		Resources res = getResources();
		UserManager userMan = UserManager.getInstance();
		MasterManager masterMan = MasterManager.getInstance();
		UserInformation u_inf = userMan.getUserInformation();
		int lv = u_inf.getLevel();
		MasterUser master_u = masterMan.getUser(lv);

		String txt;
		StringBuilder sb = new StringBuilder();

		// 経験値
		sb.setLength(0);

		int user_exp = u_inf.getNow_exp();
		int exp_max = master_u.getExp_max();
		userExp = (float)user_exp;
		maxExp = (float)exp_max;
		// Level 1 has no previous level, so its lower bound is 0.
		if(1 < lv){
			MasterUser master_prev_u = masterMan.getUser(lv-1);
			int exp_prev_max = master_prev_u.getExp_max();
			minExp = (float) exp_prev_max;
		}else{
			minExp = 0;
		}
		isLvMax = masterMan.isUserLevelMax(lv);
		
		int diff;
		// Remaining exp is shown only below max level with a positive exp_max. For example, max
		// 200 and current 150 gives "あと50".
		if (exp_max > 0 && !isLvMax) {
			diff = exp_max - user_exp;
		} else {
			diff = 0;
		}

		if (diff > 0) {
			txt = sb.append("あと").append(diff).toString();
		} else {
			txt = null;
		}
		restExpStr = txt;

		// レベル
		txt = Integer.toString(lv);
		levelStr = txt;

		// 名前
		nameStr = u_inf.getName();

		// 食糧
		UserProperty upro = userMan.getUserProperty();
		int max = master_u.getFood_max();
		sb.setLength(0);

		// In tutorial mode the food amount comes from TutorialManager and no timer or sound is
		// used; only the cap comes from master data.
		if (is_tutorial) {
			txt = sb.append(res.getString(R.string.common_slash_str,
					TutorialManager.getInstance().getTutoFoodStr(),
					String.valueOf(max))).toString();
		} else {
			int cur = upro.getFoods();
			txt = convStatusIntToStr(cur, MAX_STATUS_FOODS);
			sb.append(res.getString(R.string.common_slash_str, txt,
					String.valueOf(max)));
			// The cap is checked on the raw value, not the capped text, so 1000000 food against a
			// cap of 500 still counts as over.
			mIsFoodsOver = (cur >= max) ? true : false;

			if (cur < max) {
				int rest_sec = upro.getFoodsRecoverRestTimeSec();
				// Formats the countdown as minutes:seconds with two-digit seconds. 605 seconds
				// gives "(10:05)", and 65 seconds gives "(1:05)", since the tens digit of the
				// minutes is skipped when it is 0.
				int minu = rest_sec / 60;
				int seco = rest_sec % 60;
				int minu_h = minu / 10;
				int minu_l = minu % 10;
				int seco_h = seco / 10;
				int seco_l = seco % 10;
				sb.append("(");
				if (minu_h > 0) {
					sb.append(minu_h);
				}
				sb.append(minu_l);
				sb.append(":");
				sb.append(seco_h);
				sb.append(seco_l);
				sb.append(")");

				// A previous value of 1 followed by the full recover time means one unit of food
				// was just recovered and the countdown restarted, so the recovery sound plays
				// once.
				if (mFoodRecoverRestSecOld == 1
						&& rest_sec == Consts.FOODS_RECOVER_TIME_SEC) {
					SoundManager sndMan = SoundManager.getInstance();
					sndMan.playSe(SoundManager.Se.RECOVER_FOOD);// SE再生
				}
				mFoodRecoverRestSecOld = rest_sec;
			} else {
				// At or above the cap no countdown runs, so the stored value is reset and a later
				// wrap is not detected by mistake.
				mFoodRecoverRestSecOld = 0;
			}
		}
		txt = sb.toString();
		foodStr = txt;

		// お金
		if (is_tutorial) {
			txt = TutorialManager.getInstance().getTutoCoinStr();
		} else {
			int cur = upro.getMoney();
			txt = convStatusIntToStr(cur, MAX_STATUS_MONEY);
		}
		coinStr = txt;

		// 金券
		int cur = upro.getBill();
		// Bills always come from the real user property, in tutorial mode too.
		txt = convStatusIntToStr(cur, MAX_STATUS_BILLS);
		billStr = txt;
	}

	/**
	 * Returns the value as text, or the cap with "+" when it is larger. For example, 123456789
	 * with a cap of 99999999 gives "99999999+".
	 */
	private String convStatusIntToStr(int val, int max) {
		String ret;
		if (val > max) {
			ret = String.valueOf(max) + "+";
		} else {
			ret = String.valueOf(val);
		}
		return ret;
	}

	/**
	 * Enables repainting on each tick; the scheduler itself starts only in startUpdater.
	 */
	private void initUpdater() {
		setAutoUpdate(true);
	}

	/**
	 * Creates a new scheduler each call and stores it in mSHandler, which endUpdater later stops.
	 * Each tick refreshes the strings even when auto update is off.
	 */
	public void startUpdater() {
		mSHandler = new SchedulingHandler();
		mSHandler.start(UPDATE_FREQ_MS, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				// ステータス更新
				updateInformation();

				// With auto update off, the strings stay current but are not shown until something
				// else invalidates the view.
				if (mEnableAutoUpdate) {
					invalidate();
				}
			}
		});
	}

	/**
	 * Safe to call more than once; after the first call mSHandler is null and nothing happens.
	 */
	public void endUpdater() {
		if (mSHandler != null) {
			mSHandler.stop();
			mSHandler = null;
		}
	}

	public void setAutoUpdate(boolean enable) {
		mEnableAutoUpdate = enable;
	}

	/**
	 * Takes effect on the next updateInformation, through the scheduler tick or the next attach.
	 */
	public void setIsTutorial(boolean is_tutorial) {
		this.is_tutorial = is_tutorial;
	}

	// デバッグ用
	private void initDbgInfo() {
	}

	private void drawDbgInfo(Canvas c) {
	}
}

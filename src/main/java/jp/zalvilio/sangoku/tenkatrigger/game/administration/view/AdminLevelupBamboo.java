/*
 * Draws one city row of the level-up list: the background and rank icon chosen by whether the city
 * is active, the city name with ruby, the current and next level, a shaking arrow between them,
 * and the cost in coins. setUserAdminInfo fills the fields and invalidates, and onDraw reads them.
 * A shaker started on attach and stopped on detach offsets the arrow horizontally. Bitmaps are
 * created on attach and released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCityRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectShaker;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;

/**
 * 都市情報タケ
 */
public class AdminLevelupBamboo extends MyView {

	public static final String TAG = AdminLevelupBamboo.class.getSimpleName();

	public static final int COMMENT_TYPE_NONE = 0;
	public static final int COMMENT_TYPE_MENU = 1;

	public static final int OFF = 0;
	public static final int ON = 1;

	// 基準サイズ
	public static final int BASE_W = 628;
	public static final int BASE_H = 140;

	private static final String STR_LV = "Lv";
	public static final int EMPTY = 0;
	public static final int SLASH = 1;
	private static final String STR_MINUS = "―";	// もう次ない

	private static final int WHITE = 0xffffffff;
	private static final int COLOR_GREEN = 0xff1eff1e;
	private static final int LIGHT_GRAY = 0xffb4b4b4;

	/**
	 * Upper bound on the cost shown, so the formatted text stays bounded.
	 */
	private static final int ZENI_MAX = 999999999;

	private static final int SHAKE_INTERVAL = 15;

	// 都市アイコンオブジェクト
	private final CDCityRankIcon mCdcr = new CDCityRankIcon();

	/**
	 * Index 1 (fr_city_lvup01) is used for an active city, index 0 otherwise.
	 */
	private final CacheBitmap[] mCbBg = new CacheBitmap[2];
	private CacheBitmap mCbMax;
	private CacheBitmap mCbLevelMax;
	private CacheBitmap mCbArrow;

	private String name;
	private String name_r;
	private int level;

	private int mCityGroupId;
	private boolean mIsCityActive;
	
	// ありえない大きな数はセットしないで
	private String mCostCash;
	/**
	 * White when the player can afford the cost and red when not; set in setUserAdminInfo.
	 */
	private int mCostColor;

	/**
	 * Stays 0 until a master city is supplied.
	 */
	private int max_level;

	private final EffectShaker mEShaker = new EffectShaker(SHAKE_INTERVAL);

	/**
	 * @param context
	 */
	public AdminLevelupBamboo(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public AdminLevelupBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AdminLevelupBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 画像読み込み
		loadImage();

		// The shaker is bound to this view before starting and is stopped first in
		// onDetachedFromWindow.
		mEShaker.setTargetView(this);
		startShaker();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		stopShaker();

		CacheBitmap.releaseCacheBitmap(mCbBg);
		CacheBitmap.releaseCacheBitmap(mCbLevelMax);
		CacheBitmap.releaseCacheBitmap(mCbMax);
		CacheBitmap.releaseCacheBitmap(mCbArrow);
		name = null;
		name_r = null;
	}

	/*
	 * 画像読み込み
	 */
	private void loadImage() {
		mCbBg[0] = new CacheBitmap(R.drawable.fr_city_lvup02);
		mCbBg[1] = new CacheBitmap(R.drawable.fr_city_lvup01);

		mCbMax = new CacheBitmap(R.drawable.ic_lvmax01);
		mCbLevelMax = new CacheBitmap(R.drawable.ic_lvmax02);
		mCbArrow = new CacheBitmap(R.drawable.ic_arrow04);
	}

	/* (非 Javadoc)
	 * 描画
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		final int bgIndex = mIsCityActive ? 1 : 0;
		final Bitmap bg = CacheBitmap.getBitmap(mCbBg[bgIndex]);
		if (bg != null) {
			drawIcon(canvas, bg, 273, 0f, 0f, BASE_W, BASE_H);
		}

		drawAdminRank(canvas);
		drawCity(canvas);
	}

	private void drawCity(Canvas canvas) {
    	final float ds = getDisplayScale();
    	float dx = 166f * ds;
		float dy = 40f * ds;
        setTextShadow(true);
		if (name_r != null) {
			drawText(canvas, name_r, 274, dx, dy, 18f, WHITE);
		}

		if (name != null) {
			drawText(canvas, name, 273, dx, dy, 38f, WHITE);
		}

		dy = 50f * ds;
		final int curLv = level;
		// The current level is drawn as the max icon when it equals the city group's maximum.
		final boolean isCurLvMax = (max_level == curLv) ? true : false;

		if (isCurLvMax) {
			dx = 370f * ds;
			drawIcon(canvas, mCbLevelMax.get(), 288, dx, dy, 80f, 33f);
		} else {
			dx = 330f * ds;
			// 現在のレベル
			drawText(canvas, STR_LV, 288, dx, dy, 28f, WHITE);

			dx = 370f * ds;
			// 現在のレベル
			drawText(canvas, String.valueOf(curLv), 288, dx, dy, 28f, WHITE);
		}

		dx = 454f * ds;

		// 次のレベル
		final int next_lv = curLv + 1;
		// Example with max 10: level 9 gives next 10 and the MAX icon, level 10 gives 11 and a
		// grey dash, level 5 gives a green 6.
		if(max_level < next_lv) {
			// もう次はない
			drawText(canvas, STR_MINUS, 256, dx, dy, 38f, LIGHT_GRAY);
		} else if(max_level == next_lv) {
			drawIcon(canvas, mCbMax.get(), 256, dx, dy, 64f, 32f);
		} else {
			drawText(canvas, String.valueOf(next_lv), 256, dx, dy, 38f, COLOR_GREEN);
		}

		// 矢印
		if (mCbArrow != null) {
			final float cx = 406f * ds;
			// The shaker's offset is scaled like every other coordinate, so the arrow jitters
			// around x 406.
			final float arw_ox = getShakeX() * ds;
			drawIcon(canvas, mCbArrow.get(), 256, cx + arw_ox, dy,
					28f, 34f, 180f, 255);
		}

		setTextShadow(false);

		final String strCost;
		// At max level the cost shows a grey dash instead of a price.
		if (isCurLvMax) {
			strCost = STR_MINUS;
		} else {
			strCost = mCostCash;
		}
		dx = 494f * ds;
		dy = 106f * ds;
		if (strCost != null) {
			drawText(canvas, strCost, 288, dx, dy, 28f, isCurLvMax ? LIGHT_GRAY : mCostColor);
		}
	}

	/**
	 * 都市ランクアイコンの描画
	 * @param canvas Canvas
	 */
	private void drawAdminRank(Canvas canvas) {
		final float ds = getDisplayScale();
		final float dx = 86f * ds;
		final float dy = 72f * ds;
		final float CI_W = 128f * ds;
		final float CI_H = 112f * ds;
		mCdcr.drawCityIcon(canvas, dx, dy, CI_W, CI_H, mCityGroupId, mIsCityActive);
	}

	/**
	 * ユーザーの都市とレベルを設定、レベルアップに必要な銭の表示
	 * もし参照先のデータがnullならば何もしない
	 * @param item UserAdminInfoのインスタンス
	 * @param cost 都市のレベルアップに必要なコスト
	 */
	public void setUserAdminInfo(UserAdminInfo item, int cost) {
		if(item != null) {
			final int city_group_id = item.getCity_group_id();
			final int city_lv = item.getLv();
			// Costs of 999999999 or more are shown as 999,999,999 with comma separators.
			mCostCash = TextConverter.convInt2CommaSeparatedValue((cost < ZENI_MAX) ? cost : ZENI_MAX);
			final int curMoney = UserManager.getInstance().getUserProperty().getMoney();
			// The colour compares the unclamped cost against the player's current money.
			mCostColor = (cost <= curMoney) ? Color.WHITE : Color.RED;
			mCityGroupId = city_group_id;
			mIsCityActive = item.isActive();
			// 都市マスターデータ
			final MasterCity mcity = item.getMaster_city();
			// With no master city, the name, level and max level keep their previous values,
			// though the cost and active state are still updated.
			if(mcity != null) {
				name = mcity.getName();
				name_r = mcity.getR_name();
				level = city_lv;
				max_level = MasterManager.getInstance().getCityLevelMax(city_group_id);
			}

			invalidate();
		}
	}

	public void startShaker() {
		mEShaker.start();
	}

	public void stopShaker() {
		mEShaker.stop();
	}

	private float getShakeX() {
		return mEShaker.getX();
	}
}

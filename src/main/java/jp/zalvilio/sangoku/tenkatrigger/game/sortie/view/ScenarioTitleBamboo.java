/*
 * Draws a bamboo title plate for a scenario, with an icon showing its clear state. The
 * constructors load the bamboo bitmap and one icon per clear rank. onDraw paints the background
 * and the vertical title, then, unless the episode is an event or a base city, the icon chosen by
 * rewardState near the bottom. setRewardState and the other setters only store state and
 * invalidate, so all drawing happens in onDraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.VerticalTextView;

/**
 * シナリオ用 竹
 *
 *
 */
public class ScenarioTitleBamboo extends VerticalTextView {
	public static final String TAG = ScenarioTitleBamboo.class.getSimpleName();

	/** 画像サイズ */
	final float BASE_W = 136.0f;
	final float BASE_H = 490.0f;
	/** テキストサイズ */
	final float TEXT_SIZE = 0.215f;
	/** 制覇アイコン マージン倍率 */
	final float CONQUER_ICON_MARGIN_RATIO = 1.75f;
	/** クリアランク */
	static final int NOT_CLEARED = 0;
	static final int CLEARED = 1;
	static final int ALL_S_RANK_CLEARED = 2;
	/** イベント用 なら true */
	private boolean isEventEpisode = false;
	private boolean isBaseCity = false;
	private int rewardState = NOT_CLEARED;

	private Bitmap bg;
	private String title;

	/** 報酬アイコン */
	private final CacheBitmap[] rewardImg = new CacheBitmap[ALL_S_RANK_CLEARED + 1];



	public ScenarioTitleBamboo(Context context) {
		super(context);
		loadImage();
	}
	public ScenarioTitleBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}
	public ScenarioTitleBamboo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}

	// 画像読み込み 
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		// 背景
		// 竹画像
		bg = cache.getBitmap(R.drawable.fr_bamboo01_a);
		// ドロップアイコン
		rewardImg[NOT_CLEARED] = new CacheBitmap(R.drawable.bt_29_a);
		// The icon array has ALL_S_RANK_CLEARED + 1 = 3 slots, filled here by clear rank so that
		// rewardState can index it directly.
		rewardImg[CLEARED] = new CacheBitmap(R.drawable.bt_conquest01_a);
		rewardImg[ALL_S_RANK_CLEARED] = new CacheBitmap(R.drawable.bt_conquest02_a);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBackground(canvas, bg);

		float textSize = width * TEXT_SIZE;

		if (title != null) {
			drawVerticalText(canvas, title, textSize, Color.BLACK, textSize * 2);
		}

		if (!isEventEpisode && !isBaseCity) {
			boolean isSelected = isSelected();
			// When the plate is selected, mask mode is turned on only around the reward icon and
			// switched back off afterwards.
			if (isSelected) setMaskDrawMode(true);

			// ドロップアイコン
			CacheBitmap reward_ico = rewardImg[rewardState];
			if (reward_ico != null) {
				float ds = getDisplayScale();
				// The icon is centered horizontally and placed 390 units down, multiplied by the
				// display scale, so a scale of 2.0 puts it at y 780.
				float dx = width * 0.5f;
				float dy = 390f * ds;
				drawIcon(canvas, reward_ico.get(), 256, dx, dy, 80.0f);
			}

			if (isSelected) setMaskDrawMode(false);
		}
	}

	public void setTitle(int chapter, String title) {
		this.title = title;
		invalidate();
	}

	public void setEventEpisode(boolean isEventEpisode) {
		this.isEventEpisode = isEventEpisode;
		invalidate();
	}

	/**
	 * isAllS only matters when isClear is true: (true, true) gives rank 2, (true, false) gives
	 * rank 1, and isClear false always gives rank 0. A true isBaseCity hides the icon in onDraw.
	 */
	public void setRewardState(boolean isClear, boolean isAllS, boolean isBaseCity) {
		this.isBaseCity = isBaseCity;
		if (!isClear) {
			rewardState = NOT_CLEARED;
			invalidate();
		} else {
			if (isAllS) rewardState = ALL_S_RANK_CLEARED;
			else rewardState = CLEARED;
			invalidate();
		}
	}
}

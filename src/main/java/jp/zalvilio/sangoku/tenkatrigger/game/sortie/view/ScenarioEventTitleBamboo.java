/*
 * Draws a bamboo title plate for event scenarios. The constructors load the bamboo bitmap from the
 * shared image cache, and onDraw paints it as the background and then writes the title down the
 * plate as vertical black text. The setters only store the title or the event flag and call
 * invalidate, so the change appears on the next onDraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.VerticalTextView;

/**
 * シナリオイベント用 竹
 *
 */
public class ScenarioEventTitleBamboo extends VerticalTextView {
	public static final String TAG = ScenarioEventTitleBamboo.class.getSimpleName();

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

	private Bitmap bg;
	private String title;


	public ScenarioEventTitleBamboo(Context context) {
		super(context);
		loadImage();
	}
	public ScenarioEventTitleBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}
	public ScenarioEventTitleBamboo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}

	// 画像読み込み 
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		// 背景
		// 竹画像
		bg = cache.getBitmap(R.drawable.fr_bamboo06_a);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBackground(canvas, bg);

		// Text size scales with the view width. At a width of 136 it is 136 × 0.215 = 29.24, and
		// twice that, 58.48, is passed as the last drawVerticalText argument.
		float textSize = width * TEXT_SIZE;

		// No title text is drawn until setTitle has been called with a non-null string.
		if (title != null) {
			drawVerticalText(canvas, title, textSize, Color.BLACK, textSize * 2);
		}

		if (!isEventEpisode && !isBaseCity) {
			boolean isSelected = isSelected();
			if (isSelected) setMaskDrawMode(true);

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

}

/*
 * Renders a bonus caption into a bitmap sized to the display scale and sets it as this view's
 * image. Each drawContent call builds a fresh bitmap, draws the background part and then the text
 * in green, with the font size coming from calcFixedTextScale so long text shrinks to fit.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class BonusLabel extends MyImageView {
	
	static final String TAG = BonusLabel.class.getSimpleName();

	/**
	 * Base bitmap size, multiplied by the display scale and rounded in drawContent.
	 */
	static final float BASE_W = 568;
	static final float BASE_H = 48;

	/*
	 * 文字列の最大幅に対応するサイズでフォント幅を計算して設定する。
	 */
	private final static int TEXT_SIZE	= 24; // テキストサイズ
	private final static int TEXT_W		= 444;// テキストの領域幅
	
	public BonusLabel(Context context) {
		super(context);
	}
	public BonusLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BonusLabel(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}

	/**
	 * ボーナスのラベル画像
	 *
	 * @param bonus_text 表示するボーナスのテキスト
	 */
	public void drawContent(String bonus_text) {
	    float dispScale = ScreenManager.getInstance().getDisplayScale();
		final int w = Math.round(BASE_W * dispScale);
		final int h = Math.round(BASE_H * dispScale);
		MyLog.DebugLog(TAG, "w[" + w + "] h[" + h + "]");

		// A display scale of zero or less would give an empty bitmap, so nothing is drawn and the
		// current image is kept.
		if (w<=0 || h<=0)
			return;

		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(bmp);

		final ImageCache cache = ImageCache.getInstance();


		// 名前下地パーツ
		final Bitmap icon_nt_bg = cache.getBitmap(R.drawable.fr_bonus_label01);
		final float icon_nt_bg_x = 0f;
		final float icon_nt_bg_y = 0f;
		final float icon_nt_bg_w = 568f;
		final float icon_nt_bg_h = 48f;
		drawIcon(canvas, icon_nt_bg, 273, icon_nt_bg_x, icon_nt_bg_y, icon_nt_bg_w, icon_nt_bg_h);

		// The text anchor sits at half the width and 52% of the height, so with a scale of 1.0 it
		// is at (284, 24.96).
		final float text_x = w * 0.5f;
		final float text_y = h * 0.52f;

		final float font_scale = calcFixedTextScale(bonus_text);
		drawText(canvas, bonus_text, 256, text_x, text_y, font_scale, 0xFF00FF00/*緑*/);

		LayoutUtil.setLayoutParams(this, 568, 48, 0, 58, 0, 0, null);
		setImageBitmap(bmp);
	}

	/**
	 * 表示幅に対応するフォントサイズを計算する。
	 *
	 * @param bonus_text 表示するボーナスのテキスト
	 * @return フォントサイズ
	 */
	private float calcFixedTextScale(String bonus_text) {
		// 表示用にテキストのフォントサイズ調整
		Paint paint_yellow = getTextPaint();
		paint_yellow.setTextSize(TEXT_SIZE); // 文字列の最大幅に対応するサイズでフォント幅を計算
		float baseTextW = paint_yellow.measureText(bonus_text);
		// For example, text 555 wide at size 24 gives a ratio of 0.8 and a size of 19.2, while
		// text 300 wide keeps 24. Empty text measures 0, so the ratio becomes Infinity and the
		// size stays 24.
		float textScale = TEXT_W / baseTextW;
		if (textScale < 1f) {
			return TEXT_SIZE * textScale;
		} else {
			return TEXT_SIZE; // 縮小しなくて良いなら、元の大きさ
		}
	}
}

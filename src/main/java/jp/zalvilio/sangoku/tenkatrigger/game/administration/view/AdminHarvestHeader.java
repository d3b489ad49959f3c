/*
 * Draws a header or footer strip image for a harvest screen onto a canvas scaled from a 600×27
 * base by the display scale. drawContent picks the bitmap, a vertical position and an alignment
 * flag by kind, then hands them with the 600 and 96 base sizes to the inherited drawIcon.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * 内政-収穫イメージ（ヘッダー／フッター）
 *
 */
public class AdminHarvestHeader extends MyImageView {
	/** ヘッダー指定 */
	public static final int KIND_HEADER = 1;
	/** フッター指定 */
	public static final int KIND_FOOTER = 2;

	/** 表示基準(幅) */
	public static final float BASE_W = 600.0f;
	/** 表示基準(高) */
	public static final float BASE_H = 27.0f;

	/** 画像基準(高) */
	public static final float IMG_BASE_H = 96.0f;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public AdminHarvestHeader(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attrs   attributes
	 */
	public AdminHarvestHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context  コンテキスト
	 * @param attrs    attributes
	 * @param defStyle スタイル
	 */
	public AdminHarvestHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * フレーム内に表示するコンテンツの描画
	 *
	 * @param kind 描画対象を指定（ヘッダーorフッター）
	 */
	public void drawContent(int kind) {
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();

		// キャンバスの作成
		int w = Math.round(BASE_W * scale);
		// Sizes round to the nearest pixel, so a scale of 1.5 gives a 900×41 canvas, since 27 ×
		// 1.5 = 40.5 rounds up.
		int h = Math.round(BASE_H * scale);
		Canvas canvas = createCanvas(w, h);

		// 座標（キャンバスの中心）
		float x = w * 0.5f;
		float y = h * 0.5f;

		// コンテンツの描画
		Bitmap bmp = null;
		float bmp_y = 0;
		// drawIcon に渡す配置フラグ
		int gravity = 0;

		ImageCache ic = ImageCache.getInstance();
		switch (kind) {
		case KIND_HEADER:
		// Any kind other than KIND_FOOTER, including unknown values, draws the header image.
		default:
			bmp = ic.getBitmap(R.drawable.table_menu01_t02);
			gravity = 257;
			break;
		case KIND_FOOTER:
			bmp = ic.getBitmap(R.drawable.table_menu01_u03);
			// The footer is anchored at the canvas bottom edge (y = h), while the header stays at
			// y = 0.
			bmp_y = h;
			gravity = 258;
			break;
		}
		// The image is centred horizontally at x, and the unscaled base sizes are passed alongside
		// the scaled coordinates.
		drawIcon(canvas, bmp, gravity, x, bmp_y, BASE_W, IMG_BASE_H);
	}
}

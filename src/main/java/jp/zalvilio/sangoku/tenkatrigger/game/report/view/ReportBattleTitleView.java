/*
 * Draws a single list title bitmap as the background header of the battle report list. The bitmap
 * is fetched from the shared image cache on each attach, and the reference is dropped on detach.
 * onDraw places it at x 52 base units times the display scale, with y set to the view height, at a
 * size of 160 by 72 base units.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 戦闘報告List用背景
 *
 */
public class ReportBattleTitleView extends MyView
{
	/////////////////////////////////
	// Variable
	/////////////////////////////////
	private Bitmap mTitle;

	public ReportBattleTitleView(Context context) {
		super(context);
	}

	public ReportBattleTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReportBattleTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mTitle = null;
	}

	/**
	 * 画像セット
	 */
	private void loadImage(){
		// The image is fetched on attach rather than in the constructor, so a reattached view gets
		// it again after onDetachedFromWindow nulls it.
		mTitle = ImageCache.getInstance().getBitmap(R.drawable.ic_kos_list);
	}

	/**
	 * 描画
	 */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float mScale = getDisplayScale();
        float x = 0;										// X座標
        // y is the full view height, so the bitmap is positioned against the bottom edge of the
        // view.
        float y = height;									// Y座標
        // ヘッダ
        x = 52 * mScale;
        drawIcon(canvas, mTitle, 274, x, y,
        		160, 72); 	// アイコン
    }
}

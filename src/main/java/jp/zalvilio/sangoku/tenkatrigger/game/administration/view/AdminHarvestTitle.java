/*
 * Renders the harvest result heading as one bitmap sized from the display scale. drawContent gives
 * the view a list layout height of 72 base units and then calls createImage. createImage paints a
 * background, a title plate, the title text and two side icons onto a canvas of 600 by 72 base
 * units. The plate is a centre strip with two end caps. Each piece is placed at a fraction of the
 * width, so the layout keeps its proportions at any scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * 収穫結果タイトルView.
 *
 */
public class AdminHarvestTitle extends MyImageView {
	/** 表示基準幅. */
	private static final float BASE_W = 600f;
	/** 表示基準高さ. */
	public static final float BASE_H = 72f;
	/** アイコン左X. */
	private static final float ICON_LX = 0.24666667f;
	/** アイコン右X. */
	private static final float ICON_RX = 0.75333333f;
	/** タイトル文字左X. */
	private static final float TITLE_LX = 0.20833333f;
	/** タイトル文字右X. */
	private static final float TITLE_RX = 0.79166667f;
	/** タイトル文字Y. */
	private static final float TITLE_CY = 0.07f;
	/** タイトル文字サイズ. */
	private static final float TITLE_SIZE = 0.06666667f;
	/** タイトル. */
	private static final String TITLE = "収穫結果";

	/** {@inheritDoc} */
	public AdminHarvestTitle(Context context) {
		super(context);
	}
	/** {@inheritDoc} */
	public AdminHarvestTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/** {@inheritDoc} */
	public AdminHarvestTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/** {@inheritDoc} */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
	/** {@inheritDoc} */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
	/**
	 * 画像作成
	 */
    private void createImage() {
    	// Both pixel sizes are the base size times the display scale, so at a scale of 1.5 the
    	// canvas is 900 by 108.
    	float scale = ScreenManager.getInstance().getDisplayScale();
        int w = Math.round(BASE_W * scale);
        int h = Math.round(BASE_H * scale);
        Canvas canvas = createCanvas(w, h, Bitmap.Config.ARGB_8888);
        // When createCanvas gives null, nothing is painted.
        if (canvas != null) {
            ImageCache cache = ImageCache.getInstance();

            // タイトル
	        {
	        	Bitmap tmpbg = cache.getBitmap(R.drawable.table_menu01_m02);
	        	float x = w * 0.5f;
	        	float y = h * 0.5f;
	            drawIcon(canvas, tmpbg, 256, x, y, BASE_W, 96f);

	        	Bitmap left = cache.getBitmap(R.drawable.fr_10_1);
	        	Bitmap center = cache.getBitmap(R.drawable.fr_10_2);
	        	Bitmap right = cache.getBitmap(R.drawable.fr_10_3);
	        	Bitmap icon_l = cache.getBitmap(R.drawable.ic_title_harvest01);
	        	Bitmap icon_r = cache.getBitmap(R.drawable.ic_title_harvest02);

	        	x = w * 0.5f;
	        	// The plate row is placed by width, not height: 0.07 of 900 puts it at y 63.
	        	y = TITLE_CY * w;
	        	// Later draws paint over earlier ones, so the centre strip goes first and the
	        	// caps, text and side icons land on top of it; the strip is 310 base units
	        	// narrower than the full width.
	        	drawIcon(canvas, center, 256, x, y, BASE_W - 310f, 56f);

	        	x = w * TITLE_LX;
	        	drawIcon(canvas, left, 272, x, y, 32f, 56f);
	        	x = w * TITLE_RX;
	        	drawIcon(canvas, right, 288, x, y, 32f, 56f);
        		x = 0.5f * w;
        		// Text size also follows the width, so 0.0667 of 900 gives 60.
        		float size = TITLE_SIZE * w;
	        	drawText(canvas, TITLE, 0, x, y, size, Color.BLACK);
	        	x = w * ICON_LX;
	            drawIcon(canvas, icon_l, 272, x, y, 64f, 56f);
	        	x = w * ICON_RX;
	            drawIcon(canvas, icon_r, 288, x, y, 64f, 56f);
	        }
        }
    }

    /**
     * コンテンツ描画
     */
    public void drawContent() {
    	float scale = ScreenManager.getInstance().getDisplayScale();
    	int height = Math.round(BASE_H * scale);

    	if (getLayoutParams() == null) {
    		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    	}
		// The height must be set before the image is built. If no layout params exist yet, list
		// params matching the parent width are created first so this assignment has a target.
		getLayoutParams().height = height;

		// 画像作成
		createImage();
    }
}

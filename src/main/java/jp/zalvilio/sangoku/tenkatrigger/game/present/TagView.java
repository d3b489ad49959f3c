/*
 * Renders a title bar into a bitmap sized from the view's layout params: the two frame halves
 * centred, then an icon at the left edge, then the title in white. drawContent rebuilds the whole
 * image on each call and must run after layout params are assigned, since their width and height
 * size the canvas; the drawing itself goes through the MyImageView helpers createCanvas, drawIcon
 * and drawText.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * バーテキストビュー
 */
public class TagView extends MyImageView {
    
    private static final float TITLE_SIZE = 0.0766f;	//タグの中央の定義済みのタイトルサイズ
    private static final float BASE_BG_H = 74f;	//定義済みの高さ
    private static final float BASE_IC_H = 80f;	//定義済みのアイコンのサイズ
    /**
     * These are static, so every TagView shares them; while a value is 0 or less, drawContent uses
     * BASE_IC_H (80) for both the icon size and the title offset.
     */
    private static float ic_w = 0, ic_h = 0;//アイコンの幅高さ

	/**
	 * コンストラクタ
	 * @param context
	 */
    public TagView(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public TagView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TagView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 *　表示内容の更新
	 * @param title
	 * @param icon
	 * @param base_w
	 * @param base_h
	 */
    public void drawContent(final String title, final int icon, final float base_w, final float base_h) {
        final float width = getLayoutParams().width;
        final float height = getLayoutParams().height;

        Canvas canvas = createCanvas((int)width, (int)height,
                Bitmap.Config.ARGB_4444);
        // If no canvas can be created, the method returns without drawing anything.
        if (canvas == null) {
            return;
        }

        final ImageCache cache = ImageCache.getInstance();
        final Bitmap left = cache.getBitmap(R.drawable.fr_title01_1);
        final Bitmap right = cache.getBitmap(R.drawable.fr_title01_2);
        if (left != null && right != null) {
        	final float cy = 0.5f * height;
        	// The right piece is a fixed 160 wide and the left piece takes the rest of base_w plus
        	// 1; for example, base_w 640 gives left 481 and right 160.
        	final float left_w = base_w - 80f * 2f + 1f;
        	final float right_w = 80f * 2f;
        	final float cx = 0.5f * width;
            drawIcon(canvas, left, 288, cx, cy, left_w, BASE_BG_H);
            drawIcon(canvas, right, 272, cx, cy, right_w, BASE_BG_H);
        }

        final Bitmap img_icon = cache.getBitmap(icon);
        if (img_icon != null) {
        	final float w = 0f < ic_w ? ic_w : BASE_IC_H;
        	final float h = 0f < ic_h ? ic_h : BASE_IC_H;
            final float cy = 0.5f * height;
            drawIcon(canvas, img_icon, 272, 0, cy, w, h);
        }

        if (title != null) {
        	final float w = 0f < ic_w ? ic_w : BASE_IC_H;
            // The title starts past the icon, with base units scaled to pixels: width 640, base_w
            // 640 and icon width 80 give dx 80. The font size is 7.66% of the width, about 49 for
            // 640.
            final float dx = width * w / base_w;
            final float cy = 0.5f * height;
            final float size = width * TITLE_SIZE;
            drawText(canvas, title, 16, dx, cy, size, Color.WHITE);
        }
    }
}

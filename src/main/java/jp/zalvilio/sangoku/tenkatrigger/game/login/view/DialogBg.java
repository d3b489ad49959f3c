/*
 * Builds a dialog frame bitmap from three cached slices (a top strip, a stretched middle and a
 * bottom strip) and shows it as this view's image.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * ダイアログ背景
 * 中央に表示コンテンツを設定
 */
public class DialogBg extends MyImageView {

    private static final String TITLE = "お知らせ";
    private static final float SIDE_H = 64F; // 上下の画像の高さ
    static final char NEWLINE_CHARACTER = '\n';

    public DialogBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public DialogBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DialogBg(Context context) {
        super(context);
    }
    /**
     * The layout size sets the bitmap size and the centring point, while w and h set the size of
     * the frame drawn inside it. The top and bottom slices are passed y values of 0 and height.
     */
    public void drawContent(float w, float h) {
        final float width = getLayoutParams().width;
        final float height = getLayoutParams().height;

        int img_width = getLayoutParams().width;
        int img_height = getLayoutParams().height;

        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes get a bitmap;
        // otherwise the current image is left as it is.
        if ( 0<img_width && 0<img_height ) {
            Bitmap bmp = null;
            bmp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_4444);
            ImageCache imgCache = ImageCache.getInstance();
            Bitmap top    = imgCache.getBitmap(R.drawable.dialogwindow01);
            Bitmap mid    = imgCache.getBitmap(R.drawable.dialogwindow02);
            Bitmap bottom = imgCache.getBitmap(R.drawable.dialogwindow03);

            Canvas canvas = new Canvas(bmp);

            final float COEFFICIENT1 = 0.5F;

            final float toCenterY = (height * COEFFICIENT1);
            final float toCenterX = (width * COEFFICIENT1);

            // The middle height leaves room for both SIDE_H strips: h = 400 gives 400 − 128 = 272.
            // With h under 128 the value is negative.
            float mid_height = h - (SIDE_H * 2F);
            drawIcon(canvas, mid, 256,       toCenterX, toCenterY, w, mid_height);
            drawIcon(canvas, top, 257, toCenterX, 0.0F, w, SIDE_H);
            drawIcon(canvas, bottom, 258, toCenterX, height, w, SIDE_H);
            setImageBitmap(bmp);
        }
    }
}

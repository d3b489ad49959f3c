/*
 * Renders a character name plate into an image. draw sizes a canvas from the layout parameters,
 * draws the background frame bitmap centred horizontally at the top, then draws the name and a
 * smaller second line over it in black. Every constructor calls init, which makes the shared text
 * paint bold.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * 新キャラクターの名前プレート
 *
 */
public class NewCharacterNamePlate extends MyImageView {

    // 画像一個分のサイズ
    public static final int WIDTH = 318;
    public static final int HEIGHT = 96;

    public NewCharacterNamePlate(Context context) {
        super(context);
        init();
    }

    /**
     * constructor
     */
    public NewCharacterNamePlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * constructor
     */
    public NewCharacterNamePlate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        getTextPaint().setFakeBoldText(true);
    }

    /**
     * 描画
     */
    public void draw(String name, String r_name) {
        float width = getLayoutParams().width;
        float height = getLayoutParams().height;
        // Layout params must already be set; if createCanvas returns null, nothing is drawn.
        Canvas c = createCanvas((int) width, (int) height, Bitmap.Config.RGB_565);
        if (c != null) {
            // 背景フレーム
            Bitmap bmp = ImageCache.getInstance().getBitmap(R.drawable.fr_balloons07_2);
            if (bmp != null) {
                drawIcon(c, bmp, 257, width * 0.5f, 0f, WIDTH, HEIGHT);
            }
            float ds = getDisplayScale();
            if (name != null)
                drawText(c, name, 256, width * 0.5f, 58 * ds, 36f, 0xFF000000);
            if (r_name != null)
                drawText(c, r_name, 256, width * 0.5f, 26 * ds, 18f, 0xFF000000);
        }
    }
}

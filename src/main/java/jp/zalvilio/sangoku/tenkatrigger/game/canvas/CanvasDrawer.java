package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Paint;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;

/**
 * 描画基底クラス
 */
public class CanvasDrawer {
    /**
     * コンストラクタ
     */
    public CanvasDrawer() {
    }

    /**
     * target_w の幅に収まる倍率を返す
     * @param md
     * @param text
     * @param txt_size
     * @param target_w
     * @return
     */
    public static float fixedScale(MyDraw md, String text, int txt_size, int target_w) {
        // Returns 1.0 when the text already fits. Otherwise it returns target_w / textWidth, so
        // the text width times the result equals target_w. For example, 300 px of text in 240 px
        // gives 0.8.
        float scale = 1.0f;
        Paint paint = md.getTextPaint();
        // This changes the text size on md's own text paint, and the paint keeps txt_size after
        // the call.
        paint.setTextSize(txt_size);
        // テキストの幅
        float textWidth = paint.measureText(text);
        if (textWidth >= target_w) {
            scale *= (target_w / textWidth);
        }
        return scale;
    }

} // end of CanvasDrawer

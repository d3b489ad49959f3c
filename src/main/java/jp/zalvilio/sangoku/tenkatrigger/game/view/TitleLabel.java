/*
 * Draws a dialog title bar into a bitmap and sets it as this view's image. Each Type supplies an
 * icon resource, the title text and the icon's display size. drawContent layers a dark shape
 * behind the text area, then the icon at the left edge, then white title text placed either after
 * the icon or centred. Nothing is drawn for a null type or a non-positive layout size.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * 各ダイアログタイトルラベル
 */

public class TitleLabel extends MyImageView {
    /**
     * タイトル用サイズ
     */
    private static final float TITLE_SIZE = 20f;
    /**
     * タイトル表示位置
     */
    private static final float TITLE_X = 0.2385f;

    /**
     * 描画するタイトルの種類
     */
    // 後ろの数値はアイコンのwidth、heightを指定
    public enum Type {
        /**
         * The last two numbers are the icon's drawn width and height, separate from the bitmap's
         * own pixel size.
         */
        FIELD_ENEMY(1, R.drawable.ic_vs01, "主な出現武将", 60, 48),
        FIELD_CONDITION(2, R.drawable.ic_bf_torofi, "Sランク達成条件", 44, 44),
        FIELD_RULE(3, R.drawable.ic_rule02, "出陣条件", 44, 44),
        ;

        int value;
        /**
         * アイコンリソース
         */
        int icon;
        /**
         * タイトルテキスト
         */
        String title;
        /**
         * アイコンの表示サイズw
         */
        int width;
        /**
         * アイコンの表示サイズh
         */
        int height;

        private Type(int value, int resId, String title, int width, int height) {
            this.value = value;
            this.icon = resId;
            this.title = title;
            this.width = width;
            this.height = height;
        }
    }

    public TitleLabel(Context context) {
        super(context);
        setParams();
    }

    public TitleLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setParams();
    }

    public TitleLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setParams();
    }

    void setParams() {
    }

    /**
     * タイトルの描画
     */
    public void drawContent(Type t) {
        // Defaults to left-aligned text after the icon.
        drawContent(t, false);
    }

    /**
     * タイトルの描画
     *
     * @param isCenteringTitle タイトルテキストを中央に表示する
     */
    public void drawContent(Type t, boolean isCenteringTitle) {
        if (t != null) {
            float width = getLayoutParams().width;
            float height = getLayoutParams().height;
            int w = (int) width;
            int h = (int) height;

            if (w > 0 && h > 0) {
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(b);

                float ds = getDisplayScale();

                ImageCache cache = ImageCache.getInstance();

                Bitmap icon = cache.getBitmap(t.icon);

                // アイコンの後ろのテキスト部分の背景
                if (icon != null) {
                    // The backdrop starts at half the icon bitmap's pixel width, not t.width, so
                    // it sits partly behind the icon. A 120 px bitmap gives x 60 and a backdrop
                    // width-60 wide and 34 × display scale tall, vertically centred on cy with
                    // anchor 16.
                    float x = icon.getWidth() * HALF_SCALE;
                    float y = 34f * ds;

                    float cy = height * HALF_SCALE;
                    Resources res = getResources();
                    Drawable shape_bg_black = res.getDrawable(R.drawable.shape_title_bg_black);
                    drawShape(c, shape_bg_black, 16, x, cy, width - x, y);
                }

                // アイコンの描画
                if (icon != null) {
                    float y = height * HALF_SCALE;
                    // Drawn after the backdrop, so the icon covers the backdrop's left end.
                    drawIcon(c, icon, 272, 0f, y, t.width, t.height);
                }

                // タイトルテキストの描画
                String title = t.title;
                if (title != null) {
                    int gravity;
                    float x;

                    float y = height * HALF_SCALE;

                    if (isCenteringTitle) {
                        gravity = 256;
                        x = width * HALF_SCALE;
                    } else {
                        gravity = 272;
                        // Left-aligned text starts at 23.85% of the width, e.g. x 95.4 for a 400
                        // px label.
                        x = TITLE_X * width;
                    }
                    drawText(c, title, gravity, x, y, TITLE_SIZE, 0xFFFFFFFF);
                }
                // Each call makes a new ARGB_4444 bitmap, which replaces the previous image.
                setImageBitmap(b);
            }
        }
    }
}

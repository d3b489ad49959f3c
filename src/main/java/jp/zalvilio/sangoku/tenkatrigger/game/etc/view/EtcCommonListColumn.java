/*
 * Draws one row of a generic list: a shared background bitmap and a single black title line.
 * Titles longer than TEXT_LEN_MAX characters are measured and shrunk to fit TEXT_W_MAX. setDisable
 * darkens the drawn row.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

/**
 * タイトル文字列を表示する汎用リストの行ビュー
 */
public class EtcCommonListColumn extends BambooView{

    private static final float TITLE_X = 70.0f; // タイトル文字列座標

    private static final float TEXT_SIZE = 32.0f;

    /**
     * Only titles longer than this many characters are measured for shrinking. Shorter ones always
     * use the full size.
     */
    private static final int TEXT_LEN_MAX = 15;
    private static final int TEXT_W_MAX = 486;

    private Bitmap bg;
    private String strTitle;

    private boolean isDisable;

    public EtcCommonListColumn(Context context){
        super(context);
        loadBitmap();
    }

    public EtcCommonListColumn(Context context, AttributeSet attrs){
        super(context, attrs);
        loadBitmap();
    }

    public EtcCommonListColumn(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        loadBitmap();
    }

    private void loadBitmap(){
        ImageCache ic = ImageCache.getInstance();
        bg = ic.getBitmap(R.drawable.senkyo_table_m01);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if(bg != null){
            drawBackground(canvas, bg);
        }

        String msg = strTitle;
        if(msg != null){
            float dx = 0;
            float dy = 0;
            float size = TEXT_SIZE;
            float ds = getDisplayScale();
            dx = TITLE_X * ds;
            dy = height * 0.5f;

            // The scale factor is applied here, before any shrink ratio is multiplied in.
            size *= ds;
            // 長い文字列は最大幅に収まるよう縮小
            if(msg.length() > TEXT_LEN_MAX){
                Paint tp = getTextPaint();
                // Measures at the unscaled size so the width compares directly with the unscaled
                // TEXT_W_MAX. For example, a width of 540 at size 32 gives a factor of 486 / 540 =
                // 0.9, or 28.8 × ds.
                tp.setTextSize(TEXT_SIZE);
                float len = tp.measureText(msg);
                if(TEXT_W_MAX < len){
                    size *= TEXT_W_MAX / len;
                }
            }
            drawText(canvas, msg, 16, dx, dy, size, Color.BLACK);

            if(isDisable){
                // SRC_ATOP darkens only pixels already drawn, so the dim covers the background and
                // title, not transparent areas. It is applied only when a title is set.
                canvas.drawColor(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void setDisable(boolean isDisable){
        this.isDisable = isDisable;
    }

    public void setTitle(String strTitle){
        this.strTitle = strTitle;
    }
}

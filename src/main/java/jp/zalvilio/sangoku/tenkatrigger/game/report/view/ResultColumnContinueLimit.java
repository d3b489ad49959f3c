/*
 * Draws a panel showing how long a continued sortie stays possible, counting down to one day after
 * the stored end time. Once less than a minute is left, it shows a time-out text instead. A
 * SchedulingHandler created on attach with a 1000 ms interval calls invalidate from its callback,
 * so onDraw recomputes the remaining time from the clock. The handler is stopped and released on
 * detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 出陣制限カラムの描画クラス.
 */
public class ResultColumnContinueLimit extends MyView {
    private static final String    STR_LIMIT_TITLE = "出陣可能時間";
    private static final String    STR_LIMIT_OVER = "時間切れ";

    static final float    BASE_W = 640;
    static final float    BASE_H = 132;

    // カウントタイマ.
    private SchedulingHandler    mSHandler;

    /**
     * Time text parsed by Utility.getTime; while it stays null, as it does until setLimitRestTime
     * is called, the time-out text is shown.
     */
    private String    mEndTime;
    
    /**
     * Reused on each draw and cleared with setLength(0) before the countdown text is built.
     */
    private final    StringBuilder mSb = new StringBuilder();

    public ResultColumnContinueLimit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResultColumnContinueLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultColumnContinueLimit(Context context) {
        super(context);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setParams();
        loadImage();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Stopping the handler ends the redraw callbacks; a later attach creates a fresh handler.
        if (mSHandler != null) {
            mSHandler.stop();
            mSHandler = null;
        }
    }
    
    private void setParams() {
        mSHandler = new SchedulingHandler();
        mSHandler.start(1000, new SchedulingHandler.ICallback() {
            
            @Override
            public void execFunc() {
                invalidate();
            }
        });
    }
    
    private void loadImage() {
    }
    
    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        
        // Fetched from the cache on every draw and stretched to the full view size.
        Bitmap bg = ImageCache.getInstance().getBitmap(R.drawable.senkyo_table_m01);
        if (bg != null) {
            drawIcon(canvas, bg, 1297, 0, 0, width, height);
        }
        
        // カウントダウン表示.
        long rest_time_ms = 0;
        if (mEndTime != null) {
            long cur_time = Utility.getCurrentTime();
            // Remaining ms is one day minus the time elapsed since mEndTime: 90 minutes elapsed
            // gives 81000000 ms, which is 1350 minutes.
            rest_time_ms = (86400000L - (cur_time - Utility.getTime(mEndTime)));
        }
        
        // 単位変換.
        long rest_time_min;
        
        String strLimit;
        rest_time_min = (int)(rest_time_ms / 60000L); // 分単位.

        // Zero or less (under one full minute left, or no end time set) shows STR_LIMIT_OVER.
        if (rest_time_min > 0) {
            // hh:mm時間表記にする.
            int min, hour;
            int mm0, mm1;
            int hh0, hh1;
            
            min = (int)(rest_time_min % 60);
            hour = (int)(rest_time_min / 60);
            
            // Splitting each value into digits zero-pads it: 1350 minutes gives hour 22 and min
            // 30, text 残り22:30, while 65 minutes gives 残り01:05.
            mm0 = min % 10;
            mm1 = min / 10;
            
            hh0 = hour % 10;
            hh1 = hour / 10;
            
            mSb.setLength(0);
            mSb.append("残り");
            mSb.append(hh1);
            mSb.append(hh0);
            mSb.append(":");
            mSb.append(mm1);
            mSb.append(mm0);
            
            strLimit = mSb.toString();
        } else {
            strLimit = STR_LIMIT_OVER;
        }
        
        // 描画座標.
        float ds = getDisplayScale();

        // 上側の文字(固定部分).
        drawText(canvas, STR_LIMIT_TITLE, 16, (112 * ds), (28 * ds), (28 * ds), Color.BLACK);
        
        // カウンタ部分.
        drawText(canvas, strLimit, 16, (314 * ds), (28 * ds), (28 * ds), Color.BLACK);
    }
    
    /**
     * 時間文字列を保存
     * @param sortie_end_time
     */
    public void setLimitRestTime(String sortie_end_time) {
        // Takes effect on the next redraw; nothing is invalidated here.
        mEndTime = sortie_end_time;
    }
}

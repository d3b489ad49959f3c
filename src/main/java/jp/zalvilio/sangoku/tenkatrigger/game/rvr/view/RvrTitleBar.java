package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 戦況表示 "戦  況"タイトル
 */
public class RvrTitleBar extends MyView {
    private static final String TAG = RvrTitleBar.class.getSimpleName();

    public static final int BASE_W = 640;
    public static final int BASE_H = 70;

    /**
     * Flag value passed unchanged to drawText.
     */
    private static final int	FLAG_CCT	= 256;

    private static final int TITLE_SIZE = 34;

    private static final String STR_TITLE_SENKYO = "戦　況";

    public RvrTitleBar(Context context) {
        super(context);
    }

    public RvrTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RvrTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bold text is set on attach, before the first onDraw.
        setParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setParams() {
        getTextPaint().setFakeBoldText(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float tx,ty;

        float ds = getDisplayScale();

        // The horizontal position uses the view's width field as it is, while the vertical
        // position is scaled by ds.
        tx = 0.5f * width;
        ty = 30f * ds;
        drawText(canvas, STR_TITLE_SENKYO, FLAG_CCT, tx, ty, TITLE_SIZE, Color.WHITE);
    }
}

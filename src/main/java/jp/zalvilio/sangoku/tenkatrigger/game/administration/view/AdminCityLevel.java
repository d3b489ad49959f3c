/*
 * Button that shows a city-rank icon drawn into its own 128 by 128 canvas from a UserAdminInfo.
 * setUserAdminInfo creates the canvas, draws once and stores the info. Each onDraw then redraws
 * the icon and schedules another redraw 20 ms later, so the icon keeps refreshing until
 * onDetachedFromWindow clears the info.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCityRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;

public class AdminCityLevel extends NoticeButton {
    public static final int BASE_W = 128;
    public static final int BASE_H = 128;
    private static final int INTERVAL = 20;
    /**
     * One drawer shared by every instance of this view.
     */
    private static final CDCityRankIcon sCdcr = new CDCityRankIcon();
    private UserAdminInfo mInfo;

    public AdminCityLevel(Context context) {
        super(context);
    }

    public AdminCityLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdminCityLevel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the info stops the redraw loop in onDraw once the view is detached.
        mInfo = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // まずはアイコン描画
        if(mInfo != null) {
            Canvas c = getCanvas();
            if(c != null) {
                drawIcon(c, mInfo);
                // Re-posts a redraw on every frame while info is set and a canvas exists.
                postInvalidateDelayed(INTERVAL);
            }
        }
    }

    public void setUserAdminInfo(UserAdminInfo info) {
        // キャンバス作成
        Canvas c = createCanvas(BASE_W, BASE_H);
        // 一旦描画しておく
        drawIcon(c, info);
        // UserAdminInfo設定
        mInfo = info;
    }

    private void drawIcon(Canvas c, UserAdminInfo info) {
        getDrawer().drawClear(c);
        // Centre of the 128 by 128 canvas, (64, 64).
        final float DX = BASE_W * 0.5f;
        final float DY = BASE_H * 0.5f;
        sCdcr.drawCityRank(c, DX, DY, BASE_W, BASE_H, info);
    }
}

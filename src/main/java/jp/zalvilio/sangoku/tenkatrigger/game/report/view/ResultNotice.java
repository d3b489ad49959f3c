/*
 * Shows warning rows for conditions read from UserManager, pre-rendered into an offscreen bitmap.
 * updateNotice checks each entry of NOTICE_TBL and resizes the view through LayoutUtil to fit the
 * active count. It then draws table rows, a bar, an icon and a message for each active notice into
 * mBg, and onDraw only copies mBg to the screen. Nothing is built on attach, and detaching
 * recycles mBg, so updateNotice must run after each attach for anything to show.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ResultNotice extends MyView {

    public static final String TAG = ResultNotice.class.getSimpleName();
    private static final int MESSAGE_SIZE = 21;

    /**
     * Each notice carries its kind, icon resource and message; kind must equal a KIND_ constant
     * handled in checkNotice, or the notice is never shown.
     */
    enum Notice {
        // 進軍中の兵糧ゼロの警告
        PROV_ZERO(0, R.drawable.ic_sen2_costzero01, "進軍中に兵糧ゼロ 特技使用不可・兵数減"),
        ;
        
        Notice(int kind, int icon_res_id, String message) {
            this.kind = kind;
            this.icon_res_id = icon_res_id;
            this.message = message;
        }
        private int kind;
        private int icon_res_id;
        private String message;
    }
    /** 同じような色んな警告を増やす場合のテーブル */
    private static final Notice[] NOTICE_TBL = {
        Notice.PROV_ZERO,
        };
    /**
     * Matches PROV_ZERO's kind value and selects its branch in checkNotice.
     */
    private static final int KIND_PROV_ZERO = 0;
    
    private static final int KIND_NUM = 1;

    private static final int ICON_SIZE = 44;
    
    public static final float BASE_W = 600;
    public static final float COLUMN_H = 96;
    
    private static final int FLAG_CC = 1280;
    private static final int FLAG_LC = 1296;
    private static final int FLAG_RC = 1312;

    private Bitmap mBg;
    /**
     * Number of active notices from the last updateNotice; onDraw stretches mBg to this many
     * 96-high rows.
     */
    private int mColumnCnt = 0;
    
    public ResultNotice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResultNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultNotice(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBg != null) {
            Utility.recycleBitmap(mBg);
            mBg = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Canvasに背景を描画する
        if (mBg != null) {
            // Target height is the notice count times 96, so one notice draws 96 high.
            final float target_h = mColumnCnt * COLUMN_H;
            final float cx = width * 0.5f;
            drawIcon(canvas, mBg, 257, cx, 0, BASE_W, target_h);
        }
    }
    
    public int getColumnCnt() {
        return mColumnCnt;
    }
    
    public void updateNotice() {
        final ArrayList<Notice> notice_list = new ArrayList<Notice>();
        // Table order decides the top-to-bottom order in which the notices are drawn.
        for (Notice n : NOTICE_TBL) {
            if (checkNotice(n)) {
                notice_list.add(n);
            }
        }
        final int column_cnt = notice_list.size();
        mColumnCnt = column_cnt;
        
        // This is integer division: one or two notices give 96 and three give 192, so each 96-high
        // row holds up to two 44-spaced bars.
        final int totalH = (int) ((column_cnt + 1) / 2 * COLUMN_H);
        LayoutUtil.setLayoutParams(this, (int)BASE_W, totalH, 0, 0, 0, 0, null);
        // With no active notice the view is sized to zero height and no bitmap is built.
        if (column_cnt == 0) return;
        
        final Canvas canvas = createCanvas((int)BASE_W, totalH);
        if (canvas == null) return;
        
        drawClear(canvas);
        
        final ImageCache cache = ImageCache.getInstance();
        final Bitmap bg = cache.getBitmap(R.drawable.senkyo_table_m01);
        
        final int addy = (int)COLUMN_H;
        int cx = (int)(BASE_W / 2);
        int cy = addy / 2;
        for (int y=0; y<column_cnt; y++) {
            drawIcon(canvas, bg, FLAG_CC, cx, cy, BASE_W, COLUMN_H);
            cy += addy;
        }
        final Bitmap bar_l = cache.getBitmap(R.drawable.fr_warning01_1);
        final Bitmap bar_c = cache.getBitmap(R.drawable.fr_warning01_2);
        final Bitmap bar_r = cache.getBitmap(R.drawable.fr_warning01_3);
        final float margin = 64;
        // ICON_SIZE / 2 is the integer 22, so the icon centre is at x 86 and the text starts at x
        // 120.
        final float icon_x_l = margin + ICON_SIZE / 2;
        
        final float text_x = icon_x_l + 34;
        
        // The first bar is centred at y 27 and each next one sits 44 lower, giving 27 and 71 for
        // two notices.
        cy = 27;
        final int addy2 = ICON_SIZE;
        for (Notice n : notice_list) {
            drawBaseBar(canvas, bar_l, bar_c, bar_r, cy);
            final Bitmap im = cache.getBitmap(n.icon_res_id);
            drawIcon(canvas, im, FLAG_CC, icon_x_l, cy, ICON_SIZE, ICON_SIZE);
            drawText(canvas, n.message, FLAG_LC, text_x, cy, MESSAGE_SIZE, Color.BLACK);
            cy += addy2;
        }
        // Requests a redraw so onDraw shows the newly built bitmap.
        invalidate();
    }

    private void drawBaseBar(Canvas c, Bitmap bmL, Bitmap bmC, Bitmap bmR, int cy) {
        final float bar_w = 490;
        final float bar_h = 36;

        // The centre strip spans x 55 to 545 around 300, and the 16-wide end caps anchored at 49
        // and 552 close it off.
        drawIcon(c, bmC, FLAG_CC, BASE_W / 2, cy, bar_w, bar_h);
        drawIcon(c, bmL, FLAG_LC, 49, cy, 16, bar_h);
        drawIcon(c, bmR, FLAG_RC, 552, cy, 16, bar_h);
    }

    private Canvas createCanvas(int w, int h) {
        Canvas canvas = null;
        // Non-positive sizes return null without touching mBg; otherwise the new bitmap replaces
        // mBg and becomes what onDraw shows.
        if (w > 0 && h > 0) {
            final Bitmap bmp = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            mBg = bmp;
            canvas = new Canvas(mBg);
        }
        return canvas;
    }

    private boolean checkNotice(Notice n) {
        boolean ret = false;
        final UserManager userMan = UserManager.getInstance();
        switch (n.kind) {
            case KIND_PROV_ZERO:
            {
                final int prov = userMan.getResultProv();
                // A result provision of zero or less raises the warning; kinds without a case
                // always return false.
                ret = prov <= 0;
            }
            break;
            default:
        }
        return ret;
    }
}

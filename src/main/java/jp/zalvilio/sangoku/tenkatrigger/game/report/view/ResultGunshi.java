/*
 * Builds a 600x288 background bitmap on each attach and draws a word-wrapped tip message over it,
 * clipped to the text window. onAttachedToWindow calls loadImage, which draws three table rows, a
 * nine-piece text window, a title bar, a character icon and the title text into bg. setTips splits
 * the message into lines and picks a text size so the widest line fits TEXT_FRAME_W. onDraw draws
 * bg, then each stored line under a clip scaled by getDisplayScale. Detaching recycles bg and
 * empties the lines, so setTips has to be called again after the view is reattached.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class ResultGunshi extends MyView {
    /**
     * Width in base units that the widest line may take at TEXT_BASE_SIZE; setTips shrinks the
     * text size in proportion when a line is wider.
     */
    private static final float TEXT_FRAME_W = 434f;
    /**
     * Characters per line passed to splitWrappingText: the minimum is used when the message has no
     * newline, the maximum when it has one.
     */
    private static final int LINE_CHAR_NUM_MIN = 19;
    private static final int LINE_CHAR_NUM_MAX = 24;

    private static final float TEXT_BASE_SIZE = 24f;
    /**
     * Vertical step between lines in base units, multiplied by the display scale in onDraw.
     */
    private static final float TEXT_DIST = 34f;
    
    /**
     * Clip rectangle for the text in base units, (80,90) to (524,252); lines start at TEXT_Y 104
     * and step 34, so the sixth line's anchor at y 274 lies below the clip bottom.
     */
    private static final int GUNW_LTX = 80;
    private static final int GUNW_LTY = 90;
    private static final int GUNW_RBX = 524;
    private static final int GUNW_RBY = 252;
    
    private static final float TEXT_X = 82;
    private static final float TEXT_Y = 104;

    private static final float TEXT_RX = TEXT_X + TEXT_FRAME_W;
    
    private static final int FLAG_CC = 1280;
    private static final int FLAG_LC = 1296;
    private static final int FLAG_LT = 1297;
    private static final int FLAG_LB = 1298;
    private static final int FLAG_RC = 1312;
    private static final int FLAG_RT = 1313;
    private static final int FLAG_RB = 1314;
    
    private static final String MSG_TITLE = "軍師くんからひとこと";
    
    static final float BASE_W = 640f;
    static final float BASE_H = 288f;
    
    static final float COLUMN_W = 600f;
    static final float COLUMN_H = BASE_H / 3;
    
    static final String TAG = "ResultColumnGunshi";
    
    /**
     * Wrapped lines of the current tip, filled by setTips and read by onDraw; an empty list draws
     * no text.
     */
    private final ArrayList<String> msgArray = new ArrayList<String>();
    /**
     * Base text size chosen by setTips, before display scaling; starts at TEXT_BASE_SIZE.
     */
    private float mTxtSize = TEXT_BASE_SIZE;
    /**
     * Offscreen background built by loadImage with Bitmap.createBitmap, which is why it is
     * recycled on detach.
     */
    private Bitmap bg;
    
    public ResultGunshi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResultGunshi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultGunshi(Context context) {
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
        // bg was created by this view rather than fetched from ImageCache, so it is recycled here;
        // loadImage builds a fresh one on the next attach.
        if (bg != null) {
            Utility.recycleBitmap(bg);
            bg = null;
        }
        msgArray.clear();
    }
    
    private void setParams() {
    }

    private void loadImage() {
        ImageCache cache = ImageCache.getInstance();
        // 生成
        bg = Bitmap.createBitmap((int)COLUMN_W, (int)BASE_H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);

        // 枠の描画
        Bitmap int_bg = cache.getBitmap(R.drawable.senkyo_table_m01);

        final float addy = 96;

        float dy = 0;
        
        // Rows land at y 0, 96 and 192.
        for (int y=0; y<3; y++) {
            drawIcon(canvas, int_bg, FLAG_LT, 0, dy, COLUMN_W, 96);
            dy += addy;
        }
        
        // テキスト背景の描画
        int r_id = R.drawable.fr_window03_1;
        Bitmap bm_grayL = cache.getBitmap(r_id);
        r_id = R.drawable.fr_window03_9;
        Bitmap bm_grayTop = cache.getBitmap(r_id);
        r_id = R.drawable.fr_window03_8;
        Bitmap bm_grayR = cache.getBitmap(r_id);
        
        r_id = R.drawable.fr_window03_2;
        Bitmap bm_grayL2 = cache.getBitmap(r_id);
        r_id = R.drawable.fr_window03_0;
        Bitmap bm_grayCenter = cache.getBitmap(r_id);
        r_id = R.drawable.fr_window03_7;
        Bitmap bm_grayR2 = cache.getBitmap(r_id);

        r_id = R.drawable.fr_window03_3;
        Bitmap bm_grayBtmL = cache.getBitmap(r_id);
        r_id = R.drawable.fr_window03_4;
        Bitmap bm_grayBtm = cache.getBitmap(r_id);
        r_id = R.drawable.fr_window03_6;
        Bitmap bm_grayBtmR = cache.getBitmap(r_id);

        // Window rows: the top edge spans y 67 to 99, the middle 99 to 240, and the 40-high bottom
        // edge ends at y 280.
        final float row1y = 67;
        final float row1h = 32;
        final float row2y = 99;
        final float row2h = 141;
        final float row3h = 40;
        // 下段は下端基準で描画する
        final float row3y = row2y + row2h + row3h;

        // Columns work out to col1x 64, col2x 96 and col3x 96 + 416 + 32 = 544, so the window
        // spans x 64 to 544.
        final float col1x = 0 + row1h * 2;
        final float col1w = row1h;
        final float col2x = col1x + col1w;
        final float col2w = 416;
        // 右列は右端基準で描画する
        final float col3x = col2x + col2w + col1w;
        final float col3w = row1h;
        
        // 中心
        drawIcon(canvas, bm_grayCenter, FLAG_LT, col2x, row2y, col2w, row2h);

        // 枠の描画
        
        // 左
        drawIcon(canvas, bm_grayL2, FLAG_LT, col1x, row2y, col1w, row2h);
        // 右
        drawIcon(canvas, bm_grayR2, FLAG_RT, col3x, row2y, col3w, row2h);
        // 上
        drawIcon(canvas, bm_grayTop, FLAG_LT, col2x, row1y, col2w, row1h);
        // 下
        drawIcon(canvas, bm_grayBtm, FLAG_LB, col2x, row3y, col2w, row3h);

        // 左上
        drawIcon(canvas, bm_grayL, FLAG_LT, col1x, row1y, col1w, row1h);
        // 左下
        drawIcon(canvas, bm_grayBtmL, FLAG_LB, col1x, row3y, col1w, row3h);
        // 右上
        drawIcon(canvas, bm_grayR, FLAG_RT, col3x, row1y, col3w, row1h);
        // 右下
        drawIcon(canvas, bm_grayBtmR, FLAG_RB, col3x, row3y, col3w, row3h);
        
        // タイトル背景描画
        r_id = R.drawable.fr_title_gunshi01_2;
        Bitmap bm_center = cache.getBitmap(r_id);
        r_id = R.drawable.fr_title_gunshi01_3;
        Bitmap bm_right = cache.getBitmap(r_id);
        float base_x = 122;
        
        float bar1w = 252;
        float bar2w = 48;

        // The title bar is two pieces side by side: a 252-wide centre starting at x 122 and a
        // 48-wide end starting at x 374, both at y 48.
        drawIcon(canvas, bm_center, FLAG_LC, base_x, 48, bar1w, 40);
        drawIcon(canvas, bm_right, FLAG_LC, base_x + bar1w, 48, bar2w, 40);

        // タイトル軍師くんの描画
        Bitmap gunsiimg = cache.getBitmap(R.drawable.ic_gunsi);
        float gunsix = 86;
        drawIcon(canvas, gunsiimg, FLAG_CC, gunsix, 48, 92, 86);
        
        // タイトル文字の描画
        drawText(canvas, MSG_TITLE, 16, 134, 48, 24, Color.WHITE);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        final long start_time = System.currentTimeMillis();
        super.onDraw(canvas);
        
        // 背景の描画
        if (bg != null) {
            float dx = width * 0.5f;
            drawIcon(canvas, bg, 257, dx, 0, COLUMN_W, BASE_H);
        }
        // テキストの描画
        if (!msgArray.isEmpty()) {
            final float ds = getDisplayScale();
            final float TXT_X = TEXT_X * ds;
            final float TXT_Y = TEXT_Y * ds;
            
            // The save/restore pair keeps the clip limited to the text lines, so it does not carry
            // over to later drawing on this canvas.
            final int save_flag = Canvas.CLIP_SAVE_FLAG;
            canvas.save(save_flag);
            canvas.clipRect(GUNW_LTX*ds, GUNW_LTY*ds, GUNW_RBX*ds, GUNW_RBY*ds);
            
            float dx = TXT_X;
            float dy = TXT_Y;
            
            final float dist_y = TEXT_DIST * ds;
            final float size = mTxtSize * ds;
            
            for (String text : msgArray) {
                drawText(canvas, text, FLAG_LC, dx, dy, size, Color.BLACK);
                dy += dist_y;
            }
            canvas.restore();
        }

        // Logs how long this draw took, measured from start_time.
        MyLog.DebugLog(TAG, "GunshiColumn onDraw time["
                + (System.currentTimeMillis() - start_time) + "ms]");
    }
    
    /**
     * 軍師くんからのひとこと文字列の設定
     * @param msg 軍師くんからのひとこと
     */
    public void setTips(String msg) {
        // Old lines are cleared first, so a null message leaves no text and the size falls back to
        // TEXT_BASE_SIZE.
        msgArray.clear();
        if (msg != null) {
            // 改行文字の存在チェック
            final boolean isStraight = msg.indexOf('\n') < 0 ? true : false;
            // テキストの表示形式によって文字数をわける
            final int maxCharNum = isStraight ? LINE_CHAR_NUM_MIN : LINE_CHAR_NUM_MAX;
            msgArray.addAll(MyDraw.splitWrappingText(msg, maxCharNum));
        }
        // サイズ調整
        float txt_size_def = TEXT_BASE_SIZE;
        // Every line is measured at the base size, which leaves this paint set to 24 after the
        // call.
        final Paint tp = getTextPaint();
        tp.setTextSize(txt_size_def);
        float max_width = 0;
        for (String text : msgArray) {
            final float w = tp.measureText(text);
            if (max_width < w) max_width = w;
        }

        // Scales the size by the overflow ratio. For example, a widest line of 496 gives 24 x 434
        // / 496 = 21, while lines within 434 keep size 24.
        if (max_width > TEXT_FRAME_W) {
            txt_size_def = txt_size_def * TEXT_FRAME_W / max_width;
        }

        mTxtSize = txt_size_def;
    }
}

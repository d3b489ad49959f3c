/*
 * Draws three rank-achievement lines below a title bar, each made of a trophy icon and a
 * definition text. setRankDefinition stores the texts. onDraw lays out two table rows and the
 * title bar from CDReportTitleColumn. For each rank it asks UserManager whether the rank is
 * cleared, which picks the lit or unlit trophy and the text colour. Text positions and size are
 * fractions of the view size, and fixedTextSize shrinks the size so the widest definition fits.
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
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ResultRankDefinition extends MyView {

    public static final String TAG = ResultRankDefinition.class.getSimpleName();

    static final int OFF = 0;
    static final int ON = 1;
    /**
     * Layout values are fractions: the text size and x positions are fractions of width, the line
     * start and spacing fractions of height.
     */
    private static final float TEXT_SIZE = 0.04f;
    /**
     * For a 288-high view the lines sit at y 121, 169 and 217, that is 0.42013889 x 288 with steps
     * of 0.16666667 x 288 = 48.
     */
    private static final float INFO_START_Y = 0.42013889f;
    private static final float INFO_DIST_Y = 0.16666667f;
    private static final float INFO_TEXT_X = 0.2f;
    private static final float INFO_ICON_X = 0.16f;
    
    static final float BASE_W = 600;
    static final float BASE_H = 288;
    
    private static final int TEXT_W_MAX = 434;
    
    private Bitmap bg;
    /**
     * Index OFF holds the unlit trophy and ON the lit one.
     */
    private final Bitmap[] torophy = new Bitmap[2];
    
    /**
     * One definition per rank, filled by setRankDefinition; null entries are skipped both when
     * sizing and when drawing.
     */
    private final String[] definitions = new String[3];
    private final CDReportTitleColumn mCdRtc = new CDReportTitleColumn();
    
    public ResultRankDefinition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResultRankDefinition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultRankDefinition(Context context) {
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
        // Only the references are dropped; these bitmaps come from ImageCache, and loadImage
        // fetches them again on the next attach.
        bg = null;
        for (int i=0; i<torophy.length; i++) {
            torophy[i] = null;
        }
    }
    
    private void setParams() {
    }

    private void loadImage() {
        ImageCache cache = ImageCache.getInstance();
        bg = cache.getBitmap(R.drawable.senkyo_table_m01);
        torophy[OFF] = cache.getBitmap(R.drawable.ic_achievement01_a);
        torophy[ON] = cache.getBitmap(R.drawable.ic_achievement01_b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        System.currentTimeMillis();
        final float ds = getDisplayScale();
        
        super.onDraw(canvas);
        
        // 背景
        final float h = BASE_H;
        // The loop starts at 1, so two rows are drawn at one and two thirds of the scaled BASE_H,
        // leaving the top third to the title bar.
        final float addy = h / 3 * ds;
        final float dx = width * 0.5f;
        float dy = addy;
        for (int y=1; y<3; y++) {
            drawIcon(canvas, bg, 257, dx, dy, BASE_W, BASE_H/3);
            dy += addy;
        }
        
        // タイトルバー
        float cx = width * 0.5f;
        mCdRtc.draw(canvas, cx, 0, CDReportTitleColumn.KIND.ACHIEVEMENT);
        // 文字情報
        final float iconx = width * INFO_ICON_X;
        final float ix = width * INFO_TEXT_X;

        final float iy = height * INFO_START_Y;
        final float idis = height * INFO_DIST_Y;
        final float size = width * TEXT_SIZE;
        final UserManager userMan = UserManager.getInstance();

        // テキストが横幅に収まるサイズにする
        final float TARGET_TXT_W = TEXT_W_MAX * ds;
        // One size serves all three lines, so the longest definition decides it.
        float txtsize = fixedTextSize(size, TARGET_TXT_W);

        dy = iy;
        for (int i=0; i<3; i++) {
            // Ranks are numbered 1 to 3, so index i asks for rank i + 1; any positive count means
            // cleared.
            final boolean is_achievement = userMan.getResultRankAchieveCleared(i + 1) > 0;
            Bitmap bmp = is_achievement ? torophy[ON] : torophy[OFF];
            super.drawIcon(canvas, bmp, 256, iconx, dy, 36);
            final int textColor = is_achievement ? Color.rgb(44, 123, 31) : Color.DKGRAY;
            
            final String msg = definitions[i];
            if (msg != null) {
                super.drawText(canvas, msg, 16, ix, dy, txtsize, textColor);
            }
            dy += idis;
        }
    }
    
    private float fixedTextSize(float size, float targetW) {
        float txtsize = size;
        final Paint tp = getTextPaint();
        tp.setTextSize(txtsize);
        for (String text : definitions) {
            if (text == null) continue;
            final float tw = tp.measureText(text);
            // Each overflowing line gives a candidate size computed from the original size, such
            // as 24 x 434 / 500 = 20.83 for a 500-wide line. The smallest candidate is kept, and
            // lines that fit leave the size unchanged.
            if (tw >= targetW) {
                final float ts = size * (targetW / tw);
                if (txtsize > ts) txtsize = ts;
            }
        }
        return txtsize;
    }

    public void setRankDefinition(ArrayList<String> defList) {
        if (defList != null) {
            // Copies at most three entries: extra entries are ignored, and slots beyond a shorter
            // list keep their earlier text.
            final int len = Math.min(definitions.length, defList.size());
            for (int i=0; i<len; i++) {
                definitions[i] = defList.get(i);
            }
        }
    }
}

/*
 * Draws a nine-part window frame: the chosen Color picks a table of nine drawable IDs, each bitmap
 * comes from ImageCache, and a MyDraw instance paints corners, edges and center. Sizes arrive in
 * base units and are multiplied by ScreenManager's display scale. The corners are square chips of
 * CHIP_SIZE times that scale, while the edges and center stretch to fill what lies between them.
 * Edges and center are painted before the corners, and any part whose bitmap is null is skipped.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * ウィンドウ は、辺(Side)と角(Corner)と中央(Center)の9枚の画像の組み合わせで作成。
 */
public class CDWindow extends CanvasDrawer {
    /**
     * リソースをぶった切ってるので変更しないこと
     */
    private static final float CHIP_SIZE = 64.0f;

    /**
     * 通常ウィンドウのタイプ
     */
    public enum Color {
        /**
         * GOLD and SILVER use the same center drawable in their tables, while SKELETON puts 0 in
         * the center slot.
         */
        GOLD, SILVER, SKELETON,
    };

    /** 描画インスタンス */
    private MyDraw mMd;

    public CDWindow() {
        // mMd keeps the display scale read here, while drawCmd reads the scale again on every call
        // for its own size math.
        init();
    }

    /**
     * 初期化
     */
    private void init() {
        mMd = new MyDraw();
        float ds = ScreenManager.getInstance().getDisplayScale();
        mMd.setDisplayScale(ds);
    }
    /**
     * デフォルト（金）のウィンドウを描画する
     * @param canvas
     * @param base_w  基準の幅（ここから displayScaleに乗算する）
     * @param base_h  基準の高さ（ここから displayScaleに乗算する）
     */
    public void drawWindow(Canvas canvas, float base_w, float base_h) {
        // The one-argument form is the same as passing Color.GOLD.
        drawWindow(canvas, base_w, base_h, Color.GOLD);
    }
    /**
     * 指定タイプのウィンドウを描画する
     * @param canvas
     * @param base_w  基準の幅（ここから displayScaleに乗算する）
     * @param base_h  基準の高さ（ここから displayScaleに乗算する）
     * @param color
     */
    public void drawWindow(Canvas canvas, float base_w, float base_h, Color color) {
        // There is no default branch; a null color throws NullPointerException at the switch, as
        // Java does for enum switches.
        switch (color) {
        case GOLD:
            drawCmd(canvas, base_w, base_h, RES_ID_GOLD_TBL);
            break;
        case SILVER:
            drawCmd(canvas, base_w, base_h, RES_ID_SILVER_TBL);
            break;
        case SKELETON:
            drawCmd(canvas, base_w, base_h, RES_ID_SKELETON_TBL);
            break;
        }
    }
    /**
     * コマンド実行
     * @param canvas
     * @param base_w
     * @param base_h
     * @param RES_ID_TBL
     */
    private void drawCmd(Canvas canvas, float base_w, float base_h, int[] RES_ID_TBL) {
        // Worked example: base 400x300 with scale 1.5 gives width 600, height 450, CS_WH 96, dw =
        // round(600 - 192) = 408, dh = round(450 - 192) = 258, cx 300, cy 225.
        float ds = ScreenManager.getInstance().getDisplayScale();
        // ウィンドウサイズ（基準サイズ*display）
        float width = Math.round(base_w * ds);
        float height = Math.round(base_h * ds);
        // 中央の幅高さ（枠のサイズ * display）
        float dw = Math.round(width - CHIP_SIZE*2.0f * ds);
        float dh = Math.round(height - CHIP_SIZE*2.0f * ds);
        float cx = width * 0.5f;
        float cy = height * 0.5f;
        float rx = width;
        float by = height;
        float CS_WH = CHIP_SIZE * ds;

        // bitmapを取得
        ImageCache cache = ImageCache.getInstance();
        // Table layout is three rows of three: indexes 0-2 are top left, center and right, 3-5 the
        // middle row with the center image at index 4, and 6-8 the bottom row.
        Bitmap tlBmp = cache.getBitmap(RES_ID_TBL[0]);
        Bitmap tcBmp = cache.getBitmap(RES_ID_TBL[1]);
        Bitmap trBmp = cache.getBitmap(RES_ID_TBL[2]);
        Bitmap clBmp = cache.getBitmap(RES_ID_TBL[3]);
        Bitmap ccBmp = cache.getBitmap(RES_ID_TBL[4]);
        Bitmap crBmp = cache.getBitmap(RES_ID_TBL[5]);
        Bitmap ulBmp = cache.getBitmap(RES_ID_TBL[6]);
        Bitmap ucBmp = cache.getBitmap(RES_ID_TBL[7]);
        Bitmap urBmp = cache.getBitmap(RES_ID_TBL[8]);
        // A bitmap that was not found shows up as "null" in this debug line.
        MyLog.DebugLog(CDWindow.class.getSimpleName(),
                         "tl[" + tlBmp + "]"
                       + "\ntc[" + tcBmp + "]"
                       + "\ntr[" + trBmp + "]"
                       + "\n cl[" + clBmp + "]"
                       + "\ncc[" + ccBmp + "]"
                       + "\ncr[" + crBmp + "]"
                       + "\n ul[" + ulBmp + "]"
                       + "\nuc[" + ucBmp + "]"
                       + "\nur[" + urBmp + "]");

        // Center　底面・上面
        if (null != tcBmp) {
            // The top edge is dw wide, the width left between the two corners, and one chip
            // (CS_WH) tall.
            mMd.drawIcon(canvas, tcBmp, 1281, cx, 0f, dw, CS_WH);
        }
        if (null != ucBmp) {
            // The bottom edge has the same size as the top edge, placed at y = by, the full window
            // height.
            mMd.drawIcon(canvas, ucBmp, 1282, cx, by, dw, CS_WH);
        }
        // Center 両横・中央
        if (null != clBmp) {
            // The left and right edges are one chip wide and dh tall, the height left between the
            // corners.
            mMd.drawIcon(canvas, clBmp, 1296, 0f, cy, CS_WH, dh);
        }
        if (null != crBmp) {
            mMd.drawIcon(canvas, crBmp, 1312, rx, cy, CS_WH, dh);
        }
        if (null != ccBmp) {
            // The center fills the dw by dh area; the skeleton table gives no center image here.
            mMd.drawIcon(canvas, ccBmp, 1280, cx, cy, dw, dh);
        }
        // Corner 上下
        if (null != tlBmp) {
            // Corners are painted last, so they cover the ends of the edges wherever the two
            // overlap; this overload takes a single size for a square chip.
            mMd.drawIcon(canvas, tlBmp, 1297, 0f, 0f, CS_WH);
        }
        if (null != trBmp) {
            mMd.drawIcon(canvas, trBmp, 1313, rx, 0f, CS_WH);
        }
        if (null != ulBmp) {
            mMd.drawIcon(canvas, ulBmp, 1298, 0f, by, CS_WH);
        }
        if (null != urBmp) {
            mMd.drawIcon(canvas, urBmp, 1314, rx, by, CS_WH);
        }
    }

// リソースをぶった斬っているので変更しないこと
    /** 背景一覧テーブル「金」 */
    private static final int[] RES_ID_GOLD_TBL = new int[]{
            R.drawable.fr_window01_1,
            R.drawable.fr_window01_2,
            R.drawable.fr_window01_3,
            R.drawable.fr_window01_4,
            R.drawable.fr_window01_0,
            R.drawable.fr_window01_5,
            R.drawable.fr_window01_6,
            R.drawable.fr_window01_7,
            R.drawable.fr_window01_8
    };
    /** 背景一覧テーブル「銀」 */
    private static final int[] RES_ID_SILVER_TBL = new int[]{
            R.drawable.fr_window02_1,
            R.drawable.fr_window02_2,
            R.drawable.fr_window02_3,
            R.drawable.fr_window02_4,
            R.drawable.fr_window01_0,
            R.drawable.fr_window02_5,
            R.drawable.fr_window02_6,
            R.drawable.fr_window02_7,
            R.drawable.fr_window02_8
    };
    /** 背景一覧テーブル「スケルトン」 */
    private static final int[] RES_ID_SKELETON_TBL = new int[]{
            R.drawable.fr_window_kuji_01_1,
            R.drawable.fr_window_kuji_01_2,
            R.drawable.fr_window_kuji_01_3,
            R.drawable.fr_window_kuji_01_4,
            0, // 中央の画像なし
            R.drawable.fr_window_kuji_01_5,
            R.drawable.fr_window_kuji_01_6,
            R.drawable.fr_window_kuji_01_7,
            R.drawable.fr_window_kuji_01_8
    };

} // end of CDWindow

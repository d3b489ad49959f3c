/*
 * Draws a window that compares the total fame of each influence as labelled horizontal bars. Each
 * time the view is attached, setParams reads battle coins and territory counts from the RvR user
 * data and master constants into fields, and loadImages creates the frame, icon, bar and crown
 * bitmaps. onDraw then paints the three-part frame, the title and one row per influence from those
 * fields alone. Detaching releases the bitmaps, so they exist only while the view is attached.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;

public class RvrInfluenceBalanceWindow extends MyView {
    private static final String TAG = RvrInfluenceBalanceWindow.class.getSimpleName();

    /**
     * These match the frame pieces: width 620, and height 122 + 178 + 124 = 424.
     */
    public static final int BASE_W = 620;
    public static final int BASE_H = 424;
    /** ウィンドウ幅 */
    private static final int WINDOW_W = 620;
    /** ウィンドウトップフレーム高さ */
    private static final int WINDOW_T_H = 122;
    /** ウィンドウコンテニューフレーム高さ */
    private static final int WINDOW_C_H = 178;
    /** ウィンドウボトムフレーム高さ */
    private static final int WINDOW_B_H = 124;
    /** ウィンドウ高さ */
    private static final int WINDOW_H = WINDOW_T_H + WINDOW_C_H + WINDOW_B_H;

    /**
     * Sizes every per-influence array and bounds each loop; each table below must have this many
     * entries, indexed by influence id.
     */
    private static final int INFLUENCE_NUM = 4;

    private static final int TITLE_CY = 84;

    /** フラグ_センタートップ指定 */
    private static final int FLAG_CTT = 257;

    /** フラグ_センター中央指定 */
    private static final int FLAG_CCT = 256;

    /** フラグ_センターボトム指定 */
    private static final int FLAG_CBT = 258;

    /** フラグ_レフトセンター指定 */
    private static final int FLAG_LCT = 272;

    /** フラグ_レフトトップ指定 */
    private static final int FLAG_LTT = 273;

    /** フラグ_ライトセンター指定 */
    private static final int FLAG_RCT = 288;

    private static final int TITLE_SIZE = 34;

    private static final int FAME_SIZE = 22;

    private static final String STR_TITLE = "現在の総合名声値";

    /**
     * A 0 entry means no bitmap is created for that id, so its slot in the matching CacheBitmap
     * array stays null.
     */
    private static final int[] INFLUENCE_ICON_TBL = {
            0,
            R.drawable.ic_gw_force02_10,
            R.drawable.ic_gw_force02_20,
            R.drawable.ic_gw_force02_30,
    };

    private static final int[] INFLUENCE_BAR_TBL = {
            0,
            R.drawable.gw_bar_red02_10,
            R.drawable.gw_bar_yellow02_20,
            R.drawable.gw_bar_green02_30,
    };

    /**
     * A 0 entry means no row is drawn for that id; the drawn rows start 84 units apart and each
     * backing rectangle is 70 tall.
     */
    private static final int[] INFLUENCE_TOP_Y_TBL = {
            0,
            118,
            202,
            286,
    };

    private static final int COLOR_TITLE = Color.rgb(0xff, 0xea, 0xee);

    private static final int COLOR_FAME = Color.WHITE;

    private CacheBitmap mCbWndT;

    private CacheBitmap mCbWndC;

    private CacheBitmap mCbWndB;

    /**
     * Indexed by influence id; slot 0 stays null because its resource id in the table is 0.
     */
    private final CacheBitmap[] mCbInfl = new CacheBitmap[INFLUENCE_NUM];

    private final CacheBitmap[] mCbInflBar = new CacheBitmap[INFLUENCE_NUM];

    private CacheBitmap mCbCrown;

    /** 総合名声値設定 */
    private final long[] mInfluenceFame = new long[INFLUENCE_NUM];

    /** 各勢力の総合名声値最大値に対する割合(0.0〜1.0) */
    private final float[] mInfluenceRate = new float[INFLUENCE_NUM];

    /** 冷え込みの対象となる勢力ID */
    private int mColdInfluence;

    /**
     * コンストラクタ
     * @param context
     */
    public RvrInfluenceBalanceWindow(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public RvrInfluenceBalanceWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RvrInfluenceBalanceWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* (非 Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Parameters are read before images load and again on every attach, so the window shows
        // current values each time it is attached.
        setParams();
        loadImages();
    }

    /* (非 Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bitmaps are released while detached; the next onAttachedToWindow creates them again.
        releaseImages();
    }

    private final void loadImages() {
        mCbWndT = new CacheBitmap(R.drawable.gw_dialogwindow_s01);
        mCbWndC = new CacheBitmap(R.drawable.gw_dialogwindow_s02);
        mCbWndB = new CacheBitmap(R.drawable.gw_dialogwindow_s03);
        mCbCrown = new CacheBitmap(R.drawable.ic_gw_conquer01);
        loadCacheBitmap(mCbInfl, INFLUENCE_ICON_TBL);
        loadCacheBitmap(mCbInflBar, INFLUENCE_BAR_TBL);
    }

    private void loadCacheBitmap(CacheBitmap[] cbs, int[] resIdTbl) {
        for (int i = 0; i < resIdTbl.length; i++) {
            int resId = resIdTbl[i];
            // Skipping zero ids leaves the slot null; drawIcon's null check then makes drawing it
            // a no-op.
            if (resId != 0) {
                cbs[i] = new CacheBitmap(resId);
            }
        }
    }

    private final void releaseImages() {
        CacheBitmap.releaseCacheBitmap(mCbInfl);
        CacheBitmap.releaseCacheBitmap(mCbInflBar);
        CacheBitmap.releaseCacheBitmap(mCbCrown);
        mCbCrown = null;
        CacheBitmap.releaseCacheBitmap(mCbWndT);
        mCbWndT = null;
        CacheBitmap.releaseCacheBitmap(mCbWndC);
        mCbWndC = null;
        CacheBitmap.releaseCacheBitmap(mCbWndB);
        mCbWndB = null;
    }

    private void setParams() {
        // Sets bold on the shared text paint, affecting the title and fame values drawn later.
        getTextPaint().setFakeBoldText(true);

        // Reset first so a previous attach leaves nothing behind, and so rates stay 0 when no
        // influence has a positive count.
        for (int i = 0; i < INFLUENCE_NUM; i++) {
            mInfluenceFame[i] = 0;
            mInfluenceRate[i] = 0;
        }
        RvrUserManager ruMan = RvrUserManager.getInstance();
        RvrInfo rvrInfo = ruMan.getRvrInfo();
        {
            // The loop tracks the largest coin count, e.g. coins {0, 300, 150, 600} give topCnt
            // 600, which serves as the reference for every rate.
            long topCnt = 0;
            for (int i = 0; i < INFLUENCE_NUM; i++) {
                long cnt = rvrInfo.getBattleCoin(i);
                mInfluenceFame[i] = cnt;
                if (topCnt < cnt) {
                    topCnt = cnt;
                }
            }
            // When every count is 0 or less, the rate calculation is skipped and every rate
            // remains 0.
            if (topCnt > 0) {
                for (int i = 0; i < INFLUENCE_NUM; i++) {
                    mInfluenceRate[i] = RvrUtility.calcInfluenceFameRate(mInfluenceFame[i], topCnt);
                }
            }
        }
        {
            MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
            int coldCnt = rvrConst.getCold_city_cnt_border();
            // coldInfl ends as the highest index whose territory count reaches the master border,
            // or 0 when none reaches it.
            int coldInfl = 0;
            for (int i = 0; i < INFLUENCE_NUM; i++) {
                int cnt = ruMan.getRvrTerritoryCount(i);
                if (cnt >= coldCnt) {
                    coldInfl = i;
                }
            }
            mColdInfluence = coldInfl;
        }
    }

    /* (非 Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawBaseFrame(canvas);
        drawInfo(canvas);
    }

    private void drawIcon(Canvas canvas, CacheBitmap cb, int flag, float x, float y, float sx, float sy) {
        // Missing or unloaded bitmaps are skipped silently rather than drawn.
        Bitmap bitmap = (cb != null) ? cb.get() : null;
        if (bitmap != null) {
            drawIcon(canvas, bitmap, flag, x, y, sx, sy);
        }
    }

    /**
     * ベースフレーム描画
     * @param canvas
     */
    private void drawBaseFrame(Canvas canvas) {
        // The three frame pieces are stacked top to bottom from the view's horizontal centre; at
        // scale 1 the middle starts at y 122 and the bottom at y 300.
        float ds = getDisplayScale();
        float cx = width * 0.5f;
        float y = 0;
        drawIcon(canvas, mCbWndT, FLAG_CTT, cx, y, WINDOW_W, WINDOW_T_H);
        y += WINDOW_T_H*ds;
        drawIcon(canvas, mCbWndC, FLAG_CTT, cx, y, WINDOW_W, WINDOW_C_H);
        y += WINDOW_C_H*ds;
        drawIcon(canvas, mCbWndB, FLAG_CTT, cx, y, WINDOW_W, WINDOW_B_H);
    }

    private void drawInfo(Canvas canvas) {
        float ds = getDisplayScale();
        float cx = width * 0.5f;
        {
            // Title vertical position is scaled by the display scale; the text is centred at the
            // view's horizontal midpoint.
            float ty = TITLE_CY*ds;
            drawText(canvas, STR_TITLE, FLAG_CCT, cx, ty, TITLE_SIZE, COLOR_TITLE);
        }
        for (int i = 0; i < INFLUENCE_NUM; i++) {
            int y = INFLUENCE_TOP_Y_TBL[i];
            // Ids with a 0 top position, such as id 0, get no row, so neither their bar nor the
            // crown is drawn for them.
            if (y != 0) {
                // The crown marks the influence chosen in setParams from territory counts.
                boolean showCrown = (mColdInfluence == i);
                drawInfluenceInfo(canvas, y*ds, i, mInfluenceRate[i], mInfluenceFame[i], showCrown);
            }
        }
    }

    private void drawInfluenceInfo(Canvas canvas, float topy, int influence, float rate, long value, boolean bShowCrown) {
        float ds = getDisplayScale();
        float cx = width * 0.5f;
        {
            // Translucent black backing rectangle, alpha 128 of 255, behind the icon, bar and
            // value.
            float rw = 500*ds;
            float rh = 70*ds;
            drawRect(canvas, FLAG_CTT, cx, topy, rw, rh, Color.argb(128, 0, 0, 0));
        }
        float ix = cx - 208*ds;
        float iy = topy + 6*ds;
        drawIcon(canvas, mCbInfl[influence], FLAG_CTT, ix, iy, 76, 56);

        float glx = cx - 149*ds;
        float gy = topy + 14*ds;
        // Rate is clamped to 0..1 before scaling to the full 360-unit bar, e.g. rate 0.5 gives
        // width 180 and rate 1.3 gives 360.
        float gw = 360 * ((rate < 0.f) ? 0.f : ((rate > 1.f) ? 1.f : rate));
        drawIcon(canvas, mCbInflBar[influence], FLAG_LTT, glx, gy, gw, 14.0f);
        if (bShowCrown) {
            float crx = cx - 272*ds;
            // The crown sits left of the icon and 14 units above the row top, overlapping the row
            // above.
            float cry = topy - 14*ds;
            drawIcon(canvas, mCbCrown, FLAG_LTT, crx, cry, 48.0f, 44.0f);
        }
        {
            float vx = cx + 227*ds;
            float vy = topy + 49*ds;
            // The fame value is comma formatted and drawn right-aligned 227 units right of centre,
            // near the bottom of the row.
            String strVal = TextConverter.convLong2CommaSeparatedValue(value);
            drawText(canvas, strVal, FLAG_RCT, vx, vy, FAME_SIZE, COLOR_FAME);
        }
    }
}

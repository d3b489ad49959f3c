/*
 * Draws one reward-rank header row: a frame that widens with the rank title, the title text, a
 * rank icon, and a totals area with a coin icon, the label 累計 and a required-count comment. Every
 * constructor fetches the bitmaps from ImageCache. setRank and setComment set the texts and the
 * row rank before drawing. onDraw lays everything out around the vertical middle of the view,
 * using MyView's height and display scale. The numbered rank icon appears only when this row's
 * rank equals the own side's rank; other rows get a smaller icon without a number.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrRewardRankTitle extends MyView {
    private static final int RANK = R.drawable.ic_matchup_rank01;           // ランクアイコン
    /** バトルコイン */
    private static final int COIN_ID = R.drawable.ic_battlecoin01;

    /*** 累計背景 */
    private static final int TOTAL_FRAME_CENTER = R.drawable.fr_26_1;
    private static final int TOTAL_FRAME_RIGHT = R.drawable.fr_26_2;


    /** 自陣営ランク */
    private int mOwnRank;

    /** ランク位置で表記する数値 */
    private int mRowRank;

    private Bitmap mIco;
    private Bitmap mRank;
    private Bitmap mFrameC;
    private Bitmap mFrameR;
    private Bitmap mCoin;
    private Bitmap mTotalFrameCenter;
    private Bitmap mTotalFrameRight;

    private String mTxt;
    private String mStrComment;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param ownRank 自陣営ランク
     */
    public RvrRewardRankTitle(Context context, int ownRank) {
        super(context);
        // Only this constructor sets the own rank; the layout-XML constructors leave it at 0, so
        // there only a row set to rank 0 would match it.
        mOwnRank = ownRank;
        loadImage();
    }
    /**
     * コンストラクタ。（引数二つ）
     *
     * @param context コンテキスト
     * @param attrs 属性
     */
    public RvrRewardRankTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadImage();
    }

    /**
     * コンストラクタ。（引数三つ）
     *
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyle タイプ
     */
    public RvrRewardRankTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadImage();
    }

    /**
     * 画像読み込み。
     */
    private void loadImage() {
        ImageCache cache = ImageCache.getInstance();
        mIco = cache.getBitmap(R.drawable.ic_bf_torofi);
        mRank = cache.getBitmap(RANK);
        mFrameC = cache.getBitmap(R.drawable.fr_03_1);
        mFrameR = cache.getBitmap(R.drawable.fr_03_2);
        mCoin = cache.getBitmap(COIN_ID);
        mTotalFrameCenter = cache.getBitmap(TOTAL_FRAME_CENTER);
        mTotalFrameRight = cache.getBitmap(TOTAL_FRAME_RIGHT);

    }
    /**
     * VIEW API：描画処理を行う。
     *
     * @param canvas Canvasオブジェクト
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int lx = 76;
        int w = 192;

        // 5文字を超える分だけ枠を広げる
        if(mTxt != null && 5 < mTxt.length()) {
           // Each character beyond five adds 24 units: ランク100 has 6 characters, giving 1 × 24 +
           // 192 = 216.
           int over = mTxt.length() - 5;
           w = over * 24 + 192;
        }

        drawFrame(canvas, lx, w, 34);
        drawTitleText(canvas, 102, 24);
        drawRankIcon(canvas, 72, 24);
        drawTotal(canvas, 24);
    }
    private void drawFrame(Canvas canvas, int lx, int w, int h) {
        final float DISPLAY_SCALE = getDisplayScale();

        // The totals frame is a 296-wide center piece at x 230, followed by a 24-wide right cap at
        // 230 + 296 = 526 scaled units.
        float dx = 230 * DISPLAY_SCALE;
        float width = 296;
        float cy = height * 0.5f;
        drawIcon(canvas, mTotalFrameCenter,
                272,
                dx,cy,
                width,h);

        dx = (230 + width) * DISPLAY_SCALE;
        drawIcon(canvas, mTotalFrameRight,
                 272,
                dx,cy,
                24,h);


        // The rank frame body is the total width minus 48; with w at 192 its center lies at 76 +
        // 72 = 148 and its right cap at 76 + 192 − 24 = 244 scaled units.
        width = w - 48;

        dx = lx * DISPLAY_SCALE + width * DISPLAY_SCALE * 0.5f;
        drawIcon(canvas, mFrameC,
                 256,
                dx,cy,
                width,h);

        dx = (lx + w - 24) * DISPLAY_SCALE;
        drawIcon(canvas, mFrameR,
                 288,
                dx,cy,
                24,h);
    }

    private void drawTitleText(Canvas canvas, int lx, float txtSize) {
        if(mTxt != null) {
            final float DISPLAY_SCALE = getDisplayScale();
            float cx = lx * DISPLAY_SCALE;
            // Text baselines sit one scaled unit below the vertical middle used for the icons.
            float cy = height * 0.5f + 1 * DISPLAY_SCALE;
            drawText(canvas, mTxt, 272,
                     cx,cy,
                     txtSize, Color.WHITE);
        }
    }
    private void drawRankIcon(Canvas canvas, int lx, int txtSize) {
        final float DISPLAY_SCALE = getDisplayScale();
        float dy = 0.5f * height;
        // setRank sets mRowRank; it matches mOwnRank only on the own side's row, which gets the
        // 64-unit rank icon with the rank number drawn at the same point.
        if(mOwnRank == mRowRank) {
            if(mRank != null) {
                float dx = lx * DISPLAY_SCALE;
                drawIcon(canvas, mRank, 256, dx,dy, 64, 64);

                dy = height * 0.5f + 1 * DISPLAY_SCALE;

                // ランク数値
                drawText(canvas, Integer.toString(mOwnRank), 256, dx,dy,
                         txtSize, Color.WHITE);
            }
        } else {
            // Other rows get a 44-unit icon without a number.
            if(mIco != null) {
                float dx = lx * DISPLAY_SCALE;
                drawIcon(canvas, mIco, 256, dx,dy, 44, 44);
            }
        }
    }
    private void drawTotal(Canvas canvas, float txtSize) {
        final float DISPLAY_SCALE = getDisplayScale();

        float x = 276 * DISPLAY_SCALE;
        float y = height * 0.5f;
        drawIcon(canvas, mCoin, 272, x, y,
                 32, 32);

        // The 累計 label starts 36 units to the right of the coin at 276.
        x += 36 * DISPLAY_SCALE;
        y = height * 0.5f + 1 * DISPLAY_SCALE;
        drawText(canvas, "累計", 272, x, y, 18,
                 Color.rgb(212, 190, 130));

        y = height * 0.5f + 1 * DISPLAY_SCALE;
        x = 534 * DISPLAY_SCALE;
        drawText(canvas, mStrComment, 288, x, y, txtSize,
                 Color.rgb(255, 240, 210));
    }
    public void setRank(int rank) {
        // The title is ランク followed by the number, so its length drives the frame width in onDraw.
        mTxt = "ランク" + rank;
        mRowRank = rank;
    }
    public void setComment(int need_cnt) {
        // need_cnt is formatted as the count followed by 枚以上.
        mStrComment = need_cnt + "枚以上";
    }
}

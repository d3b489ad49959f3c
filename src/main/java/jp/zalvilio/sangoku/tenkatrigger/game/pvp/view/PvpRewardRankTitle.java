/*
 * Draws one header row of a reward rank list. The row has a fixed total frame holding a coin icon,
 * the "累計" label and the required-count text. It also has a frame whose width grows with the rank
 * title, the title itself, and either a rank badge or a plain icon. setRank and setComment supply
 * the text and the row's rank, and the player's own rank comes from the two-argument constructor.
 * The badge appears only when the row's rank and the player's rank match. Bitmaps are fetched from
 * ImageCache when the view is built and again on each attach, and the fields are cleared on
 * detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * @brief 天下統一戦パネルヘッダー
 */
public class PvpRewardRankTitle extends MyView
{
    private static final int TOTAL_FRAME_CENTER = R.drawable.fr_26_1;
    private static final int TOTAL_FRAME_RIGHT = R.drawable.fr_26_2;
    private static final int COIN_ID = R.drawable.ic_battlecoin01;
    private static final int RANK = R.drawable.ic_matchup_rank01;

    private Bitmap mIco;
    private Bitmap mRank;
    private Bitmap mFrameC;
    private Bitmap mFrameR;
    private Bitmap mCoin;
    private Bitmap mTotalFrameCenter;
    private Bitmap mTotalFrameRight;

    /**
     * Stays null until setRank; while null the title is skipped and the frame keeps its base width
     * of 192.
     */
    private String mTxt;
    /**
     * Rank band of this row, compared with mOwnRank to choose between the numbered badge and the
     * plain icon.
     */
    private int mRowRank;
    private String mStrComment;
    /**
     * Only the two-argument constructor sets this; the inflation constructors leave it 0, so there
     * a row whose rank is 0, including one never given setRank, takes the badge branch.
     */
    private int mOwnRank;

    /**
     * @brief コンストラクタ
     */
    public PvpRewardRankTitle(Context context, int ownRank)
    {
        super(context);
        mOwnRank = ownRank;
        loadImage();
    }

    public PvpRewardRankTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadImage();
    }

    public PvpRewardRankTitle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadImage();
    }

    /**
     * @brief 画像の読み込み
     */
    private void loadImage()
    {
        // Called from every constructor and again on each attach, refilling the fields that
        // releaseImage clears on detach.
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
     * @brief 使用中のイメージの解放
     */
    private final void releaseImage()
    {
        mFrameC = null;
        mFrameR = null;
        mTotalFrameCenter = null;
        mTotalFrameRight = null;
        mIco = null;
        mRank = null;
        mCoin = null;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        loadImage();
    }

    /**
     * @brief 画面から切り離された
     */
    @Override
    protected void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        // Bitmaps are fetched again in onAttachedToWindow when the view is attached again.
        releaseImage();
    }

    /**
     * @brief 描画する
     */
    public void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        // The title is "ランク" plus digits, so ranks up to 99 give at most 5 characters and keep
        // 192; rank 100 gives 6 characters, one over, so w = 1*24 + 192 = 216.
        int w = 192;			// ヘッダーの横幅
        //--- 文字数に対するヘッダーの設定
        if (mTxt != null) {
            int len = mTxt.length();
            if (5 < len) {
                int over = len - 5;			// 基準値より増えた文字数
                w = over * 24 + 192; 		// 基準値+ 増えた文字数*24にする
            }
        }
        //	トータル枠描写
        drawFrame(canvas, 76, w, 34);

        //--- ランク文字
        drawTitleText(canvas, 102, 24);
        drawRankIcon(canvas, 72, 24);
        drawTotal(canvas, 24);
    }//onDraw()
    

    /**
     * @brief 枠の表示
     */
    private void drawFrame(Canvas canvas, int lx, int w, int h)
    {
        float ds = getDisplayScale();
        //	トータル枠描写
        float dx = (float)230 * ds;
        // The total frame is fixed: its center piece is 296 wide at x 230, and its right cap sits
        // just past it at 230+296, with positions scaled by the display scale.
        float width = (float)296;
        float cy = (float)height * 0.5f;
        drawIcon(canvas, mTotalFrameCenter, 272, dx, cy, width, h );
        dx = (float)(230+296) * ds;			// トータルコイン額の右ヘッダーを描写
        drawIcon(canvas, mTotalFrameRight, 272, dx, cy, 24, h ); 
        //--- 枠の中身の表示
        width = (float)(w-48);				// 横幅 - 両サイド分
        dx = (float)lx * ds + width * ds * 0.50f;
        drawIcon(canvas, mFrameC, 256, dx, cy, width, h );
        //--- 枠の右側の表示
        dx = (float)(lx+w-24) * ds;
        drawIcon(canvas, mFrameR, 288, dx, cy, 24, h );
    }//drawFrame()


    /**
     * @brief ランクのタイトル(称号)描写
     */
    private void drawTitleText(Canvas canvas, int lx, float txtSize)
    {
        if (mTxt != null){
            float ds = getDisplayScale();
            float cx = (float)lx * ds;
            // The baseline is nudged one scaled pixel below the vertical center; drawRankIcon uses
            // the same offset for the rank number.
            float cy = (float)height * 0.5f + 1 * ds;
            drawText(canvas, mTxt, 272, cx, cy, txtSize, -1);
        }
    }//drawTitleText()

    /**
     * @brief ランクの描写
     */
    private void drawRankIcon(Canvas canvas, int lx, int txtSize)
    {
        float ds = getDisplayScale();
        float dy = 0.5f * height;
        //--- ランクの表示
        if( mOwnRank == mRowRank ){
            if (mRank != null){
                float dx = (float)lx * ds;
                drawIcon(canvas, mRank, 256, dx, dy, 64, 64);
                dy = (float)height * 0.5f + 1 * ds;
                drawText(canvas, Integer.toString(mOwnRank), 256, dx, dy, txtSize, -1);
            }
        }else{
            if (mIco != null){
                float dx = (float)lx * ds;
                drawIcon(canvas, mIco, 256, dx, dy, 44, 44); 	// アイコンの描写
            }
        }
    }//drawRankIcon()

    /**
     * @brief 規定のランク以下の表示
     */
    private void drawTotal(Canvas canvas, float txtSize)
    {
        float ds = getDisplayScale();
        // The coin icon, the label 36 scaled units to its right and the count text at 534 all sit
        // inside the fixed total frame drawn by drawFrame.
        float x = 276 * ds;
        float y = height * 0.5f;
        drawIcon(canvas, mCoin, 272, x, y, 32, 32 ); 		// トータルのタイトル部

        x += 36 * ds;
        y = height * 0.5f + 1 * ds;
        drawText(canvas, "累計", 272, x, y, 18, Color.rgb(212, 190, 130) );

        y = height * 0.5f + 1 * ds;
        x = 534 * ds;
        drawText(canvas, mStrComment, 288, x, y, txtSize, Color.rgb(255, 240, 210) );
    }//drawTotal()

    /**
     * @brief 表示するランク帯を設定
     */
    public void setRank(int rank)
    {
        // mTxt drives both the frame width in onDraw and the title text, so changing its format
        // changes the width rule.
        mTxt = "ランク" + rank;
        mRowRank = rank;
    }

    /**
     * @brief 表示する必要枚数を設定
     */
    public void setComment(int need_cnt)
    {
        // For example 500 gives "500枚以上", shown by drawTotal at the right end of the total frame.
        mStrComment = ( "" + need_cnt) + "枚以上";
    }


}//PvpRewardRankTitle

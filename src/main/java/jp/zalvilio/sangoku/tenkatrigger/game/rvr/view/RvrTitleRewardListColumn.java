/*
 * Draws one row of a reward list for rank titles, either a title row or a reward-item row, chosen
 * by the type taken from the item. setItem copies the item's values, builds the coin text and the
 * rank name, then loads the bitmaps for that type. onDraw then sends the row to the inherited
 * title or reward drawing, whose layout this class adjusts through the overridden drawName,
 * drawTitleText, drawTotal, getLeftFrameWidth and getColumnHeight. setLoopReward must come after
 * setItem, because setItem rewrites the coin text and achieved flag that it changes. All text
 * building reuses the shared sStrBuilder, cleared before each use.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrTitleRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

/**
 * 称号報酬リストカラムViewクラス
 * （階級名表示用）
 */
public class RvrTitleRewardListColumn extends CmnRewardListColumn {

    private static final String TAG = "RvrTitleRewardListColumn";

    /** 改行する文字数 */
    private static final int LINE_BREAK_NUM = 6;
    
    /** 改行時の行間 */
    private static final int LINE_BREAK_DIST_Y = 30;
    
    /** タイトルの幅 */
    private static final int TITLE_WIDTH = 246;
    
    /** 総合ベースの名声X座標 */
    private static final int TOTAL_ICON_X = 304;
    
    /**
     * Used for both the rank name and the "以上" suffix in drawTitleText.
     */
    private static final int COLOR_BEIGE = Color.rgb(255, 232, 126);
    
    /** 以上 */
    private static final String STR_OR_MORE = "以上";
    private static final int STR_OR_MORE_SIZE = 20;
    
    /**
     * drawTotal shows this label for loop rewards and STR_TOTAL_FAME otherwise.
     */
    private static final String STR_ACQUISITION_FAME = "獲得名声";
    private static final String STR_TOTAL_FAME = "累計名声";

    private static final int STR_ITEM_NAME_SIZE = 30;
    
    
    /**
     * 累計コイン数
     */
    private int mTotalCoinNum;
    
    /**
     * リストアイテムタイプ
     */
    private CmnRewardListItem.Type mType;
    
    
    
    /** ループ報酬か否か */
    private boolean isLoopReward;
    
    /** 名声 */
    private Bitmap mFame;
    
    
    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     */
    public RvrTitleRewardListColumn(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param attrs アトリビュート
     */
    public RvrTitleRewardListColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param attrs アトリビュート
     * @param defStyle デフォルトスタイル
     */
    public RvrTitleRewardListColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 画像を読み出す
     */
    private void loadBitmap() {

        // The scale is stored here, so getColumnHeight and the draw hooks use the value captured
        // at the last setItem call.
        mDs = getDisplayScale();

        mItem = null;

        // Without a type there is nothing to load; onDraw also draws nothing in that case.
        if (mType == null) {

            return;
        }

        ImageCache cache = ImageCache.getInstance();

        // The achieved check icon is loaded for every type, before the switch.
        mIcoAchieved = cache.getBitmap(R.drawable.ic_check04);
        
        switch (mType) {
        case TITLE:  // タイトル

            mIco = cache.getBitmap(R.drawable.ic_gw_prize02);

            mFrameC = cache.getBitmap(R.drawable.fr_03_1);
            mFrameR = cache.getBitmap(R.drawable.fr_03_2);

            // Only title rows load this icon; drawTotal draws it.
            mFame = cache.getBitmap(R.drawable.ic_gw_fame01);

            mTotalFrameCenter = cache.getBitmap(R.drawable.fr_26_1);
            mTotalFrameRight = cache.getBitmap(R.drawable.fr_26_2);

            break;
            
        case REWARD:  // 報酬アイテム

            // Relies on setItem having stored the reward type, id, count and achieved flag before
            // calling loadBitmap.
            this.loadRewardImage(mRewardType, mRewardId, mRewardCnt, mbAchieved);

            break;

        default:

            break;
        }
    }

    
    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    /* (非 Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        
        // Nothing is drawn until setItem has supplied a type.
        if (mType == null) {
            return;
        }
        
        switch (mType) {
        
        case TITLE:
            drawTitle(canvas);
            break;

        case REWARD:
            drawReward(canvas);
            break;
            
        default:
            break;
        }
    }

    
    @Override
    protected int getLeftFrameWidth() {

        // Fixed left frame width in unscaled pixels, used in place of the parent's value.
        return TITLE_WIDTH;
    }

    
    
    @Override
    protected void drawName(Canvas canvas, int lx, float txtSize, int color) {

        if (mStrName == null) {

            return;
        }

        float dist_y = LINE_BREAK_DIST_Y * mDs;

        boolean isLineBreak = Utility.isLineBreak(mStrName, LINE_BREAK_NUM);

        float cx = lx * mDs;
        float cy;

        // When the name wraps, the first line is raised by 15 pixels (not scaled by mDs) so the
        // two lines sit around the middle.
        if (isLineBreak) {

            cy = height * 0.5f - 15f;
        } else {

            cy = height * 0.5f;
        }

        // On a data error the name is drawn as one unwrapped line at the vertical centre.
        if (mbDataError) {

            float ccy = height * 0.5f;

            drawText(canvas, mStrName, 272, cx, ccy, txtSize, color);
        } else {

            drawWrappingText(
                    canvas, mStrName,
                    272, cx, cy, dist_y,
                    txtSize, LINE_BREAK_NUM, 12,
                    color);
        }
    }

    
    
    @Override
    public int getColumnHeight(CmnRewardListItem.Type type) {

        int height;

        switch (type) {
        
        case TITLE:

            // Title rows are 64 and other rows 92 unscaled pixels; at mDs 1.5 these round to 96
            // and 138.
            height = Math.round(64f * mDs);
            break;

        default:

            height = Math.round(92f * mDs);
            break;
        }

        return height;
    }

    @Override
    protected void drawTitleText(Canvas canvas, int lx, float txtSize) {

        if (mTxt == null) {

            return;
        }

        float cx = lx * mDs;
        // Rank name baseline at 72.5% of the row height, e.g. 46.4 for a 64-pixel row.
        float cy = height * 0.725f;

        drawText(canvas, mTxt, 274, cx, cy, txtSize, COLOR_BEIGE);

        if (isLoopReward) {

            Paint tp = getTextPaint();

            tp.setTextSize(txtSize);

            // The suffix starts where the measured rank name ends; that width is multiplied by mDs
            // before it is added to cx.
            float ccx = cx + (tp.measureText(mTxt) * mDs);

            drawText(
                    canvas, STR_OR_MORE, 274,
                    ccx, cy,
                    STR_OR_MORE_SIZE, COLOR_BEIGE);
        }
    }
    
    @Override
    protected void drawTotal(Canvas canvas, float txtSize) {

        // Left to right: fame icon at 304, its label 36 further right, then the coin value at 534,
        // all times mDs; the texts sit 1 × mDs below the centre.
        float x = TOTAL_ICON_X * mDs;
        float y = height * 0.5f;

        drawIcon(canvas, mFame, 272, x, y, 32.0f, 32.0f);

        x += 36.0f * mDs;
        y = (height * 0.5f) + (1.0f * mDs);

        drawText(
                canvas,
                isLoopReward ? STR_ACQUISITION_FAME : STR_TOTAL_FAME,
                272,
                x, y,
                18.0f, COLOR_PALE_BROWN);

        y = (height * 0.5f) + (1.0f * mDs);
        x = 534.0f * mDs;

        drawText(canvas,
                mStrComment,
                288,
                x, y, txtSize, COLOR_PALE_WHITE);
    }



    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListColumn#setItem(java.lang.Object)
     */
    @Override
    public <T> void setItem(T item) {

        // The cast assumes every item given to this column is an RvrTitleRewardListItem; any other
        // type throws ClassCastException.
        RvrTitleRewardListItem l_item =
            ((RvrTitleRewardListItem) item);

        StringBuilder sb = sStrBuilder;
        
        sb.setLength(0);

        mTotalCoinNum = l_item.getmTotalCoinNum();
        mType = l_item.getmType();
        // The plain coin count, e.g. 500 becomes "500"; setLoopReward may replace it.
        mStrComment = sb.append(mTotalCoinNum).toString();

        mbAchieved = l_item.ismIsAchieved();

        mRewardType = l_item.getmRewardType();
        mRewardId = l_item.getmRewardId();
        mRewardCnt = l_item.getmRewardCnt();

        int rank = l_item.getmRank();
        
        RvrUserManager rvrMan = RvrUserManager.getInstance();
        
        // The rank number becomes its display name through RvrUserManager.
        String rank_str = rvrMan.getRvrRankName(rank);

        sb.setLength(0);
        mTxt = sb.append(rank_str).toString();
        
        sb.setLength(0);
        
        // Called last, because loadBitmap reads mType and the reward fields set above.
        this.loadBitmap();
    }

    /**
     * ループ報酬か否か設定
     * 
     * @param isLoopReward ループ報酬ならtrue
     */
    public void setLoopReward(boolean isLoopReward) {
        
        this.isLoopReward = isLoopReward;

        // For loop rewards the value gets "ごと" appended, e.g. "500ごと", and the row is not shown as
        // achieved.
        if (isLoopReward) {
            
            StringBuilder sb = sStrBuilder;
            
            sb.setLength(0);

            mStrComment = sb.append(mTotalCoinNum).append("ごと").toString();
            
            mbAchieved = false;
        }
    }
}

/*
 * Draws one row of a ranking reward list, either a title row or a reward row. setItem copies the
 * rank range, type and reward fields from a CmnRankingRewardListItem, builds the rank caption into
 * mStrComment, and then calls loadBitmap to fetch the images for that row type. onDraw later sends
 * the row to drawTitle or drawRankingReward based on mType, and both read the state set by setItem
 * and loadBitmap. Position and colour hooks such as getFrameX, getRankX and getRankColor let
 * subclasses move the frame and caption without rewriting the draw methods.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * @class CmnRankingRewardListColumn
 * @brief ランキング報酬リストビューカラム
 */
public class CmnRankingRewardListColumn extends CmnRewardListColumn
{
	/** logcat用デバッグタグ */
	private static final String TAG = CmnRankingRewardListColumn.class.getSimpleName();

	/** 合計表示のフレームＸ座標 */
	protected static final int FRAME_X = 66;

	/** 合計表示のフレーム幅	 */
	protected static final int FRAME_W = 460;

	/** 順位表記座標	 */
	protected static final int RANK_X = 110;

	// 変数 ---------------------------------
	/** 順位 下限値 */
	protected int mStartRank;
	/** 順位 上限値 */
	protected int mEndRank;
	/** リストアイテムタイプ */
	protected CmnRewardListItem.Type mType;

	/**
	 * コンストラクタ
	 * @param[in]		context		コンテキスト
	 */
    public CmnRankingRewardListColumn(Context context)
    {
		// 親クラスを呼び出す
        super(context);
    }

    /**
     * コンストラクタ
     * @param[in]		context		コンテキスト
     * @param[in]		attrs		属性
     */
    public CmnRankingRewardListColumn(Context context, AttributeSet attrs)
    {
    	// 親クラスを呼び出す
    	super(context, attrs);
    }

    /**
     * コンストラクタ
     * @param[in]		context		コンテキスト
     * @param[in]		attrs		属性
     * @param[in]		defStyle	デフォルトスタイル
     */
    public CmnRankingRewardListColumn(Context context, AttributeSet attrs, int defStyle)
    {
    	// 親クラスを呼び出す
    	super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    protected void loadBitmap()
    {
        // The display scale is taken again on every load, so the drawing offsets below always
        // match the current screen scale.
        mDs = getDisplayScale();
        // The item image is cleared before the type check, so a row reused for a different reward
        // never keeps the previous reward's item image.
        mItem = null;
        // キャッシュ取得
        if (mType == null) return;
        // Images come from the shared ImageCache singleton, so loading them again for each bound
        // item does not decode bitmaps repeatedly.
        ImageCache cache = ImageCache.getInstance();
        switch (mType) {
        case TITLE:
            mIco = cache.getBitmap(R.drawable.ic_bf_torofi);
            mTotalFrameCenter = cache.getBitmap(R.drawable.fr_26_1);
            mTotalFrameRight = cache.getBitmap(R.drawable.fr_26_2);
            break;
        case REWARD:
            // Reward rows go through loadRewardImage so that subclasses can override how reward
            // images are chosen.
            loadRewardImage(mRewardType, mRewardId, mRewardCnt);
            break;
        default:
            break;
        }
    }

    protected void loadRewardImage(int type, int reward_id, int count) {
    	// 共通イメージ読込
    	loadRewardCmnImage(type, reward_id, count);
    }
    
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // アイテム別表示
        if (mType == null) return;
        // Only TITLE and REWARD rows draw anything, and a row with no type set draws nothing.
        switch (mType) {
        case TITLE:
            this.drawTitle(canvas);
            break;
        case REWARD:
            this.drawRankingReward(canvas);
            break;
        default:
            break;
        }
    }

    /**
     * @fn    void drawTitle(Canvas canvas)
     * @brief タイトル描画
     * @param[in] canvas キャンバス
     */
    @Override
    protected void drawTitle(Canvas canvas)
    {
    	int lx = getTitleLeftX();
        int w = getLeftFrameWidth();
        // This class's drawFrame places the frame from getFrameX and getFrameWidth, so lx moves
        // only the rank icon, which sits 4 units to its left.
        this.drawFrame(canvas, lx, w, 34);
        this.drawRankIcon(canvas, lx-4, 24);
        this.drawTotal(canvas, 24.0f);
    }

    protected void drawRankingReward(Canvas canvas)
    {
        // The icon is centred at x 124, the name starts at x 168 and the count at x 540, all in
        // unscaled units.
        this.drawItemIcon(canvas, 124);
        this.drawName(canvas, 168, 28.0f, Color.BLACK);
        this.drawCount(canvas, 540, 28.0f, Color.BLACK);
    }

    protected void drawItemIcon(Canvas canvas, int lx)
    {
        // 基本情報取得
        MyDraw md = mCdii.getMyDraw();
        float ds = mDs;
        // Only x is multiplied by the display scale; y is the vertical centre of the view. For
        // example, lx 124 at scale 1.5 gives dx 186.
        float dx = lx * ds;
        float dy = height * 0.5f;
        // Reward type 2 is drawn from mItem through mCdii, and every other type uses the bitmap in
        // mIco. Either path draws nothing if its image was not loaded.
        switch (mRewardType) {
        case 2:
            if (mItem != null) {
                ImageCache.ITEM_TYPE type = ImageCache.ITEM_TYPE.ON;
                mCdii.draw(canvas, dx, dy, 64.0f, 64.0f, ds, mItem, type);
            }
            break;
        default:
            if (mIco != null) {
                md.drawIcon(canvas, mIco, 256, dx, dy, 64.0f);
            }
            break;
        }
    }

    protected float getFrameX()
    {
        return (float)FRAME_X;
    }
    
    protected float getFrameWidth()
    {
        return (float)FRAME_W;
    }

    /**
     * @fn    void drawFrame(Canvas canvas, int lx, int w, int h)
     * @brief フレーム表示
     * @param[in] canvas キャンバス
     * @param[in] lx 
     * @param[in] w 
     * @param[in] h 
     */
    @Override
    protected void drawFrame(Canvas canvas, int lx, int w, int h)
    {
        // 基本情報取得
        float freme_x = this.getFrameX();
        float dx = freme_x * mDs;
        float width = this.getFrameWidth();
        float cy = height * 0.5f;
        this.drawIcon(canvas, mTotalFrameCenter, 272, dx, cy, width, h);
        // 表示
        dx = (freme_x + width - 1) * mDs;
        this.drawIcon(canvas, mTotalFrameRight, 272, dx, cy, 24.0f, h);
    }

    protected float getRankX()
    {
        return (float)RANK_X;
    }
    
    protected int getRankColor()
    {
        return COLOR_PALE_WHITE;
    }

    @Override
    protected void drawTotal(Canvas canvas, float txtSize)
    {
        // 基本情報
        float y;
        float x;
        // 表示
        y = height * 0.5f + 1.0f * mDs;
        x = this.getRankX() * mDs;
        this.drawText(canvas, mStrComment, 272, x, y, txtSize, this.getRankColor());
    }

    /**
     * @fn    void setItem(I item)
     * @brief アイテムセット
     * @param[in] item データ
     */
    @Override
    public <I> void setItem(I item) 
    {
        // アイテム情報取得
        CmnRankingRewardListItem l_item = (CmnRankingRewardListItem)item;
        // 文字列コメントクリア
        StringBuilder sb = CmnRankingRewardListColumn.sStrBuilder;
        sb.setLength(0);
        // 情報セット
        mType = l_item.getmType();
        mStartRank = l_item.getmStartRank();
        mEndRank = l_item.getmEndRank();
        // Rank 0 to 0 means a participation prize. Equal ranks give a single rank, for example 3
        // gives "3位". Any other pair gives a range, for example 4 and 10 give "4位～10位".
        if(mStartRank == 0 && mEndRank == 0)
        {
        	mStrComment = sb.append("参加賞").toString();
        }
        else if(mStartRank == mEndRank)
        {
        	mStrComment = sb.append(mStartRank).append("位").toString();        	
        }
        else
        {
        	mStrComment = sb.append(mStartRank).append("位～").append(mEndRank).append("位").toString();        	
        }
        mRewardType = l_item.getmRewardType();
        mRewardId = l_item.getmRewardId();
        mRewardCnt = l_item.getmRewardCnt();
        sb.setLength(0);
        // イメージロード
        this.loadBitmap();
        return;
    }
}

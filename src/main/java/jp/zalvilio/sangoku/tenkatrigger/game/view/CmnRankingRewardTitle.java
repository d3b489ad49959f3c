/*
 * Draws the heading above a ranking reward list. The parent's drawing comes first, and the ranking
 * title text is then drawn centred at 85% of the view height. Each constructor calls loadImage,
 * which loads the parent's images and then picks the ranking type and text size through
 * overridable hooks. Subclasses supply the real title by overriding setRankingType and
 * getStringRankingTypeTitle, because this class returns an empty string for every type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

public class CmnRankingRewardTitle extends CmnRewardTitle {

    protected int mRankingType;
    protected int mTextSize;

    private static final int TEXT_SIZE = 34;

    public CmnRankingRewardTitle(Context context)
    {
        super(context);
        // loadImage runs from the constructor, so overrides of setRankingType and setTextSize
        // execute before any subclass field initializers.
        this.loadImage();
    }

    public CmnRankingRewardTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.loadImage();
    }

    public CmnRankingRewardTitle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.loadImage();
    }

    @Override
    protected void loadImage()
    {
        super.loadImage();
        // 報酬タイトル取得
        this.setRankingType();
        // タイトル文字サイズ
        this.setTextSize();
    }

    protected void setRankingType()
    {
        mRankingType = 0;
    }

    protected void setTextSize()
    {
        mTextSize = TEXT_SIZE;
    }

    @Override
    protected float getCx()
    {
        // getCx and getCy give the centre used by the parent's drawing, moved up to 30% of the
        // height so the ranking text below does not overlap it.
        return width * 0.5f;
    }

    @Override
    protected float getCy()
    {
        return height * 0.3f;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The title text is centred horizontally at 85% of the height, under the parent's drawing.
        float ccy = height * 0.85f;
        this.drawRankingTitleText(canvas, this.getCx(), ccy, mTextSize);
    }

    /**
     * @fn    void drawRankingTitleText(Canvas canvas, float cx, float cy, float txtSize)
     * @brief タイトル文字列描画
     * @param[in] canvas キャンバス
     * @param[in] cx X座標
     * @param[in] cy Y座標
     * @param[in] txtSize フォントサイズ
     */
    protected void drawRankingTitleText(Canvas canvas, float cx, float cy, float txtSize)
    {
        String msg = this.getStringRankingTypeTitle(mRankingType);
        this.drawText(canvas, msg, 256, cx, cy, txtSize, Color.BLACK);
    }

    protected String getStringRankingTypeTitle(int ranking_type)
    {
        return "";
    }
}

/*
 * Renders a 640 by 146 panel showing a match's coin reward into a canvas obtained from
 * createCanvas. setValue computes the base reward from a PvpMatching. setSangouFuda stores whether
 * the item is used, along with the bet multiplier, and redraws at once, so setValue must come
 * first or the panel shows 0 coins. With the item on, the panel switches its background and coin
 * art and its colours, and passes the reward through PvpUtility.getBetRewardCoinNumValue. The four
 * CacheBitmaps are created on the first draw and released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * @brief 天下統一戦の勝利報酬情報ビュー
 */
public class PvpVictoryRewardInfo extends MyImageView
{
    public static final int WIDTH = 640;
    public static final int HEIGHT = 146;

    // 背景
    private static final int BACK_ON_ID = R.drawable.bg_winreward_b;
    private static final int BACK_OFF_ID = R.drawable.bg_winreward_a;

    private static final int COIN_UP_ID = R.drawable.base_coinup;
    private static final int COIN_OFF_ID = R.drawable.base_coinup_a;

    // 文字サイズ
    private static final int TXT_SIZE_MAI = 28;
    private static final int TXT_SIZE_COIN = 42;


    // キャプチャするのパターン
    /** 消費コイン */
    public static final int CAPT_ID_COST = 0;

    /** 報酬コイン */
    public static final int CAPT_ID_REWARD = 1;

    /**
     * Shown only as the multiplier text; the displayed coin figure is not computed from it here.
     */
    private int mBetNum;							// 賭け金
    /**
     * Base reward from setValue; stays 0 until a non-null PvpMatching is given.
     */
    private int mBattleCoinNum;						// 演算済みコイン数

    private CacheBitmap mBackOffImg;
    private CacheBitmap mBackOnImg;

    private CacheBitmap mCoinUpImg;
    private CacheBitmap mCoinOffImg;

    private boolean mbUseItem;
    

    public PvpVictoryRewardInfo(Context context)
    {
        super(context);
    }

    public PvpVictoryRewardInfo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PvpVictoryRewardInfo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * @brief 画面に設定されたとき
     */
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        // Each attach resets the item state to off without redrawing; a later setSangouFuda call
        // sets it and redraws.
        mbUseItem = false;
    }


    /**
     * @brief 画像の読み込み
     */
    private void initImg()
    {
        // 2度目は読み込み不要
        if (mBackOffImg == null){
            // All four images are created together and released together, so checking mBackOffImg
            // alone tells whether the set exists.
            mBackOffImg = new CacheBitmap(BACK_OFF_ID);
            mBackOnImg = new CacheBitmap(BACK_ON_ID);
            mCoinUpImg = new CacheBitmap(COIN_UP_ID);
            mCoinOffImg = new CacheBitmap(COIN_OFF_ID);
        }
    }

    /**
     * @brief 画面から外れたとき
     */
    @Override
    protected void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        Utility.recycleDrawableImageView(this);
        Utility.cleanupView(this);

        CacheBitmap.releaseCacheBitmap(mBackOffImg);
        // Nulling each field after release lets initImg rebuild the set on the first draw after
        // the view is attached again.
        mBackOffImg = null;
        CacheBitmap.releaseCacheBitmap(mBackOnImg);
        mBackOnImg = null;
        CacheBitmap.releaseCacheBitmap(mCoinUpImg);
        mCoinUpImg = null;
        CacheBitmap.releaseCacheBitmap(mCoinOffImg);
        mCoinOffImg = null;
    }


    /**
     * @brief 描画する
     */
    public void drawContent()
    {
        Canvas canvas = createCanvas(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // Without a canvas nothing can be drawn, so the method returns before loading any images.
        if (canvas == null) {
            return;
        }
        float dx;
        float dy;
        initImg();

        int coinNum = mBattleCoinNum;	// 標準枚数

        int textColormai = Color.WHITE;
        int textColorBet;
        Bitmap imgBg;
        Bitmap imgCoin;

        // 提供枚数の表示色
        if( !mbUseItem ){

            imgBg = CacheBitmap.getBitmap(mBackOffImg);
            imgCoin = CacheBitmap.getBitmap(mCoinOffImg);
            textColorBet = Color.rgb(220, 220, 220);

        }else{
            imgBg = CacheBitmap.getBitmap(mBackOnImg);
            imgCoin = CacheBitmap.getBitmap(mCoinUpImg);
            textColorBet = Color.WHITE;
            textColormai = Color.GREEN;
            coinNum = PvpUtility.getBetRewardCoinNumValue(coinNum);	// 倍してる
        }

        //--- 背景の描写
        drawIcon(canvas, imgBg, 1297, 0, 0, WIDTH, HEIGHT);

        //--- コインの描写
        dx = 388;
        dy = 48;
        drawIcon(canvas, imgCoin, 1280, dx, dy, 104, 92);
        //--- 倍率の描写
        String betString = "×" + TextConverter.getMagnification(mBetNum);
        // The multiplier text sits 4 right of and 4 above the coin art's anchor, at 392, 44.
        dx += 4;
        dy -= 4;
        drawText(canvas, betString, 1280, dx, dy, 46, textColorBet);

        //-- 枚数の表示
        String coinStr = TextConverter.convInt2CommaSeparatedValue(coinNum);
        dx = 338;
        dy = 92;
        drawText(canvas, coinStr, 1312, dx, dy, TXT_SIZE_COIN, textColormai);

        //--- ”的なもの（枚）
        dy += 4;
        drawText(canvas, "枚", 1296, dx, dy, TXT_SIZE_MAI, textColormai);
    }


    /**
     * @brief 賭け金情報のセット
     * 
     * @param minfo　賭け情報
     */
    public void setValue(PvpMatching minfo)
    {
        if (minfo != null) {
            // A null argument leaves the previously computed reward in place.
            mBattleCoinNum = PvpUtility.getRewardCoinNumValue(minfo);	// 演算済みコイン枚数（報酬額）
        }
    }//setValue()

    /**
     * @brief　報酬コイン枚数
     */
    public int getBattleCoin()
    {
        // Returns the base reward, not the item-adjusted figure drawn when the item is on.
        return mBattleCoinNum;
    }

    /**
     * @brief 三国札の使用状態と倍率を設定して再描画する
     * 
     * @param bUseItem 三国札を使用するか
     * @param betNum 倍率
     */
    public void setSangouFuda(boolean bUseItem, int betNum)
    {
        mbUseItem = bUseItem;
        mBetNum = betNum;
        // Redraws at once, so the reward must already be stored by setValue.
        drawContent();
    }
    public boolean getSangokuFuda()
    {
        return mbUseItem;
    }


}

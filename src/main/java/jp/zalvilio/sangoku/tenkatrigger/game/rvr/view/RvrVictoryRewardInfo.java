/*
 * Renders a fixed 640 × 180 panel into an off-screen canvas, showing the fame gain ratio and the
 * expected fame range. setFlag stores the flag id, bonus flag, expected range and rate rise, then
 * calls drawContent and invalidate, so each change repaints at once. drawContent picks the lit or
 * unlit background and value colours from those fields, and it creates the cached bitmaps through
 * initImg the first time they are needed; onDetachedFromWindow releases them. The ratio comes from
 * the boost entry for the flag id, scaled by the rise when it exceeds 1.0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * 獲得名声倍率情報Viewクラス
 */
public class RvrVictoryRewardInfo extends MyImageView {

    public static final int CAPT_ID_COST = 0;
    
    public static final int CAPT_ID_REWARD = 1;
    
    
    
    /**
     * Size in pixels of the canvas drawContent creates and of the background drawn into it.
     */
    public static final int WIDTH = 640;
    
    public static final int HEIGHT = 180;

    private static final int BACK_OFF_ID = R.drawable.bg_gw_winreward_a;

    private static final int BACK_ON_ID = R.drawable.bg_gw_winreward_b;

    private static final int SP_ABILITY_ID = R.drawable.ic_gw_sp_ability01;
    
    /**
     * Value colour while a flag or rate rise is active; COLOR_BET_OFF is used otherwise.
     */
    private static final int COLOR_BET_ON = Color.rgb(30, 255, 30);
    
    private static final int COLOR_BET_OFF = Color.rgb(200, 200, 200);

    private static final int COLOR_TITLE = Color.rgb(216, 192, 132);
    
    /**
     * Shared x of both row titles; VALUE_RX is the shared x of both row values.
     */
    private static final int TITLE_RX = 284;
    
    private static final int TITLE_SIZE = 21;
    
    private static final String STR_TITLE_RATE = "獲得倍率";
    
    private static final int VALUE_RX = 576;
    
    private static final int VALUE_SIZE = 32;

    private static final String STR_TITLE_HOPE = "見込み値";

    private static final int SP_ABILITY_RX = 482;
    
    private static final int SP_ABILITY_W = 155;
    
    private static final int SP_ABILITY_H = 51;
    
    /**
     * y of the ratio row; FAME_LOW_Y is the y of the expected-fame row.
     */
    private static final int FAME_UP_Y = 70;

    private static final int FAME_LOW_Y = 113;
    
    
    /**
     * Zero means no flag; any other value lights the background and the ratio colour.
     */
    private int mFlagId;
    
    private boolean mIsBonus;
    
    private int mHopeMin;
    
    private int mHopeMax;
    
    
    /**
     * Derived in setFlag as mRateIncrease > 1.0, so a rise of exactly 1.0 or less counts as none.
     */
    private boolean mIsRateIncrease;
    
    private float mRateIncrease;
    
    
    
    private CacheBitmap mBackOffImg;
    
    private CacheBitmap mBackOnImg;

    private CacheBitmap mSpAbilityImg;

    
    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     */
    public RvrVictoryRewardInfo(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param attrs アトリビュート
     */
    public RvrVictoryRewardInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param attrs アトリビュート
     * @param defStyle デフォルトスタイル
     */
    public RvrVictoryRewardInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    /**
     * Creates the cached images only once; the null check on the off image also covers the on
     * image, since both are made together.
     */
    private void initImg() {
        
        if (mBackOffImg == null) {
            
            mBackOffImg = new CacheBitmap(BACK_OFF_ID);
            mBackOnImg = new CacheBitmap(BACK_ON_ID);
        }
        
        if (mSpAbilityImg == null) {
            
            mSpAbilityImg = new CacheBitmap(SP_ABILITY_ID);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        
        super.onDetachedFromWindow();
        
        Utility.recycleDrawableImageView(this);
        

        Utility.cleanupView(this);

        // キャッシュ画像の解放
        CacheBitmap.releaseCacheBitmap(mBackOffImg);
        CacheBitmap.releaseCacheBitmap(mBackOnImg);
        CacheBitmap.releaseCacheBitmap(mSpAbilityImg);
    }

    /**
     * コンテンツを描画 
     */
    public void drawContent() {

        // If the canvas cannot be created, nothing is drawn and the fields keep their values.
        Canvas canvas = createCanvas(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        if (canvas != null) {
            
            initImg();
            
            float dx = 0, dy = 0;
            
            Bitmap imgBg;
            
            int rateColor;
            
            // Lit background and green ratio when a flag is set or the rate rises; e.g. flag 0
            // with a rise of 1.2 still lights.
            if (mFlagId != 0 || mIsRateIncrease) {
                imgBg = CacheBitmap.getBitmap(mBackOnImg);
                rateColor = COLOR_BET_ON;
            } else {
                imgBg = CacheBitmap.getBitmap(mBackOffImg);
                rateColor = COLOR_BET_OFF;
            }
            
            //背景を描画
            drawIcon(canvas, imgBg, 1297, dx, dy, WIDTH, HEIGHT);
            
            RvrConsts.FlagBoost boost = RvrConsts.FlagBoost.getFlag(mFlagId);
            
            //獲得倍率のタイトルを描画
            dy = FAME_UP_Y;
            dx = TITLE_RX;
            drawText(canvas, STR_TITLE_RATE, 1312, dx, dy, TITLE_SIZE, COLOR_TITLE);
            
            //倍率上昇の場合は特殊能力のアイコンを描画
            if (mIsRateIncrease) {
                // The icon shares the ratio row's y and sits between its title and value.
                dx = SP_ABILITY_RX;
                drawIcon(canvas, CacheBitmap.getBitmap(mSpAbilityImg), 1312,
                        dx, dy, SP_ABILITY_W, SP_ABILITY_H);
            }
            
            //獲得倍率を描画
            dx = VALUE_RX;
            // The ratio is a percent. The rise is applied only when it is above 1.0, and the product
            // is rounded to a whole percent. For example, 300 × 1.5 = 450 shows 4.5, and 100 × 2.1
            // (209.99998 as a float) shows 2.1.
            float ratio = boost.getRatio();
            String magnification = TextConverter.getMagnification(Math.round(ratio * (mIsRateIncrease ? mRateIncrease : 1.0f)));  
            // Appends the unit character after the converted ratio text.
            String strCoin = new StringBuilder(magnification).append("倍").toString();
            drawText(canvas, strCoin, 1312, dx, dy, VALUE_SIZE, rateColor);
            
            //見込み値のタイトル部分を描画
            dy = FAME_LOW_Y;
            dx = TITLE_RX;
            drawText(canvas, STR_TITLE_HOPE, 1312, dx, dy, TITLE_SIZE, COLOR_TITLE);
            
            // The expected range lights for a bonus or a rate rise, regardless of the flag id,
            // unlike the ratio colour.
            int valColor = mIsBonus || mIsRateIncrease ? COLOR_BET_ON : COLOR_BET_OFF;
            
            dx = VALUE_RX;
            // Both bounds are formatted into one string by RvrUtility.
            String strHope = RvrUtility.getStrExpectedFameMinMax(mHopeMin, mHopeMax);
            drawText(canvas, strHope, 1312, dx, dy, VALUE_SIZE, valColor);
        }
    }

    
    /**
     * フラグをセット
     * 
     * @param flag_id フラグID
     * @param isBonus ボーナスの有無
     * @param hope_min 見込み値(下限)
     * @param hope_max 見込み値(上限)
     * @param rateIncrease 倍率の上昇率
     */
    public void setFlag(int flag_id, boolean isBonus, int hope_min, int hope_max, float rateIncrease) {

        mFlagId = flag_id;
        
        mIsBonus = isBonus;
        
        mHopeMin = hope_min;
        
        mHopeMax = hope_max;
        
        mRateIncrease = rateIncrease;
        
        // A rise counts only above 1.0; e.g. 1.0 keeps the plain ratio and hides the special
        // ability icon.
        mIsRateIncrease = mRateIncrease > 1.0f;

        // Repaints the bitmap at once with the new values; invalidate then asks the view to
        // redraw.
        drawContent();

        invalidate();
    }
}

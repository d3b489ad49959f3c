/*
 * Draws a 640x128 base-unit tag that shows either a support value or a development resource count,
 * the expected fame range and the war-flag cost, with positions scaled by the display scale.
 * setMode picks the mode and its icons, and the setters store the base cost, the bonus rate and
 * the fame text. updateValue then reads the chosen character IDs, computes the point value, the
 * cost and any flag shortfall, and requests a redraw. onDraw only renders these stored fields.
 * Detaching clears the bitmaps and the mode, so setMode must run again before updateValue.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;

/**
 * 支援or内政の予想値と消費軍旗を表示するタグ
 *
 */
public class RvrSupportTag extends CatalogSelectInfoView {
    
    public static final String TAG = RvrSupportTag.class.getSimpleName();
    
    /** 
     * ベースとなる縦幅 
     */
    public static final int BASE_H = 128;
    public static final int BASE_W = 640;
    
    /**
     * モード
     */
    public enum Mode {
        RVR_SUPPORT("支援値【福】"),
        RVR_DEVELOP("獲得資源数【内政力】");
        
        String title;
        
        Mode(String title) {
            this.title = title;
        }
        
        public String getTitle() {
            return title;
        }
    }
    
    private static final String STR_HOPE_FAME = "獲得名声";
    private static final String STR_COST_FLAG = "消費軍旗";
    private static final String STR_ZERO =  "0";
    private static final int TITLE_SIZE = 22;
    private static final int VALUE_SIZE = 26;
    private static final int COST_SIZE = 28;
    private static final int FAME_SIZE = 40;
    private static final int FLAG_SIZE = 48;
    private static final int COLOR_VALUE = Color.WHITE;
    private static final int COLOR_BONUS_VALUE = Color.GREEN;
    private static final int COLOR_TITLE = Color.rgb(215, 190, 130);

    //X0~X640, Y0~Y128
    private static final int FLAG_CX = 88;
    private static final int FLAG_CY = 74;
    private static final int FLAG_TIT_CX = 130;
    private static final int FLAG_TIT_CY = 36;
    private static final int FLAG_VAL_RX = 194;
    private static final int FLAG_VAL_RY = 78;

    private Bitmap mBg;  //タグ背景
    private Bitmap mIcFlag; //軍旗UI
    private Bitmap mIcFame; //獲得名声の画像
    private Bitmap mIcFameSpAbility;
    private Bitmap mIcSupport; //出陣モードのアイコン画像
    /** 支援値 */
    private int mPtSupport;
    /** 消費軍旗 */
    private int mPtCost;
    /** 消費軍旗の基礎コスト */
    private int mPtBaseCost;
    /** 軍旗コストが足りていないかどうか */
    private boolean mIsNotEnough;
    /** 一部計算結果をボーナスで増加させるかどうか */
    private boolean mIsBonusValue;
    /** ボーナス増加のレート */
    private int mPtBonusRate;
    /** 期待できる名声の最小値・最大値の文字列 */
    private String mHopeMinMax;
    /** 名声をボーナス表示するかどうか */
    private boolean mIsBonusFameValue;
    /** 出陣武将が選択されているかどうか */
    private boolean mIsSelected;
    /** モード */
    private Mode mMode;
    
    
    /**
     * Set by each updateValue call. When true, the fame row uses the special-ability fame icon and
     * is drawn in the bonus colour, whatever the fame bonus flag says.
     */
    private boolean mIsRateIncrease;
    
    /**
     * @param context
     */
    public RvrSupportTag(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public RvrSupportTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RvrSupportTag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setClickable(true);
        setEnabled(true);
        // Only the background is loaded here; the mode-dependent icons come from setMode.
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing mMode means updateValue, whose switch reads it, cannot be used until setMode is
        // called again.
        mBg = null;
        mIcFlag = null;
        mIcFame = null;
        mIcSupport = null;
        mMode = null;
        mIcFameSpAbility = null;
    }

    /**
     * Stores the mode and fetches its icon: the supporter image for RVR_SUPPORT and the material
     * image for RVR_DEVELOP. The flag icon and both fame icons are the same in either mode.
     * Nothing is redrawn here.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        
        ImageCache instCache = ImageCache.getInstance();
        
        switch (mode) {
        case RVR_SUPPORT:
            mIcSupport = instCache.getBitmap(R.drawable.ic_gw_supporter01);
            break;
        case RVR_DEVELOP:
            mIcSupport = instCache.getBitmap(R.drawable.ic_gw_material01);
            break;
        }
        mIcFlag = instCache.getBitmap(R.drawable.ic_gw_gunki03);
        mIcFame = instCache.getBitmap(R.drawable.ic_gw_fame02);
        mIcFameSpAbility = instCache.getBitmap(R.drawable.ic_gw_fame02_bonus);
    }
    
    /**
     * Only stored; it becomes the shown cost at the next updateValue, and only when a character is
     * selected.
     */
    public void setCostFlag(int cost) {
        mPtBaseCost = cost;
    }
    
    /**
     * The rate is a percentage applied in onDraw as point * rate / 100 with integer division, e.g.
     * 150 points at rate 120 shows 180, and 7 at 150 shows 10. There is no invalidate here, so it
     * shows on the next redraw.
     */
    public void setBonusValue(boolean isBonus, int bonus_rate) {
        mIsBonusValue = isBonus;
        mPtBonusRate = bonus_rate;
    }
    
    /**
     * The string is drawn as is in the fame row, but only while the last updateValue found a
     * selection; otherwise "0" is drawn.
     */
    public void setExpectedFameValue
        (String strHopeMinMax, boolean isBonusFame) {
        mHopeMinMax = strHopeMinMax;
        mIsBonusFameValue = isBonusFame;
    }
    
    private void loadImage() {
        // 画像読み込み
        mBg = ImageCache.getInstance().getBitmap(R.drawable.fr_gw_support_info01);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // ----------------
        // 背景描画
        // ----------------
        if (mBg != null) {
        drawIcon(canvas, mBg, 0x111, 0f, 0f, BASE_W, BASE_H);
        }

        final float ds = getDisplayScale();
        
        // ----------------
        // 予想値タイトル描画
        // ----------------
        final float vcx = 264 * ds;
        final float vcx_value = 572 * ds;
        final float vcy1 = 36 * ds;
        final float vcy2 = 81 * ds;
        final float fame_icox = 240 * ds; //名声アイコン
        
        // The mode icon is drawn even when mMode is null; only the text rows below depend on the
        // mode.
        drawIcon(canvas, mIcSupport, 0x100, fame_icox, vcy1, FAME_SIZE);
        Mode m = mMode;
        if (m != null) {
            drawText(canvas, m.getTitle(), 0x110, vcx, vcy1, TITLE_SIZE, COLOR_TITLE);
            final int pt = mPtSupport;
            int bonus_pt;
            int theColor = 0;
            // A zero point value keeps the normal colour even when a bonus is active.
            if (mIsBonusValue && pt != 0) {
                theColor = COLOR_BONUS_VALUE;
                bonus_pt = pt * mPtBonusRate / 100;
            } else {
                theColor = COLOR_VALUE;
                bonus_pt = pt;
            }
            drawText(canvas, Integer.toString(bonus_pt), 0x120, vcx_value, vcy1, VALUE_SIZE, theColor);
            
            drawText(canvas, STR_HOPE_FAME, 0x110, vcx, vcy2, TITLE_SIZE, COLOR_TITLE);
            drawIcon(canvas, mIsRateIncrease ? mIcFameSpAbility : mIcFame, 0x100, fame_icox, vcy2, FAME_SIZE);
            
            // With nothing selected, "0" is shown instead of the stored range, in line with the
            // zero cost that updateValue sets.
            final String sz_hope_fame = mIsSelected ?
                 mHopeMinMax : STR_ZERO;
            // Fame turns bonus-coloured through the rate-increase flag, or when a fame bonus
            // applies and the scaled point value is non-zero.
            if ((mIsBonusFameValue && bonus_pt != 0) || mIsRateIncrease) {
                theColor = COLOR_BONUS_VALUE;
            } else {
                theColor = COLOR_VALUE;
            }
            drawText(canvas, sz_hope_fame, 0x120, vcx_value, vcy2, VALUE_SIZE, theColor);
        }
        
        
        // ---------------
        // 軍旗タイトル描画
        // ---------------
        
        float ftx = FLAG_TIT_CX * ds;
        float fty = FLAG_TIT_CY * ds;
        drawText(canvas, STR_COST_FLAG, 0x100, ftx, fty, TITLE_SIZE, COLOR_TITLE);

        // ----------------
        // 消費軍旗インジケータ描画
        // ----------------
        float ty = FLAG_CX * ds;
        float cy = FLAG_CY * ds;

        // ty holds the scaled FLAG_CX and serves as the icon's x coordinate, with cy as its y.
        drawIcon(canvas, mIcFlag, 0x100, ty, cy, FLAG_SIZE);


        final int cost = mPtCost;
        // Red marks a cost above the user's flag count as it was when updateValue last ran.
        final int color = mIsNotEnough ? Color.RED : COLOR_VALUE;
        
        float fm_x = FLAG_VAL_RX * ds;
        float fm_y = FLAG_VAL_RY * ds;
        drawText(canvas, Integer.toString(cost), 0x120, fm_x, fm_y, COST_SIZE, color);
        
    }
    
    /**
     * [軍旗] 見込みの計算結果と、軍旗の消費数が表示できるようにデータを更新する。
     * データを設定したあと、呼び出すこと。
     * @param main_uid 支援モードの際の 武将ID
     * @param attach_chr_uids 内政モードの際の 武将ID
     * @param isRateIncrease 名声をボーナス表示するかどうか
     */
    public void updateValue(long main_uid, long[] attach_chr_uids, boolean isRateIncrease) {
        
        mIsRateIncrease = isRateIncrease;
        
        // Selection decides both the fame text and the cost. Support mode counts as selected when
        // main_uid is non-zero, and develop mode when any entry of attach_chr_uids is non-zero.
        // The other argument is ignored.
        boolean selected = false;
        int support = 0;
        // mMode must already be set by setMode, since a switch on a null enum throws.
        switch (mMode) {
        case RVR_SUPPORT:
            support = RvrUtility.getAttachUserCharaSupportPoint(main_uid);
            selected = main_uid != 0;
            break;
        case RVR_DEVELOP:
            support = RvrUtility.getAttachUserCharaDevelopPoint
                        (attach_chr_uids);
            for (long uid : attach_chr_uids) {
                if (uid != 0) {
                    selected = true;
                    break;
                }
            }
            break;
        }
        mPtSupport = support;
        
        // e.g. a base cost of 3 with 2 flags owned marks the tag as not enough, while no selection
        // gives cost 0.
        final int cost = selected ? mPtBaseCost : 0;
        mPtCost = cost;
        
        mIsNotEnough = cost > RvrUserManager.getRvrFlag();
        mIsSelected = selected;
        
        invalidate();
    }
    
    
    /**
     * [軍旗] コストが足りているかどうかを返す
     * @return true 軍旗不足
     */
    public boolean isNotEnoughFlag() {
        // Reflects the last updateValue call, not the current flag count.
        return mIsNotEnough;
    }


}

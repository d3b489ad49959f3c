/*
 * Draws a fixed-layout ranking detail panel on a canvas: background, ranking-type icon and title,
 * achievement icon, current rank or an out-of-rank label, a results label with its count, and a
 * reward rank-up line. Every position is a base constant multiplied by the display scale ds, which
 * onDraw reads once per frame and passes down to each part. The values shown come from the
 * protected int fields, and updateDisp only invalidates, so onDraw reads them again on the next
 * frame. Bitmaps are created in init when the view attaches to a window and set to null in release
 * when it detaches.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class CmnRankingDetailWindow extends MyView {
    public final static String TAG = CmnRankingDetailWindow.class.getSimpleName();

    /**
     * Unscaled size of the background; drawBg hands these to drawIcon as the draw size while
     * scaling only the x position.
     */
    public final static int BASE_W = 640;
    public final static int BASE_H = 226;
    public final static int MARGIN_TOP = 86;

    /**
     * Rank block in base units: the suffix 位 is placed at RANK_X on the RANK_TXT_Y row, and the
     * number sits on the higher RANK_Y row to its left.
     */
    protected final static float RANK_X = 580;
    protected final static float RANK_Y = 12;
    protected final static float RANK_TXT_SIZE = 20;
    protected final static float RANK_TXT_Y = 22;
    protected final static float RANK_SIZE = 32;
    
    protected final static float CHARA_ICON_X = 128;
    protected final static float CHARA_ICON_Y = 112;
    
    protected final static float RANKING_TYPE_TITLE_X = 125;
    protected final static float RANKING_TYPE_TITLE_Y = 29;
    protected final static float RANKING_TYPE_TITLE_SIZE = 18;
    
    protected final static float RANKING_TYPE_X = 188;
    protected final static float RANKING_TYPE_Y = 116;
    protected final static float RANKING_TYPE_SIZE = 22;
    
    protected final static float OUT_OF_RANK_TXT_Y = 18;
    protected final static float OUT_OF_RANK_TXT_SIZE = 24;
    
    protected final static float RESULT_X = 532;
    protected final static float RESULT_SIZE = 24;
    
    protected final static float RANKUP_AFTER_X = 30;
    protected final static float RANKUP_AFTER_Y = 185;
    protected final static float RANKUP_AFTER_SIZE = 20;
    
    protected final static float RANKUP_AFTER_POINT_SIZE = 24;
    protected final static float RANKUP_AFTER_POINT_X = 450;
    
    protected final static float RANKUP_AFTER_RANK_SIZE = 22;
    
    /**
     * The achievement icon shares RANK_Y with the rank number, so it sits on the same row at x
     * 400.
     */
    protected final static float ACHIEVEMENT_ICO_X = 400;       // 実績アイコン
    protected final static float ACHIEVEMENT_ICO_SIZE = 36;
    protected final static int ACHIEVEMENT_IMG_ID = R.drawable.ic_achievement01_b;
    
    protected final static int CHR_ICON_W = 70;
    
    protected final static String STR_REWARD_RANK_UP = "報酬ランクアップ";
    protected final static String STR_REWARD_RANK_UP_AFTER = "位まで";
    
    public final static int RANKING_TYPE_ICON_W = 120;          // ランキング種別アイコンの幅
    public final static int RANKING_TYPE_ICON_H = 100;          // ランキング種別アイコンの高さ
    
    protected final static int BACK_IMG_ID = R.drawable.fr_gw_rank_detail01;
    
    protected final static String STR_OUT_OF_RANK = "ランク外";
    protected final static String STR_RANK = "位";
    
    protected final static int RANK_UP_COLOR = Color.rgb(0xef, 0xca, 0x20);
    protected final static int RANKING_TYPE_COLOR = Color.rgb(0xd7, 0xbe, 0x82);
    
    protected final static int BATTLE_COUNT_COLOR = Color.rgb(0xdc, 0xc8, 0xa6);
    
    protected final static StringBuilder sStrBuilder = new StringBuilder();
    
    protected CacheBitmap mBg;
    protected CacheBitmap mRankingTypeIco;
    protected CacheBitmap mAhievementIco;
    
    /**
     * Built in the field initializer, so getDisplayScale is called while the view is being
     * constructed; the icon width is 70 base units.
     */
    protected CDCharacterIcon mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, getDisplayScale(), CHR_ICON_W); 
    
    /**
     * A rank of zero or below is drawn as the out-of-rank label, and mRankUpAfter or mTargetRank
     * at zero or below are drawn as "-". mRankingType picks the title and the results label.
     */
    protected int mCharaRank = 0;
    protected int mCharaResults = 0;
    protected int mRankingType = 0;
    protected int mRankUpAfter = 0;
    
    protected int mTargetRank = 0;
    
    public CmnRankingDetailWindow(Context context) {
        super(context);
    }

    public CmnRankingDetailWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CmnRankingDetailWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bitmaps are rebuilt on every attach because release drops them on detach, so a view that
        // is re-added to a window draws its background again.
        init();
    }
    
    protected void init() {
        mBg = new CacheBitmap(BACK_IMG_ID);
        mAhievementIco = new CacheBitmap(ACHIEVEMENT_IMG_ID);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
        
    protected void drawBg(Canvas canvas, float ds) {
        // With ds = 1.5 the background is placed at x = 480 pixels, while the size passed stays
        // the base 640 by 226.
        drawBg(canvas, 320 * ds, 0, BASE_W, BASE_H);
    }
    
    protected void drawBg(Canvas canvas, float x, float y, float sx, float sy) {
        // mBg is null before attach and after release, so the background is skipped in those
        // states instead of being drawn.
        if(mBg != null) {
            drawIcon(canvas, mBg.get(), 257, x, y, sx, sy);
        }
    }
    
    protected void drawRank(Canvas canvas, float ds) {
        
        //順位UPの色味を設定
        int color = RANK_UP_COLOR;   // 黄色文字
        
        // White is used for the ranking-type title, and the rank-up yellow for the rank number or
        // the out-of-rank label.
        drawRank(canvas, ds, Color.WHITE, color);
    }
    
    @SuppressWarnings("unused")
    protected void drawRankType(Canvas canvas, float ds, float size, int color) {
        // アイコン
        drawIcon(canvas, mRankingTypeIco.get(), 273, 0, 0, RANKING_TYPE_ICON_W, RANKING_TYPE_ICON_H);
        
        // テキスト
        setTextShadow(true);
        // The icon goes at the panel origin at its fixed 120 by 100 size, and the title goes
        // beside it at (125, 29) scaled. The shadow is on only around this title, so later text is
        // drawn without it.
        float y = RANKING_TYPE_TITLE_Y * ds;
        float x = RANKING_TYPE_TITLE_X * ds;
        
        drawText(canvas, getStringRankingTypeTitle(mRankingType), 272, x, y, size, color);
        setTextShadow(false);
    }
    
    @SuppressWarnings("unused")
    protected void drawAhievementIco(Canvas canvas, float ds) {
        float y = RANK_Y * ds;
        // Reached only through drawRank, which runs only while mRankingTypeIco is set, after init
        // has created mAhievementIco.
        float x = ACHIEVEMENT_ICO_X * ds;
        drawIcon(canvas, mAhievementIco.get(), 273, x, y, ACHIEVEMENT_ICO_SIZE, ACHIEVEMENT_ICO_SIZE);
    }
    
    
    protected void drawRankText(Canvas canvas, float ds, float rank_x, int rankUpcolor){
        // テキスト
        float y = RANK_TXT_Y * ds;
        // The suffix 位 is drawn at rank_x * ds, and the number is then drawn further left by the
        // suffix's measured width, so the two read as one label.
        float x = rank_x * ds;
        
        if(mCharaRank > 0) {
            drawText(canvas, STR_RANK, 289, x, y, RANK_TXT_SIZE, rankUpcolor);
            
            // 順位数値
            y = RANK_Y * ds;
            Paint tp = getTextPaint();
            // The size is set before measureText so that the width measured for 位 matches the 20 *
            // ds size it was drawn at.
            tp.setTextSize(RANK_TXT_SIZE * ds);
            
            x -= tp.measureText(STR_RANK);
            
            // 現在のランクをテキストに表示
            String rank = TextConverter.convInt2CommaSeparatedValue(mCharaRank);
            
            drawText(canvas, rank, 289, x, y, RANK_SIZE, rankUpcolor);
        }
        else {
            // At rank zero or below, the out-of-rank label replaces both the number and the
            // suffix. It uses the row at 18 * ds, between the number's 12 and the suffix's 22.
            y = OUT_OF_RANK_TXT_Y * ds;
            drawText(canvas, STR_OUT_OF_RANK, 289, x, y, OUT_OF_RANK_TXT_SIZE, rankUpcolor);
        }    
    }
    
    protected void drawRank(Canvas canvas, float ds, int color_white, int rankUpcolor) {
        // The whole rank area, including the achievement icon and the rank text, is skipped while
        // no ranking-type icon is set. This also keeps drawRankType from reading a null bitmap.
        if(mRankingTypeIco != null) {
            // テキスト
            drawRankType(canvas, ds, RANKING_TYPE_TITLE_SIZE, color_white);
            
            //　実績アイコン
            drawAhievementIco(canvas, ds);
            
            //　ランク数値
            drawRankText(canvas, ds, RANK_X, rankUpcolor);
        }
    }
    
    protected void drawResult(Canvas canvas, float ds) {
        // The label goes at (188, 116) and the count at x 532, both scaled and both on the same y.
        float y = RANKING_TYPE_Y * ds;
        float x = RANKING_TYPE_X * ds;
        float dx = RESULT_X * ds;
        drawResult(canvas, ds, x, y, dx);
    }
    
    protected void drawResult(Canvas canvas, float ds, float x, float y, float dx) {
        // テキスト
        drawText(canvas, getStringRankingType(mRankingType), 273, x, y, RANKING_TYPE_SIZE, RANKING_TYPE_COLOR);
        
        // 数値
        String results = "";
        results = TextConverter.convInt2CommaSeparatedValue(mCharaResults);
        
        drawText(canvas, results, 289, dx, y, RESULT_SIZE, Color.WHITE);
    }
     
    protected void drawRankUp(Canvas canvas, float ds) {

        // ランキング情報を表示するかどうか
        boolean isDispRankingInfo = RvrUserManager.isDispRankingInfo(mRankingType);

        
        float x = RANKUP_AFTER_X * ds;
        float y = RANKUP_AFTER_Y * ds;
        float px = RANKUP_AFTER_POINT_X * ds;
        drawRankUp(canvas, ds, x, y, px, isDispRankingInfo);
    }
    
    protected void drawRankUp(Canvas canvas, float ds,  float x, float y, float px, boolean isDispRankingInfo) {
        if (isDispRankingInfo){
            
            // テキスト
            drawText(canvas, STR_REWARD_RANK_UP, 272, x, y, RANKUP_AFTER_SIZE, RANKING_TYPE_COLOR);
            
            // テキストの長さを計算
            float dx = x + (STR_REWARD_RANK_UP.length() + 2) * RANKUP_AFTER_SIZE * ds;
            
            String targetRank = "";
            // 数値
            if(mTargetRank > 0) {
                targetRank = TextConverter.convInt2CommaSeparatedValue(mTargetRank);
            }
            else {
                targetRank = "-";
            }
            
            drawText(canvas, targetRank, 272, dx, y, RANKUP_AFTER_RANK_SIZE, RANK_UP_COLOR);
            
            // テキストの長さを計算
            dx += (targetRank.length() + 2) * RANKUP_AFTER_RANK_SIZE * 0.5f * ds;
            drawText(canvas, STR_REWARD_RANK_UP_AFTER, 272, dx, y, RANKUP_AFTER_SIZE, RANKING_TYPE_COLOR);
            
            // 数値
            String rankupPoint = "";
            if(mRankUpAfter > 0) {
                rankupPoint = TextConverter.convInt2CommaSeparatedValue(mRankUpAfter);
            }
            else {
                rankupPoint = "-";
            }
            
            // The point value uses its own fixed column at px (base 450), so its position does not
            // depend on the estimated widths before it.
            drawText(canvas, rankupPoint, 288, px, y, RANKUP_AFTER_POINT_SIZE, Color.WHITE);
        }
        
    }
   
     @Override
     public void onDraw(Canvas canvas) {
         // The scale is read once so that every part of this frame uses the same ds. The call
         // order sets the layering, with later parts drawn over the background.
         final float ds = getDisplayScale();
         
         // 背景
         drawBg(canvas, ds);
         
         //　ランク
         drawRank(canvas, ds);
         
         // 回数
         drawResult(canvas, ds);
         
         // キャラアイコン
         drawCharacterIcon(canvas);
         
         // 順位up
         drawRankUp(canvas, ds);
         
     }
     
     /**
      * Empty hook that onDraw calls between the results and the rank-up line, so an override draws
      * the character icon at that layer.
      */
     protected void drawCharacterIcon(Canvas canvas){
         
     }
     
     public void updateDisp() {
         // Only schedules a redraw; the panel shows the current field values at the next onDraw.
         invalidate();
     }
     
     /**
      * Types 1, 6 to 8 and 9 to 11 have fixed icons, and any other type picks one by influence 1
      * to 3. For example, type 2 with influence 3 gives ic_gw_rank01_30, while type 4 with
      * influence 5 keeps the default ic_gw_rank_all01.
      */
     protected int getRankingTypeIcoId(int ranking_type, int influence) {
         int ico_resource_id = R.drawable.ic_gw_rank_all01;
         switch(ranking_type) {
         case 1:
             ico_resource_id = R.drawable.ic_gw_rank_all01;
             break;
         case 6:
         case 7:
         case 8:
             ico_resource_id = R.drawable.ic_gw_rank_win01;
             break;
         case 9:
         case 10:
         case 11:
             ico_resource_id = R.drawable.ic_gw_rank_support01;
             break;
         default:
             // 勢力ごとのアイコン
             switch(influence) {
             case 1:
                 ico_resource_id = R.drawable.ic_gw_rank01_10;
                 break;
             case 2:
                 ico_resource_id = R.drawable.ic_gw_rank01_20;
                 break;
             case 3:
                 ico_resource_id = R.drawable.ic_gw_rank01_30;
                 break;
             }
             break;
         }
         return ico_resource_id;
     }
     
     protected String getStringRankingTypeTitle(int ranking_type) {
         String title = "";
         int res_id = RvrRankingDetails.getStringRankingTypeTitleResId(ranking_type);
         // Only a positive resource id is looked up; otherwise the title stays the empty string
         // and drawRankType draws an empty title.
         if(res_id > 0) {
             title = getResources().getString(res_id);
         }
         return title;
     }
     
     protected String getStringRankingType(int ranking_type) {
         String title = "";
         // Groups ranking types into three labels: 1 to 5 fame, 6 to 8 victory and 9 to 11
         // support. Any other type gives an empty string.
         switch(ranking_type) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
             title = getResources().getString(R.string.rvr_ranking_detail_string_fame);
             break;
         case 6:
         case 7:
         case 8:
             title = getResources().getString(R.string.rvr_ranking_detail_string_victory);
             break;
         case 9:
         case 10:
         case 11:
             title = getResources().getString(R.string.rvr_ranking_detail_string_support);
             break;
         }
         return title;
     }
     
     @Override
     public void release() {
         // Only drops references. init recreates mBg and mAhievementIco on the next attach, but
         // not mCdChrIco.
         mCdChrIco = null;
         mBg = null;
         mAhievementIco = null;
     }

}

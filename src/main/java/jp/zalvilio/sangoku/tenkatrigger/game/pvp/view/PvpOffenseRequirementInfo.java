/*
 * Renders a fixed 640 by 142 information panel into a scaled bitmap canvas. It draws a three-piece
 * horizontal background, then two rows, each with its own three-piece row background, an icon, a
 * caption and a value anchored at the right. setValue fills the two value strings from a
 * PvpMatching: the cost from PvpUtility.calcChallengeCost and the reward from
 * PvpUtility.getRewardCoinNum. drawContent reads those strings, so setValue must run before
 * drawContent for the values to show. The value strings live in a static table, so every instance
 * draws whatever was set last.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class PvpOffenseRequirementInfo extends MyImageView {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 142;
    /**
     * Row indices into the CAPT tables: row 0 is the cost row and row 1 the reward row, matching
     * the order of COL_CY_TBL, CAPT_ICO_IMG_TBL and CAPT_STR_TBL.
     */
    public static final int CAPT_ID_COST = 0;
    public static final int CAPT_ID_REWARD = 1;

    private static final String STR_ZERO = "0";
    private static final int COL_BG_H = 52;

    /**
     * Background pieces in middle, left, right order; the X and width tables below are read at the
     * same index, so the pieces span 39 to 601, 0 to 40 and 600 to 640 of the 640-wide panel.
     */
    private static final int BG_IMG_TBL[] = {
        R.drawable.fr_matchup_ready01_2,
        R.drawable.fr_matchup_ready01_1,
        R.drawable.fr_matchup_ready01_3,
    };
    private static final int BG_X_TBL[] = {
         39,
          0,
        600,
    };
    private static final int BG_W_TBL[] = {
        562,
         40,
         40,
    };
    private static final int COL_BG_IMG_TBL[] = {
        R.drawable.fr_matchup_ready02_2,
        R.drawable.fr_matchup_ready02_1,
        R.drawable.fr_matchup_ready02_3,
    };
    /**
     * Row background pieces in the same middle, left, right order, covering 63 to 577, 48 to 64
     * and 576 to 592.
     */
    private static final int COL_BG_X_TBL[] = {
         63,
         48,
        576,
    };
    private static final int COL_BG_W_TBL[] = {
        514,
         16,
         16,
    };
    /**
     * Top Y of each row before scaling; the second row sits 58 units below the first, at 98.
     */
    private static final int COL_CY_TBL[] = {
          40,
          40+58,
    };
    private static final int CAPT_ICO_IMG_TBL[] = {
        R.drawable.ic_food02,
        R.drawable.ic_battlecoin03,
    };
    private static final String CAPT_STR_TBL[] = {
        "対戦兵糧",
        "勝利報酬",
    };
    /**
     * Static and shared by all instances; both rows start as "0" until setValue overwrites them.
     */
    private static final String CAPT_VALUE_STR_TBL[] = {
        STR_ZERO,
        STR_ZERO,
    };

    public PvpOffenseRequirementInfo(Context context) {
        super(context);
    }

    public PvpOffenseRequirementInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpOffenseRequirementInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        {
            Utility.recycleDrawableImageView(this);
            Utility.cleanupView(this);
        }
    }

    public void drawContent() {
        // Only positions are multiplied by the display scale here; the widths and heights passed
        // to drawIcon and drawText are given in unscaled units.
        float ds = this.getDisplayScale();
        Canvas canvas = createCanvas(
             Math.round((float)WIDTH * ds),
             Math.round((float)HEIGHT * ds),
             Bitmap.Config.ARGB_4444);

        // When createCanvas returns null, nothing is drawn at all.
        if (canvas != null) {
            // 背景描画
            {
                int len = BG_IMG_TBL.length;
                for (int i=0; i<len; i+=1) {
                    CacheBitmap img = new CacheBitmap(BG_IMG_TBL[i]);

                    float dx = BG_X_TBL[i] * ds;
                    float dy = 0;
                    int w = BG_W_TBL[i];
                    float h = HEIGHT;
                    if (img != null) {
                        Bitmap bmp = img.get();
                        drawIcon(canvas, bmp, 273, dx, dy, w, h);
                    }
                }
            }

            // 列描画
            {
                int col_len = COL_CY_TBL.length;
                int col_bg_len = COL_BG_IMG_TBL.length;
                for (int col=0; col<col_len; col+=1) {
                    // With ds 1.5, the second row's top comes to 98 × 1.5 = 147.
                    float cy = (float)COL_CY_TBL[col] * ds;

                    // 列背景描画
                    for (int i=0; i<col_bg_len; i+=1) {
                        CacheBitmap img = new CacheBitmap(COL_BG_IMG_TBL[i]);

                        float dx = COL_BG_X_TBL[i] * ds;
                        float dy = cy;
                        int w = COL_BG_W_TBL[i];
                        float h = COL_BG_H;
                        if (img != null) {
                            Bitmap bmp = img.get();
                            drawIcon(canvas, bmp, 272, dx, dy, w, h);
                        }
                    }

                    // 列アイコン描画
                    {
                        CacheBitmap ico = new CacheBitmap(CAPT_ICO_IMG_TBL[col]);
                        if(ico != null) {
                            float dx = (float)56*ds;
                            float dy = cy;
                            Bitmap bmp = ico.get();
                            drawIcon(canvas, bmp, 272, dx, dy, 44, 44);
                        }
                    }

                    // 列タイトル描画
                    {
                        String str = CAPT_STR_TBL[col];
                        if (str != null) {
                            float dx = (float)108*ds;
                            float dy = cy;
                            drawText(canvas, str, 272, dx, dy, 30, 13942147);
                        }
                    }

                    // 列値描画
                    {
                        float dx = (float)580*ds;
                        float dy = cy;
                        // Uses a different flag than the caption and shows whatever setValue last
                        // stored, or "0".
                        drawText(canvas, CAPT_VALUE_STR_TBL[col], 288, dx, dy, 40, -1);
                    }
                }
            }
        }
    }

    public void setValue(PvpMatching minfo) {
        // A null matching leaves both values as they were; nothing here redraws, so drawContent
        // has to be called again to show new values.
        if (minfo != null) {
            int cost = PvpUtility.calcChallengeCost();
            String reward = PvpUtility.getRewardCoinNum(minfo);
            CAPT_VALUE_STR_TBL[CAPT_ID_COST] = Integer.toString(cost);
            CAPT_VALUE_STR_TBL[CAPT_ID_REWARD] = reward;
        }
    }
}

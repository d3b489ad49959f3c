/*
 * Draws the RvR status bar: a background frame, a season icon, a term-state icon, text for the
 * current state or the attacking force, and a countdown. updateInformation reads the live RvrInfo
 * from RvrUserManager and the master data from MasterManager, picks bitmaps through ImageCache,
 * and stores the term code, the next attacking force and the open flag in fields. onDraw renders
 * from those fields and reads the countdown times live. On attach the background, bold text, auto
 * redraw flag and first state load are set up in that order. startUpdater then repeats the state
 * load every second, invalidating while auto redraw is on, and endUpdater stops it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw.DrawTextInfo;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;

/**
 * 戦況表示View
 */
public class RvrTermStatus extends MyView {

    private static final String TAG = RvrTermStatus.class.getSimpleName();

    /**
     * The background is drawn to this rectangle at the origin; every other position in this class
     * is a base unit multiplied by getDisplayScale() at draw time.
     */
    public static final int BASE_W = 640;
    public static final int BASE_H = 88;

    /**
     * Flag values passed unchanged to drawIcon, drawText and MyDraw; every text table below uses
     * FLAG_LBT, while direct icon and text calls use FLAG_CCT.
     */
    private static final int	FLAG_CCT	= 256;
    private static final int	FLAG_LBT	= 274;

    /** 側base_txt OPEN部分 */
    private static final int TEXT_SIZE          = 22;
    /**
     * Text sizes are base sizes handed to the drawing helpers together with the scale.
     */
    private static final int TEXT_S_SIZE        = 14;
    private static final int TEXT_TERM_SIZE     = 18;
    private static final int TEXT_L_SIZE        = 30;
    private static final int TEXT_OPEN_CY       = 40; /** Open中のベースライン位置  */
    /** 側base_txt TIME部分 */
    private static final int TIME_TXT_SIZE      = 30;
    /**
     * Smaller countdown size, chosen in drawRestTimeText when the remaining time is one hour or
     * more.
     */
    private static final int TIME_TXT_SIZE_S    = 26;

    /** サイズ */
    private static final int ICON_STATUS_SIZE   = 56;
    /**
     * Icon sizes for the state icon, the attacking-force icon (which is not square) and the season
     * icon.
     */
    private static final int ICON_INFLUENCE_W   = 76;
    private static final int ICON_INFLUENCE_H   = 56;
    private static final int IC_SEASON_SIZE     = 48;

    /** 色rgbA */
    private static final int COLOR_TEXT = Color.rgb( 212, 192, 129 );
    /**
     * Per-force colours, used only for the emphasised force name in the matching STOP tables.
     */
    private static final int COLOR_GI   = Color.rgb( 254, 78, 78 );
    private static final int COLOR_GO   = Color.rgb( 255, 247, 0 );
    private static final int COLOR_SHOKU= Color.rgb( 21, 219, 121 );

    /** 文字列（戦況、非開催中の場合） */
    private static final String STR_RVR_STATUS_CLOSE_TXT_A = "現在は";
    private static final String STR_RVR_STATUS_CLOSE_TXT_B = "非開催";
    private static final String STR_RVR_STATUS_CLOSE_TXT_C = "です";

    /** 文字列（戦状、停戦中の場合） */
    private static final String STR_RVR_STATUS_END_TXT_A = "現在は";
    private static final String STR_RVR_STATUS_END_TXT_B = "停戦中";
    private static final String STR_RVR_STATUS_END_TXT_C = "です";

    /** 文字列（戦況、報酬受け取り中の場合） */
    private static final String STR_RVR_STATUS_OVER_TXT_A = "現在";
    private static final String STR_RVR_STATUS_OVER_TXT_B = "報酬受け取り期間";
    private static final String STR_RVR_STATUS_OVER_TXT_C = "です";

    /** 文字列（戦況、停止中の場合 魏） */
    private static final String STR_RVR_STATUS_STOP_GI_TXT_A = "次の攻撃勢力は";
    private static final String STR_RVR_STATUS_STOP_GI_TXT_B = "魏";
    private static final String STR_RVR_STATUS_STOP_GI_TXT_C = "です";

    /** 文字列（戦況、停止中の場合 呉） */
    private static final String STR_RVR_STATUS_STOP_GO_TXT_A = "次の攻撃勢力は";
    private static final String STR_RVR_STATUS_STOP_GO_TXT_B = "呉";
    private static final String STR_RVR_STATUS_STOP_GO_TXT_C = "です";

    /** 文字列（戦況、停止中の場合 蜀） */
    private static final String STR_RVR_STATUS_STOP_SHOKU_TXT_A = "次の攻撃勢力は";
    private static final String STR_RVR_STATUS_STOP_SHOKU_TXT_B = "蜀";
    private static final String STR_RVR_STATUS_STOP_SHOKU_TXT_C = "です";

    /** 文字列（戦況、停止中の場合 共通） */
    private static final String STR_RVR_STATUS_STOP_CMN_TXT_A = "現在";
    private static final String STR_RVR_STATUS_STOP_CMN_TXT_B = "交戦中";

    /**
     * Each table is one line drawn in order by MyDraw.drawTextTblL: the middle entry holds the
     * emphasised word in a larger size and a different colour, and the two trailing ints per entry
     * are read by MyDraw.
     */
    private static final DrawTextInfo[] STR_RVR_STATUS_CLOSE_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_CLOSE_TXT_A, FLAG_LBT, TEXT_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_CLOSE_TXT_B, FLAG_LBT, TEXT_L_SIZE, Color.WHITE, null, 2, 1)
        , new DrawTextInfo(STR_RVR_STATUS_CLOSE_TXT_C, FLAG_LBT, TEXT_SIZE, COLOR_TEXT, null, 4, 0)
    };

    private static final DrawTextInfo[] STR_RVR_STATUS_END_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_END_TXT_A, FLAG_LBT, TEXT_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_END_TXT_B, FLAG_LBT, TEXT_L_SIZE, Color.WHITE, null, 2, 1)
        , new DrawTextInfo(STR_RVR_STATUS_END_TXT_C, FLAG_LBT, TEXT_SIZE, COLOR_TEXT, null, 4, 0)
    };

    /**
     * Unlike the other three-part tables, the middle entry here uses the small size TEXT_S_SIZE
     * with -4 in place of 1.
     */
    private static final DrawTextInfo[] STR_RVR_STATUS_OVER_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_OVER_TXT_A, FLAG_LBT, TEXT_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_OVER_TXT_B, FLAG_LBT, TEXT_S_SIZE, Color.WHITE, null, 2, -4)
        , new DrawTextInfo(STR_RVR_STATUS_OVER_TXT_C, FLAG_LBT, TEXT_SIZE, COLOR_TEXT, null, 4, 0)
    };

    private static final DrawTextInfo[] STR_RVR_STATUS_STOP_GI_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_STOP_GI_TXT_A, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_GI_TXT_B, FLAG_LBT, TEXT_L_SIZE, COLOR_GI, null, 2, 1)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_GI_TXT_C, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 4, 0)
    };

    private static final DrawTextInfo[] STR_RVR_STATUS_STOP_GO_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_STOP_GO_TXT_A, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_GO_TXT_B, FLAG_LBT, TEXT_L_SIZE, COLOR_GO, null, 2, 1)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_GO_TXT_C, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 4, 0)
    };

    private static final DrawTextInfo[] STR_RVR_STATUS_STOP_SHOKU_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_STOP_SHOKU_TXT_A, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_SHOKU_TXT_B, FLAG_LBT, TEXT_L_SIZE, COLOR_SHOKU, null, 2, 1)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_SHOKU_TXT_C, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 4, 0)
    };

    /**
     * Drawn on the upper line (y 36) in state 9, above the force table chosen from
     * STR_RVR_STATUS_STOP_TBL at y 62.
     */
    private static final DrawTextInfo[] STR_RVR_STATUS_STOP_CMN_TBL = {
        new DrawTextInfo(STR_RVR_STATUS_STOP_CMN_TXT_A, FLAG_LBT, TEXT_TERM_SIZE, COLOR_TEXT, null, 0, 0)
        , new DrawTextInfo(STR_RVR_STATUS_STOP_CMN_TXT_B, FLAG_LBT, TEXT_TERM_SIZE, Color.WHITE, null, 4, 0)
    };

    /**
     * Indexed by mNextTermInfluence, so 1, 2 and 3 pick the three force tables. Index 0 is null,
     * and drawInfo passes null for any index at or past the length.
     */
    private static final DrawTextInfo[][] STR_RVR_STATUS_STOP_TBL = {
        null,STR_RVR_STATUS_STOP_GI_TBL,STR_RVR_STATUS_STOP_GO_TBL,STR_RVR_STATUS_STOP_SHOKU_TBL,
    };

    /**
     * STR_REST_END labels the countdown while a term is active, STR_REST_NEXTOPEN labels it
     * otherwise, and STR_REST_UNKNOWN replaces the time when no usable time exists.
     */
    private static final String STR_NOW         = "現在";
    private static final String STR_ATTACKING   = "攻撃中";
    private static final String STR_REST_END    = "終了まで";
    private static final String STR_REST_NEXTOPEN = "次回まで";
    private static final String STR_REST_UNKNOWN = "準備中";

    /** 定期更新間隔：1秒 */
    private static final int UPDATE_FREQ_MS = 1000;

    /**
     * Term code copied from RvrInfo by updateInformation and forced to 0 when the master has no
     * entry. drawInfo handles 1, 2, 9, 99 and 999.
     */
    private int mTermInfo;
    /**
     * Next attacking force from MasterRvr.getNextTermInfluence; it is left unchanged when the RvR
     * is closed.
     */
    private int mNextTermInfluence;
    /**
     * True only when the master data has an entry for the current rvr_id.
     */
    private boolean mIsRvrOpen;

    /**
     * Gates only the invalidate in the scheduler callback; the state is still reloaded every tick.
     */
    private boolean mEnableAutoUpdate;

    /**
     * mCbBg is created on attach. The other bitmaps are set by updateInformation and stay null
     * until it first finds an RvrInfo. mBmAttackInfluence is set back to null when the RvR is
     * closed.
     */
    private CacheBitmap mCbBg;
    private Bitmap mBmSeason;
    private Bitmap mBmTermInfo;
    private Bitmap mBmAttackInfluence;

    /**
     * Null until startUpdater runs and again after endUpdater.
     */
    private SchedulingHandler mSHandler;

    public RvrTermStatus(Context context) {
        super(context);
    }

    public RvrTermStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RvrTermStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the background and sets the paint first, then loads the state once so the first
        // onDraw already has icons and codes, without waiting for a timer tick.
        setupImage();
        setParams();
        initUpdater();
        updateInformation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setupImage() {
        mCbBg = new CacheBitmap(R.drawable.fr_gw_topbar02);
    }

    private void setParams() {
        getTextPaint().setFakeBoldText(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When the background bitmap is not available, nothing else is drawn in this frame.
        if(drawBaseFrame(canvas)) {
            drawInfo(canvas);
        }
    }

    private boolean drawBaseFrame(Canvas canvas) {
        boolean success;
        Bitmap bg = CacheBitmap.getBitmap(mCbBg);
        success = (bg!=null);

        // The background is drawn over BASE_W by BASE_H from the origin, with flag 273 passed as
        // is.
        if(success)drawIcon(canvas, bg, 273, 0f, 0f, (float)BASE_W, (float)BASE_H);

        return success;
    }

    /**
     * Lays out the season icon, the state icon, the state-specific text and the countdown, all at
     * base positions scaled by ds. Without an RvrInfo only the background is left on screen.
     */
    private void drawInfo(Canvas canvas) {
        float ds = getDisplayScale();
        float sx, sy, tx;

        RvrUserManager rvrMan = RvrUserManager.getInstance();
        RvrInfo info = rvrMan.getRvrInfo();
        if(info!=null) {
            /** シーズン */
            sx = 56f * ds;
            sy = 38f * ds;
            drawIcon(canvas, mBmSeason, FLAG_CCT, sx, sy, IC_SEASON_SIZE);

            /** 戦況 */
            sx = 372f * ds;
            sy = 38f * ds;
            drawIcon(canvas, mBmTermInfo, FLAG_CCT, sx, sy, ICON_STATUS_SIZE);

            float cy = TEXT_OPEN_CY * ds;

            boolean isActive = true;

            // An open RvR with a code outside the switch, such as 0, draws only the icons and a
            // countdown labelled as active.
            if(mIsRvrOpen) {
                switch (mTermInfo) {
                // Interlude state: two stacked lines, "現在交戦中" and then the next attacking force,
                // with the countdown labelled as time until the next term.
                case 9:
                    drawStateText(canvas, 104, 36, ds, STR_RVR_STATUS_STOP_CMN_TBL);
                    int term = mNextTermInfluence;
                    int len = STR_RVR_STATUS_STOP_TBL.length;
                    // Example: with mNextTermInfluence 2 and a length of 4, the 呉 table is drawn;
                    // a value of 4 passes null.
                    drawStateText(canvas, 104, 62, ds, (term<len)?STR_RVR_STATUS_STOP_TBL[term]:null );
                    isActive = false;
                    break;
                // Attack and defence share one layout: "現在", the current attacking force icon,
                // then "攻撃中".
                case 1:
                case 2:
                    tx = 126f * ds;
                    drawText(canvas, STR_NOW, FLAG_CCT, tx, cy, TEXT_SIZE, COLOR_TEXT);

                    sx = 194f * ds;
                    sy = 36f * ds;
                    drawIcon(canvas, mBmAttackInfluence, FLAG_CCT, sx, sy, ICON_INFLUENCE_W, ICON_INFLUENCE_H);

                    tx = 268f * ds;
                    drawText(canvas, STR_ATTACKING, FLAG_CCT, tx, cy, TEXT_SIZE, COLOR_TEXT);
                    break;
                case 999:
                    drawStateText(canvas, 104, 56, ds, STR_RVR_STATUS_OVER_TBL);
                    isActive = false;
                    break;
                case 99:
                    drawStateText(canvas, 104, 56, ds, STR_RVR_STATUS_END_TBL);
                    isActive = false;
                    break;
                }
                // The countdown targets the term change time from the live RvrInfo.
                drawRestTimeText(canvas, info.getNext_term_time(), isActive );
            }
            else {
                // When closed, the countdown targets the next RvR start time, or shows 準備中 when
                // there is no next RvR.
                drawStateText(canvas, 104, 56, ds, STR_RVR_STATUS_CLOSE_TBL);
                MasterRvr rvr_next = RvrUserManager.getInstance().getNextRvr();
                drawRestTimeText(canvas, (rvr_next!=null)?rvr_next.getStart_time():null, false );
            }
        }
    }

    /**
     * Converts a base position to pixels and draws a whole DrawTextInfo table from there.
     */
    private void drawStateText(Canvas c, int x, int y, float ds, DrawTextInfo[] DTI_TBL) {
        float tx = 1.0f * x * ds;
        float ty = 1.0f * y * ds;
        MyDraw md = getMyDraw();
        md.drawTextTblL(c, tx, ty, DTI_TBL);
    }

    /**
     * Draws the label at x 428 and the remaining time at x 526, both against the shared baseline
     * cy. Example with ds 1.5: cy = 60, dist_y = 33, so the label starts at sy = 43.5, half a line
     * above the baseline.
     */
    private void drawRestTimeText(Canvas c, String next_time, boolean isActive) {
        float ds = getDisplayScale();
        float tx, sy, cy;
        int txt_size;

        cy = TEXT_OPEN_CY * ds;

        MyDraw md = getMyDraw();

        tx = 428f * ds;
        float dist_y = TEXT_SIZE * ds;
        sy = cy - 0.5f * dist_y;
        String strRest = (isActive)?STR_REST_END:STR_REST_NEXTOPEN;
        md.drawWrappingText(c,
                strRest, FLAG_CCT, tx, sy, dist_y, TEXT_SIZE, 2, COLOR_TEXT);

        String s;
        tx = 526f * ds;
        txt_size = TIME_TXT_SIZE;
        if(next_time!=null) {
            // The result is treated as remaining milliseconds. For example, 90 minutes (5,400,000)
            // is at least HOUR_IN_MILLIS (3,600,000), so the time is drawn at size 26. A result of
            // 0 shows 準備中 instead of a formatted time.
            long restTime = Utility.getTime(next_time);
            if(restTime!=0){
                if(restTime>=DateUtils.HOUR_IN_MILLIS) {
                    txt_size = TIME_TXT_SIZE_S;
                }
                else {
                    txt_size = TIME_TXT_SIZE;
                }

                s = RvrUtility.changeFormatRvrRestTime(restTime);
            }
            else {
                s = STR_REST_UNKNOWN;
            }
        }
        else {
            s = STR_REST_UNKNOWN;
        }
        drawText(c, s, FLAG_CCT, tx, cy, txt_size, Color.WHITE);
    }

    /**
     * Reloads the display state. When RvrUserManager has no RvrInfo, every field keeps its
     * previous value.
     */
    public void updateInformation() {
        /** rvrInfoを再取得 */
        RvrUserManager rvrMan = RvrUserManager.getInstance();
        RvrInfo rvrInfo = rvrMan.getRvrInfo();
        if(rvrInfo!=null) {
            MasterManager masMan = MasterManager.getInstance();
            ImageCache cache = ImageCache.getInstance();

            int rvr_id = rvrInfo.getRvr_id();

            MasterRvr mas_rvr = masMan.getRvr(rvr_id);

            /** RVR 開催中 */
            if(mas_rvr!=null) {
                mIsRvrOpen = true;

                Bitmap bmSeason;
                int group_id = mas_rvr.getSeason_group_id();
                /** RVRシーズン情報SET */
                MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason(group_id);
                // Falls back to the season00 icon when the season group has no current season.
                if(mrs!=null) {
                    int resid = RvrUtility.getSeasonIconResourceId(mrs.getSeason_id());
                    bmSeason = cache.getBitmap(resid);
                }
                else {
                    bmSeason = cache.getBitmap(R.drawable.ic_gw_season00);
                }
                mBmSeason = bmSeason;

                int res_id, term_info;
                term_info = rvrInfo.getTerm_info();
                // Unknown term codes fall through together with 0 to the closed icon.
                switch (term_info) {
                    case 1:     /** 攻撃中 */
                        res_id = R.drawable.ic_gw_turn_attack01;
                        break;
                    case 2:     /** 防衛中 */
                        res_id = R.drawable.ic_gw_turn_defense01;
                        break;
                    case 9:     /** 交戦中 */
                        res_id = R.drawable.ic_gw_turn_battle01;
                        break;
                    case 99:    /** 停戦中 */
                    case 999:   /** 報酬受け取り期間 */
                        res_id = R.drawable.ic_gw_turn_stop01;
                        break;
                    default:
                    case 0:     /** 非開催中 */
                        res_id = R.drawable.ic_gw_turn_close01;
                        break;
                }

                mTermInfo = term_info;
                mBmTermInfo = cache.getBitmap(res_id);

                // Force codes other than 1, 2 and 3 leave res_id at 0, and that value is still
                // passed to cache.getBitmap.
                res_id = 0;
                int cur_term_influence = rvrInfo.getTerm_info_attack();
                switch (cur_term_influence) {
                case 1: /** 魏 */
                    res_id = R.drawable.ic_gw_force02_10;
                    break;
                case 2:
                    res_id = R.drawable.ic_gw_force02_20;
                    break;
                case 3:
                    res_id = R.drawable.ic_gw_force02_30;
                    break;
                }
                mBmAttackInfluence = cache.getBitmap(res_id);
                // The next attacking force is derived from the current one by the master RvR
                // entry.
                mNextTermInfluence = mas_rvr.getNextTermInfluence(cur_term_influence);
            }
            else {

                // Closed state: the term is forced to 0 so drawInfo takes the closed branch, and
                // the attacking-force icon is cleared.
                mTermInfo = 0;
                mIsRvrOpen = false;

                mBmSeason = cache.getBitmap(R.drawable.ic_gw_season00);
                mBmTermInfo = cache.getBitmap(R.drawable.ic_gw_turn_close01);
                mBmAttackInfluence = null;
            }
        }
    }

    /**
     * 自動再描画を有効にする
     */
    private void initUpdater() {
        // Only enables redraw; the periodic reload starts only when startUpdater is called.
        setAutoUpdate(true);
    }

    /**
     * Every call creates a new SchedulingHandler and replaces the one held in mSHandler.
     */
    public void startUpdater() {
        mSHandler = new SchedulingHandler();
        mSHandler.start(UPDATE_FREQ_MS, new SchedulingHandler.ICallback() {
            @Override
            public void execFunc() {
                updateInformation();
                // The state reloads on every tick, but the view is redrawn only while auto redraw
                // is enabled.
                if(mEnableAutoUpdate)invalidate();
            }
        });
    }

    /**
     * Stops and drops the handler; a second call finds null and does nothing.
     */
    public void endUpdater() {
        if(mSHandler!=null) {
            mSHandler.stop();
            mSHandler = null;
        }
    }

     /* 定期更新時の再描画の有無を設定 */
    public void setAutoUpdate(boolean enable) {
        mEnableAutoUpdate = enable;
    }
}

/*
 * Draws one row of the PvP opponent list: frame, rank badge, opponent name, reward coins, vice
 * character icon, a state overlay and four rope pieces. setPlayerInfo copies a PvpMatching into
 * fields (state, battle end time, rare flag, coin text), and onDraw reads only those fields on
 * each frame. onAttachedToWindow builds the bitmaps and icon renderer that drawing relies on, and
 * onDetachedFromWindow releases them. While a battle runs, onDraw schedules its own redraw on the
 * next whole second of the countdown. The finish overlay redraws every 20 ms to pulse its tap
 * hint. getNextSceneId turns the current state into one of the CHECK_ codes, or 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas.PvpCDCityRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm.PvpResultMode;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

//対戦者一覧の1アイテム
public class PvpCmnPlayerListColumn extends MyView {
    public static final String TAG = PvpCmnPlayerListColumn.class.getSimpleName();
    protected boolean pIsDrawMask=false;
    /**
     * Base-unit size of the row artwork; the frame and both state overlays are drawn at this size.
     */
    public static final int BASE_W = 628, BASE_H = 164;

    //getNextSceneIdの戻り値
    public static final int CHECK_BATTLE_PLAYER_INFO = 1, CHECK_RESULT = 2, CHECK_RESULT_WITH_REST = 3;

    private static final int BACK_IMG_ID = R.drawable.fr_matchup_enemylist_01;
    private static final float PLAYER_TXT_X = 275f, PLAYER_TXT_Y = 51f;
    /**
     * Index 0 is the normal frame and index 1 the rare frame; onDraw picks it from mRareState, and
     * always uses 0 once the match is won or lost.
     */
    private final CacheBitmap[] mBg = new CacheBitmap[2];
    private final CacheBitmap[] bmp_gage_bg = new CacheBitmap[3];//ゲージバー背景
    private CDCharacterIcon mCdChrIco;

    enum State {NORMAL, BATTLE, FINISH};
    private CacheBitmap mStateBattle;
    private CacheBitmap mStateFinish;

    private Paint mPaint;

    //ロープ
    private CacheBitmap mRope;
    /**
     * Each rope piece sits this many base units left or right of the row centre, scaled by the
     * display scale.
     */
    static final float ROPE_SIDE_OFFSET = 278f;

    //勝利報酬
    private static final int VICTORY_COLOR = Color.rgb(215, 190, 130);
    private static final float VICTORY_TXT_X = 258f, VICTORY_REWARD_Y = 116f;
    private CacheBitmap mCoinIco;
    private static final int BATTLE_COIN_ID = R.drawable.ic_battlecoin02;
    private static final float BATTLE_COIN_X = 214f, BATTLE_COIN_TXT_X = 558f;
    private String mBattleCoinStr;
    /**
     * After a win or a loss these replace the coin count in the reward text.
     */
    private static final String LOSE_MES = "-", VICTORY_MES = "獲得済み";
    private static final String VICTORY_REWARD = "勝利報酬";
    private static final float CHARA_ICON_X = 128f, CHARA_ICON_Y = 82f;
    /**
     * Fixed mode that supplies the win/lose icon in drawResultIcon.
     */
    private static final PvpResultMode RESULT_MODE = PvpResultMode.BATTLE;

    static final int INTERVAL = 200;
    /**
     * Width given to the character icon renderer built on attach.
     */
    static final int CHR_ICON_W = 100;
    /**
     * Seconds per minute, used by getRestTime to split a second count into mm:ss.
     */
    static final int TIME_MIN_SEC = 60;

    /**
     * True when the match city level is above 10; the rank badge is then drawn with an extra "-"
     * argument.
     */
    private boolean mIsOverCityLevel;
    //都市ランク
    private static final float RANK_X = 228f, RANK_Y = 46f;
    /**
     * One renderer shared by every row; each call passes its own type and rank, so it keeps no
     * per-row state.
     */
    static final PvpCDCityRankIcon sCdcr=new PvpCDCityRankIcon();
    //GC対策
    static final StringBuilder sStrBuilder =new StringBuilder();
    /**
     * SRC_IN with white colours the alpha-only tap hint bitmap, which holds coverage but no colour
     * of its own.
     */
    private static final ColorFilter sCfLetsTap=new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


    //パラメータ
    private String mBattlePlayerNameStr;//名前
    /**
     * Set only when the match has a vice character; if it has none, the values from the previous
     * setPlayerInfo call stay.
     */
    private int mViceId, mViceLv, mViceEquipState;//副官
    private boolean mIsViceLvMax;

    /**
     * 1 for a rare army and 0 otherwise; it also indexes mBg.
     */
    private int mRareState;//レア状態

    /**
     * End time from the match receive date; onDraw compares it with the server time as
     * milliseconds, and 0 means no countdown.
     */
    private long m_pvp_battle_end_time;//攻城戦終了時刻
    private long m_battle_id, m_matching_id;//マッチングID・バトルID
    /**
     * Written only by onDraw, so getNextSceneId sees the outcome of the last draw, not of the
     * current time.
     */
    private boolean is_battle_end = false;//攻城戦終了時刻を過ぎたか

    /**
     * Status from PvpMatching; a positive value other than won or lost is handled as a running
     * battle, and 0 or below as not yet fought.
     */
    private int m_state;//ステータス
    private CacheBitmap mRareIcon;
    private static final float RESULT_X = 458f, RESULT_Y = 96f;//タップ案内の表示位置
    private static final String RESULT = "タップして結果確認";//タップ案内の文言
    /**
     * Alpha-only bitmap of the tap hint text, built on first use in drawFinishMask and dropped on
     * detach.
     */
    private Bitmap mBmpLetsTap;

    //対戦相手のPvPランク
    private int mRivalPvpRank;
    private static final long LIST_REFRESH_FREQ = 1000; //1秒毎にRefresh
    /**
     * Built in every constructor; started by setPlayerInfo for a running match, stopped otherwise
     * and in release.
     */
    final EffectBlinker mERefresher; //表示更新用

    public PvpCmnPlayerListColumn(Context context) {
        super(context);
        mERefresher = new EffectBlinker(INTERVAL);
    }

    public PvpCmnPlayerListColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mERefresher = new EffectBlinker(INTERVAL);
    }

    public PvpCmnPlayerListColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mERefresher = new EffectBlinker(INTERVAL);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final float ds = getDisplayScale();
        mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.RED_PVP, ds, CHR_ICON_W);

        mBg[0] = new CacheBitmap(R.drawable.fr_matchup_enemylist_01);
        mBg[1] = new CacheBitmap(R.drawable.fr_matchup_rare_01);
        mRareIcon = new CacheBitmap(R.drawable.ic_rare01);

        mRope = new CacheBitmap(R.drawable.fr_shutujin_busho02);

        mCoinIco = new CacheBitmap(R.drawable.ic_battlecoin02);

        mStateBattle = new CacheBitmap(R.drawable.ic_matchup_now01);
        mStateFinish = new CacheBitmap(R.drawable.ic_matchup_end01);
        bmp_gage_bg[0] = new CacheBitmap(R.drawable.ga_barbg01_1);
        bmp_gage_bg[1] = new CacheBitmap(R.drawable.ga_barbg01_2);
        bmp_gage_bg[2] = new CacheBitmap(R.drawable.ga_barbg01_3);

        mPaint = new Paint();
        pIsDrawMask=true;

        // Links the refresher to this view; release unlinks it again.
        mERefresher.setTargetView(this);
    }

    /**
     * release() stops the refresher before the bitmaps are freed; mCdChrIco is cleared too, so
     * drawCharacterIcon only works again after the next attach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mCdChrIco=null;
        release();
        CacheBitmap.releaseCacheBitmap(mBg);
        CacheBitmap.releaseCacheBitmap(mRope);
        CacheBitmap.releaseCacheBitmap(mStateBattle);
        CacheBitmap.releaseCacheBitmap(mStateFinish);
        CacheBitmap.releaseCacheBitmap(mCoinIco);
        CacheBitmap.releaseCacheBitmap(mRareIcon);
        CacheBitmap.releaseCacheBitmap(bmp_gage_bg);
        mBmpLetsTap=null;
    }

    /**
     * Draws back to front: frame, rank, name, reward, character icon, state overlay, and the ropes
     * last so they lie on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float ds = getDisplayScale();

        if(null!=mBg){
            boolean isFinished = false;
            // Won and lost both count as finished.
            switch (m_state) {
                case PvpMatching.STATUS_WON:
                case PvpMatching.STATUS_LOSE:
                    isFinished = true;
                    break;
            }
            MyDraw md = getMyDraw();
            // The colour matrix wraps only the frame draw and is reset at once, so no later
            // element gets it.
            if (isFinished)
                md.setColorMatrix(4, 1.0f);
            // Example: a rare match still running uses mBg[1], while the same match once won uses
            // mBg[0].
            int bgIndex = isFinished ? 0 : mRareState;
            drawIcon(canvas, mBg[bgIndex].get(), 273, 0, 0, BASE_W, BASE_H);
            if (isFinished)
                md.resetColorMatrix();
        }

        drawAdminRank(canvas);

        float x,y;

        //プレイヤー名
        if(null!=mBattlePlayerNameStr){
            x=PLAYER_TXT_X*ds;
            y=PLAYER_TXT_Y*ds;
            drawText(canvas, mBattlePlayerNameStr, 272, x, y, 22, Color.WHITE);
        }

        //勝利報酬

        y=VICTORY_REWARD_Y*ds;
        if(null!=mCoinIco) {
            x = BATTLE_COIN_X * ds;
            drawIcon(canvas, mCoinIco.get(), 272, x, y, 42, 42);
        }

        x = VICTORY_TXT_X * ds;
        drawText(canvas, VICTORY_REWARD, 272, x, y, 26, VICTORY_COLOR);

        //文字列
        x = BATTLE_COIN_TXT_X * ds;
        int battle_coin_color = Color.WHITE;
        // レアなら緑色
        if(0<mRareState){
            battle_coin_color= Color.GREEN;
        }
        // Win and loss overwrite mBattleCoinStr itself and force white over the rare green, so the
        // coin count only comes back with the next setPlayerInfo.
        switch (m_state) {
            case PvpMatching.STATUS_WON:
                mBattleCoinStr = VICTORY_MES;
                battle_coin_color= Color.WHITE;
                break;
            case PvpMatching.STATUS_LOSE:
                mBattleCoinStr = LOSE_MES;
                battle_coin_color= Color.WHITE;
                break;
        }

        drawText(canvas, mBattleCoinStr, 288, x, y, 36, battle_coin_color);

        drawCharacterIcon(canvas);

        switch (m_state){
            case PvpMatching.STATUS_WON:
            case PvpMatching.STATUS_LOSE:
                drawResultIcon(canvas);

                break;
            default:
                // A positive state here means won and lost are already handled, so the battle is
                // running.
                if(m_state > 0) {
                    boolean now_battle = (m_pvp_battle_end_time != 0) ? true : false;
                    long time = UserManager.getInstance().getServerTime();
                    long rest_ms = m_pvp_battle_end_time - time;
                    // Clamped so that a passed end time reads as zero and takes the finish branch.
                    if(rest_ms < 0) rest_ms = 0L;
                    if(now_battle && 0 < rest_ms){
                        is_battle_end = false;
                        drawBattleMask(canvas, rest_ms);
                        // Waits until rest_ms reaches the next multiple of 1000, for example
                        // 65,300 ms gives a redraw in 300 ms; an exact multiple waits a full
                        // second.
                        long next_update = rest_ms % 1000L;

                        if(next_update == 0) next_update = 1000L;
                        postInvalidateDelayed(next_update);
                    }else{
                        is_battle_end = true;
                        drawFinishMask(canvas);
                    }
                }else{
                    // Only rows not yet fought get the rare corner icon; running and finished rows
                    // show their overlays.
                    if(1 == mRareState) {
                        if(null!=mRareIcon)
                            drawIcon(canvas, mRareIcon.get(), 273, 0, 0, 126, 88);
                    }
                }
                break;
        }

        drawRope(canvas);
    }

    // --- 副官 -------------------------------------------------------------
    public void drawCharacterIcon(Canvas canvas) {
        final float ds = getDisplayScale();
        float cx = CHARA_ICON_X * ds, cy = CHARA_ICON_Y * ds;
        // The equipment state from setPlayerInfo is mapped to the equipment badge drawn on the
        // icon.
        CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(mViceEquipState);
        mCdChrIco.drawIcon(canvas, cx, cy, mViceId, mViceLv, mIsViceLvMax, ei);
    }

    // --- 結果アイコン -------------------------------------------------------------
    public void drawResultIcon(Canvas canvas) {
        final float ds = getDisplayScale();
        int result;
        // Any state other than LOSE yields the success icon; onDraw calls this only for won or
        // lost rows.
        switch (m_state){
            case PvpMatching.STATUS_LOSE:
                result = PvpResultMode.FAILURE;
                break;
            default:
                result = PvpResultMode.SUCCESS;
                break;
        }
        // If the mode has no icon for this result, nothing is drawn.
        CacheBitmap ico = RESULT_MODE.getIcon(result);
        if(null !=ico) {
            float x = 10f * ds, y = 40f * ds;
            drawIcon(canvas, ico.get(), 273, x, y, 116, 108);
        }
    }

    // --- ロープ ------------------------------------------------------------
    void drawRope(Canvas canvas) {
        // Draws the rope bitmap four times, left and right of centre, at the top and bottom edges;
        // each piece starts 27 display-scaled units above its edge, for example y = -27 and height
        // - 27 at scale 1.
        if(mRope!=null) {
            Bitmap bmp=mRope.get();
            float ds = getDisplayScale();
            float cx = width * 0.5f, cy;
            float rope_h = 27f * ds;
            cy = -rope_h;
            float dx = cx - (ROPE_SIDE_OFFSET * ds);
            int pivot = 257;

            drawIcon(canvas, bmp, pivot, dx, cy, 24, 54);
            dx = cx + (ROPE_SIDE_OFFSET * ds);
            drawIcon(canvas, bmp, pivot, dx, cy, 24, 54);
            cy = height - rope_h;
            dx = cx - (ROPE_SIDE_OFFSET * ds);
            drawIcon(canvas, bmp, pivot, dx, cy, 24, 54);
            dx = cx + (ROPE_SIDE_OFFSET * ds);
            drawIcon(canvas, bmp, pivot, dx, cy, 24, 54);
        }
    }

    // --- バトルマスク -------------------------------------------------------------
    void drawBattleMask(Canvas canvas, long rest_ms) {
        float cx, cy;
        float ds = getDisplayScale();

        float offset=6f*ds;
        // Black at alpha 102 of 255 dims the row, inset 6 scaled units on each side.
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(102);

        canvas.drawRect(offset, 0,width-offset, height, mPaint);
        // Full alpha is restored before the overlay icon and text are drawn.
        mPaint.setAlpha(255);
        if (mStateBattle != null) {
            drawIcon(canvas, mStateBattle.get(), 273, 0, 0, BASE_W, BASE_H);
        }

        cx = 264f * ds;
        cy = 105f * ds;
        drawText(canvas, "決着まで", 272, cx, cy, 30, Color.WHITE);

        String restTimeText = getRestTime(rest_ms);
        if(restTimeText != null) {
            cx = 600f * ds;
            cy = 90f * ds;
            drawText(canvas, restTimeText, 288, cx, cy, 60, Color.WHITE);
        }
    }

    // --- 都市ランク
    private void drawAdminRank(Canvas canvas) {
        final float ds = getDisplayScale();
        float dx = RANK_X * ds, dy = RANK_Y * ds;
        PvpCDCityRankIcon.Type type;

        // The rank badge type follows the rare flag, the same flag that picks the frame.
        if(mRareState>0){
            type=PvpCDCityRankIcon.Type.RARE;
        }else{
            type=PvpCDCityRankIcon.Type.ENEMY;
        }
        // City level above 10 selects the draw overload that takes the "-" text.
        if(mIsOverCityLevel){//但し書き文字付き
            sCdcr.draw(canvas, dx, dy, 64, 64, type, mRivalPvpRank,"-");
        }else{
            sCdcr.draw(canvas, dx, dy, 64, 64, type, mRivalPvpRank);
        }
    }

    // --- 終了マスク -------------------------------------------------------------
    void drawFinishMask(Canvas canvas) {

        float ds = getDisplayScale();
        float offset=6*ds;
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(102);
        canvas.drawRect(offset, 0,width-offset, height, mPaint);
        if (mStateFinish != null) {
            drawIcon(canvas, mStateFinish.get(), 273, 0, 0, BASE_W, BASE_H);
        }

        float cx = RESULT_X * ds, cy = RESULT_Y * ds;

        //BitMap制作
        if(null==mBmpLetsTap){
            // Built only once; the text is drawn at 138,16, the midpoint of the 276x32 bitmap.
            mBmpLetsTap=Bitmap.createBitmap(276,32, Bitmap.Config.ALPHA_8);
            Canvas c=new Canvas(mBmpLetsTap);
            drawText(c, RESULT, 0, 138f, 16f, 28, Color.WHITE);
        }

        // The white filter is set on the shared icon paint only for this one draw and cleared
        // right after, so other icons keep their colours.
        Paint ip = getIconPaint();
        ip.setColorFilter(sCfLetsTap);

        // 1秒周期の前半だけ拡大して脈動させる
        long curTime=System.currentTimeMillis();
        // Worked values: at 250 ms, sin is 1, so (1+1)*2/30+1 ≈ 1.133; from 500 ms on, the value
        // stays at 1*2/30+1 ≈ 1.067, which is the resting size.
        curTime%=1000;
        double scale=1.0;
        if (curTime<500) {
            scale += Math.sin(Math.PI*curTime/500);
        }
        scale*=2;
        scale/=30f;
        scale+=1.0;

        drawIcon(canvas, mBmpLetsTap, 0, cx, cy, (float)scale, (float)scale);
        ip.setColorFilter(null);

        // Keeps the pulse moving for as long as the finish overlay is drawn.
        postInvalidateDelayed(20);
    }

    /**
     * A null match is ignored and the row keeps its previous data.
     */
    public void setPlayerInfo(PvpMatching minfo) {
        if (minfo != null) {
            m_matching_id = minfo.getMatching_id();
            m_battle_id = minfo.getBattle_id();
            int lv=minfo.getCityLv();
            mIsOverCityLevel= (10<lv);

            sStrBuilder.setLength(0);
            mBattlePlayerNameStr = minfo.getRival_user_name();
            sStrBuilder.setLength(0);
            mRivalPvpRank =minfo.getRival_user_pvp_rank();


            MasterCharacter character = minfo.getViceCharacter();
            if (character != null) {
                mViceId = character.getId();
                mViceLv = minfo.getViceCharacterLv();
                mIsViceLvMax = UserCharacter.isMaxLevel(mViceId, mViceLv);
                mViceEquipState = EquipmentUtility.getEquipState(minfo.getViceEquipItemIds());
            }
            // The coin count is shown with the "枚" suffix.
            mBattleCoinStr = PvpUtility.getRewardCoinNum(minfo)+"枚";
            m_state = minfo.getStatus();

            String date = minfo.getReceive_date();

            // A countdown needs both a positive state and a receive date; otherwise the end time
            // is 0 and the refresher is stopped.
            if (0 < m_state && null != date) {
                startRefresher();
                m_pvp_battle_end_time = Utility.getTime(date);
            } else {
                m_pvp_battle_end_time = 0;
                stopRefresher();
            }
            mRareState =(minfo.isRareArmy())?1:0;
            // Asks for a redraw so onDraw shows the new fields.
            invalidate();
        }
    }

    public long getMatchingId() {
        return m_matching_id;
    }

    public long getBattleId() {
        return m_battle_id;
    }

    /**
     * Won or lost gives CHECK_RESULT; a running match gives CHECK_RESULT_WITH_REST once onDraw has
     * seen its end, and 0 before that; state 0 or below gives CHECK_BATTLE_PLAYER_INFO.
     */
    public int getNextSceneId() {
        int nextId;
        switch (m_state) {
            case PvpMatching.STATUS_WON:
            case PvpMatching.STATUS_LOSE:
                nextId = CHECK_RESULT;
                break;

            default:
                if(0 < m_state) {
                    nextId = (is_battle_end) ? CHECK_RESULT_WITH_REST : 0;
                }else{
                    nextId = CHECK_BATTLE_PLAYER_INFO;
                }
                break;
        }
        return nextId;
    }

    /**
     * Uses the absolute value and drops partial seconds, for example 125,900 ms gives 125 s, shown
     * as "02:05"; minutes are not capped, so 3,720,000 ms gives "62:00".
     */
    String getRestTime(long rest_ms) {
        int rest_sec = (int)(Math.abs(rest_ms) / 1000);
        int time_min = rest_sec / TIME_MIN_SEC;
        int time_sec = rest_sec % TIME_MIN_SEC;

        sStrBuilder.setLength(0);
        return sStrBuilder.append(String.format("%1$02d", time_min)).append(":")
                .append(String.format("%1$02d", time_sec)).toString();
    }

    /**
     * Called from onDetachedFromWindow; stops the refresher and unlinks it from this view.
     */
    @Override
    public void release() {
        stopRefresher();
        mERefresher.setTargetView(null);
    }

    // ----- Post エフェクト制御 -----
    private void startRefresher() {
        if (mERefresher != null) mERefresher.start();
    }
    private void stopRefresher() {
        if (mERefresher != null) mERefresher.stop();
    }

}

/*
 * Draws the header of a battle result: a background chosen by the result mode, the opponent line,
 * the match time with its icon, a win/lose icon and an optional win-rank stamp. setResultMode sets
 * the background and setResult fills in the text and icons; onDraw only reads these fields. Only
 * the time icon is created on attach, and every icon is released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm.PvpResultMode;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

//バトル結果のヘッダー
public class PvpCmnResultHeader extends BambooView {
    public static final String TAG = PvpCmnResultHeader.class.getSimpleName();
    private static final boolean IS_LOG = false;

    /**
     * Base size of the header; the background is drawn at this size.
     */
    public static final int WIDTH = 612, HEIGHT = 100;

    /**
     * Set only through setResultMode; it is never created on attach.
     */
    private CacheBitmap mBg;
    private CacheBitmap mTimeIco, mResultIco, mRankIco;
    private String mName, mTime;

    /**
     * Vertical centre of the time row, in base units.
     */
    private static final int UPPER_CY = 32;

    public PvpCmnResultHeader(Context context) {
        super(context);
    }

    public PvpCmnResultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpCmnResultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mTimeIco = new CacheBitmap(R.drawable.ic_tim_left);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CacheBitmap.releaseCacheBitmap(mBg);
        CacheBitmap.releaseCacheBitmap(mTimeIco);
        CacheBitmap.releaseCacheBitmap(mResultIco);
        CacheBitmap.releaseCacheBitmap(mRankIco);
        mName = null;
        mTime = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float ds = getDisplayScale();

        // Any exception ends the rest of this frame's drawing and is printed instead of thrown.
        try {
            Bitmap bg=       CacheBitmap.getBitmap(mBg);
            drawIcon(canvas, bg, 273, 0, 0, 612, 100);

            float dx, cy;
            dx = 110f * ds;
            cy = 60f * ds;
            drawText(canvas, mName, 272, dx, cy, 26, Color.WHITE);

            cy = UPPER_CY * ds;
            dx = 112f * ds;
            Bitmap       icTime=CacheBitmap.getBitmap(mTimeIco);
            drawIcon(canvas, icTime, 784, dx, cy, 22, 22);
            dx = 136f * ds;
            drawText(canvas, mTime, 272, dx, cy, 20, Color.WHITE);
            float cx, cyy;
            cx = 51f * ds;
            cyy = 50 * ds;
            Bitmap  bmpres=CacheBitmap.getBitmap(mResultIco);
            drawIcon(canvas, bmpres, 768, cx, cyy, 88, 88);

            // The stamp exists only after a win with rank 2 to 4.
            if (mRankIco != null) {
                cx = 562f * ds;
                cyy = 50 * ds;
                Bitmap bmprank=CacheBitmap.getBitmap(mRankIco);
                drawIcon(canvas, bmprank, 768, cx, cyy, 100, 100);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A null mode is ignored and the previous background stays.
     */
    public void setResultMode(PvpResultMode mode) {
        if (mode != null) {
            mBg = mode.getHeaderBg();
        }
    }

    public void setResult(PvpResultMode mode, PvpMatching minfo, Reward reward, int win_rank) {
        // Both the match and the reward are needed; if either is null, the header keeps its
        // previous content.
        if (minfo != null && reward != null) {
            String time = null;
            // Without a receive date the time text stays null.
            if (minfo.getReceive_date() != null) {
                time = Utility.changeFormat2yyyyMMddHHmm(minfo.getReceive_date());
            }
            int result = reward.getResult();
            // The opponent's name gets the "との戦い" suffix, making the battle title line.
            String name = minfo.getRival_user_name() + "との戦い";
            setResult(mode, name, time, result, win_rank);
        }
    }

    private void setResult(PvpResultMode mode, String name, String time, int result, int win_rank) {
        mName = name;
        mTime = time;
        mResultIco = mode.getIcon(result);

        // The earlier stamp is released and cleared first, so a new non-winning result shows no
        // leftover stamp.
        CacheBitmap.releaseCacheBitmap(mRankIco);
        mRankIco = null;

        // 勝利時のみ勝利ランクのスタンプを表示
        if (result == Reward.RESULT_WIN) {
            // Only a win (result 1) with win_rank 2, 3 or 4 maps to stamps B, A and S. Any other
            // case shows no stamp.
            int res_id = 0;
            switch (win_rank) {
                case 2:
                    res_id = R.drawable.ic_record_stamp_b;
                    break;
                case 3:
                    res_id = R.drawable.ic_record_stamp_a;
                    break;
                case 4:
                    res_id = R.drawable.ic_record_stamp_s;
                    break;
            }

            if (res_id != 0) {
                mRankIco = new CacheBitmap(res_id);
            }
        }
    }
}

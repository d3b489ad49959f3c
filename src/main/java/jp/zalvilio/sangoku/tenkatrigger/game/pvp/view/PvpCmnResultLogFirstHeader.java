/*
 * Header strip above the first pvp result-log column, 608 by 128 units, showing a mode background,
 * the line "<rival>との戦い" (battle with the rival) and a result icon. setResult picks the background
 * from the mode. For BATTLE, it looks up the backed-up matching for the uid to get the rival name,
 * then the backed-up reward for the same uid to choose the icon. onDraw places all three using the
 * display scale, and detaching releases the cached bitmaps.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm.PvpResultMode;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class PvpCmnResultLogFirstHeader extends MyView
{
    public static final int WIDTH = 608;
    public static final int HEIGHT = 128;

    public PvpCmnResultLogFirstHeader(Context context)
    {
        super(context);
    }

    public PvpCmnResultLogFirstHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PvpCmnResultLogFirstHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        CacheBitmap.releaseCacheBitmap(mBg);
        CacheBitmap.releaseCacheBitmap(mResultIco);
        mNameStr = null;
    }

    private CacheBitmap mBg;
    private String mNameStr;
    private CacheBitmap mResultIco;

    static final int NAME_LX = 136;
    static final int ICON_CX = 78;
    static final int ICON_W = 87;
    static final int ICON_H = 81;

    public static final int CENTER_Y = 64;

    @Override
    public void onDraw(Canvas canvas)
    {
        float px, py;

        float ds = getDisplayScale();

        if (mBg != null)
        {
            // Centers the background horizontally on the view, shifted by FIXED_OX scaled units.
            px = width * 0.5f + FIXED_OX * ds;
            drawIcon(canvas, mBg.get(), 257, px, 0, WIDTH, HEIGHT);
        }

        // The name and icon share one vertical center, 64 units times the display scale.
        py = CENTER_Y * ds;
        if (mNameStr != null)
        {
            px = NAME_LX * ds;
            drawText(canvas, mNameStr, 272, px, py, 26.0f, 0xffffffff);
        }

        if (mResultIco != null)
        {
            px = ICON_CX * ds;
            drawIcon(canvas, mResultIco.get(), 256, px, py, ICON_W, ICON_H);
        }
    }

    public void setResult(PvpResultMode mode, long uid)
    {
        if (mode != null)
        {
            mBg = mode.getFirstHeaderBg();
            // Only BATTLE sets the name and icon; other modes change just the background and leave
            // any earlier name and icon in place.
            switch (mode)
            {
            case BATTLE:
                setResultOffense(uid);
            break;

            }
        }
    }

    void setResultOffense(long uid)
    {
        PvpMatching minfo = PvpUserManager.getInstance().getBackupPvpMatching(uid, " _id ");
        // With no backed-up matching for the uid, the name and icon are not set.
        if (minfo != null)
        {
            String name = minfo.getRival_user_name();
            setResult(PvpResultMode.BATTLE, uid, name);
        }
    }

    static final int FIXED_OX = -1;

    /**
     * Shared by every instance, so it is cleared before each use.
     */
    static final StringBuilder sStrBuilder = new StringBuilder();

    void setResult(PvpResultMode mode, long uid, String name)
    {
        sStrBuilder.setLength(0);
        mNameStr = sStrBuilder.append(name).append("との戦い").toString();

        Reward reward = PvpUserManager.getInstance().getBackupPvpReward(uid);
        // Without a backed-up reward, the icon stays as it was.
        if (reward != null)
        {
            int result = reward.getResult();
            mResultIco = mode.getIcon(result);
        }
    }

}

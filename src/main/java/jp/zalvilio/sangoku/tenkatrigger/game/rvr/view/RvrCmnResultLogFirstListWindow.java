/*
 * Draws the sortie summary panel of a rival-battle result: a background, the win count with a win
 * or lose icon, the flag multiplier with its flag icon, and five character icon positions.
 * setSortieInfo copies the win count, bet level and unit list into fields and builds the two
 * display strings. onAttachedToWindow then picks the result and flag bitmaps from mIsWin and
 * mRate, so the data should be set before the view is attached. onDraw multiplies each reference
 * position by the display scale, and detaching calls release.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class RvrCmnResultLogFirstListWindow extends MyView {
    public static final String TAG = RvrCmnResultLogFirstListWindow.class.getSimpleName();

    private static final int BACK_IMG_ID = R.drawable.fr_gw_team01;
    private static final int WIN_IMG_ID = R.drawable.ic_record_win;
    private static final int LOSE_IMG_ID = R.drawable.ic_record_lose;
    private static final String STR_SORTIE_INFO = "軍団情報";
    private static final String STR_FLAG = "消費軍旗";
    private static final String STR_WIN = "勝";

    /**
     * Indexed by mRate in onAttachedToWindow, so the bet level must be 0 to 4; any other value
     * throws ArrayIndexOutOfBoundsException there.
     */
    private static final int[] FLAG_IMG_ID = {R.drawable.ic_gw_use_gunki01_b, R.drawable.ic_gw_use_gunki02_b, R.drawable.ic_gw_use_gunki03_b, R.drawable.ic_gw_use_gunki04_b, R.drawable.ic_gw_use_gunki05_b};
    /**
     * Number of icon positions drawCharaIcon draws, whether filled or empty.
     */
    public static final int MAX_SORTIE_NUM = 5;

    /**
     * Beige used for the flag label text.
     */
    private static final int BEIGE_COLOR = Color.rgb(215, 190, 130);

    private static final float STR_SORTIE_SIZE = 24.0f;
    private static final float STR_RESULT_SIZE = 24.0f;
    private static final float STR_FLAG_SIZE = 18.0f;
    private static final float STR_FLAG_RATE_SIZE = 24.0f;
    /**
     * Positions are on a reference layout and are multiplied by getDisplayScale in onDraw, while
     * text sizes are passed unscaled.
     */
    private static final float STR_SORTIE_X = 56.0f;
    private static final float STR_SORTIE_Y = 30.0f;
    private static final float STR_RESULT_X = 320.0f;
    private static final float STR_RESULT_Y = 48.0f;
    private static final float STR_FLAG_X = 380.0f;
    private static final float STR_FLAG_Y = 48.0f;
    private static final float STR_FLAG_RATE_X = 556.0f;
    private static final float STR_FLAG_RATE_Y = 48.0f;
    private static final float RESULT_ICO_X = 224.0f;
    private static final float RESULT_ICO_Y = 45.0f;
    private static final float RESULT_ICO_W = 48.0f;
    private static final float RESULT_ICO_H = 45.0f;
    private static final float FLAG_RATE_ICO_X = 464.0f;
    private static final float FLAG_RATE_ICO_Y = 46.0f;
    private static final float FLAG_RATE_ICO_SIZE = 48.0f;
    /**
     * Icon i is placed at (ICON_X + i × (CHR_ICON_W + ICON_MARGIN_X)) × scale. At scale 1, the
     * five icons start at 120, 220, 320, 420 and 520.
     */
    private static final float ICON_X = 120.0f;
    private static final float ICON_Y = 120.0f;
    private static final float ICON_MARGIN_X = 20.0f;
    private static final int CHR_ICON_W = 80;

    /**
     * Public for code that lays this view out. BASE_W and BASE_H are also the size passed when
     * drawing the background.
     */
    public static final int MARGIN_TOP = 86;
    public static final int BASE_W = 640;
    public static final int BASE_H = 196;

    private CacheBitmap mBg;
    private CacheBitmap mResultIco;
    private CacheBitmap mUseBetIco;
    /**
     * mIsWin and mRate are read only in onAttachedToWindow, so changing them after attachment does
     * not change the icons until the view is attached again.
     */
    private boolean mIsWin = false;
    private int mWinCount = 0;
    private int mRate = 0;
    private String mStrWinCount = "";
    private String mStrRate = "";
    /**
     * Unit list from setSortieInfo. drawCharaIcon reads its size on every draw, so it must be set
     * before the first onDraw.
     */
    private ArrayList<RvrUnit> mRvrUnitArray;
    private CDCharacterIcon mCdChrIco;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public RvrCmnResultLogFirstListWindow(Context context) {
        super(context);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public RvrCmnResultLogFirstListWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle デフォルトスタイル
     */
    public RvrCmnResultLogFirstListWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * このビューがウィンドウに添付されるとき呼び出されます.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach creates new CacheBitmap handles, and release frees them on detach.
        mBg = new CacheBitmap(BACK_IMG_ID);
        mResultIco = new CacheBitmap((mIsWin) ? WIN_IMG_ID : LOSE_IMG_ID);
        mUseBetIco = new CacheBitmap(FLAG_IMG_ID[mRate]);

        float ds = getDisplayScale();
        // Character icon drawer built at the current display scale with CHR_ICON_W as its width.
        // release drops it on detach.
        mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, ds, CHR_ICON_W);
    }

    /**
     * このビューがウィンドウからデタッチされるとき呼び出されます.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * レンダリング
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        float ds = getDisplayScale();
        float x, y;
        int color;

        Bitmap bg = CacheBitmap.getBitmap(mBg);
        if (bg != null) {
            drawIcon(canvas, bg, 257, STR_RESULT_X * ds, 0, BASE_W, BASE_H);
        }

        x = STR_SORTIE_X * ds;
        y = STR_SORTIE_Y * ds;
        drawText(canvas, STR_SORTIE_INFO, 272, x, y, STR_SORTIE_SIZE, Color.WHITE);

        Bitmap resultIco = CacheBitmap.getBitmap(mResultIco);
        if (resultIco != null) {
            x = RESULT_ICO_X * ds;
            y = RESULT_ICO_Y * ds;
            drawIcon(canvas, resultIco, 272, x, y, RESULT_ICO_W, RESULT_ICO_H);
        }

        x = STR_RESULT_X * ds;
        y = STR_RESULT_Y * ds;
        // The win count text is yellow when at least one win was recorded and white otherwise.
        color = (mWinCount > 0) ? 0xffffff00 : 0xffffffff;
        drawText(canvas, mStrWinCount, 256, x, y, STR_RESULT_SIZE, color);

        x = STR_FLAG_X * ds;
        y = STR_FLAG_Y * ds;
        drawText(canvas, STR_FLAG, 272, x, y, STR_FLAG_SIZE, BEIGE_COLOR);

        Bitmap useBetIco = CacheBitmap.getBitmap(mUseBetIco);
        if (useBetIco != null) {
            x = FLAG_RATE_ICO_X * ds;
            y = FLAG_RATE_ICO_Y * ds;
            drawIcon(canvas, useBetIco, 272, x, y, FLAG_RATE_ICO_SIZE, FLAG_RATE_ICO_SIZE);
        }

        x = STR_FLAG_RATE_X * ds;
        y = STR_FLAG_RATE_Y * ds;
        // The multiplier text is green for any bet level above zero and white for level 0.
        color = (mRate > 0) ? 0xff00ff00 : 0xffffffff;
        drawText(canvas, mStrRate, 256, x, y, STR_FLAG_RATE_SIZE, color);
        drawCharaIcon(canvas, ds);
    }

    private void drawCharaIcon(Canvas canvas, float ds) {
        for (int i = 0; i < MAX_SORTIE_NUM; i++) {
            float cx = (ICON_X + (i * (CHR_ICON_W + ICON_MARGIN_X))) * ds;
            float cy = ICON_Y * ds;
            int size = mRvrUnitArray.size();
            // Positions past the end of the list get an empty placeholder, which is also given the
            // sortie limit RvrUserManager returns for the current unit count. For example, with
            // three units, positions 3 and 4 are placeholders.
            if (size > i) {
                // アイコンあり
                RvrUnit ru = mRvrUnitArray.get(i);
                int chara_id = ru.getChara_id();
                int chara_lv = ru.getLevel();
                // The max-level flag and equipment icon are worked out per unit before its filled
                // icon is drawn.
                boolean is_chara_lv_max = UserCharacter.isMaxLevel(chara_id, chara_lv);
                CDCharacterCommon.EquipIcon equip_icon = CDCharacterIcon.getEquipIcon(ru.getEquip_item_ids());
                mCdChrIco.drawIcon(canvas, cx, cy, chara_id, chara_lv, is_chara_lv_max, equip_icon);
            } else {
                // アイコンなし
                mCdChrIco.drawIcon(canvas, cx, cy, 0, i, RvrUserManager.getInstance().getResultSortieNumMax(size));
            }
        }
    }

    public void setSortieInfo(RvrResultSortieProcessingData rrspd, ArrayList<RvrUnit> ru_array) {
        mWinCount = rrspd.getWin_count();
        // sStrBuilder is static and shared by all instances, so it is cleared before each use. A
        // win count of 2 yields "2勝".
        sStrBuilder.setLength(0);
        sStrBuilder.append(mWinCount).append(STR_WIN);
        mStrWinCount = sStrBuilder.toString();
        mRate = rrspd.getUse_bet();
        // The bet level selects a FlagBoost, whose ratio is formatted and followed by "倍" to form
        // the multiplier text.
        RvrConsts.FlagBoost flagBoost = RvrConsts.FlagBoost.getFlag(mRate);
        mStrRate = new StringBuilder(TextConverter.getMagnification(flagBoost.getRatio())).append("倍").toString();
        // True for any positive win count, so the win icon is chosen whenever at least one battle
        // was won.
        mIsWin = mWinCount > 0;
        mRvrUnitArray = ru_array;
    }

    @Override
    public void release() {
        // Frees the three cached bitmaps. The fields keep their handles until the next attach
        // replaces them.
        CacheBitmap.releaseCacheBitmap(mBg);
        CacheBitmap.releaseCacheBitmap(mResultIco);
        CacheBitmap.releaseCacheBitmap(mUseBetIco);

        if (mCdChrIco != null) {
            mCdChrIco = null;
        }
    }

    /**
     * Builder shared across all instances; here only setSortieInfo uses it, clearing it first.
     */
    static final StringBuilder sStrBuilder = new StringBuilder();
}

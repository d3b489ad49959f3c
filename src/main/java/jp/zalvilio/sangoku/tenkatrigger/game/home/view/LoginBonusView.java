/*
 * Draws the next-day login bonus screen as one fixed layout: a title, a speech balloon, an
 * optional campaign block, a caption, and three reward panels set between the upper and lower
 * layers of a steamer image. setBonusNext copies three rewards and a campaign message from a
 * MasterLoginPresent into view fields. setDispKind picks what onDraw paints, and only
 * DISP_KIND_GET paints anything. Positions are base units multiplied by the display scale. When a
 * campaign message exists, every element below the campaign block moves down by its height.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDLoginBonusCpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDLoginBonusPanel;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;

public class LoginBonusView extends MyView
{
    /**
     * This is the only kind onDraw handles. mDispKind starts at 0, so nothing beyond the base view
     * is painted until setDispKind(DISP_KIND_GET) is called.
     */
    public static final int DISP_KIND_GET       = 2;

    public static final int BONUS_KIND_CHARA    = 1;
    public static final int BONUS_KIND_ITEM     = 2;

    /**
     * The two position tables and mBonus each hold this many entries, and drawGet indexes them
     * together.
     */
    public static final int BONUS_NUM = 3;

    public static final int BASE_W = 600;
    public static final int BASE_H = 788;

    private static final String TXT_NEXT = "明日の饅頭の中身はこちらです！";
    private static final int TXT_NEXT_SIZE = 24;

    /**
     * Top of the campaign block, and the height added to every later y when a campaign message is
     * present.
     */
    private static final int CP_INFO_Y = 196;
    private static final int CP_INFO_H = 140;

    private static final int BALLOON_W = 144;
    private static final int BALLOON_H = 104;

    private static final int SEIRO_U_W = 500;
    private static final int SEIRO_U_H = 422;
    private static final int SEIRO_U_TY = 169;

    private static final int NEXT_BASE_Y = 148;
    private static final int TEXT_Y = NEXT_BASE_Y;

    /**
     * 蒸籠 (下段部) の PNG のサイズと位置
     */
    private static final int SEIRO_T_W      = 500;
    private static final int SEIRO_T_H      = 284;
    private static final int SEIRO_T_TY     = 298;

    /**
     * 明日の饅頭のパネルの座標やサイズ
     */
    private static final int NEXT_PANEL_CX_TBL[];
    /**
     * Panel centres in base units: x is an offset from the view's horizontal centre, and y is
     * before the campaign shift. Slot 0 is centred and higher; slots 1 and 2 sit 140 units left
     * and right, 98 units lower.
     */
    private static final int NEXT_PANEL_CY_TBL[];
    static
    {
        NEXT_PANEL_CX_TBL = new int[] { 0, -140, 140 };
        NEXT_PANEL_CY_TBL = new int[] { 263, 361, 361 };
    }
    /**
     * The panel art is laid out for CARD_W_BASE but drawn CARD_W wide, which gives a scale of
     * 152/160 = 0.95 times the display scale.
     */
    private static final int CARD_W_BASE = 160;
    private static final int CARD_W = 152;
    private static final int CARD_Y = 298;

    private static final String TAG = LoginBonusView.class.getSimpleName();

    private int mDispKind;
    private final CDLoginBonusCpInfo mCdcp = new CDLoginBonusCpInfo();
    private final CDLoginBonusPanel mCdlb = new CDLoginBonusPanel();

    private static class BonusInfo
    {
        private int kind;   /* アイテムの種類 (キャラクタ or アイテム) を表す定数が入る */
        private int id;     /* アイテムのマスターID */
        private int count;  /* アイテムの個数 */

        public BonusInfo() { }
        public BonusInfo(int kind, int id, int count)
        {
            this.kind = kind;
            this.id = id;
            this.count = count;
        }

        public void setKind(int v) { kind = v; }
        public void setId(int v) { id = v; }
        public void setCount(int v) { count = v; }

        public int getKind() { return kind; }
        public int getId(){ return id; }
        public int getCount() { return count; }
    }
    private final BonusInfo mBonusCur = new BonusInfo();
    /**
     * Slots are created up front, so drawGet draws all three panels, with zero fields until
     * setBonusNext fills them.
     */
    private final BonusInfo mBonus[] = new BonusInfo[]
    {
        new BonusInfo(),
        new BonusInfo(),
        new BonusInfo()
    };

    /**
     * キャンペーン情報
     */
    private String mStrCampaign;

    public LoginBonusView(Context context)
    {
        super(context);
    }

    public LoginBonusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoginBonusView(Context context, AttributeSet attrs, int defStyle)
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
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        switch (mDispKind)
        {
        case DISP_KIND_GET:
            drawGet(canvas, mStrCampaign);
            break;
        }
    }

    private void drawGet(Canvas c, String strCampaign)
    {
        ImageCache cache = ImageCache.getInstance();

        final float ds = getDisplayScale();
        final float cx = width * 0.5f;

        final boolean isCampaign = (strCampaign != null) ? true : false;
        // A campaign adds 140 base units to each later y. For example, the caption at TEXT_Y 148
        // moves to 288, which is 432 px at ds 1.5.
        final int BTM_OFFSET_Y = (isCampaign ? CP_INFO_H : 0);

        /* タイトルの描画 */
        Bitmap title = cache.getBitmap(R.drawable.font_login_title);
        {
            float x = 181 * ds;
            float y = 56 * ds;
            drawIcon(c, title, 273, x, y,
                    360, 64);
        }

        /* 吹き出しの PNG の描画 */
        Bitmap fr_balloon = cache.getBitmap(R.drawable.fr_loginbonus01);
        Bitmap fr_next = cache.getBitmap(R.drawable.font_loginbonus_03);
        // The caption image is drawn over the balloon frame at the same spot; if either bitmap is
        // missing, neither is drawn.
        if (fr_balloon != null && fr_next != null)
        {
            float x = 38 * ds;
            float y = 8 * ds;
            drawIcon(c, fr_balloon, 273, x, y,
                    BALLOON_W, BALLOON_H);
            drawIcon(c, fr_next, 273, x, y,
                    BALLOON_W, BALLOON_H);
        }

        /* キャンペーン情報の描画 */
        if (isCampaign)
        {
            float cpx = cx;
            float cpy = CP_INFO_Y * ds;
            float scale = 0.80128205f * ds;
            mCdcp.draw(c, cpx, cpy, scale, strCampaign);
        }

        /* 明日の饅頭の中身はこちらです！の描画 */
        float tx = cx;
        float ty = (TEXT_Y + BTM_OFFSET_Y) * ds;
        drawText(c, TXT_NEXT, 256, tx, ty, TXT_NEXT_SIZE, 0xFF000000);

        /* 蒸籠の PNG を描画 (中段部) */
        Bitmap seiro_u = cache.getBitmap(R.drawable.login_seiro_next_u);
        // The upper steamer layer is drawn before the panels and the lower layer after them, so
        // the lower part overlaps the panels.
        if (seiro_u != null)
        {
            float x = cx;
            float y = (SEIRO_U_TY + BTM_OFFSET_Y) * ds;
            drawIcon(c, seiro_u, 257, x, y,
                    SEIRO_U_W, SEIRO_U_H);
        }

        /* 明日の饅頭パネルの描画 */
        final float scale = (CARD_W * ds) / CARD_W_BASE;
        for (int i = 0; i < BONUS_NUM; ++i)
        {
            BonusInfo bi = mBonus[i];
            if (bi != null)
            {
                // For slot 1 with a campaign: x = cx - 140*ds, y = (361 + 140)*ds = 501*ds.
                final float x = cx + NEXT_PANEL_CX_TBL[i] * ds;
                final float y = (NEXT_PANEL_CY_TBL[i] + BTM_OFFSET_Y) * ds;
                mCdlb.draw(c, x, y, scale, 1, bi.getKind(), bi.getId(), bi.getCount());
            }
        }

        /* 蒸籠の PNG を描画 (下段部) */
        Bitmap seiro_t = cache.getBitmap(R.drawable.login_seiro_next_t);
        if (seiro_t != null)
        {
            float x = cx;
            float y = (SEIRO_T_TY + BTM_OFFSET_Y) * ds;
            drawIcon(c, seiro_t, 257, x, y,
                    SEIRO_T_W, SEIRO_T_H);
        }
    }

    /**
     * View の表示を変更する
     * @param kind 表示の種類を表す定数を指定する (DISP_KIND_* の一つ)
     */
    public void setDispKind(int kind)
    {
        mDispKind = kind;
        // setBonusNext does not invalidate, so calling this after it is what makes newly set
        // rewards appear.
        invalidate();
    }

    /**
     * 取得したボーナスの設定
     */
    public void setBonus(int kind, int id, int count)
    {
        mBonusCur.setKind(kind);
        mBonusCur.setId(id);
        mBonusCur.setCount(count);

        invalidate();
    }

    /**
     * 明日のログインボーナスの設定
     */
    public void setBonusNext(MasterLoginPresent next)
    {
        // A null present leaves the three slots and the campaign text unchanged.
        if (next != null)
        {
            BonusInfo bi = mBonus[0];
            bi.setKind(next.getBonus_1_type());
            bi.setId(next.getBonus_1_id());
            bi.setCount(next.getBonus_1_num());

            bi = mBonus[1];
            bi.setKind(next.getBonus_2_type());
            bi.setId(next.getBonus_2_id());
            bi.setCount(next.getBonus_2_num());

            bi = mBonus[2];
            bi.setKind(next.getBonus_3_type());
            bi.setId(next.getBonus_3_id());
            bi.setCount(next.getBonus_3_num());

            // The message acts as the campaign switch: null hides the campaign block and removes
            // the downward shift.
            mStrCampaign = next.getMessage();
        }
    }
}

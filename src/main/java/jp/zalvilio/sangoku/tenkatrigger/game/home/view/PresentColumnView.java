/*
 * Renders one row of the present list. setPresentInfo reads a UserPresent, picks a background by
 * category and opened state, formats the deadline, and fills fields that depend on the category:
 * category 1 is an item with a count, 2 is a character icon with level and equip state, and any
 * other value uses a notice image. onDraw paints the background, icon, clipped title, and deadline
 * line, plus an opened label when the present is read. Attaching to a window registers the touch
 * listener and sets the display scale on the icon drawer that all rows share; detaching calls
 * release, which resets the text fields and removes the listener.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;

public class PresentColumnView extends MyView implements View.OnTouchListener
{
    /**
     * アイコンのサイズ
     */
    private static final int ICON_SIZE = 94;
    private static final int ICON_ITEM_SIZE = 90;
    private static final int ICON_NOTICE_SIZE = 108;

    /**
     * デフォルト時のテキストのサイズとY座標 / Xのオフセット値
     */
    private static final int TEXT_LX                = 176;
    private static final int TEXT_TITLE_CY          = 38;
    private static final int TEXT_SIZE              = 24;

    private static final String STR_LIMIT_RECEIPT   = "受取期限：";
    private static final String STR_LIMIT_RETENTION = "開封期限：";
    private static final String STR_IS_OPENED       = "開封済み";
    private static final int TEXT_IS_OPENED_SIZE = 22;


    private CacheBitmap mCbBg;
    private CacheBitmap mCbNotice;

    /**
     * 全カラムで共有するアイコン描画用オブジェクト
     */
    private static final CDCharacterIcon sCdCi =
                        new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, 1.0f, ICON_SIZE);
    private static final CDItemIcon sCdIi = new CDItemIcon();

    /**
     * Holds the item id for category 1 and the character id for category 2; other categories do
     * not set it.
     */
    private int mValueId;
    /**
     * Count label such as "×3", built from value_1 and set only for category 1.
     */
    private String mCount;

    private boolean mIsAlreadyRead;

    private int mCategory;
    private String mTitle;
    private String mLimitDate;
    private int mCharaLv;
    private boolean mIsCharaLvMax;
    /**
     * A non-zero value selects the equipped variant of the character icon.
     */
    private int mCharaEquipId;

    public PresentColumnView(Context context)
    {
        super(context);
    }

    public PresentColumnView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PresentColumnView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setup();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        release();
    }

    private void setup()
    {
        setOnTouchListener(this);
        // sCdCi is static, so the correction scale set here by any row applies to every row.
        sCdCi.setCorrectionScale(getDisplayScale());
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        final float ds = getDisplayScale();
        if (mCbBg != null)
        {
            float cx = width * 0.5f;
            float cy = height * 0.5f;
            // The background is centred and stretched to the view's full width and height.
            drawIcon(canvas, mCbBg.get(), 1280, cx, cy, width, height);
        }

        drawIcon(canvas, ds);
        drawTitle(canvas, ds);
        drawLimitDate(canvas, ds);
        if (mIsAlreadyRead)
        {
            drawAlreadyRead(canvas, ds);
        }
    }

    private void drawTitle(Canvas c, float ds)
    {
        final String title = mTitle;
        if (title != null)
        {
            float tx = TEXT_LX * ds;
            float ty = TEXT_TITLE_CY * ds;
            // Clipped to 490 by 56 base units so a long title is cut at the box edge; restore
            // removes the clip before anything else is drawn.
            c.save(Canvas.CLIP_SAVE_FLAG);
            c.clipRect(0, 0, 490 * ds, 56 * ds);
            drawText(c, title, 272, tx, ty, TEXT_SIZE, 0xFFFFFFFF);
            c.restore();
        }
    }

    private void drawLimitDate(Canvas c, float ds)
    {
        final float LIMIT_TEXT_SIZE = 20 * ds;
        final Paint tp = getTextPaint();
        float tx = TEXT_LX * ds;
        float ty = (TEXT_TITLE_CY + 88) * ds;

        final String title;
        // Category 3 shows the opening deadline label and all others the receipt deadline label.
        switch (mCategory)
        {
        case 3:
            title = STR_LIMIT_RETENTION;
            break;
        default:
            title = STR_LIMIT_RECEIPT;
            break;
        }
        drawText(c, title, 1296, tx, ty, LIMIT_TEXT_SIZE, 0xFFFFFFFF);
        // The label is measured at the size it was drawn, so the date text starts right where the
        // label ends.
        tp.setTextSize(LIMIT_TEXT_SIZE);
        tx += tp.measureText(title);

        final String limit = mLimitDate;
        if (limit != null)
        {
            // The deadline is drawn in green after the white label; it is either the formatted
            // date or the unlimited-period string.
            drawText(c, limit, 1296, tx, ty, LIMIT_TEXT_SIZE, 0xFF00FF00);
        }
    }

    private void drawAlreadyRead(Canvas c, float ds)
    {
        final float tx = TEXT_LX * ds;
        final float ty = (TEXT_TITLE_CY + 54) * ds;
        drawText(c, STR_IS_OPENED, 272, tx, ty, TEXT_IS_OPENED_SIZE, 0xFF00FF00);
    }

    private void drawIcon(Canvas c, float ds)
    {
        float cx = 105 * ds;
        // The icon centre is 105 base units from the left and halfway down the row.
        float cy = height * 0.5f;
        switch (mCategory)
        {
        case 1:
            // Items sit 4 units higher; their count is drawn at x = centre + 45, y = 127 base
            // units.
            cy -= 4 * ds;
            sCdIi.draw(c, cx, cy, ICON_ITEM_SIZE, ICON_ITEM_SIZE, mValueId);

            if (mCount != null)
            {
                float rx = cx + 45 * ds;
                float ry = 127 * ds;
                // The shadow is turned off right after, so only the count text gets it.
                setTextShadow(true);
                drawText(c, mCount, 288, rx, ry, 24, 0xFFFFFFFF);
                setTextShadow(false);
            }
            break;
        case 2:
        {
            /* キャラクタの場合 */
            final CDCharacterCommon.EquipIcon ei = 
                    CDCharacterIcon.getEquipIcon((mCharaEquipId != 0) ? true : false, false);
            sCdCi.drawIcon(c, cx, cy, mValueId, mCharaLv, mIsCharaLvMax, ei);
            break;
        }
        case 3:
            // Only set when setPresentInfo went through its default branch, so nothing is drawn
            // for category 3 until then.
            if (mCbNotice != null)
            {
                drawIcon(c, mCbNotice.get(), 256, cx, cy, ICON_NOTICE_SIZE);
            }
            break;
        }
    }

    /**
     * デフォルト状態にリセット
     */
    public void resetParams()
    {
        // Clears only these four fields; the ids, count, level and bitmaps keep their values until
        // the next setPresentInfo.
        mCategory = 0;
        mIsAlreadyRead = false;
        mTitle = null;
        mLimitDate = null;
    }

    /**
     * 情報をもとにグラフィックを予め構築する
     * @param up {@link UserPresent} を指定する
     */
    public void setPresentInfo(UserPresent up)
    {
        // With null, no field changes and no redraw is requested.
        if (up != null)
        {
            /* 開封済みかどうか */
            final boolean isAlreadyRead = up.isAlreadyReadInforamtion();
            mIsAlreadyRead = isAlreadyRead;

            /* カテゴリはよく使うので先に抜き出しておく */
            final int category = up.getCategory();
            mCategory = category;

            /* 背景画像の読込 */
            int bg_res_id;
            // Only category 3 has separate opened and unopened backgrounds; every other category
            // uses one frame.
            switch (category)
            {
            case 3:
                bg_res_id = (isAlreadyRead ? R.drawable.fr_gift02_b : R.drawable.fr_gift02_a);
                break;
            default:
                bg_res_id = R.drawable.fr_gift01;
                break;
            }
            mCbBg = new CacheBitmap(bg_res_id);

            /* 有効期限の文字列 */
            Resources res = getResources();
            // Presents without a time limit show a resource string in place of the formatted date.
            if (up.isLimitInfinity())
            {
                mLimitDate = res.getString(R.string.present_limit_infinity);
            }
            else
            {
                mLimitDate = Utility.changeFormat2yyyyMMddHHmm(up.getLimit_date());
            }

            switch (category)
            {
            case 1:
            {
                int item_id = up.getItem_id();
                mValueId = item_id;

                MasterItem mi = MasterManager.getInstance().getItem(item_id);
                // If the item is missing from the master data, mTitle keeps whatever value it had
                // before.
                if (mi != null)
                {
                    mTitle = (mi != null) ? mi.getName() : null;
                }
                mCount = "×" + up.getValue_1();
                break;
            }
            case 2:
            {
                int chara_id = up.getItem_id();
                mValueId = chara_id;

                int chara_lv = up.getValue_1();
                mCharaLv = chara_lv;
                // The max-level flag is computed from the character id and level given in the
                // present.
                mIsCharaLvMax = UserCharacter.isMaxLevel(chara_id, chara_lv);

                mCharaEquipId = up.getValue_3();

                MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
                mTitle = (mc != null) ? mc.getName() : null;
                break;
            }
            // Covers category 3 and any unrecognised value: it takes the dialog title and loads
            // the notice image, which drawIcon only paints for category 3.
            default:
            {
                final String title = up.getDialogTitle();
                mTitle = title;
                int notice_res_id = (isAlreadyRead ? R.drawable.bt_sonota_notice02_b :
                        R.drawable.bt_sonota_notice02_a);
                mCbNotice = new CacheBitmap(notice_res_id);
                break;
            }
            }

            // The redraw is requested only after every field is filled, so onDraw sees a complete
            // row.
            invalidate();
        }
    }

    @Override
    public void release()
    {
        // The base release runs first, then the text fields are reset and the listener is removed,
        // undoing what setup registered.
        super.release();
        resetParams();
        setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean result = false;
        /* プレゼント画面では独自の処理を行わない。従って全てのイベントを伝播させる */

        return result;
    }
}

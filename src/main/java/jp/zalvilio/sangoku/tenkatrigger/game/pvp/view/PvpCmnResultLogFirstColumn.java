/*
 * Draws one pvp result-log row on the large bamboo report base. setLog stores the log and copies
 * its ids and mini flag, then calls loadImage. loadImage clears the previous state and fills the
 * seventeen icon slots and the hp and boss strings from the log's event label. drawString later
 * renders those strings over the images. Detaching from the window clears the same state and drops
 * the log.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;

public class PvpCmnResultLogFirstColumn extends CmnReportLargeBamboo
{
    static final String TAG = PvpCmnResultLogFirstColumn.class.getSimpleName();

    private static final boolean IS_LOG = false;

    /**
     * Slots 0 to 11 hold the fixed images and slots 12 to 16 hold the five duel character icons,
     * so this count must grow with any slot added in loadImage.
     */
    private static final int ICON_NUM = 17;

    protected int getIconNum()
    {
        return ICON_NUM;
    }

    public PvpCmnResultLogFirstColumn(Context context)
    {
        super(context);
    }

    public PvpCmnResultLogFirstColumn(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PvpCmnResultLogFirstColumn(Context context, AttributeSet attrs, int defStyle)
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
        // reset nulls strHp and strBoss before mLog1 is dropped. drawString reads mLog1 only when
        // strHp is set, so it never reaches the null log.
        reset();
        mLog1 = null;
    }

    /**
     * Clears every image and string that loadImage fills and releases the icon slots, so a new log
     * never shows leftovers from the previous one.
     */
    private void reset()
    {
        baseImg = null;
        leftImg = null;
        strHp = null;
        strBoss = null;

        resetWideChara();
        releaseIcons(mIcons);
    }


    private PvpLog1 mLog1;
    private String strHp;
    private String strBoss;

    /**
     * Layout values are fractions of the view size, so they scale with it. For example, at a
     * height of 224 the title line sits at y 36, and at a width of 606 the hp text is 26 units and
     * the boss text is 20 (40/1212).
     */
    private static final float TITLE_Y = 36.0f / 224;
    private static final float HP_RIGHT_X = 195.0f / 505;
    private static final float TEXT_SIZE = 26.0f / 606;
    private static final float BOSS_SIZE = 40.0f / 1212;
    private static final float BOSS_CX = 0.16336633f;
    private static final float BOSS_CY = 0.75595236f;

    private void loadImage(PvpLog1 pl)
    {
        Bitmap leftTxtImg = null;
        Bitmap rightImg = null;
        Bitmap rightImg2 = null;
        Bitmap rightImg3 = null;
        Bitmap img1 = null;
        Bitmap img2 = null;
        Bitmap img3 = null;
        Bitmap centerImg1 = null;
        Bitmap iconImg = null;
        Bitmap battleImg = null;
        Bitmap hpImg = null;
        Bitmap[] chara_img_tbl = new Bitmap[5];

        ImageCache cache = ImageCache.getInstance();

        // Runs before anything is loaded, so slots the label does not fill stay empty instead of
        // keeping the previous log's bitmaps.
        reset();

        MasterEventLabel mel = pl.getEventLabel();
        if (mel != null)
        {

            //
            // テキストの設定
            //

            {
                Paint tp = getTextPaint();
                tp.setAntiAlias(true);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
            }
        }

        //
        // イメージの設定
        //
        if (mel != null)
        {
            StringBuilder sb = new StringBuilder();
            // The left image and its text overlay share one name, with the overlay adding the
            // "_txt" suffix, so the builder is appended to rather than rebuilt.
            sb.append(mel.getLeft_img());
            leftImg = cache.getBitmap(sb.toString());
            sb.append("_txt");
            leftTxtImg = cache.getBitmap(sb.toString());

            // The mini row uses a fixed base frame and loads none of the right, numbered, center
            // or icon images, so their slots are set with null below.
            if (mIsMini)
            {
                this.baseImg = cache.getBitmap(R.drawable.fr_shutujin_senkyou2);
            }
            else
            {
                this.baseImg = cache.getBitmap(mel.getBase_img());
                rightImg = cache.getBitmap(mel.getRight_img1());
                rightImg2 = cache.getBitmap(mel.getRight_img2());
                rightImg3 = cache.getBitmap(mel.getRight_img3());
                img1 = cache.getBitmap(mel.getImg1());
                img2 = cache.getBitmap(mel.getImg2());
                img3 = cache.getBitmap(mel.getImg3());
                centerImg1 = cache.getBitmap(mel.getCenter_img1());
                iconImg = cache.getBitmap(mel.getIcon_img());

                resetWideChara();
            }

            strHp = null;
            strBoss = null;
            int army_count = pl.getArmy_count();
            mel.getId();

            hpImg = cache.getBitmap(R.drawable.ic_heiryoku01_b);
            strHp = Integer.toString(army_count);
        }
        // Falls back to the plain frame when no event label was found or the label's base image
        // came back null.
        if (this.baseImg == null)
        {
            this.baseImg = cache.getBitmap(R.drawable.fr_shutujin_senkyou);
        }

        boolean is_event_battle = pl.isEventBattle();
        if (is_event_battle)
        {
            // Reads mLog1, not pl. setLog assigns mLog1 before calling here, so both are the same
            // log, and that order must be kept.
            int label_id = mLog1.getEvent_label_id();

            switch (label_id)
            {
            case 2:
                {
                    chara_img_tbl[0] = cache.getCharaIconBmp(mLog1.getChara_id1());
                }

                break;

            case 110:
            case 270:
            case 410:
                {
                    int cid = pl.getChara_id1();
                    // A character id of zero or less means no character, and the wide character
                    // stays cleared by reset.
                    if (cid > 0)
                    {
                        int lv = pl.getChara_level1();
                        CDCharacterCommon.EquipIcon ei = CDCharacterCommon.getEquipIcon(pl.getEquipItemState(0));
                        setWideChara(cid, lv, false, ei);
                    }

                    // label 270 also shows which boss battle this is
                    if (label_id == 270)
                    {
                        StringBuilder sb = new StringBuilder();

                        int boss_num = mLog1.getBoss_num();
                        // Boss number 99 marks the final battle. Any other number n becomes text
                        // such as "3戦目" for n = 3.
                        switch (boss_num)
                        {
                        case 99:
                            sb.append("最終戦");
                            break;
                        default:
                            sb.append(boss_num);
                            sb.append("戦目");
                            break;
                        }

                        strBoss = sb.toString();
                    }
                }
                break;

            default:
                break;
            }
        }

        mIcons[0].set(leftImg, 0x30, 0x2A, 254, 115, 785);

        mIcons[1].set(rightImg, 296, 22, 263, 128, 785);

        mIcons[2].set(leftTxtImg, 0x30, 0x2A, 254, 115, 785);

        mIcons[3].set(img1, 0x135, 0x44, 64, 64, 785);

        mIcons[4].set(img2, 0x18c, 0x44, 64, 64, 785);

        mIcons[5].set(img3, 0x1e5, 0x44, 64, 64, 785);

        mIcons[6].set(centerImg1, 0xb4, 0x32, 100, 100, 785);

        mIcons[7].set(rightImg2, 0x111, 0x33, 1, 1, 17);

        mIcons[8].set(rightImg3, 0x182, 0x4c, 1, 1, 17);

        mIcons[9].set(iconImg, 0x160, 0x42, 64, 64, 785);

        mIcons[10].set(battleImg, 0xcc, 0x2a, 100, 100, 785);

        mIcons[11].set(hpImg, 0x31, 0x06, 42, 38, 785);

        // Fills slots 12 to 16 in reverse table order: i = 0 puts entry 4 in slot 12, and i = 4
        // puts entry 0, the only entry set above (label 2), in slot 16. Each icon is 100 units
        // scaled by the table's factor for its position.
        for (int i = 0; i < 5; ++i)
        {
            mIcons[12 + i].set(chara_img_tbl[4 - i], DUEL_ICON_X_TBL[4 - i], DUEL_ICON_Y_TBL[4 - i], 100
                    * DUEL_ICON_SCALE_TBL[4 - i], 100 * DUEL_ICON_SCALE_TBL[4 - i], 785);
        }
    }

    @Override
    protected void drawString(Canvas canvas)
    {
        MyDraw md = getMyDraw();
        md.setTextShadow(1, 1);

        float x;
        float y;
        float size;
        // The hp count shares the title line's y, while the boss text below uses its own center.
        y = TITLE_Y * height;

        size = width * TEXT_SIZE;

        if (strHp != null)
        {
            // The color depends on the army difference recorded in the log.
            int col = getDiffColor(mLog1.getDiff_army());
            x = width * HP_RIGHT_X;
            drawText(canvas, strHp, 32, x, y, size, col);
        }

        if (strBoss != null)
        {
            size = width * BOSS_SIZE;

            x = width * BOSS_CX;
            y = height * BOSS_CY;
            drawText(canvas, strBoss, 0, x, y, size, -1);

        }

        // Turns the shadow off again, since the MyDraw from getMyDraw would otherwise keep it for
        // drawing after this call.
        md.setTextShadow(0, 0);
    }

    /**
     * A null log is ignored and leaves the currently shown row untouched.
     */
    public void setLog(PvpLog1 log)
    {
        if (log != null)
        {
            mLog1 = log;

            uid = log.getId();
            log0Id = log.getEvent_log_0_id();
            mIsMini = log.isMini();
            loadImage(log);
        }
    }

}

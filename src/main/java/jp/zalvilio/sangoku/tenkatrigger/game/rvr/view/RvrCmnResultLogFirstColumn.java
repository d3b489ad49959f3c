/*
 * Draws one entry of the rival-battle replay log. setLog stores an RvrLog1 and calls loadImage,
 * which clears the previous state and then fills the inherited icon slots and the HP,
 * battle-number and rival-name strings from the log's event label. Every bitmap comes from the
 * shared ImageCache, and a default battlefield background is used when the label gives none. Event
 * labels 110 and 410 set a wide character image, and only label 410 also prepares the "N戦目" text,
 * its two backgrounds, the VS mark and the rival name. drawString renders only the strings that
 * loadImage left non-null, and detaching calls reset, which drops them again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;

/**
 * 対人戦リプレイログ(1列目UI)
 */
public class RvrCmnResultLogFirstColumn extends CmnReportLargeBamboo {
    static final String TAG = RvrCmnResultLogFirstColumn.class.getSimpleName();
    private static final boolean IS_LOG = false;

    /**
     * Backgrounds for the battle number and the rival name, plus the VS mark. loadImage sets them
     * only for event label 410, and drawString uses them only while strBattleNum is set.
     */
    protected Bitmap battleBgImg;
    protected Bitmap battleBg2Img;
    protected Bitmap battleVsImg;

    /**
     * strHp is the army count as text and is set whenever the log has an event label. strBattleNum
     * and strRivalName are set only for label 410. A null value makes drawString skip that part.
     */
    private String strHp;
    private String strBattleNum;
    private String strRivalName;
    /**
     * Log shown by this row. setLog assigns it before loadImage, which reads the label id, sort
     * number, rival name and first character id through it. drawString reads the army count and
     * its difference from it.
     */
    private RvrLog1 mLog1;

    /**
     * Number of icon slots reported through getIconNum. loadImage writes mIcons[0] through
     * mIcons[16], so the slot array needs at least 17 entries.
     */
    private static final int ICON_NUM = 17;

    /**
     * A fraction of the view width. For example, a 606-pixel-wide view gives an HP text size of
     * 606 × 0.0429 ≈ 26 pixels.
     */
    private static final float TEXT_SIZE = 0.04290429f;

    /**
     * TITLE_Y scales the view height for the HP text's y position, and HP_RIGHT_X scales the width
     * for its x position.
     */
    private static final float TITLE_Y = 0.16071428f;
    private static final float HP_RIGHT_X = 0.38613862f;

    // X戦目の背景
    private static final float BG_BATTLE_W = 102.0f;
    private static final float BG_BATTLE_H = 24.0f;

    // 戦闘X戦目
    private static final float BATTLE_SIZE = 0.0330033f;
    /**
     * Ratios of width and height. The battle-number background and its text are both drawn at this
     * same point.
     */
    private static final float BATTLE_CX = 0.16336633f;
    private static final float BATTLE_CY = 0.75595236f;

    // ライバル名背景
    private static final float BATTLE_BG2_W = 286.0f;
    private static final float BATTLE_BG2_H = 32.0f;
    /**
     * The RX and RY values are multiplied by getDisplayScale rather than by the view size, so they
     * place elements on a fixed reference layout. At a scale of 1.5, the rival-name background
     * sits at 825, 15.
     */
    private static final float BATTLE_BG2_RX = 550.0f;
    private static final float BATTLE_BG2_RY = 10.0f;

    // VS
    private static final float BATTLE_VS_W = 48.0f;
    private static final float BATTLE_VS_H = 38.0f;
    private static final float BATTLE_VS_RX = 288.0f;
    private static final float BATTLE_VS_RY = 6.0f;

    // ライバル名前位置
    private static final int RIVAL_NAME_RX = 546;
    private static final int RIVAL_NAME_RY = 27;
    /**
     * Rival-name font size before scaling. At a display scale of 1.5 it becomes 39.
     */
    private static final int RIVAL_NAME_SIZE = 26;

    @Override
    protected int getIconNum() {
        return ICON_NUM;
    }

    /**
     * コンストラクター.
     * @param context コンテキスト
     */
    public RvrCmnResultLogFirstColumn(Context context) {
        super(context);
    }

    /**
     * コンストラクター.
     * @param context コンテキスト
     * @param attrs 属性
     */
    public RvrCmnResultLogFirstColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクター.
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyle デフォルトスタイル
     */
    public RvrCmnResultLogFirstColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*========================================================================*/
    // Override Androidオーバーライドクラス
    /*========================================================================*/

    /**
     * このビューがウィンドウに添付されるとき呼び出されます.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * このビューがウィンドウからデタッチされるとき呼び出されます.
     */
    @Override
    protected void onDetachedFromWindow() {
        // reset drops the bitmaps and strings on detach. In this class, only setLog (through
        // loadImage) fills them again.
        super.onDetachedFromWindow();

        // メンバー変数initialize
        reset();
    }

    /**
     * 各種メンバー変数をリセット
     */
    private void reset() {
        // 各種初期化
        baseImg = null;
        // This clears the images, the HP, battle number and rival name texts and the wide character.
        // mLog1 keeps its value until setLog overwrites it.
        leftImg = null;
        battleBgImg = null;
        battleBg2Img = null;
        battleVsImg = null;

        strRivalName = null;
        strHp = null;
        strBattleNum = null;

        // Clears any character image that setWideChara placed for labels 110 and 410.
        resetWideChara();

        // 各種解放
        releaseIcons(mIcons);
    }

    /**
     * ログ情報更新.
     * @param log1 ログ
     */
    private void loadImage(RvrLog1 log1) {
        // Each local starts null and stays null unless the event label or a switch case supplies
        // it, so the matching icon slot then receives null.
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

        // The five entries line up with the duel icon tables indexed 0 to 4. Only label 2 fills an
        // entry (index 0), so the rest stay null.
        Bitmap[] chara_img_tbl = new Bitmap[5];

        Bitmap chara_img = null;

        ImageCache cache = ImageCache.getInstance();

        // reset runs first so that nothing from a previously shown log carries over, such as a
        // rival name left from a label 410 entry when the new log has another label.
        reset();

        MasterEventLabel mel = log1.getEventLabel();

        // Without an event label, no label images, HP icon or HP text are set. The default
        // background below still applies.
        if (mel != null) {
            // テキスト描画設定
            Paint tp = getTextPaint();
            tp.setAntiAlias(true);
            tp.setStyle(Paint.Style.FILL);
            tp.setFakeBoldText(true);

            StringBuilder sb = new StringBuilder();

            // 左側画像
            sb.append(mel.getLeft_img());
            leftImg = cache.getBitmap(sb.toString());

            // 左側テキスト画像
            sb.append("_txt");
            // The builder still holds the left image key, so this produces that key plus "_txt";
            // for example, "abc" becomes "abc_txt".
            leftTxtImg = cache.getBitmap(sb.toString());

            // 一枚絵背景
            baseImg = cache.getBitmap(mel.getBase_img());

            // カード画像
            rightImg = cache.getBitmap(mel.getRight_img1());

            // カード画像(クリア)
            rightImg2 = cache.getBitmap(mel.getRight_img2());

            // カード画像(クリア2枚)
            rightImg3 = cache.getBitmap(mel.getRight_img3());

            // プレイヤー左用
            img1 = cache.getBitmap(mel.getImg1());

            // プレイヤー中央用
            img2 = cache.getBitmap(mel.getImg2());

            // プレイヤー右用
            img3 = cache.getBitmap(mel.getImg3());

            // 中央
            centerImg1 = cache.getBitmap(mel.getCenter_img1());

            iconImg = cache.getBitmap(mel.getIcon_img());

            // 立ち絵リセット
            resetWideChara();

            // These have already been cleared by reset above.
            strHp = null;
            strBattleNum = null;

            // HP
            int army_count = log1.getArmy_count();

            // The HP icon and strHp are set for any event label, whatever its id. drawString
            // checks strHp for null to decide whether to draw the army count.
            hpImg = cache.getBitmap(R.drawable.ic_heiryoku01_b);

            strHp = Integer.toString(army_count);

            mel.getId();
        }

        // 背景が設定されていない場合はデフォルトを表示
        if (baseImg == null) {
            baseImg = cache.getBitmap(R.drawable.fr_shutujin_senkyou);
        }

        // Only event battles reach the switch. Its label id is read from mLog1, which setLog has
        // already set to this same log.
        boolean is_event_battle = log1.isEventBattle();

        if (is_event_battle) {
            // 合戦系テキスト.

            int label_id = mLog1.getEvent_label_id();

            // Label 2 sets a character icon, labels 110 and 410 share the wide character setup,
            // and 410 also adds the rival block. Any other id adds nothing.
            switch (label_id) {
            case 2:
                // キャラ画像
                chara_img = cache.getCharaIconBmp(mLog1.getChara_id1());
                chara_img_tbl[0] = chara_img;
                break;
            case 110:
                // fall through
            case 410:
                // A character id of zero or less skips the wide character, which then stays
                // cleared by resetWideChara.
                int cid = log1.getChara_id1();
                if (cid > 0) {
                    int lv = log1.getChara_level1();

                    // The equipment state at index 0 selects the equip icon passed along with the
                    // character's id and level.
                    CDCharacterCommon.EquipIcon ei = CDCharacterCommon.getEquipIcon(log1.getEquipItemState(0));
                    setWideChara(cid, lv, false, ei);
                }

                // ライバル戦の時だけ対人表示.
                if (label_id == 410) {
                    StringBuilder sb = new StringBuilder();
                    // The sort number becomes the battle label; a sort number of 3 gives "3戦目".
                    int battle_num = mLog1.getSort_num();
                    sb.append(battle_num);
                    sb.append("戦目");
                    strBattleNum = sb.toString();

                    // 背景
                    battleBgImg = cache.getBitmap(R.drawable.fr_gw_senkyou_textbg01);
                    battleBg2Img = cache.getBitmap(R.drawable.fr_gw_senkyou_textbg02);

                    // 「VS」
                    battleVsImg = cache.getBitmap(R.drawable.ic_gw_vs01);

                    // ライバル名
                    strRivalName = mLog1.getRival_user_name();
                }

                break;
            default:
                break;
            }
        }

        // 左側画像
        mIcons[0].set(leftImg, 48, 42, 254, 115, 785);

        // カード画像
        mIcons[1].set(rightImg, 296, 22, 263, 128, 785);

        // 左側テキスト画像
        mIcons[2].set(leftTxtImg, 48, 42, 254, 115, 785);

        // プレイヤー左用
        mIcons[3].set(img1, 309, 68, 64, 64, 785);

        // プレイヤー中央用
        mIcons[4].set(img2, 396, 68, 64, 64, 785);

        // プレイヤー右用
        mIcons[5].set(img3, 485, 68, 64, 64, 785);

        // 中央
        mIcons[6].set(centerImg1, 180, 50, 100, 100, 785);

        // カード画像(クリア)
        mIcons[7].set(rightImg2, 273, 51, 1, 1, 17);

        mIcons[8].set(rightImg3, 386, 76, 1, 1, 17);

        // アイコン画像
        mIcons[9].set(iconImg, 352, 66, 64, 64, 785);

        // バトル画像
        mIcons[10].set(battleImg, 204, 42, 100.0f, 100.0f, 785);

        // 兵力
        mIcons[11].set(hpImg, 49, 6, 42, 38, 785);

        /*========================================================================*/
        // 対人戦場アイコン.
        /*========================================================================*/
        mIcons[12].set(chara_img_tbl[4],
            DUEL_ICON_X_TBL[4],
            DUEL_ICON_Y_TBL[4],
            DUEL_ICON_SCALE_TBL[4] * 100, /* 即値対策 */
            DUEL_ICON_SCALE_TBL[4] * 100, /* 即値対策 */
            785);
        // Slots 12 to 16 take the duel tables in reverse order, so slot 16 receives entry 0, the
        // only one that can be filled. The scale values are multiplied by 100 to give the width
        // and height arguments.
        mIcons[13].set(chara_img_tbl[3],
            DUEL_ICON_X_TBL[3],
            DUEL_ICON_Y_TBL[3],
            DUEL_ICON_SCALE_TBL[3] * 100, /* 即値対策 */
            DUEL_ICON_SCALE_TBL[3] * 100, /* 即値対策 */
            785);
        mIcons[14].set(chara_img_tbl[2],
            DUEL_ICON_X_TBL[2],
            DUEL_ICON_Y_TBL[2],
            DUEL_ICON_SCALE_TBL[2] * 100, /* 即値対策 */
            DUEL_ICON_SCALE_TBL[2] * 100, /* 即値対策 */
            785);
        mIcons[15].set(chara_img_tbl[1],
            DUEL_ICON_X_TBL[1],
            DUEL_ICON_Y_TBL[1],
            DUEL_ICON_SCALE_TBL[1] * 100, /* 即値対策 */
            DUEL_ICON_SCALE_TBL[1] * 100, /* 即値対策 */
            785);
        mIcons[16].set(chara_img_tbl[0],
            DUEL_ICON_X_TBL[0],
            DUEL_ICON_Y_TBL[0],
            DUEL_ICON_SCALE_TBL[0] * 100, /* 即値対策 */
            DUEL_ICON_SCALE_TBL[0] * 100, /* 即値対策 */
            785);
    }

    @Override
    protected void drawString(Canvas canvas) {
        // A 1-pixel text shadow is on for this whole pass and is set back to zero at the end, so
        // later drawing through the same MyDraw has no shadow.
        MyDraw md = getMyDraw();

        md.setTextShadow(1.0f, 1.0f);

        // Y座標.
        float dy = (height * TITLE_Y);

        float textSize = (width * TEXT_SIZE);
        if (strHp != null) {
            // 兵力.
            int col = getDiffColor(mLog1.getArmy_count(), mLog1.getDiff_army());
            float dx = (width * HP_RIGHT_X);
            drawText(canvas, strHp, 32, dx, dy, textSize, col);
        }

        // ログ画面スタイル.
        if (strBattleNum != null) {
            // 背景.
            float dx = width * BATTLE_CX;
            // dy is overwritten here, which is why the HP text, which uses the title y, is drawn
            // first.
            dy = (height * BATTLE_CY);
            drawIcon(canvas, battleBgImg, 256,  dx, dy, BG_BATTLE_W, BG_BATTLE_H);

            // X戦目.
            textSize = (width * BATTLE_SIZE);
            drawText(canvas, strBattleNum, 0, dx, dy, textSize, Color.WHITE);

            // The elements below are placed from fixed reference coordinates times the display
            // scale, not from the view size.
            float ds = getDisplayScale();

            // 戦闘背景.
            float nx = BATTLE_BG2_RX * ds;
            float ny = BATTLE_BG2_RY * ds;
            drawIcon(canvas, battleBg2Img, 289,  nx, ny,
                BATTLE_BG2_W, BATTLE_BG2_H);

            // VSアイコン.
            nx = (BATTLE_VS_RX * ds);
            ny = BATTLE_VS_RY * ds;
            drawIcon(canvas, battleVsImg, 289,  nx, ny,
                BATTLE_VS_W, BATTLE_VS_H);

            // ライバル名前.
            float nmx = (RIVAL_NAME_RX * ds);
            float nmy = (RIVAL_NAME_RY * ds);
            textSize = (RIVAL_NAME_SIZE * ds);
            // Drawn whenever strBattleNum is set, since both strings come from the same label 410
            // branch.
            drawText(canvas, strRivalName, 32,  nmx, nmy, textSize, Color.WHITE);
        }
        md.setTextShadow(0.0f, 0.0f);
    }

    /**
     * ログセット.
     * @param log ログ
     */
    public void setLog(RvrLog1 log) {
        // A null log is ignored, leaving mLog1 and the current content unchanged.
        if (log != null) {
            // mLog1 must be assigned before loadImage, which reads the label id, sort number and
            // rival name through it.
            mLog1 = log;
            uid = log.getId();                  // ユニークID割り当て
            log0Id = log.getEvent_log_0_id();   // 0番目のID取得

            loadImage(log);
        }
    }

    /**
     * @return ログ
     */
    public RvrLog1 getLog1() {
        // Returns the last log passed to setLog; reset does not clear it.
        return mLog1;
    }
}

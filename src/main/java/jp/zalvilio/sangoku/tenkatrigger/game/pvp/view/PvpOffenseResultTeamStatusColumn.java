/*
 * Draws a two-row status panel for one team in a battle result, 600 wide and 192 high, with each
 * row 96 high. The top row shows the side icon, a rank icon and up to three character icons. The
 * bottom row shows attack per army type, the current and maximum troop count, and a clipped gauge.
 * setInfo derives all of these from a list of PvpUnit and stores them in fields that onDraw reads.
 * Bitmaps are created on attach and released on detach; the side-specific ones come from
 * setKindIcons, which setInfo calls, and which attach calls again when setInfo has already run.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas.PvpCDRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class PvpOffenseResultTeamStatusColumn extends MyView {
    public static final int KIND_OWN = 0;
    public static final int KIND_ENEMY = 1;

    private static final String STR_ATTACK = "攻撃力";
    private static final int STR_ATK_SIZE = 24;
    private static final String STR_RESTHP = "兵数";
    private static final int STR_NUM_SIZE = 22;
    private static final int STR_SIZE = 28;

    public static final int HEIGHT = 192;
    public static final int WIDTH = 600;
    private static final int COLUMN_NUM = 2;
    /**
     * 192 / 2 = 96, the height of each row and the Y offset of the second row before scaling.
     */
    private static final int COLUMN_H = (HEIGHT / COLUMN_NUM);
    public static final int MAX_CHR_NUM = 3; // アクティブ武将最大数は最大3
    static final int CHR_ICON_W = 80; // 武将アイコンサイズ

    static final int TYPE_NUM = 4; // タイプは4種類

    // アイコンサイズ
    public static final int IC_WH = 75;

    // 兵数ゲージ描画座標
    private static final int GAUGE_TY = 156; // 兵数ゲージY位置(上)
    private static final int GAUGE_BY = 180; // 兵数ゲージY位置(下)
    private static final int GAUGE_LX = 295; // 兵数ゲージX位置(左)
    private static final int GAUGE_W = 253; // 兵数ゲージ幅
    /**
     * 295 + 253 = 548, the point where the gauge's right cap is anchored.
     */
    private static final int GAUGE_RX = GAUGE_LX + GAUGE_W; // 兵数ゲージ位置(右)

    // タイトルサイズ
    static final int TITLE_BG_L = 69;
    static final int TITLE_BG_R = 246;
    static final int TITLE_CY = 69; // タイトルの中心Y位置
    static final int TITLE_BG_T = TITLE_CY - 15;
    static final int TITLE_BG_B = TITLE_CY + 19;
    static final int TITLE_TXT_X = 99;
    static final int TITLE_ICON_CX = 72;

    // 部隊アイコン描画Y位置、1段目
    static final int TYPE_CY = 250;

    public static final String TAG = PvpOffenseResultTeamStatusColumn.class.getSimpleName();
    static final boolean IS_DEBUGLOG = false;

    private final static int[] ARMY_TYPE_TBL = Tables.ARMY_TYPE_TBL;
    private static final int R_BG_BUSYO_1 = R.drawable.bg_busyo01; // 武将背景1
    private static final int R_BG_TEAM = R.drawable.bg_busyo02; // 武将背景2

    private static final int FLAG_LCT = 272;
    private static final int FLAG_RCT = 288;

    /**
     * Icon X and right-anchored attack text X for each army type slot, read at the same index as
     * ARMY_TYPE_TBL and mTypeIco.
     */
    private static final int TYPE_ICON_LX[] = {
        147,
        284,
        421,
    };
    private static final int TYPE_ICON_RX[] = {
        268,
        405,
        541,
    };

    private CacheBitmap mForceIco; // 敵味方アイコン
    private CacheBitmap mBg;
    private CacheBitmap mFrCorps;
    private CacheBitmap mFrType;
    private CacheBitmap mEmptyIco;
    private CacheBitmap mBgBusho;
    private CacheBitmap mBgTeam;
    private CacheBitmap mHpIco;

    /**
     * KIND_ENEMY selects the enemy icon set and any other value the own-side set; defaults to 0,
     * KIND_OWN, until setInfo stores a kind.
     */
    private int mKind; // 表示種別(自軍or敵軍)
    private int mRank;
    /**
     * When set, replaces the own or enemy rank icon type with the rare type.
     */
    private boolean mbRareArmy;
    private final CDCharacterIcon mCdChrIco = new CDCharacterIcon(
        CDCharacterIcon.BgColor.WHITE, getDisplayScale(), IC_WH
    );
    private final PvpCDRankIcon mCdRnkIco = new PvpCDRankIcon();
    /**
     * Filled in ARMY_TYPE_TBL order on attach, so entry i is the icon for ARMY_TYPE_TBL[i].
     */
    private final CacheBitmap mTypeIco[] = new CacheBitmap[TYPE_NUM];
    /**
     * Text of the form lastHp/hpMax, built in setInfo.
     */
    private String mTeamHp;
    /**
     * Indexed by army type value rather than by slot; null until setInfo runs, and drawTeamInfo
     * reads it, so setInfo must come before the view is drawn.
     */
    private int mTypeAtkArr[];

    // 兵数ゲージ
    private float mGaugeRate;
    private final CacheBitmap mGauge[] = new CacheBitmap[3];// 0=左,1=中央,2=右

    /**
     * Per-slot data for up to three characters; setInfo writes only the slots covered by its list,
     * so other slots keep earlier or zero values.
     */
    private final int mChrIdArr[] = new int[MAX_CHR_NUM]; // 武将ID
    private final int mChrTypeArr[] = new int[MAX_CHR_NUM]; // 武将兵科タイプ
    private final int mChrLvArr[] = new int[MAX_CHR_NUM]; // 武将レベル
    private final int mChrEquipArr[] = new int[MAX_CHR_NUM]; // 武将の装備状態
    private final boolean mChrIsLvMaxArr[] = new boolean[MAX_CHR_NUM]; // 武将のレベル最大判定

    public PvpOffenseResultTeamStatusColumn(Context context) {
        super(context);
    }

    public PvpOffenseResultTeamStatusColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpOffenseResultTeamStatusColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // リソース準備
        mBg = new CacheBitmap(R.drawable.senkyo_table_m01);

        // 各種アイコン準備
        mFrCorps = new CacheBitmap(R.drawable.fr_corps01); // 未使用(表示しない)
        mFrType = new CacheBitmap(R.drawable.fr_armytype01);
        mEmptyIco = new CacheBitmap(R.drawable.fr_senkyo_busho_empty09); // 未使用(表示しない)
        mBgBusho = new CacheBitmap(R_BG_BUSYO_1);
        mBgTeam = new CacheBitmap(R_BG_TEAM);

        // 攻撃タイプアイコン
        int arlen = ARMY_TYPE_TBL.length;
        // One icon per entry of ARMY_TYPE_TBL at the same index, so that table can be no longer
        // than TYPE_NUM.
        for (int i=0; i<arlen; i+=1) {
            int atype = ARMY_TYPE_TBL[i];
            int res_id = ImageCache.getArmyTypeIconResourceId(atype);
            mTypeIco[i] = new CacheBitmap(res_id);
        }

        // 敵味方アイコン、ゲージ(setInfo済みの場合)
        if (mForceIco == null && mTypeAtkArr != null) {
            setKindIcons(mKind);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        {
            CacheBitmap.releaseCacheBitmap(mTypeIco);

            // メイン背景
            CacheBitmap.releaseCacheBitmap(mBg);
            mBg = null;

            CacheBitmap.releaseCacheBitmap(mBgBusho);
            mBgBusho = null;
            CacheBitmap.releaseCacheBitmap(mBgTeam);
            mBgTeam = null;
            CacheBitmap.releaseCacheBitmap(mFrCorps);
            mFrCorps = null;
            CacheBitmap.releaseCacheBitmap(mFrType);
            mFrType = null;
            CacheBitmap.releaseCacheBitmap(mEmptyIco);
            mEmptyIco = null;
            // mForceIco, mHpIco and mGauge are created in setInfo, and created again on attach
            // once setInfo has run.
            CacheBitmap.releaseCacheBitmap(mForceIco);
            mForceIco = null;
            CacheBitmap.releaseCacheBitmap(mHpIco);
            mHpIco = null;
            CacheBitmap.releaseCacheBitmap(mGauge);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        float ds = getDisplayScale();

        // 枠背景
        {
            Bitmap bg = CacheBitmap.getBitmap(mBg);
            if (bg != null) {
                float y = 0;
                // The background is drawn once per row, moving down 96 scaled units each time.
                final float addY = (float)COLUMN_H * ds;
                for (int i=0; i<COLUMN_NUM; i+=1) {
                    drawIcon(c, bg, 273, 0, y, WIDTH, COLUMN_H);
                    y += addY;
                }
            }
        }

        // 武将枠背景
        drawTeamInfo(c);
    }

    private void drawTeamInfo(Canvas c) {
        float ds = getDisplayScale();

        // アイコン描画
        if (mForceIco != null) {
            float x = (float)46 * ds;
            float y = (float)18 * ds;
            drawIcon(c, mForceIco.get(), 273, x, y, 140, 66);
        }

        // 武将UI背景描画
        if (mBgBusho != null) {
            float x = (float)186 * ds;
            float y = (float)4 * ds;
            drawIcon(c, mBgBusho.get(), 273, x, y, 370, 88);
        }

        // 武将枠ランクアイコン描画
        {
            float x = (float)237 * ds;
            float y = (float)48 * ds;

            PvpCDRankIcon.Type type;
            // The rank icon follows the stored side, and mbRareArmy overrides both sides with the
            // rare type.
            if (mKind == KIND_OWN)
                type = PvpCDRankIcon.Type.OWN;
            else
                type = PvpCDRankIcon.Type.ENEMY;

            if(mbRareArmy)
                type = PvpCDRankIcon.Type.RARE;

            mCdRnkIco.draw(c, x, y, 80, 80, type, mRank);
        }

        // 武将枠アイコン描画
        {
            float chr_cx = (float)330 * ds;
            float chr_cy = (float)47 * ds;
            float step_x = (float)91 * ds;
            // Icon centers move 91 units right per slot, landing at 330, 421 and 512 before
            // scaling.
            for (int i=0; i<MAX_CHR_NUM; i+=1) {
                int chr_id = mChrIdArr[i];
                int chr_lv = mChrLvArr[i];
                boolean is_lvmax = mChrIsLvMaxArr[i];
                CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(mChrEquipArr[i]);
                mCdChrIco.drawIcon(c, chr_cx, chr_cy, chr_id, chr_lv, is_lvmax, ei);

                // Only the first slot also gets the position type icon.
                if (i == 0) {
                    mCdChrIco.drawPositionTypeIcon(c, chr_cx, chr_cy, 2);
                }

                chr_cx += step_x;
            }
        }

        // チーム背景描画
        if (mBgTeam != null) {
            float x = 0;
            float y = (float)96 * ds;
            drawIcon(c, mBgTeam.get(), 273, x, y, WIDTH, COLUMN_H);
        }

        // 攻撃力
        {
            float x = (float)50 * ds;
            float y = (float)123 * ds;
            drawText(c, STR_ATTACK, FLAG_LCT, x, y, STR_SIZE, PvpConsts.COLOR_PORTAL_TXT_1);
        }

        float ay = (float)123 * ds;
        int aLen = ARMY_TYPE_TBL.length;
        // i indexes the icons and positions, while t, the army type value, indexes mTypeAtkArr, so
        // the attack array must cover every value in ARMY_TYPE_TBL.
        for (int i = 0; i < aLen; i++) {
            // アイコン描画
            int t = ARMY_TYPE_TBL[i];
            Bitmap ic = CacheBitmap.getBitmap(mTypeIco[i]);
            float ix = (float)TYPE_ICON_LX[i] * ds;
            drawIcon(c, ic, FLAG_LCT, ix, ay, 32);

            // 攻撃力描画
            int atk = mTypeAtkArr[t];
            float ax = (float)TYPE_ICON_RX[i] * ds;
            // Attack values are shown comma-separated, so 12345 becomes 12,345.
            String strAtk = TextConverter.convInt2CommaSeparatedValue(atk);
            drawText(c, strAtk, FLAG_RCT, ax, ay, STR_ATK_SIZE, -1);
        }

        // 体力ゲージ
        {
            // アイコン描画
            Bitmap ic = CacheBitmap.getBitmap(mHpIco);
            if (ic != null) {
                float ix = (float)50 * ds;
                float iy = (float)168 * ds;
                drawIcon(c, ic, FLAG_LCT, ix, iy, 34, 32);
            }

            // 兵数
            float sx = (float)90 * ds;
            float sy = (float)168 * ds;
            drawText(c, STR_RESTHP, FLAG_LCT, sx, sy, STR_NUM_SIZE, PvpConsts.COLOR_PORTAL_TXT_1);

            // 兵数文字列
            float nx = (float)288 * ds;
            drawText(c, mTeamHp, FLAG_RCT, nx, sy, STR_NUM_SIZE, -1);

            // ゲージ
            float gx = GAUGE_LX * ds + GAUGE_W * ds * mGaugeRate;
            float gTY = GAUGE_TY * ds;
            float gBY = GAUGE_BY * ds;
            // The save and restore pair brackets the clip, so later drawing on this canvas is not
            // cut to the gauge area.
            c.save(Canvas.CLIP_SAVE_FLAG);
            c.clipRect(GAUGE_LX * ds, gTY, gx, gBY);

            sy = (float)168 * ds;

            // ゲージ中央を描画
            Bitmap icGaugeC = CacheBitmap.getBitmap(mGauge[1]);
            if (icGaugeC != null) {
                float icGaugeCW = (float)239;
                float icGaugeCH = (float)22;
                float icGaugeCX = (float)302 * ds;
                drawIcon(c, icGaugeC, FLAG_LCT, icGaugeCX, sy, icGaugeCW, icGaugeCH);
            }

            // ゲージ左描画
            Bitmap icGaugeL = CacheBitmap.getBitmap(mGauge[0]);
            if (icGaugeL != null) {
                float icGaugeLW = (float)8;
                float icGaugeLH = (float)22;
                float icGaugeLX = GAUGE_LX * ds;
                drawIcon(c, icGaugeL, FLAG_LCT, icGaugeLX, sy, icGaugeLW, icGaugeLH);
            }

            // ゲージ右描画
            Bitmap icGaugeR = CacheBitmap.getBitmap(mGauge[2]);
            if (icGaugeR != null) {
                float icGaugeRW = (float)8;
                float icGaugeRH = (float)22;
                float icGaugeRX = (float)GAUGE_RX * ds;
                drawIcon(c, icGaugeR, FLAG_RCT, icGaugeRX, sy, icGaugeRW, icGaugeRH);
            }
            c.restore();
        }
    }

    public void setInfo(int kind, ArrayList<PvpUnit> list, int rank, int lastHp) {
        // A null list changes nothing and skips the redraw.
        if (list != null) {
            // 敵味方種別、ランクを保持
            mKind = kind;
            mRank = rank;

            // 部隊アイコンを種別に合わせて設定
            setKindIcons(kind);

            // チームの各種数値を取得
            mTypeAtkArr = PvpUtility.getTeamAtkArray(list);

            // チームメンバー情報(3人想定)
            {
                MasterManager masMan = MasterManager.getInstance();
                int hpMax = 0;
                int len = list.size();
                // Units past the third are ignored for both display and HP.
                if (len > MAX_CHR_NUM) {
                    len = MAX_CHR_NUM;
                }
                for (int i=0; i<len; i+=1) {
                    PvpUnit unit = list.get(i);
                    int chr_id = unit.getChara_id();
                    mChrIdArr[i] = chr_id;

                    MasterCharacter mc = masMan.getCharacter(chr_id);
                    // With no master character, only the id is updated for that slot; its level,
                    // type, equipment and HP contribution are skipped.
                    if (mc != null) {
                        int chr_lv = unit.getLevel();

                        // 一部の情報を保持
                        mChrLvArr[i] = chr_lv;
                        mChrTypeArr[i] = mc.getArmy_type();
                        mChrIsLvMaxArr[i] = UserCharacter.isMaxLevel(chr_id, chr_lv);
                        ArrayList<Integer> equ_ids = unit.getEquip_item_ids();
                        mChrEquipArr[i] = EquipmentUtility.getEquipState(equ_ids);

                        // 武将体力も算出
                        int hp = UserCharacter.calcHp(chr_id, chr_lv, equ_ids);
                        hpMax += hp;
                    }
                }

                // 兵数を保持
                mTeamHp = lastHp + "/" + hpMax;

                // ゲージ幅も設定
                float rate;
                // A team with no known HP gets an empty gauge instead of a division by zero;
                // 1200/3000 gives 0.4, lastHp above hpMax clamps to 1 and a negative lastHp to 0.
                if (hpMax == 0)  {
                    rate = 0;
                }
                else {
                    rate = (float)lastHp / (float)hpMax;
                }
                if (rate < 0) {
                    rate = 0;
                }
                else if (rate > 1.0f) {
                    rate = 1.0f;
                }
                mGaugeRate = rate;

            }

            // 再描画
            invalidate();
        }
    }

    /**
     * KIND_ENEMY picks the enemy set; KIND_OWN and any other value fall through to the own-side
     * set. Each call assigns new CacheBitmap objects for the force icon, the three gauge pieces
     * and the HP icon.
     */
    private void setKindIcons(int kind) {
        switch (kind) {
            case KIND_ENEMY:
                mForceIco = new CacheBitmap(R.drawable.ic_tekigun);
                mGauge[0] = new CacheBitmap(R.drawable.fr_bar_tekigun01_1);
                mGauge[1] = new CacheBitmap(R.drawable.fr_bar_tekigun01_2);
                mGauge[2] = new CacheBitmap(R.drawable.fr_bar_tekigun01_3);
                mHpIco = new CacheBitmap(R.drawable.ic_heiryoku02_b);
                break;

            case KIND_OWN:
            default:
                mForceIco = new CacheBitmap(R.drawable.ic_jigun);
                mGauge[0] = new CacheBitmap(R.drawable.fr_bar_jigun01_1);
                mGauge[1] = new CacheBitmap(R.drawable.fr_bar_jigun01_2);
                mGauge[2] = new CacheBitmap(R.drawable.fr_bar_jigun01_3);
                mHpIco = new CacheBitmap(R.drawable.ic_heiryoku01_b);
                break;
        }
    }

    public void setbRareArmy(boolean flag) {
        // Only stored; the new rank icon type shows on the next redraw.
        mbRareArmy = flag;
    }

    public int getKind() {
        // Returns the kind from the last setInfo that had a non-null list, or KIND_OWN before
        // that.
        return mKind;
    }
}

/*
 * Shows the rival's summary on the match-start screen: name, per-army-type attack totals, three
 * character icons, a rank icon, and combined HP, defense and luck. setPlayerInfo(long) fetches a
 * PvpMatching from PvpUserManager, copies its values into fields, sums the stats of each occupied
 * slot and calls invalidate; onDraw then renders everything from those fields. onAttachedToWindow
 * reads the display scale and builds the character-icon drawer that onDraw relies on, and
 * onDetachedFromWindow releases the cached bitmaps and drops that drawer. When the rival's
 * spy-effect data is not fully open, the numbers are replaced by question marks.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas.PvpCDCityRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 対戦開始画面にある敵情報
 *
 */
public class PvpOffensePlayerStatus extends MyView {
    public static final String TAG = PvpOffensePlayerStatus.class.getSimpleName();

    private static final boolean IS_LOG = false;

    public static final int WIDTH = 628;
    public static final int HEIGHT = 214;

    private static final int CHR_ICON_W = 80;
    private static final int RANK_X = 89;
    private static final int TYPE_ICON_SIZE = 28;
    private static final int TYPE_ATTACK_SIZE = 26;
    private static final int TYPE_ATTACK_IX = 416;
    private static final int TYPE_ATTACK_RX = 569;

    private static final int HP_CY = 182;
    private static final int HP_RX = 238;

    private static final int PLAYER_NAME_CY = 31;
    private static final int PLAYER_NAME_LX = 56;
    private static final int TYPE_ATK_TOP_CY = 106;

    private static final int ICON_CY = 102;
    private static final int ICON_BLX = 167;
    private static final int ICON_BW = 89;

    private static final int [] ICON_X = {
        167, 256, 345,
    };
    /**
     * Indexed by army kind rather than from zero: entry 0 is a filler 0, and kinds 1 to 3 get y
     * 106, 142 and 178.
     */
    private static final int [] TYPE_ATTACK_CY = {
        0,
        TYPE_ATK_TOP_CY,
        TYPE_ATK_TOP_CY + 36,
        TYPE_ATK_TOP_CY + 72,
    };

    private static final String QUESTION3 = "？？？";

    private CacheBitmap mBg;
    private CacheBitmap mFrame;
    /**
     * loadImage fills one slot per entry of ImageCache.ARMY_TYPE_ICON_TBL, so that table must not
     * have more than four entries.
     */
    private final CacheBitmap[] mTypeIcon = new CacheBitmap[4];

    private CDCharacterIcon mCdChrIco;
    private int mHp;
    private int mDefense;
    private int mLuck;

    /**
     * Per-slot character data for the three slots, filled by setPlayerInfo in slot order; an id of
     * 0 marks an empty slot.
     */
    private final int[] mChrLvArr = new int[3];
    private final int[] mChrIdArr = new int[3];
    private final int[] mChrEqArr = new int[3];
    private final boolean[] mChrIsLvMax = new boolean[3];

    private final PvpCDCityRankIcon mCdcr = new PvpCDCityRankIcon();

    private int mRivalPvpRank;

    private String mBattlePlayerNameStr;

    /**
     * Display scale cached on attach; every position in this view is multiplied by it.
     */
    private float mDs;
    /**
     * Attack total per army kind from PvpUtility.getTeamAtkArray, indexed by kind. It is null
     * until a non-null PvpMatching has been set, so drawTypeStatus needs setPlayerInfo to have run
     * first.
     */
    private int[] m_chr_type_point;
    /**
     * True when the spy effect is not fully open; HP, defense and attack then show ？？？ and luck
     * shows ?.
     */
    private boolean m_is_chr_type_point_mask;

    private boolean mbRareArmy;

    public PvpOffensePlayerStatus(Context context) {
        super(context);
    }

    public PvpOffensePlayerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpOffensePlayerStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mDs = getDisplayScale();
        // Built here because it needs the display scale, and nulled on detach; drawCharacterIcon
        // uses it without a null check, so drawing must happen while the view is attached.
        mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.RED_PVP, mDs, CHR_ICON_W);

        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CacheBitmap.releaseCacheBitmap(mBg);
        CacheBitmap.releaseCacheBitmap(mFrame);
        CacheBitmap.releaseCacheBitmap(mTypeIcon);

        mCdChrIco = null;

        release();
    }

    private void loadImage() {
        mBg = new CacheBitmap(R.drawable.bg_kiroku02);
        mFrame = new CacheBitmap(R.drawable.fr_matchup_enemy00);

        final int len = ImageCache.ARMY_TYPE_ICON_TBL.length;
        for (int i = 0; i < len; ++i) {
            mTypeIcon[i] = new CacheBitmap(ImageCache.ARMY_TYPE_ICON_TBL[i]);
        }
    }

    private void drawPlayerName(Canvas canvas) {
        float x = PLAYER_NAME_LX * mDs;
        float y = PLAYER_NAME_CY * mDs;
        drawText(canvas, mBattlePlayerNameStr, 272, x, y, 20.f, Color.WHITE);
    }

    private void drawSortieTypePoint(final Canvas canvas, final int kind, final int chr_type_point) {
        MyDraw md = getMyDraw();
        float value;
        // Under the mask, a kind with zero points gets colour-matrix value 0.5 and any other kind
        // gets 1.0; unmasked, every kind uses 1.0.
        if (m_is_chr_type_point_mask) {
            value = chr_type_point == 0 ? 0.5f : 1.0f;
        } else {
            value = 1.0f;
        }
        md.setColorMatrix(1, value);

        String text = m_is_chr_type_point_mask ? QUESTION3 : TextConverter.convInt2CommaSeparatedValue(chr_type_point);

        float ds = mDs;
        float x = TYPE_ATTACK_RX * ds;
        float y = TYPE_ATTACK_CY[kind] * ds;
        drawText(canvas, text, 288, x, y, (float) TYPE_ATTACK_SIZE, 0xf5f5f5);

        float ix = TYPE_ATTACK_IX * ds;
        Bitmap ic = ImageCache.getInstance().getArmyTypeIcon(kind);
        drawIcon(canvas, ic, 272, ix, y, (float) TYPE_ICON_SIZE);

        // Reset so that the drawing after this kind is not affected by its matrix.
        md.resetColorMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {

        Bitmap bmp = CacheBitmap.getBitmap(mFrame);
        if (bmp != null) {
            drawIcon(canvas, bmp, 273, 0, 0, (float) WIDTH, (float) HEIGHT);
        }

        // The background is drawn over the frame in the same 628 × 214 rectangle.
        bmp = CacheBitmap.getBitmap(mBg);
        if (bmp != null) {
            drawIcon(canvas, bmp, 273, 0, 0, (float)WIDTH, (float) HEIGHT);
        }

        drawPlayerName(canvas);
        drawTypeStatus(canvas);
        drawCharacterIcon(canvas);
        drawAdminRank(canvas);

        drawHp(canvas);
        drawDefense(canvas);
        drawLuck(canvas);
    }

    private void drawTypeStatus(Canvas canvas) {
        // Every kind in Tables.ARMY_TYPE_TBL must be a valid index into both m_chr_type_point and
        // TYPE_ATTACK_CY.
        for (int kind : Tables.ARMY_TYPE_TBL) {
            drawSortieTypePoint(canvas, kind, m_chr_type_point[kind]);
        }
    }

    private void drawHp(Canvas canvas) {
        float x = HP_RX * mDs;
        float y = HP_CY * mDs;
        String hp = m_is_chr_type_point_mask ? QUESTION3 : TextConverter.convInt2CommaSeparatedValue(mHp);
        drawText(canvas, hp, 288, x, y, 30.f, 0xf5f5f5);
    }

    private void drawDefense(Canvas canvas) {
        float x = 390 * mDs;
        float y = HP_CY * mDs;
        String defense = m_is_chr_type_point_mask ? QUESTION3 : TextConverter.convInt2CommaSeparatedValue(mDefense);
        drawText(canvas, defense, 288, x, y, 30.f, 0xf5f5f5);
    }

    private void drawLuck(Canvas canvas) {
        float x = 542 * mDs;
        float y = 44 * mDs;
        String luck = m_is_chr_type_point_mask ? "?" : Integer.toString(mLuck);
        // Shadow is turned on only for the luck text and off again, so text drawn afterwards stays
        // unshadowed.
        setTextShadow(true);
        drawText(canvas, luck, 256, x, y, 23.f, 0xf5f5f5);
        setTextShadow(false);
    }

    private boolean isCharaEmpty() {
        // Emptiness is judged by the rival's rank being 0, not by the character ids;
        // removeCharacter sets the rank to 0.
        return mRivalPvpRank == 0;
    }

    private void drawCharacterIcon(Canvas canvas) {
        float ds = mDs;
        float y = ICON_CY * ds;

        final int len = mChrIdArr.length;

        for (int i = 0; i < len; ++i) {
            float x = (float) ICON_X[i] * ds;
            int chr_id = mChrIdArr[i];
            int chr_lv = mChrLvArr[i];
            boolean is_lvmax = mChrIsLvMax[i];
            CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(mChrEqArr[i]);
            mCdChrIco.drawIcon(canvas, x, y, chr_id, chr_lv, is_lvmax, ei);

            // 先頭のキャラのみ別の位置アイコン
            int pos_type;
            // Only the first slot, and only when it holds a character, gets position type 2; an
            // empty first slot and the other slots get 0.
            if (i == 0 && chr_id != 0) {
                pos_type = 2;
            } else {
                pos_type = 0;
            }

            mCdChrIco.drawPositionTypeIcon(canvas, x, y, pos_type);
        }
    }

    private void drawAdminRank(Canvas canvas) {
        float dx = RANK_X * mDs;
        float dy = ICON_CY * mDs;
        // A rare army uses the RARE icon type and any other rival uses ENEMY; both are drawn 64 ×
        // 64 at RANK_X.
        PvpCDCityRankIcon.Type type = mbRareArmy ? PvpCDCityRankIcon.Type.RARE : PvpCDCityRankIcon.Type.ENEMY;
        mCdcr.draw(canvas, dx, dy, 64.f, 64.f, type, mRivalPvpRank);
    }

    public boolean isActive() {
        return !isCharaEmpty();
    }

    /**
     * キャラを表示しない
     */
    public void removeCharacter() {
        // Clears the rank and ids but not the levels, equipment or stats, and does not invalidate,
        // so the change shows on the next draw.
        mRivalPvpRank = 0;
        for (int i = 0; i < mChrIdArr.length; ++i) {
            mChrIdArr[i] = 0;
        }
    }

    public void setPlayerInfo(long matching_id) {
        PvpUserManager userMan = PvpUserManager.getInstance();
        // The lookup may give null, which the private overload ignores, leaving the previous
        // rival's data in place.
        PvpMatching info = userMan.getPvpMatching(matching_id);
        setPlayerInfo(info);
    }

    private void setPlayerInfo(final PvpMatching minfo) {
        if (minfo != null) {
            m_is_chr_type_point_mask = !PvpUtility.isAllOpenSpyEffect(minfo);
            mBattlePlayerNameStr = minfo.getRival_user_name();
            m_chr_type_point = PvpUtility.getTeamAtkArray(minfo);
            mRivalPvpRank = minfo.getRival_user_pvp_rank();

            // Totals are reset before the loop so that repeated calls do not add onto the previous
            // rival's values.
            mHp = 0;
            mDefense = 0;
            mLuck = 0;

            for (int cet = 0; cet < 3; ++cet) {
                int chara_id = minfo.getCharacter_id(cet);
                int chara_lv = minfo.getCharacter_level(cet);
                ArrayList<Integer> equip_ids = minfo.getEquip_item_ids(cet);

                mChrIdArr[cet] = chara_id;
                mChrLvArr[cet] = chara_lv;
                // The slot's equipment ids are reduced to one state value, which drawCharacterIcon
                // turns into an equip icon.
                mChrEqArr[cet] = EquipmentUtility.getEquipState(equip_ids);

                // Empty slots (id 0 or less) add nothing; with characters only in slots 0 and 2,
                // mHp is the sum of those two calcHp results.
                if (chara_id > 0) {
                    mChrIsLvMax[cet] = UserCharacter.isMaxLevel(chara_id, chara_lv);
                    mHp += UserCharacter.calcHp(chara_id, chara_lv, equip_ids);
                    mDefense += UserCharacter.calcDefense(chara_id, equip_ids);
                    mLuck += UserCharacter.calcLuck(minfo.getLuck(cet), equip_ids);
                }
            }
            mbRareArmy = minfo.isRareArmy();
            invalidate();
        }
    }
}

/*
 * Draws the sortie team panel with two tabs: the inherited team info, and an additional-info tab
 * listing anti-jamming icons and auxiliary abilities. setupImage loads both tab backgrounds and
 * the icons and points the inherited background at the current tab. updateTeamInfo and switchTab
 * rebuild bitmasks from the currently selected character IDs, and onDraw renders only the active
 * tab from those masks. Bit i of each mask selects entry i of the matching icon or name table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * <code>SortieCorpsInfoView</code><BR>
 * 
 * 出撃するパーティーの情報をまとめた View。
 */
public class SortieCorpsInfoView extends CorpsInfoView {

    public static final int BASE_H = 160;

    /** チーム情報タブ */
    public static final int TAB_SW_TEAM = 0;

    /** 追加情報タブ */
    public static final int TAB_SW_ADDITIONAL = 1;

    /** 追加チェックビット */
    private static final int CHECK_BIT = 1;

    /** 妨害対策アイコン */
    private static final int ANTI_ICON_TBL[] = {
        R.drawable.ic_ajam_surprise01
        , R.drawable.ic_ajam_castl_attack01
        , R.drawable.ic_ajam_badweather01
        , R.drawable.ic_ajam_trap01
        , R.drawable.ic_ajam_strategy01
        , R.drawable.ic_ajam_rebellion01
        , R.drawable.ic_ajam_magic01
    };
    
    /** 捕獲モード */
    private static final int B_AUX_CAPTURE = 0x0;
    
    /** 回復状態 */
    private static final int B_AUX_RECOVERY = B_AUX_CAPTURE + 0x1;

    /** 捕獲モード */
    private static final int FLAG_AUX_CAPTURE = CHECK_BIT << B_AUX_CAPTURE;
    
    /** 回復状態 */
    private static final int FLAG_AUX_RECOVERY = CHECK_BIT << B_AUX_RECOVERY;

    /** 捕獲・回復 */
    private static final String AUX_NAME_TBL[] = {
        "【捕獲】"
        , "【回復】"
    };
    
    /**
     * Also used as the per-character width when placing the icons after the label.
     */
    private static final int TXT_SIZE = 24;
    
    /** アンチアイコンサイズ */
    private static final int ANTI_WH = 28;

    /** アンチアイコン間隔 */
    private static final int ANTI_ADD_X =  30;

    /** アンチアイコン基準オフセット */
    private static final int ANTI_BASE_OX = 4;

    // =============================================================
    //  - Field -
    // =============================================================
    
    private final CacheBitmap mIcAntis[] = new CacheBitmap[ANTI_ICON_TBL.length];
    
    /**
     * OR of anti-jamming bits from the leader's strategy and all members' skills; bit i maps to
     * ANTI_ICON_TBL[i].
     */
    private int mAntiValue;
    /**
     * Auxiliary ability bits in AUX_NAME_TBL order: bit 0 is capture, bit 1 is recovery.
     */
    private int mAuxValue;

    /**
     * Indexed by TAB_SW_TEAM and TAB_SW_ADDITIONAL; filled in setupImage.
     */
    private final CacheBitmap mTabBg[] = new CacheBitmap[2];
    private int mTabKind = 0;

    // =============================================================
    //  - Constructor -
    // =============================================================
    public SortieCorpsInfoView(Context context) {
        super(context);
    }

    public SortieCorpsInfoView (Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SortieCorpsInfoView (
            Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * 背景の更新
     */
    private void updateBg() {
        // Needs setupImage to have filled mTabBg first, otherwise the inherited background becomes
        // null.
        mBg = mTabBg[mTabKind];
    }
    
    /**
     * 追加情報の更新
     */
    private void updateAdditionalInfo() {
        final UserManager userMan = UserManager.getInstance();
        final UserProperty userPro = userMan.getUserProperty();
        final ICharacterIds characterIds = Selects.getInstance();
        final long TEAM_UIDS[] = characterIds.getUids();
        int val = 0;
        int valAux = 0;
        final int len = TEAM_UIDS.length;
        // Slots holding 0 are empty and skipped. Only index 0, the leader, adds its strategy's
        // anti-jamming bits and capture ability, while every member adds its skill bits.
        for (int i = 0; i < len; i++) {
            final long uid = TEAM_UIDS[i];
            if (uid != 0) {
                final UserCharacter uc = userPro.getCharacter(uid); 
                if (i == 0) {
                    final MasterStrategy mstra = uc.getStrategy();
                    val |= mstra.getAntiJammingValue();
                    if (mstra.isCaptureAbility()) {
                        valAux |= FLAG_AUX_CAPTURE;
                    }
                }
                val |= uc.getSkillAbilityAntiJamming();
                if (uc.hasSkillAbilityCapture()) {
                    valAux |= FLAG_AUX_CAPTURE;
                }
            }
        }
        // The masks are replaced rather than merged, so a removed character's bits disappear.
        mAntiValue = val;
        mAuxValue = valAux;
    }

    /**
     * イメージ設定
     */
    @Override
    protected void setupImage() {
        mTabBg[0] = new CacheBitmap(R.drawable.tab_corps_info_01_b); 
        mTabBg[1] = new CacheBitmap(R.drawable.tab_corps_info_01_a);
        mHpIco = new CacheBitmap(R.drawable.ic_heiryoku01_b);
        mFoodIco = new CacheBitmap(R.drawable.ic_hyourou01_b);
        mDiffenceIco = new CacheBitmap(R.drawable.ic_status_def02); 
        
        // One cache entry per table icon, so that index i matches bit i in drawAntiIcon.
        final int anti_num = ANTI_ICON_TBL.length;
        for (int i = 0; i < anti_num; ++i) {
            mIcAntis[i] = new CacheBitmap(ANTI_ICON_TBL[i]);
        }
        
        // The background can only be chosen once mTabBg is filled.
        updateBg();
    }
    
    /**
     * イメージの開放
     */
    @Override
    protected void releaseImage() {
        super.releaseImage();
        // The tab backgrounds and anti icons belong to this class and are released after the
        // superclass images.
        CacheBitmap.releaseCacheBitmap(mTabBg);
        CacheBitmap.releaseCacheBitmap(mIcAntis);
    }

    /**
     * 本クラス基準の描画高さ
     */
    @Override
    protected int getBaseHeight() {
        return BASE_H;
    }
    
    /**
     * 最初に呼び出す
     */
    @Override
    public void initTeamInfo() {
        super.initTeamInfo();
        // updateTeamInfo is overridden, so this also fills the additional-info masks.
        updateTeamInfo();
    }
    
    /**
     * @see jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CorpsInfoView#updateTeamInfo()
     */
    @Override
    public void updateTeamInfo() {
        super.updateTeamInfo();
        updateAdditionalInfo();
    }

    
    /**
     * タブを切り替えて再描画
     */
    public void switchTab() {
        // Toggles between the two tab kinds and recomputes the masks, so the additional tab shows
        // the current selection.
        final int kind = mTabKind == TAB_SW_TEAM ? TAB_SW_ADDITIONAL : TAB_SW_TEAM;
        mTabKind = kind;
        updateBg();
        updateAdditionalInfo();
        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called: the background is drawn, then only the active tab's content,
        // and any unknown tab kind draws the team info.
        drawBg(canvas);
        switch (mTabKind) {
        case TAB_SW_ADDITIONAL:
            drawAdditionalInfo(canvas);
            break;
        case TAB_SW_TEAM:
        default:
            drawTeamInfo(canvas);
            break;
        }
    }

    /**
     * 追加情報の描画
     * @param c
     */
    private void drawAdditionalInfo(final Canvas c) {
        final float ds = getDisplayScale();
        final StringBuilder sb = new StringBuilder();
        float x = 42 * ds;
        float y = 28 * ds;
        sb.setLength(0);
        sb.append("妨害対策：");
        int anti = mAntiValue;
        if (anti != 0) {
            // The icons start right after the label, whose width is estimated as characters times
            // TXT_SIZE plus 8: the 5-character label at x 42 puts them at 42 + 5*24 + 8 = 170 base
            // units, before the ANTI_BASE_OX offset.
            final float tx = x + ( sb.length() * TXT_SIZE + 8) * ds;
            drawAntiIcon(c, tx, y, anti);
        } else {
            sb.append("なし");
        }
        // "なし" is appended only when no bit is set; otherwise the icons stand in for the list.
        drawText(c, sb.toString(), 0x110, x, y, TXT_SIZE, Color.BLACK);
        
        y = 54 * ds;
        sb.setLength(0);
        sb.append("補助能力：");
        anti = mAuxValue;
        if (anti != 0) {
            final int len = AUX_NAME_TBL.length;
            for (int i = 0; i < len; i++) {
                // Each set bit appends its name in table order, e.g. mask 3 gives 【捕獲】【回復】.
                if ((CHECK_BIT << i & anti) != 0) {
                    sb.append(AUX_NAME_TBL[i]);
                }
            }
        } else {
            sb.append("なし");            
        }
        drawText(c, sb.toString(), 0x110, x, y, TXT_SIZE, Color.BLACK);
    }
    
    
    /**
     * 妨害対策のアイコンを描画する
     * @param c
     * @param bcx アイコンを書く開始座標
     * @param bcy アイコン中央座標のy 
     * @param anti_value アンチジャミングの値
     */
    private void drawAntiIcon(Canvas c, float bcx, float bcy, int anti_value) {
        if (anti_value != 0) {
            float ds = getDisplayScale();
            float cx = bcx + (ANTI_BASE_OX * ds);
            float cy = bcy;
            float addx = ANTI_ADD_X * ds;
            // Only the lowest 7 bits are read, one per ANTI_ICON_TBL entry. Set bits are packed
            // left without gaps, e.g. mask 0b101 draws icons 0 and 2 at cx and cx + 30*ds.
            for (int i = 0; i < 7; i++) {
                int n = anti_value;
                anti_value = anti_value >> 1;
                if ((n & CHECK_BIT) != 0) {
                    Bitmap ico = CacheBitmap.getBitmap(mIcAntis[i]);
                    drawIcon(c, ico, 0x100, cx, cy, ANTI_WH);
                    cx += addx;
                }
            }
        }
        
    }
}

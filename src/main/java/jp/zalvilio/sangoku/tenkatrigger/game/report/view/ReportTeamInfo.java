/*
 * Renders a team report panel as a stack of rows, each COLUMN_H (96) base units tall and scaled by
 * the display scale, with an optional title in row 0. Callers fill state first: setTeamParam or
 * setEnemyTeamParam load up to five CharacterParam slots from a log, setTeamStatusParam loads five
 * team stat values, and setTeamLifeParam formats HP and food totals. setKind picks which blocks
 * onDraw lays out, and getColumnCount gives how many background rows it tiles. setTeamLifeParam
 * itself switches the kind to KIND_TEAM_LIFE_INFO, so a setKind meant to stick must follow it.
 * Bitmaps and bar drawables are fetched on attach and dropped on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class ReportTeamInfo extends MyView
{

    private static final boolean IS_LOG = false;

    /*
     * 定数
     */
    /** ベース幅(アプリ基準: 幅600) */
    private static final float BASE_W = 600.0f;
    /** 項目高さ(アプリ基準: 高さ96) */
    private static final float COLUMN_H = 96.0f;

    /** 表示品物(攻撃力情報) */
    public static final int KIND_TEAM_ATK_INFO = 0;
    /** 表示品物(生命情報) */
    public static final int KIND_TEAM_LIFE_INFO = 1;
    /** 表示品物(攻撃力情報 + 生命情報) */
    public static final int KIND_TEAM_ATK_AND_LIFE_INFO = 2;
    /** 表示品物(Exp詳細 + 攻撃力情報 + 生命情報) */
    public static final int KIND_TEAM_EXP_ATK_AND_LIFE_INFO = 3;
    /** 表示品物(Exp詳細) */
    public static final int KIND_TEAM_EXP_INFO = 4;
    /** 表示品物(勝利後詳細 + 攻撃力情報) */
    public static final int KIND_TEAM_BATTLE_VICTORY_DETAIL = 5;

    /**
     * Fixed slot count: chrParams and every per-character array in setTeamParam have this many
     * entries, and setArmyParam ignores indexes at or above it.
     */
    public static final int MAX_CHARACTER_NUM = 5;

    /*
     * パラメータ (アプリ基準)
     */
    private static final float ICON_CENTER_Y = 144;

    // キャラクターアイコンのサイズ(アプリ基準： 80x80)
    private static final int ICON_SIZE = 80;

    /**
     * Exp label text size in base units; drawExpStatusText multiplies it by the display scale
     * before measuring.
     */
    private static final int TXT_SIZE = 20;

    // 先頭キャラクターアイコンの中心X座標(幅に対する割合)
    private static final float ICON_START_CENTER_X = 0.1567f;

    // キャラクターアイコン同士の中心座標距離(幅に対する割合)
    private static final float STATUS_DIST_X = 0.175f;

    /**
     * Green, used for values that went up: a raised level or a nonzero gained exp.
     */
    private static final int COLOR_UP = 0xff00ff00;
    /**
     * White, the default text color and the value of every mCdtiColors entry.
     */
    private static final int COLOR_EVEN = 0xFFFFFFFF;

    private static final String STR_GETREST = "獲得/残り";
    private static final String STR_SLASH = "/";
    /**
     * Shown in place of a level or exp pair when there is nothing to show.
     */
    private static final String STR_NA = "-/-";
    /**
     * Used as the remaining-exp figure when expRest is zero or below, giving "/-".
     */
    private static final String STR_NA_BER = "-";

    private static final String STR_LV = "Lv.";

    private static final int TXT_LV_SIZE = 19;

    private static final float BAR_CENTER_Y = 61;
    /**
     * Left edge of the HP fill, 2 units inside its background at 118; the HP percentage is
     * right-aligned at 120 + 167 = 287, the fill's full-length end.
     */
    private static final float BAR_HP_LEFT = 120;
    /**
     * Left edge of the food fill, 1.5 units inside its background at 378; the food percentage is
     * right-aligned at 379.5 + 167 = 546.5.
     */
    private static final float BAR_FOOD_LEFT = 379.5f;
    private static final float BAR_MAX_LENGTH = 167;
    /**
     * Backgrounds are 170 by 22 and fills at most 167 by 18, so a full fill stays inside its
     * background.
     */
    private static final float BAR_BG_MAX_LENGTH = 170;
    private static final float BAR_H = 18;
    private static final float BAR_BG_H = 22;
    private static final int STR_LIFE_SIZE = 20;
    private static final int STR_RATE_Y = 36;
    private static final int STR_LIFE_RATE_SIZE = 22;

    /**
     * Flags passed to drawIcon, drawText and drawShape; drawExpStatusText draws FLAG_RC texts
     * right to left, stepping x left by each text's measured width.
     */
    private static final int FLAG_LC = 0x110;
    private static final int FLAG_CC = 0x100;
    private static final int FLAG_RC = 0x120;

    /*
     * メンバ変数
     */
    private final CDReportTitleColumn	mCdRtc = new CDReportTitleColumn();
    /**
     * Built in a field initializer, so getDisplayScale() is read once, at construction.
     */
    private final CDCharacterIcon mCdCi = new CDCharacterIcon(
            CDCharacterIcon.BgColor.REPORT, getDisplayScale(), ICON_SIZE);
    /**
     * Draws the team stat row from mCdtiParams and mCdtiColors.
     */
    private final CDReportTeamInfo mCdTi = new CDReportTeamInfo();

    /**
     * Team stats in fixed slots: 0 pwn attack, 1 knight attack, 2 archer attack, 3 total defense,
     * 4 total luck, filled by setTeamStatusParam.
     */
    protected final int[] mCdtiParams = new int[5];

    /**
     * Per-slot text colors, same length as mCdtiParams; the constructors set every entry to
     * COLOR_EVEN and nothing here changes them afterwards.
     */
    protected final int[] mCdtiColors = new int[mCdtiParams.length];

    /**
     * Row background tiled once per row in onDraw; while null, onDraw paints no row backgrounds at
     * all.
     */
    private Bitmap bg;

    private Bitmap icChanged;
    private Bitmap icDuelLose;
    private Bitmap icFood;
    private Bitmap icHp;
    private Bitmap icLevelUp;
    /**
     * Overlay for enemy characters the user owns; while null, owned characters take the normal
     * icon path.
     */
    private Bitmap holdIcon;

    /**
     * HP and food bar background and fill for drawTeamLife, loaded by loadTeamLifeImage.
     */
    private Drawable barBg;
    private Drawable barFr;

    /** 表示する武将数 */
    private int maxCharaCnt;

    /**
     * Preformatted "cur/max" and percentage texts built by setTeamLifeParam.
     */
    private String strHp;
    private String strFood;
    private String strFoodRate;
    private String strHpRate;

    /**
     * Fill ratios clamped to 0..1 by getLimitRate; drawTeamLife multiplies them into the 167-unit
     * fill width.
     */
    private float rateHp;
    private float rateFood;

    /**
     * Exp bar drawables: background, yellow fill for exp before the gain and green fill for exp
     * after it.
     */
    private Drawable mBarBg;
    private Drawable mBarY;
    private Drawable mBarG;

    /**
     * When true, row 0 holds the title and onDraw starts tiling backgrounds at row 1.
     */
    private boolean mbDrawTitle = true;

    /**
     * Field initializers, including the chrParams array declared near the end of the class, run
     * after super(...) and before this body, so both loops see allocated arrays.
     */
    public ReportTeamInfo(Context context)
    {
        super(context);
        for (int i = 0, n = mCdtiColors.length; i < n; ++i) {
            mCdtiColors[i] = COLOR_EVEN;
        }
        for (int i = 0, n = chrParams.length; i < n; ++i) {
            chrParams[i] = new CharacterParam();
        }
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public ReportTeamInfo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        for (int i = 0, n = mCdtiColors.length; i < n; ++i) {
            mCdtiColors[i] = COLOR_EVEN;
        }
        for (int i = 0, n = chrParams.length; i < n; ++i) {
            chrParams[i] = new CharacterParam();
        }
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public ReportTeamInfo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        for (int i = 0, n = mCdtiColors.length; i < n; ++i) {
            mCdtiColors[i] = COLOR_EVEN;
        }
        for (int i = 0, n = chrParams.length; i < n; ++i) {
            chrParams[i] = new CharacterParam();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Runs on every attach, which restores the images onDetachedFromWindow cleared.
        setParams();
        loadImage();
    }

    /**
     * icHp, icFood, barBg and barFr are loaded by setTeamLifeParam and again by loadImage on each
     * attach.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Until the next attach reloads them, onDraw only checks bg for null before drawing.
        this.bg = null;
        this.icChanged = null;
        this.icLevelUp = null;

        this.icDuelLose = null;
        this.icHp = null;
        this.icFood = null;

        this.icLevelUp = null;
        this.holdIcon = null;

        this.barBg = null;
        this.barFr = null;

        mBarBg = null;
        mBarY = null;
        mBarG = null;
    }

    /**
     * Empty; onAttachedToWindow calls it before loadImage.
     */
    void setParams()
    {

    }

    /**
     * Fetches the shared bitmaps from ImageCache and the exp bar drawables from resources, gives
     * the exp bar background a 2-unit dark stroke, then loads the team life images.
     */
    private void loadImage()
    {
        ImageCache cache = ImageCache.getInstance();
        this.bg = cache.getBitmap(R.drawable.senkyo_table_m01);
        this.icChanged = cache.getBitmap(R.drawable.ic_change_s);
        this.icLevelUp = cache.getBitmap(R.drawable.ic_may_skillup02);
        this.icDuelLose = cache.getBitmap(R.drawable.ic_senkyo_death02);
        this.holdIcon = cache.getBitmap(R.drawable.ic_have01);

        Resources res = getResources();
        mBarBg = res.getDrawable(R.drawable.shape_bar_bg_brown);
        mBarY = res.getDrawable(R.drawable.shape_bar_yellow);
        mBarG = res.getDrawable(R.drawable.shape_bar_green);
        setDrawableShapeStroke(mBarBg, 2, Color.rgb(32, 32, 32));
        loadTeamLifeImage();
    }

    /**
     * 残兵力・残兵糧のアイコンとバー読込.
     */
    private void loadTeamLifeImage()
    {
        final ImageCache cache = ImageCache.getInstance();
        this.icHp = cache.getBitmap(R.drawable.ic_zan_heiryoku);
        this.icFood = cache.getBitmap(R.drawable.ic_zan_food);
        final Resources res = getResources();
        barBg = res.getDrawable(R.drawable.shape_bar_bg_life);
        barFr = res.getDrawable(R.drawable.shape_bar_orange);
        setDrawableShapeStroke(barBg, 2, Color.BLACK);
    }

    /**
     * Converts a stroke width in base units to whole pixels by truncation: stroke 2 at scale 1.5
     * gives 3 px, at scale 0.75 gives (int)1.5 = 1 px.
     */
    private final void setDrawableShapeStroke(Drawable d, float stroke,
            int color)
    {
        final float ds = getDisplayScale();
        Utility.setDrawableShapeStroke(d, (int)(stroke * ds), color);
    }

    /**
     * Returns the army type of the first slot, in slot order, whose type is nonzero, or 0 when
     * none is; reset slots have type 0 and are passed over.
     */
    protected int getTeamArmyType()
    {
        if (chrParams == null) return 0;
        for (CharacterParam cp : chrParams) {
            int type = cp.getArmy_type();
            if (type != 0) {
                return type;
            }
        }
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Tiles bg once per row from getColumnCount, centred on width / 2. Example: ATK_AND_LIFE
        // with the title on gives 4 rows, so bg is drawn at rows 1 to 3, y = 96·ds, 192·ds and
        // 288·ds, leaving row 0 to drawTitle.
        if (bg != null) {
            final float ds = getDisplayScale();
            final float dx = width * 0.5f;
            final float addy = COLUMN_H * ds;
            final int columnCnt = getColumnCount();
            float dy = (mbDrawTitle ? 1 : 0) * (COLUMN_H * ds);
            for (int i = mbDrawTitle ? 1 : 0; i < columnCnt; ++i) {
                drawIcon(canvas, bg, 257, dx, dy, BASE_W, COLUMN_H);
                dy += addy;
            }
        }
        if (mbDrawTitle) {	
            drawTitle(canvas);
        }
        // 戦力項目描画
        final int teamType = getTeamArmyType();
        switch (mKind) {
        case KIND_TEAM_ATK_INFO:
            drawCharacter(canvas, ICON_CENTER_Y);
            mCdTi.draw(canvas, 0, (int)(COLUMN_H * 2), teamType, mCdtiParams,
                      mCdtiColors);
            break;
        case KIND_TEAM_ATK_AND_LIFE_INFO:
            drawCharacter(canvas, ICON_CENTER_Y);
            mCdTi.draw(canvas, 0, (int)(COLUMN_H * 2), teamType, mCdtiParams,
                      mCdtiColors);
            // ICON_CENTER_Y * 2 = 288, the top of row 3, just below the stat row at 192.
            drawTeamLife(canvas, ICON_CENTER_Y * 2);
            break;
        case KIND_TEAM_EXP_ATK_AND_LIFE_INFO:
            drawCharacterWithExp(canvas);
            // With n member rows from row 1, stats go in row n + 1 and life in row n + 2; e.g. 3
            // members put stats at y 384 and the life block at 480.
            int offsetY = getTeamMemberCount() + 1;
            mCdTi.draw(canvas, 0, (int)(COLUMN_H * (offsetY++)), teamType,
                    mCdtiParams, mCdtiColors);
            drawTeamLife(canvas, COLUMN_H * (offsetY++));
            break;
        case KIND_TEAM_EXP_INFO:
            drawCharacterWithExp(canvas);
            break;
        case KIND_TEAM_BATTLE_VICTORY_DETAIL:
            // Icons go in row 0 (centre 48), the row drawTitle otherwise uses, with stats in row 1
            // and life in row 2.
            drawCharacter(canvas, COLUMN_H * 0.5f);
            mCdTi.draw(canvas, 0, (int)COLUMN_H, teamType, mCdtiParams,
                    mCdtiColors);
            drawTeamLife(canvas, COLUMN_H * 2);
            break;
        // KIND_TEAM_LIFE_INFO and any unknown kind land here: icons in row 1 and the life block in
        // row 2, with no stat row.
        default:
            drawCharacter(canvas, ICON_CENTER_Y);
            drawTeamLife(canvas,  COLUMN_H * 2);
            break;
        }
    }

    private void drawTitle(Canvas canvas)
    {
        final float cx = width * 0.5f;
        mCdRtc.draw(canvas, cx, 0, CDReportTitleColumn.KIND.TEAMINFO);
    }

    /**
     * Lays maxCharaCnt icons in a row at 0.175·width spacing from 0.1567·width, shifting the start
     * right by whole steps for small teams. Example: 1 character starts 2 steps in, at
     * 0.5067·width; 3 start 1 step in, at 0.3317, 0.5067 and 0.6817·width; 4 or 5 start at 0.1567.
     * maxCharaCnt must not exceed MAX_CHARACTER_NUM, as chrParams is indexed directly.
     */
    private void drawCharacter(Canvas canvas, float baseY)
    {
        final float ds = getDisplayScale();
        final float step = width * STATUS_DIST_X;
        final float icoBaseX = width * ICON_START_CENTER_X;
        final float icoBaseY = baseY * ds;
        int start;
        switch (maxCharaCnt) {
            case 1:
                start = 2;
                break;
            case 2:
            case 3:
                start = 1;
                break;
            default:
                start = 0;
                break;
        }
        float offset = step * start;
        for (int i = 0; i < maxCharaCnt; i++) {
            final float dx = icoBaseX + offset;
            final CharacterParam cp = chrParams[i];
            // changedIndex is compared with the slot index, so only the replaced slot gets the
            // change badge.
            drawCharaIcon(canvas, cp, dx, icoBaseY, ds,
                          changedIndex == i);
            offset += step;
        }
    }

    /**
     * Owned characters take the first branch: icon without level, lvmax or equipment, then the
     * hold overlay, skipping the hook, change badge and defeat overlay. Otherwise defeated
     * characters use the plain overload and the rest show level, lvmax and equipment; the hook,
     * change badge and defeat overlay follow in that order, so the defeat overlay is drawn last.
     */
    private void drawCharaIcon(Canvas c, CharacterParam cp,
            float dx, float dy, float ds, boolean isChanged)
    {
        final int chr_id = cp.getChara_id();
        final boolean is_hold = cp.is_hold();
        if (is_hold && holdIcon != null) {
            mCdCi.drawIcon(c, dx, dy, chr_id, -1,
                    false, null);
            drawIcon(c, holdIcon, FLAG_CC, dx, dy, ICON_SIZE);
        } else {
            final int chr_lv = cp.getLv();
            final boolean is_lvmax = cp.isLvmax();
            final boolean isDuellose = cp.isDuellose();
            if (isDuellose) {
                mCdCi.drawIcon(c, dx, dy, chr_id);
            } else {
                final CDCharacterCommon.EquipIcon ei =
                        CDCharacterIcon.getEquipIcon(cp.getEquip_state());
                mCdCi.drawIcon(c, dx, dy, chr_id, chr_lv, is_lvmax, ei);
            }
            postDrawCharaIcon(c, cp, dx, dy, ds);
            if (isChanged) {
                // The change badge sits 26 base units up and left of the icon centre, at size 40.
                final float cdx = dx - 26.0f * ds;
                final float cdy = dy - 26.0f * ds;
                drawIcon(c, icChanged, FLAG_CC, cdx, cdy, 40);
            }
            if (isDuellose) {
                drawIcon(c, icDuelLose, FLAG_CC, dx, dy, ICON_SIZE);
            }
        }
    }

    /**
     * Empty hook run after the base icon and before the overlays, for subclasses; the hold branch
     * never calls it.
     */
    protected void postDrawCharaIcon(Canvas c, CharacterParam cp,
            float dx, float dy, float ds)
    {}

    /**
     * One row per slot up to getTeamMemberCount, icons at x 100 and y from 144 in 96-unit steps.
     * Because that count is the highest occupied slot plus one, an empty slot between members
     * still gets a row, drawn with id 0.
     */
    private void drawCharacterWithExp(Canvas canvas)
    {
        final float ds = getDisplayScale();
        final float icoBaseX = 100.0f * ds;
        final float icoBaseY = ICON_CENTER_Y * ds;
        final float step = COLUMN_H * ds;
        float dx = icoBaseX;
        float dy = icoBaseY;
        final int charaCnt = getTeamMemberCount();
        for (int i = 0; i < charaCnt; i++, dy += step) {
            final CharacterParam cp = chrParams[i];
            final boolean isChanged = changedIndex == i;
            drawCharaIcon(canvas, cp, dx, dy, ds, isChanged);
            final int chr_id = cp.getChara_id();
            final int after_lv = cp.getLv_after();
            // Exp details need a real character, a slot not replaced via changedIndex, and a
            // positive after-level.
            if (chr_id != 0 && !isChanged && after_lv > 0) {
                drawCharaExp(canvas, i, dy, ds);
            }
        }
    }

    /**
     * Draws one member's exp row: frame, bar background, bar, level and exp texts, then a level-up
     * badge when the after-level exceeds the before-level.
     */
    private void drawCharaExp(
            final Canvas c, final int index, final float cy, final float ds)
    {
        final float x = 160.0f * ds;
        drawBaseFrame(c, x, cy, ds);
        drawExpBarBase(c, x, cy, ds);
        final CharacterParam cp = chrParams[index];
        final int chara_id = cp.getChara_id();
        final int expCur = cp.getExp();
        final int expGet = cp.getGet_exp();
        final int lvCur = cp.getLv_after();
        final int lvBef = cp.getLv();
        final boolean isLvUp = lvCur > lvBef;
        // Scratch UserCharacter at the after-level; updateStatus runs after setExp and before the
        // level cap and exp bounds are read from it.
        final UserCharacter uc =
            new UserCharacter(chara_id, lvCur, 1, null, 1);
        uc.setExp(expCur);
        uc.updateStatus();
        final int lvMax = uc.getMaxLevel();
        // Exp still needed for the next level, forced to 0 at or above the level cap.
        final int expRest = lvCur >= lvMax ? 0 : uc.getExpMax() - expCur;
        // Capped without a level-up: (0, 0, 1, 0) makes maxEx 1, so green is (0 - 0) / 1 = 0 and
        // yellow (1 - 0) / 1 = 1, a full yellow bar.
        if (lvCur >= lvMax && !isLvUp) {
            drawExpBar(c, x, cy, ds, 0, 0, 1, 0);
        } else {
            final int expMin, expMax;
            // On reaching the cap this battle, the bar uses the exp range of the level just below
            // the cap.
            if (lvCur == lvMax) {
                expMin = uc.getExpMin(lvMax - 1);
                expMax = uc.getExpMax(lvMax - 1);
            } else {
                expMin = uc.getExpMin();
                expMax = uc.getExpMax();
            }
            // Yellow shows exp before the gain (expCur - expGet), green exp after it. Example:
            // range 100..200, expCur 180, expGet 50 gives green 0.8 and yellow 0.3; after a
            // level-up the before value sits under expMin and clamps to an empty yellow.
            drawExpBar(c, x, cy, ds, expMin, expMax, expCur - expGet, expCur);
        }
        drawExpStatusText(c, x, cy, ds, lvBef, lvMax, lvCur, expGet, expRest);

        if (isLvUp) {
            // Level-up badge at x + 230, y + 9 base units, size 180 by 74.
            final float ix = x + 230.0f * ds;
            final float iy = cy + 9.0f * ds;
            drawIcon(c, icLevelUp, FLAG_LC, ix, iy, 180, 74);
        }
    }

    /**
     * Builds the exp frame from three pieces: the middle from 125 (238 wide), the left cap from 0
     * (126 wide) drawn over it, and the right cap ending at 380 (18 wide), so neighbours overlap
     * by about one unit.
     */
    private void drawBaseFrame(
            final Canvas c, final float lcx, final float lcy,
            final float ds)
    {
        final ImageCache cache = ImageCache.getInstance();
        final Bitmap frL = cache.getBitmap(R.drawable.fr_exp04_1);
        final Bitmap frC = cache.getBitmap(R.drawable.fr_exp04_2);
        final Bitmap frR = cache.getBitmap(R.drawable.fr_exp04_3);

        float x = (125.0f) * ds + lcx;
        drawIcon(c, frC, FLAG_LC, x, lcy, 238, 60);
        x = (0.0f) * ds + lcx;
        drawIcon(c, frL, FLAG_LC, x, lcy, 126, 60);
        x = (380.0f) * ds + lcx;
        drawIcon(c, frR, FLAG_RC, x, lcy, 18, 60);
    }

    private void drawExpBarBase(
            final Canvas c, final float lcx, final float lcy,
            final float ds)
    {
        /** X位置(exp) */
        final float EXP_BAR_X_AUS = (8.0f);
        /** Y位置(exp) */
        final float EXP_BAR_Y_AUS = 16.0f;
        final Bitmap bmExp =
            ImageCache.getInstance().getBitmap(R.drawable.ic_exp01);
        // Exp label at +8, +16; the bar background starts at +67, is 296 by 22 units, and shares
        // the +16 y offset with the fill in drawExpBar.
        final float x = lcx + (EXP_BAR_X_AUS) * ds;
        final float y = lcy + EXP_BAR_Y_AUS * ds;
        drawIcon(c, bmExp, FLAG_LC, x, y, 54, 26);

        // Exp
        final float left = lcx + (67.0f) * ds;
        final float cy = lcy + 16.0f * ds;
        final float wid = 296 * ds;
        final float hgt = 22 * ds;
        drawShape(c, mBarBg, 16, left, cy, wid, hgt);
    }

    /**
     * Fill rates are (value - minExp) / (maxExp - minExp), clamped to 0..1 over a 293-unit width
     * starting 1.5 units inside the 296-unit background; a range of zero or less uses divisor 1.
     */
    private void drawExpBar(
            final Canvas c, final float lcx, final float lcy, final float ds,
            final int minExp, final int maxExp,
            final int curExp, final int aftExp)
    {
        /** EXPの最大幅 */
        final float BAR_W = 293 * ds;
        /** Y位置(ゲージ) */
        final float BAR_Y_AUS = 16.0f;
        final float cy = lcy + (BAR_Y_AUS) * ds;
        final float left = lcx + (68.5f) * ds;
        float rate;
        final float maxEx = maxExp > minExp ? (maxExp - minExp) : 1.0f;
        float w, h;

        rate = ((aftExp - minExp) / maxEx);
        if (rate < 0.0f) {
            rate = 0.0f;
        } else if (rate > 1.0f) {
            rate = 1.0f;
        }
        w = BAR_W * rate;
        h = 18 * ds;
        // Height shrinks to the width, so a near-empty fill is never taller than it is wide; a
        // zero rate gives a 0 by 0 shape.
        if (w < h) {
            h = w;
        }
        // Green goes first and yellow is drawn over it, so only the gained part stays green.
        drawShape(c, mBarG, 16, left, cy, w, h);

        rate = ((curExp - minExp) / maxEx);
        if (rate < 0.0f) {
            rate = 0.0f;
        } else if (rate > 1.0f) {
            rate = 1.0f;
        }
        w = BAR_W * rate;
        h = 18 * ds;
        if (w < h) {
            h = w;
        }
        drawShape(c, mBarY, 16, left, cy, w, h);
    }

    /**
     * Left part is "Lv." then the lvmax icon (before-level above 0 and after-level at the cap),
     * "-/-" (before-level 0), or the after-level, green when raised, plus "/lvMax". Example: 10 to
     * 12 with cap 50 shows "12" in green then "/50".
     */
    private void drawExpStatusText(
            final Canvas c, final float lcx, final float lcy, final float ds,
            final int lv, final int lvMax, final int lvAft, final int expGet,
            final int expRest)
    {
        final ImageCache cache = ImageCache.getInstance();
        final boolean isLvUp = lvAft > lv;
        final boolean isLvAftMax = lvAft == lvMax;
        final boolean isLvMax = lv == lvMax;
        final boolean isNothing = lv == 0;
        final float STATUS_PARAM_Y_AUS = -16.0f;

        final float cy = lcy + STATUS_PARAM_Y_AUS * ds;
        final StringBuilder sb = new StringBuilder();
        final Paint tp = getTextPaint();
        tp.setTextSize(TXT_SIZE * ds);

        // Level
        float tx = lcx + (13.0f) * ds;
        // Measured at TXT_SIZE, the size this label is drawn at.
        final float txtW = tp.measureText(STR_LV);
        drawText(c, STR_LV, FLAG_LC, tx, cy, TXT_SIZE, COLOR_EVEN);
        tx += (txtW + 3);
        if (lv > 0 && isLvAftMax) {
            final Bitmap bmMax = cache.getBitmap(R.drawable.ic_lvmax01);
            drawIcon(c, bmMax, FLAG_LC, tx, cy, 54, 26);
        } else if (isNothing) {
            sb.append(STR_NA);
            int col = COLOR_EVEN;
            drawText(c, sb.toString(), FLAG_LC, tx, cy,
                    TXT_LV_SIZE, col);
        } else {
            tp.setTextSize(TXT_LV_SIZE * ds);
            final int color = isLvUp ? COLOR_UP : COLOR_EVEN;
            String strLv = Integer.toString(lvAft);
            drawText(c, strLv, FLAG_LC, tx, cy, TXT_LV_SIZE, color);
            tx += tp.measureText(strLv);
            sb.append(STR_SLASH).append(lvMax);
            drawText(c, sb.toString(), FLAG_LC, tx, cy,
                    TXT_LV_SIZE, COLOR_EVEN);
        }

        // 獲得 / 残り
        final float lx = lcx + (126.0f) * ds;
        drawText(c, STR_GETREST, FLAG_LC, lx, cy, TXT_SIZE, COLOR_EVEN);

        // Cleared because the level branches may have appended to sb.
        sb.setLength(0);
        // Exp
        float rx = lcx + 362.0f * ds;
        // Built right to left: "/rest" is right-aligned at 362, x steps left by its width, and the
        // gained exp is right-aligned there, so 50 and 20 read "50/20". A before-level of 0 or
        // already at the cap shows "-/-" instead.
        if (isNothing || isLvMax) {
            drawText(c, STR_NA, FLAG_RC, rx, cy, TXT_SIZE, COLOR_EVEN);
        } else {
            sb.append(STR_SLASH);
            if (expRest <= 0) {
                sb.append(STR_NA_BER);
            } else {
                sb.append(expRest);
            }
            String strRest = sb.toString();
            drawText(c, strRest, FLAG_RC, rx, cy, TXT_SIZE, COLOR_EVEN);
            rx -= tp.measureText(strRest);
            final boolean isZero = expGet == 0;
            final String strGet = String.valueOf(expGet);
            final int color = isZero ? COLOR_EVEN : COLOR_UP;
            drawText(c, strGet, FLAG_RC, rx, cy, TXT_SIZE, color);
        }
    }

    /**
     * HP on the left and food on the right within a block starting at top_y: icons centred at
     * top_y + 48, backgrounds and fills at top_y + 61, "cur/max" texts on each bar, and
     * percentages at top_y + 36, right-aligned with each fill's full end.
     */
    private void drawTeamLife(Canvas canvas, float top_y)
    {
        /** アイコンサイズ */
        final float ICON_S = 72.0f;
        final float ds = getDisplayScale();

        float dx = 82.0f * ds;
        float dy = (top_y + 48.0f) * ds;
        drawIcon(canvas, icHp, FLAG_CC, dx, dy, ICON_S, ICON_S);
        dx = 342.0f * ds;
        drawIcon(canvas, icFood, FLAG_CC, dx, dy, ICON_S, ICON_S);

        final float offset = 61.0f;
        float bw = BAR_BG_MAX_LENGTH * ds;
        float bh = BAR_BG_H * ds;
        float cy = (top_y + offset) * ds;
        float left = (118) * ds;
        drawShape(canvas, barBg, FLAG_LC, left, cy, bw, bh);
        // Fill width is 167 units times the clamped rate, e.g. rateHp 0.75 gives about 125 units.
        float w = 167.0f * ds * rateHp;
        float h = BAR_H * ds;
        if (w < h) {
            h = w;
        }
        left = BAR_HP_LEFT * ds;
        drawShape(canvas, barFr, FLAG_LC, left, cy, w, h);
        left = 378 * ds;
        drawShape(canvas, barBg, FLAG_LC, left, cy, bw, bh);
        w = 167.0f * ds * rateFood;
        h = BAR_H * ds;
        if (w < h) {
            h = w;
        }
        left = BAR_FOOD_LEFT * ds;
        drawShape(canvas, barFr, FLAG_LC, left, cy, w, h);
        // 203.5 and 463 sit near the middles of the backgrounds spanning 118..288 and 378..548.
        final float cx = 203.5f * ds;
        drawText(canvas, strHp, FLAG_CC, cx, cy,
                STR_LIFE_SIZE, Color.BLACK);
        final float cx2 = 463.0f * ds;
        drawText(canvas, strFood, FLAG_CC, cx2, cy,
                STR_LIFE_SIZE, Color.BLACK);
        cy = (top_y + STR_RATE_Y) * ds;
        float rx = 287.0f * ds;
        drawText(canvas, strHpRate, FLAG_RC, rx, cy,
                STR_LIFE_RATE_SIZE, Color.BLACK);
        rx = 546.5f * ds;
        drawText(canvas, strFoodRate, FLAG_RC, rx, cy,
                STR_LIFE_RATE_SIZE, Color.BLACK);
    }


    /**
     * Resets all slots, then fills slot i from the log's i-th character fields; slots with id 0 or
     * no master entry stay reset. A chara state of 1 marks the slot defeated, and setArmyParam
     * derives lvmax from the before-battle level.
     */
    public void setTeamParam(final EventLog0 log0, final int maxCharaCnt)
    {
        this.maxCharaCnt = maxCharaCnt;

        resetArmyParam();

        final MasterManager masMan = MasterManager.getInstance();
        final int[] charaIds =
        { log0.getChara1_id(), log0.getChara2_id(), log0.getChara3_id(),
                log0.getChara4_id(), log0.getChara5_id(), };
        final int[] charaLvs =
        { log0.getChara1_lv(), log0.getChara2_lv(), log0.getChara3_lv(),
                log0.getChara4_lv(), log0.getChara5_lv(), };
        final int[] equipStates = {
                EquipmentUtility.getEquipState(log0.getChara_equip_ids(0)),
                EquipmentUtility.getEquipState(log0.getChara_equip_ids(1)),
                EquipmentUtility.getEquipState(log0.getChara_equip_ids(2)),
                EquipmentUtility.getEquipState(log0.getChara_equip_ids(3)),
                EquipmentUtility.getEquipState(log0.getChara_equip_ids(4)), };
        final int[] charaExps =
        { log0.getChara_exp1(), log0.getChara_exp2(), log0.getChara_exp3(),
                log0.getChara_exp4(), log0.getChara_exp5(), };
        final int[] charaGetExps =
        { log0.getChara_get_exp1(), log0.getChara_get_exp2(),
                log0.getChara_get_exp3(), log0.getChara_get_exp4(),
                log0.getChara_get_exp5(), };
        final int[] charaLvAfters =
        { log0.getChara_lv_after1(), log0.getChara_lv_after2(),
                log0.getChara_lv_after3(), log0.getChara_lv_after4(),
                log0.getChara_lv_after5(), };
        final int[] charaStates =
        { log0.getChara_state1(), log0.getChara_state2(),
                log0.getChara_state3(), log0.getChara_state4(),
                log0.getChara_state5(), };
        for (int i = 0; i < charaIds.length; i++) {
            final int chara_id = charaIds[i];
            if (chara_id != 0) {
                final MasterCharacter mc =
                    masMan.getCharacter(chara_id);
                if (mc == null) continue;
                final int army_type = mc.getArmy_type();
                final int chara_lv = charaLvs[i];
                final int exp = charaExps[i];
                final int get_exp = charaGetExps[i];
                final int chara_lv_after = charaLvAfters[i];
                final int equip_state = equipStates[i];
                setArmyParam(i, chara_id, chara_lv, army_type,
                             equip_state, exp, get_exp, chara_lv_after,
                             charaStates[i] == 1, false);
            }
        }

        // The changed frame number is 1-based: 1..maxCharaCnt replaces that slot with the friend
        // character (exp 0, gain 0, after-level equal to its level) and sets changedIndex;
        // anything else, or a friend with no master entry, sets changedIndex to -1 and keeps the
        // slot as loaded.
        final int changedFrameNo = log0.getChanged_frame_number();
        if (changedFrameNo <= 0 || changedFrameNo > maxCharaCnt) {
            changedIndex = -1;
        } else {
            final int index = changedFrameNo - 1;
            final int chara_id = (int)log0.getChanged_friend_chara_id();
            final int chara_lv = log0.getChanged_friend_chara_lv();
            final int equip_state = EquipmentUtility
                    .getEquipState(log0.getFriend_equip_item_ids());
            final MasterCharacter mc =
                masMan.getCharacter(chara_id);
            if (mc == null) {
                changedIndex = -1;
                return;
            }
            final int army_type = mc.getArmy_type();
            setArmyParam(index, chara_id, chara_lv, army_type, equip_state,
                    0, 0, chara_lv, false, false);
            changedIndex = index;
        }
    }

    /**
     * Packs the log's units into consecutive slots from 0, skipping null entries and ids without
     * master data, so a skipped unit leaves no gap. Exp fields are 0 and defeated stays false
     * after the reset. At most MAX_CHARACTER_NUM units may resolve, since chrParams[i] is indexed
     * before setArmyParam's bound check.
     */
    public void setEnemyTeamParam(final SortieLog log, final int maxCharaCnt,
            final UserProperty property)
    {
        this.maxCharaCnt = maxCharaCnt;

        resetArmyParam();

        final MasterManager masMan = MasterManager.getInstance();
        int i = 0;
        for (final SortieLog.PartyUnitInfo info : log.getPartyUnit_infos()) {
            if (info == null) {
                continue;
            }
            final int chara_id = info.getChara_id();
            final MasterCharacter mc =
                masMan.getCharacter(chara_id);
            if (mc == null) continue;
            // The hold flag is set first and passed back through is_hold(), because setArmyParam
            // overwrites every field of the slot.
            if (property.getCharacterCount(chara_id) > 0) {
                // 所有情報があった場合は所有フラグを立てる。
                chrParams[i].set_hold(true);
            }
            final int army_type = mc.getArmy_type();
            final int chara_lv = info.getLevel();
            final int equip_state = EquipmentUtility.getEquipState(
                    info.getEquip_item_ids());
            setArmyParam(i, chara_id, chara_lv, army_type, equip_state, 0, 0,
                    0, chrParams[i].is_duellose, chrParams[i].is_hold());
            ++i;
        }
    }

    public void setTeamStatusParam(final TmpUserUnit user_unit)
    {
        // Zeroes all five stats first, so a null unit leaves the stat row at 0 and
        // isEmptyTeamParam true.
        final int size = mCdtiParams.length;
        for (int i = 0; i < size; i++) {
            mCdtiParams[i] = 0;
        }
        if (user_unit != null) {
            mCdtiParams[0] =
                user_unit.getAttack_pwn();
            mCdtiParams[1] =
                user_unit.getAttack_knight();
            mCdtiParams[2] =
                user_unit.getAttack_archer();
            mCdtiParams[4] =
                user_unit.getTotal_luck();
            mCdtiParams[3] =
                user_unit.getTotal_defense();
        }
    }

    /**
     * True only when all five stats are 0, which also holds for a unit whose stats really are all
     * zero.
     */
    public boolean isEmptyTeamParam()
    {
        for (int i = 0, n = mCdtiParams.length; i < n; ++i) {
            if (mCdtiParams[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Formats both totals and switches the kind to KIND_TEAM_LIFE_INFO, handled by onDraw's
     * default branch; call setKind afterwards for another layout. Example: 750 of 1000 HP gives
     * "750/1000", rate 0.75 and "75％".
     */
    public void setTeamLifeParam(final int max_hp, final int cur_hp,
            final int max_food, final int cur_food)
    {
        mKind = KIND_TEAM_LIFE_INFO;
        // Loads the life images here too, so they are set even before the first attach.
        loadTeamLifeImage();
        final StringBuilder sb = new StringBuilder();
        strHp = sb.append(cur_hp).append(STR_SLASH).append(max_hp).
                toString();
        sb.setLength(0);
        rateHp = getLimitRate(cur_hp, max_hp);
        strHpRate = sb.append(roundRate(rateHp)).append("％").
                toString();
        sb.setLength(0);
        strFood = sb.append(cur_food).append(STR_SLASH).append(max_food).
                toString();
        sb.setLength(0);
        rateFood = getLimitRate(cur_food, max_food);
        strFoodRate = sb.append(roundRate(rateFood)).append("％").
                toString();
        sb.setLength(0);
    }

    /** the kind of team info. */
    private int mKind = KIND_TEAM_ATK_INFO;

    public void setKind(final int kind)
    {
        mKind = kind;
    }

    /**
     * Truncates toward zero: 0.756 gives 75, and a NaN rate gives 0.
     */
    private final int roundRate(float rate)
    {
        return (int)(rate * 100.0f);
    }

    /**
     * Float ratio clamped to 0..1. A max of 0 gives infinity, clamped to 1, when cur is positive,
     * and NaN when cur is 0 too, which passes both checks unchanged.
     */
    private final float getLimitRate(float cur, float max)
    {
        float rate = cur / max;
        if (rate < 0.0f) {
            rate = 0.0f;
        } else if (rate > 1.0f) {
            rate = 1.0f;
        }
        return rate;
    }

    /**
     * 編成陣形画像に表示する武将情報
     */
    public static class CharacterParam
    {
        // 武将ID
        private int chara_id;

        // 武将のレベル
        private int lv;

        // 武将の兵種
        private int army_type;

        // 武将の経験値
        private int exp;

        // 武将の獲得経験値
        private int get_exp;

        // Lv_After
        private int lv_after;

        // 装備状態
        private int equip_state;

        // レベルMaxフラグ
        private boolean is_lvmax;

        // 撃破済みフラグ
        private boolean is_duellose;

        /**
         * 所有しているキャラクターフラグ
         */
        private boolean is_hold;

        /**
         * Protected; the view's constructors create all five instances.
         */
        protected CharacterParam()
        {}

        /**
         * Returns the slot to its empty state: id 0, army type 0, every flag false.
         */
        public void reset()
        {
            this.chara_id = 0;
            this.lv = 0;
            this.army_type = 0;
            this.exp = 0;
            this.get_exp = 0;
            this.lv_after = 0;
            this.equip_state = 0;
            this.is_lvmax = false;
            this.is_duellose = false;
            this.is_hold = false;
        }

        public int getChara_id()
        {
            return chara_id;
        }

        public void setChara_id(int chara_id)
        {
            this.chara_id = chara_id;
        }

        public int getLv()
        {
            return lv;
        }

        public void setLv(int lv)
        {
            this.lv = lv;
        }

        public int getArmy_type()
        {
            return army_type;
        }

        public void setArmy_type(int army_type)
        {
            this.army_type = army_type;
        }

        public int getExp()
        {
            return exp;
        }

        public void setExp(int exp)
        {
            this.exp = exp;
        }

        public int getGet_exp()
        {
            return get_exp;
        }

        public void setGet_exp(int get_exp)
        {
            this.get_exp = get_exp;
        }

        public int getLv_after()
        {
            return lv_after;
        }

        public void setLv_after(int lv_after)
        {
            this.lv_after = lv_after;
        }

        public boolean isLvmax()
        {
            return is_lvmax;
        }

        public void setIs_lvmax(boolean is_lvmax)
        {
            this.is_lvmax = is_lvmax;
        }

        public boolean isDuellose()
        {
            return is_duellose;
        }

        public void setIs_duellose(boolean is_duellose)
        {
            this.is_duellose = is_duellose;
        }

        public boolean is_hold()
        {
            return is_hold;
        }

        public void set_hold(boolean is_hold)
        {
            this.is_hold = is_hold;
        }

        public final int getEquip_state()
        {
            return equip_state;
        }

        public final void setEquip_state(int equip_state)
        {
            this.equip_state = equip_state;
        }
    }

    /** character parameters. */
    private final CharacterParam[] chrParams =
        new CharacterParam[MAX_CHARACTER_NUM];

    /**
     * 今回のクエストで変更した武将情報のインデックス(表示使用)
     */
    public int changedIndex = -1;

    /**
     * Clears every slot, so a previous set call's data never carries into the next.
     */
    private void resetArmyParam()
    {
        for (int i = 0; i < MAX_CHARACTER_NUM; i++) {
            final CharacterParam cp = chrParams[i];
            if (cp != null) cp.reset();
        }
    }

    /**
     * 編成武将の情報をデータクラスに設定する
     * 
     * @param index
     *            編成武将の配置
     * @param chara_id
     *            キャラクターID
     * @param level
     *            Level
     * @param type
     *            兵種
     * @param equip_state
     *            装備状態
     * @param exp
     *            経験値
     * @param get_exp
     *            獲得経験値
     * @param level_after
     *            獲得後のLevel
     * @param is_duellose
     *            撃破済みフラグ
     * @param is_hold
     *            所有フラグ
     */
    private void setArmyParam(
            final int index, final int chara_id, final int level,
            final int type, final int equip_state,
            final int exp, final int get_exp, final int level_after,
            final boolean is_duellose, final boolean is_hold)
    {
        // Indexes at or above MAX_CHARACTER_NUM are ignored. lvmax is derived from the
        // before-level passed in, not level_after.
        if (index < MAX_CHARACTER_NUM) {
            final CharacterParam cp = chrParams[index];
            cp.setChara_id(chara_id);
            cp.setLv(level);
            cp.setIs_lvmax(UserCharacter.isMaxLevel(
                    chara_id, level));
            cp.setArmy_type(type);
            cp.setEquip_state(equip_state);
            cp.setExp(exp);
            cp.setGet_exp(get_exp);
            cp.setLv_after(level_after);
            cp.setIs_duellose(is_duellose);
            cp.set_hold(is_hold);
        }
    }

    /**
     * Returns the highest occupied slot index plus one, not the number of occupied slots: ids [7,
     * 0, 9, 0, 0] give 3.
     */
    public int getTeamMemberCount()
    {
        int cnt = 0;
        for (int i = 0; i < MAX_CHARACTER_NUM; ++i) {
            final CharacterParam c = chrParams[i];
            if (c == null) continue;
            if (c.getChara_id() != 0) cnt = i + 1;
        }
        return cnt;
    }

    /**
     * Logs with a version below 240 never qualify. Rank 0 gives false; rank 1 gives true for state
     * 5 or 6 and otherwise only when the log is not a backup; every other rank, negative ones
     * included, gives true.
     */
    public boolean isShowTeamGetExpInfo(final EventLog0 log0)
    {
        boolean result = false;
        if (log0 != null && log0.getVersion() >= 240) {
            int clear_rank = log0.getClear_rank();
            switch (clear_rank) {
            case 0:
                break;
            case 1:
                switch (log0.getState()) {
                case 5:
                case 6:
                    result = true;
                    break;
                default:
                    if (!log0.IsBackup()) {
                        result = true;
                    }
                    break;
                }
                break;
            default:
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Row count including the title row, used by onDraw to tile backgrounds: 1 + members for
     * EXP_INFO, 4 for ATK_AND_LIFE, 4 + members for EXP_ATK_AND_LIFE, 3 otherwise. Example:
     * EXP_INFO with 3 members gives 4.
     */
    public int getColumnCount()
    {
        int i = 3;
        switch (mKind) {
        case KIND_TEAM_EXP_INFO:
            i = 1 + getTeamMemberCount();
            break;
        case KIND_TEAM_ATK_AND_LIFE_INFO:
            i = 4;
            break;
        case KIND_TEAM_EXP_ATK_AND_LIFE_INFO:
            i = 3 + 1 + getTeamMemberCount();
            break;
        }
        return i;
    }

    /**
     * With the title off, onDraw tiles backgrounds from row 0; the kind-specific content positions
     * stay the same.
     */
    public void setDrawTitle(boolean flag)
    {
        mbDrawTitle = flag;
    }
}

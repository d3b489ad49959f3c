/*
 * Draws one row of a stage-by-stage enhancement table, set up from the
 * CharacterEquipmentEffectItem passed to setItem: a SEP row shows a framed strip of stage icons,
 * and a CONTENTS row passes the stage index, title and message to
 * CDCharacterEquipmentEffectContents. setItem must run before drawing, since onDraw draws nothing
 * while mType is null. It turns the item into mIndex and mType and, for non-separator rows, builds
 * the title from the master effect record. loadBitmap refreshes the bitmaps and display scale, and
 * getColumnHeight gives the base-unit row height per type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterEquipmentEffectContents;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;

/**
 * 原画強化効果表示段々.
 */
public class CharacterEquipmentEffectColumn extends MyView {
    private static final String TAG = "CharacterEquipmentEffectColumn";

    private static final int MAX_BASE_W = 640;
    public static final int BASE_W = 508;

    /** インデックスアイコン群の背景 W&H. */
    private static final int SEP_SIDE_BG_W = 24, SEP_SIDE_BG_H = 26;
    /** インデックスアイコン群の背景のx position. */
    private static final int SEP_SIDE_BG_X = 48;
    /** キューブラインの端 W&H. */
    private static final int SEP_SIDE_BG_CUBE_LINE_W = 10, SEP_SIDE_BG_CUBE_LINE_H = 10;
    /** インデックスアイコン群の背景のcube数による横幅調整用. */
    private static final int SEP_BG_CUBE_LINE_W = 198;

    private static final int SEP_ICON_SIZE = 32, SEP_ICON_PLUS_SIZE = 16;
    private static final int SEP_ICON_MARGIN_SIZE = 6;

    /** columnの左右の中央-center param用. */
    private static final int CENTER_MARGIN = 20;

    private static final String STR_STAGE_END = "]", STR_STAGE_START = "[段階";
    /**
     * Shared by every column and reused for each title, so it is cleared before use and only its
     * toString result is kept.
     */
    protected static final StringBuilder sStrBuilder = new StringBuilder();

    /**
     * Scale that turns base-unit positions into pixels, taken from ScreenManager.
     */
    protected float mDs;

    private CharacterEquipmentEffectItem.Type mType;
    private int mIndex;
    private String mTitle, mComment;
    protected Bitmap mIco, mFrameL, mFrameR, mFrameC
            , mIcoPlus, mCubeLineSide, mCubeLine;

    CDCharacterEquipmentEffectContents mCDCeec = new CDCharacterEquipmentEffectContents();

    public CharacterEquipmentEffectColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bitmaps are loaded during construction. onDetachedFromWindow clears them and
        // onAttachedToWindow reloads them, so a reattached column draws them again.
        loadBitmap();
    }

    public CharacterEquipmentEffectColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap();
    }

    public CharacterEquipmentEffectColumn(Context context) {
        super(context);
        loadBitmap();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadBitmap();
    }

    private void loadBitmap() {
        // The display scale is read whenever the bitmaps are loaded.
        mDs = ScreenManager.getInstance().getDisplayScale();

        final ImageCache cache = ImageCache.getInstance();
        mIco = cache.getBitmap(R.drawable.ic_complete_mini02);
        mIcoPlus = cache.getBitmap(R.drawable.fr_complete_plus01);
        mFrameL = cache.getBitmap(R.drawable.fr_comp_blackbar01_1);
        mFrameC = cache.getBitmap(R.drawable.fr_comp_blackbar01_2);
        mFrameR = cache.getBitmap(R.drawable.fr_comp_blackbar01_3);
        mCubeLineSide = cache.getBitmap(R.drawable.fr_cubeline_01);
        mCubeLine = cache.getBitmap(R.drawable.fr_cubeline_02);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIco = null;
        mFrameC = null;
        mFrameL = null;
        mFrameR = null;
        mIcoPlus = null;
        mCubeLineSide = null;
        mCubeLine = null;
        // Text is cleared as well, and onAttachedToWindow does not restore it, so a reattached
        // CONTENTS row needs setItem again to show its title.
        mTitle = null;
        mComment = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mType != null) {
            switch (mType) {
                case SEP:
                    drawSep(canvas);
                    break;
                case CONTENTS:
                    drawContents(canvas);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawContents(Canvas canvas) {
        mCDCeec.draw(canvas, mIndex, mTitle, mComment);
    }

    private void drawSep(Canvas canvas) {
        // The icon strip is centred at a fixed 300 base units rather than at half the view width.
        final float cx = 300.0f * mDs;
        drawSepIcon(canvas, cx);
    }

    private void drawSepFrame(Canvas canvas, float cx, int w, int h) {
        final float cy = height * 0.5f;

        // The middle bar spans the icon group width; the end pieces are placed one base unit
        // inside its edges.
        drawIcon(canvas, mFrameC, 256, cx, cy, w, h);

        int cube_w;
        float dx = cx - (w * 0.5f - 1) * mDs;
        drawIcon(canvas, mFrameL, 288, dx, cy, SEP_SIDE_BG_W, h);
        dx = cx + (w * 0.5f - 1) * mDs;
        drawIcon(canvas, mFrameR, 272, dx, cy, SEP_SIDE_BG_W, h);

        // The cube lines shorten by one icon width per stage to make room for the growing icon
        // group: stage 2 gives 198 - 64 = 134.
        cube_w = (SEP_BG_CUBE_LINE_W - mIndex * (SEP_ICON_SIZE));
        // Left side: an end cube 48 base units from the left edge, then the line starting 9 base
        // units further right; the right side mirrors this from the right edge.
        dx = SEP_SIDE_BG_X * mDs;
        drawIcon(canvas, mCubeLineSide, 272, dx, cy, SEP_SIDE_BG_CUBE_LINE_W, SEP_SIDE_BG_CUBE_LINE_H);
        dx += (SEP_SIDE_BG_CUBE_LINE_W - 1) * mDs;
        drawIcon(canvas, mCubeLine, 272, dx, cy, cube_w, SEP_SIDE_BG_CUBE_LINE_H);

        dx = width - SEP_SIDE_BG_X * mDs;
        drawIcon(canvas, mCubeLineSide, 288, dx, cy, SEP_SIDE_BG_CUBE_LINE_W, SEP_SIDE_BG_CUBE_LINE_H);
        dx -= (SEP_SIDE_BG_CUBE_LINE_W - 1) * mDs;
        drawIcon(canvas, mCubeLine, 288, dx, cy, cube_w, SEP_SIDE_BG_CUBE_LINE_H);
    }

    /**
     * セパレータの強化段階アイコン描画.
     * @param canvas Canvas
     * @param cx x position.
     */
    protected void drawSepIcon(Canvas canvas, float cx) {
        final float dy = 0.5f * height;
        final int defaultIconNum, defaultIconPlusNum;
        int iconNum, iconPlusNum, count;
        int total_width;

        // When mIndex is Integer.MAX_VALUE, neither frame nor icons are drawn.
        if (mIndex != Integer.MAX_VALUE) {
            // Stage n shows n+1 stage icons joined by n plus icons. For mIndex 2: 3 icons, 2 plus
            // icons, count 5, total_width 96 + 32 + 24 = 152, so drawing starts 76 * mDs left of
            // cx.
            defaultIconNum = mIndex + 1;
            defaultIconPlusNum = defaultIconNum - 1;
            iconNum = defaultIconNum;
            iconPlusNum = defaultIconPlusNum;
            count = (defaultIconNum + defaultIconPlusNum);

            total_width = (SEP_ICON_SIZE * iconNum
                    + SEP_ICON_PLUS_SIZE * iconPlusNum
                    + SEP_ICON_MARGIN_SIZE * mIndex * 2);
            drawSepFrame(canvas, cx
                    , total_width
                    , SEP_SIDE_BG_H);

            float dx = cx - ((total_width / 2) * mDs);
            for (int i = 0; i < count; i++) {
                // Even positions draw stage icons and advance 38 base units, odd ones draw plus
                // icons and advance 22, so the strip alternates and begins and ends with a stage
                // icon.
                if (i % 2 == 0) {
                    drawIcon(canvas, mIco, 272, dx, dy, SEP_ICON_SIZE, SEP_ICON_SIZE);
                    dx += (SEP_ICON_SIZE + SEP_ICON_MARGIN_SIZE) * mDs;
                } else {
                    drawIcon(canvas, mIcoPlus, 272, dx, dy, SEP_ICON_PLUS_SIZE, SEP_ICON_PLUS_SIZE);
                    dx += (SEP_ICON_PLUS_SIZE + SEP_ICON_MARGIN_SIZE) * mDs;
                }
            }
        }
    }

    /**
     * 原画強化効果table用セットアップ.
     * @param item 原画強化段階
     */
    public void setItem(final CharacterEquipmentEffectItem item) {

        final int equipEffectId = item.getmEquipEffectId();
        final boolean isCompEffect = item.getmIsCompEffect();
        final int stageNum = item.getmIndex();

        // Complete-set effects use the contents drawer's last frame index instead of their stage
        // number.
        mIndex = isCompEffect ? CDCharacterEquipmentEffectContents.MAX_COMP_FRAME_IMG_TBL_INDEX : stageNum;
        mType = item.getmType();

        if (mType != CharacterEquipmentEffectItem.Type.SEP) {
            final MasterManager masMan = MasterManager.getInstance();
            final MasterCompleteEquipEffect mcef = masMan.getCompleteEquipEffect(equipEffectId);

            // A null record leaves mTitle and mComment as they were.
            if (mcef != null) {
                final StringBuilder sb = sStrBuilder;
                sb.setLength(0);
                // Stage rows prefix the comment with "[段階n]", for stage 3 "[段階3]"; complete-set
                // rows use the comment alone.
                if (!isCompEffect)
                    sb.append(STR_STAGE_START).append(stageNum).append(STR_STAGE_END);
                sb.append(mcef.getComment());
                mTitle = sb.toString();
                mComment = mcef.getMessage();
            }
        }
    }

    /**
     * Returns base units with no display scale applied: 32 for SEP, 164 for CONTENTS and any other
     * type.
     */
    public int getColumnHeight(CharacterEquipmentEffectItem.Type type) {
        int ret;
        switch (type) {
            case SEP:
                ret = SEP_ICON_SIZE;
                break;
            case CONTENTS:
            default:
                ret = 164;
                break;
        }
        return ret;
    }

}

/*
 * Draws one row of an item list, with mType choosing what it shows: an item on one of four
 * backgrounds, a title strip, an equipment-effect entry drawn by the shared
 * CDCharacterEquipmentEffectContents, or a divider. Callers set mType with setType, then content
 * with setItemId or setEffectInfo; setType must come first for unequipped rows, because setItemId
 * loads the dimmed icon only when mType is already 2. Background and divider bitmaps come from
 * ImageCache on attach and are cleared on detach, and each draw path skips any of them that is
 * null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterEquipmentEffectContents;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * 図鑑用アイテム説明文表示部
 */
public class CharacterEquipItemInfo extends MyView {

    /** 基準サイズ パーツ表示ある時 W&H. */
    public static final int BASE_W = 480, BASE_H = 110;
    /** アイテム説明 title H. */
    public static final int ITEM_TITLET_H = 66;
    /** 基準サイズ 原画装備効果表示 H. */
    public static final int COMP_EFFECT_H = 158, COMP_EFFECT_W = 640;
    /** 基準サイズ parts整理セパレータH. */
    public static final int SEPARATOR_H   = 10;

    private static final int ICON_SIZE = 64;
    private static final int SEPE_W = 488, SEPE_H = SEPARATOR_H;
    private static final int SEPE_SIDE_W = SEPE_H;
    /** セパレータの余白. */
    private static final int SEP_MARGIN_X = 20;

    private static final int NAME_SIZE = 30;
    private static final int NAME_CY = 23;
    //テキスト左端 アイコンの右側.
    private static final int TEXT_LX = ICON_SIZE * 2 + 6;
    private static final int COMMENT_SIZE = 17;
    private static final int COMMENT_TOP_CY = 54;
    private static final int COMMENT_DIST_Y = 20;
    private static final int COMMENT_LINE_FONT_NUM = 18;//1行の文字数
    private static final int COMMENT_COLOR = Color.GRAY;

    static final String COMMENT_DISABLED = "????????????????";

    private static final int ICON_CX = 58;
    private static final int ICON_CY = 53;

    private MasterItem mItem;
    private int mType;
    //装備効果表示のときに利用.
    private String mTitle, mComment;
    private int mEffectIndex;
    private Bitmap mBg;
    private Bitmap mFullCompBg;
    private Bitmap mNoCompBg;
    private Bitmap mNoEquipBg;
    //未装備時のアイコン
    private Bitmap mDisableImg;
    //セパレータ
    private Bitmap mSepratorSideImg;
    private Bitmap mSepratorLineImg;
    //アイコン・装備効果描画
    private static final CDItemIcon sCdii = new CDItemIcon();
    private static final CDCharacterEquipmentEffectContents sCdceecc
        = new CDCharacterEquipmentEffectContents();


    public CharacterEquipItemInfo(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public CharacterEquipItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterEquipItemInfo(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mDisableImg is not cleared here, so it stays until setItemId replaces it.
        mBg = null;
        mFullCompBg = null;
        mNoCompBg = null;
        mNoEquipBg = null;
        mItem = null;
        mSepratorSideImg = null;
        mSepratorLineImg = null;
    }

    void loadImage() {
        ImageCache cache = ImageCache.getInstance();
        mBg = cache.getBitmap(R.drawable.fr_equip01);
        mFullCompBg = cache.getBitmap(R.drawable.fr_comp_equip01_c);
        mNoCompBg = cache.getBitmap(R.drawable.fr_comp_equip01_b);
        mNoEquipBg = cache.getBitmap(R.drawable.fr_comp_equip01_a);
        //セパレータ
        mSepratorSideImg = cache.getBitmap(R.drawable.fr_cubeline_01);
        mSepratorLineImg = cache.getBitmap(R.drawable.fr_cubeline_02);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Types outside 0 to 6 draw only what MyView draws.
        switch(mType) {
        case 0:
        case 2:
        case 3:
        case 4:
            drawItem(canvas);
            break;
        case 1:
            drawNomalItemTitle(canvas);
            break;
        case 5:
            sCdceecc.draw(canvas, mEffectIndex, mTitle, mComment);
            break;
        case 6:
            drawSeparator(canvas);
            break;
        }
    }

    /**
     * 仕分け用セパレーター描画.
     * @param canvas Canvas
     */
    public void drawSeparator(Canvas canvas) {
        final float ds = getDisplayScale();
        // The divider is centred on the view and built from a middle line and two end caps.
        final float cx = width * 0.5f, cy = height * 0.5f;

        if(mSepratorLineImg != null) {
            drawIcon(canvas, mSepratorLineImg, 256, cx, cy
                    , SEPE_W, SEPE_H);
        }

        if(mSepratorSideImg != null) {
            // End caps sit one base unit inside each end of the line: with ds 1.5 and SEPE_W 488
            // they are placed 243 * 1.5 = 364.5 px left and right of centre.
            float lx = cx - (SEPE_W * 0.5f - 1) * ds;
            float rx = cx + (SEPE_W * 0.5f - 1) * ds;
            drawIcon(canvas, mSepratorSideImg, 288, lx, cy//left center
                    , SEPE_SIDE_W, SEPE_H);

            drawIcon(canvas, mSepratorSideImg, 272, rx, cy//right center
                    , SEPE_SIDE_W, SEPE_H);
        }
    }

    public void drawNomalItemTitle(Canvas canvas) {
        sCdceecc.drawNomalTop(canvas);
    }

    public void drawItem(Canvas canvas) {
        Bitmap bg = null;
        // Unequipped rows also grey the name, matching the comment colour.
        int name_color = Color.BLACK;
        switch(mType) {
        case 0: //ただのバックだけ
            if(mBg != null) bg = mBg;
            break;
        case 2://未装備
            if(mNoEquipBg != null) bg = mNoEquipBg;
            name_color = COMMENT_COLOR;
            break;
        case 3://未コンプ
            if(mNoCompBg != null) bg = mNoCompBg;
            break;
        case 4://フルコンプ
            if(mFullCompBg != null) bg = mFullCompBg;
            break;
        default:
            break;
        }

        // A missing background bitmap leaves the row without a backdrop, but the item is still
        // drawn.
        if(bg != null) {
            float cx = width * 0.5f, cy = height * 0.5f;
            drawIcon(canvas, bg, 256, cx, cy, BASE_W, BASE_H);
        }

        final MasterItem mi = mItem;
        if(mi != null) {
            final float ds = getDisplayScale();
            // Base coordinates are multiplied by the display scale: at ds 1.5 the icon centre is
            // (87, 79.5) and text starts at TEXT_LX 134 * 1.5 = 201.
            final float ix = ICON_CX * ds, iy = ICON_CY * ds;
            // Falls back to the normal icon when the dimmed bitmap was never loaded, for example
            // when setType(2) came after setItemId.
            if(mDisableImg != null && mType == 2) {
                drawIcon(canvas, mDisableImg, 256, ix, iy, ICON_SIZE, ICON_SIZE);
            } else {
                sCdii.draw(canvas, ix, iy, ICON_SIZE, ICON_SIZE, mi);
            }

            float tx = TEXT_LX * ds, ty = NAME_CY * ds;
            drawText(canvas, mi.getName(), 272, tx, ty, NAME_SIZE, name_color);

            String comment;
            // Unequipped rows show the fixed placeholder instead of the item's own comment.
            if(mType != 2) {
                comment = mi.getComment();
            } else {
                //未装備の場合
                comment = COMMENT_DISABLED;
            }

            // A null master comment skips the text block; the name is still drawn.
            if(comment != null) {
                final MyDraw md = getMyDraw();
                // Top y, line gap and font size are passed already scaled; line breaking is left
                // to MyDraw.
                float dx = TEXT_LX * ds, dist_y = COMMENT_DIST_Y * ds,
                    dy = COMMENT_TOP_CY * ds, size = COMMENT_SIZE * ds;
                md.drawWrappingText(canvas, comment
                    , 16, dx, dy, dist_y, size
                    , COMMENT_LINE_FONT_NUM, COMMENT_COLOR);
            }
        }
    }


    /**
     * アイテム設定 未装備表示時はアイコンbitmap読み込み.
     * @param item_id アイテムID
     */
    public void setItemId(final int item_id) {
        // Null for an unknown id, in which case drawItem draws only the background.
        mItem = MasterManager.getInstance().getItem(item_id);

        // The OFF icon variant is fetched only for unequipped rows; for other types an earlier
        // mDisableImg is kept, but drawItem uses it only when mType is 2.
        if(mItem != null && mType == 2) {
            mDisableImg = ImageCache.getInstance()
                .getItemIconBmp(mItem.getImage(), ImageCache.ITEM_TYPE.OFF);
        }
    }

    /**
     * 表示タイプ設定.
     * @param type 0:通常, 1:タイトル, 2:未装備, 3:未コンプ, 4:フルコンプ,
     *   5:装備効果, 6:セパレータ
     */
    public void setType(final int type) {
        // Only stores the value; no reload and no redraw are requested here.
        mType = type;
    }

    /**
     * 装備効果表示の情報設定.
     * @param effect_index 強化段階
     * @param title 表示titile
     * @param comment 説明文
     */
    public void setEffectInfo(final int effect_index, final String title, final String comment) {
        // These values are read only by type 5 rows in onDraw.
        mEffectIndex = effect_index;
        mTitle = title;
        mComment = comment;
    }
}

/*
 * Draws a window that previews replacing equipment on one user character with the item named in
 * UserManager's arguments, and holds the editable equipment state for that preview. setup clones
 * the stored character twice: dispUc is edited through the marked-id list and
 * exchengeEquipItemIds, while dispItemUc stays as the starting snapshot. updateEquipParam copies
 * stats and effect values from both clones into int arrays. onDraw compares those arrays to pick
 * the parameters that blink, and compares the two clones' full-completion equipment to place
 * completion effects. An inner fader and an EffectFlasher exist only while the view is attached
 * and drive blinking and flashing by invalidating the view on a timer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDEquipmentWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * Layout is given for a 608 by 596 base frame; most positions are stored as fractions of that
 * frame and multiplied by the view's width or height when drawing.
 */
public class EquipOverwriteWindow extends MyView {
    private static final String TAG = EquipOverwriteWindow.class.getSimpleName();

    private static final float BASE_W = 608.0f;
    private static final float BASE_H = 596.0f;

    /**
     * Fractions of the base frame: 92/608 is about 0.151, so in a view 1216 wide the item icon
     * centre lands at x of about 184.
     */
    private static final float ITEM_ICON_CX = 92.0f / BASE_W;
    private static final float ITEM_ICON_CY = 257.0f / BASE_H;
    /**
     * Item icon edge in pixels, used both to build the bitmap in loadImage and as its draw size in
     * onDraw.
     */
    private static final int ITEM_IC_SIZE = 100;

    private static final float ITEM_TEXT_LX = 155.0f / BASE_W;
    private static final float ITEM_MAIN_TXT_Y = 218.0f / BASE_H;
    private static final float ITEM_SUB_TXT_Y = 251.0f / BASE_H;

    /**
     * Both go to drawWrappingText for the item comment; LINE_BREAK_DIST_Y is multiplied by the
     * display scale to give the gap between wrapped lines.
     */
    private static final int LINE_BREAK_NUM = 20;
    private static final int LINE_BREAK_DIST_Y = 23;

    private static final float SELECT_MESSAGE_Y = 365.0f /BASE_H;
    private static final float SELECT_MESSAGE_X = 60.0f /BASE_W;

    /**
     * Multiplied by view width in onDraw, so 28/608 in a 1216-wide view gives a size of 56.
     */
    private static final float MAIN_TEXT_SIZE = 28.0f / BASE_W; // サイズは横幅基準
    private static final float SUB_TEXT_SIZE = 20.0f / BASE_W; // サイズは横幅基準
    private static final float SELECT_TEXT_SIZE = 24.0f / BASE_W; // サイズは横幅基準

    private static final float NEED_MESSAGE_Y = 535.0f /BASE_H;
    private static final float NEED_MESSAGE_X = 560.0f /BASE_W;

    /**
     * Unlike the fractional positions these are fixed pixel values: ADMIN_PARAM_Y goes straight to
     * the drawing helper and the level-max centre is multiplied by the display scale.
     */
    private static final int ADMIN_PARAM_Y = 154;

    private static final int EF_LVMAX_CX = 113;
    private static final int EF_LVMAX_CY = 149;

    // パラメータ種別
    private static final int KIND_HP = 0;
    /**
     * Indexes into the five-element stat arrays; KIND_NUM is the length of each of them.
     */
    private static final int KIND_ATK = 1;
    private static final int KIND_LUCK = 2;
    private static final int KIND_DEF = 3;
    private static final int KIND_COST = 4;
    private static final int KIND_NUM = 5;

    // パラメータ変化フラグ
    private static final int EFFECT_HP = 1;
    /**
     * Each flag is a distinct bit so onDraw can OR all changed stats into one mask; changed ATK
     * and DEF together give 2 | 8 = 10.
     */
    private static final int EFFECT_ATK = 2;
    private static final int EFFECT_LUCK = 4;
    private static final int EFFECT_DEF = 8;
    private static final int EFFECT_COST = 16;

    // 内政パラメータ種別
    private static final int ADMIN_KIND_AGRI = 0;
    private static final int ADMIN_KIND_COMM = 1;
    private static final int ADMIN_KIND_INDS = 2;
    private static final int ADMIN_KIND_DEFE = 3;
    /**
     * ADMIN_KIND_NUM is the length of the four administrative arrays, as KIND_NUM is for the stat
     * arrays.
     */
    private static final int ADMIN_KIND_NUM = 4;

    // 内政パラメータ変化フラグ
    private static final int ADMIN_EFFECT_AGRI = 1;
    /**
     * Distinct bits again, combined in onDraw into a separate mask for the administrative values.
     */
    private static final int ADMIN_EFFECT_COMM = 2;
    private static final int ADMIN_EFFECT_INDS = 4;
    private static final int ADMIN_EFFECT_DEFE = 8;

    private static final int TXT_NEED_SIZE = 24;
    private static final int TXT_SIZE = 20;
    /**
     * ARGB colour for the label pieces of the slot-count line; the numbers in that line are drawn
     * white.
     */
    private static final int NEED_TXT_COLOR = 0xffd7be82;

    private static final String STR_SLASH = " /";
    /**
     * Pieces joined by drawExpStatusText into the slot-count line.
     */
    private static final String STR_NEED = "必要装備枠数 ";
    private static final String STR_REST = "あと  ";

    // Member value.
    private EffectFader mEfader;
    /**
     * Both animators are null until the view is attached and again after release, so every use
     * checks for null.
     */
    private EffectFlasher mEFlasher;

    private CacheBitmap bg;
    private int chara_id;
    private String item_name;
    private String item_comment;
    private Bitmap item_ico;

    private int item_id;
    private int chara_lv;

    /**
     * dispUc is the clone that gets edited to preview the new equipment; dispItemUc is the
     * unedited clone taken in setup and serves as the baseline for every comparison.
     */
    private UserCharacter dispUc;
    private UserCharacter dispItemUc;
    /**
     * Gates drawing of the item icon, name and comment, and whether setup fills the effect arrays.
     */
    private boolean isItemEquipped;

    /**
     * item_cost is the slot count the chosen item needs; rest_cost is the count still to be freed,
     * and zero or less selects the exchange branch of setFullCompStatusTbl.
     */
    private int item_cost;
    private int rest_cost;
    /**
     * Edge passed to setFullCompIconEffect for the completion effect around the item icon.
     */
    private static final int ITEM_ICON_EFFECT_SIZE = 64;
    // 完全体ステータス配置一時格納
    private final int[] mFullCompStatusTbl = new int[5];

    // 空き装備枠リスト
    private ArrayList<Integer> mRemoveIds = new ArrayList<Integer>();

    private CacheCharaIconBitmap chara_ico;
    private int max_chr_lv;

    /**
     * Keeps the rest_cost computed in loadImage, while setRestCost may change rest_cost
     * afterwards.
     */
    private int max_rest_cost;

    private final CDEquipmentWindow mCdew = new CDEquipmentWindow();
    private final CDItemIcon mCdii = new CDItemIcon();
    private final StringBuilder mStringBuilder = new StringBuilder();

    /**
     * mParams and mAdminParams hold dispUc's current stats, mEfParams and mEfAdminParams hold
     * dispUc's effect values, and mTryParams and mTryAdminParams hold dispItemUc's effect values.
     */
    private final int[] mParams = new int[KIND_NUM];
    private final int[] mAdminParams = new int[ADMIN_KIND_NUM];
    private final int[] mEfParams = new int[KIND_NUM];
    private final int[] mEfAdminParams = new int[ADMIN_KIND_NUM];
    private final int[] mTryParams = new int[KIND_NUM];
    private final int[] mTryAdminParams = new int[ADMIN_KIND_NUM];

    private String str_select;
    /**
     * Set by updateEquipParam when any effect value of dispItemUc is nonzero; onDraw then
     * highlights only the difference between the two clones.
     */
    private boolean is_on_select;
    /**
     * Luck cap read in setup and passed with the stats to both stat drawing calls.
     */
    private int mLuckMax;

    /**
     * コンストラクタ.
     * @param context Context.
     */
    public EquipOverwriteWindow(Context context) {
        // Each constructor styles the text paint and loads the item from UserManager's arguments,
        // so that argument must already be set when the view is built.
        super(context);
        setParams();
        loadImage();
    }

    /**
     * コンストラクタ.
     * @param context Context.
     * @param attr AttributeSet.
     */
    public EquipOverwriteWindow(Context context, AttributeSet attr) {
        super(context, attr);
        setParams();
        loadImage();
    }

    /**
     * コンストラクタ.
     * @param context Context.
     * @param attr AttributeSet.
     * @param defStyle Default style.
     */
    public EquipOverwriteWindow(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setParams();
        loadImage();
    }

    /**
     * Makes the shared text paint bold, antialiased and filled; drawExpStatusText later changes
     * only its size.
     */
    private void setParams(){
        // Set the Paint Style and Typeface.
        Paint p = getTextPaint();
        p.setFakeBoldText(true);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
    }

    /**
     * 画像のロードを行う.
     */
    private void loadImage() {
        // The background is created only when the base frame times the display scale has a
        // positive size; w and h serve only that test.
        float scale = ScreenManager.getInstance().getDisplayScale();
        int w = Math.round(BASE_W * scale);
        int h = Math.round(BASE_H * scale);

        boolean isReload = false;
        if (w > 0 && h > 0) {
            isReload = true;
        }

        if (isReload) {
            bg = new CacheBitmap(R.drawable.fr_equip_overwrite01);
        }

        UserManager userMan = UserManager.getInstance();
        // The item comes from UserManager's arguments; its name, comment, icon and slot cost are
        // cached here for onDraw.
        item_id = userMan.getArgsItemId();

        MasterManager masMan = MasterManager.getInstance();

        MasterItem mi = masMan.getItem(item_id);
        item_name = mi .getName();
        item_comment = mi.getComment();

        item_ico = mCdii.createEquipIcon(ITEM_IC_SIZE, ITEM_IC_SIZE, mi.getId());

        item_cost = mi.getItem_cost();
        // Example: an item needing 3 slots with getEmptyCost() returning 1 gives rest_cost 2, and
        // max_rest_cost starts at the same 2.
        rest_cost = item_cost - EquipmentUtility.getEmptyCost();
        max_rest_cost = rest_cost;

        // Each load starts with no marked removals.
        mRemoveIds.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // With a background present, nothing past it is drawn until setup has found a character
        // with a positive id.
        if (bg != null) {
            float cx = 0.5f * width;
            float cy = 0.5f * height;
            drawIcon(c, bg.get(), 256, cx, cy, BASE_W, BASE_H);

            if (chara_id <= 0) {
                return;
            }
        }

        // エフェクト系のパラメータの形成
        int[] TmpEfParams = new int[KIND_NUM];
        // While a selection is active the highlighted value is dispUc's effect minus dispItemUc's:
        // effect ATK 50 against 30 gives 20, so ATK blinks, while equal values give 0 and stay
        // still.
        if (is_on_select) {
            for (int i = 0; i < KIND_NUM; i++) {
                TmpEfParams[i] = mEfParams[i] - mTryParams[i];
            }
        } else {
            for (int i = 0; i < KIND_NUM; i++) {
                TmpEfParams[i] = mEfParams[i];
            }
        }

        // Only nonzero differences set their flag; the mask selects what drawEquipCharaStatus
        // highlights and, below, whether the fader keeps redrawing the view.
        int ef_kind = 0;
        ef_kind |= TmpEfParams[KIND_ATK] != 0 ? EFFECT_ATK : 0;
        ef_kind |= TmpEfParams[KIND_HP] != 0 ? EFFECT_HP : 0;
        ef_kind |= TmpEfParams[KIND_COST] != 0 ? EFFECT_COST : 0;
        ef_kind |= TmpEfParams[KIND_DEF] != 0 ? EFFECT_DEF : 0;
        ef_kind |= TmpEfParams[KIND_LUCK] != 0 ? EFFECT_LUCK : 0;

        // Draw Charactor lv-status to Canvas.
        if (chara_ico != null) {
            mCdew.drawEquipOverwriteStatus(c, 40.0f, 36.0f,
                    chara_ico.get(), chara_lv, max_chr_lv, 0);
        }

        // Draw Charactor Params.
        mCdew.drawEquipCharaStatus(c, 352.0f, 74.0f, mParams, ef_kind, mLuckMax);

        // エフェクト系のパラメータの形成
        int[] TmpEfAdminParams = new int[ADMIN_KIND_NUM];
        // Same difference rule for the four administrative values.
        if (is_on_select) {
            for (int i = 0; i < ADMIN_KIND_NUM; i++) {
                TmpEfAdminParams[i] = mEfAdminParams[i] - mTryAdminParams[i];
            }
        } else {
            for (int i = 0; i < ADMIN_KIND_NUM; i++) {
                TmpEfAdminParams[i] = mEfAdminParams[i];
            }
        }

        int ef_admin_kind = 0;
        ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_AGRI] != 0 ? ADMIN_EFFECT_AGRI : 0;
        ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_COMM] != 0 ? ADMIN_EFFECT_COMM : 0;
        ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_INDS] != 0 ? ADMIN_EFFECT_INDS : 0;
        ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_DEFE] != 0 ? ADMIN_EFFECT_DEFE : 0;

        // Draw Chara admin parameters to Canvas.
        mCdew.drawEquipAdminStatus(c, 360.0f, ADMIN_PARAM_Y, mAdminParams, ef_admin_kind);

        // Icon centre scaled from base-frame fractions to the current view size.
        float cx = ITEM_ICON_CX * width;
        float cy = ITEM_ICON_CY * height;

        // 対象アイテムのアイコン描画
        Bitmap ico = null;
        // Name, comment and icon appear only when setup found the character equipped; otherwise
        // ico stays null and the icon block below is skipped.
        if (isItemEquipped) {
            // 装備していれば描画
            ico = item_ico;

            // Set item name and comment
            float dx = ITEM_TEXT_LX * width;
            float dy = ITEM_MAIN_TXT_Y* height;
            float size = MAIN_TEXT_SIZE * width;

            if (item_name != null) {
                drawText(c, item_name, 16, dx, dy, size, Color.WHITE);
            }

            if (item_comment != null) {
                dy = ITEM_SUB_TXT_Y * height;
                size = SUB_TEXT_SIZE * width;
                MyDraw md = getMyDraw();
                // Wrapped line spacing follows the display scale, while the text size follows view
                // width.
                float dist_y = (float)LINE_BREAK_DIST_Y * getDisplayScale();
                md.drawWrappingText(c, item_comment, 16, dx, dy, dist_y, size, LINE_BREAK_NUM, Color.WHITE);
            }
        }

        if (ico != null) {
            drawIcon(c, ico, 256, cx, cy, ITEM_IC_SIZE, ITEM_IC_SIZE);

            // The completion effect shows only when dispUc has full-completion equipment and its
            // id list grew or holds an id the snapshot lacks; old [4] against now [4, 6] is a
            // change, old [4, 6] against now [4] is not.
            if (EquipmentUtility.isFullCompEquipmentIds(dispUc)) {
                ArrayList<Integer> old_ids = EquipmentUtility.getFullCompEquipmentIds(dispItemUc);
                int old_ids_size = 0;
                if (old_ids != null) {
                    old_ids_size = old_ids.size();
                }

                ArrayList<Integer> now_ids = EquipmentUtility.getFullCompEquipmentIds(dispUc);
                int now_ids_size = 0;
                if (now_ids != null) {
                    now_ids_size = now_ids.size();
                }

                boolean isChange = false;
                if (now_ids_size > old_ids_size) {
                    // 前回の状態よりも改善された
                    isChange = true;
                } else {
                    for (int now_comp_equip_item_id : now_ids) {
                        if (!old_ids.contains(now_comp_equip_item_id)) {
                            // 前回の状態よりも改善された
                            isChange = true;
                            break;
                        }
                    }
                }

                if (isChange) {
                    // アイコンの周りに完全体のエフェクト
                    setFullCompIconEffect(c, cx, cy, ITEM_ICON_EFFECT_SIZE);
                }
            }
        }

        // Set exchenge select message.
        float dx = SELECT_MESSAGE_X * width;
        float dy = SELECT_MESSAGE_Y * height;
        float size = SELECT_TEXT_SIZE * width;
        // The selection prompt is read from string resources on every frame.
        str_select = getResources().getString(R.string.dialog_equipment_overwrite_select_message);
        drawText(c, str_select, 16, dx, dy, size, Color.WHITE);

        // Draw overwrite card items to canvas.
        mCdew.drawOverWriteCardEquipIcon(c, width, height, dispItemUc, 0);
        if (EquipmentUtility.isFullCompEquipmentIds(dispUc) || EquipmentUtility.isFullCompEquipmentIds(dispItemUc)) {
            // 現在の完全体装備数セットの表示
            setFullCompStatusTbl();

            mCdew.drawOverWriteCardEquipIconEffect(c, width, height, dispItemUc, this, mFullCompStatusTbl);
        }

        // 残りと必要な装備枠数を表示
        float ds = this.getDisplayScale();
        dx = NEED_MESSAGE_X * width;
        dy = NEED_MESSAGE_Y * height;
        drawExpStatusText(c, dx, dy, ds, rest_cost, item_cost);

        // LV MAX時の表示
        if (chara_lv >= max_chr_lv) {
            ico = ImageCache.getInstance().getBitmap(R.drawable.ic_lvmax01);
            cx = EF_LVMAX_CX * ds;
            cy = EF_LVMAX_CY * ds;

            // Flash画像
            int alpha = getFlashAlpha();
            float scale = getFlashScale();
            float ico_w = 64.0f * scale;
            float ico_h = 32.0f * scale;
            // The flasher's transfer mode is set only for this one draw and removed right after,
            // so later icons use the normal paint.
            final PorterDuffXfermode xfermode = EffectFlasher.getXfermode();
            this.setIconPaintXfermode(xfermode);
            drawIcon(c, ico, 256, cx, cy, ico_w, ico_h, alpha);
            this.removeIconPaintXfermode();
        }

        // With any highlighted change, the overlays use the fader's alpha and the fader keeps this
        // view as target so each tick invalidates it; with none, clearing the target stops those
        // redraws.
        if (ef_kind > 0 || ef_admin_kind > 0) {
            // 選択された
            int alpha = getBlinkAlpha();

            // 変化パラメータの表示
            mCdew.drawEquipCharaStatusEffect(c, 352.0f, 74.0f,
                    mParams, mLuckMax, TmpEfParams, alpha);
            mCdew.drawEquipAdminStatusEffect(c, 366.0f, ADMIN_PARAM_Y,
                    mAdminParams, TmpEfAdminParams, alpha);

            // 点滅アニメ
            mEfader.setTargetView(this);
        } else {
            mEfader.setTargetView(null);
        }
    }

    /**
     * Refreshes item_id from UserManager, then draws the completion effect for that item.
     * effect_idx is 1 when dispUc holds more than one full-completion id and 0 otherwise, and the
     * 40 ms delayed invalidate makes onDraw run again, so the effect keeps animating while its
     * condition holds.
     */
    public void setFullCompIconEffect(Canvas c, float cx, float cy, int ic_size) {
        UserManager userMan = UserManager.getInstance();
        item_id = userMan.getArgsItemId();
        MasterManager masMan = MasterManager.getInstance();
        MasterItem mi = masMan.getItem(item_id);
        if (mi != null) {
            // 完全体エフェクトの表示
            ArrayList<Integer> ids = EquipmentUtility.getFullCompEquipmentIds(dispUc);
            int effect_idx = 0;
            if (ids != null && ids.size() > 1) {
                effect_idx = 1;
            }

            mCdii.drawAlpha(c, cx, cy, ic_size, ic_size, mi, effect_idx, true);

            postInvalidateDelayed(40);
        }
    }

    /**
     * 初期化.
     */
    public void setup() {
        // Clears the previous character's display state first, so chara_id stays 0 when the lookup
        // fails and onDraw then stops after the background.
        resetWindow();

        UserManager userMan = UserManager.getInstance();
        long uid = userMan.getArgsUserCharaUid();

        UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
        if (uc != null) {
            // Both clones come from the same stored character: dispUc is the one later edited,
            // dispItemUc the baseline.
            dispUc = (UserCharacter) uc.clone();
            dispItemUc = (UserCharacter) uc.clone();
            isItemEquipped = uc.isEquipped();
            // Effect arrays are filled from the character only when it is equipped.
            if (isItemEquipped) {
                updateEfParams(uc);
            }

            // Set widget view which in good order.
            MasterCharacter mc = uc.getCharacter();
            chara_lv = uc.getLevel();
            max_chr_lv = uc.getMaxLevel();
            // Stats, luck cap and icon need the master record; the level fields above do not.
            if (mc != null) {
                mLuckMax = uc.getLuckMax();
                updateParams(uc);
                chara_id = mc.getId();
                if (chara_id > 0) {
                    chara_ico = new CacheCharaIconBitmap(chara_id);
                }
            }
        }
    }

    /**
     * Refreshes every array onDraw reads, so it has to run after any change to dispUc for that
     * change to appear.
     */
    public void updateEquipParam() {
        if (dispItemUc != null) {
            UserCharacter item_uc = dispItemUc;

            // Both try arrays are zeroed, then refilled from dispItemUc's effect values.
            for (int i = 0; i < KIND_NUM; i++) {
                mTryParams[i] = 0;
            }

            for (int i = 0; i < ADMIN_KIND_NUM; i++) {
                mTryAdminParams[i] = 0;
            }

            mTryParams[KIND_ATK] = item_uc.getEffectAtk();
            mTryParams[KIND_COST] = item_uc.getEffectCostFood();
            mTryParams[KIND_HP] = item_uc.getEffectHp();
            mTryParams[KIND_DEF] = item_uc.getEffectDef();
            mTryParams[KIND_LUCK] = item_uc.getEffectLuck();

            mTryAdminParams[ADMIN_KIND_AGRI] = item_uc.getEffectAdminAgriculture();
            mTryAdminParams[ADMIN_KIND_COMM] = item_uc.getEffectAdminCommerce();
            mTryAdminParams[ADMIN_KIND_INDS] = item_uc.getEffectAdminIndustry();
            mTryAdminParams[ADMIN_KIND_DEFE] = item_uc.getEffectAdminDefense();

            // is_on_select turns true at the first nonzero value among the nine; if all are zero,
            // onDraw highlights dispUc's effect values directly.
            is_on_select = false;
            out:
            for (int i = 0; i < KIND_NUM; i++) {
                if (mTryParams[i] != 0) {
                    is_on_select = true;
                    break out;
                }
            }
            out:
            for (int i = 0; i < ADMIN_KIND_NUM; i++) {
                if (mTryAdminParams[i] != 0) {
                    is_on_select = true;
                    break out;
                }
            }

            // The snapshot is also handed to the drawing helper's completion-equipment data.
            mCdew.setCompEquipData(item_uc);
        }

        // The edited clone's stats and effects are read last, after dispUc reflects any exchange.
        if (dispUc != null) {
            updateParams(dispUc);
            updateEfParams(dispUc);
        }
    }

    /**
     * Same as passing 0, which adds no extra item.
     */
    public void exchengeEquipItemIds() {
        exchengeEquipItemIds(0);
    }

    /**
     * Each marked id removes one occurrence from dispUc's list, then the chosen item and an
     * optional extra item are appended if absent. Example: list [5, 7, 9], marked [7], item 12 and
     * add_item_id 0 give [5, 9, 12]; an add_item_id of 0 or less is ignored.
     */
    public void exchengeEquipItemIds(int add_item_id) {

        ArrayList<Integer> temp_equip_ids = dispUc.getEquip_item_ids();

        // 空き装備枠のアイテムＩＤを削除
        int size = mRemoveIds.size();
        for (int i = 0; i < size; i++) {
            if (temp_equip_ids.contains(mRemoveIds.get(i))) {
                // 一時リストから削除
                int idx = temp_equip_ids.indexOf(mRemoveIds.get(i));
                if (idx != -1) {
                    temp_equip_ids.remove(idx);

                }
            }
        }

        // アイテムＩＤを追加
        if (!temp_equip_ids.contains(item_id)) {
            temp_equip_ids.add(item_id);
        }

        if (add_item_id > 0){
            if (!temp_equip_ids.contains(add_item_id)) {
                temp_equip_ids.add(add_item_id);
            }
        }

        dispUc.setEquip_item_ids(temp_equip_ids);
    }

    /**
     * Discards edits by cloning dispUc again from the stored character; dispItemUc and the marked
     * ids stay as they are, and if the character is not found dispUc is left unchanged.
     */
    public void resetDispUc() {
        UserManager userMan = UserManager.getInstance();
        long uid = userMan.getArgsUserCharaUid();

        UserCharacter uc_reset = userMan.getUserProperty().getCharacter(uid);
        if (uc_reset != null) {
            dispUc = null;
            dispUc = (UserCharacter) uc_reset.clone();
        }
    }

    public UserCharacter getDispUc() {
        return dispUc;
    }

    public UserCharacter getDispItemUc() {
        return dispItemUc;
    }

    public int getRestCost() {
        return rest_cost;
    }

    /**
     * The value set here is what the slot-count line shows and what setFullCompStatusTbl tests
     * against zero.
     */
    public void setRestCost(int rest_cost) {
        this.rest_cost = rest_cost;
    }

    public int getMaxRestCost() {
        return max_rest_cost;
    }

    /**
     * Returns the field itself, so callers see and change the same list that exchengeEquipItemIds
     * and getRemoveIdsTotalCost read.
     */
    public ArrayList<Integer> getRemoveIds() {
        return mRemoveIds;
    }

    /**
     * Duplicates are kept; each copy removes one more occurrence in exchengeEquipItemIds and adds
     * its cost once more to the total.
     */
    public void addRemoveIds(int id) {
        mRemoveIds.add(id);
    }

    /**
     * Removes only the first occurrence by index; an id not in the list is ignored.
     */
    public void deleteRemoveIds(int id) {
        int index = mRemoveIds.indexOf(id);
        if (index != -1) {
            mRemoveIds.remove(index);
        }
    }

    /**
     * Sums master slot costs of the marked ids and skips ids with no master record; marked items
     * costing 2 and 1 give 3.
     */
    public int getRemoveIdsTotalCost() {

        MasterManager masMan = MasterManager.getInstance();

        int size = mRemoveIds.size();
        int total_cost = 0;
        for (int i = 0; i < size; i++) {
            MasterItem mi_cur = masMan.getItem(mRemoveIds.get(i));
            if (mi_cur != null) {
                int cost_cnt = mi_cur.getItem_cost();
                total_cost = total_cost + cost_cnt;
            }
        }

        return total_cost;
    }

    /**
     * Draws the needed number, the slash and label, the remaining number and the leading label,
     * moving rx left by each piece's measured width, so with rest 2 and need 3 it reads あと  2
     * /必要装備枠数 3. Numbers use the larger size in white and labels the smaller size in
     * NEED_TXT_COLOR; the paint size is set before each measure so widths match what is drawn.
     */
    private void drawExpStatusText(Canvas c, float cx, float cy, float ds, int more_num, int need_num) {
        StringBuilder sb = new StringBuilder();

        final Paint tp = getTextPaint();
        float rx = cx;
        float size = TXT_NEED_SIZE * ds;
        tp.setTextSize(size);
        String strNeedNum = String.valueOf(need_num);
        drawText(c, strNeedNum, 32, rx, cy, size, Color.WHITE);
        rx -= tp.measureText(strNeedNum);

        sb.setLength(0);
        sb.append(STR_SLASH);
        sb.append(STR_NEED);
        size = TXT_SIZE * ds;
        tp.setTextSize(size);
        String strNeed = sb.toString();
        drawText(c, strNeed, 32, rx, cy, size, NEED_TXT_COLOR);
        rx -= tp.measureText(strNeed);

        size = TXT_NEED_SIZE * ds;
        tp.setTextSize(size);
        String strMore = String.valueOf(more_num);
        drawText(c, strMore, 32, rx, cy, size, Color.WHITE);
        rx -= tp.measureText(strMore);

        size = TXT_SIZE * ds;
        drawText(c, STR_REST, 32, rx, cy, size, NEED_TXT_COLOR);
    }

    /**
     * 完全体ステータスのテーブルをクリア
     */
    private final void resetFullCompStatusTbl() {
        // Every slot returns to 0 before the table is rebuilt.
        for (int i = 0; i < mFullCompStatusTbl.length; i++) {
            mFullCompStatusTbl[i] = 0;
        }
    }

    /**
     * 完全体装備状況ステータスのテーブルを生成
     */
    private final void setFullCompStatusTbl() {
        // 一旦リセット
        resetFullCompStatusTbl();

        // 装備アイテムＩＤ群の構築
        ArrayList<Integer> old_equip_item_ids = dispItemUc.getEquip_item_ids();

        // 完全体装備の構築
        ArrayList<Integer> old_full_comp_equip_item_ids = EquipmentUtility.getFullCompEquipItemIdArray(old_equip_item_ids);

        // 装備アイテムＩＤ群の構築
        ArrayList<Integer> new_equip_item_ids = dispUc.getEquip_item_ids();

        // 完全体装備の構築
        ArrayList<Integer> new_full_comp_equip_item_ids = EquipmentUtility.getFullCompEquipItemIdArray(new_equip_item_ids);

        // 失った完全体装備アイテムＩＤの生成
        ArrayList<Integer> lost_full_comp_equip_item_ids = EquipmentUtility.getLostFullCompEquipItemIdArray(old_full_comp_equip_item_ids, new_full_comp_equip_item_ids);
        // Lost and newly gained completion id lists come from EquipmentUtility comparing the
        // snapshot's set with the edited one; their sizes gate the checks in the slot loop.
        int lost_full_comp_equip_item_num = lost_full_comp_equip_item_ids.size();

        // 新しく得た完全体装備アイテムＩＤの生成
        ArrayList<Integer> diff_full_comp_equip_item_ids = EquipmentUtility.getDiffFullCompEquipItemIdArray(old_full_comp_equip_item_ids, new_full_comp_equip_item_ids);
        int diff_full_comp_equip_item_num = diff_full_comp_equip_item_ids.size();

        // もともと装備しているアイテムＩＤ数
        int equip_num = old_equip_item_ids.size();

        // 装備枠数
        int slot_num = mFullCompStatusTbl.length;

        // 完全体装備数
        int full_comp_num = old_full_comp_equip_item_ids.size();

        MasterManager masMan = MasterManager.getInstance();
        int cost_cnt = 0;
        int equip_idx = 0;

        // Lays the snapshot's items across the five slots, each item taking as many slots as its
        // cost and only its first slot getting a status. Items A cost 2 and B cost 1 set slot 0
        // for A, pass slot 1 while A's count runs down, set slot 2 for B and leave slots 3 and 4
        // at 0. An item with no master record or cost 0 advances after one slot, since the count
        // drops below 1.
        for (int i = 0; i < slot_num; i++) {
            if (equip_idx < equip_num) {
                if (cost_cnt <= 0) {
                    MasterItem mi_cur = masMan.getItem(old_equip_item_ids.get(equip_idx));
                    if (mi_cur != null) {
                        cost_cnt = mi_cur.getItem_cost();

                        // 完全体装備アイテムＩＤのステータスを参照
                        int comp_equip_item_id = mi_cur.getComplete_equip_item_id();

                        // すでに完全体か
                        if (full_comp_num > 0) {
                            // 1 marks an item whose completion id is the first in the snapshot's
                            // list and 2 one matching a later entry; when rest_cost is 0 or less,
                            // these may then be reset to 0 for a lost completion.
                            for (int j = 0; j < full_comp_num; j++) {
                                int full_comp_equip_item_id = old_full_comp_equip_item_ids.get(j);
                                if (comp_equip_item_id == full_comp_equip_item_id) {
                                    if (j == 0) {
                                        mFullCompStatusTbl[i] = 1;
                                    } else {
                                        mFullCompStatusTbl[i] = 2;
                                    }
                                }
                            }
                        }

                        // 選択されているなら
                        if (rest_cost <= 0) {

                            // 歯抜けアイテムとして抽出された完全体装備か
                            if (lost_full_comp_equip_item_num > 0 && lost_full_comp_equip_item_ids.contains(comp_equip_item_id)) {
                                // 完全体解除
                                mFullCompStatusTbl[i] = 0;
                            }

                            // 今回新しく得た完全体装備か
                            if (diff_full_comp_equip_item_num > 0) {
                                // 3 marks an item matching the first newly gained id and 4 a later
                                // one; this runs after the loss check, so a gain overrides a reset
                                // on the same slot.
                                for (int j = 0; j < diff_full_comp_equip_item_num; j++) {
                                    int diff_full_comp_equip_item_id = diff_full_comp_equip_item_ids.get(j);
                                    if (comp_equip_item_id == diff_full_comp_equip_item_id) {
                                        if (j == 0) {
                                            mFullCompStatusTbl[i] = 3;
                                        } else {
                                            mFullCompStatusTbl[i] = 4;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // 装備アイテムＩＤのコスト群を更新
                cost_cnt--;
                // The index moves to the next item only after its cost has been counted off slot
                // by slot.
                if (cost_cnt <= 0) {
                    equip_idx++;
                }
            }
        }
    }

    /**
     * Copies current stats into the base-value arrays, indexed by the KIND and ADMIN_KIND
     * constants.
     */
    private final void updateParams(UserCharacter uc) {
        mParams[KIND_ATK] = uc.getAtk();
        mParams[KIND_COST] = uc.getCostFood();
        mParams[KIND_HP] = uc.getHp();
        mParams[KIND_DEF] = uc.getDef();
        mParams[KIND_LUCK] = uc.getLuck();
        mAdminParams[ADMIN_KIND_AGRI] = uc.getAdminAgriculture();
        mAdminParams[ADMIN_KIND_COMM] = uc.getAdminCommerce();
        mAdminParams[ADMIN_KIND_INDS] = uc.getAdminIndustry();
        mAdminParams[ADMIN_KIND_DEFE] = uc.getAdminDefense();
    }

    /**
     * Copies effect values into the arrays that onDraw compares with the try arrays.
     */
    private final void updateEfParams(UserCharacter uc) {
        mEfParams[KIND_ATK] = uc.getEffectAtk();
        mEfParams[KIND_COST] = uc.getEffectCostFood();
        mEfParams[KIND_HP] = uc.getEffectHp();
        mEfParams[KIND_DEF] = uc.getEffectDef();
        mEfParams[KIND_LUCK] = uc.getEffectLuck();
        mEfAdminParams[ADMIN_KIND_AGRI] = uc.getEffectAdminAgriculture();
        mEfAdminParams[ADMIN_KIND_COMM] = uc.getEffectAdminCommerce();
        mEfAdminParams[ADMIN_KIND_INDS] = uc.getEffectAdminIndustry();
        mEfAdminParams[ADMIN_KIND_DEFE] = uc.getEffectAdminDefense();
    }

    /**
     * Start this Overwrite Window
     */
    public void start() {
        // Does nothing before attach, since both animators are created in onAttachedToWindow.
        if (mEfader != null) {
            mEfader.start();
        }

        if (mEFlasher != null) {
            mEFlasher.start();
        }
    }

    /**
     * Stop this Overwrite Window
     */
    public void stop() {
        if (mEfader != null) {
            mEfader.stop();
        }
        if (mEFlasher != null) {
            mEFlasher.stop();
        }
    }

    /**
     * Get a blink alpha value.
     * @return a blink alpha value.
     */
    private int getBlinkAlpha() {
        // 0 when no fader exists.
        return mEfader != null ? mEfader.getAlpha() : 0;
    }

    /**
     * Reset and initialize this window.
     */
    public void resetWindow() {
        // Clears character identity, level, equipped flag and base stats; dropping the icon makes
        // setup build a new one.
        chara_ico = null;
        chara_id = 0;
        chara_lv = 0;
        max_chr_lv = 0;
        isItemEquipped = false;
        for (int i = 0; i < KIND_NUM; i++) {
            mParams[i] = 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Create a blink controller.
        mEfader = new EffectFader(INTERVAL);
        mEfader.setTargetView(this);
        mEFlasher = new EffectFlasher(INTERVAL);
        mEFlasher.setTargetView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Release a blink controller.
        if (mEfader != null) {
            // Targets are cleared so no later tick invalidates this view.
            mEfader.setTargetView(null);
        }
        if (mEFlasher != null) {
            mEFlasher.setTargetView(null);
        }

        // Release.
        release();
    }

    @Override
    public void release() {
        // Stops and drops both animators, sets the marked-id list to null and resets the display
        // state.
        mStringBuilder.setLength(0);
        if (mEfader != null) {
            mEfader.stop();
            mEfader = null;
        }

        if (mEFlasher != null) {
            mEFlasher.stop();
            mEFlasher = null;
        }

        mRemoveIds = null;

        resetWindow();
    }

    static final int INTERVAL = 20;

    /**
     * Fader step sizes: 15 per tick on the far side of zero, 5 on the near side.
     */
    static final int ALPHA_STEP_INC = 15;
    static final int ALPHA_STEP_DEC = 5;

    /**
     * A fader controller.
     */
    private class EffectFader extends EffectTimerTask {

        /**
         * Holds the swinging alpha, starting at 255 and heading down, and the view invalidated on
         * each tick.
         */
        private View mTargetView;
        private int mValueAlpha = 255;
        private boolean isInc = false;

        /**
         * Constructor.
         * @param interval timer interval.
         */
        public EffectFader(int interval) {
            super(interval);
            setTask(mRun);
        }

        /**
         * @param tv set a targeted View.
         */
        public void setTargetView(View tv) {
            mTargetView = tv;
        }

        /**
         * @return fade-value.
         */
        public int getAlpha() {
            return mValueAlpha;
        }

        // Task
        private final Runnable mRun = new Runnable() {

            @Override
            public void run() {
                // Going down from 255 it subtracts 5 while at or above 0, so 51 ticks reach 0,
                // then -5, -20 and so on by 15 until -260 is clamped to -255 and the direction
                // flips. Going up it adds 5 while at or below 0, then 15, and clamps at 255.
                int alpha = mValueAlpha;

                if (mTargetView != null) {
                    mTargetView.invalidate();
                }

                if (isInc) {
                    if (alpha > 0) {
                        alpha += ALPHA_STEP_INC;
                    } else {
                        alpha += ALPHA_STEP_DEC;
                    }
                } else {
                    if (alpha < 0) {
                        alpha -= ALPHA_STEP_INC;
                    } else {
                        alpha -= ALPHA_STEP_DEC;
                    }
                }

                if (255 <= alpha) {
                    alpha = 255;
                    isInc = false;
                }

                if (alpha <= -255) {
                    alpha = -255;
                    isInc = true;
                }

                mValueAlpha = alpha;

            }};

    }

    /**
     * With no flasher these return alpha 0 and scale 1.0, the values the level-max badge then
     * uses.
     */
    int getFlashAlpha() {
        return mEFlasher != null ? mEFlasher.getAlpha() : 0;
    }

    float getFlashScale() {
        return mEFlasher != null ? mEFlasher.getScale() : 1.0f;
    }

}

/*
 * Base view for one row of a reward list, drawn either as a title row (frame, rank text, rank
 * icon, coin total) or as a reward row (icon, name, count). loadRewardImage calls
 * loadRewardCmnImage, which looks up the reward in master data and fills icon, item, name and
 * "×count" fields; setSubstituteData then fills whatever is still null. The draw methods only read
 * those fields, so loading must come before drawing. Every draw position is a base coordinate
 * multiplied by mDs and centred vertically on height. Subclasses move the layout by overriding the
 * get*X methods.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * ランキング共通パーツのベース.
 */
public class CmnRewardListColumn extends MyView {

    /**
     * Reward kinds used by the loaders; TYPE_NONE and any other value leave name and count unset
     * and clear the achieved flag.
     */
    protected static final int TYPE_NONE = 0;
    protected static final int TYPE_CHARACTER = 1;
    protected static final int TYPE_ITEM = 2;

    private static final String TAG = "CmnRewardListColumn";
    private static final boolean IS_DEBUG = false;

    /**
     * Shared by every instance, so loadRewardCmnImage empties it before and after building a count
     * string; calls from more than one thread at once would mix their text.
     */
    protected static final StringBuilder sStrBuilder = new StringBuilder();

    // --------------------------------------------------

    /** 集計枠幅. */
    protected static final int FRAME_W = 296;
    /** 集計枠開始位置. */
    protected static final int FRAME_X = 230;
    /** フレーム右端イメージの幅. */
    protected static final int FRAME_RIGHT_ICON_W = 24;

    /** 左フレームと右フレームの高さ. */
    protected static final int TITLE_FRAME_H = 34;
    protected static final int TOTAL_FRAME_CENTER = R.drawable.fr_26_1;
    protected static final int TOTAL_FRAME_RIGHT = R.drawable.fr_26_2;
    /** 集計部ランク表記の表記枠. */
    protected static final int TITLE_LEFT_X = 76;
    /**
     * Default left frame width, returned by getLeftFrameWidth; drawFrame stretches the centre
     * piece to 192 - 2*24 = 144 base units.
     */
    protected static final int TITLE_WIDTH = 192;
    /** 集計部のテキストサイズ. */
    protected static final int STR_TITLE_SIZE = 24;
    /** 集計部のテキスト開始位置. */
    protected static final int TITLE_TEXT_MARGIN_X = 26;
    /** 集計部のランク表記アイコンサイズ. */
    protected static final int RANK_ICON_SIZE = 44;
    /** ランク帯アイコンの余裕幅. */
    protected static final int TITLE_ICON_MARGIN_X = 4;

    /** 報酬表記アイコンサイズ. */
    protected static final int REWARD_ITEM_ICON_SIZE = 64;
    /**
     * Base x of the reward icon; the name starts 44 units further right, at 168.
     */
    protected static final int REWARD_ITEM_ICON_X = 124;
    /** アイテム名の開始位置. */
    protected static final int REWARD_NAME_X = REWARD_ITEM_ICON_X + 44;
    /**
     * Base x for the "×count" text, drawn with its own anchor value in drawCount.
     */
    protected static final int REWARD_COUNT_X = 540;

    /**
     * Coin icon x in the total area; drawTotal puts the "累計" label at 276 + (32+4) = 312 base
     * units.
     */
    protected static final int TOTAL_ICON_X = 276;
    protected static final int TOTAL_STR_MARGIN_X = 4;
    protected static final int TOTAL_ICON_SIZE = 32;
    /** アイテム名テキストサイズ. */
    protected static final int ITEM_TEXT_SIZE = 28;
    /** 累計表記テキストサイズ. */
    protected static final int TOTAL_STR_SIZE = 18;
    /** 合計値表記開始位置. */
    protected static final int TOTAL_COUNT_STR_X = 534;

    protected static final int COLOR_PALE_WHITE = Color.rgb(0xff, 0xf0, 0xd2);
    protected static final int COLOR_PALE_BROWN = Color.rgb(0xd4, 0xbe, 0x82);

    /** アイテム名の折り返し半角文字数. */
    protected static final int ITEM_NAME_LINE_LEN = 6;
    /** アイテム名の限界半角文字数. */
    protected static final int ITEM_NAME_LIMIT_LEN = 12;
    protected static final int STR_OVER_NUM = 5;
    /** 行幅字数に合わせたマージン幅. */
    protected static final float ITEM_NAME_MARGIN_SIZE = 6.0f;

    /** 獲得済み報酬に付けるアイコンサイズ. */
    protected static final int ACQUIRED_ICON_SIZE = 70;
    /**
     * Offset of the achieved check mark from the reward icon position, in base units scaled by
     * mDs.
     */
    protected static final int ACHIEVED_OX = -23;
    protected static final int ACHIEVED_OY = 8;

    // --------------------------------------------------

    protected float mDs;

    /**
     * One icon drawer reused for every draw; it draws item icons and also supplies the MyDraw used
     * for non-item icons.
     */
    protected final CDItemIcon mCdii = new CDItemIcon();

    /**
     * Reward icon (character icon or the fallback image); drawRankIcon also draws this same bitmap
     * as the rank icon.
     */
    protected Bitmap mIco;
    protected MasterItem mItem;
    protected String mStrName;
    protected String mStrCount;
    protected String mStrComment;
    protected String mTxt;
    protected Bitmap mFrameC, mFrameR;
    protected Bitmap mTotalFrameCenter, mTotalFrameRight;
    protected Bitmap mRank;
    protected Bitmap mCoin;
    protected Bitmap mIcoAchieved;

    /**
     * drawItemIcon branches on this field, not on the type given to loadRewardImage, so it must
     * hold the row's kind before drawing.
     */
    protected int mRewardType;
    protected int mRewardId;
    protected int mRewardCnt;

    /**
     * Set when the master lookup fails; setSubstituteData then writes an error name, and drawName
     * draws that name on one line.
     */
    protected boolean mbDataError;
    /**
     * When true, drawReward greys the text, swaps in the off-state icon and adds the check mark.
     */
    protected boolean mbAchieved;

    // --------------------------------------------------

    public CmnRewardListColumn(final Context context) {
        super(context);
    }

    public CmnRewardListColumn(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CmnRewardListColumn(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Result of the type check: a character or item keeps bAchieved, anything else gets false
     * (type 0 with bAchieved true ends with mbAchieved false).
     */
    protected void loadRewardImage(final int type, final int rewardId, final int cnt,
            final boolean bAchieved) {
        boolean status = bAchieved;

        mIcoAchieved = ImageCache.getInstance()
                .getBitmap(R.drawable.ic_check04);

        loadRewardCmnImage(type, rewardId, cnt);

        switch (type) {
        case TYPE_CHARACTER:
            break;
        case TYPE_ITEM:
            break;

        case TYPE_NONE:
        default:
            status = false;
            break;
        }

        mbAchieved = status;
    }

    /**
     * 報酬画像読み込み.<br>
     * タイプごとに呼び出した後は、それ以上やらない構成で組んであるので、
     * 派生する場合は、やることはやってもらわないと困ります。
     *
     * @param type
     * @param rewardId
     * @param cnt
     */
    protected void loadRewardCmnImage(final int type, final int rewardId, final int cnt) {
        // Reset on every call, so a row reused for another reward keeps no old error, icon or
        // text; setSubstituteData treats null as "not found".
        mbDataError = false;

        mIco = null;
        mStrName = null;
        mStrCount = null;
        mItem = null;

        ImageCache cache = ImageCache.getInstance();
        MasterManager masMan = MasterManager.getInstance();
        StringBuilder sb = sStrBuilder;

        sb.setLength(0);
        switch (type) {
        case TYPE_ITEM: {
            // An item sets only name, count and mItem; mIco stays null and gets the fallback
            // image, since drawItemIcon draws items from mItem.
            final MasterItem mi = masMan.getItem(rewardId);
            if (mi != null) {
                mItem = mi;

                mStrName = mi.getName();
                // For cnt 3 this builds "×3".
                mStrCount = sb.append("×").append(cnt).toString();
            } else {
                mbDataError = true;
            }
        } break;

        case TYPE_CHARACTER: {
            final MasterCharacter mc = masMan.getCharacter(rewardId);
            if (mc != null) {
                mStrName = mc.getName();
                mStrCount = sb.append("×").append(cnt).toString();

                final Context context = getContext();
                // Characters take their icon from the image cache by reward id.
                mIco = cache.getCharaBmp(context,
                        ImageCache.KIND_CHARA_ICON, rewardId, true);
            } else {
                mbDataError = true;
            }
        } break;

        // Other types leave every field null, so the row ends with the fallback icon, an empty
        // name and no count.
        default:
            break;
        }

        // Runs on success too and fills only fields still null, so found data is never
        // overwritten.
        setSubstituteData(rewardId);

        // Empties the shared builder again so no count text is left in it.
        sb.setLength(0);
    }

    /**
     * データ不備に対する代用セットアップ処理.
     * 基底では、一応、アイテム画像と空文字の設定を行う。
     * @param rewardId
     */
    protected void setSubstituteData(final int rewardId) {
        ImageCache cache = ImageCache.getInstance();
        MasterManager masMan = MasterManager.getInstance();

        // 代替画像
        if (mIco == null) {
            mIco = cache.getBitmap(R.drawable.icon_9999999);
        }
        // 代替文字列
        if (mStrName == null) {
            // Missing id 42 gives "該当するデータ[42]が無い"; a non-error gap gives an empty name.
            mStrName = mbDataError ? "該当するデータ["+rewardId+"]が無い" : "";
        }
        if (mItem == null) {
            // Falls back to master item 1 so the item branch of drawItemIcon has a record; if that
            // lookup also returns null, the branch draws nothing.
            mItem = masMan.getItem(1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Icons and strings are dropped here while mItem is kept, so loadRewardImage must run
        // again before the row draws after being reattached.
        super.onDetachedFromWindow();
        mIcoAchieved = null;
        mIco = null;
        mStrName = null;
        mStrCount = null;
    }

    // --------------------------------------------------

    protected void drawTitle(final Canvas canvas) {
        final int lx = getTitleLeftX();

        final int w = getLeftFrameWidth();
        final int h = TITLE_FRAME_H;
        // The frame is drawn first so the text and icons that follow paint over it.
        drawFrame(canvas, lx, w, h);

        drawTitleText(canvas, lx + TITLE_TEXT_MARGIN_X, STR_TITLE_SIZE);

        // The rank icon sits 4 units left of the frame start: 76 - 4 = 72.
        final int rx = lx - TITLE_ICON_MARGIN_X;
        drawRankIcon(canvas, rx, STR_TITLE_SIZE);

        drawTotal(canvas, STR_TITLE_SIZE);
    }

    protected int getTitleLeftX() {
        return TITLE_LEFT_X;
    }
    protected int getLeftFrameWidth() {
        return TITLE_WIDTH;
    }
    protected int getRewardItemIconX() {
        return REWARD_ITEM_ICON_X;
    }
    protected int getRewardNameX() {
        return REWARD_NAME_X;
    }
    protected int getRewardCountX() {
        return REWARD_COUNT_X;
    }

    protected void drawReward(final Canvas canvas) {
        final int ix = getRewardItemIconX();

        drawItemIcon(canvas, ix, mbAchieved);

        final int nx = getRewardNameX();
        // Achieved rewards draw their name and count in grey, others in black.
        int color = !mbAchieved
                ? Color.BLACK
                : Color.GRAY;
        drawName(canvas, nx, ITEM_TEXT_SIZE, color);

        final int cx = getRewardCountX();
        color = !mbAchieved
                ? Color.BLACK
                : Color.GRAY;
        drawCount(canvas, cx, ITEM_TEXT_SIZE, color);
    }

    protected void drawItemIcon(final Canvas canvas, final int lx, final boolean bAchieved) {
        CDItemIcon cdii = mCdii;
        MyDraw md = cdii.getMyDraw();

        final float ds = mDs;
        float dx = lx * ds;
        // y is the unscaled vertical centre of the view; only x is scaled by mDs.
        float dy = height * 0.5f;

        // 通常報酬アイコン（タイプってより、種類かも）
        switch (mRewardType) {
        case TYPE_ITEM:
            if (mItem != null) {
                // アイテム
                ImageCache.ITEM_TYPE it = !bAchieved ? ImageCache.ITEM_TYPE.ON : ImageCache.ITEM_TYPE.OFF;

                cdii.draw(canvas, dx, dy,
                        REWARD_ITEM_ICON_SIZE, REWARD_ITEM_ICON_SIZE,
                        ds, mItem, it);
            }
            break;

        default:
            // アイテム以外（キャラクター等）
            if (bAchieved) {
                // The colour matrix is set only around this one icon and reset after, so later
                // draws with the shared MyDraw are not tinted.
                md.setColorMatrix(5, 1.0f);
            }
            if (mIco != null) {
                md.drawIcon(canvas, mIco, 256, dx, dy,
                        REWARD_ITEM_ICON_SIZE);
            }
            if (bAchieved) {
                md.resetColorMatrix();
            }
            break;
        }

        // 獲得済みマーク
        if (bAchieved) {
            // With mDs 2 and icon x 124, the icon is at 248 and the mark at 248 - 46 = 202, 16
            // pixels lower.
            final float ax = dx + ACHIEVED_OX * ds;
            final float ay = dy + ACHIEVED_OY * ds;
            drawIcon(canvas, mIcoAchieved, 256, ax, ay,
                    ACQUIRED_ICON_SIZE, ACQUIRED_ICON_SIZE);
        }
    }

    protected void drawName(final Canvas canvas, final int lx, final float txtSize, final int color) {
        if (mStrName != null) {
            final float ds = mDs;
            float dx = lx * ds;
            final float rd = height * 0.5f;
            float dy = rd;
            // Line pitch is text size plus margin: 28 + 6 = 34 base units.
            final float dist_y = (txtSize + ITEM_NAME_MARGIN_SIZE) * ds;
            final int limit_bt = ITEM_NAME_LIMIT_LEN;
            final int line_bt = ITEM_NAME_LINE_LEN;

            // 2段目以降は上に移設
            final float diff_y = (txtSize - ITEM_NAME_MARGIN_SIZE) * ds;
            // When Utility.isLineBreak returns true for the name at 6 characters, the start moves
            // up by (28 - 6) * mDs so the wrapped block stays near the centre.
            dy -= Utility.isLineBreak(mStrName, line_bt)
                    ? diff_y // 複数行に跨る場合は補正が必要
                    : 0.0f;

            // 無制限
            if (mbDataError) {
                // Error names are drawn on one unwrapped, uncut line at the centre, so the whole
                // id shows.
                drawText(canvas, mStrName, 272, dx, rd,
                        txtSize, color);
            } else {
                // Normal names wrap every 6 half-width characters and stop at 12.
                drawWrappingText(canvas, mStrName, 272,
                        dx, dy, dist_y, txtSize, line_bt, limit_bt, color);
            }
        }
    }

    protected void drawCount(final Canvas canvas, final int rx, final float txtSize, final int color) {
        if (mStrCount != null) {
            final float ds = mDs;
            float dx = rx * ds;
            final float dy = height * 0.5f;

            drawText(canvas, mStrCount, 288, dx, dy,
                    txtSize, color);
        }
    }

    protected void drawFrame(final Canvas canvas, final int lx, final int w, final int h) {
        final float ds = mDs;

        // 集計枠
        float dx = FRAME_X * ds;
        final float fw = FRAME_W;
        float dy = height * 0.5f;
        drawIcon(canvas, mTotalFrameCenter, 272, dx, dy, fw, h);

        // The right end starts one unit before the centre piece ends (230 + 296 - 1 = 525) so the
        // two pieces overlap.
        dx = (FRAME_X + fw - 1) * ds;
        drawIcon(canvas, mTotalFrameRight, 272, dx, dy,
                FRAME_RIGHT_ICON_W, h);

        // 範囲枠
        final int fw2 = w - FRAME_RIGHT_ICON_W*2;
        // The centre piece is placed at its midpoint: with defaults, 76 + 144/2 = 148 base units.
        dx = lx * ds + ds * fw2 * 0.5f;
        drawIcon(canvas, mFrameC, 256, dx, dy, fw2, h);

        // The right piece sits at 76 + 192 - 24 - 1 = 243, overlapping the centre piece by one
        // unit.
        dx = (lx + w - FRAME_RIGHT_ICON_W - 1) * ds;
        drawIcon(canvas, mFrameR, 288, dx, dy,
                FRAME_RIGHT_ICON_W, h);
    }

    protected void drawTitleText(final Canvas canvas, final int lx, final float txtSize) {
        if (mTxt != null) {
            final float ds = mDs;
            float dx = lx * ds;
            // The text is lowered by one base unit from the centre.
            float dy = height * 0.5f + 1.0f * ds;

            drawText(canvas, mTxt, 272, dx, dy,
                    txtSize, Color.WHITE);
        }
    }

    protected void drawRankIcon(final Canvas canvas, final int lx, final int txtSize) {
        if (mIco != null) {
            float dy = 0.5f * height;
            final float ds = mDs;
            float dx = lx * ds;

            drawIcon(canvas, mIco, 256, dx, dy,
                    RANK_ICON_SIZE, RANK_ICON_SIZE);
        }
    }

    protected void drawTotal(final Canvas canvas, final float txtSize) {
        final float ds = mDs;

        // コイン
        float x = TOTAL_ICON_X * ds;
        float y = height * 0.5f;
        drawIcon(canvas, mCoin, 272, x, y,
                TOTAL_ICON_SIZE, TOTAL_ICON_SIZE);

        x += (TOTAL_ICON_SIZE+4) * ds;
        y = height * 0.5f + 1.0f * ds;
        drawText(canvas, "累計", 272, x, y,
                TOTAL_STR_SIZE, COLOR_PALE_BROWN);

        y = height * 0.5f + 1.0f * ds;
        x = TOTAL_COUNT_STR_X * ds;
        // Unlike the other text drawers, mStrComment is not null-checked here; it uses the title
        // text size and a right-side anchor value.
        drawText(canvas, mStrComment, 288, x, y,
                txtSize, COLOR_PALE_WHITE);
    }

    // --------------------------------------------------

    public <I> void setItem(final I item) {
        // 基底では何もしない
    }

    /**
     * Title rows are 64 base units high and all others 92, scaled and rounded: mDs 1.5 gives 96
     * and 138.
     */
    public <T extends CmnRewardListItem> int getColumnHeight(final CmnRewardListItem.Type type) {
        switch (type) {
        case TITLE: return Math.round(64.0f * mDs);
        default: return Math.round(92.0f * mDs);
        }
    }

}

/*
 * Draws a background strip with a row of item-category icons and lets the user toggle a filter for
 * each category by tapping its icon. Bitmaps are loaded on attach and released on detach, while
 * the filter state lives in a boolean array indexed by category id. onDraw and onTouch walk the
 * same display-order table and step x the same way, so a tap resolves to the nearest drawn icon. A
 * toggle then notifies the callback, redraws and plays a click sound. The filter can also be read
 * and written as a bitmask, where a set bit i means category i is filtered out.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class ItemOptionBamboo extends BambooView {
    private static final String TAG = ItemOptionBamboo.class.getSimpleName();
    private static final boolean IS_SHOW_TOUCHAREA = false;

    private static final int BASE_BAMBOO_RES_ID =
            R.drawable.table_itemfilter_m01;

    /**
     * Indexed by category id; slot 0 holds no resource, so category 0 never gets an icon and is
     * skipped by drawing and touch, leaving ids 1 to 6 usable.
     */
    private static final int[] CATEGORY_ICON_TBL = {
        0,
        R.drawable.bt_item_category01_a,
        R.drawable.bt_item_category02_a,
        R.drawable.bt_item_category03_a,
        R.drawable.bt_item_category04_a,
        R.drawable.bt_item_category05_a,
        R.drawable.bt_item_category06_a,
    };
    /**
     * Counts the zero slot too, so this is 7; it sizes the icon and flag arrays and bounds the
     * bitmask loops.
     */
    public static final int CATEGORY_NUM = CATEGORY_ICON_TBL.length;

    public static final int STANDARD_HEIGHT = 112;

    //category id table for display. 左から順
    private final static int[] DISP_CATEGORY_ID_TBL = {
        2, 3, 1, 5, 4, 6};

    /**
     * Design coordinates on a 612-unit width: the first icon centre is at 58, then one every 64,
     * giving centres 58, 122, 186, 250, 314 and 378.
     */
    private static final int IC_START_X = 58;
    private static final int IC_DIST = 64;

    private static final int IC_SIZE = 64;
    /**
     * Taps right of this design x are ignored; 412 lies just past the last centre, 378, plus half
     * an icon, 32, which is 410.
     */
    private static final int IC_TOUCH_RANGE = 412;
    private static final int FLAG_CCT = 1280;

    //bitmap
    private CacheBitmap mCbBg;
    private final CacheBitmap[] mCbIcon = new CacheBitmap[CATEGORY_NUM];

    /**
     * true means the category is filtered out, not enabled.
     */
    private final boolean[] mFilterFlags = new boolean[CATEGORY_NUM];

    private Callback mCallback;

    //コールバック
    public interface Callback {
        void update();
    }

    public ItemOptionBamboo(Context context) {
        super(context);
        init();
    }

    public ItemOptionBamboo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemOptionBamboo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Starts with no category filtered; every constructor runs this.
     */
    private final void init() {
        //全カテゴリをフィルター解除
        for (int i = 0; i < mFilterFlags.length; i++) {
            mFilterFlags[i] = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, pairing with the release in onDetachedFromWindow, so a reattached
        // view reloads its bitmaps.
        setParams();
        loadBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
        // The callback is dropped here, so setCallback must be called again if the view is
        // attached anew.
        mCallback = null;

        CacheBitmap.releaseCacheBitmap(mCbBg);
        mCbBg = null;
        CacheBitmap.releaseCacheBitmap(mCbIcon);
    }

    private void setParams() {
        setEnabled(true);
        setClickable(true);
        setOnTouchListener(this);
    }

    /** 画像読み込み */
    private void loadBitmap(){
        // Slots whose table entry is 0 stay null, which getItemCategoryIcon then reports as no
        // icon.
        mCbBg = new CacheBitmap(BASE_BAMBOO_RES_ID);
        int index = 0;
        for (int res_id : CATEGORY_ICON_TBL) {
            if (res_id != 0) {
                mCbIcon[index] = new CacheBitmap(res_id);
            }
            index++;
        }
    }

    private final CacheBitmap getItemCategoryIcon(int category_id) {
        //範囲外はnullを返す
        final int len = mCbIcon.length;
        // Returns null for ids at or above the array length and for id 0, whose slot is never
        // loaded.
        return category_id < len ? mCbIcon[category_id] : null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas, CacheBitmap.getBitmap(mCbBg));

        // Scales the 612-unit design width to the view's width; e.g. width 918 gives ds 1.5, so
        // icons are 96 wide with centres at 87, 183, 279 and so on.
        final float ds = width / 612.0F;
        final float dist = IC_DIST * ds;

        float py = getHeight() * 0.5f;
        float px = IC_START_X * ds;
        final float IC_WH = IC_SIZE * ds;
        // Icons go in display order, not id order; x advances only when an icon exists, so a
        // missing icon leaves no gap.
        for (int category_id : DISP_CATEGORY_ID_TBL) {
            final CacheBitmap cb = getItemCategoryIcon(category_id);
            if (cb != null) {
                final Bitmap ic = CacheBitmap.getBitmap(cb);

                //フィルタ有効のみモノクロ表示
                setMaskDrawMode(mFilterFlags[category_id]);

                drawIcon(canvas, ic, FLAG_CCT, px, py, IC_WH);
                px += dist;
            }
        }

        //reset
        setMaskDrawMode(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            final float x = event.getX();
            // Touch positions use the display scale to turn the design coordinates into pixels.
            final float ds = getDisplayScale();

            // Only x matters: every icon centre shares the same y, so the distance below is purely
            // horizontal.
            if (!(x > IC_TOUCH_RANGE * ds)) {
                final float dist = IC_DIST * ds;

                float py = getHeight() * 0.5f;
                float px = IC_START_X * ds;

                // The nearest centre wins; e.g. at ds 1 a tap at x 130 is 8 from 122 and 56 from
                // 186, so category 3, second in display order, is toggled. Strict greater-than
                // keeps the earlier icon on a tie.
                float touchDist = Float.MAX_VALUE;
                int touchCategoryId = -1;
                for (int category_id : DISP_CATEGORY_ID_TBL) {
                    final CacheBitmap cb =
                            ItemOptionBamboo.this
                            .getItemCategoryIcon(category_id);
                    if (cb != null) {
                        final float d = MathUtil.Distance(x, py, px, py);
                        if (touchDist > d) {
                            touchDist = d;
                            touchCategoryId = category_id;
                        }
                        px += dist;
                    }
                }
                if (touchCategoryId != -1) {
                    // Each tap flips the flag, so tapping the same icon twice restores the
                    // previous state.
                    mFilterFlags[touchCategoryId] = !mFilterFlags[touchCategoryId];

                    //update
                    if (mCallback != null) {
                        mCallback.update();
                    }
                    //redraw
                    invalidate();
                    SoundManager.getInstance().playSe(SoundManager.Se.CLICK_LIST_MENU);
                }
            }
            break;
        }
        // The event is never reported as consumed, whether or not a category was toggled.
        return false;
    }

    /***
     * カテゴリがフィルターされていないか.
     * @param category_id
     * @return
     */
    public boolean isEnableCategory(int category_id) {
        // Ids past the end of the flag array count as enabled; only an in-range set flag makes
        // this false.
        return !((mFilterFlags.length > category_id)
                && mFilterFlags[category_id]);
    }


    /** フィルタを適用 */
    public void setEnableCategoryFlag(int flag) {
        // Despite the name, a set bit marks category i as filtered; e.g. flag 10 (binary 1010)
        // filters categories 1 and 3, and bits from 7 upward are ignored.
        for (int i = 0; i < CATEGORY_NUM; i++) {
            mFilterFlags[i] = (((1 << i) & flag) > 0);
        }
    }

    /** フィルタの有効状態をintに変換 */
    public int getFilterdCategoryFlag() {
        // Inverse of setEnableCategoryFlag: with categories 1 and 3 filtered this returns 10, and
        // passing that back restores the same state.
        int flag = 0;
        for (int i = 0; i < CATEGORY_NUM; i++) {
            if (!isEnableCategory(i)) {
                flag |= (1 << i);
            }
        }
        return flag;
    }

    //---------------------------------------
    // アクセサ

    public void setCallback(Callback cb) {
        this.mCallback = cb;
    }
}

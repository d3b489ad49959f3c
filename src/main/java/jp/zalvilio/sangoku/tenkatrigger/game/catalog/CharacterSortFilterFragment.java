/*
 * Lets the player pick a sort key, a sort direction and filter flags for the catalog, working on
 * its own SortData instance until submit. onCreateView fills that SortData from UserManager, lays
 * out every control from fixed pixel tables, and passes the same SortData object to the window
 * view. Taps switch between a sort panel and a filter panel, select a sort key or flip the
 * direction. Submit writes the settings back to UserManager, sets a flag in this fragment's
 * arguments and pops the back stack.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyScrollView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterSortFilterWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ViewIds;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class CharacterSortFilterFragment
    extends MyFragment
    implements View.OnClickListener
{
    public static final String TAG = CharacterSortFilterFragment.class.getSimpleName();
    /**
     * submitTap puts this key, set to true, into this fragment's own arguments.
     */
    public static final String BUNDLE_KEY_REQUEST_UPDATE_SORT = TAG + "request_update_sort";

    public static final int SELECTED_TEXT_COLOR         = 0xFF0F7D0F;

    private static final int    SORT_BUTTON_WIDTH           = 230;
    private static final int    SORT_BUTTON_HEIGHT          = 64;
    private static final int    UP_DOWN_WIDTH               = 140;
    private static final int    UP_DOWN_HEIGHT              = 72;
    private static final int    UP_DOWN_BUTTON_RX           = 24;
    private static final int    UP_DOWN_BUTTON_TY           = 122;
    private static final int    SORT_CATEGORY_BUTTON_WIDTH  = 144;
    private static final int    SORT_CATEGORY_BUTTON_HEIGHT = 80;
    private static final int    SORT_CATEGORY_MARGIN_WIDTH  = 4;
    private static final int    SORT_CATEGORY_MARGIN_HEIGHT = 12;
    private static final int    SORT_CATEGORY_BUTTON_LEFT   = 26;
    private static final int    SORT_CATEGORY_BUTTON_TOP    = 230;
    private static final int    RELEASE_BTN_RX              = 16;
    private static final int    RELEASE_BTN_BY              = 12;

    // ボタンは4個ずつ1行に並べる。
    private static final SortButtonData[] SORT_BUTTON_DATA_TBL = {
        // 人物
        new SortButtonData( R.id.level,         0 ),
        new SortButtonData( R.id.rarity,        5 ),
        new SortButtonData( R.id.name_button,   14 ),
        new SortButtonData( R.id.influence,     6 ),
        new SortButtonData( R.id.army_count,    1 ),
        new SortButtonData( R.id.attack,        2 ),
        new SortButtonData( R.id.defense,       17 ),
        new SortButtonData( R.id.luck,          18 ),
        new SortButtonData( R.id.cost,          3 ),
        new SortButtonData( R.id.army_type,     4 ),
        new SortButtonData( R.id.agri,          9 ),
        new SortButtonData( R.id.comm,          10 ),
        new SortButtonData( R.id.indu,          11 ),
        new SortButtonData( R.id.def,           8 ),
        new SortButtonData( R.id.anti_jamming_skill , 13 ),
        new SortButtonData( R.id.anti_jamming_strategy, 12 ),
        new SortButtonData( R.id.skill_level,   15 ),
        new SortButtonData( R.id.favorite,      16 ),
        new SortButtonData( R.id.get,           7 ),
        new SortButtonData( R.id.comp_exp,      19 ),
        new SortButtonData( R.id.price,         20 ),
        new SortButtonData( R.id.soul_point,    21 ),
        new SortButtonData( R.id.equipment,     22 ),
        null,
        null
    };

    /**
     * Positions the four window corners, the filter scroll area and the window itself, applied in
     * a single LayoutUtil call during view creation.
     */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
        new LayoutUtil.LayoutParam( R.id.window_lt,      64,  64,   0,   0,   0,    0),
        new LayoutUtil.LayoutParam( R.id.window_rt,      64,  64,   0,   0,   0,    0),
        new LayoutUtil.LayoutParam( R.id.window_lb,      64,  64,   0,   0,   0,    0),
        new LayoutUtil.LayoutParam( R.id.window_rb,      64,  64,   0,   0,   0,    0),
        new LayoutUtil.LayoutParam( R.id.filter_scroll, -1, -1, 0, 120, 0, 130 ),
        new LayoutUtil.LayoutParam( R.id.window,        -1,  1300,   0,   0,   0,    0),
    };

    /**
     * The window receives this same object through setSortData, so the clear done by releaseTap is
     * the state it draws after invalidate. Nothing reaches UserManager until submitTap.
     */
    private final SortData mSortData = new SortData();
    private MyScrollView mFilterScroll;
    private CharacterSortFilterWindow mWindow;

    private boolean mbSort;     // true:ソートを選択している。
    private boolean mbReverse;  // true:逆順。
    /**
     * mSortMode holds the mode number of the chosen sort key. mSortBtnId holds the view id of its
     * highlighted button and stays 0 if no table entry matches the stored mode.
     */
    private int mSortMode;
    private int mSortBtnId;

    public static final int     KIND_CITY      = 0;
    public static final int     KIND_CHARACTER = 1;

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater
                           , ViewGroup container
                           , Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_character_sort_filter, container, false);
        view.setId(ViewIds.FRAGMENT_SORT_FILTER_VIEW_ID);
        setViewId(ViewIds.FRAGMENT_SORT_FILTER_VIEW_ID);
        view.setClickable(true);
        view.setEnabled(true);

        UserManager userManager = UserManager.getInstance();

        // This fills mSortData with the stored catalog settings. The three fields below are
        // working values that taps change; only submitTap writes them back.
        userManager.getCatalogSortData(mSortData);

        mbSort    = mSortData.isShowSortMenu();
        mbReverse = mSortData.isReverseOrder();
        mSortMode = mSortData.getSortMode();

        LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

        mWindow = (CharacterSortFilterWindow)view.findViewById(R.id.window);
        mWindow.setSortData(mSortData);

        int width;
        int height;

        // 提出ボタン
        MyButton submit_button = (MyButton)view.findViewById(R.id.submit_button);
        mButtons.add(submit_button);
        width = 372;
        height = 98;
        setLayoutParams(submit_button, width, height, 0, 0, 0, 20);

        // 解除ボタン
        MyButton releaseBtn = (MyButton)view.findViewById(R.id.release_button);
        mButtons.add(releaseBtn);
        width = 108;
        height = 108;
        setLayoutParams(releaseBtn, width, height, 0, 0,  RELEASE_BTN_RX, RELEASE_BTN_BY);

        MyButton sort_btn = (MyButton)view.findViewById(R.id.sort_btn);
        LayoutUtil.setLayoutParams(sort_btn, SORT_BUTTON_WIDTH, SORT_BUTTON_HEIGHT, 87, 41, 0, 0, null);
        mButtons.add(sort_btn);

        MyButton filter_btn = (MyButton)view.findViewById(R.id.filter_btn);
        LayoutUtil.setLayoutParams(filter_btn, SORT_BUTTON_WIDTH, SORT_BUTTON_HEIGHT, 317, 41, 0, 0, null);
        mButtons.add(filter_btn);

        MyButton up_down_btn = (MyButton)view.findViewById(R.id.up_down_btn);
        LayoutUtil.setLayoutParams(up_down_btn, UP_DOWN_WIDTH, UP_DOWN_HEIGHT, 0, UP_DOWN_BUTTON_TY, UP_DOWN_BUTTON_RX, 0, null);
        setUpDownText(up_down_btn);
        mButtons.add(up_down_btn);

        // Lays the non-null table entries out four per row. Every fourth entry resets x to 26 and
        // moves y down by 92; the others step x by 148. Index 5, for example, lands at x 174, y
        // 322, and the 23 entries fill six rows, the last at y 690. Null entries are skipped
        // before index advances, so they leave no gap.
        int current_x = SORT_CATEGORY_BUTTON_LEFT;
        int current_y = SORT_CATEGORY_BUTTON_TOP;
        int index = 0;
        for (SortButtonData data : SORT_BUTTON_DATA_TBL) {
            if (null == data) {
                continue;
            }
            if (0 == index % 4) {
                current_x = SORT_CATEGORY_BUTTON_LEFT;
                if (0 != index) {
                    current_y += SORT_CATEGORY_BUTTON_HEIGHT + SORT_CATEGORY_MARGIN_HEIGHT;
                }
            } else {
                current_x += SORT_CATEGORY_BUTTON_WIDTH + SORT_CATEGORY_MARGIN_WIDTH;
            }
            // An id missing from the layout gives null and no button, but index still advances, so
            // that grid slot stays empty.
            MyButton btn = (MyButton)view.findViewById(data.getRes_id());
            if (null != btn) {
                LayoutUtil.setLayoutParams(btn, SORT_CATEGORY_BUTTON_WIDTH, SORT_CATEGORY_BUTTON_HEIGHT, current_x, current_y, 0, 0, null);

                // The button whose mode matches the stored mode is highlighted and remembered, so
                // sortBtnTap can reset it later.
                if (mSortMode == data.getMode()) {
                    mSortBtnId = data.getRes_id();
                    btn.setBackgroundResource(R.drawable.bt_sort_menu01_b);
                    btn.setTextColor(SELECTED_TEXT_COLOR);
                }
                mButtons.add(btn);
            }
            ++index;
        }

        MyScrollView scroll = (MyScrollView)view.findViewById(R.id.filter_scroll);
        mFilterScroll = scroll;
        mFilterScroll.setScrollPositionY(mSortData.getFilterScrollY());
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);

        // タップした時と逆にセットする。
        mbSort = !mbSort;
        // Each panel switch acts only when the flag holds the opposite value. With the flag
        // inverted above, a stored sort panel arrives here as false and sortChangeBtnTap sets it
        // back to true; a stored filter panel arrives as true and filterChangeBtnTap clears it.
        // Either way the stored panel is shown and the flag ends at its stored value.
        if (mbSort) {
            filterChangeBtnTap();
        } else {
            sortChangeBtnTap();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home button is hidden on each resume and restored only in onDestroy, not in onPause.
        hideHomeButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view; releaseTap checks for null before using it.
        mWindow = null;
    }

    @Override
    public void onDestroy() {
        returnHomeButton();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public String getFragmentTag(){
        return TAG;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sort_btn:
                sortChangeBtnTap();
                break;
            case R.id.filter_btn:
                filterChangeBtnTap();
                break;
            case R.id.up_down_btn:
                upDownTap(id);
                break;
            case R.id.submit_button:
                submitTap();
                break;
            case R.id.release_button:
                releaseTap();
                break;
            // Any other id is treated as a sort key button, and it is handled only while the sort
            // panel is showing.
            default:
                // ソートボタン
                if (mbSort) {
                    sortBtnTap(id);
                }
                break;
        }
    }

    /**
     * ソートウィンドウを表示する。
     */
    private void sortChangeBtnTap() {
        // まだ表示されていない場合のみ
        if (!mbSort) {
            mbSort = true;
            // The release button is hidden after showButtons, so the sort panel shows everything
            // except the filter clear.
            mButtons.showButtons();
            mWindow.setSort(true);
            mFilterScroll.setVisibility(View.INVISIBLE);
            mFilterScroll.setEnabled(false);
            mFilterScroll.setClickable(false);
            MyButton sort_btn = (MyButton)mButtons.getButton(R.id.sort_btn);
            sort_btn.setBackgroundResource(R.drawable.bt_switch_sort_b);
            MyButton filter_btn = (MyButton)mButtons.getButton(R.id.filter_btn);
            filter_btn.setBackgroundResource(R.drawable.bt_switch_filter_a);
            mButtons.hideButtons(R.id.release_button);
        }
    }

    /**
     * フィルターウィンドウを表示する。
     */
    private void filterChangeBtnTap() {
        // まだ表示されていない場合のみ
        if (mbSort) {
            mbSort = false;
            // Hiding all buttons and then re-showing these ids by name, plus the release button
            // below, keeps the sort key and direction buttons out of the filter panel.
            mButtons.hideButtons();
            mButtons.setVisible(R.id.sort_btn);
            mButtons.setVisible(R.id.filter_btn);
            mButtons.setVisible(R.id.submit_button);

            mWindow.setSort(false);
            mFilterScroll.setVisibility(View.VISIBLE);
            mFilterScroll.setEnabled(true);
            mFilterScroll.setClickable(true);
            MyButton sort_btn = (MyButton)mButtons.getButton(R.id.sort_btn);
            sort_btn.setBackgroundResource(R.drawable.bt_switch_sort_a);
            MyButton filter_btn = (MyButton)mButtons.getButton(R.id.filter_btn);
            filter_btn.setBackgroundResource(R.drawable.bt_switch_filter_b);
            mButtons.setVisible(R.id.release_button);
        }
    }

    /**
     * ソートボタンタップ時の処理。
     */
    private void sortBtnTap(int id) {
        // 選択したボタン
        MyButton btn = (MyButton)mButtons.getButton(id);
        // Highlights the tapped button, then takes its mode from the matching table entry; if no
        // entry matches, mSortMode keeps its old value.
        btn.setBackgroundResource(R.drawable.bt_sort_menu01_b);
        btn.setTextColor(SELECTED_TEXT_COLOR);
        for (SortButtonData data : SORT_BUTTON_DATA_TBL) {
            if (null == data) {
                continue;
            }
            if (data.getRes_id() == id) {
                mSortMode = data.getMode();
            }
        }
        // 選択状態のボタンを戻す。
        if (0 != mSortBtnId && mSortBtnId != id) {
            MyButton btn1 = (MyButton)mButtons.getButton(mSortBtnId);
            if (null != btn1) {
                btn1.setBackgroundResource(R.drawable.bt_sort_menu01_a);
                btn1.setTextColor(0xFF000000);
            }
        }
        // Stored last so the next tap can reset this button.
        mSortBtnId = id;
    }

    private void upDownTap(int id) {
        // Only flips the working flag and its label; the direction is stored by submitTap alone.
        mbReverse = !mbReverse;
        MyButton btn = (MyButton)mButtons.getButton(id);
        setUpDownText(btn);
    }

    /**
     * Picks one of two fixed labels from mbReverse. It is called at creation and after each flip,
     * so the label always matches the flag.
     */
    private void setUpDownText(MyButton button) {
        if (mbReverse) {
            button.setText("\u9006\u9806\u25b2");
        } else {
            button.setText("\u6b63\u9806\u25bc");
        }
    }

    private void submitTap() {
        UserManager userManager = UserManager.getInstance();
        // The panel on show, the direction, the chosen mode and the filter scroll position are all
        // saved, so reopening restores the same view.
        mSortData.setIsShowSortMenu(mbSort);
        mSortData.setIsReverseOrder(mbReverse);
        mSortData.setSortMode(mSortMode);
        mSortData.setFilterScrollY(mFilterScroll.getScrollPositionY());
        userManager.setCatalogSortData(mSortData);
        // getArguments must not be null here, so this fragment has to be created with an arguments
        // Bundle.
        Bundle data = getArguments();
        data.putBoolean(BUNDLE_KEY_REQUEST_UPDATE_SORT, true);

        FragmentManager fragmentManager = getFragmentManager();
        // Popping the back stack closes this fragment once the settings are saved.
        fragmentManager.popBackStack();
    }

    private void releaseTap() {
        // Clears the filter flags only in the working SortData and redraws the window. The cleared
        // state is kept only if submit follows.
        mSortData.clearFilterFlag();
        if (null != mWindow) {
            mWindow.invalidate();
        }
    }

    /**
     * Pairs a sort button view id with the mode number that button selects.
     */
    private static class SortButtonData {
        private final int res_id;
        private final int mode;

        public SortButtonData(int res_id, int mode) {
            this.res_id = res_id;
            this.mode = mode;
        }

        public int getRes_id() {
            return res_id;
        }

        public int getMode() {
            return mode;
        }
    }
}

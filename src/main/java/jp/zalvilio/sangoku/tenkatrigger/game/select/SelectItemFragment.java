/*
 * Shows a scrollable item picker for the selection mode stored in the fragment arguments and hands
 * the chosen item id back through UserManager. Its title bar, the ItemBamboo, slides into place, a
 * list of MasterItem rows fades in, and the process runs in reverse to close. onCreateView wires
 * the views and registers four animations, and resumeAction builds the list and starts the bar's
 * upward slide. The AnimationListener callbacks then chain bar-up, list-open, list-close and
 * bar-down, ending in back(). Item taps, the bar, the back key and the back callback all lead to
 * onBack, which starts the close chain. In the equip modes a sort button and a category filter
 * rebuild the list, ordering it by packed long sort keys that EquipItemArrayComparator compares
 * level by level.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemOptionBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.IItemIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * アイテムの選択
 * 
 */
public class SelectItemFragment extends MyListFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, Animation.AnimationListener, SelectItemSortMainDialog.Callbacks,
        MyFragment.KeyEventCallback {
    /**
     * Used as the view tag and the sort dialog's tag, and as the fragment tag in SORTIE mode only.
     */
    public static final String TAG = SelectItemFragment.class.getSimpleName();

    /**
     * Selection modes. value is the integer stored under "item_select_mode" in the arguments. type
     * is the item kind passed to MasterManager.getItems, UserProperty.getItems and the synthetic
     * cancel row.
     */
    public static enum Mode {
        COMPOSITION(1, 3),
        EVOLUTION(2, 4),
        EQUIPTION(3, 7),
        SORTIE(4, 5),
        ADMINISTRATION(5, 6),
        PVP_DEFENSE(6, 5),
        PVP_OFFENSE(7, 5),
        ADMIN_ITEM(8, 13),
        ADMIN_ITEM_USE(9, 14),
        COMMON(0, 1),

        EQUIPTION_SEARCH(101, 7);

        int value;
        int type;

        Mode(int val, int type) {
            this.value = val;
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        /**
         * Maps an argument value back to its mode. Any value with no case, including 0, falls back
         * to COMMON, so a missing argument still yields a usable mode. For example, 101 gives
         * EQUIPTION_SEARCH and 10 gives COMMON.
         */
        static public Mode getModeOfValue(int val) {
            Mode ret = Mode.COMMON;

            switch (val) {
                case 1:
                    ret = COMPOSITION;
                    break;
                case 2:
                    ret = EVOLUTION;
                    break;
                case 3:
                    ret = EQUIPTION;
                    break;
                case 4:
                    ret = SORTIE;
                    break;
                case 5:
                    ret = ADMINISTRATION;
                    break;
                case 6:
                    ret = PVP_DEFENSE;
                    break;
                case 7:
                    ret = PVP_OFFENSE;
                    break;
                case 8:
                    ret = ADMIN_ITEM;
                    break;
                case 9:
                    ret = ADMIN_ITEM_USE;
                    break;
                case 101:
                    ret = EQUIPTION_SEARCH;
                    break;
            }
            return ret;
        }
    }

    /**
     * The footer image and spacer are added to the list on every resume and removed on every
     * pause, so each is attached at most once at a time.
     */
    protected ImageView footer;
    protected Space space;
    protected ItemBamboo mBamboo;
    protected RelativeLayout mListContainer;

    /**
     * Registers this fragment as the list's item click listener in resumeAction and is released in
     * onPause.
     */
    private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

    /**
     * Holds the currently selected item id; the list adapter is given the same object.
     */
    protected IItemIds mIItemIds = Selects.getInstance();

    /**
     * Up to three sort levels for the equip modes. They are read from and written back to the
     * "item_select_sortmode" argument, and the field stays null in other modes.
     */
    private int mSortMode[];

    /**
     * The sort dialog last shown, kept so onBack can dismiss it while the list closes.
     */
    private DialogFragment mDialog;

    /**
     * True from the start of the bar-up or list-close animation until the end of the bar-up or
     * bar-down one. Back handling is skipped while it is set.
     */
    protected boolean inAnimate;

    /**
     * Whether the list is shown or opening. It is a fragment field, so it outlives view
     * recreation, and a resume while already open skips the opening slide.
     */
    protected boolean isOpen;
    /**
     * Passed to the adapter as its need-bill count. It is 1 normally, and 2 when a continued run
     * is resumed or the sortie speed id is 4.
     */
    protected int need_bill_cnt;

    /**
     * Top margin of the bar in design units. The slide animations move the bar between this value
     * and bamboo_anim_start_y.
     */
    public static final int BAMBOO_MARGIN_TOP = 149;
    /**
     * Design-to-pixel factor applied to every hard-coded height and offset here.
     */
    protected final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();
    protected static final int SPACE_HEIGHT = 148;
    protected static final boolean ENABLE_SELECT_AND_CLOSE = true;
    /**
     * Per-mode start y of the bar in design units; it stays 0 for modes without a case in
     * onCreateView.
     */
    protected int bamboo_anim_start_y = 0;

    /**
     * One comparator per fragment. It reads the keys that setSortKey writes into each MasterItem
     * just before sorting.
     */
    private final EquipItemArrayComparator mSortComparator = new EquipItemArrayComparator();

    /**
     * Category filter bar, set only in the equip modes. When it is null, createItemList skips
     * filtering.
     */
    private ItemOptionBamboo mOption;

    private static final int VIEW_ID = 16;
    private static final int LAYOUT_ID = R.layout.fragment_select_item;
    /**
     * Kept false, so both need_bill_cnt ternaries choose 2.
     */
    private static final boolean IS_ITEM_TEST = false;
    private static final boolean IS_LOG = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, nothing is inflated and null is returned.
        View result = null;

        if (container != null) {
            result = inflater.inflate(LAYOUT_ID, container, false);
            result.setId(VIEW_ID);
            result.setTag(TAG);

            ImageView bg = (ImageView) result.findViewById(R.id.bg);
            // Consumes every touch on the background so taps do not reach views beneath the
            // picker.
            bg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            RelativeLayout list_container = (RelativeLayout) result.findViewById(R.id.list_container);
            setLayoutParams(list_container, 600, -1, 0, -5, 0, 0);
            mListContainer = list_container;

            mBamboo = (ItemBamboo) result.findViewById(R.id.bamboo);
            setLayoutParams(mBamboo, 612, 100, 0, BAMBOO_MARGIN_TOP, 0, 0);
            // The bar joins mButtons so the shared click and touch listeners set at the end reach
            // it.
            mButtons.add(mBamboo);

            Context context = getActivity().getApplicationContext();
            footer = new ImageView(context);
            footer.setAdjustViewBounds(true);
            footer.setScaleType(ImageView.ScaleType.FIT_XY);

            // The spacer is 148 design units tall; at a display scale of 1.5 that is round(222.0)
            // = 222 pixels.
            int height = Math.round(SPACE_HEIGHT * DISPLAY_SCALE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);

            space = new Space(context);
            space.setLayoutParams(params);

            // Animations are registered under ids so onAnimationStart and onAnimationEnd can tell
            // through mAnimations.isEqual which one fired.
            Animation open_list = AnimationUtils.loadAnimation(context, R.anim.anim_list_open);
            open_list.setAnimationListener(this);
            mAnimations.addAnimation(R.anim.anim_list_open, open_list);

            Animation close_list = AnimationUtils.loadAnimation(context, R.anim.anim_list_close);
            close_list.setAnimationListener(this);
            mAnimations.addAnimation(R.anim.anim_list_close, close_list);

            // Modes without a case below, such as EVOLUTION or COMMON, leave the title null.
            Mode mode = Mode.getModeOfValue(getArguments().getInt("item_select_mode"));
            String title = null;
            Resources res = context.getResources();

            switch (mode) {
                case COMPOSITION:
                    title = res.getString(R.string.composition_select_item_title);
                    break;
                case EQUIPTION:
                    title = res.getString(R.string.equip_select_item_title);
                    break;
                case SORTIE:
                    title = res.getString(R.string.sortie_select_item_title);
                    break;
                case ADMINISTRATION:
                    title = res.getString(R.string.administration_select_item);
                    break;
                case EQUIPTION_SEARCH:
                    title = res.getString(R.string.equip_search_item_title);
                    break;
            }
            mBamboo.setTitle(title);

            // Start positions differ per mode, and modes with no case keep 0.
            switch (mode) {
                case COMPOSITION:
                    bamboo_anim_start_y = 681;
                    break;
                case EQUIPTION:
                    bamboo_anim_start_y = 520;
                    break;
                case SORTIE:
                    bamboo_anim_start_y = 694;
                    break;
                case ADMINISTRATION:
                    bamboo_anim_start_y = 214;
                    break;
                case PVP_DEFENSE:
                case PVP_OFFENSE:
                    bamboo_anim_start_y = 684;
                    break;
                case EQUIPTION_SEARCH:
                    bamboo_anim_start_y = 217;
                    break;
            }

            // The slide distance is (start y - 149) scaled. For COMPOSITION at scale 1.5 this is
            // (681 - 149) * 1.5 = 798 pixels. A mode left at 0 gives round(-149 * scale).
            Animation trans_anim_up_1 = GameAnimationUtils.getVerticalTransAnimation(Math
                    .round((bamboo_anim_start_y - BAMBOO_MARGIN_TOP) * DISPLAY_SCALE), 160);
            // Fill-after keeps the bar where each slide ends until the next animation replaces it.
            trans_anim_up_1.setFillAfter(true);
            trans_anim_up_1.setAnimationListener(this);
            mAnimations.addAnimation(R.id.anim_vertical_transe_up_1, trans_anim_up_1);

            Animation trans_anim_down_1 = GameAnimationUtils.getVerticalTransBackAnimation(Math
                    .round((bamboo_anim_start_y - BAMBOO_MARGIN_TOP) * DISPLAY_SCALE), 160);
            trans_anim_down_1.setFillAfter(true);
            trans_anim_down_1.setAnimationListener(this);
            mAnimations.addAnimation(R.id.anim_vertical_transe_down_1, trans_anim_down_1);

            // Default count, raised to 2 below for a continued run or sortie speed id 4.
            need_bill_cnt = 1;

            boolean is_continue = false;
            Bundle b = getArguments();

            // A true "is_continue" forces 2. The next check re-reads the same flag, so whenever
            // the key exists is_continue ends equal to the stored boolean.
            if (b.containsKey("is_continue")
                    && b.getBoolean("is_continue")) {
                need_bill_cnt = (!IS_ITEM_TEST ? 2 : need_bill_cnt);
                is_continue = true;
            }

            if (b.containsKey("is_continue")) {
                is_continue = b.getBoolean("is_continue");
            }

            // Only a run that is not continued consults the sortie speed, and id 4 also gives 2.
            if (!is_continue) {
                int sortie_spped = UserManager.getInstance().getArgsSortieSpeedId();

                if (sortie_spped == 4) {
                    need_bill_cnt = (!IS_ITEM_TEST ? 2 : need_bill_cnt);
                }
            }

            // Only the two equip modes get the sort button and the category filter bar. Other
            // modes leave mOption null and mSortMode unset.
            switch (mode) {
                case EQUIPTION:
                case EQUIPTION_SEARCH:
                    NoticeButton sortButton = (NoticeButton) result.findViewById(R.id.sortButton);
                    setLayoutParams(sortButton, 166, 64, 0, 26, 26, 0);
                    sortButton.setEnabled(true);
                    sortButton.setVisibility(View.VISIBLE);
                    mButtons.add(sortButton);

                    ItemOptionBamboo option = (ItemOptionBamboo) result.findViewById(R.id.option);
                    setLayoutParams(option, 612, 112);
                    option.setVisibility(View.VISIBLE);
                    // Each filter change rebuilds the list rows in place.
                    option.setCallback(new ItemOptionBamboo.Callback() {
                        @Override
                        public void update() {
                            refleshListItem();
                        }
                    });

                    int filter_flag = 0;

                    // The filter and sort levels come from arguments that saveOption wrote when
                    // the list last closed, so reopening keeps the user's choices. The filter
                    // defaults to 0.
                    Bundle args = getArguments();
                    if (args != null) {
                        filter_flag = args.getInt("item_select_filter", 0);
                        mSortMode = args.getIntArray("item_select_sortmode");
                    }

                    sortButton.setText(SelectItemSortDialog.getModeName(mSortMode));

                    option.setEnableCategoryFlag(filter_flag);
                    mOption = option;
                    break;
            }

            // Set after every button has been added, so each one gets the listeners.
            mButtons.setOnClickListener(this);
            mButtons.setOnTouchListener(this);
        }
        return result;
    }

    /**
     * Rebuilds the rows in the current adapter from createItemList and notifies it. Any exception,
     * for example before resumeAction has set an adapter, is caught and printed.
     */
    private void refleshListItem() {
        try {
            ItemListAdapter adapter = (ItemListAdapter) getListAdapter();
            adapter.clear();

            ArrayList<MasterItem> item_list = createItemList();

            for (MasterItem mi : item_list) {
                adapter.add(mi);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns list input on or off. onBack disables it as soon as closing starts, so no row can be
     * tapped during the close.
     */
    private void setListView(boolean is_enable) {
        ListView lv = getListView();
        lv.setEnabled(is_enable);
        lv.setClickable(is_enable);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeAction();
    }

    /**
     * Runs on every resume. It re-enables the buttons, restores the selection, attaches the
     * footers and builds a fresh adapter. It then restores the scroll position and, on the first
     * open, starts the bar-up slide that leads to the list opening.
     */
    protected void resumeAction() {
        Context context = getActivity().getApplicationContext();
        UserManager userMan = UserManager.getInstance();

        mButtons.setEnabled(true);

        ListView list_view = getListView();
        myListenerAdapter.setOnItemClickListener(list_view, this);

        int height = 0;

        Bundle args = getArguments();
        int value = args.getInt("item_select_mode");
        Mode mode = Mode.getModeOfValue(value);

        // The administration footer is 96 design units tall and the others 42; at scale 2.0 that
        // is 192 or 84 pixels.
        switch (mode) {
            case ADMINISTRATION:
                height = Math.round(96 * DISPLAY_SCALE);
                footer.setImageResource(R.drawable.table_menu01_u03);
                break;
            default:
                height = Math.round(42 * DISPLAY_SCALE);
                footer.setImageResource(R.drawable.senkyo_bamboo_under);
                break;
        }

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);

        footer.setLayoutParams(params);

        int item_id;

        // The search mode keeps its own selected id in UserManager, separate from the other modes,
        // and onSubmitButtonClick writes to the matching slot.
        switch (mode) {
            case EQUIPTION_SEARCH:
                item_id = userMan.getArgsEquipFilterItemId();
                break;
            default:
                item_id = userMan.getArgsItemId();
                break;
        }
        // The shared holder is set before the adapter, which receives the same holder, is created.
        mIItemIds.setSelectedItemId(item_id);

        MasterManager masMan = MasterManager.getInstance();
        MasterItem mi = masMan.getItem(item_id);
        mBamboo.setMode(mode);
        mBamboo.setItem(mi);
        mBamboo.invalidate();

        // Footers are added before setListAdapter and removed in onPause; without that removal
        // each resume would add another pair.
        list_view.addFooterView(footer, null, false);
        list_view.addFooterView(space, null, false);

        ArrayList<MasterItem> item_list = createItemList();
        ItemListAdapter adapter = new ItemListAdapter(context, item_list, mIItemIds);

        // Only the equip modes change the adapter mode; the others keep its default.
        switch (mode) {
            case EQUIPTION:
                adapter.setMode(ItemListAdapter.Mode.EQUIPMENT);
                break;
            case EQUIPTION_SEARCH:
                adapter.setMode(ItemListAdapter.Mode.EQUIPMENT_SEARCH);
                break;
        }
        adapter.setNeedBillCount(need_bill_cnt);

        setListAdapter(adapter);

        attachKeyEventCallBack();

        // A position of 0 with offset 0 is treated as nothing saved. In that case a list that is
        // already open is repositioned by setListPosition instead.
        int scrollPos = userMan.getItemScrollY();
        int offset = userMan.getItemOffset();

        if (scrollPos == 0 && offset == 0) {
            if (isOpen) {
                setListPosition();
            }
        } else {
            list_view.setSelectionFromTop(scrollPos, offset);
        }

        // On the first opening the list container stays hidden while the bar slides up, and
        // onAnimationEnd later shows it and opens the list. A resume while already open shows the
        // container at once.
        if (!isOpen) {
            startViewAnimation(mBamboo, mAnimations.getAnimation(R.id.anim_vertical_transe_up_1));
            isOpen = true;
            setListView(true);
            mListContainer.setVisibility(View.INVISIBLE);
        } else {
            mListContainer.setVisibility(View.VISIBLE);
        }

        setTutorial();
    }

    /**
     * Builds rows in display order: a cancel row (except in ADMIN_ITEM), then a billing section
     * for COMPOSITION, SORTIE and PVP_OFFENSE, then the mode's own items. Finally, when the filter
     * bar exists, only rows whose category it enables are kept.
     */
    private final ArrayList<MasterItem> createItemList() {
        MasterManager masMan = MasterManager.getInstance();
        UserProperty user_pro = UserManager.getInstance().getUserProperty();

        Bundle args = getArguments();

        int value = args.getInt("item_select_mode");
        Mode mode = Mode.getModeOfValue(value);
        int type = mode.getType();
        ArrayList<MasterItem> item_list = new ArrayList<MasterItem>();

        switch (mode) {
            case ADMIN_ITEM:
                break;
            default:
                item_list.add(getCancellation(type));
                break;
        }

        ArrayList<MasterItem> billing_items = null;
        int separatorType = 0;

        switch (mode) {
            case COMPOSITION:
                billing_items = masMan.getItems(12);
                separatorType = 3;
                break;
            case SORTIE:
            case PVP_OFFENSE:
                billing_items = masMan.getItems(8);
                separatorType = 5;
                break;
        }

        // The separator is added only when at least one billing item exists, so an empty section
        // shows no header.
        if (billing_items != null && !billing_items.isEmpty()) {
            item_list.add(getSeparator(separatorType));

            // PvP offense keeps only items marked valid for PvP.
            switch (mode) {
                case PVP_OFFENSE:
                    for (MasterItem mi : billing_items) {
                        if (mi.isPvpValid()) {
                            item_list.add(mi);
                        }
                    }
                    break;
                default:
                    item_list.addAll(billing_items);
                    break;
            }
        }

        switch (mode) {
            case COMPOSITION:
                item_list.add(getSeparator(11));
                ArrayList<MasterItem> mi_list = new ArrayList<MasterItem>();

                mi_list.addAll(masMan.getItems(type));
                Collections.sort(mi_list, MasterItem.getItemComparator());
                item_list.addAll(mi_list);
                break;
            // Lists the master items behind the user's owned items of this mode's type, skipping
            // any with no master entry, ordered by the current sort levels.
            case EQUIPTION:
                ArrayList<UserItem> ui_list = user_pro.getItems(type);
                ArrayList<MasterItem> temp_mi_list = new ArrayList<MasterItem>();

                for (UserItem ui : ui_list) {
                    MasterItem mit = ui.getItem();
                    if (mit != null) {
                        temp_mi_list.add(mit);
                    }
                }
                setSort(mSortMode, temp_mi_list);
                item_list.addAll(temp_mi_list);
                break;
            // Owned items of kind 11 with a count above zero are merged with master items of the
            // mode's type, then sorted together by MasterItem's item comparator.
            case SORTIE:
            case PVP_OFFENSE:
                item_list.add(getSeparator(11));
                mi_list = new ArrayList<MasterItem>();
                ui_list = user_pro.getItems(11);
                for (UserItem ui : ui_list) {
                    if (ui.getItem_count() > 0) {
                        MasterItem mit = ui.getItem();
                        if (mit != null) {
                            mi_list.add(mit);
                        }
                    }
                }
                mi_list.addAll(masMan.getItems(type));
                Collections.sort(mi_list, MasterItem.getItemComparator());

                switch (mode) {
                    case PVP_OFFENSE:
                        for (MasterItem mi : mi_list) {
                            if (mi.isPvpValid()) {
                                item_list.add(mi);
                            }
                        }
                        break;
                    default:
                        item_list.addAll(mi_list);
                        break;
                }
                break;
            // Collects the distinct ids equipped by any character, in first-seen order. For
            // example, characters equipping [5, 7] and [7, 9] yield 5, 7, 9.
            case EQUIPTION_SEARCH:
                temp_mi_list = new ArrayList<MasterItem>();
                ArrayList<Integer> item_ids = new ArrayList<Integer>();
                SparseArray<UserCharacter> uc_array = user_pro.getCharacters();
                int size = uc_array.size();

                for (int i = 0; i < size; i++) {
                    UserCharacter uc = uc_array.valueAt(i);
                    ArrayList<Integer> equips = uc.getEquip_item_ids();
                    for (int item_id : equips) {
                        if (!item_ids.contains(item_id)) {
                            item_ids.add(item_id);
                        }
                    }
                }

                for (int item_id : item_ids) {
                    MasterItem mit = masMan.getItem(item_id);
                    if (mit != null) {
                        temp_mi_list.add(mit);
                    }
                }

                setSort(mSortMode, temp_mi_list);
                item_list.addAll(temp_mi_list);
                break;
            // Other modes list master items of the mode's type in the order MasterManager returns
            // them.
            default:
                item_list.addAll(masMan.getItems(type));
                break;
        }

        // The filter runs over every row built above, including the cancel and separator rows.
        // Each row is kept only if isEnableCategory accepts its category id.
        ItemOptionBamboo opt = mOption;
        if (opt != null) {
            ArrayList<MasterItem> filterd_list = new ArrayList<MasterItem>();

            for (MasterItem mi : item_list) {
                if (opt.isEnableCategory(mi.getItem_category_id())) {
                    filterd_list.add(mi);
                }
            }
            item_list.clear();
            item_list.addAll(filterd_list);

            return item_list;
        } else {
            return item_list;
        }
    }

    /**
     * Undoes what resumeAction set up: it releases the click listener, removes both footers, saves
     * the list position and detaches the key callback, so the next resume can add them again
     * without duplicates.
     */
    @Override
    public void onPause() {
        super.onPause();
        myListenerAdapter.release();

        ListView list_view = getListView();
        list_view.removeFooterView(footer);
        list_view.removeFooterView(space);

        saveListPosition();

        detachKeyEventCallBack();
    }

    /**
     * Only a MyActivity receives this fragment as its key callback; other activities are left
     * alone.
     */
    protected void attachKeyEventCallBack() {
        Activity act = getActivity();
        if (act != null && act instanceof MyActivity) {
            MyActivity activity = (MyActivity) act;
            activity.setKeyEventCallback(this);
        }
    }

    protected void detachKeyEventCallBack() {
        Activity act = getActivity();
        if (act != null && act instanceof MyActivity) {
            MyActivity activity = (MyActivity) act;
            activity.removeKeyEventCallback();
        }
    }

    /**
     * Stores the first visible row and its top offset in UserManager for the next resumeAction. If
     * the list has no child the call throws, and the exception is only printed.
     */
    @Override
    public void onDestroyView() {
        try {
            ListView lv = getListView();
            if (lv != null) {
                UserManager userManager = UserManager.getInstance();
                userManager.setItemScrollY(lv.getFirstVisiblePosition(), lv.getChildAt(0).getTop());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();

        // Stops the bar and drops the view references. onCreateView must run again before
        // resumeAction uses them.
        if (mBamboo != null) {
            mBamboo.stop();
            mBamboo = null;
        }
        footer = null;
        space = null;
        mListContainer = null;
        mOption = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * SORTIE mode uses the class TAG; every other mode uses the superclass tag.
     */
    @Override
    public String getFragmentTag() {
        String tag = null;

        int value = getArguments().getInt("item_select_mode");
        Mode mode = Mode.getModeOfValue(value);

        switch (mode) {
            case SORTIE:
                tag = TAG;
                break;
            default:
                tag = super.getFragmentTag();
                break;
        }

        return tag;
    }

    /**
     * Clicks are ignored unless the list is open. The bar closes the list, and the sort button
     * opens the sort dialog with this fragment as its target.
     */
    @Override
    public void onClick(View v) {
        if (isOpen) {
            switch (v.getId()) {
                case R.id.bamboo:
                    onBack();
                    break;
                default:
                    if (v.getId() == R.id.sortButton) {
                        FragmentManager fm = getFragmentManager();

                        SelectItemSortMainDialog.Builder b = new SelectItemSortMainDialog.Builder();
                        b.setMode(mSortMode);
                        b.setTargetFragment(this, 0);
                        DialogFragment df = b.create();
                        MyDialogCreator.showDialogFragment(fm, df, TAG);
                        // Remembered so onBack can dismiss it.
                        mDialog = df;
                    }
                    break;
            }
        }
    }

    /**
     * Moves the chosen id out of the shared holder, which is reset to 0, into the UserManager slot
     * for this mode, then starts closing.
     */
    private void onSubmitButtonClick() {
        int item_id = mIItemIds.getSelectedItemId();

        mIItemIds.setSelectedItemId(0);

        UserManager user_man = UserManager.getInstance();

        int value = getArguments().getInt("item_select_mode");
        Mode mode = Mode.getModeOfValue(value);

        switch (mode) {
            case EQUIPTION_SEARCH:
                user_man.setArgsEquipFilterItemId(item_id);
                break;
            default:
                user_man.setArgsItemId(item_id);
                break;
        }

        onBack();
    }

    /**
     * Starts the close chain only while resumed: the list-close animation, then the bar-down slide
     * and saveOption, and finally back(). isOpen and list input are cleared at once so clicks and
     * taps stop during the animation.
     */
    private void onBack() {
        if (isResumed()) {
            startViewAnimation(getListView(), mAnimations.getAnimation(R.anim.anim_list_close));
            isOpen = false;
            setListView(false);

            // The field is cleared before dismissing, so a later onBack does not dismiss the same
            // dialog again.
            DialogFragment df = mDialog;
            mDialog = null;
            if (df != null) {
                df.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        TutorialManager tutoMan = TutorialManager.getInstance();

        // Ignored during tutorial 710 and for views that are not item rows, such as the footers.
        if (tutoMan.getIndividualTutorialId() != TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM && view instanceof ItemListColumn) {
            ItemListColumn column = (ItemListColumn) view;
            int item_id = column.getItemId();

            UserManager userMan = UserManager.getInstance();

            // -2 is the id of the cancel row
            if (ItemListAdapter.ITEM_ID_CANCELLATION == item_id) {
                mIItemIds.setSelectedItemId(0);
                mBamboo.setItem(null);
            } else {
                // A row with no owned count can be chosen only if it is a billing item or the mode
                // is search; otherwise the tap does nothing.
                if (column.getItemCount() <= 0) {
                    int value = getArguments().getInt("item_select_mode");
                    boolean filter = (value == Mode.EQUIPTION_SEARCH.getValue());
                    MasterItem mi = MasterManager.getInstance().getItem(item_id);

                    if (!mi.isBilling() && !filter) {
                        return;
                    }

                    mBamboo.setItem(mi);
                } else {
                    UserItem item = userMan.getUserProperty().getItem(item_id);
                    mBamboo.setItem(item);
                }

                mIItemIds.setSelectedItemId(item_id);
            }

            // Redraws the bar and rows for the new selection before submitting, which resets the
            // holder and starts the close.
            mBamboo.invalidate();
            ItemListAdapter adapter2 = (ItemListAdapter) getListAdapter();
            adapter2.notifyDataSetChanged();

            onSubmitButtonClick();
        }
    }

    /**
     * Drives the animation chain and does nothing once the fragment is being removed. When the
     * bar-up slide ends, the list opens and the buttons are re-enabled. When the list-close
     * animation ends, the list hides, the bar slides down and the options are saved. When the
     * bar-down slide ends, the fragment exits.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!isRemoving()) {
            if (mAnimations.isEqual(animation, R.id.anim_vertical_transe_up_1)) {
                playSe(SoundManager.Se.OPEN_MENU_LITE);

                mBamboo.start();
                mListContainer.setVisibility(View.VISIBLE);

                View v = getListView();
                startViewAnimation(v, mAnimations.getAnimation(R.anim.anim_list_open));

                inAnimate = false;
                mButtons.setEnabled(true);
            } else if (mAnimations.isEqual(animation, R.anim.anim_list_close)) {
                mListContainer.setVisibility(View.INVISIBLE);
                startViewAnimation(mBamboo, mAnimations
                        .getAnimation(R.id.anim_vertical_transe_down_1));

                saveOption();
            } else if (mAnimations.isEqual(animation, R.id.anim_vertical_transe_down_1)) {
                mBamboo.setEnabled(true);
                inAnimate = false;
                exitFragment();
            }
        }
    }

    /**
     * Writes the current filter flag and sort levels back into the arguments, so onCreateView
     * restores them if the view is created again. The sort array is written even when null.
     */
    private void saveOption() {
        Bundle args = getArguments();

        if (args != null) {
            ItemOptionBamboo opt = mOption;

            if (opt != null) {
                int filterd_flag = opt.getFilterdCategoryFlag();
                args.putInt("item_select_filter", filterd_flag);
            }

            args.putIntArray("item_select_sortmode", mSortMode);
        }
    }

    private void exitFragment() {
        back();
    }

    /**
     * Skips a null view or a null animation.
     */
    private static final void startViewAnimation(View v, Animation anim) {
        if (v != null && anim != null) {
            v.startAnimation(anim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The bar-up start disables the buttons, and the list-close start disables the bar. Both set
     * inAnimate so back handling waits.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (!isRemoving()) {
            if (mAnimations.isEqual(animation, R.id.anim_vertical_transe_up_1)) {
                inAnimate = true;
                mButtons.setEnabled(false);
            } else if (mAnimations.isEqual(animation, R.anim.anim_list_close)) {
                mBamboo.setEnabled(false);
                mBamboo.start();

                inAnimate = true;
            }
        }
    }

    /**
     * A positive answer to "ask_purchase_ticket" leaves the fragment at once, without the close
     * animation. For any dialog MyDialogCreator does not handle, the buttons are re-enabled
     * whichever button was pressed.
     */
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        if (tag.equals("ask_purchase_ticket")) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                exitFragment();
            }
        }

        MyDialogCreator mdc = MyDialogCreator.getInstance();

        if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                mButtons.setEnabled(true);
            } else {
                mButtons.setEnabled(true);
            }
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
    }

    /**
     * Always reports the back press as handled, but closes only when resumed, attached and not
     * animating.
     */
    @Override
    public boolean onBackClicked() {
        if (isResumed() && !isDetached() && !inAnimate) {
            onBack();
        }
        return true;
    }

    /**
     * Returns false, leaving the home key to other handling.
     */
    @Override
    public boolean onHomeClicked(MyFragment.KeyEventEndCallback callback) {
        return false;
    }

    /**
     * While resumed and attached, the back key is always consumed. Closing happens on ACTION_DOWN
     * only, so one press starts one close, and never while animating.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        if (isResumed() && !isDetached()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // during tutorial 710 the back key is consumed without closing
                    int tutoType = TutorialManager.getInstance().getIndividualTutorialId();
                    if (tutoType != TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && !inAnimate) {
                            onBack();
                        }
                    }
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Synthetic row marked by ItemListAdapter.ITEM_ID_SEPARATOR; its kind is the separator type
     * passed by createItemList, such as 3, 5 or 11.
     */
    private MasterItem getSeparator(int kind) {
        MasterItem separator = new MasterItem();
        separator.setId(ItemListAdapter.ITEM_ID_SEPARATOR);
        separator.setKind(kind);

        return separator;
    }

    /**
     * Synthetic cancel row whose kind is the mode's type, for example 3 for COMPOSITION.
     */
    private MasterItem getCancellation(int kind) {
        MasterItem cancel = new MasterItem();
        cancel.setId(ItemListAdapter.ITEM_ID_CANCELLATION);
        cancel.setKind(kind);

        return cancel;
    }

    /**
     * Skipped while a "tutorial_dialog" fragment exists, so a resume behind that dialog does not
     * show it twice. Otherwise it gives TutorialManager the application context if it has none,
     * then shows tutorial 710 for this scene.
     */
    void setTutorial() {
        boolean is_dialog_shown = (getFragmentManager().findFragmentByTag(
                "tutorial_dialog") != null);

        if (!is_dialog_shown) {
            TutorialManager tutoMan = TutorialManager.getInstance();

            if (tutoMan.getContext() == null) {
                tutoMan.setContext(getActivity().getApplicationContext());
            }

            switch (tutoMan.getIndividualTutorialId()) {
                case TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM:
                    tutoMan.showIndivTutorial(this, IGameSceneId.GAME_SCENE_ID_SELECT_ITEM);
                    break;
            }
        }
    }

    /**
     * Relabels the sort button from the chosen levels and rebuilds the rows; the rebuild sorts by
     * mSortMode.
     */
    @Override
    public void onSortMainDialogClicked(int[] sort_mode) {
        NoticeButton btn = (NoticeButton) mButtons.getButton(R.id.sortButton);

        if (btn != null) {
            String name = SelectItemSortDialog.getModeName(sort_mode);
            btn.setText(name);
        }

        refleshListItem();
    }

    @Override
    public void onSortMainDialogCancelled(String tag, Bundle args) {
    }

    /**
     * A default mode sorts by EquipmentUtility's order comparator. Any other mode first writes
     * keys for each level into the items and then sorts with mSortComparator, so the keys are
     * always fresh when compared.
     */
    private final void setSort(int[] sort_mode, ArrayList<MasterItem> list) {
        int mode = SelectItemSortMainDialog.getSortMode(sort_mode);

        switch (mode) {
            case SelectItemSortDialog.SORT_MODE_DEFAULT:
                Collections.sort(list, EquipmentUtility.sEquipItemIdsOrderNumComparator);
                break;

            default:
                setSortKey(sort_mode, list);
                Collections.sort(list, mSortComparator);
                break;
        }
    }

    /**
     * 第1~第3ソート順を設定します
     * 
     * @param sort_mode
     *            ソートモード
     * @param items
     *            対象配列
     */
    public static final void setSortKey(int[] sort_mode, ArrayList<MasterItem> items) {
        // Each entry of sort_mode fills key slot 0, 1, 2 and so on of every item, and a null array
        // leaves the keys unchanged. For example, {ATTACK, COST, DEFAULT} puts attack in slot 0,
        // reversed cost in slot 1 and 0 in slot 2.
        if (sort_mode != null) {
            int index = 0;

            for (int mode : sort_mode) {
                short key_kind_tbl[];

                switch (mode) {
                    case SelectItemSortDialog.SORT_MODE_DEFAULT:
                        key_kind_tbl = SORT_KIND_DEFAULT_TBL;
                        break;
                    case SelectItemSortDialog.SORT_MODE_ATTACK:
                        key_kind_tbl = SORT_KIND_ATTACK_TBL;
                        break;
                    case SelectItemSortDialog.SORT_MODE_DEFENCE:
                        key_kind_tbl = SORT_KIND_DEFENCE_TBL;
                        break;
                    case SelectItemSortDialog.SORT_MODE_ARMY:
                        key_kind_tbl = SORT_KIND_ARMY_TBL;
                        break;
                    case SelectItemSortDialog.SORT_MODE_COST:
                        key_kind_tbl = SORT_KIND_COST_TBL;
                        break;
                    case SelectItemSortDialog.SORT_MODE_LUCK:
                        key_kind_tbl = SORT_KIND_LUCK_TBL;
                        break;
                    case SelectItemSortDialog.SORT_MODE_SPECIAL:
                        key_kind_tbl = SORT_KIND_SPECIAL_TBL;
                        break;
                    // Unknown modes, like the default one, get a null table and therefore key 0.
                    default:
                        key_kind_tbl = null;

                        break;
                }

                for (MasterItem mi : items) {

                    mi.setSort_key(index, getSortKey(mi, key_kind_tbl));
                }
                index++;
            }
        }
    }

    /**
     * キー順に基づいたためのキー値を返します
     * 
     * @param mi
     *            MasterItem
     * @param kind_tbl
     *            キー順ID配列
     * @return キー値
     */
    private static final long getSortKey(MasterItem mi, short kind_tbl[]) {
        long key = 0;

        // Each kind shifts the key left by its bit width and adds its value, so earlier kinds land
        // in higher bits. Every table here has one kind, so the key is that value alone; an attack
        // of 1200 gives (0 << 17) + 1200 = 1200.
        if (kind_tbl != null) {
            MasterEquipEffect mee = mi.getEquip_effect();

            for (short kind : kind_tbl) {

                switch (kind) {
                    case KEY_KIND_ORDER:
                        // 強制昇順ID
                        key = key << KEY_USE_BITS_ORDER;
                        key += mi.getOrder_num();
                        break;
                    case KEY_KIND_ATTACK:
                        // 攻撃力
                        key = key << KEY_USE_BITS_ATTACK;
                        key += mee.getAttack();
                        break;
                    case KEY_KIND_DEFENCE:
                        // 防御力
                        key = key << KEY_USE_BITS_DEFENCE;
                        key += mee.getDefense();
                        break;
                    case KEY_KIND_ARMY:
                        // 戦力
                        key = key << KEY_USE_BITS_ARMY;
                        key += mee.getHp();
                        break;
                    case KEY_KIND_COST:
                        // コスト
                        key = key << KEY_USE_BITS_COST;
                        // Cost is offset by 32768 and reversed within 16 bits, so a lower cost
                        // gives a larger key. Cost 10 gives 65535 - 32778 = 32757, and cost 20
                        // gives 32747.
                        key += createKeyValueRev(KEY_USE_BITS_COST, 32768 + mee.getCost_food());
                        break;
                    case KEY_KIND_LUCK:
                        // 武槍
                        key = key << KEY_USE_BITS_LUCK;
                        key += mee.getLuck();
                        break;
                    case KEY_KIND_SKILL_ID:
                        // 道具IDINDEX/道具ID
                        key = key << KEY_USE_BITS_SKILL_ID;
                        // A skill id of 0 keeps key 0, and any other id is reversed within 32
                        // bits. Id 5 gives 4294967290 and id 9 gives 4294967286, so with larger
                        // keys first, lower ids rank first and no skill ranks last.
                        final int skill = mee.getSkill_id();
                        if (skill != 0) {
                            key += createKeyValueRev(KEY_USE_BITS_SKILL_ID, skill);
                        }
                        break;
                }
            }
        }

        return key;
    }

    private static final long createKeyValue(long bits, long value) {
        long bottom = (1L << bits) - 1L;
        return bottom & value;
    }

    /**
     * Returns the all-ones mask of the given width minus the masked value, turning ascending
     * values into descending keys; bits 16 and value 1 yield 65534.
     */
    private static final long createKeyValueRev(long bits, long value) {
        long bottom = (1L << bits) - 1L;
        return bottom - (bottom & value);
    }

    /**
     * These static helpers let a caller build the filter and sort levels and store them under the
     * same argument keys that onCreateView and saveOption use.
     */
    public static final SortParam createParam() {
        return new SortParam();
    }

    public static void putArgs(Bundle args, SortParam param) {
        if (param != null && args != null) {
            args.putInt("item_select_filter", param.getFilter());
            args.putIntArray("item_select_sortmode", param.getSortModes());
        }
    }

    public static void getArgs(Bundle args, SortParam param) {
        if (param != null && args != null) {
            param.setFilter(args.getInt("item_select_filter", 0));
            param.setSortModes(args.getIntArray("item_select_sortmode"));
        }
    }

    /**
     * Carries a filter flag and three sort levels between argument bundles. setSortModes copies
     * entry by entry into the fixed array and ignores null.
     */
    public static final class SortParam {
        int filter;
        int sortModes[] = new int[3];

        public final int getFilter() {
            return filter;
        }

        public final void setFilter(int filter) {
            this.filter = filter;
        }

        public final int[] getSortModes() {
            return sortModes;
        }

        public final void setSortModes(int[] sortModes) {
            if (sortModes != null) {
                int size = sortModes.length;
                for (int i = 0; i < size; i++) {
                    this.sortModes[i] = sortModes[i];
                }
            }
        }
    }

    /**
     * Key kinds referenced by the sort tables below.
     */
    private static final int KEY_KIND_ORDER = 0;
    private static final int KEY_KIND_ATTACK = 1;
    private static final int KEY_KIND_DEFENCE = 2;
    private static final int KEY_KIND_ARMY = 3;
    private static final int KEY_KIND_COST = 4;
    private static final int KEY_KIND_LUCK = 5;
    private static final int KEY_KIND_SKILL_ID = 6;
    /**
     * Bits each kind takes when kinds are packed. With one kind per table, only the COST and
     * SKILL_ID widths change a result, through createKeyValueRev.
     */
    private static final int KEY_USE_BITS_ORDER = 32;
    private static final int KEY_USE_BITS_ATTACK = 17;
    private static final int KEY_USE_BITS_DEFENCE = 17;
    private static final int KEY_USE_BITS_ARMY = 17;
    private static final int KEY_USE_BITS_COST = 16;
    private static final int KEY_USE_BITS_LUCK = 16;
    private static final int KEY_USE_BITS_SKILL_ID = 32;
    // 各ソート順のキー順ID配列
    private static final short[] SORT_KIND_DEFAULT_TBL = null;
    private static final short[] SORT_KIND_ATTACK_TBL = {
            KEY_KIND_ATTACK
    };
    private static final short[] SORT_KIND_DEFENCE_TBL = {
            KEY_KIND_DEFENCE
    };

    private static final short[] SORT_KIND_ARMY_TBL = {
            KEY_KIND_ARMY
    };

    private static final short[] SORT_KIND_COST_TBL = {
            KEY_KIND_COST
    };

    private static final short[] SORT_KIND_LUCK_TBL = {
            KEY_KIND_LUCK
    };

    private static final short[] SORT_KIND_SPECIAL_TBL = {
            KEY_KIND_SKILL_ID
    };

    /**
     * 装備品の順番による配列比較クラス
     * 
     */
    private static class EquipItemArrayComparator implements Comparator<MasterItem> {
        /**
         * Compares key slots 0 to KEY_NUM - 1 in turn and decides on the first that differs,
         * larger key first. If all slots match, the lower order_num comes first, and an equal
         * order_num returns 0. For slot-0 keys 1200 and 900, 900 - 1200 is negative, so the 1200
         * item sorts first.
         */
        private static final int KEY_NUM = MasterItem.getSortKeyNum();

        @Override
        public int compare(MasterItem o1, MasterItem o2) {
            int result = 1;

            for (int i = 0; i < KEY_NUM; i++) {
                long key = o2.getSort_key(i) - o1.getSort_key(i);

                if (key == 0L) {
                    continue;
                }
                result = (0L < key) ? 1 : -1;
                return result;
            }

            long order_num = o2.getOrder_num() - o1.getOrder_num();

            if (order_num != 0L) {
                result = (0L < order_num) ? -1 : 1;
            } else {
                result = 0;
            }

            return result;
        }
    }
}

/*
 * Shows the item collection list and its progress header, switching between all, normal and
 * complete-equip items with one button. On first view creation, the item categories picked by the
 * "collection_disp_mode" argument are split into a complete-equip list and a normal list. Items
 * that must always be shown are appended, both lists are sorted, and a combined list is built with
 * the complete-equip items first. updateListItem turns the list for the current mode into rows,
 * putting a title row before each run of items that share a set id. setChangeButton must run after
 * those lists exist: it rebuilds the rows and calls updateState, which reads the counters filled
 * while building. State is saved as item ids, counters and row parcelables, and the lists are
 * released in onDestroyView.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterEquipmentEffectDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcCollectionColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * アイテムのコレクション画面を表現する Fragment。
 */
public class EtcCollectionItemFragment extends MyListFragment implements MyDialogCallbacks, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final boolean IS_LOG = false;
    /**
     * Used as the tag when onItemClick shows the set-effect dialog.
     */
    static final String TAG = EtcCollectionItemFragment.class.getSimpleName();

    /** リストモード：全て */
    public static final int LIST_MODE_ALL = 0;
    /** リストモード：一般 */
    public static final int LIST_MODE_NOMAL_ITEM = 1;
    /** リストモード：コンプリート装備 */
    public static final int LIST_MODE_SPECIAL_ITEM = 2;
    /** リストモード：終了値 */
    public static final int LIST_MODE_MAX = 3;

    /** コレクションモード：コレクション項目 */
    public static final int DISP_MODE_COLLECTION = 0;
    /** コレクションモード：使用可能アイテム項目 */
    public static final int DISP_MODE_USABLE = 1;
    /** コレクションモード：無効 */
    public static final int DISP_MODE_NONE = -1;

    /**
     * Unscaled sizes that onCreateView multiplies by the display scale and rounds; at a scale of
     * 1.5 the top space becomes 141 pixels and the state view 180.
     */
    private static final int HEADER_HEIGHT = 120;
    private static final int HEADER_MARGIN = 94;

    /**
     * Scaled the same way for the list footer; a scale of 2 gives a 236-pixel footer.
     */
    private static final int FOOTER_HEIGHT = 118;

    /** 一般アイテム */
    public static final int NOMAL_ITEM = 0;
    /** コンプリート装備アイテム */
    public static final int COMP_EQUIP_ITEM = 1;
    /** コンプリート装備アイテム：末尾 */
    public static final int COMP_EQUIP_LAST_ITEM = 3;
    /** コンプリート装備アイテムタイトル */
    public static final int COMP_EQUIP_ITEM_TITLE = 4;

    static final int LAYOUT_ID = R.layout.fragment_etc_item_collection;
    static final int VIEW_ID = 33;

    /**
     * Read once when the instance is built, because these are field initializers, and reused by
     * every onCreateView call.
     */
    private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
    private final int DISPLAY_WIDTH = pScreenManager.getDisplayWidth();

    /**
     * Set in onCreateView and cleared in onDestroyView; updateState draws the progress counts into
     * it, so updateState needs the view to exist.
     */
    private CollectStateView mStateView;

    /**
     * A footer of fixed height, so the last rows can scroll clear of whatever covers the bottom of
     * the screen; it is added in onViewCreated and removed in onDestroyView.
     */
    private Space mFooterSpace;

    /** タブモード */
    private int mListMode;
    /** コレクション/使用可能アイテムのモード */
    private int mDispMode;

    /** 一般アイテム数 */
    private int mNomalItemCount;
    /** コンプリート装備アイテム数 */
    private int mCompItemCount;
    /** コンプリート装備アイテムの所持数 */
    private int mCompItemUsers;
    /** 使用可能枠の数 */
    private int mUsableItemCount;

    /** ダイアログ */
    private MyDialogFragment mDialog;

    // リストに使用するアイテムリスト
    private ArrayList<MasterItem> m_nomal_ml;
    /**
     * Complete-equip items sorted by their own comparator. m_all_ml holds these followed by
     * m_nomal_ml, and updateListItem picks one of the three lists through mListMode.
     */
    private ArrayList<MasterItem> m_comp_ml;
    private ArrayList<MasterItem> m_all_ml;

    /** リスナ類集約クラス */
    private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

    /**
     * Item lists are saved as master ids and looked up again on restore, while the displayed rows
     * are saved directly as parcelables.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one onViewCreated reads back from inState; the saved
        // rows are what the restored list shows.
        final ListAdapter adapter = (ListAdapter)getListAdapter();
        // When no adapter exists, nothing is saved, so onViewCreated takes the build-from-master
        // path.
        if (adapter != null) {
            outState.putParcelableArrayList("extra_listdata", adapter.getItemList());
            outState.putInt("extra_dispmode", this.mDispMode);
            outState.putInt("extra_listmode", this.mListMode);
            outState.putInt("extra_nomal_count", this.mNomalItemCount);
            outState.putInt("extra_comp_count", this.mCompItemCount);
            outState.putInt("extra_comp_users", this.mCompItemUsers);
            outState.putInt("extra_usable_count", this.mUsableItemCount);
            outState.putIntegerArrayList("extra_comp_ids", toIdList(this.m_comp_ml));
            outState.putIntegerArrayList("extra_nomal_ids", toIdList(this.m_nomal_ml));
            outState.putIntegerArrayList("extra_all_ids", toIdList(this.m_all_ml));
        }

    }

    /**
     * Keeps list order, so a restored m_all_ml still has the complete-equip items first and each
     * list stays sorted.
     */
    private static ArrayList<Integer> toIdList(final ArrayList<MasterItem> ml) {
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        for (MasterItem mi : ml) {
            ids.add(mi.getId());
        }
        return ids;
    }

    /**
     * Ids the master no longer resolves are dropped, so a restored list can be shorter than the
     * saved counters suggest.
     */
    private static ArrayList<MasterItem> toItemList(final ArrayList<Integer> ids) {
        final ArrayList<MasterItem> ml = new ArrayList<MasterItem>();
        final MasterManager masMan = MasterManager.getInstance();
        for (int id : ids) {
            final MasterItem mi = masMan.getItem(id);
            if (mi != null) {
                ml.add(mi);
            }
        }
        return ml;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LAYOUT_ID, container, false);

        // A clickable root consumes touches, so taps on empty areas are handled by this view
        // instead of falling through to the views behind the fragment.
        view.setClickable(true);
        view.setEnabled(true);

        // リストのトップスペース
        int height = Math.round(HEADER_MARGIN * DISPLAY_SCALE);
        Space tsp = (Space)view.findViewById(R.id.top_space);
        tsp.getLayoutParams().height = height;

        // コレクション状況
        height = Math.round(HEADER_HEIGHT * DISPLAY_SCALE);
        mStateView = (CollectStateView)view.findViewById(R.id.collection_state);
        mStateView.getLayoutParams().width = DISPLAY_WIDTH;
        mStateView.getLayoutParams().height = height;

        // リストモード切り替えボタン
        MyButton btn = (MyButton)view.findViewById(R.id.change_button);
        // Registering the button in mButtons is what lets the group-wide listeners below reach it.
        mButtons.add(btn);

        setLayoutParams(btn,166, 64, 0, 0, 30, 3);
        // An offset of zero keeps mListMode and only applies it; the rows themselves are filled
        // later in onViewCreated, once the item lists exist.
        switchingChangeButton(0);

        // Clicks reach onClick, which only reacts to the change button.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

        // リストのフッター
        height = Math.round(FOOTER_HEIGHT * DISPLAY_SCALE);
        mFooterSpace = new Space(getActivity().getApplicationContext());
        // ListView requires AbsListView.LayoutParams on its footer views; the width fills the list
        // and the height is the scaled footer height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mFooterSpace.setLayoutParams(params);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        // Footer and adapter are set up on both paths, and onDestroyView removes both again.
        super.onViewCreated(view, inState);

        final Context context = getActivity().getApplicationContext();

        // リスト更新
        final ListView listView = getListView();
        // On first creation, or when the saved state holds no rows, the rows are built from master
        // data; otherwise they come from the saved state.
        if (inState == null || !inState.containsKey("extra_listdata")) {
            // On this path the arguments must be present, because getInt is called on them
            // directly.
            final Bundle args = getArguments();
            int disp_mode = args.getInt("collection_disp_mode");
            this.mDispMode = disp_mode;

            // フッター
            listView.addFooterView(mFooterSpace, null, false);

            // 一般/特殊リストのデータを管理
            MasterManager masMan = MasterManager.getInstance();
            m_comp_ml = new  ArrayList<MasterItem>();
            m_nomal_ml = new  ArrayList<MasterItem>();
            m_all_ml = new  ArrayList<MasterItem>();

            final int[] CATEGORY_ID_TBL;
            // Only the usable mode reads the usable category table; collection mode and every
            // other value fall back to the collection table.
            switch (disp_mode) {
            case DISP_MODE_USABLE:
                CATEGORY_ID_TBL = MasterItem.CATEGORY_USABLE_ID_TBL;
                break;

            default:
                CATEGORY_ID_TBL = MasterItem.CATEGORY_COLLECTION_ID_TBL;
                break;
            }

            final UserProperty userPro = UserManager.getInstance().getUserProperty();
            int cid;
            // The complete-equip counters are reset here and accumulate across all categories of
            // this build.
            this.mCompItemCount = 0;
            this.mCompItemUsers = 0;
            // Categories are visited in table order, so items of earlier categories come first
            // until the sort below reorders them.
            for (int cat_index = 0, length = CATEGORY_ID_TBL.length; cat_index < length; cat_index++) {
                cid = CATEGORY_ID_TBL[cat_index];

                // A category with no items in the master is skipped entirely.
                ArrayList<MasterItem> ml = masMan.getItems(cid);
                if (ml != null) {

                    ArrayList<MasterItem> nomal_ml = new ArrayList<MasterItem>();
                    for (MasterItem mi : ml) {
                        // Complete-equip items are counted and kept apart; every other item of the
                        // category goes to the normal list.
                        if (mi.isCompleteEquipItemId()) {
                            mCompItemCount++;
                            final int item_id = mi.getId();
                            // Owning at least one of the item, meaning a non-null user entry,
                            // counts it as collected toward the complete-equip progress.
                            final UserItem ui = userPro.getItem(item_id);
                            if (ui != null) {
                                this.mCompItemUsers++;
                            }
                            m_comp_ml.add(mi);

                        } else {
                            nomal_ml.add(mi);
                        }
                    }

                    if (nomal_ml != null) {
                        this.m_nomal_ml.addAll(nomal_ml);
                    }
                }
            }

            // 必ず表示するアイテムを末尾に追加する
            for (int item_id : MasterItem.ALWAYS_DISP_ITEM_ID_TBL) {
                // Ids the master cannot resolve are ignored, and items already present in the
                // normal list are not added twice.
                MasterItem mi = masMan.getItem(item_id);
                if (mi != null) {
                    if (m_nomal_ml.contains(mi) == false) {
                        m_nomal_ml.add(mi);
                    }
                }
            }

            // ソート
            Collections.sort(m_nomal_ml, MasterItem.getItemComparator());
            // Counted after the always-shown items are appended, so those extra items are part of
            // the normal total.
            this.mNomalItemCount = m_nomal_ml.size();

            // Complete-equip items go into the combined list first, so in the all mode they appear
            // above the normal items.
            if (m_comp_ml != null) {
                Collections.sort(m_comp_ml, MasterItem.getCompEquipItemComparator());
                m_all_ml.addAll(m_comp_ml);
            }
            m_all_ml.addAll(m_nomal_ml);

            // 一般リスト作成
            final ArrayList<CollectionListItem> item_list = new ArrayList<CollectionListItem>();
            // The rows built here are replaced right away by setChangeButton, which rebuilds them
            // for LIST_MODE_ALL and refreshes the header from the counters computed above.
            updateListItem(item_list);

            final ListAdapter adapter = new ListAdapter(context);
            adapter.add(item_list);
            setListAdapter(adapter);
            setChangeButton(LIST_MODE_ALL);

        } else {
            // 画面回転など

            // フッター
            listView.addFooterView(mFooterSpace, null, false);

            listView.setChoiceMode(inState.getInt("extra_choicemode"));
            this.mDispMode = inState.getInt("extra_dispmode");
            this.mListMode = inState.getInt("extra_listmode");
            this.mNomalItemCount = inState.getInt("extra_nomal_count");
            this.mCompItemCount = inState.getInt("extra_comp_count");
            this.mCompItemUsers = inState.getInt("extra_comp_users");
            this.mUsableItemCount = inState.getInt("extra_usable_count");
            // The counters are taken from the saved state as they were, not recounted from these
            // lists.
            this.m_comp_ml = toItemList(inState.getIntegerArrayList("extra_comp_ids"));
            this.m_nomal_ml = toItemList(inState.getIntegerArrayList("extra_nomal_ids"));
            this.m_all_ml = toItemList(inState.getIntegerArrayList("extra_all_ids"));
            // アダプタ
            ListAdapter adapter = new ListAdapter(context);
            // These saved rows are cleared straight away by setChangeButton, which rebuilds them
            // from the restored lists and mode.
            adapter.addAll(inState.<CollectionListItem>getParcelableArrayList("extra_listdata"));
            setListAdapter(adapter);
            setChangeButton(this.mListMode);
        }
    }

    /**
     * リストから除外するアイテムか判定する。<br>
     * 
     * @param userPro
     * @param disp_mode
     * @param item
     * @return true:削除する
     */
    private final boolean isExclusionItem(final UserProperty userPro, final int disp_mode, MasterItem item) {
        // Only the usable mode excludes anything: an item that isn't limitless and has no user
        // entry is dropped. In collection mode, and any other mode, every item stays.
        boolean result = false;

        switch (disp_mode) {
        case DISP_MODE_USABLE:
            // 無制限でなく所持していないアイテムは使用可能リストの対象外
            int item_id = item.getId();
            if (UserProperty.isItemLimitless(item_id) == false) {
                UserItem ui = userPro.getItem(item_id);
                if (ui == null) {
                    result = true;
                }
            }
            break;

        default:
            // コレクションは全項目が対象
            break;
        };

        return result;
    }

    /**
     * リスト要素を作成（差し替え）する。<br>
     */
    private void updateListItem(final ArrayList<CollectionListItem> item_list) {

        final UserProperty userPro = UserManager.getInstance().getUserProperty();

        ArrayList<MasterItem> mi_array;
        // Any unknown mode shows the combined list.
        switch (this.mListMode) {
        case LIST_MODE_NOMAL_ITEM:
            mi_array = this.m_nomal_ml;
            break;

        case LIST_MODE_SPECIAL_ITEM:
            mi_array = this.m_comp_ml;
            break;

        case LIST_MODE_ALL:
        default:
            mi_array = this.m_all_ml;
            break;
        }

        // リスト更新（差し替え）
        MasterItem item;
        // Starts at 0, so the first complete-equip item whose set id is nonzero always opens a new
        // title.
        int l_complete_equip_item_id = 0;
        boolean isCompleteEquipItemTitle;
        boolean isLastIndexCompleteEquipItem;
        // Counts item rows that pass the exclusion check, leaving title rows out. It is reset on
        // every call, so the usable header always matches the last rebuild.
        this.mUsableItemCount = 0;
        for (int i = 0, mi_array_size = mi_array.size(); i < mi_array_size; i++) {
            item = mi_array.get(i);

            // 除外チェック
            if (isExclusionItem(userPro, mDispMode, item)) {
                continue;
            }

            this.mUsableItemCount++;

            isCompleteEquipItemTitle = false;
            isLastIndexCompleteEquipItem = false;
            final boolean isCompleteEquipItem = item.isCompleteEquipItemId();
            if (isCompleteEquipItem) {
                // コンプリート装備アイテム判定
                int temp_complete_equip_item_id = item.getComplete_equip_item_id();
                // A change of set id starts a new group. Set ids 5, 5, 7 give title 5, two items,
                // title 7, one item.
                if (l_complete_equip_item_id != temp_complete_equip_item_id) {
                    l_complete_equip_item_id = temp_complete_equip_item_id;
                    isCompleteEquipItemTitle = true;
                }

                // コンプリート装備アイテムの末尾判定
                int next_index = getNextIndex(mi_array, mi_array_size, i);
                // The next non-excluded item decides whether this one closes its group; with no
                // such item, it is the last of its group. Set ids 5, 5, 7 give row types item,
                // last item, last item.
                if (next_index < mi_array_size) {
                    final MasterItem next_item = mi_array.get(next_index);
                    final int next_complete_equip_item_id = next_item.getComplete_equip_item_id();
                    if (next_complete_equip_item_id != l_complete_equip_item_id) {
                        isLastIndexCompleteEquipItem = true;
                    }
                } else {
                    isLastIndexCompleteEquipItem = true;
                }

                if (isCompleteEquipItemTitle) {
                    // タイトルを作成
                    int set_id = item.getComplete_equip_item_id();
                    final MasterCompleteEquipItem mcei = MasterManager.getInstance().getCompleteEquipItem(set_id);
                    // Without a master entry for the set, no title row is made, and the set's
                    // items are listed without one.
                    if (mcei != null) {
                        CollectionListItem collection_comp_equip_item = new CollectionListItem(
                                                                                              mcei.getName(),
                                                                                              mcei.getComment(),
                                                                                              "",
                                                                                              mcei.getId(),
                                                                                              COMP_EQUIP_ITEM_TITLE);
                        item_list.add(collection_comp_equip_item);
                    }
                }
            }

            // The row type is NOMAL_ITEM for normal items, and COMP_EQUIP_LAST_ITEM or
            // COMP_EQUIP_ITEM depending on whether the item closes its group.
            CollectionListItem collection_item = new CollectionListItem(
                                                                           item.getName(),
                                                                           item.getComment(),
                                                                           item.getImage(),
                                                                           item.getId(),
                                                                           isCompleteEquipItem ? (isLastIndexCompleteEquipItem ? COMP_EQUIP_LAST_ITEM
                                                                                   : COMP_EQUIP_ITEM) : NOMAL_ITEM);
            item_list.add(collection_item);
        }
    }

    /**
     * 除外されない次の要素のインデックスを返す。<br>
     * 
     * @param mi_array
     * @param mi_array_size
     * @param index
     * @return 見つからない場合は mi_array_size
     */
    public int getNextIndex(ArrayList<MasterItem> mi_array, int mi_array_size, int index) {
        MasterItem next_item;
        final UserProperty userPro = UserManager.getInstance().getUserProperty();
        // Scans forward with the same exclusion rule as updateListItem, so the end of a group is
        // judged on the rows that are actually shown.
        int next_index = index + 1;
        for (; next_index < mi_array_size; next_index++) {
            next_item = mi_array.get(next_index);
            // 除外チェック
            if (isExclusionItem(userPro, mDispMode, next_item)) {
                continue;
            }

            // 除外されていないので終了
            break;
        }
        // Returns mi_array_size when nothing follows; with a size of 5 and index 3, an excluded
        // item 4 makes it return 5.
        return next_index;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
        case R.id.change_button:
            // Each click moves to the next mode; setChangeButton wraps the value past the last
            // mode back to LIST_MODE_ALL.
            switchingChangeButton(+1);
            break;

        default:
            break;
        }
    }

    /**
     * ボタン切り替え本体
     * @param addCnt
     */
    private void switchingChangeButton(int addCnt) {
        int btnMode = this.mListMode;
        // The offset is added to the current mode without a bound, and setChangeButton does the
        // wrapping.
        btnMode += addCnt;
        setChangeButton(btnMode);
    }

    /**
     * ボタン表示とリストモードを切り替え、リストを更新する。
     */
    private void setChangeButton(int btnMode) {
        MyButton btn = (MyButton)mButtons.getButton(R.id.change_button);
        final Resources res = getResources();
        String text;
        // The label is chosen before wrapping, so mode 3, after 2 plus 1, falls to the default
        // label, matching the all mode it wraps to.
        switch (btnMode) {
        case LIST_MODE_NOMAL_ITEM:
            text = res.getString(R.string.button_nomal);
            break;

        case LIST_MODE_SPECIAL_ITEM:
            text = res.getString(R.string.button_special);
            break;

        case LIST_MODE_ALL:
        default:
            text = res.getString(R.string.button_present_mode_all);
            break;
        }
        btn.setText(text);

        // Any value from LIST_MODE_MAX upward returns to LIST_MODE_ALL; values below that are kept
        // as they are.
        if (btnMode < LIST_MODE_MAX) {
            // There is mode data.
        } else {
            btnMode = LIST_MODE_ALL;
        }
        this.mListMode = btnMode;

        final ListAdapter adapterList;
        // Any failure while rebuilding is only printed: the adapter keeps its old rows, and
        // updateState still runs.
        try {
            adapterList = (ListAdapter)getListAdapter();
            // リスト更新（差し替え）
            final ArrayList<CollectionListItem> item_list = new ArrayList<CollectionListItem>();
            updateListItem(item_list);

            // リスト各コラムの再構築
            adapterList.clear();
            // Rows are added one by one in order through ListAdapter.add, and the notify call
            // below redraws the list once.
            adapterList.add(item_list);
            adapterList.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header is refreshed after the mode change, because its counts depend on mListMode.
        updateState();
    }

    /**
     * コレクションの進捗状況を更新する。
     */
    private void updateState() {
        // Both counts start at 0, so modes that don't set them draw zeros.
        int users = 0;
        int all = 0;

        CollectStateView.Mode mode = null;
        switch (mDispMode) {
        case DISP_MODE_COLLECTION:
            // コレクション獲得状況
            final int all_users = CollectionManager.getInstance().getCount(CollectionManager.CollectionType.ITEM);
            switch (mListMode) {
            case LIST_MODE_NOMAL_ITEM:
                // If 10 items are collected and 3 of them are complete-equip items, the normal
                // mode shows 7 out of mNomalItemCount.
                users = all_users - this.mCompItemUsers;
                all = this.mNomalItemCount;
                break;

            case LIST_MODE_SPECIAL_ITEM:
                users = this.mCompItemUsers;
                all = this.mCompItemCount;
                break;

            case LIST_MODE_ALL:
                users = all_users;
                // The all total adds both lists, so the always-shown items counted in
                // mNomalItemCount are included.
                all = this.mNomalItemCount + this.mCompItemCount;
                break;

            default:
                break;
            }
            mode = CollectStateView.Mode.COLLECTION_ITEM;
            break;

        case DISP_MODE_USABLE:
            // The usable header shows only a total, the rows counted by the last updateListItem;
            // users stays 0.
            all = this.mUsableItemCount;
            mode = CollectStateView.Mode.USABLE_LIST;
            break;

        default:
            break;
        }

        // With DISP_MODE_NONE, or any other mode, a null mode and zero counts are passed on as
        // they are.
        mStateView.drawContent(mode, users, all);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and released in onStop, so item clicks are handled only while the
        // fragment is started.
        myListenerAdapter.setOnItemClickListener(getListView(), this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawn on each resume, because the collection counts can change while another screen is
        // shown.
        updateState();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

        myListenerAdapter.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final ListView listView = getListView();

        listView.removeFooterView(mFooterSpace);
        listView.clearAnimation();

        final ListAdapter adapter = (ListAdapter)getListAdapter();
        // Removes the row widgets held by the adapter before it is detached from the list.
        adapter.removeAllWidgets();
        setListAdapter(null);

        this.mStateView = null;

        if (mDialog != null) {
            // ダイアログを閉じる
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
        
        // The lists are rebuilt in onViewCreated, from master data or from the saved state.
        if (this.m_comp_ml != null) {
            // Clearing before dropping the reference empties the list for anything else that still
            // holds it.
            this.m_comp_ml.clear();
            this.m_comp_ml = null;
        }
        if (this.m_nomal_ml != null) {
            this.m_nomal_ml.clear();
            this.m_nomal_ml = null;
        }
        if (this.m_all_ml != null) {
            this.m_all_ml.clear();
            this.m_all_ml = null;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Only item columns react; the footer space fails this check and is ignored.
        if (view instanceof EtcCollectionColumn) {
            EtcCollectionColumn column = (EtcCollectionColumn)view;

            // The title row carries the set id as its item id, so the effect dialog opens for the
            // whole set.
            if (column.getType() == COMP_EQUIP_ITEM_TITLE) {
                // コンプリート装備タイトルが選択された場合は、効果一覧ダイアログを表示
                int equip_effect_item_id = column.getItemId();
                CharacterEquipmentEffectDialogFragment df = CharacterEquipmentEffectDialogFragment.newInstance(this, equip_effect_item_id);
                MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
            } else {
                // キャラクターカードダイアログを表示

                final UserProperty userPro = UserManager.getInstance().getUserProperty();
                // カードの存在チェック、表示
                int item_id = column.getItemId();
                // The owned count goes to the card dialog along with the item id.
                int item_cnt = userPro.getItemCount(item_id);

                int disp_mode;
                Bundle args = getArguments();
                // Without arguments the mode is treated as none, so the dialog opens with the
                // collection flag false.
                if (args != null) {
                    disp_mode = args.getInt("collection_disp_mode");
                } else {
                    disp_mode = DISP_MODE_NONE;
                }

                // The last argument is true only in collection mode.
                CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(this, item_id, item_cnt, disp_mode == EtcCollectionItemFragment.DISP_MODE_COLLECTION);
                // Only the card dialog is remembered, so onDestroyView can close it.
                if (df != null) {
                    FragmentManager fm = getFragmentManager();
                    df.show(fm, "character_card");
                    mDialog = df;
                }
            }
            
        }
    }

    /**********************************************************************
     * リスト用アダプタ
     *
     **********************************************************************/
    private final class ListAdapter extends CollectionListAdapter {

        /**
         * Constructor
         */
        public ListAdapter(final Context context) {
            super(context);
        }

        /**
         * 常時表示する種別か判定
         * 
         * @param kind
         * @return true:常時表示
         */
        private final boolean isAlwaysDisp(int kind) {
            // Every kind except 7 and 11 counts as always shown.
            boolean result = true;

            switch (kind) {
            // 以下の種別は常時表示しない
            case 7:
            case 11:
                result = false;
                break;
            }

            return result;
        }

        @Override
        public boolean isEnabled(int position) {
            CollectionListItem item;
            // Title rows stay clickable so they can open the set-effect dialog. Item rows are
            // clickable only when isAchieved returns true.
            item = getItem(position);
            // コンプリート装備タイトルの場合はクリックを有効にする。
            if (item.getType() == COMP_EQUIP_ITEM_TITLE) {
                return true;
            }

            return isAchieved(item.id);
        }

        @Override
        boolean isAchieved(int id) {
            boolean result;
            // 必ず表示するアイテムか？ 未取得判定
            MasterItem mi = MasterManager.getInstance().getItem(id);
            // Items of an always-shown kind count as achieved. Other items, and ids the master
            // cannot resolve, count as achieved once the collection no longer marks them as new.
            if (mi != null && isAlwaysDisp(mi.getKind())) {
                result = true;
            } else {
                result = !CollectionManager.getInstance().isNew(CollectionManager.CollectionType.ITEM, id);

                if (result == true) {
                    final UserProperty userPro = UserManager.getInstance().getUserProperty();
                    if (userPro.isItemExist(id)) {
                        result = true;
                    }
                }
            }
            
            return result;
        }

        @Override
        Bitmap getIcon(String img, boolean is_achieve) {
            Bitmap icon;

            // Achieved items use the ON icon variant and all others the OFF variant, both from the
            // shared image cache.
            ImageCache.ITEM_TYPE type = is_achieve ? ImageCache.ITEM_TYPE.ON
                    : ImageCache.ITEM_TYPE.OFF;
            icon = ImageCache.getInstance().getItemIconBmp(img, type);

            return icon;
        }

        @Override
        EtcCollectionColumn.Mode getMode() {
            return EtcCollectionColumn.Mode.COLLECTION_ITEM;
        }

        public void add(ArrayList<CollectionListItem> item_list) {
            // Appends without clearing, so callers clear first when they replace the rows.
            for (CollectionListItem cli : item_list) {
                add(cli);
            }
        }

    }

}

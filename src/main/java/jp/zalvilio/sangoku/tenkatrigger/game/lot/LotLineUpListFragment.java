/*
 * Shows a scrollable lineup of the characters and items that one or two lots can give, built from
 * the lot ids in the fragment arguments. `onCreateView` inflates the layout, fills the window and
 * creates the spacer views. `onViewCreated` then runs `setupList`, which builds `mList` from the
 * user's group id lists and master data, merges duplicates across both lots, sorts them and hands
 * them to `LotLineupAdapter`. A long press on a row opens a card dialog for that entry, and the
 * guideline button opens a purchase-notes dialog. Back stack changes turn the buttons on only
 * while nothing sits above this screen.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.content.Context;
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
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotLineUpListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotLineUpListWindow;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotLineUp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * ガチャラインナップ　フラグメント
 */
public class LotLineUpListFragment extends MyListFragment
                                   implements View.OnClickListener
                                              ,AbsListView.OnScrollListener
                                              ,AdapterView.OnItemLongClickListener
                                              ,FragmentManager.OnBackStackChangedListener {

    private static final boolean IS_LOG = false;

    /** レイアウトID */
    public static final int LAYOUT_ID = R.layout.fragment_lot_lineup_list;
    /** タグ文字列 */
    public static final String TAG = LotLineUpListFragment.class.getSimpleName();
    /** ビューID */
    public static final int VIEW_ID = 1792;

    /** ガチャタイプ */
    protected static final int LOT_TYPE_ERROR = -1;
    /**
     * These values are also the index of `lot_ids` in `getLotLineupList`, which lets `getLotType`
     * return the index itself for some premiums.
     */
    protected static final int LOT_TYPE_SINGLE = 0;
    protected static final int LOT_TYPE_PLURAL = 1;

    private static final int TITLE_ID = R.string.dialog_select_character_title;
    private static final int TITLE_ICON_ID = R.drawable.ic_title_busho01;

    /** リストの上マージン */
    private static final int LIST_MARGIN = 182;

    /**
     * Passed to `myListenerAdapter.setLongClickTime` in `setupList`; it sets the press time for
     * the row long-click handler.
     */
    private static final int LIST_VIEW_LONG_CLICK_TIME = 300;

    /** レイアウトテーブル */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
        new LayoutUtil.LayoutParam(R.id.guideline_button, 372, 98, 0, 0,  0, 20),
        new LayoutUtil.LayoutParam(R.id.window,           640, 128,  0, 95, 0, 0),
    };

    /** 上側の余白 */
    protected Space mHeader;
    /** 下側の余白 */
    protected Space mFooter;

    /** ウィンドウ */
    protected LotLineUpListWindow mWindow;

    /** ラインナップリスト */
    protected ArrayList<LotLineUp> mList;

    /** バックスタックの数 */
    protected int stackCnt;
    /** 復元した時間 */
    protected long resume_time;

    /** リスナーアダプタ */
    private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

    /** ユニークな値 */
    private int mUid;

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment#getFragmentTag()
     */
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * タイトルを取得する
     *
     * @return タイトルリソース文字列
     */
    protected String getTagTitle() {
        return getString(TITLE_ID);
    }

    /**
     * タイトルアイコンのリソースIDを取得する
     *
     * @return タイトルアイコンのリソースID
     */
    protected int getTagTitleIconId() {
        return TITLE_ICON_ID;
    }

    /**
     * ヘッダのスペースの高さを取得する
     *
     * @return 高さ
     */
    protected int getHeaderSpaceH() {
        // This is an unscaled height: `onCreateView` multiplies it by `DISPLAY_SCALE` and rounds,
        // so 10 at scale 2.0 gives 20 px.
        return 10;
    }

    /**
     * フッタのスペースの高さを取得する
     *
     * @return 高さ
     */
    protected int getFooterSpaceH() {
        // Scaled like the header, so 126 at scale 1.5 gives 189 px of empty space after the last
        // row.
        return 126;
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is not attached here (`attachToRoot` is false); the fragment framework attaches
        // the returned view.
        final View view = inflater.inflate(LAYOUT_ID, container, false);

        // タグ、ビューIDをセット
        view.setTag(TAG);
        view.setId(VIEW_ID);
        setViewId(VIEW_ID);

        // The application context is used to build the spacer views, so they hold no reference to
        // the activity.
        Context context = getActivity().getApplicationContext();

        // レイアウトパラメータを設定する
        LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

        // ガイドラインボタン
        MyButton guideline_button = (MyButton)view.findViewById(R.id.guideline_button);
        // The button is also registered in `mButtons`, so `onBackStackChanged` can enable or
        // disable it and `onScrollStateChanged` can cancel its effects.
        mButtons.add(guideline_button);
        mButtons.setOnClickListener(this);

        // ウィンドウ
        mWindow = (LotLineUpListWindow)view.findViewById(R.id.window);
        if (mWindow != null) {
            Bundle args = getArguments();
            // A missing id reads as 0, and `getLotLineupList` skips a 0 id.
            int lot_id = args.getInt("lot_id", 0);
            int plural_lot_id = args.getInt("plural_lot_id", 0);
            mWindow.setData(lot_id, plural_lot_id);
        }

        // リスト
        ListView list = (ListView)view.findViewById(android.R.id.list);
        list.setOnScrollListener(this);
        // Fixes the list width at 640 and pushes it down by `LIST_MARGIN` from the top of the
        // layout.
        setLayoutParams(list, 640, ViewGroup.LayoutParams.MATCH_PARENT, 0, LIST_MARGIN, 0, 0);

        // ヘッダースペース
        int space_h = Math.round(getHeaderSpaceH() * DISPLAY_SCALE);
        // The zero-width spacer has no content; it only reserves vertical room above the first
        // row.
        AbsListView.LayoutParams header_params = new AbsListView.LayoutParams(0, space_h);
        // The spacers are created here but added to the list in `setupList`, so they must exist
        // before `onViewCreated` runs.
        mHeader = new Space(context);
        mHeader.setLayoutParams(header_params);

        // フッタースペース
        space_h = Math.round(getFooterSpaceH() * DISPLAY_SCALE);
        AbsListView.LayoutParams footer_params = new AbsListView.LayoutParams(0, space_h);
        mFooter = new Space(context);
        mFooter.setLayoutParams(footer_params);

        return view;
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `setupList` runs after `onCreateView`, when the list view and both spacers exist.
        setupList();
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered here and removed in `onPause`, so back stack changes are only
        // tracked while the fragment is resumed.
        getFragmentManager().addOnBackStackChangedListener(this);

        setHomeButtonsState(true, true, false, false);

    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();

    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // `releaseList` still needs `mHeader` and `mFooter` to detach them, so it must run before
        // these fields are cleared.
        releaseList();
        mHeader = null;
        mFooter = null;
        mWindow = null;
        myListenerAdapter.release();
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
     */
    @Override
    public void onBackStackChanged() {
        // The first callback with a nonzero count stores that count as the baseline in `stackCnt`.
        // If the count is 0, `stackCnt` stays 0 and the next callback sets it again.
        int cnt = getFragmentManager().getBackStackEntryCount();
        if (stackCnt == 0) {
            stackCnt = cnt;
        }
        // The time is only refreshed when the count is back at the baseline, meaning nothing is
        // stacked above this screen; otherwise the previous value is kept.
        resume_time = (stackCnt == cnt) ?  System.currentTimeMillis() : resume_time;

        // Buttons stay disabled while a dialog or screen is pushed above the baseline, for example
        // while the purchase-notes dialog is open.
        mButtons.setEnabled(stackCnt == cnt);

        if (stackCnt == cnt) {
            setHomeButtonsState(true, true, false, false);
        }
    }

    /* (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /* (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When a finger drag starts, any running button press effect is cancelled, so a scroll
        // that began on the button does not leave it highlighted.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            mButtons.cancelAllEffects();
        }
    }

    /**
     * リストをセットアップする
     */
    protected void setupList() {

        ListView list = getListView();
        // Headers and footers are added before `setListAdapter`, the order that older `ListView`
        // versions require. Their null data and `false` selectable flag make `getItemAtPosition`
        // return null for them, which `showDetail` checks.
        list.addHeaderView(mHeader, null, false);
        list.addFooterView(mFooter, null, false);

        // リストビュー長押しハンドラ追加
        myListenerAdapter.setOnItemLongClickListener(list, this);
        // Long-click handling goes through `myListenerAdapter` with the 300 ms threshold, not
        // through the list's default long-click timing.
        myListenerAdapter.setLongClickTime(LIST_VIEW_LONG_CLICK_TIME);

        // ラインナップリストリスト作成
        mList = getLotLineupList();

        // lotListAdapterようのViewを作成
        LotLineupAdapter adapter = createLotLineupAdapter();
        // Entries are added in `mList` order, so an adapter position equals the `mList` index that
        // `getView` reads.
        adapter.add(mList);
        setListAdapter(adapter);

    }

    /**
     * ラインナップリストのAdapterを作成する
     *
     * @return ラインナップリストのAdapter
     */
    protected LotLineupAdapter createLotLineupAdapter() {
        Context context = getActivity().getApplicationContext();
        // The application context is used, as for the spacers.
        return new LotLineupAdapter(context);
    }

    /**
     * ラインナップリストを取得する
     *
     * @return ラインナップリスト
     */
    protected ArrayList<LotLineUp> getLotLineupList() {
        ArrayList<LotLineUp> ll_list = new ArrayList<LotLineUp>();

        Bundle args = getArguments();
        UserManager userMan = UserManager.getInstance();
        // `mUid` restarts for each build, so the first entry created gets uid 1 through `++mUid`
        // in `setList`.
        mUid = 0;

        // Index 0 holds the single lot and index 1 the plural lot; `getLotType` can return this
        // index as the lot type.
        int[] lot_ids = { args.getInt("lot_id", 0),
                          args.getInt("plural_lot_id", 0),
                        };

        // 必要な情報を取得する
        int size = lot_ids.length;
        for (int i=0; i<size; i++) {
            int lot_id = lot_ids[i];
            // An absent id (0) contributes nothing, so a lineup can come from just one of the two
            // lots.
            if (lot_id == 0) {
                continue;
            }
            // Group ids come from the user data for the lot, while the entries behind them come
            // from master data in `setList`.
            ArrayList<Integer> l_lot_decision_group_id_list = userMan.getLotDecisionGroupIdList(lot_id);
            ArrayList<Integer> l_lot_normal_group_id_list = userMan.getLotNormalGroupIdList(lot_id);

            MasterManager masMan = MasterManager.getInstance();
            MasterLot lot = masMan.getLot(lot_id);
            // A lot missing from master data is skipped entirely, including its group ids.
            if (lot != null) {

                // ユーザー交換課金か確認
                boolean is_lot_premium_bill = lot.isLotPremiumBill();

                // ガチャタイプの取得
                int lot_type = getLotType(lot_id, i);

                // ラインナップリスト　設定
                setList(ll_list, l_lot_normal_group_id_list, 0, lot_type, is_lot_premium_bill);
                // Normal groups are merged first with decision flag 0, which sets the
                // single/plural flags. Decision groups come second and can only add the decision
                // flag to entries that already exist.
                int decision_flag = getDecisionFlag(lot_id);
                setList(ll_list, l_lot_decision_group_id_list, decision_flag, lot_type, is_lot_premium_bill);
            }
        }

        // ソート
        sortLineUp(ll_list);

        // The list is returned sorted, with entries shared by both lots merged into one.
        return ll_list;
    }

    /**
     * 確定ガチャのフラグを取得する
     *
     * @param lot_id
     * @return 確定フラグ
     */
    protected int getDecisionFlag(int lot_id) {
        MasterManager masMan = MasterManager.getInstance();
        MasterLot lot = masMan.getLot(lot_id);
        // The result is 1 only when the lot exists and its premium is exactly 22; any other case
        // gives 0.
        boolean is_decision = (lot != null) && (lot.getPremium() == 22);
        int decision_flag = is_decision ? 1 : 0;
        return decision_flag;
    }

    /**
     * ガチャタイプを取得する
     *
     * @param lot_id
     * @param index
     * @return タイプ
     */
    protected int getLotType(int lot_id, int index) {
        // The type stays `LOT_TYPE_ERROR` when the lot is missing or no case below matches;
        // `setDecisitonAndLotType` then sets neither flag.
        int lot_type = LOT_TYPE_ERROR;

        MasterManager masMan = MasterManager.getInstance();
        MasterLot lot = masMan.getLot(lot_id);
        if (lot != null) {
            int lot_premium = lot.getPremium();
            switch (lot_premium) {
                case 110:
                case 120:
                case 200:
                    // For these premiums the lot type comes from the lot's slot, not from the
                    // master data: slot 0 gives `LOT_TYPE_SINGLE` and slot 1 gives
                    // `LOT_TYPE_PLURAL`.
                    lot_type = index;
                    break;
                default:
                    {
                        int draw_count = lot.getDraw_count();
                        // Premium 20 is split by draw count: exactly 1 gives single, more than 1
                        // gives plural (see the inner switch), and 0 or less stays error.
                        if ((lot_premium == 20) && (draw_count == 1)) {
                            lot_type = LOT_TYPE_SINGLE;
                        } else {
                            switch (lot_premium) {
                                case 20:
                                    if (draw_count > 1) {
                                        lot_type = LOT_TYPE_PLURAL;
                                    }
                                    break;
                                case 21:
                                case 22:
                                    // Premiums 21 and 22 are always plural, whatever the draw
                                    // count.
                                    lot_type = LOT_TYPE_PLURAL;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        return lot_type;
    }

    /**
     * ラインナップリストを設定する
     *
     * @param ll_list          ラインナップリスト
     * @param lot_group_id_list   ロットグループリスト
     * @param decision_flag          確定フラグ
     * @param lot_type         ロットタイプ（単発・連）
     * @param is_lot_premium_bill　ユーザー交換系か
     */
    protected void setList(ArrayList<LotLineUp> ll_list,
                           ArrayList<Integer> lot_group_id_list,
                           int decision_flag,
                           int lot_type,
                           boolean is_lot_premium_bill) {

        // A null or empty group list adds nothing and leaves the list unchanged.
        if ((lot_group_id_list == null) || lot_group_id_list.isEmpty()) {
            return;
        }

        MasterManager masMan = MasterManager.getInstance();
        ArrayList<MasterLotPayGroup> lineupList = new ArrayList<MasterLotPayGroup>();

        // ラインナップ作成
        for (int group_id : lot_group_id_list) {
            // Lots with the premium-bill flag read pay groups, and the others read regular groups.
            // Both return the same row type, so the loop below treats them alike.
            ArrayList<MasterLotPayGroup> pay_group_list = is_lot_premium_bill
                                                       ? masMan.getLotPayGroup(group_id)
                                                       : masMan.getLotGroup(group_id);
            lineupList.addAll(pay_group_list);
        }

        for (MasterLotPayGroup mlpg : lineupList) {
            int kind = mlpg.getLot_kind();
            int id = mlpg.getLot_present_id();

            // The lookup uses the lineup's own kind numbers: lot kind 1 is searched as 2 and every
            // other lot kind as 1. This matches `getCharacterCardDialogFragment`, where kind 2
            // opens an item card and kind 1 a character card. A match means the same present is
            // already in the list, maybe from the other lot.
            LotLineUp old_ll = isAlreadyCreatedLotLineUp(ll_list, id, (kind == 1) ? 2 : 1);

            LotLineUp ll;
            if (old_ll == null) {
                switch (kind) {
                    case 1:
                        /** アイテム */
                        {
                            MasterItem mi = masMan.getItem(id);
                            int rarity = (mi != null) ? mi.getCharacterRarity() : 0;
                            int count_min = mlpg.getCount_min();
                            int count_max = mlpg.getCount_max();
                            // Items keep only the count range and the item's rarity; a missing
                            // master item gives rarity 0.
                            ll = new LotLineUp(++mUid, id, count_min, count_max, rarity);
                        }
                        break;
                    case 2:
                        /** キャラクター */
                        {
                            // Characters take the minimum level, skill level and luck from the
                            // group row, and rarity and skill id from the master character. A
                            // missing master character gives 0 for both.
                            int chara_lv = mlpg.getLot_lv_min();
                            MasterCharacter mc = masMan.getCharacter(id);
                            int rarity = (mc != null) ? mc.getRarity() : 0;
                            int skill_id = (mc != null) ? mc.getSkill_id() : 0;
                            int chara_skill_lv = mlpg.getLot_skill_lv_min();
                            int luck = mlpg.getLot_luck_min();
                            ll = new LotLineUp(++mUid, id, chara_lv, skill_id,
                                               chara_skill_lv, luck, rarity);
                        }
                        break;
                    default:
                        // Unknown kinds are skipped before flags are set or anything is added.
                        continue;
                }
                // Flags are set before the entry is added, so a new entry and a merged duplicate
                // are treated the same way.
                setDecisitonAndLotType(ll, decision_flag, lot_type);
                ll_list.add(ll);

            } else {
                // すでに存在する場合はデータをセットする
                setDecisitonAndLotType(old_ll, decision_flag, lot_type);
            }
        }
    }

    /**
     * すでに作成されたラインナップか確認する
     *
     * @param ll_list ラインナップリスト
     * @param id　id
     * @param kind　種類
     * @return すでにラインナップリストが存在する場合は返却する
     */
    protected LotLineUp isAlreadyCreatedLotLineUp(ArrayList<LotLineUp> ll_list, int id, int kind) {

        // This is a linear scan, so merging n rows costs about n² comparisons.
        for (LotLineUp ll : ll_list) {
            if ((id == ll.getId()) && (kind == ll.getKind())) {
                return ll;
            }
        }

        // Null means no entry with this id and kind exists yet, so `setList` creates one.
        return null;
    }

    /**
     * 確定とタイプをセットする
     *
     * @param ll ラインナップ
     * @param decision_flag 確定フラグ
     * @param lot_type ロットタイプ
     */
    protected void setDecisitonAndLotType(LotLineUp ll, int decision_flag, int lot_type) {
        // タイプセット

        // 確定済みでなければ確定フラグをセットする
        if (ll.isDecision() == false) {
            // Once an entry is marked as decided, a later call with flag 0 cannot clear it.
            ll.setDecision_flag(decision_flag);
        }

        // 通常の場合のみ単発・連のフラグをセットする
        if (decision_flag == 0) {
            // Flags only accumulate. For example, a character found in the single lot's normal
            // groups and again in the plural lot's normal groups ends with both `isSingle` and
            // `isPlural` set.
            switch (lot_type) {
                case LOT_TYPE_SINGLE:
                    ll.setIsSingle(true);
                    break;
                case LOT_TYPE_PLURAL:
                    ll.setIsPlural(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * リストを解放する
     */
    protected void releaseList() {

        // The header, footer and adapter are detached from the list before the data is dropped.
        ListView lv = (ListView)getListView();
        if (lv != null) {
            lv.removeHeaderView(mHeader);
            lv.removeFooterView(mFooter);
            lv.setAdapter(null);
        }

        if (mList != null) {
            // The shared list is emptied and set to null, so `getView` sees no data if the adapter
            // is asked again.
            mList.clear();
            mList = null;
        }
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            // Only the guideline button is handled; any other view id does nothing.
            case R.id.guideline_button:
                onPurchaseNotes();
                break;
            default:
                break;
        }
    }

    /**
     * ガチャ購入注意のダイアログ
     */
    private void onPurchaseNotes() {
        // The key is read exactly as written; without it, 0 is passed to the dialog.
        int lot_layout_id = getArguments().getInt("lot_layoout_id", 0);
        // The dialog is created with this fragment as its target, and is shown under this
        // fragment's `TAG`.
        LotPurchaseNotesDialogFragment df = LotPurchaseNotesDialogFragment.newInstanceWithTarget(this, lot_layout_id);
        MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
    }

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
        // Returning true consumes the long press, so no click handling follows it.
        showDetail(position);
        return true;
    }

    /**
     * 詳細画面を表示する
     *
     * @param pos 選択位置
     */
    protected void showDetail(int pos) {

        // キャラクター詳細を表示する
        ListView list = getListView();
        if (list != null) {
            // Long-click positions include the header row. Header and footer positions return null
            // here because of how `setupList` added them, so they open nothing.
            LotLineUp item = (LotLineUp)list.getItemAtPosition(pos);
            if (item != null) {
                FragmentManager fm = getFragmentManager();
                // 既に表示中の場合は表示しない
                String tag = "character_card";
                // The fixed tag `character_card` stops a second card from opening while one is
                // already shown.
                if (fm != null && fm.findFragmentByTag(tag) == null) {
                    CharacterCardDialogFragment df = getCharacterCardDialogFragment(item);
                    if (df != null) {
                        df.show(fm, tag);
                    }
                }
            }
        }
    }

    /**
     * キャラクター詳細のダイアログフラグメントを取得する
     *
     * @param ll ラインナップリスト
     * @return ダイアログフラグメント
     */
    private CharacterCardDialogFragment getCharacterCardDialogFragment(LotLineUp ll) {
        CharacterCardDialogFragment chara_df = null;
        int kind = ll.getKind();
        switch (kind) {
            case 2:
                // アイテム
                {
                    // Items whose detail is hidden by `isHideRewardDetailItem` get no dialog, and
                    // `showDetail` then shows nothing.
                    int item_id = ll.getId();
                    if (MasterItem.isHideRewardDetailItem(item_id) == false) {
                        CharacterCardDialogFragment item_df = CharacterCardDialogFragment.newInstance(this, item_id, 0, false);
                        chara_df = item_df;
                    }
                }
                break;
            case 1:
                // キャラクター
                {
                    int char_id = ll.getId();
                    int lv = ll.getChara_level();
                    int skill_lv = ll.getSkill_level();
                    int luck = ll.getChara_luck();
                    // Character cards use the level, skill level and luck stored on the entry by
                    // `setList`.
                    chara_df = CharacterCardDialogFragment.newInstance(this, char_id, lv, skill_lv, null, luck, false, true);
                }
                break;
            default:
                break;
        }

        // The result is null for kinds other than 1 and 2, and for hidden items.
        return chara_df;
    }

    /**
     * ラインナップリストをソートする
     *
     * @param list　ラインナップリスト
     */
    private void sortLineUp(ArrayList<LotLineUp> list) {

        for (LotLineUp ll : list) {
            // The key packs three fields: kind in the top bits, then 64 minus rarity in 6 bits,
            // then id in 24 bits. The fields only stay apart while 64 - rarity fits in 6 bits and
            // the id is below 2^24.
            long key = 0;
            key += ll.getKind();
            key <<= 6; //桁空け
            // Subtracting from 64 puts higher rarity first. For example, a kind-1 entry of rarity
            // 5 and id 100 gets key (64+59)<<24 + 100 = 123<<24 + 100.
            key += 64 - ll.getRarity();
            key <<= 24; //桁空け
            key += ll.getId();
            ll.setSort_key(key);
        }
        // With the comparator below, smaller keys come first. So kind 1 comes before kind 2,
        // higher rarity before lower within a kind, and lower id before higher within the same
        // rarity.
        Collections.sort(list, new LineUpListArrayComparator());
    }

    /**
     * ソート用クラス
     */
    private static class LineUpListArrayComparator implements Comparator<LotLineUp> {

        /* (非 Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(LotLineUp o1, LotLineUp o2) {
            // 降順
            long result = o2.getSort_key() - o1.getSort_key();
            // The long difference is reduced to -1, 0 or 1 without casting it to int. For example,
            // a positive difference (o2 larger) returns -1, which puts o1 first.
            return ((result == 0) ? 0 : (0 < result) ? -1 : 1);
        }
    }

    /**
     * ラインナップリスト用のアダプタ
     */
    public class LotLineupAdapter extends MyArrayAdapter<LotLineUp> {

        /**
         * This row layout is inflated once for each new view; recycled views reuse it.
         */
        static final int COLUMN_LAYOUT_ID = R.layout.list_column_lot_lineup_list;

        static final int CELL_HEIGHT = 96;
        /**
         * `CELL_HEIGHT` scaled once by display scale; for example, 96 at scale 2.0 gives 192 px
         * for each row.
         */
        int height;

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         */
        public LotLineupAdapter(Context context) {
            super(context);

            float scale = ScreenManager.getInstance().getDisplayScale();
            height = Math.round(CELL_HEIGHT * scale);

        }

        /* (非 Javadoc)
         * @see android.widget.ArrayAdapter#isEnabled(int)
         */
        @Override
        public boolean isEnabled(int position) {
            // Every data row reports itself enabled, so long presses reach `onItemLongClick`.
            return true;
        }

        /* (非 Javadoc)
         * @see jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The superclass result is discarded; a row is built or reused below and returned.
            super.getView(position, convertView, parent);

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                convertView.setLayoutParams(params);
                // A new row gets its scaled height and tags itself. A recycled `convertView` skips
                // this block and keeps the settings from when it was built.
                convertView.setTag(convertView);
            }

            LotLineUpListColumn cell = (LotLineUpListColumn)convertView.findViewById(R.id.column);

            // The layout calls use the outer fragment's helper, with the unscaled cell height.
            LotLineUpListFragment.this.setLayoutParams(cell, 640, CELL_HEIGHT, 0, 0, 0, 0, null);

            if ((mList != null) && (0 <= position) && (mList.size() >= (position-1))) {
                // The row reads from `mList`, not from the adapter's copy. This works because
                // `setupList` added `mList` to the adapter in the same order.
                LotLineUp ll = mList.get(position);
                if (ll != null) {
                    cell.setLotLineup(ll);
                }
            }

            return convertView;
        }

        /**
         * アイテムを追加する
         *
         * @param list　ラインナップリスト
         */
        public void add(ArrayList<LotLineUp> list) {
            // Each entry is added one at a time, and the list is notified once at the end.
            for (LotLineUp ll : list) {
                add(ll);
            }
            notifyDataSetChanged();
        }

    }
}

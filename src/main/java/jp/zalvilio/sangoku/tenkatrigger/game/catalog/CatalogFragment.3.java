package jp.zalvilio.sangoku.tenkatrigger.game.catalog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogSelectInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CorpsInfoAdminView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CorpsInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PriceTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.ProgressCompositionTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PvpCorpsInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.RvrSupportTag;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CatalogFragment extends MyFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FragmentManager.OnBackStackChangedListener, MyDialogCallbacks, IGameSceneId, IRestOperationCallback,
        IRestManagerCallback, MyFragment.KeyEventCallback {
    private static final class MyHandler extends Handler {
        WeakReference<CatalogFragment> mFragment;

        public MyHandler(CatalogFragment f) {
            mFragment = new WeakReference<CatalogFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            CatalogFragment f = mFragment.get();
            // The handler holds the fragment only through a weak reference, so queued messages do
            // not keep it alive. A message is dropped if the fragment is gone or
            // isAliveMyHandler() returns false.
            if (null == f || !f.isAliveMyHandler()) {
                return;
            }
            switch (msg.what) {
            case 1: {
                f.tutoGetEvoItem();
            }
                break;
            case 2: {
                f.tutoShowEvolutionableChr();
            }
                break;
            // Messages 3 and 153 run the same step.
            case 3: {
                f.showNextState();
            }
                break;
            case 153: {
                f.showNextState();
            }
                break;
            case 4: {
                f.setGridMask();
            }
                break;
            case 5: {
                f.setAllBtnDisable();
            }
                break;
            case 6: {
                f.callCharacterCardFragment();
            }
                break;
            case 16: {
                f.resetScrollPosition();
            }
                break;
            }
        }
    }

    /**
     * The switch statements below index this table with mCatalog.ordinal(). Their case numbers are
     * table entries, not the enum's own values.
     */
    private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;

    private final UserManager mUserManager = UserManager.getInstance();
    protected ICharacterIds mICharacterIds = Selects.getInstance();
    protected Consts.Catalog mCatalog;
    protected GridView mGridView;
    protected CollectStateView mStateView;
    protected CatalogGridAdapter mAdapter;
    private final SortData mSortData = new SortData();
    private final SelectItemFragment.SortParam mSortParam = SelectItemFragment.createParam();
    private ItemBamboo mSearchBamboo;
    private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

    private boolean isOpen = false;

    private MyHandler mMyHandler;
    private CatalogSelectInfoView mInfoView;
    private CatalogTagView mTagView;

    private int mCityGroupId;
    private int mCharaRarity;
    private boolean mIsDispName;
    protected boolean isTutoCatalogFragment;
    private boolean isReqDelayBack;

    protected int maxCnt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflate = inflater;
        ViewGroup parent = container;
        View retobj = (View) inflate.inflate(R.layout.fragment_catalog, parent, false);
        retobj.setId(32);
        setViewId(32);

        mMyHandler = new MyHandler(this);

        // 引数から受け取り
        Bundle args = getArguments();
        // A Bundle with "catalog_mode" is required here. With no arguments, args is null and this
        // line throws.
        final int value = args.getInt("catalog_mode");
        mCatalog = Consts.Catalog.getCatalogOfValue(value);

        final Context context = getActivity().getApplicationContext();
        loadSortData(context, mSortData);
        mIsDispName = false;

        // Heights are scaled and rounded. At a DISPLAY_SCALE of 1.5 they come to 180 and 141.
        final int view_h = Math.round(120.f * DISPLAY_SCALE);
        final int top_h = Math.round(94.f * DISPLAY_SCALE);
        // 上部スペース
        {
            Space sp = (Space) retobj.findViewById(R.id.top_space);
            sp.getLayoutParams().height = top_h;
        }

        {
            final int DISPLAY_WIDTH = ScreenManager.getInstance().getDisplayWidth();
            mStateView = (CollectStateView) retobj.findViewById(R.id.collection_state);
            mStateView.getLayoutParams().width = DISPLAY_WIDTH;
            mStateView.getLayoutParams().height = view_h;

            MyButton nameBtn = (MyButton) retobj.findViewById(R.id.name_button);
            setLayoutParams(nameBtn, 150, 58, 0, 148, 184, 0);
            // Only buttons added to mButtons get the click and touch listeners set near the end of
            // this method.
            mButtons.add(nameBtn);
            setDispNameMode(nameBtn, mIsDispName);
            MyButton menuBtn = (MyButton) retobj.findViewById(R.id.menu_button);
            // Modes 14 and 23 hide the menu button and never register it. The same two modes show
            // in_fadein, drop the bottom strip and reset the sort state in setupCatalog.
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
            case 14:
            case 23:
                menuBtn.setVisibility(View.GONE);
                break;
            default:
                setLayoutParams(menuBtn, 150, 58, 0, 148, 30, 0);
                mButtons.add(menuBtn);
                break;
            }
            MyButton logBtn = (MyButton) retobj.findViewById(R.id.button_log);
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
            // There is only a default branch, so the log button is hidden in every mode.
            default:
                logBtn.setVisibility(View.GONE);
                break;
            }
        }

        {
            MyButton btn = (MyButton) retobj.findViewById(R.id.submit_button);
            setLayoutParams(btn, 372, 98, 0, 0, 0, 20);
            mButtons.add(btn);
        }
        // グリッドビュー
        mGridView = (GridView) retobj.findViewById(R.id.gridView);
        mGridView.setSelector(R.drawable.selector_listitem);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        myListenerAdapter.setOnItemClickListener(mGridView, this);
        myListenerAdapter.setOnItemLongClickListener(mGridView, this);

        {
            // 情報タグ
            int tag_w = 0;
            int tag_h = 0;
            CatalogSelectInfoView tag_view = null;
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
            case 9:
            case 10:
            case 11:
                tag_view = new CorpsInfoAdminView(context);
                tag_view.setClickable(true);
                tag_view.setEnabled(true);
                tag_w = 640;
                tag_h = 112;
                break;
            case 12:
            case 19:
            case 20:
                tag_view = new CorpsInfoView(context);
                tag_view.setClickable(true);
                tag_view.setEnabled(true);
                tag_w = 640;
                tag_h = 112;
                break;
            case 13:
                tag_view = new ProgressCompositionTag(context);
                tag_view.setOnClickListener(mExpTagOnClickListener);
                tag_w = 640;
                tag_h = 116;
                break;
            case 15:
            {
                tag_view = new PvpCorpsInfoView(context);
                tag_view.setOnClickListener(mTeamTagOnClickListener);
                tag_view.setClickable(true);
                tag_view.setEnabled(true);
                tag_w = 640;
                tag_h = 160;
                // GridViewの上部余白
                {
                    // This is always 42, so the padding is always applied. The cast truncates, so
                    // at a display scale of 1.5 the top padding is 63 px.
                    final int empty_h = 48 - 6;
                    if (empty_h > 0) {
                        final float ds = ScreenManager.getInstance().getDisplayScale();
                        mGridView.setPadding(0, (int)(empty_h * ds), 0, 0);
                    }
                }
            }
                break;
            case 22:
                tag_view = new RvrSupportTag(context);
                tag_w = 640;
                tag_h = 128;
                break;
            case 21:
                tag_view = new RvrSupportTag(context);
                tag_w = 640;
                tag_h = 128;
                break;
            default:
                tag_view = new CatalogSelectInfoView(context);
                break;
            }

            // Modes that reach the default branch keep tag_w and tag_h at 0. Their view is never
            // added to the layout, but it is still stored, so mInfoView is never null afterwards.
            if (tag_view != null && tag_w != 0 && tag_h != 0) {
                RelativeLayout layout = (RelativeLayout) retobj.findViewById(R.id.team_info_layout);
                setLayoutParams(layout, tag_w, tag_h);
                layout.setVisibility(View.VISIBLE);
                FrameLayout frame = (FrameLayout) retobj.findViewById(R.id.team_info_frame);
                frame.addView(tag_view);
            }

            mInfoView = tag_view;
        }

        // This is the height of the bottom strip that swallows touches. It is 140 by default, 170
        // when the cancel or paopei button is laid out, and 0 for modes 14 and 23.
        int button_h = 140;
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
        case 4:
        case 5:
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 15:
        case 19:
        case 20:
        case 22:
        {
            MyButton btn = (MyButton) retobj.findViewById(R.id.cancel_button);
            setLayoutParams(btn, 170, 72, 0, 0, 22, 132);
            mButtons.add(btn);
            btn.setVisibility(View.VISIBLE);
            button_h = 170;
        }
            break;
        case 2:
        case 17:
        {
            // This button is registered for clicks but starts hidden.
            MyButton btn = (MyButton) retobj.findViewById(R.id.use_paopei_button);
            setLayoutParams(btn, 170, 72, 0, 0, 22, 132);
            mButtons.add(btn);
            btn.setVisibility(View.GONE);
            button_h = 170;
        }
            break;
        case 3: {
            // Mode 3 keeps the search bar so later code can reach it through mSearchBamboo.
            ItemBamboo search = (ItemBamboo) retobj.findViewById(R.id.search_bamboo);
            String title = getResources().getString(R.string.equip_search_item_title);
            search.setTitle(title);
            setLayoutParams(search, 612, 100, 0, 124, 0, 0);
            search.setVisibility(View.VISIBLE);
            mButtons.add(search);
            mSearchBamboo = search;
        }
            break;
        case 14:
        case 23:
            retobj.findViewById(R.id.in_fadein).setVisibility(View.VISIBLE);
            button_h = 0;
            break;
        default:
            break;
        }

        final View tap_cancel = (View) retobj.findViewById(R.id.tap_cancel_view);
        tap_cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this strip, so touches in the button area
                // do not reach the views beneath.
                return true;
            }
        });
        SetLayoutParamFromBottom(tap_cancel, 640, button_h, 0, 0);

        // 情報タグ
        {
            int tag_w = 0;
            int tag_h = 0;
            CatalogTagView tag_view = null;
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
            case 4:
                tag_view = new PriceTag(context);
                tag_w = 348;
                tag_h = 144;
                break;
            case 5:
                tag_view = new PrisonerTag(context);
                tag_w = 440;
                tag_h = 110;
                break;
            default:
                tag_view = new CatalogTagView(context);
                break;
            }

            // As with the info view, the default tag has zero size and is not attached, yet it is
            // kept so mTagView is never null.
            if (tag_view != null && tag_w != 0 && tag_h != 0) {
                RelativeLayout layout = (RelativeLayout) retobj.findViewById(R.id.tag_layout);
                setLayoutParams(layout, tag_w, tag_h);
                layout.setVisibility(View.VISIBLE);
                FrameLayout frame = (FrameLayout) retobj.findViewById(R.id.tag_frame);
                frame.addView(tag_view);
            }

            mTagView = tag_view;
        }

        {
            Space sp = (Space) retobj.findViewById(R.id.price_space);
            final int price_h = Math.round(20.f * DISPLAY_SCALE);
            sp.getLayoutParams().height = price_h;
        }
        // Listeners are set only after every button above has been added. A button registered
        // later would get none.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

        // With isOpen false, the next onResume runs setupCatalog once for this view.
        isOpen = false;

        return retobj;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // This is cleared on every start, before onResume sets up the tutorial.
        isTutoCatalogFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();
		
        // A pending delayed back exits the catalog instead of resuming it. The return also skips
        // the listener and key registration below.
        if (isReqDelayBack) {
            isReqDelayBack = false;
            exitCatalog();
            return;
        }
		
        // setupCatalog runs once per created view, not on every resume.
        if (!isOpen) {
            isOpen = true;
            setupCatalog();
        }
		
        final FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(this);
        attachKeyEvent(this);
        setTutorial();
    }

    // カタログが開かれたタイミングでコール
    private void setupCatalog() {
        final UserManager userMan = UserManager.getInstance();
        final UserProperty userPro = userMan.getUserProperty();

        // 引数から受け取り
        final Bundle args = getArguments();
        // The mode is read again and mCatalog is reassigned. This assumes the arguments have not
        // changed since onCreateView.
        final int value = args.getInt("catalog_mode");
        Consts.Catalog catalog = Consts.Catalog.getCatalogOfValue(value);
        mCatalog = catalog;
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
        case 18:
        {
            // In mode 18 the main uid is the attached uid at the rebirth material index. The other
            // attached uids are copied at their original slot index, skipping values of 0 or below
            // and the main uid.
            mICharacterIds.resetUids();
            long[] uids = userMan.getArgsAttachUserCharaUid();
            final int len = uids.length;
            final long uid = userMan.getArgsAttachUserCharaUid(userMan.getArgsRebMaterialCharaIndex());
            mICharacterIds.setMainUid(uid);
            for (int i = 0; i < len; ++i) {
                if (uids[i] > 0 && uid != uids[i]) {
                    mICharacterIds.setUid(uids[i], i);
                }
            }
        }
            break;
        default:
        {
            // Every attached uid is copied into its own slot, including zeros.
            mICharacterIds.resetUids();
            long[] uids = userMan.getArgsAttachUserCharaUid();
            final int len = uids.length;
            for (int i = 0; i < len; ++i) {
                mICharacterIds.setUid(uids[i], i);
            }
            {
                final long uid = userMan.getArgsUserCharaUid();
                mICharacterIds.setMainUid(uid);
                final UserCharacter uc = userPro.getCharacter(uid);
                updateCompositionChara(uc);
                maxCnt = args.getInt("max_character_count");
                // The cell mask limits the selection to max_character_count. That key defaults to
                // 0 when absent.
                setCellMask(maxCnt);
                updateCancelButtonMask();
            }
        }
            break;
        }
        // This is 0 when the argument is missing.
        mCharaRarity = args.getInt("character_rarity", 0);
        final Context context = getActivity().getApplicationContext();
        // Sort data is reloaded here. Modes 14 and 23 then override it with sort mode 0 and no
        // filters.
        loadSortData(context, mSortData);
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
        case 14:
        case 23:
            mSortData.setSortMode(0);
            mSortData.clearFilterFlag();
            break;
        default:
            break;
        }
        // The submit button is shown in every mode except 6, 14 and 24.
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
        case 6:
        case 14:
        case 24:
            break;
        default:
            showButtonSubmit(true);
            break;
        }
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
        case 3: {
            FragmentManager fm = getFragmentManager();
            final int backCnt = fm.getBackStackEntryCount();
            // With more than two back-stack entries, the filter and sort modes stored from the
            // previous catalog are carried over.
            if (backCnt > 2) {
                // 前のカタログの絞込をセットする
                SelectItemFragment.SortParam param = mUserManager.getCatalogSortParam();
                mSortParam.setFilter(param.getFilter());
                mSortParam.setSortModes(param.getSortModes());
            }
        }
            break;
        case 4: {
            mTagView.setVisibility(View.VISIBLE);
            // mTagView is never null here, because onCreateView always creates one.
            mTagView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
            updateSubmitButton();
            setSubmitButtonMask(!isSelectedChara());
        }
            break;
        case 5: // 捕虜選択
        {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.updateValue(mICharacterIds.getUids());
            updateSubmitButton();
            setSubmitButtonMask(!isSelectedChara());
        }
            break;
        case 13: {
            mInfoView.setVisibility(View.VISIBLE);
            mInfoView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
            mInfoView.setClickable(true);
            mInfoView.setEnabled(true);
        }
            break;
        case 21: {
            if (mInfoView instanceof RvrSupportTag) {
                RvrSupportTag supTag = (RvrSupportTag) mInfoView;
                if (null != supTag) {
                    RvrUserManager ruMan = RvrUserManager.getInstance();
                    MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
                    supTag.setMode(RvrSupportTag.Mode.RVR_SUPPORT);
                    supTag.setVisibility(View.VISIBLE);
                    int city_group_id = getArgumentsCityGroupId();
                    int cost = ruMan.getSupportCostFlag(city_group_id);
                    supTag.setCostFlag(cost);
                    RvrInfo info = ruMan.getRvrInfo();
                    supTag.setBonusValue(info != null ? info.isExistTenshiBonus() : false,
                            rvrConst.getTenshi_support_bonus_rate());
                    // The submit button state follows the tag's not-enough flag for the support
                    // cost.
                    updateSubmitButton(supTag.isNotEnoughFlag());
                }
            }
        }
            break;
        case 22: {
            if (mInfoView instanceof RvrSupportTag) {
                RvrSupportTag supTag = (RvrSupportTag) mInfoView;
                if (null != supTag) {
                    supTag.setMode(RvrSupportTag.Mode.RVR_DEVELOP);
                    supTag.setVisibility(View.VISIBLE);
                    supTag.setCostFlag(RvrUtility.getDevelopCostFlag());
                    long[] uids = mICharacterIds.getUids();
                    float increase_rate = getRateIncreaseUids(uids);
                    // A rate of 0 or below is treated as 1.0, which counts as no increase. Only a
                    // rate above 1.0 sets isIncrease.
                    increase_rate = increase_rate > 0 ? getRateIncreaseUids(uids) : 1.0f;

                    boolean isIncrease = increase_rate > 1.0f;
                    supTag.updateValue(mICharacterIds.getMainUid(), uids, isIncrease);
                    updateSubmitButton(supTag.isNotEnoughFlag());
                    setSubmitButtonMask(!isSelectedChara());
                }
            }
        }
            break;
        case 23:
            setSubmitButtonMask(!isSelectedChara());
            break;
        default:
            break;
        }

        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
        case 12:
        case 15:
        case 19:
        case 20:
        {
            // The argument is true only when the catalog is SORTIE_BATCH.
            removeInUseCharacter(catalog == Consts.Catalog.SORTIE_BATCH);
            // The count is read again because these modes were not covered by the mask setup in
            // the default branch above.
            maxCnt = args.getInt("max_character_count");
            setCellMask(maxCnt);
            updateCancelButtonMask();
        }
            break;
        default:
            break;
        }
        // mAdapter is dereferenced right after this call, so it must be set by this point.
        setConvertList();
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
        case 9:
        case 10:
        case 11: {
            CatalogSelectInfoView ai = (CatalogSelectInfoView) mInfoView;
            int city_group_id = getArgumentsCityGroupId();
            // A city group id of 0 means no group. Admin ids and team info are then skipped, but
            // updateAdminTeamInfo still runs.
            if (city_group_id != 0) {
                mAdapter.setAdminIds(city_group_id);
                mCityGroupId = city_group_id;
                UserCity uc = userMan.getUserProperty().getGroupCity(city_group_id);
                ai.initTeamInfo(uc);
            }
            updateAdminTeamInfo();
        }
            break;
        case 12:
        case 15:
        case 19:
        case 20: {
            CatalogSelectInfoView ai = (CatalogSelectInfoView) mInfoView;
            ai.initTeamInfo();
        }
            break;
        default:
            break;
        }
        // The adapter is attached only after ids, masks and filters are set. The scroll position
        // is restored per catalog mode before the grid refreshes.
        mGridView.setAdapter(mAdapter);
        mGridView.setSelection(userMan.getCatalogScrollY(mCatalog));
        updateGrid();
    }
}

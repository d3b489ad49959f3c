package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterNewestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CatalogFragment extends MyFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FragmentManager.OnBackStackChangedListener,
        MyDialogCallbacks, IGameSceneId, IRestOperationCallback, IRestManagerCallback,
        MyFragment.KeyEventCallback {
    private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;

    // MEMO:何番目の階層のViewがView状態かを調べる.
    private int viewHierarchy;
    protected Consts.Catalog mCatalog;

    private static final String DIALOG_TAG_EMPTY_CHARACTER = TAG + "dialog_tag_empty_character";
    private final SelectItemFragment.SortParam mSortParam = SelectItemFragment
            .createParam();
    protected int maxCnt;
    private int gridCharaNum;
    private int stackCnt = 0;
    private boolean mIsShowHome;
    private boolean mIsShowBack;
    protected GridView mGridView;
    protected CatalogGridAdapter mAdapter;
    private CatalogTagView mTagView;
    private int mMultiplePrisonerMoveCnt;
    private boolean isDetail;

    private ItemBamboo mSearchBamboo;
    private final UserManager mUserManager = UserManager.getInstance();

    protected ICharacterIds mICharacterIds = Selects.getInstance();

    private int restId;

    private void setRestAdmin(int rest_id) {
        final Context context = getActivity().getApplicationContext();
        @SuppressWarnings("hiding")
        final RestManager restMan = RestManager.getInstance();
        @SuppressWarnings("hiding")
        final UserManager userMan = UserManager.getInstance();
        long[] new_uids = mICharacterIds.getUids();
        for (int i = 0, len = new_uids.length; i < len; i++) {
            userMan.setArgsAttachUserCharaUid(i, new_uids[i]);
        }

        // The selected uids are copied into the attach args before packing, so the request is
        // built from the current selection.
        UserManager.packGapList(userMan.getArgsAttachUserCharaUid());

        RestOperation op = null;
        switch (rest_id) {
            case 1:
                op = userMan.setRestDomesticAdminSet(context, restMan);
                op.setIsDisableDataMismatchCheck(true);
                op.setIsShowErrorDialog(false);
                break;

            case 2:
                op = userMan.setRestDomesticAdminRemove(context, restMan);
                op.setIsDisableDataMismatchCheck(true);
                op.setIsShowErrorDialog(false);
                break;
            default:
                break;
        }

        // The request id is kept so the retry dialog can resend the same operation. setRestAdmin
        // copies the current uids into the args again before resending.
        restId = rest_id;

        // Item clicks stay locked on success, because the fragment then leaves. They are unlocked
        // only on the non-success path of request 1.
        setLockItemClick(true);

        restMan.setLock();
        // 通信開始
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                if (resultCode == 0) {// 成功
                    int apiCode = restMan.getResultApiCode();
                    // The item id arg is reset on every successful response, whatever the api
                    // code.
                    userMan.setArgsItemId(0);

                    switch (restId) {
                        case 1:// 使用キャラクタ追加
                            if (!DomesticAdminSetOperation.isSuccess(apiCode)) {
                                switch (apiCode) {
                                    case 10:
                                        showDialog(12550);
                                        break;

                                    default:
                                        long friend_code = userMan.getUserInformation()
                                                .getFriend_code();
                                        final RestManager restMan = RestManager.getInstance();
                                        restMan.showErrorDialog(getActivity(),
                                                301, apiCode,
                                                friend_code, null);
                                        break;
                                }

                                setLockItemClick(false);
                                return;
                            }
                            break;

                        case 2:// 使用キャラクタ削除

                            break;
                        default:
                            break;
                    }

                    if (mCallback != null) {
                        mCallback.refleshStatus();
                    }
                    // This is written into the shared arguments bundle, so later readers of that
                    // bundle see that the admin set changed.
                    getArguments().putBoolean("is_admin_changed", true);
                    // MEMO:一定時間取ってからBackする
                    exitCatalogWithDelayBack();
                } else {// エラー
                    RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
                        @Override
                        public void onDialogClicked(String tag, Bundle args, int which,
                                boolean isChecked) {
                            setRestAdmin(restId);
                        }

                        @Override
                        public void onDialogCancelled(String tag, Bundle args) {
                        }
                    });
                }
            }
        });
    }

    protected void submitBatchSortie() {
        long[] uids = mICharacterIds.getUids();

        int team_cnt = 0;
        for (long uid : uids) {
            if (0 < uid) {
                team_cnt++;
            }
        }
        // 先頭が空いたまま他のキャラクタが選択されている場合は警告
        if (0 < team_cnt && uids[0] == 0) {
            showDialog(2309);
            return;
        }

        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();

        // 部隊総コストを更新
        int cost = 0;
        // Every slot is written, zeros included, so cleared slots overwrite earlier args. Uids
        // with no character add nothing to the cost.
        for (int i = 0, n = uids.length; i < n; i++) {
            userMan.setArgsAttachUserCharaUid(i, uids[i]);
            UserCharacter uc = userPro.getCharacter(uids[i]);
            if (uc != null) {
                cost += uc.getCostFood();
            }
        }

        // 必要兵糧を再計算

        Bundle args = getArguments();
        int fid = args.getInt("battlefield_id");
        MasterField mf = MasterManager.getInstance().getField(fid);
        // If the field is missing from the master data, foods are not recalculated and the
        // previous args value stays.
        if (mf != null) {
            int sid = userMan.getArgsSortieSpeedId();
            Consts.SortieSpeed ss = Consts.SortieSpeed.getSpeed(sid);
            int food = ss.getNeedFood(fid, cost);
            IFoods iFoodIds = Selects.getInstance();
            iFoodIds.setBaseAmount(food);
            userMan.setArgsFoods(food);
        }

        // 終了
        exitCatalog();
    }

    private void moveToPrisoner(long uid) {
        // A uid of 0 opens the move screen on the priority layer with the arguments unchanged. Any
        // other uid is stored as character_id in the shared bundle first.
        if (uid == 0) {
            setScene(20513, R.id.container_layer_over_status_priority,
                    MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
        } else {
            Bundle args = getArguments();
            args.putLong("character_id", uid);
            setScene(20512, args);
        }
    }

    /**
     * 詳細画面へ遷移
     */
    private void toDetail(long uid) {
        // This guard stops a second tap from opening the detail screen twice. It is cleared only
        // in onBackStackChanged, once the buttons are enabled again.
        if (!isDetail) {
            isDetail = true;
            Bundle args = getArguments();
            args.putLong("character_id", uid);
            // These two flags are always opposites. Collection and RVR_PROFILE get collection mode
            // with no favorite button.
            args.putBoolean("is_collection_mode",
                    mCatalog == Consts.Catalog.COLLECTION || mCatalog == Consts.Catalog.RVR_PROFILE);
            args.putBoolean("is_show_favorite_button",
                    mCatalog != Consts.Catalog.COLLECTION && mCatalog != Consts.Catalog.RVR_PROFILE);

            CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
            // Newest情報がある場合は削除しておく
            if (cnMan.removeNewestCharacter(uid)) {
                // セーブ
                Context context = getActivity().getApplicationContext();
                cnMan.saveNewestCharacter(context);
            }

            int chara_id = 0;
            UserCharacter uc = null;
            UserProperty userPro = UserManager.getInstance().getUserProperty();
            // The switch key is the table's value at mCatalog's ordinal, so these case labels are
            // that table's numbers, not enum ordinals. The other switches on mCatalog in this
            // class read the same way.
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
                case 14:
                case 23:
                    // For these kinds the uid value is used as the character id, truncated to int.
                    // uc stays null, so the exchange flag stays false below.
                    chara_id = (int) uid; // UIDからの流用
                    break;

                default:
                    uc = userPro.getCharacter(uid);
                    if (uc != null) {
                        chara_id = uc.getChara_id();
                    }
                    break;
            }

            // MEMO:UserCharacterがNullでもIncrementCharaで登録しているケースあり
            if (chara_id != 0) {
                int count = userPro.getCharacterCount(chara_id);
                args.putInt("character_possession_count", count);
            }

            boolean is_exchnage_possible = false;
            int characterIsExtendCostEquip = 0;
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
                case 5:
                case 14:
                    break;

                default:
                    if (uc == null) {
                        break;
                    }
                    // Exchange is possible only when the character is not in use. Kinds 5 and 14,
                    // and any case with a null uc, keep false and 0.
                    is_exchnage_possible = (uc.getIn_use_flag() == 0);
                    characterIsExtendCostEquip = uc.getIs_extend_cost_equip();
                    break;
            }

            args.putBoolean("is_exchnage_possible", is_exchnage_possible);
            args.putInt("character_is_extend_cost_equip", characterIsExtendCostEquip);
            setScene(20487, R.id.container_layer_over_status,
                    MyFragmentManager.AnimationType.ALPHA, args, null);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Zero means the hierarchy level has not been read yet. It is computed once and reused
        // after that.
        if (viewHierarchy == 0) {
            viewHierarchy = getViewHierarchy();
        }
        boolean isBtnEnabled = isButtonsEnabled(viewHierarchy);
        mButtons.setEnabled(isBtnEnabled);
        mGridView.setEnabled(isBtnEnabled);

        // Cell masks, the detail guard and the search bamboo are refreshed only when this screen's
        // buttons are usable again.
        if (isBtnEnabled) {
            isDetail = false;
            setCellMask(maxCnt);
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
                case 3:
                    if (mSearchBamboo == null) {
                        break;
                    }
                    Bundle args = getArguments();
                    int mode = args.getInt("item_select_mode", 0);
                    if (mode == SelectItemFragment.Mode.EQUIPTION_SEARCH.getValue()) {
                        mSearchBamboo.setVisibility(View.VISIBLE);
                        SelectItemFragment.getArgs(getArguments(), mSortParam);
                        UserManager userMan = UserManager.getInstance();
                        int selectItemId = userMan.getArgsEquipFilterItemId();
                        // A filter item id of 0 clears the bamboo to show no item.
                        mSearchBamboo.setItem(selectItemId != 0 ? MasterManager.getInstance().getItem(selectItemId) : null);
                    }
                    break;

                default:
                    break;
            }
        }

        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {

            case 1:
            case 2:
            case 3:
            case 17:
            case 21:
                // キャラクタが選択されていない場合は非表示
                boolean isSelected = true;
                // The submit button is masked while the buttons are disabled or no main character
                // is chosen.
                if (!isBtnEnabled || !mICharacterIds.isMainUidSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 4:
            case 13:
                cancelSelectAbsence();
                // キャラクタが選択されていない場合は非表示
                isSelected = true;
                // These kinds need at least one selected uid rather than the main one, and stay
                // masked while the buttons are disabled.
                if (!isBtnEnabled || !mICharacterIds.isUidsSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 5:
                UserManager userMan = UserManager.getInstance();
                UserProperty userPro = userMan.getUserProperty();
                // 捕虜でなくなったキャラクタの選択を解除する
                for (int i = 0; i < 10; i++) {
                    long uid = mICharacterIds.getUid(i);
                    if (uid != 0) {
                        UserCaptiveCharacter ucc = userPro.getCaptiveCharacter(uid);
                        if (ucc == null) {
                            mICharacterIds.resetUid(i);
                        }
                    }
                }

                // This counter delays the prisoner move screen. At 1 it skips one back stack
                // change by moving to 2. At 2 the next change opens the move screen if any entries
                // remain, then resets to 0.
                switch (mMultiplePrisonerMoveCnt) {
                    case 1: {
                        mMultiplePrisonerMoveCnt = 2;
                    }
                        break;

                    case 2: {
                        if (0 < mICharacterIds.getEntryUidsNum()) {
                            mUserManager.resetArgsAttachUserCharaUid();
                            setScene(20513, R.id.container_layer_over_status_priority,
                                    MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
                        }
                        mMultiplePrisonerMoveCnt = 0;
                    }
                        break;

                    default:
                        break;
                }

                mTagView.updateValue(mICharacterIds.getUids());

                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isUidsSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);

                // NOTE:登録した数が0の場合はMaskを外す
                if (mICharacterIds.getEntryUidsNum() == 0) {
                    CatalogCell.setMask(false);
                }
                break;

            case 11:
                // Here the mask depends only on whether the selection changed, not on whether the
                // buttons are enabled.
                boolean isChanged = isChangedSelectChara();
                setSubmitButtonMask(!isChanged);
                break;

            case 12:
            case 15:
            case 19:
            case 20:
            case 22:
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isUidsSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 18:
                cancelSelectFavoriteForRebirth();
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isMainUidSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 23:
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isMainUidSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            default:
                break;
        }
        updateInfoValueOnBackStackChanged();
        updateCancelButtonMask();
        UserManager userMan = UserManager.getInstance();
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
            case 1: {
                boolean enabled = isPossibleCompositionList();
                if (!enabled) {
                    int msgId = R.string.dialog_select_empty_composition_message;
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                }
            }
                break;

            case 2: {
                if (gridCharaNum == 0) {
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title,
                            R.string.dialog_select_empty_evolution_message, false);
                }
            }
                break;

            case 5: {
                int capNum = userMan.getUserCaptiveCount();
                if (capNum == 0) {
                    int msgId = R.string.dialog_select_empty_captive_message;
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                }
            }
                break;

            case 17: {
                int indiv_tuto_id = getIndividualTutorialId();

                // The empty dialog is suppressed while the individual tutorial id is 740.
                if (740 != indiv_tuto_id) {
                    if (gridCharaNum == 0) {
                        int msgId = R.string.dialog_select_empty_rebirth_message;
                        createDecorationDialog(
                                this,
                                DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                }

            }
                break;
            case 18:
                if (gridCharaNum == 0) {
                    int msgId = R.string.dialog_select_empty_reb_material_message;
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_not_exist_character_title, msgId, false);
                }
                break;

            default:
                dispDialogSelectEmpty();
                break;
        }

        Bundle args = getArguments();

        boolean isSortUpdate = args.getBoolean(CharacterSortFilterFragment.BUNDLE_KEY_REQUEST_UPDATE_SORT, false);
        // The sort request flag is cleared before re-sorting, so each request is handled once.
        if (isSortUpdate) {
            args.putBoolean(CharacterSortFilterFragment.BUNDLE_KEY_REQUEST_UPDATE_SORT, false);
            changeSort();
            updateGrid();
        } else {
            // While members are being selected, the grid is only notified rather than rebuilt.
            if (!isSelectMembers()) {
                updateGrid();
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        args = getArguments();

        int cnt = getFragmentManager().getBackStackEntryCount();
        // The back stack depth and the home and back visibility are captured the first time the
        // depth is non-zero. A depth of 0 is captured again on the next call.
        if (stackCnt == 0) {
            stackCnt = cnt;
            mIsShowHome = args.getBoolean("is_show_home_button", true);
            mIsShowBack = args.getBoolean("is_show_back_button", true);
        }

        Boolean is_exchange_transition = args.getBoolean("is_exchnage_transition");
        // The home and back buttons are restored only when back at the captured depth. The flag is
        // then cleared so this runs once per exchange transition.
        if (is_exchange_transition && stackCnt == cnt) {
            setHomeButtonsState(mIsShowBack, mIsShowBack, mIsShowHome, mIsShowHome);
            args.putBoolean("is_exchnage_transition", false);
        }
    }

    /**
     * This returns false when the adapter or its list is null, so no dialog is shown. An empty
     * list returns true. One character with a positive chara_id that is not in use makes the list
     * selectable.
     */
    private boolean isImpossibleToSelect() {
        boolean isImpossibleToSelect = false;
        if (mAdapter == null) {
            return isImpossibleToSelect;
        }
        final ArrayList<UserCharacter> uc_list = mAdapter.getCharacterList();
        if (uc_list == null) {
            return isImpossibleToSelect;
        }
        isImpossibleToSelect = true;
        for (UserCharacter uc : uc_list) {
            // NOTE:使用中でないキャラクタが一人でもいれば選択可能
            if (0 < uc.getChara_id() && !uc.isUse()) {
                isImpossibleToSelect = false;
                break;
            }
        }
        return isImpossibleToSelect;
    }

    private void dispDialogSelectEmpty() {
        int indiv_tuto_id = getIndividualTutorialId();
        if (gridCharaNum == 0) {
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
                case 22:
                    if (1550 != indiv_tuto_id) { // チュートリアル除外
                        int msgId = R.string.dialog_select_empty_rvr_develop_message;
                        createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                    // This returns so the later check does not show the same kind's dialog a
                    // second time.
                    return; // 戻る

                default:
                    break;
            }
        }
        boolean isImpossibleToSelect = isImpossibleToSelect();
        if (isImpossibleToSelect) {
            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
                case 4:
                    int msgId = R.string.dialog_select_empty_sale_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 12:
                    msgId = R.string.dialog_select_empty_sortie_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 15:
                case 16:
                    msgId = R.string.dialog_select_empty_pvp_battle_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 19:
                case 20:
                    msgId = R.string.dialog_select_empty_rvr_battle_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 21:
                    // The empty dialog is suppressed while the individual tutorial id is 1530.
                    if (1530 != indiv_tuto_id) {
                        msgId = R.string.dialog_select_empty_rvr_support_message;
                        createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                    break;

                case 22:
                    if (1550 != indiv_tuto_id) {
                        msgId = R.string.dialog_select_empty_rvr_develop_message;
                        createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}

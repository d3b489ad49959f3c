package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterSellOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * カタログ画面.
 */
public class CatalogFragment extends MyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        FragmentManager.OnBackStackChangedListener,
        MyDialogCallbacks, IGameSceneId, IRestOperationCallback, IRestManagerCallback,
        MyFragment.KeyEventCallback {

    /** 所持武将数が限界を超えている場合. */
    private boolean isOverUserCharaCount;

    /** カタログ種別. */
    protected Consts.Catalog mCatalog;
    /** 対象キャラIDのリスト. */
    protected ICharacterIds mICharacterIds = Selects.getInstance();
    /** グリッドビュー. */
    protected GridView mGridView;
    /** グリッドビューアダプター. */
    protected CatalogGridAdapter mAdapter;
    /** ソートデータ. */
    private final SortData mSortData = new SortData();
    /** 通信前の所持金.    */
    private int mMoneyOld;
    /** 通信前の所持ポイント.  */
    private int mPointOld;

    /** 検索用バンブー. */
    private ItemBamboo mSearchBamboo;

    /** 複数捕虜移動カウント. */
    private int mMultiplePrisonerMoveCnt;

    /** ソート情報. */
    private final SelectItemFragment.SortParam mSortParam = SelectItemFragment.createParam();

    /**
     * 画面の種別に応じたチュートリアルを表示する.
     */
    private void setTutorial() {
        // チュートリアルダイアログが表示中か.
        final boolean is_dialog_shown =
                (getFragmentManager().findFragmentByTag("tutorial_dialog") != null);

        // Tutorials start only when no dialog tagged "tutorial_dialog" is attached and the
        // owned-character count is within the limit.
        if (!is_dialog_shown && !isOverUserCharaCount) {
            final int indiv_tuto_id = getIndividualTutorialId();
            TutorialManager tutoMan = TutorialManager.getInstance();
            // The manager's context is set only once, and from the application context, so the
            // manager never holds this activity.
            if (null == tutoMan.getContext()) {
                tutoMan.setContext(getActivity().getApplicationContext());
            }
            // This runs only inside HomeActivity. If the tutorial manager is not active, it starts
            // tutorial 520. Otherwise the step is shown as an individual tutorial.
            if (Consts.Catalog.COMPOSITION == mCatalog
                    && !tutoMan.isFinishTutorial(520) && isHomeActivity()) {
                if (!tutoMan.isActive()) {
                    tutoMan.showTutorial(this, 20481, 520);
                } else {
                    showIndivTutorial(20481);
                }
            }
            // The first two branches exclude each other and the block below. Inside the else
            // block, each check is tied to a different catalog type, so at most one of them fires.
            if (tutoMan.isStateSet() && 600 == indiv_tuto_id
                    && Consts.Catalog.EQUIPMENT == mCatalog) {
                showIndivTutorial(20481);
            } else if (isTutorial(730) && Consts.Catalog.COMPOSITION == mCatalog
                    && isHomeActivity()) {
                tutoMan.showTutorial(this, 20481, 730);
            } else {
                if (540 == indiv_tuto_id && isTutorial(540)
                        && Consts.Catalog.PRISONER == mCatalog) {
                    showIndivTutorial(20481);
                }
                if (530 == indiv_tuto_id && isTutorial(530)
                        && Consts.Catalog.EVOLUTION == mCatalog) {
                    showIndivTutorial(20481);
                }
                if (isTutorial(740) && Consts.Catalog.REBIRTH == mCatalog) {
                    tutoMan.showTutorial(this, 20481, 740);
                }
                if (1530 == indiv_tuto_id && isTutorial(1530)
                        && Consts.Catalog.RVR_SUPPORT == mCatalog) {
                    showIndivTutorial(20481);
                }
                if (1550 == indiv_tuto_id && isTutorial(1550)
                        && Consts.Catalog.RVR_DEVELOP == mCatalog) {
                    showIndivTutorial(20481);
                }
            }
        }
    }

    @Override
    public void onDialogClose(int tutorial_id) {
        // Only closing tutorial 541 starts the reward request. Every other id is ignored.
        switch (tutorial_id) {
            case 541:
                startTutoRest();
                break;
            default:
                break;
        }
    }

    /**
     * チュートリアル用の戦闘報酬受け取り通信を開始する.
     */
    void startTutoRest() {
        RestManager restMan = RestManager.getInstance();
        UserManager userMan = UserManager.getInstance();
        userMan.setRestTutoTakeBattleReward(getActivity().getApplicationContext(),
                restMan, this, 5, 0L);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                // A non-zero result shows an error dialog, and clicking it resumes the individual
                // tutorial. If no dialog is returned, no callback is attached.
                if (resultCode != 0) {
                    MyDialogCreator mdc = MyDialogCreator.getInstance();
                    MyDecorationDialogFragment df = mdc.showDialog(CatalogFragment.this,
                            40962,
                            "dialog_tuto_rest_error");
                    if (null != df) {
                        df.setCallbacks(new MyDialogCallbacks() {
                            @Override
                            public void onDialogClicked(String tag, Bundle args,
                                                        int which, boolean isChecked) {
                                CatalogFragment.this.showIndivTutorial(20481);
                            }

                            @Override
                            public void onDialogCancelled(String tag, Bundle args) {
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult result) {
        // 捕虜の処理はここから...
        TutorialManager tutoman = TutorialManager.getInstance();
        final int resultCode = result.code;
        // The tutorial is marked finished and its state cleared before the result code is read.
        // This happens for every code, including 11 and unknown ones.
        tutoman.setSuccessTutorial(540);
        tutoman.setIndividualTutorialId(0);
        tutoman.removeState();
        switch (resultCode) {
            case 0: {
                // The item is added locally before the reward dialog opens, so the dialog and the
                // user data agree.
                UserManager.getInstance().addTutoPrisonerItem();
                String message = getResources().getString(R.string.tuto_prisoner_key);
                FragmentManager manager = getFragmentManager();
                RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
                b.setTargetFragment(this, 0);
                b.setMessage(message);
                b.setRewardType(RewardDialogFragment.RewardType.GET_ITEM);
                Bundle params = new Bundle();
                params.putInt("item_id", 3);
                b.setParams(params);
                b.create().show(manager, "dialog_tuto_prisoner_reward");
            }
            break;
            case 11:
                showDialog(40964,
                        "dialog_tuto_item_already_got");
                break;
            default:
                break;
        }
    }

    @Override
    public void restFailed() {
    }

    @Override
    public void restCancel() {
    }

    /**
     * データベースコントローラを利用して、キャラクタを売却する.
     */
    private void doSale() {
        Context context = getActivity().getApplicationContext();
        RestManager restManager = RestManager.getInstance();

        UserManager userManager = UserManager.getInstance();
        userManager.setRestCharacterSell(context, restManager);
        // The REST lock and the item-click lock stay on until complete() runs.
        restManager.setLock();
        restManager.start(this);
        setLockItemClick(true);
        UserProperty userPro = userManager.getUserProperty();
        // These pre-sale values are the baseline. complete() subtracts them from the post-sale
        // balance to get the amounts gained.
        mMoneyOld = userPro.getMoney();
        mPointOld = userPro.getItemCount(40);
    }

    /**
     * キャラクタ売却通信からの結果通知. (IRestManagerCallback).
     *
     * @param resultCode 通信の結果コード
     */
    @Override
    public void complete(int resultCode) {
        // The API code is separate from the transport result and is checked only when resultCode
        // is 0.
        int code = RestManager.getInstance().getResultApiCode();
        if (resultCode == 0) {
            if (CharacterSellOperation.isResultSuccess(code)) {
                UserManager userMan = UserManager.getInstance();
                UserProperty userPro = userMan.getUserProperty();
                // For example, 1000 before and 1500 after gives a price of 500.
                final int price = userPro.getMoney() - mMoneyOld;
                final int point = userPro.getItemCount(40) - mPointOld;
                showGetResourceDialog(price, point);
                // 選択を解除する
                ICharacterIds mICharacterIds = Selects.getInstance();
                // This local shadows the field of the same name. Selections are cleared only after
                // a successful sale.
                mICharacterIds.resetUids();
                userMan.resetArgs();
                // マスクをとる
                setCellMask(10);
                updateCancelButtonMask();
                if (null != mCallback) {
                    mCallback.refleshStatus();
                }
                // リスト更新して終了.
                updateGrid();
            } else {
                // Only code 8 has a message. Other failure codes close silently.
                switch (code) {
                    case 8: {

                        createDecorationDialog(this, "sell_prisoner_escaped", 0,
                                R.string.prisoner_sell_error_message, false);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        // This runs for every outcome, including transport failure, so the buttons, grid and item
        // clicks are never left locked.
        mButtons.setEnabled(true);
        mGridView.setEnabled(true);
        setLockItemClick(false);
    }

    /**
     * 獲得した通貨表示ダイアログ.
     *
     * @param money 獲得通貨枚数
     * @param point 獲得ソウルポイント
     */
    private void showGetResourceDialog(final int money, final int point) {
        StringBuilder sb = new StringBuilder();
        sb.append("銭 ").append(money);
        // The money line is always shown, even when it is 0. The point line appears only when the
        // gain is positive.
        if (point > 0) {
            sb.append("\n").append("魂魄 ").append(point);
        }
        sb.append("\nを獲得しました");

        // 売却ボーナス3種
        UserManager userMan = UserManager.getInstance();
        int chara_bonus = userMan.getCbChara_price_bonus();
        int chara_point_bonus = userMan.getCbChara_point_price_bonus();
        int prisoner_bonus = userMan.getCbPrisoner_chara_price_bonus();
        ArrayList<String> bonus_list = GameUtility.getCharacterPriceBonusText(chara_bonus,
                prisoner_bonus, chara_point_bonus);
        // A blank line separates the bonuses only when there is at least one.
        if (!bonus_list.isEmpty()) {
            sb.append("\n");
            for (String s : bonus_list) {
                sb.append("\n").append(s);
            }
        }
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(this,
                "sale_character_result", 0, sb.toString(), false);
        playSe(SoundManager.Se.OPEN_REGISTER);
    }


    // 戻る・ホーム処理いずれも選択時はキャンセル.
    @Override
    public boolean onBackClicked() {
        return TutorialManager.getInstance().getIndividualTutorialId() > 0;
    }

    @Override
    public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
        return TutorialManager.getInstance().getIndividualTutorialId() > 0;
    }

    /**
     * KeyDownイベントを受け取る.
     * @param event KeyEvent
     * @return boolean
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
            TutorialManager tutoMan = TutorialManager.getInstance();
            // While a tutorial is active, both keys are consumed. Outside a tutorial, back
            // navigates and detaches the key handler, while search returns false and is passed on.
            if (tutoMan.isActiveTutorial() || getIndividualTutorialId() > 0) {
                return true;
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                back();
                detachKeyEvent();
                return true;
            }
        }
        return false;
    }

    /**
     * HomeActivityの画面か?
     *
     * @return true HomeActivity false その他Activity
     */
    private boolean isHomeActivity() {
        Activity activity = getActivity();
        return activity instanceof HomeActivity;
    }

    /**
     * 複数捕虜移動カウントの設定.
     * @param cnt カウント数
     */
    public void setMultiplePrisonerMoveCnt(int cnt) {
        mMultiplePrisonerMoveCnt = cnt;
    }

    /**
     * 合成リストにおいてベース素材にできる武将がリスト内にいるかチェックする.
     * @return true:いる false:いない
     */
    private boolean isPossibleCompositionList() {
        ArrayList<UserCharacter> list = mAdapter.getCharacterList();
        for (UserCharacter uc : list) {
            // Entries with chara id 0 are skipped. The scan stops at the first entry whose check
            // returns 1.
            if (uc.getChara_id() == 0) {
                continue;
            }
            int result = CompositionUtility.checkCompositionBase(uc);
            if (result == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 合成選択した武将にパッシブ効果の付与された武将が含まれているかチェック.
     *
     * @param selected_main_uid   選択したベースUID
     * @param selected_subject_id 選択した武将UID
     */
    private boolean isRateIncrease(final long selected_main_uid, final long[] selected_subject_id) {
        // ベースのパッシブ効果を確認.
        float result = 0.0f;
        // A positive value on the base returns true at once, without looking at the materials.
        // Otherwise the materials are summed and uid 0 is skipped.
        if (!((result = getRateIncrease(selected_main_uid)) > 0.0f)) {
            for (long uid : selected_subject_id) {
                if (uid != 0) {
                    // This is float division, so small values survive. For example, 5 becomes
                    // 0.05.
                    result += (getRateIncrease(uid) / 100);
                }
            }
            return (result > 0.0f);
        }

        return true;
    }

    /**
     * 対象のキャラクタ群のパッシブ効果値の合計を取得する.
     *
     * @param attach_chr_uids 付与専用キャラ
     */
    private float getRateIncreaseUids(final long[] attach_chr_uids) {
        float result = 0.0f;
        for (long uid : attach_chr_uids) {
            if (uid != 0) {
                // For example, effect values 5 and 10 give 0.05 + 0.10 = 0.15.
                float value = getRateIncrease(uid) / 100;
                result += value;
            }
        }
        return result;
    }

    /**
     * 対象のキャラクタのパッシブ効果値を取得する.
     *
     * @param uid 対象ユーザキャラクターUID
     */
    private float getRateIncrease(long uid) {
        // Returns 0 when the uid is 0 or less, when either character is missing, or when there is
        // no passive. Callers read 0 as no increase.
        if (uid > 0) {
            UserManager userMan = UserManager.getInstance();
            UserProperty userPro = userMan.getUserProperty();
            UserCharacter uc = userPro.getCharacter(uid);
            if (uc != null) {
                int chara_id = uc.getChara_id();
                MasterManager masMan = MasterManager.getInstance();
                MasterCharacter mc = masMan.getCharacter(chara_id);
                if (mc != null && mc.isExistPassive()) {
                    MasterPassive mp = mc.getPassiveBoostRvrFame();
                    if (mp != null) {
                        return mp.getEffect_value_1();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * アイテムを検索する.
     */
    private void searchItem() {
        // The sort parameters go into the same arguments bundle that bambooOpen extends and passes
        // to the scene.
        SelectItemFragment.putArgs(getArguments(), mSortParam);
        bambooOpen(mSearchBamboo, SelectItemFragment.Mode.EQUIPTION_SEARCH.getValue());
    }

    /**
     * タケダケ表示・ステータスフラグメント切替.
     *
     * @param view             対象View　mSearchBamboo
     * @param select_item_mode アイテムリスト表示モード @see SelectItemFragment.Mode
     */
    private void bambooOpen(final View view, final int select_item_mode) {
        Bundle args = getArguments();
        // This writes into this fragment's own arguments, so the mode stays there after the scene
        // switch.
        args.putInt("item_select_mode", select_item_mode);
        setScene(20497,
                R.id.container_layer_over_status,
                MyFragmentManager.AnimationType.ALPHA,
                args,
                null);
        // 遅延してViewを非表示にする.
        Handler handler = new Handler();
        // The view is hidden 10 ms after the scene switch rather than at once. The Handler uses
        // the current thread's Looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }, 10);

    }

    /**
     * デバッグ用(処理なし).
     */
    private final void dbgDetailTest() {
    }

    /**
     * デバッグ用のキャラクタグリッド更新.
     */
    private final int updateDbgCharacterGrid() {

        ArrayList<UserCharacter> characters = new ArrayList<UserCharacter>();
        // The adapter receives an empty list, so the count is 0 and the maximum equals the count.
        mAdapter.setData(characters);
        updateSort(mSortData, false);    // ソートする。
        int charaCnt = characters.size();
        int maxCnt = charaCnt;
        updateCollectState(charaCnt, maxCnt);
        return charaCnt;
    }

    /**
     * デバッグ用(処理なし).
     *
     * @param uc UserCharacter
     */
    private final void toDetailDbg(final UserCharacter uc) {
    }

    public static class CharacterArrayComparator implements Comparator<UserCharacter> {

        /**
         * This is Integer.MIN_VALUE, a sentinel meaning "undecided". compare() must replace it
         * before returning it, and the compare helpers only return -1, 0 or 1, so it cannot
         * collide with them.
         */
        protected static final int RESULT_COMPARE_NONE = 0x80000000;

        protected boolean isReverseOrder;

        public void setReverseOrder(boolean isReverse) {
            this.isReverseOrder = isReverse;
        }

        protected final int compareSortKey(final UserCharacter o1, final UserCharacter o2) {
            // Only the sign of the difference is kept. Larger sort keys come first: key 5 against
            // key 9 gives 1, so o1 goes after o2.
            final long diff = o2.getSort_key() - o1.getSort_key();
            return (diff == 0) ? 0 : ((0 < diff) ? 1 : -1);
        }

        protected final int compareSortPrioKey(final UserCharacter o1, final UserCharacter o2) {
            final long diff = o2.getSort_prio_key() - o1.getSort_prio_key();
            return (diff == 0) ? 0 : ((0 < diff) ? 1 : -1);
        }

        protected final int compareNameKey(final UserCharacter o1, final UserCharacter o2) {
            // By default smaller name keys come first, and isReverseOrder flips this. For example,
            // 3 against 7 gives -1, so o1 goes first.
            final long diff = o2.getNameKey() - o1.getNameKey();
            int result;
            if (diff == 0) {
                result = 0;
            } else {
                if (isReverseOrder) {
                    result = (0 < diff) ? 1 : -1;
                } else {
                    result = (0 < diff) ? -1 : 1;
                }
            }
            return result;
        }

        protected final int compareNullTop(final UserCharacter o1, final UserCharacter o2) {
            final long uid1 = o1.getId();
            final long uid2 = o2.getId();
            // Entries with id -4 sort before all others, and two such entries are equal. Any other
            // pair returns the sentinel.
            return (uid1 == uid2 && uid1 == -4) ? 0 :
                    (uid1 == -4) ? -1 :
                            (uid2 == -4) ? 1 :
                                    RESULT_COMPARE_NONE;
        }

        @Override
        public int compare(final UserCharacter o1, final UserCharacter o2) {
            int result = compareNullTop(o1, o2);
            if (result == RESULT_COMPARE_NONE) {
                result = compareSortKey(o1, o2);

                if (result == 0) {
                    result = compareNameKey(o1, o2);
                }
            }
            return result;
        }

    }

    private static final class CharacterArrayNameComparator extends CharacterArrayComparator {

        @Override
        public int compare(final UserCharacter o1, final UserCharacter o2) {
            int result = compareNullTop(o1, o2);
            if (result == RESULT_COMPARE_NONE) {
                final boolean isSelected1 = o1.isSelectedMember();
                final boolean isSelected2 = o2.isSelectedMember();
                if (isSelected1 || isSelected2) {
                    if (isSelected1 && isSelected2) {
                        // 両方選択時はソートキーで比較する.
                    } else {
                        // A mixed selected/unselected pair returns here and never reaches the sort
                        // key.
                        result = isSelected1 ? -1 : 1;
                        return result;
                    }
                } else {
                    if (compareSortPrioKey(o1, o2) == 0) {

                        int chara_id1 = o1.getChara_id();
                        int chara_id2 = o2.getChara_id();
                        // Entries whose chara id is 0 or less are not compared by name and fall
                        // through to the sort key.
                        if (chara_id1 > 0 && chara_id2 > 0) {
                            result = compareNameKey(o1, o2);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                }

                // This is also reached when both are selected, which replaces the sentinel still
                // held in result.
                result = compareSortKey(o1, o2);

            }
            return result;
        }

    }

    private interface ICharacterExtCheckCallback {
        public boolean isExclusion(final UserCharacter uc);
    }

    private enum SortInfo {
        LEVEL("レベル", 1),
        ARMY_COUNT("兵数", 2),
        ATTACK("攻撃力", 3),
        COST("消費兵糧", 4),
        ARMY_TYPE("兵種", 1),
        RARITY("レアリティ", 1),
        INFLUENCE("勢力", 1),
        GET("入手順", 1),
        DEFENSE("防衛", 13),
        AGRI("農業", 10),
        COMM("商業", 11),
        INDU("工業", 12),
        JAMMING_STRATEGY("妨害戦術", 15),
        JAMMING_SKILL("妨害特技", 16),
        NAME("名前", 1),
        SKILL_LEVEL("特技レベル", 6),
        FAVORITE("お気に", 1),
        ARMY_DEFENSE("防御力", 17),
        LUCK("福", 18),
        COMP_EXP("継承経験値", 19),
        PRICE("売却銭", 20),
        SOUL_POINT("売却魂魄", 22),
        EQUIPMENT("装備", 21),
        SKILL_TYPE("特技(仮)", 23),
        STRATEGY_TYPE("戦術(仮)", 24),;

        String name;
        int disp_mode;

        private SortInfo(final String str, final int disp_mode) {
            this.name = str;
            this.disp_mode = disp_mode;
        }
    }

    /**
     * The weak reference keeps pending messages from holding the fragment. Messages are dropped
     * once it is collected or isAliveMyHandler() is false.
     */
    private static final class MyHandler extends Handler {
        WeakReference<CatalogFragment> mFragment;

        public MyHandler(CatalogFragment f) {
            mFragment = new WeakReference<CatalogFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            CatalogFragment f = mFragment.get();
            if (null != f && f.isAliveMyHandler()) {
                switch (msg.what) {
                    case 1:
                        f.tutoGetEvoItem();
                        break;
                    case 2:
                        f.tutoShowEvolutionableChr();
                        break;
                    // Codes 3 and 153 both lead to showNextState(). Unknown codes are ignored.
                    case 3:
                        f.showNextState();
                        break;
                    case 4:
                        f.setGridMask();
                        break;
                    case 5:
                        f.setAllBtnDisable();
                        break;
                    case 6:
                        f.callCharacterCardFragment();
                        break;
                    case 16:
                        f.resetScrollPosition();
                        break;
                    case 153:
                        f.showNextState();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}

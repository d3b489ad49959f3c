/*
 * Runs the catalog main menu screen. onCreateView sizes the header count view and every button
 * from BUTTON_TBL, labels the buttons from master messages, shows the captive count on the
 * prisoner button and posts a scroll restore. onResume clears the selected character IDs, shows or
 * hides three bonus labels for the active bonus character, resets user arguments and catalog
 * parameters, refreshes the character count and may start an individual tutorial. onClick stores
 * the scroll position in mScrollY and then switches scene, writing a mode into this fragment's
 * arguments bundle; when this instance builds its view again, that saved position is restored.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.ObservableScrollView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.BonusLabel;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ViewIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * カタログメイン
 */
public class CatalogMainFragment extends MyFragment implements View.OnClickListener, IGameSceneId, MyDialogCallbacks {
    public static final String TAG = CatalogMainFragment.class.getSimpleName();
    /** log resource switch */
    private static final boolean IS_LOG = false;
    /** ボーナスの取得確認用 */
    private static final boolean DEBUG_BONUS = false;
    /** ヘッダーマージンtop */
    private static final int HEADER_MARGIN = 94;
    /** ヘッダー高さ */
    private static final int HEADER_HEIGHT = 120;
    /** コマンドマージンtop */
    private static final int COMMON_MARGIN_TOP = 114;
    /** コマンドマージンtop */
    private static final int COMPOSITION_MARGIN_TOP = 232;
    /**
     * Each command button sits 114 below the one before it (232, 346, 460, ...), which is the
     * button height of 98 plus a gap of 16.
     */
    private final static int EVOLUTION_MARGIN_TOP = 346;
    private static final int REBIRTH_MARGIN_TOP = 460;
    private static final int EQUIPMENT_MARGIN_TOP = 574;
    private static final int PRISONER_MARGIN_TOP = 688;
    private static final int SALE_MARGIN_TOP = 802;
    private static final int CATALOG_MARGIN_TOP = 916;
    private static final int ITEM_MARGIN_TOP = 1030;

    /**
     * ボタン定義
     */
    private static final ButtonParam[] BUTTON_TBL = new ButtonParam[] {
        // 所持アイテム
        new ButtonParam(R.id.item_button,        166,   64,    0,    0,  30,    3,   0),
        // 合成
        new ButtonParam(R.id.composition_button,   484,   98,    0,  COMPOSITION_MARGIN_TOP,   0,   0,   1600),
        // 進化
        new ButtonParam(R.id.evolution_button,     484,   98,    0,  EVOLUTION_MARGIN_TOP,   0,   0,   1601),
        // 生まれ変わり
        new ButtonParam(R.id.rebirth_button,       484,   98,    0,  REBIRTH_MARGIN_TOP,   0,   0,   1606),
        // 装備
        new ButtonParam(R.id.equipment_button,     484,   98,    0,  EQUIPMENT_MARGIN_TOP,   0,   0,   1602),
        // 捕虜
        new ButtonParam(R.id.prisoner_button,      484,   98,    0,  PRISONER_MARGIN_TOP,   0,   0,   1609),
        // 売却
        new ButtonParam(R.id.sale_button,          484,   98,    0,  SALE_MARGIN_TOP,   0,   0,   1603),
        // 図鑑
        new ButtonParam(R.id.catalog_button,       484,   98,    0,  CATALOG_MARGIN_TOP,   0,   0,   1605),
    };
    /** スクロールview */
    private ObservableScrollView mObScrollView;
    /** state view */
    private CollectStateView mStateView;
    /** スクロールYの保存 */
    private int mScrollY = 0;

// *** ライフサイクル ***
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_main, container, false);
        // Fragment ID設定
        view.setId(33);
        // setViewId registers the ID set on the line above, so the two steps must stay in this
        // order.
        setViewId(view.getId());
        // ※全員保持数
        mStateView = (CollectStateView) view.findViewById(R.id.collection_state);
        setLayoutParams(mStateView, 640, HEADER_HEIGHT, 0, HEADER_MARGIN, 0, 0);

        MasterManager masMan = MasterManager.getInstance();
        // ボタン
        for (ButtonParam bp : BUTTON_TBL) {
            // Every view_id in BUTTON_TBL must exist in the layout as a MyButton, or the cast or
            // the later calls fail.
            MyButton btn = (MyButton) view.findViewById(bp.getViewId());
            // Adding the button to mButtons lets the later setOnClickListener and
            // setOnTouchListener calls reach it, and getButton find it.
            mButtons.add(btn);
            setLayoutParams(btn, bp.getWidth(), bp.getHeight(), bp.getLeft(), bp.getTop(), bp.getRight(), bp.getBottom());
            // A message_id of 0 (the item button) keeps the text from the layout; a positive ID
            // whose message is not found also leaves the text unchanged.
            int message_id = bp.getMessage_id();
            if (0 < message_id) {
                MasterMessage mes = masMan.getMessage(message_id);
                if (null != mes) {
                    btn.setText(mes.getMessage());
                }
            }
        }
        // The prisoner button must be a NoticeButton; its number is set only here, when the view
        // is created.
        NoticeButton priBtn = (NoticeButton) mButtons.getButton(R.id.prisoner_button);
        priBtn.setShowNum(UserManager.getInstance().getUserCaptiveCount());

        // 末端スペース
        View footer_spacer = view.findViewById(R.id.footer_spacer);
        // The footer spacer is 114 high, the same as one step between buttons.
        setLayoutParams(footer_spacer, 600, 114);

        // ボタンタッチリスナー&OnClickListener設定
        mButtons.setOnClickListener(this);
        // These are set after the loop, so every button in BUTTON_TBL receives both listeners.
        mButtons.setOnTouchListener(this);

        // スクロールView
        mObScrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        // post runs the scroll after the current layout pass, so scrollTo acts on a laid-out
        // ScrollView.
        mObScrollView.post(new Runnable() {
            @Override
            public void run() {
                // mScrollY is 0 the first time, which scrolls to the top; a positive value saved
                // by saveScrollY returns to the earlier position.
                if (0 < mScrollY) {
                    mObScrollView.scrollTo(mObScrollView.getScrollX(), mScrollY);
                } else {
                 mObScrollView.fullScroll(View.FOCUS_UP); // 先頭へスクロール
                }
            }
        });

        return view;
    }
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
    @Override
    public void onStart() {
        super.onStart();
        UserManager userMan = UserManager.getInstance();
        // onResume calls resetArgs again, so the arguments are cleared both on start and on every
        // resume.
        userMan.resetArgs();
    }
    @Override
    public void onResume() {
        super.onResume();

        // 選択解除
        ICharacterIds iCharaIds = Selects.getInstance();
        // Clearing the selected UIDs means that coming back from a sub-screen starts with nothing
        // selected.
        iCharaIds.resetUids();

        // ボーナス
        MasterCharacterBonus mcb = UserManager.getInstance().getActiveBonusCharacter();
        View view = getView();
        String comp_bonus_text = getCompositionBonusText(mcb);
        // A null text hides its label, so a label shown earlier does not stay visible.
        setBonusLabel(view, R.id.comp_bonus, R.id.comp_bonus_stub, comp_bonus_text);
        // The sale and prisoner labels follow the same show-or-hide rule as the composition label.
        String sale_bonus_text = getCharacterPriceBonusText(mcb);
        setBonusLabel(view, R.id.sale_bonus, R.id.sale_bonus_stub, sale_bonus_text);
        String escape_bonus_text = getPrisonerEscapeBonusText(mcb);
        setBonusLabel(view, R.id.prisoner_bonus, R.id.prisoner_bonus_stub, escape_bonus_text);
        UserManager userMan = UserManager.getInstance();
        userMan.resetArgs();
        // カタログパラメータリセット
        userMan.resetCatalogParam();

        // The count is re-read on every resume, so changes made on other screens show up.
        updateStateView();

        // The tutorial check runs last, after labels and counts are up to date.
        setTutorial(); // チュートリアル
    }
    /**
     * ボーナスラベルを表示する（未展開ならStubから展開する）
     */
    private final void setBonusLabel(View parent, int vid, int vid_stub, String text) {
        // The label is looked up under the fragment's root view.
        View view = getView();
        BonusLabel v = (BonusLabel) view.findViewById(vid);
        if (null != text) {
            // While no label exists yet, the ViewStub is inflated and the view it returns is used
            // right away.
            if (null == v) {
                ViewStub stub = (ViewStub) view.findViewById(vid_stub);
                v = (BonusLabel) stub.inflate();
            }
            v.setVisibility(View.VISIBLE);
            v.drawContent(text);
        } else if (null != v) {
            // A null text when the label was never inflated does nothing, so the stub stays
            // uninflated.
            v.setVisibility(View.GONE);
        }
    }
    /**
     * 所持キャラ数表示
     */
    private void updateStateView() {
        UserManager userMan = UserManager.getInstance();
        int charaCnt = userMan.getUserCharaCount();
        int maxCnt = userMan.getUserInformation().getMaxCharacterSlot();
        // The header shows the owned character count against the maximum character slots from the
        // user information.
        mStateView.drawContent(CollectStateView.Mode.CATALOG_MAIN, charaCnt, maxCnt);
    }
    /**
     * ボーナステキストのリスト化
     * @param str_list
     * @return
     */
    private final String toBonusText(ArrayList<String> str_list) {
        // An empty list returns null, which makes setBonusLabel hide the label. Each entry gets a
        // space on each side, so ["A","B"] gives " A  B ".
        String text = null;
        if (!str_list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String s : str_list) {
                sb.append(" ").append(s).append(" ");
            }
            text = sb.toString();
        }
        return text;
    }

    /**
     * 合成ボーナスのテキストを取得する
     * @return
     */
    private String getCompositionBonusText(MasterCharacterBonus mcb) {
        // All three bonus texts come from GameUtility lists for the same mcb and are joined by
        // toBonusText.
        return toBonusText(GameUtility.getCompositionBonusText(mcb));
    }
    /**
     * キャラ売却価格ボーナスのテキストを取得する
     * @return
     */
    private String getCharacterPriceBonusText(MasterCharacterBonus mcb) {
        return toBonusText(GameUtility.getCharacterPriceBonusText(mcb));
    }
    /**
     * 捕虜逃げやすさボーナスのテキストを取得する
     * @return
     */
    private String getPrisonerEscapeBonusText(MasterCharacterBonus mcb) {
        return toBonusText(GameUtility.getPrisonerEscapeBonusText(mcb));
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
        mStateView = null;
    }
    @Override
    public void onDestroy() {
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
// *** 画面遷移 ***
    @Override
    public void onClick(View v) {
        // The scroll position is saved first, before the scene changes; the read itself happens
        // later on the view's message queue.
        saveScrollY();
        int vid = v.getId();
        switch (vid) {
        case R.id.item_button: // 所持アイテム
        {
            // getArguments must not be null; the keys are written into this fragment's own bundle,
            // which is passed on to the next scene.
            Bundle args = getArguments();
            args.putInt("collection_disp_mode", 1);
            setScene(GAME_SCENE_ID_ETC_ITEM_COLLECTION, MyFragmentManager.AnimationType.ALPHA, args);
        }
            break;
        case R.id.composition_button: // 合成
        {
            // The braces only scope this case; the break follows them.
            moveToCatalog(Consts.Catalog.COMPOSITION);
        }
        break;
        case R.id.evolution_button: // 進化
            // Evolution goes through moveToEvo, which sets no prev_view_id and passes no fragment
            // tag.
            moveToEvo();
            break;
        case R.id.rebirth_button: // 生まれ変わり
            moveToCatalog(Consts.Catalog.REBIRTH);
            break;
        case R.id.equipment_button: // 装備
            moveToCatalog(Consts.Catalog.EQUIPMENT);
            break;
        case R.id.prisoner_button: // 捕虜
            moveToCatalog(Consts.Catalog.PRISONER);
            break;
        case R.id.sale_button: // 売る
            moveToCatalog(Consts.Catalog.SALE);
            break;
        case R.id.catalog_button: // 図鑑
            moveToCatalog(Consts.Catalog.CATALOG);
            break;
        default:
            break;
        }
    }

    /**
     * Reading getScrollY inside post means mScrollY is updated after the click handling, not at
     * once.
     */
    private void saveScrollY() {
        mObScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollY = mObScrollView.getScrollY();
            }
        });
    }
    /**
     * コマンド系の呼び出し
     * @param catalog
     */
    private void moveToCatalog(Consts.Catalog catalog) {
            // prev_view_id records the home scene, and catalog_mode carries the Consts.Catalog
            // value that tells the catalog scene which mode to open.
            Bundle args = getArguments();
            args.putInt("prev_view_id", ViewIds.ACTIVITY_HOME_SCENE_ID);
            args.putInt("catalog_mode", catalog.getValue());
            setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args, CatalogFragment.TAG);
    }
    private void moveToEvo() {
            Bundle args = getArguments();
            // Only catalog_mode is set here; any prev_view_id already in the bundle from an
            // earlier click stays there.
            args.putInt("catalog_mode", Consts.Catalog.EVOLUTION.getValue());
            setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args);
    }
    /**
     * チュートリアル
     */
    private void setTutorial() {
        // ALLキャラクタが上限の場合は抜ける
        if (UserManager.getInstance().isOverUserCharaCount()) {
            // While the character count is over the limit, no tutorial is shown.
            return;
        }
        // TUTORIAL
        int indiv_tuto_id = getIndividualTutorialId();
        // An ID of 0 or less means there is no individual tutorial to show.
        if (0 < indiv_tuto_id) {
            // IDs 510 and 520 are both gated on isTutorial for 510; the IDs checked are distinct,
            // so at most one branch fires per call.
            if ((  TutorialIds.TUTO_510_COMPOSITION == indiv_tuto_id
                || TutorialIds.TUTO_520_HOW_TO_COMPOSITION == indiv_tuto_id
                  ) && isTutorial(TutorialIds.TUTO_510_COMPOSITION)) {
                showIndivTutorial(GAME_SCENE_ID_CATALOG_MAIN);
            }
            if (TutorialIds.TUTO_530_EVOLUTION == indiv_tuto_id && isTutorial(TutorialIds.TUTO_530_EVOLUTION)) {
                showIndivTutorial(GAME_SCENE_ID_CATALOG_MAIN);
            }
            if ((  TutorialIds.TUTO_540_PRISONER == indiv_tuto_id
                  ) && isTutorial(TutorialIds.TUTO_540_PRISONER)) {
                showIndivTutorial(GAME_SCENE_ID_CATALOG_MAIN);
            }
            if (TutorialIds.TUTO_600_EQUIPTION == indiv_tuto_id
             && isTutorial(TutorialIds.TUTO_600_EQUIPTION)) {
                showIndivTutorial(GAME_SCENE_ID_CATALOG_MAIN);
            }
        }
    }

    // *** メッセージダイアログ押下 ***
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        // MyDialogCreator handles common dialogs first and returns true when it did; only an
        // unhandled "shop_expand_success" refreshes the count, which re-reads the max slot.
        if(!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
            if (tag.equals("shop_expand_success")) {
                updateStateView();
            }
        }
    }

    /**
     * Cancelling a dialog does nothing on this screen.
     */
    @Override
    public void onDialogCancelled(String tag, Bundle args) {
    }

    /**
     * Adds a master message ID to the layout values; 0 means the button keeps its layout text.
     */
    private static final class ButtonParam extends LayoutUtil.LayoutParam {
        private final int message_id;
        /**
         * コンストラクタ
         * @param view_id
         * @param width
         * @param height
         * @param left
         * @param top
         * @param right
         * @param bottom
         * @param message_id メッセージID
         */
        public ButtonParam(int view_id, int width, int height, int left, int top, int right, int bottom, int message_id) {
            super(view_id, width, height, left, top, right, bottom);
            this.message_id = message_id;
        }

        public int getMessage_id() {
            return message_id;
        }


    } // end of ButtonParam
} // end of CatalogMainFragment

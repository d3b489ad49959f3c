/*
 * Builds the battlefield detail screen from the "battlefield_id" and "episode_id" values in the
 * fragment's argument bundle. onCreateView reads the episode and field master data, preloads the
 * previous sortie team, and places each view at unscaled pixel sizes multiplied by DISPLAY_SCALE.
 * It adds one row per enemy and registers every clickable view in mButtons; onViewCreated then
 * draws the title and top frame. Each click first locks the buttons. Buttons are unlocked again
 * either directly in onClick, by the back stack listener (registered in onResume and removed in
 * onPause), or by the dialog callbacks.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.AffinityLabel;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.DifficultyLabel;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldInfoEnemy;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldInfoRankConditions;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldInfoTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.FieldInfoAppearView;
import jp.zalvilio.sangoku.tenkatrigger.game.view.FieldInfoTopFrameView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.CharacterEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * Screen fragment that routes its button clicks to the next scene or to dialogs. It requires the
 * hosting activity to implement MyFragment.Callback and receives dialog results through
 * MyDialogCallbacks.
 */
public class FieldInfoSimpleFragment extends MyFragment implements
        View.OnClickListener, FragmentManager.OnBackStackChangedListener, IGameSceneId, MyDialogCallbacks {
    /** タグ */
    public static final String TAG = FieldInfoSimpleFragment.class.getSimpleName();
    /** ログON/OFFスイッチ */
    private static final boolean IS_LOG = false;

    private static final int LAYOUT_ID = R.layout.fragment_field_info_simple;
    /**
     * Fixed id given to the inflated root view in onCreateView.
     */
    private static final int VIEW_ID = 5;

    /**
     * Sizes and positions in unscaled units; each use multiplies them by DISPLAY_SCALE and rounds.
     */
    private static final int TITLE_WIDTH = 112;
    private static final int TITLE_HEIGHT = 684;
    private static final int TITLE_MARGIN_LEFT = 16;
    private static final int TITLE_MARGIN_TOP = 110;
    private static final int IMAGE_HEIGHT = 72;
    private static final int FIELD_TOP_INFO_HEIGHT = 64;
    private static final int TOP_FRAME_MARGIN_TY = 108;
    private static final int TOP_FRAME_MARIGN_LX = 128;
    private static final int TOP_SCROLL_IMAGE_MARIGN_TY = 176;
    private static final int SCROLL_TY = 234;
    /**
     * Shift applied to the target image, scroll strip and scroll view when the field has an appear
     * condition, which leaves room for the appear view placed at 167 with height 100.
     */
    private static final int SCROLL_MARGIN = 96;
    /**
     * Scroll area height when there is no condition; with a condition it becomes 393 - 96 = 297,
     * and its top moves from 234 to 330.
     */
    private static final int SCROLL_MAX_HEIGHT = 393;

    private static final int DIFFICULTY_LABEL_W = 204;
    private static final int DIFFICULTY_LABEL_H = 66;
    private static final int DIFFICULTY_LABEL_TOP = 616;
    private static final int DIFFICULTY_LABEL_LEFT = 166;
    private static final int AFFINITY_LABEL_W = 204;
    private static final int AFFINITY_LABEL_H = 66;
    private static final int AFFINITY_LABEL_TOP = 616;
    private static final int AFFINITY_LABEL_LEFT = 416;
    private static final int CONDITIONS_WIDTH = 640;
    private static final int CONDITIONS_HEIGHT = 208;
    private static final int CONDITIONS_MARGIN = 484;
    private static final int VICTORY_BUTTON_WIDTH = 484;
    private static final int VICTORY_BUTTON_HEIGHT = 84;
    private static final int VICTORY_BUTTON_MARGIN_TY = 694;
    private static final int VICTORY_BUTTON_MARGIN_LX = 138;
    private static final int BUTTON_MARGIN = 6;

    /**
     * Back stack entry count recorded on the first back stack change; 0 means no baseline has been
     * taken yet.
     */
    private int stackCnt;
    private boolean mIsEventField = false;
    private boolean mIsConditionField = false;
    /**
     * Condition master id from the field; 0 means the field has no appear condition.
     */
    private int mConditionId;
    /**
     * Cached read state of the field explanation, so onInfoClick marks it as read only once.
     */
    private boolean mIsAlreadyRead;

    /** 複数ビューをまとめて管理するクラス */
    private static class Views {
        /** title. */
        public FieldInfoTitle title;
        /** ランク条件. */
        public FieldInfoRankConditions conditions;
        /** アフィニティ. */
        public AffinityLabel affiLabel;
        /** 難易度. */
        public DifficultyLabel diffiLabel;

        /**
         * Called from onDestroyView so the fragment stops holding views from the destroyed view
         * tree.
         */
        void release() {
            title = null;
            conditions = null;
            affiLabel = null;
            diffiLabel = null;
        }
    }

    private FieldInfoTopFrameView mFieldTopInfo;
    private FieldInfoAppearView mFieldAppearView;

    private final Views views = new Views();

    /** ダイアログ. */
    private MyDialogFragment mDialog;

    private MyFragment.Callback mCallback;

    /**
     * Fails fast with ClassCastException when the activity lacks MyFragment.Callback, because
     * setClickable calls through mCallback.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Terminate not implemented MyFragment.Callback.
        if (!(act instanceof MyFragment.Callback)) {
            throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
        }
        mCallback = (MyFragment.Callback) act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.DebugLog(TAG, "Fragment-onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.DebugLog(TAG, "Fragment-onCreateView");
        // Inflated with attachToRoot false; the container places the returned view itself.
        View view = inflater.inflate(LAYOUT_ID, container, false); view.setId(VIEW_ID);
        Bundle args = getArguments();
        // The application context is used to build the enemy rows below.
        Context context = getActivity().getApplicationContext();
        int field_id = args.getInt("battlefield_id");

        MasterManager masMan = MasterManager.getInstance();
        // Runs before any layout work, and reads the field id from the same arguments.
        loadPrevSortieTeam();

        int episode_id = args.getInt("episode_id");
        MasterEpisode me = masMan.getEpisode(episode_id);
        // An unknown episode leaves mIsEventField false, so the screen is then laid out as a
        // non-event field.
        if (me != null) {
            mIsEventField = me.isEventEpisode();
        }
        MasterField mf = masMan.getField(field_id);
        // Any nonzero condition id marks a condition field; an unknown field leaves both values at
        // their defaults.
        if (mf != null) {
            mIsConditionField = (mf.getCondition_id() != 0);
            mConditionId = mf.getCondition_id();
        }

        /* top frame */
        mFieldTopInfo = (FieldInfoTopFrameView) view.findViewById(R.id.top_frame);
        setLayoutParams(mFieldTopInfo, 504, FIELD_TOP_INFO_HEIGHT, TOP_FRAME_MARIGN_LX, TOP_FRAME_MARGIN_TY, 0, 0);

        /* appear view frame */
        mFieldAppearView = (FieldInfoAppearView) view.findViewById(R.id.appear_frame);
        setLayoutParams(mFieldAppearView, 504, 100, TOP_FRAME_MARIGN_LX, 167, 0, 0);

        // Must run after mFieldAppearView is found and after mIsConditionField is set, because it
        // either fills the appear view or hides it.
        setConditionView();

        /* ターゲット画像. */
        int offsetTY = mIsConditionField ? SCROLL_MARGIN : 0;
        // With a condition the image top becomes 176 + 96 = 272; without one it stays at 176.
        ImageView targetImage = (ImageView) view.findViewById(R.id.top);
        setLayoutParams(targetImage, 504, IMAGE_HEIGHT, TOP_FRAME_MARIGN_LX, TOP_SCROLL_IMAGE_MARIGN_TY + offsetTY, 0, 0);

        /* その他テキスト. */
        PixelAssignedTextView text = (PixelAssignedTextView) view.findViewById(R.id.text);
        setLayoutParams(text, 120, 24, 320, 24, 0, 0, null);

        /* 枠下帯 */
        ImageView bottomImage = (ImageView) view.findViewById(R.id.bottom);
        setLayoutParams(bottomImage, 504, 72, TOP_FRAME_MARIGN_LX, 612, 0, 0);

        /* スクロール枠帯. */
        ImageView scrollImage = (ImageView) view.findViewById(R.id.center);
        setLayoutParams(scrollImage, 504, SCROLL_MAX_HEIGHT-offsetTY, TOP_FRAME_MARIGN_LX, SCROLL_TY + offsetTY, 0, 0);

        /* スクロールビュー. */
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        setLayoutParams(scrollView, 504, SCROLL_MAX_HEIGHT-offsetTY, TOP_FRAME_MARIGN_LX, SCROLL_TY + offsetTY, 0, 0);

        /* 内部の縦並びを決めるレイアウト. */
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.internalWrapper);
        layout.setMinimumHeight(-1);
        LinearLayout scrollLayout = (LinearLayout) view.findViewById(R.id.scroll_layout);
        // Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the list grows with the number of
        // enemy rows and the ScrollView scrolls when the list is taller than the scroll area.
        LayoutUtil.setLayoutParams(scrollLayout, 414, -2, 45, 0, 0, 0, null);

        /* 敵データ. */
        masMan = MasterManager.getInstance();
        // Uses the appear enemy list when it has entries; otherwise falls back to the field's
        // enemy member list. If both are empty, no rows are added.
        ArrayList<CharacterEnemy> enemys = masMan.getAppearEnemyMember(field_id);
        if (enemys.isEmpty()) {
            enemys = masMan.getEnemyMember(field_id);
        }
        for (int i = 0, len = enemys.size(); i < len; ++i) {
            FieldInfoEnemy fie = new FieldInfoEnemy(context);
            scrollLayout.addView(fie);
            // Each row is 81 high; the first row gets a top margin of 14 and the rows after it get
            // 7, so the gap between rows is their 7 bottom margin plus 7 top margin.
            LayoutUtil.setLayoutParams(fie, 368, 81, 23, i == 0 ? 14 : 7, 0, 7, null);
            CharacterEnemy ce = enemys.get(i);
            fie.setSize(349.0F, 65.0F);
            fie.setDrawContent(ce, true);
            // The tag carries the enemy data that onClick reads back to open a character card.
            fie.setTag(ce);
            // Registering the row in mButtons gives it the shared click and touch listeners and
            // the lock and unlock handling.
            mButtons.add(fie);
        }

        /* 難易度ラベル. */
        views.diffiLabel = (DifficultyLabel) view.findViewById(R.id.label_difficulty);
        // Only the difficulty label is given field data here; the affinity label is positioned but
        // not filled.
        views.diffiLabel.setData(field_id);
        setRelative(views.diffiLabel, DIFFICULTY_LABEL_W, DIFFICULTY_LABEL_H, DIFFICULTY_LABEL_LEFT, DIFFICULTY_LABEL_TOP);

        /* 相性ラベル. */
        views.affiLabel = (AffinityLabel) view.findViewById(R.id.label_affinity);
        setRelative(views.affiLabel, AFFINITY_LABEL_W, AFFINITY_LABEL_H, AFFINITY_LABEL_LEFT, AFFINITY_LABEL_TOP);

        /* conditions. */
        views.conditions = (FieldInfoRankConditions) view.findViewById(R.id.conditions);
        setRelative(views.conditions, CONDITIONS_WIDTH, CONDITIONS_HEIGHT, 0, CONDITIONS_MARGIN);

        /* title. */
        views.title = (FieldInfoTitle) view.findViewById(R.id.title);
        // Title type 1 for event episodes, 0 otherwise.
        views.title.setType(mIsEventField ? 1 : 0);
        setRelative(views.title, TITLE_WIDTH, TITLE_HEIGHT, TITLE_MARGIN_LEFT, TITLE_MARGIN_TOP);

        /* やりかたボタン. */
        Button infoBtn = (Button) view.findViewById(R.id.info_button);
        mButtons.add(infoBtn);
        setLayoutParams(infoBtn, 100, 100, BUTTON_MARGIN, 0, 0, BUTTON_MARGIN);
        // Unread fields show the "new" icon, sized 28 by 52 scaled units.
        mIsAlreadyRead = isAlreadyReadFieldInfo();
        if (!mIsAlreadyRead) {
            View ic_new = view.findViewById(R.id.info_ic_new);
            ic_new.getLayoutParams().width = Math.round(28 * DISPLAY_SCALE);
            ic_new.getLayoutParams().height = Math.round(52 * DISPLAY_SCALE);
            ic_new.setVisibility(View.VISIBLE);
        }

        /* 報酬ボタン. */
        Button rewardBtn = (Button) view.findViewById(R.id.reward_button);
        // Event fields show the reward button and register it. Other fields hide it with GONE and
        // never register it, so it gets no listener.
        if (mIsEventField) {
            setLayoutParams(rewardBtn, 100, 100, BUTTON_MARGIN, 0, 0, 126);
            mButtons.add(rewardBtn);
        } else {
            rewardBtn.setVisibility(View.GONE);
        }

        /* SUBMITボタン. */
        MyButton submitBtn = (MyButton) view.findViewById(R.id.submit_button);
        mButtons.add(submitBtn);
        setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20);

        /* 戦場平定ボタン. */
        NoticeButton victoryButton = (NoticeButton) view.findViewById(R.id.victory_button);
        mButtons.add(victoryButton);
        setLayoutParams(victoryButton, VICTORY_BUTTON_WIDTH, VICTORY_BUTTON_HEIGHT, VICTORY_BUTTON_MARGIN_LX, VICTORY_BUTTON_MARGIN_TY, 0, 20);

        // Listeners are attached only to views already added to mButtons, so every button must be
        // registered above this line.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);
        return view;
    }

    /** フィールド詳細説明を既読かチェックします.
     * @return true:既読,false:未読 */
    private boolean isAlreadyReadFieldInfo() {
        Bundle args = getArguments();
        UserManager userMan = UserManager.getInstance();
        int field_id = args.getInt("battlefield_id");
        return userMan.isAlreadyReadFieldInfo(field_id);
    }

    /** フィールド詳細説明を既読に設定します. */
    private void setAlreadyReadFieldInfo() {
        Bundle args = getArguments();
        UserManager userMan = UserManager.getInstance();
        int field_id = args.getInt("battlefield_id");
        userMan.setAlreadyReadFieldInfo(field_id);
        View v = getView();
        if (v != null) v.findViewById(R.id.info_ic_new).setVisibility(View.GONE);
    }

    /**
     * Replaces the view's layout params with RelativeLayout params scaled by DISPLAY_SCALE. For
     * example, at a scale of 1.5 a width of 204 becomes 306 and a left margin of 166 becomes 249.
     * The parent must accept RelativeLayout.LayoutParams.
     */
    private void setRelative(View v, int w, int h, int margin_l, int margin_t) {
        int width = Math.round(w * DISPLAY_SCALE); int height = Math.round(h * DISPLAY_SCALE);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.leftMargin = Math.round(margin_l * DISPLAY_SCALE); param.topMargin = Math.round(margin_t * DISPLAY_SCALE);
        v.setLayoutParams(param);
    }

    /**
     * The first flag enables or disables this fragment's buttons; the second is passed as both
     * arguments to the activity callback for its shared controls. A NullPointerException from
     * either call is caught and printed.
     */
    private void setClickable(boolean is_enable, boolean is_enable_cmn) {
        try {
            mCallback.setEnabled(is_enable_cmn, is_enable_cmn);
            mButtons.setEnabled(is_enable);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the title and top frame once the views fields set in onCreateView are available.
        setContent(views);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the previous character uids each time the screen resumes.
        ICharacterIds iids = Selects.getInstance();
        iids.resetPrevUids();
        // Registered while the fragment is resumed and removed in onPause, so back stack changes
        // unlock buttons only while this screen is active.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /** 前回出撃時のチーム情報をロードします. */
    public void loadPrevSortieTeam() {
        MasterManager masMan = MasterManager.getInstance();
        Bundle args = getArguments();
        UserManager userMan = UserManager.getInstance();

        int field_id = args.getInt("battlefield_id");
        UserField uf = userMan.getUserProperty().getField(field_id);
        int chara_cnt = 0;
        if (uf != null) {
            ArrayList<UserCharacter> uf_array = uf.getCharacters();
            if (uf_array != null  && !uf_array.isEmpty()) {
                // Cleared before the loop so earlier entries do not mix with this field's
                // characters.
                userMan.resetArgsAttachUserCharaUid();
                int index = 0;
                for (UserCharacter uc : uf_array) {
                    MyLog.DebugLog(TAG, "usermanagerより読み込み");
                    userMan.setArgsAttachUserCharaUid(index, uc.getId());
                    ++index;
                }
                chara_cnt = index;
            }
        }
        if (chara_cnt == 0) {
            // A missing field master makes getHead_count throw; the exception is caught and
            // printed, and no team is loaded.
            try {
                MyLog.DebugLog(TAG, "端末から読み込み");
                MasterField field = masMan.getField(field_id);
                userMan.loadArgsAttachPrevSortieTeam(field.getHead_count(), true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An unknown field id throws inside the try block; the remaining drawing is then skipped and
     * the exception is printed.
     */
    public void setContent(Views views) {
        MasterManager masterMan = MasterManager.getInstance();
        int field_id = getArguments().getInt("battlefield_id");
        try {
            MasterField field = masterMan.getField(field_id);
            views.title.drawContent(field);
            mFieldTopInfo.setParams(field.getHead_count(), field.getLength());
            mFieldTopInfo.drawContent();
            mFieldAppearView.drawContent();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the button and view references; an open character card dialog is dismissed with
        // state loss allowed, because this can run after the state has been saved.
        mButtons.release();
        views.release();
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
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

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Every click first locks this fragment's buttons. Victory, blocked enemy rows and unknown
     * views unlock at once. Submit, info and reward stay locked until a back stack change or a
     * dialog callback unlocks them.
     */
    @Override
    public void onClick(View v) {
        // 短時間で何度も押すのでロックする.
        setClickable(false, true);

        switch (v.getId()) {
            case R.id.submit_button:
                onSubmitClick();
                break;
            case R.id.victory_button:
                // The victory scene is opened and the buttons are unlocked right away.
                onVictoryClick();
                setClickable(true, true);
                break;
            case R.id.info_button:
                onInfoClick();
                break;
            case R.id.reward_button:
                onRewardClick();
                break;
            default:
                // Enemy rows are the only other views registered; their tag holds the
                // CharacterEnemy set in onCreateView.
                if (v instanceof FieldInfoEnemy && v.getTag() != null) {
                    CharacterEnemy ce = (CharacterEnemy)v.getTag();
                    int chara_id = ce.getChara_id();
                    MasterManager masMan = MasterManager.getInstance();
                    MasterCharacter mc = masMan.getCharacter(chara_id);
                    // Characters without master data, or marked as enemies, open no card, and the
                    // buttons are unlocked.
                    if (mc == null || mc.isEnemy()) {
                        setClickable(true, true);
                        break;
                    }
                    FragmentManager fm = getFragmentManager();
                    // Looking up the "character_card" tag stops a second card from stacking on one
                    // already shown.
                    if (fm != null && fm.findFragmentByTag("character_card") == null) {
                        int lv = ce.getLevel();
                        int skill_lv = ce.getSkill_level();
                        int luck = ce.getLuck();
                        CharacterCardDialogFragment df =
                                CharacterCardDialogFragment.newInstance(this, chara_id, lv, skill_lv, null, luck);
                        MyDialogCreator.showDialogFragment(fm, df, "character_card");
                        // While the card is open the activity's shared controls are disabled as
                        // well; onDialogClicked or onDialogCancelled unlock them again.
                        setClickable(false, false);
                        mDialog = df;
                    }
                } else {
                    setClickable(true, true);
                }
                break;
        }
    }

    /** 場所説明ボタンをクリックした時に使用されるメソッド. */
    void onInfoClick() {
        // Writes the kind into this fragment's own argument bundle, which is then passed on to the
        // next scene, so the value stays in these arguments afterwards.
        Bundle args = getArguments();
        args.putInt(FieldInfoFragment.KEY_KIND, 1);
        // 場所説明へ
        setScene(GAME_SCENE_ID_FIELD_INFO, R.id.container, MyFragmentManager.AnimationType.ALPHA, args, null);
        // The read state is stored only on the first visit.
        if (!mIsAlreadyRead) {
            mIsAlreadyRead = true;
            setAlreadyReadFieldInfo();
        }
    }

    /** 場所報酬ボタンをクリックした時に使用されるメソッド. */
    void onRewardClick() {
        Bundle args = getArguments();

        // The dialog is shown under this fragment's TAG; its results reach onDialogClicked and
        // onDialogCancelled, where MyDialogCreator handles them.
        FieldRewardDialogFragment df = FieldRewardDialogFragment.newInstance(this, args);
        MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
    }

    /** 決定ボタンをクリックした時に使用されるメソッド. */
    protected void onSubmitClick() {
        // Checks run in order: no normal or billing sortie left, then the scenario sortie limit
        // for this field, then too many owned characters. Only when all checks pass is the sortie
        // speed set to LOW and the prep scene opened.
        UserManager userMan = UserManager.getInstance();
        if (!userMan.isSortiePossible() && !userMan.isSortieBillingPossible()) {
            showDialog(GameConsts.DIALOG_SORTIE_COUNT_MAX_ID);
        } else {
            Bundle args = getArguments();
            int field_id = args.getInt("battlefield_id");

            if (!userMan.isSortieScenarioPossible(field_id)) {
                showDialog(GameConsts.DIALOG_SORTIE_MULTI_LIMIT_OF_SCENARIO_ID);
            } else if (userMan.isOverUserCharaCount()) {
                // Shows the dialog for having too many characters, with this fragment as the
                // receiver of its callbacks.
                MyDialogCreator mdc = MyDialogCreator.getInstance();
                mdc.createFillingCharacterDialog(this);
            } else {
                userMan.setArgsSortieSpeedId(Consts.SortieSpeed.LOW.getId());
                // 出撃確認へ
                setScene(GAME_SCENE_ID_SORTIE_PREP,
                        R.id.container_layer_under_status,
                        MyFragmentManager.AnimationType.ALPHA, args, null);
            }
        }
    }

    /** 戦場平定ボタンをクリックした時に呼ぶ.*/
    private void onVictoryClick() {
        Bundle args = getArguments();
        int field_id = args.getInt("battlefield_id");
        args.putInt("battlefield_id", field_id);
        MyLog.DebugLog(TAG, "field_id = " + field_id);
        // Opens the victory list scene through the setScene overload that takes no container id.
        setScene(GAME_SCENE_ID_BATTLE_VICTORY_LIST, MyFragmentManager.AnimationType.ALPHA, args);
    }

    @Override
    public void onBackStackChanged() {
        // The count seen at the first event becomes the baseline. For example, a count of 2 at the
        // first event sets stackCnt to 2; pushing to 3 does nothing, and popping back to 2
        // restores the home buttons and unlocks. A count of 0 leaves the baseline unset, and the
        // next event sets it again.
        int cnt = getFragmentManager().getBackStackEntryCount();
        if (stackCnt == 0) {
            stackCnt = cnt;
        }
        if (stackCnt == cnt) {
            setHomeButtonsState(true, true, true, true);
        }
        if (cnt <= stackCnt) {
            setClickable(true, true);
        }
    }

    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        // When the card dialog closes, clears the masks on the enemy rows and the victory button
        // and resets every button's scale.
        if (tag.equals("character_card")) {
            setIsMaskEnemy(false);
            NoticeButton button = (NoticeButton) mButtons.getButton(R.id.victory_button);
            button.setIsMask(false);
            mButtons.resetAllViewScale();
        }
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        // When MyDialogCreator handles the tag, only the positive button of "shop_expand" unlocks
        // here. Any tag it does not handle always unlocks.
        if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
            if (tag.equals("shop_expand")) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        setClickable(true, true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            setClickable(true, true);
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        // Unlocks only while the fragment is still attached and not being removed.
        if (!(isRemoving() || isDetached())) {
            setClickable(true, true);
        }
    }

    /**
     * Applies the mask only to the enemy rows among the registered buttons.
     */
    public void setIsMaskEnemy(boolean is_mask) {
        for (View view : mButtons.getButtons()) {
            if (view instanceof FieldInfoEnemy) {
                ((FieldInfoEnemy) view).setIsMask(is_mask);
            }
        }
    }

    /** 出現条件ビューをセットします. */
    private void setConditionView() {
        // 出現条件ビュー.
        if (mIsConditionField) {
            MasterManager masMan = MasterManager.getInstance();
            MasterCondition mc = masMan.getCondition(mConditionId);
            if (mc != null) {
                int kind = mc.getKind();

                switch (kind) {
                    case 11: // アイテムを消費して出現.
                    case 12: // 持っていれば出現.
                        // For item conditions, arg1 is the item id and arg2 the required count.
                        int item_id = mc.getArg1();
                        int item_cnt = mc.getArg2();
                        MasterItem mi = masMan.getItem(item_id);
                        // An unknown item sets no parameters, but the view is still drawn below.
                        if (mi != null) {
                            boolean is_asset = UserProperty.isAsset(item_id);
                            if (kind == 12) {
                                mFieldAppearView.setItemHoldParams(mi.getName(), item_id, item_cnt);
                            } else if (kind == 11) {
                                // Asset items show only the use count. Other items also show how
                                // many the user holds, read from the user's property.
                                if (is_asset) {
                                    mFieldAppearView.setItemUseParams(mi.getName(), item_id, item_cnt);
                                } else {
                                    UserManager userMan = UserManager.getInstance();
                                    UserProperty userPro = userMan.getUserProperty();
                                    int has_cnt = userPro.getItemCount(item_id);
                                    mFieldAppearView.setItemHoldUseParams(mi.getName(), item_id, has_cnt, item_cnt);
                                }
                            }
                        }
                        break;
                    case 13: // S制覇数:
                        UserManager userMan = UserManager.getInstance();
                        // arg1 is the required clear count, shown in the label text; the current
                        // value comes from getClearRankCounts(4).
                        int clear_count = mc.getArg1();
                        String str = String.valueOf(clear_count);
                        int s_rank_clear_count = userMan.getClearRankCounts(4);
                        mFieldAppearView.setSRankClearCountPrams("シナリオ戦場 S制覇数" + str + "以上",
                                s_rank_clear_count);
                        break;

                    default:
                        String leftStr = SortieConditionUtility.getConditionText(mc);
                        mFieldAppearView.setNormalParams(leftStr);
                }
            }
            // Drawn for every condition field, including when the condition master is missing.
            mFieldAppearView.drawContent();
        } else {
            // INVISIBLE rather than GONE, so the view still takes up its layout space while the
            // other views keep their unshifted positions.
            mFieldAppearView.setVisibility(View.INVISIBLE);
        }
    }
}

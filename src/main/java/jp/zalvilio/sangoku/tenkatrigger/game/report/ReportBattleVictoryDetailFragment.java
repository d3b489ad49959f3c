/*
 * Builds the report detail screen for one sortie from its stored log. onCreateView reads a sortie
 * id from the arguments and loads the SortieLog from UserManager. It copies the quest rank,
 * provisions, army counts, march speed and item into ResultInfo and MarchInfo, then fills the
 * header, team panel, march panel, rank stamp and up to five character icon buttons from them.
 * onResume moves the stamp to its corner, starts the cached open animation, plays a sound and
 * registers for back-stack changes. Tapping an icon opens a character card dialog for that party
 * slot, and onDestroyView dismisses it and drops the views and data objects.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.ObservableScrollView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportMarchInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultHeaderBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyTaskView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class ReportBattleVictoryDetailFragment extends MyFragment
        implements View.OnClickListener, MyDialogCallbacks, MediaPlayer.OnCompletionListener,
        FragmentManager.OnBackStackChangedListener, MyTaskView.AnimationCallback {

    private static final boolean IS_LOG = false;

    static final int VIEW_ID = 115;
    static final String TAG = ReportBattleVictoryDetailFragment.class.getSimpleName();
    static final int LAYOUT_ID = R.layout.fragment_report_battle_detail;
    /**
     * Number of icon buttons in the layout and the length of ButtonId; the field head count must
     * not exceed it, because the button loop indexes ButtonId with every slot below the head
     * count.
     */
    private static final int MAX_CHARA = 5;

    static final int AUTO_SCROLL_INTERVAL = 650;

    /**
     * Layout sizes and offsets handed to setLayoutParams; the icon values set the row geometry, so
     * the first slot of a one-character row sits at 277 and each neighbour is 105 further right.
     */
    private static final int COLUMN_W = 600;
    private static final int COLUMN_H = 96;
    private static final int ICON_START_X = 277;
    private static final int ICON_DISTANCE = 105;
    private static final int ICON_SIZE = 86;
    private static final int ICON_TOP_MARGIN = 5;
    private static final int HEADER_MARGIN = 108;
    private static final int SCROLL_FOOTER_WIDTH = 600;
    private static final int SCROLL_FOOTER_HEIGHT = 42;

    /**
     * The order matters: index i here is party slot i in clickCharaIcon, so the first button
     * always opens the first party unit.
     */
    private final int[] ButtonId = {
            R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5
    };

    /**
     * Filled in onCreateView, handed to ReportMarchInfo for display, and released in
     * onDestroyView.
     */
    private MarchInfo mMarchInfo;

    private ResultInfo resultInfo;

    /**
     * Set only when getSortieLog returns a log; clickCharaIcon reads party units from it, and the
     * icons are only wired up in that same branch.
     */
    private SortieLog mSortieLog;

    // メンバ変数
    private ObservableScrollView mScroll;

    private ImageView mResultStamp;

    private ReportMarchInfo mReportMarchInfo;

    private CharacterCardDialogFragment mCcDialog;

    /**
     * Holds the sortie values read from the log before they are passed to the header and team
     * panel; fields left unset by a missing log part stay 0 or null.
     */
    public static final class ResultInfo {
        public boolean isBackup = false;
        public boolean isSuperSortie = false;

        private int hp;
        private int max_hp;
        private int prov;
        private int max_prov;
        public String user_name;
        public int clear_rank = 0;
        public int speed_id;
        public int field_length;
        public int day_count;

        ResultInfo() {}

        public int getHp() {
            return hp;
        }

        public void setHp(int hp) {
            this.hp = hp;
        }

        public int getMax_hp() {
            return max_hp;
        }

        public void setMax_hp(int max_hp) {
            this.max_hp = max_hp;
        }

        public int getProv() {
            return prov;
        }

        public void setProv(int defence) {
            this.prov = defence;
        }

        public int getMax_prov() {
            return max_prov;
        }

        public void setMax_prov(int max_prov) {
            this.max_prov = max_prov;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        void setClearRank(int clearRank) {
            clear_rank = clearRank;
        }

        void setSpeed(int speed_id) {
            this.speed_id = speed_id;
        }

        void setFieldLength(int length) {
            field_length = length;
        }

        void setBackup(boolean backup) {
            isBackup = backup;
        }

        public void setDay_count(int day_count) {
            this.day_count = day_count;
        }

        public void setIsSuperSortie(boolean is_super_sortie){
            this.isSuperSortie = is_super_sortie;
        }

        /**
         * Clears only the name; the numbers keep their values, but onDestroyView drops the
         * instance right after calling this.
         */
        void reset() {
            user_name = null;
        }
    }

    /**
     * Holds the march panel values: the speed name, the day count for the field at that speed, and
     * the item id stored through setmItemIndex.
     */
    public static final class MarchInfo {

        private String mMarchString;
        private int mMarchTime;
        private int mItemId;

        MarchInfo(){}

        public int getmMarchTime() {
            return mMarchTime;
        }

        public void setmMarchTime(int mMarchTime) {
            this.mMarchTime = mMarchTime;
        }

        public String getmMarchString() {
            return mMarchString;
        }

        public void setmMarchString(String mMarchString) {
            this.mMarchString = mMarchString;
        }

        public int getmItemId() {
            return mItemId;
        }

        public void setmItemIndex(int mItemIndex) {
            this.mItemId = mItemIndex;
        }

    }

    @Override
    public void showDialog(int requestCode) {
    }

    /**
     * Back-stack depth recorded by onBackStackChanged; 0 means no depth has been recorded yet.
     */
    private int stackCnt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = null;

        // With no parent nothing is inflated or initialised and null is returned, so the members
        // stay null and the lifecycle methods below must null-check them.
        if (parent != null) {
            // 画面生成
            view = inflater.inflate(LAYOUT_ID, parent, false);
            view.setId(VIEW_ID);
            view.setTag(TAG);

            // IDをセットしておく
            setViewId(VIEW_ID);

            // 引数展開
            int sortie_id =0;
            Bundle args = getArguments();
            if (args != null) {
                // The sortie id is read under the key "user_id"; with no arguments it stays 0 and
                // that id is looked up.
                sortie_id = args.getInt("user_id");
            }

            // 関連マネージャ取得
            MasterManager masterMan = MasterManager.getInstance();
            UserManager userMan = UserManager.getInstance();

            resultInfo = new ResultInfo();
            mMarchInfo = new MarchInfo();

            SortieLog sortie_log = userMan.getSortieLog(sortie_id);
            // Without a log the inflated view is returned with none of its children set up, and
            // mScroll, mResultStamp and the buttons are never assigned.
            if (sortie_log != null) {
                mSortieLog = sortie_log;

                // クエストデータ
                SortieLog.QuestData qd = sortie_log.getQuest_data();
                if (qd != null) {
                    resultInfo.setClearRank(qd.getClear_rank());
                }

                // 行軍ステータスデータ
                TmpUserStatus tmp_us = sortie_log.getUser_status();
                if (tmp_us != null) {
                    resultInfo.setProv(tmp_us.getProv());
                    resultInfo.setMax_prov(tmp_us.getMax_prov());
                    // The march speed indexes SORTIE_SPEED_NAME directly, so it must lie within
                    // that table.
                    mMarchInfo.setmMarchString(Tables.SORTIE_SPEED_NAME[tmp_us.getMarch_speed()]);
                    // The day count for this field at the log's speed becomes the march time shown
                    // in the march panel.
                    int tmp_days = UserManager.getInstance().getSortieFieldLength(sortie_log.getField_id(), tmp_us.getMarch_speed(), 0, false);
                    mMarchInfo.setmMarchTime(tmp_days);
                }

                // 行軍ユニットデータ
                TmpUserUnit tmp_us_unit = sortie_log.getUser_unit();
                if (tmp_us_unit != null) {
                    resultInfo.setHp(tmp_us_unit.getArmy_count());
                    resultInfo.setMax_hp(tmp_us_unit.getMax_army_count());
                    int item_id = tmp_us_unit.getItem_id();
                    // An item id of 0 falls back to the strategy ticket id, so the panel gets
                    // whichever is set, and 0 when neither is.
                    if (item_id == 0) {
                        item_id = tmp_us_unit.getStrategy_ticket_id();
                    }
                    mMarchInfo.setmItemIndex(item_id);
                }

                // ユーザ名
                resultInfo.setUser_name(sortie_log.getUser_name());

                MasterField mf = masterMan.getField(sortie_log.getField_id());
                // Defaults to one character when the field master entry is missing.
                int chrCntMax = 1;
                if (mf != null) {
                    // キャラの個数
                    chrCntMax = mf.getHead_count();
                }

                // スクロール
                mScroll = (ObservableScrollView)view.findViewById(R.id.scrollView);
                mScroll.setVisibility(View.INVISIBLE);
                setLayoutParams(mScroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, -5, 0, 0);

                //Bamboo
                ResultHeaderBamboo header = (ResultHeaderBamboo)view.findViewById(R.id.bamboo);
                header.setResult(resultInfo.clear_rank, resultInfo.user_name);
                setLayoutParams(header, 612, 100, 0, HEADER_MARGIN, 0, 0);

                // ユーザプロパティ
                UserProperty userProperty = userMan.getUserProperty();

                ReportTeamInfo rti = (ReportTeamInfo)view.findViewById(R.id.teamStatus);
                rti.setDrawTitle(false);
                // The head count is passed on so the panel lays out the same number of characters
                // as the icon row below.
                rti.setEnemyTeamParam(sortie_log, chrCntMax, userProperty);
                int hp = resultInfo.getHp();
                int max_hp = resultInfo.getMax_hp();
                int prov = resultInfo.getProv();
                int max_prov = resultInfo.getMax_prov();
                rti.setTeamLifeParam(max_hp, hp, max_prov, prov);
                rti.setKind(5);
                rti.setTeamStatusParam(sortie_log.getUser_unit());

                // The panel height grows with its column count: three columns give 3 × 96 = 288.
                setLayoutParams(rti, COLUMN_W, rti.getColumnCount() * COLUMN_H);

                mReportMarchInfo = (ReportMarchInfo)view.findViewById(R.id.march_info);
                mReportMarchInfo.setParam(mMarchInfo);

                setLayoutParams(mReportMarchInfo, COLUMN_W, 288);

                //フッター
                ImageView scrollFooter = (ImageView)view.findViewById(R.id.scroll_footer);
                setLayoutParams(scrollFooter, SCROLL_FOOTER_WIDTH, SCROLL_FOOTER_HEIGHT);

                // スクロール領域内の領域選択
                LinearLayout scrollContainer = (LinearLayout)view.findViewById(R.id.internalWrapper);
                scrollContainer.setOnClickListener(this);

                mResultStamp = (ImageView)view.findViewById(R.id.stamp);
                setLayoutParams(mResultStamp, 640, 640);
                // Only ranks 2, 3 and 4 get a stamp image; any other rank leaves the image the
                // layout defines.
                switch (resultInfo.clear_rank) {
                    case 2:
                        mResultStamp.setImageResource(R.drawable.ic_record_stamp_b_l);
                        break;
                    case 3:
                        mResultStamp.setImageResource(R.drawable.ic_record_stamp_a_l);
                        break;
                    case 4:
                        mResultStamp.setImageResource(R.drawable.ic_record_stamp_s_l);
                        break;
                }

                // ボタン生成
                int startX = 0;

                // キャラクターの人数に応じた開始座標を計算(決め打ち)
                for (int i = 1, j = 0; i <= MAX_CHARA; i+=2, ++j) {
                    if (chrCntMax == i) {
                        startX = ICON_START_X - j * ICON_DISTANCE;
                        break;
                    }
                }

                // Each shown button is placed one ICON_DISTANCE right of the last, starting from
                // the computed start point.
                for (int i = 0; i < chrCntMax; ++i) {
                    MyButton button = (MyButton) view.findViewById(ButtonId[i]);
                    setLayoutParams(button, ICON_SIZE, ICON_SIZE,
                            startX + i * ICON_DISTANCE,
                            ICON_TOP_MARGIN,
                            0, 0,
                            null);
                    mButtons.add(button);
                }

                // Listeners are attached once to the whole collected set, so only the first
                // chrCntMax buttons get them.
                mButtons.setOnClickListener(this);
                mButtons.setOnTouchListener(this);

                // スクロールアニメーション
                Context context = getActivity().getApplicationContext();
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_list_open_baund);
                // Cached under its resource id so onResume can fetch and restart it on each
                // resume.
                mAnimations.addAnimation(R.anim.anim_list_open_baund, anim);

            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        final LayoutRule[] STAMP_RULE_TBL = {
                new LayoutRule(RelativeLayout.ALIGN_PARENT_TOP),
                new LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT),
        };

        // The stamp is shrunk from its 640 creation size to 136 and pinned to the top-right
        // corner, 90 down and 8 in from the right, then shown.
        if (mResultStamp != null) {
            setLayoutParams(mResultStamp, 136, 136,
                    0, 90, 8, 0,
                    STAMP_RULE_TBL);
            mResultStamp.setVisibility(View.VISIBLE);
        }

        Animation anim = mAnimations.getAnimation(R.anim.anim_list_open_baund);
        if (anim != null && mScroll != null) {
            mScroll.startAnimation(anim);
        }
        playSe(SoundManager.Se.OPEN_MENU);
        // Removing before adding keeps repeated resumes from registering this listener more than
        // once.
        getFragmentManager().removeOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        detachKeyEvent();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // dismissAllowingStateLoss avoids an exception when the view is torn down after the
        // activity state has been saved.
        if (mCcDialog != null) {
            mCcDialog.dismissAllowingStateLoss();
            mCcDialog = null;
        }

        // Listeners are cleared before dropping the reference so the view holds nothing back into
        // this fragment.
        if (mScroll != null) {
            mScroll.setOnTouchListener(null);
            mScroll.setScrollViewListener(null);
            mScroll = null;
        }

        if (mResultStamp != null) {
            mResultStamp.clearAnimation();
            mResultStamp = null;
        }

        if (resultInfo != null) {
            resultInfo.reset();
            resultInfo = null;
        }

        if (mMarchInfo != null) {
            mMarchInfo = null;
        }

        mReportMarchInfo = null;
        mSortieLog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment manager can be null at this point, so the listener added in onResume is
        // removed only when it is present.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.removeOnBackStackChangedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The game BGM is switched back only when the activity keeps running; a finishing activity
        // skips it.
        if (!getActivity().isFinishing()) {
            GameSoundUtility.switchingGameBgm(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        // Only the five icon ids are handled; clicks on the scroll container reach here but match
        // no case.
        switch (v.getId()) {
            case R.id.button1:
            case R.id.button2:
            case R.id.button3:
            case R.id.button4:
            case R.id.button5:
                clickCharaIcon(v.getId());
                break;
        }
    }

    /**
     * 出陣キャラクターアイコンが押された
     * @param viewId
     */
    private void clickCharaIcon(int viewId) {
        // The loop position is the party slot, matching ButtonId order; a slot with no party unit
        // in the log opens nothing.
        for (int i = 0; i < MAX_CHARA; ++i) {
            if (ButtonId[i] == viewId) {
                SortieLog.PartyUnitInfo party_info = mSortieLog.getPartyUnitInfo(i);
                if (party_info != null) {
                    // キャラクターカードを表示
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        // ダイアログがなければ
                        if (fm.findFragmentByTag("character_card") == null) {
                            playSe(SoundManager.Se.CLICK_BUTTON);
                            int chara_id = party_info.getChara_id();
                            int chara_lv = party_info.getLevel();
                            int skill_lv = party_info.getSkill_level();
                            int luck = party_info.getLuck();
                            ArrayList<Integer> equip_ids = party_info.getEquip_item_ids();
                            CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(
                                    this,
                                    chara_id,
                                    chara_lv,
                                    skill_lv,
                                    equip_ids,
                                    luck
                            );
                            MyDialogCreator.showDialogFragment(
                                    fm,
                                    df,
                                    "character_card"
                            );
                            // Kept so onDestroyView can dismiss the card if the screen goes away
                            // while it is open.
                            mCcDialog = df;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Always returns false, so touches never consume the event and clicks still fire.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        // Dialog clicks are handed to the shared MyDialogCreator; neither branch acts on its
        // result.
        if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
        } else {
            //noop
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void acStart() {

    }

    @Override
    public void acEnd() {

    }

    @Override
    public void showEffect(int effectId, long duration) {

    }

    /**
     * The first call stores the current depth, and each later call re-enables the home buttons
     * when the depth is back to it: recorded at 2, a dialog pushing to 3 changes nothing, and
     * popping back to 2 enables them. A recorded depth of 0 is stored again on every call, so the
     * buttons are enabled each time.
     */
    @Override
    public void onBackStackChanged() {
        int backStackEntryCount;
        if (getFragmentManager() != null) {
            backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        } else {
            backStackEntryCount = 0;
        }

        if (stackCnt == 0) {
            stackCnt = backStackEntryCount;
        }

        if (stackCnt == backStackEntryCount) {
            setHomeButtonsState(true, true, true, true);
        }
    }
}

/*
 * Shows the PVP ranking screen. The base list fragment drives the screen, and this subclass
 * supplies the layout, the player summary window, the ranking rows and the buttons. setList reads
 * the ranking for the manager's current ranking type, sorts it and binds it to a
 * PvpRankingDetailListAdapter; when there is no ranking it shows a "nothing" dialog instead.
 * Tapping help opens a browser scene and stores the help button id in showId. While showId is set,
 * other clicks are blocked and the back button is hidden, until onBackStackChanged sees the back
 * stack return to its recorded size. The reward list path loads character resources for every
 * character reward before it opens the reward dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRankingDetailWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;

public class PvpRankingDetailListFragment extends CmnRankingDetailListFragment
                            implements View.OnClickListener, AbsListView.OnScrollListener, IRestManagerCallback, MyDialogCallbacks
                                ,IGameSceneId, TutoGunshiDialogFragment.Callback, TutorialManager.Callbacks
                                {

    public static final String          TAG = PvpRankingDetailListFragment.class.getSimpleName();
    /**
     * Given to the inflated root in setView both as the view's own id and to the base through
     * setViewId, so the two stay equal.
     */
    private static final int            VIEW_ID = 1280;
    private static final int            LAYOUT_ID = R.layout.fragment_pvp_ranking_detail_list;
    /**
     * Unscaled pixel offset for the list's top; getHeaderHeight multiplies it by DISPLAY_SCALE.
     */
    private static final int            LISTVIEW_MARGIN = 326;                // リストビューのマージン
    private static final int            HELP_BTN_SIZE = 108;
    private static final int            HELP_BTN_T = 97;
    private static final int            HELP_BTN_R = 6;
    /**
     * Assigned in setWindowView and nulled in onDestroyView, so setPlayerInfo may only run while
     * the view exists.
     */
    private PvpRankingDetailWindow      mPvpRankingDetailWindow;

    // 戻るボタンが押されたときバックアップされたfragmentの個数を保持する
    private int                         mStackCnt;

    // 現在表示されているViewのリソースID
    private int                         showId;

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // 引数取得
        Bundle args = getArguments();
        // The flags are written before super.onResume(), so the base resume sees the current help
        // state.
        if (args != null) {
            // 引数に各種ボタンの表示/非表示を設定
            args.putBoolean("is_show_home_button", false);
            // The back button is shown only while the help browser is not open; isOpenHelp decides
            // this from showId.
            args.putBoolean("is_show_back_button", (!isOpenHelp()) ? true : false);
        }

        super.onResume();

        // バックボタンを押された時のリスナ設定
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
        * onPause
        */
    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so onBackStackChanged only fires between resume
        // and pause.
        super.onPause();
        // バックボタンを押された時のリスナ削除
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        // Firstのみレイアウト設定
        return inflater.inflate(LAYOUT_ID, container,false);
    }
    @Override
    protected void setView(View view) {
        view.setId(VIEW_ID);
        setViewId(VIEW_ID);
    }


    // リストビューの表示開始位置を設定(共通ヘッダー分下げる)
    @Override
    protected int getHeaderHeight() {
        // Rounded after scaling, e.g. a scale of 1.5 gives 326 * 1.5 = 489 pixels.
        return Math.round(LISTVIEW_MARGIN*DISPLAY_SCALE);
    }

    @Override
    protected void setWindowView(View view) {
        // Requires a PvpRankingDetailWindow with id window in the layout; setPlayerInfo writes
        // into this reference.
        mPvpRankingDetailWindow = (PvpRankingDetailWindow) view.findViewById(R.id.window);
        // レイアウト設定
        setLayoutParams(mPvpRankingDetailWindow, 640, 240, 0, 86, 0, 0);
    }

    @Override
    protected void setRewardButton(View view) {
        NoticeButton btnRewardList = (NoticeButton) view.findViewById(R.id.reward_list_button);
        setLayoutParams(btnRewardList, 192, 192, 0, 0, -39, -32, null);
        // タッチリスナ設定
        mButtons.add(btnRewardList);
        // The listeners are applied again after the add so the reward button, just added to
        // mButtons, receives them too.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base builds the view first, so the help button is looked up inside the view it
        // returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        NoticeButton helpBtn = (NoticeButton)view.findViewById(R.id.button_help);
        setLayoutParams(helpBtn, HELP_BTN_SIZE, HELP_BTN_SIZE, 0, HELP_BTN_T, HELP_BTN_R, 0, null);
        // タッチリスナ設定
        mButtons.add(helpBtn);
        mButtons.setOnClickListener(this);
        // The listeners are set again here for the same reason as in setRewardButton: the help
        // button was added after the earlier call.
        mButtons.setOnTouchListener(this);

        return view;
    }

    @Override
    protected void setPlayerInfo() {
        PvpUserManager pvpUserMan = PvpUserManager.getInstance();
        PvpRankingDetail prd = pvpUserMan.getRankingDetail();
        // When the manager has no ranking detail yet, a zero-filled placeholder is shown, so the
        // window always receives a non-null object.
        if (prd != null) {
            mPvpRankingDetailWindow.setPlayerInfo(prd);
        } else {
            // 仮データ
            PvpRankingDetail dummy_rrd = new PvpRankingDetail();
            dummy_rrd.setRanking_num(0);
            dummy_rrd.setLast(0);
            dummy_rrd.setScore(0);
            dummy_rrd.setBattle_term_count(0);
            dummy_rrd.setWin_term_count(0);
            dummy_rrd.setUpdate_time("");

            mPvpRankingDetailWindow.setPlayerInfo(dummy_rrd);
        }

    }

    @Override
    protected boolean fragmentIsAdded() {
        return isAdded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The window belongs to the destroyed view, so the reference is dropped to keep later
        // calls from touching it.
        mPvpRankingDetailWindow = null;
    }

    @Override
    protected void detachAdapter() {
        // The adapter's contents are cleared before it is detached, so the list no longer refers
        // to the old rows.
        PvpRankingDetailListAdapter<PvpRankingDetailRankingData> adapter = (PvpRankingDetailListAdapter<PvpRankingDetailRankingData>)this.getListAdapter();
        if (adapter != null) {
            adapter.clear();
        }
        this.setListAdapter(null);
    }

    /**
     * リスト取得
     */
    private ArrayList<PvpRankingDetailRankingData> getList() {
        PvpUserManager puMan = PvpUserManager.getInstance();
        PvpRankingDetails prds = puMan.getPvpRanking();
        int ranking_type = puMan.getRankingType();

        // The ranking data holds one list per ranking type; the manager's current type selects
        // which one is shown.
        return prds.getRankingDetailData(ranking_type);
    }

    /**
     * リスト設定(Adapter使用)
     */
    @Override
    protected void setList() {
        // リストを取得
        ArrayList<PvpRankingDetailRankingData> list = getList();

        // With a null or empty list, no adapter or scroll handling is set up; only the "no
        // ranking" dialog appears.
        if(list == null || list.isEmpty()) {
            // ランキング情報なし.
            createDecorationDialog(this, TAG, R.string.dialog_pvp_ranking_title, R.string.dialog_pvp_ranking_nothing_message, false);
            return;
        }

        // ソート（順位順）
        PvpUserManager.getInstance().sortPvpRankingDataList(list);

        // スクロールの設定
        attachForListView(this.getListView());

        // The adapter gets the application context, not the activity.
        Context context = this.getActivity().getApplicationContext();

        PvpRankingDetailListAdapter<PvpRankingDetailRankingData> adapter = new PvpRankingDetailListAdapter<PvpRankingDetailRankingData>(context, list, this);

        // リストにアダプタを設定
        if (adapter != null) {
            this.setListAdapter(adapter);
        }
    }

    /**
     * ダイアログのタグ取得
     */
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * ランキング報酬一覧ボタン押下
     */
    @Override
    public void showReawrdDialog() {
        getActivity().getApplicationContext();
        MasterManager masMan = MasterManager.getInstance();
        PvpUserManager pvpMan = PvpUserManager.getInstance();

        // ダイアログ表示時に使用するキャラクタIDリスト作成
        final ArrayList<Integer> chara_ids = new ArrayList<Integer>();

        // A null reward list means no resources are loaded and no dialog is shown.
        ArrayList<MasterCmnRankingRewardObject> list = pvpMan.getPvpRankingRewardArrayList();
        if (list != null) {
            for (MasterCmnRankingRewardObject mcro : list) {
                int group_id = mcro.getReward_group_id();
                ArrayList<MasterPvpReward> rewardList = masMan.getPvpRewardArray(group_id);
                if (!rewardList.isEmpty()) {
                    for (MasterPvpReward mrr : rewardList) {
                        // Only character rewards are collected, because only those need character
                        // resources loaded before the dialog can show them.
                        if (mrr.isCharacter()) {
                            chara_ids.add(mrr.getReward_id());
                        }
                    }
                }
            }

            // キャラクターリソース読込
            CharacterResourceManager crMan = CharacterResourceManager.getInstance();
            // The dialog is created in complete(), so it opens only after every collected
            // character resource has loaded.
            crMan.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {

                @Override
                public void complete() {
                    PvpRankingRewardDialogFragment df = PvpRankingRewardDialogFragment.newInstance_2(this);
                    MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
                }
            });
        }
    }

    public void onColumnLongClick(int chara_id, int chara_lv, int skill_lv,
            ArrayList<Integer> equip_item_ids, int luck) {
        // フラグメント管理取得
        FragmentManager fm = this.getFragmentManager();
        if(fm != null) {
            // The tag check keeps a second long press from stacking another character card while
            // one is already showing.
            if(fm.findFragmentByTag("character_card") == null) {
                CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(this, chara_id, chara_lv, skill_lv, equip_item_ids, luck, false, true);
                if(df != null) {
                    df.show(fm, "character_card");
                }
            }
        }
    }

    /**
     * ヘルプ表示しているかどうかを返す
     *
     * @return true:表示  false:非表示
     */
    public boolean isOpenHelp() {
        // showId holds R.id.button_help from the moment help is tapped until onBackStackChanged
        // resets it to 0.
        return (showId == R.id.button_help);
    }

    // クリックイベント
    @Override
    public void onClick(View v) {
        // 表示リソースID
        int vid = v.getId();

        // ヘルプ表示しているとき以外はclickEvent可
        if(!isOpenHelp()) {
            // While help is open, every click is ignored, including clicks that would otherwise go
            // to the base class.
            switch(vid) {
            case R.id.button_help:
                // showId is set before the browser opens, so the back-stack callback raised by
                // opening it already sees help as open.
                this.showId = vid;
                onHelpButtonClick();
                break;
            default:
                super.onClick(v);
                break;
            }
        }
    }

    /**
     * The first call records the stack size; later calls compare against it. For example, if the
     * first recorded size is 2 and opening the browser pushes it to 3, pressing back returns it to
     * 2. That matches the recorded size while help is open, so the buttons are restored and showId
     * is cleared.
     */
    @Override
    public void onBackStackChanged() {
        // 現在のfragment数を取得
        int stackCnt = getFragmentManager().getBackStackEntryCount();

        // 初回のみスタックの個数をバックアップ
        if(mStackCnt == 0) mStackCnt = stackCnt;

        // ブラウザからHomeに戻るときの処理
        if(mStackCnt == stackCnt && isOpenHelp()) {
            setHomeButtonsState(true, true, false, false);
            // Clearing showId makes isOpenHelp false, which re-enables clicks and the back button
            // on the next resume.
            showId = 0;
        }
    }

    /**
     * ヘルプボタンタップ時の処理
     */
    private void onHelpButtonClick() {
        Bundle args = new Bundle();
        // The mode code tells the browser scene to show the PVP ranking help.
        args.putInt("browser_mode", BrowserUtil.Mode.PVP_RANKING.code);
        setScene(GAME_SCENE_ID_BROWSER, R.id.container_layer_over_status
                , MyFragmentManager.AnimationType.BROWSER, args, "");
    }

}

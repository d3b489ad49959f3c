/*
 * Shows one scenario's episodes as a horizontal row of bamboo views that fade in one after
 * another, and sends a tap on one of them to the right scene. onCreateView builds the fixed layout
 * and the two spacer views. onResume calls setupList, which reads "scenario_id" from the arguments
 * and fills the wrapper in this order: left spacer, city bamboos, episode bamboos, right spacer.
 * Every bamboo is registered with mObservable. It is told false before a rebuild and true once the
 * container animation ends. onDestroyView releases the bamboos and nulls the shared fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Observable;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.EpisodeListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.ScenarioTitleBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * ステージ選択
 *
 */
public class SelectEpisodeFragment extends MyFragment
implements View.OnClickListener, Animation.AnimationListener, IGameSceneId,
MyDialogCallbacks {
    /**
     * Used as the tag when the episode reward dialog is shown from onClick.
     */
    private static final String TAG = SelectEpisodeFragment.class.getSimpleName();

    /**
     * Set as the root view's id, so a tap on the background reaches onClick's VIEW_ID case. Also
     * sent as "prev_view_id" to the report scenes.
     */
    private static final int VIEW_ID = 4;
    private static final boolean IS_LOG = false;

    private static final int LAYOUT_ID = R.layout.fragment_select_episode;
    /**
     * Unscaled width of one bamboo. onCreateView multiplies it by DISPLAY_SCALE to size the left
     * spacer, while setupList passes the raw value to setLayoutParams.
     */
    public static final int BAMBOO_WIDTH = 88;

    private static final int MAIN_LAYOUT_MARGIN = 106;
    private static final int WRAPPER_LAYOUT_MARGIN = 30;

    private static final int TITLE_BAMBOO_WIDTH = 134;
    private static final int TITLE_BAMBOO_HEIGHT = 490;
    private static final int TITLE_BAMBOO_MARGIN = 50;

    public static final int TRANSPARENT_BUTTON_MARGIN = 664; //戻るボタンマージン

    /**
     * Used to stagger the fade-ins. The first bamboo added gets ANIM_START_MS plus ANIM_DELAY_MS
     * times the bamboo count, and each later one gets 50 ms less, so the rightmost bamboo appears
     * first.
     */
    private static final int ANIM_START_MS = 0;
    private static final int ANIM_DELAY_MS = 50;


    /***********************************
     * メンバ
     */
    protected Animation animBamboo; //竹のアニメーション
    protected RelativeLayout mAnimLayout;
    protected HorizontalScrollView mScrollView;
    protected LinearLayout mWrapperLayout;
    protected Space spaceLeft;
    protected Space spaceRight;
    protected ScenarioTitleBamboo mTitleBamboo;
    /**
     * Created in onCreateView and nulled in onDestroyView, so every user must check for null.
     */
    public ObservableImpl mObservable;
    /**
     * Episode count plus one. setupList records it only when the scenario's city is not the base
     * city.
     */
    protected int episode_count;

    /***********************************
     * イベント
     */
    @Override
    public void onAttach(Activity act){
        super.onAttach(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container no view is built, and no fields are initialised.
        if (container == null) {
            return null;
        }

        // A new observable is needed on each view creation because onDestroyView sets this field
        // to null.
        mObservable = new ObservableImpl();

        Context context = getActivity().getApplicationContext();
        View view = inflater.inflate(LAYOUT_ID, container, false);

        //自分のIDを設定しておく
        view.setId(VIEW_ID);
        setViewId(VIEW_ID);

        mTitleBamboo = (ScenarioTitleBamboo)view.findViewById(R.id.scenario_title);
        setLayoutParams(mTitleBamboo
                , TITLE_BAMBOO_WIDTH
                , TITLE_BAMBOO_HEIGHT
                , 0
                , TITLE_BAMBOO_MARGIN, 0, 0);
        // Added to mButtons so the title also gets the shared click and touch listeners set at the
        // end of this method.
        mButtons.add(mTitleBamboo);

        //アニメーションレイアウトのセット
        mAnimLayout = (RelativeLayout)view.findViewById(R.id.anim_layout);
        setLayoutParams(mAnimLayout, -1, -1, 0, MAIN_LAYOUT_MARGIN, 0, 0);
        mAnimLayout.setOnClickListener(this);

        //背景タッチで戻る
        view.setOnClickListener(this);

        //スクロールビュー
        mScrollView = (HorizontalScrollView)view.findViewById(R.id.scroll);

        //外側のレイアウト
        RelativeLayout outerLayout = (RelativeLayout)view.findViewById(R.id.outer);
        setLayoutParams(outerLayout
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , -1
                , 0, 0, 0, 0);

        //ラッパーレイアウト（ここに各ステージを並べていく）
        mWrapperLayout = (LinearLayout)view.findViewById(R.id.internalWrapper);
        setLayoutParams(mWrapperLayout
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , -1
                , 0, WRAPPER_LAYOUT_MARGIN, 0, 0);

        //参考用のスペース取得
        Space sp = (Space)view.findViewById(R.id.sp);
        // The reference spacer gets the same scaled 67 px as the right spacer below.
        sp.getLayoutParams().width = Math.round(67*DISPLAY_SCALE);

        //1枚の竹の幅を取得
        int bw = Math.round(BAMBOO_WIDTH * DISPLAY_SCALE);
        //表示幅を取得
        int dw = ScreenManager.getInstance().getDisplayWidth();

        //右端の余白スペース
        spaceRight = new Space(context);
        //スペースの幅
        int space_w = Math.round(67 * DISPLAY_SCALE);
        AbsListView.LayoutParams sr_params = new AbsListView.LayoutParams(space_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceRight.setLayoutParams(sr_params);

        //左側にスペースいれないとだめ！
        spaceLeft = new Space(context);
        //スペースの幅
        space_w = dw / 2 - bw / 2;
        AbsListView.LayoutParams sl_params = new AbsListView.LayoutParams(space_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceLeft.setLayoutParams(sl_params);

        //表示遅延アニメーション
        animBamboo = AnimationUtils.loadAnimation(context, R.anim.anim_battlefield_bamboo);
        // With this as listener, onAnimationEnd runs when the container animation that setupList
        // starts has finished.
        animBamboo.setAnimationListener(this);

        //戻るボタン　透明
        Button backBtn = (Button)view.findViewById(R.id.transparent_button);
        backBtn.setOnClickListener(this);
        setLayoutParams(backBtn, -1, -1, 0, TRANSPARENT_BUTTON_MARGIN, 0, 0);

        //アニメーションのはみ出しを許可
        outerLayout.setClipChildren(false);
        mWrapperLayout.setClipChildren(false);

        //ボタンクリック対応
        mButtons.setOnClickListener(this);
        //タッチ対応
        mButtons.setOnTouchListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        //スペース再セット　これだけで初回判定
        if(spaceLeft.getParent() == null){
            setupList();
        }

        // When no tutorial is running, the guide arrow tutorial step is marked done.
        if(!TutorialManager.getInstance().isTutorial()){
            TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_GUIDE_ARROW);
        }

    }

    /**
     * Rebuilds the whole row for the current scenario. It is called on the first resume and again
     * after the "sortie_invalidation" dialog.
     */
    public void setupList(){
        Context context = getActivity().getApplicationContext();

        //全ステージにOut通知
        mObservable.notifyObservers(false);

        Bundle args = getArguments();
        // A missing argument gives 0. If getScenario returns null, nothing is built, but the
        // scroll and the container animation still run.
        int sid = args.getInt("scenario_id", 0);

        UserManager userMan = UserManager.getInstance();
        userMan.resetArgs();

        MasterManager masterMan = MasterManager.getInstance();
        MasterScenario scenario = masterMan.getScenario(sid);
        if(scenario!= null){
            String name = scenario.getName();
            // Scenario level 1 becomes chapter 0 on the title bamboo.
            int chapter = scenario.getLevel()-1;

            //チャプターとタイトルを設定
            mTitleBamboo.setTitle(chapter, name);
            //再描画
            mTitleBamboo.invalidate();

            // Old observers and views are cleared first, so a repeated call does not leave
            // duplicate bamboos registered or shown.
            mObservable.deleteObservers();
            mWrapperLayout.removeAllViewsInLayout();
            mWrapperLayout.addView(spaceLeft);

            ArrayList<UserEpisode> episodes = UserManager.getInstance().getEpisodes(sid);
            //竹の枚数
            final int BAMBOO_CNT = episodes.size() + 1;
            //アニメーションの遅延時間もろもろを計算 基本時間+１枚の竹に対する遅延x枚数
            int animDelayTotal = ANIM_START_MS + (ANIM_DELAY_MS * BAMBOO_CNT);
            final int BASE_CITY_GROUP_ID = userMan.getBaseCityGroupId();

            // Counts down with each bamboo added, so only the first bamboo after the left spacer
            // gets setEnd(true).
            int endEpiCnt = 1;//マイフィールド用
            boolean isEventEpisode = false;
            boolean isBaseCity = false;
            int cityGrouId;

            MasterCity mc = userMan.getUserScenarioCity(sid);
            //イベント用ステージ
            if(mc == null){
                isEventEpisode = true;
            }
            if(mc != null){
                cityGrouId = mc.getCity_group_id();
                UserTerritory ut = userMan.getTerritory(cityGrouId);
                // A territory state of 3 sets is_mycity. Together with the base city check, this
                // decides whether an admin bamboo is added.
                boolean is_mycity = (ut.getState() == 3) ? true : false;
                //拠点のフィールドかどうか
                isBaseCity = (cityGrouId == BASE_CITY_GROUP_ID) ? true : false;

                // The base city always counts as cleared but never as all rank S.
                boolean isClear = (userMan.getClearedScenarios().contains(sid) || isBaseCity) ? true : false;
                boolean isAll_S = (userMan.isClearAllRankS(sid) && !isBaseCity);

                mTitleBamboo.setRewardState(isClear, isAll_S, isBaseCity);

                //自領または拠点の場合
                if(is_mycity || isBaseCity){
                    //拠点用のEpisodeListBambooを描画
                    EpisodeListBamboo b = createCityEpisodeListBamboo(context, animDelayTotal, mc, true);
                    // isAdmin true marks this bamboo so that onStageSelected sends it to the admin
                    // scene.
                    setLayoutParams(b, BAMBOO_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);

                    b.setEnd(endEpiCnt > 0);
                    endEpiCnt--;
                    animDelayTotal-=ANIM_DELAY_MS;
                }

                //フィールド用
                if(!isBaseCity && mc.getField_id() != 0){
                    EpisodeListBamboo b = createCityEpisodeListBamboo(context, animDelayTotal, mc, false);
                    setLayoutParams(b, BAMBOO_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);

                    b.setEnd(endEpiCnt > 0);
                    endEpiCnt--;
                    animDelayTotal-=ANIM_DELAY_MS;
                }
            }

            mTitleBamboo.setEventEpisode(isEventEpisode);
            // The title's click would open the reward dialog, so it is switched off for event
            // stages and the base city.
            if(isEventEpisode || isBaseCity){
                mTitleBamboo.setOnClickListener(null);
            }

            //シナリオエピソード追加
            //ベースのシティは通常エピソードを表示しない
            if(!isBaseCity){
                episode_count = episodes.size() + 1;
                for(UserEpisode uep : episodes){
                    uep.getEpisode();
                    EpisodeListBamboo b = createEpisodeListBamboo(context, animDelayTotal, uep);
                    setLayoutParams(b, BAMBOO_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);

                    b.setEnd(endEpiCnt > 0);
                    endEpiCnt--;

                    animDelayTotal-=ANIM_DELAY_MS;
                }
            }

            //一番右側のスペース再セット
            mWrapperLayout.addView(spaceRight);
        }//endOf if
        // Posted so the scroll runs after the new children are laid out, which leaves the right
        // end of the row in view.
        mScrollView.post(new Runnable() {
            public void run() {
                mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        // Its end triggers the true notification to every registered bamboo.
        mAnimLayout.startAnimation(animBamboo);
    }

    /**
     * Builds a bamboo for the city itself instead of for an episode, with the same click, fade and
     * observer wiring.
     */
    private EpisodeListBamboo createCityEpisodeListBamboo(Context context, int animDelay, MasterCity mc, boolean isAdmin){
        EpisodeListBamboo b = new EpisodeListBamboo(context);

        //管理画面用なら管理画面へ
        b.setCity(mc, isAdmin);
        setupEpisodeListBamboo(b, animDelay);

        return b;
    }

    protected EpisodeListBamboo createEpisodeListBamboo(Context context, int animDelay, UserEpisode uep){
        EpisodeListBamboo b = new EpisodeListBamboo(context);
        b.setEpisode(uep);

        setupEpisodeListBamboo(b, animDelay);

        return b;
    }

    /**
     * Each bamboo is appended after the earlier ones, so the order of creation is the
     * left-to-right order on screen.
     */
    private void setupEpisodeListBamboo(EpisodeListBamboo b, int animDelay){
        //クリックリスナーをセット
        b.setOnListener(this);

        Animation anim = createEpisodeAnim(animDelay);
        b.setAnimation(anim);
        mObservable.addObserver(b);

        //wrapperに追加
        mWrapperLayout.addView(b);
    }

    /**
     * A 200 ms fade from 0 to 1 that holds its final alpha and waits for the given offset before
     * starting.
     */
    private Animation createEpisodeAnim(int delay){
        AlphaAnimation animEpisode = new AlphaAnimation(0f, 1f);
        animEpisode.setDuration(200);
        animEpisode.setFillAfter(true);
        animEpisode.setFillEnabled(true);
        animEpisode.setStartOffset(delay);

        return animEpisode;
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

        // Only bamboo children need release(). The spacers are skipped.
        int cnt = mWrapperLayout.getChildCount();
        for(int i = 0; i < cnt; i++){
            //竹だけ解放する
            View v = mWrapperLayout.getChildAt(i);
            if(v instanceof EpisodeListBamboo){
                EpisodeListBamboo elb = (EpisodeListBamboo)mWrapperLayout.getChildAt(i);
                elb.release();
            }
        }

        mObservable.deleteObservers();
        mWrapperLayout.removeAllViews();
        mAnimLayout.clearAnimation();

        // With mObservable null, an animation ending after the view is gone notifies no one.
        mObservable = null;
        mWrapperLayout = null;
        mAnimLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /***********************************
     * リスナー
     */
    @Override
    public void onClick(View v) {
        // Buttons.canClick gates bamboo taps. When a tap passes, a sound plays before the
        // selection is handled.
        if(v instanceof EpisodeListBamboo) {
            if(!Buttons.canClick()){
                return;
            }
            SoundManager.getInstance().playSe(SoundManager.Se.TOUCH_MENU);
            onStageSelected((EpisodeListBamboo)v);
        }

        // Both the background root and the transparent back button leave this screen by popping
        // the back stack.
        switch(v.getId()){
        case VIEW_ID:
        case R.id.transparent_button:
            getFragmentManager().popBackStack();
            break;
        case R.id.scenario_title:
            int sid = getArguments().getInt("scenario_id",0);
            EpisodeRewardDialogFragment df = EpisodeRewardDialogFragment.newInstance(this, sid);
            MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
        default:
            break;
        }
    }

    private void onStageSelected(EpisodeListBamboo v){
        // A bamboo that is not open ignores taps.
        if(v.isOpen()){
            //sid, fid, eid, gidをセット
            int sId = getArguments().getInt("scenario_id", 0);
            int fId = v.getFieldId();
            int eId = v.getEpisodeId();
            int gId = v.getCityGroupId();

            if(v.isAdmin()){
                moveToAdmin(gId);
            }
            else {
                UserManager userMan = UserManager.getInstance();
                // If the field is in a sortie and has a log, the user goes to the result or live
                // scene. Without a log, the normal field info scene opens.
                boolean nowSortie = userMan.checkNowSortieField(fId);
                if (nowSortie) {
                    EventLog0 log = userMan.getEventLog0OfFieldId(fId);
                    if (log != null) {
                        if (log.isSortieEnd()) {
                            //リザルト画面に飛ぶようにする（再送）
                            moveToResult(log);
                        } else {
                            //ライブ画面に飛ぶようにする
                            moveToReportLive(log);
                        }
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putInt("scenario_id", sId);
                bundle.putInt("battlefield_id", fId);
                bundle.putInt("episode_id", eId);
                bundle.putInt("city_group_id", gId);

                setScene(GAME_SCENE_ID_FIELD_INFO_SIMPLE, bundle);
            }
        }
    }

    /**
     * When isLastUpdateGetBattleInfo returns true, battle info is fetched over REST first, and the
     * live scene opens only on result code 0. Otherwise the scene opens at once.
     */
    private void moveToReportLive(EventLog0 log0) {
        //必要ならバトル情報を更新してからライブ画面へ
        long uid = log0.getId();
        final int fid = log0.getField_id();
        UserManager userMan = UserManager.getInstance();

        boolean is_update = userMan.isLastUpdateGetBattleInfo(fid);
        if(is_update){
            Context context = getActivity().getApplicationContext();
            RestManager restMan = RestManager.getInstance();
            userMan.setRestGetBattleInfo(context, restMan, fid);
            restMan.start(new IRestManagerCallback() {

                public void complete(int resultCode) {
                    if(resultCode == 0){
                        setScene(GAME_SCENE_ID_REPORT_LIVE, uid, fid);
                    }
                }

            });
        }
        else {
            setScene(GAME_SCENE_ID_REPORT_LIVE, uid, fid);
        }
    }

    /**
     * Packs the event log id, field id and this screen's id as the previous view before changing
     * scene.
     */
    private void setScene(int scene_id, long log0_uid, int field_id){
        Bundle args = new Bundle();
        args.putLong("event_log_0", log0_uid);
        args.putInt("battlefield_id", field_id);
        //前画面を設定する
        args.putInt("prev_view_id", VIEW_ID);
        setScene(scene_id, args);
    }

    /**
     * Requests the sortie result over REST and opens the result scene on success. On failure
     * nothing happens and the user stays here.
     */
    private void moveToResult(EventLog0 log0){
        final long log0_uid = log0.getId();
        final int field_id = log0.getField_id();
        // すでに結果が来ている可能性がある場合
        // REST発行してリザルト画面に飛ぶ
        Context context = getActivity().getApplicationContext();
        UserManager userMan = UserManager.getInstance();

        //set Rest
        userMan.setRestToSortieResult(context, log0, this, new UserManager.IRestToSortieResultCallback() {

            public void success(int resultCode) {
                setScene(GAME_SCENE_ID_REPORT_RESULT, log0_uid, field_id);
            }

            public void failed(int resultCode) {
            }
        });
    }

    /**
     * Adds city_group_id to this fragment's own arguments bundle and passes it on, so the bundle
     * still holds "scenario_id".
     */
    private void moveToAdmin(int city_group_id) {
        Bundle bundle = getArguments();
        bundle.putInt("city_group_id", city_group_id);
        setScene(GAME_SCENE_ID_ADMIN, bundle);
    }

    /***********************************
     * アニメーションリスナー
     */
    public void onAnimationEnd(Animation animation) {
        if(mObservable != null){
            //全ステージにIn通知
            mObservable.notifyObservers(true);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * java.util.Observable only notifies when its changed flag is set, so the flag is set before
     * each call. The argument must be a Boolean: any other type fails the cast, and null fails
     * unboxing.
     */
    public static class ObservableImpl extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            boolean enabled = (Boolean) arg;
            setChanged();
            super.notifyObservers(enabled);
            clearChanged();
        }
    }

    /**
     * Only the "sortie_invalidation" dialog triggers a rebuild. Other tags are ignored.
     */
    public void onDialogClicked(String tag, Bundle args, int which,
            boolean isChecked) {
        //出撃無効の通知後にリスト再セット
        if(tag.equals("sortie_invalidation")){
            setupList();
        }
    }

    public void onDialogCancelled(String tag, Bundle args) {
    }
}

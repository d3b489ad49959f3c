/*
 * Shows the event stages as a horizontal scrolling row of bamboo views, one for each event
 * territory that already has episodes, sorted by scenario number and id, both descending.
 * setupList rebuilds the row: it hides and drops the old bamboos, adds a left spacer, the bamboos
 * and a right spacer, then scrolls right and starts a layout animation. Each bamboo fades in with
 * a staggered delay and is registered as an observer of mObservable. When the layout animation
 * ends, every observer gets true. Tapping an open bamboo hands its territory to HomeActivity, and
 * tapping the background or the transparent button pops the back stack.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.EventListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.ScenarioEventTitleBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Acts as its own click, animation and dialog listener, so clicks, the end of the bamboo animation
 * and dialog results all come back to this fragment.
 */
public class SelectEventFieldFragment extends MyFragment implements View.OnClickListener, Animation.AnimationListener, IGameSceneId, MyDialogCallbacks {

    private static final String TAG = SelectEventFieldFragment.class.getSimpleName();

    private static final boolean IS_LOG = false;

    /**
     * Used both as the root view's id and as a case label in onClick, so a tap on the root view
     * itself is treated as "back".
     */
    private static final int VIEW_ID = 4;
    private static final int LAYOUT_ID = R.layout.fragment_select_event;

    /**
     * Has no state, so one shared instance serves every sort.
     */
    private static final EventTerritoryComparator sEventTerritoryComparator = new EventTerritoryComparator();

    /**
     * Created anew in onCreateView and set to null in onDestroyView, so code reached by late
     * callbacks must check for null.
     */
    public ObservableImpl mObservable;

    /**
     * Sends one Boolean to the observers, which are the EventListBamboo views added in
     * setupEventListBamboo: false when the list is being rebuilt, true when the bamboo animation
     * has ended.
     */
    public static class ObservableImpl extends Observable {

        @Override
        public void notifyObservers(Object arg) {
            // The argument must be a non-null Boolean; null fails on unboxing and any other type
            // fails the cast.
            final boolean enabled = (Boolean)arg;

            // Observable sends nothing unless it is marked changed, so the flag is set for each
            // call.
            setChanged();
            super.notifyObservers(enabled);
            clearChanged();
        }
    }

    private static final int TITLE_BAMBOO_HEIGHT = 490;
    private static final int TITLE_BAMBOO_WIDTH = 134;
    private static final int TITLE_BAMBOO_MARGIN = 50;

    protected ScenarioEventTitleBamboo mTitleBamboo;

    public static final int BAMBOO_WIDTH = 88;
    private static final int WRAPPER_LAYOUT_MARGIN = 30;
    private static final int MAIN_LAYOUT_MARGIN = 106;
    public static final int TRANSPARENT_BUTTON_MARGIN = 664;
    protected HorizontalScrollView mScrollView;
    protected LinearLayout mWrapperLayout;
    protected RelativeLayout mAnimLayout;
    protected int episode_count;
    protected Space spaceLeft;
    protected Space spaceRight;
    protected Animation animBamboo;
    /**
     * Step between the start offsets of neighbouring bamboos. The first bamboo waits longest and
     * each later one waits 50 ms less.
     */
    private static final int ANIM_DELAY_MS = 50;
    private static final int ANIM_START_MS = 0;

    public SelectEventFieldFragment() {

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
        View view = null;
        // With no parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        {
            // A new observable goes with each new view, which drops any observers left from an
            // earlier view.
            mObservable = new ObservableImpl();

            final Context context = getActivity().getApplicationContext();

        // fragment_select_event.xmlを設定
            view = inflater.inflate(LAYOUT_ID, container, false);
            view.setId(VIEW_ID);
            setViewId(VIEW_ID);

            mTitleBamboo = (ScenarioEventTitleBamboo)view.findViewById(R.id.scenario_event_title);
            setLayoutParams(mTitleBamboo, TITLE_BAMBOO_WIDTH, TITLE_BAMBOO_HEIGHT, 0, TITLE_BAMBOO_MARGIN, 0, 0);
            mButtons.add(mTitleBamboo);

            mAnimLayout = (RelativeLayout)view.findViewById(R.id.anim_layout);
            setLayoutParams(mAnimLayout, AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, 0, MAIN_LAYOUT_MARGIN, 0, 0);
            // Gives the animation layout its own listener. Its id hits the default branch in
            // onClick, so taps there do nothing instead of reaching the root view's back action.
            mAnimLayout.setOnClickListener(this);
            view.setOnClickListener(this);
            mScrollView = (HorizontalScrollView)view.findViewById(R.id.scroll);
            RelativeLayout outerLayout = (RelativeLayout)view.findViewById(R.id.outer);

            setLayoutParams(outerLayout, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);

            mWrapperLayout = (LinearLayout)view.findViewById(R.id.internalWrapper);
            setLayoutParams(mWrapperLayout, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT, 0, WRAPPER_LAYOUT_MARGIN, 0, 0);

            Space sp = (Space)view.findViewById(R.id.sp);
            // 余白の横幅(67dp)
            sp.getLayoutParams().width = Math.round(67 * DISPLAY_SCALE);

            // 竹画像の大きさ
            int bw = Math.round(88 * DISPLAY_SCALE);
            // トップ画面の横幅
            int dw = ScreenManager.getInstance().getDisplayWidth();
            // 左右余白の横幅を設定
            {
                spaceRight = new Space(context);// 右余白領域の作成
                int space_w = Math.round(67 * DISPLAY_SCALE);
                AbsListView.LayoutParams sr_params = new AbsListView.LayoutParams(space_w, AbsListView.LayoutParams.WRAP_CONTENT);
                spaceRight.setLayoutParams(sr_params);

                // 左余白は画面中央に竹が来る幅
                spaceLeft = new Space(context);
                // Centres one bamboo on screen. For example, with dw 1080 and DISPLAY_SCALE 3.0,
                // bw is 264 and the spacer is 540 - 132 = 408 px wide.
                space_w = (dw/2) - (bw/2);
                AbsListView.LayoutParams sl_params = new AbsListView.LayoutParams(space_w, AbsListView.LayoutParams.WRAP_CONTENT);
                spaceLeft.setLayoutParams(sl_params);
            }

            // アニメーション
            animBamboo = AnimationUtils.loadAnimation(context, R.anim.anim_battlefield_bamboo);
            animBamboo.setAnimationListener(this);

            // 戻るボタン
            Button backBtn = (Button)view.findViewById(R.id.transparent_button);
            backBtn.setOnClickListener(this);
            setLayoutParams(backBtn, AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, 0, TRANSPARENT_BUTTON_MARGIN, 0, 0);

            // Children may draw outside their parents' bounds, so bamboos are not cut off at the
            // edges of these layouts.
            outerLayout.setClipChildren(false);
            mWrapperLayout.setClipChildren(false);
            mButtons.setOnClickListener(this);
            mButtons.setOnTouchListener(this);
        }

        return view;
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

        // spaceLeft only gets a parent inside setupList, so the list is built once per view and
        // not again on each resume.
        if (spaceLeft.getParent() == null) {
            setupList();
        }

        // Outside the tutorial, the guide-arrow step is marked as done.
        if (!TutorialManager.getInstance().isTutorial()) {
            TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_GUIDE_ARROW);
        }

        ((HomeActivity)getActivity()).unpauseMapforEventFieldListView();
    }

    /**
     * Can be called again to rebuild the list, for example after the "sortie_invalidation" dialog.
     * It needs onCreateView to have run, because it uses the views and the observable created
     * there.
     */
    public void setupList() {
        final Context context = getActivity().getApplicationContext();

        // Observableへ非表示を通知
        mObservable.notifyObservers(false);

        final UserManager userMan = UserManager.getInstance();
        userMan.resetArgs();

        // タイトル竹を変更
        String name = context.getResources().getString(R.string.list_event_select_title);
        mTitleBamboo.setTitle(0, name);
        mTitleBamboo.invalidate();

        // 配置したViewをすべて削除
        mObservable.deleteObservers();
        // The spacers are reused, so they are removed here along with the bamboos and added back
        // in the same order.
        mWrapperLayout.removeAllViewsInLayout();

        // 左側の余白を配置
        mWrapperLayout.addView(spaceLeft);

        setEventListBamboo(userMan, context);

        mWrapperLayout.addView(spaceRight);

        // 右にスクロールさせる
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        // 竹アニメ監視
        mAnimLayout.startAnimation(animBamboo);
    }

    /**
     * Adds one bamboo to mWrapperLayout for each event territory that has episodes, in sorted
     * order. Territories with no episodes are skipped, and their delay step is not used up.
     */
    private void setEventListBamboo(UserManager userMan, Context context) {
        int endEventCnt;    // 背景竹を出すイベントの数
        // 竹の本数
        final int BAMBOO_CNT = getBambooCount();
        // getBambooCount uses the same episodes filter, so the delays step down to ANIM_START_MS +
        // 50. For example, with 3 bamboos the offsets are 150, 100 and 50 ms.
        int animDelayTotal = ANIM_START_MS + BAMBOO_CNT * ANIM_DELAY_MS;

        // 背景竹は最大1本
        endEventCnt = 1;
        // イベント領地の一覧を取得
        ArrayList<EventTerritory> et_array = getEventTerritory(userMan.getEventTerritory());
        // 降順にソート
        Collections.sort(et_array, sEventTerritoryComparator);


        for (EventTerritory et : et_array) {
            // シナリオIDの取得
            int scenario_id = et.mScenarioId;
            EventListBamboo b = null;
            boolean isNew = false;

            ArrayList<UserEpisode> ue_array = userMan.getEpisodes(scenario_id);
            // イベントを受信済みの物のみ表示
            if (ue_array.size() > 0) {
                // 新規かつ開放済みのエピソードがあればその竹を構える
                for(UserEpisode ue: ue_array) {

                    // The first episode that is both new and open is chosen. Otherwise the code
                    // below falls back to the list's first episode, so b is always set inside this
                    // branch.
                    if(ue.isNew() && ue.isOpen()) {
                        isNew = true;
                        b = createEventListBamboo(context, animDelayTotal, et.mUt, ue);
                        break;
                    }
                }

                // なければ先頭のエピソードの竹を構える
                if (!isNew) {
                    b = createEventListBamboo(context, animDelayTotal, et.mUt, ue_array.get(0));
                }

                // EventListBambooの共通設定
                setLayoutParams(b, BAMBOO_WIDTH, AbsListView.LayoutParams.MATCH_PARENT);
                // 背景に表示する竹にチェックを入れる(最大1本まで)
                b.setEnd(endEventCnt > 0);
                endEventCnt--;
                animDelayTotal -= ANIM_DELAY_MS;// アニメーションの遅延時間の短縮
            }
        }
    }

    /**
     * Pairs a user territory with its scenario id and the master scenario number used for sorting.
     * mScenarioNum stays 0 when the master data has no entry.
     */
    private static class EventTerritory {
        UserTerritory mUt;
        int mScenarioId;
        int mScenarioNum;
    }

    /**
     * 降順ソートのComparator
     */
    private static class EventTerritoryComparator implements Comparator<EventTerritory> {
        @Override
        public int compare(EventTerritory lhs, EventTerritory rhs) {
            int num1 = lhs.mScenarioNum;
            int num2 = rhs.mScenarioNum;
            int id1 = lhs.mScenarioId;
            int id2 = rhs.mScenarioId;

            // Starts at 1 ("after") and only turns to -1 or 0, giving a descending order by number
            // and then by id. For example, (num 2, id 5) against (num 2, id 3) returns -1, so id 5
            // comes first.
            int result = 1;

            if (num1 == num2) {
                if (id1 == id2) {
                    result = 0;
                } else if (id1 > id2) {
                    result = -1;
                }
            } else if (num1 > num2) {
                result = -1;
            }

            return result;
        }
    }

    /**
     * Builds one entry for every territory, in input order, including territories without
     * episodes; those are filtered out later in setEventListBamboo.
     */
    private ArrayList<EventTerritory> getEventTerritory(ArrayList<UserTerritory> ut_array) {
        ArrayList<EventTerritory> temp_array = new ArrayList<>();

        for (UserTerritory ut : ut_array) {
            EventTerritory temp_et = new EventTerritory();
            int scenario_id = ut.getScenario_id();
            temp_et.mScenarioId = scenario_id;
            temp_et.mUt = ut;


            MasterManager masMan = MasterManager.getInstance();
            MasterScenario msce = masMan.getScenario(scenario_id);

            // If the scenario is not in master data, the number stays 0, so the entry is ordered
            // as if its number were 0.
            if (msce != null) {
                int number = msce.getNumber();
                temp_et.mScenarioNum = number;
            }

            temp_array.add(temp_et);
        }

        return temp_array;
    }

    /**
     * Creates a bamboo for one territory and episode. setupEventListBamboo then sets its listener,
     * its delayed fade-in and its observer link, and adds it to the row.
     */
    protected EventListBamboo createEventListBamboo(Context context, int animDelay, UserTerritory ut, UserEpisode ue) {
        EventListBamboo b = new EventListBamboo(context);
        b.setEvent(ut, ue);

        setupEventListBamboo(b, animDelay);
        return b;
    }

    private void setupEventListBamboo(EventListBamboo b, int animDelay) {
        // 各イベントを受け取れる様にlistenerへ自身のインスタンスを渡す
        b.setOnListener(this);
        // EventListBambooのアニメーション設定
        Animation anim = createEpisodeAnim(animDelay);
        // The bamboo's alpha animation, whose start offset sets its place in the stagger. The link
        // to mObservable set up next is separate and reacts only to the layout animation's end.
        b.setAnimation(anim);
        // SelectEventFieldFragmentからの通知(アニメーションの完了の通知)を受け取れる様にする
        mObservable.addObserver(b);

        // layoutに配置
        mWrapperLayout.addView(b);
    }

    /**
     * 受信済の竹の本数を数えます。
     * @return 受信済の竹の本数
     */
    private int getBambooCount() {
        // Uses the same "has episodes" rule as setEventListBamboo, so the result equals the number
        // of bamboos that will be built.
        int tempBambooCnt = 0;
        final UserManager userMan = UserManager.getInstance();

        // 配置するBambooの本数を数える
        ArrayList<UserTerritory> ut_array = userMan.getEventTerritory();
        for (UserTerritory ut : ut_array) {
            // シナリオIDの取得
            int scenario_id = ut.getScenario_id();
            ArrayList<UserEpisode> ue_array = userMan.getEpisodes(scenario_id);
            // イベントを受信済みの物のみ竹を出す
            if (ue_array.size() > 0) {
                tempBambooCnt++;
            }
        }

        return tempBambooCnt;
    }

    /**
     * Fades a bamboo in from transparent to opaque over 200 ms, starting delay ms after the
     * animation begins.
     */
    private Animation createEpisodeAnim(int delay) {
        // 竹のアニメーションを作成する
        AlphaAnimation animEpisode = new AlphaAnimation(0.0f, 1.0f);
        // アニメーション時間
        animEpisode.setDuration(200);
        // アニメーション完了後に表示状態にする
        animEpisode.setFillAfter(true);
        // Both fill flags are needed for the bamboo to stay opaque after the fade, instead of
        // snapping back to its starting transparency.
        animEpisode.setFillEnabled(true);
        // アニメーションのディレイタイム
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

    /**
     * Releases every bamboo and detaches everything before the fields are cleared. The view may
     * come back later, and the next onCreateView rebuilds it all.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        {
            // Only EventListBamboo children are released; the two spacers are skipped by the type
            // check.
            final int cnt = mWrapperLayout.getChildCount();
            for (int i = 0; i < cnt; i++) {
                final View v = mWrapperLayout.getChildAt(i);
                if (v instanceof EventListBamboo) {
                    EventListBamboo elb = (EventListBamboo)mWrapperLayout.getChildAt(i);
                    elb.release();
                }
            }
            // Observableに登録したものを解除
            mObservable.deleteObservers();
            // 生成したものを解除
            mWrapperLayout.removeAllViews();
            mAnimLayout.clearAnimation();
            // Set to null so that an animation ending after this point is ignored by the null
            // check in onAnimationEnd.
            mObservable = null;
            mWrapperLayout = null;
            mAnimLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bamboo taps are limited by Buttons.canClick and play a touch sound before the stage is
     * selected. Every click, bamboo taps included, then goes through the id switch below.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof EventListBamboo) {
            if (!Buttons.canClick()) {
                return;
            }

            SoundManager.getInstance().playSe(SoundManager.Se.TOUCH_MENU);

            onStageSelected((EventListBamboo)v);
        }

        switch(v.getId()) {
        default:
            break;
        // Taps on the root view itself or on the full-size transparent button leave this screen by
        // popping the back stack.
        case VIEW_ID: // 画面全体
        case R.id.transparent_button: // 戻るボタン
            getFragmentManager().popBackStack();
            break;
        }
    }

    /**
     * Only an open bamboo moves on to the event's list screen. Taps on a closed one do nothing
     * beyond the sound already played.
     */
    private void onStageSelected(EventListBamboo v) {
        boolean open = v.isOpen();
        if (open) {
            final HomeActivity act = (HomeActivity)getActivity();
            act.moveEventListSelect(v.getUserTerritory());
        }
    }


    /*************************************************
     * AnimationListenerの実装
     *************************************************/
    @Override
    public void onAnimationEnd(Animation animation) {
        // Builds in a guard for an animation that ends after onDestroyView, when the observable is
        // gone.
        if (mObservable != null) {
            // Observableへ表示を通知
            mObservable.notifyObservers(true);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}


    @Override
    public void onDialogClicked(String tag, Bundle args, int which,
            boolean isChecked) {
        // This tag has to be a non-null String, since equals is called on it. A matching dialog
        // click rebuilds the whole list with fresh user data.
        if (tag.equals("sortie_invalidation")) {
            setupList();
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
    }

}

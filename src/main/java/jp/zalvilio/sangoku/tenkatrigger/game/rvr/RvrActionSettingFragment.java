/*
 * Runs the screen where the player prepares an RvR attack or defence sortie for one city group.
 * The player picks one of 100 saved team pages, chooses a flag, and confirms; the flag count and
 * expected fame are recalculated as they go. onCreate copies every saved page into mSaveTeamInfo
 * and fills UserManager's attach-uid slots with the first page; these slots are shared state that
 * the cost, button and adapter code all read. Paging through the loop pager temporarily rewrites
 * those slots, and each page change or flag change goes through updateBattleCostWithFlagId and
 * setBtnSubmit. The submit button leads to a confirm dialog, a REST request in startAction, and
 * then the battle video scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.uphyca.android.loopviewpager.LoopViewPager;
import com.uphyca.android.loopviewpager.PagerAdapter;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.view.SortieTeamLoopViewPager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrActionBonusInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrFlagBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrOffenseTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrVictoryRewardInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.IRvrFlags;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 出兵準備画面（討伐・防衛）.
 */
public class RvrActionSettingFragment extends MyFragment implements View.OnClickListener, MyDialogCallbacks, FragmentManager.OnBackStackChangedListener,
SortieTeamLoopViewPager.Callback, GestureDetector.OnGestureListener {

    static final int LAYOUT_ID = R.layout.fragment_rvr_action_setting;

    public static final String TAG = RvrActionSettingFragment.class.getSimpleName();

    /**
     * Tag for the notice dialogs shown here; onDialogClicked matches no branch for it, so its
     * positive button falls through to the generic branch that re-enables touch.
     */
    private static final String DIALOG_TAG = TAG + "dialog";

    private static final boolean IS_LOG = false;

    /**
     * Shared flag selection from the Selects singleton. It is reset in onCreate and again by the
     * adapter whenever the base cost changes, so a chosen flag does not outlive a change in team
     * size.
     */
    private final IRvrFlags mIFlags = Selects.getInstance();

    private Animation mLeftArrowAnim;

    private Animation mRightArrowAnim;

    private SortieTeamLoopViewPager mTeamLoopViewPager;

    private RvrTeamInfoAdapter mAdapter;

    private static final String CONFIRM_TAG = "comfirm_sortie";

    /**
     * Overwritten in setupActionTeamInfo; every loop over attach slots and mSaveTeamInfo columns
     * stops here, so it must not exceed RvrConsts.SAVE_CHARACTER.
     */
    private int mTeamMemberMaxNum = 3;

    /**
     * Flags this sortie consumes: base cost times mCostRatio / 100 in integer arithmetic, e.g.
     * base 30 at ratio 150 gives 45. checkFlagAmount compares it with the user's flags, and the
     * confirm dialog shows it.
     */
    private int mBattleCost;

    /**
     * Cost percentage from the selected flag's boost. The no-argument updateBattleCost reuses it,
     * so a team change keeps the flag's boost.
     */
    private int mCostRatio;

    private RvrVictoryRewardInfo mRewardInfo;

    private RvrFlagBamboo mFlagBamboo;

    // 全100ページ分の部隊編成(1ページ最大5人)
    private final long[][] mSaveTeamInfo = new long[RvrConsts.SAVE_TEAM_NUM][RvrConsts.SAVE_CHARACTER];

    /**
     * Shared by the pager, the mask view and both arrow touch areas, so all of them cover the same
     * 228-high strip.
     */
    public static final int MARGIN_TOP_TEAM_INFO = 273;

    public static final int MARGIN_TOP_REWARD_INFO = 628;

    public static final int MARGIN_TOP_BAMBOO_INFO = 524;

    public static final int MARGIN_TOP_BONUS_INFO = 86;

    /**
     * Back-stack depth recorded at the first back-stack change; when the count returns to it, this
     * screen is on top again and is refreshed.
     */
    private int mCurrentStackCnt;

    /**
     * Set once in onCreate from the influence comparison; passed to cost calculation, the team
     * views and the REST request.
     */
    private int mMatchType;

    /**
     * Cached fame estimates for showConfirmDialog, updated only while mRewardInfo exists.
     */
    private int mFameHopeMin;

    private int mFameHopeMax;

    /**
     * While true, clicks, taps and flings are ignored; setTouchCancel also disables the back
     * button at the same time.
     */
    private boolean mbTouchCancel;

    /**
     * Set while the pager is moving by scrolling() or onFling and cleared when the pager goes
     * idle, so that a swipe does not also count as a tap that opens the catalog.
     */
    private boolean mbScroll;

    private GestureDetector mGestureDetector;

    /**
     * Overlay on the team pager that takes every touch, so the pager is only moved through
     * touchArrowView.
     */
    private View mMaskView;

    /**
     * Minimum horizontal fling speed, in the pixels per second that GestureDetector reports,
     * needed to change page.
     */
    private static final int FLICK_ENABLE_VELOCITY = 100;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupActionTeamInfo has to run before onCreateView, because the backup step and the
        // adapter rely on mTeamMemberMaxNum, the stored page number and mSaveTeamInfo.
        super.onCreate(savedInstanceState);
        // 編成キャラ情報を初期化
        setupActionTeamInfo();

        // City Group ID
        final int cityGroupId = getCityGroupId();

        // 勢力を比較し、同じなら防衛戦、違えば攻城戦とする
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final RvrInfo info = rvrMan.getRvrInfo();
        /** ユーザーの勢力 */
        final int r_influence = (info != null) ? info.getR_influence() : 0;
        // A missing RvR info or territory counts as influence 0. So user 3 against owner 3 is
        // defence (2), user 3 against owner 0 is attack (1), and two unknowns (0 == 0) are treated
        // as defence.
        final UserRvrTerritory urt = rvrMan.getRvrTerritory(cityGroupId);
        /** 所有者の勢力 */
        // Note: 所有領地情報が取得できない場合は0とする
        final int owner_influence = (urt != null) ? urt.getOwner_influence() : 0;
        // 1: 攻城戦, 2: 防衛戦
        mMatchType = (r_influence == owner_influence) ?
                2 :
                1;

        // フラグを選択初期化
        mIFlags.resetFlag();
    }

    /**
     * City Group ID を取得します.
     */
    private final int getCityGroupId() {
        final Bundle args = getArguments();
        // Falls back to 0 when there are no arguments or the key is absent.
        return (args != null) ? args.getInt("city_group_id", 0) : 0;
    }

    /**
     * 攻城戦か、判定します.
     */
    private final boolean isMatchTypeAttack() {
        return (mMatchType == 1);
    }

    /**
     * Reads the team size limit, takes the first page for that size, seeds the attach slots from
     * that page and records the page number. It then copies all saved pages; columns past the
     * limit stay 0.
     */
    private void setupActionTeamInfo() {
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final UserManager userMan = UserManager.getInstance();
        mTeamMemberMaxNum = rvrMan.getCurrentActionMemberNumMax();
        final int pageNum = rvrMan.getFirstPageNumber(mTeamMemberMaxNum);
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            userMan.setArgsAttachUserCharaUid(i, rvrMan.getSaveArmyCharas(pageNum, i));
        }
        rvrMan.setPageNum(pageNum);

        // Snapshot taken at creation. Later edits made through the catalog come back only through
        // the attach slots and setupBackUpTeamInformation.
        for (int i = 0; i < RvrConsts.SAVE_TEAM_NUM; i++) {
            for (int j = 0; j < mTeamMemberMaxNum; j++) {
                mSaveTeamInfo[i][j] = rvrMan.getSaveArmyCharas(i, j);
            }
        }
    }

    /**
     * 旗IDに応じて出兵コストと表示を更新します.
     */
    private void updateBattleCostWithFlagId(int flag_id) {
        final RvrConsts.FlagBoost boost = RvrConsts.FlagBoost.getFlag(flag_id);
        // The boost's province rate is used as the cost percentage, and mCostRatio keeps it.
        updateBattleCost(boost.getProvRate());
        if (mFlagBamboo != null) {
            mFlagBamboo.setData(flag_id, getBaseActionCostFlag());
        }
        if (mRewardInfo != null) {
            // Passive totals are percentages: 120 gives a multiplier of 1.2, and 0 (no passives)
            // gives 1.0 instead of zeroing the estimate.
            final float rate = (getIncreaseFameRate() / 100f);
            final float rateIncrease = (rate > 0f) ? rate : 1f;
            final float rateBet = boost.getRatioF();
            final float bonusSortie = RvrUtility.getActionPartyBonusRate(RvrUtility.getTotalSetActionNums());
            final float bonusOrder = RvrUserManager.getInstance().getInfluenceOrderBonusRatioF(getCityGroupId());
            final int city_group_id = getCityGroupId();
            // Each estimate is scaled by the passive multiplier and then truncated to int.
            final int hopeMin = (int)(RvrUtility.getExpectedFameActionMin(city_group_id, rateBet, bonusSortie, bonusOrder) * rateIncrease);
            final int hopeMax = (int)(RvrUtility.getExpectedFameActionMax(city_group_id, rateBet, bonusSortie, bonusOrder) * rateIncrease);
            // True when the product of bet ratio, sortie bonus and order bonus is above 1, e.g.
            // 1.5 × 1.0 × 1.0 = 1.5.
            final boolean isRateOver = (((rateBet * bonusSortie) * bonusOrder) > 1f);
            mRewardInfo.setFlag(flag_id, isRateOver, hopeMin, hopeMax, rateIncrease);
            // Cached here because showConfirmDialog reads these values later without recomputing
            // them.
            mFameHopeMin = hopeMin;
            mFameHopeMax = hopeMax;
        }
    }

    /**
     * 戦闘時コストの更新
     */
    private void updateBattleCost() {
        updateBattleCost(mCostRatio);
    }

    /**
     * 戦闘時コストの更新
     */
    private void updateBattleCost(int cost_ratio) {
        mCostRatio = cost_ratio;
        final int base_cost = getBaseActionCostFlag();
        // Truncating division: base 25 at ratio 150 gives 3750 / 100 = 37.
        mBattleCost = base_cost * cost_ratio / 100;
    }

    /**
     * 編成武将のパッシブによる名声増加率を取得します.
     */
    private float getIncreaseFameRate() {
        // Adds effect_value_1 of the RvR fame passive over the current page's saved members. It
        // skips empty uids, unknown user characters and masters with no passive. It reads the
        // pager, so it is only valid after onCreateView.
        float total_rate = 0f;
        final int currentPage = mTeamLoopViewPager.getCurrentItem();
        final UserManager userMan = UserManager.getInstance();
        final UserProperty userPro = userMan.getUserProperty();
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            final long uid = mSaveTeamInfo[currentPage][i];
            if (uid > 0) {
                final UserCharacter uc = userPro.getCharacter(uid);
                if (uc != null) {
                    final int charaId = uc.getChara_id();
                    final MasterManager masMan = MasterManager.getInstance();
                    final MasterCharacter mc = masMan.getCharacter(charaId);
                    if (mc != null && mc.isExistPassive()) {
                        final MasterPassive mp = mc.getPassiveBoostRvrFame();
                        if (mp != null) {
                            final int effect_val = mp.getEffect_value_1();
                            total_rate += effect_val;
                        }
                    }
                }
            }
        }
        return total_rate;
    }

    /**
     * 旗ブーストがない時点の出兵コストを取得します
     */
    private int getBaseActionCostFlag() {
        // Counts filled attach slots and asks for the cost at a 100% ratio, so no flag boost is
        // included. This depends on the slots holding the current page's team.
        final UserManager userMan = UserManager.getInstance();
        int num = 0;
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            if (userMan.getArgsAttachUserCharaUid(i) != 0) {
                num++;
            }
        }
        return RvrUtility.getActionCostFlag(mMatchType, num, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupBackUpTeamInformation follows. It copies the attach slots, which may have been
        // edited in the catalog, into the stored page before the adapter reads mSaveTeamInfo.
        final View v = inflater.inflate(LAYOUT_ID, null);

        // 部隊メンバーを保持する。
        setupBackUpTeamInformation();

        final Context context = getActivity().getApplicationContext();
        final ImageCache cache = ImageCache.getInstance();

        // ShakeAnimationLeft of Arrow
        mLeftArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_left);

        // ShakeAnimationRight of Arrow
        mRightArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_right);

        // Arrow Left
        final ImageView arrow_l = (ImageView)v.findViewById(R.id.arrow_left);
        setLayoutParams(arrow_l, 56, 64, 8, 359, 0, 0);
        arrow_l.startAnimation(mLeftArrowAnim);

        // Arrow Right
        final ImageView arrow_r = (ImageView)v.findViewById(R.id.arrow_right);
        final Bitmap bmpArL = cache.getBitmap(R.drawable.ic_arrow07);
        // The right arrow is the left arrow bitmap mirrored horizontally.
        final Bitmap bmpArR = Utility.createBitmapReverseH(bmpArL);
        arrow_r.setImageBitmap(bmpArR);
        setLayoutParams(arrow_r, 56, 64, 0, 359, 8, 0);
        arrow_r.startAnimation(mRightArrowAnim);

        // Action Bonus Information
        final RvrActionBonusInfo info = (RvrActionBonusInfo)v.findViewById(R.id.bonus_info);
        setLayoutParams(info, 640, 196, 0, MARGIN_TOP_BONUS_INFO, 0, 0, null);
        info.setKind((isMatchTypeAttack()) ?
                RvrActionBonusInfo.Kind.ATTACK :
                RvrActionBonusInfo.Kind.DEFENSE,
                getCityGroupId());

        // Team Information
        mTeamLoopViewPager = (SortieTeamLoopViewPager)v.findViewById(R.id.pager);
        // Gives the pager this fragment as its callback, so scrolling() is called while it moves.
        mTeamLoopViewPager.setCallback(this);
        setLayoutParams(mTeamLoopViewPager, 640, 228, 0, MARGIN_TOP_TEAM_INFO, 0, 0, null);
        mAdapter = new RvrTeamInfoAdapter(context);
        mTeamLoopViewPager.setAdapter(mAdapter);

        // Victory Reward Information
        mRewardInfo = (RvrVictoryRewardInfo)v.findViewById(R.id.victory_reward);
        setLayoutParams(mRewardInfo, 640, 180, 0, MARGIN_TOP_REWARD_INFO, 0, 0, null);

        // Flag Bamboo
        mFlagBamboo = (RvrFlagBamboo)v.findViewById(R.id.flag_bamboo);
        setLayoutParams(mFlagBamboo, 612, 100, 0, MARGIN_TOP_BAMBOO_INFO, 0, 0, null);
        final int flag_id = mIFlags.getFlagId();
        // Computes cost and fame before the first page settles. This must follow the pager setup
        // because getIncreaseFameRate reads the pager's current item.
        updateBattleCostWithFlagId(flag_id);

        // Submit Button
        // Note: ボタン文言を変更するため、MyButton型を使用します
        final MyButton submitBtn = (MyButton)v.findViewById(R.id.button_submit_battle);
        setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20, null);

        final View leftTouchView = v.findViewById(R.id.touch_arrow_left_view);
        // The two touch areas are 90 wide, at x 0 and x 550 (550 + 90 = 640), covering both edges
        // of the pager strip.
        setLayoutParams(leftTouchView, 90, 228, 0, MARGIN_TOP_TEAM_INFO, 0, 0, null);
        final View rightTouchView = v.findViewById(R.id.touch_arrow_right_view);
        setLayoutParams(rightTouchView, 90, 228, 550, MARGIN_TOP_TEAM_INFO, 0, 0, null);

        mTeamLoopViewPager.setOnPageChangeListener(new LoopViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SCROLL_STATE_IDLE以外には対応しない。
                switch (state) {
                    // By the time the pager is idle, the adapter has restored the attach slots to
                    // the settled page, so the button and cost reflect that page.
                    case 0:
                        mbScroll = false;
                        setBtnSubmit(canBattle());
                        // Recomputes the cost and fame estimates for the newly settled page with
                        // the currently selected flag_id.
                        updateBattleCostWithFlagId(mIFlags.getFlagId());
                        break;

                    default:
                        break;
                }
            }
        });

        mMaskView = v.findViewById(R.id.mask_view);
        mMaskView.setVisibility(View.VISIBLE);
        // Given the pager's size and margin so that it sits exactly over the pager.
        setLayoutParams(mMaskView, 640, 228, 0, MARGIN_TOP_TEAM_INFO, 0, 0, null);

        // GestureDetector
        mGestureDetector = new GestureDetector(context, this);
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Consumes every event so the pager underneath never scrolls by itself. The
                // GestureDetector's own return values are therefore ignored.
                return true;
            }
        });

        // Group Buttons
        mButtons.add(submitBtn);
        // The grouped views share one click listener, and mButtons.setMask can disable the submit
        // button by id.
        mButtons.add(leftTouchView);
        mButtons.add(rightTouchView);
        mButtons.add(mFlagBamboo);
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RvrUserManager ruMan = RvrUserManager.getInstance();
        final int pageNum = ruMan.getPageNum();
        // Restores the page stored in RvrUserManager by setupActionTeamInfo, onArmyBambooClick or
        // startAction.
        mTeamLoopViewPager.setCurrentItem(pageNum);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so back-stack changes are handled only while
        // the fragment is started.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is updated before the closed check, so it is correct even behind the closed
        // dialog.
        setBtnSubmit(canBattle());

        // イベント終了後の出兵防止
        if (isBattleClosed()) {
            showBattleClosedDialog();
        } else {
            setTutorial();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final UserManager userMan = UserManager.getInstance();
        userMan.resetCatalogParam();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mRewardInfo and mFlagBamboo are cleared below so that updateBattleCostWithFlagId skips
        // view updates once the view is gone.
        Utility.cleanupAnimation(mLeftArrowAnim);
        mLeftArrowAnim = null;

        Utility.cleanupAnimation(mRightArrowAnim);
        mRightArrowAnim = null;

        mRewardInfo = null;

        mFlagBamboo = null;
    }

    @Override
    public void onClick(final View v) {
        // All four actions are ignored while a dialog, scene change or request is pending.
        if (!mbTouchCancel) {
            switch (v.getId()) {
                case R.id.button_submit_battle:
                    onSubmitBattleButtonClick();
                    break;

                case R.id.touch_arrow_left_view:
                    touchArrowView(-1);
                    break;

                case R.id.touch_arrow_right_view:
                    touchArrowView(1);
                    break;

                case R.id.flag_bamboo:
                    onFlagBambooClick();
                    break;

                default:
                    break;
            }
        }
    }

    private void touchArrowView(int addValue) {
        // Masks submit during the page move; setBtnSubmit decides again once the pager goes idle.
        mButtons.setMask(true, R.id.button_submit_battle);
        int pageNum = mTeamLoopViewPager.getCurrentItem();
        pageNum += addValue;
        // 0〜99でループさせる
        if (pageNum > 99) {
            pageNum = 0;
        } else if (pageNum < 0) {
            pageNum = 99;
        }
        mTeamLoopViewPager.setCurrentItem(pageNum, true);
    }

    /**
     * 旗竹.
     */
    private void onFlagBambooClick() {
        // A flag cannot be chosen with an empty team, so a notice under DIALOG_TAG is shown
        // instead; its button re-enables touch.
        if (!isCharacterSelected()) {
            createDecorationDialog(this, DIALOG_TAG,
                    R.string.dialog_character_never_select_title,
                    R.string.dialog_sortie_character_never_select_message, false);
        } else {
            // タッチを無効化
            mbTouchCancel = true;
            final Bundle args = getArguments();
            // 出兵コストを引数に設定
            args.putInt("rvr_team_cost", getBaseActionCostFlag());
            // The bamboo is hidden 120 ms later, and only if the scene change succeeded;
            // onBackStackChanged makes it visible again on return.
            boolean is_ok = setScene(IGameSceneId.GAME_SCENE_ID_RVR_SELECT_FLAG, R.id.fragment_container, MyFragmentManager.AnimationType.ALPHA, args, null);
            if (is_ok) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFlagBamboo.setVisibility(View.INVISIBLE);
                    }
                }, 120);
            }
        }
    }

    /**
     * キャラクター選択状態を取得します.
     */
    private boolean isCharacterSelected() {
        // Checks every entry of the slot array, not just the first mTeamMemberMaxNum entries.
        boolean selected = false;
        final UserManager userMan = UserManager.getInstance();
        final long[] uids = userMan.getArgsAttachUserCharaUid();
        for (final long uid : uids) {
            if (0 < uid) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * 出兵準備送信ボタン.
     */
    private void onSubmitBattleButtonClick() {
        // タッチを無効化
        setTouchCancel(true);
        // イベント終了後の出兵防止
        if (isBattleClosed() == true) {
            // イベント終了ダイアログを表示する
            showBattleClosedDialog();
        } else {
            // Checks run in order: event closed, members already in use, empty team, too few
            // flags, then confirm. Touch stays cancelled until the dialog shown is answered.
            final MyDialogCreator mdc = MyDialogCreator.getInstance();
            // The in-use check reads the saved formation for this page, not the attach slots.
            final int currentPage = mTeamLoopViewPager.getCurrentItem();
            final int selectedCnt = getSelectedCharacterCount();
            // すでに使用されている武将がいる場合ダイアログを表示
            final boolean bShowInUseArmys = isShowInUseArmys(currentPage, mdc);
            // isShowInUseArmys shows its own dialog when it returns true, so nothing else is shown
            // in that case.
            if (!bShowInUseArmys) {
                // キャラを選択しているか、判定します
                if (selectedCnt == 0) {
                    // 出兵武将を一人も選択しておりません表示
                    mdc.createDecorationDialog(this, TAG, 0,
                            R.string.dialog_rvr_notice_battle_not_selected_msg, false);
                } // else if 旗の数が足りているか判定
                else if (!checkFlagAmount()) {
                    final Resources res = getResources();
                    final String title = res.getString(R.string.dialog_rvr_sortie_title);
                    final String msg = res.getString(R.string.dialog_rvr_sortie_notice_insufficience_flag_msg);
                    RvrUtility.createFlagRestoreDialog(this, title, msg);
                } // else 出兵確認画面の表示
                else {
                    showConfirmDialog();
                }
            }
        }
    }

    private void showConfirmDialog() {
        // Markup shown in white: the fame range and flag cost cached by the last
        // updateBattleCostWithFlagId, followed by the prompt.
        final StringBuilder sb = new StringBuilder();
        sb.append("<font color=\"white\">");
        sb.append("獲得見込み名声値<br>");
        sb.append(RvrUtility.getStrExpectedFameMinMax(mFameHopeMin, mFameHopeMax)).append("<br>");
        sb.append("<br>軍旗の消費　").append(mBattleCost).append("<br>");
        sb.append("<br>出陣をしますか？<br>");
        sb.append("<br>※攻防都市で自勢力が勝利すると<br>ボーナス名声値を獲得できます");
        sb.append("</font>");
        final String title = getString(R.string.dialog_rvr_sortie_title);
        final MyDialogCreator mdc = MyDialogCreator.getInstance();
        // The positive button under this tag leads to startAction through onDialogClicked.
        mdc.createDecorationDialog(this,
                "dialog_tag_rvr_confirm_battle_start",
                title, sb.toString(), true, -1,
                R.string.button_rvr_action_start, R.string.button_quit, false);
    }

    /**
     * Opens the catalog to edit the current page. The page number saved here is what
     * setupBackUpTeamInformation and onViewCreated read when the view is built again.
     */
    private void onArmyBambooClick() {
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        rvrMan.setPageNum(mTeamLoopViewPager.getCurrentItem());
        final Bundle args = getArguments();
        args.putInt("catalog_mode", Consts.Catalog.RVR_ATTACK.getValue());
        args.putInt("max_character_count", mTeamMemberMaxNum);
        setScene(IGameSceneId.GAME_SCENE_ID_CATALOG, args);
    }

    /*
     * 旗の数が足りているか判定(true=O.K.,false=NG)
     */
    private boolean checkFlagAmount() {
        // Equality passes: cost 45 with 45 flags is enough.
        return mBattleCost <= RvrUserManager.getRvrFlag();
    }

    private boolean canBattle() {
        final int selectedCnt = getSelectedCharacterCount();
        // Only the first mTeamMemberMaxNum slots count.
        return (selectedCnt != 0);
    }

    /**
     * 選択した武将の使用状態を判断します
     */
    private boolean isCharacterUsed() {
        // True if any entry of the slot array is reported in use by UserManager.
        final UserManager userMan = UserManager.getInstance();
        boolean used = false;
        final long[] uids = userMan.getArgsAttachUserCharaUid();
        for (final long uid : uids) {
            if (userMan.isChrUse(uid)) {
                used = true;
                break;
            }
        }
        return used;
    }

    /**
     * A team with a failing condition gets the _02_a background; anything else gets _01_a. The
     * button is masked only when the team is empty, so a team short of flags stays tappable and
     * its tap shows why. Example: two members, too few flags, no one in use gives _02_a, the
     * not-enough-flag text and an unmasked button.
     */
    private void setBtnSubmit(boolean is_can_sortie) {
        final MyButton btn = mButtons.getMyButton(R.id.button_submit_battle);
        if (btn != null) {
            // 条件を満たしているかを判定する
            final boolean is_flag_ok = checkFlagAmount();
            final boolean is_chara_use_ok = (isCharacterUsed() == false);
            final boolean is_condition_ok = (is_can_sortie && is_flag_ok && is_chara_use_ok);
            final int rid = (!is_condition_ok && is_can_sortie) ?
                    R.drawable.selector_bt_02_a :
                    R.drawable.selector_bt_01_a;
            btn.setBackgroundResource(rid);
            final Resources res = getResources();
            // The four branches cover every case, so sid is always set. An in-use member takes
            // priority over a flag shortage.
            int sid = 0;
            if (is_condition_ok) {
                // 出陣確認
                sid = R.string.button_rvr_sortie_confirmation;
            } else if (!is_can_sortie) {
                sid = R.string.button_rvr_sortie_confirmation;
            } else if (!is_chara_use_ok) {
                // 使用中の武将がいる
                sid = R.string.button_rvr_sortie_impossible;
            } else if (!is_flag_ok) {
                // 旗が足りません
                sid = R.string.button_rvr_sortie_not_enough_flag;
            }
            mButtons.setMask((is_can_sortie == false), R.id.button_submit_battle);
            btn.setText(res.getString(sid));
        }
    }

    @Override
    public void onDialogClicked(String tag, Bundle args, final int which, boolean isChecked) {
        final MyDialogCreator mdc = MyDialogCreator.getInstance();
        // MyDialogCreator gets the first chance to handle the click; a null tag is ignored.
        if (mdc.onDialogClicked(this, tag, args, which, isChecked)
                || tag == null) {
            // do nothing
        } else if ((which == DialogInterface.BUTTON_POSITIVE) &&
                (!tag.equals("communication_error_dialog"))) {
            // Event ended: requests fresh RvR info, then returns home.
            if (tag.equals("dialog_tag_rvr_confirm_end_battle")) {
                // EVENT_CLOSED
                RvrUserManager.getInstance().setReqGetRvrInfo(true);
                safeBackToHome();
            }
            else if (tag.equals("dialog_tag_rvr_notice_in_warring")) {
                // RVR_CLOSED
                safeBackToHome();
            }
            else if (tag.equals(CONFIRM_TAG)) {
                // 出兵確認画面
                showConfirmDialog();
            }
            else if (tag.equals("dialog_tag_rvr_confirm_battle_start")) {
                // 出兵確認画面からトランザクションを開始
                startAction();
            }
            else {
                // OK時に出兵準備に戻る
                setTouchCancel(false);
                // 旗の回復
                if (tag.equals("recovery_rvr_flag_success")) {
                    // After a flag recovery, flag count, cost and button state are recalculated.
                    refreshByChangeFlag();
                }
            }
        } else {
            // キャンセル等の場合はタッチ無効を解除する
            initSoriteFlag();
        }
    }

    /**
     * 旗の変更に伴う画面再構築.
     */
    private void refreshByChangeFlag() {
        // Because getItemPosition returns POSITION_NONE, notifying rebuilds every page, and
        // instantiateItem restores the slots. Exceptions are printed and not passed to the dialog
        // or back-stack caller.
        try {
            mAdapter.notifyDataSetChanged();
            final int flag_id = mIFlags.getFlagId();
            updateBattleCostWithFlagId(flag_id);
            setBtnSubmit(canBattle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        // Any dismissed dialog hands control back to the player.
        setTouchCancel(false);
    }

    private int getSelectedCharacterCount() {
        final UserManager userMan = UserManager.getInstance();
        int cnt = 0;
        // アーミーアレイに武将を何人つけているかどうかの確認を行う。
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            // Counts filled slots, e.g. uids {12, 0, 7} give 2.
            final long uid = userMan.getArgsAttachUserCharaUid(i);
            if (0 < uid) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * 部隊編成のバックアップを作成する。
     */
    private void setupBackUpTeamInformation() {
        // Writes the current attach slots into the stored page's row, keeping edits from the
        // catalog.
        final UserManager userMan = UserManager.getInstance();
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final int pageNum = rvrMan.getPageNum();
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            mSaveTeamInfo[pageNum][i] = userMan.getArgsAttachUserCharaUid(i);
        }
    }

    /**
     * 部隊編成を保持する。
     */
    private void saveArmyCharas() {
        // Writes the stored page's row back to RvrUserManager; startAction calls it only after the
        // server accepts the sortie.
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final int pageNum = rvrMan.getPageNum();
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            rvrMan.setSaveArmyCharas(pageNum, i, mSaveTeamInfo[pageNum][i]);
        }
    }

    private void startAction() {
        final Context context = getActivity().getApplicationContext();
        final RestManager restMan = RestManager.getInstance();
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final UserManager userMan = UserManager.getInstance();

        // Stores the page shown now so it is reopened next time.
        rvrMan.setPageNum(mTeamLoopViewPager.getCurrentItem());

        final int cityGroupId = getCityGroupId();
        userMan.setArgsCityGroupId(cityGroupId);

        final int match_type = mMatchType;
        final int flag_id = mIFlags.getFlagId();
        // The request carries the city group, selected flag and match type.
        final RestOperation op = rvrMan.setRestRvrSetCharacter(context, restMan, cityGroupId, flag_id, match_type);
        op.setIsDisableDataMismatchCheck(true);
        // 結果コードごとに独自のダイアログを表示するため、内部ダイアログを表示させません
        op.setIsShowErrorDialog(false);
        // The lock is taken before start; the request runs with that lock set.
        restMan.setLock();
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                // Any result code other than 0 just re-enables touch; for 0, the server's API code
                // is used to choose a dialog.
                if (resultCode == 0) {
                    final MyDialogCreator mdc = MyDialogCreator.getInstance();
                    final int apiCode = restMan.getResultApiCode();
                    switch (apiCode) {
                        // Success: saves the formation, plays the battle video scene and asks for
                        // RvR info to be refreshed.
                        case 0:
                            saveArmyCharas();
                            // 戦闘開始時の動画再生
                            playEffectBattleStart();
                            // 名声補正情報の更新
                            rvrMan.setReqGetRvrInfo(true);
                            break;

                        // Code 10 shows the event-ended dialog; its positive button refreshes the
                        // info and goes home.
                        case 10: {
                            mdc.createDecorationDialog(RvrActionSettingFragment.this,
                                    "dialog_tag_rvr_confirm_end_battle", 0,
                                    R.string.dialog_pvp_confirm_battle_end_msg, false);
                            break;
                        }

                        // Code 11 uses the in-warring tag, whose positive button returns home.
                        // Touch stays cancelled until then.
                        case 11: {
                            mdc.createDecorationDialog(RvrActionSettingFragment.this,
                                    "dialog_tag_rvr_notice_in_warring",
                                    R.string.dialog_rvr_notice_in_warring_title,
                                    R.string.dialog_rvr_notice_action_in_warring_message, false);
                            break;
                        }

                        // Code 16 reuses the in-warring tag, so it ends the same way.
                        case 16: {
                            // 兵法ターン中
                            mdc.createDecorationDialog(RvrActionSettingFragment.this,
                                    "dialog_tag_rvr_notice_in_warring",
                                    R.string.dialog_rvr_notice_strategy_turn_title,
                                    R.string.dialog_rvr_notice_strategy_turn_message, false);
                            break;
                        }

                        default:
                            // 上記以外のエラーはエラー表示
                            restMan.showErrorDialog(apiCode);
                            initSoriteFlag();
                            break;
                    }
                } else {
                    initSoriteFlag();
                }
            }
        });
    }

    /**
     * 戦闘開始時の動画再生.
     */
    private void playEffectBattleStart() {
        // The cast requires the host activity to be an RvrActivity.
        final RvrActivity rvrAct = (RvrActivity)getActivity();
        rvrAct.setButtonEnableMessage();
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // Video kind 4 for attack, 5 for defence.
        args.putInt("rvr_video_kind_id", isMatchTypeAttack() ? 4 : 5);
        setScene(IGameSceneId.GAME_SCENE_ID_RVR_VIDEO_PLAY, args);
    }

    /**
     * バックスタック数が元に戻った時にフラグを戻す
     */
    @Override
    public void onBackStackChanged() {
        // 0 means no baseline yet, so the first change records getViewHierarchy as the baseline.
        // With baseline 2, pushing the flag screen gives 3 and nothing happens; popping back to 2
        // re-enables touch, shows the bamboo and refreshes.
        if (mCurrentStackCnt == 0) {
            mCurrentStackCnt = getViewHierarchy();
        }
        final int stackCnt = getFragmentManager().getBackStackEntryCount();
        if (mCurrentStackCnt == stackCnt) {
            // シーン遷移後のフラグ対応
            setTouchCancel(false);
            try {
                mFlagBamboo.setVisibility(View.VISIBLE);
                refreshByChangeFlag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initSoriteFlag() {
        setTouchCancel(false);
    }

    /**
     * Touch and the back button always change together, in opposite states.
     */
    private final void setTouchCancel(boolean is_enable) {
        mbTouchCancel = is_enable;
        setBackButtonEnable(!is_enable);
    }

    private final void setBackButtonEnable(final boolean is_enable) {
        // Does nothing when no callback is attached.
        if (mCallback != null) {
            mCallback.setEnabled(is_enable, is_enable);
        }
    }

    // (RVR)イベント期間終了時
    private void showBattleClosedDialog() {
        // Uses the same tag as API code 10, so its positive button refreshes the info and returns
        // home.
        final MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(this,
                "dialog_tag_rvr_confirm_end_battle", 0,
                R.string.dialog_rvr_confirm_battle_end_msg, false);
    }

    /**
     * Reads the saved formation of the given page, collects the names of members in use as "・name"
     * lines, and shows one red-titled dialog. Returns true only if it showed the dialog.
     */
    private boolean isShowInUseArmys(int currentPage, MyDialogCreator mdc) {
        final UserManager userMan = UserManager.getInstance();
        final UserProperty userPro = userMan.getUserProperty();
        final StringBuilder sb = new StringBuilder();
        boolean bUse = false;
        for (int i = 0; i < mTeamMemberMaxNum; i++) {
            final long uid = mSaveTeamInfo[currentPage][i];
            final UserCharacter uc = userPro.getCharacter(uid);
            if (uc != null && uc.isUse()) {
                bUse = true;
                if (uc.getName() != null) {
                    sb.append("・").append(uc.getName()).append("\n");
                }
            }
        }
        boolean shown = false;
        if (bUse) {
            final String message = getString(R.string.dialog_rvr_notice_battle_use_army_selected_msg, sb.toString());
            // 出兵不可
            final String title = getString(R.string.dialog_rvr_battle_disable_title);
            mdc.createDecorationDialog(this, DIALOG_TAG, title, message, false, Color.RED, false);
            shown = true;
        }
        return shown;
    }

    /**
     * RvRの開催期間外か、判定します.
     */
    private boolean isBattleClosed() {
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        // Closed means RvR is not active.
        return (!rvrMan.isRvrActive());
    }

    /**
     * Each page is an RvrOffenseTeamInfo built from its mSaveTeamInfo row. Drawing needs the
     * shared attach slots, so they are set to that page and then restored.
     */
    private class RvrTeamInfoAdapter extends PagerAdapter {

        private final Context mContext;

        private int mOldBaseCost;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == (RvrOffenseTeamInfo)object);
        }

        public RvrTeamInfoAdapter(Context context) {
            mContext = context;
        }

        /**
         * POSITION_NONE, so notifyDataSetChanged recreates every page.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Size follows the display scale: at 1.5, 640×228 becomes 960×342.
            final float ds = ScreenManager.getInstance().getDisplayScale();
            // 表示倍率に合わせてサイズを決めます
            final int h = Math.round(228f * ds);
            final int w = Math.round(640f * ds);
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);

            final RvrOffenseTeamInfo teamInfo = new RvrOffenseTeamInfo(mContext);
            teamInfo.setLayoutParams(params);

            final UserManager userMan = UserManager.getInstance();
            final UserProperty userPro = userMan.getUserProperty();
            final ArrayList<UserCharacter> list = new ArrayList<UserCharacter>();
            int i;
            for (i = 0; i < mTeamMemberMaxNum; i++) {
                final long uid = mSaveTeamInfo[position][i];
                // Temporarily points the shared slots at this page so the team view and cost see
                // its members.
                userMan.setArgsAttachUserCharaUid(i, uid);
                // アーミーアレイデータ取得
                final UserCharacter uc = userPro.getCharacter(uid);
                if (uc != null) {
                    list.add(uc);
                }
            }
            // Page numbers are shown 1-based.
            teamInfo.setPageNum(position + 1);
            teamInfo.setCharacters(list, mTeamMemberMaxNum, mMatchType);
            teamInfo.drawContent(list);

            // The pager also builds neighbouring pages, so the slots must be put back to the page
            // the player is looking at.
            final int currentPage = mTeamLoopViewPager.getCurrentItem();

            // 選択中のページの編成に戻す
            for (i = 0; i < mTeamMemberMaxNum; i++) {
                final long uid = mSaveTeamInfo[currentPage][i];
                userMan.setArgsAttachUserCharaUid(i, uid);
            }

            // A change in base cost means the team size changed, so the flag selection is reset
            // and the estimates are recomputed. mOldBaseCost starts at 0, so the first page with a
            // non-zero base cost also causes a reset.
            updateBattleCost();
            final int baseCost = getBaseActionCostFlag();
            if (mOldBaseCost != baseCost) {
                mOldBaseCost = baseCost;
                // フラグ選択初期化
                mIFlags.resetFlag();
                final int flag_id = mIFlags.getFlagId();
                updateBattleCostWithFlagId(flag_id);
            }
            setBtnSubmit(canBattle());

            container.addView(teamInfo);
            return teamInfo;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // 100 pages, matching the 0–99 wrap in touchArrowView.
            return 100;
        }
    }

    @Override
    public void scrolling() {
        // Marks the pager as moving and masks submit until the pager goes idle.
        mbScroll = true;
        mButtons.setMask(true, R.id.button_submit_battle);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap opens the catalog only when no swipe is in progress and touch is enabled. The mask
        // is dimmed to half-opaque black while the catalog opens.
        if (!mbScroll && !mbTouchCancel) {
            mbTouchCancel = true;
            SoundManager.getInstance().playSe(SoundManager.Se.CLICK_BUTTON);
            mMaskView.setBackgroundColor(Color.argb(127, 0, 0, 0));
            onArmyBambooClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The finger's direction decides the page: x1 400, x2 600 gives −200, so the previous page
        // is shown.
        if (!mbTouchCancel && Math.abs(velocityX) > FLICK_ENABLE_VELOCITY) {
            mbScroll = true;
            final float x1 = e1.getRawX();
            final float x2 = e2.getRawX();
            if (x1 - x2 < 0) {
                touchArrowView(-1);
            } else {
                touchArrowView(1);
            }
        }
        return false;
    }

    /**
     * チュートリアル.
     */
    private void setTutorial() {
        // ダイアログの表示中かを判定する
        final boolean is_dialog_shown = (getFragmentManager().findFragmentByTag("tutorial_dialog") != null);
        // ダイアログの表示中ではない時のみ実行
        if (!is_dialog_shown) {
            // Runs only when no "tutorial_dialog" is showing. It gives TutorialManager a context
            // if it lacks one, and shows the individual tutorial for this scene only when that
            // tutorial's id is the RvR battle tutorial.
            final int indiv_tuto_id = getIndividualTutorialId();
            final TutorialManager tutoMan = TutorialManager.getInstance();
            if (null == tutoMan.getContext()) {
                tutoMan.setContext(getActivity().getApplicationContext());
            }
            if (tutoMan.isStateSet() && TutorialIds.TUTO_1520_RVR_BATTLE == indiv_tuto_id) {
                showIndivTutorial(IGameSceneId.GAME_SCENE_ID_RVR_ACTION_SETTING);
            }
        }
    }
}

/*
 * Lets the player pick one of ten saved attack teams and start a PvP battle against the matched
 * opponent whose id arrives in the fragment arguments. The pager's pages are built from team UIDs
 * copied out of PvpUserManager. Building each page briefly swaps UserManager's attached character
 * UIDs to that page's team to work out its food cost, then puts the current page's team back. The
 * submit button runs an ordered chain of checks, each of which can stop at a dialog; a positive
 * answer in onDialogClicked sets a bypass flag and runs the chain again, until the final
 * confirmation calls startBattle. That method sends a REST request, plays the battle-start effect
 * and pops the back stack. mbTouchCancel blocks input while a dialog, scene change or request is
 * pending, and is cleared again by dialog answers, back-stack returns or failed requests.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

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
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.ResourcesUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.view.SortieTeamLoopViewPager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.ViewPagerIndicator;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpOffenseTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpOrdealInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpVictoryRewardInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * @file   PvpOffenseProvideFragment.java
 * @brief  PvP戦における出陣兵準備画面
 */
public class PvpOffenseProvideFragment extends MyFragment implements View.OnClickListener, MyDialogCallbacks, FragmentManager.OnBackStackChangedListener, SortieTeamLoopViewPager.Callback, GestureDetector.OnGestureListener {

    /** このフラグメントのクラスありか */
    public static final String TAG      = PvpOffenseProvideFragment.class.getSimpleName();
    /** このウィジェットのレイアウト */
    static final int LAYOUT_ID          = R.layout.fragment_pvp_offense_provide;
    /** 三国札利用ダイアログ Tag */
    private static final String BET_TAG = "bet_sortie";
    /** 確認ダイアログ Tag */
    private static final String CONFIRM_TAG = "comfirm_sortie";
    /** ダイアログ タグ */
    private static final String DIALOG_TAG = TAG + "dialog";
    /** フリック有効スピード */
    private static final int FLICK_ENABLE_VELOCITY = 100;
    private static final boolean IS_LOG = false;
    /** バンブーのマージン */
    public static final int BAMBOO_MARGIN = 684;

    /**
     * The left and right arrow shake animations are loaded in onCreateView and released with
     * Utility.cleanupAnimation in onDestroyView.
     */
    private Animation mLeftArrowAnim;
    private Animation mRightArrowAnim;
    private ImageView mFudaNumView;
    private ItemBamboo mItemBamboo;
    private PvpOrdealInfoView mOrdealInfo;
    private PvpVictoryRewardInfo mRewardInfo;
    private SortieTeamLoopViewPager mPvpOffenseTeamLoopViewPager;

    /** 各編成の消費兵糧 */
    private final int[] mBattleCost = new int[10];
    /** 出撃キャラクターUID */
    private final long[] mBattleCharaUids = new long[5];
    /** バックアップチーム情報 */
    private final long[][] mSaveTeamInfo = new long[PvpConsts.SAVE_TEAM_NUM][PvpConsts.SAVE_CHARACTER];
    /** 編成ページのアダプタ */
    private PvpOffenseTeamInfoAdapter mAdapter;
    /** 支給三国札Num */
    private int mCoinBillNum;
    /** 三国札使用Num */
    private int mCoinBillUseNum;
    /** 三国札(超級補給札)の使用Num */
    private int mItemBillUseNum;
    /** 三国札の使用総数 */
    private int mTotalBillUseNum;
    /**
     * The back-stack depth at which this fragment is on top. It is captured lazily on the first
     * onBackStackChanged call, and zero means it has not been captured yet.
     */
    private int mCurrentStackCnt;
    /** 少数出撃のダイアログ上の決定ボタンが押下されたかどうか */
    private boolean mbLessSortie;
    /** 三国札の使用のダイアログ上の決定ボタンが押下されたかどうか */
    private boolean mbDialogBillUse;
    /**
     * When true, onClick ignores every registered button, single taps on the mask do nothing and
     * flings are ignored. Most code sets it through setTouchCancel, which also switches the back
     * button, but onItemBambooClick and onSingleTapUp set it directly.
     */
    private boolean mbTouchCancel;
    /**
     * True while the pager is moving, whether set by scrolling() or by a fling. It returns to
     * false when the scroll state goes back to 0, and while it is true a tap on the mask does not
     * open character selection.
     */
    private boolean mbScroll;
    /**
     * Covers the same 640x304 area as the pager, so touches there reach the gesture detector
     * instead of the pager itself.
     */
    private View mMaskView;
    /** 超級補給札の消費を表す文言 */
    private String mSuperSupportStr;
    /**
     * Feeds the mask's touch events into this fragment's OnGestureListener methods; it is created
     * in onCreateView and dropped in onDestroyView.
     */
    private GestureDetector mGestureDetector;

    /**
     * Fragmentを構築する。
     */
    public PvpOffenseProvideFragment() {
    }

    @Override
    public void onAttach(@SuppressWarnings("hiding") Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserManager userMan = UserManager.getInstance();
        // Clears any item chosen earlier. onBackStackChanged reads this id back with getArgsItemId
        // when the item selection scene returns, so a new screen starts from item id 0.
        userMan.setArgsItemId(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LAYOUT_ID, null);
        Context context = getActivity().getApplicationContext();
        ImageCache cache = ImageCache.getInstance();

        mLeftArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_left);
        mRightArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_right);

        ImageView arrow_l = (ImageView) v.findViewById(R.id.arrow_left);
        setLayoutParams(arrow_l, 56, 64, 8, 212, 0, 0);
        arrow_l.startAnimation(mLeftArrowAnim);

        ImageView arrow_r = (ImageView) v.findViewById(R.id.arrow_right);
        Bitmap bmpArL = cache.getBitmap(R.drawable.ic_arrow07);
        // The right arrow has no drawable of its own; it is a horizontally mirrored copy of the
        // left arrow bitmap.
        Bitmap bmpArR = Utility.createBitmapReverseH(bmpArL);
        arrow_r.setImageBitmap(bmpArR);
        setLayoutParams(arrow_r, 56, 64, 0, 212, 8, 0);
        arrow_r.startAnimation(mRightArrowAnim);

        mPvpOffenseTeamLoopViewPager = (SortieTeamLoopViewPager) v.findViewById(R.id.pager);
        mPvpOffenseTeamLoopViewPager.setCallback(this);
        setLayoutParams(mPvpOffenseTeamLoopViewPager, 640, 304, 0, 96, 0, 0, null);
        mAdapter = new PvpOffenseTeamInfoAdapter(context);
        mPvpOffenseTeamLoopViewPager.setAdapter(mAdapter);

        PvpOrdealInfoView ordeal = (PvpOrdealInfoView) v.findViewById(R.id.ordeal_info);
        setLayoutParams(ordeal, 640, 168, 0, 394, 0, 0, null);
        mOrdealInfo = ordeal;

        mRewardInfo = (PvpVictoryRewardInfo) v.findViewById(R.id.victory_reward);
        setLayoutParams(mRewardInfo, 640, 146, 0, -24, 0, 0, null);

        // マッチング情報を表示
        final Bundle args = getArguments();
        // The matching id must be present in the arguments. startBattle and playEffectBattleStart
        // read the same key again for the request and for the defence team.
        final long matching_id = args.getLong("bundle_key_pvp_matching_id");

        final PvpUserManager userMan = PvpUserManager.getInstance();
        PvpMatching info = userMan.getPvpMatching(matching_id);
        mRewardInfo.setValue(info);

        MyButton fudaUseBtn = (MyButton) v.findViewById(R.id.button_sangoku_fuda);
        setLayoutParams(fudaUseBtn, 140, 80, 440, 32, 0, 0, null);

        mFudaNumView = (ImageView) v.findViewById(R.id.fuda_use_num);
        setLayoutParams(mFudaNumView, 13, 17, 47, 48, 0, 0, null);
        mFudaNumView.setVisibility(View.INVISIBLE);

        // setSangokuNum stores how many bills a bet costs, and setButtonState later copies that
        // count into mCoinBillUseNum when betting is switched on.
        setSangokuNum();
        // The number badge stays hidden until betting is switched on; setFudaNumImg only chooses
        // its image.
        setFudaNumImg();

        mItemBamboo = (ItemBamboo) v.findViewById(R.id.item_bamboo);
        setLayoutParams(mItemBamboo, 612, 100, 0, 0, 0, 0, null);
        mItemBamboo.setTitle(getResources().getString(R.string.pvp_defence_setting_select_item));

        MyButton submitBtn = (MyButton) v.findViewById(R.id.button_submit_battle);
        setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20, null);

        // 矢印部分のView
        View leftTouchView = v.findViewById(R.id.touch_arrow_left_view);
        setLayoutParams(leftTouchView, 90, 304, 0, 96, 0, 0, null);
        View rightTouchView = v.findViewById(R.id.touch_arrow_right_view);
        setLayoutParams(rightTouchView, 90, 304, 568, 96, 0, 0, null);
        final ViewPagerIndicator indicator = (ViewPagerIndicator) v.findViewById(R.id.indicator);
        setLayoutParams(indicator, 640, 16, 0, -26, 0, 0, null);
        indicator.setSize(16, 10);
        // Ten dots, which matches the adapter's fixed count of 10 and the 0 to 9 wrap in
        // touchArrowView.
        indicator.setCount(10);

        mPvpOffenseTeamLoopViewPager.setOnPageChangeListener(new LoopViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:    // スクロール停止
                        // Motion has stopped, so taps are allowed again and the submit button,
                        // masked by scrolling() or touchArrowView, is recomputed for the page now
                        // showing.
                        mbScroll = false;
                        setBtnSubmit(canBattle());
                        break;
                    default: break;
                }
            }
        });
        /* 出撃兵エリアのタップとフリックを受けるマスク */
        mMaskView = v.findViewById(R.id.mask_view);
        mMaskView.setVisibility(View.VISIBLE);
        setLayoutParams(mMaskView, 640, 304, 0, 96, 0, 0, null);
        mGestureDetector = new GestureDetector(context, this);
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every event, so the pager under the mask never scrolls
                // from direct drags. Paging only happens through onFling or the arrow touch views,
                // both of which call touchArrowView.
                return true;
            }
        });

        mButtons.add(fudaUseBtn);
        mButtons.add(mItemBamboo);
        mButtons.add(submitBtn);
        mButtons.add(leftTouchView);
        mButtons.add(rightTouchView);
        // Clicks on these five views are routed to onClick; setMask and getMyButton later find
        // them again by view id.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

        // This has to run before any page is built, because instantiateItem reads each team from
        // mSaveTeamInfo.
        setupBackUpTeamInformation();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final PvpUserManager pvpUserMan = PvpUserManager.getInstance();
        int pageNum = pvpUserMan.getPageNum();
        // Reopens the page that onArmyBambooClick or startBattle last saved, so coming back from
        // character selection shows the team that was being edited.
        mPvpOffenseTeamLoopViewPager.setCurrentItem(pageNum);

        mOrdealInfo.drawContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentManager fm = getFragmentManager();
        // The listener is only registered between onStart and onStop, so back-stack changes that
        // happen while the fragment is stopped are not seen.
        fm.addOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mRewardInfo.drawContent();

        // Recomputes the submit state, since food, bills or in-use characters may have changed
        // while the screen was away.
        setBtnSubmit(canBattle());

        if (isBattleClosed()) {
            // If the PvP period ended while the screen was hidden, this dialog's positive button
            // sends the player home via the "pvp_end_battle" tag.
            showBattleClosedDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentManager fm = getFragmentManager();
        fm.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserManager userMan = UserManager.getInstance();
        // Resets the catalog parameters in UserManager, including the attached character UIDs that
        // this screen rewrote while building pages.
        userMan.resetCatalogParam();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view hierarchy is gone but the fragment object can stay on the back stack, so
        // animations and view references are released here and rebuilt in onCreateView.
        Utility.cleanupAnimation(mLeftArrowAnim);
        mLeftArrowAnim = null;
        Utility.cleanupAnimation(mRightArrowAnim);
        mRightArrowAnim = null;
        mFudaNumView = null;
        mOrdealInfo = null;
        mRewardInfo = null;
        mItemBamboo = null;
        mPvpOffenseTeamLoopViewPager = null;
        mAdapter = null;
        mMaskView = null;
        mGestureDetector = null;
    }

    @Override
    public void onClick(View v) {
        // Stops a second dialog or scene from being opened while one is already pending.
        if (mbTouchCancel) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.item_bamboo:
                onItemBambooClick();
                break;
            case R.id.button_submit_battle:
                onSubmitBattleButtonClick();
                break;
            case R.id.button_sangoku_fuda:
                onSangokuFudaClick();
                break;
            case R.id.touch_arrow_left_view:
                touchArrowView(-1);
                break;
            case R.id.touch_arrow_right_view:
                touchArrowView(1);
                break;
            default:
                break;
        }
    }

    private void touchArrowView(int addValue) {
        // Masks submit until the pager stops; onPageScrollStateChanged recomputes the button once
        // it reaches state 0.
        mButtons.setMask(true, R.id.button_submit_battle);
        int pageNum = mPvpOffenseTeamLoopViewPager.getCurrentItem();
        pageNum += addValue;

        // Wraps across the ten pages. For example, page 9 plus 1 becomes 0, and page 0 minus 1
        // becomes 9.
        if (pageNum > 9) {
            pageNum = 0;
        } else if (pageNum < 0) {
            pageNum = 9;
        }
        mPvpOffenseTeamLoopViewPager.setCurrentItem(pageNum, true);
    }

    private void onSubmitBattleButtonClick() {
        // すでにdialogを生成していた場合、二重で生成されないようにする
        setTouchCancel(true);
        // The closed check comes first, so an ended PvP period wins over every other reason.
        if (isBattleClosed()) {
            showBattleClosedDialog();
            return;
        }
        MyDialogCreator mdc = MyDialogCreator.getInstance();

        int currentPage = mPvpOffenseTeamLoopViewPager.getCurrentItem();
        int selectedCnt = getSelectedCharacterCount();
        // すでに出兵兵を編成に組み込んだ場合の警告ダイアログ
        if (isShowInUseArmys(currentPage, mdc)) {
            return;
        }
        // Example: two characters selected while mbLessSortie is false leads to the small-team
        // confirmation. Its positive answer sets mbLessSortie and runs this method again, which
        // then skips that branch.
        boolean is_less = selectedCnt < 3;

        if (selectedCnt == 0) {
            // 出撃兵が選択されていない場合の通知
            mdc.createDecorationDialog(this, TAG, 0, R.string.dialog_pvp_notice_battle_not_selected_msg, false);
        } else if (!checkFoodAmount(mPvpOffenseTeamLoopViewPager.getCurrentItem())) {
            // 兵糧不足ダイアログを表示
            if (!checkOverFoodAmount()) {
                mdc.createDecorationDialog(this, TAG, 0, R.string.dialog_pvp_notice_foods_limit_over_msg, false);
            } else {
                showDialog(PvpConsts.DIALOG_PVP_SORTIE_INSUFFICIENCE_FOOD_ID);
            }
        } else if (!checkBillAmount()) {
            // 三国札不足のダイアログ
            showDialog(36865);
        } else if (is_less && !mbLessSortie) {
            // 最少人数ぎりぎり数揃ってない場合は、confirm
            String less_chr_msg = getString(R.string.dialog_pvp_confirm_battle_less_max_count_msg, 3, selectedCnt);
            mdc.createDecorationDialog(this, "dialog_tag_pvp_confirm_battle_less_battle_character", R.string.dialog_pvp_battle_title, less_chr_msg, true);
        } else if (!mbDialogBillUse) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.setLength(0);
            // Adds the bet text only when betting is on, showing the bet rate as a multiplier.
            if (mCoinBillUseNum > 0) {
                int rate = PvpUserManager.getBetCoinRate();
                String rateString = TextConverter.getMagnification(rate);
                stringBuilder.append(getString(R.string.dialog_pvp_confirm_bet_msg, rateString));
            }
            if (checkSuperSortieUse()) {
                stringBuilder.append(getString(R.string.dialog_pvp_expend_prov_by_ticket_msg, mSuperSupportStr));
            }
            // If neither part was added, no bills are spent, so the bill dialog is skipped and the
            // final confirmation opens directly.
            if (0 < stringBuilder.length()) {
                stringBuilder.append(getString(R.string.dialog_pvp_confirm_bill_msg, mTotalBillUseNum));
                mdc.createDecorationDialog(this, BET_TAG, R.string.dialog_sortie_confirm_bill_use_title, stringBuilder.toString(), true);
            }
            else
            {
                showConfirmDialog();
            }
        } else {
            // 出撃するか否かを選択する確認画面を出す
            showConfirmDialog();

        }

    }

    private void showConfirmDialog(){
        String title = getString(R.string.dialog_pvp_battle_title);
        // The expected end time shown to the player is the server time plus the challenge interval
        // from PvpUserManager.
        long l_ret_time = UserManager.getInstance().getServerTime() + PvpUserManager.getChallengeIntervalTimeMillis();
        String ret_time = Utility.changeFormatMillis2MMDDHHmm(l_ret_time);

        PvpUserManager userMan = PvpUserManager.getInstance();
        String dateString = "";
        MasterPvp pvp = userMan.getActivePvp();
        // With no active PvP master record, the record-keeping date stays an empty string.
        if(pvp != null){
            dateString = Utility.changeFormatMillis2MMDDHHmm(pvp.getEnd_date_ms()+14460000L);
        }
        /*  仕様 三国札を使用する場合以下の文言を追加し、トランシションタイプを変える
         * 三国札を〇枚使用します。
         *  戦を開始する
         * キャンセル
         */
        boolean isBilling = mTotalBillUseNum > 0;

        StringBuilder sb = new StringBuilder();
        // Black text is used when bills are spent and white otherwise. The same isBilling flag is
        // passed as the last argument to createDecorationDialog.
        final String strFontCol = isBilling ? ("<font color=\"black\">") : ("<font color=\"white\">");
        sb.append(strFontCol);
        // The cost shown comes from mBattleCost for the current page, which instantiateItem filled
        // when that page was built.
        sb.append("\u5175\u7ce7\u306e\u6d88\u8cbb\u3000").append(mBattleCost[mPvpOffenseTeamLoopViewPager.getCurrentItem()]);
        sb.append("<br>\u6c7a\u7740\u4e88\u5b9a\u6642\u523b\u3000").append(ret_time);

        sb.append("<small>");
        sb.append("<br><br>\uff08\u8a18\u9332\u4fdd\u6301").append(dateString).append("\u307e\u3067<br>");
        sb.append("\u8a18\u9332\u4fdd\u6301\u671f\u9593\u3092\u904e\u304e\u308b\u3068<br>\u5bfe\u6226\u8a18\u9332\u305d\u306e\u3082\u306e\u304c\u6d88\u6ec5\u3057\u307e\u3059<br>\u671f\u9593\u5185\u306b\u7d50\u679c\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\uff09<br><br>");
        sb.append("</small>");

        sb.append(strFontCol);
        // The total bill count line is only added when mTotalBillUseNum is above zero.
        if(isBilling){
            sb.append("\u4e09\u56fd\u672d\u3092\u5408\u8a08 ").append(mTotalBillUseNum).append(" \u679a\u4f7f\u7528\u3057\u307e\u3059<br>");
        }
        sb.append("\u5bfe\u6226\u3057\u307e\u3059\u304b\uff1f");
        sb.append("</font>");
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(this, "dialog_tag_pvp_confirm_battle_start", title, sb.toString(), true,
                                   -1, R.string.button_pvp_offense_start, R.string.button_quit, isBilling);
    }

    private void onArmyBambooClick() {
        PvpUserManager pvpUserManager = PvpUserManager.getInstance();
        // Saves the page so onViewCreated can reopen it when the character selection scene
        // returns.
        pvpUserManager.setPageNum(mPvpOffenseTeamLoopViewPager.getCurrentItem());
        Bundle args = getArguments();
        args.putInt("catalog_mode", Consts.Catalog.PVP_OFFENSE.getValue());
        // The selection scene is limited to 3 characters, matching the three slots this screen
        // counts and saves.
        args.putInt("max_character_count", 3);
        setScene(IGameSceneId.GAME_SCENE_ID_PVP_CHARACTER_SELECT, args);
    }

    private void onItemBambooClick() {
        // Set directly rather than through setTouchCancel, so the back button stays enabled. The
        // flag is cleared again when onBackStackChanged sees this fragment on top.
        mbTouchCancel = true;
        Bundle args = getArguments();
        args.putInt("item_select_mode", SelectItemFragment.Mode.PVP_OFFENSE.getValue());
        setScene(IGameSceneId.GAME_SCENE_ID_SELECT_ITEM, R.id.fragment_container, MyFragmentManager.AnimationType.ALPHA, args, null);

        Handler handler = new Handler();
        // Hides the bamboo 120 ms after the item scene starts; onBackStackChanged shows it again
        // once the player returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mItemBamboo.setVisibility(View.INVISIBLE);
            }
        }, 120L);
    }

    private void onSangokuFudaClick() {
        // Toggles betting on and off, passing the current bet rate to the reward view.
        boolean isBet = !mRewardInfo.getSangokuFuda();
        int betNum = PvpUserManager.getBetCoinRate();
        mRewardInfo.setSangouFuda(isBet, betNum);
        setButtonState(mRewardInfo.getSangokuFuda());
    }
    /**
     * Sets the bet count to either the full bet ticket count or zero, then recomputes the total
     * bill use and the submit state. None of this runs if the bill button cannot be found.
     */
    private void setButtonState(boolean is_bet){
        MyButton btn = mButtons.getMyButton(R.id.button_sangoku_fuda);
        if (btn != null) {
            int rid;
            if (is_bet) {
                rid = R.drawable.bt_huda01_b;
                mFudaNumView.setVisibility(View.VISIBLE);
                mCoinBillUseNum = mCoinBillNum;
            } else {
                rid = R.drawable.bt_huda01_a;
                mFudaNumView.setVisibility(View.INVISIBLE);
                mCoinBillUseNum = 0;
            }
            // Example: a bet ticket count of 2 with an item using 1 bill gives a total of 3;
            // switching the bet off brings the total down to 1.
            setBillUseNum();
            btn.setBackgroundResource(rid);
            setBtnSubmit(canBattle());
        }
    }

    private boolean checkFoodAmount(int pos) {
        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();
        // pos is a page index from 0 to 9. A page that was never built still has a cost of 0 and
        // so passes this check.
        return mBattleCost[pos] <= userPro.getFoods();
    }

    private boolean checkOverFoodAmount() {
        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();
        int curFoods = userPro.getFoods();
        int maxFoods = userPro.getFoodsMax();
        // Example: with 30 food and a maximum of 100, the limit is 130; with 120 food and a
        // maximum of 100, the limit stays 120.
        int targetCost = curFoods < maxFoods ? (curFoods + maxFoods) : curFoods;

        return mBattleCost[mPvpOffenseTeamLoopViewPager.getCurrentItem()] <= targetCost;
    }

    private boolean checkBillAmount() {
        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();
        int billNum = userPro.getBill();
        // Passes when the player's bills cover the combined bet and item use, including the
        // exact-equal case.
        return billNum - mTotalBillUseNum >= 0;
    }
    private boolean canBattle(){
        int selectedCnt = getSelectedCharacterCount();
        // Only an empty team blocks the sortie here. Food, bill and in-use checks are applied
        // separately in setBtnSubmit and in the submit chain.
        return selectedCnt != 0;
    }

    private boolean isCharacterUsed(){
        boolean isUsed = false;
        UserManager userMan = UserManager.getInstance();
        long[] uids = userMan.getArgsAttachUserCharaUid();
        // Scans every attached UID that UserManager returns, not just the first three, and stops
        // at the first one that isChrUse reports as busy.
        for( long uid : uids ){
            if(userMan.isChrUse(uid)){
                isUsed = true;
                break;
            }
        }
        return isUsed;
    }
    private void setBtnSubmit(boolean is_can_sortie){

        MyButton btn = mButtons.getMyButton(R.id.button_submit_battle);
        if (btn != null) {
            boolean is_food_ok = checkFoodAmount(mPvpOffenseTeamLoopViewPager.getCurrentItem());
            boolean is_sangokuFuda_ok = checkBillAmount();
            boolean is_chara_use_ok = !isCharacterUsed();
            boolean is_condition_ok = is_can_sortie && is_food_ok && is_sangokuFuda_ok && is_chara_use_ok;
            // An empty team keeps the normal background, because that case is shown by masking the
            // button instead.
            int rid = (is_condition_ok || !is_can_sortie)? R.drawable.selector_bt_01_a : R.drawable.selector_bt_02_a;
            btn.setBackgroundResource(rid);

            Resources res = getResources();
            int sid = 0;
            // Labels follow a priority order. Ready or empty uses the confirmation text, and after
            // that come in-use, food and bills; a team short on both food and bills shows the food
            // text.
            if (is_condition_ok) {
                sid = R.string.button_pvp_sortie_confirmation;
            } else if (!is_can_sortie) {
                sid = R.string.button_pvp_sortie_confirmation;
            } else if (!is_chara_use_ok) {
                sid = R.string.button_pvp_sortie_impossible;
            } else if (!is_food_ok) {
                sid = R.string.common_sortie_condition_not_enough_food;
            } else if (!is_sangokuFuda_ok) {
                sid = R.string.common_sortie_condition_not_enough_bill;
            }
            // Only an empty team masks the button. Other failures leave it clickable, so the
            // submit chain can show the dialog that explains the reason.
            boolean is_mask = is_can_sortie? false : true;
            mButtons.setMask(is_mask, R.id.button_submit_battle);
            btn.setText(res.getString(sid));
        }
    }
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        // MyDialogCreator handles its own dialogs first; false means the click was not consumed
        // there and the tag is handled below.
        if (mdc.onDialogClicked(this, tag, args, which, isChecked) == false) {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                // Any answer other than positive clears both bypass flags and re-enables input, so
                // the next submit starts the chain from the beginning.
                initSoriteFlag();
                return;
            }
            if (tag != null) {
                if (tag.equals("pvp_end_battle")) {
                    PvpUserManager userMan = PvpUserManager.getInstance();
                    // Asks PvpUserManager to reload PvP info before going back home.
                    userMan.setReqGetPvpInfo(true);
                    safeBackToHome();
                }else if (tag.equals("dialog_tag_pvp_confirm_battle_less_battle_character")) {
                    mbLessSortie = true;
                    // Runs the chain again with mbLessSortie set, so it moves on to the bill
                    // checks.
                    onSubmitBattleButtonClick();
                }else if (tag.equals(BET_TAG)){
                    mbDialogBillUse = true;
                    onSubmitBattleButtonClick();
                } else if (tag.equals(CONFIRM_TAG)){
                    showConfirmDialog();
                } else if (tag.equals("dialog_tag_pvp_confirm_battle_start")) {
                    // Input stays blocked here; the REST callback either leaves it blocked on
                    // success or clears it through initSoriteFlag.
                    startBattle();
                } else {
                    // Plain notices only need input re-enabled. After a food recovery, the pages
                    // are rebuilt so their costs and enough-food marks are recomputed.
                    setTouchCancel(false);
                    if (tag.equals("recovery_food_success")) {
                        mAdapter.notifyDataSetChanged();
                        setBtnSubmit(canBattle());
                    }
                }
            }
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        // Re-enables input but, unlike a negative answer, keeps mbLessSortie and mbDialogBillUse
        // as they were.
        setTouchCancel(false);
    }

    /**
     * 選択されている武将数を取得する。
     * (UserManagerよりUIDを一つずつ取得して、それが
     *  0以外の場合にカウントする。そういう仕様)
     * @return 選択されている武将数
     */
    int getSelectedCharacterCount() {
        UserManager userMan = UserManager.getInstance();

        int cnt = 0;
        // Only the first three slots count, and only when their UID is positive. For example, UIDs
        // 12, 0 and 40 give a count of 2.
        for (int i = 0; i < 3; i++) {
            long uid = userMan.getArgsAttachUserCharaUid(i);
            if (0L < uid) {
                ++cnt;
            }
        }
        return cnt;
    }

    private void setupBackUpTeamInformation() {
        UserManager userManager = UserManager.getInstance();
        PvpUserManager pvpMan = PvpUserManager.getInstance();

        int pageNum = pvpMan.getPageNum();
        // Writes the team currently attached in UserManager, as edited on the character selection
        // screen, into the current page's saved slot so the edit persists.
        for (int j = 0; j < 3; j++) {
            pvpMan.setSaveArmyCharas(pageNum, j, userManager.getArgsAttachUserCharaUid(j));
        }

        // Takes a snapshot of every saved team. The pager pages and isShowInUseArmys read this
        // copy, not PvpUserManager.
        for (int i = 0; i < PvpConsts.SAVE_TEAM_NUM; i++) {
            for (int j = 0; j < PvpConsts.SAVE_CHARACTER; j++){
                mSaveTeamInfo[i][j] = pvpMan.getSaveArmyCharas(i, j);
            }
        }
    }
    /** 戦闘スタート */
    private void startBattle() {
        final Context context = getActivity().getApplicationContext();
        final RestManager restMan = RestManager.getInstance();
        final PvpUserManager pvpMan = PvpUserManager.getInstance();

        // 出陣兵編成を保持しておく
        pvpMan.setPageNum(mPvpOffenseTeamLoopViewPager.getCurrentItem());

        // 戦闘に必要な情報を取得しておく
        int cost = PvpUtility.calcChallengeCost();
        // The cost computed from the current state is stored as the food argument for the battle.
        UserManager.getInstance().setArgsFoods(cost);

        long[] uids = UserManager.getInstance().getArgsAttachUserCharaUid();
        // Copies the first five attached UIDs, which needs the UserManager array to hold at least
        // five. playEffectBattleStart reads this copy after the response arrives.
        for (int i = 0, len = mBattleCharaUids.length; i < len; ++i) {
            mBattleCharaUids[i] = uids[i];
        }

        Bundle args = getArguments();
        final long matching_id = args.getLong("bundle_key_pvp_matching_id");

        // The request carries the matching id and only the bet bill count; item bills are not
        // passed here.
        pvpMan.setRestPvpBattle(context, restMan, matching_id, mCoinBillUseNum);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                // resultCode 0 means the request itself finished, and the game result comes from
                // pvpMan.getResultCode(). On success, input stays blocked while the effect plays.
                if (resultCode == 0) {
                    int apiCode = pvpMan.getResultCode();
                    switch (apiCode) {
                    case 0:    // 正常動作
                        playEffectBattleStart();
                        pvpMan.setReqGetPvpInfo(true);
                        pvpMan.putPvpLastReqGetPvpInfo(context);
                        break;
                    case 19:   // Pvp Battle Closed
                        // A closed result shows the end-of-battle dialog, whose positive answer
                        // leads home.
                        showBattleClosedDialog();
                        break;
                    default:
                        initSoriteFlag();
                        break;
                    }
                }
                else {
                    initSoriteFlag();
                }
            }
        });
    }

    /** エフェクトを再生 */
    private void playEffectBattleStart() {
        Bundle args = new Bundle();

        // 出撃兵
        String USER_CHARA_ID_TBL[] = {
            "key_start_l_chr1_id",
            "key_start_l_chr2_id",
            "key_start_l_chr3_id",
            "key_start_l_chr4_id",
            "key_start_l_chr5_id",
        };
        String USER_CHARA_LV_TBL[] = {
            "key_start_l_chr1_lv",
            "key_start_l_chr2_lv",
            "key_start_l_chr3_lv",
            "key_start_l_chr4_lv",
            "key_start_l_chr5_lv",
        };
        int i = 0;
        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();
        // i follows the slot index. A slot whose UID matches no character simply leaves its id and
        // level keys out of the bundle.
        for (long uid : mBattleCharaUids) {
            UserCharacter uc = userPro.getCharacter(uid);
            if (uc != null) {
                args.putInt(USER_CHARA_ID_TBL[i], uc.getChara_id());
                args.putInt(USER_CHARA_LV_TBL[i], uc.getLevel());
            }
            ++i;
        }

        // 防衛編成
        PvpUserManager pvpMan = PvpUserManager.getInstance();
        Bundle params = getArguments();
        final long matching_id = params.getLong("bundle_key_pvp_matching_id");

        PvpMatching pvp = pvpMan.getPvpMatching(matching_id);
        if (pvp != null) {
            String[] DEF_CHARA_ID_TBL = {
                "key_start_r_chr1_id",
                "key_start_r_chr2_id",
                "key_start_r_chr3_id",
                "key_start_r_chr4_id",
                "key_start_r_chr5_id",
            };
            String[] DEF_CHARA_LV_TBL = {
                "key_start_r_chr1_lv",
                "key_start_r_chr2_lv",
                "key_start_r_chr3_lv",
                "key_start_r_chr4_lv",
                "key_start_r_chr5_lv",
            };
            // The first defence slot is always included; slots 2 to 5 are included only when
            // isSpyCharacterExist reports them for that index.
            boolean[] DEF_CHARA_EXIST_TBL = {
               true,
               pvp.isSpyCharacterExist(0),
               pvp.isSpyCharacterExist(1),
               pvp.isSpyCharacterExist(2),
               pvp.isSpyCharacterExist(3),
            };
            int[] charaIds = pvp.getCharacter_id_array();
            int[] charaLvs = pvp.getCharacter_lv_array();
            i = 0;
            // Assumes the id array has at most five entries and that the level array lines up with
            // it index by index.
            for (int chara_id : charaIds) {
                if (DEF_CHARA_EXIST_TBL[i]) {
                    args.putInt(DEF_CHARA_ID_TBL[i], chara_id);
                    args.putInt(DEF_CHARA_LV_TBL[i], charaLvs[i]);
                }
                ++i;
            }
        }

        // The effect calls back twice: cbElapsed pops the back stack, and cbEnd re-enables the
        // activity's message button.
        final PvpActivity pcpAct = (PvpActivity) getActivity();

        pcpAct.requestEffect(
            PvpEffectManager.EF_KIND_BATTLE_START,    // 戦闘開始エフェクト
            new PvpEffectManager.ICallback() {
                @Override
                public void cbEnd() {
                    pcpAct.setButtonEnableMessage();
                }

                @Override
                public void cbElapsed() {
                    exitStackBack();
                }
            },
            args
        );
    }

    /** スタックをポップする */
    private void exitStackBack() {
        FragmentManager fm = getFragmentManager();
        // Pops everything from back-stack entry 1 onward, itself included, so only entry 0 is
        // left. For example, a stack of 3 entries drops to 1.
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(1);
        fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackStackChanged() {
        if (mCurrentStackCnt == 0) {
            // The first change seen sets the depth that means this fragment is on top.
            mCurrentStackCnt = getViewHierarchy();
        }
        int stackCnt = getFragmentManager().getBackStackEntryCount();
        // Equal depth means the player came back from a scene pushed by this screen, such as item
        // selection. The chosen item, its bill count, its super supply text and the bet state are
        // all refreshed.
        if (mCurrentStackCnt == stackCnt) {
            setTouchCancel(false);
            UserManager userMan = UserManager.getInstance();
            int item_id = userMan.getArgsItemId();
            MasterManager masterMan = MasterManager.getInstance();
            MasterItem item = masterMan.getItem(item_id);
            mItemBamboo.setItem(item);
            mItemBamboo.setVisibility(View.VISIBLE);
            mItemBillUseNum = mItemBamboo.getBillCnt();
            mSuperSupportStr = mItemBamboo.getSuperSupportStr();
            // Keeps the bet on or off as before, while setButtonState recomputes the total with
            // the new item's bill count.
            boolean is_bet = mCoinBillUseNum > 0;
            setButtonState(is_bet);
            int betNum = PvpUserManager.getBetCoinRate();
            if (mRewardInfo != null) {
                mRewardInfo.setSangouFuda(is_bet, betNum);
            }
        }
        // Runs on every back-stack change, including ones that do not return to this fragment.
        setBtnSubmit(canBattle());
    }

    /** ベットで使用する三国札の枚数を設定する */
    public void setSangokuNum() {
        mCoinBillNum = PvpUserManager.getBetTicketNum();
    }

    public void setFudaNumImg() {
        if (mFudaNumView != null) {
            int ticketNum = PvpUserManager.getBetTicketNum();
            // The drawable name is "hudabtn_num0" followed by the ticket count; for example, 3
            // gives "hudabtn_num03".
            int resId = ResourcesUtility.getDrawableResourceId(getActivity().getApplicationContext(), "hudabtn_num0" + ticketNum);
            mFudaNumView.setBackgroundResource(resId);
        }
    }
    private void setBillUseNum() {
        // The total of item bills and bet bills. It is used by checkBillAmount and shown in both
        // confirmation dialogs.
        mTotalBillUseNum = mItemBillUseNum + mCoinBillUseNum;
    }
    private boolean checkSuperSortieUse(){
        return mItemBillUseNum > 0;
    }

    private void initSoriteFlag() {
        // Clears both bypass flags together with the input block, so the next submit goes through
        // every check again.
        mbLessSortie = false;
        mbDialogBillUse = false;
        setTouchCancel(false);
    }

    private final void setTouchCancel( boolean is_enable ) {
        mbTouchCancel = is_enable;
        // While input is blocked the back button is disabled, and it is enabled again when the
        // block is cleared.
        setBackButtonEnable(is_enable == false);
    }

    private final void setBackButtonEnable( boolean is_enable ) {
        // mCallback may be null; in that case only the flag changes.
        if (mCallback != null) {
            mCallback.setEnabled(is_enable, is_enable);
        }
    }

    private void showBattleClosedDialog() {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(this, "pvp_end_battle", 0, R.string.dialog_pvp_confirm_battle_end_msg, false);
    }

    private boolean isShowInUseArmys(int currentPage, MyDialogCreator mdc) {
        StringBuilder stringBuilder = new StringBuilder();
        UserManager userManager = UserManager.getInstance();
        boolean bUse = false;
        for (int i = 0; i < 3; i++) {
            // Reads the saved team for the given page and collects the name of each busy character
            // as a bulleted line. Characters without a name still count as busy.
            long uid = mSaveTeamInfo[currentPage][i];
            UserCharacter uc = userManager.getUserProperty().getCharacter(uid);
            if (uc != null
                && uc.isUse() == true) {
                bUse = true;
                if (uc.getName() != null) {
                    stringBuilder.append("・").append(uc.getName()).append("\n");
                }
            }
        }

        if (bUse == true) {
            String message = getString(R.string.dialog_pvp_notice_battle_use_army_selected_msg,
                                       stringBuilder.toString());
            String title = getString(R.string.dialog_pvp_battle_disable_title);
            // The warning is shown in red text and returns true, so the submit chain stops. Input
            // stays blocked until the dialog is answered or cancelled.
            mdc.createDecorationDialog(this, DIALOG_TAG, title, message, false, Color.RED, false);
            return true;
        }
        return false;
    }

    private boolean isBattleClosed() {
        final PvpUserManager pvpMan = PvpUserManager.getInstance();
        // The battle counts as closed whenever PvpUserManager reports that no PvP is active.
        return !pvpMan.isPvpActive();
    }

    @Override
    public void scrolling() {
        // Called by SortieTeamLoopViewPager while the page moves; the submit button stays masked
        // until the scroll state returns to 0.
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
        // A tap opens character selection only when the pager is still and input is not blocked.
        // The mask is darkened to half-transparent black and a click sound is played.
        if (mbScroll == false && !mbTouchCancel) {
            mbTouchCancel = true;
            SoundManager snd = SoundManager.getInstance();
            snd.playSe(SoundManager.Se.CLICK_BUTTON);
            mMaskView.setBackgroundColor(0x7f000000);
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
        // Only horizontal speeds above 100 count. A finger moving right, where the start x is less
        // than the end x, goes to the previous page, and a finger moving left goes to the next.
        if (!mbTouchCancel && Math.abs(velocityX) > FLICK_ENABLE_VELOCITY) {
            mbScroll = true;
            if (e1.getRawX() - e2.getRawX() < 0) {
                touchArrowView(-1);
            } else {
                touchArrowView(1);
            }
        }
        return false;
    }

    /**
     * @class   PvpOffenseTeamInfoAdapter
     * @brief   チーム編成adapter(PvP戦出撃兵の準備の画面)
     */
    private class PvpOffenseTeamInfoAdapter extends PagerAdapter {
        /**
         * Keeps the application context handed in by onCreateView, used to create each page view.
         */
        private final Context mContext;
        /**
         * コンストラクタ
         * @param context
         */
        public PvpOffenseTeamInfoAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemPosition(Object object) {
            // 常に作り直す
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            float ds = ScreenManager.getInstance().getDisplayScale();
            // The base page size is 640x304 scaled to the screen; for example, a scale of 1.5
            // gives 960x456.
            int h = Math.round(304 * ds);
            int w = Math.round(640 * ds);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
            PvpOffenseTeamInfo teamInfo = new PvpOffenseTeamInfo(mContext);
            teamInfo.setLayoutParams(params);

            UserManager userMan = UserManager.getInstance();
            ArrayList<UserCharacter> cs = new ArrayList<UserCharacter>();

            for (int i = 0; i < 3; i++) {
                // 場所を変更
                userMan.setArgsAttachUserCharaUid(i, mSaveTeamInfo[position][i]);
                long uid = mSaveTeamInfo[position][i];
                UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
                if (uc != null) {
                    cs.add(uc);
                }
            }
            // 兵糧計算
            mBattleCost[position] = PvpUtility.calcChallengeCost();

            teamInfo.setWarChest();
            teamInfo.setEnoughChest(checkFoodAmount(position));
            teamInfo.setPageNum(position + 1);
            teamInfo.setCharacters(cs, 3);
            teamInfo.drawContent(cs);

            // 元のpageにアタッチ直す
            int currentPage = mPvpOffenseTeamLoopViewPager.getCurrentItem();
            for (int i = 0; i < 3; i++) {
                userMan.setArgsAttachUserCharaUid(i, mSaveTeamInfo[currentPage][i]);
            }
            mOrdealInfo.drawContent();
            // Every page build redraws the ordeal info and recomputes the submit button from the
            // restored team.
            setBtnSubmit(canBattle());
            container.addView(teamInfo);
            return teamInfo;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Ten fixed pages, matching the indicator count and the 0 to 9 wrap in touchArrowView.
            return 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its own PvpOffenseTeamInfo view, so a plain identity
            // comparison is enough.
            return view == (PvpOffenseTeamInfo)object;
        }
    }
}

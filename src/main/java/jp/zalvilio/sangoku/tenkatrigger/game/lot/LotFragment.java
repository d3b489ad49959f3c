/*
 * Shows the lot screen as one vertical scroll list. From top to bottom the list holds a blank
 * spacer, the coin lot column, one column per active premium lot layout whose images exist, and a
 * closing spacer. The activity forwards raw touches to onTouchEvent, where a GestureDetector
 * decides between vertical and horizontal direction; vertical releases and flings snap the scroll
 * view to a page that calcPageNum and getNextScrollY work out from the scroll offset. Premium
 * columns are only filled in when they or a neighbour become current, and a 500 ms scheduler
 * advances the current page's banner pager once 3000 ms pass with no touch or page change.
 * mIsActive blocks repeated lot taps from a button click until a result, a failed callback or one
 * of the listed dialogs clears it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uphyca.android.loopviewpager.LoopViewPager;
import com.uphyca.android.loopviewpager.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IFragmentOnTouchEvent;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogExpansionCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.view.MyLoopViewPager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyScrollView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.ViewPagerIndicator;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.ChargeLotButton;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.CoinLotDialogButton;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotChargeInfoViewBack;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotChargeInfoViewFront;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotChargeInfoViewMiddle;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotChargeInfoViewPrivilege;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotCoinInfoViewBack;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotHeaderView;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotRecommendImageView;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class LotFragment extends MyFragment implements View.OnClickListener, IRestManagerCallback, FragmentManager.OnBackStackChangedListener, MyDialogCallbacks, MyDialogExpansionCallbacks, IFragmentOnTouchEvent {

	/**
	 * Public message codes handled by MyHandler; MSG_SHOW_NEXT_STATE is posted 1500 ms after a
	 * tutorial bubble is shown.
	 */
	public static final int MSG_SET_ENABLE_SCROLL_AND_CLICK = 152;
	public static final int MSG_SHOW_NEXT_STATE = 153;

	static final String TAG = LotFragment.class.getSimpleName();
	/**
	 * Dialog tag used when a limited lot's bonus is used up; confirming it with the positive
	 * button still draws the lot held in mTmpLotId.
	 */
	private static final String TAG_LIMIT_LOT_BONUS_FINISHED = TAG + "limit_lot_bonus_finished";

	static final int LAYOUT_ID = R.layout.fragment_lot;
	static final int PAGE_HEIGHT = 764;
	/**
	 * Page numbering used by every page calculation: -1 is the coin lot column, and 0 upward index
	 * mLotLayoutList in its sorted order.
	 */
	private static final int PAGE_ID_ZENI = -1;
	private static final int PAGE_ID_PREMIUM_START = 0;
	
	/**
	 * Per-gesture state, reset by initScrollFlags: whether a direction has been decided, the last
	 * vertical sign, the decided direction, the page current when the gesture started or last
	 * snapped, and whether a drag has already crossed into another page so a fling must be
	 * ignored.
	 */
	private boolean mIsDecision = false;
	private boolean mIsUp = false;
	private int mDirection = NEUTRAL;
	private int mCurPageNum = 0;
	private boolean mIsDisableFling = false;
	
	private MyLoopViewPagerList mPagerList;				//複数のViewPagerを管理するList
	private LotManager<LotFragment> mLotMan;			// 抽選処理と進行
	protected View mTopSpace;							// スクロールビュー先頭の空白ビュー
	protected View mBottomSpace;						// スクロールビュー末尾の空白ビュー
	private MyScrollView mScroll;						// スクロールビュー
	private int mNormalPageH;							// 通常ガチャページの高さ
	private int mPremiumPageH;							// プレミアムガチャページの高さ
	protected int mPremiumLotCnt = 0;					//プレミアムガチャの数
	private int mTopMarginH;							//ガチャリストのscrollview開始位置（top空白部分除く）
	protected MyHandler mMyHandler;						// スクロール制御ハンドラ
	protected LinearLayout mInternalWrapper;			// スクロール内の垂直LinearLayout
	protected boolean mIsShowed;						// 一度だけ画面遷移の処理を実行させるためのフラグ

	protected boolean mIsShowWeb;						//ブラウザ画面の状態管理（二重表示防止）
	/**
	 * First non-zero value seen from getViewHierarchy in onBackStackChanged; whenever the count
	 * returns to it, the browser state is reset.
	 */
	private int stackCnt = 0;

	private boolean mIsNowOnTouch = false;
	private boolean mIsFirstScroll = true;
	private ImageView mArrowUp;
	private ImageView mArrowDw;
	private Animation mLeftArrowAnim;
	private Animation mRightArrowAnim;
	private Animation mUpArrowAnim;
	private Animation mDownArrowAnim;
	/**
	 * Lazily loaded, sorted list of active premium layouts; its index is the premium page number
	 * and the LotLayoutInfo page index.
	 */
	private ArrayList<MasterLotLayout> mLotLayoutList;

	protected static final String TAG_LOT_RESULT = "tag_lot_list_result_fragment";

	/**
	 * Tags of dialogs whose click or cancel clears mIsActive, so that lot buttons accept taps
	 * again after a refused or aborted draw.
	 */
	private static final String[] ACTIVE_OFF_TAG = {
		"dialog_lot_insufficience_coin",
		"dialog_lot_insufficience_rvr",
		"dialog_lot_insufficience_resource",
		"ask_purchase_ticket",				//ダイアログのキャンセルやエラー時用に
		"stoped_lot",						//ダイアログのキャンセルやエラー時用に
		"dialog_lot_expiration",			//期限切れ
		"lot_rvr_ng_conditions",
		"lot_rvr_not_end",
		"dialog_lot_coin_limit_over"		//金乱舞所持上限
	};

	private static final String LINEUP_BTN_IMG_NAME = "button_1_lineup.png";
	private static final int LINEUP_BTN_VIEW_ID = R.id.lineup_1;
	private static final int LINEUP_BUTTON_W = 272;
	private static final int LINEUP_BUTTON_H = 96;
	private static final int LINEUP_BUTTON_LEFT_MARGIN = 136;
	private static final int LINEUP_BUTTON_TOP_MARGIN = 98;
	/**
	 * The banner pager is checked every 500 ms but only moves after 3000 ms without a touch, page
	 * change or swipe refreshing mLastAutoTime.
	 */
	private static final long AUTO_PAGE_CYCLE_MS = 3000L;
	private static final long AUTO_PAGE_EXEC_CYCLE_MS = 500L;
	private static final int SAMPLING_COUNT = 4;

	/**
	 * Sampling buffers, reset to false and zero by initScrollFlags at each gesture boundary.
	 */
	private final boolean[] mIsDecisionArray = new boolean[SAMPLING_COUNT];
	private final float[] mDistanceX = new float[SAMPLING_COUNT];
	private final float[] mDistanceY = new float[SAMPLING_COUNT];
	private final MyOnGestureListener mMyGestureListener = new MyOnGestureListener();
	private GestureDetector mGestureDetector;
	private static final boolean IS_LOG = false;

	private float mFirstTouchX;
	private float mFirstTouchY;
	static final int HORIZONTAL = -1;
	static final int NEUTRAL = 0;
	static final int VERTICAL = 1;
	static final int MIN_FLING_MOVE = 47;
	/**
	 * Compared with the fling velocity after it is divided by display scale; for example 250 px/s
	 * on a scale of 2.0 gives 125, which passes, while 150 px/s gives 75 and is ignored.
	 */
	static final float FLING_VELOCITY = 100;

	/**
	 * Slot ids of the lineup button tapped last; the lineup download and display steps read this
	 * shared list.
	 */
	final ArrayList<Integer> mLotIds = new ArrayList<Integer>();

	/**
	 * Lot held while the bonus-finished dialog is open, so that a positive answer can draw it.
	 */
	private int mTmpLotId;
	private int mSpaceH;
	/**
	 * True from an accepted lot tap until the result arrives, the draw request fails, or an
	 * ACTIVE_OFF_TAG dialog closes; while true, onClick does nothing.
	 */
	private boolean mIsActive;
	
	private long mLastAutoTime;
	private boolean mPauseAutoPager;
				
	/**
	 * Lets MyHandler drop queued messages once onDestroyView has nulled mMyHandler.
	 */
	boolean isAliveMyHandler() {
		return mMyHandler != null;
	}
	
	/**
	 * Animated scroll used for snapping and flings, while setListPage below jumps at once for the
	 * initial position.
	 */
	private void scrollListPage(int target_page) {
		mScroll.smoothScrollTo(0, getNextScrollY(target_page));
	}

	private void setListPage(int target_page) {
		mScroll.scrollTo(0, getNextScrollY(target_page));
	}
	
	private void setScrollTo(int y) {
		mScroll.scrollTo(0, y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, so it outlives view recreation; it is released in
		// onDestroy.
		mLotMan = new LotManager<LotFragment>(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The design-unit heights 552 and 804 are scaled to pixels; with ds 1.5 the normal page is
		// 828 px, the premium page 1206 px and the top margin round(82.8) = 83 px.
		ViewGroup root = (ViewGroup) inflater.inflate(LAYOUT_ID, null);
		Context context = getActivity().getApplicationContext();
		float ds = ScreenManager.getInstance().getDisplayScale();
		
		mPagerList = new MyLoopViewPagerList();
		mGestureDetector = new GestureDetector(context, mMyGestureListener);

		mInternalWrapper = (LinearLayout) root.findViewById(R.id.internalWrapper);

		mNormalPageH = Math.round(552f * ds);
		mPremiumPageH = Math.round(804f * ds);
		mSpaceH = ScreenManager.getInstance().getDisplayHeight();
		mTopMarginH = Math.round(552f * ds * 0.1f);
		
		// Both spacers share one params object of full display height, so the coin column and the
		// last premium column can be scrolled to any screen position.
		LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSpaceH);
		mTopSpace = new View(context);
		mTopSpace.setLayoutParams(sp_params);
		// Touches on spacers go to onTouch, which resets the gesture flags and consumes them.
		mTopSpace.setOnTouchListener(this);

		mBottomSpace = new View(context);
		mBottomSpace.setLayoutParams(sp_params);
		mBottomSpace.setOnTouchListener(this);

		mScroll = (MyScrollView) root.findViewById(R.id.scrollView);
		// The scroll view does not handle its own touches; onTouchEvent passes vertical moves to
		// it through handleOnTouchEvent.
		mScroll.setEnableOwnTouchEvent(false);
		setLayoutParams(mScroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


		TutorialManager tutoMan = TutorialManager.getInstance();
		// Tutorial button positions are in design units; with a 1920 px display and ds 2 the coin
		// value is (960 - 552) * 0.5 + 210 = 414, and the premium value is round(55.2) + 84 - 32 =
		// 107.
		int tuto_coin_lot_y = (int) ((((float)mSpaceH / ds) - 552f) * 0.5f + 210f);
		tutoMan.setTuto620ButtonY(tuto_coin_lot_y);
		int tuto_premium_lot_y = Math.round(552f * 0.1f) + 84 - 32;
		tutoMan.setTuto630ButtonY(tuto_premium_lot_y);

		mLeftArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_left);
		mRightArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_right);
		mUpArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_top);
		mDownArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_bottom);

		// Loads and sorts the layouts now so that mPremiumLotCnt is set before any page math or
		// arrow check runs.
		getActivePremiumLotLayout();
		mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		mArrowDw = (ImageView) root.findViewById(R.id.arrow_down);

		mMyHandler = new MyHandler(this);

		return root;
	}

	/**
	 * Shows and starts the up and down arrows for the starting page unless a tutorial is active;
	 * setCurrentPageNum later hides them once they no longer apply, and only this method shows
	 * them.
	 */
	private void readyArrow(int cur_page) {
		mCurPageNum = cur_page;
		
		final boolean isTutoActive = TutorialManager.getInstance().isActive();
		if (!isTutoActive) {
			if (isVisibleArrowUp(cur_page)) {
				mArrowUp.setVisibility(View.VISIBLE);
				SetLayoutParam(mArrowUp, 120, 80, 0, 140);
				mArrowUp.startAnimation(mUpArrowAnim);
			}

			if (isVisibleArrowDw(cur_page)) {
				mArrowDw.setVisibility(View.VISIBLE);
				setLayoutParams(mArrowDw, 120, 80, 0, 0, 0, 56);
				mArrowDw.startAnimation(mDownArrowAnim);
				// The down arrow reuses the up arrow bitmap flipped vertically.
				Bitmap bmpArT = ImageCache.getInstance().getBitmap(R.drawable.ic_arrow08);
				Bitmap bmpArB = Utility.createBitmapReverseV(bmpArT);
				mArrowDw.setImageBitmap(bmpArB);
			}
		}
	}

	/**
	 * The up arrow shows on every premium page, i.e. on any page except the coin page (-1).
	 */
	private boolean isVisibleArrowUp(int page) {
		return 0 <= page;
	}

	private boolean isVisibleArrowDw(int page) {
		// The down arrow hides on the last premium page; with 3 layouts it is visible on pages -1,
		// 0 and 1.
		return page < (mPremiumLotCnt - 1) && 0 < mPremiumLotCnt;
	}

	/**
	 * Loads from UserManager only on the first call after the cache is null, then later calls
	 * return the same sorted list and only refresh mPremiumLotCnt.
	 */
	protected ArrayList<MasterLotLayout> getActivePremiumLotLayout() {
		ArrayList<MasterLotLayout> ll_array = mLotLayoutList;
		if (ll_array == null) {
			UserManager userMan = UserManager.getInstance();
			ll_array = userMan.getActivePremiumLotLayout();
			mLotLayoutList = ll_array;
			Collections.sort(ll_array, new LotArrayComparator());
		}

		mPremiumLotCnt = ll_array.size();
		return ll_array;
	}

	/**
	 * Sorts layouts by order number descending, then by id descending; for example (order 5, id
	 * 2), (5, 7) and (9, 1) become (9, 1), (5, 7), (5, 2).
	 */
	private static class LotArrayComparator implements Comparator<MasterLotLayout> {
	    public int compare(MasterLotLayout o1, MasterLotLayout o2) {
    		int order = o2.getOrder_num() - o1.getOrder_num();
    		if (order == 0) {
    			order = o2.getId() - o1.getId();
    		}
	        return order;
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		// Request 259 ends the draw: it clears mIsActive and hands the result to the hidden result
		// fragment.
		case 259:
			mIsActive = false;
			showResultFragment(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Builds or skips the list, registers this fragment for forwarded touches, and restarts
		// the auto pager with a fresh timestamp so the first automatic page turn waits a full
		// cycle.
		subOnStart();

		// リスナーをセット
		final MyActivity act = (MyActivity) getActivity();
		act.setFragmentOnTouchEvent(this);

		updateLastAutoTime();
		mSHAutoPager.start(AUTO_PAGE_EXEC_CYCLE_MS, mAutoPagerHandler);
	}

	/**
	 * When loadLotResource reports that a download was queued, list building and tutorial setup
	 * wait for RestManager to complete. Otherwise the list is built only on the first start after
	 * view creation (mIsShowed), while the tutorial check runs on every start.
	 */
	public void subOnStart() {
		final CharacterResourceManager chrMan = CharacterResourceManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		boolean isDownload = false;
		Activity act = getActivity();
		if (act instanceof MyActivity) {
			final MyActivity mact = (MyActivity) act;
			isDownload = chrMan.loadLotResource(mact, restMan, null, mLotLayoutList);
			if (isDownload) {
				restMan.start(new IRestManagerCallback(){
					@Override
					public void complete(int resultCode) {
						setList();
						chrMan.dismissLoadingDialog();
						setTutorial();
					}});
			}
		}

		if (!isDownload) {
			boolean isSkip = mIsShowed;
			if (!isSkip) {
				setList();
			}
			setTutorial();
		}
		mIsShowed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentManager fm = getFragmentManager();
		// The back stack listener is registered only while resumed and removed again in onPause.
		fm.addOnBackStackChangedListener(this);
	}

	/**
	 * Setup the list(s)
	 */
	protected void setList() {
		// Rebuilds the wrapper in the order top spacer, coin column, premium columns, bottom
		// spacer, which is the layout that calcPageNum and getNextScrollY assume.
		mInternalWrapper.removeAllViewsInLayout();

		//先頭の余白分
		mInternalWrapper.addView(mTopSpace);

		setCoinLot();
		setChargeLot();
		// Applies this fragment's click and touch listeners to the buttons collected by
		// setCoinLot; premium buttons are added later, when setupLotLayout runs.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);
		
		//最後の余白分
		mInternalWrapper.addView(mBottomSpace);

		// The scroll position is set through the handler rather than inline, so it runs on a later
		// pass of the message loop than the view additions.
		setInitScrollPosition();
	}


	/**
	 * 初期描画時のスクロール位置の差異に対応する
	 */
	private void setInitScrollPosition() {
		boolean existPremiumLot = false;
		ArrayList<MasterLotLayout> list = getActivePremiumLotLayout();
		if (list != null && 0 < list.size()) {
			existPremiumLot = true;
		}

		if (existPremiumLot) {
			mMyHandler.sendEmptyMessage(MyHandler.MSG_INIT_SCROLL_POSITION);
		} else {
			mMyHandler.sendEmptyMessage(MyHandler.MSG_INIT_SCROLL_POSITION_NO_EXIST_PREMIUM_LOT);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentManager fm = getFragmentManager();
		fm.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// リスナーをクリア
		((MyActivity) getActivity()).setFragmentOnTouchEvent(null);
		mSHAutoPager.stop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing mIsShowed makes the next onStart rebuild the list, and nulling mMyHandler turns
		// messages that are still queued into no-ops.
		mIsShowed = false;
		mMyHandler = null;
		mGestureDetector = null;
		if (mPagerList != null) {
			mPagerList.release();
			mPagerList = null;
		}

		Utility.cleanupArray(mLotLayoutList);
		mLotLayoutList = null;
		Utility.cleanupView(mScroll);
		mScroll = null;
		Utility.cleanupAnimation(mLeftArrowAnim);
		mLeftArrowAnim = null;
		Utility.cleanupAnimation(mRightArrowAnim);
		mRightArrowAnim = null;
		Utility.cleanupAnimation(mUpArrowAnim);
		mUpArrowAnim = null;
		Utility.cleanupAnimation(mDownArrowAnim);
		mDownArrowAnim = null;
		mArrowUp = null;
		mArrowDw = null;

		Utility.cleanupView(mInternalWrapper);
		mInternalWrapper = null;
		mTopSpace = null;
		mBottomSpace = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLotMan != null) {
			mLotMan.release();
			mLotMan = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	
	/**
	 * 初期描画時のスクロール位置を設定する
	 */
	protected void initScrollPosition() {
		// Chooses the starting page in three passes. First the layout whose kind matches
		// prio_focus_lot_layout_kind is chosen, or page 0 when that key is 0, or the last page
		// when no kind matches; for kinds [3, 5, 1], target 5 gives 1 and target 7 gives 2. During
		// an individual tutorial a kind-6 page replaces it. Finally a returning lot_id picks the
		// coin page for a normal lot, or the first layout holding that id in a slot that passes
		// isSubFocusTargetBillLot.
		int focus_page = PAGE_ID_ZENI;

		ArrayList<MasterLotLayout> list = getActivePremiumLotLayout();
        if (list != null && !list.isEmpty()) {
			final boolean isActiveTuto = isActiveIndividualTutorial();
			final Bundle args = getArguments();
			focus_page = PAGE_ID_PREMIUM_START;

			int focusTargetKind = args.getInt("prio_focus_lot_layout_kind", 0);

			int page = -1;
			for(MasterLotLayout mll : list) {
				page++;
				boolean isFocusLot = mll.getLotKind() == focusTargetKind;
				if (focusTargetKind == 0) {
					focus_page = page;
					break;
				} else if (isFocusLot) {
					focus_page = page;
					break;
				}
				focus_page = page;
			}
			if (isActiveTuto) {
				page = -1;
				// Takes the last layout of kind 6, but stops at the first kind-6 layout that has a
				// startable bill lot in either slot.
				int checkKind = 6;
				for(MasterLotLayout mll : list) {
					page++;
					boolean isFocusLot = mll.getLotKind() == checkKind;
					boolean isBillLot = isFocusTargetBillLot(mll);
					if (isFocusLot) {
						focus_page = page;
						if (isBillLot) {
							break;
						}
					}
				}
			}
			
			int last_lot_id = args.getInt("lot_id", 0);
			if (last_lot_id > 0) {
				MasterManager masMan = MasterManager.getInstance();
				MasterLot lot = masMan.getLot(last_lot_id);
				if (lot != null && lot.getPremium() == Consts.LOT_PREMIUM_NORMAL) {
					focus_page = PAGE_ID_ZENI;
				}

				page = PAGE_ID_PREMIUM_START;
				for (MasterLotLayout mll : list) {
					if (isValidLot(mll, last_lot_id)) {
						focus_page = page;
						break;
					}
					page++;
				}
			}
        }

		setListPage(focus_page);
		readyArrow(focus_page);	//最初の表示から矢印を表示させておきたい
	}

	/**
	 * スロット内に取得したlot_idが記述されているかどうかチェックする<br>
	 * 対象が請求書(金)ガチャの場合のみ請求書回数チェックも行う
	 * @param mll
	 * @param lot_id
	 * @return
	 */
	private boolean isValidLot(MasterLotLayout mll, final int lot_id) {
		// Matches lot_id against either slot and also requires that the lot passes
		// isSubFocusTargetBillLot.
		return (lot_id == mll.getSlot_1() && isSubFocusTargetBillLot(lot_id))
			|| (lot_id == mll.getSlot_2() && isSubFocusTargetBillLot(lot_id));
	}

	/**
	 * どちらかのlot slotが、スタート表示されるべき請求書(金)ガチャかどうかチェックする
	 * @param mll
	 * @return
	 */
	private boolean isFocusTargetBillLot(final MasterLotLayout mll) {
		return isSubFocusTargetBillLot(mll.getSlot_1())
			|| isSubFocusTargetBillLot(mll.getSlot_2());
	}
	
	/**
	 * 引数のlot_idが、スタート表示されるべき請求書(金)ガチャかどうかチェックする
	 * @param lot_id
	 * @return
	 */
	private boolean isSubFocusTargetBillLot(final int lot_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterLot lot = masMan.getLot(lot_id);
		// Because && binds tighter than ||, a lot qualifies when it exists and is unlimited, or is
		// a limit lot with bonus, or is count-limited with a remaining count above 0.
		return lot != null
				&& (!lot.isLimitLot() || lot.isLimitLotWithBonus()
						|| lot.isLimitedNumberOfTimes() && getLimitCnt(lot) > 0);
	}
	
	/**
	 * 初期描画時のスクロール位置を設定する
	 */
	protected void initScrollPositionNoExistPremiumLot() {
		setCoinLotScrollCentering();
	}

	/**
	 * 金ガチャが中央になる位置にスクロール位置を調整する
	 */
	private void setCoinLotScrollCentering() {
		ScreenManager scrMan = ScreenManager.getInstance();
		final float ds = scrMan.getDisplayScale();
		final float space_h = scrMan.getDisplayHeight();
		// With the top spacer H tall the coin column starts at y = H, so scrolling to H - (H -
		// 552ds) / 2 centres it; for H 1920 and ds 2 this gives 1920 - 408 = 1512.
		final int initial_scroll_y = (int) (space_h - (space_h - (ds * 552f)) * 0.5f);
		setScrollTo(initial_scroll_y);
	}

	
	// ################# 以下、Click/Touchイベント処理 #############
	void setEnabledView(boolean enable) {
		mScroll.setEnabled(enable);
		mButtons.setEnabled(enable);
	}
	
	/**
	 * 報酬リストを表示する。<br>
	 * 通信して報酬リストを取得できなかった場合再度転移を試みる。
	 * @param lot_id
	 */
	private void transitionRewardList(final int lot_id) {
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		final Context context = getActivity().getApplicationContext();

		MasterManager masMan = MasterManager.getInstance();
		boolean isFound = masMan.isFoundLotPayGroup(lot_id);
		if (isFound) {
			showRewardList(lot_id);
		} else {
			// The request's own error dialog is turned off because the callback below shows the
			// retry and error dialogs itself.
			userMan.setRestGetLotData(context, restMan, lot_id).setIsShowErrorDialog(false);
			restMan.start(new IRestManagerCallback(){
				@Override
				public void complete(int resultCode) {
					if (resultCode != 0) {
						RestManager.showRetryDialog(LotFragment.this, new MyDialogCallbacks() {
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								transitionRewardList(lot_id);
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
						});
					} else {

						int code = restMan.getResultApiCode();
						if (code >= 0) {
							switch (code) {
							case 0:
								showRewardList(lot_id);
								break;
							default:
								restMan.showErrorDialog(code);
								break;
							}
						} else {
							restMan.showErrorDialog(code);
						}
					}
				}
			});
		}
	}

	private final void showRewardList(final int lot_id) {
		// Character resources for the rewards are loaded before the dialog opens, and the dialog
		// is created in the load callback.
		ArrayList<Integer> chara_ids = LotUtility.getRewardCharaIds(lot_id);
		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback(){
			@Override
			public void complete() {
				LotRewardDialogFragment df = LotRewardDialogFragment.newInstance(this, lot_id);
				MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
			}
		});
	}

	private void transitionLotLineUpList() {
		// Downloads lot data only when the pay groups of the tapped layout's lots are not in
		// master data yet.
		MasterManager masMan = MasterManager.getInstance();
		boolean isFound = masMan.isFoundLotPayGroup(mLotIds);
		if (!isFound) {
			downloadLineUpData(mLotIds);
		} else {
			showLineUpList(mLotIds);
		}
	}
	

	/**
	 * 指定のIDのロットデータをサーバーから取得する
	 * @param lot_ids
	 */
	private void downloadLineUpData(final ArrayList<Integer> lot_ids) {
		final RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
        final Context context = getActivity().getApplicationContext();

        // Queues one request per id, skipping 0 and any id equal to the one before it; [12, 12]
        // and [12, 0] each give one request.
        int temp_id = 0;
        for (Integer lot_id : lot_ids) {
        	if (lot_id != 0 && lot_id != temp_id) {
        		userMan.setRestGetLotData(context, restMan, lot_id).setIsShowErrorDialog(false);
        		temp_id = lot_id;
        	}
        }

		restMan.start(new IRestManagerCallback(){
			@Override
			public void complete(int resultCode) {
				if (resultCode != 0) {
					RestManager.showRetryDialog(LotFragment.this, new MyDialogCallbacks() {
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							downloadLineUpData(lot_ids);
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				} else {

					int code = restMan.getResultApiCode();
					if (code >= 0) {
						switch (code) {
						case 0:
							lineUpCharaResourceDownload(lot_ids);
							break;
						default:
							restMan.showErrorDialog(code);
							break;
						}
					} else {
						restMan.showErrorDialog(code);
					}
				}
			}
		});
	}

	
	/**
	 * ラインアップに使うキャラクターカードのリソースをダウンロードする
	 * @param lot_ids
	 */
	private final void lineUpCharaResourceDownload(final ArrayList<Integer> lot_ids) {
		// Gathers the character ids of every lot in the list, duplicates included, and shows the
		// lineup once they are loaded.
		final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		for (Integer lot_id : lot_ids) {
			chara_ids.addAll(LotUtility.getLotLineUpCharaIds(lot_id));
		}

		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback(){
			@Override
			public void complete() {
				showLineUpList(mLotIds);
			}
		});

	}


	private final void showLineUpList(final ArrayList<Integer> lot_ids) {
		Bundle args = getArguments();
		// Both keys are reset first, so a layout with fewer ids does not keep a stale plural id;
		// only the first two ids are written into the fragment's own arguments.
		args.putInt("lot_id", 0);
		args.putInt("plural_lot_id", 0);

		int size = lot_ids.size();
		int lot_id = 0;
		for (int i = 0; i < size; i++) {
			lot_id = lot_ids.get(i);
			switch (i) {
			case 0:
				args.putInt("lot_id", lot_id);
				break;
			case 1:
				args.putInt("plural_lot_id", lot_id);
				break;
			}
		}
		setScene(IGameSceneId.GAME_SCENE_ID_LOT_LINEUP_LIST, MyFragmentManager.AnimationType.ALPHA, getArguments());
	}

	@Override
	public void onClick(View v) {
		boolean isIndivTutorial = isIndivTutorial();

		//モーダルが表示されていないとき、ダブルタップ時のクリック（touch）などによる画面遷移を防ぐ（isOtherTabActive()/isActive()がtrueの場合も検討する）
		if (!isIndivTutorial
				&& !mLotMan.isActive() && !mIsActive
				&& !mIsShowWeb) {
			
			switch (v.getId()) {
			//ラインナップ一覧画面遷移
			case R.id.lineup_1:
				NoticeButton lineupBtn = (NoticeButton) v;
				if (lineupBtn != null) {
					MasterLotLayout lot = (MasterLotLayout) lineupBtn.getTag();
					if (lot != null) {
						int lot_layout_id = lot.getId();
						Bundle args = getArguments();
						args.putInt("lot_layoout_id", lot_layout_id);
	
						mLotIds.clear();
						mLotIds.add(lot.getSlot_1());
						mLotIds.add(lot.getSlot_2());
						transitionLotLineUpList();	
					}
							
				}
				break;
			case R.id.header:
				MasterLotLayout mll = (MasterLotLayout) v.getTag();
				// A header opens its URL only if its layout is the page currently shown, so taps
				// on a partly visible neighbour column do nothing.
				final boolean canShowUrl = canShowUrl(mll);
				if (canShowUrl && mll != null) {
					mIsShowWeb = true;
					showWeb(mll.getUrl());
				}
				break;
			//報酬一覧画面遷移
			case R.id.lot_info_view_privilege:
				LotChargeInfoViewPrivilege lipr = (LotChargeInfoViewPrivilege) v;
				transitionRewardList(lipr.getLotId());
				break;
			default:
				//キャラカード満枠時モーダル表示
				UserManager userMan = UserManager.getInstance();
				// When the character box is full only the filling-character dialog appears and
				// nothing is drawn.
				if (userMan.isFullUserCharaCount()) {
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					mdc.createFillingCharacterDialog(this);
					return;
				}

				Object obj = v.getTag();
				if (obj != null && obj instanceof MasterLot) {
					MasterLot masterLot = (MasterLot) obj;

					//ダブルタップ対策
					if (!mLotMan.isActive() && !mIsActive) {
						boolean canLottery;
						int trial_cnt;
						switch (v.getId()) {
						// Coin buttons draw only while the coin page is current; the trial count
						// is 1 unless the button supplies its own.
						case R.id.coin_solo_button:
						case R.id.coin_plural_button:
							canLottery = canCoinLot();
							if (canLottery) {
								trial_cnt = 1;
								if (v instanceof CoinLotDialogButton) {
									final CoinLotDialogButton clbtn = (CoinLotDialogButton) v;
									trial_cnt = clbtn.getTrialCount();
								}
								mIsActive = true;
								mLotMan.onCoinLotButtonClick(trial_cnt);
							}
							break;
						default:
							// Charge buttons draw only when the lot is in a slot of the current
							// page; if its bonus is used up, a dialog is shown instead and the lot
							// is kept for a positive answer.
							canLottery = canChargeLot(masterLot);
							if (canLottery) {
								if (isLimitLotInvalidBonus(masterLot)) {
									MyDialogCreator mdc = MyDialogCreator.getInstance();
									mdc.createDecorationDialog(this, TAG_LIMIT_LOT_BONUS_FINISHED, 0, R.string.dialog_limit_lot_bonus_finished_message, false);
									mTmpLotId = masterLot.getId();
									break;
								}
								
								// The trial count defaults to 0, is stored in UserManager before
								// LotManager starts the draw, and mIsActive is set to block
								// repeated taps.
								trial_cnt = 0;

								if (v instanceof ChargeLotButton) {
									final ChargeLotButton clbtn = (ChargeLotButton) v;
									trial_cnt = clbtn.getTrialCount();
								}
								userMan.setLotTrialCount(trial_cnt);
								mIsActive = true;
								mLotMan.onLotButtonClick(masterLot);
							}
							break;
						}
					}

				}

				break;
			}
		}

	}
	
	// --------------- 以下、戻る動作制御 ---------------
	public void resetBrowserSettings() {
		// Clears the double-display guard and restores the host callback with setVisibility(true,
		// true) and setEnabled(true, true).
		mIsShowWeb = false;
		if (mCallback != null) {
			mCallback.setVisibility(true, true);
			mCallback.setEnabled(true, true);
		}
	}


	// #################### 以下、コールバック処理 ####################
	@Override
	public void complete(int resultCode) {
		// Draw request callback. When the transport succeeds and UserManager's result code is 0,
		// it refreshes status and prepares the hidden result fragment while mIsActive stays true
		// until onActivityResult; in every other case it clears mIsActive.
		if (resultCode == 0) {
			final UserManager userMan = UserManager.getInstance();
			final int api_code = userMan.getResultCode();
			switch (api_code) {
			case 0:
				if (mCallback != null) {
					mCallback.refleshStatus();
				}
				readyResultFragment();
				return;
			}
		}
		mIsActive = false;
	}

	@Override
	public boolean isDialogFinished() {
		// A released LotManager counts as finished.
		return mLotMan == null || mLotMan.isDialogFinished();
	}

	/**
	 * mLotMan以外で使用するダイアログをこちらで処理する
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Checked in order: browser dialogs, then dialogs MyDialogCreator handles (of these only
		// ask_purchase_ticket clears mIsActive), then a positive answer to the bonus-finished
		// dialog (which == -1), then ACTIVE_OFF_TAG, then a negative answer (-2) to
		// ask_draw_premium_lot.
		if (BrowserUtil.isBrowserDialog(tag)) {
			resetBrowserSettings();
		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				
				if (tag.equals("ask_purchase_ticket")) {
					//ask_purchase_ticketを閉じたらmIsActive=false（投稿失敗時にボタンがタップできないため）
					mIsActive = false;
				}
				
			} else if (tag != null) {

				if (tag.equals(TAG_LIMIT_LOT_BONUS_FINISHED) && which == -1) {
					MasterManager masMan = MasterManager.getInstance();
					MasterLot lot = masMan.getLot(mTmpLotId);
					if (lot != null) {
						// The held lot is drawn even though its bonus is used up; mIsActive is
						// left as it is for this draw.
						mLotMan.onLotButtonClick(lot);
						return;
					}
				}
				
				for (String t : ACTIVE_OFF_TAG) {
					if (tag.equals(t)) {
						mIsActive = false;
						return;
					}
				}

				if (tag.equals("ask_draw_premium_lot") && which == -2) {
					mIsActive = false;
				}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// A cancel resets browser state for browser dialogs and clears mIsActive only for
		// ACTIVE_OFF_TAG tags.
		if (tag != null) {
			if (BrowserUtil.isBrowserDialog(tag)) {
				resetBrowserSettings();
			} else {
				for (String target_tag : ACTIVE_OFF_TAG) {
					if (tag.equals(target_tag)) {
						mIsActive = false;
						return;
					}
				}
			}
		}
	}

	// ---------------- END ガチャボタンのClick処理 ----------------
	

	/**
	 * 金ガチャエリアを追加する
	 */
	protected void setCoinLot() {
		// Builds the coin column from the first active normal lot. With 2500 money, a cost of 100
		// and a cap of 10, the solo button shows 25 affordable draws, and the plural button shows
		// 10 trials costing 1000, affordable twice. With 50 money the plural trial count is raised
		// from 0 to 1, so it costs 100 and is affordable 0 times. Any exception is logged and the
		// column is then not added.
		ArrayList<MasterLot> lot_list = UserManager.getInstance().getActiveLot(Consts.LOT_PREMIUM_NORMAL);

		if (lot_list != null && !lot_list.isEmpty()) {
			try {
				LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
				//金ガチャのレイアウト追加
				RelativeLayout column = (RelativeLayout)inflater.inflate(R.layout.list_column_lot_coin, null);
				LotCoinInfoViewBack lciv = (LotCoinInfoViewBack) column.findViewById(R.id.lot_info_view_back);
				setLayoutParams(lciv, 600, 552);
				lciv.setLot();
				lciv.setOnTouchListener(this);
	
				// 1連
				int needCnt = lot_list.get(0).getResource_num();
				int hasCnt = UserManager.getInstance().getUserProperty().getMoney();
				int trialable_cnt = hasCnt / needCnt;
				CoinLotDialogButton solo = (CoinLotDialogButton) column.findViewById(R.id.coin_solo_button);
				setLayoutParams(solo, 260, 296, 30, 0, 0, 46);
				solo.setCount(hasCnt, needCnt, 1, trialable_cnt);
				solo.setKind(CoinLotDialogButton.KIND_SOLO);
				solo.setTag(lot_list.get(0));
				solo.setEnabledOwnOnTouchListener(true);
				mButtons.add(solo);
	
				// 多連
				int trialCnt = hasCnt / needCnt;
				int trialLimit = MasterManager.getInstance().getNormalLotContinuousCountMax();
				if (trialLimit < trialCnt) {
					trialCnt = trialLimit;
				}
				if (trialCnt <= 0) {
					trialCnt = 1;
				}
				needCnt *= trialCnt;
				trialable_cnt = hasCnt / needCnt;
	
	            CoinLotDialogButton plural = (CoinLotDialogButton) column.findViewById(R.id.coin_plural_button);
	            setLayoutParams(plural, 260, 296, 0, 0, 30, 46);
	            plural.setCount(hasCnt, needCnt, trialCnt, trialable_cnt);
	            plural.setKind(CoinLotDialogButton.KIND_PLURAL);
	            plural.setTag(lot_list.get(0));
	            plural.setEnabledOwnOnTouchListener(true);
	            mButtons.add(plural);
	
				mInternalWrapper.addView(column);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setChargeLot() {
		Context context = getActivity().getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FileManager fileMan = FileManager.getInstance();

		//通常ガチャのレイアウト追加
		int page = -1;
		ArrayList<MasterLotLayout> list = getActivePremiumLotLayout();
		for(MasterLotLayout layout : list) {
			page++;

			//画像がない場合はスペースを取らないように
			final boolean bFound = fileMan.isFoundLotImages(context, layout.getImage());
			if (bFound) {
				RelativeLayout column = (RelativeLayout) inflater.inflate(R.layout.list_column_lot_charge, null);
				column.setTag(new LotLayoutInfo(page));
				column.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				setLayoutParams(column, ViewGroup.LayoutParams.MATCH_PARENT, 804);
				mInternalWrapper.addView(column);
			}
		}
	}


	/**
	 * Returns the wrapper child tagged with this premium page; spacers and the coin column carry
	 * no LotLayoutInfo, so the coin page -1 yields null.
	 */
	private final View getTargetLayoutView(int target_page) {
		LinearLayout layout = mInternalWrapper;
		if (layout != null) {
			LotLayoutInfo info;
			int childCnt = layout.getChildCount();
			View view;
			for (int index = 0; index < childCnt; index++) {
				view = layout.getChildAt(index);
				info = (LotLayoutInfo) view.getTag();
				if (info != null && info.getPage_index() == target_page) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * Fills in the target page and its neighbours once each and hides the rest as INVISIBLE, which
	 * keeps their height so scroll offsets stay the same; target 2 shows pages 1, 2 and 3. It also
	 * resets the auto pager timer.
	 */
	private final void setupLotLayoutPage(int target_page) {
		ArrayList<MasterLotLayout> ll_array = mLotLayoutList;
		LinearLayout layout = mInternalWrapper;
		if (layout != null && ll_array != null) {
			
			LotLayoutInfo info;
			int childCnt = layout.getChildCount();
			View view;

			//対象ページと前後のページのみ初期化して表示する
			for (int index = 0; index < childCnt; index++) {
				view = layout.getChildAt(index);
				info = (LotLayoutInfo) view.getTag();
				if (info != null) {
					int pageNum = info.getPage_index();
					boolean isShowTarget = Math.abs(pageNum - target_page) <= 1;
					if (isShowTarget && !info.isInitialized()) {
						MasterLotLayout lotLayout = ll_array.get(pageNum);
						setupLotLayout(lotLayout, (RelativeLayout)view);
						info.setInitialized(true);
					}
					view.setVisibility(isShowTarget ? View.VISIBLE : View.INVISIBLE);
				}
			}
			updateLastAutoTime();
		}
	}

	private final void setupLotLayout(MasterLotLayout layout, RelativeLayout column) {
		MasterManager masMan = MasterManager.getInstance();
		FileManager fileMan = FileManager.getInstance();
		ImageCache cache = ImageCache.getInstance();
		Context context = getActivity().getApplicationContext();
		MasterLot lot_1 = masMan.getLot(layout.getSlot_1());
		MasterLot lot_2 = masMan.getLot(layout.getSlot_2());
		// A missing second-slot lot puts the column in single mode, which centres the solo button
		// at left margin 164 instead of 24.
		boolean isSingle = lot_2 == null ? true : false;
		
		final int layoutLotKind = layout.getLotKind();
		final String img_str = layout.getImage();
		final boolean isExistLimitButton = ImageCache.isExistLotBitmap(context, img_str, "limit_button_1.png") || ImageCache.isExistLotBitmap(context, img_str, "limit_button_2.png");
		// Limit-style buttons are used only when a limit button image exists and at least one slot
		// is a limit lot with a bonus or a count limit.
		final boolean isLimitButton = isExistLimitButton && (isExistLimitCount(lot_1) || isExistLimitCount(lot_2));
		
		//ガチャのheader/front/middle/back設定
		LotChargeInfoViewBack lifb = (LotChargeInfoViewBack) column.findViewById(R.id.lot_info_view_back);
		LotChargeInfoViewMiddle lifm = (LotChargeInfoViewMiddle) column.findViewById(R.id.lot_info_view_middle);
		LotChargeInfoViewFront liff = (LotChargeInfoViewFront) column.findViewById(R.id.lot_info_view_front);
		setLayoutParams(lifb, 600, 804);
		setLayoutParams(lifm, 600, 804);
		setLayoutParams(liff, 600, 804);
		lifb.setLot(img_str);
		liff.setLot(img_str);

		//期間限定快適ガチャ報酬画像表示
		LotChargeInfoViewPrivilege lipr = (LotChargeInfoViewPrivilege) column.findViewById(R.id.lot_info_view_privilege);
		if (lipr != null) {
			// The privilege banner shows only when the two slots give a limited multiple-reward
			// lot; it becomes a button that opens the reward list.
			MasterLot reward_lot = MasterLotLayout.getLimitMultipleRewardLot(lot_1, lot_2);
			if (reward_lot != null) {
				setLayoutParams(lipr, 544, 72);
				lipr.setLot(reward_lot);
				mButtons.add(lipr);
			} else {
				lipr.setVisibility(View.GONE);
			}
		}
	
		//ガチャ進捗設定
		updateLimitButton(liff, lot_1, lot_2, isLimitButton);
		liff.setSingleButtonMode(isSingle);

		lifb.setOnTouchListener(this);		// ボディ内でチャージステータスのみタッチイベント許可

		try {
			//CHARGEボタン 1連
			ChargeLotButton soloBtn = (ChargeLotButton) column.findViewById(R.id.solo);
			final int leftMargin = isSingle ? 164 : 24;
			setLayoutParams(soloBtn, 272, 98, leftMargin, 0, 0, 88);
			soloBtn.setTag(lot_1);
			setupLotButton(soloBtn, lot_1, 1, layout, isLimitButton);
			
			//ラインナップボタン
			setupLineupButton(context, img_str, column, layout);

			//CHARGEボタン 複数連
			ChargeLotButton pluralBtn = (ChargeLotButton) column.findViewById(R.id.plural);
			if (lot_2 != null) {
				setLayoutParams(pluralBtn, 272, 98, 0, 0, 24, 88);
				pluralBtn.setTag(lot_2);
				setupLotButton(pluralBtn, lot_2, 2, layout, isLimitButton);
			} else {
				pluralBtn.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		//ViewPager設定
		final MyLoopViewPager vp = (MyLoopViewPager) column.findViewById(R.id.pager);
		mPagerList.add(vp);
		setLayoutParams(vp, 544, 380, 28, 168, 0, 0);
		final MyPagerAdapter adapter = new MyPagerAdapter(context, img_str);
		// Pages are banner_1 to banner_N, where N comes from FileManager, followed by pickup
		// characters; if there are none, banner_1.png is added alone.
		int reco_cnt = fileMan.getRecomendCount(context, img_str);
		StringBuilder sb = new StringBuilder();
		for (int index = 1; index <= reco_cnt; index++) {
			sb.setLength(0);
			String banner = sb.append("banner_").append(index).append(".png").toString();
			adapter.add(banner);
		}

		ArrayList<MasterLotLayout.Pickup> pickups = layout.getPickup();
		if (pickups != null) {
			for (MasterLotLayout.Pickup p : pickups) {
				adapter.add(p);
			}
		}

		// The count is taken before the fallback banner is added, so with no content the indicator
		// gets 0 and the single-item branch runs.
		final int content_cnt = adapter.getCount();
		if (content_cnt <= 0) {
			adapter.add("banner_1.png");
		}

		vp.setAdapter(adapter);
		final ViewPagerIndicator indicator = (ViewPagerIndicator) column.findViewById(R.id.indicator);
		setLayoutParams(indicator, ViewGroup.LayoutParams.MATCH_PARENT, 24);
		indicator.setCount(content_cnt);

		if (1 < content_cnt) {
			// With more than one item the pager can be swiped, moved by arrows and turned
			// automatically; any page change or scroll refreshes the idle timer.
			vp.setOnPageChangeListener(new LoopViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					indicator.setCurrentPosition(position);
					updateLastAutoTime();
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					// State 0 is the idle state; once a horizontal swipe settles, the gesture
					// flags are reset unless the gesture was vertical.
					case 0:
						if (mDirection != VERTICAL) {
							initScrollFlags();
						}
						break;
					default:
						break;
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					super.onPageScrolled(position, positionOffset, positionOffsetPixels);
					updateLastAutoTime();
				}
			});

			vp.setTouchCallback(new MyLoopViewPager.ITouchCallback(){
				public void preOnTouchEvent() {
					// Touching the pager pauses automatic paging unless the current gesture is
					// vertical; a vertical snap or fling resumes it.
					if (mDirection != LotFragment.VERTICAL) {
						pauseAutoPager(true);
					}
				}});

			final View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Arrow taps are ignored while a finger is down and wrap at the ends; with 3
					// items, left from 0 goes to 2 and right from 2 goes to 0.
					if (!mIsNowOnTouch) {
						int current = vp.getCurrentItem();
						int item_cnt = adapter.getCount();

						switch (v.getId()) {
						case R.id.arrow_left:
							--current;
							if (current < 0) {
								current = item_cnt - 1;
							}
							break;
						case R.id.arrow_right:
							++current;
							if (item_cnt <= current) {
								current = 0;
							}
							break;
						}
						vp.setCurrentItem(current, true);
						pauseAutoPager(true);
					}
				}
			};

			ImageView leftArrow = (ImageView) column.findViewById(R.id.arrow_left);
			setLayoutParams(leftArrow, 56, 120, 0, 130, 0, 0);
			leftArrow.startAnimation(mLeftArrowAnim);
			leftArrow.setOnClickListener(listener);

			ImageView rightArrow = (ImageView) column.findViewById(R.id.arrow_right);
			// The right arrow is the left arrow bitmap flipped horizontally.
			final Bitmap bmpArR = Utility.createBitmapReverseH(cache.getBitmap(R.drawable.ic_arrow07));
			rightArrow.setImageBitmap(bmpArR);
			setLayoutParams(rightArrow, 56, 120, 0, 130, 0, 0);
			rightArrow.startAnimation(mRightArrowAnim);
			rightArrow.setOnClickListener(listener);

		} else {
			ImageView leftArrow = (ImageView) column.findViewById(R.id.arrow_left);
			ImageView rightArrow = (ImageView) column.findViewById(R.id.arrow_right);
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			// With one item or none, the arrows are hidden and the pager swallows its touches so
			// it cannot be swiped.
			vp.setOnTouchListener(sNoOpOnTouchListener);
		}

		//ヘッダー画像設定後、全面押しボタンとして設定
		LotHeaderView header = (LotHeaderView) column.findViewById(R.id.header);
		header.setScaleType(ImageView.ScaleType.FIT_CENTER);
		header.setAdjustViewBounds(true);
		Bitmap headerImg = cache.getLotBitmap(context, img_str, "header.png");
		header.setImageBitmap(headerImg);
		setLayoutParams(header, 600, 160, 0, 8, 0, 0);
		// The whole header is a button whose tag is the layout, which onClick reads to check the
		// URL and current page.
		header.setTag(layout);
		header.setEnabledOwnOnTouchListener(true);
		int item_id = layout.getResourceItemId(lot_1);
		// Resource mode is used only when the layout reports a resource item for the first slot's
		// lot, and it takes that lot's start and end dates.
		if (item_id != 0) {
			header.setLotResourceMode(layoutLotKind, item_id, lot_1.getStart_date(), lot_1.getEnd_date());
		}
		mButtons.add(header);

		// Listeners are applied again after each lazy page setup so that newly added buttons
		// receive them.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);		// ボタン以外読み飛ばし
	}

	/**
	 * ラインナップ画像が存在する場合のみラインナップボタンを表示する
	 */
	private final void setupLineupButton(Context context, String img_str, View column, Object tag) {
		// The lineup button stays hidden unless its image exists, and its tag is the layout that
		// onClick reads for slot ids.
		if (ImageCache.isExistLotBitmap(context, img_str, LINEUP_BTN_IMG_NAME)) {
			NoticeButton lineupBtn = (NoticeButton) column.findViewById(LINEUP_BTN_VIEW_ID);
			setLayoutParams(lineupBtn, LINEUP_BUTTON_W, LINEUP_BUTTON_H, LINEUP_BUTTON_LEFT_MARGIN, LINEUP_BUTTON_TOP_MARGIN, 0, 0);
			Bitmap img = ImageCache.getInstance().getLotBitmap(context, img_str, LINEUP_BTN_IMG_NAME);
			lineupBtn.setImageBitmap(img);
			lineupBtn.setVisibility(View.VISIBLE);
			lineupBtn.setTag(tag);
			mButtons.add(lineupBtn);
		}
	}

	private void setLotButtonState(MyButton btn, Drawable d, MasterLot lot) {
		// A count-limited lot with no draws left is disabled, marked selected and tinted with a
		// SRC_ATOP filter; any other button is registered for touch and click handling.
		if (isInvalidLimitLot(lot)) {
			btn.setEnabled(false);
			btn.setSelected(true);
			d.setColorFilter(new PorterDuffColorFilter(R.color.color_super_pale_transparent_background, PorterDuff.Mode.SRC_ATOP));
		} else {
			btn.setEnabledOwnOnTouchListener(true);
			mButtons.add(btn);
		}
	}

	private final void setupLotButton(ChargeLotButton btn, MasterLot lot, int index, MasterLotLayout layout, boolean isLimitButton) {
		ImageCache cache = ImageCache.getInstance();
		Context context = getActivity().getApplicationContext();
		final String img_str = layout.getImage();
		String btnName;
		// Any index other than 2 maps to 1, so the image name is, for example, limit_button_2.png
		// for a plural limit button or button_1.png for a normal solo button.
		final int btn_index = (index == 2) ? 2 : 1;

		StringBuilder sb = new StringBuilder();
		sb.append(isLimitButton ? "limit_button_" : "button_").append(btn_index).append(".png");
		btnName = sb.toString();

		final Bitmap bm_bt_img = cache.getLotBitmap(context, img_str, btnName);
		Drawable d = new BitmapDrawable(getResources(), bm_bt_img);
		btn.setBackgroundDrawable(d);
		setLotButtonState(btn, d, lot);

		final int layoutLotKind = layout.getLotKind();
		setLotButtonInfo(btn, index, layoutLotKind, lot);
		
		// The remaining count is drawn on the button for limit buttons, except for multiple-reward
		// lots.
		if (isLimitButton && !lot.isLimitMultipleRewardLot()) {
			final int limit_cnt = getLimitCnt(lot);
			btn.setParamLimitCount(img_str, limit_cnt);
		}
	}
	
	/**
	 * レイアウトのロット種別に応じたパラメータをボタンにセットする
	 * @param btn
	 * @param btn_index
	 * @param layoutLotKind
	 * @param lot
	 */
	private final static void setLotButtonInfo(final ChargeLotButton btn, final int btn_index, final int layoutLotKind, MasterLot lot) {
		// Maps layout kinds 1, 3, 4 and 5 to button kinds 1 to 4; every other kind leaves the
		// button without versus parameters.
		int kind = 0;
		
		switch (layoutLotKind) {
		case 1:
			kind = 1;
			break;
		case 3:
			kind = 2;
			break;
		case 4:
			kind = 3;
			break;
		case 5:
			kind = 4;
			break;
		}

		if (kind != 0) {
			btn.setParamVersus(kind, btn_index, lot);
		}
	}

	private final static void updateLimitButton(LotChargeInfoViewFront v, MasterLot lot_1, MasterLot lot_2, boolean isLimitButton) {
		//限定ガチャボタンのステータス設定
		if (lot_1 != null && lot_1.isLimitLot()) {
			final int setCnt = getLimitButtonRestCnt(lot_1, isLimitButton);
			v.setRestCountSolo(setCnt);
		}
		if (lot_2 != null && lot_2.isLimitLot()) {
			final int setCnt = getLimitButtonRestCnt(lot_2, isLimitButton);
			v.setRestCountPlural(setCnt);
		}
	}
	
	/**
	 * リミット用ロットの表示状態の判定と以下の戻り値を取得する
	 * {@link LotChargeInfoViewFront#setRestCountSolo(int)}<br>
	 * -1:非表示<br>
	 * -2:リミットなし<br>
	 * 0以上:リミット残回数
	 *
	 * @param lot
	 * @return
	 */
	private final static int getLimitButtonRestCnt(MasterLot lot, boolean isLimitButton) {
		// Multiple-reward lots always give -1. With limit button images the result is -2 when the
		// bonus is not exhausted and the count is 0 or less, otherwise -1. Without them it is the
		// raw count, e.g. 3.
		int restCnt = -1;

		if (!lot.isLimitMultipleRewardLot()) {
			final int cnt = getLimitCnt(lot);
			if (isLimitButton) {
				if (!isLimitLotInvalidBonus(lot) && cnt <= 0) {
					restCnt = -2;
				}
			} else {
				restCnt = cnt;
			}
		}
		
		return restCnt;
	}

	/**
	 * リミット残数が無い場合はtrueを返す
	 * @param lot
	 * @return
	 */
	private final static boolean isInvalidLimitLot(MasterLot lot) {
		// True only for count-limited limit lots with 0 or fewer draws left.
		return lot.isLimitLot() && lot.isLimitedNumberOfTimes() && getLimitCnt(lot) <= 0;
	}
	
	/**
	 * ボーナス付き限定ガチャのリミット残数が無い場合はtrueを返す
	 * @param lot
	 * @return
	 */
	private final static boolean isLimitLotInvalidBonus(MasterLot lot) {
		// True only for bonus limit lots whose remaining count in UserManager is 0 or less.
		return lot.isLimitLot() && lot.isLimitLotWithBonus() && UserManager.getInstance().getLimitLotRestCount(lot) <= 0;
	}

	/**
	 * 指定したロットのリミット残数を返す
	 *
	 * @param lot
	 * @return 限定ガチャでない場合は0
	 */
	private final static int getLimitCnt(MasterLot lot) {
		int cnt = 0;
		// Non-limit lots and null give 0, so callers treat them as having no remaining draws.
		if (lot != null && lot.isLimitLot()) {
			cnt = UserManager.getInstance().getLimitLotRestCount(lot);
		}
		return cnt;
	}

	/**
	 * リミット用ロットが登録されているかチェックする
	 * @param lot
	 * @return
	 */
	private final static boolean isExistLimitCount(MasterLot lot) {
		// True for a limit lot that has a bonus or a count limit; these decide whether limit
		// button images are used.
		return lot != null && lot.isLimitLot() && (lot.isLimitLotWithBonus() || lot.isLimitedNumberOfTimes());
	}


	protected void readyResultFragment() {
		// Puts the result fragment in place hidden and on the back stack while the draw finishes.
		// commitAllowingStateLoss does not throw if the activity state is already saved.
		Fragment fragment = new LotResultFragment();
		fragment.setArguments(getArguments());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		ft.hide(fragment);
		ft.replace(R.id.container_layer_under_status, fragment, TAG_LOT_RESULT);
		ft.commitAllowingStateLoss();
	}

	private void showResultFragment(int requestCode, int resultCode, Intent data) {
		// Shows the prepared result fragment and forwards the activity result to it; nothing
		// happens if no fragment carries TAG_LOT_RESULT.
		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentByTag(TAG_LOT_RESULT);
		if (fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(fragment);
			ft.commitAllowingStateLoss();
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void setTutorial() {
		UserManager userMan = UserManager.getInstance();
		// Tutorial steps start only if the character box has room. Step 620 centres the coin page
		// and step 630 moves to the premium start; both lock swiping and buttons until
		// MSG_SET_ENABLE_SCROLL_AND_CLICK unlocks them.
		if (!userMan.isFullUserCharaCount()) {
			boolean isActiveTuto = isActiveIndividualTutorial();
			if (isActiveTuto) {
				//チュートリアルの処理
				TutorialManager tutoMan = TutorialManager.getInstance();
				int indiv_tuto_id = tutoMan.getIndividualTutorialId();
				if (TutorialIds.TUTO_620_FREE_LOT == indiv_tuto_id) {
					if (tutoMan.isTutorial(TutorialIds.TUTO_620_FREE_LOT)) {
						mPagerList.setSwipable(false);
						mMyHandler.sendEmptyMessage(MyHandler.MSG_INIT_SCROLL_POSITION_NO_EXIST_PREMIUM_LOT);
						mMyHandler.sendEmptyMessage(MyHandler.MSG_SHOW_TUTO_COIN_LOT);
						mButtons.setEnabled(false);
					}
				} else if (TutorialIds.TUTO_630_PREMIUM_LOT == indiv_tuto_id) {
					if (tutoMan.isTutorial(TutorialIds.TUTO_630_PREMIUM_LOT)) {
						mPagerList.setSwipable(false);
						mMyHandler.sendEmptyMessage(MyHandler.MSG_INIT_SCROLL_POSITION);
						mMyHandler.sendEmptyMessage(MyHandler.MSG_SHOW_TUTO_PREMIUM_LOT);
						mButtons.setEnabled(false);
					}
				}
			}
		}
	}

	private boolean isActiveIndividualTutorial() {
		TutorialManager tutoMan = TutorialManager.getInstance();
		// TutorialManager gets the application context if it has none yet; any positive tutorial
		// id counts as active.
		if (tutoMan.getContext() == null) {
			tutoMan.setContext(getActivity().getApplicationContext());
		}
		int indiv_tuto_id = tutoMan.getIndividualTutorialId();
		return indiv_tuto_id > 0;
	}

	private void setEnableScrollAndClick() {
		mButtons.setEnabled(true);
		if (mPagerList != null) {
			mPagerList.setSwipable(true);
		}
	}

	private void showTutoCoinLot() {
		//吹き出し表示
		showIndivTutorial(IGameSceneId.GAME_SCENE_ID_LOT);
		mMyHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_STATE, 1500L);
	}

	private void showTutoPremiumLot() {
		//吹き出し表示
		showIndivTutorial(IGameSceneId.GAME_SCENE_ID_LOT);
		mMyHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_STATE, 1500L);
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {
		// effect_id is posted as the message code, so only ids that MyHandler handles have an
		// effect.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	private boolean isIndivTutorial() {
		// Only tutorials 620 and 630 block clicks; other individual tutorial ids do not.
		final int indiv_tuto_id = TutorialManager.getInstance().getIndividualTutorialId();
		boolean isIndiv;
		switch (indiv_tuto_id) {
		case TutorialIds.TUTO_620_FREE_LOT:
		case TutorialIds.TUTO_630_PREMIUM_LOT:
			isIndiv = true;
			break;
		default:
			isIndiv = false;
			break;
		}
		return isIndiv;
	}

	private int calcPageNum() {
		int scroll_y = mScroll.getScrollY();
		return calcPageNum(scroll_y);
	}
	
	private int calcPageNum(float scroll_y) {
		// With H 1920 and ds 2: below 1920 + 442 - 168 = 2194 is the coin page -1, and below 1920
		// + 1104 - 168 = 2856 is page 0. Above that the page is round((y - 3024) / 1608), so y
		// 4000 gives round(0.61) = 1; a result of mPremiumLotCnt or more is lowered by one.
		int page = -1;									//ページ番号の初期値
		final float ds = ScreenManager.getInstance().getDisplayScale();

		//NORMAL LOT
		if (scroll_y < mSpaceH + Math.round(mNormalPageH * 0.4f) - Math.round(84f * ds)) {
			page = PAGE_ID_ZENI;						//金ガチャ
		} else if (scroll_y < mSpaceH + mNormalPageH - Math.round(84f * ds)) {
			page = PAGE_ID_PREMIUM_START;			//次のページ（スクロールが少し足りない時点でページIDとして扱う）
		} else {
			int now_page = Math.round((scroll_y - mSpaceH - mNormalPageH) / mPremiumPageH);	//通常ロットリスト＋マージン＋プレミアムガチャリスト位置＝スクロール位置
			if (mPremiumLotCnt <= now_page) {
				now_page--;
			}
			page = now_page;
		}
		return page;
	}

	private int getNextScrollY(int page_num) {
		final float ds = ScreenManager.getInstance().getDisplayScale();
		// Same example: BASE_Y = 1920 - 110 - 168 = 1642, which is the coin position, and
		// CORRECT_Y = 64. Page 0 is 1104 + 1642 + 64 = 2810 and page 1 adds 1608 to give 4418;
		// each maps back to its own page in calcPageNum.
		final int CORRECT_Y = (int) (32f * ds);		//ズレ補正後の上方向の余白
		final int BASE_Y = (int) (mSpaceH - mTopMarginH - 84f * ds);
		int next_scroll_y;
		if (mPremiumLotCnt > 0 && page_num >= PAGE_ID_PREMIUM_START) {
			//ページ番号が0以上（通常ロットの次）の場合
			if (page_num == PAGE_ID_PREMIUM_START) {
				next_scroll_y = mNormalPageH + BASE_Y + CORRECT_Y;
			} else {
				// Pages past the end clamp to the last premium page; negative pages, or no premium
				// pages at all, give the coin position.
				int lastPage = mPremiumLotCnt <= page_num ? mPremiumLotCnt - 1 : page_num;
				next_scroll_y = mNormalPageH + BASE_Y + (mPremiumPageH * lastPage) + CORRECT_Y;
			}
		} else {
			next_scroll_y = BASE_Y;
		}

		return next_scroll_y;
	}
	
	private final void setCurrentPageNum() {
		final int scroll_y = mScroll.getScrollY();
		final int page = calcPageNum(scroll_y);
		setCurrentPageNum(page);
	}
	
	private final void setCurrentPageNum(int page) {
		// Records the page and hides arrows that no longer apply; it never shows an arrow again.
		mCurPageNum = page;

		try {
			if (mArrowUp != null
					&& !isVisibleArrowUp(page)) {
				mArrowUp.clearAnimation();
				mArrowUp.setVisibility(View.INVISIBLE);
			}

			if (mArrowDw != null
					&& !isVisibleArrowDw(page)) {
				mArrowDw.clearAnimation();
				mArrowDw.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private final void initScrollFlags () {
		mFirstTouchX = 0;
		mFirstTouchY = 0;
		mIsUp = false;
		mDirection = NEUTRAL;
		mIsDecision = false;
		mIsFirstScroll = true;

		final int len = mIsDecisionArray.length;
		for (int i = 0; i < len; i++) {
			mIsDecisionArray[i] = false;
			mDistanceX[i] = 0;
			mDistanceY[i] = 0;
		}
	}

	/**
	 * 金ガチャのページが表示されている場合のみ抽選可能
	 */
	private final boolean canCoinLot() {
		// Coin draws are allowed only while the scroll offset maps to page -1.
		return calcPageNum() == PAGE_ID_ZENI;
	}

	/**
	 * 表示中のページのスロットに含まれるロットの場合のみ抽選可能
	 */
	protected boolean canChargeLot(MasterLot lot) {
		boolean canLot = false;
		int page = calcPageNum();
		// Page -1 passes this check, but getshowedLotLayout returns null for it, so only premium
		// pages can allow a charge draw.
		if (page >= PAGE_ID_ZENI) {
			MasterLotLayout lotLayout = getshowedLotLayout(page);
			if (lotLayout != null) {
				int slot1_id = lotLayout.getSlot_1();
				int slot2_id = lotLayout.getSlot_2();
				if (slot1_id == lot.getId() || slot2_id == lot.getId()) {
					canLot = true;
				}
			}
		}
		return canLot;
	}

	/**
	 * 表示中のページのレイアウトの場合のみURLを表示可能
	 */
	protected boolean canShowUrl(MasterLotLayout lotLayout) {
		boolean canShow = false;
		int page = calcPageNum();
		if (page >= PAGE_ID_PREMIUM_START) {
			MasterLotLayout showedLotLayout = getshowedLotLayout(page);
			if (showedLotLayout != null && showedLotLayout.equals(lotLayout)) {
				canShow = true;
			}
		}
		return canShow;
	}

	protected MasterLotLayout getshowedLotLayout(int page) {
		MasterLotLayout layout = null;
		if (mLotLayoutList != null && page >= 0) {
			int list_size = mLotLayoutList.size();
			// Returns null for negative pages and for pages past the end of the list.
			if (list_size >= page + 1) {
				layout = mLotLayoutList.get(page);
			}
		}
		return layout;
	}
	

	/**
	 * MotionEvent.ACTION_UP処理時のページ決定処理
	 */
	private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false means the detector does not consume the down event, so onTouchEvent
			// still runs its ACTION_DOWN branch.
			setCurrentPageNum();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The fling is ignored when it is too slow, when the page changed since the gesture
			// began or during the drag, or when the gesture is not vertical. Otherwise it moves
			// one page from mCurPageNum, and negative velocity means the next page. Returning true
			// makes onTouchEvent reset flags and skip its release snap.
			final float nowScrollY = mScroll.getScrollY();
			final int pageNum = calcPageNum(nowScrollY);

			final boolean ignoreFling = mCurPageNum != pageNum;
			final boolean isHorizontal = mDirection != VERTICAL;
			final boolean disabledFling = mIsDisableFling;
			final float fixedVelocity = velocityY / ScreenManager.getInstance().getDisplayScale();
			final boolean noRange = Math.abs(fixedVelocity) < FLING_VELOCITY;	//設定しないと微妙スライドでイベント発火してしまう

			final boolean handled;
			if (noRange) {
				handled = false;
			} else if (ignoreFling) {
				handled = false;
			} else if (disabledFling) {
				handled = false;
			} else if (isHorizontal) {
				handled = false;
			} else {
				int now_page = mCurPageNum;
				boolean show_next_page = velocityY < 0;		//マイナス＝次頁
				int i;
				if (show_next_page) {
					i = now_page + 1;
				} else {
					i = now_page - 1;
				}
				scrollListPage(i);
				setupLotLayoutPage(i);
				pauseAutoPager(false);
				mCurPageNum = i;
				
				handled = true;
			}

			return handled;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			final float abs_dist_x = Math.abs(distanceX);
			final float abs_dist_y = Math.abs(distanceY);

			// The first scroll event after a touch is skipped. The second decides the direction by
			// comparing its own x and y deltas, and later events record the vertical sign. Each
			// checked event disables the fling if the page has changed.
			if (!mIsFirstScroll) {
				//スクロール方向が決まっていない
				if (!mIsDecision) {
					mDirection = abs_dist_x < abs_dist_y ? VERTICAL : HORIZONTAL;
					mIsDecision = true;
					setCurrentPageNum();
				} else {
					mIsUp = 0 < distanceY;
				}

				int pageNum = calcPageNum();		//scrollY値からページ番号を算出
				mIsDisableFling = pageNum != mCurPageNum;
			}
			mIsFirstScroll = false;

			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Touches are ignored during any individual tutorial. Each touch refreshes the auto pager
		// timer, and the gesture detector sees the event first.
		if (TutorialManager.getInstance().getIndividualTutorialId() <= 0) {
			updateLastAutoTime();
			prevTouchTime = System.currentTimeMillis();
			
			if (!isDetached()) {
				final boolean isKillProcess = mGestureDetector.onTouchEvent(event);

				if (isKillProcess) {
					initScrollFlags();
					handled = true;

				} else {
					switch (event.getAction()) {
					// A down resets flags and records the start page and coordinates, and the
					// finger-down state blocks banner arrow taps.
					case MotionEvent.ACTION_DOWN:
						mIsNowOnTouch = true;
						initScrollFlags();
						setCurrentPageNum();
						mFirstTouchY = event.getY();
						mFirstTouchX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						mScroll.onActionUp();
						mIsNowOnTouch = false;
							
						// A release after a decided vertical drag snaps to the page under the
						// current offset and resumes auto paging.
						if (mDirection == VERTICAL && mIsDecision) {
							//縦スクロールで離された場合はページ位置に合わせる
							pauseAutoPager(false);
							final int scroll_y = mScroll.getScrollY();
							int page = calcPageNum(scroll_y);
							scrollListPage(page);
						}
			
						initScrollFlags();
						setCurrentPageNum();
						break;
					case MotionEvent.ACTION_MOVE:
						switch (mDirection) {
						// Horizontal moves let parents intercept the touch, while vertical moves
						// forbid it and feed the event to the scroll view by hand. Pages near the
						// current offset are then filled in.
						case HORIZONTAL:
							mScroll.requestDisallowInterceptTouchEvent(false);
							break;
						case VERTICAL:
							mScroll.requestDisallowInterceptTouchEvent(true);
							mScroll.handleOnTouchEvent(event);
							break;
						}

						setupLotLayoutPage(calcPageNum());	
						break;
					}
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean onTouch;
		// MyButton touches go to the base handling; other views such as spacers and column backs
		// reset the gesture flags and consume the touch.
		if (v instanceof MyButton) {
			onTouch = super.onTouch(v, ev);
		} else {
			initScrollFlags();
			onTouch = true;
		}
		return onTouch;
	}
	
	
	/**
	 * Consumes every touch, so a pager with one item cannot be swiped.
	 */
	private static final View.OnTouchListener sNoOpOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	};
	
	private static class MyLoopViewPagerList extends ArrayList<MyLoopViewPager> {
		public void release() {
			// Releases each pager in turn; an exception is logged so the remaining pagers are
			// still cleared. Pagers are added only in setupLotLayout, each with a MyPagerAdapter.
			for (MyLoopViewPager pager : this) {
				try {
					MyPagerAdapter adapter = (MyPagerAdapter) pager.getAdapter();
					adapter.clear();
					pager.removeAllViews();
					pager.setTouchCallback(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			clear();
		}
		
		public void setSwipable(boolean is_swipable) {
			for (MyLoopViewPager pager : this) {
				pager.setSwipable(is_swipable);
			}
		}
	}

	private static class MyHandler extends Handler {
		static final int MSG_INIT_SCROLL_POSITION = 1;	
		static final int MSG_INIT_SCROLL_POSITION_NO_EXIST_PREMIUM_LOT = 2;
		static final int MSG_SET_VIEW_ENABLE = 3;
		static final int MSG_SET_VIEW_DISABLE = 4;
		static final int MSG_SHOW_TUTO_COIN_LOT= 16;
		static final int MSG_SHOW_TUTO_PREMIUM_LOT= 32;
		

		/**
		 * A weak reference, so queued messages do not keep the fragment alive; the codes 1, 2, 3,
		 * 4, 16, 32, 152 and 153 are all distinct.
		 */
		WeakReference<LotFragment> mFragment;

		MyHandler(LotFragment f) {
			mFragment = new WeakReference<LotFragment>(f);
		}

		public void handleMessage(final Message msg) {
			final LotFragment f = mFragment.get();
			// Messages are dropped once the fragment is gone or its view has been destroyed.
			if (f == null || !f.isAliveMyHandler()) {
				return;
			}
			
			switch (msg.what) {
			case MSG_INIT_SCROLL_POSITION:
				f.initScrollPosition();
				// After the first scroll, the landing page and its neighbours are filled in.
				f.setupLotLayoutPage(f.calcPageNum());
				break;
			case MSG_INIT_SCROLL_POSITION_NO_EXIST_PREMIUM_LOT:
				f.initScrollPositionNoExistPremiumLot();
				break;
	        case MSG_SET_VIEW_ENABLE:
	        	f.setEnabledView(true);
                break;
	        case MSG_SET_VIEW_DISABLE:
	        	f.setEnabledView(false);
                break;
			case MSG_SHOW_TUTO_COIN_LOT:
				f.showTutoCoinLot();
				break;
			case MSG_SHOW_TUTO_PREMIUM_LOT:
				f.showTutoPremiumLot();
				break;
			case MSG_SET_ENABLE_SCROLL_AND_CLICK:
				f.setEnableScrollAndClick();
				break;
			case MSG_SHOW_NEXT_STATE:
				f.showNextState();
				break;
			}
		}
	}
	
	public static class MyPagerAdapter extends PagerAdapter {

		/**
		 * Items are either file names inside the lot's image folder or pickup characters;
		 * instantiateItem chooses the drawing by type.
		 */
		private final List<Object> mList = new ArrayList<Object>();
		private final Context mContext;
		private String mImageName;

		public MyPagerAdapter(Context context, String image_name) {
			mContext = context;
			mImageName = image_name;
		}

		public void add(Object item) {
			mList.add(item);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("LAYOUT_TEST", "#instantiateItem");
			float ds = ScreenManager.getInstance().getDisplayScale();
			// Each page is 280 design units high, e.g. 560 px at scale 2.
			int h = Math.round(280f * ds);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, h);
			LotRecommendImageView imv = new LotRecommendImageView(mContext);
			imv.setLayoutParams(params);
			imv.setScaleType(ImageView.ScaleType.CENTER);
			imv.setAdjustViewBounds(true);

			Object item = mList.get(position);
			if (item instanceof String) {
				String file_name = (String) item;
				imv.setImage(mImageName, file_name);
			} else if (item instanceof MasterLotLayout.Pickup) {
				MasterLotLayout.Pickup p = (MasterLotLayout.Pickup) item;
				imv.setCharacterImage(p.getChara_id(), p.isRecommended());
			}

			container.addView(imv);
			return imv;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page view matches its key by identity, because instantiateItem returns the view
			// itself.
			return view == (ImageView) object;
		}
		
		public void clear() {
			mList.clear();
			mImageName = null;
		}
	}

	private class LotLayoutInfo {

		/**
		 * The page index ties a placeholder column to mLotLayoutList; the flag makes
		 * setupLotLayoutPage fill each column only once.
		 */
		private final int page_index;
		private boolean is_initialized;

		public LotLayoutInfo(int page_index) {
			this.page_index = page_index;
		}

		public final int getPage_index() {
			return this.page_index;
		}

		public final void setInitialized(boolean is_init) {
			this.is_initialized = is_init;
		}

		public final boolean isInitialized() {
			return this.is_initialized;
		}

	}
	
	private final void updateLastAutoTime() {
		updateLastAutoTime(System.currentTimeMillis());
	}

	private final void updateLastAutoTime(long curTime) {
		mLastAutoTime = curTime;
	}

	private final void pauseAutoPager(boolean is_pause) {
		mPauseAutoPager = is_pause;
	}

	private final SchedulingHandler mSHAutoPager = new SchedulingHandler();
	/**
	 * Written on each forwarded touch outside a tutorial.
	 */
	private long prevTouchTime = 0;
	private final SchedulingHandler.ICallback mAutoPagerHandler = new SchedulingHandler.ICallback() {
		@Override
		public void execFunc() {
			// Runs every 500 ms while started. When not paused and at least 3000 ms have passed
			// since the last refresh, it turns the current page's pager one item and wraps at the
			// end; with a last refresh at 10,000 ms, the tick at 12,500 does nothing and the tick
			// at 13,000 turns.
			if (!mPauseAutoPager) {
				long curTime = System.currentTimeMillis();
				if ((curTime - mLastAutoTime) >= AUTO_PAGE_CYCLE_MS) {
					updateLastAutoTime(curTime);
					try {
						final int cur_page = calcPageNum();
						final View target = getTargetLayoutView(cur_page);
						if (target != null) {
							final MyLoopViewPager vp = (MyLoopViewPager) target.findViewById(R.id.pager);
							PagerAdapter adapter = vp.getAdapter();
							final int item_cnt = adapter.getCount();
							if (item_cnt > 1) {
								int current = vp.getCurrentItem();
								++current;
								if (item_cnt <= current) {
									current = 0;
								}
								vp.setCurrentItem(current, true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onBackStackChanged() {
		// If the first count is 0 it is not stored and the reset still runs; otherwise the browser
		// state resets whenever the count returns to the stored value.
		int cnt = getViewHierarchy();
		if (stackCnt == 0) {
			stackCnt = cnt;
		}
		if (stackCnt == cnt) {
			resetBrowserSettings();
		}
	}
}

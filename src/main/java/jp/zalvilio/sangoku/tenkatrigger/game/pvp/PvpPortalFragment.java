/*
 * Runs the PvP portal screen: it lays out a fixed set of buttons and info views, keeps their
 * notice badges and enabled state current, and sends the player on to other scenes. onStart either
 * jumps straight to the battle list or starts a periodic timer whose execFunc watches the season
 * start and end times. onResume fetches PvP info through RestManager when PvpUserManager asks for
 * it, keeping the main buttons disabled until the reply arrives. After the fetch, MyHandler
 * messages drive checkNewReward, which shows queued rank rewards one at a time. A rank-up effect
 * plays before a reward when the new rank is higher.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankReward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpPortalPlayerInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpPortalRecordView;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpPortalTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class PvpPortalFragment extends MyFragment implements View.OnClickListener,
															MyDialogCallbacks,
															SchedulingHandler.ICallback
{
	/** デバッグログ出力 */
	private static final boolean IS_LOG = false;
	/** デバッグ */
	private static final boolean IS_DEBUG_LOADING = false;
	private static final boolean IS_DEBUG_EFFECT = false;
	/**
	 * Passed as the period to mSHandler.start in onStart, so execFunc polls the season dates at
	 * this rate.
	 */
	private static final int AUTO_UPDATE_INTERVAL = 1000;

	//==========================================================================
	// const variables
	//--------------------------------------------------------------------------
	public static final String TAG = PvpPortalFragment.class.getSimpleName();
	/**
	 * setButtonEnable walks this table, so an id left out of it keeps its enabled state during a
	 * fetch; back and home are set to the opposite state of all the others.
	 */
	public static final int[] BUTTON_ID_TBL = {
		R.id.button_ranking,
		R.id.button_log,
		R.id.button_busho,
		R.id.button_shop,
		R.id.button_lot,
		R.id.button_switch,
		R.id.button_help,
		R.id.button_battle,
		R.id.button_reward,
		R.id.button_back,
		R.id.button_home,
	};
	/**
	 * Order matters: the loop in onCreateView pairs each id with the entry at the same index in
	 * UNDER_BTN_MARGIN_LEFT_TBL, so both tables must keep the same length.
	 */
	private static final int[] UNDER_BTN_TBL = {
		R.id.button_switch,
		R.id.button_busho,
		R.id.button_shop,
		R.id.button_lot,
		R.id.button_ranking,
		R.id.button_log,
	};
	/**
	 * Values rise by 104 per slot, one per entry of UNDER_BTN_TBL; a shorter table here throws
	 * ArrayIndexOutOfBoundsException in onCreateView.
	 */
	private static final int[] UNDER_BTN_MARGIN_LEFT_TBL = {
		6, 110, 214, 318, 422, 526,
	};

	/**
	 * Message codes read by MyHandler.handleMessage; TRUE and FALSE travel in arg1 of a
	 * BUTTONS_ENABLED message, and any nonzero arg1 counts as enable.
	 */
	private static final int CHECK_NEW_REWARD = 1;
	private static final int BUTTONS_ENABLED = 2;
	private static final int REFRESH_BUTTON = 3;
	private static final int TRUE = 1;
	private static final int FALSE = 0;

	//==========================================================================
	// member variables
	//--------------------------------------------------------------------------
	private final SchedulingHandler mSHandler = new SchedulingHandler();
	/**
	 * Holds the fragment only weakly, so delayed messages such as the 1500 ms button re-enable do
	 * not keep a dead fragment alive.
	 */
	private final MyHandler mMyHandler = new MyHandler(this);
	private PvpPortalRecordView mRecordView;
	private ImageView mLotSign;
	private PvpPortalTagView mTagView;
	private PvpPortalPlayerInfoView mPlayerInfoView;
	/**
	 * True from the start of a PvP info request until its completion callback ends; it blocks a
	 * second request in updatePvpInfo and pauses execFunc's work meanwhile.
	 */
	private volatile boolean mIsActiveGetPvpInfo;
	/**
	 * Set only on onStart's non-redirect path and cleared in onStop; execFunc does nothing while
	 * it is false.
	 */
	private volatile boolean mIsAutoUpdate;
	/**
	 * Zero means no pending time. updateLimitDate sets one of this pair and zeroes the other, and
	 * leaves both unchanged when there is neither an active nor a next season.
	 */
	private long mEndDateTime;
	private long mNextDateTime;
	/**
	 * Rank known before the latest fetch; checkNewReward plays the rank-up effect only when a
	 * reward's rank is above it. Stays 0 on a new instance if no PvpInfo exists yet.
	 */
	private int mCurRewardRank;


	//==========================================================================
	// method.override
	//--------------------------------------------------------------------------
	@Override
	public void onAttach( Activity act ) {
		super.onAttach( act );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		// Inflated without a parent, so sizes and positions come from the setLayoutParams calls
		// below rather than from container layout params.
		View v = inflater.inflate( R.layout.fragment_pvp_portal, null );

		// 下段ボタン配置
		int num = UNDER_BTN_TBL.length;
		for( int i=0; i<num; ++i ) {
			int vid = UNDER_BTN_TBL[i];
			NoticeButton btn = (NoticeButton)v.findViewById(vid);
			int ml = UNDER_BTN_MARGIN_LEFT_TBL[i];
			setLayoutParams(
				btn, 108, 108, ml, 0, 0, (vid==R.id.button_ranking) ? 20 : 16, null );
			mButtons.add(btn);
		}

		// 兵舎アイコン通知設定
		UserManager userMan = UserManager.getInstance();
		// Badges are set once here at view creation; nothing else in this class clears them.
		if( userMan.isOverUserCharaCount() ) {
			NoticeButton btn = (NoticeButton)mButtons.getButton(R.id.button_busho);
			btn.setShowNotice(true);
		}
		// 商店アイコン通知設定
		final int cnt = userMan.checkNewShopItemCount() +
						userMan.checkNewSoulExchangeItemCount();
		// The badge shows when the new shop items and new soul exchange items together number at
		// least one.
		if( cnt > 0 ) {
			NoticeButton btn = (NoticeButton)mButtons.getButton(R.id.button_shop);
			btn.setShowNotice(true);
		}

		// 抽選看板
		ImageView lotSign = (ImageView)v.findViewById(R.id.button_lot_sign);
		setLayoutParams( lotSign, 160, 64, -26, -30, 0,   0, null );
		mLotSign = lotSign;

		// ヘルプボタン
		NoticeButton helpBtn = (NoticeButton)v.findViewById(R.id.button_help);
		setLayoutParams( helpBtn, 108, 108, 0, 97, 6, 0, null );
		mButtons.add(helpBtn);
		// バトルボタン
		NoticeButton battleBtn = (NoticeButton)v.findViewById(R.id.button_battle);
		setLayoutParams( battleBtn, 392, 98, 0, 684, 0, 0, null );
		mButtons.add(battleBtn);
		// 報酬ボタン
		NoticeButton rewardBtn = (NoticeButton)v.findViewById(R.id.button_reward);
		setLayoutParams( rewardBtn, 296, 72, 0, 536, 0, 0, null );
		mButtons.add(rewardBtn);

		// プレイヤー情報
		mPlayerInfoView =
			(PvpPortalPlayerInfoView)v.findViewById(R.id.portal_player_info);
		setLayoutParams( mPlayerInfoView, 640, 200, 0, 97, 0, 0, null );
		// 戦歴・対人成績・ランク
		mRecordView =
			(PvpPortalRecordView)v.findViewById(R.id.portal_record_view);
		setLayoutParams( mRecordView, 640, 500, 0, 0, 0, 0, null );
		// 個人/統合戦タグ
		PvpPortalTagView tag = (PvpPortalTagView)v.findViewById(R.id.portal_tag);
		setLayoutParams( tag, 356, 96, 0, 97, 0, 0, null );
		mTagView		= tag;

		// ボタン表示更新
		refreshButton();

		// 報酬チェックのために現在の対人ランクを設定
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		PvpInfo info = pvpMan.getPvpInfo();
		// With no PvpInfo the previous rank is kept, so a later reward compares against that older
		// value.
		if( info != null ) {
			mCurRewardRank = info.getRank();
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared views let late callbacks, such as the fetch completion and execFunc, detect that
		// the view is gone and skip their updates.
		mTagView		= null;
		mPlayerInfoView	= null;
		mRecordView		= null;
		mLotSign		= null;
	}

	/**
	 * Asks PvpUserManager to recompute the active season first, then records either the active
	 * season's end time or the next season's start time for execFunc to watch.
	 */
	private void updateLimitDate() {
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		pvpMan.updateActivePvp();
		MasterPvp pvp = pvpMan.getActivePvp();
		if( pvp != null ) {
			mEndDateTime	= pvp.getEnd_date_ms();
			mNextDateTime	= 0;
		} else {
			pvp = pvpMan.getNextPvp();
			if( pvp != null ) {
				mEndDateTime	= 0;
				mNextDateTime	= pvp.getStart_date_ms();
			}
		}
	}

	private void refreshViews() {
		// Invalidating makes each view redraw from the manager data it reads; views already
		// cleared by onDestroyView are skipped.
		View[] VIEWS_TBL = {
			mTagView,
			mPlayerInfoView,
			mRecordView,
		};
		for( View v : VIEWS_TBL ) {
			if( v != null ) {
				v.invalidate();
			}
		}
	}
	/**
	 * While a season is active the battle button is unmasked and the reward button shown.
	 * Otherwise the reward button is gone and the battle button masked unless a battle is in
	 * progress or results wait; e.g. no season, not battling, 2 unreceived results gives mask
	 * false.
	 */
	private void refreshButton() {
		// バトルボタン/報酬ボタン表示切り替え
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		boolean isBattleBtnMask;
		int		rewardBtnVisibility;
		boolean isNotice = updateBattleButtonNotice();
		if( pvpMan.isPvpActive() ) {
			isBattleBtnMask			= false;
			rewardBtnVisibility		= View.VISIBLE;
		} else {
			isBattleBtnMask			= !pvpMan.nowBattling() && !isNotice;
			rewardBtnVisibility		= View.GONE;
		}
		mButtons.setMask( isBattleBtnMask, R.id.button_battle );
		View reward = mButtons.getButton( R.id.button_reward );
		if( reward != null ) {
			reward.setVisibility(rewardBtnVisibility);
		}

		// 抽選看板表示更新
		updateLotButtonSign();
	}
	/**
	 * Returns whether unreceived battle results exist, false when the button or PvpInfo is
	 * missing, and touches the badge only when its state changes.
	 */
	private boolean updateBattleButtonNotice() {
		boolean isNotice = false;
		View v = mButtons.getButton(R.id.button_battle);
		if( v != null ) {
			NoticeButton nbtn = (NoticeButton)v;
			isNotice = false;
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			PvpInfo info = pvpMan.getPvpInfo();
			if( info != null ) {
				int cnt = info.getBattleNotReceivingCount();
				isNotice = (cnt > 0);
			}
			if( nbtn.isShowNotice() != isNotice ) {
				nbtn.setShowNotice(isNotice);
			}
		}
		return isNotice;
	}
	/**
	 * Shows the sign image of the active lot layout from ImageCache; when there is no layout or no
	 * cached bitmap the sign is hidden.
	 */
	private void updateLotButtonSign() {
		final ImageView logSign = mLotSign;
		if( null != logSign ) {
			final UserManager userMan = UserManager.getInstance();
			MasterLotLayout mll = userMan.getActiveSignLotLayout();
			Bitmap bmpSign = null;
			if( mll != null ) {
				ImageCache ic = ImageCache.getInstance();
				bmpSign = ic.getBitmap(mll.getMenu_button_image());
			}
			logSign.setImageBitmap(bmpSign);
			logSign.setVisibility(
				(bmpSign!=null) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		PvpUserManager pvpMan = PvpUserManager.getInstance();

		// 依頼に応じてリストへ自動遷移
		if( pvpMan.isReqAutoMoveToBattleList() ) {
			// The request flag is cleared before navigating, so coming back to this screen does
			// not redirect a second time; on that path no listeners or timer are set up.
			pvpMan.setReqAutoMoveToBattleList(false);
			onBattleButtonClick();
		} else {
			updateLimitDate();
			// mRecordView is set in onCreateView, which runs before onStart, so it is not null
			// here.
			mRecordView.refreshPvpInfo();
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);
			mSHandler.start(AUTO_UPDATE_INTERVAL, this);
			mIsAutoUpdate = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePvpInfo();
	}
	/**
	 * Returns true only when a new request was started; a request already in flight or no pending
	 * flag returns false.
	 */
	private boolean updatePvpInfo() {
		boolean isUpdate = false;
		if( !mIsActiveGetPvpInfo ) {
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			if( pvpMan.isReqGetPvpInfo() ) {
				pvpMan.setReqGetPvpInfo(false);
				mIsActiveGetPvpInfo = true;
				// Disables the main buttons and enables back and home while the request runs, so
				// the player can still leave the screen.
				setButtonEnable(false);
				RestManager restMan = RestManager.getInstance();	//!< 通信マネージャ
				Context context = getActivity().getApplicationContext();
				pvpMan.setRestPvpGetPvpInfo( context, restMan );
				restMan.start( new IRestManagerCallback() {
					@Override
					public void complete(int resultCode)
					{
						if( mRecordView == null ) {
							// The view is gone; onStart refreshes a new one from the data fetched.
							mIsActiveGetPvpInfo = false;
							return;
						}
						// Order matters: the record view refreshes first, then
						// setButtonEnable(true) also refreshes the buttons, the reward check is
						// posted, and the flag is cleared last so execFunc stays paused until all
						// of this is done.
						mRecordView.refreshPvpInfo();
						setButtonEnable(true);
						mMyHandler.sendEmptyMessage(CHECK_NEW_REWARD);
						setTutorial();
						mIsActiveGetPvpInfo = false;
					}
				});
				isUpdate = true;
			} else {
				// With nothing to fetch, the tutorial check runs at once instead of waiting for a
				// reply.
				setTutorial();
			}
		}
		return isUpdate;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaching listeners and stopping the timer keeps clicks and execFunc from acting on a
		// stopped screen; onStart sets them up again.
		mButtons.setOnClickListener(null);
		mButtons.setOnTouchListener(null);
		mSHandler.stop();
		mIsAutoUpdate = false;
	}

	@Override
	public void onClick( View v ) {
		MyLog.DebugLog( TAG, "v.getClass.getSimpleName[" + v.getClass().getSimpleName() + "]" );

		// Clicks are ignored while any RestManager request is loading; back and home have no case
		// here and fall through without action.
		boolean is_loading = RestManager.getInstance().isLoading();
		if( !is_loading ) {
			switch( v.getId()) {
			case R.id.button_log:	// 戦歴
				onLogButtonClick();
				break;
			case R.id.button_ranking:	// ランキング
				onRankingButtonClick();
				break;
			case R.id.button_busho:	// 兵舎
				onCatalogButtonClick();
				break;
			case R.id.button_shop:	// 商店
				onShopButtonClick();
				break;
			case R.id.button_lot:	// 抽選
				onLotButtonClick();
				break;
			case R.id.button_switch:	// 個人/統合戦切り替え
				onSwitchButtonClick();
				break;
			case R.id.button_battle:	// バトル
				onBattleButtonClick();
				break;
			case R.id.button_help:	// ヘルプ
				onHelpButtonClick();
				break;
			case R.id.button_reward:	// 報酬
				onRewardButtonClick();
				break;
			}
		}
	}
	private void onHelpButtonClick() {
		Bundle args = getArguments();
		PvpActivity act = (PvpActivity)getActivity();
		// Assumes the host is a PvpActivity; the cast throws ClassCastException under any other
		// activity.
		act.setDisableHome(true);

		// getArguments returns this fragment's own Bundle, so the flag below is also written into
		// this fragment's arguments.
		if( null == args ) {
			args = new Bundle();
		}
		args.putBoolean( "is_show_home_button", false );
		setScene(
			IGameSceneId.GAME_SCENE_ID_PVP_HELP,
			R.id.container_layer_over_status,
			MyFragmentManager.AnimationType.ALPHA,
			args,
			null );
	}
	private void onCatalogButtonClick() {
		Bundle bundle = new Bundle();
		bundle.putInt( "prev_view_id", 1 );
		setScene( IGameSceneId.GAME_SCENE_ID_CATALOG_MAIN, bundle );
	}
	private void onShopButtonClick() {
		setScene( IGameSceneId.GAME_SCENE_ID_SHOP_MENU );
	}
	private void onSwitchButtonClick() {
		PvpActivity act = (PvpActivity)getActivity();
		act.exitPvp();
	}
	private void onBattleButtonClick() {
		setScene( IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_PLAYER_LIST );
	}
	private void onLogButtonClick() {
		setScene( IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_RESULT_LIST );
	}
	private void onLotButtonClick() {
		Bundle args = new Bundle();
		args.putInt( "prio_focus_lot_layout_kind", 1 );
		setScene(
			IGameSceneId.GAME_SCENE_ID_PVP_LOT,
			args );
	}
	private void onRewardButtonClick() {
		PvpRewardDialogFragment df =
			PvpRewardDialogFragment.newInstance(
				this, 1, 1 );
		MyDialogCreator.showDialogFragment(
			getFragmentManager(), df, TAG );
	}
	private void onRankingButtonClick() {

		setRestGetPvpRanking();
	}
	/**
	 * Requests the ranking with the manager's error dialog suppressed. On result code 0 it goes on
	 * to load character resources; on any other code it shows a retry dialog whose click calls
	 * this method again and whose cancel does nothing.
	 */
	private void setRestGetPvpRanking() {
		PvpUserManager puMan = PvpUserManager.getInstance();
		RestManager restMan = RestManager.getInstance();
		Context context = getActivity().getApplicationContext();

		puMan.setRestPvpGetPvpRanking( context,
										restMan ).setIsShowErrorDialog(false);
		restMan.start(new IRestManagerCallback(){
			@Override
			public void complete( int result_code ) {
				if( 0==result_code ) {
					// キャラリソースをDL
					CharacterResourceDL();

				} else {
					// The loop body runs exactly once, since the condition is false.
					do {
						MyDialogCallbacks callbacks = new MyDialogCallbacks(){
							@Override
							public void onDialogClicked( String tag, Bundle args,
									int which, boolean is_checked ) {
								setRestGetPvpRanking();
							}

							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
						};
						RestManager.showRetryDialog(
							PvpPortalFragment.this, callbacks );
					} while( false );
				}
			}
		});
	}

	/**
	 * Sets ranking type 1 and gathers the character ids of every unit in the ranking data, then
	 * loads their resources before opening the ranking list. With no ranking data it opens the
	 * list at once, so each path ends in moveRankingDetail.
	 */
	private void CharacterResourceDL() {
		PvpUserManager puMan = PvpUserManager.getInstance();
		puMan.setRankingType( 1 );
		PvpRankingDetail prd = puMan.getRankingDetail();
		if( prd != null && prd.existsRanking_data()) {
			ArrayList<PvpRankingDetailRankingData> prdrd_array = prd.getRanking_data();
			if( prdrd_array != null && prdrd_array.size() > 0 ) {
				// キャラID配列（重複ありの可能性あり）
				ArrayList<Integer>chara_ids = new ArrayList<Integer>();

				for( PvpRankingDetailRankingData prdrd : prdrd_array ) {
					ArrayList<PvpUnit> puArray =
						PvpUtility.getPvpUnitArray( prdrd );
					for( PvpUnit pu : puArray ) {
						chara_ids.add( pu.getChara_id() );
					}
				}

				CharacterResourceManager crMan = CharacterResourceManager.getInstance();
				crMan.loadCharacterResource(
					getActivity(), chara_ids,
					new CharacterResourceManager.ICallback() {

						@Override
						public void complete() {
							moveRankingDetail();
						}
					});
			} else {
				moveRankingDetail();
			}
		} else {
			moveRankingDetail();
		}
	}

	private void moveRankingDetail() {
		Bundle args = new Bundle();
		args.putBoolean( "is_show_home_button", false );
		setScene( IGameSceneId.GAME_SCENE_ID_PVP_RANKING_DETAIL_LIST, args );
	}

	private void setButtonEnable( boolean enable ) {
		// With enable false, every button in BUTTON_ID_TBL except back and home is disabled and
		// those two are enabled; with true the reverse, followed by refreshButton to restore masks
		// and badges.
		for( int id : BUTTON_ID_TBL ) {
			if(		id == R.id.button_back
				||	id == R.id.button_home ) {
				// 戻るボタン/ホームボタンは他のボタンと逆の状態にする
				mButtons.setEnabled( !enable, id );
			} else {
				mButtons.setEnabled( enable, id );
			}
		}
		if( enable ) {
			refreshButton();
		}
	}



	/**
	 * Polls at most one reward per call; the next reward is shown when the reward dialog is
	 * clicked, because onDialogClicked posts CHECK_NEW_REWARD again. E.g. mCurRewardRank 3 and
	 * reward rank 5 plays the rank-up effect first, while reward rank 3 shows the dialog directly.
	 */
	private void checkNewReward() {
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		if( pvpMan.isGetNewPvpReward() ) {
			Queue<PvpRankReward> queue = pvpMan.getPvpRewardList();
			final PvpRankReward reward = queue.poll();
			if( reward != null ) {
				int rewardRank = reward.getRank();
				if( mCurRewardRank < rewardRank ) {
					// ランクアップ演出後に報酬を表示し、時間をおいてボタンを有効化する
					try {
						// Takes the current rank from PvpInfo rather than the reward's rank; if
						// PvpInfo is missing the exception is printed and the old rank kept.
						mCurRewardRank = pvpMan.getPvpInfo().getRank();
					} catch( Exception e ) {
						e.printStackTrace();
					}
					final Activity act = getActivity();
					if( act instanceof PvpActivity ) {
						PvpEffectManager.ICallback callback = new PvpEffectManager.ICallback(){
							@Override	public void cbEnd() {
								showRankupReward(reward.getReward());
								Message msg = new Message();
								msg.what	= BUTTONS_ENABLED;
								msg.arg1	= TRUE;
								// Buttons come back 1500 ms after the effect ends, through
								// MyHandler, which ignores the message if the fragment is gone.
								mMyHandler.sendMessageDelayed( msg, 1500 );
							}
							@Override	public void cbElapsed() {}
						};
						// Buttons are disabled before the effect starts, so no scene change can
						// begin during it.
						setButtonEnable(false);
						((PvpActivity)act).requestEffect(
							PvpEffectManager.EF_KIND_RANKUP,
							callback, null );
					}
				} else {
					showRankupReward(reward.getReward());
				}
			}
		}
	}
	/**
	 * Type 1 builds a character reward and type 2 an item reward. Any other type gives an empty
	 * message and empty params, and the message is also null when the master lookup finds nothing.
	 * The dialog tag must stay "dialog_reward" to match onDialogClicked.
	 */
	private void showRankupReward( MasterPvpReward reward ) {
		if( reward != null ) {
			FragmentManager manager = getFragmentManager();

			final RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();

			Bundle args = new Bundle();
			final MasterManager masMan = MasterManager.getInstance();

			String msg = null;
			final int reward_type = reward.getReward_type();
			switch( reward_type ) {
			case 1:	// キャラクター
				b.setRewardType( RewardDialogFragment.RewardType.GET_CHARACTER );
				MasterCharacter mc = masMan.getCharacter(reward.getReward_id());
				if( mc != null ) {
					msg = getString(
						R.string.dialog_get_new_achievement_chara_message,
						mc.getName() );
				}
				args.putInt( "character", reward.getReward_id() );
				args.putInt( "character_level", reward.getChara_level() );
				args.putInt( "character_skill_level", reward.getChara_skill_level() );
				break;
			case 2:	// アイテム
				b.setRewardType( RewardDialogFragment.RewardType.GET_ITEM );
				MasterItem mi = masMan.getItem(reward.getReward_id());
				if( mi != null ) {
					msg = getString(
						R.string.dialog_get_new_achievement_item_message,
						mi.getName(),
						reward.getReward_cnt() );
				}
				args.putInt( "item_id", reward.getReward_id() );
				break;
			}

			b.setMessage(msg);
			b.setParams(args);
			final RewardDialogFragment df = b.create();
			df.setCallbacks(this);
			df.show( manager, "dialog_reward" );
		}
	}
	@Override
	public void onDialogClicked(
		String tag, Bundle args, int which, boolean is_checked )
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// MyDialogCreator gets the first chance to handle the click; only unhandled clicks on the
		// reward dialog post the next reward check.
		if( !mdc.onDialogClicked( this, tag, args, which, is_checked ) ) {
			if( tag != null && tag.equals("dialog_reward") ) {
				mMyHandler.sendEmptyMessage(CHECK_NEW_REWARD);
			}
		}
	}

	@Override
	public void onDialogCancelled(
			String tag, Bundle args )
	{
	}



	@Override
	public void execFunc() {
		if( mIsAutoUpdate ) {
			if( !mIsActiveGetPvpInfo ) {
				// 時間チェック
				long curTime = Utility.getCurrentTime();
				boolean isRefresh = false;
				if( 0 < mNextDateTime ) {
					// 開始
					if( mNextDateTime < curTime ) {
						mNextDateTime = 0;
						isRefresh		= true;
					}
				} else
				if( 0 < mEndDateTime ) {
					// 終了
					if( mEndDateTime < curTime ) {
						mEndDateTime	= 0;
						isRefresh		= true;
					}
				}
				if( isRefresh ) {
					try {
						PvpUserManager pvpMan = PvpUserManager.getInstance();
						pvpMan.updateActivePvp();
						// The button refresh is routed through MyHandler, which runs on the looper
						// of the thread that built the fragment, while the other updates below run
						// on the caller's thread.
						mMyHandler.sendEmptyMessage(REFRESH_BUTTON);
						updateLimitDate();
						if( mRecordView != null ) {
							mRecordView.refreshPvpInfo();
						}
					} catch( Exception e ) {
						e.printStackTrace();
					}
				}
				// 画面更新
				refreshViews();
				updateBattleButtonNotice();
				updateLotButtonSign();
			}
		}
	}
	/**
	 * Dispatches CHECK_NEW_REWARD, BUTTONS_ENABLED and REFRESH_BUTTON to the fragment; messages
	 * that arrive after the fragment has been collected are dropped.
	 */
	private static class MyHandler extends Handler
	{
		WeakReference<PvpPortalFragment> mFragment;
		MyHandler(PvpPortalFragment f) {
			super();
			mFragment = new WeakReference<PvpPortalFragment>(f);
		}
		@Override
		public void handleMessage(Message msg) {
			PvpPortalFragment	fragment	= mFragment.get();
			if( null != fragment ) {
				switch( msg.what ) {
					case CHECK_NEW_REWARD:
						fragment.checkNewReward();
						break;
					case BUTTONS_ENABLED:
						fragment.setButtonEnable( FALSE != msg.arg1 );
						break;
					case REFRESH_BUTTON:
						fragment.refreshButton();
						break;
				}

			}
		}
	};



	@Override
	public void preTutorial() {
		try {
			View v = getView().findViewById(R.id.tutorial_click_mask);
			v.setClickable(true);
			v.setEnabled(true);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	@Override
	public void afterTutorial() {
		try {
			View v = getView().findViewById(R.id.tutorial_click_mask);
			v.setClickable(false);
			v.setEnabled(false);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the PvP first-time tutorial only when it is the pending individual tutorial and no
	 * "tutorial_dialog" fragment is already shown, so repeated calls do not stack dialogs.
	 */
	private void setTutorial() {

		TutorialManager tutoman = TutorialManager.getInstance();
		int indiv_tuto_id = tutoman.getIndividualTutorialId();
		if( indiv_tuto_id > 0 ) {
			FragmentManager fm = getFragmentManager();
			boolean is_indiv_tuto = (fm.findFragmentByTag(
				"tutorial_dialog" ) != null);
			if( !is_indiv_tuto
				&&	TutorialIds.TUTO_1200_PVP_FIRST == indiv_tuto_id )
			{
				showIndivTutorial(IGameSceneId.GAME_SCENE_ID_PVP_PORTAL);
			}
		}
	}



	//=============================================================================================
	//
	// デバッグコーナ
	//
	//---------------------------------------------------------------------------------------------
	private static int sDbgCnt = 0;
	private final void dbgRestLoop()
	{
	}
	private void dbgRequestEffect( int kind, int arg0 ) {
	}
	/**
	 * Stops all sound, then maps a button id to an effect kind and argument. The reward button
	 * cycles its argument 0, 1, 2 through sDbgCnt. Returns whether the id matched any case.
	 */
	private final boolean dbgRequestEffectSelect( int view_id ) {
		boolean isDbgEffectSelect = false;
		SoundManager.getInstance().stop();
		switch( view_id ) {
		case R.id.button_log:
			dbgRequestEffect( 0, 0 );
			isDbgEffectSelect = true;
			break;
		case R.id.button_busho:
			dbgRequestEffect( 2, 0 );
			isDbgEffectSelect = true;
			break;
		case R.id.button_shop:
			dbgRequestEffect( 2, 1 );
			isDbgEffectSelect = true;
			break;
		case R.id.button_lot:
			dbgRequestEffect( 4, 0 );
			isDbgEffectSelect = true;
			break;
		case R.id.button_battle:
			dbgRequestEffect( 3, 0 );
			isDbgEffectSelect = true;
			break;
		case R.id.button_reward:
			dbgRequestEffect(
				1,
				sDbgCnt%3==0 ? 0 : sDbgCnt%3==1 ? 1 : 2 );
			++sDbgCnt;
			isDbgEffectSelect = true;
			break;
		}
		return isDbgEffectSelect;
	}
}

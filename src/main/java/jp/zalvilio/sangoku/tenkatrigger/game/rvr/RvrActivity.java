/*
 * Runs the region-versus-region war map screen: an OpenGL map driven by RvrMapManager, two status
 * views, and fragments opened through setScene on top of the map. onCreate builds the views, the
 * map and the event task queue; the first onStart fetches RVR info over REST, may register an
 * entry and fetch again, and then calls startSetup, which wires the buttons and either plays an
 * entry video or turns on auto update. On each mSHandler tick, execFunc checks whether the next
 * term time has passed and, if so, requests a regular-processing pass. onMapUpdate starts that
 * pass by running the EventTaskManager queue, and onCompleteEventTask unlocks map input again.
 * Back stack changes pause or resume the map and auto update, and the tutorial callbacks at the
 * end place dialogs and navigation marks over the map.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskGetUserInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskReLogin;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLSubGameActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map.RvrMapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.event.EventTaskRvrGetRvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.event.EventTaskRvrProfile;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrStatus;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrTermStatus;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopFragment;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 天下分け目の戦い 画面
 *
 */
public class RvrActivity extends GLSubGameActivity
	implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, MyDialogCallbacks,
	 EventTaskManager.Callback, PvpEffectManager.ICallback, MyFragment.Callback,
	 RvrMapManager.Callback, GLButton.Callback, SchedulingHandler.ICallback,
	 TutorialManager.Callbacks
{
	static final int LAYOUT_ID = R.layout.activity_rvr;

	/**
	 * Interval passed to mSHandler.start in onStart; execFunc is called at this cadence until
	 * onStop stops the handler.
	 */
	private static final int AUTO_UPDATE_INTERVAL = 1000;


	private static final String TAG = RvrActivity.class.getSimpleName();

	private static final boolean IS_LOG = false;


	/**
	 * The three flags below form the regular-processing cycle. A request (isReq) is consumed by
	 * onMapUpdate, which sets isExec to true and isSuccess to false. onCompleteEventTask sets
	 * isExec back to false and isSuccess to true. resetRegularProcessing drops the request and
	 * marks success without running a pass.
	 */
	private boolean isExecRegularProcessing;
	private boolean isReqExecRegularProcessing;
	private boolean isSuccessExecRegularProcessing;

	/**
	 * finishActivity returns this result code with FORCE_FINISH set to true in the launching
	 * Intent, so the caller can tell a forced close from a normal finish.
	 */
	public static final int RESULT_CODE_FORCE_FINISH = -1999;
	public static final String FORCE_FINISH = "rvr_activity_force_finish";

	/**
	 * Tag of the out-of-period dialog created in setRestRvrEntry; onDialogClicked matches it and
	 * calls exitRvr.
	 */
	private static final String DIALOG_TAG_OUT_OF_PERIOD = "dialog_tag_out_of_period";

	/**
	 * Left-edge width of the status area, in the 640-unit layout width, inside which a touch opens
	 * a flag dialog; onTouch scales it to the view's real pixel width.
	 */
	private static final int FLAG_RECOVORY_TOUCH_RANGE_L = 220;


	/**
	 * リソース読み込み対象
	 */
	private static final SoundManager.Se[] SE_LOAD_TBL = {
		SoundManager.Se.RVR_WAR_DECISION_REGION,
		SoundManager.Se.RVR_WAR_ATTACK,
		SoundManager.Se.RVR_WAR_DEFENSE,
		SoundManager.Se.RVR_WAR_WIN,
		SoundManager.Se.RVR_WAR_LOSE,
	};

	/**
	 * Written by setAutoUpdate from lifecycle and back stack code and read by execFunc. volatile
	 * makes the latest write visible on whichever thread the scheduler calls execFunc.
	 */
	private volatile boolean mIsAutoUpdate;

	private RvrStatus mStatus;

	private RvrTermStatus mTermStatus;

	private RelativeLayout mTermStatusLayout;

	/**
	 * Guards setHomeOnBackStackChangedListener so this activity is registered with the
	 * FragmentManager at most once.
	 */
	private boolean mIsAttachedBackStackListener = false;

	/**
	 * Starts at -1, which no real back stack count (0 or more) can equal, so the first
	 * onBackStackChanged call always runs one of its branches.
	 */
	private int oldStackCnt = -1;

	private MyHandler mMyHandler;
	/**
	 * True while startup REST calls or the balance dialog are in progress. It makes
	 * isHomeEventActive return true, which stops execFunc from requesting updates and makes
	 * onResume skip onBackStackChanged.
	 */
	private boolean mIsActiveNotice;

	private View mTouchCancelView;

	private PvpEffectManager.ICallback mICallback;

	private final SchedulingHandler mSHandler = new SchedulingHandler();


	/**
	 * Stays null when initMap finds no gl_map container, and is released and nulled in onDestroy;
	 * every use checks it for null first.
	 */
	protected RvrMapManager mRvrMapMan;

	/**
	 * Called from MyHandler for TUTO_EFFECT_MAP_ENABLED. It re-enables map clicks and the in-map
	 * buttons, and drops any city that is already selected.
	 */
	void setMapEnabled()
	{
		setEnableMap( true, "setMapEnabled" );
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setButtonInSide( true );
			//すでに選択状態のセルがある場合キャンセル
			mRvrMapMan.cancelCitySelect();
		}
	}

	/**
	 * Set only when onPause itself paused the map, so onStart and onResume unpause only that map.
	 */
	private boolean mIsOnPausedMap;

	/**
	 * Built in initMap from the map manager's listeners; onTouchEvent feeds them after mRvrMapMan
	 * has seen the event.
	 */
	private GestureDetector mMapGesture;
	private ScaleGestureDetector mMapScaleGesture;

	/**
	 * 拠点選択ロック状態
	 *
	 * 画面遷移要求の際にロックし、多重呼び出しを防ぐ
	 *
	 */
	private boolean mIsOnCitySelectLock;

	/**
	 * View を setClickable()で切り替え
	 * @param clickable
	 */
	void setClickable( boolean clickable )
	{
		// When clickable is true, the view takes taps with this activity as its listener; when
		// false, the listener is removed. dispatchKeyEvent treats a clickable view as a running
		// touch cancel and does not handle keys while it lasts.
		View v = mTouchCancelView;
		
		if ( v != null ) {
			v.setOnClickListener( !clickable ? null : this );
			v.setClickable( clickable );
		}
	}

	/**
	 * button をsetEnabled()で切り替え
	 * @param enable
	 */
	private void setButtonEnable( boolean enable )
	{
		// Toggles only the common back and home buttons. startSetup disables them when no fragment
		// is stacked, and the BUTTON_CLICK_ENABLE message turns them back on.
		mButtons.setEnabled( enable, R.id.button_back );
		mButtons.setEnabled( enable, R.id.button_home );
	}

	/**
	 * Enables the buttons through a message on mMyHandler instead of directly. Nothing happens
	 * after onDestroy, because the handler field is null by then.
	 */
	public void setButtonEnableMessage()
	{
		if ( mMyHandler != null ) {
			mMyHandler.sendEmptyMessage( MyHandler.BUTTON_CLICK_ENABLE );
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		// If the base class has already begun finishing the activity, all screen setup, sound
		// loading and map creation is skipped.
		if ( !isFinishing() ) {
			// BGM 再生
			GameSoundUtility.playRvrBgm( getApplicationContext() );

			// SE 読み込み
			loadSe( SE_LOAD_TBL );

			// The content view must be set before the findViewById calls below and before initMap
			// looks up gl_map.
			setContentView( LAYOUT_ID );

			mMyHandler = new MyHandler( this );

			// 共通ヘッダーセット
			setupCmnButton();

			// The status area is sized in 640x128 layout units and sends its touches to onTouch
			// for the flag-restore hit test. Adding it to mButtons brings it under the listener
			// wiring in startSetup.
			mStatus = (RvrStatus) findViewById( R.id.status_area );
			setLayoutParams( mStatus, 640, 128 );
			mStatus.setOnTouchListener( this );
			mButtons.add( mStatus );

			mTermStatus = (RvrTermStatus) findViewById( R.id.term_status_area );
			// Added to mButtons so startSetup gives it this activity as click listener; onClick
			// opens the schedule browser for term_status_area.
			mButtons.add( mTermStatus );
			setLayoutParams( mTermStatus, 640, 88, 0, 88, 0, 0, null );
			mTermStatusLayout = (RelativeLayout) findViewById( R.id.from_top );

			// The map must exist before the event tasks run, because EventTaskBgChange and
			// onCompleteEventTask work on mRvrMapMan.
			initMap( savedInstanceState );

			//イベント初期化
			setupRvrHomeEventTask();

			RvrUserManager ruMan = RvrUserManager.getInstance();
			ruMan.restorationActionTeamCharaUids();

			// Makes the next onStart fetch RVR info over REST instead of calling startSetup
			// directly.
			mIsFirstGetRvrInfo = true;

			TutorialManager tm = TutorialManager.getInstance();
			tm.setContext( getApplicationContext() );
		}
	}

	/**
	 * Registers the tasks that each regular-processing pass runs through execEvents, in this
	 * order: relogin, RVR info, map background, profile, phase-change result log, phase-change
	 * notices, user info and tutorial check.
	 */
	public void setupRvrHomeEventTask()
	{
		EventTaskManager eventMan = EventTaskManager.getInstance();
		eventMan.initialize( this, 1 );
		eventMan.addEvent( new EventTaskReLogin() );
		eventMan.addEvent( new EventTaskRvrGetRvrInfo() );
		eventMan.addEvent( new EventTaskBgChange() );
		eventMan.addEvent( new EventTaskRvrProfile() );
		eventMan.addEvent( new EventTaskPhaseChangeResult() );
		eventMan.addEvent( new EventTaskPhaseChange() );
		eventMan.addEvent( new EventTaskGetUserInfo() );
		eventMan.addEvent( new EventTaskTutorialCheck() );
	}

	private boolean mIsFirstGetRvrInfo;
	private boolean mIsCompleteFirstSetup;
	@Override
	public void onStart()
	{
		super.onStart();

		// The first start marks a notice as active, so execFunc cannot request a pass during the
		// REST chain, and then starts fetching. Later starts after onStop call startSetup again
		// only once the first setup has finished; while the first REST chain is still running they
		// do neither.
		if ( mIsFirstGetRvrInfo ) {
			mIsFirstGetRvrInfo = false;
			setActiveNotice( true );
			setRestGetRvrInfo();
		} else if ( mIsCompleteFirstSetup ) {
			startSetup();
		}

		UserManager userMan = UserManager.getInstance();
		userMan.setBillingBuyFrom( 200 );

		try {
			// Restarts the periodic execFunc ticks on every start; onStop stops them, so no
			// updates are requested while the screen is stopped.
			mSHandler.start( AUTO_UPDATE_INTERVAL, this );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		// Unpauses only a map that onPause paused, and clears the mark so onResume does not
		// unpause it a second time.
		if ( mIsOnPausedMap ) {
			mIsOnPausedMap = false;
			unpauseMap();
		}
	}

	/**
	 * Set after a successful entry registration; startSetup consumes it once to play the entry
	 * video for the user's influence.
	 */
	private boolean mIsShowEntry;

	/**
	 * Fetches RVR info with the operation's own error dialog turned off. A non-zero resultCode
	 * shows a retry dialog whose click calls this method again; cancelling that dialog does
	 * nothing.
	 */
	private void setRestGetRvrInfo()
	{
		RestManager restMan = RestManager.getInstance();
		RvrUserManager ruMan = RvrUserManager.getInstance();
		ruMan.setRestRvrGetRvrInfo( getApplicationContext(), restMan ).setIsShowErrorDialog( false );
		restMan.start( new IRestManagerCallback() {
			@Override
			public void complete( int resultCode ) {
				if ( resultCode == 0 ) {
					setAfterRestGetRvrInfo();
				} else {
					RestManager.showRetryDialog( RvrActivity.this,
						new MyDialogCallbacks() {
							@Override
							public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked )
							{
								setRestGetRvrInfo();
							}
							@Override
							public void onDialogCancelled( String tag, Bundle args ) {}
						} );
				}
			}
		} );
	}

	private void setAfterRestGetRvrInfo()
	{
		RvrUserManager ruMan = RvrUserManager.getInstance();
		RvrInfo info = ruMan.getRvrInfo();
		// Calls startSetup when the info is missing, the user already has an entry, or no RVR is
		// being held. Only when isNoRvrEntry is true and isRvrNotHeld is false does it register an
		// entry first.
		if ( info == null || !info.isNoRvrEntry() || info.isRvrNotHeld() ) {
			startSetup();
		} else {
			setRestRvrEntry();
		}
	}

	private void setRestRvrEntry()
	{
		RestManager restMan = RestManager.getInstance();
		RvrUserManager ruMan = RvrUserManager.getInstance();
		ruMan.setRestRvrEntry( getApplicationContext(), restMan );
		restMan.start( new IRestManagerCallback() {
			@Override
			public void complete( int resultCode ) {
				if ( resultCode == 0 ) {
					// The API code decides what follows: codes 0 and 1 both count as a successful
					// entry, 13 shows the out-of-period dialog, and any other code goes to the
					// standard error dialog.
					int code = restMan.getResultApiCode();
					switch ( code ) {
					case 0:
					case 1:
						// After the entry is registered, user info is fetched and then RVR info
						// again, which leads back to setAfterRestGetRvrInfo. The refreshed info
						// then decides once more between startSetup and another entry call.
						mIsShowEntry = true;
						setRestRvrEntryAfterGetUserInfo();
						return;
					case 13:
						// 参戦可能期間外
						MyDialogCreator mdc = MyDialogCreator.getInstance();
						mdc.createDecorationDialog( RvrActivity.this, DIALOG_TAG_OUT_OF_PERIOD,
							R.string.dialog_rvr_notice_play_ng_rvr_reward_grand_period_title,
							R.string.dialog_rvr_notice_play_ng_rvr_reward_grand_period_message,
							false );
						return;
					default:
						restMan.showErrorDialog( code );
						return;
					}
				} else {
					RestManager.showRetryDialog( RvrActivity.this,
						new MyDialogCallbacks() {
							@Override
							public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked )
							{
								setRestRvrEntry();
							}
							@Override
							public void onDialogCancelled( String tag, Bundle args ) {}
						} );
				}
			}
		} );
	}

	/**
	 * Same retry pattern as setRestGetRvrInfo; a success continues the chain by fetching RVR info
	 * again.
	 */
	private void setRestRvrEntryAfterGetUserInfo()
	{
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		userMan.setRestGetUserInfo( getApplicationContext(), restMan );
		restMan.start( new IRestManagerCallback() {
			@Override
			public void complete( int resultCode ) {
				if ( resultCode == 0 ) {
					setRestGetRvrInfo();
				} else {
					RestManager.showRetryDialog( RvrActivity.this,
						new MyDialogCallbacks() {
							@Override
							public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked )
							{
								setRestRvrEntryAfterGetUserInfo();
							}
							@Override
							public void onDialogCancelled( String tag, Bundle args ) {}
						} );
				}
			}
		} );
	}

	private void startSetup()
	{
		// Exceptions in the button wiring and the updater start are only printed, so listener
		// registration and the steps after it still run.
		try {
			mButtons.setOnClickListener( this );
			mButtons.setOnTouchListener( this );
			FragmentManager fm = getSupportFragmentManager();
			int stackCnt = fm.getBackStackEntryCount();
			// With no fragment stacked, the back and home buttons start disabled; MyHandler's
			// BUTTON_CLICK_ENABLE message enables them.
			if ( stackCnt == 0 ) {
				setButtonEnable( false );
			}

			// The status view updates the term status view until onStop calls endUpdater.
			mStatus.startUpdater( mTermStatus );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		setHomeOnBackStackChangedListener();

		RvrUserManager ruMan = RvrUserManager.getInstance();
		ruMan.updateRvrTerritory();
		// Entry path: the video scene opens with back and home hidden. mIsDelayShowStatus defers
		// showing the status layout until the back stack empties again in onBackStackChanged,
		// which also turns on auto update.
		if ( mIsShowEntry ) {
			mIsShowEntry = false;

			// 勢力ごとの参戦動画を表示
			mIsDelayShowStatus = true;
			RvrInfo info = RvrUserManager.getInstance().getRvrInfo();
			int influence = info.getR_influence();
			int videoKind;
			// Influences 1, 2 and 3 map to video kinds 1, 2 and 3. Any other value gives -1, and
			// no video scene is opened.
			switch ( influence ) {
			case 1:
				videoKind = 1;
				break;
			case 2:
				videoKind = 2;
				break;
			case 3:
				videoKind = 3;
				break;
			default:
				videoKind = -1;
				break;
			}

			if ( videoKind != -1 ) {
				Bundle args = new Bundle();
				args.putInt( "rvr_video_kind_id", videoKind );
				args.putBoolean( "is_show_back_button", false );
				args.putBoolean( "is_show_home_button", false );
				setScene( IGameSceneId.GAME_SCENE_ID_RVR_VIDEO_PLAY, args );
			}
		} else if ( !mIsCompleteFirstSetup ) {
			setAutoUpdate( true );
			setReqAutoRegularProcessing();
			setVisibleStatusLayout( true );
			setVisibleTermStatus( true );
		}

		// Ends the startup notice so execFunc may request updates from now on, and marks the first
		// setup as done for later onStart calls.
		setActiveNotice( false );
		mIsCompleteFirstSetup = true;
	}

	/**
	 * Fetches the ranking for the user's influence, using the last-ranking request when the RVR
	 * has ended. On success it opens the ranking top scene with home hidden; if there is no RVR
	 * info, it does nothing.
	 */
	private void setRestGetRvrRanking()
	{
		RvrUserManager ruMan = RvrUserManager.getInstance();
		RvrInfo info = ruMan.getRvrInfo();
		if ( info != null ) {
			RestManager restMan = RestManager.getInstance();
			Context context = getApplicationContext();
			int influence = info.getR_influence();
			if ( info.isRvrEnded() ) {
				ruMan.setRestRvrGetRvrRankingLast( context, restMan, influence ).setIsShowErrorDialog( false );
			} else {
				ruMan.setRestRvrGetRvrRanking( context, restMan, influence ).setIsShowErrorDialog( false );
			}
			restMan.start( new IRestManagerCallback() {
				@Override
				public void complete( int resultCode ) {
					if ( resultCode == 0 ) {
						Bundle bundle = new Bundle();
						bundle.putBoolean( "is_show_home_button", false );
						setScene( IGameSceneId.GAME_SCENE_ID_RVR_RANKING_TOP, bundle );
					} else {
						RestManager.showRetryDialog( RvrActivity.this,
							new MyDialogCallbacks() {
								@Override
								public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked )
								{
									setRestGetRvrRanking();
								}
								@Override
								public void onDialogCancelled( String tag, Bundle args ) {}
							} );
					}
				}
			} );
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// When no event task or notice is running, the back stack is checked again. Because of the
		// oldStackCnt comparison, this acts only if the count changed since the last check.
		boolean isActive = isHomeEventActive();
		if ( !isActive ) {
			onBackStackChanged();
		}

		if ( mRvrMapMan != null ) {
			mRvrMapMan.resume();
		}

		if ( mIsOnPausedMap ) {
			mIsOnPausedMap = false;
			unpauseMap();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// mIsOnPausedMap records that this pause paused the map, so onStart or onResume only
		// unpauses a map that onPause paused.
		if ( !isPausedMap() ) {
			mIsOnPausedMap = true;
			pauseMap();
		}

		// isPermissionOtherProcess returns true, so the regular-processing flags are reset
		// whenever no event, notice or tutorial is active. Resetting marks success, which lets
		// onBackStackChanged enable the map again after an interrupted pass.
		if ( isPermissionOtherProcess() && !isHomeEventActive() && !TutorialManager.getInstance().isActive() ) {
			//定期処理を終了にする
			resetRegularProcessing();
		}
	}

	/**
	 * 現在イベントタスクが動作中かどうか
	 * @return
	 */
	private boolean isHomeEventActive()
	{
		// True while the event task queue is running or a startup or balance notice is up; used to
		// block execFunc and to skip onResume's back stack check.
		boolean isActive = ( EventTaskManager.getInstance().isActive() || mIsActiveNotice );
		return isActive;
	}

	@Override
	public void onStop()
	{
		super.onStop();

		try {
			// Stops the periodic ticks and the status updater before detaching the back stack
			// listener; exceptions are only printed so the detach still runs.
			mSHandler.stop();
			mStatus.endUpdater();
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		// The listener is detached only when the back stack is empty; otherwise it stays attached
		// across the stop.
		removeHomeOnBackStackChangedListener();
	}

	/**
	 * ステータス表示をリフレッシュ
	 */
	@Override
	public void refleshStatus()
	{
	}


	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick( View v )
	{
		// The do/while(false) block allows early exits: header clicks are ignored while a city
		// selection is locked or a tutorial is active.
		do {
			if ( !isPermissionOtherProcess() ) {
				break;
			}

			if ( !isMoveToPermission() ) {
				break;
			}

			TutorialManager tm = TutorialManager.getInstance();
			if ( tm.isActive() ) {
				break;
			}

			int id = v.getId();
			switch ( id ) {
			case R.id.button_back:
				onBackButtonClick();
				break;
			case R.id.button_home:
				onHomeButtonClick();
				break;
			case R.id.term_status_area:
				onRvrCalender();
				break;
			}

		} while ( false );
	}

	private void onBackButtonClick()
	{
		// A registered fragment gets the back press first, and true means it handled it. Otherwise
		// one fragment is popped, or with an empty stack the map is made clickable again.
		if ( mKeyEventCallback != null ) {
			boolean is_exit = mKeyEventCallback.onBackClicked();
			if ( is_exit ) {
				return;
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		int stackCnt = fm.getBackStackEntryCount();
		if ( stackCnt > 0 ) {
			fm.popBackStack();
		} else {
			setEnableMap( true, "onBackButtonClick" );
		}
	}

	/**
	 * Home ボタンが押された場合
	 *
	 * Fragment 側で処理された場合はその終了後にホームへ戻る
	 */
	protected void onHomeButtonClick()
	{
		// If the fragment handles home, it calls eventEnd when it is done, and only then is the
		// stack popped to home. Otherwise the pop happens at once.
		if ( mKeyEventCallback != null ) {
			boolean is_exit = mKeyEventCallback.onHomeClicked( new MyFragment.KeyEventEndCallback() {
				@Override
				public void eventEnd()
				{
					subOnHomeButtonClick();
				}
			} );
			if ( is_exit ) {
				return;
			}
		}

		subOnHomeButtonClick();
	}

	private final void subOnHomeButtonClick()
	{
		popBackStackHome();
		setEnableMap( true, "subOnHomeButtonClick" );
	}

	private void onRvrCalender()
	{
		// Opens the schedule page only when no fragment is stacked, as a browser fragment above
		// the status layer with its URL from UrlUtility.
		FragmentManager fm = getSupportFragmentManager();
		int stackCnt = fm.getBackStackEntryCount();
		if ( stackCnt <= 0 ) {
			Bundle args = new Bundle();
			args.putString( "browser_show_url", UrlUtility.getUrl( 80001 ) );
			setScene( IGameSceneId.GAME_SCENE_ID_BROWSER, R.id.container_layer_over_status, MyFragmentManager.AnimationType.BROWSER, args, "" );
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		// Handles only ACTION_DOWN on status_area here; every other view and action goes to the
		// base class. For the status area it returns false, so the event is not consumed.
		boolean handled;

		do {
			if ( v == null ) {
				handled = super.onTouch( v, event );
				break;
			}

			int action = event.getAction();
			switch ( action ) {
			case MotionEvent.ACTION_DOWN:
			{
				switch ( v.getId() ) {
				case R.id.status_area:
				{
					// The fixed 220-unit edge is scaled to the view's width in integer arithmetic.
					// For example, a 1080 px wide view gives 1080 * 220 / 640 = 371, so a touch
					// with x below 371 opens a flag dialog.
					float range = v.getWidth() * FLAG_RECOVORY_TOUCH_RANGE_L / 640;
					if ( event.getX() < range ) {
						MyDialogCreator mdc = MyDialogCreator.getInstance();
						RvrUserManager rvrMan = RvrUserManager.getInstance();
						// Dialog choice: flags at or over the maximum give the already-max dialog.
						// With flag boxes (item count for id 104 above 0) and RVR info present, an
						// action term gives the shortage dialog with max and current flags, and
						// any other term gives the term-over dialog; missing info shows nothing.
						// With no flag boxes, the restore dialog is shown.
						if ( rvrMan.isRvrFlagMaxOver() ) {
							mdc.showDialog( this, GameConsts.DIALOG_SHOP_FLAG_ALREADY_MAX_ID, null );
						} else {
							UserManager userMan = UserManager.getInstance();
							int flagBoxCnt = userMan.getUserProperty().getItemCount( 104 );
							if ( flagBoxCnt > 0 ) {
								RvrInfo rvrInfo = rvrMan.getRvrInfo();
								if ( rvrInfo != null ) {
									if ( rvrInfo.isTermAction() ) {
										Resources res = getResources();
										int flagCnt = RvrUserManager.getRvrFlag();
										int flagMax = RvrUserManager.getInstance().getCurrentRvrFlagMax();
										String title = res.getString( R.string.dialog_shop_flag_restore_title );
										mdc.createShortageFlagDialog(
											this,
											title,
											res.getString(
												R.string.dialog_shop_flag_restore_ticket_or_flagbox_message,
												Integer.valueOf( flagMax ),
												Integer.valueOf( flagCnt )
											)
										);
									} else {
										mdc.createDecorationDialog( this,
											"shop_rvr_flag_restore_termover",
											R.string.dialog_shop_flag_restore_termover_title,
											R.string.dialog_shop_flag_restore_termover_message,
											false );
									}
								}
							} else {
								mdc.showDialog( this, GameConsts.DIALOG_SHOP_FLAG_RESTORE_ID, null );
							}
						}
					}
					handled = false;
				}
					break;
				default:
					handled = super.onTouch( v, event );
					break;
				}
			}
				break;
			default:
				handled = super.onTouch( v, event );
				break;
			}
		} while ( false );

		return handled;
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
	 */
	@Override
	public void onBackStackChanged()
	{
		// Acts only when the stack count changed. Going above zero pauses the map, stops auto
		// update and hides the term status. Going back to zero clears the background, resumes the
		// map, restores auto update and the status views, and hides the common buttons and mask.
		FragmentManager fm = getSupportFragmentManager();
		int stackCnt = fm.getBackStackEntryCount();
		if ( oldStackCnt != stackCnt ) {
			oldStackCnt = stackCnt;

			Context context = getApplicationContext();

			if ( stackCnt > 0 ) {
				// Fragment が最前面に表示される場合
				pauseMap();
				setAutoUpdate( false );
				setVisibleTermStatus( false );
			} else {
				LayoutUtil.setLayoutBg( findViewById( R.id.container_layer_under_status ), null );
				resumeMap( context );
				setAutoUpdate( true );
				if ( mIsDelayShowStatus ) {
					mIsDelayShowStatus = false;
					setVisibleStatusLayout( true );
				}
				setVisibleTermStatus( true );
				
				setCmnButtonAndMask( false, false, false );
				// Map input comes back only when the last regular-processing pass has completed.
				// Then a new pass is requested, so each return to the map, for example closing a
				// city fragment (count 1 to 0), refreshes data on the next onMapUpdate.
				if ( isSuccessExecRegularProcessing() ) {
					setEnableMap( true, "onBackStackChanged" );
					setButtonInSideQuick( true );
				}

				setRequestRegularProcessing( true );
			}
		}
	}

	private boolean mIsDelayShowStatus;
	/**
	 * The visibility change is posted 500 ms later on a Handler tied to the calling thread's
	 * looper. Calls made close together are applied in the order they were posted.
	 */
	private void setVisibleStatusLayout( boolean is_visible )
	{
		RelativeLayout v = mTermStatusLayout;
		if ( v != null ) {
			Handler h = new Handler();
			h.postDelayed( new Runnable() {
				@Override
				public void run()
				{
					v.setVisibility( is_visible ? View.VISIBLE : View.GONE );
				}}, 500 );
		}
	}

	/**
	 * Unlike the status layout, the term status view changes at once.
	 */
	private void setVisibleTermStatus( boolean is_visible )
	{
		View v = mTermStatus;
		if ( v != null ) {
			v.setVisibility( is_visible ? View.VISIBLE : View.GONE );
		}
	}


	/* (非 Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// A fragment registered in mIFragmentOnTouchEvent receives every event, and false is
		// returned. Otherwise a clickable, unpaused map gets the event. A completed touch-up (a
		// city selected or deselected) or a recognized gesture returns true, and the scale
		// detector's result is not used.
		boolean bResult = super.onTouchEvent( event );

		if ( mIFragmentOnTouchEvent != null ) {
			mIFragmentOnTouchEvent.onTouchEvent( event );
			bResult = false;
		} else {
			do {
				if ( mRvrMapMan == null || !mRvrMapMan.isClickable() ) {
					break;
				}

				if ( mRvrMapMan.isPaused() ) {
					break;
				}

				mRvrMapMan.onTouchEvent( event );

				boolean result = mRvrMapMan.resultTouchUp();
				if ( result ) {
					// maybe city select / cancel selected city
					bResult = true;
					break;
				}

				if ( mMapGesture.onTouchEvent( event ) ) {
					bResult = true;
					break;
				}

				mMapScaleGesture.onTouchEvent( event );

			} while ( false );
		}

		return bResult;
	}

	private boolean isPermissionOtherProcess()
	{
		// Returns true as written, so none of the guards that call it stop early.
		boolean is_other_permission = true;

		return is_other_permission;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Unloads the same sound table that onCreate loaded.
		unloadSe( SE_LOAD_TBL );

		mStatus = null;
		mTermStatus = null;
		mTermStatusLayout = null;
		mButtons.clear();

		// After this, setButtonEnableMessage and cbEnd stop posting messages, since both check the
		// handler for null.
		mMyHandler = null;
		mTouchCancelView = null;

		mICallback = null;

		// Releases the map manager's resources before the reference is dropped; all later map
		// helpers become no-ops.
		if ( mRvrMapMan != null ) {
			mRvrMapMan.release();
			mRvrMapMan = null;
		}

		mMapGesture = null;
		mMapScaleGesture = null;

		mKeyEventCallback = null;
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogClicked(java.lang.String, android.os.Bundle, int, boolean)
	 */
	@Override
	public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked ) {
		// MyDialogCreator gets the first chance to handle its own dialogs. The out-of-period tag
		// closes the screen. The click is then passed to every stacked fragment that implements
		// MyDialogCallbacks, but only if the back stack is not empty.
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		if ( mdc.onDialogClicked( this, tag, args, which, isChecked ) ) {
			return;
		}

		if ( tag.equals( DIALOG_TAG_OUT_OF_PERIOD ) ) {
			// 期間外の場合は天下分け目の戦い画面を終了
			exitRvr();
		}

		FragmentManager fm = getSupportFragmentManager();
		if ( fm != null ) {
			int cnt = fm.getBackStackEntryCount();
			if ( cnt > 0 ) {
				List<Fragment> flist = fm.getFragments();
				for ( Fragment f : flist ) {
					if ( f instanceof MyDialogCallbacks ) {
						((MyDialogCallbacks) f).onDialogClicked( tag, args, which, isChecked );
					}
				}
			}
		}
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogCancelled(java.lang.String, android.os.Bundle)
	 */
	@Override
	public void onDialogCancelled( String tag, Bundle args ) {
		// Cancellations go only to stacked fragments that implement MyDialogCallbacks; the
		// activity takes no action of its own here.
		FragmentManager fm = getSupportFragmentManager();
		if ( fm != null ) {
			int cnt = fm.getBackStackEntryCount();
			if ( cnt > 0 ) {
				List<Fragment> flist = fm.getFragments();
				for ( Fragment f : flist ) {
					if ( f instanceof MyDialogCallbacks ) {
						((MyDialogCallbacks) f).onDialogCancelled( tag, args );
					}
				}
			}
		}
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager.ICallback#cbElapsed()
	 */
	@Override
	public void cbElapsed()
	{
		// Forwards the effect manager's elapsed notice to the registered callback, if any.
		if ( mICallback != null ) {
			mICallback.cbElapsed();
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager.ICallback#cbEnd()
	 */
	@Override
	public void cbEnd()
	{
		// Posts ENABLE_CLICK after DELAY_TIME_MS (500 ms), then notifies the callback and drops
		// it, so each end is passed on at most once.
		if ( mMyHandler != null ) {
			mMyHandler.sendEmptyMessageDelayed( MyHandler.ENABLE_CLICK, MyHandler.DELAY_TIME_MS );
		}

		if ( mICallback != null ) {
			mICallback.cbEnd();
		}

		// 終了が通知されたのでNULL 設定
		mICallback = null;
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		// The first block swallows every key (returns true) while the RVR profile catalog is shown
		// with its back button hidden. While the touch-cancel view is clickable, keys are also
		// consumed. Back-down with an empty stack exits the screen; any other key goes to the
		// fragment callback or to the base class.
		boolean result = true;

		do {
			FragmentManager fm = getSupportFragmentManager();
			Fragment f = fm.findFragmentByTag( CatalogFragment.TAG );
			if ( f == null ) {
				break;
			}

			Bundle args = f.getArguments();
			boolean isBackButtonDisp = args.getBoolean( "is_show_back_button", false );
			if ( isBackButtonDisp ) {
				break;
			}

			// Only the RVR_PROFILE mode ends key handling here; other catalog modes fall through
			// to normal key processing.
			int value = args.getInt( "catalog_mode" );
			Consts.Catalog catalog = Consts.Catalog.getCatalogOfValue( value );
			switch ( catalog ) {
			case RVR_PROFILE: // 戻るボタン非表示のプロフィール画面では処理しない
				return result;
			default:
				break;
			}
		} while ( false );

		do {
			// タッチキャンセル中は処理しない
			if ( mTouchCancelView != null && mTouchCancelView.isClickable() ) {
				break;
			}

			int action = event.getAction();

			switch ( action ) {
			case KeyEvent.ACTION_DOWN:
			{
				switch ( event.getKeyCode() ) {
				case KeyEvent.KEYCODE_BACK:
				{
					// バックスタックが空のときに戻る押下で終了
					FragmentManager fm = getSupportFragmentManager();
					int stackCnt = fm.getBackStackEntryCount();
					if ( stackCnt == 0 ) {
						exitRvr();
						return result;
					}
				}
					break;
				}
			}
				break;
			}

			result = ( mKeyEventCallback != null )
				? mKeyEventCallback.dispatchKeyEvent( event )
				: super.dispatchKeyEvent( event );
		} while ( false );

		return result;
	}

	/**
	 * activity 内の自由なタイミングでfragment のdispatchKeyEvent() を呼び出すためのコールバック
	 */
	private MyFragment.KeyEventCallback mKeyEventCallback;

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment.Callback#setKeyEventCallback(jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment.KeyEventCallback)
	 */
	@Override
	public void setKeyEventCallback( MyFragment.KeyEventCallback callback )
	{
		// Fragments register themselves here so that back, home and key events reach them before
		// the activity handles them.
		mKeyEventCallback = callback;
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment.Callback#removeKeyEventCallback()
	 */
	@Override
	public void removeKeyEventCallback()
	{
		mKeyEventCallback = null;
	}

	@Override
	public void finishActivity() {
		// Marks the launching Intent with FORCE_FINISH and returns it with
		// RESULT_CODE_FORCE_FINISH before closing the screen.
		Intent i = getIntent();
		i.putExtra( FORCE_FINISH, true );
		setResult( RESULT_CODE_FORCE_FINISH, i );
		exitRvr();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// アプリ内課金の読み込み,結果を通知する
		if ( requestCode == 65535 ) {
			// Only the shop fragment found by its tag receives the result; if the shop is not
			// open, the result is not passed on.
			Fragment f = getSupportFragmentManager().findFragmentByTag( ShopFragment.TAG );
			if ( f != null ) {
				f.onActivityResult( requestCode, resultCode, data );
			}
		}
	}

	/******************************************************************************/
	/******************************************************************************/
	// Specific Function
	/******************************************************************************/
	/******************************************************************************/

	/**
	 * 天下分け目の戦い画面終了
	 */
	public void exitRvr()
	{
		// BGM 再生
		GameSoundUtility.switchingGameBgm( getApplicationContext() );
		// Resets the tutorial state before finish, so no RVR tutorial state carries over to the
		// next screen.
		TutorialManager tm = TutorialManager.getInstance();
		tm.reset();
		finish();
	}

	private void initMap( Bundle savedInstanceState )
	{
		// Without the gl_map container, mRvrMapMan stays null and every map helper in this class
		// does nothing.
		FrameLayout fl = (FrameLayout) findViewById( R.id.gl_map );
		if ( fl != null ) {

			Context context = getApplicationContext();
			RvrMapManager mapMan = new RvrMapManager( this, this, -1L );
			mRvrMapMan = mapMan;
			// The renderer draws through the map manager; setRenderer comes before getGlView, and
			// the view is then added to the container.
			MapRenderer renderer = new MapRenderer( this, mapMan );
			setRenderer( renderer );

			GLSurfaceView v = getGlView();
			fl.removeAllViewsInLayout();
			fl.addView( v );
			// Touches on the GL view reach onTouch, which sends them on to the base class because
			// the view is not the status area.
			v.setOnTouchListener( this );

			mMapGesture = new GestureDetector( context, mapMan.getOnGestureListener() );
			mMapScaleGesture = new ScaleGestureDetector( context, mapMan.getOnScaleGestureListener() );

			mapMan.setCallback( this );

			// The map starts clickable with its in-map buttons enabled; startSetup and the event
			// tasks may lock it again.
			setEnableMap( true, "initMap" );
			setButtonInSideQuick( true );
		}
	}

	protected void pauseMap()
	{
		if ( mRvrMapMan != null ) {
			mRvrMapMan.pause();
		}
	}

	protected void unpauseMap()
	{
		if ( mRvrMapMan != null ) {
			mRvrMapMan.unpause();
		}
	}

	/**
	 * Besides unpausing, this resets UserManager's args and every Selects entry each time the back
	 * stack returns to zero.
	 */
	protected void resumeMap( Context context )
	{
		unpauseMap();

		UserManager userMan = UserManager.getInstance();
		userMan.resetArgs();
		Selects selects = Selects.getInstance();
		selects.resetAll();
	}

	protected boolean isPausedMap()
	{
		// With no map manager, the map counts as not paused, so onPause does not record a pause.
		return ( mRvrMapMan != null )
			? mRvrMapMan.isPaused() : false;
	}

	/**
	 * Only sets the map's clickability; the section label is not passed on to the map manager.
	 */
	protected void setEnableMap( boolean enable, String strSection )
	{
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setClickable( enable );
		}
	}

	/**
	 * マップ上のボタン(都市ではない)の入力の有効・無効を設定する
	 * @param enable
	 */
	protected void setButtonInSide( boolean enable )
	{
		// This calls the map manager with true as the second argument; setButtonInSideQuick below
		// passes false.
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setButtonInSide( enable, true );
		}
	}

	protected void setButtonInSideQuick( boolean enable )
	{
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setButtonInSide( enable, false );
		}
	}

	/**
	 * Both outcomes release the city-select lock. cancel also restores map input and the in-map
	 * buttons and deselects the city; onSelectTerritory calls only success.
	 */
	private final HomeActivity.IMoveToCallback mOnSelectTerritoryCallback = new HomeActivity.IMoveToCallback() {
		@Override
		public void success() {
			setOnCitySelectLock( false );
		}
		@Override
		public void cancel() {
			setOnCitySelectLock( false );
			setEnableMap( true, "onSelectTerritory.cancel" );
			setButtonInSideQuick( true );
			if ( mRvrMapMan != null ) {
				mRvrMapMan.cancelCitySelect();
			}
		}
	};

	/**
	 * Blocks header clicks and city selection while a city transition holds the lock.
	 */
	private boolean isMoveToPermission()
	{
		return ( !isOnCitySelectLock() );
	}

	private void setOnCitySelectLock( boolean is_lock )
	{
		this.mIsOnCitySelectLock = is_lock;
	}

	private boolean isOnCitySelectLock()
	{
		return this.mIsOnCitySelectLock;
	}


	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map.RvrMapManager.Callback#onCitySelect(int, boolean)
	 */
	@Override
	public boolean onCitySelect( int cityGroupId, boolean isPinSide )
	{
		// 都市選択

		boolean selected = false;
		// The territory is looked up before the lock check. The lock is then taken, and success
		// releases it inside onSelectTerritory, so it is held only for the length of that call.
		do {
			if ( !isPermissionOtherProcess() ) {
				break;
			}

			RvrUserManager urMan = RvrUserManager.getInstance();
			UserRvrTerritory urt = urMan.getRvrTerritory( cityGroupId );

			if ( !isMoveToPermission() ) {
				break;
			}

			setOnCitySelectLock( true );

			selected = onSelectTerritory( urt, mOnSelectTerritoryCallback );
		} while ( false );

		return selected;
	}

	private boolean onSelectTerritory( UserRvrTerritory urt, HomeActivity.IMoveToCallback mtCb )
	{
		// In-map buttons are disabled before the city scene opens. The click sound and the city
		// highlight run only when the map manager exists. The method always returns false, which
		// onCitySelect passes on unchanged.
		setButtonInSideQuick( false );

		//画面遷移
		Bundle bundle = new Bundle();

		bundle.putInt( "city_group_id", urt.getCity_group_id() );
		bundle.putBoolean( "is_show_home_button", false );
		setScene( IGameSceneId.GAME_SCENE_ID_RVR_CITY, bundle );

		if ( mRvrMapMan != null ) {
			playSe( SoundManager.Se.CLICK_BUTTON );
			mRvrMapMan.setCitySelect( urt.getCity_group_id() );
		}

		if ( mtCb != null ) {
			mtCb.success();
		}

		return false;
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map.RvrMapManager.Callback#onActionDown()
	 */
	@Override
	public void onActionDown()
	{
		// In-map buttons stay disabled while a finger is down on the map.
		setButtonInSide( false );
	}
	@Override
	public void onActionUp()
	{
		// On release the buttons come back only if the map is still clickable, so a lock set
		// meanwhile, for example by execRegularProcessing, is kept.
		if ( mRvrMapMan == null || mRvrMapMan.isClickable() ) {
			setButtonInSide( true );
		}
	}
	@Override
	public void onMapStart()
	{
	}

	@Override
	public void onMapUpdate()
	{
		// Starts at most one pass per request. While an individual tutorial or any tutorial is
		// active, or a pass is already running, the request stays set and a later onMapUpdate
		// tries again.
		if ( isReqExecRegularProcessing ) {

			do {
				TutorialManager tm = TutorialManager.getInstance();
				if ( tm.getIndividualTutorialId() != 0 && tm.isTutorial() ) {
					break;
				} else if ( tm.isActive() ) {
					break;
				}

				if ( isExecRegularProcessing ) {
					break;
				}

				isExecRegularProcessing = true;
				isSuccessExecRegularProcessing = false;
				isReqExecRegularProcessing = false;
				// mHndRegularProc was created during the activity's construction, so
				// execRegularProcessing runs on that thread's looper and not on the caller of
				// onMapUpdate.
				mHndRegularProc.post( mRunRegularProc );

				// Records when the pass was started.
				mLastExecRegularProcessingTime = Utility.getCurrentTime();
			} while ( false );
		}
	}

	/**
	 * Clears the request and the running flag but marks success, so onBackStackChanged will enable
	 * map input again.
	 */
	private void resetRegularProcessing()
	{
		isReqExecRegularProcessing = false;
		isExecRegularProcessing = false;
		isSuccessExecRegularProcessing = true;
	}

	private boolean isSuccessExecRegularProcessing()
	{
		return this.isSuccessExecRegularProcessing;
	}

	private void setRequestRegularProcessing( boolean is_req )
	{
		this.isReqExecRegularProcessing = is_req;
	}

	private long mLastExecRegularProcessingTime;

	private final Handler mHndRegularProc = new Handler();
	private final RegularProcRunnable mRunRegularProc = new RegularProcRunnable();

	private final class RegularProcRunnable implements Runnable
	{
		@Override
		public void run()
		{
			execRegularProcessing();
		}
	}

	/**
	 * 定期処理開始
	 */
	private void execRegularProcessing()
	{
		// Locks map input and the in-map buttons for the whole pass; onCompleteEventTask, called
		// by EventTaskManager when all tasks have ended, unlocks them.
		setEnableMap( false, "execRefularProcessing" );
		setButtonInSide( false );
		EventTaskManager eventMan = EventTaskManager.getInstance();
		eventMan.execEvents( this );
	}

	@Override
	public void onCompleteEventTask()
	{
		// Clearing the update request lets execFunc request the next pass. City clicks are turned
		// back on only when no individual tutorial id above 0 is set, which leaves a running
		// tutorial in control of them.
		mIsReqRvrInfoUpdate = false;
		isExecRegularProcessing = false;
		isSuccessExecRegularProcessing = true;

		setEnabled( true, true );

		if ( mRvrMapMan != null ) {
			mRvrMapMan.updateButtons();

			TutorialManager tm = TutorialManager.getInstance();
			if ( tm.getIndividualTutorialId() <= 0 ) {
				mRvrMapMan.setCityClickable( true );
			}

			setEnableMap( true, "onCompleteEventTask" );
			setButtonInSideQuick( true );
		}
	}

	/**
	 * Handles GL map buttons. Known buttons count as transitions and return true. Unknown ids
	 * return false.
	 */
	@Override
	public boolean onClick( Object obj, int id )
	{
		boolean result = false;

		do {
			if ( !isPermissionOtherProcess() ) {
				break;
			}

			TutorialManager tm = TutorialManager.getInstance();
			if ( tm.isActive() ) {
				break;
			}

			playSe( SoundManager.Se.CLICK_BUTTON );

			boolean isTransition = true;
			switch ( id ) {
			case RvrMapManager.BUTTON_RETURN:
				onReturnButtonClick();
				break;
			case RvrMapManager.BUTTON_RANKING:
				onRankingButtonClick();
				break;
			case RvrMapManager.BUTTON_TITLE_REWARD:
				onTitleRewardButtonClick();
				break;
			case RvrMapManager.BUTTON_LOG:
				onLogButtonClick();
				break;
			case RvrMapManager.BUTTON_CATALOG:
				onCatalogButtonClick();
				break;
			case RvrMapManager.BUTTON_SHOP:
				onShopButtonClick();
				break;
			case RvrMapManager.BUTTON_LOT:
				onLotButtonClick();
				break;
			case RvrMapManager.BUTTON_EXCHANGE:
				onExchangeButtonClick();
				break;
			case RvrMapManager.BUTTON_BALANCE:
				onBalanceInfoButtonClick();
				break;
			default:
				isTransition = false;
				break;
			}

			// For example, BUTTON_SHOP: isTransition is true, the map is locked,
			// setButtonInSide(false) runs and true is returned. For an unknown id the buttons stay
			// enabled through setButtonInSide(true) and false is returned.
			if ( isTransition ) {
				// マップ上のUI に触れて別の画面に遷移した場合は入力を閉塞
				setEnableMap( false, "onClick" );
			}

			if ( !isTransition ) {
				result = true;
			}

			setButtonInSide( result );

			result = isTransition;
		} while ( false );

		return result;
	}

	private void onReturnButtonClick()
	{
		exitRvr();
	}

	/**
	 * WAR USER RANK ボタン押下
	 */
	private void onRankingButtonClick()
	{
		setRestGetRvrRanking();
	}

	/**
	 * TITLE REWARD ボタン押下 称号一覧(TILTLE REWARD)
	 */
	private void onTitleRewardButtonClick()
	{
		// Character resources for the reward characters are loaded first; the title list scene
		// opens only in the loader's complete callback.
		ArrayList<Integer> chara_ids = RvrUtility.getRewardCharaIds();
		CharacterResourceManager crm = CharacterResourceManager.getInstance();
		crm.loadCharacterResource(
			this, chara_ids,
			new CharacterResourceManager.ICallback()
			{
				@Override
				public void complete()
				{
					Bundle bundle = new Bundle();
					bundle.putBoolean( "is_show_home_button", false );
					setScene( IGameSceneId.GAME_SCENE_ID_RVR_TITLE_INFO_LIST, bundle );
				}
			} );
	}

	/**
	 * LOG ボタン押下 戦績ログ(天下分け目の戦い結果)
	 */
	private void onLogButtonClick()
	{
		// Caches by phase. If the current phase equals the stored last result phase (for example 5
		// and 5), the result scene opens without REST. With 6 and 5, 6 is stored before the fetch.
		// With no info the phase is 0, so nothing is stored and the result is always fetched.
		final RestManager restMan = RestManager.getInstance();
		RvrUserManager ruMan = RvrUserManager.getInstance();

		int rvr_info_phase_id;
		RvrInfo rvrInfo = ruMan.getRvrInfo();
		if ( rvrInfo != null ) {
			rvr_info_phase_id = rvrInfo.getPhase_id();
		} else {
			rvr_info_phase_id = 0;
		}

		int last_result_phase_id = ruMan.getRvrLastResultPhaseId();

		if ( rvr_info_phase_id > 0 ) {
			if ( rvr_info_phase_id == last_result_phase_id ) {
				setScene( IGameSceneId.GAME_SCENE_ID_RVR_RESULT );
				return;
			} else {
				ruMan.setRvrLastResultPhaseId( rvr_info_phase_id );
			}
		}

		RestOperation op = ruMan.setRestRvrGetRvrResult( getApplicationContext(), restMan );
		op.setIsShowErrorDialog( false );

		restMan.start( new IRestManagerCallback() {
			@Override
			public void complete( int resultCode ) {
				if ( resultCode == 0 ) {
					int code = restMan.getResultApiCode();
					switch ( code ) {
					case 0:
					{
						setScene( IGameSceneId.GAME_SCENE_ID_RVR_RESULT );
					}
						break;
					default:
						// No scene opens on an API error, so map input and the in-map buttons are
						// restored here.
						restMan.showErrorDialog( code );
						setEnableMap( true, "onLogButtonClick" );
						setButtonInSide( true );
						break;
					}
				} else {
					RestManager.showRetryDialog( RvrActivity.this,
						new MyDialogCallbacks() {
							@Override
							public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked )
							{
								onLogButtonClick();
							}
							@Override
							public void onDialogCancelled( String tag, Bundle args ) {}
						} );
				}
			}
		} );
	}

	private void onCatalogButtonClick()
	{
		Bundle bundle = new Bundle();
		bundle.putInt( "prev_view_id", 1 );
		setScene( IGameSceneId.GAME_SCENE_ID_CATALOG_MAIN, bundle );
	}

	private void onShopButtonClick()
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean( "is_show_home_button", false );
		setScene( IGameSceneId.GAME_SCENE_ID_SHOP_MENU, bundle );
	}

	/**
	 * 抽選ボタン押下
	 */
	private void onLotButtonClick()
	{
		if ( mRvrMapMan != null ) {
			// Marks the lot button as already checked before the lot scene opens.
			mRvrMapMan.setLotButtonAlreadyChecked();
		}

		Bundle bundle = new Bundle();
		bundle.putInt( "prio_focus_lot_layout_kind", 4 );
		setScene( IGameSceneId.GAME_SCENE_ID_LOT, bundle );
	}

	/**
	 * 交換ボタン押下
	 */
	private void onExchangeButtonClick()
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean( "is_show_home_button", false );
		bundle.putInt( "exchnage_item_list_mode", 2 );
		setScene( IGameSceneId.GAME_SCENE_ID_ITEM_EXCHNAGE_LIST, bundle );
	}

	/**
	 * バランスボタン押下
	 */
	private void onBalanceInfoButtonClick()
	{
		// The notice flag blocks execFunc while the balance dialog is open; both a click and a
		// cancel restore map input and clear the flag.
		setActiveNotice( true );

		RvrInfluenceBalanceDialogFragment df = RvrInfluenceBalanceDialogFragment.newInstance( this );
		MyDialogCreator.showDialogFragment( getSupportFragmentManager(), df, TAG );
		if ( df != null ) {
			df.setCallbacks( new MyDialogCallbacks() {
				@Override
				public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked )
				{
					setEnableMap( true, "onBalanceInfo:onDialogClicked" );
					setButtonInSideQuick( true );
					setActiveNotice( false );
				}
				@Override
				public void onDialogCancelled( String tag, Bundle args )
				{
					setEnableMap( true, "onBalanceInfo:onDialogCancelled" );
					setButtonInSideQuick( true );
					setActiveNotice( false );
				}
			} );
		}
	}

	/**
	 * HELP ボタン押下
	 */
	public void onHelpButtonClick()
	{
		// Help opens above the status layer with an alpha animation and with home hidden.
		Bundle bundle = new Bundle();
		bundle.putBoolean( "is_show_home_button", false );
		setScene( IGameSceneId.GAME_SCENE_ID_RVR_HELP,
			R.id.container_layer_over_status,
			MyFragmentManager.AnimationType.ALPHA,
			bundle,
			null );
	}

	/**
	 * PROFILE ボタン押下
	 */
	public void onProfileButtonClick ()
	{
		// 天下分け目の戦いプロフィール画面を表示
		Bundle bundle = new Bundle();
		// Back and home are hidden for this profile scene, which makes dispatchKeyEvent swallow
		// keys while it is shown; a decoration dialog is shown on top of it.
		bundle.putBoolean( "is_show_home_button", false );
		bundle.putBoolean( "is_show_back_button", false );
		bundle.putInt( "prev_view_id", 1024 );
		bundle.putInt( "catalog_mode", Consts.Catalog.RVR_PROFILE.getValue() );
		setScene( IGameSceneId.GAME_SCENE_ID_CATALOG, bundle );

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog( this, TAG,
			R.string.dialog_rvr_first_profile_title,
			R.string.dialog_rvr_first_profile_message,
			false );
	}

	private void setHomeOnBackStackChangedListener()
	{
		if ( mIsAttachedBackStackListener == false ) {
			FragmentManager fm = getSupportFragmentManager();
			mIsAttachedBackStackListener = true;
			fm.addOnBackStackChangedListener( this );
		}
	}

	private void removeHomeOnBackStackChangedListener()
	{
		// The listener stays attached while fragments remain stacked, so a later pop still reaches
		// onBackStackChanged even after onStop.
		if ( mIsAttachedBackStackListener == true ) {
			FragmentManager fm = getSupportFragmentManager();
			int cnt = fm.getBackStackEntryCount();
			if ( cnt == 0 ) {
				mIsAttachedBackStackListener = false;
				fm.removeOnBackStackChangedListener( this );
			}
		}
	}

	private void dbgNoImplementation( String title )
	{
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler.ICallback#execFunc()
	 */
	@Override
	public void execFunc()
	{
		// On each tick it does nothing while auto update is off, an event or notice is active, or
		// an update is already pending.
		do {
			if ( !mIsAutoUpdate ) {
				// 自動アップデート無効の場合は何もしない
				break;
			}

			if ( isHomeEventActive() ) {
				// すでにイベント等が動作状態の場合は何もしない
				break;
			}

			if ( mIsReqRvrInfoUpdate ) {
				// すでに情報更新要求がされている場合は何もしない
				break;
			}

			try {
				RvrUserManager ruMan = RvrUserManager.getInstance();
				String next_term_time = null;
				RvrInfo info = ruMan.getRvrInfo();
				if ( info != null ) {
					next_term_time = info.getNext_term_time();
				}

				// An unparsable time gives 0 and is skipped. For example, a next term of 12:00:00
				// with the current time at 12:00:01 gives a difference of at most 0 and requests a
				// pass; mIsReqRvrInfoUpdate then stops repeat requests until onCompleteEventTask
				// clears it.
				if ( next_term_time != null ) {
					long time = Utility.getTime( next_term_time );
					if ( time != 0 ) {
						long cur_time = Utility.getCurrentTime();
						if ( ( time - cur_time ) <= 0 ) {
							setReqAutoRegularProcessing();
						}
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} while ( false );
	}

	private boolean mIsReqRvrInfoUpdate;
	/**
	 * Flags both managers to fetch RVR info and user info, and requests the pass that onMapUpdate
	 * starts.
	 */
	private void setReqAutoRegularProcessing()
	{
		RvrUserManager ruMan = RvrUserManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		ruMan.setReqGetRvrInfo( true );
		userMan.setReqGetUserInfo( true );
		setRequestRegularProcessing( true );

		mIsReqRvrInfoUpdate = true;
	}

	private void setAutoUpdate( boolean is_enable )
	{
		mIsAutoUpdate = is_enable;
	}

	private void setActiveNotice( boolean is_active )
	{
		mIsActiveNotice = is_active;
	}

	/**
	 * Map-callback entry that only passes the flag to the map manager; it does nothing before
	 * initMap.
	 */
	@Override
	public void setCityClickable( boolean enable )
	{
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setCityClickable( enable );
		}
	}

	// ********************************************************************************
	// ********************************************************************************
	// ********************************************************************************

	private static class MyHandler extends Handler
	{
		/**
		 * Being static, the handler holds the activity only through a weak reference, so pending
		 * delayed messages do not keep a destroyed activity alive; messages that arrive after it
		 * is collected are dropped. It also receives the tutorial effect codes sent by showEffect.
		 */
		static final int DELAY_TIME_MS = 500;

		static final int ENABLE_CLICK = 1;
		static final int DISABLE_CLICK = 2;
		static final int BUTTON_CLICK_ENABLE = 3;

		WeakReference<RvrActivity> mAct;

		MyHandler( RvrActivity act )
		{
			mAct = new WeakReference<RvrActivity>( act );
		}

		@Override
		public void handleMessage( Message msg )
		{
			RvrActivity act = mAct.get();
			if ( act != null ) {
				switch ( msg.what ) {
				case ENABLE_CLICK:
					act.setClickable( false );
					break;
				case DISABLE_CLICK:
					act.setClickable( true );
					break;
				case BUTTON_CLICK_ENABLE:
					act.setButtonEnable( true );
					break;
				case TUTO_EFFECT_MAP_DISABLED:
					act.setEnableMap( false, "TUTO_EFFECT_MAP_DISABLED" );
					break;
				case TUTO_EFFECT_MAP_ENABLED:
					act.setMapEnabled();
					break;
				}
			}
		}
	}


	// ====================================================================================================
	// EventTask
	// ====================================================================================================

	private final class EventTaskBgChange extends EventTask
	{
		/**
		 * Requests a reload of the map image for the current season when both RVR info and a
		 * season exist, and always ends at once.
		 */
		private static final String TAG = "EventTaskBgChange";
		private static final boolean IS_LOG = RvrActivity.IS_LOG;

		@Override
		public void taskExec( FragmentActivity act, IEventTaskCallback cb )
		{
			super.taskExec( act, cb );

			RvrUserManager ruMan = RvrUserManager.getInstance();
			RvrInfo rvrInfo = ruMan.getRvrInfo();
			if ( rvrInfo != null ) {
				if ( mRvrMapMan != null ) {
					// 現在のシーズンをセット
					MasterRvrSeason mrs = ruMan.getRvrCurrentSeason();
					if ( mrs != null ) {
						mRvrMapMan.setReqReloadMapImg( mrs.getSeason_id() );
					}
				}
			}

			exit();
		}

		/**
		 * 親の終了処理を呼び出す
		 */
		private void exit()
		{
			taskEnd();
		}

	}

	/**
	 * フェーズ変更通知イベント
	 *
	 */
	private final class EventTaskPhaseChange extends EventTask
		implements MyDialogCallbacks
	{
		/**
		 * Shows up to four notices after a phase change, one dialog at a time; mRno is the cursor
		 * into the chain.
		 */
		private static final String TAG = "EventTaskPhaseChange";
		private static final boolean IS_LOG = RvrActivity.IS_LOG;

		private static final String DIALOG_TAG_PHASE_CHANGE
			= "EventTaskPhaseChangePHASE_CHANGE";
		private static final String DIALOG_TAG_TITLE_RANKUP
			= "EventTaskPhaseChangeTITLE_RANKUP";
		private static final String DIALOG_TAG_TENSHI_NOTICE
			= "EventTaskPhaseChangeTENSHI_NOTICE";
		private static final String DIALOG_TAG_REACHING_NOTICE
			= "EventTaskPhaseChangeREACHING_NOTICE";

		/**
		 * Step numbers 0 to 3 in the order the notices are shown; any value past the last step
		 * ends the chain.
		 */
		private static final int RNO_PHASE_CHANGE = 0;
		private static final int RNO_TITLE_RANKUP = RNO_PHASE_CHANGE + 1;
		private static final int RNO_TENSHI_NOTICE = RNO_TITLE_RANKUP + 1;
		private static final int RNO_REACHING_NOTICE = RNO_TENSHI_NOTICE + 1;

		private int mRno;

		/* (非 Javadoc)
		 * @see jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask#taskExec(android.support.v4.app.FragmentActivity, jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback)
		 */
		@Override
		public void taskExec( FragmentActivity act, IEventTaskCallback cb ) {
			super.taskExec( act, cb );

			do {
				RvrUserManager ruMan = RvrUserManager.getInstance();
				// Runs only when a phase change is flagged and the info is in an action term;
				// otherwise the flag stays set for a later pass. Ended RVRs and phase changes
				// already read are cleared without a dialog.
				if ( !ruMan.isReqPhaseChange() ) {
					break;
				}

				mRno = RNO_PHASE_CHANGE;

				RvrInfo info = ruMan.getRvrInfo();
				if ( info == null || !info.isTermAction() ) {
					break;
				}

				ruMan.setReqPhaseChange( false );

				boolean isRvrEnded = info.isRvrEnded();
				if ( isRvrEnded ) {
					// 開戦終了状態の場合、フェーズ変更通知を表示しない
					break;
				}

				// 既読のフェーズ変更は通知しない
				if ( isAlreadyReadRvrPhaseChange() ) {
					break;
				}

				if ( showNotificationDialog() ) {
					return;
				}

			} while ( false );

			// exit stores the current RVR and phase ids as read, also on the early breaks above.
			exit();
		}

		/**
		 * Each loop turn tries the current step and moves mRno on. A created dialog returns true
		 * and waits; its click or cancel calls this method again to continue. Example: phase
		 * notice shown (mRno 0 to 1), tap, rank and tenshi steps skipped, reaching notice shown,
		 * tap, mRno 4 hits default, which exits.
		 */
		private boolean showNotificationDialog()
		{
			while ( true ) {
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				RvrUserManager ruMan = RvrUserManager.getInstance();
				Resources res = getResources();
				Context context = getApplicationContext();

				MyDecorationDialogFragment df = null;
				switch ( mRno++ ) {
				case RNO_PHASE_CHANGE:
				{
					RvrInfo info = ruMan.getRvrInfo();
					if ( info == null ) {
						break;
					}
					MasterRvrSeason mrs = ruMan.getRvrCurrentSeason();
					String strSeason = RvrConsts.getSeasonStr(
						( mrs != null ) ? mrs.getSeason_id() : 0 );
					String strInfluence = RvrConsts.getInfluenceStr( info.getTerm_info_attack() );
					String msg = res.getString( R.string.dialog_rvr_phase_change_message, strSeason, info.getPhase_id(), strInfluence );
					df = mdc.createDecorationDialog( RvrActivity.this,
						DIALOG_TAG_PHASE_CHANGE,
						R.string.dialog_rvr_phase_change_title,
						msg,
						false,
						false );
				}
					break;
				case RNO_TITLE_RANKUP:
				{
					RvrInfo info = ruMan.getRvrInfo();
					if ( info == null ) {
						break;
					}
					// Rank-up compares the stored ranks with the current ones and stores the new
					// ones. With nothing stored before (both 0) it only records them. If either
					// rank went down, no dialog is shown. For example, stored 3/0 and current 4/0
					// shows the name of rank 4.
					int old_rank = Utility.getPreferences( context,
						"pref_rvr_user_rank",
						0 );
					int old_s_rank = Utility.getPreferences( context,
						"pref_rvr_user_top_rank",
						0 );

					int cur_rank = info.getR_rank();
					int cur_s_rank = info.getR_s_rank();

					if ( old_rank == cur_rank && old_s_rank == cur_s_rank ) {
						break;
					}

					Utility.putPreferences( context,
						"pref_rvr_user_rank",
						cur_rank );
					Utility.putPreferences( context,
						"pref_rvr_user_top_rank",
						cur_s_rank );

					if ( old_rank == 0 && old_s_rank == 0 ) {
						break;
					}

					if ( old_rank > cur_rank || old_s_rank > cur_s_rank ) {
						break;
					}

					String s;
					// A non-zero top rank takes priority for the name; a missing master entry
					// gives an empty name.
					if ( cur_s_rank != 0 ) {
						MasterRvrTopRank m_rtr = ruMan.getCurrentRvrTopRank( cur_s_rank );
						s = ( m_rtr != null ) ? m_rtr.getName() : "";
					} else {
						MasterRvrRank m_rr = ruMan.getCurrentRvrRank( cur_rank );
						s = ( m_rr != null ) ? m_rr.getName() : "";
					}

					String msg = res.getString(R.string.dialog_rvr_rankup_message, s);
					df = mdc.createDecorationDialog(
						RvrActivity.this,
						DIALOG_TAG_TITLE_RANKUP,
						R.string.dialog_rvr_rankup_title,
						msg,
						false,
						false );
				}
					break;
				case RNO_TENSHI_NOTICE:
				{
					// Only the first territory with a non-zero tenshi flag is checked; if its city
					// is not in the master data, no dialog is shown and this step ends.
					ArrayList<UserRvrTerritory> urt_array = ruMan.getRvrTerritory();
					for ( UserRvrTerritory urt : urt_array ) {
						if ( urt.getTenshi_flag() != 0 ) {
							int city_group_id = urt.getCity_group_id();
							MasterCity mcity = MasterManager.getInstance().getCity( 1, city_group_id );
							if ( mcity != null ) {
								String msg = res.getString( R.string.dialog_rvr_tenshi_info_message, mcity.getName() );
								df = mdc.createDecorationDialog( RvrActivity.this,
									DIALOG_TAG_TENSHI_NOTICE,
									R.string.dialog_rvr_tenshi_info_title,
									msg,
									false,
									false );
							}
							break;
						}
					}
				}
					break;
				case RNO_REACHING_NOTICE:
				{
					RvrInfo info = ruMan.getRvrInfo();
					if ( info == null ) {
						break;
					}
					// One dialog is shown if any territory counts as reaching an enemy city for
					// the attacking influence.
					int attack_influence = info.getTerm_info_attack();
					boolean isReaching = false;
					ArrayList<UserRvrTerritory> urt_array = ruMan.getRvrTerritory();
					for ( UserRvrTerritory urt : urt_array ) {
						if ( RvrUserManager.isReachingEnemyCity( info, urt, attack_influence ) ) {
							isReaching = true;
							break;
						}
					}

					if ( isReaching ) {
						String strInfl = RvrConsts.getInfluenceStr( attack_influence );
						String msg = res.getString( R.string.dialog_rvr_reaching_message, strInfl );
						df = mdc.createDecorationDialog( RvrActivity.this,
							DIALOG_TAG_REACHING_NOTICE,
							R.string.dialog_rvr_reaching_title,
							msg,
							false,
							false );
					}
				}
					break;
				default:
					exit();
					return false;
				}

				// The task becomes the dialog's callback, so its click or cancel resumes the chain
				// at the next step.
				if ( df != null ) {
					df.setCallbacks( this );
					return true;
				}
			}
		}

		/**
		 * Saving the ids first makes isAlreadyReadRvrPhaseChange suppress the same phase next
		 * time.
		 */
		private void exit()
		{
			// 通知済みのフェーズを保存
			updateLastRvrPhaseChangeInfo();

			taskEnd();
		}

		/* (非 Javadoc)
		 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogClicked(java.lang.String, android.os.Bundle, int, boolean)
		 */
		@Override
		public void onDialogClicked( String tag, Bundle args, int which, boolean isChecked ) {
			showNotificationDialog();
		}

		/* (非 Javadoc)
		 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogCancelled(java.lang.String, android.os.Bundle)
		 */
		@Override
		public void onDialogCancelled( String tag, Bundle args ) {
			showNotificationDialog();
		}

	}

	/**
	 * A phase counts as read only when both the stored RVR id and the stored phase id match the
	 * current info; with no info, or nothing stored (defaults 0), it counts as unread.
	 */
	private boolean isAlreadyReadRvrPhaseChange()
	{
		boolean isRead = false;
		do {
			Context context = getApplicationContext();
			RvrInfo info = RvrUserManager.getInstance().getRvrInfo();
			if ( info == null ) {
				break;
			}

			int rvr_id = Utility.getPreferences( context,
				"pref_rvr_phase_change_rvr_id", 0 );
			int phase_id = Utility.getPreferences( context,
				"pref_rvr_phase_change_phase_id", 0 );

			if ( ( rvr_id != info.getRvr_id() )
				|| ( phase_id != info.getPhase_id() ) ) {
				break;
			}

			isRead = true;
		} while ( false );

		return isRead;
	}

	private void updateLastRvrPhaseChangeInfo()
	{
		do {
			Context context = getApplicationContext();
			RvrUserManager ruMan = RvrUserManager.getInstance();
			RvrInfo info = ruMan.getRvrInfo();
			if ( info == null ) {
				break;
			}

			// 読み込み済みのフェーズ変更IDを保存
			Utility.putPreferences( context,
				"pref_rvr_phase_change_rvr_id", info.getRvr_id() );
			Utility.putPreferences( context,
				"pref_rvr_phase_change_phase_id", info.getPhase_id() );
		} while ( false );
	}

	/**
	 * 戦勝戦敗ログ確認イベント
	 *
	 */
	private final class EventTaskPhaseChangeResult extends EventTask
		implements FragmentManager.OnBackStackChangedListener
	{
		/**
		 * When a result check is flagged, it clears the flag, records the current back stack count
		 * and opens the result log. The task ends when the count returns to that value, for
		 * example 0, then 1 when the result scene opens, then 0 when it closes.
		 */
		private static final String TAG = "EventTaskPhaseChangeResult";
		private static final boolean IS_LOG = RvrActivity.IS_LOG;

		private FragmentActivity mActivity;
		private int mCurrentStackCnt;
		private boolean mIsReq;

		/* (非 Javadoc)
		 * @see jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask#taskExec(android.support.v4.app.FragmentActivity, jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback)
		 */
		@Override
		public void taskExec( FragmentActivity act, IEventTaskCallback cb )
		{
			super.taskExec( act, cb );

			do {
				RvrUserManager ruMan = RvrUserManager.getInstance();
				if ( !ruMan.isReqPhaseChangeResult() ) {
					break;
				}

				ruMan.setReqPhaseChangeResult( false );
				setOnBackStackListener( act );
				mIsReq = true;
				onLogButtonClick();

				return;
			} while ( false );

			exit();
		}

		/**
		 * 親の終了処理を呼び出す
		 */
		private void exit() {
			removeOnBackStackListener();
			taskEnd();
		}

		private void setOnBackStackListener( FragmentActivity act )
		{
			mActivity = act;
			FragmentManager fm = act.getSupportFragmentManager();
			fm.addOnBackStackChangedListener( this );
			mCurrentStackCnt = fm.getBackStackEntryCount();
		}

		private void removeOnBackStackListener()
		{
			// mActivity is cleared after removal, so a second exit does not touch a
			// FragmentManager again.
			FragmentActivity act = mActivity;
			if ( act != null ) {
				FragmentManager fm = act.getSupportFragmentManager();
				fm.removeOnBackStackChangedListener( this );
			}
			mActivity = null;
		}

		@Override
		public void onBackStackChanged()
		{
			// Counts that differ from the recorded one, such as the push of the result scene, are
			// ignored.
			int stackCnt = mActivity.getSupportFragmentManager().getBackStackEntryCount();

			if ( mIsReq ) {
				if ( mCurrentStackCnt == stackCnt ) {
					mIsReq = false;
					exit();
				}
			}
		}

	}

	/**
	 * Static, so it reaches the tutorial logic by casting the running activity, which assumes the
	 * task runs in an RvrActivity.
	 */
	private static class EventTaskTutorialCheck extends EventTask
	{
		/* (非 Javadoc)
		 * @see jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask#taskExec(android.support.v4.app.FragmentActivity, jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback)
		 */
		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			((RvrActivity) act).setTutorial( act );

			taskEnd();
		}

	}

	// ---------------------------------------------------------------------------------------
	// Tutorial Section Begin
	// ---------------------------------------------------------------------------------------
	public static final int TUTO_EFFECT_MAP_DISABLED = 65281;
	/**
	 * Message codes that showEffect sends to MyHandler after a delay: the first locks map input,
	 * the second re-enables the map and drops any selected city.
	 */
	public static final int TUTO_EFFECT_MAP_ENABLED = 65282;

	private void setTutorial( FragmentActivity act )
	{
		boolean is_dialog_shown;

		FragmentManager fm = getSupportFragmentManager();
		Fragment tutoDialog = fm.findFragmentByTag( "tutorial_dialog" );
		is_dialog_shown = ( tutoDialog != null );

		// Skips when a tutorial dialog is already shown, any fragment is stacked, or the common
		// tutorial must not run now. Otherwise the first pending RVR tutorial in the listed order
		// is shown, with city clicks turned off first.
		do {
			if ( is_dialog_shown ) {
				// 二重にダイアログを表示しない
				break;
			}

			fm = getSupportFragmentManager();
			int stackCnt = fm.getBackStackEntryCount();
			if ( stackCnt > 0 ) {
				break;
			}

			if ( TutorialManager.isCommonTutorialNgTiming() ) {
				break;
			}

			TutorialManager tutoMan = TutorialManager.getInstance();
			// The context set in onCreate may be missing, so it is set from the activity before
			// any tutorial state is read.
			if ( tutoMan.getContext() == null ) {
				tutoMan.setContext( act.getApplicationContext() );
			}
			tutoMan.removeState();

			if ( tutoMan.isTutorial( TutorialIds.TUTO_1510_RVR_ENTRY ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1510_RVR_ENTRY );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1540_RVR_DEVLOP_PORTAL ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1540_RVR_DEVLOP_PORTAL );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1560_RVR_SEASON ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1560_RVR_SEASON );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1570_RVR_TENSHI ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1570_RVR_TENSHI );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1580_RVR_SCHEDULE ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1580_RVR_SCHEDULE );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1590_RVR_COLD ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1590_RVR_COLD );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1610_RVR_ORDER ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1610_RVR_ORDER );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1620_RVR_RANK ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1620_RVR_RANK );
			} else if ( tutoMan.isTutorial( TutorialIds.TUTO_1630_RVR_TOP_RANK ) ) {
				setCityClickable( false );
				showTutorial( act, IGameSceneId.GAME_SCENE_ID_RVR_ACTIVITY, TutorialIds.TUTO_1630_RVR_TOP_RANK );
			}
		} while ( false );
	}

	private void showTutorial( Activity act, int scene_id, final int tutorial_id )
	{
		TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.showTutorial( act, scene_id, tutorial_id );
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#showDialog(jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment.DispInfo[], jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment.ITutoDispInfo, int)
	 */
	@Override
	public void showDialog( TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, final int tutorial_id )
	{
		// A tutorial dialog is not added while another one or the REST retry dialog is showing.
		boolean is_overlapping;
		boolean is_rest_error_dialog;

		FragmentManager manager = getSupportFragmentManager();
		is_overlapping = ( manager.findFragmentByTag( "tutorial_dialog" ) != null );
		is_rest_error_dialog = ( manager.findFragmentByTag( "dialog_connect_retry" ) != null );

		do {
			if ( is_overlapping ) {
				break;
			}

			if ( is_rest_error_dialog ) {
				break;
			}

			TutoGunshiDialogFragment dialog
				= TutoGunshiDialogFragment.newInstance( this, infos, cb, tutorial_id );
			if ( dialog != null ) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add( dialog, "tutorial_dialog" );
				// commitAllowingStateLoss lets the dialog be added even after the activity state
				// has been saved, where a plain commit would throw.
				ft.commitAllowingStateLoss();
			}

			// The in-map buttons and map buttons are enabled so the tutorial can point at them.
			setButtonInSide( true );
			if ( mRvrMapMan != null ) {
				mRvrMapMan.setButtons( true );
			}
		} while ( false );
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#showNavigation(int)
	 */
	@Override
	public void showNavigation( final int target_id )
	{
		// Builds a full-screen navigation view aimed at the view with target_id. It replaces any
		// existing marks in tutorial_layer and starts it, run later through showMark.
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				FrameLayout.LayoutParams params
					= new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
				TutoNavigationView nv = new TutoNavigationView( getApplicationContext() );
				nv.setLayoutParams( params );
				View v = findViewById( target_id );
				nv.setParams( v );

				removeNavigation();


				FrameLayout tutoLayer = (FrameLayout) findViewById( R.id.tutorial_layer );
				tutoLayer.addView( nv );

				nv.start();
			}
		};

		showMark( r );
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#showNavigation(jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView.Anchor, jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView.Mode, int, int, int, int)
	 */
	@Override
	public void showNavigation( final TutoNavigationView.Anchor anchor, final TutoNavigationView.Mode mode, final int base_x, final int base_y, final int mark_w, final int mark_h )
	{
		// Same as the id-based variant, but the mark is placed from explicit anchor, mode, base
		// coordinates and mark size.
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				FrameLayout.LayoutParams params
					= new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
				TutoNavigationView nv = new TutoNavigationView( getApplicationContext() );
				nv.setLayoutParams( params );
				nv.setParams( anchor, mode, base_x, base_y, mark_w, mark_h );

				removeNavigation();


				FrameLayout tutoLayer = (FrameLayout) findViewById( R.id.tutorial_layer );
				tutoLayer.addView( nv );

				nv.start();
			}
		};

		showMark( r );
	}

	/**
	 * Posts the mark at once in the tutorial catalog scene and 50 ms later in every other scene.
	 */
	void showMark( Runnable r )
	{
		int scene_id = getCurrentSceneId();
		Handler handler = new Handler();

		do {
			switch ( scene_id ) {
			case IGameSceneId.GAME_SCENE_ID_TUTO_CATALOG:
				handler.post( r );
				break;
			default:
				handler.postDelayed( r, 50 );
				break;
			}

		} while ( false );
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#removeNavigation()
	 */
	@Override
	public void removeNavigation()
	{
		// Hides the layer, stops and clears each navigation view it removes, empties the layout
		// and shows the layer again; exceptions are only printed.
		try {
			FrameLayout tutoLayer = (FrameLayout) findViewById( R.id.tutorial_layer );
			if ( tutoLayer != null ) {
				tutoLayer.setVisibility( View.GONE );
				int cnt = tutoLayer.getChildCount();
				View v;
				for ( int i = 0; i < cnt; i++ ) {
					v = tutoLayer.getChildAt( i );
					tutoLayer.removeView( v );
					if ( v instanceof TutoNavigationView ) {
						((TutoNavigationView) v).stop();
						((TutoNavigationView) v).clear();
					}
				}

				tutoLayer.removeAllViewsInLayout();
				tutoLayer.setVisibility( View.VISIBLE );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#showEffect(int, long)
	 */
	@Override
	public void showEffect( int effect_id, long delay_time )
	{
		// The effect id is used as a MyHandler message code, delivered after delay_time
		// milliseconds.
		mMyHandler.sendEmptyMessageDelayed( effect_id, delay_time );
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#setViewClickable(int)
	 */
	@Override
	public void setViewClickable( int id )
	{

	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager.Callbacks#setHomeButtonsState(boolean, boolean, boolean, boolean)
	 */
	@Override
	public void setHomeButtonsState( boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled )
	{

	}

	@Override
	public void preTutorial()
	{
		// Before a tutorial, map buttons and city clicks are locked; afterTutorial turns them back
		// on together with the in-map buttons.
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setButtons( false );
			mRvrMapMan.setCityClickable( false );
		}
	}

	@Override
	public void afterTutorial()
	{
		setButtonInSide( true );
		setCityClickable( true );
		if ( mRvrMapMan != null ) {
			mRvrMapMan.setButtons( true );
		}
	}

	@Override
	public boolean isShowHomeButton()
	{
		// Reports whether the common home button exists and is visible.
		Button homeBtn = (Button) mButtons.getButton( R.id.button_home );
		return ( homeBtn != null )
			? ( homeBtn.getVisibility() == View.VISIBLE )
			: false;
	}

	// ---------------------------------------------------------------------------------------
	// End of Tutorial Section
	// ---------------------------------------------------------------------------------------

}

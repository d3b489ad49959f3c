/*
 * Runs the home map screen. It hosts the OpenGL map that MapManager drives, the broadcast ticker,
 * the status bar and the sliding back and home buttons, and it turns taps on map buttons and
 * cities into fragment scenes, child activities or REST calls. A regular-processing cycle controls
 * what the user may do: onBackStackChanged or a stale touch requests it, onMapUpdate posts it,
 * execRegularProcessing locks the map and runs the EventTaskManager queue built in
 * setupHomeEventTask, and onCompleteEventTask unlocks everything again. Until a cycle has
 * succeeded, isPermissionOtherProcess refuses most actions. The nested EventTask classes each
 * finish through taskEnd, often only after a dialog click or after the back stack returns to a
 * depth they recorded. Tutorial steps arrive as delayed Handler messages, which MyHandler maps to
 * arrow, card and dialog helpers.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.CustomUrlSchemeManager;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.ThreeChoicesDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ViewIds;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetPresentInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserUnapprovedFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginPresentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserSearchFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.EndingUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskEventCityNotice;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskGetUserInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskInformation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskNoticeAdminCount;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskNoticeMission;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskNoticePresent;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskNoticePvpFinish;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskNoticeSortieCount;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskReLogin;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskTakePvpRankingReward;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskTakeRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskUpdateDeviceToken;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskUpdateGuidance;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.Broadcast;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLAchievementButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLEventHarvest;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLEventMoveToPvp;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLEventNewCity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrInfluenceRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentC;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOption;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBroadcastMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.InformationAlreadyReadManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopFragment;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopUtil;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import jp.zalvilio.sangoku.tenkatrigger.test.DebugMenuManager;

/**
 * Acts as the listener for its own views, the button animations, the fragment back stack,
 * MapManager, GL buttons, dialogs, the event task manager and the tutorial, so most callbacks
 * below land on this one instance and share its fields.
 */
public class HomeActivity extends GLActivity implements View.OnClickListener, Animation.AnimationListener,
		FragmentManager.OnBackStackChangedListener, MapManager.Callback, MyFragment.Callback, GLButton.Callback, IGameSceneId,
		MyDialogCallbacks, EventTaskManager.Callback, TutorialManager.Callbacks, TutoGunshiDialogFragment.Callback {
	
	static final String TAG = HomeActivity.class.getSimpleName();
	private static final boolean IS_LOG = false;

	static final boolean ENABLE_PINTAP_TO_LIVE = true;
	static final boolean ENABLE_PRE_MOVE_TO_RESULT = true;
	static final int LAYOUT_ID = R.layout.activity_home;
	public static final int IMG_STATUS_BACKGROUND_ID = R.drawable.fr_topbar01_1;
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. onTouchEvent forces a new
	 * regular-processing run once server time has moved further than this past the last run.
	 */
	private static final long ELAPSED_CHECK_TIME = (60 * 60 * 1000);
	/**
	 * execRegularProcessing queues a scenario-clear notice only when the newly reached level is
	 * strictly greater than this. With the value 2, levels 1 and 2 never produce one, and level 3
	 * is the first that does.
	 */
	static final int START_NOTICE_SCENARIO_LV = 2;

	/**
	 * Margins that onCreate passes to setLayoutParams: the back button sits BACK_LEFT from the
	 * left and BACK_BOTTOM from the bottom, and the home button sits HOME_RIGHT from the right and
	 * HOME_BOTTOM from the bottom.
	 */
	private static final int BACK_BOTTOM = 12, BACK_LEFT = 16, HOME_BOTTOM = 12, HOME_RIGHT = 16;

	/**
	 * Width and height that onCreate hands to setLayoutParams for the broadcast ticker and the
	 * status bar.
	 */
	public static final int BROADCAST_WIDTH = 600, BROADCAST_HEIGHT = 48;
	public static final int STATUS_WIDTH = 640, STATUS_HEIGHT = 128;
	public static final int STATUS_VIEW_HEIGHT = 84;
	/**
	 * Width budget for the mission and achievement names in reward dialogs.
	 * getStringCharaLimitExceeded stops once the running width reaches 2 * 20 - 1 = 39.
	 */
	private static final int STRING_LIMIT_LEN = 20;
	
	static final boolean IS_DEBUG_REWARD = false;

	/**
	 * Set only by initMap, and only when R.id.mapFrame exists. onDestroy sets it back to null,
	 * which is why almost every helper checks it first.
	 */
	protected MapManager mMapMan;

	/**
	 * The map gesture detectors receive a touch only after MapManager.onTouchEvent has seen it and
	 * has not reported a finished touch-up.
	 */
	private GestureDetector mMapGesture;
	private ScaleGestureDetector mMapScaleGesture;

	/**
	 * Slide animations for the back button (left) and the home button (right). This activity is
	 * the listener for all four, and onAnimationStart and onAnimationEnd tell them apart by
	 * identity.
	 */
	private Animation bt_in_from_left;
	private Animation bt_in_from_right;
	private Animation bt_out_to_left;
	private Animation bt_out_to_right;

	/**
	 * Regular-processing state. isReq is a pending request that onMapUpdate consumes. isExec is
	 * true while the event queue runs. isSuccess is true only after onCompleteEventTask, and
	 * isPermissionOtherProcess needs it before any user action is allowed.
	 */
	private boolean isReqExecRegularProcessing;
	private boolean isExecRegularProcessing;
	private boolean isSuccessExecRegularProcessing;
	/**
	 * Time taken from Utility.getCurrentTime when a run is posted. onTouchEvent measures against
	 * it to decide whether the hourly refresh is due.
	 */
	private long mLastExecRegularProcessingTime;
	/**
	 * Volatile flags for a city selection in progress, a PvP or RvR transition in progress, and
	 * the quit dialog being open. isMoveToPermission and isPermissionOtherProcess read them to
	 * block a second navigation while one is still pending.
	 */
	private volatile boolean mIsOnCitySelectLock;
	private volatile boolean mIsOnPvpMoveToLock;
	private volatile boolean mIsActiveGameFinishDialog;

	/**
	 * Created in onCreate. It delivers delayed tutorial effects such as TUTO_EFFECT560_ACCIDENT_B
	 * to this activity through a weak reference.
	 */
	private MyHandler mMyHandler;

	/**
	 * Holds the broadcast and status views. onDestroy releases it and sets it to null, so the code
	 * must not touch it after destruction.
	 */
	protected Views views = new Views();
	
	private final Buttons mButtons = new Buttons();

	/**
	 * Makes sure this activity is registered only once as a back-stack listener, however many
	 * times setHomeOnBackStackChangedListener runs.
	 */
	private boolean mIsAttachedBackStackListener = false;


	/**
	 * Assigned in the constructor, so getInstance returns the most recently created home activity.
	 * In this class it is cleared only in onDestroy after moveToTitle, and static helpers such as
	 * setEventRestUserStatusUpdate check it for null.
	 */
	static HomeActivity sInstance;
	public static final int MSG_SET_MAP_DISABLED = 1;
	public static final int MSG_SET_MAP_ENABLED = 2;
	public static final int MSG_TUTO_SHOW_ACCIDENT_DIALOG = 51;
	/**
	 * The effect ids that follow are Handler message codes. TutorialManager sends them through
	 * showEffect, and MyHandler.handleMessage maps each one to a helper method of this activity.
	 */
	public static final int TUTO_EFFECT_MAP_DISABLED = 0xFF01;
	public static final int TUTO_EFFECT_MAP_ENABLED = 0xFF02;

	public static final int TUTO_EFFECT_CATALOG_ARROW = 0xFF03;
	public static final int TUTO_EFFECT_SITUATION_ARROW = 0xFF04;
	public static final int TUTO_EFFECT_LOT_ARROW = 0xFF05;
	public static final int TUTO_EFFECT_CATALOG_ARROW_AT_LOSE = 0xFF06;
	public static final int TUTO_EFFECT_SHOW_TACTICS_CARD = 0xFF07;
	public static final int TUTO_EFFECT_HIDE_TACTICS_CARD = 0xFF08;

	/**
	 * The delayed and immediate variants take the same path in MyHandler. Only the delay given to
	 * showEffect differs.
	 */
	public static final int TUTO_EFFECT_SHOW_NEXT_STATE_DELAY = 0xFFFF;
	public static final int TUTO_EFFECT_SHOW_NEXT_STATE = 0xFFFE;

	public static final int TUTO_EFFECT560_ACCIDENT_A = 0x5601;
	public static final int TUTO_EFFECT560_ACCIDENT_B = 0x5602;
	public static final int TUTO_EFFECT560_ACCIDENT_C = 0x5603;

	public static final int TUTO_EFFECT580_REVIEW_A = 0x5801;
	
	public static final int TUTO_EFFECT700_LOSE4_ALL_DISABLE = 0x7001;
	public static final int TUTO_EFFECT700_LOSE4_ALL_ENABLE = 0x7002;
	public static final int TUTO_EFFECT700_LOSE4_SHOW_WEB = 0x7003;

	private final DebugMenuManager mDebugMenu = null;
	
	/**
	 * Wraps the broadcast ticker and the status bar. The ticker slides in from the top and out to
	 * the top, and it is clickable only while it is fully shown.
	 */
	public static class Views {

		Broadcast broadcast;
		jp.zalvilio.sangoku.tenkatrigger.game.home.view.Status status;
		boolean bBroadcastClickable;

		Animation anmInToB = null;
		Animation anmOutToT = null;

		/**
		 * Last visibility that was applied. It starts at -1, which matches no View constant, so
		 * the first setVisibilityBroadcast call always takes effect.
		 */
		int visible = -1;

		/**
		 * Builds each slide animation once and reuses it. The listeners use the broadcast field,
		 * so broadcast must be set before either animation starts.
		 */
		public void setup() {
			if (anmInToB == null) {
				anmInToB = GameAnimationUtils.getVerticalAnimation(-100, 0, 1.0f).get();
				if (anmInToB != null) {
					anmInToB.setAnimationListener(new Animation.AnimationListener() {

						// The ticker is made visible as the slide begins, so the slide can be seen
						// coming in rather than appearing at the end.
						public void onAnimationStart(Animation animation) {
							broadcast.setVisibility(View.VISIBLE);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						// Clicks and automatic message rotation come back only when the slide
						// finishes. Detaching the animation keeps the view from replaying it.
						public void onAnimationEnd(Animation animation) {
							bBroadcastClickable = true;
							broadcast.setAutoUpdate(true);
							broadcast.setAnimation(null);
						}
					});
				}
			}
			if (anmOutToT == null) {
				anmOutToT = GameAnimationUtils.getVerticalAnimation(0, -100, 1.0f).get();
				if (anmOutToT != null) {
					anmOutToT.setAnimationListener(new Animation.AnimationListener() {

						// Clicks and rotation stop at the start of the slide-out, so the user
						// cannot open a URL while the ticker is leaving the screen.
						public void onAnimationStart(Animation animation) {
							bBroadcastClickable = false;
							broadcast.setAutoUpdate(false);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						// The ticker is made INVISIBLE only after the slide, so the slide-out
						// stays on screen.
						public void onAnimationEnd(Animation animation) {
							broadcast.setAnimation(null);
							broadcast.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		}

		/**
		 * Does nothing when the requested visibility matches the last one applied, so calling it
		 * again does not restart the animation. For example, VISIBLE, VISIBLE and then INVISIBLE
		 * plays only the slide-in once and then the slide-out.
		 */
		public void setVisibilityBroadcast(int visibility) {
			if (visible == visibility) {
				return;
			}
			visible = visibility;

			Animation anim = null;
			// Only VISIBLE and INVISIBLE animate. Any other value, such as GONE, is only recorded
			// in visible and changes neither the view nor the clickable flag.
			switch (visibility) {
				case View.VISIBLE:
					anim = anmInToB;
					bBroadcastClickable = true;
					break;
				case View.INVISIBLE:
					anim = anmOutToT;
					bBroadcastClickable = false;
					break;
				default:
			}
			if (anim != null) {
				broadcast.startAnimation(anim);
			}
		}

		public boolean isBroadcastClickable() {
			return bBroadcastClickable;
		}

		/**
		 * Calls setup first, because the slide animations may not exist yet, for example on the
		 * first call from onBackStackChanged.
		 */
		public void setVisibility(int visibility) {
			setup();

			setVisibilityBroadcast(visibility);
		}

		public void setEnabled(boolean enabled) {
		}

		/**
		 * status must already be assigned. onCreate does that, and release clears it.
		 */
		public void setIsTutoStatus(boolean is_tutorial) {
			status.setIsTutorial(is_tutorial);
		}

		/**
		 * Each view is null-checked separately, because release may already have cleared them.
		 */
		public void startUpdater() {
			if (status != null) {
				status.startUpdater();
			}

			if (broadcast != null) {
				broadcast.startUpdater();
			}
		}

		public void endUpdater() {
			if (status != null) {
				status.endUpdater();
			}

			if (broadcast != null) {
				broadcast.endUpdater();
			}
		}

		/**
		 * Frees the slide animations and drops the view references. After this, setup would
		 * rebuild the animations, but broadcast would be null.
		 */
		public void release() {
			Utility.cleanupAnimation(anmInToB);
			Utility.cleanupAnimation(anmOutToT);
			anmInToB = null;
			anmOutToT = null;
			status = null;
			broadcast = null;
		}
	}

	/**
	 * MENU_MASTER_VERSION is a final field, so it must be assigned here. Setting sInstance in the
	 * constructor means getInstance works even before onCreate has run.
	 */
	public HomeActivity() {
		MENU_MASTER_VERSION = 0;
		sInstance = this;
	}

	static public HomeActivity getInstance() {
		return sInstance;
	}

	/**
	 * Shuts the home screen down and restarts from the splash scene. mIsReboot is set first so
	 * that onDestroy clears the image cache and sInstance instead of tearing billing down a second
	 * time. Event tasks, view updaters, the fragment stack, sound and billing are all released
	 * before finish.
	 */
	@Override
	public void moveToTitle() {
		mIsReboot = true;
		EventTaskManager etMan = EventTaskManager.getInstance();
		etMan.release();
		
		stopTask();

		popBackStackHome();
		
		final SoundManager sndMan = SoundManager.getInstance();
		sndMan.release();

		InAppBillingManager.getInstance().tearDownBilling();

		this.finish();

		setSceneActivity(this, GAME_SCENE_ID_SPLASH);
	}

	/**
	 * Sound effects loaded in onCreate through loadSe and unloaded in onDestroy, so playSe can use
	 * any of them while the home screen exists.
	 */
	private static final SoundManager.Se[] SE_LOAD_TBL = {
		SoundManager.Se.CLICK_BUTTON,
		SoundManager.Se.CLICK_LIST_MENU,
		SoundManager.Se.PVP_VERSUS_IN,
		SoundManager.Se.OPEN_MENU,
		SoundManager.Se.OPEN_REGISTER,
		SoundManager.Se.OPEN_MENU_LITE,
		SoundManager.Se.TOUCH_MENU,
		SoundManager.Se.TAIKO,
		SoundManager.Se.GET_RARE_ITEM,
		SoundManager.Se.SORTIE_WIN,
		SoundManager.Se.RECOVER_FOOD,
		SoundManager.Se.SORTIE_CITY,
		SoundManager.Se.SORTIE_SCENARIO,
		SoundManager.Se.LOGIN_LAND,
		SoundManager.Se.LOGIN_OPEN
	};

	private boolean mIsReboot = false;
	private boolean isReboot() {
		return mIsReboot;
	}


	/**
	 * Puts the GL map into R.id.mapFrame. If the frame is missing, mMapMan stays null and every
	 * map helper does nothing.
	 */
	private void initMap(Bundle savedInstanceState) {
		FrameLayout fl = (FrameLayout) findViewById(R.id.mapFrame);
		if (fl != null) {
			final Context context = getApplicationContext();

			// MapManager reports back to this activity both as its owner and, through setCallback
			// below, as MapManager.Callback for city selects and map updates.
			mMapMan = new MapManager(this, this, -1L);
			final MapRenderer renderer = new MapRenderer(this, mMapMan);
			setRenderer(renderer);

			final GLSurfaceView v = getGlView();

			// Clears the frame before adding the GL view, so running this again leaves only one
			// surface inside it.
			fl.removeAllViewsInLayout();
			fl.addView(v);
			v.setOnTouchListener(this);

			// The detectors use MapManager's own listeners, so pan and pinch are handled by the
			// map. onTouchEvent decides which events reach them.
			mMapGesture = new GestureDetector(context, mMapMan.getOnGestureListener());
			mMapScaleGesture = new ScaleGestureDetector(context, mMapMan.getOnScaleGestureListener());

			mMapMan.setCallback(this);
		}
	}


	/**
	 * Safe to call before initMap or after onDestroy, because it does nothing while mMapMan is
	 * null.
	 */
	protected void pauseMap() {
		if (mMapMan != null) {
			mMapMan.pause();
		}
	}


	protected void unpauseMap() {
		if (mMapMan != null) {
			mMapMan.unpause();
		}
	}


	/**
	 * With no map, the map counts as not paused. That is how onPause decides whether it must pause
	 * the map and remember doing so.
	 */
	protected boolean isPausedMap() {
		return (mMapMan != null) ? mMapMan.isPaused() : false;
	}


	/**
	 * mIsAttachedBackStackListener keeps the activity from registering twice. openWeb calls this
	 * as well, so the browser scene's back-stack changes reach onBackStackChanged.
	 */
	private void setHomeOnBackStackChangedListener() {
		if (!mIsAttachedBackStackListener) {
			final FragmentManager fm = getSupportFragmentManager();
			mIsAttachedBackStackListener = true;
			fm.addOnBackStackChangedListener(this);
		}
	}


	/**
	 * The listener is removed only when the back stack is empty. If a scene is open at onStop, the
	 * activity keeps listening so it still sees that scene close.
	 */
	private void removeHomeOnBackStackChangedListener() {
		if (mIsAttachedBackStackListener) {
			final FragmentManager fm = getSupportFragmentManager();
			final int cnt = fm.getBackStackEntryCount();
			if (cnt == 0) {
				mIsAttachedBackStackListener = false;
				fm.removeOnBackStackChangedListener(this);
			}
		}
	}

	/**
	 * Builds the views, the button animations, the map and the event queue. The queue is only
	 * built here: it runs when onMapUpdate finds a pending request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the superclass has already decided to finish, nothing is built, and the later
		// lifecycle methods rely on their null checks.
		if (isFinishing()) {
			return;
		}

		this.setContentView(LAYOUT_ID);

		Context context = getApplicationContext();
		// Loads the sounds before any button can call playSe.
		loadSe(SE_LOAD_TBL);
		GameSoundUtility.switchingGameBgm(context);

		// setLayoutParams places the ticker with a top offset of 94, so it sits just below the
		// status bar.
		views.broadcast = (Broadcast)findViewById(R.id.broadcast_area);
		setLayoutParams(views.broadcast, BROADCAST_WIDTH, BROADCAST_HEIGHT, 0, 94, 0, 0, null);
		views.broadcast.setOnClickListener(this);

		jp.zalvilio.sangoku.tenkatrigger.game.home.view.Status status = (jp.zalvilio.sangoku.tenkatrigger.game.home.view.Status)findViewById(R.id.status_area);
		views.status = status;

		// The status bar is made clickable so that a tap on it opens the current broadcast URL, in
		// the same onClick case as the ticker.
		setLayoutParams(status, STATUS_WIDTH, STATUS_HEIGHT);
		status.setOnClickListener(this);
		status.setClickable(true);
		status.setEnabled(true);

		// Buttons is filled here and looked up later by view id, for example in setButtonsEnabled
		// and onAnimationEnd.
		Button backBtn = (Button)findViewById(R.id.back_button);
		mButtons.add(backBtn);
		setLayoutParams(backBtn, 108, 108, BACK_LEFT, 0, 0, BACK_BOTTOM, null);
		Button homeBtn = (Button)findViewById(R.id.home_button);
		mButtons.add(homeBtn);
		setLayoutParams(homeBtn, 108, 108, 0, 0, HOME_RIGHT, HOME_BOTTOM, null);

		// The touch listener is this activity, the same one the GL view uses.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		// The handler must exist before any tutorial effect is scheduled. isAliveMyHandler reports
		// whether it has been created.
		mMyHandler = new MyHandler(this);

		CustomUrlSchemeManager.getInstance().setIsLogin(true);

		// setupHomeEventTask fills the queue, and resetRegularProcessing clears every flag.
		// Nothing runs until onBackStackChanged, reached through onResume, requests a run.
		setupHomeEventTask();
		resetRegularProcessing();
		readyCmnButtonAnimation();
		initMap(savedInstanceState);
		reconnectClients(1);
		checkGoogleAcvBattleCount();
		checkGoogleAcvLinkAllAchievement();

		CustomUrlSchemeManager.getInstance().setActivity(this);

		// TutorialManager gets the application context, so it does not keep a reference to this
		// activity.
		TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.setContext(getApplicationContext());

		// Loads the item id lists for the shop and the exchanges from the context before any scene
		// that uses them can open.
		UserManager userMan = UserManager.getInstance();
		userMan.initShopItemIds(context);
		userMan.initSoulExchangeItemIds(context);
		userMan.initExchangeItemIds(context);
	}
	


	/**
	 * Rebuilds the home event queue. onCreate calls it, and onActivityResult calls it again after
	 * RvR so the checks run once more. The tasks are added in this order, and their comments show
	 * that some rely on it: the pre-login-present download comes before the login bonus, and the
	 * after-download dialogs follow the full download.
	 */
	public void setupHomeEventTask() {
		final EventTaskManager eventMan = EventTaskManager.getInstance();
		// initialize is expected to reset any earlier queue, because this method also runs again
		// after returning from RvR.
		eventMan.initialize(this, 1);
		eventMan.addEvent(new EventTaskSetupBilling());
		eventMan.addEvent(new EventTaskEndingPlaybackCheck());
		eventMan.addEvent(new EventTaskReLogin());
		eventMan.addEvent(new EventTaskGetUserInfo());
		eventMan.addEvent(new EventTaskInformation());
		eventMan.addEvent(new EventTaskUpdateDeviceToken());
		// Downloads only the resources needed for today's login present, and only if that present
		// has not yet been received. The full download is queued later.
		eventMan.addEvent(new EventTaskCharacterResourceDL(EventTaskCharacterResourceDL.KIND_PRE_LOGIN_PRESENT));
		eventMan.addEvent(new EventTaskLoginBonus());			/* ログインプレゼントを表示させる */
		// EventTaskGetDialog is queued twice. Both copies read UserManager's event information
		// queue, so the second copy shows entries that the tasks in between added.
		eventMan.addEvent(new EventTaskGetDialog());			/* ログインプレゼント・ランキング報酬を表示させる */
		eventMan.addEvent(new EventTaskHomeTakeRvrReward());	/* 大戦の進級報酬の受け取り */
		eventMan.addEvent(new EventTaskGetPvpInfo());
		eventMan.addEvent(new EventTaskTakePvpRankingReward());	/* PVPランキング報酬の受け取りメッセージ表示 */
		eventMan.addEvent(new EventTaskCheckPresent());
		// The full resource download. If it loads anything, it asks the map to reload its icons,
		// and EventTaskGetDialogAfterDL afterwards shows the dialogs that were waiting for these
		// resources.
		eventMan.addEvent(new EventTaskCharacterResourceDL(EventTaskCharacterResourceDL.KIND_TOTAL));
		eventMan.addEvent(new EventTaskMapBgImgReloadCheck());	/* マップの背景画像と建物アイコン画像の再読み込み判定 */
		eventMan.addEvent(new EventTaskGetDialogAfterDL());		/* キャラクタリソースDLの後に表示させるダイアログ */
		eventMan.addEvent(new EventTaskNoticeSortieCount());
		eventMan.addEvent(new EventTaskNoticeAdminCount());
		eventMan.addEvent(new EventTaskCheckSupportedFriend());
		eventMan.addEvent(new EventTaskFriendRequest());		/* 同盟申請のイベントタスク */
		eventMan.addEvent(new EventTaskCollaboReceive());		/* コラボ（受け取り） */
		eventMan.addEvent(new EventTaskCollaboSend());			/* コラボ（送信） */
		eventMan.addEvent(new EventTaskEventCityNotice());		/* イベント配置都市の通知 */
		eventMan.addEvent(new EventTaskAchieveButtonInfoUpdate());
		eventMan.addEvent(new EventTaskNoticeMission());
		eventMan.addEvent(new EventTaskNoticePresent());
		eventMan.addEvent(new EventTaskGetRvrReward());			/* 大戦の報酬受け取りダイアログ */
		eventMan.addEvent(new EventTaskNoticePvpFinish());
		eventMan.addEvent(new EventTaskGetPvpReward());			/* PVPの報酬受け取りダイアログ */
		// Second pass over the event information queue, after the reward and notice tasks have had
		// a chance to add entries.
		eventMan.addEvent(new EventTaskGetDialog());
		eventMan.addEvent(new EventTaskUpdateGuidance());		/*   遊び方ガイドの該当項目をアップデートする */
		// Last in the queue, so a tutorial is considered only after every dialog and download has
		// finished.
		eventMan.addEvent(new EventTaskTutorialCheck());		/*   チュートリアル判定 */
	}




	/**
	 * Each animation is loaded only while its field is null. setVisibility calls this again after
	 * onDestroy has cleared the fields.
	 */
	private void readyCmnButtonAnimation() {
		Context context = getApplicationContext();

		if (bt_in_from_left == null) {
			bt_in_from_left = AnimationUtils.loadAnimation(context, R.anim.anim_bt_in_from_left);
			bt_in_from_left.setAnimationListener(this);
		}
		if (bt_in_from_right == null) {
			bt_in_from_right = AnimationUtils.loadAnimation(context, R.anim.anim_bt_in_from_right);
			bt_in_from_right.setAnimationListener(this);
		}
		if (bt_out_to_right == null) {
			bt_out_to_right = AnimationUtils.loadAnimation(context, R.anim.anim_bt_out_to_right);
			bt_out_to_right.setAnimationListener(this);
		}
		if (bt_out_to_left == null) {
			bt_out_to_left = AnimationUtils.loadAnimation(context, R.anim.anim_bt_out_to_left);
			bt_out_to_left.setAnimationListener(this);
		}
	}


	/**
	 * Starts the status and broadcast update loops. Any exception is printed and swallowed, so
	 * lifecycle callbacks never fail here.
	 */
	public void startTask() {
		try {
			views.startUpdater();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void stopTask() {
		try {
			views.endUpdater();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	/**
	 * After an unlock, the map resumes only on the home screen. With a scene open,
	 * onBackStackChanged keeps it paused.
	 */
	@Override
	public void onUnLock() {
		super.onUnLock();

		final int cnt = getSupportFragmentManager().getBackStackEntryCount();
		if (cnt == 0) {
			unpauseMap();
		}
	}


	/**
	 * The listener is registered again here because onStop may have removed it.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		setHomeOnBackStackChangedListener();

		startTask();

		// Undoes a pause that onPause made itself. If the map was already paused for another
		// reason, it stays paused.
		if (mIsOnPausedMap) {
			mIsOnPausedMap = false;
			unpauseMap();
		}

		final UserManager userMan = UserManager.getInstance();
		userMan.setBillingBuyFrom(1);
	}


	/**
	 * Routes results from the child activities. The ending activity finishes the waiting playback
	 * task, PvP and RvR restore the map, and request code 65535 is forwarded to the shop fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Setting oldStackCnt to 0 marks the home state as already applied, so the next
		// onBackStackChanged at depth 0 does not rerun the map and view switch.
		case GAME_SCENE_ID_ENDING_ACTIVITY:
			{
				final EventTask et = EventTaskManager.getInstance().getCurrentEventTask();
				if (et != null && et instanceof EventTaskEndingPlaybackCheck) {
					// Calls exit on the EventTaskEndingPlaybackCheck that started the ending. The
					// event queue waited on it since playbackEnding.
					oldStackCnt = 0;
					((EventTaskEndingPlaybackCheck)et).exit();
				}
			}
			break;
		case GAME_SCENE_ID_PVP_ACTIVITY:
		case GAME_SCENE_ID_RVR_ACTIVITY:
			// The nested switch repeats the request code to choose per-mode handling. The lines
			// after it run for both PvP and RvR.
			switch (requestCode) {
			case GAME_SCENE_ID_PVP_ACTIVITY:
				switch (resultCode) {
				// This result code sends the app back to the title screen. The return skips the
				// mask and lock clearing below, since the activity is finishing anyway.
				case -999:
					moveToTitle();
					return;
				default:	// 対戦から戻ってきた
					updatePvpButton();
					break;
				}
				break;
			case GAME_SCENE_ID_RVR_ACTIVITY:
				switch (resultCode) {
				case -1999:
					moveToTitle();
					return;
				default:	// 大戦から戻ってきた
					// Returning from RvR rebuilds the event queue, so reward and notice tasks run
					// on the next regular-processing pass.
					setupHomeEventTask();
					updateRvrButton();
					break;
				}
				break;
			default:
				break;
			}
			// Removes the transition mask that onEventMoveToPvp put over the map, and releases the
			// lock that onPvpButtonClick or onRvrButtonClick set.
			onEventMoveToPvpClearMask();
			setOnPvpMoveToLock(false);
			break;
		default:
			break;
		}

		// The shop fragment receives the billing flow result directly, but only if it is still
		// attached under ShopFragment.TAG.
		if (requestCode == 65535) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(ShopFragment.TAG);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}


	/**
	 * onPause set oldStackCnt to -1, so calling onBackStackChanged here applies the pause and
	 * visibility state again and requests regular processing when the back stack is empty. It is
	 * skipped while a home event or notice is active, so that event is not interrupted.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!isHomeEventActive()) {
			onBackStackChanged();
		}

		if (mMapMan != null) {
			mMapMan.resume();
		}

		// Refreshes the guidance button and, when an individual tutorial id is set, lets
		// setTutorial decide whether to show it.
		refleshGuidance();

		final TutorialManager tutoMan = TutorialManager.getInstance();
		final int indiv_tuto_id = tutoMan.getIndividualTutorialId();
		if (indiv_tuto_id > 0) {
			setTutorial(this);
		}
	}


	/**
	 * True while the map plays an event, while the event task queue runs, or while the food-full
	 * harvest notice is open.
	 */
	private boolean isHomeEventActive() {
		return (((mMapMan != null && mMapMan.isActiveEvent()) ||
						EventTaskManager.getInstance().isActive()) ||
				mIsActiveNotice);
	}


	/**
	 * Saves map state and records whether this pause is the one that stopped the map, so onStart
	 * can undo only its own pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (!isPausedMap()) {
			mIsOnPausedMap = true;
			pauseMap();
		}
		if (mMapMan != null) {
			mMapMan.saveMapInfo();
		}

		// Clears the regular-processing flags only when nothing is in progress. isSuccess becomes
		// false, so user actions stay blocked until the next run completes after resume.
		if (isPermissionOtherProcess() && !isHomeEventActive() && !TutorialManager.getInstance().isActive()) {
			resetRegularProcessing();
		}

		// -1 differs from every real stack count, so the next onBackStackChanged always applies
		// the map and view state again.
		oldStackCnt = -1;
	}


	/**
	 * The listener is removed before super.onStop. It is actually removed only when the back stack
	 * is empty.
	 */
	@Override
	protected void onStop() {
		removeHomeOnBackStackChangedListener();

		stopTask();

		super.onStop();
	}


	/* package */boolean isAliveMyHandler() {
		// True once onCreate has built the handler. MyHandler checks it before acting on a
		// message.
		return mMyHandler != null;
	}


	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}


	/**
	 * Releases everything the activity owns. Pending tutorial messages are cancelled first so none
	 * run against a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMapMan != null) {
			mMapMan.release();
			mMapMan = null;
		}
		mMapGesture = null;
		mMapScaleGesture = null;
		// Removes every pending message and callback, including the accident tutorial chain that
		// uses 1.5-second delays.
		if (mMyHandler != null) {
			mMyHandler.removeCallbacksAndMessages(null);
		}
		mKeyEventCallback = null;
		mButtons.release();
		Utility.cleanupAnimation(bt_in_from_left);
		bt_in_from_left = null;
		Utility.cleanupAnimation(bt_in_from_right);
		bt_in_from_right = null;
		Utility.cleanupAnimation(bt_out_to_right);
		bt_out_to_right = null;
		Utility.cleanupAnimation(bt_out_to_left);
		bt_out_to_left = null;
		if (views != null) {
			views.release();
			views = null;
		}
		unloadSe(SE_LOAD_TBL);

		// After moveToTitle, billing was already torn down there, so this branch clears the image
		// cache and sInstance instead. On an ordinary destroy, billing is torn down here.
		if (isReboot()) {
			ImageCache cache = ImageCache.getInstance();
			cache.clear();

			sInstance = null;
		}
		else {
			InAppBillingManager.getInstance().tearDownBilling();
		}

	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}


	/**
	 * A fragment that registered mIFragmentOnTouchEvent receives the touch first, and the map gets
	 * nothing. Otherwise the map handles the touch only while it is clickable and not paused.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (mIFragmentOnTouchEvent != null) {
			mIFragmentOnTouchEvent.onTouchEvent(event);
			return false;
		}
		
		if ((mMapMan != null && mMapMan.isClickable()) && !mMapMan.isPaused()) {
			if (isPermissionOtherProcess()) {
				// Example of the hourly check: if the last run was recorded at 10,000,000 ms and
				// server time is 13,700,000, the gap of 3,700,000 is greater than 3,600,000. The
				// touch is then swallowed, and a new run with login and RvR info refresh is
				// requested instead.
				final UserManager userMan = UserManager.getInstance();
				final long cur_time = userMan.getServerTime();

				// 一定時間が経過していたら定期処理を要求する
				if ((cur_time - mLastExecRegularProcessingTime) > ELAPSED_CHECK_TIME) {
					setRequestRegularProcessing(true);
					userMan.setReqLogin(true);
					RvrUserManager.getInstance().setReqGetRvrInfo(true);
					return true;
				}
			}

			// MapManager sees the raw event first. If it reports a finished touch-up, the gesture
			// detectors are skipped, so a tap is not also treated as a fling or scroll.
			mMapMan.onTouchEvent(event);
			
			if (mMapMan.resultTouchUp()) {
				return true;
			}
			// The scale detector receives the event only when the gesture detector did not consume
			// it.
			if (mMapGesture.onTouchEvent(event)) {
				return true;
			}
			mMapScaleGesture.onTouchEvent(event);

		}

		return false;
	}


	/**
	 * Handles taps on the Android views: the back and home buttons, the ticker and the status bar.
	 * Taps on the GL map buttons go to onClick(Object, int).
	 */
	@Override
	public void onClick(View v) {
		// Taps on a view that is sliding or hidden are ignored, so a button cannot fire again
		// while its in or out animation plays.
		if (v.getAnimation() == null && v.getVisibility() == View.VISIBLE) {
			final int id = v.getId();

			switch (id) {

			case R.id.back_button:
				onBackButtonClick();
				break;

			case R.id.home_button:
				onHomeButtonClick();
				break;

			// The ticker and the status bar share one action: open the URL of the broadcast
			// message shown now. It is allowed only when the ticker is clickable, regular
			// processing permits it and no tutorial is active.
			case R.id.broadcast_area:
			case R.id.status_area:
				if (views.isBroadcastClickable() && isPermissionOtherProcess() && !isActiveTutorial()) {
					final Broadcast bc = views.broadcast;
					if (bc != null) {
						MasterBroadcastMessage mbm = bc.getCurrentBroadcastMessage();
						if (mbm != null) {
							String strUrl = mbm.getUrl();
							if (!TextUtils.isEmpty(strUrl)) {
								openWeb(mbm.getUrl_open(), strUrl);
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}


	/**
	 * url_open chooses how the URL opens. 0 opens the in-app browser scene over the status layer,
	 * 1 sends an ACTION_VIEW intent to an outside app, and 2 hands the URL to the questionnaire
	 * flow. Any other value does nothing.
	 */
	private void openWeb(int url_open, String url) {
		switch (url_open) {
		case 0:
			{
				// Registers the back-stack listener so that closing the browser scene brings the
				// home map and views back.
				setHomeOnBackStackChangedListener();
				final Bundle args = new Bundle();
				args.putString("browser_show_url", url);
				showWebCmn(args);
			}
			break;
		case 1:
			{
				final Uri uri = Uri.parse(url);
				final Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
			break;
		case 2:
			{
				openQuestionary(url);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Opens the in-app browser in information mode instead of with a URL.
	 */
	private void showWebNews() {
		final Bundle args = new Bundle();
		args.putInt("browser_mode", BrowserUtil.Mode.INFORMATION.code);
		showWebCmn(args);
	}


	/**
	 * Every browser scene goes into R.id.container_layer_over_status with the BROWSER animation
	 * and an empty tag.
	 */
	private void showWebCmn(Bundle args) {
		setScene(GAME_SCENE_ID_BROWSER, R.id.container_layer_over_status, MyFragmentManager.AnimationType.BROWSER, args, "");
	}


	/**
	 * An empty or null URL does nothing. The result code of the questionnaire call is ignored.
	 */
	private void openQuestionary(String url) {
		if (!TextUtils.isEmpty(url)) {
			final UserManager userMan = UserManager.getInstance();
			final RestManager restMan = RestManager.getInstance();

			userMan.openQuestionary(HomeActivity.this, restMan, url, new IRestManagerCallback() {

				public void complete(int resultCode) {
				}
			});
		}
	}


	/**
	 * Home means no fragment on the back stack. Several checks depend on it, for example
	 * isMoveToPermission and setTutorial.
	 */
	public boolean isHomeScreen() {
		final FragmentManager fm = getSupportFragmentManager();

		return (fm.getBackStackEntryCount() == 0);
	}

	/**
	 * A navigation may start only when the map is clickable or missing, no scene is open, no city
	 * select or PvP transition is pending, and RestManager is idle.
	 */
	private boolean isMoveToPermission() {
		return (((mMapMan == null || mMapMan.isClickable()) &&
					isHomeScreen()) &&
					(!isOnCitySelectLock() &&
					!isOnPvpMoveToLock() &&
					!RestManager.getInstance().isLoading()));
	}

	/**
	 * Handles taps on the GL map buttons and returns whether a transition started. When it returns
	 * true, the map is made unclickable, and the caller is expected to leave the buttons hidden.
	 */
	@Override
	public boolean onClick(Object obj, int id) {
		boolean isTransition = false;
		// Both gates must pass: a regular-processing run has succeeded and nothing blocks
		// navigation.
		if (isPermissionOtherProcess() && isMoveToPermission()) {
			final TutorialManager tutoMan = TutorialManager.getInstance();

			// While a tutorial is active, only map buttons that show the tutorial icon can be
			// used.
			if (!tutoMan.isActive() || mMapMan.isButtonsIsDispTutoIcon()) {
				isTransition = true;
				playSe(SoundManager.Se.CLICK_BUTTON);

				switch (id) {
				case MapManager.BUTTON_ACHIEVE:
					onAchieveButtonClick();
					break;
				case MapManager.BUTTON_CATALOG:
					onCatalogButtonClick();
					break;
				case MapManager.BUTTON_NEWS:
					onNewsButtonClick();
					break;
				case MapManager.BUTTON_HARVEST:
					// The harvest button is ignored while any of the three accident tutorial
					// states is active. Those states show the harvest arrow and advance on their
					// own timer.
					if (!(tutoMan.isStateOf(TutoState560AccidentA.getInstance()) ||
							tutoMan.isStateOf(TutoState560AccidentB.getInstance()) ||
							tutoMan.isStateOf(TutoState560AccidentC.getInstance()))) {	// チュートリアル560、収穫を促す矢印の表示中以外なら
						onHarvestButtonClick(0);
					}
					break;
				case MapManager.BUTTON_SORTIE:
					onSituationButtonClick();
					break;
				case MapManager.BUTTON_LOT:
					onLotButtonClick();
					break;
				case MapManager.BUTTON_ETC:
					onEtcButtonClick();
					break;
				case MapManager.BUTTON_SHOP:
					onShopButtonClick();
					break;
				case MapManager.BUTTON_ADMIN:
					onAdminButtonClick();
					break;
				case MapManager.BUTTON_GIFT:
					onGiftButtonClick();
					break;
				case MapManager.BUTTON_EXCHANGE:
					onExchangeButtonClick();
					break;
				case MapManager.BUTTON_EVENT:
					onEventButtonClick();
					break;
				// When PvP cannot be played, a notice replaces the transition and isTransition is
				// reset, so the map stays usable.
				case MapManager.BUTTON_PVP:
					if (PvpUserManager.isCanPlayPvp()) {
						onPvpButtonClick();
					}
					else {
						final String msg = getResources().getString(R.string.dialog_pvp_notice_cannot_start_pvp_mode);
						final MyDialogCreator mdc = MyDialogCreator.getInstance();
						mdc.createDecorationDialog(this, TAG, null, msg, false);
						isTransition = false;
					}
					break;
				case MapManager.BUTTON_RVR:
					if (RvrUserManager.isCanPlayRvr()) {
						onRvrButtonClick();
					}
					else {
						final MyDialogCreator mdc = MyDialogCreator.getInstance();
						RvrUserManager.getRvrStatus();
						mdc.createDecorationDialog(this, TAG, R.string.dialog_rvr_notice_play_ng_rvr_title, R.string.dialog_rvr_notice_play_ng_rvr_message, false);
						isTransition = false;
					}
					break;
				// A guidance id with nothing to do returns false, and the click then counts as no
				// transition.
				case MapManager.BUTTON_GUIDANCE:
					{
						final boolean isResult = onGuidanceButtonClick();
						if (!isResult) {
							isTransition = false;
						}
					}
					break;
				default:
					isTransition = false;
					break;
				}

				// A transition locks the map until the new scene closes. In both cases the buttons
				// slide the other way: out when moving, back in when nothing happened.
				if (isTransition) {
					setEnableMap(false, "onClick");
				}
				setButtonInSide(!isTransition);
			}
		}
		return isTransition;
	}

/**
 * 抽象化された Back ボタンの処理
 */
	private void onBackButtonClick() {
		// A fragment can consume Back, for example to close its own overlay. If it returns true,
		// the back stack is not touched.
		if (mKeyEventCallback != null) {
			boolean is_exit = mKeyEventCallback.onBackClicked();
			if (is_exit) {
				return;
			}
		}

		// With a scene open, one entry is popped and onBackStackChanged restores the map when the
		// stack reaches 0. At home, Back only makes the map clickable again.
		FragmentManager manager = getSupportFragmentManager();
		int stackCnt = manager.getBackStackEntryCount();
		if (stackCnt > 0) {
			manager.popBackStack();
		}
		else {
			setEnableMap(true, "onBackButtonClick");
		}
	}

	/**
	 * A fragment may delay Home until its own closing work is done. It calls eventEnd when ready,
	 * and that runs the same pop-to-home.
	 */
	protected void onHomeButtonClick() {
		if (mKeyEventCallback != null) {
			boolean is_exit = mKeyEventCallback.onHomeClicked(new MyFragment.KeyEventEndCallback() {

				public void eventEnd() {
					subOnHomeButtonClick();
				}
			});
			if (is_exit) {
				return;
			}
		}

		subOnHomeButtonClick();
	}

	/**
	 * Pops every scene and makes the map clickable again. onBackStackChanged then brings back the
	 * views and requests regular processing.
	 */
	private void subOnHomeButtonClick() {
		popBackStackHome();
		setEnableMap(true, "subOnHomeButtonClick");
	}


	/**
	 * Only map clickability changes. strSection only labels the call site and does not change
	 * behaviour.
	 */
	protected void setEnableMap(boolean enable, String strSection) {
		if (mMapMan != null) {
			mMapMan.setClickable(enable);
		}
	}


	/**
	 * The animated variant, which passes true to setButtonInSide. setButtonInSideQuick passes
	 * false for an immediate change, used after cancels so the buttons are back at once.
	 */
	protected void setButtonInSide(boolean enable) {
		if (mMapMan != null) {
			mMapMan.setButtonInSide(enable, true);
		}
	}


	protected void setButtonInSideQuick(boolean enable) {
		if (mMapMan != null) {
			mMapMan.setButtonInSide(enable, false);
		}
	}


	private void setShadeMap(boolean enable) {
		if (mMapMan != null) {
			mMapMan.setShade(enable);
		}
	}


	/**
	 * Fetches domestic admin and product state. On success it updates territories, flags an
	 * achievement check, may start the accident tutorial and then calls rmCb. On failure it offers
	 * a retry, which runs the whole request again. rmCb is not called until a later attempt
	 * succeeds.
	 */
	private void setRestUserStateUpdate(final IRestManagerCallback rmCb) {
		final Context context = getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();

		userMan.setRestDomesticAdminProductAllOperation(context, restMan).setIsShowErrorDialog(false);

		// The operation above is queued with its error dialog turned off, so the only error UI is
		// this method's retry dialog.
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				if (resultCode == 0) {
					userMan.updateTerritory();
					userMan.setReqCheckAchievement(true);
					setAccidentTutorial();

					if (rmCb != null) {
						rmCb.complete(resultCode);
					}
				}
				else {
					showRetryDialog(HomeActivity.this, new MyDialogCallbacks() {

						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestUserStateUpdate(rmCb);
						}

						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}



	/**
	 * Static entry point for other screens. During a tutorial, rmCb completes at once with 0.
	 * Otherwise the refresh runs only when the home activity exists and allows navigation. A false
	 * return means the request was refused and rmCb will not be called.
	 */
	public static boolean setEventRestUserStatusUpdate(final IRestManagerCallback rmCb) {
		boolean accepted = false;
		final TutorialManager tutoMan = TutorialManager.getInstance();
		if (!tutoMan.isTutorial() &&
				!tutoMan.isActive()) {
			final HomeActivity activity = HomeActivity.getInstance();
			if (activity != null &&
					activity.isPermissionOtherProcess() &&
					activity.isMoveToPermission()) {
				activity.setRestUserStateUpdate(rmCb);
				accepted = true;
			}
		}
		else {
			// rmCb receives 0 without any network call, so callers treat the tutorial case as a
			// success.
			if (rmCb != null) {
				rmCb.complete(0);
			}
			accepted = true;
		}

		return accepted;
	}

	private void onAdminButtonClick() {
		setScene(GAME_SCENE_ID_ADMIN);
	}

	private void onSituationButtonClick() {
		setScene(GAME_SCENE_ID_SITUATION);
	}

	private void onShopButtonClick() {
		setScene(GAME_SCENE_ID_SHOP_MENU);
	}


	/**
	 * prev_view_id tells the catalog it was opened from home.
	 */
	private void onCatalogButtonClick() {
		final Bundle bundle = new Bundle();
		bundle.putInt("prev_view_id", ViewIds.ACTIVITY_HOME_SCENE_ID);
		setScene(GAME_SCENE_ID_CATALOG_MAIN, bundle);
	}


	/**
	 * Clears the lot button's new-content mark before opening the lot scene.
	 */
	protected void onLotButtonClick() {
		if (mMapMan != null) {
			mMapMan.setLotButtonAlreadyChecked();
		}
		setScene(GAME_SCENE_ID_LOT);
	}


	protected void onEtcButtonClick() {
		setScene(GAME_SCENE_ID_ETC);
	}


	/**
	 * Opens the episode select scene for this scenario id.
	 */
	private void toEpisode(int id) {
		final Bundle bundle = new Bundle();
		bundle.putInt("scenario_id", id);

		setScene(GAME_SCENE_ID_EPISODE_SELECT, bundle);
	}

	/**
	 * Hides the map buttons first, so they are out of the way when the scene appears.
	 */
	protected void onEpisodeSelect(int id) {
		setButtonInSide(false);
		toEpisode(id);
	}


	/**
	 * This passes the collection view id, not the home id, as prev_view_id.
	 */
	public void onAchieveButtonClick() {
		Bundle bundle = new Bundle();
		bundle.putInt("prev_view_id", ViewIds.FRAGMENT_ETC_COLLECTION_VIEW_ID);
		setScene(GAME_SCENE_ID_ETC_ACHIEVE, bundle);
	}

	/**
	 * Both news flags are cleared before the browser opens, so the news indicators are not raised
	 * again for what the user is about to read.
	 */
	public void onNewsButtonClick() {
		final UserManager userMan = UserManager.getInstance();
		userMan.setReqNewsRequest(false);
		userMan.setReqInformation(false);

		showWebNews();
	}

	/**
	 * Opens the exchange list at once only when the cached RvR info belongs to the phase seen at
	 * login. Otherwise it fetches RvR info first, and getRvrInfo opens the list when the fetch
	 * succeeds.
	 */
	public void onExchangeButtonClick() {
		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		final RvrInfo rvrInfo = rvrMan.getRvrInfo();
		final int loginPahseId = rvrMan.getLoginRvrPhaseId();

		if (rvrInfo != null && rvrInfo.getPhase_id() == loginPahseId) {	// RVRのinfoを取得済なら
			setSceneExchange();
		}
		else {
			getRvrInfo();
		}
	}

	/**
	 * Mode 1 and a hidden home button go to the list scene. The key names are spelled as the list
	 * scene reads them.
	 */
	public void setSceneExchange() {
		final Bundle bundle = new Bundle();
		bundle.putInt("exchnage_item_list_mode", 1);
		bundle.putBoolean("is_show_home_button", false);
		setScene(GAME_SCENE_ID_ITEM_EXCHNAGE_LIST, bundle);
	}

	/**
	 * Fetches RvR info. The list opens only when the API code is 0. A transport failure with code
	 * -10000 shows RestManager's error dialog, and any other failure shows a retry dialog that
	 * calls this method again.
	 */
	public void getRvrInfo() {
		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		final Context context = getApplicationContext();

		rvrMan.setRestRvrGetRvrInfo(context, restMan).setIsShowErrorDialog(false);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				int code = restMan.getResultApiCode();
				if (resultCode == 0) {
					switch (code) {
					case 0:
						setSceneExchange();
						break;
					default:
						break;
					}
				}
				else {
					if (code == -10000) {
						restMan.showErrorDialog(code);
					}
					else {
						showRetryDialog(HomeActivity.this, new MyDialogCallbacks() {
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								getRvrInfo();
							}

							public void onDialogCancelled(String tag, Bundle args) {
							}
						});
					}
				}
			}
		});
	}


/**
 * 「遊び方」ガイドの処理
 * @return true: ガイドのIDが存在した, false: なかった
 */
	private boolean onGuidanceButtonClick() {
		if (mMapMan == null) {
			return false;
		}

		// 0 means no guide is set, and the click is not treated as a transition.
		final int guide_id = mMapMan.getGuidanceId();
		if (guide_id == 0) {
			return false;
		}

		final MasterManager masMan = MasterManager.getInstance();
		final MasterBeginnerGuide mbg = masMan.getBeginnerGuide(guide_id);
		if (mbg == null) {
			return false;
		}
		final UserManager userMan = UserManager.getInstance();
		boolean is_handled = true;

		// A guide that has a URL always opens it in the in-app browser, whatever its id.
		final String url = mbg.getUrl();
		if (!TextUtils.isEmpty(url)) {
			openWeb(0, url);
		}
		else {
			switch (guide_id) {
			// Selects the most recent territory whose sortie has ended and sends it through
			// onSelectTerritory. With no sorties or no such territory nothing happens, but
			// is_handled stays true.
			case 1:
				if (userMan.getSortieCount() > 0) {
					final UserTerritory ut = userMan.getEndSortieTerritoryAll();
					if (ut != null) {
						setOnCitySelectLock(true);
						if (mMapMan != null) {
							mMapMan.setCitySelect(ut.getCity_group_id());
						}
						is_handled = onSelectTerritory(ut, false, mOnSelectTerritoryCallback);
					}
				}
				break;

			case 2:
				onAdminButtonClick();
				break;

			// Focuses the first non-event territory in state 4, as found by
			// getGuidanceNewTerritory, and selects it like a map tap.
			case 3:
				{
					final UserTerritory ut = getGuidanceNewTerritory();
					if (ut != null) {
						setOnCitySelectLock(true);
						if (mMapMan != null) {
							mMapMan.setCitySelect(ut.getCity_group_id());
						}
						is_handled = onSelectTerritory(ut, false, mOnSelectTerritoryCallback);
					}
				}
				break;

			case 4:
				onGiftButtonClick();
				break;

			case 5:
				moveToCatalog(Consts.Catalog.SALE);
				break;

			case 6:
				onCatalogButtonClick();
				break;

			case 7:
				moveToCatalog(Consts.Catalog.COMPOSITION);
				break;

			case 8:
				moveToCatalog(Consts.Catalog.PRISONER);
				break;

			case 9:
				moveToEvo();
				break;
				
			case 10:
				onAchieveButtonClick();
				break;
			
			case 11:
				onPvpButtonClick();
				break;
				
			// Same as guide 11, but first asks the PvP screen to go straight to its battle list.
			case 12:
				PvpUserManager.getInstance().setReqAutoMoveToBattleList(true);
				onPvpButtonClick();
				break;

			case 15:
				onHarvestButtonClick(0);
				break;

			// Ids without a case do nothing, yet is_handled stays true, so the caller still locks
			// the map as for a transition.
			default:
				break;
			}
		}

		return is_handled;
	}

	private void moveToEvo() {
		Bundle args = new Bundle();
		args.putInt("catalog_mode", Consts.Catalog.EVOLUTION.getValue());

		setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args, CatalogFragment.TAG);
	}

	private void moveToCatalog(Consts.Catalog catalog) {
		Bundle args = new Bundle();
		args.putInt("prev_view_id", ViewIds.ACTIVITY_HOME_SCENE_ID);
		args.putInt("catalog_mode", catalog.getValue());

		setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args, CatalogFragment.TAG);
	}


	/**
	 * Harvests one city group, or every city when city_group_id is 0. When food is already at its
	 * maximum, a confirmation dialog comes first: the positive button harvests anyway, and any
	 * other button returns the map and buttons to normal.
	 */
	public void onHarvestButtonClick(final int city_group_id) {
		final UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		if (userPro.isFoodMax()) {
			String msg = getResources().getString(R.string.dialog_notice_harvest_foodmax_message);
			final MyDialogCreator mdc = MyDialogCreator.getInstance();
			final MyDecorationDialogFragment df = mdc.createDecorationDialog(this, TAG, 0, msg, true, false);
			if (df != null) {
				df.setCallbacks(new MyDialogCallbacks() {

					// The notice flag is cleared on any button, so isHomeEventActive stops
					// blocking onResume and onPause.
					public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
						HomeActivity.this.mIsActiveNotice = false;
						if (which == DialogInterface.BUTTON_POSITIVE) {
							startHarvest(city_group_id);
						}
						else {
							setEnableMap(true, "Harvest Cancel");
							setButtonInSideQuick(true);
						}
					}

					public void onDialogCancelled(String tag, Bundle args) {
					}
				});
				// The flag is raised only when the dialog was actually created. While it is set,
				// isHomeEventActive returns true.
				mIsActiveNotice = true;
			}
		}
		else {
			startHarvest(city_group_id);
		}
	}


	/**
	 * Requests the harvest, hides the ticker and locks RestManager. On success it refreshes city
	 * status and then plays the harvest event. A failure, or API code 13, restores the ticker, map
	 * and buttons at once.
	 */
	private void startHarvest(final int city_group_id) {
		final Context context = getApplicationContext();
		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();

		Utility.resetNotification(context);

		// A positive id harvests that city group. 0, as sent by the harvest button, harvests
		// everything.
		if (city_group_id > 0) {
			userMan.setArgsCityGroupId(city_group_id);
			userMan.setRestDomesticAdminHarvest(context, restMan);
		}
		else {
			userMan.setRestDomesticAdminHarvestAllOperation(context, restMan);
		}
		// The ticker slides out for the harvest. Every failure path below makes it visible again.
		views.setVisibility(View.INVISIBLE);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				if (resultCode == 0) {
					int code = restMan.getResultApiCode();
					// API code 13 ends with a red error dialog. Its clicks come back to this
					// activity's onDialogClicked.
					if (code == 13) {
						views.setVisibility(View.VISIBLE);
						setEnableMap(true, "Harvest Cancel");
						setButtonInSideQuick(true);
						final String msg = getResources().getString(R.string.dialog_notice_harvest_error_message);
						final MyDialogCreator mdc = MyDialogCreator.getInstance();
						final MyDecorationDialogFragment df = mdc.createDecorationDialog(HomeActivity.this, TAG, R.string.dialog_notice_harvest_error_title, msg, false, Color.RED);
						if (df != null) {
							df.setCallbacks(HomeActivity.this);
						}
					}
					else {
						// The harvest succeeded. The city status must be refreshed before the
						// animation, so the map shows the new state.
						updateHarvestAfterCityStatus(city_group_id);
					}
				}
				else {
					views.setVisibility(View.VISIBLE);
					setEnableMap(true, "収穫に失敗");
					setButtonInSideQuick(true);
				}
			}
		});

		// This runs as soon as the request is started, not after the response, so the
		// harvest-tutorial flag is cleared even if the harvest fails.
		userMan.getUserProperty().setTutorialHarvest(false);
	}


	/**
	 * Runs after the GL harvest animation. It gathers each character id once from every harvested
	 * product, loads their resources, then records the harvest and opens the harvest result scene.
	 * Example: two products both holding character 5 give the list [5].
	 */
	private final GLEventHarvest.Callback mHarvestCallback = new GLEventHarvest.Callback() {

		public void eventEnd(final int city_group_id) {
			final UserManager userMan = UserManager.getInstance();
			// ArrayList.contains keeps each id once. That is linear per item, which is fine for
			// the few characters a harvest produces.
			final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
			final ArrayList<CityProduct> list = userMan.getCityHarvests();
			for (CityProduct cp : list) {
				if (cp.isCharaExist()) {
					final ArrayList<CityProduct.CityProductChara> charas = cp.getChara();
					for (CityProduct.CityProductChara cpc : charas) {
						final int chara_id = cpc.getId();
						if (!chara_ids.contains(chara_id)) {
							chara_ids.add(chara_id);
						}
					}
				}
			}

			final CharacterResourceManager crMan = CharacterResourceManager.getInstance();
			// The result scene opens only after every listed character resource has loaded, so it
			// can draw their cards.
			crMan.loadCharacterResource(HomeActivity.this, chara_ids, new CharacterResourceManager.ICallback() {

				public void complete() {
					userMan.successHarvestEnd(city_group_id);
					setScene(GAME_SCENE_ID_ADMIN_HARVEST);
				}
			});
		}
	};


	/**
	 * Refreshes user city data and then starts the GL harvest event. A failure offers a retry that
	 * runs this step again.
	 */
	private void updateHarvestAfterCityStatus(final int city_group_id) {
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		userMan.setRestGetUserCity(getApplicationContext(), restMan).setIsShowErrorDialog(false);
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				if (resultCode == 0) {
					// The map is locked before the animation starts, so a tap cannot interrupt it.
					// The result scene then takes over.
					setEnableMap(false, "演出開始前にマップ操作を封じる");
					mMapMan.onEventHarvest(mHarvestCallback, city_group_id);
				}
				else {
					showRetryDialog(HomeActivity.this, new MyDialogCallbacks() {

						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							updateHarvestAfterCityStatus(city_group_id);
						}

						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}


	/**
	 * Used when a sortie's end time has passed but its result is not known locally. It fetches the
	 * battle log root and opens the result if the log for the end field shows the sortie finished.
	 * Otherwise it opens episode select, or cancels when the territory has no scenario. It always
	 * returns true.
	 */
	private boolean preMoveToResult(final UserTerritory ut, final IMoveToCallback mtCb) {
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		userMan.setRestGetBattleLogRoot(getApplicationContext(), restMan);
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				boolean is_moveto_select = false;

				if (resultCode == 0) {
					// getEnd_field_id is read after the fetch, because the fetch may have filled
					// in the log for that field.
					final int fid = ut.getEnd_field_id();
					final EventLog0 log0 = userMan.getEventLog0OfFieldId(fid);
					if (log0 != null && log0.isSortieEnd()) {
						moveToResult(log0, mtCb);
					}
					else {
						is_moveto_select = true;
					}
				}
				else {
					is_moveto_select = true;
				}

				// A fetch failure also lands here, so the user still reaches episode select
				// instead of being stuck.
				if (is_moveto_select) {
					if (ut.getScenario_id() != 0) {
						moveToEpisodeSelect(ut, mtCb);
					}
					else {
						if (mtCb != null) {
							mtCb.cancel();
						}
					}
				}
			}
		});
		// The result is true at once, before the request finishes. mtCb reports the real outcome
		// later.
		return true;
	}


	/**
	 * Opens the live battle report. When the root log or this field's battle info is flagged for
	 * refresh and a callback exists, the battle log is fetched first. Otherwise the report opens
	 * from local data. It always returns true.
	 */
	protected boolean moveToLive(final EventLog0 log0, final IMoveToCallback mtCb) {
		final UserManager userMan = UserManager.getInstance();
		boolean is_update = false;
		final int fid = log0.getField_id();
		if (userMan.isLastUpdateGetBattleLogRoot() ||
			userMan.isLastUpdateGetBattleInfo(fid)) {
			is_update = true;
		}
		if (is_update && mtCb != null) {
			toReportLiveWithGetBattle(log0, mtCb);
		}
		else {
			toReportLive(log0, mtCb);
		}
		return true;
	}


	/**
	 * Fetches this field's battle log and then opens the report. A failure cancels through mtCb,
	 * which releases the city-select lock.
	 */
	private void toReportLiveWithGetBattle(final EventLog0 log0, final IMoveToCallback mtCb) {
		final Context context = getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		userMan.setRestGetBattleLog(context, restMan, log0.getField_id());
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				if (resultCode == 0) {
					toReportLive(log0, mtCb);
				}
				else {
					if (mtCb != null) {
						mtCb.cancel();
					}
				}
			}
		});
	}


	/**
	 * Loads captive character resources for the log before opening the report, then reports
	 * success so the selection lock is released.
	 */
	private void toReportLive(final EventLog0 log0, final IMoveToCallback mtCb) {
		final CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCaptiveCharacterResouece(this, log0, new CharacterResourceManager.ICallback() {

			public void complete() {
				final Bundle args = new Bundle();
				args.putLong("event_log_0", log0.getId());
				args.putInt("battlefield_id", log0.getField_id());
				setScene(GAME_SCENE_ID_REPORT_LIVE, args);

				if (mtCb != null) {
					mtCb.success();
				}
			}
		});
	}


	/**
	 * setRestToSortieResult does the request. On success the result scene opens with the log id
	 * and field id. On failure the selection is cancelled and a regular-processing run is
	 * requested to resync state.
	 */
	private boolean moveToResult(final EventLog0 log0, final IMoveToCallback mtCb) {
		final long log0_id = log0.getId();
		final int field_id = log0.getField_id();
		final Context context = getApplicationContext();
		final UserManager userMan = UserManager.getInstance();

		userMan.setRestToSortieResult(context, log0, this, new UserManager.IRestToSortieResultCallback() {

			public void success(int resultCode) {
				final Bundle args = new Bundle();
				args.putLong("event_log_0", log0_id);
				args.putInt("battlefield_id", field_id);
				setScene(GAME_SCENE_ID_REPORT_RESULT, args);

				if (mtCb != null) {
					mtCb.success();
				}
			}

			// Requesting regular processing makes the next map update refresh user data, which
			// should make the outcome of the failed sortie consistent again.
			public void failed(int resultCode) {
				if (mtCb != null) {
					mtCb.cancel();
				}
				setRequestRegularProcessing(true);
			}
		});
		return true;
	}


	/**
	 * Shared callback for city selections. success only releases the lock, because a scene has
	 * opened. cancel also makes the map and buttons usable again and clears the city focus.
	 */
	private final IMoveToCallback mOnSelectTerritoryCallback = new IMoveToCallback() {

		public void success() {
			setOnCitySelectLock(false);
		}
		
		public void cancel() {
			setOnCitySelectLock(false);
			setEnableMap(true, "onSelectTerritory.cancel");
			setButtonInSideQuick(true);

			if (mMapMan != null) {
				mMapMan.cancelCitySelect();
			}
		}
	};


	/**
	 * Set when a city or guidance selection starts, and cleared by mOnSelectTerritoryCallback.
	 * While set, isMoveToPermission blocks further navigation.
	 */
	private void setOnCitySelectLock(boolean is_lock) {
		mIsOnCitySelectLock = is_lock;
	}
	
	
	private boolean isOnCitySelectLock() {
		return mIsOnCitySelectLock;
	}
	
	
	private void setOnPvpMoveToLock(boolean is_lock) {
		mIsOnPvpMoveToLock = is_lock;
	}
	
	
	private boolean isOnPvpMoveToLock() {
		return mIsOnPvpMoveToLock;
	}
	

	protected void onEventButtonClick() {
		final Bundle bundle = new Bundle();
		bundle.putInt("scenario_id", 1);
		setScene(GAME_SCENE_ID_EVENT_SELECT, bundle);
	}


	/**
	 * Clears the PvP notice flag if it is set, locks navigation, fades the BGM and plays the GL
	 * transition, then starts the PvP activity for a result. onActivityResult releases the lock
	 * and clears the mask.
	 */
	protected void onPvpButtonClick() {
		Context context = getApplicationContext();
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		// The notice-before-info flag is cleared the first time PvP is entered, and the button's
		// notice mark is turned off at the same time.
		if (pvpMan.isPvpIsNoticeBeforeInfo(context)) {
			pvpMan.setPvpIsNoticeBeforeInfo(context, false);
			if (mMapMan != null) {
				mMapMan.updatePvpButton(false);
			}
		}

		// The lock is taken before the transition starts, so taps during the animation cannot
		// start a second PvP or RvR move.
		setOnPvpMoveToLock(true);
		SoundManager.getInstance().bgmFadeOut(1.5f);
		onEventMoveToPvp(new GLEventMoveToPvp.Callback() {

			public void eventEnd() {
				try {
					moveToPvp();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * onPvpButtonClick and onRvrButtonClick both use this transition, and each supplies its own
	 * end callback.
	 */
	private void onEventMoveToPvp(GLEventMoveToPvp.Callback cb) {
		if (mMapMan != null) {
			mMapMan.onEventMoveToPvp(cb);
		}
	}


	/**
	 * Removes the mask left by the transition when returning from PvP or RvR.
	 */
	private void onEventMoveToPvpClearMask() {
		if (mMapMan != null) {
			mMapMan.onEventMoveToPvpClearMask();
		}
	}


	/**
	 * The request code GAME_SCENE_ID_PVP_ACTIVITY routes the result to the PvP case in
	 * onActivityResult.
	 */
	private void moveToPvp() {
		setSceneActivityForResult(this, GAME_SCENE_ID_PVP_ACTIVITY);
	}


	/**
	 * Same sequence as PvP without the notice flag. The result arrives under
	 * GAME_SCENE_ID_RVR_ACTIVITY.
	 */
	protected void onRvrButtonClick() {
		setOnPvpMoveToLock(true);
		SoundManager.getInstance().bgmFadeOut(1.5f);
		onEventMoveToPvp(new GLEventMoveToPvp.Callback() {

			public void eventEnd() {
				try {
					moveToRvr();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void moveToRvr() {
		setSceneActivityForResult(this, GAME_SCENE_ID_RVR_ACTIVITY);
	}


	/**
	 * Posts execRegularProcessing to the main thread from onMapUpdate. The runnable is reused for
	 * every post.
	 */
	private final Handler mHndRegularProc = new Handler();
	private final RegularProcRunnable mRunRegularProc = new RegularProcRunnable();

	private final class RegularProcRunnable implements Runnable {

		public void run() {
			execRegularProcessing();
		}
	}


	/**
	 * Map callback for a tap on a city or pin. Group ids of 10000 or more are looked up as event
	 * territories and the rest as normal ones. The return value is onSelectTerritory's result, or
	 * false when actions are not permitted.
	 */
	@Override
	public boolean onCitySelect(int cityGroupId, boolean isPinSide) {
		boolean is_enable_message = false;
		if (isPermissionOtherProcess()) {
			final UserManager userMan = UserManager.getInstance();
			// Example: 10003 uses getEventTerritory, 42 uses getTerritory.
			final UserTerritory ut = 
				(cityGroupId >= 10000) ?
				userMan.getEventTerritory(cityGroupId) :
				userMan.getTerritory(cityGroupId);
			if (isMoveToPermission()) {
				setOnCitySelectLock(true);
				userMan.setLastSelectCityGroupId(cityGroupId);
				is_enable_message = onSelectTerritory(ut, isPinSide, mOnSelectTerritoryCallback);
			}
		}

		return is_enable_message;
	}


	/**
	 * Picks where a city tap goes, in this order: a finished sortie's result, then a sortie whose
	 * end time has passed, then the live report when the player's own pin is tapped during a
	 * sortie, and otherwise episode select. Each branch hides the map buttons before moving.
	 */
	private boolean onSelectTerritory(final UserTerritory ut, boolean isPinSide, final IMoveToCallback mtCb) {
		final UserManager userMan = UserManager.getInstance();
		int fid;

//	出撃が終了していた場合は結果画面へ
		fid = ut.getEnd_field_id();
		// A sortie that has ended and whose log is already marked finished opens the result at
		// once, without a network call.
		if (fid > 0) {
			final EventLog0 log = userMan.getEventLog0OfFieldId(fid);
			if (log != null && log.isSortieEnd()) {
				setButtonInSide(false);
				return moveToResult(log, mtCb);
			}
		}

		// An end time of 0 means no timed sortie. Example: end 1000 and server time 1200 give 1000
		// - 1200 = -200, which is 0 or less, so the log is fetched first through preMoveToResult.
		final long end_time = ut.getSortie_end_time();
		if (end_time != 0L && end_time - userMan.getServerTime() <= 0L) {
			setButtonInSide(false);
			return preMoveToResult(ut, mtCb);
		}

//	行動中にまた自分のピンが押されたとき
		fid = ut.getSortie_field_id();
		// The live report opens only for a pin tap, so a tap on the city body during a sortie
		// still goes to episode select.
		if (fid > 0 && isPinSide) {
			final EventLog0 log = userMan.getEventLog0OfFieldId(fid);
			if (log != null) {
				setButtonInSide(false);
				return moveToLive(log, mtCb);
			}
		}

//	都市を選択して作戦シナリオ画面へ
		return moveToEpisodeSelect(ut, mtCb);
	}


	@Override
	public void onMapStart() {
	}


	/**
	 * Called on map updates. It consumes a pending request only when no individual tutorial is
	 * set, or the user is not in a tutorial, and no tutorial is active. isSuccess is cleared
	 * first, which blocks user actions until the run completes.
	 */
	@Override
	public void onMapUpdate() {
		if (isReqExecRegularProcessing) {
			final TutorialManager tutoMan = TutorialManager.getInstance();
			if ((tutoMan.getIndividualTutorialId() == 0 || !tutoMan.isTutorial()) &&
					!tutoMan.isActive()) {
				isReqExecRegularProcessing = false;
				isSuccessExecRegularProcessing = false;
				
				// isExec guards against a second post while a run is still in progress. The
				// request is still consumed in that case.
				if (!isExecRegularProcessing) {
					isExecRegularProcessing = true;
					mHndRegularProc.post(mRunRegularProc);

					mLastExecRegularProcessingTime = Utility.getCurrentTime();
				}
			}
		}
	}


	/**
	 * The city group id is ignored, and the two-argument version does the work.
	 */
	protected boolean moveToEpisodeSelect(UserTerritory ut, IMoveToCallback mtCb, int city_group_id) {
		return moveToEpisodeSelect(ut, mtCb);
	}


	/**
	 * Opens episode select for territories in states 2, 3 and 4 that have a scenario. It returns
	 * whether the scene opened.
	 */
	protected boolean moveToEpisodeSelect(UserTerritory ut, IMoveToCallback mtCb) {
		final int sid = ut.getScenario_id();
		boolean bResult = false;

		switch (ut.getState()) {
		case 2:
		case 3:
			if (sid != 0) {
				onEpisodeSelect(sid);
				bResult = true;
			}
			break;
		case 4:
			if (sid != 0) {
				onEpisodeSelect(sid);
				bResult = true;
			}
			break;
		default:
			break;
		}

		// success is reported even when no scene opened. That releases the city-select lock, but
		// it does not make the map clickable again.
		if (mtCb != null) {
			mtCb.success();
		}

		return bResult;
	}


	/**
	 * Slides the map buttons out while a finger is on the map, and brings them back on release if
	 * the map is still clickable.
	 */
	@Override
	public void onActionDown() {
		setButtonInSide(false);
	}


	@Override
	public void onActionUp() {
		if (mMapMan.isClickable()) {
			setButtonInSide(true);
		}
	}


	/**
	 * Last back stack count that was applied. -1 forces the next onBackStackChanged to apply the
	 * state again, and 0 marks the home state as already applied.
	 */
	private int oldStackCnt = -1;
	@Override
	public void onBackStackChanged() {
		// MyFragmentManager can suppress handling while it rearranges the stack itself.
		final boolean isIgnoreOnBackStackChanged = MyFragmentManager.isIgnoreOnBackStackChanged();
		if (isIgnoreOnBackStackChanged) {
			return;
		}

		final TutorialManager tutoMan = TutorialManager.getInstance();
		final int indiv_tuto_id = tutoMan.getIndividualTutorialId();
		// Clears any tutorial navigation overlay, because it points at views of the scene that
		// just changed.
		if (indiv_tuto_id > 0) {
			removeNavigation();
		}


		final FragmentManager manager = getSupportFragmentManager();
		final int stackCnt = manager.getBackStackEntryCount();

		// The map and views switch only when the depth changes. Example: 0 to 1 pauses the map and
		// hides the ticker, 1 to 2 changes nothing here, and 2 to 0 clears the background, resumes
		// the map, hides back and home and shows the ticker.
		if (oldStackCnt != stackCnt) {
			oldStackCnt = stackCnt;

			final Context context = getApplicationContext();
			boolean visible = true;
			if (stackCnt > 0) {
				visible = false;
				pauseMap();
			}
			else {
				// Removes the background that scenes set under the status bar, so the map shows
				// through again.
				LayoutUtil.setLayoutBg(findViewById(R.id.container_layer_under_status), null);
				resumeMap(context);
				setVisibility(false, false);
			}
			views.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

		}
		// City focus stays enabled up to a depth of 2.
		boolean is_enable = (2 >= stackCnt);
		if (mMapMan != null) {
			mMapMan.setEnableFocusCity(is_enable);
		}

		// Each return to home requests a regular-processing run. The 700-lose tutorial also moves
		// to its next state here.
		if (stackCnt == 0) {
			setRequestRegularProcessing(true);
			final int _indiv_tuto_id = tutoMan.getIndividualTutorialId();
			if (_indiv_tuto_id > 0) {
				if (_indiv_tuto_id == TutorialIds.TUTO_700_LOSE4) {
					showNextTutoState();
				}
			}
		}
	}


	/**
	 * Clears all three flags. After this, isPermissionOtherProcess is false until a new run
	 * completes.
	 */
	private void resetRegularProcessing() {
		isReqExecRegularProcessing = false;
		isExecRegularProcessing = false;
		isSuccessExecRegularProcessing = false;
	}


	/**
	 * User actions need a completed run, no run in progress, no quit dialog, and no dialog open
	 * through MyDialogFragment.
	 */
	private boolean isPermissionOtherProcess() {
		return !isExecRegularProcessing && !isActiveGameFinishDialog() &&
				(isSuccessExecRegularProcessing && !MyDialogFragment.isDialogOpen());
	}


	private void setRequestRegularProcessing(boolean is_req) {
		isReqExecRegularProcessing = is_req;
	}


	/**
	 * Locks the map and hides its buttons for the whole queue run. onCompleteEventTask makes them
	 * usable again.
	 */
	private void execRegularProcessing() {
		setEnableMap(false, "execRefularProcessing");
		setButtonInSide(false);

		final UserManager userMan = UserManager.getInstance();
		// With no sortie in progress, pending notifications are cleared.
		if (userMan.getSortieCount() == 0) {
			final Context context = getApplicationContext();
			Utility.resetNotification(context);
		}
		// A newly reached scenario level above 2 queues a clear notice before the tasks run, so
		// EventTaskGetDialog shows it in this same run.
		final int scenario_lv = getNewClearScenarioLevel();
		if (START_NOTICE_SCENARIO_LV < scenario_lv) {
			setScenarioClearDialog(scenario_lv);
		}

		final EventTaskManager eventMan = EventTaskManager.getInstance();
		// The manager calls onCompleteEventTask when the queue has finished.
		eventMan.execEvents(this);
	}


	/**
	 * Ends a regular-processing run. The flags now allow user actions, the back and home buttons
	 * are enabled, and the map buttons, city clicks and map are made usable again.
	 */
	@Override
	public void onCompleteEventTask() {
		isExecRegularProcessing = false;
		isSuccessExecRegularProcessing = true;
		setEnabled(true, true);
		if (mMapMan != null) {
			mMapMan.updateButtons();
			// While an individual tutorial is set, cities stay unclickable, so the tutorial
			// decides what may be tapped.
			if (TutorialManager.getInstance().getIndividualTutorialId() <= 0) {
				mMapMan.setCityClickable(true);
			}
			setEnableMap(true, "onCompleteEventTask");
			setButtonInSideQuick(true);
		}
	}


	/**
	 * Returns false here. onDialogClicked and onDialogCancelled check it for "dialog_reward", so
	 * at this level they never return early on that check.
	 */
	protected boolean showEventInformation() {
		return false;
	}


	protected void endEventInformation() {
	}

	
	protected boolean nextEventInformation() {
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	

	/**
	 * Adds a scenario-clear entry to UserManager's event information. When the dialog ends, its
	 * callback tells the map that the new-city event has finished.
	 */
	protected void setScenarioClearDialog(int new_scenario_lv) {
		final UserManager userMan = UserManager.getInstance();

		final EventInformation ei = EventInformation.createClearScenario(new_scenario_lv);
		userMan.addEventInformation(ei);
		
		ei.setCallback(new EventInformation.ICallbacks() {

			public void eventEnd() {
				if (mMapMan != null) {
					mMapMan.onEventNewCityEnd();
				}
			}
		});
	}


	/**
	 * Builds one label per city opened by the scenario level. The first label is prefixed "都市 "
	 * and the others "と ". Example: cities A and B give ["都市 A", "と B"]. Cities with no master
	 * entry are skipped.
	 */
	protected ArrayList<String> getScenarioCityMessage(int id) {
		final MasterManager masMan = MasterManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		final ArrayList<String> city_names = new ArrayList<String>();

		final ArrayList<Integer> cities = userMan.getNextCitiesFromScenarioLevel(id);
		int cnt = 0;
		for (int city_id : cities) {
			final MasterCity mc = masMan.getCity(1, city_id);
			if (mc != null) {
				String  s = (cnt == 0) ? "都市 " : "と ";
				city_names.add(s + mc.getName());

				cnt++;
			}
		}

		return city_names;
	}


	/**
	 * Joins the city labels with a space after each, for example "都市 A と B ". It picks the
	 * singular or plural string for one city or several, and adds the lot-pool line when the level
	 * adds new lot characters.
	 */
	protected String getNewClearScenarioMessage(int new_scenario_lv) {
		final ArrayList<String> strCities = getScenarioCityMessage(new_scenario_lv);
		final StringBuilder sb = new StringBuilder();
		if (strCities != null) {
			final StringBuilder sbNames = new StringBuilder();
			for (String msg : strCities) {
				sbNames.append(msg).append(" ");
			}
			// A list with one entry uses the single-city text, and any other size uses the plural
			// text.
			int i = (strCities.size() == 1) ? R.string.dialog_get_new_city_message : R.string.dialog_get_new_cities_message;
			sb.append(getResources().getString(i, sbNames.toString()));

			if (MasterScenario.isZeniLotAppendNewCharacters(new_scenario_lv)) {
				sb.append("\n銭くじで獲得できる武将が増えた！");
			}
		}

		return sb.toString();
	}


	/**
	 * Returns the scenario level when it is higher than the value stored in preferences, and
	 * stores the new level. Otherwise it returns 0. Example: stored 3 and now 5 stores 5 and
	 * returns 5, while stored 5 and now 5 returns 0. A stored negative value forces 0.
	 */
	protected int getNewClearScenarioLevel() {
		final UserManager userMan = UserManager.getInstance();
		final Context context = getApplicationContext();
		final int prevCnt = Utility.getPreferences(context, "clear_scenario_count", 0); 
		int nowCnt = userMan.getUserInformation().getScenario_lv();
		int new_cnt = 0;

		if (prevCnt < nowCnt) {
			Utility.putPreferences(context, "clear_scenario_count", nowCnt);

			// A negative stored value still records the new level but reports nothing, so no
			// notice appears for it.
			if (prevCnt < 0) {
				nowCnt = 0;
			}
			new_cnt = nowCnt;
		}

		return new_cnt;
	}


/*{{======================= FragmentManager 処理 =================================================*/
	
	protected void resumeMap(Context context) {
		// Resumes the map and clears the selections and arguments left by scenes, so the next city
		// tap starts from a clean state.
		unpauseMap();
		final UserManager userMan = UserManager.getInstance();
		userMan.resetArgs();
		final Selects selects = Selects.getInstance();
		selects.resetAll();
	}


	/**
	 * True only when onPause paused the map itself. onStart uses it to undo exactly that pause.
	 */
	private boolean mIsOnPausedMap = false;


/*{{======================= 汎用処理 =================================================*/


	private boolean mIsActiveNotice = false;


	/**
	 * A fragment key handler receives every key event. Otherwise keys are handled only while the
	 * back and home buttons are not sliding. During a slide, the event is reported as handled and
	 * is not dispatched.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		boolean result = true;

		if (mKeyEventCallback != null) {
			result = mKeyEventCallback.dispatchKeyEvent(event);
		}
		else if (isHomeButtonsClickable()) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Back on the home screen is always consumed. The quit dialog opens only when
					// actions are permitted and no tutorial is active.
					if (oldStackCnt == 0) {
						if (isPermissionOtherProcess() && isMoveToPermission()) {
							if (!isActiveTutorial()) {
								setActiveGameFinishDialog(true);
								final MyDecorationDialogFragment df = 
										MyDialogCreator.getInstance().showDialog(this, GameConsts.DIALOG_FINISH_GAME_ID, "dialog_tag_finish_game");
								if (df != null) {
									df.setBackCancelable(true);
									df.setCallbacks(this);
								}
								return true;
							}
						}
						// Back at home is swallowed even when the quit dialog is not allowed, so
						// the activity is never closed by the system's default Back.
						return true;
					}
					break;
				default:
					break;
				}
				break;
			case KeyEvent.ACTION_UP:
				switch (event.getKeyCode()) {
				// ENTER key-up is consumed, so it does not trigger the focused view.
				case KeyEvent.KEYCODE_ENTER:
					return true;
				default:
					break;
				}
				break;
			default:
				break;
			}

			// All other keys, and Back with a scene open, go to the normal dispatch, which pops
			// the back stack.
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	
	private boolean isActiveGameFinishDialog() {
		return mIsActiveGameFinishDialog;
	}
	private void setActiveGameFinishDialog(boolean isActive) {
		mIsActiveGameFinishDialog = isActive;
	}


	/**
	 * Asks TutorialManager, not the tutorial-state checks used elsewhere.
	 */
	private boolean isActiveTutorial() {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		return tutoMan.isActiveTutorial();
	}

	/**
	 * False while any back or home slide is running, as tracked by onAnimationStart and
	 * onAnimationEnd.
	 */
	public boolean isHomeButtonsClickable() {
		return !mIsButtonsAnimationPlaying;
	}

	/**
	 * Enabling and masking go together: a disabled button is also drawn masked.
	 */
	protected void setButtonsEnabled(boolean is_enabled_back, boolean is_enabled_home) {
		mButtons.setEnabled(is_enabled_back, R.id.back_button);
		mButtons.setMask(!is_enabled_back, R.id.back_button);
		mButtons.setEnabled(is_enabled_home, R.id.home_button);
		mButtons.setMask(!is_enabled_home, R.id.home_button);
	}
	
	/**
	 * Slides the back button in from the left or out to the left, and the home button from or to
	 * the right. The animations are rebuilt if onDestroy cleared them.
	 */
	@Override
	public 	void setVisibility(boolean is_visible_back, boolean is_visible_home) {

		if (bt_in_from_left == null) {
			readyCmnButtonAnimation();
		}

		final View backBtn = mButtons.getButton(R.id.back_button);
		setCmnButtonVisibility(backBtn, is_visible_back, bt_in_from_left, bt_out_to_left);
		final View homeBtn = mButtons.getButton(R.id.home_button);
		setCmnButtonVisibility(homeBtn, is_visible_home, bt_in_from_right, bt_out_to_right);
	}
	
	/**
	 * Starts a slide only when the visibility actually changes: the in-slide only for a hidden
	 * view, the out-slide only for a visible one. clearAnimation stops any slide already running
	 * first.
	 */
	private void setCmnButtonVisibility(View v, boolean is_visible, Animation in_anim, Animation out_anim) {
		if (v != null) {
			try {
				v.clearAnimation();
				final int visibility = v.getVisibility();
				if (is_visible) {
					if (visibility != View.VISIBLE) {
						v.startAnimation(in_anim);
					}
				}
				else {
					if (visibility == View.VISIBLE) {
						v.startAnimation(out_anim);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same as setButtonsEnabled. This is the interface version that scenes call.
	 */
	@Override
	public	void setEnabled(boolean is_enabled_back, boolean is_enabled_home) {

		mButtons.setEnabled(is_enabled_back, R.id.back_button);
		mButtons.setMask(!is_enabled_back, R.id.back_button);
		mButtons.setEnabled(is_enabled_home, R.id.home_button);
		mButtons.setMask(!is_enabled_home, R.id.home_button);
	}

	/**
	 * Refreshes the status bar and checks the Google achievements again, so battle totals and
	 * linked achievements are unlocked after stats change.
	 */
	@Override
	public void refleshStatus() {
		try {
			views.status.updateInformation();
			checkGoogleAcvBattleCount();
			checkGoogleAcvLinkAllAchievement();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by onAnimationStart and cleared by onAnimationEnd. With two buttons sliding, the first
	 * end clears it.
	 */
	boolean mIsButtonsAnimationPlaying = false;

	/**
	 * Fixes the final state of a slide: in-slides make the button visible, and out-slides make it
	 * GONE. clearAnimation makes onClick accept taps again.
	 */
	@Override
	public void onAnimationEnd(Animation anim) {
		
		Button backBtn = (Button)mButtons.getButton(R.id.back_button);
		if (anim.equals(bt_in_from_left)) {
			if (backBtn.getVisibility() != View.VISIBLE) {
				backBtn.setVisibility(View.VISIBLE);
			}
			backBtn.clearAnimation();
		}
		if (anim.equals(bt_out_to_left)) {
			backBtn.setVisibility(View.GONE);
			backBtn.clearAnimation();
		}
		
		
		Button homeBtn = (Button)mButtons.getButton(R.id.home_button);
		if (anim.equals(bt_in_from_right)) {
			if (homeBtn.getVisibility() != View.VISIBLE) {
				homeBtn.setVisibility(View.VISIBLE);
			}
			homeBtn.clearAnimation();
		}
		if (anim.equals(bt_out_to_right)) {
			homeBtn.setVisibility(View.GONE);
			homeBtn.clearAnimation();
		}
		mIsButtonsAnimationPlaying = false;

	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	/**
	 * In-slides make the button visible when they start, so it slides into view instead of
	 * appearing at the end.
	 */
	@Override
	public void onAnimationStart(Animation anim) {
		mIsButtonsAnimationPlaying = true;
		
		Button backBtn = (Button)mButtons.getButton(R.id.back_button);
		if (anim.equals(bt_in_from_left)) {
			backBtn.setVisibility(View.VISIBLE);
		}
		Button homeBtn = (Button)mButtons.getButton(R.id.home_button);
		if (anim.equals(bt_in_from_right)) {
			homeBtn.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Key handler set by the current fragment. Passing null removes it, the same as
	 * removeKeyEventCallback.
	 */
	MyFragment.KeyEventCallback mKeyEventCallback;
	@Override
	public void setKeyEventCallback(MyFragment.KeyEventCallback callback) {
		if (callback == null) {
			removeKeyEventCallback();
		}
		else {
			mKeyEventCallback = callback;
		}
	}


	@Override
	public void removeKeyEventCallback() {
		mKeyEventCallback = null;
		
	}

	/**
	 * Handles dialogs shown with this activity as callback. It uses the tag to tell the quit
	 * dialog, the review dialog and the tutorial or reward cards apart, and passes everything else
	 * to MyDialogCreator.
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// nextEventInformation returns false here, so this check does not return early.
		if (tag.equals("dialog_reward") && nextEventInformation()) {
			return;
		}

		// The quit flag is cleared on any button. The positive button also marks the process to be
		// killed, stops sound and finishes.
		if (tag.equals("dialog_tag_finish_game")) {
			setActiveGameFinishDialog(false);
			if (which == DialogInterface.BUTTON_POSITIVE) {
				isKillProcess = true;
				final SoundManager sndMan = SoundManager.getInstance();
				sndMan.stop();
				finish();
			}
		}
		else if (tag.equals("dialog_tag_home_review")) {
			// The review answer is sent to the server, and the same value is stored under
			// "pref_review" only if the request succeeds.
			final UserManager userman = UserManager.getInstance();
			final RestManager restman = RestManager.getInstance();
			final Context context = getApplicationContext();
			switch (which) {
			// The neutral button records the value 99.
			case DialogInterface.BUTTON_NEUTRAL:
				userman.setRestReview(context, restman, 99);
				restman.start(new IRestManagerCallback() {
					
					public void complete(int resultCode) {
						if (resultCode == 0) {
							Utility.putPreferences(getApplicationContext(), "pref_review", 99);
						}
					}
				});
				break;
			// The positive button records 1 and then opens the app's store page in an outside app.
			case DialogInterface.BUTTON_POSITIVE:
				userman.setRestReview(context, restman, 1);
				restman.start(new IRestManagerCallback() {
					
					public void complete(int resultCode) {
						if (resultCode == 0) {
							Utility.putPreferences(getApplicationContext(), "pref_review", 1);
							
							Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=jp.zalvilio.sangoku.tenkatrigger");
							final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
				});
				break;
			default:
				break;
			}
		}
		else {
			// During tutorial 690, closing the tactics card moves the tutorial forward and skips
			// the normal handling.
			if (tag.equals("character_card")) {
				final TutorialManager tutoMan = TutorialManager.getInstance();
				final int indiv_tuto_id = tutoMan.getIndividualTutorialId();
				if (TutorialIds.TUTO_690_TACTICS == indiv_tuto_id) {
					showNextTutoState();
					return;
				}
			}
			// Cards shown over a reward dialog are ignored here, because the reward flow handles
			// its own clicks.
			if (tag.equals("character_card_on_reward")) {
				return;
			}
			
			if (tag.equals("character_card")  && mMapMan != null) {
				mMapMan.setButtonInSide(true);
			}
			final MyDialogCreator mdc = MyDialogCreator.getInstance();
			// If MyDialogCreator does not handle the tag, the views and buttons are enabled again,
			// so the screen is not left locked.
			final boolean is_handled = mdc.onDialogClicked(this, tag, args, which, isChecked);
			if (!is_handled) {
				views.setEnabled(true);
				mButtons.setEnabled(true);
			}
		}
	}


	/**
	 * Cancelling is treated as a click in most respects: the quit flag is cleared, the map buttons
	 * return after a character card, and the views and buttons are enabled again.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		if (tag.equals("dialog_reward") && nextEventInformation()) {
			return;
		}

		if (tag.equals("dialog_tag_finish_game")) {
			MyLog.DebugLog(TAG, "setActiveGameFinishDialog:onDialogCancelled");
			setActiveGameFinishDialog(false);
		}

		if (tag.equals("character_card") && mMapMan != null) {
			mMapMan.setButtonInSide(true);
		}

		views.setEnabled(true);
		mButtons.setEnabled(true);
	}

	/**
	 * Shared retry prompt. The callback's click usually starts the same request again.
	 */
	static <T extends Activity> void showRetryDialog(T target, MyDialogCallbacks cb) {
		RestManager.showRetryDialog(target, cb);
	}


	/**
	 * Checks achievements and missions on the server when flagged, then refreshes the achievement
	 * button. The refresh can queue mission or achievement dialogs for EventTaskGetDialog. A
	 * failed request shows a retry dialog, and clicking it runs the check again.
	 */
	private static class EventTaskAchieveButtonInfoUpdate extends EventTask implements MyDialogCallbacks {
		FragmentActivity mActivity;

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);
			mActivity = act;

			checkAchievement();
		}

		private void checkAchievement() {
			final UserManager userMan = UserManager.getInstance();
			boolean isReqA = userMan.isReqCheckAchievement();
			final boolean isReqM = userMan.isReqCheckMission();

			// The achievement check is skipped once the user owns as many achievements as the
			// master list holds. Example: 50 in the master list and 50 owned sets isReqA to false.
			// Missions are still checked if flagged.
			if (isReqA) {
				final ArrayList<Integer> achieves = userMan.getAchievements();
				final int achieve_max = MasterManager.getInstance().getAchievement().size();
				if (achieve_max <= achieves.size()) {
					isReqA = false;
				}
			}

			// Both operations go into one RestManager start. The mission operation has its own
			// error dialog turned off, so failures reach the retry path.
			if (isReqA || isReqM) {
				final Context context = mActivity.getApplicationContext();
				final RestManager restMan = RestManager.getInstance();
				userMan.setRestCheckAchievement(context, restMan);
				userMan.setRestCheckMission(context, restMan).setIsShowErrorDialog(false);

				// Both flags are cleared only after a success, so a later run tries again after a
				// failure.
				restMan.start(new IRestManagerCallback() {

					public void complete(int resultCode) {
						if (resultCode == 0) {
							userMan.setReqCheckAchievement(false);
							userMan.setReqCheckMission(false);
							exit();
						}
						else {
							showRetryDialog(mActivity, EventTaskAchieveButtonInfoUpdate.this);
						}
					}
				}, true);
			}
			else {
				exit();
			}
		}


		private void updateAchieveButton() {
			final HomeActivity ha = (HomeActivity)mActivity;
			if (ha != null) {
				ha.updateAchieveButton();
			}
		}


		/**
		 * Refreshes the button before ending, while the activity reference is still set.
		 */
		final void exit() {
			updateAchieveButton();
			mActivity = null;
			taskEnd();
		}


		/**
		 * The retry dialog's click runs the whole check again, including the owned-count test.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			checkAchievement();
		}

		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}
		
	}

	/**
	 * Downloads character resources. KIND_PRE_LOGIN_PRESENT covers only today's login present and
	 * only if it has not yet been received. KIND_TOTAL covers everything. When something loads,
	 * the map reloads its icons. The last entry is committed even when nothing was requested.
	 */
	private static class EventTaskCharacterResourceDL extends EventTask implements MyDialogCallbacks {

		private static final boolean IS_ENABLE_ASYNC = false;


		/**
		 * Kinds passed to the constructor. Any kind other than 2 follows the full-download path.
		 */
		public static final int KIND_TOTAL	                = 1;
		public static final int KIND_PRE_LOGIN_PRESENT      = 2;

		private final int mKind;

		FragmentActivity mActivity;

		public EventTaskCharacterResourceDL(int kind) {
			mKind = kind;
		}


		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			mActivity = act;

			checkResource();
		}

		/**
		 * AsyncTask version: the request setup runs on a worker thread, and the result goes to
		 * postLoadResource on the main thread. checkResource does the same steps directly.
		 */
		class CheckResource extends AsyncTask<Void, Void, Boolean> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress();
			}

			private void showProgress() {
			}
			
			
			private void dismissProgress() {
			}


			@Override
			protected Boolean doInBackground(Void ... params) {
				return setRestLoadResource();
			}
			

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				dismissProgress();
				postLoadResource(result.booleanValue());
			}
		}


		/**
		 * Sets up the download and starts it right away. A false result means nothing was needed,
		 * and the task ends.
		 */
		private void checkResource() {
			final boolean isReq = setRestLoadResource();

			postLoadResource(isReq);
		}


		/**
		 * Asks the map to reload its icons only after a download finished and the activity is
		 * still known. CharacterResourceManager commits its last entry either way.
		 */
		final void end(boolean isLoaded) {
			final FragmentActivity act = mActivity;
			if (isLoaded && act != null) {
				((HomeActivity)act).setReqReloadMapIcon();
			}
			final CharacterResourceManager crMan = CharacterResourceManager.getInstance();
			crMan.commitLastEntry();

			mActivity = null;

			taskEnd();
		}


		/**
		 * Returns whether a request was queued. The pre-login kind queues nothing when today's
		 * present was already received.
		 */
		private boolean setRestLoadResource() {
			final CharacterResourceManager crMan = CharacterResourceManager.getInstance();
			final RestManager restMan = RestManager.getInstance();
			final MyActivity act = (MyActivity)mActivity;
			boolean is_req = false;

			switch (mKind) {
			case KIND_PRE_LOGIN_PRESENT:
				{
					boolean isReceived = UserManager.getInstance().isLoginPresentReceivedToday();
					if (!isReceived) {
						is_req = crMan.setRestLoadResourcePreLoginPresent(act, restMan, null);
					}
				}
				break;

			default:
				is_req = crMan.setRestLoadResource(act, restMan, null);
				break;
			}

			return is_req;
		}


		/**
		 * With nothing queued, the task ends without a network call. Otherwise the download
		 * starts, any loading dialog is closed when it completes, and a failure shows the retry
		 * prompt.
		 */
		private void postLoadResource(boolean is_req) {
			if (!is_req) {
				end(false);
			}
			else {
				final RestManager restMan = RestManager.getInstance();
				restMan.start(new IRestManagerCallback() {

					public void complete(int resultCode) {
						CharacterResourceManager crMan = CharacterResourceManager.getInstance();
						// The loading dialog is closed before success or retry is handled, so a
						// retry does not open on top of it.
						if (crMan.isShowing()) {
							crMan.dismissLoadingDialog();
						}
						if (resultCode == 0) {
							end(true);
						}
						else {
							showRetryDialog(mActivity, EventTaskCharacterResourceDL.this);
						}
					}
				}, false);
			}
		}


		/**
		 * A retry sets up the download again from the start, and it may find that nothing is
		 * needed any more.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			checkResource();
		}


		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}
	}


	private void updateGiftButton(int num) {
		if (mMapMan != null) {
			mMapMan.setGiftNum(num);
		}
	}


	public void onGiftButtonClick() {
		setScene(GAME_SCENE_ID_PRESENT);
	}

	/**
	 * Updates the achievement count on the map button, then checks for new missions before new
	 * achievements. Because of the else-if, when missions queue a dialog the achievement check is
	 * left for a later call.
	 */
	public void updateAchieveButton() {
		if(mMapMan != null) {
			final GLAchievementButton achieveBtn= mMapMan.getAchieveButton();
			if(achieveBtn != null) {
				achieveBtn.setAchieveCount(getAchieveCount());
				// Both checks record ids on every call. Only a true result adds an event entry for
				// EventTaskGetDialog, which later shows the dialog and clears the queue.
				if (isDispMissionDialog(UserManager.getInstance().getMissionInfos())) {
					UserManager.getInstance().addEventGetMissionDialog();
				} else if (isDispAchievementDialog(UserManager.getInstance().getNewAchievement().toArray())) {
					UserManager.getInstance().addEventGetAchievementDialog();
				}
			}
		}
	}
	
	/**
	 * For missions and for achievements there is a pair: a queue of ids waiting for a reward
	 * dialog, and a set of ids already known. EventTaskGetDialog.createDialog moves ids from the
	 * queue into the set.
	 */
	private Queue<Integer> m_disp_achievment_id_queue;
	private CollectionsInt m_temp_achievment_id_list;
	private Queue<Integer> m_disp_mission_id_queue;
	private CollectionsInt m_temp_mission_id_list;
	
	
	/**
	 * Returns true when an achieved mission that was not known before has been queued for a
	 * dialog. The first call with achieved missions only records them, so those already done at
	 * startup never show a dialog. When isConfigEffectAchievement is off, new ids are recorded
	 * silently.
	 */
	public boolean isDispMissionDialog(ArrayList<MissionInfo> arrayList) {
		boolean isDispDialog = false;
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		Iterator<MissionInfo> it = null;
		Iterator<Integer> it2 = null;
		if (arrayList != null) {
			it = arrayList.iterator();
			while (it.hasNext()) {
				MissionInfo minfo = it.next();
				if (minfo.isAchieved()) {
					tempList.add(minfo.getMission_id());			
				}
			}
		}
		Integer missionId;
		if (tempList.isEmpty() == false) {
			// First call: the ids achieved now become the known set, and nothing is queued.
			if (m_temp_mission_id_list == null) {
				m_temp_mission_id_list = new CollectionsInt();
				m_temp_mission_id_list.clear();
				m_disp_mission_id_queue = new LinkedList<Integer>();
				m_disp_mission_id_queue.clear();
				for (it2 = tempList.iterator(); it2.hasNext();) {
					missionId = it2.next();
					m_temp_mission_id_list.add(missionId);	
				}
			} else {
				// Later calls: an id not yet known is queued when the effect is enabled. It joins
				// the known set only when createDialog drains the queue.
				UserManager userMan = UserManager.getInstance();
				for (it2 = tempList.iterator(); it2.hasNext();) {
					missionId = it2.next();
					if (m_temp_mission_id_list.contains(missionId) == false) {
						if (userMan.isConfigEffectAchievement()) {
							m_disp_mission_id_queue.add(missionId);
							isDispDialog = true;
						} else {
							m_temp_mission_id_list.add(missionId);
						}
					}
				}
			}
		} else {	// 達成済み項目が無い場合
			// With nothing achieved, the first call still creates the structures and puts the
			// placeholder 0 in the set, so later calls take the queuing branch instead of seeding
			// again.
			if (m_temp_mission_id_list == null){
				m_temp_mission_id_list = new CollectionsInt();
				m_temp_mission_id_list.clear();
				m_disp_mission_id_queue = new LinkedList<Integer>();
				m_disp_mission_id_queue.clear();
				m_temp_mission_id_list.add(Integer.valueOf(0));
			}
		}
		return isDispDialog;
	}
	
	/**
	 * Same rules as isDispMissionDialog for achievement ids. The array holds Integer values taken
	 * from UserManager's new-achievement queue.
	 */
	public boolean isDispAchievementDialog(Object[] array) {
		boolean isDispDialog = false;
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		Iterator<Integer> it = null;
		for (int ii=0 ; ii < array.length; ii++) {
			tempList.add((Integer)array[ii]); 
		}
		Integer achieveId;
		if (tempList.isEmpty() == false) {
			if (m_temp_achievment_id_list == null) {
				m_temp_achievment_id_list = new CollectionsInt();
				m_temp_achievment_id_list.clear();
				m_disp_achievment_id_queue = new LinkedList<Integer>();
				m_disp_achievment_id_queue.clear();
				for (it = tempList.iterator(); it.hasNext();) {
					achieveId = it.next();
					m_temp_achievment_id_list.add(achieveId);	
				}
			} else {
				UserManager userMan = UserManager.getInstance();
				for (it = tempList.iterator(); it.hasNext();) {
					achieveId = it.next();
					if (m_temp_achievment_id_list.contains(achieveId) == false) {
						if (userMan.isConfigEffectAchievement()) {
							m_disp_achievment_id_queue.add(achieveId);
							isDispDialog = true;
						} else {
							m_temp_achievment_id_list.add(achieveId);
						}
					}
				}
			}
		} else {	// 達成済み項目が無い場合
			if (m_temp_achievment_id_list == null){
				m_temp_achievment_id_list = new CollectionsInt();
				m_temp_achievment_id_list.clear();
				m_disp_achievment_id_queue = new LinkedList<Integer>();
				m_disp_achievment_id_queue.clear();
				m_temp_achievment_id_list.add(Integer.valueOf(0));
			}		
		}
		return isDispDialog;
	}

	/**
	 * The count shown on the achievement button comes from UserManager's count of receivable
	 * achievements.
	 */
	public int getAchieveCount() {
		final UserManager userMan = UserManager.getInstance();
		return userMan.getReceivableAchieveCount();
	}

	
/*{{================ event イベントタスク制御 =====================================================*/
	private static class EventTaskCheckPresent extends EventTask implements MyDialogCallbacks {

		/**
		 * Present_cnt holds the unopened count written by the operation callback. The manager's
		 * complete callback reads it afterwards.
		 */
		FragmentActivity mActivity;
		int present_cnt = 0;

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			mActivity = act;

			checkPresent();
		}


		/**
		 * The cast and the call sit inside a NullPointerException catch, so a task that has
		 * already ended and dropped its activity only prints the trace.
		 */
		final void updateGiftButton(int num) {
			try {
				final HomeActivity ha = (HomeActivity)mActivity;

				ha.updateGiftButton(num);
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}


		/**
		 * When no refresh is flagged, the cached unopened count is used. Otherwise the present
		 * list is rebuilt from the server, notice informations are merged in, and the count is
		 * taken again.
		 */
		private void checkPresent() {
			final UserManager userMan = UserManager.getInstance();
			final boolean is_req = userMan.isReqGetPresentInfo();
			if (!is_req) {
				updateGiftButton(userMan.getPresentUnopenedCount());
				checkPresentComplete();
			}
			else {
				present_cnt = 0;
				final Context context = mActivity.getApplicationContext();

				// Rebuilds the present list. Presents the server marks as received are dropped,
				// active notices are added as message-only entries, and messages already read are
				// given get_flag 10. Then user items are updated and the unopened count is
				// recorded.
				final RestOperation op = new GetPresentInfoOperation(context, new IRestOperationCallback() {
					public void restSuccess(RestOperation aOperation, RestOperation.RestResult aCode) {
						// A null result or a non-zero code leaves the list and the flag unchanged,
						// and present_cnt keeps 0.
						if (aCode == null || aCode.code != 0) {
							return ;
						}
		
						do {
							UserManager userMan = UserManager.getInstance();
							//Server通信の必要性を削除
							userMan.setReqGetPresentInfo(false);
							GetPresentInfoOperation.Vals vals = ((GetPresentInfoOperation.Result)aCode).getVals();
							ArrayList<UserPresent> presentList = userMan.getPresent_list();
							// The list is cleared only when vals is present, so an empty response
							// body keeps the previous list.
							if( vals != null ) {
								presentList.clear();
		    	
						    	if( vals.present != null ) {
									if( vals.present.size() > 0 ) {
										presentList.addAll(vals.present);
										//受取済みのプレゼントを除外
										Iterator<UserPresent> it = presentList.iterator();
										// Presents the server reports with get_flag 1 are removed.
										// An Iterator is used, since removing inside a for-each
										// loop would throw.
										while (it.hasNext()) {
											UserPresent usp = it.next();
											if(usp.getGet_flag() == 1) {
												it.remove();
											}
										}
									}
								}
								// Only notice informations whose begin and end dates include the
								// current time are added to the list.
								ArrayList<MasterInformation> mi_list = userMan.getNoticeInformations();
								if (mi_list != null) {
									long cur = Utility.getCurrentTime();
									String begin_at,end_at;
									for(MasterInformation info : mi_list) {
										begin_at = info.getBegin_at();
										end_at = info.getEnd_at();
										if(Utility.isActiveDate(cur, begin_at, end_at, 0)) {
											UserPresent present = new UserPresent(info.getId(), info.getMessage(), info.getBegin_at(), info.getEnd_at());
											presentList.add(present);
										}
									}
								}

						    	// Read state comes from InformationAlreadyReadManager. Notices are
						    	// checked by information uid and plain messages by present uid.
						    	InformationAlreadyReadManager infoM = InformationAlreadyReadManager.getInstance();
								for (UserPresent present : presentList) {
									boolean status = false;
									if (present.isMessageOnly()) {
										if (present.isNoticeInformation()) {
											long information_uid = present.getNoticeInformation_uid();
											status = infoM.isAlreadyReadInformation(information_uid);
										}
										else {
											long present_uid = present.getPresent_uid();
											status = infoM.isAlreadyReadPresent(present_uid);
										}
										if (status == true) {
											// 既読メッセージ
											present.setGet_flag(10);
										}
									}
								}

						    	// 情報を保存
						    	userMan.updateUserItem(vals.getUser_item());
							}
			
							// 未開封プレゼント数
							present_cnt = userMan.getPresentUnopenedCount();
						} while( false );
					}

					// A failure or cancel sets the count to 0. The manager callback then decides
					// between showing that count and offering a retry.
					@Override
					public void restFailed() {
						present_cnt = 0;
					}

					@Override
					public void restCancel() {
						present_cnt = 0;
					}
				});
				op.setIsShowErrorDialog(false);

				final RestManager restMan = RestManager.getInstance();
				restMan.setOperation(op);
				// On success the gift badge shows the count and the task ends. On failure the
				// retry prompt runs checkPresent again.
				restMan.start(new IRestManagerCallback() {

					public void complete(int resultCode) {
						if (resultCode == 0) {
							updateGiftButton(present_cnt);
							checkPresentComplete();
						}
						else {
							showRetryDialog(mActivity, EventTaskCheckPresent.this);
						}
					}
				});
			}
		}


		/**
		 * Drops the activity reference before ending, so the task holds nothing once it is
		 * finished.
		 */
		final void checkPresentComplete() {
			mActivity = null;
			taskEnd();
		}


		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			checkPresent();
		}

		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}
	}


	/**
	 * Looks up the queued supported-friend codes, one request at a time. A found friend's code is
	 * removed and the friend's screen is opened; the next lookup starts when the back stack returns
	 * to the count recorded before that screen.
	 */
	private static class EventTaskCheckSupportedFriend extends EventTask implements FragmentManager.OnBackStackChangedListener, MyDialogCallbacks {

		FragmentActivity mActivity;
		private boolean mIsAttached;
		private int mCurrentStackCnt;

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			mActivity = act;
			mIsAttached = false;

			checkSupportedFriend();
		}


		/**
		 * Records the stack depth from before the friend's screen opens. When the stack returns to
		 * this depth, onBackStackChanged starts the next lookup.
		 */
		final void setOnBackStackChangedListener() {
			if (!mIsAttached) {
				final FragmentManager fm = mActivity.getSupportFragmentManager();
				fm.addOnBackStackChangedListener(this);
				mCurrentStackCnt = fm.getBackStackEntryCount();
				mIsAttached = true;
			}
		}


		/**
		 * Guarded by mActivity, so a second exit does nothing. The listener is removed only if one
		 * was attached.
		 */
		private void exit() {
			if (mActivity != null) {
				if (mIsAttached) {
					final FragmentManager fm = mActivity.getSupportFragmentManager();
					fm.removeOnBackStackChangedListener(this);
				}
				mActivity = null;
				taskEnd();
			}
		}


		private void checkSupportedFriend() {
			final ArrayList<String> friendCodeList = UserManager.getInstance().getTmp_supported_friend_code();

			// The loop always returns after its first code, so only one request is ever in flight.
			// With an empty list the task ends at once.
			for (final String friendCode : friendCodeList) {
				final Context context = mActivity.getApplicationContext();
				RestOperation op = new UserSearchFriendOperation(context, new IRestOperationCallback() {
					public void restFailed(){}
					public void restCancel(){}
					public void restSuccess(RestOperation aOperation, RestOperation.RestResult aCode){
						// The code is removed before the screen opens, so the next lookup moves on
						// to the following code. The code must be a decimal number, because
						// Long.parseLong throws on anything else.
						if ( aCode.code == 0 ) {
							// データロジックに移行
							UserSearchFriendOperation.Result res=(UserSearchFriendOperation.Result) aCode;
							UserFriend supportFriend = res.vals;
							UserManager userMan = UserManager.getInstance();
							userMan.removeTmp_supported_friend_code(friendCode);
							setOnBackStackChangedListener();
							Bundle bundle = new Bundle();
							userMan.putUserFriend(supportFriend);
							// 応援詳細の画面へ遷移
							((MyActivity)mActivity).setScene(GAME_SCENE_ID_ALLIANCE_REQUEST, bundle);
						}
						else {
							showRetryDialog(mActivity, EventTaskCheckSupportedFriend.this);
						}
					}
				}, Long.parseLong(friendCode));
				
				// Error dialogs are turned off, so both failure paths use this task's retry
				// prompt, which looks the same code up again.
				op.setIsShowErrorDialog(false);
				op.setIsDisableDataMismatchCheck(true);

				final RestManager restMan = RestManager.getInstance();
				restMan.setOperation(op);
				restMan.start(new IRestManagerCallback() {

					public void complete(int resultCode) {
						// Success needs no work here: the friend's screen is opening, and the back-stack
						// listener starts the next lookup once it is closed. Any other result offers a retry.
						switch (resultCode) {
						case 0:
							break;
						default:
							showRetryDialog(mActivity, EventTaskCheckSupportedFriend.this);
							break;
						}
					}
				});
				// 1件ずつ処理するため先頭だけで抜ける
				return;
			}

			exit();
		}


		/**
		 * Reacts only when the depth equals the recorded one, which means the friend's screen has
		 * closed.
		 */
		@Override
		public void onBackStackChanged() {
			final int stackCnt = mActivity.getSupportFragmentManager().getBackStackEntryCount();
			if (mCurrentStackCnt == stackCnt) {
				checkSupportedFriend();
			}
		}


		/**
		 * A retry looks up the first remaining code again.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			checkSupportedFriend();
		}


		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}
		
	}
	
	
	/**
	 * 同盟申請のイベントタスククラス
	 */
	private static class EventTaskFriendRequest extends EventTask implements MyDialogCallbacks, FragmentManager.OnBackStackChangedListener {
	
		/**
		 * isFinish means the server reported no unapproved friends. isReq means the request dialog
		 * was shown and the task waits for the list screen to close.
		 */
		FragmentActivity mAct;
		boolean isFinish;
		private boolean isReq;
		private int mCurrentStackCnt;

		/**
		 * The listener is registered and the depth recorded before the request, so the list
		 * screen's close can be detected later.
		 */
		@Override
		public void taskExec(final FragmentActivity act, final IEventTaskCallback cb) {
			super.taskExec(act, cb);

			mAct = act;
			isFinish = false;
			isReq = false;
			setOnBackStackListener();
			startReqFriendRequest();
		}
	

		/**
		 * Records the depth from before any screen opens. onBackStackChanged ends the task when
		 * the stack returns to it.
		 */
		private void setOnBackStackListener() {
			final FragmentManager fm = mAct.getSupportFragmentManager();
			fm.addOnBackStackChangedListener(this);
			mCurrentStackCnt = fm.getBackStackEntryCount();
		}
		
		/**
		 * Removes the listener and drops the activity. taskEnd runs even when the activity was
		 * already cleared.
		 */
		final void exit() {
			if (mAct != null) {
				final FragmentManager fm = mAct.getSupportFragmentManager();
				fm.removeOnBackStackChangedListener(this);
				mAct = null;
			}
			taskEnd();
		}


		/**
		 * Runs only when UserManager flags it. Any failure ends the task without a retry. A
		 * success ends it here only when no requests were found. Otherwise it waits for the dialog
		 * or the list screen.
		 */
		private void startReqFriendRequest() {
			if (UserManager.getInstance().isReqFriendRequest()) {
				final Context context = mAct.getApplicationContext();
				RestOperation op = new GetUserUnapprovedFriendOperation(context, new IRestOperationCallback() {
					  public void restFailed() {}
	  
					  public void restCancel() {}
	  
					  public void restSuccess(RestOperation aOperation, RestOperation.RestResult aCode)
					  {
					    // The flag is cleared after handling, so this check is not repeated in
					    // later runs.
					    finishedGetUserFriend(aCode);
					    UserManager userMan = UserManager.getInstance();
					    //Server通信の必要性を削除
					    userMan.setReqFriendRequest(false);
					  }
				});
				op.setIsShowErrorDialog(false);

				final RestManager restMan = RestManager.getInstance();
				restMan.setOperation(op);
				restMan.start(new IRestManagerCallback() {
					public void complete(int resultCode) {
						if (resultCode == 0) {
							if (isFinish) {
								exit();
							}
						}
						else {
							exit();
						}
					}
				});
			}
			else {
				exit();
			}
		}
		
		/**
		 * With one or more unapproved friends, a confirm dialog is shown and the task waits. With
		 * none, isFinish makes the complete callback end the task.
		 */
		final void finishedGetUserFriend(RestOperation.RestResult res) {
			if ( res.code == 0 ) {
				GetUserUnapprovedFriendOperation.Vals vals = ((GetUserUnapprovedFriendOperation.Result)res).getVals();
				final ArrayList<UserFriend> userFriendList = vals.user_friend;
				if (userFriendList != null && 1 <= userFriendList.size()) {
					final MyDialogCreator mdc = MyDialogCreator.getInstance();
					final MyDecorationDialogFragment df = mdc.createDecorationDialog(mAct, TAG + GameConsts.DIALOG_ALLIANCE_FIND_FRIEND_REQ, R.string.dialog_alliance_request, R.string.dialog_alliance_find_friend_request, true);
					if (df != null) {
						df.setCallbacks(this);
					}
					isReq = true;
				}
				else {
					isFinish = true;
				}
			}
		}

		/**
		 * Yes on the request dialog opens the unapproved alliance list. No ends the task. Any
		 * other tag, such as the retry prompt, sends the request again.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			if (tag.equals(TAG + GameConsts.DIALOG_ALLIANCE_FIND_FRIEND_REQ)) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					final Bundle bundle = new Bundle();
					bundle.putInt("alliance_list_type", AllianceListFragment.ALLIANCE_LIST_TYPE.Unapproved.ordinal());
					((MyActivity)mAct).setScene(GAME_SCENE_ID_ALLIANCE_LIST, bundle);
				}
				else {
					exit();
				}
			}
			else {
				startReqFriendRequest();
			}
		}

		@Override
		public void onDialogCancelled(String tag, Bundle args) {}
	

		/**
		 * Ends the task only after the dialog was shown and the list screen closed back to the
		 * recorded depth.
		 */
		@Override
		public void onBackStackChanged() {
			int stackCnt = mAct.getSupportFragmentManager().getBackStackEntryCount();
			if (isReq && mCurrentStackCnt == stackCnt) {
				isReq = false;
				exit();
			}
		}

	}

	
	/**
	 * Handles incoming collaboration URL schemes stored under "pref_key_scheme_receive" one at a
	 * time. Each scheme goes to CustomUrlSchemeManager, and its result callback moves on to the
	 * next scheme until the queue is empty.
	 */
	private static class EventTaskCollaboReceive extends EventTask implements CustomUrlSchemeManager.ItemGetResultCallback {

		private String currentScheme;

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			showEventInformation();
		}


		private void endEventInformation() {
			taskEnd();
		}


		/**
		 * Does nothing while a scheme is being handled. A null or empty queue ends the task, and
		 * otherwise the next scheme is polled from the queue and handed over.
		 */
		private boolean showEventInformation() {
			boolean is_enable = false;

			if (currentScheme == null) {
				final CustomUrlSchemeManager cusMan = CustomUrlSchemeManager.getInstance();
				final Queue<String> infos = cusMan.getScheme("pref_key_scheme_receive");
				if (infos == null) {
					endEventInformation();
				}
				else if (infos.size() == 0) {
					endEventInformation();
				}
				else {
					final String scheme = infos.poll();
					currentScheme = scheme;
					cusMan.setIntentReceiveParam(scheme);
					cusMan.sequenceReceiveUrlScheme(this);
					is_enable = true;
				}
			}

			return is_enable;
		}

		/**
		 * Clears the current scheme, so showEventInformation can take the next one.
		 */
		private boolean nextEventInformation() {
			currentScheme = null;
			return showEventInformation();
		}
		
		/**
		 * When nothing is left, the task ends.
		 */
		@Override
		public void onItemGetListener() {
			if (!nextEventInformation()) {
				endEventInformation();
			}
		}
	}


	/**
	 * Shows send dialogs for queued collaboration ids stored under "pref_key_scheme_send". Each
	 * queued string is parsed as an int, and ids without a MasterCollaboSend entry are skipped.
	 */
	private static class EventTaskCollaboSend extends EventTask implements CustomUrlSchemeManager.ItemGetResultCallback {

		private String currentEpisodeId;

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			showEventInformation();
		}


		private void endEventInformation() {
			taskEnd();
		}


		private boolean showEventInformation() {
			boolean is_enable = false;

			if (currentEpisodeId == null) {
				final CustomUrlSchemeManager cusMan = CustomUrlSchemeManager.getInstance();
				final Queue<String> infos = cusMan.getScheme("pref_key_scheme_send");
				if (infos == null) {
					endEventInformation();
				}
				else if (infos.size() == 0) {
					endEventInformation();
				}
				else {
					// The queued string must be an integer, because Integer.parseInt throws
					// otherwise. The original string is what goes to showSendDialog.
					final String tmp = infos.poll();
					final int epid = Integer.parseInt(tmp);
					final MasterManager masMan = MasterManager.getInstance();
					final MasterCollaboSend mcs = masMan.getCollaboSend(epid);
					// An unknown id moves straight on to the next entry, so a run of unknown ids
					// is skipped one after another.
					if (mcs == null) {
						is_enable = nextEventInformation();
					}
					else {
						cusMan.showSendDialog(this, tmp, mcs.getTitle_message(), mcs.getSuccess_message(), mcs.getNotfound_message(), mcs.getUrl_scheme(), mcs.getUrl_store_android(), mcs.getImage());
						is_enable = true;
					}
				}
			}

			return is_enable;
		}

		private boolean nextEventInformation() {
			currentEpisodeId = null;
			return showEventInformation();
		}
		
		@Override
		public void onItemGetListener() {
			if (!nextEventInformation()) {
				endEventInformation();
			}
		}
	}



	/**
	 * Starts the ending playback when UserManager requests it, and clears the request first. The
	 * task then stays open until onActivityResult for the ending activity calls exit.
	 */
	private static class EventTaskEndingPlaybackCheck extends EventTask {

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);
			boolean isReqEndingPlayback = false;

			final UserManager userMan = UserManager.getInstance();
			isReqEndingPlayback = userMan.isReqEndingPlayback();

			// playbackEnding fetches the credits and user info and then starts the ending
			// activity. Retries are handled there.
			if (isReqEndingPlayback) {
				userMan.setReqEndingPlayback(false);
				((HomeActivity)act).playbackEnding();
			}
			else {
				exit();
			}
		}


		public void exit() {
			taskEnd();
		}

	}


	/**
	 * Refreshes the RvR button before the inherited end, while the activity is still reachable
	 * through getActivity.
	 */
	private static class EventTaskHomeTakeRvrReward extends EventTaskTakeRvrReward {
		
		@Override
		protected void taskEnd() {
			final FragmentActivity act = getActivity();
			if (act != null) {
				((HomeActivity)act).updateRvrButton();
			}
			super.taskEnd();
		}
		
	}


	/**
	 * Shows the login bonus in two steps. The login present screen comes first, if there is a
	 * present today, and the task waits for the back stack to return. Then a support-bonus dialog
	 * appears when the support count is positive. exit always clears the stored login values and
	 * the bonus flag.
	 */
	private static class EventTaskLoginBonus extends EventTask implements FragmentManager.OnBackStackChangedListener, MyDialogCallbacks {

		private static final boolean IS_LOG = false;

		/**
		 * Step ids. onBackStackChanged increments mSeqId, so SEQ_SUPPORT_BONUS must come right
		 * after SEQ_LOGIN_PRESENT. SEQ_END, or any other value, falls to the default case and ends
		 * the task.
		 */
		private static final int SEQ_LOGIN_PRESENT = 1;
		private static final int SEQ_SUPPORT_BONUS = SEQ_LOGIN_PRESENT + 1;
		private static final int SEQ_END = 99;

		private HomeActivity mActivity;
		private int mCurrentStackCnt;
		private int mSeqId;
		private boolean isOpen;
		private boolean mExitFlag;


		/**
		 * Runs only when the bonus is flagged and today's present has not yet been received. In
		 * every other case it ends at once, which still clears the flag.
		 */
		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			final UserManager userMan = UserManager.getInstance();
			final boolean is_req = userMan.isReqLoginBonus();
			if (is_req) {
				final boolean isReceived = userMan.isLoginPresentReceivedToday();
				if (!isReceived) {
					mActivity = (HomeActivity)act;
					setOnBackStackChangedListener();
					mSeqId = SEQ_LOGIN_PRESENT;

					updateLoginBonus();
					return;
				}
			}
			exit();
		}


		private void setOnBackStackChangedListener() {
			final FragmentManager fm = mActivity.getSupportFragmentManager();
			fm.addOnBackStackChangedListener(this);
			mCurrentStackCnt = fm.getBackStackEntryCount();
		}


		/**
		 * Both login values are cleared here, so the bonus is not shown again in a later run.
		 */
		private void exit() {
			if (mActivity != null) {
				final FragmentManager fm = mActivity.getSupportFragmentManager();
				fm.removeOnBackStackChangedListener(this);
				mActivity = null;
			}
			final UserManager userMan = UserManager.getInstance();
			userMan.setLoginPresentVals(null);	// 表示したため
			userMan.setReqLoginBonus(false);
			taskEnd();
		}


		/**
		 * Runs the current step. A step that has nothing to show sets mExitFlag, and the task then
		 * ends here.
		 */
		@SuppressLint("SimpleDateFormat")
		private void updateLoginBonus()	{
			mExitFlag = false;

			switch (mSeqId) {
			case SEQ_LOGIN_PRESENT:
				checkLoginBonus();
				break;
			case SEQ_SUPPORT_BONUS:
				checkSupportBonus();
				break;
			default:
				mExitFlag = true;
				break;
			}

			if (mExitFlag) {
				exit();
			}
		}


		/**
		 * With a present today, the login present scene opens and isOpen tells onBackStackChanged
		 * to move on when it closes. With none, the support bonus is checked in the same pass.
		 */
		private void checkLoginBonus() {
			final UserManager userMan = UserManager.getInstance();
			final MasterLoginPresent mlp_today = userMan.getLoginPresentToday();
			if (mlp_today != null) {
				final Bundle bundle = new Bundle();
				mActivity.setScene(GAME_SCENE_ID_LOGIN_PRESENT, bundle);
				isOpen = true;
			}
			else {
				checkSupportBonus();
			}
		}


		/**
		 * Example: a support count of 3 shows the help-bonus message formatted with 3. A count of
		 * 0, or no values at all, clears the values and ends the task.
		 */
		private void checkSupportBonus() {
			final LoginPresentOperation.Vals vals = UserManager.getInstance().getLoginPresentVals();
			final int support_cnt = (vals != null) ? vals.getSupport_count() : 0;
			if (support_cnt > 0) {
				final String msg = mActivity.getResources().getString(R.string.dialog_help_bonus_message, support_cnt);
				final MyDialogCreator mdc = MyDialogCreator.getInstance();
				final MyDecorationDialogFragment df = mdc.createDecorationDialog(mActivity, "dialog_tag_help_bonus", null, msg, false);
				if (df != null) {
					df.setCallbacks(this);
				}
			}
			else {
				UserManager.getInstance().setLoginPresentVals(null);	// 表示したため
				mExitFlag = true;
			}
		}


		/**
		 * Advances only when the present screen was opened and the stack is back at the recorded
		 * depth.
		 */
		@Override
		public void onBackStackChanged() {
			final int stackCnt = mActivity.getSupportFragmentManager().getBackStackEntryCount();
			if (mCurrentStackCnt == stackCnt && isOpen) {
				isOpen = false;
				mSeqId++;
				updateLoginBonus();
			}
		}


		/**
		 * A click on the help-bonus dialog jumps to SEQ_END, so updateLoginBonus ends the task.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			if (tag.equals("dialog_tag_help_bonus")) {	// ヘルプポイントダイアログなら
				mSeqId = SEQ_END;
			}
			updateLoginBonus();
		}


		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}
	}


	/**
	 * Shows the queued EventInformation entries one dialog at a time. Each dialog's click runs the
	 * entry's callback and shows the next entry, and the task ends when the queue is empty. Unlike
	 * the other tasks it is not static, so kinds 7 and 8 can use the activity's mission and
	 * achievement queues.
	 */
	private class EventTaskGetDialog extends EventTask implements MyDialogCallbacks, FragmentManager.OnBackStackChangedListener {
		/**
		 * createDialog lists every name up to this count, and above it lists four names plus a
		 * summary line.
		 */
		private static final int MAX_MEESAGE_NUM = 5;
		protected FragmentActivity mActivity;
		protected Queue<EventInformation> infosQueue;
		protected EventInformation currentEventInfo;
		private int mRecoverCount = 0;

		/**
		 * Registers for back-stack changes before the first dialog, so a dialog dismissed by a
		 * scene change can be shown again.
		 */
		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			mActivity = act;
			infosQueue = getInfosQueue();
			final FragmentManager fm = mActivity.getSupportFragmentManager();
			fm.addOnBackStackChangedListener(this);

			showEventInformation();
		}


		/**
		 * Subclasses override this to drain a different UserManager queue with the same dialog
		 * logic.
		 */
		protected Queue<EventInformation> getInfosQueue() {
			final UserManager userMan = UserManager.getInstance();
			return userMan.getEventInformation();
		}


		protected void endEventInformation() {
			if (mActivity != null) {
				final FragmentManager fm = mActivity.getSupportFragmentManager();
				fm.removeOnBackStackChangedListener(this);
			}
			mActivity = null;
			infosQueue = null;
			taskEnd();
		}


		/**
		 * Returns true only when nothing is showing and the queue has entries. A null or empty
		 * queue ends the task as a side effect.
		 */
		protected boolean checkEventInformation() {
			boolean is_enable = false;

			if (currentEventInfo == null) {
				final Queue<EventInformation> infos = infosQueue;
				if (infos == null) {
					endEventInformation();
				}
				else if (infos.size() == 0) {
					endEventInformation();
				}
				else {
					is_enable = true;
				}
			}

			return is_enable;
		}


		/**
		 * Polls one entry, makes it current and shows its dialog.
		 */
		protected boolean showEventInformation() {
			boolean is_enable = false;

			if (checkEventInformation()) {
				final Queue<EventInformation> infos = infosQueue;
				EventInformation ei = infos.poll();
				currentEventInfo = ei;
				showDialog(ei);
				is_enable = true;
			}

			return is_enable;
		}


		/**
		 * Chooses the dialog by the entry's kind. Kinds that find no master data call
		 * nextEventInformation, so the queue keeps moving.
		 */
		protected void showDialog(final EventInformation ei) {
			final UserManager userMan = UserManager.getInstance();

			switch (ei.getKind()) {
			// New scenario level: the map focuses the new cities, waiting 1.5 before focus, and
			// the clear dialog opens when that GL event ends. The title uses the level before the
			// new one.
			case 1:
				{
					final int new_scenario_lv = ei.getArgs0();
					final ArrayList<Integer> cities = userMan.getNextCitiesFromScenarioLevel(new_scenario_lv);

					final HomeActivity act = (HomeActivity)mActivity;
					act.onEventNewCity(new GLEventNewCity.Callback() {

						public void eventEnd() {
							final String title = MasterScenario.getScenarioTitle(new_scenario_lv - 1) + " 達成！";
							final String msg = act.getNewClearScenarioMessage(new_scenario_lv);
							createNewClearDialog(title, msg);
						}
					}, cities, 1.5f);
					act.setEnableMap(false, "KIND_CLEAR_SCENARIO");
				}
				break;

			// When args1 is positive, one unit of item 12 is added locally before the ticket
			// dialog.
			case 2:
				{
					final int clear_scenario_lv = ei.getArgs0();
					final int add_bill_cnt = ei.getArgs1();
					if (add_bill_cnt > 0) {
						userMan.addUserItem(12, 1);
					}
					createClearGetTicketDialog(clear_scenario_lv);
				}
				break;

			case 3:
				createClearGetCharacterDialog(ei.getArgs0(), ei.getArgs1());
				break;

			case 4:
				createGetItemDialog(ei.getArgs0(), ei.getArgs1(), ei.getMsg0());
				break;

			case 5:
				createGetCityDialog(ei.getArgs0());
				break;

			case 6:
				createGetCharacterDialog(ei.getArgs0(), ei.getArgs1(), ei.getArgs2(), ei.getArgs3(), ei.getMsg0());
				break;

			case 7:
				// Kinds 7 and 8 empty the activity's mission or achievement queue into one
				// combined reward dialog.
				this.createDialog(m_disp_mission_id_queue, m_temp_mission_id_list, RewardDialogFragment.RewardType.GET_MISSION);
				break;

			case 8:
				this.createDialog(m_disp_achievment_id_queue, m_temp_achievment_id_list, RewardDialogFragment.RewardType.GET_ACHIEVEMENT);
				break;

			// Each flag-recovery dialog gets its own tag with mRecoverCount appended, so
			// onDialogClicked can match the exact dialog that is open.
			case 16:
				{
					final String tag = "dialog_tag_rvr_flag_recover" + mRecoverCount;
					final String title = HomeActivity.this.getApplicationContext().getString(R.string.dialog_rvr_flag_recover_title);
					final String message = ei.getMsg0();
					final MyDialogCreator mdc = MyDialogCreator.getInstance();
					final MyDecorationDialogFragment df = mdc.createDecorationDialog(mActivity, tag, title, message, false, DialogInterface.BUTTON_POSITIVE, Gravity.NO_GRAVITY);
					if (df != null) {
						df.setCallbacks(this);
					}
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Finishes the current entry by running its callback, then shows the next one. Returns
		 * false when nothing more was shown, which also means the task has ended.
		 */
		protected boolean nextEventInformation() {
			boolean is_enable = false;

			final EventInformation cei = currentEventInfo;
			if (cei != null) {
				currentEventInfo = null;
				final EventInformation.ICallbacks cb = cei.getCallback();
				if (cb != null) {
					cb.eventEnd();
				}

				is_enable = showEventInformation();
			}

			return is_enable;
		}


		/**
		 * Every reward dialog uses the tag "dialog_reward". onDialogClicked looks for that tag to
		 * move to the next entry.
		 */
		protected void createRewardDialog(String title, String message, RewardDialogFragment.RewardType rt, Bundle args) {
			final RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
			if (title != null) {
				b.setTitle(title);
			}
			b.setMessage(message);
			b.setRewardType(rt);
			if (args != null) {
				b.setParams(args);
			}

			final RewardDialogFragment df = b.create();
			df.setCallbacks(this);

			MyDialogCreator.showDialogFragment(mActivity.getSupportFragmentManager(), df, "dialog_reward");
		}
		
		/**
		 * Drains qu into one message and moves every id into ci so none is reported twice. With
		 * five ids or fewer, every name is listed. With more, four names are listed, then a
		 * summary line carrying size minus four. Example: 7 ids give four names and "他：3個達成".
		 */
		protected void createDialog(Queue<Integer> qu, CollectionsInt ci, RewardDialogFragment.RewardType rt) {
			StringBuilder sbMsg = new StringBuilder();
			Integer id;
			
			// diff is the number of ids beyond five. For five or fewer, diff is 0 or negative, and
			// the vid < 4 || diff == 0 test then lists every name.
			int diff = qu.size() - MAX_MEESAGE_NUM;
			int vid = 0;
			while (qu.size() > 0) {
				id = qu.poll();
				// The summary line replaces the fifth name. Every later id is still moved into ci,
				// so none is reported again.
				if (diff > 0 && vid == 4) {
					sbMsg.append("他：" + (diff + 1) + "個達成\n");
				} else if (vid < 4 || diff == 0){
					switch (rt) {
					case GET_MISSION:
						sbMsg.append(getMissionName(id.intValue()));
						break;
					case GET_ACHIEVEMENT :
						sbMsg.append(getAchievementName(id.intValue()));
						break;
					default : break;
					}
				}
				ci.add(id);
				vid++;
			}
			this.createRewardDialog(null, sbMsg.toString(), rt, null);
		}
	
		/**
		 * Scans the master missions by id and returns the shortened name followed by a newline, or
		 * "" when the id is not found.
		 */
		protected String getMissionName(int id) {
			String ret = "";
			final MasterManager masMan = MasterManager.getInstance();
			final SparseArray<MasterMission> missionArray = masMan.getMission();
			if (missionArray.size() > 0) {
				MasterMission item;
				int size = missionArray.size();
				for (int i = 0; i < size; i++) {
					item = missionArray.valueAt(i);
					if (item.getId() == id) {
						ret = getStringCharaLimitExceeded(item.getName()) + "\n";
						break;
					}
				}
			}
			return ret;
		}
	
		protected String getAchievementName(int id) {
			String ret = "";
			final MasterManager masMan = MasterManager.getInstance();
			final SparseArray<MasterAchievement> achievementArray = masMan.getAchievement();
			if (achievementArray.size() > 0) {
				MasterAchievement item;
				int size = achievementArray.size();
				for (int i = 0; i < size; i++) {
					item = achievementArray.valueAt(i);
					if (item.getId() == id) {
						ret = getStringCharaLimitExceeded(item.getName()) + "\n";
						break;
					}
				}
			}
			return ret;
		}
		
		/**
		 * Copies characters until the running width reaches 39, counting 1 for characters that
		 * Utility.isHalfCharacter accepts and 2 for others, and ends with "…" when characters
		 * remain. Example: 25 wide characters give 19 characters plus "…", while exactly 20 wide
		 * characters come back unchanged.
		 */
		private String getStringCharaLimitExceeded(String str) {
			StringBuilder sb = new StringBuilder();
			char chr;
			int len = str.length();
			int total_cnt = 0;
			int add_cnt = 0;
			for (int i = 0; i < len; i++) {
				chr = str.charAt(i);
				add_cnt = Utility.isHalfCharacter(chr) ? 1 : 2;
				total_cnt += add_cnt;
				// The i + 1 < len test keeps a name that ends exactly at the limit from getting an
				// ellipsis.
				if ((total_cnt >= (STRING_LIMIT_LEN * 2 -1)) && (i + 1 < len) ) {
					sb.replace(i, i, "…");
					break;
				}
				sb.append(chr);
			}
			return sb.toString();
		}
		
		protected void createNewClearDialog(String title, String message) {
			createRewardDialog(title, message, RewardDialogFragment.RewardType.CLEAR_SCENARIO, null);
		}


		/**
		 * A missing scenario title skips the entry.
		 */
		protected void createClearGetTicketDialog(int scenario_lv) {
			final String strTitle = MasterScenario.getScenarioTitle(scenario_lv);
			if (strTitle == null) {
				nextEventInformation();
			}
			else {
				createRewardDialog(null, strTitle + "初制覇で\n三国札×１獲得\n", RewardDialogFragment.RewardType.GET_TICKET, null);
			}
		}


		/**
		 * The character and the city must both exist in master data, otherwise the entry is
		 * skipped. The card uses level, luck and skill level 1.
		 */
		protected void createClearGetCharacterDialog(int city_group_id, int chara_id) {
			final MasterManager masMan = MasterManager.getInstance();
			final MasterCharacter mchr = masMan.getCharacter(chara_id);
			if (mchr == null) {
				nextEventInformation();
			}
			else {
				final MasterCity mcity = masMan.getCity(1, city_group_id);
				if (mcity == null) {
					nextEventInformation();
				}
				else {
					createCmnGetCharacterDialog(chara_id, 1, 1, 1, "都市 " + mcity.getName() + " 制覇により\n" +
							"武将 " + mchr.getName() + " が仲間になった！");
				}
			}
		}


		protected void createGetCharacterDialog(int chara_id, int chara_lv, int chara_luck, int chara_skill_lv, String msg) {
			createCmnGetCharacterDialog(chara_id, chara_lv, chara_luck, chara_skill_lv, msg);
		}


		protected void createCmnGetCharacterDialog(int chara_id, int chara_lv, int chara_luck, int chara_skill_lv, String msg) {
			final Bundle params = new Bundle();
			params.putInt("character", chara_id);
			params.putInt("character_level", chara_lv);
			params.putInt("character_luck", chara_luck);
			params.putInt("character_skill_level", chara_skill_lv);

			createRewardDialog(null, msg, RewardDialogFragment.RewardType.GET_CHARACTER, params);
		}


		/**
		 * A non-null comment becomes the first line, followed by "name×count 入手！". An unknown item
		 * skips the entry.
		 */
		protected void createGetItemDialog(int item_id, int count, String comment) {
			final MasterManager masMan = MasterManager.getInstance();
			final MasterItem mit = masMan.getItem(item_id);
			if (mit == null) {
				nextEventInformation();
			}
			else {
				final StringBuilder sb = new StringBuilder();
				if (comment != null) {
					sb.append(comment).append("\n");
				}
				sb.append(mit.getName()).append("×").append(count).append(" 入手！");

				final Bundle params = new Bundle();
				params.putInt("item_id", item_id);

				createRewardDialog(null, sb.toString(), RewardDialogFragment.RewardType.GET_ITEM, params);
			}
		}


		/**
		 * Shows the new-city dialog only when the city exists in the master data.
		 */
		protected void createGetCityDialog(int city_group_id) {
			final MasterCity mc = MasterManager.getInstance().getCity(1, city_group_id);
			if (mc != null) {
				final StringBuilder sbMsg = new StringBuilder();
				final String name = mc.getName();
				sbMsg.append("都市 ").append(mc.getName()).append("を獲得した！\n").
					append("この都市での内政が可能になった！");
				createRewardDialog("都市 " + name + "を獲得！", sbMsg.toString(), RewardDialogFragment.RewardType.GET_CITY, null);
			}
		}

		/**
		 * Reward and flag-recovery clicks move to the next entry. Everything else, or a click
		 * after the queue is empty, goes to MyDialogCreator.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			// The counter wraps to 0 once it reaches the user's total sortie capacity. Example:
			// with a capacity of 3 the tags end in 0, 1, 2 and then 0 again.
			if (tag.equals("dialog_reward") || tag.equals("dialog_tag_rvr_flag_recover" + mRecoverCount)) {
				if (tag.equals("dialog_tag_rvr_flag_recover" + mRecoverCount)) {
					mRecoverCount++;
					UserManager userMan = UserManager.getInstance();
					int sortie_num = userMan.getSortiePossibleCountTotal();
					if (mRecoverCount >= sortie_num) {
						mRecoverCount = 0;
					}
				}

				if (nextEventInformation()) {
					return;
				}
			}

			final MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			}
		}

		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}


		/**
		 * When the stack empties, the current entry's dialog is shown again, for example after a
		 * reward dialog opened a scene.
		 */
		@Override
		public void onBackStackChanged() {
			final int stackCnt = mActivity.getSupportFragmentManager().getBackStackEntryCount();
			if (stackCnt == 0) {
				showDialog(currentEventInfo);
			}
		}
	}

	/**
	 * Same dialog flow, reading the queue of entries held back until the character resources were
	 * downloaded.
	 */
	private class EventTaskGetDialogAfterDL extends EventTaskGetDialog {
		
		@Override
		protected Queue<EventInformation> getInfosQueue() {
			final UserManager userMan = UserManager.getInstance();
			return userMan.getEventAfterDLInformation();
		}
		
	}


	/**
	 * Refreshes PvP info when PvP is playable and a refresh is flagged, then updates the PvP
	 * button. The flag is cleared before the request, and clicking the retry prompt ends the task
	 * instead of retrying.
	 */
	private static class EventTaskGetPvpInfo extends EventTask implements MyDialogCallbacks {

		private static final String TAG = "EventTaskGetPvpInfo";
		private static final boolean IS_TEST_BEFORE_INFO = false;

		FragmentActivity mAct;


		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);
			mAct = act;

			// When PvP is unavailable, the task skips both updateActivePvp and the fetch, but exit
			// still refreshes the button.
			if (!PvpUserManager.isCanPlayPvp()) {
				exit();
			}
			else {
				final PvpUserManager pvpMan = PvpUserManager.getInstance();
				pvpMan.updateActivePvp();

				if (pvpMan.isReqGetPvpInfo()) {
					pvpMan.setReqGetPvpInfo(false);
					getPvpInfo();
				}
				else {
					exit();
				}
			}
		}


		/**
		 * Error dialogs are turned off, so a failure shows the shared retry prompt with this task
		 * as its callback.
		 */
		final void getPvpInfo() {
			final PvpUserManager pvpMan = PvpUserManager.getInstance();
			final RestManager restMan = RestManager.getInstance();
			final Context context = mAct.getApplicationContext();

			pvpMan.setRestPvpGetPvpInfo(context, restMan).setIsShowErrorDialog(false);

			restMan.start(new IRestManagerCallback() {

				public void complete(int resultCode) {
					if (resultCode == 0) {
						exit();
					}
					else {
						showRetryDialog(mAct, EventTaskGetPvpInfo.this);
					}
				}
			});
		}


		/**
		 * Updates the button only while the activity is known, then ends the task.
		 */
		final void exit() {
			if (mAct != null) {
				((HomeActivity)mAct).updatePvpButton();
				mAct = null;
			}
			taskEnd();
		}


		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			exit();
		}

		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}

	}


/*{{================ Map制御 =====================================================*/


	private void onEventNewCity(GLEventNewCity.Callback cb, ArrayList<Integer> city_list, float focus_wait_sec) {
		// Focuses the given cities and calls cb when the GL event finishes. With no map, cb is
		// never called.
		if (mMapMan != null) {
			mMapMan.onEventNewCity(cb, city_list, focus_wait_sec);
		}
	}


	/**
	 * The icons reload on the map's next update, after a character resource download brought new
	 * images.
	 */
	private void setReqReloadMapIcon() {
		if (mMapMan != null) {
			mMapMan.setReqReloadMapIcon(true);
		}
	}


	/**
	 * 0 is passed when no map image is active.
	 */
	private void setReqReloadMapImg(int img_id) {
		if (mMapMan != null) {
			mMapMan.setReqReloadMapImg(img_id);
		}
	}


/*{{======================= GuidanceButton =================================================*/


	public void setGuidance(int guide_id) {
		// Updating the map's guidance id also updates the guidance button.
		if (mMapMan != null) {
			mMapMan.setGuidanceId(guide_id);
		}
	}

	
	public void setGuidanceVisible(boolean is_visible) {		
		if (mMapMan != null) {
			mMapMan.setGuidanceVisible(is_visible);
		}
	}

	/**
	 * 遊び方ガイドボタンの更新処理を行います。
	 */
	public void refleshGuidance() {
		// Setting the same id again makes the map refresh the button, for example after resume.
		if (mMapMan != null) {
			mMapMan.setGuidanceId(mMapMan.getGuidanceId());
		}
	}

	
	/**
	 * Returns null when the user has no sorties.
	 */
	public UserTerritory getEndSortieTerritory() {
		UserTerritory ut = null;
		final UserManager userMan = UserManager.getInstance();
		if (userMan.getSortieCount() > 0) {
			ut = UserManager.getInstance().getEndSortieTerritoryAll();
		}

		return ut;
	}


	/**
	 * Returns the first non-event territory in state 4 in list order, or null. Guide 3 selects
	 * this territory.
	 */
	public UserTerritory getGuidanceNewTerritory() {
		UserTerritory found_ut = null;
		final ArrayList<UserTerritory> ut_array = UserManager.getInstance().getTerritory();
		if (ut_array != null) {
			for (UserTerritory ut : ut_array) {
				if (!ut.isEventCity() && ut.getState() == 4) {
					found_ut = ut;
					break;
				}
			}
		}

		return found_ut;
	}

	/**
	 * PVPボタンの表示更新を行います。
	 */
	private void updatePvpButton() {
		// The notice mark follows the stored flag that onPvpButtonClick clears.
		if (mMapMan != null) {
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			boolean isNotice = pvpMan.isPvpIsNoticeBeforeInfo(getApplicationContext());
			mMapMan.updatePvpButton(isNotice);
		}
	}


	/**
	 * 大戦ボタンの表示更新を行います。
	 */
	private void updateRvrButton() {
		if (mMapMan != null) {
			mMapMan.updateRvrButton();
		}
	}


/*{{================ Tutorial関連 ======================================*/
	private void setTutorial(FragmentActivity act) {
		boolean is_dialog_shown = (getSupportFragmentManager().findFragmentByTag("tutorial_dialog") != null);

		if (!is_dialog_shown) {
			final int stackCnt = getSupportFragmentManager().getBackStackEntryCount();
			// A scene on the stack, or a blocked timing, means nothing is shown now. onResume and
			// EventTaskTutorialCheck try again later.
			if (stackCnt <= 0 && !TutorialManager.isTutorialNgTiming()) {
				final TutorialManager tutoMan = TutorialManager.getInstance();
				if (tutoMan.getContext() == null) {
					tutoMan.setContext(act.getApplicationContext());
				}

				tutoMan.removeState();
				
				// The composition, evolution and prisoner tutorials come first, before the lose
				// count is loaded.
				if (tutoMan.isTutorial(TutorialIds.TUTO_510_COMPOSITION)) {
					showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_510_COMPOSITION);
				}
				else if (tutoMan.isTutorial(TutorialIds.TUTO_530_EVOLUTION)) {
					showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_530_EVOLUTION);
				}
				else if (tutoMan.isTutorial(TutorialIds.TUTO_540_PRISONER)) {
					showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_540_PRISONER);
				}
				else {
					// The total lose count is loaded before the lose tutorials 660 to 700 are
					// checked.
					tutoMan.initTotalLoseCnt(getApplicationContext());
					if (tutoMan.isTutorial(TutorialIds.TUTO_660_LOSE1)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_660_LOSE1);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_670_LOSE2)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_670_LOSE2);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_680_LOSE3)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_680_LOSE3);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_700_LOSE4)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_700_LOSE4);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_560_ACCIDENT) && mMapMan.isHarvestOk()) {
						setEnableMap(false, "TUTO_560_ACCIDENT");
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_560_ACCIDENT);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_600_EQUIPTION)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_600_EQUIPTION);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_620_FREE_LOT)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_620_FREE_LOT);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_630_PREMIUM_LOT)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_630_PREMIUM_LOT);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_640_ADMIN_FIRST)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_640_ADMIN_FIRST);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_650_ADMIN_SECOND)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_650_ADMIN_SECOND);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_690_TACTICS)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_690_TACTICS);
					}
					else if (tutoMan.isTutorial(TutorialIds.TUTO_580_REVIEW)) {
						showTutorial(act, GAME_SCENE_ID_HOME, TutorialIds.TUTO_580_REVIEW);
					}
				}
			}
		}
	}


	/**
	 * Shows the tutorial through TutorialManager for the given scene.
	 */
	private void showTutorial(Activity act, int scene_id, int tutorial_id) {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.showTutorial(act, scene_id, tutorial_id);
	}


	/**
	 * Called after a successful state refresh, so the accident tutorial can start as soon as
	 * harvesting is possible.
	 */
	void setAccidentTutorial() {
		if (!TutorialManager.isTutorialNgTiming()) {
			final TutorialManager tutoMan = TutorialManager.getInstance();
			if (tutoMan.isTutorial(TutorialIds.TUTO_560_ACCIDENT) && mMapMan.isHarvestOk()) {
				tutoMan.showTutorial(this, GAME_SCENE_ID_HOME, TutorialIds.TUTO_560_ACCIDENT);
			}
		}
	}


	/**
	 * First step of the ending chain: credits, then user info, then the ending activity. A failed
	 * step offers a retry that runs only that step again.
	 */
	public void playbackEnding()	{
		final Context context = getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final EndingUserManager eum = EndingUserManager.getInstance();

		eum.setRestGetEndCreditsData(context, restMan);
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				if (resultCode == 0) {
					updateUserInfo();
				}
				else {
					showRetryDialog(HomeActivity.this, new MyDialogCallbacks() {

						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							playbackEnding();
						}


						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}


	/**
	 * Second step. Fresh user info is loaded before the ending activity starts.
	 */
	private void updateUserInfo() {
		final Context context = getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		userMan.setRestGetUserInfo(context, restMan);
		restMan.start(new IRestManagerCallback() {

			public void complete(int resultCode) {
				if (resultCode == 0) {
					setSceneEndingActivity();
				}
				else {
					showRetryDialog(HomeActivity.this, new MyDialogCallbacks() {

						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							updateUserInfo();
						}


						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}


	/**
	 * A separate MyFragmentManager bound to this activity starts the ending for a result.
	 * onActivityResult then calls exit on the waiting playback task.
	 */
	private void setSceneEndingActivity() {
		final FragmentManager manager = getSupportFragmentManager();
		MyFragmentManager myfm = new MyFragmentManager();
		myfm.setFragmentManager(manager);

		myfm.setSceneActivityForResult(this, GAME_SCENE_ID_ENDING_ACTIVITY);
	}


	/**
	 * Opens the in-app browser in the tutorial's lose-page mode.
	 */
	private void showTutoWeb() {
		final Bundle args = new Bundle();
		args.putInt("browser_mode", BrowserUtil.Mode.TUTO_LOSE_WEB.code);
		showWebCmn(args);
	}


	/**
	 * Ends a tutorial lock: the map becomes clickable again, the buttons return and any focused
	 * city is released.
	 */
	void setMapEnabled() {
		setEnableMap(true, "setMapEnabled");
		if (mMapMan != null) {
			mMapMan.setButtonInSide(true);
			mMapMan.cancelCitySelect();
		}
	}

	/**
	 * The arrow helpers share a pattern: point at one map button, block city taps, show the
	 * buttons and turn on the tutorial icon, so only onClick(Object, int) for that button is
	 * accepted.
	 */
	void showCatalogArrow() {
		if (mMapMan != null) {
			mMapMan.setButton(MapManager.BUTTON_CATALOG);
			mMapMan.setCityClickable(false);
			mMapMan.setButtonInSide(true);
			mMapMan.setButtonsIsDispTutoIcon(true);
		}
	}


	/**
	 * Marks the catalog button only, without changing city clicks or the other buttons.
	 */
	void showCatalogArrowAtLose() {
		if (mMapMan != null) {
			mMapMan.setButtonInSide(true);
			mMapMan.setIsDispTutoIcon(MapManager.BUTTON_CATALOG, true);
		}
	}


	void showSituationArrow() {
		if (mMapMan != null) {
			mMapMan.setButton(MapManager.BUTTON_SORTIE);
			mMapMan.setCityClickable(false);
			mMapMan.setButtonInSide(true);
			mMapMan.setButtonsIsDispTutoIcon(true);
		}
	}


	void showLotArrow() {
		if (mMapMan != null) {
			mMapMan.setButton(MapManager.BUTTON_LOT);
			mMapMan.setCityClickable(false);
			mMapMan.setButtonInSide(true);
			mMapMan.setButtonsIsDispTutoIcon(true);
		}
	}


	void showHarvestArrow() {
		if (mMapMan != null) {
			mMapMan.setButton(MapManager.BUTTON_HARVEST);
			mMapMan.setCityClickable(false);
			mMapMan.setButtonInSide(true);
			mMapMan.setButtonsIsDispTutoIcon(true);
		}
	}
	
	/**
	 * First of three accident steps about 1.5 s apart. A blocks cities and buttons and focuses the
	 * accident city. B, 1500 ms later, shows the harvest arrow. C, 1500 ms after that, restores
	 * the map and advances the tutorial.
	 */
	void showAccidentTutorialA() {
		if (mMapMan != null) {
			mMapMan.setCityClickable(false);
			mMapMan.setButtons(false);
			mMapMan.setTutoArrowMode(3);
			final int cityGroupId = mMapMan.getTutoAccidentCityId();
			mMapMan.setCitySelect(cityGroupId, 0f, 0f, false);
		}
		// The delay runs on MyHandler, so onDestroy cancels the chain.
		mMyHandler.sendEmptyMessageDelayed(TUTO_EFFECT560_ACCIDENT_B, 1500);
	}
	
	
	/**
	 * The next step is scheduled before the arrow is drawn, so C follows 1500 ms after B begins.
	 */
	void showAccidentTutorialB() {
		mMyHandler.sendEmptyMessageDelayed(TUTO_EFFECT560_ACCIDENT_C, 1500);
		showHarvestArrow();
	}


	/**
	 * Arrow mode 0, the button restore and the cleared tutorial icon undo what A and B set, before
	 * the tutorial moves on.
	 */
	void showAccidentTutorialC() {
		if (mMapMan != null) {
			mMapMan.setTutoArrowMode(0);
			mMapMan.cancelCitySelect();
			mMapMan.setButtons(true);
			mMapMan.setButtonsIsDispTutoIcon(false);
		}

		final TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.showNextState(this);
	}


	/**
	 * The three choices map to the review dialog's positive, neutral and other buttons, which
	 * onDialogClicked handles under "dialog_tag_home_review".
	 */
	void showReviewDialog() {
		final ThreeChoicesDialogFragment df = ThreeChoicesDialogFragment.newInstance(this, "dialog_tag_home_review", 0,
				R.string.dialog_review_message, R.string.dialog_review_positive, R.string.dialog_review_show_after, R.string.dialog_review_never);
		MyDialogCreator.showDialogFragment(getSupportFragmentManager(), df, "dialog_tag_home_review");
	}


	/**
	 * Moves the tutorial to its next state for the home scene.
	 */
	void showNextTutoState() {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.showNextState(this, GAME_SCENE_ID_HOME);
	}


	/**
	 * Shows the tactics tutorial's character card, chosen by the user's influence value, once and
	 * without a back button. Map buttons slide out while it is shown.
	 */
	void showTacticsTutorialCard() {
		final FragmentManager fm = this.getSupportFragmentManager();
		if (fm != null) {
			if (mMapMan != null) {
				mMapMan.setButtonInSide(false);
			}
			// Nothing is shown when a card with the tag "character_card" is already open, so
			// repeated effects add no second card.
			if (fm.findFragmentByTag("character_card") == null) {
				CharacterCardDialogFragment df = null;
				int chr_id = 0;
				// An influence without a case leaves chr_id at 0.
				switch (UserManager.getInstance().getUserInformation().getInfluence()) {
				case 10:
					chr_id = 1000123;
					break;
				case 20:
					chr_id = 2000743;
					break;
				case 30:
					chr_id = 3001003;
					break;
				default:
					break;
				}

				// If the master lookup fails, for example for id 0, the catch leaves luck at 0 and
				// the card is still built.
				int luck = 0;
				try {
					final MasterManager masMan = MasterManager.getInstance();
					final MasterCharacter mc = masMan.getCharacter(chr_id);
					luck = mc.getLuck();
				} catch (Exception e) {
					e.printStackTrace();
				}
				df = CharacterCardDialogFragment.newInstance(null, chr_id, 1, 1, null, luck);

				if (df != null) {
					df.hideBackButton();
					MyDialogCreator.showDialogFragment(fm, df, "character_card");
				}
			}
		}
	}


	/**
	 * Closes the tactics card if it is open and brings the map buttons back.
	 */
	void hideTacticsTutorialCard() {
		final FragmentManager fm = this.getSupportFragmentManager();
		if (fm != null) {
			final CharacterCardDialogFragment df = (CharacterCardDialogFragment)fm.findFragmentByTag("character_card");
			if (df != null) {
				df.dismiss();
			}
		}
		if (mMapMan != null) {
			mMapMan.setButtonInSide(true);
		}
	}


	/**
	 * Adds the tutorial dialog only when neither another tutorial dialog nor a connection retry
	 * dialog is showing, so tutorial text never covers a retry prompt.
	 */
	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {
		final FragmentManager manager = getSupportFragmentManager();
		final boolean is_overlapping = (manager.findFragmentByTag("tutorial_dialog") != null);
		final boolean is_rest_error_dialog = (manager.findFragmentByTag("dialog_connect_retry") != null);

		if (!is_overlapping && !is_rest_error_dialog) {
			final TutoGunshiDialogFragment dialog = TutoGunshiDialogFragment.newInstance(this, infos, cb, tutorial_id);
			if (dialog != null) {
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(dialog, "tutorial_dialog");
				// commitAllowingStateLoss lets the dialog be added even after the activity has
				// saved its state.
				ft.commitAllowingStateLoss();
			}
			setButtonInSide(false);
		}
	}


	/**
	 * Builds a full-screen navigation overlay around the view with this id. It replaces any
	 * earlier overlay in the tutorial layer and starts it on a posted runnable.
	 */
	@Override
	public void showNavigation(final int target_id) {
		final Runnable r = new Runnable() {

			public void run() {
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
				final TutoNavigationView nv = new TutoNavigationView(getApplicationContext());
				nv.setLayoutParams(params);
				// findViewById runs inside the runnable, so the target only has to exist when the
				// runnable runs.
				final View v = findViewById(target_id);
				nv.setParams(v);
				removeNavigation();
				final FrameLayout tutoLayer = (FrameLayout)findViewById(R.id.tutorial_layer);
				tutoLayer.addView(nv);
				nv.start();
			}
		};
		showMark(r);
	}


	/**
	 * Same overlay, placed by anchor, mode, base point and mark size instead of a view.
	 */
	@Override
	public void showNavigation(final TutoNavigationView.Anchor anchor, final TutoNavigationView.Mode mode, final int base_x, final int base_y,
			final int mark_w, final int mark_h) {
		final Runnable r = new Runnable() {

			public void run() {
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
				final TutoNavigationView nv = new TutoNavigationView(getApplicationContext());
				nv.setLayoutParams(params);
				nv.setParams(anchor, mode, base_x, base_y, mark_w, mark_h);
				removeNavigation();
				final FrameLayout tutoLayer = (FrameLayout)findViewById(R.id.tutorial_layer);
				tutoLayer.addView(nv);
				nv.start();
			}
		};
		showMark(r);
	}


	/**
	 * The tutorial catalog scene gets the overlay on the next loop. Every other scene waits 50 ms,
	 * presumably so its layout is done first.
	 */
	void showMark(Runnable r) {
		final int scene_id = getCurrentSceneId();
		final Handler handler = new Handler();
		switch (scene_id) {
		case GAME_SCENE_ID_TUTO_CATALOG:
			handler.post(r);
			break;
		default:
			handler.postDelayed(r, 50L);
			break;
		}
	}


	/**
	 * effect_id becomes the Handler message code, and MyHandler dispatches it after delay_time ms.
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}


	/**
	 * Hides the layer, stops and clears each navigation view, empties the layer and shows it
	 * again. Errors are printed and swallowed.
	 */
	@Override
	public void removeNavigation() {
		try {
			final FrameLayout tutoLayer = (FrameLayout)findViewById(R.id.tutorial_layer);
			if (tutoLayer != null) {
				tutoLayer.setVisibility(View.GONE);
				final int cnt = tutoLayer.getChildCount();
				for (int i = 0; i < cnt; i++) {
					final View v = tutoLayer.getChildAt(i);
					tutoLayer.removeView(v);
					if (v instanceof TutoNavigationView) {
						((TutoNavigationView)v).stop();
						((TutoNavigationView)v).clear();
					}
				}
				tutoLayer.removeAllViewsInLayout();
				tutoLayer.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void setViewClickable(int id) {
	}


	/**
	 * Applies visibility first and then enabled state, so a sliding button ends in the requested
	 * enabled state.
	 */
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {
		setVisibility(back_visible, home_visible);
		setEnabled(back_enabled, home_enabled);
	}


	@Override
	public void setCityClickable(boolean enable) {
		if (mMapMan != null) {
			mMapMan.setCityClickable(enable);
		}
	}


	@Override
	public void onDialogClose(int tutorial_id) {
	}


	@Override
	public void preTutorial() {
	}


	@Override
	public void afterTutorial() {
	}


	/**
	 * Runs a new EventTaskGetDialog directly with the given callback, outside the event manager.
	 */
	protected void execEventTaskGetDialog(FragmentActivity act, IEventTaskCallback cb) {
		final EventTaskGetDialog task = new EventTaskGetDialog();
		task.taskExec(act, cb);
	}


	/**
	 * Requests the active map background image, or 0 when none is active, then ends at once.
	 */
	private static class EventTaskMapBgImgReloadCheck extends EventTask {

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			final MasterMapImage mmi = MasterManager.getInstance().getActiveMapImage();
			if (act != null) {
				final HomeActivity homeAct = (HomeActivity)act;
				if (mmi != null) {
					homeAct.setReqReloadMapImg(mmi.getId());
				}
				else {
					homeAct.setReqReloadMapImg(0);
				}
			}

			taskEnd();
		}

	}


	/**
	 * Sets billing up once per process when there is no helper yet. If a purchase finishes during
	 * setup, the bonus options are shown one dialog at a time, after their character resources
	 * load, before the task ends.
	 */
	private static class EventTaskSetupBilling extends EventTask implements InAppBillingManager.IabStartUpCallback,
			InAppBillingManager.IabCallback, MyDialogCallbacks {

		private static final boolean IS_ENABLE_BILLING_LOG = false;

		private FragmentActivity mAct;
		private boolean mIsPurchase;
		private final Queue<ShopOption> mQueueOptions = new LinkedList<ShopOption>();

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);

			mAct = act;
			mIsPurchase = false;

			// An existing helper means setup has already been done, so the task ends at once.
			final InAppBillingManager iabMan = InAppBillingManager.getInstance();
			if (iabMan.mIabHelper == null) {
				iabMan.setupBilling((HomeActivity)act, this, this);
			}
			else {
				exit();
			}
		}


		/**
		 * Clears queued options and the activity reference before ending.
		 */
		private void exit() {
			mAct = null;
			mQueueOptions.clear();
			taskEnd();
		}


		private void dbgMessage(String msg) {
		}


		/**
		 * Setup ends the task unless a purchase dialog is already showing. In that case the dialog
		 * flow ends it.
		 */
		@Override
		public void setupFinished() {
			if (!mIsPurchase) {
				exit();
			}
		}


		@Override
		public void purchaseSucceedNotification() {
		}


		@Override
		public void purchaseFailedNotification(String errcode) {
		}


		@Override
		public void purchaseCanceledNotification() {
		}


		/**
		 * Shows the purchase-finished dialog with this task as callback, and marks that the
		 * purchase flow now owns the task's end.
		 */
		@Override
		public void purchaseFinishedNotification() {
			if (mAct != null) {
				final MyDialogCreator mdc = MyDialogCreator.getInstance();
				final MyDecorationDialogFragment df = mdc.showDialog(mAct, 20742, HomeActivity.TAG);
				if (df != null) {
					df.setCallbacks(this);
					mIsPurchase = true;
				}
			}
		}


		/**
		 * On "shop_purchase_finish", character and item options are queued. Character resources
		 * load before the first option is shown. Each "shop_option" click shows the next option,
		 * and the task ends when none is left.
		 */
		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			if (tag.equals("shop_purchase_finish")) {
				final UserManager userMan = UserManager.getInstance();
				final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
				final ArrayList<ShopOptionChara> oc_list = userMan.getShopOptionChara();
				if (oc_list != null && !oc_list.isEmpty()) {
					mQueueOptions.addAll(oc_list);
					for (ShopOptionChara oc : oc_list) {
						chara_ids.add(oc.getChara_id());
					}
				}
				final ArrayList<ShopOptionItem> oi_list = userMan.getShopOptionItem();
				if (oi_list != null && !oi_list.isEmpty()) {
					mQueueOptions.addAll(oi_list);
				}

				// With only item options, the first dialog is shown at once, since no resources
				// are needed.
				if (!mQueueOptions.isEmpty()) {
					if (chara_ids.isEmpty()) {
						showNextOptionDialog();
					}
					else {
						final CharacterResourceManager crm = CharacterResourceManager.getInstance();
						crm.loadCharacterResource(mAct, chara_ids, new CharacterResourceManager.ICallback() {

							public void complete() {
								if (!showNextOptionDialog()) {
									exit();
								}
							}
						});
					}
				}
				else {
					exit();
				}
			}
			if (tag.equals("shop_option")) {
				final boolean bShowDialog = showNextOptionDialog();
				if (!bShowDialog) {
					exit();
				}
			}
		}


		@Override
		public void onDialogCancelled(String tag, Bundle args) {
		}


		/**
		 * Polls one option and shows it. Returns false when the queue is empty or no dialog was
		 * created.
		 */
		final boolean showNextOptionDialog() {
			boolean is_shown = false;
			final ShopOption opt = mQueueOptions.poll();
			if (opt != null) {
				final RewardDialogFragment df = ShopUtil.showOptionDialog(mAct, opt);
				if (df != null) {
					df.setCallbacks(this);
					is_shown = true;
				}
			}
			return is_shown;
		}
	}


	/**
	 * Last task in the queue: it tries to show a tutorial once everything else has finished.
	 */
	private static class EventTaskTutorialCheck extends EventTask {

		@Override
		public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
			super.taskExec(act, cb);
			((HomeActivity)act).setTutorial(act);
			taskEnd();
		}
	}


	/**
	 * Result of a navigation that started from a city or guidance tap. cancel means nothing
	 * opened, and success means a scene opened.
	 */
	public interface IMoveToCallback {
		void cancel();

		void success();
	}


	/**
	 * Holds the activity weakly, so delayed tutorial messages do not keep a destroyed activity in
	 * memory.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MyActivity> mActivity;

		MyHandler(MyActivity act) {
			mActivity = new WeakReference<MyActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			final HomeActivity act = (HomeActivity)mActivity.get();
			// Messages are ignored after the activity has been collected, and until its handler
			// exists.
			if (act != null && act.isAliveMyHandler()) {
				switch (msg.what) {
				case TUTO_EFFECT560_ACCIDENT_A:
					act.showAccidentTutorialA();
					break;
				case TUTO_EFFECT560_ACCIDENT_B:
					act.showAccidentTutorialB();
					break;
				case TUTO_EFFECT560_ACCIDENT_C:
					act.showAccidentTutorialC();
					break;
				case TUTO_EFFECT580_REVIEW_A:
					act.showReviewDialog();
					break;
				case TUTO_EFFECT700_LOSE4_SHOW_WEB:
					act.showTutoWeb();
					break;
				case TUTO_EFFECT_MAP_DISABLED:
					act.setEnableMap(false, "TUTO_EFFECT_MAP_DISABLED");
					break;
				case TUTO_EFFECT_MAP_ENABLED:
					act.setMapEnabled();
					break;
				case TUTO_EFFECT_CATALOG_ARROW:
					act.showCatalogArrow();
					break;
				case TUTO_EFFECT_SITUATION_ARROW:
					act.showSituationArrow();
					break;
				case TUTO_EFFECT_LOT_ARROW:
					act.showLotArrow();
					break;
				case TUTO_EFFECT_CATALOG_ARROW_AT_LOSE:
					act.showCatalogArrowAtLose();
					break;
				case TUTO_EFFECT_SHOW_TACTICS_CARD:
					act.showTacticsTutorialCard();
					break;
				case TUTO_EFFECT_HIDE_TACTICS_CARD:
					act.hideTacticsTutorialCard();
					break;
				// Both codes advance the tutorial. They differ only in the delay given to
				// showEffect.
				case TUTO_EFFECT_SHOW_NEXT_STATE:
				case TUTO_EFFECT_SHOW_NEXT_STATE_DELAY:
					act.showNextTutoState();
					break;
				default:
					break;
				}
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}


	private void dbgWarning() {
	}


  	private void dbgRewardDialog() {
	}

	
	private final int MENU_MASTER_VERSION;
	private void dbgMenuDialog() {
	}


	private void dbgLog(String str) {
	}

	private void dbgToast(String message) {
	}

	private static void dbgToast(Context context, String message) {
	}

	/**
	 * True only when the home button exists and is VISIBLE. It is false during a slide-in until
	 * the slide starts, and after a slide-out ends.
	 */
	@Override
	public boolean isShowHomeButton() {
		final Button homeBtn = (Button)mButtons.getButton(R.id.home_button);
		return (homeBtn != null &&
				homeBtn.getVisibility() == View.VISIBLE);
	}


	/**
	 * Shows the queued PvP reward entries of kind 17 and resets the PvP reward queue when the task
	 * ends.
	 */
	private class EventTaskGetPvpReward extends EventTaskGetDialog {


		@Override
		protected Queue<EventInformation> getInfosQueue() {
			final UserManager userMan = UserManager.getInstance();
			return userMan.getEventGetPvpRewardInformation();
		}


		/**
		 * The queue is reset before the shared cleanup removes the listener and ends the task.
		 */
		@Override
		protected void endEventInformation() {
			final UserManager userMan = UserManager.getInstance();
			userMan.initEventGetPvpRewardInformation();
			super.endEventInformation();
		}


		@Override
		protected void showDialog(EventInformation ei) {
			switch (ei.getKind()) {
			case 17:
				createGetPvpRewardDialog(ei.getArgs0(), ei.getArgs1(), ei.getArgs2(), ei.getArgs3(), ei.getArgs4(), ei.getMsg0());
				break;
			default:
				break;
			}
		}


		/**
		 * Reward type 1 shows a character card and type 2 an item. An unknown item skips the
		 * entry. Other types show nothing.
		 */
		protected void createGetPvpRewardDialog(int reward_type, int reward_id, int chara_lv, int chara_luck, int chara_skill_lv, String comment) {
			switch (reward_type) {
			case 1:
				createGetCharacterDialog(reward_id, chara_lv, chara_luck, chara_skill_lv, comment);
				break;
			case 2:
				{
					final MasterManager masMan = MasterManager.getInstance();
					final MasterItem mit = masMan.getItem(reward_id);
					if (mit == null) {
						nextEventInformation();
					}
					else {
						final Bundle params = new Bundle();
						params.putInt("item_id", reward_id);
						createRewardDialog(null, comment, RewardDialogFragment.RewardType.GET_ITEM, params);
					}
				}
				break;
			default:
				break;
			}
		}
		
		
 		/**
 		 * A reward click moves to the next entry. Any other tag, or a click after the queue is
 		 * empty, goes to MyDialogCreator.
 		 */
 		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			if (!tag.equals("dialog_reward") || !nextEventInformation()) {
				final MyDialogCreator mdc = MyDialogCreator.getInstance();
				if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				}
			}
		}
		
	}


	/**
	 * Shows the queued RvR reward entries of kinds 9 to 15 and resets the RvR reward queue when
	 * the task ends.
	 */
	private class EventTaskGetRvrReward extends EventTaskGetDialog {


		@Override
		protected Queue<EventInformation> getInfosQueue() {
			final UserManager userMan = UserManager.getInstance();
			return userMan.getEventGetRvrRewardInformation();
		}
		
		@Override
		protected void endEventInformation() {
			final UserManager userMan = UserManager.getInstance();
			userMan.initEventGetRvrRewardInformation();
			super.endEventInformation();
		}

		@Override
		protected void showDialog(EventInformation ei) {
			switch (ei.getKind()) {
			case 9:		// fall-thru
			case 10:
			case 11:
			case 12:
			case 13:
				createGetRvrRewardDialog(ei.getArgs0(), ei.getArgs1(), ei.getArgs2(), ei.getArgs3(), ei.getArgs4(), ei.getMsg0());
				break;
			// Kind 14 shows the influence resource reward dialog under its own tag, which
			// onDialogClicked accepts for moving on.
			case 14:
				{
					final FragmentManager manager = mActivity.getSupportFragmentManager();
					final RvrInfluenceRewardDialogFragment df = RvrInfluenceRewardDialogFragment.newInstance_2(this);
					df.setCallbacks(this);
					MyDialogCreator.showDialogFragment(manager, df, "dialog_tag_rvr_infl_resource_reward");
				}
				break;
			case 15:
				createGetRvrItemDialog(ei.getArgs0(), ei.getMsg0());
				break;
			default:
				break;
			}
		}


		protected void createGetRvrRewardDialog(int reward_type, int reward_id, int chara_lv, int chara_luck, int chara_skill_lv, String comment) {
			switch (reward_type) {
			case 1:
				createGetCharacterDialog(reward_id, chara_lv, chara_luck, chara_skill_lv, comment);
				break;
			case 2:
				{
					final MasterManager masMan = MasterManager.getInstance();
					final MasterItem mit = masMan.getItem(reward_id);
					if (mit == null) {
						nextEventInformation();
					}
					else {
						final Bundle params = new Bundle();
						params.putInt("item_id", reward_id);
						createRewardDialog(null, comment, RewardDialogFragment.RewardType.GET_ITEM, params);
					}
				}
				break;
			default:
				break;
			}
		}


		/**
		 * Passes "" as the title, so createRewardDialog sets an empty title instead of leaving the
		 * default.
		 */
		protected void createGetRvrItemDialog(int item_id, String comment) {
			final MasterManager masMan = MasterManager.getInstance();
			final MasterItem mit = masMan.getItem(item_id);
			if (mit == null) {
				nextEventInformation();
			}
			else {
				final Bundle params = new Bundle();
				params.putInt("item_id", item_id);
				createRewardDialog("", comment, RewardDialogFragment.RewardType.GET_ITEM, params);
			}
		}


 		@Override
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
			// && binds tighter than ||. Any of the five reward tags tries to move to the next
			// entry, and MyDialogCreator gets the click only when no entry followed or the tag is
			// another one.
			if (!tag.equals("dialog_reward") &&
				!tag.equals("dialog_tag_rvr_title_reward") &&
				!tag.equals("dialog_tag_rvr_ranking_all_reward") &&
				!tag.equals("dialog_tag_rvr_ranking_infl_reward") &&
				!tag.equals("dialog_tag_rvr_infl_resource_reward") || !nextEventInformation()) {
				final MyDialogCreator mdc = MyDialogCreator.getInstance();
				if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				}
			}
		}

		
	}
	
	
/*{{================= Google Game services =============================*/

	public void showGoogleAchievement() {
		// Opens the achievements screen when signed in. Otherwise it starts the user-initiated
		// sign-in, and the user has to tap again afterwards.
		if (isSignedIn()) {
			startActivityForResult(getGamesClient().getAchievementsIntent(), 0);
		}
		else {
 			beginUserInitiatedSignIn();
		}
	}
	
	

	/**
	 * Same pattern for the leaderboard screen.
	 */
	public void showGoogleLeaderBoard() {
		if (isSignedIn()) {
			startActivityForResult(getGamesClient().getLeaderboardIntent("YOUR_LEADERBOARD_ID"), 0);
		}
		else {
			beginUserInitiatedSignIn();
		}
	}
	
	
	
	/**
	 * Scores are submitted only while signed in. Otherwise they are dropped.
	 */
	public void submitGoogleScore(String leaderBoardId, long score) {
		if (isSignedIn()) {
			Log.v("GooglePlayGameService", "submit score : " + score);
			getGamesClient().submitScore(leaderBoardId, score);
		}
	}
	
	
	
	/**
	 * Sends an unlock unless the id is already stored under "google_unlocked_achievements". A
	 * status of 0 or 3003 adds the id to that list, so later checks skip it.
	 */
	public void unlockGoogleAchievement(final String achievementId) {
		if (isSignedIn()) {
			String PREF_KEY = "google_unlocked_achievements";
			ArrayList<String> unlockedList = Utility.getPreferencesArray(getApplicationContext(), PREF_KEY, null);
			// A missing list means nothing was stored yet, so the unlock is sent.
			if (unlockedList == null || unlockedList.contains(achievementId) == false) {
				Log.v("GooglePlayGameService", "unlock achievement : " + achievementId);
				getGamesClient().unlockAchievementImmediate(new OnAchievementUpdatedListener() {
					public void onAchievementUpdated(int statusCode, String achievementId) {
						// The list is read again inside the callback, so ids stored by other
						// unlocks that finished in the meantime are kept.
						if (statusCode == 0 || statusCode == 3003) {
							String PREF_KEY = "google_unlocked_achievements";
							ArrayList<String> unlockedList = Utility.getPreferencesArray(getApplicationContext(), PREF_KEY, null);
							if (unlockedList == null) {
								unlockedList = new ArrayList<String>();
							}
							unlockedList.add(achievementId);
							Utility.putPreferences(getApplicationContext(), PREF_KEY, unlockedList);
						}
					}
				}, achievementId);
			}
		}
	}
	
	
	
	/**
	 * Adds wins, losses and retires over every field and unlocks each battle milestone reached.
	 * Example: 650 battles unlock the 100 and 500 milestones. Already recorded ids are skipped
	 * inside unlockGoogleAchievement.
	 */
	private void checkGoogleAcvBattleCount() {
		int battleCount = 0;
		final SparseArray<UserField> fieldArray = UserManager.getInstance().getUserProperty().getFields();
		final int size = fieldArray.size();
		for (int ii = 0; ii < size; ii++) {
			final UserField userField = fieldArray.valueAt(ii);
			battleCount += userField.getWin_count();
			battleCount += userField.getLose_count();
			battleCount += userField.getRetire_count();
		}
		if (100 <= battleCount) {
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_BATTLE_100");
		}
		if (500 <= battleCount) {
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_BATTLE_500");
		}
		if (1000 <= battleCount) {
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_BATTLE_1000");
		}
		if (2000 <= battleCount) {
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_BATTLE_2000");
		}
		if (3000 <= battleCount) {
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_BATTLE_3000");
		}
	}
	
	
	
	/**
	 * Checks both owned and newly earned in-game achievements, so one that is still in the new
	 * queue is linked too.
	 */
	public void checkGoogleAcvLinkAllAchievement() {
		final ArrayList<Integer> acvs = UserManager.getInstance().getAchievements();
		for (Integer acv : acvs) {
			checkGoogleAcvLinkAchievement(acv.intValue());
		}
		final Queue<Integer> newAcvs = UserManager.getInstance().getNewAchievement();
		for (Integer acv : newAcvs) {
			checkGoogleAcvLinkAchievement(acv.intValue());
		}
	}
	
	
	
	/**
	 * Only in-game achievements 3, 8, 11, 13 and 28 have a Google counterpart. Other ids do
	 * nothing.
	 */
	private void checkGoogleAcvLinkAchievement(int achievementId) {
		switch (achievementId) {
		case 3:
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_3");
			break;
		case 8:
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_8");
			break;
		case 11:
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_11");
			break;
		case 13:
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_13");
			break;
		case 28:
			unlockGoogleAchievement("YOUR_ACHIEVEMENT_ID_28");
			break;
		default:
			break;
		}
	}
	

	/**
	 * Opens an event territory chosen from a list as if it had been tapped on the map. The map is
	 * unpaused and the city is focused first, and mOnSelectTerritoryCallback releases the
	 * selection lock. A null territory does nothing.
	 */
	public void moveEventListSelect(final UserTerritory ut) {
		if (ut != null) {
			unpauseMap();
			setOnCitySelectLock(true);
			if (mMapMan != null) {
				mMapMan.setCitySelect(ut.getCity_group_id());
			}
			onSelectTerritory(ut, false, mOnSelectTerritoryCallback);
		}
	}

	/**
	 * Unpauses the map behind the event field list and shades it, so it is visible but dimmed.
	 */
	public void unpauseMapforEventFieldListView() {
		unpauseMap();
		if (mMapMan != null) {
			mMapMan.setShade(true);
		}
	}

}

/*
 * Base activity for the game's screens, built on BaseGameActivity. onCreate clears the back stack
 * and any dialogs, then binds MyFragmentManager to the support fragment manager. After that it
 * calls checkReboot, which sees whether the image cache and the user property are still valid and,
 * if not, returns to the title, finishes, or restarts at the splash scene. onStart registers the
 * screen-off receiver and hands this activity to RestManager. onResume watches for unlock when the
 * keyguard is up and otherwise resumes sound; onPause and onStop undo that work. Scene changes are
 * delegated to MyFragmentManager, and key events are swallowed while a request is loading.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.example.games.basegameutils.BaseGameActivity;

import java.lang.reflect.Method;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment.KeyEventCallback;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager.Additional;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager.AnimationType;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SplashActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Se;

public class MyActivity extends BaseGameActivity implements View.OnTouchListener, DialogInterface.OnKeyListener {

	private static final String TAG = MyActivity.class.getSimpleName();

	private static final boolean IS_LOG = false;

	/**
	 * When true at onDestroy, the flag is reset and the app's own process is killed.
	 */
	protected boolean isKillProcess;

	/**
	 * Set through setFragmentOnTouchEvent.
	 */
	protected IFragmentOnTouchEvent mIFragmentOnTouchEvent;

	/**
	 * フラグメント管理クラス。
	 */
	private final MyFragmentManager mMyFm = new MyFragmentManager();

	/**
	 * スプラッシュかどうかのフラグ。<br>
	 * このフラグは継承クラス用です。
	 */
	protected boolean mIsSplash = false;

	/**
	 * unLockReceiver is registered only in onResume while the keyguard is up; sleepReceiver is
	 * registered from onStart to onStop.
	 */
	protected UnLockReceiver unLockReceiver = new UnLockReceiver();
	protected SleepReceiver sleepReceiver = new SleepReceiver();

	/**
	 * Tracks registration so onPause unregisters only a receiver that is still registered. The
	 * platform throws if an unregistered receiver is unregistered.
	 */
	private boolean isUnLockRegistered = false;

	private class UnLockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On the first user-present broadcast the receiver unregisters itself and clears the
			// flag, so onPause skips it and onUnLock runs once per registration.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				unregisterReceiver(unLockReceiver);
				isUnLockRegistered = false;
				MyActivity.this.onUnLock();
			}
		}
	}

	/**
	 * 画面消灯時に発生するReceiver
	 */
	private class SleepReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// ゲームホームの場合のみチュートリアル時の離席処理を行う
				TutorialManager tuto_man = TutorialManager.getInstance();
				// A back stack count of 0 means only the base screen is showing, with no pushed
				// fragments.
				int cnt = getSupportFragmentManager().getBackStackEntryCount();
				if (cnt == 0 && tuto_man.isTutorial()) {
					tuto_man.onScreenOff();
				}
				// Sound is paused on every screen-off, even when the tutorial step is skipped.
				soundPause();
			}
		}
	}

	private boolean mIsDestroy = false;

	/**
	 * ハードウェアキーイベント
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes the back key (4) and the search key (84) for dialogs that use this listener;
		// other keys pass through.
		return (84 == keyCode) || (4 == keyCode);
	}

	/**
	 * スクリーンロック時にリスナーを登録しているか
	 */
	private boolean isSleepRegistered = false;

	/**
	 * Returns true when a restart path was taken or the image cache is missing, and onCreate then
	 * skips its setup. Example: HomeActivity with an invalid cache pops the back stack, moves to
	 * the title and returns true. LoginActivity with both the cache and the property invalid
	 * switches to the splash scene and finishes, yet returns false.
	 */
	protected boolean checkReboot() {

		boolean is_reboot = false;
		boolean is_cache_ng = false;
		boolean is_property_ng = false;

		ImageCache cache = ImageCache.getInstance();

		if (cache != null) {

			// 画像キャッシュまたはゲームユーザープロパティが有効がどうか
			is_cache_ng = !cache.isCacheAvaliable();
			is_property_ng = !UserManager.getInstance().isValidUserProperty();

			is_reboot = (is_cache_ng || is_property_ng);

			if (is_reboot) {

				// 再起動出来る画面は再起動処理を行う
				if (isRebootable()) {

					// 一旦ホーム画面まで戻す
					popBackStackHome();

					// Only HomeActivity, TutoHomeActivity and SelectInfluenceActivity return to
					// the title; other rebootable screens finish instead.
					boolean isToTitle = isPossibleToTitle();
					if (isToTitle) {
						// 現在のシーンがタイトルに戻ることが出来るならタイトルに戻る
						TutorialManager tutoMan = TutorialManager.getInstance();
						// A running tutorial is released. If no tutorial is running or active, the
						// game is marked for restoration before the move.
						if(tutoMan.isTutorial()){
							tutoMan.release();
						}
						else if (!tutoMan.isActiveTutorial()) {
							GameUtility.setIsGameRestoration(true);
						}

						moveToTitle();
					} else {
						// 現在のシーンがタイトルに戻るべきではないなら
						// アプリを終了する
						finish();
					}
					// Signals to onCreate that this activity is restarting or finishing, so it
					// must not initialise.
					return true;
				} else if (is_cache_ng && is_property_ng) {

					if(this instanceof LoginActivity){
						setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_SPLASH); // Activity再起動
						finish();
					}
				}
			}

			return false;
		}

		// 画像キャッシュが取得できない場合は再起動扱い
		return true;
	}


	/**
	 * 再起動出来る画面か
	 */
	private boolean isRebootable() {
		int scene_id = getCurrentSceneId();
		// The result depends only on the activity's class; the scene id has no effect on it.
		return !(this instanceof SplashActivity || this instanceof LoginActivity);
	}

	/**
	 * タイトルに戻ることが可能な画面
	 */
	private boolean isPossibleToTitle() {
		return this instanceof HomeActivity ||
				this instanceof TutoHomeActivity ||
				this instanceof SelectInfluenceActivity;
	}

	/**
	 * タイトルに戻る処理
	 */
	public void moveToTitle() {

	}

	/**
	 * ダイアログ等を影響を受けないrootViewを取得する
	 * @return View
	 */
	public final View getRootView() {
		// The content view holds this activity's own layout, apart from dialog windows.
		return findViewById(android.R.id.content);
	}

	/**
	 * アクティビティが破棄処理を進めているかの取得
	 * @return boolean true...破棄されている
	 */
	protected boolean isDestroy() {
		return mIsDestroy;
	}

	/**
	 * 一旦現在配備されている画面スタックをホーム画面の次まで戻して画面をリセットさせる。<br>
	 * 再起動時に行う
	 */
	protected void resetFragment() {

		// Clears an active individual tutorial, empties the back stack and removes all dialogs.
		// Any exception is printed and swallowed, so onCreate continues.
		try {
			TutorialManager tutoMan = TutorialManager.getInstance();
			if(tutoMan.isActiveIndivTuto()){
				tutoMan.setIndividualTutorialId(0);
				tutoMan.removeState();
			}

			// 一旦画面スタックをホーム画面の次まで戻す
			popBackStackHome();

			// 画面上に配備されているダイアログをすべて消す
			removeAllDialogFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This runs before mMyFm is bound; the helpers it calls use getSupportFragmentManager
		// directly.
		resetFragment();

		mIsDestroy = false;

		// Must precede checkReboot, because the LoginActivity branch changes scene through mMyFm.
		mMyFm.setFragmentManager(getSupportFragmentManager());

		// 再起動処理をしなかった場合のみ初期化する
		if (!checkReboot()) {

			// ボリューム調整をゲームボリュームに固定
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			String class_name = getClass().getSimpleName();
			// Compares simple class names, so only an activity whose simple name matches
			// SplashActivity skips the width fix.
			if (!class_name.equals(SplashActivity.class.getSimpleName())) {

				// 画面サイズ合わせる。
				fixedAreaSize();

			}
		}
	}

	/**
	 * 画面サイズ合わせる。
	 */
	private final void fixedAreaSize() {

		// Example: a real width of 1440 and a ScreenManager width of 1080 set the window width to
		// 1080. The height is left unchanged.
		Point display_size = getRealDisplaySize();
		int target_w = ScreenManager.getInstance().getDisplayWidth();
		if (display_size.x != target_w) {

			Window window = getWindow();
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.width = ScreenManager.getInstance().getDisplayWidth();
			window.setAttributes(attrs);
		}
	}


	/**
	 * 標準画面の実サイズを取得。<br>
	 * ステータスバーも含まれる。
	 * @return ディスプレイのサイズ.x = width, size.y = height.
	 */
	private final Point getRealDisplaySize() {

		Display display = getWindowManager().getDefaultDisplay();
		Point realSize = new Point(0,0);

		// API 17 and later report the real size directly. API 13 to 16 use the hidden raw-size
		// methods through reflection. On older versions, or if reflection fails, the result stays
		// (0,0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			display.getRealSize(realSize);
		}

		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			try {

				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");

				int width = (Integer) mGetRawW.invoke(display);
				int height = (Integer) mGetRawH.invoke(display);
				realSize.set(width, height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return realSize;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// 死んでしまっているダイアログは消す
		removeAllDeadDialogFragment();

		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Paired with unsetReceiver in onStop; the flag keeps a repeated start from registering
		// twice.
		setReceiver();

		// Manager系にActivityを設定しておく。
		RestManager restMan = RestManager.getInstance();
		restMan.setContext(getApplicationContext());

		// RestManager holds the most recently started activity for its requests and progress
		// dialogs.
		restMan.setActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		MyLog.DebugLog(TAG, "onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode+" data:"+data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// ScreenLock状態ならアンロック監視
		PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		powermanager.isScreenOn();

		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// True while the keyguard blocks input, so sound stays paused until the user unlocks.
		boolean isScreenLock = km.inKeyguardRestrictedInputMode();

		if (isScreenLock) {

			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			registerReceiver(unLockReceiver, intentFilter);
			isUnLockRegistered = true;
			// When the back stack is empty, the tutorial's screen-off handling runs here without
			// the isTutorial check that SleepReceiver applies.
			int cnt = getSupportFragmentManager().getBackStackEntryCount();
			if(cnt == 0){
				TutorialManager.getInstance().onScreenOff();
			}
		} else {

			// An unlocked screen resumes at once through onUnLock.
			onUnLock();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();

		RestManager restMan = RestManager.getInstance();
	    // A request still in flight is cancelled when the activity leaves the foreground.
	    if(restMan.isLoading()){
	    	restMan.cancel();
	    }
		if (isUnLockRegistered) {
			unregisterReceiver(unLockReceiver);
			isUnLockRegistered = false;
		}
		soundPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Splash activities keep the progress dialog, so it survives a chain of splash screens.
		if (!mIsSplash) {
			// スプラッシュアクティビティ連続時にプログレスが
			// なくなってしまわないようにする

			// 通信のプログレスダイアログが置いてあったら消す。
			RestManager restMan = RestManager.getInstance();
			restMan.clearProgressDialog(this);

		}

		unsetReceiver();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Lets SoundManager know that the user is leaving the app.
		SoundManager.getInstance().setLeave(true);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Set after super.onDestroy so isDestroy reports the teardown.
		mIsDestroy = true;

		// Unbinds the fragment manager, so mMyFm does not keep this activity's manager after
		// destruction.
		mMyFm.setFragmentManager(null);

		// プロセスの強制終了
		if(isKillProcess){
			isKillProcess = false;
			android.os.Process.killProcess(android.os.Process.myPid());
		}

        Utility.cleanupView(getRootView());
        Utility.gc();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 // Screen設定
		 super.onWindowFocusChanged(hasFocus);
		 // Screen information is refreshed on every focus change, both gain and loss.
		 ScreenManager.getInstance().setScreenInfo(this);
	}

	@Override
	public void onLowMemory() {

	    super.onLowMemory();
	}

	/**
	 * フラグメント管理クラスを経由して、Activityからのシーン変更処理を行う<br>
	 * このメソッドでシーン変更をした場合、<br>
	 * ゲームホームの画面のスタックを維持することが出来ます。
	 * @param activity 呼び出し元アクティビティ
	 * @param scene_id シーンID
	 * @return boolean true...成功 false..処理されていない
	 */
	public boolean setSceneActivity(Activity activity, int scene_id) {
		// Scene changes between activities go through MyFragmentManager, which keeps the game
		// home's stack.
		return mMyFm.setSceneActivity(activity, scene_id);
	}

	/**
	 * フラグメント管理クラスを経由して、Activityからのシーン変更処理を行う<br>
	 * このメソッドでシーン変更をした場合、<br>
	 * ゲームホームの画面のスタックを維持することが出来ます。
	 * また、このメソッドを呼んだActivityからのresultを受け取ります。
	 * @param activity 呼び出し元アクティビティ
	 * @param scene_id シーンID
	 * @return boolean true...成功 false..処理されていない
	 */
	public boolean setSceneActivityForResult(Activity activity, int scene_id) {
		return mMyFm.setSceneActivityForResult(activity, scene_id);
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う
	 * @param scene_id シーンID
	 * @return boolean true...成功 false..処理されていない
	 */
	public boolean setScene(int scene_id) {
		// Defaults to the ALPHA animation and an empty bundle.
		return mMyFm.setScene(
				scene_id, AnimationType.ALPHA, new Bundle());
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う
	 * @param scene_id シーンID
	 * @param tag
	 * @return boolean true...成功 false..処理されていない
	 */
	public boolean setScene(int scene_id, String tag) {
		return mMyFm.setScene(
				scene_id, AnimationType.ALPHA, new Bundle(), tag);
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う
	 * @param scene_id シーンID
	 * @param bundle フラグメントに渡す値
	 * @return boolean true...成功 false..処理されていない
	 */
	public boolean setScene(int scene_id, Bundle bundle) {
		return mMyFm.setScene(
				scene_id, AnimationType.ALPHA, bundle);
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う
	 * @param scene_id シーンID
	 * @param anim AnimationType
	 * @return boolean true...成功 false..処理されていない
	 */
	public boolean setScene(int scene_id, AnimationType anim) {
		return mMyFm.setScene(
				scene_id, anim, new Bundle());
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う<br>
	 * 独自レイアウトを指定する。
	 */
	public boolean setScene(int scene_id, int layout_id, AnimationType anim, Bundle bundle) {
		// Uses REPLACE with no back stack name.
		return mMyFm.setScene(
				scene_id,
				layout_id,
				anim,
				bundle,
				null,
				Additional.REPLACE);
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う
	 * @param scene_id シーンID
	 * @param anim AnimationType
	 * @param bundle フラグメントに渡す値
	 */
	public boolean setScene(int scene_id, AnimationType anim, Bundle bundle, String tag) {
		return mMyFm.setScene(
				scene_id,
				anim,
				bundle,
				tag);
	}

	/**
	 * フラグメント管理クラスを経由して、Fragmentへのシーン変更処理を行う<br>
	 * 独自レイアウトを指定する。
	 * @param scene_id シーンID
	 * @param layout_id レイアウトID
	 * @param anim AnimationType
	 * @param bundle フラグメントに渡す値
	 */
	public boolean setScene(
			int scene_id,
			int layout_id,
			AnimationType anim,
			Bundle bundle,
			String backStackName) {
		return mMyFm.setScene(
				scene_id,
				layout_id,
				anim,
				bundle,
				backStackName,
				Additional.REPLACE);
	}

	/**
	 * フラグメント管理クラスを取得する。
	 * @return フラグメント管理クラス
	 */
	protected MyFragmentManager getMyFragmentManager() {

		return mMyFm;
	}

	/**
	 * 現在のシーンIDを取得する。
	 * @return int 現在のシーンID
	 */
	public int getCurrentSceneId() {
		// The current scene is the last one MyFragmentManager recorded.
		return mMyFm.getLastSceneId();
	}

	/**
	 * ダイアログ表示処理
	 * @param id
	 * @param tag
	 */
	protected void showDialog(int id, String tag) {

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Dialog creation is delegated to the MyDialogCreator singleton.
		mdc.showDialog(this, id, tag);
	}

	/*
	 * 各画面へのkeyイベントコールバック用の処理
	 */
	public void setKeyEventCallback(KeyEventCallback callback) {
	}

	public void removeKeyEventCallback() {
	}

	/**
	 * 各画面へのtouchイベントコールバック用
	 * @param callback
	 */
	public void setFragmentOnTouchEvent(IFragmentOnTouchEvent callback) {
		// The callback is only stored here.
		mIFragmentOnTouchEvent = callback;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Delegates to MyButtonEvent, which scales the view and returns false, so click listeners
		// still receive the event.
		return mMyButton.onTouch(view, event);
	}

	/**
	 * 画面消灯を受け取るReceiverを登録する
	 */
	private void setReceiver() {

		// ScreenOffを受け取るReceiver Intent登録
		if(!isSleepRegistered){

			final IntentFilter sleepFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			registerReceiver(sleepReceiver, sleepFilter);
			isSleepRegistered = true;
		}
	}

	private void unsetReceiver() {

		// ScreenOffを受け取るReceiverの登録解除
		if(isSleepRegistered){
			unregisterReceiver(sleepReceiver);
			isSleepRegistered = false;
		}
	}

	protected MyButtonEvent mMyButton = new MyButtonEvent();

	protected final void popBackStack() {

		FragmentManager fm = getSupportFragmentManager();
		// Pops one entry only when the stack is not empty. The pop is asynchronous, as
		// popBackStack is in the support library.
		int id = fm.getBackStackEntryCount();
		if (id > 0) {
			fm.popBackStack();
		}
	}

	protected final void popBackStackHome() {

		FragmentManager fm = getSupportFragmentManager();
		int id = fm.getBackStackEntryCount();
		if (id > 0) {
			// Pops back to and including the first entry, which empties the whole stack. Example:
			// with 3 entries, all are removed and the base screen remains.
			BackStackEntry entry = fm.getBackStackEntryAt(0);
			fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * ダイアログを全部消する<br>
	 */
	public final void removeAllDialogFragment() {

		try {
			FragmentManager fm = getSupportFragmentManager();
			// Both the list and its entries can be null, so each is checked before use.
			List<Fragment> f_list = fm.getFragments();
			if (f_list != null) {

				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : f_list) {
					if (f != null && f instanceof DialogFragment) {
						ft.remove(f);
					}
				}
				// commitAllowingStateLoss lets removal run even after the state has been saved.
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * コールバック先が終了しているダイアログをすべて消す<br>
	 */
	private final void removeAllDeadDialogFragment() {

		try {
			FragmentManager fm = getSupportFragmentManager();
			List<Fragment> f_list = fm.getFragments();
			if (f_list != null) {

				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : f_list) {
					if (f != null) {
						boolean isRemove = false;
						// A MyDialogFragment is removed if its target fragment has finished, or if
						// its callbacks are expansion callbacks that report the dialog as
						// finished.
						if (f instanceof MyDialogFragment) {
							MyDialogFragment df = (MyDialogFragment)f;
							if (df.isFinishedCallbackTargetFragment()) {
								isRemove = true;
							}
							else {
								MyDialogCallbacks target = df.getCallbacks();
								if (target instanceof MyDialogExpansionCallbacks) {
									MyDialogExpansionCallbacks cb = (MyDialogExpansionCallbacks)target;
									if (cb.isDialogFinished()) {
										isRemove = true;
									}
								}
							}

						}
						if (isRemove) {
							ft.remove(f);
						}
					}
				}
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定したSEをロードする
	 * @param se_id
	 */
	protected void loadSe(Se se_id) {

		SoundManager.getInstance().loadSe(getApplicationContext(), se_id);
	}

	/**
	 * Loads each sound effect in the array in order.
	 */
	protected void loadSe(Se[] TBL) {

		for (Se se : TBL) {
			loadSe(se);
		}
	}

	/**
	 * 指定したSEのロードを解除する
	 * @param se_id
	 */
	protected void unloadSe(Se se_id) {

		SoundManager.getInstance().unloadSe(se_id);
	}

	protected void unloadSe(Se[] TBL) {

		for (Se se : TBL) {
			unloadSe(se);
		}
	}

	/**
	 * 指定したSEを再生します
	 * @param se_id
	 */
	protected void playSe(Se se_id) {

		SoundManager.getInstance().playSe(getApplicationContext(), se_id);
	}

	/**
	 * サウンドを停止させます
	 */
	private void soundPause() {

		SoundManager.getInstance().autoPause(500L);

	}

	/**
	 * サウンドを再開させます
	 */
	private void soundResume() {

		SoundManager.getInstance().autoResume();

	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

	}

	/**
	 * ビューにレイアウトパラメータを設定します
	 * デフォルト
	 *   LayoutRule : null
	 *   Margin     : 0
	 */
	protected void setLayoutParams(View view, int width, int height) {
		// Defaults to no rules and zero margins on every side.
		setLayoutParams(view, width, height, null);
	}

	/**
	 * ビューにレイアウトパラメータを設定します
	 * デフォルト
	 *   Margin     : 0
	 */
	protected void setLayoutParams(View view, int width, int height, LayoutRule[] rules) {
		setLayoutParams(view, width, height, 0, 0, 0, 0, rules);
	}

	/**
	 * ビューにレイアウトパラメータを設定します
	 */
	protected void setLayoutParams(View view, int width, int height, int left, int top, int right, int bottom, LayoutRule[] rules) {
		LayoutUtil.setLayoutParams(view, width, height, left, top, right, bottom, rules);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		RestManager restMan = RestManager.getInstance();
		// Returning true swallows every key while a request is loading or clicks are disabled.
		if(restMan.isLoading() || !restMan.canClick()){
			return true;
		}
		boolean isTP = TutorialManager.getFlag(140);
		// Keys are also swallowed while the tutorial is active and this tutorial flag is set.
		if(isTP && TutorialManager.getInstance().isActive()){
			return true;
		}

		return super.dispatchKeyEvent(event);
	}


	//*****************************************************************
	//
	//		UnLock 時に呼ばれます
	//
	//*****************************************************************
	protected void onUnLock() {

		// サウンド再開
		soundResume();
	}

	//*****************************************************************
	//
	//		ScreenOff 用
	//
	//*****************************************************************
	protected void onScreenOff() {}

	//*****************************************************************
	//
	//		ScreenOn 用
	//
	//*****************************************************************
	protected void onScreenOn() {

	}
}

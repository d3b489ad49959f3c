/*
 * Runs the ending screen. onCreate inflates the layout, loads three sound effects and builds an
 * EndingManager with an EndingRenderer, whose GL view replaces the contents of the map frame.
 * Touches go to a fragment's touch handler when one is set; otherwise they go to the manager and
 * then to gesture detectors built from its listeners. Leaving the screen always goes through
 * exitEnding, from button id 1 or the back key, and the back key only works once the manager's end
 * callback has fired. Lifecycle hooks pause and unpause the manager, and mIsOnPausedMap makes
 * onStart undo only a pause that onPause made.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.ending;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.EndingUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending.EndingManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending.EndingRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * エンディング画面
 */
public class EndingActivity
		extends GLActivity
		implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, IGameSceneId, MyDialogCallbacks,
				GLButton.Callback, MapManager.Callback
{
	private static final boolean IS_LOG = false;

	/** ログ用タグ */
	static final String TAG = EndingActivity.class.getSimpleName();


	/** レイアウトID */
	static final int LAYOUT_ID = R.layout.activity_ending;


	/** ステータスを描画する背景画像 */
	public static final int IMG_STATUS_BACKGROUND_ID = R.drawable.fr_topbar01_1;

	/** エンディング画面で読み込む効果音ID */
	private static final SoundManager.Se[] SE_LOAD_TBL = {
		SoundManager.Se.FLASH,
		SoundManager.Se.TAIKO,
		SoundManager.Se.RVR_WAR_WIN,
	};

	/** Singleton 静的インスタンス */
	private static EndingActivity sInstance;
	/**
	 * Singleton 静的インスタンスの取得
	 */
	public static EndingActivity getInstance() { return sInstance; }

	/** マップ処理管理 */
	protected EndingManager mMapMan;
	/** マップ制御用ジェスチャー */
	private GestureDetector mMapGesture;
	/** マップ制御用スケールジェスチャー */
	private ScaleGestureDetector mMapScaleGesture;

	/**
	 * Set by onPause only when it did the pausing itself, so onStart unpauses just that case and
	 * leaves any pause made elsewhere in place.
	 */
	private boolean mIsOnPausedMap = false;

	/**
	 * Guards the back-stack listener so it is added at most once and removed at most once.
	 */
	private boolean mIsAttachedBackStackListener = false;

	/** ボタン管理マネージャー */
	private final Buttons mButtons = new Buttons();

	/**
	 * コンストラクタ
	 */
	public EndingActivity() {
		// The instance registers itself as soon as it is built, so getInstance returns the newest
		// instance even before onCreate; onDestroy clears it only if no newer instance has
		// replaced it.
		sInstance = this;
	}

	/**
	 * マップ初期化
	 */
	private void initMap(Bundle savedInstanceState)
	{
		// If the layout has no mapFrame, nothing is built and mMapMan stays null; the pause,
		// resume and touch paths check for null to cover that.
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.mapFrame);
		if(frameLayout != null) {
			Context context = getApplicationContext();

			mMapMan = new EndingManager(getApplicationContext(), this);
			EndingRenderer renderer = new EndingRenderer(this, mMapMan);
			setRenderer(renderer);

			GLSurfaceView glView = getGlView();

			// Clears any earlier children so the GL view is the frame's only child.
			frameLayout.removeAllViewsInLayout();
			frameLayout.addView(glView);
			// Touches on the GL view are passed to this activity.
			glView.setOnTouchListener(this);

			mMapGesture = new GestureDetector(context, mMapMan.getOnGestureListener());
			mMapScaleGesture = new ScaleGestureDetector(context, mMapMan.getOnScaleGestureListener());

			mMapMan.setCallback(this);
			// The end callback is the only place that makes the return path clickable; until it
			// fires, dispatchKeyEvent swallows every key.
			mMapMan.setEndCallback(new EndingManager.ICallback()
			{
				@Override
				public void end()
				{
					mIsReturnButtonsClickable = true;
				}
			});
		}
	}

	/**
	 * マップ処理を一時停止する
	 */
	protected void pauseMap() { if(mMapMan != null) mMapMan.pause(); }

	/**
	 * マップ処理の一時停止を解除する
	 */
	protected void unpauseMap() { if(mMapMan != null) mMapMan.unpause(); }

	/**
	 * マップが一時停止しているか判断する
	 * @return true:一時停止中 false:一時停止していない場合もしくは処理を持っていない場合
	 */
	protected boolean isPausedMap() { return mMapMan != null? mMapMan.isPaused() : false; }

	/**
	 * バックスタック変更のコールバックを設定する。<br>
	 * すでに接続済みの場合はそのまま設定されず
	 */
	private void setHomeOnBackStackChangedListener()
	{
		if(!mIsAttachedBackStackListener) {
			FragmentManager fm = getSupportFragmentManager();
			mIsAttachedBackStackListener = true;
			fm.addOnBackStackChangedListener(this);
		}
	}

	/**
	 * バックスタック変更のコールバックを解除する<br>
	 * バックスタックにフラグメントが残っている場合、またはすでにコールバック解除済みの場合は解除されず
	 */
	private void removeHomeOnBackStackChangedListener()
	{
		// Removal is skipped while fragments remain on the back stack; the flag then stays true,
		// so the next onStart does not add the listener a second time.
		if(mIsAttachedBackStackListener) {
			FragmentManager fm = getSupportFragmentManager();
			int cnt = fm.getBackStackEntryCount();
			if(cnt == 0) {
				mIsAttachedBackStackListener = false;
				fm.removeOnBackStackChangedListener(this);
			}
		}
	}

	/********************************************************************
	 * コールバック処理群
	 ********************************************************************/
	// Activity
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(!isFinishing()) {
			setContentView(LAYOUT_ID);

			// SE読み込み
			getApplicationContext();
			loadSe(SE_LOAD_TBL);

			initMap(savedInstanceState);
		}
	}

	@Override
	public void onUnLock()
	{
		super.onUnLock();
		FragmentManager fragmentManager = getSupportFragmentManager();

		// フラグメントが積まれていない場合のみOpenGLを動作させる
		int cnt = fragmentManager.getBackStackEntryCount();
		if(cnt == 0) {
			unpauseMap();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		setHomeOnBackStackChangedListener();

		// Clears the flag before unpausing, so a later onStart without a matching pause leaves the
		// map alone.
		if(mIsOnPausedMap) {
			mIsOnPausedMap = false;
			unpauseMap();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(mMapMan != null) {
			mMapMan.resume();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// When the map is already paused, the flag stays false, so onStart will not unpause a map
		// that something else paused.
		if(!isPausedMap()) {
			mIsOnPausedMap = true;
			pauseMap();
		}
	}

	@Override
	protected void onStop()
	{
		// Detaches before super.onStop, and only when the back stack is empty (see
		// removeHomeOnBackStackChangedListener).
		removeHomeOnBackStackChangedListener();

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Frees the shared ending user data before the map manager, gestures and buttons are
		// dropped.
		EndingUserManager.getInstance().release();

		if(mMapMan != null) {
			mMapMan.release();
			mMapMan = null;
		}
		mMapGesture = null;
		mMapScaleGesture = null;

		mKeyEventCallback = null;

		mButtons.release();

		// Compares before clearing, so an instance destroyed late cannot wipe a newer registered
		// instance.
		if(sInstance == this) sInstance = null;
	}

	@Override
	public void onBackStackChanged()
	{
	}

	/**
	 * The context is ignored; this does the same as unpauseMap.
	 */
	protected void resumeMap(Context context)
	{
		unpauseMap();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);

		// A fragment's touch handler takes priority and the map gets nothing; in that case the
		// method returns false.
		if(mIFragmentOnTouchEvent != null) {
			mIFragmentOnTouchEvent.onTouchEvent(event);
		}
		else if(mMapMan != null) {

			mMapMan.onTouchEvent(event);

			// The scale detector sees only events that the tap detector did not consume, and the
			// return value reflects the tap detector alone.
			boolean tapConsumed = mMapGesture.onTouchEvent(event);
			if(!tapConsumed)
				mMapScaleGesture.onTouchEvent(event);
			return tapConsumed;
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Starts as true, so with no callback and the return path not yet clickable, every key,
		// back included, is consumed and does nothing.
		boolean is_consumed = true;
		if(mKeyEventCallback != null)
			is_consumed = mKeyEventCallback.dispatchKeyEvent(event);
		else if(isReturnButtonsClickable()) {
			switch(event.getAction())
			{
			case KeyEvent.ACTION_DOWN:
				switch(event.getKeyCode())
				{
				// Back acts on key-down; the matching key-up falls through to super.
				case KeyEvent.KEYCODE_BACK:
					exitEnding();
					break;

				default:
					is_consumed = super.dispatchKeyEvent(event);
					break;
				}
				break;
			case KeyEvent.ACTION_UP:
			default:
				is_consumed = super.dispatchKeyEvent(event);
				break;
			}
		}
		return is_consumed;
	}

	/**
	 * Starts false and is set true only by the EndingManager end callback in initMap.
	 */
	boolean mIsReturnButtonsClickable;

	public boolean isReturnButtonsClickable() { return mIsReturnButtonsClickable; }

	@Override
	public void onMapStart()
	{
	}

	@Override
	public void onMapUpdate()
	{
	}

	@Override
	public void onActionDown()
	{
	}

	@Override
	public void onActionUp()
	{
	}

	static final boolean ENABLE_PINTAP_TO_LIVE = true;

	static final boolean ENABLE_PRE_MOVE_TO_RESULT = true;

	static final boolean IS_DEBUG_REWARD = false;

	protected void setButtonsEnabled(
			boolean is_enabled_back, boolean is_enabled_home) {}

	private MyFragment.KeyEventCallback mKeyEventCallback;

	/**
	 * キーイベントコールバックを設定する
	 */
	@Override
	public void setKeyEventCallback(MyFragment.KeyEventCallback callback)
	{
		// Passing null clears the callback instead of storing null directly.
		if(callback == null)
			removeKeyEventCallback();
		else
			mKeyEventCallback = callback;
	}

	/**
	 * キーイベントコールバックを解除する
	 */
	@Override
	public void removeKeyEventCallback() { mKeyEventCallback = null; }

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		boolean is_consumed = false;
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		is_consumed = mdc.onDialogClicked(this, tag, args, which, isChecked);
		if(is_consumed) return;
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args)
	{
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public boolean onClick(Object object, int buttonId)
	{
		boolean is_transition = true;
		// The click sound plays before the switch, so unknown button ids play it too and then
		// return false.
		playSe(SoundManager.Se.CLICK_BUTTON);
		switch(buttonId)
		{
		// 戻るボタン
		case 1:
			onReturnButtonClick();
			break;
		default:
			is_transition = false;
			break;
		}
		return is_transition;
	}

	private void onReturnButtonClick()
	{
		exitEnding();
	}

	@Override
	public boolean onCitySelect(int cityGroupId, boolean isPinSide) { return false;	}

	/** エンディングの終了処理 */
	public void exitEnding()
	{
		// Restarts the game BGM before finishing, so the music changes as the screen closes.
		GameSoundUtility.playGameBgm(getApplicationContext(), 2.0f);

		finish();
	}
}// End of class

/*
 * Hosts the PVP screen: a status bar, back and home buttons, a fragment stack that starts at
 * PvpPortalFragment, and an OpenGL layer that plays effects fragments request. While an effect
 * runs, the GL frame becomes a clickable cover that turns taps into skip requests and swallows key
 * events; effect callbacks pass through this activity to the requester, and the cover is lifted
 * 500 ms after the effect ends. Back and home presses are offered first to the fragment registered
 * with setKeyEventCallback, then fall back to popping the back stack, and back on an empty stack
 * leaves the activity. MyHandler carries these UI changes through a weak reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.Status;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLSubGameActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopFragment;

/**
 * PVPアクティビティ
 *
 */
public class PvpActivity extends GLSubGameActivity
		implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, MyFragment.Callback, MyDialogCallbacks, EventTaskManager.Callback, PvpEffectManager.ICallback {

	/**
	 * Extra set to true on the result intent by finishActivity, together with
	 * RESULT_CODE_FORCE_FINISH, so the calling activity can tell a forced finish apart.
	 */
	public static final String FORCE_FINISH = "pvp_activity_force_finish" ;

    private static final String TAG = PvpActivity.class.getSimpleName();
	private static final boolean IS_LOG = false;

    static final int LAYOUT_ID = R.layout.activity_pvp;
    static final String PORTAL_FRAGMENT_BACKSTACK_NAME = PvpPortalFragment.class.getSimpleName();

	public static final int RESULT_CODE_FORCE_FINISH = -999 ;

    private Status mStatus;
    private boolean mDisableHome;
    private MyHandler mMyHandler;
    
    private MyFragment.KeyEventCallback mKeyEventCallback;
    private View mTouchCancelView;
    private PvpEffectManager mEffectMan;
    
    /**
     * The cover is the GL effect frame: when it is clickable, taps reach onClick as skip requests
     * and dispatchKeyEvent consumes every key. When it is not, its listener is removed.
     */
    void setClickable(boolean clickable) {
        View v = mTouchCancelView;
        if (v != null) {
        	v.setOnClickListener(clickable ? this : null);
            v.setClickable(clickable);
        }
    }

    private void setButtonEnable(boolean enable) {
        mButtons.setEnabled(enable, R.id.button_back);
        mButtons.setEnabled(enable, R.id.button_home);
    }

    /**
     * Re-enables back and home through the handler; onStart disables them while the back stack is
     * empty.
     */
    public void setButtonEnableMessage() {
        if (mMyHandler != null) {
            mMyHandler.sendEmptyMessage(MyHandler.BUTTON_CLICK_ENABLE);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (!isFinishing()) {
			// レイアウトをセットする
	        setContentView(LAYOUT_ID);
	        // Only on a fresh start: after recreation the fragment manager restores the portal
	        // fragment itself, and adding another would stack a duplicate. The portal is not put
	        // on the back stack, so the back stack count stays 0 while it is shown.
	        if (savedInstanceState == null) {
	            getSupportFragmentManager()
	                    .beginTransaction()
	                    .add(R.id.container_layer_under_status, new PvpPortalFragment())
	                    .commit();
	        }
	        mMyHandler = new MyHandler(this);

	        // BGM変更
	        GameSoundUtility.playPvpBgm(getApplicationContext());
			
			setupCmnButton();

	        mStatus = (Status)findViewById(R.id.status_area);
	        setLayoutParams(mStatus, 640, 128, 0, 0, 0, 0, null);
	        
	        FrameLayout glFr = (FrameLayout)findViewById(R.id.gl_effect_layer);
	        // Without this frame, no effect manager is made, so requestEffect and
	        // requestEffectSkip do nothing and mTouchCancelView stays null.
	        if (glFr != null) {
	        	mEffectMan = new PvpEffectManager(this);
	        	PvpEffectRenderer renderer = new PvpEffectRenderer(this, mEffectMan);
	        	setRenderer(renderer, true);
	        	GLSurfaceView v = getGlView();
	        	glFr.removeAllViewsInLayout();
	        	glFr.addView(v);
        	}
	        mTouchCancelView = glFr;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Exceptions here are only printed, so the back stack listener and tutorial setup below
		// still run.
		try {
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);
			int stackCnt = getSupportFragmentManager().getBackStackEntryCount();
			if(stackCnt == 0) {
				setButtonEnable(false);
			}

		    mStatus.startUpdater();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Added here and removed in onStop, so the listener is registered only while the activity
		// is started.
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// チュートリアル
		setTutorial(this);
		// アプリ内購入の遷移元
		UserManager.getInstance().setBillingBuyFrom(100);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			mStatus.endUpdater();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void refleshStatus() {
	}

	/**
	 * クリックリスナ
	 */
	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();

		switch (v.getId()) {
			case R.id.button_back:
				onBackButtonClick();
				break;
			case R.id.button_home:
				onHomeButtonClick();
				break;
			// The cover is the clickable view during an effect; a tap requests a skip of effect
			// kinds 2 and 3.
			case R.id.gl_effect_layer: {
				// 演出スキップ
				final int[] SKIP_EF_KIND = {
					2,
					3,
				};
				for (int kind :  SKIP_EF_KIND) {
					requestEffectSkip(kind);
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * 「戻る」ボタング押下時の処理
	 */
	private void onBackButtonClick() {
		// A true result from the fragment means it handled back itself, and the stack is left
		// alone.
		if (mKeyEventCallback != null) {
			boolean is_exit = mKeyEventCallback.onBackClicked();
			if (is_exit) {
				return;
			}
		}

		popBackStack();
	}


	/**
	 * 「ホーム」ボタン タップ時の処理
	 */
	protected void onHomeButtonClick() {
		if (mKeyEventCallback != null) {
			// The fragment gets an end callback that does the home pop later. If it returns true,
			// this method stops here, and the pop happens only when that callback runs.
			boolean is_exit  = mKeyEventCallback.onHomeClicked(new MyFragment.KeyEventEndCallback() {
				@Override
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
	
	private final void subOnHomeButtonClick() {
		popBackStackHome();
	}

	/**
	 * バックスタックのリスナ
	 */
	@Override
	public void onBackStackChanged() {

        FragmentManager fm = getSupportFragmentManager();

		int stackCnt = fm.getBackStackEntryCount();

		// When the stack returns to the portal, the common buttons and mask are switched off.
		if (stackCnt == 0) {
			setCmnButtonAndMask(false, false, false);
		}
	}

	public void setDisableHome(boolean is_disable) {
		mDisableHome = is_disable;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean bResult = super.onTouchEvent(event);

		// When a fragment registers a touch handler, the event is forwarded to it and false is
		// always returned, whatever super returned.
		if (mIFragmentOnTouchEvent != null) {
		    bResult = false;
			mIFragmentOnTouchEvent.onTouchEvent(event);
		}

	    return bResult;
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		mStatus = null;
		mButtons.clear();
		
		if (mEffectMan != null) {
			mEffectMan.release();
			mEffectMan = null;
		}

        // With the handler null, later setButtonEnableMessage, requestEffect and cbEnd calls post
        // nothing. With mICallback null, effect callbacks arriving after destruction do not reach
        // the old fragment.
        mMyHandler = null;
        mTouchCancelView = null;
        mICallback = null;	//コールバックキャンセル
	}
	
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			return;
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}
	
	@Override
	public void onCompleteEventTask() {
	}

	public void setupHomeEventTask() {
	}
	
	private void setTutorial(FragmentActivity act) {
		FragmentManager fm = getSupportFragmentManager();
		// No tutorial starts while the tutorial dialog is shown, while a fragment sits on the back
		// stack, or while TutorialManager reports a blocked timing.
		boolean is_dialog_shown = fm.findFragmentByTag("tutorial_dialog") != null;
		if (is_dialog_shown) {
			return;
		}
		int stackCnt = fm.getBackStackEntryCount();
		if ((0 < stackCnt) || TutorialManager.isTutorialNgTiming()) {
			return;
		}
		
		TutorialManager tutoMan = TutorialManager.getInstance();
        if (tutoMan.getContext() == null) {
        	tutoMan.setContext(act.getApplicationContext());
        }
        // Tutorial state is cleared before checking whether the first PVP tutorial should show.
        tutoMan.removeState();
		
		if (tutoMan.isTutorial(TutorialIds.TUTO_1200_PVP_FIRST)) {
			showTutorial(act, IGameSceneId.GAME_SCENE_ID_PVP_ACTIVITY, TutorialIds.TUTO_1200_PVP_FIRST);
		} 
	}
	
	private void showTutorial(Activity act, int scene_id, int tutorial_id) {
    	TutorialManager tutoMan = TutorialManager.getInstance();
	tutoMan.showTutorial(act, scene_id, tutorial_id);
    }
    
	/**
	 * PVPアクティビティを終了する
	 */
	public void exitPvp() {
        // BGM変更
        GameSoundUtility.switchingGameBgm(getApplicationContext());
        // Pvpアクティビティ終了
		finish();
	}
	
	@Override
	public boolean isShowHomeButton() {
		Button homeBtn = (Button)mButtons.getButton(R.id.button_home);
		return (homeBtn != null) && (homeBtn.getVisibility() == View.VISIBLE);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive, and
	 * messages are dropped once it is collected. The actions go by code: ENABLE_CLICK makes the
	 * cover non-clickable and DISABLE_CLICK makes it clickable.
	 */
	private static class MyHandler extends Handler {
		static final int ENABLE_CLICK = 0x1;
		static final int DISABLE_CLICK = 0x2;
		static final int BUTTON_CLICK_ENABLE = 0x3;
		static final int DELAY_TIME_MS = 500;
		WeakReference<PvpActivity> mAct;

		MyHandler(PvpActivity act) {
			mAct = new WeakReference<PvpActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			PvpActivity act = mAct.get();
			if (act != null) {
				switch (msg.what) {
					case ENABLE_CLICK:
						act.setClickable(false);
						break;
					case DISABLE_CLICK:
						act.setClickable(true);
						break;
					case BUTTON_CLICK_ENABLE:
						act.setButtonEnable(true);
					default:
						break;
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While an effect is playing, the cover is clickable, and every key event is consumed
		// here.
		if (mTouchCancelView != null && mTouchCancelView.isClickable()) {
			return true;
		}
		TutorialManager tutoman = TutorialManager.getInstance();
		int indiv_tuto_id = tutoman.getIndividualTutorialId();
		// Only when no individual tutorial is active (id 0): a back key-down on an empty stack
		// leaves PVP instead of reaching fragments.
		if (indiv_tuto_id == 0) {
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_BACK:
							FragmentManager fm = getSupportFragmentManager();
							int stackCnt = fm.getBackStackEntryCount();
							if (stackCnt == 0) {
								exitPvp();
								return true;
							}
							break;
					}
					break;
			}
		}
		// When a fragment callback is registered, it alone receives the event and super is not
		// called.
		return (mKeyEventCallback != null) ? mKeyEventCallback.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
	}
	
	@Override
	public void setKeyEventCallback(MyFragment.KeyEventCallback callback) {
		mKeyEventCallback = callback;
	}
	
	@Override
	public void removeKeyEventCallback() {
		mKeyEventCallback = null;
	}
	
	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment.Callback#finishActivity()
	 */
	@Override
	public void finishActivity() {
		// 親アクティビティを完了させるためにインテントに情報を設定
		Intent i = getIntent() ;
		// Reuses the launching intent as the result data.
		i.putExtra(FORCE_FINISH, true) ;
		setResult(RESULT_CODE_FORCE_FINISH, i) ;
		exitPvp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
	        // Results with request code 65535 are handed to the fragment tagged ShopFragment.TAG,
	        // if it is attached.
	        case 65535:
			    Fragment f = getSupportFragmentManager().findFragmentByTag(ShopFragment.TAG);
			    if (f != null) {
			        f.onActivityResult(requestCode, resultCode, data);
			    }
			    break;
		}
    }
	
	// 演出	----------------------------↓↓↓
	
	private PvpEffectManager.ICallback mICallback;

	/**
	 * Only one requester is held: a second request before cbEnd replaces the first, which then
	 * gets no callbacks. The cover is locked before the effect starts, and this activity, not cb,
	 * is passed to the effect manager so that it can relay the callbacks.
	 */
	public void requestEffect(int kind, PvpEffectManager.ICallback cb, Bundle args) {
		mICallback = cb;
		
		// まずボタンをロック
		if (mMyHandler != null) {
			mMyHandler.sendEmptyMessage(MyHandler.DISABLE_CLICK);
		}

		if (mEffectMan != null) {
			mEffectMan.reqEffect(kind, this, args);
		}
	}
	
	public void requestEffectSkip(int kind) {
		if (mEffectMan != null) {
			mEffectMan.reqEffectSkip(kind);
		}
	}
	
	@Override
	public void cbElapsed() {
		if (mICallback != null) {
			mICallback.cbElapsed();
		}
	}

	@Override
	public void cbEnd() {
		if (mMyHandler != null) {
			// The cover is unlocked 500 ms after the end. The requester's callback is then
			// cleared, so cbElapsed is not forwarded until the next requestEffect.
			mMyHandler.sendEmptyMessageDelayed(MyHandler.ENABLE_CLICK, MyHandler.DELAY_TIME_MS);
		}
		if (mICallback != null) {
			mICallback.cbEnd();
		}
		mICallback = null;
	}
	
	// 演出	----------------------------↑↑↑

}

/*
 * Shows the startup splash, then hands off to LoginActivity. A fresh launch initializes and
 * upgrades game data, loads the splash layout and hides both images, and onStart sizes them from
 * the display width. The first window focus change runs two alpha animations: the logo fades in,
 * holds and fades out, and the warning fades in just as the logo starts to fade out, then holds.
 * Only the warning's animation has this activity as its listener, so its end opens LoginActivity
 * and closes the splash. gameRestoration is a separate route that logs in again over REST and
 * jumps to the home scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.CustomUrlSchemeManager;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * スプラッシュ画面を行う為のアクティビティ
 */
public class SplashActivity extends MyActivity implements Animation.AnimationListener {
	
	// 表示時間
	private static final int FADE_TIME = 300;			// 暗転動作の時間
	private static final int LOGO_DISP_TIME = 1200;		// ロゴの表示時間
	private static final int WARNING_DISP_TIME = 1200;	// 注意喚起の表示時間
	/**
	 * This matches the logo's timeline: its fade-out starts at FADE_TIME + LOGO_DISP_TIME = 300 +
	 * 1200 = 1500 ms, so the warning begins to appear exactly as the logo starts to leave.
	 */
	private static final int WARNING_START_TIME = 1500; // 注意喚起開始時間

	private ImageView imgLogo;
	private ImageView imgWarning;
	
	/**
	 * This is set on the first focus change, so later focus changes do not restart the splash
	 * animation.
	 */
	private boolean isLoaded = false;
	private int mSeqId;
	
    /**
     * The logo takes 365/640 of the display width, and onStart derives its height from the 365:357
     * aspect ratio.
     */
    private static final float LOGO_WIDTH_RATIO = (float)365 / (float)640;
    private static final float WARNING_WIDTH_RATIO = (float)546 / (float)640;
    
    private static final String TAG = "SplashActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// When the intent is brought to the front of a task that is already running, this extra
    	// splash closes at once. super.onCreate is still called because Android requires it before
    	// onCreate returns.
    	if( (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 ){
    		super.onCreate(savedInstanceState);
    		finish();
    		return;
    	}
    	Context context = getApplicationContext();
    	// Game setup runs only on a real launch and before super.onCreate, so the early exit above
    	// never touches game data.
    	GameUtility.initializeGame(context);
    	GameUtility.upgradeGame(context);
        super.onCreate(savedInstanceState);
        super.mIsSplash = true;
        setContentView(R.layout.splash);
        CustomUrlSchemeManager cusMan = CustomUrlSchemeManager.getInstance();
        cusMan.setIsGameStarted(true);
        imgLogo = (ImageView)findViewById(R.id.goe_logo);
        imgLogo.setVisibility(View.INVISIBLE);
        imgWarning = (ImageView)findViewById(R.id.warning);
        imgWarning.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
		MyLog.DebugLog(TAG, "hasFocus[" + hasFocus + "] isLoaded[" + isLoaded +"]");

        // hasFocus is not checked, so the animation starts on the first call whether focus was
        // gained or lost.
        if (!isLoaded) {
        	isLoaded = true;
        	if( GameUtility.isGameRestoration() ){
        		GameUtility.setIsGameRestoration(false);
        		startSplashAnimation();
        	}else{
        		startSplashAnimation();
        	}
        }
    }
    
    /**
     * Reloads master data, then queues a login request and a user-info request on the shared
     * RestManager with their error dialogs turned off, and runs them. If errorCode is 0, it starts
     * BGM and game setup, rebuilds local notifications and opens the home scene. Any other code
     * falls back to the splash animation and the normal login route.
     */
    private final void gameRestoration(){

		Context context = getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		
		GameUtility.reloadMasterData(context);
		
		RestOperation op;
		op = userMan.setRestLogin(context, restMan);
		op.setIsShowErrorDialog(false);
		op = userMan.setRestGetUserInfo(context, restMan);
		op.setIsShowErrorDialog(false);

    	restMan.start(new IRestManagerCallback(){
			@Override
			public void complete(int errorCode) {
				if( errorCode == 0 ){
					
					GameSoundUtility.playGameBgm(context);
					GameUtility.startGameSetup(context);
			        // ローカルプッシュを登録し直す
			        GameUtility.addAdminLocalNotification(context);
			        GameUtility.removeLocalPushNotificationAll(context);
			        GameUtility.addLocalPushNotification(context);

					setSceneActivity(SplashActivity.this, IGameSceneId.GAME_SCENE_ID_HOME);
					finish();

				}else{
					startSplashAnimation();
				}
			}
    	}, true);
    	
    }
    
    /**
     * The logo fades in from 0 to 300 ms, holds until 1500 ms and fades out by 1800 ms. The
     * warning fades in from 1500 to 1800 ms and holds until 3000 ms, so onAnimationEnd fires once,
     * after about 3000 ms.
     */
    private final void startSplashAnimation(){
    	AnimationSet set = null;
    	set = createAnimSetLogo(0, LOGO_DISP_TIME);
    	imgLogo.startAnimation(set);
    	imgLogo.setVisibility(View.VISIBLE);
    	set = createAnimSetWarning(WARNING_START_TIME, WARNING_DISP_TIME);
    	imgWarning.setAnimation(set);
    	set.setAnimationListener(this);
    }

	@Override
    protected void onStart() {
        super.onStart();
        
        ScreenManager scrMan = ScreenManager.getInstance();
        scrMan.setScreenInfo(this);

        int screen_width = scrMan.getDisplayWidth();
        
        // Example on a display 1080 pixels wide: logo_w = round(1080 × 365/640) = 616, and logo_h
        // = 616 × 357 / 365 = 602 with integer division. The multiply comes first so the ratio is
        // not truncated.
        int logo_w = Math.round(screen_width * LOGO_WIDTH_RATIO);
        int logo_h = logo_w * 357 / 365;
        imgLogo.getLayoutParams().width = logo_w;
        imgLogo.getLayoutParams().height = logo_h;
    	imgLogo.setVisibility(View.INVISIBLE);
    	imgLogo.invalidate();
    	
        int warning_w = Math.round(screen_width * WARNING_WIDTH_RATIO);
        // On the same display, warning_w = round(1080 × 546/640) = 921 and warning_h = 921 × 618 /
        // 546 = 1042.
        int warning_h = warning_w * 618 / 546;
        imgWarning.getLayoutParams().width = warning_w;
        imgWarning.getLayoutParams().height = warning_h;
    	imgWarning.setVisibility(View.INVISIBLE);
    	imgWarning.invalidate();
    }
	
	private AnimationSet createAnimSetLogo(int delay_ms, int disp_ms){
    	AnimationSet set = new AnimationSet(true);
    	AlphaAnimation f_in = new AlphaAnimation(0.0F, 1.0F);
    	AlphaAnimation f_out = new AlphaAnimation(1.0F, 0.0F);
    	f_in.setDuration(FADE_TIME);
    	f_in.setStartOffset(delay_ms);
    	f_out.setDuration(FADE_TIME);
    	f_out.setStartOffset(delay_ms+FADE_TIME+disp_ms);
    	set.addAnimation(f_in);
    	set.addAnimation(f_out);
    	set.setFillAfter(true);
    	return set;
	}
    
    /**
     * The constant-alpha "wait" changes nothing on screen, but it pushes the set's end time out by
     * disp_ms. That end time is when onAnimationEnd starts the login screen.
     */
    private AnimationSet createAnimSetWarning(int delay_ms, int disp_ms){
    	AnimationSet set = new AnimationSet(true);
    	AlphaAnimation f_in = new AlphaAnimation(0.0F, 1.0F);
    	AlphaAnimation wait = new AlphaAnimation(1.0F, 1.0F);
    	f_in.setDuration(FADE_TIME);
    	f_in.setStartOffset(delay_ms);
    	wait.setDuration(disp_ms);
    	wait.setStartOffset(delay_ms+FADE_TIME);
    	set.addAnimation(f_in);
    	set.addAnimation(wait);
    	set.setFillEnabled(true);
    	set.setFillAfter(true);
    	return set;
    }

	@Override
	public void onAnimationStart(Animation arg0) {
		MyLog.DebugLog(TAG, "onAnimationStart(mSeqId=" + mSeqId + ")");
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		MyLog.DebugLog(TAG, "onAnimationEnd(mSeqId=" + mSeqId + ")");
		imgWarning.setVisibility(View.INVISIBLE);
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		// This follows startActivity so the fade resources replace the default transition. finish
		// then removes the splash from the back stack, so Back does not return to it.
		overridePendingTransition(R.anim.title_fade_in, R.anim.title_fade_out);
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
    
    // Activity破棄時に画像の参照を開放
	@Override
    protected void onDestroy() {
        super.onDestroy();
        imgLogo = null;
        imgWarning = null;
        Utility.gc();
    }
	
}

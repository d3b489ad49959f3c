/*
 * Runs the screen where a new player picks one of three influences and confirms it with the
 * server. The views are laid out and the controls disabled at creation, then enabled when tutorial
 * 20 closes or when the fragment back stack empties. Picking a country sets mInfluenceId to 10, 20
 * or 30. Submit opens a confirmation dialog, and a positive answer through onDialogClicked starts
 * clickYes. clickYes queues the influence save and a user-info fetch on RestManager, whose result
 * comes back through complete(); success moves on to home or tutorial home, and failure shows an
 * error or retry dialog. A static Handler delivers delayed tutorial effects, of which only
 * TUTO_EFFECT02_INTRODUCTION_A is handled, and it hides the shade.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SetUserInfluenceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.login.view.InfluenceCharacterView;
import jp.zalvilio.sangoku.tenkatrigger.game.login.view.InfluenceSelectView;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.game.view.WindowView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterNewestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 勢力選択画面
 */
public class SelectInfluenceActivity extends MyActivity implements
	View.OnClickListener,
	FragmentManager.OnBackStackChangedListener,
	InfluenceSelectView.Callback,
	TutorialManager.Callbacks,TutoGunshiDialogFragment.Callback,
	MyDialogCallbacks, IRestManagerCallback{
	/**
	 * Used as a Handler message code. showEffect posts it with a delay, and handleMessage then
	 * hides the shade view.
	 */
	public static final int TUTO_EFFECT02_INTRODUCTION_A = 513;
	
	static final int LAYOUT_ID = R.layout.activity_select_influence;
	
	static final String TAG = SelectInfluenceActivity.class.getSimpleName();
	/**
	 * Marks the notice dialog, so that a positive click on it is not taken as confirming the
	 * influence in onDialogClicked.
	 */
	static final String TAG_NOTICE = TAG + "notice";
    
    /**
     * Indexed by mInfluenceId / 10, so 10, 20 and 30 select entries 1, 2 and 3; entry 0 is used
     * only when mInfluenceId is 0.
     */
    private static final String[] INFL_NAME_TBL = {
    	"",
    	"魏",
    	"呉",
    	"蜀",
    };
    
	private Buttons mButtons;
	private InfluenceSelectView mSelecter;
	private InfluenceCharacterView mCharacters;
	private PixelAssignedTextView mComment;
	/**
	 * Starts at 10 to agree with the first comment text set in onCreate, which is also what
	 * OnInfluenceSelect sets for countryId 0.
	 */
	private int mInfluenceId = 10;
	private ImageView mShade;


	/**
	 * onDestroy sets mMyHandler to null, so a delayed message that arrives afterwards is ignored
	 * here.
	 */
	boolean isAliveMyHandler(){
		return  mMyHandler != null;
	}
	
	/**
	 * Static and holding only a weak reference, so a pending delayed message does not keep the
	 * activity reachable after it ends.
	 */
	private static class MyHandler extends Handler{
		WeakReference<SelectInfluenceActivity> mActivity = null;

		MyHandler(SelectInfluenceActivity activity){
			super();
			mActivity = 
					new WeakReference<SelectInfluenceActivity>(activity);
		}
		
		public void handleMessage(Message msg){
			SelectInfluenceActivity act = mActivity.get();
			if(act != null && act.isAliveMyHandler()){
				switch(msg.what){
				case SelectInfluenceActivity.TUTO_EFFECT02_INTRODUCTION_A:
					// 黒幕を消す処理
					act.setShadeVisivility(android.view.View.GONE);
					break;
				default: 
					break;
				}
			}
		}
	}
	private MyHandler mMyHandler;
	
	
	/**
	 * 経過表示有無
	 */
	private boolean isShowed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when the activity is not already finishing; otherwise the views and
		// mButtons stay unset.
		if(!isFinishing()) {
			setContentView(LAYOUT_ID);
			mMyHandler = new MyHandler(this);

			mButtons = new Buttons();

			ImageView title_base = (ImageView)findViewById(R.id.title_base);
			setLayoutParams(title_base, 408, 72, 0, 14, 0, 0, null);
			
			MyButton submit = (MyButton)findViewById(R.id.submit);
			setLayoutParams(submit, 372, 98, 0, 0, 0, 20, null);
			mButtons.add(submit);
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);
			// The submit button and the selector start disabled. They are turned on by
			// onDialogClose for tutorial 20, or by onBackStackChanged once the back stack is
			// empty.
			mButtons.setEnabled(false);

			TextView title = (TextView)findViewById(R.id.title);
			setLayoutParams(title, 408, 72, 0, 10, 0, 0, null);

			mSelecter = (InfluenceSelectView)findViewById(R.id.select_window);
			setLayoutParams(mSelecter, 548, 464, 0, 90, 0, 0, null);
			mSelecter.setEnabled(false);

			mCharacters = (InfluenceCharacterView)findViewById(R.id.characters);
			setLayoutParams(mCharacters, 640, 300, 0, 0, 0, 0, null);

			WindowView wnd = (WindowView)findViewById(R.id.comment_window);
			setLayoutParams(wnd, 585, 210, 0, 0, 0, 0, null);

			mComment = (PixelAssignedTextView)findViewById(R.id.comment_text);
			// The first comment text matches the default mInfluenceId of 10.
			mComment.setText(R.string.influence_comment_gi);

			mShade = (ImageView)findViewById(R.id.shade);

			ImageCache cache = ImageCache.getInstance();
			Bitmap bmp_bg = cache.getBitmap(R.drawable.bg_03);
			ImageView bg = (ImageView)findViewById(R.id.bg);
			bg.setImageBitmap(bmp_bg);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		//ユーザー情報のフィールド・都市をClearする
		UserManager userMan = UserManager.getInstance();
		// Runs on every start, so the user's fields and cities are cleared again each time the
		// screen comes back into view.
		userMan.getUserProperty().setFields(null);
		userMan.getUserProperty().setCities(null);
		
		mSelecter.setCallback(this);
		// Added here and removed in onStop, so back stack changes are only tracked while the
		// activity is started.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyLog.DebugLog(TAG, "onResume IS_ENABLE_TUTORIAL");
		// isShowed makes the tutorial request happen only on the first resume. The selector is
		// started again on every resume, and moveToTitle is what stops it.
		if(!isShowed) {
			TutorialManager tutoman = TutorialManager.getInstance();
			if(tutoman.getContext() == null){
				tutoman.setContext(getApplicationContext());
			}
			tutoman.showTutorial(this, IGameSceneId.GAME_SCENE_ID_SELECTINFLUENCE);
		}
		isShowed = true;
		mSelecter.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Together with isAliveMyHandler, this makes any pending tutorial effect message a no-op
		// after destruction.
		mMyHandler = null;
		
		if(mButtons != null) {
			// The buttons are released before the list is cleared, so each registered button is
			// still reachable when it is released.
			mButtons.release();
			mButtons.clear();
			mButtons = null;
		}
		
		mShade = null;
		mSelecter = null;
		mCharacters = null;
		
		ImageCache cache = ImageCache.getInstance();
		// Clears the shared ImageCache singleton, which also held the background bitmap loaded in
		// onCreate.
		cache.clear();
		
	}
	
	/*==========================================================================================*/
	/* イベント処理 */
	/*==========================================================================================*/
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit:
			onSubmitClick();
			break;
		}
	}

	/**
	 * 決定ボタンのクリックを処理し、確認ダイアログを表示します。
	 */
	private void onSubmitClick() {
		//重複チェック
		FragmentManager manager = getSupportFragmentManager();
		boolean is_overlapping;

		//既に同じ内容のダイアログが開いているかないかのチェック
		if(manager.findFragmentByTag("dialog_select_influence") != null) {
			//既に同じダイアログが存在する場合
			is_overlapping = true;
			
		}else {
			//存在しない場合
			is_overlapping = false;
		}
		
		if(!is_overlapping) {
			//1件も無い場合、ダイアログを出す
			MyDecorationDialogFragment df = new MyDecorationDialogFragment();
			Bundle args = new Bundle();
			int i = 0;
			if(mInfluenceId != 0){
				// For example, mInfluenceId 20 gives index 2, and that table entry is formatted
				// into the confirmation title.
				i = mInfluenceId / 10;
			}
			String title = getString(R.string.influence_conf_title, INFL_NAME_TBL[i]);
			args.putString("title", title);
			args.putString("message", getString(R.string.influence_conf_message));
			args.putBoolean("show_negative", true);
			args.putString("tag", "dialog_select_influence");
			df.setArguments(args);

			FragmentTransaction ft = manager.beginTransaction();
			ft.add(df, "dialog_select_influence");
			// With commitAllowingStateLoss the dialog is added even if the activity state is
			// already saved; in that case the added dialog can be lost on restore.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void OnInfluenceSelect(int countryId){
		playSe(SoundManager.Se.CLICK_BUTTON);

		if(mCharacters != null){
			mCharacters.setInfluence(countryId);
		}

		// Only countryId 0, 1 and 2 change the selection. Any other value still plays the click
		// sound and is passed to mCharacters, but mInfluenceId and the comment stay as they were.
		switch(countryId) {
		case 0:
			mInfluenceId = 10;
			mComment.setText(R.string.influence_comment_gi);
			break;
		case 1:
			mInfluenceId = 20;
			mComment.setText(R.string.influence_comment_go);
			break;
		case 2:
			mInfluenceId = 30;
			mComment.setText(R.string.influence_comment_shoku);
			break;
		}
	}





	/**
	 * バックスタックが空のときのみ操作を有効にします。
	 */
	@Override
	public void onBackStackChanged() {
		FragmentManager fmanager = getSupportFragmentManager();
		int cnt = fmanager.getBackStackEntryCount();
		boolean enabled = false;
		// Controls are enabled only while no fragment transaction is on the back stack; any entry
		// disables both the buttons and the selector.
		if(cnt == 0){
			enabled = true;
		}
		MyLog.DebugLog(TAG, "backStackCnt["+cnt+"]");
		mButtons.setEnabled(enabled);
		mSelecter.setEnabled(enabled);
	}

	/*==========================================================================================*/
	/* Callback */
	/*==========================================================================================*/
	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos,  TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {
		MyLog.DebugLog(TAG, "Fragment showDialog TutoGunshi");
		final TutoGunshiDialogFragment dialog = 
				TutoGunshiDialogFragment.newInstance(this, infos, cb, tutorial_id);
		// newInstance may return null, and in that case no tutorial dialog is shown.
		if(dialog != null) {
			final FragmentManager manager = getSupportFragmentManager();

			
			dialog.show(manager, "tutorial_dialog");
		}
	}
	
	@Override
	public void showNavigation(int target_id) {
		//使用しない
	}
	
	@Override
	public void showNavigation(TutoNavigationView.Anchor anchor, TutoNavigationView.Mode mode, int base_x, int base_y, int mark_w, int mark_h) {
	}

	
	@Override
	public void showEffect(int effect_id, long delay_time) {
		// effect_id becomes the message code. handleMessage acts only on
		// TUTO_EFFECT02_INTRODUCTION_A and drops every other value.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
		
	}
	
	@Override
	public void preTutorial(){
		

	}
	@Override
	public void afterTutorial(){
	}
	
	@Override
	public void removeNavigation() {
	}
	@Override
	public void setViewClickable(int id){ 
	};
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled){};
	@Override
	public void setCityClickable(boolean enable){};


	/*==========================================================================================*/
	/* インターフェース */
	/*==========================================================================================*/
	@Override
	public void onDialogClose(int tutorial_id) {
		switch(tutorial_id) {
		// Only tutorial id 20 is handled: it enables the controls, opens the notice dialog tagged
		// TAG_NOTICE and makes the select_root view visible. Every other id does nothing.
		case 20:
			//最初のtutoがクローズされたタイミングでNotice表示
			if(mButtons != null){
				mButtons.setEnabled(true);
			}
			if (mSelecter != null){
				mSelecter.setEnabled(true);
			}

			//Tutorial終了後にNoticeを表示
			MyDialogCreator.getInstance().createDecorationDialog(this, TAG_NOTICE,  0, R.string.influence_notice_message, false);
				
			//ViewがINVISIBLE状態の場合があるのでVISIBLEに変更
			View v = findViewById(R.id.select_root);
			if(v != null){
				v.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
		// The maintenance and new-data notice tags return to the title whatever button was
		// pressed. Otherwise, a positive click on any dialog except the notice starts clickYes;
		// this includes the "dialog_select_influence" confirmation.
		if(tag.equals("notice_maintenance_dialog")
		|| 	(tag.equals("notice_found_new_data_dialog")) ) {
			//メインメニューへ戻る
			moveToTitle();

		}else if(which == DialogInterface.BUTTON_POSITIVE && !tag.equals(TAG_NOTICE)) {
			// 実行
			clickYes();
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle params) {
	}

	/**
	 * はい 実行ボタン押下処理
	 */
	private void clickYes(){
		int inf_id = mInfluenceId;
		// With the values set in this class (10, 20 or 30) this test passes. A value of 0 or less
		// would skip the request entirely.
		if(inf_id > 0){
			Context context = getApplicationContext();
			UserManager userMan = UserManager.getInstance();
			RestManager restMan = RestManager.getInstance();

			// 最新のキャラ保存
			CharacterNewestManager  charMan = CharacterNewestManager.getInstance();
			charMan.saveLastestId(context, 1L);
			
			// 選択時
			// REST実行
			RestOperation op = new SetUserInfluenceOperation(context, null, inf_id);
			// Error dialogs are turned off for both queued operations, so that failures are
			// handled only in complete().
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
			userMan.setRestGetUserInfo(context, restMan).setIsShowErrorDialog(false);

			// Two operations are queued in order, the influence save and then the user-info fetch.
			// The manager is locked and started with this activity as the callback that receives
			// complete().
			restMan.setLock();
			restMan.start(this);
		}
	}
	@Override
	public void complete(int resultCode){
		MyLog.DebugLog(TAG, "resultCode:"+resultCode);
		// A resultCode of 0 means success; any other value takes the error path.
		if(resultCode == 0) {
			// 成功時処理
			moveToGame();
		} else {
			//エラー発生時の処理
			RestManager restMan = RestManager.getInstance();
			int code = restMan.getResultApiCode();
			// A positive API code shows the manager's error dialog. Otherwise a retry dialog is
			// shown, where any click reruns clickYes with the same mInfluenceId and cancelling
			// does nothing.
			if(code > 0){
				restMan.showErrorDialog(code);
			}else{
				RestManager.showRetryDialog(this, 
						new MyDialogCallbacks(){
					@Override
					public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
						clickYes();
					}
					@Override
					public void onDialogCancelled(String tag, Bundle params) {}
				});
			}
		}
	}
	private final void moveToGame(){
		TutorialManager tutoMan = TutorialManager.getInstance();
		if(tutoMan.getContext() == null){
			tutoMan.setContext(getApplicationContext());
		}
		// The introduction tutorial is marked done and the saved state is removed before
		// isTutorial() is read. That value then decides between the tutorial home scene and the
		// normal home scene.
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_02_INTRODUCTION);
		
		tutoMan.removeState();
		boolean isTutorial = tutoMan.isTutorial();
		if(isTutorial){
			this.setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_TUTO_HOME);
		} else {
			this.setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_HOME);
		}

		finish();//呼び出し元に戻す
	}

	/**
	 * 検索キー・戻るキーを無効化します。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int key_code = event.getKeyCode();

		// Both the down and up events of back and search are consumed, so neither key reaches the
		// base activity.
		switch(key_code) {
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_BACK:
			//ユーザメニューを開く等しないように。
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * メインメニューへ戻る
	 */
	@Override
	public void moveToTitle(){
		if(mSelecter != null){
			mSelecter.stop();
		}

		/*バックスタックを消す処理*/
		FragmentManager fm = getSupportFragmentManager();
		// Popping the first entry inclusively removes that entry and all later ones, which empties
		// the whole back stack before the scene changes.
		if(fm.getBackStackEntryCount()>0){
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
			fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		SoundManager sndMan = SoundManager.getInstance();
		// Sound is released before switching to the splash scene and finishing this activity.
		sndMan.release();
		// シーン遷移
		setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_SPLASH);
		finish();
	}
	
	void setShadeVisivility(int visibility){
		// Called from MyHandler only after the activity is checked to be alive; mShade is set in
		// onCreate and cleared in onDestroy.
		mShade.setVisibility(visibility);
	}
	
	/*==========================================================================================*/
	/* デバッグ用Dialog表示 */
	/*==========================================================================================*/
	private void dbgShowDialog(){
	}
	
	/*==========================================================================================*/
	/* デバッグ用Rest操作 */
	/*==========================================================================================*/
	private void dbgSetRest(){
	}

}

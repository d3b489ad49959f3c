/*
 * Drives the home screen while the tutorial is running, passing each overridden event straight to
 * the parent HomeActivity whenever the tutorial manager reports no tutorial in progress. Tutorial
 * steps request effects through showEffect, which turns the effect ID into a delayed message on
 * MyHandler. The handler then calls the matching step method, such as granting characters, running
 * the sortie countdown or showing the conquer and present dialogs. Character grants are shown one
 * at a time from mQueue, and each click or cancel on a "get_new_character" dialog pulls the next
 * one until the queue is empty and the step is marked complete. Back-stack changes decide whether
 * the map is paused, enabled and focusable, and on the bare home screen they advance the tutorial
 * state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.NewCharacterLoadableDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLEventHarvest;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLHarvestButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState08FirstSortieResultE;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState12AchievementB;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class TutoHomeActivity extends HomeActivity
implements TutorialManager.Callbacks, GLHarvestButton.TutoCallback, IRestManagerCallback{
	
	private	static final boolean IS_LOG = false;
	
	/**
	 * Shared singleton holding the tutorial flags, active step ID and current state; most branches
	 * below read it to choose between tutorial and normal behavior.
	 */
	private final TutorialManager mTutoMan = TutorialManager.getInstance();

	/**
	 * Ticks the sortie countdown. Its 50 ms interval matches the 50 subtracted per tick in
	 * startingSortieCountDown, so the 5000 ms countdown runs about 100 ticks.
	 */
	private final EffectTimerTask mFxTimer = new EffectTimerTask(TIMER_INTERVAL);
	/** タイマー間隔 */
	private static final int TIMER_INTERVAL = 50;
	
	/** エフェクトID */
	public static final int TUTO_EFFECT03_START_GAME_B = 0x0301;
	/** エフェクトID */
	public static final int TUTO_EFFECT04_REDE_ADMIN_A = 0x0401;
	/** エフェクトID */
	public static final int TUTO_EFFECT05_HOW_TO_HARVEST_B = 0x0501;
	/** エフェクトID */
	public static final int TUTO_EFFECT05_HOW_TO_HARVEST_C = 0x0502;
	/** エフェクトID */
	public static final int TUTO_EFFECT06_GET_SORTIE_COMMANDER_B = 0x0601;
	/** エフェクトID */
	public static final int TUTO_EFFECT08_FIRST_SORTIE_RESULT_A = 0x0801;
	/** エフェクトID */
	public static final int TUTO_EFFECT08_FIRST_SORTIE_RESULT_B = 0x0802;
	/** エフェクトID */
	public static final int TUTO_EFFECT08_FIRST_SORTIE_RESULT_C = 0x0803;
	/** エフェクトID */
	public static final int TUTO_EFFECT11_SECOND_SORTIE_RESULT_A = 0x1101;
	/** エフェクトID */
	public static final int TUTO_EFFECT12_ACHIEVEMENT_A = 0x1201;
	/** エフェクトID */
	public static final int TUTO_EFFECT12_ACHIEVEMENT_B = 0x1202;
	/** エフェクトID */
	public static final int TUTO_EFFECT14_PRESENT_CHARACTER_A = 0x1401;
	/** エフェクトID */
	public static final int TUTO_EFFECT_SHOW_NEXT_STATE = 0xFF01;
	/** エフェクトID */
	public static final int TUTO_EFFECT_SET_ENABLE_MAP_TRUE = 0xFF02;
	/** エフェクトID */
	public static final int TUTO_EFFECT_STARTUP = 0xFF03;
	
	/** ハンドラ */
	private MyHandler mMyHandler;
	
	
	private static final String TAG = TutoHomeActivity.class.getSimpleName();
	
	/**
	 * Back-stack depth seen on the previous onBackStackChanged call; starting at -1 makes the
	 * first call always count as a change, because a real depth is never negative.
	 */
	private int oldStackCnt = -1;
	
	/**
	 * Milliseconds left in the first-sortie countdown; while it is nonzero, city taps during step
	 * 80 are ignored in onCitySelect.
	 */
	private	int sortie_count_down = 0;
	
	/**
	 * Cleared in onCreate and at the end of every tutorial-mode onBackStackChanged.
	 */
	private boolean isRestart_onBackStackChanged = false;

	//=====================================================================
	/**
	 * 生成時.
	 * @param savedInstanceState 情報
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only if the parent's onCreate has not already started finishing the activity;
		// the tutorial manager gets this activity as context before it loads its flags.
		if(!isFinishing()){
			mTutoMan.setContext(this);
			mTutoMan.loadTutoFlags();
			isRestart_onBackStackChanged = false;
			mMyHandler = new MyHandler(this);
		}
	}

	/**
	 * 再始動時.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		final FragmentManager fm = getSupportFragmentManager();
		final int cnt = fm.getBackStackEntryCount();
		// Tutorial restart handling is forwarded only when no fragment sits on the back stack,
		// meaning the bare home map is showing.
		if (cnt == 0) {
			mTutoMan.onRestart();			
		}
	}

	/**
	 * 始動時.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 再開時
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// In tutorial mode the activity registers itself as the map manager's callback and hides
		// the map buttons; unpauseMap later re-shows only the button the current step needs.
		if(mTutoMan.isTutorial()){
			mMapMan.setCallback(this);
			mMapMan.setButtons(false);
		}
	}
	
	@Override
	public void onPostResume() {
		super.onPostResume();
		
		if(mTutoMan.isTutorial()){
			final FragmentManager fm = getSupportFragmentManager();
			final int cnt = fm.getBackStackEntryCount();
			// Re-applied after resume so the bare home screen starts with buttons hidden and the
			// parent's visibility turned off.
			if(cnt == 0){
				mMapMan.setButtons(false);
				setVisibility(false, false);
			}
		}	
	}

	/**
	 * 休止時.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 停止時.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMyHandler != null) {
			// Passing null removes every pending message and callback, so queued tutorial effects
			// cannot fire on a destroyed activity.
			mMyHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		final FragmentManager fm = getSupportFragmentManager();
		final int cnt = fm.getBackStackEntryCount();
		// Same back-stack guard as in onRestart.
		if (cnt == 0) {
			mTutoMan.onUserLeaveHint();			
		}
	}
	
	/**
	 * スタックの変化時
	 */
	@Override
	public void onBackStackChanged() {
		// The tutorial status display stays on until tutorial flag 140 is set.
		final boolean is_tuto_status = (TutorialManager.getFlag(140)?false:true);
		views.setIsTutoStatus(is_tuto_status);
		
		if(!mTutoMan.isTutorial()){
			super.onBackStackChanged();
		}else{
			// 前の状態を保存
			int stackCnt = getSupportFragmentManager().getBackStackEntryCount();
			
			// Pause, enable, button and focus changes run only when the depth actually changed, so
			// repeated notifications at the same depth do not re-pause or re-resume the map.
			if(oldStackCnt != stackCnt){
				oldStackCnt = stackCnt;
				
				Context context = getApplicationContext();
				// Any fragment on the stack pauses the map; returning to depth 0 resumes it, which
				// also refreshes territory through the resumeMap override below.
				if(stackCnt > 0){
					// 地図停止
					pauseMap();
				} else {
					// 地図再開
					resumeMap(context);
					setVisibility(false, false);
				}
				
				boolean enabled = (stackCnt > 0) ? false : true;
				setEnableMap(enabled, "TutoHomeActivity.onBackStackChanged");
				
				if(stackCnt == 0){
					mMapMan.setButtons(false);
				}
				// City focus is allowed with up to two fragments stacked; for example, depth 2
				// allows it and depth 3 blocks it.
				boolean canFocusCity = (2 >= stackCnt);
				if(mMapMan != null){
					mMapMan.setEnableFocusCity(canFocusCity);
				}
				
			}
			
			// Unpausing runs on every call at depth 0, even without a depth change, which also
			// re-applies the step's single visible button through unpauseMap.
			if (stackCnt == 0) {
				unpauseMap();
			}
			// Arrow mode is cleared first and restored below only for steps 70 and 100, and for
			// step 80 in its final first-sortie state.
			mMapMan.setTutoArrowMode(0);
				
			// On the home screen the status background is cleared and the tutorial continues: an
			// existing state advances, otherwise the tutorial for the home scene is shown.
			if(isHomeScreen()){
				LayoutUtil.setLayoutBg(findViewById(R.id.container_layer_under_status), null);
				if(mTutoMan.isStateSet()){
					mTutoMan.showNextState(this);
				}else{
					mTutoMan.showTutorial(this, GAME_SCENE_ID_TUTO_HOME);
				}
			}
			int tuto_id = mTutoMan.getActiveId();
			switch(tuto_id){
			case 70:
			case 100:
				mMapMan.setTutoArrowMode(1);
				break;
			case 80:
				if(mTutoMan.isStateOf(TutoState08FirstSortieResultE.getInstance())){
					mMapMan.setTutoArrowMode(1);
				}
				break;
			}
			
			isRestart_onBackStackChanged = false;
			
			views.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void resumeMap(Context context) {
		super.resumeMap(context);
		
		UserManager um = UserManager.getInstance();
		// Territory data is refreshed each time the map resumes; until flag 50 is set, the second
		// city stays hidden.
		um.updateTerritory();
		
		if(!TutorialManager.getFlag(50)){
			TutorialManager.getInstance().hideSecondCity();
		}
	}
	
	/**
	 * 始動時処理
	 * 指定されたメッセージを遅延させて送る
	 */
	@Override
	public void onMapStart() {
		if(!mTutoMan.isTutorial()){
			super.onMapStart();
		}else{
			try{
				// A zero-delay message makes setStartUp run on a later pass of the main looper
				// instead of inside onMapStart.
				mMyHandler.sendEmptyMessageDelayed(TUTO_EFFECT_STARTUP, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/////////////////////////////////////////////////////////////
	// HOMEボタン　
	
	/**
	 * クリック処理
	 */
	@Override
	public void onHomeButtonClick() {
		// Outside the tutorial, buttons are re-enabled and the active step and arrow are reset to
		// 0 before the normal home handling runs.
		if(!mTutoMan.isTutorial()){
			setEnabled(true, true);
			mTutoMan.setActivelId(0);
			mMapMan.setTutoArrowMode(0);
			super.onHomeButtonClick();
		}else{
			// In tutorial mode the current state and navigation are dropped and the fragment
			// manager returns home, recording the tutorial home scene as the last scene.
			mTutoMan.removeState();
			removeNavigation();
			MyFragmentManager mfm = getMyFragmentManager();
			mfm.setLastSceneId(GAME_SCENE_ID_TUTO_HOME);
			mfm.backHome();
		}
	}
	
	/**
	 * クリック時処理
	 * @param v リソース
	 * @param resource_id リソースＩＤ
	 */
	@Override
	public boolean onClick(final Object v, final int resource_id) {
		if(!mTutoMan.isTutorial()){
			return super.onClick(v, resource_id);
		}else{
			// The click sound plays for every tutorial click, even when the harvest click is then
			// refused.
			playSe(SoundManager.Se.CLICK_BUTTON);
			boolean btn_inside = false;
			switch (resource_id) {
			case MapManager.BUTTON_HARVEST:
				// Returning false here skips setButtonInSide, leaving the button state unchanged
				// while tutorial harvesting is not allowed.
				if(!mMapMan.canTutoHarvest()){
					return false;
				}
				onHarvestButtonClick();
				break;
			case MapManager.BUTTON_ACHIEVE: // 実績
				onAchieveButtonClick();
				break;
			case MapManager.BUTTON_LOT: 
				onLotButtonClick();
				break;
			case MapManager.BUTTON_ETC:// その他ボタン
				onEtcButtonClick();
				break;
			default:
				// Only unrecognized IDs pass true to setButtonInSide; the four map buttons pass
				// false.
				btn_inside = true;
				break;
			}
			setButtonInSide(btn_inside);
			return true;
		}
	}
	
	/**
	 * In tutorial mode, clears the user's tutorial-harvest flag, disables map input and starts the
	 * harvest event with mHarvestCallback, whose eventEnd later opens the admin harvest scene; the
	 * tutorial state then advances.
	 */
	private void onHarvestButtonClick(){
		if(!mTutoMan.isTutorial()){
			super.onHarvestButtonClick(0);
		} else {
			removeNavigation();
			UserManager um = UserManager.getInstance();
			UserProperty up = um.getUserProperty();
			up.setTutorialHarvest(false);
			setEnableMap(false, "onHarvestButtonClick");
			mMapMan.onEventHarvest(mHarvestCallback, -1);
			mTutoMan.showNextState(this);
		}
	}
	
	/**
	 * アンポーズ処理
	 */
	@Override
	protected void unpauseMap() {
		super.unpauseMap();
		if(mTutoMan.isTutorial()){
			final int tutorial_id = mTutoMan.getActiveId();
			// Each listed step shows only its own button (50 harvest, 90 lot, 120 achievement);
			// every other step hides all map buttons.
			switch (tutorial_id) {
			case 50:
				mMapMan.setButton(MapManager.BUTTON_HARVEST);
				break;
			case 90:
				mMapMan.setButton(MapManager.BUTTON_LOT);
				break;
			case 120:
				mMapMan.setButton(MapManager.BUTTON_ACHIEVE);
				break;
			default:
				mMapMan.setButtons(false);
				break;
			}
		}
	}
	
	/**
	 * 都市クリック時
	 * @param cityGroupId  都市ＩＤ
	 * @param isPinSide  SideがPin
	 * @return クリックした
	 */
	@Override
	public boolean onCitySelect(int cityGroupId, boolean isPinSide) {
		boolean success = false;
		if(!mTutoMan.isTutorial()){
			success = super.onCitySelect(cityGroupId, isPinSide);
		}else{
			// Non-positive city group IDs are ignored and return false.
			if(cityGroupId > 0){
				
				int arrow_mode = mMapMan.getTutoArraowMode();
				// Taps count only while a tutorial arrow is showing (mode 1 or 2) and only on a
				// city the tutorial marks active.
				if((1 != arrow_mode) && (2 != arrow_mode)){
					return success;
				}
				if(!mTutoMan.isCityActive(cityGroupId)){
					return success;
				}
				
				UserManager userMan = UserManager.getInstance();
				
				// Step 80 waits until the countdown is 0 and the tutorial allows clicks, then
				// requests the first sortie reward for the tutorial battlefield picked by the
				// user's influence; success stays false even when that request starts.
				if(80 == mTutoMan.getActiveId()){
					if((0 != sortie_count_down) || !mTutoMan.canClick()){
						return success;
					}
					int	infl_id = userMan.getUserInformation().getInfluence();
					int	field_id = TutorialManager.TutoField.getTutoFieldId(80, infl_id);
					EventLog0 log = userMan.getEventLog0OfFieldId(field_id);
					if(null != log){
						restFirstSortieResult(log.getId(), field_id);
					}
				} else if(110 == mTutoMan.getActiveId()){
					// Step 110 opens the live view for the second sortie's event log and reports
					// success only when that log exists.
					int	infl_id = userMan.getUserInformation().getInfluence();
					int	field_id = TutorialManager.TutoField.getTutoFieldId(110, infl_id);
					EventLog0 log = userMan.getEventLog0OfFieldId(field_id);
					if(null != log){
						moveToLive(log, null);
						success = true;
					}
					
				} else {
					// Any other step opens episode select for the tapped territory, with callbacks
					// that do nothing.
					UserTerritory ut = userMan.getTerritory(cityGroupId);
					success = moveToEpisodeSelect(ut, new IMoveToCallback() {

						@Override
						public void success() {
						}

						@Override
						public void cancel() {
						}
					}, cityGroupId);
				}

			}
		}
		return success;
	}
	
	/**
	 * Sends the tutorial battle-reward request for the first sortie: the RestManager is locked,
	 * the log ID is stored in the tutorial manager, and the operation is registered through
	 * UserManager and then started. On success, step 80 is marked done, the result is applied to
	 * the user data, and the report-result scene opens with the log ID and field ID. Any nonzero
	 * completion code shows a retry dialog whose click and cancel both call this method again with
	 * the same arguments, so every failed attempt leads to a new request.
	 */
	public void restFirstSortieResult(final long log_id, final int field_id){
		final RestManager restMan = RestManager.getInstance();
		restMan.setLock();
		final UserManager userman = UserManager.getInstance();
		Context context = getApplicationContext();
		mTutoMan.setFirstLog0Id(log_id);
		IRestOperationCallback callback = new IRestOperationCallback(){
			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult result) {
				mTutoMan.setSuccessTutorial(80);
				int code = result.code;
				userman.restSuccessTutoTakeBattleReward(result);
				Bundle args = new Bundle();
				// Reads back the ID that the tutorial manager stored at the start of the request.
				long log_id = mTutoMan.getFirstLog0Id();
				args.putLong("event_log_0", log_id);
				args.putInt("battlefield_id", field_id);
				setScene(GAME_SCENE_ID_REPORT_RESULT, args);
			}

			@Override
			public void restFailed() {
				// 何もしない
			}
			
			@Override
			public void restCancel() {
			}
		};
		userman.setRestTutoTakeBattleReward(context, restMan, callback, 1, log_id);
		restMan.start(new IRestManagerCallback(){
			@Override
			public void complete(int resultCode) {
				if(resultCode != 0){
					RestManager.showRetryDialog(TutoHomeActivity.this, new MyDialogCallbacks(){
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							restFirstSortieResult(log_id, field_id);
						}

						@Override
						public void onDialogCancelled(String tag, Bundle args) {
							restFirstSortieResult(log_id, field_id);
						}
					});
				}
			}
		});
	}
	
	/**
	 * ダイアログ閉じる時
	 * @param tutorial_id チュートリアルID
	 */
	@Override
	public void onDialogClose(final int tutorial_id){
		// Ignored once the activity is finishing or destroyed, because the handlers below touch
		// the map and scenes.
		if((!isFinishing()) && (!isDestroy())){
			if(!mTutoMan.isTutorial()){
				mMapMan.setButtonInSide(true);
				super.onDialogClose(tutorial_id);
			}else{
				setButtonInSide(true);
				// The closed dialog's step ID picks the follow-up. 70 and 110 show arrow mode 1,
				// 90 shows the lot button and enables the map, 120 enables the achievement button,
				// 130 opens the change-name scene, and 131 clears buttons and advances the state.
				switch (tutorial_id) {
				case 70:
					mTutoMan.setActivelId(70);
					mMapMan.setTutoArrowMode(1);
					break;
				case 90:
					mMapMan.setButton(MapManager.BUTTON_LOT);
					setEnableMap(true, "DIALOG09_LOT_A");
					break;
				case 110:
					mMapMan.setTutoArrowMode(1);
					break;
				case 120:
					mMapMan.setTutoAchieveEnabled(true);
					mTutoMan.setActivelId(120);
					mMapMan.setTutoArrowMode(0);
					mMapMan.setButton(MapManager.BUTTON_ACHIEVE);
					break;
				case 130:
					mMapMan.setTutoArrowMode(0);
					mMapMan.setButton(0);
					setScene(GAME_SCENE_ID_ETC_CHANGENAME);
					break;
				case 131:
					mMapMan.setTutoArrowMode(0);
					mMapMan.setButton(0);
					mTutoMan.showNextState(this);
					break;
				}     
			}
		}
	}

	
	/**
	 * ダイアログクリック時処理
	 * @param tag...ダイアログのTAG
	 * @param args...引数
	 * @param which...マイナスボタンか、ポジティブボタンか、等のダイアログの種類
	 * @param isChecked...ダイヤログのチェックボックスがチェックされているか
	 */
	@Override
	public void onDialogClicked(final String tag, final Bundle args, final int which, final boolean isChecked){
		if(!mTutoMan.isTutorial()){
			super.onDialogClicked(tag, args, which, isChecked);
		}else{
			final MyDialogCreator mdc= MyDialogCreator.getInstance();
			// The shared dialog creator gets the first chance; only when it returns false are the
			// tags handled here.
			if(!mdc.onDialogClicked(this, tag, args, which, isChecked)){
				if(tag != null){
					// Shows the next queued grant dialog under the same tag. When none is left,
					// the active step is marked complete, its state is removed and the home
					// tutorial is shown again.
					if(tag.equals("get_new_character")){
						// 次のダイアログ
						if(mQueue.peek() != null){
							final DialogFragment df = mQueue.poll();
							df.show(getSupportFragmentManager(), "get_new_character");
						}else{
							int tutorial_id = mTutoMan.getActiveId();
							mTutoMan.setSuccessTutorial(tutorial_id);
							mTutoMan.removeState();
							mTutoMan.showTutorial(this, GAME_SCENE_ID_TUTO_HOME);
						}
					} else if(tag.equals("dialog_reward")) {
						if(which == DialogInterface.BUTTON_POSITIVE){
							// The positive reward button opens the present-character scene only
							// once flag 130 is set.
							if(TutorialManager.getFlag(130)){
								setButtonInSide(false);
								setScene(GAME_SCENE_ID_PRESENT_CHARACTER, MyFragmentManager.AnimationType.SLOW_ALPHA);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * ダイアログキャンセル時
	 * @param タグ
	 * @param 引数
	 */
	@Override
	public void onDialogCancelled(final String tag, final Bundle args){
		// Unlike onDialogClicked, this runs without a tutorial check, so cancelling a grant dialog
		// advances the queue just as clicking does; other tags go to the parent, and a null tag is
		// ignored.
		if(tag != null){
			if(tag.equals("get_new_character")){
				// 次のダイアログ
				if(mQueue.peek() != null){
					final DialogFragment df = mQueue.poll();
					df.show(getSupportFragmentManager(), "get_new_character");
				}else{
					int tutorial_id = mTutoMan.getActiveId();
					mTutoMan.setSuccessTutorial(tutorial_id);
					mTutoMan.removeState();
					mTutoMan.showTutorial(this, GAME_SCENE_ID_TUTO_HOME);
				}
			}else{
				super.onDialogCancelled(tag, args);
			}
		}
	}
	
	/**
	 * イフェクト表示
	 * @param effect_id イフェクトＩＤ
	 * @param delay_time 遅れ時間
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		if(!mTutoMan.isTutorial()){
			super.showEffect(effect_id, delay_time);
		}else{
			// In tutorial mode the effect ID is sent as the message code, so it must match a case
			// in MyHandler; an unmatched ID is dropped there.
			mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
		}
	}
	
	/**
	 * イベント処理
	 * @param event...イベント情報
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!mTutoMan.isTutorial()){
			return super.dispatchKeyEvent(event);
		}else{
			// During the tutorial the back key is consumed and never reaches the parent; every
			// other key falls through to the parent.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Callback for the tutorial harvest countdown registered in startingHarvestTimer; it
	 * unregisters itself and shows the harvest button.
	 */
	@Override
	public void endCount() {
		mMapMan.setTutoHarvestCallback(null);
		mMapMan.setButton(MapManager.BUTTON_HARVEST);
	}

	/** 出陣タイマーが終了していれば都市をクリックできる */
	boolean isCityClickable(){
		// True once the stored tutorial sortie timer is 0 or below.
		int time = mTutoMan.getTutoSortieTimer();
		return time <= 0;
	}

	/** ハンドラ */
	static class MyHandler extends Handler{
		WeakReference<MyActivity> mActivity;
		MyHandler(final MyActivity act) {
			mActivity = new WeakReference<MyActivity>(act);
		}
	    @Override 
	    public void handleMessage(final Message msg) {
	        final TutoHomeActivity act = (TutoHomeActivity) mActivity.get();
	        if( act != null && act.isAliveMyHandler()){
				switch(msg.what){
				
				case TUTO_EFFECT_SHOW_NEXT_STATE:
					act.showNextState();
					break;
				case TUTO_EFFECT_SET_ENABLE_MAP_TRUE:
					act.setEnableMap(true, "TUTO_EFFECT_SET_ENABLE_MAP_TRUE");
					break;
				case TUTO_EFFECT_STARTUP: // 始動
					act.setStartUp(); 
					break;
				case TUTO_EFFECT03_START_GAME_B: // キャラ獲得
					act.getAdminCharacter();
					break;
				case TUTO_EFFECT04_REDE_ADMIN_A:
					act.showAdminArrow();
					break;
				case TUTO_EFFECT05_HOW_TO_HARVEST_B: // 管理○表示
					act.showAdminCircle();
					break;
				case TUTO_EFFECT05_HOW_TO_HARVEST_C: //  開始　タイマー
					act.startingHarvestTimer();
					break;
				case TUTO_EFFECT06_GET_SORTIE_COMMANDER_B: // キャラ獲得
					act.getSortieCommander();
					break;
				// The first and second sortie result A effects simply advance the tutorial state,
				// the same as TUTO_EFFECT_SHOW_NEXT_STATE.
				case TUTO_EFFECT08_FIRST_SORTIE_RESULT_A: // 次へ
				case TUTO_EFFECT11_SECOND_SORTIE_RESULT_A: 
					act.showNextState();
					break;
				case TUTO_EFFECT08_FIRST_SORTIE_RESULT_B: // タイマー　開始
					act.startingSortieCountDown();	
					break;
				case TUTO_EFFECT08_FIRST_SORTIE_RESULT_C://タイマー終了
					act.finishingSortieCountDown();
					break;
				case TUTO_EFFECT12_ACHIEVEMENT_A: // 征服ダイアログ
					act.showConquerDialog();
					break;
				case TUTO_EFFECT12_ACHIEVEMENT_B: // 実績ボタン
					act.setAchievementEnabled();
					break;
				case TUTO_EFFECT14_PRESENT_CHARACTER_A:
					act.showPresentDialog();
					break;
				}
	        }
	    }
	}

	/** ダイアログ */
	private final Queue<DialogFragment> mQueue = new LinkedList<DialogFragment>();
	
	/**
	 * キャラクター獲得ダイアログ生成
	 * @param chara_id キャラクターId
	 * @return ダイアログ
	 */
	private DialogFragment getGetCharacterDialog(int chara_id){
		// Builds the grant message from the master character's name.
		final MasterManager mastMan = MasterManager.getInstance();
		final MasterCharacter mchr = mastMan.getCharacter(chara_id);
		final String msg = "武将 " + mchr.getName() + " が馳せ参じた！";
		final Bundle params = new Bundle();
		params.putInt("character", chara_id);
		try {
			// If the user owns a character with this ID, its level, skill level and luck are added
			// to the params; otherwise those keys are left out, and any exception during the
			// lookup is printed while the dialog is still built.
			UserManager um = UserManager.getInstance();
			UserProperty up = um.getUserProperty();
			SparseArray<UserCharacter> uc_array  = up.getCharacters();
			int size = uc_array.size();
			for (int i = 0; i < size; i++) {
				UserCharacter uc = uc_array.valueAt(i);
				if(uc.getChara_id() == chara_id){
					int pet_lv = uc.getLevel();
					params.putInt("character_level", pet_lv);
					final int skill_level = uc.getSkill_level();
					params.putInt("character_skill_level", skill_level);
					final int luck = uc.getLuckBase();
					params.putInt("character_luck", luck);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
		b.setMessage(msg);
		b.setParams(params);
		b.setRewardType(RewardDialogFragment.RewardType.GET_CHARACTER);
		DialogFragment df = b.create();
		return df;
	}
	
	/**
	 * ハンドラは有効か
	 */
	boolean isAliveMyHandler(){
		// True only after a non-finishing onCreate has created the handler.
		return (mMyHandler != null) ? true : false;
	}
	
	/**
	 * 次の状態へ
	 */
	void showNextState(){
		mTutoMan.showNextState(this);
	}

	/**
	 * 始動時処理
	 * 再始動の時も起動する
	 */
	private void setStartUp(){
		// Re-applies the step's arrow when the map starts, including after a restart; step 115
		// instead enables the map and jumps straight to tutorial 120.
		final int tuto_id = mTutoMan.getActiveId();
		switch(tuto_id){
		case 70:
		case 100:
			mMapMan.setTutoArrowMode(1);
			break;
		case 80:
			if(mTutoMan.isStateOf(TutoState08FirstSortieResultE.getInstance())){
				mMapMan.setTutoArrowMode(1);
			}
			break;
		case 115:
			setEnableMap(true, "TUTO_115_CONQUER");
			mTutoMan.removeState();
			mTutoMan.showTutorial(this, GAME_SCENE_ID_TUTO_HOME, 120);
			break;
		}
	}

	/**
	 * 管理キャラクター獲得
	 */
	void getAdminCharacter(){
		// Queues two dialogs for the admin character chosen by the user's influence, a loadable
		// grant dialog and a reward dialog, and shows the first; the rest are shown one by one
		// from onDialogClicked and onDialogCancelled.
		final UserManager userMan =  UserManager.getInstance();
		final int	infl_id = userMan.getUserInformation().getInfluence();
		final TutorialManager.TutoGetCharacter get_chara = TutorialManager.TutoGetCharacter.getEnum(infl_id);
		final int	chara_id = get_chara.chr_admin;
		mQueue.offer(NewCharacterLoadableDialog.newInstance(this, new NewCharacterLoadableDialog.NewCharacter(chara_id, UserCharacter.isRebirthCharacter(chara_id))));
		mQueue.offer(getGetCharacterDialog(chara_id));
		
		mTutoMan.setDialogShown(true);
		
		if(mQueue.peek() != null){
			final DialogFragment df = mQueue.poll();
			df.show(getSupportFragmentManager(), "get_new_character");
		}
	}
	
	/**
	 * 出陣武将獲得
	 */
	void getSortieCommander(){
		final UserManager userMan =  UserManager.getInstance();
		final int	infl_id = userMan.getUserInformation().getInfluence();
		final TutorialManager.TutoGetCharacter get_chara = TutorialManager.TutoGetCharacter.getEnum(infl_id);
		// Three sortie commanders give six queued dialogs, each loadable dialog followed by its
		// reward dialog, in the order sortie 1, 2, 3.
		mQueue.offer(NewCharacterLoadableDialog.newInstance(this, new NewCharacterLoadableDialog.NewCharacter(get_chara.chr_sortie_1, false)));
		mQueue.offer(getGetCharacterDialog(get_chara.chr_sortie_1));
		mQueue.offer(NewCharacterLoadableDialog.newInstance(this, new NewCharacterLoadableDialog.NewCharacter(get_chara.chr_sortie_2, false)));
		mQueue.offer(getGetCharacterDialog(get_chara.chr_sortie_2));
		mQueue.offer(NewCharacterLoadableDialog.newInstance(this, new NewCharacterLoadableDialog.NewCharacter(get_chara.chr_sortie_3, false)));
		mQueue.offer(getGetCharacterDialog(get_chara.chr_sortie_3));
		
		mTutoMan.setDialogShown(true);
		
		if(mQueue.peek() != null){
			final DialogFragment df = mQueue.poll();
			df.show(getSupportFragmentManager(), "get_new_character");
		}
	} 
	
	/**
	 * 最初の出陣開始
	 */
	void startingSortieCountDown(){
		// Counting down 5000 ms at 50 ms per tick takes about 100 ticks; each tick publishes the
		// remaining time to the tutorial manager.
		sortie_count_down = 5000;
		mFxTimer.setTask(new Runnable(){
			@Override
			public void run() {
				sortie_count_down -= 50;
				// Clamping holds the value at 0, so the completion check below matches exactly.
				if(sortie_count_down < 0){
					sortie_count_down = 0;
				}
				final int time = sortie_count_down;
				mTutoMan.setTutoSortieTimer(time);
				// At 0, the tutorial time is set to 1000, the city arrow is shown, the state
				// advances and the timer stops.
				if(time == 0){
					mTutoMan.setTime(1000);
					mMapMan.setTutoArrowMode(1);
					mTutoMan.showNextState(TutoHomeActivity.this);
					mFxTimer.stop();
				}
			}});
		mFxTimer.start();
	}
	
	/**
	 * 出陣タイム終了
	 */
	void finishingSortieCountDown(){
		// Ends the countdown at once with the same arrow and state advance as the timer's own
		// finish, and also calls Buttons.setTime.
		sortie_count_down = 0;
		mTutoMan.setTutoSortieTimer(0);
		mFxTimer.stop();
		mMapMan.setTutoArrowMode(1);
		Buttons.setTime();
		mTutoMan.showNextState(this);
	}
	
	/**
	 * 指示矢印表示
	 */
	void showAdminArrow(){
		// Marks step 40 active and shows arrow mode 2, which onCitySelect also accepts for city
		// taps.
		mTutoMan.setActivelId(40);
		mMapMan.setTutoArrowMode(2);
	}
	
	/**
	 * 管理○表示
	 */
	void showAdminCircle(){
		mMapMan.setCircleMark(MapManager.BUTTON_HARVEST, 9);
		// The next state is shown 1800 ms after the circle appears.
		mMyHandler.sendEmptyMessageDelayed(TUTO_EFFECT_SHOW_NEXT_STATE, 1800);
		
		try {
			UserManager um = UserManager.getInstance();
			UserProperty up = um.getUserProperty();
			// Records the current time as the admin harvest timestamp; a NullPointerException here
			// is printed and ignored.
			up.updateAdminHarvestTimeStampCurTime();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 徴税開始
	 */
	void startingHarvestTimer(){
		// 終了時のコールバックのセット
		mMapMan.setTutoHarvestCallback(this);
		// After the harvest button is shown, the tutorial harvest parameters are reset and the
		// tutorial manager's FF harvest timer flag is set.
		mMapMan.setButton(MapManager.BUTTON_HARVEST);
		mMapMan.initTutoHarvestParams();
		mTutoMan.setIsFFHarvestTimer(true);
	}
	
	void setAchievementEnabled(){
		mMapMan.setButton(MapManager.BUTTON_ACHIEVE);
	}
	
	void showConquerDialog(){
		// 最終ダイアログ
		final UserManager userman = UserManager.getInstance();
		
		// When the event task ends, item 12 is added once, the state is replaced by tutorial 120,
		// the achievement button is shown and the map is enabled.
		final IEventTaskCallback cb = new IEventTaskCallback(){
			@Override
			public void taskEnd() {
				userman.addUserItem(12, 1);
				mTutoMan.removeState();
				mTutoMan.showTutorial(TutoHomeActivity.this, GAME_SCENE_ID_TUTO_HOME, 120);
				mMapMan.setButton(MapManager.BUTTON_ACHIEVE); // 実績ボタン追加
				setEnableMap(true, "showConquerDialog");
			}
		};
		// Scenario level 3 is set on the user before the event dialog runs and before the stored
		// clear count is updated, so updateUserScenarioLevel reads 3.
		setScenarioClearDialog(3);
		userman.getUserInformation().setScenario_lv(3);
		
		execEventTaskGetDialog(this, cb);
		updateUserScenarioLevel();
	}
	
	void showPresentDialog(){
		FragmentManager fm = getSupportFragmentManager();
		String message = getString(R.string.dialog_character_present_message);
		
		RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
		b.setTitle("チュートリアル完了報酬");
		b.setMessage(message);
		b.setCancelable(false);
		b.setRewardType(RewardDialogFragment.RewardType.GET_SELECTABLE_CHARACTER);
		DialogFragment df = b.create();
		// Shown under the "dialog_reward" tag, which onDialogClicked checks for the positive
		// button.
		df.show(fm, "dialog_reward");
	}
	
	/**
	 * SharedPreferencesのクリアしたシナリオ数の更新
	 */
	void updateUserScenarioLevel(){
		SharedPreferences sp = Utility.getSharedPreferences(getApplicationContext());
		int prev_cnt = sp.getInt("clear_scenario_count", 0);
		int now_cnt = UserManager.getInstance().getUserInformation().getScenario_lv();
		// The stored count only increases: stored 2 with current 3 writes 3, while stored 3 with
		// current 3 writes nothing; commit writes synchronously.
		if(prev_cnt < now_cnt){
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("clear_scenario_count", now_cnt);
			editor.commit();
		}
	}

	@Override
	protected void endEventInformation() {
		if(!mTutoMan.isTutorial()){
			super.endEventInformation();
		}else{
			// With no tutorial state set, the parent handles the end; in the achievement B state
			// the screen is re-enabled and the state advances; any other state does nothing here.
			if(!mTutoMan.isStateSet()){
				super.endEventInformation();
			}else if(mTutoMan.isStateOf(TutoState12AchievementB.getInstance())){
				setEnabled(true, true);
				setEnableMap(true, "endEventInformation");
				setButtonInSide(true);

				mTutoMan.showNextState(this);
			}
		}
	}
	
	/**
	 * When the tutorial harvest event ends, the harvest for that city group is recorded and the
	 * admin harvest scene opens.
	 */
	GLEventHarvest.Callback mHarvestCallback = new GLEventHarvest.Callback(){
		@Override
		public void eventEnd(int city_group_id) {
			UserManager um = UserManager.getInstance();
			um.successHarvestEnd(city_group_id);
			setScene(GAME_SCENE_ID_ADMIN_HARVEST);
		}
	};
	
	boolean success = false;
	
	@Override
	public void moveToTitle() {
		super.moveToTitle();
	}

	@Override
	public void complete(int resultCode) {
		// Completion callback for the rest manager: shows all map buttons whatever the result
		// code.
		mMapMan.setButtons(true);
	}
	
}

/*
 * Runs the title screen. On creation it lays out a start button, a takeover button and a version
 * and ID panel, then asks the user to agree to the user policy and the privacy policy until both
 * are accepted. Tapping start plays a blink animation; when it ends, three RestManager requests
 * run in order: master data, then changed resources, then login with user info and any pending
 * crash report. Each step starts only from the previous step's success callback. On success it
 * saves the friend code, sets up sound and notifications, opens influence selection, the tutorial
 * home or the normal home, and finishes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jp.zalvilio.aaid.AAIDManager;
import jp.zalvilio.sangoku.tenkatrigger.CustomUrlSchemeManager;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.login.view.LoginInformation;
import jp.zalvilio.sangoku.tenkatrigger.game.login.view.UserPolicyWebDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.ResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;

/**
 * タイトル（ログイン）画面
 * 規約への同意、マスタ・リソースの取得、ログインを行い、勢力選択・チュートリアル・ホームへ進む。
 * RestManagerはこの画面ではタイトルに戻らないダイアログを出すので、その後もこの画面に留まる。
 */
public class LoginActivity extends MyActivity implements
	View.OnClickListener,
	Animation.AnimationListener,
	FragmentManager.OnBackStackChangedListener,
	MyFragment.Callback,
	MyDialogCallbacks {

	static final int LAYOUT_ID = R.layout.activity_login;

	/**
	 * These tags identify the dialogs. onDialogClicked routes on them, and showUserPolicyDialog
	 * uses them to avoid showing a second copy of a dialog that is already up.
	 */
	static final String TAG_POLICY = "login_user_policy_dialog";
	static final String TAG_PRIVACY_POLICY = "dialog_privacy_policy";
	static final String TAG_POLICY_DISAGREE = "login_user_policy_disagree";

	private Buttons mButtons;
	private View mStartButton;
	private LoginInformation mInformation;

	/**
	 * ゲーム開始処理中
	 */
	private boolean isStarting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is already finishing, all view setup is skipped and mButtons stays
		// null, which onDestroy checks for.
		if(!isFinishing()) {
			setContentView(LAYOUT_ID);
			Context context = getApplicationContext();

			// 広告IDの取得開始（ログイン時に送信する）
			AAIDManager.CreateAAID(context);
			// 未処理のカスタムURLスキームを読み込む
			CustomUrlSchemeManager.getInstance().loadSavedScheme(context);

			ImageView bg = (ImageView)findViewById(R.id.bg);
			bg.setImageBitmap(ImageCache.getInstance().getBitmap(R.drawable.bg_title01));

			// Both buttons go into mButtons, so a single call sets their click and touch listeners
			// and onBackStackChanged can enable or disable them together.
			mButtons = new Buttons();
			mStartButton = findViewById(R.id.startButton);
			setLayoutParams(mStartButton, 372, 98, 0, 0, 0, 40, null);
			mButtons.add(mStartButton);
			View takeover = findViewById(R.id.takeoverButton);
			setLayoutParams(takeover, 240, 80, 0, 20, 20, 0, null);
			mButtons.add(takeover);
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);

			mInformation = (LoginInformation)findViewById(R.id.login_info);
			setLayoutParams(mInformation, 640, 128);
			updateInformation();

			// 初回は規約への同意を求める
			showUserPolicyDialog();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and removing the listener in onStop means back-stack changes are
		// observed only between onStart and onStop.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mButtons is null when onCreate skipped setup, hence the check before releasing.
		if(mButtons != null) {
			mButtons.release();
			mButtons.clear();
			mButtons = null;
		}
		mStartButton = null;
		mInformation = null;
	}

	/**
	 * バージョンと君主IDを表示します。
	 */
	private void updateInformation() {
		Context context = getApplicationContext();
		// The stored friend code defaults to 0, so until startGame saves one after a successful
		// login, the panel shows only the version.
		long friend_code = Utility.getPreferences(context, "pref_friendcode", 0L);
		String user_id = "";
		if(friend_code > 0) {
			user_id = "ID:" + TextConverter.formatFriendCodeString(String.valueOf(friend_code));
		}
		mInformation.setInformation(user_id, "Ver." + GameUtility.getVersionName(context));
		mInformation.drawContent();
	}

	/**
	 * 利用規約・個人情報保護方針に未同意なら同意ダイアログを表示します。
	 * @return 表示した場合true
	 */
	private boolean showUserPolicyDialog() {
		// The user policy is checked before the privacy policy. With neither accepted, only
		// TAG_POLICY is shown; the privacy dialog follows once onDialogClicked stores the first
		// agreement and calls this method again. The method returns true whenever an agreement is
		// still missing, even if the dialog is already showing, and that result is what stops
		// onStartClick.
		Context context = getApplicationContext();
		String tag = null;
		if(!Utility.getPreferences(context, "pref_user_policy_accepted", false)) {
			tag = TAG_POLICY;
		} else if(!Utility.getPreferences(context, "pref_agree_privacy_policy", false)) {
			tag = TAG_PRIVACY_POLICY;
		}
		if(tag != null) {
			FragmentManager manager = getSupportFragmentManager();
			// Looking up the tag prevents a duplicate dialog when this runs again while the dialog
			// is up, for example from a second start tap.
			if(manager.findFragmentByTag(tag) == null) {
				MyDialogCreator.showDialogFragment(manager, new LoginUserPolicyDialog.Builder().create(), tag);
			}
		}
		return tag != null;
	}

	/*==========================================================================================*/
	/* イベント処理 */
	/*==========================================================================================*/
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.startButton:
			onStartClick();
			break;
		case R.id.takeoverButton:
			onTakeoverClick();
			break;
		}
	}

	/**
	 * タップで開始：点滅させてからゲーム開始処理を行います。
	 */
	private void onStartClick() {
		// isStarting is set here, cleared when any request in the chain fails, and set again on a
		// login retry; while it is true, taps are ignored. It is checked first, so a tap during a
		// running start does not reopen the policy dialogs. A tap while an agreement is missing
		// shows that dialog and starts nothing.
		if(!isStarting && !showUserPolicyDialog()) {
			isStarting = true;
			// The request chain continues from onAnimationEnd, so nothing is sent until the blink
			// finishes.
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_blink_tap_to_start);
			anim.setAnimationListener(this);
			mStartButton.startAnimation(anim);
		}
	}

	/**
	 * 引き継ぎ画面を開きます。
	 */
	private void onTakeoverClick() {
		// The takeover screen goes on the back stack, so onBackStackChanged disables the title
		// buttons while it is open and re-enables them when it is popped.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// タグは付けない（引き継ぎ画面のダイアログがそのクラス名をタグに使う）
		ft.add(R.id.dialog_container, new InheritingFragment());
		ft.addToBackStack(null);
		// commitAllowingStateLoss avoids an exception if the click arrives after the activity
		// state has been saved, at the cost of this transaction not being restored with that
		// state.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 引き継ぎ画面が閉じたら操作を戻し、君主IDを表示し直します。
	 */
	@Override
	public void onBackStackChanged() {
		// The buttons are enabled only when the back stack is empty. The panel is refreshed at
		// that point so a friend code stored while the takeover screen was open is shown.
		boolean enabled = getSupportFragmentManager().getBackStackEntryCount() == 0;
		mButtons.setEnabled(enabled);
		if(enabled) {
			updateInformation();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		startLoadMaster();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/*==========================================================================================*/
	/* ゲーム開始処理 */
	/*==========================================================================================*/
	/**
	 * マスタデータを取得します。
	 */
	private void startLoadMaster() {
		RestManager restMan = RestManager.getInstance();
		// setRestGetMaster queues the master request on the shared RestManager, and start then
		// runs it. In the callback, a resultCode of 0 means success.
		MasterDatabaseManager.getInstance().setRestGetMaster(getApplicationContext(), restMan);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				// エラーダイアログはRestManagerが表示する
				if(resultCode == 0) {
					startLoadResource();
				} else {
					// Any non-zero result ends the chain here and clears the flag, so the next
					// start tap begins again from master data.
					isStarting = false;
				}
			}
		});
	}

	/**
	 * 更新のあったリソースを取得します。（進捗はリソース取得ダイアログで表示）
	 */
	private void startLoadResource() {
		RestManager restMan = RestManager.getInstance();
		final ResourceManager resMan = ResourceManager.getInstance();
		resMan.setRestLoadResource(this, restMan, null);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				// The loading dialog is dismissed before the result is checked, so it closes on
				// both success and failure.
				resMan.dismissLoadingDialog();
				if(resultCode == 0) {
					startLogin();
				} else {
					isStarting = false;
				}
			}
		}, false);
	}

	/**
	 * ログインしてユーザー情報を取得します。保存されたクラッシュレポートがあれば送信します。
	 */
	private void startLogin() {
		Context context = getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		// Both requests are queued with RestManager's own error dialogs turned off, because a
		// failure here is handled by showLoginError instead.
		userMan.setRestLogin(context, restMan).setIsShowErrorDialog(false);
		userMan.setRestGetUserInfo(context, restMan).setIsShowErrorDialog(false);

		// A saved crash report joins the same start and is removed from preferences right away,
		// before the request completes. A retry through the login error dialog therefore does not
		// queue it again.
		String log = Utility.getPreferences(context, "pref_crash_report", null);
		if(log != null) {
			userMan.setRestSendCrashLog(context, restMan, log);
			Utility.removePreferences(context, "pref_crash_report");
		}

		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if(resultCode == 0) {
					startGame();
				} else {
					isStarting = false;
					showLoginError();
				}
			}
		});
	}

	/**
	 * ログイン失敗時のダイアログを表示します。
	 */
	private void showLoginError() {
		RestManager restMan = RestManager.getInstance();
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// The API result code picks the dialog. The codes 10, 20 and 95 get their own dialogs, any
		// other positive code falls back to RestManager's error dialog, and zero or a negative
		// code opens a retry dialog.
		int code = restMan.getResultApiCode();
		switch(code) {
		case 10:	// ユーザID不正
			mdc.createDecorationDialog(this, "login_user_invalid", R.string.dialog_login_user_invalid_title, R.string.dialog_login_user_invalid_message, false);
			break;
		case 20:	// ユーザID利用不可
			mdc.createDecorationDialog(this, "login_user_ban", R.string.dialog_login_title, R.string.dialog_login_user_ban, false);
			break;
		case 95:	// 新規ユーザ作成停止中
			mdc.createDecorationDialog(this, "login_user_stoped", R.string.dialog_login_title, R.string.dialog_login_user_stoped, false);
			break;
		default:
			if(code > 0) {
				restMan.showErrorDialog(code);
			} else {
				RestManager.showRetryDialog(this, new MyDialogCallbacks() {
					@Override
					public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
						// A retry sets the flag again and re-runs startLogin directly, skipping
						// the master and resource steps that already succeeded. Cancelling the
						// retry dialog does nothing, so the flag stays false.
						isStarting = true;
						startLogin();
					}
					@Override
					public void onDialogCancelled(String tag, Bundle params) {}
				});
			}
			break;
		}
	}

	/**
	 * ゲームを開始し、勢力未選択なら勢力選択、チュートリアル中ならチュートリアル、以外はホームへ進みます。
	 */
	private void startGame() {
		Context context = getApplicationContext();
		UserInformation userInfo = UserManager.getInstance().getUserInformation();

		// 君主IDを保存する
		Utility.putPreferences(context, "pref_friendcode", userInfo.getFriend_code());

		GameSoundUtility.playGameBgm(context);
		GameUtility.startGameSetup(context);
		// ローカルプッシュを登録し直す
		GameUtility.addAdminLocalNotification(context);
		GameUtility.removeLocalPushNotificationAll(context);
		GameUtility.addLocalPushNotification(context);

		// Influence 0 is checked before the tutorial, so a user with no influence chosen goes to
		// influence selection even while the tutorial is active.
		if(userInfo.getInfluence() == 0) {
			setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_SELECTINFLUENCE);
		} else if(TutorialManager.getInstance().isTutorial()) {
			setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_TUTO_HOME);
		} else {
			setSceneActivity(this, IGameSceneId.GAME_SCENE_ID_HOME);
		}
		// Finishing removes the title screen, so going back from the next scene does not return
		// here.
		finish();
	}

	/*==========================================================================================*/
	/* Callback */
	/*==========================================================================================*/
	/**
	 * 規約ダイアログと、RestManagerがこの画面に出すバージョンアップダイアログ（ストアを開く）を処理します。
	 * メンテナンス・利用停止・データ更新などのダイアログではタイトルに留まり、再度のタップで開始し直します。
	 */
	@Override
	public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
		// AGREE stores the flag that matches the dialog and calls showUserPolicyDialog again,
		// which shows the next missing dialog or nothing. For example, agreeing to the user policy
		// while the privacy policy is still unaccepted shows the privacy dialog next.
		boolean is_privacy = tag.equals(TAG_PRIVACY_POLICY);
		if(tag.equals(TAG_POLICY) || is_privacy) {
			switch(which) {
			case LoginUserPolicyDialog.AGREE:
				Utility.putPreferences(getApplicationContext(), is_privacy ? "pref_agree_privacy_policy" : "pref_user_policy_accepted", true);
				// 続けて個人情報保護方針
				showUserPolicyDialog();
				break;
			case LoginUserPolicyDialog.DISAGREE:
				// Disagreeing shows a notice tagged TAG_POLICY_DISAGREE. Clicking it lands in the
				// branch below, which brings back the pending policy dialog, so the screen keeps
				// asking until both policies are accepted.
				if(is_privacy) {
					MyDialogCreator.getInstance().createDecorationDialog(this, TAG_POLICY_DISAGREE, R.string.dialog_privacy_policy_title, R.string.dialog_notice_privacy_policy_msg, false);
				} else {
					MyDialogCreator.getInstance().createDecorationDialog(this, TAG_POLICY_DISAGREE, R.string.userpolicy_dialog_003, R.string.userpolicy_dialog_004, false);
				}
				break;
			case LoginUserPolicyDialog.DETAIL:
				// DETAIL opens the page for whichever policy the current dialog covers, on top of
				// that dialog.
				UserPolicyWebDialogFragment df = new UserPolicyWebDialogFragment.Builder()
						.setUrl(is_privacy ? UrlUtility.PRIVACYPOLICY_URL : UrlUtility.USERPOLICY_URL).create();
				MyDialogCreator.showDialogFragment(getSupportFragmentManager(), df, "login_user_policy_web");
				break;
			}
		} else if(tag.equals(TAG_POLICY_DISAGREE)) {
			// 同意するまで再表示する
			showUserPolicyDialog();
		} else if(tag.equals("notice_found_version_up_dialog")) {
			// ストアの更新ページを開く
			Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=jp.zalvilio.sangoku.tenkatrigger");
			// The store page is opened with ACTION_VIEW. Nothing else happens, so the user stays
			// on the title screen.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle params) {
	}

	/**
	 * These MyFragment.Callback methods do nothing here, and isShowHomeButton reports that the
	 * title screen shows no home button.
	 */
	@Override
	public void refleshStatus() {
	}

	@Override
	public void setVisibility(boolean is_back_spear, boolean is_home_enabled) {
	}

	@Override
	public void setEnabled(boolean is_back_spear, boolean is_home_enabled) {
	}

	@Override
	public boolean isShowHomeButton() {
		return false;
	}
}

/*
 * A short-lived entry screen for custom URL scheme intents. It has CustomUrlSchemeManager parse
 * the incoming intent and store the result, then, after a short delay, opens the login, tutorial
 * home or home screen and finishes itself. The choice is made in a static Handler that reaches the
 * activity only through a static WeakReference set in onCreate, so a message handled after the
 * activity is gone does nothing. Back presses are ignored until this hand-off.
 */
package jp.zalvilio.sangoku.tenkatrigger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class IntentReceiveActivity extends MyActivity {

	private static final boolean IS_LOG = false;

	private static final String TAG = IntentReceiveActivity.class.getSimpleName();

	/** 遷移先の登録 ゲーム未開始時 **/
	private static final int NOT_STARTED = 0x00;
	/** 遷移先の登録 ゲーム開始済み時 **/
	private static final int IS_STARTED = 0x01;

	//自身のアクティビティへの参照
	private static WeakReference<Activity> mThisActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//カスタムURLスキーマチェック
		CustomUrlSchemeManager cusManager = CustomUrlSchemeManager.getInstance();
		//カスタムURLスキーマがNullチェック
		if (cusManager != null) {
			//スキーマ解析 チェック
			if (cusManager.intentReceiveUrlScheme(this)) {
			}
		}

		// This must be set before onResume posts the message, because handleMessage reads it; the
		// lifecycle calls onCreate first.
		mThisActivity = new WeakReference<Activity>(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//Activity遷移用のハンドラへ
		CustomUrlSchemeManager cusManager = CustomUrlSchemeManager.getInstance();
		// If the manager is null, what stays 0, which equals NOT_STARTED, so routing goes to
		// login.
		Message msg = new Message();
		//カスタムURLスキーマがNullチェック
		if(cusManager!=null){
			msg.what = cusManager.IsGameStarted() ? IS_STARTED : NOT_STARTED;
			Context context = getApplicationContext();
			//URLスキーマの解析結果を保存しておく
			cusManager.addScheme(cusManager.getIntentReceiveParam(), context, "pref_key_scheme_receive");
		}
		//少し待ってから遷移する
		mMoveActivityHandler.sendMessageDelayed(msg, 10);
	}

	/**
	 * 戻るキーを殺す
	 */
	@Override
	public void onBackPressed() {

	}

	//遷移後のアクティビティを選択
	private static Handler mMoveActivityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// If the activity was already collected, nothing is started and nothing is finished.
			Activity activity = mThisActivity.get();
			if (activity != null) {
				Context context = activity.getApplication();
				Intent i = null;
				switch (msg.what) {
				case NOT_STARTED:
					i = new Intent(context, LoginActivity.class);
					break;
				// A started game is routed in priority order: influence 0 goes to login even
				// during the tutorial, then the tutorial goes to tutorial home, and otherwise the
				// user goes to the normal home.
				case IS_STARTED:
					//勢力未設定
					if (UserManager.getInstance().getUserInformation().getInfluence() == 0) {
						i = new Intent(context, LoginActivity.class);
					}
					//チュートリアル中
					else if (TutorialManager.getInstance().isTutorial()) {
						i = new Intent(context, TutoHomeActivity.class);
					}else {
						i = new Intent(context, HomeActivity.class);
					}

					break;

				// Any other value leaves i null, so no screen opens, though the activity still
				// finishes.
				default:
					break;
				}
				if (i != null) {
					// NEW_TASK together with RESET_TASK_IF_NEEDED places the target in the app's
					// task and resets that task when needed.
					i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
				}
				// The activity finishes whether or not a target was started, so it never stays on
				// screen.
				activity.finish();
			}
		}
	};
}

/*
 * A tutorial version of the achievement list screen that moves TutorialManager forward as the user
 * works through it. Creating the view advances the tutorial. Closing guide dialog 121 starts a
 * REST achievement check, and its result in complete() either shows a retry dialog that reruns the
 * check or refreshes the list and state view and advances again. Dialog clicks and cancels advance
 * only when the manager is in the matching achievement state. A private Handler delivers delayed
 * "next state" messages, and it exists only between onCreateView and onDestroyView.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcCollectionAchieveFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState12AchievementD;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState12AchievementF;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState12AchievementG;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 *  チュートリアルの称号一覧
 */
public class TutoFragmentEtcAchieve extends EtcCollectionAchieveFragment
implements IRestManagerCallback, TutorialManager.Callbacks, TutoGunshiDialogFragment.Callback {
	static final String TAG = TutoFragmentEtcAchieve.class.getSimpleName();
    private static final boolean IS_LOG = false;

	/** 称号の取得を繰り返す */
	static final boolean IS_INFINITY_RETRY = true;

	/** ダイアログ表示に待ち時間を設ける */
	public static final int SHOW_DIALOG_WAIT_TIME = 500;

	/** 時間指定：次の状態へ遷移する */
	public static final int MSG_SHOW_NEXT_STATE = 1;

	/** 内部ハンドラー */
	private MyHandler mMyHandler;

	/** 自分自身のハンドラーが有効? */
	boolean isAliveMyHandler() { return mMyHandler != null; }

	public TutoFragmentEtcAchieve() {
		super();
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The handler is created after the parent builds the view, so its lifetime matches the
		// view's; showEffect must not be called before this point.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// ハンドラー生成
		mMyHandler = new MyHandler(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The tutorial advances before the change button is masked, so the next state's guidance
		// is requested even if the masking below fails.
		showNextState();
		// A change_button of a different widget type throws a ClassCastException; it is only
		// printed, and the screen stays up.
		try {
			Buttons.setMask( (MyButton)view.findViewById(R.id.change_button), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Nulling the handler after super makes isAliveMyHandler false, so any MSG_SHOW_NEXT_STATE
		// still queued is dropped instead of advancing a screen whose view is gone.
		super.onDestroyView();

		// ハンドラー削除
		mMyHandler = null;;
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// The shared dialog creator gets the first chance at the click; only tags it does not
		// consume reach the checks below. Each of those checks advances only in its own state (F
		// for a new achievement, D for the REST error), so a click in any other state does
		// nothing.
		if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			if (tag.equals("new_achievement")) {
				TutorialManager tutoMan = TutorialManager.getInstance();
				if (tutoMan.isStateOf(TutoState12AchievementF.getInstance())) {
					tutoMan.showNextState(this);
				}
			}

			if (tag.equals("dialog_tuto_rest_error")) {
				TutorialManager tutoMan = TutorialManager.getInstance();
				if (tutoMan.isStateOf(TutoState12AchievementD.getInstance())) {
					tutoMan.showNextState(this);
				}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Unlike a click, a cancel skips the dialog creator and handles only the new-achievement
		// dialog, so a cancelled REST error dialog does not advance the tutorial.
		if (tag.equals("new_achievement")) {
			TutorialManager tutoMan = TutorialManager.getInstance();
			if (tutoMan.isStateOf(TutoState12AchievementF.getInstance())) {
				tutoMan.showNextState(this);
			}
		}
	}

	@Override
	public void onDialogClose(int tutorial_id) {
		// Any other tutorial id is ignored.
		switch(tutorial_id) {
		// チュートリアル：武将一覧・レアな武将説明・称号アイコン説明後
		case 121:
			// This starts the REST round trip; its result arrives later in complete(), not here.
			checkAchievement();
			break;

		// チュートリアル：称号取得後
		case 122:
			TutorialManager tutoMan = TutorialManager.getInstance();
			tutoMan.showNextState(this);
			break;
		}
	}

	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {
		// newInstance may return null, and then nothing is shown. Setting the target fragment lets
		// the dialog report back through onDialogClose.
		TutoGunshiDialogFragment dialog = TutoGunshiDialogFragment.newInstance(this, infos, cb, tutorial_id);
		if (dialog != null) {
			FragmentManager manager = getFragmentManager();
			dialog.setTargetFragment(this, 0);
			dialog.show(manager, "tutorial_dialog");
		}
	}
	
	@Override
	public void showEffect(final int effect_id, long delay_time) {
		// The effect id becomes the message's what value, so only MSG_SHOW_NEXT_STATE does
		// anything in MyHandler. This needs a live view, because mMyHandler is null outside
		// onCreateView..onDestroyView.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	/**
	 * ビュークリック制限・復活
	 * @param id
	 */
	@Override
	public void setViewClickable(int id) {
	}

	/**
	 *  ホームボタンの状態設定
	 *
	 *  @param back_visible 「戻る」ボタンを表示
	 *  @param back_enabled 「戻る」ボタンを「有効」に
	 *  @param home_visible 「ホーム」ボタンを表示
	 *  @param home_enabled 「ホーム」ボタンを「有効」に
	 */
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled
			, boolean home_visible, boolean home_enabled) {
		// With no mCallback set, the request is silently ignored.
		if (mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}

	/**
	 * 称号一覧チェック
	 */
	private void checkAchievement() {
		// This requires the fragment to be attached, since getActivity() supplies the context.
		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		// The achievement check is queued on the shared RestManager with master-version checking
		// turned off. start() then runs it and reports to complete() on this fragment.
		userMan.setRestCheckAchievement(context, restMan).setIsDisableMasterVersionCheck(true);
		restMan.start(this);
	}

	/**
	 * rest完了
	 * @param resultCode リザルトコード
	 */
	@Override
	public void complete(int resultCode) {
		// Any non-zero code shows the retry dialog. Both its click and its cancel rerun
		// checkAchievement, so the tutorial cannot go on until a request succeeds.
		if (0 != resultCode) {
			// リトライダイアログを表示
			RestManager.showRetryDialog(this, new MyDialogCallbacks() {
				
				@Override
				public void onDialogClicked(String tag, Bundle args, int which,
						boolean isChecked) {
					// リトライ
					checkAchievement();
				}
				
				@Override
				public void onDialogCancelled(String tag, Bundle args) {
					// リトライ
					checkAchievement();
				}
			});
		} else {
			tutoUpdateAchieve();
		}
	}

	/**
	 * 称号一覧更新
	 */
	private void tutoUpdateAchieve() {
		UserManager userMan = UserManager.getInstance();

		// リストを更新
		MyArrayAdapter adapter = (MyArrayAdapter)getListAdapter();
		// The list adapter must be a MyArrayAdapter, or the cast throws.
		adapter.notifyDataSetChanged();

		// 新規に設定した称号を一時的に予約
		achieve_array = userMan.getTutoAchievements();
		// The inherited achieve_array and new_achieve_queue fields are replaced with the
		// tutorial-specific lists kept by UserManager.
		new_achieve_queue = userMan.getTutoNewAchievement();

		int users = achieve_array.size();
		// The state view shows owned against total. For example, 3 tutorial achievements out of 40
		// master entries draws as 3 of 40.
		int all = MasterManager.getInstance().getAchievement().size();

		// ステートビュー更新
		mStateView.drawContent(CollectStateView.Mode.COLLECTION_ACHIEVEMENT_A, users, all);

		// 次のステートへ
		TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.showNextState(this);
	}

	/**
	 * 成功
	 */
	@Override
	public void receiveSuccess() {
		if (IS_INFINITY_RETRY) {
			TutorialManager tutoMan = TutorialManager.getInstance();

			// 成功時状態となる場合は次のステートへ
			if (tutoMan.isStateOf(TutoState12AchievementG.getInstance())) {
				tutoMan.showNextState(this);
			}

			else {
				// チュートリアルとして成功を通知
				tutoMan.setSuccessTutorial(TutorialIds.TUTO_12_ACHIEVEMENT);
			}
		}

		try {
			// This assumes the host is a TutoHomeActivity. A wrong host or a detached fragment
			// throws, and the exception is printed and ignored.
			TutoHomeActivity homeAct = (TutoHomeActivity)getActivity();
			homeAct.updateAchieveButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeArrow() {
		removeNavigation();
	}

	/**
	 *  タイトル画面へ戻る
	 */
	private void moveToTitle() {
		TutoHomeActivity homeAct = (TutoHomeActivity)getActivity();
		homeAct.moveToTitle();
	}

	@Override
	public void setAchievements() {
		super.setAchievements();
	}

	private static class MyHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding a destroyed fragment in memory.
		 */
		WeakReference<TutoFragmentEtcAchieve> mFragment;

		/**
		 * コンストラクタ
		 */
		public MyHandler(TutoFragmentEtcAchieve fragment) {
			mFragment = new WeakReference<TutoFragmentEtcAchieve>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TutoFragmentEtcAchieve fragment = mFragment.get();

			// Both checks are needed: the fragment may have been collected, or it may still exist
			// with its view destroyed and the handler cleared.
			if (null != fragment && fragment.isAliveMyHandler()) {
				switch (msg.what) {
				// 次のステートへ進める
				case MSG_SHOW_NEXT_STATE:
					fragment.showNextState();
					break;
				}
			}
		}
	}
}

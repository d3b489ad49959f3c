/*
 * Tutorial version of the sortie preparation screen, where two scripted tutorial sorties are sent
 * without a real battle choice. When the view is created it shows the next tutorial step. The
 * submit button opens a confirmation dialog, and confirming it sends a dummy sortie request
 * through RestManager. On failure the callback rolls the tutorial back to the step before the
 * sortie. On success it sets a return time, completes the tutorial and moves to the sortie
 * animation scene. A handler lives only between onResume and onPause and delivers delayed effect
 * messages back to this fragment.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieF;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieK;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07Terminal;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieF;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieP;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10Terminal;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.IItemIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 出撃準備画面(チュートリアル対応)フラグメントクラス
 *
 */
public class TutoFragmentSortiePrep extends SortiePrepFragment {
	//////////////////////////////////////////////////////////////
	private static final String TAG = TutoFragmentSortiePrep.class.getSimpleName();
	//////////////////////////////////////////////////////////////
	public static final int MSG_SHOW_NEXT_STATE = 1;	//!< 次のステートへ移行メッセージ
	//////////////////////////////////////////////////////////////
	MyHandler mMyHandler;
	IItemIds mIItemIds = Selects.getInstance();
	IFoods	mIFoodIds = Selects.getInstance();
	//////////////////////////////////////////////////////////////
	static final String TUTO_FIRST_SORTIE_TAG = "tuto_first_sortie";		//!< 1回目の出撃タグ
	static final String TUTO_SECOND_SORTIE_TAG = "tuto_second_sortie";		//!< 2回目の出撃タグ
	//////////////////////////////////////////////////////////////
	/**
	 * MyHandlerのインスタンスが生きているか確認
	 * @return	生きていたらtrue
	 */
	boolean isAliveMyHandler() {
		// The field is set only between onResume and onPause, so MyHandler uses this check to drop
		// messages that arrive while the fragment is paused.
		return mMyHandler != null;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCurrentSceneId(GAME_SCENE_ID_SORTIE_PREP);
		showNextState();
	}
	@Override
	public void onResume() {
		super.onResume();
		// A fresh handler is made on each resume. Pending messages on an older handler still run
		// if the fragment is resumed again, because the check only looks at whether the field is
		// set.
		mMyHandler = new MyHandler(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		mMyHandler = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			// The tutorial id is handed on, but switchTutorial picks its branch only from the
			// current tutorial state.
			int tutorial_id = getTutoActiveId();
			switchTutorial(tutorial_id);
			break;
		case R.id.team_info:
			{
				TutorialManager tutoMan = TutorialManager.getInstance();
				// The team info button opens the catalog only during the two state F steps of the
				// first or second sortie; in any other state the click is ignored.
				if (!tutoMan.isStateOf(TutoState07FirstSortieF.getInstance())
					&& !tutoMan.isStateOf(TutoState10SecondSortieF.getInstance())) {
					break;
				}
				Bundle args = getArguments();
				// The fragment's own arguments bundle is reused, so battlefield_id is still there.
				// The catalog is limited to the field's head count, and a field missing from
				// master data gives a limit of 0.
				args.putInt("catalog_mode", Consts.Catalog.SORTIE_BATCH.getValue());
				MasterManager masterManager = MasterManager.getInstance();
				int fid = args.getInt("battlefield_id");
				MasterField mf = masterManager.getField(fid);
				int max = 0;
				if (mf != null) {
					max = mf.getHead_count();
				}
				args.putInt("max_character_count", max);
				setScene(GAME_SCENE_ID_TUTO_CATALOG, args);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 施策ごとに出撃ボタンクリック時の処理を分岐する
	 */
	void switchTutorial(int tutorial_id) {
		TutorialManager tutoMan = TutorialManager.getInstance();
		// The submit button does something only in one of the two terminal states; in any other
		// state it is ignored.
		if (tutoMan.isStateOf(TutoState07Terminal.getInstance())) {
			onSubmitButtonClick(TUTO_FIRST_SORTIE_TAG);
		} else if (tutoMan.isStateOf(TutoState10Terminal.getInstance())) {
			onSubmitButtonClick(TUTO_SECOND_SORTIE_TAG);
		}
	}
	/**
	 * チュートリアル出撃実行処理
	 */
	void doDammySortie(final int tutorial_id, final int tutorial_sortie_cnt) {
		saveTutoCharacters();
		// Buttons stay disabled until the REST callback runs; only the failure path turns them
		// back on.
		mButtons.setEnabled(false);
		Selects selects = Selects.getInstance();
		selects.resetAll();
		SoundManager sndMan = SoundManager.getInstance();
		sndMan.playSe(SoundManager.Se.SORTIE_HORSES_RUN);
		sndMan.bgmFadeOut(0.5f);
		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		userMan.setRestTutoGetBattleLog(context, restMan, 	tutorial_sortie_cnt);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				TutorialManager tutoMan = TutorialManager.getInstance();
				// Any nonzero result code counts as failure. The state goes back to the first
				// sortie's K step or the second sortie's P step, and the buttons are re-enabled so
				// the player can try again.
				if (resultCode != 0) {
					switch (tutorial_sortie_cnt) {
					case 1: tutoMan.setState(TutoState07FirstSortieK.getInstance()); break;
					case 2: tutoMan.setState(TutoState10SecondSortieP.getInstance()); break;
					default: break;
					}
					showNextState();
					mButtons.setEnabled(true);
					return;
				}
				int infl_id = userMan.getUserInformation().getInfluence();
				// The tutorial field depends on both the tutorial id and the player's influence.
				int field_id = TutorialManager.TutoField.getTutoFieldId(tutorial_id, infl_id);
				long time = System.currentTimeMillis();
				EventLog0 log = userMan.getEventLog0OfFieldId(field_id);
				MyLog.DebugLog(TAG, "infl_id:" + infl_id + " field_id:" + field_id + " log:" + log + " time:" + time
						+ " tutorial_sortiel_cnt:" + tutorial_sortie_cnt);
				// If the tutorial manager has lost its context, it gets the activity's application
				// context back before timers are set.
				if (tutoMan.getContext() == null) {
					tutoMan.setContext(TutoFragmentSortiePrep.this.getActivity().getApplicationContext());
				}
				switch (tutorial_sortie_cnt) {
				case 1:
					// The return time is one minute after now, so a sortie at 12:00:00 returns at
					// 12:01:00. The tutorial timer of 59000 ms runs one second shorter than that
					// offset.
					time += 60*1000;
					log.setReturn_time(Utility.changeFormatMillis2yyyyMMDDHHmmss(time));
					tutoMan.setTutoSortieTimer(59000);
					MyLog.DebugLog(TAG, "conved return_time:" + Utility.changeFormatMillis2yyyyMMDDHHmmss(time));
					break;
				case 2:
					time += 60*1000;
					log.setReturn_time(Utility.changeFormatMillis2yyyyMMDDHHmmss(time));
					tutoMan.setTutoSortieTimer(59000);
					MyLog.DebugLog(TAG, "conved return_time:" + Utility.changeFormatMillis2yyyyMMDDHHmmss(time));
					break;
				default:
					break;
				}
				// These steps clear the log state, the user arguments and the tutorial state, and
				// mark the tutorial as done before the scene changes.
				log.setState(0);
				userMan.resetArgs();
				tutoMan.removeState();
				tutoMan.setSuccessTutorial(tutorial_id);
				moveToSortieAnim(field_id);
			}
		});
	}
	/**
	 * 出撃アニメーションシーンへ移行する
	 * @param field_id
	 */
	private void moveToSortieAnim(int field_id) {
		Bundle args = getArguments();
		// This overwrites battlefield_id with the tutorial field, and sets episode and city group
		// to zero.
		args.putInt("battlefield_id", field_id);
		args.putInt("episode_id", 0);
		args.putInt("city_group_id", 0);
		setScene(GAME_SCENE_ID_SORTIE_ANIMATION, args);
	}

	/**
	 * 出撃ボタンクリック時
	 */
	private void onSubmitButtonClick(String tuto_tag) {
		removeNavigation();
		String msg = getMessage(260, false, 0);
		TutoDecorationDialog dd = TutoDecorationDialog.newInstance(this, tuto_tag,
				R.string.dialog_sortie_title, // ダイアログのタイトル
				msg,									// ダイアログの本文
				R.string.dialog_sortie_confirm_positive,	// OKボタンのメッセージ
				R.string.dialog_sortie_confirm_negative, // Cancelボタンのメッセージ
				true);
		dd.show(getFragmentManager(), "");
		// The state is cleared once the dialog is shown, so another submit click matches neither
		// terminal state and cannot open a second dialog.
		TutorialManager.getInstance().removeState();
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyLog.DebugLog(TAG, "onDialogClick tag[" + tag + "]");
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// MyDialogCreator handles the standard dialogs first and returns true when it has taken
		// the click.
		if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			// 既定のダイアログ類
		} else {
			if (tag == null) {
				return;
			}
			if (tag.equals(TUTO_FIRST_SORTIE_TAG)) {
				// The first sortie uses tutorial id 70 with count 1, and the second uses id 100
				// with count 2; the count picks the failure rollback state and the return time
				// branch.
				doDammySortie(70, 1);
			} else if (tag.equals(TUTO_SECOND_SORTIE_TAG)) {
				doDammySortie(100, 2);
			}
		}
	}
	//////////////////////////////////////////////////////////////
	// このフラグメントで独自のヘルプダイアログを表示しない
	@Override
	public void onDialogClose(int tutorial_id) {
	}

	/**
	 * 演出表示
	 *
	 * @param effect_id
	 * @param delay_time
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		// The effect id is used as the message code; MyHandler acts only on MSG_SHOW_NEXT_STATE
		// (1) and ignores other codes.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}
	//////////////////////////////////////////////////////////////
	/**
	 * Handlerの派生クラス
	 */
	static class MyHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding a destroyed fragment in memory.
		 */
		WeakReference<TutoFragmentSortiePrep> mFragment;
		public MyHandler(TutoFragmentSortiePrep f) {
			mFragment = new WeakReference<TutoFragmentSortiePrep>(f);
		}
		@Override
		public void handleMessage(Message msg) {
			TutoFragmentSortiePrep f = mFragment.get();
			// A message is dropped if the fragment has been collected or is paused.
			if (f == null || !f.isAliveMyHandler()) {
				return;
			}
			switch (msg.what) {
			case MSG_SHOW_NEXT_STATE:
				f.showNextState();
				break;
			default:
				break;
			}
		}
	}
}

/*
 * The lot result screen used inside the tutorial. Direct input is blocked: clicks do nothing,
 * every touch is consumed, and the buttons are masked. Home is enabled only in the terminal lot
 * state. A click or cancel on any dialog lifts the status mask and advances the tutorial after an
 * 800 ms delay.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState09LotE;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState09Terminal;

/**
 * 籤結果表示
 * @param <D>
 */
public class TutoFragmentLotResult<D> extends LotResultFragment<D> {

	static final String TAG = TutoFragmentLotResult.class.getSimpleName();

	/** ダイアログ表示に待ち時間を設ける */
	static final int SHOW_DIALOG_WAIT_TIME = 800;

	@Override
	public void onResume() {
		super.onResume();

		MyLog.DebugLog(TAG, "state["+TutorialManager.getInstance().isStateOf(TutoState09Terminal.getInstance())+"]");
		mButtons.setMask(true);
		// Back is always shown but disabled. Home is shown in every state and enabled only once
		// state 09Terminal is reached.
		if (TutorialManager.getInstance().isStateOf(TutoState09Terminal.getInstance())) {
			setHomeButtonsState(true, false, true, true);
		} else {
			setHomeButtonsState(true, false, true, false);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch, so the parent's touch handling never runs.
		return true;
	}

	@Override
	public void onDialogClose(int tutorial_id) {
		MyLog.DebugLog(TAG, "onDialogClose");

		TutorialManager tutoMan = TutorialManager.getInstance();
		// The screen advances only in state 09LotE, but the lot tutorial is marked successful on
		// every dialog close.
		if (tutoMan.isStateOf(TutoState09LotE.getInstance())) {
			showNextState();
		}
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_09_LOT);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyLog.DebugLog(TAG, "onDialogClicked");
		tutoNextStep();
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		MyLog.DebugLog(TAG, "onDialogCancelled");
		tutoNextStep();
	}

	/**
	 * チュートリアルステージ次へ
	 */
	private void tutoNextStep() {
		// マスク除外
		setLayoutOverStatusMask(false);

        // The Handler binds to the calling thread's looper. The next state is shown
        // SHOW_DIALOG_WAIT_TIME (800 ms) after the mask is lifted.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.DebugLog(TAG, "onDialogClicked #run");
                TutorialManager.getInstance().debugPrintState();
                showNextState();
            }
        }, SHOW_DIALOG_WAIT_TIME);
	}
}

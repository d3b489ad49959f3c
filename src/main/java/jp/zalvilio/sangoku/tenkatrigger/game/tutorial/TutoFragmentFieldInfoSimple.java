/*
 * A tutorial version of the field info screen. It advances the tutorial once the view exists. On
 * every resume it resets the tutorial sortie character and masks the enemy display. Only the
 * submit button reacts to clicks, and back stack changes are ignored.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.FieldInfoSimpleFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoFragmentFieldInfoSimple extends FieldInfoSimpleFragment
{
	/**
	 * 画面生成完了
	 * このメソッドが呼び出された時点でViewにアクセスできるようになる
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		showNextState();
	}

	/**
	 * 画面のResumeイベントでフォーカス制御
	 */
	@Override
	public void onResume() {
		super.onResume();

		MyLog.DebugLog(TAG, "Fragment-onResume");

		// This runs on each resume, not just the first, so returning to this screen always starts
		// from a reset tutorial character.
		UserManager.getInstance().resetTutoSortieCharacter();
		
		// 敵をマスク表示
		setIsMaskEnemy(true);
	}

	/**
	 * ボタンクリック処理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			onSubmitClick();
			break;
		}
	}

	@Override
	public void onBackStackChanged() {}
}

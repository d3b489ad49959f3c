/*
 * Tutorial version of the sortie animation that consumes every touch and, on pause, overwrites the
 * current scene id with a fixed value.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieAnimationFragment;

/**
 * チュートリアル用出撃管理画面フラグメント.
 */
public class TutoFragmentSortieAnimation extends SortieAnimationFragment
{

	@Override
	public void onPause()
	{
		super.onPause();
		setCurrentSceneId(268437504);
	}


	@Override
	public boolean onTouch(View v , MotionEvent event)
	{
		return true;
	}
}

/*
 * Replaces LotFragment's result-screen setup with one that creates a PvpLotResultFragment carrying
 * this fragment's arguments.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotFragment;

/**
 * ランダム合戦ガチャFragment
 * 抽選はLotFragmentのまま。ポータルから渡される "prio_focus_lot_layout_kind"(対戦コインガチャ)のページを最初に表示する。
 */
public class PvpLotFragment extends LotFragment
{
	/**
	 * 結果画面フラグメントの準備
	 */
	@Override
	protected void readyResultFragment() {
		Fragment fragment = new PvpLotResultFragment<>();
		fragment.setArguments(getArguments());
		// The result fragment replaces the container's content under TAG_LOT_RESULT but stays
		// hidden after this commit. It goes on the back stack, so popping it restores the previous
		// content.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		ft.hide(fragment);
		ft.replace(R.id.container_layer_under_status, fragment, TAG_LOT_RESULT);
		ft.commitAllowingStateLoss();
	}
}

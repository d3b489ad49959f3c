/*
 * Tutorial version of the admin list that advances the tutorial when shown, gives the all button
 * its off look and masks the adapter's buttons on each resume. A tap on the column view opens the
 * tutorial catalog in admin batch mode, but only in the 4-1 E state. Dialog clicks go first to
 * MyDialogCreator, and onDialogClose advances the tutorial when step 41 ends.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.home.AdminListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.home.AdminListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState041RedeAdminE;

public class TutoFragmentAdminList extends AdminListFragment implements TutoGunshiDialogFragment.Callback {

	final static String TAG = TutoFragmentAdminList.class.getSimpleName();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		showNextState();

		// Any exception while restyling is printed and swallowed, so the screen still opens.
		try {
			MyButton btn = mButtons.getMyButton(R.id.all_button);
			if (null != btn) {
				btn.setBackgroundResource(R.drawable.bt_switch01_all_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			AdminListAdapter adapter = (AdminListAdapter) getListAdapter();
			// Masking is reapplied on every resume.
			adapter.setIsButtonMask(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.column:
				TutorialManager tutoman = TutorialManager.getInstance();
				// Taps on the column in any other tutorial state do nothing.
				if (tutoman.isStateOf(TutoState041RedeAdminE.getInstance())) {
					selectViceroyTutorial();
				}
				break;
		}
	}

	void selectViceroyTutorial() {

		Bundle args = getArguments();
		// The fragment's own arguments bundle is changed in place and handed to the next scene.
		args.putInt("catalog_mode", Consts.Catalog.ADMIN_BATCH.getValue()); // カタログモード変更
		setScene(GAME_SCENE_ID_TUTO_CATALOG, args);
	}

	void showConfirmDialogTutorial() {

		removeNavigation();

		TutoDecorationDialog df = TutoDecorationDialog.newInstance_2(this, "admin_conf", R.string.dialog_admin_setting_conf_title, R.string.dialog_admin_setting_conf_message, true);
		df.show(getFragmentManager(), "admin_conf");
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// The base handler runs only when MyDialogCreator reports the click as unhandled.
		boolean handled = mdc.onDialogClicked(this, tag, args, which, isChecked);
		if (!handled) {
			super.onDialogClicked(tag, args, which, isChecked);
		}
	}

	// State終了時のコールバック
	@Override
	public void onDialogClose(int tutorial_id) {
		// Other ids, including the 40 sent by TutoAdminConfDialog, are ignored here.
		switch (tutorial_id) {
			case 41:
				// State 4-1 終了
				// 4-2開始
				showNextState();
				break;
		}
	}
}

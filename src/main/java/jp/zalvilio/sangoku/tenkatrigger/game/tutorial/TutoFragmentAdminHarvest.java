/*
 * Tutorial version of the harvest screen. Once its view exists, it resets the dummy products,
 * turns off the harvest timer flag and moves the tutorial to the how-to-harvest D state. It then
 * shows that state and marks tutorial 05 as succeeded, while clicks are ignored and the log button
 * is locked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminHarvestFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState05HowToHarvestD;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutorialState;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoFragmentAdminHarvest extends AdminHarvestFragment {

	public void onClick(View v) {
		// none
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		UserManager.getInstance().resetTutoDummyProductAll();
		TutorialManager tutoman = TutorialManager.getInstance();
		tutoman.setIsFFHarvestTimer(false);
		TutorialState state = TutoState05HowToHarvestD.getInstance();
		tutoman.setState(state);

		showNextState();
		setSuccessTutorial(TutorialIds.TUTO_05_HOW_TO_HARVEST);
	}

	@Override
	public void setLogButton(MyButton btn) {

		// Disabled yet selected, so the button looks active but takes no taps.
		btn.setEnabled(false);
		btn.setSelected(true);
	}

}

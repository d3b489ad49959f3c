package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.os.Bundle;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;

class HomeActivity$EventTaskGetPvpInfo$1$1 implements MyDialogCallbacks {
	public void onDialogClicked(String aTag, Bundle aArgs, int aWhich,
			boolean aChecked) {
		// Choosing retry runs getPvpInfo again. Cancelling the dialog does nothing.
		this.outer.task.getPvpInfo();
	}
	
	public void onDialogCancelled(String aTag, Bundle aArgs) {
		
	}

	HomeActivity$EventTaskGetPvpInfo$1$1(
			HomeActivity$EventTaskGetPvpInfo$1 aOuter) {
		this.outer=aOuter;
	}

	final HomeActivity$EventTaskGetPvpInfo$1 outer;
}

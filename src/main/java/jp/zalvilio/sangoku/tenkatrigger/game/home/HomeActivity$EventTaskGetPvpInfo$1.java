package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;

class HomeActivity$EventTaskGetPvpInfo$1 implements IRestManagerCallback {
	public void complete(int aResult) {
		switch(aResult) {
		case 0:
			this.task.exit();
			break;
		default:
			// On failure the retry dialog calls getPvpInfo through its own callback instead of
			// being given the task.
			HomeActivity.showRetryDialog(task.mAct,new HomeActivity$EventTaskGetPvpInfo$1$1(this));
			break;
		}
	}

	HomeActivity$EventTaskGetPvpInfo$1(HomeActivity.EventTaskGetPvpInfo paramHomeActivity$EventTaskGetPvpInfo) {
		this.task = paramHomeActivity$EventTaskGetPvpInfo;
	}

	final HomeActivity.EventTaskGetPvpInfo task;
}

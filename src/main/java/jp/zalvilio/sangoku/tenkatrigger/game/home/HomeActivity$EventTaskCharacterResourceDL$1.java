package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;

class HomeActivity$EventTaskCharacterResourceDL$1 implements IRestManagerCallback {
	/**準備完了コールバック*/
	public void complete(int aResult) {
		// The loading dialog is dismissed on every result, before either ending the task or
		// showing the retry dialog. Result 0 ends the task with true.
		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		if (crMan.isShowing()) {
			crMan.dismissLoadingDialog();
		}
		switch( aResult ) {
		case 0:
			task.end(true);
			break;
		default:
			HomeActivity.showRetryDialog(task.mActivity,task);
			break;
		}
	}

	HomeActivity$EventTaskCharacterResourceDL$1(HomeActivity.EventTaskCharacterResourceDL paramHomeActivity$EventTaskCharacterResourceDL) {
		this.task = paramHomeActivity$EventTaskCharacterResourceDL;
	}
	
	final HomeActivity.EventTaskCharacterResourceDL task;
}

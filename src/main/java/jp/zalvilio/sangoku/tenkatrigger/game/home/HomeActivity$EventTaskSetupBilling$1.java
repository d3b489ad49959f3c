package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;

class HomeActivity$EventTaskSetupBilling$1 implements CharacterResourceManager.ICallback {
	/**
	 * Once the character resources report completion, the next option dialog is shown.
	 */
	public void complete() {
		task.showNextOptionDialog();
	}
	
	HomeActivity$EventTaskSetupBilling$1(HomeActivity.EventTaskSetupBilling paramHomeActivity$EventTaskSetupBilling) {
		this.task = paramHomeActivity$EventTaskSetupBilling;
	}
	
	final HomeActivity.EventTaskSetupBilling task;
	
}

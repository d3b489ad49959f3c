package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;

class HomeActivity$EventTaskCheckSupportedFriend$2 implements IRestManagerCallback {
	public void complete(int aResult) {
	    // Success needs no work here. Any other result offers a retry of the task.
	    switch (aResult)
	    {
	    case 0: 
	      break;
	    default: 
	    	HomeActivity.showRetryDialog(this.task.mActivity, this.task);
	      break;
	    }
	}
	
	HomeActivity$EventTaskCheckSupportedFriend$2(HomeActivity.EventTaskCheckSupportedFriend paramHomeActivity$EventTaskCheckSupportedFriend) {
		this.task = paramHomeActivity$EventTaskCheckSupportedFriend;
	}

	final HomeActivity.EventTaskCheckSupportedFriend task;
}

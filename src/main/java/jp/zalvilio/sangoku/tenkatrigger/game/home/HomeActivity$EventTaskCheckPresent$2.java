package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;

class HomeActivity$EventTaskCheckPresent$2 implements IRestManagerCallback {
	  public void complete(int aResult) {
		    switch (aResult)
		    {
		    case 0: 
		    	// This shows the count that the operation callback stored in present_cnt.
		    	task.updateGiftButton(task.present_cnt);
		    	task.checkPresentComplete();
		      break;
		    default: 
		    	HomeActivity.showRetryDialog(this.task.mActivity, this.task);
		    }
	  }
	  
	  HomeActivity$EventTaskCheckPresent$2(HomeActivity.EventTaskCheckPresent paramHomeActivity$EventTaskCheckPresent) {
		  this.task = paramHomeActivity$EventTaskCheckPresent;
	  }

	  final HomeActivity.EventTaskCheckPresent task;
	}

package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;

/** コールバック */
class HomeActivity$EventTaskFriendRequest$2 implements IRestManagerCallback {
	public void complete(int aResult) {
		switch( aResult ) {
		case 0:
			// The task exits only once isFinish is true; otherwise it stays open after success.
			// Other results offer a retry.
			if( this.task.isFinish == true ) {
				this.task.exit();
			}
			break;
		default:
			HomeActivity.showRetryDialog(task.mAct,task);
			break;
		}
	}
	  
	  HomeActivity$EventTaskFriendRequest$2(HomeActivity.EventTaskFriendRequest paramHomeActivity$EventTaskFriendRequest) {
		    this.task = paramHomeActivity$EventTaskFriendRequest;
		  }
		  
		  final HomeActivity.EventTaskFriendRequest task;
}

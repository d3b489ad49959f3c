package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

class HomeActivity$EventTaskFriendRequest$1 implements IRestOperationCallback {
	  public void restFailed() {}
	  
	  public void restCancel() {}
	  
	  public void restSuccess(RestOperation aOperation, RestOperation.RestResult aCode)
	  {
	    // The result is passed on even when its code is nonzero. The request flag is cleared only
	    // on success; failure and cancel leave it set.
	    task.finishedGetUserFriend(aCode);
	    UserManager userMan = UserManager.getInstance();
	    //Server通信の必要性を削除
	    userMan.setReqFriendRequest(false);
	  }
	  
	  HomeActivity$EventTaskFriendRequest$1(HomeActivity.EventTaskFriendRequest paramHomeActivity$EventTaskFriendRequest) {
		    this.task = paramHomeActivity$EventTaskFriendRequest;
		  }
		  
		  final HomeActivity.EventTaskFriendRequest task;
}

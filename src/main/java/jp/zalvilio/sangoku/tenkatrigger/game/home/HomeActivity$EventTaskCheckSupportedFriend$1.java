package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.os.Bundle;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserSearchFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

/**
 * 応援された招待ユーザ詳細IDを取得しにサーバーに問い合わせ
 */
class HomeActivity$EventTaskCheckSupportedFriend$1 implements IRestOperationCallback {
    public void restFailed(){}
    public void restCancel(){}
    public void restSuccess(RestOperation aOperation, RestOperation.RestResult aCode){
        if ( aCode.code == 0 ) {
            // データロジックに移行
            UserSearchFriendOperation.Result res=(UserSearchFriendOperation.Result) aCode;
            UserFriend supportFriend = res.vals;
            UserManager userMan = UserManager.getInstance();
            // The friend is stored in UserManager for the next scene, which gets an empty bundle.
            // The code is removed from the pending list first.
            userMan.removeTmp_supported_friend_code(friendCode);
            // The listener is set before setScene, so it is in place when the scene changes.
            task.setOnBackStackChangedListener();
            Bundle bundle = new Bundle();
            userMan.putUserFriend(supportFriend);
            // 応援詳細の画面へ遷移
            ((MyActivity)task.mActivity).setScene(29699, bundle);
        }
        else {
        	// Any nonzero code offers a retry. Failure and cancel do nothing.
        	HomeActivity.showRetryDialog(this.task.mActivity, this.task);
        }
    }

    
	private final String friendCode;
	HomeActivity$EventTaskCheckSupportedFriend$1(HomeActivity.EventTaskCheckSupportedFriend paramHomeActivity$EventTaskCheckSupportedFriend, String paramString) {
		this.task = paramHomeActivity$EventTaskCheckSupportedFriend;
		this.friendCode = paramString;
	}

	final HomeActivity.EventTaskCheckSupportedFriend task;
	}

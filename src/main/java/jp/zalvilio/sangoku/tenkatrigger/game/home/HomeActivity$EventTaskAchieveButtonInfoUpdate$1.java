package jp.zalvilio.sangoku.tenkatrigger.game.home;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/** コールバック */
class HomeActivity$EventTaskAchieveButtonInfoUpdate$1 implements IRestManagerCallback {
	/**
	 * Result 0 clears both recheck flags, so the next check does not go to the server, then exits.
	 * Any other result offers a retry of this task.
	 */
	public void complete(int aResult) {
		switch (aResult) {
		case 0:
			this.userMan.setReqCheckAchievement(false);
			this.userMan.setReqCheckMission(false);
			this.task.exit();
			break;
		default:
			HomeActivity.showRetryDialog(this.task.mActivity, this.task);
			break;
		}
	}

	HomeActivity$EventTaskAchieveButtonInfoUpdate$1(HomeActivity.EventTaskAchieveButtonInfoUpdate paramHomeActivity$EventTaskAchieveButtonInfoUpdate, UserManager paramUserManager) {
		this.task = paramHomeActivity$EventTaskAchieveButtonInfoUpdate;
		this.userMan = paramUserManager;
	}

	final HomeActivity.EventTaskAchieveButtonInfoUpdate task;
	/** ユーザ情報管理 */
	private final UserManager userMan;
}

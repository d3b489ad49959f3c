/*
 * Turns an array of user IDs into the matching UserCharacter entries from UserManager's
 * UserProperty, in the same order.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class ConditionUtility {
	private static final boolean IS_LOG = false;
	private static final String TAG = ConditionUtility.class
			.getSimpleName();

	/**
	 * メンバーIDからチーム数分のカードデータを取得する
	 */
	protected static final UserCharacter[] getTeamCharacter(
			final long[] TEAM_UIDS) {
		// There is one slot per ID, so an empty array yields an empty result and a repeated ID is
		// looked up again into its own slot.
		UserCharacter[] uc_array = new UserCharacter[TEAM_UIDS.length];
		int id = 0;
		final UserProperty userPro = UserManager.getInstance()
				.getUserProperty();
		for (long uid : TEAM_UIDS) {
			uc_array[id] = userPro.getCharacter(uid);
			id++;
		}
		return uc_array;
	}
}

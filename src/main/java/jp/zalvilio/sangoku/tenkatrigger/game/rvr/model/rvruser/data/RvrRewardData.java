/*
 * Adds a TYPE_* category code to a user item. RvrReward's influence_reward list holds entries of
 * this type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrRewardData extends jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem {
	public static final int TYPE_ALL = 0;
	public static final int TYPE_DAILY = 1;
	public static final int TYPE_JACKPOT = 2;
	public static final int TYPE_AREA = 3;
	public static final int TYPE_CAPITAL_CITY = 4;
	
	/**
	 * Defaults to 0, which equals TYPE_ALL, until set_type is called.
	 */
	private int type;

	public int get_type() {
		return type;
	}

	public void set_type(int type) {
		this.type = type;
	}
}

/*
 * Holds the user id and city group id of a placement in a city. user_id has only a setter in this
 * class, while city_group_id has both a getter and a setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

/**
 * 都市に配置したユーザ、キャラデータの基底
 */
public class RvrCitySetChara {
	private long user_id;
	private int city_group_id;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public int getCity_group_id() {
		return city_group_id;
	}
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
}

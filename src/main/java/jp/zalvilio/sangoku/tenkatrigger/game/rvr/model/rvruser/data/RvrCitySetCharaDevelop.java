/*
 * Carries one user's development entry for a city group, adding an influence and a city parameter
 * type to the shared city-set fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

/**
 * 開発のユーザ、キャラデータ
 */
public class RvrCitySetCharaDevelop extends RvrCitySetChara{
	/** 勢力 */
	private int influence;
	private int city_param_num;
	/**
	 * Fills in user, city group and influence; the argument order puts influence before
	 * city_group_id. city_param_num stays 0 until it is set.
	 */
	public static RvrCitySetCharaDevelop newInstance(long user_id, int influence, int city_group_id){
		RvrCitySetCharaDevelop citySetDev = new RvrCitySetCharaDevelop();
		citySetDev.setUser_id(user_id);
		citySetDev.setCity_group_id(city_group_id);
		citySetDev.setInfluence(influence);
		return citySetDev;
	}

	public int getInfluence(){
		return influence;
	}
	public void setInfluence(int influence){
		this.influence = influence;
	}
	/**
	 * @return 城パラメータ決定タイプ
	 */
	public int getCity_param_num() {
		return city_param_num;
	}
	/**
	 * @param city_param_num 城パラメータ決定タイプを設定。
	 */
	public void setCity_param_num(int city_param_num) {
		this.city_param_num = city_param_num;
	}

}

/*
 * Carries one user's support entry for a city group, tied to a single character by its unique ID,
 * with an attack type and a support point value.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrCitySetCharaSupport extends RvrCitySetChara{
	private long chara_uid;
	private int attack_type;
	private int support_point;

	/**
	 * Sets user, city group and character; attack_type and support_point stay 0 until their
	 * setters are called.
	 */
	public static RvrCitySetCharaSupport newInstance(long user_id, int city_group_id, long chara_uid){
		RvrCitySetCharaSupport citySetSup = new RvrCitySetCharaSupport();
		citySetSup.setUser_id(user_id);
		citySetSup.setCity_group_id(city_group_id);
		citySetSup.setChara_uid(chara_uid);
		return citySetSup;
	}

	public long getChara_uid(){
		return chara_uid;
	}
	public void setChara_uid(long chara_uid){
		this.chara_uid = chara_uid;
	}
	/**
	 * 攻撃タイプ
	 * @return RVRデータ攻撃タイプ
	 */
	public int getAttack_type() {
		return attack_type;
	}

	public void setAttack_type(int attack_type) {
		this.attack_type = attack_type;
	}

	/**
	 * サポートポイント
	 * @return RVRデータ支援ポイント
	 */
	public int getSupport_point() {
		return support_point;
	}
	/**
	 * サポートポイントをセットする
	 * @param support_point RVRデータサポートポイント
	 */
	public void setSupport_point(int support_point) {
		this.support_point = support_point;
	}


}

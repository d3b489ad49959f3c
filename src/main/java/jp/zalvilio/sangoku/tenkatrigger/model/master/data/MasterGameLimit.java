/*
 * Plain limit record whose sortie and city maxima start at the DEFAULT_ constants, 1 and 10, so a
 * loader that never calls those setters leaves them there; scenario_lv starts at 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterGameLimit extends MasterObject {
	public static final int DEFAULT_SORTIE_MAX_NUM = 1;
	public static final int DEFAULT_ADMIN_MAX_NUM = 10;
	private int sortie_max_num = DEFAULT_SORTIE_MAX_NUM;
	private int city_max_num = DEFAULT_ADMIN_MAX_NUM;
	private int scenario_lv;

	public int getSortie_max_num() {
		return sortie_max_num;
	}

	public void setSortie_max_num(int sortie_max_num) {
		this.sortie_max_num = sortie_max_num;
	}

	public int getCity_max_num() {
		return city_max_num;
	}

	public void setCity_max_num(int city_max_num) {
		this.city_max_num = city_max_num;
	}

	public int getScenario_lv() {
		return scenario_lv;
	}

	public void setScenario_lv(int scenario_lv) {
		this.scenario_lv = scenario_lv;
	}

}

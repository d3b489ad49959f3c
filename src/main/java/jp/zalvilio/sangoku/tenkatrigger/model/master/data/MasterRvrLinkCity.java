/*
 * One row joining a city group id to a linked city group id; the class only stores the pair
 * through getters and setters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrLinkCity extends MasterObject {

	private int city_group_id;			// 城グループ
	private int link_city_group_id;		// リンク城グループ
	
	public int getCity_group_id() {
		return city_group_id;
	}
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
	public int getLink_city_group_id() {
		return link_city_group_id;
	}
	public void setLink_city_group_id(int link_city_group_id) {
		this.link_city_group_id = link_city_group_id;
	}
}

/*
 * Pairs city_group_id with link_city_group_id as a read-only row; it has no strings, so it does
 * not override release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLinkCity extends DBMasterObject {
	private int city_group_id;
	private int link_city_group_id;
	
	public int getCity_group_id() {
		return city_group_id;
	}
	public int getLink_city_group_id() {
		return link_city_group_id;
	}
}

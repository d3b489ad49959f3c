/*
 * Master record pairing a source city group id with a destination city group id, each a plain int
 * behind a getter and setter. Nothing checks that the ids exist or differ, and the direction is
 * carried only by which field holds which id.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterLinkCity extends MasterObject {

	/**************************************************************************
	 * Field
	 **************************************************************************/
	private int src_city_group_id;	// city_group
	/**
	 * Read together with src_city_group_id, this describes one link.
	 */
	private int dst_city_group_id;	// city_group

	/**************************************************************************
	 * Fruction
	 **************************************************************************/
	public int getSrc_city_group_id() {
		return src_city_group_id;
	}

	public void setSrc_city_group_id(int src_city_group_id) {
		this.src_city_group_id = src_city_group_id;
	}

	public int getDst_city_group_id() {
		return dst_city_group_id;
	}

	public void setDst_city_group_id(int dst_city_group_id) {
		this.dst_city_group_id = dst_city_group_id;
	}
}

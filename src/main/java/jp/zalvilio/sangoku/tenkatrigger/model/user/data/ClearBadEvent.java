/*
 * Holds a city group id, a cleared disaster id and a list of assault city group ids, each written
 * into a public field by its own setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import java.util.ArrayList;

public class ClearBadEvent {

	public int cgid;
	public int disa;
	public ArrayList<Integer> aslt;

	public void setCityGroupId(int city_grop_id) {
		cgid = city_grop_id;
	}

	public void setClearDisasterId(int disaster_id) {
		disa = disaster_id;
	}

	public void setClearAssaltCityGroupIds(ArrayList<Integer> assalt_cgids) {
		aslt = assalt_cgids;
	}
}

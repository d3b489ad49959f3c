/*
 * Holds one order record: long ids for the record and the user, plus influence, phase, city group
 * and order id as ints, each with a getter and setter. Values are stored exactly as given with no
 * range checks. Unset fields read as 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrSetOrder {
	private long id;
	private long user_id;
	private int influence;
	private int phase_id;
	private int city_group_id;
	private int order_id;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public int getInfluence() {
		return influence;
	}
	public void setInfluence(int influence) {
		this.influence = influence;
	}
	public int getPhase_id() {
		return phase_id;
	}
	public void setPhase_id(int phase_id) {
		this.phase_id = phase_id;
	}
	public int getCity_group_id() {
		return city_group_id;
	}
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	
	
	
}

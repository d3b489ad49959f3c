/*
 * Holds one int for each event type numbered 2 through 8. Each value can be read and written on
 * its own, and all of them can be returned together as a list.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

public class DisabledEventCount {

	private int event_type_2;
	private int event_type_3;
	private int event_type_4;
	private int event_type_5;
	private int event_type_6;
	private int event_type_7;
	private int event_type_8;

	public int getEvent_type_2() {
		return event_type_2;
	}
	public void setEvent_type_2(int event_type_2) {
		this.event_type_2 = event_type_2;
	}
	public int getEvent_type_3() {
		return event_type_3;
	}
	public void setEvent_type_3(int event_type_3) {
		this.event_type_3 = event_type_3;
	}
	public int getEvent_type_4() {
		return event_type_4;
	}
	public void setEvent_type_4(int event_type_4) {
		this.event_type_4 = event_type_4;
	}
	public int getEvent_type_5() {
		return event_type_5;
	}
	public void setEvent_type_5(int event_type_5) {
		this.event_type_5 = event_type_5;
	}
	public int getEvent_type_6() {
		return event_type_6;
	}
	public void setEvent_type_6(int event_type_6) {
		this.event_type_6 = event_type_6;
	}
	public int getEvent_type_7() {
		return event_type_7;
	}
	public void setEvent_type_7(int event_type_7) {
		this.event_type_7 = event_type_7;
	}
	public int getEvent_type_8() {
		return event_type_8;
	}
	public void setEvent_type_8(int event_type_8) {
		this.event_type_8 = event_type_8;
	}

	/**
	 * Builds a new seven-element list in type order, so index i holds the value for event type i +
	 * 2: index 0 is event_type_2 and index 6 is event_type_8. The values are copied into the list,
	 * so later setter calls don't change a list already returned.
	 */
	public ArrayList<Integer> getDisabledList() {
		ArrayList<Integer> disable_list = new ArrayList<Integer>();
		disable_list.add(event_type_2);
		disable_list.add(event_type_3);
		disable_list.add(event_type_4);
		disable_list.add(event_type_5);
		disable_list.add(event_type_6);
		disable_list.add(event_type_7);
		disable_list.add(event_type_8);
		return disable_list;
	}

}

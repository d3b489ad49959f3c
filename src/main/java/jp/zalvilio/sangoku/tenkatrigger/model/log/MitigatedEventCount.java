/*
 * Plain holder for seven int counters, event types 2 through 8, each starting at 0 and changed
 * only through its setter. getMitigaedList exposes them as one list in ascending type order. This
 * is the same order as TmpUserEventCount.getCrimpArray, so the same index in both lists refers to
 * the same event type.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

/**
 * 軽減されたイベント回数を表すクラス.
 */
public class MitigatedEventCount {

	private int event_type_2;

	private int event_type_3;

	private int event_type_4;

	private int event_type_5;

	private int event_type_6;

	private int event_type_7;

	private int event_type_8;

	/**
	 * コンストラクタ.
	 */
	public MitigatedEventCount() {
	}

	//==============================
	// Methods
	//==============================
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
	 * Builds a fresh list on every call, with index 0 holding event_type_2 and index 6 holding
	 * event_type_8. Editing the returned list does not change the fields.
	 */
	public ArrayList<Integer> getMitigaedList(){
		ArrayList<Integer> mitigatedList = new ArrayList<>();
		mitigatedList.add(event_type_2);
		mitigatedList.add(event_type_3);
		mitigatedList.add(event_type_4);
		mitigatedList.add(event_type_5);
		mitigatedList.add(event_type_6);
		mitigatedList.add(event_type_7);
		mitigatedList.add(event_type_8);

		return mitigatedList;
	}
}

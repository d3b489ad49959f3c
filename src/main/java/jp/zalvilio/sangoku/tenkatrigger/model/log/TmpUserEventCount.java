/*
 * Holds twelve int counters keyed by event type, covering types 1 through 11 and type 20, each
 * starting at 0 and changed only through its own setter. getCrimpArray exposes only types 2
 * through 8, in the same order as MitigatedEventCount.getMitigaedList. A count here and its
 * mitigated count therefore share an index.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

/**
 * イベント発生回数を表すクラス.
 */
public class TmpUserEventCount {

	//=====================
	// Fields
	//=====================
	private int event_type_1;

	private int event_type_2;

	private int event_type_3;

	private int event_type_4;

	private int event_type_5;

	private int event_type_6;

	private int event_type_7;

	private int event_type_8;

	private int event_type_9;

	private int event_type_10;

	private int event_type_11;

	/**
	 * Type 20 is stored and accessible but, like types 1 and 9 to 11, is left out of
	 * getCrimpArray.
	 */
	private int event_type_20;

	//=====================
	// Constructor
	//=====================
	public TmpUserEventCount() {
	}

	//=====================
	// Methods
	//=====================
	public int getEvent_type_1() {
		return event_type_1;
	}

	public void setEvent_type_1(int event_type_1) {
		this.event_type_1 = event_type_1;
	}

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

	public int getEvent_type_9() {
		return event_type_9;
	}

	public void setEvent_type_9(int event_type_9) {
		this.event_type_9 = event_type_9;
	}

	public int getEvent_type_10() {
		return event_type_10;
	}

	public void setEvent_type_10(int event_type_10) {
		this.event_type_10 = event_type_10;
	}

	public int getEvent_type_11() {
		return event_type_11;
	}

	public void setEvent_type_11(int event_type_11) {
		this.event_type_11 = event_type_11;
	}

	public int getEvent_type_20() {
		return event_type_20;
	}

	public void setEvent_type_20(int event_type_20) {
		this.event_type_20 = event_type_20;
	}

	/**
	 * Builds a new seven-element list on each call, with index 0 being event_type_2 and index 6
	 * being event_type_8; for example, index 3 holds event_type_5. Edits to the returned list do
	 * not reach the fields.
	 */
	public ArrayList<Integer> getCrimpArray(){
		ArrayList<Integer> array = new ArrayList<>();
		array.add(event_type_2);
		array.add(event_type_3);
		array.add(event_type_4);
		array.add(event_type_5);
		array.add(event_type_6);
		array.add(event_type_7);
		array.add(event_type_8);

		return array;
	}
}

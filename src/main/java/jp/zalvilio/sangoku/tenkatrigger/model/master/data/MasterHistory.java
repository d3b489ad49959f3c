/*
 * Holds one history text, read by MasterField.getHistory via getHistoryText; release clears it
 * after the base release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterHistory extends MasterObject {

	private String history_text;

	public String getHistoryText() {
		return history_text;
	}

	public void setHistoryText(String text) {
		this.history_text = text;
	}

	// release ----------------------------------------------------------------
	public void release() {
		super.release();
		history_text = null;
	}
}

/*
 * Lottery notice row with one message string that release clears along with the base strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * ガチャの注意メッセージ
 */
public class MasterLotMessage extends MasterObject {
	private String message;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void release() {
		super.release();
		message = null;
	}
}

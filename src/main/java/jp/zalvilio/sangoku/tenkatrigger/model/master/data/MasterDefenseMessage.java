/*
 * Defense battle message row holding a message master id, a text and an image name, each settable
 * but not readable here.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 防衛戦メッセージ
 */
public class MasterDefenseMessage extends MasterObject {
	/** メッセージマスタID */
	private int message_master_id;
	/** メッセージ */
	private String message;
	/** 画像 */
	private String img;

	public void setMessage_master_id(int message_master_id) { this.message_master_id = message_master_id; }
	public void setMessage(String message) { this.message = message; }
	public void setImg(String img) { this.img = img; }

	@Override
	public void release() {
		// Drops the two added strings after the base ones; message_master_id is an int and stays.
		super.release();
		message = null;
		img = null;
	}
}

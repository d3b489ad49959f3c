/*
 * Holds one defense-battle message record: a message master ID, a message text and an image name.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]防衛戦メッセージ
 */
public class DBMasterDefenseMessage extends DBMasterObject
{
	/** メッセージマスタID */
	private int message_master_id;
	/** メッセージ */
	private String message;
	/** 画像 */
	private String img;

	@Override
	public void release()
	{
		// Runs the parent's cleanup, then drops both strings; the ID keeps its value.
		super.release();
		message = null;
		img = null;
	}

	public int getMessage_master_id() { return message_master_id; }
	public String getMessage() { return message; }
	public String getImg() { return img; }
}

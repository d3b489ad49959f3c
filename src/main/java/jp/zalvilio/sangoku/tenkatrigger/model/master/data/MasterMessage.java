/*
 * Message row adding a category name, a message text, an image name and a defense message id to
 * the base master fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * メッセージマスター(種別のカテゴリ名と説明を含む)
 */
public class MasterMessage extends MasterObject {
	/** カテゴリ名 */
	private String category_name;
	/** メッセージ */
	private String message;
	/** 画像 */
	private String image;
	/** 防衛戦メッセージID */
	private int defense_message_id;

	/**
	 * category_name can be set but has no getter here, so it is only held until release clears it.
	 */
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getDefense_message_id() {
		return defense_message_id;
	}
	public void setDefense_message_id(int defense_message_id) {
		this.defense_message_id = defense_message_id;
	}

	@Override
	public void release() {
		super.release();
		category_name = null;
		message = null;
		image = null;
	}
}

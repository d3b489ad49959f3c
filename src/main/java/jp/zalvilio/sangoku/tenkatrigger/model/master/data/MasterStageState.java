/*
 * Stage state row adding an effect id, an effect value, an image name and a message id to the base
 * master fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * ステージ状態
 */
public class MasterStageState extends MasterObject {
	/** 効果 */
	private int effect_id;
	/** 効果値 */
	private int value;
	/** 画像 */
	private String image;
	/** 画面メッセージ */
	private int message_id;

	public void setEffect_id(int effect_id) {
		this.effect_id = effect_id;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	@Override
	public void release() {
		// The image is the only added reference, so release clears it after the base strings;
		// effect_id and value are settable but not readable here.
		super.release();
		image = null;
	}
}

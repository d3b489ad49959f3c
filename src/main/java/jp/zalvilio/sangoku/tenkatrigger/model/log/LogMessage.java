/*
 * Pairs one log line's message text with an image string, both settable and read back unchanged.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

/**
 * アイコンつきログの1行
 */
public class LogMessage {
	private String message;
	private String image;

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
}

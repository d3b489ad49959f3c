/*
 * Master row for a collaboration receive URL, holding a URL code, an item code, a message and
 * start and end dates, all as strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * コラボ受信URLマスタデータ
 */
public class MasterCollaboReceiveUrl extends MasterObject {
	/** URLコード */
	private String url_code;
	/** アイテムコード */
	private String item_code;
	/** メッセージ */
	private String message;
	/** 開始日時 */
	private String start_date;
	/** 終了日時 */
	private String end_date;

	public String getUrl_code() { return url_code; }
	public void setUrl_code(String url_code) { this.url_code = url_code; }
	/**
	 * item_code has a setter but no getter in this class, and the field is private, so it is only
	 * written here and later cleared by release.
	 */
	public void setItem_code(String item_code) { this.item_code = item_code; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getStart_date() { return start_date; }
	public void setStart_date(String start_date) { this.start_date = start_date; }
	public String getEnd_date() { return end_date; }
	public void setEnd_date(String end_date) { this.end_date = end_date; }

	@Override
	public void release() {
		// Clears all five strings after the base release, so the row keeps just its int id and
		// number.
		super.release();
		url_code = null;
		item_code = null;
		message = null;
		start_date = null;
		end_date = null;
	}
}

/*
 * Guide row that adds a message id, a display-check value and a link URL to the base master
 * fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 初心者ガイドデータ(通し番号はnumber)
 */
public class MasterBeginnerGuide extends MasterObject {
	private int message_id;		//ゲーム内メッセージID
	private int value;			//表示判定用の値
	private String url;			//リンク先URL

	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void release() {
		super.release();
		// The URL is the only added reference; the two ints need no clearing, and the base call
		// has already dropped name, comment and r_name.
		url = null;
	}
}

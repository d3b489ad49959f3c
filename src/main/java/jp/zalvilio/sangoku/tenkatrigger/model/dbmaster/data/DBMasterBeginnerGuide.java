/*
 * Holds one beginner-guide row: a sequence number, message id, display-check value and link URL.
 * release clears the URL.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 初心者ガイドデータ
 * @see {MASTER}.BEGINNER_GUIDE
 */
public class DBMasterBeginnerGuide extends DBMasterObject {
	private int number;			//通し番号
	private int message_id;		//ゲーム内メッセージID
	private int value;			//表示判定用の値
	private String url;			//リンク先URL
	
	@Override
	public void release() {
		super.release();
		url = null;
	}
	
	public int getNumber() {
		return number;
	}
	public int getMessage_id() {
		return message_id;
	}
	public int getValue() {
		return value;
	}
	public String getUrl() {
		// Null, as after release, becomes an empty string, so callers never receive null.
		return url == null ? "" : url;
	}
}

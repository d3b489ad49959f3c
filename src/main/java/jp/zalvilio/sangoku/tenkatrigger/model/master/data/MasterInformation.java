/*
 * Notice row with a body and begin and end display time strings, all getter-only; release is
 * inherited, so it clears only the base strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * お知らせ(ログイン時にサーバーから受け取る)
 */
public class MasterInformation extends MasterObject {
	// 本文
	private String message;
	// 表示時間スタート
	private String begin_at;
	// 表示時間終了
	private String end_at;

	public String getMessage() {
		return message;
	}
	public String getBegin_at() {
		return begin_at;
	}
	public String getEnd_at() {
		return end_at;
	}
}

/*
 * Adds a message ID to the equip effect master and turns it into text through MasterManager.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterCompleteEquipEffect extends MasterEquipEffect {
	/** メッセージID */
	private int message_id;

	/** メッセージID取得 */
	private final int getMessage_id() {
		return message_id;
	}

	/** メッセージID設定 */
	public final void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	/** 設定されているメッセージを返す */
	public final String getMessage() {
		int msg_id = message_id;
		MasterMessage msg;
		// ID 0 means no message and skips the lookup. An unset or missing message yields an empty
		// string rather than null.
		if (msg_id != 0) {
			msg = MasterManager.getInstance().getMessage(msg_id);
		} else {
			msg = null;
		}

		// 見つからない場合は空文字
		return msg != null ? msg.getMessage() : "";
	}
}

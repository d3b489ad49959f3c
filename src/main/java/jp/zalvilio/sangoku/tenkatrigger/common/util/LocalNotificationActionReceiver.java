/*
 * Turns an alarm broadcast scheduled by LocalNotificationManager into a notification request
 * through Utility. Preset messages use their built-in title and text; CUSTOM uses the title and
 * comment extras, with null replaced by an empty string. Ids that map to no message are dropped.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * ローカルプッシュ通信 メッセージ受信 クラス
 *
 */
public class LocalNotificationActionReceiver extends BroadcastReceiver {

	public static final String TAG = LocalNotificationActionReceiver.class.getSimpleName();


	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// getInt returns 0 for a missing key, and getMessage maps 0 to null, so such broadcasts
		// return at the next check.
		int msg_id = extras.getInt(LocalNotificationManager.MESSAGE_ID);

		LocalNotificationManager.Message msg = LocalNotificationManager.Message.getMessage(msg_id);

		if (msg == null) return;

		switch (msg) {
		case CUSTOM:
			String msg_title = extras.getString(LocalNotificationManager.MESSAGE_TITLE);
			if (msg_title == null) msg_title = "";
			String msg_comment = extras.getString(LocalNotificationManager.MESSAGE_COMMENT);
			if (msg_comment == null) msg_comment = "";
			// Every custom alarm passes the same id, 0x7FFF. The comment fills both text
			// arguments, as preset messages pass their text twice.
			Utility.requestNotification(context, msg.id, msg_comment, msg_title, msg_comment);
			break;
		default:
			Utility.requestNotification(context, msg.id, msg.text, msg.title, msg.text);
			break;
		}
	}

}

/*
 * Schedules and cancels local notifications through AlarmManager, with an on/off switch kept in
 * memory and saved to preferences. Each scheduling path builds an intent for
 * LocalNotificationActionReceiver carrying a message id, plus a title and comment for custom
 * messages. setAlarm then registers an elapsed-realtime wakeup alarm with it. The Message enum
 * maps ids to a title, text and delay. Cancelling rebuilds a PendingIntent with the same receiver
 * class and request code, because that is what AlarmManager matches.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * ローカルプッシュ通信 メッセージ管理 クラス
 *
 */
public class LocalNotificationManager {

	public static final String TAG = LocalNotificationManager.class.getSimpleName();

	/**
	 * メッセージパターン
	 */
	enum Message {
		ADMIN(4097, "\u4e09\u56fd\u30c6\u30f3\u30ab\u30c8\u30ea\u30ac\u30fc"
				, "\u5185\u653f\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002\u53ce\u7a6b\u3057\u3066\u307f\u307e\u3057\u3087\u3046\uff01") {
			@Override int getWaitingMillis() {
				int rest_time_sec = UserManager.getInstance().getUserProperty().getAdminHarvestRestTimeSec();
				// Adds a 60-second margin to the remaining harvest time and converts it to
				// milliseconds; 300 s left gives 360000 ms. Zero or less gives -1, which means
				// there is nothing to wait for.
				return (rest_time_sec > 0) ? (rest_time_sec + 60) * 1000 : -1;
			}
		}
		, PVP_OFFENSE(4098, "\u4e09\u56fd\u30c6\u30f3\u30ab\u30c8\u30ea\u30ac\u30fc"
				, "\u5bfe\u6226\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f\uff01\u7d50\u679c\u3092\u78ba\u8a8d\u3057\u307e\u3057\u3087\u3046\uff01") {
			@Override int getWaitingMillis() {
				// A negative value from PvpUserManager makes addLocalNotification skip scheduling.
				return PvpUserManager.getChallengeIntervalTimeMillis();
			}
		}
		, CUSTOM(0x7FFF, "\u4e09\u56fd\u30c6\u30f3\u30ab\u30c8\u30ea\u30ac\u30fc", "")
		;

		/**
		 * The id is both the extra value in the intent and the id passed on to the notification
		 * request; getMessage and the MSG_*_ID constants must use the same numbers.
		 */
		int id;
		String title;
		String text;
		Message(int id, String title, String text) {
			this.id = id;
			this.title = title;
			this.text = text;
		}
		// Custom
		int getWaitingMillis() { return 0; }

		/**
		 * Unknown ids return null, which the receiver treats as a broadcast to drop.
		 */
		static Message getMessage(int msg_id) {
			switch (msg_id) {
			case 4097: return ADMIN;
			case 4098: return PVP_OFFENSE;
			case 0x7FFF: return CUSTOM;
			default: return null;
			}
		}

		}

	/** MSG ID ADMIN */
	public static final int MSG_ADMIN_ID = 4097;
	/** MSG ID OFFENSE */
	public static final int MSG_PVP_OFFENSE_ID = 4098;
	/** MSG ID Custom */
	public static final int MSG_CUSTOM_ID = 0x7FFF;

	/**
	 * Every non-custom alarm uses request code 0, so ADMIN and PVP_OFFENSE share one
	 * PendingIntent. With FLAG_UPDATE_CURRENT the later one replaces the earlier, and
	 * removeLocalNotification(Context) cancels whichever is pending.
	 */
	public static final int REQCODE_ADMIN_ID = 0;
	private static final boolean IS_LOG = false;
	/**
	 * The receiver reads these same key constants back from the intent extras.
	 */
	static final String PREF_KEY_LOCAL_NOTIFICATION = "pref_key_local_notification";
	static final String MESSAGE_ID = "messge_id";
	static final String MESSAGE_TITLE = "messge_title";
	static final String MESSAGE_COMMENT = "messge_comment";


	/**
	 * ローカルプッシュ通信インスタンス
	 * @return マネージャ
	 */
	public static final LocalNotificationManager getInstance() {
		return INSTANCE;
	}
	/**
	 * Created once when the class loads; the constructor is package-private, so only this package
	 * can make other instances.
	 */
	static final LocalNotificationManager INSTANCE = new LocalNotificationManager();

	// ON/OFF
	boolean m_is_enabled = false;

	LocalNotificationManager() {
	}

	/**
	 * preferenceデータをロードする
	 * アプリ起動時に一度だけ呼び出すこと
	 * @param context コンテクスト
	 */
	public void loadPreference(Context context) {
		// Defaults to true when nothing is stored. Until this runs the switch is false, so
		// addLocalNotification and addLocalNotificationImmidiatelyAfter do not schedule.
		m_is_enabled = Utility.getPreferences(context, PREF_KEY_LOCAL_NOTIFICATION, true);
	}

	/**
	 * ローカルプッシュ通信 ON
	 * @param context
	 */
	public void onNotification(Context context) {
		// Only enables later scheduling; it does not schedule anything itself.
		m_is_enabled = true;
		Utility.putPreferences(context, PREF_KEY_LOCAL_NOTIFICATION, true);
	}

	/**
	 * ローカルプッシュ通信 OFF
	 * @param context
	 */
	public void offNotification(Context context) {
		// Turning off does not cancel alarms already pending; removeLocalNotification does that.
		m_is_enabled = false;
		Utility.putPreferences(context, PREF_KEY_LOCAL_NOTIFICATION, false);
	}

	/**
	 * プッシュ通信が有効であるかを返す
	 */
	public boolean isEnableNotification() {
		return m_is_enabled;
	}

	/**
	 * ローカル通知を削除する.
	 * @param context
	 */
	public void removeLocalNotification(Context context) {
		// Cancels only request code 0, covering ADMIN and PVP_OFFENSE; custom alarms on other
		// request codes remain.
		removeLocalNotification(context, REQCODE_ADMIN_ID);
	}

	/**
	 * ローカル通知を削除する.
	 * @param context
	 * @param requestCode
	 */
	public void removeLocalNotification(Context context, int requestCode) {
		// ClassNameやmsgID、タイマーの指定値についてはtriggerと合わせる
		Intent i = new Intent(context, LocalNotificationActionReceiver.class);
		// PendingIntent equality ignores extras and compares the receiver component and request
		// code, so an intent without extras is enough to match the scheduled one.
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,	i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * 一定時間が経過したときプッシュを発行する
	 * @param context
	 */
	public void addLocalNotification(Context context, int msg_id) {
		// Both the switch and tutorial mode suppress scheduling here; the immediate-admin path
		// checks only the switch.
		if (!m_is_enabled) {
			return;
		}

		TutorialManager tutoMan = TutorialManager.getInstance();
		boolean is_tutorial = tutoMan.isTutorial();
		if (is_tutorial) {
			return;
		}

		// ClassNameやmsgID、タイマーの指定値についてはtriggerと合わせる

		Message msg = Message.getMessage(msg_id);

		// A negative delay means nothing to wait for; CUSTOM returns 0, so through this path it
		// would fire at once.
		int rest_time_millis = msg.getWaitingMillis();
		if (rest_time_millis < 0) {
			return;
		}

		addNotification(context, msg_id, rest_time_millis);
	}

	/**
	 * 内政状態更新後に
	 * （経過時間なし）なら60秒後にプッシュ通知を発行する
	 * （経過時間あり）なら(経過時間+60秒) 後にプッシュ通知を発行する
	 * @param context
	 */
	public void addLocalNotificationImmidiatelyAfter(Context context) {
		if (!m_is_enabled) {
			return;
		}

		Message msg = Message.getMessage(MSG_ADMIN_ID);
		int rest_time_millis = msg.getWaitingMillis();

		// Where addLocalNotification would skip, this falls back to 60000 ms; right after an admin
		// update with no remaining time, the alarm fires in one minute.
		if (rest_time_millis < 0) rest_time_millis = 60 * 1000;

		addNotification(context, MSG_ADMIN_ID, rest_time_millis);
	}

	/**
	 * プッシュ通知登録
	 * @param context
	 * @param msg_id
	 * @param rest_time_millis
	 */
	public void addNotification(Context context, int msg_id, int rest_time_millis) {
		// Always uses request code 0, replacing any pending ADMIN or PVP_OFFENSE alarm; it does
		// not check the on/off switch.
		Intent i = new Intent(context, LocalNotificationActionReceiver.class);
		i.putExtra(MESSAGE_ID, msg_id);
		setAlarm(context, i, REQCODE_ADMIN_ID, rest_time_millis, 0);
	}

	/**
	 * Customプッシュ通信発行
	 * @param context
	 * @param title
	 * @param comment
	 * @param rest_time_millis
	 */
	public void addCustomNotification(Context context, int requestCode
			, String title, String comment, long rest_time_millis) {
		// An interval of 0 makes setAlarm register a one-shot alarm.
		addCustomNotification(context, requestCode, title, comment, rest_time_millis, 0);
	}

	/**
	 * Customプッシュ通信発行
	 * @param context
	 * @param title
	 * @param comment
	 * @param rest_time_millis
	 */
	public void addCustomNotification(Context context, int requestCode
			, String title, String comment, long rest_time_millis, long interval_millis) {
		// Distinct request codes give separate PendingIntents, so several custom alarms can
		// coexist. Reusing a code, including 0 shared with preset messages, replaces the earlier
		// alarm and its extras.
		Intent i = new Intent(context, LocalNotificationActionReceiver.class);
		i.putExtra(MESSAGE_ID, MSG_CUSTOM_ID);
		i.putExtra(MESSAGE_TITLE, title);
		i.putExtra(MESSAGE_COMMENT, comment);
		setAlarm(context, i, requestCode, rest_time_millis, interval_millis);
	}

	/**
	 * ALERM登録
	 * @param context
	 * @param i
	 * @param rest_time_millis
	 */
	private void setAlarm(Context context, Intent i, int requestCode, long rest_time_millis, long interval_millis) {
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The delay is relative to elapsedRealtime, time since boot including sleep, so wall-clock
		// changes do not shift it; a 360000 ms delay fires six minutes later, waking the device.
		long trigger_time = SystemClock.elapsedRealtime() + rest_time_millis;

		// A positive interval repeats the broadcast every interval_millis after the first trigger
		// until it is cancelled with the same request code.
		if (interval_millis > 0) {
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger_time, interval_millis, pi);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger_time, pi);
		}
	}

}

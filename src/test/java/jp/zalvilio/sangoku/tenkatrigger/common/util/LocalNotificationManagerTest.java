/*
 * Brings a new user to the country choice, which schedules the local alarms. The test then finds
 * among the AlarmManager's scheduled alarms the one whose PendingIntent has request code 1 and
 * fires it by hand. Finally it checks the title of the notification posted under MSG_CUSTOM_ID.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;

/** Local notifications: set from local_push_notification_master when the game starts; the due alarm shows its notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalNotificationManagerTest {

	@Test
	public void masterNotificationIsSetAtStartAndShownWhenDue() throws Exception {
		AppDriver app = new AppDriver();
		try {
			app.agreeToTerms();
			app.tap(R.id.startButton);
			app.waitFor(SelectInfluenceActivity.class);

			Context context = RuntimeEnvironment.getApplication();
			PendingIntent due = null;
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				// If several alarms share request code 1, the last one in the list is kept; if
				// none does, due stays null.
				if (shadowOf(alarm.operation).getRequestCode() == 1) {
					due = alarm.operation;
				}
			}
			// send delivers the alarm's intent at once instead of waiting for its trigger time.
			due.send();
			// Gives the receiver time to post the notification before it is looked up.
			app.pass(500);
			Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(LocalNotificationManager.MSG_CUSTOM_ID);
			assertEquals("兵糧が満タンです", n.extras.getString(Notification.EXTRA_TITLE));
		} finally {
			app.close();
		}
	}
}

/*
 * Drives a new user through the consent and the start button to the country choice, then runs the
 * push service twice. The first run registers the device so that the server record gains a token.
 * The second run follows a GCM RECEIVE broadcast and must post the broadcast's text as a
 * notification. Each run takes one queued start, so it must come after the service was started.
 */
package jp.zalvilio.sangoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import standin.StandInUser;

/** Push on the GCM stand-in: the device's registration reaches the server, and a message is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GCMIntentServiceTest {

	/** Runs the service that the GCM receiver started, as the system does. */
	private static void runStartedService() {
		// Each call consumes the next intent the app passed to startService, so one start serves
		// exactly one run.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric does not start services by itself; create then startCommand (flags 0, start
		// id 1) calls onCreate and onStartCommand with the captured intent.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void registrationReachesTheServerAndAMessageIsShown() throws Exception {
		AppDriver app = new AppDriver();
		try {
			app.agreeToTerms();
			app.tap(R.id.startButton);
			app.waitFor(SelectInfluenceActivity.class);
			Context context = RuntimeEnvironment.getApplication();
			// The record is looked up by this device's Uiid, so the token check below reads the
			// same user the app talks to the server as.
			StandInUser user = app.mServer.getUser(Uiid.getInstance(context).getUiid());

			runStartedService();
			app.waitFor("registration", () -> user.getDeviceToken() != null);

			// The package and the matching category address the broadcast to this app's receiver,
			// and the message extra is the text the notification must carry.
			context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
					.addCategory(context.getPackageName()).putExtra("message", "戦場から帰還しました"));
			// Gives the broadcast time to be delivered and the receiver time to start the service
			// before runStartedService takes the start.
			app.pass(200);
			runStartedService();
			app.waitFor("notification", () -> !shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
			Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
			assertEquals("戦場から帰還しました", n.extras.getString(Notification.EXTRA_TEXT));
		} finally {
			// Closing in finally releases the driver even when an assertion or a wait fails.
			app.close();
		}
	}
}

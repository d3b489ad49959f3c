package jp.zalvilio.sangoku.tenkatrigger.model.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.Broadcast;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManagerTest;
import standin.StandInMaster;

/**
 * A notice of the login answer and an event episode of the master data, both of the same period,
 * are shown and playable from its start at the server time until its end, at which they end.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivePeriodTest {

	private static final String START = "2030-04-01 12:00:00";
	private static final String END = "2030-04-08 12:00:00";
	/** The field of the episode that the test makes an event episode. */
	private static final int FIELD_ID = 1002;

	/** Whether the home screen's notice strip has a notice to show. */
	private static boolean noticeShown(Context context) {
		Broadcast broadcast = new Broadcast(context);
		broadcast.startUpdater();
		broadcast.endUpdater();
		return broadcast.getCurrentBroadcastMessage() != null;
	}

	@Test
	public void noticeAndEventAreActiveFromStartUntilEnd() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppDriver app = new AppDriver();
		try {
			// the event episode, in this server's master data only
			StandInMaster master = app.mServer.getMaster();
			master.rows("episode_master", "field_id", FIELD_ID).get(0).addProperty("event_episode_id", 901);
			JsonObject event = new JsonObject();
			for (String column : new String[] { "clear_episode_id", "clear_city_id", "weekday_id", "start_condition", "condition_param1", "condition_param2" }) {
				event.addProperty(column, 0);
			}
			event.addProperty("id", 901);
			event.addProperty("start_date", START);
			event.addProperty("end_date", END);
			event.addProperty("valid", 1);
			master.getTables().getAsJsonArray("event_episode_master").add(event);
			MasterDatabaseManagerTest.fetchMaster(app);

			// a login answer that brings the notice, handed on as the login operation hands it on
			UserManager userMan = UserManager.getInstance();
			userMan.setContext(context);	// as the app's start does
			LoginOperation login = new LoginOperation(context, userMan);
			userMan.restSuccess(login, (RestOperation.RestResult) login.parseJson("{\"code\":0,\"vals\":{\"time\":\"2030-01-01 00:00:00\","
					+ "\"broadcast_message_master\":[{\"bc_text\":\"notice\",\"order_num\":1,\"begin_at\":\"" + START + "\",\"end_at\":\"" + END + "\",\"dw_day\":0}],"
					+ "\"pvp_id\":{\"current_pvp_id\":0},\"rvr_id\":{\"current_rvr_id\":0}}}"));

			long start = Utility.getTime(START);
			long end = Utility.getTime(END);
			long[] times = { start - 1000, start, end - 1000, end };
			boolean[] active = { false, true, true, false };
			for (int i = 0; i < times.length; i++) {
				userMan.setServerTime(times[i]);
				assertEquals("event at " + Utility.changeFormatMillis2yyyyMMDDHHmmss(times[i]), active[i], userMan.isActiveField(FIELD_ID));
				assertEquals("notice at " + Utility.changeFormatMillis2yyyyMMDDHHmmss(times[i]), active[i], noticeShown(context));
			}
		} finally {
			app.close();
		}
	}
}

/*
 * Checks that the home screen's two web pages point at the server: the news shown in a WebView,
 * and the questionnaire the broadcast ticker opens outside the app with the user's friend code and
 * session id in its query. Each URL is then asked of the server, which must answer 200.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import standin.StandInUser;

/** Web pages from the home screen: the news (map button 6, BrowserFragment) and the broadcast ticker's questionnaire. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWebPageTest {

	/** What the stand-in answers for the path and query of the URL. */
	private static int answer(AppDriver app, String url) throws Exception {
		// getFile() keeps the query, unlike getPath(), so the questionnaire's id, pid and sid
		// reach the server too.
		return ((HttpURLConnection) new URL(app.mServer.getBaseUrl() + new URL(url).getFile()).openConnection()).getResponseCode();
	}

	@Test
	public void newsAndQuestionnaireComeFromTheServer() throws Exception {
		AppDriver app = new AppDriver();
		// No @After here, so the finally block closes the driver.
		try {
			StandInUser user = app.returningUser();
			app.home();
			app.mapButton(6);
			String url = shadowOf((WebView) app.find(R.id.webview)).getLastLoadedUrl();
			assertTrue(url, url.endsWith("/web/news"));
			assertEquals(200, answer(app, url));
			app.tap(R.id.close_button);
			assertFalse(app.describe().contains("BrowserFragment"));

			// The news opened in the WebView, so the ticker's outside intent is the first one
			// recorded.
			app.tap(R.id.broadcast_area);
			String questionnaire = app.mOutside.get(0).getDataString();
			// pid carries the friend code and sid the session id, both read from the server's user
			// record.
			assertTrue(questionnaire, questionnaire.contains("/web/questionnaire?id=1&pid=" + user.getFriendCode() + "&sid=" + user.getSessionId()));
			assertEquals(200, answer(app, questionnaire));
		} finally {
			app.close();
		}
	}
}

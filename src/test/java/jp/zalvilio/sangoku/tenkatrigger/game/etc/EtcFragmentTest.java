/*
 * Tests the Etc menu against a returning user whose app setUp has already brought to home and map
 * button 4101. Each test reaches a screen by tapping a menu and then a row by position, then
 * checks both the server's record of the user and what the app shows. The takeover test goes on
 * past the menu: it marks a favourite, lets an hour pass so that a touch starts a login again, and
 * expects the favourite on the server afterwards.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.home.SituationListFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import standin.StandInUser;

/** The Etc menu (map button 4101): player information, name, takeover password (and the favourites it keeps), review, functions, help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EtcFragmentTest {

	/**
	 * Drives the app and the server it talks to; closed in tearDown.
	 */
	private AppDriver mApp;
	/**
	 * The server's record of the user, which assertions read after the app has sent its changes.
	 */
	private StandInUser mUser;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		// The user must exist on the server before home(), which logs it in.
		mUser = mApp.returningUser();
		mApp.home();
		mApp.mapButton(4101);
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Taps the row of the shown menu, scrolled into sight. */
	private void tapRow(int position) {
		// Only visible rows are children of a ListView, so the row is scrolled in first and its
		// child index is its position minus the first visible one: position 11 with row 6 first
		// visible is child 5.
		ListView list = (ListView) mApp.find(android.R.id.list);
		list.setSelection(position);
		mApp.pass(500);
		mApp.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/**
	 * True when any text on screen equals this string resource.
	 */
	private boolean shows(int string_id) {
		return mApp.texts().contains(mApp.activity().getString(string_id));
	}

	@Test
	public void lordIsRenamed() {
		mApp.tap(R.id.playerinfo);
		tapRow(0);
		TextView name = (TextView) mApp.find(R.id.text_box);
		// A name the app refuses, so submitting it shows the notice instead of renaming.
		name.setText("\u2606\u2605");
		mApp.tap(R.id.submit_button);
		assertTrue(mApp.describe(), shows(R.string.etc_change_name_notice));
		mApp.tap(R.id.submit);
		name.setText("Ryuubi");
		mApp.tap(R.id.submit_button);
		// The server takes the new name, and row 0's title is rebuilt from it.
		assertEquals("Ryuubi", mUser.getInfo().get("name").getAsString());
		assertEquals("君主名：Ryuubi", ((EtcMenu) ((ListView) mApp.find(android.R.id.list)).getItemAtPosition(0)).getTitle());
	}

	@Test
	public void takeoverPasswordIsReserved() {
		mApp.tap(R.id.playerinfo);
		tapRow(4);
		((TextView) mApp.find(R.id.pass_edittext)).setText("tenka123");
		mApp.tap(R.id.submit_button);
		// The first submit confirms the password, the second closes the result, after which
		// mine_pass shows it.
		mApp.tap(R.id.submit);
		assertEquals("tenka123", mUser.getTransferPassword());
		mApp.tap(R.id.submit);
		assertEquals("tenka123", ((TextView) mApp.find(R.id.mine_pass)).getText().toString());

		// from now on the device sends the favourites marked on it at a login (a touch after an hour logs in again), for a takeover to keep
		long uid = mUser.getCharacters().get(0).get("uid").getAsLong();
		backToMap();
		mApp.mapButton(4100);
		// The catalog button may lie below the shown part of the map screen, so it is scrolled
		// into sight before the tap.
		SituationListFragmentTest.scrollTo(mApp, mApp.find(R.id.catalog_button));
		mApp.tap(R.id.catalog_button);
		mApp.tap(mApp.find(v -> v instanceof CatalogCell && ((CatalogCell) v).getCharaId() == uid));
		mApp.tap(R.id.favorite);
		backToMap();
		// 61 minutes is just past the hour after which a touch makes the app log in again.
		SituationListFragmentTest.passMinutes(mApp, 61);
		// touched again while the map is busy, until it takes the touch and asks for the login
		mApp.waitFor("a login again", () -> {
			// Each poll sends a fresh ACTION_DOWN at the current uptime, until one is taken and
			// isReqLogin turns true.
			long t = SystemClock.uptimeMillis();
			mApp.activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			return UserManager.getInstance().isReqLogin();
		});
		mApp.settleHome();
		// After the new login the server holds the favourite marked on the device.
		assertEquals(1, mUser.getCharacter(uid).get("favorite_flag").getAsInt());
	}

	/** Goes back, as the back key does, to the home map. */
	private void backToMap() {
		FragmentActivity home = (FragmentActivity) mApp.activity();
		mApp.waitFor("home map", () -> {
			// Each poll presses back once while fragments remain on the back stack; an empty stack
			// means the map is shown.
			boolean map = home.getSupportFragmentManager().getBackStackEntryCount() == 0;
			if (!map) {
				home.onBackPressed();
			}
			return map;
		});
	}

	@Test
	public void reviewOpensTheStore() {
		mApp.tap(R.id.playerinfo);
		tapRow(5);
		mApp.tap(R.id.submit);
		// Row 5's review sets review_reward on the server and sends the user out of the app; the
		// first outside intent carries the store's address.
		assertEquals(1, mUser.getInfo().get("review_reward").getAsInt());
		assertTrue(mApp.mOutside.get(0).getDataString().contains("play.google.com"));
	}

	@Test
	public void functionsAreKeptAndDataIsFetchedAgain() {
		// An active, connected Wi-Fi network; the type name field is set by reflection so that
		// getTypeName() answers WIFI.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		mApp.tap(R.id.function);
		tapRow(3);
		// Row 3 of the functions menu turns the sound effects off.
		assertTrue(SoundManager.getInstance().isSeOff());
		tapRow(1);
		mApp.tap(R.id.submit);
		// The fetch runs in the background, so the test waits for its completion message before
		// going on.
		mApp.waitFor("fetched again", () -> shows(R.string.reload_resource_complete_message));
		mApp.tap(R.id.submit);
		// Row 11 ends the session and brings back the login screen.
		tapRow(11);
		mApp.tap(R.id.submit);
		mApp.waitFor(LoginActivity.class);
	}

	@Test
	public void helpPagesComeFromTheServer() throws Exception {
		mApp.tap(R.id.help);
		tapRow(1);
		String url = shadowOf((WebView) mApp.find(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/web/faq"));
		// getPath() drops host and query, so the page's path is asked of the test server directly.
		HttpURLConnection c = (HttpURLConnection) new URL(mApp.mServer.getBaseUrl() + new URL(url).getPath()).openConnection();
		assertEquals(200, c.getResponseCode());
		mApp.tap(R.id.close_button);
		assertFalse(mApp.describe().contains("BrowserDialogFragment"));
	}
}

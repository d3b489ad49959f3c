package jp.zalvilio.sangoku.tenkatrigger;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import standin.StandInUser;

/**
 * The start: runs the stand-in server and the app from its launcher activity, taps what a new
 * user must tap (the consent, the start, the guide's pages), and prints and saves
 * (target/screens/) each screen until the app waits for the choice of a country; then the same
 * user comes back, having chosen a country and played the tutorial (the server's state), takes
 * the home screen through its start-up tasks and opens the item exchange. Not a test: run it
 * with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		try {
			app.launch();
			app.pass(1000);
			app.screen("splash");
			app.waitFor(LoginActivity.class);
			app.screen("terms");
			app.tap(R.id.agree_button);
			app.screen("privacy-policy");
			app.tap(R.id.agree_button);
			app.screen("title");
			app.tap(R.id.startButton);
			app.screen("loading");
			app.waitFor(SelectInfluenceActivity.class);
			app.screen("select-influence-tutorial");
			for (int i = 0; i < 20 && app.describe().contains("TutoGunshiDialogFragment"); i++) {
				app.tap(R.id.next_button);
			}
			app.tap(R.id.submit);
			app.screen("select-influence");

			app.quit();
			StandInUser user = app.mServer.getUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
			user.setInfluence(10);
			user.setTutorialProgress(127);
			app.launch();
			app.waitFor(LoginActivity.class);
			app.screen("title-returning");
			app.tap(R.id.startButton);
			app.waitFor(HomeActivity.class);
			app.settleHome();
			app.screen("home");
			app.mapButton(4103);
			app.waitFor("the exchange rows", () -> {
				ListView lv = (ListView) app.activity().findViewById(android.R.id.list);
				return lv != null && lv.getChildCount() > 1;
			});
			app.screen("item-exchange");
		} finally {
			app.close();
		}
	}
}

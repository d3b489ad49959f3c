package jp.zalvilio.sangoku.tenkatrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;

/**
 * The start: runs the stand-in server and the app from its launcher activity, taps what a new
 * user must tap, and prints and saves (target/screens/) each screen, until the app waits for the
 * choice of a country. Not a test: run it with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		try {
			app.launch();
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
			app.pass(2000);
			app.screen("select-influence");
		} finally {
			app.close();
		}
	}
}

package jp.zalvilio.sangoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInUser;

/** The URL scheme: a sangoku:// link opened while the game runs ends in its reward on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentReceiveActivityTest {

	private AppDriver mApp;
	private StandInUser mUser;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
		mApp.home();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Opens the link as a browser does, and waits for the home screen's dialog about it. */
	private void open(String url, String dialog) {
		RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				.setClass(RuntimeEnvironment.getApplication(), IntentReceiveActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		mApp.waitFor(dialog, () -> {
			mApp.surface();
			return mApp.describe().contains(dialog);
		});
	}

	@Test
	public void codeGivesItsReward() {
		int gems = mUser.getItem(10);
		open("sangoku://collabo001", "RewardDialogFragment");
		assertEquals(gems + 3, mUser.getItem(10));
	}

	@Test
	public void unknownCodeShowsTheClientsError() {
		open("sangoku://nosuchcode", "MyDecorationDialogFragment");
		mApp.waitFor("error", () -> mApp.texts().contains("プレゼントコードが存在しません"));
	}
}

package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import standin.StandInUser;

/** The present box: opening one present, then all the others. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentListFragmentTest {

	private AppDriver mApp;

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Answers what opening shows (the new character, the notices) until no dialog is left. */
	private void answerDialogs() {
		for (int i = 0; i < 10; i++) {
			String screen = mApp.describe();
			if (screen.contains("NewCharacterLoadableDialog")) {
				mApp.tap(R.id.root);
			} else if (screen.contains("MyProgressDialogFragment")) {
				// a request of the home screen runs (its checks after the opening): a user waits for it
				mApp.pass(1000);
			} else if (screen.contains("DialogFragment")) {
				mApp.tap(R.id.submit);
			} else {
				return;
			}
		}
	}

	@Test
	public void openOneThenAll() throws Exception {
		mApp = new AppDriver();
		// besides the welcome present, the server has kept a character and food for the user
		StandInUser user = mApp.returningUser();
		user.addPresent(2, 1000133, 1, "同盟の贈り物");
		user.addPresent(1, 1, 100, "兵糧の差し入れ");
		mApp.home();
		int food = user.getItem(1);
		((HomeActivity) mApp.activity()).onClick(null, 3);
		mApp.waitFor("present list", () -> mApp.describe().contains("PresentListFragment"));

		mApp.tap(R.id.present_list_open_button);
		answerDialogs();
		assertEquals(2, user.getPresents().size());

		mApp.tap(R.id.present_list_all_open_button);
		answerDialogs();
		assertEquals(0, user.getPresents().size());
		assertEquals(food + 100, user.getItem(1));
		assertTrue(user.getCharacters().stream().anyMatch(c -> c.get("chara_id").getAsInt() == 1000133));
	}
}

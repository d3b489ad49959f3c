package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import standin.StandInUser;

/** Missions and achievements: the list, and taking the reward of a reached achievement and mission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EtcCollectionAchieveFragmentTest {

	private AppDriver mApp;

	@After
	public void tearDown() {
		mApp.close();
	}

	/** The shown button with this id of the list's row whose reward waits (the only ones that answer a tap). */
	private View waiting(int id) {
		return mApp.find(v -> v.getId() == id && v.hasOnClickListeners());
	}

	@Test
	public void reachedAchievementAndMissionGiveTheirRewards() throws Exception {
		mApp = new AppDriver();
		// the user has won its first battle (achievement 1) and placed a character in a city (mission 2)
		StandInUser user = mApp.returningUser();
		user.achieve(1);
		user.getCharacters().get(0).addProperty("in_use_flag", StandInUser.IN_USE_ADMIN);
		mApp.home();
		int gems = user.getItem(10);
		int coins = user.getItem(1);

		((HomeActivity) mApp.activity()).onClick(null, 5);
		mApp.waitFor("achievements", () -> mApp.describe().contains("EtcCollectionAchieveFragment"));
		// the list of missions, then of achievements
		mApp.tap(R.id.change_button);
		mApp.tap(waiting(R.id.mission_button));
		mApp.waitFor("reward", () -> mApp.describe().contains("RewardDialogFragment"));
		mApp.tap(R.id.close);
		assertEquals(coins + 500, user.getItem(1));
		mApp.tap(R.id.change_button);
		mApp.tap(waiting(R.id.open_button));
		mApp.waitFor("reward", () -> mApp.describe().contains("RewardDialogFragment"));
		mApp.tap(R.id.close);
		assertEquals(gems + 5, user.getItem(10));
		assertTrue(user.getReceivedAchievements().contains(1));
		assertTrue(user.getReceivedMissions().contains(2));
	}
}

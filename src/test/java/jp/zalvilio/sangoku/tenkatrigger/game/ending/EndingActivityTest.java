package jp.zalvilio.sangoku.tenkatrigger.game.ending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonObject;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.EndingUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.SituationListFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending.EndingManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragmentTest;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInUser;

/** The ending: the battle that wins the last city makes it due, the home screen plays it, and the game goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EndingActivityTest {

	private AppDriver mApp;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	@Test
	public void endingPlaysOnceTheLastCityIsWon() {
		// the user holds every city but Chenliu, whose scenario lacks only its first episode, and
		// has declined the app's review request for good
		Utility.putPreferences(RuntimeEnvironment.getApplication(), "pref_review", 99);
		StandInUser user = SortiePrepFragmentTest.enterHome(mApp);
		for (JsonObject city : mApp.mServer.getMaster().rows("city_master")) {
			if (city.get("city_group_id").getAsInt() != 7) {
				user.holdCity(city.get("city_group_id").getAsInt());
			}
		}
		user.getClearEpisodes().add(10072);
		SituationListFragmentTest.sortie(mApp, 1001, user.getCharacters().get(0).get("uid").getAsLong(),
				user.getCharacters().get(1).get("uid").getAsLong(), 36);
		SituationListFragmentTest.passMinutes(mApp, 10);

		// the result of the won battle, seen through, and home
		SituationListFragmentTest.openSituation(mApp);
		SituationListFragmentTest.seeResultThrough(mApp);
		mApp.tap(R.id.home_button);

		// the ending: a touch goes on, a held one hurries the credits, then its back button
		mApp.waitFor(EndingActivity.class);
		mApp.surface();
		EndingActivity ending = (EndingActivity) mApp.activity();
		View screen = ending.getWindow().getDecorView();
		// the GL loop runs in real time: up to two minutes of it
		for (long end = System.currentTimeMillis() + 120000; !ending.isReturnButtonsClickable() && System.currentTimeMillis() < end;) {
			long now = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
			mApp.pass(1000);
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertTrue(ending.isReturnButtonsClickable());
		assertEquals(1, EndingUserManager.getInstance().getEndCreditsData().getWin_total_count());
		ending.onClick(null, EndingManager.BUTTON_RETURN);
		mApp.settleHome();
		assertTrue(UserManager.getInstance().isEndingFlag());
		assertFalse(UserManager.getInstance().isReqEndingPlayback());
	}
}

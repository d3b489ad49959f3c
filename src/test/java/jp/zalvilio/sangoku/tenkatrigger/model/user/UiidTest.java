package jp.zalvilio.sangoku.tenkatrigger.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/** The installation id (kept encrypted) and the user's id (kept plain) are the same after a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class UiidTest {

	/** A new process: the preferences are read from their files again, and no installation id is in memory. */
	private static void restart() {
		ShadowContextImpl.reset();
		ReflectionHelpers.setStaticField(Uiid.class, "instance", null);
		ReflectionHelpers.setStaticField(Uiid.class, "sID", null);
	}

	@Test
	public void installationIdAndFriendCodeSurviveARestart() {
		Context context = RuntimeEnvironment.getApplication();
		restart();
		String uiid = Uiid.getInstance(context).getUiid();
		Utility.putPreferences(context, "pref_friendcode", 123456789L);
		restart();
		assertEquals(uiid, Uiid.getInstance(context).getUiid());
		assertEquals(123456789L, Utility.getPreferences(context, "pref_friendcode", 0L));
		assertNotEquals(uiid, Utility.getPreferences(context, "INSTALLATION", (String) null));
	}
}

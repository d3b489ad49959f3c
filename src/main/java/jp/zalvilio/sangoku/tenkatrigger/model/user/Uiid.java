/*
 * Keeps one installation identifier in a static field that every instance shares. The identifier
 * is read from encrypted preferences under the INSTALLATION key, and when none is saved a random
 * UUID is created and stored. getInstance builds the single instance, and setUiid, changeUiid and
 * reloadUiid change the value that every caller sees.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;

import java.util.UUID;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class Uiid {

	private static final String TAG = "Uiid";
	private static final String INSTALLATION = "INSTALLATION";
	private static Uiid instance = null;

	private static String sID = null;

	/**
	 * Loading runs only while sID is null, so a value set earlier by setUiid or reloadUiid is
	 * kept.
	 */
	private Uiid(Context context) {
		if (sID == null) {
			sID = readUIID(context);
			if (sID == null) {
				sID = writeRandomUIID(context);
			}
			MyLog.DebugLog(TAG, "uiid loaded");
		}
	}

	public static Uiid getInstance(Context context) {
		if (instance == null)
			instance = new Uiid(context);
		return instance;
	}

	public String getUiid() {
		return sID;
	}

	private static String readUIID(Context context) {

		return Utility.getPreferencesCRY(context, INSTALLATION, null);
	}

	private static void writeUIID(Context context, String uiid) {

		Utility.putPreferencesCRY(context, INSTALLATION, uiid);
	}

	private static String writeRandomUIID(Context context) {

		String uiid = UUID.randomUUID().toString();
		writeUIID(context, uiid);
		return uiid;
	}

	public void setUiid(String uiid) {

		sID = uiid;
	}

	public void changeUiid(Context context) {

		writeRandomUIID(context);
		sID = readUIID(context);
	}

	public static void reloadUiid(Context context) {
		sID = readUIID(context);
	}

	public void saveUiid(Context context, String key) {
		Utility.putPreferencesCRY(context, key, sID);
	}

	public String loadUiid(Context context, String key) {

		String uiid = null;
		if (context != null)
			uiid = Utility.getPreferencesCRY(context, key, uiid);
		return uiid;
	}

	/**
	 * Stores the given uiid only if one is already saved; otherwise a fresh random UUID is stored
	 * instead. sID is left unchanged either way.
	 */
	public static void updateInstallationFile(Context context, String uiid) {

		String saved_uiid = readUIID(context);

		if (saved_uiid == null) {
			writeRandomUIID(context);
		} else {
			writeUIID(context, uiid);
		}
	}
}

// Stand-in for the GCM client library's GCMRegistrar. Push is a service that is not rebuilt here:
// registration makes an id on this device, keeps it in the stand-in's own preferences and answers
// through the app's receiver and GCMIntentService, as a registration result would arrive.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS_NAME = "gcm_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	/**
	 * Registration is made on this device itself, so every device can take it.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * The manifest must declare a receiver for registration results in this package.
	 */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + GCMBaseIntentService.ACTION_REGISTRATION
					+ " in " + context.getPackageName());
		}
	}

	/**
	 * @return the id of the last registration, or "" when this device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		final String regId = UUID.randomUUID().toString();
		getPreferences(context).edit().putString(KEY_REGISTRATION_ID, regId).commit();

		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

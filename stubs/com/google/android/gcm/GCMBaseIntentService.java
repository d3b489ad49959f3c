// Stand-in for the GCM client library's GCMBaseIntentService. It hands registration results and
// push messages that GCMBroadcastReceiver passes on to the subclass's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	/**
	 * Sender ids are ignored in this stub, unlike the library, which keeps them.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		final Context context = getApplicationContext();
		final String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(action)) {
			if (intent.getStringExtra(EXTRA_ERROR) != null) {
				// Every error reaches onError in this stub, whereas the library sends
				// SERVICE_NOT_AVAILABLE to onRecoverableError and retries.
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
			} else if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null) {
				onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
			}
		}
	}
}

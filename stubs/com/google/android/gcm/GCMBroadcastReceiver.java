// Stand-in for the GCM client library's GCMBroadcastReceiver, which the manifest declares for
// com.google.android.c2dm.intent.RECEIVE and .REGISTRATION. It starts the app's GCMIntentService
// with the intent it got.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}

// Stand-in for the in-app billing helper (IabHelper). Billing is a service that is not rebuilt here:
// it is always unavailable, nothing is paid, and every call answers its listener with a failure on
// the main thread, as the billing service's answers would arrive. No key is made or checked.
package jp.zalvilio.sangoku.tenkatrigger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	private static final String TAG = "IabHelper";

	/** The billing service's response code for "billing unavailable". */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private boolean mDisposed;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(unavailable());
			}
		});
	}

	public void dispose() {
		mDisposed = true;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(unavailable(), null);
			}
		});
	}

	/** No purchase flow is ever left waiting for an activity result, so none is handled. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(unavailable(), new Inventory());
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		answer(new Runnable() {
			@Override
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (int i = 0; i < purchases.size(); i++) {
					results.add(unavailable());
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private IabResult unavailable() {
		if (mDebugLog) {
			Log.d(TAG, "billing unavailable");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
	}

	/** Answers later on the main thread, unless the helper is disposed by then. */
	private void answer(final Runnable answer) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}
}

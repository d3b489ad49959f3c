/*
 * Fetches the device's advertising ID off the main thread and keeps it in static fields.
 * CreateAAID clears the ready flag and starts an AsyncTask, whose background step copies the ID
 * and the limit-ad-tracking setting into the shared fields. onPostExecute then sets ready. Callers
 * should poll Ready() before trusting GetAAID or EnableLimit.
 */
package jp.zalvilio.aaid;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AAIDManager {

    private static String aaid = "";
    /**
     * 1 when limit ad tracking is enabled and 0 otherwise; it stays 0 until a lookup succeeds.
     */
    private static int enableLimit = 0;
    private static boolean ready = false;

    public static void CreateAAID(Context context)
    {
        // Cleared first, so a caller polling Ready() waits for this new lookup and not an earlier
        // one.
        ready = false;
        AsyncTaskProc task = new AsyncTaskProc(context);
        task.execute();
    }

    public static String GetAAID()
    {
        return aaid;
    }

    public static int EnableLimit()
    {
        return enableLimit;
    }

    public static boolean Ready()
    {
        return ready;
    }

    private static class AsyncTaskProc extends AsyncTask<Void, Void, Void>
    {
        private static final String TAG = "AsyncTaskProc";
        private Context context;

        AsyncTaskProc(Context _context)
        {
            context = _context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                aaid = info.getId();
                enableLimit = info.isLimitAdTrackingEnabled() ? 1 : 0;
            }
            catch (GooglePlayServicesNotAvailableException e) {
                // On any caught failure aaid and enableLimit keep their previous values, which
                // start as "" and 0.
                Log.e(TAG, "GooglePlayServicesNotAvailableException:" + e.toString());
            } catch (GooglePlayServicesRepairableException e) {
                Log.e(TAG, "GooglePlayServicesRepairableException:" + e.toString());
            } catch (IOException e) {
                Log.e(TAG, "IOException:" + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the main thread after doInBackground, and runs even if the lookup failed.
            ready = true;
        }
    }
}

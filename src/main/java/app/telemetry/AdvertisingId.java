/*
 * Fetches the advertising ID from Google Play services and the Android ID from system settings,
 * and keeps both in static fields. When both are already non-empty, fetchAdvertisingIds answers at
 * once on the calling thread. Otherwise it starts a new thread that reads both and calls the
 * callback on that thread. Callers therefore cannot assume which thread runs onIdsReady.
 */
package app.telemetry;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingId {

    /**
     * Stays empty until a background fetch gets an ID; the empty value is what makes
     * fetchAdvertisingIds start a new lookup.
     */
    private static String advertisingId = "";
    private static String androidId = "";

    public static void fetchAdvertisingIds(final Context context, final AdvertisingIdCallback callback) {

        // The cached path is taken only when both IDs are non-null and non-empty.
        if (advertisingId != null && !advertisingId.equals("") && androidId != null && !androidId.equals("")) {
            callback.onIdsReady(advertisingId, androidId);
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                try {
                    // If the Play services lookup failed, adInfo is null and the
                    // NullPointerException is caught, so the previous value is kept (empty on a
                    // first call).
                    advertisingId = adInfo.getId();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


                // This can report an empty advertising ID, and runs on the worker thread, not the
                // caller's.
                callback.onIdsReady(advertisingId, androidId);
            }
        };

        // Calls made before the cache fills each start their own thread.
        Thread t = new Thread(runnable);
        t.start();
    }


    public interface AdvertisingIdCallback {
        void onIdsReady(String advertisingId, String androidId);
    }

}

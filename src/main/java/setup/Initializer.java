package setup;

import android.app.Application;

import app.telemetry.DeviceInfo;

import com.doodlemobile.helper.DoodleLog;

/**
 * The BI layer's first step: probes the device once, before any recorder is made.
 * AdShowRecorder, made before EventLogger (the only other caller of DeviceInfo.init), copies
 * DeviceInfo's fields into every ad record, so they must be filled in before it starts.
 */
public class Initializer {

    private static final String TAG = "Initializer";

    public static void init(String afID, Application application) {
        // Must run first, since AdShowRecorder copies DeviceInfo's fields into every ad record.
        DeviceInfo.init(application);
        // afID is only logged here.
        DoodleLog.log(DoodleLog.DEBUG, TAG, "BI init for " + afID);
    }
}

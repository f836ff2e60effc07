/*
 * Collects device and app facts into public static fields when init is called: name, model,
 * manufacturer, OS and app version, install time, phone or tablet, memory and 64-bit support. init
 * first hands the context to the nested probe class, because some of its getters read that stored
 * context instead of taking one. The fields keep their Java defaults until init has run.
 */
package app.telemetry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {


    private static boolean initialized = false;

    public static String deviceType;
    public static int largeMemoryClass;
    public static String manufacturer;
    public static String model;
    public static String deviceName;
    public static String osVersion;
    public static String appVersion;
    public static String installTime;
    public static int totalMemoryGb;
    public static boolean is64Bit;
    public static int sdkVersion;

    public static synchronized void init(Context context) {
        if (!initialized) {
            // This must come first, because getAppVersion, getDeviceName and getInstallTime read
            // appContext and would fail while it is null.
            DeviceProbe.appContext = context;

            deviceName = DeviceProbe.getDeviceName();
            model = DeviceProbe.getModel();
            manufacturer = DeviceProbe.getManufacturer();
            osVersion = DeviceProbe.getOsVersion();
            appVersion = DeviceProbe.getAppVersion();
            deviceType = DeviceProbe.isTablet(context) ? "tablet" : "phone";
            // This is a UTC string from DateFormatter; it is time zero if the package lookup
            // fails.
            installTime = DeviceProbe.getInstallTime();

            // Total device RAM, rounded to whole decimal gigabytes.
            totalMemoryGb = DeviceProbe.getTotalMemoryGb(context);
            largeMemoryClass = DeviceProbe.getLargeMemoryClass(context);

            is64Bit = DeviceProbe.is64BitAbi(context);
            sdkVersion = Build.VERSION.SDK_INT;
        }
    }

    /**
     * Reads each value from Build, system services or the package manager. It is used only by
     * init.
     */
    private static  class DeviceProbe {

        /**
         * Set only by init. The getters without a context parameter depend on it.
         */
        private static Context appContext;

        public static String getAppVersion() {
            String strVersionName = "";
            PackageInfo pInfo = null;
            try {
                pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                strVersionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return strVersionName;
        }


        public static String getDeviceName() {
            // Settings.Global.getString returns null when the setting is absent, so deviceName can
            // be null.
            return Settings.Global.getString(appContext.getContentResolver(), Settings.Global.DEVICE_NAME);
        }


        public static int getLargeMemoryClass(Context context) {
            // The per-app heap limit for large-heap apps, in megabytes.
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        }

        public static String getInstallTime() {
            try {
                PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                return DateFormatter.formatTime(pInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to time zero so installTime is still a formatted string.
                return DateFormatter.formatTime(0L);
            }
        }


        public static boolean is64BitAbi(Context context) {
            // True when the device lists at least one 64-bit ABI. The context argument is not
            // used.
            return  Build.SUPPORTED_64_BIT_ABIS.length > 0;
        }

        public static String getManufacturer() {
            return Build.MANUFACTURER;
        }

        public static String getModel() {
            String model = Build.MODEL;
            if (model != null) {
                model = model.trim();
                // Removes every whitespace run, so "ABC 12 X" becomes "ABC12X".
                model = model.replaceAll("\\s*", "");
                return model;
            } else {
                return "";
            }
        }

        public static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public static int getTotalMemoryGb(Context context) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            // totalMem is in bytes and is divided by 10^9 before rounding. For example,
            // 3,800,000,000 bytes gives 3.8, which becomes 4, and 1,400,000,000 gives 1.
            return Math.round(memInfo.totalMem / 1000f / 1000f / 1000f);
        }

        public static boolean isTablet(Context context) {
            // A large or xlarge screen counts as a tablet.
            boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);

            // The diagonal in inches comes from pixels over dpi per axis. For example, 1080/420 ≈
            // 2.57 and 2340/420 ≈ 5.57 give about 6.14, which is below the tablet threshold.
            double inches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) +
                    Math.pow(metrics.heightPixels / metrics.ydpi, 2));

            // Either a large screen layout or a diagonal of at least 7 inches counts as a tablet.
            return xlarge || (inches >= 7);
        }

    }

}

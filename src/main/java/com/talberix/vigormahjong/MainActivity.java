/*
 * Hosts the Unity game activity and bridges it to native services: ads through DoodleLog,
 * attribution through AppsFlyerLib, analytics through DoodleBI, the Play in-app review,
 * notifications, vibration and device metrics. onCreate reads memory, API level and screen size
 * before super.onCreate, then starts the SDKs, the review manager and the vibrator;
 * onAttachedToWindow reads cutout insets and lays a loading view over the game. Unity calls the
 * internal* methods, which post message codes to a Handler so that showing ads, rating and the
 * loading fade run on that handler's looper. Ad callbacks answer Unity through UnitySendMessage,
 * and interstitial and closed video callbacks also run checkGrtEvent, which compares the user's
 * cumulative LTV with the value saved in the "doodleads" preferences and logs each crossed
 * threshold as an AppsFlyer event.
 */
package com.talberix.vigormahjong;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.MRAIDPolicy;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.doodlemobile.doodle_bi.DoodleBI;
import com.doodlemobile.helper.DoodleConfig;
import com.doodlemobile.helper.DoodleLog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.AdType;
import ads.AdmobBannerConfig;
import ads.AdPosition;
import ads.AdsCallback;
import ads.AmazonBanner;
import ads.VideoAdsListener;

/**
 * Implements VideoAdsListener and AdsCallback, so the ad library both asks this activity for ad
 * unit configs and request extras and reports load, show and revenue events back to it.
 */
public class MainActivity extends UnityPlayerActivity implements VideoAdsListener, AdsCallback {

    /**
     * Key handed to AppsFlyerLib.init in AppsFlyeronCreate.
     */
    final public static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Name of the Unity GameObject that gets every UnitySendMessage sent from this class, so the
     * scene needs an object with exactly this name.
     */
    public static String UnityPlatformObjName = "Platform";
    private RelativeLayout fakeLoading;
    private View fakeView;
    private long vibrateTime = 20;
    private int vibrateAmplitude = 20;
    /**
     * Holds the last result of getCPUABI; it is 0 until that method runs and is the fallback when
     * the reported ABI matches none of the three names.
     */
    private int CPUABI;
    private long endLoadingTime;
    private ReviewManager manager;
    /**
     * Cutout safe insets in pixels, filled by updateSafeHeight; they stay 0 before API 28 or if
     * the insets can't be read.
     */
    private float safeBottomHeight, safeTopHeight;
    /**
     * Cumulative LTV seen at the last check, in DoodleBI's unit; checkGrtEvent uses it as the
     * lower bound of the next crossing test and saveLtv persists it.
     */
    private float lastLtv;
    private Vibrator vibrator;

    /**
     * LTV thresholds in hundredths of the LTV unit, because checkGrtEvent multiplies LTV by 100
     * before comparing; 5 here means an LTV of 0.05. Each value also becomes part of the event
     * name.
     */
    int[] ltv1Day = {5, 10, 15, 20, 25, 30, 35, 40, 50, 60, 90, 100};
    int[] ltv3Day = {10, 15, 20, 25, 30, 35, 40, 50, 60, 70, 80, 90, 100, 140, 150};
    int[] ltv7Day = {10, 20, 40, 50, 60, 70, 80, 90, 100, 120, 150, 200, 230, 250};

    /**
     * Returns -1 as a marker when nothing was saved for this ad type, so "never saved" is told
     * apart from a saved 0; the key is "ecpm" joined with the AdType's string form.
     */
    private float getFirstEcpm(AdType type) {
        SharedPreferences prefs = getSharedPreferences("doodleads", MODE_PRIVATE);
        if (!prefs.contains("ecpm" + type))
            return -1.0f;

        return prefs.getFloat("ecpm" + type, 0);
    }

    private void getLtv() {

        SharedPreferences prefs = getSharedPreferences("doodleads", MODE_PRIVATE);

        // Defaults to 0 on first launch, so the first check counts every threshold up to the
        // current LTV.
        lastLtv =  prefs.getFloat("Ltv", 0);
    }

    /**
     * Reads the system's navigation_bar_height dimension in pixels, or returns -1 when the
     * platform doesn't define that resource.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0)
            return resources.getDimensionPixelSize(resourceId);
        else
            return -1;
    }

    /**
     * Only a first saved eCPM above 60 gives "high"; a missing value reads as -1 and, like any
     * value up to 60, gives null. Example: an interstitial eCPM of 0.08 is saved as 80 and so
     * yields "high".
     */
    private String getTargetUserGroup(AdType type) {
        float ecpm = getFirstEcpm(type);
        if (ecpm > 60)
            return "high";
        else
            return null;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest dp; 100 px at density 3 gives 33.33 +
     * 0.5 = 33.83, cast to 33.
     */
    private int px2dip(float p, float density) {
        return (int) (p / density + 0.5);
    }


    /**
     * Keeps only the first eCPM ever reported per ad type: once the key exists later calls return
     * early, so the user group chosen by getTargetUserGroup never changes afterwards.
     */
    private void saveFirstEcpm(AdType type, float ecpm) {
        SharedPreferences prefs = getSharedPreferences("doodleads", MODE_PRIVATE);
        if (prefs.contains("ecpm" + type))
            return;
        Log.w("DoodleAds ", "save ecpm:" + ecpm);
        prefs.edit().putFloat("ecpm" + type, ecpm).apply();
    }

    private void saveLtv(float ltv) {

        // Updates the in-memory baseline first, so the next check uses it even before apply has
        // written the preference in the background.
        lastLtv = ltv;
        SharedPreferences prefs = getSharedPreferences("doodleads", MODE_PRIVATE);

        prefs.edit().putFloat("Ltv", lastLtv).apply();
    }


    /**
     * Registers the conversion listener with init and only then calls start; onCreate runs this
     * before DoodleBI.onCreate, which needs the AppsFlyer UID. Only successful conversion data is
     * forwarded to DoodleBI; the other callbacks just log.
     */
    public void AppsFlyeronCreate() {
        //SET LISTENER
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                DoodleBI.onConversionDataSuccess(conversionData);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

        };
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this);
        AppsFlyerLib.getInstance().start(this);

    }

    /**
     * Reports false when there is no active network or when the lookup throws.
     */
    public boolean CheckNetworkAccess() {

        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nif = cm.getActiveNetworkInfo();
            if (nif != null) result = nif.isConnected();
            else result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Defaults of 1920 by 1080 stand until GetScreenPixel runs; the field initializer below
     * derives ScreenPixelCount from them, giving 2,073,600.
     */
    private long ScreenHeightPixel = 1920, ScreenWidthPixel = 1080;
    private long ScreenPixelCount = ScreenWidthPixel * ScreenHeightPixel;

    //get real screen width and height counted by pixels
    public void GetScreenPixel() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the areas under the status and
        // navigation bars.
        this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        ScreenHeightPixel = displayMetrics.heightPixels;
        ScreenWidthPixel = displayMetrics.widthPixels;
        Log.i("GetScreenPixel", ": " + ScreenHeightPixel + " " + ScreenWidthPixel);

        // Recomputes the product here, because the initializer above only used the default size.
        ScreenPixelCount = ScreenHeightPixel * ScreenWidthPixel;
    }

    /**
     * Only forwards the revision string to DoodleBI as the app version.
     */
    public void InitAds(String revision) {
        DoodleBI.setAppVersion(revision);
    }


    /**
     * Wraps the banner in the admob layout and lays it over the whole activity with
     * addContentView, so every call adds another full-screen overlay. The insets listener lifts
     * the banner above the navigation bar by the bottom system inset, capped at 40 px.
     */
    @Override
    public void onBannerViewLoaded(String gameId, View view) { //Callback for banner ads ready
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.admob, null);

        RelativeLayout adBottom = layout.findViewById(R.id.adBottom);
        adBottom.addView(view);


        try {
            layout.setOnApplyWindowInsetsListener((v, insets) -> {
                try {

                    int bottomInsets = insets.getSystemWindowInsetBottom();
                    RelativeLayout.LayoutParams adBottomParams = (RelativeLayout.LayoutParams) adBottom.getLayoutParams();
                    // compare your screen height with bottom inset

                    int finalSafeBottomHeight = 40;
                    // Example: a bottom inset of 126 px gives a 40 px margin, while an inset of 24
                    // px is used as is.
                    int bottom = (bottomInsets > finalSafeBottomHeight ? finalSafeBottomHeight : bottomInsets);

                    adBottomParams.bottomMargin = bottom; //banner distance from bottom for Navigation bar
                } catch (Exception e) {

                }
                // Returns the insets unchanged, so they are not consumed here.
                return insets;

            });

            // The listener only fires when insets are dispatched again, so on API 23 and up the
            // current root insets are applied at once; getRootWindowInsets is null while the decor
            // view isn't attached, and then this step is skipped.
            View rootView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets rootInsets = rootView.getRootWindowInsets();
                if (rootInsets != null)
                    layout.onApplyWindowInsets(rootInsets);
            }
        } catch (Exception e) {

        }

        addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAdaptiveBannerHeight(int dp) {

    }

    @Override
    public AdmobBannerConfig[] getAdmobBannerConfigs() {
        // A single AdMob banner config, placed at the bottom of the screen.
        AdmobBannerConfig[] configs = new AdmobBannerConfig[]{
                new AdmobBannerConfig(AdNetwork.Admob, "YOUR_ADMOB_BANNER_AD_UNIT_ID", true, AdPosition.Bottom, 30),

        };
        return configs;

    }


    @Override
    public String getApsAppKey() {
        return null;
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        // Hands out the application context, while getActivity returns this activity.
        return this.getApplicationContext();
    }

    void ShowFakeLoading() {
        Log.i("Fake loading", "Enter:" + System.currentTimeMillis());
        LayoutInflater inflater = getLayoutInflater();

        // Keeps the inflated view in fakeView so that HANDLER_FAKE_LOADING_HIDE can fade it out
        // later; it sits on top of Unity's content.
        addContentView(fakeView = inflater.inflate(R.layout.main, null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Total device memory in MB, set once in onCreate; it stays 0 if the lookup fails.
     */
    private long phoneMemory = 0l;


    public long _GetPhoneMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mInfo);
            // totalMem is in bytes, and shifting right by 20 divides by 1,048,576 to give MB;
            // 4,294,967,296 bytes gives 4096.
            return mInfo.totalMem >> 20;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getPhoneMemory() {
        return phoneMemory;
    }


    //0: x86, 1: armeabi-v7a, 2: arm64-v8a
    public int getCPUABI() {
        // Starts from the cached result, so a reported ABI that matches none of the three names
        // returns the previous value.
        int abi = CPUABI;
        try {
            // Runs the getprop shell command and reads only its first output line; if there is no
            // line, cpu is null and the catch returns -1.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cpu = br.readLine();
            br.close();
            process.destroy();
            if (cpu.contains("x86")) abi = 0;
            else if (cpu.contains("armeabi-v7a")) abi = 1;
            else if (cpu.contains("arm64-v8a")) abi = 2;
            Log.i("android CPUABI", Integer.toString(abi));
        } catch (Exception e) {
            abi = -1;
        }

        CPUABI = abi;
        return abi;
    }

    /**
     * Stays at FROYO until onCreate replaces it with SDK_INT.
     */
    private int API_LEVEL = Build.VERSION_CODES.FROYO;

    public int getAPILevel() {
        return this.API_LEVEL;
    }

    // rates the device by API level, memory (MB) and screen pixels; the lowest rating wins
    public int getPhoneQuality() {
        int apiLevel = getAPILevel();
        int memoryQuality = 200;
        int screenQuality = 100;
        // API tiers: below 18 scores 0, 18 to 20 scores 100, 21 to 25 scores 200 and 26 or above
        // scores 300.
        int apiQuality = Math.min(300, apiLevel < Build.VERSION_CODES.JELLY_BEAN_MR2 ? 0
                : getAPILevel() < Build.VERSION_CODES.LOLLIPOP ? 100 : getAPILevel() < Build.VERSION_CODES.O ? 200 : 300);
        // Memory tiers in MB: under 1000 scores 0, 1000 to 1999 scores 100, 2000 to 2999 keeps 200
        // and 3000 or more scores 300; a failed lookup stored as 0 therefore scores 0.
        if (getPhoneMemory() < 1000) {
            memoryQuality = 0;
        } else if (getPhoneMemory() < 2000) {
            memoryQuality = 100;
        } else if (getPhoneMemory() >= 3000) {
            memoryQuality = 300;
        }
        // Screens of at least 921,600 pixels score 300, smaller ones 100, and the lowest of the
        // three scores is returned. Example: API 29 with 4096 MB and 1080 by 2340 (2,527,200 px)
        // gives 300, while the same phone with 2048 MB gives 200.
        int quality = Math.min(Math.min(apiQuality, memoryQuality), getScreenPixelCount() >= 921600 ? 300 : screenQuality);
        Log.i("ForQuality", "" + quality);
        return quality;
    }

    public String getDeviceCountry() {
        // Lowercases the default locale's country code before handing it back.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public long getScreenPixelCount() {
        return ScreenPixelCount;
    }


    public String getModel() {
        return (android.os.Build.MODEL);
    }

    @Override
    public Class getCustomEventAdapterClass(AdType type) {
        if (type == AdType.Banner) {
            return APSAdMobCustomEvent.class;
        }
        if ((type == AdType.Interstitial) || (type == AdType.Video)) {
            return AdMobAdapter.class;
        }
        return null;
    }

    @Override
    public Bundle getCustomEventExtrasBundle(AdType type) {
        if (type == AdType.Banner) {
            // Builds the APS banner request bundle for the slot at a 320 by 50 size.
            return DTBAdUtil.createAdMobBannerRequestBundle("YOUR_APS_BANNER_SLOT_ID", 320, 50);
        }
        if ((type == AdType.Interstitial) || (type == AdType.Video)) {
            // Interstitials and videos both use the interstitial's first eCPM, so video requests
            // get the "high" key only after an interstitial eCPM was saved.
            String targetUserGroup = getTargetUserGroup(AdType.Interstitial);
            if (targetUserGroup == null || targetUserGroup.isEmpty())
                return null;

            // Nests uservalue inside admob_custom_keyvals; for any user group other than "high"
            // the method already returned null above.
            Bundle params = new Bundle();
            params.putString("uservalue", targetUserGroup);
            Bundle customBundle = new Bundle();
            customBundle.putBundle("admob_custom_keyvals", params);
            Log.w("DoodleAds Bundle", customBundle.toString());
            return customBundle;

        }
        return null;
    }

    @Override
    public AdBidInfo[] getInterstitialConfigs() {
        // Two interstitial sources, a Facebook bidder and AdMob, each with its own ids and two
        // float values.
        AdBidInfo[] configs = new AdBidInfo[]{
                new AdBidInfo(AdNetwork.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 0.0f, -90f),

                new AdBidInfo(AdNetwork.Admob, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", 90f, 90f),};

        return configs;
    }

    @Override
    public AdBidInfo[] getVideoAdsConfigs() {
        // Same two sources as the interstitial list, with the video placement and ad unit ids.
        AdBidInfo[] configs = new AdBidInfo[]{
                new AdBidInfo(AdNetwork.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID", 0.0f, -90f),

                new AdBidInfo(AdNetwork.Admob, "YOUR_ADMOB_VIDEO_AD_UNIT_ID", 90f, 90f),};

        return configs;
    }


    /**
     * Logs nothing outside the day window that DoodleBI.isInDay checks. A threshold is logged when
     * it lies above last and at or below now, so as LTV only grows each one fires once; with last
     * 12 and now 27, ltv1Day logs grt_1d_ltv_15, grt_1d_ltv_20 and grt_1d_ltv_25.
     */
    void logGrtEvent(int[] thresholds, float last, float now, int day) {

        if (DoodleBI.getInstance().isInDay(day)) {
            for (int i = 0; i < thresholds.length; i++) {
                int value = thresholds[i];
                if (value > last && value <= now) {
                    appsflyerLog("grt_" + day + "d_ltv_" + value);
                }
            }
        }

    }

    // logs every LTV threshold crossed since the last check, then stores the current LTV
    void checkGrtEvent() {
        float userLtv = DoodleBI.getInstance().getUserLtv();
        // Scales LTV by 100 to match the threshold arrays; an LTV of 0.27 becomes 27.
        float now = userLtv * 100;
        logGrtEvent(ltv1Day, lastLtv * 100, now, 1);
        logGrtEvent(ltv3Day, lastLtv * 100, now, 3);
        logGrtEvent(ltv7Day, lastLtv * 100, now, 7);
        // The new LTV is saved even when no day window is active, so thresholds crossed outside a
        // window are never logged afterwards.
        saveLtv(userLtv);
    }

    @Override
    public void onInterstitialAdEcpm(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup) { //This callback just for record Interstitial ad ecpm.
        // Multiplies eCPM by 1000 before saving, so a reported 0.065 is stored as 65, which passes
        // the "high" cut of 60 in getTargetUserGroup.
        saveFirstEcpm(AdType.Interstitial, eCPM * 1000);
        checkGrtEvent();
    }

    @Override
    public void onVideoAdsEcpm(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup) {
        // Sends "1_" followed by the eCPM to Unity's GetAdsValue, for example "1_0.012"; unlike
        // the interstitial callback it neither saves the eCPM nor runs checkGrtEvent.
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "GetAdsValue", "1_" + eCPM);
    }

    public void onLoadMaxAmazonBanner(AmazonBanner bannerManager) {
    }

    @Override
    public void onShowAmazonInterstitial(float eCPM, float price) {
    }

    @Override
    public void onShowAmazonVideo(float eCPM, float price) {
    }


    @Override
    public void onFacebookLoggingImpression(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup) {
    }

    @Override
    public void onFacebookVideoLoggingImpression(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup) {
    }

    @Override
    public void onFacebookInterstitialDismissed() {

    }

    @Override
    public void onFacebookInterstitialDisplayed() {

    }

    @Override
    public void onFacebookVideoClosed() {

    }

    @Override
    public void onFacebookVideoCompleted() {

    }


    //VideoAdsListener
    @Override
    public void onVideoAdsReady(AdNetwork network) {
        // The network is sent as its string form.
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "OnVideoAdsReady", "" + network);
    }

    @Override
    public void onInterstitialAdLoaded() {
    }

    @Override
    public void onInterstitialAdLoadError(AdNetwork adNetwork, int errorCode) {
    }

    @Override
    public void onInterstitialAdShowed(AdNetwork adNetwork) {
    }

    @Override
    public void onInterstitialAdClosed() {
        // Tells Unity the interstitial closed, with an empty payload.
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "OnInterstitialAdClosed", "");
    }

    //VideoAdsListener
    @Override
    public void onVideoShowStart(AdNetwork network) {
    }

    //VideoAdsListener
    @Override
    public void onVideoAdsShowed(AdNetwork network) {
    }

    //VideoAdsListener
    @Override
    public void onVideoAdsShowedFailed(AdNetwork network) {
    }

    //VideoAdsListener
    @Override
    public void onVideoAdsSkipped(AdNetwork network) {
        Log.i("DoodleAds", "onVideoAdsSkipped: ");

        // Lets Unity know a video was skipped, so it can react in its own code.
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "OnVideoAdsSkipped", "");
    }

    @Override
    public void onVideoAdLoadError(AdNetwork adNetwork, int errorCode) {

    }


    //VideoAdsListener
    @Override
    public void onVideoAdsClosed(AdNetwork network) {
        Log.i("DoodleAds", "onVideoAdsClosed: ");
        // Forwards the close with the network name, then checks LTV thresholds, since a finished
        // video may have raised the user's LTV.
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "OnVideoAdsClosed", "" + network);
        checkGrtEvent();
    }


    public boolean hasNotificationPermission() {
        // Below API 33 notifications need no runtime permission, so this reports true; on newer
        // versions a check that throws counts as not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void requestNotificationPermission() {
        // Request code 101 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                101);
    }


    public void setNotificationAlarm() {
        Log.i("Platform", "android set notification call");
        // Runs from onPause, so notifications are scheduled each time the activity leaves the
        // foreground; clearNotification undoes this from onResume.
        MyReceiver.add(this);
    }


    public boolean isBannerShowing() {
        // Only mirrors DoodleLog's banner state.
        if (DoodleLog.isBannerShowing()) {
            return true;
        } else {
            return false;
        }
    }


    public void clearNotification() {
        // Called from onResume, before super.onResume, to clear notifications scheduled when the
        // game paused.
        MyReceiver.cancelAll(this);
    }

    public void showGooglePlayRate() {

        // Without a review manager the Play Store page for this package opens through a market
        // URI, and a toast shows if no app can handle it.
        if (isShowGooglePlayRateAndroidVersion() == false) {
            Intent ratingIntent = new Intent(Intent.ACTION_VIEW);
            ratingIntent.setData(Uri.parse("market://details?id=" + getPackageName()));

            try {
                startActivity(ratingIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
            }
        }


        AtomicBoolean isComplete = new AtomicBoolean(false);

        try {
            // If manager is null this call throws, and the catch returns after the store page was
            // opened above. Otherwise the request runs in the background and launchReviewFlow runs
            // only from its completion listener on success.
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    isComplete.set(true);
                    ReviewInfo reviewInfo = task.getResult();

                    manager.launchReviewFlow(MainActivity.this, reviewInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (isComplete.get()) {

        }

    }

    public boolean isShowGooglePlayRateAndroidVersion() {

        // True once onCreate has created the review manager.
        if (manager == null) {
            return false;
        }

        return true;

    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Memory, API level and screen size are read before super.onCreate, so they are already
        // set by the time Unity starts calling getters such as getPhoneQuality.
        try {
            phoneMemory = _GetPhoneMemory(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            API_LEVEL = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On API 28 and up, content is allowed to extend into the cutout along the short edges
            // of the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        GetScreenPixel();

        DoodleConfig.debug = true;
        // 1000 * 150 ms sets a 150 second load timeout in DoodleConfig.
        DoodleConfig.loadTimeoutMillis = 1000 * 150;

        super.onCreate(savedInstanceState);
        AppsFlyeronCreate();

        // AppsFlyerLib must be initialized first so its UID is available to pass to DoodleBI.
        DoodleBI.onCreate(getApplication(), AppsFlyerLib.getInstance().getAppsFlyerUID(this));
        // DoodleLog.init receives this activity, and setVideoAdsListener then registers it for
        // video ad events.
        DoodleLog.init(this, this);
        DoodleLog.getInstance().setVideoAdsListener(this);

        manager = ReviewManagerFactory.create(this); //Google Play Review

        Intent intent = getIntent();

        if (intent != null) {

            String action = null, content = null;
            // Notification launches carry action and content extras; both must be present for
            // anything to be sent.
            if (intent.hasExtra("action"))
                action = (String) intent.getExtras().get("action");

            if (intent.hasExtra("content"))
                content = (String) intent.getExtras().get("content");

            if (action != null && content != null) {

                // NORMAL_ACTION1 maps to "12" and NORMAL_ACTION2 to "20"; other actions are passed
                // unchanged, so Unity receives, for example, "message,loc,12_" followed by the
                // content.
                if (action.equals("NORMAL_ACTION1")) {
                    action = "12";

                } else if (action.equals("NORMAL_ACTION2")) {
                    action = "20";

                }
                UnityPlayer.UnitySendMessage(UnityPlatformObjName, "FirebaseLog", "message,loc," + action + "_" + content);

            }
        }

        try {
            // Any exception while starting the Facebook SDK is swallowed, so the rest of onCreate
            // still runs.
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
        }

        // The catch below takes Error, such as a missing class, and not Exception.
        try { //Amazon Apps Service Initializing
            AdRegistration.getInstance("YOUR_APS_APP_KEY", this);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
            // Declares the MRAID versions the APS SDK may use, together with the custom MRAID
            // policy set on the next line.
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);


            // The initialization callback only logs each mediation adapter's status and latency.
            MobileAds.initialize(this, initializationStatus -> {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("DoodleAds", String.format(
                            "admob Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            });
        } catch (Error e) {
            e.printStackTrace();
        }

        // Loads the saved LTV baseline so that the first ad callback measures threshold crossings
        // from it.
        getLtv();


        // If the service is missing, vibrator stays null and the resulting exception is caught in
        // vibrate.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    /**
     * Message codes for MyHandler; each internal* method sends one, so the codes must stay
     * distinct.
     */
    private final int HANDLER_FAKE_LOADING_HIDE = 1;


    private final int HANDLER_ShowBanner = 2;
    private final int HANDLER_HideBanner = 3;
    private final int HANDLER_ShowInterstitial = 4;
    private final int HANDLER_ShowVideoAds = 5;

    private final int HANDLER_RATING = 12;

    //hide fake loading from unity
    public void internalHideFakeLoading() {
        Log.i("tag", "internalHideFakeLoading");
        // Only queues a message, so Unity can call this from its own thread and the work runs
        // later on the handler's looper.
        this.myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    //show banner ads from unity
    public void internalShowAdsBanner() {
        Log.i("tag", "show banner call");
        myHandler.sendEmptyMessage(HANDLER_ShowBanner);
    }

    //hide banner ads from unity
    public void internalHideAdsBanner() {
        myHandler.sendEmptyMessage(HANDLER_HideBanner);
    }

    public boolean internalBannerAdsReady() {

        // Readiness checks are answered at once on the caller's thread, unlike the show calls,
        // which are queued.
        boolean ready = DoodleLog.isBannerReady();
        Log.i("android platfrom", "internal banner ads ready call " + ready + "");
        return ready;
    }

    public void internalShowAdsInterstitial() {
        Log.i("tag", " show Interstitial call");
        myHandler.sendEmptyMessage(HANDLER_ShowInterstitial);
    }

    public boolean internalIsInterstitialAdsReady() {
        Log.i("android platfrom", "internal isinterstitial ready call");
        return DoodleLog.isInterstitialReady();
    }

    public void internalShowVideoAds() {
        myHandler.sendEmptyMessage(HANDLER_ShowVideoAds);

    }

    //check if video is ready for watch from unity
    public boolean internalIsVideoAdsReady() {
        boolean ret = DoodleLog.isVideoAdsReady();
        Log.d("doodleads test", "internal video is ready call " + ret);
        return ret;
    }


    public void internalRating() {
        Log.i("tag", " rating game");
        myHandler.sendEmptyMessage(HANDLER_RATING);

    }


    /**
     * Runs the queued Unity requests; any exception is printed and dropped, so one failed request
     * doesn't end the loop.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case HANDLER_RATING: {

                        showGooglePlayRate();

                        break;

                    }
                    case HANDLER_FAKE_LOADING_HIDE: {
                        // Posts the fade to the main looper; if the loading view was never shown,
                        // fakeView is null and nothing happens.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (fakeView != null)
                                fakeView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Setting GONE after the 200 ms fade takes the view out of
                                        // layout and touch handling.
                                        fakeView.setVisibility(View.GONE);
                                    }
                                });
                        });
                        break;
                    }
                    case HANDLER_ShowBanner: {
                        Log.d("doodleads", "show banner ads");
                        DoodleLog.showBanner(true);
                        break;
                    }
                    case HANDLER_HideBanner: {
                        Log.d("doodleads", "hide banner ads");
                        DoodleLog.showBanner(false);
                        break;
                    }
                    case HANDLER_ShowInterstitial: {
                        Log.d("doodleads", "show Interstitial ads");
                        DoodleLog.showInterstitial();
                        break;
                    }
                    case HANDLER_ShowVideoAds: {
                        Log.d("doodleads", "show video ads");
                        DoodleLog.showVideoAds();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * activity, which is where these messages are handled.
     */
    private MyHandler myHandler = new MyHandler();


    public void appsflyerLog(String event, String name, int count) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // Sends a single parameter, name mapped to count, with the event.
            params.put(name, count);
            AppsFlyerLib.getInstance().logEvent(this, event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appsflyerLog(String event) {

        try {
            HashMap<String, Object> params = new HashMap<>();
            // Sends the event with an empty parameter map.
            AppsFlyerLib.getInstance().logEvent(this, event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * value is the duration in ms, cut to a long, so 30.7 gives 30 ms; values of 0 or less do
     * nothing. On API 26 and up the one-shot uses the maximum amplitude of 255.
     */
    public void vibrate(float value) {

        Log.i("vigor mahjong Vibrate", " vibrate");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator.hasVibrator()) {
                    if (value > 0) {
                        VibrationEffect effect = VibrationEffect.createOneShot((long) value, 255);
                        vibrator.vibrate(effect);
                    }
                }
            } else {
                if (vibrator.hasVibrator()) {
                    if (value > 0) {
                        System.out.println("hasVibrator");
                        vibrator.vibrate((long) value);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as vibrate(float), but with an int duration in ms and the caller's amplitude.
     */
    public void vibrate(int value, int amplitude) {

        Log.i("vigor mahjong Vibrate", " vibrate amplitude " + amplitude);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator.hasVibrator()) {
                    if (value > 0) {
                        // amplitude is passed straight to createOneShot, which accepts 1 to 255 or
                        // DEFAULT_AMPLITUDE. Before API 26 it is ignored.
                        VibrationEffect effect = VibrationEffect.createOneShot(value, amplitude);
                        vibrator.vibrate(effect);
                    }
                }
            } else {
                if (vibrator.hasVibrator()) {
                    if (value > 0) {
                        System.out.println("hasVibrator");
                        vibrator.vibrate(value);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the cutout's safe top and bottom insets in pixels on API 28 and up; without a cutout
     * both become 0, and if the root insets are unavailable the exception is caught and the
     * previous values remain.
     */
    public void updateSafeHeight() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    safeTopHeight = cutout.getSafeInsetTop();
                    safeBottomHeight = cutout.getSafeInsetBottom();
                } else {
                    safeTopHeight = 0;
                    safeBottomHeight = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Insets are read once the window is attached, and the loading view is added right after.
        updateSafeHeight();
        ShowFakeLoading();

    }


    /**
     * Pixel value from updateSafeHeight, not dp.
     */
    public float getSafeTopHeight() {
        return safeTopHeight;
    }

    public float getSafeBottomHeight() {
        return safeBottomHeight;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("onConfigurationChanged", "onConfigurationChanged: " + newConfig.screenWidthDp + " " + newConfig.screenHeightDp);
    }


    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags every time focus returns, since dialogs, ads or leaving
        // the app can bring the system bars back.
        if (hasFocus) {


            //HIDE UNECESSARY VIEW
            View decorView = findViewById(android.R.id.content);
            decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        }


    }


    public float getScreenDensity() {
        Log.i("Banner", "get density ");
        // Density is the dp to px scale factor, for example 3.0 on a xxhdpi screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DoodleLog is told about the destroy after the Unity player has handled it.
        DoodleLog.onDestroy();
    }

    @Override
    protected void onPause() {
        // Schedules notifications before the pause reaches Unity, then pauses DoodleLog.
        setNotificationAlarm();
        super.onPause();
        DoodleLog.onPause();

    }


    @Override
    protected void onResume() {
        // Clears pending notifications first, then resumes Unity and DoodleLog in that order.
        clearNotification();

        super.onResume();

        DoodleLog.onResume();


    }


}

/*
 * Posts a JSON record of each ad show, ad impression and in-app purchase to the url given at
 * onCreate, one request per record, on a single background thread. Impressions and purchases also
 * add their revenue to a lifetime value kept in SharedPreferences. Impressions bump three per-kind
 * counters, which decide when DoodleBI is asked to log the extra AppsFlyer ad events and the 7-day
 * event. onCreate must run before any other call, since getInstance returns null until then and
 * every path reads the fields it fills.
 */
package com.doodlemobile.doodle_bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.doodlemobile.doodle_bi.ad.AdRecordRequest;
import com.doodlemobile.helper.BiListener;
import com.doodlemobile.helper.DoodleLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ads.AdNetwork;
import ads.AdType;
import app.telemetry.AdvertisingId;
import app.telemetry.DeviceInfo;
import http.HttpClientWrapper;
import http.HttpRequest;
import http.HttpResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Posts each ad show, ad impression and in-app purchase the app reports as an ad record; adds
 * impression and purchase revenue to the user's LTV (kept across launches) and counts impressions
 * since first open for the AppsFlyer ad-count events.
 */
public class AdShowRecorder implements BiListener {

    private static final String TAG = "AdShowRecorder";
    private static final String KEY_LTV = "bi_user_ltv";
    /** Impressions since first open, per kind: 0 interstitial, 1 video, 2 all (see count). */
    private static final String KEY_COUNT = "bi_ad_count_";
    private static final String KEY_AF7_LOGGED = "bi_af7_logged";
    /** Provider of an in-app purchase record: no ad network. */
    private static final int IAP_PROVIDER = -1;

    /**
     * Null until onCreate.
     */
    private static AdShowRecorder instance;

    /** The advertising id, "" until AdvertisingId answers. */
    public volatile String adsID = "";
    private volatile String androidID = "";
    private String afID;
    private String appID;
    private String url;
    private volatile String abVersion;
    private volatile String ab1 = "";
    private volatile String ab2 = "";
    private volatile String ab3 = "";
    private volatile int currPlacement = DoodleBI.DEFAULT_VALUE;
    private boolean isArm64;
    private int osVersion;
    private float ltv;
    private SharedPreferences sp;
    private HttpClientWrapper client;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final List<DoodleBI.AdEventLoggingBehavior> behaviors = new CopyOnWriteArrayList<>();
    private int[] af7Thresholds;
    private boolean af7RewardedOnly;
    private boolean af7Once;

    public static AdShowRecorder getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect. DeviceInfo must be initialised already (Initializer does).
     */
    protected static void onCreate(@NonNull Application app, @NonNull String afID,
                                   @NonNull String url, @NonNull String version) {
        // Later calls are ignored, so their afID, url and version are dropped.
        if (instance == null) {
            instance = new AdShowRecorder();
            instance.afID = afID;
            instance.appID = app.getPackageName();
            instance.url = url;
            instance.abVersion = version;
            instance.isArm64 = DeviceInfo.is64Bit;
            instance.osVersion = DeviceInfo.sdkVersion;
            instance.client = new HttpClientWrapper();
            instance.sp = app.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
            instance.ltv = instance.sp.getFloat(KEY_LTV, 0f);
            // The ids arrive later; records sent before then carry "" for both.
            AdvertisingId.fetchAdvertisingIds(app, (advertisingId, androidId) -> {
                instance.adsID = advertisingId;
                instance.androidID = androidId;
            });
        }
    }

    @Override
    public void onAdShow(AdNetwork network, AdType type, float revenue, String encryptedCpm,
                         String currency, String placementId) {
        // A show posts only a record: no LTV, no count, impression flag false.
        post(record(network.ordinal(), type.ordinal(), revenue, encryptedCpm, currency, false,
                placementId, network.name(), ""));
    }

    @Override
    public void onAdImpression(AdNetwork network, AdType type, float revenue, String encryptedCpm,
                               String currency, String placementId) {
        // LTV is added before the count and the post, so getLtv includes this impression even if
        // the post is dropped or fails.
        addLtv(revenue);
        count(type);
        post(record(network.ordinal(), type.ordinal(), revenue, encryptedCpm, currency, true,
                placementId, network.name(), ""));
    }

    /** An in-app purchase: its type as the record's type, its param as the sku. */
    public void recordInAppPurchase(float revenue, int revenue_type, String revenue_param,
                                    String curr_type) {
        addLtv(revenue);
        // The provider is -1 and both placement and network name are empty, so the purchase's own
        // type and param are the only fields telling it apart.
        post(record(IAP_PROVIDER, revenue_type, revenue, "", curr_type, false, "", "",
                revenue_param));
    }

    public synchronized float getLtv() {
        return ltv;
    }

    /**
     * Synchronized with getLtv so two threads adding at once lose neither sum; apply() persists
     * asynchronously, the in-memory value is current at once.
     */
    private synchronized void addLtv(float revenue) {
        ltv += revenue;
        sp.edit().putFloat(KEY_LTV, ltv).apply();
    }

    public void setCurrPlacement(int currPlacement) {
        this.currPlacement = currPlacement;
    }

    /** Replaces the version sent as ab_test_version, as SessionLogger does for sessions. */
    public void setAppVersion(String appVersion) {
        this.abVersion = appVersion;
    }

    public void setAb1(String ab1) {
        this.ab1 = ab1;
    }

    public void setAb2(String ab2) {
        this.ab2 = ab2;
    }

    public void setAb3(String ab3) {
        this.ab3 = ab3;
    }

    public void addAdditionalAdEvent(DoodleBI.AdEventLoggingBehavior behavior) {
        behaviors.add(behavior);
    }

    /**
     * Synchronized like count, so count never sees a half-updated set of the three settings; the
     * threshold array is kept as passed.
     */
    public synchronized void setAf7DaysAdLoggingBehavior(int[] thresholds,
                                                         boolean log_rewarded_ad_only,
                                                         boolean log_once) {
        af7Thresholds = thresholds;
        af7RewardedOnly = log_rewarded_ad_only;
        af7Once = log_once;
    }

    /**
     * Counts the impression and logs each AppsFlyer event whose threshold the count now reaches
     * while its time window since first open is still open. All counts start at first open, so
     * the count since first open is the count within any window that has not closed yet.
     */
    private synchronized void count(AdType type) {
        // Each kind is incremented only when the type matches, otherwise just read. Example:
        // stored counts 4, 2, 6 and an interstitial impression give 5, 2 (unchanged), 7.
        int[] counts = new int[3];
        for (int kind = 0; kind < 3; kind++) {
            counts[kind] = isOfKind(type, kind) ? increment(kind) : get(kind);
        }
        // The time since first open is taken once, so every behavior in this call is checked
        // against the same instant.
        long sinceFirstOpen = System.currentTimeMillis()
                - UserExistenceChecker.getInstance().getFirstOpenTime();
        for (DoodleBI.AdEventLoggingBehavior b : behaviors) {
            // Any adType other than 0 or 2 is counted as video. Example: adType 0, hourInterval
            // 24, threshold {5, 10}, an interstitial 3 hours after first open with count 5 logs
            // LogAdditionalAfAd(5, 0, 24); count 6 logs nothing.
            int kind = b.adType == 0 || b.adType == 2 ? b.adType : 1;
            if (isOfKind(type, kind) && sinceFirstOpen < b.hourInterval * DateUtils.HOUR_IN_MILLIS
                    && contains(b.threshold, counts[kind])) {
                DoodleBI.getInstance().LogAdditionalAfAd(counts[kind], b.adType, b.hourInterval);
            }
        }
        // Rewarded-only compares the video count, otherwise the all-ads count.
        int kind = af7RewardedOnly ? 1 : 2;
        if (af7Thresholds != null && isOfKind(type, kind)
                && sinceFirstOpen < 7 * DateUtils.DAY_IN_MILLIS
                && !(af7Once && sp.getBoolean(KEY_AF7_LOGGED, false))
                && contains(af7Thresholds, counts[kind])) {
            DoodleBI.getInstance().LogAf7DaysAd(counts[kind]);
            // The flag is set on every log but is only read when af7Once is on, so turning on once
            // after an earlier log suppresses further logs.
            sp.edit().putBoolean(KEY_AF7_LOGGED, true).apply();
        }
    }

    /** Kinds as in DoodleBI.LogAdditionalAfAd: 0 interstitial, 1 video, 2 all ads. */
    private static boolean isOfKind(AdType type, int kind) {
        // Kind 2 matches any type; Banner matches only kind 2.
        return kind == 2 || type == (kind == 0 ? AdType.Interstitial : AdType.Video);
    }

    private int get(int kind) {
        return sp.getInt(KEY_COUNT + kind, 0);
    }

    private int increment(int kind) {
        int n = get(kind) + 1;
        // Runs inside the synchronized count, so the read-add-write cannot interleave with another
        // impression.
        sp.edit().putInt(KEY_COUNT + kind, n).apply();
        return n;
    }

    private static boolean contains(int[] thresholds, int n) {
        for (int t : thresholds) {
            if (t == n) return true;
        }
        return false;
    }

    private AdRecordRequest.AdRecordSingle record(int provider, int type, float revenue,
                                                  String enEcpm, String curCode,
                                                  boolean impression, String placementId,
                                                  String networkName, String sku) {
        // Placement, session id and the version and ab fields are read now, at the call, not when
        // the post later runs.
        AdRecordRequest.AdRecordSingle single = new AdRecordRequest.AdRecordSingle(
                DoodleBI.BI_AD_VERSION, provider, type, currPlacement, null, revenue, enEcpm,
                curCode, impression, DoodleBI.getInstance().getCurrSessionID(), abVersion,
                placementId, networkName, sku, "", isArm64, osVersion);
        single.setAbVersion_1(ab1);
        single.setAbVersion_2(ab2);
        single.setAbVersion_3(ab3);
        return single;
    }

    /** Posts one record on the recorder's own thread; a failure is only logged. */
    private void post(AdRecordRequest.AdRecordSingle single) {
        // The gate is checked on the calling thread; a record refused here is never queued or
        // retried.
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;
        // The single-thread executor sends records one at a time in the order they were posted.
        executor.execute(() -> {
            try {
                List<AdRecordRequest.AdRecordSingle> records = new ArrayList<>();
                records.add(single);
                // The ids are read when the task runs, so a record queued before AdvertisingId
                // answers can still carry the ids if they arrive first.
                AdRecordRequest request = new AdRecordRequest(adsID, androidID, afID, records);
                request.setAppID(appID);
                String json = new Gson().toJson(request);
                DoodleLog.log(DoodleLog.DEBUG, TAG, "ad record " + json);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                        .url(url)
                        .body(body)
                        .build();
                HttpResponse response = client.newCall(httpRequest).execute();
                // Only status 200 is logged as success; any other code is logged with the response
                // and the record is not resent.
                DoodleLog.log(DoodleLog.DEBUG, TAG, (response.code() == 200 ? "记录Ad 成功" : "记录Ad 失败")
                        + response.toString());
            } catch (Exception e) {
                // Network and serialization errors are caught here so they never reach the
                // executor thread; the record is lost.
                DoodleLog.log(DoodleLog.DEBUG, TAG, "记录Ad 失败ex " + e);
            }
        });
    }
}

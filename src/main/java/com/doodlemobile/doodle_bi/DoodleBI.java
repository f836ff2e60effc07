/*
 * Collects app analytics and sends them to several backends. The six-argument onCreate builds one
 * shared instance and starts the database, conversion store and the recorder and logger
 * singletons, passing each the A/B version worked out by checkVersion. The logEvent methods queue
 * events on a single-thread executor and debounce them through a Handler, so each batch goes to
 * EventLogger after 5 seconds with no new events. The same calls also refresh and touch the
 * session. Purchase, ad-placement and revenue calls forward to AdShowRecorder, AppsFlyer or
 * Firebase, and all of them need onCreate to have run first.
 */
package com.doodlemobile.doodle_bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.doodlemobile.doodle_bi.db.BiDatabase;
import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.helper.BiListener;
import com.doodlemobile.helper.DoodleLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import entity.OnceEvent;
import model.EventRecord;
import setup.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * DoodleBI类，用于记录用户行为数据并进行统计分析。
 */
public class DoodleBI {

    public static final int DEFAULT_VALUE = 0;

    private static final String TAG = "DoodleBI";

    /**
     * Each URL can be overridden by a JVM system property. The shorter onCreate overloads pass
     * these defaults in.
     */
    private static final String BI_DEFAULT_EVENT_RECORD_URL
            = System.getProperty("doodle_bi.event_url", "https://event-record.example");
    private static final String BI_DEFAULT_AD_RECORD_URL
            = System.getProperty("doodle_bi.ad_url", "https://ad-record.example/bi");

    /**
     * 当前SDK的版本号
     */
    protected static String BI_VERSION = "DDW-1.0";
    protected static final int BI_AD_VERSION = 8;

    /**
     * AppSessionCreateListener回调接口定义，用于在 Session 创建事件发生时触发回调。
     */
    public interface AppSessionCreateListener {
        /**
         * onSessionCreate方法会在 Session 创建事件发生时被调用。
         *
         * @param session 创建的 Session 对象。
         */
        void onSessionCreate(@NonNull Session session);
    }

    /**
     * 全局的DoodleBI实例
     */
    private static DoodleBI instance;

    /**
     * 该方法用于获取全局的DoodleBI实例
     *
     * @return DoodleBI 实例，未初始化时为 null
     */
    public static DoodleBI getInstance() {
        // Stays null until the first onCreate, so instance methods such as logEvent can only be
        // reached after initialization.
        return instance;
    }

    private String appVersion;
    private String afID;
    /**
     * Set from outside through setCurrSessionID. EventLogger.logEvent reads it each time it builds
     * a record, so a batch carries whatever session is current when it is sent.
     */
    private String currSessionID;
    private FirebaseAnalytics firebaseAnalytics = null;
    private Context context = null;

    /**
     * 使用默认的记录服务URL初始化DoodleBI，不使用AB测试。
     *
     * @param application 应用程序上下文
     * @param afID        AppsFlyer ID
     */
    public static void onCreate(@NonNull Application application,
                                @NonNull String afID) {
        // Passes an empty ab1, so checkVersion stores and returns "NOAB" for this install.
        onCreate(application, afID, BI_DEFAULT_AD_RECORD_URL, BI_DEFAULT_EVENT_RECORD_URL, "", null);
    }

    /**
     * 使用默认的记录服务URL初始化DoodleBI。
     *
     * @param application 应用程序上下文
     * @param afID        AppsFlyer ID
     * @param ab1         AB测试信息，可用于对用户进行AB测试分组
     * @param listener    Session 创建回调
     */
    public static void onCreate(@NonNull Application application,
                                @NonNull String afID,
                                @NonNull String ab1,
                                @NonNull AppSessionCreateListener listener) {
        onCreate(application, afID, BI_DEFAULT_AD_RECORD_URL, BI_DEFAULT_EVENT_RECORD_URL, ab1, listener);
    }

    /**
     * 使用默认的记录服务URL初始化DoodleBI。
     *
     * @param application 应用程序上下文
     * @param afID        AppsFlyer ID
     * @param ab1         AB测试信息，可用于对用户进行AB测试分组
     */
    public static void onCreate(@NonNull Application application,
                                @NonNull String afID,
                                @NonNull String ab1) {
        onCreate(application, afID, BI_DEFAULT_AD_RECORD_URL, BI_DEFAULT_EVENT_RECORD_URL, ab1, null);
    }

    /**
     * 该方法用于初始化DoodleBI实例以及数据库、转化数据和各个记录模块，只在第一次调用时生效。
     *
     * @param application 应用程序上下文
     * @param afID        AppsFlyer ID
     * @param dynamoUrl   用户、广告和会话记录服务的URL
     * @param eventUrl    事件记录服务的URL
     * @param ab1         AB测试信息，可用于对用户进行AB测试分组
     * @param listener    Session 创建回调，可为 null
     */
    public static void onCreate(@NonNull Application application,
                                @NonNull String afID,
                                @NonNull String dynamoUrl,
                                @NonNull String eventUrl,
                                @NonNull String ab1,
                                AppSessionCreateListener listener) {
        // Only the first call does anything. Later calls with other URLs, afID or listener are
        // ignored.
        if (instance == null) {
            instance = new DoodleBI();
            // The Handler is tied to the looper of the calling thread, and commitPendingEvents
            // runs on that thread.
            instance.mHandler = new Handler(Looper.myLooper());
            // Computed before the loggers are created because the same version string is passed to
            // three of them.
            String version = checkVersion(application, ab1);
            Initializer.init(afID, application);
            BiDatabase.init(application);
            // Must come before EventLogger.onCreate, which reads
            // ConversionDataStore.getInstance().dataReady.
            ConversionDataStore.init(application);
            UserExistenceChecker.onCreate(application, afID, dynamoUrl);
            AdShowRecorder.onCreate(application, afID, dynamoUrl, version);
            SessionLogger.onCreate(application, afID, dynamoUrl, version, listener);
            EventLogger.onCreate(application, afID, eventUrl, version);
            // Must follow AdShowRecorder.onCreate, because the listener is that recorder's
            // singleton.
            DoodleLog.biListener = configBiListener();
            // Set last, so the Firebase and AppsFlyer helper methods cannot use these fields until
            // the whole setup has finished.
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
            instance.context = application.getApplicationContext();
        }
    }

    /**
     * 该方法用于检查当前应用程序中存储的AB测试版本是否与ab1一致，首次记录时保存ab1到bi_sp。
     *
     * @param application 应用程序上下文
     * @param ab1         AB测试1
     * @return 生效的AB测试版本；ab1为空或与已保存的版本不一致时返回 "NOAB"
     */
    private static String checkVersion(Context application, String ab1) {
        // Example: the first run with "A" stores "A" and returns "A", and later runs with "A"
        // still return "A". A later run with "B" stores "NOAB", and from then on any non-empty
        // value other than "NOAB" returns "NOAB". An empty ab1 also stores "NOAB", so the stored
        // value never goes back to a real group.
        SharedPreferences spf = application.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);

        if (ab1.equals("")) {
            spf.edit().putString("ab_test_v", "NOAB").apply();
            return "NOAB";
        }

        String preRecord = spf.getString("ab_test_v", "");
        if (preRecord.equals("")) {
            spf.edit().putString("ab_test_v", ab1).apply();
            return ab1;
        } else if (!preRecord.equals(ab1)) {
            spf.edit().putString("ab_test_v", "NOAB").apply();
            return "NOAB";
        }
        return preRecord;
    }

    /**
     * DoodleLog forwards its callbacks to the AdShowRecorder singleton. This is null if that
     * recorder was never created.
     */
    private static BiListener configBiListener() {
        DoodleLog.log(DoodleLog.DEBUG, TAG, "configBiListener");
        return AdShowRecorder.getInstance();
    }


    /**
     * 记录内购
     *
     * @param revenue       收益
     * @param revenue_type  类型
     * @param revenue_param 参数
     * @param curr_type     货币种类
     */
    public static void recordInAppPurchase(float revenue, int revenue_type, String revenue_param,
                                           String curr_type) {
        // Does nothing before initialization rather than failing.
        if (AdShowRecorder.getInstance() != null) {
            AdShowRecorder.getInstance().recordInAppPurchase(revenue, revenue_type,
                    revenue_param, curr_type);
        }
    }


    /**
     * 记录内购
     *
     * @param revenue      收益
     * @param revenue_type 类型
     */
    public static void recordInAppPurchaseNoCheck(float revenue, int revenue_type) {
        // Passes empty strings as the parameter and the currency.
        if (AdShowRecorder.getInstance() != null) {
            AdShowRecorder.getInstance().recordInAppPurchase(revenue, revenue_type,
                    "", "");
        }
    }


    /**
     * 记录事件
     *
     * @param eventName 事件名
     * @param record    记录
     */
    public void logEvent(String eventName,
                         Map<String, Object> record) {
        // Runs on the caller's thread and returns at once when UserExistenceChecker says this user
        // should not be recorded.
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;
        executor.execute(() -> {
            // Posted Runnables carry message code 0, so this cancels the previously scheduled
            // commit. Each new event restarts the 5-second wait, and a burst of events is sent as
            // one batch.
            mHandler.removeMessages(0);
            pendingEvents.add(new EventRecord.EventRecordItem(eventName, record));
            mHandler.postDelayed(this::commitPendingEvents, 5000);
        });
        // The session refresh and the active-time update run immediately on the caller's thread,
        // not when the batch is sent.
        refreshSessionWhenLoggingEvent();
        notifySessionActive();
    }


    /**
     * 记录事件，只有第一次记录，其余都不记录
     *
     * @param firstLevel  第一层
     * @param secondLevel 第二层
     * @param record      记录
     */
    public void logOnlyOnceEvent(String firstLevel,
                                 String secondLevel,
                                 Map<String, Object> record) {
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;
        executor.execute(() -> {
            // Example: ("level", "3") gives the key "level_3". The database check runs on the
            // executor, so it never blocks the caller.
            String key = firstLevel + "_" + secondLevel;
            if (BiDatabase.getInstance().getDao().countByKey(key) == 0) {
                mHandler.removeMessages(0);
                OnceEvent event = new OnceEvent(key);
                // The key row is written before the event is queued, so any later call with the
                // same pair takes the else branch.
                BiDatabase.getInstance().getDao().insert(event);
                // Only firstLevel becomes the event name; secondLevel is used only in the dedup
                // key.
                pendingEvents.add(new EventRecord.EventRecordItem(firstLevel, record));
                DoodleLog.log(DoodleLog.DEBUG, TAG, "Event Not Exist " + key);
                mHandler.postDelayed(this::commitPendingEvents, 5000);
            } else {
                DoodleLog.log(DoodleLog.DEBUG, TAG, "Event Exist " + key);
            }
        });
        refreshSessionWhenLoggingEvent();
        notifySessionActive();
    }


    /**
     * 记录当前广告放置位置
     *
     * @param adPlacement 放置位置
     */
    public void setAdPlacement(int adPlacement) {
        // Needs onCreate first, because the recorder singleton is dereferenced without a null
        // check.
        AdShowRecorder.getInstance().setCurrPlacement(adPlacement);
    }


    /**
     * 用于接受回调用户转化信息，调用者需要主动调用该方法
     *
     * @param conversionDataMap 转化的用户信息
     */
    public static void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
        ConversionDataStore.onConversionDataSuccess(conversionDataMap);
    }


    private Handler mHandler;

    /**
     * Runs on the Handler's thread once the 5-second wait ends, then moves the actual hand-off
     * back onto the executor.
     */
    private void commitPendingEvents() {
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;

        executor.execute(() -> {
            EventLogger.getInstance().logEvent(pendingEvents);
            // A fresh list replaces the old one instead of clearing it. EventLogger gets the old
            // list, which no later event can add to.
            pendingEvents = new ArrayList<>();
        });
    }

    /**
     * A single thread runs every read and write of pendingEvents in order, so adds and the list
     * swap never interleave.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    private void refreshSessionWhenLoggingEvent() {
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;
        if (SessionLogger.getInstance() != null) {
            SessionLogger.getInstance().tryRefreshSession(false);
        }
    }

    private List<EventRecord.EventRecordItem> pendingEvents = new ArrayList<>();


    /**
     * 用于设置app版本，需在onCreate初始化完成后调用
     *
     * @param appVersion app版本
     */
    public static void setAppVersion(String appVersion) {
        // Both singletons must already exist, so call this only after onCreate.
        AdShowRecorder.getInstance().setAppVersion(appVersion);
        SessionLogger.getInstance().setAppVersion(appVersion);
    }


    /**
     * 用于配置7天内广告相关的AppsFlyer日志
     *
     * @param thresholds 次数阈值配置
     * @param log_rewarded_ad_only 是否只记录激励广告
     * @param log_once 是否至多记录一次
     */
    @Deprecated
    public void setAf7DaysAdLoggingBehavior(int[] thresholds, boolean log_rewarded_ad_only, boolean log_once) {
        AdShowRecorder.getInstance().setAf7DaysAdLoggingBehavior(thresholds, log_rewarded_ad_only, log_once);
    }


    /**
     * 用于设置ab版本信息，可用于对用户进行AB测试分组，必须在onCreate初始化之后调用。
     *
     * @param ab1 第一个AB测试信息
     * @param iap 第二个AB测试信息
     * @param sk  第三个AB测试信息
     */
    public static void setABVersion(String ab1,
                                    String iap,
                                    String sk) {
        // The three values map in order to ab1, ab2 and ab3 on the recorder.
        AdShowRecorder.getInstance().setAb1(ab1);
        AdShowRecorder.getInstance().setAb2(iap);
        AdShowRecorder.getInstance().setAb3(sk);
    }


    /**
     * @deprecated
     * 向AppsFlyer发送7天内观看视频次数的事件
     *
     * @param days_after_first_open 写入事件名的次数
     */
    @Deprecated
    public void LogAf7DaysAd(int days_after_first_open) {
        // Example: 7 produces the event name "watch_video_in7_count_7", sent with no parameters.
        AppsFlyerLib.getInstance().logEvent(this.context, String.format(Locale.US, "watch_video_in7_count_%d", days_after_first_open), new HashMap<>());
        DoodleLog.log(DoodleLog.DEBUG, TAG, "log af event " + String.format(Locale.US, "watch_video_in7_count_%d", days_after_first_open));
    }

    /**
     * 用于向AppsFlyer记录在 N 小时内发生的第 X 次广告事件
     *
     * @param count 事件发生的次数
     * @param type  广告类型，0表示插屏广告，2表示全部广告，其余表示视频广告
     * @param hours 统计的小时数
     */
    public void LogAdditionalAfAd(int count, int type, int hours) {
        // Example: type 0, hours 24 and count 3 give "watch_interstitial_in_in24_hours_count_3".
        // Type 2 selects the first prefix, and any other type selects "watch_video_in".
        String base = type == 2 ? "waych_ad_in" : type == 0 ? "watch_interstitial_in" : "watch_video_in";
        String sdTimeKey = String.format(Locale.US, "%s_in%d_hours_count", base, hours);
        String eventName = sdTimeKey + "_" + count;
        AppsFlyerLib.getInstance().logEvent(this.context, eventName, new HashMap<>());
        DoodleLog.log(DoodleLog.DEBUG, TAG, "log af event " + eventName);
    }

    /**
     * The float revenue is widened to a double for the Firebase "value" parameter, and the
     * currency is always USD.
     */
    public void LogTaichiTroasFirebaseAdRevenueEvent(float revenue) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        this.firebaseAnalytics.logEvent("Total_Ads_Revenue_001_v3", bundle);
    }

    public void LogFbvoAppsflyerAdRevenueEvent(float revenue) {
        try {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("af_revenue", revenue);
            eventParams.put("af_content_type", "sku");
            eventParams.put("af_content_id", "fbvo");
            eventParams.put("af_currency", "USD");
            // Uses the context of the static instance. Any exception thrown while logging is
            // caught and only written to the debug log.
            AppsFlyerLib.getInstance().logEvent(DoodleBI.instance.context, "af_purchase", eventParams);
        } catch (Exception e) {
            DoodleLog.log(DoodleLog.DEBUG, TAG, "log fbvo error " + e.getMessage());
        }
    }

    /**
     * Sends revenue under Firebase's ad_impression event name with the currency fixed to USD.
     */
    public void LogAroFirebaseAdRevenueEvent(float revenue) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putDouble("value", revenue);
        this.firebaseAnalytics.logEvent("ad_impression", bundle);
    }

    public void LogAfAdViewRevenueEvent(float af_revenue) {
        try {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("af_revenue", af_revenue);
            eventParams.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(DoodleBI.instance.context, "af_ad_view", eventParams);
        } catch (Exception e) {
            DoodleLog.log(DoodleLog.DEBUG, TAG, "log fbvo error " + e.getMessage());
        }
    }

    /**
     * Stores the current wall-clock time as the session's last activity time. The logEvent methods
     * call this after queueing.
     */
    public void notifySessionActive() {
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;
        if (SessionLogger.getInstance() != null) {
            SessionLogger.getInstance().setLastActiveTime(System.currentTimeMillis());
        }
    }

    public float getUserLtv() {
        return AdShowRecorder.getInstance().getLtv();
    }

    /**
     * Returns true while fewer than the given number of whole days have passed since first open.
     */
    public boolean isInDay(int days){
        // 获取当前时间
        long currentTime = System.currentTimeMillis();

        // 计算首次打开时间与当前时间的差值
        long firstOpenTime = UserExistenceChecker.getInstance().getFirstOpenTime();
        // Because this is measured from the first-open time, a user whose first open was 30 hours
        // ago gets false from isInDay(1): 108,000,000 ms is not below 86,400,000 ms.
        long timeDifference = currentTime - firstOpenTime;

        // Because this is a long, days * millisecondsInADay is computed in long, so it does not
        // overflow int. For example, days = 7 gives 604,800,000 ms.
        long millisecondsInADay = 24 * 60 * 60 * 1000; // 一天的毫秒数

        // 判断差值是否小于 days 天
        return timeDifference < days * millisecondsInADay;
    }

    public String getCurrSessionID() {
        return currSessionID;
    }

    public void setCurrSessionID(String currSessionID) {
        this.currSessionID = currSessionID;
    }

    /**
     * Describes one extra ad-event rule and is handed to AdShowRecorder through
     * addAdditionalAdEventLoggingBehavior.
     */
    public static class AdEventLoggingBehavior {

        /** 事件统计时间段跨度，单位：小时 */
        public int hourInterval;
        /** 要统计的广告类型 */
        public int adType;

        public int[] threshold;

        public AdEventLoggingBehavior(int hourInterval, int adType, @NonNull int[] threshold) {
            this.hourInterval = hourInterval;
            this.adType = adType;
            // Keeps the caller's array reference, so later changes to that array show through
            // here.
            this.threshold = threshold;
        }

        @Override
        public String toString() {
            return "LogAdditionalAdEventBehavior{" +
                    "hourInterval=" + hourInterval +
                    ", adType=" + adType +
                    ", threshold=" + Arrays.toString(threshold) +
                    '}';
        }
    }


    public void addAdditionalAdEventLoggingBehavior(AdEventLoggingBehavior loggingBehavior) {
        AdShowRecorder.getInstance().addAdditionalAdEvent(loggingBehavior);
    }
}

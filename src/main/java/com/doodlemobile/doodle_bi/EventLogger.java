/*
 * Builds event batches and uploads them as JSON to a single URL. onCreate reads the device, locale
 * and conversion attributes once into fields, and logEvent copies them into each EventRecord. The
 * sender is the EventRecord serialized by Gson and POSTed on this class's own single-thread
 * executor. DoodleBI's debounced commit is the caller, and the sender skips the upload when
 * UserExistenceChecker says the user should not be recorded.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpClientWrapper;
import http.HttpRequest;
import http.HttpResponse;

import model.EventRecord;

import app.telemetry.CountryDetector;
import app.telemetry.DeviceInfo;

import com.doodlemobile.helper.DoodleLog;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * EventLogger类用于上报EventRecord
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    private static EventLogger instance;
    private String biUrl;
    /**
     * Uploads run one at a time in submission order, separate from DoodleBI's executor.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private HttpClientWrapper client;

    /**
     * 获取EventLogger实例
     *
     * @return EventLogger实例
     */
    public static EventLogger getInstance() {
        return instance;
    }

    /**
     * 初始化EventLogger
     *
     * @param context Context
     * @param afID    Appsflyer ID
     * @param biUrl   BI上报URL
     * @param version 版本号
     */
    protected static void onCreate(@NonNull Context context, @NonNull String afID,
                                   @NonNull String biUrl, @NonNull String version) {
        // Only the first call fills the fields, so the attributes stay fixed for the life of the
        // process, apart from country.
        if (instance == null) {
            instance = new EventLogger();
            instance.biUrl = biUrl;
            instance.client = new HttpClientWrapper();
            instance.appid = context.getPackageName();
            instance.afID = afID;
            // The offset is cut to whole hours by integer division. Example: +5:30 is 19,800,000
            // ms, which gives 5.
            instance.timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
            DeviceInfo.init(context);
            instance.appVersion = DeviceInfo.appVersion;
            instance.deviceName = DeviceInfo.deviceName;
            instance.deviceType = DeviceInfo.deviceType;
            instance.hardwareVersion = DeviceInfo.model;
            instance.manufacturer = DeviceInfo.manufacturer;
            instance.osVersion = DeviceInfo.osVersion;
            instance.installDate = DeviceInfo.installTime;
            instance.abVersion = version;
            instance.ramSize = DeviceInfo.totalMemoryGb;
            instance.heapSize = DeviceInfo.largeMemoryClass;
            instance.isArm64 = DeviceInfo.is64Bit;
            instance.osApiVersion = DeviceInfo.sdkVersion;
            // Conversion data is read only here. If it is not ready yet, mediaSource and campaign
            // stay null in every record.
            if (ConversionDataStore.getInstance().dataReady) {
                instance.mediaSource = ConversionDataStore.getInstance().mediaSource;
                instance.campaign = ConversionDataStore.getInstance().campaign;
            }
            // Stores the value returned now, and the callback overwrites it when a country arrives
            // later. Records built after that carry the new value.
            instance.country = CountryDetector.getCountry(context, s -> {
                instance.country = s;
                instance.printAttrs();
            });
            instance.printAttrs();
        }
    }

    /**
     * 调试用打印Attributes
     */
    private void printAttrs() {
        Log.d("BI_ATTR", "---------------------------------------");
        Log.d("BI_ATTR", String.format("appid: %s", appid));
        Log.d("BI_ATTR", String.format("afID: %s", afID));
        Log.d("BI_ATTR", String.format("timezone: %d", timezone));
        Log.d("BI_ATTR", String.format("appVersion: %s", appVersion));
        Log.d("BI_ATTR", String.format("abVersion: %s", abVersion));
        Log.d("BI_ATTR", String.format("deviceName: %s", deviceName));
        Log.d("BI_ATTR", String.format("deviceType: %s", deviceType));
        Log.d("BI_ATTR", String.format("hardwareVersion: %s", hardwareVersion));
        Log.d("BI_ATTR", String.format("manufacturer: %s", manufacturer));
        Log.d("BI_ATTR", String.format("osVersion: %s", osVersion));
        Log.d("BI_ATTR", String.format("installDate: %s", installDate));
        Log.d("BI_ATTR", String.format("mediaSource: %s", mediaSource));
        Log.d("BI_ATTR", String.format("campaign: %s", campaign));
        Log.d("BI_ATTR", String.format("country: %s", country));
    }

    /**
     * 上报事件
     *
     * @param eventRecord 事件记录
     */
    private void logEventInner(@NonNull EventRecord eventRecord) {
        if (!UserExistenceChecker.getInstance().shouldRecord()) return;
        // Serialization and the network call both happen on this executor, off the thread that
        // called logEvent.
        executor.execute(() -> {
            try {
                // The explicit TypeToken makes Gson serialize with the declared EventRecord type.
                String json = new Gson().toJson(eventRecord,
                        new TypeToken<EventRecord>() {
                        }.getType());

                DoodleLog.log(DoodleLog.DEBUG, TAG, "event record " + json);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(biUrl)
                        .body(requestBody)
                        .build();

                // A blocking call, which is acceptable here because it runs on the background
                // executor.
                HttpResponse response = client.newCall(request).execute();
                if (response.code() == 200 && response.body() != null) {
                    DoodleLog.log(DoodleLog.DEBUG, TAG, "记录Event 成功" + response.toString());
                } else {
                    DoodleLog.log(DoodleLog.DEBUG, TAG, "记录Event 失败" + response.toString());
                    // Sends a non-200 response, or one with a null body, to the same catch as
                    // network errors. The batch is then only logged, and no retry happens.
                    throw new Exception();
                }

            } catch (Exception e) {
                DoodleLog.log(DoodleLog.DEBUG, TAG, "记录Event 失败" + "ex" + e.toString());
            }
        });
    }

    /**
     * Filled once in onCreate and copied into every outgoing record.
     */
    private String appid;
    private String afID;
    private int timezone;
    private String appVersion;
    private String abVersion;
    private String deviceName;
    private String deviceType;
    private String hardwareVersion;
    private String manufacturer;
    private String osVersion;
    private String installDate;
    private String mediaSource;
    private String campaign;
    private String country;
    private int ramSize;
    private int heapSize;
    private boolean isArm64;
    private int osApiVersion;

    /**
     * 上报事件
     *
     * @param items 事件item列表
     */
    public void logEvent(List<EventRecord.EventRecordItem> items) {

        EventRecord record = new EventRecord(appid, items);
        record.afID = afID;
        // The ads ID and session ID are read from the other singletons at build time, so they
        // reflect the state when the batch is sent.
        record.adsID = AdShowRecorder.getInstance().adsID;
        record.sessionID = DoodleBI.getInstance().getCurrSessionID();
        record.appVersion = appVersion;
        record.abVersion = abVersion;
        record.country = country;
        record.biVersion = DoodleBI.BI_VERSION;
        record.timeZone = timezone;
        record.deviceName = deviceName;
        record.deviceType = deviceType;
        record.hardwareVersion = hardwareVersion;
        record.manufacturer = manufacturer;
        record.osVersion = osVersion;
        record.installDate = installDate;
        record.mediaSource = mediaSource;
        record.campaign = campaign;
        record.memoryRamTotal = ramSize;
        record.memoryHeapSize = heapSize;
        record.support64bit = isArm64;
        record.osApiVersion = osApiVersion;

        // Builds the record on the caller's thread and only queues the upload, so this method
        // returns before any network activity.
        logEventInner(record);
    }
}

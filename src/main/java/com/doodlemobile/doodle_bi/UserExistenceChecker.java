/*
 * Decides whether analytics recording is allowed for this install by asking a server whether the
 * user exists, and keeps the answer in SharedPreferences. onCreate sets up the singleton, then
 * fetches the advertising and Android IDs and runs checkUser from that callback. The status has
 * three stored values plus a volatile in-memory copy in which -1 means not yet loaded. The server
 * check starts only on a launch at least one day after the first recorded open, and it runs on its
 * own thread. Callers such as session logging read shouldRecord, which stays true until the server
 * answers USER_NOT.
 */
package com.doodlemobile.doodle_bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.doodlemobile.helper.DoodleLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpClientWrapper;
import http.HttpRequest;
import http.HttpResponse;

import java.lang.reflect.Type;

import model.UserCheckRequest;

import app.telemetry.AdvertisingId;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserExistenceChecker {

    private static final String TAG = "UserExistenceChecker";
    private static final int USER_EXISTENCE_UNKNOWN = 0;
    private static final int USER_EXISTENCE_NOT = 1;
    private static final int USER_EXISTENCE_VERIFIED = 2;
    private static final String BI_CHECK_USER_KEY = "BI_CHECK_USER_KEY";
    private static final String BI_USER_FIRST_TIME_KEY = "BI_USER_FIRST_TIME_KEY";
    private static final String CHECK_RESULT_USER_EXIST = "USER_EXIST";
    private static final String CHECK_RESULT_USER_NOT = "USER_NOT";
    private static UserExistenceChecker instance;
    private static final String spKey = "bi_sp";
    private String mUrl;
    private String appID;
    private String afID;
    private String adID;
    private String androidID;
    private SharedPreferences sp;
    private HttpClientWrapper client;
    /**
     * Written by the check thread and read from other threads, hence volatile; -1 means not yet
     * read from preferences.
     */
    private volatile int mStatus = -1;

    private UserExistenceChecker(){
        DoodleLog.log(DoodleLog.level, TAG, "UserExistenceChecker init");
    }

    private void checkUser(){
        int status = getUserExistenceStatus();
        // A stored verified or not-found answer is final, so the server is asked again only until
        // one of those arrives.
        if (status != USER_EXISTENCE_UNKNOWN){
            DoodleLog.log(DoodleLog.level, TAG, "User Checked");
            return;
        }
        // The first call ever only stores the first-open timestamp, and no request is sent on that
        // launch.
        if(!sp.contains(BI_USER_FIRST_TIME_KEY)){
            sp.edit().putLong(BI_USER_FIRST_TIME_KEY, System.currentTimeMillis()).apply();
            DoodleLog.log(DoodleLog.level, TAG, "First Open Do Not Check");
            return;
        }
        long firstOpen = sp.getLong(BI_USER_FIRST_TIME_KEY, System.currentTimeMillis());
        // Example: with a first open at time T, a check at T+23h sends nothing and one at T+25h
        // sends a request.
        if(System.currentTimeMillis() - firstOpen >= DateUtils.DAY_IN_MILLIS){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserCheckRequest request = new UserCheckRequest(appID, adID, androidID, afID);
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserCheckRequest>() {}.getType();
                        String json = gson.toJson(request,type);
                        DoodleLog.log(DoodleLog.level, TAG, "检查用户存在 请求" + json);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        HttpRequest httpRequest = new HttpRequest
                                .HttpRequestBuilder()
                                .url(mUrl)
                                .body(body)
                                .build();
                        HttpResponse response = client.newCall(httpRequest).execute();
                        if(response.code() != 200){
                            DoodleLog.log(DoodleLog.level, TAG, "检查用户存在 网络失败" + response.toString());
                        }else if(response.body() != null) {
                            String res = response.body().string().replace("\"", "");
                            DoodleLog.log(DoodleLog.level, TAG, "检查用户存在 成功" + res);
                            // Any other body text leaves the status unknown, so the check repeats
                            // on the next onCreate.
                            if(res.equals(CHECK_RESULT_USER_EXIST)){
                                sp.edit().putInt(BI_CHECK_USER_KEY, USER_EXISTENCE_VERIFIED).apply();
                                mStatus = USER_EXISTENCE_VERIFIED;
                            }else if(res.equals(CHECK_RESULT_USER_NOT)){
                                sp.edit().putInt(BI_CHECK_USER_KEY, USER_EXISTENCE_NOT).apply();
                                mStatus = USER_EXISTENCE_NOT;
                            }
                        }else{
                            DoodleLog.log(DoodleLog.level, TAG, "检查用户存在 失败body为空");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        DoodleLog.log(DoodleLog.level, TAG, "检查用户存在 失败ex");
                    }
                }
            }).start();

        }

    }

    public static UserExistenceChecker getInstance(){
        return instance;
    }

    private int getUserExistenceStatus(){
        // Loads the stored answer from preferences on the first call; later calls use the
        // in-memory value.
        if(mStatus == -1)
            mStatus = sp.getInt(BI_CHECK_USER_KEY, USER_EXISTENCE_UNKNOWN);
        return mStatus;
    }

    /**
     * Unlike SessionLogger.onCreate, each call replaces the instance. sp is assigned before the ID
     * fetch, so shouldRecord works even before the check runs.
     */
    public static void onCreate(@NonNull Application app, @NonNull String afId, @NonNull String url){

        instance = new UserExistenceChecker();

        instance.mUrl = url;
        instance.afID = afId;
        instance.sp = app.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        instance.client = new HttpClientWrapper();
        instance.appID = app.getPackageName();

        // checkUser needs these IDs for its request body, so it runs only from this callback.
        AdvertisingId.fetchAdvertisingIds(app, (advertisingId, androidId) -> {
            instance.adID = advertisingId;
            instance.androidID = androidId;
            instance.checkUser();
        });
    }

    /**
     * Returns the current time if no first open has been stored yet.
     */
    public long getFirstOpenTime(){
        return sp.getLong(BI_USER_FIRST_TIME_KEY, System.currentTimeMillis());
    }

    public boolean isUserConvincedExist(){
        return getUserExistenceStatus() == USER_EXISTENCE_VERIFIED;
    }

    /**
     * True for both unknown and verified, so recording continues until the server reports
     * USER_NOT.
     */
    public boolean shouldRecord(){
        return getUserExistenceStatus() != USER_EXISTENCE_NOT;
    }
}

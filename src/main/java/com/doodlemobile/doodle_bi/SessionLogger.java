/*
 * Tracks app usage sessions: onCreate builds the singleton once, then each activity start either
 * keeps the current Session or drops it and creates a new one, and every new or changed session is
 * reported as JSON over HTTP. Reports go through a single-thread executor, so they are sent one at
 * a time in submission order, while the one-minute sync timer and the listener callback run on the
 * main looper. The shared state is the current session, its start time and lastActiveTime; after
 * ten minutes without activity, the next activity start replaces the session. Each outgoing step
 * first asks UserExistenceChecker.shouldRecord.
 */
package com.doodlemobile.doodle_bi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.doodle_bi.session.SessionRequest;
import com.doodlemobile.helper.DoodleLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpClientWrapper;
import http.HttpRequest;
import http.HttpResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.telemetry.UuidGenerator;

import model.EventRecord;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SessionLogger {

    private static final String TAG = "SessionLogger";

    private String appVersion;
    private String biUrl;
    private HttpClientWrapper client;
    private String afID;
    private String appid;
    /**
     * Runs the one-minute sync chain on the main thread, kept apart from mHandler, which only
     * delivers listener callbacks.
     */
    private Handler sessionUpdateHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Millisecond timestamp that endSession and the sync timer compare with the current time to
     * apply the ten-minute timeout; startSession and setLastActiveTime set it.
     */
    private long lastActiveTime;
    /**
     * Zero means no start time is held; endSession resets it so the next startSession stamps the
     * current time.
     */
    private long sessionStartTime = 0;
    private static SessionLogger instance;
    private Session session;
    private DoodleBI.AppSessionCreateListener sessionCreateListener;

    /**
     * True until the first activity start, so only that start counts as a fresh launch and forces
     * any old session to end.
     */
    private boolean firstCreate = true;

    /**
     * A single thread keeps session reports off the main thread and in submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Stops each activity start from scheduling another sync chain; cleared when the process
     * pauses.
     */
    private boolean sessionUpdateHandlerStarted = false;

    /*
       新启动或超过10分钟未活跃时结束当前Session
     */
    private void endSession(boolean appLaunch){
        // Example: with appLaunch false and lastActiveTime 9 minutes ago, the session is kept; at
        // 10 minutes or more, or on a launch, it is dropped.
        if(session != null && (appLaunch || System.currentTimeMillis() - lastActiveTime >= 10 * DateUtils.MINUTE_IN_MILLIS)){
            DoodleLog.log(DoodleLog.level, TAG, "end pending session " + session.toString());
            session = null;
            // Reset so that startSession takes a fresh start time instead of reusing the ended
            // session's.
            sessionStartTime = 0;
        }
    }

    public static SessionLogger getInstance(){
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls are ignored even with different
     * arguments. It dereferences UserExistenceChecker.getInstance(), so that checker's onCreate
     * must run first, and lifecycle listeners are registered only if recording is allowed at this
     * moment.
     */
    protected static void onCreate(@NonNull Application app, @NonNull String afId, @NonNull String url, @NonNull String appVersion, DoodleBI.AppSessionCreateListener listener){
        if(instance == null){
            DoodleLog.log(DoodleLog.level, TAG, "init SessionLogger ");

            instance = new SessionLogger();
            instance.appid = app.getPackageName();
            instance.biUrl = url;
            instance.afID = afId;
            instance.appVersion = appVersion;
            instance.client = new HttpClientWrapper();
            instance.sessionCreateListener = listener;

            if(UserExistenceChecker.getInstance().shouldRecord()){
                instance.registerListener(app);
            }
        }
    }

    /*
        发送失败时不重试，无论结果如何都会执行runnable
     */
    private void postSessionRequest(SessionRequest request, Runnable runnable){

        // Checked again for each report because the user check may finish later and forbid
        // recording; in that case the runnable is not run either.
        if(!UserExistenceChecker.getInstance().shouldRecord()){
            return;
        }

        executor.execute(() -> {

            try {
                Gson gson = new Gson();
                Type type = new TypeToken<SessionRequest>() {}.getType();
                String json = gson.toJson(request,type);
                DoodleLog.log(DoodleLog.level, TAG, "session record " + json);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                HttpRequest httpRequest = new HttpRequest
                        .HttpRequestBuilder()
                        .url(biUrl)
                        .body(body)
                        .build();
                HttpResponse response = client.newCall(httpRequest).execute();
                // Success needs HTTP 200 and a body that, with quotes stripped, echoes the session
                // ID; any other result throws into the catch, so every failure shares one log
                // path.
                if(response.code() == 200 && response.body() != null) {
                    String res = response.body().string().replace("\"", "");
                    DoodleLog.log(DoodleLog.level, TAG, "记录Session 收到返回" + res);
                    if(res.equals(request.getSession().getSessionID())){
                        DoodleLog.log(DoodleLog.level, TAG, "记录Session 成功" + response.toString());
                    }else {
                        throw new Exception();
                    }
                }else{
                    DoodleLog.log(DoodleLog.level, TAG, "记录Session 失败" + response.toString());
                    throw new Exception();
                }
            }catch (Exception e){
                e.printStackTrace();
                DoodleLog.log(DoodleLog.level, TAG, "记录Session 失败ex ");
            }finally {
                // Runs on the executor thread, not the main thread, after success and failure
                // alike.
                if(runnable != null){
                    runnable.run();
                }
            }

        });
    }

    /*
        监听App状态
     */
    private void registerListener(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                DoodleLog.log(DoodleLog.level, TAG, "onActivityStarted firstCreate:"+firstCreate);
                // On the first start firstCreate is true, so any session is ended; later starts
                // end it only after ten idle minutes.
                tryRefreshSession(firstCreate);

                if(!sessionUpdateHandlerStarted){
                    startSessionUpdateHandler();
                    sessionUpdateHandlerStarted = true;
                }

                firstCreate = false;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                DoodleLog.log(DoodleLog.level, TAG, "onActivityStopped ");

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

        // A process-wide ON_PAUSE halts the sync chain and clears the started flag, so the next
        // activity start schedules a new chain; events are ignored while no session exists.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
            if(session == null){
                return;
            }
            if (event == Lifecycle.Event.ON_PAUSE) {
                DoodleLog.log(DoodleLog.level, TAG, "App pause ");
                stopSessionUpdateHandler();
            }
        });
    }

    /**
     * Ending before starting means startSession creates a session only when endSession dropped the
     * old one or none existed.
     */
    protected void tryRefreshSession(boolean isNewOpen){
        endSession(isNewOpen);
        startSession();
    }

    /*
        生成新Session并上报，上报结束后将状态设置为1
     */
    private void startSession() {
        if(session != null){
            return;
        }
        DoodleLog.log(DoodleLog.level, TAG, "start session ");
        sessionStartTime = sessionStartTime == 0 ? System.currentTimeMillis() : sessionStartTime;
        session = new Session(UuidGenerator.generateUuid(), afID, 0, sessionStartTime, 0, appVersion);
        // Status becomes 1 on the executor thread once the report attempt ends, whether or not it
        // succeeded.
        postSessionRequest(new SessionRequest(appid, appVersion, session), ()-> {
            if(session != null)
                session.setStatus(1);
        });

        // Starting a session counts as activity, so the ten-minute timeout is measured from here.
        lastActiveTime = System.currentTimeMillis();

        DoodleBI.getInstance().setCurrSessionID(session.getSessionID());

        if(this.sessionCreateListener != null && session != null){
            // Posted to the main looper so that the listener runs on the main thread.
            mHandler.post(() -> sessionCreateListener.onSessionCreate(session));
        }

    }

    /*
        开启Session的定时任务，每隔60秒发送bi_session_syn事件，超过10分钟未活跃则停止
     */
    private void startSessionUpdateHandler(){
        if(!UserExistenceChecker.getInstance().shouldRecord()){
            return;
        }
        // Each run reschedules itself one minute later while lastActiveTime is within ten minutes;
        // once it is older, the chain ends. Example: last active 11 minutes ago stops the chain on
        // that tick.
        sessionUpdateHandler.postDelayed(() -> {
            //使用之前的lastActiveTime来判断是否超时
            if(System.currentTimeMillis() - lastActiveTime <= 10 * DateUtils.MINUTE_IN_MILLIS){
                DoodleLog.log(DoodleLog.level, TAG, "startSessionUpdateHandler ");
                // 每隔60秒发送主动记录
                EventLogger eventLogger = EventLogger.getInstance();
                // Skipped when EventLogger has not been created, but the chain still reschedules.
                if(eventLogger != null) {
                    List<EventRecord.EventRecordItem> eventList = new ArrayList<>();
                    eventList.add(new EventRecord.EventRecordItem("bi_session_syn", null));
                    eventLogger.logEvent(eventList);
                }
                startSessionUpdateHandler();
            }else{
                DoodleLog.log(DoodleLog.level, TAG, "startSessionUpdateHandler TIMEOUT");
            }

        }, 1 * DateUtils.MINUTE_IN_MILLIS);
    }

    private void stopSessionUpdateHandler(){
        DoodleLog.log(DoodleLog.level, TAG, "stopSessionUpdateHandler ");
        sessionUpdateHandler.removeMessages(0);
        sessionUpdateHandlerStarted = false;
    }

    /**
     * Creates a session if none exists; otherwise it updates the version, resets status to 0 and
     * reports the same session ID again.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        if(session == null){
            startSession();
        }else {
            session.setAbVersion(appVersion);
    
            session.setStatus(0);
            postSessionRequest(new SessionRequest(appid, appVersion, session), ()-> {
                if(session != null)
                    session.setStatus(1);
            });
        }
    }

    /**
     * Lets callers move the activity time forward so that neither the session nor the sync chain
     * times out.
     */
    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}

package com.doodlemobile.doodle_bi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talberix.vigormahjong.MainActivity;
import com.talberix.vigormahjong.TestHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the BI tests share: the app's start, the BI server's bodies, DoodleBI's queue. */
final class Bi {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches MainActivity and waits for its session to reach the BI server. */
    static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // start returns only once the server has a session.
        assertTrue(TestHost.await(() -> !TestHost.SERVER.sessions.isEmpty()));
        return game;
    }

    static JsonObject json(List<String> bodies, int i) {
        return JsonParser.parseString(bodies.get(i)).getAsJsonObject();
    }

    static JsonObject session(int i) {
        return json(TestHost.SERVER.sessions, i).getAsJsonObject("session");
    }

    /** The single record of the i-th ad-record post. */
    static JsonObject ad(int i) {
        // Only the first record of each post is read.
        return json(TestHost.SERVER.adRecords, i).getAsJsonArray("ad_list").get(0).getAsJsonObject();
    }

    static String text(JsonObject json, String name) {
        return json.get(name).getAsString();
    }

    /** Waits until DoodleBI's queue has run what was given to it before. */
    static void drain() throws Exception {
        // An empty task on the same executor; get returns once it has run, after the tasks queued
        // before it.
        CompletableFuture.runAsync(() -> { }, DoodleBI.getInstance().executor).get();
    }

    /** Waits until the BI's posting threads have sent what was given to them before. */
    static void drainPosts() throws Exception {
        // DoodleBI's queue is drained first, so what it hands the posters is queued before they
        // are drained.
        drain();
        for (Object poster : new Object[]{EventLogger.getInstance(), SessionLogger.getInstance(), AdShowRecorder.getInstance()}) {
            // Each poster must keep its Executor in a field named executor; reflection reads it.
            Field executor = poster.getClass().getDeclaredField("executor");
            executor.setAccessible(true);
            CompletableFuture.runAsync(() -> { }, (Executor) executor.get(poster)).get();
        }
    }

    /** Lets the 5 s batch commit and returns the n-th event batch. */
    static JsonObject flush(int n) throws Exception {
        drain();
        // Moves the main looper's clock 5 s, so the batch timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The post arrives on another thread, so the count is awaited.
        assertTrue(TestHost.await(() -> TestHost.SERVER.events.size() >= n));
        // n counts from 1: flush(1) returns the first batch.
        return json(TestHost.SERVER.events, n - 1);
    }
}

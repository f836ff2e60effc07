/*
 * Drives the game activity under Robolectric and checks its effects through Android shadows. The
 * effects covered are the fading loading overlay, the notification intent passed to the engine,
 * the review flow, the phone quality tier, vibration, and the daily alarms with the notification
 * permission. Private fields are read or replaced by reflection where no accessor exists. Shared
 * SDK and server state is cleared before each test.
 */
package com.talberix.vigormahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.vibrator.StepSegment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps one class loader for the whole run, so without this reset, singletons
        // and recorded messages from an earlier test would leak into this one.
        TestHost.reset();
    }

    /**
     * Reads a private field by reflection. Pass null as the owner for a static field, as lastStep
     * does.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // The fake loading view lies over the content once attached; internalHideFakeLoading fades it out.
    @Test
    public void fakeLoadingShownThenFadedOut() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The overlay is expected to be the last child added to the content view, and so to sit on
        // top.
        View fake = content.getChildAt(content.getChildCount() - 1);
        assertEquals(fake, field(game, MainActivity.class, "fakeView"));
        assertEquals(View.VISIBLE, fake.getVisibility());
        game.internalHideFakeLoading();
        // Advancing the looper clock by one second lets the fade animation finish and its end
        // action hide the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, fake.getAlpha(), 0f);
        assertEquals(View.GONE, fake.getVisibility());
    }

    // Opened from a notification, the action and content reach the engine as FirebaseLog.
    @Test
    public void notificationOpenReachesEngine() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", "NORMAL_ACTION1").putExtra("content", "3");
        // setup() runs onCreate with this intent. The engine message has to carry the content
        // value 3 that the notification put in.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertTrue(UnityPlayer.messages.contains("Platform.FirebaseLog(message,loc,12_3)"));
    }

    // internalRating requests the review flow and launches it on the game.
    @Test
    public void ratingLaunchesReviewFlow() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Activity> launched = new ArrayList<>();
        Field manager = MainActivity.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // Replaces the private manager with a FakeReviewManager subclass that records which
        // activity the flow was launched on.
        manager.set(game, new FakeReviewManager(game) {
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                launched.add(activity);
                return super.launchReviewFlow(activity, info);
            }
        });
        game.internalRating();
        // The review info request finishes through the main looper, so this waits for it. await
        // gives up after about 30 s, and the false result then fails the test.
        assertTrue(TestHost.await(() -> launched.contains(game)));
    }

    /**
     * Sets the screen from Robolectric qualifiers and the total memory in bytes, then reads the
     * tier from a freshly created activity. The shift turns megabytes into bytes, for example 3072
     * << 20 = 3221225472.
     */
    private static int quality(long megabytes, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = megabytes << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return Robolectric.buildActivity(MainActivity.class).create().get().getPhoneQuality();
    }

    // getPhoneQuality is the lowest of the API, memory and screen tiers.
    @Test
    public void phoneQualityIsLowestTier() {
        String big = "w360dp-h640dp-xxhdpi", small = "w320dp-h470dp-mdpi";
        // On the large screen, memory alone decides the tier: 3072 MB gives 300, 2999 MB drops to
        // 200, 1500 MB gives 100 and 999 MB gives 0.
        assertEquals(300, quality(3072, big));
        assertEquals(200, quality(2999, big));
        assertEquals(100, quality(1500, big));
        assertEquals(0, quality(999, big));
        // Plenty of memory cannot lift the small screen above 100, because the lowest tier wins.
        assertEquals(100, quality(4096, small));
    }

    @SuppressWarnings("unchecked")
    private static StepSegment lastStep() throws Exception {
        // The recorded segments are a static field, so the owner is null. The last entry belongs
        // to the most recent vibration.
        List<Object> segments = (List<Object>) field(null, ShadowVibrator.class, "vibrationEffectSegments");
        return (StepSegment) segments.get(segments.size() - 1);
    }

    // The duration and amplitude given reach the vibrator; a non-positive duration does nothing.
    @Test
    public void vibrationReachesVibrator() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        // A duration of 40.9 ms becomes 40 ms, and without a given amplitude the last step uses
        // full strength, 1.0.
        game.vibrate(40.9f);
        assertEquals(40, vibrator.getMilliseconds());
        assertEquals(1f, lastStep().getAmplitude(), 0f);
        // An amplitude of 51 on the 0-255 scale becomes 51 / 255 = 0.2.
        game.vibrate(25, 51);
        assertEquals(25, vibrator.getMilliseconds());
        assertEquals(0.2f, lastStep().getAmplitude(), 1e-6f);
        game.vibrate(0, 51);
        game.vibrate(-1f);
        // Neither the zero nor the negative call reached the vibrator, so the last duration is
        // still 25.
        assertEquals(25, vibrator.getMilliseconds());
    }

    // Pausing sets the 12:00 and 20:00 alarms, resuming clears them; the notification permission.
    @Test
    public void pauseSetsDailyAlarmsResumeClears() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        controller.pause();
        // Taken after pausing, so each alarm must fall within the coming day, with a minute of
        // slack before now.
        long now = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The id extra picks the slot. Slot 0 must carry NORMAL_ACTION1 at 12:00; any other
            // slot carries NORMAL_ACTION2 at 20:00.
            int slot = intent.getIntExtra("id", -1);
            assertEquals(slot == 0 ? "NORMAL_ACTION1" : "NORMAL_ACTION2", intent.getAction());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(slot == 0 ? 12 : 20, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            // The window means each alarm is the next occurrence of its hour, never one a day
            // later.
            assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + 86400000L);
        }
        controller.resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The application starts without the notification permission, so it has to be asked for.
        assertFalse(game.hasNotificationPermission());
        game.requestNotificationPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Granting the permission on the application shadow is what the activity's check sees
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(game.hasNotificationPermission());
    }
}

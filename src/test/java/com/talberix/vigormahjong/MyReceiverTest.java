/*
 * Calls the alarm receiver directly for the 20:00 slot and checks what it leaves behind. It must
 * post one notification whose title and content are paired by index and whose tap intent reopens
 * the game with that slot's action and a 1-based content number. It must also schedule exactly one
 * alarm for the same slot at 20:00 the next day. Shared state is reset first, so that earlier
 * alarms and messages don't count.
 */
package com.talberix.vigormahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    // An alarm posts its slot's paired title and content and sets the same slot for the next day.
    @Test
    public void alarmPostsSlotNotificationAndSetsNextDay() {
        Application app = RuntimeEnvironment.getApplication();
        // Captured before onReceive runs, so the expected next trigger is worked out from the same
        // day the receiver saw.
        Calendar day = Calendar.getInstance();
        // Slot 1 with NORMAL_ACTION2; the receiver is called directly, so no broadcast is
        // involved.
        new MyReceiver().onReceive(app, new Intent(app, MyReceiver.class).setAction("NORMAL_ACTION2").putExtra("id", 1));

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // Finds the posted title in the title array. The text must come from the same index of the
        // content array, so that title and content stay paired.
        int index = Arrays.asList(MyReceiver.normal_notification_title_2)
                .indexOf(posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(index >= 0);
        assertEquals(MyReceiver.normal_notification_content_2[index], posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("vigor_mahjong_channel", posted.getChannelId());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("NORMAL_ACTION2", open.getStringExtra("action"));
        // The content extra is 1-based: index 0 is sent as "1".
        assertEquals("" + (index + 1), open.getStringExtra("content"));

        List<ShadowAlarmManager.ScheduledAlarm> next =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, next.size());
        Intent alarm = shadowOf(next.get(0).operation).getSavedIntent();
        assertEquals("NORMAL_ACTION2", alarm.getAction());
        assertEquals(1, alarm.getIntExtra("id", -1));
        // The expected trigger is tomorrow at exactly 20:00:00.000. For example, a run at 21:30 on
        // day 5 expects 20:00 on day 6.
        day.set(Calendar.HOUR_OF_DAY, 20);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.getTimeInMillis(), next.get(0).triggerAtTime);
    }
}

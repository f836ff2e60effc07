/*
 * Schedules and posts two daily reminder notifications, one for each entry in hours. add clears
 * existing alarms and notifications through cancelAll, then sets one wake-up alarm per slot; each
 * alarm sends a broadcast back to onReceive carrying that slot's action and id. onReceive picks a
 * random title and content pair for the action, sets the same action's alarm for the next day and
 * posts a notification that opens MainActivity, so the chain keeps running without further calls
 * to add. hours, NORMAL_ACTIONS and the id that add assigns share one index per slot.
 */
package com.talberix.vigormahjong;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

public class MyReceiver extends BroadcastReceiver {
  /**
   * Turns a Unicode code point into a String; code points above 0xFFFF, such as 0x1F004, become a
   * surrogate pair of two chars, while 0x270A stays a single char.
   */
  public static String GetEmo(int code){
    return String.valueOf(Character.toChars(code));
  }
  /**
   * Titles and contents are paired by index, and onReceive reads both at one random index, so each
   * title array must keep the same length as its content array (eight each here).
   */
  public static String[] normal_notification_title_1 = {
          "Boost Brainpower with Mahjong!" + GetEmo(0x1F9E0),
          "Design tailored for seniors!" + GetEmo(0x1F004),
          "Mahjong: Improve Mental Agility!" + GetEmo(0x1F004),
          "Unlock your true potential!",
          "Match wits with like-minded friends!",
          "Be part of the action!",
          "Don't miss out on fun times!",
          "Share Your Passion & Progress with the World!",
  };
  public static String[] normal_notification_title_2 = {
          "Mahjong for Better Brain Function!" + GetEmo(0x1F9E0),
          "Design tailored for seniors!" + GetEmo(0x270A),
          "Missed it by a whisker!",
          "Train Your Brain, Gain the Win!",
          "Hey, seasoned strategist!",
          "Daily brain boost!",
          "Forever Young at Heart! ",
          "Vigor Mahjong!" + GetEmo(0x1F004) + GetEmo(0x1F004) + GetEmo(0x1F004)
  };

  public static String[] normal_notification_content_1 = {
          "Showcase your tactical finesse in the realm of Mahjong Solitaire." + GetEmo(0x1F004),
          "Each round is a pleasure with the inclusion of oversize tiles and sharp, clear photographs." + GetEmo(0x2B50),
          "Unravel the mysteries of Senior-Accessible Mahjong Solitaire with your strategic intellect." + GetEmo(0x1F9E0),
          "Sharpen your mind and add fun to your daily routine with this game!" + GetEmo(0x1F31F),
          "Prove your mastery \u2013 Enter the Mahjong Solitaire challenge!" + GetEmo(0x1FAC5),
          "Spark your mind and competitive drive with this exciting Mahjong Solitaire!" + GetEmo(0x1F680),
          "Connect with fellow veterans for a nostalgic Mahjong Solitaire challenge" + GetEmo(0x1F389),
          "Engage with Mahjong Solitaire pros worldwide!" + GetEmo(0x1F5FA)
  };

  public static String[] normal_notification_content_2 = {
          "Unleash your strategic brilliance within the domain of Elderly-Friendly Mahjong Solitaire." + GetEmo(0x270A),
          "Enjoy every gaming session with large tiles and sharp graphics." + GetEmo(0x1F609),
          "Finish the daily challenge to give your brain a boost." + GetEmo(0x1F4AA),
          "Crack Mahjong Solitaire puzzles like a pro!" + GetEmo(0x1F31F),
          "Enhance your mind and have fun with Mahjong Solitaire!" + GetEmo(0x1F4A1),
          "Stimulate your brain with an exciting Mahjong Solitaire session!" + GetEmo(0x2615),
          "Revive your energy with Mahjong Solitaire!"+ GetEmo(0x1F496),
          "Make your next move count in Vigor Mahjong and rise to the top 10%, where only the best compete." + GetEmo(0x1F4AA)
  };

  /**
   * Slot actions; index i pairs with hours[i], and add passes i as the slot's id.
   */
  private static final String NORMAL_ACTIONS[] = new String[]{
          "NORMAL_ACTION1", "NORMAL_ACTION2"};

  /**
   * 86,400,000 fits in an int, so the int multiplication does not overflow before it is widened to
   * long. It is used only when repeatAlarm is set.
   */
  private static final long MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000;

  private static final String Log_Actions[] = new String[]{"12", "20"};

  /**
   * Hour of day on the 24-hour clock for each slot: 12 for NORMAL_ACTION1 and 20 for
   * NORMAL_ACTION2. Adding an entry also needs a matching NORMAL_ACTIONS entry and a case in
   * onReceive, because the loops index NORMAL_ACTIONS by position in hours.
   */
  static int hours[] = {12, 20};

  /**
   * Returns the given wall-clock time today, or the same time the next day if nextDay is set or
   * that time has passed. Example: at 13:00, hour 12 gives tomorrow 12:00; at 11:00 with nextDay,
   * also tomorrow 12:00.
   */
  private static long getTodayTimeMillis(int hour, int minute, int second, boolean nextDay) {
    // Calendar.getInstance uses the device's default time zone, so the hours are local wall-clock
    // hours.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, second);
    // Clearing milliseconds makes the trigger land on the exact second, and repeated calls on the
    // same day give the same value.
    calendar.set(Calendar.MILLISECOND, 0);

    long timeMillis = calendar.getTimeInMillis();
    long currentTimeMillis = System.currentTimeMillis();
    // The comparison is strict, so a target equal to the current millisecond stays on today.
    if (nextDay || timeMillis < currentTimeMillis) {
      // Adding a calendar day rather than MILLIS_IN_A_DAY keeps the same local hour across a
      // daylight-saving change and rolls over the month and year when needed.
      calendar.add(Calendar.DAY_OF_MONTH, 1);
      timeMillis = calendar.getTimeInMillis();
    }

    return timeMillis;
  }

  /**
   * The channel id is fixed, so every createNotificationChannel call refers to one channel;
   * ColorStr is the accent colour passed to setColor.
   */
  String channelID = "vigor_mahjong_channel";
  String channelName = "VigorMahjongChannelName";
  String ColorStr = "#53c95b";

  @Override
  public void onReceive(Context context, Intent alarmIntent) {
      Log.i("Notification", "on receive " + alarmIntent);
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // The id extra is the slot index from add or from the rescheduling below. It becomes the
    // notification id, so a new notification for a slot replaces that slot's previous one; when
    // the extra is missing, the id is 0.
    int id = alarmIntent.getIntExtra("id", 0);
    int messageIndex = 0;
    String title = "", content = "", type = "";
    // Only the two slot actions are handled; for any other action the strings stay empty and no
    // alarm is set, while the code below still posts a notification.
    switch (alarmIntent.getAction()) {
      // nextDay is true so the next alarm always lands tomorrow at the slot hour, even if this
      // broadcast arrives slightly early; passing false at 11:59:59 would set it for today at
      // 12:00.
      case "NORMAL_ACTION1":
        type = "NORMAL_ACTION1";
        // Math.random is in [0, 1), so the product runs from 0 to length minus 1; for example,
        // 0.99 × 8 = 7.92 gives 7. The min and max clamp keep the index in range in any case.
        messageIndex = Math.min(normal_notification_title_1.length - 1, Math.max(0, (int) (Math.random() * normal_notification_title_1.length)));

        // set new alarm
        SetAlarm(context, getTodayTimeMillis(hours[0], 0, 0, true), NORMAL_ACTIONS[0], 0, false);

        title = normal_notification_title_1[messageIndex];
        content = normal_notification_content_1[messageIndex];
        break;
      case "NORMAL_ACTION2":
        type = "NORMAL_ACTION2";
        messageIndex = Math.min(normal_notification_title_2.length - 1, Math.max(0, (int) (Math.random() * normal_notification_title_2.length)));

        // set new alarm
        SetAlarm(context, getTodayTimeMillis(hours[1], 0, 0, true), NORMAL_ACTIONS[1], 1, false);

        title = normal_notification_title_2[messageIndex];
        content = normal_notification_content_2[messageIndex];
        break;
    }

      Log.i("Notification", "type : " + type + " onReceive" + title);

    // From Android 8.0 every notification needs a channel, so this path creates one first; calling
    // it again with an existing id does not reset the channel's settings.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, channelID);

        // The action is set on the Intent so the two slots give distinct PendingIntents under
        // request code 0; with identical Intents, FLAG_UPDATE_CURRENT would overwrite the other
        // slot's extras.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(alarmIntent.getAction());
        intent.putExtra("action", alarmIntent.getAction());
        // content carries the 1-based message index as a string; for example, index 0 sends "1".
        intent.putExtra("content", "" + (messageIndex + 1));

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, /* Request code */ 0, intent,
                                          PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The large icon is the app_icon resource, drawn into a bitmap by getBitmapFromDrawable.
        builder.setSmallIcon(R.drawable.app_push_icon)
                .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.drawable.app_icon)))
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setColor(Color.parseColor(ColorStr));

        notificationManager.notify(id, builder.build());

        return;
    }else{
        // Before Android 8.0 no channel is needed. This path opens MainActivity with no action or
        // extras and takes its large icon from the application icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                              PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
          pendingIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder
                .setSmallIcon(R.drawable.app_push_icon)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setLargeIcon(getBitmapFromDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager())))
                .setContentText(content)
                .setColor(Color.parseColor(ColorStr));

        notificationManager.notify(id, builder.build());
    }
  }

  /**
   * Renders a drawable at its intrinsic size onto an ARGB_8888 bitmap. createBitmap throws
   * IllegalArgumentException for a size that is not positive, such as the -1 returned by a
   * drawable with no intrinsic size.
   */
  private Bitmap getBitmapFromDrawable(Drawable drawable) {
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must be set before draw, otherwise the drawable draws into its current bounds, which
    // may be empty.
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);

    return bitmap;
  }

  /**
   * Clears every posted notification of the app and cancels each slot's alarm. Exceptions are
   * caught and printed, so callers cannot tell whether it succeeded.
   */
  public static void cancelAll(Context context) {
    try {
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancelAll();

      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (alarmManager != null)
        for (int i = 0; i < hours.length; i++) {
          // The cancel PendingIntent has no id extra, yet it still matches the scheduled one,
          // because PendingIntent matching ignores extras and compares the action, component and
          // request code.
          alarmManager.cancel(makeCancelPendingIntent(context, NORMAL_ACTIONS[i]));
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets the schedule: it cancels everything, then sets each slot for its next occurrence. At
   * 15:00, slot 0 (hour 12) goes to tomorrow at 12:00 and slot 1 (hour 20) goes to today at 20:00.
   */
  public static void add(Context context) {
    try {
      cancelAll(context);
      for (int i = 0; i < hours.length; i++) {
        // nextDay is false here, so a slot whose hour has not yet passed fires today.
        SetAlarm(context, getTodayTimeMillis(hours[i], 0, 0, false), NORMAL_ACTIONS[i], i, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a PendingIntent equal to the one makePendingIntent gives for the same action, for use
   * with AlarmManager.cancel.
   */
  public static PendingIntent makeCancelPendingIntent(Context context, String action) {
    Log.i("Notification", "cancel notify action=" + action);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(action),
                                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      }else{
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(action),
                                            PendingIntent.FLAG_UPDATE_CURRENT);
      }
  }

  /**
   * id becomes only the "id" extra; the request code is always 0, so the action alone keeps
   * slots apart.
   */
  public static PendingIntent makePendingIntent(Context context, String action, int id) {
      // FLAG_UPDATE_CURRENT replaces the extras of an existing equal PendingIntent, so the latest
      // id wins for each action.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(action).putExtra("id", id),
                                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      }else{
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(action).putExtra("id", id),
                                            PendingIntent.FLAG_UPDATE_CURRENT);
      }
  }

  /**
   * The alarm is RTC_WAKEUP, so timeInMillis is wall-clock time. Setting an alarm with an equal
   * PendingIntent replaces the earlier one.
   */
  public static void SetAlarm(Context context, long timeInMillis, String action, int id, boolean repeatAlarm) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // When the alarm service is unavailable, nothing is scheduled and nothing is logged.
    if (alarmManager != null) {
      PendingIntent pendingIntent = makePendingIntent(context, action, id);
      if (repeatAlarm) {
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, MILLIS_IN_A_DAY, pendingIntent);
      } else {
        // From API 19, AlarmManager.set is inexact, so delivery may come later than timeInMillis.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
      }
        Log.i("Notification", "send notify message=" + action + "  Notification Time : " + new Date(timeInMillis));
    }
  }
}

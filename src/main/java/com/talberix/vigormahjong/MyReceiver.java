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

/**
 * Handles the two daily alarm actions: each run schedules the next day's alarm for its slot and
 * posts one notification.
 */
public class MyReceiver extends BroadcastReceiver {
  public static String GetEmo(int code){
    return String.valueOf(Character.toChars(code));
  }
  /**
   * Titles pair with normal_notification_content_1 by index, so both arrays must keep the same
   * length.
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
  /**
   * Titles pair with normal_notification_content_2 by index, so both arrays must keep the same
   * length.
   */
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

  private static final String NORMAL_ACTIONS[] = new String[]{
          "NORMAL_ACTION1", "NORMAL_ACTION2"};

  /**
   * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int before widening to long.
   */
  private static final long MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000;

  private static final String Log_Actions[] = new String[]{"12", "20"};

  /**
   * Hours of day for each slot, matched by index to NORMAL_ACTIONS; add and cancelAll loop over
   * this length.
   */
  static int timestamp[] = {12, 20};

  /**
   * Returns the given wall-clock time today, or the same time the next day if nextDay is set or
   * that time has passed. Example: at 13:00, hour 12 gives tomorrow 12:00; at 11:00 with nextDay,
   * also tomorrow 12:00.
   */
  private static long getTodayTimeMillis(int hour, int minute, int second, boolean nextDay) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, second);
    calendar.set(Calendar.MILLISECOND, 0);

    long timeMillis = calendar.getTimeInMillis();
    long currentTimeMillis = System.currentTimeMillis();
    if (nextDay || timeMillis < currentTimeMillis) {
      calendar.add(Calendar.DAY_OF_MONTH, 1);
      timeMillis = calendar.getTimeInMillis();
    }

    return timeMillis;
  }

  String channelID = "vigor_mahjong_channel";
  String channelName = "VigorMahjongChannelName";
  String ColorStr = "#53c95b";

  @Override
  public void onReceive(Context context, Intent paramIntent) {
      Log.i("Notification", "on receive " + paramIntent);
    NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // The id extra holds the slot index set by SetAlarm (0 or 1), so the two slots post under
    // different notification ids and don't replace each other.
    int id = paramIntent.getIntExtra("id", 0);
    int i_msg_idx = 0;
    String title = "", content = "", type = "";
    // An action matching neither case leaves title and content empty and still posts.
    switch (paramIntent.getAction()) {
      case "NORMAL_ACTION1":
        type = "NORMAL_ACTION1";
        // Math.random() is in [0, 1), so the index lands in [0, length - 1]; the clamps keep it in
        // range regardless.
        i_msg_idx = Math.min(normal_notification_title_1.length - 1, Math.max(0, (int) (Math.random() * normal_notification_title_1.length)));

        // set new alarm
        SetAlarm(context, getTodayTimeMillis(timestamp[0], 0, 0, true), NORMAL_ACTIONS[0], 0, false);

        title = normal_notification_title_1[i_msg_idx];
        content = normal_notification_content_1[i_msg_idx];
        break;
      case "NORMAL_ACTION2":
        type = "NORMAL_ACTION2";
        i_msg_idx = Math.min(normal_notification_title_2.length - 1, Math.max(0, (int) (Math.random() * normal_notification_title_2.length)));

        // set new alarm
        SetAlarm(context, getTodayTimeMillis(timestamp[1], 0, 0, true), NORMAL_ACTIONS[1], 1, false);

        title = normal_notification_title_2[i_msg_idx];
        content = normal_notification_content_2[i_msg_idx];
        break;
    }

      Log.i("Notification", "type : " + type + " onReceive" + title);

    // Creating a channel whose id already exists is accepted by the platform, so this runs on
    // every receive.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        NotificationChannel channel;
        int level = NotificationManager.IMPORTANCE_DEFAULT;
        channel = new NotificationChannel(channelID, channelName, level);
        localNotificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, channelID);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(paramIntent.getAction());
        intent.putExtra("action", paramIntent.getAction());
        // One-based message number as text; index 0 is sent as "1".
        intent.putExtra("content", "" + (i_msg_idx + 1));

        // Both slots use request code 0 but set different actions, so each gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, /* Request code */ 0, intent,
                                          PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.app_push_icon)
                .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.drawable.app_icon)))
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setColor(Color.parseColor(ColorStr));

        localNotificationManager.notify(id, builder.build());

        return;
    }else{
        // Before API 26 no channel is used, and the tap intent carries no action or extras.
        NotificationCompat.Builder localNotificationBuilder = new NotificationCompat.Builder(context);
        Intent intent1 = new Intent(context, MainActivity.class);
        PendingIntent pIntent;
        // FLAG_IMMUTABLE exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          pIntent = PendingIntent.getActivity(context, 0, intent1,
                                              PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
          pIntent = PendingIntent.getActivity(context, 0, intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        localNotificationBuilder
                .setSmallIcon(R.drawable.app_push_icon)
                .setContentIntent(pIntent)
                .setContentTitle(title)
                .setLargeIcon(getBitmapFromDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager())))
                .setContentText(content)
                .setColor(Color.parseColor(ColorStr));

        localNotificationManager.notify(id, localNotificationBuilder.build());
    }
  }

  /**
   * The drawable must report a positive intrinsic width and height, or createBitmap throws.
   */
  private Bitmap getBitmapFromDrawable(Drawable paramDrawable) {
    Bitmap localBitmap = Bitmap.createBitmap(paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    paramDrawable.setBounds(0, 0, localCanvas.getWidth(), localCanvas.getHeight());
    paramDrawable.draw(localCanvas);

    return localBitmap;
  }

  /**
   * Clears every posted notification from this app and both slot alarms; any failure is only
   * printed.
   */
  public static void cancelAll(Context context) {
    try {
      NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      localNotificationManager.cancelAll();

      AlarmManager localAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (localAlarmManager != null)
        for (int i = 0; i < timestamp.length; i++) {
          // AlarmManager.cancel matches by action and target, ignoring extras, so this intent
          // without "id" still matches alarms from makePendingIntent.
          localAlarmManager.cancel(makeCanclePendingIntent(context, NORMAL_ACTIONS[i]));
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Cancels first, then schedules each slot for today, or tomorrow if its hour has passed. Calling
   * it again does not duplicate alarms.
   */
  public static void add(Context context) {
    try {
      cancelAll(context);
      for (int i = 0; i < timestamp.length; i++) {
        SetAlarm(context, getTodayTimeMillis(timestamp[i], 0, 0, false), NORMAL_ACTIONS[i], i, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same request code, target and action as makePendingIntent, so it resolves to the same
   * PendingIntent for cancelling.
   */
  public static PendingIntent makeCanclePendingIntent(Context context, String paramAction) {
    Log.i("Notification", "cancel notify action=" + paramAction);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(paramAction),
                                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      }else{
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(paramAction),
                                            PendingIntent.FLAG_UPDATE_CURRENT);
      }
  }

  /**
   * paramInt becomes only the "id" extra; the request code is always 0, so the action alone keeps
   * slots apart.
   */
  public static PendingIntent makePendingIntent(Context context, String paramAction, int paramInt) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(paramAction).putExtra("id", paramInt),
                                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      }else{
          return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class).setAction(paramAction).putExtra("id", paramInt),
                                            PendingIntent.FLAG_UPDATE_CURRENT);
      }
  }

  /**
   * The alarm is RTC_WAKEUP, so timeInMillis is wall-clock time. Setting an alarm with an equal
   * PendingIntent replaces the earlier one.
   */
  public static void SetAlarm(Context context, long timeInMillis, String action, int request_code, boolean repeatAlarm) {
    AlarmManager localAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (localAlarmManager != null) {
      PendingIntent localPendingIntent = makePendingIntent(context, action, request_code);
      if (repeatAlarm) {
        localAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, MILLIS_IN_A_DAY, localPendingIntent);
      } else {
        localAlarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, localPendingIntent);
      }
        Log.i("Notification", "send notify message=" + action + "  Notification Time : " + new Date(timeInMillis));
    }
  }
}

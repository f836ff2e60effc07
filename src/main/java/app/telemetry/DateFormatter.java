/*
 * Formats epoch milliseconds or the current time as "yyyy-MM-dd HH:mm:ss z" strings in UTC,
 * through one shared SimpleDateFormat. Both methods are synchronized because SimpleDateFormat is
 * not thread-safe.
 */
package app.telemetry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    private static SimpleDateFormat utcFormat;

    static {
        utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        // Fixing the zone to UTC makes the output the same whatever the device time zone is.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public synchronized static String formatTime(long utc){
        Date date = new Date(utc);
        return utcFormat.format(date);
    }

    public synchronized static String currentTime(){
        Date date = new Date();
        return utcFormat.format(date);
    }

}

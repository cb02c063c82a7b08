// Stand-in for the game SDK's TimeUtil (com.vallavan.lib.leto.utils): the current hour, and time windows
// (within N days, within thirty minutes).
package com.vallavan.lib.leto.utils;

import java.util.Calendar;

public class TimeUtil {
    public static String getHour() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /**
     * true while less than intervalDays days have passed since time.
     */
    public static boolean isOnTime(long time, int intervalDays) {
        return System.currentTimeMillis() - time < intervalDays * 24L * 3600 * 1000;
    }

    public static boolean isThirtyBetween(long start, long end) {
        return Math.abs(end - start) < 30L * 60 * 1000;
    }
}

/*
 * Date arithmetic on java.util.Calendar in the default time zone. Each method works on a fresh
 * Calendar, so the Date passed in is not changed.
 */
package kd.scm.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算
 */
public class DateUtil {

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Calendar.add clamps the day, so the 31st plus one month lands on the last day of a shorter
     * month; negative amounts go back in time.
     */
    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    /**
     * 当天 00:00:00.000
     */
    public static Date getDayStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private static Date add(Date date, int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(field, amount);
        return cal.getTime();
    }
}

// Stand-in for the host platform's KDDateUtils (kd.bos, not available).
package kd.bos.service;

import java.util.Date;

public class KDDateUtils {
    public static Date addMinutes(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60000L);
    }
}

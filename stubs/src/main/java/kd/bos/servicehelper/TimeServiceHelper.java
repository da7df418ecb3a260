// Stand-in for the host platform's TimeServiceHelper (kd.bos, not available): the clock (fixed by standin.Store.setNow).
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
    public static Date now() {
        return standin.Store.now();
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.hbp.common.util;

import java.util.Calendar;
import java.util.Date;

/** Day-level date checks; a null date is never before or after another. */
public class HRDateTimeUtils {
    public static boolean dayBefore(Date date, Date other) {
        return date != null && other != null && truncateDate(date).before(truncateDate(other));
    }

    public static boolean dayAfter(Date date, Date other) {
        return date != null && other != null && truncateDate(date).after(truncateDate(other));
    }

    public static Date truncateDate(Date date) {
        return date == null ? null : org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.DATE);
    }

    public static String format(Date date, String pattern) {
        return DateUtils.dateToString(date, pattern);
    }
}

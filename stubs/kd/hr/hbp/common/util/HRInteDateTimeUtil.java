// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.hbp.common.util;

import java.util.Date;

/** Formats a date the way the field shows it; every date-time field here shows seconds. */
public class HRInteDateTimeUtil {
    public static String formatDate(String entityName, String field, Date date) {
        return DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
    }
}

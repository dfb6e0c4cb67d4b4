// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.hbp.common.util;

public class DatePattern {
    public static final String YYYY_MM_DD_PURE = "yyyyMMdd";
}

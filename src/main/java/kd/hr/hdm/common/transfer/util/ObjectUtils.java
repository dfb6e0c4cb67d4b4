package kd.hr.hdm.common.transfer.util;

import kd.hr.hbp.common.util.HRObjectUtils;

public class ObjectUtils {
    /**
     * Null, an empty text, collection, map or array count as empty.
     */
    public static boolean isEmpty(Object o) {
        return HRObjectUtils.isEmpty(o);
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }
}

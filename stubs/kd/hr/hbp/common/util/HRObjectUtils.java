// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

/** Null, an empty text, collection, map or array count as empty. */
public class HRObjectUtils {
    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.portal.util;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}

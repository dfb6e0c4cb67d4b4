// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.sdk.hr.importutil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/** Combo items of a form field, from combo.properties: "form.field=code:name,code:name". */
public class MethodUtil {
    /** Display name to code. */
    public static Map<String, String> getComboValueKey(String formId, String field) {
        Map<String, String> result = new LinkedHashMap<>();
        getComboKeyValue(formId, field).forEach((code, name) -> result.put(name, code));
        return result;
    }

    /** Code to display name. */
    public static Map<String, String> getComboKeyValue(String formId, String field) {
        Map<String, String> result = new LinkedHashMap<>();
        Properties items = new Properties();
        try (Reader reader = new InputStreamReader(MethodUtil.class.getResourceAsStream("/combo.properties"),
            StandardCharsets.UTF_8)) {
            items.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String item : items.getProperty(formId + "." + field, "").split(",")) {
            String[] pair = item.split(":", 2);
            if (pair.length == 2) {
                result.put(pair[0].trim(), pair[1].trim());
            }
        }
        return result;
    }
}

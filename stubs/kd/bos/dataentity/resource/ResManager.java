// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.dataentity.resource;

import java.util.Locale;

/** Gives the text itself, with the args filled into "{0}" and into "%s" / "%1$s" forms. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result.contains("%") ? String.format(Locale.ROOT, result, args) : result;
    }
}

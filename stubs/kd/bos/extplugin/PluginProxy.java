// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Calls the extensions registered under a name in place of the default service; with none
 * registered it calls the default service.
 */
public class PluginProxy<T> {
    private static final Map<String, List<Object>> EXTENSIONS = new ConcurrentHashMap<>();
    private final T defaultService;
    private final String name;

    private PluginProxy(T defaultService, String name) {
        this.defaultService = defaultService;
        this.name = name;
    }

    public static <T> PluginProxy<T> create(T defaultService, Class<T> type, String name, Object scene) {
        return new PluginProxy<>(defaultService, name);
    }

    public static void register(String name, Object extension) {
        EXTENSIONS.computeIfAbsent(name, key -> new ArrayList<>()).add(extension);
    }

    public static void clear() {
        EXTENSIONS.clear();
    }

    @SuppressWarnings("unchecked")
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<Object> extensions = EXTENSIONS.getOrDefault(name, Collections.emptyList());
        if (extensions.isEmpty()) {
            return Collections.singletonList(call.apply(defaultService));
        }
        List<R> results = new ArrayList<>();
        extensions.forEach(extension -> results.add(call.apply((T) extension)));
        return results;
    }
}

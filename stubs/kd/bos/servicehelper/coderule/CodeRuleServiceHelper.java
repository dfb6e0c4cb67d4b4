// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.servicehelper.coderule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/** Gives one new number per object, counting up per entity. */
public class CodeRuleServiceHelper {
    private static final Map<String, AtomicLong> COUNTERS = new ConcurrentHashMap<>();

    public static List<String> getNumbers(String entityName, List<DynamicObject> objects) {
        AtomicLong counter = COUNTERS.computeIfAbsent(entityName, key -> new AtomicLong());
        return objects.stream().map(object -> String.format("%s-%05d", entityName, counter.incrementAndGet()))
            .collect(Collectors.toList());
    }
}

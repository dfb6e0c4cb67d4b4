// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on one property ("=", "!=", "&lt;", "&gt;", "&lt;=", "&gt;=", "in", "not in"), joined to
 * others with and / or, evaluated left to right on a row.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joined = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        joined.add(new Object[] {Boolean.TRUE, other});
        return this;
    }

    public QFilter or(QFilter other) {
        joined.add(new Object[] {Boolean.FALSE, other});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (Object[] join : joined) {
            boolean other = ((QFilter) join[1]).test(row);
            result = (Boolean) join[0] ? result && other : result || other;
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        Object actual = normalize(row.get(property));
        switch (cp) {
            case "in":
                return values().contains(String.valueOf(actual));
            case "not in":
                return !values().contains(String.valueOf(actual));
            case "=":
                return String.valueOf(actual).equals(String.valueOf(normalize(value)));
            case "!=":
            case "<>":
                return !String.valueOf(actual).equals(String.valueOf(normalize(value)));
            default:
                if (actual == null || value == null) {
                    return false;
                }
                int compared = compare(actual, normalize(value));
                return cp.equals("<") ? compared < 0 : cp.equals(">") ? compared > 0
                    : cp.equals("<=") ? compared <= 0 : compared >= 0;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object left, Object right) {
        if (left instanceof Long && right instanceof Long || left instanceof Date && right instanceof Date) {
            return ((Comparable) left).compareTo(right);
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }

    private Set<String> values() {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        return items.stream().map(item -> String.valueOf(normalize(item))).collect(Collectors.toSet());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).getPkValue());
        }
        // Any number is cut to a long before it is compared, so 2.7 equals 2 here and 2.7 < 2.9 is
        // false (both become 2). The real filter runs as a database query, which keeps the
        // fraction.
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }
}

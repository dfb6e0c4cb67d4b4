// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.orm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * The one in-memory store: rows per entity name. Reads give copies; saving a row without an id
 * gives it one, and saving a known id overwrites the stored row in place.
 */
public class ORM {
    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    public static ORM create() {
        return new ORM();
    }

    /** Empties the store. */
    public static void clear() {
        STORE.clear();
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, filters, null);
    }

    /** Rows matching every filter, sorted by "field [asc|desc], ..." when an order is given. */
    public DynamicObjectCollection query(String entityName, QFilter[] filters, String orderBy) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows(entityName)) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row))) {
                result.add(row.copy());
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            result.sort(comparator(orderBy));
        }
        return result;
    }

    public DynamicObject save(DynamicObject row) {
        List<DynamicObject> rows = rows(row.getEntityName());
        if (row.getPkValue() == null || Long.valueOf(0L).equals(row.getPkValue())) {
            row.set("id", IDS.incrementAndGet());
        }
        for (DynamicObject stored : rows) {
            if (String.valueOf(stored.getPkValue()).equals(String.valueOf(row.getPkValue()))) {
                if (stored != row) {
                    stored.replaceWith(row);
                }
                return stored;
            }
        }
        rows.add(row);
        return row;
    }

    public boolean delete(String entityName, Object pk) {
        return rows(entityName).removeIf(row -> String.valueOf(row.getPkValue()).equals(String.valueOf(pk)));
    }

    private static List<DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, key -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> result = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> next = Comparator.comparing(row -> (Comparable) row.get(words[0]),
                Comparator.nullsFirst(Comparator.naturalOrder()));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                next = next.reversed();
            }
            result = result == null ? next : result.thenComparing(next);
        }
        return result;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.entity.datamodel;

/** The rows selected in a list, by primary key. */
public class ListSelectedRowCollection {
    private final Object[] primaryKeyValues;

    public ListSelectedRowCollection(Object... primaryKeyValues) {
        this.primaryKeyValues = primaryKeyValues;
    }

    public Object[] getPrimaryKeyValues() {
        return primaryKeyValues.clone();
    }

    public int size() {
        return primaryKeyValues.length;
    }
}

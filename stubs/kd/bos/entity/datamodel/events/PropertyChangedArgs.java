// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.entity.datamodel.events;

/** One changed property: its name, new value and entry row. */
public class PropertyChangedArgs {
    private final String propertyName;
    private final Object newValue;
    private final int rowIndex;

    public PropertyChangedArgs(String propertyName, Object newValue, int rowIndex) {
        this.propertyName = propertyName;
        this.newValue = newValue;
        this.rowIndex = rowIndex;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getNewValue() {
        return newValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    public DynamicObjectCollection copy() {
        DynamicObjectCollection copy = new DynamicObjectCollection();
        forEach(row -> copy.add(row.copy()));
        return copy;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.list;

import kd.bos.entity.list.column.AbstractColumnDesc;

public class ListColumn extends AbstractColumnDesc {
    private boolean fixed;

    public ListColumn(String fieldKey) {
        super(fieldKey);
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.events;

import java.util.List;

import kd.bos.list.ListColumn;

public class BeforeCreateListColumnsArgs {
    private final List<ListColumn> listColumns;

    public BeforeCreateListColumnsArgs(List<ListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public ListColumn getListColumn(String key) {
        return listColumns.stream().filter(column -> column.getFieldKey().equals(key)).findFirst().orElse(null);
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;

/** The checked rows, before they are written back into the entry. */
public class BeforeBackFillDataEventArgs {
    private final List<ImportBillData> rowData;

    public BeforeBackFillDataEventArgs(List<ImportBillData> rowData) {
        this.rowData = rowData;
    }

    public List<ImportBillData> getRowData() {
        return rowData;
    }
}

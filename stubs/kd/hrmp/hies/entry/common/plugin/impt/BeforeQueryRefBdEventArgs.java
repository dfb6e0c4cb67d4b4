// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;

/** A look-up of base data for an imported entry field: the handler may change its filters. */
public class BeforeQueryRefBdEventArgs extends kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs {
    public BeforeQueryRefBdEventArgs(String fieldId, String baseDataName, String entryKey, boolean importInvoke,
        List<ImportBillData> billDataList, QFilter[] filters) {
        super(fieldId, baseDataName, entryKey, importInvoke, billDataList, filters);
    }

    public String getEntryKey() {
        return getEntityId();
    }
}

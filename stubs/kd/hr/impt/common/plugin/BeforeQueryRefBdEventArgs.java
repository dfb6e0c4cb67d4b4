// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;

/** A look-up of base data for an imported field: the handler may change its filters. */
public class BeforeQueryRefBdEventArgs {
    private final String fieldId;
    private final String baseDataName;
    private final String entityId;
    private final boolean importInvoke;
    private final List<ImportBillData> billDataList;
    private QFilter[] filters;

    public BeforeQueryRefBdEventArgs(String fieldId, String baseDataName, String entityId, boolean importInvoke,
        List<ImportBillData> billDataList, QFilter[] filters) {
        this.fieldId = fieldId;
        this.baseDataName = baseDataName;
        this.entityId = entityId;
        this.importInvoke = importInvoke;
        this.billDataList = billDataList;
        this.filters = filters;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public String getEntityId() {
        return entityId;
    }

    public boolean isImportInvoke() {
        return importInvoke;
    }

    public List<ImportBillData> getBillDataList() {
        return billDataList;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}

package kd.hr.hdm.business.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Part-time apply bills (hdm_parttimeapplybill).
 */
public class ParttimeApplyRepository {
    /**
     * parttimestatus of a bill whose part-time process is running (兼职流程中).
     */
    public static final String PARTTIME_IN_PROCESS = "1";
    private static final ParttimeApplyRepository INSTANCE = new ParttimeApplyRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimeapplybill");

    public static ParttimeApplyRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryByIds(String selectFields, List<Long> ids) {
        return helper.query(selectFields, new QFilter("id", "in", ids).toArray());
    }

    public DynamicObject queryOne(String selectFields, Object billId) {
        return helper.queryOne(selectFields, billId);
    }

    /**
     * The person's bills that are not discarded and whose part-time process runs, on the given
     * position, standard position or job (compared by boid).
     */
    public DynamicObject[] queryInProcess(Object personId, String targetField, Object targetBoid) {
        return helper.query("id,billno", new QFilter[] {new QFilter("person", "=", personId),
            new QFilter("billstatus", "!=", "F"), new QFilter("parttimestatus", "=", PARTTIME_IN_PROCESS),
            new QFilter(targetField + ".boid", "=", targetBoid)});
    }
}

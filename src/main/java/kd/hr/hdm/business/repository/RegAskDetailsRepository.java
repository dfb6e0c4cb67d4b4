/*
 * Reads probation ask detail rows and keeps, per employee, only the newest row still waiting for
 * feedback. The entity name comes through the constructor, so a subclass can run the same query
 * against another entity.
 */
package kd.hr.hdm.business.repository;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Probation ask details (hdm_regaskdetails).
 */
public class RegAskDetailsRepository {
    /**
     * feedbackstatus of a detail row that still waits for feedback.
     */
    public static final String WAIT_FEEDBACK = "0";
    private static final RegAskDetailsRepository REPOSITORY = new RegAskDetailsRepository("hdm_regaskdetails");
    private final HRBaseServiceHelper helper;

    protected RegAskDetailsRepository(String entityName) {
        this.helper = new HRBaseServiceHelper(entityName);
    }

    public static RegAskDetailsRepository getRepository() {
        return REPOSITORY;
    }

    /**
     * Per employee, the newest detail row that still waits for feedback.
     */
    public DynamicObject[] queryNewestExamIngByPersonIds(List<Long> employeeIds, String[] selectFields) {
        // employee and createtime are appended so the grouping below can read them even when the
        // caller doesn't select them. The rows come back newest first.
        DynamicObject[] details = helper.query(String.join(",", selectFields) + ",employee,createtime",
            new QFilter[] {new QFilter("employee", "in", employeeIds), new QFilter("feedbackstatus", "=", WAIT_FEEDBACK)},
            "createtime desc");
        Map<Long, DynamicObject> newest = new LinkedHashMap<>();
        for (DynamicObject detail : details) {
            // putIfAbsent keeps the first row seen, which is the newest, and LinkedHashMap keeps
            // the order of first appearance. For example, rows (e1, 10:00), (e2, 09:00), (e1,
            // 08:00) yield e1's 10:00 row, then e2's row.
            newest.putIfAbsent(detail.getLong("employee"), detail);
        }
        return newest.values().toArray(new DynamicObject[0]);
    }
}

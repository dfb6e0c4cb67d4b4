/*
 * Loads probation persons by id and keys them by id for lookup.
 */
package kd.hr.hdm.business.repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Probation persons (hdm_probationperson) with their employee.
 */
public class RegProbationPersonQueryRepository {
    private static final RegProbationPersonQueryRepository INSTANCE = new RegProbationPersonQueryRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_probationperson");

    public static RegProbationPersonQueryRepository getInstance() {
        return INSTANCE;
    }

    public Map<Long, DynamicObject> queryByIds(List<Long> ids, String[] selectFields) {
        Map<Long, DynamicObject> result = new HashMap<>(ids.size());
        // Each row is keyed by its id. Ids with no row are absent from the map, and duplicate ids
        // yield a single entry.
        for (DynamicObject person : helper.query(String.join(",", selectFields), new QFilter("id", "in", ids).toArray())) {
            result.put(person.getLong("id"), person);
        }
        return result;
    }
}

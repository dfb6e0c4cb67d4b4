/*
 * Queries haos_adminorghr for the orgs whose boid is in the given list and returns, for each org
 * found, a map of id, name and belongcompany, keyed by the org id as text.
 */
package kd.hr.hdm.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRServiceUtil {
    /**
     * Admin org info (id, name, belongcompany) of the orgs with these boids, keyed by id as text.
     */
    public static Map<String, Map<String, Object>> adminOrgInfoQuery(List<Long> adminOrgIds) {
        Map<String, Map<String, Object>> result = new HashMap<>(adminOrgIds.size());
        // The filter matches on boid but the result is keyed on id, so callers look results up by
        // id; a boid with no row simply has no entry.
        DynamicObject[] orgs = new HRBaseServiceHelper("haos_adminorghr").query("id,name,belongcompany",
            new QFilter("boid", "in", adminOrgIds).toArray());
        for (DynamicObject org : orgs) {
            Map<String, Object> info = new HashMap<>(4);
            info.put("id", org.getLong("id"));
            info.put("name", org.getString("name"));
            // The company is read through the belongcompany_id field, so the map holds its id.
            info.put("belongcompany", org.get("belongcompany_id"));
            result.put(org.getString("id"), info);
        }
        return result;
    }
}

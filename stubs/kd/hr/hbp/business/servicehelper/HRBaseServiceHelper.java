// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/** Reads and writes one entity of the store. The select fields are not narrowed: rows come whole. */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(selectFields, new QFilter("id", "=", pk).toArray());
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        DynamicObject[] rows = query(selectFields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return ORM.create().query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject saveOne(DynamicObject row) {
        return ORM.create().save(row);
    }

    public void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            saveOne(row);
        }
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/** The default list data: the listed entity's rows in the store, with the list's filters and order. */
public class ListDataProvider {
    public DynamicObjectCollection getData(String entityName, List<QFilter> filters, String orderBy) {
        return ORM.create().query(entityName, filters.toArray(new QFilter[0]), orderBy);
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.servicehelper.permission;

import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/** A grant is a "perm_grant" row in the store: user, app, entity, permitem. */
public class PermissionServiceHelper {
    public static boolean checkPermission(long userId, String appId, String entityName, String permItemId) {
        QFilter grant = new QFilter("user", "=", userId).and(new QFilter("app", "=", appId))
            .and(new QFilter("entity", "=", entityName)).and(new QFilter("permitem", "=", permItemId));
        return !ORM.create().query("perm_grant", grant.toArray(), null).isEmpty();
    }
}

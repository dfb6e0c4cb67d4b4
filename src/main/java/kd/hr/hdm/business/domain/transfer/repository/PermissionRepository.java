package kd.hr.hdm.business.domain.transfer.repository;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The current user's permissions on the transfer entities.
 */
public class PermissionRepository {
    private static final PermissionRepository INSTANCE = new PermissionRepository();

    public static PermissionRepository getInstance() {
        return INSTANCE;
    }

    public boolean checkOperatePermission(String entityNumber, String permItemId, String appId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, entityNumber,
            permItemId);
    }

    /**
     * For each row of the entity that the filters select: whether the user holds the permission item
     * on it, keyed by the row id.
     */
    public Map<Object, Boolean> checkDataRule(String appId, String entityNumber, String permItemId,
        QFilter[] filters) {
        boolean granted = checkOperatePermission(entityNumber, permItemId, appId);
        Map<Object, Boolean> result = new HashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper(entityNumber).query("id", filters)) {
            result.put(row.getLong("id"), granted);
        }
        return result;
    }
}

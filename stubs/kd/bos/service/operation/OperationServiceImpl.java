// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.service.operation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Runs an operation on rows of an entity: it succeeds for the keys whose rows exist and fails, with
 * an error, for the others. "delete" removes the rows, "submit" sets billstatus B, "unsubmit" sets
 * billstatus A; other keys change nothing. Every call is kept in EXECUTED (key, entity, keys).
 */
public class OperationServiceImpl {
    public static final List<Object[]> EXECUTED = new CopyOnWriteArrayList<>();

    public OperationResult localInvokeOperation(String operateKey, String entityName, Object[] pks,
        OperateOption option) {
        EXECUTED.add(new Object[] {operateKey, entityName, pks});
        OperationResult result = new OperationResult();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        for (Object pk : pks) {
            DynamicObject row = helper.queryOne("id", pk);
            if (row == null) {
                result.addError(ResManager.loadKDString("数据不存在：{0}", "OperationServiceImpl_0", "bos-mservice-operation", pk));
                continue;
            }
            if ("delete".equals(operateKey)) {
                ORM.create().delete(entityName, pk);
            } else if ("submit".equals(operateKey) || "unsubmit".equals(operateKey)) {
                row.set("billstatus", "submit".equals(operateKey) ? "B" : "A");
                helper.saveOne(row);
            }
            result.getSuccessPkIds().add(pk);
        }
        return result;
    }
}

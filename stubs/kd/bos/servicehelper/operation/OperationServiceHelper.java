// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.service.operation.OperationServiceImpl;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operateKey, String entityName, Object[] pks,
        OperateOption option) {
        return new OperationServiceImpl().localInvokeOperation(operateKey, entityName, pks, option);
    }
}

/*
 * Runs the "unsubmit" operation on the given bill ids for the entity shown in the parent list. It
 * returns the reloaded bills together with the ids the operation succeeded on, so the base
 * operation dialog can report per-bill results.
 */
package kd.hr.hdm.formplugin.transfer.web.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;

public class TransferUnSubmitDailogEdit extends AbstractTransferOperationEdit {

    private static final Log LOGGER = LogFactory.getLog(TransferUnSubmitDailogEdit.class);

    @Override
    protected Map<String, Object> doOperation(Object[] datas) {
        OperationServiceImpl operationService = new OperationServiceImpl();
        // The parent view must be a list, because the cast reads its bill form id; that id names
        // the entity the operation runs on.
        ListShowParameter param = (ListShowParameter) this.getView().getParentView().getFormShowParameter();
        String pageId = param.getBillFormId();
        LOGGER.info("unsubmit batch invoke start:[{}]", System.currentTimeMillis());
        OperateOption operateOption = OperateOption.create();
        // The dialog's own app id travels with the operation as the "currbizappid" variable.
        operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
        OperationResult operationResult = operationService.localInvokeOperation("unsubmit", pageId, datas,
                operateOption);
        LOGGER.info("unsubmit batch invoke end:[{}]", System.currentTimeMillis());
        // The reload covers every requested id, not only the successful ones, so callers can
        // compare "source" with "successId".
        QFilter qFilter = new QFilter("id","in",datas);
        DynamicObject[] bills = ITransferBillService.getInstance().query( "id,person,auditstatus,transferoutstatus,transferinstatus,bdepemp,originator,transferstatus,transferstage,transferinstatus,transferoutstatus,workflowflag",new QFilter[]{qFilter});
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        Map<String, Object> result = new HashMap<>(4);
        result.put("source", bills);
        result.put("successId", successPkIds);
        return result;
    }

}

/*
 * Shared workflow callback for single transfer bills. notify loads the bill named by the
 * execution's business key, lets the subclass change it, saves it and then runs the subclass's
 * follow-up step, all inside one transaction handle. A bill whose transfer status is 3, marked
 * terminate, is left untouched. Subclasses must implement ownExecute, while ownEndExecute is
 * optional and empty here.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;

/**
 * @Description 调动流程插件抽象类
 */
public abstract class AbstractTransferWorkflowPlugin implements IWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(AbstractTransferWorkflowPlugin.class);
    private static final String TERMINAL = "3";//终止

    public void notify(AgentExecution execution) {
        // The finally block closes this handle on every exit, including the early return for
        // terminated bills.
        TXHandle txHandle = TX.required();
        try {
            String businessKey = execution.getBusinessKey();
            ITransferBillService transferBillService = ITransferBillService.getInstance();
            // A non-numeric business key throws NumberFormatException, which the catch logs, rolls
            // back and rethrows.
            DynamicObject transferBill = transferBillService.queryOne(TransferPageHelperUtil.QUERYFIELD, Long.parseLong(businessKey));
            String transferStatus = transferBill.getString("transferstatus");
            if (TERMINAL.equals(transferStatus)) {
                return;
            }
            ownExecute(transferBill);
            transferBillService.update(Collections.singletonList(transferBill));
            // Runs after the update within the same handle, so a failure here also rolls back the
            // saved changes.
            ownEndExecute(transferBill);
        } catch (Exception e) {
            // Any failure is logged, the whole notify is rolled back and the failure goes on to the workflow.
            LOGGER.error("AbstractTransferWorkflowPlugin notify error", e);
            txHandle.markRollback();
            throw e;
        } finally {
            txHandle.close();
        }

    }

    protected abstract void ownExecute(DynamicObject transferBill);

    protected void ownEndExecute(DynamicObject transferBill) {
    }
}

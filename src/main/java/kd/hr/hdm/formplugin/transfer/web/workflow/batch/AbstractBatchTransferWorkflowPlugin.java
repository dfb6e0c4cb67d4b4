/*
 * Shared workflow callback for batch transfer bills. notify loads the batch bill by the
 * execution's business key, lets the subclass change it, saves it and then runs the optional
 * follow-up step. Unlike the single-bill base, no transaction handle or catch is opened here, so
 * any exception goes straight to the workflow.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.batch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchService;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;

/**
 * @Description 调动批量流程插件抽象类
 */
public abstract class AbstractBatchTransferWorkflowPlugin implements IWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(AbstractBatchTransferWorkflowPlugin.class);

    public void notify(AgentExecution execution) {
        String businessKey = execution.getBusinessKey();
        LOGGER.info("AbstractBatchTransferWorkflowPlugin notify businessKey:{}", businessKey);
        ITransferBatchService transferBatchService = ITransferBatchService.getInstance();
        // A non-numeric key throws NumberFormatException before anything is changed.
        DynamicObject transferBatchBill = transferBatchService.queryOne(TransferPageHelperUtil.BATCHQUERYFIELD, Long.parseLong(businessKey));
        String billStatus = transferBatchBill.getString("billstatus");
        // Status F, logged as abandon, ends the call before ownExecute, so such a batch is never
        // changed or saved here.
        if ("F".equals(billStatus)) {
            LOGGER.info("billStatus is abandon");
            return;
        }
        ownExecute(transferBatchBill);
        transferBatchService.update(transferBatchBill);
        ownEndExecute(transferBatchBill);
        LOGGER.info("AbstractBatchTransferWorkflowPlugin notify end businessKey:{}", businessKey);
    }

    protected abstract void ownExecute(DynamicObject transferBatchBill);

    protected void ownEndExecute(DynamicObject transferBatchBill) {
    }
}

/*
 * On approval, sets a single transfer bill to awaiting effect with bill and audit status C. After
 * the base class saves it, the effect service is asked to apply the transfer by bill id.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.apply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.formplugin.transfer.web.workflow.AbstractTransferWorkflowPlugin;

/**
 * @Description 员工调动申请单工作流通过插件，流程结束更新调动流程信息生效
 */
public class TransferApplyAuditPassWorkflowPlugin extends AbstractTransferWorkflowPlugin {
    @Override
    protected void ownExecute(DynamicObject transferBill) {
        transferBill.set("transferstatus", TransferStatusEnum.TO_EFFECT.getStatus());
        transferBill.set("billstatus", "C");
        transferBill.set("auditstatus", "C");
    }

    @Override
    protected void ownEndExecute(DynamicObject transferBill) {
        // Called only after the base class has saved the status changes from ownExecute.
        IEffectTransferService.getInstance().excuteEffectTransfer(transferBill.getLong("id"));
    }
}

/*
 * Handles the transfer-out side's second approval in the same way as the transfer-in plugin. One
 * hook sets status fields to approved and to-effect values. The other hook passes the record id to
 * the effect-transfer service.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.out;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferApproveStatusEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.formplugin.transfer.web.workflow.AbstractTransferWorkflowPlugin;

public class TransferOutSecondAgreeWorkflowPlugin extends AbstractTransferWorkflowPlugin {
    @Override
    protected void ownExecute(DynamicObject dataentity) {
        // On this side, the field written is transferinstatus. It takes the same
        // transferInApproved value as billstatus and auditstatus.
        dataentity.set("transferinstatus", TransferApproveStatusEnum.transferInApproved.getApproveStatus());
        dataentity.set("transferstatus", TransferStatusEnum.TO_EFFECT.getStatus());
        dataentity.set("billstatus",TransferApproveStatusEnum.transferInApproved.getApproveStatus());
        dataentity.set("auditstatus",TransferApproveStatusEnum.transferInApproved.getApproveStatus());
    }

    @Override
    protected void ownEndExecute(DynamicObject dataentity){
        // The id read from the record tells the service which transfer record to put into effect.
        Long transferRecordId = dataentity.getLong("id");
        IEffectTransferService.getInstance().excuteEffectTransfer(transferRecordId);
    }
}

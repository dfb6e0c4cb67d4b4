/*
 * Handles the transfer-in side's second approval in a transfer workflow. One hook writes approved
 * and to-effect values into the record's status fields. The other hook passes the record's id to
 * the effect-transfer service.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.in;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferApproveStatusEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.formplugin.transfer.web.workflow.AbstractTransferWorkflowPlugin;

public class TransferInSecondAgreeWorkflowPlugin extends AbstractTransferWorkflowPlugin {
    @Override
    protected void ownExecute(DynamicObject dataentity) {
        // transferoutstatus, billstatus and auditstatus all receive the same transferInApproved
        // value. transferstatus gets the TO_EFFECT status instead.
        dataentity.set("transferoutstatus", TransferApproveStatusEnum.transferInApproved.getApproveStatus());
        dataentity.set("transferstatus", TransferStatusEnum.TO_EFFECT.getStatus());
        dataentity.set("billstatus",TransferApproveStatusEnum.transferInApproved.getApproveStatus());
        dataentity.set("auditstatus",TransferApproveStatusEnum.transferInApproved.getApproveStatus());

    }

    @Override
    protected void ownEndExecute(DynamicObject dataentity){
        // The record's own id is the only input given to the effect service, which looks up the
        // transfer by it.
        Long transferRecordId = dataentity.getLong("id");
        IEffectTransferService.getInstance().excuteEffectTransfer(transferRecordId);
    }
}

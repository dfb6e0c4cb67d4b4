/*
 * Ends an approved batch. The header and every entry get bill and audit status C, and each entry
 * is set to awaiting effect. After the base class saves the batch, the effect service is called
 * once for each entry id.
 */
package kd.hr.hdm.formplugin.transfer.web.workflow.batch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * @Description 批量调动同意流程，流程结束插件
 */
public class BatchTransferAgreeAndEndWorkflowPlugin   extends AbstractBatchTransferWorkflowPlugin
        implements IWorkflowPlugin {

    @Override
    protected void ownExecute(DynamicObject transferBatchBill) {
        transferBatchBill.set("billstatus", "C");//单据成功状态
        transferBatchBill.set("auditstatus", "C");//单据审核状态

        DynamicObjectCollection entryDyCollection = transferBatchBill.getDynamicObjectCollection("entryentity");
        entryDyCollection.stream().forEach(entry -> {
            entry.set("transferstatus", TransferStatusEnum.TO_EFFECT.getStatus());//调动生效
            entry.set("entrybillstatus", "C");//单据成功状态
            entry.set("entryauditstatus", "C");//单据审核状态
        });
    }

    @Override
    protected void ownEndExecute(DynamicObject transferBatchBill) {
        DynamicObjectCollection entryDyCollection = transferBatchBill.getDynamicObjectCollection("entryentity");
        entryDyCollection.stream().forEach(entry -> {
            // Entries are handled in order. An exception stops the loop, so entries already
            // processed have taken effect and later ones have not. An empty entry collection makes
            // no calls.
            IEffectTransferService.getInstance().excuteEffectTransfer(entry.getLong("id"));
        });
    }
}

package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Collections;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchService;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;

/**
 * Terminates transfer bills: item1 tells whether it worked, item2 gives the error.
 */
public class TransferOperationServiceImpl implements ITransferOperationService {

    /**
     * Terminates one transfer bill, with the reason from the terminate dialog.
     */
    public Tuple<Boolean, String> handleTermination(Long billId, IDataModel model) {
        DynamicObject bill = ITransferBillService.getInstance().queryOne(TransferPageHelperUtil.QUERYFIELD, billId);
        if (bill == null) {
            return new Tuple<>(Boolean.FALSE, notFound());
        }
        DataDiv dataDiv = new DataDiv(bill, new ValidateContext());
        if (!ITransferValidatorService.getInstance().terminalValidate(bill.getString("transferstatus"),
            bill.getString("transfereffectstatus")).test(dataDiv)) {
            return new Tuple<>(Boolean.FALSE, dataDiv.getValidatorContext().map2String());
        }
        bill.set("transferstatus", TransferStatusEnum.TERMINATED.getStatus());
        bill.set("terminatereason", model.getValue("terminatereason"));
        ITransferBillService.getInstance().update(Collections.singletonList(bill));
        return new Tuple<>(Boolean.TRUE, null);
    }

    /**
     * Terminates every transfer bill of the batch; the first failure stops it.
     */
    public Tuple<Boolean, String> batchHandleTermination(Long billId, IDataModel model) {
        DynamicObject batchBill = ITransferBatchService.getInstance().queryOne(TransferPageHelperUtil.BATCHQUERYFIELD,
            billId);
        if (batchBill == null) {
            return new Tuple<>(Boolean.FALSE, notFound());
        }
        for (DynamicObject entry : batchBill.getDynamicObjectCollection("entryentity")) {
            Tuple<Boolean, String> result = handleTermination(entry.getLong("id"), model);
            if (!result.item1) {
                return result;
            }
            entry.set("transferstatus", TransferStatusEnum.TERMINATED.getStatus());
        }
        ITransferBatchService.getInstance().update(batchBill);
        return new Tuple<>(Boolean.TRUE, null);
    }

    private static String notFound() {
        return ResManager.loadKDString("数据已不存在，请刷新页面。", "TransferOperationServiceImpl_0", "hr-hdm-business",
            new Object[0]);
    }
}

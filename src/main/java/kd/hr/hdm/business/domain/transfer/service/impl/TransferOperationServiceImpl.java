/*
 * Terminates a single transfer bill or a whole batch. The result is a Tuple with null in item2 on
 * success. Both paths go through terminate, which loads and checks every bill before changing any
 * of them. It then sets the terminated status and the dialog's reason on all of them and saves
 * them in one update. The batch path passes the entry ids as transfer bill ids. Only after that
 * succeeds does it mark each entry terminated and save the batch.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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
        return terminate(Collections.singletonList(billId), model);
    }

    /**
     * Terminates every transfer bill of the batch; when any of them can't be terminated, none is.
     */
    public Tuple<Boolean, String> batchHandleTermination(Long billId, IDataModel model) {
        DynamicObject batchBill = ITransferBatchService.getInstance().queryOne(TransferPageHelperUtil.BATCHQUERYFIELD,
            billId);
        // A batch that no longer exists returns the not-found message instead of throwing.
        if (batchBill == null) {
            return new Tuple<>(Boolean.FALSE, notFound());
        }
        DynamicObjectCollection entries = batchBill.getDynamicObjectCollection("entryentity");
        // An empty entry list gives an empty id list. terminate reports that as success, so the
        // batch save still runs.
        Tuple<Boolean, String> result = terminate(
            entries.stream().map(entry -> entry.getLong("id")).collect(Collectors.toList()), model);
        // At this point nothing has been written, neither bills nor batch, so item2 can be shown
        // to the user as it is.
        if (!result.item1) {
            return result;
        }
        entries.forEach(entry -> entry.set("transferstatus", TransferStatusEnum.TERMINATED.getStatus()));
        // The bills are written before the batch entries, so the entries are marked only after the
        // bill update has returned.
        ITransferBatchService.getInstance().update(batchBill);
        return result;
    }

    /**
     * Checks every bill first, then terminates them all.
     */
    private Tuple<Boolean, String> terminate(List<Long> billIds, IDataModel model) {
        List<DynamicObject> bills = new ArrayList<>(billIds.size());
        // The first bill that is missing or can't be terminated returns at once, so only that
        // first failure is reported.
        for (Long billId : billIds) {
            DynamicObject bill = ITransferBillService.getInstance().queryOne(TransferPageHelperUtil.QUERYFIELD, billId);
            if (bill == null) {
                return new Tuple<>(Boolean.FALSE, notFound());
            }
            DataDiv dataDiv = new DataDiv(bill, new ValidateContext());
            if (!ITransferValidatorService.getInstance().terminalValidate(bill.getString("transferstatus"),
                bill.getString("transfereffectstatus")).test(dataDiv)) {
                // map2String renders the messages that terminalValidate left on this bill's
                // DataDiv.
                return new Tuple<>(Boolean.FALSE, dataDiv.getValidatorContext().map2String());
            }
            bills.add(bill);
        }
        for (DynamicObject bill : bills) {
            bill.set("transferstatus", TransferStatusEnum.TERMINATED.getStatus());
            // Every bill takes the same reason, read from the model's terminatereason field.
            bill.set("terminatereason", model.getValue("terminatereason"));
        }
        ITransferBillService.getInstance().update(bills);
        return new Tuple<>(Boolean.TRUE, null);
    }

    /**
     * The localized not-found text is loaded on each call.
     */
    private static String notFound() {
        return ResManager.loadKDString("数据已不存在，请刷新页面。", "TransferOperationServiceImpl_0", "hr-hdm-business",
            new Object[0]);
    }
}

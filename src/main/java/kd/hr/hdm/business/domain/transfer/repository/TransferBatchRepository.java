/*
 * One shared access point for batch transfer bills. Both calls go through one helper bound to
 * hdm_transferbatch: loading a bill with chosen fields and saving it back as a single object.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Batch transfer bills (hdm_transferbatch); their entry rows carry the ids of the transfer bills.
 */
public class TransferBatchRepository {
    private static final TransferBatchRepository INSTANCE = new TransferBatchRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_transferbatch");

    public static TransferBatchRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String selectFields, Object id) {
        return helper.queryOne(selectFields, id);
    }

    public void update(DynamicObject batchBill) {
        helper.saveOne(batchBill);
    }
}

/*
 * One shared access point for transfer bills, through one helper on hdm_transferapply. It offers
 * single or filtered reads with chosen fields, an id-list read that becomes an id-in filter, and a
 * save of many bills in one call.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Transfer bills (hdm_transferapply).
 */
public class TransferBillRepository {
    private static final TransferBillRepository INSTANCE = new TransferBillRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_transferapply");

    public static TransferBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String selectFields, Object id) {
        return helper.queryOne(selectFields, id);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return helper.query(selectFields, filters);
    }

    public DynamicObject[] query(String selectFields, List<Long> ids) {
        // Delegates to the filter form, so both multi-row reads share one query path.
        return query(selectFields, new QFilter("id", "in", ids).toArray());
    }

    public void update(List<DynamicObject> bills) {
        // The list is copied to an array so all bills reach the helper in a single save call.
        helper.save(bills.toArray(new DynamicObject[0]));
    }
}

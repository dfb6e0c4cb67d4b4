/*
 * Queries and updates transfer bills through TransferBillRepository, with two ready-made queries
 * built on the generic query. getMyTransferBills narrows the bills to one employee's self-started
 * bills. queryInProcess adds the in-transfer status and an id exclusion to any filter the caller
 * passes, and the validators use it to find competing transfers.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * 调动单服务
 */
public interface ITransferBillService {
    static ITransferBillService getInstance() {
        return new ITransferBillService() {
        };
    }

    default DynamicObject[] query(String selectFields, QFilter[] filters) {
        return TransferBillRepository.getInstance().query(selectFields, filters);
    }

    default DynamicObject queryOne(String selectFields, Object id) {
        return TransferBillRepository.getInstance().queryOne(selectFields, id);
    }

    /**
     * The "my transfer" bills of the employee.
     */
    default DynamicObject[] getMyTransferBills(long employeeId) {
        return query("billno,billstatus,transferstatus", new QFilter[] {new QFilter("employee", "=", employeeId),
            new QFilter("originator", "=", TransferOriginatorEnum.MY.getOriginator())});
    }

    /**
     * The bills that the filter selects and that are still in transfer, leaving out the given ids.
     */
    default DynamicObject[] queryInProcess(QFilter who, Collection<?> excludedIds) {
        // Only id and billno are loaded. For example, a filter on person 7 with excluded ids [42]
        // returns person 7's bills with status "1", apart from bill 42.
        return query("id,billno", new QFilter[] {who,
            new QFilter("transferstatus", "=", TransferStatusEnum.IN_TRANSFER.getStatus()),
            new QFilter("id", "not in", excludedIds)});
    }

    default void update(List<DynamicObject> bills) {
        TransferBillRepository.getInstance().update(bills);
    }
}

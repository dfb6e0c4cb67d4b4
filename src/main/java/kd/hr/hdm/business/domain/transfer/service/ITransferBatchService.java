/*
 * Thin facade over TransferBatchRepository that reads one batch transfer bill by id and writes it
 * back; each getInstance call returns a new stateless implementation.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.repository.TransferBatchRepository;

/**
 * 批量调动单服务
 */
public interface ITransferBatchService {
    static ITransferBatchService getInstance() {
        return new ITransferBatchService() {
        };
    }

    default DynamicObject queryOne(String selectFields, Object id) {
        return TransferBatchRepository.getInstance().queryOne(selectFields, id);
    }

    default void update(DynamicObject transferBatchBill) {
        TransferBatchRepository.getInstance().update(transferBatchBill);
    }
}

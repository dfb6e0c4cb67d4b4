/*
 * Entry point for transfer operations; getInstance returns a new TransferOperationServiceImpl on
 * every call.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.hr.hdm.business.domain.transfer.service.impl.TransferOperationServiceImpl;

/**
 * 调动操作服务
 */
public interface ITransferOperationService {
    static ITransferOperationService getInstance() {
        return new TransferOperationServiceImpl();
    }
}

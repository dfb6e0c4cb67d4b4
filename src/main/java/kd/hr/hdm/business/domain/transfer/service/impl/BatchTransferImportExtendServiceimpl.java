package kd.hr.hdm.business.domain.transfer.service.impl;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.sdk.hr.hdm.business.transfer.IBatchTransferImportExtendService;

/**
 * The default batch transfer import extension: it changes nothing until a customer registers one.
 */
public class BatchTransferImportExtendServiceimpl implements IBatchTransferImportExtendService {
    @Override
    public void extendTransferEntryImport(BeforeImportEntryEventArgs e) {
    }
}

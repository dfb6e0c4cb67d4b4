package kd.sdk.hr.hdm.business.transfer;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;

/**
 * Extension point: adjusts the rows of a batch transfer entry import before they are taken in.
 */
public interface IBatchTransferImportExtendService {
    void extendTransferEntryImport(BeforeImportEntryEventArgs e);
}

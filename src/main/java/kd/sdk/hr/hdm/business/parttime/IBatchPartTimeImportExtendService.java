package kd.sdk.hr.hdm.business.parttime;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;

/**
 * Extension point: adjusts the rows of a batch part-time entry import before they are taken in.
 */
public interface IBatchPartTimeImportExtendService {
    void extendPartTimeEntryImport(BeforeImportEntryEventArgs args);
}

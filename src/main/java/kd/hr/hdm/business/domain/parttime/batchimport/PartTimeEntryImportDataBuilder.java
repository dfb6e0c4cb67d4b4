package kd.hr.hdm.business.domain.parttime.batchimport;

import kd.hr.hdm.business.common.batch.EntryImportDataBuilder;

/**
 * Builds part-time entry values from a file card.
 */
public class PartTimeEntryImportDataBuilder extends EntryImportDataBuilder {
}

package kd.hr.hdm.business.domain.parttime.batchimport;

import java.util.Map;

import kd.hr.hdm.business.common.batch.EntryImportController;
import kd.hr.hdm.formplugin.parttime.validator.ErmanfileValidator;

/**
 * Fills part-time entry rows from the card of the part-time person's primary file, with the same
 * fields as the import's file check.
 */
public class PartTimeEntryImportController extends EntryImportController {
    public PartTimeEntryImportController() {
        super(new PartTimeEntryImportDataBuilder());
    }

    @Override
    protected String getPersonField() {
        return "partperson";
    }

    @Override
    protected Map<String, String> getFieldMap() {
        return ErmanfileValidator.ermanfileMap;
    }
}

/*
 * One shared instance fills batch transfer import rows. The inherited fillEntryData reads the
 * employee number from the ermanfile field, and FIELD_MAP names which card field becomes each
 * entry field's {"id": value} reference.
 */
package kd.hr.hdm.business.domain.transfer.batchimport;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.hr.hdm.business.common.batch.EntryImportController;
import kd.hr.hdm.business.common.batch.EntryImportDataBuilder;

/**
 * Fills batch transfer entry rows with the person and the before-transfer fields of the person's
 * primary file.
 */
public class TransferEntryImportController extends EntryImportController {
    private static final TransferEntryImportController INSTANCE = new TransferEntryImportController();
    /**
     * Entry field to card field, kept in the listed order; for example, bposition gets {"id": the
     * card's position_id}.
     */
    private static final Map<String, String> FIELD_MAP = new LinkedHashMap<>(8);

    static {
        FIELD_MAP.put("person", "person_id");
        FIELD_MAP.put("employee", "employee_id");
        FIELD_MAP.put("bcompany", "company_id");
        FIELD_MAP.put("badminorg", "adminorg_id");
        FIELD_MAP.put("bposition", "position_id");
        FIELD_MAP.put("bjob", "job_id");
        FIELD_MAP.put("bdepemp", "depemp_id");
    }

    private TransferEntryImportController() {
        // The base builder is used as it is, through an empty anonymous subclass, because
        // EntryImportDataBuilder is abstract.
        super(new EntryImportDataBuilder() {
        });
    }

    public static TransferEntryImportController getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getPersonField() {
        return "ermanfile";
    }

    @Override
    protected Map<String, String> getFieldMap() {
        return FIELD_MAP;
    }
}

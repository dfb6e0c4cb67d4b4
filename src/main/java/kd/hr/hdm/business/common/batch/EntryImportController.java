package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.importentry.resolving.ImportEntryData;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;

/**
 * Fills imported entry rows from the primary file card of the person each row names by number.
 */
public abstract class EntryImportController {
    private final EntryImportDataBuilder builder;

    protected EntryImportController(EntryImportDataBuilder builder) {
        this.builder = builder;
    }

    /**
     * The row field that names the person's file by number.
     */
    protected abstract String getPersonField();

    /**
     * Entry field to card field.
     */
    protected abstract Map<String, String> getFieldMap();

    /**
     * A row whose number matches a primary file gets the file id and the mapped card fields; other
     * rows stay as they are.
     */
    public void fillEntryData(List<ImportEntryData> rows) {
        List<String> numbers = rows.stream().map(this::personNumber).filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, Long> fileIds = Arrays.stream(IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(numbers))
            .collect(Collectors.toMap(file -> file.getString("number"), file -> file.getLong("id"), (a, b) -> a));
        Map<Long, Map<String, Object>> cards = PersonExternalService.getInstance()
            .invokeGetCardFields(new ArrayList<>(fileIds.values())).stream()
            .collect(Collectors.toMap(card -> (Long) card.get("id"), Function.identity()));
        for (ImportEntryData row : rows) {
            Long fileId = fileIds.get(personNumber(row));
            if (fileId != null) {
                JSONObject data = row.getData();
                data.getJSONObject(getPersonField()).put("id", fileId);
                getFieldMap().forEach((field, cardField) -> data.put(field, builder.genJSONObject(cards.get(fileId), cardField)));
            }
        }
    }

    private String personNumber(ImportEntryData row) {
        JSONObject person = row.getData().getJSONObject(getPersonField());
        return person == null ? null : person.getString("number");
    }
}

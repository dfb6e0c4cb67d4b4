/*
 * Runs batch business checks on imported part-time entry rows that an earlier check has not
 * already rejected. It skips a row when partpersonNumbers maps the row's start index to the row's
 * own person number. Each remaining entry is wrapped, gets a generated entry number from the code
 * rule, and then passes through three batch checks in a fixed order. Any messages collected on a
 * wrapper are written to the import log against the row it came from. The number map comes from
 * the caller and is only read here.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.common.batch.EntryImportWrapper;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportValidateServiceImpl;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

public class BatchBusinessValidator extends ParttimeBaseValidator {

    private static final Log LOGGER = LogFactory.getLog(BatchBusinessValidator.class);

    /**
     * Maps a row's start index to the person number of a row that has already been rejected. A row
     * is skipped only when both the index and the number match, so a different number at the same
     * index is still checked.
     */
    private Map<Integer, String> partpersonNumbers;

    private PartTimeEntryImportValidateServiceImpl service = new PartTimeEntryImportValidateServiceImpl();

    public BatchBusinessValidator(Map<Integer, String> partpersonNumbers) {
        this.partpersonNumbers = partpersonNumbers;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, final ImportLog importLog) {
        LOGGER.info("BatchBusinessValidator.partpersonNumbers={}", partpersonNumbers);
        List<EntryImportWrapper> entryImportWrappers = new ArrayList<>();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimebillentry");
        // One empty entry object is added per kept row, solely so the code rule can return one
        // number per row in the same order as the wrappers.
        List<DynamicObject> entryParttimeBillList = new ArrayList<>(billDataList.size());
        Map<EntryImportWrapper, ImportBillData> map = new HashMap<>();
        billDataList.forEach(importBillData -> {
            JSONObject entry = importBillData.getData().getJSONObject("entryentity");
            JSONObject partperson = entry.getJSONObject("partperson");
            // A missing partperson gives an empty number rather than null, so the equals check
            // below cannot throw. Such a row is skipped only if the map holds an empty string for
            // its index.
            String number = partperson != null ? partperson.getString("number") : "";
            int startIndex = importBillData.getStartIndex();
            if (partpersonNumbers.containsKey(startIndex) && number.equals(partpersonNumbers.get(startIndex))) {
                return;
            }
            EntryImportWrapper entryImportWrapper = new EntryImportWrapper(entry, new ValidateContext());
            entryImportWrappers.add(entryImportWrapper);
            entryParttimeBillList.add(helper.generateEmptyDynamicObject());
            map.put(entryImportWrapper, importBillData);
        });
        List<String> batchRegentryNumbers =
            CodeRuleServiceHelper.getNumbers("hdm_parttimebillentry", entryParttimeBillList);
        // Numbers are matched to wrappers by position, which relies on getNumbers returning one
        // number per object in input order.
        for (int i = 0; i < entryImportWrappers.size(); i++) {
            EntryImportWrapper entryImportWrapper = entryImportWrappers.get(i);
            entryImportWrapper.getJsonObject().put("ebillno", batchRegentryNumbers.get(i));
        }
        // Any exception is logged and swallowed. The rows then get no message from this validator,
        // and a failure in one check stops the checks after it.
        try {
            service.validatePartTimeRepeatByProcessStatus().test(entryImportWrappers);
            service.validateLicence().test(entryImportWrappers);
            service.crossValidateBatch().test(entryImportWrappers);
            entryImportWrappers.forEach(entryImportWrapper -> {
                // Only wrappers with at least one result get a log entry, and all of their results
                // are joined into one message.
                if (entryImportWrapper.getValidateContext().getValidateResult().size() > 0) {
                    writeErrorInfo(map.get(entryImportWrapper), importLog,
                        entryImportWrapper.getValidateContext().compllexMap2StringEnter());
                }
            });
        } catch (Exception e) {
            LOGGER.error("BatchBusinessValidator.validate error:", e);
        }
    }

}

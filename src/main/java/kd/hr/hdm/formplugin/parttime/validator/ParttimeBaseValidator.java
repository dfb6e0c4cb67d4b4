/*
 * Base handler for the part-time import validators: it runs in the BEFORE role, and its empty
 * validate leaves the checking to subclasses, which report failures through writeErrorInfo.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

public class ParttimeBaseValidator extends AbstractEntryValidateHandler {

    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.BEFORE;
    }

    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
    }

    /**
     * Logs the message against the row's sheet and its start to end index range.
     */
    protected void writeErrorInfo(ImportBillData importBillData, ImportLog importLog, String errorMsg){
        importLog.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getEndIndex(), errorMsg);
    }

    /**
     * Wraps an id as {"id": id}, the shape the validators read with
     * getJSONObject(...).getLong("id").
     */
    protected JSONObject genJsonObject(Long id){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return jsonObject;
    }
}

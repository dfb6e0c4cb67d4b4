/*
 * Checks that each row's part-time assignment mode text is a known value and that the field this
 * mode needs is filled. Any row that fails, including one already holding errors from earlier
 * validators, has its start index and person number put into the shared partpersonNumbers map.
 * MainAndPartPositionTypeValidator reads that map to skip those rows.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.dto.ImportRowErrorLog;

public class PositionTypeValidator extends ParttimeBaseValidator {
    private static final Log LOGGER = LogFactory.getLog(PositionTypeValidator.class);
    /**
     * Shared with MainAndPartPositionTypeValidator; this class only adds entries to it.
     */
    private Map<Integer, String> partpersonNumbers;
    /**
     * Assignment-mode text mapped to its code; keys not in the map count as invalid input.
     */
    private Map<String, String> apositiontypeComboMap;

    public PositionTypeValidator(Map<Integer, String> partpersonNumbers, Map<String, String> apositiontypeComboMap){
        this.partpersonNumbers = partpersonNumbers;
        this.apositiontypeComboMap = apositiontypeComboMap;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        billDataList.forEach(importBillData -> {
            JSONObject entry = importBillData.getData().getJSONObject("entryentity");
            JSONObject partperson = entry.getJSONObject("partperson");
            String number = partperson != null ? partperson.getString("number") : "";
            // Row errors are grouped by sheet name and then by start index. A row that already has
            // an error is recorded and not checked again.
            Map<Integer, ImportRowErrorLog> conMap = importLog.getRowErrors().get(importBillData.getSheetName());
            if (!HRMapUtils.isEmpty(conMap) && conMap.get(importBillData.getStartIndex()) != null){
                partpersonNumbers.put(importBillData.getStartIndex(), number);
                return;
            }
            String apositiontypeName = entry.getString("apositiontype");
            String apositiontype = apositiontypeComboMap.get(apositiontypeName);
            LOGGER.info("validatePositionType apositiontype = {}, apositiontypeName={}", apositiontype, apositiontypeName);
            // Presence is tested with containsKey, so an unknown name is reported even though get
            // above already returned null.
            if (!apositiontypeComboMap.containsKey(apositiontypeName)){
                partpersonNumbers.put(importBillData.getStartIndex(), number);
                //任岗模式填写有误
                writeErrorInfo(importBillData, importLog, ResManager.loadKDString("任岗模式填写有误","PositionTypeValidator_0","hr-hdm-formplugin", new Object[0]));
                return;
            }
            // An empty message means the row passed; each case below only sets it when its
            // required field is absent.
            String errorMsg = "";
            // For example, code "0" needs astdposition, "1" needs aposition and "2" needs bjob.
            switch (apositiontype){
                case "0":
                    if (entry.get("astdposition") == null){
                        //兼职任岗模式为标准岗位，标准岗位必须填写。
                        errorMsg = ResManager.loadKDString("兼职任岗模式为标准岗位，标准岗位必须填写。","PositionTypeValidator_1","hr-hdm-formplugin", new Object[0]);
                    }
                    break;
                case "1":
                    if (entry.get("aposition") == null){
                        //兼职任岗模式为岗位，岗位必须填写。
                        errorMsg = ResManager.loadKDString("兼职任岗模式为岗位，岗位必须填写。","PositionTypeValidator_2","hr-hdm-formplugin", new Object[0]);
                    }
                    break;
                case "2":
                    if (entry.get("bjob") == null){
                        //兼职任岗模式为职位，兼职职位必须填写。
                        errorMsg = ResManager.loadKDString("兼职任岗模式为职位，兼职职位必须填写。","PositionTypeValidator_3","hr-hdm-formplugin", new Object[0]);
                    }
                    break;
                // Any other code adds no error.
                default:break;
            }
            LOGGER.info("validatePositionType errorMsg = {}", errorMsg);
            if (HRStringUtils.isNotEmpty(errorMsg)){
                // The row is recorded before its error is written, the same as in the two early
                // returns above.
                partpersonNumbers.put(importBillData.getStartIndex(), number);
                writeErrorInfo(importBillData, importLog, errorMsg);
            }
        });
    }
}

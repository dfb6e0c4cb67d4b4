/*
 * Checks each imported part-time row against the employee's existing assignment and logs a row
 * error when the new post, standard post or job repeats it. Each row's assignment-mode text is
 * turned into a code through apositiontypeComboMap and compared with the row's current
 * positiontype; only matching modes are compared further. Rows whose start index and person number
 * are already in the shared partpersonNumbers map are skipped. PositionTypeValidator fills that
 * map when a row fails, so the skip only works if it has already run on the same map instance.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/**
 * 校验兼职任职是否与员工已有任职重复
 */
public class MainAndPartPositionTypeValidator extends ParttimeBaseValidator {
    private static final Log LOGGER = LogFactory.getLog(MainAndPartPositionTypeValidator.class);
    /**
     * Start row index mapped to the part-time person number of rows that already failed; shared
     * with the validator that fills it.
     */
    private Map<Integer, String> partpersonNumbers;
    /**
     * Maps the assignment-mode text entered in the row to its code "0", "1" or "2".
     */
    private Map<String, String> apositiontypeComboMap;

    public MainAndPartPositionTypeValidator(Map<Integer, String> partpersonNumbers, Map<String, String> apositiontypeComboMap){
        this.partpersonNumbers = partpersonNumbers;
        this.apositiontypeComboMap = apositiontypeComboMap;
    }

    /**
     * 任岗模式一致时，校验兼职岗位、标准岗位或职位是否与已有任职相同；已在前序校验中失败的行跳过
     */
    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        billDataList.forEach(importBillData -> {
            JSONObject entry = importBillData.getData().getJSONObject("entryentity");
            JSONObject partperson = entry.getJSONObject("partperson");
            // A row without partperson uses "" so the comparison below cannot fail on null.
            String number = partperson != null ? partperson.getString("number") : "";
            int startIndex = importBillData.getStartIndex();
            // Both the index and the number must match: if index 5 holds "E001", only the row at
            // index 5 whose person is "E001" is skipped.
            if(partpersonNumbers.containsKey(startIndex) && number.equals(partpersonNumbers.get(startIndex))){
                return;
            }
            String apositiontype = apositiontypeComboMap.get(entry.getString("apositiontype"));
            String positiontype = entry.getString("positiontype");
            // Both org objects are unboxed before the mode check, so every row that gets this far
            // needs aadminorg and adminorg with an id.
            long aadminorg = entry.getJSONObject("aadminorg").getLong("id");
            long adminorg = entry.getJSONObject("adminorg").getLong("id");
            // When the modes differ, the new assignment cannot repeat the existing one, and the
            // row passes.
            if(!HRStringUtils.equals(apositiontype, positiontype)){
                return;
            }
            LOGGER.info("apositiontype ={}, positiontype={}", apositiontype, positiontype);
            // In post mode the ids are compared without the org check that the other two modes
            // use.
            if("1".equals(apositiontype)) {
                JSONObject aposition = entry.getJSONObject("aposition");
                // getLongValue yields 0 when boid is missing.
                long apositionId = aposition.getLongValue("boid");
                long positionId = entry.getJSONObject("position").getLongValue("id");
                if(apositionId == positionId) {
                    //该员工在岗位“number name”上已存在任职，请修改。
                    writeErrorInfo(importBillData, importLog, ResManager.loadKDString("该员工在岗位“%1$s %2$s”上已存在任职，请修改。","MainAndPartPositionTypeValidator_0","hr-hdm-formplugin",  new Object[]{aposition.getString("number") , aposition.getString("name")}));
                }
            }else if("0".equals(apositiontype) && aadminorg == adminorg) {
                // Standard-post and job modes count as duplicates only when both admin orgs are
                // equal.
                JSONObject astdposition = entry.getJSONObject("astdposition");
                long astdpositionId = astdposition.getLong("boid");
                long stdpositionId = entry.getJSONObject("stdposition").getLong("id");
                if(astdpositionId == stdpositionId) {
                    //该员工在标准岗位“number name”上已存在任职，请修改。
                    writeErrorInfo(importBillData, importLog, ResManager.loadKDString("该员工在标准岗位“%1$s %2$s”上已存在任职，请修改。","MainAndPartPositionTypeValidator_1","hr-hdm-formplugin",  new Object[]{astdposition.getString("number") , astdposition.getString("name")}));
                }
            }else if("2".equals(apositiontype) && aadminorg == adminorg) {
                JSONObject bjob = entry.getJSONObject("bjob");
                long bjobId = bjob.getLong("boid");
                long jobId = entry.getJSONObject("job").getLong("id");
                if(bjobId == jobId) {
                    //该员工在职位“number name”上已存在任职，请修改。
                    writeErrorInfo(importBillData, importLog, ResManager.loadKDString("该员工在职位“%1$s %2$s”上已存在任职，请修改。","MainAndPartPositionTypeValidator_2","hr-hdm-formplugin",  new Object[]{bjob.getString("number") , bjob.getString("name")}));
                }
            }
        });
    }
}

/*
 * Checks that the admin org and the position, standard position or job picked on each imported
 * part-time row had already taken effect by the row's effective date. It also checks that a picked
 * position belongs to the picked admin org. validate skips rows already rejected, turns the
 * position type into a code through apositiontypeComboMap, blanks the two reference fields that
 * type does not use, and groups rows by code. It then calls validateEffectiveDate for the admin
 * org against all kept rows, and once per type against that type's rows. Each call queries the
 * named entity for the collected ids and compares its firstbsed date with the row's effective
 * date.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

public class FirstBsedAndParttimeValidator extends ParttimeBaseValidator {

    private static final Log LOGGER = LogFactory.getLog(FirstBsedAndParttimeValidator.class);
    private Map<Integer, String> partpersonNumbers;
    /**
     * Turns the imported position-type value into code "0" (standard position), "1" (position) or
     * "2" (job), as the switch below uses them.
     */
    private Map<String, String> apositiontypeComboMap;

    public FirstBsedAndParttimeValidator(Map<Integer, String> partpersonNumbers,
        Map<String, String> apositiontypeComboMap) {
        this.partpersonNumbers = partpersonNumbers;
        this.apositiontypeComboMap = apositiontypeComboMap;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        Set<Long> positionIds = new HashSet<>(billDataList.size());
        Set<Long> jobIds = new HashSet<>(billDataList.size());
        Set<Long> stdPositionIds = new HashSet<>(billDataList.size());
        Set<Long> aadminorgIds = new HashSet<>(billDataList.size());
        Map<String, List<ImportBillData>> map = new HashMap<>();
        billDataList.forEach(importBillData -> {
            JSONObject data = importBillData.getData().getJSONObject("entryentity");
            JSONObject partperson = data.getJSONObject("partperson");
            String number = partperson != null ? partperson.getString("number") : "";
            int startIndex = importBillData.getStartIndex();
            if (partpersonNumbers.containsKey(startIndex) && number.equals(partpersonNumbers.get(startIndex))) {
                return;
            }
            aadminorgIds.add(data.getJSONObject("aadminorg").getLong("boid"));
            // A value missing from the combo map gives null, and a switch on a null String throws
            // NullPointerException. Any code other than the three cases is still grouped and
            // checked for its admin org.
            String apositiontype = apositiontypeComboMap.get(data.getString("apositiontype"));
            // For example, code "1" collects the position boid, keeps aposition and sets
            // astdposition and bjob to null, so the saved entry holds only the reference that
            // matches its type.
            switch (apositiontype) {
                case "0":
                    stdPositionIds.add(data.getJSONObject("astdposition").getLong("boid"));
                    data.put("aposition", null);
                    data.put("bjob", null);
                    break;
                case "1":
                    positionIds.add(data.getJSONObject("aposition").getLong("boid"));
                    data.put("astdposition", null);
                    data.put("bjob", null);
                    break;
                case "2":
                    jobIds.add(data.getJSONObject("bjob").getLong("boid"));
                    data.put("aposition", null);
                    data.put("astdposition", null);
                    break;
            }
            List<ImportBillData> dataValidateList = map.getOrDefault(apositiontype, new ArrayList<>());
            dataValidateList.add(importBillData);
            map.put(apositiontype, dataValidateList);
        });
        // The groups are flattened back into one list, because every kept row needs its admin org
        // checked whatever its type.
        List<ImportBillData> collect = map.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        validateEffectiveDate(aadminorgIds, "haos_adminorghr", "aadminorg", collect, importLog);
        validateEffectiveDate(positionIds, "hbpm_positionhr", "aposition", map.getOrDefault("1", new ArrayList<>()),
            importLog);
        validateEffectiveDate(stdPositionIds, "hbpm_stposition", "astdposition",
            map.getOrDefault("0", new ArrayList<>()), importLog);
        validateEffectiveDate(jobIds, "hbjm_jobhr", "bjob", map.getOrDefault("2", new ArrayList<>()), importLog);
    }

    private void validateEffectiveDate(Set<Long> ids, String entityName, String field,
        List<ImportBillData> dataValidates, ImportLog importLog) {
        // An empty id set means no row of this kind, so the query is skipped.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // The position's own admin-org boid is queried only for positions, because only they get
        // the department-match check below.
        String selectField = "id,boid,firstbsed";
        if ("aposition".equals(field)) {
            selectField += ",adminorg.boid";
        }
        DynamicObjectCollection dys = ORM.create().query(entityName, selectField, new QFilter("id", "in", ids).toArray());
        Map<Long, DynamicObject> hisMap =
            dys.stream().collect(Collectors.toMap(dynamicObject -> dynamicObject.getLong("boid"), Function.identity()));
        dataValidates.forEach(importBillData -> {
            JSONObject data = importBillData.getData().getJSONObject("entryentity");
            long boid = data.getJSONObject(field).getLong("boid");
            Date firstbsed = hisMap.get(boid).getDate("firstbsed");
            Date effectDate = data.getDate("effectdate");
            // after is strict, so a reference that starts on the effective date itself passes, and
            // one that starts a day later fails. A null firstbsed always passes.
            if (firstbsed != null && firstbsed.after(effectDate)) {
                String errorMsg = ResManager.loadKDString("导入失败，当前所选的%1$s的生效日期晚于%2$s。", "ErmanfileValidator_1",
                    "hr-hdm-formplugin", new Object[] {data.getJSONObject(field).getString("number"), HRDateTimeUtils.format(effectDate, "yyyy-MM-dd")});
                writeErrorInfo(importBillData, importLog, errorMsg);
            }
            // getLongValue yields 0 when the row's admin org has no boid, which then fails to
            // match any real position org.
            if ("aposition".equals(field)) {
                long adminOrgId = data.getJSONObject("aadminorg").getLongValue("boid");
                long positionAdminOrgId = hisMap.get(boid).getLong("adminorg.boid");
                LOGGER.info("PartBillPChValidator positionAdminOrgId={}, adminOrgId={}", positionAdminOrgId, adminOrgId);
                if(positionAdminOrgId != adminOrgId) {
                    writeErrorInfo(importBillData, importLog,
                        ResManager.loadKDString("导入失败，该兼职岗位所属行政组织与兼职部门不一致。",
                            "FirstBsedAndParttimeValidator_1", "hr-hdm-formplugin", new Object[0]));
                }
            }
        });
    }

}

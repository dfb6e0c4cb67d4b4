/*
 * Checks each imported part-time row against the person's employment file card and fills the entry
 * with values copied from that card. Rows already rejected according to partpersonNumbers are
 * skipped. The rest are grouped by file id, all cards are fetched in one call, and admin-org
 * details are loaded once for the whole batch. For each row it reports a missing card, an
 * effective date before the hire date, or a person outside the given HR organisation, and then
 * writes company, organisation, position and related fields into the entry JSON. Rows with a
 * missing card are recorded back into partpersonNumbers, so validators reading the same map skip
 * them.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.common.batch.EntryImportDataBuilder;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportDataBuilder;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportValidateServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.common.util.HRServiceUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

public class ErmanfileValidator extends ParttimeBaseValidator {

    private static final Log LOGGER = LogFactory.getLog(ErmanfileValidator.class);

    /**
     * Unlike BatchBusinessValidator, this validator writes into the map as well as reading it.
     */
    private Map<Integer, String> partpersonNumbers;

    /**
     * A value of 0 turns the organisation-scope check off. The value must be non-null, because it
     * is unboxed with longValue.
     */
    private Long orgId;

    private PartTimeEntryImportValidateServiceImpl service = new PartTimeEntryImportValidateServiceImpl();

    private EntryImportDataBuilder builder = new PartTimeEntryImportDataBuilder();

    public ErmanfileValidator(Map<Integer, String> partpersonNumbers, Long orgId) {
        this.partpersonNumbers = partpersonNumbers;
        this.orgId = orgId;
    }

    /**
     * Maps an entry field name to a key in the card map. Each entry field receives
     * builder.genJSONObject(card, key), so a new field copied from the card needs only a new pair
     * here.
     */
    public static final Map<String, String> ermanfileMap = new HashMap<>(64);

    static {
        ermanfileMap.put("company", "company_id");
        ermanfileMap.put("adminorg", "adminorg_id");
        ermanfileMap.put("primarycity", "location_id");
        ermanfileMap.put("stdposition", "stdposition_id");
        ermanfileMap.put("position", "position_id");
        ermanfileMap.put("job", "job_id");
        ermanfileMap.put("blaborreltype", "laborreltype_id");
        ermanfileMap.put("blaborrelstatus", "laborrelstatus_id");
        ermanfileMap.put("primaryhrbu", "org_id");
        ermanfileMap.put("primaryaftadminorg", "affiliateadminorg_id");
        ermanfileMap.put("primaryempgroup", "empgroup_id");
        ermanfileMap.put("person", "person_id");
        ermanfileMap.put("primaryemployee", "employee_id");
        ermanfileMap.put("primarydepemp", "depemp_id");
        ermanfileMap.put("primarycmpemp", "cmpemp_id");
        ermanfileMap.put("pcmpemp", "managingscope_id");
    }

    @Override
    public void validate(List<ImportBillData> billDataList, final ImportLog importLog) {
        LOGGER.info("BatchBusinessValidator.partpersonNumbers={}", partpersonNumbers);
        // Rows are grouped by file id, so a person who appears on several rows costs only one card
        // lookup. Every row in a group is then checked separately.
        Map<Long, List<ImportBillData>> dataMap = new HashMap<>(billDataList.size());
        Set<Long> adminorgIds = new HashSet<>();
        billDataList.forEach(importBillData -> {
            JSONObject entry = importBillData.getData().getJSONObject("entryentity");
            JSONObject partperson = entry.getJSONObject("partperson");
            String number = partperson != null ? partperson.getString("number") : "";
            int startIndex = importBillData.getStartIndex();
            if (partpersonNumbers.containsKey(startIndex) && number.equals(partpersonNumbers.get(startIndex))) {
                return;
            }
            Long ermanfileId = entry.getJSONObject("partperson").getLong("id");
            List<ImportBillData> list = dataMap.getOrDefault(ermanfileId, new ArrayList<>());
            list.add(importBillData);
            dataMap.put(ermanfileId, list);
            adminorgIds.add(entry.getJSONObject("aadminorg").getLong("boid"));
        });
        List<Map<String, Object>> ermanfiles =
            PersonExternalService.getInstance().invokeGetCardFields(new ArrayList<>(dataMap.keySet()));
        // Cards are indexed by their "id" value, which must be a Long. Two cards with the same id
        // would make toMap throw IllegalStateException.
        Map<Long, Map<String, Object>> ermanfileMaps =
            ermanfiles.stream().collect(Collectors.toMap(map -> (Long)map.get("id"), Function.identity()));
        // With no rows to check, nothing more is done. Rows whose cards are all missing get the
        // missing-file error below.
        if (CollectionUtils.isEmpty(ermanfiles) && dataMap.isEmpty()) {
            LOGGER.info("BatchBusinessValidator.invokeGetCardFields error, partpersonNumbers ={}", partpersonNumbers);
            return;
        }
        // The result is keyed by the string form of an organisation id.
        Map<String, Map<String, Object>> orgInfoMap = HRServiceUtil.adminOrgInfoQuery(new ArrayList<>(adminorgIds));
        dataMap.forEach((ermanfileId, list) -> list.forEach(importBillData -> {
            JSONObject entry = importBillData.getData().getJSONObject("entryentity");
            // A file id with no returned card gets an error, and that row is not checked or filled
            // here nor by the later validators.
            Map<String, Object> ermanfile = ermanfileMaps.get(ermanfileId);
            if (ermanfile == null) {
                writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职人员档案不存在，无法发起兼职申请。",
                    "ErmanfileValidator_3", "hr-hdm-formplugin", new Object[0]));
                // Recording the row's index and number makes later validators that share this map
                // skip the row.
                partpersonNumbers.put(importBillData.getStartIndex(), entry.getJSONObject("partperson").getString("number"));
                return;
            }
            Date startDate = (Date)ermanfile.get("startdate");
            // A date error does not stop the row from being filled; it is still checked for scope
            // and populated below.
            if (HRDateTimeUtils.dayBefore(entry.getDate("effectdate"), startDate)) {
                String errorMsg = ResManager.loadKDString("兼职开始日期不可早于入职日期({0})", "ErmanfileValidator_2",
                    "hr-hdm-formplugin", new Object[] {HRDateTimeUtils.format(startDate, "yyyy-MM-dd")});
                writeErrorInfo(importBillData, importLog, errorMsg);
            }
            Long partpersonOrg = (Long)ermanfile.get("org_id");
            // For example, with orgId 0 there is no check, while with orgId 100 and a card org of
            // 200 the row gets the out-of-scope error.
            if (orgId.longValue() != 0L && partpersonOrg.longValue() != orgId.longValue()) {
                writeErrorInfo(importBillData, importLog,
                    ResManager.loadKDString("兼职人员不在人事管理组织的管理权限范围内，无法发起兼职申请。",
                        "ErmanfileValidator_0", "hr-hdm-formplugin", new Object[0]));
            }
            Long aadminorgId = entry.getJSONObject("aadminorg").getLong("id");
            Map<String, Object> map = orgInfoMap.get(String.valueOf(aadminorgId));
            // The company is not imported; it is taken from the chosen admin org's belongcompany
            // value.
            Object companyId = map.get("belongcompany");
            entry.put("acompany", genJsonObject((Long)companyId));
            // Every mapped field is overwritten with the card's value, replacing anything the
            // import file supplied under the same name.
            ermanfileMap.forEach(
                (transferMetaField, ermanfileField) -> entry.put(transferMetaField, builder.genJSONObject(ermanfile, ermanfileField)));
            entry.put("positiontype", ermanfile.get("apositiontype"));
            entry.put("ename", ermanfile.get("name"));
            // affiliateadminorg holds the admin org chosen on the row, while primaryaftadminorg,
            // filled above, holds the value from the card.
            entry.put("affiliateadminorg", genJsonObject(aadminorgId));
        }));
    }
}

/*
 * Builds batch-level checks for imported part-time rows as predicates over the whole row list.
 * Each check goes through check, which tests every row and writes the message into that row's own
 * context at fail level. It then returns false if any row failed, so every failing row gets a
 * message, not only the first. A row's assignments pair the person id with each target field whose
 * reference has a boid, and both duplicate checks work on these.
 */
package kd.hr.hdm.business.domain.parttime.batchimport;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.hr.hdm.business.common.batch.EntryImportWrapper;
import kd.hr.hdm.business.domain.parttime.validate.ParttimeValidateHelper;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;

/**
 * Business checks of imported part-time rows: each failing row gets the check's message in its
 * context, and a check is true only when no row failed it.
 */
public class PartTimeEntryImportValidateServiceImpl {

    /**
     * The person already has a part-time bill in process on the row's assignment.
     */
    public Predicate<List<EntryImportWrapper>> validatePartTimeRepeatByProcessStatus() {
        // A row fails if, for any target field it fills, the repository finds a bill in process
        // for the same person and boid; that is one query per filled field per row.
        return wrappers -> check(wrappers, wrapper -> {
            JSONObject row = wrapper.getJsonObject();
            return ParttimeValidateHelper.TARGET_FIELDS.values().stream().filter(field -> targetBoid(row, field) != null)
                .anyMatch(field -> ParttimeApplyRepository.getInstance()
                    .queryInProcess(personId(row), field, targetBoid(row, field)).length > 0);
        }, ResManager.loadKDString("该人员已存在相同任职且流程中的兼职申请。", "PartTimeEntryImportValidateServiceImpl_0",
            "hr-hdm-business", new Object[0]));
    }

    /**
     * The part-time import needs a licence.
     */
    public Predicate<List<EntryImportWrapper>> validateLicence() {
        return wrappers -> {
            // The licence is checked once per run, before the loop, so either every row gets the
            // message or none does.
            boolean licensed = LicenseServiceHelper.checkLicense("hdm", "parttime");
            return check(wrappers, wrapper -> !licensed, ResManager.loadKDString("兼职申请的许可校验未通过，无法导入。",
                "PartTimeEntryImportValidateServiceImpl_1", "hr-hdm-business", new Object[0]));
        };
    }

    /**
     * A later row names the same person on the same assignment as an earlier row.
     */
    public Predicate<List<EntryImportWrapper>> crossValidateBatch() {
        return wrappers -> {
            // seen is created inside the lambda, so each run starts empty. Rows are compared in
            // list order and only the later of two matching rows is marked: rows A, B and C all
            // naming person 7 on position boid 100 leave A passing and B and C failing.
            Set<String> seen = new HashSet<>();
            return check(wrappers, wrapper -> {
                Set<String> assignments = assignments(wrapper.getJsonObject());
                boolean repeated = assignments.stream().anyMatch(seen::contains);
                // Added only after the test, so a row never matches itself; a row with no filled
                // target field adds nothing and never fails.
                seen.addAll(assignments);
                return repeated;
            },
                ResManager.loadKDString("导入数据中存在相同人员相同任职的兼职申请。", "PartTimeEntryImportValidateServiceImpl_2",
                    "hr-hdm-business", new Object[0]));
        };
    }

    private static boolean check(List<EntryImportWrapper> wrappers, Predicate<EntryImportWrapper> fails,
        String message) {
        boolean passed = true;
        for (EntryImportWrapper wrapper : wrappers) {
            // There is no early exit, so every row is tested even after one fails.
            if (fails.test(wrapper)) {
                wrapper.getValidateContext().addMessage(ValidateContext.LEVEL_FAIL, message);
                passed = false;
            }
        }
        return passed;
    }

    private static Set<String> assignments(JSONObject row) {
        // Keys look like 7/aposition/100; a row without a person gets "null" as the id part, so
        // two such rows on one assignment still count as repeated.
        return ParttimeValidateHelper.TARGET_FIELDS.values().stream()
            .filter(field -> targetBoid(row, field) != null)
            .map(field -> personId(row) + "/" + field + "/" + targetBoid(row, field))
            .collect(Collectors.toSet());
    }

    /**
     * null when the row has no person object; callers pass it on to the key or the query as it is.
     */
    private static Object personId(JSONObject row) {
        JSONObject person = row.getJSONObject("person");
        return person == null ? null : person.get("id");
    }

    /**
     * The boid of the referenced target, or null when the field is absent, in which case the field
     * takes no part in either check.
     */
    private static Object targetBoid(JSONObject row, String field) {
        JSONObject target = row.getJSONObject(field);
        return target == null ? null : target.get("boid");
    }
}

package kd.hr.hdm.business.domain.parttime.validate;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.parttime.external.IParttimePersonService;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.entity.DataValidate;

/**
 * Checks of one part-time bill before submit: each failing check leaves its message and level.
 */
public class ParttimeValidateHelper {
    /**
     * The field a position type assigns: 0 standard position, 1 position, 2 job.
     */
    public static final Map<String, String> TARGET_FIELDS = new HashMap<>(4);

    static {
        TARGET_FIELDS.put("0", "astdposition");
        TARGET_FIELDS.put("1", "aposition");
        TARGET_FIELDS.put("2", "bjob");
    }

    /**
     * 离职：the person's file is terminated or gone.
     */
    public static final Predicate<DataValidate<DynamicObject>> quitValidate = dataValidate -> {
        DynamicObject[] files = IParttimePersonService.getInstance()
            .listErManFileByPkIds(Collections.singletonList(dataValidate.getData().getLong("partperson")));
        boolean valid = files.length > 0 && !"-1".equals(files[0].getString("businessstatus"));
        if (!valid) {
            dataValidate.getValidateContext().addMessage(ValidateContext.LEVEL_FAIL, ResManager.loadKDString(
                "兼职人员的人事档案已终止，无法提交。", "ParttimeValidateHelper_0", "hr-hdm-business", new Object[0]));
        }
        return valid;
    };

    /**
     * 档案变更：the bill's file is no longer the person's primary file (warning).
     */
    public static final Predicate<DataValidate<DynamicObject>> ermanfFileChangeValidate = dataValidate -> {
        DynamicObject bill = dataValidate.getData();
        boolean valid = Arrays.stream(IHSPMService.getInstance()
            .listPrimaryErManFiles(new QFilter("person", "=", bill.get("person"))))
            .anyMatch(file -> file.getLong("id") == bill.getLong("partperson"));
        if (!valid) {
            dataValidate.getValidateContext().addMessage(ValidateContext.LEVEL_WARN, ResManager.loadKDString(
                "兼职人员的主任职档案已变更，是否继续？", "ParttimeValidateHelper_1", "hr-hdm-business", new Object[0]));
        }
        return valid;
    };

    /**
     * 重叠：another bill of the person, in process, on the same assignment (warning).
     */
    public static final Predicate<DataValidate<DynamicObject>> crossValidate = dataValidate -> {
        DynamicObject bill = dataValidate.getData();
        String targetField = TARGET_FIELDS.get(bill.getString("apositiontype"));
        boolean valid = targetField == null || Arrays.stream(ParttimeApplyRepository.getInstance()
            .queryInProcess(bill.get("person"), targetField, bill.get(targetField + ".boid")))
            .allMatch(other -> other.getLong("id") == bill.getLong("id"));
        if (!valid) {
            dataValidate.getValidateContext().addMessage(ValidateContext.LEVEL_WARN, ResManager.loadKDString(
                "该人员存在相同任职且流程中的兼职申请，是否继续？", "ParttimeValidateHelper_2", "hr-hdm-business", new Object[0]));
        }
        return valid;
    };

    /**
     * True on the rerun after the user confirmed a warning: the option then carries the operate
     * key with "true".
     */
    public static boolean getCallbackCheckFlag(OperateOption option, String operateKey) {
        return "true".equals(option.getVariableValue(operateKey));
    }
}

/*
 * Responds to a change of an entry's evaluation job by filling in the dependent job grade, job
 * level and job classification fields. propertyChange only builds a consumer, and that consumer
 * does the work when the caller applies it to a view, model and row index. Clearing the job resets
 * every dependent field through cleanData. Choosing a job looks up its grade and level schemes and
 * classification name for the current date, fills those fields and locks the scheme fields. Any
 * failure during the lookup is logged, the scheme fields are unlocked for manual entry, and a tip
 * is shown.
 */
package kd.hr.hdm.formplugin.transfer.web.common.propertychange.handler;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.service.HdmConsumer;
import kd.hr.hdm.business.domain.transfer.service.external.JobExternalService;
import kd.hr.hdm.formplugin.transfer.web.common.propertychange.EntryPropertyChangedHandler;

public class AEvaluationJobHandler extends EntryPropertyChangedHandler {
    private static final Log LOGGER = LogFactory.getLog(AEvaluationJobHandler.class);
    private static final AEvaluationJobHandler INSTANCE = new AEvaluationJobHandler();
    /**
     * Covers every field the non-null path writes, so clearing the job leaves no value from the
     * previous job behind.
     */
    private static final String[] CLEAN_FIELD_LIST = {"ajobgradescm", "ajobgrade", "ajoblevelscm", "ajoblevel",
        "ajobscm", "ajobfamily", "ajobclass", "ajobseq", "ajobclasstext"};

    public static AEvaluationJobHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected HdmConsumer<IFormView, IDataModel, Integer> propertyChange(Object newValue, String propertyName) {
        return (view, model, rowIndex) -> {
            LOGGER.info("AEvaluationJobHandler.propertyChange start,newValue:{}", newValue);

            try {
                // A null value means the job was cleared; cleanData resets the fields and the rest
                // is skipped.
                if (null == newValue) {
                    this.cleanData().accept(view, model, rowIndex);
                    return;
                }

                DynamicObject evaluationJob = (DynamicObject) newValue;
                long jobId = evaluationJob.getLong("id");
                // The external lookups work on lists of job ids and return maps keyed by job id,
                // so the single id is wrapped and then read back by jobId.
                List<Long> jobIds = Collections.singletonList(jobId);
                // 获取职等信息
                Map<Long, Map<String, Object>> gradeResult = JobExternalService.getInstance().getJobGradeRangeByJobId(
                    jobIds, new Date());
                // If the service returns no entry for this job, the map is null and the next call
                // throws; the catch below handles that like any other failure.
                Map<String, Object> gradeInfoMap = gradeResult.get(jobId);
                Object gradeScmId = gradeInfoMap.get("jobGradeScmId");

                // 获取职级信息
                Map<Long, Map<String, Object>> levelResult = JobExternalService.getInstance().getJobLevelRangeByJobId(
                    jobIds, new Date());
                Map<String, Object> levelInfoMap = levelResult.get(jobId);
                Object levelScmId = levelInfoMap.get("jobLevelScmId");
                // 清除数据
                model.setValue("ajobgrade", null);
                model.setValue("ajoblevel", null);
                // 设置方案并禁用方案控件
                model.setValue("ajobgradescm", gradeScmId);
                model.setValue("ajoblevelscm", levelScmId);
                view.setEnable(false, "ajobgradescm", "ajoblevelscm");
                // A scheme id that is null or 0 counts as missing, and the tip appears only when
                // both are missing; for example grade 0 and level 123 shows no tip. The casts
                // expect Long values.
                boolean noGradeScmInfo = gradeScmId == null || (long)gradeScmId == 0L;
                boolean noLevelScmInfo = levelScmId == null || (long)levelScmId == 0L;
                if (noGradeScmInfo && noLevelScmInfo) {
                    view.showTipNotification(ResManager.loadKDString("建议前往“组织发展云>职位管理”维护职级职等信息。",
                        "AEvaluationJobHandler_1",
                        "hr-hdm-formplugin", new Object[0]));
                }
                model.setValue("ajobclass", evaluationJob.get("jobclass"));
                model.setValue("ajobscm", evaluationJob.get("jobscm"));
                model.setValue("ajobseq", evaluationJob.get("jobseq"));
                model.setValue("ajobfamily", evaluationJob.get("jobfamily"));

                // Returns "" when no classification name exists for the job, so ajobclasstext is
                // always overwritten.
                Map<Long, String> jobClassInfoMap = JobExternalService.getInstance().invokeGetJobClassLongNameByJobAndBsed(jobIds, new Date());
                String jobAllClass = jobClassInfoMap.getOrDefault(jobId, "");
                model.setValue("ajobclasstext", jobAllClass);
            } catch (Exception e) {
                LOGGER.error("AEvaluationJobHandler.propertyChange get jobgrade & joblevel info error error:",
                    e);
                // Fields already set before the failure keep their values; only the scheme fields
                // are unlocked so the user can choose schemes by hand.
                view.setEnable(true, "ajobgradescm");
                view.setEnable(true, "ajoblevelscm");
                view.showTipNotification(ResManager.loadKDString("职等方案、职级方案获取异常。",
                    "AEvaluationJobHandler_0",
                    "hr-hdm-formplugin", new Object[0]));
            }
        };
    }

    /**
     * Clears all dependent fields and locks the detail fields. The scheme fields become editable
     * again only when ajoborg has a value.
     */
    private HdmConsumer<IFormView, IDataModel, Integer> cleanData() {
        return (view, model, rowIndex) -> {
            Stream.of(CLEAN_FIELD_LIST).forEach(cleanField -> model.setValue(cleanField, null));
            view.setEnable(false, "ajobgrade", "ajoblevel", "ajobscm", "ajobfamily", "ajobclass", "ajobseq");
            if (null != model.getValue("ajoborg")) {
                view.setEnable(true, "ajobgradescm", "ajoblevelscm");
            }
        };
    }

}

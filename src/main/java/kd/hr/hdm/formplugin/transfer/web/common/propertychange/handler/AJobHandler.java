/*
 * Responds to a change of an entry's job by copying the new job into the actual-job field, and
 * into the planned-job field when the base class's whetherWritrePlan allows it. When the app
 * config says the evaluation job is controlled, a chosen job also sets the job's org and the
 * evaluation job, and locks both fields. An empty job clears the org and unlocks it. With the
 * control off, the org field stays editable.
 */
package kd.hr.hdm.formplugin.transfer.web.common.propertychange.handler;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hdm.business.domain.transfer.service.HdmConsumer;
import kd.hr.hdm.common.util.HdmAppConfigUtil;
import kd.hr.hdm.formplugin.transfer.web.common.propertychange.EntryPropertyChangedHandler;

public class AJobHandler extends EntryPropertyChangedHandler {

    private static final Log LOGGER = LogFactory.getLog(AJobHandler.class);
    private static final AJobHandler INSTANCE = new AJobHandler();

    public static AJobHandler getInstance() {
        return INSTANCE;
    }


    @Override
    protected HdmConsumer<IFormView, IDataModel, Integer> propertyChange(Object newValue, String propertyName) {
        // This logs when the consumer is built, not when the caller applies it.
        LOGGER.info("AJobHandler.propertyChange start,newValue:{}", newValue);
        return (view, model, rowIndex) -> {
            // entry.A岗位
            model.setValue("arealityjob", newValue);
            // 写岗位计划
            if (whetherWritrePlan().apply(view, model, rowIndex)) {
                model.setValue("aplanjob", newValue);
            }
            // The config is read each time the consumer runs, so a change to the setting applies
            // to the next job change.
            boolean evaluationJobIsCtr = HdmAppConfigUtil.getEvaluationJobIsCtr();
            if (evaluationJobIsCtr) {
                if (HRObjectUtils.isEmpty(newValue)) {
                    model.setValue("ajoborg", null);
                    view.setEnable(true, "ajoborg");

                }
                else{
                    DynamicObject job = (DynamicObject) newValue;
                    model.setValue("ajoborg", job.get("org"));
                    model.setValue("aevaluationjob",job);

                    view.setEnable(false, "ajoborg", "aevaluationjob");
                }
            } else {
                view.setEnable(true, "ajoborg");
            }

        };
    }
}

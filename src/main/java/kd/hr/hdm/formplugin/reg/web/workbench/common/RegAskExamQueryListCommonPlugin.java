/*
 * Forwards the two remind operations on a list of probation-person rows to the detail records that
 * still wait for feedback. The operate key, either regaskremind or regexamremind, picks the detail
 * entity in both hooks, and the ask branch wins every ternary. beforeDoOperation checks the
 * current user's remind permission on that entity in the hpb app and cancels the list operation
 * when it is missing. After a successful list operation, afterDoOperation maps the selected rows
 * to employee ids and looks up those employees' newest in-progress details. It then runs the same
 * operation key on those detail ids and refreshes the list.
 */
package kd.hr.hdm.formplugin.reg.web.workbench.common;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.repository.RegAskDetailsRepository;
import kd.hr.hdm.business.repository.RegExamDetailsRepository;
import kd.hr.hdm.business.repository.RegProbationPersonQueryRepository;

public class RegAskExamQueryListCommonPlugin extends ProbationPersonCommonQueryListPlugin {

    private static final Log LOGGER = LogFactory.getLog(RegAskExamQueryListCommonPlugin.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Any other operate key returns here, so the base plugin's handling is all that runs for
        // it.
        boolean regAskRemind = HRStringUtils.equals(operateKey, "regaskremind");
        boolean regExamRemind = HRStringUtils.equals(operateKey, "regexamremind");
        if(!regAskRemind&&!regExamRemind){
            return;
        }
        String entityName = regAskRemind ? "hdm_regaskdetails" : "hdm_regexamdetails";
        // 催办鉴权
        boolean permission = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "hpb", entityName, "0=KX5+R0OZPJ");
        // On failure the message names asking or examination according to the flag. Cancelling
        // stops the list operation, so afterDoOperation never gets a successful result and
        // forwards nothing.
        if (!permission) {
            getView().showErrorNotification(regAskRemind?
                    ResManager.loadKDString("无“转正问询”的“催办”权限，请联系管理员。","RegAskExamQueryListCommonPlugin_4",
                            "hr-hdm-formplugin", new Object[0])
                    :ResManager.loadKDString("无“转正考评”的“催办”权限，请联系管理员。","RegAskExamQueryListCommonPlugin_5",
                            "hr-hdm-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult result = args.getOperationResult();
        String operateKey = args.getOperateKey();
        // A null or failed result skips all forwarding; the remind is passed to the details only
        // after the list-level operation succeeds.
        if (result != null && result.isSuccess()) {
            boolean regAskRemind = HRStringUtils.equals(operateKey, "regaskremind");
            boolean regExamRemind = HRStringUtils.equals(operateKey, "regexamremind");
            if(!regAskRemind&&!regExamRemind){
                return;
            }
            // Primary keys go through toString and Long.valueOf, so each selected key must be a
            // numeric value.
            List<Long> ids = Arrays.stream(getSelectedRows().getPrimaryKeyValues())
                    .map(Object::toString)
                    .map(Long::valueOf)
                    .collect(Collectors.toList());
            // 获取 Map：id → employee.id
            Map<Long, DynamicObject> regProEmployeeMap = RegProbationPersonQueryRepository
                    .getInstance()
                    .queryByIds(ids, new String[]{"employee.id"});

            // An empty map means none of the selected ids were found; this only logs and returns,
            // with no notification and no refresh.
            if (regProEmployeeMap.isEmpty()) {
                LOGGER.error("regProPersonMap is empty");
                return;
            }

            // Yields one employee id per found row, so two rows for the same employee give a
            // duplicate id in the query list.
            List<Long> employeeIds = regProEmployeeMap.values()
                    .stream()
                    .map(dy -> dy.getLong("employee.id"))
                    .collect(Collectors.toList());

            DynamicObject[] details;
            if (regAskRemind) {
                details = RegAskDetailsRepository.getRepository()
                        .queryNewestExamIngByPersonIds(employeeIds, new String[]{"id"});
            } else {
                details = RegExamDetailsRepository.getRepository()
                        .queryNewestExamIngByPersonIds(employeeIds, new String[]{"id"});
            }

            IFormView formView = this.getView();
            // When no in-progress detail exists, the user gets the no-pending-feedback message and
            // the list is refreshed before returning.
            if (details.length==0) {
                formView.showErrorNotification( regAskRemind ?
                        ResManager.loadKDString("选中人员暂无未反馈的问询人，无法执行催办。",
                                "RegAskExamQueryListCommonPlugin_0", "hr-hdm-formplugin", new Object[0]) :
                        ResManager.loadKDString("选中人员暂无未反馈的考评人，无法执行催办。",
                                "RegAskExamQueryListCommonPlugin_1", "hr-hdm-formplugin", new Object[0]));
                formView.invokeOperation("refresh");
                return;
            }

            // 提取所有 id
            List<Long> detailIds = Arrays.stream(details)
                    .map(dy -> dy.getLong("id"))
                    .collect(Collectors.toList());
            OperateOption operateOption = OperateOption.create();
            // The app id hpb matches the app used in the permission check in beforeDoOperation.
            operateOption.setVariableValue("currbizappid", "hpb");
            String  entityName = regAskRemind ? "hdm_regaskdetails" : "hdm_regexamdetails";
            // Runs the same operate key as the list operation, now on the detail entity and the
            // detail ids just collected.
            OperationResult operationResult = OperationServiceHelper.executeOperate(
                    regAskRemind ? "regaskremind" : "regexamremind",
                    entityName,
                    detailIds.toArray(new Long[0]),
                    operateOption);

            // A failure shows the full operation result with its per-record messages. Success
            // shows one summary message, and both cases reach the refresh below.
            if(!operationResult.isSuccess()){
                formView.showOperationResult(operationResult);
            }else{
                formView.showSuccessNotification(regAskRemind?
                        ResManager.loadKDString("已成功催办选中人员的未反馈的问询人。","RegAskExamQueryListCommonPlugin_2",
                                "hr-hdm-formplugin", new Object[0]):ResManager.loadKDString("已成功催办选中人员的未反馈的考评人。","RegAskExamQueryListCommonPlugin_3",
                                "hr-hdm-formplugin", new Object[0]));
            }
            formView.invokeOperation("refresh");
        }
    }


}

/*
 * Handles the transfer apply bill edit form. Withdrawal runs in two steps: beforeDoOperation
 * always cancels the framework unsubmit, checks the bill status and asks for confirmation. The
 * confirmCallBack then runs the real unsubmit on hdm_transferapply when the user chooses Yes,
 * linked by the callback id callback_unsubmit. After a successful operation, the termination key
 * opens a modal termination page, and save or submit switch the form to view mode and refresh it.
 * Closing the form refreshes the parent page, when one is found, and pushes that change to the
 * client.
 */
package kd.hr.hdm.formplugin.transfer.web.apply;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;

public class TransferApplyBillEdit extends HRCoreBaseBillEdit {
    private static final Log LOGGER = LogFactory.getLog(TransferApplyBillEdit.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // The id is read and the bill status is queried before the operate key is checked, so this
        // lookup runs for every operation on the form.
        long pkId = (long) getModel().getValue("id");
        DynamicObject dynamicObject = TransferBillRepository.getInstance().queryOne("billstatus", pkId);
        if (HRStringUtils.equals("unsubmit", operateKey)) {
            // 只能撤销“已提交”、“审核中”的单据
            args.setCancel(true);
            // The cancel above is already set, so the framework unsubmit never runs here whatever
            // the outcome. A missing bill stops with a message telling the user to refresh.
            if (ObjectUtils.isEmpty(dynamicObject)){
                getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "TransferApplyBillEdit_0", "hr-hdm-formplugin", new Object[0]));
                return;
            }
            String billStatus = dynamicObject.getString("billstatus");
            // Only statuses B and D pass; the message calls these submitted and under review. For
            // example, status A shows the error and returns without a confirmation box.
            if (!(HRStringUtils.equals("B", billStatus) || HRStringUtils.equals("D", billStatus))) {
                getView().showErrorNotification(ResManager.loadKDString("只能撤销审批状态为“已提交”“审核中”的单据。", "TransferApplyBillEdit_1", "hr-hdm-formplugin", new Object[0]));
                return;
            }
            // The callback id must equal the string tested in confirmCallBack, or the confirmed
            // withdrawal never runs.
            getView().showConfirm(ResManager.loadKDString("撤销后流程将回到“暂存”状态，是否继续?","TransferApplyBillEdit_2",
                    "hr-hdm-formplugin", new Object[0]), MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener("callback_unsubmit", this));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            FormOperate operate = (FormOperate)args.getSource();
            String operateKey = operate.getOperateKey();
            // Opens hdm_transferterminate as a modal for this bill id, with apply as the last
            // argument of the page utility.
            if(HRStringUtils.equals("donothing_termination",operateKey)){
                long billId = (long) getModel().getValue("id");
                TransferPageUtil.showFormViewOfModal(this.getView(), "hdm_transferterminate", billId, "apply");
            }else if(HRStringUtils.equals("save",operateKey)||HRStringUtils.equals("submit",operateKey)){
                // After save or submit, the form becomes read-only and reloads the stored data.
                getView().setStatus(OperationStatus.VIEW);
                getView().invokeOperation("refresh");
            }
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if ("callback_unsubmit".equals(messageBoxClosedEvent.getCallBackId())) {
            // Any answer other than Yes leaves the bill unchanged and skips the refresh.
            if (MessageBoxResult.Yes == messageBoxClosedEvent.getResult()) {
                OperationServiceImpl operationService = new OperationServiceImpl();
                Object[] objects = new Object[]{getModel().getValue("id")};
                OperateOption operateOption = OperateOption.create();
                // The app id comes from the current form's show parameter, not from a fixed value.
                operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
                OperationResult operationResult = operationService.localInvokeOperation("unsubmit","hdm_transferapply", objects, operateOption);

                if (operationResult.isSuccess()) {
                    getView().showSuccessNotification(ResManager.loadKDString("撤销成功。", "TransferApplyBillEdit_3", "hr-hdm-formplugin", new Object[0]));
                } else {
                    String message;
                    try {
                        // Shows the first error or validation message. If the list is empty or
                        // reading it throws, the catch falls back to a generic withdrawal-failed
                        // message.
                        message = operationResult.getAllErrorOrValidateInfo().get(0).getMessage();
                    } catch (Exception e) {
                        message = ResManager.loadKDString("工作流撤销失败，请联系管理员。", "TransferApplyBillEdit_4", "hr-hdm-formplugin", new Object[0]);
                    }
                    getView().showErrorNotification(message);
                }
                // The form refreshes and pushes its actions to the client whether the unsubmit
                // succeeded or failed.
                getView().invokeOperation("refresh");
                getView().sendFormAction(getView());
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        IFormView view = this.getView();
        String parentPageId = getView().getFormShowParameter().getParentPageId();
        IFormView parentView = null;
        // The parent view is looked up only for a non-empty parent page id. When a view is found,
        // it is refreshed and its actions are sent through this view so the client shows the
        // change.
        if (HRStringUtils.isNotEmpty(parentPageId)) {
            parentView = getView().getViewNoPlugin(parentPageId);
        }
        if (parentView != null) {
            parentView.invokeOperation("refresh");
            view.sendFormAction(parentView);
        }
    }
}

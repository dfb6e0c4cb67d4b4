/*
 * Handles the termination dialog for a transfer bill. Clicking the OK button first passes through
 * beforeClick, which checks the bill's status, then the data-rule permission, then the operate
 * permission, and cancels the click with an error message at the first check that fails. When the
 * click is not cancelled, click runs the termination through the operation service. On success it
 * notifies and refreshes the parent list and closes the dialog. Both steps read the bill id and
 * the "menuflag" value from the custom parameters the opener set on this form, and "batch"
 * switches each step to its batch-bill variant.
 */
package kd.hr.hdm.formplugin.transfer.web.common;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.PermissionRepository;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchService;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferOperationServiceImpl;
import kd.hr.hdm.common.transfer.enums.TransferPermItermIdEnum;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;

/**
 * Description： 调动终止页面
 */
public class TransferTerminateEdit extends HRCoreBaseBillEdit {

    private static final Log logger = LogFactory.getLog(TransferTerminateEdit.class);
    /**
     * Key of the confirm button; it is registered for clicks, then checked in both beforeClick and
     * click.
     */
    private static final String BTN_OK = "btnok";

    @Override
    public void registerListener(EventObject arg) {
        super.registerListener(arg);
        // 注册点击事件
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // The event source is cast to Control to read its key; clicks on any other control pass
        // through without validation.
        String key = ((Control) evt.getSource()).getKey();
        if (HRStringUtils.equals(BTN_OK, key)) {
            // Cancelling the event inside checkTermination is what keeps click from terminating a
            // bill that failed a check.
            checkTermination(evt);
        }
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        if (HRStringUtils.equals(BTN_OK, key)) {
            // The instance is cast to the implementation class before its termination methods are
            // called; a different implementation from getInstance would throw ClassCastException
            // here.
            TransferOperationServiceImpl transferOperationService = (TransferOperationServiceImpl) ITransferOperationService.getInstance();
            Long billId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("id"));
            String menuflag = (String) this.getView().getFormShowParameter().getCustomParam("menuflag");
            logger.info("Transferbill terminate exec start.");
            Tuple<Boolean, String> termResult;
            // "batch" selects batch-bill termination, and any other menuflag uses single-bill
            // termination; both receive this dialog's model, so values entered here reach the
            // service.
            if (HRStringUtils.equals("batch", menuflag)) {
                termResult = transferOperationService.batchHandleTermination(billId, this.getModel());
            } else {
                termResult = transferOperationService.handleTermination(billId, this.getModel());
            }
            logger.info("Transferbill terminate exec end.");
            // item1 is the success flag and item2 the message; on failure the error is shown and
            // the dialog stays open for another try.
            if (!termResult.item1) {
                this.getView().showErrorNotification(termResult.item2);
                return;
            }
            IFormView view = this.getView();
            IFormView parentView = view.getParentView();
            // 提示终止成功
            this.getView().getParentView()
                .showSuccessNotification(ResManager.loadKDString("终止成功。",
                    "TransferTerminateEdit_0", "hr-hdm-formplugin", new Object[0]));
            // 刷新列表视图
            parentView.invokeOperation("refresh");
            // 向父视图发送表单动作，然后关闭当前视图
            view.sendFormAction(parentView);
            // Closing comes last because view and parentView are still used for the notification,
            // refresh and form action above.
            this.getView().close();
        }
    }

    /**
     * 校验是否允许终止
     */
    private void checkTermination(BeforeClickEvent evt) {
        String entityNumber = "";
        Long billId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("id"));
        String menuflag = (String) this.getView().getFormShowParameter().getCustomParam("menuflag");

        boolean statusValidate;
        String msg;

        // Batch bills are loaded through the batch service and run through the batch terminal
        // validator. Other bills come from the transfer bill repository and are validated against
        // their transferstatus and transfereffectstatus. In both cases failures collect in a fresh
        // ValidateContext inside the DataDiv, and map2String of that context becomes the message.
        if (HRStringUtils.equals(menuflag, "batch")) {
            DynamicObject dy = ITransferBatchService.getInstance().queryOne(TransferPageHelperUtil.BATCHQUERYFIELD, billId);
            DataDiv dataDiv = new DataDiv(dy, new ValidateContext());
            statusValidate = ITransferValidatorService.getInstance().batchTransferTerminalValidate().test(dataDiv);
            msg = dataDiv.getValidatorContext().map2String();
        } else {
            DynamicObject dy = TransferBillRepository.getInstance().queryOne(TransferPageHelperUtil.QUERYFIELD, billId);
            String transferStatus = dy.getString("transferstatus");
            String transferEffectStatus = dy.getString("transfereffectstatus");
            DataDiv dataDiv = new DataDiv(dy, new ValidateContext());
            statusValidate = ITransferValidatorService.getInstance().terminalValidate(transferStatus, transferEffectStatus).test(dataDiv);
            msg = dataDiv.getValidatorContext().map2String();
        }

        // A status failure returns before the permission checks, so the user sees only the status
        // message.
        if (!statusValidate) {
            this.getView().showErrorNotification(msg);
            evt.setCancel(true);
            return;
        }
        // 根据菜单标识确定单据实体编码
        switch (menuflag) {
            case "in":
                entityNumber = "hdm_transferinbill";
                break;
            case "out":
                entityNumber = "hdm_transferoutbill";
                break;
            case "apply":
                entityNumber = "hdm_transferapply";
                break;
            case "batch":
                entityNumber = "hdm_transferbatch";
                break;
        }
        // 校验终止的数据规则权限
        if (!this.terminateDataRule(entityNumber, billId)) {
            this.getView().showErrorNotification(TransferPermItermIdEnum.getTerminateMsg(menuflag));
            evt.setCancel(true);
        }
        // 判断终止按钮是否有操作权限
        else if (!PermissionRepository.getInstance().checkOperatePermission(entityNumber, "HRQXX0135",
                PermissionValidateUtil.getPermissionAppId(this.getView()))) {
            this.getView().showErrorNotification(TransferPermItermIdEnum.getTerminateOperatePermMsg(menuflag));
            evt.setCancel(true);
        }
    }

    /**
     * Runs the data-rule check for the TERMINATE permission item on the given entity, filtered to
     * this one bill id under the view's permission app id, and returns the map entry keyed by that
     * same bill id.
     */
    private Boolean terminateDataRule(String entityNumber, Long billId) {
        // 构造数据规则过滤条件
        QFilter idFilter = new QFilter("id", "in", billId);
        QFilter[] qFilters = idFilter.toArray();
        Map<Object, Boolean> dataRuleMap = PermissionRepository.getInstance().checkDataRule(
                PermissionValidateUtil.getPermissionAppId(this.getView()), entityNumber, TransferPermItermIdEnum.TERMINATE.itermId,
                qFilters);
        return dataRuleMap.get(billId);
    }
}

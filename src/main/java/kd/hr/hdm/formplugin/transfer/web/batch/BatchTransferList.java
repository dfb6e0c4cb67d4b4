/*
 * List plugin for batch transfer bills. It sorts rows by last modification and supplies its own
 * list data provider. beforeDoOperation guards each operation: some work on one selected row only,
 * delete needs a staged bill, and submit and submit-and-effect run validators over the bill's
 * transfer entries, cancelling with a result dialog if any person fails. After a successful
 * pre-operation, afterDoOperation opens the add or terminate form or asks for confirmation. A Yes
 * in confirmCallBack then runs the real delete or unsubmit through excuteBatchTransferOperation,
 * so delete and unsubmit need the before, after and confirm steps in that order.
 */
package kd.hr.hdm.formplugin.transfer.web.batch;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IBatchTransferValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.common.transfer.enums.TransferOperateTypeEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;
import kd.hr.hdm.common.util.HdmFormViewUtil;
import kd.hr.hdm.formplugin.transfer.web.batch.provider.BatchTransferListDataProvider;

/**
 * 批量调动申请单据列表插件
 */
public class BatchTransferList extends HRCoreBaseBillList {

    /**
     * Used only when reading the first error message of a failed operation throws.
     */
    private static final Log LOGGER = LogFactory.getLog(BatchTransferList.class);

    /**
     * Operation keys refused when more than one row is selected, because their handlers only use
     * the first selected primary key.
     */
    private static final Set<String> SELECT_ONE_ONLY_OP = Sets.newHashSet("donothing_deletelist", "submiteffect",
            "donothing_unsubmitlist","donothing_termination");

    @Override
    public void setFilter(SetFilterEvent arg) {
        // Newest-modified bills come first.
        String orderBy = "modifytime desc";
        arg.setOrderBy(orderBy);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only a Yes on a dialog raised in afterDoOperation runs the operation. The callback id
        // tells delete from unsubmit, and any other result does nothing.
        if ("callback_delete".equals(messageBoxClosedEvent.getCallBackId())
                && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            String failMsg = ResManager.loadKDString("删除失败。", "TransferBatchList_6", "hr-hdm-formplugin");
            String successMsg = ResManager.loadKDString("删除成功。", "TransferBatchList_7", "hr-hdm-formplugin");
            excuteBatchTransferOperation("delete", failMsg, successMsg);
        } else if ("callback_unsubmit".equals(messageBoxClosedEvent.getCallBackId())
                && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            String failMsg = ResManager.loadKDString("撤销失败", "TransferBatchList_12", "hr-hdm-formplugin");
            String successMsg = ResManager.loadKDString("撤销成功", "TransferBatchList_11", "hr-hdm-formplugin");
            excuteBatchTransferOperation("unsubmit", failMsg, successMsg);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        Object[] rows = getSelectedRows().getPrimaryKeyValues();
        // 删除、提交并生效 只能操作一条数据
        if (SELECT_ONE_ONLY_OP.contains(operateKey) && rows.length > 1) {
            this.getView().showErrorNotification(ResManager.loadKDString("一次只能操作一条数据。", "TransferBatchList_0", "hr-hdm-formplugin"));
            args.setCancel(true);
            return;
        }
        switch (operateKey) {
            case "donothing_deletelist":
                // 删除，选中数据时，查看该单据是否存在
                DynamicObject dy = ITransferBatchService.getInstance().queryOne("billstatus", (Long) rows[0]);
                if (dy == null) {
                    this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "", "hr-hdm-formplugin"));
                    args.setCancel(true);
                    break;
                }
                // 只能删除暂存单
                if (!"A".equals(dy.getString("billstatus"))) {
                    this.getView().showErrorNotification(ResManager.loadKDString("只能删除单据状态为“暂存”的单据。", "TransferBatchList_1", "hr-hdm-formplugin"));
                    args.setCancel(true);
                }
                break;
            case "submiteffect":
                //提交并生效
                submitEffect(args);
                break;
            case "submit":
                //提交 只能操作一条数据
                if(rows.length > 1){
                    this.getView().showErrorNotification(ResManager.loadKDString("一次只能操作一条数据。", "TransferBatchList_0", "hr-hdm-formplugin"));
                    args.setCancel(true);
                    return;
                }
                submit(args);
                break;
             default:
                 break;

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Nothing more happens for a missing or failed operation result.
        if(args.getOperationResult() == null || !args.getOperationResult().isSuccess()){
            return;
        }
        ListShowParameter param = (ListShowParameter) getView().getFormShowParameter();
        Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
        String caption = ResManager.loadKDString("新增批量调动申请", "TransferBatchList_3",
                "hr-hdm-formplugin");

        switch(args.getOperateKey()){
            //新增
            case "donothing_add":
                // Opens a new hdm_transferbatch bill page with the "add batch transfer" caption.
                TransferPageUtil.showNewAddPage(getView(), "hdm_transferbatch", caption);
                break;
            //删除
            case "donothing_deletelist":
                // Nothing is deleted yet. The "callback_delete" id sends the user's answer back to
                // confirmCallBack, which performs the delete.
                this.getView().showConfirm(
                        ResManager.loadKDString("选中的记录删除后将无法恢复，是否继续？", "TransferBatchList_4",
                                "hr-hdm-formplugin"), MessageBoxOptions.OKCancel,
                        new ConfirmCallBackListener("callback_delete", this));
                break;
            //终止
            case "donothing_termination":
                // Opens the termination form as a modal for the single selected bill, with "batch"
                // as its last argument. The single selection is enforced by SELECT_ONE_ONLY_OP.
                TransferPageUtil.showFormViewOfModal(getView(), "hdm_transferterminate", primaryKeyValues[0], "batch");
                break;
            //撤销
            case "donothing_unsubmitlist":
                // As with delete, the real "unsubmit" runs only from confirmCallBack after a Yes
                // on "callback_unsubmit".
                this.getView().showConfirm(
                        ResManager.loadKDString("选中的数据撤销后流程将回到“暂存”状态，是否继续？", "TransferBatchList_10",
                                "hr-hdm-formplugin"), MessageBoxOptions.OKCancel,
                        new ConfirmCallBackListener("callback_unsubmit", this));
                break;
            default: break;
        }
    }

    /**
     * 超链接点击操作
     * 
     * @param args 点击操作参数
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancels the default hyperlink handling so that the bill opens through
        // TransferPageUtil.showPage below.
        args.setCancel(true);
        IListView listview = (IListView) this.getView();
        long transferBillId = (Long) listview.getFocusRowPkId();
        String billno = getBillNoByBillId(transferBillId);
        // The %s placeholder takes the bill number, which is empty when the bill can no longer be
        // found.
        String caption = ResManager.loadKDString("批量调动申请-%s", "TransferBatchList_5", "hr-hdm-formplugin", billno);
        TransferPageUtil.showPage(getView(), "hdm_transferbatch", transferBillId, caption, null);
    }

    /**
     * Loads only the billno field for the id. It returns "" when the bill is missing or its number
     * is empty, so callers never get null.
     */
    private String getBillNoByBillId(long billId) {
        String billno = "";
        DynamicObject bill = ITransferBatchService.getInstance().queryOne("billno", billId);
        if (!ObjectUtils.isEmpty(bill) && !ObjectUtils.isEmpty(bill.getString("billno"))) {
            billno = bill.getString("billno");
        }
        return billno;
    }

    /**
     * Runs the named operation locally on hdm_transferbatch for every selected primary key and
     * passes the form's app id as the "currbizappid" variable. On failure it shows the first error
     * or validation message. On success it shows successMsg and refreshes the list.
     */
    private void excuteBatchTransferOperation(String operation, String failMsg, String successMsg) {
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
        OperationResult operationResult =
                operationService.localInvokeOperation(operation, "hdm_transferbatch", this.getSelectedRows().getPrimaryKeyValues(), operateOption);
        if (!operationResult.isSuccess()) {
            String message = failMsg;
            // If the error list is empty, get(0) throws. The exception is logged and the generic
            // failMsg is shown instead.
            try{
                message = operationResult.getAllErrorOrValidateInfo().get(0).getMessage();
            }catch(Exception exception){
                LOGGER.error(exception);
            }
            this.getView().showErrorNotification(message);
        }else{
            this.getView().showSuccessNotification(successMsg);
            // The refresh lets removed or unsubmitted bills show their new state in the list.
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 提交并生效
     */
    private void submitEffect(BeforeDoOperationEventArgs args) {
        Object[] rows = this.getSelectedRows().getPrimaryKeyValues();
        // Fetches the entry rows and the status in one query.
        DynamicObject batchTransferBill = ITransferBatchService.getInstance().queryOne("entryentity,billstatus", (Long) rows[0]);
        if (batchTransferBill == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "", "hr-hdm-formplugin"));
            args.setCancel(true);
            return;
        }
        if (!"A".equals(batchTransferBill.getString("billstatus"))) {
            this.getView().showErrorNotification(ResManager.loadKDString("只可提交并生效“暂存”的数据。", "TransferBatchList_8", "hr-hdm-formplugin"));
            args.setCancel(true);
            return;
        }
        DynamicObjectCollection batchTransferBillCollection = batchTransferBill.getDynamicObjectCollection("entryentity");
        // Entry row ids are collected and the matching transfer bills are loaded with the
        // properties TransferStaffService selects, giving one list for the validator.
        List<DynamicObject> transferBillEntryList = Arrays.asList(TransferBillRepository.getInstance().query(TransferStaffService.getInstance().getSelectProperties(),
                batchTransferBillCollection.stream().map(transferBill -> transferBill.getLong("id")).collect(Collectors.toList())));
        List<DataDiv> dataDivs =
                IBatchTransferValidatorService.getInstance().submitEffectValidate(PermissionValidateUtil.getPermissionAppId(getView()), transferBillEntryList, HdmFormViewUtil.getMenuFlag(this.getView()));
        Map<String, Object> valResultInfo =
                IBatchTransferValidatorService.getInstance().buildOperateInfoByValResult(dataDivs, TransferOperateTypeEnum.SUBMITEFFECT);
        // "failperson" counts people who failed validation. Any non-zero count shows
        // hdm_operateresult with the built info and cancels; zero lets the operation go on.
        if((int) valResultInfo.get("failperson") != 0){
            TransferPageUtil.showFormViewOfModal(getView(), "hdm_operateresult", valResultInfo);
            args.setCancel(true);
        }
    }

    /**
     * 提交
     */
    private void submit(BeforeDoOperationEventArgs args) {
        Object[] rows = this.getSelectedRows().getPrimaryKeyValues();
        DynamicObject batchTransferBill = ITransferBatchService.getInstance().queryOne("entryentity,billstatus", (Long) rows[0]);
        if (batchTransferBill == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "", "hr-hdm-formplugin"));
            args.setCancel(true);
            return;
        }
        DynamicObjectCollection batchTransferBillCollection = batchTransferBill.getDynamicObjectCollection("entryentity");
        List<DynamicObject> transferBillEntryList = Arrays.asList(TransferBillRepository.getInstance().query(TransferStaffService.getInstance().getSelectProperties(),
                batchTransferBillCollection.stream().map(transferBill -> transferBill.getLong("id")).collect(Collectors.toList())));
        //设置AppId
        PermissionValidateUtil.setAppId(this.getView().getFormShowParameter().getAppId());
        List<DataDiv> dataDivs =
                IBatchTransferValidatorService.getInstance().submitValidate(batchTransferBill, transferBillEntryList, HdmFormViewUtil.getMenuFlag(this.getView()));
        Map<String, Object> valResultInfo =
                IBatchTransferValidatorService.getInstance().buildOperateInfoByValResult(dataDivs, TransferOperateTypeEnum.SUBMIT);
        // Same rule as submitEffect: one failed person cancels the submit and opens the result
        // dialog.
        if((int) valResultInfo.get("failperson") != 0){
            TransferPageUtil.showFormViewOfModal(getView(), "hdm_operateresult", valResultInfo);
            args.setCancel(true);
        }
    }


    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Replaces the default provider, so list rows are loaded by BatchTransferListDataProvider.
        args.setListDataProvider(new BatchTransferListDataProvider());
    }
}

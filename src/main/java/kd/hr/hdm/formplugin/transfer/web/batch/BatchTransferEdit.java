/*
 * Adds edit-form behaviour for a batch transfer bill, whose entryentity rows each hold the id of a
 * single transfer bill. Before save, submit and submit-and-take-effect, it runs the batch
 * validators and builds a result map. If the map's failperson count is not zero, it shows the
 * hdm_operateresult form and cancels the operation. After a successful operation it refreshes the
 * form, opens the termination form, or asks for confirmation before revoking. The revoke then runs
 * through confirmCallBack and excuteBatchTransferOperation. A right-hand audit panel is shown or
 * hidden each time data is bound.
 */
package kd.hr.hdm.formplugin.transfer.web.batch;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.repository.TransferBatchRepository;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IBatchTransferValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.common.transfer.enums.TransferOperateTypeEnum;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;
import kd.hr.hdm.common.util.HdmFormViewUtil;

/**
 * @Description 批量调动编辑插件
 */
public class BatchTransferEdit extends HRCoreBaseBillEdit {

  /**
   * Used only to log an exception raised while reading a failed operation's first error message.
   */
  private static final Log LOGGER = LogFactory.getLog(BatchTransferEdit.class);
  private static final String DELETEENTRY = "deleteentry";

  @Override
  public void beforeBindData(EventObject event) {
    super.beforeBindData(event);
    // Runs before binding so the audit panel's visibility is already set when the form first shows
    // its data.
    setAuditPanelVisible(this.getModel(), this.getView());
  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    FormOperate operate = (FormOperate) args.getSource();
    String operateKey = operate.getOperateKey();

    switch (operateKey) {
      case "submiteffect":
        // 提交生效拦截
        this.submitEffect(args);
        break;
      case "save":
        // 保存
        this.save(args);
        break;
      case "submit":
        // 提交
        this.submit(args);
        break;
      default:
        break;
    }
    // Deleting an entry row skips the entry refresh below; every other operation refreshes the
    // grid, including one that a helper has just cancelled.
    if(operateKey.equals(DELETEENTRY)){
      return;
    }
    // 刷新分录
    this.getView().updateView("entryentity");


  }
  @Override
  public void afterDoOperation(AfterDoOperationEventArgs args) {
    super.afterDoOperation(args);
    if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
      return;
    }
    FormOperate operate = (FormOperate) args.getSource();
    String operateKey = operate.getOperateKey();
    // Read only after a successful operation; the id is cast to long and passed to the termination
    // form.
    long billId = (long) this.getModel().getValue("id");

    if (HRStringUtils.equals(operateKey, "donothing_termination")) {
      // 打开对应终止页面
      TransferPageUtil.showFormViewOfModal(this.getView(), "hdm_transferterminate", billId,
          "batch");
    } else if (HRStringUtils.equals(operateKey, "save") || HRStringUtils.equals(operateKey, "submit")
        || HRStringUtils.equals(operateKey, "submiteffect")) {
      // After a save or submit succeeds, the form switches to view status and refreshes so it
      // shows the stored state.
      this.getView().setStatus(OperationStatus.VIEW);
      this.getView().invokeOperation("refresh");
    } else if (HRStringUtils.equals(operateKey, "donothing_unsubmitlist")) {
      // 批量撤销确认
      this.getView().showConfirm(
          ResManager.loadKDString("\u9009\u4e2d\u7684\u6570\u636e\u64a4\u9500\u540e\u6d41\u7a0b\u5c06\u56de\u5230\u201c\u6682\u5b58\u201d\u72b6\u6001\uff0c\u662f\u5426\u7ee7\u7eed\uff1f",
              "TransferBatchList_10", "hr-hdm-formplugin", new Object[] {}),
          MessageBoxOptions.OKCancel, new ConfirmCallBackListener("callback_unsubmit", this));
    }
  }

  @Override
  public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
    super.confirmCallBack(messageBoxClosedEvent);
    // Only the Yes button of the revoke confirmation runs the revoke; any other result does
    // nothing.
    if ("callback_unsubmit".equals(messageBoxClosedEvent.getCallBackId())
        && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
      // 列表批量撤销功能
      this.excuteBatchTransferOperation("unsubmit",
          ResManager.loadKDString("\u64a4\u9500\u5931\u8d25", "TransferBatchList_12", "hr-hdm-formplugin", new Object[] {}),
          ResManager.loadKDString("\u64a4\u9500\u6210\u529f", "TransferBatchList_11", "hr-hdm-formplugin", new Object[] {}));
    }
  }

  /**
   * 提交生效拦截
   * @param args args
   */
  private void submitEffect(BeforeDoOperationEventArgs args) {
    DynamicObject dataEntity = getModel().getDataEntity();
    // 提交生效
    DynamicObject batchTransferBill = TransferBatchRepository.getInstance()
        .queryOne("billstatus", dataEntity.getLong("id"));
    if (!"A".equals(batchTransferBill.getString("billstatus"))) {
      this.getView()
          .showErrorNotification(ResManager.loadKDString("\u53ea\u53ef\u63d0\u4ea4\u5e76\u751f\u6548\u201c\u6682\u5b58\u201d\u7684\u6570\u636e\u3002", "TransferBatchList_8",
              "hr-hdm-formplugin", new Object[] {}));
      args.setCancel(true);
      return;
    }
    // 加载数据
    DynamicObjectCollection batchTransferBillCollection = this.getModel().getEntryEntity("entryentity");
    // Each entry row's id is used to reload the full transfer bill with the fields that
    // TransferStaffService selects, and the validator receives these stored bills.
    List<DynamicObject> transferBillEntryList =
        Arrays.asList(TransferBillRepository.getInstance().query(
            TransferStaffService.getInstance().getSelectProperties(), batchTransferBillCollection
                .stream().map(transferBill -> transferBill.getLong("id")).collect(Collectors.toList())));

    // 提交生效校验
    List<DataDiv> dataDivs = IBatchTransferValidatorService.getInstance().submitEffectValidate(
        PermissionValidateUtil.getPermissionAppId(this.getView()), transferBillEntryList,
        HdmFormViewUtil.getMenuFlag(this.getView()));

    Map<String, Object> valResultInfo = IBatchTransferValidatorService.getInstance()
        .buildOperateInfoByValResult(dataDivs, TransferOperateTypeEnum.SUBMITEFFECT);
    // failperson is cast to int; any value above zero opens the result form listing the failures
    // and cancels the submit-and-take-effect.
    if ((int) valResultInfo.get("failperson") != 0) {
      TransferPageUtil.showFormViewOfModal(this.getView(), "hdm_operateresult", valResultInfo);
      args.setCancel(true);
    }
  }

  private void save(BeforeDoOperationEventArgs args) {
    DynamicObject batchTransferBill = getModel().getDataEntity();
    List<DynamicObject> entryData = Lists.newArrayList(getModel().getEntryEntity("entryentity"));

    // An empty entry list cancels the save before the validator is called.
    if (HRCollUtil.isEmpty(entryData)) {
      this.getView()
              .showErrorNotification(ResManager.loadKDString("\u4fdd\u5b58\u5931\u8d25\uff1a\u8bf7\u5728\u5206\u5f55\u81f3\u5c11\u65b0\u589e\u4e00\u4e2a\u4eba\u5458\u8fdb\u884c\u8c03\u52a8\u3002", "TransferBatchList_9",
                      "hr-hdm-formplugin", new Object[] {}));
      args.setCancel(true);
      return;
    }
    // Save validates the in-memory entry rows as they stand, unlike submit, which reloads the
    // stored transfer bills.
    List<DataDiv> dataDivs = IBatchTransferValidatorService.getInstance().saveValidate(batchTransferBill, entryData,
        HdmFormViewUtil.getMenuFlag(this.getView()));

    Map<String, Object> valResultInfo = IBatchTransferValidatorService.getInstance()
        .buildOperateInfoByValResult(dataDivs, TransferOperateTypeEnum.SAVE);
    if ((int) valResultInfo.get("failperson") != 0) {
      TransferPageUtil.showFormViewOfModal(this.getView(), "hdm_operateresult", valResultInfo);
      args.setCancel(true);
    }
  }

  private void submit(BeforeDoOperationEventArgs args) {
    DynamicObject batchTransferBill = getModel().getDataEntity();
    List<DynamicObject> entryData = Lists.newArrayList(getModel().getEntryEntity("entryentity"));

    List<DynamicObject> transferBillEntryList = Arrays.asList(TransferBillRepository.getInstance()
        .query(TransferStaffService.getInstance().getSelectProperties(), entryData.stream().map(
            transferBill -> transferBill.getLong("id")).collect(Collectors.toList())));

    // 权限校验appId取值
    PermissionValidateUtil.setAppId(this.getView().getFormShowParameter().getAppId());

    List<DataDiv> dataDivs = IBatchTransferValidatorService.getInstance().submitValidate(batchTransferBill,
        transferBillEntryList, HdmFormViewUtil.getMenuFlag(this.getView()));

    Map<String, Object> valResultInfo = IBatchTransferValidatorService.getInstance()
        .buildOperateInfoByValResult(dataDivs, TransferOperateTypeEnum.SUBMIT);
    if ((int) valResultInfo.get("failperson") != 0) {
      TransferPageUtil.showFormViewOfModal(this.getView(), "hdm_operateresult", valResultInfo);
      args.setCancel(true);
    }
  }

  /**
   * 列表批量撤销功能
   *
   * @param operation operation
   * @param failMsg failMsg
   * @param successMsg successMsg
   */
  private void excuteBatchTransferOperation(String operation, String failMsg, String successMsg) {
    // Runs the given operation locally on the hdm_transferbatch form for this bill's id, passing
    // the app id as currbizappid.
    OperationServiceImpl operationService = new OperationServiceImpl();
    OperateOption operateOption = OperateOption.create();
    operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
    OperationResult operationResult = operationService.localInvokeOperation(operation,
        "hdm_transferbatch", new Object[] {this.getModel().getValue("id")}, operateOption);
    if (!operationResult.isSuccess()) {
      String message = failMsg;
      try {
        // If the result has no error entries, get(0) throws; the exception is logged and the
        // passed-in fail message is shown instead.
        message = operationResult.getAllErrorOrValidateInfo().get(0).getMessage();
      } catch (Exception e) {
        LOGGER.error(e);
      }
      this.getView().showErrorNotification(message);
      return;
    }
    this.getView().showSuccessNotification(successMsg);
    this.getView().invokeOperation("refresh");
  }

  /**
   * 审核意见面板是否可见
   *
   * @param model model
   * @param view view
   */
  private void setAuditPanelVisible(IDataModel model, IFormView view) {
    // issubmit is cast straight to boolean, so the model must hold a Boolean there.
    boolean isShowAuditInfo = (boolean) model.getValue("issubmit")
        && !(TransferCommonUtil.isAuditView(this.getView()));
    // 可见条件：已提交 && 非审核视图
    if (isShowAuditInfo) {
      view.setVisible(Boolean.TRUE, new String[] {"rightmainpanel"});
    } else {
      // 不可见条件：未提交 || 审核视图
      view.setVisible(Boolean.FALSE, new String[] {"rightmainpanel"});
    }
  }

}

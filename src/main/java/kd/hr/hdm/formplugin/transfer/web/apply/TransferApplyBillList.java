/*
 * Adds list behaviour for transfer application bills: it narrows the rows shown, checks rules
 * before the terminate and submit-and-take-effect buttons run, and opens the application page from
 * a new-bill button or a row link. Submit-and-take-effect validates the single selected bill and
 * runs the real operation itself, so the button's own operation is always cancelled. A warning
 * result opens a confirm dialog. When the user confirms, closedCallBack invokes the same button
 * again with the isValidateTips option set to "false", so that on the second pass the warning is
 * skipped and the operation runs.
 */
package kd.hr.hdm.formplugin.transfer.web.apply;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;

/**
 * @Description 调动申请-列表插件
 */
public class TransferApplyBillList extends HRCoreBaseBillList {

  @Override
  public void setFilter(SetFilterEvent event) {
    // The parent filters run first; the combined OR filter below is then added as one more entry,
    // so it narrows the rows together with any filters already in the list.
    super.setFilter(event);
    // 调动申请发起
    QFilter fromApply = new QFilter("originator", "=", TransferOriginatorEnum.APPLY.getOriginator());
    // 我的调动发起，且单据状态不为A、G
    QFilter fromMy = new QFilter("originator", "=", TransferOriginatorEnum.MY.getOriginator())
        .and(new QFilter("billstatus", "not in", new String[] {"A", "G"}));
    // 两种发起方式的调动单
    event.getQFilters().add(fromApply.or(fromMy));
  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    // The source is cast to FormOperate because submit-and-take-effect later reads the operation's
    // option variables from it.
    FormOperate operate = (FormOperate) args.getSource();
    String operateKey = operate.getOperateKey();
    IListView listview = (IListView)this.getView();
    ListSelectedRowCollection selectedRows = listview.getSelectedRows();

    if (HRStringUtils.equals(operateKey, "donothing_termination")) {
      if (selectedRows.size() > 1) {
        this.getView().showErrorNotification(
            ResManager.loadKDString("\u4e00\u6b21\u53ea\u80fd\u64cd\u4f5c\u4e00\u6761\u6570\u636e\u3002", "TransferApplyBillList_1", "hr-hdm-formplugin", new Object[0]));
        args.setCancel(true);
        return;
      }

      // The row count has already been checked to be at most one, so this query returns at most
      // the one selected bill, or nothing if it was deleted after the list loaded.
      QFilter qFilter = new QFilter("id", "in", selectedRows.getPrimaryKeyValues());
      DynamicObject[] bills = ITransferBillService.getInstance().query("originator,transferstatus,transfereffectstatus", qFilter.toArray());
      if (bills.length == 0) {
        this.getView().showErrorNotification(
            ResManager.loadKDString("\u6570\u636e\u5df2\u4e0d\u5b58\u5728\uff0c\u8bf7\u5237\u65b0\u9875\u9762\u3002", "TransferApplyBillList_3", "hr-hdm-formplugin", new Object[0]));
        args.setCancel(true);
        return;
      }

      DynamicObject dataEntity = bills[0];
      String transferStatus = dataEntity.getString("transferstatus");
      String transferEffectStatus = dataEntity.getString("transfereffectstatus");
      // 可终止：调动状态为1，或调动状态为4且同步结果不为1
      if (!HRStringUtils.equals(transferStatus, TransferStatusEnum.IN_TRANSFER.getStatus())
          && !(HRStringUtils.equals(transferStatus, TransferStatusEnum.TO_EFFECT.getStatus()) && !HRStringUtils.equals(transferEffectStatus, "1"))) {
        this.getView().showErrorNotification(ResManager.loadKDString("\u53ea\u80fd\u7ec8\u6b62\u8c03\u52a8\u72b6\u6001\u4e3a\u201c\u8c03\u52a8\u4e2d\u201d\u201c\u5f85\u751f\u6548\u201d\u4e14\u540c\u6b65\u7ed3\u679c\u4e0d\u4e3a\u201c\u540c\u6b65\u4e2d\u201d\u7684\u5355\u636e\u3002",
            "TransferApplyBillList_2", "hr-hdm-formplugin", new Object[0]));
        args.setCancel(true);
      }
    }

    // 列表提交生效
    if (HRStringUtils.equals(operateKey, "donothing_submiteffect")) {
      // The boolean result is ignored; any error or confirm dialog has already been shown inside
      // the call.
      this.executeSubmitEffect(operate, selectedRows);
      // 取消默认按钮触发
      args.setCancel(true);
      return;
    }
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    super.closedCallBack(closedCallBackEvent);
    switch (closedCallBackEvent.getActionId()) {
      // 提交生效
      case "closeCallBackSubmitEffect":
        // The dialog opened on a warning sends back a map with an opType entry. Only "op_confirm"
        // continues; any other value leaves the bill untouched.
        Map<String, Object> returnData = (Map) closedCallBackEvent.getReturnData();
        String opType = (String) returnData.get("opType");
        if ("op_confirm".equals(opType)) {
          OperateOption operateOption = OperateOption.create();
          // Setting this to "false" makes the re-invoked operation skip the warning check, so the
          // confirm dialog does not open a second time.
          operateOption.setVariableValue("isValidateTips", "false");
          operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
          this.getView().invokeOperation("donothing_submiteffect", operateOption);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void afterDoOperation(AfterDoOperationEventArgs args){
    super.afterDoOperation(args);
    // A missing or failed operation result ends the method, so the new-bill page opens only after
    // a successful add.
    if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
      return;
    }
    String operate = args.getOperateKey();
    switch (operate) {
      case "donothing_add":
        TransferPageUtil.showNewAddPage(this.getView(), "hdm_transferapply",
            ResManager.loadKDString("\u65b0\u589e\u8c03\u52a8\u7533\u8bf7", "TransferApplyBillList_4", "hr-hdm-formplugin", new Object[0]));
        break;
      default:
        break;
    }
  }


  /**
   * 单据列表超链接点击事件，打开调动申请页面
   *
   * @param args 超链接点击参数
   */
  public void billListHyperLinkClick(HyperLinkClickArgs args) {
    // The default link action is cancelled so the bill opens through TransferPageUtil with a
    // caption built from the person's name.
    args.setCancel(true);

    IListView listView = (IListView) this.getView();
    long transferBillId = (long) listView.getFocusRowPkId();
    String name = getPersonNameByBillId(transferBillId);
    String caption = ResManager.loadKDString("\u8c03\u52a8\u7533\u8bf7-%s", "TransferApplyBillList_5", "hr-hdm-formplugin",
        new Object[] {name});
    // The list's menuflag custom parameter is passed on to the opened page.
    ListShowParameter param = (ListShowParameter) listView.getFormShowParameter();
    Map<String, Object> customParams = new HashMap<>();
    String type = (String) param.getCustomParam("menuflag");
    customParams.put("menuflag", type);
    TransferPageUtil.showPage(this.getView(), "hdm_transferapply", transferBillId, caption, customParams);
  }

  /**
   * Returns an empty string when the bill is not found or its person has no name, so the caption
   * still formats.
   */
  private  String getPersonNameByBillId(long billId){
    String name = "";
    DynamicObject bill = ITransferBillService.getInstance().queryOne("person", billId);
    if (!ObjectUtils.isEmpty(bill) && !ObjectUtils.isEmpty(bill.getString("person.name"))) {
      name = bill.getString("person.name");
    }
    return name;
  }


  /**
   * Goes through four steps in order: the single-row check, loading the bill, validating it, and
   * acting on the level of the first validation result. It returns true only when the operation
   * was actually run.
   */
  private boolean executeSubmitEffect(FormOperate operate, ListSelectedRowCollection selectedRows) {
    if (selectedRows.size() > 1) {
      this.getView().showErrorNotification(ResManager.loadKDString("\u4e00\u6b21\u53ea\u80fd\u64cd\u4f5c\u4e00\u6761\u6570\u636e\u3002",
          "TransferApplyBillList_1", "hr-hdm-formplugin", new Object[] {}));
      return false;
    }

    // 加载数据源
    DynamicObject[] transferBills = this.initData();

    // 权限校验appId取值
    PermissionValidateUtil.setAppId(this.getView().getFormShowParameter().getAppId());
    // 校验：提交生效校验
    List<DataDiv> dataDivs =
        ITransferValidatorService.getInstance().batchSubmitEffectValidate(Arrays.asList(transferBills)).apply(getMenuFlag());

    // 数据已不存在，请刷新页面
    if (null == dataDivs || dataDivs.size() == 0) {
      this.getView()
          .showErrorNotification(
              ResManager.loadKDString("\u6570\u636e\u5df2\u4e0d\u5b58\u5728\uff0c\u8bf7\u5237\u65b0\u9875\u9762\u3002", "TransferApplyBillList_6", "hr-hdm-formplugin", new Object[] {}));
      return false;
    }

    // Only the first result is read; with at most one selected row, that is the result for the
    // selected bill.
    ValidateContext validateContext = dataDivs.get(0).getValidatorContext();
    String level = validateContext.getResultLevel();
    // 失败 直接提示且拦截
    if (HRStringUtils.equals(ValidateContext.LEVEL_FAIL, level)) {
      this.getView().showErrorNotification(validateContext.map2String());
      return false;
    }

    // 是否弹框提示
    boolean isValidateTips =
        !operate.getOption().containsVariable("isValidateTips")
            || !"false".equals(operate.getOption().getVariableValue("isValidateTips"));
    // 警告 二次确认
    if (isValidateTips && HRStringUtils.equals(ValidateContext.LEVEL_WARN, level)) {
      Map<String, Object> params = new HashMap<>(2);
      params.put("message", validateContext.getValidateTips());
      // Returns without running; once the user confirms, closedCallBack invokes the operation
      // again.
      TransferPageUtil.showModalWithCloseCallback(this, "hdm_tipsconfirm", params, "closeCallBackSubmitEffect");
      return false;
    }

    // 通过
    this.executeSubmitEffect();
    return true;
  }

  private void executeSubmitEffect() {
    // Runs the list operation submiteffect_list locally against the bill form the list shows, for
    // the currently selected keys, and passes the current app id as currbizappid.
    OperationServiceImpl operationService = new OperationServiceImpl();
    ListShowParameter param = (ListShowParameter) this.getView().getFormShowParameter();
    String pageId = param.getBillFormId();
    OperateOption operateOption = OperateOption.create();
    operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
    OperationResult operationResult =
        operationService.localInvokeOperation("submiteffect_list", pageId,
            this.getSelectedRows().getPrimaryKeyValues(), operateOption);

    if (operationResult.isSuccess()) {
      this.getView().showSuccessNotification(
          ResManager.loadKDString("\u64cd\u4f5c\u6210\u529f\u3002", "TransferApplyBillList_0", "hr-hdm-formplugin", new Object[] {}));
      this.getView().invokeOperation("refresh");
    } else {
      // Uses the first error or validation message if there is one; otherwise it falls back to the
      // result's general message.
      List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
      String errorMsg;
      if (!allErrorOrValidateInfo.isEmpty()) {
        errorMsg = operationResult.getAllErrorOrValidateInfo().get(0).getMessage();
      } else {
        errorMsg = operationResult.getMessage();
      }
      this.getView().showErrorNotification(errorMsg);
    }
  }

  /**
   * 从视图传参中获取菜单栏类型，没有则从视图中另行获取
   *
   * @return 菜单栏类型
   */
  private String getMenuFlag() {
    FormShowParameter param = this.getView().getFormShowParameter();
    Map<String, Object> customParams = param.getCustomParams();
    String menuflag = (String) customParams.get("menuflag");
    // An empty custom parameter falls back to the value TransferCommonUtil works out from the
    // view.
    if (ObjectUtils.isEmpty(menuflag)) {
      menuflag = TransferCommonUtil.getMenuflagStr(this.getView());
    }
    return menuflag;
  }

  /** 获取选择行数据 */
  private DynamicObject[] initData() {
    ListSelectedRowCollection listSelectedData = this.getSelectedRows();
    Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
    return TransferBillRepository.getInstance().query(TransferPageHelperUtil.QUERYFIELD,
        new QFilter[] {new QFilter("id", "in", primaryKeyValues)});
  }
}

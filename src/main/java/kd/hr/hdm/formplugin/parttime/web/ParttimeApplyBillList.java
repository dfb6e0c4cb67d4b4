/*
 * Backs the part-time application bill list: only rows whose mid is 0 are shown, newest effective
 * date first, and clicking a row opens the bill in a page titled with the person's name. Before
 * submit or submit-and-effect, it loads the selected bills' status and blocks the operation when
 * none is in an allowed status. For a single selection it also runs the quit, personnel-file and
 * overlap checks; a warning there opens a confirm dialog, and its Yes reruns the operation through
 * confirmCallBack. Before discard it runs the terminate-flow check and passes the outcome to the
 * operation through option variables, and after discard the list refreshes.
 */
package kd.hr.hdm.formplugin.parttime.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.util.SerializationUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceHelper;
import kd.hr.hdm.business.domain.parttime.validate.ParttimeValidateHelper;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.entity.DataValidate;
import kd.hr.hdm.common.parttime.entity.DataValidateBuilder;
import kd.hr.hdm.common.parttime.util.ParttimeUtils;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;

/**
 * @Description 兼职申请单 列表插件
 */
public class ParttimeApplyBillList extends HRDataBaseList {
  private static final Log LOGGER = LogFactory.getLog(ParttimeApplyBillList.class);
  /** 查询字段 */
  private static final String SELECT_FIELDS = "billno,effectdate,partperson,billstatus,auditstatus,person,apositiontype,aposition,astdposition,bjob,affaction";

  /**
   * Opens the focused row's bill on the hdm_parttimeapplybill page instead of the list's default
   * link handling.
   */
  @Override
  public void billListHyperLinkClick(HyperLinkClickArgs args) {
    // Cancelling stops the list's own hyperlink behaviour, so only the page opened below appears.
    args.setCancel(true);
    IListView listview = (IListView)this.getView();
    // The caption costs one extra query for the person's name, which falls back to the localized
    // "unknown" text when the name is empty.
    long id = HRJSONUtils.getLongValOfCustomParam(listview.getFocusRowPkId());
    String caption = ResManager.loadKDString("兼职申请单-{0}", "ParttimeApplyBillList_1",
        "hr-hdm-formplugin", new Object[] { this.getParttimePersonName(id) });
    TransferPageUtil.showPage(this.getView(), "hdm_parttimeapplybill", id, caption, null);
  }

  @Override
  public void setFilter(SetFilterEvent setFilterEvent) {
    super.setFilter(setFilterEvent);
    // The mid = 0 filter is added on top of whatever filters the base class set; ties on effective
    // date are ordered by audit status ascending.
    QFilter batchParttimeFilter = new QFilter("mid", "=", 0L);
    setFilterEvent.getQFilters().add(batchParttimeFilter);
    setFilterEvent.setOrderBy("effectdate DESC,auditstatus ASC");
  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    FormOperate formOperate = (FormOperate) args.getSource();
    OperateOption option = formOperate.getOption();
    String operateKey = formOperate.getOperateKey();
    ListSelectedRowCollection selectedRows = this.getSelectedRows();
    // 提交 并生效的校验
    if ("submit".equals(operateKey)
        || "submiteffect".equals(operateKey)) {
      // 回调且是二次确认的校验判断
      if (ParttimeValidateHelper.getCallbackCheckFlag(option, operateKey)) {
        // When getCallbackCheckFlag reports true for this option and key, every pre-check below is
        // skipped; confirmCallBack sets a variable named after the operation key for such reruns.
        return;
      }
      Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
      // Each primary key is cast to Long, so the list keys must be Long values.
      List<Long> billIds = Arrays.stream(primaryKeyValues)
          .map(pk -> (Long) pk).collect(Collectors.toList());
      // 兼职申请单数据
      DynamicObject[] partBills = ParttimeApplyRepository.getInstance()
          .queryByIds(SELECT_FIELDS, billIds);
      // Keeps only the statuses A and G found among the selected bills, so the set records which
      // of the two occur at least once. For example, bills with statuses A and C give {A}, while C
      // and D give an empty set.
      Set<String> billstatusSet = Arrays.stream(partBills).map(bill -> bill.getString("billstatus"))
          .filter(billstatus -> "A".equals(billstatus)
          || "G".equals(billstatus)).collect(Collectors.toSet());

      // Submit is refused only when no selected bill is A or G, so a mixed selection such as A
      // with C passes this check.
      if ("submit".equals(operateKey) && !billstatusSet
          .contains("A") && !billstatusSet
          .contains("G")) {
        this.getView().showErrorNotification(ResManager.loadKDString("只能提交单据状态为“暂存”“待重新提交”的单据。",
            "ParttimeApplyBillList_17", "hr-hdm-formplugin", new Object[] {}));
        args.setCancel(true);
        return;
      }
      // Submit-and-effect needs at least one A bill; a selection holding only G bills is refused
      // here.
      if ("submiteffect".equals(operateKey) && !billstatusSet
          .contains("A")) {
        this.getView().showErrorNotification(ResManager.loadKDString("只能提交并生效单据状态为“暂存”的单据。",
            "ParttimeApplyBillList_18", "hr-hdm-formplugin", new Object[] {}));
        args.setCancel(true);
        return;
      }
      // 只校验一条数据的时候给予提示，多条给失败数据
      if(selectedRows.size() == 1) {
        // 离职、档案和重叠关系的判断
        boolean valid = validateData(partBills[0], operateKey);
        // validateData has already shown a warning confirm or an error, so the operation is
        // cancelled here. Multi-row selections skip these checks in this method.
        if (!valid) {
          args.setCancel(true);
          return;
        }
      }
    }
    if ("discard".equals(operateKey)) {
      // 检查是否已经自行处理过
      if (option.containsVariable("batchop_completed")) {
        // A batchop_completed variable on the option means the data was already processed, so
        // discard passes without checking again.
        LOGGER.info("already process the data, then pass");
        return;
      }
      Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
      // 终止流程校验
      Set<Long> failIds =
          ParttimeServiceHelper.validateTerminateFlow(primaryKeyValues);
      // The operation is cancelled only when every selected bill fails; partial failures go ahead.
      if (failIds.size() == primaryKeyValues.length) {
        this.getView().showErrorNotification(
                ResManager.loadKDString(
                        "只能终止单据状态为“待重新提交”“已提交”“审批中”“审批通过”且兼职流程状态为“兼职流程中”的单据。",
                        "PartBillDiscardOp_0", "hr-hdm-opplugin", new Object[] {}));
        args.setCancel(true);
      }

      // The outcome variables are set even after a cancel above. For example, with three bills
      // selected and one failing, discard proceeds and failIds holds that one id as JSON.
      if (failIds.size() == 0) {
        option.setVariableValue("success", "1");
      } else {
        option.setVariableValue("failIds", SerializationUtils.toJsonString(failIds));
      }
    }
  }

  @Override
  public void afterDoOperation(AfterDoOperationEventArgs args) {
    super.afterDoOperation(args);
    FormOperate formOperate = (FormOperate) args.getSource();
    if (HRStringUtils.equals("discard", formOperate.getOperateKey())) {
      // Refreshes the list after discard so that it reloads its rows.
      this.getView().invokeOperation("refresh");
    }
  }

  /**
   * Pins every column named by initDefaultFixedColumnList; each name is looked up as a list column
   * key.
   */
  @Override
  public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    super.beforeCreateListColumns(args);
    // 定义的是列表固定列字段名集合
    List<String> fixedColumnList = this.initDefaultFixedColumnList();
    fixedColumnList.forEach(column ->
        args.getListColumn(column).setFixed(Boolean.TRUE));
  }

  @Override
  public void packageData(PackageDataEvent event) {
    super.packageData(event);
    AbstractColumnDesc columnDesc = (AbstractColumnDesc)event.getSource();
    // Only the avatar column is reformatted; other columns keep their packaged values.
    if(HRStringUtils.equals(columnDesc.getFieldKey(), "person.headsculpture")) {
      // 没有头像时使用默认头像
      String photo = event.getRowData().getString("person.headsculpture");
      // Both an empty value and the literal text "null" count as no avatar.
      if(HRStringUtils.isEmpty(photo) || "null".equals(photo)) {
        photo = "/images/pc/emotion/default_person_82_82.png";
      }
      event.setFormatValue(photo);
    }
  }

  @Override
  public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
    super.confirmCallBack(messageBoxClosedEvent);
    String callBackId = messageBoxClosedEvent.getCallBackId();
    // Only a Yes answer to a dialog whose callback id is save, submit or submiteffect reruns that
    // operation; any other answer does nothing here.
    if (isValidOp(callBackId) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
      OperateOption operateOption = OperateOption.create();
      // Marks the rerun with a variable named after the operation key, which beforeDoOperation
      // hands to getCallbackCheckFlag.
      operateOption.setVariableValue(callBackId, "true");
      // 二次提交时带上当前业务应用
      operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
      getView().invokeOperation(callBackId, operateOption);
    }
  }

  /**
   * Queries only person.name for the bill and returns the localized "unknown" text when that name
   * is empty.
   */
  private String getParttimePersonName(Object billId) {
    // 通过单据ID，查找符合条件的单据
    DynamicObject bill = ParttimeApplyRepository.getInstance().queryOne("person.name", billId);
    String localePersonName = bill.getString("person.name");
    if (HRStringUtils.isEmpty(localePersonName)) {
      return ResManager
          .loadKDString("未知", "ParttimeApplyBillList_2", "hr-hdm-formplugin", new Object[] {});
    } else {
      return localePersonName;
    }
  }

  private boolean isValidOp(String callBackId) {
    return HRStringUtils.equals("save", callBackId) || HRStringUtils.equals("submit", callBackId)
        || HRStringUtils.equals("submiteffect", callBackId);
  }

  /**
   * 定义的是列表固定列字段名集合
   */
  protected List<String> initDefaultFixedColumnList() {
    // Builds a new list on each call, with the avatar column first and the name column second.
    List<String> fixedColumnList = new ArrayList<>();
    fixedColumnList.add("person.headsculpture");
    fixedColumnList.add("person.name");
    return fixedColumnList;
  }

  /**
   * Wraps the single bill for validation and requires the quit check, the personnel-file check and
   * the overlap check all to pass.
   */
  private boolean validateData(DynamicObject partBill, String operateKey) {
    DataValidate<DynamicObject> dataValidate = DataValidateBuilder.builderSinge(partBill);
    boolean validateResult = ParttimeValidateHelper.quitValidate.and(ParttimeValidateHelper.ermanfFileChangeValidate)
        .and(ParttimeValidateHelper.crossValidate).test(dataValidate);
    if(!validateResult) {
      // The listener is keyed by the operation key, so a confirmed warning returns to
      // confirmCallBack with that key as its callback id.
      ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(operateKey, this);
      ParttimeUtils.showWarnConfirmOrErrorMsg(this.getView(), confirmCallBacks, dataValidate);
      return false;
    }
    return true;
  }
}

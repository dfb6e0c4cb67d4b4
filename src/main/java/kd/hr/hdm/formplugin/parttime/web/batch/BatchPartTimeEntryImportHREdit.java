/*
 * Hooks the HR entry import for batch part-time bills at three points. When a row is matched to a
 * person or change action, it narrows the allowed choices. Before validation it registers five
 * custom validators that all share one map instance. Before backfill, each row's positiontype is
 * replaced through the combo map and, with the sihc switch on, appremoverel is set from the
 * dispatch number and primary employee.
 */
package kd.hr.hdm.formplugin.parttime.web.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.application.transfer.service.ITransferBillApplicationService;
import kd.hr.hdm.business.common.SihcConfigUtil;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;
import kd.hr.hdm.formplugin.parttime.validator.BatchBusinessValidator;
import kd.hr.hdm.formplugin.parttime.validator.ErmanfileValidator;
import kd.hr.hdm.formplugin.parttime.validator.FirstBsedAndParttimeValidator;
import kd.hr.hdm.formplugin.parttime.validator.MainAndPartPositionTypeValidator;
import kd.hr.hdm.formplugin.parttime.validator.PositionTypeValidator;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.sdk.hr.importutil.MethodUtil;

public class BatchPartTimeEntryImportHREdit implements HREntryImportPlugin {
  @Override
  public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    // Narrows the candidates for partperson to primary personnel files, but only when the lookup
    // is part of an import call.
    if("partperson".equals(args.getFieldId()) && "hspm_ermanfile".equals(args.getBaseDataName())) {
      if (!args.isImportInvoke()) {
        return;
      }
      // Copies the existing filters into a mutable list so that the id filter can be appended
      // later.
      QFilter[] fils = args.getFilters();
      List<QFilter> filterList = new ArrayList<>(fils.length);
      for (QFilter q : fils) {
        filterList.add(q);
      }
      args.setFilters(filterList.toArray(new QFilter[0]));
      // 按兼职人员工号取主要人事档案，限定可匹配的档案
      List<String> empNumberList = new ArrayList<>(args.getBillDataList().size());
      // Collects the partperson number from each row's entry; rows without a number add nothing.
      args.getBillDataList().forEach(data -> {
        JSONObject jsonObject = data.getData().getJSONObject(args.getEntryKey()).getJSONObject("partperson");
        if(jsonObject != null && jsonObject.containsKey("number")) {
          empNumberList.add(jsonObject.getString("number"));
        }
      });
      // Only the primary files for the collected numbers become matchable. For example, if the
      // numbers are E1 and E2 but only E1 has a primary file, the filter allows just that file's
      // id, so E2 cannot match.
      DynamicObject[] dynamicObjects = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(empNumberList);
      Set<Long> ermanfileIds = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
      filterList.add(new QFilter("id", "in", ermanfileIds));
      args.setFilters(filterList.toArray(new QFilter[0]));
    } else if ("affaction".equals(args.getFieldId()) && "hpfs_chgaction".equals(args.getBaseDataName())) {
      // 查询兼职异动类型
      List<Long> affactionIds = PersonnelChangeServiceHelper.getAffactionMapByBusinessKey(
          "hdm_parttime_hpfs_new", "hdm_parttimeapplybill");
      // Replaces all earlier affaction filters with the change-action ids tied to the
      // hdm_parttime_hpfs_new key for this bill type.
      args.setFilters(new QFilter("id", "in", affactionIds).toArray());
    }
  }

  @Override
  public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
    // 人事管理组织
    long orgId = ((DynamicObject)args.getDataModel().getValue("org")).getLong("id");
    // 职位体系 下拉框 值-名称
    Map<String, String> apositiontypeComboMap = MethodUtil.getComboValueKey(
        "hdm_batchparttime", "apositiontype");
    // This single HashMap, keyed by Integer, is handed to all five validators, so anything one
    // validator stores in it is visible to the others. The org read above is cast and dereferenced
    // directly, so the model's org must be set before validation.
    Map<Integer, String> partpersonNumbers = new HashMap<>();
    // 校验职位体系
    args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new PositionTypeValidator(partpersonNumbers,
        apositiontypeComboMap));
    // 校验兼职人员档案
    args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new ErmanfileValidator(partpersonNumbers, orgId));
    // The three position-type validators all get the same apositiontype value-to-name map built
    // above.
    args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new FirstBsedAndParttimeValidator(partpersonNumbers,
        apositiontypeComboMap));
    args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new MainAndPartPositionTypeValidator(partpersonNumbers,
        apositiontypeComboMap));
    // 其他业务校验
    args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new BatchBusinessValidator(partpersonNumbers));
  }

  @Override
  public void beforeBackFillData(BeforeBackFillDataEventArgs args) {
    boolean enableSihc = SihcConfigUtil.enableSihc();
    // The positiontype map is read once and used for every row.
    Map<String, String> comboKeyValue = MethodUtil.getComboKeyValue("hdm_batchparttime",
        "positiontype");
    for (ImportBillData data : args.getRowData()) {
      // 分录数据
      JSONObject entry = data.getData().getJSONObject("entryentity");
      String positiontype = entry.getString("positiontype");
      // Each row's positiontype is replaced by its entry in the combo map; a value missing from
      // the map becomes null.
      entry.put("positiontype", comboKeyValue.get(positiontype));

      // The positiontype conversion always runs, while the appoint-remove lookup below needs the
      // sihc switch.
      if (!enableSihc) {
        continue;
      }
      String appDispatchNum = entry.getString("appdispatchnum");
      if (!HRStringUtils.isBlank(appDispatchNum)) {
        // 主任职人员id
        Long employeeId = entry.getJSONObject("primaryemployee").getLong("id");
        // The lookup uses both the dispatch number and the primary employee's id; when nothing is
        // found, appremoverel stays as it was.
        DynamicObject appointRemoveRelObj = ITransferBillApplicationService.getInstance()
            .getAppointRemoveRelObj(appDispatchNum, employeeId);
        if (!HRObjectUtils.isEmpty(appointRemoveRelObj)) {
          JSONObject jsonObject = new JSONObject();
          // The reference names id as the property to match, so backfill resolves appremoverel by
          // primary key.
          jsonObject.put("importprop", "id");
          jsonObject.put("id", appointRemoveRelObj.getLong("id"));
          entry.put("appremoverel", jsonObject);
        }
      }
    }
  }
}

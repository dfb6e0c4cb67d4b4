/*
 * Dialog that ends part-time assignments for the files chosen in the parent list. On save it loads
 * the card fields for the selected ids and drops files that are already terminated or whose end
 * date is before their start date. It batch-ends the rest with the chosen action and end date. It
 * then reports a toast, or opens a modal result form with an Excel export of the failures. The
 * dialog always refreshes the parent and closes itself.
 */
package kd.hr.hdm.formplugin.parttime.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceHelper;
import kd.hr.hdm.business.domain.parttime.external.IParttimePersonService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;

public class EndParttimeConfirmPlugin extends HRDynamicFormBasePlugin {
    private static final Log LOGGER = LogFactory.getLog(EndParttimeConfirmPlugin.class);
    private static final String FIELD_PARTENDDATE = "partenddate";
    /**
     * A businessstatus of "-1" marks a file as already terminated.
     */
    private static final String BUSINESS_STATUS_INVALID = "-1";
    private static final String HDM_ENDPARTTIME = "hdm_endparttime";
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Button button = this.getControl("save");
        // click reacts only to the "save" key.
        button.addClickListener(this);
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        if ("save".equals(key)) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // The ids come from the opener's custom parameters, and the code expects them to be
            // present.
            List<Long> selectIds = (List)formShowParameter.getCustomParam("selectIds");
            Map<Long, String> failMap = new HashMap<>(selectIds.size());
            // One map per file, each carrying an "id" that the filter in businessStatusInvalid
            // matches against failMap keys.
            List<Map<String, Object>> erManFiles = PersonExternalService.getInstance().invokeGetCardFields(selectIds);
            List<Map<String, Object>> passvalidateFiles = businessStatusInvalid(selectIds, failMap, erManFiles);
            // With one file selected and failed, the error is shown as a toast on the parent,
            // nothing is ended and no result form opens.
            if (selectIds.size() == 1 && failMap.size() == 1){
                // 单选且校验失败时直接toast提示报错，不弹出反馈界面
                this.getView().getParentView().showErrorNotification(failMap.get(selectIds.get(0)));
                // Pushes the parent's pending updates before this dialog closes.
                this.getView().sendFormAction(this.getView().getParentView());
                this.getView().close();
                return;
            }
            DynamicObject action = (DynamicObject)this.getModel().getValue("affaction");
            Date partEndDate = (Date)this.getModel().getValue(FIELD_PARTENDDATE);

            // Only files that passed validation are ended; an empty list skips the service call.
            if (!passvalidateFiles.isEmpty()){
                ParttimeServiceHelper.batchEndParttime(action.getLong("id"), partEndDate, passvalidateFiles);
            }

            if (failMap.isEmpty())
                this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("兼职终止成功。","EndParttimePlugin_2","hr-hdm-formplugin", new Object[0]));
            else {
                // 存在失败记录时弹出操作结果反馈界面
                FormShowParameter parameter = new FormShowParameter();
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                parameter.setFormId("hdm_confirmresult");

                // 导出错误表头
                Map<String, String> excelHeads = ParttimeServiceHelper.getExcelHeads();
                List<HRExportHeadObject> excelExportHeads = ParttimeServiceHelper.getExcelExportHeads(excelHeads);
                // 构建导出数据
                List<Map<String, Object>> exportDataList = ParttimeServiceHelper.buildExceportInfo(failMap, erManFiles);
                // The file name embeds today's date.
                String excelName = String.format(Locale.ROOT, ResManager.loadKDString("导出数据_终止兼职操作反馈_%s","PartTimeFileListPlugin_6","hr-hdm-formplugin", new Object[0]), DateUtils.dateToString(new Date(), DatePattern.YYYY_MM_DD_PURE));
                String excelUrl = ParttimeServiceHelper.getExcelUrl(excelName, exportDataList, excelExportHeads);

                parameter.setCustomParam("total", selectIds.size());
                parameter.setCustomParam("success", passvalidateFiles.size());
                // Failures are total minus passed; for example, 5 selected with 2 passing gives 3.
                parameter.setCustomParam("fail",  selectIds.size() - passvalidateFiles.size());
                parameter.setCustomParam("excelUrl", excelUrl);
                // The callback key lets this plugin recognise the result form when it closes.
                parameter.setCloseCallBack(new CloseCallBack(this, HDM_ENDPARTTIME));
                this.getView().getParentView().showForm(parameter);
            }
            // Reached after both the success and the failure branch.
            this.getView().sendFormAction(this.getView().getParentView());
            this.getView().close();
        }
    }


    /**
     * 校验现行档案：已终止或兼职结束日期早于开始日期的校验失败，失败原因写入failMap
     *
     * @param filePkIds 档案id
     * @param failMap 校验失败的档案id及原因
     * @param erManFiles 档案信息
     * @return 校验通过的档案信息
     */
    private List<Map<String, Object>> businessStatusInvalid(List<Long> filePkIds, Map<Long, String> failMap, List<Map<String, Object>> erManFiles) {
        // 兼职结束日期应晚于或等于兼职开始日期
        Date partEndDate = (Date) this.getModel().getValue(FIELD_PARTENDDATE);
        // Status and start date are read from the stored file objects, not from the card-field
        // maps.
        DynamicObject[] dynamicObjects = IParttimePersonService.getInstance().listErManFileByPkIds(filePkIds);
        Arrays.stream(dynamicObjects).forEach(erManFile -> {
            String businessStatus = erManFile.getString("businessstatus");
            Long id = erManFile.getLong("id");
            Date startDate = erManFile.getDate("startdate");
            // A terminated file is reported only as terminated; the date check is not applied to
            // it.
            if (BUSINESS_STATUS_INVALID.equals(businessStatus)) {
                failMap.put(id, ResManager.loadKDString("当前档案已终止，请勿重复操作。","EndParttimePlugin_8","hr-hdm-formplugin", new Object[0]));
            } else if (HRDateTimeUtils.dayAfter(HRDateTimeUtils.truncateDate(startDate),partEndDate)) {
                // The start date is cut to the day before it is compared with partEndDate, and the
                // message shows it as yyyy-MM-dd.
                failMap.put(id, ResManager.loadKDString("兼职结束日期应晚于或等于兼职开始日期“{0}”。","EndParttimePlugin_0","hr-hdm-formplugin", new Object[]{HRDateTimeUtils.format(startDate, "yyyy-MM-dd")}));
            }
        });
        if (!failMap.isEmpty()){
            // 过滤掉不能终止的员工
            Set<Long> failIds = failMap.keySet();
            // Keeps the card-field maps whose "id" is not among the failed ids.
            List<Map<String, Object>> crossValidateErManFiles = erManFiles.stream().filter(erManFile -> !failIds.contains((Long) erManFile.get("id"))).collect(Collectors.toList());
            if (crossValidateErManFiles.isEmpty()){
                // Every selected file failed, so the caller skips the batch end.
                return Collections.EMPTY_LIST;
            }
            return crossValidateErManFiles;
        }else {
            // Nothing failed, so the loaded card fields are passed on unchanged.
            return erManFiles;
        }
    }
}

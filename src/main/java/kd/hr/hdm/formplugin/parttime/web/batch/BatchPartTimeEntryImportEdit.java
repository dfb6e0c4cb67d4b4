/*
 * Adapts the shared entry-import form flow to part-time bills. It supplies the part-time import
 * controller and routes an extension hook through a plugin proxy. Entry import is refused until
 * the org field is filled. When the sihc switch is on, before import it resolves each row's
 * appoint-remove relation from its dispatch number and primary employee.
 */
package kd.hr.hdm.formplugin.parttime.web.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.importentry.resolving.ImportEntryData;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.application.transfer.service.ITransferBillApplicationService;
import kd.hr.hdm.business.common.SihcConfigUtil;
import kd.hr.hdm.business.common.batch.EntryImportController;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportController;
import kd.hr.hdm.business.reg.domain.service.impl.proxy.BatchPartTimeImportExtendServiceImpl;
import kd.hr.hdm.formplugin.common.batch.CommonEntryImportEdit;
import kd.sdk.hr.hdm.business.parttime.IBatchPartTimeImportExtendService;

public class BatchPartTimeEntryImportEdit extends CommonEntryImportEdit {
    @Override
    protected EntryImportController getEntryImportController() {
        // Creates a new controller on each call, so no controller state is kept between imports.
        return new PartTimeEntryImportController();
    }

    @Override
    protected void extendMethod(BeforeImportEntryEventArgs args) {
        // The proxy is built around the built-in BatchPartTimeImportExtendServiceImpl under the
        // interface's name, and callReplaceIfPresent invokes the extension only when a replacement
        // is present.
        PluginProxy<IBatchPartTimeImportExtendService> pluginProxy = PluginProxy.create(new BatchPartTimeImportExtendServiceImpl(), IBatchPartTimeImportExtendService.class, "kd.sdk.hr.hdm.business.parttime.IBatchPartTimeImportExtendService", null);
        pluginProxy.callReplaceIfPresent((pluginService) -> {
            pluginService.extendPartTimeEntryImport(args);
            // The lambda's result is never used here; the empty string only satisfies the
            // callback's return type.
            return "";
        });
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Both import operation keys need the org; without it the notification is shown and the
        // operation is cancelled.
        if (("importentry".equals(operateKey) || "import_entrydata_hr".equals(operateKey)) && this.getModel().getValue("org") == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先录入“人事管理组织”，再导入人员。", "BatchPartTimeEntryImportEdit_1", "hr-hdm-formplugin", new Object[0]));
            args.setCancel(true);
        } else if ("importentry".equals(operateKey)) {
            // The page cache flag is stored as the string "false" and is set only for importentry
            // with an org present.
            this.getView().getPageCache().put("ImportEntryTypeVisible", "false");
        }

    }

    public void beforeImportEntry(BeforeImportEntryEventArgs args) {
        super.beforeImportEntry(args);
        // Rows are grouped by entry name, and only the entryentity rows are adjusted.
        Map<String, List<ImportEntryData>> source = (Map)args.getSource();
        List<ImportEntryData> entry = source.get("entryentity");
        String enableSihc = SihcConfigUtil.enableSihc().toString();
        // Without the sihc switch, rows pass to import unchanged.
        if (!Boolean.TRUE.toString().equals(enableSihc)) {
            return;
        }
        for (ImportEntryData importEntryData : entry) {
            JSONObject data = importEntryData.getData();
            String appDispatchNum = data.getString("appdispatchnum");
            // Rows with a blank dispatch number keep whatever appremoverel they already carry.
            if (!HRStringUtils.isBlank(appDispatchNum)) {
                Long employeeId = data.getJSONObject("primaryemployee").getLong("id");
                // The lookup uses both the dispatch number and the primary employee's id, so both
                // must belong to the same relation.
                DynamicObject appointRemoveRelObj = ITransferBillApplicationService.getInstance().getAppointRemoveRelObj(appDispatchNum, employeeId);
                // When no relation is found, appremoverel is left untouched.
                if (!HRObjectUtils.isEmpty(appointRemoveRelObj)) {
                    // The reference names id as the property to match, so import resolves
                    // appremoverel by primary key.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("importprop", "id");
                    jsonObject.put("id", appointRemoveRelObj.getLong("id"));
                    data.put("appremoverel", jsonObject);
                }
            }
        }

    }
}

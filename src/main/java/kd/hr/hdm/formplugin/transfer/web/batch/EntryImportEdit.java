/*
 * Import plugin for batch transfer entries. It gives the common import base the transfer-specific
 * controller and routes the extra import handling through a plugin proxy for the batch transfer
 * import extension. When "importentry" starts, it stores a page-cache flag that hides the import
 * type.
 */
package kd.hr.hdm.formplugin.transfer.web.batch;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hdm.business.common.batch.EntryImportController;
import kd.hr.hdm.business.domain.transfer.batchimport.TransferEntryImportController;
import kd.hr.hdm.business.domain.transfer.service.impl.BatchTransferImportExtendServiceimpl;
import kd.hr.hdm.formplugin.common.batch.CommonEntryImportEdit;
import kd.sdk.hr.hdm.business.transfer.IBatchTransferImportExtendService;

/**
 * 批量调动分录表插件
 *
 */
public class EntryImportEdit extends CommonEntryImportEdit {

    @Override
    protected EntryImportController getEntryImportController() {
        // The common base uses this controller to handle entry imports for transfers.
        return TransferEntryImportController.getInstance();
    }

    @Override
    protected void extendMethod(BeforeImportEntryEventArgs e) {
        // Wraps the built-in implementation under the extension interface's name.
        // callReplaceIfPresent runs the callback on the implementation the proxy resolves.
        PluginProxy<IBatchTransferImportExtendService> pluginProxy =
                PluginProxy.create(new BatchTransferImportExtendServiceimpl(), IBatchTransferImportExtendService.class,
                        IBatchTransferImportExtendService.class.getName(), null);

        pluginProxy.callReplaceIfPresent(given -> {
            given.extendTransferEntryImport(e);
            // The callback must return a value; the returned string is not used.
            return "";
        });
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        /*引入分录时在页面缓存中标记导入类型不可见*/
        if ("importentry".equals(operateKey)) {
            // Stored as the string "false" under "ImportEntryTypeVisible" in the page cache, after
            // the base class has handled the operation.
            this.getView().getPageCache().put("ImportEntryTypeVisible", "false");
        }

    }
}

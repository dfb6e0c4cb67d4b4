package kd.hr.hdm.formplugin.transfer.web.common;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.list.IListView;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * Dialog whose OK button runs an operation on the rows selected in the parent list, tells the
 * parent how many succeeded and failed, refreshes it and closes.
 */
public abstract class AbstractTransferOperationEdit extends HRDynamicFormBasePlugin {
    private static final String BTN_OK = "btnok";

    /**
     * Returns "source", the reloaded bills, and "successId", the ids the operation succeeded for.
     */
    protected abstract Map<String, Object> doOperation(Object[] datas);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (!BTN_OK.equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        IFormView parentView = this.getView().getParentView();
        Object[] selected = ((IListView) parentView).getSelectedRows().getPrimaryKeyValues();
        Map<String, Object> result = doOperation(selected);
        int total = selected.length;
        int success = ((List<?>) result.get("successId")).size();
        String message = ResManager.loadKDString("操作成功{0}条，失败{1}条。", "AbstractTransferOperationEdit_0",
            "hr-hdm-formplugin", new Object[] {success, total - success});
        if (success == total) {
            parentView.showSuccessNotification(message);
        } else {
            parentView.showErrorNotification(message);
        }
        parentView.invokeOperation("refresh");
        this.getView().sendFormAction(parentView);
        this.getView().close();
    }
}

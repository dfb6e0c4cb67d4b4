// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.PageCache;
import kd.bos.form.control.Control;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * A form page: it holds its model, show parameter, parent, page cache and controls, and records
 * what its plug-ins did, in the public lists below, for whoever plays the host to read.
 */
public class FormView implements IFormView {
    private static final Map<String, IFormView> PAGES = new ConcurrentHashMap<>();
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final String pageId = UUID.randomUUID().toString();
    private final FormShowParameter parameter;
    private final IDataModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private IFormView parentView;
    public final List<String> errors = new ArrayList<>();
    public final List<String> successes = new ArrayList<>();
    public final List<String> tips = new ArrayList<>();
    public final List<String> confirms = new ArrayList<>();
    public final List<ConfirmCallBackListener> confirmListeners = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<FormOperate> invoked = new ArrayList<>();
    public final List<OperationResult> operationResults = new ArrayList<>();
    public final List<IFormView> formActions = new ArrayList<>();
    public final List<String> updated = new ArrayList<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public OperationStatus status;
    public boolean closed;

    public FormView(FormShowParameter parameter, DynamicObject data) {
        this.parameter = parameter;
        this.model = new FormDataModel(data);
        PAGES.put(pageId, this);
    }

    public String getPageId() {
        return pageId;
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugins.add(plugin);
        plugin.setView(this);
    }

    public void addControls(Control... added) {
        for (Control control : added) {
            controls.put(control.getKey(), control);
        }
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void showErrorNotification(String message) {
        // The notifications here and the confirm below are only added to these lists, where the
        // real view shows them on the client; a confirm's callback fires only if the code playing
        // the host calls it.
        errors.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successes.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        operationResults.add(result);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(message);
        confirmListeners.add(listener);
    }

    @Override
    public void showForm(FormShowParameter shown) {
        shownForms.add(shown);
    }

    @Override
    public void invokeOperation(String operateKey) {
        // Only records the operation; unlike the real view, nothing runs and no plug-in's
        // beforeDoOperation or afterDoOperation is called.
        invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public void invokeOperation(String operateKey, OperateOption option) {
        invoked.add(new FormOperate(operateKey, option));
    }

    @Override
    public void sendFormAction(IFormView view) {
        formActions.add(view);
    }

    @Override
    public void close() {
        // Only sets the flag; unlike the real view, no beforeClosed event reaches the plug-ins and
        // no close callback is made.
        closed = true;
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public void updateView(String key) {
        updated.add(key);
    }

    @Override
    public void setVisible(Boolean show, String... keys) {
        for (String key : keys) {
            visible.put(key, show);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + rowIndex, enable);
        }
    }
}

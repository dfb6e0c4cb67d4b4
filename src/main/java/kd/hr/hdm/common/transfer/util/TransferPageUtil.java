package kd.hr.hdm.common.transfer.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Opens the transfer pages: bills in a new tab, dialogs as modals.
 */
public class TransferPageUtil {
    /**
     * Opens the bill in a new tab with the caption and custom params (which may be null).
     */
    public static void showPage(IFormView view, String formId, Object pkId, String caption,
        Map<String, Object> customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pkId);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        showInNewTab(view, parameter, formId, caption);
    }

    public static void showNewAddPage(IFormView view, String formId, String caption) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setStatus(OperationStatus.ADDNEW);
        showInNewTab(view, parameter, formId, caption);
    }

    /**
     * Opens a modal whose close is reported to the owner plug-in under the action id.
     */
    public static void showModalWithCloseCallback(AbstractFormPlugin owner, String formId,
        Map<String, Object> params, String callbackActionId) {
        FormShowParameter parameter = modal(formId, params);
        parameter.setCloseCallBack(new CloseCallBack(owner, callbackActionId));
        owner.getView().showForm(parameter);
    }

    /**
     * Opens a modal for one bill: the id goes in custom param "id", the source in "menuflag".
     */
    public static void showFormViewOfModal(IFormView view, String formId, Object pkId, String source) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("id", pkId);
        params.put("menuflag", source);
        showFormViewOfModal(view, formId, params);
    }

    public static void showFormViewOfModal(IFormView view, String formId, Map<String, Object> customParams) {
        view.showForm(modal(formId, customParams));
    }

    private static FormShowParameter modal(String formId, Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(params);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }

    private static void showInNewTab(IFormView view, BillShowParameter parameter, String formId, String caption) {
        parameter.setFormId(formId);
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}

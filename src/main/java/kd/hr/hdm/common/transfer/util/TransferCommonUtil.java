package kd.hr.hdm.common.transfer.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;

public class TransferCommonUtil {
    /**
     * The menu flag of the transfer form a view shows (for a list, the form it lists): "in", "out",
     * "batch", otherwise "apply".
     */
    public static String getMenuflagStr(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        String formId = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId()
            : parameter.getFormId();
        if ("hdm_transferinbill".equals(formId)) {
            return "in";
        }
        if ("hdm_transferoutbill".equals(formId)) {
            return "out";
        }
        return "hdm_transferbatch".equals(formId) ? "batch" : "apply";
    }

    /**
     * A view opened for approval carries the custom param isaudit = true.
     */
    public static boolean isAuditView(IFormView view) {
        return Boolean.parseBoolean(String.valueOf(view.getFormShowParameter().getCustomParam("isaudit")));
    }

    public static void setLblText(IFormView view, String labelKey, String text) {
        Label label = view.getControl(labelKey);
        label.setText(text);
    }
}

/*
 * Shows the result of a part-time check on a form view. A warning becomes an OK/Cancel
 * confirmation that is routed to the caller's listener; any other result becomes an error
 * notification.
 */
package kd.hr.hdm.common.parttime.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.common.parttime.entity.DataValidate;

public class ParttimeUtils {
    /**
     * A warning asks the user to confirm through the listener; a failure is shown as an error.
     */
    public static void showWarnConfirmOrErrorMsg(IFormView view, ConfirmCallBackListener listener,
        DataValidate<DynamicObject> dataValidate) {
        ValidateContext context = dataValidate.getValidateContext();
        if (ValidateContext.LEVEL_WARN.equals(context.getResultLevel())) {
            view.showConfirm(context.getValidateTips(), MessageBoxOptions.OKCancel, listener);
        } else {
            // Every level other than WARN ends up here and is shown as an error with the context's
            // map2String text.
            view.showErrorNotification(context.map2String());
        }
    }
}

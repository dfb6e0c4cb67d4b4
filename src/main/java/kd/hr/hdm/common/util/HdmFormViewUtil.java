package kd.hr.hdm.common.util;

import kd.bos.form.IFormView;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;

public class HdmFormViewUtil {
    /**
     * The view's custom param "menuflag", or else the flag of the form it shows.
     */
    public static String getMenuFlag(IFormView view) {
        Object menuflag = view.getFormShowParameter().getCustomParam("menuflag");
        return ObjectUtils.isEmpty(menuflag) ? TransferCommonUtil.getMenuflagStr(view) : (String) menuflag;
    }
}

package kd.hr.hdm.business.common;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * The app whose permissions the checks use.
 */
public class PermissionValidateUtil {
    private static final ThreadLocal<String> APP_ID = new ThreadLocal<>();

    public static void setAppId(String appId) {
        APP_ID.set(appId);
    }

    /**
     * The view's app; a view opened without one uses the app set last on this thread.
     */
    public static String getPermissionAppId(IFormView view) {
        String appId = view.getFormShowParameter().getAppId();
        return HRStringUtils.isEmpty(appId) ? APP_ID.get() : appId;
    }
}

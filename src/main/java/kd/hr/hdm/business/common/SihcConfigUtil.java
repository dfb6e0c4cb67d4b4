package kd.hr.hdm.business.common;

import kd.hr.hdm.common.util.HdmAppConfigUtil;

public class SihcConfigUtil {
    /**
     * Whether appointment-removal links are filled on imports.
     */
    public static Boolean enableSihc() {
        return HdmAppConfigUtil.getSetting("hdm.sihc.enable");
    }
}

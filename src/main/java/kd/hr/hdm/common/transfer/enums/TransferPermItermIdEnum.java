/*
 * Names the terminate permission item and builds localized refusal texts for it, inserting the
 * display name of the menu a view belongs to.
 */
package kd.hr.hdm.common.transfer.enums;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * Permission items of the transfer bills, with the refusal messages per menu flag.
 */
public enum TransferPermItermIdEnum {
    TERMINATE("terminate");

    /**
     * Keyed by the menu flags "in", "out", "apply" and "batch"; an unknown flag inserts null as
     * the menu name.
     */
    private static final Map<String, String> MENU_NAMES = new HashMap<>(8);

    static {
        MENU_NAMES.put("in", ResManager.loadKDString("调入申请", "TransferPermItermIdEnum_0", "hr-hdm-common", new Object[0]));
        MENU_NAMES.put("out", ResManager.loadKDString("调出申请", "TransferPermItermIdEnum_1", "hr-hdm-common", new Object[0]));
        MENU_NAMES.put("apply", ResManager.loadKDString("调动申请", "TransferPermItermIdEnum_2", "hr-hdm-common", new Object[0]));
        MENU_NAMES.put("batch", ResManager.loadKDString("批量调动申请", "TransferPermItermIdEnum_3", "hr-hdm-common", new Object[0]));
    }

    public final String itermId;

    TransferPermItermIdEnum(String itermId) {
        this.itermId = itermId;
    }

    /**
     * Text for a missing data permission on terminate.
     */
    public static String getTerminateMsg(String menuflag) {
        return ResManager.loadKDString("无“{0}”的“终止”数据权限，请联系管理员。", "TransferPermItermIdEnum_4",
            "hr-hdm-common", new Object[] {MENU_NAMES.get(menuflag)});
    }

    /**
     * Text for a missing operation permission on terminate.
     */
    public static String getTerminateOperatePermMsg(String menuflag) {
        return ResManager.loadKDString("无“{0}”的“终止”操作权限，请联系管理员。", "TransferPermItermIdEnum_5",
            "hr-hdm-common", new Object[] {MENU_NAMES.get(menuflag)});
    }
}

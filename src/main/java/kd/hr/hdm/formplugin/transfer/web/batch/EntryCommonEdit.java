/*
 * Edit plugin for the transfer entry rows of a batch transfer bill. Property changes go to
 * EntryPropertyChangedHandler, which returns an action on the view and model; any exception it
 * throws is logged instead of raised. Adding or importing entries needs the organization field set
 * first. After a new entry is added, the plugin checks the entry operate permission and either
 * deletes the new row or locks a fixed set of fields on it. A new bill gets the same lock on row
 * 0.
 */
package kd.hr.hdm.formplugin.transfer.web.batch;

import java.util.Arrays;
import java.util.EventObject;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillViewForWebApi;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.domain.transfer.repository.PermissionRepository;
import kd.hr.hdm.formplugin.transfer.web.common.propertychange.EntryPropertyChangedHandler;

/**
 * 表单插件简要：单据详情的调动明细插件 描述：实现列表的联动属性，根据具体的变化属性进行联动操作
 */
public class EntryCommonEdit extends HRCoreBaseBillEdit {
    private static final Log LOGGER = LogFactory.getLog(EntryCommonEdit.class);

    /**
     * 属性变化监听器
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        final IFormView view = this.getView();//插件对应的视图前端
        // 特殊逻辑：视图存在一种表单级事件响应白名单，存在下列情况事件不响应
        if (view instanceof BillViewForWebApi && (Boolean) Optional
                .ofNullable(view.getModel().getContextVariable("IGNORE_RELOADDATAMODEL"))
                        .orElse(Boolean.FALSE)) {
            return;
        }
        final IDataModel model = this.getModel(); //视图对应的后端模型
        try {
            // The handler returns the action for the changed property. Errors are logged with
            // their message and stack trace, and the form keeps working.
            EntryPropertyChangedHandler.getInstance().propertyChange(e).accept(view, model);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage());
            LOGGER.error(Arrays.toString(exception.getStackTrace()));
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Both adding and importing entries are refused until "org" has a value.
        if (HRStringUtils.equals(operateKey, "importentry") || HRStringUtils.equals(operateKey, "newentry")) {
            Object org = this.getModel().getValue("org");
            if (HRObjectUtils.isEmpty(org)) {
                // The message names the operation the user tried: import or add.
                String errorNotification =
                        HRStringUtils.equals(operateKey, "importentry") ? ResManager.loadKDString("请先录入“人事管理组织”，再导入人员。",
                                "EntryCommonEdit_0", "hr-hdm-formplugin")
                                : ResManager.loadKDString("请先录入“人事管理组织”，再添加人员。", "EntryCommonEdit_1",
                                        "hr-hdm-formplugin");
                getView().showErrorNotification(errorNotification);
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        final String operateKey = operate.getOperateKey();

        DynamicObjectCollection entryEntity = (DynamicObjectCollection) this.getModel().getValue("entryentity");
        // Read before the permission check, so the count already includes the row added by
        // "newentry".
        int size = entryEntity.size();

        boolean keyEquals = HRStringUtils.equals("newentry", operateKey);

        if (keyEquals) {
            //校验分录的操作权限
            boolean hasPerm = PermissionRepository.getInstance()
                    .checkOperatePermission("hdm_transferbatchentry", "QXX0002",
                            PermissionValidateUtil.getPermissionAppId(getView()));
            //无权限则删除新建的明细
            if (!hasPerm) {
                // Removes the last row, the one "newentry" just appended. Returning here skips the
                // field lock.
                this.getModel().deleteEntryRow("entryentity", entryEntity.size() - 1);
                return;
            }
        }
        // Row 0 of a new bill is locked in afterCreateNewData. Here the added row that stays, the
        // last one, is locked.
        if (keyEquals && size > 0) {
            // For example, two rows plus one added gives size 3, so index 2 is locked.
            afterCreateNewDataForEntry(size - 1);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // A new bill locks its first entry row.
        afterCreateNewDataForEntry(0);
    }

    /**
     * Disables the listed fields on the given row only. The index must point to an existing entry
     * row.
     */
    private void afterCreateNewDataForEntry(int rowIndex) {
        this.getView().setEnable(Boolean.FALSE, rowIndex, "acompany", "aposition", "aorg", "astposition",
                "abaselocation", "transferreason", "plandate", "transferoutlastdate", "description",
                "persongrouppanelap", "arealitysuperior", "amanagescope", "postpattern", "workingplan","affaction");
    }
}

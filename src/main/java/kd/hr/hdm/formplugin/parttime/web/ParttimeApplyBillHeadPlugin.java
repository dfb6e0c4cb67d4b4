/*
 * Fills the header of the part-time application bill. For a new bill it defaults the fill-in date
 * to now and the fill-in user to the current user. After each data bind it copies the bill number,
 * creator, create time, org and reason from the model into fixed labels in the edit and view
 * header areas, and it points the QR code at the barcode value.
 */
package kd.hr.hdm.formplugin.parttime.web;

import java.util.Date;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Label;
import kd.bos.form.control.QRCode;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

/**
 * 兼职单据抬头公共处理
 */
public class ParttimeApplyBillHeadPlugin extends HRCoreBaseBillEdit {
    /**
     * Label keys in the edit-mode header; it shows bill number, creator and create time only.
     */
    private static final String LBL_BILLNOEDIT = "lblbillnoedit";
    private static final String LBL_CREATOREDIT = "lblcreatoredit";
    private static final String LBL_CREATETIMEEDIT = "lblcreatetimeedit";
    /**
     * Form id passed to the date formatter so that create time follows this bill's field format.
     */
    private static final String HDM_PARTTIMEAPPLYBILL = "hdm_parttimeapplybill";
    /**
     * Label keys in the view-mode header, which also shows org and reason.
     */
    private static final String LBL_BILLNOVIEW = "lblbillnoview";
    private static final String LBL_CREATORVIEW = "lblcreatorview";
    private static final String LBL_CREATETIMEVIEW = "lblcreatetimeview";
    private static final String LBL_ORGVIEW = "lblorgview";
    private static final String LBL_REASONVIEW = "lblreasonview";
    private static final String KEY_QRCODE = "qrcode";

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        // Runs only when a new bill is created, not when an existing one is opened.
        setBaseFieldValue();
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Runs on every bind, so the labels follow the model after loads and refreshes.
        setBillHeadFieldInfo();
    }

    /**
     * 设置单据抬头折叠域展示信息
     */
    private void setBillHeadFieldInfo() {
        IDataModel model = this.getModel();
        String billNO = (String) model.getValue("billno");
        DynamicObject filliner = (DynamicObject) model.getValue("creator");
        // A missing creator or create time shows as an empty label.
        String fillinName = filliner != null ? filliner.getString("name") : "";
        Object createDate = model.getValue("createtime");
        String createTime = createDate != null ? HRInteDateTimeUtil.formatDate(HDM_PARTTIMEAPPLYBILL, "createtime", (Date) createDate) : "";
        DynamicObject org = (DynamicObject) model.getValue("org");
        // A missing org or reason shows a localized "unknown" text instead of blank.
        String orgName = org != null ? org.getString("name") : ResManager.loadKDString("未知","ParttimeApplyBillHeadPlugin_0","hr-hdm-formplugin", new Object[0]);
        DynamicObject partTimeReasonObj = (DynamicObject) model.getValue("parttimereason");
        String partTimeReason = partTimeReasonObj != null ? partTimeReasonObj.getString("name") : ResManager.loadKDString("未知","ParttimeApplyBillHeadPlugin_0","hr-hdm-formplugin", new Object[0]);

        Label lblBillNoEdit = this.getView().getControl(LBL_BILLNOEDIT);
        lblBillNoEdit.setText(billNO);
        Label lblCreatorEdit = this.getView().getControl(LBL_CREATOREDIT);
        lblCreatorEdit.setText(fillinName);
        Label lblCreateTimeEdit = this.getView().getControl(LBL_CREATETIMEEDIT);
        lblCreateTimeEdit.setText(createTime);

        Label lblBillNoView = this.getView().getControl(LBL_BILLNOVIEW);
        lblBillNoView.setText(billNO);
        Label lblCreatorView = this.getView().getControl(LBL_CREATORVIEW);
        lblCreatorView.setText(fillinName);
        Label lblCreateTimeview = this.getView().getControl(LBL_CREATETIMEVIEW);
        lblCreateTimeview.setText(createTime);
        Label lblOrgview = this.getView().getControl(LBL_ORGVIEW);
        lblOrgview.setText(orgName);
        Label lblReasonView = this.getView().getControl(LBL_REASONVIEW);
        lblReasonView.setText(partTimeReason);
        QRCode qrCode = this.getView().getControl(KEY_QRCODE);
        Object barCode = this.getModel().getValue("barcode");
        // Without a barcode the QR control's URL is not set.
        if (barCode != null){
            qrCode.setUrl(barCode.toString());
        }

    }

    /**
     * 设置默认信息：填写日期、填写人
     */
    public void setBaseFieldValue(){
        IDataModel model = this.getModel();
        //业务时间，获取当前时间。
        Date date = new Date();
        //获取当前登录用户的id
        Long userId = RequestContext.get().getCurrUserId();
        // The date and user are written on every call, replacing any value already in the model.
        model.setValue("fillindate", date);
        model.setValue("filliner", userId);
    }
}

/*
 * Fills the bill header labels once data is bound. afterBindData runs the base binding, then reads
 * the bill number, creation time and creator from the model and writes each into its own label on
 * the view. The creation time is formatted before display, and an empty time or creator leaves its
 * label blank.
 */
package kd.hr.hdm.formplugin.transfer.web.batch;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;

public class BatchTransferHeadEdit extends HRCoreBaseBillEdit {

    /**
     * Keys of the three header label controls that setBillHead writes into through
     * TransferCommonUtil.setLblText.
     */
    public static final String LABEL_LBLBILLNOEDIT = "lblbillnoedit";
    public static final String LABEL_LBLCREATETIMEEDIT = "lblcreatetimeedit";
    public static final String LABEL_LBLCREATOREDIT = "lblcreatoredit";

    /**
     * Entity key given to the date formatter together with the "createtime" field key.
     */
    public static final String HDM_TRANSFERBATCH = "hdm_transferbatch";

    @Override
    public void afterBindData(final EventObject arg) {
        // The base binding runs first, so the model values read in setBillHead are already loaded
        // when the labels are set.
        super.afterBindData(arg);
        setBillHead();
    }

    /**
     * 设置表头信息
     */
    private void setBillHead() {
        final IDataModel model = getModel();
        final IFormView view = getView();
        // 单据编号，填写日期，填写人
        final String billno = (String) model.getValue("billno");
        final Object fillinDate = model.getValue("createtime");
        // A missing creation time gives null label text rather than calling the formatter with a
        // null Date.
        final String fillinTime = fillinDate == null ? null
                : HRInteDateTimeUtil.formatDate(HDM_TRANSFERBATCH, "createtime", (Date) fillinDate);
        final DynamicObject filliner = (DynamicObject) model.getValue("creator");
        // Defaults to an empty string, so a bill with no creator shows an empty label instead of a
        // stale value.
        String fillinName = "";
        if (null != filliner) {
            fillinName = filliner.getString("name");
        }
        TransferCommonUtil.setLblText(view, LABEL_LBLBILLNOEDIT, billno);
        TransferCommonUtil.setLblText(view, LABEL_LBLCREATETIMEEDIT, fillinTime);
        TransferCommonUtil.setLblText(view, LABEL_LBLCREATOREDIT, fillinName);
    }

}

/*
 * Drives the list of transfer bills that users raised for themselves. It narrows rows to bills the
 * current user created with the self-service originator, swaps in its own data provider, checks
 * list operations before they run, and opens bill links in a custom transfer page.
 * beforeDoOperation first reloads the status of the selected bills to catch rows deleted since the
 * page loaded, then runs checks for each operation. A failed check shows an error and cancels the
 * operation. A hyperlink click cancels the default detail view and opens a page captioned with the
 * bill's person name.
 */
package kd.hr.hdm.formplugin.transfer.web.mytransfer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.hr.hdm.business.domain.transfer.service.IMyTransferNewValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferPageUtil;
import kd.hr.hdm.formplugin.transfer.web.provider.MyTransferListProvider;

/**
 * @Description 我的调动申请单列表
 */
public class MyTransferBillListPlugin extends HRCoreBaseBillList {

    //驳回重提
    private static final String SUBMITLIST = "submitlist";
    //撤销
    private static final String UNSUBMITLIST = "unsubmitlist";
    //新增
    private static final String NEW = "new";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);

        // 默认过滤出只属于自己发起相关的调动单
        long currUserId = RequestContext.get().getCurrUserId();
        // The id is a primitive long, so both filters are added whenever ObjectUtils treats it as
        // not empty; they are appended after whatever super.setFilter placed in the list.
        if (ObjectUtils.isNotEmpty(currUserId)) {
            QFilter personFilter = new QFilter("creator", "=", currUserId);
            // 发起方：4我的调动
            QFilter originatorFilter = new QFilter("originator", "=", TransferOriginatorEnum.MY.getOriginator());
            e.getQFilters().add(personFilter);
            e.getQFilters().add(originatorFilter);
        }

        // 按创建时间、调动生效日期降序
        e.setOrderBy("createtime desc,transferdate desc");
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Set after the parent call, so any provider chosen there is replaced by
        // MyTransferListProvider.
        args.setListDataProvider(new MyTransferListProvider());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The source is cast to FormOperate to read the operation key that the switch below
        // dispatches on.
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        IListView listview = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listview.getSelectedRows();
        //新增或选中了一行
        if (!HRStringUtils.equals(NEW, operateKey) && selectedRows.getPrimaryKeyValues().length == 0){
            // Any operation other than new with no row selected leaves without checks; new goes on
            // even with nothing selected.
            return;
        }
        // Only billstatus is loaded, which is all the undo check reads; the row count also feeds
        // the deleted-row check below.
        QFilter qFilter = new QFilter("id", "in", selectedRows.getPrimaryKeyValues());
        DynamicObject[] dys = ITransferBillService.getInstance().query("billstatus", qFilter.toArray());

        //选中单据已被删除，请刷新页面
        //刷新或新增操作不做此验证
        if (!HRStringUtils.equals("refresh", operateKey) && !HRStringUtils.equals(NEW, operateKey) && dys.length != selectedRows.getPrimaryKeyValues().length){
            // Fewer loaded bills than selected keys means some were deleted meanwhile; e.g. 3 rows
            // selected and 2 found cancels the operation.
            this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "MyTransferBillListPlugin_2", "hr-hdm-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        switch (operateKey) {
            case NEW: //页面新增
                // The employee_id of the file returned here is the employee that every check below
                // runs against.
                DynamicObject ermanFile = IMyTransferNewValidatorService.getInstance().primaryErmanFileValidate();
                //员工ID
                long empId = ermanFile.getLong("employee_id");
                //该员工存在处于流程中的调动申请时不允许新增申请
                DynamicObject[] myTransferBills = ITransferBillService.getInstance().getMyTransferBills(empId);
                // A null result skips the status loop and goes straight to the HR in-process
                // check.
                if (myTransferBills != null) {
                    for (DynamicObject myTransferBill : myTransferBills) {
                        String billStatus = myTransferBill.getString("billstatus");
                        String transferStatus = myTransferBill.getString("transferstatus");
                        // Any existing bill of this employee in status A, B, D or G, or still in
                        // transfer, blocks a new application. The first match names its bill number
                        // in the message and cancels.
                        if ("A".equals(billStatus) || "B".equals(billStatus) || "D".equals(billStatus) || "G".equals(billStatus) || TransferStatusEnum.IN_TRANSFER.getStatus().equals(transferStatus)) {
                            String msg = String.format(Locale.ROOT, ResManager.loadKDString("员工已处于调动流程“%1$s”中，无法新增调动申请。", "MyTransferBillListPlugin_0", "hr-hdm-formplugin", new Object[0]), myTransferBill.getString("billno"));
                            this.getView().showErrorNotification(msg);
                            args.setCancel(true);
                            return;
                        }
                    }
                }
                // Reached only when no existing bill blocked the new application; runs the
                // service's HR in-process check for the same employee.
                IMyTransferNewValidatorService.getInstance().inProcessByHrValidate().test(empId);
                break;
            case SUBMITLIST:
                // Zero rows already returned earlier, so this leaves exactly one; e.g. two
                // selected rows cancel, one passes.
                if (selectedRows.size() > 1) {
                    this.getView().showErrorNotification(ResManager.loadKDString("一次只能操作一条数据。", "MyTransferBillListPlugin_6", "hr-hdm-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                break;
            case UNSUBMITLIST:
                //不是已提交单据状态
                Arrays.stream(dys).forEach(dy -> {
                    String billStatus = dy.getString("billstatus");
                    if(!"B".equals(billStatus)){
                        this.getView().showErrorNotification(ResManager.loadKDString("只可撤销单据状态为“已提交”的单据。", "MyTransferBillListPlugin_5", "hr-hdm-formplugin", new Object[0]));
                        args.setCancel(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 拦截默认打开详情页
        args.setCancel(true);
        IListView listview = (IListView) this.getView();
        // 当前行单据ID
        long transferBillId = (Long) listview.getFocusRowPkId();
        String name = getPersonNameByBillId(transferBillId);
        // No custom parameters are passed; the map stays empty.
        Map<String, Object> customParams = new HashMap<>(16);
        // The person name fills the %s placeholder through the argument array.
        String caption = ResManager.loadKDString("%s的调动申请", "MyTransferBillListPlugin_1", "hr-hdm-formplugin", new Object[]{name});

        // 弹出调动流程表单
        TransferPageUtil.showPage(this.getView(), "hdm_mytransferbill", transferBillId, caption, customParams);
    }

    //获取调动单人员姓名
    private String getPersonNameByBillId(long billId){
        // Only the person field is loaded; an empty result means the bill was deleted and is
        // reported with the same message as the list's deleted-row check.
        DynamicObject dy = ITransferBillService.getInstance().queryOne("person", billId);
        if (HRObjectUtils.isEmpty(dy)) {
            throw new KDBizException(ResManager.loadKDString("数据已不存在，请刷新页面。", "MyTransferBillListPlugin_2", "hr-hdm-formplugin", new Object[0]));
        }
        return dy.getString("person.name");
    }

}

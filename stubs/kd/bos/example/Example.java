// Stand-in for the host platform, which is not included: this example plays the host for one plug-in.
package kd.bos.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.formplugin.parttime.web.ParttimeApplyBillList;

/**
 * Puts three part-time bills in the store, opens the part-time bill list on them, prints the rows it
 * lists, then submits the approved bill and prints what the list showed.
 */
public class Example {
    public static void main(String[] args) {
        save("PT-0001", 0L, "A", "2026-12-01");
        DynamicObject approved = save("PT-0002", 0L, "C", "2026-12-10");
        save("PT-0003", 7L, "A", "2026-12-15");

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hdm_parttimeapplybill");
        ListView view = new ListView(parameter);
        ParttimeApplyBillList plugin = new ParttimeApplyBillList();
        view.addPlugin(plugin);
        for (DynamicObject row : view.listRows()) {
            System.out.printf("row: %s  status %s  effect date %tF%n", row.getString("billno"),
                row.getString("billstatus"), row.getDate("effectdate"));
        }

        view.select(approved.getPkValue());
        BeforeDoOperationEventArgs submit = new BeforeDoOperationEventArgs(new FormOperate("submit", OperateOption.create()));
        plugin.beforeDoOperation(submit);
        view.errors.forEach(error -> System.out.println("error: " + error));
        System.out.println("submit cancelled: " + submit.isCancel());
    }

    private static DynamicObject save(String billno, long mid, String billstatus, String effectDate) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimeapplybill");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("billno", billno);
        bill.set("mid", mid);
        bill.set("billstatus", billstatus);
        bill.set("effectdate", Date.from(LocalDate.parse(effectDate).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        return helper.saveOne(bill);
    }
}

/*
 * Tests the transfer application list, edit form, terminate dialog and unsubmit dialog plug-ins.
 * bill() saves an application for one person with originator 1 and today's transfer date, then
 * applies extra changes. The tests drive the plug-ins through the before and after operation
 * helpers. They then check the errors, shown forms, invoked operations and stored statuses.
 */
package kd.hr.hdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hdm.formplugin.transfer.web.apply.TransferApplyBillEdit;
import kd.hr.hdm.formplugin.transfer.web.apply.TransferApplyBillList;
import kd.hr.hdm.formplugin.transfer.web.common.TransferTerminateEdit;
import kd.hr.hdm.formplugin.transfer.web.common.TransferUnSubmitDailogEdit;

class TransferApplyTest extends HostTestBase {
    private final TransferApplyBillList plugin = new TransferApplyBillList();
    private DynamicObject person;

    @BeforeEach
    void setUp() {
        person = save("hrpi_person", "name", "张三");
    }

    /**
     * The bill number joins the two statuses, so bill("B", "1") is T-B1, the number the
     * in-transfer message quotes; equal status pairs give equal numbers.
     */
    private DynamicObject bill(String billstatus, String transferstatus, Object... more) {
        DynamicObject bill = save("hdm_transferapply", "billno", "T-" + billstatus + transferstatus, "person", person,
            "originator", "1", "billstatus", billstatus, "transferstatus", transferstatus, "transferdate", day(0));
        return update(bill, more);
    }

    @Test
    void listShowsApplyBillsAndMyTransfersPastDraft() {
        // Originator 1 bills are listed in any status, but originator 4 bills only in status B
        // here; their A and G bills are left out.
        DynamicObject apply = bill("A", "1");
        bill("A", "1", "originator", "4");
        DynamicObject submitted = bill("B", "1", "originator", "4");
        bill("G", "1", "originator", "4");
        assertEquals(Arrays.asList(apply.getPkValue(), submitted.getPkValue()), list(plugin, "hdm_transferapply")
            .listRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    void terminationNeedsOneExistingTerminableBill() {
        Object inTransfer = bill("B", "1").getPkValue();
        // Refused selections are two bills at once, a missing id, an ended transfer (status 3) and
        // one whose effect status is 1.
        Object[][] refused = {{inTransfer, bill("B", "4").getPkValue()}, {424242L}, {bill("C", "3").getPkValue()},
            {bill("C", "4", "transfereffectstatus", "1").getPkValue()}};
        for (Object[] selected : refused) {
            ListView view = list(plugin, "hdm_transferapply", selected);
            assertTrue(before(plugin, "donothing_termination").isCancel());
            assertEquals(1, view.errors.size());
        }
        // Status 4 with effect status 2 is accepted, as is the in-transfer bill.
        list(plugin, "hdm_transferapply", bill("C", "4", "transfereffectstatus", "2").getPkValue());
        assertFalse(before(plugin, "donothing_termination").isCancel());
        list(plugin, "hdm_transferapply", inTransfer);
        assertFalse(before(plugin, "donothing_termination").isCancel());
    }

    @Test
    void submitEffectFailsANonDraftOrAPersonInAnotherTransfer() {
        ListView view = list(plugin, "hdm_transferapply", bill("B", "1").getPkValue());
        assertTrue(before(plugin, "donothing_submiteffect").isCancel());
        assertEquals("只能提交并生效单据状态为“暂存”的调动单。", view.errors.get(0));
        // A draft is still refused while the same person has transfer T-B1 open.
        view.select(bill("A", "1").getPkValue());
        assertTrue(before(plugin, "donothing_submiteffect").isCancel());
        assertEquals("该人员已处于调动流程“T-B1”中。", view.errors.get(1));
        // Ids 1 and 2 add one more error, and across all three tries no operation ran.
        view.select(1L, 2L);
        before(plugin, "donothing_submiteffect");
        assertEquals(3, view.errors.size());
        assertTrue(OperationServiceImpl.EXECUTED.isEmpty());
    }

    @Test
    void earlyTransferDateAsksFirstThenSubmitEffectRuns() {
        // A transfer date of yesterday triggers the confirm dialog before anything runs.
        DynamicObject bill = bill("A", "1", "transferdate", day(-1));
        ListView view = list(plugin, "hdm_transferapply", bill.getPkValue());
        assertTrue(before(plugin, "donothing_submiteffect").isCancel());
        FormShowParameter tips = view.shownForms.get(0);
        assertEquals("hdm_tipsconfirm|调动日期早于今天，确认提交并生效吗？|closeCallBackSubmitEffect", tips.getFormId() + "|"
            + tips.getCustomParam("message") + "|" + tips.getCloseCallBack().getActionId());
        // Confirming re-invokes the operation with a marked option; on that pass the plug-in runs
        // submiteffect_list itself and cancels the original.
        plugin.closedCallBack(new ClosedCallBackEvent("closeCallBackSubmitEffect", Collections.singletonMap("opType", "op_confirm")));
        FormOperate rerun = view.invoked.get(0);
        assertTrue(before(plugin, rerun.getOperateKey(), rerun.getOption()).isCancel());
        assertEquals("submiteffect_list hdm_transferapply", OperationServiceImpl.EXECUTED.get(0)[0] + " "
            + OperationServiceImpl.EXECUTED.get(0)[1]);
        assertEquals("1 refresh", view.successes.size() + " " + view.invoked.get(1).getOperateKey());

        // The same option on the transfer-in list finds no such bill and reports the id.
        ListView inBills = list(plugin, "hdm_transferinbill", bill.getPkValue());
        before(plugin, "donothing_submiteffect", rerun.getOption());
        assertEquals("数据不存在：" + bill.getPkValue(), inBills.errors.get(0));
    }

    @Test
    void addOpensANewBillAndLinkOpensTheBillWithTheMenuFlag() {
        DynamicObject bill = bill("A", "1");
        ListView view = list(plugin, "hdm_transferapply", bill.getPkValue());
        // The menu flag on the list is passed on to the bill opened from the link.
        view.getFormShowParameter().setCustomParam("menuflag", "apply");
        after(plugin, "donothing_add");
        plugin.billListHyperLinkClick(new HyperLinkClickArgs(view));
        BillShowParameter added = (BillShowParameter) view.shownForms.get(0);
        BillShowParameter opened = (BillShowParameter) view.shownForms.get(1);
        assertEquals("hdm_transferapply ADDNEW", added.getFormId() + " " + added.getStatus());
        assertEquals("调动申请-张三 apply " + bill.getPkValue(), opened.getCaption() + " "
            + opened.getCustomParam("menuflag") + " " + opened.getPkId());
    }

    private FormView edit(AbstractFormPlugin edit, DynamicObject bill) {
        return form(edit, bill.copy());
    }

    @Test
    void billUnsubmitsAfterConfirmOnlyWhenSubmitted() {
        TransferApplyBillEdit edit = new TransferApplyBillEdit();
        FormView view = edit(edit, bill("A", "1"));
        // A draft cannot be unsubmitted; only submitted or in-review bills can.
        assertTrue(before(edit, "unsubmit").isCancel());
        assertEquals("只能撤销审批状态为“已提交”“审核中”的单据。", view.errors.get(0));
        view = form(edit, new DynamicObject("hdm_transferapply"));
        view.getModel().setValue("id", 424242L);
        before(edit, "unsubmit");
        assertEquals("数据已不存在，请刷新页面。", view.errors.get(0));

        // A bill in status D asks for confirmation, and answering Yes returns it to draft A.
        DynamicObject bill = bill("D", "1");
        view = edit(edit, bill);
        assertTrue(before(edit, "unsubmit").isCancel());
        assertEquals("callback_unsubmit", view.confirmListeners.get(0).getCallBackId());
        edit.confirmCallBack(new MessageBoxClosedEvent("callback_unsubmit", MessageBoxResult.Yes));
        assertEquals("A 撤销成功。 refresh", stored("hdm_transferapply", bill.getPkValue()).getString("billstatus")
            + " " + view.successes.get(0) + " " + view.invoked.get(0).getOperateKey());
    }

    @Test
    void billOpensTerminationTurnsToViewAfterSaveAndRefreshesItsParent() {
        TransferApplyBillEdit edit = new TransferApplyBillEdit();
        DynamicObject bill = bill("B", "1");
        FormView view = edit(edit, bill);
        // Termination opens the terminate dialog with the bill id and the apply menu flag.
        after(edit, "donothing_termination");
        FormShowParameter terminate = view.shownForms.get(0);
        assertEquals("hdm_transferterminate " + bill.getPkValue() + " apply", terminate.getFormId() + " "
            + terminate.getCustomParam("id") + " " + terminate.getCustomParam("menuflag"));
        after(edit, "save");
        assertEquals(OperationStatus.VIEW, view.status);

        FormView parent = list(plugin, "hdm_transferapply");
        // Closing the form refreshes the list it was opened from, found by page id.
        view.getFormShowParameter().setParentPageId(parent.getPageId());
        edit.beforeClosed(new BeforeClosedEvent(view));
        assertEquals("refresh", parent.invoked.get(0).getOperateKey());
    }

    /** Opens the terminate dialog for the bill over a parent list and clicks OK. */
    private FormView terminate(Object billId, String menuflag) {
        TransferTerminateEdit dialog = new TransferTerminateEdit();
        FormView view = form(dialog, new DynamicObject("hdm_transferterminate"));
        view.getFormShowParameter().setCustomParam("id", billId);
        view.getFormShowParameter().setCustomParam("menuflag", menuflag);
        view.setParentView(list(new TransferApplyBillList(), "hdm_transferapply"));
        view.addControls(new Button("btnok"));
        dialog.registerListener(new EventObject(view));
        ((Button) view.getControl("btnok")).click();
        return view;
    }

    @Test
    void terminateChecksStatusDataRuleAndPermissionThenTerminates() {
        DynamicObject bill = bill("C", "4", "transfereffectstatus", "1");
        // Effect status 1 is refused; with 2, data permission and then operation permission are
        // checked, each needing its own grant.
        assertEquals("调动已结束或正在同步，无法终止。", terminate(bill.getPkValue(), "apply").errors.get(0));
        update(bill, "transfereffectstatus", "2");
        assertEquals("无“调动申请”的“终止”数据权限，请联系管理员。", terminate(bill.getPkValue(), "apply").errors.get(0));
        grant("hdm", "hdm_transferapply", "terminate");
        assertEquals("无“调动申请”的“终止”操作权限，请联系管理员。", terminate(bill.getPkValue(), "apply").errors.get(0));
        // A refused termination leaves transfer status 4 unchanged.
        assertEquals("4", stored("hdm_transferapply", bill.getPkValue()).getString("transferstatus"));

        grant("hdm", "hdm_transferapply", "HRQXX0135");
        FormView view = terminate(bill.getPkValue(), "apply");
        FormView parent = (FormView) view.getParentView();
        // Success sets status 3, reports and refreshes on the parent list, and closes the dialog.
        assertEquals("3 终止成功。 refresh true", stored("hdm_transferapply", bill.getPkValue()).getString("transferstatus")
            + " " + parent.successes.get(0) + " " + parent.invoked.get(0).getOperateKey() + " " + view.closed);
    }

    @Test
    void batchTerminationEndsEveryBillOrShowsWhyItStopped() {
        grant("hdm", "hdm_transferbatch", "terminate");
        grant("hdm", "hdm_transferbatch", "HRQXX0135");
        DynamicObject first = bill("C", "1");
        DynamicObject second = bill("C", "4");
        // Batch entries carry the ids and transfer statuses of the two bills.
        DynamicObject batch = save("hdm_transferbatch", "billno", "B-1", "billstatus", "C", "entryentity",
            entries(first, second));
        assertTrue(terminate(batch.getPkValue(), "batch").closed);
        assertEquals("3 3", stored("hdm_transferapply", first.getPkValue()).getString("transferstatus") + " "
            + stored("hdm_transferapply", second.getPkValue()).getString("transferstatus"));

        DynamicObject open = bill("C", "1");
        DynamicObject ended = bill("C", "3");
        DynamicObject stale = save("hdm_transferbatch", "billno", "B-2", "billstatus", "C", "entryentity",
            entries(open, ended));
        // The entry for the ended bill (stored status 3) is set back to 1, so the batch disagrees
        // with the stored bill.
        stale.getDynamicObjectCollection("entryentity").get(1).set("transferstatus", "1");
        update(stale);
        FormView view = terminate(stale.getPkValue(), "batch");
        assertEquals("调动已结束或正在同步，无法终止。 false", view.errors.get(0) + " " + view.closed);
        // The refusal changes nothing: the open bill stays 1 and both batch entries keep 1.
        assertEquals("1 1 1", stored("hdm_transferapply", open.getPkValue()).getString("transferstatus") + " "
            + stored("hdm_transferbatch", stale.getPkValue()).getDynamicObjectCollection("entryentity").stream()
                .map(entry -> entry.getString("transferstatus")).collect(Collectors.joining(" ")));
    }

    /**
     * Each entry takes the bill's id, person and transfer status as they are when it is built.
     */
    private static DynamicObjectCollection entries(DynamicObject... bills) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (DynamicObject bill : bills) {
            DynamicObject entry = new DynamicObject("hdm_transferbatchentry");
            entry.set("id", bill.getPkValue());
            entry.set("person", bill.get("person"));
            entry.set("transferstatus", bill.getString("transferstatus"));
            entries.add(entry);
        }
        return entries;
    }

    @Test
    void unsubmitDialogUnsubmitsTheParentSelectionAndReports() {
        DynamicObject first = bill("B", "1");
        DynamicObject second = bill("D", "1");
        TransferUnSubmitDailogEdit dialog = new TransferUnSubmitDailogEdit();
        FormView view = form(dialog, new DynamicObject("hdm_transferunsubmit"));
        // The parent selects bills in status B and D plus id 999, which does not exist.
        ListView parent = list(new TransferApplyBillList(), "hdm_transferapply", first.getPkValue(), second.getPkValue(),
            999L);
        view.setParentView(parent);
        view.addControls(new Button("btnok"));
        dialog.registerListener(new EventObject(view));
        ((Button) view.getControl("btnok")).click();
        assertEquals("A A", stored("hdm_transferapply", first.getPkValue()).getString("billstatus") + " "
            + stored("hdm_transferapply", second.getPkValue()).getString("billstatus"));
        // Two bills went back to draft and one failed; the summary goes to the parent list's
        // errors, the parent refreshes and the dialog closes.
        assertEquals("操作成功2条，失败1条。 refresh true", parent.errors.get(0) + " "
            + parent.invoked.get(0).getOperateKey() + " " + view.closed);
    }
}

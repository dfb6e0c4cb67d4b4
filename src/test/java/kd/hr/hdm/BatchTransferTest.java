/*
 * Exercises the batch transfer list, bill, head, entry and entry-import plug-ins against the
 * in-memory host of HostTestBase. Each test seeds rows with save and update, opens a plug-in on a
 * ListView or FormView, and fires operation or UI events by hand. It then asserts on what the view
 * recorded (errors, confirm listeners, shown forms, invoked operations, visibility and enabled
 * flags) or on the stored rows. batch() ties every entry to a saved transfer bill of its person
 * whose transferstatus is "1".
 */
package kd.hr.hdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.importentry.resolving.ImportEntryData;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hdm.formplugin.transfer.web.batch.BatchTransferEdit;
import kd.hr.hdm.formplugin.transfer.web.batch.BatchTransferHeadEdit;
import kd.hr.hdm.formplugin.transfer.web.batch.BatchTransferList;
import kd.hr.hdm.formplugin.transfer.web.batch.EntryCommonEdit;
import kd.hr.hdm.formplugin.transfer.web.batch.EntryImportEdit;
import kd.sdk.hr.hdm.business.transfer.IBatchTransferImportExtendService;

class BatchTransferTest extends HostTestBase {
    /**
     * JUnit 5 makes a new test instance for each test method by default, so each test gets its own
     * list plug-in.
     */
    private final BatchTransferList plugin = new BatchTransferList();
    private DynamicObject person;

    @BeforeEach
    void setUp() {
        // JUnit calls superclass @BeforeEach methods first, so this runs after resetHost has
        // cleared the store, and the person survives into the test.
        person = save("hrpi_person", "name", "张三");
    }

    /** A batch whose entries are transfer bills in transfer; a null person leaves the entry without one. */
    private DynamicObject batch(String billstatus, DynamicObject... persons) {
        // Each entry takes the pk of its transfer bill as its own id. With no persons the batch
        // has an empty entry collection, which the bill's save check rejects. The billno is "B-"
        // plus the status, so two batches with the same status share a number.
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (DynamicObject entryPerson : persons) {
            // A null person is saved as is, so both the bill and the entry carry no person.
            DynamicObject bill = save("hdm_transferapply", "person", entryPerson, "billstatus", billstatus, "transferstatus", "1");
            DynamicObject entry = new DynamicObject("hdm_transferbatchentry");
            entry.set("id", bill.getPkValue());
            entry.set("person", entryPerson);
            entries.add(entry);
        }
        // modifytime is today's midnight; tests that need an order move it with update.
        return save("hdm_transferbatch", "billno", "B-" + billstatus, "billstatus", billstatus, "issubmit", false,
            "modifytime", day(0), "entryentity", entries);
    }

    /**
     * Saves a second in-transfer bill for the shared person that belongs to no batch, so an entry
     * holding that person fails the entry check on submit.
     */
    private void busyElsewhere() {
        save("hdm_transferapply", "billno", "T-9", "person", person, "transferstatus", "1");
    }

    @Test
    void listIsNewestModifiedFirst() {
        // Moving the older batch's modifytime two days back makes the expected order depend on
        // that field, since both batches are otherwise saved the same day.
        DynamicObject older = update(batch("A"), "modifytime", day(-2));
        DynamicObject newer = batch("C");
        assertEquals(Arrays.asList(newer.getPkValue(), older.getPkValue()), list(plugin, "hdm_transferbatch")
            .listRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    void deleteNeedsOneStoredDraftAndAsksFirst() {
        DynamicObject draft = batch("A");
        ListView view = list(plugin, "hdm_transferbatch", draft.getPkValue(), 1L);
        // Three rejected selections, in order: two rows at once, a pk with no stored row, and a
        // batch whose status is not the draft status "A". Each cancels and appends one error, and
        // the assertion below checks them in this order.
        for (Object[] selected : new Object[][] {{draft.getPkValue(), 1L}, {424242L}, {batch("C").getPkValue()}}) {
            view.select(selected);
            assertTrue(before(plugin, "donothing_deletelist").isCancel());
        }
        assertEquals(Arrays.asList("一次只能操作一条数据。", "数据已不存在，请刷新页面。", "只能删除单据状态为“暂存”的单据。"), view.errors);
        // A single stored draft passes; the delete itself waits for the confirm raised in
        // afterDoOperation, whose callback id is read from the first confirm listener.
        view.select(draft.getPkValue());
        assertFalse(before(plugin, "donothing_deletelist").isCancel());
        after(plugin, "donothing_deletelist");
        plugin.confirmCallBack(new MessageBoxClosedEvent(view.confirmListeners.get(0).getCallBackId(), MessageBoxResult.Yes));
        assertNull(stored("hdm_transferbatch", draft.getPkValue()));
        // One string checks both the success message and that the list was refreshed afterwards.
        assertEquals("删除成功。 refresh", view.successes.get(0) + " " + view.invoked.get(0).getOperateKey());
    }

    @Test
    void listSubmitsValidateEveryEntry() {
        ListView view = list(plugin, "hdm_transferbatch", batch("C", person).getPkValue());
        // A status "C" batch fails submit-and-effect on its status alone.
        assertTrue(before(plugin, "submiteffect").isCancel());
        assertEquals("只可提交并生效“暂存”的数据。", view.errors.get(0));
        // Two entries, one with a person on no other bill and one with no person: submit cancels
        // and shows hdm_operateresult with total 2 and one failed person, so a single failing
        // entry blocks the whole batch.
        view.select(batch("A", save("hrpi_person", "name", "李四"), null).getPkValue());
        assertTrue(before(plugin, "submit").isCancel());
        FormShowParameter result = view.shownForms.get(0);
        assertEquals("hdm_operateresult 2 1", result.getFormId() + " " + result.getCustomParam("total") + " "
            + result.getCustomParam("failperson"));
        view.select(batch("A", person).getPkValue());
        // Only the person differs from the passing case below; this person already has the
        // in-transfer bill of the earlier status "C" batch, and the operation is cancelled.
        assertTrue(before(plugin, "submiteffect").isCancel());
        view.select(batch("A", save("hrpi_person", "name", "王五")).getPkValue());
        // A fresh person on no other bill lets submit through.
        assertFalse(before(plugin, "submit").isCancel());
    }

    @Test
    void listUnsubmitTerminateAddAndLink() {
        DynamicObject batch = batch("B", person);
        ListView view = list(plugin, "hdm_transferbatch", batch.getPkValue());
        // Unsubmit is confirmed through the fixed callback id "callback_unsubmit"; answering Yes
        // stores the batch back as "A" and reports success.
        after(plugin, "donothing_unsubmitlist");
        plugin.confirmCallBack(new MessageBoxClosedEvent("callback_unsubmit", MessageBoxResult.Yes));
        assertEquals("A 撤销成功", stored("hdm_transferbatch", batch.getPkValue()).getString("billstatus") + " "
            + view.successes.get(0));
        // Termination, add and the billno link each open one form, recorded in this order: the
        // terminate form with menuflag "batch", an ADDNEW bill, and a bill whose caption is the
        // prefix joined to the billno "B-B".
        after(plugin, "donothing_termination");
        after(plugin, "donothing_add");
        plugin.billListHyperLinkClick(new HyperLinkClickArgs(view));
        List<FormShowParameter> shown = view.shownForms;
        assertEquals("hdm_transferterminate batch ADDNEW 批量调动申请-B-B", shown.get(0).getFormId() + " "
            + shown.get(0).getCustomParam("menuflag") + " " + ((BillShowParameter) shown.get(1)).getStatus() + " "
            + shown.get(2).getCaption());
    }

    /**
     * Opens the bill plug-in on batch.copy() rather than on the saved object itself.
     */
    private FormView edit(BatchTransferEdit edit, DynamicObject batch) {
        return form(edit, batch.copy());
    }

    @Test
    void auditPanelShowsForASubmittedBillOutsideTheAuditView() {
        BatchTransferEdit edit = new BatchTransferEdit();
        // issubmit true with no isaudit param shows the right panel; setting isaudit to "true" and
        // binding again hides it, so the param is read on every beforeBindData.
        FormView view = edit(edit, update(batch("B"), "issubmit", true));
        edit.beforeBindData(new EventObject(view));
        assertTrue(view.visible.get("rightmainpanel"));
        view.getFormShowParameter().setCustomParam("isaudit", "true");
        edit.beforeBindData(new EventObject(view));
        assertFalse(view.visible.get("rightmainpanel"));
    }

    @Test
    void billOperationsValidateTheEntries() {
        BatchTransferEdit edit = new BatchTransferEdit();
        FormView view = edit(edit, batch("C", person));
        assertTrue(before(edit, "submiteffect").isCancel());
        assertEquals("只可提交并生效“暂存”的数据。", view.errors.get(0));
        view = edit(edit, batch("A"));
        // A draft without entries fails save with exactly one error.
        assertTrue(before(edit, "save").isCancel());
        assertEquals(1, view.errors.size());
        // The cast makes the null one element of the varargs array; without it the null would be
        // taken as the whole array and the loop in batch() would throw.
        view = edit(edit, batch("A", (DynamicObject) null));
        assertTrue(before(edit, "save").isCancel());
        // After the empty entry fails save, the person is set on the model's entry and made busy
        // on another bill, so submit fails for a second reason; each failure shows its own
        // operateresult form with one failed person.
        busyElsewhere();
        view.getModel().getEntryEntity("entryentity").get(0).set("person", person);
        assertTrue(before(edit, "submit").isCancel());
        assertEquals("1 1", view.shownForms.get(0).getCustomParam("failperson") + " "
            + view.shownForms.get(1).getCustomParam("failperson"));
        // Each failed check refreshes the entry grid once; deleteentry triggers no further update,
        // so the count stays at two.
        assertEquals(Arrays.asList("entryentity", "entryentity"), view.updated);
        before(edit, "deleteentry");
        assertEquals(2, view.updated.size());
    }

    @Test
    void billTurnsToViewOpensTerminationAndUnsubmitsAfterConfirm() {
        BatchTransferEdit edit = new BatchTransferEdit();
        DynamicObject batch = batch("B", person);
        FormView view = edit(edit, batch);
        // afterDoOperation of save switches the view to VIEW status, which the later steps leave
        // unchanged.
        after(edit, "save");
        after(edit, "donothing_termination");
        after(edit, "donothing_unsubmitlist");
        // The confirm is answered as if the user pressed Yes, and the stored batch goes back to
        // "A".
        edit.confirmCallBack(new MessageBoxClosedEvent("callback_unsubmit", MessageBoxResult.Yes));
        assertEquals("VIEW hdm_transferterminate batch A", view.status + " " + view.shownForms.get(0).getFormId()
            + " " + view.shownForms.get(0).getCustomParam("menuflag") + " "
            + stored("hdm_transferbatch", batch.getPkValue()).getString("billstatus"));
    }

    @Test
    void headLabelsShowNumberTimeAndCreator() {
        BatchTransferHeadEdit head = new BatchTransferHeadEdit();
        // createtime is saved as null, so the concatenation shows null for the time label, while
        // the creator label shows the person's name.
        FormView view = form(head, update(batch("A"), "creator", person, "createtime", null));
        // The labels must be on the view before afterBindData so the plug-in can find and set
        // them.
        view.addControls(new Label("lblbillnoedit"), new Label("lblcreatetimeedit"), new Label("lblcreatoredit"));
        head.afterBindData(new EventObject(view));
        assertEquals("B-A null 张三", ((Label) view.getControl("lblbillnoedit")).getText() + " "
            + ((Label) view.getControl("lblcreatetimeedit")).getText() + " " + ((Label) view.getControl("lblcreatoredit")).getText());
    }

    @Test
    void entriesNeedTheOrgAndEntryPermissionAndNewRowsAreLocked() {
        EntryCommonEdit edit = new EntryCommonEdit();
        FormView view = form(edit, batch("A", person, person).copy());
        // The && would skip newentry if importentry were not cancelled, and the error list would
        // then hold one message instead of two.
        assertTrue(before(edit, "importentry").isCancel() && before(edit, "newentry").isCancel());
        assertEquals(Arrays.asList("请先录入“人事管理组织”，再导入人员。", "请先录入“人事管理组织”，再添加人员。"), view.errors);
        // New data locks the company cell of the first row.
        edit.afterCreateNewData(new EventObject(view));
        assertFalse(view.enabled.get("acompany#0"));

        // With an HR org set, newentry passes; without the entry permission the after-event takes
        // the two rows down to one.
        view.getModel().setValue("org", save("haos_hrorg", "name", "HR"));
        assertFalse(before(edit, "newentry").isCancel());
        after(edit, "newentry");
        assertEquals(1, view.getModel().getEntryEntity("entryentity").size());
        // Granting QXX0002 on hdm_transferbatchentry to the current user lets the added row stay,
        // and its affaction cell at index 1 is disabled.
        grant("hdm", "hdm_transferbatchentry", "QXX0002");
        view.getModel().getEntryEntity("entryentity").add(new DynamicObject("hdm_transferbatchentry"));
        after(edit, "newentry");
        assertEquals("2 false", view.getModel().getEntryEntity("entryentity").size() + " " + view.enabled.get("affaction#1"));
    }

    @Test
    void entryImportHidesTypeFillsRowsAndRunsTheExtension() {
        DynamicObject employee = save("hrpi_employee", "name", "张三");
        DynamicObject file = save("hspm_ermanfile", "number", "E1", "isprimary", true, "person", person, "employee", employee);
        EntryImportEdit edit = new EntryImportEdit();
        FormView view = form(edit, new DynamicObject("hdm_transferbatch"));
        // Before importentry the plug-in stores "false" under ImportEntryTypeVisible in the page
        // cache.
        before(edit, "importentry");
        assertEquals("false", view.getPageCache().get("ImportEntryTypeVisible"));
        List<BeforeImportEntryEventArgs> called = new ArrayList<>();
        // The interface has one method, so the list's add serves as the extension and records each
        // args object it receives.
        PluginProxy.register(IBatchTransferImportExtendService.class.getName(), (IBatchTransferImportExtendService) called::add);
        JSONObject data = new JSONObject();
        data.put("ermanfile", new JSONObject());
        data.getJSONObject("ermanfile").put("number", "E1");
        // One entryentity row carrying only the file number E1; the import fills the ids of the
        // matching file, its person and its employee into the same JSON objects.
        BeforeImportEntryEventArgs args = new BeforeImportEntryEventArgs(
            Collections.singletonMap("entryentity", Collections.singletonList(new ImportEntryData(data))));
        edit.beforeImportEntry(args);
        assertEquals(file.getPkValue() + " " + person.getPkValue() + " " + employee.getPkValue(),
            data.getJSONObject("ermanfile").get("id") + " " + data.getJSONObject("person").get("id") + " "
                + data.getJSONObject("employee").get("id"));
        // The extension runs exactly once, with the same args the import was given.
        assertEquals(Collections.singletonList(args), called);
    }
}

/*
 * Tests the transfer plug-ins against data built for each test: the personal transfer list and its
 * checks before a new bill, the selection checks of list operations, the workflow plug-ins that
 * approve single and batch bills, and the entry form that fills job and org fields when a position
 * or evaluation job changes. Each test saves rows, calls one plug-in the way the host would, then
 * reads the stored rows or the view's recorded errors, tips, enabled flags and shown forms. setUp
 * links the primary file to a user other than USER, so a test that needs the current user to have
 * a file must first point it at USER.
 */
package kd.hr.hdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.batch.EntryCommonEdit;
import kd.hr.hdm.formplugin.transfer.web.mytransfer.MyTransferBillListPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.apply.TransferApplyAuditPassWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.batch.BatchTransferAgreeAndEndWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.in.TransferInSecondAgreeWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.out.TransferOutSecondAgreeWorkflowPlugin;

class TransferFlowTest extends HostTestBase {
    /**
     * JUnit makes a new test instance per test method by default, so each test gets its own list
     * plug-in.
     */
    private final MyTransferBillListPlugin plugin = new MyTransferBillListPlugin();
    private DynamicObject person;
    private DynamicObject employee;
    private DynamicObject file;

    @BeforeEach
    void setUp() {
        person = save("hrpi_person", "name", "张三");
        employee = save("hrpi_employee", "name", "张三");
        // The file belongs to USER + 1, so the first "new" check in
        // newNeedsAPrimaryFileAndNoTransferInProcess fails with the no-primary-file message.
        file = save("hspm_ermanfile", "person", person, "employee", employee, "isprimary", true, "user", USER + 1);
    }

    /**
     * Builds a transfer bill that, by default, was created yesterday by USER with originator "4"
     * and transferstatus "1", and has fresh target org, position and job rows. The billno is "T-"
     * plus the status, so bills with the same status share a billno unless more overrides it. The
     * overrides are applied by update after the first save.
     */
    private DynamicObject bill(String billstatus, Object... more) {
        DynamicObject bill = save("hdm_transferapply", "billno", "T-" + billstatus, "person", person, "employee",
            employee, "creator", USER, "originator", "4", "billstatus", billstatus, "transferstatus", "1",
            "createtime", day(-1), "aorg", save("haos_adminorghr", "name", "新部门"),
            "aposition", save("hbpm_positionhr", "name", "新岗位"), "arealityjob", save("hbjm_jobhr", "name", "新职位"));
        return update(bill, more);
    }

    @Test
    void myTransfersListsOwnBillsNewestFirst() {
        DynamicObject older = bill("A", "createtime", day(-3));
        DynamicObject newer = bill("B");
        // This bill and the next differ from newer only in creator or originator, and the
        // assertion shows the list leaves both out.
        bill("B", "creator", 99L);
        bill("B", "originator", "1");
        // Newest first: newer was created at day(-1) and older at day(-3), so newer comes first.
        assertEquals(Arrays.asList(newer.getPkValue(), older.getPkValue()), list(plugin, "hdm_transferapply")
            .listRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    void newNeedsAPrimaryFileAndNoTransferInProcess() {
        ListView view = list(plugin, "hdm_transferapply");
        assertEquals("当前用户没有主任职人事档案，无法新增调动申请。",
            assertThrows(KDBizException.class, () -> before(plugin, "new")).getMessage());
        update(file, "user", USER);
        DynamicObject own = bill("D");
        // A bill of USER's own that is still in process cancels the operation and records the
        // message in view.errors; it does not throw.
        assertTrue(before(plugin, "new").isCancel());
        assertEquals("员工已处于调动流程“T-D”中，无法新增调动申请。", view.errors.get(0));
        // Status C still blocks, because transferstatus is still "1".
        update(own, "billstatus", "C");
        assertTrue(before(plugin, "new").isCancel());
        // Setting transferstatus to "2" releases the own bill. A bill started by HR (originator
        // "1") then blocks, and it throws instead of cancelling.
        update(own, "transferstatus", "2");
        DynamicObject byHr = bill("B", "originator", "1", "billno", "HR-1");
        assertEquals("员工已处于HR发起的调动流程“HR-1”中，无法新增调动申请。",
            assertThrows(KDBizException.class, () -> before(plugin, "new")).getMessage());
        update(byHr, "transferstatus", "2");
        assertFalse(before(plugin, "new").isCancel());
    }

    @Test
    void listOperationsCheckTheSelection() {
        DynamicObject draft = bill("A");
        // Two rows are selected, so submitlist is refused with the one-row message.
        ListView view = list(plugin, "hdm_transferapply", draft.getPkValue(), bill("B").getPkValue());
        assertTrue(before(plugin, "submitlist").isCancel());
        view.select(draft.getPkValue());
        // The draft has status A, and unsubmitlist only accepts submitted bills.
        assertTrue(before(plugin, "unsubmitlist").isCancel());
        // This key has no stored bill, which gives the "no longer exists" message.
        view.select(424242L);
        assertTrue(before(plugin, "unsubmitlist").isCancel());
        // The three refusals are kept in view.errors in the order they happened.
        assertEquals(Arrays.asList("一次只能操作一条数据。", "只可撤销单据状态为“已提交”的单据。", "数据已不存在，请刷新页面。"), view.errors);
        view.select(draft.getPkValue());
        // The hyperlink opens hdm_mytransferbill with a caption built from the person's name.
        plugin.billListHyperLinkClick(new HyperLinkClickArgs(view));
        FormShowParameter shown = view.shownForms.get(0);
        assertEquals("hdm_mytransferbill 张三的调动申请", shown.getFormId() + " " + shown.getCaption());
    }

    private static void notify(IWorkflowPlugin plugin, DynamicObject bill) {
        // The lambda passes the bill's primary key as text to the workflow plug-in.
        plugin.notify(() -> bill.getPkValue().toString());
    }

    @Test
    void approvalSetsStatusesAndTheTransferTakesEffectOnTheFile() {
        DynamicObject bill = bill("D");
        // Audit pass sets billstatus and auditstatus to C and transferstatus to 2, and copies
        // aorg, aposition and arealityjob onto the file's adminorg, position and job.
        notify(new TransferApplyAuditPassWorkflowPlugin(), bill);
        DynamicObject done = stored("hdm_transferapply", bill.getPkValue());
        assertEquals("C C 2", done.getString("billstatus") + " " + done.getString("auditstatus") + " "
            + done.getString("transferstatus"));
        DynamicObject moved = stored("hspm_ermanfile", file.getPkValue());
        assertEquals(Arrays.asList(bill.get("aorg"), bill.get("aposition"), bill.get("arealityjob")),
            Arrays.asList(moved.get("adminorg"), moved.get("position"), moved.get("job")));

        // The second-agree plug-ins each set the status of the other side: transferoutstatus on
        // the IN bill and transferinstatus on the OUT bill.
        notify(new TransferInSecondAgreeWorkflowPlugin(), bill("D", "billno", "IN"));
        notify(new TransferOutSecondAgreeWorkflowPlugin(), bill("D", "billno", "OUT"));
        // With transferstatus "3", audit pass leaves billstatus at D.
        DynamicObject terminated = bill("D", "transferstatus", "3");
        notify(new TransferApplyAuditPassWorkflowPlugin(), terminated);
        assertEquals("C C D", status("IN", "transferoutstatus") + " " + status("OUT", "transferinstatus") + " "
            + stored("hdm_transferapply", terminated.getPkValue()).getString("billstatus"));

        // With no primary file left, audit pass fails with an exception.
        update(file, "isprimary", false);
        assertThrows(RuntimeException.class, () -> notify(new TransferApplyAuditPassWorkflowPlugin(), bill("D")));
    }

    private static String status(String billno, String field) {
        // Finds a bill by billno; IN and OUT are each used on one bill only.
        return new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("hdm_transferapply")
            .queryOne("id", new kd.bos.orm.query.QFilter("billno", "=", billno).toArray()).getString(field);
    }

    @Test
    void batchApprovalSetsEveryEntryAndSkipsADiscardedBatch() {
        DynamicObject first = bill("D");
        DynamicObjectCollection entries = new DynamicObjectCollection();
        DynamicObject entry = new DynamicObject("hdm_transferbatchentry");
        // The entry's id is the apply bill's key, which links the batch entry to that bill.
        entry.set("id", first.getPkValue());
        entries.add(entry);
        DynamicObject discarded = save("hdm_transferbatch", "billstatus", "F", "entryentity", entries);
        notify(new BatchTransferAgreeAndEndWorkflowPlugin(), discarded);
        // A batch with status F is left as it is, and so is its apply bill, still at
        // transferstatus 1.
        assertEquals("F 1", stored("hdm_transferbatch", discarded.getPkValue()).getString("billstatus") + " "
            + stored("hdm_transferapply", first.getPkValue()).getString("transferstatus"));

        // copy() gives the second batch its own entry rows, apart from the rows of the discarded
        // batch.
        DynamicObject batch = save("hdm_transferbatch", "billstatus", "D", "entryentity", entries.copy());
        notify(new BatchTransferAgreeAndEndWorkflowPlugin(), batch);
        DynamicObject done = stored("hdm_transferbatch", batch.getPkValue());
        DynamicObject doneEntry = done.getDynamicObjectCollection("entryentity").get(0);
        // The batch becomes C/C, its entry gets transferstatus 4 and entrybillstatus C, and the
        // linked apply bill gets transferstatus 2.
        assertEquals("C C 4 C 2", done.getString("billstatus") + " " + done.getString("auditstatus") + " "
            + doneEntry.getString("transferstatus") + " " + doneEntry.getString("entrybillstatus") + " "
            + stored("hdm_transferapply", first.getPkValue()).getString("transferstatus"));
    }

    private void changed(EntryCommonEdit edit, String property, Object value) {
        // Row 0 is the form's only entry row.
        edit.propertyChanged(new PropertyChangedArgs(property, value, 0));
    }

    @Test
    void positionChangeFillsTheJobsAndOrgAsTheSettingsSay() {
        EntryCommonEdit edit = new EntryCommonEdit();
        FormView view = form(edit, new DynamicObject("hdm_transferbatch"));
        IDataModel model = view.getModel();
        DynamicObject org = save("haos_adminorghr", "name", "部门");
        DynamicObject position = save("hbpm_positionhr", "org", org);
        changed(edit, "aposition", position);
        // With default settings the position fills the actual, planned and evaluation job, and the
        // position's org fills ajoborg, which is then locked.
        assertEquals(Arrays.asList(position, position, org, position), Arrays.asList(model.getValue("arealityjob"),
            model.getValue("aplanjob"), model.getValue("ajoborg"), model.getValue("aevaluationjob")));
        assertFalse(view.enabled.get("ajoborg"));

        // With plan writing off, aplanjob keeps the earlier position. With evaluation-job control
        // off, ajoborg keeps the earlier org and becomes editable.
        System.setProperty("hdm.transfer.writeplan", "false");
        System.setProperty("hdm.transfer.evaluationjob.ctrl", "false");
        DynamicObject other = save("hbpm_positionhr", "org", save("haos_adminorghr", "name", "他部门"));
        changed(edit, "aposition", other);
        assertEquals(Arrays.asList(other, position, org), Arrays.asList(model.getValue("arealityjob"),
            model.getValue("aplanjob"), model.getValue("ajoborg")));
        assertTrue(view.enabled.get("ajoborg"));

        System.setProperty("hdm.transfer.evaluationjob.ctrl", "true");
        // The flags are cleared so the next assertion sees only what this change sets.
        view.enabled.clear();
        changed(edit, "aposition", null);
        // Clearing the position clears ajoborg and unlocks it.
        assertNull(model.getValue("ajoborg"));
        assertTrue(view.enabled.get("ajoborg"));
    }

    @Test
    void evaluationJobChangeFillsSchemesTipsOrClears() {
        EntryCommonEdit edit = new EntryCommonEdit();
        FormView view = form(edit, new DynamicObject("hdm_transferbatch"));
        IDataModel model = view.getModel();
        DynamicObject grade = save("hbjm_jobgradescm", "name", "职等方案");
        DynamicObject jobClass = save("hbjm_jobclass", "longname", "技术类/研发");
        DynamicObject job = save("hbjm_jobhr", "jobgradescm", grade, "jobclass", jobClass, "jobfamily", "F1");
        changed(edit, "aevaluationjob", job);
        // ajobgradescm gets the grade scheme's key, not the row; the level scheme stays null; the
        // class text comes from jobclass.longname.
        assertEquals(Arrays.asList(grade.getPkValue(), null, jobClass, "F1", "技术类/研发"), Arrays.asList(
            model.getValue("ajobgradescm"), model.getValue("ajoblevelscm"), model.getValue("ajobclass"),
            model.getValue("ajobfamily"), model.getValue("ajobclasstext")));
        assertFalse(view.enabled.get("ajobgradescm"));
        assertTrue(view.tips.isEmpty());

        // A job saved without schemes gives the maintenance tip. An unsaved job with no id gives
        // the lookup-error tip, in that order.
        changed(edit, "aevaluationjob", save("hbjm_jobhr", "name", "无方案"));
        changed(edit, "aevaluationjob", new DynamicObject("hbjm_jobhr"));
        assertEquals(Arrays.asList("建议前往“组织发展云>职位管理”维护职级职等信息。", "职等方案、职级方案获取异常。"), view.tips);

        // ajoborg is set before the job is cleared; clearing then empties the class text, locks
        // ajobfamily and unlocks ajobgradescm.
        model.setValue("ajoborg", save("haos_adminorghr", "name", "部门"));
        changed(edit, "aevaluationjob", null);
        assertNull(model.getValue("ajobclasstext"));
        assertEquals("false true", view.enabled.get("ajobfamily") + " " + view.enabled.get("ajobgradescm"));
    }
}

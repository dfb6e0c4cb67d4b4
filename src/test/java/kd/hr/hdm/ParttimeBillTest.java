/*
 * Tests of the part-time application list plug-in, its head plug-in and the end-part-time dialog,
 * run on the host of HostTestBase. setUp saves a person, a primary personnel file with
 * businessstatus "1" that started 100 days ago, and a position with boid 9001. bill() saves an
 * application on them with mid 0, today's effect date and parttimestatus "1". Each test then
 * changes rows, fires the plug-in's events and checks the errors, confirms, shown forms, invoked
 * operations or stored rows.
 */
package kd.hr.hdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.QRCode;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListColumn;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hdm.formplugin.parttime.web.EndParttimeConfirmPlugin;
import kd.hr.hdm.formplugin.parttime.web.ParttimeApplyBillHeadPlugin;
import kd.hr.hdm.formplugin.parttime.web.ParttimeApplyBillList;

class ParttimeBillTest extends HostTestBase {
    private final ParttimeApplyBillList plugin = new ParttimeApplyBillList();
    private DynamicObject person;
    private DynamicObject file;
    private DynamicObject position;

    @BeforeEach
    void setUp() {
        // The photo is the text "null"; the column test expects it to render as the default person
        // image.
        person = save("hrpi_person", "name", "张三", "headsculpture", "null");
        // Starting 100 days back keeps today's end date after this file's start, unlike the later
        // file in the end-part-time test.
        file = save("hspm_ermanfile", "person", person, "isprimary", true, "businessstatus", "1", "number", "E1",
            "name", "张三", "startdate", day(-100));
        position = save("hbpm_positionhr", "boid", 9001L);
    }

    /**
     * The extra pairs are applied after the defaults, so bill("C", "effectdate", day(5)) overrides
     * the effect date; billno is "P" plus the status.
     */
    private DynamicObject bill(String billstatus, Object... more) {
        DynamicObject bill = save("hdm_parttimeapplybill", "billno", "P" + billstatus, "billstatus", billstatus,
            "mid", 0L, "effectdate", day(0), "partperson", file, "person", person, "apositiontype", "1",
            "aposition", position, "parttimestatus", "1");
        return update(bill, more);
    }

    /**
     * Returns the view whatever the before-event decided, for checking errors or confirms.
     */
    private ListView submit(DynamicObject bill, String key) {
        ListView view = list(plugin, "hdm_parttimeapplybill", bill.getPkValue());
        before(plugin, key);
        return view;
    }

    @Test
    void newBillGetsFillDateAndCurrentUser() {
        ParttimeApplyBillHeadPlugin head = new ParttimeApplyBillHeadPlugin();
        FormView view = form(head, new DynamicObject("hdm_parttimeapplybill"));
        head.afterCreateNewData(new EventObject(view));
        // The filler is the host's current user and the fill date lies within a minute of now.
        assertEquals(USER, view.getModel().getValue("filliner"));
        assertTrue(Math.abs(((Date) view.getModel().getValue("fillindate")).getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    void headLabelsShowTheBill() {
        ParttimeApplyBillHeadPlugin head = new ParttimeApplyBillHeadPlugin();
        DynamicObject data = new DynamicObject("hdm_parttimeapplybill");
        data.set("billno", "P-9");
        data.set("creator", person);
        data.set("createtime", day(0));
        data.set("parttimereason", save("hdm_parttimereason", "name", "项目支援"));
        data.set("barcode", "bar-9");
        FormView view = form(head, data);
        String[] keys = {"lblbillnoedit", "lblcreatoredit", "lblcreatetimeedit", "lblbillnoview", "lblcreatorview",
            "lblcreatetimeview", "lblorgview", "lblreasonview"};
        // Labels and the QR code must be on the view before afterBindData sets them.
        Arrays.stream(keys).forEach(key -> view.addControls(new Label(key)));
        view.addControls(new QRCode("qrcode"));
        head.afterBindData(new EventObject(view));
        String shown = Arrays.stream(keys).map(key -> ((Label) view.getControl(key)).getText()).collect(Collectors.joining("|"));
        // day(0) is midnight, so both time labels end in 00:00:00.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day(0));
        // Edit and view labels repeat number, creator and time; the org label shows its fallback
        // text because no org is set, and the reason label shows the reason's name.
        assertEquals("P-9|张三|" + time + "|P-9|张三|" + time + "|未知|项目支援", shown);
        // The QR code's URL is the bill's barcode.
        assertEquals("bar-9", ((QRCode) view.getControl("qrcode")).getUrl());
    }

    @Test
    void listShowsOnlyMidZeroNewestFirst() {
        DynamicObject older = bill("A");
        DynamicObject newer = bill("C", "effectdate", day(5));
        // The bill with mid 3 is left out; of the two shown, the one saved later with the later
        // effect date comes first.
        bill("B", "mid", 3L);
        assertEquals(Arrays.asList(newer.getPkValue(), older.getPkValue()), list(plugin, "hdm_parttimeapplybill")
            .listRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    void linkOpensTheBillCaptionedWithThePerson() {
        DynamicObject bill = bill("A");
        ListView view = list(plugin, "hdm_parttimeapplybill", bill.getPkValue());
        HyperLinkClickArgs args = new HyperLinkClickArgs(view);
        plugin.billListHyperLinkClick(args);
        BillShowParameter shown = (BillShowParameter) view.shownForms.get(0);
        // The plug-in cancels the click and opens the bill itself by pk, captioned with the prefix
        // and the person's name.
        assertTrue(args.isCancel());
        assertEquals("hdm_parttimeapplybill|兼职申请单-张三|" + bill.getPkValue(),
            shown.getFormId() + "|" + shown.getCaption() + "|" + shown.getPkId());
    }

    @Test
    void submitNeedsDraftOrResubmitAndSubmitEffectADraft() {
        // Status "C" fails submit; status "G" fails submit-and-effect, which the message limits to
        // drafts, yet passes submit without error.
        ListView view = submit(bill("C"), "submit");
        assertEquals("只能提交单据状态为“暂存”“待重新提交”的单据。", view.errors.get(0));
        view = submit(bill("G"), "submiteffect");
        assertEquals("只能提交并生效单据状态为“暂存”的单据。", view.errors.get(0));
        view = submit(bill("G"), "submit");
        assertTrue(view.errors.isEmpty());
    }

    @Test
    void terminatedOrMissingFileFailsSubmit() {
        // A file with businessstatus "-1" counts as terminated and blocks submit.
        update(file, "businessstatus", "-1");
        ListView view = list(plugin, "hdm_parttimeapplybill", bill("A").getPkValue());
        assertTrue(before(plugin, "submit").isCancel());
        assertEquals("兼职人员的人事档案已终止，无法提交。", view.errors.get(0));
        // A partperson pk with no stored file also cancels, with one error.
        view = list(plugin, "hdm_parttimeapplybill", bill("A", "partperson", 424242L).getPkValue());
        assertTrue(before(plugin, "submit").isCancel());
        assertEquals(1, view.errors.size());
    }

    @Test
    void changedPrimaryFileWarnsAndConfirmedRerunSkipsTheChecks() {
        // The bill's file stops being primary and another file of the person becomes primary,
        // which only warns: submit cancels and asks to continue under callback id "submit".
        update(file, "isprimary", false);
        save("hspm_ermanfile", "person", person, "isprimary", true, "businessstatus", "1");
        ListView view = list(plugin, "hdm_parttimeapplybill", bill("A").getPkValue());
        assertTrue(before(plugin, "submit").isCancel());
        assertEquals("兼职人员的主任职档案已变更，是否继续？", view.confirms.get(0));
        assertEquals("submit", view.confirmListeners.get(0).getCallBackId());

        // Yes re-invokes submit with an option the plug-in marked; firing submit with that option
        // passes, while submiteffect with the same option is still cancelled and asks a second
        // time.
        plugin.confirmCallBack(new MessageBoxClosedEvent("submit", MessageBoxResult.Yes));
        FormOperate rerun = view.invoked.get(0);
        assertEquals("submit", rerun.getOperateKey());
        assertFalse(before(plugin, "submit", rerun.getOption()).isCancel());
        assertTrue(before(plugin, "submiteffect", rerun.getOption()).isCancel());
        assertEquals(2, view.confirms.size());
    }

    @Test
    void otherBillInProcessOnTheSamePositionWarns() {
        // Another status "B" bill of the same person and position exists, so submitting mine
        // warns; once it is moved to "F" no warning or error remains.
        DynamicObject other = bill("B");
        DynamicObject mine = bill("A");
        ListView view = submit(mine, "submit");
        assertEquals("该人员存在相同任职且流程中的兼职申请，是否继续？", view.confirms.get(0));
        update(other, "billstatus", "F");
        view = submit(mine, "submit");
        assertTrue(view.confirms.isEmpty() && view.errors.isEmpty());
    }

    @Test
    void discardFailsBillsOutOfProcessAndRefreshes() {
        DynamicObject draft = bill("A");
        DynamicObject running = bill("B");
        DynamicObject stopped = bill("C", "parttimestatus", "2");
        // A draft and a bill with parttimestatus "2" selected together: neither passes, so discard
        // cancels with the allowed-status error.
        ListView view = list(plugin, "hdm_parttimeapplybill", draft.getPkValue(), stopped.getPkValue());
        OperateOption option = OperateOption.create();
        assertTrue(before(plugin, "discard", option).isCancel());
        assertEquals("只能终止单据状态为“待重新提交”“已提交”“审批中”“审批通过”且兼职流程状态为“兼职流程中”的单据。", view.errors.get(0));
        // With a draft and a running bill discard proceeds, writing only the draft's pk to the
        // option's failIds variable as a bracketed list.
        view.select(draft.getPkValue(), running.getPkValue());
        option = OperateOption.create();
        assertFalse(before(plugin, "discard", option).isCancel());
        assertEquals("[" + draft.getPkValue() + "]", option.getVariableValue("failIds"));
        // With only the running bill the success variable holds "1", the count of passing bills as
        // text.
        view.select(running.getPkValue());
        option = OperateOption.create();
        before(plugin, "discard", option);
        assertEquals("1", option.getVariableValue("success"));
        // After discard the list invokes refresh.
        after(plugin, "discard");
        assertEquals("refresh", view.invoked.get(0).getOperateKey());
    }

    @Test
    void photoAndNameColumnsAreFixedAndMissingPhotoShowsDefault() {
        ListColumn photo = new ListColumn("person.headsculpture");
        ListColumn name = new ListColumn("person.name");
        ListColumn billno = new ListColumn("billno");
        // Only the photo and name columns become fixed; billno does not.
        plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(Arrays.asList(photo, name, billno)));
        assertTrue(photo.isFixed() && name.isFixed() && !billno.isFixed());
        PackageDataEvent event = new PackageDataEvent(photo, bill("A"));
        // The person's photo text "null" makes packageData give the default image path.
        plugin.packageData(event);
        assertEquals("/images/pc/emotion/default_person_82_82.png", event.getFormatValue());
    }

    @Test
    void endParttimeEndsPassingFilesAndExportsTheFailures() throws Exception {
        // A second file starting ten days ahead, so ending it today fails the end-date check.
        DynamicObject late = save("hspm_ermanfile", "person", person, "businessstatus", "1", "number", "E2",
            "name", "李四", "startdate", day(10));
        DynamicObject action = save("hpfs_chgaction", "name", "终止兼职");
        EndParttimeConfirmPlugin end = new EndParttimeConfirmPlugin();
        FormView parent = form(new ParttimeApplyBillHeadPlugin(), new DynamicObject("hspm_ermanfile"));
        // Ends both files in one dialog: the first passes, the later one fails.
        FormView dialog = endDialog(end, parent, action, file.getPkValue(), late.getPkValue());

        DynamicObject ended = stored("hspm_ermanfile", file.getPkValue());
        // The ended file now has businessstatus "-1" and the chosen change action.
        assertEquals("-1|" + action.getPkValue(), ended.getString("businessstatus") + "|" + ended.get("affaction"));
        FormShowParameter result = parent.shownForms.get(0);
        // The parent shows hdm_confirmresult with total 2, success 1 and fail 1.
        assertEquals("hdm_confirmresult 2 1 1", result.getFormId() + " " + result.getCustomParam("total") + " "
            + result.getCustomParam("success") + " " + result.getCustomParam("fail"));
        // excelUrl is a file URI of an .xls workbook; row 1 of its first sheet holds the failed
        // file's name and the reason, which begins with the end-date message.
        try (HSSFWorkbook book = new HSSFWorkbook(new java.io.FileInputStream(new File(new URI(
            (String) result.getCustomParam("excelUrl")))))) {
            assertEquals("李四", book.getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
            assertTrue(book.getSheetAt(0).getRow(1).getCell(2).getStringCellValue().startsWith("兼职结束日期应晚于"));
        }
        assertTrue(dialog.closed);

        // Ending the already-ended file again reports it as terminated and opens no second result
        // form.
        endDialog(new EndParttimeConfirmPlugin(), parent, action, file.getPkValue());
        assertEquals("当前档案已终止，请勿重复操作。", parent.errors.get(0));
        assertEquals(1, parent.shownForms.size());
    }

    private FormView endDialog(EndParttimeConfirmPlugin end, FormView parent, DynamicObject action, Object... ids) {
        DynamicObject data = new DynamicObject("hdm_endparttime");
        data.set("affaction", action);
        data.set("partenddate", day(0));
        FormView dialog = form(end, data);
        // The files to end go in as the custom param selectIds.
        dialog.getFormShowParameter().setCustomParam("selectIds", Arrays.asList(ids));
        dialog.setParentView(parent);
        // The save button is added before registerListener so the control exists when the plug-in
        // registers; clicking it then runs the end.
        dialog.addControls(new Button("save"));
        end.registerListener(new EventObject(dialog));
        ((Button) dialog.getControl("save")).click();
        return dialog;
    }
}

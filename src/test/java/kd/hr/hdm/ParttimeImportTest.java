/*
 * Tests the part-time application import plug-ins against records built in setUp. It covers the
 * bill-list plug-in's lookups and save option, the batch entry form's pre-import checks and row
 * fill, the HR plug-in's lookups and back-fill conversion, and the chain of row validators. setUp
 * creates an HR org, a company, admin orgs 8001 and 8002, positions and a primary file card E1.
 * row() builds rows against that card. validate() runs the HR plug-in's validators over one shared
 * ImportLog and reads back each row's messages by its start index.
 */
package kd.hr.hdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.plugin.importentry.resolving.ImportEntryData;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.formplugin.parttime.impt.ParttimeApplyListImportPlugin;
import kd.hr.hdm.formplugin.parttime.web.batch.BatchPartTimeEntryImportEdit;
import kd.hr.hdm.formplugin.parttime.web.batch.BatchPartTimeEntryImportHREdit;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.sdk.hr.hdm.business.parttime.IBatchPartTimeImportExtendService;

class ParttimeImportTest extends HostTestBase {
    private DynamicObject hrOrg;
    private DynamicObject company;
    private DynamicObject employee;
    /**
     * The primary E1 card that the lookups, row() and the file check all expect to resolve to.
     */
    private DynamicObject file;

    @BeforeEach
    void setUp() {
        hrOrg = save("haos_hrorg", "name", "HR");
        company = save("bos_org", "name", "公司");
        // Org 8001 has been in effect for thirty days and belongs to the company; the file check
        // copies this company into the row.
        DynamicObject adminOrg = save("haos_adminorghr", "id", 8001L, "boid", 8001L, "belongcompany", company,
            "firstbsed", day(-30));
        // Org 8002 takes effect in five days; a position placed in it later gives the org-mismatch
        // case.
        save("haos_adminorghr", "id", 8002L, "boid", 8002L, "firstbsed", day(5));
        // Positions 9001 and 9002 both sit in org 8001 and are in effect; row() defaults to 9001.
        save("hbpm_positionhr", "id", 9001L, "boid", 9001L, "firstbsed", day(-30), "adminorg", adminOrg);
        save("hbpm_positionhr", "id", 9002L, "boid", 9002L, "firstbsed", day(-30), "adminorg", adminOrg);
        employee = save("hrpi_employee", "name", "张三");
        DynamicObject person = save("hrpi_person", "name", "张三");
        // The card's current assignment is position 9003, which the same-position test reuses, and
        // its start date of 100 days ago keeps today's effective date valid.
        file = save("hspm_ermanfile", "number", "E1", "name", "张三", "isprimary", true, "startdate", day(-100),
            "org", hrOrg, "person", person, "employee", employee, "company", company, "adminorg", adminOrg, "apositiontype", "1",
            "position", save("hbpm_positionhr", "id", 9003L, "boid", 9003L, "adminorg", adminOrg));
        // A non-primary E1 card and a primary E2 card; the lookup tests expect only `file`, so
        // matching by number alone would not pass.
        save("hspm_ermanfile", "number", "E1", "isprimary", false);
        save("hspm_ermanfile", "number", "E2", "isprimary", true);
    }

    /**
     * Keys and values alternate, so an odd count reads past the end of the array and a non-string
     * key fails the cast.
     */
    private static JSONObject ref(Object... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    /** An import row on position 9001 in admin org 8001, effective today, with the given changes. */
    private ImportBillData row(int index, Object... changes) {
        JSONObject entry = ref("partperson", ref("id", file.getPkValue(), "number", "E1"), "apositiontype", "岗位",
            "aadminorg", ref("id", 8001L, "boid", 8001L, "number", "ORG1"), "effectdate", day(0),
            "aposition", ref("boid", 9001L, "number", "POS1", "name", "岗位一"));
        // putAll replaces defaults with the same key, so row(2, "aposition", null) leaves the
        // position null rather than absent.
        entry.putAll(ref(changes));
        // Start and end index are both `index`, and validate() looks the messages up by that start
        // index.
        return new ImportBillData(ref("entryentity", entry), "sheet", index, index);
    }

    /** Runs the validators the HR import plug-in registers, in order, and gives each row's messages. */
    private List<String> validate(ImportLog log, ImportBillData... rows) {
        // The form's model feeds the validators, so the HR org is set on it before they are built.
        FormView view = form(new BatchPartTimeEntryImportEdit(), new DynamicObject("hdm_batchparttime"));
        view.getModel().setValue("org", hrOrg);
        BeforeInitValidatorEventArgs args = new BeforeInitValidatorEventArgs(view.getModel());
        new BatchPartTimeEntryImportHREdit().beforeInitValidator(args);
        // Every validator gets all rows and the same log in registration order, so an entry
        // written earlier can make later validators skip a row.
        args.getValidators().forEach(validator -> validator.validate(Arrays.asList(rows), log));
        // A row with no log entry makes this lookup fail, so each row passed in must collect at
        // least one message; one validator's lines may already contain newlines.
        return Arrays.stream(rows).map(row -> log.getRowErrors().get("sheet").get(row.getStartIndex()).getMessages()
            .stream().collect(Collectors.joining("|"))).collect(Collectors.toList());
    }

    /**
     * Text of the licence check; in this environment every row that gets as far as that check ends
     * with it.
     */
    private static final String LICENCE = "兼职申请的许可校验未通过，无法导入。";

    @Test
    void billImportLimitsLookUpsAndMarksTheOperation() {
        // Two change actions share the bill form, but only the one keyed hdm_parttime_hpfs_new
        // should pass the added filter.
        DynamicObject action = save("hpfs_chgaction", "businesskey", "hdm_parttime_hpfs_new", "billform", "hdm_parttimeapplybill");
        save("hpfs_chgaction", "businesskey", "hdm_transfer", "billform", "hdm_parttimeapplybill");
        ParttimeApplyListImportPlugin plugin = new ParttimeApplyListImportPlugin();
        BeforeQueryRefBdEventArgs affaction = new BeforeQueryRefBdEventArgs("affaction", "hpfs_chgaction", "entry",
            true, Collections.emptyList(), new QFilter[0]);
        plugin.beforeQueryRefBd(affaction);
        assertEquals(Collections.singletonList(action.getPkValue()), ids("hpfs_chgaction", affaction.getFilters()));

        // The partperson lookup starts with a name filter and one row asking for E1; the plug-in
        // is expected to narrow it to the primary E1 card.
        List<ImportBillData> rows = Arrays.asList(new ImportBillData(ref("entry", ref("partperson", ref("number", "E1"))), "s", 1, 1));
        BeforeQueryRefBdEventArgs person = new BeforeQueryRefBdEventArgs("partperson", "hspm_ermanfile", "entry", true,
            rows, new QFilter("name", "=", "张三").toArray());
        plugin.beforeQueryRefBd(person);
        assertEquals(Collections.singletonList(file.getPkValue()), ids("hspm_ermanfile", person.getFilters()));

        // The save option handed to beforeCallOperation should come back marked with source
        // hr_import.
        OperateOption option = OperateOption.create();
        plugin.beforeCallOperation(new BeforeCallOperationEventArgs(Collections.singletonMap("save", option)));
        assertEquals("hr_import", option.getVariableValue("source"));
    }

    /**
     * Runs the filters as a query and returns the matching primary keys in the order the query
     * gives them.
     */
    private static List<Object> ids(String entity, QFilter[] filters) {
        return ORM.create().query(entity, filters, null).stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    @Test
    void entryImportNeedsHrOrgAndFillsRowsFromTheFileCard() {
        BatchPartTimeEntryImportEdit plugin = new BatchPartTimeEntryImportEdit();
        FormView view = form(plugin, new DynamicObject("hdm_batchparttime"));
        // Both import buttons are refused while the HR org is empty; each refusal records a
        // message, so the second sits at index 1.
        assertTrue(before(plugin, "importentry").isCancel() && before(plugin, "import_entrydata_hr").isCancel());
        assertEquals("请先录入“人事管理组织”，再导入人员。", view.errors.get(1));
        view.getModel().setValue("org", hrOrg);
        assertFalse(before(plugin, "importentry").isCancel());
        // Once the org is set, import goes ahead and the page cache hides the import-type choice.
        assertEquals("false", view.getPageCache().get("ImportEntryTypeVisible"));

        DynamicObject relation = save("hdm_appremoverel", "appdispatchnum", "D1", "employee", employee);
        List<IBatchPartTimeImportExtendService> called = new ArrayList<>();
        // The extension's only action is to grow `called`, so its size counts how often the
        // plug-in invoked the service.
        PluginProxy.register(IBatchPartTimeImportExtendService.class.getName(),
            (IBatchPartTimeImportExtendService) args -> called.add(null));
        JSONObject data = ref("partperson", ref("number", "E1"), "appdispatchnum", "D1");
        BeforeImportEntryEventArgs args = new BeforeImportEntryEventArgs(
            Collections.singletonMap("entryentity", Collections.singletonList(new ImportEntryData(data))));
        plugin.beforeImportEntry(args);
        // Only the card number is given, and the plug-in is expected to fill the card, primary
        // employee and company ids from the E1 card.
        assertEquals(file.getPkValue() + "|" + employee.getPkValue() + "|" + company.getPkValue(),
            data.getJSONObject("partperson").get("id") + "|" + data.getJSONObject("primaryemployee").get("id") + "|"
                + data.getJSONObject("company").get("id"));
        // Without the hdm.sihc.enable property the dispatch relation is not filled, though
        // relation D1 exists.
        assertFalse(data.containsKey("appremoverel"));
        assertEquals(1, called.size());

        // With the property set, a second pass resolves appremoverel from dispatch number D1; the
        // property stays set for the rest of the JVM.
        System.setProperty("hdm.sihc.enable", "true");
        plugin.beforeImportEntry(args);
        assertEquals(ref("importprop", "id", "id", relation.getPkValue()), data.getJSONObject("appremoverel"));
    }

    @Test
    void hrImportLimitsLookUpsAndConvertsBeforeBackFill() {
        BatchPartTimeEntryImportHREdit plugin = new BatchPartTimeEntryImportHREdit();
        List<ImportBillData> rows = Arrays.asList(new ImportBillData(ref("entryentity", ref("partperson", ref("number", "E1"))), "s", 1, 1));
        kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs person =
            new kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs("partperson", "hspm_ermanfile",
                "entryentity", true, rows, new QFilter[0]);
        // The lookup starts with no filters and is still expected to narrow to the primary E1
        // card.
        plugin.beforeQueryRefBd(person);
        assertEquals(Collections.singletonList(file.getPkValue()), ids("hspm_ermanfile", person.getFilters()));

        DynamicObject relation = save("hdm_appremoverel", "appdispatchnum", "D1", "employee", employee);
        System.setProperty("hdm.sihc.enable", "true");
        // Back-fill should turn position type code 1 into its label and resolve the dispatch
        // relation from D1, since the property is set.
        JSONObject entry = ref("positiontype", "1", "appdispatchnum", "D1", "primaryemployee", ref("id", employee.getPkValue()));
        plugin.beforeBackFillData(new BeforeBackFillDataEventArgs(Collections.singletonList(new ImportBillData(ref("entryentity", entry), "s", 1, 1))));
        assertEquals("岗位", entry.getString("positiontype"));
        assertEquals(relation.getPkValue(), entry.getJSONObject("appremoverel").get("id"));
    }

    @Test
    void positionTypeFailuresAreRecordedAndLaterValidatorsSkipThem() {
        ImportLog log = new ImportLog();
        // Row 4 already has an error and names the missing card E9, yet only the earlier error is
        // expected, so later validators skip rows already in the log.
        log.writeRowLog("sheet", 4, 4, "前置错误");
        List<String> messages = validate(log, row(1, "apositiontype", "未知"), row(2, "aposition", null),
            row(3), row(4, "partperson", ref("number", "E9")));
        // Row 1 fails on the unknown mode, row 2 on the missing position, and row 3 passes
        // everything up to the licence check.
        assertEquals(Arrays.asList("任岗模式填写有误", "兼职任岗模式为岗位，岗位必须填写。", LICENCE, "前置错误"), messages);
    }

    @Test
    void fileCheckFillsTheRowAndChecksStartDateAndHrOrg() {
        // The card now starts three days from today and belongs to another HR org, so row 1 fails
        // on both the start date and the HR org scope.
        update(file, "startdate", day(3), "org", save("haos_hrorg", "name", "其他"));
        ImportBillData row = row(1);
        // Row 2 names card id 424242, which does not exist.
        List<String> messages = validate(new ImportLog(), row, row(2, "partperson", ref("id", 424242L, "number", "E8")));
        assertEquals("兼职开始日期不可早于入职日期(" + HRDateTimeUtils.format(day(3), "yyyy-MM-dd") + ")|"
            + "兼职人员不在人事管理组织的管理权限范围内，无法发起兼职申请。|" + LICENCE, messages.get(0));
        assertEquals("兼职人员档案不存在，无法发起兼职申请。", messages.get(1));
        // The missing-card message is the same when that row is checked alone.
        assertEquals(messages.subList(1, 2), validate(new ImportLog(), row(3, "partperson", ref("id", 424242L, "number", "E8"))));
        JSONObject entry = row.getData().getJSONObject("entryentity");
        // Beyond checking, the file validator writes the card's name and company into the row.
        assertEquals("张三|" + company.getPkValue(), entry.getString("ename") + "|" + entry.getJSONObject("acompany").get("id"));
    }

    @Test
    void orgAndPositionMustBeInEffectAndPositionInTheAdminOrg() {
        // Position 9005 belongs to org 8002, not to row 1's default org 8001.
        save("hbpm_positionhr", "id", 9005L, "boid", 9005L, "firstbsed", day(-30), "adminorg", stored("haos_adminorghr", 8002L));
        // Org 8003 belongs to the company but takes effect two days from now.
        save("haos_adminorghr", "id", 8003L, "boid", 8003L, "firstbsed", day(2), "belongcompany", company);
        List<String> messages = validate(new ImportLog(),
            row(1, "aposition", ref("boid", 9005L, "number", "POS5")),
            row(2, "aadminorg", ref("id", 8003L, "boid", 8003L, "number", "ORG3")));
        String today = HRDateTimeUtils.format(day(0), "yyyy-MM-dd");
        // Row 2 fails both because 8003 is not yet in effect on the row's date and because the
        // default position 9001 sits in 8001.
        assertEquals(Arrays.asList("导入失败，该兼职岗位所属行政组织与兼职部门不一致。|" + LICENCE,
            "导入失败，当前所选的ORG3的生效日期晚于" + today + "。|导入失败，该兼职岗位所属行政组织与兼职部门不一致。|" + LICENCE), messages);
    }

    @Test
    void samePositionAsTheExistingAssignmentFails() {
        // Position 9003 is the card's current one; the message is built from the number and name
        // given in the row.
        List<String> messages = validate(new ImportLog(), row(1, "aposition", ref("boid", 9003L, "number", "P3", "name", "原岗")));
        assertTrue(messages.get(0).startsWith("该员工在岗位“P3 原岗”上已存在任职，请修改。|"));
    }

    @Test
    void batchChecksNumberRowsAndFailRepeatsLicenceAndOverlaps() {
        // An in-process bill (billstatus B, parttimestatus 1) already holds position 9001 for this
        // person, which default rows clash with.
        save("hdm_parttimeapplybill", "person", file.get("person"), "billstatus", "B", "parttimestatus", "1",
            "aposition", stored("hbpm_positionhr", 9001L));
        ImportBillData first = row(1, "aposition", ref("boid", 9002L, "number", "POS2"));
        // Row 0 clashes with the stored bill; rows 1 and 2 both take 9002, and the repeat is
        // reported on the later row, row 2.
        List<String> messages = validate(new ImportLog(), row(0), first, row(2, "aposition", ref("boid", 9002L)));
        assertEquals(Arrays.asList("该人员已存在相同任职且流程中的兼职申请。\n" + LICENCE, LICENCE,
            LICENCE + "\n导入数据中存在相同人员相同任职的兼职申请。"), messages);
        // Validation also gives each row a bill number with this prefix.
        assertTrue(first.getData().getJSONObject("entryentity").getString("ebillno").startsWith("hdm_parttimebillentry-"));
    }
}

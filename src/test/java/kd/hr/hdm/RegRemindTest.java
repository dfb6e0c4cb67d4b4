/*
 * Tests the probation list plug-in's remind operations for ask and exam details. setUp gives the
 * first person two waiting ask rows, from three and two days ago, plus an answered one. The second
 * person gets one waiting exam row. remind() opens the list with a selection, builds an operation
 * result that can carry an error, and fires afterDoOperation. The tests then read
 * OperationServiceImpl.EXECUTED for the key, entity and ids that were run.
 */
package kd.hr.hdm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hdm.formplugin.reg.web.workbench.common.RegAskExamQueryListCommonPlugin;

class RegRemindTest extends HostTestBase {
    private final RegAskExamQueryListCommonPlugin plugin = new RegAskExamQueryListCommonPlugin();
    private Object first;
    private Object second;
    private DynamicObject newestAsk;
    private DynamicObject exam;

    @BeforeEach
    void setUp() {
        DynamicObject employee = save("hrpi_employee", "name", "张三");
        DynamicObject other = save("hrpi_employee", "name", "李四");
        first = save("hdm_probationperson", "employee", employee).getPkValue();
        second = save("hdm_probationperson", "employee", other).getPkValue();
        // Status 0 marks a waiting row and 1 an answered one; only the two status-0 rows are
        // candidates.
        save("hdm_regaskdetails", "employee", employee, "feedbackstatus", "0", "createtime", day(-3));
        newestAsk = save("hdm_regaskdetails", "employee", employee, "feedbackstatus", "0", "createtime", day(-2));
        save("hdm_regaskdetails", "employee", employee, "feedbackstatus", "1", "createtime", day(-1));
        exam = save("hdm_regexamdetails", "employee", other, "feedbackstatus", "0", "createtime", day(-1));
    }

    private ListView remind(String key, boolean listSucceeded, Object... selected) {
        ListView view = list(plugin, "hdm_probationperson", selected);
        OperationResult result = new OperationResult();
        // An error in the result stands for a failed list operation, after which no remind should
        // run.
        if (!listSucceeded) {
            result.addError("failed");
        }
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(key, OperateOption.create()), result));
        return view;
    }

    @Test
    void remindNeedsTheGrantOfItsOwnDetails() {
        ListView view = list(plugin, "hdm_probationperson", first);
        assertTrue(before(plugin, "regaskremind").isCancel());
        // The grant covers ask details only, so exam remind stays refused.
        grant("hpb", "hdm_regaskdetails", "0=KX5+R0OZPJ");
        assertFalse(before(plugin, "regaskremind").isCancel());
        assertTrue(before(plugin, "regexamremind").isCancel());
        assertEquals(Arrays.asList("无“转正问询”的“催办”权限，请联系管理员。", "无“转正考评”的“催办”权限，请联系管理员。"), view.errors);
    }

    @Test
    void askRemindRemindsOnlyTheNewestWaitingRowPerPerson() {
        ListView view = remind("regaskremind", true, first, second);
        Object[] executed = OperationServiceImpl.EXECUTED.get(0);
        assertEquals("regaskremind hdm_regaskdetails", executed[0] + " " + executed[1]);
        // Of the person's two waiting ask rows, only the newer one (two days old) is reminded, and
        // the second person has no ask rows.
        assertArrayEquals(new Object[] {newestAsk.getPkValue()}, (Object[]) executed[2]);
        assertEquals("已成功催办选中人员的未反馈的问询人。 refresh", view.successes.get(0) + " " + view.invoked.get(0).getOperateKey());
    }

    @Test
    void examRemindKeepsToExamRowsAndSaysWhenNobodyWaits() {
        ListView view = remind("regexamremind", true, first);
        // The first person has no exam rows, so an error is shown, nothing runs, and the list
        // still refreshes.
        assertEquals("选中人员暂无未反馈的考评人，无法执行催办。 refresh", view.errors.get(0) + " " + view.invoked.get(0).getOperateKey());
        assertTrue(OperationServiceImpl.EXECUTED.isEmpty());
        remind("regexamremind", false, second);
        assertTrue(OperationServiceImpl.EXECUTED.isEmpty());
        view = remind("regexamremind", true, second);
        assertArrayEquals(new Object[] {exam.getPkValue()}, (Object[]) OperationServiceImpl.EXECUTED.get(0)[2]);
        assertEquals("已成功催办选中人员的未反馈的考评人。", view.successes.get(0));
    }
}

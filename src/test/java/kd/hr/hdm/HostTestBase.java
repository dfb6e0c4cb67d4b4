/*
 * Before each test the host empties the in-memory store, the plug-in registry and the log of
 * executed operations and sets the current user. After each test it clears the system properties
 * that HdmAppConfigUtil reads ahead of its properties file, so a setting made by one test cannot
 * reach the next. Its static helpers save and read rows, open a plug-in on a list or form view,
 * and fire the before and after operation events.
 */
package kd.hr.hdm;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Plays the host: fills the store, opens plug-ins on views and fires their events. */
public abstract class HostTestBase {
    /**
     * The current user id; grant gives permissions to it and tests compare filled-in user fields
     * with it.
     */
    protected static final long USER = 7L;

    @BeforeEach
    void resetHost() {
        ORM.clear();
        PluginProxy.clear();
        OperationServiceImpl.EXECUTED.clear();
        RequestContext.get().setCurrUserId(USER);
    }

    @AfterEach
    void resetSettings() {
        System.clearProperty("hdm.sihc.enable");
        System.clearProperty("hdm.transfer.evaluationjob.ctrl");
        System.clearProperty("hdm.transfer.writeplan");
    }

    /** Saves a row built from name, value pairs. */
    protected static DynamicObject save(String entity, Object... pairs) {
        return update(new DynamicObject(entity), pairs);
    }

    /** Sets the name, value pairs on the row and saves it. */
    protected static DynamicObject update(DynamicObject row, Object... pairs) {
        // pairs alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // pairs[i + 1], and a non-String name a ClassCastException. For example update(row,
        // "billstatus", "A", "issubmit", true) runs two sets, then saves.
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        // Tests use the returned object, such as its pk, rather than the row passed in.
        return new HRBaseServiceHelper(row.getEntityName()).saveOne(row);
    }

    protected static DynamicObject stored(String entity, Object id) {
        // Tests expect null here for a deleted row.
        return new HRBaseServiceHelper(entity).queryOne("id", id);
    }

    protected static void grant(String app, String entity, String permItem) {
        save("perm_grant", "user", USER, "app", app, "entity", entity, "permitem", permItem);
    }

    protected static ListView list(AbstractFormPlugin plugin, String billFormId, Object... selected) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        parameter.setAppId("hdm");
        ListView view = new ListView(parameter);
        view.addPlugin(plugin);
        view.select(selected);
        return view;
    }

    protected static FormView form(AbstractFormPlugin plugin, DynamicObject data) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setAppId("hdm");
        FormView view = new FormView(parameter, data);
        view.addPlugin(plugin);
        return view;
    }

    /** Fires beforeDoOperation; the args tell whether the plug-in cancelled. */
    protected static BeforeDoOperationEventArgs before(AbstractFormPlugin plugin, String key, OperateOption option) {
        // A new FormOperate per call; a caller that passes its own option can read back variables
        // the plug-in set on it.
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate(key, option));
        plugin.beforeDoOperation(args);
        return args;
    }

    protected static BeforeDoOperationEventArgs before(AbstractFormPlugin plugin, String key) {
        return before(plugin, key, OperateOption.create());
    }

    /** Fires afterDoOperation for a successful operation. */
    protected static void after(AbstractFormPlugin plugin, String key) {
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(key, OperateOption.create()),
            new OperationResult()));
    }

    protected static Date day(int offset) {
        // Midnight local time of today plus offset days, so day(0) formats with a 00:00:00 time
        // and day(-2) is two whole days earlier.
        return Date.from(LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

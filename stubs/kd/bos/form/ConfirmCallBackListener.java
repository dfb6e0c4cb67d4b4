// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Which plug-in hears the answer to a confirm, and under which callback id. */
public class ConfirmCallBackListener {
    private final String callBackId;
    private final AbstractFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, AbstractFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Which plug-in hears that a shown form closed, and under which action id. */
public class CloseCallBack {
    private final AbstractFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}

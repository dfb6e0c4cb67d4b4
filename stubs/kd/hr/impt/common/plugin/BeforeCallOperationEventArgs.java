// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.impt.common.plugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;

/** The options of the operations an import is about to call, per operation key. */
public class BeforeCallOperationEventArgs {
    private final Map<String, OperateOption> operateOptions;

    public BeforeCallOperationEventArgs(Map<String, OperateOption> operateOptions) {
        this.operateOptions = operateOptions;
    }

    public Map<String, OperateOption> getOperateOptions() {
        return operateOptions;
    }
}

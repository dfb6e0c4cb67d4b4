// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

/** An operation a form runs: its key and option. */
public class FormOperate {
    private final String operateKey;
    private final OperateOption option;

    public FormOperate(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.events;

import kd.bos.form.operate.FormOperate;

public class BeforeDoOperationEventArgs extends CancelEventArgs {
    public BeforeDoOperationEventArgs(FormOperate source) {
        super(source);
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.events;

import java.util.EventObject;

/** An event whose handler may cancel what follows it. */
public class CancelEventArgs extends EventObject {
    private boolean cancel;

    public CancelEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEventArgs;

public class BeforeClickEvent extends CancelEventArgs {
    public BeforeClickEvent(Object source) {
        super(source);
    }
}

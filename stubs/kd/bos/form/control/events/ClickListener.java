// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    void beforeClick(BeforeClickEvent evt);

    void click(EventObject evt);
}

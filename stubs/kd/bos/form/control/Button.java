// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

/** A button: a click asks each listener's beforeClick, then calls click unless one cancelled. */
public class Button extends Control {
    private final List<ClickListener> listeners = new ArrayList<>();

    public Button(String key) {
        super(key);
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    public void click() {
        for (ClickListener listener : listeners) {
            BeforeClickEvent before = new BeforeClickEvent(this);
            listener.beforeClick(before);
            if (!before.isCancel()) {
                listener.click(new EventObject(this));
            }
        }
    }
}

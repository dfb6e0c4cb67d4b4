// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.control;

public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

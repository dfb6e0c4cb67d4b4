// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form;

public enum MessageBoxResult {
    Yes
}

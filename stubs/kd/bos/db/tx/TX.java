// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.db.tx;

public class TX {
    public static TXHandle required() {
        return new TXHandle();
    }
}

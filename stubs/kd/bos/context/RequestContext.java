// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.context;

/** The current request: one current user, set by whoever plays the host. */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.db.tx;

/** A plain transaction handle: it only remembers a rollback request. */
public class TXHandle implements AutoCloseable {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
    }
}

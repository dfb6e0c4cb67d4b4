// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.db.tx;

/** A plain transaction handle: the in-memory store has no transactions, so nothing is rolled back. */
public class TXHandle implements AutoCloseable {
    public void markRollback() {
    }

    @Override
    public void close() {
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}

// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.logging;

public interface Log {
    void info(String message, Object... args);

    void error(String message);

    void error(String message, Throwable throwable);

    void error(Throwable throwable);
}

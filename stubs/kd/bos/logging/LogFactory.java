// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs through java.util.logging; "{}" marks take the args in turn. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                String text = message;
                for (Object arg : args) {
                    text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                }
                logger.fine(text);
            }

            @Override
            public void error(String message) {
                logger.warning(message);
            }

            @Override
            public void error(String message, Throwable throwable) {
                logger.log(Level.WARNING, message, throwable);
            }

            @Override
            public void error(Throwable throwable) {
                logger.log(Level.WARNING, throwable.getMessage(), throwable);
            }
        };
    }
}

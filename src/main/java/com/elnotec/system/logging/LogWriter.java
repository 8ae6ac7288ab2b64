package com.elnotec.system.logging;

/**
 * Where {@link Logger} writes its messages, one method per level.
 */
public interface LogWriter {
    /**
     * @param message the message, at debug level
     */
    void debug(String message);

    /**
     * @param message the message, at info level
     */
    void info(String message);

    /**
     * @param message the message, at warning level
     */
    void warn(String message);

    /**
     * @param message the message, at error level
     */
    void error(String message);

    /**
     * @param message   the message, at error level
     * @param exception the exception, written with its stack trace
     */
    void logException(String message, Exception exception);
}

/*
 * Static logging facade with two logcat writers: one tag for normal messages and one for long
 * logs. Two public flags gate output: suppressed silences every method, while enabled gates only
 * info, debug and long logs.
 */
package com.elnotec.system.logging;

public final class Logger {
    private static final LogWriter appLogger = new LogcatWriter("ELNOTEC");
    private static final LogWriter longLogger = new LogcatWriter("LONGLOGS");

    public static boolean enabled;

    public static boolean suppressed;

    public static void info(String message) {
        if(enabled && !suppressed) {
            appLogger.info(message);
        }
    }

    public static void debug(String message) {
        if(enabled && !suppressed) {
            appLogger.debug(message);
        }
    }

    public static void warn(String message) {
        if(!suppressed) {
            appLogger.warn(message);
        }
    }

    public static void error(String message) {
        if(!suppressed) {
            appLogger.error(message);
        }
    }

    public static void logException(String message, Exception exception) {
        if(!suppressed) {
            appLogger.logException(message, exception);
        }
    }

    public static void writeLongLog(String message) {
        if(enabled && !suppressed) {
            // Long logs go to their own tag at warn level, but unlike warn they also need enabled.
            longLogger.warn(message);
        }
    }

    static {
        // Both flags start false, so by default only warn, error and logException write anything.
        enabled = false;
        suppressed = false;
    }



}

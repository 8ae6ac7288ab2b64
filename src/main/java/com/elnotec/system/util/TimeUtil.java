/*
 * Wall-clock time in seconds with a millisecond fraction, so 1500 ms gives 1.5.
 */
package com.elnotec.system.util;

public final class TimeUtil {
    public static double currentTimeSeconds() {
        return System.currentTimeMillis()/1000D;
    }
}

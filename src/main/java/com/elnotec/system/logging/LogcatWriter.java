/*
 * Sends each LogWriter level to the matching android.util.Log call under one fixed tag;
 * logException passes the exception along so that logcat prints its stack trace.
 */
package com.elnotec.system.logging;

import android.util.Log;

/**
 * Writes to logcat under one tag.
 */
public class LogcatWriter implements LogWriter {
    /**
     * Set once in the constructor; every call uses it.
     */
    private final String tag;

    /**
     * @param tag the logcat tag of every message
     */
    public LogcatWriter(String tag) {
        this.tag = tag;
    }

    @Override
    public void debug(String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(String message) {
        Log.i(tag, message);
    }

    @Override
    public void warn(String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String message) {
        Log.e(tag, message);
    }

    @Override
    public void logException(String message, Exception exception) {
        Log.e(tag, message, exception);
    }
}

/*
 * Routes messages to Android's Log at error, info or debug priority, chosen by a LogLevel value;
 * log uses the fixed tag bLog, and logTagged builds its tag by prefixing the given one with bLog-.
 */
package com.telveto.utils;

import android.util.Log;

public class AppLogger {
    public enum LogLevel { error, info, debug }

    public static void logTagged(LogLevel type, String logTag, String info) {
        // A null type makes this switch, like the one in log, throw NullPointerException.
        switch (type) {
            case error:
                Log.e("bLog-" + logTag, info);
                break;
            case info:
                Log.i("bLog-" + logTag, info);
                break;
            case debug:
                Log.d("bLog-" + logTag, info);
                break;
        }
    }

    public static void log(LogLevel type, String info) {
        switch (type) {
            case error:
                Log.e("bLog", info);
                break;
            case info:
                Log.i("bLog", info);
                break;
            case debug:
                Log.d("bLog", info);
                break;
        }
    }
}

/*
 * Logs each uncaught exception with its thread name and full stack trace under the crash tag. It
 * then passes the exception to whatever default handler was installed when this instance was
 * constructed.
 */
package com.telveto;

import android.util.Log;

import com.telveto.utils.AppLogger;

/**
 * Default uncaught-exception handler installed by ActivityMain. It logs the crash and then hands
 * it on to the handler it replaced, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppLogger.logTagged(AppLogger.LogLevel.error, "crash", thread.getName() + ": " + Log.getStackTraceString(throwable));
        // With no earlier handler, logging is all that happens.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}

/*
 * Starts the app over a recording default handler, then crashes a plain worker thread. It checks
 * that ActivityMain's CrashHandler logs the crash under the bLog-crash tag, prefixed with the
 * thread name. It also checks that the handler passes the crash on, exactly once, to the handler
 * it replaced.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** ActivityMain's crash handler logs a crash and hands it on. */
public class CrashHandlerTest extends AppTestBase {

    @Test
    public void aCrashOnAnyThreadIsLoggedAndHandedToTheHandlerItReplaced() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<>());
        // Installed before startApp so that CrashHandler keeps this lambda as the handler it
        // passes crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            startApp();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

            IllegalStateException crash = new IllegalStateException("worker crashed");
            Thread worker = new Thread(() -> {
                throw crash;
            }, "worker");
            worker.start();
            // join returns only after the worker's uncaught exception has gone through the default
            // handler, so the list is complete here.
            worker.join();
            // Reached once, though the language restart installed a second handler over the first.
            assertEquals(Collections.singletonList(crash), handedOn);
            List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("bLog-crash");
            assertTrue(!logged.isEmpty() && logged.get(0).msg.startsWith("worker: java.lang.IllegalStateException: worker crashed"));
        } finally {
            // Restored so later tests do not run with CrashHandler or this lambda as the default
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

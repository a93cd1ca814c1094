/*
 * Checks that handled errors are written below a single version header in the log, with class
 * names and messages, while the InterruptedException's message does not appear.
 */
package com.database.eso.client.utils;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ExceptionHandlerTest {

    @Test
    void errorsGoToTheDaysLogFileBelowOneHeader() throws Exception {
        freshHome();
        ExceptionHandler.handle(new IllegalStateException("first error"));
        ExceptionHandler.handle(new IllegalArgumentException("second error"));
        ExceptionHandler.handle(new InterruptedException("not logged"));

        String log = log();
        // With limit -1, split keeps trailing empty parts, so the number of pieces minus one is
        // exactly how often the header occurs.
        assertEquals(1, log.split("# Client Version: 3.2.2", -1).length - 1);
        assertTrue(log.contains("-- Class: java.lang.IllegalStateException"));
        assertTrue(log.contains("first error"));
        assertTrue(log.contains("second error"));
        assertFalse(log.contains("not logged"));
    }
}

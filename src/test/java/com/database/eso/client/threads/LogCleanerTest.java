/*
 * Creates 25 empty log files whose modification times rise by one day each, runs LogCleaner on a
 * thread of its own and waits up to 30 seconds, then expects the 20 newest left. Names and times
 * rise together, so the five oldest, days 10 to 14, go and the first sorted name is that of day
 * 15.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import com.database.eso.client.utils.Function;

import org.junit.jupiter.api.Test;

class LogCleanerTest {

    @Test
    void cleanerKeepsTheTwentyNewestLogFiles() throws Exception {
        freshHome();
        File logs = new File(Function.getLogFolderForOS());
        logs.mkdirs();
        for (int i = 0; i < 25; i++) {
            File log = new File(logs, "2026-01-" + (10 + i) + ".txt");
            log.createNewFile();
            log.setLastModified(1_700_000_000_000L + i * 86_400_000L);
        }

        Thread cleaner = new Thread(new LogCleaner(), "log_cleaner_thread");
        cleaner.start();
        cleaner.join(30000);

        String[] left = logs.list();
        Arrays.sort(left);
        assertEquals(20, left.length);
        assertEquals("2026-01-15.txt", left[0]);
    }
}

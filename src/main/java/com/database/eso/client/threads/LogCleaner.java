/*
 * Keeps the log folder down to the newest NUM_KEEP_FILES files by sorting its plain files by
 * last-modified time and deleting the oldest surplus. The Threads registry stops a second run
 * under the same thread name.
 */
package com.database.eso.client.threads;

import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;

/**
 * Remove old log files
 */
public class LogCleaner implements Runnable {
    public static final int NUM_KEEP_FILES = 20;

    protected final String logFolderPath = Function.getLogFolderForOS();

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) return;

            if (Function.dirExists(logFolderPath)) {
                File[] files = this.getLogFiles();
                this.removeOldLogFiles(files);
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Lists only regular files, not subfolders, and sorts them oldest first, which
     * removeOldLogFiles relies on.
     */
    protected File[] getLogFiles() {
        File currentDirectory = new File(logFolderPath);
        LastModifiedFileComparator comparator = new LastModifiedFileComparator();
        return comparator.sort(currentDirectory.listFiles((FileFilter) FileFileFilter.INSTANCE));
    }

    protected void removeOldLogFiles(File[] files) {
        // With 25 files, 25 - 20 = 5, so indices 0 to 4, the five oldest, are deleted; with 20
        // files or fewer the result is zero or less and nothing is removed.
        int numDeleteFiles = files.length - NUM_KEEP_FILES;
        if (numDeleteFiles > 0) {
            for (int i = 0; i < numDeleteFiles; i++) {
                files[i].delete();
            }
        }
    }
}

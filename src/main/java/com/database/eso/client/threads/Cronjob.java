/*
 * Runs forever on one thread, waking every Const.THREAD_SLEEP_CRONJOB milliseconds. On each pass
 * it starts a fresh daemon thread for the add-on panel builder, the update check or the log
 * cleaner once that job's own interval has passed since its last start. Each job keeps its own
 * last-run timestamp, and a failure in one pass is reported without ending the loop.
 */
package com.database.eso.client.threads;

import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.vars.Const;

class Cronjob implements Runnable {

    // This cronjob runs every 30 seconds
    //  - Every 3 minutes it will refresh the addon panel
    //  - Every 10 minutes it will check for client updates
    //  - Every 10 minutes it will run the log cleaner

    protected long addOnPanelBuilderLastRun;
    protected long updateCheckLastRun;
    protected long logCleanerLastRun;

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            // Zero timestamps make every job due on the first pass, because the current time minus
            // 0 exceeds each interval.
            addOnPanelBuilderLastRun = 0;
            updateCheckLastRun = 0;
            logCleanerLastRun = 0;

            while (true) {
                try {
                    cronAddOnWorkerPanel();
                    cronUpdateCheck();
                    logCleaner();
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
                // The sleep is outside the inner try, so an interrupt here leaves the loop through
                // the outer catch and ends the cronjob.
                Thread.sleep(Const.THREAD_SLEEP_CRONJOB);
            }

        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * 180000 ms is 3 minutes. The timestamp is set right after the thread starts, so the interval
     * counts from launch and does not wait for the previous builder to finish.
     */
    protected void cronAddOnWorkerPanel() {
        try {
            final long durationMs = System.currentTimeMillis() - addOnPanelBuilderLastRun;

            if (durationMs > 180000) {
                final Thread thread = new Thread(new AddOnPanelBuilder());
                thread.setName("addon_panel_builder_thread");
                thread.setDaemon(true);
                thread.start();
                addOnPanelBuilderLastRun = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * 600000 ms is 10 minutes, counted from the previous launch in the same way as the panel
     * builder.
     */
    protected void cronUpdateCheck() {
        try {
            final long durationMs = System.currentTimeMillis() - updateCheckLastRun;

            if (durationMs > 600000) {
                final Thread thread = new Thread(new UpdateCheck(false));
                thread.setName("update_check_thread");
                thread.setDaemon(true);
                thread.start();
                updateCheckLastRun = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Uses the same 600000 ms interval as the update check but keeps its own timestamp.
     */
    protected void logCleaner() {
        try {
            final long durationMs = System.currentTimeMillis() - logCleanerLastRun;

            if (durationMs > 600000) {
                final Thread thread = new Thread(new LogCleaner());
                thread.setName("log_cleaner_thread");
                thread.setDaemon(true);
                thread.start();
                logCleanerLastRun = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

}

/*
 * Runs the client's start-up sequence on a background thread. It blocks until the web layer
 * reports a connection, optionally shows the dashboard, then either starts a daemon auto-login
 * thread when a stored user token exists or shows the login notice. It then starts the daemon
 * cronjob thread and, if the configured game data directory exists, a polling file monitor whose
 * change and create events hand matching files to per-file transfer threads. The run registers
 * itself in the Threads registry under its thread name, so a second copy with the same name exits
 * at once.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.storage.AddOnTransferMeta;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Const;
import com.database.eso.client.web.WebClass;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

/**
 * Application initialization tasks.
 */
public class InitApplication implements Runnable {
    protected final ClientGUI mainGUI;
    protected final WebClass web;
    protected final LanguageHandler lang;
    protected final boolean showDashboard;

    /**
     * The web client and language handler are taken from the GUI once here, so the GUI must
     * already have them set up when this runnable is built.
     */
    public InitApplication(ClientGUI mainGUI, boolean showDashboard) {
        this.mainGUI = mainGUI;
        this.web = mainGUI.getWebClass();
        this.lang = mainGUI.getLanguageHandler();
        this.showDashboard = showDashboard;
    }

    @Override
    public void run() {
        try {
            // addThreadToStack returns false when a thread with this name is already registered,
            // so a duplicate start of the same named thread ends here without doing anything.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) return;

            // Check internet connection
            while (!web.internetConnectionStatus()) {
                mainGUI.setInternetStatusPanel(true, lang.getTex("inet_no_connection_title"), lang.getTex("inet_no_connection_text"));
                Thread.sleep(Const.THREAD_SLEEP_CONNECTIVITY_CHECK_INIT);
            }
            // Clears the offline panel once connected, even when the first check already
            // succeeded.
            mainGUI.setInternetStatusPanel(false, "", "");

            if (showDashboard) {
                mainGUI.showDashboardPanel();
            }

            // An empty token means no saved login; equals is called on the token itself, so
            // getUserToken must not return null here.
            if (!mainGUI.getUser().getUserToken().equals("")) {
                // Try auto login
                mainGUI.setWorkingPanel(true, lang.getTex("notify_auto_login"), lang.getTex("notify_login_text"), "loading.gif", false, null);
                Thread autoLoginThread = new Thread(new UserAutoLogin());
                autoLoginThread.setName("auto_login");
                // Daemon threads do not keep the JVM alive, so these workers end together with the
                // application.
                autoLoginThread.setDaemon(true);
                autoLoginThread.start();
            } else {
                // Show Login Panel
                mainGUI.setLoginNoticePanel(true);
            }

            // Start cronjob
            Thread cronjobThread = new Thread(new Cronjob());
            cronjobThread.setName("cronjob");
            cronjobThread.setDaemon(true);
            cronjobThread.start();

            // Watch for changes in the live/SavedVariables folder and start the addon transfer thread
            initAddOnFileWatcher();

            // The name is unregistered only on normal completion; an exception goes straight to
            // the handler below.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Create FileWatcher to monitor files changes in the live/SavedVariables folder and trigger transfer threads
     *
     * @return void
     */
    protected void initAddOnFileWatcher() {
        // Does nothing when the data directory setting is empty or the directory is not on disk.
        // Otherwise it observes the folder formed by appending Const.ESO_SV_LIVE_DIR directly to
        // the data directory. Only change and create events are handled, and deletions are
        // ignored.
        try {
            Settings settings = mainGUI.getSettings();
            String esoDataDir = settings.getValue(Settings.CONF_ESO_DATA_DIR);
            if (!esoDataDir.equals("") && Function.fileExists(esoDataDir)) {
                String megaserverSavedVariablesPath = esoDataDir + Const.ESO_SV_LIVE_DIR;

                FileAlterationObserver observer = new FileAlterationObserver(megaserverSavedVariablesPath);
                // The monitor compares folder snapshots every 2500 ms on its own thread, so a
                // saved file can take up to about 2.5 seconds to trigger a transfer.
                FileAlterationMonitor monitor = new FileAlterationMonitor(2500, observer);
                FileAlterationListener fal = new FileAlterationListenerAdaptor() {
                    @Override
                    public void onFileChange(File file) {
                        startFileTransfer(file);
                    }

                    @Override
                    public void onFileCreate(File file) {
                        startFileTransfer(file);
                    }
                };
                observer.addListener(fal);
                // The monitor is held only in this local variable; once started, it keeps polling
                // on its own thread after this method returns.
                monitor.start();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Start Thread to transfer given file
     *
     * @param file
     *
     * @return void
     */
    protected void startFileTransfer(File file) {
        // Matches the bare name of the changed file against the keys of the AddOnTransferMeta map,
        // e.g. dir/Sample.lua is matched as Sample.lua. Map keys are unique, so at most one
        // transfer thread starts per event, and an empty map or an unknown file starts none.
        try {
            HashMap<String, String> addOnFiles = AddOnTransferMeta.getInstance().getAddOnFiles();
            if (!addOnFiles.isEmpty()) {
                String fileName = FilenameUtils.getName(file.toString());
                for (Map.Entry<String, String> me : addOnFiles.entrySet()) {
                    if (me.getKey().equals(fileName)) {
                        String folderName = AddOnTransferMeta.getInstance().getFolderName(fileName);
                        // The map value is passed to TransferWorker unchanged, together with the
                        // folder name looked up for the same file name.
                        Thread transferThread = new Thread(new TransferWorker(file, me.getValue(), folderName));
                        transferThread.setName("transfer_thread_" + me.getKey());
                        transferThread.setDaemon(true);
                        transferThread.start();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}

/*
 * Downloads an add-on archive, checks its SHA-256 checksum against the expected value and unpacks
 * it into the game's live AddOns folder, replacing the add-on's old folder. Progress and state are
 * shown on the add-on's JAddOnPanel, looked up by folder name, through download and unzip progress
 * updates. After any install that passed the checksum, it reads the local version back from the
 * add-on's .txt file and starts a SetAddOnVersions thread to report versions; for auto-updates it
 * also shows a success notification. Missing directories, failed downloads, checksum mismatches
 * and extraction errors each end with a user notification.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.exceptions.AddonInstallException;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.AddOnPanelHelper;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Const;
import com.database.eso.client.web.WebClass;

import java.io.File;
import java.net.URI;
import java.nio.file.Paths;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Install/update AddOns into the current ESO client AddOn folder
 */
public class InstallAddOn implements Runnable {
    protected final ClientGUI mainGUI;
    protected final LanguageHandler lang;
    protected final boolean autoUpdate;
    protected final String addonName;
    protected final String folderName;
    protected final String file;
    protected final String fileChecksum;
    protected final Settings settings;
    protected final AddOnPanelHelper addOnPanelHelper;

    /**
     * The GUI, its language handler and its settings come from the ClientGUI singleton at
     * construction, so it must exist before this is built. file is the download URI, and
     * fileChecksum is compared with String.equals, so it must match the output of
     * Function.getFileChecksum exactly.
     */
    public InstallAddOn(boolean autoUpdate, String addonName, String folderName, String file, String fileChecksum) {
        this.mainGUI = ClientGUI.getInstance();
        this.lang = mainGUI.getLanguageHandler();
        this.autoUpdate = autoUpdate;
        this.addonName = addonName;
        this.folderName = folderName;
        this.file = file;
        this.fileChecksum = fileChecksum;
        this.settings = mainGUI.getSettings();
        this.addOnPanelHelper = new AddOnPanelHelper();
    }

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) return;

            String esoDataDir = settings.getValue(Settings.CONF_ESO_DATA_DIR);
            String liveDataPath = esoDataDir + File.separator + Const.ESO_LIVE_DIR_NAME;
            String addOnsPath = liveDataPath + File.separator + Const.ESO_ADDONS_DIR;
            // Paths are built as data dir, then live dir, then AddOns dir, using the platform
            // separator. The AddOns folder is created if absent, but the data and live folders
            // must already exist or the user is only notified.
            if (Function.dirExists(esoDataDir)) {
                if (Function.dirExists(liveDataPath)) {
                    File addOnsDir = new File(addOnsPath);
                    if (!addOnsDir.exists()) {
                        addOnsDir.mkdirs();
                    }

                    // Download the update
                    URI uriObj = new URI(file);
                    // The temp file name is the last segment of the URI path, so a URI whose path
                    // is /files/Sample.zip is stored as Sample.zip in the temp folder; any
                    // leftover file of that name is removed first.
                    String tempFile = Function.getTempPath() + Paths.get(uriObj.getPath()).getFileName().toString();
                    Function.rmFile(tempFile);
                    WebClass web = new WebClass(lang);
                    // The add-on's panel must already exist, since it is used directly for every
                    // status update below.
                    JAddOnPanel addonPanel = addOnPanelHelper.getJAddonPanel(folderName);
                    // Called by the download with byte counts and a percentage. Each placeholder
                    // in the translated text is replaced, e.g. 512 of 1024 bytes at 50 fills the
                    // two sizes through bytesToHuman and puts 50 in %percent%.
                    web.addDownloadListener((bytesRead, bytesTotal, percentCompleted) -> {
                        String statusText = StringUtils.replace(lang.getTex("addon_install_download_progress"), "%bytes_read%", Function.bytesToHuman(bytesRead));
                        statusText = StringUtils.replace(statusText, "%bytes_total%", Function.bytesToHuman(bytesTotal));
                        statusText = StringUtils.replace(statusText, "%percent%", Integer.toString(percentCompleted));

                        addonPanel.setStatus(5);
                        addonPanel.setStatusText(statusText);
                        addonPanel.setProgressBar(percentCompleted, true);
                    });
                    addonPanel.setProgressBar(0, true);
                    if (web.downloadFileBinary(file, tempFile)) {
                        // Verify the download and extract it into the ESO AddOn folder
                        addonPanel.setStatus(6);
                        // The archive is hashed with SHA-256 and must equal the expected checksum
                        // exactly; only then is the old add-on folder deleted, so a bad download
                        // leaves the installed version in place.
                        String localFileChecksum = Function.getFileChecksum(tempFile, "SHA-256");
                        if (localFileChecksum.equals(fileChecksum)) {
                            FileUtils.deleteDirectory(new File(addOnsPath + File.separator + folderName));

                            // Unzip the file
                            boolean extracted = false;
                            try {
                                ZipFile zipFile = new ZipFile(tempFile);
                                ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
                                // With setRunInThread, extractAll returns at once while a zip4j
                                // worker unpacks the files. The loop below polls the progress
                                // monitor until it reports READY and updates the panel with the
                                // percentage on each pass.
                                zipFile.setRunInThread(true);
                                zipFile.extractAll(addOnsPath);
                                zipFile.close();

                                while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                                    addonPanel.setStatusText(StringUtils.replace(lang.getTex("addon_install_unzip_progress"), "%percent%", Integer.toString(progressMonitor.getPercentDone())));
                                    addonPanel.setProgressBar(progressMonitor.getPercentDone(), true);
                                }
                                // the extraction runs in its own thread and keeps its error in the monitor
                                if (progressMonitor.getResult() == ProgressMonitor.Result.ERROR) {
                                    throw progressMonitor.getException();
                                }
                                extracted = true;
                            } catch (Exception e) {
                                ExceptionHandler.handle(e);
                                mainGUI.showNotification(lang.getTex("addon_install_error_addon_extraction_failed_title"), StringUtils.replace(lang.getTex("addon_install_error_addon_extraction_failed_text"), "%addon_name%", addonName));
                                // a partly extracted add-on counts as not installed
                                FileUtils.deleteQuietly(new File(addOnsPath + File.separator + folderName));
                            }
                            // The temp archive is removed whether extraction succeeded or failed.
                            Function.rmFile(tempFile);

                            // Update the local version info
                            addonPanel.setLocalVersionInt(AddOnPanelBuilder.getAddonVersionFromFile(addOnsPath + File.separator + folderName + File.separator + folderName + ".txt"));
                            addonPanel.setLocalVersionStr(AddOnPanelBuilder.getAddonVersionStringFromFile(addOnsPath + File.separator + folderName + File.separator + folderName + ".txt"));
                            addonPanel.setStatus(1);

                            // Send new version info to the server
                            Thread addonVersionThread = new Thread(new SetAddOnVersions());
                            addonVersionThread.setName("set_addon_versions_thread");
                            addonVersionThread.setDaemon(true);
                            addonVersionThread.start();

                            // The success notice is shown only for auto-updates that extracted
                            // cleanly; manual installs just return the panel to status 1.
                            if (autoUpdate && extracted) {
                                String notificationText = StringUtils.replace(lang.getTex("addon_update_text"), "%addon_name%", addonPanel.getAddOnName());
                                notificationText = StringUtils.replace(notificationText, "%version%", addonPanel.getLocalVersionStr());
                                mainGUI.showNotification(lang.getTex("addon_update_title"), notificationText);
                            }
                        } else {
                            // A mismatch is reported through the exception handler with both
                            // checksums, and the user sees the same notice as for a failed
                            // download; the existing add-on folder is left untouched.
                            ExceptionHandler.handle(new AddonInstallException("Update file checksum missmatch:\nFile: " + file + "\nFilename: " + new File(file).getName() + "\nSource Checksum: " + fileChecksum + "\nLocal Checksum: " + localFileChecksum + "\n"));
                            addonPanel.setStatus(1);
                            mainGUI.showNotification(lang.getTex("addon_install_error_addon_download_failed_title"), StringUtils.replace(lang.getTex("addon_install_error_addon_download_failed_text"), "%addon_name%", addonName));
                        }
                    } else {
                        addonPanel.setStatus(1);
                        mainGUI.showNotification(lang.getTex("addon_install_error_addon_download_failed_title"), StringUtils.replace(lang.getTex("addon_install_error_addon_download_failed_text"), "%addon_name%", addonName));
                    }
                } else {
                    // When the live folder or the data directory is missing, the user is only
                    // notified and no download is attempted.
                    mainGUI.showNotification(lang.getTex("addon_install_error_no_live_data_dir_title"), lang.getTex("addon_install_error_no_live_data_dir_text"));
                }
            } else {
                mainGUI.showNotification(lang.getTex("addon_install_error_no_data_dir_title"), lang.getTex("addon_install_error_no_data_dir_text"));
            }

            // The thread name is unregistered after every handled outcome above; an exception
            // skips this and goes to the handler.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}

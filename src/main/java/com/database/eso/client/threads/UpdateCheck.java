/*
 * Checks the server for a newer client build, downloads and verifies the update files for the
 * current OS into the update folder, and records the pending version in a meta file. run() is the
 * background check. It wipes the update folder and compares the server's version_int with
 * Const.CLIENT_VERSION_INT. Only after every file downloads and matches its checksum does it write
 * the meta file and show the banner and notification. The static methods serve the later install
 * step: runUpdate checks the meta file, launches an OS-specific updater and exits the client. The
 * static synchronized methods share the UpdateCheck class lock, so none of them overlaps another.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.exceptions.UpdateException;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.vars.Const;
import com.database.eso.client.web.WebClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateCheck implements Runnable {
    protected final ClientGUI mainGUI;
    protected final WebClass web;
    protected final LanguageHandler lang;
    /**
     * When true, the working panel reports each outcome; when false, the check only shows the
     * banner and notification on success.
     */
    protected final boolean userInteraction;
    /**
     * Both paths are computed once at construction from the OS-specific update folder.
     */
    protected final String updateFilesFolderPath;
    protected final String updateMetaFilePath;

    public UpdateCheck(final boolean userInteraction) {
        this.mainGUI = ClientGUI.getInstance();
        this.web = this.mainGUI.getWebClass();
        this.lang = this.mainGUI.getLanguageHandler();
        this.userInteraction = userInteraction;
        this.updateFilesFolderPath     = UpdateCheck.getFilesFolderPath();
        this.updateMetaFilePath        = UpdateCheck.getUpdateMetaFilePath();
    }

    public void run() {
        try {
            // Returns at once if the Threads registry does not accept this thread's name.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            if (this.userInteraction) {
                this.mainGUI.setWorkingPanel(true, this.lang.getTex("update_check_title"), this.lang.getTex("update_check_text"), "loading.gif", false, null);
            }

            // Starts from an empty update folder with its files subfolder recreated, so leftovers
            // of an earlier download can't mix with this one.
            UpdateCheck.cleanupUpdateDirectory();
            HashMap<String, Object> clientVersionInfo = this.web.getClientVersionInfo();
            // assert is checked only with assertions enabled; otherwise a null map fails at
            // containsKey and goes to the catch below.
            assert clientVersionInfo != null;
            if (clientVersionInfo.containsKey("version_int")) {
                // If the server returns a newer version than installed
                int serverVersion = (int) clientVersionInfo.get("version_int");
                if (serverVersion > Const.CLIENT_VERSION_INT) {
                    boolean status = this.downloadUpdateFiles((JSONObject) clientVersionInfo.get("data"));
                    // First download the update files and see if the download & checksum process
                    // was successful if not don't even show the notification or update banner
                    if (status) {
                        // The meta file is written before the banner appears, so an install
                        // started from the banner finds the pending version.
                        this.createUpdateMetaFile(serverVersion);
                        this.mainGUI.showUpdateBanner(clientVersionInfo.get("version_str").toString());
                        String tooltipUpdateText = StringUtils.replace(this.lang.getTex("global_tooltip_client_update_text"), "%version%", clientVersionInfo.get("version_str").toString());
                        this.mainGUI.showNotification(this.lang.getTex("global_tooltip_client_update_title"), tooltipUpdateText);
                        if (this.userInteraction) {
                            String panelText = StringUtils.replace(this.lang.getTex("update_check_new_update_text"), "%current_version%", Const.CLIENT_VERSION_STR);
                            panelText = StringUtils.replace(panelText, "%new_version%", clientVersionInfo.get("version_str").toString());
                            // The panel's button callback starts the install through runUpdate.
                            this.mainGUI.setWorkingPanel(true, this.lang.getTex("update_check_new_update_title"), panelText, "download.png", true, UpdateCheck.workingPanelInstallClick());
                        }
                    } else {
                        // If this wasn't successful delete the files folder
                        // and don't show any updater interface etc.
                        UpdateCheck.cleanupUpdateDirectory();
                        // Reports the failure through ExceptionHandler without throwing, so the
                        // thread still reaches the stack removal below.
                        ExceptionHandler.handle(new UpdateException("Update download canceled because of download data errors."));
                        if (this.userInteraction) {
                            this.mainGUI.setWorkingPanel(false, "", "", "", false, null);
                        }
                    }
                } else if (this.userInteraction) {
                    this.mainGUI.setWorkingPanel(true, this.lang.getTex("update_check_no_update_title"), this.lang.getTex("update_check_no_update_text"), "check.png", true, null);
                }
            } else if (this.userInteraction) {
                // no answer from the server, back to the page
                this.mainGUI.setWorkingPanel(false, "", "", "", false, null);
            }
            // Reached on every path without an exception; the catch below does the same removal.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            if (this.userInteraction) {
                this.mainGUI.setWorkingPanel(false, "", "", "", false, null);
            }
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        }
    }

    /**
     * Wraps runUpdate in a Callable for the working panel's button; it returns null after
     * runUpdate, which exits the JVM when an update is pending.
     */
    synchronized public static Callable<?> workingPanelInstallClick() {
        return () -> {
            UpdateCheck.runUpdate();
            return null;
        };
    }

    /**
     * Subfolder of the OS update folder that receives downloaded and extracted files.
     */
    synchronized public static String getFilesFolderPath() {
        return Function.getUpdateFolderForOS() + File.separator + "files";
    }

    synchronized public static String getUpdateMetaFilePath() {
        return Function.getUpdateFolderForOS() + File.separator + Const.UPDATE_META_FILE_NAME;
    }

    /**
     * True only if the meta file exists, parses, and names a version above the running one; for
     * example, meta 106 with the client at 105 gives true, while 106 on 106 gives false. Any false
     * result also wipes the update folder, so a meta file at or below the running version is
     * deleted along with its files.
     */
    synchronized public static boolean getPendingUpdateStatus() {
        boolean status = false;
        try {
            String updateMetaFile = UpdateCheck.getUpdateMetaFilePath();
            if (Function.fileExists(updateMetaFile)) {
                JSONObject meta = UpdateCheck.getUpdateMetaInfo();
                if (meta != null && meta.getInt("to_version_int") > Const.CLIENT_VERSION_INT) {
                    status = true;
                }
            }
            if (!status) {
                UpdateCheck.cleanupUpdateDirectory();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return status;
    }

    /**
     * Launches the updater for this OS and then exits with status 0. The exit happens even if the
     * updater call launched nothing, since each updater method handles its own exceptions; on
     * Windows the exit can already happen inside runUpdaterWindows.
     */
    synchronized public static void runUpdate() {
        try {
            // nothing to apply, e.g. a later check found no server and cleaned the update folder
            if (!UpdateCheck.getPendingUpdateStatus()) {
                return;
            }
            String os = Function.getShortOSName();
            if (os.equals(Function.OS_WINDOWS)) {
                UpdateCheck.runUpdaterWindows();
            } else if (os.equals(Function.OS_MAC)) {
                UpdateCheck.runUpdaterOSX();
            } else {
                UpdateCheck.runUpdaterJar();
            }
            System.exit(0);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Deletes the whole update folder, meta file included, ignoring any deletion error, then
     * recreates the empty files subfolder so downloads always have a target.
     */
    synchronized public static void cleanupUpdateDirectory() {
        try {
            String updateFolderPath = Function.getUpdateFolderForOS();
            String updateFilesFolderPath = UpdateCheck.getFilesFolderPath();
            try {
                FileUtils.deleteDirectory(new File(updateFolderPath));
            } catch (Exception ignored) {}
            File filesDir = new File(updateFilesFolderPath);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Returns the meta file as JSON, or null when it is missing or unreadable. Lines are joined
     * without separators, which JSON tolerates because newlines between tokens are only
     * whitespace.
     */
    synchronized public static JSONObject getUpdateMetaInfo() {
        JSONObject meta = null;
        try {
            String updateMetaFile = UpdateCheck.getUpdateMetaFilePath();
            if (Function.fileExists(updateMetaFile)) {
                BufferedReader br = new BufferedReader(new FileReader(updateMetaFile));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                meta = new JSONObject(builder.toString());
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return meta;
    }

    /**
     * Takes the first regular file with the lowercase exe extension, in whatever order listFiles
     * returns. The installer is not run directly: the scheduled task with the given name is
     * started and the client exits. listFiles returns null if the folder is missing, which
     * requireNonNull turns into an exception handled below.
     */
    protected static void runUpdaterWindows() {
        try {
            String installerPath = null;
            String filesDir = UpdateCheck.getFilesFolderPath();
            File filesFolder = new File(filesDir);

            for (final File fileEntry : Objects.requireNonNull(filesFolder.listFiles())) {
                if (fileEntry.isFile() && FilenameUtils.getExtension(fileEntry.getName()).equals("exe")) {
                    installerPath = filesDir + File.separator + fileEntry.getName();
                    break;
                }
            }
            // Run the updater's scheduled task and close the client if an installer exists
            if (installerPath != null) {
                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command("schtasks", "/RUN", "/TN", "\"ESO-Database-Client-Updater\"");
                processBuilder.start();
                System.exit(0);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void runUpdaterOSX() {
        try {
            String appPath = Function.getMacOSAppPath();

            // With DEV set, use the default application location on mac
            if (Function.getShortOSName().equals(Function.OS_MAC) && System.getenv("DEV") != null) {
                appPath = Const.OSX_APP_PATH;
            }
            // A null path from Function.getMacOSAppPath means nothing is launched.
            if (appPath != null) {
                String jarFile = appPath + File.separator + "Contents" + File.separator + "Java" + File.separator + Const.CLIENT_JAR_FILENAME;
                // Starts the client jar inside the bundle's Contents/Java folder in updater mode,
                // using the java found on the PATH, and passes the bundle path on.
                Runtime.getRuntime().exec(new String[]{"java", "-jar", jarFile, "-updater", "--app-path=" + appPath});
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void runUpdaterJar() {
        try {
            String destPath = Function.getJarPath();
            // Relaunches the running jar in updater mode with the JRE binary reported by Function.
            Runtime.getRuntime().exec(new String[]{Function.getJreJavaBin(), "-jar", destPath, "-updater"});
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Writes both version numbers as indented JSON to the meta file, for example to 106 and from
     * 105; getPendingUpdateStatus later compares to_version_int with the running version.
     */
    protected void createUpdateMetaFile(final int versionInt) {
        try {
            JSONObject updateMeta = new JSONObject();
            updateMeta.put("to_version_int", versionInt);
            updateMeta.put("from_version_int", Const.CLIENT_VERSION_INT);
            FileWriter file = new FileWriter(this.updateMetaFilePath);
            file.write(updateMeta.toString(2));
            file.flush();
            file.close();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Downloads every entry of the files list for the short OS name, each an object with file and
     * checksum. Returns true only when the list is non-empty and every file downloaded and matched
     * its SHA-256 checksum; the first failure stops the loop. After a checksum mismatch or failed
     * download the files stay in place for the caller to remove, while an exception cleans the
     * folder here.
     */
    protected boolean downloadUpdateFiles(final JSONObject data) {
        boolean status = false;
        try {
            String osShortName = Function.getShortOSName();
            JSONObject fileObject = data.getJSONObject("files");
            JSONArray downloadFiles = fileObject.getJSONArray(osShortName);
            WebClass web = new WebClass(this.lang);
            int length = downloadFiles.length();
            for (int i = 0; i < length; i++) {
                JSONObject fileObj = downloadFiles.getJSONObject(i);
                String fileUrl = fileObj.getString("file");
                String fileChecksum = fileObj.getString("checksum");
                // The local name is the last path segment of the URL; if it lacks the extension
                // expected for the OS, a fixed default is used, so a segment such as setup on
                // Windows becomes UPDATER_DEFAULT_WINDOWS_FILE_NAME.
                String fileName = new File(fileUrl).getName();
                if (osShortName.equals(Function.OS_WINDOWS) && !fileName.endsWith(".exe")) {
                    fileName = Const.UPDATER_DEFAULT_WINDOWS_FILE_NAME;
                } else if (osShortName.equals(Function.OS_MAC) && !fileName.endsWith(".zip")) {
                    fileName = Const.UPDATER_DEFAULT_MAC_FILE_NAME;
                } else if (osShortName.equals(Function.OS_LINUX) && !fileName.endsWith(".jar")) {
                    fileName = Const.UPDATER_DEFAULT_JAR_FILE_NAME;
                } else if (osShortName.equals(Function.OS_UNKNOWN) && !fileName.endsWith(".jar")) {
                    fileName = Const.UPDATER_DEFAULT_JAR_FILE_NAME;
                }
                String downloadFilePath = this.updateFilesFolderPath + File.separator + fileName;
                if (web.downloadFileBinary(fileUrl, downloadFilePath)) {
                    String localFileChecksum = Function.getFileChecksum(downloadFilePath, "SHA-256");
                    // Compared as exact strings, so the server checksum must use the same letter
                    // case and format that Function.getFileChecksum produces.
                    if (!localFileChecksum.equals(fileChecksum)) {
                        status = false;
                        ExceptionHandler.handle(new UpdateException("Update file checksum missmatch:\nFile: " + fileUrl + "\nFilename: " + fileName + "\nSource Checksum: " + fileChecksum + "\nLocal Checksum: " + localFileChecksum + "\n"));
                        break;
                    }
                    // Zip archives are unpacked into the files folder and then deleted, leaving
                    // only their contents.
                    if (FilenameUtils.getExtension(fileName).equals("zip")) {
                        ZipFile downloadZip = new ZipFile(downloadFilePath);
                        downloadZip.extractAll(this.updateFilesFolderPath);
                        downloadZip.close();
                        Function.rmFile(downloadFilePath);
                    }
                    // Set after each verified file; a break leaves it false, so only a full pass
                    // over a non-empty list ends true.
                    status = true;
                } else {
                    status = false;
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            UpdateCheck.cleanupUpdateDirectory();
            status = false;
        }
        return status;
    }
}

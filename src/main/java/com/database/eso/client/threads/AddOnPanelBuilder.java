/*
 * Refreshes the add-on list. It finds the game's live data folder from the settings and asks the
 * server for current add-on versions. For each entry it registers the transfer data and creates or
 * updates a JAddOnPanel with server and local versions, then either starts an install thread for
 * an outdated add-on or deletes the folder of a disabled one. After the loop it drops panels for
 * add-ons the server no longer lists, starts a SetAddOnVersions thread and clears add-ons left by
 * the old client. The refresh label is disabled during the run and re-enabled on both normal and
 * exception paths.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.storage.AddOnTransferMeta;
import com.database.eso.client.utils.AddOnPanelHelper;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.OldAddOnHandler;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Const;
import com.database.eso.client.web.ApiResult;
import com.database.eso.client.web.WebClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddOnPanelBuilder implements Runnable {

    protected final ClientGUI mainGUI;
    protected final WebClass web;
    protected final Settings settings;
    protected final AddOnTransferMeta addOnTransferMeta;
    protected final AddOnPanelHelper addOnPanelHelper;

    public AddOnPanelBuilder() {
        mainGUI = ClientGUI.getInstance();
        web = mainGUI.getWebClass();
        settings = mainGUI.getSettings();
        addOnTransferMeta = AddOnTransferMeta.getInstance();
        addOnPanelHelper = new AddOnPanelHelper();
    }

    @Override
    public void run() {
        try {
            // When Threads refuses to register this thread under its name, the run ends before
            // touching the GUI.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            mainGUI.setAddonsPanelRefreshLabelEnabled(false);

            final String esoDataDir = getEsoDataDir();
            // An empty string means no usable live folder was found, so nothing is fetched and
            // only the label is re-enabled.
            if (!esoDataDir.equals("")) {
                final String addOnPath = esoDataDir + File.separator + Const.ESO_ADDONS_DIR;
                // Creates the AddOns folder when it is missing, so install threads started below
                // have a target directory.
                checkAddOnFolder(addOnPath);

                // A null or non-OK response skips the whole update and leaves existing panels as
                // they are.
                final ApiResult resp = web.apiCall(WebClass.Call.GetAddOnVersions, null);
                if (resp != null && resp.getStatus() == ApiResult.ApiStatus.OK) {
                    final ArrayList<String> availableAddOns = new ArrayList<>();
                    final JSONArray addOns = resp.getData().getJSONArray("addons");
                    final int length = addOns.length();
                    for (int i = 0; i < length; i++) {
                        boolean newPanel = false;
                        final JSONObject addon = addOns.getJSONObject(i);
                        final JSONObject version = addon.getJSONObject("version");
                        final JSONObject addonNames = addon.getJSONObject("addon_name");
                        final JSONObject addonDescriptions = addon.getJSONObject("addon_description");
                        final JSONObject transfer = addon.getJSONObject("transfer");
                        final String folderName = (String) addon.get("folder_name");
                        final String addonPath = addOnPath + File.separator + folderName + File.separator;

                        // Both reads scan the add-on's own text file named after its folder. A
                        // missing file gives "" and 0, so the add-on counts as outdated whenever
                        // the server version is above 0.
                        String localVersionStr = getAddonVersionStringFromFile(addonPath + File.separator + folderName + ".txt");
                        final int localVersionInt = getAddonVersionFromFile(addonPath + File.separator + folderName + ".txt");

                        // The language code selects the translation of name and description. A
                        // missing key makes getString throw, which ends the whole run through the
                        // outer catch.
                        final String langCode = mainGUI.getLanguageHandler().getLanguage().toString();

                        // Registers endpoint and folder under the saved-variables file name before
                        // the panel is configured, making them available through AddOnTransferMeta
                        // lookups.
                        addOnTransferMeta.setAddOn(folderName, transfer.getString("sv_file_name"), transfer.getString("endpoint"));

                        // Check if the panel exists already
                        JAddOnPanel addOnPanel = addOnPanelHelper.getJAddonPanel(folderName);
                        if (addOnPanel == null) {
                            addOnPanel = new JAddOnPanel(folderName);
                            newPanel = true;
                        }

                        // Setting all important variables
                        addOnPanel.setFile(addon.getString("file"));
                        addOnPanel.setFileChecksum(addon.getString("checksum"));
                        addOnPanel.setSavedVariablesFileName(transfer.getString("sv_file_name"));
                        addOnPanel.setAddOnName(addonNames.getString(langCode));
                        addOnPanel.setDescription(addonDescriptions.getString(langCode));
                        addOnPanel.setServerVersionInt(version.getInt("integer"));
                        addOnPanel.setServerVersionStr(version.getString("string"));
                        addOnPanel.setLocalVersionInt(localVersionInt);
                        addOnPanel.setLocalVersionStr(localVersionStr);
                        addOnPanel.setDisableable(addon.getBoolean("disableable"));
                        addOnPanel.setTranslations();
                        addOnPanel.setStatusTextFromStatus();
                        addOnPanel.setLastTransfer();
                        addOnPanel.setEnabledStatus();

                        // Only panels created in this run are added and checked for
                        // saved-variables changes, so that check runs the first time a folder name
                        // is seen, not on every refresh.
                        if (newPanel) {
                            addOnPanelHelper.addAddOnToPanel(addOnPanel);
                            // Passes the raw configured data dir, not the live subfolder computed
                            // by getEsoDataDir.
                            checkForFileChangeSinceLastRun(addOnPanel, settings.getValue(Settings.CONF_ESO_DATA_DIR));
                        }

                        // keep a list of all available addons to find non-existing addons that maybe needs to be removed
                        availableAddOns.add(addOnPanel.getAddonFolderName());

                        if (addOnPanel.getAddOnEnabled()) {
                            // Install addon
                            final boolean addonIsUpToDate = (addOnPanel.getLocalVersionInt() >= addOnPanel.getServerVersionInt());
                            if (!addonIsUpToDate) {
                                // Each outdated add-on gets its own daemon thread named after its
                                // folder, so installs start concurrently and do not keep the JVM
                                // alive.
                                final Thread installAddonThread = new Thread(
                                        new InstallAddOn(
                                                true,
                                                addOnPanel.getAddOnName(),
                                                addOnPanel.getAddonFolderName(),
                                                addOnPanel.getFile(),
                                                addOnPanel.getFileChecksum()
                                        )
                                );
                                installAddonThread.setName("install_addon_" + addOnPanel.getAddonFolderName());
                                installAddonThread.setDaemon(true);
                                installAddonThread.start();
                            }
                        } else {
                            // A disabled add-on has its folder deleted on every refresh, not just
                            // once.
                            addOnPanel.deleteAddOnFolder();
                        }

                    }

                    // Remove no longer existing panels
                    addOnPanelHelper.removeNoExistingPanels(availableAddOns);

                    // Started after every panel has been updated, though install threads started
                    // in the loop may still be running.
                    Thread addonVersionThread = new Thread(new SetAddOnVersions());
                    addonVersionThread.setName("set_addon_versions_thread");
                    addonVersionThread.setDaemon(true);
                    addonVersionThread.start();

                    // Do some "cleanup" and remove addons that was installed with the old client version
                    OldAddOnHandler.RemoveOldAddOn(addOnPath);
                }
            }

            mainGUI.setAddonsPanelRefreshLabelEnabled(true);

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            // Any exception stops processing of the remaining add-ons, yet the label is re-enabled
            // and the thread unregistered just as on success.
            ExceptionHandler.handle(e);
            mainGUI.setAddonsPanelRefreshLabelEnabled(true);
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        }

    }

    /**
     * Returns the configured dir plus separator plus Const.ESO_LIVE_DIR_NAME, but only when that
     * folder exists. An empty setting, a missing folder or any exception gives "". Static and
     * synchronized on the class.
     */
    public synchronized static String getEsoDataDir() {
        String dataDir = "";
        try {
            final Settings settings = ClientGUI.getInstance().getSettings();
            final String esoDataDir = settings.getValue(Settings.CONF_ESO_DATA_DIR);
            if (!esoDataDir.equals("")) {
                final String megaserverDataPath = esoDataDir + File.separator + Const.ESO_LIVE_DIR_NAME;
                if (Function.dirExists(megaserverDataPath)) {
                    dataDir = megaserverDataPath;
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return dataDir;
    }

    /**
     * Reads the first line starting with "## IntVersion: " and parses the rest, so "## IntVersion:
     * 42" gives 42. A missing file, no such line or an unparsable number all give 0, and a parse
     * error is reported through ExceptionHandler.
     */
    public static int getAddonVersionFromFile(final String file) {
        try {
            int version = 0;
            if (Function.fileExists(file)) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("## IntVersion: ")) {
                            // 15 is the length of the "## IntVersion: " prefix.
                            version = Integer.parseInt(line.substring(15));
                            break;
                        }
                    }
                }
            }
            return version;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return 0;
        }
    }

    /**
     * Same scan for "## Version: " but keeps the remainder as text, so "## Version: 1.2.3" gives
     * "1.2.3". Returns "" when the file or line is missing or reading fails.
     */
    public static String getAddonVersionStringFromFile(final String file) {
        try {
            String version = "";
            if (Function.fileExists(file)) {
                final File fileObj = new File(file);
                if (fileObj.exists()) {
                    final BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("## Version: ")) {
                            // 12 is the length of the "## Version: " prefix.
                            version = line.substring(12);
                            break;
                        }
                    }
                    br.close();
                }
            }
            return version;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }

    /**
     * mkdirs also creates missing parent folders, and its boolean result is not checked here.
     */
    protected void checkAddOnFolder(final String path) {
        try {
            final File addOnDir = new File(path);
            if (!addOnDir.exists()) {
                addOnDir.mkdirs();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Starts a transfer when no send time is stored for this folder. Otherwise it starts one only
     * if the saved-variables file exists and was modified after the stored time. For example,
     * stored 1000 with the file modified at 1500 triggers a transfer, and modified at 900 does
     * not.
     */
    protected void checkForFileChangeSinceLastRun(final JAddOnPanel addOnPanel, final String esoDataDir) {
        try {
            boolean doTransfer = false;
            final String lastSent = settings.getValue(Settings.CONF_LAST_SENT_ADDON + addOnPanel.getAddonFolderName());
            // No separator is inserted between esoDataDir and Const.ESO_SV_LIVE_DIR, so any
            // separator between them has to come from the constant.
            final String megaserverSavedVariablesPath = esoDataDir + Const.ESO_SV_LIVE_DIR + File.separator + addOnPanel.getSavedVariablesFileName();

            if (lastSent.equals("")) {
                doTransfer = true;
            } else {
                // A non-numeric stored value throws here and lands in the catch, so no transfer
                // starts.
                final long lastSentLong = Long.parseLong(lastSent);

                if (Function.fileExists(megaserverSavedVariablesPath)) {
                    final File svFileObj = new File(megaserverSavedVariablesPath);
                    // lastModified is in epoch milliseconds, so the stored value is compared as
                    // milliseconds too.
                    if (svFileObj.lastModified() > lastSentLong) {
                        doTransfer = true;
                    }
                }
            }

            if (doTransfer) {
                addOnPanel.startTransfer(false);
            }

        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}

/*
 * Builds one fixed-size add-on row with absolutely positioned labels, a progress bar and an enable
 * box, and holds the add-on's file, checksum, saved variables name and version data that callers
 * set through the setters. The status line comes from the local and server versions in
 * setStatusTextFromStatus, or is set directly during transfer and install steps through setStatus,
 * setStatusText and setProgressBar. Each row keeps two entries in Settings, the enabled flag and
 * the last transfer time, under keys made of a prefix plus the folder name. Toggling the enable
 * box saves the flag and starts an AddOnPanelBuilder thread. startTransfer starts a TransferWorker
 * thread for the saved variables file, and deleteAddOnFolder removes the installed folder and
 * resets the local version.
 */
package com.database.eso.client.components;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.gui.GUIHelper;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.storage.AddOnTransferMeta;
import com.database.eso.client.threads.AddOnPanelBuilder;
import com.database.eso.client.threads.TransferWorker;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Colors;
import com.database.eso.client.vars.Const;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One add-on row of the add-on page: name, description, status line, progress bar, last transfer
 * and, where the add-on may be disabled, the enable box.
 */
public class JAddOnPanel extends JPanel {

    /**
     * Fixed row width, shared by the panel size and by the wide labels, which take this width
     * minus the padding on both sides.
     */
    protected static final int PANEL_WIDTH = 712;

    protected final ClientGUI mainGUI;
    protected final Settings settings;
    protected final LanguageHandler lang;
    /**
     * Folder name under the AddOns directory; it also ends the Settings keys for the enabled flag
     * and the last transfer time, so each row reads and writes its own entries.
     */
    protected final String folderName;

    protected String addOnName = "";
    protected String file = "";
    protected String fileChecksum = "";
    protected String savedVariablesFileName = "";
    /**
     * Versions come in pairs: the int forms are compared in setStatusTextFromStatus, while the
     * string forms are only shown in the status text.
     */
    protected int serverVersionInt = 0;
    protected String serverVersionStr = "";
    protected int localVersionInt = 0;
    /**
     * An empty local version string means the add-on is not installed; deleteAddOnFolder sets it
     * back to empty.
     */
    protected String localVersionStr = "";
    /**
     * Only a disableable add-on shows the enable box and can report itself as disabled.
     */
    protected boolean disableable = false;

    protected JLabel nameLabel;
    protected JLabel descriptionLabel;
    protected JLabel statusLabel;
    protected JLabel lastTransferLabel;
    protected JProgressBar progressBar;
    protected JTooltipCheckBox enabledCheckBox;

    public JAddOnPanel(final String folderName) {

        this.mainGUI = ClientGUI.getInstance();
        this.settings = this.mainGUI.getSettings();
        this.lang = this.mainGUI.getLanguageHandler();
        this.folderName = folderName;

        try {

            final int padding = Const.ADDON_PANEL_ITEM_PADDING;
            final Dimension size = new Dimension(PANEL_WIDTH, Const.ADDON_PANEL_ITEM_HEIGHT);

            // With no layout manager each child keeps the bounds set below, so the parts stack
            // with the name at the padding, the description at y 30, the status at 66, the
            // progress bar at 86 and the last transfer at 102.
            setLayout(null);
            setDoubleBuffered(false);
            setBackground(Colors.ADDON_PANEL_COLOR);
            setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.ADDON_PANEL_BORDER_COLOR));
            // Preferred, minimum and maximum size are all the same, so a layout that honors them
            // keeps the row at a fixed size.
            setPreferredSize(size);
            setMaximumSize(size);
            setMinimumSize(size);
            setBounds(0, 0, size.width, size.height);

            this.nameLabel = GUIHelper.getLabel(folderName, Font.BOLD, 14);
            this.nameLabel.setBounds(padding, padding, 540, 22);

            this.descriptionLabel = GUIHelper.getLabel("", Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);
            // The description spans the full inner width; setDescription wraps its text in HTML so
            // a long text breaks into lines inside these bounds.
            this.descriptionLabel.setBounds(padding, 30, PANEL_WIDTH - 2 * padding, 34);

            this.statusLabel = GUIHelper.getLabel("", Font.PLAIN, 13, Colors.ADDON_NOTICE_COLOR);
            this.statusLabel.setBounds(padding, 66, PANEL_WIDTH - 2 * padding, 18);

            // A range of 0 to 100 lets setProgressBar take a percentage; the bar stays hidden
            // until setStatus or setProgressBar shows it.
            this.progressBar = new JProgressBar(0, 100);
            this.progressBar.setUI(new ESODBProgressBar(Colors.PROGRESSBAR_BACKGROUND, Colors.PROGRESSBAR_COLOR));
            this.progressBar.setBorderPainted(false);
            this.progressBar.setOpaque(false);
            this.progressBar.setBounds(padding, 86, 300, 14);
            this.progressBar.setVisible(false);

            this.lastTransferLabel = GUIHelper.getLabel("", Font.PLAIN, 12, Colors.INACTIVE_TEXT_COLOR);
            this.lastTransferLabel.setBounds(padding, 102, PANEL_WIDTH - 2 * padding, 18);

            // The box shows "[addon_active]" until setTranslations replaces it, and it stays
            // hidden until setEnabledStatus finds the add-on disableable.
            this.enabledCheckBox = GUIHelper.getTooltipCheckBox("[addon_active]");
            // Right-aligned: x is the panel width minus the box's 160-pixel width minus the
            // padding, so the box ends one padding from the right edge.
            this.enabledCheckBox.setBounds(PANEL_WIDTH - 160 - padding, padding, 160, 24);
            this.enabledCheckBox.setVisible(false);
            this.enabledCheckBox.addActionListener(event -> {
                try {
                    // The flag is stored as "1" or "0" under the prefix plus folder name;
                    // getAddOnEnabled treats only "0" as disabled.
                    this.settings.setValue(Settings.CONF_ADDON_ENABLED + this.folderName, this.enabledCheckBox.isSelected() ? "1" : "0");
                    // Refreshes the box label, whose text depends on the new selection.
                    this.setTranslations();

                    // install or remove the add-on like the refresh icon does
                    final Thread addonPanelBuilderThread = new Thread(new AddOnPanelBuilder());
                    // The builder runs on its own daemon thread, so the click handler returns at
                    // once and the thread does not keep the JVM alive.
                    addonPanelBuilderThread.setName("addon_panel_builder_thread");
                    addonPanelBuilderThread.setDaemon(true);
                    addonPanelBuilderThread.start();
                } catch (Exception e) {
                    // Errors from saving or from starting the thread go to the shared handler
                    // instead of leaving the listener.
                    ExceptionHandler.handle(e);
                }
            });

            add(this.nameLabel);
            add(this.descriptionLabel);
            add(this.statusLabel);
            add(this.progressBar);
            add(this.lastTransferLabel);
            add(this.enabledCheckBox);

        } catch (Exception e) {

            // A failure here goes to the shared handler, so the panel can be left without some of
            // its child components created or added.
            ExceptionHandler.handle(e);
        }
    }

    /**
     * sets the texts of the enable box in the current language
     */
    public void setTranslations() {

        // The text follows the box's current selection, so this must run again after any change to
        // it; a selected box gets the "addon_active" text, an unselected one "addon_inactive".
        this.enabledCheckBox.setText(this.lang.getTex(this.enabledCheckBox.isSelected() ? "addon_active" : "addon_inactive"));
        this.enabledCheckBox.setToolTipText(this.lang.getTex("addon_panel_enabled_status_tooltip"));
    }

    /**
     * shows a transfer or install step
     *
     * @param status
     *            1 idle, 2 compressing, 3 uploading, 4 server processing, 5 downloading, 6 installing
     */
    public void setStatus(final int status) {

        // only uploading (3) and downloading (5) show the progress bar
        this.progressBar.setVisible(status == 3 || status == 5);

        // Statuses 3 and 5 have no case: they only show the progress bar and keep the previous
        // text, and any value outside 1 to 6 only hides the bar.
        switch (status) {
            case 1:
                setStatusTextFromStatus();
                break;
            case 2:
                setStatusText(this.lang.getTex("upload_status_data_compression"));
                break;
            case 4:
                setStatusText(this.lang.getTex("upload_status_data_server"));
                break;
            case 6:
                // The install step starts with the percent placeholder filled with "0".
                setStatusText(StringUtils.replace(this.lang.getTex("addon_install_unzip_progress"), "%percent%", "0"));
                break;
        }
    }

    public void setStatusText(final String text) {

        this.statusLabel.setText(text);
    }

    /**
     * sets the status line from the local and the server version
     */
    public void setStatusTextFromStatus() {

        final String text;

        // The checks run in this order, so a missing local version wins over any version numbers;
        // a local "" with a server "2.1" gives the not-installed text naming 2.1.
        if (this.localVersionStr.isEmpty()) {
            text = StringUtils.replace(this.lang.getTex("addon_is_not_installed"), "%version%", this.serverVersionStr);
        } else if (this.localVersionInt < this.serverVersionInt) {
            text = StringUtils.replace(StringUtils.replace(this.lang.getTex("addon_new_version_info"),
                    "%local_version%", this.localVersionStr), "%live_version%", this.serverVersionStr);
        } else {
            text = StringUtils.replace(this.lang.getTex("addon_is_installed"), "%version%", this.localVersionStr);
        }

        setStatusText(text);
    }

    public void setProgressBar(final int percent, final boolean visible) {

        // The bar's default model clamps the value into the 0 to 100 range set in the constructor.
        this.progressBar.setValue(percent);
        this.progressBar.setVisible(visible);
    }

    /**
     * shows the time of the last transfer of this add-on's saved variables
     */
    public void setLastTransfer() {

        // An empty value means nothing has been sent yet; otherwise it holds the decimal long that
        // Function.getFormatedDate turns into the shown date.
        final String lastSent = this.settings.getValue(Settings.CONF_LAST_SENT_ADDON + this.folderName);

        if (lastSent.isEmpty()) {
            this.lastTransferLabel.setText(this.lang.getTex("data_no_transfer"));
        } else {
            // A stored value that is not a decimal long makes parseLong throw
            // NumberFormatException out of this method.
            this.lastTransferLabel.setText(this.lang.getTex("settings_last_transfer") + ": " + Function.getFormatedDate(Long.parseLong(lastSent)));
        }
    }

    /**
     * @return false only for a disableable add-on that the user has disabled
     */
    public boolean getAddOnEnabled() {

        // A non-disableable add-on always counts as enabled; a disableable one is disabled only
        // when the stored value is exactly "0", and any other value counts as enabled.
        return !this.disableable || !this.settings.getValue(Settings.CONF_ADDON_ENABLED + this.folderName).equals("0");
    }

    /**
     * shows the enabled state in the enable box, which only a disableable add-on has
     */
    public void setEnabledStatus() {

        this.enabledCheckBox.setVisible(this.disableable);
        // The selection follows the stored flag; for a non-disableable add-on the hidden box is
        // selected, since getAddOnEnabled returns true.
        this.enabledCheckBox.setSelected(getAddOnEnabled());
        // Runs after the selection is set so the box text matches it.
        setTranslations();
    }

    /**
     * removes the add-on from the ESO AddOns folder
     */
    public void deleteAddOnFolder() {

        try {

            // The folder path joins the data dir, the live dir name, the AddOns dir name and the
            // folder name with the platform separator.
            FileUtils.deleteDirectory(new File(this.settings.getValue(Settings.CONF_ESO_DATA_DIR) + File.separator
                    + Const.ESO_LIVE_DIR_NAME + File.separator + Const.ESO_ADDONS_DIR + File.separator + this.folderName));

            // The local version is reset only after the delete has succeeded; if deleteDirectory
            // throws, the handler gets the exception and the status line stays as it was.
            this.localVersionInt = 0;
            this.localVersionStr = "";
            setStatusTextFromStatus();

        } catch (Exception e) {

            ExceptionHandler.handle(e);
        }
    }

    /**
     * sends the add-on's saved variables file to the server
     *
     * @param userRequest
     *            true when the user asked for it: a missing file is then told
     */
    public void startTransfer(final boolean userRequest) {

        try {

            // The path is Const.ESO_SV_LIVE_DIR appended directly to the data dir, then a
            // separator and the add-on's saved variables file name.
            final File svFile = new File(this.settings.getValue(Settings.CONF_ESO_DATA_DIR) + Const.ESO_SV_LIVE_DIR
                    + File.separator + this.savedVariablesFileName);

            if (svFile.exists()) {
                // The worker gets the file, the endpoint that AddOnTransferMeta gives for this
                // saved variables name, and the folder name.
                final Thread transferThread = new Thread(new TransferWorker(svFile,
                        AddOnTransferMeta.getInstance().getEndpoint(this.savedVariablesFileName), this.folderName));
                // The thread name carries the saved variables file name; as a daemon the thread
                // does not keep the JVM running.
                transferThread.setName("transfer_thread_" + this.savedVariablesFileName);
                transferThread.setDaemon(true);
                transferThread.start();
            } else if (userRequest) {
                this.mainGUI.showNotification(this.lang.getTex("addon_upload_no_sv_file_title"), this.lang.getTex("addon_upload_no_sv_file_text"));
            }

        } catch (Exception e) {

            ExceptionHandler.handle(e);
        }
    }

    public String getAddonFolderName() {
        return this.folderName;
    }

    public String getAddOnName() {
        return this.addOnName;
    }

    public void setAddOnName(final String addOnName) {
        this.addOnName = addOnName;
        // The name label shows the folder name from the constructor until this replaces it.
        this.nameLabel.setText(addOnName);
    }

    public void setDescription(final String description) {
        // The html wrapper makes the JLabel wrap the text within its bounds.
        this.descriptionLabel.setText("<html>" + description + "</html>");
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(final String file) {
        this.file = file;
    }

    public String getFileChecksum() {
        return this.fileChecksum;
    }

    public void setFileChecksum(final String fileChecksum) {
        this.fileChecksum = fileChecksum;
    }

    public String getSavedVariablesFileName() {
        return this.savedVariablesFileName;
    }

    public void setSavedVariablesFileName(final String savedVariablesFileName) {
        this.savedVariablesFileName = savedVariablesFileName;
    }

    public int getServerVersionInt() {
        return this.serverVersionInt;
    }

    /**
     * These setters only store values; the status line changes on the next call to
     * setStatusTextFromStatus.
     */
    public void setServerVersionInt(final int serverVersionInt) {
        this.serverVersionInt = serverVersionInt;
    }

    public void setServerVersionStr(final String serverVersionStr) {
        this.serverVersionStr = serverVersionStr;
    }

    public int getLocalVersionInt() {
        return this.localVersionInt;
    }

    public void setLocalVersionInt(final int localVersionInt) {
        this.localVersionInt = localVersionInt;
    }

    public String getLocalVersionStr() {
        return this.localVersionStr;
    }

    public void setLocalVersionStr(final String localVersionStr) {
        this.localVersionStr = localVersionStr;
    }

    public boolean getDisableable() {
        return this.disableable;
    }

    public void setDisableable(final boolean disableable) {
        // setEnabledStatus must run afterwards to show or hide the box and set its selection.
        this.disableable = disableable;
    }
}

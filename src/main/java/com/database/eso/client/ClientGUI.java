/*
 * Builds and runs the single main window of a desktop client: a frame whose JLayeredPane stacks a
 * left navigation strip, five content views (dashboard, add-ons, account, settings, information),
 * a diagnostics view, two full-window overlays and two top banners. The constructor loads
 * Settings, then the language, then builds every view, registers the views with a
 * NavigationController and fills in all texts through setLanguage. It then starts background
 * initialization, unless this is a fresh configuration. Slow work (changelogs, the add-on list,
 * update checks, diagnostics) runs on named daemon threads, which report back through the public
 * setters and panel getters here. Visibility is managed by hand: overlays hide the navigation and
 * the active view, and moveToFront/moveToBack decide which overlapping panel is on top.
 */
package com.database.eso.client;

import com.database.eso.client.components.JComponentStatusPanel;
import com.database.eso.client.components.JGradientButton;
import com.database.eso.client.components.JTooltipLabel;
import com.database.eso.client.components.ScrollBars.ChangelogScrollBar;
import com.database.eso.client.components.ScrollBars.CustomScrollBar;
import com.database.eso.client.gui.GUIHelper;
import com.database.eso.client.gui.ResourceHelper;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.threads.AddOnPanelBuilder;
import com.database.eso.client.threads.CheckComponents;
import com.database.eso.client.threads.FetchChangelog;
import com.database.eso.client.threads.InitApplication;
import com.database.eso.client.threads.UpdateCheck;
import com.database.eso.client.utils.Autostart;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.LinkHover;
import com.database.eso.client.utils.NavigationController;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Colors;
import com.database.eso.client.vars.Const;
import com.database.eso.client.web.WebClass;
import com.database.eso.client.wizard.Wizard;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseListener;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSliderUI;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps every Swing and tray component in a field so background tasks and helper classes can reach
 * them through the one shared instance. The components are created in the init methods, not in
 * field initializers, so each field stays null until initComponents has run, and in the
 * pending-update branch of the constructor they are never created.
 */
public class ClientGUI extends javax.swing.JFrame {

    // Class vars
    protected static ClientGUI instance;
    /**
     * Created first with default values; all configuration is read and written through it as
     * strings, for example "1" or "0" for the check boxes and a number for the compression level.
     */
    protected final Settings settings;
    protected final WebClass web;
    protected final LanguageHandler lang;
    protected final NavigationController navController;
    /**
     * Null when the constructor takes the pending-update branch; otherwise created only after the
     * components exist, because the account buttons and the Enter handlers of the login fields
     * call into it.
     */
    protected final User user;
    /**
     * The same object as this; the anonymous listeners below use it to reach the frame's members
     * without writing ClientGUI.this.
     */
    protected final ClientGUI self = this;
    /**
     * Read only by the constructor, so setStartMinimized has an effect only when called before the
     * first getInstance.
     */
    protected static boolean startMinimized = false;

    // GUI vars
    public JLayeredPane mainLayeredPanel;
    public javax.swing.JPanel navPanel;
        public javax.swing.JPanel internetLoadingPanel;
        /**
         * Full-window overlay driven by setWorkingPanel; inside detectDataPath a boolean parameter
         * with the same name hides this field.
         */
        protected javax.swing.JPanel workingPanel;
        protected javax.swing.JPanel dashboardPanel;
            protected javax.swing.JLabel navDashboardLabel;
        protected javax.swing.JPanel addonsPanel;
        protected javax.swing.JPanel accountPanel;
            public javax.swing.JLabel navAddonsLabel;
            public javax.swing.JLabel navAccountLabel;
        protected javax.swing.JPanel settingsPanel;
            protected javax.swing.JLabel navSettingsLabel;
        protected javax.swing.JPanel informationPanel;
            protected javax.swing.JLabel navInformationLabel;
        protected javax.swing.JPanel checkComponentsPanel;
            protected javax.swing.JLabel navLanguageDELabel;
            protected javax.swing.JLabel navLanguageENLabel;
        protected javax.swing.JPanel dashboardChangelogPanel;
        protected javax.swing.JScrollPane dashboardChangelogScrollPane;
            protected javax.swing.JLabel dashboardChangelogLabel;
            protected JTooltipLabel dashboardChangelogRefreshLabel;
            protected javax.swing.JLabel dashboardTitleLabel;
            protected javax.swing.JLabel dashboardDescriptionLabel;
            /**
             * Shares its bounds with dashboardManageAddonsPanel; setInvalidDataPathVisible shows
             * exactly one of the two.
             */
            protected javax.swing.JPanel dashboardInvalidDataPathPanel;
                protected javax.swing.JLabel dashboardInvalidDataPathLabel;
            protected javax.swing.JPanel dashboardManageAddonsPanel;
                protected javax.swing.JLabel dashboardManageAddonsPanelLabel;
            /**
             * This strip and updateBannerPanel occupy the same 35-pixel band at the top of the
             * content area; setLoginNoticePanel and setLanguage decide which of them is in front.
             */
            protected javax.swing.JPanel loginNoticePanel;
                protected javax.swing.JLabel loginNoticeLabel;
        protected javax.swing.JLabel internetStatusLoadingLabel;
        protected javax.swing.JLabel internetStatusTitleLabel;
        protected javax.swing.JLabel internetStatusTextLabel;
            protected javax.swing.JPanel updateBannerPanel;
                protected javax.swing.JLabel updateBannerLabel;
            protected javax.swing.JLabel workingLoadingLabel;
            protected javax.swing.JLabel workingTitleLabel;
            protected javax.swing.JLabel workingTextLabel;
            protected JGradientButton workingButton;
        protected javax.swing.JLabel addonsTitleLabel;
        protected javax.swing.JLabel addonsDescriptionLabel;
        protected JTooltipLabel addonsPanelRefreshLabel;
            protected javax.swing.JPanel addonsItemsPanel;
        protected javax.swing.JScrollPane addonsItemsPanelScrollPanel;
        protected javax.swing.JLabel accountTitleLabel;
        protected javax.swing.JPanel accountGuestPanel;
        protected javax.swing.JPanel accountUserPanel;
        protected javax.swing.JLabel accountLoginTextLabel;
        protected javax.swing.JLabel accountUsernameLabel;
        protected javax.swing.JTextField accountUsernameTextfield;
        protected javax.swing.JLabel accountPasswordLabel;
        protected javax.swing.JPasswordField accountPasswordTextfield;
            /**
             * Placed inside the password field itself and toggled only on systems other than
             * macOS.
             */
            protected javax.swing.JLabel accountPasswordFieldCapsLockIndicator;
        protected javax.swing.JLabel accountForgotPasswordLabel;
        protected JGradientButton accountLoginButton;
        protected javax.swing.JSeparator accountMiddleSeparator;
        protected javax.swing.JLabel accountRegisterTextLabel;
        protected JGradientButton accountRegisterButton;
        protected javax.swing.JLabel accountUserTitleLabel;
        protected javax.swing.JLabel accountUserTextLabel;
        protected javax.swing.JLabel accountUserMyAccountTitleLabel;
        protected javax.swing.JLabel accountUserMyAccountEditProfileLabel;
        protected javax.swing.JLabel accountUserMyAccountMyCharactersLabel;
        protected javax.swing.JLabel accountUserMyAccountChangePasswordLabel;
        protected javax.swing.JLabel accountUserMyAccountChangeEmailLabel;
        protected JGradientButton accountUserMyAccountLogoutButton;
        protected javax.swing.JLabel settingsTitleLabel;
        protected javax.swing.JLabel settingsTextLabel;
        protected javax.swing.JLabel settingsESOTitleLabel;
        protected javax.swing.JLabel settingsESODataPathLabel;
        protected javax.swing.JTextField settingsESODataPathTextfield;
        protected JGradientButton settingsESODataPathButton;
        protected javax.swing.JLabel settingsESODataPathDescLabel;
        protected JGradientButton settingsDetectPathsButton;
        protected javax.swing.JLabel settingsClientTitleLabel;
        /**
         * Created only on Windows and macOS; on other systems this field stays null.
         */
        protected javax.swing.JCheckBox settingsAutostartCheckBox;
        /**
         * Created on every system except macOS, where it stays null; the reads of it in this class
         * sit behind a check that the system is not macOS.
         */
        protected javax.swing.JCheckBox settingsMinimizeTrayCheckBox;
        protected javax.swing.JCheckBox settingsShowNotificationsCheckBox;
        protected javax.swing.JLabel settingsCompressionLevelTitle;
        /**
         * Holds a compression level from 1 to 9, stored under CONF_COMPRESSION_LEVEL and described
         * by one language text per level.
         */
        protected javax.swing.JSlider settingsCompressionLevelSlider;
        protected javax.swing.JLabel settingsCompressionLevelValueLabel;
        protected javax.swing.JLabel informationTitleLabel;
        protected javax.swing.JLabel informationTextLabel;
        protected javax.swing.JLabel informationTransferTitleLabel;
        protected javax.swing.JLabel informationTransferredBytesLabel;
        protected javax.swing.JLabel informationTransferredBytesValueLabel;
        protected javax.swing.JLabel informationTransferredTotalLabel;
        protected javax.swing.JLabel informationTransferredTotalValueLabel;
        protected javax.swing.JLabel informationClientTitleLabel;
        protected javax.swing.JLabel informationClientVersionLabel;
        protected javax.swing.JLabel informationClientVersionValueLabel;
        protected javax.swing.JLabel informationClientChangelogTitleLabel;
        protected JTooltipLabel informationClientChangelogRefreshLabel;
        protected javax.swing.JPanel informationClientChangelogPanel;
        protected javax.swing.JScrollPane informationClientChangelogScrollPane;
        protected javax.swing.JLabel informationActionTitleLabel;
        protected javax.swing.JLabel checkComponentsTitleLabel;
        protected javax.swing.JLabel checkComponentsTextLabel;
        protected javax.swing.JPanel checkComponentsItemsPanel;
        protected JGradientButton checkComponentsCloseButton;
        protected JGradientButton informationActionSearchForUpdatesButton;
        protected JGradientButton informationActionOpenLogFolderButton;
        protected JGradientButton informationActionCheckComponentsButton;
        protected javax.swing.JLabel informationCreditsTitleLabel;
        protected javax.swing.JLabel informationCreditsTextLabel;
        /**
         * The tray icon, the tray and the menu items below are only assigned when
         * SystemTray.isSupported() is true, which is why the code that uses them checks the same
         * condition.
         */
        protected java.awt.TrayIcon _trayIcon;
        protected java.awt.SystemTray _tray;
        protected java.awt.MenuItem showMenuItem;
        protected java.awt.MenuItem hideMenuItem;
        protected java.awt.MenuItem openESODBMenuItem;
        protected java.awt.MenuItem updateMenuItem;
        protected java.awt.MenuItem settingsMenuItem;
        protected java.awt.MenuItem exitItem;
        /**
         * Built anew by each call of setInvalidDataPathVisible(true); its label stays null until
         * then, and setLanguage tests that before translating it.
         */
        protected javax.swing.JPanel addonInvalidPathPanel;
            protected javax.swing.JLabel addonInvalidDataPathLabel;

    /*
     - Singleton pattern
     */
    protected ClientGUI() {
        // Construction order matters: settings come first because initLanguage, initComponents and
        // createSysTray read them. The language must be chosen before initComponents, because some
        // labels, such as the version line, are filled with translated text at the moment they are
        // created.
        super();

        // instantiate components
        settings = new Settings(); // initialize settings with default values
        lang = new LanguageHandler(); // initialize language
        // Takes the language handler, so lang has to exist first.
        web = new WebClass(lang); // initialize web client
        // Receives the half-built frame; the views are registered with it further down, once
        // initComponents has created them.
        navController = new NavigationController(this);

        // always minimize to tray on OS X
        if (Function.getShortOSName().equals(Function.OS_MAC)) {
            // Forcing the value here, before initComponents, means createSysTray finds "1" and
            // puts the icon into the system tray. On macOS the close and minimize handling always
            // hides the window, and the tray icon is the way back.
            settings.setValue(Settings.CONF_MINIMIZE_TO_TRAY, "1");
        }

        // if an update is pending, run it immediatly
        if (UpdateCheck.getPendingUpdateStatus()) {
            // In this branch no component is built and user stays null; the final field still has
            // to be assigned on every path for the class to compile.
            user = null;
            UpdateCheck.runUpdate();
        } else {
            // init gui components
            try {
                // Runs before any component is created, so all labels and buttons built in the
                // init methods are created after it.
                ResourceHelper.registerFont();
                initLanguage();
                initComponents();
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
            // Created only after the components exist; User receives the frame, and the login and
            // logout handlers call it.
            user = new User(this);

            // show / hide main panels
            // Panel-Name, label in nav, normal icon, selected icon
            try {
                // Each call pairs a view with its navigation label. The names given to these
                // labels in initGlobalComponents, such as "nav_dashboard", are what the click
                // handlers later pass to setActiveElement.
                navController.addElement(dashboardPanel, navDashboardLabel, "home", "home-disabled");
                navController.addElement(addonsPanel, navAddonsLabel, "list", "list-disabled");
                navController.addElement(accountPanel, navAccountLabel, "user", "user-disabled");
                navController.addElement(settingsPanel, navSettingsLabel, "cogs", "cogs-disabled");
                navController.addElement(informationPanel, navInformationLabel, "database", "database-disabled");
                // Called with false, so the add-on list is not rebuilt here. It sets every text,
                // reads the saved settings into the controls and starts the two changelog
                // downloads.
                setLanguage(false);

                // start the form minimized if requested, unless this is a new configuration
                if (startMinimized && !settings.isNewConfig()) {
                    // Hiding needs both the start-minimized flag and an existing configuration, so
                    // a first run always opens the window where the Wizard is shown.
                    hideApp();
                } else {
                    showApp();
                }
                if (!settings.isNewConfig()) {
                    // Background start-up through InitApplication runs only for an existing
                    // configuration; a new one gets the Wizard created in initComponents instead.
                    initApp(true);
                }
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
    }
    /**
     * Creates the one frame lazily under the class lock. The field is set only after the
     * constructor returns, so while construction runs through here, other threads calling
     * getInstance wait on the lock until it is done.
     */
    public static synchronized ClientGUI getInstance() {
        if (ClientGUI.instance == null) {
            ClientGUI.instance = new ClientGUI();
        }
        return ClientGUI.instance;
    }
    /**
     * Must be called before the first getInstance, because only the constructor reads the flag,
     * and the constructor ignores it for a new configuration.
     */
    public static void setStartMinimized(boolean status) {
        ClientGUI.startMinimized = status;
    }
    /*
     - Class functions
     */
    public void setLanguage(boolean forceAddonLoad) {
        // Re-applies the current language to the whole window and refreshes the data that goes
        // with it; this is the one place where translated texts are set, so a new label has to be
        // added here to follow language switches. Each call also fills in the welcome name and
        // runs loadData, so every switch re-reads the saved settings into the controls.
        try {
            String osName = Function.getShortOSName();
            // Stores the active language as its lower-case enum name, for example Language.de
            // becomes "de", which is the form initLanguage compares against at the next start.
            settings.setValue(Settings.CONF_LANG, lang.getLanguage().toString().toLowerCase());

            // switch language button
            if (lang.getLanguage() == LanguageHandler.Language.de) {
                // Changes the JVM-wide default locale as well as the frame's, so locale-sensitive
                // formatting done anywhere afterwards follows the selection.
                Locale.setDefault(Locale.GERMAN);
                setLocale(Locale.GERMAN);
                // The selected language label is drawn bold in the active color, the other one
                // plain in the regular color.
                navLanguageDELabel.setFont(new Font(Const.FONT_NAME, Font.BOLD, 13));
                navLanguageDELabel.setForeground(Colors.ACTIVE_TEXT_COLOR);
                navLanguageENLabel.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 13));
                navLanguageENLabel.setForeground(Colors.TEXT_COLOR_REGULAR);
            } else if (lang.getLanguage() == LanguageHandler.Language.en) {
                Locale.setDefault(Locale.ENGLISH);
                setLocale(Locale.ENGLISH);
                navLanguageDELabel.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 13));
                navLanguageDELabel.setForeground(Colors.TEXT_COLOR_REGULAR);
                navLanguageENLabel.setFont(new Font(Const.FONT_NAME, Font.BOLD, 13));
                navLanguageENLabel.setForeground(Colors.ACTIVE_TEXT_COLOR);
            }

            // load addon changelog
            Thread addOnChangelogThread = new Thread(new FetchChangelog(FetchChangelog.Changelog.AddOn, this, dashboardChangelogPanel));
            // Both changelogs are fetched again on every call, each into its own panel; as daemon
            // threads they do not keep the JVM alive on their own.
            addOnChangelogThread.setName("fetch_addon_changelog");
            addOnChangelogThread.setDaemon(true);
            addOnChangelogThread.start();

            // load client changelog
            Thread clientChangelogThread = new Thread(new FetchChangelog(FetchChangelog.Changelog.Client, this, informationClientChangelogPanel));
            clientChangelogThread.setName("fetch_client_changelog");
            clientChangelogThread.setDaemon(true);
            clientChangelogThread.start();

            // reload add-on list if requested
            if (forceAddonLoad) {
                // Only language switches pass true here; the constructor passes false.
                Thread addonPanelBuilderThread = new Thread(new AddOnPanelBuilder());
                addonPanelBuilderThread.setName("addon_panel_builder_thread");
                addonPanelBuilderThread.setDaemon(true);
                addonPanelBuilderThread.start();
            }

            // set text on ui components
            navDashboardLabel.setText(lang.getTex("menu_dashboard"));
            // Every text is looked up by key in the language handler; the bracketed placeholders
            // given at creation, such as "[menu_addons]", stay visible only until the first call.
            navAddonsLabel.setText(lang.getTex("menu_addons"));
            navAccountLabel.setText(lang.getTex("menu_my_account"));
            navSettingsLabel.setText(lang.getTex("menu_settings"));
            navInformationLabel.setText(lang.getTex("menu_information"));
            navLanguageDELabel.setText(lang.getTex("german"));
            navLanguageENLabel.setText(lang.getTex("english"));
            dashboardChangelogLabel.setText(lang.getTex("dashboard_addon_changelog"));
            dashboardTitleLabel.setText(lang.getTex("menu_dashboard"));
            dashboardDescriptionLabel.setText(lang.getTex("welcome_text"));
            loginNoticeLabel.setText(lang.getTex("login_notice"));
            internetStatusTitleLabel.setText(lang.getTex("inet_no_connection_title"));
            internetStatusTextLabel.setText(lang.getTex("inet_no_connection_text"));
            addonsTitleLabel.setText(lang.getTex("menu_addons"));
            addonsDescriptionLabel.setText(lang.getTex("addons_description_text"));
            accountTitleLabel.setText(lang.getTex("menu_my_account"));
            accountLoginTextLabel.setText(lang.getTex("my_account_login_text"));
            accountUsernameLabel.setText(lang.getTex("my_account_login_username"));
            accountPasswordLabel.setText(lang.getTex("my_account_login_password"));
            accountForgotPasswordLabel.setText(lang.getTex("my_account_login_forgot_password"));
            accountLoginButton.setText(lang.getTex("my_account_login"));
            accountRegisterTextLabel.setText(lang.getTex("my_account_register_text"));
            accountRegisterButton.setText(lang.getTex("my_account_register_now"));
            accountUserTextLabel.setText(lang.getTex("my_account_logged_text"));
            accountUserMyAccountTitleLabel.setText(lang.getTex("my_account_title"));
            accountUserMyAccountEditProfileLabel.setText(lang.getTex("my_account_edit_profile"));
            accountUserMyAccountMyCharactersLabel.setText(lang.getTex("my_account_my_characters"));
            accountUserMyAccountChangePasswordLabel.setText(lang.getTex("my_account_change_password"));
            accountUserMyAccountChangeEmailLabel.setText(lang.getTex("my_account_change_email"));
            accountUserMyAccountLogoutButton.setText(lang.getTex("my_account_logout"));
            settingsTitleLabel.setText(lang.getTex("menu_settings"));
            settingsTextLabel.setText(lang.getTex("settings_description"));
            settingsESOTitleLabel.setText(lang.getTex("settings_eso_paths"));
            settingsESODataPathLabel.setText(lang.getTex("settings_data_dir"));
            settingsESODataPathButton.setText(lang.getTex("global_browse"));
            settingsDetectPathsButton.setText(lang.getTex("settings_detect_paths"));
            settingsClientTitleLabel.setText(lang.getTex("settings_client"));
            // Same OS condition as in initSettingsComponents, because the autostart box is created
            // only on Windows and macOS.
            if (Function.getShortOSName().equals(Function.OS_WINDOWS) || Function.getShortOSName().equals(Function.OS_MAC)) {
                settingsAutostartCheckBox.setText(lang.getTex("settings_autostart"));
            }
            informationTitleLabel.setText(lang.getTex("menu_information"));
            settingsCompressionLevelTitle.setText(lang.getTex("compression_settings"));
            informationTextLabel.setText(lang.getTex("information_description"));
            informationTransferTitleLabel.setText(lang.getTex("information_transferred_data"));
            informationTransferredBytesLabel.setText(lang.getTex("settings_total_transferred"));
            informationTransferredTotalLabel.setText(lang.getTex("settings_transferred_data"));
            informationClientTitleLabel.setText(lang.getTex("settings_client_information"));
            informationClientVersionLabel.setText(lang.getTex("global_version"));
            informationClientChangelogTitleLabel.setText(lang.getTex("information_client_changelog_title"));
            informationActionTitleLabel.setText(lang.getTex("settings_actions"));
            informationActionSearchForUpdatesButton.setText(lang.getTex("menu_update_check"));
            informationActionOpenLogFolderButton.setText(lang.getTex("open_log_folder"));
            informationActionCheckComponentsButton.setText(lang.getTex("check_components"));
            informationCreditsTitleLabel.setText(lang.getTex("about_the_app"));
            informationCreditsTextLabel.setText(lang.getTex("about_the_app_text"));
            checkComponentsTitleLabel.setText(lang.getTex("check_components_title"));
            checkComponentsTextLabel.setText(lang.getTex("check_components_description"));
            checkComponentsCloseButton.setText(lang.getTex("global_ok"));
            dashboardInvalidDataPathLabel.setText(lang.getTex("dashboard_invalid_data_path"));
            dashboardManageAddonsPanelLabel.setText(lang.getTex("dashboard_manage_addons"));
            workingButton.setText(lang.getTex("global_ok"));
            dashboardChangelogRefreshLabel.setToolTipText(lang.getTex("refresh_changelog_tooltip"));
            addonsPanelRefreshLabel.setToolTipText(lang.getTex("refresh_addon_list_tooltip"));
            informationClientChangelogRefreshLabel.setToolTipText(lang.getTex("refresh_changelog_tooltip"));

            // On macOS only the notification box is labelled, with a macOS-specific text, because
            // the minimize-to-tray box does not exist there.
            if (Function.getShortOSName().equals(Function.OS_MAC)) {
                settingsShowNotificationsCheckBox.setText(lang.getTex("settings_show_upload_notifications_osx"));
            } else {
                if (!Function.getShortOSName().equals(Function.OS_MAC)) {
                    settingsMinimizeTrayCheckBox.setText(lang.getTex("settings_minimize_system_tray"));
                }
                settingsShowNotificationsCheckBox.setText(lang.getTex("settings_show_upload_notifications"));
            }

            // set text on optional ui components
            if (addonInvalidDataPathLabel != null) {
                // The invalid-path notice in the add-on list exists only after
                // setInvalidDataPathVisible(true) has run; updateUI refreshes the list so the new
                // text is drawn.
                addonInvalidDataPathLabel.setText(lang.getTex("dashboard_invalid_data_path"));
                addonsItemsPanel.updateUI();
            }

            // set text for sys tray
            if (SystemTray.isSupported()) {
                // The menu items are created only inside the supported branch of createSysTray, so
                // the same test guards their relabelling.
                showMenuItem.setLabel(lang.getTex("menu_show"));
                hideMenuItem.setLabel(lang.getTex("menu_hide"));
                openESODBMenuItem.setLabel(lang.getTex("menu_open_website"));
                updateMenuItem.setLabel(lang.getTex("menu_update_check"));
                settingsMenuItem.setLabel(lang.getTex("menu_settings"));
                exitItem.setLabel(lang.getTex("menu_close_app"));
            }

            // set username
            setAccountName();

            // load settings
            loadData();

            // load Components check if result panel is visible
            if (checkComponentsPanel.isVisible()) {
                // Diagnostics are run again only while their view is on screen, so its results are
                // produced anew after the switch.
                loadCheckComponentsData();
            }

            // os specific default data dir hint
            String tex;
            // The hint under the data path field depends on the short OS name; an unrecognized
            // system gets an empty hint.
            switch (osName) {
                case Function.OS_WINDOWS:
                    tex = lang.getTex("settings_data_dir_default_windows");
                    break;
                case Function.OS_MAC:
                    tex = lang.getTex("settings_data_dir_default_mac");
                    break;
                case Function.OS_LINUX:
                    tex = lang.getTex("settings_data_dir_default_linux");
                    break;
                default:
                    tex = "";
                    break;
            }
            settingsESODataPathDescLabel.setText(tex);

            // show correct panel if both are visible
            if (loginNoticePanel.isVisible()) {
                // inactive is back, active in front so a new notification would not be clicked without moving it to front
                if (updateBannerPanel.isVisible()) {
                    // When both strips are visible the update banner is put in front, the same
                    // rule setLoginNoticePanel follows.
                    mainLayeredPanel.moveToBack(loginNoticePanel);
                    mainLayeredPanel.moveToFront(updateBannerPanel);
                } else {
                    mainLayeredPanel.moveToBack(updateBannerPanel);
                    mainLayeredPanel.moveToFront(loginNoticePanel);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Shows path in the settings field and checks whether path joined directly with
     * Const.ESO_SV_LIVE_DIR exists as a directory. No separator is inserted, so the check succeeds
     * only if the two strings together form a real path. With writeToConfig false, as loadData
     * uses it, the value is shown and checked but not saved again.
     */
    public void setDataPath(String path, boolean writeToConfig) {
        try {
            settingsESODataPathTextfield.setText(path);
            String dataPath = path+ Const.ESO_SV_LIVE_DIR;

            // A missing directory empties the add-on list and shows the invalid-path notices; an
            // existing one brings back the normal dashboard tile.
            self.setInvalidDataPathVisible(!Function.dirExists(dataPath));

            if (writeToConfig) {
                settings.setValue(Settings.CONF_ESO_DATA_DIR, path);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Asks Function.getESODataDir for the data directory, where an empty string means nothing was
     * found, and applies and saves any path it finds. The boolean parameter hides the workingPanel
     * field here and only decides whether progress and result appear in the working overlay. The
     * detection runs on the calling thread.
     */
    public void detectDataPath(boolean workingPanel) {
        try {
            if (workingPanel) {
                self.setWorkingPanel(true, lang.getTex("detect_path_title"), lang.getTex("detect_path_text"), "loading.gif", true, null);
            }

            // trigger the detection function
            String esoDataDir = Function.getESODataDir();

            if (!esoDataDir.equals("")) {
                // this is a fundamental change, so it's a good idea to update
                String oldPath = settingsESODataPathTextfield.getText();

                // The old field value is read just above, before this call overwrites it, so the
                // comparison below still sees the previous path.
                self.setDataPath(esoDataDir, true);

                // The add-on list is rebuilt only when the detected path differs from the one
                // shown before, so detecting the same path twice starts no second rebuild.
                if (!oldPath.equals(esoDataDir)) {
                    // update add on list
                    Thread addonPanelBuilderThread = new Thread(new AddOnPanelBuilder());
                    addonPanelBuilderThread.setName("addon_panel_builder_thread");
                    addonPanelBuilderThread.setDaemon(true);
                    addonPanelBuilderThread.start();
                }
                // Success and failure both show the OK button; with a null callback it just closes
                // the overlay.
                if (workingPanel) {
                    self.setWorkingPanel(true, lang.getTex("detect_path_title_success"), lang.getTex("detect_path_text_success"), "check.png", true, null);
                }
            } else {
                if (workingPanel) {
                    self.setWorkingPanel(true, lang.getTex("detect_path_title_fail"), lang.getTex("detect_path_text_fail"), "times.png", true, null);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Starts InitApplication on its own daemon thread and returns at once; showDashboard is passed
     * through unchanged.
     */
    public void initApp(boolean showDashboard) {
        try {
            Thread initApplicationThread = new Thread(new InitApplication(self, showDashboard));
            initApplicationThread.setName("init_application");
            initApplicationThread.setDaemon(true);
            initApplicationThread.start();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Puts the user's name in place of the %username% placeholder, for example "Hello %username%"
     * with the name "player1" becomes "Hello player1"; StringUtils.replace replaces every
     * occurrence.
     */
    public void setAccountName() {
        try {
            self.accountUserTitleLabel.setText(StringUtils.replace(lang.getTex("my_account_welcome"), "%username%", user.getUserName()));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Shows or hides the full-window connectivity overlay with the given texts. The overlay spans
     * the full 860-pixel width, covering the navigation strip, so the strip and the active view
     * are hidden while it is up and shown again when it goes. The overlay is then moved in front
     * of or behind the other panels.
     */
    public void setInternetStatusPanel(boolean visible, String title, String text) {
        try {
            if (visible) {
                navPanel.setVisible(false);
                navController.getActiveElement().setVisible(false);
            } else {
                navPanel.setVisible(true);
                navController.getActiveElement().setVisible(true);
            }

            internetStatusTitleLabel.setText(title);
            internetStatusTextLabel.setText(text);
            internetLoadingPanel.setVisible(visible);
            if (visible) {
                mainLayeredPanel.moveToFront(internetLoadingPanel);
            } else {
                mainLayeredPanel.moveToBack(internetLoadingPanel);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Shows a full-window progress or result overlay with a title, a text and an icon resource
     * name, or hides it. When visible with showBtn true, releasing the OK button runs
     * customBtnCallback if one is given, otherwise it just closes the overlay. With showBtn false
     * the button is hidden and gets no handler. Title, text, icon and button are only touched when
     * showing, so a hide call may pass empty values.
     */
    public void setWorkingPanel(boolean visible, String title, String text, String iconPath, boolean showBtn, final Callable<?> customBtnCallback) {
        try {
            if (visible) {
                navPanel.setVisible(false);
                navController.getActiveElement().setVisible(false);

                workingTitleLabel.setText(title);
                workingTextLabel.setText(text);
                workingButton.setVisible(showBtn);
                ResourceHelper.setComponentIcon(workingLoadingLabel, iconPath, 42, 42);

                // remove mouse events
                MouseListener[] listeners = workingButton.getMouseListeners();
                // Every mouse listener on the button is removed first, so handlers from earlier
                // calls do not pile up and fire together; this removes all mouse listeners on the
                // button, not only those added here.
                for (MouseListener listener : listeners) {
                    workingButton.removeMouseListener(listener);
                }

                if (showBtn && customBtnCallback != null) {
                    workingButton.addMouseListener(new java.awt.event.MouseAdapter() {
                        @Override
                        public void mouseReleased(java.awt.event.MouseEvent evt) {
                            try {
                                // Exceptions from the callback are handled here instead of
                                // escaping into the event dispatch thread.
                                customBtnCallback.call();
                            } catch (Exception e) {
                                ExceptionHandler.handle(e);
                            }
                        }
                    });
                } else if (showBtn) {
                    workingButton.addMouseListener(new java.awt.event.MouseAdapter() {
                        @Override
                        public void mouseReleased(java.awt.event.MouseEvent evt) {
                            // The default action closes the overlay, which also brings back the
                            // navigation strip and the active view.
                            self.setWorkingPanel(false, "", "", "", false, null);
                        }
                    });
                }
            } else {
                navPanel.setVisible(true);
                navController.getActiveElement().setVisible(true);
            }

            workingPanel.setVisible(visible);
            if (visible) {
                mainLayeredPanel.moveToFront(workingPanel);
            } else {
                mainLayeredPanel.moveToBack(workingPanel);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Shows or hides the login notice while keeping the update banner in front whenever it is
     * visible. On hiding, the active view comes forward unless the banner is showing, in which
     * case the banner stays on top.
     */
    public void setLoginNoticePanel(boolean visible) {
        try {
            loginNoticePanel.setVisible(visible);
            if (visible) {
                if (updateBannerPanel.isVisible()) {
                    mainLayeredPanel.moveToFront(updateBannerPanel);
                    mainLayeredPanel.moveToBack(loginNoticePanel);
                } else {
                    mainLayeredPanel.moveToFront(loginNoticePanel);
                    mainLayeredPanel.moveToBack(updateBannerPanel);
                }
            } else {
                if (updateBannerPanel.isVisible()) {
                    mainLayeredPanel.moveToBack(self.navController.getActiveElement());
                    mainLayeredPanel.moveToFront(updateBannerPanel);
                } else {
                    mainLayeredPanel.moveToFront(self.navController.getActiveElement());
                    mainLayeredPanel.moveToBack(updateBannerPanel);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Takes already formatted text; loadData passes the stored counter formatted by
     * Function.numberFormat.
     */
    public void setTransferredFiles(String text) {
        informationTransferredTotalValueLabel.setText(text);
    }
    /**
     * Takes already formatted text; loadData passes the stored byte count formatted by
     * Function.bytesToHuman.
     */
    public void setTransferredBytes(String text) {
        informationTransferredBytesValueLabel.setText(text);
    }
    /**
     * Makes the dashboard visible and top-most directly, without going through the navigation
     * controller.
     */
    public void showDashboardPanel() {
        try {
            dashboardPanel.setVisible(true);
            mainLayeredPanel.moveToFront(dashboardPanel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Fills %version% in the banner text with the given version and brings the banner in front;
     * clicking it starts UpdateCheck.runUpdate through the listener set in initGlobalComponents.
     */
    public void showUpdateBanner(String version) {
        try {
            updateBannerLabel.setText(StringUtils.replace(lang.getTex("update_banner_text"), "%version%", version));
            updateBannerPanel.setVisible(true);
            mainLayeredPanel.moveToFront(updateBannerPanel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Does nothing unless the notification check box is selected. On macOS it starts the helper
     * program found at Function.getOsxNotificationWrapperPath, and skips silently if that file is
     * missing. Elsewhere it shows a balloon through the tray icon.
     */
    public void showNotification(String title, String text) {
        try {
            if (settingsShowNotificationsCheckBox.isSelected()) {
                if (Function.getShortOSName().equals(Function.OS_MAC)) {
                    String osxNotificationWrapper = Function.getOsxNotificationWrapperPath();
                    if (Function.fileExists(osxNotificationWrapper)) {
                        String[] cmd = {osxNotificationWrapper, "-identifier", Const.APP_BUNDLE_IDENTIFIER, "-title", title, "-subtitle", "", "-informativeText", text};
                        // The String-array form of exec passes each value as its own argument
                        // without a shell, so spaces or quotes in title and text need no escaping;
                        // the started process is not waited for.
                        Runtime.getRuntime().exec(cmd);
                    }
                } else {
                    _trayIcon.displayMessage(title, text, TrayIcon.MessageType.NONE);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * These getters synchronize on the frame, the same monitor used by setLanguageCode,
     * setInvalidDataPathVisible and toggleCapsLockIndicatorForAccountPasswordField, so a caller on
     * another thread waits while one of those runs.
     */
    public synchronized WebClass getWebClass() {
        return web;
    }
    public synchronized LanguageHandler getLanguageHandler() {
        return lang;
    }
    public synchronized NavigationController getNavigationController() {
        return navController;
    }
    public synchronized Settings getSettings() {
        return settings;
    }
    /**
     * Null when the constructor took the pending-update branch.
     */
    public synchronized User getUser() {
        return this.user;
    }
    /**
     * Returns the live field, so a caller reads whatever is typed at that moment.
     */
    public synchronized JTextField getUserNameField() {
        return accountUsernameTextfield;
    }
    public synchronized JPasswordField getUserPasswordField() {
        return accountPasswordTextfield;
    }
    /**
     * Only LOGGED_IN shows the user panel; every other state shows the guest login panel. The two
     * panels lie at the same place inside accountPanel.
     */
    public void showAccountPanel(User.UserLoginState state) {
        try {
            if (state == User.UserLoginState.LOGGED_IN) {
                accountGuestPanel.setVisible(false);
                accountUserPanel.setVisible(true);
            } else {
                accountGuestPanel.setVisible(true);
                accountUserPanel.setVisible(false);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * The same panel is emptied and given its notice by setInvalidDataPathVisible, which holds the
     * same lock.
     */
    public synchronized JPanel getAddonsItemsPanel() {
        return addonsItemsPanel;
    }
    public synchronized JPanel getCheckComponentsItemsPanel() {
        return checkComponentsItemsPanel;
    }
    /**
     * Closes the diagnostics view and shows the navigation controller's active element again, the
     * view that the diagnostics button on the information view hid.
     */
    public void hideCheckComponentsPanel() {
        try {
            self.checkComponentsPanel.setVisible(false);
            self.mainLayeredPanel.moveToBack(self.checkComponentsPanel);
            navController.getActiveElement().setVisible(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    /**
     * Appends only; nothing here removes the results of an earlier run.
     */
    public void addCheckComponentPanel(JComponentStatusPanel panel) {
        checkComponentsItemsPanel.add(panel);
    }
    public void setDashboardChangelogRefreshLabelEnabled(boolean status) {
        dashboardChangelogRefreshLabel.setEnabled(status);
    }
    public void setInformationClientChangelogRefreshLabelEnabled(boolean status) {
        informationClientChangelogRefreshLabel.setEnabled(status);
    }
    public void setAddonsPanelRefreshLabelEnabled(boolean status) {
        addonsPanelRefreshLabel.setEnabled(status);
    }

    /*
     - GUI functions
     */
    protected void initLanguage() {
        // Chooses the starting language: the stored CONF_LANG value, or for a new configuration
        // the language the handler already holds. Only "de" and "en" are recognized; any other
        // value leaves the handler's current language in place.
        try {
            // set language
            String prefLang = settings.getValue(Settings.CONF_LANG);

            // check if this is the first run with this user configuration, set the current OS language
            if (settings.isNewConfig()) {
                prefLang = lang.getLanguage().toString().toLowerCase();
            }

            // set language
            if (prefLang.equals("de")) {
                lang.setLanguage(LanguageHandler.Language.de);
            } else if (prefLang.equals("en")) {
                lang.setLanguage(LanguageHandler.Language.en);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initComponents() {
        // Builds the whole window. The system look and feel is set first, so every component
        // created afterwards picks it up.
        try {
            // set native look and feel
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            // get the icon
            Image appIcon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/esodb_logo.png"));

            // don't exit on close operation
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

            // actual GUI size
            if (Function.getShortOSName().equals(Function.OS_WINDOWS)) {
                // On Windows the frame is 14 pixels wider and taller than elsewhere, while the
                // layered content is laid out for 860 by 600.
                setSize(new java.awt.Dimension(874, 614));
            } else {
                setSize(new java.awt.Dimension(860, 600));
            }

            // initial attributes
            setName("MainForm");
            setTitle("Addon-Portal.example Client");
            setResizable(false);
            setFont(new Font(Const.FONT_NAME, Font.PLAIN, 12));
            // Given null, setLocationRelativeTo centers the window on the screen.
            setLocationRelativeTo(null);
            setIconImage(appIcon);

            // implement own window listener
            addWindowListener(new java.awt.event.WindowAdapter() {
                // Because the default close operation is DO_NOTHING_ON_CLOSE, this handler alone
                // decides: close hides on macOS, and elsewhere hides when the tray box is
                // selected; otherwise the process exits. The macOS test comes first, so the tray
                // box, which macOS lacks, is read only on other systems.
                @Override
                public void windowClosing(java.awt.event.WindowEvent e) {
                    // always hide app instead of closing on OS X
                    if (Function.getShortOSName().equals(Function.OS_MAC)) {
                        self.hideApp();
                    } else if (!Function.getShortOSName().equals(Function.OS_MAC) && self.settingsMinimizeTrayCheckBox.isSelected()) {
                        self.hideApp();
                    } else {
                        System.exit(0);
                    }
                }
                // Minimizing on macOS is turned into hiding, matching the close behavior there.
                @Override
                public void windowIconified(java.awt.event.WindowEvent e) {
                    // always hide app instead of minimizing on OS X 
                    if (Function.getShortOSName().equals(Function.OS_MAC)) {
                        self.hideApp();
                    }
                }
            });

            // display components
            initGlobalComponents();
            // initGlobalComponents, just above, has to run before this and the following section
            // builders, because they add their parts to the panels it creates.
            initDashboardComponents();
            initAddonComponents();
            initAccountComponents();
            initSettingsComponents();
            initInformationComponents();
            initCheckComponents();
            createSysTray();

            // wizard is for new users only
            if (settings.isNewConfig()) {
                // A new configuration opens the Wizard; otherwise the connectivity overlay is put
                // in front.
                new Wizard(this);
            } else {
                // load loading panel
                mainLayeredPanel.moveToFront(internetLoadingPanel);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initGlobalComponents() {
        // Creates the layered pane, the navigation strip with five view labels and two language
        // switches, the two overlays, the two banners and the empty view panels the other init
        // methods fill. Placement is absolute through setBounds: the strip is 114 pixels wide at x
        // 0, the views start at x 114, and both overlays cover the full 860 by 600 area including
        // the strip.
        try {
            // main panel
            mainLayeredPanel = new javax.swing.JLayeredPane();
            mainLayeredPanel.setDoubleBuffered(false);
            mainLayeredPanel.setBounds(0, 0, 860, 600);

            // loading panel
            internetLoadingPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
            workingPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
            workingPanel.setVisible(false);
            navPanel = GUIHelper.getPanel(Colors.NAVIGATION_COLOR, null, 0, 0, 114, 600);
            navPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 1, Colors.BORDER_COLOR));
            dashboardPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 114, 0, 747, 600);
            dashboardPanel.setVisible(false);
            addonsPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 114, 0, 747, 600);
            addonsPanel.setVisible(false);
            accountPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 114, 0, 747, 600);
            accountPanel.setVisible(false);
            settingsPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 114, 0, 747, 600);
            settingsPanel.setVisible(false);
            // set new data dir
            settingsPanel.addComponentListener(new ComponentAdapter(){
                // Leaving the settings view saves whatever path is in the text field and rebuilds
                // the add-on list, so typed edits take effect on navigation; this runs on every
                // hide, even when nothing changed.
                @Override
                public void componentHidden(ComponentEvent e) {
                    self.setDataPath(self.settingsESODataPathTextfield.getText(), true);
                    Thread addonPanelBuilderThread = new Thread(new AddOnPanelBuilder());
                    addonPanelBuilderThread.setName("addon_panel_builder_thread");
                    addonPanelBuilderThread.setDaemon(true);
                    addonPanelBuilderThread.start();
                }
            });
            informationPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 114, 0, 747, 600);
            informationPanel.setVisible(false);
            checkComponentsPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 114, 0, 747, 600);
            checkComponentsPanel.setVisible(false);
            loginNoticePanel = GUIHelper.getPanel(Colors.NOTIFICATION_PANEL_COLOR, null, 114, 0, 750, 35);
            loginNoticePanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BORDER_COLOR));
            loginNoticePanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            loginNoticePanel.setVisible(false);
            // Clicking the login notice switches to the account view through the navigation
            // controller.
            loginNoticePanel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(self.navAccountLabel.getName());
                }
            });
            // The bracketed strings are placeholders that setLanguage replaces with translated
            // text.
            loginNoticeLabel = GUIHelper.getLabel("[login_notice]", Font.BOLD, 13, Colors.BLACK_TEXT_COLOR);
            loginNoticeLabel.setBounds(4, 0, 740, 35);
            ResourceHelper.setComponentIcon(loginNoticeLabel, "plug-black.png", 16, 16);
            internetStatusLoadingLabel = GUIHelper.getLabel();
            internetStatusLoadingLabel.setBounds(180, 140, 42, 42);
            internetStatusLoadingLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            ResourceHelper.setComponentIcon(internetStatusLoadingLabel, "loading.gif", 42, 42);
            internetStatusTitleLabel = GUIHelper.getTitleLabel("[inet_no_connection_title]", 230, 136, 400, 26);
            internetStatusTitleLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            internetStatusTextLabel = GUIHelper.getLabel("[inet_no_connection_title]");
            internetStatusTextLabel.setBounds(230, 168, 400, 80);
            internetStatusTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            updateBannerPanel = GUIHelper.getPanel(Colors.UPDATE_BANNER_PANEL_COLOR, null, 114, 0, 750, 35);
            updateBannerPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BORDER_COLOR));
            updateBannerPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            updateBannerPanel.setVisible(false);
            // Clicking the banner starts the update directly.
            updateBannerPanel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    UpdateCheck.runUpdate();
                }
            });
            updateBannerLabel = GUIHelper.getLabel("[login_notice]", Font.BOLD, 13, Colors.TEXT_COLOR_REGULAR);
            updateBannerLabel.setBounds(4, 0, 740, 35);
            ResourceHelper.setComponentIcon(updateBannerLabel, "download.png", 16, 16);
            workingLoadingLabel = GUIHelper.getLabel();
            workingLoadingLabel.setBounds(180, 140, 42, 42);
            workingLoadingLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            ResourceHelper.setComponentIcon(workingLoadingLabel, "loading.gif", 42, 42);
            workingTitleLabel = GUIHelper.getTitleLabel("[inet_no_connection_title]", 230, 136, 500, 26);
            workingTitleLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            workingTextLabel = GUIHelper.getLabel("[inet_no_connection_text]");
            workingTextLabel.setBounds(230, 168, 500, 94);
            workingTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            // Hidden until setWorkingPanel shows it and installs its handler.
            workingButton = GUIHelper.getGradientButton("[global_ok]");
            workingButton.setBounds(336, 268, 160, 38);
            workingButton.setVisible(false);
            ResourceHelper.setComponentIcon(workingButton, "check.png", 17, 17);

            // buttons
            navDashboardLabel = GUIHelper.getLabel("[menu_dashboard]", Font.BOLD, 13);
            // This name is the key that the label's own click handler hands to
            // navController.setActiveElement, read back through evt.getSource(); the four other
            // nav labels work the same way.
            navDashboardLabel.setName("nav_dashboard");
            navDashboardLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            navDashboardLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            navDashboardLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            navDashboardLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            navDashboardLabel.setVerifyInputWhenFocusTarget(false);
            navDashboardLabel.setIconTextGap(5);
            // Nav labels are 80 pixels tall and stacked 87 pixels apart, at y 0, 87, 174, 261 and
            // 348.
            navDashboardLabel.setBounds(0, 0, 113, 80);
            navDashboardLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(((javax.swing.JLabel) evt.getSource()).getName());
                }
            });
            // Only the dashboard starts with its plain icon; the four other labels start with
            // their -disabled variants.
            ResourceHelper.setComponentIcon(navDashboardLabel, "home.png", 48, 48);
            navAddonsLabel = GUIHelper.getLabel("[menu_addons]", Font.BOLD, 13, Colors.INACTIVE_TEXT_COLOR);
            navAddonsLabel.setName("nav_addons");
            navAddonsLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            navAddonsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            navAddonsLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            navAddonsLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            navAddonsLabel.setVerifyInputWhenFocusTarget(false);
            navAddonsLabel.setIconTextGap(5);
            navAddonsLabel.setBounds(0, 87, 113, 80);
            navAddonsLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(((javax.swing.JLabel) evt.getSource()).getName());
                }
            });
            ResourceHelper.setComponentIcon(navAddonsLabel, "list-disabled.png", 48, 48);
            navAccountLabel = GUIHelper.getLabel("[menu_my_account]", Font.BOLD, 13, Colors.INACTIVE_TEXT_COLOR);
            navAccountLabel.setName("nav_account");
            navAccountLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            navAccountLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            navAccountLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            navAccountLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            navAccountLabel.setVerifyInputWhenFocusTarget(false);
            navAccountLabel.setIconTextGap(5);
            navAccountLabel.setBounds(0, 174, 113, 80);
            navAccountLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(((javax.swing.JLabel) evt.getSource()).getName());
                }
            });
            ResourceHelper.setComponentIcon(navAccountLabel, "user-disabled.png", 48, 48);
            navSettingsLabel = GUIHelper.getLabel("[menu_settings]", Font.BOLD, 13, Colors.INACTIVE_TEXT_COLOR);
            navSettingsLabel.setName("nav_settings");
            navSettingsLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            navSettingsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            navSettingsLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            navSettingsLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            navSettingsLabel.setVerifyInputWhenFocusTarget(false);
            navSettingsLabel.setIconTextGap(5);
            navSettingsLabel.setBounds(0, 261, 113, 80);
            navSettingsLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(((javax.swing.JLabel) evt.getSource()).getName());
                }
            });
            ResourceHelper.setComponentIcon(navSettingsLabel, "cogs-disabled.png", 48, 48);
            navInformationLabel = GUIHelper.getLabel("[menu_information]", Font.BOLD, 13, Colors.INACTIVE_TEXT_COLOR);
            navInformationLabel.setName("nav_information");
            navInformationLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            navInformationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            navInformationLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            navInformationLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            navInformationLabel.setVerifyInputWhenFocusTarget(false);
            navInformationLabel.setIconTextGap(5);
            navInformationLabel.setBounds(0, 348, 113, 80);
            navInformationLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(((javax.swing.JLabel) evt.getSource()).getName());
                }
            });
            ResourceHelper.setComponentIcon(navInformationLabel, "database-disabled.png", 48, 48);
            navLanguageDELabel = GUIHelper.getLabel("[german]", Font.BOLD, 13, Colors.TEXT_COLOR_REGULAR);
            // The language labels carry the names "de" and "en", but their click handlers pass the
            // enum constant directly to setLanguageCode.
            navLanguageDELabel.setName("de");
            navLanguageDELabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            // The German label sits below the English one, at y 544 against 522.
            navLanguageDELabel.setBounds(10, 544, 103, 20);
            navLanguageDELabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.setLanguageCode(LanguageHandler.Language.de);
                }
            });
            ResourceHelper.setComponentIcon(navLanguageDELabel, "de.png", 16, 11);
            navLanguageENLabel = GUIHelper.getLabel("[english]", Font.BOLD, 13, Colors.TEXT_COLOR_REGULAR);
            navLanguageENLabel.setName("en");
            navLanguageENLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            navLanguageENLabel.setBounds(10, 522, 103, 20);
            navLanguageENLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.setLanguageCode(LanguageHandler.Language.en);
                }
            });
            ResourceHelper.setComponentIcon(navLanguageENLabel, "us.png", 16, 11);

            // add panel first (from bottom to top)
            mainLayeredPanel.add(navPanel);
            // Within one layer, JLayeredPane puts each component added without a position beneath
            // those added before it, so the visible stacking is really decided by the moveToFront
            // and moveToBack calls made whenever a panel is shown.
            mainLayeredPanel.add(internetLoadingPanel);
            mainLayeredPanel.add(workingPanel);
            mainLayeredPanel.add(dashboardPanel);
            mainLayeredPanel.add(addonsPanel);
            mainLayeredPanel.add(accountPanel);
            mainLayeredPanel.add(settingsPanel);
            mainLayeredPanel.add(informationPanel);
            mainLayeredPanel.add(checkComponentsPanel);
            mainLayeredPanel.add(loginNoticePanel);
            mainLayeredPanel.add(updateBannerPanel);
            loginNoticePanel.add(loginNoticeLabel);
            updateBannerPanel.add(updateBannerLabel);

            // add navigation
            navPanel.add(navDashboardLabel);
            navPanel.add(navAddonsLabel);
            navPanel.add(navAccountLabel);
            navPanel.add(navSettingsLabel);
            navPanel.add(navInformationLabel);
            navPanel.add(navLanguageDELabel);
            navPanel.add(navLanguageENLabel);

            // add elements to the loading panel
            internetLoadingPanel.add(internetStatusLoadingLabel);
            internetLoadingPanel.add(internetStatusTitleLabel);
            internetLoadingPanel.add(internetStatusTextLabel);

            // add elements to the working panel
            workingPanel.add(workingLoadingLabel);
            workingPanel.add(workingTitleLabel);
            workingPanel.add(workingTextLabel);
            workingPanel.add(workingButton);

            // add layered panel to the frame
            add(mainLayeredPanel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initDashboardComponents() {
        // Builds the dashboard: title and welcome text, two tiles at the same spot below them, and
        // the add-on changelog in a scroll pane. The invalid-path tile starts hidden and the
        // manage-add-ons tile visible; setInvalidDataPathVisible swaps them.
        try {
            // dashboard panel
            dashboardChangelogLabel = GUIHelper.getLabel("[dashboard_addon_changelog]", Font.BOLD);
            dashboardChangelogLabel.setBounds(7, 170, 600, 20);
            ResourceHelper.setComponentIcon(dashboardChangelogLabel, "bars.png", 20, 20);
            dashboardChangelogRefreshLabel = GUIHelper.getTooltipLabel("", Font.PLAIN, 14, Colors.ACTIVE_TEXT_COLOR);
            dashboardChangelogRefreshLabel.setBounds(716, 171, 16, 16);
            dashboardChangelogRefreshLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            // Each click starts a fresh FetchChangelog thread writing into
            // dashboardChangelogPanel, the same task setLanguage starts.
            dashboardChangelogRefreshLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // load addon changelog
                    Thread addOnChangelogThread = new Thread(new FetchChangelog(FetchChangelog.Changelog.AddOn, self, dashboardChangelogPanel));
                    addOnChangelogThread.setName("fetch_addon_changelog");
                    addOnChangelogThread.setDaemon(true);
                    addOnChangelogThread.start();
                }
            });
            ResourceHelper.setComponentIcon(dashboardChangelogRefreshLabel, "refresh.png", 16, 16);
            dashboardChangelogPanel = GUIHelper.getScrollPanel(Colors.NAVIGATION_COLOR, 0, 0, 733, 246);
            // BoxLayout along Y stacks the changelog entries; with horizontal scrolling switched
            // off, anything wider than the view cannot be scrolled sideways.
            dashboardChangelogPanel.setLayout(new BoxLayout(dashboardChangelogPanel, javax.swing.BoxLayout.Y_AXIS));
            dashboardChangelogScrollPane = new JScrollPane(dashboardChangelogPanel);
            dashboardChangelogScrollPane.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
            dashboardChangelogScrollPane.setBounds(5, 200, 733, 370); // dashboard
            dashboardChangelogScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // Scrolls 8 pixels per step, with a 16-pixel-wide bar drawn by ChangelogScrollBar.
            dashboardChangelogScrollPane.getVerticalScrollBar().setUnitIncrement(8);
            dashboardChangelogScrollPane.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(16, 0));
            dashboardChangelogScrollPane.getVerticalScrollBar().setUI(new ChangelogScrollBar());
            dashboardTitleLabel = GUIHelper.getTitleLabel("[menu_dashboard]", 7, 7, 728, 28);
            dashboardDescriptionLabel = GUIHelper.getLabel("[welcome_text]", Colors.TEXT_COLOR_REGULAR);
            dashboardDescriptionLabel.setBounds(7, 6, 728, 100);
            dashboardInvalidDataPathPanel = GUIHelper.getPanel(Colors.NOTIFICATION_PANEL_COLOR, null, 7, 80, 728, 78);
            dashboardInvalidDataPathPanel.setVisible(false);
            dashboardInvalidDataPathPanel.setOpaque(true);
            dashboardInvalidDataPathPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            // Clicking the invalid-path tile opens the settings view, where the path can be
            // corrected.
            dashboardInvalidDataPathPanel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(self.navSettingsLabel.getName());
                }
            });
            dashboardInvalidDataPathLabel = GUIHelper.getLabel("[dashboard_invalid_data_path]", Font.PLAIN, 13, Colors.BLACK_TEXT_COLOR);
            dashboardInvalidDataPathLabel.setBounds(6, 6, 600, 70);
            dashboardInvalidDataPathLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            dashboardInvalidDataPathLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            dashboardInvalidDataPathLabel.setIconTextGap(10);
            ResourceHelper.setComponentIcon(dashboardInvalidDataPathLabel, "exclamation-triangle.png", 38, 38);
            dashboardManageAddonsPanel = GUIHelper.getPanel(Colors.INPUT_BACKGROUND_COLOR, null, 7, 80, 728, 78);
            dashboardManageAddonsPanel.setVisible(true);
            dashboardManageAddonsPanel.setOpaque(true);
            dashboardManageAddonsPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            // Clicking the manage tile switches to the add-on view.
            dashboardManageAddonsPanel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(self.navAddonsLabel.getName());
                }
            });
            dashboardManageAddonsPanelLabel = GUIHelper.getLabel("[dashboard_manage_addons]", Font.BOLD, 13);
            dashboardManageAddonsPanelLabel.setBounds(6, 6, 600, 70);
            dashboardManageAddonsPanelLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            dashboardManageAddonsPanelLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            dashboardManageAddonsPanelLabel.setIconTextGap(10);
            ResourceHelper.setComponentIcon(dashboardManageAddonsPanelLabel, "cogs.png", 38, 38);

            // add elements to dashboard panel
            dashboardPanel.add(dashboardChangelogRefreshLabel);
            dashboardPanel.add(dashboardChangelogLabel);
            dashboardPanel.add(dashboardTitleLabel);
            dashboardPanel.add(dashboardDescriptionLabel);
            dashboardPanel.add(dashboardChangelogScrollPane);
            dashboardPanel.add(dashboardInvalidDataPathPanel);
            dashboardInvalidDataPathPanel.add(dashboardInvalidDataPathLabel);
            dashboardPanel.add(dashboardManageAddonsPanel);
            dashboardManageAddonsPanel.add(dashboardManageAddonsPanelLabel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initAddonComponents() {
        // addons panel
        try {
            addonsTitleLabel = GUIHelper.getTitleLabel("[menu_addons]", 7, 7, 728, 28);
            addonsDescriptionLabel = GUIHelper.getLabel("[addons_description_text]", Colors.TEXT_COLOR_REGULAR);
            addonsDescriptionLabel.setBounds(7, 36, 600, 25);
            addonsPanelRefreshLabel = GUIHelper.getTooltipLabel("", Font.PLAIN, 14, Colors.ACTIVE_TEXT_COLOR);
            addonsPanelRefreshLabel.setBounds(723, 42, 16, 16);
            addonsPanelRefreshLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            // Each click starts a new AddOnPanelBuilder thread, the same task started on language
            // switches, on a changed detected path and on leaving the settings view.
            addonsPanelRefreshLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // update add on list
                    Thread addonPanelBuilderThread = new Thread(new AddOnPanelBuilder());
                    addonPanelBuilderThread.setName("addon_panel_builder_thread");
                    addonPanelBuilderThread.setDaemon(true);
                    addonPanelBuilderThread.start();
                }
            });
            ResourceHelper.setComponentIcon(addonsPanelRefreshLabel, "refresh.png", 16, 16);
            addonsItemsPanel = GUIHelper.getScrollPanel(Colors.PANEL_COLOR, 7, 7, 712, 530);
            addonsItemsPanel.setLayout(new BoxLayout(addonsItemsPanel, javax.swing.BoxLayout.Y_AXIS));
            addonsItemsPanelScrollPanel = new JScrollPane(addonsItemsPanel);
            addonsItemsPanelScrollPanel.setBounds(7, 70, 733, 496);
            addonsItemsPanelScrollPanel.setBorder(null);
            addonsItemsPanelScrollPanel.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            addonsItemsPanelScrollPanel.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            addonsItemsPanelScrollPanel.getVerticalScrollBar().setUnitIncrement(8);
            addonsItemsPanelScrollPanel.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(16, 0));
            addonsItemsPanelScrollPanel.getVerticalScrollBar().setUI(new CustomScrollBar());
            addonsPanel.add(addonsPanelRefreshLabel);
            addonsPanel.add(addonsTitleLabel);
            addonsPanel.add(addonsDescriptionLabel);
            addonsPanel.add(addonsItemsPanelScrollPanel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initAccountComponents() {
        // Builds the account view with two panels at the same place: a guest panel with the login
        // form and a registration pointer, and a user panel with account links and logout.
        // showAccountPanel switches between them; the guest panel starts visible.
        try {
            accountPasswordTextfield = new javax.swing.JPasswordField();
            accountMiddleSeparator = new javax.swing.JSeparator();

            // my account panel
            accountTitleLabel = GUIHelper.getTitleLabel("[menu_account]", 7, 7, 728, 28);
            accountGuestPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 38, 747, 562);
            accountGuestPanel.setVisible(true);
            accountUserPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 38, 747, 562);
            accountUserPanel.setVisible(false);
            accountLoginTextLabel = GUIHelper.getLabel("[my_account_login_text]", Colors.TEXT_COLOR_REGULAR);
            accountLoginTextLabel.setBounds(7, 5, 373, 50);
            accountLoginTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountUsernameLabel = GUIHelper.getLabel("[my_account_login_username]", Font.BOLD);
            accountUsernameLabel.setBounds(9, 69, 373, 16);
            accountUsernameLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountUsernameTextfield = GUIHelper.getTextField();
            accountUsernameTextfield.setBounds(7, 90, 368, 29);
            // Pressing Enter in the user name field or the password field fires its action
            // listener and logs in, just like the login button.
            accountUsernameTextfield.addActionListener(new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    self.user.login();
                }
            });
            accountPasswordLabel = GUIHelper.getLabel("[my_account_login_password]", Font.BOLD);
            accountPasswordLabel.setBounds(9, 129, 373, 16);
            accountPasswordLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountPasswordTextfield.setDoubleBuffered(false);
            accountPasswordTextfield.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 16));
            accountPasswordTextfield.setForeground(Colors.ACTIVE_TEXT_COLOR);
            accountPasswordTextfield.setBackground(Colors.INPUT_BACKGROUND_COLOR);
            accountPasswordTextfield.setBounds(7, 150, 368, 29);
            accountPasswordTextfield.setBorder(new CompoundBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_INPUT_COLOR), new EmptyBorder(2, 4, 2, 4)));
            accountPasswordTextfield.setCaretColor(Colors.ACTIVE_TEXT_COLOR);
            accountPasswordTextfield.setEchoChar('•');
            accountPasswordTextfield.addActionListener(new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    self.user.login();
                }
            });
            accountPasswordFieldCapsLockIndicator = GUIHelper.getLabel();
            // The indicator is a child of the password field, at x 342 near the right end of the
            // field's 368-pixel width.
            accountPasswordFieldCapsLockIndicator.setBounds(342, 4, 21, 21);
            accountPasswordFieldCapsLockIndicator.setVisible(false);
            ResourceHelper.setComponentIcon(accountPasswordFieldCapsLockIndicator, "caret-square-o-up.png", 21, 21);
            // The caps-lock indicator is wired up only outside macOS; on macOS it stays hidden.
            if (!Function.getShortOSName().equals(Function.OS_MAC)) {
                // Checked once now so the indicator matches the key state at start-up.
                self.toggleCapsLockIndicatorForAccountPasswordField();

                // register keyboard listener - always on
                java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEvent -> {
                    // The dispatcher sees every key event in the application; returning false lets
                    // each event go on to its normal target.
                    if (java.awt.event.KeyEvent.VK_CAPS_LOCK == keyEvent.getKeyCode()) {
                        self.toggleCapsLockIndicatorForAccountPasswordField();
                    }
                    return false;
                });

                // focus event
                accountPasswordTextfield.addFocusListener(new java.awt.event.FocusAdapter() {
                    // Checked again on focus, because the lock state can change while the field
                    // does not receive the key events.
                    @Override
                    public void focusGained(java.awt.event.FocusEvent e) {
                        self.toggleCapsLockIndicatorForAccountPasswordField();
                    }
                });
            }
            accountForgotPasswordLabel = GUIHelper.getLabel("[my_account_login_forgot_password]", Font.BOLD, 12, Colors.LINK_COLOR);
            accountForgotPasswordLabel.setBounds(9, 185, 373, 16);
            accountForgotPasswordLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountForgotPasswordLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            accountForgotPasswordLabel.addMouseListener(new LinkHover());
            accountForgotPasswordLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // The address comes from the language texts, so each language can point to its
                    // own page.
                    Function.openLink(self.lang.getTex("url_forgot_password"));
                }
            });
            accountLoginButton = GUIHelper.getGradientButton("[my_account_login]");
            accountLoginButton.setBounds(90, 223, 200, 32);
            accountLoginButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // An assert is evaluated only when the JVM runs with assertions enabled;
                    // otherwise the line has no effect.
                    assert self.user != null;
                    self.user.login();
                }
            });
            ResourceHelper.setComponentIcon(accountLoginButton, "sign-in.png", 17, 17);
            accountMiddleSeparator.setDoubleBuffered(false);
            // A 1-pixel vertical separator at x 388 splits the guest panel into the login half on
            // the left and the registration half on the right.
            accountMiddleSeparator.setBounds(388, 11, 1, 250);
            accountMiddleSeparator.setBackground(Colors.SEPERATOR_COLOR);
            accountMiddleSeparator.setForeground(Colors.SEPERATOR_COLOR);
            accountMiddleSeparator.setLayout(null);
            accountMiddleSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
            accountRegisterTextLabel = GUIHelper.getLabel("[my_account_register_text]", Colors.TEXT_COLOR_REGULAR);
            accountRegisterTextLabel.setBounds(396, 5, 340, 200);
            accountRegisterTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountRegisterButton = GUIHelper.getGradientButton("[my_account_register_now]");
            accountRegisterButton.setBounds(460, 223, 200, 32);
            accountRegisterButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    Function.openLink(self.lang.getTex("url_register"));
                }
            });
            ResourceHelper.setComponentIcon(accountRegisterButton, "star.png", 17, 17);
            accountUserTitleLabel = GUIHelper.getLabel("[my_account_welcome]", Font.BOLD, 14, Colors.TEXT_COLOR_REGULAR);
            accountUserTitleLabel.setBounds(10, 5, 726, 22);
            accountUserTitleLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountUserTextLabel = GUIHelper.getLabel("[my_account_logged_text]", Colors.TEXT_COLOR_REGULAR);
            accountUserTextLabel.setBounds(10, 34, 726, 54);
            accountUserTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountUserMyAccountTitleLabel = GUIHelper.getTitleLabel("[my_account_title]", 10, 88, 726, 22);
            accountUserMyAccountTitleLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            accountUserMyAccountEditProfileLabel = GUIHelper.getLabel("[my_account_edit_profile]", Colors.LINK_COLOR);
            accountUserMyAccountEditProfileLabel.setBounds(10, 118, 726, 22);
            accountUserMyAccountEditProfileLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            accountUserMyAccountEditProfileLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            accountUserMyAccountEditProfileLabel.addMouseListener(new LinkHover());
            accountUserMyAccountEditProfileLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    Function.openLink(self.lang.getTex("url_edit_profile"));
                }
            });
            ResourceHelper.setComponentIcon(accountUserMyAccountEditProfileLabel, "user.png", 17, 17);
            accountUserMyAccountMyCharactersLabel = GUIHelper.getLabel("[my_account_my_characters]", Colors.LINK_COLOR);
            accountUserMyAccountMyCharactersLabel.setBounds(10, 142, 726, 22);
            accountUserMyAccountMyCharactersLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            accountUserMyAccountMyCharactersLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            accountUserMyAccountMyCharactersLabel.addMouseListener(new LinkHover());
            accountUserMyAccountMyCharactersLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    Function.openLink(self.lang.getTex("url_my_characters"));
                }
            });
            ResourceHelper.setComponentIcon(accountUserMyAccountMyCharactersLabel, "gamepad.png", 17, 17);
            accountUserMyAccountChangePasswordLabel = GUIHelper.getLabel("[my_account_change_password]", Colors.LINK_COLOR);
            accountUserMyAccountChangePasswordLabel.setBounds(10, 166, 726, 22);
            accountUserMyAccountChangePasswordLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            accountUserMyAccountChangePasswordLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            accountUserMyAccountChangePasswordLabel.addMouseListener(new LinkHover());
            accountUserMyAccountChangePasswordLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    Function.openLink(self.lang.getTex("url_change_password"));
                }
            });
            ResourceHelper.setComponentIcon(accountUserMyAccountChangePasswordLabel, "key.png", 17, 17);
            accountUserMyAccountChangeEmailLabel = GUIHelper.getLabel("[my_account_change_email]", Colors.LINK_COLOR);
            accountUserMyAccountChangeEmailLabel.setBounds(10, 190, 726, 22);
            accountUserMyAccountChangeEmailLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            accountUserMyAccountChangeEmailLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            accountUserMyAccountChangeEmailLabel.addMouseListener(new LinkHover());
            accountUserMyAccountChangeEmailLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    Function.openLink(self.lang.getTex("url_change_email"));
                }
            });
            ResourceHelper.setComponentIcon(accountUserMyAccountChangeEmailLabel, "reply-all.png", 17, 17);
            accountUserMyAccountLogoutButton = GUIHelper.getGradientButton("[my_account_logout]");
            accountUserMyAccountLogoutButton.setBounds(10, 226, 200, 32);
            accountUserMyAccountLogoutButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    assert self.user != null;
                    self.user.logout();
                }
            });
            ResourceHelper.setComponentIcon(accountUserMyAccountLogoutButton, "power-off.png", 17, 17);

            // add main title
            accountPanel.add(accountTitleLabel);

            // add login panel elements
            accountGuestPanel.add(accountLoginTextLabel);
            accountGuestPanel.add(accountUsernameLabel);
            accountGuestPanel.add(accountUsernameTextfield);
            accountGuestPanel.add(accountPasswordLabel);
            accountGuestPanel.add(accountPasswordTextfield);
            accountPasswordTextfield.add(accountPasswordFieldCapsLockIndicator);
            accountGuestPanel.add(accountForgotPasswordLabel);
            accountGuestPanel.add(accountLoginButton);
            accountGuestPanel.add(accountMiddleSeparator);
            accountGuestPanel.add(accountRegisterTextLabel);
            accountGuestPanel.add(accountRegisterButton);

            // add user panel elements
            accountUserPanel.add(accountUserTitleLabel);
            accountUserPanel.add(accountUserTextLabel);
            accountUserPanel.add(accountUserMyAccountTitleLabel);
            accountUserPanel.add(accountUserMyAccountEditProfileLabel);
            accountUserPanel.add(accountUserMyAccountMyCharactersLabel);
            accountUserPanel.add(accountUserMyAccountChangePasswordLabel);
            accountUserPanel.add(accountUserMyAccountChangeEmailLabel);
            accountUserPanel.add(accountUserMyAccountLogoutButton);

            // add login / user panel to the main account panel
            accountPanel.add(accountGuestPanel);
            accountPanel.add(accountUserPanel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initSettingsComponents() {
        // Builds the settings view: data path field with browse and detect buttons, up to three
        // client check boxes stacked by OS, and the compression slider with its description. Each
        // control writes its change straight into Settings from its listener.
        try {
            settingsCompressionLevelSlider = new javax.swing.JSlider();

            // settings panel
            settingsTitleLabel = GUIHelper.getTitleLabel("[menu_settings]", 7, 7, 728, 28);
            settingsTextLabel = GUIHelper.getLabel("[settings_description]", Colors.TEXT_COLOR_REGULAR);
            settingsTextLabel.setBounds(7, 39, 728, 40);
            settingsTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            settingsESOTitleLabel = GUIHelper.getTitleLabel("[settings_eso_paths]", 7, 76, 728, 28);
            settingsESODataPathLabel = GUIHelper.getLabel("[settings_data_dir]", Font.PLAIN, 13);
            settingsESODataPathLabel.setBounds(12, 108, 728, 18);
            settingsESODataPathTextfield = GUIHelper.getTextField();
            settingsESODataPathTextfield.setBounds(12, 130, 540, 29);
            settingsESODataPathButton = GUIHelper.getGradientButton("[global_browse]");
            settingsESODataPathButton.setBounds(556, 130, 180, 29);
            settingsESODataPathButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            settingsESODataPathButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // The directory returned by openFileChooser is applied and saved at once.
                    String newPath = Function.openFileChooser(self, JFileChooser.DIRECTORIES_ONLY, self.lang.getTex("global_choose_directory"));
                    self.setDataPath(newPath, true);
                }
            });
            ResourceHelper.setComponentIcon(settingsESODataPathButton, "folder-open.png", 17, 17);
            settingsESODataPathDescLabel = GUIHelper.getLabel("[settings_data_dir_default]", Font.PLAIN, 12, Colors.INACTIVE_TEXT_COLOR);
            settingsESODataPathDescLabel.setBounds(15, 158, 728, 18);
            settingsDetectPathsButton = GUIHelper.getGradientButton("[settings_detect_paths]");
            settingsDetectPathsButton.setBounds(15, 200, 260, 29);
            settingsDetectPathsButton.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR), new EmptyBorder(0, 6, 0, 0)));
            settingsDetectPathsButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            settingsDetectPathsButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // Detects the path with progress and result shown in the working overlay.
                    self.detectDataPath(true);
                }
            });
            ResourceHelper.setComponentIcon(settingsDetectPathsButton, "folder-open.png", 17, 17);
            // Check boxes are stacked from y 286 in 26-pixel steps, and each box that exists on
            // the current system moves the next one down. On Windows autostart, tray and
            // notifications sit at 286, 312 and 338; on macOS autostart and notifications at 286
            // and 312; on Linux tray and notifications at 286 and 312.
            int settingsCheckboxYStep = 26;
            int settingsCheckboxY = 286;
            settingsClientTitleLabel = GUIHelper.getTitleLabel("[settings_client]", 7, 254, 728, 28);
            if (Function.getShortOSName().equals(Function.OS_WINDOWS) || Function.getShortOSName().equals(Function.OS_MAC)) {
                settingsAutostartCheckBox = GUIHelper.getCheckBox("[settings_autostart]");
                settingsAutostartCheckBox.setBounds(7, settingsCheckboxY, 728, 28);
                // On macOS enableAutostart always receives true; elsewhere it receives the state
                // the tray box has at that moment. The choice is stored as "1" or "0".
                settingsAutostartCheckBox.addItemListener(event -> {
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        if (Function.getShortOSName().equals(Function.OS_MAC)) {
                            Autostart.enableAutostart(true);
                        } else {
                            Autostart.enableAutostart(settingsMinimizeTrayCheckBox.isSelected());
                        }
                        self.settings.setValue(Settings.CONF_AUTOSTART, "1");
                    } else {
                        Autostart.disableAutostart();
                        self.settings.setValue(Settings.CONF_AUTOSTART, "0");
                    }
                });

                settingsCheckboxY += settingsCheckboxYStep;
            }
            if (!Function.getShortOSName().equals(Function.OS_MAC)) {
                settingsMinimizeTrayCheckBox = GUIHelper.getCheckBox("[settings_minimize_system_tray]");
                settingsMinimizeTrayCheckBox.setBounds(7, settingsCheckboxY, 728, 28);
                // The icon is removed before being added because SystemTray.add rejects an icon
                // that is already in the tray; unchecking only removes it.
                settingsMinimizeTrayCheckBox.addItemListener(event -> {
                    try {
                        if (event.getStateChange() == ItemEvent.SELECTED) {
                            self.settings.setValue(Settings.CONF_MINIMIZE_TO_TRAY, "1");
                            if (SystemTray.isSupported()) {
                                self._tray.remove(self._trayIcon);
                                self._tray.add(self._trayIcon);
                            }
                        } else {
                            self.settings.setValue(Settings.CONF_MINIMIZE_TO_TRAY, "0");
                            if (SystemTray.isSupported()) {
                                self._tray.remove(self._trayIcon);
                            }
                        }
                    } catch (Exception err) {
                        ExceptionHandler.handle(err);
                    }
                });

                settingsCheckboxY += settingsCheckboxYStep;
            }
            // Exists on every system and is placed below whichever boxes were created above it.
            settingsShowNotificationsCheckBox = GUIHelper.getCheckBox("[settings_show_upload_notifications]");
            settingsShowNotificationsCheckBox.setBounds(7, settingsCheckboxY, 728, 28);
            settingsShowNotificationsCheckBox.addItemListener(event -> {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    self.settings.setValue(Settings.CONF_SHOW_NOTIFICATIONS, "1");
                } else {
                    self.settings.setValue(Settings.CONF_SHOW_NOTIFICATIONS, "0");
                }
            });
            settingsCompressionLevelTitle = GUIHelper.getTitleLabel("[compression_settings]", 7, 382, 728, 28);
            // These entries change the shared UIManager defaults for the whole application; they
            // are set before the BasicSliderUI below is created, so that UI reads them.
            UIDefaults defaults = javax.swing.UIManager.getDefaults();
            // slider colors
            defaults.put("Slider.background", Colors.INACTIVE_TEXT_COLOR);
            defaults.put("Slider.focus", Colors.PANEL_COLOR);
            defaults.put("Slider.shadow", Colors.INPUT_BACKGROUND_COLOR);
            defaults.put("Slider.highlight", Colors.BORDER_INPUT_COLOR);
            defaults.put("Slider.tickColor", Colors.NAVIGATION_COLOR);
            settingsCompressionLevelSlider.setDoubleBuffered(false);
            settingsCompressionLevelSlider.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 12));
            settingsCompressionLevelSlider.setForeground(Colors.TEXT_COLOR_REGULAR);
            settingsCompressionLevelSlider.setBounds(7, 422, 728, 40);
            settingsCompressionLevelSlider.setOpaque(false);
            // Range 1 to 9 with a minor tick per level and a major tick every 4, so the painted
            // labels are 1, 5 and 9.
            settingsCompressionLevelSlider.setMinimum(1);
            settingsCompressionLevelSlider.setMaximum(9);
            settingsCompressionLevelSlider.setMinorTickSpacing(1);
            settingsCompressionLevelSlider.setMajorTickSpacing(4);
            settingsCompressionLevelSlider.setPaintTicks(true);
            settingsCompressionLevelSlider.setPaintLabels(true);
            settingsCompressionLevelSlider.setPaintTrack(true);
            // The stored level is applied before the change listener is attached, so this initial
            // value is not written back; a stored value that is not a number throws here and the
            // rest of the method is skipped.
            settingsCompressionLevelSlider.setValue(Integer.parseInt(settings.getValue(Settings.CONF_COMPRESSION_LEVEL)));
            settingsCompressionLevelSlider.setUI(new BasicSliderUI(settingsCompressionLevelSlider));
            // Fires on every value change, during a drag too, and each time saves the level as a
            // string and refreshes its description.
            settingsCompressionLevelSlider.addChangeListener(event -> {
                javax.swing.JSlider slider = (javax.swing.JSlider)event.getSource();
                self.settings.setValue(Settings.CONF_COMPRESSION_LEVEL, Integer.toString(slider.getValue()));
                self.settingsCompressionLevelValueLabel.setText(self.getCompressionLevelText(slider.getValue()));

            });
            // Shows "---" until loadData fills in the text for the stored level.
            settingsCompressionLevelValueLabel = GUIHelper.getLabel("---", Colors.TEXT_COLOR_REGULAR);
            settingsCompressionLevelValueLabel.setBounds(7, 470, 728, 28);
            settingsCompressionLevelValueLabel.setOpaque(false);
            settingsPanel.add(settingsTitleLabel);
            settingsPanel.add(settingsTextLabel);
            settingsPanel.add(settingsESOTitleLabel);
            settingsPanel.add(settingsESODataPathLabel);
            settingsPanel.add(settingsESODataPathTextfield);
            settingsPanel.add(settingsESODataPathButton);
            settingsPanel.add(settingsESODataPathDescLabel);
            settingsPanel.add(settingsDetectPathsButton);
            settingsPanel.add(settingsClientTitleLabel);
            // Same OS conditions as where the boxes were created, so only existing boxes are
            // added.
            if (Function.getShortOSName().equals(Function.OS_WINDOWS) || Function.getShortOSName().equals(Function.OS_MAC)) {
                settingsPanel.add(settingsAutostartCheckBox);
            }
            if (!Function.getShortOSName().equals(Function.OS_MAC)) {
                settingsPanel.add(settingsMinimizeTrayCheckBox);
            }
            settingsPanel.add(settingsShowNotificationsCheckBox);
            settingsPanel.add(settingsCompressionLevelTitle);
            settingsPanel.add(settingsCompressionLevelSlider);
            settingsPanel.add(settingsCompressionLevelValueLabel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initInformationComponents() {
        // Builds the information view: transfer counters, client version, client changelog, action
        // buttons and credits.
        try {
            // client information panel
            informationTitleLabel = GUIHelper.getTitleLabel("[menu_information]", 7, 7, 728, 28);
            informationTextLabel = GUIHelper.getLabel("[information_description]", Colors.TEXT_COLOR_REGULAR);
            informationTextLabel.setBounds(7, 39, 728, 40);
            informationTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            informationTransferTitleLabel = GUIHelper.getTitleLabel("[information_transferred_data]", 7, 66, 728, 28);
            informationTransferredBytesLabel = GUIHelper.getLabel("[settings_total_transferred]", Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);
            informationTransferredBytesLabel.setBounds(12, 96, 200, 28);
            // The counters start as "0 B" and "0" and are replaced by loadData through
            // setTransferredBytes and setTransferredFiles.
            informationTransferredBytesValueLabel = GUIHelper.getLabel("0 B", Font.PLAIN, 13, Colors.INACTIVE_TEXT_COLOR);
            informationTransferredBytesValueLabel.setBounds(210, 96, 400, 28);
            informationTransferredTotalLabel = GUIHelper.getLabel("[settings_total_transfers]", Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);
            informationTransferredTotalLabel.setBounds(12, 120, 200, 28);
            informationTransferredTotalValueLabel = GUIHelper.getLabel("0", Font.PLAIN, 13, Colors.INACTIVE_TEXT_COLOR);
            informationTransferredTotalValueLabel.setBounds(210, 120, 400, 28);

            // information / client
            informationClientTitleLabel = GUIHelper.getTitleLabel("[settings_client_information]", 7, 156, 728, 28);
            informationClientVersionLabel = GUIHelper.getLabel("[global_version]", Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);
            informationClientVersionLabel.setBounds(12, 181, 200, 28);
            // The version line is put together once here with the translation of "build" active at
            // start-up; setLanguage does not set it again, so it keeps that language.
            informationClientVersionValueLabel = GUIHelper.getLabel(Const.CLIENT_VERSION_STR + " (" + lang.getTex("build") + " " + Const.CLIENT_BUILD_NUMBER + ")", Font.PLAIN, 13, Colors.INACTIVE_TEXT_COLOR);
            informationClientVersionValueLabel.setBounds(210, 181, 400, 28);
            informationClientChangelogTitleLabel = GUIHelper.getTitleLabel("[information_client_changelog_title]", 7, 214, 728, 28);
            informationClientChangelogRefreshLabel = GUIHelper.getTooltipLabel("", Font.PLAIN, 14, Colors.ACTIVE_TEXT_COLOR);
            informationClientChangelogRefreshLabel.setBounds(716, 216, 16, 16);
            informationClientChangelogRefreshLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
            informationClientChangelogRefreshLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // load client changelog
                    Thread clientChangelogThread = new Thread(new FetchChangelog(FetchChangelog.Changelog.Client, self, informationClientChangelogPanel));
                    clientChangelogThread.setName("fetch_client_changelog");
                    clientChangelogThread.setDaemon(true);
                    clientChangelogThread.start();
                }
            });
            ResourceHelper.setComponentIcon(informationClientChangelogRefreshLabel, "refresh.png", 16, 16);
            informationClientChangelogPanel = GUIHelper.getScrollPanel(Colors.BORDER_INPUT_COLOR, 0, 0, 728, 130);
            informationClientChangelogPanel.setLayout(new BoxLayout(informationClientChangelogPanel, javax.swing.BoxLayout.Y_AXIS));
            informationClientChangelogScrollPane = new JScrollPane(informationClientChangelogPanel);
            informationClientChangelogScrollPane.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
            informationClientChangelogScrollPane.setBounds(7, 248, 728, 130);
            informationClientChangelogScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            informationClientChangelogScrollPane.getVerticalScrollBar().setUnitIncrement(8);
            informationClientChangelogScrollPane.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(16, 0));
            informationClientChangelogScrollPane.getVerticalScrollBar().setUI(new ChangelogScrollBar());

            // information / actions
            informationActionTitleLabel = GUIHelper.getTitleLabel("[settings_actions]", 7, 383, 728, 28);
            informationActionSearchForUpdatesButton = GUIHelper.getGradientButton("[menu_update_check]");
            informationActionSearchForUpdatesButton.setBounds(9, 420, 355, 29);
            informationActionSearchForUpdatesButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            ResourceHelper.setComponentIcon(informationActionSearchForUpdatesButton, "flask.png", 17, 17);
            informationActionSearchForUpdatesButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    // Runs an update check on its own daemon thread with the argument true, the
                    // same as the tray menu's update item.
                    Thread updateCheckerThread = new Thread(new UpdateCheck(true));
                    updateCheckerThread.setName("update_check_thread");
                    updateCheckerThread.setDaemon(true);
                    updateCheckerThread.start();
                }
            });
            // Opens the diagnostics view in place of the information view and starts a
            // CheckComponents run.
            informationActionCheckComponentsButton = GUIHelper.getGradientButton("[diagnostic]");
            informationActionCheckComponentsButton.setBounds(375, 420, 355, 29);
            informationActionCheckComponentsButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            informationActionCheckComponentsButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    try {
                        self.checkComponentsPanel.setVisible(true);
                        self.informationPanel.setVisible(false);
                        self.mainLayeredPanel.moveToFront(self.checkComponentsPanel);
                        self.loadCheckComponentsData();
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                    }
                }
            });
            ResourceHelper.setComponentIcon(informationActionCheckComponentsButton, "random.png", 16, 16);
            informationActionOpenLogFolderButton = GUIHelper.getGradientButton("[open_log_folder]");
            informationActionOpenLogFolderButton.setBounds(9, 459, 355, 29);
            informationActionOpenLogFolderButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            informationActionOpenLogFolderButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    try {
                        // mkdirs creates the folder and any missing parents so there is always a
                        // folder to open; its false result when the folder already exists is
                        // ignored.
                        String logFolderPath = Function.getLogFolderForOS();
                        java.io.File dir = new java.io.File(logFolderPath);
                        dir.mkdirs();
                        Function.openPath(logFolderPath);
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                    }
                }
            });
            ResourceHelper.setComponentIcon(informationActionOpenLogFolderButton, "folder-open.png", 17, 17);

            // information / credits
            informationCreditsTitleLabel = GUIHelper.getTitleLabel("[about_the_app]", 7, 500, 728, 28);
            informationCreditsTextLabel = GUIHelper.getLabel("[about_the_app_text]", Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);
            informationCreditsTextLabel.setBounds(7, 533, 758, 48);
            informationCreditsTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            ResourceHelper.setComponentIcon(informationCreditsTextLabel, "info-circle.png", 17, 17);



            // add elements to information panel
            informationPanel.add(informationTitleLabel);
            informationPanel.add(informationTextLabel);
            informationPanel.add(informationTransferTitleLabel);
            informationPanel.add(informationTransferredBytesLabel);
            informationPanel.add(informationTransferredBytesValueLabel);
            informationPanel.add(informationTransferredTotalLabel);
            informationPanel.add(informationTransferredTotalValueLabel);
            informationPanel.add(informationClientTitleLabel);
            informationPanel.add(informationClientVersionLabel);
            informationPanel.add(informationClientVersionValueLabel);
            informationPanel.add(informationClientChangelogRefreshLabel);
            informationPanel.add(informationClientChangelogTitleLabel);
            informationPanel.add(informationClientChangelogScrollPane);
            informationPanel.add(informationActionTitleLabel);
            informationPanel.add(informationActionSearchForUpdatesButton);
            informationPanel.add(informationActionOpenLogFolderButton);
            informationPanel.add(informationActionCheckComponentsButton);
            informationPanel.add(informationCreditsTitleLabel);
            informationPanel.add(informationCreditsTextLabel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void initCheckComponents() {
        // Builds the diagnostics view: title, description, an empty items panel that
        // addCheckComponentPanel fills, and a close button.
        try {
            // check components panel
            checkComponentsTitleLabel = GUIHelper.getTitleLabel("[check_components_title]", 7, 7, 728, 28);
            checkComponentsTextLabel = GUIHelper.getLabel("[check_components_description]", Colors.TEXT_COLOR_REGULAR);
            checkComponentsTextLabel.setBounds(7, 39, 728, 40);
            checkComponentsTextLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            checkComponentsItemsPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 7, 70, 733, 456);
            checkComponentsCloseButton = GUIHelper.getGradientButton("[ok]");
            checkComponentsCloseButton.setBounds(320, 532, 120, 32);
            // The close button returns to the information view through the navigation controller,
            // not through hideCheckComponentsPanel.
            checkComponentsCloseButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    self.navController.setActiveElement(self.navInformationLabel.getName());
                }
            });
            ResourceHelper.setComponentIcon(checkComponentsCloseButton, "chevron-left.png", 17, 17);

            // add elements to check components panel
            checkComponentsPanel.add(checkComponentsCloseButton);
            checkComponentsPanel.add(checkComponentsTitleLabel);
            checkComponentsPanel.add(checkComponentsTextLabel);
            checkComponentsPanel.add(checkComponentsItemsPanel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void createSysTray() {
        // create the sys tray
        try {
            // Builds the tray menu and icon only when the platform supports a system tray;
            // otherwise all tray fields stay null. The icon is put into the tray only when
            // CONF_MINIMIZE_TO_TRAY is "1", and the tray check box adds or removes it later.
            if (SystemTray.isSupported()) {
                final java.awt.PopupMenu popup = new java.awt.PopupMenu();
                popup.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));
                // Bracketed labels are placeholders that setLanguage replaces.
                showMenuItem = new java.awt.MenuItem("[menu_show]");
                hideMenuItem = new java.awt.MenuItem("[menu_hide]");
                openESODBMenuItem = new java.awt.MenuItem("[menu_open_website]");
                updateMenuItem = new java.awt.MenuItem("[menu_update_check]");
                settingsMenuItem = new java.awt.MenuItem("[menu_settings]");
                exitItem = new java.awt.MenuItem("[menu_close_app]");
                showMenuItem.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));
                hideMenuItem.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));
                openESODBMenuItem.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));
                updateMenuItem.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));
                settingsMenuItem.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));
                exitItem.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 14));

                // default
                hideMenuItem.setEnabled(false);

                // Hide starts disabled just above; from then on showApp and hideApp keep exactly
                // one of Show and Hide enabled. AbstractAction serves here only as an
                // ActionListener for the AWT menu items.
                showMenuItem.addActionListener(new javax.swing.AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        self.showApp();
                    }
                });
                hideMenuItem.addActionListener(new javax.swing.AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        self.hideApp();
                    }
                });
                openESODBMenuItem.addActionListener(new javax.swing.AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // Opens a fixed web address through Function.openLink.
                        Function.openLink("https://www.addon-portal.example");
                    }
                });

                updateMenuItem.addActionListener(new javax.swing.AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // run update
                        Thread updateCheckerThread = new Thread(new UpdateCheck(true));
                        updateCheckerThread.setName("update_check_thread");
                        updateCheckerThread.setDaemon(true);
                        updateCheckerThread.start();

                        // show app right away
                        self.showApp();
                    }
                });
                settingsMenuItem.addActionListener(new javax.swing.AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        self.navController.setActiveElement(self.navSettingsLabel.getName());
                        self.showApp();
                    }
                });
                exitItem.addActionListener(new javax.swing.AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // Ends the process directly, without going through the window-closing
                        // handler.
                        System.exit(0);
                    }
                });
                popup.add(showMenuItem);
                popup.add(hideMenuItem);
                popup.addSeparator();
                popup.add(openESODBMenuItem);
                popup.add(updateMenuItem);
                popup.add(settingsMenuItem);
                popup.addSeparator();
                popup.add(exitItem);

                // The image path comes from Function.getTrayIconPath and is loaded from the class
                // path.
                java.awt.Image trayImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource(Function.getTrayIconPath()));
                if (trayImage != null) {
                    _trayIcon = new java.awt.TrayIcon(trayImage, "Addon-Portal.example Client", popup);
                }
                // setImageAutoSize scales the image to the space the tray provides.
                _trayIcon.setImageAutoSize(true);
                _tray = SystemTray.getSystemTray();
                if (settings.getValue(Settings.CONF_MINIMIZE_TO_TRAY).equals("1")) {
                    _tray.add(_trayIcon);
                }
                // A double-click toggles the window outside macOS. In tray mode visibility
                // decides; otherwise the extended state decides, so a maximized frame, whose state
                // is not NORMAL, is shown rather than hidden.
                _trayIcon.addMouseListener(new java.awt.event.MouseAdapter() {
                    @Override
                    public void mouseReleased(java.awt.event.MouseEvent evt) {
                        // don't make sense for OS X
                        if (!Function.getShortOSName().equals(Function.OS_MAC) && evt.getClickCount() == 2) {
                            // hide to tray if enabled
                            if (self.settingsMinimizeTrayCheckBox.isSelected()) {
                                if (self.isVisible()) {
                                    self.hideApp();
                                } else {
                                    self.showApp();
                                }
                            } else {
                                // toggle between normal and minimized state
                                if (self.getExtendedState() == JFrame.NORMAL) {
                                    self.hideApp();
                                } else {
                                    self.showApp();
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    public void bringToFront() {
        // Raises the window even when it is minimized. The ICONIFIED bit is cleared while other
        // bits are kept: ICONIFIED plus MAXIMIZED_BOTH (1 | 6 = 7) becomes 6. Switching
        // always-on-top on and straight off again pushes the frame above other windows without
        // leaving it pinned there.
        try {
            super.setVisible(true);
            int state = super.getExtendedState();
            state &= ~JFrame.ICONIFIED;
            super.setExtendedState(state);
            super.setAlwaysOnTop(true);
            super.toFront();
            super.requestFocus();
            super.setAlwaysOnTop(false);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void showApp() {
        // Sets the frame to NORMAL, which also drops a maximized state, shows it and raises it,
        // then enables only the Show/Hide menu's Hide entry.
        try {
            self.setExtendedState(JFrame.NORMAL);
            self.setVisible(true);
            self.bringToFront();
            if (SystemTray.isSupported()) {
                self.showMenuItem.setEnabled(false);
                self.hideMenuItem.setEnabled(true);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void hideApp() {
        // Outside macOS the frame is hidden entirely in tray mode, or minimized to the taskbar
        // while staying visible otherwise; on macOS it is always hidden. The tray menu then
        // enables only Show.
        try {
            if (!Function.getShortOSName().equals(Function.OS_MAC)) {
                if (settingsMinimizeTrayCheckBox.isSelected()) {
                    // hide completely
                    self.setVisible(false);
                } else {
                    // move to taskbar
                    self.setVisible(true);
                    self.setExtendedState(JFrame.ICONIFIED);
                }
            } else {
                self.setVisible(false);
            }

            if (SystemTray.isSupported()) {
                self.showMenuItem.setEnabled(true);
                self.hideMenuItem.setEnabled(false);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*
     - event functions
     */
    protected synchronized void setLanguageCode(LanguageHandler.Language newLang) {
        // Switches the handler and refreshes all texts, rebuilding the add-on list too because it
        // passes true; clicking the language already active does nothing. It holds the frame's
        // lock, so it waits for the other synchronized members here.
        try {
            // only refresh language when different language is selected (skip de->de, en->en)
            if (lang.getLanguage() != newLang) {
                lang.setLanguage(newLang);
                // reload all text with new language
                setLanguage(true);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected synchronized void setInvalidDataPathVisible(boolean status) {
        // Switches the dashboard and the add-on list between their normal and invalid-path states.
        // With true the list is emptied and gets a new notice panel named
        // "addons_invalid_data_path_panel". With false the dashboard tiles swap back, and the
        // notice is removed if a component with that name is still in the list.
        try {
            if (status) {
                // Emptying first makes the notice the only entry, so repeated true calls never
                // stack notices.
                addonsItemsPanel.removeAll();
                dashboardInvalidDataPathPanel.setVisible(true);
                dashboardManageAddonsPanel.setVisible(false);
                // add invalid data path addon panel
                addonInvalidPathPanel = GUIHelper.getPanel(Colors.NOTIFICATION_PANEL_COLOR, null, 0, 0, 728, 78);
                addonInvalidPathPanel.setName("addons_invalid_data_path_panel");
                addonInvalidPathPanel.setVisible(true);
                addonInvalidPathPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
                addonInvalidPathPanel.addMouseListener(new java.awt.event.MouseAdapter() {
                    @Override
                    public void mouseReleased(java.awt.event.MouseEvent evt) {
                        self.navController.setActiveElement(self.navSettingsLabel.getName());
                    }
                });
                // Built with already translated text; from now on the label is non-null, so
                // setLanguage updates it on later switches.
                addonInvalidDataPathLabel = GUIHelper.getLabel(lang.getTex("dashboard_invalid_data_path"), Font.PLAIN, 13, Colors.BLACK_TEXT_COLOR);
                addonInvalidDataPathLabel.setBounds(6, 6, 600, 70);
                addonInvalidDataPathLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
                addonInvalidDataPathLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                addonInvalidDataPathLabel.setIconTextGap(10);
                ResourceHelper.setComponentIcon(addonInvalidDataPathLabel, "exclamation-triangle.png", 38, 38);

                addonInvalidPathPanel.add(addonInvalidDataPathLabel);
                addonsItemsPanel.add(addonInvalidPathPanel);
            } else {
                dashboardInvalidDataPathPanel.setVisible(false);
                dashboardManageAddonsPanel.setVisible(true);

                // remove invalid data path addon panel
                if (addonsItemsPanel != null) {
                    // The null test covers calls made before initAddonComponents has created the
                    // list.
                    Component[] addons = addonsItemsPanel.getComponents();
                    for (Component comp : addons) {
                        if (comp.getName() != null && comp.getName().equals("addons_invalid_data_path_panel")) {
                            // The name test only confirms that a notice is present; the object
                            // removed is the one held in addonInvalidPathPanel, which is the
                            // notice from the latest true call.
                            addonsItemsPanel.remove(addonInvalidPathPanel);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected synchronized void toggleCapsLockIndicatorForAccountPasswordField() {
        // Reads the caps-lock state from the toolkit and shows the indicator only while it is on.
        // getLockingKeyState throws UnsupportedOperationException where the platform cannot report
        // the state; that lands in ExceptionHandler and leaves the indicator as it was.
        try {
            boolean capsLockActive = java.awt.Toolkit.getDefaultToolkit().getLockingKeyState(java.awt.event.KeyEvent.VK_CAPS_LOCK);
            accountPasswordFieldCapsLockIndicator.setVisible(capsLockActive);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected void loadData() {
        // Copies saved settings into the controls: transfer counters, data path, check boxes and
        // the compression description. The data path is applied with writeToConfig false, so it is
        // checked and shown but not saved again. Check boxes are only ever set to selected here,
        // never cleared, and a setSelected that changes a box fires its item listener. That
        // listener stores the value again and, for autostart and tray, also calls Autostart or
        // changes the tray icon.
        try {
            // The counters are stored as decimal strings and parsed as long; a value that is not a
            // number throws and the rest of this method is skipped.
            String transferredBytes = settings.getValue(Settings.CONF_TRANSFERRED_BYTES);
            String transferredFiles = settings.getValue(Settings.CONF_TRANSFERRED_FILES);

            // settings / information
            this.setTransferredFiles(Function.numberFormat(Long.parseLong(transferredFiles), 0));
            this.setTransferredBytes(Function.bytesToHuman(Long.parseLong(transferredBytes)));

            // load data path
            this.setDataPath(settings.getValue(Settings.CONF_ESO_DATA_DIR), false);

            // autostart
            if (settings.getValue(Settings.CONF_AUTOSTART).equals("1")) {
                this.settingsAutostartCheckBox.setSelected(true);
            }

            if (!Function.getShortOSName().equals(Function.OS_MAC)) {
                // minimize to tray
                if (settings.getValue(Settings.CONF_MINIMIZE_TO_TRAY).equals("1")) {
                    this.settingsMinimizeTrayCheckBox.setSelected(true);
                }
            }

            // show notifications
            if (settings.getValue(Settings.CONF_SHOW_NOTIFICATIONS).equals("1")) {
                this.settingsShowNotificationsCheckBox.setSelected(true);
            }

            // compression level
            int compressionLevel = Integer.parseInt(settings.getValue(Settings.CONF_COMPRESSION_LEVEL));
            // The slider was already set in initSettingsComponents; only its description is
            // refreshed here.
            settingsCompressionLevelValueLabel.setText(this.getCompressionLevelText(compressionLevel));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    protected String getCompressionLevelText(int level) {
        // Builds the language key by appending the level, so level 5 looks up
        // "settings_compression_level_5".
        return lang.getTex("settings_compression_level_" + level);
    }
    protected void loadCheckComponentsData() {
        // Starts a new CheckComponents run on a daemon thread on each call: when the diagnostics
        // view opens, and on language changes while that view is on screen.
        try {
            // load check components data
            Thread checkComponentsThread = new Thread(new CheckComponents());
            checkComponentsThread.setName("check_Components_thread");
            checkComponentsThread.setDaemon(true);
            checkComponentsThread.start();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}

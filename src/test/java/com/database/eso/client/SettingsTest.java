/*
 * Writes saved settings to the preferences node before start, checks that the settings page shows
 * them, then changes each control and checks the stored value. It then types an invalid ESO data
 * folder and leaves the page, which stores it and shows warnings on the dashboard and add-on page,
 * and ends with Detect finding a folder at the default place under the test home and the warning
 * going away.
 */
package com.database.eso.client;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.Settings;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void savedSettingsAreLoadedAndEachControlStoresItsValue() throws Exception {
        freshHome();
        File dataDir = esoDataDir("eso");
        savedSettings();
        prefs().put("ESODataDir", dataDir.getPath());
        prefs().put("MinimizeToTray", "0");
        prefs().put("ShowNotifications", "0");
        prefs().put("CompressionLevel", "4");
        ClientGUI gui = start();
        Settings settings = gui.getSettings();
        LanguageHandler lang = gui.getLanguageHandler();
        JTextField dataPath = field("settingsESODataPathTextfield");
        JCheckBox tray = field("settingsMinimizeTrayCheckBox");
        JCheckBox notifications = field("settingsShowNotificationsCheckBox");
        JSlider compression = field("settingsCompressionLevelSlider");
        JLabel compressionText = field("settingsCompressionLevelValueLabel");
        JPanel invalidPathPanel = field("dashboardInvalidDataPathPanel");

        // Components are read and set on the event thread; once onEdt returns, the listeners of
        // the boxes and slider have stored their values, which the assertions after it read from
        // the test thread.
        onEdt(() -> {
            assertEquals(dataPath.getText(), dataDir.getPath());
            assertFalse(tray.isSelected());
            assertFalse(notifications.isSelected());
            assertEquals(4, compression.getValue());
            // The level text comes from the language key for the value: level 4 reads
            // settings_compression_level_4, and after the change below level 7 reads its own key.
            assertEquals(lang.getTex("settings_compression_level_4"), compressionText.getText());
            assertFalse(invalidPathPanel.isVisible());

            tray.setSelected(true);
            notifications.setSelected(true);
            compression.setValue(7);
        });
        assertEquals("1", settings.getValue("MinimizeToTray"));
        assertEquals("1", settings.getValue("ShowNotifications"));
        assertEquals("7", settings.getValue("CompressionLevel"));
        assertEquals(lang.getTex("settings_compression_level_7"), compressionText.getText());

        // a folder typed on the settings page is stored when the page is left; an invalid one shows the warnings
        String invalid = new File(HOME, "nowhere").getPath();
        onEdt(() -> {
            // All three steps run in one event-thread task, so the page is active while the text
            // is typed and is left right after, with no other event in between.
            gui.getNavigationController().setActiveElement("nav_settings");
            dataPath.setText(invalid);
            gui.getNavigationController().setActiveElement("nav_dashboard");
        });
        waitFor(() -> settings.getValue("ESODataDir").equals(invalid), "data folder stored");
        waitFor(invalidPathPanel::isVisible, "dashboard warning");
        JPanel addons = gui.getAddonsItemsPanel();
        // The add-on page warning is found by the name the client gives it, among the direct
        // children of the add-ons items panel.
        waitFor(() -> Arrays.stream(addons.getComponents()).map(Component::getName).anyMatch("addons_invalid_data_path_panel"::equals), "add-on page warning");

        // Detect finds the default folder and says so
        File detected = esoDataDir("Documents/Elder Scrolls Online");
        click(field("settingsDetectPathsButton"));
        assertEquals(detected.getPath(), settings.getValue("ESODataDir"));
        assertEquals(lang.getTex("detect_path_title_success"), ((JLabel) field("workingTitleLabel")).getText());
        waitFor(() -> !invalidPathPanel.isVisible(), "warning gone");
    }
}

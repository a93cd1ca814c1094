/*
 * Clicks the German and then the English language label and checks that the navigation texts
 * change at once and that the choice is stored as the Lang setting. No ApiServer runs, so the
 * refetched changelog shows its German error text, which shows that the refetch used the new
 * language.
 */
package com.database.eso.client;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class LanguageSwitchTest {

    @Test
    void languageLabelsRelabelTheClientAndStoreTheChoice() throws Exception {
        freshHome();
        savedSettings();
        ClientGUI gui = start();
        JLabel settingsNav = field("navSettingsLabel");
        JPanel changelog = field("dashboardChangelogPanel");
        assertEquals("Settings", settingsNav.getText());

        // click returns only after the event thread handled the release, so the relabelling is
        // already done here.
        click(field("navLanguageDELabel"));
        assertEquals("Einstellungen", settingsNav.getText());
        assertEquals("Informationen", ((JLabel) field("navInformationLabel")).getText());
        assertEquals("de", gui.getSettings().getValue("Lang"));
        // the changelog is fetched again in the new language (here: its error text)
        waitFor(() -> !findAll(changelog, JLabel.class, l -> "Fehler beim Laden der Changelog Daten.".equals(l.getText())).isEmpty(), "German changelog");

        click(field("navLanguageENLabel"));
        assertEquals("Settings", settingsNav.getText());
        assertEquals("en", gui.getSettings().getValue("Lang"));
    }
}

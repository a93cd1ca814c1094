/*
 * Walks the first-start setup wizard through its Swing components. It goes forward and back on the
 * first page, then picks German, after which the step-two text and buttons read in German. Path
 * detection is tried twice, first failing and then filling a field. Finishing is expected to store
 * the detected folder and "de", remove the wizard from the main layered pane and start the client,
 * which then shows its waiting panel.
 */
package com.database.eso.client.wizard;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.language.LanguageHandler;

import org.junit.jupiter.api.Test;

class WizardTest {

    @Test
    void wizardStepsLanguageDetectAndFinish() throws Exception {
        freshHome();
        ClientGUI gui = start();
        waitFor(gui::isShowing, "window shown");
        LanguageHandler lang = gui.getLanguageHandler();

        click(byText(gui, "Next"));
        byText(gui, "Client settings");
        click(byText(gui, "Back"));
        byText(gui, "Setup ESO-Database.com Client");
        click(byText(gui, "Next"));

        click(byText(gui, "German"));
        String step2Text = lang.getTex("wizard_step2_text");
        byText(gui, step2Text);
        // After German is picked, the finish button carries this German label, so it is looked up
        // by that text.
        byText(gui, "Fertigstellen");

        // Detect without a data folder shows the error, with one it fills the field
        String error = lang.getTex("detect_path_text_fail_wizard");
        click(byText(gui, lang.getTex("settings_detect_paths")));
        byText(gui, error);
        // The second click is expected to find the folder that esoDataDir returns, hide the error
        // label and put the folder's path into a visible text field.
        File dataDir = esoDataDir("Documents/Elder Scrolls Online");
        click(byText(gui, lang.getTex("settings_detect_paths")));
        assertTrue(findAll(gui, JLabel.class, l -> l.isShowing() && error.equals(l.getText())).isEmpty());
        assertFalse(findAll(gui, JTextField.class, f -> f.isShowing() && f.getText().equals(dataDir.getPath())).isEmpty());

        click(byText(gui, "Fertigstellen"));
        assertEquals(dataDir.getPath(), gui.getSettings().getValue("ESODataDir"));
        assertEquals("de", gui.getSettings().getValue("Lang"));
        JLayeredPane main = field("mainLayeredPanel");
        // The main pane no longer holds a label with the step-two text, so the wizard is no longer
        // shown there.
        assertTrue(findAll(main, JLabel.class, l -> step2Text.equals(l.getText())).isEmpty());
        // the app has started: it waits for the absent server
        waitFor(() -> ((JPanel) field("internetLoadingPanel")).isVisible(), "waiting panel");
    }
}

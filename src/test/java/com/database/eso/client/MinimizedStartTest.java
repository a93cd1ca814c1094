package com.database.eso.client;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class MinimizedStartTest {

    @Test
    void minimizedStartWithSavedSettingsKeepsTheWindowHidden() throws Exception {
        freshHome();
        savedSettings();
        // No server is started, so the waiting panel stays up while the window must stay hidden.
        ClientGUI gui = start("-minimized");

        // the app runs (it waits for the server) while the window stays hidden
        waitFor(() -> ((JPanel) field("internetLoadingPanel")).isVisible(), "waiting panel");
        assertFalse(gui.isVisible());
    }
}

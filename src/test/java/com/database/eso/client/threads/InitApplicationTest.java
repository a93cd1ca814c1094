/*
 * Starts the client with no ApiServer, checks that the waiting panel shows without the navigation,
 * then starts the server and waits until the client by itself replaces the waiting panel with the
 * navigation and dashboard panels.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class InitApplicationTest {

    @Test
    void waitingPanelShowsUntilTheServerAnswersThenTheDashboard() throws Exception {
        freshHome();
        savedSettings();
        start();
        JPanel waiting = field("internetLoadingPanel");
        JPanel nav = field("navPanel");
        waitFor(() -> !nav.isVisible() && waiting.isVisible(), "waiting panel while the server is down");

        startStub();
        waitFor(() -> nav.isVisible() && !waiting.isVisible() && ((JPanel) field("dashboardPanel")).isVisible(), "dashboard");
    }
}

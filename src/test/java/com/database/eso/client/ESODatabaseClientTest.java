/*
 * Starts the client with no ApiServer running and checks the window it builds: each of the eleven
 * listed panels sits directly in mainLayeredPanel, the dashboard navigation label has an icon,
 * both changelog panels end up showing the changelog error text, and today's log holds only
 * connection failures.
 */
package com.database.eso.client;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ESODatabaseClientTest {

    @Test
    void startOpensTheWindowWithItsPanelsAndLogsOnlyTheAbsentServer() throws Exception {
        freshHome();
        ClientGUI gui = start();
        waitFor(gui::isShowing, "window shown");

        JLayeredPane main = field("mainLayeredPanel");
        for (String panel : List.of("navPanel", "internetLoadingPanel", "workingPanel", "dashboardPanel", "addonsPanel",
                "accountPanel", "settingsPanel", "informationPanel", "checkComponentsPanel", "loginNoticePanel", "updateBannerPanel")) {
            assertSame(main, ((Component) field(panel)).getParent(), panel);
        }
        assertNotNull(((JLabel) field("navDashboardLabel")).getIcon());

        // both changelogs have asked the absent server
        String error = gui.getLanguageHandler().getTex("dashboard_changelog_error");
        for (String panel : List.of("dashboardChangelogPanel", "informationClientChangelogPanel")) {
            waitFor(() -> !findAll((JPanel) field(panel), JLabel.class, l -> error.equals(l.getText())).isEmpty(), panel);
        }
        // With an empty log this loop asserts nothing; each logged class must be ConnectException
        // or UnknownHostException, the ones an absent server leads to.
        for (String logged : loggedClasses()) {
            assertTrue(logged.equals("java.net.ConnectException") || logged.equals("java.net.UnknownHostException"), logged);
        }
    }
}

/*
 * Checks that a token from a real login, saved before start, signs the client in at start: the
 * user panel and greeting show and the login notice hides.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.ClientGUI;

import org.junit.jupiter.api.Test;

import stubs.ApiServer;

class UserAutoLoginTest {

    @Test
    void savedTokenLogsInAtStartAndIsRenewed() throws Exception {
        freshHome();
        ApiServer server = startStub();
        String token = loginToken("tester@addon-client.example", "secret");
        savedSettings().put("UserAuthToken", token);

        ClientGUI gui = start();
        waitFor(() -> ((JPanel) field("accountUserPanel")).isVisible(), "logged in");
        assertEquals("Welcome, Tester!", ((JLabel) field("accountUserTitleLabel")).getText());
        assertFalse(((JPanel) field("loginNoticePanel")).isVisible());
        String renewed = gui.getSettings().getValue("UserAuthToken");
        // The test expects the login-token call to use up the old token and issue a new one, so
        // only the renewed token is left in the server's session map.
        assertNotEquals(token, renewed);
        assertTrue(server.tokens.containsKey(renewed));
        assertFalse(server.tokens.containsKey(token));
    }
}

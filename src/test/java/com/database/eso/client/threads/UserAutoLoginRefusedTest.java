/*
 * Checks that a refused saved login token makes the started client show the session-invalid text,
 * clear the stored token to an empty string and show the guest and login-notice panels.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.ClientGUI;

import org.junit.jupiter.api.Test;

class UserAutoLoginRefusedTest {

    @Test
    void refusedTokenLogsOutAndSaysTheSessionIsInvalid() throws Exception {
        freshHome();
        startStub();
        // The test expects the server to refuse this value, because no session was opened for it.
        savedSettings().put("UserAuthToken", "expired-token");

        ClientGUI gui = start();
        String invalid = gui.getLanguageHandler().getTex("login_session_invalid");
        waitFor(() -> invalid.equals(((JLabel) field("workingTextLabel")).getText()), "session invalid");
        assertEquals("", gui.getSettings().getValue("UserAuthToken"));
        assertTrue(((JPanel) field("accountGuestPanel")).isVisible());
        assertTrue(((JPanel) field("loginNoticePanel")).isVisible());
    }
}

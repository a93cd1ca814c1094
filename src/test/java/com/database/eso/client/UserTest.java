/*
 * Shares one client and one ApiServer across ordered tests: startClientAndServer starts both once
 * and waits for the navigation panel, which shows once the server answered. The logout test needs
 * the token that the login test stored, so the order matters. login waits for any running
 * user_login thread, fills the fields on the event thread and clicks the button.
 */
package com.database.eso.client;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.threads.Threads;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.ApiServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UserTest {

    static ApiServer server;
    static ClientGUI gui;
    static LanguageHandler lang;

    @BeforeAll
    static void startClientAndServer() throws Exception {
        freshHome();
        savedSettings();
        server = startStub();
        gui = start();
        lang = gui.getLanguageHandler();
        waitFor(() -> ((JPanel) field("navPanel")).isVisible(), "server reached");
    }

    static void login(String name, String password) {
        // The client drops a login while one still runs, so each call first waits for the previous
        // one to end.
        idle("user_login");
        onEdt(() -> {
            gui.getUserNameField().setText(name);
            gui.getUserPasswordField().setText(password);
        });
        click(field("accountLoginButton"));
    }

    @Test
    @Order(1)
    void loginChecksTheFieldsShowsTheServersRefusalAndLogsIn() {
        JLabel workingText = field("workingTextLabel");
        login("", "");
        // Empty fields are refused by the client before any request, so the message is there when
        // click returns; the wrong password needs the server's answer and is waited for.
        assertEquals(lang.getTex("login_error_no_username"), workingText.getText());
        login("Tester", "");
        assertEquals(lang.getTex("login_error_no_password"), workingText.getText());
        login("Tester", "wrong");
        waitFor(() -> "Wrong username or password.".equals(workingText.getText()), "the server's refusal");

        login("Tester", "secret");
        waitFor(() -> ((JPanel) field("accountUserPanel")).isVisible(), "account panel");
        assertEquals("Welcome, Tester!", ((JLabel) field("accountUserTitleLabel")).getText());
        assertFalse(((JPanel) field("loginNoticePanel")).isVisible());
        // The stored token must be one the server issued and still holds.
        assertTrue(server.tokens.containsKey(gui.getSettings().getValue("UserAuthToken")));
    }

    @Test
    @Order(2)
    void logoutDropsTheTokenAndShowsTheGuestPanel() {
        String token = gui.getSettings().getValue("UserAuthToken");
        assertTrue(server.tokens.containsKey(token));
        // the logout after the refused login must be done: the client runs one logout at a time
        waitFor(() -> Threads.getInstance().getThreadFromStack("logout_thread") == null, "earlier logout done");

        click(field("accountUserMyAccountLogoutButton"));
        assertTrue(((JPanel) field("accountGuestPanel")).isVisible());
        assertTrue(((JPanel) field("loginNoticePanel")).isVisible());
        assertEquals("", gui.getUserNameField().getText());
        // The client clears the field and the token at once; the server drops the token later,
        // hence the wait below.
        assertEquals("", gui.getSettings().getValue("UserAuthToken"));
        waitFor(() -> !server.tokens.containsKey(token), "token dropped by the server");
    }
}

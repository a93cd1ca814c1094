package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.web.WebClass;

import org.junit.jupiter.api.Test;

import stubs.ApiServer;

class UserAutoLoginTest {

    @Test
    void savedTokenLogsInAtStartAndIsRenewed() throws Exception {
        freshHome();
        ApiServer server = startStub();
        LanguageHandler lang = new LanguageHandler();
        lang.setLanguage(LanguageHandler.Language.en);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "tester@addon-client.example");
        params.put("password", "secret");
        String token = new WebClass(lang).apiCall(WebClass.Call.Login, params).getData().getString("token");
        savedSettings().put("UserAuthToken", token);

        ClientGUI gui = start();
        waitFor(() -> ((JPanel) field("accountUserPanel")).isVisible(), "logged in");
        assertEquals("Welcome, Tester!", ((JLabel) field("accountUserTitleLabel")).getText());
        assertFalse(((JPanel) field("loginNoticePanel")).isVisible());
        String renewed = gui.getSettings().getValue("UserAuthToken");
        assertNotEquals(token, renewed);
        assertTrue(server.tokens.containsKey(renewed));
        assertFalse(server.tokens.containsKey(token));
    }
}

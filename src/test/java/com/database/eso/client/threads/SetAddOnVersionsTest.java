package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.ApiServer;

class SetAddOnVersionsTest {

    @Test
    void serverReceivesTheLocalVersionsOfTheLoggedInUser() throws Exception {
        freshHome();
        File eso = esoDataDir("eso");
        ApiServer server = startStub();
        savedSettings().put("ESODataDir", eso.getPath());
        // The token is fetched before start, so the client starts logged in. This needs the server
        // started above.
        prefs().put("UserAuthToken", loginToken("Tester", "secret"));
        start();

        // reported after login, list build and installs; a report while another runs is dropped
        // (or goes with the token that the auto-login is renewing), the next list build
        // (here the refresh icon) reports again
        waitFor(() -> new File(eso, "live/AddOns/ESODBGuildStats/ESODBGuildStats.txt").exists()
                && new File(eso, "live/AddOns/ESODBDataExport/ESODBDataExport.txt").exists(), "installed");
        // Map equality: exactly these two add-ons with these versions, and nothing else.
        repeatUntil(() -> click(field("addonsPanelRefreshLabel")),
                () -> Map.of("ESODBDataExport", "1.4.0", "ESODBGuildStats", "2.0.1").equals(server.addonVersions.get("Tester")), "installed versions reported");
    }
}

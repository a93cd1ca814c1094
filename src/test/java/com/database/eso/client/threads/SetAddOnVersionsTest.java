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
        prefs().put("UserAuthToken", loginToken("Tester", "secret"));
        start();

        // reported after login and list build (not installed yet) and again after each install
        waitFor(() -> Map.of("ESODBDataExport", "1.4.0", "ESODBGuildStats", "2.0.1").equals(server.addonVersions.get("Tester")), "versions reported");
    }
}

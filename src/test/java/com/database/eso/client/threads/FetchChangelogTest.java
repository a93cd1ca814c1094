/*
 * Checks that the add-on and client changelogs fetched from the ApiServer list its versions and
 * lines, that switching to German fetches them in German, and that the refresh label fetches again
 * after the server's data changed.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class FetchChangelogTest {

    @Test
    void changelogsListTheServersVersionsInTheChosenLanguage() throws Exception {
        freshHome();
        savedSettings();
        startStub();
        start();
        JPanel addOn = field("dashboardChangelogPanel");
        JPanel client = field("informationClientChangelogPanel");
        waitFor(() -> texts(addOn).contains("Version 1.4.0") && texts(addOn).contains("New guild statistics"), "add-on changelog");
        waitFor(() -> texts(client).contains("Version 3.2.2") && texts(client).contains("AddOns can be disabled"), "client changelog");

        click(field("navLanguageDELabel"));
        waitFor(() -> texts(addOn).contains("Neue Gildenstatistik"), "German add-on changelog");
        waitFor(() -> texts(client).contains("AddOns können deaktiviert werden"), "German client changelog");

        // the refresh icon fetches the changelog again
        Path changelogs = STUB_DATA.resolve("changelogs.json");
        // Inserts a German 1.5.0 entry ahead of 1.4.0 in the copied changelogs.json; the replace
        // only matches the file's exact layout of a newline and twelve spaces, and without a match
        // the file stays unchanged and the wait below times out.
        Files.writeString(changelogs, Files.readString(changelogs).replace("\"de\": [\n            {\"version\": \"1.4.0\"",
                "\"de\": [\n            {\"version\": \"1.5.0\", \"lines\": [\"Neue Händlerdaten\"]},\n            {\"version\": \"1.4.0\""));
        click(field("dashboardChangelogRefreshLabel"));
        waitFor(() -> texts(addOn).contains("Version 1.5.0") && texts(addOn).contains("Neue Händlerdaten"), "refreshed changelog");
    }
}

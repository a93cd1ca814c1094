package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.language.LanguageHandler;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import stubs.ApiServer;

class UpdateCheckTest {

    @Test
    void updateCheckDownloadsANewerReleaseAndRefusesAFailedDownload() throws Exception {
        freshHome();
        savedSettings();
        ApiServer server = startStub();
        ClientGUI gui = start();
        LanguageHandler lang = gui.getLanguageHandler();
        waitFor(() -> ((JPanel) field("navPanel")).isVisible(), "server reached");
        JLabel title = field("workingTitleLabel");
        JPanel banner = field("updateBannerPanel");
        File download = new File(UpdateCheck.getFilesFolderPath(), "esodb_client.jar");
        File meta = new File(UpdateCheck.getUpdateMetaFilePath());

        repeatUntil(() -> click(field("informationActionSearchForUpdatesButton")), () -> lang.getTex("update_check_no_update_title").equals(title.getText()), "no update");
        assertFalse(meta.exists());

        // the server offers 3.3.0
        Path release = STUB_DATA.resolve("client");
        Files.createDirectories(release);
        Files.writeString(release.resolve("esodb_client.jar"), "client 3.3.0");
        // Both the version string and its integer form change, and 3300 is what the update
        // metadata must then carry.
        Files.writeString(STUB_DATA.resolve("client.json"), Files.readString(STUB_DATA.resolve("client.json"))
                .replace("\"3.2.2\"", "\"3.3.0\"").replace("3202", "3300"));
        repeatUntil(() -> click(field("informationActionSearchForUpdatesButton")), () -> lang.getTex("update_check_new_update_title").equals(title.getText()), "new update");
        assertTrue(((JLabel) field("workingTextLabel")).getText().contains("Available version: 3.3.0"));
        assertEquals("client 3.3.0", Files.readString(download.toPath()));
        assertEquals(3300, new JSONObject(Files.readString(meta.toPath())).getInt("to_version_int"));
        assertTrue(banner.isVisible());
        assertTrue(((JLabel) field("updateBannerLabel")).getText().contains("3.3.0"));

        // a download that does not match its checksum leaves no update behind
        Files.writeString(release.resolve("esodb_client.jar.sha256"), "0".repeat(64));
        repeatUntil(() -> click(field("informationActionSearchForUpdatesButton")), () -> log().contains("Update download canceled"), "download refused");
        waitFor(() -> !meta.exists() && !download.exists(), "no update left");
        waitFor(() -> !((JPanel) field("workingPanel")).isVisible(), "back to the page");

        // a file the server lacks is no download, and it fails the update also after a good file
        Files.delete(release.resolve("esodb_client.jar.sha256"));
        // The lib jar is absent from client/, but this checksum file alone makes the stub list it,
        // and fetching it returns 404.
        Files.writeString(release.resolve("esodb_client_lib.jar.sha256"), "0".repeat(64));
        Files.writeString(STUB_DATA.resolve("client.json"), Files.readString(STUB_DATA.resolve("client.json"))
                .replace("\"esodb_client.jar\"", "\"esodb_client.jar\", \"esodb_client_lib.jar\""));
        // The check must fail the whole update even though esodb_client.jar still downloads
        // correctly.
        assertFalse(gui.getWebClass().downloadFileBinary(ApiServer.DATA_URL + "/client/esodb_client_lib.jar", download + ".lib"));
        runUpdateCheck();
        assertFalse(meta.exists());

        // without an answer from the server the check goes back to the page
        server.stop();
        runUpdateCheck();
        assertFalse(((JPanel) field("workingPanel")).isVisible());
    }

    /** the check as the Information page starts it, to its end */
    static void runUpdateCheck() throws InterruptedException {
        // Joined so that the assertions see the state after the check has ended.
        Thread check = new Thread(new UpdateCheck(true));
        check.start();
        check.join();
    }
}

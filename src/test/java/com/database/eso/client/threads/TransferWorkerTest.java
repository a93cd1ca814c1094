/*
 * Checks that changed SavedVariables of listed add-ons reach the ApiServer as gzipped tars and are
 * counted. Preferences set before start make one file count as changed since its last transfer, so
 * it is sent at start; after login a second change is written while the file watcher runs, and the
 * panel's status texts are recorded through a property listener to check the steps shown during
 * that upload. Finally both uploads' sizes must add up to the stored byte count.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.utils.AddOnPanelHelper;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.jupiter.api.Test;

import stubs.ApiServer;

class TransferWorkerTest {

    /** the gzipped tar as the server received it: its compression flag and the one file it holds */
    static void assertUpload(ApiServer.Upload upload, String content) throws Exception {
        assertEquals("/upload/data-export/", upload.endpoint());
        // Byte 8 of a gzip header is its extra-flags byte, where 4 marks the fastest compression,
        // which CompressionLevel 1 is expected to give.
        assertEquals(4, upload.file()[8], "gzip flag of compression level 1");
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(new ByteArrayInputStream(upload.file())))) {
            assertEquals("ESODBDataExport.lua", tar.getNextEntry().getName());
            assertEquals(content, new String(tar.readAllBytes()));
            assertNull(tar.getNextEntry());
        }
    }

    @Test
    void changedSavedVariablesOfListedAddOnsAreUploadedAndCounted() throws Exception {
        freshHome();
        File eso = esoDataDir("eso");
        Path savedVariables = eso.toPath().resolve("live/SavedVariables");
        Path dataExport = savedVariables.resolve("ESODBDataExport.lua");
        Files.writeString(dataExport, "changed while the client was closed");
        dataExport.toFile().setLastModified(System.currentTimeMillis() - 3_600_000);
        ApiServer server = startStub();
        savedSettings().put("ESODataDir", eso.getPath());
        prefs().put("CompressionLevel", "1");
        prefs().put("UserAuthToken", loginToken("Tester", "secret"));
        // The last transfer of ESODBDataExport lies two hours back and its file was changed one
        // hour back, so the file is newer and is sent at start; GuildStats' last transfer is set
        // to now.
        prefs().put("LastSentAddOnESODBDataExport", Long.toString(System.currentTimeMillis() - 7_200_000));
        prefs().put("LastSentAddOnESODBGuildStats", Long.toString(System.currentTimeMillis()));
        ClientGUI gui = start();

        // changed since the last transfer: sent at start
        waitFor(() -> server.uploads.size() == 1, "upload at start");
        assertUpload(server.uploads.get(0), "changed while the client was closed");

        // written while the client runs: sent for the logged-in user, with the steps on the panel
        waitFor(() -> ((JPanel) field("accountUserPanel")).isVisible(), "logged in");
        AddOnPanelHelper panels = new AddOnPanelHelper();
        JAddOnPanel panel = panels.getJAddonPanel("ESODBDataExport");
        waitFor(() -> texts(panel).contains("Version 1.4.0 (Up to date)"), "first upload done");
        JLabel status = findAll(panel, JLabel.class, l -> l.getText().startsWith("Version")).get(0);
        // The text listener fires on the event thread while this thread reads, so the steps go
        // into a CopyOnWriteArrayList, which can be read while the event thread adds to it.
        List<String> steps = new CopyOnWriteArrayList<>();
        status.addPropertyChangeListener("text", event -> steps.add((String) event.getNewValue()));
        watchingSavedVariables();
        // NotListed.lua belongs to no listed add-on; the final check of exactly two uploads shows
        // it was not sent.
        Files.writeString(savedVariables.resolve("NotListed.lua"), "not listed");
        Files.writeString(dataExport, "changed while the client runs");
        // Waiting for the up-to-date text as well as the second upload means the panel is back in
        // its end state, so all steps of that upload are recorded.
        waitFor(() -> server.uploads.size() == 2 && steps.contains("Version 1.4.0 (Up to date)"), "upload of the change");
        assertUpload(server.uploads.get(1), "changed while the client runs");
        assertEquals("Tester", server.uploads.get(1).user());
        assertTrue(steps.contains("Compressing data..."));
        assertTrue(steps.stream().anyMatch(step -> step.startsWith("Upload... ")));
        assertTrue(steps.contains("Server processes data..."));
        assertTrue(texts(panel).contains("Last transfer: "));

        // Example: uploads of a and b bytes must leave TransferredBytes at a + b and
        // TransferredFiles at 2.
        long bytes = server.uploads.stream().mapToLong(upload -> upload.file().length).sum();
        waitFor(() -> "2".equals(gui.getSettings().getValue("TransferredFiles")), "transfers counted");
        assertEquals(Long.toString(bytes), gui.getSettings().getValue("TransferredBytes"));
        assertEquals("2", ((JLabel) field("informationTransferredTotalValueLabel")).getText());
        assertEquals(2, server.uploads.size());
    }
}

package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.utils.AddOnPanelHelper;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class AddOnPanelBuilderTest {

    @Test
    void addOnListInstallsMissingAndOlderAddOnsRefusesABadChecksumAndDropsUnlistedOnes() throws Exception {
        freshHome();
        File eso = esoDataDir("eso");
        Path addOns = eso.toPath().resolve("live/AddOns");
        // DataExport is installed at IntVersion 100, older than the listed version, so it must be
        // updated to 140.
        Files.createDirectories(addOns.resolve("ESODBDataExport"));
        Files.writeString(addOns.resolve("ESODBDataExport/ESODBDataExport.txt"), "## Version: 1.0.0\n## IntVersion: 100\n");
        // A folder not in the server's list, which the client must remove.
        Files.createDirectories(addOns.resolve("ESODBExport"));
        savedSettings().put("ESODataDir", eso.getPath());
        startStub();
        ClientGUI gui = start();
        AddOnPanelHelper panels = new AddOnPanelHelper();

        // one panel per listed add-on, in the chosen language; missing and older ones are installed
        waitFor(() -> panels.getJAddonPanel("ESODBDataExport") != null && panels.getJAddonPanel("ESODBGuildStats") != null, "panels");
        JAddOnPanel guildStats = panels.getJAddonPanel("ESODBGuildStats");
        waitFor(() -> texts(guildStats).contains("Version 2.0.1 (Up to date)"), "GuildStats installed");
        waitFor(() -> texts(panels.getJAddonPanel("ESODBDataExport")).contains("Version 1.4.0 (Up to date)"), "DataExport updated");
        assertTrue(texts(guildStats).contains("ESO-Database Guild Stats"));
        assertTrue(texts(guildStats).contains("Collects the sales statistics of your trading guilds."));
        assertTrue(Files.readString(addOns.resolve("ESODBDataExport/ESODBDataExport.txt")).contains("## IntVersion: 140"));
        assertTrue(Files.exists(addOns.resolve("ESODBGuildStats/ESODBGuildStats.lua")));
        waitFor(() -> !Files.exists(addOns.resolve("ESODBExport")), "old ESODBExport removed");

        // a newer version whose download does not match its checksum is not installed
        Path txt = STUB_DATA.resolve("addons/ESODBGuildStats/ESODBGuildStats.txt");
        // Raises the server's copy from 2.0.1 to 2.1.0 and the IntVersion from 201 to 210.
        Files.writeString(txt, Files.readString(txt).replace("2.0.1", "2.1.0").replace("201", "210"));
        Files.writeString(STUB_DATA.resolve("published/ESODBGuildStats.zip.sha256"), "0".repeat(64));
        // Refresh is clicked until the refusal is logged. The text must match the client's log
        // message exactly.
        repeatUntil(() -> click(field("addonsPanelRefreshLabel")), () -> log().contains("Update file checksum missmatch"), "checksum refused");
        waitFor(() -> texts(guildStats).contains("Version 2.0.1 (New version 2.1.0 available)"), "still the old version");
        // The installed file must still carry IntVersion 201.
        assertTrue(Files.readString(addOns.resolve("ESODBGuildStats/ESODBGuildStats.txt")).contains("## IntVersion: 201"));

        // a panel whose add-on the server no longer lists goes away
        Path catalogue = STUB_DATA.resolve("addons.json");
        JSONArray listed = new JSONArray(Files.readString(catalogue));
        // Drops the second entry of the list. The checks below rely on that entry being
        // GuildStats, while DataExport stays listed.
        listed.remove(1);
        Files.writeString(catalogue, listed.toString());
        repeatUntil(() -> click(field("addonsPanelRefreshLabel")), () -> panels.getJAddonPanel("ESODBGuildStats") == null, "unlisted panel removed");
        assertNotNull(panels.getJAddonPanel("ESODBDataExport"));

        // the panels follow the language
        idle("addon_panel_builder_thread");
        click(field("navLanguageDELabel"));
        waitFor(() -> texts(panels.getJAddonPanel("ESODBDataExport")).contains("ESO-Datenbank Export"), "German add-on name");
    }
}

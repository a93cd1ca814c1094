/*
 * Starts the client with an ESO data folder and an ApiServer, waits until ESODBGuildStats is
 * installed, then switches that add-on off and on through its panel's check box. Off must store 0,
 * delete its folder, show it as not installed and keep its SavedVariables from being uploaded
 * while ESODBDataExport's still are; on must store 1 and install it again.
 */
package com.database.eso.client.components;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.utils.AddOnPanelHelper;

import org.junit.jupiter.api.Test;

import stubs.ApiServer;

class JAddOnPanelTest {

    @Test
    void disablingAnAddOnDeletesItAndStopsItsUploadsEnablingInstallsItAgain() throws Exception {
        freshHome();
        File eso = esoDataDir("eso");
        Path addOns = eso.toPath().resolve("live/AddOns");
        Path savedVariables = eso.toPath().resolve("live/SavedVariables");
        savedSettings().put("ESODataDir", eso.getPath());
        ApiServer server = startStub();
        ClientGUI gui = start();
        AddOnPanelHelper panels = new AddOnPanelHelper();
        waitFor(() -> Files.exists(addOns.resolve("ESODBGuildStats/ESODBGuildStats.txt")), "GuildStats installed");
        JAddOnPanel guildStats = panels.getJAddonPanel("ESODBGuildStats");
        // only the disableable add-on has the box
        assertTrue(guildStats.enabledCheckBox.isVisible());
        assertFalse(panels.getJAddonPanel("ESODBDataExport").enabledCheckBox.isVisible());

        // The click starts a panel build that the client drops while another one runs, so the
        // running one is waited out first.
        idle("addon_panel_builder_thread");
        onEdt(guildStats.enabledCheckBox::doClick);
        // doClick runs the box's listeners on the event thread, so setting and label text have
        // changed when onEdt returns; deleting the folder and redrawing the panel happen later and
        // are waited for.
        assertEquals("0", gui.getSettings().getValue("AddOnEnabledESODBGuildStats"));
        assertEquals("Deactivated", guildStats.enabledCheckBox.getText());
        waitFor(() -> !Files.exists(addOns.resolve("ESODBGuildStats")), "GuildStats deleted");
        waitFor(() -> texts(guildStats).contains("AddOn is not installed"), "shown as not installed");

        // its SavedVariables are no longer sent, those of the enabled add-on are
        watchingSavedVariables();
        Files.writeString(savedVariables.resolve("ESODBGuildStats.lua"), "ESODBGuildStats_SV = {}");
        Files.writeString(savedVariables.resolve("ESODBDataExport.lua"), "ESODBDataExport_SV = {}");
        // Both files are written, but exactly one upload, to the data-export endpoint, is
        // expected.
        waitFor(() -> server.uploads.size() == 1, "upload of the enabled add-on");
        assertEquals("/upload/data-export/", server.uploads.get(0).endpoint());

        idle("addon_panel_builder_thread");
        onEdt(guildStats.enabledCheckBox::doClick);
        assertEquals("1", gui.getSettings().getValue("AddOnEnabledESODBGuildStats"));
        waitFor(() -> Files.exists(addOns.resolve("ESODBGuildStats/ESODBGuildStats.txt")), "GuildStats installed again");
    }
}

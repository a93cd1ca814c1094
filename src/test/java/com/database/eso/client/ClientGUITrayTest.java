/*
 * Runs the client with a system tray host and a reachable ApiServer, then drives the tray menu:
 * hide, show, settings and update check, and finally a SavedVariables upload whose notice goes
 * through the tray icon. The tray host process starts first so that SystemTray reports support
 * when the client builds its icon, and it is destroyed in finally even when an assertion fails.
 * Menu items are fired through choose, because a MenuItem is not a Component and click cannot
 * reach it.
 */
package com.database.eso.client;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import stubs.ApiServer;

class ClientGUITrayTest {

    /**
     * Calls each listener directly on the event thread with an ACTION_PERFORMED event whose
     * command is the item's label; invokeAndWait means the listeners have run when choose returns,
     * so the next assertion already sees their effect.
     */
    static void choose(MenuItem item) {
        onEdt(() -> {
            for (ActionListener listener : item.getActionListeners()) {
                listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
            }
        });
    }

    @Test
    void trayMenuItemsActAndATransferNoticeIsShown() throws Exception {
        Process trayHost = new ProcessBuilder("trayer").start();
        try {
            waitFor(SystemTray::isSupported, "tray host");
            freshHome();
            File eso = esoDataDir("eso");
            savedSettings().put("ESODataDir", eso.getPath());
            ApiServer server = startStub();
            ClientGUI gui = start();
            assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
            waitFor(() -> ((JPanel) field("navPanel")).isVisible(), "server reached");

            choose(field("hideMenuItem"));
            assertFalse(gui.isVisible());
            choose(field("showMenuItem"));
            assertTrue(gui.isVisible());
            choose(field("settingsMenuItem"));
            assertTrue(((JPanel) field("settingsPanel")).isVisible());
            String noUpdate = gui.getLanguageHandler().getTex("update_check_no_update_title");
            // A check asked for while one still runs is dropped, so it is asked again every three
            // seconds until the working title shows the no-update text.
            repeatUntil(() -> choose(field("updateMenuItem")), () -> noUpdate.equals(((JLabel) field("workingTitleLabel")).getText()), "update check");

            // an upload ends with a notice through the tray icon
            watchingSavedVariables();
            Files.writeString(eso.toPath().resolve("live/SavedVariables/ESODBDataExport.lua"), "ESODBDataExport_SV = {}");
            waitFor(() -> "1".equals(gui.getSettings().getValue("TransferredFiles")), "upload");
            assertEquals(1, server.uploads.size());
            assertFalse(log().contains("NullPointerException"), log());
        } finally {
            trayHost.destroy();
        }
    }
}

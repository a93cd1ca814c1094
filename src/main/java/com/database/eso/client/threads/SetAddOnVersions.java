/*
 * Reports the local version string of every add-on panel shown in the GUI to the server in one API
 * call, but only when the user has a token. Each JAddOnPanel becomes a parameter
 * addon_versions[folderName] that holds its local version, and the token is added as its own
 * parameter.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.User;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.web.WebClass;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Send the local AddOn versions to the server
 */
public class SetAddOnVersions implements Runnable {
    protected final WebClass web;
    protected final User user;

    public SetAddOnVersions() {
        ClientGUI mainGUI = ClientGUI.getInstance();
        this.web = mainGUI.getWebClass();
        this.user = mainGUI.getUser();
    }

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) return;

            // With no token, no panel container or an empty container, nothing is sent.
            if (!user.getUserToken().equals("")) {
                HashMap<String, String> params = new HashMap<>();
                Component[] addons;
                ClientGUI mainUI = ClientGUI.getInstance();
                JPanel addonsPanel = mainUI.getAddonsItemsPanel();
                if (addonsPanel != null) {
                    addons = addonsPanel.getComponents();
                    if (addons.length > 0) {
                        for (Component comp : addons) {
                            // Components that are not JAddOnPanel are skipped; if none of them are
                            // add-on panels, the call is still made and carries only the token.
                            if (comp instanceof JAddOnPanel panel) {
                                // Panels that share a folder name overwrite each other in the map,
                                // so the last one wins.
                                params.put("addon_versions[" + panel.getAddonFolderName() + "]", panel.getLocalVersionStr());
                            }
                        }
                        params.put("token", user.getUserToken());
                        web.apiCall(WebClass.Call.SetAddOnVersions, params);
                    }
                }
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            // The name is also unregistered after a failure, so a later run with the same thread
            // name is not blocked.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        }
    }
}

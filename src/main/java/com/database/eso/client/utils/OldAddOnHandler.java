package com.database.eso.client.utils;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * This class is used to remove the old exporter addon from addons folder
 */
public final class OldAddOnHandler {
    private static final String OLD_EXPORT_ADDON_NAME = "ESODBExport";

    /**
     * Remove the old AddOn folder, but only if there is no AddOn panel for it
     */
    public static synchronized void RemoveOldAddOn(String addOnPath) {
        try {
            // The folder is kept whenever getJAddonPanel returns a panel for the old add-on name.
            AddOnPanelHelper addOnPanelHelper = new AddOnPanelHelper();

            // No panel for the old AddOn, so it can be removed
            if(addOnPanelHelper.getJAddonPanel(OLD_EXPORT_ADDON_NAME) == null) {
                // addOnPath must be the folder that directly contains the add-on folders.
                String folderPath = addOnPath + File.separator + OLD_EXPORT_ADDON_NAME;

                // deleteDirectory removes the folder recursively with all its contents.
                if(Function.dirExists(folderPath)) {
                    // Remove it
                    FileUtils.deleteDirectory(new File(folderPath));
                }
            }
        } catch(Exception err) {
            ExceptionHandler.handle(err);
        }
    }
}

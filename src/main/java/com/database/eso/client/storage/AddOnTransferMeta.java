/*
 * Keeps one shared registry that maps each add-on's saved-variables file name to two values: its
 * transfer endpoint and its folder name. setAddOn writes both maps under the same key, so a lookup
 * by that file name reaches both values.
 */
package com.database.eso.client.storage;

import java.util.HashMap;

public class AddOnTransferMeta {

    /**
     * Created lazily by getInstance and then handed to every caller.
     */
    protected static AddOnTransferMeta instance;

    protected final HashMap<String, String> addOnFileData;
    protected final HashMap<String, String> addOnFolderData;

    protected AddOnTransferMeta() {
        addOnFileData = new HashMap<>();
        addOnFolderData = new HashMap<>();
    }

    public static synchronized AddOnTransferMeta getInstance() {
        if (instance == null) {
            instance = new AddOnTransferMeta();
        }
        return instance;
    }

    /**
     * Overwrites any earlier entry for the same file name in both maps, so the last add-on
     * registered with that name wins.
     */
    public void setAddOn(final String folderName, final String svFileName, final String endpoint) {
        if (!addOnFileData.containsKey(svFileName)) {
            addOnFileData.put(svFileName, endpoint);
        } else {
            addOnFileData.replace(svFileName, endpoint);
        }

        if (!addOnFolderData.containsKey(svFileName)) {
            addOnFolderData.put(svFileName, folderName);
        } else {
            addOnFolderData.replace(svFileName, folderName);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this registry.
     */
    public HashMap<String, String> getAddOnFiles() {
        return addOnFileData;
    }

    /**
     * Returns null when the file name was never registered, and getFolderName does the same.
     */
    public String getEndpoint(final String svFileName) {
        String endpoint = null;
        if (addOnFileData.containsKey(svFileName)) {
            endpoint = addOnFileData.get(svFileName);
        }
        return endpoint;
    }

    public String getFolderName(final String svFileName) {
        String folderName = null;
        if (addOnFolderData.containsKey(svFileName)) {
            folderName = addOnFolderData.get(svFileName);
        }
        return folderName;
    }

}

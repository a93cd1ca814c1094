package com.database.eso.client.utils;

import java.util.prefs.Preferences;

/**
 * This class is used to manage the users configuration
 */
public class Settings {
    /**
     * Key names as stored in the Preferences node. Renaming one orphans the value stored under the
     * old name.
     */
    public static final String CONF_LANG = "Lang";
    public static final String CONF_ESO_DATA_DIR = "ESODataDir";
    public static final String CONF_USER_AUTH_TOKEN = "UserAuthToken";
    public static final String CONF_TRANSFERRED_BYTES = "TransferredBytes";
    public static final String CONF_TRANSFERRED_FILES = "TransferredFiles";
    public static final String CONF_MINIMIZE_TO_TRAY = "MinimizeToTray";
    public static final String CONF_AUTOSTART = "Autostart";
    public static final String CONF_SHOW_NOTIFICATIONS = "ShowNotifications";
    public static final String CONF_COMPRESSION_LEVEL = "CompressionLevel";
    /**
     * Keys with no createValue default read as "" until they are first set.
     */
    public static final String CONF_LAST_SENT_ADDON = "LastSentAddOn";
    public static final String CONF_ADDON_ENABLED = "AddOnEnabled";
    public static final String CONF_CLEANUP_TEMP_BUG = "CleanupTempBug";
    protected Preferences prefs;
    /**
     * Set only in the constructor.
     */
    protected boolean isNewConfig = false;

    public Settings() {
        try {
            // Per-user Preferences node. The absolute path does not depend on this class's
            // package.
            prefs = Preferences.userRoot().node("/com/database/eso/client/settings");

            // Only used when the Autostart key is missing, since createValue never overwrites a
            // stored non-empty value.
            String autoStartDefaultValue = "1";

            // Check if this is a new config (if so we initially create it)
            if(prefs.get(CONF_LANG, "").equals("")) {
                // An empty language marks a new config, so clearing the language makes the next
                // start count as new too.
                isNewConfig = true;

                if(Autostart.getAutostartStatus()) {
                    autoStartDefaultValue = "1";
                } else {
                    autoStartDefaultValue = "0";
                }
            }

            // Create missing settings
            createValue(CONF_LANG, "");
            createValue(CONF_ESO_DATA_DIR, "");
            createValue(CONF_USER_AUTH_TOKEN, "");
            createValue(CONF_TRANSFERRED_BYTES, "0");
            createValue(CONF_TRANSFERRED_FILES, "0");
            createValue(CONF_MINIMIZE_TO_TRAY, "1");

            // For a new config the default follows the current autostart status
            createValue(CONF_AUTOSTART, autoStartDefaultValue);
            createValue(CONF_SHOW_NOTIFICATIONS, "1");
            createValue(CONF_COMPRESSION_LEVEL, "9");
            createValue(CONF_CLEANUP_TEMP_BUG, "0");
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Returns a boolean if this is a new config file
     */
    public boolean isNewConfig() {
        return isNewConfig;
    }

    /**
     * Write a string to the users config file
     * @param key   String Property key
     * @param value String Property value
     */
    public synchronized void setValue(String key, String value) {
        try {
            prefs.put(key, value);
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Read a string from users config file
     * @param key String Property
     * @return String Property value
     */
    public synchronized String getValue(String key) {
        try {
            // A missing key and a stored empty value both read as "".
            return prefs.get(key, "");
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return "";
    }

    /**
     * Create a missing value
     * @param key          String Property key
     * @param defaultValue String Property default value
     */
    protected void createValue(String key, String defaultValue) {
        try {
            String value = prefs.get(key, "");

            // An empty value counts as missing, so a key with a non-empty default can't stay
            // empty: e.g. Autostart set to "" returns to its default on the next start.
            if(value.equals("")) {
                setValue(key, defaultValue);
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}

/*
 * Collects the client's fixed settings as static final values: version identifiers, font and asset
 * names, service endpoints and API version, folder and file names used on disk, game directory
 * names, layout sizes, timing values and updater file names. WebClass builds request addresses
 * from API_URL, API_VERSION, API_DATA_URL and API_ONLINE_CHECK_URL, sends API_UA as the User-Agent
 * on its requests and uses API_CHARSET for form encoding and multipart text.
 */
package com.database.eso.client.vars;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Const {

    /**
     * The integer and string forms are separate literals; apiCall sends both, as
     * client_version_int and client_version, so a release must update them together.
     */
    public final static int    CLIENT_VERSION_INT                 = 3202;
    public final static String CLIENT_VERSION_STR                 = "3.2.2";
    public final static int    CLIENT_BUILD_NUMBER                = 12002;
    public final static String FONT_NAME                          = "Roboto";
    /**
     * Resolves to Roboto-Regular.ttf; changing FONT_NAME changes the expected file name as well.
     */
    public final static String FONT_FILE                          = FONT_NAME + "-Regular.ttf";
    public final static String API_ONLINE_CHECK_URL               = "https://api.addon-client.example/online.check";
    public final static String LOGS_FOLDER                        = "logs";
    public final static String UPDATE_META_FILE_NAME              = "update.json";
    public final static String UNIX_APP_FOLDER                    = ".esodb_client";
    public final static String APP_DATA_FOLDER                    = "ESO-Database-Client";
    public final static String UPDATE_FOLDER                      = "update";
    public final static String API_DATA_URL                       = "https://data.addon-client.example";
    /**
     * Inserted after /v in API paths, so each API call goes to API_URL followed by
     * /v2/api/<call>/.
     */
    public final static String API_VERSION                        = "2";
    public final static String API_URL                            = "https://api.addon-client.example";
    public final static String ESODB_URL                          = "https://www.addon-client.example";
    public final static String API_UA                             = "ESODBClient/API-JAVA";
    public final static Charset API_CHARSET                       = StandardCharsets.UTF_8;
    public final static String ASSET_PATH                         = "/";
    public final static int    THREAD_SLEEP_CONNECTIVITY_CHECK_INIT = 2000;
    /**
     * Both are int; 30 * 1000 is folded to 30000 at compile time.
     */
    public final static int    THREAD_SLEEP_CRONJOB               = 30 * 1000;
    public final static String ESO_USER_DIR_NAME                  = "Elder Scrolls Online";
    public final static String ESO_LIVE_DIR_NAME                  = "live";
    public final static String ESO_SAVED_VARIABLES_DIR            = "SavedVariables";
    public final static String ESO_ADDONS_DIR                     = "AddOns";
    /**
     * Built with the platform separator when the class loads, e.g. \live\SavedVariables on Windows
     * and /live/SavedVariables on Unix-like systems; the leading separator lets it be appended
     * directly to a base folder path.
     */
    public final static String ESO_SV_LIVE_DIR                    = File.separator + ESO_LIVE_DIR_NAME + File.separator + ESO_SAVED_VARIABLES_DIR;
    /**
     * Layout sizes for add-on and check-component list items, with item height and padding kept as
     * separate values.
     */
    public final static int    ADDON_PANEL_ITEM_HEIGHT            = 126;
    public final static int    ADDON_PANEL_ITEM_PADDING           = 6;
    public final static int    CHECK_COMPONENT_PANEL_ITEM_HEIGHT  = 60;
    public final static int    CHECK_COMPONENT_PANEL_ITEM_PADDING = 4;
    public final static String AUTOSTART_REGISTRY_KEY             = "ESODatabaseComClientJava";
    public final static String CLIENT_JAR_FILENAME                = "esodb_client.jar";
    public final static String WINDOWS_CLIENT_EXECUTABLE          = "esodb_client.exe";
    public final static String OSX_APP_PATH                       = "/Applications/ESO-Database.com Client.app";
    public final static int    GZIP_BUFFER                        = 1024;
    public final static String APP_BUNDLE_IDENTIFIER              = "com.database.eso.client";
    public final static String UPDATER_DEFAULT_WINDOWS_FILE_NAME  = "esodb_client_installer.exe";
    public final static String UPDATER_DEFAULT_MAC_FILE_NAME      = "esodb_client.zip";
    /**
     * UPDATER_DEFAULT_JAR_FILE_NAME holds the same text as CLIENT_JAR_FILENAME but is a separate
     * constant, so changing one does not change the other.
     */
    public final static String UPDATER_DEFAULT_JAR_FILE_NAME      = "esodb_client.jar";

}

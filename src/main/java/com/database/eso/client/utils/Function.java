package com.database.eso.client.utils;

import com.database.eso.client.ESODatabaseClient;
import com.database.eso.client.vars.Const;
import com.sun.jna.Platform;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers. Most methods catch every exception, pass it to ExceptionHandler and return a
 * fallback ("", false or null) instead of throwing.
 */
public class Function {
    public static final String OS_WINDOWS = "windows";
    public static final String OS_MAC = "mac";
    public static final String OS_LINUX = "linux";
    public static final String OS_UNKNOWN = "unknown";

    /**
     * Cache for getShortOSName. It stays null until the first call.
     */
    public static String osShortName;

    /**
     * Return the current working directory
     */
    public static String getWorkingDirectory() {
        // Paths.get("") resolves against the directory the JVM was started from, so the result
        // depends on how the client was launched, not on where the jar lies.
        Path currentRelativePath = Paths.get("");
        return currentRelativePath.toAbsolutePath().toString();
    }

    /**
     * Return the systems tmp folder
     */
    public static String getTempPath() {
        // Stays empty if the lookup fails, so callers receive "" rather than a path.
        String path = "";
        try {
            path = FileUtils.getTempDirectory().getAbsolutePath();

            // Make sure that the last chars is the os.separator
            if(!path.substring((path.length() - 1)).equals(File.separator)) {
                path += File.separator;
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
        return path;
    }

    /**
     * Return the current jar path
     */
    public static String getJarPath() {
        try {
            // Location of the code source holding ESODatabaseClient: the jar file when run from a
            // jar, the classes directory otherwise. URI.getPath decodes escapes such as %20.
            URI uri = ESODatabaseClient.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            File self = new File(uri.getPath());
            return self.getAbsolutePath();
        } catch(Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }

    /**
     * Returns the path to the java bin.
     * @return String - Path to the Java bin
     */
    public static String getJreJavaBin() {
        // Built from java.home, so it points at the runtime that is currently executing.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /**
     * Returns the MacOS App Path, taken from java.home up to and including ".app"
     * @return String | null - Null if java.home is not inside an .app bundle / otherwise the App path
     */
    public static String getMacOSAppPath() {
        String path = null;

        try {
            String libPath = System.getProperty("java.home");

            if(libPath.contains(".app")) {
                // The first ".app" decides the cut, and +4 keeps the suffix, e.g.
                // "/Applications/Foo.app/Contents/Home" gives "/Applications/Foo.app".
                int endPos = (libPath.indexOf(".app") + 4);
                path = libPath.substring(0, endPos);
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return path;
    }

    /**
     * Returns the log folder for specified OS
     */
    public static String getLogFolderForOS() {
        // Only Windows and mac get their own branch; linux and unknown both use user.home. Only
        // the parent app folder is created here, never the logs folder itself.
        String os = Function.getShortOSName();

        // Windows
        if(os.equals(OS_WINDOWS)) {
            return System.getenv("APPDATA") + File.separator + Const.APP_DATA_FOLDER + File.separator + Const.LOGS_FOLDER;
        // MacOS
        } else if(os.equals(OS_MAC)) {
            String osxAppPath = System.getenv("HOME") + File.separator + Const.UNIX_APP_FOLDER;
            File dir = new File(osxAppPath);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            return osxAppPath + File.separator + Const.LOGS_FOLDER;
            // Linux
        } else {
            String appPath = System.getProperty("user.home") + File.separator + Const.UNIX_APP_FOLDER;

            File dir = new File(appPath);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            return appPath + File.separator + Const.LOGS_FOLDER;
        }
    }

    /**
     * Get the update folder for specified OS
     */
    public static String getUpdateFolderForOS() {
        // Same layout as getLogFolderForOS, but with the update folder as the last part.
        try {
            String os = Function.getShortOSName();

            // Windows
            if(os.equals(OS_WINDOWS)) {
                return System.getenv("APPDATA") + File.separator + Const.APP_DATA_FOLDER + File.separator + Const.UPDATE_FOLDER;
            // MacOS
            } else if(os.equals(OS_MAC)) {
                String osxAppPath = System.getenv("HOME") + File.separator + Const.UNIX_APP_FOLDER;
                File dir = new File(osxAppPath);

                if(!dir.exists()) {
                    dir.mkdirs();
                }

                return osxAppPath + File.separator + Const.UPDATE_FOLDER;
            } else {
                String appPath = System.getProperty("user.home") + File.separator + Const.UNIX_APP_FOLDER;
                File dir = new File(appPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                return appPath + File.separator + Const.UPDATE_FOLDER;
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        // Reached only after an exception; this relative path resolves against the working
        // directory.
        return Const.UPDATE_FOLDER;
    }

    /**
     * Returns the OS X Notification wrapper
     */
    public static String getOsxNotificationWrapperPath() {
        String osxAppPath = getMacOSAppPath();

        // If DEV is set to any value, the fixed Const.OSX_APP_PATH replaces the bundle path, so
        // the path also resolves when java.home is not inside an .app bundle.
        if(System.getenv("DEV") != null) {
            osxAppPath = Const.OSX_APP_PATH;
        }

        return osxAppPath + File.separator + "Contents" + File.separator + "MacOS" + File.separator + "usernotification";
    }

    /**
     * Returns the OS X Java App Launcher
     */
    public static String getOsxJavaAppLauncherPath() {
        String osxAppPath = getMacOSAppPath();

        if(System.getenv("DEV") != null) {
            osxAppPath = Const.OSX_APP_PATH;
        }

        return osxAppPath + File.separator + "Contents" + File.separator + "MacOS" + File.separator +
               "JavaAppLauncher";
    }

    /**
     * Returns the Elder Scrolls Online data dir on the current OS
     * @return String, the path or an empty string if no live SavedVariables dir was found
     */
    public static String getESODataDir() {
        // Windows and mac only try "Documents"; other systems try the localized "Dokumente" first,
        // then "Documents". Returns the user dir above the live SavedVariables dir, or "" if
        // neither exists.
        String esoDataDir = "";
        String osName = Function.getShortOSName();
        String currentUsersHomeDir = System.getProperty("user.home");
        String esoDataDirDE;
        String esoDataDirEN;

        switch(osName) {
            case Function.OS_WINDOWS:
                esoDataDirDE = currentUsersHomeDir + File.separator + "Documents" + File.separator + Const.ESO_USER_DIR_NAME;
                esoDataDirEN = esoDataDirDE;
                break;
            case Function.OS_MAC:
                esoDataDirDE = System.getProperty("user.home") + File.separator + "Documents" + File.separator + Const.ESO_USER_DIR_NAME;
                esoDataDirEN = esoDataDirDE;
                break;
            default:
                esoDataDirDE = currentUsersHomeDir + File.separator + "Dokumente" + File.separator + Const.ESO_USER_DIR_NAME;
                esoDataDirEN = currentUsersHomeDir + File.separator + "Documents" + File.separator + Const.ESO_USER_DIR_NAME;
                break;
        }

        File dataDirDE = new File(esoDataDirDE + Const.ESO_SV_LIVE_DIR);
        File dataDirEN = new File(esoDataDirEN + Const.ESO_SV_LIVE_DIR);

        // Language DE
        if(dataDirDE.exists()) {
            // StringUtils.replace removes every occurrence of ESO_SV_LIVE_DIR in the path, not
            // only the trailing one.
            esoDataDir = StringUtils.replace(dataDirDE.getAbsolutePath(), Const.ESO_SV_LIVE_DIR, "");
            // Language EN
        } else if(dataDirEN.exists()) {
            esoDataDir = StringUtils.replace(dataDirEN.getAbsolutePath(), Const.ESO_SV_LIVE_DIR, "");
        }

        return esoDataDir;
    }

    /**
     * Returns a short os name as string (because this is usually used to decide which code path should be used)
     * @return String - A short name for the OS
     */
    public static String getShortOSName() {
        // Computed once and cached in the static field; any exception yields "".
        try {
            if(Function.osShortName == null) {
                // This local shadows the static field only inside the if block; in the else branch
                // and the return, osShortName is the field.
                String osShortName;
                if(Platform.isWindows()) {
                    osShortName = OS_WINDOWS;
                } else if(Platform.isMac()) {
                    osShortName = OS_MAC;
                } else if(Platform.isLinux()) {
                    osShortName = OS_LINUX;
                } else {
                    osShortName = OS_UNKNOWN;
                }
                Function.osShortName = osShortName;
            } else {
                osShortName = Function.osShortName;
            }

            return osShortName;
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return "";
    }

    /**
     * Open a URL in default browser
     * @param link String Formatted URL
     */
    public static void openLink(String link) {
        try {
            // Does nothing when Desktop is unsupported, e.g. headless; a malformed link ends in
            // the catch.
            if(Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(new URI(link));
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Open a path in the systems default file editor
     */
    public static void openPath(String path) {
        try {
            if(Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(new File(path));
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Convert a byte value to a human readable value
     */
    public static String bytesToHuman(long bytes) {
        try {
            // log10 is undefined for zero and negatives, so these return early.
            if(bytes <= 0) {
                return "0 B";
            }

            String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};
            // With two minimum fraction digits, whole values also show decimals, e.g. "1.00 KB".
            // Separators follow the default locale.
            DecimalFormat df = new DecimalFormat("#,##0.##");
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            // Index of the 1024-based unit, e.g. 1536 bytes: log10(1536)/log10(1024) ≈ 1.06, so 1;
            // 1536/1024 = 1.5, shown as "1.50 KB".
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            return df.format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return "0 B";
    }

    /**
     * Return local formatted number
     * @param number long              Number
     * @param comma  int               Amount of comma digits
     * @return String                  Formatted number
     */
    public static String numberFormat(long number, int comma) {
        try {
            Locale currentLocale = Locale.getDefault();
            // Grouping and separators follow the default locale, e.g. (1234567, 2) gives
            // "1,234,567.00" in Locale.US and "1.234.567,00" in Locale.GERMANY.
            NumberFormat formatter = NumberFormat.getNumberInstance(currentLocale);
            formatter.setMaximumFractionDigits(comma);
            formatter.setMinimumFractionDigits(comma);
            return formatter.format(number);
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return "";
    }

    /**
     * Returns a localized formated date string
     */
    public static String getFormatedDate(long date) {
        try {
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM,
                    Locale.getDefault());
            // The long is boxed and goes to format(Object), which treats a Number as milliseconds
            // since the epoch.
            return dateFormat.format(date);
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return "";
    }

    /**
     * Open a file explorer navigator to choose folder or file
     * @param type        int Type if folder or file -> JFileChooser.FILES_ONLY or JFileChooser.DIRECTORIES_ONLY
     * @param approveText String current language string
     */
    public static String openFileChooser(Component parent, int type, String approveText) {
        try {
            String path = "";
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode(type);
            chooser.setApproveButtonText(approveText);
            chooser.setMultiSelectionEnabled(false);

            // Cancelling or closing the dialog leaves path as "".
            if(chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                path = chooser.getSelectedFile().getAbsolutePath();
            }

            return path;
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return "";
    }

    /**
     * Check if file exists
     * @param filePath String Path to file
     * @return boolean  true or false
     */
    public static boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            // exists() is also true for directories; use dirExists to require a directory.
            return file.exists();
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return false;
    }

    /**
     * Check if a dir exists
     * @param dataPath String path to dir
     * @return boolean
     */
    public static boolean dirExists(String dataPath) {
        try {
            File filePath = new File(dataPath);
            // A null path throws in the File constructor, which is caught, so the result is false.
            return filePath.isDirectory();
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return false;
    }

    /**
     * Remove file if it exists
     * @param path String Path to file
     */
    public static void rmFile(String path) {
        try {
            File file = new File(path);

            if(file.exists()) {
                // File.delete removes a directory only when it is empty.
                file.delete();
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Generate a hash of specified file based on passed algo param
     * @param file String Path to file
     * @param algo String Hash algorithm (MD5, SHA1, SHA256, SHA512)
     * @return String
     */
    public static String getFileChecksum(String file, String algo) {
        // Stays "" for an unknown algorithm name or any read error.
        String checksum = "";

        try {
            MessageDigest digest = MessageDigest.getInstance(algo);
            FileInputStream fis = new FileInputStream(file);
            byte[] byteArray = new byte[1024];
            int bytesCount;

            // read may fill less than the 1024-byte buffer, so only bytesCount bytes go into the
            // digest.
            while((bytesCount = fis.read(byteArray)) != -1) {
                // Fill the digest
                digest.update(byteArray, 0, bytesCount);
            }

            // Close File Input Stream
            fis.close();

            // Get the hash
            byte[] bytes = digest.digest();

            // Convert it to hexadecimal format
            StringBuilder sb = new StringBuilder();
            for(byte aByte : bytes) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
                // keeps leading zeros, e.g. 0x0a: 10 + 256 = 266 = "10a", giving "0a".
                sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }

            // Get complete digest
            checksum = sb.toString();
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }

        return checksum;
    }

    /**
     * Return the related path to the tray icon
     * @return String - path to icon inside JAR file
     */
    public static String getTrayIconPath() {
        String iconPath;

        // MacOS uses its own tray icon
        if(OS_MAC.equals(getShortOSName())) {
            // Leading "/" makes getResource resolve from the classpath root.
            iconPath = "/trayicon/mac.png";
        } else {
            iconPath = "/trayicon/default.png";
        }

        return iconPath;
    }
}

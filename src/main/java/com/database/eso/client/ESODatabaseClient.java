package com.database.eso.client;

import com.database.eso.client.utils.Function;
import com.database.eso.updater.Updater;

import java.awt.EventQueue;

/**
 * This class is responsible to run the AddOn Client.
 */
public class ESODatabaseClient {

    /**
     * enable a gui minimized start
     */
    protected static boolean minimized = false;

    /**
     * enable the updater option
     */
    protected static boolean updater = false;

    /**
     * stores the path to any updater-data to update for osx
     */
    protected static String osxAppPath = "";

    /**
     * main method
     *
     * @param args
     *            Variable length argument list
     */
    public static void main(final String[] args) {

        // All startup work, including argument parsing, runs on the Swing event thread, so the GUI
        // objects below are created there.
        EventQueue.invokeLater(() -> {

                // parse program arguments
                parseArgs(args);

                // start minimized
                ClientGUI.setStartMinimized(minimized);

                // Updater mode and normal mode exclude each other: with -updater the client GUI
                // instance is not requested here.
                if (updater) {

                    // execute update process
                    new Updater(osxAppPath);

                } else {

                    // start "normal" client
                    ClientGUI.getInstance();
                }
            }
        );
    }

    /**
     * parse program arguments and set global options
     *
     * @param args
     *            Variable length argument list
     */
    protected static void parseArgs(final String... args) {

        // Flags may appear in any order and unknown arguments are ignored. A flag only ever
        // switches its option on, never off.
        for (final String arg : args) {

            if (arg != null) {

                // minimize the gui to tray icon
                if (arg.equals("-minimized")) {

                    minimized = true;
                }

                // execute updater
                if (arg.equals("-updater")) {

                    updater = true;
                }

                // The value is everything after the first 11 characters. For example,
                // "--app-path=/Apps/X.app" yields "/Apps/X.app".
                if (arg.contains("--app-path")) {

                    final String osxAppPath = arg.substring("--app-path=".length());

                    // set path to app for updater
                    if (Function.fileExists(osxAppPath)) {

                        // Only a path that exists is kept; otherwise the empty default is what
                        // Updater receives.
                        ESODatabaseClient.osxAppPath = osxAppPath;
                    }
                }
            }
        }
    }
}

/*
 * Applies a pending client update when the object is built: if update meta info exists, it deletes
 * the meta file, copies the new files from the update folder over the installed client, kills the
 * running client process, starts the new client and exits the JVM. On macOS the app bundle is
 * copied to the given app path and two launcher files are made executable; on other systems one
 * jar replaces the client's jar. Each step catches its own exceptions and passes them to the
 * exception handler, so a failing step does not stop the later ones.
 */
package com.database.eso.updater;

import com.database.eso.client.threads.UpdateCheck;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.vars.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class Updater {
    
    /**
     * Destination of the copied app bundle and the target that runClientOSX opens; when null,
     * runClientOSX starts nothing.
     */
    protected final String osxAppPath;
    protected final String updateFolderPath;
    protected final String updateFilesFolderPath;
    protected final String updateMetaFilePath;
    
    public Updater(String osxAppPath) {
        
        this.osxAppPath = osxAppPath;
        
        this.updateFolderPath = Function.getUpdateFolderForOS();
        this.updateFilesFolderPath = this.updateFolderPath + File.separator + "files";
        this.updateMetaFilePath = this.updateFolderPath + File.separator + Const.UPDATE_META_FILE_NAME;
        
        try {
            JSONObject meta = UpdateCheck.getUpdateMetaInfo();
            // A null meta result means no update is pending, so no files are touched and the
            // client keeps running.
            if (meta != null) {
                this.applyUpdate();
                UpdateCheck.cleanupUpdateDirectory();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        
    }
    
    protected void closeClientUnix() {
        try {
            
            ProcessBuilder processBuilder = new ProcessBuilder();
            // Lists every process as "pid command". Only the first line whose command contains the
            // client app name is used, because the loop breaks after it.
            processBuilder.command("ps", "-eo", "pid,comm");
            Process p = processBuilder.start();
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            
            String line;
            while((line = input.readLine()) != null) {
                if (line.contains("ESO-Database.com Client.app")) {
                    
                    int pid = this.getClientProcessIdUnix(line);
                    
                    // A pid of 0 means the line could not be parsed, so no kill is attempted.
                    if (pid > 0) {
                        ProcessBuilder killProcessBuilder = new ProcessBuilder();
                        killProcessBuilder.command("kill", "-9", Integer.toString(pid));
                        killProcessBuilder.start();
                    }
                    
                    break;
                }
            }
            
            input.close();
            
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
    protected int getClientProcessIdUnix(String execLine) {
        int pid = 0;
		
        try {
            // ps output line: "<pid> <command>", pid column may be left-padded
            String[] pathParts = execLine.trim().split(" ", 2);
            // Example: "  512 /Applications/x" is trimmed and split into ["512",
            // "/Applications/x"], giving 512. A line with one token returns 0, and a non-numeric
            // first token throws, is handled, and also returns 0.
            if (pathParts.length >= 2) {
                pid = Integer.parseInt(pathParts[0]);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
		
        return pid;
    }
    
    protected void applyUpdate() {
        try {
            
            String os = Function.getShortOSName();
            
            if (Function.fileExists(this.updateMetaFilePath)) {
                Function.rmFile(this.updateMetaFilePath);
            }
            
            // The new files are in place before the old process is killed. The kill command is
            // started but not waited on before the new client is launched.
            if (os.equals(Function.OS_MAC)) {
                this.applyUpdateOSX();
                this.closeClientUnix();
                this.runClientOSX();
            } else {
                this.applyUpdateJar();
                this.closeClientUnix();
                this.runClientJar();
            }
            
            // Runs even if earlier steps failed, since each step reports its own errors instead of
            // throwing.
            System.exit(0);
            
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
    protected void runClientOSX() {
        try {
            if (this.osxAppPath != null) {
                Runtime.getRuntime().exec(new String[]{ "open", this.osxAppPath });
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
    protected void runClientJar() {
        try {
            
            String destPath = Function.getJarPath();
            
            // Starts the replaced jar with the runtime's java binary and does not wait for it.
            Runtime.getRuntime().exec(new String[]{ Function.getJreJavaBin(), "-jar", destPath });
            
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
    protected void applyUpdateOSX() {
        try {
            
            String osxAppLauncher = Function.getOsxJavaAppLauncherPath();
            String osxNotificationWrapper = Function.getOsxNotificationWrapperPath();
            
            // copyDirectory overwrites matching files in the existing bundle and leaves files that
            // are absent from the update.
            FileUtils.copyDirectory(new File(this.updateFilesFolderPath + File.separator + "ESO-Database.com Client.app"), new File(this.osxAppPath));
            // Sets the owner execute bit on both launcher files after the copy.
            Runtime.getRuntime().exec(new String[]{ "chmod", "u+x", osxAppLauncher });
            Runtime.getRuntime().exec(new String[]{ "chmod", "u+x", osxNotificationWrapper });
            
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
    protected void applyUpdateJar() {
        try {
            
            String srcPath = this.updateFilesFolderPath + File.separator + Const.UPDATER_DEFAULT_JAR_FILE_NAME;
            String destPath = Function.getJarPath();
            
            // Overwrites the client's jar in place with the downloaded jar.
            FileUtils.copyFile(new File(srcPath), new File(destPath));
            
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
}

/*
 * Rebuilds the component check panel. It clears the panel and adds a row for the running Java
 * version, then adds rows for the current OS. On Windows those rows show whether the schtasks
 * command runs and whether a task named ESO-Database-Client-Updater is listed; on macOS, whether
 * the notification wrapper file exists. Other systems get only the Java row. Each row's position
 * comes from the number of components already in the panel when the row is built, so rows are
 * added strictly one after another.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JComponentStatusPanel;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.vars.Const;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class CheckComponents implements Runnable {

    protected final ClientGUI mainGUI;
    protected final JPanel checkComponentsItemsPanel;
    protected final LanguageHandler lang;

    public CheckComponents() {
        mainGUI = ClientGUI.getInstance();
        checkComponentsItemsPanel = mainGUI.getCheckComponentsItemsPanel();
        lang = mainGUI.getLanguageHandler();
    }

    @Override
    public void run() {
        try {
            // When registration under this thread name is refused, the panel is left untouched.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            final String os = Function.getShortOSName();
            // Clearing first makes the component count start at zero, so the Java row lands at y
            // 0.
            checkComponentsItemsPanel.removeAll();

            mainGUI.addCheckComponentPanel(getComponentPanel(lang.getTex("java_version"), true, System.getProperty("java.version")));

            if (os.equals(Function.OS_WINDOWS)) {
                setWindowsComponents();
            } else if (os.equals(Function.OS_MAC)) {
                setMacComponents();
            }

            // Holds the panel's monitor while calling updateUI.
            synchronized (checkComponentsItemsPanel) {
                checkComponentsItemsPanel.updateUI();
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Places the new row below the existing components. With 2 components already present, y is 2
     * times the sum of item height and item padding. Width is fixed at 738, and the method returns
     * null if construction throws.
     */
    protected JComponentStatusPanel getComponentPanel(final String name, final boolean status, final String description) {
        JComponentStatusPanel panel = null;
        try {
            panel = new JComponentStatusPanel(name, status, description);
            final int numComponents = checkComponentsItemsPanel.getComponentCount();
            final int componentsHeight = numComponents * Const.CHECK_COMPONENT_PANEL_ITEM_HEIGHT;
            final int componentsPaddingHeight = numComponents * Const.CHECK_COMPONENT_PANEL_ITEM_PADDING;
            final int componentsY = componentsHeight + componentsPaddingHeight;
            panel.setBounds(0, componentsY, 738, Const.CHECK_COMPONENT_PANEL_ITEM_HEIGHT);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return panel;
    }

    /**
     * Both task queries run before any row is added. The CLI row is added ahead of the updater
     * row, although the updater check runs first.
     */
    protected void setWindowsComponents() {
        try {
            final boolean schtasksUpdaterStatus;
            final String schtasksUpdaterStatusText;
            if (getSchtasksUpdaterStatus()) {
                schtasksUpdaterStatus = true;
                schtasksUpdaterStatusText = "scheduled_updater_task_ok";
            } else {
                schtasksUpdaterStatus = false;
                schtasksUpdaterStatusText = "scheduled_updater_task_error";
            }

            final boolean schtasksStatus;
            final String schtasksStatusText;
            if (getSchtasksStatus()) {
                schtasksStatus = true;
                schtasksStatusText = "scheduled_task_cli_ok";
            } else {
                schtasksStatus = false;
                schtasksStatusText = "scheduled_task_cli_error";
            }

            mainGUI.addCheckComponentPanel(getComponentPanel(lang.getTex("scheduled_task_cli"), schtasksStatus, lang.getTex(schtasksStatusText)));
            mainGUI.addCheckComponentPanel(getComponentPanel(lang.getTex("scheduled_updater_task"), schtasksUpdaterStatus, lang.getTex(schtasksUpdaterStatusText)));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Only tests that the wrapper path exists as a file; it does not run the wrapper.
     */
    protected void setMacComponents() {
        try {
            final String osxNotificationWrapper = Function.getOsxNotificationWrapperPath();

            final boolean status;
            final String statusText;
            if (Function.fileExists(osxNotificationWrapper)) {
                status = true;
                statusText = "notification_wrapper_ok";
            } else {
                status = false;
                statusText = "notification_wrapper_error";
            }

            mainGUI.addCheckComponentPanel(getComponentPanel(lang.getTex("notification_wrapper"), status, lang.getTex(statusText)));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * True only when "schtasks /?" starts and exits with 0. If the command cannot start, it
     * throws, the error is reported and the result is false. waitFor blocks until the process
     * ends.
     */
    protected boolean getSchtasksStatus() {
        boolean status = false;
        try {
            final Process p = Runtime.getRuntime().exec(new String[]{"schtasks", "/?"});
            p.waitFor();
            if (p.exitValue() == 0) {
                status = true;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return status;
    }

    /**
     * Reads the full task listing and stops at the first line containing the updater task name.
     * The exit code is not checked, so the result depends only on the output text. False when no
     * line matches or the command fails to start.
     */
    protected boolean getSchtasksUpdaterStatus() {
        boolean status = false;
        try {
            final Process proc = Runtime.getRuntime().exec(new String[]{"schtasks", "/QUERY"});
            final BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = stdInput.readLine()) != null) {
                if (StringUtils.contains(line, "ESO-Database-Client-Updater")) {
                    status = true;
                    break;
                }
            }
            stdInput.close();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return status;
    }

}

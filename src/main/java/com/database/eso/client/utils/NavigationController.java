/*
 * Manages the main navigation as entries of a panel, its label and two icon names, stored by the
 * label's name. addElement registers entries, and the first panel added becomes the initial active
 * element. setActiveElement shows the matching panel with its on icon and active text color, hides
 * every other panel with its off icon, then asks the main GUI to hide its check components panel.
 * getActiveElement returns the last activated panel, or the first added one if none has been
 * activated.
 */
package com.database.eso.client.utils;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.vars.Colors;
import com.database.eso.client.vars.Const;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is used to control the main navigation
 */
public class NavigationController {
    // label name -> panel, label, icon_on, icon_off
    protected final HashMap<String, HashMap<String, Object>> elementList;
    protected final ClientGUI mainGUI;
    /**
     * Null until the first addElement call; afterwards changed only when setActiveElement finds a
     * matching key.
     */
    protected JPanel activeElement;

    public NavigationController(ClientGUI mainGUI) {
        this.elementList = new HashMap<>();
        this.mainGUI = mainGUI;
    }

    /**
     * Add a new element to the controller
     * This is mainly the <code>JPanel && JLabel</code> + icons for inactive/active
     */
    public void addElement(JPanel panel, JLabel label, String iconOn, String iconOff) {
        try {
            // Only records the first panel as active; it is not shown and its icon is not set
            // here.
            if(activeElement == null) {
                activeElement = panel;
            }

            HashMap<String, Object> data = new HashMap<>();
            data.put("panel", panel);
            data.put("label", label);
            data.put("icon_on", iconOn);
            data.put("icon_off", iconOff);
            // Adding another label with the same name replaces the earlier entry.
            elementList.put(label.getName(), data);
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * This activates a element in the list of existing elements
     */
    public void setActiveElement(String key) {
        try {
            for(Map.Entry<String, HashMap<String, Object>> pair : elementList.entrySet()) {
                HashMap<String, Object> data = pair.getValue();
                JPanel panel = (JPanel) data.get("panel");
                JLabel label = (JLabel) data.get("label");

                // Activate
                if(pair.getKey().equals(key)) {
                    // If no entry matches the key, every panel is hidden and the previous active
                    // element is kept.
                    activeElement = panel;

                    panel.setVisible(true);
                    label.setForeground(Colors.ACTIVE_TEXT_COLOR);
                    // The resource path is the asset path, the icon name and ".png"; a missing
                    // image throws here, and the catch leaves the remaining entries unchanged.
                    label.setIcon(new ImageIcon(Objects.requireNonNull(getClass()
                            .getResource(Const.ASSET_PATH + data.get("icon_on") + ".png"))));

                    // Reset
                } else {
                    panel.setVisible(false);
                    label.setForeground(Colors.INACTIVE_TEXT_COLOR);
                    label.setIcon(new ImageIcon(Objects.requireNonNull(getClass()
                            .getResource(Const.ASSET_PATH + data.get("icon_off") + ".png"))));
                }
            }

            // Hide the check components panel
            mainGUI.hideCheckComponentsPanel();
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Get the currently active <code>JPanel</code>
     */
    public JPanel getActiveElement() {
        return activeElement;
    }
}

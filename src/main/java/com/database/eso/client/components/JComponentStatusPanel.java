/*
 * Builds one fixed-layout row for a component check result: a 17-pixel icon, check.png when the
 * status is true and times.png otherwise, then the name in bold with the description below it.
 */
package com.database.eso.client.components;

import com.database.eso.client.gui.GUIHelper;
import com.database.eso.client.gui.ResourceHelper;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.vars.Colors;
import com.database.eso.client.vars.Const;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of the component check: the status icon, the component name and its description.
 */
public class JComponentStatusPanel extends JPanel {

    public JComponentStatusPanel(final String name, final boolean status, final String description) {

        try {

            final int height = Const.CHECK_COMPONENT_PANEL_ITEM_HEIGHT;

            setLayout(null);
            setDoubleBuffered(false);
            setBackground(Colors.ADDON_PANEL_COLOR);
            setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.ADDON_PANEL_BORDER_COLOR));

            final JLabel statusLabel = GUIHelper.getLabel();
            // The icon is centered vertically at (height - 17) / 2; for example, a height of 57
            // puts it at y 20.
            statusLabel.setBounds(12, (height - 17) / 2, 17, 17);
            ResourceHelper.setComponentIcon(statusLabel, status ? "check.png" : "times.png", 17, 17);

            final JLabel nameLabel = GUIHelper.getLabel(name, Font.BOLD, 14);
            // Name and description start at x 40, right of the icon, stacked at y 8 and y 30.
            nameLabel.setBounds(40, 8, 680, 20);

            final JLabel descriptionLabel = GUIHelper.getLabel(description, Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);
            descriptionLabel.setBounds(40, 30, 680, 20);

            add(statusLabel);
            add(nameLabel);
            add(descriptionLabel);

        } catch (Exception e) {

            // All children are added at the end, so a failure before that leaves the row empty and
            // only reports the exception.
            ExceptionHandler.handle(e);
        }
    }
}

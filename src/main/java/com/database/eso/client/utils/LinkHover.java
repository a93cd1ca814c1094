/*
 * Gives a JLabel a hover effect by switching its foreground to the active link color when the
 * mouse enters and back to the link color when it leaves.
 */
package com.database.eso.client.utils;

import com.database.eso.client.vars.Colors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class LinkHover extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        // The event source is cast to JLabel, so this listener must only be registered on labels.
        JLabel element = (JLabel) e.getSource();
        element.setForeground(Colors.LINK_ACTIVE_COLOR);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        JLabel element = (JLabel) e.getSource();
        element.setForeground(Colors.LINK_COLOR);
    }
}

package com.database.eso.client.components;

import com.database.eso.client.vars.Colors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToolTip;

/**
 * A label whose tooltip takes the client's colors.
 */
public class JTooltipLabel extends JLabel {

    @Override
    public JToolTip createToolTip() {

        return styleToolTip(super.createToolTip());
    }

    /**
     * gives a tooltip the client's colors
     *
     * @param toolTip
     *            The tooltip to style
     * @return the styled tooltip
     */
    public static JToolTip styleToolTip(final JToolTip toolTip) {

        toolTip.setBackground(Colors.NAVIGATION_COLOR);
        toolTip.setForeground(Colors.TEXT_COLOR_REGULAR);
        toolTip.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));

        return toolTip;
    }
}

package com.database.eso.client.components;

import javax.swing.JCheckBox;
import javax.swing.JToolTip;

/**
 * A check box whose tooltip takes the client's colors.
 */
public class JTooltipCheckBox extends JCheckBox {

    @Override
    public JToolTip createToolTip() {

        return JTooltipLabel.styleToolTip(super.createToolTip());
    }
}

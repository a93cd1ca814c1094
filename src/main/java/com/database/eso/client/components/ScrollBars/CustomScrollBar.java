/*
 * Basic scroll bar UI whose colors are assigned from Colors and whose arrow buttons are flat and
 * never take focus. Apart from the track color, it matches ChangelogScrollBar line for line.
 */
package com.database.eso.client.components.ScrollBars;

import com.database.eso.client.vars.Colors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class CustomScrollBar extends BasicScrollBarUI {

    /**
     * Changes scroll bar colors.
     */
    @Override
    protected void configureScrollBarColors() {
        // Assigned directly without calling super, so the track, thumb and thumb shadow skip their
        // UIManager defaults.
        this.trackColor = Colors.SCROLLBAR_TRACK_COLOR;
        this.thumbColor = Colors.SCROLLBAR_THUMB_COLOR;
        this.thumbDarkShadowColor = Colors.SCROLLBAR_THUMB_DARK_SHADOW_COLOR;
    }

    /**
     * Changes top button style.
     */
    @Override
    protected JButton createDecreaseButton(int orientation) {

        BasicArrowButton btn = new BasicArrowButton(orientation, Colors.INPUT_BACKGROUND_COLOR, Colors.INPUT_BACKGROUND_COLOR, Colors.BORDER_INPUT_COLOR, Colors.INPUT_BACKGROUND_COLOR);
        btn.setOpaque(true);
        // Unfocusable, so clicking an arrow leaves keyboard focus on whatever had it.
        btn.setFocusable(false);
        btn.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Colors.INPUT_BACKGROUND_COLOR), BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.SCROLLBAR_BUTTON_BORDER_COLOR)));
        return btn;
    }

    /**
     * Changes bottom button style.
     */
    @Override
    protected JButton createIncreaseButton(int orientation) {

        BasicArrowButton btn = new BasicArrowButton(orientation, Colors.INPUT_BACKGROUND_COLOR, Colors.INPUT_BACKGROUND_COLOR, Colors.BORDER_INPUT_COLOR, Colors.INPUT_BACKGROUND_COLOR);
        btn.setOpaque(true);
        btn.setFocusable(false);
        // The mirror of the decrease button: the separator sits on top and the other three sides
        // take the button color, still totaling 1 pixel per side.
        btn.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Colors.INPUT_BACKGROUND_COLOR), BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.SCROLLBAR_BUTTON_BORDER_COLOR)));
        return btn;
    }
}

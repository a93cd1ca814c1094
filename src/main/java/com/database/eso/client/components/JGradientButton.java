/*
 * Paints a button's background as a vertical gradient from a top color to a bottom color, switches
 * to the hover pair while the button model reports rollover, and then lets the normal button
 * painting draw the text and icon over it.
 */
package com.database.eso.client.components;

import com.database.eso.client.utils.ExceptionHandler;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

/**
 * A button painted with a vertical gradient, and with a second gradient while the mouse is over it.
 */
public class JGradientButton extends JButton {

    /**
     * the gradient colors (top, bottom) and the hover colors (top, bottom)
     */
    protected final Color startColor;
    protected final Color endColor;
    protected final Color hoverStartColor;
    protected final Color hoverEndColor;

    public JGradientButton(final Color startColor, final Color endColor, final Color hoverStartColor, final Color hoverEndColor) {

        this.startColor = startColor;
        this.endColor = endColor;
        this.hoverStartColor = hoverStartColor;
        this.hoverEndColor = hoverEndColor;

        // With the content area unfilled, super.paintComponent does not paint over the gradient;
        // rollover lets the model's rollover flag follow the mouse.
        setContentAreaFilled(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
    }

    @Override
    protected void paintComponent(final Graphics g) {

        try {

            final boolean hover = getModel().isRollover();
            // Drawing on a copy keeps the paint change out of g for the super call; the copy is
            // disposed after the fill.
            final Graphics2D g2d = (Graphics2D) g.create();

            // The gradient runs from y 0 to the component height, so the top row gets the start
            // color and the bottom row the end color.
            g2d.setPaint(new GradientPaint(0, 0, hover ? this.hoverStartColor : this.startColor,
                                           0, getHeight(), hover ? this.hoverEndColor : this.endColor));
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.dispose();

        } catch (Exception e) {

            ExceptionHandler.handle(e);
        }

        // Called outside the try, so text and icon are still drawn even when the gradient painting
        // failed.
        super.paintComponent(g);
    }
}

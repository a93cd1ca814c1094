package com.database.eso.client.components;

import com.database.eso.client.utils.ExceptionHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Custom progress bar style.
 *
 * @see BasicProgressBarUI
 */
public class ESODBProgressBar extends BasicProgressBarUI {

    /**
     * the background color of this progress bar
     */
    protected final Color backgroundColor;

    /**
     * the bar color of this progress bar
     */
    protected final Color barColor;

    /**
     * create the progress bar style
     *
     * @param background
     *            The background color
     * @param bar
     *            The bar color
     */
    public ESODBProgressBar(final Color background, final Color bar) {

        this.backgroundColor = background;
        this.barColor = bar;
    }

    @Override
    protected Dimension getPreferredInnerVertical() {

        // This is the preferred inner size for vertical bars; the horizontal size below is the
        // same with width and height swapped.
        return new Dimension(20, 146);
    }

    @Override
    protected Dimension getPreferredInnerHorizontal() {

        return new Dimension(146, 20);
    }

    @Override
    protected void paintDeterminate(final Graphics g, final JComponent c) {
        // Custom painting applies to horizontal bars only; vertical bars keep the default look.
        if (this.progressBar.getOrientation() != SwingConstants.HORIZONTAL) {

            super.paintDeterminate(g, c);

            return;
        }

        try {

            // create a new 2D version of Graphics
            Graphics2D g2d = (Graphics2D) g.create();

            // width of stroke
            int iStrokeWidth = 1;

            // width and height of bar component
            int width = this.progressBar.getWidth();
            int height = this.progressBar.getHeight();

            // set the painting area height and width
            int iInnerHeight = height - iStrokeWidth * 4;
            // The bar is inset by two stroke widths on each side. For a 146x20 bar, the inner area
            // is 142x16 at (2,2).
            int iInnerWidth = width - iStrokeWidth * 4;

            // The top left point of the inner rectangle
            int x = iStrokeWidth * 2;
            int y = iStrokeWidth * 2;

            // set stroke arc value
            int strokeRadius = 6;

            // enable anti-aliasing
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setStroke(new BasicStroke(iStrokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

            // draw the background
            g2d.setColor(this.backgroundColor);
            g2d.setBackground(this.backgroundColor);

            // paint the background
            RoundRectangle2D outline = new RoundRectangle2D.Double((iStrokeWidth / 2.0), (iStrokeWidth / 2.0),
                                                                   (width - iStrokeWidth), (height - iStrokeWidth),
                                                                   strokeRadius, strokeRadius);

            // The background is inset by half a stroke. For a 146x20 bar, it fills 145x19 from
            // (0.5,0.5) with a 6px corner arc.
            g2d.fill(outline);

            // retrieve the current progress as fraction
            double dProgress = this.progressBar.getPercentComplete();

            // negative progress
            if (dProgress < 0) {

                // so force the progress to 0
                dProgress = 0;

            } else if (dProgress > 1) {

                // out of range, set to 1
                dProgress = 1;
            }

            // set the width of the painting area
            iInnerWidth = (int) Math.round(iInnerWidth * dProgress);

            // set the starting point of the gradient
            Point2D start = new Point2D.Double(x, y);

            // set the ending point of the gradient
            Point2D end = new Point2D.Double(x, (y + iInnerHeight));

            // 3 float values to mark each position of the 3 colors
            float[] dist = new float[]{0f, 0.5f, 1.0f};

            // 3 colors for the gradient
            Color[] colors = new Color[]{this.barColor, this.barColor, this.barColor};

            // create a Paint object from the 3 values and 3 colors
            LinearGradientPaint p = new LinearGradientPaint(start, end, dist, colors);

            // so set the created Paint object for the graphics object
            g2d.setPaint(p);

            // The fill width is the inner width times the clamped fraction, for example 142 * 0.5
            // = 71. At 0% the width is 0 and no bar shows.
            RoundRectangle2D fill = new RoundRectangle2D.Double((iStrokeWidth * 2.0), (iStrokeWidth * 2.0),
                                                                iInnerWidth, iInnerHeight, strokeRadius, strokeRadius);

            // All three gradient stops are barColor, so the fill is one solid colour.
            g2d.fill(fill);

            // dispose Graphics object
            g2d.dispose();

        } catch (Exception e) {

            // Paint failures go to ExceptionHandler instead of propagating out of the paint call.
            ExceptionHandler.handle(e);
        }
    }

    @Override
    protected void paintIndeterminate(final Graphics g, final JComponent c) {

        // Indeterminate mode keeps the default animation unchanged.
        super.paintIndeterminate(g, c);
    }
}

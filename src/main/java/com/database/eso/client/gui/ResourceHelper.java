/*
 * Loads images and the bundled font from the classpath for Swing components. The public icon
 * setters pass the component and its runtime simple class name to setComponentImageIcon. It loads
 * the file under Const.ASSET_PATH via getScaledImageFromResources and picks the icon setter by
 * that name. Exceptions are caught and handed to ExceptionHandler.handle, so callers never see one
 * and a component whose image fails keeps its current icon.
 */
package com.database.eso.client.gui;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JGradientButton;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.vars.Const;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ResourceHelper {

    /**
     * Builds an imageicon from resources for labels.
     */
    public static void setComponentIcon(JLabel comp, String path, int width, int height) {

        try {
            // The runtime class picks the switch branch, so a JLabel subclass named, say,
            // IconLabel matches no case and silently gets no icon.
            setComponentImageIcon(
                comp,
                comp.getClass().getSimpleName(),
                path,
                width,
                height,
                false
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Builds an imageicon from resources for JGradientButtons.
     */
    public static void setComponentIcon(JGradientButton comp, String path, int width, int height) {

        try {
            setComponentImageIcon(
                comp,
                comp.getClass().getSimpleName(),
                path,
                width,
                height,
                false
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Builds an imageicon from resources for a checkbox.
     */
    public static void setComponentIcon(JCheckBox comp, String path, int width, int height) {

        try {
            setComponentImageIcon(
                comp,
                comp.getClass().getSimpleName(),
                path,
                width,
                height,
                false
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Builds a selected imageicon from resources for a checkbox.
     */
    public static void setComponentIconSelected(JCheckBox comp, String path, int width, int height) {

        try {
            // Passing true routes the image to setSelectedIcon, shown while the checkbox is
            // checked.
            setComponentImageIcon(
                comp,
                comp.getClass().getSimpleName(),
                path,
                width,
                height,
                true
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Registers the custom font.
     */
    public static void registerFont() {

        try {

            // Text antialiasing properties: gasp follows the font's own gasp-table hinting, and
            // swing.aatext turns on antialiased Swing text.
            System.setProperty("awt.useSystemAAFontSettings", "gasp");
            System.setProperty("swing.aatext", "true");

            // The leading slash resolves the path from the classpath root rather than from
            // ClientGUI's package.
            URL url = ClientGUI.class.getResource("/fonts/" + Const.FONT_FILE);
            // Without -ea this check is skipped, and a missing file instead throws
            // NullPointerException at openStream, which the outer catch handles.
            assert url != null;

            // Try-with-resources closes the stream once createFont has read it; registerFont
            // returns false for an already registered font, and that result is ignored.
            try (InputStream fontStream = url.openStream()) {
                GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .registerFont(Font.createFont(
                        Font.TRUETYPE_FONT,
                        fontStream)
                );
            }

        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void setComponentImageIcon(Component comp, String compClassName, String path, int width, int height, boolean iconSelected)
    {

        try {
            Image img = getScaledImageFromResources(Const.ASSET_PATH + path, width, height);

            if (img != null) {

                // A string switch does not follow inheritance, so each concrete class name must be
                // listed; with no default case, unlisted names are ignored.
                switch (compClassName) {

                    case "JLabel":
                    case "JTooltipLabel":

                        ((JLabel) comp).setIcon(new ImageIcon(img));
                        break;

                    case "JGradientButton":

                        ((JGradientButton) comp).setIcon(new ImageIcon(img));
                        break;

                    case "JCheckBox":
                    case "JTooltipCheckBox":

                        if (iconSelected) {
                            ((JCheckBox) comp).setSelectedIcon(new ImageIcon(img));
                        } else {
                            ((JCheckBox) comp).setIcon(new ImageIcon(img));
                        }

                        break;
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Gets an image from the resources directory, scaled only when both
     * dimensions differ from the requested size.
     */
    protected static Image getScaledImageFromResources(String path, int width, int height) {

        try {

            // requireNonNull turns a missing resource into a NullPointerException caught below,
            // giving null; ImageIO.read itself returns null when no reader understands the data.
            BufferedImage image = ImageIO.read(Objects.requireNonNull(ClientGUI.class.getResource(path)));

            if (image == null) {
                return null;
            }

            // Scales only when both sides differ: a 32x32 file asked for at 20x20 is scaled, but a
            // 20x32 file asked for at 20x20 comes back unscaled at 20x32.
            if (image.getWidth() != width && image.getHeight() != height) {
                return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            } else {
                // The file is read again through Toolkit, which loads it lazily; the ImageIcon
                // built from it waits for loading to finish.
                return Toolkit.getDefaultToolkit().getImage(ClientGUI.class.getResource(path));
            }

        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return null;
    }
}

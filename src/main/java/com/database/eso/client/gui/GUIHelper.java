/*
 * Static factories that build preconfigured Swing widgets: labels, tooltip labels, panels,
 * gradient buttons, text fields and checkboxes. Each gets the shared font family and its fixed
 * colors and borders. The shorter overloads of getLabel, getGradientButton and getTextField fill
 * omitted arguments from the protected DEFAULT_ constants and delegate to the fullest overload,
 * which does the setup. Every factory turns off double buffering on the component it creates. The
 * checkbox factories pull their unchecked and checked icons through ResourceHelper, which handles
 * image loading failures itself and returns normally.
 */
package com.database.eso.client.gui;

import com.database.eso.client.components.JGradientButton;
import com.database.eso.client.components.JTooltipCheckBox;
import com.database.eso.client.components.JTooltipLabel;
import com.database.eso.client.vars.Colors;
import com.database.eso.client.vars.Const;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class GUIHelper {

    /**
     * JLabel defaults.
     */
    protected final static int DEFAULT_LABEL_TEXT_SIZE     = 14;
    /**
     * Weight values here are java.awt.Font style flags (PLAIN, BOLD, ITALIC or BOLD|ITALIC),
     * passed as the style argument of new Font, not numeric weights.
     */
    protected final static int DEFAULT_LABEL_FONT_WEIGHT   = Font.PLAIN;
    protected final static Color DEFAULT_LABEL_FOREGROUND  = Colors.ACTIVE_TEXT_COLOR;

    /**
     * JGradient defaults.
     */
    protected final static int DEFAULT_GRADIENT_BUTTON_TEXT_SIZE        = 13;
    protected final static int DEFAULT_GRADIENT_BUTTON_FONT_WEIGHT      = Font.BOLD;
    protected final static Color DEFAULT_GRADIENT_BUTTON_FOREGROUND     = Colors.ACTIVE_TEXT_COLOR;
    protected final static Color DEFAULT_GRADIENT_BUTTON_START_COLOR    = Colors.BUTTON_GREEN_COLOR_START;
    protected final static Color DEFAULT_GRADIENT_BUTTON_END_COLOR      = Colors.BUTTON_GREEN_COLOR_END;

    /**
     * JGradient hover defaults.
     */
    protected final static Color DEFAULT_GRADIENT_BUTTON_HOVER_START_COLOR  = Colors.BUTTON_GREEN_COLOR_HOVER_START;
    protected final static Color DEFAULT_GRADIENT_BUTTON_HOVER_END_COLOR    = Colors.BUTTON_GREEN_COLOR_HOVER_END;

    /**
     * JTextField defaults.
     */
    protected final static int DEFAULT_TEXT_FIELD_TEXT_SIZE     = 14;
    protected final static int DEFAULT_TEXT_FIELD_FONT_WEIGHT   = Font.PLAIN;
    protected final static Color DEFAULT_TEXT_FIELD_FOREGROUND  = Colors.ACTIVE_TEXT_COLOR;
    protected final static Color DEFAULT_TEXT_FIELD_BACKGROUND  = Colors.INPUT_BACKGROUND_COLOR;

    /**
     * JCheckBox defaults.
     */
    protected final static int DEFAULT_CHECK_BOX_TEXT_SIZE       = 13;
    protected final static int DEFAULT_CHECK_BOX_FONT_WEIGHT     = Font.PLAIN;
    protected final static Color DEFAULT_CHECK_BOX_FOREGROUND    = Colors.TEXT_COLOR_REGULAR;

    /**
     * Text is the empty string rather than null, so getText() on the result starts out empty.
     */
    public static JLabel getLabel() {

        return getLabel(
                "",
                DEFAULT_LABEL_FONT_WEIGHT,
                DEFAULT_LABEL_TEXT_SIZE,
                DEFAULT_LABEL_FOREGROUND
        );
    }

    public static JLabel getLabel(String text) {

        return getLabel(
            text,
            DEFAULT_LABEL_FONT_WEIGHT,
            DEFAULT_LABEL_TEXT_SIZE,
            DEFAULT_LABEL_FOREGROUND
        );
    }

    public static JLabel getLabel(String text, int fontWeight)  {

        return getLabel(
            text,
            fontWeight,
            DEFAULT_LABEL_TEXT_SIZE,
            DEFAULT_LABEL_FOREGROUND
        );
    }

    public static JLabel getLabel(String text, int fontWeight, int fontSize) {

        return getLabel(
            text,
            fontWeight,
            fontSize,
            DEFAULT_LABEL_FOREGROUND
        );
    }

    /**
     * Color-only overload; style and size stay at plain and 14.
     */
    public static JLabel getLabel(String text, Color color) {

        return getLabel(
            text,
            DEFAULT_LABEL_FONT_WEIGHT,
            DEFAULT_LABEL_TEXT_SIZE,
            color
        );
    }

    public static JLabel getLabel(String text, int fontWeight, int fontSize, Color color) {

        JLabel label = new JLabel();
        // With double buffering off, Swing paints this component into an ancestor's buffer when
        // one is double buffered, instead of a buffer of its own.
        label.setDoubleBuffered(false);
        // The family is looked up by name; a name AWT does not know falls back to its Dialog
        // family instead of failing.
        label.setFont(new Font(Const.FONT_NAME, fontWeight, fontSize));
        label.setForeground(color);
        label.setText(text);

        return label;
    }

    /**
     * Same setup as the four-argument getLabel but on a JTooltipLabel; there are no
     * default-filling overloads for it.
     */
    public static JTooltipLabel getTooltipLabel(String text, int fontWeight, int fontSize, Color color) {

        JTooltipLabel label = new JTooltipLabel();
        label.setDoubleBuffered(false);
        label.setFont(new Font(Const.FONT_NAME, fontWeight, fontSize));
        label.setForeground(color);
        label.setText(text);

        return label;
    }

    /**
     * Bold 14-point label; setBounds only holds in a parent with a null layout, and the 1-pixel
     * bottom rule spans the label's full width, not just its text.
     */
    public static JLabel getTitleLabel(String text, int x, int y, int width, int height) {

        JLabel label = getLabel(text, Font.BOLD, DEFAULT_LABEL_TEXT_SIZE, DEFAULT_LABEL_FOREGROUND);
        label.setBounds(x, y, width, height);
        label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BORDER_BRIGHT_COLOR));

        return label;
    }

    /**
     * Preferred, minimum and maximum size are pinned to one value, so layouts that honor them,
     * such as BoxLayout, keep for example 200 x 40 at exactly 200 x 40; setBounds covers
     * absolute-layout parents.
     */
    public static JPanel getPanel(Color background, LayoutManager layout, int x, int y, int width, int height) {

        JPanel panel = new JPanel();
        Dimension size = new Dimension(width, height);

        panel.setDoubleBuffered(false);
        panel.setBackground(background);
        panel.setLayout(layout);
        panel.setPreferredSize(size);
        panel.setMaximumSize(size);
        panel.setMinimumSize(size);
        panel.setBounds(x, y, width, height);
        return panel;
    }

    /**
     * Unlike getPanel, no layout or size hints are set, so JPanel's default FlowLayout sizes it
     * from its children, letting it grow inside a scroll-pane viewport.
     */
    public static JPanel getScrollPanel(Color background, int x, int y, int width, int height) {

        JPanel panel = new JPanel();

        panel.setDoubleBuffered(false);
        panel.setBackground(background);

        panel.setBounds(x, y, width, height);

        return panel;
    }

    public static JGradientButton getGradientButton(String text) {

        return getGradientButton(
            text,
            DEFAULT_GRADIENT_BUTTON_FONT_WEIGHT,
            DEFAULT_GRADIENT_BUTTON_TEXT_SIZE,
            DEFAULT_GRADIENT_BUTTON_FOREGROUND,
            DEFAULT_GRADIENT_BUTTON_START_COLOR,
            DEFAULT_GRADIENT_BUTTON_END_COLOR,
            DEFAULT_GRADIENT_BUTTON_HOVER_START_COLOR,
            DEFAULT_GRADIENT_BUTTON_HOVER_END_COLOR
        );
    }

    /**
     * All gradient buttons pass through this form; the one-argument overload supplies bold
     * 13-point text and the green normal and hover color pairs.
     */
    public static JGradientButton getGradientButton(String text, int fontWeight, int fontSize, Color color,
                                              Color startColor, Color endColor,
                                              Color startHoverColor, Color endHoverColor) {
        JGradientButton button = new JGradientButton(startColor, endColor, startHoverColor, endHoverColor);
        button.setFont(new Font(Const.FONT_NAME, fontWeight, fontSize));
        button.setForeground(color);
        button.setText(text);
        button.setDoubleBuffered(false);
        // The 1-pixel outer line is drawn on all sides, with 6 pixels of empty space only on the
        // left, shifting text and icon away from the left edge.
        button.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR), new EmptyBorder(0, 6 , 0 ,0)));
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return button;
    }

    public static JTextField getTextField() {

        return getTextField(
                DEFAULT_TEXT_FIELD_FONT_WEIGHT,
                DEFAULT_TEXT_FIELD_TEXT_SIZE,
                DEFAULT_TEXT_FIELD_FOREGROUND,
                DEFAULT_TEXT_FIELD_BACKGROUND
        );
    }

    /**
     * The border insets add up to 3 pixels top and bottom and 5 left and right (a 1-pixel line
     * plus 2 or 4 empty), which the field's preferred size includes.
     */
    public static JTextField getTextField(int fontWeight, int fontSize, Color color, Color backColor) {

        JTextField textField = new JTextField();
        textField.setDoubleBuffered(false);
        textField.setFont(new Font(Const.FONT_NAME, fontWeight, fontSize));
        textField.setForeground(color);
        textField.setBackground(backColor);
        textField.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_INPUT_COLOR), new EmptyBorder(2, 4, 2, 4)));
        // The caret takes the active text color instead of the look-and-feel default.
        textField.setCaretColor(Colors.ACTIVE_TEXT_COLOR);

        return textField;
    }

    public static JCheckBox getCheckBox(String text) {

        JCheckBox checkBox = new JCheckBox();
        checkBox.setDoubleBuffered(false);
        checkBox.setFont(new Font(Const.FONT_NAME,
            DEFAULT_CHECK_BOX_FONT_WEIGHT,
            DEFAULT_CHECK_BOX_TEXT_SIZE));
        checkBox.setForeground(DEFAULT_CHECK_BOX_FOREGROUND);
        checkBox.setText(text);
        // Not opaque, so the parent's background shows behind the text and icons.
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
        checkBox.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkBox.setFocusPainted(false);
        checkBox.setIconTextGap(2);

        // ResourceHelper prefixes Const.ASSET_PATH and targets 20 x 20; if loading fails it
        // handles the error itself, the icon stays unset, and the look-and-feel box is drawn
        // instead.
        ResourceHelper.setComponentIcon(checkBox, "square-o.png", 20, 20) ;
        ResourceHelper.setComponentIconSelected(checkBox, "check-square-o.png", 20, 20);

        return checkBox;
    }


    /**
     * Identical to getCheckBox except that a JTooltipCheckBox is created.
     */
    public static JTooltipCheckBox getTooltipCheckBox(String text) {

        JTooltipCheckBox checkBox = new JTooltipCheckBox();
        checkBox.setDoubleBuffered(false);
        checkBox.setFont(new Font(Const.FONT_NAME,
                DEFAULT_CHECK_BOX_FONT_WEIGHT,
                DEFAULT_CHECK_BOX_TEXT_SIZE));
        checkBox.setForeground(DEFAULT_CHECK_BOX_FOREGROUND);
        checkBox.setText(text);
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
        checkBox.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkBox.setFocusPainted(false);
        checkBox.setIconTextGap(2);

        // ResourceHelper matches on the runtime simple class name, and JTooltipCheckBox is one of
        // the names it accepts; a subclass with any other name would get no icons.
        ResourceHelper.setComponentIcon(checkBox, "square-o.png", 20, 20);
        ResourceHelper.setComponentIconSelected(checkBox, "check-square-o.png", 20, 20);

        return checkBox;
    }
}

/*
 * Builds and drives a two-step first-run setup inside the main window's layered panel. Step one
 * shows a welcome text, and step two lets the user set the game data directory by typing it,
 * browsing for it or detecting it. The constructor creates every component, hides the main
 * navigation and loading panels, and then fills all texts through setLanguage. Buttons call
 * showStep to switch between the two panels and finish to store the path, start the app and remove
 * the wizard. The two language labels sit above both panels and refresh every text when clicked,
 * and each method hands its exceptions to ExceptionHandler instead of throwing them.
 */
package com.database.eso.client.wizard;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JGradientButton;
import com.database.eso.client.gui.GUIHelper;
import com.database.eso.client.gui.ResourceHelper;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Colors;
import com.database.eso.client.vars.Const;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Wizard
 * <p>
 * Shows the wizard
 */
public class Wizard {
    /**
     * Anonymous MouseAdapter listeners use this reference to reach the wizard's fields and methods
     * without writing Wizard.this.
     */
    protected final Wizard self = this;

    /**
     * The main window owns the layered panel, navigation panel and data-path handling that the
     * wizard adds to, hides and calls into.
     */
    protected final ClientGUI mainGUI;
    /**
     * Read by the detect button, which picks up the detected path from here rather than from a
     * return value.
     */
    protected final Settings settings;
    protected final LanguageHandler lang;

    /**
     * All components are created in initComponents and must exist before setLanguage runs, because
     * it writes text into each of them.
     */
    protected JPanel wizardPanel1, wizardPanel2;
    protected JLabel wizardPanel1TitleLabel, wizardPanel1TextLabel, wizardPanel2TitleLabel, wizardPanel2TextLabel, wizardPanel2ErrorLabel, wizardPanel2ESODataPathDescLabel, languageDELabel, languageENLabel, wizardPanel2ESOTitleLabel, wizardPanel2ESODataPathLabel;
    protected JGradientButton wizardPanel1NextButton, wizardPanel2FinishButton, wizardPanel2BackButton, wizardPanel2ESODataPathButton, wizardPanel2DetectPathsButton;
    protected JTextField wizardPanel2ESODataPathTextfield;

    /*
     * Constructor
     */
    public Wizard(ClientGUI mainGUI) {
        // Set variables
        this.mainGUI = mainGUI;
        // settings and lang are assigned before initComponents because its listeners and
        // setLanguage depend on them.
        this.settings = this.mainGUI.getSettings();
        this.lang = this.mainGUI.getLanguageHandler();

        // Building first matters: if setLanguage ran before the components existed, its first
        // setText would throw and be caught, so no text would be set.
        initComponents();
        setLanguage();
    }

    /**
     * Initialize components
     */
    protected void initComponents() {
        // Any failure goes to ExceptionHandler, which leaves every component after the failing one
        // unbuilt and unattached.
        try {
            // wizard panels
            this.wizardPanel1 = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
            // Both panels share the same 860x600 bounds, and only step one starts visible.
            this.wizardPanel2 = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
            this.wizardPanel2.setVisible(false);

            // title label
            this.wizardPanel1TitleLabel = GUIHelper.getTitleLabel("[wizard_step1_title]", 7, 7, 840, 28);

            // text label
            this.wizardPanel1TextLabel = GUIHelper.getLabel("[wizard_step1_text]", Font.PLAIN, 14, Colors.TEXT_COLOR_REGULAR);
            // The tall box with top alignment lets a multi-line welcome text start directly under
            // the title.
            this.wizardPanel1TextLabel.setBounds(7, 80, 840, 200);
            this.wizardPanel1TextLabel.setVerticalAlignment(SwingConstants.TOP);

            // next button
            this.wizardPanel1NextButton = GUIHelper.getGradientButton("[global_next]");
            this.wizardPanel1NextButton.setBounds(690, 520, 140, 32);
            // Text to the left of the icon puts the right chevron after the word.
            this.wizardPanel1NextButton.setHorizontalTextPosition(SwingConstants.LEFT);
            this.wizardPanel1NextButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    // Listeners react to mouseReleased and do not check which mouse button was
                    // used.
                    self.showStep(2);
                }
            });
            ResourceHelper.setComponentIcon(this.wizardPanel1NextButton, "chevron-right.png", 17, 17);


            // title label
            this.wizardPanel2TitleLabel = GUIHelper.getTitleLabel("[wizard_step2_title]", 7, 7, 840, 28);

            // text label
            this.wizardPanel2TextLabel = GUIHelper.getLabel("[wizard_step2_title]", Font.PLAIN, 14, Colors.TEXT_COLOR_REGULAR);
            // A single 24-pixel line between the title at y 7 and the paths section at y 76.
            this.wizardPanel2TextLabel.setBounds(7, 42, 840, 24);
            this.wizardPanel2TextLabel.setVerticalAlignment(SwingConstants.TOP);

            // error label
            this.wizardPanel2ErrorLabel = GUIHelper.getLabel("[detect_path_text_fail_wizard]", Font.PLAIN, 14, Colors.BLACK_TEXT_COLOR);
            this.wizardPanel2ErrorLabel.setBackground(Colors.NOTIFICATION_PANEL_COLOR);
            this.wizardPanel2ErrorLabel.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR), new EmptyBorder(2, 4, 2, 4)));
            this.wizardPanel2ErrorLabel.setBounds(7, 245, 840, 36);
            this.wizardPanel2ErrorLabel.setVerticalAlignment(SwingConstants.CENTER);
            // JLabel paints no background unless opaque, so the notification colour would not show
            // without this call; the label stays hidden until detection finds no path.
            this.wizardPanel2ErrorLabel.setOpaque(true);
            this.wizardPanel2ErrorLabel.setVisible(false);
            ResourceHelper.setComponentIcon(this.wizardPanel2ErrorLabel, "exclamation-triangle.png", 17, 17);

            // back button
            this.wizardPanel2BackButton = GUIHelper.getGradientButton("[global_next]");
            // Back sits at x 520, left of Finish at x 690, and its text follows the left chevron
            // icon.
            this.wizardPanel2BackButton.setBounds(520, 520, 140, 32);
            this.wizardPanel2BackButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            this.wizardPanel2BackButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    self.showStep(1);
                }
            });
            ResourceHelper.setComponentIcon(this.wizardPanel2BackButton, "chevron-left.png", 17, 17);

            // finish button
            this.wizardPanel2FinishButton = GUIHelper.getGradientButton("[global_finish]");
            this.wizardPanel2FinishButton.setBounds(690, 520, 140, 32);
            this.wizardPanel2FinishButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            this.wizardPanel2FinishButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    self.finish();
                }
            });
            ResourceHelper.setComponentIcon(this.wizardPanel2FinishButton, "check.png", 17, 17);

            // ESO paths title
            this.wizardPanel2ESOTitleLabel = GUIHelper.getTitleLabel("[settings_eso_paths]", 7, 76, 728, 28);

            // ESO data path label
            this.wizardPanel2ESODataPathLabel = GUIHelper.getLabel("[settings_data_dir]", Font.PLAIN, 13);
            // Field at x 12 with width 540 ends at 552, which leaves a 4-pixel gap before the
            // browse button at x 556.
            this.wizardPanel2ESODataPathLabel.setBounds(12, 108, 728, 18);

            // ESO data path textfield
            this.wizardPanel2ESODataPathTextfield = GUIHelper.getTextField();
            this.wizardPanel2ESODataPathTextfield.setBounds(12, 130, 540, 29);
            // A path found up front is both shown and passed to setDataPath at once, so finishing
            // without touching the field still keeps it; an empty result leaves the field blank.
            String esoDataDir = Function.getESODataDir();
            // set if data directory is not empty
            if (!esoDataDir.isEmpty()) {
                this.wizardPanel2ESODataPathTextfield.setText(esoDataDir);
                self.mainGUI.setDataPath(esoDataDir, true);
            }

            // ESO's data path button
            this.wizardPanel2ESODataPathButton = GUIHelper.getGradientButton("[global_browse]");
            this.wizardPanel2ESODataPathButton.setBounds(556, 130, 180, 29);
            this.wizardPanel2ESODataPathButton.setHorizontalAlignment(SwingConstants.LEFT);
            this.wizardPanel2ESODataPathButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    // The chooser allows directories only and has a translated title; an empty
                    // result counts as a cancel, so the field and the stored path stay as they
                    // were.
                    String newPath = Function.openFileChooser(self.mainGUI, JFileChooser.DIRECTORIES_ONLY, self.lang.getTex("global_choose_directory"));
                    if (!newPath.isEmpty()) {
                        self.wizardPanel2ESODataPathTextfield.setText(newPath);
                        self.mainGUI.setDataPath(newPath, true);
                    }
                }
            });
            ResourceHelper.setComponentIcon(this.wizardPanel2ESODataPathButton, "folder-open.png", 17, 17);

            // ESO data path default label
            this.wizardPanel2ESODataPathDescLabel = GUIHelper.getLabel("[settings_data_dir_default]", Font.PLAIN, 12, Colors.INACTIVE_TEXT_COLOR);
            // Sits just below the text field; setLanguage replaces its placeholder with an
            // operating-system-specific hint.
            this.wizardPanel2ESODataPathDescLabel.setBounds(15, 158, 728, 18);

            // detect paths button
            this.wizardPanel2DetectPathsButton = GUIHelper.getGradientButton("[settings_detect_paths]");
            this.wizardPanel2DetectPathsButton.setBounds(15, 200, 260, 29);
            this.wizardPanel2DetectPathsButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    // Detection writes into settings, so the path is read back from
                    // CONF_ESO_DATA_DIR. For example, an empty value shows the error label and
                    // clears the field, while a found path hides the label and fills the field.
                    self.mainGUI.detectDataPath(false);
                    String path = self.settings.getValue(Settings.CONF_ESO_DATA_DIR);
                    self.wizardPanel2ErrorLabel.setVisible(path.isEmpty());
                    self.wizardPanel2ESODataPathTextfield.setText(path);
                }
            });
            ResourceHelper.setComponentIcon(this.wizardPanel2DetectPathsButton, "folder-open.png", 17, 17);

            // language labels
            this.languageDELabel = GUIHelper.getLabel("[german]", Font.BOLD, 13, Colors.TEXT_COLOR_REGULAR);
            this.languageDELabel.setName("de");
            this.languageDELabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            // English at y 522 sits above German at y 544, below the panel content, and both are
            // added to the layered panel so they show on either step.
            this.languageDELabel.setBounds(10, 544, 103, 20);
            this.languageDELabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    // Switches the handler's language first, so the refresh below reads texts in
                    // the new language.
                    self.lang.setLanguage(LanguageHandler.Language.de);
                    self.setLanguage();
                }
            });
            ResourceHelper.setComponentIcon(this.languageDELabel, "de.png", 16, 11);

            this.languageENLabel = GUIHelper.getLabel("[english]", Font.BOLD, 13, Colors.TEXT_COLOR_REGULAR);
            this.languageENLabel.setName("en");
            this.languageENLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            this.languageENLabel.setBounds(10, 522, 103, 20);
            this.languageENLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    self.lang.setLanguage(LanguageHandler.Language.en);
                    self.setLanguage();
                }
            });
            ResourceHelper.setComponentIcon(this.languageENLabel, "us.png", 16, 11);


            // Initialize panels
            this.mainGUI.navPanel.setVisible(false);
            this.mainGUI.internetLoadingPanel.setVisible(false);
            this.mainGUI.mainLayeredPanel.add(this.wizardPanel1);
            this.mainGUI.mainLayeredPanel.add(this.wizardPanel2);
            this.mainGUI.mainLayeredPanel.add(this.languageDELabel);
            this.mainGUI.mainLayeredPanel.add(this.languageENLabel);
            this.wizardPanel1.add(this.wizardPanel1TitleLabel);
            this.wizardPanel1.add(this.wizardPanel1TextLabel);
            this.wizardPanel1.add(this.wizardPanel1NextButton);
            this.wizardPanel2.add(this.wizardPanel2TitleLabel);
            this.wizardPanel2.add(this.wizardPanel2TextLabel);
            this.wizardPanel2.add(this.wizardPanel2ErrorLabel);
            this.wizardPanel2.add(this.wizardPanel2BackButton);
            this.wizardPanel2.add(this.wizardPanel2FinishButton);
            this.wizardPanel2.add(this.wizardPanel2ESOTitleLabel);
            this.wizardPanel2.add(this.wizardPanel2ESODataPathLabel);
            this.wizardPanel2.add(this.wizardPanel2ESODataPathTextfield);
            this.wizardPanel2.add(this.wizardPanel2ESODataPathButton);
            this.wizardPanel2.add(this.wizardPanel2ESODataPathDescLabel);
            this.wizardPanel2.add(this.wizardPanel2DetectPathsButton);
            // Order matters: the panel is raised first and the labels after it, so the labels end
            // up in front of the panel.
            this.mainGUI.mainLayeredPanel.moveToFront(this.wizardPanel1);
            this.mainGUI.mainLayeredPanel.moveToFront(this.languageDELabel);
            this.mainGUI.mainLayeredPanel.moveToFront(this.languageENLabel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Set the language
     */
    protected void setLanguage() {
        try {
            // Sets both the JVM default locale and the main window's locale, marks the active
            // language label bold in the active colour and resets the other to plain text.
            if (this.lang.getLanguage() == LanguageHandler.Language.de) {
                Locale.setDefault(Locale.GERMAN);
                this.mainGUI.setLocale(Locale.GERMAN);
                this.languageDELabel.setFont(new Font(Const.FONT_NAME, Font.BOLD, 13));
                this.languageDELabel.setForeground(Colors.ACTIVE_TEXT_COLOR);
                this.languageENLabel.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 13));
                this.languageENLabel.setForeground(Colors.TEXT_COLOR_REGULAR);
            } else if (this.lang.getLanguage() == LanguageHandler.Language.en) {
                Locale.setDefault(Locale.ENGLISH);
                this.mainGUI.setLocale(Locale.ENGLISH);
                this.languageDELabel.setFont(new Font(Const.FONT_NAME, Font.PLAIN, 13));
                this.languageDELabel.setForeground(Colors.TEXT_COLOR_REGULAR);
                this.languageENLabel.setFont(new Font(Const.FONT_NAME, Font.BOLD, 13));
                this.languageENLabel.setForeground(Colors.ACTIVE_TEXT_COLOR);
            }

            this.wizardPanel1TitleLabel.setText(this.lang.getTex("wizard_step1_title"));
            this.wizardPanel1TextLabel.setText(this.lang.getTex("wizard_step1_text"));

            this.wizardPanel2TitleLabel.setText(this.lang.getTex("wizard_step2_title"));
            this.wizardPanel2TextLabel.setText(this.lang.getTex("wizard_step2_text"));
            // Sets the error text even while the label is hidden, so it is already translated when
            // a failed detection shows it.
            this.wizardPanel2ErrorLabel.setText(this.lang.getTex("detect_path_text_fail_wizard"));

            this.wizardPanel1NextButton.setText(this.lang.getTex("global_next"));

            this.wizardPanel2FinishButton.setText(this.lang.getTex("global_finish"));
            // Here the back button's placeholder is replaced by its real "back" text.
            this.wizardPanel2BackButton.setText(this.lang.getTex("global_back"));

            this.languageDELabel.setText(this.lang.getTex("german"));
            this.languageENLabel.setText(this.lang.getTex("english"));

            this.wizardPanel2ESOTitleLabel.setText(this.lang.getTex("settings_eso_paths"));
            this.wizardPanel2ESODataPathLabel.setText(this.lang.getTex("settings_data_dir"));
            this.wizardPanel2ESODataPathButton.setText(this.lang.getTex("global_browse"));
            this.wizardPanel2DetectPathsButton.setText(this.lang.getTex("settings_detect_paths"));
            // Stays empty when the operating system name matches none of the three cases, which
            // leaves the hint blank.
            String wizardDataPathText = "";

            String osName = Function.getShortOSName();
            // A String switch throws NullPointerException on a null name, and the catch below
            // handles it.
            switch (osName) {
                case Function.OS_WINDOWS:
                    wizardDataPathText = this.lang.getTex("settings_data_dir_default_windows");
                    break;
                case Function.OS_MAC:
                    wizardDataPathText = this.lang.getTex("settings_data_dir_default_mac");
                    break;
                case Function.OS_LINUX:
                    wizardDataPathText = this.lang.getTex("settings_data_dir_default_linux");
                    break;
            }
            this.wizardPanel2ESODataPathDescLabel.setText(wizardDataPathText);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Show a given step
     *
     * @param step int
     */
    protected void showStep(int step) {
        try {
            // Step numbers other than 1 and 2 change nothing.
            if (step == 1) {
                this.wizardPanel1.setVisible(true);
                this.wizardPanel2.setVisible(false);
                // The language labels are raised again after the panel, so they are not hidden
                // behind it.
                this.mainGUI.mainLayeredPanel.moveToFront(this.wizardPanel1);
                this.mainGUI.mainLayeredPanel.moveToFront(this.languageDELabel);
                this.mainGUI.mainLayeredPanel.moveToFront(this.languageENLabel);
            } else if (step == 2) {
                this.wizardPanel1.setVisible(false);
                this.wizardPanel2.setVisible(true);
                this.mainGUI.mainLayeredPanel.moveToFront(this.wizardPanel2);
                this.mainGUI.mainLayeredPanel.moveToFront(this.languageDELabel);
                this.mainGUI.mainLayeredPanel.moveToFront(this.languageENLabel);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Finish wizard
     */
    protected void finish() {
        try {
            // set values
            self.mainGUI.setDataPath(this.wizardPanel2ESODataPathTextfield.getText(), true);

            // set language
            this.mainGUI.setLanguage(true);

            // initialize app
            this.mainGUI.initApp(false);

            // remove wizards
            this.mainGUI.mainLayeredPanel.remove(this.wizardPanel1);
            // Removing the panels and labels takes the wizard out of the layered panel; the Wizard
            // object keeps its references but nothing is shown any more.
            this.mainGUI.mainLayeredPanel.remove(this.wizardPanel2);

            // reset panels
            this.mainGUI.mainLayeredPanel.remove(this.languageDELabel);
            this.mainGUI.mainLayeredPanel.remove(this.languageENLabel);
            this.mainGUI.navPanel.setVisible(true);
            this.mainGUI.mainLayeredPanel.moveToFront(this.mainGUI.navPanel);
            // The account entry becomes the active navigation element, looked up by the name of
            // navAccountLabel.
            this.mainGUI.getNavigationController().setActiveElement(this.mainGUI.navAccountLabel.getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

}

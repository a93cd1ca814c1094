/*
 * Loads either the add-on or the client changelog from the web service into the given panel: a
 * bold label per version, followed by a wrapped, bulleted label per line. While loading, a single
 * loading label is shown. The version and line labels are collected in creation order and added
 * only after all are built, and then the loading label at index 0 is removed. If a thread of the
 * same name is already registered, this run interrupts it and waits for it to end first, so two
 * fetches under one name do not fill the panel at once.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.gui.GUIHelper;
import com.database.eso.client.gui.ResourceHelper;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.web.WebClass;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchChangelog implements Runnable {

    public enum Changelog {
        AddOn,
        Client
    }

    protected final WebClass web;
    protected final LanguageHandler lang;
    protected final JPanel changelogPanel;
    /**
     * Keys come from the running labelCount, so iteration order matches creation order for version
     * and line labels alike.
     */
    protected final LinkedHashMap<Integer, JLabel> labels;
    protected final Changelog changelog;
    protected int labelCount;

    public FetchChangelog(final Changelog changelog, final ClientGUI mainGUI, final JPanel changelogPanel) {
        web = mainGUI.getWebClass();
        lang = mainGUI.getLanguageHandler();
        this.changelogPanel = changelogPanel;
        this.labels = new LinkedHashMap<>();
        this.changelog = changelog;
        labelCount = 1;
    }

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                // Stop previous thread and start new thread
                Thread prevThread = Threads.getInstance().getThreadFromStack(Thread.currentThread().getName());
                // Polls once per second until the old thread ends, so a thread that ignores the
                // interrupt keeps this one waiting.
                prevThread.interrupt();
                while (prevThread.isAlive()) {
                    Thread.sleep(1000);
                }
                Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread());
            }

            if (changelog == Changelog.AddOn) {
                ClientGUI.getInstance().setDashboardChangelogRefreshLabelEnabled(false);
            } else {
                ClientGUI.getInstance().setInformationClientChangelogRefreshLabelEnabled(false);
            }

            changelogPanel.removeAll();
            // instantAppend true puts the loading label straight into the just-cleared panel, at
            // index 0.
            createVersionLabel(lang.getTex("dashboard_changelog_loading"), true);

            final JSONObject changelogResult;
            if (changelog == Changelog.Client) {
                changelogResult = web.getClientChangelog(lang.getLanguage());
            } else {
                changelogResult = web.getAddOnChangelog(lang.getLanguage());
            }

            // A null result, or one without a "changelog" key, replaces everything with a single
            // error label.
            if (changelogResult != null && changelogResult.has("changelog")) {
                final JSONArray responseJson = changelogResult.getJSONArray("changelog");
                final int changelogEntries = responseJson.length();
                for (int i = 0; i < changelogEntries; i++) {
                    createVersionLabel(lang.getTex("version") + " " + responseJson.getJSONObject(i).getString("version"), false);
                    final JSONArray lines = responseJson.getJSONObject(i).getJSONArray("lines");
                    final int linesLength = lines.length();
                    for (int x = 0; x < linesLength; x++) {
                        createTextLabel(lines.getString(x));
                    }
                }

                appendLabels();
                // Removes the loading label added before the fetch; the collected labels were
                // appended after it and stay in place.
                changelogPanel.remove(0);
            } else {
                changelogPanel.removeAll();
                createVersionLabel(lang.getTex("dashboard_changelog_error"), true);
            }

            changelogPanel.updateUI();
            if (changelog == Changelog.AddOn) {
                ClientGUI.getInstance().setDashboardChangelogRefreshLabelEnabled(true);
            } else {
                ClientGUI.getInstance().setInformationClientChangelogRefreshLabelEnabled(true);
            }
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Version labels go either straight into the panel or into the ordered map for appendLabels.
     * They share labelCount with text labels, so versions and their lines interleave in order.
     */
    protected void createVersionLabel(final String text, final boolean instantAppend) {
        try {
            final JLabel label = GUIHelper.getLabel(text, Font.BOLD, 14, Color.WHITE);
            label.setBorder(BorderFactory.createEmptyBorder(13, 8, 6, 8));
            if (instantAppend) {
                changelogPanel.add(label);
            } else {
                labels.put(labelCount, label);
                labelCount++;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Wraps the text in an HTML div 670 pixels wide so long lines wrap within the panel. The text
     * is inserted unchanged, so HTML markup inside a changelog line is rendered.
     */
    protected void createTextLabel(final String text) {
        try {
            final JLabel label = GUIHelper.getLabel("<html>"
                    + "<div width=\"670\">"
                    + text
                    + "</div>"
                    + "</html>", Font.PLAIN, 13, Color.WHITE);
            label.setBorder(BorderFactory.createEmptyBorder(1, 18, 2, 8));
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setVerticalTextPosition(SwingConstants.TOP);
            ResourceHelper.setComponentIcon(label, "circle-changelog.png", 8, 11);
            labels.put(labelCount, label);
            labelCount++;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Adds every collected label to the panel in key order, after whatever the panel already
     * holds.
     */
    protected void appendLabels() {
        try {
            if (!labels.isEmpty()) {
                for (Map.Entry<Integer, JLabel> entry : labels.entrySet()) {
                    changelogPanel.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}

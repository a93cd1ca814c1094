/*
 * Opens the component check from the information page and checks its one row: a
 * JComponentStatusPanel with a label reading Java Version and one showing the running JVM's
 * java.version property. Closing hides the check panel again.
 */
package com.database.eso.client.threads;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JComponentStatusPanel;

import org.junit.jupiter.api.Test;

class CheckComponentsTest {

    @Test
    void componentCheckListsTheJavaVersion() throws Exception {
        freshHome();
        savedSettings();
        ClientGUI gui = start();
        JPanel checkPanel = field("checkComponentsPanel");

        click(field("informationActionCheckComponentsButton"));
        assertTrue(checkPanel.isVisible());
        JPanel items = gui.getCheckComponentsItemsPanel();
        waitFor(() -> items.getComponentCount() == 1, "one component row");
        List<JComponentStatusPanel> rows = findAll(items, JComponentStatusPanel.class, p -> true);
        assertEquals(1, rows.size());
        // Two labels must match one text or the other, so both the name and the version are shown.
        assertEquals(2, findAll(rows.get(0), JLabel.class,
                l -> "Java Version".equals(l.getText()) || System.getProperty("java.version").equals(l.getText())).size());

        click(field("checkComponentsCloseButton"));
        assertFalse(checkPanel.isVisible());
    }
}

/*
 * Builds ServerPanel and ServerConfigPanel with the logo image from the classpath, finds their
 * controls by walking the component tree, and drives them with doClick. The first test checks that
 * starting swaps which button is enabled. The second writes dsr.properties in the working
 * directory with an unrelated key, saves a door count of 3 through the panel, and rereads the
 * file. It then checks that a new panel shows 3, which shows the panel loads its field from the
 * file. Any dsr.properties already in the working directory is overwritten and then deleted.
 */
package com.assaabloy.shared.dsr.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.shared.dsr.app.DSRServerApplication;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The two tabs, each made as DSRServerApplication makes it.
 */
public class PanelTest {

    @Test
    public void startButtonStartsTheServer() throws IOException {
        ServerPanel panel = new ServerPanel(logo());
        AbstractButton start = find(panel, AbstractButton.class, "Start");
        AbstractButton stop = find(panel, AbstractButton.class, "Stop and exit");
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());
        start.doClick();
        try {
            // The test shares the panel's package, so it reads the handler field directly.
            assertNotNull(panel.serverHandler);
            assertFalse(start.isEnabled());
            assertTrue(stop.isEnabled());
        } finally {
            // "Stop and exit" would end the JVM.
            panel.stopServer();
        }
    }

    @Test
    public void saveWritesTheDoorCountAndKeepsOtherKeys() throws IOException {
        File file = new File(System.getProperty("user.dir"), "dsr.properties");
        Properties stored = new Properties();
        stored.setProperty("other.key", "kept");
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                stored.store(out, null);
            }
            ServerConfigPanel panel = new ServerConfigPanel(logo());
            // With no text given, the first text field in tree order is taken as the door count
            // field.
            find(panel, JTextField.class, null).setText("3");
            find(panel, AbstractButton.class, "Save configuration").doClick();

            try (InputStream in = new FileInputStream(file)) {
                stored.load(in);
            }
            assertEquals("3", stored.getProperty("dsr.simulated.door.count"));
            assertEquals("kept", stored.getProperty("other.key"));
            // A new panel reads the file when it is made, so "3" here comes from disk, not from
            // the first panel.
            assertEquals("3", find(new ServerConfigPanel(logo()), JTextField.class, null).getText());
        } finally {
            // Deleted whatever the outcome, so no saved count is left behind for other tests.
            file.delete();
        }
    }

    private static ImageIcon logo() throws IOException {
        return new ImageIcon(ImageIO.read(DSRServerApplication.class.getResourceAsStream("/aa_logo.gif")));
    }

    /**
     * The first component of the type below container, and with the text when one is given.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        // Depth-first: each child is checked before its descendants, so the first match in that
        // order wins.
        for (Component child : container.getComponents()) {
            // When a text is given, the match is cast to AbstractButton, so a text may be passed
            // only with button types.
            if (type.isInstance(child)
                    && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; the callers then fail with a NullPointerException.
        return null;
    }
}

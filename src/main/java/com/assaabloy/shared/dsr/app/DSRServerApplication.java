/*
 * Builds the desktop server window: a flat red disclaimer button across the top and a tabbed pane
 * holding the server panel and a configuration panel, both given the same logo icon. Closing the
 * window asks the server panel to stop its server before the frame's exit-on-close ends the
 * process. main sets the platform look and feel first, then builds and shows the window on the
 * Swing event thread.
 */
package com.assaabloy.shared.dsr.app;

import com.assaabloy.shared.dsr.swing.ServerConfigPanel;
import com.assaabloy.shared.dsr.swing.ServerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DSRServerApplication extends JFrame {
    private static final Logger LOGGER = LogManager.getLogger(DSRServerApplication.class);
    private static final String APPLICATION_TITLE = "Example Locks Door Service Router";
    /**
     * Kept as a field because the close listener registered in the constructor reads it only when
     * the window closes, by which time the constructor has assigned it.
     */
    private ServerPanel serverPanel;

    public DSRServerApplication() {
        setSize(550, 600);
        setLocation(200, 200);
        setTitle(APPLICATION_TITLE);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(createDisclaimerButton(), BorderLayout.NORTH);
        // JFrame notifies window listeners of the closing event before it applies the
        // EXIT_ON_CLOSE operation, so the stop runs before the JVM exits.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                serverPanel.stopServer();
            }
        });
        ImageIcon image = null;
        try {
            // If reading the logo fails with an IOException, the icon stays null and both panels
            // are built with null.
            image = new ImageIcon(ImageIO.read(getClass().getResourceAsStream("/aa_logo.gif")));
        } catch (IOException e) {
            LOGGER.error("Failed to load logo image", e);
        }
        serverPanel = new ServerPanel(image);
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Server", serverPanel);
        tabbedPane.add("Configuration", new ServerConfigPanel(image));
        // Added without a constraint, so the tabs fill the BorderLayout centre below the
        // disclaimer.
        getContentPane().add(tabbedPane);
    }

    private JButton createDisclaimerButton() {
        // Styled as plain red text instead of a raised button; clicking it opens a modal
        // error-style dialog owned by this frame.
        JButton disclaimerButton = new JButton("Only for demonstration purposes. Do not use this application in production. Click here for more information");
        disclaimerButton.setForeground(Color.red);
        disclaimerButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        disclaimerButton.setBorderPainted(false);
        disclaimerButton.setContentAreaFilled(false);
        disclaimerButton.setFocusPainted(false);
        disclaimerButton.addActionListener(event -> JOptionPane.showMessageDialog(DSRServerApplication.this,
                "THIS SERVER SOFTWARE IS INTENDED TO BE USED FOR DEMONSTRATION PURPOSES ONLY.\n" +
                        "DO NOT USE THIS SERVER APPLICATION IN A PRODUCTION ENVIRONEMNT\n" +
                        "IN NO EVENT WILL WE BE LIABLE FOR ANY LOSS OR DAMAGE\n" +
                        "INCLUDING WITHOUT LIMITATION, INDIRECT OR\n" +
                        "CONSEQUENTIAL LOSS OR DAMAGE, OR ANY LOSS OR\n" +
                        "DAMAGE WHATSOEVER ARISING FROM LOSS OF DATA OR\n" +
                        "PROFITS OR BUSINESS INTERRUPTION ARISING OUT OF, OR IN CONNECTION WITH, THE USE OF THIS SERVER APPLICATION.",
                "DISCLAIMER:", JOptionPane.ERROR_MESSAGE));
        return disclaimerButton;
    }

    public static void main(String[] args) {
        try {
            // Set before any component exists so every component picks it up; on failure the
            // default look and feel stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            LOGGER.error("Failed to set system LAF", e);
        }
        // Swing components are created on the event dispatch thread, not on the main thread.
        SwingUtilities.invokeLater(() -> {
            DSRServerApplication app = new DSRServerApplication();
            app.setVisible(true);
        });
    }
}

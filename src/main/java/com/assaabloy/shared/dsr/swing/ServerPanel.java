/*
 * Shows the server control panel: a title row, a toolbar with start and stop buttons, a log-level
 * selector and a log-file button, and a sortable table fed by the logging appender. Whether a
 * server is running is tracked only by serverHandler being non-null. Start creates and starts a
 * ServerHandler, the stop button stops it and ends the process, and updateButtons keeps exactly
 * one of the two buttons enabled from that state. The level selector and the table model are both
 * handed to static methods of DsrTableAppender.
 */
package com.assaabloy.shared.dsr.swing;

import com.assaabloy.shared.dsr.app.ServerHandler;
import com.assaabloy.shared.dsr.util.DsrTableAppender;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for GUI.
 *
 */
@SuppressWarnings("serial")
public class ServerPanel extends JPanel {
    private static final Logger LOGGER = LogManager.getLogger(ServerPanel.class);
    /**
     * Null means no server is running. The field is public and is also cleared by stopServer, so
     * code outside the panel can change the state the buttons reflect.
     */
    public ServerHandler serverHandler = null;

    private JButton startButton;
    private JButton stopButton;
    private ImageIcon logo;

    public ServerPanel(ImageIcon logo) {
        this.logo = logo;
        this.setBackground(Color.WHITE);
        createUI();
        // Must follow createUI, which creates the buttons; with serverHandler still null, this
        // enables Start and disables Stop.
        updateButtons();
    }

    private void createUI() {
        PanelBuilder panelBuilder = new PanelBuilder(this);

        panelBuilder.addMargin();
        panelBuilder.addTitle("Contoso Door Service Router");
        if (logo != null) {
            panelBuilder.add(new JLabel(logo)).east();
        }
        panelBuilder.newLine();

        startButton = new JButton(new AbstractAction("Start") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // A click while a server is running does nothing, so no second ServerHandler is
                // created.
                if (serverHandler == null) {
                    try {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        serverHandler = new ServerHandler();
                        serverHandler.startServer();
                    } catch (Exception e) {
                        LOGGER.fatal("Failed to init server", e);
                        serverHandler.stopServer();
                        serverHandler = null;
                    } finally {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                    // On success serverHandler stays set, so Start is disabled; otherwise it is
                    // null again and Start stays enabled.
                    updateButtons();
                }
            }
        });

        stopButton = new JButton(new AbstractAction("Stop and exit") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (serverHandler != null) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    serverHandler.stopServer();
                    serverHandler = null;
                    updateButtons();
                    setCursor(Cursor.getDefaultCursor());
                }                
                // The process exits on every click, even when no server was running.
                System.exit(0);
            }
        });

        // buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(getBackground());
        PanelBuilder buttonPanelBuilder = new PanelBuilder(buttonPanel);
        buttonPanelBuilder.addButton(startButton);
        buttonPanelBuilder.addButton(stopButton);

        // log level

        buttonPanelBuilder.addLabel("Log level ");
        final JComboBox logLevel = new JComboBox(new String[] { "FATAL", "ERROR", "WARN", "INFO", "DEBUG"});
        // Index 3 is INFO in the item array above.
        logLevel.setSelectedIndex(3);
        // Matches the appender to the preselected INFO; the listener is added afterwards, so it
        // never sees that selection.
        DsrTableAppender.setInfo();
        logLevel.addActionListener(e -> {
            if (logLevel.getSelectedItem().equals("DEBUG")) {
                DsrTableAppender.setDebug();
            } else if (logLevel.getSelectedItem().equals("INFO")) {
                DsrTableAppender.setInfo();
            } else if (logLevel.getSelectedItem().equals("WARN")) {
                DsrTableAppender.setWarn();
            } else if (logLevel.getSelectedItem().equals("ERROR")) {
                DsrTableAppender.setError();
            } else if (logLevel.getSelectedItem().equals("FATAL")) {
                DsrTableAppender.setFatal();
            } else {
                // Only reached if an item is added to the array without a matching branch.
                throw new IllegalArgumentException(logLevel.getSelectedItem().toString());
            }
        });
        buttonPanelBuilder.add(logLevel);

        buttonPanelBuilder.add(new JPanel()).growx();

        buttonPanelBuilder.addButton(new AbstractAction("Show log file") {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    Desktop desktop = Desktop.getDesktop();
                    // The path is relative, so the file opened is dsr.log in the working
                    // directory.
                    desktop.open(new File("dsr.log"));
                } catch (IOException e1) {
                    LOGGER.warn("Failed to open external log file", e1);
                }
            }

        }).east();

        buttonPanelBuilder.finish();

        panelBuilder.add(buttonPanel).fillx();
        panelBuilder.newLine();

        LoggingTableModel tableModel = new LoggingTableModel();
        // Registered before the table is built, so log events from here on reach this model.
        DsrTableAppender.setDsrTableAppender(tableModel);

        JTable loggingTable = new JTable(tableModel);
        loggingTable.setAutoCreateColumnsFromModel(true);
        loggingTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        loggingTable.setAutoCreateRowSorter(true);

        // Equal preferred, minimum and maximum widths fix the first column at 120 pixels and the
        // second at 50.
        TableColumn firstColumn = loggingTable.getColumnModel().getColumn(0);
        firstColumn.setPreferredWidth(120);
        firstColumn.setMaxWidth(120);
        firstColumn.setMinWidth(120);

        TableColumn secondColumn = loggingTable.getColumnModel().getColumn(1);
        secondColumn.setPreferredWidth(50);
        secondColumn.setMaxWidth(50);
        secondColumn.setMinWidth(50);

        // Switched from OFF once the widths are set, so the last column takes the leftover width.
        loggingTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        JScrollPane pane = new JScrollPane(loggingTable);
        panelBuilder.add(pane).growboth();

        panelBuilder.finish();
    }

    private void updateButtons() {
        stopButton.setEnabled(serverHandler != null);
        startButton.setEnabled(serverHandler == null);
    }

    /**
     * Stops a running server and clears the handle, but does not update the buttons or exit; a
     * second call does nothing.
     */
    public void stopServer() {
        if (serverHandler != null) {
            serverHandler.stopServer();
            serverHandler = null;
        }
    }
}

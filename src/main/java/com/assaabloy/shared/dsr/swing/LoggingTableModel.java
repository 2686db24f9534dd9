/*
 * Backs a read-only three-column table of log events: each appended event becomes a new last row,
 * and its cells show the formatted time, level and message. Rows are never removed, so a row index
 * equals the append position.
 */
package com.assaabloy.shared.dsr.swing;

import com.assaabloy.shared.dsr.util.DsrAppendable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.core.LogEvent;

public class LoggingTableModel extends AbstractTableModel implements DsrAppendable<LogEvent> {
    private List<LogEvent> events = new ArrayList<>();
    private static final String[] HEADERS = {"Time", "Level", "Message"};

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int getRowCount() {
        return events.size();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public synchronized Object getValueAt(final int rowIndex, final int columnIndex) {
        LogEvent event = events.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // The event's millisecond timestamp is formatted to the second in the JVM's
                // default time zone.
                return DATE_FORMAT.format(new Date(event.getTimeMillis()));
            case 1:
                return event.getLevel();
            case 2:
                return event.getMessage();
            default:
                // Any column index above 2 is rejected, matching the three headers.
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Every column reports String; the level and message objects are returned as they are and
        // shown through toString by the default renderer.
        return String.class;
    }

    @Override
    public String getColumnName(final int column) {
        return HEADERS[column];
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return false;
    }

    @Override
    public void append(final LogEvent object) {
        events.add(object);
        // Signals that the whole table changed, so views reload every row rather than only the new
        // one.
        fireTableDataChanged();
    }
}

/*
 * Registers a LoggingTableModel as the appender's receiver, logs through a real logger, and checks
 * the table's rows after each change of threshold. The configuration must route this logger to the
 * appender at DEBUG or lower, or the debug event never arrives. The test leaves the model
 * registered and the threshold at DEBUG.
 */
package com.assaabloy.shared.dsr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.assaabloy.shared.dsr.swing.LoggingTableModel;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.Message;
import org.junit.Test;

/**
 * Through log4j and the shipped log4j2.xml.
 */
public class DsrTableAppenderTest {
    private static final Logger LOGGER = LogManager.getLogger(DsrTableAppenderTest.class);

    @Test
    public void tableGetsEventsAtOrAboveTheChosenLevel() {
        LoggingTableModel model = new LoggingTableModel();
        DsrTableAppender.setDsrTableAppender(model);
        DsrTableAppender.setWarn();
        LOGGER.info("below the level");
        // INFO is below WARN, so no row is added.
        assertEquals(0, model.getRowCount());

        LOGGER.warn("door {} offline", 7);
        assertEquals(1, model.getRowCount());
        // Column 0 holds the time as text in yyyy-MM-dd HH:mm:ss form, column 1 the level and
        // column 2 the message.
        assertTrue(((String) model.getValueAt(0, 0)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Level.WARN, model.getValueAt(0, 1));

        DsrTableAppender.setDebug();
        // Lowering the threshold to DEBUG lets this event through.
        LOGGER.debug("door {} online", 8);
        assertEquals(2, model.getRowCount());
        // The first row keeps its own message after log4j has logged another.
        assertEquals("door 7 offline", ((Message) model.getValueAt(0, 2)).getFormattedMessage());
        assertEquals("door 8 online", ((Message) model.getValueAt(1, 2)).getFormattedMessage());
    }
}

/*
 * A log4j appender plugin whose configured instances all pass events to one receiver held in a
 * static field. Code outside log4j registers that receiver and picks the threshold level through
 * the static setters, and may do so at any time, even while logging runs. The threshold starts at
 * INFO.
 */
package com.assaabloy.shared.dsr.util;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * Hands each log event at or above the chosen level to the registered DsrAppendable. Events are
 * dropped while nothing is registered.
 */
@Plugin(name = "DsrTableAppender", category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE)
public final class DsrTableAppender extends AbstractAppender {
    /**
     * Static, so an instance made by log4j and the code that registers a receiver meet without a
     * reference to each other. Volatile, so a change made on one thread is seen by logging
     * threads. Only one receiver is held, and a second registration replaces the first.
     */
    private static volatile DsrAppendable<LogEvent> dsrAppendable;
    private static volatile Level level = Level.INFO;

    private DsrTableAppender(String name) {
        // No filter and no layout; the true flag makes log4j report an exception thrown while
        // appending instead of passing it on to the logging call.
        super(name, null, null, true, Property.EMPTY_ARRAY);
    }

    /**
     * log4j calls this with the name attribute of the configuration element.
     */
    @PluginFactory
    public static DsrTableAppender createAppender(@PluginAttribute("name") String name) {
        return new DsrTableAppender(name);
    }

    /**
     * Passing null detaches the receiver, and events are dropped from then on.
     */
    public static void setDsrTableAppender(DsrAppendable<LogEvent> appendable) {
        dsrAppendable = appendable;
    }

    /**
     * The threshold is inclusive: with WARN, WARN, ERROR and FATAL events pass, and INFO and DEBUG
     * are dropped.
     */
    public static void setFatal() {
        level = Level.FATAL;
    }

    public static void setError() {
        level = Level.ERROR;
    }

    public static void setWarn() {
        level = Level.WARN;
    }

    public static void setInfo() {
        level = Level.INFO;
    }

    public static void setDebug() {
        level = Level.DEBUG;
    }

    @Override
    public void append(LogEvent event) {
        // Read once into a local, so a receiver detached between the null check and the call
        // cannot cause a NullPointerException.
        DsrAppendable<LogEvent> appendable = dsrAppendable;
        // log4j may reuse its event objects, so the table gets a copy of its own.
        if (appendable != null && event.getLevel().isMoreSpecificThan(level)) {
            appendable.append(event.toImmutable());
        }
    }
}

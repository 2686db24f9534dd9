package com.assaabloy.shared.dsr.util;

/**
 * Receives the objects handed on by an appender, such as log events for a table.
 */
public interface DsrAppendable<T> {
    void append(T object);
}

/*
 * Loads key and value settings from dsr.properties in the JVM's working directory when an object
 * is made, and saves one key at a time back to that file. A missing file leaves the settings
 * empty, and a save then creates it. Read and write errors are logged, not thrown, so neither the
 * constructor nor a save fails on a bad file.
 */
package com.assaabloy.shared.dsr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The settings in dsr.properties in the working directory.
 */
@SuppressWarnings("serial")
public class DsrProperties extends Properties {
    private static final Logger LOGGER = LogManager.getLogger(DsrProperties.class);
    /**
     * Resolved once, when the class loads, so a later change to user.dir does not move the file.
     */
    private static final File DSR_PROPERTIES = new File(System.getProperty("user.dir"), "dsr.properties");

    public DsrProperties() {
        load(this);
    }

    /**
     * Writes this key's current value to the file; the other keys the file holds are kept.
     */
    public void saveDsrProperty(String key) {
        // Saving rereads the file instead of storing this object, so other keys changed only in
        // memory stay unsaved and keys on disk are kept.
        Properties stored = new Properties();
        load(stored);
        // The key must have a value here, since Properties rejects a null value.
        stored.setProperty(key, getProperty(key));
        try (OutputStream out = new FileOutputStream(DSR_PROPERTIES)) {
            // Comment lines the file held before are not written back.
            stored.store(out, null);
        } catch (IOException e) {
            LOGGER.error("Failed to save " + DSR_PROPERTIES, e);
        }
    }

    private static void load(Properties properties) {
        if (DSR_PROPERTIES.exists()) {
            try (InputStream in = new FileInputStream(DSR_PROPERTIES)) {
                properties.load(in);
            } catch (IOException e) {
                LOGGER.error("Failed to read " + DSR_PROPERTIES, e);
            }
        }
    }
}

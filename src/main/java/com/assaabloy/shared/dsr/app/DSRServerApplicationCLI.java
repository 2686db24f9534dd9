/*
 * Starts the server without a GUI, using a command-line Jetty configuration name that
 * ServerHandler resolves. A shutdown hook is registered first so the server is stopped on JVM
 * exit. Two system properties are set before startup so they are already in place while the XML
 * configuration is applied.
 */
package com.assaabloy.shared.dsr.app;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DSRServerApplicationCLI extends Thread {
    private static final Logger LOGGER = LogManager.getLogger(DSRServerApplicationCLI.class);
    private static final String JETTY_CONFIG = "dsr_jetty_cli.xml";

    public static void main(String[] args) {
        ServerHandler dsr = new ServerHandler(JETTY_CONFIG);
        Runtime.getRuntime().addShutdownHook(new DSRServerShutdownHook(dsr));
        System.setProperty("java.naming.factory.initial",
                "org.mortbay.naming.InitialContextFactory");
        System.setProperty("dsr.webapp", "dsr.webapp/target/dsr.war");
        System.out.println("Starting server...");
        try {
            dsr.startServer();
        } catch (Exception e) {
            // A start failure is reported and the process exits; the hook stops what was started.
            LOGGER.error("Caught exception while starting server", e);
            System.err.println("Failed to start server.");
            System.exit(1);
        }
        System.out.println("Server started.");
    }

    private DSRServerApplicationCLI() {
    }

}

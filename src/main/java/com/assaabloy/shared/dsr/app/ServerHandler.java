/*
 * Starts and stops one Jetty server built from an XML configuration, preferring a file of the
 * configured name in the working directory over a classpath resource of that name. startServer
 * must run before stopServer; the server field carries the instance between them and stopServer
 * clears it.
 */
package com.assaabloy.shared.dsr.app;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mortbay.jetty.Server;
import org.mortbay.xml.XmlConfiguration;

public class ServerHandler {
    private static final Logger LOGGER = LogManager.getLogger(ServerHandler.class);
    /**
     * Read once when the class loads, so later changes to user.dir are not seen.
     */
    private static final String CURRENT_DIR = System.getProperty("user.dir");
    private static final String JETTY_CONFIG = "dsr_jetty.xml";
    private Server server;
    private final String jettyConfigFilename;

    public ServerHandler() {
        jettyConfigFilename = JETTY_CONFIG;
    }

    public ServerHandler(String configFile) {
        jettyConfigFilename = configFile;
    }

    public void startServer() throws Exception {
        String externalJettyConfig = null;
        // With user.dir /opt/dsr and the default name, this checks /opt/dsr/dsr_jetty.xml.
        if (new File(CURRENT_DIR + File.separator + jettyConfigFilename).exists()) {
            externalJettyConfig = CURRENT_DIR + File.separator + jettyConfigFilename;
            LOGGER.info("Using external Jetty configuration file: " + externalJettyConfig);
        }
        server = new Server();
        XmlConfiguration configuration;
        if (externalJettyConfig != null) {
            configuration = new XmlConfiguration(new File(externalJettyConfig).toURI().toURL());
        } else {
            configuration = new XmlConfiguration(getClass().getResource("/" + jettyConfigFilename));
        }

        // Applies the XML settings to the new server before it starts; failures here or in start
        // propagate to the caller.
        configuration.configure(server);
        LOGGER.debug("Starting server");
        server.start();
        LOGGER.info("Server started");
    }

    public void stopServer() {
        try {
            // A failure in stop or destroy is logged, not thrown, and the field then keeps the old
            // instance.
            server.stop();
            server.destroy();
            server = null;
            LOGGER.info("Server stopped");
        } catch (Exception e) {
            LOGGER.fatal("Failed to stop Jetty", e);
        }
    }

}

/*
 * Runs the web application in an embedded Jetty on port 8080 under the /dsr context, finding build
 * output relative to the parent of the working directory. main serves the packaged war, while
 * runWithTarget serves the exploded build directory with its own web.xml. Both set the JNDI
 * factory and apply the same configuration classes. They then start and join, so the calling
 * thread blocks until the server stops.
 */
package com.assaabloy.shared.dsr.app;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.webapp.WebAppContext;

public class LocalJettyRunner {
    private static final String[] CONFIGURATIONS = {"org.mortbay.jetty.webapp.WebInfConfiguration",
            "org.mortbay.jetty.plus.webapp.EnvConfiguration", "org.mortbay.jetty.plus.webapp.Configuration",
            "org.mortbay.jetty.webapp.JettyWebXmlConfiguration", "org.mortbay.jetty.webapp.TagLibConfiguration"};
    private static final Logger LOGGER = LogManager.getLogger(LocalJettyRunner.class);
    /**
     * The absolute form of "." ends in "/.", so the first getParentFile yields the working
     * directory and the second yields its parent; from /work/dsr.app this gives /work.
     */
    private static final String ROOT_PATH = new File(".").getAbsoluteFile().getParentFile()
            .getParentFile().getAbsolutePath();
    private static final String WAR_PATH = ROOT_PATH + "/dsr.webapp/target/dsr.war";

    public static void main(String[] args) {
        runWithWar();
    }

    private static void runWithWar() {
        System.setProperty("java.naming.factory.initial",
                "org.mortbay.naming.InitialContextFactory");
        Server server = new Server(8080);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/dsr");
        webapp.setConfigurationClasses(CONFIGURATIONS);
        webapp.setWar(WAR_PATH);
        server.setHandler(webapp);
        try {
            server.start();
            // join blocks until the server's threads finish; errors from start or join are only
            // logged.
            server.join();
        } catch (Exception e) {
            LOGGER.error("Error :{}", e);
        }
    }

    private static void runWithTarget() {
        System.setProperty("java.naming.factory.initial",
                "org.mortbay.naming.InitialContextFactory");

        Server server = new Server(8080);

        WebAppContext context = new WebAppContext();
        context.setConfigurationClasses(CONFIGURATIONS);
        context.setDescriptor(ROOT_PATH + "/dsr.webapp/target/dsr.webapp/WEB-INF/web.xml");
        context.setResourceBase(ROOT_PATH + "/dsr.webapp/target/dsr.webapp");
        context.setContextPath("/dsr");
        // Classes are looked up in the parent class loader before the web application's own.
        context.setParentLoaderPriority(true);

        server.setHandler(context);

        try {
            server.start();
            server.join();
        } catch (Exception e) {
            LOGGER.error("Error :{}", e);
        }

    }
}

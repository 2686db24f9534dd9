/*
 * Starts a real server through ServerHandler, reads the page at /dsr/ over HTTP, then checks that
 * port 8080 refuses connections once the server is stopped. One test uses the default
 * configuration and stops it directly. The other loads the named CLI configuration and stops it by
 * running the shutdown hook. Both need port 8080 free and share it, so they cannot run at the same
 * time.
 */
package com.assaabloy.shared.dsr.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/**
 * The surefire configuration points the dsr.webapp property at the stand-in's war.
 */
public class ServerHandlerTest {

    @Test
    public void servesTheWebAppUntilStopped() throws Exception {
        ServerHandler handler = new ServerHandler();
        handler.startServer();
        try {
            assertTrue(page().contains("Door Service Router stand-in"));
        } finally {
            // In finally, so a failed assertion still frees the port for the next test.
            handler.stopServer();
        }
        assertRefused();
    }

    @Test
    public void shutdownHookStopsTheCliServer() throws Exception {
        // As DSRServerApplicationCLI sets it before its configuration is applied.
        System.setProperty("java.naming.factory.initial", "org.mortbay.naming.InitialContextFactory");
        ServerHandler handler = new ServerHandler("dsr_jetty_cli.xml");
        handler.startServer();
        assertTrue(page().contains("Door Service Router stand-in"));
        Thread hook = new DSRServerShutdownHook(handler);
        // Run as the JVM would run it at exit; join waits for stopServer to return before the port
        // is checked.
        hook.start();
        hook.join();
        assertRefused();
    }

    private static String page() throws IOException {
        try (InputStream in = new URL("http://localhost:8080/dsr/").openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The delimiter matches only the start of input, so next() returns the whole body as
            // one token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static void assertRefused() throws IOException {
        // A connection that succeeds means the server still listens; any IOException other than
        // ConnectException fails the test.
        try (Socket socket = new Socket("localhost", 8080)) {
            fail("port 8080 still accepts connections");
        } catch (ConnectException expected) {
            // stopped
        }
    }
}

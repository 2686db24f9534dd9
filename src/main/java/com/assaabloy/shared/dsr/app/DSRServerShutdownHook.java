package com.assaabloy.shared.dsr.app;

/**
 * Stops the server when the JVM shuts down.
 */
public class DSRServerShutdownHook extends Thread {
    private final ServerHandler serverHandler;

    public DSRServerShutdownHook(ServerHandler serverHandler) {
        this.serverHandler = serverHandler;
    }

    @Override
    public void run() {
        serverHandler.stopServer();
    }
}

package com.evlenia.bwe;

import com.evlenia.bwe.server.AppServer;

import org.junit.After;
import org.junit.Before;

/** Tests against the app-server stand-in: started on a free port before each test, with the app pointed at it (bwe.server). */
public abstract class ServerTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = new AppServer(0, null);
        // Set in @Before, so every screen built in the test reads it.
        System.setProperty("bwe.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so later tests do not reach a stopped server.
        System.clearProperty("bwe.server");
    }
}

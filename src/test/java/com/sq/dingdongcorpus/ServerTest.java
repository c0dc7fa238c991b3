/*
 * Base for the app tests: one StubServer is started per test class with port 0, and its URL is
 * published as the server.url property until the class ends.
 */
package com.sq.dingdongcorpus;

import com.sq.dingdongcorpus.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tests that run the app against the stub server, started in-process for each class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the stop, so nothing after the class reads the URL of a stopped server.
        System.clearProperty("server.url");
        server.stop();
    }
}

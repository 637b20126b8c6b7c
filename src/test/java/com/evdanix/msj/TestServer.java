package com.evdanix.msj;

import com.evdanix.stub.server.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * One server stand-in per test JVM: ApiClient keeps its Retrofit clients (with the base URL) in static fields, so
 * the port must not change between test classes. Call server() in a @BeforeClass (it runs before Robolectric creates
 * the Application, whose start already calls the server) and again in @Before when a test needs the seed state.
 */
public class TestServer {
    private static StubServer server;

    /** Starts the stand-in on first use (System property msj.server points at it), then resets it to the seed. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
        } else {
            System.setProperty("msj.server", server.url());
            server.reset();
        }
        return server;
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 5000);
    }

    /** Idles the main looper and sleeps until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}

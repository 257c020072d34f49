package com.dornedor.tatkalnowagents;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in back end on a free port and points the app at it (the "tatkalnow.server" setting).
 * Use it as a {@code @ClassRule}: the app reads the setting when GlobalApplication starts, before each test.
 */
public class BackendRule extends ExternalResource {
    private final Path dataFile;
    private StubServer server;

    public BackendRule() {
        this(null);
    }

    /** @param dataFile the back-office data the server starts from; null for the one shipped in stubs/ */
    public BackendRule(Path dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port; baseUrl reports the port chosen.
        server = StubServer.start(0, dataFile);
        // Set before any test in the class starts the app, because the app reads it only at
        // startup.
        System.setProperty("tatkalnow.server", server.baseUrl());
    }

    @Override
    protected void after() {
        // Cleared first, so a later test class without this rule does not pick up this server.
        System.clearProperty("tatkalnow.server");
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling the main looper on each round runs callbacks that answers post to the main
            // thread and that the condition may be waiting on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The short sleep lets background threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

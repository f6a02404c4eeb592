package com.belnotix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnotix.parsing.RetrofitClient;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once per test run and waits on the main looper. */
final class TestSupport {
    private static HttpServer server;

    private TestSupport() {
    }

    /** Starts the server on a free port (once) and points the app's client at it. */
    static synchronized String startServer() throws Exception {
        if (server == null) {
            server = (HttpServer) Class.forName("QuotesServer")
                    .getMethod("start", int.class, Path.class)
                    .invoke(null, 0, Paths.get("stubs/server/data"));
        }
        RetrofitClient.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        return RetrofitClient.BASE_URL;
    }

    /** Stops the server, as when the network goes: the next startServer starts one on a new port. */
    static synchronized void stopServer() {
        server.stop(0);
        server = null;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}

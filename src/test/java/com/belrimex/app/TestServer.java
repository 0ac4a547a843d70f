package com.belrimex.app;

import com.belrimex.server.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The API server stand-in on the port that the build points NwRequest.Prefix at, and waiting helpers. */
public final class TestServer {
    /**
     * Must equal the port in NwRequest.Prefix for this build, or every app request misses the
     * server.
     */
    public static final int PORT = 18931;

    private TestServer() {
    }

    public static ApiServer start() throws IOException {
        // getFile gives a usable path only while /site is a folder on disk, not an entry inside a
        // jar.
        File site = new File(TestServer.class.getResource("/site").getFile());
        return new ApiServer(PORT, site).start();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive from other threads. */
    public static void await(BooleanSupplier condition) {
        // Ten seconds in all, checked between passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Work posted to the main thread from other threads runs only when the looper is
            // idled.
            ShadowLooper.idleMainLooper();
            try {
                // The 10 ms pause lets background threads move on between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test new data folders: clear it before a test that shares files.
     */
    public static void clearFileProviderCache() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static String resource(String name) throws IOException {
        // A name that isn't on the classpath gives a null stream, and readAllBytes then throws
        // NullPointerException.
        try (InputStream in = TestServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

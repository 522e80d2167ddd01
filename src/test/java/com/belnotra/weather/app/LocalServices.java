/*
 * Starts a StubServer and writes Firebase Remote Config defaults that point the app's intellicast,
 * notification, met-video and livestream settings at its base URL, so presenters under test fetch
 * from it. await then runs the Robolectric main looper until a test's condition holds.
 */
package com.belnotra.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stand-in server on a free port, with the app's service settings pointed at it. */
public final class LocalServices {
    public final StubServer server;

    public LocalServices(StubServer server) throws IOException {
        this.server = server.start();
        String base = server.baseUrl();
        Map<String, Object> settings = new HashMap<>();
        // The intellicast entry is a JSON object built by string concatenation, with two %s slots
        // after /intellicast/ for the app to fill.
        settings.put("SERVICES_INTELLICAST", "{\"BASEURL\":\"" + base + "/intellicast/%s/%s/\",\"VERSION\":\"v2.0\",\"SECRETKEY\":\"k\"}");
        settings.put("SERVICES_NOTIFICATION", base + "/notification");
        settings.put("SERVICES_MET_VIDEOS", base + "/metvideos");
        settings.put("SERVICES_LIVESTREAM", base + "/livestream");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
    }

    public static StubServer onFreePort() throws IOException {
        // Port 0 asks the system for any free port, so test classes don't clash over a fixed one.
        return new StubServer(0);
    }

    /** Runs the main looper (where Volley answers) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Without idling the looper, Volley callbacks posted to it would never run and the
            // condition could not change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

/*
 * Before each test, starts a StubServer on a port the system picks and registers a VelocityHandler
 * that requires one key pair. It then points the SDK's API host, maps host and shared key at that
 * server, and stops the server after the test. Subclasses run asynchronous requests through
 * deliver, which wraps executeAsync in a callback and then pumps the Robolectric main looper with
 * await until a result or an error arrives. at formats times relative to now in the pattern the
 * service uses.
 */
package com.bradanor.velocityweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradanor.velocityweather.Core.SDKConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.VelocityHandler;

/** Starts the stand-in service on a free port and points the SDK's hosts and key at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class VelocityServerTest {
    protected StubServer server;
    protected VelocityHandler velocity;

    @Before
    public void startServer() throws Exception {
        // This key and secret must match the pair given to SDKConfiguration below, or the
        // handler's key requirement is not met.
        velocity = new VelocityHandler("/velocity/").requireKey("test-key", "test-secret");
        // Port 0 lets the system choose a free port. baseUrl then reports the real one, which is
        // why the hosts can only be set after start.
        server = new StubServer(0).handle("/velocity/", velocity).start();
        SDKConfiguration.setAPIHost(server.baseUrl() + "/velocity/");
        SDKConfiguration.setMapsHost(server.baseUrl() + "/velocity/");
        SDKConfiguration.setSharedAccessKeyAndSecret("test-key", "test-secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock. Each pass advances the main looper's clock by 50 ms
        // so delayed posts run, then sleeps 5 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the request and returns its result, or the Error it reported. */
    protected static Object deliver(TextProductRequest<?> request) throws InterruptedException {
        // The result and an Error share one slot. Because await waits for a non-null value, a
        // callback that delivers null would make deliver time out.
        AtomicReference<Object> out = new AtomicReference<>();
        ((TextProductRequest<Object>) request).executeAsync(new APICallback<Object>() {
            @Override
            public void onResponse(Object result) {
                out.set(result);
            }

            @Override
            public void onError(Error error) {
                out.set(error);
            }
        });
        await(() -> out.get() != null);
        return out.get();
    }

    /** The time minutes from now, as the service writes times. */
    protected static String at(double minutes) {
        // Fractional minutes are cut to whole seconds; for example, at(-2.5) is 150 seconds ago.
        // XXX writes the UTC offset as Z.
        return ZonedDateTime.now(ZoneOffset.UTC).plusSeconds((long) (minutes * 60))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
    }
}

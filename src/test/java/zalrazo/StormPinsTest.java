/*
 * Sets up every Storm Pins test against a fresh StormPinsHandler loaded from a JSON file and
 * served by a StubServer on a port the system picks. It points AsyncAdapter at that server, clears
 * the shared user channel list, and stops the server after each test. Adapters run their requests
 * on background threads and report through the main looper, so tests wait with await, which idles
 * the looper until a condition holds. Result is the usual callback: it records the data and the
 * error flag, and its await waits until the flag is set.
 */
package zalrazo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StormPinsHandler;
import stubserver.StubServer;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;

/**
 * Base of the Storm Pins tests: the storm-pins stand-in on a free port with the sample data in
 * stubs/stubserver/stormpins.json, the adapters pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherAppApplication.class)
public abstract class StormPinsTest {
    /**
     * Fixed user IDs that the tests look up in the sample data. loginAsChaser signs in as CHASER.
     */
    protected static final UUID CHASER = UUID.fromString("00000000-0000-0000-0000-0000000000a1");
    protected static final UUID SPOTTER = UUID.fromString("00000000-0000-0000-0000-0000000000a2");

    protected StormPinsHandler service;
    private StubServer server;

    @Before
    public void startService() throws Exception {
        // Each test gets a new handler built from the file, so changes one test makes to the
        // service data do not carry over to the next.
        service = new StormPinsHandler(new File("stubs/stubserver/stormpins.json"));
        server = new StubServer(0).handle(StormPinsHandler.PREFIX, service).start();
        AsyncAdapter.setBaseUrl(server.baseUrl() + StormPinsHandler.PREFIX);
        // Clears the shared user channel list so channels left by an earlier test are not seen.
        SharedResources.newInstance().setuserChannels(new ArrayList<>());
    }

    @After
    public void stopService() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void loginAsChaser() {
        UserManager.getInstance().login(CHASER, "stormchaser", "hail-2026");
    }

    /** Runs the main looper until done holds (the requests run on background threads). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the tasks that are already due without moving the looper's clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A callback that keeps what it was given; await(result::done) waits for it. */
    public static class Result<T> implements RequestCallback<T> {
        public T data;
        /**
         * Boxed so that null means the callback has not fired. done relies on this, since data
         * alone can be null even after a successful call.
         */
        public Boolean error;

        @Override
        public void onComplete(T data, boolean error) {
            this.data = data;
            this.error = error;
        }

        public boolean done() {
            return error != null;
        }

        /**
         * Returns only the data and ends the wait on errors too, so callers check error themselves
         * when it matters.
         */
        public T await() {
            StormPinsTest.await(this::done);
            return data;
        }
    }
}

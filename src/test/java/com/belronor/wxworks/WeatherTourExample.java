package com.belronor.wxworks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;
import stubserver.WxWorksHandler;

/**
 * Not a test (left out of surefire): the weather tour as a caller uses it, run by
 * {@code mvn -q test-compile exec:java -Dlaunch=com.belronor.wxworks.WeatherTourExample}. Starts the stand-in server
 * with the sample data in stubs/data/wxworks/ (app "wkmg": its services, headlines and the weather at Orlando),
 * initialises WxWorks for that app, hosts a WxWeatherTourWidget in an activity with Orlando and the tour of the day,
 * and lets the tour play through on Robolectric's clock, printing each item as it shows and the end.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTourExample {

    @Test
    public void tour() throws Exception {
        StubServer server = new StubServer(0).handle(WxWorksHandler.PREFIX, WxWorksHandler.fromFile(Path.of("stubs/data/wxworks/wkmg.json"))).start();
        // Animation frames (the items' progress) come as the looper's clock goes on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The caller: WxWorks at its services (here the stand-in's), initialised for the app ...
            WxWorks.setServiceUrl(server.baseUrl() + WxWorksHandler.PREFIX);
            boolean[] done = new boolean[2];
            WxWorks.getInstance().initialize(activity, "wkmg", new WxWorks.InitializationListener() {
                @Override
                public void onWxWorksInitializationSucceeded() {
                    done[0] = true;
                }

                @Override
                public void onWxWorksInitializationFailed(WxWorksInitializationException e) {
                    throw new AssertionError(e);
                }
            });
            while (!done[0])
                step();

            // ... then the widget in its layout, with a location and the items, and refresh() to start the tour.
            WxWeatherTourWidget widget = new WxWeatherTourWidget(activity);
            activity.setContentView(widget);
            widget.setLocation(new WxLocation("Orlando", 28.5383, -81.3792));
            widget.setWeatherTourItems(WxWeatherTourWidget.getWeatherTourForCurrentDay());
            widget.setDelegate(new WxWeatherTourWidget.Delegate() {
                @Override
                public void onWeatherTourFinished() {
                    done[1] = true;
                }
            });
            widget.refresh();
            System.out.println("Tour of the day at " + widget.getLocation().getLocationName() + ": " + widget.getWeatherTourItems());

            // An item shows when it is the current one and its progress runs (read through the package's accessors).
            long millis = 0;
            int shown = -1;
            while (!done[1]) {
                millis += step();
                for (int position = shown + 1; position < widget.getWeatherTourSize(); position++) {
                    WeatherTourItemHolder holder = widget.getWeatherTourItemHolder(position);
                    if (holder != null && holder == widget.getCurrentWeatherTourItemHolder()
                            && widget.getWeatherTourItemProgressBar(position).getProgress() > 0) {
                        shown = position;
                        System.out.printf("%5.1f s  %d/%d %s%n", millis / 1000.0, position + 1, widget.getWeatherTourSize(), holder.getItem());
                    }
                }
            }
            System.out.printf("%5.1f s  tour finished, after its outro%n", millis / 1000.0);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper, and lets 50 ms of its clock pass when no WxWorks request is under way; the ms passed. */
    private static long step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
        if (((ThreadPoolExecutor) WxWorks.EXECUTOR).getActiveCount() > 0)
            return 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return 50;
    }
}

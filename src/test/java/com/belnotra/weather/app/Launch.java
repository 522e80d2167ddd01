package com.belnotra.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxWorks;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;

import stubserver.StationFeedHandler;
import stubserver.StormPinsHandler;
import stubserver.StubServer;
import stubserver.WeatherReportHandler;
import stubserver.WsiAlertsHandler;
import stubserver.WxWorksHandler;

/**
 * Not a test (left out of surefire): the start, run by {@code mvn -q test-compile exec:java}. Starts the stand-in
 * server on 127.0.0.1:{@value StubServer#DEFAULT_PORT} (where the app's settings point) with the sample data in
 * stubs/, launches the manifest's launcher activity as Android would, lets its 1 s delay pass and follows every
 * activity it starts: each screen's texts are printed and drawn to target/launch-N-NAME.png. On Main it then
 * visits the five bottom-navigation tabs the same way. Passing -Dlaunch.firstRun=false starts as a later run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private int shots;

    @Test
    public void launch() throws Exception {
        StubServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (!Boolean.parseBoolean(System.getProperty("launch.firstRun", "true"))) {
                app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("FirstRun", false).commit();
            }
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            for (int step = 0; intent != null && step < 6; step++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                settle(Duration.ofMillis(1100));
                show(activity);
                intent = nextActivity(activity);
                if (intent == null && activity.getClass().getSimpleName().equals("OnBoardingActivity")) {
                    intent = walkThroughOnboarding(activity);
                }
            }
            if (activity instanceof MainActivity) {
                BottomNavigationView navigation = activity.findViewById(R.id.navigation);
                int[] tabs = {R.id.action_radar, R.id.action_location, R.id.action_stormpins, R.id.action_more, R.id.action_home};
                for (int tab : tabs) {
                    navigation.setSelectedItemId(tab);
                    settle(Duration.ofMillis(500));
                    show(activity);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The user's part of the first run: the channel slide's button, then the location slide's. */
    private Intent walkThroughOnboarding(Activity activity) throws Exception {
        activity.findViewById(R.id.buttonEA).performClick();
        settle(Duration.ofMillis(500));
        show(activity);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.buttonEnableLocation).performClick();
        settle(Duration.ofMillis(500));
        return nextActivity(activity);
    }

    /** The next activity of this app that the given one started (system requests, such as permissions, aside). */
    private static Intent nextActivity(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static StubServer startServer() throws Exception {
        StubServer server = new StubServer(StubServer.DEFAULT_PORT)
                .handle("/intellicast/", WeatherReportHandler.fromDirectory(Path.of("stubs/data/intellicast")))
                .handle("/notification/", StationFeedHandler.fromDirectory(Path.of("stubs/data/notification")))
                .handle("/metvideos/", StationFeedHandler.fromDirectory(Path.of("stubs/data/metvideos")))
                .handle("/livestream/", StationFeedHandler.fromDirectory(Path.of("stubs/data/livestream")))
                .handle("/stormpins/", new StormPinsHandler(new File("stubs/stubserver/stormpins.json")))
                .handle(WxWorksHandler.PREFIX, WxWorksHandler.fromFile(Path.of("stubs/data/wxworks/wkmg.json")))
                .handle("/wsi/", WsiAlertsHandler.fromDirectory(Path.of("stubs/data/wsi")))
                .start();
        WxWorks.setServiceUrl(server.baseUrl() + WxWorksHandler.PREFIX);
        return server;
    }

    /** Lets the given time pass on the main looper, then runs it while the server's answers come in. */
    private static void settle(Duration delay) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(delay);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        print(decor, 1);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target", "launch-" + (++shots) + "-" + name + ".png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("   (" + out + ")");
        }
    }

    private static void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  ".repeat(depth) + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}

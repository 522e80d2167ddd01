/*
 * Exercises WeatherDataPresenter against a local intellicast server that serves reports by
 * coordinates. It counts each callback to the requester in told, so a test can wait for the nth
 * answer. report builds its hours and alerts relative to the current time, so the split into
 * today's and tomorrow's hours and the filtering of alerts by time hold whenever the test runs.
 * The tests cover the split of one report, which place is fetched (searched point, last known fix
 * or default), and failed fetches, which still call the requester while the held data stays.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belnotra.weather.app.LocalServices;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Hourly;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WeatherReportHandler;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataPresenterTest {
    /**
     * The pattern matches the ValidDateLocal text written into each Hour and parsed back in
     * sameDay; both use the JVM's default zone.
     */
    private static final SimpleDateFormat LOCAL = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger told = new AtomicInteger();
    private LocalServices services;
    private WeatherDataPresenter presenter;

    /** A report of 48 hours from this hour, three days and three alerts (expired, in effect, to come). */
    static String report(String city) {
        StringBuilder xml = new StringBuilder("<Report><City Name=\"" + city + "\" TimeZone=\"-5\" ObservesDaylightSavings=\"Y\"/>"
                + "<CurrentObservation TempF=\"61\" Sky=\"Clear\" Weather=\"Fair\" WndSpdMph=\"7\" WndDirCardinal=\"NW\""
                + " FeelsLikeF=\"59\" RelHumidity=\"40\" IconCode=\"32\" ReportTime=\"12/16/2026 09:00:00 AM\" DayNight=\"D\""
                + " DewPtF=\"35\" Visibility=\"10\"/><Hours>");
        // The hours start at the top of the current hour, so 48 of them reach past tomorrow. For
        // example, starting at 15:00 gives 9 hours today (15 to 23), 24 tomorrow and 15 on the day
        // after.
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        for (int i = 0; i < 48; i++) {
            // TempF runs from 50 to 97 over the 48 hours.
            xml.append("<Hour ValidDateLocal=\"").append(LOCAL.format(hour.getTime())).append("\" TempF=\"").append(50 + i)
                    .append("\" PrecipChance=\"10\" IconCode=\"32\" WndDirCardinal=\"NW\" WndSpdMph=\"5\" SkyLong=\"Clear\""
                            + " UvIdx=\"2\" UvDescr=\"Low\" CloudCoverage=\"5\" VisibilityMi=\"10\"/>");
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }
        xml.append("</Hours><Days>");
        for (String day : new String[]{"14", "15", "16"}) {
            xml.append("<Day DayOfWk=\"Day").append(day).append("\" ValidDateLocal=\"12/").append(day).append("/2026 07:00:00 AM\" PrecipChance=\"20\""
                    + " HiTempF=\"64\" LoTempF=\"50\" PhraseDay=\"Sunny\" PhraseNight=\"Clear\" IconCode=\"32\""
                    + " Sunrise=\"06:50:00 AM\" Sunset=\"05:10:00 PM\" SkyText=\"Sunny\" MoonPhaseText=\"Full\"/>");
        }
        // The first alert ended two days ago, the second runs from yesterday to tomorrow, and the
        // third starts in two days; the first test expects only the last two back, in that order.
        xml.append("</Days><Alerts>")
                .append(alert("Old Frost Advisory", -3, -2))
                .append(alert("Wind Advisory", -1, 1))
                .append(alert("Flood Watch", 2, 3))
                .append("</Alerts></Report>");
        return xml.toString();
    }

    /** An alert from 08:00 UTC `startDays` from today to 08:00 UTC `endDays` from today. */
    static String alert(String name, int startDays, int endDays) {
        return "<Alert Headline=\"" + name + "\" Bulletin=\"text\" Type=\"Advisory\" StartTime=\"" + utcDay(startDays)
                + "\" EndTime=\"" + utcDay(endDays) + "\"/>";
    }

    /**
     * Moves from now in whole 24-hour steps and formats the result in UTC as yy:MM:dd with a fixed
     * 08:00:00 time.
     */
    static String utcDay(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yy:MM:dd:08:00:00", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(System.currentTimeMillis() + days * 86_400_000L);
    }

    @Before
    public void setUp() throws Exception {
        services = new LocalServices(LocalServices.onFreePort().handle("/intellicast/", new WeatherReportHandler()
                .add(28.5383, -81.3792, report("Orlando"))
                .add(40.0, -75.0, report("Philadelphia"))
                .add(35.2, -80.8, report("Charlotte"))
                .add(30.0, -90.0, report("New Orleans").replaceFirst(" Sunrise=\"06:50:00 AM\"", ""))));
        // Clearing the static instance before newInstance keeps data held by an earlier test out
        // of this one.
        WeatherDataPresenter.instance = null;
        presenter = WeatherDataPresenter.newInstance();
        // Every answer, success or failure, adds one to told; the tests wait for exact counts.
        presenter.setmWeatherDataRequesters(told::incrementAndGet);
    }

    @After
    public void tearDown() {
        services.server.stop();
    }

    /**
     * Compares calendar year and day of year in the default zone, so 23:00 and the following 00:00
     * count as different days.
     */
    private static boolean sameDay(Calendar day, Hourly hourly) throws Exception {
        Calendar time = Calendar.getInstance();
        time.setTime(LOCAL.parse(hourly.getDatetime()));
        return time.get(Calendar.YEAR) == day.get(Calendar.YEAR) && time.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void fetchForTheDefaultPlaceHoldsTheSplitReport() throws Exception {
        presenter.fetchData();
        LocalServices.await(() -> told.get() == 1);

        assertEquals("Orlando", presenter.getCurrent().getCity());
        assertEquals(48, presenter.getHourlies().size());
        Calendar today = Calendar.getInstance();
        int todayHours = 0;
        for (Hourly hourly : presenter.getHourlies()) {
            // Hours with local time 0 are left out of today's expected count, because the checks
            // below show the midnight hour comes first in tomorrow's list.
            if (sameDay(today, hourly) && hourly.getLocalTime() != 0) {
                todayHours++;
            }
        }
        assertEquals(todayHours, presenter.getTodayHourlies().size());
        for (Hourly hourly : presenter.getTodayHourlies()) {
            assertTrue(sameDay(today, hourly));
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow holds exactly 24 hours, beginning with the hour whose local time is 0.
        assertEquals(24, presenter.getTomorrowHourlies().size());
        assertTrue(sameDay(tomorrow, presenter.getTomorrowHourlies().get(0)));
        assertEquals(0, presenter.getTomorrowHourlies().get(0).getLocalTime());
        assertEquals(3, presenter.getDailies().size());
        List<String> alerts = new ArrayList<>();
        for (Alert alert : presenter.getSortedNotificationAlerts()) {
            alerts.add(alert.getName());
        }
        // The expired advisory is dropped, and the other two keep their start order.
        assertEquals(List.of("Wind Advisory", "Flood Watch"), alerts);
    }

    @Test
    public void aSearchedCityComesBeforeTheLastKnownLocationWhichComesBeforeTheDefault() throws Exception {
        // The fix at 35.2, -80.8 is served as Charlotte and the searched point 40, -75 as
        // Philadelphia. With search on, the searched point wins; with search off, the fix wins
        // over the Orlando default.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.2);
        fix.setLongitude(-80.8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WeatherAppApplication application = WeatherAppApplication.getInstance();
        application.setSerachEnabled(true);
        application.setmCurrentSetectedLat(40.0);
        application.setmCurrentSetectedLon(-75.0);

        presenter.fetchData();
        LocalServices.await(() -> told.get() == 1);
        assertEquals("Philadelphia", presenter.getCurrent().getCity());

        application.setSerachEnabled(false);
        presenter.fetchData();
        LocalServices.await(() -> told.get() == 2);
        assertEquals("Charlotte", presenter.getCurrent().getCity());
    }

    @Test
    public void aFailedFetchStillAnswersTheRequesterAndKeepsWhatIsHeld() throws Exception {
        presenter.fetchData();
        LocalServices.await(() -> told.get() == 1);

        presenter.fetchData(location(10.0, 10.0)); // no report for this place: 404
        LocalServices.await(() -> told.get() == 2);
        assertEquals("Orlando", presenter.getCurrent().getCity());

        presenter.fetchData(location(30.0, -90.0)); // a Day without its Sunrise: the report is not taken
        LocalServices.await(() -> told.get() == 3);
        assertEquals("Orlando", presenter.getCurrent().getCity());

        services.server.stop(); // offline
        presenter.fetchData();
        LocalServices.await(() -> told.get() == 4);
        assertEquals("Orlando", presenter.getCurrent().getCity());
    }

    private static Location location(double lat, double lon) {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}

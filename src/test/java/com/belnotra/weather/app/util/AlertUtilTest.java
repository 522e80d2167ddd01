/*
 * Checks the sentence AlertUtil builds for a list of weather alerts and the colour it picks for
 * the top one. Alert times are built from the current clock, so the expected weekday names are
 * computed the same way instead of being fixed. The default time zone is set to UTC for each test
 * and restored afterwards, so it matches the UTC used to build and show times.
 */
package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnotra.weather.app.model.response.Alert;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static String utc(int days, int hour) {
        // The hour is written into the pattern as literal text, since digits are not pattern
        // letters. utc(1, 8) gives tomorrow's date as yy:MM:dd followed by :8:00:00.
        SimpleDateFormat format = new SimpleDateFormat("yy:MM:dd:" + hour + ":00:00", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // days * 86_400_000L is whole days in milliseconds. Negative values give past dates, e.g.
        // -1 is yesterday.
        return format.format(System.currentTimeMillis() + days * 86_400_000L);
    }

    private static String shown(int days, String time) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Builds the expected wording, e.g. shown(1, "8:00 PM") is "8:00 PM" followed by
        // tomorrow's weekday name.
        return time + " " + format.format(System.currentTimeMillis() + days * 86_400_000L);
    }

    /**
     * Every alert starts at 08:00 on its start day and expires at 20:00 on its end day, so the
     * expected times are 8:00 AM and 8:00 PM.
     */
    private static Alert alert(String name, int startDays, int endDays) {
        Alert alert = new Alert();
        alert.setName(name);
        alert.setStartUtc(utc(startDays, 8));
        alert.setExpireUtc(utc(endDays, 20));
        return alert;
    }

    private String text(Alert... alerts) {
        return new AlertUtil().getAlertText(context, List.of(alerts));
    }

    @Test
    public void oneAlertIsInEffectOrBegins() {
        // Starting yesterday and ending tomorrow means in effect now, so the expiry is shown.
        // Starting in two days means it begins later, so the start is shown.
        assertEquals("Wind Advisory is in effect until " + shown(1, "8:00 PM"), text(alert("Wind Advisory", -1, 1)));
        assertEquals("Flood Watch begins " + shown(2, "8:00 AM"), text(alert("Flood Watch", 2, 3)));
        Alert untilNoon = alert("Wind Advisory", -1, 1);
        // Moving the expiry to 12:00 checks that noon is shown as 12:00 PM.
        untilNoon.setExpireUtc(utc(1, 12));
        assertEquals("Wind Advisory is in effect until " + shown(1, "12:00 PM"), text(untilNoon));
    }

    @Test
    public void twoAlertsSayWhichIsInEffectAndWhichBegins() {
        Alert inEffect = alert("Wind Advisory", -1, 1);
        Alert later = alert("Flood Watch", 2, 3);
        String expected = "Wind Advisory is in effect until " + shown(1, "8:00 PM") + ". Flood Watch begins at " + shown(2, "8:00 AM");
        assertEquals(expected, text(inEffect, later));
        // The arguments are swapped to show the result does not depend on list order.
        assertEquals(expected, text(later, inEffect));
        // When both alerts begin later their names are joined with "and", and the one start time
        // shown is two days out.
        assertEquals("Flood Watch and Wind Advisory begins at " + shown(2, "8:00 AM"),
                text(alert("Flood Watch", 2, 3), alert("Wind Advisory", 2, 4)));
    }

    @Test
    public void severalAlertsNameTheTopOneWhole() {
        // Three alerts with one name are counted and pluralised, and the earliest start, one day
        // out, is shown.
        assertEquals("Three Tornado Warnings begins at " + shown(1, "8:00 AM"),
                text(alert("Tornado Warning", 1, 2), alert("Tornado Warning", 2, 3), alert("Tornado Warning", 3, 4)));
        // Winter Storm Watch leads even though Wind Advisory starts a day sooner, so the lead
        // alert is chosen by name, not by time.
        assertTrue(text(alert("Wind Advisory", 1, 2), alert("Winter Storm Watch", 2, 3), alert("Lake Wind Advisory", 3, 4))
                .startsWith("Winter Storm Watch begins at " + shown(2, "8:00 AM")));
        // With one alert in effect and two later, the later ones are counted, and the sooner of
        // their starts, two days out, is shown.
        assertEquals("Wind Advisory  is in effect until " + shown(1, "8:00 PM") + " Two are scheduled " + shown(2, "8:00 AM"),
                text(alert("Wind Advisory", -1, 1), alert("Flood Watch", 3, 4), alert("Winter Storm Watch", 2, 3)));
    }

    @Test
    public void theTopColourIsRedForWarningsAndWatchesElseBlue() {
        // An advisory alone gives blue, adding a watch gives red, and a name matching neither
        // gives an empty string.
        assertEquals("blue", AlertUtil.Companion.getTopPriorityColor(List.of(alert("Wind Advisory", -1, 1))));
        assertEquals("red", AlertUtil.Companion.getTopPriorityColor(List.of(alert("Wind Advisory", -1, 1), alert("Flood Watch", 2, 3))));
        assertEquals("", AlertUtil.Companion.getTopPriorityColor(List.of(alert("Special Statement", -1, 1))));
    }
}

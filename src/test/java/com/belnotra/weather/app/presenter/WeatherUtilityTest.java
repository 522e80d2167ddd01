/*
 * Checks WeatherUtility's unit conversions and alert-time helpers with the default zone pinned to
 * America/Bogota, which is restored after each test. Alert times are UTC strings in
 * yy:MM:dd:HH:mm:ss form. at builds one such time at 20:00 UTC, a given number of days from now,
 * together with the text it should read as locally.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Bogota has no daylight saving, so 20:00 UTC reads as 3:00 PM on any date.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** An alert time (UTC) `days` from today at 20:00 UTC, and how it reads in Bogota (UTC-5 all year). */
    static String[] at(int days) {
        long time = System.currentTimeMillis() + days * 86_400_000L;
        SimpleDateFormat utc = new SimpleDateFormat("yy:MM:dd:20:00:00", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The weekday is taken in UTC: 20:00 UTC and 15:00 in Bogota fall on the same calendar
        // day, so it is also the local weekday.
        return new String[]{utc.format(time), "3:00 PM " + day.format(time)};
    }

    @Test
    public void temperaturesAndSpeedsFollowTheUnitSetting() {
        assertEquals("61", WeatherUtility.getConvertedTemperature("61", context));
        assertEquals("7 mph", WeatherUtility.getConvertedSpeed("7", context));
        new SharedPrefUtils(context).putInt(WeatherAppConstants.UNIT_TYPE, WeatherUtility.UNIT_METRIC);
        // 61 °F is 16.1 °C, shown as 16. 0 °F is -17.8 °C, shown as -18, so the result is rounded,
        // not cut off (cutting off would give -17). 7 mph is 11.27 km/h, shown as 11.
        assertEquals("16", WeatherUtility.getConvertedTemperature("61", context));
        assertEquals("-18", WeatherUtility.getConvertedTemperature("0", context));
        assertEquals("11 km/h", WeatherUtility.getConvertedSpeed("7", context));
    }

    @Test
    public void alertTimesReadAsUtcAndShowInTheLocalZone() {
        String[] yesterday = at(-1);
        String[] tomorrow = at(1);
        assertTrue(WeatherUtility.isTimePassed(yesterday[0], 1));
        assertFalse(WeatherUtility.isTimePassed(tomorrow[0], 1));
        // An empty time counts as not passed instead of raising an error.
        assertFalse(WeatherUtility.isTimePassed("", 1));
        assertEquals(" is in effect until " + tomorrow[1],
                WeatherUtility.calculateTimeToShowForAlerts(tomorrow[0], " is in effect until ", 1, context));
        assertEquals(tomorrow[1], WeatherUtility.calculateExpireTimeForAlerts(tomorrow[0], 1, context, " until "));
        assertNull(WeatherUtility.calculateTimeToShowForAlerts("soon", "begins ", 1, context));
        // The argument is epoch seconds as text; 7300 s is 2 h 1 min 40 s, shown as 2 HOURS AGO,
        // so the leftover minutes are dropped.
        assertEquals("2 HOURS AGO", WeatherUtility.calculateTimeDifference(String.valueOf(System.currentTimeMillis() / 1000 - 7300)));
    }
}

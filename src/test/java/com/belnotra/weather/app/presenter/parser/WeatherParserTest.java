/*
 * Feeds WeatherParser hand-built XML: a weather report with a current observation, hours, days and
 * one alert, and a city search reply. Each report repeats its first Hour and first Day exactly,
 * and the counts show these repeats are dropped. A UvIdx that is not an integer makes the parse
 * throw. Search gives an empty list for no cities, and null for a City missing its other
 * attributes or for text that is not XML.
 */
package com.belnotra.weather.app.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Response;

import java.util.List;

import org.junit.Test;

public class WeatherParserTest {

    /**
     * The format slots, in order, are ValidDateLocal, TempF, IconCode and UvIdx.
     */
    static final String HOUR = "<Hour ValidDateLocal=\"%s\" TempF=\"%s\" PrecipChance=\"10\" IconCode=\"%s\""
            + " WndDirCardinal=\"NW\" WndSpdMph=\"5\" SkyLong=\"Clear\" UvIdx=\"%s\" UvDescr=\"Low\""
            + " CloudCoverage=\"5\" VisibilityMi=\"10\"/>";
    /**
     * The format slots, in order, are DayOfWk, ValidDateLocal and HiTempF.
     */
    static final String DAY = "<Day DayOfWk=\"%s\" ValidDateLocal=\"%s\" PrecipChance=\"20\" HiTempF=\"%s\""
            + " LoTempF=\"50\" PhraseDay=\"Sunny\" PhraseNight=\"Clear\" IconCode=\"32\" Sunrise=\"06:50:00 AM\""
            + " Sunset=\"05:10:00 PM\" SkyText=\"Sunny\" MoonPhaseText=\"Full\"/>";

    /**
     * Wraps the given Hour elements in a fixed report whose Days are Wednesday, Thursday and
     * Wednesday again, with one alert running from 08:00 to 20:00 UTC on the same day.
     */
    static String report(String hours) {
        return "<Report><City Name=\"Springfield\" TimeZone=\"-5\" ObservesDaylightSavings=\"Y\"/>"
                + "<CurrentObservation TempF=\"61\" Sky=\"Clear\" Weather=\"Fair\" WndSpdMph=\"7\""
                + " WndDirCardinal=\"NW\" FeelsLikeF=\"59\" RelHumidity=\"40\" IconCode=\"32\""
                + " ReportTime=\"12/16/2026 09:00:00 AM\" DayNight=\"D\" DewPtF=\"35\" Visibility=\"10\"/>"
                + "<Hours>" + hours + "</Hours><Days>"
                + String.format(DAY, "Wednesday", "12/16/2026 07:00:00 AM", "64")
                + String.format(DAY, "Thursday", "12/17/2026 07:00:00 AM", "58")
                + String.format(DAY, "Wednesday", "12/16/2026 07:00:00 AM", "64")
                + "</Days><Alerts><Alert Headline=\"Wind Advisory\" Bulletin=\"Strong winds\" Type=\"Advisory\""
                + " StartTime=\"26:12:16:08:00:00\" EndTime=\"26:12:16:20:00:00\"/></Alerts></Report>";
    }

    @Test
    public void parseXmlReadsHourliesDailiesAlertsAndCurrent() {
        String hours = String.format(HOUR, "12/16/2026 10:00:00 AM", "62", "32", "3")
                + String.format(HOUR, "12/16/2026 11:00:00 AM", "64", "30", "4")
                + String.format(HOUR, "12/16/2026 10:00:00 AM", "62", "32", "3");
        Response response = (Response) new WeatherParser().parseXml(report(hours));

        // The third Hour repeats the first exactly, so only two hourlies come back, in document
        // order with the 11:00 hour second.
        assertEquals(2, response.getHourlies().size());
        assertEquals("64", response.getHourlies().get(1).getTemperature());
        assertEquals(4, response.getHourlies().get(1).getUvIdx());
        assertEquals(2, response.getDailies().size());
        assertEquals("Thursday", response.getDailies().get(1).getDayname());
        assertEquals("Full", response.getDailies().get(0).getMoonPhase());
        assertEquals(1, response.getAlerts().size());
        assertEquals("Wind Advisory", response.getAlerts().get(0).getName());
        assertEquals("Strong winds", response.getAlerts().get(0).getFormattedText());
        Current current = response.getCurrent();
        assertEquals("Springfield", current.getCity());
        // The City TimeZone "-5" is read as a float.
        assertEquals(-5f, current.getTimeZone(), 0f);
        assertEquals("61", current.getTemperature());
        assertEquals("Fair", current.getmWeatherConditions());
    }

    @Test(expected = NumberFormatException.class)
    public void aNonIntegerUvIndexAbortsTheParse() {
        // A UvIdx of 3.5 fails integer parsing, and the exception leaves parseXml instead of the
        // hour being skipped.
        new WeatherParser().parseXml(report(String.format(HOUR, "12/16/2026 10:00:00 AM", "62", "32", "3.5")));
    }

    @Test
    public void parseSearchDataReadsCitiesAndGivesNullForBadInput() {
        String reply = "<Cities><City Name=\"Springfield\" StateName=\"Illinois\" CountryName=\"USA\""
                + " Latitude=\"39.8\" Longitude=\"-89.65\"/>"
                + "<City Name=\"Springfield\" StateName=\"Missouri\" CountryName=\"USA\""
                + " Latitude=\"37.2\" Longitude=\"-93.29\"/></Cities>";
        List<CityModel> cities = new WeatherParser().parseSearchData(reply);
        assertEquals(2, cities.size());
        assertEquals("Missouri", cities.get(1).getState());
        assertEquals(-93.29, cities.get(1).getLon(), 1e-9);

        assertTrue(new WeatherParser().parseSearchData("<Cities/>").isEmpty());
        // A City with only a Name makes the whole parse return null, not a shorter list.
        assertNull(new WeatherParser().parseSearchData("<Cities><City Name=\"X\"/></Cities>"));
        // Input that is not XML also gives null rather than an exception.
        assertNull(new WeatherParser().parseSearchData("not xml"));
    }
}

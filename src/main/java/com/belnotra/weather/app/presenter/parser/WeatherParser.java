/*
 * Turns weather service XML text into model objects: parseXml builds a Response holding hourly,
 * daily, alert and current readings, and parseSearchData builds a list of CityModel search
 * results. Both paths parse the text into a DOM through getDocument, collect elements by tag name,
 * and copy named attributes into setters through getValue. Each list skips an entry equal to one
 * it already holds. When the text does not parse, getDocument returns null and the requireNonNull
 * calls turn that into a NullPointerException. The search path catches that and any other
 * exception and returns null, while parseXml lets it reach the caller.
 */
package com.belnotra.weather.app.presenter.parser;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.Response;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser class extracts data from weather api response.
 */

public class WeatherParser {
    /**
     * These are attribute and tag names read from the XML. CITYNAME and NAME both read "Name",
     * DAILY_DATE and DATE_TIME both read "ValidDateLocal", and WIND_SPEED and WND_SPD_MPH both
     * read "WndSpdMph".
     */
    private static final String CITYNAME = "Name";
    private static final String CURRENT_MAIN_NODE = "CurrentObservation";
    private static final String TEMPERATURE = "TempF";
    private static final String RELATIVE_HUMIDITY = "RelHumidity";

    private static final String WIND_SPEED = "WndSpdMph";

    private static final String WIND_DIRECTION = "WndDirCardinal";
    private static final String FEELS_LIKE = "FeelsLikeF";
    private static final String ICON_CODE = "IconCode";
    private static final String SKY_CONDITION = "Sky";
    private static final String WEATHER_CONDITION = "Weather";
    private static final String CURRENT_DATE = "ReportTime";
    private static final String CURRENT_DAY_NIGHT = "DayNight";
    private static final String CURRENT_DEWPOINT = "DewPtF";
    private static final String WND_SPD_MPH = "WndSpdMph";
    private static final String DAY_NAME = "DayOfWk";
    private static final String DAILY_DATE = "ValidDateLocal";
    private static final String PRECIPITATION = "PrecipChance";
    private static final String TEMP_MAX = "HiTempF";
    private static final String TEMP_MIN = "LoTempF";
    private static final String SKY_TEXT = "SkyText";
    private static final String SUNSET = "Sunset";
    private static final String SUNRISE = "Sunrise";
    private static final String CLOUD_COVERAGE = "CloudCoverage";
    private static final String HOURLY_VISIBILITY = "VisibilityMi";
    private static final String TIME_ZONE = "TimeZone";
    private static final String OBSERVESDAYLIGHTSAVINGS = "ObservesDaylightSavings";
    private static final String UV_IDX = "UvIdx";
    private static final String UV_DESCR = "UvDescr";
    private static final String DESCRIPTION = "Bulletin";
    private static final String END_TIME = "EndTime";
    private static final String TYPE = "Type";
    private static final String TITLE = "Headline";
    private static final String START_TIME = "StartTime";
    private static final String DATE_TIME = "ValidDateLocal";
    private static final String MOON_PHASE = "MoonPhaseText";
    private static final String PHRASE_DAY = "PhraseDay";
    private static final String PHRASE_NIGHT = "PhraseNight";
    private static final String VISIBILITY = "Visibility";
    private static final String SKY_LONG = "SkyLong";
    /**
     * These tags select the elements to collect. getElementsByTagName searches all descendants, so
     * a matching element counts wherever it sits in the document.
     */
    private static final String HOUR_MAIN_NODE = "Hour";
    private static final String DAY_MAIN_NODE = "Day";
    private static final String NAME = "Name";
    private static final String ALERT_MAIN_NODE = "Alert";
    private static final String CITY_MAIN_NODE = "City";




    //parse object from response
    public Object parseXml(String response){
        // Returns the Response from makeFullXmlData typed as Object, so callers must cast it. A
        // parse or attribute failure is not caught here and reaches the caller as an unchecked
        // exception.
        return makeFullXmlData(response);
    }

    /**
     * Fills the Response in a fixed order: hourlies, dailies, alerts, then current. An exception
     * in an earlier section means the later sections are never read. If the text did not parse,
     * the first requireNonNull throws, so the later checks on the same doc can no longer fail.
     */
    private Response makeFullXmlData(String response){
        Response result = new Response();
        Document doc = getDocument(response);
        result.setHourlies(getHourlies(Objects.requireNonNull(doc)));
        result.setDailies(getDailies(Objects.requireNonNull(doc)));
        result.setAlerts(getAlerts(Objects.requireNonNull(doc)));
        result.setCurrent(getCurrent(Objects.requireNonNull(doc)));
        return result;
    }


    //get dailies data from xml document
    private ArrayList<Daily> getDailies(Document doc) {
        // Collects every Day element in document order. Each one must carry all twelve attributes
        // read below, because getValue throws when one is missing.
        NodeList nodes = doc.getElementsByTagName(DAY_MAIN_NODE);
        ArrayList<Daily> dailies = new ArrayList<>();
        Element element;
        // The try wraps the whole loop. The first exception, such as a missing attribute, stops it
        // and is rethrown to the caller, in the same way as a bad Hour element.
        try{
            for(int i = 0; i < nodes.getLength(); i++){
                Daily dailyData = new Daily();
                element = (Element) nodes.item(i);
                dailyData.setDayname(getValue(element, DAY_NAME));
                dailyData.setPOP(getValue(element, PRECIPITATION));
                dailyData.setMaxTemp(getValue(element, TEMP_MAX));
                dailyData.setMinTemp(getValue(element, TEMP_MIN));
                dailyData.setPhraseDay(getValue(element, PHRASE_DAY));
                dailyData.setIconCode(getValue(element, ICON_CODE));
                dailyData.setSunrise(getValue(element, SUNRISE));
                dailyData.setSunset(getValue(element, SUNSET));
                dailyData.setSkyText(getValue(element, SKY_TEXT));
                dailyData.setDate(getValue(element, DAILY_DATE));
                dailyData.setMoonPhase((getValue(element, MOON_PHASE)));
                dailyData.setPhraseNight(getValue(element, PHRASE_NIGHT));

                // Skips a Daily that is equal, by the model's equals, to one already kept, so the
                // first occurrence wins and order is preserved.
                if(!dailies.contains(dailyData))
                    dailies.add(dailyData);
            }
        }
        catch (Exception e){
            // Any failure, including the NullPointerException from a missing attribute, becomes an
            // IllegalStateException that keeps the original as its cause.
            throw new IllegalStateException("Malformed Day element", e);
        }
        return dailies;
    }

    //get current data from xml document
    private Current getCurrent(Document doc) {
        // Only the first CurrentObservation and the first City element are used. Either one may be
        // absent, and the result stays null only when both are missing.
        NodeList currentNodes = doc.getElementsByTagName(CURRENT_MAIN_NODE);
        NodeList cityNodes = doc.getElementsByTagName(CITY_MAIN_NODE);
        Element currentElement = (Element) currentNodes.item(0);
        Element cityElement = (Element) cityNodes.item(0);
        SharedResources.newInstance().setTimeZone();
        Current current = null;
        if (cityElement != null) {
            current = new Current();
            // TimeZone must be a decimal number such as "-5" or "5.5". Any other text throws
            // NumberFormatException, which propagates out of parseXml.
            current.setTimeZone(Float.parseFloat(getValue(cityElement, TIME_ZONE)));
            current.setCity(getValue(cityElement, CITYNAME));
            current.setObservesDaylightSavings(getValue(cityElement, OBSERVESDAYLIGHTSAVINGS));
        }
        if (currentElement != null) {
            // Creates Current here when no City element was found, so the observation fields are
            // still returned without city data.
            if (current == null) {
                current = new Current();
            }
            current.setTemperature(getValue(currentElement, TEMPERATURE));
            current.setSkyConditions(getValue(currentElement, SKY_CONDITION));
            current.setmWeatherConditions(getValue(currentElement, WEATHER_CONDITION));
            current.setWindSpeed(getValue(currentElement, WIND_SPEED));
            current.setWindDirection(getValue(currentElement, WIND_DIRECTION));
            current.setFeelsLike(getValue(currentElement, FEELS_LIKE));
            current.setRelativeHumidity(getValue(currentElement, RELATIVE_HUMIDITY));
            current.setIconCode(getValue(currentElement, ICON_CODE));
            current.setDateTime(getValue(currentElement, CURRENT_DATE));
            current.setDayNight(getValue(currentElement, CURRENT_DAY_NIGHT));
            current.setDewPoint(getValue(currentElement, CURRENT_DEWPOINT));
            current.setVisibility(getValue(currentElement, VISIBILITY));
        }
        return current;
    }

    //get hourlies data from xml document
    private List<Hourly> getHourlies(Document doc) {
        // There is no try here, so a missing attribute surfaces as a plain NullPointerException
        // rather than being wrapped.
        NodeList nodes = doc.getElementsByTagName(HOUR_MAIN_NODE);
        List<Hourly> hourlies = new ArrayList<>();
        Element element;
        for(int i = 0; i < nodes.getLength(); i++) {
            Hourly hourlyData = new Hourly();
            element = (Element) nodes.item(i);
            hourlyData.setTemperature(getValue(element, TEMPERATURE));
            hourlyData.setPOP(getValue(element, PRECIPITATION));
            hourlyData.setDatetime(getValue(element, DATE_TIME));
            hourlyData.setIconCode(getValue(element, ICON_CODE));
            hourlyData.setWndDirCardinal(getValue(element, WIND_DIRECTION));
            hourlyData.setWndSpdMph(getValue(element, WND_SPD_MPH));
            hourlyData.setSkyLong(getValue(element, SKY_LONG));
            // UvIdx is parsed as an int, so "7" gives 7, but a value such as "7.0" throws
            // NumberFormatException.
            hourlyData.setUvIdx(Integer.parseInt(getValue(element, UV_IDX)));
            hourlyData.setUvDescr(getValue(element, UV_DESCR));
            hourlyData.setClouds(getValue(element, CLOUD_COVERAGE));
            hourlyData.setVisibility(getValue(element, HOURLY_VISIBILITY));

            // Keeps only the first of any equal Hourly entries, in document order.
            if(!hourlies.contains(hourlyData))
                hourlies.add(hourlyData);
        }
        return hourlies;
    }

    //get alerts data from xml document
    private List<Alert> getAlerts(Document doc) {
        // Reads every Alert element. Bulletin fills both the plain and the formatted text, and
        // EndTime and StartTime are stored as the raw attribute strings.
        NodeList nodes = doc.getElementsByTagName(ALERT_MAIN_NODE);
        List<Alert> alerts = new ArrayList<>();
        Element element;
        for(int i = 0; i < nodes.getLength(); i++){
            Alert alertData = new Alert();
            element = (Element) nodes.item(i);
            alertData.setText(getValue(element, DESCRIPTION));
            alertData.setFormattedText(getValue(element, DESCRIPTION));
            alertData.setName(getValue(element, TITLE));
            alertData.setExpireUtc(getValue(element, END_TIME));
            alertData.setType(getValue(element, TYPE));
            alertData.setStartUtc(getValue(element, START_TIME));
            // Equal alerts are dropped, so a repeated Alert element yields one entry.
            if (!alerts.contains(alertData))
                alerts.add(alertData);
        }
        return alerts;
    }

    //get document for all elements
    private Document getDocument(String response) {
        // The response is read as characters through a StringReader rather than as bytes, and all
        // of it is parsed into memory at once.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // block DOCTYPE declarations and external entities
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        // Entity references stay in the tree as reference nodes instead of being replaced by their
        // text.
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            Document doc = db.parse(is);
            return doc;
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
        }
        // This point is reached only when creating the builder, parsing or reading fails. Callers
        // then get null and never see the exception.
        return null;
    }

    /**
     * Reads the value of the given attribute from the element.
     * Returns null when the element is null.
     */

    private String getValue(Element elem, String str) {
        String value = null;
        if (elem != null) {
            // getAttributeNode returns null for an absent attribute, so a missing name throws
            // NullPointerException here instead of yielding null.
            value = elem.getAttributeNode(str).getValue();
        }
        return value;
    }

    /**
     * Any exception from parsing or from a malformed City element yields null instead of a list.
     * Callers must therefore tell null apart from an empty list, which means the document had no
     * City elements.
     */
    public ArrayList<CityModel> parseSearchData(String str){
        try {
            return makeSearchFullXmlData(str);
        }
        catch (Exception e) {
            return null;
        }
    }

    private ArrayList<CityModel> makeSearchFullXmlData(String response) {
        // The cast holds because getCities always builds an ArrayList.
        return (ArrayList<CityModel>) getCities(Objects.requireNonNull(getDocument(response)));
    }

    private List<CityModel> getCities(Document doc) {
        // Each City element must carry Name, StateName, CountryName, Latitude and Longitude. The
        // coordinates are parsed as doubles, so "40.71" gives 40.71, and non-numeric text throws
        // NumberFormatException.
        NodeList nodes = doc.getElementsByTagName(CITY_MAIN_NODE);
        List<CityModel> cities = new ArrayList<>();
        Element element;
        for(int i = 0; i < nodes.getLength(); i++) {
            CityModel model = new CityModel();
            element = (Element) nodes.item(i);
            model.setName(getValue(element, NAME));
            model.setState(String.valueOf(getValue(element, "StateName")));
            model.setCountry(String.valueOf(getValue(element, "CountryName")));
            model.setLat(Double.valueOf(getValue(element, "Latitude")));
            model.setLon(Double.valueOf(getValue(element, "Longitude")));
            // Cities equal to one already collected are skipped, so the first match is kept.
            if(!cities.contains(model)){
                cities.add(model);
            }
        }
        return cities;
    }

}

/*
 * Fetches weather data for one location: subclasses name the service and turn its JSON answer into
 * their data type, while this base keeps the location, unit and language and builds the query.
 * snapshot() appends location, unit id and language value after the base values, and the State
 * constructor reads them back from indexes 1 to 3 in that order, so the two must change together.
 */
package com.belronor.wxworks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fetcher of the weather at a location, in the set units and language; without a location it reports an error.
 */
abstract class BaseWxWeatherFetcher<T> extends BaseWxFetcher<T> implements WxLocationBasedFetcher, WxWeatherBasedFetcher {

    /**
     * Volatile so a value set on one thread is seen by a load() running on another; the default
     * location is null, so load() fails until setLocation is called.
     */
    private volatile WxLocation location = C.DEFAULT_LOCATION;
    private volatile WxUnit unit = C.DEFAULT_MEASUREMENT_UNITS;
    private volatile WxLanguage language = C.DEFAULT_LANGUAGE;

    BaseWxWeatherFetcher(WxService service) {
        super(service);
    }

    BaseWxWeatherFetcher(WxService service, State state) {
        super(service, state);
        location = (WxLocation) state.values.get(1);
        unit = WxUnit.fromId((String) state.values.get(2));
        // A saved value that matches no language yields null here.
        language = WxLanguage.valueOfApiValue((String) state.values.get(3));
    }

    /** Turns the service's answer into the data. */
    abstract T parse(String json);

    @Override
    public void setLocation(WxLocation location) {
        this.location = location;
    }

    @Override
    public WxWeatherBasedFetcher setUnit(WxUnit unit) {
        this.unit = unit;
        return this;
    }

    @Override
    public WxWeatherBasedFetcher setLanguage(WxLanguage language) {
        this.language = language;
        return this;
    }

    @Override
    T load() throws Exception {
        // Read into a local once so the null check and the geocode use the same location even if
        // setLocation runs meanwhile.
        WxLocation location = this.location;
        if (location == null)
            throw new IllegalStateException(getClass().getSimpleName() + " has no location");
        // LinkedHashMap keeps the query parameters in insertion order.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("geocode", location.geocode());
        query.put("units", unit.id);
        query.put("language", language.apiValue());
        query.put("format", "json");
        return parse(WxWorks.getInstance().request(getService(), query));
    }

    @Override
    List<Object> snapshot() {
        List<Object> values = super.snapshot();
        values.add(location);
        values.add(unit.id);
        values.add(language.apiValue());
        return values;
    }
}

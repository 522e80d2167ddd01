/*
 * Loads the app's headlines from the headline service and keeps them in a TreeSet ordered by
 * priority, then id. load() first checks that the service is configured, requests it with the app
 * id, and turns each element of the JSON array into a video or web-content headline by its type
 * field. snapshot() stores the set as an ArrayList at index 0, and restore() rebuilds a TreeSet
 * from it, so the order comes from the comparison again.
 */
package com.belronor.wxworks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Fetches the headlines of the app that initialized WxWorks, ordered by priority.
 */
public class WxHeadlinesFetcher extends BaseWxFetcher<Set<WxHeadline>> {

    public WxHeadlinesFetcher() {
        super(WxService.WxHeadline);
    }

    public WxHeadlinesFetcher(State state) {
        super(WxService.WxHeadline, state);
    }

    /** The headlines are kept as a list in a snapshot. */
    @Override
    List<Object> snapshot() {
        List<Object> values = super.snapshot();
        // Index 0 holds the fetched data; when nothing was fetched it stays null.
        if (values.get(0) != null)
            values.set(0, new ArrayList<Object>((Set<?>) values.get(0)));
        return values;
    }

    @Override
    @SuppressWarnings("unchecked")
    Set<WxHeadline> restore(Object saved) {
        // Null stays null; any other saved value is cast to a collection of headlines and
        // re-sorted.
        return saved == null ? null : new TreeSet<>((Collection<WxHeadline>) saved);
    }

    @Override
    Set<WxHeadline> load() throws Exception {
        WxWorks wxWorks = WxWorks.getInstance();
        // Fails before any request when the configuration has no headline service.
        if (wxWorks.getServiceInfo(getService()) == null)
            throw new IllegalStateException("No headlines service for WxWorks app " + wxWorks.getAppId());
        Set<WxHeadline> headlines = new TreeSet<>();
        for (JsonElement element : JsonParser.parseString(
                wxWorks.request(getService(), Collections.singletonMap("app_id", wxWorks.getAppId()))).getAsJsonArray()) {
            JsonObject json = element.getAsJsonObject();
            String id = string(json, "id");
            String title = string(json, "title");
            String description = string(json, "description");
            // The priority is read without a null check, so an element that lacks it throws and
            // ends the load.
            int priority = json.get("priority").getAsInt();
            String thumbnailUrl = string(json, "thumbnail_url");
            DateTime start = time(json, "bind_to_date_start");
            DateTime endTimeStart = time(json, "bind_to_date_end_time_start");
            // Any type but "video", a missing one included, gives a web-content headline; two
            // elements with the same priority and id collapse, since the TreeSet keeps the one
            // added first.
            headlines.add("video".equals(string(json, "type"))
                    ? new WxVideoHeadline(id, title, description, priority, thumbnailUrl, start, endTimeStart,
                            string(json, "video_content_url"))
                    : new WxWebContentHeadline(id, title, description, priority, thumbnailUrl, start, endTimeStart));
        }
        return headlines;
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        // A missing member and a JSON null both become null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static DateTime time(JsonObject json, String name) {
        String value = string(json, name);
        // DateTime.parse takes ISO 8601 text; a null text gives a null time.
        return value == null ? null : DateTime.parse(value);
    }
}

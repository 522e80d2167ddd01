package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WxWorks services, at {@link #PREFIX} in place of their own urls, each under its version ("v1/"):
 * "services?app_id=A" answers the configuration given for app A, "headlines?app_id=A" the headlines given for it (an
 * app id that it was not given is a 404); every other path is a weather service that answers, for
 * "?geocode=LAT,LON", the document given for that service and geocode, or 404.
 */
public class WxWorksHandler implements HttpHandler {

    public static final String PREFIX = "/wxworks/";

    private final Map<String, String> configurations = new ConcurrentHashMap<>();
    private final Map<String, List<String>> headlines = new ConcurrentHashMap<>();
    private final Map<String, String> weather = new ConcurrentHashMap<>();

    /**
     * Knows the app of a sample file named {app_id}.json, as of today ({@link StubServer#asOfToday}): its "services",
     * its "headlines" and, by geocode and service, its "weather".
     */
    public static WxWorksHandler fromFile(Path file) throws IOException, JSONException {
        String appId = file.getFileName().toString().replaceFirst("\\.json$", "");
        JSONObject sample = new JSONObject(StubServer.asOfToday(Files.readString(file)));
        WxWorksHandler handler = new WxWorksHandler().app(appId, sample.getJSONArray("services").toString());
        JSONArray headlines = sample.getJSONArray("headlines");
        for (int i = 0; i < headlines.length(); i++) {
            handler.headline(appId, headlines.getJSONObject(i).toString());
        }
        JSONObject weather = sample.getJSONObject("weather");
        for (Iterator<String> geocodes = weather.keys(); geocodes.hasNext(); ) {
            String geocode = geocodes.next();
            JSONObject services = weather.getJSONObject(geocode);
            for (Iterator<String> names = services.keys(); names.hasNext(); ) {
                String service = names.next();
                handler.weather(service, geocode, services.get(service).toString());
            }
        }
        return handler;
    }

    /** Knows the app {@code appId} with its configuration, a JSON array of services. */
    public WxWorksHandler app(String appId, String servicesJson) {
        configurations.put(appId, servicesJson);
        headlines.putIfAbsent(appId, new CopyOnWriteArrayList<>());
        return this;
    }

    /** Adds a headline (a JSON object) to those of the app {@code appId}. */
    public WxWorksHandler headline(String appId, String headlineJson) {
        headlines.get(appId).add(headlineJson);
        return this;
    }

    /** Gives the answer of the weather service at {@code service} (such as "wx/observations/current") for a geocode. */
    public WxWorksHandler weather(String service, String geocode, String json) {
        weather.put(service + "@" + geocode, json);
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().replaceFirst("^" + PREFIX + "v\\d+/", "");
        Map<String, String> query = StubServer.query(exchange);
        String appId = query.get("app_id");
        String configuration = appId == null ? null : configurations.get(appId);
        if (!service.equals("services") && !service.equals("headlines")) {
            String json = weather.get(service + "@" + query.get("geocode"));
            if (json == null) {
                StubServer.reply(exchange, 404, "text/plain", "no " + service + " for " + query.get("geocode"));
            } else {
                StubServer.reply(exchange, 200, "application/json", json);
            }
        } else if (configuration == null) {
            StubServer.reply(exchange, 404, "text/plain", "unknown app id: " + appId);
        } else if (service.equals("services")) {
            StubServer.reply(exchange, 200, "application/json", configuration);
        } else {
            StubServer.reply(exchange, 200, "application/json", "[" + String.join(",", headlines.get(appId)) + "]");
        }
    }
}

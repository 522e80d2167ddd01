package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the WSI alert push service, under "/wsi/":
 * POST subscriptions/{device} with {"locations":[{"lat":..,"lon":..},..]} replaces that device's
 * locations and answers {"device":..,"locations":[..]}; GET subscriptions/{device} gives them back; GET subscriptions?lat=&lon= lists the
 * devices subscribed at a location. GET alerts/{id} answers an alert's details as given at start
 * or stored by an earlier POST alerts/{id}.
 */
public class WsiAlertsHandler implements HttpHandler {
    /** "lat,lon" with 2 decimals (about 1 km) -> the devices subscribed there. */
    private final Map<String, TreeSet<String>> devicesByLocation = new LinkedHashMap<>();
    private final Map<String, JSONArray> locationsByDevice = new LinkedHashMap<>();
    private final Map<String, String> alerts = new LinkedHashMap<>();

    /** alerts: id -> the details' JSON. */
    public WsiAlertsHandler(Map<String, String> alerts) {
        this.alerts.putAll(alerts);
    }

    /** Holds every {id}.json file of a folder as an alert's details. */
    public static WsiAlertsHandler fromDirectory(Path dir) throws IOException {
        return new WsiAlertsHandler(StubServer.files(dir, ".json"));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().replaceFirst("^/wsi/", "").split("/");
        boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        try {
            if (parts[0].equals("subscriptions") && parts.length == 2 && post) {
                subscribe(parts[1], new JSONObject(StubServer.body(exchange)).getJSONArray("locations"));
                StubServer.reply(exchange, 200, "application/json",
                        new JSONObject().put("device", parts[1]).put("locations", locationsByDevice.get(parts[1])).toString());
            } else if (parts[0].equals("subscriptions") && parts.length == 2) {
                JSONArray locations = locationsByDevice.get(parts[1]);
                StubServer.reply(exchange, 200, "application/json", locations == null ? "[]" : locations.toString());
            } else if (parts[0].equals("subscriptions")) {
                Map<String, String> q = StubServer.query(exchange);
                TreeSet<String> devices = devicesByLocation.get(key(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))));
                StubServer.reply(exchange, 200, "application/json", new JSONArray(devices == null ? new TreeSet<>() : devices).toString());
            } else if (parts[0].equals("alerts") && parts.length == 2 && post) {
                String details = StubServer.body(exchange);
                new JSONObject(details);
                alerts.put(parts[1], details);
                StubServer.reply(exchange, 200, "application/json", details);
            } else if (parts[0].equals("alerts") && parts.length == 2 && alerts.containsKey(parts[1])) {
                StubServer.reply(exchange, 200, "application/json", alerts.get(parts[1]));
            } else {
                StubServer.reply(exchange, 404, "text/plain", "not found");
            }
        } catch (JSONException | RuntimeException e) {
            StubServer.reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private void subscribe(String device, JSONArray locations) throws JSONException {
        for (TreeSet<String> devices : devicesByLocation.values()) {
            devices.remove(device);
        }
        for (int i = 0; i < locations.length(); i++) {
            JSONObject location = locations.getJSONObject(i);
            devicesByLocation.computeIfAbsent(key(location.getDouble("lat"), location.getDouble("lon")), k -> new TreeSet<>()).add(device);
        }
        locationsByDevice.put(device, locations);
    }

    private static String key(double lat, double lon) {
        return String.format(Locale.US, "%.2f,%.2f", lat, lon);
    }
}

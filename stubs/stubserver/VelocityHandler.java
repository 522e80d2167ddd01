package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the velocity weather SDK's API service (register under "/velocity/"; the SDK's
 * hosts are then "http://127.0.0.1:PORT/velocity/"). It answers from the data given to it:
 * tropical reports, METAR stations, NWS alert polygons, lightning strikes, storm vectors, NEXRAD
 * radars, places, and product instances with their WMS frames and their values at points.
 * Coordinates are [lon, lat]; lists are sent as {"data": [...]}, one item as {"data": {...}}.
 */
public class VelocityHandler implements HttpHandler {
    private final String prefix;
    private final List<JSONObject> tropical = new CopyOnWriteArrayList<>();
    private final List<JSONObject> stations = new CopyOnWriteArrayList<>();
    private final List<JSONObject> alertPolygons = new CopyOnWriteArrayList<>();
    private final List<JSONObject> strikes = new CopyOnWriteArrayList<>();
    private final TreeMap<String, JSONArray> stormVectors = new TreeMap<>();
    private final List<JSONObject> radars = new CopyOnWriteArrayList<>();
    private final List<JSONObject> places = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> instances = new ConcurrentHashMap<>();
    private final Map<String, String> issueTimes = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> pointValues = new ConcurrentHashMap<>();
    private volatile String key;
    private volatile String secret;

    public VelocityHandler(String prefix) {
        this.prefix = prefix;
    }

    /** From now on every request must be signed with this key and secret (key, sig, ts). */
    public VelocityHandler requireKey(String key, String secret) {
        this.key = key;
        this.secret = secret;
        return this;
    }

    /** A report of reports/tropical/TYPE (cone_forecast, tropical_history, ...); region "us" or another. */
    public VelocityHandler addTropical(String type, String region, JSONObject item) throws JSONException {
        tropical.add(new JSONObject().put("type", type).put("region", region).put("item", item));
        return this;
    }

    /** A METAR station and its condition ({"temperature": {...}, "weather_code": {...}}). */
    public VelocityHandler addStation(double lat, double lon, JSONObject condition) throws JSONException {
        stations.add(new JSONObject().put("lat", lat).put("lon", lon).put("condition", condition));
        return this;
    }

    /** An alert of the type in force over the polygon [[lon, lat], ...]. */
    public VelocityHandler addAlertPolygon(String type, JSONArray points) throws JSONException {
        alertPolygons.add(new JSONObject().put("type", type).put("points", points));
        return this;
    }

    public VelocityHandler addStrike(String time, double lat, double lon, double intensity) throws JSONException {
        strikes.add(new JSONObject().put("time", time).put("coordinates", new JSONArray().put(lon).put(lat))
                .put("intensity", intensity));
        return this;
    }

    /** The NWS storm vectors of a product time; the newest time is "the latest". */
    public synchronized VelocityHandler putStormVectors(String time, JSONArray vectors) {
        stormVectors.put(time, vectors);
        return this;
    }

    public VelocityHandler addRadar(String id, double lat, double lon) throws JSONException {
        radars.add(new JSONObject().put("id", id).put("coordinates", new JSONArray().put(lon).put(lat)));
        return this;
    }

    public VelocityHandler addPlace(String name, String city, double lat, double lon) throws JSONException {
        places.add(new JSONObject().put("name", name).put("city", city)
                .put("coordinates", new JSONArray().put(lon).put(lat)));
        return this;
    }

    /** An instance (ISO time) of a product code and config; its WMS frames are served too. */
    public VelocityHandler addInstance(String code, String config, String time) {
        instances.computeIfAbsent(code + "/" + config, k -> new CopyOnWriteArrayList<>()).add(time);
        return this;
    }

    /** The forecast issue time of a product code and config. */
    public VelocityHandler setIssueTime(String code, String config, String issueTime) {
        issueTimes.put(code + "/" + config, issueTime);
        return this;
    }

    /** The values of a product instance (code, config, ISO time) at a point, for point queries. */
    public VelocityHandler addPointValues(String code, String config, String time, double lat, double lon,
                                          JSONObject values) throws JSONException {
        pointValues.computeIfAbsent(code + "/" + config + "/" + time, k -> new CopyOnWriteArrayList<>())
                .add(new JSONObject().put("lat", lat).put("lon", lon).put("values", values));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(prefix.length());
            Map<String, String> query = StubServer.query(exchange);
            if (key != null && !signed(query)) {
                StubServer.reply(exchange, 401, "text/plain", "bad signature");
                return;
            }
            if (path.startsWith("wms/")) {
                wms(exchange, path, query);
                return;
            }
            Object data = answer(path, query);
            if (data == null) {
                StubServer.reply(exchange, 404, "text/plain", "no data");
            } else {
                JSONObject body = new JSONObject().put("data", data);
                String issueTime = path.startsWith("meta/tiles/product-instances/")
                        ? issueTimes.get(path.substring("meta/tiles/product-instances/".length())) : null;
                if (issueTime != null) {
                    body.put("issuetime", issueTime);
                }
                StubServer.reply(exchange, 200, "application/json", body.toString());
            }
        } catch (JSONException | RuntimeException e) {
            StubServer.reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private boolean signed(Map<String, String> query) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    mac.doFinal((key + ":" + query.get("ts")).getBytes(StandardCharsets.UTF_8)));
            return key.equals(query.get("key")) && expected.equals(query.get("sig"));
        } catch (Exception e) {
            return false;
        }
    }

    private Object answer(String path, Map<String, String> q) throws JSONException {
        if (path.startsWith("reports/tropical/")) {
            String[] parts = path.split("/");
            String region = parts.length == 5 ? parts[3] : null;
            long maxAgeHours = Long.parseLong(q.getOrDefault("max_age", "0"));
            JSONArray list = new JSONArray();
            for (JSONObject report : tropical) {
                JSONObject item = report.getJSONObject("item");
                String issued = item.optString("issuetime", "");
                boolean fresh = maxAgeHours == 0 || issued.isEmpty()
                        || Duration.between(ZonedDateTime.parse(issued), ZonedDateTime.now()).toHours() <= maxAgeHours;
                if (report.getString("type").equals(parts[2]) && fresh
                        && (region == null || region.equals(report.optString("region")))) {
                    list.put(item);
                }
            }
            return list;
        }
        switch (path) {
            case "reports/metar/point.json": {
                List<JSONObject> near = near(stations, q, 10);
                return near.isEmpty() ? null : near.get(0).getJSONObject("condition");
            }
            case "reports/metar/nearest.json": {
                JSONArray list = new JSONArray();
                for (JSONObject station : near(stations, q, Double.parseDouble(q.get("within_radius")))) {
                    list.put(station.getJSONObject("condition"));
                }
                return list;
            }
            case "reports/alert/polygons.json":
                return new JSONArray(alertPolygons);
            case "reports/alert/point.json": {
                double lat = Double.parseDouble(q.get("lat"));
                double lon = Double.parseDouble(q.get("lon"));
                JSONArray list = new JSONArray();
                for (JSONObject polygon : alertPolygons) {
                    if (contains(polygon.getJSONArray("points"), lat, lon)) {
                        list.put(new JSONObject().put("type", polygon.getString("type")));
                    }
                }
                return list;
            }
            case "reports/lightning/region.json": {
                String[] box = q.get("bbox").split(",");
                ZonedDateTime start = ZonedDateTime.parse(q.get("start"));
                ZonedDateTime end = ZonedDateTime.parse(q.get("end"));
                JSONArray list = new JSONArray();
                for (JSONObject strike : strikes) {
                    JSONArray c = strike.getJSONArray("coordinates");
                    ZonedDateTime time = ZonedDateTime.parse(strike.getString("time"));
                    if (c.getDouble(0) >= Double.parseDouble(box[0]) && c.getDouble(0) <= Double.parseDouble(box[2])
                            && c.getDouble(1) >= Double.parseDouble(box[1]) && c.getDouble(1) <= Double.parseDouble(box[3])
                            && !time.isBefore(start) && !time.isAfter(end)) {
                        list.put(strike);
                    }
                }
                return list;
            }
            case "reports/stormvector/nws.json":
                synchronized (this) {
                    String time = q.get("time");
                    if (time == null && !stormVectors.isEmpty()) {
                        time = stormVectors.lastKey();
                    }
                    return time == null ? null : stormVectors.get(time);
                }
            case "meta/nexrad/radars.json":
                return new JSONArray(radars);
            case "geocode/reverse.json": {
                JSONArray list = new JSONArray();
                for (JSONObject place : near(places, q, 25)) {
                    list.put(place);
                }
                return list;
            }
            default:
                if (path.startsWith("point/") && path.endsWith(".json")) {
                    List<JSONObject> values = pointValues.get(path.substring(6, path.length() - 5));
                    List<JSONObject> near = values == null ? List.of() : near(values, q, 25);
                    return near.isEmpty() ? null : near.get(0).getJSONObject("values");
                }
                return path.startsWith("meta/tiles/product-instances/")
                        ? productInstances(path.substring("meta/tiles/product-instances/".length()), q) : null;
        }
    }

    /** Newest first: no older than max_age seconds, older than older_than, at most limit. */
    private JSONArray productInstances(String product, Map<String, String> q) throws JSONException {
        List<String> times = instances.get(product);
        if (times == null) {
            return null;
        }
        ZonedDateTime now = ZonedDateTime.now();
        long maxAge = Long.parseLong(q.getOrDefault("max_age", "0"));
        ZonedDateTime olderThan = q.containsKey("older_than") ? ZonedDateTime.parse(q.get("older_than")) : null;
        List<String> selected = new ArrayList<>();
        for (String time : times) {
            ZonedDateTime date = ZonedDateTime.parse(time);
            if ((maxAge == 0 || !date.isBefore(now.minusSeconds(maxAge))) && (olderThan == null || date.isBefore(olderThan))) {
                selected.add(time);
            }
        }
        selected.sort(Comparator.comparing(ZonedDateTime::parse, Comparator.reverseOrder()));
        JSONArray list = new JSONArray();
        int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
        for (String time : selected.subList(0, Math.min(limit, selected.size()))) {
            list.put(new JSONObject().put("time", time));
        }
        return list;
    }

    /** wms/CODE/CONFIG.png?bbox&width&height&time: an image of that size for a known instance. */
    private void wms(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        String product = path.substring("wms/".length(), path.length() - ".png".length());
        List<String> times = instances.get(product);
        if (times == null || !times.contains(q.get("time"))) {
            StubServer.reply(exchange, 404, "text/plain", "no frame");
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(q.get("width")), Integer.parseInt(q.get("height")),
                BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The entries (with "lat"/"lon" or "coordinates") within the radius of q's lat/lon, nearest first. */
    private static List<JSONObject> near(List<JSONObject> entries, Map<String, String> q, double radiusMiles) throws JSONException {
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        List<JSONObject> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (JSONObject entry : entries) {
            JSONArray c = entry.optJSONArray("coordinates");
            double d = miles(lat, lon, c != null ? c.getDouble(1) : entry.getDouble("lat"),
                    c != null ? c.getDouble(0) : entry.getDouble("lon"));
            if (d <= radiusMiles) {
                int i = 0;
                while (i < distances.size() && distances.get(i) <= d) {
                    i++;
                }
                found.add(i, entry);
                distances.add(i, d);
            }
        }
        return found;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Ray casting over the polygon's [lon, lat] points. */
    private static boolean contains(JSONArray points, double lat, double lon) throws JSONException {
        boolean inside = false;
        for (int i = 0, j = points.length() - 1; i < points.length(); j = i++) {
            double xi = points.getJSONArray(i).getDouble(0), yi = points.getJSONArray(i).getDouble(1);
            double xj = points.getJSONArray(j).getDouble(0), yj = points.getJSONArray(j).getDouble(1);
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}

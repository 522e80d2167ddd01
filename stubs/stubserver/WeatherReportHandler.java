package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the weather report service: GET .../Weather/Report/{lat}/{lon}/ answers the report XML (the
 * form WeatherParser reads) of the nearest place it holds within half a degree, else 404.
 */
public class WeatherReportHandler implements HttpHandler {
    private static final double MAX_DISTANCE_DEGREES = 0.5;
    private final List<double[]> places = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();

    /** Holds a place's report. */
    public synchronized WeatherReportHandler add(double lat, double lon, String reportXml) {
        places.add(new double[]{lat, lon});
        reports.add(reportXml);
        return this;
    }

    /** Holds every report file of a folder, named {lat}_{lon}.xml, as of today ({@link StubServer#asOfToday}). */
    public static WeatherReportHandler fromDirectory(Path dir) throws IOException {
        WeatherReportHandler handler = new WeatherReportHandler();
        for (Map.Entry<String, String> report : StubServer.files(dir, ".xml").entrySet()) {
            String[] latLon = report.getKey().split("_");
            handler.add(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]), StubServer.asOfToday(report.getValue()));
        }
        return handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int report = -1;
        for (int i = 0; i + 2 < parts.length; i++) {
            if (parts[i].equals("Weather") && parts[i + 1].equals("Report")) {
                report = i + 2;
            }
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(parts[report]);
            lon = Double.parseDouble(parts[report + 1]);
        } catch (RuntimeException e) {
            StubServer.reply(exchange, 400, "text/plain", "expected Weather/Report/{lat}/{lon}");
            return;
        }
        String xml = nearest(lat, lon);
        if (xml == null) {
            StubServer.reply(exchange, 404, "text/plain", "no report near " + lat + "," + lon);
        } else {
            StubServer.reply(exchange, 200, "text/xml", xml);
        }
    }

    private synchronized String nearest(double lat, double lon) {
        String best = null;
        double bestDistance = MAX_DISTANCE_DEGREES;
        for (int i = 0; i < places.size(); i++) {
            double distance = Math.hypot(places.get(i)[0] - lat, places.get(i)[1] - lon);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = reports.get(i);
            }
        }
        return best;
    }
}

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a station's JSON feeds (the station notification, the met videos, the live streams; one
 * instance per feed under its own prefix): GET {prefix}{CALLSIGN}.json answers the document held for that
 * station, else 404.
 */
public class StationFeedHandler implements HttpHandler {
    private final Map<String, String> documents = new HashMap<>();

    /** Holds a station's document, such as put("WKMG", "{...}"). */
    public synchronized StationFeedHandler put(String callsign, String json) {
        documents.put(callsign, json);
        return this;
    }

    /** Holds every {CALLSIGN}.json file of a folder. */
    public static StationFeedHandler fromDirectory(Path dir) throws IOException {
        StationFeedHandler handler = new StationFeedHandler();
        StubServer.files(dir, ".json").forEach(handler::put);
        return handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".json")) {
            StubServer.reply(exchange, 400, "text/plain", "expected {CALLSIGN}.json");
            return;
        }
        String callsign = name.substring(0, name.length() - 5);
        String json;
        synchronized (this) {
            json = documents.get(callsign);
        }
        if (json == null) {
            StubServer.reply(exchange, 404, "application/json", "{\"error\":\"unknown station " + callsign + "\"}");
        } else {
            StubServer.reply(exchange, 200, "application/json", json);
        }
    }
}

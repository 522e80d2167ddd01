package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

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
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (name.endsWith(".json")) {
                    handler.put(name.substring(0, name.length() - 5), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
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

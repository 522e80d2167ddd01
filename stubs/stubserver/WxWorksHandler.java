package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WxWorks configuration and headlines services, under {@link #PREFIX}: "services?app_id=A"
 * answers the configuration given for app A, "headlines?app_id=A" the headlines given for it; an app id
 * that it was not given is a 404.
 */
public class WxWorksHandler implements HttpHandler {

    public static final String PREFIX = "/wxworks/";

    private final Map<String, String> configurations = new ConcurrentHashMap<>();
    private final Map<String, List<String>> headlines = new ConcurrentHashMap<>();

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

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String appId = StubServer.query(exchange).get("app_id");
        String configuration = appId == null ? null : configurations.get(appId);
        if (configuration == null) {
            StubServer.reply(exchange, 404, "text/plain", "unknown app id: " + appId);
        } else if (service.equals("services")) {
            StubServer.reply(exchange, 200, "application/json", configuration);
        } else if (service.equals("headlines")) {
            StubServer.reply(exchange, 200, "application/json", "[" + String.join(",", headlines.get(appId)) + "]");
        } else {
            StubServer.reply(exchange, 404, "text/plain", "no service " + service);
        }
    }
}

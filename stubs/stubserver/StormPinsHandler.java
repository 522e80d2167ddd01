package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the storm-pins REST service that zalrazo's adapters call, under {@link #PREFIX}. It keeps
 * channels and their categories, pins with their likes and views, comments, missions and submissions,
 * application messages, users (with their push devices and category selection) and notifications in
 * memory, starting from a JSON data file (users, channels, pins, comments, missions, submissions,
 * messages, notifications), and answers each request from them. "byLogin" paths and the current user
 * are the user of the request's basic authentication (login name or e-mail, and password).
 */
public class StormPinsHandler implements HttpHandler {
    public static final String PREFIX = "/stormpins/";
    private static final String[] LISTS = {"users", "channels", "pins", "comments", "missions", "submissions",
            "messages", "notifications"};

    private final ObjectMapper json = new ObjectMapper();
    private final ObjectNode db;

    public StormPinsHandler(File data) throws IOException {
        db = (ObjectNode) json.readTree(data);
        for (String list : LISTS) {
            if (!db.has(list)) db.putArray(list);
        }
    }

    /** A copy of what the service holds now, for the caller that started it. */
    public synchronized ObjectNode data() {
        return db.deepCopy();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String[] p = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
            Map<String, String> q = StubServer.query(exchange);
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            JsonNode answer = route(method, p, q, body, user(exchange), exchange.getRequestHeaders().getFirst("Content-Type"));
            if (answer == null) {
                send(exchange, 404, status("NOT_FOUND"));
            } else if (answer.has("error")) {
                send(exchange, answer.get("error").asInt(), status("REFUSED"));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, status("BAD_REQUEST: " + e));
        }
    }

    private JsonNode route(String m, String[] p, Map<String, String> q, byte[] body, ObjectNode me, String type)
            throws IOException {
        String u = me == null ? null : me.get("id").asText();
        // channels and categories
        if (is(m, "GET", p, "applications", "*", "channels")) {
            return page(userChannels(c -> p[1].equals(c.path("applicationId").asText())), q);
        }
        if (is(m, "GET", p, "users", "byLogin", "channels")) {
            if (me == null) return error(401);
            String app = q.get("includeApplication");
            return page(userChannels(c -> contains(c.withArray("subscribers"), u)
                    || (app != null && app.equals(c.path("applicationId").asText()))), q);
        }
        if (is(m, "PUT", p, "users", "byLogin", "categories", "selection")) {
            if (me == null) return error(401);
            me.set("selection", json.readTree(body));
            return status("OK");
        }
        if (p.length >= 3 && p[0].equals("channels") && p[2].equals("categories")) {
            ObjectNode channel = find("channels", "id", p[1]);
            if (channel == null) return null;
            ArrayNode categories = channel.withArray("categories");
            if (is(m, "GET", p, "channels", "*", "categories")) {
                return json.createObjectNode().set("categories", categories);
            }
            if (is(m, "POST", p, "channels", "*", "categories")) {
                ObjectNode category = categories.addObject().put("id", UUID.randomUUID().toString())
                        .put("name", json.readTree(body).path("name").asText());
                category.put("createdBy", u);
                return status("OK");
            }
            if (is(m, "DELETE", p, "channels", "*", "categories", "*")) {
                return remove(categories, "id", p[3]) ? status("OK") : null;
            }
        }
        // pins, likes, views, comments
        if (is(m, "GET", p, "peek", "*", "pins") || is(m, "GET", p, "users", "*", "pins")) {
            return pinPage(pin -> p[1].equals(pin.path("userId").asText()), q);
        }
        if (is(m, "GET", p, "pins")) {
            String field = q.containsKey("pinId") ? "id" : "categoryId";
            List<String> ids = Arrays.asList(q.getOrDefault(q.containsKey("pinId") ? "pinId" : "categoryId", "").split(","));
            return pinPage(pin -> ids.contains(pin.path(field).asText()), q);
        }
        if (p.length >= 3 && p[0].equals("pins")) {
            ObjectNode pin = find("pins", "id", p[1]);
            if (pin == null) return null;
            if (is(m, "POST", p, "pins", "*", "likes")) {
                String liker = json.readTree(body).path("userId").asText();
                if (!contains(pin.withArray("likedBy"), liker)) pin.withArray("likedBy").add(liker);
                return status("OK");
            }
            if (is(m, "DELETE", p, "pins", "*", "likes", "likedBy", "*")) {
                return remove(pin.withArray("likedBy"), null, p[4]) ? status("OK") : null;
            }
            if (is(m, "POST", p, "pins", "*", "view")) {
                pin.put("viewCount", pin.path("viewCount").asInt() + 1);
                return status("OK");
            }
            if (is(m, "GET", p, "pins", "*", "comments")) {
                return page(where("comments", c -> p[1].equals(c.path("pinId").asText())), q);
            }
        }
        // missions and submissions
        if (is(m, "GET", p, "applications", "*", "missions")) {
            return json.createObjectNode().set("missions", array(where("missions", x -> p[1].equals(x.path("applicationId").asText()))));
        }
        if (p.length == 5 && p[0].equals("applications") && p[2].equals("missions") && p[4].equals("submissions")) {
            if (find("missions", "id", p[3]) == null) return null;
            if (m.equals("GET")) {
                return page(newestFirst(where("submissions", s -> p[3].equals(s.path("missionId").asText()))), q);
            }
            if (!m.equals("POST")) return null;
            Map<String, Part> parts = multipart(body, type);
            ObjectNode submission = (ObjectNode) json.readTree(parts.get("missionSubmission").content);
            submission.put("id", UUID.randomUUID().toString()).put("missionId", p[3])
                    .put("created", System.currentTimeMillis())
                    .put("mediaName", parts.get("media").filename).put("mediaType", parts.get("media").type)
                    .put("mediaSize", parts.get("media").content.length)
                    .put("thumbnailSize", parts.get("mediaThumbnail").content.length);
            list("submissions").add(submission);
            return status("OK");
        }
        // application messages of the current user
        if (p.length == 4 && p[0].equals("applications") && p[2].equals("messages") && p[3].equals("currentUser")) {
            if (me == null) return error(401);
            if (m.equals("POST")) {
                list("messages").addObject().put("userId", u).put("applicationId", p[1])
                        .put("message", json.readTree(body).path("message").asText())
                        .put("created", System.currentTimeMillis());
                return status("OK");
            }
            return page(newestFirst(where("messages", x -> u.equals(x.path("userId").asText())
                    && p[1].equals(x.path("applicationId").asText()))), q);
        }
        // notifications
        if (p.length >= 3 && p[0].equals("notifications")) {
            ObjectNode notification = find("notifications", "notificationId", p[1]);
            if (notification == null) return null;
            if (is(m, "PUT", p, "notifications", "*", "action", "*", "invoke")) {
                ObjectNode action = find(notification.withArray("actions"), "actionId", p[3]);
                if (action == null) return null;
                notification.put("invokedActionId", p[3]);
                ObjectNode channel = find("channels", "id", action.path("targetId").asText());
                if ("ACCEPT_CHANNEL_INVITE".equals(action.path("notificationActionType").asText()) && channel != null) {
                    channel.withArray("subscribers").add(notification.path("userId").asText());
                }
            } else if (!is(m, "PUT", p, "notifications", "*", "invoke")) {
                return null;
            }
            notification.put("read", true);
            return json.createObjectNode().set("notification", notification);
        }
        // users
        if (p.length < 2 || !p[0].equals("users")) return null;
        ObjectNode user = find("users", "id", p[1]);
        if (user == null) return null;
        if (is(m, "GET", p, "users", "*")) {
            return json.createObjectNode().set("user", user.deepCopy().without("password"));
        }
        if (is(m, "GET", p, "users", "*", "stats")) {
            List<ObjectNode> pins = where("pins", pin -> p[1].equals(pin.path("userId").asText()));
            List<String> pinIds = new ArrayList<>();
            int views = 0;
            for (ObjectNode pin : pins) {
                pinIds.add(pin.path("id").asText());
                views += pin.path("viewCount").asInt();
            }
            ObjectNode stats = json.createObjectNode().put("pinCount", pins.size()).put("pinViewCount", views)
                    .put("commentPostedCount", where("comments", c -> p[1].equals(c.path("userId").asText())).size())
                    .put("pinCommentCount", where("comments", c -> pinIds.contains(c.path("pinId").asText())).size());
            return json.createObjectNode().set("userStats", stats);
        }
        if (p.length >= 3 && p[2].equals("notifications")) {
            List<ObjectNode> mine = where("notifications", n -> p[1].equals(n.path("userId").asText())
                    && q.getOrDefault("applicationId", "").equals(n.path("applicationId").asText()));
            if (is(m, "GET", p, "users", "*", "notifications", "count")) {
                int unread = 0, push = 0;
                for (ObjectNode n : mine) {
                    if (!n.path("read").asBoolean()) {
                        unread++;
                        if (n.path("pushOnly").asBoolean()) push++;
                    }
                }
                return json.createObjectNode().set("totalUnread",
                        json.createObjectNode().put("count", unread).put("pushOnlyCount", push));
            }
            return json.createObjectNode().set("userNotifications",
                    json.createObjectNode().set("results", array(mine)));
        }
        // the user's own account: profile, password, push devices
        if (me != user) return error(403);
        if (is(m, "POST", p, "users", "*", "profile")) {
            Map<String, Part> parts = multipart(body, type);
            user.setAll((ObjectNode) json.readTree(parts.get("userInfo").content));
            if (parts.containsKey("photo")) user.put("photo", parts.get("photo").filename);
            return status("OK");
        }
        if (is(m, "PUT", p, "users", "*", "password")) {
            JsonNode change = json.readTree(body);
            if (!change.path("oldPassword").asText().equals(user.path("password").asText())) return error(403);
            user.put("password", change.path("updatedPassword").asText());
            return status("OK");
        }
        if (is(m, "POST", p, "users", "*", "push", "*")) {
            ObjectNode device = (ObjectNode) json.readTree(body);
            remove(user.withArray("devices"), "deviceId", device.path("deviceId").asText());
            user.withArray("devices").add(device.put("applicationId", p[3]));
            return status("OK");
        }
        if (is(m, "DELETE", p, "users", "*", "push", "*", "devices", "*")) {
            return remove(user.withArray("devices"), "deviceId", p[5]) ? status("OK") : null;
        }
        return null;
    }

    // MARK: data

    private ArrayNode list(String name) {
        return (ArrayNode) db.get(name);
    }

    private List<ObjectNode> where(String list, Predicate<ObjectNode> test) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode row : list(list)) {
            if (test.test((ObjectNode) row)) rows.add((ObjectNode) row);
        }
        return rows;
    }

    private ObjectNode find(String list, String key, String value) {
        return find(list(list), key, value);
    }

    private static ObjectNode find(ArrayNode rows, String key, String value) {
        for (JsonNode row : rows) {
            if (value.equals(row.path(key).asText())) return (ObjectNode) row;
        }
        return null;
    }

    /** Removes the rows whose key (or, with a null key, whose value) is value; false if there was none. */
    private static boolean remove(ArrayNode rows, String key, String value) {
        boolean found = false;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value.equals((key == null ? rows.get(i) : rows.get(i).path(key)).asText())) {
                rows.remove(i);
                found = true;
            }
        }
        return found;
    }

    private static boolean contains(ArrayNode values, String value) {
        for (JsonNode v : values) {
            if (v.asText().equals(value)) return true;
        }
        return false;
    }

    /** The channels that pass the test, as user channels: {channel: {id, name}, categories}. */
    private List<ObjectNode> userChannels(Predicate<ObjectNode> test) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode channel : where("channels", test)) {
            ObjectNode row = json.createObjectNode();
            row.putObject("channel").put("id", channel.path("id").asText()).put("name", channel.path("name").asText());
            row.set("categories", channel.withArray("categories"));
            rows.add(row);
        }
        return rows;
    }

    /** The pins that pass the test, newest first, with their like count and author name. */
    private JsonNode pinPage(Predicate<ObjectNode> test, Map<String, String> q) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode pin : newestFirst(where("pins", test))) {
            ObjectNode author = find("users", "id", pin.path("userId").asText());
            rows.add(pin.deepCopy().put("likeCount", pin.withArray("likedBy").size())
                    .put("userName", author == null ? "" : author.path("userName").asText()));
        }
        return page(rows, q);
    }

    private static List<ObjectNode> newestFirst(List<ObjectNode> rows) {
        rows.sort(Comparator.comparingLong((ObjectNode row) -> row.path("created").asLong()).reversed());
        return rows;
    }

    /** One page of rows ("page" from 0, "size" 25 unless given) with the total count. */
    private ObjectNode page(List<ObjectNode> rows, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("size", "25"));
        int from = Math.min(rows.size(), Integer.parseInt(q.getOrDefault("page", "0")) * size);
        ObjectNode page = json.createObjectNode().put("totalElements", rows.size());
        page.set("content", array(rows.subList(from, Math.min(rows.size(), from + size))));
        return page;
    }

    private ArrayNode array(List<ObjectNode> rows) {
        ArrayNode array = json.createArrayNode();
        array.addAll(rows);
        return array;
    }

    // MARK: requests and replies

    /** Whether the method and the path match the pattern, "*" standing for any one segment. */
    private static boolean is(String method, String expected, String[] path, String... pattern) {
        if (!method.equals(expected) || path.length != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(path[i])) return false;
        }
        return true;
    }

    /** The user of the request's basic authentication, or null. */
    private ObjectNode user(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String[] login = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        for (JsonNode user : list("users")) {
            boolean name = login[0].equalsIgnoreCase(user.path("userName").asText())
                    || login[0].equalsIgnoreCase(user.path("email").asText());
            if (name && login.length == 2 && login[1].equals(user.path("password").asText())) return (ObjectNode) user;
        }
        return null;
    }

    private ObjectNode status(String status) {
        return json.createObjectNode().put("status", status);
    }

    private ObjectNode error(int code) {
        return json.createObjectNode().put("error", code);
    }

    private void send(HttpExchange exchange, int code, JsonNode body) throws IOException {
        StubServer.reply(exchange, code, "application/json", json.writeValueAsString(body));
    }

    static final class Part {
        String filename;
        String type;
        byte[] content;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the binary parts survive the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String chunk : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = chunk.substring(0, end);
            Part part = new Part();
            part.filename = header(headers, "filename=\"");
            part.type = header(headers, "Content-Type: ");
            part.content = chunk.substring(end + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(header(headers, "name=\""), part);
        }
        return parts;
    }

    private static String header(String headers, String key) {
        int at = headers.indexOf(key);
        if (at < 0) return null;
        int from = at + key.length();
        int to = key.endsWith("\"") ? headers.indexOf('"', from) : headers.indexOf("\r\n", from);
        return headers.substring(from, to < 0 ? headers.length() : to);
    }
}

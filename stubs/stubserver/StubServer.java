package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stand-in for the remote services that the app, WxWorks, Storm Pins and the velocity weather SDK call and
 * that can't be had here: one small HTTP server on 127.0.0.1. Each service is a handler under its own path
 * prefix, and answers from the data that it was given or that earlier requests stored.
 */
public class StubServer {
    /** The port that the app's default settings point at; tests pass 0 for a free one. */
    public static final int DEFAULT_PORT = 8787;

    /** The day that the sample data in stubs/data was written on. */
    public static final LocalDate SAMPLE_DAY = LocalDate.of(2026, 12, 16);

    /** A date as 12/16/2026, as 2026-12-16T…, as the alerts' 26:12:16:HH:mm:ss, or a weekday name as a whole value ("Wednesday"). */
    private static final Pattern DATE = Pattern.compile("\\b(\\d{1,2})/(\\d{1,2})/(\\d{4})\\b|\\b(\\d{4})-(\\d\\d)-(\\d\\d)(?=T)"
            + "|\\b(\\d\\d):(\\d\\d):(\\d\\d)(?=(:\\d\\d){3}\\b)|(?<=\")(Sun|Mon|Tues|Wednes|Thurs|Fri|Satur)day(?=\")");

    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** Serves every request whose path starts with {@code prefix} (such as "/intellicast/"). */
    public StubServer handle(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
        return this;
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:PORT with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Writes a reply with the given status, content type and body. */
    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The decoded query parameters of the request (the last value of a repeated name). */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * Sample data as of today: each date in it, and each weekday name written as a value, moved by the whole days
     * between {@link #SAMPLE_DAY} and today; times of day stay.
     */
    public static String asOfToday(String sample) {
        long days = ChronoUnit.DAYS.between(SAMPLE_DAY, LocalDate.now());
        Matcher date = DATE.matcher(sample);
        StringBuilder moved = new StringBuilder();
        while (date.find()) {
            String text;
            if (date.group(1) != null) {
                text = day(date, 3, 1, 2, 0).plusDays(days).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
            } else if (date.group(4) != null) {
                text = day(date, 4, 5, 6, 0).plusDays(days).toString();
            } else if (date.group(7) != null) {
                text = day(date, 7, 8, 9, 2000).plusDays(days).format(DateTimeFormatter.ofPattern("yy:MM:dd"));
            } else {
                String name = DayOfWeek.valueOf(date.group().toUpperCase()).plus(days).name();
                text = name.charAt(0) + name.substring(1).toLowerCase();
            }
            date.appendReplacement(moved, text);
        }
        return date.appendTail(moved).toString();
    }

    private static LocalDate day(Matcher date, int year, int month, int day, int century) {
        return LocalDate.of(century + Integer.parseInt(date.group(year)), Integer.parseInt(date.group(month)), Integer.parseInt(date.group(day)));
    }

    /** The text of every file of a folder whose name ends with {@code ending}, by its name without that ending, in name order. */
    public static Map<String, String> files(Path dir, String ending) throws IOException {
        Map<String, String> texts = new LinkedHashMap<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.endsWith(ending)) {
                    texts.put(name.substring(0, name.length() - ending.length()), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
        return texts;
    }
}

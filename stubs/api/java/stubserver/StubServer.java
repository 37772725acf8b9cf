// Stand-in for the REST server the app talks to, which can't be had here (the class comment below says what it does).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the WeatherWatch REST server, which can't be had. Serves every path of
 * WeatherWatchApi on 127.0.0.1 from data files: api/NAME/ answers the JSON of DATA_DIR/NAME.json
 * (only the Data part) wrapped as {"Code":0,"Error":null,"Data":...}; a missing file answers 404.
 * Files are read at each request. In their text {today}, {today+N} and {today-N} become yyyy-MM-dd
 * dates from the server's today, and {base} the server's base URL. DATA_DIR/images/FILE is served
 * at {base}images/FILE. Where the API takes parameters the answer is filtered:
 * bulletin by id, communique by bulletinId and languageId, seainfo by the day of dateTime (one
 * item each), humidity by the posted HumidityDate, intervalforecast the items dated today and
 * tomorrowforecast those dated tomorrow (from tomorrowforecast.json, else intervalforecast.json).
 * POST api/deviceinfo stores the posted device (in memory, by UUID) and answers it as a User.
 * Run: java stubserver.StubServer DATA_DIR [PORT]
 */
public class StubServer {
    private static final Pattern TODAY = Pattern.compile("\\{today(?:([+-])(\\d+))?\\}");

    private final Path dataDir;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private String base;

    public StubServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at port (0 takes a free one) and returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        server.createContext("/", this::handle);
        server.start();
        int bound = server.getAddress().getPort();
        base = "http://127.0.0.1:" + bound + "/";
        return bound;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Requests seen for api/NAME. */
    public int hits(String name) {
        return hits.getOrDefault(name, 0);
    }

    /** The device registered under uuid by POST api/deviceinfo, or null. */
    public JsonObject device(String uuid) {
        return devices.get(uuid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                Path file = dataDir.resolve("images").resolve(path.substring("/images/".length()));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }

            String name = path.replaceFirst("^/api/", "").replaceAll("/+$", "");
            hits.merge(name, 1, Integer::sum);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonElement body = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            }

            JsonElement data = "deviceinfo".equals(name) ? registerDevice(body) : answer(name, query, body);
            if (data == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("Code", 0);
            wrapped.add("Error", JsonNull.INSTANCE);
            wrapped.add("Data", data);
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(wrapped).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            ex.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The Data of api/NAME, filtered by the request; null when there is no data file. */
    private JsonElement answer(String name, Map<String, String> query, JsonElement body) throws IOException {
        String fileName = name;
        if ("tomorrowforecast".equals(name) && !Files.exists(dataDir.resolve(name + ".json"))) {
            fileName = "intervalforecast";
        }
        JsonElement data = read(fileName);
        if (data == null || !data.isJsonArray()) {
            return data;
        }
        JsonArray items = data.getAsJsonArray();
        switch (name) {
            case "bulletin":
                return first(items, item -> field(item, "Id").equals(query.get("id")));
            case "communique":
                return first(items, item -> field(item, "BulletinId").equals(query.get("bulletinId"))
                        && field(item, "LanguageId").equals(query.get("languageId")));
            case "seainfo":
                return first(items, item -> sameDay(field(item, "Date"), query.get("dateTime")));
            case "humidity":
                String day = body != null && body.isJsonObject() ? field(body.getAsJsonObject(), "HumidityDate") : "";
                return all(items, item -> sameDay(field(item, "HumidityDate"), day));
            case "intervalforecast":
                return all(items, item -> sameDay(field(item, "Date"), LocalDate.now().toString()));
            case "tomorrowforecast":
                return all(items, item -> sameDay(field(item, "Date"), LocalDate.now().plusDays(1).toString()));
            default:
                return items;
        }
    }

    private JsonElement registerDevice(JsonElement body) {
        JsonObject device = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject user = new JsonObject();
        String uuid = field(device, "UUID");
        user.addProperty("UUID", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
        user.addProperty("DeviceId", field(device, "DeviceId"));
        devices.put(field(user, "UUID"), user);
        return user;
    }

    private JsonElement read(String name) throws IOException {
        Path file = dataDir.resolve(name + ".json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Matcher matcher = TODAY.matcher(text);
        StringBuffer replaced = new StringBuffer();
        while (matcher.find()) {
            long days = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(2));
            LocalDate date = LocalDate.now().plusDays("-".equals(matcher.group(1)) ? -days : days);
            matcher.appendReplacement(replaced, date.toString());
        }
        matcher.appendTail(replaced);
        return JsonParser.parseString(replaced.toString().replace("{base}", base));
    }

    private static JsonElement first(JsonArray items, Predicate<JsonObject> test) {
        for (JsonElement item : items) {
            if (item.isJsonObject() && test.test(item.getAsJsonObject())) {
                return item;
            }
        }
        return JsonNull.INSTANCE;
    }

    private static JsonArray all(JsonArray items, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.isJsonObject() && test.test(item.getAsJsonObject())) {
                result.add(item);
            }
        }
        return result;
    }

    /** The field as text ("" when absent or null): numbers as written, e.g. 1 gives "1". */
    private static String field(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** True when both values start with the same yyyy-MM-dd day. */
    private static boolean sameDay(String a, String b) {
        return a != null && b != null && a.length() >= 10 && b.length() >= 10
                && a.substring(0, 10).equals(b.substring(0, 10));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/api/data");
        int port = new StubServer(dataDir).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ serving " + dataDir.toAbsolutePath());
    }
}

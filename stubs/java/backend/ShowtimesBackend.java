/*
 * Stand-in for the showtimes API host that ShowtimesAPI calls, which no machine here reaches. It
 * serves the calls of BackendService on a port of this machine from a JSON data file (stubs/data
 * by default), and the placeholder images beside that file under /images/.
 *
 * Dates in the data are days from today (availableInDays, startInDays, endInDays), and showtimes
 * are a schedule of times of day per program, venue and format that is laid on the dates asked.
 * Times are this machine's local time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

public class ShowtimesBackend {
    private final JsonObject data;
    private final Path imagesDir;

    public ShowtimesBackend(Path dataFile) throws IOException {
        data = new JsonParser().parse(Files.readString(dataFile)).getAsJsonObject();
        imagesDir = dataFile.toAbsolutePath().getParent().resolve("images");
    }

    /** Serves the data file on 127.0.0.1:port until the returned server is stopped. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        ShowtimesBackend backend = new ShowtimesBackend(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/data/showtimes.json");
        start(port, dataFile);
        System.out.println("Showtimes backend stand-in on http://127.0.0.1:" + port + " serving " + dataFile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                Path file = imagesDir.resolve(path.substring("/images/".length())).normalize();
                if (file.startsWith(imagesDir) && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    sendError(exchange, 404, "No image " + path);
                }
                return;
            }
            // /1/{resource}/{action}/{arg}, or /1/stores/{storeId}
            String[] parts = path.split("/");
            if (parts.length < 4 || !parts[1].equals("1")) {
                sendError(exchange, 404, "No route " + path);
                return;
            }
            String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JsonObject payload = route(parts[2] + "/" + parts[3], parts.length > 4 ? parts[4] : "",
                    exchange.getRequestURI().getQuery());
            if (payload == null) {
                sendError(exchange, 404, "No route " + path);
                return;
            }
            absoluteUrls(payload, baseUrl);
            JsonObject body = new JsonObject();
            body.add("payload", payload);
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NotFound e) {
            sendError(exchange, 404, e.getMessage());
        } catch (RuntimeException e) {
            sendError(exchange, 400, "Bad request: " + e);
        }
    }

    /** route is the resource and its action, such as "events/listForProgram". */
    private JsonObject route(String route, String arg, String query) {
        JsonObject payload = new JsonObject();
        if (route.startsWith("stores/") && arg.isEmpty()) {
            payload.add("store", store(Integer.parseInt(route.substring("stores/".length()))));
        } else if (route.equals("assets/ids")) {
            Set<Integer> ids = new HashSet<>();
            for (String part : arg.split(",")) {
                if (!part.isEmpty()) ids.add(Integer.parseInt(part));
            }
            payload.add("assets", withIds(data.getAsJsonArray("assets"), ids));
        } else if (route.equals("programs/listPopularForStore") || route.equals("programs/listUpcomingForStore")) {
            boolean popular = route.contains("Popular");
            JsonArray programs = new JsonArray();
            for (JsonElement e : storeList(arg, "programs", "programIds")) {
                JsonObject program = program(e.getAsJsonObject());
                if ((program.get("availableInDays").getAsInt() <= 0) == popular) programs.add(program);
            }
            payload.add("programs", programs);
        } else if (route.equals("articles/listForStore")) {
            JsonArray articles = new JsonArray();
            for (JsonElement e : storeList(arg, "articles", "articleIds")) {
                JsonObject article = e.getAsJsonObject().deepCopy();
                article.addProperty("startTime", day("startInDays", article));
                article.addProperty("endTime", day("endInDays", article));
                articles.add(article);
            }
            payload.add("articles", articles);
        } else if (route.equals("corporations/listForStore")) {
            payload.add("corporations", storeList(arg, "corporations", "corporationIds"));
        } else if (route.equals("events/listForProgram") || route.equals("events/listForCorporation")) {
            events(payload, route.endsWith("Program") ? "programId" : "corporationId", Integer.parseInt(arg), query);
        } else {
            return null;
        }
        return payload;
    }

    private JsonObject store(int storeId) {
        for (JsonElement e : data.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("id").getAsInt() == storeId) return e.getAsJsonObject();
        }
        throw new NotFound("找不到商店 " + storeId);
    }

    /** The entries of a top-level list whose ids the store names under idsKey, in data order. */
    private JsonArray storeList(String storeId, String listKey, String idsKey) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : store(Integer.parseInt(storeId)).getAsJsonArray(idsKey)) ids.add(id.getAsInt());
        return withIds(data.getAsJsonArray(listKey), ids);
    }

    private static JsonArray withIds(JsonArray list, Set<Integer> ids) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            if (ids.contains(e.getAsJsonObject().get("id").getAsInt())) found.add(e.getAsJsonObject().deepCopy());
        }
        return found;
    }

    private JsonObject program(JsonObject program) {
        program = program.deepCopy();
        program.addProperty("availableAt", day("availableInDays", program));
        return program;
    }

    /**
     * The events of one program or one corporation on the business day `date` and the days after
     * it that the schedule holds, with the programs and venues they refer to.
     */
    private void events(JsonObject payload, String key, int id, String query) {
        LocalDate first = LocalDate.parse(query.replaceFirst(".*date=([0-9-]+).*", "$1"));
        JsonObject schedule = data.getAsJsonObject("schedule");
        JsonArray events = new JsonArray();
        Set<Integer> programIds = new HashSet<>(), venueIds = new HashSet<>();
        int eventId = 0;
        for (int day = 0; day < schedule.get("days").getAsInt(); day++) {
            LocalDate date = first.plusDays(day);
            for (JsonElement e : schedule.getAsJsonArray("shows")) {
                JsonObject show = e.getAsJsonObject();
                int venueId = show.get("venueId").getAsInt();
                JsonObject venue = withIds(data.getAsJsonArray("venues"), Set.of(venueId)).get(0).getAsJsonObject();
                int corporationId = venue.get("corporationId").getAsInt();
                int programId = show.get("programId").getAsInt();
                if ((key.equals("programId") ? programId : corporationId) != id) continue;
                programIds.add(programId);
                venueIds.add(venueId);
                for (JsonElement time : show.getAsJsonArray("times")) {
                    // A time past 24:00 starts after midnight but belongs to this business day.
                    String[] hm = time.getAsString().split(":");
                    LocalDateTime startedAt = date.atStartOfDay()
                            .plusMinutes(Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1]));
                    JsonObject event = new JsonObject();
                    event.addProperty("id", ++eventId);
                    event.addProperty("programId", programId);
                    event.addProperty("venueId", venueId);
                    event.addProperty("corporationId", corporationId);
                    event.addProperty("status", "onSale");
                    event.addProperty("listedAt", iso(date.atStartOfDay()));
                    event.addProperty("startedAt", iso(startedAt));
                    JsonObject meta = new JsonObject();
                    meta.add("format", show.get("format"));
                    event.add("meta", meta);
                    events.add(event);
                }
            }
        }
        JsonArray programs = new JsonArray();
        for (JsonElement p : withIds(data.getAsJsonArray("programs"), programIds)) programs.add(program(p.getAsJsonObject()));
        payload.add("events", events);
        payload.add("programs", programs);
        payload.add("venues", withIds(data.getAsJsonArray("venues"), venueIds));
    }

    /** Today plus the entry's day count, as ISO 8601 text; null when the entry has none. */
    private static String day(String key, JsonObject entry) {
        if (!entry.has(key)) return null;
        return iso(LocalDate.now().plusDays(entry.get(key).getAsInt()).atStartOfDay());
    }

    private static String iso(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /** Image urls in the data are relative to this server. */
    private static void absoluteUrls(JsonElement element, String baseUrl) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) absoluteUrls(e, baseUrl);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("url") && !object.get("url").getAsString().startsWith("http")) {
                object.addProperty("url", baseUrl + object.get("url").getAsString());
            }
            for (String key : object.keySet()) absoluteUrls(object.get(key), baseUrl);
        }
    }

    private static void sendError(HttpExchange exchange, int status, String msg) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends RuntimeException {
        NotFound(String msg) {
            super(msg);
        }
    }
}

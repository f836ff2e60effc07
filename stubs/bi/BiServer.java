/* Stand-in for the BI server behind DoodleBI's ad-record URL (users, sessions, ad records) and
 * event-record URL (event batches) (stubs/): a loopback HTTP server that answers as the client
 * expects, from what it has received, and keeps every body for the run to read. */
package bi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start with {@link #start()}; point DoodleBI at {@link #adUrl()} and {@link #eventUrl()} (system
 * properties "doodle_bi.ad_url" / "doodle_bi.event_url"). Posts to {@link #eventUrl()} are event
 * batches; posts to {@link #adUrl()} are told apart by doodle_event.
 */
public class BiServer {

    /** JSON bodies received, per kind, in arrival order. */
    public final List<String> sessions = new CopyOnWriteArrayList<>();
    public final List<String> userChecks = new CopyOnWriteArrayList<>();
    public final List<String> adRecords = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();

    private HttpServer server;
    private String baseUrl;

    /** Starts a server on a free loopback port. */
    public static BiServer start() throws IOException {
        BiServer bi = new BiServer();
        bi.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bi.server.createContext("/", bi::handle);
        bi.server.start();
        bi.baseUrl = "http://127.0.0.1:" + bi.server.getAddress().getPort();
        return bi;
    }

    /** Users, sessions and ad records. */
    public String adUrl() {
        return baseUrl + "/bi";
    }

    /** Event batches. */
    public String eventUrl() {
        return baseUrl + "/events";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String answer = "OK";
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            String event = text(json, "doodle_event");
            if (exchange.getRequestURI().getPath().startsWith("/events")) {
                events.add(body);
            } else if ("session_event".equals(event)) {
                sessions.add(body);
                answer = text(json.getAsJsonObject("session"), "session_id");
            } else if ("record_ad".equals(event)) {
                adRecords.add(body);
            } else if ("check_user".equals(event)) {
                userChecks.add(body);
                answer = knows(json) ? "USER_EXIST" : "USER_NOT";
            } else {
                code = 400;
                answer = "unknown doodle_event " + event;
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = "not a JSON object";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Whether a session, ad record or event batch came from the checked user (AppsFlyer or ad id). */
    private boolean knows(JsonObject check) {
        String afId = text(check, "af_id");
        String adId = text(check, "gad_id");
        for (List<String> kind : List.of(sessions, adRecords, events)) {
            for (String body : kind) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                JsonObject session = json.has("session") ? json.getAsJsonObject("session") : json;
                if (same(afId, text(json, "af_id")) || same(afId, text(json, "appsflyer_id"))
                        || same(afId, text(session, "appsflyer_id")) || same(adId, text(json, "gad_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean same(String id, String other) {
        return id != null && !id.isEmpty() && id.equals(other);
    }

    private static String text(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

// Stand-in for the sellerio SDK's servers (its config host and its log intake), used by the sellerio example.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GET /android/<site>.json answers the site's config (data/stub/sellerio-sites.json) with its VAST tags
 * and its log intake on this server; GET /vast answers a VAST ad for the requested unit; POST
 * /api/v2/logs keeps the reports it is sent. Unknown sites and paths get 404.
 */
public final class SellerioServer {

    private final JsonObject sites;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private SellerioServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(SellerioServer.class.getResourceAsStream("/stub/sellerio-sites.json"), StandardCharsets.UTF_8)) {
            sites = JsonParser.parseReader(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 = a free port), bound to 127.0.0.1. */
    public static SellerioServer start(int port) throws IOException {
        SellerioServer server = new SellerioServer(port);
        server.http.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests answered, as "METHOD path?query". */
    public List<String> requests() {
        return requests;
    }

    /** The reports received by the log intake. */
    public List<JsonObject> logs() {
        return logs;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (path.startsWith("/android/") && path.endsWith(".json")) {
                JsonElement site = sites.get(path.substring("/android/".length(), path.length() - ".json".length()));
                if (site == null) {
                    send(exchange, 404, "application/json", "{\"error\":\"unknown site\"}");
                    return;
                }
                JsonObject config = JsonParser.parseString(site.toString().replace("{host}", address())).getAsJsonObject();
                config.getAsJsonObject("reportConfig").addProperty("apLoggerUrl", address() + "/api/v2/logs?ddsource=android&service=ApMobileSdk");
                send(exchange, 200, "application/json", config.toString());
            } else if (path.equals("/vast") && query != null && query.startsWith("unit=")) {
                String unit = query.substring("unit=".length());
                send(exchange, 200, "application/xml", "<VAST version=\"3.0\"><Ad id=\"" + unit + "\"><InLine><AdSystem>stand-in</AdSystem>"
                        + "<AdTitle>Test ad " + unit + "</AdTitle><Creatives><Creative><Linear><Duration>00:00:05</Duration><MediaFiles>"
                        + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">" + address() + "/media/" + unit + ".mp4</MediaFile>"
                        + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
            } else if (path.equals("/api/v2/logs") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                logs.add(JsonParser.parseString(body).getAsJsonObject());
                send(exchange, 202, "application/json", "{}");
            } else {
                send(exchange, 404, "application/json", "{\"error\":\"not_found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", "{\"error\":\"bad_request\"}");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

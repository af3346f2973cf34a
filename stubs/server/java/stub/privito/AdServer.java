// Stand-in for the privito SDK's ad server (used by the example instead of the real ad network).
package stub.privito;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers the SDK from its requests: the handshake gives a key, the ad unit's endpoint and its
 * settings; the mediation reply names a client-ad network (which the app has no adapter for) and
 * then a test ad of the requested format (HTML for banners and interstitials, VAST for video,
 * native data for native ads); the impression, click, video-completed, external-network and
 * insights callbacks and the video tracking calls are recorded and can be read with events().
 * It also serves the test ad's images and video.
 */
public final class AdServer {

    private final HttpServer http;
    private final Map<String, String> keys = new HashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private int issued;

    private AdServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the port (0 = a free port), bound to 127.0.0.1. */
    public static AdServer start(int port) throws IOException {
        AdServer server = new AdServer(port);
        server.http.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** What reached the server so far, one line a request, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Starts on args[0] or a free port and prints the address. */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()), query);
                return;
            }
            if (path.equals("/track")) {
                events.add("track " + query.get("e") + " " + query.get("unit"));
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject reply;
            if (path.equals("/handshake")) {
                reply = handshake(body);
            } else if (path.equals("/insights")) {
                events.add("insights " + body.getAsJsonArray("events"));
                reply = ok();
            } else if (path.startsWith("/units/")) {
                reply = unit(path.substring(path.lastIndexOf('/') + 1), body);
            } else {
                reply = error("not found: " + path);
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8", error(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject handshake(JsonObject body) {
        String unit = string(body, "adUnitId");
        String type = string(body, "bannerType");
        if (unit.isEmpty() || type.isEmpty()) {
            return error("adUnitId and bannerType are required");
        }
        String key;
        synchronized (keys) {
            key = "key-" + (++issued);
            keys.put(key, unit);
        }
        events.add("handshake " + unit + " " + type);
        JsonObject settings = new JsonObject();
        JsonObject delays = new JsonObject();
        delays.addProperty("impression", 0);
        delays.addProperty("click", 0);
        delays.addProperty("empty", 30);
        delays.addProperty("error", 30);
        settings.add("delays", delays);
        if (type.equals("NATIVE")) {
            JsonObject positioning = new JsonObject();
            JsonArray positions = new JsonArray();
            positions.add(1);
            positioning.add("positions", positions);
            positioning.addProperty("interval", 4);
            settings.add("positioning", positioning);
            JsonObject pool = new JsonObject();
            pool.addProperty("ttl", 1800);
            pool.addProperty("size", 1);
            settings.add("pool", pool);
        }
        JsonObject reply = ok();
        reply.addProperty("key", key);
        reply.addProperty("ttl", 3600);
        reply.addProperty("endpoint", address() + "/units/" + unit + "/");
        reply.add("settings", settings);
        return reply;
    }

    /** The calls under an ad unit's endpoint; each needs the key the handshake gave that unit. */
    private JsonObject unit(String call, JsonObject body) {
        String unit = string(body, "adUnitId");
        String key = string(body, "key");
        synchronized (keys) {
            if (!unit.equals(keys.get(key))) {
                return error("unknown key " + key + " for " + unit);
            }
        }
        switch (call) {
            case "mediation":
                events.add("mediation " + unit + " " + string(body, "bannerType"));
                return mediation(unit, string(body, "bannerType"), body);
            case "impression":
            case "click":
            case "video-completed":
            case "external-network":
                events.add(call + " " + unit + " " + string(body, "network") + " " + string(body, "token")
                        + (body.has("status") ? " " + string(body, "status") : ""));
                return ok();
            default:
                return error("unknown call " + call);
        }
    }

    private JsonObject mediation(String unit, String type, JsonObject body) {
        JsonObject reply = ok();
        reply.addProperty("token", "token-" + unit + "-" + events.size());
        reply.addProperty("refresh", type.equals("STANDARD") ? 30 : 0);
        reply.addProperty("delay", type.equals("FULLSCREEN") ? 2 : 0);
        reply.addProperty("video", true);
        JsonArray commands = new JsonArray();
        JsonObject client = new JsonObject();
        client.addProperty("type", "GET_CLIENT_AD");
        client.addProperty("network", "admob");
        JsonObject clientParams = new JsonObject();
        clientParams.addProperty("unitId", "test-" + unit);
        client.add("params", clientParams);
        commands.add(client);
        JsonObject ad = new JsonObject();
        ad.addProperty("network", "privito");
        JsonObject params = new JsonObject();
        params.addProperty("callbacks", callbacks(unit).toString());
        // A size of 0 (an interstitial) takes the whole screen.
        String width = body.has("width") && body.get("width").getAsInt() > 0 ? body.get("width").getAsString() + "px" : "100%";
        String height = body.has("height") && body.get("height").getAsInt() > 0 ? body.get("height").getAsString() + "px" : "100%";
        switch (type) {
            case "VIDEO":
                ad.addProperty("type", "SHOW_VAST");
                params.addProperty("vast", vast(unit));
                break;
            case "NATIVE":
                ad.addProperty("type", "SHOW_NATIVE");
                JsonObject nativeAd = new JsonObject();
                nativeAd.addProperty("title", "Test ad of " + unit);
                nativeAd.addProperty("text", "A native test ad served for the ad unit " + unit + ".");
                nativeAd.addProperty("callToActionTitle", "Open");
                nativeAd.addProperty("starRating", 4.5);
                nativeAd.addProperty("icon", address() + "/media/icon.png?w=64&h=64");
                nativeAd.addProperty("image", address() + "/media/image.png?w=320&h=180");
                nativeAd.addProperty("vasttag", vast(unit));
                params.addProperty("native", nativeAd.toString());
                JsonObject url = new JsonObject();
                url.addProperty("direct", address() + "/landing?unit=" + unit);
                params.addProperty("url", url.toString());
                break;
            default:
                ad.addProperty("type", "SHOW_HTML");
                params.addProperty("html", "<div id=\"ad\" style=\"width:" + width + ";height:" + height + "\""
                        + " onclick=\"mraid.open('" + address() + "/landing?unit=" + unit + "')\">Test " + type.toLowerCase()
                        + " ad of " + unit + " (" + width + " x " + height + ")</div>");
        }
        ad.add("params", params);
        commands.add(ad);
        reply.add("commands", commands);
        return reply;
    }

    private JsonObject callbacks(String unit) {
        JsonObject callbacks = new JsonObject();
        JsonArray impression = new JsonArray();
        impression.add(address() + "/track?e=impression-url&unit=" + unit);
        callbacks.add("impression", impression);
        JsonArray click = new JsonArray();
        click.add(address() + "/track?e=click-url&unit=" + unit);
        callbacks.add("click", click);
        return callbacks;
    }

    private String vast(String unit) {
        String track = address() + "/track?unit=" + unit + "&amp;e=";
        return "<VAST version=\"3.0\"><Ad id=\"" + unit + "\"><InLine><AdSystem>stand-in</AdSystem>"
                + "<AdTitle>Test video of " + unit + "</AdTitle>"
                + "<Impression>" + track + "vast-impression</Impression><Error>" + track + "vast-error</Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:05</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + track + "start</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + track + "firstQuartile</Tracking>"
                + "<Tracking event=\"midpoint\">" + track + "midpoint</Tracking>"
                + "<Tracking event=\"thirdQuartile\">" + track + "thirdQuartile</Tracking>"
                + "<Tracking event=\"complete\">" + track + "complete</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>" + address() + "/landing?unit=" + unit + "</ClickThrough>"
                + "<ClickTracking>" + track + "video-click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + address() + "/media/" + unit + ".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>";
    }

    /** Images of the asked size in one colour, and a stand-in video file. */
    private void media(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
        events.add("media " + name);
        if (name.endsWith(".png")) {
            int width = Integer.parseInt(query.getOrDefault("w", "32"));
            int height = Integer.parseInt(query.getOrDefault("h", "32"));
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            graphics.setColor(name.startsWith("icon") ? new Color(0x1565C0) : new Color(0x2E7D32));
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            send(exchange, 200, "image/png", out.toByteArray());
        } else {
            send(exchange, 200, "video/mp4", ("stand-in video " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ERROR");
        reply.addProperty("message", message);
        return reply;
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

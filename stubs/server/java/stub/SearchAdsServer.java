// Stand-in for Google's search-ads serving, used by the afsn example instead of the real ads server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers GET /afs/ads (the request that SearchAdController builds) with text ads made from the
 * query: each query has TOTAL ads, served num at a time from start, with the markup that shows them.
 */
public final class SearchAdsServer {

    /**
     * Every query gets the same fixed number of ads here, whatever the query or client, unlike
     * Google's ad serving, whose number of ads varies and can be none.
     */
    static final int TOTAL = 12;

    private final HttpServer http;

    private SearchAdsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/afs/ads", this::handle);
    }

    /** Starts a server on the port (0 = a free port), bound to 127.0.0.1. */
    public static SearchAdsServer start(int port) throws IOException {
        SearchAdsServer server = new SearchAdsServer(port);
        server.http.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String q = params.getOrDefault("q", "");
            String client = params.getOrDefault("client", "");
            if (q.isEmpty() || client.isEmpty()) {
                Server.send(exchange, 400, "{\"error\":\"q and client are required\"}");
                return;
            }
            int start = Integer.parseInt(params.getOrDefault("start", "0"));
            int num = Integer.parseInt(params.getOrDefault("num", "8"));
            JsonArray ads = new JsonArray();
            for (int i = start; i < Math.min(start + num, TOTAL); i++) {
                JsonObject ad = new JsonObject();
                ad.addProperty("ai", client + "-" + Integer.toHexString(q.hashCode()) + "-" + i);
                ad.addProperty("t", q + " - anúncio " + (i + 1));
                ad.addProperty("d", "Anúncio de teste para a busca \"" + q + "\".");
                ad.addProperty("u", "https://ads.example/click?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8) + "&n=" + i);
                JsonArray data = new JsonArray();
                data.add(ad);
                JsonObject block = new JsonObject();
                block.add("ad_data", data);
                ads.add(block);
            }
            JsonObject reply = new JsonObject();
            reply.add("ads", ads);
            reply.addProperty("markup", "<html><body><div id=\"adBlock\"></div><script>window.onload=function(){"
                    + "var a=window.ad_json.ad_data[0];document.getElementById('adBlock').innerHTML="
                    + "'<a href=\"'+a.u+'\">'+a.t+'</a><p>'+a.d+'</p>';};</script></body></html>");
            Server.send(exchange, 200, reply.toString());
        } finally {
            exchange.close();
        }
    }
}

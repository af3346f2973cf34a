// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** HTTP server answering the app's ASMX web services (POST .../<Service>.asmx/<Method>) and the REST API (/oauth/token, /v1/...). */
public final class Server {

    private final Data data = new Data();
    private final Map<String, Service> services = new HashMap<>();
    private final ApiService api = new ApiService(data);
    private final HttpServer http;

    private Server(int port) throws IOException {
        services.put("Candidate", new CandidateService(data));
        services.put("Utils", new UtilsService(data));
        services.put("Vacancy", new VacancyService(data));
        services.put("Match", new MatchService(data));
        services.put("Message", new MessageService(data));
        services.put("Alert", new AlertService(data));
        services.put("Courses", new CoursesService(data));
        services.put("Company", new CompanyService(data));
        services.put("Competence", new CompetenceService(data));
        services.put("Test", new TestService(data));
        services.put("Payment", new PaymentService(data));
        services.put("Dictionary", new DictionaryService(data));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the port (0 = a free port), bound to 127.0.0.1. */
    public static Server start(int port) throws IOException {
        Server server = new Server(port);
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

    public Data data() {
        return data;
    }

    /** Starts on args[0] or a free port and prints the address. */
    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int asmx = path.indexOf(".asmx/");
            if (asmx >= 0) {
                String service = path.substring(path.lastIndexOf('/', asmx) + 1, asmx);
                String method = path.substring(asmx + ".asmx/".length());
                callService(exchange, services.get(service), method);
            } else if (path.endsWith("/oauth/token") || path.contains("/v1/")) {
                api.handle(exchange);
            } else {
                send(exchange, 404, "{\"error\":\"not_found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"server_error\"}");
        } finally {
            exchange.close();
        }
    }

    private void callService(HttpExchange exchange, Service service, String method) throws IOException {
        Gson gson = new Gson();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (service == null) {
                throw new ServiceException("Unknown service");
            }
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object result;
            synchronized (data) {
                result = service.call(method, body);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("d", gson.toJson(result));
            send(exchange, 200, reply.toString());
        } catch (Exception e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("Message", String.valueOf(e.getMessage()));
            reply.addProperty("ExceptionType", e instanceof ServiceException ? "System.Exception" : e.getClass().getName());
            reply.addProperty("StackTrace", "");
            send(exchange, 500, reply.toString());
        }
    }

    /** Sends a JSON reply (an empty text sends no body). */
    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

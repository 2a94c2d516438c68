// Stand-in for the app's own servers (config, and what other parts register): one plain HTTP
// server on 127.0.0.1 that answers from what it is sent and the data files in stubs/data/ (config, location, weather,
// the Wi-Fi speed test's file).
// start() points the app at it through the "oz.server" setting that OkHttpSender reads.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    private static HttpServer server;

    /** Values a test sets on every config served, as the server's operator would change them. */
    public static final Map<String, String> configChanges = new ConcurrentHashMap<>();

    /** Starts the server once per process and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/config", json(exchange -> {
                // the config of the channel the app sends, else the default one
                JSONObject configs = JSON.parseObject(data("config.json"));
                String channel = query(exchange).get("channel");
                JSONObject config = configs.getJSONObject(channel == null ? "default" : channel);
                config = config != null ? config : configs.getJSONObject("default");
                config.putAll(configChanges);
                return config.toJSONString();
            }));
            // the city of the caller's network location, and the weather of the city asked
            server.createContext("/location", json(exchange ->
                    JSON.parseObject(data("weather.json")).getJSONObject("location").toJSONString()));
            server.createContext("/weather", json(exchange -> {
                JSONObject cities = JSON.parseObject(data("weather.json")).getJSONObject("cities");
                JSONObject answer = new JSONObject();
                answer.put("data", cities.getJSONObject(String.valueOf(query(exchange).get("city"))));
                return answer.toJSONString();
            }));
            // the Wi-Fi speed test's download: the bytes of the file of that name in stubs/data/
            server.createContext("/cut/", bytes(exchange -> Files.readAllBytes(
                    new File("stubs/data", new File(exchange.getRequestURI().getPath()).getName()).toPath())));
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("oz.server", url);
        return url;
    }

    public interface Answer {
        String answer(HttpExchange exchange) throws IOException;
    }

    /** Adds a path that answers JSON; for the other parts' servers. */
    public static synchronized void route(String path, Answer answer) throws IOException {
        start();
        server.createContext(path, json(answer));
    }

    public interface BytesAnswer {
        byte[] answer(HttpExchange exchange) throws IOException;
    }

    /** Adds a path that answers raw bytes (a binary protocol); for the other parts' servers. */
    public static synchronized void routeBytes(String path, BytesAnswer answer) throws IOException {
        start();
        server.createContext(path, bytes(answer));
    }

    private static HttpHandler bytes(BytesAnswer answer) {
        return exchange -> {
            byte[] body = answer.answer(exchange);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8);
    }

    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static HttpHandler json(Answer answer) {
        return exchange -> {
            byte[] body;
            int code = 200;
            try {
                body = answer.answer(exchange).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                code = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }
}

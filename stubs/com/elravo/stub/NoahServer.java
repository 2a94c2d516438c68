// Stand-in for the Noah SDK's servers (slot config, bidding prices, stats collectors): one local HTTP server.
package com.elravo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Listens on 127.0.0.1. Answers a slot config request (.../mediations) with the slot of that
 * slot_key in its data file, a price request (.../price_request, .../enquiry_price) with the
 * data file's price of each adn asked for, and keeps every other POST (the stats uploads) by path.
 * Point the SDK at it with the system property noah.server = getBaseUrl().
 */
public final class NoahServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final JSONObject data;
    private final HttpServer server;
    private final List<String[]> uploads = new ArrayList<>();

    public NoahServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies posted to paths ending in pathEnd, gunzipped where gzipped. */
    public synchronized List<String> getUploads(String pathEnd) {
        List<String> result = new ArrayList<>();
        for (String[] upload : uploads) {
            if (upload[0].endsWith(pathEnd)) {
                result.add(upload[1]);
            }
        }
        return result;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        String answer;
        try {
            if (path.endsWith("/mediations")) {
                answer = slotConfig(new JSONObject(new String(body, UTF8)));
            } else if (path.endsWith("/price_request") || path.endsWith("/enquiry_price")) {
                answer = prices(new JSONObject(new String(body, UTF8)));
            } else {
                synchronized (this) {
                    uploads.add(new String[]{path, text(body)});
                }
                answer = path.endsWith("/collect") ? "retcode=0" : "{\"code\":0}";
            }
        } catch (Exception e) {
            answer = "{\"code\":-1,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] out = answer.getBytes(UTF8);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private String slotConfig(JSONObject request) throws Exception {
        String slotKey = request.optString("slot_key");
        JSONArray slots = data.getJSONArray("slot_configs");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            if (slotKey.equals(slot.optString("slot_key"))) {
                JSONObject config = new JSONObject();
                config.put("global_config", data.optJSONObject("global_config"));
                config.put("slot_configs", new JSONArray().put(slot));
                return new JSONObject().put("code", 0).put("data", config).toString();
            }
        }
        return new JSONObject().put("code", 1).put("msg", "no slot " + slotKey).toString();
    }

    private String prices(JSONObject request) throws Exception {
        JSONObject known = data.optJSONObject("prices");
        JSONArray adns = request.optJSONArray("adns");
        JSONArray prices = new JSONArray();
        for (int i = 0; adns != null && i < adns.length(); i++) {
            JSONObject adn = adns.getJSONObject(i);
            String key = adn.optInt("adn_id") + "_" + adn.optString("placement_id");
            if (known != null && known.has(key)) {
                prices.put(new JSONObject().put("adn_id", adn.optInt("adn_id"))
                        .put("placement_id", adn.optString("placement_id"))
                        .put("price", known.getDouble(key)).put("currency", "CNY"));
            }
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("prices", prices)).toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(byte[] body) throws IOException {
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = read(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        return new String(body, UTF8);
    }
}

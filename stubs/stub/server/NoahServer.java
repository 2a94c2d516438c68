// Stand-in for the Noah SDK's servers (slot config, bidding prices, stats collectors): routes on the
// one StubServer on 127.0.0.1, answering from what they are sent and stubs/data/noah.json.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * A slot config request (/mediations) gets the slot of the slot_key it sends, or every slot when it
 * sends none (the whole-config request); a price request
 * (/sdkserver/price_request, /adns/sdk/bidding_server/enquiry_price) gets the price of each adn it
 * names; the stats uploads (/collect, /redirect/sdk, /track/ad_log) are kept by path.
 * start() points the SDK at the server through the "noah.server" setting that NetRequest reads.
 */
public final class NoahServer {
    private static final List<String[]> uploads = new ArrayList<>();
    private static boolean routed;

    private NoahServer() {
    }

    public static synchronized String start() throws IOException {
        String url = StubServer.start();
        if (!routed) {
            routed = true;
            StubServer.route("/mediations", exchange -> slotConfig(body(exchange)));
            StubServer.route("/sdkserver/price_request", exchange -> prices(body(exchange)));
            StubServer.route("/adns/sdk/bidding_server/enquiry_price", exchange -> prices(body(exchange)));
            StubServer.route("/collect", exchange -> keep(exchange, "retcode=0"));
            StubServer.route("/redirect/sdk", exchange -> keep(exchange, "{\"code\":0}"));
            StubServer.route("/track/ad_log", exchange -> keep(exchange, "{\"code\":0}"));
        }
        System.setProperty("noah.server", url);
        return url;
    }

    /** The bodies posted to paths ending in pathEnd, gunzipped where gzipped. */
    public static synchronized List<String> getUploads(String pathEnd) {
        List<String> result = new ArrayList<>();
        for (String[] upload : uploads) {
            if (upload[0].endsWith(pathEnd)) {
                result.add(upload[1]);
            }
        }
        return result;
    }

    private static String keep(HttpExchange exchange, String answer) throws IOException {
        byte[] body = read(exchange.getRequestBody());
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = read(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        synchronized (NoahServer.class) {
            uploads.add(new String[]{exchange.getRequestURI().getPath(), new String(body, StandardCharsets.UTF_8)});
        }
        return answer;
    }

    private static String slotConfig(String body) throws IOException {
        try {
            return slotConfig(new JSONObject(body), new JSONObject(StubServer.data("noah.json")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String slotConfig(JSONObject request, JSONObject data) throws JSONException {
        String slotKey = request.optString("slot_key");
        JSONArray slots = data.getJSONArray("slot_configs");
        if (slotKey.isEmpty()) {
            // the whole config (all_config_url)
            JSONObject config = new JSONObject();
            config.put("global_config", data.optJSONObject("global_config"));
            config.put("slot_configs", slots);
            return new JSONObject().put("code", 0).put("data", config).toString();
        }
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

    private static String prices(String body) throws IOException {
        try {
            return prices(new JSONObject(body), new JSONObject(StubServer.data("noah.json")).optJSONObject("prices"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String prices(JSONObject request, JSONObject known) throws JSONException {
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

    private static String body(HttpExchange exchange) throws IOException {
        return new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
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
}

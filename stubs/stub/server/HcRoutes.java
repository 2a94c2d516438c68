// Stand-in for the Huichuan ad server (on the one StubServer): POST /nativead takes the 16-byte header and JSON
// request AdRequester sends and answers, in the same packet form, the ads stubs/data/hc.json has for each slot it
// asks for (none for an unknown slot); GET /sdk/<file>, a static house-ad file, the same packet for the slot that
// hc.json's "sdk_files" names for that file. GET /hc/track/<name> records a tracking ping (pings), /hc/*.png is a solid
// image, any other /hc/ path a file of its name's bytes (an app, a video, a landing page).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pxserver.PxAdServer;

public final class HcRoutes {
    private static boolean routed;

    private HcRoutes() {
    }

    public static synchronized String start() throws IOException {
        String url = NoahServer.start();
        if (!routed) {
            routed = true;
            StubServer.routeBytes("/nativead", HcRoutes::ads);
            StubServer.routeBytes("/hc/", HcRoutes::files);
            StubServer.routeBytes("/sdk/", HcRoutes::houseAds);
        }
        return url;
    }

    /** The tracking pings received, by name and query (e.g. "show", "click?hc_subid=1"). */
    public static final List<String> pings = new CopyOnWriteArrayList<>();

    private static byte[] files(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/hc/track/")) {
            String query = exchange.getRequestURI().getRawQuery();
            pings.add(path.substring("/hc/track/".length()) + (query == null ? "" : "?" + query));
            return new byte[0];
        }
        if (path.endsWith(".png")) {
            return PxAdServer.solidPng(0x3366CC, 16, 9);
        }
        StringBuilder body = new StringBuilder();
        while (body.length() < 64 * 1024) {
            body.append(path).append('\n');
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] ads(HttpExchange exchange) throws IOException {
        byte[] request = read(exchange.getRequestBody());
        if (request.length <= 16 || request[0] != 0) {
            // no body, or encrypted with the host's own key, which this stand-in does not have
            return packet(new JSONArray());
        }
        try {
            JSONArray positions = new JSONObject(new String(Arrays.copyOfRange(request, 16, request.length), StandardCharsets.UTF_8))
                    .getJSONArray("ad_pos_info");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < positions.length(); i++) {
                answer.put(slots(positions.getJSONObject(i).getString("slot_id")).get(0));
            }
            return packet(answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] houseAds(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/sdk/".length());
        try {
            return packet(slots(new JSONObject(StubServer.data("hc.json")).getJSONObject("sdk_files").optString(file)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The slot's entry: its id and the ads hc.json has for it, with paths made absolute on this server. */
    private static JSONArray slots(String slotId) throws IOException {
        try {
            String data = StubServer.data("hc.json").replace("\"/hc/", "\"" + System.getProperty("noah.server") + "/hc/");
            JSONArray ads = new JSONObject(data).optJSONArray(slotId);
            if (ads == null) {
                ads = new JSONArray();
            }
            return new JSONArray().put(new JSONObject().put("slot_id", slotId).put("ad", ads));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The 16-byte header (plain JSON, version 1, the body's length) and the body. */
    private static byte[] packet(JSONArray slots) throws IOException {
        try {
            byte[] body = new JSONObject().put("slot_ad", slots).toString().getBytes(StandardCharsets.UTF_8);
            return ByteBuffer.allocate(16 + body.length).put(new byte[]{0, 0, 1, 1, 0, 1}).putInt(body.length)
                    .put(new byte[6]).put(body).array();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Stand-in for the TA ad SDK's server (activation /acv/acv.do, unit config /plm/plm_all.do and
// /plm/plm_real.do, ad event rows /wf/all.do, kv logs /log/kv.do). Listens on 127.0.0.1, checks each
// request's sign (md5 of "api_ver=1&common=..&data=..") and answers from what it is sent and its data
// file ta_units.json. start() points the SDK at it (system property ta.base.url=url()).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class TaAdServer {
    public static final File DATA = new File("stubs/stub/server/ta_units.json");

    private final HttpServer server;
    private final JSONObject data;
    private final List<String> paths = new ArrayList<>();
    private final List<JSONObject> rows = new ArrayList<>();

    private TaAdServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static TaAdServer start() throws Exception {
        TaAdServer server = new TaAdServer(DATA);
        System.setProperty("ta.base.url", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Paths requested so far, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** Ad event rows received by /wf/all.do and kv rows by /log/kv.do. */
    public synchronized List<JSONObject> rows() {
        return new ArrayList<>(rows);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String common = body.getString("common");
            String dataParam = body.getString("data");
            if (!md5("api_ver=1&common=" + common + "&data=" + dataParam).equals(body.optString("sign"))
                    || (body.has("md5") && !md5(dataParam).equals(body.getString("md5")))) {
                throw new IllegalArgumentException("bad sign");
            }
            // data is a one-element array, or the object itself for /log/kv.do
            String decoded = decode(dataParam).trim();
            JSONObject request = decoded.startsWith("[") ? new JSONArray(decoded).getJSONObject(0) : new JSONObject(decoded);
            synchronized (this) {
                paths.add(path);
            }
            answer = answer(path, request);
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":400}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, JSONObject request) throws Exception {
        JSONObject list;
        switch (path) {
            case "/acv/acv.do":
                list = new JSONObject().put("verify", md5("acv&" + request.getString("token")))
                        .put("ab_model_id", data.getString("ab_model_id"))
                        .put("ab_model_info", data.getString("ab_model_info"));
                break;
            case "/plm/plm_all.do":
                list = new JSONObject().put("data", encode(units(null).toString()));
                break;
            case "/plm/plm_real.do":
                list = new JSONObject().put("data", encode(units(request.getJSONArray("id_versions")).toString()));
                break;
            case "/wf/all.do":
            case "/log/kv.do":
                JSONArray received = request.getJSONArray("request_param");
                synchronized (this) {
                    for (int i = 0; i < received.length(); i++) {
                        rows.add(received.getJSONObject(i).put("path", path));
                    }
                }
                list = new JSONObject().put("count", received.length());
                break;
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("list", list)).toString();
    }

    /** The units asked for (all when idVersions is null) whose version differs from the caller's. */
    private JSONObject units(JSONArray idVersions) throws Exception {
        JSONArray all = data.getJSONArray("list");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject unit = all.getJSONObject(i);
            String version = unit.getJSONObject("extend").optString("version");
            boolean wanted = idVersions == null;
            for (int j = 0; idVersions != null && j < idVersions.length(); j++) {
                JSONObject idVersion = idVersions.getJSONObject(j);
                wanted |= idVersion.getString("uid").equals(unit.getString("unit_id"))
                        && !idVersion.optString("vs").equals(version);
            }
            if (wanted) {
                out.put(asPlm(unit));
            }
        }
        return new JSONObject().put("list", out);
    }

    /** The wire form keeps each extend as a JSON string. */
    private static JSONObject asPlm(JSONObject unit) throws Exception {
        JSONObject copy = new JSONObject(unit.toString());
        copy.put("extend", unit.getJSONObject("extend").toString());
        JSONArray waterfall = copy.getJSONArray("waterfall");
        for (int i = 0; i < waterfall.length(); i++) {
            JSONObject entry = waterfall.getJSONObject(i);
            entry.put("extend", entry.getJSONObject("extend").toString());
        }
        return copy;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

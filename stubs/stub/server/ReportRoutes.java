// Stand-in for the conversion/activation servers the reporters contact (Baidu OCPC log
// /ocpcapi/app/log, OPPO /api/uploadActiveData): two routes on StubServer that answer from what
// they are sent. The reporters reach them through the "oz.server" setting that StubServer sets.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportRoutes {

    /** One request as received: its path, its signature and timestamp headers and its body. */
    public static class Received {
        public final String path;
        public final String signature;
        public final String timestamp;
        public final String body;

        Received(HttpExchange exchange, String body) {
            this.path = exchange.getRequestURI().getPath();
            this.signature = exchange.getRequestHeaders().getFirst("signature");
            this.timestamp = exchange.getRequestHeaders().getFirst("timestamp");
            this.body = body;
        }
    }

    private static final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private static boolean registered;

    /** Starts StubServer if needed and adds the two routes once. */
    public static synchronized void register() throws IOException {
        if (registered) {
            return;
        }
        registered = true;
        StubServer.route("/ocpcapi/app/log", exchange -> ocpcLog(receive(exchange)));
        StubServer.route("/api/uploadActiveData", exchange -> uploadActiveData(receive(exchange),
                exchange.getRequestHeaders().getFirst("timestamp"), exchange.getRequestHeaders().getFirst("signature")));
    }

    /** The next request received, or null after the timeout. */
    public static Received take(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** {v, id, data, sign}: sign must be the MD5 of data, and data the Base64 of a JSON object; else 500. */
    private static String ocpcLog(String body) throws IOException {
        try {
            JSONObject request = new JSONObject(body);
            String data = request.getString("data");
            if (!md5(data).equals(request.optString("sign"))) {
                throw new IOException("sign mismatch");
            }
            JSONObject report = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            return "{\"code\":0,\"msg\":\"ok\",\"biz_code\":" + report.getJSONObject("biz").optInt("biz_code") + "}";
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Needs the timestamp header equal to the body's, a signature and one device id. */
    private static String uploadActiveData(String body, String timestamp, String signature) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (signature == null || !String.valueOf(request.optLong("timestamp")).equals(timestamp)) {
            return "{\"ret\":1,\"msg\":\"bad signature or timestamp\"}";
        }
        if (!request.has("imei") && !request.has("androidId") && !request.has("ouId")) {
            return "{\"ret\":2,\"msg\":\"no device id\"}";
        }
        return "{\"ret\":0,\"msg\":\"activated " + request.optString("pkg") + "\"}";
    }

    private static String receive(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        received.add(new Received(exchange, body));
        return body;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

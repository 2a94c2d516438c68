// Stand-in for the conversion/activation servers the reporters contact (Baidu OCPC log
// /ocpcapi/app/log, OPPO /api/uploadActiveData). Listens on 127.0.0.1 and answers from what it is
// sent. Point the code at it with the system property report.server=url().
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportServer {

    /** One request as received: its path, its headers of interest and its body. */
    public static class Received {
        public final String path;
        public final String signature;
        public final String timestamp;
        public final String body;

        Received(String path, String signature, String timestamp, String body) {
            this.path = path;
            this.signature = signature;
            this.timestamp = timestamp;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();

    private ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ReportServer start() throws IOException {
        return new ReportServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The next request received, or null after the timeout. */
    public Received take(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        received.add(new Received(path, exchange.getRequestHeaders().getFirst("signature"),
                exchange.getRequestHeaders().getFirst("timestamp"), body));
        int status = 200;
        String answer;
        try {
            if ("/ocpcapi/app/log".equals(path)) {
                answer = ocpcLog(new JSONObject(body));
            } else if ("/api/uploadActiveData".equals(path)) {
                answer = uploadActiveData(new JSONObject(body), exchange.getRequestHeaders().getFirst("timestamp"),
                        exchange.getRequestHeaders().getFirst("signature"));
            } else {
                status = 404;
                answer = "{\"msg\":\"no such path\"}";
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"msg\":\"bad request: " + e.getMessage().replace('"', '\'') + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {v, id, data, sign}: sign must be the MD5 of data, and data Base64 of a JSON object. */
    private static String ocpcLog(JSONObject request) throws Exception {
        String data = request.getString("data");
        if (!md5(data).equals(request.optString("sign"))) {
            return "{\"code\":1,\"msg\":\"sign mismatch\"}";
        }
        JSONObject report = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        return "{\"code\":0,\"msg\":\"ok\",\"biz_code\":" + report.getJSONObject("biz").optInt("biz_code") + "}";
    }

    /** Needs the timestamp header equal to the body's, a signature and one device id. */
    private static String uploadActiveData(JSONObject request, String timestamp, String signature) {
        if (signature == null || !String.valueOf(request.optLong("timestamp")).equals(timestamp)) {
            return "{\"ret\":1,\"msg\":\"bad signature or timestamp\"}";
        }
        if (!request.has("imei") && !request.has("androidId") && !request.has("ouId")) {
            return "{\"ret\":2,\"msg\":\"no device id\"}";
        }
        return "{\"ret\":0,\"msg\":\"activated " + request.optString("pkg") + "\"}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

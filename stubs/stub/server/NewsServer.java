// Stand-in for the news content server (token, channels, pages of articles, ad reports), as routes
// of StubServer: answers from what it is sent and stubs/data/news.json. Each call for a channel gives
// the channel's next page for that device; the first page carries the ad banners. Reports are kept.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsServer {
    /** The query of each report received, in order. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, Integer> nextPage = new HashMap<>();
    private static boolean started;

    public static synchronized String start() throws IOException {
        if (!started) {
            started = true;
            StubServer.route("/news/token", exchange -> {
                String token = "t" + System.nanoTime();
                tokens.add(token);
                return "{\"status\":0,\"access_token\":\"" + token + "\"}";
            });
            StubServer.route("/news/channels", exchange -> {
                if (!tokens.contains(StubServer.query(exchange).get("access_token"))) {
                    return "{\"status\":-1,\"message\":\"token invalid\"}";
                }
                JSONObject answer = new JSONObject();
                answer.put("status", 0);
                answer.put("data", Collections.singletonMap("channel", data().getJSONArray("channels")));
                return answer.toJSONString();
            });
            StubServer.route("/news/articles", exchange -> {
                Map<String, String> query = StubServer.query(exchange);
                if (!tokens.contains(query.get("access_token"))) {
                    return "{\"status\":-1,\"message\":\"token invalid\"}";
                }
                return page(query.get("dn"), query.get("channel"));
            });
            StubServer.route("/news/report", exchange -> {
                reports.add(StubServer.query(exchange));
                return "{}";
            });
        }
        return StubServer.start();
    }

    private static JSONObject data() throws IOException {
        return JSON.parseObject(StubServer.data("news.json"));
    }

    private static String page(String device, String channel) throws IOException {
        JSONObject data = data();
        int size = data.getIntValue("page_size");
        int page;
        synchronized (nextPage) {
            page = nextPage.getOrDefault(device + "/" + channel, 0);
            nextPage.put(device + "/" + channel, page + 1);
        }
        JSONArray all = data.getJSONObject("articles").getJSONArray(channel);
        JSONObject articles = new JSONObject();
        JSONArray items = new JSONArray();
        JSONArray banners = new JSONArray();
        for (int i = page * size; all != null && i < Math.min(all.size(), (page + 1) * size); i++) {
            String id = channel + "-" + i;
            articles.put(id, all.get(i));
            items.add(Collections.singletonMap("id", id));
        }
        JSONArray ads = data.getJSONArray("banners");
        for (int i = 0; page == 0 && i < ads.size(); i++) {
            String id = channel + "-ad" + i;
            articles.put(id, ads.get(i));
            banners.add(Collections.singletonMap("id", id));
        }
        JSONObject body = new JSONObject();
        body.put("articles", articles);
        body.put("items", items);
        body.put("banners", banners);
        JSONObject answer = new JSONObject();
        answer.put("status", 0);
        answer.put("data", body);
        return answer.toJSONString();
    }
}

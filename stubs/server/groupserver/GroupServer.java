// Stand-in for the group directory web server (stubs/, see README). It serves the app's
// endpoints on 127.0.0.1 from seed.json plus the groups added since it started:
// getCategories.php, getLanguage.php, getGroups.php[?catId=], addGroups.php (POST) and
// /icon/NAME, the one image for every name in the seed's "icons".
package groupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupServer {

    private final JSONObject seed;
    private final JSONArray groups = new JSONArray();
    private final HttpServer server;
    private final String url;
    private final byte[] icon;
    private final Set<String> icons = new HashSet<>();

    public GroupServer() throws IOException, JSONException {
        seed = new JSONObject(new String(read("seed.json"), StandardCharsets.UTF_8));
        icon = read("icon.png");
        for (int i = 0; i < seed.getJSONArray("icons").length(); i++) {
            icons.add(seed.getJSONArray("icons").getString(i));
        }
        JSONArray seedGroups = seed.getJSONArray("groups");
        for (int i = 0; i < seedGroups.length(); i++) {
            addGroup(seedGroups.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base that CommanUtils.MAIN_URL points at; images are under url() + "/icon/". */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = GroupServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private synchronized JSONObject addGroup(JSONObject group) throws JSONException {
        group.put("id", String.valueOf(groups.length() + 1));
        groups.put(group);
        return group;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        try {
            if (path.startsWith("/icon/") && icons.contains(path.substring(6))) {
                send(exchange, 200, "image/png", icon);
            } else if (path.equals("/getCategories.php")) {
                JSONArray result = new JSONArray();
                JSONArray categories = seed.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = new JSONObject(categories.getJSONObject(i).toString());
                    result.put(category.put("image", url() + "/icon/" + category.getString("image")));
                }
                sendResult(exchange, result);
            } else if (path.equals("/getLanguage.php")) {
                sendResult(exchange, seed.getJSONArray("languages"));
            } else if (path.equals("/getGroups.php")) {
                String category = query.containsKey("catId") ? nameOf("categories", query.get("catId")) : "All";
                if (category == null) {
                    send(exchange, 404, "text/plain", "no such category".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendResult(exchange, groupsOf(category));
            } else if (path.equals("/addGroups.php") && exchange.getRequestMethod().equals("POST")) {
                String language = nameOf("languages", query.get("language"));
                String category = nameOf("categories", query.get("category"));
                if (language == null || category == null || query.get("name") == null || query.get("link") == null) {
                    send(exchange, 400, "text/plain", "name, link, language and category are needed".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject group = new JSONObject().put("name", query.get("name")).put("link", query.get("link"))
                        .put("category", category).put("language", language);
                sendResult(exchange, new JSONArray().put(addGroup(group)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The name of the seed's category or language with this id, or null. */
    private String nameOf(String list, String id) throws JSONException {
        JSONArray entries = seed.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString("id").equals(id)) {
                return entries.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    /** The groups of one category; the category named "All" lists every entry. */
    private synchronized JSONArray groupsOf(String category) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = new JSONObject(groups.getJSONObject(i).toString());
            if (category.equals("All") || group.getString("category").equals(category)) {
                if (group.has("app_img_url")) {
                    group.put("app_img_url", url() + "/icon/" + group.getString("app_img_url"));
                }
                result.put(group);
            }
        }
        return result;
    }

    private void sendResult(HttpExchange exchange, JSONArray result) throws IOException, JSONException {
        send(exchange, 200, "application/json", new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the app's content/account/forms/crash servers: sync, device, status, user, form, promotion, crash and RSS endpoints on 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
    private static final String FILES = "http://api.example/2/files/";
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMwTpuJFTEMLQkAyvtMgX0NuLUAAAAASUVORK5CYII=");
    private static final String[] ACCOUNT = {"id", "email", "identity", "first_name", "last_name", "sex", "lang", "telephone", "long_id",
            "wallet_points_added", "wallet_points_removed", "bonus_stats"};
    private static StubServer instance;

    public final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
    public final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    public final Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();
    public final Map<Integer, JSONObject> promotions = new LinkedHashMap<Integer, JSONObject>();
    public final Set<String> goneFiles = new HashSet<String>();
    private final Map<Integer, JSONObject> deleted = new LinkedHashMap<Integer, JSONObject>();
    private JSONObject content;
    private long clock;

    public static synchronized StubServer start() throws Exception {
        if (instance != null)
            return instance;
        StubServer s = new StubServer();
        s.reset();
        char[] pw = System.getProperty("stubs.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"));
        try {
            ks.load(in, pw);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", s);
        https.createContext("/", s);
        http.start();
        https.start();
        return instance = s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubs listening on 127.0.0.1:80 and :443");
    }

    public synchronized void reset() throws IOException, JSONException {
        content = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.content", "stubs/content.json"))), "UTF-8"));
        devices.clear();
        crashReports.clear();
        forms.clear();
        deleted.clear();
        goneFiles.clear();
        load(items, content.getJSONArray("items"));
        load(promotions, content.getJSONArray("promotions"));
        load(users, content.getJSONArray("users"));
        for (JSONObject u : users.values())
            u.put("claimed", new JSONObject());
    }

    private static void load(Map<Integer, JSONObject> map, JSONArray arr) throws JSONException {
        map.clear();
        for (int i = 0; i < arr.length(); i++)
            map.put(arr.getJSONObject(i).getInt("id"), arr.getJSONObject(i));
    }

    public synchronized void putItem(JSONObject item) throws JSONException {
        int id = item.getInt("id");
        JSONObject old = items.get(id);
        long t = stamp();
        item.put("created", old == null ? t : old.optLong("created", old.getLong("modified"))).put("modified", t);
        deleted.remove(id);
        items.put(id, item);
    }

    public synchronized void deleteItem(int gid) throws JSONException {
        JSONObject old = items.remove(gid);
        if (old != null)
            deleted.put(gid, old.put("modified", stamp()));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long stamp() {
        return clock = Math.max(now(), clock + 1);
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                body.write(b, 0, n);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery(), "UTF-8");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            p.putAll(params(body.toString("ISO-8859-1"), type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8)
                    : path.startsWith("/2/user/") || path.startsWith("/_android/") ? "UTF-8" : "ISO-8859-1"));
            JSONObject out;
            if (path.equals("/2/sync/get")) {
                out = sync(p);
            } else if (path.equals("/2/device/register")) {
                devices.add(p);
                out = ok(new JSONObject());
            } else if (path.equals("/2/apps/status")) {
                out = ok(new JSONObject().put("validthru", 946684800L));
            } else if (path.equals("/_android/crash.php")) {
                crashReports.add(p);
                send(ex, 200, "text/plain", "OK".getBytes("UTF-8"));
                return;
            } else if (path.equals("/2/form/add")) {
                JSONObject it = items.get(Integer.valueOf(p.get("pid")));
                if (it == null || it.getInt("foreign_type") != 1) {
                    out = error("unknown form");
                } else {
                    forms.add(p);
                    out = ok(new JSONObject());
                }
            } else if (path.equals("/2/user/register")) {
                out = register(p);
            } else if (path.equals("/2/user/login")) {
                out = error("wrong e-mail or password");
                for (JSONObject u : users.values())
                    if (u.getString("email").equalsIgnoreCase(p.get("email")) && u.getString("password").equals(p.get("password")))
                        out = ok(account(u));
            } else if (path.equals("/2/user/history")) {
                JSONObject u = users.get(Integer.valueOf(p.get("uid")));
                out = u == null ? error("unknown user") : ok(u.getJSONArray("history"));
            } else if (path.equals("/2/info/add")) {
                out = claim(p);
            } else if (path.equals("/feed.xml") || path.equals("/broken.xml")) {
                String feed = content.getString("feed");
                send(ex, 200, "application/rss+xml; charset=utf-8", (path.equals("/feed.xml") ? feed : feed.substring(0, feed.length() / 2)).getBytes("UTF-8"));
                return;
            } else if (path.startsWith("/2/files/") && !goneFiles.contains(path.substring(9))) {
                send(ex, 200, "image/png", PNG);
                return;
            } else {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", ("{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes("UTF-8"));
        }
    }

    private JSONObject sync(Map<String, String> p) throws JSONException {
        if (!content.getString("appId").equals(p.get("aid")))
            return error("unknown app");
        long last = p.containsKey("last_update") ? Long.parseLong(p.get("last_update")) : 0;
        JSONObject user = p.containsKey("uid") ? users.get(Integer.valueOf(p.get("uid"))) : null;
        JSONArray log = new JSONArray();
        if (last > 0)
            for (JSONObject d : deleted.values())
                if (d.getLong("modified") > last)
                    log.put(new JSONObject().put("foreign_category", d.getString("category")).put("foreign_id", d.getInt("id")).put("type", "delete"));
        for (JSONObject it : items.values())
            entry(log, it, it.getLong("modified"), last);
        if (user != null) {
            JSONObject claimed = user.getJSONObject("claimed");
            for (Iterator<?> k = claimed.keys(); k.hasNext(); ) {
                String pid = (String) k.next();
                entry(log, promotions.get(Integer.valueOf(pid)), claimed.getLong(pid), last);
            }
        }
        JSONObject card = content.getJSONObject("card");
        if (card.getLong("modified") > last)
            log.put(new JSONObject().put("foreign_category", "card").put("type", "update").put("data", card.getJSONObject("data")).put("attachments", urls(card)));
        if (user != null && (last == 0 || log.length() > 0))
            log.put(new JSONObject().put("foreign_category", "user").put("data", new JSONObject().put("bonus_stats", user.getJSONArray("bonus_stats"))));
        clock = Math.max(now(), clock);
        return ok(new JSONObject().put("changelog", log).put("server_time", clock));
    }

    private static void entry(JSONArray log, JSONObject it, long time, long last) throws JSONException {
        if (time > last)
            log.put(new JSONObject().put("foreign_category", it.getString("category")).put("foreign_id", it.getInt("id"))
                    .put("type", it.optLong("created", time) > last ? "insert" : "update").put("foreign_type", it.getInt("foreign_type"))
                    .put("module_id", it.getInt("module_id")).put("data", it.get("data")).put("attachments", urls(it)));
    }

    private static JSONArray urls(JSONObject it) throws JSONException {
        JSONArray a = it.optJSONArray("attachments");
        JSONArray r = new JSONArray();
        for (int i = 0; a != null && i < a.length(); i++)
            r.put(FILES + a.getString(i));
        return r;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        int id = 1;
        for (JSONObject u : users.values()) {
            if (u.getString("email").equalsIgnoreCase(p.get("email")))
                return error("e-mail taken");
            id = Math.max(id, u.getInt("id") + 1);
        }
        JSONObject u = new JSONObject().put("id", id).put("email", p.get("email")).put("password", p.get("password")).put("identity", p.get("email"))
                .put("first_name", p.get("name")).put("last_name", p.get("surname")).put("sex", Integer.parseInt(p.get("sex")))
                .put("lang", p.get("language")).put("telephone", "").put("long_id", 100000 + id).put("wallet_points_added", 0)
                .put("wallet_points_removed", 0).put("bonus_stats", new JSONArray()).put("history", new JSONArray()).put("claimed", new JSONObject());
        users.put(id, u);
        return ok(account(u));
    }

    private JSONObject claim(Map<String, String> p) throws JSONException {
        JSONObject promo = promotions.get(Integer.valueOf(p.get("pid")));
        JSONObject u = users.get(Integer.valueOf(p.get("uid")));
        if (promo == null || u == null || u.getJSONObject("claimed").has(promo.getString("id")))
            return error("promotion not available");
        u.getJSONObject("claimed").put(promo.getString("id"), stamp());
        u.put("wallet_points_added", u.getInt("wallet_points_added") + promo.optInt("points"));
        u.getJSONArray("history").put(new JSONObject().put("item_title", promo.getJSONObject("data").getString("title"))
                .put("action_name", "Promotion claimed").put("comment", "").put("points", promo.optInt("points")).put("modified", now()));
        return ok(new JSONObject());
    }

    private static JSONObject account(JSONObject u) throws JSONException {
        JSONObject a = new JSONObject();
        for (String k : ACCOUNT)
            a.put(k, u.get(k));
        return a;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", "success").put("data", data);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    private static Map<String, String> params(String s, String charset) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s != null && s.length() > 0)
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
            }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}

package com.brinotia.baby.stub;

import android.content.Context;

import com.brinotia.baby.data.Config;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own server (api, data and config hosts of data/Config), which can't be had
 * here: a loopback HTTP server (JDK com.sun.net.httpserver) on a free port.
 * <ul>
 * <li>GET: the files of a data folder (default stubs/data); "${BASE}" in .json and extension-less
 * files becomes {@link #url()}; "x.zip" for a folder "x" is that folder zipped.</li>
 * <li>POST data/sync: a score (ScoreDto json) with word and userId is stored per user, word and
 * type and the stored record is echoed; anything else gets 400.</li>
 * <li>GET vip/check: the orders recorded for that uniqueId or unionId (none unless a test calls
 * {@link #recordOrder}); POST pay/wechat/prepay (and the older GET baby/weixin/topay): a prepay
 * id for WeChat, which is not here, so nothing is ever paid.</li>
 * <li>GET user/wechat/login?code=: the user stored for that code ({@link #addUser}), else 404.</li>
 * <li>POST course/upload: stored, answers its id; GET course/download?id=: counted.</li>
 * </ul>
 * Every request is recorded: {@link #received(String)}. stubs/data holds catbaby16.json (course
 * types), course/type/&lt;n&gt; (course lists), course/&lt;id&gt;/ (index.json and media, served as
 * course/&lt;id&gt;.zip), vip/product, config/2 (online config), image/ and page/.
 */
public class AppServer {

    private static final Gson GSON = new Gson();

    private final File dataDir;
    private HttpServer server;
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();
    private final Map<String, String> scores = new LinkedHashMap<String, String>();
    private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
    private final Map<String, Integer> failAfter = new HashMap<String, Integer>();
    private int prepays;

    private AppServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Serves stubs/data (relative to the working directory, the project root). */
    public static AppServer start() {
        return start(new File("stubs/data"));
    }

    public static AppServer start(File dataDir) {
        AppServer s = new AppServer(dataDir);
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        }));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:port/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stores the base-URL settings (api, data, image, report, app) so every app call comes here. */
    public void pointApp(Context context) {
        Config.saveServer(context, url(), url(), url() + "image/", url(), url());
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies (POST) or query strings (GET) received on a path such as "data/sync", in order. */
    public synchronized List<String> received(String path) {
        List<String> l = received.get(path);
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    /** A test's own paid order; the VIP check then lists it for that device or user. */
    public synchronized void recordOrder(String uniqueId, String unionId) {
        Map<String, String> order = new HashMap<String, String>();
        order.put("id", "order" + (orders.size() + 1));
        order.put("uniqueId", uniqueId);
        order.put("unionId", unionId);
        orders.add(order);
    }

    /** Stores the user that a WeChat sign-in code stands for; returns it (UNION_ID, DEVICE_ID, NAME, AVATAR, VIP_EXPIRE). */
    public synchronized Map<String, String> addUser(String code, String name) {
        Map<String, String> user = new LinkedHashMap<String, String>();
        user.put("UNION_ID", "union" + code);
        user.put("DEVICE_ID", String.valueOf(users.size() + 1));
        user.put("NAME", name);
        user.put("AVATAR", url() + "image/avatar.png");
        user.put("VIP_EXPIRE", "");
        users.put(code, user);
        return user;
    }

    /** After {@code accepted} more requests on path, every further one gets HTTP 500. */
    public synchronized void failAfter(String path, int accepted) {
        failAfter.put(path, accepted);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String query = ex.getRequestURI().getRawQuery();
            boolean post = "POST".equals(ex.getRequestMethod());
            String body = post ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : query;
            Map<String, String> params = form(post ? body : query);
            synchronized (this) {
                List<String> l = received.get(path);
                if (l == null) {
                    received.put(path, l = new ArrayList<String>());
                }
                l.add(body);
                Integer left = failAfter.get(path);
                if (left != null) {
                    failAfter.put(path, left - 1);
                    if (left <= 0) {
                        send(ex, 500, "failed");
                        return;
                    }
                }
            }
            if (post && "data/sync".equals(path)) {
                sync(ex, body);
            } else if ("vip/check".equals(path)) {
                sendJson(ex, GSON.toJson(orders(params.get("uniqueId"), params.get("unionId"))));
            } else if (post && "pay/wechat/prepay".equals(path)) {
                prepay(ex, params.get("productId"), params.get("openId"));
            } else if ("baby/weixin/topay".equals(path)) {
                prepay(ex, params.get("price"), params.get("installationId"));
            } else if ("user/wechat/login".equals(path)) {
                Map<String, String> user;
                synchronized (this) {
                    user = users.get(params.get("code"));
                }
                if (user == null) {
                    send(ex, 404, "unknown code");
                } else {
                    sendJson(ex, GSON.toJson(user));
                }
            } else if (post && "course/upload".equals(path)) {
                Map<String, String> answer = new HashMap<String, String>();
                answer.put("id", String.valueOf(received("course/upload").size()));
                answer.put("title", params.get("title"));
                sendJson(ex, GSON.toJson(answer));
            } else if ("course/download".equals(path)) {
                send(ex, 200, String.valueOf(received(path).size()));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 400, String.valueOf(e));
        }
    }

    private void sync(HttpExchange ex, String body) throws IOException {
        JsonObject score = GSON.fromJson(body, JsonObject.class);
        if (score == null || !score.has("word") || score.get("word").getAsInt() <= 0
                || !score.has("userId") || score.get("userId").getAsLong() <= 0) {
            send(ex, 400, "word and userId required");
            return;
        }
        String stored = GSON.toJson(score);
        synchronized (this) {
            scores.put(score.get("userId").getAsLong() + "/" + score.get("word").getAsInt() + "/"
                    + (score.has("type") ? score.get("type").getAsInt() : 0), stored);
        }
        sendJson(ex, stored);
    }

    private synchronized List<Map<String, String>> orders(String uniqueId, String unionId) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> o : orders) {
            if ((uniqueId != null && uniqueId.equals(o.get("uniqueId")))
                    || (unionId != null && !unionId.isEmpty() && unionId.equals(o.get("unionId")))) {
                found.add(o);
            }
        }
        return found;
    }

    /** A prepay id for an unpaid order; WeChat, which would take the payment, is not here. */
    private void prepay(HttpExchange ex, String product, String payer) throws IOException {
        if (product == null || payer == null || payer.isEmpty()) {
            send(ex, 400, "product and payer required");
            return;
        }
        Map<String, String> answer = new HashMap<String, String>();
        synchronized (this) {
            answer.put("prepayid", "prepay" + (++prepays));
        }
        answer.put("appid", "stub-wechat-app");
        answer.put("partnerid", "stub-partner");
        answer.put("noncestr", Long.toHexString(System.nanoTime()));
        answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.put("packageValue", "Sign=WXPay");
        answer.put("sign", Integer.toHexString(answer.hashCode()));
        sendJson(ex, GSON.toJson(answer));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File f = new File(dataDir, path);
        if (path.contains("..") || path.isEmpty()) {
            send(ex, 404, "not found");
            return;
        }
        byte[] data;
        if (f.isFile()) {
            data = Files.readAllBytes(f.toPath());
            String name = f.getName();
            if (name.endsWith(".json") || !name.contains(".")) {
                data = new String(data, StandardCharsets.UTF_8).replace("${BASE}", url())
                        .getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.endsWith(".zip") && new File(dataDir, path.substring(0, path.length() - 4)).isDirectory()) {
            data = zip(new File(dataDir, path.substring(0, path.length() - 4)));
        } else {
            send(ex, 404, "not found");
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        addToZip(zos, dir, "");
        zos.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zos, f, prefix + f.getName() + "/");
            } else {
                zos.putNextEntry(new ZipEntry(prefix + f.getName()));
                zos.write(Files.readAllBytes(f.toPath()));
                zos.closeEntry();
            }
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty() || s.startsWith("{")) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, json);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }
}

/*
 * Stand-in for the app's API server (not available here): a small HTTP server on 127.0.0.1 that
 * answers every path in NwRequest with state in memory (the user, favourites, orders, study
 * progress and answers) and serves the files of a folder (the H5 page, PDFs, videos).
 * Orders stay unpaid until a test's own call to markPaid. Run: ApiServer <port> <folder>.
 */
package com.belrimex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes each request through handle: paths outside /api/ are read from the folder (a trailing
 * slash adds index.html; a path resolving outside it, or to no file, gives 404). API bodies are
 * parsed to a JSON object ({} when empty or not an object), logged per path with their Cookie
 * header for received and cookieSent, and answered by answer as a success/data or success/error
 * map written by Gson, or 404 when it returns null. A session cookie is set when the request has
 * none. Order ids count up from 1001 as 未支付; markPaid makes them 已支付, which /api/pay/huawei/verify
 * and is_vip then reflect. Call start after construction.
 */
public class ApiServer {
    private final HttpServer server;
    private final File folder;
    private final AtomicInteger nextOrder = new AtomicInteger(1000);
    private final Map<String, List<JsonObject>> received = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> cookies = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> orders = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> favourites = Collections.synchronizedSet(new LinkedHashSet<>());

    public ApiServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : ".");
        ApiServer server = new ApiServer(port, folder).start();
        System.out.println("API server on http://127.0.0.1:" + server.port() + " serving " + folder.getAbsolutePath());
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bodies posted to a path, oldest first. */
    public List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The Cookie header of the last request to a path, or null. */
    public String cookieSent(String path) {
        return cookies.get(path);
    }

    /** Marks an order paid, as the payment service's notice to the server would. */
    public void markPaid(String orderId) {
        orders.put(orderId, "已支付");
    }

    public Set<String> favourites() {
        return new LinkedHashSet<>(favourites);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/")) {
            serveFile(exchange, path);
            return;
        }
        JsonObject body = readBody(exchange);
        received.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())).add(body);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        cookies.put(path, cookie);
        if (cookie == null || !cookie.contains("session=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/; Max-Age=86400");
        }
        Object data = answer(path, body);
        if (data == null) {
            send(exchange, 404, "text/plain", "no such API".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to one API call, or null for a path the server doesn't know. */
    private Object answer(String path, JsonObject body) {
        switch (path) {
            case "/api/op/msgs/v2":
                return ok(new ArrayList<>());
            case "/api/user/current": {
                Map<String, Object> user = new HashMap<>();
                user.put("user_id", "1");
                user.put("is_vip", orders.containsValue("已支付"));
                return ok(user);
            }
            case "/api/order/info":
            case "/api/pay/meizu/status":
            case "/api/pay/alipay/order": {
                String id = string(body, "order_id", string(body, "orderId", ""));
                String status = orders.get(id);
                if (status == null) {
                    return fail("订单不存在");
                }
                Map<String, Object> order = new HashMap<>();
                order.put("id", id);
                order.put("status", status);
                return ok(order);
            }
            case "/api/pay/weixin/preorder": {
                if (string(body, "goods_id", "").isEmpty()) {
                    return fail("商品不存在");
                }
                String id = newOrder();
                Map<String, Object> req = new HashMap<>();
                req.put("appid", "wx-app-id");
                req.put("partnerid", "wx-partner");
                req.put("prepayid", "prepay-" + id);
                req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.put("sign", "sign-" + id);
                req.put("order_id", id);
                return ok(req);
            }
            case "/api/pay/alipay/preorder": {
                if (string(body, "goods_id", "").isEmpty()) {
                    return fail("商品不存在");
                }
                String id = newOrder();
                Map<String, Object> req = new HashMap<>();
                req.put("order_id", id);
                req.put("order_info", "app_id=alipay-app-id&out_trade_no=" + id + "&goods_id=" + string(body, "goods_id", ""));
                return ok(req);
            }
            case "/api/pay/huawei/order":
            case "/api/pay/xiaomi/order":
                if (string(body, "huawei_product_id", string(body, "xiaomi_product_id", "")).isEmpty()) {
                    return fail("商品不存在");
                }
                return ok(Collections.singletonMap("id", newOrder()));
            case "/api/pay/huawei/verify": {
                String id = string(body, "order_id", "");
                return "已支付".equals(orders.get(id)) ? ok(Collections.singletonMap("id", id)) : fail("订单未支付");
            }
            case "/api/course/favourite":
                favourites.add(string(body, "micro_course_id", ""));
                return ok(null);
            case "/api/course/favourite/cancel":
                favourites.remove(string(body, "micro_course_id", ""));
                return ok(null);
            case "/api/course/share-params": {
                String param = "c=" + string(body, "micro_course_id", "") + "&m=" + string(body, "share_method", "");
                return ok(Collections.singletonMap("param_str", param));
            }
            case "/api/course/study-status":
            case "/api/course/answers":
                return ok(null);
            default:
                return null;
        }
    }

    private String newOrder() {
        String id = String.valueOf(nextOrder.incrementAndGet());
        orders.put(id, "未支付");
        return id;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(String error) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", false);
        reply.put("error", error);
        return reply;
    }

    private static String string(JsonObject body, String key, String fallback) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(folder, path.endsWith("/") ? path + "index.html" : path);
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the app's server, which cannot be had here: a small working server on this machine that answers
 * POST InterfaceDoc/MobileInterface.ashx as the app calls it. The form field "str" carries the request JSON, DES
 * encoded with the app's key; "action" picks the handler, which works on the in-memory Store seeded from seed.json.
 * Replies are {"msgcode":"1","msg":...,"data":...}; a failure answers msgcode "0" with its message.
 * Run alone: see README ("The server stand-in").
 */
package server;

import com.brilaria.sapling.common.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SaplingServer {
    public static final String PATH = "/InterfaceDoc/MobileInterface.ashx";

    /** One action: returns the reply's data (or a Reply with its own message), or throws Fail. */
    public interface Action {
        Object run(Request r) throws Fail;
    }

    /** A failure the app shows: msgcode "0" with this message. */
    public static class Fail extends Exception {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** Data with a message of its own. */
    public static class Reply {
        final String msg;
        final Object data;

        public Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public static void main(String[] args) throws IOException {
        SaplingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on " + server.baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static SaplingServer start(int port) throws IOException {
        return new SaplingServer(port);
    }

    private SaplingServer(int port) throws IOException {
        store = new Store();
        Actions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app takes (system property sapling.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the handler of an action; returns the one it replaces (tests put it back after a failure). */
    public Action on(String action, Action handler) {
        return actions.put(action, handler);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Request r = read(ex);
            Action action = actions.get(r.action());
            if (action == null) {
                throw new Fail("未知的请求: " + r.action());
            }
            Object result = action.run(r);
            out.put("msgcode", "1");
            if (result instanceof Reply) {
                out.put("msg", ((Reply) result).msg);
                out.put("data", ((Reply) result).data);
            } else {
                out.put("msg", "操作成功");
                out.put("data", result);
            }
        } catch (Fail f) {
            out.put("msgcode", "0");
            out.put("msg", f.getMessage());
            out.put("data", null);
        } catch (RuntimeException e) {
            out.put("msgcode", "0");
            out.put("msg", "请求有误: " + e);
            out.put("data", null);
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Request read(HttpExchange ex) throws IOException, Fail {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String str = form.get("str");
        if (str == null) {
            throw new Fail("缺少参数str");
        }
        JsonObject params = new JsonParser().parse(decode(Constants.DESKEY, str)).getAsJsonObject();
        Map<String, String> paths = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            paths.put(f.getKey(), store.keepFile(f.getKey(), f.getValue()));
        }
        return new Request(params, paths);
    }

    /** The reverse of the app's DESUtil.encode. */
    static String decode(String key, String data) throws Fail {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(keyBytes, 0, 8));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("参数解析失败");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

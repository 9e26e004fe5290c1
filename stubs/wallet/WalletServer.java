/*
 * Stand-in for the Pocket wallet's web server, which can't be had here: a small working
 * replacement that serves HTTPS on 127.0.0.1:443 for every host that the app's URLs name
 * (target/stub/hosts points them here; stubs/certs.sh makes the certificate at build time).
 * The same path answers on every host. It works from the records of data.txt beside it and keeps
 * what the app changes while it runs; each area's endpoints are in the classes registered below.
 */
package wallet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WalletServer {
    /** One endpoint: answers a request's parameters with text, or with bytes for an image. */
    public interface Route {
        Object answer(Map<String, String> q) throws Exception;
    }

    private static WalletServer running;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** The SMS texts that the server would have sent, by phone. */
    private final Map<String, String> sms = new HashMap<>();
    /** While set, every request fails as on a lost network: the connection closes with no reply. */
    private volatile boolean offline;

    /** Starts the server once, on 127.0.0.1:443, and (re)loads its data: each run starts afresh. */
    public static synchronized WalletServer start() throws Exception {
        if (running == null) {
            running = new WalletServer();
            running.listen();
        }
        running.load();
        return running;
    }

    private WalletServer() {
        Activation.register(this);
        Home.register(this);
        Payments.register(this);
        Bills.register(this);
        Deals.register(this);
        Eats.register(this);
        Instalments.register(this);
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private synchronized void load() throws IOException {
        tables.clear();
        sms.clear();
        offline = false;
        for (String line : Files.readAllLines(Paths.get("stubs/wallet/data.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                add(line);
            }
        }
    }

    /** Adds a record "table|key=value|...". A value "today" stands for today's date, yyyy-MM-dd. */
    public synchronized Map<String, String> add(String line) {
        String[] parts = line.split("\\|");
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            record.put(kv[0], kv[1].equals("today") ? today() : kv[1]);
        }
        table(parts[0]).add(record);
        return record;
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The records of a table whose fields hold the given values: find("terminal", "mid", "1"). */
    public synchronized List<Map<String, String>> find(String table, String... keyValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : table(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1] != null && keyValues[i + 1].equals(record.get(keyValues[i]));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record that matches, or null. */
    public Map<String, String> first(String table, String... keyValues) {
        List<Map<String, String>> found = find(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    public void offline(boolean on) {
        offline = on;
    }

    public synchronized void sms(String phone, String text) {
        System.out.println("[wallet server] SMS to " + phone + ": " + text);
        sms.put(phone, text);
    }

    /** The last SMS that the server sent to a phone. */
    public synchronized String smsTo(String phone) {
        return sms.get(phone);
    }

    /**
     * Registers an endpoint by the end of its path: "checkswitch.php", "checksum/kedai.php", or a
     * folder whose files it serves: "merchant_image/".
     */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The secret that a phone's activation holds, or null where it has none. */
    public String secret(String phone) {
        Map<String, String> activation = first("activation", "phone", phone);
        return activation == null ? null : activation.get("secret");
    }

    /** Whether auth is hmacSha1(yyyyMMdd + ticket, the phone's secret), as the app signs. */
    public boolean signed(Map<String, String> q) throws Exception {
        String secret = secret(q.get("phone"));
        return secret != null && q.get("auth") != null
                && q.get("auth").equals(hmacSha1(new SimpleDateFormat("yyyyMMdd").format(new Date()) + q.get("ticket"), secret));
    }

    public static String hmacSha1(String value, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A record as the app reads it: key<eq>value joined by <and>. */
    public static String record(Map<String, String> fields, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append("<and>").append(key).append("<eq>").append(fields.get(key));
        }
        return out.append("<and>").toString();
    }

    /** A plain placeholder picture: one solid square, its colour taken from the name. */
    public static byte[] placeholder(String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.hashCode() & 0x7F7F7F);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (offline) {
            System.out.println("[wallet server] offline: " + exchange.getRequestURI().getPath() + " closed with no reply");
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            parse(new String(body, StandardCharsets.UTF_8), q);
        }
        Route route = null;
        for (String rest = path; route == null && !rest.isEmpty(); ) {
            route = routes.get(rest);
            if (route == null && rest.contains("/")) {
                // A folder's route ("deals_image/") serves each file in it, named by "file".
                route = routes.get(rest.substring(0, rest.lastIndexOf('/') + 1));
                if (route != null) {
                    q.put("file", rest.substring(rest.lastIndexOf('/') + 1));
                }
            }
            int slash = rest.indexOf('/');
            rest = slash < 0 ? "" : rest.substring(slash + 1);
        }
        byte[] reply;
        int status = 200;
        String type = "text/html; charset=utf-8";
        try {
            Object answer = route == null ? null : route.answer(q);
            if (answer == null) {
                status = 404;
                reply = "Not Found".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "image/png";
                reply = (byte[]) answer;
            } else {
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = "<error>".getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[wallet server] " + exchange.getRequestMethod() + " " + path + " " + q.keySet() + " -> " + status
                + (type.startsWith("text") ? " " + new String(reply, StandardCharsets.UTF_8) : ""));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Replacement of the school's backend server, which cannot be had: its own JVM process serving the
// app's HTTP API over HTTPS on 127.0.0.1 (self-signed certificate in server-keystore.p12) and its
// socket.io events (Sockets). Every reply is computed from the store (Db, loaded from seed.json).
// Settings (system properties): server.dir (default stubs/server), server.port (8443),
// server.socketPort (8444), server.keystorePassword (progati-local).
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Main {
    static final ObjectMapper JSON = new ObjectMapper();
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static Path dir;
    static Path uploads;
    static Db db;
    static Sockets sockets;
    static String base;

    /** Starts the server; a start that fails (a port in use, say) ends the process with its error. */
    public static void main(String[] args) {
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    static void start() throws Exception {
        dir = Path.of(System.getProperty("server.dir", "stubs/server"));
        int port = Integer.getInteger("server.port", 8443);
        char[] password = System.getProperty("server.keystorePassword", "progati-local").toCharArray();
        base = "https://127.0.0.1:" + port + "/";
        uploads = Files.createTempDirectory("progati-uploads");
        db = new Db(dir.resolve("seed.json"));
        Accounts.register();
        Lessons.register();
        Fees.register();
        Staff.register();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server-keystore.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        sockets = new Sockets(Integer.getInteger("server.socketPort", 8444), dir.resolve("server-keystore.p12"), new String(password));
        HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", Main::serve);
        http.start();
        System.out.println("Progati backend on " + base + " (socket.io on port " + sockets.port + ")");
    }

    /** A request: its path (no leading slash) and its parameters, body before query. */
    static class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Thrown for a wrong api_key, user or hash: the reply is HTTP 403, which Volley hands to the error listener. */
    static class Refused extends RuntimeException {
        Refused(String why) {
            super(why);
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        int code = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            Function<Req, Object> route = ROUTES.get(path);
            if (route == null) {
                byte[] file = file(path);
                if (file == null) {
                    code = 404;
                    out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    out = file;
                    type = Files.probeContentType(Path.of(path));
                }
            } else {
                Req r = new Req(path);
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
                parse(ex.getRequestURI().getRawQuery(), r.params);
                Object reply;
                // requests are served concurrently; the store is read and changed by one call at a time
                synchronized (ROUTES) {
                    reply = route.apply(r);
                }
                if (reply instanceof Page) {
                    type = "text/html; charset=UTF-8";
                    reply = ((Page) reply).html;
                }
                out = (reply instanceof String ? (String) reply : JSON.writeValueAsString(reply)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused e) {
            code = 403;
            out = ("{\"res\":0,\"error\":" + JSON.writeValueAsString(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = ("{\"res\":0,\"error\":" + JSON.writeValueAsString(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An HTML reply (the meeting page). */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** Form or query text into params; empty pieces (Volley's trailing '&') are skipped; raw values that do not decode stay raw. */
    static void parse(String text, Map<String, String> into) {
        if (text == null) return;
        for (String piece : text.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq);
            String v = eq < 0 ? "" : piece.substring(eq + 1);
            into.putIfAbsent(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A static file: an upload of this run, else a file kept beside the server (files/). */
    static byte[] file(String path) throws IOException {
        if (path.contains("..")) return null;
        for (Path root : new Path[]{uploads, dir.resolve("files")}) {
            Path f = root.resolve(path);
            if (Files.isRegularFile(f)) return Files.readAllBytes(f);
        }
        return null;
    }

    /** Saves an uploaded file (a data: URI or raw Base64) and returns its path relative to the base URL, or "" when there is none. */
    static String save(String data, String folder) {
        if (data == null || data.isBlank()) return "";
        String ext = "jpg";
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            String mime = data.substring(5, comma);
            ext = mime.contains("pdf") ? "pdf" : mime.contains("msword") ? "doc" : "jpg";
            data = data.substring(comma + 1);
        }
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(data);
        String rel = "uploads/" + folder + "/" + System.nanoTime() + "." + ext;
        try {
            Path f = uploads.resolve(rel);
            Files.createDirectories(f.getParent());
            Files.write(f, bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rel;
    }
}

/*
 * Replacement of the school's server (the real one cannot be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1, that serves the endpoints the app calls from the
 * state in SchoolData (seeded from stubs/server/seed.json). Each area registers its endpoints in its
 * own <Area>Endpoints file; the login cookie BelsaLorCMSAuthenticationID identifies the user.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SchoolServer {

    public static final String COOKIE = "BelsaLorCMSAuthenticationID";

    /** An endpoint: returns a JsonElement (written as JSON), a String, a byte[], or null (empty body). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    private final HttpServer http;
    private final SchoolData data;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private SchoolServer(HttpServer http, SchoolData data) {
        this.http = http;
        this.data = data;
        // one line per area
        CoreEndpoints.register(this);
        CourseEndpoints.register(this);
        VideoEndpoints.register(this);
        LiveEndpoints.register(this);
        ActiveEndpoints.register(this);
        SeekEndpoints.register(this);
        StreamEndpoints.register(this);
        ResourceEndpoints.register(this);
    }

    public static SchoolServer start(int port) throws IOException {
        return start(port, SchoolData.load());
    }

    public static SchoolServer start(int port, SchoolData data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SchoolServer server = new SchoolServer(http, data);
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }));
        data.bind(server.getPlatform());
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getPlatform());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** What the login screen's platform field takes. */
    public String getPlatform() {
        return "127.0.0.1:" + getPort();
    }

    public SchoolData getData() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint; paths match case-insensitively; "/dir/*" serves every path under /dir/ without its own. */
    public void on(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** Starts a session for the user and returns its cookie value. */
    String login(JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user);
        return id;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request(ex, this);
        Object result;
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        Handler handler = routes.get(path);
        for (int i = path.lastIndexOf('/'); handler == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            handler = routes.get(path.substring(0, i) + "/*");
        }
        try {
            if (handler == null) {
                req.status = 404;
                result = Json.fail("no such endpoint: " + ex.getRequestURI().getPath());
            } else {
                result = handler.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            req.status = 500;
            result = Json.fail(String.valueOf(e));
        }
        byte[] out;
        if (result instanceof byte[]) {
            out = (byte[]) result;
        } else if (result instanceof JsonElement) {
            out = Json.GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
        } else {
            out = result == null ? new byte[0] : result.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", req.contentType);
        ex.sendResponseHeaders(req.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: parameters from the query and the body alike, names case-insensitive. */
    public static class Request {
        public final HttpExchange exchange;
        public final SchoolServer server;
        /** The raw body (for uploads that send raw bytes). */
        public final byte[] body;
        /** Files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new HashMap<>();
        private final Map<String, List<String>> params = new HashMap<>();
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";

        Request(HttpExchange ex, SchoolServer server) throws IOException {
            this.exchange = ex;
            this.server = server;
            this.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (lower.startsWith("multipart/") && lower.contains("boundary=")) {
                parseMultipart(type.substring(lower.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        public SchoolData data() {
            return server.data;
        }

        /** The first value of a parameter (null when absent). */
        public String param(String name) {
            List<String> v = params.get(name.toLowerCase(Locale.ROOT));
            return v == null ? null : v.get(0);
        }

        /** The first non-empty value of a parameter, or the default. */
        public String param(String name, String def) {
            for (String v : params(name)) {
                if (!v.isEmpty()) {
                    return v;
                }
            }
            return def;
        }

        /** The parameter as an int, or the default when absent, empty or not a number. */
        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Every value of a parameter (repeated keys, query and body together). */
        public List<String> params(String name) {
            List<String> v = params.get(name.toLowerCase(Locale.ROOT));
            return v == null ? new ArrayList<>() : v;
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        /** The value of the login cookie sent, or null. */
        public String cookie() {
            List<String> headers = exchange.getRequestHeaders().get("Cookie");
            if (headers != null) {
                for (String header : headers) {
                    for (String part : header.split(";")) {
                        String[] kv = part.trim().split("=", 2);
                        if (kv.length == 2 && COOKIE.equals(kv[0])) {
                            return kv[1];
                        }
                    }
                }
            }
            return null;
        }

        /** The logged-in user (a Users row of SchoolData), or null without a known cookie. */
        public JsonObject user() {
            String c = cookie();
            return c == null ? null : server.sessions.get(c);
        }

        public void setCookie(String name, String value) {
            exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(value);
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                add(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // a value sent without encoding (e.g. a raw '%')
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int pos = text.indexOf(delimiter);
            while (pos >= 0) {
                int start = pos + delimiter.length();
                if (text.startsWith("--", start)) {
                    break;
                }
                int headersEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = text.substring(start, headersEnd);
                String name = attribute(headers, "name");
                byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (name != null) {
                    if (attribute(headers, "filename") != null) {
                        files.put(name, content);
                    } else {
                        add(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf("; " + key + "=\"");
            if (i < 0) {
                return null;
            }
            int from = i + key.length() + 4;
            return headers.substring(from, headers.indexOf('"', from));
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
}

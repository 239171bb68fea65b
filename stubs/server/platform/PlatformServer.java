/*
 * Stand-in for the tracking platform: the HTTP API at http://HOST:PORT/SyncData/RemotingAPI that
 * the app posts its forms to (multipart when one carries a file), the central server included. One
 * form field, "method", names the call. It keeps what the app saves in memory and answers reads
 * from the data file the run gives it. Replies are {"code":0,"what":"...","ret":payload}; a refused call has a non-zero code.
 */
package platform;

import com.google.gson.Gson;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PlatformServer {

    private static final String PATH = "/SyncData/RemotingAPI";

    /** One API call: reads the form, answers the payload or throws a Refusal. */
    public interface Method {
        Object call(Map<String, String> form) throws Refusal;
    }

    /** A refused call: its code and the text the app shows. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String what) {
            super(what);
            this.code = code;
        }
    }

    final Gson gson = new Gson();
    final JsonObject data;
    private final Map<String, Method> methods = new HashMap<>();
    final HttpServer http;
    final AccountApi accountApi;
    final TripApi tripApi;

    public PlatformServer(JsonObject data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
        accountApi = new AccountApi(this);
        new CarApi(this);
        new WatchApi(this);
        tripApi = new TripApi(this);
        new TrackApi(this);
        new PlaceApi(this);
        new DeviceApi(this);
        new FenceApi(this);
        new PictureApi(this);
        http.start();
    }

    /** Starts a server on a free port with the given data file. */
    public static PlatformServer start(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        return new PlatformServer(JsonParser.parseString(text).getAsJsonObject(), 0);
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://" + host() + ":" + port() + PATH;
    }

    /** the address of its geocoding service (PlaceApi) */
    public String placeUrl() {
        return "http://" + host() + ":" + port() + PlaceApi.PATH;
    }

    /** the address of its place suggestions (PlaceApi) */
    public String searchUrl() {
        return "http://" + host() + ":" + port() + PlaceApi.SEARCH_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String name, Method method) {
        methods.put(name, method);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] request = readAll(exchange.getRequestBody());
        Map<String, String> form = type != null && type.startsWith("multipart/form-data")
                ? parseMultipart(request, type.substring(type.indexOf("boundary=") + 9)) : parseForm(request);
        JsonObject reply = new JsonObject();
        Method method = methods.get(form.get("method"));
        try {
            if (method == null) {
                throw new Refusal(9, "Unknown method " + form.get("method"));
            }
            Object ret = method.call(form);
            reply.addProperty("code", 0);
            reply.addProperty("what", "OK");
            if (ret != null) {
                reply.add("ret", gson.toJsonTree(ret));
            }
        } catch (Refusal refusal) {
            reply.addProperty("code", refusal.code);
            reply.addProperty("what", refusal.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A multipart form: each part's name and content, as ISO-8859-1 text (a file's bytes too). */
    static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> form = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
            int name = part.indexOf("name=\"");
            int content = part.indexOf("\r\n\r\n");
            if (name >= 0 && content > name) {
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        part.substring(content + 4, part.length() - 2));
            }
        }
        return form;
    }
}

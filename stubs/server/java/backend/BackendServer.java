/*
 * Backend replacement (stand-in for the app's real server): a small HTTP server on localhost
 * that answers the URLs named in res/values/strings.xml (http://localhost:18088/NAME) from an
 * in-memory store seeded by resources/backend/seed.json. Requests are GET query strings or
 * url-encoded form posts; answers are the JSON the app's beans read. Any other path is a picture
 * of the store's "pictures" (path: uploaded Base64 bytes, or a seeded plain colour "#RRGGBB").
 * While the system property "backend.down" names an address, that address answers 503, as a
 * failing network would.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final int PORT = 18088;
    /** Where the running server's reset is kept, so that every class loader of the process
     * (Robolectric's and the plain one) shares one server. */
    private static final String RESET = "backend.reset";

    /** Answers one URL from the request's parameters. */
    public interface Route {
        Object answer(Map<String, String> params);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    /** The in-memory store: the seed file's collections, changed by requests. */
    public JsonObject data;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        reset();
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        CollegeRoutes.register(this);
        FriendsRoutes.register(this);
        CircleRoutes.register(this);
        DiscoverRoutes.register(this);
        MineRoutes.register(this);
        http.start();
    }

    /** Starts the server once in this process, or reloads the seed data of the running one. */
    public static synchronized void ensureStarted() throws IOException {
        Object reset = System.getProperties().get(RESET);
        if (reset instanceof Runnable) {
            ((Runnable) reset).run();
        } else {
            BackendServer server = new BackendServer(PORT);
            System.getProperties().put(RESET, (Runnable) server::reset);
        }
    }

    public synchronized void reset() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void route(String name, Route route) {
        routes.put("/" + name, route);
    }

    /** Answers one URL for the user whose ticket the request carries. */
    public interface UserRoute {
        Object answer(JsonObject user, Map<String, String> params);
    }

    /** Registers a route that answers expired() unless the request's ticket is known. */
    public void userRoute(String name, UserRoute route) {
        route(name, p -> {
            JsonObject user = user(p);
            return user == null ? expired() : route.answer(user, p);
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Route route = routes.get(ex.getRequestURI().getPath());
        int status = 200;
        Object answer;
        synchronized (this) {
            answer = route == null ? picture(ex.getRequestURI().getPath().substring(1)) : route.answer(params);
        }
        if (ex.getRequestURI().getPath().equals("/" + System.getProperty("backend.down"))) {
            status = 503;
            answer = result(1503, "service unavailable");
        } else if (answer == null) {
            status = 404;
            answer = result(1404, "no such address");
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        boolean page = answer instanceof String && ((String) answer).startsWith("<");
        ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A JSON answer with the given code and message. */
    public static JsonObject result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** A success answer. */
    public static JsonObject ok() {
        return result(1000, "成功");
    }

    /** A field's text, "" when it is missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The address at which a picture is served. */
    public static String address(String path) {
        return "http://localhost:" + PORT + "/" + path;
    }

    /** Keeps uploaded picture bytes (Base64) to be served at address(path). */
    public void putPicture(String path, String base64) {
        data.getAsJsonObject("pictures").addProperty(path, base64);
    }

    /** The bytes of the picture kept at path, a seeded colour drawn as a plain picture; null if none. */
    private byte[] picture(String path) throws IOException {
        JsonElement kept = data.getAsJsonObject("pictures").get(path);
        if (kept == null || !kept.getAsString().startsWith("#")) {
            return kept == null ? null : Base64.getDecoder().decode(kept.getAsString());
        }
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.decode(kept.getAsString()));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first element of a collection whose field has the given value, or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user whose ticket the request carries, or null when it is unknown: routes then
     * answer expired(). */
    public JsonObject user(Map<String, String> params) {
        String ticket = params.get("ticket");
        return ticket == null || ticket.isEmpty() ? null : find("users", "ticket", ticket);
    }

    /** The answer to a request whose ticket is unknown or expired. */
    public static JsonObject expired() {
        return result(1004, "登录已过期，请重新登录");
    }

    public static String newTicket() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("backend replacement on http://localhost:" + PORT);
    }
}

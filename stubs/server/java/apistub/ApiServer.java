// A stand-in for the app's content API (streaming.example/api/v1/), which no registry serves and
// which cannot be reached here. It answers the calls declared in com.telveto.network.*Service with
// the Gson shapes of com.telveto.response.* and api.models.*, working from the catalogue in
// catalog.json. It only listens on the loopback address.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Start: {@code new ApiServer().start(0)} returns the bound port (0 picks a free one); {@link #url()}
 * is the base URL to put in the system property {@code telveto.api.url}. {@link #shared()} does both
 * once per JVM. Tests read {@link #users}, {@link #reports}, {@link #fcmTokens} and may change
 * {@link #minVersion} or {@link #settings()}.
 */
public class ApiServer {

    public static final String PREFIX = "/api/v1/";
    public static final String URL_PROPERTY = "telveto.api.url";

    /** A registered guest. */
    public static class User {
        public final String username;
        public final String password;
        public final String carrier;
        public volatile String fcmToken;

        User(String username, String password, String carrier) {
            this.username = username;
            this.password = password;
            this.carrier = carrier;
        }
    }

    /** One POST user/report, with the user whose token sent it. */
    public static class Report {
        public final String username;
        public final int movieId;
        public final int problemId;
        public final String description;

        Report(String username, int movieId, int problemId, String description) {
            this.username = username;
            this.movieId = movieId;
            this.problemId = problemId;
            this.description = description;
        }

        @Override
        public String toString() {
            return "user=" + username + " movieId=" + movieId + " problemId=" + problemId + " description=" + description;
        }
    }

    /** The data file as loaded; its "settings" object is read on every call, so changes show at once. */
    public final JsonObject catalog;
    /** Lowest versionCode that login and registration accept; below it they answer HTTP 426. */
    public volatile int minVersion;
    /** Users by username, in order of registration. */
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    /** Latest FCM token sent by each username. */
    public final Map<String, String> fcmTokens = new ConcurrentHashMap<>();

    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // issued token -> username
    private final AtomicInteger nextUser = new AtomicInteger(1001);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<Integer, JsonObject> content = new LinkedHashMap<>(); // movies then series, by id
    private HttpServer http;
    private ExecutorService executor;
    private volatile int port;

    private static ApiServer shared;

    public ApiServer() throws IOException {
        this(loadCatalog());
    }

    public ApiServer(JsonObject catalog) {
        this.catalog = catalog;
        this.minVersion = settings().get("minVersion").getAsInt();
        for (JsonElement e : catalog.getAsJsonArray("movies")) content.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("series")) content.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    /** Reads catalog.json from the class path (beside this class) or else from stubs/server/. */
    public static JsonObject loadCatalog() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("catalog.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/catalog.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Usage: ApiServer [port], default 8080. */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in API at " + server.url() + "  (run the app with -D" + URL_PROPERTY + "=" + server.url() + ")");
        Thread.currentThread().join();
    }

    /** Starts one server per JVM on a free port and points telveto.api.url at it. */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            ApiServer server = new ApiServer();
            server.start(0);
            System.setProperty(URL_PROPERTY, server.url());
            shared = server;
        }
        return shared;
    }

    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    public int port() {
        return port;
    }

    /** Base URL for ApiUrl, e.g. http://127.0.0.1:8080/api/v1/ */
    public String url() {
        return "http://" + host() + PREFIX;
    }

    public JsonObject settings() {
        return catalog.getAsJsonObject("settings");
    }

    private String host() {
        return "127.0.0.1:" + port;
    }

    // ---- HTTP plumbing ----

    /** An answer other than 200; its message goes out as {"successful":false,"message":...}. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/img/")) {
                if (!ex.getRequestMethod().equals("GET") && !ex.getRequestMethod().equals("HEAD")) throw new ApiError(405, "method not allowed");
                body = PLACEHOLDER_PNG;
                type = "image/png";
            } else if (path.startsWith(PREFIX)) {
                body = gson.toJson(route(ex, path.substring(PREFIX.length()), parseForm(ex.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new ApiError(404, "no such path: " + path);
            }
        } catch (ApiError e) {
            status = e.status;
            body = gson.toJson(failure(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = gson.toJson(failure(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static final Pattern BY_ID = Pattern.compile("(.+)/id/(-?\\d+)");

    private JsonObject route(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        String method = ex.getRequestMethod();
        if (p.equals("user/register/guest")) {
            require(method, "POST");
            return register(readJson(ex), q.get("version"));
        }
        if (p.equals("user/login")) {
            require(method, "POST");
            return login(readJson(ex), q.get("version"));
        }
        String username = authorize(ex);
        if (p.equals("user/fcmToken")) {
            require(method, "POST");
            return storeFcmToken(username, parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).get("fcmToken"));
        }
        if (p.equals("user/report")) {
            require(method, "POST");
            return storeReport(username, readJson(ex));
        }
        require(method, "GET");
        if (p.equals("page/main")) return blocksPage(catalog.getAsJsonArray("home"));
        if (p.equals("page/searchAdvanced")) return search(q);
        Matcher m = BY_ID.matcher(p);
        if (!m.matches()) throw new ApiError(404, "no such endpoint: " + p);
        int id;
        try {
            id = Integer.parseInt(m.group(2));
        } catch (NumberFormatException e) {
            throw new ApiError(404, "no such id: " + m.group(2));
        }
        switch (m.group(1)) {
            case "page": {
                JsonObject page = byId(catalog.getAsJsonArray("pages"), id);
                if (page != null && page.has("blocks")) return blocksPage(page.getAsJsonArray("blocks"));
                return listPage(pageItems(id), q, "items");
            }
            case "page/movie/actor": return listPage(linkedTo("actors", id), q, "items");
            case "page/movie/director": return listPage(linkedTo("directors", id), q, "items");
            case "page/movie/country": return listPage(linkedTo("countries", id), q, "items");
            case "page/movie/categoryAdvanced": return listPage(filter(linkedTo("categories", id), q), q, "items");
            case "movie": return movieDetail(movie(id));
            case "movie/actors": return cast(anyContent(id));
            case "movie/play": return play(movie(id), movie(id).getAsJsonObject("play"), movie(id).get("nameEn").getAsString());
            case "series": return seriesDetail(series(id));
            case "series/play": return episodePlay(id);
        }
        throw new ApiError(404, "no such endpoint: " + p);
    }

    private static void require(String method, String wanted) {
        if (!method.equals(wanted)) throw new ApiError(405, "method not allowed, use " + wanted);
    }

    private String authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || header.isEmpty()) throw new ApiError(401, "missing authorization token");
        String token = header.startsWith("Bearer ") ? header.substring(7) : null;
        String username = token == null ? null : sessions.get(token);
        if (username == null) throw new ApiError(401, "unknown or expired token");
        return username;
    }

    private JsonObject readJson(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(400, "request body must be a JSON object");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parses a query string or a form body (a=b&c=d, URL-encoded). */
    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        String v = q.get(name);
        if (v == null) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "parameter " + name + " must be a whole number");
        }
    }

    private static boolean boolParam(Map<String, String> q, String name, boolean fallback) {
        String v = q.get(name);
        return v == null ? fallback : v.equals("true") || v.equals("1");
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("successful", true);
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("successful", false);
        o.addProperty("message", message);
        return o;
    }

    // ---- users and tokens ----

    private void checkVersion(String version) {
        int v;
        try {
            v = version == null ? 0 : Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            v = 0;
        }
        if (v < minVersion) throw new ApiError(426, "This version is no longer supported; please update the app.");
    }

    private JsonObject register(JsonObject body, String version) {
        checkVersion(version);
        String password = str(body, "password");
        if (password == null || password.isEmpty()) throw new ApiError(400, "password is required");
        String username = "guest" + nextUser.getAndIncrement();
        users.put(username, new User(username, password, str(body, "carrier")));
        System.out.println("registered user " + username);
        return config(username);
    }

    private JsonObject login(JsonObject body, String version) {
        checkVersion(version);
        User user = users.get(String.valueOf(str(body, "username")));
        if (user == null || !user.password.equals(str(body, "password"))) throw new ApiError(401, "wrong username or password");
        return config(user.username);
    }

    /** The ConfigResponse / AuthResponse body: token, counters, years and the category list. */
    private JsonObject config(String username) {
        JsonObject s = settings();
        JsonObject r = ok();
        r.addProperty("token", issueToken(username));
        r.addProperty("username", username);
        for (String key : new String[]{"gap", "exit", "banner", "startYear", "endYear"}) r.add(key, s.get(key));
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("counters").entrySet()) r.add(e.getKey(), e.getValue());
        JsonArray categories = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("title", c.get("nameFa"));
            o.add("nameFa", c.get("nameFa"));
            o.add("nameEn", c.get("nameEn"));
            categories.add(o);
        }
        r.add("categories", categories);
        return r;
    }

    /** An HS256 JWT carrying the settings' claims, remembered as a session of the user. */
    private String issueToken(String username) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", username);
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        payload.addProperty("jti", UUID.randomUUID().toString());
        for (Map.Entry<String, JsonElement> e : settings().getAsJsonObject("claims").entrySet()) payload.add(e.getKey(), e.getValue());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signingInput = b64.encodeToString(gson.toJson(header).getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(settings().get("jwtSecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String token = signingInput + "." + b64.encodeToString(mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII)));
            sessions.put(token, username);
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject storeFcmToken(String username, String fcmToken) {
        if (fcmToken == null || fcmToken.isEmpty()) throw new ApiError(400, "fcmToken is required");
        fcmTokens.put(username, fcmToken);
        User user = users.get(username);
        if (user != null) user.fcmToken = fcmToken;
        System.out.println("fcm token stored for " + username + ": " + fcmToken);
        return ok();
    }

    private JsonObject storeReport(String username, JsonObject body) {
        Report report = new Report(username, body.has("movieId") ? body.get("movieId").getAsInt() : 0,
                body.has("problemId") ? body.get("problemId").getAsInt() : 0, str(body, "description"));
        reports.add(report);
        System.out.println("report stored: " + report);
        JsonObject r = ok();
        r.addProperty("message", "report received");
        return r;
    }

    // ---- catalogue look-ups ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isSeries(JsonObject c) {
        return c.has("seasons");
    }

    private static String flag(JsonObject c, String key) {
        return c.has(key) && c.get(key).getAsBoolean() ? "1" : "0";
    }

    private String image(String path) {
        return path == null || path.isEmpty() ? "" : "http://" + host() + "/" + path;
    }

    private JsonObject anyContent(int id) {
        JsonObject c = content.get(id);
        if (c == null) throw new ApiError(404, "no movie or series with id " + id);
        return c;
    }

    private JsonObject movie(int id) {
        JsonObject c = content.get(id);
        if (c == null || isSeries(c)) throw new ApiError(404, "no movie with id " + id);
        return c;
    }

    private JsonObject series(int id) {
        JsonObject c = content.get(id);
        if (c == null || !isSeries(c)) throw new ApiError(404, "no series with id " + id);
        return c;
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static boolean contains(JsonObject c, String key, int id) {
        for (JsonElement e : c.getAsJsonArray(key)) if (e.getAsInt() == id) return true;
        return false;
    }

    /** Movies and series whose list under key (actors, directors, countries, categories) holds id. */
    private List<JsonObject> linkedTo(String key, int id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : content.values()) if (contains(c, key, id)) list.add(c);
        return list;
    }

    private List<JsonObject> pageItems(int pageId) {
        JsonObject page = byId(catalog.getAsJsonArray("pages"), pageId);
        if (page == null) throw new ApiError(404, "no page with id " + pageId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("items")) list.add(anyContent(e.getAsInt()));
        return list;
    }

    /** m/s keep movies/series, d/su keep only dubbed/subtitled, y (above 0) one year, c (not -1) one category. */
    private List<JsonObject> filter(List<JsonObject> in, Map<String, String> q) {
        boolean movies = boolParam(q, "m", true), series = boolParam(q, "s", true);
        boolean dubbed = boolParam(q, "d", false), subtitled = boolParam(q, "su", false);
        int year = intParam(q, "y", -1), category = intParam(q, "c", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : in) {
            if (isSeries(c) ? !series : !movies) continue;
            if (dubbed && flag(c, "dubbed").equals("0")) continue;
            if (subtitled && flag(c, "subtitled").equals("0")) continue;
            if (year > 0 && c.get("year").getAsInt() != year) continue;
            if (category != -1 && !contains(c, "categories", category)) continue;
            out.add(c);
        }
        return out;
    }

    private JsonObject search(Map<String, String> q) {
        String query = q.containsKey("query") ? q.get("query").trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject c : content.values()) {
            if (c.get("nameEn").getAsString().toLowerCase(Locale.ROOT).contains(query)
                    || c.get("nameFa").getAsString().contains(query)) matches.add(c);
        }
        JsonObject r = listPage(filter(matches, q), q, "movies");
        r.add("apps", new JsonArray());
        return r;
    }

    /** One page (1-based, at most limit items) of the list as ItemModel entries, pageTypeId 1 (list). */
    private JsonObject listPage(List<JsonObject> list, Map<String, String> q, String key) {
        int page = Math.max(1, intParam(q, "page", 1)), limit = Math.max(1, intParam(q, "limit", 10));
        long from = (long) (page - 1) * limit;
        JsonArray items = new JsonArray();
        for (long i = from; i < list.size() && i < from + limit; i++) items.add(item(list.get((int) i)));
        JsonObject r = ok();
        r.addProperty("pageTypeId", 1);
        r.add(key, items);
        return r;
    }

    // ---- the answers' shapes ----

    /** ItemModel of a movie or series. */
    private JsonObject item(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("title", c.get("nameFa"));
        o.add("titleEn", c.get("nameEn"));
        o.addProperty("image", image(str(c, "poster")));
        o.addProperty("dubbed", flag(c, "dubbed"));
        o.addProperty("subtitled", flag(c, "subtitled"));
        o.add("imdb", c.get("imdb"));
        o.addProperty("c_year", c.get("year").getAsString());
        o.add("titleImdb", c.get("imdbId"));
        o.addProperty("isSeries", isSeries(c) ? "1" : "0");
        if (c.getAsJsonArray("categories").size() > 0) o.add("categoryId", c.getAsJsonArray("categories").get(0));
        return o;
    }

    /** MovieItem entries (type 1 actor, 2 director, 3 genre, 4 country) for the ids under key. */
    private JsonArray movieItems(JsonObject c, String key, int type, int max) {
        JsonArray source = catalog.getAsJsonArray(type == 3 ? "categories" : type == 4 ? "countries" : "people");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.getAsJsonArray(key)) {
            if (out.size() == max) break;
            JsonObject x = byId(source, e.getAsInt());
            if (x == null) continue;
            JsonObject o = new JsonObject();
            o.add("id", x.get("id"));
            o.addProperty("type", type);
            o.add("name_fa", x.get("nameFa"));
            o.add("name_en", x.get("nameEn"));
            o.addProperty("image", image(str(x, "image")));
            o.addProperty("image_thumb", image(str(x, "image")));
            out.add(o);
        }
        return out;
    }

    /** MovieModel / SeriesModel fields shared by both; the detail shows at most four actors. */
    private JsonObject details(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "nameFa", "nameEn", "age", "imdb", "description", "descriptionEn", "duration"})
            if (c.has(key)) o.add(key, c.get(key));
        o.add("title", c.get("imdbId"));
        o.addProperty("year", c.get("year").getAsString());
        o.addProperty("coverImage", image(str(c, "cover")));
        o.addProperty("dubbed", flag(c, "dubbed"));
        o.addProperty("subtitled", flag(c, "subtitled"));
        o.addProperty("multiLanguage", flag(c, "multiLanguage"));
        o.addProperty("isSeries", isSeries(c));
        o.add("categories", movieItems(c, "categories", 3, Integer.MAX_VALUE));
        o.add("countries", movieItems(c, "countries", 4, Integer.MAX_VALUE));
        o.add("directors", movieItems(c, "directors", 2, Integer.MAX_VALUE));
        o.add("actors", movieItems(c, "actors", 1, 4));
        return o;
    }

    /** Up to ten movies sharing a category with c (movies only: the app opens them as movies). */
    private JsonArray similar(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonObject other : content.values()) {
            if (out.size() == 10) break;
            if (other == c || isSeries(other)) continue;
            for (JsonElement cat : c.getAsJsonArray("categories")) {
                if (contains(other, "categories", cat.getAsInt())) {
                    out.add(details(other));
                    break;
                }
            }
        }
        return out;
    }

    private JsonObject movieDetail(JsonObject c) {
        JsonObject r = ok();
        r.add("movie", details(c));
        r.add("similar", similar(c));
        return r;
    }

    private JsonObject seriesDetail(JsonObject c) {
        JsonObject series = details(c);
        JsonArray seasons = new JsonArray();
        for (JsonElement s : c.getAsJsonArray("seasons")) {
            JsonObject season = s.getAsJsonObject(), so = new JsonObject();
            for (String key : new String[]{"id", "season", "nameFa", "nameEn"}) so.add(key, season.get(key));
            JsonArray episodes = new JsonArray();
            for (JsonElement e : season.getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject(), eo = new JsonObject();
                for (String key : new String[]{"id", "episode", "nameFa", "nameEn", "duration"}) eo.add(key, ep.get(key));
                eo.addProperty("dubbed", flag(ep, "dubbed"));
                eo.addProperty("subtitled", flag(ep, "subtitled"));
                eo.addProperty("multiLanguage", flag(c, "multiLanguage"));
                episodes.add(eo);
            }
            so.add("episodes", episodes);
            seasons.add(so);
        }
        series.add("seasons", seasons);
        JsonObject r = ok();
        r.add("series", series);
        r.add("similar", similar(c));
        return r;
    }

    private JsonObject cast(JsonObject c) {
        JsonObject r = ok();
        r.add("actors", movieItems(c, "actors", 1, Integer.MAX_VALUE));
        return r;
    }

    /** The play fields ActivityVideo reads; server keeps its media addresses on this machine. */
    private JsonObject play(JsonObject flags, JsonObject play, String nameEn) {
        JsonObject m = new JsonObject();
        m.addProperty("nameEn", nameEn);
        m.addProperty("server", host() + "/");
        for (String key : new String[]{"uuid", "pass", "quality", "ext", "subtitle"}) m.add(key, play.get(key));
        m.addProperty("url", "http://" + host() + "/media.example/dl/dl/" + play.get("uuid").getAsString() + "-"
                + play.get("pass").getAsString() + "-" + play.get("quality").getAsString() + "." + play.get("ext").getAsString());
        m.addProperty("dubbed", flag(flags, "dubbed"));
        m.addProperty("subtitled", flag(flags, "subtitled"));
        m.addProperty("multiLanguage", flag(flags, "multiLanguage"));
        JsonObject r = ok();
        r.add("movie", m);
        return r;
    }

    private JsonObject episodePlay(int episodeId) {
        for (JsonObject c : content.values()) {
            if (!isSeries(c)) continue;
            for (JsonElement s : c.getAsJsonArray("seasons"))
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject ep = e.getAsJsonObject();
                    if (ep.get("id").getAsInt() != episodeId) continue;
                    JsonObject r = play(ep, ep.getAsJsonObject("play"), ep.get("nameEn").getAsString());
                    r.getAsJsonObject("movie").addProperty("id", episodeId);
                    r.getAsJsonObject("movie").addProperty("multiLanguage", flag(c, "multiLanguage"));
                    return r;
                }
        }
        throw new ApiError(404, "no episode with id " + episodeId);
    }

    /**
     * Home blocks, or a block page's (pageTypeId 2): banners as typed in the data, movie lists from
     * their page, categories by id; a block without pageId (a native-ad frame) has no items.
     */
    private JsonObject blocksPage(JsonArray source) {
        JsonArray blocks = new JsonArray();
        for (JsonElement e : source) {
            JsonObject b = e.getAsJsonObject(), o = new JsonObject();
            for (String key : new String[]{"id", "blockType", "name", "nameEn", "pageId"}) o.add(key, b.get(key));
            JsonArray items = new JsonArray();
            if (b.has("banners")) {
                for (JsonElement x : b.getAsJsonArray("banners")) {
                    JsonObject banner = x.getAsJsonObject(), i = new JsonObject();
                    for (String key : new String[]{"id", "title", "titleEn", "pageId"}) i.add(key, banner.get(key));
                    i.addProperty("image", image(str(banner, "image")));
                    i.addProperty("typeId", 2);
                    items.add(i);
                }
            } else if (b.has("categories")) {
                for (JsonElement x : b.getAsJsonArray("categories")) {
                    JsonObject cat = byId(catalog.getAsJsonArray("categories"), x.getAsInt()), i = new JsonObject();
                    i.add("id", cat.get("id"));
                    i.add("title", cat.get("nameFa"));
                    i.add("titleEn", cat.get("nameEn"));
                    i.add("categoryId", cat.get("id"));
                    items.add(i);
                }
            } else if (b.get("pageId").getAsInt() > 0) {
                List<JsonObject> list = pageItems(b.get("pageId").getAsInt());
                for (int i = 0; i < list.size() && i < 10; i++) items.add(item(list.get(i)));
            }
            o.add("items", items);
            blocks.add(o);
        }
        JsonObject r = ok();
        r.addProperty("pageTypeId", 2);
        r.add("blocks", blocks);
        return r;
    }

    // ---- the placeholder image: a plain grey PNG, built once ----

    private static final byte[] PLACEHOLDER_PNG = placeholderPng(60, 90);

    private static byte[] placeholderPng(int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                java.util.Arrays.fill(row, (byte) 0xC8);
                row[0] = 0; // filter: none
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}

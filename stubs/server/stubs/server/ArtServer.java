// Stands in for the ObviNix art API server (the REST paths of unnamed/ApiService.kt plus the /app/progressbar
// websocket), for tests and local runs on 127.0.0.1. Start: ArtServer.main [httpPort [wsPort]] (default 8787/8788).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The art API: sessions and per-token limits, prompt check, pre-signed uploads, generation tasks (images made by
 * code), orders and subscription state, Google login, tickets and the material catalogue (data files in this folder).
 * Every envelope is {"code":200,"msg":"ok"[,"data":...]}; failures are real HTTP statuses with {"code":..,"msg":..}.
 */
public final class ArtServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> STYLES = Set.of("3d", "anime", "artstyle", "handdrawn", "sketch");
    private static final long DAY = 86_400_000L;

    /** A failure answered with HTTP status {@code http} and body {"code":code,"msg":message}. */
    static final class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String msg) {
            super(msg);
            this.http = http;
            this.code = code;
        }
    }

    private record Reply(int status, String type, byte[] body) {}

    private record Blob(byte[] data, String type) {}

    private record Part(String name, String fileName, byte[] data) {}

    /** A ticket upload as received: the plain form fields, the file part's name and bytes. */
    public record TicketUpload(Map<String, String> fields, String fileName, byte[] file) {}

    private static final class Session {
        final String token, userId;
        final Map<String, Integer> used = new ConcurrentHashMap<>();

        Session(String token, String userId) {
            this.token = token;
            this.userId = userId;
        }
    }

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Blob> files = new ConcurrentHashMap<>();
    private final Map<String, String> presigned = new ConcurrentHashMap<>(); // upload path -> signature
    private final Map<String, Integer> valid = new ConcurrentHashMap<>(Map.of("draw", 5, "img2art", 5, "stylize", 5));
    private final Map<String, Integer> perIpDay = new ConcurrentHashMap<>();
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>(); // Google id -> user
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    private final List<TicketUpload> ticketUploads = new CopyOnWriteArrayList<>();
    private final AtomicInteger uploads = new AtomicInteger();
    private volatile int ipDailyLimit = 100;
    private volatile long stepMillis = 300;
    private volatile boolean signedUploads = true;
    private HttpServer http;
    private ExecutorService pool;
    private ProgressSocket ws;
    private ArtTasks tasks;
    private JsonObject catalogue;
    private List<String> words;

    /** Data files (catalogue.json, sensitive-words.txt) from -Dartserver.data or stubs/server under the working dir. */
    public ArtServer() {
        this(findDataDir());
    }

    public ArtServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        ArtServer s = new ArtServer().start(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("art API stand-in: " + s.baseUrl() + "   progress websocket: " + s.wsUrl() + ProgressSocket.PATH);
        new CountDownLatch(1).await();
    }

    /** Starts on 127.0.0.1; port 0 takes free ports for HTTP and the websocket, else the websocket uses port + 1. */
    public ArtServer start(int port) {
        return start(port, port == 0 ? 0 : port + 1);
    }

    public synchronized ArtServer start(int port, int wsPort) {
        System.setProperty("java.awt.headless", "true");
        try {
            tasks = new ArtTasks();
            tasks.stepMillis = stepMillis;
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "art-http");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            http.setExecutor(pool);
            http.createContext("/", this::handle);
            http.start();
            ws = new ProgressSocket(wsPort, tasks);
            ws.startAndWait();
            words = Files.readAllLines(dataDir.resolve("sensitive-words.txt")).stream().map(String::trim)
                    .filter(w -> !w.isEmpty() && !w.startsWith("#")).map(String::toLowerCase).toList();
            String text = Files.readString(dataDir.resolve("catalogue.json")).replace("{base}", baseUrl());
            catalogue = JsonParser.parseString(text).getAsJsonObject();
            makePreviews(catalogue);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        try {
            if (ws != null) ws.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (tasks != null) tasks.stop();
        if (pool != null) pool.shutdownNow();
        http = null;
        ws = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The websocket root; the app appends /app/progressbar. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort();
    }

    // ---- settings and read-only views for tests ----

    /** Uses allowed per token for "draw", "img2art" or "stylize" (default 5 each). */
    public void setLimit(String kind, int validUses) {
        valid.put(kind, validUses);
    }

    /** Creations allowed per client address and day across all tokens (402119 beyond; default 100). */
    public void setIpDailyLimit(int limit) {
        ipDailyLimit = limit;
    }

    /** Pause before and after each task's work, so queue states can be seen (default 300 ms). */
    public void setStepMillis(long millis) {
        stepMillis = millis;
        if (tasks != null) tasks.stepMillis = millis;
    }

    /** Upload URLs with their ?sig query (default), or plain ones whose PUT needs none. */
    public void setSignedUploads(boolean signed) {
        signedUploads = signed;
    }

    public List<JsonObject> feedbacks() {
        return feedbacks.stream().map(JsonObject::deepCopy).toList();
    }

    public JsonObject lastFeedback() {
        return feedbacks.isEmpty() ? null : feedbacks.get(feedbacks.size() - 1).deepCopy();
    }

    public List<TicketUpload> ticketUploads() {
        return List.copyOf(ticketUploads);
    }

    public List<JsonObject> orders() {
        return orders.stream().map(JsonObject::deepCopy).toList();
    }

    /** Number of files stored through pre-signed PUTs. */
    public int uploadCount() {
        return uploads.get();
    }

    public int used(String token, String kind) {
        Session s = sessions.get(token);
        return s == null ? 0 : s.used.getOrDefault(kind, 0);
    }

    /** 0 queued, 2 running, 1 done, 3 failed/cancelled, -1 unknown. */
    public int taskStatus(String number) {
        ArtTasks.Task t = tasks.get(number);
        return t == null ? -1 : t.status;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            r = route(ex);
        } catch (Fail f) {
            r = json(f.http, error(f.code, f.getMessage()));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            r = json(400, error(400, "bad request: " + e.getMessage()));
        } catch (Exception e) {
            r = json(500, error(500, String.valueOf(e)));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("uploads/") || path.startsWith("files/") || path.startsWith("catalogue/")) return blob(m, path, ex, body);
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        return switch (m + " " + path) {
            case "POST api/v2/tmp-sessions" -> data(tmpSession());
            case "GET api/v3/draw-limit-info" -> data(limits(auth(ex), "draw"));
            case "GET api/v2/img2art-limit-info" -> data(limits(auth(ex), "img2art"));
            case "GET api/v3/stylize-limit-info" -> data(limits(auth(ex), "stylize"));
            case "POST api/v2/sensitive-check" -> data(sensitiveCheck(json(body)));
            case "POST app/preSignUrl" -> data(preSign(auth(ex), form(ex, body)));
            case "POST api/v3/draw" -> data(draw(auth(ex), json(body), ip));
            case "POST api/v3/img2art" -> data(img2art(auth(ex), json(body), ip));
            case "POST api/v3/stylize" -> data(stylize(auth(ex), json(body), ip, false));
            case "POST api/v3/video-stylize" -> data(stylize(auth(ex), json(body), ip, true));
            case "POST api/v2/cancelDraw" -> data(cancel(auth(ex), json(body), "draw", Set.of("draw", "img2art")));
            case "POST api/v2/cancel-img2art" -> data(cancel(auth(ex), json(body), "img2art", Set.of("img2art")));
            case "POST api/v2/cancelStylize" -> data(cancel(auth(ex), json(body), "stylize", Set.of("stylize", "video-stylize")));
            case "POST api/v3/draw-original" -> data(original(json(body)));
            case "POST api/v3/draw-enhancer" -> data(enhance(json(body)));
            case "POST api/v3/report-order" -> data(reportOrder(json(body)));
            case "POST api/v3/subscription-check" -> data(checkSubscription(auth(ex), json(body)));
            case "POST api/v2/google/app-callback" -> data(googleCallback(json(body)));
            case "POST api/client/getmaterial" -> data(material(json(body)));
            case "POST api/v1/ticket/feedback" -> data(feedback(json(body)));
            case "POST api/v1/ticket/upload" -> data(ticketUpload(ex, body));
            default -> throw new Fail(404, 404, "no route for " + m + " /" + path);
        };
    }

    /** Envelope {"code":200,"msg":"ok","data":d}, data left out when d is null (EmptyResponse, EmptyCMSResponse). */
    private static Reply data(JsonElement d) {
        JsonObject o = error(200, "ok");
        if (d != null) o.add("data", d);
        return json(200, o);
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Fail bad(String msg) {
        return new Fail(400, 400, msg);
    }

    private static JsonObject json(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        if (!e.isJsonObject()) throw bad("a JSON object is expected");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int integer(JsonObject o, String k, int def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static JsonObject one(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Authorization header (raw token or "Bearer token") of a known session, else 401. */
    private Session auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h != null && h.startsWith("Bearer ")) h = h.substring(7);
        Session s = h == null ? null : sessions.get(h.trim());
        if (s == null) throw new Fail(401, 401, "unauthorized");
        return s;
    }

    // ---- sessions, limits, prompt check ----

    private JsonObject tmpSession() {
        Session s = new Session(hex(16), "tmp-" + ids.incrementAndGet());
        sessions.put(s.token, s);
        JsonObject o = new JsonObject();
        o.addProperty("anonymous", true);
        o.addProperty("user_id", s.userId);
        o.addProperty("authorization", s.token);
        return o;
    }

    private JsonObject limit(Session s, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("used", s.used.getOrDefault(kind, 0));
        o.addProperty("valid", valid.getOrDefault(kind, 0));
        return o;
    }

    /** {"draw_limit"|"img2art_limit"|"stylize_limit": {used, valid}}. */
    private JsonObject limits(Session s, String kind) {
        JsonObject o = new JsonObject();
        o.add(kind + "_limit", limit(s, kind));
        return o;
    }

    /** Takes one use: 402111 (402122 for stylize) when the token's uses are spent, 402119 past the address's daily cap. */
    private void charge(Session s, String kind, String ip) {
        synchronized (this) {
            if (s.used.getOrDefault(kind, 0) >= valid.getOrDefault(kind, 0))
                throw new Fail(402, kind.equals("stylize") ? 402122 : 402111, "no " + kind + " uses left");
            String day = ip + "|" + LocalDate.now();
            if (perIpDay.getOrDefault(day, 0) >= ipDailyLimit) throw new Fail(402, 402119, "daily limit of this address reached");
            s.used.merge(kind, 1, Integer::sum);
            perIpDay.merge(day, 1, Integer::sum);
        }
    }

    /** True unless the prompt holds a listed word (or a listed phrase). */
    boolean legal(String prompt) {
        String p = prompt == null ? "" : prompt.toLowerCase();
        List<String> tokens = Arrays.asList(p.split("[^\\p{L}\\p{N}]+"));
        return words.stream().noneMatch(w -> w.contains(" ") ? p.contains(w) : tokens.contains(w));
    }

    private JsonObject sensitiveCheck(JsonObject b) {
        String prompt = str(b, "prompt");
        if (prompt == null) throw bad("prompt is required");
        JsonObject o = new JsonObject();
        o.addProperty("is_legal", legal(prompt));
        return o;
    }

    // ---- uploads and stored files ----

    /** Form fields of a multipart, urlencoded or JSON body. */
    private static Map<String, String> form(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = new LinkedHashMap<>();
        if (type.startsWith("multipart/")) {
            for (Part p : multipart(type, body)) if (p.fileName == null) f.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] a = kv.split("=", 2);
                if (!a[0].isEmpty()) f.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
            }
        } else {
            json(body).entrySet().forEach(e -> f.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
        }
        return f;
    }

    private static List<Part> multipart(String contentType, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw bad("multipart boundary missing");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(attr(head, "name"), attr(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            pos = next;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** UrlData: response_file[0] is a PUT URL on this server (with a ?sig query unless setSignedUploads(false)), request_file the stored path. */
    private JsonObject preSign(Session s, Map<String, String> f) {
        String name = f.get("filename");
        if (blank(name)) throw bad("filename is required");
        String path = "uploads/" + ids.incrementAndGet() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"), sig = signedUploads ? hex(12) : "";
        presigned.put(path, sig);
        JsonObject o = new JsonObject();
        JsonArray urls = new JsonArray();
        urls.add(baseUrl() + path + (sig.isEmpty() ? "" : "?sig=" + sig));
        o.add("response_file", urls);
        o.addProperty("request_file", path);
        return o;
    }

    /** PUT to a pre-signed upload path stores the bytes; GET serves uploads, results and catalogue previews. */
    private Reply blob(String m, String path, HttpExchange ex, byte[] body) {
        if (m.equals("PUT") && path.startsWith("uploads/")) {
            String q = ex.getRequestURI().getRawQuery(), sig = presigned.get(path);
            if (sig == null || !sig.isEmpty() && (q == null || !Arrays.asList(q.split("&")).contains("sig=" + sig))) throw new Fail(403, 403, "bad signature");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            files.put(path, new Blob(body, type == null ? "application/octet-stream" : type));
            uploads.incrementAndGet();
            return new Reply(200, "text/plain", new byte[0]);
        }
        if (!m.equals("GET")) throw new Fail(405, 405, m + " not allowed on /" + path);
        Blob b = files.get(path);
        if (b == null) throw new Fail(404, 404, "no file /" + path);
        return new Reply(200, b.type, b.data);
    }

    private String put(String path, byte[] data, String type) {
        files.put(path, new Blob(data, type));
        return baseUrl() + path;
    }

    /** Bytes behind a URL of this server; other hosts are not fetched. */
    private Blob fetch(String url) throws IOException {
        URI u = URI.create(url);
        if (!"127.0.0.1".equals(u.getHost()) && !"localhost".equals(u.getHost()) || u.getPort() != http.getAddress().getPort())
            throw new IOException("not a file of this server: " + url);
        Blob b = files.get(u.getPath().replaceFirst("^/+", ""));
        if (b == null) throw new IOException("no file at " + url);
        return b;
    }

    private static String ext(String url) {
        String p = URI.create(url).getPath();
        int dot = p.lastIndexOf('.');
        return dot > p.lastIndexOf('/') ? p.substring(dot) : "";
    }

    // ---- generation tasks ----

    private static int[] resolution(JsonObject b) {
        if (!b.has("resolution") || b.get("resolution").isJsonNull()) return new int[]{1024, 1024};
        JsonArray a = b.getAsJsonArray("resolution");
        if (a.size() != 2) throw bad("resolution must be [width, height]");
        int w = a.get(0).getAsInt(), h = a.get(1).getAsInt();
        if (w < 64 || h < 64 || w > 2048 || h > 2048) throw bad("resolution out of range 64..2048");
        return new int[]{w, h};
    }

    private static int batch(JsonObject b) {
        int n = integer(b, "batch_size", 2);
        if (n < 1 || n > 4) throw bad("batch_size must be 1..4");
        return n;
    }

    /** Stores one result: the watermarked image (when asked) and the clean one under an unguessable name. */
    private void store(ArtTasks.Task t, int i, BufferedImage img, boolean nsfw, boolean watermark) {
        String clean = put("files/" + t.number + "-" + i + "-" + hex(6) + ".jpg", ArtImages.jpeg(img), "image/jpeg");
        t.cleanUrls.add(clean);
        t.urls.add(watermark ? put("files/" + t.number + "-" + i + ".jpg", ArtImages.jpeg(ArtImages.watermark(img)), "image/jpeg") : clean);
        t.nsfw.add(nsfw);
    }

    private JsonObject started(Session s, String kind, ArtTasks.Task t) {
        JsonObject o = limits(s, kind);
        o.add("result", one("number", t.number));
        return o;
    }

    private JsonObject draw(Session s, JsonObject b, String ip) {
        String prompt = str(b, "prompt"), negative = str(b, "negative_prompt");
        if (blank(prompt)) throw bad("prompt is required");
        int[] wh = resolution(b);
        int n = batch(b), scale = integer(b, "scale", 10), model = integer(b, "model_id", 0);
        boolean nsfw = bool(b, "safe_check") && !legal(prompt);
        charge(s, "draw", ip);
        return started(s, "draw", tasks.submit("draw", s.token, t -> {
            for (int i = 0; i < n; i++) store(t, i, ArtImages.draw(prompt, negative, model, scale, wh[0], wh[1], i), nsfw, true);
        }));
    }

    private JsonObject img2art(Session s, JsonObject b, String ip) {
        String image = str(b, "image"), prompt = str(b, "prompt");
        if (blank(image)) throw bad("image is required");
        float strength = b.has("strength") && !b.get("strength").isJsonNull() ? b.get("strength").getAsFloat() : 0.7f;
        if (strength < 0 || strength > 1) throw bad("strength must be 0..1");
        int[] wh = resolution(b);
        int n = batch(b);
        boolean nsfw = bool(b, "safe_check") && !legal(prompt);
        charge(s, "img2art", ip);
        return started(s, "img2art", tasks.submit("img2art", s.token, t -> {
            BufferedImage src = ArtImages.decode(fetch(image).data);
            for (int i = 0; i < n; i++) store(t, i, ArtImages.img2art(src, wh[0], wh[1], strength, prompt, i), nsfw, true);
        }));
    }

    /** Image: one cartoon-filtered picture. Video (and GIF): the uploaded bytes served back as a new file, unchanged. */
    private JsonObject stylize(Session s, JsonObject b, String ip, boolean video) {
        String url = str(b, "url"), style = str(b, "style");
        if (blank(url)) throw bad("url is required");
        if (!STYLES.contains(style)) throw bad("unknown style " + style);
        charge(s, "stylize", ip);
        return started(s, "stylize", tasks.submit(video ? "video-stylize" : "stylize", s.token, t -> {
            Blob in = fetch(url);
            if (video) {
                if (in.data.length == 0) throw new IOException("empty video");
                String out = put("files/" + t.number + "-" + style + ext(url), in.data, in.type);
                t.urls.add(out);
                t.cleanUrls.add(out);
                t.nsfw.add(false);
            } else {
                store(t, 0, ArtImages.stylize(ArtImages.decode(in.data), style), false, false);
            }
        }));
    }

    private JsonObject cancel(Session s, JsonObject b, String kind, Set<String> kinds) {
        ArtTasks.Task t = tasks.get(str(b, "jobID"));
        if (t == null || !kinds.contains(t.kind) || !s.token.equals(t.token)) throw new Fail(404, 404, "no such job");
        tasks.cancel(t);
        return started(s, kind, t);
    }

    /** Order whose purchase token (or receipt) is the given receipt, latest first. */
    private JsonObject findOrder(String receipt) {
        if (blank(receipt)) return null;
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (receipt.equals(str(o, "order_token")) || receipt.equals(str(o, "receipt"))) return o;
        }
        return null;
    }

    /** Week plan 102440 runs 7 days, year plan 103292 runs 365 days, from the purchase time. */
    private static long expiresAt(JsonObject order) {
        long days = "103292".equals(str(order, "goods_id")) ? 365 : 7;
        return order.get("purchase_time").getAsLong() + days * DAY;
    }

    private static boolean expired(JsonObject order) {
        return System.currentTimeMillis() > expiresAt(order);
    }

    private void needOrder(JsonObject b) {
        JsonObject o = findOrder(str(b, "receipt"));
        if (o == null || expired(o)) throw new Fail(403, 403, "an active subscription is required");
    }

    /** WaitInfo: the finished draw/img2art job's images without watermark. */
    private JsonObject original(JsonObject b) {
        needOrder(b);
        ArtTasks.Task t = tasks.get(str(b, "job_id"));
        if (t == null || !(t.kind.equals("draw") || t.kind.equals("img2art"))) throw new Fail(404, 404, "no such job");
        if (t.status != ArtTasks.DONE) throw bad("job " + t.number + " has not finished");
        int n = Math.min(integer(b, "batch_size", t.cleanUrls.size()), t.cleanUrls.size());
        JsonObject o = new JsonObject();
        JsonArray url = new JsonArray(), nsfw = new JsonArray();
        t.cleanUrls.subList(0, n).forEach(url::add);
        t.nsfw.subList(0, n).forEach(nsfw::add);
        o.add("url", url);
        o.add("nsfw", nsfw);
        return o;
    }

    /** ResultWebMessage {number}: a task that upscales image_url by 2 or 4. */
    private JsonObject enhance(JsonObject b) {
        needOrder(b);
        String url = str(b, "image_url");
        int factor = integer(b, "upscale", 0);
        if (blank(url)) throw bad("image_url is required");
        if (factor != 2 && factor != 4) throw bad("upscale must be 2 or 4");
        ArtTasks.Task task = tasks.submit("enhance", null, t -> {
            BufferedImage src = ArtImages.decode(fetch(url).data);
            if (Math.max(src.getWidth(), src.getHeight()) * factor > 8192) throw new IOException("result would exceed 8192 px");
            store(t, 0, ArtImages.upscale(src, factor), false, false);
        });
        return one("number", task.number);
    }

    // ---- orders, subscription, login, tickets, catalogue ----

    private static final Pattern PURCHASE_TIME = Pattern.compile("purchaseTime\\\\*\"\\s*:\\s*(\\d+)");

    /** Stores the order (replacing an earlier report of the same order); purchase time from the receipt, else now. */
    private JsonObject reportOrder(JsonObject b) {
        if (blank(str(b, "order_token")) || blank(str(b, "goods_id"))) throw bad("order_token and goods_id are required");
        long time = System.currentTimeMillis();
        try {
            Matcher m = PURCHASE_TIME.matcher(new String(Base64.getDecoder().decode(String.valueOf(str(b, "receipt"))), StandardCharsets.UTF_8));
            if (m.find()) time = Long.parseLong(m.group(1));
        } catch (IllegalArgumentException ignored) {
            // receipt not Base64: keep the report time
        }
        JsonObject o = b.deepCopy();
        o.addProperty("purchase_time", time);
        orders.removeIf(x -> String.valueOf(str(x, "order_token")).equals(str(b, "order_token")));
        orders.add(o);
        return null;
    }

    /** AiSubResultInfo, all strings: expired = end of the order's period in ms (the app shows it as a date), null without an order. */
    private JsonObject checkSubscription(Session s, JsonObject b) {
        JsonObject order = findOrder(str(b, "receipt")), o = new JsonObject();
        o.addProperty("expired", order == null ? null : String.valueOf(expiresAt(order)));
        o.addProperty("purchase_time", order == null ? null : order.get("purchase_time").getAsString());
        o.addProperty("is_trial_period", "false");
        o.addProperty("can_trial", String.valueOf(order == null));
        return o;
    }

    /** UserData: the user by Google id (is_first 1 on the first call); a fresh authorization token when is_expired. */
    private synchronized JsonObject googleCallback(JsonObject b) {
        String id = str(b, "id");
        if (blank(id)) throw bad("id is required");
        JsonObject u = users.get(id);
        boolean first = u == null;
        if (first) {
            u = new JsonObject();
            u.addProperty("user_id", "u" + ids.incrementAndGet());
            u.addProperty("id", id);
            u.addProperty("anonymous", false);
            users.put(id, u);
        }
        if (first || bool(b, "is_expired")) {
            if (!first) sessions.remove(str(u, "authorization"));
            Session s = new Session(hex(16), str(u, "user_id"));
            sessions.put(s.token, s);
            u.addProperty("authorization", s.token);
        }
        if (!blank(str(b, "email"))) u.addProperty("email", str(b, "email"));
        if (!blank(str(b, "name"))) u.addProperty("name", str(b, "name"));
        JsonObject o = u.deepCopy();
        o.addProperty("is_first", first ? 1 : 0);
        return o;
    }

    private JsonObject feedback(JsonObject b) {
        if (blank(str(b, "content"))) throw bad("content is required");
        feedbacks.add(b.deepCopy());
        return null;
    }

    private JsonObject ticketUpload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) throw bad("multipart body expected");
        Map<String, String> fields = new HashMap<>();
        Part file = null;
        for (Part p : multipart(type, body)) {
            if (p.fileName == null) fields.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            else if ("file".equals(p.name)) file = p;
        }
        if (file == null) throw bad("file part is required");
        ticketUploads.add(new TicketUpload(Map.copyOf(fields), file.fileName, file.data));
        return null;
    }

    /** MainData holding the one requested effect list; with page=true, page_num categories of page page_index. */
    private JsonObject material(JsonObject b) {
        String effect = str(b, "effect_type");
        if (blank(effect) || !catalogue.has(effect) || !catalogue.get(effect).isJsonObject()) throw bad("unknown effect_type " + effect);
        JsonObject list = catalogue.getAsJsonObject(effect).deepCopy();
        if (bool(b, "page")) {
            JsonArray all = list.getAsJsonArray("category"), page = new JsonArray();
            int size = Math.max(1, integer(b, "page_num", 10)), from = (Math.max(1, integer(b, "page_index", 1)) - 1) * size;
            for (int i = from; i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
            list.add("category", page);
        }
        JsonObject o = new JsonObject();
        o.add(effect, list);
        return o;
    }

    /** Draws the preview picture of every catalogue item whose preview_url points at catalogue/ on this server. */
    private void makePreviews(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(this::makePreviews);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        String url = str(o, "preview_url");
        if (url != null && url.startsWith(baseUrl() + "catalogue/")) {
            String label = o.has("title") ? str(o.getAsJsonObject("title").getAsJsonObject("translate"), "en") : null;
            BufferedImage img = ArtImages.preview(String.valueOf(str(o, "s_id")), label, integer(o, "width", 384), integer(o, "height", 512));
            files.put(url.substring(baseUrl().length()), new Blob(ArtImages.jpeg(img), "image/jpeg"));
        }
        o.entrySet().forEach(x -> makePreviews(x.getValue()));
    }

    private static Path findDataDir() {
        String prop = System.getProperty("artserver.data");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve("stubs/server/catalogue.json"))) return p.resolve("stubs/server");
            if (Files.exists(p.resolve("catalogue.json"))) return p;
        }
        throw new IllegalStateException("catalogue.json not found: set -Dartserver.data=<dir of stubs/server>");
    }
}

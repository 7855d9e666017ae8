/*
 * Runs a local HTTP server on the loopback address that answers the app's account, profile, band
 * data, version, weather, device and partner upload requests with JSON built in memory. handle
 * reads the body, merges query and form parameters into one map, and passes them under the class
 * lock to answer. answer serves the endpoints that need no login first, then looks up access_token
 * in tokens for the per-account ones; an unknown path gives 404 and a thrown exception gives 400.
 * Accounts are keyed by email, by phone with country code, or by open type and id, and each
 * sign-in maps a new random token to the same Account without dropping older ones. Verification
 * codes are kept per key and type with their creation time, at most one new code a minute and each
 * valid ten minutes. Sport and sleep days sit in date-keyed TreeMaps, so date and month queries
 * are submap slices; stop clears every map but keeps the port and nextId.
 */
package com.xf9.smart.stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the app maker's cloud (APIService at APIUrl.BASE_URL) and the partner health server
 * (APIHealthService at APIUrl.HEALTH_URL), neither of which can be reached here. A small working
 * server on 127.0.0.1 with only the endpoints the app calls: accounts with verification codes (the
 * code is written to the log), access tokens, the profile and its image, the band, sport, sleep and
 * examination data by date, date range and month range, app and firmware versions with file
 * download, feedback, weather, the device catalogue, and the partner server's uploads. Answers are
 * JSON with "ret" and "message" as the app's beans parse them. State lives in memory (uploaded
 * files in a temp folder) and is dropped by stop(); versions.json, weather.json, devices.json and
 * the firmware files under files/ are resources next to this class.
 * <p>
 * start() also sets the system properties xf9.api.url and xf9.health.url that APIUrl reads, and
 * xf9.register.url that ResPassActivity reads, so the app started after it in the same process
 * talks to this server.
 */
public final class CloudServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final long CODE_INTERVAL = 60 * 1000L;

    private static HttpServer server;
    private static int port;
    private static Path dir;

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final List<JsonObject> feedback = new ArrayList<>();
    private static final Map<String, JsonObject> health = new TreeMap<>();
    private static int nextId = 1;
    private static JsonObject appRelease;

    /** One account: password (the MD5 text the app sends), profile and uploaded data by date. */
    private static final class Account {
        final int id = nextId++;
        String password;
        boolean first = true;
        final JsonObject profile = new JsonObject();
        final TreeMap<String, JsonObject> sport = new TreeMap<>();
        final TreeMap<String, JsonObject> sleep = new TreeMap<>();
        // key date|type|time|mac
        final TreeMap<String, JsonObject> exam = new TreeMap<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    private CloudServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stop();
            } catch (IOException ignored) {
            }
        }));
        System.out.println("cloud stand-in listening on " + url() + " (files and log in " + dir + ")");
    }

    /** Starts the server (once; later calls return the same port) and points the app's setting at it. */
    public static synchronized int start() throws IOException {
        if (server != null) {
            return port;
        }
        dir = Files.createTempDirectory("xf9-cloud");
        Files.createDirectories(dir.resolve("files"));
        // A restart binds the port of the first start, so an APIUrl already read stays valid.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", CloudServer::handle);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("xf9.api.url", url());
        System.setProperty("xf9.health.url", url());
        System.setProperty("xf9.register.url", url() + "/api/gfuserinfo/unlogin/register.do");
        log("started on " + url());
        return port;
    }

    /** Stops the server and drops all state and uploaded files. */
    public static synchronized void stop() throws IOException {
        if (server == null) {
            return;
        }
        server.stop(0);
        server = null;
        accounts.clear();
        tokens.clear();
        codes.clear();
        feedback.clear();
        health.clear();
        appRelease = null;
        try (java.util.stream.Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                Files.deleteIfExists(p);
            }
        }
    }

    public static int port() {
        return port;
    }

    public static String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The log file; each verification code is written there as "captcha <account> type <n> code <code>". */
    public static Path logFile() {
        return dir.resolve("cloud.log");
    }

    private static synchronized void log(String line) {
        line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " [cloud] " + line;
        System.out.println(line);
        try {
            Files.write(logFile(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring(7));
                return;
            }
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), q);
            }
            JsonObject answer;
            synchronized (CloudServer.class) {
                answer = answer(path, q, body, type);
            }
            if (answer == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // ResPassActivity's endpoint answers with "result" instead of "ret"
            Object ret = answer.has("ret") ? "ret " + answer.get("ret") : answer.get("result");
            log(ex.getRequestMethod() + " " + path + " -> " + ret);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(ex.getRequestMethod() + " " + path + " -> 400 " + e);
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject answer(String path, Map<String, String> q, byte[] body, String type) throws IOException {
        switch (path) {
            case "/user/captcha":
                return captcha(q);
            case "/user/signup":
                return signup(q);
            case "/user/login":
                return login(q);
            case "/user/resetpwd":
                return resetpwd(q);
            case "/user/open":
                return open(q);
            case "/api/gfuserinfo/unlogin/register.do":
                return registerPhone(parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "/user/upload-image":
                return uploadImage(body, type);
            case "/support/appversion":
                return ok(versions().getAsJsonObject("app"), "ok");
            case "/support/hwversion":
            case "/support/hwversion2":
                return firmware(q);
            case "/support/weather":
                return weather(q);
            case "/support/devices":
                return ok(parse(resourceText("devices.json")), "ok");
            case "/belter/services/band/receive":
                return healthReceive(parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "/belter/services/band/checkUploadStatus":
                return healthStatus(parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        Account a = tokens.get(q.get("access_token"));
        boolean known = path.startsWith("/user/") || path.startsWith("/sport/") || path.startsWith("/sleep/")
                || path.startsWith("/examination/") || path.equals("/support/feedback2");
        if (a == null) {
            return known ? ret(401, "not logged in") : null;
        }
        switch (path) {
            case "/user/view":
                return ok(profile(a), "ok");
            case "/user/update":
                return update(a, q);
            case "/user/userdevice":
                JsonObject d = new JsonObject();
                for (String k : new String[]{"mac", "function", "device_name"}) {
                    d.addProperty(k, q.get(k));
                }
                a.devices.put(required(q, "mac"), d);
                return ok(d, "device saved");
            case "/support/feedback2":
                JsonObject f = new JsonObject();
                f.addProperty("user", a.id);
                f.addProperty("contact", q.get("contact"));
                f.addProperty("content", required(q, "content"));
                f.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
                feedback.add(f);
                log("feedback " + f);
                return ret(0, "thanks for the feedback");
            case "/sport/upload":
            case "/sleep/upload":
            case "/examination/upload":
                return upload(a, path, required(q, "data"));
            case "/sport/date":
            case "/sport/dates":
            case "/sport/months":
            case "/sleep/date":
            case "/sleep/dates":
            case "/sleep/months":
            case "/examination/date":
            case "/examination/dates":
            case "/examination/months":
                return query(a, path, q);
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    /** "email:addr" or "phone:cc-number"; null answer means the input is invalid. */
    private static String accountKey(Map<String, String> q) {
        String email = q.get("email");
        if (email != null) {
            return email.matches("[^@\\s]+@[^@\\s]+") ? "email:" + email.toLowerCase(Locale.US) : null;
        }
        String phone = q.get("phone");
        return phone != null && phone.matches("\\d{5,15}") ? "phone:" + q.get("country_code") + "-" + phone : null;
    }

    private static JsonObject badAccount(Map<String, String> q) {
        return q.containsKey("email") ? ret(400, "invalid email address") : ret(10104, "invalid phone number");
    }

    private static JsonObject registered(String key) {
        return key.startsWith("email:") ? ret(10109, "email already registered") : ret(10101, "phone already registered");
    }

    private static JsonObject captcha(Map<String, String> q) {
        String key = accountKey(q);
        if (key == null) {
            return badAccount(q);
        }
        int type = Integer.parseInt(required(q, "type"));
        if (type == 1 && accounts.containsKey(key)) {
            return registered(key);
        }
        if (type != 1 && !accounts.containsKey(key)) {
            return ret(10102, "no such user");
        }
        String[] old = codes.get(key + "|" + type);
        if (old != null && System.currentTimeMillis() - Long.parseLong(old[1]) < CODE_INTERVAL) {
            return ret(10105, "codes are requested too often");
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        codes.put(key + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("captcha " + key + " type " + type + " code " + code);
        boolean zh = String.valueOf(q.get("language")).startsWith("cmn");
        return ret(0, zh ? "验证码已发送" : "The verification code was sent");
    }

    /** Checks and uses up the code of the given type; null when it is right. */
    private static JsonObject useCode(String key, int type, String code) {
        String[] c = codes.get(key + "|" + type);
        if (c == null) {
            return ret(10107, "wrong verification code");
        }
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE) {
            return ret(10106, "verification code expired");
        }
        if (!c[0].equals(code)) {
            return ret(10107, "wrong verification code");
        }
        codes.remove(key + "|" + type);
        return null;
    }

    private static JsonObject signup(Map<String, String> q) {
        String key = accountKey(q);
        if (key == null) {
            return badAccount(q);
        }
        if (accounts.containsKey(key)) {
            return registered(key);
        }
        String password = required(q, "password");
        JsonObject err = useCode(key, 1, q.get("code"));
        if (err != null) {
            return err;
        }
        Account a = new Account();
        a.password = password;
        accounts.put(key, a);
        log("signup " + key + " id " + a.id);
        return signed(a, "registered");
    }

    private static JsonObject login(Map<String, String> q) {
        String key = accountKey(q);
        if (key == null) {
            return badAccount(q);
        }
        Account a = accounts.get(key);
        if (a == null) {
            return ret(10102, "no such user");
        }
        if (!a.password.equals(q.get("password"))) {
            return ret(10103, "wrong password");
        }
        return signed(a, "logged in");
    }

    private static JsonObject resetpwd(Map<String, String> q) {
        String key = accountKey(q);
        if (key == null) {
            return badAccount(q);
        }
        Account a = accounts.get(key);
        if (a == null) {
            return ret(10102, "no such user");
        }
        String password = required(q, "password");
        JsonObject err = useCode(key, 2, q.get("code"));
        if (err != null) {
            return err;
        }
        a.password = password;
        return ret(0, "password reset");
    }

    /** Guest and third-party accounts: created on first use, keyed by type and id. */
    private static JsonObject open(Map<String, String> q) {
        String key = "open:" + required(q, "opentype") + ":" + required(q, "openid");
        Account a = accounts.get(key);
        if (a == null) {
            a = new Account();
            accounts.put(key, a);
            log("open " + key + " id " + a.id);
        }
        return signed(a, "logged in");
    }

    /**
     * ResPassActivity's sign-up of a phone number with a password (JSON in and out, in that
     * server's own form: "result", "resultMsg", data with "token" and "userId"). The number is
     * taken as a +86 one, as the app's other phone requests send it.
     */
    private static JsonObject registerPhone(JsonObject o) {
        String phone = o.has("account") ? o.get("account").getAsString() : "";
        String password = o.has("password") ? o.get("password").getAsString() : "";
        String key = "phone:86-" + phone;
        JsonObject r = new JsonObject();
        String error = !phone.matches("\\d{5,15}") ? "invalid phone number"
                : accounts.containsKey(key) ? "phone already registered"
                : password.isEmpty() ? "missing password" : null;
        if (error != null) {
            r.addProperty("result", "fail");
            r.addProperty("resultMsg", error);
            return r;
        }
        Account a = new Account();
        a.password = password;
        accounts.put(key, a);
        log("signup " + key + " id " + a.id);
        JsonObject d = new JsonObject();
        d.addProperty("token", signed(a, "").getAsJsonObject("data").get("access_token").getAsString());
        d.addProperty("userId", String.valueOf(a.id));
        r.addProperty("result", "success");
        r.add("data", d);
        return r;
    }

    private static JsonObject signed(Account a, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token);
        d.addProperty("first", a.first);
        return ok(d, message);
    }

    private static final String[] TEXT = {"nickname", "birthday", "job", "address", "sign", "portrait", "wallpaper"};
    private static final String[] INTS = {"gender", "height", "target_step", "target_sleep"};

    private static JsonObject update(Account a, Map<String, String> q) {
        for (String k : TEXT) {
            if (q.containsKey(k)) {
                a.profile.addProperty(k, q.get(k));
            }
        }
        for (String k : INTS) {
            if (q.containsKey(k)) {
                a.profile.addProperty(k, Math.round(Float.parseFloat(q.get(k))));
            }
        }
        if (q.containsKey("weight")) {
            a.profile.addProperty("weight", Float.parseFloat(q.get("weight")));
        }
        a.first = false;
        return ok(profile(a), "profile saved");
    }

    /** The profile plus the best day (max_step) and the longest run of days at the step target. */
    private static JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        for (String k : TEXT) {
            p.addProperty(k, "");
        }
        for (String k : INTS) {
            p.addProperty(k, 0);
        }
        p.addProperty("weight", 0f);
        for (Map.Entry<String, JsonElement> e : a.profile.entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        int target = p.get("target_step").getAsInt();
        int maxStep = 0, run = 0, best = 0;
        long bestEnd = 0, last = 0;
        for (JsonObject s : a.sport.values()) {
            int step = s.get("step").getAsInt();
            maxStep = Math.max(maxStep, step);
            long day = parseDate("yyyy-MM-dd", s.get("date").getAsString()).getTime() / 1000;
            if (target > 0 && step >= target) {
                // dates one calendar day apart (23 to 25 hours across daylight saving changes)
                run = Math.abs(day - last - 86400) <= 3600 ? run + 1 : 1;
                last = day;
                if (run > best) {
                    best = run;
                    bestEnd = day;
                }
            } else {
                run = 0;
            }
        }
        p.addProperty("max_step", maxStep);
        p.addProperty("max_reach_date", bestEnd);
        p.addProperty("max_reach_times", best);
        return p;
    }

    private static JsonObject uploadImage(byte[] body, String type) throws IOException {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return ret(400, "multipart body expected");
        }
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start + delim.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.contains("name=\"image\"")) {
                int f = head.indexOf("filename=\"");
                String ext = "";
                if (f >= 0) {
                    String name = head.substring(f + 10, head.indexOf('"', f + 10));
                    ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
                }
                String file = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase(Locale.US);
                // the part's content ends with CRLF before the next delimiter
                byte[] content = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                Files.write(dir.resolve("files").resolve(file), content);
                JsonArray urls = new JsonArray();
                urls.add(url() + "/files/" + file);
                JsonObject d = new JsonObject();
                d.add("urls", urls);
                return ok(d, "uploaded");
            }
            start = next;
        }
        return ret(400, "no image part");
    }

    // ---------------------------------------------------------------- sport, sleep, examination

    private static JsonObject upload(Account a, String path, String data) {
        JsonArray arr = parse(data).getAsJsonArray();
        for (JsonElement el : arr) {
            JsonObject e = el.getAsJsonObject();
            String date = e.get("date").getAsString();
            if (path.startsWith("/sport/")) {
                JsonObject in = parse(e.get("data").getAsString()).getAsJsonObject();
                JsonObject detail = new JsonObject();
                for (String k : new String[]{"step", "cal", "distance"}) {
                    JsonElement v = in.get(k);
                    // the arrays come as JSON arrays or as strings holding one
                    JsonElement arrV = v != null && v.isJsonPrimitive() ? parse(v.getAsString()) : v;
                    detail.add(k, arrV == null ? new JsonArray() : arrV.getAsJsonArray());
                }
                e.add("data", detail);
                a.sport.put(date, e);
            } else if (path.startsWith("/sleep/")) {
                e.add("data", parse(e.get("data").getAsString()).getAsJsonArray());
                a.sleep.put(date, e);
            } else {
                a.exam.put(date + "|" + e.get("type").getAsInt() + "|" + e.get("time").getAsString() + "|" + e.get("mac"), e);
            }
        }
        return ret(0, arr.size() + " saved");
    }

    private static JsonObject query(Account a, String path, Map<String, String> q) {
        String from, to;
        boolean months = path.endsWith("/months");
        if (path.endsWith("/date")) {
            from = to = required(q, "date");
        } else if (months) {
            from = required(q, "beginMonth") + "-00";
            to = required(q, "endMonth") + "-99";
        } else {
            from = required(q, "beginDate");
            to = required(q, "endDate");
        }
        JsonArray out = new JsonArray();
        if (path.startsWith("/examination/")) {
            int type = q.containsKey("type") ? Integer.parseInt(q.get("type")) : 0;
            Map<String, List<JsonObject>> groups = new TreeMap<>();
            for (JsonObject e : a.exam.subMap(from, true, to + "|~", true).values()) {
                if (type == 0 || e.get("type").getAsInt() == type) {
                    String k = (months ? e.get("date").getAsString().substring(0, 7) : e.get("date").getAsString())
                            + "|" + e.get("type").getAsInt();
                    if (!groups.containsKey(k)) {
                        groups.put(k, new ArrayList<JsonObject>());
                    }
                    groups.get(k).add(e);
                }
            }
            for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
                out.add(examDay(g.getKey().split("\\|")[0], g.getValue(), months));
            }
            return ok(out, "ok");
        }
        TreeMap<String, JsonObject> store = path.startsWith("/sport/") ? a.sport : a.sleep;
        JsonObject month = null;
        for (JsonObject e : store.subMap(from, true, to, true).values()) {
            if (!months) {
                out.add(e);
                continue;
            }
            String m = e.get("date").getAsString().substring(0, 7);
            if (month == null || !month.get("month").getAsString().equals(m)) {
                month = new JsonObject();
                month.addProperty("month", m);
                // the first day of the month as its date, which the app's year views read
                month.addProperty("date", m + "-01");
                out.add(month);
            }
            month.add("mac", e.get("mac"));
            for (String k : new String[]{"duration", "step", "distance", "calory", "deep", "light", "sober"}) {
                if (e.has(k)) {
                    month.addProperty(k, (month.has(k) ? month.get(k).getAsInt() : 0) + e.get(k).getAsInt());
                }
            }
        }
        return ok(out, "ok");
    }

    /** One day (or month) of one examination type: max, min, average, count and the measurements. */
    private static JsonObject examDay(String when, List<JsonObject> list, boolean month) {
        JsonObject d = new JsonObject();
        d.addProperty("type", list.get(0).get("type").getAsInt());
        d.addProperty(month ? "month" : "date", when);
        if (month) {
            d.addProperty("date", when + "-01");
        }
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        long sum = 0;
        JsonArray items = new JsonArray();
        for (JsonObject e : list) {
            max = Math.max(max, e.get("max").getAsInt());
            min = Math.min(min, e.get("min").getAsInt());
            sum += e.get("average").getAsInt();
            JsonObject i = new JsonObject();
            for (String k : new String[]{"min", "max", "average", "time", "data", "mac"}) {
                i.add(k, e.get(k));
            }
            items.add(i);
        }
        d.addProperty("max", max);
        d.addProperty("min", min);
        d.addProperty("average", Math.round((float) sum / list.size()));
        d.addProperty("times", list.size());
        if (!month) {
            d.add("list", items);
        }
        return d;
    }

    // ---------------------------------------------------------------- support

    /**
     * For tests: the app release offered instead of the one in versions.json (null: that one
     * again), with the bytes of its package, served under files/ as its "file".
     */
    public static synchronized void setAppRelease(JsonObject app, byte[] file) throws IOException {
        if (app != null) {
            Files.write(dir.resolve("files").resolve(app.get("file").getAsString()), file);
        }
        appRelease = app;
    }

    private static JsonObject versions() throws IOException {
        JsonObject v = parse(resourceText("versions.json")).getAsJsonObject();
        if (appRelease != null) {
            v.add("app", appRelease.deepCopy());
        }
        JsonObject app = v.getAsJsonObject("app");
        app.addProperty("download_url", url() + "/files/" + app.remove("file").getAsString());
        return v;
    }

    /** By type (/hwversion) or by adv_id, an entry with the same customid before one without (/hwversion2). */
    private static JsonObject firmware(Map<String, String> q) throws IOException {
        JsonObject found = null;
        for (JsonElement el : versions().getAsJsonArray("firmware")) {
            JsonObject f = el.getAsJsonObject();
            boolean match = q.containsKey("adv_id")
                    ? f.get("adv_id").getAsString().equals(q.get("adv_id"))
                    && (!f.has("customid") || f.get("customid").getAsString().equals(q.get("customid")))
                    : f.has("type") && f.get("type").getAsString().equals(q.get("type"));
            if (match && (found == null || f.has("customid"))) {
                found = f;
            }
        }
        if (found == null) {
            return ret(404, "no firmware for this device");
        }
        JsonObject d = new JsonObject();
        d.addProperty("version", found.get("version").getAsInt());
        d.addProperty("download_url", url() + "/files/" + found.get("file").getAsString());
        return ok(d, "ok");
    }

    /** The place named by city, or else the one nearest to lat/lon; the values are today's. */
    private static JsonObject weather(Map<String, String> q) throws IOException {
        String city = q.containsKey("city") ? q.get("city").toLowerCase(Locale.ROOT) : "";
        double lat = Double.parseDouble(required(q, "lat")), lon = Double.parseDouble(required(q, "lon"));
        JsonObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonElement el : parse(resourceText("weather.json")).getAsJsonArray()) {
            JsonObject p = el.getAsJsonObject();
            String name = p.get("city").getAsString().toLowerCase(Locale.ROOT);
            double dist = Math.pow(p.get("lat").getAsDouble() - lat, 2) + Math.pow(p.get("lon").getAsDouble() - lon, 2);
            if (!city.isEmpty() && (city.contains(name) || name.contains(city))) {
                dist = -1;
            }
            if (dist < bestDist) {
                bestDist = dist;
                best = p;
            }
        }
        if (best == null) {
            return ret(404, "no weather data");
        }
        JsonObject d = new JsonObject();
        d.add("city", best.get("city"));
        d.addProperty("date", now("yyyy-MM-dd"));
        for (String k : new String[]{"tmp_max", "tmp_min", "cond_code_d"}) {
            d.addProperty(k, best.get(k).getAsString());
        }
        return ok(d, "ok");
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (name.matches("[A-Za-z0-9][A-Za-z0-9._-]*")) {
            Path p = dir.resolve("files").resolve(name);
            data = Files.exists(p) ? Files.readAllBytes(p) : resource("files/" + name);
        }
        log("GET /files/" + name + (data == null ? " -> 404" : " -> " + data.length + " bytes"));
        if (data == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    // ---------------------------------------------------------------- partner health server

    /** Stores one upload per device, action and date; a later one of the same day replaces it. */
    private static JsonObject healthReceive(JsonObject o) {
        String key = required(o, "deviceId") + "|" + required(o, "action") + "|" + required(o, "date");
        o.addProperty("received", now("yyyy-MM-dd HH:mm:ss"));
        health.put(key, o);
        return ret(0, "received");
    }

    /** Which actions were received for the device, with their details (optionally for one date or action). */
    private static JsonObject healthStatus(JsonObject o) {
        String device = required(o, "deviceId");
        JsonArray out = new JsonArray();
        for (JsonObject r : health.values()) {
            if (r.get("deviceId").getAsString().equals(device)
                    && (!o.has("date") || o.get("date").equals(r.get("date")))
                    && (!o.has("action") || o.get("action").equals(r.get("action")))) {
                JsonObject s = new JsonObject();
                for (String k : new String[]{"action", "date", "received", "details"}) {
                    s.add(k, r.get(k));
                }
                out.add(s);
            }
        }
        return ok(out, "ok");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ret(int ret, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(JsonElement data, String message) {
        JsonObject o = ret(0, message);
        o.add("data", data);
        return o;
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return v;
    }

    private static String required(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return o.get(key).getAsString();
    }

    private static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.US).format(Calendar.getInstance().getTime());
    }

    private static Date parseDate(String format, String text) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad date " + text);
        }
    }

    /** A resource next to this class, from the class path or else from the stubs/ folder. */
    private static byte[] resource(String name) throws IOException {
        InputStream in = CloudServer.class.getResourceAsStream(name);
        if (in != null) {
            return read(in);
        }
        Path p = Paths.get("stubs/com/xf9/smart/stub/cloud", name);
        return Files.exists(p) ? Files.readAllBytes(p) : null;
    }

    private static String resourceText(String name) throws IOException {
        return new String(resource(name), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1: no body (0 would mean a chunked one)
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }
}

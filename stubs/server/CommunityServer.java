// Stands in for the community forum's REST server (api/v1 and the cimage img.php script): a JDK HttpServer on 127.0.0.1 with its data in memory.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The community server: {@code java -cp <classes>:<fastjson jar> server.CommunityServer <port>
 * [--admin=a@b.c,...] [--google-client-id=<web client id>]}. Every handled outcome is HTTP 200 with the
 * envelope {status, pagination, mentioned_users, one list}; codes go by their enum name. Tests call
 * {@link #start(int)} (0 = a free port), {@link #stop()}, {@link #makeAdmin(String)}, and read
 * {@link #pushOutbox()} and {@link #resetPassword(String)}.
 */
public class CommunityServer {

    private static final Set<String> ADMIN_EMAILS = ConcurrentHashMap.newKeySet();
    /** The Google web client id an ID token's aud must name; null = not checked. */
    static volatile String googleClientId;

    private static final Pattern MENTION = Pattern.compile("@\\[(\\d{1,18}):([^\\]]*)\\]");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PLACEHOLDER = png(96, 96, 0, 0xFFAD1457);

    static final class User {
        long id, nationality, created, lastSeen, seen;
        String email, nickname, salt, passHash, resetMd5, avatar, cover, status;
        boolean enabled = true;
    }

    static final class Device {
        long id, userId, created, modified;
        int pnsType;
        boolean enabled = true;
        String udid = "", token, pnsToken, fcmIid, userAgent, deviceName, platformName, platformVersion, timezone,
                versionCode, versionName, language, packageName;
    }

    static final class Category {
        long id, created;
        int sort;
        boolean selectable = true;
        String name, tag, url;
    }

    static final class Country {
        long id;
        String code, name, phoneKey;
    }

    static final class Topic {
        long id, userId, categoryId, destUserId, created, modified;
        int status = 1, views;
        boolean enabled = true, ticket;
        String title, details;
    }

    static final class Comment {
        long id, userId, topicId, created, modified;
        boolean enabled = true, spam;
        String details, image;
    }

    static final class Notification {
        long id, userId, actorId, topicId, commentId, created;
        boolean pushed;
        String title;
    }

    static final class Resource {
        long id, userId, topicId, created;
        int width, height;
        String name, group;
    }

    static final class Part {
        String filename, type;
        byte[] data;
    }

    private static final class Fail extends RuntimeException {
        final JSONObject reply;

        Fail(JSONObject reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private HttpServer http;
    private final Map<String, Long> seq = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Device> devices = new LinkedHashMap<>();
    private final Map<String, Device> tokens = new HashMap<>();
    private final Map<String, Long> bannedUdids = new HashMap<>();
    private final Map<Long, Category> categories = new LinkedHashMap<>();
    private final Map<Long, Country> countries = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, Notification> notifications = new LinkedHashMap<>();
    private final Map<Long, Resource> resources = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Long>> favorites = new HashMap<>(); // user -> topic -> date
    private final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    private final Map<String, Part> images = new HashMap<>();
    private final Map<String, String> resets = new HashMap<>();
    private final List<JSONObject> contacts = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<Map<String, String>> outbox = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (String a : args) {
            if (a.startsWith("--admin=")) {
                for (String e : a.substring(8).split(",")) if (!e.isBlank()) makeAdmin(e);
            } else if (a.startsWith("--google-client-id=")) {
                googleClientId = a.substring(19);
            } else {
                port = Integer.parseInt(a);
            }
        }
        CommunityServer server = start(port);
        System.out.println("Community server: http://127.0.0.1:" + server.getPort() + "/api/v1 (admins: " + ADMIN_EMAILS + ")");
    }

    /** Starts a server with the seed categories and countries on 127.0.0.1; port 0 takes a free port. */
    public static CommunityServer start(int port) throws IOException {
        CommunityServer s = new CommunityServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/api/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes the user with this email an admin (in every running server), now or once registered. */
    public static void makeAdmin(String email) {
        ADMIN_EMAILS.add(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Push messages sent so far: "to" (/topics/USER_id) plus the FCM data keys. */
    public synchronized List<Map<String, String>> pushOutbox() {
        return new ArrayList<>(outbox);
    }

    /** The temporary password the last forgot-password request made for this email (no mail can be sent). */
    public synchronized String resetPassword(String email) {
        return resets.get(email.trim().toLowerCase(Locale.ROOT));
    }

    CommunityServer() {
        String[][] cats = {{"الدورة الشهرية", "الدورة"}, {"التخطيط للحمل", "الحمل"}, {"الصحة العامة", "الصحة"},
                {"الرشاقة والتغذية", "التغذية"}, {"الأمومة والطفولة", "الأمومة"}, {"استشارات", "استشارة"},
                {"حاسبة الحمل", "حاسبة_الحمل"}};
        for (String[] c : cats) {
            Category cat = new Category();
            cat.id = nextId("category");
            cat.sort = (int) cat.id;
            cat.name = c[0];
            cat.tag = c[1];
            cat.created = now();
            images.put("cat_" + cat.id + ".png", image("image/png", png(96, 96, (int) cat.id % 4 + 1, 0xFF8E24AA)));
            categories.put(cat.id, cat);
        }
        Category link = categories.get((long) cats.length);
        link.selectable = false;
        link.url = "https://play.google.com/store/apps/details?id=cc.bridenex.pregnancycalc";
        String[][] cs = {{"SA", "السعودية", "966"}, {"EG", "مصر", "20"}, {"AE", "الإمارات", "971"}, {"KW", "الكويت", "965"},
                {"QA", "قطر", "974"}, {"BH", "البحرين", "973"}, {"OM", "عُمان", "968"}, {"JO", "الأردن", "962"},
                {"IQ", "العراق", "964"}, {"SY", "سوريا", "963"}, {"LB", "لبنان", "961"}, {"PS", "فلسطين", "970"},
                {"YE", "اليمن", "967"}, {"SD", "السودان", "249"}, {"LY", "ليبيا", "218"}, {"TN", "تونس", "216"},
                {"DZ", "الجزائر", "213"}, {"MA", "المغرب", "212"}};
        for (String[] c : cs) {
            Country co = new Country();
            co.id = nextId("country");
            co.code = c[0];
            co.name = c[1];
            co.phoneKey = "+" + c[2];
            countries.put(co.id, co);
        }
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        JSONObject out;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/cimage/webroot/img.php")) {
                serveImage(ex);
                return;
            }
            Req q = new Req(ex);
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            synchronized (this) {
                out = path.startsWith("/api/v1/") ? route(path.substring(7), q) : null;
            }
            if (out == null) {
                code = 404;
                out = status(false, "GENERAL_NOT_FOUND", "no such endpoint: " + path);
            }
        } catch (Fail f) {
            out = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = status(false, "GENERAL_SYSTEM", String.valueOf(e));
        }
        send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject route(String path, Req q) {
        switch (path) {
            case "/users/login": return login(q);
            case "/users/register": return register(q);
            case "/users/login_provider": return loginProvider(q);
            case "/users/forget_password": return forgetPassword(q);
            case "/users/change_password": return changePassword(q);
            case "/users/me": User me = auth(q); return ok("user", List.of(userJson(me, me)));
            case "/users/index": return usersIndex(q);
            case "/users/list": return usersList(q);
            case "/users/profile": return profile(q);
            case "/users/device": return device(q);
            case "/userdevices/list": return userDevices(q);
            case "/contactus/index": return contact(q);
            case "/categories/index": return ok("category", categories.values().stream().map(this::categoryJson).collect(Collectors.toList()));
            case "/countries/index": return ok("country", countries.values().stream().map(this::countryJson).collect(Collectors.toList()));
            case "/topics/index": return topicList(q);
            case "/topics/view": return topicView(q);
            case "/topics/add": return topicAdd(q);
            case "/topics/edit": return topicEdit(q);
            case "/topics/delete": return topicDelete(q);
            case "/topics/favorite": return mark(q, favorites, true);
            case "/topics/unfavorite": return mark(q, favorites, false);
            case "/topics/follow": return mark(q, follows, true);
            case "/topics/unfollow": return mark(q, follows, false);
            case "/resources/upload": return resourceUpload(q);
            case "/resources/delete": return resourceDelete(q);
            case "/comments/index": return commentList(q);
            case "/comments/add": return commentAdd(q);
            case "/comments/edit": return commentEdit(q);
            case "/comments/delete": return commentDelete(q);
            case "/comments/report": return commentReport(q);
            case "/notifications/index": return notificationList(q);
            case "/admin/ban_user": return banUser(q);
            case "/admin/users": return adminUsers(q);
            default: return null;
        }
    }

    /** One request: query, form and multipart values (text parts as UTF-8 strings, JSON-text parts unquoted) and file parts. */
    private static final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            decodeForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type").toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) parseMultipart(body, header("Content-Type"));
            else if (type.startsWith("application/x-www-form-urlencoded")) decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        boolean has(String n) {
            return params.containsKey(n);
        }

        String str(String n) {
            String v = params.get(n);
            return v == null ? "" : v.trim();
        }

        long asLong(String n) {
            try {
                return Long.parseLong(str(n));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int asInt(String n, int def) {
            try {
                return Integer.parseInt(str(n));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean asBool(String n) {
            return "true".equalsIgnoreCase(str(n)) || "1".equals(str(n));
        }

        private void parseMultipart(byte[] body, String contentType) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) return;
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, blank, start);
                if (headEnd >= 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
                    byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                    String name = find(head, "(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
                    String filename = find(head, "(?i)filename=\"([^\"]*)\"");
                    String type = find(head, "(?im)^content-type:\\s*(\\S[^\\r\\n]*)");
                    if (name != null && filename != null) {
                        Part part = new Part();
                        part.filename = filename;
                        part.type = type;
                        part.data = data;
                        files.put(name, part);
                    } else if (name != null) {
                        String value = new String(data, StandardCharsets.UTF_8);
                        if (type != null && type.contains("json") && value.startsWith("\"")) value = JSON.parseObject(value, String.class);
                        params.put(name, value);
                    }
                }
                pos = next;
            }
        }
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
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

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JSONObject status(boolean success, String code, String message) {
        JSONObject st = new JSONObject(true);
        st.put("success", success);
        st.put("code", code);
        st.put("message", message == null ? "" : message);
        st.put("url", null);
        st.put("errors", null);
        JSONObject r = new JSONObject(true);
        r.put("status", st);
        return r;
    }

    private static JSONObject ok(String key, List<?> list) {
        JSONObject r = status(true, "SUCCESS", "");
        r.put(key, list);
        return r;
    }

    private static Fail fail(String code, String message) {
        return new Fail(status(false, code, message));
    }

    private static Fail toast(String message) {
        return fail("SHOW_TOAST_MESSAGE", message);
    }

    /** A validation failure shown on the form field. */
    private static Fail invalid(String field, String message) {
        JSONObject r = status(false, "POST_DATA_INVALID", message);
        JSONObject error = new JSONObject();
        error.put("message", message);
        JSONObject errors = new JSONObject();
        errors.put(field, error);
        r.getJSONObject("status").put("errors", errors);
        return new Fail(r);
    }

    /** One page of a list; page -1 is the last page, and landing >= 0 (an index) picks its page when no page number is given. */
    private <T> JSONObject paged(Req q, String key, List<T> all, int defSize, int landing, Function<T, Object> json,
                                 Function<T, String> mentionText) {
        int size = q.asInt("i_page_count", defSize);
        if (size < 1) size = defSize;
        int total = all.size(), pages = (total + size - 1) / size;
        int page = q.asInt("i_page_number", 1);
        if (landing >= 0 && (page == -1 || !q.has("i_page_number"))) page = landing / size + 1;
        else if (page == -1) page = Math.max(1, pages);
        page = Math.max(1, page);
        int from = (int) Math.min((long) (page - 1) * size, total), to = Math.min(from + size, total);
        List<T> sub = all.subList(from, to);
        JSONObject r = ok(key, sub.stream().map(json).collect(Collectors.toList()));
        JSONObject pg = new JSONObject(true);
        pg.put("i_current_page", page);
        pg.put("i_items_on_page", sub.size());
        pg.put("i_per_page", size);
        pg.put("i_total_objects", total);
        pg.put("i_total_pages", pages);
        r.put("pagination", pg);
        if (mentionText != null) r.put("mentioned_users", mentioned(sub.stream().map(mentionText).collect(Collectors.toList())));
        return r;
    }

    private long nextId(String table) {
        return seq.merge(table, 1L, Long::sum);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String date(long millis) {
        return millis == 0 ? null : DATE.format(Instant.ofEpochMilli(millis));
    }

    // ---------------------------------------------------------------- auth

    private static boolean isAdmin(User u) {
        return u != null && u.email != null && ADMIN_EMAILS.contains(u.email.toLowerCase(Locale.ROOT));
    }

    private boolean banned(String udid) {
        Long until = udid == null || udid.isEmpty() ? null : bannedUdids.get(udid);
        if (until != null && until <= now()) bannedUdids.remove(udid);
        return until != null && until > now();
    }

    /** The token's user, or null for a guest, a wrong token or a stopped account (optional auth). */
    private User viewer(Req q) {
        try {
            return auth(q);
        } catch (Fail f) {
            return null;
        }
    }

    private User auth(Req q) {
        String a = q.header("Authorization");
        if (!a.startsWith("Bearer ") || a.substring(7).isBlank()) throw fail("AUTH_TOKEN_NOT_FOUND", "الرجاء تسجيل الدخول");
        Device d = tokens.get(a.substring(7).trim());
        User u = d == null ? null : users.get(d.userId);
        if (u == null) throw fail("AUTH_TOKEN_INVALID", "انتهت الجلسة، الرجاء تسجيل الدخول من جديد");
        if (!u.enabled || !d.enabled || banned(d.udid)) throw fail("ACCESS_DENIED", "تم إيقاف هذا الحساب");
        readHeaders(d, q);
        u.lastSeen = now();
        return u;
    }

    private User admin(Req q) {
        User u = auth(q);
        if (!isAdmin(u)) throw toast("هذه العملية للمشرفين فقط");
        return u;
    }

    private static void readHeaders(Device d, Req q) {
        if (!q.header("X-Client-Device-Type").isEmpty()) d.deviceName = q.header("X-Client-Device-Type");
        if (!q.header("X-Client-Platform-Name").isEmpty()) d.platformName = q.header("X-Client-Platform-Name");
        if (!q.header("X-Client-Platform-Version").isEmpty()) d.platformVersion = q.header("X-Client-Platform-Version");
        if (!q.header("X-Client-Timezone-Name").isEmpty()) d.timezone = q.header("X-Client-Timezone-Name");
        if (!q.header("X-Client-Version-Code").isEmpty()) d.versionCode = q.header("X-Client-Version-Code");
        if (!q.header("X-Client-Version-Name").isEmpty()) d.versionName = q.header("X-Client-Version-Name");
        if (!q.header("X-Client-Language").isEmpty()) d.language = q.header("X-Client-Language");
        if (!q.header("X-Package-Name").isEmpty()) d.packageName = q.header("X-Package-Name");
        if (!q.header("User-Agent").isEmpty()) d.userAgent = q.header("User-Agent");
        d.modified = now();
    }

    private static String md5(String plain) {
        return hex("MD5", plain);
    }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Stores the password the client's way (lowercase hex MD5), salted and hashed again with SHA-256. */
    private static void setPassword(User u, String md5) {
        u.salt = randomHex(8);
        u.passHash = hex("SHA-256", u.salt + ":" + md5.toLowerCase(Locale.ROOT));
        u.resetMd5 = null;
    }

    private static boolean checkPassword(User u, String md5) {
        String given = md5.toLowerCase(Locale.ROOT);
        if (u.passHash != null && u.passHash.equals(hex("SHA-256", u.salt + ":" + given))) return true;
        if (u.resetMd5 != null && u.resetMd5.equals(given)) {
            setPassword(u, given);
            return true;
        }
        return false;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private User byNickname(String nickname) {
        for (User u : users.values()) if (u.nickname.equalsIgnoreCase(nickname)) return u;
        return null;
    }

    // ---------------------------------------------------------------- users

    /** The reply of every login: a device row for (user, udid) with a new token, handed back as user_devices[0]. */
    private JSONObject loginReply(User u, Req q) {
        if (!u.enabled) throw fail("SHOW_POPUP_MESSAGE", "هذا المستخدم معطل");
        String udid = q.str("s_udid").isEmpty() ? q.header("X-Client-Device-UDID") : q.str("s_udid");
        if (banned(udid)) throw fail("SHOW_POPUP_MESSAGE", "تم حظر هذا الجهاز");
        Device d = null;
        for (Device x : devices.values()) if (x.userId == u.id && x.udid.equals(udid)) d = x;
        if (d == null) {
            d = new Device();
            d.id = nextId("device");
            d.userId = u.id;
            d.udid = udid;
            d.created = now();
            devices.put(d.id, d);
        }
        if (d.token != null) tokens.remove(d.token);
        d.token = randomHex(24);
        d.enabled = true;
        tokens.put(d.token, d);
        readPush(d, q);
        readHeaders(d, q);
        u.lastSeen = now();
        JSONObject user = userJson(u, u);
        user.put("user_devices", List.of(userDeviceJson(d)));
        return ok("user", List.of(user));
    }

    private static void readPush(Device d, Req q) {
        if (q.has("i_pns_type")) d.pnsType = q.asInt("i_pns_type", 1);
        if (q.has("s_pns_token")) d.pnsToken = q.str("s_pns_token");
        if (q.has("s_fcm_iid")) d.fcmIid = q.str("s_fcm_iid");
    }

    private JSONObject login(Req q) {
        String email = q.str("s_email");
        if (email.isEmpty()) throw invalid("s_email", "حقل الاميل مطلوب");
        if (q.str("s_password").isEmpty()) throw invalid("s_password", "الحقل مطلوب");
        User u = byEmail(email);
        if (u == null) throw invalid("s_email", "هذا الاميل غير مسجل");
        if (!checkPassword(u, q.str("s_password"))) throw invalid("s_password", "كلمة المرور غير صحيحة");
        return loginReply(u, q);
    }

    private User newUser(String email, String nickname) {
        User u = new User();
        u.id = nextId("user");
        u.email = email;
        u.nickname = nickname;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private JSONObject register(Req q) {
        String email = q.str("s_email"), nickname = q.str("s_nickname"), password = q.params.getOrDefault("s_password", "");
        if (nickname.isEmpty()) throw invalid("s_nickname", "الحقل مطلوب");
        if (byNickname(nickname) != null) throw invalid("s_nickname", "هذا الاسم مستخدم");
        if (!EMAIL.matcher(email).matches()) throw invalid("s_email", "الرجاء ادخال اميل صحيحا");
        if (byEmail(email) != null) throw invalid("s_email", "هذا الاميل مسجل من قبل");
        if (password.isEmpty()) throw invalid("s_password", "الحقل مطلوب");
        Part avatar = q.files.get("file_avatar");
        User u = newUser(email, nickname);
        setPassword(u, md5(password));
        if (avatar != null) u.avatar = storeImage(avatar);
        return loginReply(u, q);
    }

    /** Google sign-in: reads the ID token's JWT payload (no signature check is possible here), checks aud and exp. */
    private JSONObject loginProvider(Req q) {
        if (q.asInt("i_provider_type", 0) != 1) throw invalid("i_provider_type", "نوع الدخول غير مدعوم");
        String[] jwt = q.str("s_provider_token").split("\\.");
        JSONObject claims;
        try {
            claims = JSON.parseObject(new String(Base64.getUrlDecoder().decode(jwt[1].replace("=", "")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            claims = null;
        }
        if (claims == null) throw invalid("s_provider_token", "رمز الدخول غير صالح");
        if (googleClientId != null && !googleClientId.equals(claims.getString("aud"))) throw invalid("s_provider_token", "رمز الدخول لتطبيق آخر");
        if (claims.containsKey("exp") && claims.getLongValue("exp") * 1000 < now()) throw invalid("s_provider_token", "انتهت صلاحية رمز الدخول");
        String email = claims.getString("email");
        if (email == null || !EMAIL.matcher(email).matches()) throw invalid("s_email", "لا يوجد اميل في حساب جوجل");
        User u = byEmail(email);
        if (u == null) {
            String name = claims.getString("name") == null ? email.substring(0, email.indexOf('@')) : claims.getString("name").trim();
            String nickname = name;
            for (int i = 2; byNickname(nickname) != null; i++) nickname = name + i;
            u = newUser(email, nickname);
            u.avatar = claims.getString("picture");
        }
        return loginReply(u, q);
    }

    private JSONObject forgetPassword(Req q) {
        User u = byEmail(q.str("s_email"));
        if (u == null) throw invalid("s_email", "هذا الاميل غير مسجل");
        String temp = randomHex(4);
        u.resetMd5 = md5(temp);
        resets.put(u.email.toLowerCase(Locale.ROOT), temp);
        System.err.println("[community server] temporary password for " + u.email + ": " + temp);
        return status(true, "SHOW_TOAST_MESSAGE", "تم ارسال كلمة مرور مؤقتة الى بريدك الالكتروني");
    }

    private JSONObject changePassword(Req q) {
        User u = auth(q);
        if ((u.passHash != null || u.resetMd5 != null) && !checkPassword(u, q.str("s_old_password"))) throw toast("كلمة المرور الحالية غير صحيحة");
        String password = q.params.getOrDefault("s_new_password", "");
        if (password.isEmpty()) throw toast("كلمة المرور الجديدة مطلوبة");
        setPassword(u, md5(password));
        return status(true, "SHOW_TOAST_MESSAGE", "تم تغيير كلمة المرور");
    }

    private JSONObject usersIndex(Req q) {
        User v = viewer(q);
        if (q.asLong("i_id") > 0) {
            User u = users.get(q.asLong("i_id"));
            if (u == null) {
                JSONObject r = status(false, "DATA_NOT_FOUND", "المستخدم غير موجود");
                r.put("user", List.of());
                return r;
            }
            return ok("user", List.of(userJson(u, v)));
        }
        String kw = q.str("s_keyword").replaceFirst("^@", "").toLowerCase(Locale.ROOT);
        List<User> list = users.values().stream().filter(u -> u.enabled && u.nickname.toLowerCase(Locale.ROOT).contains(kw))
                .sorted(Comparator.comparing((User u) -> u.nickname.toLowerCase(Locale.ROOT))).collect(Collectors.toList());
        return paged(q, "user", list, 10, -1, u -> userJson(u, v), null);
    }

    private JSONObject usersList(Req q) {
        User a = admin(q);
        String kw = q.str("s_keyword").toLowerCase(Locale.ROOT);
        Predicate<User> keep = u -> kw.isEmpty() || u.nickname.toLowerCase(Locale.ROOT).contains(kw) || u.email.toLowerCase(Locale.ROOT).contains(kw);
        if (q.has("b_enabled")) keep = keep.and(u -> u.enabled == q.asBool("b_enabled"));
        Comparator<User> order = "dt_last_login".equals(q.str("s_order_by")) ? Comparator.comparingLong(u -> u.lastSeen) : Comparator.comparingLong(u -> u.created);
        order = order.thenComparingLong(u -> u.id);
        if (!q.asBool("b_order_asc")) order = order.reversed();
        return paged(q, "user", users.values().stream().filter(keep).sorted(order).collect(Collectors.toList()), 30, -1, u -> userJson(u, a), null);
    }

    private JSONObject profile(Req q) {
        User me = auth(q);
        User u = q.asLong("i_user_id") > 0 ? users.get(q.asLong("i_user_id")) : me;
        if (u == null) throw toast("المستخدم غير موجود");
        if (u != me && !isAdmin(me)) throw toast("لا تملك صلاحية تعديل هذا الحساب");
        String nickname = q.str("s_nickname"), email = q.str("s_email");
        if (nickname.isEmpty()) throw invalid("s_nickname", "الحقل مطلوب");
        User same = byNickname(nickname);
        if (same != null && same != u) throw invalid("s_nickname", "هذا الاسم مستخدم");
        if (q.has("s_email") && !email.equalsIgnoreCase(u.email)) {
            if (!EMAIL.matcher(email).matches()) throw invalid("s_email", "الرجاء ادخال اميل صحيحا");
            if (byEmail(email) != null) throw invalid("s_email", "هذا الاميل مسجل من قبل");
        }
        if (q.has("s_status") && q.str("s_status").isEmpty()) throw invalid("s_status", "الحقل مطلوب");
        long nationality = u.nationality;
        if ("clear".equals(q.str("s_nationality_id"))) nationality = 0;
        else if (q.has("i_nationality_id")) {
            nationality = q.asLong("i_nationality_id");
            if (nationality != 0 && !countries.containsKey(nationality)) throw invalid("i_nationality_id", "الدولة غير موجودة");
        }
        u.nickname = nickname;
        if (q.has("s_email")) u.email = email;
        if (q.has("s_status")) u.status = q.str("s_status");
        u.nationality = nationality;
        u.avatar = imageValue(q, "file_avatar", u.avatar);
        u.cover = imageValue(q, "file_cover_photo", u.cover);
        return ok("user", List.of(userJson(u, me)));
    }

    /** A file part replaces the image, the text "clear" removes it, nothing keeps it. */
    private String imageValue(Req q, String name, String current) {
        if (q.files.containsKey(name)) return storeImage(q.files.get(name));
        return "clear".equals(q.str(name)) ? null : current;
    }

    private JSONObject device(Req q) {
        User u = auth(q);
        Device d = tokens.get(q.header("Authorization").substring(7).trim());
        readPush(d, q);
        if (d.udid.isEmpty() && !q.str("s_udid").isEmpty()) d.udid = q.str("s_udid");
        return ok("user", List.of(userJson(u, u)));
    }

    private JSONObject userDevices(Req q) {
        admin(q);
        long userId = q.asLong("i_user_id");
        return ok("userdevice", devices.values().stream().filter(d -> d.userId == userId)
                .sorted(Comparator.comparingLong((Device d) -> d.modified).reversed()).map(this::deviceJson).collect(Collectors.toList()));
    }

    private JSONObject contact(Req q) {
        User u = viewer(q);
        if (q.str("s_title").isEmpty()) throw invalid("s_title", "الحقل مطلوب");
        if (q.str("s_details").isEmpty()) throw invalid("s_details", "الحقل مطلوب");
        JSONObject c = new JSONObject(true);
        c.put("fk_i_user_id", u == null ? 0 : u.id);
        c.put("s_title", q.str("s_title"));
        c.put("s_details", q.str("s_details"));
        c.put("dt_created_date", date(now()));
        contacts.add(c);
        System.err.println("[community server] contact message: " + c);
        return status(true, "SUCCESS", "تم ارسال رسالتك");
    }

    private JSONObject banUser(Req q) {
        User a = admin(q);
        User u = users.get(q.asLong("i_user_id"));
        if (u == null) throw toast("المستخدم غير موجود");
        boolean ban = q.asBool("b_banned");
        int type = q.asInt("i_type", 1);
        if (type == 1) {
            u.enabled = !ban;
        } else if (type == 2) {
            long seconds = q.asLong("i_duration_time");
            long until = seconds > 0 ? now() + seconds * 1000 : Long.MAX_VALUE;
            for (Device d : devices.values()) {
                if (d.userId != u.id || d.udid.isEmpty()) continue;
                if (ban) bannedUdids.put(d.udid, until);
                else bannedUdids.remove(d.udid);
            }
        } else {
            throw invalid("i_type", "نوع الحظر غير معروف");
        }
        return ok("user", List.of(userJson(u, a)));
    }

    private JSONObject adminUsers(Req q) {
        User a = admin(q);
        int type = q.asInt("i_type", 0);
        Predicate<User> keep = type == 1 ? u -> !u.enabled
                : type == 2 ? u -> !u.enabled || devices.values().stream().anyMatch(d -> d.userId == u.id && banned(d.udid)) : u -> true;
        List<User> list = users.values().stream().filter(keep)
                .sorted(Comparator.comparingLong((User u) -> u.created).thenComparingLong(u -> u.id).reversed()).collect(Collectors.toList());
        return paged(q, "user", list, 30, -1, u -> userJson(u, a), null);
    }

    // ---------------------------------------------------------------- topics

    /** Hidden topics only for admins; tickets only for their author, their destination user and admins. */
    private boolean canSee(Topic t, User v) {
        if (t == null || (!t.enabled && !isAdmin(v))) return false;
        return !t.ticket || (v != null && (v.id == t.userId || v.id == t.destUserId || isAdmin(v)));
    }

    private Topic visibleTopic(long id, User v) {
        Topic t = topics.get(id);
        if (!canSee(t, v)) throw toast("الموضوع غير موجود");
        return t;
    }

    private JSONObject topicList(Req q) {
        User v = viewer(q);
        Predicate<Topic> keep = t -> canSee(t, v) && t.ticket == q.asBool("b_ticket");
        keep = keep.and(q.has("b_enabled") ? t -> t.enabled == q.asBool("b_enabled") : t -> t.enabled);
        if (q.asLong("i_category_id") > 0) keep = keep.and(t -> t.categoryId == q.asLong("i_category_id"));
        if (q.asLong("fk_i_user_id") > 0) keep = keep.and(t -> t.userId == q.asLong("fk_i_user_id"));
        if (q.has("i_status")) keep = keep.and(t -> t.status == q.asInt("i_status", 0));
        if (q.asBool("b_favorite")) keep = keep.and(t -> v != null && favorites.getOrDefault(v.id, Map.of()).containsKey(t.id));
        if (q.asBool("b_following")) keep = keep.and(t -> v != null && follows.getOrDefault(v.id, Map.of()).containsKey(t.id));
        String kw = q.str("s_keyword").replaceFirst("^#+", "").toLowerCase(Locale.ROOT);
        if (!kw.isEmpty()) keep = keep.and(t -> (t.title + "\n" + t.details).toLowerCase(Locale.ROOT).contains(kw));
        Comparator<Topic> order;
        switch (q.str("s_order_by")) {
            case "dt_modified_date": order = Comparator.comparingLong(t -> t.modified); break;
            case "i_views_count": order = Comparator.comparingInt(t -> t.views); break;
            case "i_comments_count": order = Comparator.comparingLong(this::commentCount); break;
            default: order = Comparator.comparingLong(t -> t.created);
        }
        order = order.thenComparingLong(t -> t.id);
        if (!q.asBool("b_order_asc")) order = order.reversed();
        List<Topic> list = topics.values().stream().filter(keep).sorted(order).collect(Collectors.toList());
        return paged(q, "topic", list, 10, -1, t -> topicJson(t, v), t -> t.details);
    }

    private JSONObject topicView(Req q) {
        User v = viewer(q);
        Topic t = visibleTopic(q.has("i_topic_id") ? q.asLong("i_topic_id") : q.asLong("i_id"), v);
        if (q.asBool("b_view")) t.views++;
        return topicReply(t, v);
    }

    private JSONObject topicReply(Topic t, User v) {
        JSONObject r = ok("topic", List.of(topicJson(t, v)));
        r.put("mentioned_users", mentioned(List.of(t.details)));
        return r;
    }

    private Category selectableCategory(long id) {
        Category c = categories.get(id);
        if (c == null || !c.selectable) throw invalid("i_category_id", "الرجاء اختيار القسم");
        return c;
    }

    private JSONObject topicAdd(Req q) {
        User u = auth(q);
        boolean ticket = q.asBool("b_ticket");
        String title = q.str("s_title"), details = q.params.getOrDefault("s_details", "");
        if (title.isEmpty()) throw invalid("s_title", "الحقل مطلوب");
        if (details.isBlank()) throw invalid("s_details", "الحقل مطلوب");
        if (!ticket || q.asLong("i_category_id") > 0) selectableCategory(q.asLong("i_category_id"));
        if (ticket && q.asLong("i_user_id") > 0 && !users.containsKey(q.asLong("i_user_id"))) throw invalid("i_user_id", "المستخدم غير موجود");
        Topic t = new Topic();
        t.id = nextId("topic");
        t.userId = u.id;
        t.categoryId = q.asLong("i_category_id");
        t.ticket = ticket;
        t.destUserId = ticket ? q.asLong("i_user_id") : 0;
        t.title = title;
        t.details = details;
        t.created = t.modified = now();
        topics.put(t.id, t);
        attachImages(q.str("s_group_id"), t, u);
        for (long id : mentions(details)) notify(id, u, t, null, "أشار إليك في موضوع");
        return topicReply(t, u);
    }

    private void attachImages(String group, Topic t, User u) {
        if (group.isEmpty()) return;
        for (Resource r : resources.values()) if (r.topicId == 0 && r.userId == u.id && group.equals(r.group)) r.topicId = t.id;
    }

    private JSONObject topicEdit(Req q) {
        User u = auth(q);
        Topic t = visibleTopic(q.asLong("i_id"), u);
        boolean admin = isAdmin(u);
        if (t.userId != u.id && !admin) throw toast("لا تملك صلاحية تعديل هذا الموضوع");
        if (q.has("b_enabled")) {
            if (q.asBool("b_enabled") && !admin) throw toast("هذه العملية للمشرفين فقط");
            t.enabled = q.asBool("b_enabled");
        }
        if (q.has("i_status")) {
            int st = q.asInt("i_status", 0);
            if (st != 1 && st != 2) throw invalid("i_status", "حالة غير معروفة");
            t.status = st;
        }
        if (q.has("s_title")) {
            if (q.str("s_title").isEmpty()) throw invalid("s_title", "الحقل مطلوب");
            t.title = q.str("s_title");
            t.modified = now();
        }
        if (q.has("s_details")) {
            if (q.str("s_details").isEmpty()) throw invalid("s_details", "الحقل مطلوب");
            Set<Long> before = mentions(t.details);
            t.details = q.params.get("s_details");
            t.modified = now();
            for (long id : mentions(t.details)) if (!before.contains(id)) notify(id, u, t, null, "أشار إليك في موضوع");
        }
        if (q.has("i_category_id") && !(t.ticket && q.asLong("i_category_id") == 0)) t.categoryId = selectableCategory(q.asLong("i_category_id")).id;
        attachImages(q.str("s_group_id"), t, u);
        for (String id : q.str("s_delete_images_ids").split(",")) {
            Resource r = resources.get(id.trim().matches("\\d{1,18}") ? Long.parseLong(id.trim()) : 0L);
            if (r != null && r.topicId == t.id) removeResource(r);
        }
        return topicReply(t, u);
    }

    private JSONObject topicDelete(Req q) {
        User u = auth(q);
        Topic t = visibleTopic(q.asLong("i_id"), u);
        if (t.userId != u.id && !isAdmin(u)) throw toast("لا تملك صلاحية حذف هذا الموضوع");
        topics.remove(t.id);
        comments.values().removeIf(c -> c.topicId == t.id);
        notifications.values().removeIf(n -> n.topicId == t.id);
        new ArrayList<>(resources.values()).stream().filter(r -> r.topicId == t.id).forEach(this::removeResource);
        favorites.values().forEach(m -> m.remove(t.id));
        follows.values().forEach(m -> m.remove(t.id));
        return status(true, "SUCCESS", "");
    }

    /** Favourite / follow (on) or undo (off) for the token's user; replies with the topic. */
    private JSONObject mark(Req q, Map<Long, Map<Long, Long>> marks, boolean on) {
        User u = auth(q);
        Topic t = visibleTopic(q.asLong("i_id"), u);
        if (on) marks.computeIfAbsent(u.id, k -> new HashMap<>()).putIfAbsent(t.id, now());
        else marks.getOrDefault(u.id, new HashMap<>()).remove(t.id);
        return topicReply(t, u);
    }

    private long commentCount(Topic t) {
        return comments.values().stream().filter(c -> c.topicId == t.id && c.enabled).count();
    }

    // ---------------------------------------------------------------- resources

    private JSONObject resourceUpload(Req q) {
        User u = auth(q);
        Part file = q.files.get("file");
        if (file == null) throw invalid("file", "الرجاء اختيار صورة");
        Resource r = new Resource();
        r.id = nextId("resource");
        r.userId = u.id;
        r.group = q.str("s_group_id");
        r.name = storeImage(file);
        int[] size = imageSize(file.data);
        r.width = size[0];
        r.height = size[1];
        r.created = now();
        resources.put(r.id, r);
        return ok("resource", List.of(resourceJson(r)));
    }

    private JSONObject resourceDelete(Req q) {
        User u = auth(q);
        Resource r = resources.get(q.asLong("i_id"));
        if (r == null) throw toast("الصورة غير موجودة");
        if (r.userId != u.id && !isAdmin(u)) throw toast("لا تملك صلاحية حذف هذه الصورة");
        removeResource(r);
        return status(true, "SUCCESS", "");
    }

    private void removeResource(Resource r) {
        resources.remove(r.id);
        images.remove(r.name);
    }

    // ---------------------------------------------------------------- comments

    private Comment ownComment(long id, User u) {
        Comment c = comments.get(id);
        if (c == null || !canSee(topics.get(c.topicId), u) || (!c.enabled && !isAdmin(u))) throw toast("التعليق غير موجود");
        if (c.userId != u.id && !isAdmin(u)) throw toast("لا تملك صلاحية على هذا التعليق");
        return c;
    }

    private JSONObject commentList(Req q) {
        User v = viewer(q);
        Predicate<Comment> keep = c -> (c.enabled || isAdmin(v)) && canSee(topics.get(c.topicId), v);
        Comparator<Comment> order = Comparator.comparingLong((Comment c) -> c.created).thenComparingLong(c -> c.id);
        if (q.asLong("i_topic_id") > 0) {
            long topicId = visibleTopic(q.asLong("i_topic_id"), v).id;
            keep = keep.and(c -> c.topicId == topicId);
        } else if (q.asLong("i_user_id") > 0) {
            keep = keep.and(c -> c.userId == q.asLong("i_user_id"));
            if ("dt_modified_date".equals(q.str("s_order_by"))) order = Comparator.comparingLong((Comment c) -> c.modified).thenComparingLong(c -> c.id);
            if (!q.has("b_order_asc") || !q.asBool("b_order_asc")) order = order.reversed();
        } else {
            throw invalid("i_topic_id", "الحقل مطلوب");
        }
        List<Comment> list = comments.values().stream().filter(keep).sorted(order).collect(Collectors.toList());
        int landing = -1;
        for (int i = 0; i < list.size() && q.asLong("i_comment_id") > 0; i++) if (list.get(i).id == q.asLong("i_comment_id")) landing = i;
        return paged(q, "comment", list, 10, landing, c -> commentJson(c, v), c -> c.details);
    }

    private JSONObject commentReply(Comment c, User v) {
        JSONObject r = ok("comment", List.of(commentJson(c, v)));
        r.put("mentioned_users", mentioned(List.of(c.details)));
        return r;
    }

    private JSONObject commentAdd(Req q) {
        User u = auth(q);
        Topic t = visibleTopic(q.asLong("i_topic_id"), u);
        if (!t.enabled || t.status != 1) throw toast("الموضوع مغلق، لا يمكن إضافة تعليقات");
        Part image = q.files.get("file_image");
        String details = q.params.getOrDefault("s_details", "");
        if (details.isBlank() && image == null) throw invalid("s_details", "الحقل مطلوب");
        Comment c = new Comment();
        c.id = nextId("comment");
        c.userId = u.id;
        c.topicId = t.id;
        c.details = details;
        c.image = image == null ? null : storeImage(image);
        c.created = c.modified = now();
        comments.put(c.id, c);
        Set<Long> told = new LinkedHashSet<>();
        for (long id : mentions(details)) if (told.add(id)) notify(id, u, t, c, "أشار إليك في تعليق على");
        if (told.add(t.userId)) notify(t.userId, u, t, c, "علّق على موضوعك");
        for (Map.Entry<Long, Map<Long, Long>> f : follows.entrySet()) {
            if (f.getValue().containsKey(t.id) && told.add(f.getKey())) notify(f.getKey(), u, t, c, "علّق على موضوع تتابعه");
        }
        return commentReply(c, u);
    }

    private JSONObject commentEdit(Req q) {
        User u = auth(q);
        Comment c = ownComment(q.asLong("i_id"), u);
        String details = q.has("s_details") ? q.params.get("s_details") : c.details;
        String image = imageValue(q, "file_image", c.image);
        if ((details == null || details.isBlank()) && image == null) throw invalid("s_details", "الحقل مطلوب");
        Set<Long> before = mentions(c.details);
        c.details = details;
        if (image == null || !image.equals(c.image)) images.remove(c.image);
        c.image = image;
        c.modified = now();
        Topic t = topics.get(c.topicId);
        for (long id : mentions(details)) if (!before.contains(id)) notify(id, u, t, c, "أشار إليك في تعليق على");
        return commentReply(c, u);
    }

    private JSONObject commentDelete(Req q) {
        User u = auth(q);
        Comment c = ownComment(q.asLong("i_id"), u);
        comments.remove(c.id);
        notifications.values().removeIf(n -> n.commentId == c.id);
        if (c.image != null) images.remove(c.image);
        return status(true, "SUCCESS", "");
    }

    private JSONObject commentReport(Req q) {
        User u = auth(q);
        Comment c = comments.get(q.asLong("i_comment_id"));
        if (c == null || !c.enabled || !canSee(topics.get(c.topicId), u)) throw toast("التعليق غير موجود");
        c.spam = true;
        JSONObject r = new JSONObject(true);
        r.put("fk_i_comment_id", c.id);
        r.put("fk_i_user_id", u.id);
        r.put("i_type", q.asInt("i_type", 1));
        r.put("s_reason", q.str("s_reason"));
        r.put("dt_created_date", date(now()));
        reports.add(r);
        return status(true, "SUCCESS", "");
    }

    // ---------------------------------------------------------------- notifications and push

    private static Set<Long> mentions(String text) {
        Set<Long> ids = new LinkedHashSet<>();
        Matcher m = MENTION.matcher(text == null ? "" : text);
        while (m.find()) ids.add(Long.parseLong(m.group(1)));
        return ids;
    }

    private JSONArray mentioned(Collection<String> texts) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String t : texts) ids.addAll(mentions(t));
        JSONArray a = new JSONArray();
        for (long id : ids) {
            User u = users.get(id);
            if (u == null) continue;
            JSONObject o = new JSONObject(true);
            o.put("pk_i_id", u.id);
            o.put("s_nickname", u.nickname);
            o.put("s_avatar", u.avatar);
            a.add(o);
        }
        return a;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A notification row for the recipient (not the actor, and only one who can see the topic), pushed to USER_<id>. */
    private void notify(long to, User actor, Topic t, Comment c, String what) {
        User rcpt = users.get(to);
        if (to == actor.id || rcpt == null || !canSee(t, rcpt)) return;
        Notification n = new Notification();
        n.id = nextId("notification");
        n.userId = to;
        n.actorId = actor.id;
        n.topicId = t.id;
        n.commentId = c == null ? 0 : c.id;
        n.title = "<b>" + html(actor.nickname) + "</b> " + what + " <b>" + html(t.title) + "</b>";
        n.created = now();
        Map<String, String> push = new LinkedHashMap<>();
        push.put("to", "/topics/USER_" + to);
        push.put("title", actor.nickname);
        push.put("message", actor.nickname + " " + what + " " + t.title);
        push.put("i_action", "1");
        push.put("i_topic_id", String.valueOf(t.id));
        if (c != null) push.put("i_comment_id", String.valueOf(c.id));
        if (c != null && c.image != null) push.put("img", "http://127.0.0.1:" + getPort() + "/api/cimage/webroot/img.php?src=" + c.image);
        outbox.add(push);
        n.pushed = true;
        notifications.put(n.id, n);
    }

    private long unread(User u) {
        return notifications.values().stream().filter(n -> n.userId == u.id && n.created > u.seen).count();
    }

    private JSONObject notificationList(Req q) {
        User u = auth(q);
        List<Notification> list = notifications.values().stream().filter(n -> n.userId == u.id)
                .sorted(Comparator.comparingLong((Notification n) -> n.created).thenComparingLong(n -> n.id).reversed()).collect(Collectors.toList());
        JSONObject r = paged(q, "notification", list, 30, -1, n -> notificationJson(n, u), null);
        if (r.getJSONObject("pagination").getIntValue("i_current_page") == 1) u.seen = now();
        return r;
    }

    // ---------------------------------------------------------------- images

    /** Keeps an uploaded image under a new name, served from img.php?src=. */
    private String storeImage(Part p) {
        String type = p.type == null ? "" : p.type.toLowerCase(Locale.ROOT);
        String f = p.filename == null ? "" : p.filename.toLowerCase(Locale.ROOT);
        String ext = type.contains("png") || f.endsWith(".png") ? "png" : type.contains("gif") || f.endsWith(".gif") ? "gif"
                : type.contains("webp") || f.endsWith(".webp") ? "webp" : "jpg";
        String name = randomHex(12) + "." + ext;
        images.put(name, image(ext.equals("jpg") ? "image/jpeg" : "image/" + ext, p.data));
        return name;
    }

    private static Part image(String type, byte[] data) {
        Part p = new Part();
        p.type = type;
        p.data = data;
        return p;
    }

    /**
     * Only the src parameter is read, and the stored bytes come back unchanged with their stored
     * type, while CImage's img.php also takes processing options such as w and h and resizes the
     * image to them.
     */
    private void serveImage(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), query);
        Part p;
        synchronized (this) {
            p = images.get(query.getOrDefault("src", ""));
        }
        if (p == null) p = image("image/png", PLACEHOLDER);
        send(ex, 200, p.type, p.data);
    }

    /** Width and height of a PNG, GIF or JPEG; 0, 0 when unknown. */
    private static int[] imageSize(byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d);
        if (d.length > 24 && (d[0] & 0xFF) == 0x89 && d[1] == 'P') return new int[]{b.getInt(16), b.getInt(20)};
        if (d.length > 10 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return new int[]{(d[6] & 0xFF) | (d[7] & 0xFF) << 8, (d[8] & 0xFF) | (d[9] & 0xFF) << 8};
        for (int i = 2; i + 9 < d.length && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8; ) {
            if ((d[i] & 0xFF) != 0xFF) break;
            int marker = d[i + 1] & 0xFF;
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return new int[]{b.getShort(i + 7) & 0xFFFF, b.getShort(i + 5) & 0xFFFF};
            }
            i += 2 + (b.getShort(i + 2) & 0xFFFF);
        }
        return new int[]{0, 0};
    }

    /** A w×h RGBA PNG: shape 0 fills it, 1 a circle, 2 a square, 3 a diamond, 4 a ring, in the colour argb. */
    private static byte[] png(int w, int h, int shape, int argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                double dx = Math.abs(x - w / 2.0 + 0.5) / (w / 2.0), dy = Math.abs(y - h / 2.0 + 0.5) / (h / 2.0), r = Math.hypot(dx, dy);
                boolean in = shape == 0 || (shape == 1 && r < 0.85) || (shape == 2 && dx < 0.75 && dy < 0.75)
                        || (shape == 3 && dx + dy < 0.9) || (shape == 4 && r < 0.85 && r > 0.5);
                int c = in ? argb : 0;
                raw.write(c >> 16 & 0xFF);
                raw.write(c >> 8 & 0xFF);
                raw.write(c & 0xFF);
                raw.write(c >>> 24);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).put(new byte[3]).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(z)) {
                raw.writeTo(deflate);
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- JSON of the objects

    /** TUser; the email and the unread count only for the user themself (email also for admins). */
    private JSONObject userJson(User u, User v) {
        boolean self = v != null && v.id == u.id;
        Country c = countries.get(u.nationality);
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", u.id);
        o.put("s_nickname", u.nickname);
        o.put("s_email", self || isAdmin(v) ? u.email : null);
        o.put("s_avatar", u.avatar);
        o.put("s_cover_photo", u.cover);
        o.put("s_status", u.status);
        o.put("fk_i_nationality_id", u.nationality);
        o.put("s_nationality_name", c == null ? null : c.name);
        o.put("i_topics_count", topics.values().stream().filter(t -> t.userId == u.id && t.enabled && !t.ticket).count());
        o.put("i_comments_count", comments.values().stream().filter(x -> x.userId == u.id && x.enabled).count());
        o.put("i_followings_topics_count", follows.getOrDefault(u.id, Map.of()).size());
        if (self) {
            o.put("i_notifications_count", unread(u));
            o.put("dt_notification_seen_date", date(u.seen));
        }
        o.put("dt_created_date", date(u.created));
        o.put("dt_last_login", date(u.lastSeen));
        o.put("b_enabled", u.enabled);
        o.put("b_admin", isAdmin(u));
        o.put("b_verified", isAdmin(u));
        return o;
    }

    private static JSONObject userDeviceJson(Device d) {
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", d.id);
        o.put("fk_i_user_id", d.userId);
        o.put("i_pns_type", d.pnsType);
        o.put("s_client_user_agent", d.userAgent);
        o.put("s_client_device_name", d.deviceName);
        o.put("s_client_platform_name", d.platformName);
        o.put("s_client_platform_version", d.platformVersion);
        o.put("s_client_timezone_name", d.timezone);
        o.put("s_client_version_code", d.versionCode);
        o.put("s_client_version_name", d.versionName);
        o.put("s_udid", d.udid);
        o.put("s_pns_token", d.pnsToken);
        o.put("s_access_token", d.token);
        o.put("b_enabled", d.enabled);
        o.put("dt_modified_date", date(d.modified));
        o.put("dt_deleted_date", null);
        o.put("dt_created_date", date(d.created));
        o.put("dt_verified_date", date(d.created));
        return o;
    }

    /** TDevice, for the admin's device info. */
    private JSONObject deviceJson(Device d) {
        String offset = "";
        try {
            if (d.timezone != null) offset = ZoneId.of(d.timezone).getRules().getOffset(Instant.now()).getId();
        } catch (RuntimeException e) {
            offset = "";
        }
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", d.id);
        o.put("fk_i_user_id", d.userId);
        o.put("i_platform", 1);
        o.put("i_pns_type", d.pnsType);
        o.put("b_enabled", d.enabled && !banned(d.udid));
        o.put("s_udid", d.udid);
        o.put("s_client_device_name", d.deviceName);
        o.put("s_client_language", d.language);
        o.put("s_device_type", "android");
        o.put("s_platform_version", d.platformVersion);
        o.put("s_client_version", d.versionCode);
        o.put("s_client_version_name", d.versionName);
        o.put("s_client_platform_name", d.platformName);
        o.put("s_client_platform_version", d.platformVersion);
        o.put("s_timezone_offset", offset);
        o.put("s_client_timezone_name", d.timezone);
        o.put("s_others", "package: " + d.packageName + "\nuser agent: " + d.userAgent + "\nfcm: " + d.fcmIid);
        return o;
    }

    private JSONObject categoryJson(Category c) {
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", c.id);
        o.put("i_topics_count", topics.values().stream().filter(t -> t.categoryId == c.id && t.enabled && !t.ticket).count());
        o.put("fk_i_parent_id", 0);
        o.put("i_sort", c.sort);
        o.put("b_enabled", true);
        o.put("b_selectable", c.selectable);
        o.put("s_name", c.name);
        o.put("s_path", String.valueOf(c.id));
        o.put("s_main_tag", c.tag);
        o.put("s_tags", c.tag);
        o.put("s_url", c.url);
        o.put("s_icon", "cat_" + c.id + ".png");
        o.put("dt_created_date", date(c.created));
        o.put("dt_deleted_date", null);
        o.put("dt_modified_date", date(c.created));
        return o;
    }

    private JSONObject countryJson(Country c) {
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", c.id);
        o.put("b_enabled", true);
        o.put("s_code", c.code);
        o.put("s_name", c.name);
        o.put("s_phone_key", c.phoneKey);
        o.put("dt_created_date", null);
        return o;
    }

    /** TTopic, with the favourite and following dates of the viewer (null for guests). */
    private JSONObject topicJson(Topic t, User v) {
        Category c = categories.get(t.categoryId);
        User owner = users.get(t.userId);
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", t.id);
        o.put("fk_i_user_id", t.userId);
        o.put("fk_i_category_id", t.categoryId);
        o.put("s_category_name", c == null ? null : c.name);
        o.put("s_title", t.title);
        o.put("s_details", t.details);
        o.put("i_status", t.status);
        o.put("b_enabled", t.enabled);
        o.put("b_ticket", t.ticket);
        o.put("i_comments_count", commentCount(t));
        o.put("i_views_count", t.views);
        o.put("dt_created_date", date(t.created));
        o.put("dt_modified_date", date(t.modified));
        o.put("dt_favorite_date", v == null ? null : date(favorites.getOrDefault(v.id, Map.of()).getOrDefault(t.id, 0L)));
        o.put("dt_following_date", v == null ? null : date(follows.getOrDefault(v.id, Map.of()).getOrDefault(t.id, 0L)));
        o.put("user", owner == null ? null : userJson(owner, v));
        o.put("resources", resources.values().stream().filter(r -> r.topicId == t.id).map(this::resourceJson).collect(Collectors.toList()));
        return o;
    }

    private JSONObject resourceJson(Resource r) {
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", r.id);
        o.put("s_name", r.name);
        o.put("fk_i_topic_id", r.topicId);
        o.put("b_enabled", true);
        o.put("d_height", r.height);
        o.put("d_width", r.width);
        o.put("s_request_id", r.group);
        o.put("dt_created_date", date(r.created));
        o.put("dt_modified_date", date(r.created));
        return o;
    }

    private JSONObject commentJson(Comment c, User v) {
        User owner = users.get(c.userId);
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", c.id);
        o.put("fk_i_user_id", c.userId);
        o.put("fk_i_topic_id", c.topicId);
        o.put("user", owner == null ? null : userJson(owner, v));
        o.put("dt_created_date", date(c.created));
        o.put("dt_modified_date", date(c.modified));
        o.put("dt_deleted_date", null);
        o.put("s_details", c.details);
        o.put("s_image_name", c.image);
        o.put("b_enabled", c.enabled);
        o.put("b_spam", c.spam);
        o.put("fk_i_prev_comment_id", 0);
        return o;
    }

    private JSONObject notificationJson(Notification n, User v) {
        User actor = users.get(n.actorId);
        Topic t = topics.get(n.topicId);
        JSONObject o = new JSONObject(true);
        o.put("pk_i_id", n.id);
        o.put("i_target_id", n.topicId);
        o.put("fk_i_comment_id", n.commentId);
        o.put("fk_i_user_id", n.userId);
        o.put("fk_i_actor_user_id", n.actorId);
        o.put("fk_i_sender_user_id", n.actorId);
        o.put("actor_user", actor == null ? null : userJson(actor, v));
        o.put("topic", t == null ? null : topicJson(t, v));
        o.put("s_title", n.title);
        o.put("i_action_type", 1);
        o.put("b_enabled", true);
        o.put("b_pushed", n.pushed);
        o.put("s_object_ids", n.commentId == 0 ? "" : String.valueOf(n.commentId));
        o.put("dt_created_date", date(n.created));
        return o;
    }
}

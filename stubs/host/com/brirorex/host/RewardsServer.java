/*
 * A small working replacement of the app's rewards server (its API and its web pages), written
 * from the app's callers, for running and testing the app on this machine. It keeps users,
 * their points ledger, sign-ins, referrals, withdrawals, messages, profiles, addresses and shares
 * in memory; codes that the real server would send by email or SMS are printed and kept. Seed
 * data comes from seed.json beside this class on the class path.
 *
 * Start it with main (port argument, 8080 by default) or in-process with start(port), and point
 * the app at it with -Dbrirorex.server=<url()>.
 */
package com.brirorex.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewardsServer {

    static final String API_PATH = "/wp-json/wp/v2/users/";
    static final String SESSION_COOKIE = "wordpress_logged_in_" + md5("brirorex-host");
    static final Gson GSON = new Gson();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** The last code "sent" to each email or phone number. */
    final Map<String, String> codes = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    private int nextUserId = 1;
    private long dayOffset = 0;

    private HttpServer http;
    private String url;
    private final RewardsApi api = new RewardsApi(this);
    private final RewardsPages pages = new RewardsPages(this);

    RewardsServer() throws IOException {
        InputStream in = RewardsServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        RewardsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Rewards server at " + server.url() + " (set -Dbrirorex.server=" + server.url() + ")");
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static RewardsServer start(int port) throws IOException {
        RewardsServer server = new RewardsServer();
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves again on the same port with the data it holds, after stop() or at once. */
    public void restart() throws IOException {
        http.stop(0);
        listen(http.getAddress().getPort());
    }

    // ---- reads for tests ----

    /** The last plain code "sent" to an email or phone number, or null. */
    public synchronized String lastCode(String emailOrPhone) {
        return codes.get(codeKey(emailOrPhone));
    }

    /** A user's point total such as "1.10", or null for an unknown login or email. */
    public synchronized String points(String loginOrEmail) {
        User user = findUser(loginOrEmail);
        return user == null ? null : money(user.balance());
    }

    /** A user's ledger, newest first, each as "<signed amount> <entry>". */
    public synchronized List<String> records(String loginOrEmail) {
        List<String> lines = new ArrayList<>();
        User user = findUser(loginOrEmail);
        if (user != null) {
            for (int i = user.ledger.size() - 1; i >= 0; i--) {
                Entry e = user.ledger.get(i);
                lines.add((e.cents > 0 ? "+" : "") + money(e.cents) + " " + e.entry);
            }
        }
        return lines;
    }

    /** A user's reported shares, oldest first, each as "<success|failure> <type> <post_id>". */
    public synchronized List<String> shares(String loginOrEmail) {
        User user = findUser(loginOrEmail);
        return user == null ? new ArrayList<String>() : new ArrayList<>(user.shares);
    }

    /** Moves the server's clock by whole days, for sign-in runs. */
    public synchronized void shiftDays(int days) {
        dayOffset += days;
    }

    // ---- state ----

    static class User {
        int id;
        String login, email, passHash, imei, inviteCode, token;
        Integer inviterId;
        LocalDateTime registered;
        final List<Entry> ledger = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<String> shares = new ArrayList<>();
        final Set<String> creditedPosts = new HashSet<>();
        // profile
        String nickname = "", phoneCountry = "", countryCode = "", phoneNumber = "", phoneCode = "",
                age = "", gender = "", hobby = "";
        byte[] avatar;
        String avatarType;
        int avatarVersion;
        boolean profileRewarded;
        Map<String, String> address;
        // sign-in
        LocalDate lastSignDay;
        int signRun;
        long lastSignCents, lastSerialCents;

        long balance() {
            long sum = 0;
            for (Entry e : ledger) {
                sum += e.cents;
            }
            return sum;
        }
    }

    static class Entry {
        final LocalDateTime time;
        final long cents;
        final String entry, kind;
        final Integer fromUserId;

        Entry(LocalDateTime time, long cents, String entry, String kind, Integer fromUserId) {
            this.time = time;
            this.cents = cents;
            this.entry = entry;
            this.kind = kind;
            this.fromUserId = fromUserId;
        }
    }

    static class Message {
        final LocalDateTime time;
        final String kind, text;
        boolean read;

        Message(LocalDateTime time, String kind, String text) {
            this.time = time;
            this.kind = kind;
            this.text = text;
        }
    }

    static class Withdrawal {
        final LocalDateTime time;
        final long cents;
        final String platform, account;
        String status = "Pending";

        Withdrawal(LocalDateTime time, long cents, String platform, String account) {
            this.time = time;
            this.cents = cents;
            this.platform = platform;
            this.account = account;
        }
    }

    /** A refusal that becomes a 4xx reply. */
    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    User newUser(String login, String email, String pass, String imei) {
        User user = new User();
        user.id = nextUserId++;
        user.login = login;
        user.email = email;
        user.passHash = sha256(pass);
        user.imei = imei;
        user.registered = now();
        do {
            user.inviteCode = randomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (findByInviteCode(user.inviteCode) != null);
        users.put(user.id, user);
        return user;
    }

    User findUser(String loginOrEmail) {
        if (loginOrEmail == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.login.equalsIgnoreCase(loginOrEmail) || user.email.equalsIgnoreCase(loginOrEmail)) {
                return user;
            }
        }
        return null;
    }

    User findByInviteCode(String code) {
        for (User user : users.values()) {
            if (user.inviteCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** Opens a session for the user and sets its cookie on the reply. */
    void signIn(Request r, User user) {
        user.token = randomString("0123456789abcdef", 32);
        sessions.put(user.token, user.id);
        r.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + user.token + "; Path=/; HttpOnly");
    }

    void signOut(Request r) {
        String token = r.cookies.get(SESSION_COOKIE);
        if (token != null) {
            sessions.remove(token);
        }
        r.exchange.getResponseHeaders().add("Set-Cookie",
                SESSION_COOKIE + "=deleted; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
    }

    /** The user of the session cookie, or null. */
    User sessionUser(Request r) {
        for (Map.Entry<String, String> c : r.cookies.entrySet()) {
            if (c.getKey().startsWith("wordpress_logged_in")) {
                Integer id = sessions.get(c.getValue());
                if (id != null) {
                    return users.get(id);
                }
            }
        }
        return null;
    }

    /** The user that the session names; 401 without one. */
    User requireSession(Request r) {
        User user = sessionUser(r);
        if (user == null) {
            throw new Fail(401, "not_logged_in", "Please log in first");
        }
        return user;
    }

    /** The user that user_id names, else the session's user. */
    User userFor(Request r) {
        String id = r.param("user_id");
        if (id.isEmpty()) {
            return requireSession(r);
        }
        User user = null;
        try {
            user = users.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            // falls through to the refusal below
        }
        if (user == null) {
            throw new Fail(404, "invalid_user", "Unknown user");
        }
        return user;
    }

    void credit(User user, long cents, String entry, String kind, Integer fromUserId) {
        user.ledger.add(new Entry(now(), cents, entry, kind, fromUserId));
    }

    void message(User user, String kind, String text) {
        user.messages.add(new Message(now(), kind, text));
    }

    /** Keeps a fresh code for the email or phone number and "sends" it to the output. */
    String sendCode(String to, String how) {
        String code = randomString("0123456789", 6);
        codes.put(codeKey(to), code);
        System.out.println("[rewards server] " + how + " code for " + to + ": " + code);
        return code;
    }

    /** Emails as typed (lower case); phone numbers as "+" and their digits. */
    static String codeKey(String to) {
        return to.contains("@") ? to.trim().toLowerCase(Locale.ROOT) : "+" + to.replaceAll("\\D", "");
    }

    LocalDate today() {
        return LocalDate.now().plusDays(dayOffset);
    }

    LocalDateTime now() {
        return LocalDateTime.now().plusDays(dayOffset);
    }

    /** A money amount of the seed, such as "0.10", in cents. */
    long reward(String name) {
        return cents(seed.getAsJsonObject("rewards").get(name).getAsString());
    }

    static long cents(String amount) {
        return new BigDecimal(amount.trim()).movePointRight(2).longValueExact();
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** The base URL of this server as the client reached it, ending in "/". */
    String base(Request r) {
        String host = r.exchange.getRequestHeaders().getFirst("Host");
        return host == null ? url + "/" : "http://" + host + "/";
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static <T> List<T> page(List<T> items, Request r) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            // page 1
        }
        int from = Math.min(items.size(), (page - 1) * 10);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + 10)));
    }

    static String md5(String s) {
        return hex("MD5", s);
    }

    static String sha256(String s) {
        return hex("SHA-256", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomString(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.startsWith(API_PATH)) {
                    r.json(200, api.call(path.substring(API_PATH.length()), r));
                } else {
                    pages.serve(path, r);
                }
            } catch (Fail f) {
                r.json(f.status, obj("code", f.code, "message", f.getMessage()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = GSON.toJson(obj("code", "server_error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** One request: its parameters (query and form, later ones winning), files and cookies. */
    static class Request {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
        }

        /** A parameter, trimmed, or "" when absent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        boolean isPost() {
            return "POST".equals(exchange.getRequestMethod());
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

        /** Splits a multipart body; text parts become parameters, file parts files. */
        private void parseMultipart(byte[] body, String type) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 keeps one char per byte, so file bytes survive the split
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = PART_NAME.matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (FILE_NAME.matcher(headers).find()) {
                    files.put(name.group(1), bytes);
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                    fileTypes.put(name.group(1), ct.find() ? ct.group(1) : "application/octet-stream");
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        void json(int status, Object body) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void html(int status, String html) throws IOException {
            send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }

        void send(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

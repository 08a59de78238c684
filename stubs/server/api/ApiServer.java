package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's PHP API server, which can't be had. It answers the endpoints the app
 * calls from the users, games and settings in data.txt, keeping its state (sessions, points,
 * bids, pending withdrawals, OTPs) in memory. Each request line and
 * each OTP are printed to its log. Start it with: java stubs/server/api/ApiServer.java [port] [data file]
 */
public class ApiServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static class User {
        String username, password, name, mobile;
        int points;
        boolean validated, hidden, withdrawalPending;
        List<Map<String, Object>> bids = new ArrayList<>();
    }

    static class Game {
        String[] fields;

        String name() { return fields[1]; }
        int type() { return Integer.parseInt(fields[2]); }
        boolean hasOpen() { return !fields[3].equals("-"); }
    }

    private final HttpServer server;
    private final Clock clock;
    private final PrintStream log;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Game> games = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();

    public ApiServer(int port, Path data, Clock clock, PrintStream log) throws IOException {
        this.clock = clock;
        this.log = log;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("setting")) {
                settings.put(f[1], f[2]);
            } else if (f[0].equals("user")) {
                addUser(f[1], f[2], f[3], f[4]);
                User user = users.get(f[1]);
                user.points = Integer.parseInt(f[5]);
                user.validated = f[6].equals("1");
                user.hidden = f[7].equals("1");
            } else if (f[0].equals("game")) {
                Game game = new Game();
                game.fields = f;
                games.add(game);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
        new ApiServer(port, data, Clock.systemDefaultZone(), System.out).start();
        System.out.println("API stand-in listening on http://127.0.0.1:" + port);
    }

    private void addUser(String username, String password, String name, String mobile) {
        User user = new User();
        user.username = username;
        user.password = password;
        user.name = name;
        user.mobile = mobile;
        users.put(username, user);
    }

    /**
     * Answers one request at a time: holding this object's lock holds the replies back.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        log.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, List<String>> q = new HashMap<>();
        // The parameters of the query and of a POST form body, as PHP's $_REQUEST has them
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                q.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), q);
        } catch (RuntimeException e) {
            reply = fail("Bad request: " + e);
        }
        byte[] body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, List<String>> q) {
        User user = session(one(q, "username"), one(q, "token"));
        switch (path) {
            case "/whatsapp.php":
                return settings.get("whatsapp");
            case "/mobile.php":
                return settings.get("mobile");
            case "/notification.php":
                return settings.getOrDefault("notification", "");
            case "/fcmtoken.php":
                return sessions.containsKey(one(q, "st")) ? "ok" : "invalid";
            case "/WithdrawlRequestChecking.php":
                return String.valueOf(user != null && user.withdrawalPending);
            case "/ActiveVersion.php":
                return json(List.of(map("v_number", settings.get("version"), "url", settings.get("versionUrl"))));
            case "/login.php":
                return login(one(q, "username"), one(q, "password"));
            case "/allgamesnew.php":
                return allGames();
            case "/dates.php":
                return dates(one(q, "game"));
            case "/sendotp.php":
                return sendOtp(one(q, "mobile"), one(q, "role"));
            case "/verifyotp.php":
                return verifyOtp(q);
            case "/chart.php":
                return chart();
        }
        if (!Arrays.asList("/points.php", "/withdrawl.php", "/play_spdptp.php", "/bidhistory.php").contains(path))
            return null;
        if (user == null)
            return fail("Session expired. Please login again.");
        switch (path) {
            case "/points.php":
                return ok(map("points", String.valueOf(user.points), "mobile", user.mobile, "validated", user.validated ? 1 : 0));
            case "/withdrawl.php":
                return withdraw(user, Integer.parseInt(one(q, "amount")));
            case "/play_spdptp.php":
                return play(user, one(q, "game"), one(q, "d"), q.getOrDefault("n[]", List.of()), q.getOrDefault("p[]", List.of()));
            default:
                return ok(user.bids);
        }
    }

    private String login(String username, String password) {
        User user = users.get(username);
        if (user == null || !user.password.equals(password))
            return fail("Invalid username or password.");
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.username);
        return ok(map("token", token, "name", user.name, "username", user.username, "mobile", user.mobile, "hidden", user.hidden));
    }

    private User session(String username, String token) {
        String owner = token == null ? null : sessions.get(token);
        return owner != null && owner.equals(username) ? users.get(owner) : null;
    }

    private String withdraw(User user, int amount) {
        if (amount <= 0 || amount > user.points)
            return fail("Insufficient balance: " + user.points + " points.");
        user.points -= amount;
        user.withdrawalPending = true;
        return ok(map("points", String.valueOf(user.points)));
    }

    /**
     * The game's time for this code ("mslHH" is the star line slot at HH:00), or null if unknown.
     */
    private LocalTime time(String code) {
        if (code != null && code.matches("msl(1\\d|2[01])"))
            return LocalTime.of(Integer.parseInt(code.substring(3)), 0);
        for (Game game : games) {
            if (game.hasOpen() && game.fields[3].equals(code))
                return LocalTime.parse(game.fields[4]);
            if (game.fields[5].equals(code))
                return LocalTime.parse(game.fields[6]);
        }
        return null;
    }

    private boolean runsOn(String code, LocalDate date) {
        for (Game game : games)
            if (code.equals(game.fields[3]) || code.equals(game.fields[5]))
                return !game.fields[7].contains(date.getDayOfWeek().name());
        return true;
    }

    /**
     * Bets on a half close at its time, and on every day the game does not run.
     */
    private boolean closed(String code, LocalDate date) {
        return !runsOn(code, date) || !LocalDateTime.now(clock).isBefore(date.atTime(time(code)));
    }

    private Map<String, Object> half(String code) {
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDateTime end = now.toLocalDate().atTime(time(code));
        boolean active = !closed(code, now.toLocalDate());
        return map("game", code, "time", DateTimeFormatter.ISO_LOCAL_TIME.format(end),
                "expiresin", active ? (int) Duration.between(now, end).getSeconds() : 0, "active", String.valueOf(active));
    }

    private String allGames() {
        List<Object> list = new ArrayList<>();
        for (Game game : games) {
            Map<String, Object> data = new LinkedHashMap<>();
            if (game.hasOpen())
                data.put("open", half(game.fields[3]));
            data.put("close", half(game.fields[5]));
            list.add(map("gamename", game.name(), "gametype", game.type(), "gamedata", data,
                    "digits", map("open", game.fields[8], "jodi", game.fields[9], "close", game.fields[10])));
        }
        return ok(list);
    }

    private String dates(String code) {
        if (time(code) == null)
            return fail("Unknown game.");
        List<Object> days = new ArrayList<>();
        LocalDate today = LocalDate.now(clock);
        for (int i = 0; i < 7; i++) {
            LocalDate date = today.plusDays(i);
            days.add(map("realdate", DATE.format(date), "dayname", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "isClosed", closed(code, date), "runningOnDate", runsOn(code, date)));
        }
        return json(map("success", true, "message", days, "today", days.get(0)));
    }

    private String play(User user, String code, String d, List<String> digits, List<String> points) {
        if (time(code) == null)
            return fail("Unknown game.");
        LocalDate date = LocalDate.parse(d.replace('-', '/'), DATE);
        if (closed(code, date))
            return fail("Betting is closed for " + DATE.format(date) + ".");
        if (digits.isEmpty() || digits.size() != points.size())
            return fail("No bids.");
        long total = 0;
        for (String point : points)
            total += Long.parseLong(point);
        if (total > user.points)
            return fail("Insufficient balance: " + user.points + " points.");
        user.points -= (int) total;
        for (int i = 0; i < digits.size(); i++)
            user.bids.add(map("game", code, "digit", digits.get(i), "points", points.get(i), "date", DATE.format(date)));
        return ok(map("points", String.valueOf(user.points)));
    }

    private User byMobile(String mobile) {
        for (User user : users.values())
            if (user.mobile.equals(mobile))
                return user;
        return null;
    }

    private String sendOtp(String mobile, String role) {
        boolean registered = byMobile(mobile) != null;
        if (role.equals("register") && registered)
            return fail("Mobile number already registered.");
        if (!role.equals("register") && !registered)
            return fail("Mobile number not registered.");
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(role + ":" + mobile, otp);
        log.println("OTP for " + mobile + ": " + otp);
        return ok(map("mobile", mobile));
    }

    private String verifyOtp(Map<String, List<String>> q) {
        String mobile = one(q, "mobile"), role = one(q, "role"), password = one(q, "password");
        if (!one(q, "otp").equals(otps.get(role + ":" + mobile)))
            return fail("Invalid OTP.");
        if (role.equals("register")) {
            String username = one(q, "username");
            if (username.isEmpty() || users.containsKey(username))
                return fail("Username is empty or taken.");
            addUser(username, password, one(q, "name"), mobile);
            users.get(username).validated = true;
        } else if (role.equals("validate")) {
            byMobile(mobile).validated = true;
        } else {
            byMobile(mobile).password = password;
        }
        otps.remove(role + ":" + mobile);
        return ok(map("mobile", mobile));
    }

    private String chart() {
        StringBuilder html = new StringBuilder("<html><body><table border=\"1\"><tr><th>Game</th><th>Open</th><th>Jodi</th><th>Close</th></tr>");
        for (Game game : games)
            html.append("<tr><td>").append(game.name()).append("</td><td>").append(game.fields[8]).append("</td><td>")
                    .append(game.fields[9]).append("</td><td>").append(game.fields[10]).append("</td></tr>");
        return html.append("</table></body></html>").toString();
    }

    /**
     * Takes the first value of a repeated key, and handle places the query before the form body,
     * so a name present in both yields the query's value. PHP's $_REQUEST, which the parsing above
     * follows, keeps the last value of a repeated key and by default lets POST data override the
     * query.
     */
    private static String one(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        return values == null ? null : values.get(0);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String ok(Object message) {
        return json(map("success", true, "message", message));
    }

    private static String fail(String reason) {
        return json(map("success", false, "message", List.of(reason)));
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value)
                out.append(out.length() > 1 ? "," : "").append(json(item));
            return out.append(']').toString();
        }
        if (value instanceof String)
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        return String.valueOf(value);
    }
}

/*
 * Stand-in for the library's servers: the online config, the error reports and the reward game's
 * server, in one small HTTP server on 127.0.0.1 (plain JDK, no dependencies).
 *
 *   java stubs/server/stub/StubServer.java [PORT [CONFIG_DIR...]]
 *
 * GET  /config?app_key=K  the file K.json of the first config dir that has it, with ${host}
 *                         replaced by this server's address; 404 for an unknown key
 * POST /errors            takes an error report; GET /errors lists the reports taken so far
 * GET  /reward/game       a plain reward game page that calls the library's JS bridge
 * POST /reward/collect    checks the sign of a signed message with the config's
 *                         "reward_secret_key"; 200 {"code":0} when it matches, 403 otherwise
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final String PAGE = "<!doctype html><html><body style=\"background:#263238;color:#fff;font-family:sans-serif\">"
            + "<h1>Reward game</h1><p id=\"info\"></p>"
            + "<button onclick=\"watch()\">Watch a video</button> <button onclick=\"collect()\">Collect the reward</button> "
            + "<button onclick=\"androidHandler.gameClose('{}')\">Close</button>"
            + "<script>function show(t){document.getElementById('info').textContent=t}"
            + "function deviceInfoResult(j){show('device: '+j)}function adStartResult(j){show('video: '+j)}function adEndResult(j){show('video ended: '+j)}"
            + "function watch(){show('video: '+androidHandler.adStart('{}'))}"
            + "function collect(){androidHandler.gameEnd(JSON.stringify({activity_id:'a1',reward_collect_id:'c'+Date.now()}))}"
            + "androidHandler.gameStart('{}');</script></body></html>";

    private final HttpServer server;
    private final List<Path> configDirs;
    private final List<String> reports = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        List<Path> dirs = new ArrayList<>();
        for (int i = 1; i < args.length; i++) dirs.add(Paths.get(args[i]));
        if (dirs.isEmpty()) dirs.add(Paths.get("stubs/server/config"));
        start(port, dirs);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    public static StubServer start(int port, List<Path> configDirs) throws IOException {
        return new StubServer(port, configDirs);
    }

    private StubServer(int port, List<Path> configDirs) throws IOException {
        this.configDirs = configDirs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(exchange.getRequestMethod());
        try {
            if (path.equals("/config")) {
                String config = config(query(exchange, "app_key"));
                if (config == null) answer(exchange, 404, "{\"code\":1,\"msg\":\"unknown app key\"}");
                else answer(exchange, 200, config);
            } else if (path.equals("/errors") && post) {
                synchronized (reports) {
                    reports.add(body);
                }
                System.out.println("error report: " + body);
                answer(exchange, 200, "{\"code\":0}");
            } else if (path.equals("/errors")) {
                synchronized (reports) {
                    answer(exchange, 200, "[" + String.join(",", reports) + "]");
                }
            } else if (path.equals("/reward/game")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                answer(exchange, 200, PAGE);
            } else if (path.equals("/reward/collect") && post) {
                collect(exchange, body);
            } else {
                answer(exchange, 404, "{\"code\":1,\"msg\":\"not found\"}");
            }
        } catch (Exception e) {
            answer(exchange, 500, "{\"code\":1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private String config(String appKey) throws IOException {
        if (appKey == null || !appKey.matches("[A-Za-z0-9_-]+")) return null;
        for (Path dir : configDirs) {
            Path file = dir.resolve(appKey + ".json");
            if (Files.isRegularFile(file)) {
                String host = "http://127.0.0.1:" + server.getAddress().getPort();
                return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("${host}", host);
            }
        }
        return null;
    }

    private void collect(HttpExchange exchange, String body) throws Exception {
        String config = config(field(body, "app_key"));
        String secret = config == null ? null : field(config, "reward_secret_key");
        String expected = sha256(field(body, "app_key") + field(body, "timestamp") + field(body, "callback")
                + field(body, "activity_id") + field(body, "reward_collect_id") + secret);
        if (secret == null || secret.isEmpty() || !expected.equals(field(body, "sign"))) {
            answer(exchange, 403, "{\"code\":1,\"msg\":\"bad sign\"}");
        } else {
            answer(exchange, 200, "{\"code\":0,\"reward_collect_id\":\"" + field(body, "reward_collect_id") + "\"}");
        }
    }

    /** A string field of flat JSON, "" when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

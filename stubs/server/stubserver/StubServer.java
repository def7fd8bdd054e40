package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server, which can't be had: a small working replacement on
 * 127.0.0.1 with its state in memory. It takes the app's form POST (data, code, usercode, vstr),
 * checks vstr as the app computes it, dispatches on code and answers JSON whose values are all
 * strings, with Recode "1"/"0" and Remsg. GET /name serves a stored file (avatars, pictures,
 * downloads); other paths take the forms of the web pages the app posts to (registration).
 * Start it alone with: java stubserver.StubServer PORT
 */
public class StubServer {

    /** One server command: answers the app's call, working on the state. */
    public interface Command {
        JSONObject run(Call call) throws JSONException;
    }

    public final Store store = new Store();
    /** Files served by GET /name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The server's own settings (the version offered by 10000001, ...). */
    public final Properties settings = new Properties();
    /** The codes received, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Device id (usercode) of a logged-in device -> its user id. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, String>, JSONObject>> pages = new ConcurrentHashMap<>();
    private final Map<String, BiFunction<Map<String, String>, byte[], String>> uploads = new ConcurrentHashMap<>();
    private HttpServer http;

    public StubServer() {
        new Accounts(this);
        new Messages(this);
        new Profiles(this);
        new Tasks(this);
        Resumes resumes = new Resumes(this);
        new Orders(this);
        new Market(this, resumes);
        new Ratings(this);
    }

    public void on(String code, Command command) {
        commands.put(code, command);
    }

    public Command command(String code) {
        return commands.get(code);
    }

    /** A web page at path that takes a form POST and answers JSON. */
    public void page(String path, Function<Map<String, String>, JSONObject> form) {
        pages.put(path, form);
    }

    /** A path that takes a file's raw bytes (and the query) and answers plain text. */
    public void upload(String path, BiFunction<Map<String, String>, byte[], String> store) {
        uploads.put(path, store);
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file = files.get(path.substring(1));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            if (uploads.containsKey(path)) {
                String query = String.valueOf(ex.getRequestURI().getRawQuery());
                send(ex, 200, uploads.get(path).apply(parseForm(query.getBytes(StandardCharsets.UTF_8)), body)
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(body);
            Function<Map<String, String>, JSONObject> page = pages.get(path);
            JSONObject answer = page != null ? page.apply(form) : dispatch(form);
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    /** Runs one command of the app's form protocol. */
    public JSONObject dispatch(Map<String, String> form) {
        String code = form.getOrDefault("code", "");
        String usercode = form.getOrDefault("usercode", "null");
        calls.add(code);
        if (!md5("TimeTrade_" + usercode + "_" + code).equalsIgnoreCase(form.getOrDefault("vstr", ""))) {
            return reply(false, "校验失败");
        }
        Command command = commands.get(code);
        if (command == null) {
            return reply(false, "未知接口");
        }
        try {
            return command.run(new Call(code, usercode, new JSONObject(form.getOrDefault("data", ""))));
        } catch (JSONException e) {
            return reply(false, "数据格式错误");
        }
    }

    /** The logged-in user of the device that made the call, or 0. */
    public int sessionUser(Call call) {
        return sessions.getOrDefault(call.usercode, 0);
    }

    public static JSONObject reply(boolean ok, String msg, Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            o.put("Remsg", msg);
            o.put("Recode", ok ? "1" : "0");
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                o.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The row's values under the given keys, each a string ("" where the row has none). */
    public static JSONObject json(Row row, String... keys) {
        JSONObject o = new JSONObject();
        try {
            for (String k : keys) {
                o.put(k, row.str(k));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static JSONArray list(List<Row> rows, String... keys) {
        JSONArray a = new JSONArray();
        for (Row r : rows) {
            a.put(json(r, keys));
        }
        return a;
    }

    public static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) {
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

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server replacement on " + server.url(""));
    }
}

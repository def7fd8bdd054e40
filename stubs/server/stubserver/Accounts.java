package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Users of the server replacement: registration, 002 login, 025 logout, 009 heartbeat,
 * 10000001 version check, 116 upgrade notice.
 */
public class Accounts {
    private final StubServer server;

    Accounts(StubServer server) {
        this.server = server;
        server.settings.setProperty("versionCode", "27");
        server.settings.setProperty("versionName", "1.0");
        server.settings.setProperty("downurl", "app.apk");
        server.page("/useritem.shtml", this::register);
        server.on("002", this::login);
        server.on("025", this::logout);
        server.on("009", this::heartbeat);
        server.on("10000001", c -> StubServer.reply(true, "ok",
                "versionCode", server.settings.getProperty("versionCode"),
                "versionName", server.settings.getProperty("versionName"),
                "downurl", server.url(server.settings.getProperty("downurl"))));
        server.on("116", c -> {
            server.store.insert("upgrade", new Row("userid", c.str("userid")));
            return StubServer.reply(true, "ok");
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The registration page: a form of name and password creates a user. */
    JSONObject register(Map<String, String> form) {
        String name = form.getOrDefault("name", "").trim();
        String password = form.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return StubServer.reply(false, "用户名和密码不能为空");
        }
        synchronized (server.store) {
            if (server.store.first("user", u -> u.str("username").equals(name)) != null) {
                return StubServer.reply(false, "用户名已存在");
            }
            server.store.insert("user", new Row("username", name, "passwd", StubServer.md5(password),
                    "nickname", name, "gravatar", "", "gender", "0", "regtime", now(), "isonline", "0"));
        }
        return StubServer.reply(true, "注册成功");
    }

    JSONObject login(Call c) {
        Row user = server.store.first("user", u -> u.str("username").equals(c.str("username"))
                && u.str("passwd").equalsIgnoreCase(c.str("passwd")));
        if (user == null) {
            return StubServer.reply(false, "用户名或密码错误");
        }
        user.put("longitude", c.str("longitude"));
        user.put("latitude", c.str("latitude"));
        user.put("address", c.str("latlong"));
        user.put("imei", c.str("imei"));
        user.put("lasttime", now());
        user.put("isonline", "1");
        server.sessions.put(c.usercode, user.id());
        return StubServer.reply(true, "登录成功", "userid", user.id(),
                "gravatar", user.str("gravatar"), "nickname", user.str("nickname"));
    }

    JSONObject logout(Call c) {
        Row user = server.store.get("user", c.num("userid"));
        if (user != null) {
            user.put("isonline", "0");
            server.sessions.values().removeIf(id -> id == user.id());
        }
        return StubServer.reply(true, "已注销");
    }

    /** Open tasks that the user published, and orders of the user still under way. */
    JSONObject heartbeat(Call c) {
        int me = c.num("userid");
        int tasks = server.store.find("task", t -> t.num("owner") == me
                && (t.num("status") == 1 || t.num("status") == 2)).size();
        int orders = server.store.find("order", o -> (o.num("employer") == me || o.num("worker") == me)
                && o.num("status") >= 2 && o.num("status") <= 9 && o.num("status") != 6).size();
        return StubServer.reply(true, "ok", "taskcount", tasks, "ordercount", orders);
    }
}

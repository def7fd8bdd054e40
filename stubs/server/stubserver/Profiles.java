package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Personal space: 008 profile, 016 edit profile, 017 signature, 027 bind a phone or an e-mail, and
 * the avatar upload (a POST of the picture's bytes to /client/api.do?userid=..&name=..).
 */
class Profiles {
    /** The profile fields that 016 writes and that count toward fulls. */
    private static final String[] FIELDS = {"nickname", "birthday", "workjob", "blood", "favorite", "email",
            "mobile", "contacetel"};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which its second sign begins. */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private final StubServer server;
    private int uploads;

    Profiles(StubServer server) {
        this.server = server;
        server.on("008", this::profile);
        server.on("016", this::edit);
        server.on("017", this::signature);
        server.on("027", this::bind);
        server.upload("/client/api.do", this::avatar);
    }

    private Row user(Call c) {
        return server.store.get("user", c.num("userid"));
    }

    JSONObject profile(Call c) {
        Row found = user(c);
        Row u = found != null ? found : new Row();
        int me = u.id();
        Calendar birthday = birthday(u.str("birthday"));
        int filled = "0".equals(u.str("gender")) || u.str("gender").isEmpty() ? 0 : 1;
        for (String f : FIELDS) {
            filled += u.str(f).isEmpty() ? 0 : 1;
        }
        Set<String> mine = ids(server.store.find("resume", r -> r.num("owner") == me));
        int favorites = server.store.find("collect", k -> "2".equals(k.str("classtype"))
                && mine.contains(k.str("infono"))).size();
        Set<String> classes = new LinkedHashSet<>();
        server.store.find("resume", r -> r.num("owner") == me).forEach(r -> classes.add(r.str("classid")));
        int done = server.store.find("order", o -> o.num("status") == 10
                && (o.num("employer") == me || o.num("worker") == me)).size();
        int taken = server.store.find("order", o -> o.num("worker") == me && o.num("status") >= 7).size();
        List<Row> aboutEmployer = Ratings.about(server.store, me, "2");
        List<Row> aboutWorker = Ratings.about(server.store, me, "1");
        List<Row> all = new ArrayList<>(aboutEmployer);
        all.addAll(aboutWorker);
        return StubServer.reply(found != null, found != null ? "ok" : "用户不存在",
                "userid", u.str("id"), "gravatar", u.str("gravatar"), "nickname", u.str("nickname"),
                "age", birthday == null ? "" : age(birthday), "isbind", "1".equals(u.str("isbind")) ? "1" : "0",
                "isemail", "1".equals(u.str("isemail")) ? "1" : "0",
                "bindemail", "1".equals(u.str("isemail")) ? u.str("email") : "",
                "bindphone", "1".equals(u.str("isbind")) ? u.str("mobile") : "", "gender", u.str("gender"),
                "constellation", birthday == null ? "" : sign(birthday), "isonline", u.str("isonline"),
                "favoritenum", favorites, "signnote", u.str("signnote"), "grade", Ratings.grade(all),
                "fulls", filled * 100 / 9, "points", done, "email", u.str("email"), "mobile", u.str("mobile"),
                "contacetel", u.str("contacetel"), "birthdaty", u.str("birthday"), "blood", u.str("blood"),
                "workjob", u.str("workjob"), "favorite", u.str("favorite"),
                "mctask", server.store.find("task", t -> t.num("owner") == me).size(), "tctask", taken,
                "mcgood", goodRate(aboutEmployer), "tcgood", goodRate(aboutWorker), "serrate", goodRate(all),
                "latlng", u.str("address"), "piclist", "", "classifcationslist", String.join(",", classes));
    }

    JSONObject edit(Call c) {
        Row u = user(c);
        if (u == null) {
            return StubServer.reply(false, "用户不存在");
        }
        u.put("gender", c.str("gender"));
        u.put("birthday", c.str("birthdaty"));
        for (String f : FIELDS) {
            if (c.has(f)) {
                u.put(f, c.str(f));
            }
        }
        return StubServer.reply(true, "保存成功");
    }

    JSONObject signature(Call c) {
        Row u = user(c);
        if (u == null) {
            return StubServer.reply(false, "用户不存在");
        }
        u.put("signnote", c.str("signnote"));
        return StubServer.reply(true, "修改成功");
    }

    /** Type "1" binds the value as the user's phone, "2" as the e-mail. */
    JSONObject bind(Call c) {
        Row u = user(c);
        String type = c.str("type");
        if (u == null || c.str("value").isEmpty() || !("1".equals(type) || "2".equals(type))) {
            return StubServer.reply(false, "绑定失败");
        }
        u.put("1".equals(type) ? "mobile" : "email", c.str("value"));
        u.put("1".equals(type) ? "isbind" : "isemail", "1");
        return StubServer.reply(true, "绑定成功");
    }

    /** Stores the picture under a new name as the user's avatar and answers the name ("" on failure). */
    String avatar(Map<String, String> query, byte[] picture) {
        Row u = server.store.get("user", Store.toInt(query.getOrDefault("userid", "")));
        if (u == null || picture.length == 0) {
            return "";
        }
        String given = query.getOrDefault("name", "");
        String name;
        synchronized (this) {
            name = "avatar" + u.id() + "_" + (++uploads) + (given.contains(".") ? given.substring(given.lastIndexOf('.')) : "");
        }
        server.files.put(name, picture);
        u.put("gravatar", name);
        return name;
    }

    private static Set<String> ids(List<Row> rows) {
        Set<String> ids = new LinkedHashSet<>();
        rows.forEach(r -> ids.add(r.str("id")));
        return ids;
    }

    /** Share of good (score "1") evaluations, in percent; "0" with none. */
    static int goodRate(List<Row> comments) {
        long good = comments.stream().filter(k -> "1".equals(k.str("score"))).count();
        return comments.isEmpty() ? 0 : (int) (good * 100 / comments.size());
    }

    /** The birthday as the app writes it (yyyy-M-d), or null. */
    static Calendar birthday(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(text));
            return day;
        } catch (ParseException e) {
            return null;
        }
    }

    static int age(Calendar birthday) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        return month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH)
                ? age - 1 : age;
    }

    private static String sign(Calendar birthday) {
        int month = birthday.get(Calendar.MONTH);
        return birthday.get(Calendar.DAY_OF_MONTH) < SIGN_START[month] ? SIGNS[month] : SIGNS[month + 1];
    }
}

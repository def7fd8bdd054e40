package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task hall: 031 publish a task, 014 the hall's list, 015 a task's details, 011 my published
 * tasks, 021 report a task or a resume, 042 the user's props for a task.
 */
class Tasks {
    /** timetype 1..6 */
    static final String[] TIMETYPES = {"", "小时", "天", "月", "年", "次", "其他"};
    /** task status 1..5 */
    static final String[] STATUSES = {"", "尚未接单", "查询中", "任务中", "已完成", "未完成"};

    private final StubServer server;

    Tasks(StubServer server) {
        this.server = server;
        server.on("031", this::publish);
        server.on("014", this::hall);
        server.on("015", this::detail);
        server.on("011", this::mine);
        server.on("021", this::report);
        server.on("042", this::props);
    }

    JSONObject publish(Call c) {
        Row owner = server.store.get("user", c.num("userid"));
        if (owner == null) {
            return StubServer.reply(false, "请先登录");
        }
        if (c.str("title").trim().isEmpty()) {
            return StubServer.reply(false, "标题不能为空");
        }
        server.store.insert("task", new Row("owner", owner.id(), "classid", c.num("classid"),
                "citycode", c.str("citycode"), "title", c.str("title"), "details", c.str("details"),
                "prices", c.str("prices"), "timetype", c.str("timetype"), "enddate", c.str("enddate"),
                "topnum", c.str("topnum"), "contacetel", c.str("contacetel"),
                "contaceother", c.str("contaceother"), "createdtime", Accounts.now(), "status", "1"));
        return StubServer.reply(true, "发布成功");
    }

    /** The props (道具) the user holds, as rows of the prop table with the keys that the app reads. */
    JSONObject props(Call c) throws JSONException {
        List<Row> props = server.store.find("prop", p -> p.num("owner") == c.num("p_userid"));
        return StubServer.reply(true, "ok", "count", props.size())
                .put("mypropinfolist_new", StubServer.list(props, "propinfoname ", "pic", "count", "detail "));
    }

    /** The tasks of a category (0 all) in a city, newest first ("time" 1) or ending soonest (2). */
    JSONObject hall(Call c) throws JSONException {
        int classid = c.num("classid");
        List<Row> tasks = server.store.find("task", t -> (classid == 0 || t.num("classid") == classid)
                && t.str("citycode").equals(c.str("citycode")));
        tasks.sort("2".equals(c.str("time"))
                ? Comparator.comparing((Row t) -> day(t.str("enddate")), Comparator.nullsLast(Comparator.naturalOrder()))
                        .thenComparing(Comparator.comparingInt(Row::id).reversed())
                : Comparator.comparingInt(Row::id).reversed());
        return page(c, tasks, "id1", "gravatar", "title", "price", "enddate", "latlng", "nickname", "gender",
                "createdtime", "timetype", "timetypename");
    }

    JSONObject mine(Call c) throws JSONException {
        List<Row> tasks = server.store.find("task", t -> t.num("owner") == c.num("userid"));
        tasks.sort(Comparator.comparingInt(Row::id).reversed());
        return page(c, tasks, "id1", "gravatar", "title", "price", "enddate", "latlng", "statusname");
    }

    JSONObject detail(Call c) throws JSONException {
        Row task = server.store.get("task", c.num("tid"));
        if (task == null) {
            return StubServer.reply(false, "任务不存在");
        }
        Row v = view(task);
        JSONObject o = StubServer.json(v, "id1", "title", "details", "enddate", "price", "gravatar", "latlng",
                "nickname", "isonline", "createdtime", "contacetel", "contaceother", "status", "statusname", "istemp");
        Row owner = server.store.get("user", task.num("owner"));
        Row u = owner == null ? new Row() : owner;
        o.put("distance", distance(c.str("longitude"), c.str("latitude"), u.str("longitude"), u.str("latitude")));
        LocalDate end = day(task.str("enddate"));
        o.put("days", String.valueOf(end == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end))));
        return o.put("Remsg", "ok").put("Recode", "1");
    }

    /** objecttype "1" a task, "2" a resume or other record. */
    JSONObject report(Call c) {
        if (server.store.get("user", c.num("userid")) == null) {
            return StubServer.reply(false, "请先登录");
        }
        if ("1".equals(c.str("objecttype")) && server.store.get("task", c.num("objectid")) == null) {
            return StubServer.reply(false, "举报的任务不存在");
        }
        server.store.insert("report", new Row("objectid", c.str("objectid"), "objecttype", c.str("objecttype"),
                "userid", c.num("userid"), "details", c.str("details"), "createdtime", Accounts.now()));
        return StubServer.reply(true, "举报成功");
    }

    /** One page ("paging" from 1, "pagesize" rows) of the tasks as timetradeslist, with count. */
    private JSONObject page(Call c, List<Row> tasks, String... keys) throws JSONException {
        int size = Math.max(1, c.num("pagesize"));
        int from = Math.min(tasks.size(), Math.max(0, c.num("paging") - 1) * size);
        List<Row> rows = tasks.subList(from, Math.min(tasks.size(), from + size));
        rows.replaceAll(this::view);
        return StubServer.reply(true, "ok", "count", rows.size()).put("timetradeslist", StubServer.list(rows, keys));
    }

    /** A task as the app reads it, with its publisher's name, picture, sex and last place. */
    private Row view(Row t) {
        Row owner = server.store.get("user", t.num("owner"));
        Row u = owner == null ? new Row() : owner;
        return new Row("id1", t.id(), "title", t.str("title"), "details", t.str("details"), "price", t.str("prices"),
                "enddate", t.str("enddate"), "timetype", t.str("timetype"), "timetypename", name(TIMETYPES, t.num("timetype")),
                "createdtime", t.str("createdtime"), "contacetel", t.str("contacetel"),
                "contaceother", t.str("contaceother"), "status", t.str("status"),
                "statusname", name(STATUSES, t.num("status")), "istemp", "0", "gravatar", u.str("gravatar"),
                "nickname", u.str("nickname"), "gender", u.str("gender"), "isonline", u.str("isonline"),
                "latlng", u.str("address"));
    }

    private static String name(String[] names, int i) {
        return i > 0 && i < names.length ? names[i] : "";
    }

    /** "Y-M-D" as the app's date picker writes it, or null. */
    static LocalDate day(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Kilometres between two places, one decimal; "" when a coordinate is unknown. */
    static String distance(String lon1, String lat1, String lon2, String lat2) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat1));
            double b = Math.toRadians(Double.parseDouble(lat2));
            double dlon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dlon / 2), 2);
            return String.format(Locale.ROOT, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(Math.min(1, h))));
        } catch (RuntimeException e) {
            return "";
        }
    }
}

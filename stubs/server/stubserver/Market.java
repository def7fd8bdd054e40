package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The talent market: 006 the published resumes of a category and city, nearest or newest first,
 * 020 collect a resume (classtype "2") or a task ("1"), 019 my collected resumes, 018 my collected
 * tasks (one a page, at the top level of the reply), 055 what I viewed.
 * The view log: when 015 (a task) or 009 with id1 (a resume) is answered for a logged-in user, the
 * view goes into table "view" (userid, classtype "1" task / "2" resume, infono), a repeated view
 * replacing the earlier one. A resume counts only views by others than its owner (whose own screens
 * use 009 too); those also raise its viewnum.
 */
class Market {
    /** The keys of a worker in 006 and 019. */
    private static final String[] WORKER = {"id1", "touserid", "nickname", "longitude", "latitude", "sertime",
            "sertimename", "gender", "age", "createdtime", "gravatar", "mcgood", "sernum", "distance"};
    /** The keys of a row of 055. */
    private static final String[] VIEWED = {"id1", "tid", "sid", "gravatar", "title", "enddate", "latlng", "price",
            "timetype", "status", "statusname", "sertime", "age", "gender", "distance", "sernum"};

    private final StubServer server;
    private final Resumes resumes;
    /** 015 and 009 as registered before the view log. */
    private final StubServer.Command task, resume;

    Market(StubServer server, Resumes resumes) {
        this.server = server;
        this.resumes = resumes;
        task = server.command("015");
        resume = server.command("009");
        server.on("015", this::viewTask);
        server.on("009", this::viewResume);
        server.on("006", this::market);
        server.on("018", this::tasks);
        server.on("019", this::people);
        server.on("020", this::collect);
        server.on("055", this::history);
    }

    JSONObject viewTask(Call c) throws JSONException {
        JSONObject o = task.run(c);
        if ("1".equals(o.optString("Recode"))) {
            log(server.sessionUser(c), "1", c.num("tid"));
        }
        return o;
    }

    JSONObject viewResume(Call c) throws JSONException {
        Row r = c.has("id1") ? server.store.get("resume", c.num("id1")) : null;
        int viewer = server.sessionUser(c);
        if (r != null && r.num("owner") != viewer) {
            r.put("viewnum", String.valueOf(r.num("viewnum") + 1));
            log(viewer, "2", r.id());
        }
        return resume.run(c);
    }

    private void log(int user, String classtype, int infono) {
        if (user == 0) {
            return;
        }
        server.store.delete("view", v -> v.num("userid") == user && v.str("classtype").equals(classtype)
                && v.num("infono") == infono);
        server.store.insert("view", new Row("userid", user, "classtype", classtype, "infono", infono,
                "createdtime", Accounts.now()));
    }

    /** Published resumes of a category (0 all) in a city; timetype "1" newest first, else nearest first. */
    JSONObject market(Call c) throws JSONException {
        int classid = c.num("classid");
        List<Row> rows = server.store.find("resume", r -> "1".equals(r.str("published"))
                && (classid == 0 || r.num("classid") == classid) && r.str("citycode").equals(c.str("citycode")));
        rows.replaceAll(r -> worker(c, r));
        rows.sort("1".equals(c.str("timetype")) ? Comparator.comparingInt(Row::id).reversed()
                : Comparator.comparingDouble(Market::km).thenComparing(Comparator.comparingInt(Row::id).reversed()));
        return StubServer.reply(true, "ok").put("skillarchievelist", StubServer.list(Resumes.page(c, rows), WORKER));
    }

    /**
     * A resume as the market shows it: Resumes.view with its owner (touserid), the owner's last
     * position and the distance to it from the caller's position.
     */
    private Row worker(Call c, Row r) {
        Row v = resumes.view(r);
        Row found = server.store.get("user", r.num("owner"));
        Row u = found == null ? new Row() : found;
        v.put("touserid", r.str("owner"));
        v.put("longitude", u.str("longitude"));
        v.put("latitude", u.str("latitude"));
        v.put("distance", Tasks.distance(c.str("longitude"), c.str("latitude"), u.str("longitude"), u.str("latitude")));
        return v;
    }

    private static double km(Row v) {
        return v.str("distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(v.str("distance"));
    }

    /** The table of a collected or viewed record by its classtype. */
    private static String table(String classtype) {
        return "1".equals(classtype) ? "task" : "2".equals(classtype) ? "resume" : null;
    }

    /** The user's rows of a table (collect, view) of one classtype whose record still exists, newest first. */
    private List<Row> mine(String table, int user, String classtype) {
        List<Row> rows = server.store.find(table, k -> k.num("userid") == user && k.str("classtype").equals(classtype)
                && server.store.get(table(classtype), k.num("infono")) != null);
        rows.sort(Comparator.comparingInt(Row::id).reversed());
        return rows;
    }

    JSONObject collect(Call c) {
        int me = c.num("userid");
        String type = c.str("classtype");
        Row target = table(type) == null ? null : server.store.get(table(type), c.num("infono"));
        if (server.store.get("user", me) == null) {
            return StubServer.reply(false, "请先登录");
        }
        if (target == null) {
            return StubServer.reply(false, "收藏的信息不存在");
        }
        synchronized (server.store) {
            if (server.store.first("collect", k -> k.num("userid") == me && k.str("classtype").equals(type)
                    && k.num("infono") == target.id()) != null) {
                return StubServer.reply(false, "您已经收藏过了");
            }
            server.store.insert("collect", new Row("userid", me, "classtype", type, "infono", target.id(),
                    "classid", target.str("classid"), "createdtime", Accounts.now()));
        }
        return StubServer.reply(true, "收藏成功");
    }

    JSONObject people(Call c) throws JSONException {
        List<Row> rows = new ArrayList<>();
        for (Row k : Resumes.page(c, mine("collect", c.num("userid"), "2"))) {
            rows.add(worker(c, server.store.get("resume", k.num("infono"))));
        }
        return StubServer.reply(true, "ok").put("skillarchievelist", StubServer.list(rows, WORKER));
    }

    /** The collected task numbered paging (from 1, newest first), its keys at the top level. */
    JSONObject tasks(Call c) throws JSONException {
        List<Row> rows = mine("collect", c.num("userid"), "1");
        int i = Math.max(1, c.num("paging")) - 1;
        if (i >= rows.size()) {
            return StubServer.reply(false, "暂无收藏的任务");
        }
        JSONObject t = detail(c, rows.get(i).num("infono"));
        return StubServer.reply(true, "ok", "id1", t.getString("id1"), "gravatar", t.getString("gravatar"),
                "title", t.getString("title"), "prices", t.getString("price"), "enddate", t.getString("enddate"),
                "latlng", t.getString("latlng"), "statusname", t.getString("statusname"));
    }

    /** A task's 015 details, seen from the caller's position, without logging a view. */
    private JSONObject detail(Call c, int tid) throws JSONException {
        return task.run(new Call("015", "null", new JSONObject().put("tid", String.valueOf(tid))
                .put("longitude", c.str("longitude")).put("latitude", c.str("latitude"))));
    }

    /**
     * What the user viewed of a classtype, latest first: tid names a task, sid a resume. A worker's
     * row carries his nickname as its title and the name of his service time as sertime.
     */
    JSONObject history(Call c) throws JSONException {
        List<Row> rows = new ArrayList<>();
        for (Row v : Resumes.page(c, mine("view", c.num("userid"), c.str("classtype")))) {
            Row row = new Row("id1", v.id(), "tid", "0", "sid", "0");
            if ("1".equals(v.str("classtype"))) {
                JSONObject t = detail(c, v.num("infono"));
                for (String k : new String[] {"gravatar", "title", "enddate", "latlng", "price", "status", "statusname",
                        "distance"}) {
                    row.put(k, t.getString(k));
                }
                row.put("tid", v.str("infono"));
                row.put("timetype", server.store.get("task", v.num("infono")).str("timetype"));
            } else {
                Row w = worker(c, server.store.get("resume", v.num("infono")));
                for (String k : new String[] {"gravatar", "enddate", "latlng", "price", "status", "statusname", "age",
                        "gender", "distance", "sernum"}) {
                    row.put(k, w.str(k));
                }
                row.put("sid", v.str("infono"));
                row.put("title", w.str("nickname"));
                row.put("timetype", w.str("sertype"));
                row.put("sertime", w.str("sertimename"));
            }
            rows.add(row);
        }
        return StubServer.reply(true, "ok", "count", rows.size()).put("orderinfolist", StubServer.list(rows, VIEWED));
    }
}

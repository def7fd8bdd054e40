package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resume centre: 007 create a resume, 009 with id1 a resume's details (without id1, 009 stays
 * the heartbeat), 048 my resumes, 049 publish one to the talent market, 050 one of my resumes at the
 * top level of the reply (one per page), 051 delete, 058 update.
 * A resume keeps the keys of 007 as sent, with owner, published ("0"/"1"), enddate, createdtime,
 * lasttime (its last change) and viewnum.
 */
class Resumes {
    /** The keys of 007 that a resume keeps as sent. */
    static final String[] KEYS = {"archname", "classid", "citycode", "price", "sertype", "title", "detail",
            "nickname", "birthday", "nativeplace", "localarea", "mobile", "contacetel", "workjob", "favorite",
            "sertime", "latlng", "email", "gender", "serother"};
    /** The keys of the form that count toward a resume's fulls. */
    private static final String[] FULLS = {"archname", "classid", "price", "sertype", "detail", "nickname",
            "birthday", "mobile", "contacetel", "email", "gender", "sertime", "latlng", "workjob", "favorite"};
    /** sertime 1..5 */
    static final String[] SERTIMES = {"", "全天", "上午", "中午", "下午", "晚上"};

    private final StubServer server;

    Resumes(StubServer server) {
        this.server = server;
        StubServer.Command heartbeat = server.command("009");
        server.on("007", this::create);
        server.on("009", c -> c.has("id1") ? detail(c) : heartbeat.run(c));
        server.on("048", this::mine);
        server.on("049", this::publish);
        server.on("050", this::one);
        server.on("051", this::delete);
        server.on("058", this::update);
    }

    JSONObject create(Call c) {
        Row owner = server.store.get("user", c.num("userid"));
        if (owner == null) {
            return StubServer.reply(false, "请先登录");
        }
        if (c.str("archname").trim().isEmpty()) {
            return StubServer.reply(false, "简历名称不能为空");
        }
        Row r = new Row("owner", owner.id());
        for (String k : KEYS) {
            r.put(k, c.str(k));
        }
        r.put("enddate", "");
        r.put("published", "0");
        r.put("createdtime", Accounts.now());
        r.put("lasttime", Accounts.now());
        r.put("viewnum", "0");
        server.store.insert("resume", r);
        return StubServer.reply(true, "创建成功");
    }

    /** lasttime here is the days since the owner was last online. */
    JSONObject detail(Call c) throws JSONException {
        Row r = server.store.get("resume", c.num("id1"));
        if (r == null) {
            return StubServer.reply(false, "简历不存在");
        }
        Row v = view(r);
        Row owner = server.store.get("user", r.num("owner"));
        LocalDate seen = Tasks.day(owner == null ? "" : owner.str("lasttime").split(" ")[0]);
        v.put("lasttime", seen == null ? "" : String.valueOf(ChronoUnit.DAYS.between(seen, LocalDate.now())));
        return StubServer.json(v, "id1", "gravatar", "nickname", "latlng", "enddate", "age", "viewnum", "detail",
                "sertime", "sertimename", "mcgood", "grade", "lasttime", "regtime", "birthday", "workjob", "favorite",
                "gender", "title", "mobile", "contacetel", "email", "archname", "istemp").put("Remsg", "ok").put("Recode", "1");
    }

    JSONObject mine(Call c) throws JSONException {
        List<Row> rows = page(c, owned(c.num("userid")));
        rows.replaceAll(this::view);
        return StubServer.reply(true, "ok").put("skillarchievelist", StubServer.list(rows, "id1", "gravatar",
                "archname", "createdtime", "lasttime", "fulls", "statusname", "status"));
    }

    JSONObject publish(Call c) {
        Row r = server.store.get("resume", c.num("id1"));
        if (r == null) {
            return StubServer.reply(false, "简历不存在");
        }
        r.put("published", "1");
        return StubServer.reply(true, "发布成功");
    }

    /** The resume numbered paging (from 1, newest first) of the user, its keys at the top level. */
    JSONObject one(Call c) throws JSONException {
        List<Row> rows = owned(c.num("userid"));
        int i = Math.max(1, c.num("paging")) - 1;
        if (i >= rows.size()) {
            return StubServer.reply(false, "暂无简历");
        }
        Row v = view(rows.get(i));
        return StubServer.json(v, "id1", "nickname", "archname", "sertime", "sertimename", "gender", "age",
                "createdtime", "sernum", "gravatar").put("Remsg", "ok").put("Recode", "1");
    }

    /** Deletes the resume and the collections of it. */
    JSONObject delete(Call c) {
        int id = c.num("id1");
        if (!server.store.delete("resume", r -> r.id() == id)) {
            return StubServer.reply(false, "删除失败");
        }
        server.store.delete("collect", k -> "2".equals(k.str("classtype")) && k.num("infono") == id);
        return StubServer.reply(true, "删除成功");
    }

    JSONObject update(Call c) {
        Row r = server.store.get("resume", c.num("id1"));
        if (r == null) {
            return StubServer.reply(false, "简历不存在");
        }
        r.put("detail", c.str("detail"));
        r.put("sertime", c.str("sertime"));
        r.put("enddate", c.str("enddate"));
        r.put("lasttime", Accounts.now());
        return StubServer.reply(true, "保存成功");
    }

    /** The user's resumes, newest first. */
    private List<Row> owned(int user) {
        List<Row> rows = server.store.find("resume", r -> r.num("owner") == user);
        rows.sort(Comparator.comparingInt(Row::id).reversed());
        return rows;
    }

    /** One page ("paging" from 1, "pagesize" rows) of the rows. */
    static List<Row> page(Call c, List<Row> rows) {
        int size = Math.max(1, c.num("pagesize"));
        int from = Math.min(rows.size(), Math.max(0, c.num("paging") - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /**
     * A resume as the app reads it: its own keys, id1, sertimename, status and statusname, fulls,
     * the age from its birthday, and its owner's picture, registration, grade, good rate as a worker
     * (mcgood) and finished orders as a worker (sernum).
     */
    Row view(Row r) {
        Row v = new Row();
        v.putAll(r);
        v.put("id1", r.str("id"));
        int s = r.num("sertime");
        v.put("sertimename", s > 0 && s < SERTIMES.length ? SERTIMES[s] : "");
        v.put("status", r.str("published"));
        v.put("statusname", "1".equals(r.str("published")) ? "已发布" : "未发布");
        int filled = 0;
        for (String k : FULLS) {
            filled += r.str(k).isEmpty() || "null".equals(r.str(k)) ? 0 : 1;
        }
        v.put("fulls", String.valueOf(filled * 100 / FULLS.length));
        Calendar birthday = Profiles.birthday(r.str("birthday"));
        v.put("age", birthday == null ? "" : String.valueOf(Profiles.age(birthday)));
        v.put("istemp", "0");
        try {
            JSONObject owner = server.command("008").run(new Call("008", "null",
                    new JSONObject().put("userid", r.str("owner"))));
            v.put("gravatar", owner.getString("gravatar"));
            v.put("grade", owner.getString("grade"));
            v.put("mcgood", owner.getString("tcgood"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Row u = server.store.get("user", r.num("owner"));
        v.put("regtime", u == null ? "" : u.str("regtime"));
        v.put("sernum", String.valueOf(server.store.find("order", o -> o.num("worker") == r.num("owner")
                && o.num("status") == 10).size()));
        return v;
    }
}

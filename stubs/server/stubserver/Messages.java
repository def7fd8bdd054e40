package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat, the feed and feedback: 044 send, 045 fetch, 047 poll, "46" delete a fetched message,
 * 030 the feed of what was published, 022 feedback.
 * The app names the chat peer by a user id (the feed, ChatActivity) or by the id of the peer's task
 * or resume (task details, a worker's archive). Ids are unique across the store's tables, so the id
 * names one of them. A message keeps the id as sent ("touserid"); it reaches the user with that id or
 * the owner of the task or resume with that id. The peer named in 045/047 is matched the same way.
 */
class Messages {
    private final StubServer server;

    Messages(StubServer server) {
        this.server = server;
        server.on("044", this::send);
        server.on("045", this::fetch);
        server.on("047", this::poll);
        server.on("46", this::delete);
        server.on("030", this::feed);
        server.on("022", this::suggest);
    }

    /** Whether the id that the app gives for a chat peer names this user. */
    private boolean names(String peer, int user) {
        int id = Store.toInt(peer);
        if (id == 0 || user == 0) {
            return false;
        }
        if (id == user) {
            return true;
        }
        Row task = server.store.get("task", id);
        Row resume = server.store.get("resume", id);
        return task != null && task.num("owner") == user || resume != null && resume.num("owner") == user;
    }

    /** Messages waiting for user me from the peer the app names. */
    private List<Row> waiting(Call c) {
        int me = c.num("userid");
        String peer = c.str("fromuserid");
        return server.store.find("message", m -> m.num("userid") != me
                && names(m.str("touserid"), me) && names(peer, m.num("userid")));
    }

    JSONObject send(Call c) {
        int from = c.num("userid");
        String to = c.str("touserid");
        if (server.store.get("user", from) == null) {
            return StubServer.reply(false, "请先登录");
        }
        if (c.str("details").isEmpty()) {
            return StubServer.reply(false, "消息不能为空");
        }
        boolean reaches = server.store.first("user", u -> u.id() != from && names(to, u.id())) != null;
        if (!reaches) {
            return StubServer.reply(false, "对方不存在");
        }
        server.store.insert("message", new Row("userid", from, "touserid", to, "details", c.str("details"),
                "talktype", c.str("talktype"), "objecttype", c.str("objecttype"), "objectid", c.str("objectid"),
                "createdtime", Accounts.now()));
        return StubServer.reply(true, "发送成功");
    }

    JSONObject fetch(Call c) throws JSONException {
        List<Row> rows = waiting(c);
        JSONObject o = StubServer.reply(true, "ok", "count", rows.size());
        o.put("talklist", StubServer.list(ids(rows), "createdtime", "details", "id1"));
        return o;
    }

    JSONObject poll(Call c) {
        return waiting(c).isEmpty() ? StubServer.reply(false, "没有新消息") : StubServer.reply(true, "有新消息");
    }

    JSONObject delete(Call c) {
        int id = c.num("id1");
        return StubServer.reply(server.store.delete("message", m -> m.id() == id), "ok");
    }

    /** 030: objecttype 12 the published resumes, 13 the tasks; newest first, a page at a time. */
    JSONObject feed(Call c) throws JSONException {
        boolean people = "12".equals(c.str("objecttype"));
        List<Row> rows = people ? server.store.find("resume", r -> "1".equals(r.str("published")))
                : server.store.find("task", t -> true);
        rows.sort(Comparator.comparing((Row r) -> r.str("createdtime")).thenComparing(Row::id).reversed());
        int size = c.num("pagesize") > 0 ? c.num("pagesize") : 20;
        int from = Math.max(c.num("paging") - 1, 0) * size;
        List<Row> page = new ArrayList<>();
        for (Row r : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            Row owner = server.store.get("user", r.num("owner"));
            Row item = new Row("title", r.str(people ? "archname" : "title"), "userid", r.str("owner"),
                    "username", "", "gravatar", "");
            if (owner != null) {
                item.put("username", owner.str("nickname").isEmpty() ? owner.str("username") : owner.str("nickname"));
                item.put("gravatar", owner.str("gravatar"));
            }
            page.add(item);
        }
        JSONObject o = StubServer.reply(true, "ok");
        o.put("readlist", StubServer.list(page, "username", "gravatar", "title", "userid"));
        return o;
    }

    JSONObject suggest(Call c) {
        if (c.str("title").isEmpty() || c.str("detail").isEmpty()) {
            return StubServer.reply(false, "标题和内容不能为空");
        }
        server.store.insert("suggestion", new Row("userid", c.str("userid"), "objecttype", c.str("objecttype"),
                "title", c.str("title"), "detail", c.str("detail"), "mobile", c.str("mobile"),
                "createdtime", Accounts.now()));
        return StubServer.reply(true, "提交成功");
    }

    /** The rows with their id under the key the app reads, id1. */
    private static List<Row> ids(List<Row> rows) {
        List<Row> out = new ArrayList<>();
        for (Row r : rows) {
            Row copy = new Row();
            copy.putAll(r);
            copy.put("id1", r.str("id"));
            out.add(copy);
        }
        return out;
    }
}

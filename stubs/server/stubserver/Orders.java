package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deals: 033 a worker bids on a task, 032 an employer offers one of his tasks to a resume's owner,
 * 023 the order board, 053 the orders (bidders) of a task, 056 an order's price and end date,
 * 057 an order's task, 012 moves an order along its life-cycle.
 * Table "order": tid, sid (the resume of an offer, "0" for a bid), employer (the task's owner),
 * worker, price, enddate, status, createdtime, fromuserid (who made the offer), orderid (the number
 * shown), fromassess and toassess ("0" until rated).
 */
class Orders {
    /** order status 2, 6..11 */
    static final String[] STATUSES = {"", "", "待确认", "", "", "", "已拒绝", "已同意", "已付款", "待验收", "已完成", "未完成"};
    /** 012's answer after a move to each status */
    static final String[] MOVED = {"", "", "", "", "", "", "已拒绝报价", "已同意报价", "已付款", "已通知对方任务完成",
            "任务已完成", "任务未完成"};
    /** The side that may make a move: the order's key naming that user, or ANSWER. */
    static final String EMPLOYER = "employer", WORKER = "worker";
    /** The side that did not make the offer. */
    static final String ANSWER = "answer";
    /** The life-cycle: a status -> the statuses 012 may move an order to, each with the side that may. */
    static final Map<String, Map<String, String>> MOVES = Map.of(
            "2", Map.of("6", ANSWER, "7", ANSWER),
            "7", Map.of("8", EMPLOYER),
            "8", Map.of("9", WORKER, "10", EMPLOYER, "11", EMPLOYER),
            "9", Map.of("10", EMPLOYER, "11", EMPLOYER));

    private final StubServer server;

    Orders(StubServer server) {
        this.server = server;
        server.on("033", this::bid);
        server.on("032", this::invite);
        server.on("023", this::board);
        server.on("053", this::bidders);
        server.on("056", this::quote);
        server.on("057", this::detail);
        server.on("012", this::move);
    }

    static String name(String status) {
        int i = Store.toInt(status);
        return i > 0 && i < STATUSES.length && !STATUSES[i].isEmpty() ? STATUSES[i] : status;
    }

    /** 033: touserid bids price on task tid. */
    JSONObject bid(Call c) {
        Row worker = server.store.get("user", c.num("touserid"));
        int id = worker == null ? 0 : worker.id();
        return offer(server.store.get("task", c.num("tid")), id, id, "0", c.str("price"), "");
    }

    /** 032: the owner of task tid offers it to the owner of resume sid. */
    JSONObject invite(Call c) {
        Row task = server.store.get("task", c.num("tid"));
        Row resume = server.store.get("resume", c.num("sid"));
        return offer(task, resume == null ? 0 : resume.num("owner"), task == null ? 0 : task.num("owner"),
                c.str("sid"), c.str("price"), c.str("enddate"));
    }

    /** A new order in status 2 between the task's owner and worker, offered by from. */
    private JSONObject offer(Row task, int worker, int from, String sid, String price, String enddate) {
        if (task == null) {
            return StubServer.reply(false, "任务不存在");
        }
        if (server.store.get("user", worker) == null) {
            return StubServer.reply(false, "对方不存在");
        }
        if (worker == task.num("owner")) {
            return StubServer.reply(false, "不能和自己交易");
        }
        if (task.num("status") > 2) {
            return StubServer.reply(false, "该任务已有人接");
        }
        if (!price.trim().matches("\\d+(\\.\\d+)?")) {
            return StubServer.reply(false, "价格填写有误");
        }
        Row order = server.store.insert("order", new Row("tid", task.id(), "sid", sid, "employer", task.num("owner"),
                "worker", worker, "price", price.trim(), "enddate", enddate.isEmpty() ? task.str("enddate") : enddate,
                "status", "2", "createdtime", Accounts.now(), "fromuserid", from, "fromassess", "0", "toassess", "0"));
        order.put("orderid", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", order.id()));
        if ("1".equals(task.str("status"))) {
            task.put("status", "2");
        }
        return StubServer.reply(true, "提交成功");
    }

    /** 023: classtype 2 the orders I take, 1 the orders on my tasks, else mine in that status. */
    JSONObject board(Call c) throws JSONException {
        int me = c.num("userid");
        String type = c.str("classtype");
        List<Row> orders = server.store.find("order", o -> "2".equals(type) ? o.num("worker") == me
                : "1".equals(type) ? o.num("employer") == me
                : (o.num("worker") == me || o.num("employer") == me) && o.str("status").equals(type));
        List<Row> rows = new ArrayList<>();
        for (Row o : page(c, orders)) {
            Row task = server.store.get("task", o.num("tid"));
            rows.add(new Row("id1", o.id(), "tid", o.str("tid"), "orderid", o.str("orderid"),
                    "title", task == null ? "" : task.str("title"), "createdtime", o.str("createdtime"),
                    "statusname", name(o.str("status")), "status", o.str("status"),
                    "fromassess", o.str("fromassess"), "toassess", o.str("toassess")));
        }
        return StubServer.reply(true, "ok", "count", rows.size()).put("orderinfolist", StubServer.list(rows,
                "id1", "tid", "orderid", "title", "createdtime", "statusname", "status", "fromassess", "toassess"));
    }

    /** 053: all orders of the task of order qid, with each worker's name, place and good rate. */
    JSONObject bidders(Call c) throws JSONException {
        Row order = server.store.get("order", c.num("qid"));
        if (order == null) {
            return StubServer.reply(false, "订单不存在", "count", 0);
        }
        List<Row> rows = new ArrayList<>();
        for (Row o : page(c, server.store.find("order", o -> o.num("tid") == order.num("tid")))) {
            Row found = server.store.get("user", o.num("worker"));
            Row u = found == null ? new Row() : found;
            JSONObject profile = server.command("008").run(new Call("008", c.usercode,
                    new JSONObject().put("userid", o.str("worker"))));
            rows.add(new Row("tid", o.str("tid"), "sid", o.str("sid"), "qid", o.id(), "touserid", o.str("worker"),
                    "gravatar", u.str("gravatar"), "nickname", u.str("nickname"), "latlng", u.str("address"),
                    "mcgood", profile.getString("tcgood"), "prices", o.str("price"), "status", o.str("status"),
                    "statusname", name(o.str("status")), "distance", Tasks.distance(c.str("longitude"),
                            c.str("latitude"), u.str("longitude"), u.str("latitude"))));
        }
        return StubServer.reply(true, "ok", "count", rows.size()).put("quotedpricelist", StubServer.list(rows,
                "tid", "sid", "qid", "touserid", "gravatar", "nickname", "latlng", "mcgood", "distance", "prices",
                "status", "statusname"));
    }

    /** 056: the offered price and end date of order qid. */
    JSONObject quote(Call c) {
        Row o = server.store.get("order", c.num("qid"));
        return o == null ? StubServer.reply(false, "订单不存在") : StubServer.reply(true, "ok", "id1", o.id(),
                "prices", o.str("price"), "enddate", o.str("enddate"), "tid", o.str("tid"));
    }

    /** 057: the task of order qid as 015 gives it, who offered to whom, and the order's status. */
    JSONObject detail(Call c) throws JSONException {
        Row o = server.store.get("order", c.num("qid"));
        if (o == null) {
            return StubServer.reply(false, "订单不存在");
        }
        JSONObject d = server.command("015").run(new Call("015", c.usercode, new JSONObject().put("tid", o.str("tid"))
                .put("longitude", c.str("longitude")).put("latitude", c.str("latitude"))));
        Row from = user(o.num("fromuserid"));
        Row to = user(o.num("fromuserid") == o.num("employer") ? o.num("worker") : o.num("employer"));
        return d.put("fromuserid", from.str("id")).put("fromgravatar", from.str("gravatar"))
                .put("fromnickname", from.str("nickname")).put("touserid", to.str("id"))
                .put("tonickname", to.str("nickname")).put("qstatus", o.str("status"));
    }

    /** 012: order qid to status, if the life-cycle allows it and the session user's side may. */
    JSONObject move(Call c) {
        Row order = server.store.get("order", c.num("qid"));
        if (order == null) {
            return StubServer.reply(false, "订单不存在");
        }
        String to = c.str("status");
        String side = MOVES.getOrDefault(order.str("status"), Map.of()).get(to);
        if (side == null) {
            return StubServer.reply(false, "订单" + name(order.str("status")) + "，不能改为" + name(to));
        }
        int mover = !ANSWER.equals(side) ? order.num(side)
                : order.num("fromuserid") == order.num("employer") ? order.num("worker") : order.num("employer");
        if (server.sessionUser(c) != mover) {
            return StubServer.reply(false, "请等待对方处理");
        }
        order.put("status", to);
        moved(order, server.store.get("task", order.num("tid")));
        return StubServer.reply(true, MOVED[Store.toInt(to)]);
    }

    /** What an order's new status does to its task, the task's other orders and the accounts. */
    private void moved(Row order, Row task) {
        if (task == null) {
            return;
        }
        List<Row> pending = server.store.find("order", o -> o.num("tid") == order.num("tid")
                && o.id() != order.id() && "2".equals(o.str("status")));
        switch (order.str("status")) {
        case "7":
            // the deal is made: the task is under way and its other offers are refused
            task.put("status", "3");
            pending.forEach(o -> o.put("status", "6"));
            break;
        case "6":
            if (pending.isEmpty() && "2".equals(task.str("status"))) {
                task.put("status", "1");
            }
            break;
        case "8":
            // the employer pays: accounttype "1" paid out, "2" earned (Ratings' 024 reads them)
            server.store.insert("account", new Row("userid", order.str(EMPLOYER), "accounttype", "1",
                    "prices", order.str("price"), "recvtime", Accounts.now(), "qid", order.id()));
            break;
        case "10":
            task.put("status", "4");
            server.store.insert("account", new Row("userid", order.str(WORKER), "accounttype", "2",
                    "prices", order.str("price"), "recvtime", Accounts.now(), "qid", order.id()));
            break;
        case "11":
            task.put("status", "5");
            break;
        default:
            break;
        }
    }

    private Row user(int id) {
        Row u = server.store.get("user", id);
        return u == null ? new Row() : u;
    }

    /** Newest first, one page ("paging" from 1, "pagesize" rows). */
    private static List<Row> page(Call c, List<Row> rows) {
        rows.sort(Comparator.comparingInt(Row::id).reversed());
        int size = Math.max(1, c.num("pagesize"));
        int from = Math.min(rows.size(), Math.max(0, c.num("paging") - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}

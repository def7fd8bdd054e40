package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ratings and money after a deal: 013 rate the other side of a completed order, 026 the ratings a
 * user received summed up as employer (mc*) and as worker (tc*), 028 those ratings one by one, 024 the
 * user's account, 052 a worker's past orders, 010 one of them, 054 the other side of an order with
 * its price.
 * Table "comment": infono (the order), type ("1" the employer rates the worker, "2" the worker rates
 * the employer), score ("1" good, "2" middle, "3" bad), desc, userid (who rated), createdtime.
 * Table "account", booked by Orders.moved when an order is paid (8) or completed (10): userid,
 * accounttype ("1" expense, "2" income), prices, recvtime, qid.
 */
class Ratings {
    /** 024's period "1".."4" (a week, a month, three months, half a year) in days; else half a year */
    private static final int[] DAYS = {182, 7, 30, 91, 182};

    private final StubServer server;

    Ratings(StubServer server) {
        this.server = server;
        server.on("013", this::rate);
        server.on("026", this::summary);
        server.on("028", this::received);
        server.on("024", this::account);
        server.on("052", this::history);
        server.on("010", this::finished);
        server.on("054", this::other);
    }

    /** The ratings the user received on the side that type rates: "1" as worker, "2" as employer. */
    static List<Row> about(Store store, int user, String type) {
        String side = "1".equals(type) ? "worker" : "employer";
        return store.find("comment", k -> {
            Row o = store.get("order", k.num("infono"));
            return type.equals(k.str("type")) && o != null && o.num(side) == user;
        });
    }

    /** Credit: a point for each good rating, one off for each bad one, from 0 to 100. */
    static int grade(List<Row> ratings) {
        int credit = 0;
        for (Row k : ratings) {
            credit += "1".equals(k.str("score")) ? 1 : "3".equals(k.str("score")) ? -1 : 0;
        }
        return Math.max(0, Math.min(100, credit));
    }

    /**
     * 013: the side that type names rates the other side of completed order infono, once. infono
     * names the order, so orderno (its number as shown, or "null") is not needed.
     */
    JSONObject rate(Call c) {
        Row order = server.store.get("order", c.num("infono"));
        String type = c.str("type");
        int me = server.sessionUser(c);
        if (order == null || !"10".equals(order.str("status"))) {
            return StubServer.reply(false, "订单尚未完成，不能评价");
        }
        if (!("1".equals(type) || "2".equals(type)) || order.num("1".equals(type) ? "employer" : "worker") != me) {
            return StubServer.reply(false, "只能评价与您交易的对方");
        }
        if (c.num("score") < 1 || c.num("score") > 3) {
            return StubServer.reply(false, "请选择好评、中评或差评");
        }
        synchronized (server.store) {
            if (server.store.first("comment", k -> k.num("infono") == order.id() && type.equals(k.str("type"))) != null) {
                return StubServer.reply(false, "您已评价过该订单");
            }
            server.store.insert("comment", new Row("infono", order.id(), "type", type, "score", c.str("score"),
                    "desc", c.str("desc"), "userid", me, "createdtime", Accounts.now()));
        }
        order.put(order.num("fromuserid") == me ? "fromassess" : "toassess", c.str("score"));
        return StubServer.reply(true, "评价成功");
    }

    /** 026 */
    JSONObject summary(Call c) throws JSONException {
        int me = c.num("userid");
        if (server.store.get("user", me) == null) {
            return StubServer.reply(false, "用户不存在");
        }
        JSONObject o = StubServer.reply(true, "ok");
        sums(o, "mc", about(server.store, me, "2"));
        sums(o, "tc", about(server.store, me, "1"));
        return o;
    }

    private static void sums(JSONObject o, String side, List<Row> ratings) throws JSONException {
        o.put(side + "grade", String.valueOf(grade(ratings)));
        o.put(side + "good", String.valueOf(Profiles.goodRate(ratings)));
        o.put(side + "sum", String.valueOf(ratings.size()));
        String[] names = {"feedgood", "feedmedium", "feedworst"};
        for (int s = 1; s <= 3; s++) {
            String score = String.valueOf(s);
            o.put(side + names[s - 1], String.valueOf(ratings.stream().filter(k -> score.equals(k.str("score"))).count()));
        }
    }

    /**
     * 028: the ratings the user received, newest first; classtype "2" 人才市场 those as employer (the
     * buyer's side, 026 mc*), "1" 任务大厅 those as worker (026 tc*); type "1".."3" one score, else all.
     */
    JSONObject received(Call c) throws JSONException {
        List<Row> ratings = about(server.store, c.num("userid"), "1".equals(c.str("classtype")) ? "1" : "2");
        ratings.removeIf(k -> c.num("type") > 0 && c.num("type") != k.num("score"));
        ratings.sort(Comparator.comparingInt(Row::id).reversed());
        List<Row> rows = new ArrayList<>();
        for (Row k : Resumes.page(c, ratings)) {
            rows.add(new Row("qid", k.str("infono"), "title", task(server.store.get("order", k.num("infono"))).str("title"),
                    "username", user(k.num("userid")).str("nickname"), "times", k.str("createdtime"),
                    "descs", k.str("desc"), "score", k.str("score")));
        }
        return StubServer.reply(true, "ok").put("transevaluationlist",
                StubServer.list(rows, "qid", "title", "username", "times", "descs", "score"));
    }

    /**
     * 024: the user's account in the period "time"; accounttype "2" only income rows, "3" only
     * expenses, else all. balance, income and pay are the period's sums.
     */
    JSONObject account(Call c) throws JSONException {
        int time = c.num("time");
        LocalDate since = LocalDate.now().minusDays(DAYS[time > 0 && time < DAYS.length ? time : 0]);
        List<Row> rows = server.store.find("account", a -> a.num("userid") == c.num("userid")
                && !Tasks.day(a.str("recvtime").split(" ")[0]).isBefore(since));
        BigDecimal income = sum(rows, "2");
        BigDecimal pay = sum(rows, "1");
        String type = c.str("accounttype");
        rows.removeIf(a -> "2".equals(type) && !"2".equals(a.str("accounttype"))
                || "3".equals(type) && !"1".equals(a.str("accounttype")));
        rows.sort(Comparator.comparingInt(Row::id).reversed());
        return StubServer.reply(true, "ok", "balance", income.subtract(pay).toPlainString(),
                "income", income.toPlainString(), "pay", pay.toPlainString())
                .put("accountlist", StubServer.list(Resumes.page(c, rows), "accounttype", "prices", "recvtime"));
    }

    private static BigDecimal sum(List<Row> rows, String type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Row a : rows) {
            sum = type.equals(a.str("accounttype")) ? sum.add(new BigDecimal(a.str("prices"))) : sum;
        }
        return sum;
    }

    /**
     * 052: the completed and not completed orders of the owner of resume sid (of touserid without
     * one), newest first, each with its employer's name and the employer's rating ("0" none yet).
     */
    JSONObject history(Call c) throws JSONException {
        Row resume = server.store.get("resume", c.num("sid"));
        int worker = resume == null ? c.num("touserid") : resume.num("owner");
        List<Row> orders = server.store.find("order", o -> o.num("worker") == worker
                && (o.num("status") == 10 || o.num("status") == 11));
        orders.sort(Comparator.comparingInt(Row::id).reversed());
        List<Row> rows = new ArrayList<>();
        for (Row o : Resumes.page(c, orders)) {
            Row rating = server.store.first("comment", k -> k.num("infono") == o.id() && "1".equals(k.str("type")));
            rows.add(new Row("infono", o.str("tid"), "qid", o.id(), "orderid", o.str("orderid"), "title", task(o).str("title"),
                    "nickname", user(o.num("employer")).str("nickname"), "score", rating == null ? "0" : rating.str("score"),
                    "status", o.str("status"), "statusname", Orders.name(o.str("status"))));
        }
        return StubServer.reply(true, "ok").put("timetradeslist", StubServer.list(rows, "infono", "qid", "orderid",
                "title", "nickname", "score", "status", "statusname"));
    }

    /**
     * 010: the task of order qid as 015 gives it, with the order's price, end date and status name
     * (the screen shows status as it comes). The order names its task, so id1 is not needed.
     */
    JSONObject finished(Call c) throws JSONException {
        Row o = server.store.get("order", c.num("qid"));
        Row task = task(o);
        if (o == null || task.isEmpty()) {
            return StubServer.reply(false, "订单不存在");
        }
        Calendar birthday = Profiles.birthday(user(task.num("owner")).str("birthday"));
        return server.command("015").run(new Call("015", c.usercode, new JSONObject().put("tid", o.str("tid"))))
                .put("prices", o.str("price")).put("enddate", o.str("enddate")).put("status", Orders.name(o.str("status")))
                .put("age", birthday == null ? "" : String.valueOf(Profiles.age(birthday)));
    }

    /** 054: the profile (as 008) of the side of order qid that is not userid, with the order's price. */
    JSONObject other(Call c) throws JSONException {
        Row o = server.store.get("order", c.num("qid"));
        if (o == null) {
            return StubServer.reply(false, "订单不存在");
        }
        String other = o.num("worker") == c.num("userid") ? o.str("employer") : o.str("worker");
        return server.command("008").run(new Call("008", c.usercode, new JSONObject().put("userid", other)))
                .put("price", o.str("price"));
    }

    private Row task(Row order) {
        Row t = order == null ? null : server.store.get("task", order.num("tid"));
        return t == null ? new Row() : t;
    }

    private Row user(int id) {
        Row u = server.store.get("user", id);
        return u == null ? new Row() : u;
    }
}

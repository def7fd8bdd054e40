/*
 * Drives the later stages of an order through the real screens against a stub server: payment, the
 * worker's report, the employer's confirmation or refusal, mutual rating, and the income, rating,
 * archive-history and order-list screens that read the results. Each test gets a fresh StubServer
 * and device from setUp, registers zhang and li, and inserts one task that the order helper points
 * at. Rows are then inserted straight into server.store at the status a step expects, a user logs
 * in, and the screen is opened directly or reached by tapping. Assertions read the screen texts
 * and toasts as well as the Row objects kept from insert, which the screens' calls change in
 * place.
 */
package com.pelretia;

import static com.pelretia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelretia.init.UserConf;
import com.pelretia.ui.AssessInforActivity;
import com.pelretia.ui.AssessManageActivity;
import com.pelretia.ui.CheckOrderActivity;
import com.pelretia.ui.History_OrderActivity;
import com.pelretia.ui.IncomeDetailActivity;
import com.pelretia.ui.MyTaskListActivity;
import com.pelretia.ui.P_FinishTaskInforActivity;
import com.pelretia.ui.P_History_OrderActivity;
import com.pelretia.ui.PersonInforActivity;
import com.pelretia.ui.R;
import com.pelretia.ui.TaskCommentsActivity;
import com.pelretia.ui.TaskCompleteListActivity;
import com.pelretia.ui.TaskConductedActivity;
import com.pelretia.ui.TaskDetailsActivity;
import com.pelretia.ui.TaskPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Row;
import stubserver.StubServer;

/** Jobs 18 to 21 and 23, the worker's past orders and the unreached order screens. */
@RunWith(RobolectricTestRunner.class)
public class DealsPartTwoTest {
    /**
     * The current test's stub server; its store holds the rows the screens read and change, and
     * its calls are checked for requests that must not be sent.
     */
    private StubServer server;
    /**
     * Shared UserConf singleton; the profile and archive-history screens here read their user and
     * archive ids from it, so tests set them before opening those screens.
     */
    private UserConf conf;
    /** zhang (user 1) publishes it; li (user 2) works. */
    private Row task;

    @Before
    public void setUp() throws Exception {
        // Backend.start comes first so the app's static URLs point at this server before anything
        // is registered or posted.
        server = Backend.start();
        Backend.prepareDevice();
        // Registration order matters: zhang and li must become users 1 and 2, the ids that the
        // task, order and rating rows below hard-code.
        Backend.register("zhang", "secret");
        Backend.register("li", "secret");
        conf = UserConf.getInstance();
        // Status "3" is the task state the agreeing flow leaves, matching the agreed and later
        // orders most tests insert on this task.
        task = task(1, "搬家", "3");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test runs against its own server and store.
        server.stop();
    }

    /**
     * Selects a spinner position and then drains the main looper, so the spinner's selection
     * listener and any reload it starts have run before the caller reads the list.
     */
    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** The rows of a list with XListView's header and footer: row i (from 1) of count - 2. */
    private static View row(ListView list, int i) {
        // Builds a new view for adapter position i, so position 0 is the list's header and data
        // rows start at 1; callers compare getCount() - 2 with the expected number of data rows.
        return list.getAdapter().getView(i, null, list);
    }

    private Row task(int owner, String title, String status) {
        // Inserts a task in city 100001 and class 1, priced 80, with contact phone 13800000000
        // that the dialling assertion expects; owner is a user id and status is stored as given.
        return server.store.insert("task", new Row("owner", owner, "classid", 1, "citycode", "100001", "title", title,
                "details", "两小时", "prices", "80", "timetype", "5", "enddate", "2030-1-5", "contacetel", "13800000000",
                "contaceother", "", "createdtime", "2026-01-01 08:00:00", "status", status));
    }

    /** li's bid on the task, agreed by zhang and now in the status. */
    private Row order(Row on, int employer, int worker, String status) {
        // The bid comes from the worker (fromuserid) at price 60, the amount the payment and
        // earning assertions expect rather than the task's 80. orderid appends the status to a
        // fixed prefix, so status "10" gives 2026010200010 and two orders of the same status in
        // one test share an order number.
        return server.store.insert("order", new Row("tid", on.id(), "sid", "0", "employer", employer, "worker", worker,
                "price", "60", "enddate", "2030-1-5", "status", status, "createdtime", "2026-01-02 08:00:00",
                "fromuserid", worker, "orderid", "20260102000" + status, "fromassess", "0", "toassess", "0"));
    }

    private Row order(String status) {
        // The usual case: zhang (1) employs li (2) on the setUp task.
        return order(task, 1, 2, status);
    }

    private Row rating(Row order, String type, String score, String desc) {
        // userid is the rater: the employer for type "1", the worker otherwise. For example, a
        // type "2" rating on an order employed by 2 and worked by 1 is signed by user 1, which the
        // rating list shows as 评价人：zhang. infono ties the comment to the order's id.
        return server.store.insert("comment", new Row("infono", order.id(), "type", type, "score", score, "desc", desc,
                "userid", "1".equals(type) ? order.str("employer") : order.str("worker"),
                "createdtime", "2026-01-03 08:00:00"));
    }

    /** The logged-in user's order board (tab 别人的 with others), its first row tapped. */
    private static <T extends Activity> T firstOrder(boolean others) throws Exception {
        // Built afresh on each call, so the board loads the orders of whichever user logged in
        // last; the generic return lets each test name the screen it expects the first order's
        // status to open.
        History_OrderActivity board = Robolectric.buildActivity(History_OrderActivity.class).setup().get();
        if (others) {
            board.findViewById(R.id.button_others).performClick();
        }
        // This board list has no header row, so position 0 is the first order.
        shadowOf(board.getListView()).performItemClick(0);
        return next(board);
    }

    @Test
    public void theEmployerPaysTheAgreedPriceAndItIsBookedOnHisAccount() throws Exception {
        // An agreed order (7) is the state in which the employer's 别人的 tab opens the payment
        // screen.
        Row order = order("7");
        Backend.logIn("zhang", "secret");
        TaskPaymentActivity pay = firstOrder(true);
        assertEquals("支付60元", text(pay, R.id.payment_prices));
        pay.findViewById(R.id.task_payment_submit).performClick();

        // Paying moves the order from 7 to 8 and books exactly one account row for the employer
        // (user 1) with accounttype 1 and the agreed 60.
        assertEquals("已付款", toast());
        assertEquals("8", order.str("status"));
        Row paid = server.store.first("account", a -> true);
        assertEquals("1", paid.str("userid"));
        assertEquals("1", paid.str("accounttype"));
        assertEquals("60", paid.str("prices"));
        // The payment screen returns to the board, where the 别人的 tab has to be chosen again before
        // the order shows as 已付款.
        History_OrderActivity board = next(pay);
        board.findViewById(R.id.button_others).performClick();
        ListView list = board.getListView();
        assertEquals("已付款", text(list.getAdapter().getView(0, null, list), R.id.history_order_item_state));
    }

    @Test
    public void theWorkerReportsThePaidTaskDone() throws Exception {
        // With the order paid (8), li's own tab opens task details whose button reports the task
        // done, moving the order to 9.
        Row order = order("8");
        Backend.logIn("li", "secret");
        TaskDetailsActivity details = firstOrder(false);
        assertEquals("搬家", text(details, R.id.task_details_title));
        assertEquals("任务已完成", text(details, R.id.task_details_button));
        details.findViewById(R.id.task_details_button).performClick();

        assertEquals("已通知对方任务完成", toast());
        assertEquals("9", order.str("status"));
        assertEquals(History_OrderActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEmployerConfirmsTheTaskDoneAndTheWorkerEarnsThePrice() throws Exception {
        // Confirming a status 9 order moves it to 10 and the task to 4, and books the 60 for the
        // worker (user 2) as accounttype 2, the mirror of the payment row.
        Row order = order("9");
        Backend.logIn("zhang", "secret");
        TaskConductedActivity conducted = firstOrder(true);
        assertEquals("搬家", text(conducted, R.id.task_conducted_title));
        assertEquals("任务状态 : 任务中", text(conducted, R.id.task_conducted_status));
        conducted.findViewById(R.id.task_conducted_completebtn).performClick();

        assertEquals("任务已完成", toast());
        assertEquals("10", order.str("status"));
        assertEquals("4", task.str("status"));
        Row earned = server.store.first("account", a -> true);
        assertEquals("2", earned.str("userid"));
        assertEquals("2", earned.str("accounttype"));
        assertEquals("60", earned.str("prices"));
    }

    @Test
    public void bothSidesRateTheCompletedOrderAndTheRatingsCountIntoTheirProfiles() throws Exception {
        Row order = order("10");
        Backend.logIn("zhang", "secret");
        TaskCommentsActivity rate = firstOrder(true);
        assertEquals("搬家", text(rate, R.id.task_comments_title));
        // zhang's 好评 ends up as the type "1" comment with score 1; li's 差评 below becomes the type
        // "2" comment with score 3.
        rate.findViewById(R.id.comments_haopin).performClick();
        ((TextView) rate.findViewById(R.id.cmments_desc)).setText("准时，干净");
        rate.findViewById(R.id.task_comments).performClick();
        assertEquals("评价成功", toast());
        assertEquals(History_OrderActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());

        // After li logs in, firstOrder reads li's own tab, where the same completed order opens
        // the rating screen from the worker's side.
        Backend.logIn("li", "secret");
        rate = firstOrder(false);
        rate.findViewById(R.id.comments_chapin).performClick();
        rate.findViewById(R.id.task_comments).performClick();
        assertEquals("评价成功", toast());

        Row good = server.store.first("comment", k -> "1".equals(k.str("type")));
        assertEquals(order.str("id"), good.str("infono"));
        assertEquals("1", good.str("score"));
        assertEquals("准时，干净", good.str("desc"));
        assertEquals("3", server.store.first("comment", k -> "2".equals(k.str("type"))).str("score"));
        // The order keeps each side's score: toassess holds zhang's 1 and fromassess li's 3.
        assertEquals("1", order.str("toassess"));
        assertEquals("3", order.str("fromassess"));
        // The profile screen takes jump and the user id from UserConf, so both are set before each
        // open.
        conf.setPersoninfor_jump("2");
        conf.setPersoninforid("2");
        PersonInforActivity worker = open(PersonInforActivity.class, new Intent());
        // li received one score-1 rating, so the worker rate is 100% and the bar 1; zhang's only
        // rating scored 3, giving 0% and 0.
        assertEquals("100%", text(worker, R.id.personinfor_t_haopinglv));
        assertEquals(1, ((ProgressBar) worker.findViewById(R.id.personinfor_progressBar)).getProgress());
        conf.setPersoninforid("1");
        PersonInforActivity employer = open(PersonInforActivity.class, new Intent());
        assertEquals("0%", text(employer, R.id.personinfor_p_haopinglv));
        assertEquals(0, ((ProgressBar) employer.findViewById(R.id.personinfor_progressBar)).getProgress());
    }

    @Test
    public void theRatingPagesSumUpAndListWhatTheUserReceivedAsEmployerAndAsWorker() throws Exception {
        // li receives two ratings: one as worker on the setUp task (type 1, score 1) and one as
        // employer on his own task 擦窗 (type 2, score 3, signed by zhang as its worker).
        rating(order("10"), "1", "1", "准时");
        Row mine = task(2, "擦窗", "4");
        rating(order(mine, 2, 1, "10"), "2", "3", "付款慢");
        Backend.logIn("li", "secret");
        AssessManageActivity manage = open(AssessManageActivity.class, new Intent());
        // The p_ figures are li as employer, one score-3 rating giving credit 0 and 0%; the t_
        // figures are li as worker, one score-1 rating giving credit 1 and 100%.
        assertEquals("0", text(manage, R.id.assessmanage_p_credit));
        assertEquals("0%", text(manage, R.id.assessmanage_p_haopinglv));
        assertEquals("总计：1", text(manage, R.id.assessmanage_p_chaping));
        assertEquals("总计：1", text(manage, R.id.assessmanage_p_all));
        assertEquals("1", text(manage, R.id.assessmanage_t_credit));
        assertEquals("100%", text(manage, R.id.assessmanage_t_haopinglv));
        assertEquals("总计：1", text(manage, R.id.assessmanage_t_haoping));
        assertEquals("总计：0", text(manage, R.id.assessmanage_t_chaping));

        // The first section opens the list on the employer-side ratings, so its one row is zhang's
        // 付款慢.
        manage.findViewById(R.id.assessmanage_linear1).performClick();
        AssessInforActivity ratings = next(manage);
        ListView list = (ListView) ratings.findViewById(R.id.assessinfor_listview);
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("擦窗", text(row(list, 1), R.id.assessinfor_item_title));
        assertEquals("评价人：zhang", text(row(list, 1), R.id.assessinfor_item_pingjiaren));
        assertEquals("付款慢", text(row(list, 1), R.id.assessinfor_item_details));
        // spinner1 at position 1 reloads the list with the worker-side rating; spinner2 at
        // position 3 leaves no matching rows, which shows the no_data view.
        select(ratings, R.id.assessinfor_spinner1, 1);
        assertEquals("准时", text(row(list, 1), R.id.assessinfor_item_details));
        select(ratings, R.id.assessinfor_spinner2, 3);
        assertEquals(0, list.getAdapter().getCount() - 2);
        assertEquals(View.VISIBLE, ratings.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void theIncomePageShowsTheAccountOfThePeriodByType() throws Exception {
        // zhang's rows: a 2020 payment of 60, a current one of 60, a current income of 45.5, plus
        // user 2's 60. Only zhang's current rows count: income 45.5 (type 2), out 60 (type 1),
        // balance 45.5 − 60 = −14.5.
        server.store.insert("account", new Row("userid", 1, "accounttype", "1", "prices", "60", "recvtime", "2020-01-01 08:00:00"));
        server.store.insert("account", new Row("userid", 1, "accounttype", "1", "prices", "60", "recvtime", now()));
        server.store.insert("account", new Row("userid", 1, "accounttype", "2", "prices", "45.5", "recvtime", now()));
        server.store.insert("account", new Row("userid", 2, "accounttype", "2", "prices", "60", "recvtime", now()));
        Backend.logIn("zhang", "secret");
        IncomeDetailActivity income = open(IncomeDetailActivity.class, new Intent());
        assertEquals("-14.5", text(income, R.id.icomedetail_inandout));
        assertEquals("45.5", text(income, R.id.icomedetail_income));
        assertEquals("60", text(income, R.id.icomedetail_out));
        ListView list = (ListView) income.findViewById(R.id.incomedetail_listview);
        // Both current rows are listed with the 收入 row first; spinner1 at position 2 keeps only
        // the 支出 row.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("收入", text(row(list, 1), R.id.incomedetail_title));
        assertEquals("金额：45.5元", text(row(list, 1), R.id.incomedetail_money));

        select(income, R.id.icomedetail_spinner1, 2);
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("支出", text(row(list, 1), R.id.incomedetail_title));
        assertEquals("金额：60元", text(row(list, 1), R.id.incomedetail_money));
    }

    private static String now() {
        // Current local time in the store's recvtime format, so these rows fall inside the period
        // the income screen shows on opening.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    @Test
    public void aWorkersPastOrdersOpenFromHisArchiveWithTheTaskAndItsPublisher() throws Exception {
        // li's archive (owner 2); the three orders on it end at statuses 10, 11 and 8.
        Row resume = server.store.insert("resume", new Row("owner", 2, "archname", "保洁", "published", "1"));
        Row done = order("10");
        rating(done, "1", "1", "准时");
        order(task(1, "擦窗", "5"), 1, 2, "11");
        order(task(1, "修灯", "3"), 1, 2, "8");
        Backend.logIn("zhang", "secret");
        // as the worker's archive leaves them for its "历史订单"
        conf.setResumeid(resume.str("id"));
        conf.setTouserid("2");
        P_History_OrderActivity history = open(P_History_OrderActivity.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.p_history_order_listview);
        // The status 8 order is left out; the 擦窗 order at 11 comes first as 未完成 and 未评价, and the
        // completed one second with zhang as publisher and its 好评.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("擦窗", text(row(list, 1), R.id.p_history_order_title));
        assertEquals("未评价", text(row(list, 1), R.id.p_history_order_pingjia));
        assertEquals("未完成", text(row(list, 1), R.id.p_history_order_state));
        assertEquals(done.str("orderid"), text(row(list, 2), R.id.p_history_order_number));
        assertEquals("zhang", text(row(list, 2), R.id.p_history_order_name));
        assertEquals("好评", text(row(list, 2), R.id.p_history_order_pingjia));
        // Position 2 is the completed order, since data rows start at 1 below the header.
        shadowOf(list).performItemClick(2);

        P_FinishTaskInforActivity finished = next(history);
        assertEquals("搬家", text(finished, R.id.p_taskinfor_title));
        assertEquals("60", text(finished, R.id.p_taskinfor_pay));
        assertEquals("已完成", text(finished, R.id.p_taskinfor_state));
        assertEquals("zhang", text(finished, R.id.p_taskinfor_nickname));
        finished.findViewById(R.id.qq_linear_phone).performClick();
        // The call link dials the contacetel stored by the task helper.
        assertEquals("tel:13800000000", shadowOf(finished).getNextStartedActivity().getDataString());
        finished.findViewById(R.id.p_taskinfor_button_jubao).performClick();
        assertEquals("举报成功！我们会尽快进行处理的", toast());
        // The report is stored with the task's id as objectid.
        assertEquals(task.str("id"), server.store.first("report", r -> true).str("objectid"));
        // With the toast cleared and the server stopped, a second report attempt shows no toast at
        // all.
        ShadowToast.reset();
        server.stop();
        finished.findViewById(R.id.p_taskinfor_button_jubao).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPastOrderThatFailedToLoadOpensNoChatAndSendsNoReport() {
        // No order 99 exists in the store, so loading fails and the network message appears; after
        // that, the report button sends no call with code 021 and the chat link starts no
        // activity.
        P_FinishTaskInforActivity finished = open(P_FinishTaskInforActivity.class, new Intent().putExtra("orderid", 99));
        assertEquals("当前网络状态不稳定,请重新加载...", toast());
        finished.findViewById(R.id.p_taskinfor_button_jubao).performClick();
        assertFalse(server.calls.contains("021"));
        finished.findViewById(R.id.qq_linear_qq).performClick();
        assertNull(shadowOf(finished).getNextStartedActivity());
    }

    @Test
    public void theUnreachedOrderScreensShowTheLoggedInUsersOrders() throws Exception {
        // wang becomes user 3; his orders on 修灯 at statuses 7 and 10 have the same employer as
        // li's but must not appear on li's lists.
        Backend.register("wang", "secret");
        Row agreed = order("7");
        Row done = order(task(1, "擦窗", "4"), 1, 2, "10");
        Row other = task(1, "修灯", "4");
        for (String status : new String[] {"7", "10"}) {
            order(other, 1, server.store.first("user", u -> u.str("username").equals("wang")).id(), status);
        }
        Backend.logIn("li", "secret");
        MyTaskListActivity agreedOnes = open(MyTaskListActivity.class, new Intent());
        // Each list holds only li's order at its status, 7 on the agreed list and 10 on the
        // completed one; these lists have no header rows, so getCount is the row count.
        assertEquals(1, agreedOnes.getListView().getAdapter().getCount());
        View first = agreedOnes.getListView().getAdapter().getView(0, null, agreedOnes.getListView());
        assertEquals("已同意", text(first, R.id.mytask_item_state));
        shadowOf(agreedOnes.getListView()).performItemClick(0);
        TaskConductedActivity conducted = next(agreedOnes);
        assertEquals("搬家", text(conducted, R.id.task_conducted_title));

        TaskCompleteListActivity doneOnes = open(TaskCompleteListActivity.class, new Intent());
        assertEquals(1, doneOnes.getListView().getAdapter().getCount());
        first = doneOnes.getListView().getAdapter().getView(0, null, doneOnes.getListView());
        assertEquals(done.str("orderid"), text(first, R.id.mytask_item_dingdanhao));

        // The check screen takes the task and order ids as extras and shows the publisher and the
        // agreed price 60.
        CheckOrderActivity check = open(CheckOrderActivity.class, new Intent().putExtra("tid", task.str("id"))
                .putExtra("did", agreed.str("id")));
        assertEquals("zhang", text(check, R.id.personinfor_nickname));
        assertEquals(agreed.str("price"), text(check, R.id.personinfor_price));
    }

    @Test
    public void anOrderNotDoneEarnsNothingAndIsRatedNeitherTwiceNorBeforeItIsComplete() throws Exception {
        // Refusing completion of a status 9 order moves it to 11 and the task to 5, and books no
        // account row, unlike confirming.
        Row order = order("9");
        Backend.logIn("zhang", "secret");
        TaskConductedActivity conducted = firstOrder(true);
        conducted.findViewById(R.id.task_conducted_uncompletebtn).performClick();
        assertEquals("任务未完成", toast());
        assertEquals("11", order.str("status"));
        assertEquals("5", task.str("status"));
        assertTrue(server.store.find("account", a -> true).isEmpty());

        // Opening the rating screen directly with pingjiaren "1" tests the server's guards: an
        // order at 11 cannot be rated, and a completed order that already has a type 1 comment
        // cannot be rated again.
        Intent rateIt = new Intent().putExtra("did", order.str("id")).putExtra("tid", task.str("id"))
                .putExtra("pingjiaren", "1");
        open(TaskCommentsActivity.class, rateIt).findViewById(R.id.task_comments).performClick();
        assertEquals("订单尚未完成，不能评价", toast());
        Row done = order(task(1, "擦窗", "4"), 1, 2, "10");
        rating(done, "1", "1", "准时");
        // putExtra replaces did on the same intent, so the second screen targets the completed
        // order, and the store still holds only the one inserted comment.
        rateIt.putExtra("did", done.str("id"));
        open(TaskCommentsActivity.class, rateIt).findViewById(R.id.task_comments).performClick();
        assertEquals("您已评价过该订单", toast());
        assertEquals(1, server.store.find("comment", k -> true).size());
    }
}

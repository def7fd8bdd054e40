/*
 * Covers the first half of an order's life through the real screens against a stub server: a
 * worker's bid on a task, the publisher picking among bidders, an employer's offer to a worker's
 * archive, the worker agreeing or refusing, and the checks that block bad prices and out-of-turn
 * moves. setUp starts a fresh server and device, registers zhang and li as users 1 and 2, and
 * inserts one task at status 1 owned by zhang. Orders are either created by the screens or
 * inserted at a chosen status with order, and tests assert the status changes on the Row objects
 * kept from insert.
 */
package com.pelretia;

import static com.pelretia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.pelretia.init.UserConf;
import com.pelretia.ui.History_OrderActivity;
import com.pelretia.ui.MyTaskActivity;
import com.pelretia.ui.Negotiation2Activity;
import com.pelretia.ui.NegotiationActivity;
import com.pelretia.ui.P_ArchivesActivity;
import com.pelretia.ui.PersonInforActivity;
import com.pelretia.ui.Publish_BaseinforSexActivity;
import com.pelretia.ui.R;
import com.pelretia.ui.TaskBargainActivity;
import com.pelretia.ui.TaskDetailsActivity;
import com.pelretia.ui.TaskPickUpActivity;
import com.pelretia.ui.Task_InforActivity;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Row;
import stubserver.StubServer;

/** Jobs 10, 14 to 17: a bid, an offer to a worker, the order board, answering an offer, picking a bidder. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    private StubServer server;
    /**
     * Shared UserConf; the task, offer, archive and profile screens here read ids from it, so
     * tests set them before opening those screens.
     */
    private UserConf conf;
    /** zhang (user 1) publishes it; li (user 2) works. */
    private Row task;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.prepareDevice();
        Backend.register("zhang", "secret");
        Backend.register("li", "secret");
        conf = UserConf.getInstance();
        // Status 1 is the open state: a bid moves it to 2, agreeing to 3, and a refused offer
        // brings it back to 1.
        task = server.store.insert("task", new Row("owner", 1, "classid", 1, "citycode", "100001", "title", "搬家",
                "details", "两小时", "prices", "80", "timetype", "5", "enddate", "2030-1-5", "contacetel", "13800000000",
                "contaceother", "", "createdtime", "2026-01-01 08:00:00", "status", "1"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Row order(String tid, int worker, int from, String status) {
        // employer is always zhang (1); from is stored as fromuserid, the side that made the
        // order, equal to worker for a bid and 1 for zhang's offer. Every inserted order gets the
        // same orderid.
        return server.store.insert("order", new Row("tid", tid, "sid", "0", "employer", 1, "worker", worker,
                "price", "60", "enddate", "2030-1-5", "status", status, "createdtime", "2026-01-02 08:00:00",
                "fromuserid", from, "orderid", "202601020001", "fromassess", "0", "toassess", "0"));
    }

    /** The logged-in user's order board on tab 我的, or 别人的 (orders on my tasks). */
    private static History_OrderActivity board(boolean others) {
        // Built afresh, so it lists the orders of whoever logged in last.
        History_OrderActivity board = Robolectric.buildActivity(History_OrderActivity.class).setup().get();
        if (others) {
            board.findViewById(R.id.button_others).performClick();
        }
        return board;
    }

    private static View row(History_OrderActivity board, int i) {
        // This board list has no header, so position 0 is the first order.
        ListView list = board.getListView();
        return list.getAdapter().getView(i, null, list);
    }

    /** The worker's side of a pending order: the board's first row, 查看报价, then the offer. */
    private static NegotiationActivity offerOnMyBoard() throws Exception {
        History_OrderActivity board = board(false);
        shadowOf(board.getListView()).performItemClick(0);
        TaskDetailsActivity details = next(board);
        // The 查看报价 check confirms the first order is shown as pending before its offer is opened.
        assertEquals("查看报价", text(details, R.id.task_details_button));
        details.findViewById(R.id.task_details_button).performClick();
        return next(details);
    }

    @Test
    public void aBidReachesThePublisherWhoPicksTheBidderAndRefusesTheOthers() throws Exception {
        Backend.register("wang", "secret");
        // wang (user 3) already has a pending bid, so zhang will have two bidders and the pick
        // must refuse the other one.
        Row other = order(task.str("id"), 3, 3, "2");
        Backend.logIn("li", "secret");
        conf.setListItemID(task.id());
        Task_InforActivity details = open(Task_InforActivity.class, new Intent().putExtra("t_id", task.str("id")));
        details.findViewById(R.id.taskhall_yaota_yijia).performClick();
        TaskBargainActivity bargain = next(details);
        type(bargain, R.id.task_bargain_pay, "60");
        bargain.findViewById(R.id.task_bargain_button_yes).performClick();

        assertEquals("提交成功", toast());
        // The screen stores the bid at 2 with employer 1, the task's end date and the typed 60,
        // and moves the task from 1 to 2.
        Row bid = server.store.first("order", o -> o.num("worker") == 2);
        assertEquals("2", bid.str("status"));
        assertEquals("1", bid.str("employer"));
        assertEquals("60", bid.str("price"));
        assertEquals("2030-1-5", bid.str("enddate"));
        assertEquals("2", task.str("status"));
        // A direct call with code 009 for user 1 counts both pending orders, wang's and li's, as
        // ordercount 2.
        JSONObject beat = new JSONObject(HttpClientUtil.PostService_Data("{\"userid\":\"1\"}", "009", Backend.IMEI));
        assertEquals(2, beat.getInt("ordercount"));

        Backend.logIn("zhang", "secret");
        History_OrderActivity board = board(true);
        assertEquals(2, board.getListView().getAdapter().getCount());
        assertEquals("订单号：" + bid.str("orderid"), text(row(board, 0), R.id.history_order_item_dingdanhao));
        assertEquals("任务标题：搬家", text(row(board, 0), R.id.history_order_item_title));
        assertEquals("待确认", text(row(board, 0), R.id.history_order_item_state));
        shadowOf(board.getListView()).performItemClick(0);
        TaskPickUpActivity pick = next(board);
        ListView bidders = (ListView) pick.findViewById(R.id.task_pick_listview);
        // The bidders list has a header, so li is at position 1, and two bidders plus header and
        // footer give 2 + 2 rows.
        View first = bidders.getAdapter().getView(1, null, bidders);
        assertEquals("li", text(first, R.id.taskhall_nickname2));
        assertEquals("意向价格：60元", text(first, R.id.taskhall_jiage));
        assertEquals(2 + 2, bidders.getAdapter().getCount());
        shadowOf(bidders).performItemClick(1);
        PersonInforActivity li = next(pick);
        assertEquals("li", text(li, R.id.personinfor_nickname));
        // Agreeing from li's profile sets his bid to 7, wang's to 6 and the task to 3.
        li.findViewById(R.id.person_yaotayijia).performClick();

        assertEquals("已同意报价", toast());
        assertEquals("7", bid.str("status"));
        assertEquals("6", other.str("status"));
        assertEquals("3", task.str("status"));
        board = next(li);
        board.findViewById(R.id.button_others).performClick();
        assertEquals("已同意", text(row(board, 0), R.id.history_order_item_state));
    }

    @Test
    public void theBiddersListShowsABiddersPictureOnceItIsDownloaded() throws Exception {
        // Gives li a picture 7 pixels wide, the width the bidders list's row 0 is checked against.
        Backend.picture(server, 2, "li-bid.png", 7);
        Row bid = order(task.str("id"), 2, 2, "2");
        Backend.logIn("zhang", "secret");
        TaskPickUpActivity pick = open(TaskPickUpActivity.class, new Intent().putExtra("did", bid.str("id")));

        assertPicture(7, (ListView) pick.findViewById(R.id.task_pick_listview), 0, R.id.taskhall_img);
    }

    @Test
    public void anOfferWithAPriceAndEndDateReachesTheWorkerWhoAgrees() throws Exception {
        Backend.logIn("li", "secret");
        // Two direct calls under li's login, with codes 007 and 049, create li's archive row and
        // then pass its id, before zhang opens that archive.
        HttpGetDataFlowUtil.Post_Myparams("{\"userid\":\"2\",\"archname\":\"保洁\",\"classid\":\"1\",\"price\":\"50\","
                + "\"sertype\":\"1\",\"mobile\":\"13900000000\",\"nickname\":\"li\"}", "007");
        Row resume = server.store.first("resume", r -> true);
        HttpGetDataFlowUtil.Post_Myparams("{\"id1\":\"" + resume.id() + "\"}", "049");
        Backend.logIn("zhang", "secret");
        conf.setListItemID(resume.id());
        P_ArchivesActivity archive = open(P_ArchivesActivity.class, new Intent());
        archive.findViewById(R.id.p_archives_talk).performClick();
        MyTaskActivity mine = next(archive);
        shadowOf((ListView) mine.findViewById(R.id.mytask_listview)).performItemClick(1);
        Negotiation2Activity offer = next(mine);
        type(offer, R.id.negotiation2_pay, "70");
        offer.findViewById(R.id.negotiation2_linear).performClick();
        Publish_BaseinforSexActivity picker = next(offer);
        ((DatePicker) picker.findViewById(R.id.sex_datepicker)).updateDate(2030, 2, 1);
        picker.findViewById(R.id.sex_button_yes).performClick();
        offer = next(picker);
        assertEquals("70", text(offer, R.id.negotiation2_pay));
        assertEquals("2030-3-1", text(offer, R.id.negotiation2_endtime));
        offer.findViewById(R.id.qq_linear_phone).performClick();
        assertEquals("tel:13900000000", shadowOf(offer).getNextStartedActivity().getDataString());
        offer.findViewById(R.id.negotiation2_button_yes).performClick();

        assertEquals("已发出，对方即将接收！", toast());
        assertEquals(History_OrderActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        // The offer is stored with the archive id as sid, li as worker and the picked end date.
        Row order = server.store.first("order", o -> true);
        assertEquals(resume.str("id"), order.str("sid"));
        assertEquals("2", order.str("worker"));
        assertEquals("2030-3-1", order.str("enddate"));

        Backend.logIn("li", "secret");
        // zhang and li are placed 0.01° of longitude apart at latitude 39.90: about 111.32 km ×
        // cos 39.9° × 0.01 ≈ 0.85 km, shown as 0.9.
        server.store.get("user", 1).put("longitude", "116.40");
        server.store.get("user", 1).put("latitude", "39.90");
        conf.setLongitude1("116.41");
        conf.setLatitude1("39.90");
        History_OrderActivity board = board(false);
        shadowOf(board.getListView()).performItemClick(0);
        TaskDetailsActivity details = next(board);
        assertEquals("搬家", text(details, R.id.task_details_title));
        assertEquals("距离 : 0.9", text(details, R.id.task_details_juli));
        details.findViewById(R.id.task_details_button).performClick();
        NegotiationActivity answer = next(details);
        assertEquals("70", text(answer, R.id.negotiations_pay));
        assertEquals("2030-3-1", text(answer, R.id.negotiations_endtime));
        answer.findViewById(R.id.negotiations_button_yes).performClick();

        // li agreeing to zhang's offer sets the order to 7 and the task to 3, the same result as
        // picking a bid.
        assertEquals("已同意报价", toast());
        assertEquals("7", order.str("status"));
        assertEquals("3", task.str("status"));
    }

    @Test
    public void theWorkerRefusesAnOfferAndTheTaskIsOpenAgain() throws Exception {
        // The offer comes from zhang (from 1), so it is li's turn to answer; the task is set to 2
        // as a pending order leaves it.
        Row offer = order(task.str("id"), 2, 1, "2");
        task.put("status", "2");
        Backend.logIn("li", "secret");
        NegotiationActivity answer = offerOnMyBoard();
        assertEquals("60", text(answer, R.id.negotiations_pay));
        answer.findViewById(R.id.negotiations_button_no).performClick();

        // Refusing marks the order 6 and reopens the task at 1, and the board li returns to shows
        // 已拒绝.
        assertEquals("已拒绝报价", toast());
        assertEquals("6", offer.str("status"));
        assertEquals("1", task.str("status"));
        History_OrderActivity board = next(answer);
        assertEquals("已拒绝", text(row(board, 0), R.id.history_order_item_state));
    }

    @Test
    public void aBidOrOfferIsRefusedWithoutANumericPriceOnMyOwnTaskOrOnATaskUnderWay() throws Exception {
        Backend.logIn("li", "secret");
        TaskBargainActivity bargain = open(TaskBargainActivity.class, new Intent().putExtra("t_id", task.str("id")));
        // An empty price and a non-numeric one both fail li's bid with 提交失败.
        for (String price : new String[] {"", "五十"}) {
            type(bargain, R.id.task_bargain_pay, price);
            bargain.findViewById(R.id.task_bargain_button_yes).performClick();
            assertEquals("提交失败", toast());
        }
        // With the task under way (3) a valid bid fails too; after restoring status 1, zhang's bid
        // on his own task also fails.
        task.put("status", "3");
        type(bargain, R.id.task_bargain_pay, "60");
        bargain.findViewById(R.id.task_bargain_button_yes).performClick();
        assertEquals("提交失败", toast());

        task.put("status", "1");
        Backend.logIn("zhang", "secret");
        bargain = open(TaskBargainActivity.class, new Intent().putExtra("t_id", task.str("id")));
        type(bargain, R.id.task_bargain_pay, "60");
        bargain.findViewById(R.id.task_bargain_button_yes).performClick();
        assertEquals("提交失败", toast());

        Row resume = server.store.insert("resume", new Row("owner", 2, "archname", "保洁", "published", "1"));
        conf.setTtaskid(task.str("id"));
        conf.setResumeid(resume.str("id"));
        // The offer screen reads the task and archive ids from UserConf; with an empty price it
        // fails, and no order row exists after any of the attempts in this test.
        Negotiation2Activity offer = open(Negotiation2Activity.class, new Intent());
        type(offer, R.id.negotiation2_pay, "");
        offer.findViewById(R.id.negotiation2_button_yes).performClick();
        assertEquals("访问服务器失败或者填写错误！请稍后再试！", toast());
        assertTrue(server.store.find("order", o -> true).isEmpty());
    }

    @Test
    public void anOrderMovesOnlyAlongItsLifeCycleAndOnlyByTheSideWhoseTurnItIs() throws Exception {
        // li's own bid (from 2) is pending, so answering it from his board is refused with 请等待对方处理
        // and the status stays 2.
        Row bid = order(task.str("id"), 2, 2, "2");
        Backend.logIn("li", "secret");
        offerOnMyBoard().findViewById(R.id.negotiations_button_yes).performClick();
        assertEquals("请等待对方处理", toast());
        assertEquals("2", bid.str("status"));

        // After the bid is refused (6), zhang's agreement from li's profile is rejected and the
        // status is kept.
        bid.put("status", "6");
        Backend.logIn("zhang", "secret");
        conf.setPersoninforid("2");
        PersonInforActivity li = open(PersonInforActivity.class, new Intent().putExtra("iiii", 1)
                .putExtra("qid", bid.str("id")).putExtra("tid", task.str("id")));
        li.findViewById(R.id.person_yaotayijia).performClick();
        assertEquals("订单已拒绝，不能改为已同意", toast());
        assertEquals("6", bid.str("status"));
    }
}

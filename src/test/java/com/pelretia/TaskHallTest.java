/*
 * Drives the task screens end to end under Robolectric against a stub backend, checking both what
 * the screens show and which rows the server stores. Each test starts with a fresh server holding
 * two registered users, zhang then li. The tests rely on their ids coming out as 1 and 2 when they
 * check owner and userid columns or seed tasks for an owner. Tasks are either seeded straight into
 * the store with the task helper or entered through the five-screen wizard with the publish
 * helper. The list helpers hide the list's header and footer, so row index 0 is always the first
 * task.
 */
package com.pelretia;

import static com.pelretia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelretia.init.UserConf;
import com.pelretia.ui.ClassifyActivity;
import com.pelretia.ui.LoginActivity;
import com.pelretia.ui.MainActivity;
import com.pelretia.ui.Market_PersonActivity;
import com.pelretia.ui.MyTaskActivity;
import com.pelretia.ui.R;
import com.pelretia.ui.T_MessageActivity;
import com.pelretia.ui.TaskBargainActivity;
import com.pelretia.ui.TaskListActivity;
import com.pelretia.ui.TaskPublish1Activity;
import com.pelretia.ui.TaskPublish2Activity;
import com.pelretia.ui.TaskPublish3Activity;
import com.pelretia.ui.TaskPublish4Activity;
import com.pelretia.ui.TaskPublish5Activity;
import com.pelretia.ui.Task_InforActivity;
import com.pelretia.ui.TestitemActivity;
import com.pelretia.view.XListView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Row;
import stubserver.StubServer;

/** Jobs 7, 8, 11, 29: the task hall, a task's details, publishing a task, my tasks, reporting. */
@RunWith(RobolectricTestRunner.class)
public class TaskHallTest {
    /**
     * Replaced in setUp before every test and stopped in tearDown, so stored rows and recorded
     * calls never carry over between tests.
     */
    private StubServer server;
    /**
     * Shared user settings; tests write to it to set up a screen and read it back to see where a
     * screen meant to go.
     */
    private UserConf conf;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.prepareDevice();
        // Registration order fixes the ids: zhang gets user 1 and li gets user 2.
        Backend.register("zhang", "secret");
        Backend.register("li", "secret");
        conf = UserConf.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The my-tasks screen keeps its list under a different id from the hall, so one helper serves
     * both screens.
     */
    private static XListView list(Activity a) {
        return (XListView) a.findViewById(a instanceof MyTaskActivity ? R.id.mytask_listview : R.id.market_task_list);
    }

    /** Data rows, without the list's header and footer. */
    private static int rows(Activity a) {
        // The adapter counts a header and a footer around the data, so 22 entries mean 20 tasks
        // and an empty list gives 0.
        return list(a).getAdapter().getCount() - 2;
    }

    private static View row(Activity a, int i) {
        // Position i + 1 skips the header, so row(a, 0) is the first task. A fresh view is built
        // on each call, so it reflects the adapter's current data.
        return list(a).getAdapter().getView(i + 1, null, list(a));
    }

    /**
     * Every seeded task is open (status "1"), not topped, and has the same contact phone, which
     * the details test expects. A price of "0" is shown as 面议 in the hall.
     */
    private Row task(int owner, int classid, String title, String prices, String enddate) {
        return server.store.insert("task", new Row("owner", owner, "classid", classid, "citycode", "100001",
                "title", title, "details", "两小时", "prices", prices, "timetype", "5", "enddate", enddate,
                "topnum", "0", "contacetel", "13800000000", "contaceother", "QQ 123", "createdtime", "2026-01-01 08:00:00",
                "status", "1"));
    }

    /** Steps 1 to 5 of the wizard that from opened, ending with 提交. */
    private TaskPublish5Activity publish(Activity from, String title, String price) throws Exception {
        // Each next button must pass its own checks before the following screen is started, so a
        // badly filled field ends the chain there.
        TaskPublish1Activity p1 = next(from);
        type(p1, R.id.taskrelese_biaoti_nengrong, title);
        type(p1, R.id.taskrelese_detailscontent_neirong, "两居室");
        p1.findViewById(R.id.image_taskrelese_next).performClick();
        TaskPublish2Activity p2 = next(p1);
        // The spinner position 1 chosen below is what stores timetype "2" and shows the unit /天 in
        // the hall, as the first test asserts.
        type(p2, R.id.task_prices, price);
        ((Spinner) p2.findViewById(R.id.task_spinner)).setSelection(1);
        p2.findViewById(R.id.image_taskrelese_next).performClick();
        Activity p3 = next(p2);
        p3.findViewById(R.id.image_taskrelese_next).performClick();
        TaskPublish4Activity p4 = next(p3);
        type(p4, R.id.taskrelese_biaoti_nengrong, "13800000000");
        p4.findViewById(R.id.image_taskrelese_next).performClick();
        TaskPublish5Activity p5 = next(p4);
        ((DatePicker) p5.findViewById(R.id.datePicker1)).updateDate(2030, 0, 5);
        // The date set above uses zero-based months, so (2030, 0, 5) is stored as "2030-1-5",
        // without zero padding.
        p5.findViewById(R.id.task_commit).performClick();
        return p5;
    }

    @Test
    public void aTaskPublishedFromTheHallOfATileShowsThere() throws Exception {
        Backend.logIn("zhang", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestitemActivity home = (TestitemActivity) main.getLocalActivityManager().getActivity(TestitemActivity.class.getName());
        // Grid tile 4 opens a category picker. Its second row leads to the hall for 家政服务, which is
        // stored as classid 1.
        shadowOf((GridView) home.findViewById(R.id.drag_grid)).performItemClick(4);
        Activity select = next(main);
        select.findViewById(R.id.market_seletct2_linear2).performClick();
        TaskListActivity hall = next(select);
        assertEquals("家政服务", text(hall, R.id.person_classify_text));
        assertEquals(0, rows(hall));

        hall.findViewById(R.id.button_publish).performClick();
        TaskPublish5Activity last = publish(hall, "打扫卫生", "50");

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The store was empty before, so the first task row is the one just published, and owner 1
        // is zhang.
        Row stored = server.store.first("task", t -> true);
        assertEquals("1", stored.str("owner"));
        assertEquals("1", stored.str("classid"));
        assertEquals("2030-1-5", stored.str("enddate"));
        assertEquals("2", stored.str("timetype"));
        // After submitting, the last wizard screen closes and a hall is started again, now listing
        // the new task.
        TaskListActivity again = next(last);
        assertTrue(last.isFinishing());
        assertEquals(1, rows(again));
        View row = row(again, 0);
        assertEquals("打扫卫生", text(row, R.id.market_t_item_title2));
        assertEquals("意向价格:50", text(row, R.id.market_t_item_pay2));
        assertEquals("/天", text(row, R.id.market_t_item_unit));
        assertEquals("zhang", text(row, R.id.market_t_item_nickname3));
        assertEquals("截止日期：2030-1-5", text(row, R.id.market_t_item_endtime2));
    }

    @Test
    public void theDetailsShowTheTaskAndItsButtonsSendTheirIntents() throws Exception {
        Row t = task(2, 1, "搬家", "80", "2030-1-5");
        Backend.logIn("zhang", "secret");
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // Position 1 is the first data row, because position 0 is the header.
        shadowOf(list(hall)).performItemClick(1);
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(t.str("id"), open.getStringExtra("t_id"));
        Task_InforActivity details = Robolectric.buildActivity(Task_InforActivity.class, open).setup().get();

        assertEquals("搬家", text(details, R.id.task_hall_detail_title));
        assertEquals("意向价格  : 80元", text(details, R.id.taskhall_details_jiage));
        assertEquals("任务状态 : 尚未接单", text(details, R.id.task_hall_status));
        assertEquals("li", text(details, R.id.taskhall_nicename));
        assertEquals("手机号码 : 13800000000", text(details, R.id.task_hall_phone));
        // Each contact row starts its own intent: the phone row a call to the owner's number, the
        // message row an smsto, the bid button the bargain screen with the same t_id, and the chat
        // row the message screen.
        details.findViewById(R.id.qq_linear_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
        details.findViewById(R.id.qq_linear_message).performClick();
        assertEquals("smsto:13800000000", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.taskhall_yaota_yijia).performClick();
        Intent bid = shadowOf(details).getNextStartedActivity();
        assertEquals(TaskBargainActivity.class.getName(), bid.getComponent().getClassName());
        assertEquals(t.str("id"), bid.getStringExtra("t_id"));
        details.findViewById(R.id.qq_linear_qq).performClick();
        assertEquals(T_MessageActivity.class.getName(), nextName(details));

        // Changing the stored row and rebuilding the screen shows a task already under way: status
        // "3" hides the bid button and reads 任务中.
        t.put("status", "3");
        details = Robolectric.buildActivity(Task_InforActivity.class, open).setup().get();
        assertEquals(View.INVISIBLE, details.findViewById(R.id.taskhall_yaota_yijia).getVisibility());
        assertEquals("任务状态 : 任务中", text(details, R.id.task_hall_status));
    }

    @Test
    public void theContactRowsOfATaskThatFailedToLoadStartNothing() {
        // No task 99 is stored, so the details never load and the contact rows have nothing to act
        // on.
        conf.setListItemID(99);
        Task_InforActivity details = Robolectric.buildActivity(Task_InforActivity.class,
                new Intent().putExtra("t_id", "99")).setup().get();
        for (int id : new int[] {R.id.qq_linear_phone, R.id.qq_linear_message, R.id.qq_linear_qq}) {
            details.findViewById(id).performClick();
        }
        // Null means none of the three clicks started an activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aReportAfterLoggingInFromTheDetailsIsStoredForTheTask() throws Exception {
        Row t = task(2, 1, "搬家", "80", "2030-1-5");
        conf.setListItemID(t.id());
        Task_InforActivity details = Robolectric.buildActivity(Task_InforActivity.class,
                new Intent().putExtra("t_id", t.str("id"))).setup().get();
        // Nobody is logged in yet, so reporting leads to the login screen and closes the details
        // screen.
        details.findViewById(R.id.image_task_jubao).performClick();
        assertEquals(LoginActivity.class.getName(), nextName(details));
        assertTrue(details.isFinishing());

        // Logging in from that login screen leads back to a details screen, where the report is
        // made again.
        details = next(Backend.logIn("zhang", "secret"));
        details.findViewById(R.id.image_task_jubao).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the first reason stores a report with details 虚假信息, tied to this task's id and
        // to zhang as user 1.
        dialog.findViewById(R.id.report2_button1).performClick();

        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Row report = server.store.first("report", r -> true);
        assertEquals(t.str("id"), report.str("objectid"));
        assertEquals("1", report.str("objecttype"));
        assertEquals("1", report.str("userid"));
        assertEquals("虚假信息", report.str("details"));
    }

    @Test
    public void aChosenCategoryShowsOnlyItsTasksAndReturnsToTheScreenThatAsked() throws Exception {
        task(1, 1, "擦窗", "30", "2030-1-5");
        task(1, 4, "遛狗", "0", "2030-1-5");
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertEquals(2, rows(hall));
        hall.findViewById(R.id.person_classify).performClick();
        // The hall finishes when the picker opens, and choosing a category starts a new hall.
        assertTrue(hall.isFinishing());
        ClassifyActivity classify = next(hall);
        ListView choices = (ListView) classify.findViewById(R.id.classify_list);
        // There are 17 categories, and position 4 is 宠物服务. That is the category of the seeded
        // classid 4 task, so only 遛狗 remains after filtering.
        assertEquals(17, choices.getAdapter().getCount());
        assertEquals("宠物服务", choices.getAdapter().getItem(4));
        shadowOf(choices).performItemClick(4);

        hall = next(classify);
        assertEquals("宠物服务", text(hall, R.id.person_classify_text));
        assertEquals(1, rows(hall));
        assertEquals("遛狗", text(row(hall, 0), R.id.market_t_item_title2));
        // Its price "0" is shown as 面议 instead of an 意向价格 amount.
        assertEquals("面议", text(row(hall, 0), R.id.market_t_item_pay2));

        // With person_or_task set to "1", the same picker stores the chosen position as classify
        // id and goes to the person market instead of the task hall.
        conf.setPerson_or_task("1");
        classify = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        shadowOf((ListView) classify.findViewById(R.id.classify_list)).performItemClick(0);
        assertEquals(0, conf.getClassifyid());
        assertEquals(Market_PersonActivity.class.getName(), nextName(classify));
    }

    @Test
    public void myTasksListMineAndPublishingFromThereAsksToGoBackToThem() throws Exception {
        task(2, 1, "别人的任务", "30", "2030-1-5");
        Backend.logIn("zhang", "secret");
        MyTaskActivity mine = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // The only stored task belongs to li, so zhang's list is empty and shows the no-data view.
        assertEquals(0, rows(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_data).getVisibility());

        mine.findViewById(R.id.button_edite).performClick();
        TaskPublish5Activity last = publish(mine, "修电脑", "100");
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否返回我的任务列表！", shadowOf(back).getMessage().toString());
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets any work queued by the confirm click run before the next screen
        // is read.
        ShadowLooper.idleMainLooper();

        mine = next(last);
        assertEquals(1, rows(mine));
        // My-tasks rows use their own view ids and labels: 出价 for the price, plus a status text.
        assertEquals("修电脑", text(row(mine, 0), R.id.market_t_item_title));
        assertEquals("出价：100", text(row(mine, 0), R.id.market_t_item_pay));
        assertEquals("尚未接单", text(row(mine, 0), R.id.market_t_item_state));
    }

    @Test
    public void theSortSpinnerReloadsTheHallEndingSoonestFirst() {
        task(1, 1, "早截止", "30", "2030-1-5");
        task(1, 1, "晚截止", "30", "2031-1-5");
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // By default the later end date is listed first.
        assertEquals("晚截止", text(row(hall, 0), R.id.market_t_item_title2));

        ((Spinner) hall.findViewById(R.id.tasklist_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("早截止", text(row(hall, 0), R.id.market_t_item_title2));
        // The counted call was made twice: once when the hall opened and once more for the new
        // sort choice.
        assertEquals(2, server.calls.stream().filter("014"::equals).count());
    }

    @Test
    public void loadMoreFetchesTheNextPage() {
        for (int i = 0; i < 21; i++) {
            task(1, 1, "任务" + i, "30", "2030-1-5");
        }
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // One page holds 20 tasks, so the 21st waits for the next fetch.
        assertEquals(20, rows(hall));
        XListView list = list(hall);
        // The footer is the last adapter entry, and its first child is the control clicked to load
        // more.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((android.view.ViewGroup) footer).getChildAt(0).performClick();
        // Two seconds of looper time let delayed work started by the click run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(21, rows(hall));
        // With all end dates equal, the task inserted first ends up last, at index 20 on the
        // second page.
        assertEquals("任务0", text(row(hall, 20), R.id.market_t_item_title2));
    }

    @Test
    public void anEmptyHallSaysSoAndPublishingAsksToLogInFirst() {
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertEquals(0, rows(hall));
        assertEquals(View.VISIBLE, hall.findViewById(R.id.no_data).getVisibility());
        hall.findViewById(R.id.button_publish).performClick();
        // Publishing while logged out opens the login screen and records in the user settings
        // where to return: jump id 5 and page id 3.
        assertEquals(LoginActivity.class.getName(), nextName(hall));
        assertEquals(5, conf.getF_JumpID());
        assertEquals(3, conf.getF_PageID());
    }

    @Test
    public void aPublisherWhoHoldsAPropSeesItsRowAndTopsTheTaskWithIt() {
        Backend.logIn("zhang", "secret");
        // The prop belongs to zhang (owner 1) with a count of 1, and that is enough for the step-3
        // screen to show its prop row.
        server.store.insert("prop", new Row("owner", 1, "propinfoname ", "置顶卡", "pic", "top.png", "count", "1",
                "detail ", "任务置顶"));
        TaskPublish3Activity p3 = Robolectric.buildActivity(TaskPublish3Activity.class).setup().get();
        assertEquals(View.VISIBLE, p3.findViewById(R.id.isuse_props).getVisibility());
        p3.findViewById(R.id.image_taskrelese_next).performClick();
        // Going on while the prop is available passes topnum "2" to the next step, where seeded
        // tasks use "0".
        assertEquals("2", shadowOf(p3).getNextStartedActivity().getStringExtra("topnum"));
    }

    @Test
    public void theWizardRefusesAnEmptyTitleAPriceThatIsNoNumberAndABadPhone() {
        TaskPublish1Activity p1 = Robolectric.buildActivity(TaskPublish1Activity.class).setup().get();
        type(p1, R.id.taskrelese_detailscontent_neirong, "两居室");
        // Only the details are filled, so the empty title stops this step with a toast and no next
        // screen.
        p1.findViewById(R.id.image_taskrelese_next).performClick();
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p1).getNextStartedActivity());

        TaskPublish2Activity p2 = Robolectric.buildActivity(TaskPublish2Activity.class).setup().get();
        // A price written in words is not a number and is refused.
        type(p2, R.id.task_prices, "五十");
        p2.findViewById(R.id.image_taskrelese_next).performClick();
        assertEquals("价格填写有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p2).getNextStartedActivity());

        TaskPublish4Activity p4 = Robolectric.buildActivity(TaskPublish4Activity.class).setup().get();
        // Five digits are rejected as a phone number.
        type(p4, R.id.taskrelese_biaoti_nengrong, "12345");
        p4.findViewById(R.id.image_taskrelese_next).performClick();
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p4).getNextStartedActivity());
    }

    @Test
    public void rowsScrolledIntoViewShowTheDefaultPictureOfTheirOwnPublisher() {
        // Users 1 and 2 get different genders, and the tasks alternate owners through 1 + i % 2,
        // so neighbouring rows need different default pictures.
        server.store.get("user", 1).put("gender", "1");
        server.store.get("user", 2).put("gender", "2");
        for (int i = 0; i < 20; i++) {
            task(1 + i % 2, 1, "任务" + i, "30", "2030-1-5");
        }
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        XListView list = list(hall);
        // Scrolling by half the list's height means the check covers rows bound after a scroll,
        // not only the first ones drawn.
        list.scrollListBy(list.getHeight() / 2);
        ShadowLooper.idleMainLooper();

        // A first visible position above 1 proves that the header and the first row have scrolled
        // away.
        assertTrue(list.getFirstVisiblePosition() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ImageView photo = (ImageView) row.findViewById(R.id.market_t_item_photo2);
            // Header and footer views have no photo view, so they are skipped.
            if (photo != null) {
                int picture = "zhang".equals(text(row, R.id.market_t_item_nickname3)) ? R.drawable.man : R.drawable.woman;
                assertEquals(picture, shadowOf(photo.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void rowsShowThePublishersPictureOnceItIsDownloaded() throws Exception {
        // The value 7 given to the stored picture is the same one assertPicture expects in the
        // first row's photo.
        Backend.picture(server, 1, "zhang-hall.png", 7);
        task(1, 1, "擦窗", "30", "2030-1-5");
        TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class).setup().get();

        assertPicture(7, list(hall), 0, R.id.market_t_item_photo2);
    }
}

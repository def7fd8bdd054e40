/*
 * End-to-end Robolectric tests of the talent market, a worker's archive page, my collection and
 * the history of viewed items. setUp starts a stub server and registers zhang, li and wang, then
 * places user row 1 at 116.40, 39.90. The helpers resume and task fill the server's store, resume
 * through the same create and publish requests the app sends. The tests then build activities,
 * click rows and buttons, follow started Intents with Screens.next, and check shown texts and
 * pictures, UserConf values and the rows the server stored. Distances depend on the device
 * position each test writes into UserConf before a list is built.
 */
package com.pelretia;

import static com.pelretia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelretia.init.UserConf;
import com.pelretia.ui.ClassifyActivity;
import com.pelretia.ui.History_RecodActivity;
import com.pelretia.ui.MainActivity;
import com.pelretia.ui.Market_PersonActivity;
import com.pelretia.ui.MyCollectionActivity;
import com.pelretia.ui.MyTaskActivity;
import com.pelretia.ui.P_ArchivesActivity;
import com.pelretia.ui.P_History_OrderActivity;
import com.pelretia.ui.P_Publish_PreviewActivity;
import com.pelretia.ui.PersonInforActivity;
import com.pelretia.ui.R;
import com.pelretia.ui.T_MessageActivity;
import com.pelretia.ui.Task_InforActivity;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.io.ByteArrayOutputStream;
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

/** Jobs 12, 13, 22, 24: the talent market, a worker's archive, my collection, history records. */
@RunWith(RobolectricTestRunner.class)
public class TalentMarketTest {
    /**
     * Stub backend of this test; tests read and seed its store and files directly.
     */
    private StubServer server;
    /**
     * The UserConf singleton, kept here because most tests set the device position or read the
     * chosen item through it.
     */
    private UserConf conf;

    /**
     * Registers three users; the tests send li's requests as userid 2 and treat user row 1 as
     * zhang.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.prepareDevice();
        Backend.register("zhang", "secret");
        Backend.register("li", "secret");
        Backend.register("wang", "secret");
        conf = UserConf.getInstance();
        // Puts zhang (row 1) at a fixed position; the 5.6 km distances asserted below are measured
        // from this point.
        server.store.get("user", 1).put("longitude", "116.40");
        server.store.get("user", 1).put("latitude", "39.90");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collection and market rows use the same item layout, but each screen has its own list id.
     */
    private static XListView list(Activity a) {
        return (XListView) a.findViewById(a instanceof MyCollectionActivity ? R.id.mycollection_listview : R.id.market_p_listview);
    }

    /** Data rows, without the list's header and footer. */
    private static int rows(Activity a) {
        // The adapter counts one header and one footer besides the data, hence minus 2; an empty
        // list gives 0.
        return list(a).getAdapter().getCount() - 2;
    }

    private static View row(Activity a, int i) {
        // Position i + 1 skips the header; the view is built fresh from the adapter, not taken
        // from what is laid out on screen.
        return list(a).getAdapter().getView(i + 1, null, list(a));
    }

    /**
     * Post_Myparams takes the JSON first and the request code second, the other way round from
     * this helper.
     */
    private static String post(String code, String data) {
        return HttpGetDataFlowUtil.Post_Myparams(data, code);
    }

    /** A resume created and published as the resume centre does it (007, 049). */
    private Row resume(int owner, String nickname, int classid, String citycode) {
        // Request 007 creates the resume; the test expects sertime 1 to show as full-day service
        // and gender 2 to show as female.
        post("007", "{\"userid\":\"" + owner + "\",\"archname\":\"简历\",\"classid\":\"" + classid + "\",\"citycode\":\""
                + citycode + "\",\"nickname\":\"" + nickname + "\",\"sertime\":\"1\",\"sertype\":\"1\",\"price\":\"50\","
                + "\"gender\":\"2\",\"birthday\":\"1990-5-3\",\"mobile\":\"13800138000\",\"latlng\":\"北京\",\"detail\":\"会做饭\"}");
        // The new resume is taken as the last row that find returns, then request 049 publishes it
        // by id; a resume only created and not published is not expected in the market.
        Row r = server.store.find("resume", x -> true).stream().reduce((a, b) -> b).get();
        post("049", "{\"id1\":\"" + r.id() + "\"}");
        return r;
    }

    /**
     * Inserts a task straight into the store, owned by user 1 in city 100001 with price 80,
     * without any app request.
     */
    private Row task(String title) {
        return server.store.insert("task", new Row("owner", 1, "classid", 1, "citycode", "100001", "title", title,
                "details", "两小时", "prices", "80", "timetype", "5", "enddate", "2030-1-5", "contacetel", "13800000000",
                "contaceother", "", "createdtime", "2026-01-01 08:00:00", "status", "1"));
    }

    /** Li, 5.6 km north of zhang, opens the market and the first worker's archive. */
    private P_ArchivesActivity archive() throws Exception {
        // Device at latitude 39.95, 0.05 degrees north of zhang's 39.90, which is about 5.56 km
        // and is shown as 5.6km.
        conf.setLongitude1("116.40");
        conf.setLatitude1("39.95");
        Backend.logIn("li", "secret");
        Market_PersonActivity market = Robolectric.buildActivity(Market_PersonActivity.class).setup().get();
        // Position 1 is the first data row because position 0 is the list header.
        shadowOf(list(market)).performItemClick(1);
        return next(market);
    }

    @Test
    public void aPublishedResumeShowsInItsCategoryAndCityWithItsPictureAndOpensItsArchive() throws Exception {
        // A 7 by 5 PNG; the width 7 is what lets the test tell this picture apart from any other
        // drawable.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("zhang.png", png.toByteArray());
        server.store.get("user", 1).put("gravatar", "zhang.png");
        // Of the four resumes, only r and wang's class 4 resume are published in city 100001; the
        // third is in another city and the fourth has published 0, so two rows are expected.
        Row r = resume(1, "小张", 1, "100001");
        resume(3, "小王", 4, "100001");
        resume(3, "外地", 1, "310000");
        server.store.insert("resume", new Row("owner", 3, "classid", 1, "citycode", "100001", "published", "0"));
        conf.setLongitude1("116.40");
        conf.setLatitude1("39.95");
        Market_PersonActivity market = Robolectric.buildActivity(Market_PersonActivity.class).setup().get();
        assertEquals(2, rows(market));
        market.findViewById(R.id.person_classify).performClick();
        ClassifyActivity classify = next(market);
        // Choosing position 1 in the category list is expected to filter the market to class 1,
        // which leaves only r.
        shadowOf((ListView) classify.findViewById(R.id.classify_list)).performItemClick(1);
        market = next(classify);

        assertEquals("家政服务", text(market, R.id.person_classify_text));
        assertEquals(1, rows(market));
        View row = row(market, 0);
        assertEquals("小张", text(row, R.id.market_p_main_item_nickname));
        assertEquals("服务时间：全天", text(row, R.id.market_p_main_item_time));
        assertEquals("5.6km", text(row, R.id.market_p_main_item_distance));
        assertEquals("0", text(row, R.id.market_p_main_item_servetimes));
        ImageView photo = (ImageView) list(market).getChildAt(1).findViewById(R.id.market_p_main_item_image);
        // The picture loads in the background; this polls up to 100 times at 50 ms (5 s), idling
        // the main looper so the loaded bitmap can be set on the view.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        shadowOf(list(market)).performItemClick(1);
        P_ArchivesActivity archive = next(market);
        assertEquals("小张", text(archive, R.id.p_archives_nickname));
        assertEquals("服务时间：全天", text(archive, R.id.p_archives_sertime));
        assertEquals("会做饭", text(archive, R.id.p_archives_personalinfor));
        assertEquals("13800138000", text(archive, R.id.p_archives_phone));
        // The first view by li's device counts once, both on the page and in the resume row's
        // viewnum.
        assertEquals("1次", text(archive, R.id.p_archives_browsenum));
        assertEquals("1", r.get("viewnum"));
    }

    @Test
    public void aResumePublishedBeforeTheHomeLocatesStaysInTheMarketOfTheLocatedCity() throws Exception {
        // Publishes in whatever city UserConf holds before the home screen runs its locating; the
        // market opened afterwards must still list that resume.
        resume(1, "小张", 1, conf.getU_CityCode());
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.awaitLocated();
        assertEquals(1, rows(Robolectric.buildActivity(Market_PersonActivity.class).setup().get()));
    }

    /**
     * zhang views his own resume, so report and collect are hidden and his own space shows the
     * edit button and his phone.
     */
    @Test
    public void theOwnerOfAnArchiveCannotReportOrCollectItAndSeesHisPhoneInHisSpace() throws Exception {
        resume(1, "小张", 1, "100001");
        Backend.logIn("zhang", "secret");
        Market_PersonActivity market = Robolectric.buildActivity(Market_PersonActivity.class).setup().get();
        shadowOf(list(market)).performItemClick(1);
        P_ArchivesActivity archive = next(market);
        assertEquals(View.INVISIBLE, archive.findViewById(R.id.p_archives_button_report).getVisibility());
        assertEquals(View.INVISIBLE, archive.findViewById(R.id.p_archives_button_collect).getVisibility());

        archive.findViewById(R.id.p_archives_photo).performClick();
        PersonInforActivity space = next(archive);
        assertEquals(View.VISIBLE, space.findViewById(R.id.button_edite).getVisibility());
        assertEquals(View.VISIBLE, space.findViewById(R.id.personinfor_phone).getVisibility());
    }

    @Test
    public void theArchivesButtonsCallTextChatOpenTheOwnersSpaceAndHandOnTheInviteAndHistory() throws Exception {
        Row r = resume(1, "小张", 1, "100001");
        P_ArchivesActivity archive = archive();
        // Call and SMS Intents both use the phone number given in the resume.
        archive.findViewById(R.id.qq_linear_phone).performClick();
        Intent call = shadowOf(archive).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        archive.findViewById(R.id.qq_linear_message).performClick();
        assertEquals("smsto:13800138000", shadowOf(archive).getNextStartedActivity().getDataString());
        archive.findViewById(R.id.qq_linear_qq).performClick();
        assertEquals(T_MessageActivity.class.getName(), nextName(archive));
        // The test expects the text chat to set the chat partner to the resume's id.
        assertEquals(r.str("id"), conf.getU_Friend());

        archive.findViewById(R.id.p_archives_photo).performClick();
        PersonInforActivity space = next(archive);
        assertEquals("zhang", text(space, R.id.personinfor_nickname));
        // The invite Intent carries the resume id as userid and the nickname shown on the archive.
        archive.findViewById(R.id.p_archives_talk).performClick();
        Intent invite = shadowOf(archive).getNextStartedActivity();
        assertEquals(MyTaskActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(r.str("id"), invite.getStringExtra("userid"));
        assertEquals("小张", invite.getStringExtra("nickname"));
        archive.findViewById(R.id.p_archives_button_history).performClick();
        assertEquals(P_History_OrderActivity.class.getName(), nextName(archive));
        // The history button must hand the resume id to the next screen through UserConf.
        assertEquals(r.str("id"), conf.getResumeid());
    }

    @Test
    public void anArchiveThatFailedToLoadStartsNothingFromItsButtons() {
        Backend.logIn("li", "secret");
        // Item 99 matches no resume, so the archive page has nothing loaded when it is built.
        conf.setListItemID(99);
        P_ArchivesActivity archive = Robolectric.buildActivity(P_ArchivesActivity.class).setup().get();
        // Every action button is clicked, and none of them may start an activity.
        for (int id : new int[] {R.id.p_archives_photo, R.id.p_archives_talk, R.id.p_archives_button_collect,
                R.id.p_archives_button_report, R.id.qq_linear_phone, R.id.qq_linear_message, R.id.qq_linear_qq}) {
            archive.findViewById(id).performClick();
        }
        assertNull(shadowOf(archive).getNextStartedActivity());
        // A dialog must have been shown, but not the report dialog, which would contain
        // report2_button1.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.report2_button1));
    }

    @Test
    public void aCollectedWorkerShowsInMyCollectionAndOpensHisArchiveButOnlyOnce() throws Exception {
        Row r = resume(1, "小张", 1, "100001");
        P_ArchivesActivity archive = archive();
        archive.findViewById(R.id.p_archives_button_collect).performClick();
        // Collecting asks whether to view the collection; confirming finishes the archive and
        // opens MyCollectionActivity.
        assertEquals("收藏成功 是否查看？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertTrue(archive.isFinishing());
        MyCollectionActivity mine = next(archive);
        assertEquals(1, rows(mine));
        assertEquals("小张", text(row(mine, 0), R.id.market_p_main_item_nickname));
        // The same 5.6 km as in the market, since archive() left the device 0.05 degrees north of
        // zhang.
        assertEquals("5.6km", text(row(mine, 0), R.id.market_p_main_item_distance));
        shadowOf(list(mine)).performItemClick(1);
        assertEquals(P_ArchivesActivity.class.getName(), nextName(mine));
        assertEquals(r.id(), conf.getListItemID());

        // The new archive page reads the item id set by the click above, so it opens r again and a
        // second collect must be refused.
        archive = Robolectric.buildActivity(P_ArchivesActivity.class).setup().get();
        archive.findViewById(R.id.p_archives_button_collect).performClick();
        assertEquals("收藏失败！您已经收藏过了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused collect must not add a row; exactly one collect row remains.
        assertEquals(1, server.store.find("collect", k -> true).size());
    }

    @Test
    public void everyRowOfMyCollectionShowsItsOwnPicture() throws Exception {
        // Pictures 7 and 9 pixels wide for users 1 and 3, so each row can be matched to its owner
        // by the bitmap width.
        Backend.picture(server, 1, "zhang-mine.png", 7);
        Backend.picture(server, 3, "wang-mine.png", 9);
        Backend.logIn("li", "secret");
        for (int owner : new int[] {1, 3}) {
            Row r = resume(owner, "工" + owner, 1, "100001");
            // Request 020 collects a resume for li with class type 2; the task below uses class
            // type 1.
            post("020", "{\"userid\":\"2\",\"classtype\":\"2\",\"infono\":\"" + r.id() + "\",\"classid\":\"0\"}");
        }
        post("020", "{\"userid\":\"2\",\"classtype\":\"1\",\"infono\":\"" + task("搬家").id() + "\",\"classid\":\"0\"}");
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Row 0 is wang's resume, collected last, so the collection is expected newest first; row
        // 0 shows 9 px and row 1 7 px.
        assertEquals("工3", text(shown(list(mine), 0), R.id.market_p_main_item_nickname));
        assertPicture(9, list(mine), 0, R.id.market_p_main_item_image);
        assertPicture(7, list(mine), 1, R.id.market_p_main_item_image);

        mine.findViewById(R.id.mycollection_button_t).performClick();
        // The tasks tab loads after a delay, so the main looper is idled through one second before
        // the picture is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The only collected task belongs to user 1, so its row shows the 7 px picture.
        assertPicture(7, list(mine), 0, R.id.market_t_item_photo);
    }

    @Test
    public void aRecycledRowOfMyCollectionShowsItsOwnWorkersSex() throws Exception {
        Backend.logIn("li", "secret");
        // Two collected resumes by the same owner that differ only in gender, 1 and 2.
        for (String gender : new String[] {"1", "2"}) {
            Row r = resume(1, "工" + gender, 1, "100001");
            r.put("gender", gender);
            post("020", "{\"userid\":\"2\",\"classtype\":\"2\",\"infono\":\"" + r.id() + "\",\"classid\":\"0\"}");
        }
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Uses the adapter inside the header wrapper, so its positions start at the first data
        // row.
        ListAdapter rows = ((HeaderViewListAdapter) list(mine).getAdapter()).getWrappedAdapter();
        View first = rows.getView(0, null, list(mine));
        rows.getView(1, null, list(mine));
        // Passes the first row's view back in for row 1, as the list does when it recycles a view,
        // so the icon must be set again for row 1's worker.
        rows.getView(1, first, list(mine));
        // Whichever nickname the recycled view now shows decides the expected icon: gender 1 is
        // man, otherwise woman.
        int sex = "工1".equals(text(first, R.id.market_p_main_item_nickname)) ? R.drawable.sex_man : R.drawable.sex_woman;
        ImageView icon = (ImageView) first.findViewById(R.id.market_p_main_item_sex);
        assertEquals(sex, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReportOfAnArchiveIsStoredForTheResume() throws Exception {
        Row r = resume(1, "小张", 1, "100001");
        P_ArchivesActivity archive = archive();
        archive.findViewById(R.id.p_archives_button_report).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the fourth reason in the report dialog; its text is stored as the report's
        // details.
        dialog.findViewById(R.id.report2_button4).performClick();

        assertEquals("举报成功！我们会尽快进行处理的", ShadowToast.getTextOfLatestToast());
        Row report = server.store.first("report", x -> true);
        assertEquals(r.str("id"), report.str("objectid"));
        // Object type 2 marks a resume, and userid 2 is li, the reporter.
        assertEquals("2", report.str("objecttype"));
        assertEquals("2", report.str("userid"));
        assertEquals("中介信息", report.str("details"));
    }

    @Test
    public void theHistoryListsTheWorkersAndTasksIViewedAndOpensThem() throws Exception {
        Row r = resume(1, "小张", 1, "100001");
        Row t = task("搬家");
        // li opens r's archive, then the task's details page, so history has one worker and one
        // task.
        archive();
        conf.setListItemID(t.id());
        Robolectric.buildActivity(Task_InforActivity.class, new Intent().putExtra("t_id", t.str("id"))).setup();

        History_RecodActivity history = Robolectric.buildActivity(History_RecodActivity.class).setup().get();
        ListView list = history.getListView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小张", text(row, R.id.market_p_main_item_nickname));
        assertEquals("全天", text(row, R.id.market_p_main_item_time));
        assertEquals("女", text(row, R.id.market_p_main_item_sex));
        // The history shows the distance without the km unit that the market adds.
        assertEquals("5.6", text(row, R.id.market_p_main_item_distance));
        // Clears the chosen item first, so the check after the click shows the click itself set it
        // to r.
        conf.setListItemID(0);
        shadowOf(list).performItemClick(0);
        assertEquals(P_ArchivesActivity.class.getName(), nextName(history));
        assertEquals(r.id(), conf.getListItemID());

        // Switching to the task tab replaces the list's content, so the list is fetched again.
        history.findViewById(R.id.button_taskhall).performClick();
        list = history.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("搬家", text(list.getAdapter().getView(0, null, list), R.id.taskhall_title));
        conf.setListItemID(0);
        shadowOf(list).performItemClick(0);
        Task_InforActivity details = next(history);
        assertEquals("搬家", text(details, R.id.task_hall_detail_title));
        // The menu button leaves the history for the home screen.
        history.findViewById(R.id.menuBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextName(history));
    }

    @Test
    public void onlyOthersViewsOfAResumeCountAndARepeatedViewIsListedOnce() throws Exception {
        Row r = resume(1, "小张", 1, "100001");
        Backend.logIn("zhang", "secret");
        // With resume jump 2, the owner opens the publish preview of his own resume, which must
        // not count as a view or add a view row.
        conf.setResume_jump("2");
        Robolectric.buildActivity(P_Publish_PreviewActivity.class, new Intent().putExtra("listid", r.str("id"))).setup();
        assertEquals("0", r.get("viewnum"));
        assertTrue(server.store.find("view", v -> true).isEmpty());

        // archive() opens the page once and the extra build opens it again: viewnum becomes 2 but
        // only one view row is kept for li.
        archive();
        Robolectric.buildActivity(P_ArchivesActivity.class).setup();
        assertEquals("2", r.get("viewnum"));
        assertEquals(1, server.store.find("view", v -> true).size());
    }

    @Test
    public void myCollectedTasksOpenTheTaskAndEachTabPagesAndRefreshesItsOwnKind() throws Exception {
        Backend.logIn("li", "secret");
        // Collects 21 resumes, one more than the first page of 20, so loading more must add
        // exactly one row.
        for (int i = 0; i < 21; i++) {
            Row r = resume(1, "工" + i, 1, "100001");
            post("020", "{\"userid\":\"2\",\"classtype\":\"2\",\"infono\":\"" + r.id() + "\",\"classid\":\"0\"}");
        }
        Row t = task("搬家");
        post("020", "{\"userid\":\"2\",\"classtype\":\"1\",\"infono\":\"" + t.id() + "\",\"classid\":\"0\"}");
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals(20, rows(mine));
        View footer = list(mine).getAdapter().getView(list(mine).getAdapter().getCount() - 1, null, list(mine));
        ((ViewGroup) footer).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(21, rows(mine));
        // The 21st row is 工0, the resume collected first, which matches a newest-first order.
        assertEquals("工0", text(row(mine, 20), R.id.market_p_main_item_nickname));

        mine.findViewById(R.id.mycollection_button_t).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(mine));
        assertEquals("价格：80", text(row(mine, 0), R.id.market_t_item_pay));
        // Refreshing the tasks tab must reload tasks only and not append duplicates, so still one
        // row.
        mine.onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, rows(mine));
        assertEquals("搬家", text(row(mine, 0), R.id.market_t_item_title));
        // Position 1 is the first data row after the header.
        shadowOf(list(mine)).performItemClick(1);
        Task_InforActivity details = next(mine);
        assertEquals("搬家", text(details, R.id.task_hall_detail_title));
    }

    @Test
    public void emptyListsSaySo() {
        Backend.logIn("li", "secret");
        Market_PersonActivity market = Robolectric.buildActivity(Market_PersonActivity.class).setup().get();
        assertEquals(0, rows(market));
        assertEquals(View.VISIBLE, market.findViewById(R.id.no_data).getVisibility());
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_data).getVisibility());
        mine.findViewById(R.id.mycollection_button_t).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_data).getVisibility());
        History_RecodActivity history = Robolectric.buildActivity(History_RecodActivity.class).setup().get();
        assertEquals(0, history.getListView().getAdapter().getCount());
    }

    @Test
    public void theNearestTabPutsTheClosestWorkerFirstAndTheNewestTabTheLatest() {
        // wang (row 3) at latitude 39.99: from the device at 39.91, zhang is 0.01 degrees (about
        // 1.1 km) away and wang 0.08 degrees (about 8.9 km).
        server.store.get("user", 3).put("longitude", "116.40");
        server.store.get("user", 3).put("latitude", "39.99");
        resume(1, "近", 1, "100001");
        resume(3, "远", 1, "100001");
        conf.setLongitude1("116.40");
        conf.setLatitude1("39.91");
        Market_PersonActivity market = Robolectric.buildActivity(Market_PersonActivity.class).setup().get();
        assertEquals("近", text(row(market, 0), R.id.market_p_main_item_nickname));
        assertEquals("远", text(row(market, 1), R.id.market_p_main_item_nickname));
        // The newest tab lists wang's resume first, since it was published after zhang's, and
        // nearby puts zhang first again.
        market.findViewById(R.id.button_new_publish).performClick();
        assertEquals("远", text(row(market, 0), R.id.market_p_main_item_nickname));
        market.findViewById(R.id.button_nearby).performClick();
        assertEquals("近", text(row(market, 0), R.id.market_p_main_item_nickname));
    }
}

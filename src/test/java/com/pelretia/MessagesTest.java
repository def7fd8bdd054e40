/*
 * Drives the chat screens, the feed, the feedback, help and about pages, the update check and the
 * background service against a StubServer started fresh for each test. Each test asserts both what
 * the screens show and what the server's store holds. setUp registers two users and seeds one task
 * and two resumes straight into the store, so a test can name a peer by user, task or resume id.
 * Every chat opened through chat() is remembered, and tearDown closes each one and joins its
 * polling thread before the server stops, so no poller outlives its test. A test that needs the
 * other user logs in again.
 */
package com.pelretia;

import static com.pelretia.Screens.assertPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretia.init.UserConf;
import com.pelretia.service.MyService;
import com.pelretia.ui.ChatActivity;
import com.pelretia.ui.MoreActivity;
import com.pelretia.ui.More_SuggestActivity;
import com.pelretia.ui.MyTextWidetActivity;
import com.pelretia.ui.NewsActivity;
import com.pelretia.ui.R;
import com.pelretia.ui.T_MessageActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Call;
import stubserver.Row;
import stubserver.StubServer;

/** Jobs 27, 28, 30 to 32: chat, the feed, feedback, help and about, the update, the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StubServer server;
    private Application app;
    /**
     * Every chat built by chat(); tearDown closes them all, so a test may leave one open.
     */
    private final List<T_MessageActivity> chats = new ArrayList<>();
    /** Ids: users zhang 1, li 2; li's task 1; li's unpublished resume 1, zhang's published resume 2. */
    private Row task;
    /**
     * Kept so tests can read the ids the store assigned instead of hard-coding them.
     */
    private Row resume;

    @Before
    public void setUp() throws Exception {
        // Must come first: the registrations and direct inserts below all go to this server.
        server = Backend.start();
        // The returned Application is used later for the intent extras and for reading sent
        // broadcasts.
        app = Backend.prepareDevice();
        // Registration order decides the user ids, and the asserts on "1" and "2" throughout
        // depend on it.
        Backend.register("zhang", "secret");
        Backend.register("li", "secret");
        // what the task hall's 031 and the resume centre's 049 would have stored
        task = server.store.insert("task", new Row("owner", "2", "title", "搬家", "status", "1", "createdtime", "2026-01-02 10:00:00"));
        // Inserted before the published resume so that one gets id 2; only the published one
        // should reach the feed.
        server.store.insert("resume", new Row("owner", "2", "archname", "草稿", "published", "0", "createdtime", "2026-01-03 10:00:00"));
        resume = server.store.insert("resume", new Row("owner", "1", "archname", "保洁", "published", "1", "createdtime", "2026-01-01 10:00:00"));
    }

    @After
    public void tearDown() throws Exception {
        // A chat that a test already closed is closed again here; join returns at once for a
        // thread that has ended.
        for (T_MessageActivity chat : chats) {
            close(chat);
        }
        // The update test sets these JVM-wide proxy properties to the stub server; left set, they
        // would route later tests' HTTP through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** The chat with the peer that the calling screen put in userconf (Task_Infor, P_Archives, News). */
    private T_MessageActivity chat(String peer) throws Exception {
        // The peer must be set before the activity is built, because setup() runs the screen's
        // creation, which picks up the peer from UserConf.
        UserConf.getInstance().setU_Friend(peer);
        T_MessageActivity chat = Robolectric.buildActivity(T_MessageActivity.class).setup().get();
        chats.add(chat);
        return chat;
    }

    /** Closes the chat and waits for its polling thread to end, so that it polls no other user's chat. */
    private static void close(T_MessageActivity chat) throws InterruptedException {
        // The menu button is what ends this chat; join has no timeout, so a poller that never
        // stops hangs the test rather than going on to poll the next user's chat.
        chat.findViewById(R.id.menuBtn).performClick();
        ((Thread) ReflectionHelpers.getField(chat, "sThread")).join();
    }

    private static List<String> bubbles(T_MessageActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.List);
        List<String> texts = new ArrayList<>();
        // A chat whose list has no adapter yet counts as no bubbles, which is why the null check
        // sits in the loop condition.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.talk_text)).getText().toString());
        }
        return texts;
    }

    private static void say(T_MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.Edit_send)).setText(text);
        // The box is not cleared here, so a test can read afterwards what the screen left in it.
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static ListAdapter rows(NewsActivity news) {
        // The feed's ListView has header or footer views, so its adapter is a
        // HeaderViewListAdapter; unwrapping it makes counts and positions refer to data rows only.
        return ((HeaderViewListAdapter) ((ListView) news.findViewById(R.id.news_listview)).getAdapter()).getWrappedAdapter();
    }

    private static String nickname(NewsActivity news, int i) {
        return ((TextView) rows(news).getView(i, null, null).findViewById(R.id.news_item_nickname)).getText().toString();
    }

    @Test
    public void twoUsersExchangeMessagesWhicheverIdNamesThePeer() throws Exception {
        Backend.logIn("zhang", "secret");
        // The peer is given as task id 1, which is user 2's task, yet user 2 receives the message:
        // the chat resolves the peer whatever kind of id it gets.
        T_MessageActivity zhang = chat(task.str("id"));
        say(zhang, "明天有空吗");
        assertEquals(List.of("明天有空吗"), bubbles(zhang));
        // Closed before switching user so its poller stops before the session changes.
        close(zhang);

        Backend.logIn("li", "secret");
        // Here the peer is resume id 2, which belongs to user 1.
        T_MessageActivity li = chat(resume.str("id"));
        assertEquals(List.of("明天有空吗"), bubbles(li));
        // Once shown to its receiver the message row is gone from the store, so each message is
        // delivered only once.
        assertTrue(server.store.find("message", m -> true).isEmpty());
        say(li, "有空");
        close(li);

        Backend.logIn("zhang", "secret");
        // This time the peer is given plainly as user id 2.
        assertEquals(List.of("有空"), bubbles(chat("2")));
    }

    @Test
    public void anOpenChatShowsANewMessageWithinSecondsAndRefusesAnEmptyOne() throws Exception {
        Backend.logIn("zhang", "secret");
        T_MessageActivity zhang = chat("2");
        // An empty text is refused on the device with a toast and never sent.
        say(zhang, "");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.find("message", m -> true).isEmpty());

        // Runs the server's 044 handler directly, as if user 2 had sent from elsewhere, so only
        // the open chat's polling can bring the message to the screen.
        server.command("044").run(new Call("044", "li", new JSONObject("{\"userid\":\"2\",\"touserid\":\"1\",\"details\":\"在吗\"}")));
        // Waits at most 50 × 100 ms = 5 s; each pass idles the main looper so that updates the
        // polling thread posted there get run.
        for (int i = 0; i < 50 && bubbles(zhang).isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("在吗"), bubbles(zhang));
    }

    @Test
    public void aMessageTheServerRefusesIsNotShownAndStaysInTheBox() throws Exception {
        Backend.logIn("zhang", "secret");
        // 99 is no registered user, so the server refuses the send.
        T_MessageActivity zhang = chat("99");
        say(zhang, "在吗");
        assertTrue(bubbles(zhang).isEmpty());
        // After a refusal the text stays in the box, ready to send again.
        assertEquals("在吗", ((EditText) zhang.findViewById(R.id.Edit_send)).getText().toString());
    }

    @Test
    public void aChatDestroyedOtherwiseThanByItsMenuButtonStopsPolling() throws Exception {
        Backend.logIn("zhang", "secret");
        // Not built through chat(), so tearDown does not close it; what is checked is that destroy
        // alone ends the polling.
        ActivityController<T_MessageActivity> chat = Robolectric.buildActivity(T_MessageActivity.class).setup();
        chat.destroy();
        Thread polling = ReflectionHelpers.getField(chat.get(), "sThread");
        // A bounded join: if polling outlived destroy, the assert fails after 5 s instead of
        // hanging.
        polling.join(5000);
        assertFalse(polling.isAlive());
    }

    @Test
    public void chatActivitySendsToTheUserOfItsIntent() throws Exception {
        Backend.logIn("li", "secret");
        // ChatActivity takes its peer from the userid2 extra rather than from UserConf.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userid2", "1").putExtra("nickname2", "zhang");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("你好");
        chat.findViewById(R.id.chat_button_send).performClick();

        // Built without extras it has no peer, and sending shows the failure toast instead of
        // reaching anyone.
        ChatActivity nobody = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ((EditText) nobody.findViewById(R.id.chat_edit)).setText("你好");
        nobody.findViewById(R.id.chat_button_send).performClick();
        assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());

        Backend.logIn("zhang", "secret");
        // Only the first send arrived, so user 1's chat with user 2 shows exactly one bubble.
        assertEquals(List.of("你好"), bubbles(chat("2")));
    }

    @Test
    public void theFeedShowsWhatWasPublishedAndItsChatButtonOpensTheChat() throws Exception {
        Backend.logIn("zhang", "secret");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Idling lets the feed's load, delivered on the main looper, fill the list before it is
        // read.
        ShadowLooper.idleMainLooper();
        // Only the published resume, user 1's, is listed; the unpublished one is left out.
        assertEquals(1, rows(news).getCount());
        assertEquals("zhang", nickname(news, 0));

        // button_t switches the feed to tasks, where user 2's task is the one row.
        news.findViewById(R.id.button_t).performClick();
        assertEquals(1, rows(news).getCount());
        assertEquals("li", nickname(news, 0));
        rows(news).getView(0, null, null).findViewById(R.id.news_item_button).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(T_MessageActivity.class.getName(), next.getComponent().getClassName());
        // The row's chat button stores the owner's id as the peer and starts the chat screen,
        // which reads it from UserConf.
        assertEquals("2", UserConf.getInstance().getU_Friend());
    }

    @Test
    public void everyRowOfTheFeedShowsItsOwnPublishersPicture() throws Exception {
        // The number passed with each user's picture is the one assertPicture checks for, tying
        // each row to its own publisher's picture.
        Backend.picture(server, 1, "feed-1.png", 7);
        Backend.picture(server, 2, "feed-2.png", 9);
        // A second published resume by user 2 with a later creation time is listed first, so row 0
        // is user 2's and row 1 user 1's.
        server.store.insert("resume", new Row("owner", "2", "archname", "搬运", "published", "1", "createdtime", "2026-01-04 10:00:00"));
        Backend.logIn("zhang", "secret");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = (ListView) news.findViewById(R.id.news_listview);
        assertEquals("li", nickname(news, 0));

        assertPicture(9, list, 0, R.id.news_item_photo);
        assertPicture(7, list, 1, R.id.news_item_photo);
    }

    @Test
    public void feedbackFromMoreIsStoredAndEmptyFieldsAreRefused() throws Exception {
        Backend.logIn("zhang", "secret");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_suggest).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        // The feedback screen is built from the intent More started, as tapping its button would.
        More_SuggestActivity suggest = Robolectric.buildActivity(More_SuggestActivity.class, next).setup().get();
        // The title is checked before the details: with both empty the title toast shows.
        suggest.findViewById(R.id.more_suggest_button_yes).performClick();
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.more_suggest_title)).setText("闪退");
        suggest.findViewById(R.id.more_suggest_button_yes).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        // Neither refused submit stored a row.
        assertTrue(server.store.find("suggestion", s -> true).isEmpty());

        ((EditText) suggest.findViewById(R.id.more_suggest_details)).setText("发布任务时闪退");
        ((EditText) suggest.findViewById(R.id.more_suggest_phone)).setText("13800138000");
        suggest.findViewById(R.id.more_suggest_button_yes).performClick();
        assertEquals("提交成功！我们会尽快处理的", ShadowToast.getTextOfLatestToast());
        Row row = server.store.first("suggestion", s -> true);
        // The stored row carries the logged-in user's id, 1, with the three fields as typed.
        assertEquals(List.of("1", "闪退", "发布任务时闪退", "13800138000"),
                List.of(row.str("userid"), row.str("title"), row.str("detail"), row.str("mobile")));
    }

    @Test
    public void helpAndAboutShowTheirTexts() {
        // No login is needed: these pages show fixed text.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        String[][] pages = {{"帮助", "使用帮助"}, {"关于我们", "关于我们"}};
        int[] buttons = {R.id.more_help, R.id.more_aboutus};
        // pages[i] pairs the expected title with the start of the content for buttons[i].
        for (int i = 0; i < 2; i++) {
            more.findViewById(buttons[i]).performClick();
            Activity page = Robolectric.buildActivity(MyTextWidetActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.title5)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.mytext_content)).getText().toString().startsWith(pages[i][1]));
        }
    }

    @Test
    public void checkForUpdatesFindsANewerVersionAndDownloadsIt() throws Exception {
        Backend.logIn("zhang", "secret");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_update).performClick();
        // With the server's default settings the check only reports the current version.
        assertEquals("当前为最新的版本!版本号:1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A higher versionCode makes the server announce versionName as a newer version.
        server.settings.setProperty("versionCode", "28");
        server.settings.setProperty("versionName", "2.0");
        server.files.put("update/time.apk", new byte[] {1, 2, 3});
        // The proxy properties send the download's HTTP requests to the stub server, which serves
        // the bytes put in server.files.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        more.findViewById(R.id.more_update).performClick();
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有最新的版本2.0,是否更新？", shadowOf(upgrade).getMessage().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the download's result, delivered on the main looper, start the install
        // intent.
        ShadowLooper.idleMainLooper();

        Intent install = shadowOf(more).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install intent holds exactly the 3 bytes served.
        assertEquals(3, Files.readAllBytes(new File(install.getData().getPath()).toPath()).length);
        // The update was also recorded in the upgrade table under user 1.
        assertEquals("1", server.store.first("upgrade", u -> true).str("userid"));
    }

    @Test
    public void theHeartbeatBroadcastsTheCountsOfTasksAndOrders() throws Exception {
        Backend.logIn("li", "secret");
        // An order on user 2's task with user 1 as worker; with the seeded rows the service
        // reports 1 and 1.
        server.store.insert("order", new Row("tid", task.str("id"), "employer", "2", "worker", "1", "status", "2"));
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        // Five seconds of main-looper time lets the service's timer fire a heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Work queued on objHandler's looper, which is separate from the main one, only runs once
        // that looper is idled too.
        shadowOf(ReflectionHelpers.<Handler>getField(service.get(), "objHandler").getLooper()).idle();
        service.destroy();

        List<String> beats = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.webabcd.service.msg".equals(i.getAction()) && i.getStringExtra("msg").startsWith("HeartBeat")) {
                beats.add(i.getStringExtra("msg"));
            }
        }
        // Exactly one beat is expected within those five seconds, not zero and not several.
        assertEquals(List.of("HeartBeat%1%1"), beats);
    }

    @Test
    public void theHeartbeatLeavesTheMainThreadFreeWhileItWaitsForTheServer() throws Exception {
        Backend.logIn("li", "secret");
        CountDownLatch mainFree = new CountDownLatch(1);
        BlockingQueue<Boolean> sawMainFree = new LinkedBlockingQueue<>();
        // The server holds the heartbeat's reply until the test, which runs the main looper, is past it.
        StubServer.Command beat = server.command("009");
        server.on("009", call -> {
            try {
                // Records whether the latch opened within 3 s, which happens only if the main
                // looper finished idleFor while this request was waiting.
                sawMainFree.add(mainFree.await(3, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return beat.run(call);
        });
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Released only after idleFor returns; had the heartbeat waited on the server from the
        // main thread, idleFor could not return and false would be recorded after 3 s.
        mainFree.countDown();
        // Bounded wait so a lost request fails the test instead of hanging it.
        assertEquals(Boolean.TRUE, sawMainFree.poll(10, TimeUnit.SECONDS));
        shadowOf(ReflectionHelpers.<Handler>getField(service.get(), "objHandler").getLooper()).idle();
        service.destroy();
    }

    @Test
    public void aDestroyedServiceNoLongerListensToTheGps() {
        Robolectric.buildService(MyService.class).create().destroy();
        // Destroying right after create must unregister every location listener the service added.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }
}

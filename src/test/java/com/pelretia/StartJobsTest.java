/*
 * End-to-end Robolectric tests of the app's first screens: the home screen with its side menu,
 * tile grid and city, log in, register, choosing a city, editing and dragging tiles, log out and
 * exit. Each test gets a fresh stub server and device from Backend, with user zhang already
 * registered, and stops the server afterwards. Tests drive real activities by building them,
 * clicking their views and pressing dialog buttons. They then check the texts shown, the toasts,
 * the activities started, the UserConf singleton, shared preferences and the request codes the
 * stub server recorded.
 */
package com.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretia.init.UserConf;
import com.pelretia.service.MyService;
import com.pelretia.ui.CitieActivity;
import com.pelretia.ui.CityActivity;
import com.pelretia.ui.LeftMenuActivity;
import com.pelretia.ui.LoginActivity;
import com.pelretia.ui.MainActivity;
import com.pelretia.ui.MoreActivity;
import com.pelretia.ui.R;
import com.pelretia.ui.RegisterActivity;
import com.pelretia.ui.TestitemActivity;
import com.pelretia.util.SharedData;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/** Jobs 1 to 6: home, log in, register, city, home tiles, log out and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Stub backend for this test; its calls, sessions and settings are read and changed by the
     * tests and it is stopped in tearDown.
     */
    private StubServer server;
    /**
     * Application from Backend.prepareDevice, used to read shared preferences and to see which
     * service was started.
     */
    private Application app;

    /**
     * Runs before each test, so every test starts from an empty server holding only the account
     * zhang / secret.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = Backend.prepareDevice();
        Backend.register("zhang", "secret");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so the next test can start its own.
        server.stop();
    }

    /**
     * Looks up a child activity hosted by MainActivity; the lookup is by class name, so it returns
     * null if MainActivity registers the child under another id.
     */
    private static Activity child(MainActivity main, Class<?> type) {
        return main.getLocalActivityManager().getActivity(type.getName());
    }

    /**
     * The drag grid of tiles on the home child screen (TestitemActivity).
     */
    private static GridView tiles(MainActivity main) {
        return (GridView) child(main, TestitemActivity.class).findViewById(R.id.drag_grid);
    }

    /**
     * Builds a fresh row view from the adapter, with no view to recycle, so the title is read from
     * the data even for tiles not laid out on screen.
     */
    private static String tileTitle(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void homeShowsSideMenuTilesCityAndOffersANewerVersion() {
        // A server version that differs from the app's makes the home screen offer the upgrade
        // dialog checked at the end of this test.
        server.settings.setProperty("versionCode", "28");
        server.settings.setProperty("versionName", "2.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Activity menu = child(main, LeftMenuActivity.class);
        assertEquals("未登录", ((TextView) menu.findViewById(R.id.left_menu_nickname)).getText().toString());
        // The expected 6 entries are the five default tiles plus the trailing add entry (see the
        // tile tests below).
        GridView grid = tiles(main);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("租车代驾", tileTitle(grid, 0));
        assertEquals("北京", ((TextView) child(main, TestitemActivity.class).findViewById(R.id.CityCodeText)).getText().toString());
        // The upgrade offer is the latest alert dialog, so it must be shown during setup and no
        // later dialog may replace it.
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有最新的版本2.0,是否更新？", shadowOf(upgrade).getMessage().toString());
    }

    @Test
    public void theHomeTakesItsCityAndCoordinatesFromTheHostsPosition() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the home screen's background locating to finish before UserConf is read;
        // without this the values may still be unset.
        Backend.awaitLocated();
        UserConf conf = UserConf.getInstance();
        assertEquals("北京", conf.getU_CityName());
        assertEquals("100001", conf.getU_CityCode());
        assertEquals("北京市东城区", conf.getAddress());
        assertEquals("39.9042", conf.getLatitude1());
        assertEquals("116.4074", conf.getLongitude1());
    }

    /**
     * Simulates a locating failure by interrupting the thread that runs code from an inner class
     * of TestitemActivity.
     */
    @Test
    public void theHomeSaysSoWhenItsLocatingThreadFails() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread locating = null;
        // Polls up to 100 times at 20 ms (about 2 s) for such a thread; if none appears, locating
        // stays null and the interrupt below fails the test.
        for (int i = 0; i < 100 && locating == null; i++) {
            Thread.sleep(20);
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(TestitemActivity.class.getName() + "$"))) {
                    locating = t.getKey();
                }
            }
        }
        // an interrupt stands for any failure inside the locating thread
        locating.interrupt();
        // Waits at most 5 s for the thread to end; the idle that follows runs whatever the thread
        // posted to the main thread, including the toast.
        locating.join(5000);
        ShadowLooper.idleMainLooper();
        assertEquals("定位失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOffersNoUpgradeForTheSameVersion() {
        // Unlike the first test, the server's version settings are left as they are here, and the
        // test expects no upgrade dialog at all.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginRemembersTheUserStartsTheServiceAndReturnsToTheAskingScreen() throws Exception {
        // Page 1 and jump 16 tell the login screen where to return; the test expects this pair to
        // lead to MoreActivity.
        UserConf.getInstance().setF_PageID(1);
        UserConf.getInstance().setF_JumpID(16);
        LoginActivity login = Backend.logIn("zhang", "secret");

        // The exact list of request codes is compared, so an extra, missing or reordered request
        // during login fails the test.
        assertEquals(Arrays.asList("025", "002"), server.calls);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserConf.getInstance().isLogFalg());
        assertEquals("zhang", SharedData.readUserName(app, "LoginName", "loginInfo"));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MoreActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreen() throws Exception {
        UserConf.getInstance().setF_PageID(1);
        UserConf.getInstance().setF_JumpID(16);
        LoginActivity login = Backend.logIn("zhang", "wrong");

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserConf.getInstance().isLogFalg());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * Logs in once to store the user name, then clears only the in-memory login flag and the call
     * log, so the home screen must log in again from the remembered name.
     */
    @Test
    public void theSideMenuLogsInOnceWithTheRememberedUser() throws Exception {
        Backend.logIn("zhang", "secret");
        UserConf.getInstance().setLogFalg(false);
        server.calls.clear();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("zhang", ((TextView) child(main, LeftMenuActivity.class).findViewById(R.id.left_menu_nickname)).getText().toString());
        // A second home screen is built on purpose: the first one set the login flag again, so
        // this one must not send another login, and exactly one 002 call is expected.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(1, server.calls.stream().filter("002"::equals).count());
        assertTrue(UserConf.getInstance().isLogFalg());
    }

    /**
     * Follows the whole path from the login screen's register button, through the Intent it
     * starts, to a successful registration.
     */
    @Test
    public void registerCreatesTheUserAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(R.id.register_name)).setText("li");
        ((EditText) register.findViewById(R.id.register_password)).setText("pw");
        register.findViewById(R.id.register_yes).performClick();

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // Logging in with the new account proves the server really stored it, not just that a
        // success toast was shown.
        Backend.logIn("li", "pw");
        assertTrue(UserConf.getInstance().isLogFalg());
    }

    /**
     * The first press has a name but no password and the second uses the name registered in setUp;
     * neither may close the screen.
     */
    @Test
    public void registerRefusesAnEmptyPasswordAndATakenName() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_name)).setText("li");
        register.findViewById(R.id.register_yes).performClick();
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.register_name)).setText("zhang");
        ((EditText) register.findViewById(R.id.register_password)).setText("x");
        register.findViewById(R.id.register_yes).performClick();
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void aChosenCityIsKeptAndShownAtHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = child(main, TestitemActivity.class);
        home.findViewById(R.id.CityCode).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());

        CityActivity city = Robolectric.buildActivity(CityActivity.class, next).setup().get();
        ListView list = (ListView) city.findViewById(R.id.city_list);
        // Position 2 of the city list is expected to be the city with code 100003.
        shadowOf(list).performItemClick(2);

        assertEquals("100003", UserConf.getInstance().getU_CityCode());
        assertEquals("上海", SharedData.ReadMy_CityName(app, "my_cityname", "loginInfo"));
        assertEquals(MainActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
        // A fresh home screen must read the city back from storage; checking the one already open
        // would not show that the choice was kept.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("上海", ((TextView) child(again, TestitemActivity.class).findViewById(R.id.CityCodeText)).getText().toString());
    }

    @Test
    public void tilesAddedAndRemovedInTheTileListShowAtHome() {
        // Tile list screen where each row's button says add or remove depending on whether that
        // tile is on the home grid.
        CitieActivity citie = Robolectric.buildActivity(CitieActivity.class).setup().get();
        ListView list = (ListView) citie.findViewById(R.id.citielist);
        int added = -1;
        int removed = -1;
        // Takes the first row offering add and the first offering remove; the else keeps one row
        // from filling both, and if either is never found the index stays -1 and getView below
        // fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String button = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_btn)).getText().toString();
            if (added < 0 && button.contains("添加")) {
                added = i;
            } else if (removed < 0 && button.contains("移除")) {
                removed = i;
            }
        }
        list.getAdapter().getView(added, null, list).findViewById(R.id.item_btn).performClick();
        list.getAdapter().getView(removed, null, list).findViewById(R.id.item_btn).performClick();

        // After one add and one remove there are still five tiles plus the add entry, so 6 again;
        // four of the first five titles must still be defaults and one must be the newly added
        // tile.
        GridView grid = tiles(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(6, grid.getAdapter().getCount());
        java.util.List<String> before = Arrays.asList("租车代驾", "宠物服务", "模特摄影", "代购服务", "家政服务");
        int kept = 0;
        for (int i = 0; i < 5; i++) {
            kept += before.contains(tileTitle(grid, i)) ? 1 : 0;
        }
        assertEquals(4, kept);
    }

    @Test
    @Config(qualifiers = "w240dp-h320dp")
    public void aTileDroppedOnTheDeleteCornerIsRemovedAndNoOtherTileMoves() {
        // Fixes the six tiles and their order in preferences so the grid is laid out the same way
        // in every run.
        app.getSharedPreferences("caidan", 0).edit().putString("caidan", "租车代驾,宠物服务,模特摄影,代购服务,家政服务,私人导游").commit();
        GridView grid = tiles(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The first tile is let go over the fifth one's lower right, which on a 240x320 screen lies
        // in the delete corner (x > 150, y > 237).
        ReflectionHelpers.callInstanceMethod(grid, "startDrag", ClassParameter.from(Bitmap.class,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        // The fifth tile's view is used only for its position on screen, to aim the release at the
        // delete corner.
        View fifth = grid.getChildAt(4);
        // Release 2 px inside the fifth tile's bottom-right edge, where the drag started at
        // position 0 is let go.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, fifth.getRight() - 2, fifth.getBottom() - 2, 0));

        java.util.List<String> left = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            left.add(tileTitle(grid, i));
        }
        // Only the first tile is gone; the other five keep their order and the add entry stays
        // last.
        assertEquals(Arrays.asList("宠物服务", "模特摄影", "代购服务", "家政服务", "私人导游", "添加"), left);
    }

    @Test
    public void logoutTellsTheServerAndClosesTheApp() throws Exception {
        // A prior login gives the server a session to end; clearing calls afterwards leaves only
        // requests made by the logout.
        Backend.logIn("zhang", "secret");
        server.calls.clear();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_zhuxiao).performClick();
        // Confirms the logout question; idling the main looper lets anything the click posted run
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one request is expected, and the session table must be empty afterwards.
        assertEquals(Arrays.asList("025"), server.calls);
        assertTrue(server.sessions.isEmpty());
        // The logout flag in preferences must read false after logging out.
        assertFalse(SharedData.readOutOFF(app, "LOG_OUTOOF", "loginInfo"));
        assertFalse(UserConf.getInstance().isLogFalg());
        assertTrue(more.isFinishing());
    }

    @Test
    public void exitFromTheSideMenuClosesTheHomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The exit button sits in the side menu child activity, but confirming it must finish the
        // host MainActivity.
        child(main, LeftMenuActivity.class).findViewById(R.id.left_menu_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}

/*
 * Exercises the network helpers directly, without screens: the login post, the heartbeat service,
 * the reply after a failed call, where a data post goes, refused posts and a bad signature. setUp
 * starts a fresh StubServer with one registered user, id 1; refusedPosts uses its own local
 * HttpServer instead. The heartbeat test prepares permissions, the device id and a saved login id
 * by hand rather than logging in, then reads the last broadcast the service sent.
 */
package com.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;



import com.pelretia.service.MyService;
import com.pelretia.util.EncryptMd5;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.SharedData;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Row;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.register("zhang", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts the login as code 002 with the MD5 of the password, the location fields the app sends
     * and the IMEI Backend registers with, and returns the raw reply text.
     */
    private static String login(String password) {
        return HttpGetDataFlowUtil.Post_Myparams("{\"username\":\"zhang\",\"passwd\":\""
                + EncryptMd5.GetMD5Code(password) + "\",\"longitude\":\"0\",\"latitude\":\"0\","
                + "\"latlong\":\"北京\",\"imei\":\"" + Backend.IMEI + "\"}", "002");
    }

    @Test
    public void loginAnswersTheUserOnlyForTheRightPassword() throws Exception {
        // The right password gives Recode 1 together with the user's id and nickname.
        JSONObject ok = new JSONObject(login("secret"));
        assertEquals("1", ok.getString("Recode"));
        assertEquals(1, ok.getInt("userid"));
        assertEquals("zhang", ok.getString("nickname"));

        // A wrong password yields Recode 0 and an error message in the reply, not an exception.
        JSONObject refused = new JSONObject(login("wrong"));
        assertEquals("0", refused.getString("Recode"));
        assertEquals("用户名或密码错误", refused.getString("Remsg"));
    }

    @Test
    public void heartbeatBroadcastsTheCountsOfTheLoggedInUser() {
        // With these two tasks and three orders involving user 1, the heartbeat reports 1 and 2.
        server.store.insert("task", new Row("owner", "1", "status", "1"));
        server.store.insert("task", new Row("owner", "1", "status", "4"));
        server.store.insert("order", new Row("employer", "2", "worker", "1", "status", "8"));
        server.store.insert("order", new Row("employer", "1", "worker", "2", "status", "7"));
        server.store.insert("order", new Row("employer", "1", "worker", "2", "status", "10"));
        Application app = RuntimeEnvironment.getApplication();
        // Grants what the service needs to read the device id and location, and sets the device id
        // to the IMEI used at registration.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(Backend.IMEI);
        // Stores login id 1 where the service looks it up, in place of a real login.
        SharedData.saveUID(app, "LOGIN_UID", 1, "loginInfo");

        MyService service = Robolectric.buildService(MyService.class).create().get();
        // Lets the service's timer fire, then idles objHandler's looper so the work queued there
        // runs and broadcasts.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(ReflectionHelpers.<Handler>getField(service, "objHandler").getLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The heartbeat's broadcast is the last one sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.webabcd.service.msg", last.getAction());
        assertEquals("HeartBeat%1%2", last.getStringExtra("msg"));
    }

    @Test
    public void aFailedCallGivesAnEmptyReplyNotTheLastOne() throws Exception {
        assertEquals("1", new JSONObject(login("secret")).getString("Recode"));
        // With the server gone the same call returns an empty string; reusing the earlier
        // successful reply would fail this.
        server.stop();
        assertEquals("", login("secret"));
    }

    @Test
    public void aFailedHeartbeatGivesAnEmptyReplyNotTheLastOne() throws Exception {
        assertEquals("1", new JSONObject(login("secret")).getString("Recode"));
        server.stop();
        // The heartbeat post behaves the same way after a failure.
        assertEquals("", HttpClientUtil.PostService_Data("{\"userid\":\"1\"}", "009", Backend.IMEI));
    }

    @Test
    public void aPostOfDataReachesTheConfiguredServer() {
        // Even with an empty code the post reaches the configured stub server, which records
        // exactly one call.
        HttpClientUtil.post("{}", "", RuntimeEnvironment.getApplication());
        assertEquals(1, server.calls.size());
    }

    @Test
    public void refusedPostsGiveTheirConnectionsBackToThePool() throws Exception {
        // Port 0 takes a free port; every request is answered 503 with no body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        refusing.start();
        try {
            String url = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
            // Three refused posts in a row must each throw the same exception, so a refusal leaves
            // nothing behind that stops the next post.
            for (int i = 0; i < 3; i++) {
                RuntimeException e = assertThrows(RuntimeException.class, () -> HttpClientUtil.post(url));
                assertEquals("请求失败", e.getMessage());
            }
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void aWrongSignatureIsRefused() throws Exception {
        // vstr is the MD5 of a string the server does not accept as this request's signature, so
        // the login must be refused.
        JSONObject answer = new JSONObject(HttpClientUtil.post(server.url("timetradelg.ashx"),
                new BasicNameValuePair("data", "{\"username\":\"zhang\",\"passwd\":\""
                        + EncryptMd5.GetMD5Code("secret") + "\"}"),
                new BasicNameValuePair("code", "002"), new BasicNameValuePair("usercode", Backend.IMEI),
                new BasicNameValuePair("vstr", EncryptMd5.GetMD5Code("TimeTrade_other_002"))));
        assertEquals("0", answer.getString("Recode"));
        // A refused login opens no session.
        assertTrue(server.sessions.isEmpty());
    }
}

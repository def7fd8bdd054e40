package com.pelretia;

import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;
import com.pelretia.util.CommonSetting;
import com.pelretia.util.HttpClientUtil;

import org.apache.http.message.BasicNameValuePair;

import stubserver.StubServer;

/** Starts the server replacement on a free port and points the app's settings at it. */
public final class Backend {
    public static final String IMEI = "860000000000001";

    private Backend() {
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer().start(0);
        CommonSetting.UrlCode = server.url("timetradelg.ashx");
        MyAppData.UrlCode = CommonSetting.UrlCode;
        MyAppData.PhoneIMEI = IMEI;
        UserConf.getInstance().clearUserInfo();
        UserConf.getInstance().setImageUrl(server.url(""));
        UserConf.getInstance().setRegisterUrl(server.url("useritem.shtml"));
        return server;
    }

    /** Registers a user through the registration page, as the app's register screen does. */
    public static String register(String name, String password) throws Exception {
        return HttpClientUtil.post(UserConf.getInstance().getRegisterUrl(),
                new BasicNameValuePair("name", name), new BasicNameValuePair("password", password));
    }
}

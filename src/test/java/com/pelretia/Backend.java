package com.pelretia;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;
import com.pelretia.ui.LoginActivity;
import com.pelretia.ui.R;
import com.pelretia.util.CommonSetting;
import com.pelretia.util.HttpClientUtil;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/** Starts the server replacement on a free port and points the app's settings at it. */
public final class Backend {
    public static final String IMEI = "860000000000001";

    private Backend() {
    }

    public static StubServer start() throws Exception {
        return start(0);
    }

    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer().start(port);
        CommonSetting.UrlCode = server.url("timetradelg.ashx");
        MyAppData.UrlCode = CommonSetting.UrlCode;
        MyAppData.PhoneIMEI = IMEI;
        UserConf.getInstance().clearUserInfo();
        UserConf.getInstance().setImageUrl(server.url(""));
        UserConf.getInstance().setRegisterUrl(server.url("useritem.shtml"));
        UserConf.getInstance().setServerUrl(server.url("client/api.do"));
        return server;
    }

    /**
     * The device as the app expects it: its permissions granted, a device id, and MainActivity's
     * ActivityGroup able to start its children on SDK 35 (under Robolectric, the SDK-sandbox check
     * of ActivityThread.performLaunchActivity dereferences a null system context; turning its flag
     * off restores the older path). The screens' AsyncTasks run at once on the calling thread.
     * The host reports a position in Beijing on its GPS provider, and the Geocoder of the location
     * stand-in gives 北京市 for it.
     */
    public static Application prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区");
        Geocoder geocoder = ReflectionHelpers.getField(((com.pelretia.ui.Location) app).mLocationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        return app;
    }

    /** Waits up to 10 s for the home's locating thread to copy the host's position, then its city, into the settings. */
    public static void awaitLocated() throws Exception {
        for (int i = 0; i < 100 && "0".equals(UserConf.getInstance().getLatitude1()); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(100);
    }

    /** Registers a user through the registration page, as the app's register screen does. */
    public static String register(String name, String password) throws Exception {
        return HttpClientUtil.post(UserConf.getInstance().getRegisterUrl(),
                new BasicNameValuePair("name", name), new BasicNameValuePair("password", password));
    }

    /** Logs in through the login screen, as a user does; returns the screen. */
    public static LoginActivity logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_yes).performClick();
        return login;
    }

    /** Gives the user an avatar, stored on the server under name, that is width pixels wide. */
    public static void picture(StubServer server, int user, String name, int width) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put(name, png.toByteArray());
        server.store.get("user", user).put("gravatar", name);
    }
}

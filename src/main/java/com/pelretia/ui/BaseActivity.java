/*
 * Base for the app's screens. onCreate fetches the shared UserConf into userconf, stores the
 * device id in both MyAppData and that config, and relaxes StrictMode to log only. Subclasses must
 * call super.onCreate before they use userconf.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;

import java.io.IOException;

/**
 * 界面基类：共享的用户配置、设备串号和网络状态
 */
public class BaseActivity extends Activity {
	protected UserConf userconf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			userconf = UserConf.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 请求用设备串号签名
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		MyAppData.PhoneIMEI = tm.getDeviceId();
		userconf.setPhoneIMEI(MyAppData.PhoneIMEI);
		// 界面在主线程里访问网络，只记录不报错
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, info is null, which counts as unavailable.
		return info != null && info.isConnected();
	}
}

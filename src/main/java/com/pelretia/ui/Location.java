/*
 * Application class with two jobs. It registers lifecycle callbacks that add each created activity
 * to ExitApplication and remove it when it is destroyed. It also creates the location client,
 * whose listener writes the city, address, longitude and latitude into the four TextView fields.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用：定位客户端，定位结果写到首页设置的城市、地址和经纬度控件里；
 * 打开的界面交给 ExitApplication，退出时一并关闭
 */
public class Location extends Application {
	public LocationClient mLocationClient;
	/**
	 * These TextView fields are set from outside this class; until mTv is set, location results
	 * are dropped.
	 */
	public TextView mTv;
	public TextView login_address;
	public TextView login_longtitude;
	public TextView login_latitude;
	public Vibrator mVibrator01;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				ExitApplication.getInstance().addActivity(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				ExitApplication.getInstance().removeActivity(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		// The client is only created and given a listener here; starting it is left to callers.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Only mTv is checked, so the other three views must be set together with it.
				if (mTv == null) {
					return;
				}
				mTv.setText(location.getCity());
				login_address.setText(location.getAddrStr());
				login_longtitude.setText(String.valueOf(location.getLongitude()));
				login_latitude.setText(String.valueOf(location.getLatitude()));
			}
		});
	}
}

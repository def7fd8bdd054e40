package com.pelretia.ui;

import android.app.Application;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用：定位客户端，定位结果写到首页设置的城市、地址和经纬度控件里
 */
public class Location extends Application {
	public LocationClient mLocationClient;
	public TextView mTv;
	public TextView login_address;
	public TextView login_longtitude;
	public TextView login_latitude;
	public Vibrator mVibrator01;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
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

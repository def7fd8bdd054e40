/*
 * Background service that polls the server every second and tracks GPS fixes, reporting both
 * through broadcasts confined to the app's own package. onCreate starts a dedicated HandlerThread
 * and schedules the self-reposting heartbeat runnable, then reads the device id and registers for
 * GPS updates. Heartbeats post "HeartBeat%task%order", location callbacks post
 * "longitude%latitude", and a lost provider posts an empty string. onDestroy must undo each of
 * these.
 */
package com.pelretia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.SharedData;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {
	/**
	 * onCreate binds the Handler to a thread of its own, so the heartbeat's network call runs off
	 * the main thread.
	 */
	private Handler objHandler; // 用于定时执行心跳任务


	/**
	 * Device id read in onCreate and sent with every heartbeat request.
	 */
	private String MyIMEI;
	LocationManager locManager;
	private LocationListener locListener;
	/**
	 * Last fix received, kept at 0.00 until updateView gets a non-null location.
	 */
	double Latitude = 0.00, Lontitude = 0.00;
	private Context context = this;
	
	private Runnable mTasks = new Runnable() {
		public void run() {
			HeartBeat();
			// Reposting itself after each run keeps the loop going at roughly one-second gaps plus
			// the request time, until onDestroy removes it.
			objHandler.postDelayed(mTasks, 1000 ); // 1秒之后再执行
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every message shares one action and the "msg" extra, so receivers tell the kinds apart by
	 * content.
	 */
	private void sendMsg(String msg) {
		Intent intent = new Intent("com.webabcd.service.msg");
		intent.setPackage(getPackageName());
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}

	public void HeartBeat() {
		int Uid = SharedData.readUID(context,"LOGIN_UID","loginInfo");
		String Data_Params = "{\"userid\":\"" + Uid + "\"}";
		String Code_Params = "009";
		
		String MyData = HttpClientUtil.PostService_Data(Data_Params, Code_Params,MyIMEI);
		// An empty reply means no update this round; the next run still happens because mTasks
		// reposts regardless.
		if (MyData.equals(""))
			return;
		try {
			JSONObject MyDataObj = new JSONObject(MyData);
			int OrderCount = MyDataObj.getInt("ordercount");
			int TaskCount = MyDataObj.getInt("taskcount");
			// Task count precedes order count, e.g. taskcount 3 and ordercount 5 give
			// "HeartBeat%3%5".
			sendMsg("HeartBeat"+"%"+TaskCount+"%"+OrderCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void GetGPSData() {
		locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		updateView(location);
		
		// Updates arrive at most every 3000 ms and only after moving 8 metres; the listener is
		// kept in a field so onDestroy can unregister it.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000,8, locListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			
			@Override
			public void onProviderEnabled(String provider) {
				Location location = locManager.getLastKnownLocation(provider);
				updateView(location);
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				updateView(null);
			}
			
			@Override
			public void onLocationChanged(Location location) {
				updateView(location);
			}
		});
	}
	
	public void updateView(Location newLocation) {
		if (newLocation != null) {
			Latitude = newLocation.getLatitude();
			Lontitude = newLocation.getLongitude();
			// Longitude comes before latitude, e.g. "116.3%39.9".
			sendMsg(newLocation.getLongitude()+"%"+newLocation.getLatitude());
		} else {
			sendMsg("");
		}
	}
	
	
	// onBind 与 onCreate 只有在第一次启动的时候才会调用
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}


	@Override
	public void onCreate() {
		HandlerThread heartThread = new HandlerThread("HeartBeat");
		heartThread.start();
		objHandler = new Handler(heartThread.getLooper());
		// The first heartbeat waits 5 seconds; later ones follow mTasks' 1-second delay.
		objHandler.postDelayed(mTasks, 5000);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		MyIMEI = tm.getDeviceId();
		GetGPSData();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Removing the pending callback stops the self-rescheduling heartbeat loop; quitting ends
		// its thread, and the GPS listener is let go.
		objHandler.removeCallbacks(mTasks);
		objHandler.getLooper().quit();
		locManager.removeUpdates(locListener);
		super.onDestroy();
	}
}

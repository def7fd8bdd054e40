package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the location SDK's client (a device service that can't be had here). It reports
 * what the host's own location services give: the last known position of an enabled provider,
 * with the city and address that the host's Geocoder finds for it.
 */
public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Only marks the client started; the SDK's start also begins locating, but here only
	 * requestLocation reports a position.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Hands the current position to the listener on the main thread; 0 when one was found. */
	public int requestLocation() {
		if (!started || listener == null) {
			return 1;
		}
		Location last = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				if (last == null) {
					last = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			return 2;
		}
		if (last == null) {
			return 2;
		}
		final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
		try {
			List<Address> found = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				location.city = found.get(0).getLocality();
				location.addrStr = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			// no address: the position alone is reported
		}
		final BDLocationListener to = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				to.onReceiveLocation(location);
			}
		});
		return 0;
	}
}

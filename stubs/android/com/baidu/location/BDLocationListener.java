package com.baidu.location;

/**
 * Stand-in for the location SDK's listener interface: receives each position that
 * LocationClient.requestLocation finds.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

package com.baidu.location;

/**
 * Stand-in for the location SDK's BDLocation (the SDK is a device service that can't be had here):
 * one position as the host's own location services report it.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	String city = "";
	String addrStr = "";

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

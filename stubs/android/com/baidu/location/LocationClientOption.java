package com.baidu.location;

/**
 * Stand-in for the location SDK's options. The host's location services take no such options,
 * so they are accepted and have no effect.
 */
public class LocationClientOption {

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disableCache) {
	}
}

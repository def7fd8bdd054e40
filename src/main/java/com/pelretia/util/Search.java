/*
 * Holds four fixed strings in a static array returned by an instance getter.
 */
package com.pelretia.util;

public class Search {
	private static String[] searchStr;
	
	static {
		searchStr = new String[] {
			"车载电源", "LG电视", "自行车", "奇瑞之星"
		};
	}
	
	public String[] getSearchStr() {
		return searchStr;
	}
}

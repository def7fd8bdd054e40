/*
 * Holds global mutable settings and user profile values in public static fields that any class may
 * read or overwrite directly.
 */
package com.pelretia.wigit;

public class CommonSetting {
	public static String PhoneIMEI;
	public static int Uid = 11;
	public static String UrlCode = "http://api.example/timetradelg.ashx";
	/**
	 * Both coordinates stay 0 until other code assigns them.
	 */
	public static double Latitude = 0;
	public static double Lontitude = 0;
	public static boolean LogFalg = false;
	//user info
	public static String U_CityCode = "";
	public static String U_Gender = "";
	public static String U_Gravatar = "";
	public static String U_Lasttime = "";
	public static String U_Mobile = "";
	public static String U_Nickname = "";
	public static String U_Truename = "";
	public static String U_Userid = "";
	public static String U_Pagestate = "";
}

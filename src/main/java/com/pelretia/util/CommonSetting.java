/*
 * Holds process-wide settings as public static fields that any code can read or overwrite: an app
 * id, the base request URL, cached coordinates, a login flag and the signed-in user's profile
 * strings.
 */
package com.pelretia.util;

/**
 * 应用程序基本参数定义
 */
public class CommonSetting 
{

	public static int Uid = 11;									// APPID        
	/**
	 * Unlike the user fields below, this starts as null until something assigns it.
	 */
	public static String PhoneIMEI;										// 手机IMEI
	public static String UrlCode = "http://api.example/timetradelg.ashx";  	// 基础链接
	public static double Latitude = 0;									//缓存纬度
	public static double Lontitude = 0;									//缓存经度
	public static boolean LogFalg = false;									//缓存登陆标示
	
	/**
	 * User fields start as empty strings, so reads before login yield "" rather than null.
	 */
	public static String U_CityCode = "";	    //登陆用户的城市代码
	public static String U_Gender = "";			//登陆用户的性别
	public static String U_Gravatar = "";		//登陆用户的头像
	public static String U_Lasttime = "";		//登陆用户上次登陆时间
	public static String U_Mobile = "";			//登陆用户的手机号码
	public static String U_Nickname = "";		//登陆用户的昵称
	public static String U_Truename = "";		//登陆用户的真实姓名
	public static String U_Userid = "";			//登陆用户的ID
	public static String U_Pagestate = "";		//登陆用户的页面跳转ID	
}

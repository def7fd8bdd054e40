/*
 * Holds two mutable static strings shared across the whole app.
 */
package com.pelretia.init;

/**
 * 类的简要说明：存放全局变量的地方
 */
public class MyAppData {
	
	public static String PhoneIMEI;//手机串号

	public static String UrlCode="http://api.service.example/trade.ashx";//地址定义处
	
}
